/*
 * Declares the server-facing operations of a document session: opening or creating a document;
 * loading its info, reports and report spec; setting prompts, contexts and their must-fill flags;
 * saving, closing and refreshing; lists of values; images; and reading binary content by URI. It
 * extends OMServerTokenContainer and exposes both getDocumentInstance and setDocumentInstance, so
 * an adapter and its DocumentInstanceImpl can refer to each other.
 */
package com.torvevia.rebean.wi;

import com.torvevia.rebean.wi.internal.AbstractRebeanConnection;
import com.torvevia.rebean.wi.occa.ServerBlobStream;
import com.torvevia.wp.om.OMServerTokenContainer;
import com.torvevia.wp.xml.XMLError;
import com.torvevia.wp.xml.XMLOutputHandler;
import com.torvevia.wp.xml.XMLOutputMode;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Server-side access to a document session.
 */
public interface DocumentComAdapter extends OMServerTokenContainer {
    /**
     * Loads a document from the given token.
     */
   public abstract void loadServerState(String token);
   
   /**
    * Starts a new document session and loads or creates a document.
    * 
    * @param documentName
    *           The file name or session token of the document to load
    * @param connectionToken
    *           The connection token
	* @param cuid
	*            The document CUID
	* @param openDocumentParameters
	* 				The options used to open the document
    */
   public abstract void openDocument(String documentName, String connectionToken, String cuid, OpenDocumentParameters openDocumentParameters) throws ServerException, CommunicationException;
   /**
    * Unlike openDocument, declares no checked exception.
    */
   public abstract void createDocument(String universeName) ;
   /**
    * Declares REException, while the report accessors below declare ServerException and
    * CommunicationException.
    */
   public abstract void loadDocumentInfo(XMLOutputMode om) throws REException;
   /**
    * A combined setter, next to the separate prompt and context setters and getters further down.
    */
   public abstract void setMustFillPromptsAndContexts(boolean mustFillPromptsAndContexts);
   public abstract ReportMapImpl getReportMap() throws ServerException, CommunicationException;
   public abstract void setMustFillPrompts(boolean mustFillPrompts);
   public abstract void setMustFillContexts(boolean mustFillContexts);
   public abstract String getEntityKey();
   public abstract void clearReportMap() ;
   public abstract String getAbsolutePosition() ;
   public abstract String getLanguage();
   public abstract void setAbsolutePosition(String ap) ;
   public abstract com.torvevia.rebean.wi.Reports getReports() throws ServerException, CommunicationException;
   public abstract Properties getProperties();
   public abstract void setProperties(Properties props);
   public abstract DocumentInstanceImpl getDocumentInstance() ;
   public abstract Vector getReportsInDrill();
   public abstract Vector getReportsInDrillLite() ;
   public abstract Properties getDocumentOptions() ;
   public abstract Properties getDocumentDPInfos();
   public abstract void save();
   /**
    * The parent location comes as two lists, tokens and names, plus an int parent type; the second
    * overload adds an overwrite flag.
    */
   public abstract void saveAs(String name, int parentType, List parentToken, List parentNames);
   public abstract void saveAs(String name, int parentType, List parentToken, List parentNames, boolean overwrite);
   public abstract void closeDocument();
   public abstract void closeInstance();
   public abstract AbstractRebeanConnection getConnection();
   public abstract boolean refreshOnOpen();
   public abstract void setRefreshOnOpen(boolean refreshOnOpen);
   public abstract void refresh() throws CommunicationException;
   /**
    * The second overload passes the prompt and single-query must-fill choices explicitly; both
    * refresh overloads may throw CommunicationException.
    */
   public abstract void refresh(boolean mustFillPrompts, boolean oneQueryMustFill)throws CommunicationException;
   public abstract void cancelQueries() throws CommunicationException;
   public abstract void setDocumentInstance(DocumentInstanceImpl doc);
   public abstract void setLanguage(String s);
   public abstract void checkOpenDocError(XMLError error);
   /**
    * Returns the report spec as a DOM Node, chosen by document ID and an int mode; parseResponse
    * and getRootNode work on DOM nodes as well.
    */
   public abstract Node loadDocumentReportSpec(String _docId, int mode) throws ServerException, CommunicationException;
   public abstract XMLOutputHandler createOutputHandler();
   public abstract void initialize();
   public abstract void parseResponse(Node root, boolean raiseEvent);
   public abstract ArrayList getReportNameList();
   public abstract String getInputFormat(ObjectType objType);
   /**
    * Prompt and context values are handed over as StringBuffer content rather than as structured
    * objects.
    */
   public abstract void setPrompts(StringBuffer sb);
   public abstract void setContexts(StringBuffer sb);
   public abstract void  getPrompts(Lov lov) throws ServerException, CommunicationException;
   public abstract void getContextPrompts() throws ServerException, CommunicationException;
   public abstract String getStorageToken();
   public abstract boolean getMustFillContexts();
   public abstract boolean getMustFillPrompts();
   public abstract String getImageCallback();
   public abstract void setImageCallback(String imageCallback);
   public abstract Image getImage(String imageName);
   public abstract String getImageNameHolder();
   public abstract void setImageNameHolder(String imageNameHolder);
   public abstract String getServerToken();
   public abstract   ArrayList getSupportedFormats();
   /**
    * The list-of-values calls take the concrete LovImpl, while releaseListOfValues identifies a
    * list by a state string and an object type.
    */
   public abstract void getLOVProperties(LovImpl lovImpl);
   public abstract void getListOfValues(LovImpl lovImpl, int i);
   public abstract void releaseListOfValues(String lovState, String objType);
   public abstract void setNestedPrompts(LovImpl lovImpl);
   public abstract Node getRootNode();
   public abstract DataProviderComAdapter getDataProviderComAdapter();

   /**
    * Only checkServerException declares ServerException; resetServerException declares none.
    */
   public abstract void checkServerException() throws ServerException;
   public abstract void resetServerException();
   
   /**
    * Binary content addressed by a URI can be streamed into a caller's OutputStream, returned
    * whole as a byte array, measured, or opened as a ServerBlobStream; the first two take a buffer
    * size.
    */
   public abstract void getBinaryContentAsStream(String uri, int bufferSize, OutputStream os); 
   public abstract byte[] getBinaryContent(String uri,  int bufferSize);
   public abstract int getBinaryLength(String uri);
   public abstract ServerBlobStream getContent(String uri);
   /**
    * Several blob IDs travel in one String alongside a MIME type, and the result comes back as an
    * InputStream.
    */
   public abstract InputStream getPagesAsBlob(String blobIds, String mime);
   /**
    * Pagination and outline are set per report by report ID; outline takes a boxed Boolean, so
    * null can be passed.
    */
   public abstract void setPaginationMode(String reportId, PaginationMode mode);
   public abstract void setOutlineMode(String reportId, Boolean value);
   public abstract boolean keepAlive() ;
   
}
