/*
 * Presents a chart title through the GraphTitle interface while storing nothing itself. Every read
 * and write goes to the OMGraphTitleContainer given at construction: visibility and text go
 * straight to the container, and font, alignment, attributes and background alignment go to the
 * container's title Decoration. Each method first writes a level 8 trace line when tracing is
 * enabled for this object. Because all state lives in the container, wrappers that share a
 * container see each other's changes. Equality compares the container-held decoration, visibility
 * and text rather than the wrapper or container identity.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.Alignment;
import com.torvevia.rebean.wi.Attributes;
import com.torvevia.rebean.wi.Decoration;
import com.torvevia.rebean.wi.Font;
import com.torvevia.rebean.wi.GraphTitle;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

public class OMGraphTitle implements GraphTitle, DBGTraceable {

	/**
	 * The wrapper's only link to the title state; no value is cached here, so each getter returns
	 * whatever the container currently holds.
	 */
	private final OMGraphTitleContainer _container;

    public OMGraphTitle(OMGraphTitleContainer container) {
       // Testing the flag first means the message string, including the container's toString, is
       // built only when level 8 tracing is on.
       if (DBGMain.isEnabled(8, this)) {
          DBGMain.log(8, this, "(" + GraphTitle.class.getSimpleName() + ") " + OMGraphTitle.class.getSimpleName() + "() cont=" + container, null);
       }
       _container = container;
    }
    
    /**
     * Allocated once when the class loads; getDebugClassID hands this same value to every
     * instance.
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMGraphTitle.class);
    
    /** @inheritDoc */
    public int getDebugClassID() {        
        return DBG_CLASS_ID;
    }


	public boolean isVisible() {
	       if (DBGMain.isEnabled(8, this)) {
	              DBGMain.log(8, this, "(" + GraphTitle.class.getSimpleName() + ") " + OMGraphTitle.class.getSimpleName() + ".isVisible", null);	        
	       }
		 // Visibility is a plain container flag, not part of the title Decoration, so equals
		 // checks it separately.
		 return _container.isTitleVisible();
	}

	
	public void setVisible(boolean b) {
	       if (DBGMain.isEnabled(8, this)) {
	              DBGMain.log(8, this, "(" + GraphTitle.class.getSimpleName() + ") " + OMGraphTitle.class.getSimpleName() + ".setVisible b=" + b, null);
	       }
		_container.setTitleVisible(b);
	}

	
	public String getTitle() {
	       if (DBGMain.isEnabled(8, this)) {
	              DBGMain.log(8, this, "(" + GraphTitle.class.getSimpleName() + ") " + OMGraphTitle.class.getSimpleName() + ".getTitle", null);
	       }
		// Text is read from the container's title field, so a null stored there comes back as
		// null.
		return _container.getTitleField();
	}

	
	public void setTitle(String title) {
	       if (DBGMain.isEnabled(8, this)) {
	              DBGMain.log(8, this, "(" + GraphTitle.class.getSimpleName() + ") " + OMGraphTitle.class.getSimpleName() + ".setTitle title=" + title, null);
	       }
		_container.setTitleField(title);
	}

	     /** Delegated to TitleDecoration */

        public Font getFont() {
               if (DBGMain.isEnabled(8, this)) {
                      DBGMain.log(8, this, "(" + Decoration.class.getSimpleName() + ") " + OMGraphTitle.class.getSimpleName() + ".getFont", null);
               }
                // The decoration is looked up again on each call, so a decoration replaced in the
                // container is picked up; a null decoration would end in a NullPointerException
                // here and in every other font or alignment method.
                return _container.getTitleDecoration().getFont();
        }

        
        public void setFont(Font font) {
               if (DBGMain.isEnabled(8, this)) {
                      DBGMain.log(8, this, "(" + Decoration.class.getSimpleName() + ") " + OMGraphTitle.class.getSimpleName() + ".setFont font=" + font, null);
               }               
                // Changes the shared decoration object in place, so the new font also shows
                // through any other wrapper over the same container.
                _container.getTitleDecoration().setFont(font);
        }

        
        public Alignment getAlignment() {
               if (DBGMain.isEnabled(8, this)) {
                      DBGMain.log(8, this, "(" + Decoration.class.getSimpleName() + ") " + OMGraphTitle.class.getSimpleName() + ".getAlignment", null);
               }
                return _container.getTitleDecoration().getAlignment();
        }

        
        public void setAlignment(Alignment alignment) {
               if (DBGMain.isEnabled(8, this)) {
                      DBGMain.log(8, this, "(" + Decoration.class.getSimpleName() + ") " + OMGraphTitle.class.getSimpleName() + ".setAlignment alignment=" + alignment, null);
               }
                _container.getTitleDecoration().setAlignment(alignment);
        }

        
        public Attributes getAttributes() {
               if (DBGMain.isEnabled(8, this)) {
                      DBGMain.log(8, this, "(" + Decoration.class.getSimpleName() + ") " + OMGraphTitle.class.getSimpleName() + ".getAttributes", null);                     
               }
                return _container.getTitleDecoration().getAttributes();
        }

        
        public void setAttributes(Attributes attributes) {
               if (DBGMain.isEnabled(8, this)) {
                      DBGMain.log(8, this, "(" + Decoration.class.getSimpleName() + ") " + OMGraphTitle.class.getSimpleName() + ".setAttributes attr=" + attributes, null);
               }               
                _container.getTitleDecoration().setAttributes(attributes);
        }

        
        public void setBackgroundAlignment(Alignment alignment) {
               if (DBGMain.isEnabled(8, this)) {
                      // Unlike the other setters, the trace line omits the new value.
                      DBGMain.log(8, this, "(" + Decoration.class.getSimpleName() + ") " + OMGraphTitle.class.getSimpleName() + ".setBackgroundAlignment", null);
               }
                _container.getTitleDecoration().setBackgroundAlignment(alignment);

        }

        public Alignment getBackgroundAlignment() {
               if (DBGMain.isEnabled(8, this)) {
                      DBGMain.log(8, this, "(" + Decoration.class.getSimpleName() + ") " + OMLegend.class.getSimpleName() + ".getBackgroundAlignment", null);
               }
                return _container.getTitleDecoration().getBackgroundAlignment();
        }

	/**
	 * Adds equality support.
	 * 
	 */
	public boolean equals(Object o) {
		// Same reference short-cuts the three container comparisons.
		if (o==this) { return true;}
		// instanceof is false for null, so null returns false without touching the container.
		if (! (o instanceof OMGraphTitle) ) { return false;}
		OMGraphTitle title = (OMGraphTitle) o;

        // The && chain stops at the first mismatch, decoration first. Example: two wrappers over
        // different containers, both visible, both titled "Sales", with decorations
        // CPIUtils.equals treats as equal, give true; make one invisible and the result is false.
        return  (CPIUtils.equals(_container.getTitleDecoration(), title._container.getTitleDecoration())) &&
                (_container.isTitleVisible() == title._container.isTitleVisible()) &&
                (CPIUtils.equals(_container.getTitleField(), title._container.getTitleField()));
	}

	
	/**
	 * The toString() implementation simply points to the standard toString()
	 * implementation.
	 * 
	 */
	public String toString() {
		 // Formatting is left to CPIUtils.stdToString, which is given GraphTitle.class rather than
		 // the concrete class.
		 return CPIUtils.stdToString(this,GraphTitle.class);	       
	}	
}
