package com.torvevia.wp.om;

import com.torvevia.wp.xml.XMLDrillRepHandler;

/**
 * XML handler filling the document's lists of reports in drill and drill light mode
 */
public class OMDrillRepHandler extends OMHandler implements XMLDrillRepHandler
{
	// -- constructors

	/**
	 * @param doc OMDocument the drill reports are attached to
	 */
	public OMDrillRepHandler( OMDocument doc )
	{
		super( doc );
	}

	// -- interface XMLDrillRepHandler
	public void clearDrillReports()
	{
		// Each call delegates straight to the document; the handler keeps no state of its own.
		getDocument().clearReportsInDrillMode();
	}

	public void clearDrillLightReports()
	{
		getDocument().clearReportsInDrillLightMode();
	}

	public void addDrillReport( String sReport )
	{
		getDocument().addReportInDrillMode( sReport );
	}

	public void addDrillLightReport( String sReport )
	{
		getDocument().addReportInDrillLightMode( sReport );
	}
}
