package com.torvevia.rebean.wi;

import java.io.InputStream;
import java.util.Vector;

/**
 * Common interface of the data provider com adapters.
 */
public interface DataProviderComAdapter
{

    /**
     * Get rows count for a DataProvider.
     *
     * @param sDPId
     *		the data provider ID
     * @param flowIndex
     *		the flux index
     * @return int
     *		the row count
     */

    public int getRowCount( String sDPId, int flowIndex );

    /**
     * tells the count of flow included in a dp
     * @param sDPId
     *		the DP ID
     * @return the count of flow included in the dp
     * @throws ServerException
     * @throws CommunicationException
     */
    public int getFluxCount( String sDPId ) throws ServerException, CommunicationException;

    /**
     * download the content of the results as XML
     * @param sDPId
     *		the dp ID
     * @param index
     *		the index of the OLAP flux
     * @return a view on the results xml
     * @throws ServerException
     * @throws CommunicationException
     */
    public CharacterView getDPResultsAsXML( String sDPId, int index ) throws ServerException, CommunicationException;

    /**
     * download the content of the results as Blob
     * @param sDPId
     *		the dp ID
     * @param index
     *		the index of the OLAP flux
     * @return a stream with the results blob
     * @throws ServerException
     * @throws CommunicationException
     */
    public InputStream getResultAsBlob( String sDPId, int index ) throws ServerException, CommunicationException;

    /**
     * allow to get the streaming server blob ID
     * @return the blob ID
     */
    public String getBlobIdForDPs( String sDPId, String sFluxIndex, int mode, String sCharDelimiter, String sColumnSeparator, String sEncoding, String sEndOfLine );

    /**
     * cancel the query of a document
     *
     */
    public void cancelQuery() throws ServerException, CommunicationException;

    /**
     * Returns a raw Vector for the data provider with the given ID; the signature does not fix the
     * element type. Unlike getFluxCount or getDPResultsAsXML, it declares no ServerException or
     * CommunicationException, so failures can surface only as unchecked exceptions or in the
     * returned value.
     */
    public Vector getFlows( String sDPId );

    /**
     * to get the document as a com adapter
     */

    public DocumentComAdapter getDocumentComAdapter();

    /**
     * set the chunk size for getResultAsBlob
     * @param chunkSize
     */
    public void setChunkSize( int chunkSize );
}
