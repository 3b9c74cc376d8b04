/*
 * Keeps one open report document on the client side. Most calls go through a DocumentComAdapter to
 * the server. This class caches what comes back (properties, reports, data providers, prompts,
 * contexts, LOVs) and drops those caches after any call that changes server state, such as save,
 * refresh, setPrompts, setContexts or a property write. An OMDocument object model backs the
 * dictionary, structure, report-selection and track-data calls; getCadenzaDocumentEx loads it
 * lazily, filtered by an XMLOutputMode. Server events arrive in notifyDocumentModification and
 * raise the must-fill flags, which getDictionary checks before it loads anything. getStorageToken
 * gets a token by persisting this object through the engine's storage manager, and closeDocument
 * removes every token it recorded.
 */
package com.torvevia.rebean.wi;

import com.torvevia.boconfig.ClusterConfig;
import com.torvevia.log.Logger;
import com.torvevia.rebean.internal.util.storage.IStorageManager;
import com.torvevia.rebean.occa.OccaReportEngineComAdapter;
import com.torvevia.rebean.util.IDocumentLifeCycleListener;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.internal.WISupportedViews;
import com.torvevia.rebean.wi.internal.views.WIReportParts;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.om.OMDataProvider;
import com.torvevia.wp.om.OMDocI18n;
import com.torvevia.wp.om.OMDocument;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.om.OMLovGenerator;
import com.torvevia.wp.om.OMObjectFormats;
import com.torvevia.wp.om.OMReport;
import com.torvevia.wp.om.dsparams.OMDataSourceParameters;
import com.torvevia.wp.om.trackdata.OMTrackData;
import com.torvevia.wp.xml.XMLHandler;
import com.torvevia.wp.xml.XMLOutputItem;
import com.torvevia.wp.xml.XMLOutputMode;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * Besides the SDK interface, the class acts as the OMDocument's data holder, document listener and
 * LOV loader, all wired in setCadenzaDocument and getCadenzaDocumentEx. Serializable and Cloneable
 * support the trimmed copies that writeReplace produces for storage.
 */
final public class DocumentInstanceImpl
  implements DocumentInstance, Serializable, OMLovGenerator, DocumentListener, Cloneable
{
  /**
   * The logger is keyed on the interface name, so its output sits under the DocumentInstance
   * category and not under this implementation class.
   */
  static private Logger m_logger = Logger.getInstance(DocumentInstance.class.getName());

  /**
   * writeReplace nulls this field in the storage clone. A copy read back from storage has no
   * engine until setReportEngine is called, and closeDocument, getStorageToken and the
   * constructor-like setup all dereference it.
   */
  private ReportEngineImpl m_reportEngine;
  /**
   * writeReplace also nulls this in the storage clone. That is why the fire*Event methods check
   * for null before notifying.
   */
  private IDocumentLifeCycleListener m_lifeCycleListener;
  /**
   * Set once in the constructor, which also registers this instance with the adapter. Nearly every
   * server call is delegated here.
   */
  private DocumentComAdapter    m_comadapter = null;
  /**
   * True only while getStorageToken holds m_serializationLock around persistObject. writeReplace
   * reads it to decide whether to write a trimmed clone. Being transient, it is false in any
   * deserialized copy.
   */
  private transient boolean m_serializeForStorageToken;
  /**
   * Guards the storage flag together with writeReplace. Because it is transient it comes back null
   * after deserialization, so readObject creates a new one.
   */
  private transient Object m_serializationLock = new Object();
  
  //DataProviders
  private DataProvider[] _runDPs;
  
  /**
   * Cache of server properties. Null means the next getProperties asks the adapter again;
   * setProperties and resetProperties both null it.
   */
  private Properties            m_properties = null;
  /**
   * Cache filled by getReports. clearReports nulls it, and so do refresh, applyFormat and a
   * custom-sort event.
   */
  private Reports               m_reports = null;
  /**
   * Set by a PROMPT_RAISED event. Cleared by setPrompts, resetMustFill and refresh.
   */
  private boolean               _mustFillPrompts = false;
  /**
   * Set by a CONTEXT_RAISED event. While true, getDictionary returns an EmptyDict instead of
   * loading the dictionary.
   */
  private boolean _mustFillContexts = false;
  /**
   * Data provider ids whose contexts were cleared, created lazily and kept free of duplicates by
   * addDPIdContextCleared. The entry "ALL" means every context is cleared.
   */
  private Vector clearedContextDPId;
  /**
   * Holds the argument of each CONTEXT_RAISED event. setContexts and setPrompts replace it with a
   * new empty Vector rather than clearing it.
   */
  private Vector              m_ctxToBeAnswer = new Vector();
  /**
   * Created lazily by getDataProviders. setCadenzaDocument(null) nulls it so a later call rebuilds
   * it for the next document.
   */
  private DataProviders         m_dataProviders;
  private PromptsImpl            m_prompts;
  private ContextsImpl           m_contexts;
  /**
   * Filled once by getSupportedFormats. The same array is returned every time.
   */
  private String[]              m_formats = null;
  /**
   * The object model. getCadenzaDocumentEx expects the adapter's loadDocumentInfo call to leave
   * this non-null, because it dereferences the field straight afterwards.
   */
  private OMDocument            _document = null;
  /**
   * Captured in getStorageToken so a copy restored from storage can reconnect through
   * loadServerState.
   */
  private String                m_serverToken = "";
  /**
   * Key returned by the storage manager. It stays an empty string until getStorageToken or
   * setSDKToken runs.
   */
  private String                m_sdkToken = "";
  private ImageOptionImpl          m_imageOption = null;
  /**
   * Replaced by a new table on each refresh, so a reference obtained earlier from getLovTable
   * keeps the old entries.
   */
  private Hashtable             lovTable = new Hashtable();
  /**
   * Records every token produced by getStorageToken, so closeDocument can remove them all from
   * storage. The 10 is only an initial capacity.
   */
  private ArrayList             storageTokens = new ArrayList(10);

  // Translets for HTML and DHTML output
  static Templates _HTMLtranslet = null;
  static Templates _DHTMLtranslet = null;

  /**
   * Filled only through setOpenDocumentInfo, which wraps the exception raised while opening.
   */
  private OpenDocumentInfo openDocInfo;
  /**
   * Created lazily by getTrackData. Once present, getCadenzaDocument can build a document for it,
   * and setCadenzaDocument forwards each new document to it.
   */
  private OMTrackData trackData;
  /**
   * Built in the constructor from the engine's session. Used for PromptsImpl and for every error
   * message resource lookup.
   */
  private final OMI18n _i18n;
  /**
   * Supplied from outside through setListDocumentOptions. getListDocumentOptions triggers a
   * properties load when it is still null.
   */
  private Set documentOptions;
  /**
   * Created on the first getDataSourceParameters call. Later calls return it whatever argument
   * they pass.
   */
  private DataSourceParametersImpl dsParams;
  private OMObjectFormats formats;
  /**
   * True only while refresh(boolean) runs the adapter refresh. isRefreshAllowedMDP exposes it.
   */
  private boolean refreshAllowedMDP =false;

  /**
   * Both comadapter and reportEngine must be non-null. The adapter is called immediately, and the
   * engine's session is needed to build the i18n object.
   */
  public DocumentInstanceImpl(DocumentComAdapter comadapter, ReportEngineImpl reportEngine, OMObjectFormats formats)
  {
    if (m_logger.isInfoEnabled())
      m_logger.info("DocumentInstance()");
    m_comadapter = comadapter;
    m_reportEngine = reportEngine;
    // Registration happens before the i18n field is set, so any callback the adapter makes from
    // inside setDocumentInstance would see a null i18n.
    m_comadapter.setDocumentInstance(this);
    _i18n = new OMDocI18n(reportEngine.getOMSession());
    this.formats = formats;
  }

  /**
   * @see com.torvevia.rebean.wi.DocumentInstance#clearReports()
   */
  public void clearReports()
    throws ServerException, CommunicationException
  {
    // Nulling the cache makes the next getReports fetch a fresh list from the adapter. The
    // adapter's report map is dropped as well, so both views stay in step.
    m_reports = null;
    m_comadapter.clearReportMap();
  }
  
  /**
   * @see com.torvevia.rebean.wi.DocumentInstance#clearReportMap()
   */
  public void clearReportMap()
    throws ServerException, CommunicationException
  {
    m_comadapter.clearReportMap();
  }
  
  /**
   * @see com.torvevia.rebean.wi.DocumentInstance#cancelQueries()
   */
  public void cancelQueries()
  {
    // Cancelling queries changes document status on the server, so the cached properties are
    // dropped.
    m_comadapter.cancelQueries();
    resetProperties();
  }

  /** 
   * @see com.torvevia.rebean.wi.DocumentInstance#getCadenzaDocument()
   */
  public OMDocument getCadenzaDocument() {
    // A document is built here only when none is set yet and track data exists. The new document
    // is bound to the current server token and connection, then handed to the track data. The
    // value returned is the _document field read after that handoff. With no track data and
    // nothing loaded it returns null, which getSelectedReport and setSelectedReport treat as not
    // loaded.
    if (_document == null && trackData != null) {
      // Construction locks on the adapter's shared connection, so it does not interleave with
      // other work that locks the same connection.
      synchronized (m_comadapter.getConnection()) {
        OMDocument doc = new OMDocument( m_comadapter.getServerToken(),null,null,m_comadapter.getConnection(), 
                                 OccaReportEngineComAdapter.getXMLProviderInstance(),false,null, getReportEngine().getOMSession());
        doc.setDocumentListener(this);
        doc.setServerTokenContainer(m_comadapter);
        trackData.setCadenzaDocument(doc);
      }
    }
    return _document;
  }

  public String getInputFormat(ObjectType type)
  {
    return m_reportEngine.getInputFormat(type);
  }

  /**
   * @see com.torvevia.rebean.wi.DocumentInstance#setCadenzaDocument()
   */
  public void setCadenzaDocument(final OMDocument docToBeSet)
  {
    // Passing null also drops the data-provider cache, so getDataProviders rebuilds it for
    // whatever document comes next.
    _document = docToBeSet;
    if( _document == null )
    {
      m_dataProviders = null;
    }
    else
    {
      // The cast requires the adapter to implement XMLHandler. The document then sends its XML
      // traffic through the same adapter as every other call here.
      _document.setXMLHandler((XMLHandler)m_comadapter);
  	  _document.setObjectFormats(m_reportEngine.getObjectFormats() );
      // Registering this as data holder and listener lets the document raise the events handled in
      // notifyDocumentModification.
      _document.setData(this);
      _document.setDocumentListener(this);
      _document.setToken(m_comadapter.getStorageToken());
    }
    // Runs in both branches, so track data always follows the current document, including a switch
    // to null.
    updateTrackData( docToBeSet );
  }

  /**
   * No-op until getTrackData has created the track data.
   */
  private void updateTrackData( final OMDocument docToBeSet )
  {
    if( trackData != null )
    {
      trackData.setCadenzaDocument( docToBeSet );
    }
  }

  /** 
   * @see com.torvevia.rebean.wi.DocumentInstance#getAvailableDps()
   */
  public DataProvider[] getAvailableDps()
  {
    // Loads the dictionary first, or gets an EmptyDict while contexts are pending, so the
    // document's dictionary is in place before it is counted.
    getDictionary();
    int iSize = getCadenzaDocument().getDocDict(false /*fire event*/).getDpDictCount();
    if (iSize == 0)
    {
      _runDPs = null;
    }

    // Providers are paired by position. Slot i gets the i-th DataProvider only when its ID equals
    // the ID of the i-th dictionary entry. Example: dictionary order A,B and provider order B,A
    // leaves both slots null. A count of 0 gives an empty array.
    _runDPs = new DataProvider[iSize];
    for (int i = 0; i < iSize; i++)
    {
      OMDataProvider omProv = getCadenzaDocument().getDocDict(false /*fire event*/).getDpDict(i).getDataProvider();

      try
      {
        if (getDataProviders().getItem(i).getID().compareTo(omProv.getID()) == 0)
        {
          DataProvider curDP = getDataProviders().getItem(i);
          _runDPs[i] = curDP;
        }
      }
      catch (Exception e)
      {
        System.out.println(e.getMessage());
      }
    }
    return _runDPs;
  }

  /**
   * Returns a Translet for Document HTML rendering
   */
  public Templates getHTMLTransformer()
  {
    // Built once on first use and stored in the static field. Later calls on any instance return
    // the same Templates.
    if( _HTMLtranslet == null )
    {
      String clsName = null;
      try {
          // The factory class name comes from the cluster configuration key XML_TRANSFORMER, with
          // a built-in default. If the configuration cannot be read, the method throws
          // ENGINE_TRANSFORMER.
          clsName = ClusterConfig.getInstanceForClient().getProperties().getProperty("XML_TRANSFORMER", "org.apache.xalan.processor.TransformerFactoryImpl");
      } catch (Exception e) {
          clsName = "org.apache.xalan.processor.TransformerFactoryImpl";
          throw (RuntimeException) REExceptionFactory.ENGINE_TRANSFORMER.create(getI18n().getSession().getResources(), null, e).fillInStackTrace();
      }
      try
      {
        // The stylesheet is a classpath resource. Setting the system id to its URL lets relative
        // references inside the stylesheet resolve against the resource location.
        final URL translFile = getClass().getClassLoader().getResource("BOMLTransform_HTML40.xsl");
        StreamSource translSSrc = new StreamSource(translFile.openStream());
        translSSrc.setSystemId(translFile.toExternalForm());
        
        TransformerFactory tfactory = (TransformerFactory) Class.forName(clsName).newInstance();
        // The Templates are compiled with the factory that the standard
        // TransformerFactory.newInstance lookup returns.
        _HTMLtranslet = TransformerFactory.newInstance().newTemplates(translSSrc);
      }
      catch (Exception ex)
      {
        // Every failure in this block is reported as ENGINE_TRANSLET. That includes a missing
        // resource, where getResource returns null and openStream then fails, and stylesheet
        // compile errors.
        throw (RuntimeException) REExceptionFactory.ENGINE_TRANSLET.create(getI18n().getSession().getResources(), null, ex).fillInStackTrace();
      }
    }
    return _HTMLtranslet;
  }

  /**
   * Returns a Translet for Document DHTML rendering
   */
  public Templates getDHTMLTransformer()
  {
    // Same lazy static pattern as getHTMLTransformer, but with the DHTML stylesheet resource.
    if( _DHTMLtranslet == null )
    {
      String clsName = null;
      try {
          clsName = ClusterConfig.getInstanceForClient().getProperties().getProperty("XML_TRANSFORMER", "org.apache.xalan.processor.TransformerFactoryImpl");
      } catch (Exception e) {
          clsName = "org.apache.xalan.processor.TransformerFactoryImpl";
          throw (RuntimeException) REExceptionFactory.ENGINE_TRANSFORMER.create(getI18n().getSession().getResources(), null, e).fillInStackTrace();
      }
      try
      {
        final URL translFile = getClass().getClassLoader().getResource("BOMLTransform_DHTML40.xsl");
        StreamSource translSSrc = new StreamSource(translFile.openStream());
        translSSrc.setSystemId(translFile.toExternalForm());
        
        TransformerFactory tfactory = (TransformerFactory) Class.forName(clsName).newInstance();
        _DHTMLtranslet = TransformerFactory.newInstance().newTemplates(translSSrc);
      }
      catch (Exception ex)
      {
        // On failure the DHTML slot is filled with the HTML Templates before the exception is
        // thrown. Later calls then return the HTML stylesheet without trying to compile the DHTML
        // one again.
        _DHTMLtranslet = getHTMLTransformer();
        throw (RuntimeException) REExceptionFactory.ENGINE_TRANSLET.create(getI18n().getSession().getResources(), null, ex).fillInStackTrace();
      }
    }
    return _DHTMLtranslet;
  }

  /**
   * Loads the Cadenza document with a specified filter. And returns the Cadenza document.
   * 
   * @param mode : the XMLOutputMode we want to have
   * @return The OMDocument
   */
  public synchronized OMDocument getCadenzaDocumentEx(final XMLOutputMode mode) throws REException
  {
    // Synchronized on this. On the first call the adapter loads document info for the mode, which
    // has to set _document. The LOV loader is then registered once, before the first load. Later
    // calls only load the parts named by the mode into the existing model.
    if (_document == null)
    {
      m_comadapter.loadDocumentInfo(mode);
      _document.setLovLoader(this);
      _document.load(mode, false);
    }
    else
    {
      _document.load(mode, false);
    }
    return _document;
  }

  public void setDocumentLifeCycleListener(final IDocumentLifeCycleListener lifeCycleLstner)
  {
    m_lifeCycleListener = lifeCycleLstner;
  }
  
  public DocumentComAdapter getComAdapter()
  {
    return m_comadapter;
  }
  
  public ReportEngineImpl getReportEngine()
  {
    return m_reportEngine;
  }

  /**
   * writeReplace uses this to strip the engine from storage clones. A restored copy needs it set
   * again before engine-backed calls.
   */
  public void setReportEngine(ReportEngineImpl reportEngine)
  {
    m_reportEngine = reportEngine;
  }
  
  /**
   * Saves the document
   */
  public void save()
  {
    if (m_logger.isInfoEnabled())
      m_logger.info("DocumentInstance.save");

    // The adapter performs the save. The cached properties are dropped because the save changes
    // them.
    m_comadapter.save();

    // Save done: the properties must be refreshed
    resetProperties();
  }
  
  /**
   * Saves the document with the specified title under the specified parent ID
   * 
   * @param title specified title
   * @param parentID specified parent ID
   */
   public void saveAs(final String title, final int parentID, final List category, final List personalCategory)
   {
    if (m_logger.isInfoEnabled())
    {
      StringBuffer log_buf = new StringBuffer();
      log_buf.append("DocumentInstance.saveAs title=");
      log_buf.append(title);
      log_buf.append(" parent=");
      log_buf.append(parentID);
      log_buf.append(" categories=");
      log_buf.append(category);
      log_buf.append(" personalCategories=");
      log_buf.append(personalCategory);
      m_logger.info(log_buf.toString());
    }
    // Lists are passed to the adapter as given. The log line prints them with their own toString.
    m_comadapter.saveAs(title, parentID, category, personalCategory);

    // SaveAs done: the properties must be refreshed
    resetProperties();
   }

   /**
    * Saves the document with the specified title under the specified parent ID
    * 
    * @param title specified title
    * @param parentID specified parent ID
    */
    public void saveAs(final String title, final int parentID, final List category, final List personalCategory, boolean replace)
    {
     if (m_logger.isInfoEnabled())
     {
       StringBuffer log_buf = new StringBuffer();
       log_buf.append("DocumentInstance.saveAs title=");
       log_buf.append(title);
       log_buf.append(" parent=");
       log_buf.append(parentID);
       log_buf.append(" categories=");
       log_buf.append(category);
       log_buf.append(" personalCategories=");
       log_buf.append(personalCategory);
       log_buf.append(" overWrite=");
       log_buf.append(replace);
       m_logger.info(log_buf.toString());
     }
     // Same as the four-argument saveAs, plus the replace flag passed through to the adapter.
     m_comadapter.saveAs(title, parentID, category, personalCategory, replace);
 
     // SaveAs done: the properties must be refreshed
     resetProperties();
    }
   
  /**
   * Closes the document
   * Ignores close exceptions (which do not impact the app)
   */
  public void closeDocument()
  {
    if (m_logger.isInfoEnabled())
      m_logger.info("DocumentInstance.closeDocument");

    // Close errors are logged at debug level and swallowed. Storage cleanup and the close event
    // below therefore still run after a server-side failure.
    try
    {
    	
      m_comadapter.closeDocument();
	  
      m_comadapter.closeInstance();  
      
    }
    catch (Exception ex)
    {
      if (m_logger.isDebugEnabled())
        m_logger.debug("Error closing document, but this is usually safe to ignore.", ex);
    }
    IStorageManager sm = m_reportEngine.getStorageManager();
    // Removes every token recorded by getStorageToken. The list itself is not cleared, so a second
    // close asks the storage manager to remove the same keys again.
    for (int i = 0; i < storageTokens.size(); i++)
    {
      sm.remove((String) storageTokens.get(i));
    }
    
    // Listeners are told last, after the server-side close and storage cleanup.
    fireCloseDocumentEvent();
  }

  /**
   * -1 means no DPI was set. getMediaDPI reports 96 in that case, while getInternalDPI returns the
   * raw value.
   */
  private int m_dpi = -1;

  /** 
   * @see com.torvevia.rebean.wi.DocumentInstance#getMediaDPI()
   */
  public int getMediaDPI()
  {
    // Example: with no setMediaDPI call this returns 96. After setMediaDPI(120) it returns 120.
    // After setMediaDPI(-1) it returns 96 again.
    if (m_dpi == -1)
    {
      // default property value
      return 96;
    }
    else
    {
      return m_dpi;
    }
  }
  
  /**
   * @see com.torvevia.rebean.wi.DocumentInstance#setMediaDPI()
   */
  public void setMediaDPI(final int dpi)
  {
    // No range check. Any int is stored, and -1 brings back the default reporting in getMediaDPI.
    m_dpi = dpi;
  }

  /**
   * Returns internally the DPI of user's site: if setMediaDPI was not called, 
   * just return -1 contrary to getMediaDPI() which returns 96.
   */
  public int getInternalDPI()
  {
    return m_dpi; 
  }
  
  /**
   * @see com.torvevia.rebean.wi.DocumentInstance#getSelectedReport()
   */
  public int getSelectedReport()
    throws CommunicationException, ServerException
  {
    if (m_logger.isInfoEnabled())
      m_logger.info("DocumentInstance.getSelectedReport");
    // Index 0 is returned when the property is missing or empty, and also when no report matches
    // its ID. An unknown ID therefore looks the same as the first report being selected.
    int reportIndex = 0;
    String reportRef = null;
    // The property holds a report ID, not an index. This method turns that ID back into a
    // position.
    reportRef = getProperties().getProperty("reportselected");
    if (reportRef != null && reportRef.length() > 0)
    {
      // if the object document has been loaded, search its report structure,
      // otherwise search the report list
      if (this.getCadenzaDocument() != null)
      {
        // The document is reloaded in REPORT mode so the report elements are present before they
        // are scanned. Example: report IDs R1,R2,R3 with R3 selected gives 2.
        OMDocument doc = this.getCadenzaDocumentEx(XMLOutputMode.REPORT);
        for (int i = 0; i < doc.getReportElementCount(); i++)
        {
          if (doc.getReport(i).getID().equals(reportRef))
          {
            reportIndex = i;
            break;
          }
        }
      }
      else
      {
        for (int i = 0; i < getReports().getCount(); i++)
        {
          if (this.getReports().getItem(i).getID().equals(reportRef))
          {
            reportIndex = i;
            break;
          }
        }
      }
    }
    return reportIndex;
  }

  /**
   * @see com.torvevia.rebean.wi.DocumentInstance#setSelectedReport()
   */
  public void setSelectedReport(final int reportIndex) throws CommunicationException, ServerException
  {
    if (m_logger.isInfoEnabled())
    {
      StringBuffer log_buf = new StringBuffer();
      log_buf.append("DocumentInstance.setSelectedReport reportIndex=");
      log_buf.append(reportIndex);
      m_logger.info(log_buf.toString());
    }

    // A fresh Properties object holding only this key is sent. setProperties then drops the cache
    // so the next getSelectedReport reads the new value from the server.
    Properties props = new Properties();
    String reportRef = null;
    
    // if the object document has been loaded, use its report structure,
    // otherwise use the report list
    OMDocument doc = this.getCadenzaDocument();
    OMReport report = null;
    if (doc != null)
    {
    	// The index is resolved in the same source getSelectedReport searches: loaded document
    	// reports if a document exists, otherwise the Reports list.
    	doc = getCadenzaDocumentEx(XMLOutputMode.REPORT);
    	report = doc.getReport(reportIndex);
    	reportRef = report.getID();
    	
    }
    else
    {
    	reportRef = getReports().getItem(reportIndex).getID();
    }
    
    props.put("reportselected", reportRef);
    setProperties(props);
  }

  /**
   * @see com.torvevia.rebean.wi.DocumentInstance#getReportMap()
   */
  public ReportMap getReportMap()
    throws ServerException, CommunicationException
  {
    if (m_logger.isInfoEnabled())
      m_logger.info("DocumentInstance.getReportMap");
    return m_comadapter.getReportMap();
  }

  /**
   * @see com.torvevia.rebean.wi.DocumentInstance#setPath()
   */
  public Report setPath(final String path)
  {
    if (m_logger.isInfoEnabled())
    {
      StringBuffer log_buf = new StringBuffer();
      log_buf.append("DocumentInstance.setPath path=");
      log_buf.append(path);
      m_logger.info(log_buf.toString());
    }
    // Just a delegation to ReportImpl to enable
    // getView and getMedia calls.
    // Take Care of the exceptions which are thrown.
    if (path == null)
      throw (RuntimeException) REExceptionFactory.ARGUMENT_NULL.create(getI18n().getSession().getResources(), "path", null).fillInStackTrace();
    // Only the text before the first '/' is the report index, while the whole path is resolved in
    // the report map. Example: "2/0/1" picks report 2 and then looks up node "2/0/1". "3" picks
    // report 3. "abc/1" and "" fail with sdk_DOC_PATH.
    int iPos = 0;
    try
    {

      int slashPos = path.indexOf('/');
      String str = "";

      if (slashPos == -1)
      {
        str = path;
      }
      else
      {
        str = path.substring(0, slashPos);
      }
      iPos = Integer.parseInt(str);
    }
    catch (Exception e1)
    {
      throw (RuntimeException) REExceptionFactory.createIllegalArgumentException(getI18n().getSession().getResources(), "path", "sdk_DOC_PATH", null).fillInStackTrace();
    }
    // The cast requires the Reports collection to hold ReportImpl objects, because setSection is
    // only available there.
    ReportImpl rep = (ReportImpl) getReports().getItem(iPos);
    ReportMapNodeImpl nodeRep = (ReportMapNodeImpl)m_comadapter.getReportMap().getNodeFromPath(path);
    // With no map node for the path, the report is returned with its section untouched.
    if (null != nodeRep)
    {
      rep.setSection(nodeRep.getSectionIndexes(), nodeRep.getREF());
    }
    return rep;
  }

  /**
   * @see com.torvevia.rebean.wi.DocumentInstance#getReports()
   */
  public Reports getReports()
    throws ServerException, CommunicationException
  {
    if (m_logger.isInfoEnabled())
      m_logger.info("DocumentInstance.getReports");
    // Locking on this means two threads that both find the cache empty do not each store a
    // separate list from the adapter.
    synchronized (this)
    {
      if (m_reports != null)
      {
        return m_reports;
      }
      m_reports = m_comadapter.getReports();
      return m_reports;
    }
  }
  
  /** 
   * @see com.torvevia.rebean.wi.DocumentInstance#getDataProviders()
   */
  public synchronized DataProviders getDataProviders()
    throws CommunicationException, ServerException
  {
    if (m_logger.isInfoEnabled())
      m_logger.info("DocumentInstance.getDataProviders");
    // The provider collection is tied to this instance. It is rebuilt only after
    // setCadenzaDocument(null) clears it.
    if (m_dataProviders == null)
    {
      m_dataProviders = new DataProvidersImpl(this);
    }
    return m_dataProviders;
  }
  
  /**
   * @see com.torvevia.rebean.wi.DocumentInstance#getLOV()
   */
  public Lov getLOV(final String lovID)
  {
    // CUBE is used whenever no LOV type is given.
    return getLOV(lovID, LovType.CUBE); // CUBE is the default type of LOV
  }

  /**
   * @see com.torvevia.rebean.wi.DocumentInstance#getLOV()
   */
  public Lov getLOV(String lovID, boolean dsLov, String dpId)
  {
    // If the LOV is coming from the Data Source, create the appropriate type of Lov
    LovType type = dsLov ? LovType.DATA_SOURCE : LovType.CUBE;
    // The flag picks the LOV type: true gives DATA_SOURCE, false gives CUBE. The provider id is
    // passed on and no explicit parameter values are given.
    return getLOV(lovID, type, dpId, null);
  }

  /**
   * @see com.torvevia.rebean.wi.DocumentInstance#getLOV()
   */
  public Lov getLOV(String lovID, boolean dsLov, DataSourceParameterValues values)
  {
    LovType type = dsLov ? LovType.DATA_SOURCE : LovType.CUBE;
    // Same type choice, but with explicit parameter values and no provider id, so no changed
    // values are looked up.
    return getLOV(lovID, type, null, values);
  }
  
  /**
   * @see com.torvevia.rebean.wi.DocumentInstance#getLOV()
   */
  public Lov getLOV(final String lovID,final LovType lovType)
  {
    if (m_logger.isInfoEnabled())
    {
      StringBuffer log_buf = new StringBuffer();
      log_buf.append("DocumentInstance.getLOV objID=");
      log_buf.append(lovID);
      log_buf.append(" type=");
      log_buf.append(lovType);
      m_logger.info(log_buf.toString());
    }
    // The null is cast so the call resolves to the DataProvider overload, which turns it into a
    // null provider id.
    return getLOV(lovID, lovType, (DataProvider) null);
  }
  
  private Lov getLOV(String objID, LovType type, String dpId, DataSourceParameterValues values)
  {
    // Drill LOVs cannot be built here. Asking for one raises an IllegalArgument error for the type
    // parameter.
    if (type == LovType.LOV_DRILL)
    {
      throw (RuntimeException) REExceptionFactory.createIllegalArgumentException(getI18n().getSession().getResources(), "type", "sdk_LOV_TYPE", null).fillInStackTrace();
    }
    final DataProviders dps = getDataProviders();
    // When no values are supplied, the values already changed for that provider are used. A null
    // dpId is passed through as it is. Explicit values always win.
    if (values == null && dps instanceof DataProvidersImpl)
    {
      values = ((DataProvidersImpl) dps).getChangedDSParamValues(dpId);
    }

    // Every call creates a new LovImpl bound to the adapter. Nothing is stored in lovTable here.
    return new LovImpl(objID, "", getComAdapter(), type, dpId, values);
  }

  /*
   * (non-Javadoc)
   * @see com.torvevia.rebean.wi.DocumentInstance#getLOV(java.lang.String, com.torvevia.rebean.wi.LovType, com.torvevia.rebean.wi.DataProvider)
   */
  public Lov getLOV(String objID, LovType type, DataProvider dp)
  { 
    // A null provider becomes a null provider id.
    return getLOV(objID, type, (dp != null ? dp.getID() : null), null);
  }

  /*
   * (non-Javadoc)
   * @see com.torvevia.rebean.wi.DocumentInstance#getLOV(java.lang.String, com.torvevia.rebean.wi.LovType, com.torvevia.rebean.wi.DataSourceParameterValues)
   */
  public Lov getLOV(String objID, LovType type, DataSourceParameterValues values)
  { 
    return getLOV(objID, type, null, values);
  }

  /**
   * Gives access to the current LOV table. refresh swaps in a new instance rather than emptying
   * this one.
   */
  protected Hashtable getLovTable()
  {
    return lovTable;
  }

  /**
   * @return java.lang.String
   * @see com.torvevia.rebean.wi.DocumentInstance#getReadPassword()
   */
  public String getReadPassword()
  {
    if (m_logger.isInfoEnabled())
      m_logger.info("DocumentInstance.getReadPassword");
    // Always null. Read passwords are not supported here, and setReadPassword ignores its
    // argument.
    return null;
  }
  
  /**
   * Set the current document read password
   * @param ReadPassword current read password
   */
  public void setReadPassword(final String ReadPassword)
  {
    return;
  }
  
  /** 
   * @see com.torvevia.rebean.wi.DocumentInstance#getView(OutputFormatType)
   */
  public Object getView(final OutputFormatType outputFormat)
  {
    if (m_logger.isInfoEnabled())
    {
      StringBuffer log_buf = new StringBuffer();
      log_buf.append("DocumentInstance.getView outputFormat=");
      log_buf.append(outputFormat);
      m_logger.info(log_buf.toString());
    }
    if( outputFormat == null )
    {
      throw (RuntimeException) REExceptionFactory.ARGUMENT_NULL.create(getI18n().getSession().getResources(), "outputFormat", null).fillInStackTrace();
    }
    // Only output formats listed for the Document view mode are accepted. Anything else is an
    // IllegalArgument error.
    if( !WISupportedViews.getInstance().isSupported( outputFormat, ViewModeType.Document ) )
    {
      throw REExceptionFactory.createIllegalArgumentException(getI18n().getSession().getResources(), "outputFormat", "sdk_DOC_VIEW", null);
    }
    // The whole-document view is produced through the first report, so the document must have at
    // least one report.
    ReportImpl rep = (ReportImpl)getReports().getItem(0);
    return rep.getView( outputFormat, true, null );
  }

  /** 
   * @see com.torvevia.rebean.wi.DocumentInstance#getView(OutputFormatType, Properties)
   */
  public Object getView(final OutputFormatType outputFormat, final Properties properties)
  {
    if (m_logger.isInfoEnabled())
    {
      StringBuffer log_buf = new StringBuffer();
      log_buf.append("DocumentInstance.getView outputFormat=");
      log_buf.append(outputFormat);
      m_logger.info(log_buf.toString());
    }
    if( outputFormat == null )
    {
      throw (RuntimeException) REExceptionFactory.ARGUMENT_NULL.create(getI18n().getSession().getResources(), "outputFormat", null).fillInStackTrace();
    }
    if( !WISupportedViews.getInstance().isSupported( outputFormat, ViewModeType.Document ) )
    {
      throw REExceptionFactory.createIllegalArgumentException(getI18n().getSession().getResources(), "outputFormat", "sdk_DOC_VIEW", null);
    }
    ReportImpl rep = (ReportImpl)getReports().getItem(0);
    // Same checks and delegation as the one-argument getView, but the caller's properties reach
    // the report.
    return rep.getView( outputFormat, true, properties );
  }  
  
  /**
   * @return boolean
   * @see com.torvevia.rebean.wi.DocumentInstance#getMustFillPassword()
   */
  public boolean getMustFillPassword()
  {
    if (m_logger.isInfoEnabled())
      m_logger.info("DocumentInstance.getMustFillPassword");
    // Always false, matching the stubbed read-password support.
    return false;
  }

  /**
   * @return boolean
   * @see com.torvevia.rebean.wi.DocumentInstance#getMustFillContexts()
   */
  public boolean getMustFillContexts()
    throws ServerException, CommunicationException
  {
    if (m_logger.isInfoEnabled())
      m_logger.info("DocumentInstance.getMustFillContexts");
    return _mustFillContexts;
  }

  /**
   * @return boolean
   * @see com.torvevia.rebean.wi.DocumentInstance#getMustFillPrompts()
   */
  public boolean getMustFillPrompts()
    throws ServerException, CommunicationException
  {
    if (m_logger.isInfoEnabled())
      m_logger.info("DocumentInstance.getMustFillPrompts");
    return _mustFillPrompts;
  }

  /**
   * @param boolean
   * @see com.torvevia.rebean.wi.DocumentInstance#setMustFillPrompts()
   */
  public void setMustFillPrompts(final boolean mustFill)
  {
    // Both must-fill setters pass their value to the same adapter method. Locally, prompts and
    // contexts keep separate flags.
    m_comadapter.setMustFillPromptsAndContexts(mustFill);
    _mustFillPrompts = mustFill;
  }

  /**
   * @param boolean
   * @see com.torvevia.rebean.wi.DocumentInstance#setMustFillContexts()
   */
  public void setMustFillContexts(final boolean mustFill)
  {
    m_comadapter.setMustFillPromptsAndContexts(mustFill);
    _mustFillContexts = mustFill;
  }

  public void erasePrompts()
  {
    // Empties the loaded prompt collection but keeps the object. resetPrompts instead drops it, so
    // getPrompts fetches from the server again.
    if (m_prompts != null)
    {
      m_prompts.clear();
    }
  }
  
  /**
   * Gets the prompts
   * @return prompts
   */
  public Prompts getPrompts()
  {
    if (m_logger.isInfoEnabled())
      m_logger.info("DocumentInstance.getPrompts");
    if (m_prompts == null)
    {
      // The field is assigned before the adapter is asked, so addPromptImpl calls made while the
      // adapter fills prompts have a collection to add to. With a null field they would be
      // dropped.
      m_prompts = new PromptsImpl( _i18n );
      m_comadapter.getPrompts(null);
    }
    return m_prompts;
  }

  private void resetPrompts()
  {
    m_prompts = null;
  }

  /**
   * Clear "PreviousValues" leftovers of all prompts belonging to all dataproviders or
   * the dataprovider of dpID.
   * 
   * @param dpID is the dataprovider id
   */
  public void clearPromptPreviousValues(final String dpID)
  {
    if (m_prompts != null)
    {
      // Matching prompts are gathered first and cleared in a second pass, so the prompt list is
      // not changed while it is being scanned.
      final ArrayList promptsToBeCleared = new ArrayList();
      for (int i = 0; i < m_prompts.getCount(); i++)
      {
        PromptImpl prompt = (PromptImpl) m_prompts.getItem(i);
        // A null dpID clears every loaded prompt. Otherwise only prompts attached to that provider
        // are cleared. Example: prompts P1 on providers {D1} and P2 on {D1,D2} with dpID "D2"
        // clears only P2. Nothing happens when prompts were never loaded.
        if (dpID != null)
        {
          DataProvider[] dataproviders = prompt.getDataProviders();
          for (int j = 0; j < dataproviders.length; j++)
          {
            if (dpID.equals(dataproviders[j].getID()))
            {
              promptsToBeCleared.add(prompt);    
              break;
            }
          }
        }
        else
        {
          promptsToBeCleared.add(prompt);
        }
      }
      for (int i = 0; i < promptsToBeCleared.size(); i++)
      {
        PromptImpl prompt = (PromptImpl) promptsToBeCleared.get(i);
        prompt.clearPreviousValues();
      }
    }
  }

  public void getLovSample(String lovId)
  {
     throw new NullPointerException();
  }
  
  public void eraseContexts()
  {
    // Empties the loaded contexts without dropping the collection.
    if (m_contexts != null)
    {
      m_contexts.clear();
    }
  }
  
  private void resetContexts()
  {
    m_contexts = null;
  }

  /**
   * Applied after each context refresh, so contexts the user cleared stay cleared in the freshly
   * loaded data. An "ALL" entry takes precedence over any specific ids. This must only run once
   * m_contexts exists.
   */
  private void checkClearedContexts()
  {
    if(clearedContextDPId!=null && !clearedContextDPId.isEmpty())
    {
      if(clearedContextDPId.contains("ALL"))
      {
        m_contexts.clearAllContexts();
      }
      else
      {
        m_contexts.clearDPAssociatedContexts(clearedContextDPId);
      }
    }
  }
  
  /**
   * Gets the context prompts
   * @return contexts prompts
   */
  public Contexts getContextPrompts()
    throws ServerException, CommunicationException
  {
    if (m_logger.isInfoEnabled())
      m_logger.info("DocumentInstance.getContextPrompts");
    if (m_contexts == null)
    {
      // As with prompts, the collection exists before the adapter call, so addContextImpl
      // callbacks made during it are kept.
      m_contexts = new ContextsImpl( this );
    }
    // We must refresh it every time to get the latest status
    m_comadapter.getContextPrompts();
    checkClearedContexts();
    return m_contexts;
  } 
  
  /**
   * getContextPrompts must have run first, because the contexts are written out without a null
   * check.
   */
  public void setContexts()
  {
    if (m_logger.isInfoEnabled())
      m_logger.info("DocumentInstance.setContexts");
    // The flag is cleared before sending the answers. A new CONTEXT_RAISED event during the call
    // can therefore set it again.
    _mustFillContexts = false;
    StringBuffer result = new StringBuffer();
    m_contexts.writeXml(result);
    m_comadapter.setContexts(result);
    // Status change has to be done
    resetProperties();
    // Answering contexts changes what the server reports, so properties, contexts, prompts and
    // each provider's properties are all dropped and will be fetched again.
    resetContexts();
    resetPrompts();
    if (null != m_dataProviders)
    {
      for (int i = 0; i < m_dataProviders.getCount(); i++)
      {
        DataProviderImpl dpi = (DataProviderImpl) m_dataProviders.getItem(i);
        dpi.getProvider().resetProperties();
      }
    }
    m_ctxToBeAnswer = new Vector();    
    // Marking dictionary classes as not loaded makes the next dictionary load fetch them again for
    // the new context choice.
    if (null != this._document)
    {
      this._document.getDocDict(false /*fire event*/).setClassesLoaded(false); 
    }
  }
  
  public boolean isIDInContextsToBeAnswer(String id)
  {
    // Matches with equals against the arguments stored from CONTEXT_RAISED events since the last
    // setContexts or setPrompts.
    return m_ctxToBeAnswer.contains(id);
  }
  
  public void setPrompts()
  {
    if (m_logger.isInfoEnabled())
      m_logger.info("DocumentInstance.setPrompts");
    // getPrompts must have run first. The XML is written before resetPrompts drops the collection
    // that holds the edits.
    StringBuffer result = new StringBuffer();
    // We need to save all local changes made to the value of prompts
    m_prompts.writeXml(result);
    m_ctxToBeAnswer = new Vector();
    _mustFillPrompts = false;
    m_comadapter.setPrompts(result);
    resetPrompts();
    resetProperties();
    
    if (null != this._document)
    {
      // As in setContexts, the dictionary classes are reloaded after prompts are answered.
      this._document.getDocDict(false /*fire event*/).setClassesLoaded(false);
    }
  }

  /**
   * Returns the SupportedMediaFormats as string array
   * @return String[]
   */
  public String[] getSupportedFormats()
  {
    if (m_logger.isInfoEnabled())
      m_logger.info("DocumentInstance.getSupportedFormats");
    if (m_formats == null)
    {
      // Four fixed names in a shared array. A caller that changes an element changes what later
      // calls return.
      m_formats = new String[4];
      m_formats[0] = "HTML";
      m_formats[1] = "PDF";
      m_formats[2] = "XLS";
      m_formats[3] = "XML";
    }
    return m_formats;
  }

  public void refresh()
    throws CommunicationException
  {
    if (m_logger.isInfoEnabled())
      m_logger.info("DocumentInstance.refresh");
    // The must-fill flags are reset before the refresh, so prompts or contexts raised by events
    // during the refresh are kept.
    resetMustFill();
    m_comadapter.refresh();
    resetContexts();
    resetPrompts();
    // A new table is created rather than the old one cleared, so LOVs cached before the refresh
    // are not reused.
    lovTable = new Hashtable();
    clearReports();
    resetProperties(); // Need to update because information can change
  }
  
  public void refresh(boolean allowRefreshRPT)
    throws CommunicationException
  {
    if (m_logger.isInfoEnabled())
      m_logger.info("DocumentInstance.refresh");
    resetMustFill();
    // The flag is true only for the adapter refresh. Unlike refresh(), this overload keeps the
    // prompt and context collections.
    setRefreshAllowedMDP(allowRefreshRPT);    
    m_comadapter.refresh();
    lovTable = new Hashtable();
    clearReports();
    setRefreshAllowedMDP(false);
    resetProperties(); // Need to update because information can change
  }
  
  protected void runQuery()
  {
    if (m_logger.isInfoEnabled())
      m_logger.info("DocumentInstance.runQuery");
    // Runs the adapter's two-argument refresh and then drops the cached properties, because the
    // document status changes.
    m_comadapter.refresh(false, true);
    resetProperties(); // Need to update because information can change
  }
    
  /**
   * Gets the persistent token for the internal document
   * This is only a getter which can be called several times:
   * to get the real token associated to this document, the getStorageToken() method
   * must be called before.
   * 
   * @return the persistent token
   */
  public String getInternalStorageToken()
  {
    if (m_logger.isDebugEnabled())
    {
      StringBuffer log_buf = new StringBuffer();
      log_buf.append("DocumentInstance.getInternalStorageToken() called returns:");
      log_buf.append(m_sdkToken);
      m_logger.debug(log_buf.toString());
    }
    // Returns the last token without persisting anything. It is an empty string until
    // getStorageToken or setSDKToken has run.
    return m_sdkToken;
  }

  public String getEntityKey()
  {
    if (m_logger.isDebugEnabled())
      m_logger.debug("DocumentInstance.getEntityKey() called");
    return m_comadapter.getEntityKey();
  }

  public String getServerToken()
  {
    if (m_logger.isDebugEnabled())
      m_logger.debug("DocumentInstance.getServerToken() called ");
    // Read from the adapter on every call. m_serverToken is only captured in getStorageToken.
    return m_comadapter.getServerToken();
  }
  
  public String getSDKToken()
  {
    if (m_logger.isDebugEnabled())
    {
      StringBuffer log_buf = new StringBuffer();
      log_buf.append("DocumentInstance.getSDKToken() called returns:");
      log_buf.append(m_sdkToken);
      m_logger.debug(log_buf.toString());
    }
    // Same value as getInternalStorageToken. The two differ only in their log text.
    return m_sdkToken;
  }
  
  public void setSDKToken(final String sdkToken)
  {
    if (m_logger.isDebugEnabled())
    {
      StringBuffer log_buf = new StringBuffer();
      log_buf.append("DocumentInstance.setSDKToken() called token=");
      log_buf.append(sdkToken);
      m_logger.debug(log_buf.toString());
    }
    // A token set here is not added to storageTokens, so closeDocument will not remove it from
    // storage.
    m_sdkToken = sdkToken;
  }
  
  public String getStorageToken()
  {
    if (m_logger.isInfoEnabled())
      m_logger.info("entering DocumentInstance.getStorageToken");
    IStorageManager sm = m_reportEngine.getStorageManager();
    try
    {
      // The flag is true only inside this lock. Any Java serialization of this object during
      // persistObject goes through writeReplace, which then writes a clone without engine and
      // listener.
      synchronized (m_serializationLock)
      {
        m_serializeForStorageToken = true;

        // The server token is captured before persisting, so the stored copy carries the token
        // that loadServerState later uses to reconnect.
        m_serverToken = m_comadapter.getStorageToken();
        m_sdkToken = sm.persistObject(this);

        m_serializeForStorageToken = false;
      }

    }
    catch (Exception e)
    {
      // Any storage failure is thrown as STORAGE_GET_FAIL. The engine registration and token
      // recording below are then skipped.
      throw (RuntimeException) REExceptionFactory.STORAGE_GET_FAIL.create(getI18n().getSession().getResources(), e).fillInStackTrace();
    }
    if (m_logger.isInfoEnabled())
    {
      StringBuffer log_buf = new StringBuffer();
      log_buf.append("exiting DocumentInstance.getStorageToken=");
      log_buf.append(m_sdkToken);
      log_buf.append(" on ");
      log_buf.append(CPIUtils.stdToString(this));
      log_buf.append(" with ReportEngine=");
      log_buf.append(CPIUtils.stdToString(m_reportEngine));
      m_logger.info(log_buf.toString());
    }
    // The ReportEngine must be able to clean all the document
    // produced if it is closed before these instances are storaged outside.
    m_reportEngine.setActualDocument(this, m_sdkToken);
    // Every call persists a new copy and records another token. Two calls leave two entries, and
    // closeDocument removes both.
    storageTokens.add(m_sdkToken);
    return m_sdkToken;
  }

  /**
   * ImageOption contains informaton about how to handle the images with getView
   * method. These options are not covered by metadata and this is needed 
   * to fetch them.
   * A good sample of this is img_server property, if not being changed 
   * it can cause an endless amount of images to be found from server.
   * @return the instance of ImageOption
   */
  public ImageOption getImageOption()
  {
    if (m_logger.isInfoEnabled())
      m_logger.info("DocumentInstance.getImageOption");
    // Created on first use and then shared by every later call.
    if (m_imageOption == null)
    {
      m_imageOption = new ImageOptionImpl();
    }
    return m_imageOption;
  }
  
  protected void loadServerState()
  {
    //////////////////////////////////////////////////
    // Set connection, token and xml communicator to document
    if (this._document != null)
    {
       // The document's connection and token container are reattached first, so the document talks
       // to the current adapter connection again. The server is then restored from the token saved
       // by getStorageToken.
       this._document.setConnection(m_comadapter.getConnection());
       this._document.setServerTokenContainer(m_comadapter);
    }
    m_comadapter.loadServerState(m_serverToken);
  }
  
  public Image getImage(String name)
  {
    if (m_logger.isInfoEnabled())
    {
      StringBuffer log_buf = new StringBuffer();
      log_buf.append("DocumentInstance.getImage imageName=");
      log_buf.append(name);
      m_logger.info(log_buf.toString());
    }
    // Image retrieval is delegated to the adapter unchanged.
    return m_comadapter.getImage(name);
  }

  public String getServerInstance() throws CommunicationException
  {
    // Returns the adapter's entity key, the same value as getEntityKey.
    return m_comadapter.getEntityKey();
  }
  
  /**
   * @see com.torvevia.rebean.wi.DocumentInstance#getDictionary()
   */
  public ReportDictionary getDictionary()
    throws ServerException, CommunicationException
  {
    if (m_logger.isInfoEnabled())
      m_logger.info("DocumentInstance.getDictionary");
    // While contexts are pending, a dictionary load is not attempted at all. Callers get an
    // EmptyDict with no children.
    if (getMustFillContexts() == true)
    {
      if( m_logger.isInfoEnabled() )
      {
        m_logger.info( "DocumentInstance.getDictionary: need contexts first" );
      }
      return new EmptyDict();
    }
    // Requests only the document dictionary and compatible objects, so the load fetches just those
    // parts.
    XMLOutputMode xmlOutputMode = new XMLOutputMode();
    xmlOutputMode.addItem( XMLOutputItem.DOCUMENT_DICT, null );
    xmlOutputMode.addItem( XMLOutputItem.COMPATIBLE_OBJECTS, null );
    OMDocument doc = getCadenzaDocumentEx(xmlOutputMode);
    return doc.getReportDictionary();
  }

  /**
   * @see com.torvevia.rebean.wi.DocumentInstance#createReport()
   */
  public ReportContainer createReport(final String name)
    throws ServerException, CommunicationException
  {
    if (m_logger.isInfoEnabled())
    {
      StringBuffer log_buf = new StringBuffer();
      log_buf.append("DocumentInstance.createReport name=");
      log_buf.append(name);
      m_logger.info(log_buf.toString());
    }
    // Loading the structure first makes sure _document exists and its report elements are present.
    getStructure();
    // The report is added to the object model only. The cached Reports list is not cleared here.
    OMReport report = new OMReport(_document.getI18n(), name);    
    
    _document.addReportElement(report);
    
    return report;
  }
  
  /**
   * @see com.torvevia.rebean.wi.DocumentInstance#applyFormat()
   */
  
  public void applyFormat()
         throws ServerException, CommunicationException
  {
    if (m_logger.isInfoEnabled())
    {
      m_logger.info("DocumentInstance.applyFormat");
    }
    
    // Skipped unless the structure is loaded and has at least one report element.
    if (_document != null && _document.isStructureLoaded() && _document.getReportElementCount() != 0)
    {   
      // The server exception is reset before applyFormat and checked after it, so a server error
      // raised during formatting surfaces here as an exception.
      m_comadapter.resetServerException();
      _document.applyFormat(true, 3, "NoRenderPage");
      m_comadapter.checkServerException();
      // Formatting changes the server token, so the adapter takes the document's new token. The
      // cached reports are then dropped.
      m_comadapter.setServerToken(_document.getToken());
      
      clearReports();
    }
  }

  public synchronized void setListDocumentOptions(final Set list)
  {
    documentOptions = list;
  }
  
  public synchronized Set getListDocumentOptions()
  {
    // getProperties is called so a properties load can supply the set. When properties are already
    // cached, no server call is made and the field is returned as it is.
    if (documentOptions == null)
      getProperties();
    
    return documentOptions;
  }

  public synchronized Properties getProperties()
  {
    if (m_properties == null)
    {
      // The server is asked only when the cache is empty. Afterwards the same object is returned
      // until it is reset.
      m_properties = m_comadapter.getProperties();
    }
    return m_properties;
  }

  public synchronized void setProperties(final Properties props)
  {
    // Only the keys passed in are sent. The whole cache is then dropped, so every key is re-read
    // on the next getProperties.
    m_comadapter.setProperties(props);
    
    // all the properties must be refreshed to make sure that nay of 
    // the properties is refreshed..
    m_properties = null;
  }
    
  void resetProperties()
  {
    if (m_properties != null)
    {
      // The old map is emptied as well as dropped, so a caller still holding the Properties from
      // getProperties sees it empty.
      m_properties.clear();
    }
    m_properties = null;
    // Document-level properties are reset too, when a document is available. getCadenzaDocument
    // may build one through track data first.
    OMDocument doc = getCadenzaDocument();
    if (doc != null)
    {
      doc.resetDocProperties();
    }
  }

   public void addContextImpl(final ContextImpl ctx)
   {
     // Called back while contexts are being filled. Entries are dropped when no collection exists.
     if ( m_contexts == null )
     {
       return;
     }
     m_contexts.addContextImpl( ctx );
   }
   protected void resetMustFill()
   {
     _mustFillPrompts = false;
     _mustFillContexts = false;
     // Pending cleared-context ids are forgotten along with both flags, and the cached properties
     // are reset.
     if( clearedContextDPId != null )
       clearedContextDPId.clear();
     resetProperties();
   }
   void addDPIdContextCleared(String dpId)
   {
     // Null or empty ids are ignored and duplicates are skipped. The Vector is created on the
     // first valid id.
     if(dpId!=null && dpId.length()!=0)
     {
       if(clearedContextDPId == null)
       {
         clearedContextDPId = new Vector();
       }
       else
       {
         if(clearedContextDPId.contains(dpId))
           return;
       }
       clearedContextDPId.add( dpId );
     }
   }
   public void addPromptImpl(final PromptImpl pr)
   {
     // Same callback pattern as addContextImpl, for prompts.
     if ( m_prompts == null )
     {
       return;
     }
     m_prompts.addPromptImpl( pr );
   }
   
   public void notifyDocumentModification(DocumentEvent event)
   {
     switch (event.getEventType().value())
     {
       case DocumentEventType._PROMPT_RAISED:
         this._mustFillPrompts = true;
         break;
       case DocumentEventType._CONTEXT_RAISED:
         m_ctxToBeAnswer.add(event.getArgument());
         _mustFillContexts = true;
         break;
       // The adapter is only called when reports are cached. Clearing also drops the adapter's
       // report map.
       case DocumentEventType._CUSTOMSORT_RAISED:
         if (m_reports != null)
           this.clearReports();
         break;
       case DocumentEventType._PROPERTIES_REFRESHED:
         this.resetProperties();
         break;
       // A nested prompt was answered. The new LOV is pushed into the loaded prompts, if any.
       case DocumentEventType._NESTEDPROMPT_FILLED:
         if(m_prompts!=null)
         {
            updatePrompts(event.getArgument());
         }
         break;
       // A data provider change drops contexts and prompts, so both are rebuilt from the server
       // next time.
       case DocumentEventType._DP_CHANGED:
         resetContexts();
         resetPrompts();
         break;
       default:
         if (m_logger.isDebugEnabled())
           m_logger.debug("Ignoring document event: " + event.getEventType());
         break;
     }
   }

   /**
    * @see com.torvevia.rebean.wi.DocumentInstance#getFormattingLocale()
    */
   public DocumentLocaleType getFormattingLocale()
   {
     String res = null;
     res = getProperties().getProperty( "permanentregionalformatting" );
     // Only the exact string "true" selects BASELOCALE. A missing value, "false" or "TRUE" all
     // give LOCALE.
     if( res != null && res.equals( "true" ) )
     {
       return DocumentLocaleType.BASELOCALE;
     }
     else
     {
       return DocumentLocaleType.LOCALE;
     }
   }
   
   /**
    * @see com.torvevia.rebean.wi.DocumentInstance#setFormattingLocale()
    */
   public void setFormattingLocale( final DocumentLocaleType locale )
   {
     if( locale == null )
     {
       throw (RuntimeException) REExceptionFactory.ARGUMENT_NULL.create(getI18n().getSession().getResources(), "type", null).fillInStackTrace();
     }

     // BASELOCALE maps to "true" and LOCALE maps to "false". The property is written through the
     // adapter directly, and resetProperties then drops both client and document property caches.
     String property = "false";
     if( locale == DocumentLocaleType.BASELOCALE )
     {
       property = "true";
     }
     Properties props = new Properties();
     props.put ( "permanentregionalformatting", property );
     m_comadapter.setProperties( props );
   
     // Must refresh cache
     resetProperties();
   }
   
   public Object writeReplace() throws ObjectStreamException
   {
     // Java serialization hook. During getStorageToken it returns a shallow clone with engine and
     // listener nulled, so those are not written and the live instance keeps its own references.
     // At any other time this instance itself is written.
     synchronized (m_serializationLock)
     {
      if (m_serializeForStorageToken)
      {
        try
        {
         DocumentInstanceImpl docInst = (DocumentInstanceImpl) this.clone();
         docInst.setReportEngine(null);
         docInst.setDocumentLifeCycleListener(null);
         return docInst;
        }
        catch (CloneNotSupportedException ex)
        {
         //Never happens
        }
       // Reached only if clone fails. The live instance is then written as it is.
       return this;
      }
      else
      {
        return this;
      }
     }
   }
   
   private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException 
   {
     // Transient fields come back null or false, so the lock is recreated. The storage flag stays
     // false.
     is.defaultReadObject();
     m_serializationLock = new Object(); 
   }
  
   /**
    * @see com.torvevia.rebean.wi.DocumentInstance#getStructure()
    */
  public ReportStructure getStructure() throws ServerException,
      CommunicationException
  {
    if (m_logger.isInfoEnabled())
    {
      m_logger.info("DocumentInstance.getStructure");
    }

    // Requests the dictionary and the report elements, so the returned structure and createReport
    // can see the reports.
    final XMLOutputMode output = new XMLOutputMode();
    output.addItem( XMLOutputItem.DOCUMENT_DICT, null );
    output.addItem( XMLOutputItem.REPORT, null );
    OMDocument doc = getCadenzaDocumentEx( output );
    return doc.getStructure();

  }
  
  public OpenDocumentInfo getOpenDocumentInfo()
  {
    return openDocInfo;
  }
    
  public void setOpenDocumentInfo(REException re)
  {
    // The open result is kept as an OpenDocumentInfoImpl built from the exception.
    this.openDocInfo = new OpenDocumentInfoImpl(re);
  }
  
  /**
   * 
   * @param argument Object
   */
  public void updatePrompts(Object argument)
  {
    // A null argument, or one that is not a LovImpl, is ignored.
    if( !(argument instanceof LovImpl ))
    {
      return;
    }
    if( m_prompts!= null)
    {
      updateLov( m_prompts, (LovImpl)argument );
    }
  }
  
  /**
   * Nested prompts are searched recursively. The whole search stops at the first prompt that
   * already holds this very Lov instance. Prompts whose LOV has the same ID get the new LOV; a
   * closed LOV is not searched.
   */
  private void updateLov( Prompts prompts,Lov lov )
  {
    // A return inside a recursive call ends only that nested level, and the outer loop continues
    // with its next prompt. Example: top-level P1 has LOV L1 (open) with nested P3 on L2, and P2
    // has L2. Updating with a new L2 object walks into P1's nested prompts and updates P3, then
    // updates P2.
    int count = prompts.getCount();
    for( int i = 0; i < count; i++ )
    {
      Prompt prompt = prompts.getItem( i );
      if( prompt == null || !prompt.hasLOV() )
      {
        continue;
      }
      
      // Better to compare reference of the Lov but not ID.
      // If later the LOV-ID is new updated, then it cannot be found!
      if( prompt.getLOV() == lov )
      {
        return;
      }
      Lov tempLov = prompt.getLOV();
      // Prompts and LOVs are cast to PromptImpl and LovImpl here, so other implementations in the
      // tree would fail.
      if( tempLov.getID().equals( lov.getID() ) )
      {
        ((PromptImpl)prompt).updateLov( (LovImpl)lov );
      }
      else if( !((LovImpl)tempLov).isClosed() )
      {
        updateLov( tempLov.getNestedPrompts(), lov );
      }        
    }
  }
  
  public void fireOpenDocumentEvent()
  {
    // Each fire method does nothing when no listener is set, as in restored storage copies.
    if (m_lifeCycleListener != null)
    {
      m_lifeCycleListener.notifyOpenDocument(this);
    }
  }

  private void fireCloseDocumentEvent()
  {
    if (m_lifeCycleListener != null)
    {
      m_lifeCycleListener.notifyCloseDocument(this);
    }
  }

  public void fireNewDocumentEvent()
  {
    if (m_lifeCycleListener != null)
    {
      m_lifeCycleListener.notifNewDocument(this);
    }
  }

  /**
   * @see com.torvevia.rebean.wi.DocumentInstance#getI18n()
   */
  public OMI18n getI18n()
  {
      return _i18n;
  }

  /**
   * @see com.torvevia.rebean.wi.DocumentInstance#getSupportedViews()
   */
  public SupportedViews getSupportedViews() {
      // The same shared instance that getView uses to check formats.
      return WISupportedViews.getInstance();
  }

  /**
   * Delegates to the set of static methods of WIReportParts to return the report parts
   * for a given document and set of report part Ids.
   */
  public ReportParts getReportParts( String[] partIds, OutputFormatType outputFormat ) {
    m_logger.info( "getReportParts(String[], OutputFormatType)" );
    // Null media properties are passed on. The overload below forwards the caller's properties
    // instead.
    return WIReportParts.getInstance( this, partIds, outputFormat, null );
  }
  
  /**
   * Delegates to the set of static methods of WIReportParts to return the report parts
   * for a given document and set of report part Ids and specified Media properties
   */
  public ReportParts getReportParts( String[] partIds, OutputFormatType outputFormat, Properties mediaProperties ) {
    m_logger.info( "getReportParts(String[], OutputFormatType, mediaProperties)" );
    return WIReportParts.getInstance( this, partIds, outputFormat, mediaProperties );
  }
  
  public ReportParts getXmlReportParts( String[] partIds, int view )
  {
    m_logger.info( "getXmlReportParts(String[], int)" );
    // The integer view selects the XML variant in WIReportParts. No media properties are passed.
    return WIReportParts.getInstance( this, partIds, view, null );
  }
  
  public ReportParts getXmlReportParts( String[] partIds, int view , Properties mediaProperties )
  {
    m_logger.info( "getXmlReportParts(String[], int)" );
    return WIReportParts.getInstance( this, partIds, view, mediaProperties );
  }
  
  /**
   * Delegates to the set of static methods of WIReportParts to set the report part
   * in the given document.
   */
  public ReportPart setReportPart( String partId ) {
    m_logger.info( "setReportPart(String)" );
    // Selection of a single report part is also handled by WIReportParts.
    return WIReportParts.set( this, partId );
  }

  /**
   * Returns the TrackData communicator to Cadenza
   * 
   */
  public TrackData getTrackData()
  {
    if( trackData == null )
    {
      // Only the properties part is loaded before the track data is built. After this,
      // getCadenzaDocument can create documents through the track data.
      XMLOutputMode output = new XMLOutputMode();
      output.addItem( XMLOutputItem.PROPERTIES, null );
      OMDocument doc = getCadenzaDocumentEx( output );
      
      trackData = new OMTrackData( doc, this );
    }
    return trackData;
  }


  /**
   * Returns the ResourceManager for current SDK Doc-Session.
   **/
  public ResourceManager getResourceManager(){
          
    // Loads just the properties part before asking the document for its resource manager.
    OMDocument doc = getCadenzaDocumentEx( XMLOutputMode.PROPERTIES );
    if (null != doc)
    {
     return doc.getResourceManager();                
    }

    return null;
  }

  /*
   * (non-Javadoc)
   * @see com.torvevia.rebean.wi.DocumentInstance#getDataSourceParameters(com.torvevia.wp.om.dsparams.OMDataSourceParameters)
   */
  public DataSourceParameters getDataSourceParameters(OMDataSourceParameters dataSourceParameters)
  {
    // The first argument wins. Later calls return the same object even when they pass different
    // parameters.
    if (dsParams == null)
    {
      dsParams = new DataSourceParametersImpl(dataSourceParameters);
    }
    return dsParams;
  }
  
  public FormatNumber getDefaultFormatNumber(FormatNumberType type) {
    m_logger.info( "getDefaultFormatNumber(FormatNumberType)" );
    // The assert is checked only when assertions are enabled. Otherwise a null formats object
    // fails on the next line.
    assert( formats != null );
    return formats.getDefaultFormatNumber( type );
  }          

  void resetPageNavigation()
  {
    // Every report's page navigation goes back to page 1. The cast requires PageNavigationImpl
    // objects.
    final Reports reports = this.getReports();
    final int count = reports.getCount();
    for(int i = 0 ; i < count ; i++)
    {
      Report report = reports.getItem(i);
      PageNavigationImpl pageNavigImpl=(PageNavigationImpl)report.getPageNavigation();
      pageNavigImpl.setCurrentPage(1);
    }
  }
  
  /**
   * @return false if the document instance has been invalidated, else true.
   */
  public boolean keepAlive()
  {
    if (m_logger.isInfoEnabled())
      m_logger.info("DocumentInstance.keepAlive");
    // The adapter decides validity. This only logs and forwards the result.
    return this.m_comadapter.keepAlive();
  }
  
  public int getAutoSaveDocumentID()
  {
    // Loads the backup-info part of the document, then reads the autosave document id from it.
    return getCadenzaDocumentEx(XMLOutputMode.BACKUP_INFO).getBackupDocumentId();
  }
  
  
  public boolean isRefreshAllowedMDP()
  {
    return refreshAllowedMDP;
  }
  
  public void setRefreshAllowedMDP(boolean refreshAllowedMDP)
  {
    this.refreshAllowedMDP = refreshAllowedMDP;
  }
  
  
  // Inner class
  private class EmptyDict implements ReportDictionary
  {
    /**
     * Returned by getDictionary while contexts are pending. Lookups report no children and no
     * variables. The create methods still load the real document dictionary, so variables and
     * formulas can be created. deleteVariable does nothing.
     */
    public EmptyDict()
    {
    }
    
    public int getChildCount()
    {
      return 0;
    }
    
    /** {@inheritDoc} */
    public SynchroManager getSynchroManager() {
     // There is no synchronization manager for the empty dictionary, so this returns null.
     return null;
    }
    
    public ReportExpression getChildAt(int i)
    {
      // There are no children, so every index is out of range.
      throw new ArrayIndexOutOfBoundsException();
    }
    
    public ReportExpression getChild(String name)
    {
      // Name lookups find nothing in the empty dictionary.
      return null;
    }
    public ReportExpression getChildByName(String name)
    {
      return null;
    }

    public VariableExpression[] getVariables()
    {
      // A new empty array on each call, never null.
      return new VariableExpression[0];
    }
    public VariableExpression createVariable(java.lang.String name, ObjectQualification objectQualification, java.lang.String formula) throws REException
    {
      // Bypasses the empty view and loads the dictionary part of the document. The variable is
      // created there.
      return getCadenzaDocumentEx(XMLOutputMode.DOCUMENT_DICT).getDocDict(false /*fire event*/).createVariable(name, objectQualification, formula);
    }
  
    public VariableExpression createVariable(java.lang.String name, ObjectQualification objectQualification, java.lang.String formula, ReportExpression parent) throws REException
    {
      return getCadenzaDocumentEx(XMLOutputMode.DOCUMENT_DICT).getDocDict(false /*fire event*/).createVariable(name, objectQualification, formula, parent);
    }
    
    public VariableExpression createVariable(String name, String formula) throws REException
    {
      return getCadenzaDocumentEx(XMLOutputMode.DOCUMENT_DICT).getDocDict(false /*fire event*/).createVariable(name, formula);
    }

    public FormulaExpression createFormula(String formula) throws REException
    {
      return getCadenzaDocumentEx(XMLOutputMode.DOCUMENT_DICT).getDocDict(false /*fire event*/).createFormula(formula);
    }

    /**
     * Deleting a variable has no effect here.
     */
    public void deleteVariable(String id)
    {
    }
    
    public String toString()
    {
      // Formatted as a ReportDictionary rather than under the inner class's own name.
      return CPIUtils.stdToString(this, ReportDictionary.class);
    }

  }
}
