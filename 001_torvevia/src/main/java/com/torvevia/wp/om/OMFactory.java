/*
 * Builds the OM layer's documents, handlers, queries and resources, and serves as the program-wide
 * CPI factory once setDefaultFactory registers an instance. Static callers then reach that
 * instance through getOMFactory. Each instance lazily creates and caches one provider, one
 * resource set, one expressions object and one operators object. Most other create methods build a
 * fresh object on every call, passing along the document or i18n argument. init should run before
 * the provider and resources are used, since it initializes them for a locale.
 * createServerException turns two server error codes into prompt or context exceptions and wraps
 * every other code as a plain server exception.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.ServerException;
import com.torvevia.wp.cpi.CPIClassHelper;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.om.filter.OMQueryFilterHandler;
import com.torvevia.wp.xml.XMLContext;
import com.torvevia.wp.xml.XMLError;
import com.torvevia.wp.xml.XMLFactory;
import com.torvevia.wp.xml.XMLLoadFactory;
import com.torvevia.wp.xml.XMLPageFormat;

import java.io.Serializable;
import java.util.Locale;

public class OMFactory extends XMLFactory implements Serializable
{
	/**
	 * Stays null until getProvider first runs; after that, the same provider is returned on every
	 * call.
	 */
	private OMProvider _provider;
	private OMResources _omResources;
	private OMFunctionsDictionnary _fnDict;
	private OMExpressions _expressions;
	private OMOperators _operators;

	//internal error messages
	/**
	 * @exclude
	 */
	protected static final int SRV_ERR_PROMPT_NEEDED = 30356;
	/**
	 * @exclude
	 */
	protected static final int SRV_ERR_CONTEXT_NEEDED = 30358;

	/**
	 * Protected, so instances normally come from createFactory or from subclasses.
	 */
	protected OMFactory()
	{
	}

	/**
	 * The Class object is cached in omFactoryClass and loaded by name only when the cache is null.
	 * A failed load throws NoClassDefFoundError from loadClass, which aborts class initialization.
	 */
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMFactory.omFactoryClass == null ? (OMFactory.omFactoryClass = loadClass("com.torvevia.wp.om.OMFactory")) : OMFactory.omFactoryClass);

	public int getDebugClassID()
	{
		return DBG_CLASS_ID;
	}

	/**
	 * Registers a new instance through setFactory, so later getOMFactory calls return it.
	 */
	public static void setDefaultFactory()
	{
		setFactory(createFactory());
	}

	protected static CPIFactory createFactory()
	{
		return new OMFactory();
	}

	public static OMFactory getOMFactory()
	{
		// Throws ClassCastException if the registered CPI factory is not an OMFactory.
		return (OMFactory) getCPIFactory();
	}

	public void init(Locale locale)
	{
		super.init(locale);
		// Resources are initialized before the provider.
		try
		{
			getOMResources().init(locale);
			getProvider().init();
		}
		catch(Exception e)
		{
			// The exception is logged at level 1 and swallowed, so init returns normally even when
			// resources or the provider failed to initialize.
			DBGMain.log(1, this, "error in init",
						e);
		}
	}

	protected OMProvider createProvider()
	{
		return new OMProvider();
	}

	/**
	 * Creation goes through the overridable createProvider, so a subclass can substitute its own
	 * provider.
	 */
	public OMProvider getProvider()
	{
		if (_provider == null)
		{
			_provider = createProvider();
		}
		return _provider;
	}

	public XMLPageFormat createPageFormat()
	{
		return new OMPageFormat();
	}

	public XMLContext createContext()
	{
		return new OMContext();
	}

	protected OMResources createOMResources()
	{
		return new OMResources();
	}

	public OMResources getOMResources()
	{
		if (_omResources == null)
		{
			_omResources = createOMResources();
		}
		return _omResources;
	}

	protected OMFunctionsDictionnary createFunctionsDictionary(OMI18n omi18n)
	{
		return new OMFunctionsDictionnary(omi18n);
	}

	/**
	 * The i18n argument is ignored here, and the result is a bare OMExpressions.
	 */
	public OMExpressions createExpressions(OMI18n omi18n)
	{
		return new OMExpressions();
	}

	public OMExpressions getExpressions()
	{
		if (_expressions == null)
		{
			// Passes null as the i18n argument, so the cached instance gets no locale-specific
			// setup from it.
			_expressions = createExpressions(null);
		}
		return _expressions;
	}

	public OMOperators createOperators(OMI18n omi18n)
	{
		OMOperators result = new OMOperators();
		// With a null i18n, the operators are returned without init being called.
		if (omi18n != null)
		{
			result.init(omi18n);
		}
		return result;
	}

	/**
	 * The argument matters only on the first call. Later calls return the cached operators
	 * whatever i18n is passed, so if the first call passes null, the cached instance is never
	 * initialized.
	 */
	public OMOperators getOperators(OMI18n omi18n)
	{
		if (_operators == null)
		{
			_operators = createOperators(omi18n);
		}
		return _operators;
	}

	public XMLLoadFactory createLoadFactory(OMDocument omDoc, OMI18n omi18n)
	{
		return new OMLoadFactory(omDoc, omi18n);
	}

	/// This function detects prompt/context errors
	public ServerException createServerException(XMLError xmlError, OMI18n omi18n)
	{
		// A user error index of -1 means none was chosen, so the first error entry (index 0) is
		// used instead.
		int errIndex = xmlError.getUserErrorIndex();
		if (errIndex == -1)
		{
			errIndex = 0;
		}
		// The code string must be numeric, or parseInt throws NumberFormatException. For example,
		// "30356" matches SRV_ERR_PROMPT_NEEDED and yields the prompt exception.
		final int errCode = Integer.parseInt(xmlError.getErrorCode(errIndex));
		// omi18n must be non-null, and its session supplies the resources used for the prompt and
		// context exceptions.
		final OMSession session = omi18n.getSession();

		switch (errCode)
		{
			case SRV_ERR_PROMPT_NEEDED:
				return (ServerException) OMExceptionFactory.USER_INPUT_FOR_PROMPT.create(session.getResources(), null);

			case SRV_ERR_CONTEXT_NEEDED:
				return (ServerException) OMExceptionFactory.USER_INPUT_FOR_CONTEXT.create(session.getResources(), null);

			default:
				return createSimpleServerException(xmlError);
		}
	}

	/**
	 * Creates a simple server exception.
	 */
	protected ServerException createSimpleServerException(XMLError xmlError)
	{
		// Receives the raw user error index, which may still be -1, unlike the index adjusted in
		// createServerException.
		return new OMServerException(xmlError, xmlError.getUserErrorIndex());
	}

	public OMQuery createQuery(OMDataProvider provider)
	{
		return new OMQuery(provider);
	}

	public OMCompatObjs createCompatObjs(OMDocument omDoc)
	{
		return new OMCompatObjs(omDoc);
	}

	/**
	 * The reference argument is not used; the section is built from the i18n alone.
	 */
	public OMReportSection createSection(OMI18n omi18n, OMReference omRef)
	{
		return new OMReportSection(omi18n);
	}

	/**
	 * The data reference is not used; only the format expression reaches the cell.
	 */
	public OMReportCellExpr createReportCellExpr(OMReportExpression formatExpression, OMReference dataRef)
	{
		return new OMReportCellExpr(formatExpression);
	}

	public OMTableModel createModel(OMReportBlock block, int modelID)
	{
		return null;
	}

	public OMTableModel createGraph(OMReportBlock block, String compiledXY, String compiledTopN)
	{
		return null;
	}

	public OMTableModel createGraph(OMReportBlock block, OMChartType chartType)
	{
		return null;
	}	

	public OMChartType getChartType(int chateType)
	{
		return null;
	}

	public OMOutputHandler createOutputHandler(OMDocument omDoc)
	{
		return new OMOutputHandler(omDoc);
	}

	public OMDataProviderContainer createDataProviderContainer(OMDocument omDoc)
	{
		// The container is built from the document's data providers, fetched with a false flag.
		return new OMDataProviderContainer(omDoc.getDataProviders(false));
	}

	// create Prompt handler
	public OMPromptHandler createPromptHandler(OMDocument omDoc)
	{
		return new OMPromptHandler(omDoc);
	}
	
	// create filters handler
	public OMFilterHandler createFilterHandler(OMDocument omDoc)
	{
		return new OMFilterHandler(omDoc);
	}
	
	public OMQueryFilterHandler createQueryFilterHandler(OMDocument omDoc)
	{
		return new OMQueryFilterHandler(omDoc);
	}
	
	public OMQueryHandler createQueryHandler(OMDocument omDoc)
	{
		return new OMQueryHandler(omDoc);
	}
		
	// create DataProviderHandler handler
	public OMDataProviderHandler createDataProviderHandler(OMDocument omDoc)
	{
		return new OMDataProviderHandler(omDoc);
	}	 
	
	// create Document propertie handler
	public OMDocPropHandler createDocPropHandler(OMDocument omDoc)
	{
		return new OMDocPropHandler(omDoc);
	}	
	
	// Drill
	public OMDrillRepHandler createDrillRepHandler(OMDocument omDoc)
	{
		return new OMDrillRepHandler(omDoc);
	}
	
	public OMReportSpecHandler createReportSpecHandler(OMDocument omDoc)
	{
		return new OMReportSpecHandler(omDoc);
	}
	
	public OMDataSourceHandler createDataSourceHandler(OMDocument omDoc)
	{
		return new OMDataSourceHandler(omDoc);
	}
	
	public OMCompObjsHandler createCompObjsHandler(OMDocument omDoc)
	{
		return new OMCompObjsHandler(omDoc);
	}
	
	public OMRefreshStatusHandler createRefreshStatusHandler(OMDocument omDoc)
	{
		return new OMRefreshStatusHandler(omDoc);
	}
	
	public OMDocSecCmdHandler createDocSecCmdHandler(OMDocument omDoc)
	{
		return new OMDocSecCmdHandler(omDoc);
	}
   	
	/// helpers
	public CPIClassHelper createReportElementHelper(OMReportElement element)
	{
		return null;
	}

	public CPIClassHelper createReportExpressionHelper(
		OMReportExpression expression)
	{
		return null;
	}

	public CPIClassHelper createDataSourceHelper(OMDataSource datasource)
	{
		return null;
	}

	public CPIClassHelper createDocDictHelper(OMDocDict docDict)
	{
		return null;
	}

	public CPIClassHelper createDpDocDictHelper(OMDpDocDict dict)
	{
		return null;
	}

	public CPIClassHelper createDataSourceObjectsHelper(OMDataSourceObjects dso)
	{
		return null;
	}

	public CPIClassHelper createDataSourceElementHelper(OMDataSourceElement dse)
	{
		return null;
	}

	public CPIClassHelper createBlockAxisHelper(OMBlockAxis axis)
	{
		return null;
	}

	public CPIClassHelper createUniverseObjectHelper(OMUniverseObject obj)
	{
		return null;
	}

	public CPIClassHelper createCategoriesHelper(OMCategories cats)
	{
		return null;
	}

	public CPIClassHelper createFilterNodeHelper(OMFilterNode filterNode)
	{
		return null;
	}

	public CPIClassHelper createRankingNodeHelper(OMRanking ranking)
	{
		return null;
	}
	
	public CPIClassHelper createDrillFilterNodeHelper(OMDrillFilterNode filterNode)
	{
		return null;
	}

	public CPIClassHelper createFunctionCatalogHelper(OMFunctionCatalog sd)
	{
		return null;
	}

	public CPIClassHelper createFunctionNodeHelper(OMFunctionNode set)
	{
		return null;
	}

	public CPIClassHelper createFunctionsDictionnaryHelper(OMFunctionsDictionnary dim)
	{
		return null;
	}

	public CPIClassHelper createSqlNodeHelper(OMSqlNode measure)
	{
		return null;
	}
	
	/**
	 * The flag named main is passed straight to the new node along with its id and name.
	 */
	public OMSqlNode createSQLNode(OMDataProvider dp, String id, String name, boolean main)
	{
		return new OMSqlNode(dp, id, name, main);
	}
	
	public OMSqlNode copySQLNode(OMSqlNode toCopy, OMDataProvider dp, OMSqlNode parent)
	{
		// Builds a new node from toCopy, attached to the given data provider and parent.
		return new OMSqlNode(toCopy, dp, parent);
	}
	
	public OMCustomSortLov createCustomSortLov(OMCustomSortInfo si)
	{
		return new OMCustomSortLov(si);
	}
	
	public OMDsObjectFactory createDocDictObjFactory(OMI18n i18n)
	{
		return new OMDsObjectFactory(i18n);
	}

	public OMRes createResources(Locale defaultLocale)
	{
		return new OMRes(defaultLocale);
	}	
	
	/**
	 * Resolves a class by name and rethrows ClassNotFoundException as NoClassDefFoundError,
	 * keeping the original as the cause.
	 */
	static Class loadClass(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
		}
	}

	/**
	 * Cache for the OMFactory Class object, filled by the DBG_CLASS_ID initializer on first use.
	 */
	static Class omFactoryClass;
}
