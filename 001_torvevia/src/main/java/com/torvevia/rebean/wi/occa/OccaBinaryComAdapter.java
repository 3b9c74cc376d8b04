/*
 * Pairs a report-level adapter with one blob identifier; the constructor stores both in private
 * fields, and nothing else in this class reassigns them.
 */
package com.torvevia.rebean.wi.occa;

import com.torvevia.log.Logger;

public class OccaBinaryComAdapter 
{
	private OccaReportComAdapter m_reportComAdapter = null; // Pointer to the object managing the binaries
	private String m_blobID = null; // blob id
    private static Logger m_logger = Logger.getInstance(OccaBinaryComAdapter.class.getName());

	public OccaBinaryComAdapter(OccaReportComAdapter reportComAdapter, String blobID)
	{
		m_reportComAdapter = reportComAdapter;
		m_blobID = blobID;
	}
}
