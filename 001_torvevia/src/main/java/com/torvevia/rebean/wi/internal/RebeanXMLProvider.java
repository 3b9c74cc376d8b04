package com.torvevia.rebean.wi.internal;

import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.xml.XMLDocument;
import com.torvevia.wp.xml.XMLProvider;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.BlobChunk;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.BlobInfoHolder;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * XML provider extended with BLOB access and data provider result retrieval; setInstance registers
 * it with REFactory.
 */
public interface RebeanXMLProvider extends XMLProvider
{
	/**
	 * Gets the BLOB chunks as a stream
	 *
	 * @param conn the connection
	 * @param type the type
	 * @return the inputStream
	 */
	InputStream getBlobChunk(CPIConnection conn, String type, String name, BlobChunk pChunk, BlobInfoHolder pInfo);

	/**
	 * Gets the info of a BLOB
	 *
	 * @param conn the connection
	 * @param type the type
	 * @param name the name
	 * @return the blob info
	 */
	BlobInfoHolder getBlobInfo(CPIConnection conn, String type, String name);

	/**
	 * Gets the length of the BLOB.
	 *
	 * @param conn the connection
	 * @param type the type
	 * @param name the name
	 * @return the length
	 */
	int getBlobLength(CPIConnection conn, String type, String name);

	/**
	 * Gets the BLOB content and write it into the specified stream.
	 *
	 * @param conn the connection
	 * @param type the type
	 * @param name the name
	 * @param chunkSize the maximum chunk size in bytes
	 * @param stream the inputStream
	 */
	void getBlobAsStream(
		CPIConnection conn,
		String type,
		String name,
		int chunkSize,
		OutputStream stream);

	/**
	 * Gets the data provider results.
	 * 
	 * @param conn the connection
	 * @param docHandle the document handle
	 * @param queryKey the query key
	 * @param dataProvider the data provider
	 * @param dpType 0=CSV,1=FC XML, 2=TC XML
	 * @param locale the locale
	 * @param timeZone the timezone
	 * @param paramValues the prompt values
	 * @param DPResultOptions the DPResultOptions values
	 * @param saveChanges specify whether changes in the document should be saved.
	 */
	XMLDocument getDPResultsEx(
		CPIConnection conn,
		String docHandle,
		String queryKey,
		String dataProvider,
		int dpType,
		String locale,
		String timeZone,
		String paramValues,
		String DPResultOptions,
		boolean saveChanges);
}
