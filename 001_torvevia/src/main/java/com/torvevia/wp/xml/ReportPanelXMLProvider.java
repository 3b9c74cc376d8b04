/*
 * Extends the XML provider contract with calls that fetch blob metadata and read blob content in
 * chunks over a CPI connection.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIBlobInfo;
import com.torvevia.wp.cpi.CPIConnection;

import java.io.InputStream;

public interface ReportPanelXMLProvider extends XMLProvider {
    public static final int MAX_CHUNK_SIZE = 512*1024; // max chunk size is 512KB

	CPIBlobInfo getBlobInfo(CPIConnection conn, String documentID, String objectID);
	InputStream getBlobChunk(CPIConnection conn, String documentID, String objectID, int iEncoding, int chunkSize, boolean bAbsolute);
}
