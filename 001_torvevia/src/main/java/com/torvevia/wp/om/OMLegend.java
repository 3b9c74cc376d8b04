/*
 * Presents a chart legend through the Legend interface while storing nothing itself. Visibility
 * and position are read and written on the OMLegendContainer given at construction, and font,
 * alignment, attributes and background alignment go to the container's legend Decoration. Each
 * call first writes a level 8 trace line when tracing is enabled for this object. Wrappers that
 * share a container therefore see each other's changes. Equality compares decoration, visibility
 * and position held in the containers, not the containers themselves.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.Alignment;
import com.torvevia.rebean.wi.Attributes;
import com.torvevia.rebean.wi.Font;
import com.torvevia.rebean.wi.Legend;
import com.torvevia.rebean.wi.LegendPosition;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

public class OMLegend implements Legend, DBGTraceable {
	
	/**
	 * The only link to legend state; nothing is cached, so each getter returns the container's
	 * current value.
	 */
	private final OMLegendContainer _container;

    public OMLegend(OMLegendContainer container) {
           // The flag is tested first, so the message, including the container's toString, is
           // built only when level 8 tracing is on.
           if (DBGMain.isEnabled(8, this)) {
                  DBGMain.log(8, this, "(" + Legend.class.getSimpleName() + ") " + OMLegend.class.getSimpleName() + "() cont=" + container, null);
           }
        _container=container;
    }
    
    /**
     * Allocated once when the class loads and shared by every instance through getDebugClassID.
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMLegend.class);
    
    /** @inheritDoc */
    public int getDebugClassID() {        
        return DBG_CLASS_ID;
    }


	public boolean isVisible() {
	       if (DBGMain.isEnabled(8, this)) {
	              DBGMain.log(8, this, "(" + Legend.class.getSimpleName() + ") " + OMLegend.class.getSimpleName() + ".isVisible", null);	        
	       }
		 // Visibility is a container flag separate from the decoration, which is why equals
		 // compares it on its own.
		 return _container.isLegendVisible();
	}

	
	public void setVisible(boolean b) {
	       if (DBGMain.isEnabled(8, this)) {
               DBGMain.log(8, this, "(" + Legend.class.getSimpleName() + ") " + OMLegend.class.getSimpleName() + ".setVisible b=" + b, null);
	       }
		_container.setLegendVisible(b);
	}

	
	public LegendPosition getPosition() {
	       if (DBGMain.isEnabled(8, this)) {
	              DBGMain.log(8, this, "(" + Legend.class.getSimpleName() + ") " + OMLegend.class.getSimpleName() + ".getPosition", null);
	       }
		// Position lives on the container, not in the Decoration, so it is passed through
		// unchanged.
		return _container.getLegendPosition();
	}

	
	public void setPosition(LegendPosition position) {
	       if (DBGMain.isEnabled(8, this)) {
	              DBGMain.log(8, this, "(" + Legend.class.getSimpleName() + ") " + OMLegend.class.getSimpleName() + ".setPosition position=" + position, null);
	       }
		_container.setLegendPosition(position);
	}


     /** Delegated to LegendDecoration */

        public Font getFont() {
               if (DBGMain.isEnabled(8, this)) {
                      DBGMain.log(8, this, "(" + Legend.class.getSimpleName() + ") " + OMLegend.class.getSimpleName() + ".getFont", null);
               }
                // The decoration is fetched again on each call; if the container returned null,
                // this and the other decoration methods would throw NullPointerException.
                return _container.getLegendDecoration().getFont();
        }

        
        public void setFont(Font font) {
               if (DBGMain.isEnabled(8, this)) {
                      DBGMain.log(8, this, "(" + Legend.class.getSimpleName() + ") " + OMLegend.class.getSimpleName() + ".setFont font=" + font, null);
               }               
                // Changes the shared decoration in place, so every wrapper over the same container
                // sees the new font.
                _container.getLegendDecoration().setFont(font);
        }

        
        public Alignment getAlignment() {
               if (DBGMain.isEnabled(8, this)) {
                      DBGMain.log(8, this, "(" + Legend.class.getSimpleName() + ") " + OMLegend.class.getSimpleName() + ".getAlignment", null);
               }
                return _container.getLegendDecoration().getAlignment();
        }

        
        public void setAlignment(Alignment alignment) {
               if (DBGMain.isEnabled(8, this)) {
                      DBGMain.log(8, this, "(" + Legend.class.getSimpleName() + ") " + OMLegend.class.getSimpleName() + ".setAlignment alignment=" + alignment, null);
               }
                _container.getLegendDecoration().setAlignment(alignment);
        }

        
        public Attributes getAttributes() {
               if (DBGMain.isEnabled(8, this)) {
                      DBGMain.log(8, this, "(" + Legend.class.getSimpleName() + ") " + OMLegend.class.getSimpleName() + ".getAttributes", null);                     
               }
                return _container.getLegendDecoration().getAttributes();
        }

        /**
         * The trace line omits the new value, unlike setFont and setAlignment.
         */
        public void setBackgroundAlignment(Alignment alignment) {
               if (DBGMain.isEnabled(8, this)) {
                      DBGMain.log(8, this, "(" + Legend.class.getSimpleName() + ") " + OMLegend.class.getSimpleName() + ".setBackgroundAlignment", null);                     
               }
                _container.getLegendDecoration().setBackgroundAlignment(alignment);
        }

        public Alignment getBackgroundAlignment() {
               if (DBGMain.isEnabled(8, this)) {
                      DBGMain.log(8, this, "(" + Legend.class.getSimpleName() + ") " + OMLegend.class.getSimpleName() + ".getBackgroundAlignment", null);                     
               }
                // Reads from the same decoration as getAlignment, so changing one alignment leaves
                // the other as it was.
                return _container.getLegendDecoration().getBackgroundAlignment();
        }

        
        public void setAttributes(Attributes attributes) {
               if (DBGMain.isEnabled(8, this)) {
                      DBGMain.log(8, this, "(" + Legend.class.getSimpleName() + ") " + OMLegend.class.getSimpleName() + ".setAttributes attr=" + attributes, null);
               }               
                // Alters the shared decoration object rather than a copy held by this wrapper.
                _container.getLegendDecoration().setAttributes(attributes);
        }

        public boolean equals(Object o) {
    		// Same reference returns at once without consulting the containers.
    		if (o==this) { return true;}
    		// instanceof is false for null, so null returns false.
    		if (! (o instanceof OMLegend) ) { return false;}
    		OMLegend legend = (OMLegend) o;
            // Short-circuits at the first mismatch, decoration first. Example: two legends over
            // different containers, both visible at the same position with decorations
            // CPIUtils.equals treats as equal, give true; a different position alone makes it
            // false.
            return  (CPIUtils.equals(_container.getLegendDecoration(), legend._container.getLegendDecoration())) &&
                    (_container.isLegendVisible() == legend._container.isLegendVisible()) &&
                    (CPIUtils.equals(_container.getLegendPosition(), legend._container.getLegendPosition()));
        }
}
