/*
 * Models one report document: metadata, data providers, data sources, dictionary, reports and
 * per-report display-mode lists, all built around a shared I18n object that carries the session
 * and resources. Server XML fills it through setXmlProperty and setXmlOption, and
 * writeXmlProperties, writeXmlGroups and writeXmlCategories turn the same state back into XML
 * fragments. Before anything is fetched, setNotLoaded strips from an XMLOutputMode the parts
 * already held, and load then asks the server for the rest through XMLLoader while holding the
 * connection lock. writeXML serializes the whole tree, and applyFormat sends that text to a
 * display call and returns the blob key that setBlobKey receives meanwhile. Function, operator and
 * category lookups go to the session's function dictionary and fall back to shared empty arrays.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.internal.util.LocaleUtil;
import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.wi.DocumentEventImpl;
import com.torvevia.rebean.wi.DocumentEventType;
import com.torvevia.rebean.wi.DocumentListener;
import com.torvevia.rebean.wi.FoldInfo;
import com.torvevia.rebean.wi.Foldable;
import com.torvevia.rebean.wi.FormulaOperator;
import com.torvevia.rebean.wi.Function;
import com.torvevia.rebean.wi.FunctionCategory;
import com.torvevia.rebean.wi.REException;
import com.torvevia.rebean.wi.ReportContainer;
import com.torvevia.rebean.wi.ReportDictionary;
import com.torvevia.rebean.wi.ReportElement;
import com.torvevia.rebean.wi.ReportStructure;
import com.torvevia.rebean.wi.ResourceManager;
import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.embeddedresource.OMResourceManager;
import com.torvevia.wp.om.trackdata.OMTrackData;
import com.torvevia.wp.xml.XMLBufferedWriter;
import com.torvevia.wp.xml.XMLDisplay;
import com.torvevia.wp.xml.XMLDisplayHandler;
import com.torvevia.wp.xml.XMLDocToken;
import com.torvevia.wp.xml.XMLDocument;
import com.torvevia.wp.xml.XMLEncoder;
import com.torvevia.wp.xml.XMLError;
import com.torvevia.wp.xml.XMLFormatter;
import com.torvevia.wp.xml.XMLHandler;
import com.torvevia.wp.xml.XMLLoader;
import com.torvevia.wp.xml.XMLOutputItem;
import com.torvevia.wp.xml.XMLOutputMode;
import com.torvevia.wp.xml.XMLProvider;
import com.torvevia.wp.xml.XMLSetDocProperties;
import com.torvevia.wp.xml.XMLStyles;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Only OMReport children are accepted, because addReportElement drops anything else. getReport,
 * writeXMLContents and setRow rely on that when they cast every child to OMReport.
 */
public class OMDocument extends OMListReportElementContainer implements ReportStructure, XMLDisplayHandler, DBGTraceable
{
	/**
	 * The same key is read by setXmlProperty and written by writeXmlProperties, so page-mode
	 * report names survive a round trip under this exact name.
	 */
	public static final String REPORTS_IN_PAGE_MODE = "ReportsInPageMode";
	
	/**
	 * Default value of keydateInputMode. writeXmlProperties writes the current mode unchanged as
	 * the dsparaminputmode property.
	 */
	public static final String DEFAULT_FOR_ALL_KEYDATES = "lastforall";
	
	public static final String ONE_FOR_ALL_KEYDATES = "paramforall";
	
	public static final String ONE_FOR_EACH_KEYDATE = "paramforeach";
	
	//constant that will decide the size of images embedded in the document
    public static int _embeddedImageSize = 1024;

	public static final boolean NEW_RS_DTD = true;
    /**
     * Shared zero-length arrays that the function and operator lookups return in place of null, so
     * callers can always iterate the result.
     */
    private static final Function[] _emptyFuncts = new Function[0];
    private static final FormulaOperator[] _emptyOps = new FormulaOperator[0];
    private static final FunctionCategory[] _emptyCategs = new FunctionCategory[0];
	
	/**
	 * These three collaborators are final and built for this instance. The copy constructor
	 * creates fresh ones rather than sharing the source's.
	 */
	private final OMDocDict _dict;
	private final OMDataProviders _dps;
	private final OMCompatObjs _compObjs;
	/**
	 * Media settings that applyFormat updates with the requested media type and serializes next to
	 * the document XML.
	 */
	protected OMMedia _media;
	
	/**
	 * Set by the constructor and replaced whenever the docrepoid property arrives in
	 * setXmlProperty.
	 */
	protected String _UID;
	/**
	 * Starts empty so that setServerTokenContainer can adopt the container's token. It only does
	 * so while this is still empty.
	 */
	protected String _sToken = "";
	protected String _title;
	protected String _description;
	protected String _keywords;
	protected String _creator;
	protected String _lastModifiedBy;
	protected String _creationDate;
	protected String _modifDate;
	protected String _status; // repositorytype
	protected boolean _refreshOnOpen = false;
	protected boolean _queryDrill = false;
	protected boolean _extendMergeDimension = false;
	protected boolean _autoSynchro = false;
	protected boolean _stripQuery = false;
	protected boolean _enhancedViewing = false;
	protected boolean _bShowPromptWithinReport = false;
	/**
	 * Chosen by the constructor. When true, data providers and structure are marked loaded at
	 * once, so setNotLoaded never asks the server for them.
	 */
	protected boolean _bNewDocument;
	protected boolean _bSambaDoc = false;
	/**
	 * False for new documents and true for documents opened from a source, as set in the
	 * constructor.
	 */
	protected boolean _bOverwrite;
	protected String _selectedReport;
	/**
	 * These name lists stay null until the first add or until the matching property is parsed. The
	 * add methods reject null, empty and duplicate names.
	 */
	protected Vector _vStructureReports;
	protected Vector _vOulineReports;
	protected Vector _vPageModeReports;
	protected Vector _vDrillReports;
	protected Vector _vDrillLightReports;
	/**
	 * The refresh fields are filled only from XML properties. A time or duration that does not
	 * parse as a number is stored as -1.
	 */
	private String _lastRefreshDate;
	private long _lastRefreshTime = -1;
	private int _lastRefreshDuration;
	private int _nbqaawsconnection = 0;
	/**
	 * Scratch counter shared by refreshFoldInfoBids and the recursive updateBids while one break
	 * element's fold tree is renumbered. It is reset to 0 for each block.
	 */
	private int tmpBreakLevels = 0;
	/**
	 * Collects every property name that setXmlProperty does not recognize, so the values stay
	 * available through getOtherProperties.
	 */
	private Properties _otherProperties;
	
	// Classification
	protected OMCategories _data_categories = null;
	protected Vector _categories_personal = null;
	protected Vector _categories_corporate = null;
	protected OMDomain _domain = null;
	/**
	 * Groups chosen for the document. writeXmlGroups serializes them in insertion order.
	 */
	protected Vector _groups = new Vector();
	protected XMLStyles m_oStyles;

	private OMDataSources _dsList;
	private OMTrackData trackData;

	private OMResourceManager resourceManager;
	
	private OMAlerterDictionnary _alerterDict;
	/**
	 * Value written as the enablealternateusertoeditdoc option.
	 * get_READONLY_enableAlternateUserToEditQuery overwrites it with the value read from XML.
	 */
	private boolean _enableAlternateUserToEditQuery = true;
	private boolean _prf = false;
	/**
	 * Filled only from the enablealternateusertoeditdoc XML option and copied into the editable
	 * flag on demand.
	 */
	private boolean _READONLY_enableAlternateUserToEditQuery = true;
	private boolean _disableEditQuery = false;
	private boolean _bLockForCurrentUser = true;
	private boolean _bSecureDocument = true;
	private transient CPIConnection _connexion; //NOT TO BE COPIED BY DEFAULT
	private XMLProvider _provider;
	/**
	 * Cleared at the start of applyFormat. It holds whatever setBlobKey receives during that
	 * call's display request, and applyFormat returns it.
	 */
	private String _blobKey;
	private HashMap _filterMap = null;
	private XMLHandler _handler;
	private OMObjectFormats _formats;
	private OMLovGenerator _lovGenerator;
	private DocumentListener _listener;
	/**
	 * Tells setNotLoaded whether report structure (item type 9) still has to be fetched. Setting
	 * it true through setStructureLoaded also refreshes rows and section settings.
	 */
	private boolean _structureLoaded;
	private transient OMServerTokenContainer _tokenContainer;
	public OMReference m_oRef = null;
	private OMAttachmentHandler _attachHandler;
	
	private Object _data; // User Data

	// The following variables are for the Track Data values
	private boolean tdcIsActived;
	
	/**
	 * Track-data flags read from the tdcactivated and tdcmodeauto options. Their setters fire
	 * property-change events only when the value really changes.
	 */
	private boolean tdcIsModeAutoUsed;
	/**
	 * Prompt and input-mode settings for keydates. They are read from dsparampromptonrefresh and
	 * dsparaminputmode and always written back by writeXmlProperties.
	 */
	private boolean promptKeydateOnRefresh = true;
	private String keydateInputMode = DEFAULT_FOR_ALL_KEYDATES;
	/**
	 * -1 until a caller sets it. The constructor assigns -1 explicitly.
	 */
	private int backupDocumentId;

	// Cache for the class resolved by class$
	static Class class$com$businessobjects$wp$om$OMDocument;

	/**
	 * Resolved once when the class initializes. class$ loads the class by name and caches it in
	 * the static field above, and the generator turns it into the trace id that getDebugClassID
	 * returns.
	 */
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(class$com$businessobjects$wp$om$OMDocument == null ? (class$com$businessobjects$wp$om$OMDocument = class$("com.torvevia.wp.om.OMDocument")) : class$com$businessobjects$wp$om$OMDocument);

	/**
	 * Builds an empty or to-be-loaded document, registers the optional first data provider and
	 * shares dictionary listeners with a referenced document. The bNewDocument flag decides
	 * whether everything is marked loaded at once.
	 */
	public OMDocument(String uid, String dataSourceId, String dpId, CPIConnection connexion, XMLProvider provider, boolean bNewDocument, OMReference oRef, OMSession session)
	{
		// The I18n wrapper built here from the session is what getResources, getSession and the
		// function lookups later read through getI18n.
		super(new OMDocI18n(session));
		
		if (DBGMain.isEnabled(8, this))
		{
			DBGMain.log(8, this, new StringBuffer("(DataProvider) OMDocument() uid=").append(uid).append(" dataSourceId=").append(dataSourceId).append(" dpId=").append(dpId).append(" conx=").append(connexion).append(" provider=").append(provider).append(" bNewDocument=").append(bNewDocument).append(" oRef=").append(oRef).append(" session=").append(session).toString(), null);
		}
		
		// Clears the global stripped-object registry, so nothing recorded for an earlier document
		// carries over.
		if (!OMStrippedObjects.isEmpty())
		{
			OMStrippedObjects.clear();
		}
		m_oRef = oRef;
		_UID = uid;

		// The newdoc.index system property, when set, is appended to the localized default name.
		// This gives each new document a distinct name, for example the default name followed by
		// 3.
		String sIndex = System.getProperty("newdoc.index");
		if (sIndex!=null)
		{
			this.setNameEx(new StringBuffer().append(this.getI18n().getResources().getOMString("om_DOCUMENT_DEFAULT_NAME")).append(sIndex).toString());
		}
		else
		{
			this.setNameEx(this.getI18n().getResources().getOMString("om_DOCUMENT_DEFAULT_NAME"));
		}
		
		_title = "";
		_description = "";
		_keywords = "";
		_creator = "";
		_lastModifiedBy = "";
		_creationDate = "";
		_modifDate = "";
		_status = OMCategories.NONE;
		_alerterDict = null;
		
		_dict = new OMDocDict(this);
		_media = new OMMedia();
		_dps = new OMDataProviders(this);
		_bNewDocument = bNewDocument;
		// A data provider is registered only when a data source id is given. Otherwise the
		// document starts with no providers.
		if (!Strings.isEmpty(dataSourceId))
		{
			_dps.addDP(dpId, dataSourceId);
		}
		_compObjs = OMFactory.getOMFactory().createCompatObjs(this);
		_connexion = connexion;
		_provider = provider;

		// Mark data loaded for new document
		if (_bNewDocument)
		{
			_bOverwrite = false;
			if (!Strings.isEmpty(dataSourceId))
			{
				// Item 0 is the provider added just above. It exists only when dataSourceId was
				// not empty, which the guard repeats.
				_dps.getItem(0).getQuery(false).setLoaded(true);
			}
			_dps.setLoaded(true);
			_structureLoaded = true;
		}
		else
		{
			_bOverwrite = true;
		}
		_handler = null;
		_formats = null;
		_tokenContainer = null;
		
		_dsList = new OMDataSources(this);
		
		backupDocumentId = -1;
		
		// Reuses the referenced document's dictionary listener collection, so listeners registered
		// there also hear this dictionary's events.
		if ( oRef != null )
		{
			OMDocument docSource = oRef.getDocument();
			if (docSource != null)
			{
				// Share the dictionary listeners of the referenced document
				this._dict.setDocDictListeners(docSource.getDocDict(false).getDocDictListeners());
			}
		}
		
		_otherProperties = new Properties();
	}
	
	/**
	 * Method getDebugClassID (DBGTraceable override)
	 */
	public int getDebugClassID()
	{
		return DBG_CLASS_ID;
	}
	
	//this method sets the row properties in all reports
	public void setRow(){
		// Delegates to every report in child order. setStructureLoaded(true) calls this once the
		// structure is in place.
		for(int nRep=0;nRep<getReportElementCount();nRep++){
			OMReport currRep = this.getReport(nRep);
			currRep.setRow();
		}
		
	}

	/**
	 * Copy used by doCopy. Metadata strings, handler, formats, LOV generator, token container,
	 * alerters and extra properties are taken from q. Dictionary, providers, compatibility
	 * objects, media and data-source list are created new. Connection, provider, token and
	 * report-mode lists are not assigned here, so they keep their field initial values.
	 */
	protected OMDocument(OMDocument q)
	{
		super(q);
		_dict = new OMDocDict(this);
		_dps = new OMDataProviders(this);
		_compObjs = OMFactory.getOMFactory().createCompatObjs(this);
		_description = q._description;
		_title = q._title;
		_keywords = q._keywords;
		_creator = q._creator;
		_lastModifiedBy = q._lastModifiedBy;
		_creationDate = q._creationDate;
		_modifDate = q._modifDate;
		_status = q._status;
		_handler = q._handler;
		_formats = q._formats;
		_lovGenerator = q._lovGenerator;
		_tokenContainer = q._tokenContainer;
		_structureLoaded = q._structureLoaded;
		_media = new OMMedia();
		_dsList = new OMDataSources(this);
		_alerterDict = q._alerterDict;
		// The same Properties object as q, so extra properties later stored by either document
		// appear in both.
		_otherProperties = q._otherProperties;
	}

	public boolean isNewDocument()
	{
		return _bNewDocument;
	}

	public void setNewDocument(boolean newDocument)
	{
		_bNewDocument = newDocument;
	}

	public boolean isSambaDocument()
	{
		return _bSambaDoc;
	}
	public void setSambaDocument(boolean bSambaDoc)
	{
		_bSambaDoc = bSambaDoc;
	}

	public boolean isOverwriteEnabled()
	{
		return _bOverwrite;
	}

	public void setOverwrite(boolean bOverwrite)
	{
		_bOverwrite = bOverwrite;
	}

	/**
	 * Both calls read through the I18n object passed to the superclass constructor.
	 */
	public OMRes getResources()
	{
		return getI18n().getResources();
	}

	public OMSession getSession()
	{
		return getI18n().getSession();
	}

	public OMDataProviders getDataProviders()
	{
		return getDataProviders(true);
	}

	/**
	 * With bLoadIfNeeded the provider list is fetched the first time it is asked for. With false
	 * the caller gets it as it stands, loaded or not.
	 */
	public OMDataProviders getDataProviders(boolean bLoadIfNeeded)
	{
		if (bLoadIfNeeded && (!_dps.isLoaded()))
		{
			_dps.load(false);
		}
		return _dps;
	}

	public OMDataSources getDataSources(boolean bLoadIfNeeded)
	{
		if (bLoadIfNeeded && (!_dsList.isLoaded()))
		{
			_dsList.load(false);
		}
		return _dsList;
	}

	/**
	 * Adds to the structure-mode list, the one written as reportsinstructuremode. It is a no-op
	 * for null, empty or already-listed names.
	 */
	public void addReportInResultMode(String sReportName)
	{
		if (sReportName == null || sReportName.equals(""))
		{
			return;
		}
		if (_vStructureReports == null)
		{
			_vStructureReports = new Vector();
		}
		if(!_vStructureReports.contains(sReportName))
		{
			_vStructureReports.addElement(sReportName);
		}
	}
	
	public void addReportInOutineMode(String sReportName)
	{
		if (sReportName == null || sReportName.equals(""))
		{
			return;
		}
		if (_vOulineReports == null)
		{
			_vOulineReports = new Vector();
		}
		if(!_vOulineReports.contains(sReportName))
		{
			_vOulineReports.addElement(sReportName);
		}
	}

	public void addReportInPageMode(String sReportName)
	{
		if (sReportName == null || sReportName.equals(""))
		{
			return;
		}
		if (_vPageModeReports == null)
		{
			_vPageModeReports = new Vector();
		}
		if(!_vPageModeReports.contains(sReportName))
		{
			_vPageModeReports.addElement(sReportName);
		}
	}
	
	/**
	 * Sets the list back to null. loadReportsInDrillMode then returns null until a new name is
	 * added.
	 */
	public void clearReportsInDrillMode()
	{
		_vDrillReports = null;
	}
	
	public void clearReportsInDrillLightMode()
	{
		_vDrillLightReports = null;
	}

	public void addReportInDrillMode(String sReportName)
	{
		if (sReportName == null || sReportName.equals(""))
		{
			return;
		}
		if (_vDrillReports == null)
		{
			_vDrillReports = new Vector();
		}
		if(!_vDrillReports.contains(sReportName))
		{
			_vDrillReports.addElement(sReportName);
		}
	}

	public void addReportInDrillLightMode(String sReportName)
	{
		if (sReportName == null || sReportName.equals(""))
		{
			return;
		}
		if (_vDrillLightReports == null)
		{
			_vDrillLightReports = new Vector();
		}
		if(!_vDrillLightReports.contains(sReportName))
		{
			_vDrillLightReports.addElement(sReportName);
		}
	}

	/**
	 * Keeps the caller's Vector itself, so later adds through addReportIn* change the caller's
	 * object too.
	 */
	public void setReportsInStructureMode(Vector reports)
	{
		_vStructureReports = reports;
	}
	
	public void setReportsInOutlineMode(Vector reports)
	{
		_vOulineReports = reports;
	}

	public void setReportsInPageMode(Vector reports)
	{
		_vPageModeReports = reports;
	}

	public void setReportsInDrillMode(Vector reports)
	{
		_vDrillReports = reports;
	}

	public void setReportsInDrillLightMode(Vector reports)
	{
		_vDrillLightReports = reports;
	}

	/**
	 * Returns the stored list, or null when none was ever set. The loadReportsIn* methods only
	 * read the field and never contact the server.
	 */
	public Vector loadReportsInStructureMode()
	{
		return _vStructureReports;
	}
	
	public Vector loadReportsInOutlineMode()
	{
		return _vOulineReports;
	}

	public Vector loadReportsInPageMode()
	{
		return _vPageModeReports;
	}

	public Vector loadReportsInDrillMode()
	{
		return _vDrillReports;
	}

	public Vector loadReportsInDrillLightMode()
	{
		return _vDrillLightReports;
	}

	/**
	 * Null and empty names are ignored and the previous selection stays, unlike the reportselected
	 * XML property, which stores any value.
	 */
	public void setSelectedReport(String selectedReport)
	{
		if (selectedReport == null || selectedReport.equals(""))
		{
			return;
		}
		_selectedReport = selectedReport;
	}

	public String getSelectedReport()
	{
		return _selectedReport;
	}	

	// NOTE: This method will always return a non-null object.
	public OMAlerterDictionnary getAlerterDictionnary()
	{
		if(_alerterDict==null){
			_alerterDict = new OMAlerterDictionnary(getI18n());
		}		
		// Adjusts the document reference in the alerters
		for (int i=0;i<_alerterDict.m_vAlerters.size();i++)
		{
			OMAlerter a = (OMAlerter)_alerterDict.m_vAlerters.get(i);
			a.setDocument(this);
		}
		
		return _alerterDict;
	}
	
	public OMMedia getMedia()
	{
		return _media;
	}

	public OMDocDict getDocDict(boolean bLoadIfNeeded)
	{
		if (bLoadIfNeeded && (!_dict.isLoaded()))
		{
			_dict.load(false);
		}
		return _dict;
	}

	public OMCompatObjs getCompatObjs(boolean bLoadIfNeeded)
	{
		if (bLoadIfNeeded && (!_compObjs.isLoaded()))
		{
			_compObjs.load(false);
		}
		return _compObjs;
	}
	
    public Object getData()
    {
        return _data;
    }
    
    public void setData(Object data)
    {
        _data = data;
    }
	
    /**
     * True when the dictionary's variable node has children. It does not load the dictionary, so
     * on an unloaded dictionary it reflects whatever is held at that moment.
     */
    public boolean isUniverseObjectAvailableInReport()
	{
		return (!this.getDocDict(false).getVariablesEx().isLeafEx());
	}

	/**
	 * Also pushes the token into the server token container when one is attached and holds a
	 * different value, so both stay in step.
	 */
	public void setToken(String sToken)
    {
        _sToken = sToken;
        OMServerTokenContainer tokenContainer = getServerTokenContainer();
        if (tokenContainer != null && !CPIUtils.equals(sToken, tokenContainer.getServerToken()))
		{
			tokenContainer.setServerToken(sToken);
        }
    }

    public String getToken()
    {
        return _sToken;
    }

    /**
     * Maps one document property from server XML onto a field, matching names exactly. Unknown
     * names go to _otherProperties with a warning.
     */
    public void setXmlProperty(String sName, String sValue)
    {
		if (sName.equals("createdby"))
		{
			_creator = sValue;
		}
		else if (sName.equals("lastsavedby"))
		{
			_lastModifiedBy = sValue;
		}
		else if (sName.equals("docrepoid"))
		{
			_UID = sValue;
		}
		else if (sName.equals("creationdate"))
		{
			_creationDate = sValue;
		}
		else if (sName.equals("keywords"))
		{
			_keywords = sValue;
		}
		else if (sName.equals("description"))
		{
			_description = sValue;
		}
		else if (sName.equals("modificationdate"))
		{
			_modifDate = sValue;
		}
		else if (sName.equals("name"))
		{
			// A null name falls back to the localized default document name, so the document
			// always has a name.
			if(sValue==null)
			{
				this.setNameEx(getI18n().getResources().getOMString("om_DOCUMENT_DEFAULT_NAME"));
			}
			else			
			{
				this.setNameEx(sValue);
			}
		}
		else if (sName.equals("title"))
		{
			_title = sValue;
		}
		else if (sName.equals("contentlocale"))
		{
			// The locale is parsed with '_' as separator, for example "fr_FR". When parsing yields
			// null, the locale is left unchanged and an error is logged.
			Locale locale = LocaleUtil.getLocale(sValue, '_');
			if (locale != null)
			{
				((OMDocI18n)getI18n()).setLocale(locale);
			}
			else if (DBGMain.isErrorEnabled(this))
			{
				DBGMain.log(1, this, new StringBuffer("Could not set document locale: ").append(sValue).toString(), null);
			}
		}
		else if (sName.equals("repositorytype"))
		{
			// Repository codes map as follows: F to personal, C and O to corporate, and any other
			// value to none.
			if (sValue.equals("F"))
			{
				_status = OMCategories.PERSONAL;
			}
			else if (sValue.equals("C"))
			{
				_status = OMCategories.CORPORATE;
			}
			else if (sValue.equals("O"))
			{
				_status = OMCategories.CORPORATE;
			}
			else 
			{ 
				_status = OMCategories.NONE;
			}
		}
		else if (sName.equals("reporterversion"))
		{
			// Only this one exact version string sets _bSambaDoc. Every other value clears it.
			if (sValue.equals("WebI 2.x"))
			{
				_bSambaDoc = true;
			}
			else
			{
				_bSambaDoc = false;
			}
		}
		else if (sName.equals("reportsinstructuremode"))
		{
			if (sValue != null)
			{
				// StringTokenizer skips empty tokens and the add method removes duplicates. For
				// example "R1;;R2;R1" becomes [R1, R2], replacing whatever the list held before.
				StringTokenizer st = new StringTokenizer(sValue, ";", false);
				if (_vStructureReports == null)
				{
					_vStructureReports = new Vector();
				}
				else
				{
					_vStructureReports.removeAllElements();
				}
				while (st.hasMoreTokens())
				{
					String sRepName = st.nextToken();
					if (sRepName != null && !sRepName.equals(""))
					{
						addReportInResultMode(sRepName);
					}
				}
			}
		}
		else if (sName.equals("reportsinoutlinemode"))
		{
			if (sValue != null)
			{
				StringTokenizer st = new StringTokenizer(sValue, ";", false);
				if (_vOulineReports == null)
				{
					_vOulineReports = new Vector();
				}
				else
				{
					_vOulineReports.removeAllElements();
				}
				while (st.hasMoreTokens())
				{
					String sRepName = st.nextToken();
					if (sRepName != null && !sRepName.equals(""))
					{
						addReportInOutineMode(sRepName);
					}
				}
			}
		}
		else if (sName.equals(REPORTS_IN_PAGE_MODE))
		{
			if (sValue != null)
			{
				String[] sRepName = sValue.split(";");
				if (_vPageModeReports== null)
				{
					_vPageModeReports = new Vector();
				}
				else
				{
					_vPageModeReports.removeAllElements();
				}
				
				for(int nRep=0;nRep<sRepName.length;nRep++){
					//verify if the report exists in the document
					if(getReport(sRepName[nRep])!= null){
						addReportInPageMode(sRepName[nRep]);
					}
				}
				
			}
		}
		else if (sName.equals("lastrefreshdate"))
		{
			_lastRefreshDate = sValue;
		}
		else if (sName.equals("lastrefreshtime"))
		{
			try
			{
				// A value that does not parse leaves -1, which is also the field's initial "never
				// refreshed" value.
				_lastRefreshTime = Long.parseLong(sValue);
			}
			catch (NumberFormatException nfe)
			{
				if (DBGMain.isErrorEnabled(this))
				{
					DBGMain.log(1, this, new StringBuffer("_lastRefreshTime: ").append(sValue).toString(), nfe);
				}  
				_lastRefreshTime = -1;
			}
		}
		else if (sName.equals("lastrefreshduration"))
		{
			try
			{
				_lastRefreshDuration = Integer.parseInt(sValue);
			}
			catch (NumberFormatException nfe)
			{
				if (DBGMain.isErrorEnabled(this))
				{
					DBGMain.log(1, this, new StringBuffer("lastrefreshtime: ").append(sValue).toString(), nfe);
				}  
				_lastRefreshDuration = -1;
			}
		}
		else if (sName.equals("reportselected"))
		{
			// Stored as given, null or empty included, without the check that setSelectedReport
			// applies.
			_selectedReport = sValue;
		}
		else if (sName.equals("dsparampromptonrefresh"))
		{
			// The prompt-on-refresh property sets promptKeydateOnRefresh.
			setHaveToPromptKeydateOnRefresh("true".equals(sValue));
		}
		else if (sName.equals("dsparaminputmode"))
		{
			setKeydateInputMode(sValue);
		}
		
		else if (sName.equals("nbqaawsconnection"))
		{
			try
			{
				_nbqaawsconnection = Integer.parseInt(sValue);
			}
			catch (NumberFormatException nfe)
			{
				if (DBGMain.isErrorEnabled(this))
				{
					DBGMain.log(1, this, new StringBuffer("nbqaawsconnection: ").append(sValue).toString(), nfe);
				}  
				_nbqaawsconnection = -1;
			}
		}
		else
		{
			// The value is still kept under its name, so callers can read it through
			// getOtherProperties even though the document has no field for it.
			_otherProperties.put(sName, sValue);
			if (DBGMain.isWarnEnabled(this))
			{
				DBGMain.log(2, this, new StringBuffer("Unrecognized XML property: ").append(sName).append(" (").append(sValue).append(')').toString(), null);
			}
		}
    }

    /**
     * Sets document options from server XML by exact name. Unlike the public setters, these
     * assignments fire no property-change event, so loading does not look like an edit.
     */
    public void setXmlOption(String sName, boolean bValue)
    {
		if (sName.compareTo("refreshonopen") == 0)
		{
			_refreshOnOpen = bValue;
		}
		else if (sName.compareTo("stripquery") == 0)
		{
			_stripQuery = bValue;
		}
		else if (sName.compareTo("autosynchro") == 0)
		{
			_autoSynchro = bValue;
		}
		else if (sName.compareTo("enhancedViewing")==0)
		{
		    _enhancedViewing = bValue;
		}
		else if (sName.compareTo("querydrill") == 0)
		{
			_queryDrill = bValue;
		}
		else if (sName.compareTo("extendmergedimension") == 0)
		{
			_extendMergeDimension = bValue;
		}
		else if (sName.compareTo("showpromptwithinreport") == 0)
		{
			_bShowPromptWithinReport = bValue;
		}
		else if (sName.compareTo("enablealternateusertoeditdoc") == 0)
		{
			// This option fills the read-only copy. The value written back comes from
			// _enableAlternateUserToEditQuery, which get_READONLY_enableAlternateUserToEditQuery
			// synchronizes.
			_READONLY_enableAlternateUserToEditQuery = bValue;
		}
		else if (sName.compareTo("disablequerypanel") == 0)
		{
			_disableEditQuery = bValue;
		}
		else if (sName.compareTo("permanentregionalformatting") == 0)
		{
			_prf = bValue;
		}
		else if (sName.compareTo("tdcactivated") == 0)
		{
			tdcIsActived = bValue;
		}
		else if (sName.compareTo("tdcmodeauto") == 0)
		{
			tdcIsModeAutoUsed = bValue;
		}
		else if (sName.equals("lock_document_for_current_user"))
		{
			_bLockForCurrentUser = bValue;
		}
		else if (sName.equals("secure_document_with_acl"))
		{
			_bSecureDocument = bValue;
		}
		
		else if (DBGMain.isWarnEnabled(this))
		{
			DBGMain.log(2, this, new StringBuffer("Unknown XML property: ").append(sName).append(" (").append(bValue).append(')').toString(), null);
		}
    }

    public String getUID()
    {
		return _UID;
    }

    public void setUID(String sID)
    {
		_UID = sID;
    }

    public void setCreator(String sCreator)
    {
		_creator = sCreator;
    }

    public void setLastModifiedBy(String sLastModifiedBy)
    {
		_lastModifiedBy = sLastModifiedBy;
    }

    public void setTitle(String sTitle)
    {
		_title = sTitle;
    }

    public void setDescription(String sDescription)
    {
		_description = sDescription;
    }

    public void setKeywords(String sKeywords)
    {
		_keywords = sKeywords;
    }

    public void setCreationDate(String sCreationDate)
    {
		_creationDate = sCreationDate;
    }

    public void setModifDate(String sModifDate)
    {
		_modifDate = sModifDate;
    }

    public void setStatus(String sStatus)
    {
		_status = sStatus;
    }

	/**
	 * Fires P_DOC_AUTOSYNCHRO with the old and new values only when the value really changes. The
	 * refresh-on-open, query drill, strip, merge-dimension and enhanced-view setters follow the
	 * same pattern.
	 */
	public void setAutoSynchro(boolean bNewValue)
	{
		if (_autoSynchro != bNewValue)
		{
			boolean bOldValue = _autoSynchro;
			_autoSynchro = bNewValue;
			this.onPropertyChange("P_DOC_AUTOSYNCHRO", new Boolean(bOldValue), new Boolean(bNewValue));
		}
	}

	public void setRefreshOnOpen(boolean refreshOnOpen)
	{
		if (_refreshOnOpen != refreshOnOpen)
		{
			boolean bOldValue = _refreshOnOpen;
			_refreshOnOpen = refreshOnOpen;
			this.onPropertyChange("P_DOC_REFRESHONOPEN", new Boolean(bOldValue), new Boolean(refreshOnOpen));
		}
	}

	public void setQueryDrill(boolean bNewValue)
	{
		if (_queryDrill != bNewValue)
		{
			boolean bOldValue = _queryDrill;
			_queryDrill = bNewValue;
			this.onPropertyChange("P_DOC_QUERYDRILL", new Boolean(bOldValue), new Boolean(bNewValue));
		}
	}

	public void setQueryStrip(boolean bNewValue)
	{
		if (_stripQuery != bNewValue)
		{
			boolean bOldValue = _stripQuery;
			_stripQuery = bNewValue;
			this.onPropertyChange("P_DOC_STRIP_QUERY", new Boolean(bOldValue), new Boolean(bNewValue));
		}
	}

	public void setExtendMergeDimension(boolean bNewValue)
	{
		if (_extendMergeDimension != bNewValue)
		{
			boolean bOldValue = _extendMergeDimension;
			_extendMergeDimension = bNewValue;
			this.onPropertyChange("P_DOC_EXTENDMERGEDIMENSION", new Boolean(bOldValue), new Boolean(bNewValue));
		}
	}

    /**
     * @return the enhancedViewing
     */
    public boolean isEnhancedViewing()
    {
        return _enhancedViewing;
    }
    /**
     * @param bEnhancedViewing the enhancedViewing to set
     */
    public void setEnhancedViewing(boolean bEnhancedViewing)
    {
		if (_enhancedViewing != bEnhancedViewing)
		{
			boolean bOldValue = _enhancedViewing;
			_enhancedViewing = bEnhancedViewing;
			this.onPropertyChange("P_DOC_ENHANCEDVIEW", new Boolean(bOldValue), new Boolean(bEnhancedViewing));
		}
    }

    /**
     * Method getBackupDocumentId.
     * @return int
     */
    public int getBackupDocumentId()
    {
        return backupDocumentId;
    }

    /**
     * Method setBackupDocumentId.
     * @param backupDocumentId The backupDocumentId to set
     */
    public void setBackupDocumentId(int backupDocumentId)
    {
        this.backupDocumentId = backupDocumentId;
    }

	public boolean isAutoSynchro()
	{
		return _autoSynchro;
	}

	public boolean isRefreshOnOpen()
	{
		return _refreshOnOpen;
	}

	public boolean isExtendMergeDimension()
	{
		return _extendMergeDimension;
	}

	public boolean isQueryDrill()
	{
		return _queryDrill;
	}

	public boolean isStripQuery()
	{
		return _stripQuery;
	}
	
	public void setShowPromptWithinReport(boolean bShow)
	{
		_bShowPromptWithinReport = bShow;
	}

	public boolean isShowPromptWithinReport()
	{
		return _bShowPromptWithinReport;
	}
	
	public void setDomain(OMDomain d)
    {
        _domain = d;
    }

    public OMDomain getDomain()
    {
        return _domain;
    }

    /**
     * Never returns null: a missing name comes back as "".
     */
    public String getNameEx()
    {
        String sName = this.getName();
        if(sName==null){
        	return "";
        }
        else{
        	return sName;
        }
    }

    public String getTitle()
    {
        return _title;
    }

    public String getDescription()
    {
        return _description;
    }

    public String getKeywords()
    {
        return _keywords;
    }

    public String getCreator()
    {
        return _creator;
    }

    public String getLastModifiedBy()
    {
        return _lastModifiedBy;
    }

    public String getCreationDate()
    {
        return _creationDate;
    }

    public String getModifDate()
    {
        return _modifDate;
    }
    
    public String getLastRefreshDate()
    {
        return _lastRefreshDate;
    }
    
    public long getLastRefreshTime()
    {
        return _lastRefreshTime;
    }
    
    public int getLastRefreshDuration()
    {
        return _lastRefreshDuration;
    }
    
    public int getNbQaawsConnection()
    {
        return _nbqaawsconnection;
    }    
    
    public String getStatus()
    {
        return _status;
    }

    public void setCategories(String type, Vector categories)
    {
        // Any type other than PERSONAL, an unknown string included, is stored as the corporate
        // list.
        if (type.equals(OMCategories.PERSONAL))
        {
            _categories_personal = categories;
        }
        else
        {
            _categories_corporate = categories;
        }
    }

    /**
     * True only when the list for that type exists and has at least one entry. A null list and an
     * empty list both count as no categories.
     */
    public boolean isCategories(String type)
    {
        if (type.equals(OMCategories.PERSONAL))
        {
            if ((_categories_personal != null) && (!_categories_personal.isEmpty()))
            {
                return true;
            }
        }
        else
        {
            if ((_categories_corporate != null) && (!_categories_corporate.isEmpty()))
            {
                return true;
            }
        }
        return false;
    }

    public void addGroup(OMGroup g)
    {
    	_groups.addElement(g);
        if (DBGMain.isDebugEnabled(this))
        {
            DBGMain.log(6, this, new StringBuffer("Group ").append(g.getName()).append(" added in document").toString(), null);
        }
    }

    public void removeAllGroup()
    {
    	_groups.removeAllElements();

    }

    public int getGroupCount()
    {
        return _groups.size();
    }

    /**
     * An index outside 0 to count-1 gives null rather than an exception.
     */
    public OMGroup getGroup(int index)
    {
        if (0 <= index && index < _groups.size())
        {
            return (OMGroup)_groups.elementAt(index);
        }

        return null;
    }

    public String getDisplayName()
    {
        return getName();
    }

    public OMReportElement doCopy()
    {
    	return new OMDocument(this);
    }
	
    /**
     * Non-report elements are logged at error level and dropped, which keeps the casts to OMReport
     * elsewhere in this class valid.
     */
    public void addReportElement(OMReportElement re)
    {
        if (re instanceof OMReport)
        {
        	super.addReportElement(re);
        }
        else
        {
            DBGMain.log(1, this, "Only OMReport are valid in OMDocument", null);
        }
    }

    public OMReport getReport(int nReporIdx)
    {
        return (OMReport) this.getReportElementEx(nReporIdx);
    }

    public OMReport getReport(String sReportName)
    {
        return (OMReport) this.getReportElementEx(sReportName);
    }
    
    /**
     * Method sendQueryDrillProperty.
     */
    void sendQueryDrillProperty()
    {
        XMLProvider provider = getProvider();
       	StringBuffer sb = writeQueryDrillProperty();
       	OMFactory oFactory = OMFactory.getOMFactory();
       	OMOutputHandler oHandler = oFactory.createOutputHandler(this);
       	XMLSetDocProperties.setProperties(provider, getConnection(), oHandler, getToken(), sb.toString());
    }
    
	public StringBuffer writeDocNameProperty()
    {
        StringBuffer sb = new StringBuffer(100);

        // The name is passed back through setNameEx so that a null name becomes "" before it is
        // encoded.
        setNameEx(getName() == null ? "" : getName());

        sb.append("<DOCUMENTPROPERTIES>");
	    sb.append("<DOCUMENTPROPERTY NAME=\"name\">");
        XMLEncoder.writeXML(sb, getName());
        sb.append("</DOCUMENTPROPERTY>");
	                       
        sb.append("</DOCUMENTPROPERTIES>");
        return sb;
    }

    
    private StringBuffer writeQueryDrillProperty()
    {
        StringBuffer sb = new StringBuffer(100);

        setNameEx(getName() == null ? "" : getName());

    	sb.append("<DOCUMENTPROPERTIES>");
    	sb.append("<DOCUMENTOPTION NAME=\"querydrill\" ACTIVE=\"");
    	XMLEncoder.writeXML(sb, Boolean.valueOf(isQueryDrill()).toString());
    	sb.append("\"/></DOCUMENTPROPERTIES>");
        return sb;
    }
    
    /**
     * Normalizes null description, keywords, name and title to "" in place. It then writes
     * properties, report-mode lists, selection, keydate settings and every option flag in one
     * DOCUMENTPROPERTIES element.
     */
    public StringBuffer writeXmlProperties()
    {
        StringBuffer sb = new StringBuffer(1048);

        _description = _description == null ? "" : _description;
        _keywords = _keywords == null ? "" : _keywords;
        setNameEx(getName() == null ? "" : getName());
        _title = _title == null ? "" : _title;

        sb.append("<DOCUMENTPROPERTIES>");
	    sb.append("<DOCUMENTPROPERTY NAME=\"description\">");
        XMLEncoder.writeXML(sb, _description);
        sb.append("</DOCUMENTPROPERTY>");
	    sb.append("<DOCUMENTPROPERTY NAME=\"keywords\">");
        XMLEncoder.writeXML(sb, _keywords);
        sb.append("</DOCUMENTPROPERTY>");
	    sb.append("<DOCUMENTPROPERTY NAME=\"name\">");
        XMLEncoder.writeXML(sb, getName());
        sb.append("</DOCUMENTPROPERTY>");
	    sb.append("<DOCUMENTPROPERTY NAME=\"title\">");
        XMLEncoder.writeXML(sb, _title);
        sb.append("</DOCUMENTPROPERTY>");

        // Joins non-empty names with ';', for example [A, "", B] gives "A;B". A missing or empty
        // list still writes an empty property, and parsing that back clears the list.
        if (_vStructureReports != null && _vStructureReports.size() > 0)
        {
            String sReports = "";
            Enumeration e = _vStructureReports.elements();
            while (e.hasMoreElements())
            {
                String sRepName = (String)e.nextElement();
                if (sRepName != null && !sRepName.equals(""))
                {
                    if (!sReports.equals(""))
                    {
                        sReports = new StringBuffer(sReports).append(";").append(sRepName).toString();
                    }
                    else
                    {
                        sReports = new StringBuffer(sReports).append(sRepName).toString();
                    }
                }
            }
            sb.append("<DOCUMENTPROPERTY NAME=\"reportsinstructuremode\">");
            XMLEncoder.writeXML(sb, sReports);
            sb.append("</DOCUMENTPROPERTY>");
        }
        else
        {
            sb.append("<DOCUMENTPROPERTY NAME=\"reportsinstructuremode\">").append("</DOCUMENTPROPERTY>");
        }
        
        if (_vOulineReports != null && _vOulineReports.size() > 0)
        {
            String sReports = "";
            Enumeration e = _vOulineReports.elements();
            while (e.hasMoreElements())
            {
                String sRepName = (String)e.nextElement();
                if (sRepName != null && !sRepName.equals(""))
                {
                    if (!sReports.equals(""))
                    {
                        sReports = new StringBuffer(sReports).append(";").append(sRepName).toString();
                    }
                    else
                    {
                        sReports = new StringBuffer(sReports).append(sRepName).toString();
                    }
                }
            }
            sb.append("<DOCUMENTPROPERTY NAME=\"reportsinoutlinemode\">");
            XMLEncoder.writeXML(sb, sReports);
            sb.append("</DOCUMENTPROPERTY>");
        }
        else
        {
            sb.append("<DOCUMENTPROPERTY NAME=\"reportsinoutlinemode\">").append("</DOCUMENTPROPERTY>");
        }

        if (_vPageModeReports != null && _vPageModeReports.size() > 0)
        {
            String sReports = "";
            Enumeration e = _vPageModeReports.elements();
            while (e.hasMoreElements())
            {
                String sRepName = (String)e.nextElement();
                if (sRepName != null && !sRepName.equals(""))
                {
                    if (!sReports.equals(""))
                    {
                        sReports = new StringBuffer(sReports).append(";").append(sRepName).toString();
                    }
                    else
                    {
                        sReports = new StringBuffer(sReports).append(sRepName).toString();
                    }
                }
            }
            sb.append("<DOCUMENTPROPERTY NAME=\"").append(REPORTS_IN_PAGE_MODE).append("\">");
            XMLEncoder.writeXML(sb, sReports);
            sb.append("</DOCUMENTPROPERTY>");
        }
        else
        {
            sb.append("<DOCUMENTPROPERTY NAME=\"").append(REPORTS_IN_PAGE_MODE).append("\">").append("</DOCUMENTPROPERTY>");
        }
        
        // Written only for a non-empty selection, so a null selection produces no reportselected
        // entry at all.
        if (_selectedReport != null && !_selectedReport.equals("") )
        {
            sb.append("<DOCUMENTPROPERTY NAME=\"reportselected\">");
            XMLEncoder.writeXML(sb, _selectedReport);
            sb.append("</DOCUMENTPROPERTY>");
        }
        
        if( hasToPromptKeydateOnRefresh() )
        {
        	sb.append("<DOCUMENTPROPERTY NAME=\"dsparampromptonrefresh\">true</DOCUMENTPROPERTY>");
        }
        else
        {
        	sb.append("<DOCUMENTPROPERTY NAME=\"dsparampromptonrefresh\">false</DOCUMENTPROPERTY>");
        }
        sb.append("<DOCUMENTPROPERTY NAME=\"dsparaminputmode\">").append(this.getKeydateInputMode()).append("</DOCUMENTPROPERTY>");
        

		if (_refreshOnOpen)
		{
	    	sb.append("<DOCUMENTOPTION NAME=\"refreshonopen\" ACTIVE=\"true\"/>");
		}
		else
		{
    		sb.append("<DOCUMENTOPTION NAME=\"refreshonopen\" ACTIVE=\"false\"/>");
		}
		if (_stripQuery)
		{
			sb.append("<DOCUMENTOPTION NAME=\"stripquery\" ACTIVE=\"true\"/>");
		}
		else
		{
			sb.append("<DOCUMENTOPTION NAME=\"stripquery\" ACTIVE=\"false\"/>");
		}
		if (_autoSynchro)
		{
			sb.append("<DOCUMENTOPTION NAME=\"autosynchro\" ACTIVE=\"true\"/>");
		}
		else
		{
			sb.append("<DOCUMENTOPTION NAME=\"autosynchro\" ACTIVE=\"false\"/>");
		}
		if (_enhancedViewing)
		{
		    sb.append("<DOCUMENTOPTION NAME=\"enhancedViewing\" ACTIVE=\"true\"/>");
		}
		else
		{
		    sb.append("<DOCUMENTOPTION NAME=\"enhancedViewing\" ACTIVE=\"false\"/>");
		}
		if (_queryDrill)
		{
			sb.append("<DOCUMENTOPTION NAME=\"querydrill\" ACTIVE=\"true\"/>");
		}
		else
		{
			sb.append("<DOCUMENTOPTION NAME=\"querydrill\" ACTIVE=\"false\"/>");
		}
		if (_extendMergeDimension)
		{
			sb.append("<DOCUMENTOPTION NAME=\"extendmergedimension\" ACTIVE=\"true\"/>");
		}
		else
		{
			sb.append("<DOCUMENTOPTION NAME=\"extendmergedimension\" ACTIVE=\"false\"/>");
		}
		if (_bShowPromptWithinReport)
		{
			sb.append("<DOCUMENTOPTION NAME=\"showpromptwithinreport\" ACTIVE=\"true\"/>");
		}
		else
		{
			sb.append("<DOCUMENTOPTION NAME=\"showpromptwithinreport\" ACTIVE=\"false\"/>");
		}
		if (_enableAlternateUserToEditQuery)
		{
			sb.append("<DOCUMENTOPTION NAME=\"enablealternateusertoeditdoc\" ACTIVE=\"true\"/>");
		}
		else
		{
			sb.append("<DOCUMENTOPTION NAME=\"enablealternateusertoeditdoc\" ACTIVE=\"false\"/>");
		}
		if (_prf)
		{
			sb.append("<DOCUMENTOPTION NAME=\"permanentregionalformatting\" ACTIVE=\"true\"/>");
		}
		else
		{
			sb.append("<DOCUMENTOPTION NAME=\"permanentregionalformatting\" ACTIVE=\"false\"/>");
		}
		// Track data is written as active only when the query is not stripped, whatever
		// tdcIsActived holds.
		if (tdcIsActived && !_stripQuery)
		{
			sb.append("<DOCUMENTOPTION NAME=\"tdcactivated\" ACTIVE=\"true\"/>");
		}
		else
		{
			sb.append("<DOCUMENTOPTION NAME=\"tdcactivated\" ACTIVE=\"false\"/>");
		}
		if (tdcIsModeAutoUsed)
		{
			sb.append("<DOCUMENTOPTION NAME=\"tdcmodeauto\" ACTIVE=\"true\"/>");
		}
		else
		{
			sb.append("<DOCUMENTOPTION NAME=\"tdcmodeauto\" ACTIVE=\"false\"/>");
		}
		
		sb.append("</DOCUMENTPROPERTIES>");

        return sb;
    }

    public StringBuffer writeXmlGroups()
    {
        StringBuffer sb = new StringBuffer(1048);
        
        // Null entries in the group list are skipped. Each group is written with its encoded name
        // and its id.
        sb.append("<CHOSENGROUPS>");
        {
        	Enumeration e = _groups.elements();
        	while (e.hasMoreElements())
        	{
        		OMGroup group = (OMGroup)e.nextElement();
				if(group==null)
				{
					continue;
				}
            
				sb.append("<GROUP NAME=\"");
				XMLEncoder.writeXML(sb, group.getName());
				sb.append("\" UID=\"").append(group.getID()).append("\"/>");
        	}
        }
        sb.append("</CHOSENGROUPS>");

        return sb;
}

    /**
     * _domain must be set before this call, because its id becomes the PARENT UID. Corporate
     * category ids come first, then personal ones, each written through its string form.
     */
    public StringBuffer writeXmlCategories()
    {
        StringBuffer sb = new StringBuffer(1048);

        sb.append("<REPOSAVEINFO>");
	    sb.append("<PARENT UID=\"");
	    sb.append(_domain.getID());
	    sb.append("\"/>");
        
		Vector c = _categories_corporate;
        if (c != null)
        {
            Iterator it = c.iterator();
            while (it.hasNext())
            {
                sb.append("<CATEGORY UID=\"");
                sb.append(it.next());
				sb.append("\"/>");
            }
        }

        c = _categories_personal;
        if (c != null)
        {
            Iterator it = c.iterator();
            while (it.hasNext())
            {
                sb.append("<PERSONALCATEGORY UID=\"");
                sb.append(it.next());
				sb.append("\"/>");
            }
        }

        sb.append("</REPOSAVEINFO>");

        return sb;
}

	public void setStyles(XMLStyles oStyles)
	{
		m_oStyles = oStyles;
	}

	public XMLStyles getStyles()
	{
		m_oStyles = new XMLStyles(m_oRef);
		return m_oStyles;
	}

	/**
	 * The document has no size or position of its own, so changes reported by children need no
	 * reaction here.
	 */
	public void postChildSizeChange(OMReportElement cre)
	{
	}

	public void postChildPositionChange(OMReportElement cre)
	{
	}

    /**
     * Loads the dictionary from the server if it has not been loaded yet.
     */
    public ReportDictionary getReportDictionary()
    {
        return getDocDict(true);
    }

    public ReportStructure getStructure()
    {
        return this;
    }

    /**
     * Accepts only reports: null throws NullPointerException and any other element throws
     * IllegalArgumentException. After the superclass copy, the fold-tree ids inside the copy's
     * body are recomputed.
     */
    public ReportElement copyReportElement(ReportElement re)
    {
        if (re == null)
            throw new NullPointerException();
        
        if (!(re instanceof OMReport))
            throw new IllegalArgumentException();
        
        ReportElement rep = super.copyReportElement(re);
        refreshFoldInfoBids(((OMReport)rep).getBody());
        
        return rep;
    }
    
    /**
     * Walks the container depth first. Sections with a fold tree get their ids updated and are
     * then searched themselves. Blocks under a section get their axis fold tree updated and then
     * each break's fold tree.
     */
    private void refreshFoldInfoBids(OMReportElementContainer container) {
        for (int j = 0; j < container.getChildCountEx(); j++) {
            CPITreeNode tn_ = container.getChildAtEx(j);
                if(tn_ instanceof OMReportSection)
                {
                    if (((OMReportSection)tn_).getFoldTree() != null && ((OMReportSection)tn_).getFoldTree().size() > 0) {
                        updateBids((OMReportSection)tn_,(Foldable)tn_,((OMReportSection)tn_).getFoldTree());
                    }
                    refreshFoldInfoBids((OMReportElementContainer)tn_);
                }
                else if(tn_ instanceof OMReportBlock)
                {
                    tmpBreakLevels = 0;
                    // Block model type 6 uses axis 1, every other model uses axis 2
                    OMBlockAxis axis = ((OMReportBlock)tn_).getAxis(((OMReportBlock)tn_).getModel().getTypeEx() == 6 ? 1 : 2);
                    // Only blocks whose parent is a section are renumbered, for the axis and the
                    // breaks alike.
                    if (axis.getFoldTree() != null && axis.getFoldTree().size() > 0 && ((OMReportBlock)tn_).getFather() instanceof OMReportSection) {
                        updateBids((OMReportBlock)tn_,axis,axis.getFoldTree());
                    }
                    OMBlockBreak breakE = axis.getBreak();
                    int nCount = breakE.getCount();
                    for (int i = 0; i < nCount; i++) {
                        OMBreakElement breakEl = breakE.getBreakElementEx(i);
                        if (breakEl.getFoldTree() != null && breakEl.getFoldTree().size() > 0 && ((OMReportBlock)tn_).getFather() instanceof OMReportSection) {
                            // Breaks are numbered from 1 in axis order. updateBids turns this id
                            // into how many inner fold levels to skip.
                            tmpBreakLevels = i + 1;
                            breakEl.setBreakId(tmpBreakLevels);
                            updateBids((OMReportBlock)tn_,breakEl,breakEl.getFoldTree());
                        }
                    }
                }
        }
    }
    
    /**
     * Gives each FoldInfo the block id of an element on the ancestor chain of rE, chosen by depth.
     * The deepest level gets rE's own id and each level further out gets the next father's id.
     * With a two-level tree [A] to [B], B receives rE's id and A receives its father's id. For a
     * break element whose id is 1, the inner level B is skipped and A receives rE's id.
     */
    private OMReportElement updateBids(OMReportElement rE, Foldable fE, Vector vector) {
        if (vector.size() == 0) {
            if (fE instanceof OMBreakElement) {
                OMBreakElement bE = (OMBreakElement)fE;
                // At a leaf of a break tree, the counter restarts at breakId - 1, the number of
                // inner levels that still have to be skipped on the way back up.
                tmpBreakLevels = bE.getBreakId();
                tmpBreakLevels--;
                return null;
            }
            return rE;
        }
        OMReportElement rEOut = null;
        for (int k = 0; k < vector.size(); k++) {
            FoldInfo foldInfo = (FoldInfo)vector.get(k);
            rEOut = updateBids(rE,fE,foldInfo.getNextFoldInfos());
            if (rEOut != null) {
                foldInfo.setID(rEOut.getBlockId());
            } else if (fE instanceof OMBreakElement) {
                        // Levels still being skipped return null, so no id is assigned at this
                        // level. When the counter reaches 0, that level hands rE back so the
                        // caller assigns rE's id.
                        if (tmpBreakLevels > 0){
                                tmpBreakLevels--;
                                return null;
                        }
                        if (tmpBreakLevels == 0) {
                                tmpBreakLevels--;
                                return rE;
                        }
                }
        }
        return (OMReportElement)rEOut.getFather();
    }

    
    /**
     * The document has no width of its own, so -1 is always returned.
     */
    public double getWidth()
    {
        return -1;
    }
    
    public void setConnection(CPIConnection conn)
    {
        _connexion = conn;
    }
    
    /**
     * Serializes the whole document with writeXML and stores the media type before sending. With
     * load false it only asks for the named page. With load true it sends the full XML description
     * for that page. It returns the blob key set during this call, or null when writing fails.
     */
    public String applyFormat(boolean load, int mediaType, String pageName) throws REException
    {
        checkValid();

        // Reset first so that a key left from an earlier call is never returned. Only setBlobKey
        // during this display request can fill it.
        _blobKey = null;
        StringWriter strWriter = new StringWriter(2048);
        XMLWriter xMLWriter = new XMLWriter(strWriter);
        xMLWriter.setFormatter(new XMLFormatter());

        try
        {
            writeXML(xMLWriter);
        }
        catch (IOException ioe)
        {
            if (DBGMain.isErrorEnabled(this))
            {
                DBGMain.log(1, this, "applyFormat error", ioe);
            }
            return null;
        }

        String xmlDesc = strWriter.toString();
		if (DBGMain.isDebugEnabled(this))
		{
			DBGMain.log(4, this, new StringBuffer("applyFormat:\n").append(xmlDesc).toString(), null);
		}

        OMMedia media = getMedia();
        media.setMediaType(mediaType);
        StringBuffer mediaXml = media.writeXml();

		if (!load)
		{
			DBGMain.log(5, this, new StringBuffer("Next page : ").append(pageName).toString(), null);
			 XMLDisplay.nextPageWithBlob(_provider, _connexion, this, getToken(), pageName, mediaXml.toString(), true);
		}
		else
		{
			DBGMain.log(5, this, new StringBuffer("Load page : ").append(pageName).toString(), null);
			XMLDisplay.loadWithBlob(_provider, _connexion, this, getToken(), pageName, xmlDesc, mediaXml.toString(), true, 0);		
		}

        return _blobKey;
    }

    public CPIConnection getConnection()
    {
        return _connexion;
    }
    
    /**
     * A missing provider is taken from the factory on first use and kept for later calls.
     */
    public XMLProvider getProvider()
    {
        if (_provider == null)
        {
            _provider = CPIFactory.getXMLProvider();
        }
        return _provider;
    }
    
    public XMLHandler getXMLHandler()
    {
        return _handler;
    }

    public void setXMLHandler(XMLHandler handler)
    {
        _handler = handler;
    }

	/**
	 * Without explicit formats, those of the reference are returned. They are not stored, so each
	 * call asks again.
	 */
	public OMObjectFormats getObjectFormats()
	{
		return _formats != null ? _formats : OMObjectFormats.getObjectFormats(this.m_oRef);
	}

	public void setObjectFormats(OMObjectFormats formats)
	{
		_formats = formats;
	}
	
	public OMLovGenerator getLovGenerator()
	{
		return _lovGenerator;
	}
	
	/**
	 * Every data source reachable through the providers receives the same generator, so lists of
	 * values are produced the same way across the document.
	 */
	public void setLovLoader(OMLovGenerator lovGenerator)
	{
		_lovGenerator = lovGenerator;
		if (_dps != null)
		{
			OMDataSource[] dataSources = _dps.getDataSources();
			for (int i = 0; i < dataSources.length; ++i)
			{
				dataSources[i].setLovGenerator(lovGenerator);
			}
		}
	}
    
    public OMServerTokenContainer getServerTokenContainer()
    {
        return _tokenContainer;
    }

    /**
     * tc must be non-null, because its token is read directly. The document adopts that token only
     * while its own token is empty.
     */
    public void setServerTokenContainer(OMServerTokenContainer tc)
    {
        _tokenContainer = tc;
        if (Strings.isEmpty(_sToken) && (!Strings.isEmpty(tc.getServerToken())))
        {
            _sToken = tc.getServerToken();
        }
    }
	
	/**
	 * Only the first data provider has its properties reset. A document with no providers is left
	 * unchanged.
	 */
	public void resetDocProperties()
	{
		int nCount = _dps.getCount();
		if (nCount > 0)
		{
			_dps.getItem(0).resetProperties();
		}
	}
    
    /**
     * A document with no data providers counts as loaded.
     */
    protected boolean isDocPropertiesLoaded()
    {
		int nCount = _dps.getCount();
		for (int i = 0; i < nCount; ++i)
		{
			if (!_dps.getItem(i).isPropertiesLoaded())
			{
				return false;
			}
		}
		return true;
    }
    
    public void setDocumentListener(DocumentListener listener)
    {
        _listener = listener;
    }
    
    public DocumentListener getDocumentListener()
    {
        return _listener;
    }

	/**
	 * Without a listener the event is not even created.
	 */
	void fireDocumentModification(DocumentEventType type, String value)
	{
		if (_listener != null)
		{
			_listener.notifyDocumentModification(new DocumentEventImpl(type, value));
		}
    }
    
    /**
     * Fetches only the properties part of the document, either when forced or when some provider
     * still lacks its properties.
     */
    public void updateDocProperties(boolean isForced)
    {
        if (isForced || (!isDocPropertiesLoaded()))
        {
            load(XMLOutputMode.PROPERTIES, true);
        }
	}
	
	/**
	 * A null mode counts as loaded. Otherwise a copy is stripped of loaded items, so the caller's
	 * mode stays untouched, and the document is loaded when nothing remains.
	 */
	public boolean isLoaded(XMLOutputMode mode)
	{
		if (mode == null)
		{
			return true;
		}
		
		mode = (XMLOutputMode)mode.clone();
		setNotLoaded(mode);
		return mode.isEmpty();
	}
	
	// Removes from the mode the items that are already loaded
	public void setNotLoaded(XMLOutputMode mode)
	{
		// The bound is kept in step with every removal and insertion. After removeItemAt(i--) the
		// loop's ++i moves to the item that slid into position i, so no item is skipped.
		int count = mode.getCount();
		// These lists live for the whole pass, so a data source already requested by one generic
		// item is not requested again by a later generic item of the same type.
		Vector dsCheckedForClasses = new Vector();
		Vector dsCheckedForHiers = new Vector();
		for (int i = 0; i < count; ++i)
		{
			XMLOutputItem item = mode.getItem(i);
			switch (item.getOType())
			{
			case 1:
				// A request for one provider counts as satisfied when that provider already has a
				// data source id. A provider id that matches nothing is left in the mode.
				if (item.getDpID() != null)
				{
					OMDataProvider dp = _dps.getItemByID(item.getDpID());
					if (dp != null)
					{
						if (dp.getDataSourceID() != null)
						{
							mode.removeItemAt(i--); count--;
						}
					}
				}
				else
				{
					// Check each DP
					XMLOutputMode tempMode = new XMLOutputMode();
					int dpCount = _dps.getCount();
					for (int j = 0; j < dpCount; ++j)
					{
						OMDataProvider dp = _dps.getItem(j);
						if (dp != null && dp.getDataSourceID() == null)
						{
							tempMode.addItem(1, dp.getID());
						}
					}
					// When some providers are already done, the generic item is replaced by one
					// item per provider still missing, placed where the generic item was. With
					// three providers of which one is done, one generic item becomes two. When all
					// are missing, the generic item stays. With no providers, 0 < 0 is false and
					// it stays as well.
					if (tempMode.getCount() < dpCount)
					{
						mode.removeItemAt(i--); count--;
						for (int j = 0, len = tempMode.getCount(); j < len; ++j)
						{
							XMLOutputItem tmpItem = tempMode.getItem(j);
							// ++i first restores the removed item's position and then steps past
							// each insert, so the inserted items stay in order and are not
							// examined again in this pass.
							mode.insertItem(tmpItem.getOType(), tmpItem.getDpID(), ++i);
							count = mode.getCount();
						}
					}
				}
				break;
			// Provider-list items are dropped once the list is loaded, whether or not they name a
			// provider.
			case 2:
				if (_dps.isLoaded())
				{
					mode.removeItemAt(i--); count--;
				}
				break;
			case 3:
				if (item.getDpID() != null)
				{
					OMDataProvider dp = _dps.getItemByID(item.getDpID());
					if (dp != null)
					{
						if (dp.getQuery(false).isLoaded())
						{
							mode.removeItemAt(i--); count--;
						}
					}
				}
				else
				{
					// Check each DP
					XMLOutputMode tempMode = new XMLOutputMode();
					int dpCount = _dps.getCount();
					for (int j = 0; j < dpCount; ++j)
					{
						OMDataProvider dp = _dps.getItem(j);
						if (!dp.getQuery(false).isLoaded())
						{
							tempMode.addItem(3, dp.getID());
						}
					}
					if (tempMode.getCount() < dpCount)
					{
						mode.removeItemAt(i--); count--;
						for (int j = 0, len = tempMode.getCount(); j < len; ++j)
						{
							XMLOutputItem tmpItem = tempMode.getItem(j);
							mode.insertItem(tmpItem.getOType(), tmpItem.getDpID(), ++i);
							count = mode.getCount();
						}
					}
				}
				break;
			// For classes, a data source reported in error counts as done, so the server is not
			// asked again for a source that already failed.
			case 4:
				if (item.getDpID() != null)
				{
					OMDataProvider dp = _dps.getItemByID(item.getDpID());
					if (dp != null)
					{
						String dsId = dp.getDataSourceID();
						OMDataSource ds = dp.getDataSource(false);
						if (_dps.hasErrorForDataSource(dsId) ||
							(ds != null && ds.isClassesLoaded()))
						{
							mode.removeItemAt(i--); count--;
						}
					}
				}
				else
				{
					// Check each DS
					XMLOutputMode tempMode = new XMLOutputMode();
					int dpCount = _dps.getCount();
					for (int j = 0; j < dpCount; ++j)
					{
						OMDataProvider dp = _dps.getItem(j);
						String dsId = dp.getDataSourceID();
						OMDataSource ds = dp.getDataSource(false);
						// Providers sharing one data source produce a single request, because the
						// first one records the source id.
						if (!(dsCheckedForClasses.contains(dsId) || _dps.hasErrorForDataSource(dsId)))
						{
							if (ds == null || !ds.isClassesLoaded())
							{
								tempMode.addItem(4, dp.getID());
								dsCheckedForClasses.addElement(dp.getDataSourceID());
							}
						}
					}
					if (tempMode.getCount() < dpCount)
					{
						mode.removeItemAt(i--); count--;
						for (int j = 0, len = tempMode.getCount(); j < len; ++j)
						{
							XMLOutputItem tmpItem = tempMode.getItem(j);
							mode.insertItem(tmpItem.getOType(), tmpItem.getDpID(), ++i);
							count = mode.getCount();
						}
					}
				}
				break;
			// Hierarchies follow the same rules as classes, with their own deduplication list.
			case 5:
				if (item.getDpID() != null)
				{
					OMDataProvider dp = _dps.getItemByID(item.getDpID());
					if (dp != null)
					{
						String dsId = dp.getDataSourceID();
						OMDataSource ds = dp.getDataSource(false);
						if ((ds != null && ds.isHiersLoaded()) || _dps.hasErrorForDataSource(dsId))
						{
							mode.removeItemAt(i--); count--;
						}
					}
				}
				else
				{
					// Check each DS
					XMLOutputMode tempMode = new XMLOutputMode();
					int dpCount = _dps.getCount();
					for (int j = 0; j < dpCount; ++j)
					{
						OMDataProvider dp = _dps.getItem(j);
						String dsId = dp.getDataSourceID();
						OMDataSource ds = dp.getDataSource(false);
						if (!(dsCheckedForHiers.contains(dsId) || _dps.hasErrorForDataSource(dsId)))
						{
							if (ds == null || !ds.isHiersLoaded())
							{
								tempMode.addItem(5, dp.getID());
								dsCheckedForHiers.addElement(dp.getDataSourceID());
							}
						}
					}
					if (tempMode.getCount() < dpCount)
					{
						mode.removeItemAt(i--); count--;
						for (int j = 0, len = tempMode.getCount(); j < len; ++j)
						{
							XMLOutputItem tmpItem = tempMode.getItem(j);
							mode.insertItem(tmpItem.getOType(), tmpItem.getDpID(), ++i);
							count = mode.getCount();
						}
					}
				}
				break;
			// Compatibility objects are tracked per provider. Without a provider id, each provider
			// whose objects are missing gets its own item.
			case 6:
				if (item.getDpID() != null)
				{
					OMDataProvider dp = _dps.getItemByID(item.getDpID());
					if (dp != null && _compObjs.isLoaded(dp))
					{
						mode.removeItemAt(i--); count--;
					}
				}
				else
				{
					// Check each DP
					int dpCount = _dps.getCount();
					XMLOutputMode tempMode = new XMLOutputMode();
					for (int j = 0; j < dpCount; ++j)
					{
						OMDataProvider dp = _dps.getItem(j);
						if (!_compObjs.isLoaded(dp))
						{
							tempMode.addItem(6, dp.getID());
						}
					}
					if (tempMode.getCount() < dpCount)
					{
						mode.removeItemAt(i--); count--;
						for (int j = 0, len = tempMode.getCount(); j < len; ++j)
						{
							XMLOutputItem tmpItem = tempMode.getItem(j);
							mode.insertItem(tmpItem.getOType(), tmpItem.getDpID(), ++i);
							count = mode.getCount();
						}
					}
				}
				break;
			case 9:
				if (isStructureLoaded())
				{
					mode.removeItemAt(i--); count--;
				}
				break;
			// These item types are always sent unchanged.
			case 8:
			case 10:
			case 13:
			case 15:
			case 16:
			case 17:
			case 18:
			case 23:
			case 24:
				// NOOP
				break;
			case 7:
				// The dictionary belongs to the whole document, so a request naming a provider is
				// rejected with IllegalArgumentException.
				if (item.getDpID() != null)
				{
					throw new IllegalArgumentException("Document Dict for a specific DP not supported");
				}
				if (_dict.isLoaded())
				{
					mode.removeItemAt(i--); count--;
				}
				break;
			case 11:
				if (isDocPropertiesLoaded())
				{
					mode.removeItemAt(i--); count--;
				}
				break;
			// In the generic branch only providers with a data source held locally and lacking
			// parameters are listed. A provider without a data source object is not listed.
			case 21:
				if (item.getDpID() != null)
				{
					OMDataProvider dp = _dps.getItemByID(item.getDpID());
					if (dp != null)
					{
						OMDataSource ds = dp.getDataSource(false);
						if (ds != null && ds.isDSParamsLoaded())
						{
							mode.removeItemAt(i--); count--;
						}
					}
				}
				else
				{
					// Check each DS
					XMLOutputMode tempMode = new XMLOutputMode();
					int dpCount = _dps.getCount();
					for (int j = 0; j < dpCount; ++j)
					{
						OMDataProvider dp = _dps.getItem(j);
						if (dp != null)
						{
							OMDataSource ds = dp.getDataSource(false);
							if (ds != null && !ds.isDSParamsLoaded())
							{
								tempMode.addItem(21, dp.getID());
							}
						}
					}
					if (tempMode.getCount() < dpCount)
					{
						mode.removeItemAt(i--); count--;
						for (int j = 0, len = tempMode.getCount(); j < len; ++j)
						{
							XMLOutputItem tmpItem = tempMode.getItem(j);
							mode.insertItem(tmpItem.getOType(), tmpItem.getDpID(), ++i);
							count = mode.getCount();
						}
					}
				}
				break;
			// Parameter values are tracked on the provider itself, not on its data source.
			case 22:
				if (item.getDpID() != null)
				{
					OMDataProvider dp = _dps.getItemByID(item.getDpID());
					if (dp != null)
					{
						if (dp.isDSParamsValueLoaded())
						{
							mode.removeItemAt(i--); count--;
						}
					}
				}
				else
				{
					// Check each DS
					XMLOutputMode tempMode = new XMLOutputMode();
					int dpCount = _dps.getCount();
					for (int j = 0; j < dpCount; ++j)
					{
						OMDataProvider dp = _dps.getItem(j);
						if (dp != null)
						{
							if (!dp.isDSParamsValueLoaded())
							{
								tempMode.addItem(22, dp.getID());
							}
						}
					}
					if (tempMode.getCount() < dpCount)
					{
						mode.removeItemAt(i--); count--;
						for (int j = 0, len = tempMode.getCount(); j < len; ++j)
						{
							XMLOutputItem tmpItem = tempMode.getItem(j);
							mode.insertItem(tmpItem.getOType(), tmpItem.getDpID(), ++i);
							count = mode.getCount();
						}
					}
				}
				break;
			// Unlike parameters, a data source in error also counts as done for universe options,
			// in both branches.
			case 12:
				if( item.getDpID() != null )
				{
					OMDataProvider dp = _dps.getItemByID(item.getDpID());
					if( dp != null)
					{  
						String dsId = dp.getDataSourceID();
						OMDataSource ds = dp.getDataSource(false);
						if (_dps.hasErrorForDataSource(dsId) || (ds != null && ds.isUnvOptionsLoaded()))
						{
							mode.removeItemAt(i--); count--;
						}
					}
				}
				else
				{
					//Check each DS
					XMLOutputMode tempMode =  new XMLOutputMode();
					int dpCount = _dps.getCount();
					for( int j=0; j<dpCount; ++j )
					{
						OMDataProvider dp = _dps.getItem(j);
						if( dp!= null)
						{
							String dsId = dp.getDataSourceID();
							OMDataSource ds = dp.getDataSource(false);
							if (!_dps.hasErrorForDataSource(dsId))
							{
								if (ds != null && !ds.isUnvOptionsLoaded())
								tempMode.addItem(12, dp.getID());
							}
						}
					}
				
					if( tempMode.getCount() < dpCount )
					{
						mode.removeItemAt(i--); 
						count--;
						for( int j=0, len=tempMode.getCount(); j<len; ++j )
						{     
							XMLOutputItem tmpItem = tempMode.getItem(j);
							mode.insertItem(tmpItem.getOType(), tmpItem.getDpID(), ++i);
							count = mode.getCount();        
						}					
					}
				}         				
			break;
			case 14:
				if( item.getDpID() != null )
				{
					OMDataProvider dp = _dps.getItemByID(item.getDpID());
					if( dp != null)
					{  
						String dsId = dp.getDataSourceID();
						OMDataSource ds = dp.getDataSource(false);
						if (_dps.hasErrorForDataSource(dsId) || (ds != null && ds.isEditOptionsLoaded()))
						{
							mode.removeItemAt(i--); count--;
						}
					}
				}
				else
				{
					//Check each DS
					XMLOutputMode tempMode =  new XMLOutputMode();
					int dpCount = _dps.getCount();
					for( int j=0; j<dpCount; ++j )
					{
						OMDataProvider dp = _dps.getItem(j);
						if( dp!= null)
						{
							String dsId = dp.getDataSourceID();
							OMDataSource ds = dp.getDataSource(false);
							if (!_dps.hasErrorForDataSource(dsId))
							{
								if (ds != null && !ds.isEditOptionsLoaded())
								tempMode.addItem(14, dp.getID());
							}
						}
					}
				
					if( tempMode.getCount() < dpCount )
					{
						mode.removeItemAt(i--); 
						count--;
						for( int j=0, len=tempMode.getCount(); j<len; ++j )
						{     
							XMLOutputItem tmpItem = tempMode.getItem(j);
							mode.insertItem(tmpItem.getOType(), tmpItem.getDpID(), ++i);
							count = mode.getCount();        
						}					
					}
				}			
			break;
			// Any item type not listed above aborts the whole pass with IllegalStateException.
			default:
				throw new IllegalStateException("Unknown mode item: " + item);
			}
		}
	}
	
	/**
	 * Returns true at once for a null mode. Unless forced, only the missing parts are requested,
	 * and nothing is sent when none are missing. Forced requests send the mode as given. The
	 * result tells whether the server returned a document.
	 */
	public boolean load(XMLOutputMode mode, boolean bForced)
	{
		if (mode == null)
		{
			return true;
		}
		
		if (!bForced)
		{
			// The caller's mode is cloned before stripping, so it can be reused for later
			// requests.
			mode = (XMLOutputMode)mode.clone();
			setNotLoaded(mode);
		}
		
		if (!bForced && mode.isEmpty())
		{
			return true;
		}
		
		if (DBGMain.isInfoEnabled(this))
		{
			DBGMain.log(5, this, new StringBuffer("Loading info from server: ").append(mode).toString(), null);
		}
		
		XMLDocument xmlDoc = null;
		
		// Holding the connection lock keeps requests on the same connection one at a time.
		synchronized (getConnection().getConnectionLock())
		{
			OMFactory omFactory = OMFactory.getOMFactory();
			OMOutputHandler omOutputHandler = omFactory.createOutputHandler(this);
			// The two calls differ only in the eighth argument, which is true only for a
			// stand-alone reference.
			if (m_oRef != null && m_oRef.isStandAlone())
			{
				xmlDoc = XMLLoader.loadDoc(getProvider(), getConnection(), omOutputHandler, getToken(), mode, 2, true, true, true);
			}
			else
			{
				xmlDoc = XMLLoader.loadDoc(getProvider(), getConnection(), omOutputHandler, getToken(), mode, 2, true, false, true);
			}
		    return xmlDoc != null;
		}
		
	}
	
	/**
	 * Uses only formats set explicitly. With none set it returns null, without the reference
	 * fallback that getObjectFormats uses.
	 */
	public String getInputFormat(OMDataSourceObject dsObj)
	{
		return _formats != null ? _formats.getDefaultInputFormat(dsObj.getType()) : null;
	}
	
	/**
	 * Climbs father links from re up to the first OMDocument. It returns null when the chain ends
	 * first, and also for a null start.
	 */
	public static OMDocument findDocument(OMReportElement re)
    {
        while (re != null)
        {
            if (re instanceof OMDocument)
            {
                return (OMDocument)re;
            }
            re = re.getFatherEx();
        }
        return null;
	}

    /**
     * Loader callbacks are passed on to the handler when one is set and ignored otherwise.
     */
    public void documentLoadingError(XMLError error)
	{
    	if (_handler != null)
    	{
    		_handler.documentLoadingError(error);
    	}
	}
    
	public void documentLoadingWarning(XMLError error)
	{
    	if (_handler != null)
    	{
			_handler.documentLoadingWarning(error);
    	}
    }
	
	public void documentLoaded(boolean succeed)
	{
    	if (_handler != null)
    	{
			_handler.documentLoaded(succeed);
    	}
    }

    /**
     * Reports 0 when no handler is attached.
     */
    public int getLoadStatus()
    {
    	return _handler != null ? _handler.getLoadStatus() : 0;
    }

	public void onStartLoad()
    {
    	// NOOP
    }
    
	public void onEndLoad()
    {
    	// NOOP
    }

    /**
     * A missing token is reported to the handler as an internal loading error and the current
     * token is kept. Otherwise the token goes through setToken, which also updates the token
     * container.
     */
    public void setDocumentToken(XMLDocToken dt)
	{
		if (dt == null)
		{
			XMLError error = new XMLError();
			error.addError("ERR", "WIJ", "", "INTERNAL", "No token returned from server");
			if (_handler != null)
			{
				_handler.documentLoadingError(error);
			}
		}
		else
		{
			setToken(dt.getToken());
		}
	}
	
	public void setBlobKey(String key)
	{
		_blobKey = key;
	}

	public void addDrillReport(String repName, boolean bResetMasterContext)
	{
	}

	/**
	 * Besides returning the value read from XML, this overwrites the editable flag with it, so a
	 * value set earlier through enableAlternateUserToEditQuery(boolean) is lost.
	 */
	public boolean get_READONLY_enableAlternateUserToEditQuery()
	{
		_enableAlternateUserToEditQuery = _READONLY_enableAlternateUserToEditQuery;
		return _READONLY_enableAlternateUserToEditQuery;
	}
	

	public boolean enableAlternateUserToEditQuery()
	{
		return _enableAlternateUserToEditQuery;
	}

	public void enableAlternateUserToEditQuery(boolean enableAlternateUserToEditQuery)
	{
		_enableAlternateUserToEditQuery = enableAlternateUserToEditQuery;
	}

	public boolean disableEditQuery()
	{
		return _disableEditQuery;
	}

	public void disableEditQuery(boolean disableEditQuery)
	{
		_disableEditQuery = disableEditQuery;
	}

	/**
	 * The report shares the document's I18n and is appended after the existing reports.
	 */
	public ReportContainer createReport(String repName)
    {
        OMReport repNew = new OMReport(getI18n(), repName);
        addReportElement(repNew);
        return repNew;
    }
	
	/**
	 * Turns size and position checks and moving of lower elements back on in every section,
	 * descending into nested containers at any depth.
	 */
	private void resetSectionPositionSettings(OMReportElementContainer c)
	{
		if (c instanceof OMReportSection)
		{
			((OMReportSection)c).setCheckSizePosLegalActive(true);
			((OMReportSection)c).setMoveLowerElementsActive(true);
		}
		int elCount = c.getReportElementCount();
		for (int i = 0; i < elCount; ++i)
		{
			OMReportElement el = c.getReportElementEx(i);
			if (el instanceof OMReportElementContainer)
			{
				resetSectionPositionSettings((OMReportElementContainer)el);
			}
		}
	}
    
    /**
     * Setting true also applies row settings to all reports and resets section position settings.
     * Setting false only clears the flag.
     */
    public void setStructureLoaded(boolean b)
    {
        _structureLoaded = b;
        if (b)
        {
        	setRow();
        	resetSectionPositionSettings(this);
        }
    }
    
    public boolean isStructureLoaded()
    {
        return _structureLoaded;
    }
	
	/**
	 * Requests the report structure, which is skipped without force when the structure is already
	 * loaded.
	 */
	public boolean loadStructure(boolean forced)
	{
		return load(XMLOutputMode.REPORT, forced);
	}
	

	/**
	 * Beyond the superclass comparison, only a few fields are compared: the two flags, domain,
	 * data providers and structure-loaded state. Metadata such as title or UID does not affect
	 * equality.
	 */
	public boolean equals(Object o)
    {
		if (o == this)
		{
			return true;
		}
		if (!(o instanceof OMDocument))
		{
			return false;
		}
		OMDocument doc = (OMDocument)o;
        return super.equals(o) &&
			_bSambaDoc == doc._bSambaDoc &&
			_bShowPromptWithinReport == doc._bShowPromptWithinReport &&
			CPIUtils.equals(_domain, doc._domain) &&
			CPIUtils.equals(_dps, doc._dps) &&
			_structureLoaded == doc._structureLoaded;
    }
    
    public OMAttachmentHandler getAttachmentHandler()
    {
        return _attachHandler;
    }
    
    public void setAttachmentHandler(OMAttachmentHandler handler)
    {
        _attachHandler = handler;
    }
	
   	/**
   	 * Delegates to the session's function dictionary. A null result becomes the shared empty
   	 * array, and the same holds for the operator, category and per-category lookups below.
   	 */
   	public com.torvevia.rebean.wi.Function[] getFunctions()
        {
	       if (DBGMain.isEnabled(8, this))
	          DBGMain.log(8, this, "(ReportStructure) OMDocument.getFunctions", null);
	          com.torvevia.rebean.wi.Function[] functions = getI18n().getSession().getFunctionDict().getAllFunctions();
        	return functions != null ? functions : _emptyFuncts;
        }
    

    public com.torvevia.rebean.wi.FormulaOperator[] getOperators()
	    {
	       if (DBGMain.isEnabled(8, this))
	          DBGMain.log(8, this, "(ReportStructure) OMDocument.getOperators", null);
	          com.torvevia.rebean.wi.FormulaOperator[] operators = getI18n().getSession().getFunctionDict().getAllOperators();
	        	return operators != null ? operators : _emptyOps;
	    }
	
	 public com.torvevia.rebean.wi.FunctionCategory[] getFunctionCategories()
  	    {
  	       if (DBGMain.isEnabled(8, this))
    	          DBGMain.log(8, this, "(ReportStructure)  OMDocument.getFunctionCategories", null);
    	          com.torvevia.rebean.wi.FunctionCategory[] functionCategories = getI18n().getSession().getFunctionDict().getAllCatalog();
    	        	return functionCategories != null ? functionCategories : _emptyCategs;
  	    }

	    public com.torvevia.rebean.wi.Function[] getFunctions(String category)
	    {
	       if (DBGMain.isEnabled(8, this))
	          DBGMain.log(8, this, new StringBuffer("(ReportStructure)  OMDocument.getFunctions category=").append(category).toString(), null);
	          com.torvevia.rebean.wi.Function[] functions = getI18n().getSession().getFunctionDict().getFunctionsByCateg(category);
	        	return functions != null ? functions : _emptyFuncts;
	    }
	
	    /**
	     * The dictionary's result is passed through as is, so an unknown name may yield null here.
	     */
	    public com.torvevia.rebean.wi.Function getFunction(String name)
	    {
	       if (DBGMain.isEnabled(8, this))
	          DBGMain.log(8, this, new StringBuffer("(ReportStructure) OMDocument.getFunction name=").append(name).toString(), null);
	          return getI18n().getSession().getFunctionDict().getFunction(name);
	    }
	
	  	public com.torvevia.rebean.wi.Function[] getFunctionsByCategoryID(int categID)
       	{
       	    if (DBGMain.isEnabled(8, this))
       	      	DBGMain.log(8, this, new StringBuffer("(ReportStructure) OMDocument.getFunctionsByCategoryID categID=").append(categID).toString(), null);
   	        com.torvevia.rebean.wi.Function[] functions = getI18n().getSession().getFunctionDict().getFunctionsByCategoryID(categID);
           return functions != null ? functions : _emptyFuncts;
       }

	 public com.torvevia.rebean.wi.Function getFunctionByID(int ID)
       {
          if (DBGMain.isEnabled(8, this))
          	DBGMain.log(8, this, new StringBuffer("(ReportStructure) OMDocument.getFunctionByID ID=").append(ID).toString(), null);
          return getI18n().getSession().getFunctionDict().getFuntionbyId(ID);
       }
		
	public com.torvevia.rebean.wi.AlertersDictionary getAlerters(){
		
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, "(ReportStructure) OMDocument.getAlerters()", null);
			return getAlerterDictionnary();
	}

	// -------------- xml related ----------------------------------------------

	protected String getXMLElementName()
	{
		return "DOCUMENT";
	}

	protected void writeXMLAttributes(XMLWriter writer) throws IOException
	{
		writer.addAttribute("UNIT", "metric");		
	}

	/**
	 * Alerters are written first when present. Children are then rendered into a buffer, after
	 * which styles and one PAGEDICT entry per report are written, and the buffered children come
	 * last. Because the styles are written after the children were rendered, whatever rendering
	 * adds to them is already included.
	 */
	protected void writeXMLContents(XMLWriter writer) throws IOException
	{
		XMLStyles styles = ((OMXMLData)writer.getData()).getDictionary().getStyles();

		if(_alerterDict!=null){
			_alerterDict.writeXML(writer);
		}
		XMLBufferedWriter data = new XMLBufferedWriter(writer, 2048);
		super.writeXMLContents(data);

		styles.writeXML(writer);

		int fb = getReportElementCount();
		writer.startElement("PAGEDICT");
			for(int i=0;i<fb;i++){
				// The cast holds because addReportElement admits only reports. The page formats
				// appear in child order.
				OMReport r = (OMReport)getReportElementEx(i);
				r.getPageFormat().writeXML(writer);
			}
		writer.endElement();

		writer.write(data);
	}

	/**
	 * Builds fresh styles and dictionary from the reference and attaches them to the writer as
	 * data. writeXMLContents depends on this, because it reads the styles back through
	 * writer.getData().
	 */
	public void writeXML(XMLWriter writer) throws IOException
	{
		XMLStyles styles = new XMLStyles(m_oRef);
		OMDictionnary dict = new OMDictionnary(styles, m_oRef);
		addStyles(styles);
		OMXMLData data = new OMXMLData();
		data.setDictionary(dict);
		writer.setData(data);
		super.writeXML(writer);		
	}

	/**
	 * The document assigns no filter ids, so -1 is returned and removal does nothing.
	 */
	public int setUniqueFilterID(OMFilterNode nodeN)
	{
		return -1;
	}

	public void removeFilterID(OMFilterNode nodeO)
	{
	}

	/**
	 * Lookups give null while the filter map is null.
	 */
	public OMFilterNode getFilterNodeByID(String n)
	{
		if(_filterMap==null) return null;
		return (OMFilterNode)_filterMap.get(n);
	}

	public boolean isPrf()
	{
		return _prf;
	}

	public void setPrf(boolean value)
	{
		_prf = value;
	}

	/**
	 * Clears the custom sort and list-of-values caches of the dictionary as currently held,
	 * without loading it.
	 */
	public void refreshAllLovCaches()
	{
		OMDocDict docDict = getDocDict(false);
		if (docDict != null)
		{
			docDict.clearCustomSortInfoCache();
			docDict.clearDpObjsLov();
		}
	}
	
	public OMReference getRef()
	{
		return this.m_oRef;
	}

	/**
	 * Created on first request and kept for later calls.
	 */
	public OMTrackData getTrackData()
	{
		if (trackData == null)
		{
			trackData = new OMTrackData(this);
		}
		return trackData;
	}

	/**
	 * Properties are fetched first if they are not loaded, so the server copy cannot later
	 * overwrite the track data set here. setTrackDataEx skips that fetch.
	 */
	public void setTrackData(OMTrackData trackData)
	{
		updateDocProperties(false);
		this.trackData = trackData;
	}	

	/**
	 * Sets the TrackData without updating the document properties
	 * @param trackData
	 */
	public void setTrackDataEx(OMTrackData trackData)
	{
		this.trackData = trackData;
	}
	
	public boolean isTrackDataActive()
	{
		return tdcIsActived;
	}

	public void setTrackDataActive(boolean trackData)
	{
		if (tdcIsActived != trackData)
		{
			boolean bOldVal = tdcIsActived;
			tdcIsActived = trackData;
			this.onPropertyChange("P_DOC_IS_TRACK_DATA_ACTIVE", new Boolean(bOldVal), new Boolean(trackData));
		}
	}
	
	/**
	 * May call the server to load document properties before the flag is read.
	 */
	public boolean isTrackDataModeAutoActive()
	{
		updateDocProperties(false);
		return tdcIsModeAutoUsed;
	}
	
	public void setTrackDataModeAuto(boolean isModeAuto)
	{
		if (tdcIsModeAutoUsed != isModeAuto)
		{
			boolean bOldVal = tdcIsModeAutoUsed;
			tdcIsModeAutoUsed = isModeAuto;
			this.onPropertyChange("P_DOC_IS_TRACK_DATA_MODE_AUTO", new Boolean(bOldVal), new Boolean(isModeAuto));
		}
	}
	
	
	/**
	 * Created on first request for this document and reused afterwards.
	 */
	public ResourceManager getResourceManager()
	{
			if(null==resourceManager)
			{
				resourceManager = new OMResourceManager(this);
			}
			return resourceManager;
	}
	
	
	/**
	 * Asks the server to close the document identified by the current token over the current
	 * connection.
	 */
	public void closeDocument(){
        //call close document backend
        XMLProvider provider = getProvider();
        CPIConnection connection = getConnection();
        provider.closeDocument(connection, getToken());
	}
	
	public boolean isDocumentLockForCurrentUser()
	{
		return _bLockForCurrentUser;
	}
	
	public void setDocumentLockForCurrentUser(boolean bLock)
	{
		_bLockForCurrentUser = bLock;
	}
	
	public boolean isSecureDocument()
	{
		return _bSecureDocument;
	}
	
	public void setSecureDocument(boolean bSecure)
	{
		_bSecureDocument = bSecure;
	}
	
	public boolean hasToPromptKeydateOnRefresh( )
	{
		return this.promptKeydateOnRefresh;
	}
	
	public String getKeydateInputMode( )
	{
		return this.keydateInputMode;
	}
	
	public Properties getOtherProperties()
	{
		return _otherProperties;
	}
	
	public void setKeydateInputMode (String keydateInputMode)
	{
		this.keydateInputMode = keydateInputMode;
	}
	
	public void setHaveToPromptKeydateOnRefresh( boolean bPromptKeydateOnRefresh )
	{
		promptKeydateOnRefresh = bPromptKeydateOnRefresh;
	}

	/**
	 * Method class$.
	 * @param className
	 * @return Class
	 */
	static Class class$(String className) {
	  try {
	     try {
	        return Class.forName(className);
	     } catch (ClassNotFoundException e) {
	        throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
	     }
	  } catch (Throwable t) {
	     throw rethrow(t);
	  }
	}
	// Used to re-raise checked exceptions
	  // as unchecked so the compiler is convinced the method won't exit
	  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		  throw (T)t;
	  }

}
