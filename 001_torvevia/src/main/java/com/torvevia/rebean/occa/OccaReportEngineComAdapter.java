/*
 * Connects a report engine to server-side document sessions and keeps the state those sessions
 * share. setOrbDomain supplies the session ID and user locale, and setReportEngine supplies the
 * engine. Both must be set before openDocument or newDocument, because createCadenzaSession throws
 * IllegalStateException without a session and reads the engine's OMSession. Each open goes through
 * initNewCadenzaSession and createCadenzaSession, which parse the server's reply for locale and
 * object formats; the connection is then wrapped in an OccaDocumentComAdapter and a
 * DocumentInstanceImpl. The lifecycle callbacks add and remove document connections in
 * m_unclosedSessions, and close drains that set.
 */
package com.torvevia.rebean.occa;

import com.torvevia.log.Logger;
import com.torvevia.rebean.internal.util.LocaleUtil;
import com.torvevia.rebean.util.IDocumentLifeCycleListener;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.CommunicationException;
import com.torvevia.rebean.wi.ConfigurationException;
import com.torvevia.rebean.wi.DocumentComAdapter;
import com.torvevia.rebean.wi.DocumentInstance;
import com.torvevia.rebean.wi.DocumentInstanceImpl;
import com.torvevia.rebean.wi.MultilingualOptions;
import com.torvevia.rebean.wi.NewDocumentParameters;
import com.torvevia.rebean.wi.OpenDocumentParameters;
import com.torvevia.rebean.wi.REException;
import com.torvevia.rebean.wi.REFactory;
import com.torvevia.rebean.wi.ReportEngine;
import com.torvevia.rebean.wi.ReportEngineComAdapter;
import com.torvevia.rebean.wi.ReportEngineImpl;
import com.torvevia.rebean.wi.ServerException;
import com.torvevia.rebean.wi.internal.AbstractRebeanConnection;
import com.torvevia.rebean.wi.internal.AbstractServerConnectionManager;
import com.torvevia.rebean.wi.occa.OccaDocumentComAdapter;
import com.torvevia.rebean.wi.occa.OccaSessionID;
import com.torvevia.wp.cpi.CPIFont;
import com.torvevia.wp.cpi.CPIResLoader;
import com.torvevia.wp.cpi.CPIResources;
import com.torvevia.wp.om.OMCustomSortInfo;
import com.torvevia.wp.om.OMDataSource;
import com.torvevia.wp.om.OMDefaultDateTimeFormatNumber;
import com.torvevia.wp.om.OMFormatNumber;
import com.torvevia.wp.om.OMLov;
import com.torvevia.wp.om.OMObjectFormats;
import com.torvevia.wp.om.OMSession;
import com.torvevia.wp.xml.XMLDocToken;
import com.torvevia.wp.xml.XMLDocument;
import com.torvevia.wp.xml.XMLError;
import com.torvevia.wp.xml.XMLProvider;
import com.torvevia.wp.xml.XMLServerConfiguration;
import com.torvevia.wp.xml.XMLServerConfigurationHandler;
import com.torvevia.wp.xml.XMLSessionHandler;
import com.torvevia.wp.xml.XMLWalker;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The communication adapter for the OCC+.
 * <br>
 */
public class OccaReportEngineComAdapter implements ReportEngineComAdapter, XMLServerConfigurationHandler,
		XMLSessionHandler, Externalizable, IDocumentLifeCycleListener
        
{
	/**
	 * Supplies the OMSession, the shared object formats and the readiness flag. writeExternal does
	 * not serialize it, so after deserialization it must be set again through setReportEngine.
	 */
	private ReportEngineImpl	m_reportEngine;					// associated report engine	

	/**
	 * 0 after documentLoaded(true) and 1 after documentLoadingError; getLoadStatus returns it.
	 */
	private int					m_status					= 0;
	/**
	 * Locale string in the form lang[_country[_variant]], parsed by getLocale; null means the JVM
	 * default locale.
	 */
	private String				m_locale					= null;	// user locale

	/**
	 * Comes from the server's USERLOCALE attribute, or from the language of m_locale when that
	 * attribute is empty; each new document adapter receives it through setLanguage.
	 */
	private String				m_serverLanguage			= null;	// user language
	/**
	 * Holds the USERCONTENTLOCALE attribute of the last parsed session; it is not serialized.
	 */
	private String				m_formattingLocale;							// server feedback of formatting
	// locale used for server document

	private OccaSessionID		m_occaSession				= null;

	/**
	 * Guards the static doneInit and m_version, which all adapters in the class loader share.
	 */
	private static Object		s_lock						= new Object();
	/**
	 * Static, so the first-time resource and server-configuration setup runs once per class loader
	 * rather than once per adapter.
	 */
	private static boolean		doneInit;

	/**
	 * Once true, later sessions no longer copy default formats into the report engine's object
	 * formats. Only the per-document formats still receive them.
	 */
	private boolean				haveObjectFormats;						// indicates if we received the
	// object formats from the server

	/**
	 * Default version number, used until a real version is known.
	 */
	private static final String	DEFAULT_VERSION				= "12.0";
	
	/**
	 * Static and shared by every adapter. setAbout, getVersion and readExternal all overwrite it.
	 */
	private static String m_version = DEFAULT_VERSION;

	/**
	 * Connections of documents opened while the engine was ready; every access synchronizes on the
	 * set itself.
	 */
	private Set					m_unclosedSessions			= new HashSet();	
	private static Logger m_logger = Logger.getInstance(OccaReportEngineComAdapter.class.getName());
	
 	/**
 	 * Category keys passed to the object-format tables, chosen from the CATEGORY attribute in
 	 * parseReturnSession.
 	 */
 	private static final String FNUMBER = "fNUMBER";

    private static final String FDATE_TIME = "fDATE_TIME";

    private static final String FBOOLEAN = "fBOOLEAN";

    private static final String FCURRENCY = "fCURRENCY";

    private static final String FPERCENT = "fPERCENT";

	/**
	 * Externalizable needs a public no-arg constructor; all state comes from setters or from
	 * readExternal.
	 */
	public OccaReportEngineComAdapter()
	{
		
	}

	/**
	 * default serialz method.
	 * 
	 * @param p_in
	 *            input stream
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public void readExternal(ObjectInput p_in) throws IOException, ClassNotFoundException
	{
		// Fields are read in exactly the order writeExternal writes them, so a change to one
		// method must be made in the other.
		m_status = p_in.readInt();
		m_locale = (String) p_in.readObject();
		m_serverLanguage = (String) p_in.readObject();
		m_occaSession = (OccaSessionID) p_in.readObject();
		haveObjectFormats = p_in.readBoolean();
		// Assigns a static field, so deserializing any adapter changes the version every adapter
		// reports.
		m_version = (String) p_in.readObject();
		m_unclosedSessions = (Set) p_in.readObject();
	}

	/*
* (non-Javadoc)
*
* @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
*/
	public void writeExternal(ObjectOutput p_out) throws IOException
	{
		// Order must match readExternal field for field; m_reportEngine and m_formattingLocale are
		// not written.
		p_out.writeInt(m_status);
		p_out.writeObject(m_locale);
		p_out.writeObject(m_serverLanguage);
		p_out.writeObject(m_occaSession);
		p_out.writeBoolean(haveObjectFormats);
		p_out.writeObject(m_version);
		p_out.writeObject(m_unclosedSessions);
	}

	/*
* (non-Javadoc)
*
* @see com.torvevia.rebean.wi.ReportEngineComAdapter#setReportEngine(com.torvevia.rebean.wi.ReportEngineImpl)
*/
	public synchronized void setReportEngine(ReportEngineImpl p_reportEngine)
	{
		// Must run before any document is opened: session creation, format parsing and
		// notifyOpenDocument all dereference this engine.
		m_reportEngine = p_reportEngine;
	}

	/*
* (non-Javadoc)
*
* @see com.torvevia.rebean.wi.ReportEngineComAdapter#openDocument(java.lang.String,
*      java.lang.String, java.lang.String,
*      OpenDocumentParameters)
*/
	public DocumentInstance openDocument(String p_instanceID, String p_instanceName,
			String p_userName, OpenDocumentParameters p_openDocumentParameters) throws ServerException,
			CommunicationException, NumberFormatException
	{
		AbstractRebeanConnection l_conn = null;
		OccaDocumentComAdapter l_comAdapter = null;

		boolean isForScheduling = false;
		MultilingualOptions mulitlingualOptions = null;
		DocumentInstanceImpl l_docInstance = null;
		Properties propSet= null;
		// Parsed before any session exists, so a non-numeric ID such as "abc" throws
		// NumberFormatException without opening a connection, while "42" gives 42.
		int instanceID = Integer.parseInt(p_instanceID);
	
		// With null parameters the document is not for scheduling and has no multilingual options
		// or properties, so createCadenzaSession leaves localization enabled.
		if (p_openDocumentParameters != null)
		{
			isForScheduling = p_openDocumentParameters.isForScheduling();
			mulitlingualOptions = p_openDocumentParameters.getMultilingualOptions();
			propSet = p_openDocumentParameters.getProperties(); 
		}

		// A fresh format table for this document only; parseReturnSession fills it with the
		// server's default formats.
		OMObjectFormats l_ofs = new OMObjectFormats();
		// Outside the try because no document instance exists yet; createCadenzaSession closes its
		// own connection on a server error or a bad protocol.
		l_conn = initNewCadenzaSession(instanceID, isForScheduling, mulitlingualOptions, l_ofs, propSet);		
		
		
		try
		{
			// Once l_docInstance is assigned, any unchecked failure below closes it before
			// rethrowing.
			l_comAdapter = new OccaDocumentComAdapter(l_conn);
			l_docInstance = new DocumentInstanceImpl(l_comAdapter, m_reportEngine, l_ofs);
			// The back-link must be set before openDocument so the adapter can reach its instance
			// during the load.
			l_comAdapter.setDocumentInstance(l_docInstance);

			// The language must be set before the document is opened, so the server-derived
			// language applies to the loaded document.
			l_comAdapter.setLanguage(m_serverLanguage);
			if (m_logger.isDebugEnabled())
			    m_logger.debug("Done init work, now opening document...");			
			l_comAdapter.openDocument(p_instanceID, p_instanceName, p_userName,
					p_openDocumentParameters);			
		}
		catch (RuntimeException p_e)
		{
			// Null when the adapter or instance constructor itself failed, leaving nothing to
			// close.
			if (l_docInstance != null)
			    l_docInstance.closeDocument();

			// The original exception is rethrown unchanged after clean-up.
			throw p_e;
		}
		catch (Error e)
		{
			if (l_docInstance != null)
			    l_docInstance.closeDocument();

			throw e;
		}

		return l_docInstance;
	}

	/*
* (non-Javadoc)
*
* @see com.torvevia.rebean.wi.ReportEngineComAdapter#close(java.lang.String)
*/
	public synchronized void close(String p_sessionID) throws CommunicationException,
			ServerException, ConfigurationException
	{
		// p_sessionID is not used. Without a session no connection can have been created, so there
		// is nothing to close.
		if (m_occaSession == null)
		{
			m_logger.warn("Closing while nothing has been instantiated");
			return;
		}

		XMLProvider l_xmlProvider = getXMLProviderInstance();

		// Locks the same object as the notify methods, so no connection is added or removed during
		// the iteration.
		synchronized (m_unclosedSessions)
		{
			for (Iterator l_it = m_unclosedSessions.iterator(); l_it.hasNext();)
			{
				Object l_obj = l_it.next();

				if (l_obj != null)
				{
					AbstractRebeanConnection l_conn = (AbstractRebeanConnection) l_obj;

					try
					{
						// Failures in the server-side close are swallowed so the remaining
						// connections are still processed.
						l_xmlProvider.closeInstance(l_conn);
					}
					catch (Exception p_e)
					{
						// ignore exceptions when closing engine
					}
					finally
					{
						// In finally, so the local connection is closed even when the server-side
						// close throws.
						l_conn.close();
					}
				}
			}

			// Cleared after the loop; a second close finds an empty set.
			m_unclosedSessions.clear();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torvevia.rebean.wi.ReportEngineComAdapter#newDocument(java.lang.String,
	 *      NewDocumentParameters)
	 */
	public DocumentInstance newDocument(String p_dataSourceID, NewDocumentParameters p_doc)
			throws ServerException, CommunicationException, ConfigurationException
	{
		AbstractRebeanConnection l_conn = null;
		OccaDocumentComAdapter l_comAdapter;
		DocumentInstanceImpl l_docInstance;
		OMObjectFormats l_ofs = new OMObjectFormats();
		MultilingualOptions multiLingualOptions = null;
		Properties propSet = null;
		// The universe ID is derived from the data source ID before any session is opened.
		String uNiverseID = OMDataSource.getUniverseIDFromDSID(p_dataSourceID);		

		if (p_doc != null)
		{
			multiLingualOptions = p_doc.getMultilingualOptions();
			propSet = p_doc.getProperties(); 			
		}

		// -1 means no existing instance, and a new document is never for scheduling.
		l_conn = initNewCadenzaSession(-1, false, multiLingualOptions, l_ofs, propSet);

		l_comAdapter = new OccaDocumentComAdapter(l_conn);
		l_docInstance = new DocumentInstanceImpl(l_comAdapter, m_reportEngine, l_ofs);
		l_comAdapter.setDocumentInstance(l_docInstance);

		l_comAdapter.setLanguage(m_serverLanguage);
		try
		{
			// Only document creation is guarded. The instance already exists at this point, so
			// closeDocument needs no null check.
			l_comAdapter.createDocument(uNiverseID);
		}
		catch (RuntimeException p_e)
		{
			l_docInstance.closeDocument();

			throw p_e;
		}
		catch (Error e)
		{
			l_docInstance.closeDocument();

			throw e;
		}
		
		return l_docInstance;
	}

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.ReportEngineComAdapter#getLocale()
     */
    public String getLocale()
    {
        return m_locale;
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.ReportEngineComAdapter#setLocale(java.lang.String)
     */
    public void setLocale(String p_locale)
    {
        m_locale = p_locale;
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.ReportEngineComAdapter#getDocumentFromCOMToken(java.lang.String)
     */
    public DocumentInstance getDocumentFromCOMToken(String comToken)
    {
        // Always returns null; no document is looked up by token.
        return null;
    }

	/**
	 * init stuff with resources
	 */
	private void initResources()
	{
		try
		{
		    // The loader and resources are installed on the factory before init, which receives
		    // the parsed user locale.
		    CPIResLoader resLoader = new CPIResLoader(ReportEngineImpl.class, "icons/");
		    REFactory.getREFactory().setLoader(resLoader);

		    ResourceBundle rb = ResourceBundle.getBundle("com.torvevia.rebean.wi.ReportEngineConfig");
		    CPIResources res = new CPIResources(null, rb);
		    REFactory.getREFactory().setCPIResources(res);

		    // A null m_locale resolves to the JVM default locale.
		    Locale l = getLocale(m_locale);
		    REFactory.getREFactory().init(l);
		}
		catch (Exception e)
		{
			// Failures are only logged, so session creation continues even when resources could
			// not be initialized.
			m_logger.error("OccaReportEngineComAdapter.initResources: Could not initialize", e);
		}
	}

	/**
	 * retrieves the version
	 * 
	 * @return a String containing the version
	 */
	public String getVersion()
	{
	    // The package version is looked up only while the default "12.0" is still in place. If the
	    // package declares no implementation version, the default stays and the lookup repeats on
	    // every call.
	    if (DEFAULT_VERSION.equals(m_version))
	    {
		    synchronized(s_lock)
		    {
		    	// use the package implementation version, if available
				String version = ReportEngine.class.getPackage().getImplementationVersion();
				if (version != null && version.length() > 0)
				{
			        m_version = version;
				}
		    }
	    }
		return m_version;
	}

	/**
	 * Helper function for making document calls to Cadenza
	 * 
	 * @param p_instanceID -
	 *            the id of the document instance to work on.
	 * @param p_doInit -
	 *            OCC+ Specific - whether to perform resource initalization.
	 * @param p_isForScheduling -
	 *            indicates if the instance for scheduling context
	 * @param p_multilingualOptions
	 * @param p_ofs
	 * @param propSet            
	 * @return - the connection to the initialized instance. The session
	 *         response has already been error checked and its protocol
	 *         verified.
	 */
	protected AbstractRebeanConnection createCadenzaSession(int p_instanceID, boolean p_doInit,
			boolean p_isForScheduling, MultilingualOptions p_multilingualOptions,
			OMObjectFormats p_ofs, Properties propSet)
	{
		// Init resources for OCC
		if (p_doInit)
		    initResources();

		AbstractRebeanConnection l_conn = null;

		// setOrbDomain must have supplied a session first.
		if (m_occaSession == null)
		{
			throw new IllegalStateException();
		}

		OMSession l_session = m_reportEngine.getOMSession();

		AbstractServerConnectionManager l_csm = AbstractServerConnectionManager.getInstance();
		// The connection is bound to the session ID, the instance ID (-1 for a new document) and
		// the engine's OMSession.
		l_conn = l_csm.createConnection(m_occaSession, p_instanceID, l_session, p_isForScheduling);

		XMLProvider xmlProvider = getXMLProviderInstance();
		// Without multilingual options, localization stays enabled and no document format locale
		// is sent.
		boolean enableLocalization = true;
		String documentFormatLocale = null;
							
		if (p_multilingualOptions != null)
		{
		    enableLocalization = p_multilingualOptions.isMultilingualEnabled();
		    documentFormatLocale = p_multilingualOptions.getLocale();
		}
		
		//put in the propery set for instance now
		XMLDocument l_res = xmlProvider.initInstance(l_conn, m_locale, enableLocalization, documentFormatLocale, p_isForScheduling,  propSet);
		
		
		// On a server error the connection is closed first; documentLoadingError then sets status
		// 1 and throws, so the protocol check is never reached.
		XMLError err = l_res.getError();
		if (err.isError())
		{
			l_conn.close();
			documentLoadingError(err);
		}

		// A reply with an unrecognized protocol closes the connection and fails with
		// INVALID_SERVER_PROTOCOL_VERSION.
		if (!l_res.isValidProtocol())
		{
			l_conn.close();
			throw (REException) REExceptionFactory.INVALID_SERVER_PROTOCOL_VERSION.create(
					l_session.getResources(), null);
		}

		if (m_logger.isDebugEnabled())
		{
		    m_logger.debug("OccaReportEngineComAdapter.initNewCadenzaSession: Loading Done");
		}

		// protect against concurrent session initialization
		synchronized (this)
		{
			// the session certainly needs to pickup object formats
			// but if we previously got them and it is not the first instance
			// being loaded we will have new/changed document formats as well
			boolean pickupDocFormats = !haveObjectFormats;
			// Parsing holds the adapter lock, so reading haveObjectFormats and setting it in
			// parseReturnSession happen atomically. Only the first parse also copies default
			// formats into the report engine.
			if (!parseReturnSession(l_res, pickupDocFormats, p_ofs))
			{
				throw (RuntimeException) REExceptionFactory.SESSION_INIT_FAIL.create(
						l_session.getResources(), null, null).fillInStackTrace();
			}

			// The engine's OMSession holds a single function dictionary, which is loaded only if
			// it is not yet loaded or is marked dirty.
			if (!l_session.getFunctionDict().isLoaded() || l_session.getFunctionDict().isDirty())
			    l_session.getFunctionDict().load(xmlProvider, l_conn);
		}

		if (p_doInit)
		{
		    // Server configuration loads only on the first initialization, with this adapter as
		    // the XMLServerConfigurationHandler that receives its callbacks.
		    XMLServerConfiguration.load(xmlProvider, l_conn, this, null);
		}
		
		return l_conn;
	}


	/**
	 * Performs initialization of state to be shared between opened document
	 * instances.
	 * 
	 * @param p_instanceId -
	 *            the ID of the document instance to work with.
	 * @param p_isForScheduling            
	 * @param p_multilingualOptions
	 * @param p_ofs -
	 *            an instance of OMObjectFormats to place the session data
	 *            obtained from Cadenza.
	 * @param propSet            
	 * @throws CommunicationException
	 * @throws ConfigurationException
	 * @throws ServerException
	 */
	private AbstractRebeanConnection initNewCadenzaSession(int p_instanceId, boolean p_isForScheduling, MultilingualOptions p_multilingualOptions, OMObjectFormats p_ofs,Properties propSet )
			throws CommunicationException, ConfigurationException, ServerException
	{
		AbstractRebeanConnection l_conn = null;
		
	    // The first caller initializes under s_lock while concurrent callers wait. doneInit is set
	    // only after createCadenzaSession returns, so if it throws, the next call retries the full
	    // initialization.
	    synchronized (s_lock)
	    {
	    	if (!doneInit)
	    	{
	    		l_conn = createCadenzaSession(p_instanceId, true, p_isForScheduling, p_multilingualOptions,
						p_ofs, propSet);
				doneInit = true;
				return l_conn;
	    	}
	    }

		// Later calls run outside s_lock, so sessions for different documents can be created
		// concurrently.
		l_conn = createCadenzaSession(p_instanceId, false, p_isForScheduling, p_multilingualOptions,
				p_ofs, propSet);

		return l_conn;
	}

    /**
     * Parses a locale string of the form lang[_country[_variant]].
     */
    private static Locale getLocale(String p_localeStr) 
    {
		Locale l = null;
		
		// Worked cases: "fr" gives (fr, ""), "en_US" gives (en, US), "en_US_POSIX" gives (en, US,
		// POSIX), "en_" gives (en, ""), "en_US_" gives (en, US) and "_US" gives ("", US).
		if (p_localeStr == null)
		    l = Locale.getDefault();
		else
		{	
		    int ilang = p_localeStr.indexOf('_');
		    
		    if (ilang == -1)
		    {
				String lang = p_localeStr;
				String country = "";
				l = new Locale(lang, country);
		    }
		    else
		    {
				String lang = p_localeStr.substring(0, ilang);
					
				int s2 = p_localeStr.indexOf('_', ilang + 1);
				int len = p_localeStr.length();
					
				if (s2 != -1)
				{
				   	String country = p_localeStr.substring(ilang + 1, s2);
			
				    // A trailing underscore leaves an empty variant, which is dropped, so "en_US_"
				    // becomes Locale("en", "US").
				    if (s2 < len - 1)
				    {
				    	String variant = p_localeStr.substring(s2 + 1);
						l = new Locale(lang, country, variant);	
				    }
				 	else
				 	    l = new Locale(lang, country);
								     
				}
				else if (ilang < len - 1)
				{
				    String country = p_localeStr.substring(ilang + 1);
					l = new Locale(lang, country);	
			
				}
				else
				 	l = new Locale(lang, "");
		    }
		}	
		
		return l;
	}

	/**
	 * Stores the OCC+ session and the user locale.
	 */
	public synchronized void setOrbDomain(String p_embeddedString, Object p_occaSession,
			String p_locale)
	{
		// p_embeddedString is not used; an object that is not an OccaSessionID throws
		// ClassCastException here.
		m_occaSession = (OccaSessionID) p_occaSession;
		m_locale = p_locale;
	}

	/**
	 * Returns a boolean containing the result after parsing Cadenza's
	 * response to an instance initialization request.
	 * 
	 * @param p_res
	 * @param p_parseDocumentFormats
	 * @param p_ofs
	 * @return true = ok
	 */
	private boolean parseReturnSession(XMLDocument p_res, boolean p_parseDocumentFormats,
			OMObjectFormats p_ofs)
	{
		// One walker finds SESSIONINFO, USERSESSION, DEFAULTOBJECTFORMAT and OBJECTFORMATS in that
		// order.
		XMLWalker walker = new XMLWalker(p_res.getRoot());
		Element elem;

		// When SESSIONINFO or USERSESSION is absent, nothing is parsed and haveObjectFormats keeps
		// its value.
		if (walker.getNextElement("SESSIONINFO") != null)
		{
			if ((elem = walker.getNextElement("USERSESSION")) != null)
			{
				Attr userLocaleAttr = elem.getAttributeNode("USERLOCALE");

				m_serverLanguage = userLocaleAttr.getValue();
				// A non-empty server locale, for example "de_CH", is split at '_' and becomes the
				// OMSession locale.
				if(m_serverLanguage!=null && m_serverLanguage.length()>0)					
					m_reportEngine.getOMSession().setLocale(LocaleUtil.getLocale(m_serverLanguage, '_'), true);
				// An empty server locale falls back to the language of m_locale, so "de_CH" yields
				// "de"; the OMSession locale is then left as it was.
				if(m_serverLanguage == null || m_serverLanguage.length() == 0)
				{
				    m_serverLanguage = getLocale(m_locale).getLanguage();
				}
					
				// add formating locale
				m_formattingLocale = elem.getAttribute("USERCONTENTLOCALE");

				Element elem2;

				// get the DEFAULTOBJECTFORMAT
				elem2 = walker.getNextElement("DEFAULTOBJECTFORMAT");

				if (elem2 != null)
				{
					// drill down, go through all nodes
					NodeList nList = elem2.getChildNodes();

					for (int i = 0; i < (nList.getLength()); i++)
					{
					    Node tempNode = nList.item(i);
						
					    // Only element children named FORMAT count; text and whitespace nodes are
					    // skipped.
					    if (tempNode != null && tempNode.getNodeType() == Node.ELEMENT_NODE)
						{
						    Element tempEl = (Element) tempNode;
						
						    if (tempEl.getTagName().compareTo("FORMAT") == 0)
						    {
								Attr category = tempEl
										.getAttributeNode("CATEGORY");
						
								Attr token = tempEl
										.getAttributeNode("TOKEN");
						
								Attr sample = tempEl
										.getAttributeNode("SAMPLE");
						
								Attr template = tempEl
										.getAttributeNode("TEMPLATE");
						
								// Each FORMAT is parsed in its own try, so one malformed entry is
								// logged and the rest still load.
								try
								{
								    String strCategory = category.getValue();
								    // "datetime" builds a composite format whose date and time
								    // parts come from the DATE* and TIME* attributes. "number"
								    // maps to FNUMBER, and every other category maps to FCURRENCY.
								    if (strCategory.equals("datetime"))
						            {						    
										// the datetime category carries separate date and time formats
								        Attr dateToken = tempEl
												.getAttributeNode("DATETOKEN");
						
								        Attr dateSample = tempEl
												.getAttributeNode("DATESAMPLE");
						
								        Attr dateTemplate = tempEl
												.getAttributeNode("DATETEMPLATE");
						
								        Attr timeToken = tempEl
												.getAttributeNode("TIMETOKEN");
						
								        Attr timeSample = tempEl
												.getAttributeNode("TIMESAMPLE");
						
								        Attr timeTemplate = tempEl
												.getAttributeNode("TIMETEMPLATE");
						
								        // To remove the quote at the beginning and the end
								        
								        String tempDateTimeCustomFormatting = OMObjectFormats
												.removeQuote(template.getValue());
						
								        // The date and time parts are built with type 3, with
								        // quotes removed from both templates, as in the
								        // report-engine copy below.
								        p_ofs
												.addDefaultObjectFormat(new OMDefaultDateTimeFormatNumber(
														p_ofs, tempDateTimeCustomFormatting, token.getValue(),
														sample.getValue(), new OMFormatNumber(p_ofs, 3, OMObjectFormats.removeQuote(dateTemplate.getValue()), dateToken.getValue(), dateSample.getValue()), 
														new OMFormatNumber(p_ofs, 3, OMObjectFormats.removeQuote(timeTemplate.getValue()), timeToken.getValue(), timeSample.getValue())));
						
								        // also add these formats to the report engine's object formats
								        if (p_parseDocumentFormats)
								        {
								            // Repeats the composite format against the report
								            // engine's own tables, but only when the caller asked
								            // for document formats, which happens before the first
								            // parse succeeds.
								            OMObjectFormats objectFormats = m_reportEngine.getObjectFormats();
								            objectFormats.addDefaultObjectFormat(new OMDefaultDateTimeFormatNumber(objectFormats, OMObjectFormats.removeQuote(template.getValue()), token.getValue(), sample.getValue(), 
								            new OMFormatNumber(objectFormats, 
												3, OMObjectFormats.removeQuote(dateTemplate.getValue()), dateToken.getValue(), dateSample
														.getValue()), 
														new OMFormatNumber(objectFormats, 3,
														OMObjectFormats.removeQuote(timeTemplate.getValue()), timeToken.getValue(), timeSample.getValue())));
						
								        }	        
								    }
								    else
								    {
								        if (strCategory.equals("number"))
			                            {
	                                        // Goes to the per-document table; the report engine's
	                                        // copy is added only on the first parse.
	                                        p_ofs.addDefaultObjectFormat(FNUMBER, template.getValue(), token.getValue(), sample.getValue());
	                                        
			                                if (p_parseDocumentFormats)
	    	                                {
	    	                                    addDefaultObjectFormat(FNUMBER, template.getValue(), token.getValue(), sample.getValue());
	    	                                }
			                            }          
								        else
								        {
		                                    // Every category other than datetime and number lands
		                                    // here, including ones this code does not name.
		                                    p_ofs.addDefaultObjectFormat(FCURRENCY, template.getValue(), token.getValue(), sample.getValue());

	    	                                if (p_parseDocumentFormats)
		                                    {
		                                        addDefaultObjectFormat(FCURRENCY, template.getValue(), token.getValue(), sample.getValue());
		                                    }                                                
								            
								        }
								    }						                    
								}
								catch (Exception ex)
								{
								    m_logger.error("default object format error", ex);
								}
						    }
						}
					}
				}

				//get the Format session values
				elem2 = walker.getNextElement("OBJECTFORMATS");

				// Object formats go only to the report engine's shared table, never to p_ofs, and
				// on every session regardless of p_parseDocumentFormats.
				if (elem2 != null)
				{
				    // drill down, go through all nodes
				    NodeList nList = elem2.getChildNodes();

				    for (int i = 0; i < (nList.getLength()); i++)
					{
					    Node tempNode = nList.item(i);
						
					    if (tempNode != null && tempNode.getNodeType() == Node.ELEMENT_NODE)
						{
					        Element tempEl = (Element) tempNode;
							
					        if (tempEl.getTagName().compareTo("FORMAT") == 0)
							{
							    Attr category = tempEl.getAttributeNode("CATEGORY");
							
							    Attr token = tempEl.getAttributeNode("TOKEN");
							
							    Attr sample = tempEl.getAttributeNode("SAMPLE");
							
								Attr template = tempEl.getAttributeNode("TEMPLATE");
							
							    try
							    {
							        String strCategory = category.getValue();
							
							        // The mapping is datetime to FDATE_TIME, number to FNUMBER,
							        // currency to FCURRENCY and boolean to FBOOLEAN; any other
							        // value falls to FPERCENT.
							        if (strCategory.equals("datetime"))
							        {
			                            addObjectFormat(FDATE_TIME, template.getValue(), token.getValue(), sample.getValue());
							        }
							        else
							        {
							            if (strCategory.equals("number"))
							            {
	                                        addObjectFormat(FNUMBER, template.getValue(), token.getValue(), sample.getValue());
							            }
							            else if (strCategory.equals("currency"))
							            {
	                                        addObjectFormat(FCURRENCY, template.getValue(), token.getValue(), sample.getValue());
							            }
							            else if (strCategory.equals("boolean"))
							            {
	                                        addObjectFormat(FBOOLEAN, template.getValue(), token.getValue(), sample.getValue());
							            }
							            else //percent case
							            {
	                                        addObjectFormat(FPERCENT, template.getValue(), token.getValue(), sample.getValue());
							            }
							        }
							    }
							    catch (Exception p_e)
							    {
							        m_logger.error("object format error", p_e);
							    }
							}
						}
					}

				}
				
				// Set once USERSESSION was found, even if neither format section was present.
				haveObjectFormats = true;
				
			}
		}

		return true;
	}

	/**
	 * getxmlProvider wrapper. Return the instance of the only XML provider
	 * used throughout the project.
	 */
	public static XMLProvider getXMLProviderInstance()
	{
		// Static, so every adapter and caller works through the same provider held by REFactory.
		return REFactory.getRebeanXMLProvider();
	}

	/*
	 * Returns the Cadenza session ID of a new server connection.
	 */
	public synchronized String getServerInstance(String p_reportName) throws CommunicationException
	{
	    // -1 requests a connection not tied to an existing instance.
	    return getServerInstance(p_reportName, -1);
	}
	
	public synchronized String getServerInstance(String p_reportName, int p_instanceId) throws CommunicationException
	{	    
		// Unlike the document paths, this reruns resource initialization on every call.
		initResources();

		m_logger.info("OccaReportEngineComAdapter.getServerInstance");

		if (m_occaSession == null)
		{
			throw new IllegalStateException();
		}

		AbstractServerConnectionManager l_csm = AbstractServerConnectionManager.getInstance();
		// The connection is not added to m_unclosedSessions; only its session ID leaves this
		// method.
		AbstractRebeanConnection l_conn = l_csm.createConnection(m_occaSession, p_instanceId, m_reportEngine.getOMSession(), false);

		m_logger.info("OccaReportEngineComAdapter.getServerInstance:" + m_occaSession);

		return l_conn.getCDZSessionID();
	}

	/**
	 * add a new Font mapping to Cadenza
	 * 
	 * @param srcFont -
	 *            source font
	 * @param trgFont -
	 *            target font
	 */
	public void addFontMapping(String srcFont, String trgFont)
	{
		// The mapping goes to the CPIFont singleton and so applies to all adapters.
		CPIFont.getInstance().addMapping(srcFont, trgFont);
	}

	public void setTimeout(int p_time)
	{
	}

	public void setwebiuser(String p_webiuser)
	{
	}

	public void addSecuredCommand(String p_Name, String p_Value)
	{
	}

	/**
	 * Writes to the report engine's table, which every document of that engine shares.
	 */
	public void addObjectFormat(String p_category, String p_template, String p_token,
			String p_sample)
	{
		m_reportEngine.getObjectFormats().addObjectFormat(p_category, p_template, p_token, p_sample);
	}

	/**
	 * parseReturnSession uses this for the engine copy of number and currency defaults.
	 */
	public void addDefaultObjectFormat(String p_category, String p_template, String p_token,
			String p_sample)
	{
		m_reportEngine.getObjectFormats().addDefaultObjectFormat(p_category, p_template, p_token,
				p_sample);
	}

	public void createUserSettings(Map p_settings)
	{
	}

	public void createUserSettings(String p_name, String p_value1, String p_value2, String p_value3,
			String p_value4, String p_value5, String p_value6, String p_value7)
	{
	}

	public void createUserSettings(String p_name, String p_SHNotify, String p_ESEnable,
			String p_SSEnable, String p_SELength)
	{
	}

	public void setDocumentToken(XMLDocToken p_docToken)
	{
	}

	public void setChunkSize(int p_chunkSize)
	{
		// Static field, so the chunk size changes for every list of values in the process.
		OMLov._chunkSize = p_chunkSize;
	}

	public void setMaxCustomLovSize(int p_maxValues)
	{
		// Static field, shared by every adapter in the class loader.
		OMCustomSortInfo.maxValues = p_maxValues;
	}

	public void addMedia(String p_key, String p_file, String p_mimeType)
	{
		String[] maps;
		maps = new String[3];
		maps[0] = p_key;
		maps[1] = p_file;
		maps[2] = p_mimeType;
	}

	public void setAbout(String p_vendorName, String p_Version, String p_Language,
			String p_License, String p_Platform, String p_Edition, String p_Build, String p_Date,
			String arg8)
	{
		// Stored under the same lock getVersion uses. A later getVersion returns this value unless
		// it equals "12.0".
		synchronized(s_lock)
		{
		    OccaReportEngineComAdapter.m_version = p_Version;
		}
	}

	public void documentLoaded(boolean p_isLoaded)
	{
		// Only a successful load resets the status; false leaves the previous value.
		if (p_isLoaded)
		{
		    m_status = 0;
		}
	}

	public void documentLoadingWarning(XMLError p_err)
	{
	}

	public void documentLoadingError(XMLError p_err)
	{
		// The status is set before throwing; createCadenzaSession closes its connection before
		// calling this.
		m_status = 1;
		throw REFactory.getREFactory().createServerException(p_err, m_reportEngine.getOMSession());
	}

	public int getLoadStatus()
	{
		return m_status;
	}

	public void onStartLoad()
	{
	}

	public void onEndLoad()
	{
	}

	public void notifyOpenDocument(DocumentInstance p_docInstance)
	{
		// only track connections once the report engine is ready
		if (m_reportEngine.isReady())
		{
		    // Assumes a DocumentInstanceImpl; any other DocumentInstance throws
		    // ClassCastException.
		    DocumentInstanceImpl impl = (DocumentInstanceImpl) p_docInstance;
		
		    DocumentComAdapter adapter = impl.getComAdapter();
		
		    if (adapter instanceof OccaDocumentComAdapter)
		    {
		        OccaDocumentComAdapter occaAdapter = (OccaDocumentComAdapter) adapter;
		
		        synchronized (m_unclosedSessions)
		        {
		            // A connection that is already tracked is not added twice, because this is a
		            // Set.
		            m_unclosedSessions.add(occaAdapter.getOccaConnection());
		        }
		    }
		}
	}

	public void notifNewDocument(DocumentInstance p_docInstance)
	{
		// New documents are tracked exactly like opened ones.
		notifyOpenDocument(p_docInstance);
	}

	public void notifyCloseDocument(DocumentInstance p_docInstance)
	{
		// Removal is not gated on isReady, and removing an untracked connection has no effect.
		DocumentInstanceImpl impl = (DocumentInstanceImpl) p_docInstance;

		DocumentComAdapter adapter = impl.getComAdapter();

		if (adapter instanceof OccaDocumentComAdapter)
		{
			OccaDocumentComAdapter occaAdapter = (OccaDocumentComAdapter) adapter;

			synchronized (m_unclosedSessions)
			{
				m_unclosedSessions.remove(occaAdapter.getOccaConnection());
			}
		}
	}

	/**
	 * get the formating locale
	 */
	public String getFormattingLocale()
	{
		return m_formattingLocale;
	}

	public void setApplicationParams(HashMap p_params)
	{

	}

	public void addCharset(String p_language, String p_charset)
	{

	}

	public void addLocale(String p_locale, String p_jLocale)
	{

	}

	public void addDatePattern(String p_pattern)
	{

	}

    protected ReportEngineImpl getReportEngine()
    {
        // Gives subclasses the engine supplied through setReportEngine; it is null before that
        // call.
        return m_reportEngine;
    }

	/**
	 * @return Returns the serverLanguage.
	 */
	protected String getServerLanguage() {
		// Null until a session reply has been parsed or state has been restored by readExternal.
		return m_serverLanguage;
	}
}
