package com.torvevia.wp.om;

/**
 * Interface for elements which can keep the server token as long as they live.
 */
public interface OMServerTokenContainer
	{
	
	/**
	 * Implementations keep the token for as long as they live.
	 */
	void setServerToken( String sToken );
	
	String getServerToken();
	
	}
