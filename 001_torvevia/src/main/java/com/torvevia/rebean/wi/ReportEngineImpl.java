/*
 * Acts as a report engine session that ties a communication adapter, an object-model session and a
 * per-user storage manager together to open, create, store and restore report documents. Callers
 * construct it with an adapter and then call init with a session ID. init sets up the storage
 * manager and number formats, and for OCCA sessions the server home provider; most other methods
 * rely on that state, and close tears it down again. Documents are opened or created through the
 * adapter, receive the current lifecycle listener and fire their open or new events. Storage
 * tokens are resolved back to documents through the storage manager, with a one-entry cache of the
 * latest document, and writeExternal and readExternal serialize the engine with matching field
 * order.
 */
package com.torvevia.rebean.wi;

import com.torvevia.boconfig.ClusterConfig;
import com.torvevia.log.Logger;
import com.torvevia.rebean.internal.util.LocaleUtil;
import com.torvevia.rebean.internal.util.storage.ClusterStorageManager;
import com.torvevia.rebean.internal.util.storage.IStorageManager;
import com.torvevia.rebean.internal.util.storage.InternalStorageException;
import com.torvevia.rebean.internal.xml.XmlUtilities;
import com.torvevia.rebean.util.IDocumentLifeCycleListener;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.internal.AbstractRebeanConnection;
import com.torvevia.rebean.wi.internal.OutputCacheEntries;
import com.torvevia.rebean.wi.internal.PlatformFontMapping;
import com.torvevia.rebean.wi.internal.XmlDocSpec;
import com.torvevia.rebean.wi.occa.OccaServerConnectionManager;
import com.torvevia.rebean.wi.occa.OccaServerHomeProvider;
import com.torvevia.rebean.wi.occa.OccaSessionID;
import com.torvevia.wp.cpi.CPIConstants;
import com.torvevia.wp.cpi.CPIUser;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGWILogType;
import com.torvevia.wp.om.OMDocI18n;
import com.torvevia.wp.om.OMObjectFormats;
import com.torvevia.wp.om.OMSession;
import com.torvevia.wp.xml.XMLError;
import com.torvevia.wp.xml.XMLParserFactory;
import com.crystaldecisions.enterprise.ocaframework.OCAFrameworkException;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.ASFTypes.UTF8StringHolder;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.CDZHomeOperations;

import java.io.ByteArrayInputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

/*
 *
 * The class <code>ReportEngineImpl</code> is one of the main entry points
 * through the Report Engine API.
 * <p>
 * This entry point provides the following services:
 * <li>Open or create a document
 * <li>Obtain available formats for number and currency
 * <li>Get versioning or internationalisation information
 */
public final class ReportEngineImpl
        implements Externalizable
{
    /**
     * Cluster configuration property read once in the static initializer; only a value of "true",
     * ignoring case, makes s_isDistributable true, because Boolean.valueOf returns false for null
     * or any other text.
     */
    private static final String DISTRIBUTABLE_KEY = "reportengine.distributable";

	/**
	 * Together with m_actualToken this forms a one-entry cache: getDocumentFromStorageToken
	 * returns this document without touching storage when asked for the same token, and
	 * setActualDocument or a successful retrieval replaces both.
	 */
	private DocumentInstanceImpl m_actualDocument = null;
	private String m_actualToken = null;
	private ReportEngineComAdapter m_comadapter = null;
	private IDocumentLifeCycleListener m_documentLifeCycleListener = null;
	private ArrayList m_docs = null;
	/**
	 * Volatile so that isReady, which takes no lock, sees the value written by the synchronized
	 * init and by close.
	 */
	private volatile boolean m_isReady = false; // indicate if the Report engine is ready
	
    /**
     * An empty string marks a closed or never-initialised engine; close checks for it to return
     * early, and init replaces it with the logon token or the session's toString.
     */
    private String _webiSessionID = "" ;

    private static boolean s_isDistributable = false;
    private static boolean s_isInitialized = false;

	private OMSession omSession;
	private OMObjectFormats m_objectFormats = new OMObjectFormats();
    /**
     * Stays null until init or readExternal assigns it, which is why getStorageTokenStackSize and
     * isStorageTokenValid throw IllegalStateException when it is missing.
     */
    private IStorageManager m_storageMgr;
    /**
     * Assigned only when init receives an OccaSessionID; preloadOutputCache depends on it to
     * obtain the document server home.
     */
    private OccaServerHomeProvider homeProvider;
  
    static
    {
    	// Static initializers run in textual order, so this block runs before m_logger below is
    	// assigned and must not log through it.
    	DBGMain.init(new DBGWILogType());
        REFactory.setDefaultFactory();
        REFactory.getREFactory().setTokenMode(1);
        OccaServerConnectionManager.setDefault();
        // Hard code default dpi value.
        CPIConstants.setDpi(96.0f);

        CPIConstants.setUnity(2);
    
        // Evaluated once per class load, so changing the cluster property later has no effect on
        // this flag.
        s_isDistributable = Boolean.valueOf(ClusterConfig.getInstanceForClient().getProperties().getProperty(DISTRIBUTABLE_KEY)).booleanValue();
    }
    
    /**
     * Externalizable requires a public no-argument constructor; it leaves the adapter and OM
     * session null until readExternal fills them.
     */
    public ReportEngineImpl()
    {
    }
    
    private static Logger m_logger=Logger.getInstance(com.torvevia.rebean.wi.ReportEngineImpl.class.getName());
    
    /**
     * Constructs a ReportEngine with a given REComAdapter
     * @param comAdapter
     */
    public ReportEngineImpl(ReportEngineComAdapter comAdapter)
    {
        // The adapter is given a back reference to this engine, so each adapter should serve one
        // engine at a time.
        this.m_comadapter = comAdapter;
        this.m_comadapter.setReportEngine(this);
        // The OM session starts with the JVM default locale until setLocale or init supplies one.
        this.omSession = new OMSession(Locale.getDefault());		
    }
    
    public IStorageManager getStorageManager(){
    	return m_storageMgr;
    }
    
    /**
     * @param objectType
     * @return The DefaultInputFormat of a specific ObjectType
     */
    public String getInputFormat(ObjectType objectType) {
        return m_objectFormats.getDefaultInputFormat(objectType);
    }
    
    public void close(boolean terminateSession) throws CommunicationException, ServerException, ConfigurationException{
        // An empty session ID means close already ran or init never did, so there is nothing to
        // free.
        if(_webiSessionID.equals("")){
        	return; // Session is already closed
        }
        if(!m_isReady)
        	return;
        // The OM session is freed before the storage release and the adapter close, and it is
        // freed even if those later steps fail.
        omSession.free();
        // Failures from releasing storage or closing the adapter session are logged and swallowed;
        // if release throws, the adapter close is skipped, but the engine is still marked closed
        // below.
        try{
        	m_storageMgr.release();
        	if(terminateSession)
        		m_comadapter.close(_webiSessionID);
        }catch(Exception e){
        	m_logger.error( "close error", e);
        }
        _webiSessionID = "";
        m_isReady = false;
    }
    
    public String getLocale(){
        return m_comadapter.getLocale();
    }
    
    public String getFormattingLocale(){
        return m_comadapter.getFormattingLocale();
    }

    public void setLocale(String locale){
    	// A null or empty locale leaves the OM session locale unchanged but is still forwarded to
    	// the adapter; a non-empty value is parsed with '_' as the separator.
    	if(locale != null && locale.length() > 0){
    		omSession.setLocale(LocaleUtil.getLocale(locale, '_'), false);
    	}
        m_comadapter.setLocale(locale);
    }
    
    public ArrayList getDocuments() {
        if (m_docs == null) {
        }
        return m_docs;
    }

    public static ArrayList getDocumentsFromXML(byte[] content){
        return null;
    }

    public void finish() {
    }
    
    public boolean isReady() {
        return this.m_isReady;
    }
    
    /**
     * Primes the cache used by getDocumentFromStorageToken, so a later lookup with sdkToken
     * returns doc directly.
     */
    public void setActualDocument(DocumentInstanceImpl doc,String sdkToken){
        m_actualDocument = doc;
        m_actualToken = sdkToken;
    }
    
    /**
     * Re-initialising a ready engine with the current session ID is a no-op, and the locale is not
     * applied in that case.
     */
    public synchronized void init(Object sessionID, String locale)
    throws CommunicationException, ConfigurationException, ServerException
    {
    	// When the engine is ready and CPIUtils.equals matches the new ID with the stored one, the
    	// call returns before touching the locale, storage or formats.
    	if( m_isReady && CPIUtils.equals(sessionID, _webiSessionID) ){
    		return;
    	}
    	
    	if(locale != null && locale.length() > 0){
    		omSession.setLocale(LocaleUtil.getLocale(locale, '_'), true);
    	}
    	String strUserReference;
        // For an OCCA session the logon token becomes the session ID and the user URI keys the
        // storage; any other object uses its toString for both.
        if (sessionID instanceof OccaSessionID)
        {
        	OccaSessionID occaSessionID = (OccaSessionID) sessionID;
        	_webiSessionID = occaSessionID.getLogonToken();
        	strUserReference = occaSessionID.getUserURI();
            assert homeProvider == null;
        	homeProvider = new OccaServerHomeProvider(occaSessionID.getSecuritySession(), getOMSession().getResources());
        }
        else
        {
        	_webiSessionID = sessionID.toString();
        	strUserReference = _webiSessionID;
        }
        // A fresh storage manager is created on every full init and replaces any earlier one,
        // keyed by the user reference with the "WID_" prefix.
        m_storageMgr = new ClusterStorageManager( strUserReference, false, false, 1, "WID_" );
    	//must be called after session is initialized
        m_objectFormats.init();
    	
        m_comadapter.setOrbDomain(null, sessionID, locale);
        // The ready flag is set last, so an exception in any earlier step leaves the engine not
        // ready even though _webiSessionID may already hold the new value.
        this.m_isReady = true;
    }
    
    public String getSessionID() {
    	return _webiSessionID;
    }
    
    public OMSession getOMSession()
    {
        return this.omSession;
    }

    public DocumentInstance openDocument(String docPartIdString, OpenDocumentParameters parameters) {
        DocumentInstanceImpl drw;
        // Goes through the corporate repository; openLocalDocument differs only by passing "local"
        // and no parameters.
        drw = (DocumentInstanceImpl)m_comadapter.openDocument(docPartIdString, "corporate", "cdzdocument", parameters);
        // The listener is attached before the event is fired so that it receives the open event.
        drw.setDocumentLifeCycleListener(m_documentLifeCycleListener);
        drw.fireOpenDocumentEvent();
        return drw;
    }

    public synchronized DocumentInstance getDocumentFromStorageToken(String token) {
        
        if(m_logger.isInfoEnabled()) m_logger.info("ReportEngine.getDocumentFromStorageToken called token:" + token);
        
        // Checks run in this order: null token, engine not ready, cache hit, then empty token, so
        // an empty token still hits the cache if setActualDocument stored an empty one.
        if (token == null)
        {
            throw (RuntimeException) REExceptionFactory.ARGUMENT_NULL
            .create(omSession.getResources(), "token", null).fillInStackTrace();
        }
        
        if ( !m_isReady )
    	{
			throw new IllegalStateException( "Attempted to retrieve document from a closed ReportEngine" );
    	}
        
        if (m_actualToken != null && token.equals(m_actualToken)) {
            if(m_logger.isDebugEnabled()) m_logger.debug("ReportEngine.getDocumentFromStorageToken returns actual doc"); 
        	return m_actualDocument;
        }
        
        if (token.length() == 0)
        {
            throw (RuntimeException) REExceptionFactory
            .createIllegalArgumentException(omSession.getResources(), 
                                            "token", 
                                            "sdk_ENGINE_TOKEN", 
                                            null)
            .fillInStackTrace();
        }
        
        DocumentInstanceImpl document = null;

        try
        {
            // InternalStorageException is caught before the generic Exception clause so that its
            // type code can choose a more specific error.
            document = (DocumentInstanceImpl) m_storageMgr.retrieveObject(token); 
        }
        catch (InternalStorageException ise)
        {
            if(m_logger.isErrorEnabled()) m_logger.error("getDocumentFromStorageToken Fail (ISE Exception) with token:" + token);

            // Type 1 maps to the malformed-token error, type 2 to the obsolete-token error, and
            // every other type to the generic storage failure.
            if (ise.getType() == 1)
            {
                throw (RuntimeException) REExceptionFactory
                .STORAGE_GET_FROM_MALFORMED.create(omSession.getResources(), 
                                                   "token", 
                                                   token, 
                                                   ise).fillInStackTrace();
            }
            else if (ise.getType() == 2)
            {
                throw (RuntimeException) REExceptionFactory
                .STORAGE_GET_FROM_OBSOLETE.create(omSession.getResources(), 
                                                  "token", 
                                                  token, 
                                                  ise).fillInStackTrace();
            }
            else
            {
                throw (RuntimeException) REExceptionFactory
                .STORAGE_GET_FROM_FAIL.create(omSession.getResources(), 
                                           "token", 
                                           token, 
                                           ise).fillInStackTrace();
            }
        }
        catch (Exception e)
        {
            if(m_logger.isErrorEnabled()) m_logger.error("getDocumentFromStorageToken Fail (System Exception:" +e.getMessage() + ") with token:" + token);
            throw (RuntimeException) REExceptionFactory
            .STORAGE_GET_FROM_FAIL.create(omSession.getResources(), 
                                          "token", 
                                          token, 
                                          e).fillInStackTrace();
        }
        
        // A retrieval that neither throws nor returns an object is reported as the same generic
        // storage failure, with no cause attached.
        if (document == null)
        {
            throw (RuntimeException) REExceptionFactory
            .STORAGE_GET_FROM_FAIL.create(omSession.getResources(), 
                                          "token", 
                                          token, 
                                          null).fillInStackTrace();
        }

        try
        {
            // The restored document is reattached to this engine and the current listener before
            // its server state is loaded, and the cache fields are updated only after loading
            // succeeds.
            document.setReportEngine(this);

            document.setDocumentLifeCycleListener(m_documentLifeCycleListener);		
            document.loadServerState();
            document.setSDKToken(token);
            m_actualToken = token;
            m_actualDocument = document;
            return document;
        }
        catch (ServerException e) 
        {
        	// ServerException is rethrown unchanged; only for code "WIS 30600" is the token first
        	// removed from storage, so later lookups of it no longer find the stored document.
        	if( null != m_storageMgr && e.getCode().equals("WIS 30600"))
        		m_storageMgr.remove(token);
        	throw e;
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory
            .STORAGE_GET_FROM_FAIL.create(omSession.getResources(), 
                                          "token", 
                                          token, 
                                          e).fillInStackTrace();
        }
    }
   
	/**
	 * Retrieves a DocumentInstance object from a previously created COM based Publishing token (JIF)
	 * Not implemented
	 * @return null
	 * @param token COM string token.
	 */
    public synchronized DocumentInstance getDocumentFromCOMToken(String token) {
    
        // Only the null check is enforced; any non-null token yields null.
        if (token == null)
        {
            throw (RuntimeException) REExceptionFactory
                    .ARGUMENT_NULL.create(omSession.getResources(), "token", null).fillInStackTrace();
        }

        return null;

    }
    
    /*
     *	Interface parameter not supported
     */
    public DocumentInstance newDocument(){
    	return null;
    }

    public DocumentInstance newDocument(String desktoptype, NewDocumentParameters parameters) 
        throws ServerException, CommunicationException, ConfigurationException

    {
        DocumentInstanceImpl drw;
        drw = (DocumentInstanceImpl)m_comadapter.newDocument(desktoptype, parameters);
        drw.setDocumentLifeCycleListener(m_documentLifeCycleListener);
        drw.fireNewDocumentEvent();
        return drw;
    }

    /**
     * Retrieves the list of server side supported font files names
     */
    public String[] getInstalledFontNames(){
        return PlatformFontMapping.getInstance().getServerNames(); 
    }

	public synchronized FontMapping[] getInstalledFontNames(PlatformType platform)
    {
        if (platform == null)
        {
            throw (RuntimeException) REExceptionFactory
            .ARGUMENT_NULL.create(omSession.getResources(), "platform", null)
                    .fillInStackTrace();
        }

        // Mappings are cached per platform in the shared PlatformFontMapping instance, so the
        // server is contacted only when that cache is empty.
        FontMapping[] fontMappings = PlatformFontMapping.getInstance().getMappings(platform);
        
        if(fontMappings==null || fontMappings.length==0){
            //if font not cached , contact server to retrieve them
            if(m_actualDocument!=null){//retrieve font file names from a connected cdz connection
                AbstractRebeanConnection connection=m_actualDocument.getComAdapter().getConnection();
                PlatformFontMapping.getInstance().addFonts(connection,platform,omSession);
                fontMappings=PlatformFontMapping.getInstance().getMappings(platform);
            }
            
            // Guarantees a non-null result: a missing mapping becomes an empty array rather than
            // null.
            if(fontMappings==null){
                fontMappings = new FontMapping[0];
        	}
        }
        return fontMappings;
    }
    /**
     * @return Version of the Report Engine
     */
    public String getVersion() {
        return m_comadapter.getVersion();
    }
    
    public synchronized String createServerInstance() throws CommunicationException {
        // Uses the current session ID, which is the empty string after close or before init.
        return m_comadapter.getServerInstance(_webiSessionID);
    }

    public synchronized String createServerInstance(int tier) throws CommunicationException {
        return m_comadapter.getServerInstance(_webiSessionID, tier);
    }
       
    public synchronized OMObjectFormats getObjectFormats() {
        return m_objectFormats;
    }

    /**
     * @return the number formats for a given object type
     */
    public synchronized FormatNumber[] getFormatNumbers(FormatNumberType objectType) {
        return m_objectFormats.getFormatNumbers(objectType);
    }
    /**
     * @param objectType
     * @return The DefaultNumberFormat of a specific ObjectType
     */
    public synchronized FormatNumber getDefaultFormatNumber(FormatNumberType objectType)
    {
        return m_objectFormats.getDefaultFormatNumber(objectType);
    }
    
    public void setDocumentLifeCycleListener(IDocumentLifeCycleListener listener){
    	m_documentLifeCycleListener = listener;
    }
    
    /**
	 * Returns Background skins of a specific element type
	 * @param skinReportElementType
	 */
    public Skin[] getBackgroundSkins(SkinReportElementType skinReportElementType) {
		Skin[] skins = null;
    	// Values 0 to 3 select the cell, block, section or report defaults; any other value, or a
    	// missing default list, returns null.
    	switch (skinReportElementType.value())
    	{
    	case 0:
        	if ( (skins = REFactory.getREFactory().getCPIResources().getDefaultCellSkins()) != null )
        		skins = skins.clone();
    		break;
    	case 1:
        	if ( (skins = REFactory.getREFactory().getCPIResources().getDefaultBlockSkins()) != null )
        		skins = skins.clone();
            break;
    	case 2:
        	if ( (skins = REFactory.getREFactory().getCPIResources().getDefaultSectionSkins()) != null )
        		skins = skins.clone();
    		break;
    	case 3:
        	if ( (skins = REFactory.getREFactory().getCPIResources().getDefaultReportSkins()) != null )
        		skins = skins.clone();
    		break;
    	default:
    		break;
    	}
		return skins;
    }

    public int getStorageTokenStackSize(){
    	// close does not reset the storage manager, so after close this still delegates rather
    	// than throwing.
    	if(m_storageMgr!=null)
    		return m_storageMgr.getStorageTokenMaxStackSize();
    	else{
    		m_logger.error( "Null StorageManager!");
    		throw new IllegalStateException();
    	}
    }

    public boolean isStorageTokenValid(String token){
    	if(m_storageMgr!=null)
    		return m_storageMgr.isStorageTokenValid(token);
    	else{
    		m_logger.error( "Null StorageManager!");
    		throw new IllegalStateException();
    	}
    }

	/**
	 * Fields must be read in exactly the order writeExternal writes them; omSession comes last in
	 * both methods, and homeProvider is not part of the stream.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        this.m_actualDocument = (DocumentInstanceImpl) in.readObject();
        this.m_comadapter = (ReportEngineComAdapter) in.readObject();
        this.m_docs = (ArrayList) in.readObject();
        this.m_isReady = in.readBoolean();
        this._webiSessionID = (String) in.readObject();
        this.m_objectFormats = (OMObjectFormats) in.readObject();
        this.m_actualToken = (String) in.readObject();
        this.m_storageMgr = (IStorageManager) in.readObject();    

        this.m_documentLifeCycleListener = (IDocumentLifeCycleListener) in.readObject();

        // reattach this engine to the restored objects
        this.m_comadapter.setReportEngine(this);
        if (this.m_actualDocument != null)
        {
            this.m_actualDocument.setReportEngine(this);
            this.m_actualDocument.setDocumentLifeCycleListener(this.m_documentLifeCycleListener);
        }
        this.omSession = (OMSession) in.readObject();
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(this.m_actualDocument);
        out.writeObject(this.m_comadapter);
        out.writeObject(this.m_docs);
        out.writeBoolean(this.m_isReady);	    
        out.writeObject(this._webiSessionID);
        out.writeObject(this.m_objectFormats);
        out.writeObject(this.m_actualToken);
        out.writeObject(this.m_storageMgr);

        out.writeObject(this.m_documentLifeCycleListener);
        out.writeObject(this.omSession);
    }

    // Sends the given output cache entries to the document server for preloading
    public void preloadOutputCache(int idDoc, String idDocType, OutputCacheEntry[] outputCacheEntries)
    {
        // Validation happens before any server contact, so a null or invalid entry array throws
        // without using homeProvider.
        if (outputCacheEntries == null)
        {
            throw (RuntimeException) REExceptionFactory.ARGUMENT_NULL.create(omSession.getResources(), "cacheEntries", null).fillInStackTrace();
        }
        if (!OutputCacheEntries.isValid(outputCacheEntries))
        {
        	throw (RuntimeException) REExceptionFactory.INVALID_OUTPUTCACHE_ENTRY.create(omSession.getResources(), "cacheEntries", null).fillInStackTrace();
        }
        
        try {
            assert homeProvider != null;
            // homeProvider is chosen per document type; it exists only after init received an
            // OccaSessionID.
            CDZHomeOperations cdzHome = homeProvider.getHome(idDocType);
            final CPIUser user = new CPIUser(null, getSessionID(), getLocale(), "REBEAN", CPIUser.class.getPackage()
                    .getSpecificationVersion(), System.getProperty("os.name"), System.getProperty("user.name"), System
                    .getProperty("java.version"), "1.0.0", "major");
            
            // Builds the caller context as a USERINFO element whose WEBISESSIONID attribute
            // carries the session ID and whose body is the user's XML.
            StringBuffer contextBuffer = new StringBuffer();

            contextBuffer.append("<USERINFO WEBISESSIONID=\"");
            contextBuffer.append(getSessionID());
            contextBuffer.append("\">");
            contextBuffer.append(user.getUserInfoAsXML());
            contextBuffer.append("</USERINFO>");
            
            UTF8StringHolder cdzInfo = new UTF8StringHolder();
            
            // Sends three UTF-8 byte arrays: the context, a corporate document spec whose ID is
            // idDoc as decimal text (42 becomes "42"), and the serialized cache entries; the
            // server's reply XML is written into cdzInfo.
            cdzHome.preloadCache(contextBuffer.toString().getBytes("UTF-8"), 
                                 XmlUtilities.toString(new XmlDocSpec("corporate", Integer.toString(idDoc), "cdzdocument", null)).getBytes("UTF-8"),
                                 XmlUtilities.toString(new OutputCacheEntries(outputCacheEntries)).getBytes("UTF-8"),
                                 false,
                                 cdzInfo);
            ByteArrayInputStream xml = new ByteArrayInputStream(cdzInfo.value);
            // The reply is parsed and any error it reports is turned into a ServerException for
            // the caller.
            XMLError error = XMLParserFactory.getInstance().getParser().parse(xml).getError();
            if (error != null && error.isError())
                throw REFactory.getREFactory().createServerException(error, new OMDocI18n(omSession));
        }
        catch (ServerException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING
                .create(omSession.getResources(), null, e).fillInStackTrace();
        }
        catch (OCAFrameworkException e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER
                .create(omSession.getResources(), null, e).fillInStackTrace();
        }
        catch (RuntimeException e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER
                .create(omSession.getResources(), null, e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER
                .create(omSession.getResources(), null, e).fillInStackTrace();
        }
    }
    
    
    public DocumentInstance openLocalDocument(String docPartIdString) {
        DocumentInstanceImpl drw;
        // Same flow as openDocument: the listener is attached before the open event fires, and the
        // current document cache is not updated.
        drw = (DocumentInstanceImpl)m_comadapter.openDocument(docPartIdString, "local", "cdzdocument", null);
        drw.setDocumentLifeCycleListener(m_documentLifeCycleListener);
        drw.fireOpenDocumentEvent();
        return drw;
    }
    
    
}
