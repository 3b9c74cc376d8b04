package com.torvevia.wp.xml;

/**
 * Extends the basic handler to add document publishing methods.
 * 
 * @see XMLPublishDoc 
 */
public interface XMLPublishDocHandler extends XMLHandler {

	/**
	 * Sets the document id read from the DOCID element.
	 * 
	 * @param documentUID The document id.
	 */
	public void setDocumentUID(String documentUID);

	/**
	 * Notify the public document present in the  handler 
	 * 
	 * @param reqId The report request id.
	 */
	public void publishDocument(String reqId);

}
