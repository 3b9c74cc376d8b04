/*
 * Fixed set of four data source states built on the Enum base, each with an int index and a
 * lowercase name; fromString maps those names back to the shared instances.
 */
package com.torvevia.wp.om.pdp;

import com.torvevia.wp.util.Enum;

public class DSStatus extends Enum {

	private static final long serialVersionUID = 1;
	
	public final static int I_EMPTY = 0;
	public final static int I_INCOMPLETE = 1;
	public final static int I_INVALID = 2;
	public final static int I_CREATED = 3;
	
	public final static DSStatus EMPTY = new DSStatus(I_EMPTY, "empty");
	public final static DSStatus INCOMPLETE = new DSStatus(I_INCOMPLETE, "incomplete");
	public final static DSStatus INVALID = new DSStatus(I_INVALID, "invalid");
	public final static DSStatus CREATED = new DSStatus(I_CREATED, "created");

	private DSStatus(int index, String debugString) {
		super(index, debugString);
	}

	/**
	 * Matching is exact and case-sensitive; any other text, or null, gives null.
	 */
	static DSStatus fromString(String s) {
		if ("empty".equals(s)) 
			return EMPTY;
		else if ("incomplete".equals(s)) 
			return INCOMPLETE;
		else if ("invalid".equals(s)) 
			return INVALID;
		else if ("created".equals(s)) 
			return CREATED;
		else
			return null;
	}
}
