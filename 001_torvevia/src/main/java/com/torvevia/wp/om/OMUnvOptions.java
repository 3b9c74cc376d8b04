package com.torvevia.wp.om;

import com.torvevia.wp.xml.XMLUnvOptions;

import java.io.Serializable;

/**
 * OMUnvOptions
 * 
 * <br>Set for refreshing universe options, such as maxrowfetch and maxfetchtime. 
 * 
 */
public class OMUnvOptions implements Serializable, XMLUnvOptions {
	
	/**
	 * Any value at or below -1 counts as unset. The suggested limits are only defaults and are not
	 * enforced by the setters.
	 */
	public static final int UNDEFINED_LIMIT = -1;
	public static final int ROW_FETCH_SUGGESTED_LIMIT = 5000;
	public static final int FETCH_TIME_SUGGESTED_LIMIT = 600;
	
	/**
	 * MaxRowFetch - not set by default
	 */
	private int maxrowfetch = UNDEFINED_LIMIT;
	/**
	 * MaxFetchTime - not set by default
	 */
	private int maxfetchtime = UNDEFINED_LIMIT; 
	
	/**
	 * Set max row fetch
	 * @param maxrowfetch
	 */
	public void setMaxRowFetch(int maxrowfetch) {
		// No validation is done here. A negative value makes hasMaxRowFetchSet() false.
		this.maxrowfetch=maxrowfetch ;
		return ;
	}

	/**
	 * Set max fetch time
	 * @param maxfetchtime
	 */
	public void setMaxFetchTime(int maxfetchtime) {
		this.maxfetchtime = maxfetchtime ;
		return ;
	}

	/**
	 * Get Max row fetch
	 * @return Max RowFetch
	 */
	public int getMaxRowFetch() {
		return maxrowfetch ;
	}

	/**
	 * Get Max Fetch Timer
	 * @return Max Fetch Time 
	 */
	public int getMaxFetchTime() {
		return maxfetchtime ;
	}
	
	/**
	 * hasMaxRowFetchSet
	 * @return true if maxRowfetch is set.
	 */
	public boolean hasMaxRowFetchSet() {
		// A limit of 0 counts as set, because the test is a strict > against -1.
		return (getMaxRowFetch() > UNDEFINED_LIMIT);
	}
	
	/**
	 * hasMaxFetchTimeSet
	 * @return true if has maxfetchtime is set.
	 */
	public boolean hasMaxFetchTimeSet() {
		return (getMaxFetchTime() > UNDEFINED_LIMIT);
	}

}
