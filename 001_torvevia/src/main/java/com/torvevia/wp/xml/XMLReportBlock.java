package com.torvevia.wp.xml;

/**
 * <code>XMLReportBlock</code>
 */
public interface XMLReportBlock {

	/**
	 * Sets whether the element is kept on one page
	 * @param b_inOnePage Display on One Page
	 */
	public void onOnePage(boolean b_inOnePage);
	
	/**
	 * Sets whether the element starts on a new page
	 * @param b_newPage Start on a new page
	 */
	public void onNewPage(boolean b_newPage);
	
	/**
	 * Sets the element to be displayed on all pages	 
	 */
	public void onEveryPage(boolean b_inEveryPage);
}
