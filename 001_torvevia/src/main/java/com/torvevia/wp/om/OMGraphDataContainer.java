package com.torvevia.wp.om;

import com.torvevia.rebean.wi.Decoration;

//Description: interface to be implemented by any chart subtype providing graph data settings

public interface OMGraphDataContainer {

	/**
	 * Backs OMGraphData.isVisible.
	 */
	public boolean
	isDataVisible();

	public void setDataVisible( boolean visible );

	public boolean
	isDataShaped();

	public void setDataShaped( boolean shaped );

	/**
	 * OMGraphData calls methods on this result without a null check.
	 */
	public Decoration
	getDataDecoration();

}
