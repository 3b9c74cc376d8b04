package com.torvevia.wp.xml;

/**
 * Handler for the refresh status of a DataPackage after data have been refreshed
 */
public interface XMLDpRefreshStatus {
	
	/*
	 * Constants for refresh status
	 */
	
	public static final int NO_REFRESH			= 0;
	
	public static final int REFRESH_OK			= 1;
	
	public static final int REFRESH_PARTIAL		= 2;
	
	public static final int REFRESH_ERROR		= 3;
	
	public static final int REFRESH_SKIPPED		= 4;
	
	/**
	 * ACTION values are a separate numbering from the refresh status values, so 0 means
	 * ACTION_COMMIT here but NO_REFRESH as a status.
	 */
	public static final int ACTION_COMMIT		= 0;
	
	public static final int ACTION_PURGE		= 1;
	
	public static final int ACTION_RESTORE		= 2;
	
	
	/**
	 * Add action that we could perform on this kind of status
	 * @param pAction one of the ACTION type
	 */
	public void addPotentialAction(int pAction);
	

}
