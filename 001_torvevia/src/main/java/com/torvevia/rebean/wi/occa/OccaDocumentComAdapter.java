/*
 * Connects a DocumentInstanceImpl to the report server. Each document operation becomes an XML
 * request on the shared connection, and the reply is folded back into the document, its
 * OMDocument, its prompts and its reports. The server token in m_docID ties it together: most
 * requests identify the document by it, and replies or load callbacks carrying a token pass
 * through setServerToken, which also updates the report engine and the OMDocument. Requests run
 * inside synchronized(_occaConnection), and setDocumentInstance must come before nearly any other
 * call because the methods read m_document. Prompts and contexts in replies raise document events,
 * are stored on the document, or go to the LOV set in _lov during an LOV request.
 */
package com.torvevia.rebean.wi.occa;

import com.torvevia.log.Logger;
import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.XmlUtilities;
import com.torvevia.rebean.occa.OccaReportEngineComAdapter;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.CommunicationException;
import com.torvevia.rebean.wi.ContextImpl;
import com.torvevia.rebean.wi.DataProviderComAdapter;
import com.torvevia.rebean.wi.DataProviderImpl;
import com.torvevia.rebean.wi.DataProvidersImpl;
import com.torvevia.rebean.wi.DocumentComAdapter;
import com.torvevia.rebean.wi.DocumentEventImpl;
import com.torvevia.rebean.wi.DocumentEventType;
import com.torvevia.rebean.wi.DocumentInstanceImpl;
import com.torvevia.rebean.wi.Image;
import com.torvevia.rebean.wi.ImageImpl;
import com.torvevia.rebean.wi.Lov;
import com.torvevia.rebean.wi.LovImpl;
import com.torvevia.rebean.wi.ObjectType;
import com.torvevia.rebean.wi.OpenDocumentParameters;
import com.torvevia.rebean.wi.PaginationMode;
import com.torvevia.rebean.wi.PromptImpl;
import com.torvevia.rebean.wi.PropertiesType;
import com.torvevia.rebean.wi.REException;
import com.torvevia.rebean.wi.REFactory;
import com.torvevia.rebean.wi.Report;
import com.torvevia.rebean.wi.ReportImpl;
import com.torvevia.rebean.wi.ReportMapImpl;
import com.torvevia.rebean.wi.Reports;
import com.torvevia.rebean.wi.ReportsImpl;
import com.torvevia.rebean.wi.ServerException;
import com.torvevia.rebean.wi.internal.AbstractRebeanConnection;
import com.torvevia.rebean.wi.internal.RebeanXMLProvider;
import com.torvevia.rebean.wi.internal.XmlDocSpec;
import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.om.OMContext;
import com.torvevia.wp.om.OMDocument;
import com.torvevia.wp.om.OMFilterPrompt;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.om.OMLov;
import com.torvevia.wp.om.OMStrippedObjects;
import com.torvevia.wp.om.trackdata.OMTrackDataHandler;
import com.torvevia.wp.xml.XMLBackupInfoHandler;
import com.torvevia.wp.xml.XMLCreateDoc;
import com.torvevia.wp.xml.XMLCreateDocHandler;
import com.torvevia.wp.xml.XMLCustomDataSourceHandler;
import com.torvevia.wp.xml.XMLDPCommand;
import com.torvevia.wp.xml.XMLDPLovCommand;
import com.torvevia.wp.xml.XMLDataProviderContainer;
import com.torvevia.wp.xml.XMLDataProviderHandler;
import com.torvevia.wp.xml.XMLDataSourceHandler;
import com.torvevia.wp.xml.XMLDataSourceParametersHandler;
import com.torvevia.wp.xml.XMLDocPropHandler;
import com.torvevia.wp.xml.XMLDocToken;
import com.torvevia.wp.xml.XMLDocument;
import com.torvevia.wp.xml.XMLDrillRepHandler;
import com.torvevia.wp.xml.XMLEncoder;
import com.torvevia.wp.xml.XMLError;
import com.torvevia.wp.xml.XMLHandler;
import com.torvevia.wp.xml.XMLHelper;
import com.torvevia.wp.xml.XMLLoadFactory;
import com.torvevia.wp.xml.XMLLoader;
import com.torvevia.wp.xml.XMLLov;
import com.torvevia.wp.xml.XMLLovHandler;
import com.torvevia.wp.xml.XMLLovLoader;
import com.torvevia.wp.xml.XMLMapHandler;
import com.torvevia.wp.xml.XMLOutputHandler;
import com.torvevia.wp.xml.XMLOutputItem;
import com.torvevia.wp.xml.XMLOutputMode;
import com.torvevia.wp.xml.XMLPromptHandler;
import com.torvevia.wp.xml.XMLPromptParser;
import com.torvevia.wp.xml.XMLProvider;
import com.torvevia.wp.xml.XMLQueryHandler;
import com.torvevia.wp.xml.XMLRefreshStatusHandler;
import com.torvevia.wp.xml.XMLReportSpecHandler;
import com.torvevia.wp.xml.XMLSecCmdHandler;
import com.torvevia.wp.xml.XMLTrackDataHandler;
import com.torvevia.wp.xml.XMLWalker;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Besides the document adapter contract, the class acts as the LOV and create-document load
 * handler, so LOV loads and XMLCreateDoc.load receive the adapter itself and call back into
 * setDocumentToken, createLov and the load status methods.
 */
public final class OccaDocumentComAdapter implements DocumentComAdapter, Serializable, XMLLovHandler, XMLMapHandler, XMLCreateDocHandler 
{
    /**
     * Static, so it is shared by all adapters and takes no part in serialization.
     */
    private static Logger m_logger = Logger.getInstance(OccaDocumentComAdapter.class.getName());
    
    /**
     * Attached through setDocumentInstance after construction. Almost every method, including
     * setServerToken and getI18n used for building exceptions, dereferences it, so it must be set
     * before any server call.
     */
    private DocumentInstanceImpl m_document = null;
    /**
     * Server token of the open document. It is set by openDocument and loadServerState, replaced
     * through setServerToken whenever a reply carries a different token, and sent with nearly
     * every request.
     */
    public String m_docID = null;
    
    /**
     * Every request in this class holds this object's monitor while talking to the server. Where a
     * reply carries a token, the token update happens inside the same block.
     */
    private AbstractRebeanConnection _occaConnection = null;
    /**
     * Built lazily by getReportMap and dropped by clearReportMap, so the next getReportMap call
     * rebuilds it from the server.
     */
    private ReportMapImpl _reportMap = null; 
    
    /**
     * Set true by handleDisplayPrompts when the server asks for prompts, and cleared by setPrompts
     * when answers are actually sent.
     */
    private boolean m_mustFillPrompts = false;
    /**
     * Counterpart of m_mustFillPrompts for contexts; cleared by setContexts when a non-empty
     * answer is sent.
     */
    private boolean m_mustFillContexts = false;
    /**
     * Latched true by openDocument when either fill flag is set. setRefreshOnOpen ignores its
     * argument, and nothing in this class sets the flag back to false.
     */
    private boolean m_refreshOnOpen = false; 
    private String m_language = null;

    /**
     * Transient and created lazily in getFactory, so a deserialized adapter rebuilds it on first
     * use instead of carrying it across.
     */
    private transient XMLLoadFactory _factory;
    /**
     * Non-null only for the duration of an LOV request; each such method resets it in a finally
     * block. While set, createLov hands it to the LOV loader and prompt displays are routed to it
     * instead of the document.
     */
    private OMLov _lov = null; 
    
    /**
     * Report ids read from RID elements under DRILL_REPORTS. openDocument and setPrompts append to
     * the current vector, and updateReportInDrillMode replaces it with a fresh one before
     * refilling.
     */
    private Vector reportsInDrillMode = new Vector();
    /**
     * Same as reportsInDrillMode, but for the DRILL_LIGHT_REPORTS element.
     */
    private Vector reportsInDrillLiteMode = new Vector();
    
    // 0: loaded, 1: load error, 2: waiting for prompts
    private int status = 0;
    
    /**
     * The one error code checkOpenDocError tolerates. With it the open continues, and the
     * exception is stored on the document instead of thrown.
     */
    private static final int ERROR_ROO_OBJ_DELETED = 1;
    
    /**
     * Report id to PaginationMode. It stays null until the first getReports call, which seeds it
     * from the saved document property; later getReports calls reapply it. setPaginationMode
     * writes into it, so that method relies on getReports having run first.
     */
    private Hashtable paginationsMode;
    /**
     * Report id to Boolean outline flag, with the same lifecycle as paginationsMode but seeded
     * from the reportsinoutlinemode property.
     */
    private Hashtable outlineMode;
    
    /**
     * Only the connection is stored here; the document instance is attached separately with
     * setDocumentInstance.
     */
    public OccaDocumentComAdapter(AbstractRebeanConnection connection) 
    {
        _occaConnection = connection;
    }
    
    /**
     * Delegates to the attached document; the result feeds every ServerException built here, so
     * error paths also need m_document.
     */
    public OMI18n getI18n()
    {
        return m_document.getI18n();
    }
    
    /**
     * Plain default deserialization; the transient _factory stays null until getFactory recreates
     * it.
     */
    private void readObject(ObjectInputStream ois) 
    	throws IOException, ClassNotFoundException 
    {
        ois.defaultReadObject();
    }
    

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#setMustFillPrompts(boolean)
	 */
	@Override
	public void setMustFillPrompts(boolean flag) {
		m_mustFillPrompts = flag;
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#setMustFillContexts(boolean)
	 */
	@Override
	public void setMustFillContexts(boolean flag) {
		m_mustFillContexts = flag;
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#getInputFormat(com.torvevia.rebean.wi.ObjectType)
	 */
	@Override
	public String getInputFormat(ObjectType objectType) {
		return m_document.getInputFormat(objectType);
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#setDocumentInstance(com.torvevia.rebean.wi.DocumentInstanceImpl)
	 */
	@Override
	public void setDocumentInstance(DocumentInstanceImpl doc) {
		m_document = doc;
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#getLanguage()
	 */
	@Override
	public String getLanguage() {
		return m_language;
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#setLanguage(java.lang.String)
	 */
	@Override
	public void setLanguage(String s) {
		m_language = s;
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#cancelQueries()
	 */
	@Override
	public void cancelQueries() throws CommunicationException {
    	// The reply's error object becomes a ServerException. There is no token handling, because
    	// only the cancel status matters.
    	XMLDocument xmlDoc = 
    		REFactory.getRebeanXMLProvider().cancelRequest(_occaConnection, m_docID, 2);
    	
    	XMLError errorObj = xmlDoc.getError();
    	if (errorObj.isError()) 
    	{
            throw REFactory.getREFactory().createServerException(errorObj, getI18n());
        }
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#clearReportMap()
	 */
	@Override
	public void clearReportMap() {
		_reportMap = null;
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#getDocumentInstance()
	 */
	@Override
	public DocumentInstanceImpl getDocumentInstance() {
		return m_document;
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#loadServerState(java.lang.String)
	 */
	@Override
	public void loadServerState(String docToken) 
	{
        if (docToken == null)
        {
        	// fillInStackTrace returns Throwable, hence the cast. Null and empty tokens are
        	// rejected with different exceptions, and neither reaches the server.
        	throw (RuntimeException) REExceptionFactory.ARGUMENT_NULL.
				create(getI18n().getSession().getResources(), "docToken", null).
            	fillInStackTrace();
        }
        else if (docToken.length() == 0)
        {
        	throw (RuntimeException) REExceptionFactory.ILLEGAL_ARGUMENT.
				create(getI18n().getSession().getResources(), "docToken", docToken, null).
            	fillInStackTrace();
        }

        // The token is stored before the request so that loadState and setServerToken see it. A
        // different token in the reply then replaces it, which also resets the report engine's
        // actual document.
        m_docID = docToken;
        XMLProvider xmlp = 
            OccaReportEngineComAdapter.getXMLProviderInstance();
        XMLDocument xmlDoc = null;
        // The load and the token update share one lock, so another request synchronized on the
        // connection cannot run between them with the old token.
        synchronized(_occaConnection)
        {
            xmlDoc = xmlp.loadState(_occaConnection, m_docID, 
            	REFactory.getREFactory().getTokenMode(), XMLOutputMode.NONE);
            
            XMLDocToken newdtoken = xmlDoc.getDocumentToken();
            if (newdtoken != null) {
                setServerToken(newdtoken.getToken());
            }
        }
        
        // The error is checked only after the token has been updated. A failing reply that still
        // carries a token therefore leaves the new token in place.
        XMLError errorObj = xmlDoc.getError();
        if (errorObj.isError()) 
        {
            throw (RuntimeException) REFactory.getREFactory().createServerException(errorObj, getI18n()).fillInStackTrace();
        }
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#getServerToken()
	 */
	@Override
	public String getServerToken() {
		return m_docID;
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#getEntityKey()
	 */
	@Override
	public String getEntityKey() {
		return _occaConnection.getCDZSessionID();
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#getConnection()
	 */
	@Override
	public AbstractRebeanConnection getConnection() {
		return _occaConnection;
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#setServerToken(java.lang.String)
	 */
	@Override
	public void setServerToken(String token) 
	{
        // Update the report engine actual document if token changes
        if (!CPIUtils.equals(m_docID, token)) 
        {
            m_docID = token;
            m_document.getReportEngine().setActualDocument(m_document, null);
        }
        
        // The OMDocument is synced on its own, so with m_docID already "A" but an OMDocument
        // holding "X", a call with "A" updates just the OMDocument. When no OMDocument is attached
        // yet, this step is skipped.
        OMDocument cadenzaDoc = m_document.getCadenzaDocument();
        if( cadenzaDoc != null && !CPIUtils.equals(cadenzaDoc.getToken(), token) ) 
            cadenzaDoc.setToken( token );
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#openDocument(java.lang.String, java.lang.String, java.lang.String, com.torvevia.rebean.wi.OpenDocumentParameters)
	 */
	@Override
	public void openDocument(String id, String type, String name, OpenDocumentParameters options) throws ServerException, CommunicationException  
	{
        // The caller's id is used as the token until the server reply supplies the real one
        // through setServerToken below.
        m_docID = id;

        XmlDocSpec spec = new XmlDocSpec(type, id, name, options);
        XMLProvider xmlp = OccaReportEngineComAdapter.getXMLProviderInstance();
        // DRILL_REPORTS output makes the reply list drill and drill-lite reports, which
        // retrieveReportsMode reads at the end.
        XMLDocument xmlDoc = xmlp.openDocument(_occaConnection, 
            REFactory.getREFactory().getTokenMode(), XmlUtilities.toString(spec),
             XMLOutputMode.DRILL_REPORTS);
         
        XMLError errorObj = xmlDoc.getError();
        if (errorObj.isError()) 
        {
        	// checkOpenDocError throws for every code except ERROR_ROO_OBJ_DELETED. In that case
        	// the open carries on and the reply's token is still required.
        	checkOpenDocError(errorObj);
        }
        
        XMLDocToken newdtoken = xmlDoc.getDocumentToken();
        if (newdtoken != null) 
        {
            setServerToken(newdtoken.getToken());
        } 
        else 
        {
            // A reply without a token is fatal, because every later request depends on it.
            throw (IllegalStateException) new IllegalStateException("No token received from server.").
            	fillInStackTrace();
        }

        // Provide prompts  
        parseResponse(xmlDoc.getRoot(), true);
    
        if (m_mustFillContexts || m_mustFillPrompts)
            m_refreshOnOpen = true;
          
        // Returns the list of reports in drill mode and in drill lite mode. 
        retrieveReportsMode(xmlDoc.getRoot());
	}
	
	/**
	 * Asks the server for the current drill report lists and replaces both vectors before
	 * refilling, so ids do not accumulate across calls as they do in openDocument. getReports
	 * calls this before building reports.
	 */
	private void updateReportInDrillMode() 
	{
        XMLProvider xmlp = OccaReportEngineComAdapter.getXMLProviderInstance();
        XMLDocument xmlDoc = null;
        synchronized(_occaConnection)
        {
        	xmlDoc = xmlp.getDocumentInfos(_occaConnection, m_docID, XMLOutputMode.DRILL_REPORTS);
            XMLDocToken newdtoken = xmlDoc.getDocumentToken();
            if (newdtoken != null) 
            {
                setServerToken(newdtoken.getToken());
            }
        }
        
        XMLError errorObj = xmlDoc.getError();
        if (errorObj.isError()) 
        {
            throw (RuntimeException) REFactory.getREFactory().createServerException(errorObj, getI18n()).fillInStackTrace();
        }
        
        reportsInDrillMode = new Vector();
        reportsInDrillLiteMode = new Vector();
        this.retrieveReportsMode(xmlDoc.getRoot());
	}
	
	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#checkOpenDocError(com.torvevia.wp.xml.XMLError)
	 */
	@Override
	public void checkOpenDocError(XMLError error) 
	{
        // The XMLError is converted to a ServerException first so that its error code can drive
        // the switch.
        ServerException se = REFactory.getREFactory().createServerException(error, getI18n());
        switch (se.getErrorCode()) 
        {
        case ERROR_ROO_OBJ_DELETED:
            m_document.setOpenDocumentInfo(se);
            break;
        default:    // Other errors: we exit.
            throw (ServerException) se.fillInStackTrace();
        }
	}
	
	/**
	 * Returns the field itself, not a copy. updateReportInDrillMode swaps in new vectors, so a
	 * reference taken earlier no longer sees later updates.
	 */
	public Vector getReportsInDrill() {
        return reportsInDrillMode;
    }
	
    public Vector getReportsInDrillLite() {
        return reportsInDrillLiteMode;
    }
    
	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#loadDocumentReportSpec(java.lang.String, int)
	 */
	@Override
	public Node loadDocumentReportSpec(String _docId, int mode) throws ServerException, CommunicationException
	{
        // The request always uses m_docID and REPORT output; the _docId and mode arguments take no
        // part in it. The root of the reply is returned after the token update and error check.
        XMLProvider xmlp = OccaReportEngineComAdapter.getXMLProviderInstance();
        XMLDocument xmlDoc = null;
        synchronized(_occaConnection)
        {
            xmlDoc = xmlp.getDocumentInfos(_occaConnection, m_docID, XMLOutputMode.REPORT);
            XMLDocToken newdtoken = xmlDoc.getDocumentToken();
            if (newdtoken != null) 
            {
                setServerToken(newdtoken.getToken());
            }
        }
        
        XMLError errorObj = xmlDoc.getError();
        if (errorObj.isError()) 
        {
            throw REFactory.getREFactory().createServerException(errorObj, getI18n());
        }
        
        return xmlDoc.getRoot();
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#getDataProviderComAdapter()
	 */
	@Override
	public DataProviderComAdapter getDataProviderComAdapter() {
		// A new data provider adapter is created on each call, bound to the same connection and to
		// this adapter.
		return new OccaDataProviderComAdapter(_occaConnection, this);
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#loadDocumentInfo(com.torvevia.wp.xml.XMLOutputMode)
	 */
	@Override
	public void loadDocumentInfo(XMLOutputMode oMode) throws REException 
	{
		XMLProvider xmlp = OccaReportEngineComAdapter.getXMLProviderInstance();
		OMDocument cadenzaDoc = null;
		// The document lock keeps two threads from each creating and attaching an OMDocument. The
		// connection lock is taken inside it; keep this document-then-connection order when
		// nesting them.
		synchronized(m_document)
        {
			cadenzaDoc = m_document.getCadenzaDocument();
			if (cadenzaDoc == null)
            {
				synchronized(_occaConnection)
				{
					// The OMDocument is built from the current token and the report engine's
					// session, and the adapter is registered as its server token container before
					// it is attached.
					cadenzaDoc = new OMDocument(m_docID, null, null, 
							_occaConnection, OccaReportEngineComAdapter.getXMLProviderInstance(), false, null,
		                    m_document.getReportEngine().getOMSession());
				}
				cadenzaDoc.setServerTokenContainer(this);
				m_document.setCadenzaDocument(cadenzaDoc);
            }
        }
		
		synchronized(_occaConnection)
		{
			// Sends request 
			XMLLoader.loadDoc(xmlp, this._occaConnection, this.createOutputHandler(cadenzaDoc), m_docID, oMode, 
					2, true, false, true);
		}
	}
	
	/**
	 * Factory-built handler bound to the given OMDocument. It is used whenever an OMDocument
	 * exists; otherwise the lighter inner OutputHandler from the no-argument overload is used.
	 */
	protected XMLOutputHandler createOutputHandler(OMDocument mDoc)
	{
		return REFactory.getREFactory().createOutputHandler(mDoc);
	}
	
	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#createOutputHandler()
	 */
	@Override
	public XMLOutputHandler createOutputHandler()
	{
		// A fresh OutputHandler, which handles only the token, load errors and warnings, prompts
		// and track data; all its other sub-handlers are null.
		return new OutputHandler();
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#getBinaryContentAsStream(java.lang.String, int, java.io.OutputStream)
	 */
	@Override
	public void getBinaryContentAsStream(String blobId, int cbSize, OutputStream out) 
	{
		RebeanXMLProvider provider = REFactory.getRebeanXMLProvider();
        synchronized(_occaConnection)
        {
            // The blob bytes are written straight into the caller's stream while the connection is
            // held. cbSize is passed through unchanged.
            provider.getBlobAsStream(_occaConnection, m_docID, blobId, cbSize, out);
        }
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#getBinaryContent(java.lang.String, int)
	 */
	@Override
	public byte[] getBinaryContent(String blobId, int cbSize) 
	{
		RebeanXMLProvider provider = REFactory.getRebeanXMLProvider();
        byte[] byteData = null;
        ServerBlobStream inStream = null;
        synchronized(_occaConnection)
        {
            // The provider's stream is cast to ServerBlobStream to reach getBlobSize.
            inStream = (ServerBlobStream) provider.getBlob(_occaConnection, m_docID, blobId);
            try 
            {
                // A positive cbSize fixes the buffer size. Otherwise the blob's own size is used,
                // so cbSize 0 on a 4096-byte blob yields a 4096-byte array.
                if (cbSize > 0) 
                {
                    byteData = new byte[cbSize];
                } else 
                {
                	cbSize = inStream.getBlobSize();
                    byteData = new byte[cbSize];
                    cbSize = inStream.getBlobSize();
                }
                
                // An IOException from the stream becomes a COULD_NOT_REACH_SERVER runtime
                // exception. The stream is closed in finally, and failures of that close are
                // ignored.
                inStream.read(byteData);
            } catch (IOException ioe) 
            {
                throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(getI18n().getResources(), ioe).
                	fillInStackTrace();
            } finally 
            {
                try 
                {
                    inStream.close();
                } catch(IOException ioErr) 
                {
                }
            }
        }
        
        return byteData;
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#getContent(java.lang.String)
	 */
	@Override
	public ServerBlobStream getContent(String blobId) 
	{
		XMLProvider xmlp = OccaReportEngineComAdapter.getXMLProviderInstance();
		ServerBlobStream inStream = null;
		synchronized(_occaConnection)
		{
			// The stream is returned open, so the caller owns it and must close it.
			inStream = (ServerBlobStream) xmlp.getBlob(_occaConnection, m_docID, blobId);
		}
		
		return inStream;
	}
	
	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#getBinaryLength(java.lang.String)
	 */
	@Override
	public int getBinaryLength(String blobId) 
	{
		int binaryLength = 0;
		RebeanXMLProvider provider = REFactory.getRebeanXMLProvider();
		synchronized(_occaConnection)
		{
			// The length comes from the server; the initial 0 is returned only if the call yields
			// it.
			binaryLength = provider.getBlobLength(_occaConnection, m_docID, blobId);
		}
	
		return binaryLength;
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#createDocument(java.lang.String)
	 */
	@Override
	public void createDocument(String docid) 
	{
        // The adapter is the load handler, so token callbacks during the load update m_docID
        // through setDocumentToken. The OMDocument is dereferenced without a check, so one must
        // already be attached, as createDocument(flowID, universeName, docId) does.
        XMLCreateDoc.load(OccaReportEngineComAdapter.getXMLProviderInstance(),
            _occaConnection, 
            this,
            docid);
        OMDocument cadenzaDoc = m_document.getCadenzaDocument();
        // The OMDocument takes the token left by the load callbacks.
        cadenzaDoc.setToken(m_docID);
        cadenzaDoc.getDataProviders().checkNewDsOlapForQueryDrill();
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#initialize()
	 */
	@Override
	public void initialize() {
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#refreshOnOpen()
	 */
	@Override
	public boolean refreshOnOpen() {
		// Reflects the latch set in openDocument.
		return m_refreshOnOpen;
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#setRefreshOnOpen(boolean)
	 */
	@Override
	public void setRefreshOnOpen(boolean flag) {
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#getPrompts(com.torvevia.rebean.wi.Lov)
	 */
	@Override
	public void getPrompts(Lov objLov) throws ServerException, CommunicationException 
	{
        XMLProvider xmlp = OccaReportEngineComAdapter.getXMLProviderInstance();
        XMLDocument xmlDoc = null;
        // An empty id requests the document-level prompt list; an LOV narrows the request to its
        // own id.
        String lovId = "";
        try 
        {
            if (objLov != null)
            {
                // Setting _lov routes any prompts parsed from this reply to the LOV instead of the
                // document.
                _lov = ((LovImpl)objLov).getOMLov();
                lovId = ((LovImpl)objLov).getID();
            }
            synchronized(_occaConnection)
            {
                xmlDoc = xmlp.getPromptList(_occaConnection, m_docID, lovId);
                XMLDocToken newdtoken = xmlDoc.getDocumentToken();
                if (newdtoken != null) 
                {
                    setServerToken(newdtoken.getToken());
                }
            }
            
            XMLError errorObj = xmlDoc.getError();
            // Provide prompts
            parseResponse(xmlDoc.getRoot(), false);
            
            if (errorObj.isError()) 
            {
                throw (RuntimeException) REFactory.getREFactory().createServerException(errorObj, getI18n()).fillInStackTrace();
            }
        } finally 
        {
           // Cleared even on failure, so later prompt displays reach the document again.
           _lov = null; 
        }
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#getContextPrompts()
	 */
	@Override
	public void getContextPrompts() throws ServerException, CommunicationException 
	{
		// Same request as getPrompts with an empty id and no LOV, so the parsed contexts and
		// prompts are stored on the document without events.
		XMLProvider xmlp = OccaReportEngineComAdapter.getXMLProviderInstance();     
        XMLDocument xmlDoc = null;
        synchronized(_occaConnection)
        {
            xmlDoc = xmlp.getPromptList(_occaConnection, m_docID, "");
            XMLDocToken newdtoken = xmlDoc.getDocumentToken();
            if (newdtoken != null)
            {
                setServerToken(newdtoken.getToken());
            }
        }

        XMLError errorObj = xmlDoc.getError();
        parseResponse(xmlDoc.getRoot(), false);
        
        if (errorObj.isError()) 
        {
        	throw (RuntimeException) REFactory.getREFactory().createServerException(errorObj, getI18n()).fillInStackTrace();
        }
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#parseResponse(org.w3c.dom.Node, boolean)
	 */
	@Override
	public void parseResponse(Node root, boolean raiseEvent) 
	{
        // Every PROMPTDICT element is parsed first. The walker is then reset and every CONTEXTDICT
        // element is parsed, filling the two vectors.
        XMLWalker w = new XMLWalker(root);
        Vector prompts = new Vector();
        PromptHandler plainPromptHdl = new PromptHandler();        
        Element el = null;
        while ((el = w.getNextElement("PROMPTDICT")) != null)
            XMLPromptParser.parsePromptDict(el, plainPromptHdl, prompts);

        Vector contexts = new Vector();
        w.reset();
        while ((el = w.getNextElement("CONTEXTDICT")) != null)
            XMLPromptParser.parseContextDict(el, plainPromptHdl, contexts);
 
        // When the reply holds neither prompts nor contexts, nothing is raised or stored.
        if(!contexts.isEmpty() || !prompts.isEmpty())
        {
            if (m_logger.isDebugEnabled())
                m_logger.debug("Query Prompts");
    
            if (raiseEvent) 
            {
            	// Prompts take precedence: with two prompts and one context, two PROMPT_RAISED
            	// events fire and no CONTEXT_RAISED. Each event carries the data provider id.
            	if (!prompts.isEmpty())
                {
                	for (int i = 0; i < prompts.size(); i++) 
                	{
                		OMFilterPrompt prompt = (OMFilterPrompt) prompts.get(i);
                		m_document.notifyDocumentModification(new DocumentEventImpl(DocumentEventType.PROMPT_RAISED, 
                							prompt.getDpID()));
                	}
                }
                else if (!contexts.isEmpty())
                {
                	for (int i = 0; i < contexts.size(); i++) 
                	{
                		OMContext context = (OMContext) contexts.get(i);
                		m_document.notifyDocumentModification(new DocumentEventImpl(DocumentEventType.CONTEXT_RAISED, 
                							      context.getDpID()));
                	}
                }
	        } 
            else 
            {
            	// Without events, the lists replace the document's prompts and contexts, or go to
            	// the LOV when _lov is set.
            	displayPromptsWithoutRefresh(contexts, prompts);
            }
        }
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#refresh(boolean, boolean)
	 */
	@Override
	public void refresh(boolean doRefresh, boolean refreshOldReport) throws CommunicationException 
	{
        DataProvidersImpl dps = (DataProvidersImpl) m_document.getDataProviders();
        OMDocument cadenzaDoc = m_document.getCadenzaDocument();
		// With doRefresh false nothing happens. With refreshOldReport true the call always fails,
		// before any request is sent.
		if(doRefresh)
		{
            if (refreshOldReport)
            {
                throw new IllegalStateException("Old refresh no longer allowed");
            }
            else
            {
                XMLProvider xmlp = OccaReportEngineComAdapter.getXMLProviderInstance();
                // A factory handler bound to the OMDocument is used when one exists; otherwise the
                // lighter inner handler is used.
                XMLOutputHandler outputHdl = (cadenzaDoc != null) ?
                		this.createOutputHandler(cadenzaDoc) : this.createOutputHandler();
                XMLDPCommand[] cmds = null;

                // Refresh command
                XMLDPCommand cmd = null;
                // The command is built with the two-argument form only when the document allows it
                // through isRefreshAllowedMDP.
                if( m_document.isRefreshAllowedMDP() ) {
                    cmd = new XMLDPCommand(5, 3);
                }
                else
                    cmd = new XMLDPCommand(5);

                // The refresh reply is asked to carry the PROPERTIES and TDC_MODE items.
                XMLOutputMode oMode = new XMLOutputMode();
                
                oMode.addItem(XMLOutputItem.PROPERTIES, null);
                oMode.addItem(XMLOutputItem.TDC_MODE, null);

                cmd.setMode(oMode);      

                if (dps != null)
                {
                    // Every data provider is marked not ignored before the set-data-source
                    // commands are built, so that none is left out of the refresh.
                    for (int i=0; i< dps.getCount(); i++)  // Set all dps to be not ignored.
                        ((DataProviderImpl)dps.getItem(i)).setIgnored(false);
                    	
                    XMLDPCommand setDsCmds[] = dps.makeSetDataSourceCommands();
                    	
                    // The set-data-source commands come first and the refresh last. With three of
                    // them the array has length 4 and the refresh sits at index 3.
                    cmds = new XMLDPCommand[setDsCmds.length + 1];
                    System.arraycopy( setDsCmds, 0, cmds, 0, setDsCmds.length );             
                    cmds[setDsCmds.length] = cmd; 
                }
                else
                {
                	cmds = new XMLDPCommand[1];
                	cmds[0] = cmd;
                }
                
                XMLDocument xmlDoc = null;
                synchronized(_occaConnection)
                {
                    xmlDoc = XMLLoader.processDPCommands(xmlp, _occaConnection, outputHdl, m_docID,
                                                         cmds);
                }
                
                XMLError errorObj = xmlDoc.getError();

                if (errorObj != null && errorObj.isError()) 
                {
                	// An exception is thrown only when errorIsOnlyPdpWarning is true or the error
                	// code is 10853. Any other reported error is not thrown from here.
                	int error = XMLHelper.getErrorCode(errorObj);
                	boolean wantException = XMLLoader.errorIsOnlyPdpWarning(errorObj);
                	wantException = wantException || (error == 10853);
                	
                	if(wantException)
                	{
                		throw (RuntimeException) REFactory.getREFactory().createServerException(errorObj, getI18n()).fillInStackTrace();
                	}
                }
                
                // More than one command means set-data-source commands were sent, so the parameter
                // changes are recorded on the data providers.
                if (dps != null && cmds.length > 1 )
                {
                    dps.setDataSourceParameterChanges();             
                }
                
        		try {
                    // Without an OMDocument, one is obtained through getCadenzaDocumentEx with the
                    // refresh output mode.
                    if( cadenzaDoc == null ) 
						cadenzaDoc = m_document.getCadenzaDocumentEx(oMode);
                        
    				// The document dictionary and compatible objects are reloaded when strip query
    				// is on, or when stripped objects are pending. In the second case the pending
    				// set is cleared afterwards.
    				if (cadenzaDoc.isStripQuery()) {
    					XMLOutputMode oMode2 = new XMLOutputMode(); 
    	                oMode2.addItem(XMLOutputItem.DOCUMENT_DICT, null);
    	                oMode2.addItem(XMLOutputItem.COMPATIBLE_OBJECTS, null);
    					cadenzaDoc.load(oMode2,true);
    				} else if(!cadenzaDoc.isStripQuery() && !OMStrippedObjects.isEmpty()) {
    					XMLOutputMode oMode2 = new XMLOutputMode(); 
    	                oMode2.addItem(XMLOutputItem.DOCUMENT_DICT, null);
    	                oMode2.addItem(XMLOutputItem.COMPATIBLE_OBJECTS, null);
    					cadenzaDoc.load(oMode2,true);
    					OMStrippedObjects.clear();
    				}
				} catch (Exception e) { 
					// Failures in this reload are printed and not rethrown, so the refresh itself
					// still returns normally.
					System.out.println(e.getMessage());
				}
            }
		}
	}
	
	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#refresh()
	 */
	@Override
	public void refresh() throws CommunicationException 
	{
        // Equivalent to a new-style refresh of the whole document.
        this.refresh(true, false);
	}
	
	private void saveDocumentHelper(String docPropXml, String catPropXml, boolean overwrite) 
	{    
        XMLProvider xmlp = OccaReportEngineComAdapter.getXMLProviderInstance();
        // The token comes from the document instance rather than from m_docID.
        String docToken = m_document.getServerToken();
        XMLDocument xmlDoc = null;
        synchronized(_occaConnection)
        {
        	xmlDoc = xmlp.saveDocumentToCorporate(_occaConnection, docToken, REFactory.getREFactory().getTokenMode(), docPropXml, 
        										  catPropXml, "", "", overwrite);
        	XMLDocToken newdtoken = xmlDoc.getDocumentToken();
            if (newdtoken != null) 
            {
                setServerToken(newdtoken.getToken());
            } 
            else 
            {
                // A missing token is thrown inside the lock, before the error check. A reply with
                // an error and no token therefore surfaces as IllegalStateException, not
                // ServerException.
                throw (IllegalStateException) new IllegalStateException("No token received from server.").
                	fillInStackTrace();
            }
        }
        
        XMLError errorObj = xmlDoc.getError();
        if (errorObj.isError()) 
        {
        	throw (RuntimeException) REFactory.getREFactory().createServerException(errorObj, getI18n()).fillInStackTrace();
        }
	}
	
	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#save()
	 */
	@Override
	public void save() 
	{
        String docPropXml = "";

        // Get list of reports in page mode, complete save info of the document 
        docPropXml = docPropXml.concat("<DOCUMENTPROPERTIES><DOCUMENTPROPERTY NAME=\"ReportsInPageMode\">");
        // Report ids are joined with ';' and XML-encoded. For example, reports R1 and R3 in page
        // mode give the value "R1;R3".
        docPropXml = docPropXml.concat(XMLEncoder.encode(getPropertyValueReportsInPageMode()));
        docPropXml = docPropXml.concat("</DOCUMENTPROPERTY>");

        // Get list of reports in outline mode, complete save info of the document 
        docPropXml = docPropXml.concat("<DOCUMENTPROPERTY NAME=\"reportsinoutlinemode\">");
        docPropXml = docPropXml.concat(XMLEncoder.encode(getPropertyValueReportsInOutlineMode()));
        docPropXml = docPropXml.concat("</DOCUMENTPROPERTY>");
        docPropXml = docPropXml.concat("</DOCUMENTPROPERTIES>");
    	
        // Overwrite previous document.
        this.saveDocumentHelper(docPropXml, "", false); 
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#saveAs(java.lang.String, int, java.util.List, java.util.List)
	 */
	@Override
	public void saveAs(String entityName, int parentId, List params, List catParams) 
	{
		// Same as the five-argument saveAs with overwrite false.
		this.saveAs(entityName, parentId, params, catParams, false);
	}
	
	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#saveAs(java.lang.String, int, java.util.List, java.util.List, boolean)
	 */
	@Override
	public void saveAs(String entityName, int parentId, List params, List catParams, boolean overwrite) 
	{
	    // The document XML carries the new name plus the page and outline report lists; the
	    // category XML is built by getSaveCatPropXml.
	    String docPropXml = this.getSaveDocPropXml(entityName);
	    String catPropXml = getSaveCatPropXml(parentId, params, catParams);
	    saveDocumentHelper(docPropXml, catPropXml, overwrite);
	}
    
    /**
     * Same layout as in save(), with a leading name property holding the encoded document name.
     */
    private String getSaveDocPropXml(String docName) 
    {
        //create the document property xml
        String docPropXml = "";
        
        // complete save info of the document 
        docPropXml = docPropXml.concat("<DOCUMENTPROPERTIES>");
        docPropXml = docPropXml.concat("<DOCUMENTPROPERTY NAME=\"name\">");            
        docPropXml = docPropXml.concat(XMLEncoder.encode(docName));
        docPropXml = docPropXml.concat("</DOCUMENTPROPERTY>");
        // Get list of reports in page mode, complete save info of the document 
        docPropXml = docPropXml.concat("<DOCUMENTPROPERTY NAME=\"ReportsInPageMode\">");
        docPropXml = docPropXml.concat(XMLEncoder.encode(getPropertyValueReportsInPageMode()));
        docPropXml = docPropXml.concat("</DOCUMENTPROPERTY>");
        // Get list of reports in outline mode, complete save info of the document 
        docPropXml = docPropXml.concat("<DOCUMENTPROPERTY NAME=\"reportsinoutlinemode\">");
        docPropXml = docPropXml.concat(XMLEncoder.encode(getPropertyValueReportsInOutlineMode()));
        docPropXml = docPropXml.concat("</DOCUMENTPROPERTY>");
        docPropXml = docPropXml.concat("</DOCUMENTPROPERTIES>");
        return docPropXml;
    }

    private String getPropertyValueReportsInPageMode() 
    { 
        // Get list of reports in page mode, complete save info of the document 
    	StringBuffer pageModeList = new StringBuffer(20);
        Reports reports = m_document.getReports();
        int reportCount = reports.getCount();
        // Only reports in Page pagination mode are listed, with ';' between ids and no trailing
        // separator. When no report qualifies, the result is an empty string.
        for (int i=0; i<reportCount; i++) 
        {
        	Report report = reports.getItem(i);
            if (report.getPaginationMode() == PaginationMode.Page) 
            {
            	if( pageModeList.length() > 0 ) 
                    pageModeList.append(';');
                
                pageModeList.append(report.getID());

            }
        }
        return pageModeList.toString();
    }
    
    private String getPropertyValueReportsInOutlineMode() 
    {
        // Get list of reports in outline mode, complete save info of the document 
    	StringBuffer outlineModeList = new StringBuffer(20);
        Reports reports = m_document.getReports();
        int reportCount = reports.getCount();
        // The same joining rule as the page-mode list, applied to reports whose outline flag is
        // set.
        for (int i=0; i<reportCount; i++) 
        {
        	Report report = reports.getItem(i);
            if (report.getOutlineMode()) 
            {
            	if( outlineModeList.length() > 0 ) 
            		outlineModeList.append(';');
                
            	outlineModeList.append(report.getID());
            }
        }
        return outlineModeList.toString();
    }
    
    /**
     * Writes a REPOSAVEINFO element holding a PARENT element with the parent id, then one CATEGORY
     * per entry in categoryIds and one PERSONALCATEGORY per entry in personalCategoryIds. A null
     * list adds nothing. Example: parent 12, categories [3, 5] and null personal ids give PARENT
     * 12 followed by CATEGORY 3 and CATEGORY 5.
     */
    public static String getSaveCatPropXml(int parentId, List categoryIds, List personalCategoryIds) 
    {
        //create the categories property xml
        StringWriter sw = new StringWriter();
        XMLWriter xmlWriter = new XMLWriter(sw);
        try {
            xmlWriter.startElement("REPOSAVEINFO"); //$NON-NLS-1$
            
            // Save PARENT node to indicate parent category.
            xmlWriter.startElement("PARENT"); //$NON-NLS-1$
            xmlWriter.addAttribute("UID", parentId); //$NON-NLS-1$
            xmlWriter.endElement(); // End PARENT node
            
            Iterator iter = (categoryIds!=null)?categoryIds.iterator():null;
            while(iter!= null && iter.hasNext()) 
            {
                Object category = iter.next();
                
                xmlWriter.startElement("CATEGORY"); //$NON-NLS-1$
                // Each entry's toString is used as its UID, so the lists may hold numbers or
                // strings.
                xmlWriter.addAttribute("UID", category.toString()); //$NON-NLS-1$
                xmlWriter.endElement(); // End CATEGORY node
            }
            
            iter = (personalCategoryIds!=null)?personalCategoryIds.iterator():null;
            while(iter!=null && iter.hasNext()) 
            {
				Object category = iter.next();

				xmlWriter.startElement("PERSONALCATEGORY"); //$NON-NLS-1$
				xmlWriter.addAttribute("UID", category.toString()); //$NON-NLS-1$
				xmlWriter.endElement(); // End PERSONALCATEGORY node
            }
            xmlWriter.endElement(); // End REPOSAVEINFO node
        } catch(IOException ioErr) {
            // After a write failure the text written so far is still returned.
            m_logger.error("Could not write save XML to internal buffer.", ioErr); //$NON-NLS-1$
        }
        return sw.toString();
    }    
    
	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#closeDocument()
	 */
	@Override
	public void closeDocument() 
	{
        // Nothing to close without a connection
        if (_occaConnection == null) 
        {
            m_logger.warn("Closing document while nothing has been instantiated");
            return;
        }

        // Without a token there is no server document to close, so no request is sent.
        String token = getServerToken();
        if (Strings.isEmpty(token)) 
        {
            return;
        }
    
        // Close document
        XMLProvider xmlp = OccaReportEngineComAdapter.getXMLProviderInstance();
        xmlp.closeDocument(_occaConnection, token);
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#closeInstance()
	 */
	@Override
	public void closeInstance() 
	{
        // Nothing to close without a connection
        if (_occaConnection == null) 
        {
            m_logger.warn("Closing instance while nothing has been instantiated");
            return;
        }

        XMLProvider xmlp = OccaReportEngineComAdapter.getXMLProviderInstance();
        try {
            xmlp.closeInstance(_occaConnection);
        } finally {
            // The connection is closed in finally, so it is released even when the server-side
            // close throws.
            _occaConnection.close();
        }
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#getReportMap()
	 */
	@Override
	public ReportMapImpl getReportMap() throws ServerException, CommunicationException
	{
        // Later calls return the cached map until clearReportMap drops it.
        if (_reportMap !=null)
            return _reportMap;
        
        OccaReportMapComAdapter comAdapter = new OccaReportMapComAdapter(_occaConnection);
        _reportMap = new ReportMapImpl(comAdapter, m_document);
        // Expanding from null loads the map's top level when the map is first built.
        _reportMap.expandNode(null);
        return _reportMap;
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#getAbsolutePosition()
	 */
	@Override
	public String getAbsolutePosition() {
		return null;
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#setAbsolutePosition(java.lang.String)
	 */
	@Override
	public void setAbsolutePosition(String absPos) {
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#getReports()
	 */
	@Override
	public Reports getReports() throws ServerException, CommunicationException
	{
        ReportMapImpl reportMap = (ReportMapImpl)m_document.getReportMap();
        // Each entry is a String array holding the entity id, the name and an optional report spec
        // id.
        ArrayList rMap = reportMap.getReportNames(); 
        int mapSize = rMap.size();
        
        // Update DocumentInfos to get report in drill mode freshly updated
        updateReportInDrillMode();
        
        ReportsImpl reports = new ReportsImpl(mapSize,m_document.getI18n());
        for (int i=0; i < mapSize; i++) 
        {
            String[] rItem = (String[]) rMap.get(i);
            String entityId = rItem[0];
            String entityName = rItem[1];
            String rsId = rItem[2];
            // The report spec id is passed on only when the map entry has one. Each report gets
            // its own report adapter bound to the current token, and its map index as position.
            if (rsId == null)
            {
            	synchronized(_occaConnection)
                {
                    reports.add(new ReportImpl(new OccaReportComAdapter(_occaConnection, m_docID),
										   entityName, entityId, i, m_document));
                }
            }
            else 
            {
            	synchronized(_occaConnection)
                {
                    reports.add(new ReportImpl(new OccaReportComAdapter(_occaConnection, m_docID),
							       entityName, entityId, i, m_document, rsId));
                }
            }
        }
        
        // Pagination and outline modes are restored after building, because the new ReportImpl
        // objects start without them.
        restoreSavedPaginationMode(reports);
        restoreSavedOutlineMode(reports);
        
        return reports;
	}
	
	private void restoreSavedPaginationMode(ReportsImpl reports) {
        // First call: the ReportsInPageMode property is split on ';', matching reports are set to
        // Page and unknown ids are skipped. Then every report's resulting mode is recorded.
        // Example: property "R1;R9" with reports R1 and R2 sets R1 to Page, ignores R9 and records
        // both R1 and R2.
        if (paginationsMode == null) /*pagination mode unknown*/
        { 
        	Properties prop = m_document.getProperties();
	        String reportsInPageMode = prop.getProperty("ReportsInPageMode");
            paginationsMode = new Hashtable();
            
            if (!Strings.isEmpty(reportsInPageMode)) 
            {
                String[] reportIds = reportsInPageMode.split(";");
                for (int i=0; i<reportIds.length; i++) 
                {
                    ReportImpl report = (ReportImpl) reports.getItemByID(reportIds[i]);
                    if( report != null )
                    	report.getComAdapter().setPaginationMode(PaginationMode.Page);
                }
            }
            
            int reportCount = reports.getCount();
            for (int i=0; i<reportCount; i++) 
            {
            	Report rep = reports.getItem(i);
            	paginationsMode.put(rep.getID(),rep.getPaginationMode());	
            }
        }
        else 
        {
            // Later calls reapply the recorded modes by report id; a report with no recorded entry
            // keeps its current mode.
            int reportCount = reports.getCount();
            for (int i=0; i<reportCount; i++) 
            {
                Report rep = reports.getItem(i);
                PaginationMode savedPaginationMode = (PaginationMode) paginationsMode.get(rep.getID());
                if( savedPaginationMode != null )
                	rep.setPaginationMode(savedPaginationMode);
            }
        }
	}
	
	private void restoreSavedOutlineMode(ReportsImpl reports) 
	{
        // The same two-phase scheme as pagination, seeded from the reportsinoutlinemode property
        // and recording a Boolean per report id.
        if (outlineMode == null) 
        { /*outline mode unknown*/
	        Properties prop = m_document.getProperties();
	        String reportsInOutlineMode = prop.getProperty("reportsinoutlinemode");
            outlineMode = new Hashtable();
            
            if (!Strings.isEmpty(reportsInOutlineMode)) 
            {
                String[] reportIds = reportsInOutlineMode.split(";");
                for (int i=0; i<reportIds.length; i++) 
                {
                    ReportImpl report = (ReportImpl) reports.getItemByID(reportIds[i]);
                    if( report != null ) 
                    	report.getComAdapter().setOutlineMode(true);
                }
            }
            int reportCount = reports.getCount();
            for (int i=0; i<reportCount; i++) 
            {
            	Report rep = reports.getItem(i);
            	outlineMode.put(rep.getID(),new Boolean(rep.getOutlineMode()));	
            }
        }
        else 
        {
            int reportCount = reports.getCount();
            for (int i=0; i<reportCount; i++) 
            {
            	Report rep = reports.getItem(i);
            	Object savedOutlineMode = outlineMode.get(rep.getID());
                if( savedOutlineMode != null )
                	rep.setOutlineMode(((Boolean) savedOutlineMode).booleanValue());
            }
        }
	}
	
    /**
     * restoreSavedPaginationMode looks entries up by report id, so the key must be the id despite
     * the parameter name. Hashtable rejects null keys and values.
     */
    public void setPaginationMode(String reportName, PaginationMode paginationMode) {
         paginationsMode.put(reportName, paginationMode);
    }    

    /**
     * Entries are looked up by report id in restoreSavedOutlineMode; as with pagination, the map
     * exists only after the first getReports call.
     */
    public void setOutlineMode(String reportName, Boolean outMode) {
         outlineMode.put(reportName, outMode);
    }    
	
	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#setPrompts(java.lang.StringBuffer)
	 */
	@Override
	public void setPrompts(StringBuffer promptAns) 
	{
        // An empty buffer sends nothing and leaves m_mustFillPrompts as it was.
        if (promptAns.length()==0) 
        { // Nothing to be sent.
           return; 
        }
        m_mustFillPrompts = false;

        XMLProvider xmlp = OccaReportEngineComAdapter.getXMLProviderInstance();
        OMDocument cadenzaDoc = m_document.getCadenzaDocument();
        // The answer reply is loaded through the handler, so prompts it raises again reach
        // handleDisplayPrompts and set the flag back.
        XMLOutputHandler outputHdl = (cadenzaDoc != null)
            ? createOutputHandler(cadenzaDoc) : createOutputHandler();
        XMLDocument xmlDoc = null;
        synchronized(_occaConnection)
        {
            xmlDoc = XMLLoader.answerPrompts(xmlp, _occaConnection, outputHdl, m_docID,
                promptAns.toString(), true);
        }
        
        // Drill report ids from the answer reply are appended to the existing lists.
        retrieveReportsMode(xmlDoc.getRoot());
	}
	
	
	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#setContexts(java.lang.StringBuffer)
	 */
	@Override
	public void setContexts(StringBuffer contextAns) 
	{
        // Same flow as setPrompts for context answers, except that the reply is not inspected for
        // drill reports.
        if (contextAns.length()==0)
        { // Nothing to be sent.
            return; 
        }
        m_mustFillContexts = false;
        
        XMLProvider xmlp = OccaReportEngineComAdapter.getXMLProviderInstance();
        OMDocument cadenzaDoc = m_document.getCadenzaDocument();
        XMLOutputHandler outputHdl = (cadenzaDoc != null)
            ? createOutputHandler(cadenzaDoc) : createOutputHandler();

        synchronized(_occaConnection)
        {
            XMLLoader.answerPrompts(xmlp, _occaConnection, outputHdl, m_docID,
               contextAns.toString(), true);
        }
	}

	/**
	 * @see com.torvevia.wp.xml.XMLHandler#setDocumentToken(com.torvevia.wp.xml.XMLDocToken)
	 */
	@Override
	public void setDocumentToken(XMLDocToken token) 
	{
		// Called back by XMLCreateDoc and the LOV loader during their loads, so tokens received
		// there take the same path as request replies.
		setServerToken(token.getToken());
	}
	
	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#getStorageToken()
	 */
	@Override
	public String getStorageToken() throws ServerException 
    {
        // Identical to getServerToken; this adapter keeps no separate storage token.
        return m_docID;
    }

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#getImageCallback()
	 */
	@Override
	public String getImageCallback() {
		return null;
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#setImageCallback(java.lang.String)
	 */
	@Override
	public void setImageCallback(String callback) {
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#getImage(java.lang.String)
	 */
	@Override
	public Image getImage(String imageName) 
	{
		 // A new image object per call, which fetches its content through this adapter.
		 return new ImageImpl(imageName, this);
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#getImageNameHolder()
	 */
	@Override
	public String getImageNameHolder() {
		return null;
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#setImageNameHolder(java.lang.String)
	 */
	@Override
	public void setImageNameHolder(String imageName) {
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#getSupportedFormats()
	 */
	@Override
	public ArrayList getSupportedFormats() {
		return null;
	}

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#getReportNameList()
	 */
	@Override
	public ArrayList getReportNameList() {
		return null;
	}

	/**
	 * Retrieve the list of values of a lov
	 * @param dp the lov interface of the data provider
	 * @param count the number of values to return
	 */
	@Override
	public void getListOfValues(LovImpl dp, int count)
	{
        XMLProvider xmlp = OccaReportEngineComAdapter.getXMLProviderInstance();
    	
        try {
        	// The LOV's old values are cleared before the load, and createLov hands the same
        	// object to the loader so the new values land in it.
        	_lov = dp.getOMLov();
        	if (_lov != null) 
        		_lov.cleanUp();
        	
        	// The caller's count is passed into the LOV command.
        	XMLDPLovCommand cmd = dp.convert2XMLDPLovCommand(count); 
            synchronized(_occaConnection)
            {
        		XMLLovLoader.load(xmlp, _occaConnection, this, m_docID, new XMLDPLovCommand[]{cmd});
            }
        } finally {
    		_lov = null;
    	}
	}
	
	/**
	 * Loads the properties of a lov without its values.
	 */
	@Override
    public void getLOVProperties( LovImpl dp ){
        XMLProvider xmlp = OccaReportEngineComAdapter.getXMLProviderInstance();
        try {
        	_lov = dp.getOMLov();
        	// A count of 0 with value printing off asks only for the LOV's properties. Existing
        	// values are not cleared here, unlike getListOfValues.
        	XMLDPLovCommand cmd = dp.convert2XMLDPLovCommand(0);
        	cmd.setPrintValues(false);
        	synchronized(_occaConnection){
        		XMLLovLoader.load(xmlp, _occaConnection, this, m_docID, new XMLDPLovCommand[]{cmd} );
        	}
        } finally {
        	_lov = null;
        }
    }
    
    public void releaseListOfValues(String dpId, String lovKey){
        XMLProvider xmlp = OccaReportEngineComAdapter.getXMLProviderInstance();
        // The command is keyed by the LOV key and the data provider id.
        XMLDPLovCommand cmd = new XMLDPLovCommand(lovKey, dpId);
        synchronized(_occaConnection){
            XMLLovLoader.releaseLov(xmlp, _occaConnection, this, m_docID, new XMLDPLovCommand[]{cmd});
        }
    }
	

	/**
	 * Send to server the prompt handler response for the given Lov.
	 * @param dp lov whose prompts values are sent.
	 */
	@Override
	public void setNestedPrompts(LovImpl dp) 
	{
        try {
        	_lov = dp.getOMLov();
            XMLProvider xmlp = OccaReportEngineComAdapter.getXMLProviderInstance();

            // The LOV writes its own prompt answers as XML into the buffer that is sent.
            StringBuffer lovResponse =  new StringBuffer();
            dp.writeXml(lovResponse);
            
            // The OMLov's id is preferred, and the LOV's object key is used when that id is null.
            // getOMLov must return a non-null value here.
            String lovId = (_lov.getLovId() != null) ? _lov.getLovId() : dp.getObjectKey();
            synchronized(_occaConnection)
            {
                XMLLovLoader.answerPrompt(xmlp, _occaConnection, this, m_docID, lovId, lovResponse.toString());
                // NESTEDPROMPT_FILLED fires only while status is 0. If the answer raised new
                // prompts through displayPrompts, status is 2 and no event fires.
                if (this.getLoadStatus()==0)
                    m_document.notifyDocumentModification(new DocumentEventImpl(DocumentEventType.NESTEDPROMPT_FILLED, dp));
            }
        } finally {
            _lov = null;
        }
	}

	/**
	 * LOV response loader
	 */
	@Override
	public XMLLov createLov() {
		// Returns the LOV being loaded. Outside an LOV request this is null.
		return _lov;
	}
	
	/**
	 * Entry point for the create-document load callbacks; the inner Handler routes its callbacks
	 * to the same private methods.
	 */
	public void documentLoaded(boolean completed) 
	{
		handleDocLoaded(completed);
	}

	/**
	 * Delegates to handleDocLoadWarning, which only logs.
	 */
	public void documentLoadingWarning(XMLError xmlError) 
	{
		handleDocLoadWarning(xmlError);
	}

	/**
	 * Delegates to handleDocLoadError, which sets status 1 and throws.
	 */
	public void documentLoadingError(XMLError xmlError) 
	{
		handleDocLoadError(xmlError);
	}

	public void onStartLoad() 
	{
		// Nothing to do here
	}

	public void onEndLoad() 
	{
		// Nothing to do here
	}
	
	private void handleDocLoaded(boolean completed) 
	{
		// Only a completed load resets status to 0. An incomplete one leaves it as it was, for
		// example still 2 after prompts.
		if( completed ) 
			status = 0;
	}
	
	private void handleDocLoadWarning( XMLError err )
    {
        // Each warning is logged as one numbered line, for example "Warning (1): type code:
        // message". Status is not changed.
        if (m_logger.isWarnEnabled()) 
        {
            int errc = err.getErrorCount();
            for (int i=0; i<errc; i++) 
            {
                m_logger.warn(new StringBuffer().
                		append("Warning (").
                		append(i+1).
                		append("): ").
                		append(err.getErrorType(i)).
                		append(' ').
                		append(err.getErrorCode(i)).
                		append(": ").
                		append(err.getMessage(i)).
                		toString());
            }
        }
    }
	
	private void handleDocLoadError( XMLError err )
    {
        // Status is set to 1 before logging, so it reads as a load error even though the method
        // then throws a ServerException to the caller.
        status = 1;
        if (m_logger.isErrorEnabled())
        {
            int errc = err.getErrorCount();
            for (int i=0; i<errc; i++) 
            {
            	m_logger.error(new StringBuffer().
            			append("Error (").
            			append(i+1).
            			append("): ").
            			append(err.getErrorType(i)).
            			append(' ').
            			append(err.getErrorCode(i)).
            			append(": ").
            			append(err.getMessage(i)).
            			toString());
            }
        }
		throw REFactory.getREFactory().createServerException(err, getI18n());
    }

	/**
	 * @see com.torvevia.rebean.wi.DocumentComAdapter#getLoadStatus()
	 */
	@Override
	public int getLoadStatus() {
		// 0 after a completed load, 1 after a load error, 2 while the server waits for prompts.
		return status;
	}

	@Override
	public void checkServerException() throws ServerException {
	}

	@Override
	public void resetServerException() {
	}

	@Override
	public Object addReport(String reportName, String templateName,
			String universeName, boolean reportEngine) {
		return null;
	}

	public Object addIndex(String id, String name, Object item, boolean flag) {
		return null;
	}

	public Object addReport(String id, String query, String name) {
		return null;
	}

	public Object addReport(String reportName, String templateName,
			String universeName, boolean reportEngine, String extra) {
		return null;
	}

	public Object addIndex(String id, String name, Object item) {
		return null;
	}

	@Override
	public XMLLoadFactory getFactory() 
	{
		if(_factory == null)
		{
			// Create the load factory with no destination object.
			_factory = REFactory.getREFactory().createLoadFactory(null, getI18n());
		}
		
		return _factory;
	}
	
	/**
	 * @return the mustFillContexts
	 */
	public boolean getMustFillContexts() 
	{
		return m_mustFillContexts;
	}

	/**
	 * @return the mustFillPrompts
	 */
	public boolean getMustFillPrompts() 
	{
		return m_mustFillPrompts;
	}
	
	@Override
	public void setMustFillPromptsAndContexts(boolean flag) 
	{
		// Sets both flags to the same value in one call.
		m_mustFillContexts = flag;
		m_mustFillPrompts = flag;
	}
	
	/**
	 * Displays the contexts and prompts to the OMDocument container but doesn't raise any event.
	 */
	public synchronized void displayPromptsWithoutRefresh(Vector contexts, Vector prompts)
	{
		// Synchronized on the adapter, as is handleDisplayPrompts, so stored prompt lists are not
		// interleaved.
		if (m_logger.isDebugEnabled())
            m_logger.debug("Display Prompts");
        
        // During an LOV request the lists go to that LOV and the document's prompts stay
        // untouched.
        if( _lov != null ) 
        {
            _lov.setPrompts(prompts);
            _lov.setContexts(contexts);
            return;
        }
        
        // Clear old prompt array:
        m_document.eraseContexts();
        m_document.erasePrompts();
        
        if (contexts != null) 
        {
        	for (int i=0; i<contexts.size(); i++) 
        	{
        		OMContext context = (OMContext) contexts.elementAt(i);
    			ContextImpl contextImpl = new ContextImpl(context);
    			m_document.addContextImpl(contextImpl);
        	}
        }
        
        if (prompts != null) 
        {
        	for (int i=0; i<prompts.size(); i++) 
        	{
        		OMFilterPrompt prompt = (OMFilterPrompt) prompts.elementAt(i);
    			// Each PromptImpl receives this adapter so that it can issue its own requests.
    			PromptImpl promptImpl = new PromptImpl(prompt, this);
    			m_document.addPromptImpl(promptImpl);
        	}
        }
	}
	
	/**
	 * Public form of the prompt display; it takes the same path as the inner PromptHandler.
	 */
	public void displayPrompts(Vector contexts, Vector prompts)
	{
		handleDisplayPrompts(contexts, prompts);
	}

	/**
	 * Stores the contexts and prompts and raises an event for each of them.
	 */
	private synchronized void handleDisplayPrompts(Vector contexts, Vector prompts)
	{
		if (m_logger.isDebugEnabled())
            m_logger.debug("Display Prompts");

		// Status 2 marks the load as waiting for prompts, even when the lists go to an LOV.
		status = 2;
        
        if( _lov != null ) 
        {
            _lov.setPrompts(prompts);
            _lov.setContexts(contexts);
            return;
        }
        
        // The lists are stored first, so that listeners of the events below already find them on
        // the document.
        displayPromptsWithoutRefresh(contexts, prompts);
        
        // Unlike parseResponse, both contexts and prompts raise events. The matching fill flag
        // becomes true when its list has any entry and is never cleared here.
        if (contexts != null) 
        {
        	for (int i=0; i<contexts.size(); i++) 
        	{
        		m_mustFillContexts = true;

        		OMContext context = (OMContext) contexts.get(i);
    			m_document.notifyDocumentModification(new DocumentEventImpl(DocumentEventType.CONTEXT_RAISED, context.getDpID()));
        	}
        }
        
        if (prompts != null) 
        {
        	for (int i=0; i<prompts.size(); i++) 
        	{
        		m_mustFillPrompts = true;
        		
        		OMFilterPrompt prompt = (OMFilterPrompt) prompts.get(i);
    			m_document.notifyDocumentModification(new DocumentEventImpl(DocumentEventType.PROMPT_RAISED, prompt.getDpID()));
        	}
        }
	}
	
	public Object addSQLNode(Object report, String sqlData) {
		return null;
	}

	public Object addSQLNode(Object report, String dataFlag, String sqlData) {
		return null;
	}

	/**
	 * Fetches the document properties with PROPERTIES output, updating the token and checking
	 * errors. Each of getDocumentOptions, getDocumentDPInfos and getProperties makes its own round
	 * trip through it.
	 */
	private Node getAllProperties()
	{
		XMLProvider xmlp = OccaReportEngineComAdapter.getXMLProviderInstance();
		XMLDocument xmlDoc = null;
		synchronized(_occaConnection)
		{
			xmlDoc = xmlp.getDocumentInfos(_occaConnection, m_docID, XMLOutputMode.PROPERTIES);
			XMLDocToken newdtoken = xmlDoc.getDocumentToken();
			if (newdtoken != null) 
			{
				setServerToken(newdtoken.getToken());
			}
		}
		
		XMLError errorObj = xmlDoc.getError();
		if (errorObj.isError()) 
		{
			throw (RuntimeException) REFactory.getREFactory().createServerException(errorObj, getI18n()).fillInStackTrace();
		}
		
		return xmlDoc.getRoot();
	}
	
	/**
	 * Collects the ids of the reports in drill mode and in drill lite mode.
	 */
	public void retrieveReportsMode(Node root)
	{
		// One walker serves both searches and is not reset between them.
		XMLWalker w = new XMLWalker(root);
		Node drillReports = w.getNextElement("DRILL_REPORTS");
		if (drillReports != null)
		{
			NodeList children = drillReports.getChildNodes();
			for (int i=0; i<children.getLength(); i++)
			{
				Node child = children.item(i);
				if (child.getNodeName().equals("RID"))
				{
					// The text of each RID's first child node is taken as the report id and
					// appended. The lists are never cleared here.
					String reportId = child.getChildNodes().item(0).getNodeValue();
					reportsInDrillMode.addElement(reportId);
				}
			}
		}
		
		Node drillLiteReports = w.getNextElement("DRILL_LIGHT_REPORTS");
		if (drillLiteReports != null)
		{
			NodeList children = drillLiteReports.getChildNodes();
			for (int i=0; i<children.getLength(); i++)
			{
				Node child = children.item(i);
				if (child.getNodeName().equals("RID"))
				{
					String reportId = child.getChildNodes().item(0).getNodeValue();
					reportsInDrillLiteMode.addElement(reportId);
				}
			}
		}
	}
	
	/**
	 * Reads only DOCUMENTOPTION elements under DOCUMENT_SPEC/DOCUMENTPROPERTIES, mapping NAME to
	 * ACTIVE. The values are taken raw, without the unescaping getProperties applies, and a
	 * repeated name keeps the last value.
	 */
	public Properties getDocumentOptions()
	{
		Properties options = new Properties();
		NodeList specNodes = getAllProperties().getChildNodes();
		for (int i=0; i<specNodes.getLength(); i++)
		{
			Node specNode = specNodes.item(i);
			if (specNode.getNodeName().equals("DOCUMENT_SPEC"))
			{
				NodeList propsNodes = specNode.getChildNodes();
				for (int j=0; j<propsNodes.getLength(); j++)
				{
					Node propsNode = propsNodes.item(j);
					if (propsNode.getNodeName().equals("DOCUMENTPROPERTIES"))
					{
						NodeList optionNodes = propsNode.getChildNodes();
						for (int k=0; k<optionNodes.getLength(); k++)
						{
							Node optionNode = optionNodes.item(k);
							if (optionNode.getNodeName().equals("DOCUMENTOPTION"))
							{
								String active = optionNode.getAttributes().getNamedItem("ACTIVE").getNodeValue();
								options.setProperty(optionNode.getAttributes().getNamedItem("NAME").getNodeValue(),
										active);
							}
						}
					}
				}
			}
		}
		return options;
	}
	
	/**
	 * Reads DOCUMENTDPINFO name and value pairs from the DOCUMENTDP elements of
	 * DOCUMENTPROPERTIES/DOCUMENTDPLIST. Unlike getProperties, the keys carry no provider index, so
	 * a later provider overwrites an earlier one that uses the same name.
	 */
	public Properties getDocumentDPInfos()
	{
		Properties infos = new Properties();
		NodeList specNodes = getAllProperties().getChildNodes();
		for (int i=0; i<specNodes.getLength(); i++)
		{
			Node specNode = specNodes.item(i);
			if (specNode.getNodeName().equals("DOCUMENT_SPEC"))
			{
				NodeList propsNodes = specNode.getChildNodes();
				for (int j=0; j<propsNodes.getLength(); j++)
				{
					Node propsNode = propsNodes.item(j);
					if (propsNode.getNodeName().equals("DOCUMENTPROPERTIES"))
					{
						// getElementsByTagName searches all descendants, so DOCUMENTDP elements
						// are found at any depth below DOCUMENTPROPERTIES.
						NodeList dpNodes = ((Element) propsNode).getElementsByTagName("DOCUMENTDP");
						for (int k=0; k<dpNodes.getLength(); k++)
						{
							Node dpNode = dpNodes.item(k);
							if (dpNode.getNodeName().equals("DOCUMENTDP"))
							{
								NodeList infoNodes = dpNode.getChildNodes();
								for (int l=0; l<infoNodes.getLength(); l++)
								{
									Node infoNode = infoNodes.item(l);
									if (infoNode.getNodeName().equals("DOCUMENTDPINFO"))
									{
										// The values are stored raw, without XMLHelper.unescape.
										String value = infoNode.getAttributes().getNamedItem("VALUE").getNodeValue();
										infos.setProperty(infoNode.getAttributes().getNamedItem("NAME").getNodeValue(),
												value);
									}
								}
							}
						}
					}
				}
			}
		}
		return infos;
	}
	
	/**
	 * These names count as document options even when the server does not list them; getProperties
	 * adds the names it reads to this set.
	 */
	private Set getDefaultDocumentOptionNames()
	{
		Set optionNames = new HashSet();
		optionNames.add("permanentregionalformatting");
		optionNames.add("querydrill");
		optionNames.add("stripquery");
		optionNames.add("tdcactivated");
		optionNames.add("tdcmodeauto");
		return optionNames;
	}
	
	private Properties getDefaultProperties()
	{
		Properties props = new Properties();
		// Every property name declared by PropertiesType starts empty
		Field[] fields = PropertiesType.class.getDeclaredFields();
		for (int i=0; i<fields.length; i++)
		{
			try {
				props.setProperty(fields[i].get(null).toString(), "");
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// The fixed defaults below override the empty entries from the loop wherever the names
		// coincide.
		props.setProperty("lastrefreshtime", "0");
		props.setProperty("lastrefreshduration", "0");
		props.setProperty("querydrill", "false");
		props.setProperty("description", "");
		props.setProperty("lastrefreshtime", "0");
		props.setProperty("lastrefreshduration", "0");
		props.setProperty("reportselected", "0");
		props.setProperty("querydrill", "false");
		props.setProperty("enhancedViewing", "false");
		props.setProperty("ispartiallyrefreshed", "false");
		props.setProperty("hassamplingresults", "false");
		props.setProperty("refreshonopen", "false");
		props.setProperty("stripquery", "false");
		props.setProperty("tdcactivated", "false");
		props.setProperty("tdcmodeauto", "false");
		props.setProperty("dsparampromptonrefresh", "true");
		props.setProperty("dsparaminputmode", "lastforall");
		props.setProperty("documenttype", "WID");
		return props;
	}
	
	/**
	 * Starts from the defaults and overlays everything found in each DOCUMENTPROPERTIES element,
	 * so a property the server omits keeps its default value.
	 */
	public Properties getProperties()
	{
		Properties props = getDefaultProperties();
		Set optionNames = getDefaultDocumentOptionNames();
		Node allProperties = getAllProperties();
		XMLWalker w = new XMLWalker(allProperties);
		Node propsNode = null;
		while ((propsNode = w.getNextElement("DOCUMENTPROPERTIES")) != null)
		{
			NodeList children = propsNode.getChildNodes();
			for (int i=0; i<children.getLength(); i++)
			{
				Node child = children.item(i);
				// Only properties with content overwrite their default; an empty DOCUMENTPROPERTY
				// leaves the default in place.
				if (child.getNodeName().equals("DOCUMENTPROPERTY") && child.hasChildNodes())
				{
					String value = child.getFirstChild().getNodeValue();
					props.setProperty(child.getAttributes().getNamedItem("NAME").getNodeValue(), value);
				}
				
				if (child.getNodeName().equals("DOCUMENTDPLIST"))
				{
					NodeList dpNodes = child.getChildNodes();
					// The index counts DOCUMENTDP elements within this list, starting at 0, so an
					// info named src with value x in the second provider becomes DP_src_1=x.
					int dpIndex = 0;
					for (int j=0; j<dpNodes.getLength(); j++)
					{
						Node dpNode = dpNodes.item(j);
						if (dpNode.getNodeName().equals("DOCUMENTDP"))
						{
							NodeList infoNodes = dpNode.getChildNodes();
							for (int k=0; k<infoNodes.getLength(); k++)
							{
								Node infoNode = infoNodes.item(k);
								if (infoNode.getNodeName().equals("DOCUMENTDPINFO"))
								{
									String value = infoNode.getAttributes().getNamedItem("VALUE").getNodeValue();
									String name = infoNode.getAttributes().getNamedItem("NAME").getNodeValue();
									// Data provider infos are keyed DP_<name>_<index>
									props.setProperty(XMLHelper.unescape(new StringBuffer().append("DP_")
											.append(name).append('_').append(dpIndex).toString()),
											XMLHelper.unescape(value));
								}
							}
							dpIndex++;
						}
					}
				}
				
				// Options are stored by unescaped name and also added to the option name set.
				if (child.getNodeName().equals("DOCUMENTOPTION"))
				{
					String active = child.getAttributes().getNamedItem("ACTIVE").getNodeValue();
					String name = child.getAttributes().getNamedItem("NAME").getNodeValue();
					props.setProperty(XMLHelper.unescape(name), XMLHelper.unescape(active));
					optionNames.add(XMLHelper.unescape(name));
				}
			}
		}
		// The document keeps the option name set, which setProperties later reads to decide
		// between DOCUMENTOPTION and DOCUMENTPROPERTY.
		m_document.setListDocumentOptions(optionNames);
		return props;
	}
	
	private boolean isDocumentOption(String name, Set optionNames)
	{
		return optionNames.contains(name);
	}
	
	public void setProperties(Properties props)
	{
		// The option names are the ones last stored on the document, normally by getProperties.
		Set optionNames = m_document.getListDocumentOptions();
		// This removes documenttype from the caller's own Properties object.
		removeInternalProperties(props);
		StringBuffer docPropXml = new StringBuffer();
		docPropXml.append("<DOCUMENTPROPERTIES>");
		Enumeration keys = props.keys();
		while (keys.hasMoreElements())
		{
			String name = (String) keys.nextElement();
			String value = (String) props.get(name);
			// Example: querydrill=true, where querydrill is an option, becomes DOCUMENTOPTION
			// NAME="querydrill" ACTIVE="true", while title=Sales becomes DOCUMENTPROPERTY
			// NAME="title" holding Sales. Element order follows the enumeration of the Properties
			// keys.
			if (isDocumentOption(name, optionNames))
			{
				docPropXml.append("<DOCUMENTOPTION NAME=\"");
				docPropXml.append(XMLEncoder.toXML(name));
				docPropXml.append("\" ACTIVE=\"");
				docPropXml.append(XMLEncoder.toXML(value));
				docPropXml.append("\"/>");
				continue;
			}
			
			// Data provider infos are read only
			if (name.indexOf("DP_") == -1)
			{
				docPropXml.append("<DOCUMENTPROPERTY NAME=\"");
				docPropXml.append(XMLEncoder.toXML(name));
				docPropXml.append("\">");
				docPropXml.append(XMLEncoder.toXML(value));
				docPropXml.append("</DOCUMENTPROPERTY>");
			}
		}
		docPropXml.append("</DOCUMENTPROPERTIES>");
		
		XMLProvider xmlp = OccaReportEngineComAdapter.getXMLProviderInstance();
		XMLDocument xmlDoc = null;
		synchronized(_occaConnection)
		{
			// The server receives the whole property block in one request, followed by the usual
			// token update and error check.
			xmlDoc = xmlp.setDocumentProperties(_occaConnection, m_docID,
					REFactory.getREFactory().getTokenMode(), docPropXml.toString());
			XMLDocToken newdtoken = xmlDoc.getDocumentToken();
			if (newdtoken != null) 
			{
				setServerToken(newdtoken.getToken());
			}
		}
		
		XMLError errorObj = xmlDoc.getError();
		if (errorObj.isError()) 
		{
			throw (RuntimeException) REFactory.getREFactory().createServerException(errorObj, getI18n()).fillInStackTrace();
		}
	}
	
	private void removeInternalProperties(Properties props)
	{
		// The assert runs only when assertions are enabled. Removing documenttype keeps the
		// default added by getDefaultProperties from being sent back.
		assert props != null;
		props.remove("documenttype");
	}

	public void addSQLFlow(Vector textVector) {
	}

	@Override
	public void createDocument(String flowID, String universeName, String docId)
	{
		// Builds a new OMDocument in creation mode from the flow, universe and document ids. No
		// request is sent here; the OMDocument is attached for later calls.
		OMDocument cadenzaDoc = new OMDocument(flowID, universeName, docId, _occaConnection,
				OccaReportEngineComAdapter.getXMLProviderInstance(), 
				true, null, m_document.getReportEngine().getOMSession());
		cadenzaDoc.setServerTokenContainer(this);

		// We set the lov loader for report creation
		cadenzaDoc.setLovLoader(m_document);
		// Set the cadenza document associated
        this.m_document.setCadenzaDocument(cadenzaDoc);
	}
	
	@Override
	public void createDocumentFromPersonalDp(String token)
	{
	}

	/**
	 * Returns the same connection as getConnection, under its CPIConnection type.
	 */
	public CPIConnection getOccaConnection() {
		return _occaConnection;
	}

	@Override
	public XMLOutputHandler getOutputHandler()
	{
        // The handler is bound to whatever OMDocument is attached at call time, which may still be
        // null.
        return REFactory.getREFactory().createOutputHandler(m_document.getCadenzaDocument());
	}
	
	@Override
	public Node getRootNode()
	{
		// Goes through loadDocumentReportSpec, which always uses m_docID and REPORT output.
		return loadDocumentReportSpec(m_docID, 0); 
	}

	@Override
	public InputStream getPagesAsBlob(String pageNumber, String pageSize) 
	{
		XMLProvider xmlp = OccaReportEngineComAdapter.getXMLProviderInstance();
		InputStream pages = null;
		synchronized(_occaConnection)
		{
			// The pages arrive as a stream that the caller must close.
			pages = xmlp.getPages(this.getConnection(), this.getServerToken(), pageNumber, pageSize, true, true);
		}
		return pages;
	}
	

	@Override
	public boolean keepAlive() 
	{
        XMLProvider xmlp = OccaReportEngineComAdapter.getXMLProviderInstance();
        try
        {
            synchronized(_occaConnection)
            {
                // Returns false for an error reply or any exception, and true otherwise, so the
                // call itself never throws.
                if (xmlp.ping(this.getConnection(), this.getServerToken(), "PING").getError().isError())
                    return false;
            }
        }catch (Exception e) 
        {
            return false;
        }
        return true;
	}
	
    /**
     * The lighter output handler used when no OMDocument exists. Apart from the Handler callbacks,
     * only the prompt and track data handlers do work; every other sub-handler getter returns
     * null.
     */
    private class OutputHandler extends Handler implements XMLOutputHandler
    {
    	/**
    	 * Each OutputHandler owns one PromptHandler, so prompts raised during its load reach
    	 * handleDisplayPrompts.
    	 */
    	private final XMLPromptHandler promptHandler = new PromptHandler();
    	private OMTrackDataHandler tdcHdl = null;
        public OutputHandler()
        {
            super();
        }
        
        @Override
		public XMLLoadFactory getFactory() {
            return OccaDocumentComAdapter.this.getFactory();
        }
        
        @Override
		public XMLPromptHandler getPromptHandler() {
            return promptHandler;
        }
       
        @Override
		public XMLDataProviderHandler getDPHandler() {
            return null;
        }
      
        @Override
		public XMLReportSpecHandler getRSHandler() {
            return null;
        }
        
        @Override
		public XMLQueryHandler getQueryHandler() {
            return null;
        }
        
        @Override
		public XMLDocPropHandler getDocPropHandler() {
            return null;
        }
        
        @Override
		public XMLDrillRepHandler getDrillRepHandler() {
            return null;
        }
        
        @Override
		public XMLDataProviderContainer getDPContainer() {
            return null;
        }
        
        @Override
		public XMLDataSourceHandler getDataSourceHandler() {
            return null;
        }
        
        @Override
		public XMLRefreshStatusHandler getRefreshStatusHandler() {
        	return null;
        }
        
		public void addSecuredCommand(String cmd, String userName ) {
        }
            
        public XMLSecCmdHandler getDocSecCmdHandler() {
            return null;
        }
        
        @Override
		public XMLTrackDataHandler getTrackDataHandler() {
        	// Created on first request and cached. It is bound to the OMDocument obtained through
        	// getCadenzaDocumentEx with PROPERTIES output.
        	if( tdcHdl == null ) 
        		tdcHdl = new OMTrackDataHandler(m_document.getCadenzaDocumentEx(XMLOutputMode.PROPERTIES));
        		
        	return tdcHdl;
        }

        @Override
		public XMLCustomDataSourceHandler getCustomDataSourceHandler() {
        	return null;
        }
        
        @Override
        public XMLDataSourceParametersHandler getDSParameterHandler()  {
            return null;
        }
        
		@Override
		public XMLBackupInfoHandler getBackupInfoHandler() {
			return null;
		}        
    }
    
    /* Base handler forwarding the load callbacks to the enclosing adapter */
    private class Handler implements XMLHandler
    {

		public Handler() {
			super();
		}
    	
		/* (non-Javadoc)
		 * @see com.torvevia.wp.xml.XMLHandler#setDocumentToken(com.torvevia.wp.xml.XMLDocToken)
		 */
    	@Override
		public void setDocumentToken(XMLDocToken token) {
        	// The token goes through setServerToken, which keeps the report engine and the
        	// OMDocument in step.
        	OccaDocumentComAdapter.this.setServerToken(token.getToken());
    	}

         /**
         * An error occured during server loading
         * @param err
         */
    	@Override
        public void documentLoadingError( XMLError err )
        {
        	handleDocLoadError(err);
        }
        
         /**
         * Some warnings were produced by the document server loading
         * @param err
         */
    	@Override
        public void documentLoadingWarning( XMLError err )
        {
        	handleDocLoadWarning(err);
        }
         
        /**
         * The document is server loaded
         */
    	@Override
        public void documentLoaded(boolean completed)
        {
        	handleDocLoaded(completed);
        }

		@Override
		public int getLoadStatus() {
			return OccaDocumentComAdapter.this.getLoadStatus();
		}
    	
		@Override
		public void onStartLoad() {
		}
    	
		@Override
		public void onEndLoad() {
		}
    }
    
    /**
     * Receives prompt callbacks during loads. displayPrompts stores the lists and raises events
     * through handleDisplayPrompts, and resetPromptStatus returns status to 0.
     */
    private class PromptHandler extends Handler implements XMLPromptHandler
    {

		public PromptHandler() {
			super();
		}

        @Override
		public XMLLoadFactory getFactory() {
            return OccaDocumentComAdapter.this.getFactory();
        }
        
        @Override
		public XMLDataProviderContainer getDPContainer() {
            return null;
        }
        
        /**
         * @param contexts
         * @param prompts
         */
        @Override
		public void displayPrompts(Vector contexts, Vector prompts) {
            handleDisplayPrompts(contexts, prompts);
        }

        @Override
		public String getResponse() {
            // No response is supplied from here; answers are sent through setPrompts and
            // setContexts.
            return null;
        }
        
        @Override
		public String getDocumentToken() {
          	return OccaDocumentComAdapter.this.getServerToken();
        }

        @Override
		public void resetPromptStatus() {
 			// Writes the enclosing adapter's status field, which getLoadStatus and
 			// setNestedPrompts read.
 			status = 0;
		}
    }

}
