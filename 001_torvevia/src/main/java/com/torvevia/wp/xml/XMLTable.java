/*
 * Declares the callbacks a table object receives while it is built: cells placed by section, row
 * and column, break settings for the header and footer sides, padding and spacing values, and the
 * table graphics.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIGraphics;

import java.util.Vector;

/**
 * Interface to be implemented by objets wishing to implement <code>XMLTable</code> role.
 */
public interface XMLTable
{ 
	/**
	 * The values 0, 1 and 2 identify the three table sections.
	 */
	public final static int HEADER = 0;
	public final static int BODY = 1;
	public final static int FOOTER = 2;
	 
	void init(Vector[] breaksHead, Vector[] breaksFoot);
	boolean setBlockInfo(String block,String blockinfo);
	void addCell(int type,int row, int col, int incrSpan, XMLCell cell);
	int getBreakLevel(int id, boolean isHeader);
	void setBreakDupl(int id, boolean isHeader, String breakDupl);
	void setEveryPage(int id, int posStart,int posEnd,int step, boolean isHeader);
	int getBreakLevelCount(boolean isHeader);
	void setCellPadding(int pad);
	void setPadding(int pad);
	void setCellSpacing(int spac);
	void setTableGraphics (CPIGraphics tableGraphics);
	void resetSize();
}
