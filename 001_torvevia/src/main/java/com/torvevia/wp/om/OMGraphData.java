package com.torvevia.wp.om;

import com.torvevia.rebean.wi.Alignment;
import com.torvevia.rebean.wi.Attributes;
import com.torvevia.rebean.wi.Font;
import com.torvevia.rebean.wi.FontOrientation;
import com.torvevia.rebean.wi.GraphData;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

//Description: proxy graph data class

public class OMGraphData
implements GraphData, DBGTraceable {

	// Container of data
	private final OMGraphDataContainer _container;

	/**
	 * Constructor of OMGraphData
	 */
	public
	 OMGraphData( OMGraphDataContainer container ) {
		// Logs before the container is assigned.
		if ( DBGMain.isEnabled( 8, this ) ) {
			DBGMain.log( 8, this, "(GraphData) OMGraphData() container="+container, null );
		}
		_container = container;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.dbg.DBGTraceable#getDebugClassID()
	 */
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMGraphData.class);

	public int
	getDebugClassID() {
		return DBG_CLASS_ID;
	}

	/**
	 * Indicates if the graph data are visibles or not on this chart
	 * @return true if there are data visible in the chart, false otherwise
	 */
	public boolean
	isVisible()
	{
		if ( DBGMain.isEnabled( 8, this ) ) {
			DBGMain.log( 8, this, "(GraphData) OMGraphData.isVisible", null );
		}
		return _container.isDataVisible();
	}

	/**
	 * Changes the visibility status
	 * @param b
	 * <ul>
	 * <li>true : show the data
	 * <li>false : hide the data
	 * </ul>
	 */
	public void setVisible( boolean b )
	{
		if ( DBGMain.isEnabled( 8, this ) ) {
			DBGMain.log( 8, this, "(GraphData) OMGraphData.setVisible b="+b, null );
		}
		_container.setDataVisible( b );
	}

	/**
	 * Indicates if the data shape is on or off
	 * @return true data shape is on,
	 * false otherwise
	 */
	public boolean isShaped()
	{
		if ( DBGMain.isEnabled( 8, this ) ) {
			DBGMain.log( 8, this, "(GraphData) OMGraphData.isShaped", null );
		}
		return _container.isDataShaped();
	}

	/**
	 * Changes the status of the data shape visibility
	 * @param b new status
	 */
	public void setShaped( boolean b )
	{
		if ( DBGMain.isEnabled( 8, this ) ) {
			DBGMain.log( 8, this, "(GraphData) OMGraphData.setShaped b="+b, null );
		}
		_container.setDataShaped( b );
	}

	/**
	 * Get the orientation used for the displayed text
	 * @return the orientation constant
	 */
	public FontOrientation
	getOrientation()
	{
		if ( DBGMain.isEnabled( 8, this ) ) {
			DBGMain.log( 8, this, "(GraphData) OMGraphData.getOrientation", null );
		}
		// The decoration must be a CPIGraphics, or the cast throws ClassCastException.
		return (OMToolkit.internalToFontOrientation( ((CPIGraphics)_container.getDataDecoration()).getOrientation()));
	}

	/**
	 * Change the orientation of the displayed text
	 * @param o the orientation
	 */
	public void
	setOrientation( FontOrientation o )
	{
		if ( DBGMain.isEnabled( 8, this ) ) {
			DBGMain.log( 8, this, "(GraphData) OMGraphData.setOrientation o="+o, null );
		}
		((CPIGraphics)_container.getDataDecoration()).setOrientation( OMToolkit.fontOrientationToInternal( o ));
	}
	
	/**
	 * @see com.torvevia.rebean.wi.Decoration#getFont()
	 */
	public Font getFont() {
		if ( DBGMain.isEnabled( 8, this ) ) {
			DBGMain.log( 8, this, "(Decoration) OMGraphData.getFont", null );
		}
		// Font, alignment and attribute calls go straight to the container's current decoration,
		// so nothing is cached here.
		return _container.getDataDecoration().getFont();
	}

	/**
	 * @see com.torvevia.rebean.wi.Decoration#setFont(Font)
	 */
	public void setFont(Font font) {
		if ( DBGMain.isEnabled( 8, this ) ) {
			DBGMain.log( 8, this, "(Decoration) OMGraphData.setFont font="+font, null );
		}
		_container.getDataDecoration().setFont(font);
	}
	
	/**
	 * @see com.torvevia.rebean.wi.Decoration#getAlignment()
	 */
	public Alignment getAlignment() {
		if ( DBGMain.isEnabled( 8, this ) ) {
			DBGMain.log( 8, this, "(Decoration) OMGraphData.getAlignment", null );
		}
		return _container.getDataDecoration().getAlignment();
	}

	/**
	 * @see com.torvevia.rebean.wi.Decoration#setAlignment(Alignment)
	 */
	public void setAlignment(Alignment alignment) {
		if ( DBGMain.isEnabled( 8, this ) ) {
			DBGMain.log( 8, this, "(Decoration) OMGraphData.setAlignment alignment="+alignment, null );
		}
		_container.getDataDecoration().setAlignment(alignment);
	}

	/**
	 * @see com.torvevia.rebean.wi.Decoration#getAttributes()
	 */
	public Attributes getAttributes() {
		if ( DBGMain.isEnabled( 8, this ) ) {
			DBGMain.log( 8, this, "(Decoration) OMGraphData.getAttributes", null );
		}
		return _container.getDataDecoration().getAttributes();
	}

	/**
	 * @see com.torvevia.rebean.wi.Decoration#setAttributes(Attributes)
	 */
	public void setAttributes(Attributes attr) {
		if ( DBGMain.isEnabled( 8, this ) ) {
			DBGMain.log( 8, this, "(Decoration) OMGraphData.setAttributes attr="+attr, null );
		}
		_container.getDataDecoration().setAttributes(attr);
	}

	public void setBackgroundAlignment(Alignment alignment)
	{
		if ( DBGMain.isEnabled( 8, this ) ) {
			DBGMain.log( 8, this, "(Decoration) OMGraphData.setBackgroundAlignment", null );
		}
		_container.getDataDecoration().setBackgroundAlignment(alignment);
	}

	public Alignment getBackgroundAlignment()
	{
		if ( DBGMain.isEnabled( 8, this ) ) {
			DBGMain.log( 8, this, "(Decoration) OMGraphData.getBackgroundAlignment", null );
		}
		return _container.getDataDecoration().getBackgroundAlignment();
	}

	public boolean
	equals( Object obj )
	{
		if ( obj == this ) { return true; }
		if (!( obj instanceof OMGraphData )) { return false; }

		OMGraphData gd = (OMGraphData)obj;
		// Two instances are equal when decoration, visibility and shape match, even if they wrap
		// different containers.
		return CPIUtils.equals( _container.getDataDecoration(), gd._container.getDataDecoration()  )
		&& ( _container.isDataVisible() == gd._container.isDataVisible() )
		&& ( _container.isDataShaped() == gd._container.isDataShaped() );
	}

	public String
	toString() {
		return CPIUtils.stdToString( this, GraphData.class );
	}
}
