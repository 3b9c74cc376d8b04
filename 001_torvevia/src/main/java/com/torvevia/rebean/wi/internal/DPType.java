package com.torvevia.rebean.wi.internal;

/**
 * Specifies the data provider type.
 */
public class DPType 
{
	
	/**
	 * Indicates that the data provider should be returned as CSV.
	 */
	public static final int DP_CSV				= 0;
	
	/**
	 * Indicates that the data provider should be returned as full client XML.
	 */
	public static final int DP_FC_XML			= 1;
	
	/**
	 * Indicates that the data provider should be returned as thin client XML.
	 */
	public static final int DP_TC_XML			= 2;
}
