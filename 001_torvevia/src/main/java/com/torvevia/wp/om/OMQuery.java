/*
 * Holds one data provider's query definition and decides what XML to send to the server for each
 * command. The query content lives in a tree of combined queries under _combinedQueries. The first
 * combined query in that tree is the reference that most result-object, scope and condition
 * methods delegate to, and the SQL tree, prompts and contexts are kept alongside it. Commands
 * follow two steps: prepareCommand serializes sampling, query and option fragments and compares
 * them with the last committed generation, then finalizeCommand commits or discards that
 * generation according to the command status. IDs for nodes of the combined-query tree are handed
 * out and indexed here, and SQL, prompts and contexts are loaded lazily through the owning
 * document.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.internal.util.AssertException;
import com.torvevia.rebean.wi.CombinedQueryOperator;
import com.torvevia.rebean.wi.DataProviderFeature;
import com.torvevia.rebean.wi.DocumentEventImpl;
import com.torvevia.rebean.wi.DocumentEventType;
import com.torvevia.rebean.wi.QueryContainer;
import com.torvevia.rebean.wi.REException;
import com.torvevia.rebean.wi.SamplingMode;
import com.torvevia.rebean.wi.Scope;
import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.filter.OMConditionContainer;
import com.torvevia.wp.xml.XMLCadenzaQuery;
import com.torvevia.wp.xml.XMLCombinedQueryContainer;
import com.torvevia.wp.xml.XMLConditionContainer;
import com.torvevia.wp.xml.XMLFormatter;
import com.torvevia.wp.xml.XMLLoader;
import com.torvevia.wp.xml.XMLOutputMode;
import com.torvevia.wp.xml.XMLProvider;
import com.torvevia.wp.xml.XMLQueryHandler;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Vector;

public class OMQuery
  implements XMLCadenzaQuery, Serializable,
             OMFilterContainer, DBGTraceable
{
    private static final long serialVersionUID = 1;
    /**
     * Initial value of samplingSize; it only matters once a sampling mode other than NONE is
     * chosen, since writeSampling and getSamplingSize ignore the size under NONE.
     */
    public static final int defaultSamplingSize = 500;
    /** list of the active contexts of the query */
    private Vector _activeContext     = new Vector();

    /** SQL tree. */
    private OMSqlNode _sql               = null;

    /**
     * Owning data provider, assigned once in the constructor and used for the document, session,
     * data source, dictionary and command execution, so nearly every method relies on it being
     * set.
     */
    private OMDataProvider _dp           = null;
    /* store the last xml query generation to avoir to send a query specification that don't changed */
    private String _lastQueryGeneration  = null;
    /* store the last xml option generation to avoir to send a option specification that don't changed */
    private String _lastOptionGeneration = null;
    /**
     * Committed sampling fragment, in the same role as the two fields above: hasToSend compares
     * fresh XML against these three, and only updateQuerySpec, initLastGeneration and
     * resetLastGeneration change them.
     */
    private String _lastSamplingGeneration = null;

    /**
     * Last fragments produced by writeXml (or forced by forceQueryGeneration), whether or not the
     * server accepted them; updateQuerySpec promotes them to the generation fields once a command
     * succeeds.
     */
    private String _lastQueryXml;
    private String _lastOptionXml;
    private String _lastSamplingXml;

    /** to know if the maximum row number limit is active */
    private boolean _hasMaxRowFetch       = false;
    /**
     * maximum row number returned by query, take corresponding universe default
     * value if -1 value  */
    private int _maxRowFetch            = -1;
    /**
     * Flag-plus-value pair for the execution time limit, working like the row limit: -1 means take
     * the data source default once it is known.
     */
    private boolean _hasMaxFetchTime      = false;
    private int _maxFetchTime           = -1;
    /**
     * Of these flags, only duplicate rows, editing, context reset and strip query are written by
     * writeOptions; all of them except allow-missing-rows can be set back from XML by
     * setXmlOption.
     */
    private boolean _fetchDuplicateRow    = true;
    private boolean _fetchMissingRow      = false;
    private boolean _allowMissingRow      = false;
    private boolean _allowEditing         = true;
    private boolean _resetContext         = true;
    private boolean _stripQuery           = false;
    /**
     * Prompts and contexts reported by the server. Null means not loaded yet, which
     * isPromptsAndContextsLoaded relies on, while an empty Vector means loaded with nothing.
     */
    private Vector _prompts             = null;
    private Vector _contexts            = null;

    /**
     * To know if the query document parts were already loaded.  */
    private boolean _loaded               ;
    /**
     * Set when an object key cannot be resolved during XML loading; while it is set, writeXml
     * emits the query specification even if nothing else changed, and prepareCommand clears it
     * after forcing one send.
     */
    private boolean m_bUnresolvableObject = false;
    private boolean m_UnresolvableQoq     = false;


    /**
     * Returns the ID that DBGClassIDGenerator assigned once for this class, so debug logging can
     * filter on it.
     */
    public int getDebugClassID()
    {
      return DBG_CLASS_ID;
    }

    private boolean m_bUnresolvableDS     = false;
    /**
     * Stored flag only, read and written through setQueryChanged and getQueryChanged.
     */
    private boolean _isQueryObjChanged    = false;
    /**
     * Reused across calls: getUniquePromptOrder empties and refills this same instance, so a
     * holder of getPromptOrderEx sees the latest fill.
     */
    private final OMPromptOrder _promptOrder    = new OMPromptOrder();

    /**
     * Root of the combined-query tree. With a null root, getRefCombinedQuery returns null and the
     * delegating methods return null, 0 or false, or do nothing.
     */
    private OMCombinedQueryContainer _combinedQueries = null;

    /**
     * Highest node ID and highest name ID handed out by setNodeUniqueID. Both start at 0, and
     * removeNodeID decrements them only when the removed node holds the current maximum.
     */
    private int _maxCombinedQueryID;
    private int _maxIDInName;

    /**
     * Index from decimal string node ID to node, created on first registration and read by
     * getNodeByID; setNodeUniqueID does not touch it in ref mode.
     */
    private java.util.HashMap _queryMap = null;


    /*
     * Sampling properties
     */
    /**
     * result size limit with a form sampling keeping an average similar to full table. */
    private SamplingMode samplingMode = SamplingMode.NONE;
    /**
     * Row count used for sampling; it is written to XML only when samplingMode is not NONE.
     */
    private int samplingSize          = defaultSamplingSize;

    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMQuery.class);

    public OMQuery (OMDataProvider dp)
    {
      if (DBGMain.isEnabled(8, this))
        DBGMain.log(8, this, "(Query) OMQuery() dp=" + dp, null);
      // Creates the container with one combined query using the provider's i18n, so the reference
      // query exists before the lines below use it.
      initCombinedQueries(dp.getI18n());
      if (getRefCombinedQuery() != null)
        getRefCombinedQuery().setContainer(this);
        // Runs unconditionally despite its indentation; the data source check below reads dp
        // directly rather than _dp.
        _dp = dp;
      // A scope built from the data source's hierarchies is attached only when the provider
      // already has a data source; otherwise no scope is set here.
      if ((dp.getDataSource(false) != null) && (getRefCombinedQuery() != null))
        getRefCombinedQuery().setScope(new OMScope(this, dp.getDataSource(false).getHierarchiesEx()));
    }

    public boolean isUnresolvableQoq()
    {
      return m_UnresolvableQoq;
    }
    public void setUnresolvableQoq(boolean b)
    {
      m_UnresolvableQoq = b;
    }

    /**
     * This function copie the properties of query q to the current
     * query.
     *
     * @param query A valide query to copy
     */
    public void copyFrom(OMQuery query)
    {
      // A null source leaves this query unchanged.
      if (query == null)
        return;

      // Copying between universes is refused only when this provider has a data source ID and it
      // differs from the source's; a null ID on this side skips the check.
      if ((_dp.getDataSourceID() != null)
          && (! _dp.getDataSourceID().equals(query._dp.getDataSourceID())))
        throw new IllegalArgumentException("query not based on same universe");
      // A fresh Vector holding the same context objects, so later adds or clears on either query
      // do not change the other's list.
      _activeContext = new Vector();
      for (int f = 0, tf = query._activeContext.size(); f < tf; f++)
        _activeContext.addElement(query._activeContext.elementAt(f));
      // Prompts and contexts become empty rather than null Vectors; a non-null _contexts makes
      // isPromptsAndContextsLoaded report true, so the copy does not trigger a prompt load.
      _contexts = new Vector();
      // don't copy Available Prompts and context
      _fetchDuplicateRow = query._fetchDuplicateRow;
      _fetchMissingRow  = query._fetchMissingRow;
      _hasMaxFetchTime  = query._hasMaxFetchTime;
      _hasMaxRowFetch   = query._hasMaxRowFetch;
      // Clearing all three committed generations makes the next writeXml send the full
      // specification, because hasToSend treats a null query or option generation as changed.
      _lastOptionGeneration    = null;
      _lastQueryGeneration     = null;
      _lastSamplingGeneration  = null;
      // Marked loaded, which equals requires of both queries.
      _loaded                  = true;
      _maxFetchTime            = query._maxFetchTime;
      _maxRowFetch             = query._maxRowFetch;
      _prompts             = new Vector();
      _resetContext     = query._resetContext;
      _stripQuery       = query._stripQuery;
      if (query._combinedQueries != null)
      {
        // The container is duplicated and then pointed at this query, so its nodes report this
        // query as owner and not the source.
        _combinedQueries = (OMCombinedQueryContainer) (query._combinedQueries.createByCopy());
        _combinedQueries.setQuery(this);
      }
      // The SQL tree is rebuilt through the factory against this query's data provider, with no
      // parent.
      _sql = ((query.getSQLEx() != null) ? copySQLNode(query.getSQLEx(), _dp, null) : null);

      m_bUnresolvableObject = query.m_bUnresolvableObject;
    }

    public OMDataProvider getDataProvider()
    {
      return _dp;
    }

    public OMDocument getDocument()
    {
      return _dp.getDocument();
    }

    public OMI18n getI18n()
    {
      return _dp.getI18n();
    }

    public OMSession getSession()
    {
      return _dp.getSession();
    }

    /**
     * Get the universe dictionnary
     *
     * @param load  load universe dictionary if it is not already loaded.
     */
    public OMDpDocDict getMyDocDict(boolean load)
    {
      return _dp.getDPDict(load);
    }


    /**
     * Get the datasource
     */
    public OMDataSource getDataSource()
    {
      return _dp.getDataSource(true);
    }

    /**
     * Check if a data source object is included in the query.
     *
     * @param obj  data source object to check
     */
    public boolean contains(OMDataSourceObject obj)
    {
      if (getRefCombinedQuery() == null)
        return false;
      return getRefCombinedQuery().contains(obj);
    }

    public OMScope getScopeEx()
    {
      if (getRefCombinedQuery() == null)
        return null;
      return getRefCombinedQuery().getScopeEx();
    }

    public void setScope(OMScope scope)
    {
      if (getRefCombinedQuery() == null)
        return;
      getRefCombinedQuery().setScope(scope);
    }

    public void setDataSource(OMDataSource dataSource)
    {
      if (getRefCombinedQuery() == null)
        return;
      getRefCombinedQuery().setDataSource(dataSource);
    }


    public void hasMaxRowFetch(boolean hasMax)
    {
      _hasMaxRowFetch = hasMax;
    }

    public void hasMaxFetchTime(boolean hasMax)
    {
      _hasMaxFetchTime = hasMax;
    }

    public void fetchDuplicateRow(boolean fetchDuplicates)
    {
      _fetchDuplicateRow = fetchDuplicates;
    }

    public void fetchMissingRow(boolean fetchMissingRow)
    {
      _fetchMissingRow = fetchMissingRow;
    }

    public void allowMissingRow(boolean allowMissingRow)
    {
      _allowMissingRow = allowMissingRow;
    }

    public void allowEditing(boolean allowEditing)
    {
      _allowEditing = allowEditing;
    }

    /**
     * Refused through checkSupported when the provider lacks query editing; the other option
     * setters have no such check.
     */
    public void resetContext(boolean resetContext)
    {
      getDataProvider().checkSupported(DataProviderFeature.EDIT_QUERY);
      _resetContext = resetContext;
    }


    /**
     * Test if the query is defined to fetch only a part of the result
     *
     * @return true if query fetch a limited size
     */
    public boolean hasMaxRowFetch()
    {
      return _hasMaxRowFetch;
    }

    public boolean hasMaxFetchTime()
    {
      return _hasMaxFetchTime;
    }

    public boolean fetchDuplicateRow()
    {
      return _fetchDuplicateRow;
    }

    public boolean fetchMissingRow()
    {
      return _fetchMissingRow;
    }

    public boolean allowMissingRow()
    {
      return _allowMissingRow;
    }

    public boolean allowEditing()
    {
      return _allowEditing;
    }

    public boolean resetContext()
    {
      return _resetContext;
    }

    public boolean getStripQuery()
    {
      return _stripQuery;
    }

    /**
     * Get maximul size expectd for fetched table, -1 takes the universe default value
     * when it is available
     *
     * @return size limit or -1 for free limite
     */
    public int getMaxRowFetch()
    {
      // Lazy default: -1 is replaced by the data source's maximum rows once its universe options
      // are loaded, and that value is then kept. For example, -1 with a source allowing 5000 rows
      // becomes 5000, and later calls return 5000 without asking the source again. Until the
      // options are loaded, -1 is returned.
      if (_maxRowFetch == -1)
      {
        OMDataSource ds = getDataSource();
        if (   ds != null
            && ds.isUnvOptionsLoaded()
           )
          _maxRowFetch = ds.getMaxRowsRetrieved();
      }
      return _maxRowFetch;
    }

    /**
     * Get the maximun time execution allowed, -1 takes the universe default value
     * when it is available
     *
     * @return time limit or -1 for free limite
     */
    public int getMaxFetchTime()
    {
      // Same lazy default as getMaxRowFetch, filled from the data source's maximum retrieval time.
      if (_maxFetchTime == -1)
      {
        OMDataSource ds = getDataSource();
        if (   ds != null
            && ds.isUnvOptionsLoaded()
           )
          _maxFetchTime = ds.getMaxRetrievalTime();
      }
      return _maxFetchTime;
    }

    /**
     * Define the maximul size expectd for fetched table
     *
     * @param value size limit or -1 for free limite
     */
    public void setMaxRowFetch(int value)
    {
      // Setting -1 re-enables the lazy data source default on the next getMaxRowFetch call.
      _maxRowFetch = value;
    }
    
    /**
     * Define the maximul time execution allowed
     *
     * @param value time limit or -1 for free limite
     */
    public void setMaxFetchTime(int value)
    {
      _maxFetchTime = value;
    }
   
    public void setStripQuery (boolean b)
    {
      _stripQuery = b;
    }

    //---------------------------------------------------------------------------------- prompts and contexts

    /**
     * Load the prompt list of the query (if any).
     *
     * @param force  true to force the load in the case it is already done.
     */
    public void loadPromptsAndContexts(boolean force)
    {
      // Loads only when forced or when isPromptsAndContextsLoaded reports that the server has not
      // yet been asked. The prompt handler is told not to answer prompts, and the active contexts
      // of all the document's data providers are cleared before the prompt list is requested.
      // Without a prompt handler nothing is requested.
      if (force == true || isPromptsAndContextsLoaded() == false)
      {
        OMDocument d = getDocument();
        OMOutputHandler h = OMFactory.getOMFactory().createOutputHandler(d);
        OMPromptHandler ph = (OMPromptHandler)h.getPromptHandler();
        if (ph != null)
        {
          ph.setAnswerPrompts(false);
          d.getDataProviders().clearAllActiveContext(d.getDataProviders().getAllDPs(null));

          XMLLoader.getPromptList(d.getProvider(), d.getConnection(), h, d.getToken(), "");
        }
      }
    }

    /**
     * Check if the prompts and contexts have already been loaded for the
     * query object. It does not known if prompts and contexts are really present for the query.
     *
     * @return false it is not yet done, otherwise return true
     */
    public boolean isPromptsAndContextsLoaded()
    {
      // A non-null contexts Vector means the server has already answered for this query.
      if (_contexts != null)
        return true;

      OMDocument doc = getDocument();
      // A new document has nothing on the server yet, so there is nothing to load.
      if ((doc != null) && doc.isNewDocument())
      {
        return true;
      }

      // With no result objects in any combined query the query counts as loaded, so no load is
      // attempted. Any result object makes this return false until contexts are set.
      int nbResult = getAllResultObjectCount();
      // never load for query without result objects
      return (nbResult == 0);
    }

    public void addActiveContext(OMContext context)
    {
      _activeContext.addElement(context);
    }

    public int getActiveContextCount()
    {
      // Prompts and contexts are loaded before counting; getActiveContext does not load, so
      // indexes passed to it should come after this count.
      loadPromptsAndContexts(false);
      return _activeContext.size();
    }

    public OMContext getActiveContext(int index)
    {

      return (OMContext)_activeContext.elementAt(index);
    }

    public void clearActiveContext()
    {
      _activeContext.removeAllElements();
    }

    /* *************************************************************** */
    /*                          SQL TREE                               */
    /* *************************************************************** */
    public OMSqlNode createSQLNode(String value, String type, boolean validToUndersand)
    {
      return OMFactory.getOMFactory().createSQLNode(_dp, value, type, validToUndersand);
    }

    public OMSqlNode copySQLNode(OMSqlNode sql, OMDataProvider dp, OMSqlNode parent)
    {
      return OMFactory.getOMFactory().copySQLNode(sql, dp, parent);
    }

    public OMSqlNode addSQLNode(Object parent,
                                String value,
                                String type,
                                boolean validToUndersand
                               )
    {
      // A null parent replaces the whole SQL tree with the new node as root, and an OMSqlNode
      // parent gets the new node as a child. Any other parent type creates nothing and returns
      // null.
      if (parent == null)
      {
        _sql = createSQLNode(value, type, validToUndersand);
        return _sql;
      }
      else if (parent instanceof OMSqlNode)
      {
        OMSqlNode p = (OMSqlNode)parent;
        OMSqlNode node = createSQLNode(value, type, validToUndersand);

        p.addChild(node);
        return node;
      }
      return null;
    }

    public OMSqlNode getSQLEx()
    {
      return _sql;
    }

    /* *************************************************************** */
    /*                          RESULT OBJECTS                         */
    /* *************************************************************** */
    /**
     * Add a new result object..
     *
     * @param obj  the new object to add.
     */
    public void addResultObjectEx(OMDataSourceObject obj)
    {
      if (getRefCombinedQuery() == null)
        return;
      getRefCombinedQuery().addResultObjectEx(obj);
    }

    /**
     * Get the result object at specified index.
     *
     * @return the result object at specified index
     */
    public OMDataSourceObject getResultObjectEx(int index)
    {
      if (getRefCombinedQuery() == null)
        return null;
      return getRefCombinedQuery().getResultObjectEx(index);
    }

    /**
     * Remove the specified result object.
     *
     * @param obj  the result object to remove.
     */
    public void removeResultObjectEx(OMDataSourceObject obj)
    {
      if (getRefCombinedQuery() == null)
        return;
      getRefCombinedQuery().removeResultObjectEx(obj);
    }

    public void removeAllObjects()
    {
      // The SQL tree is dropped even when there is no reference query to empty.
      _sql = null;
      if (getRefCombinedQuery() == null)
        return;
      getRefCombinedQuery().removeAllObjects();
    }

    /**
     * Get the number of result objects in the query.
     *
     * @return the number of result objects
     */
    public int getResultObjectCount()
    {
      if (getRefCombinedQuery() == null)
        return 0;
      return getRefCombinedQuery().getResultObjectCount();
    }

    /* *************************************************************** */
    /*                          CLASS METHODS                          */
    /* *************************************************************** */

    public void writeOptions(StringBuffer buf)
    {
      // Values come from getMaxFetchTime and getMaxRowFetch, so writing can fill in data source
      // defaults as a side effect. Flags print as true or false and unused values as -1. The exact
      // text matters, because hasToSend compares these strings with earlier ones and any
      // formatting change makes the options look changed.
      buf.append("<QueryProperty Name=\"maxfetchedtime\" Activate=\"")
        .append(_hasMaxFetchTime)
        .append("\" Value=\"")
        .append(getMaxFetchTime())
        .append("\"")
        .append(" />\n");

      buf.append("<QueryProperty Name=\"maxrowfetched\" Activate=\"")
        .append(_hasMaxRowFetch)
        .append("\" Value=\"")
        .append(getMaxRowFetch())
        .append("\"")
        .append(" />\n");

      buf.append("<QueryProperty Name=\"duplicatedrows\" Activate=\"")
        .append(_fetchDuplicateRow)
        .append("\" Value=\"-1\" />\n");

      // Strip query is written only when enabled, while the other properties always appear.
      if (_stripQuery)
        buf.append("<QueryProperty Name=\"stripquery\" Activate=\"")
          .append(_stripQuery)
          .append("\" Value=\"-1\" />\n");

      buf.append("<QueryProperty Name=\"allowotherusertoeditquery\" Activate=\"")
        .append(_allowEditing)
        .append("\" Value=\"-1\" />\n");

      buf.append("<QueryProperty Name=\"resetcontextonrefresh\" Activate=\"")
        .append(_resetContext)
        .append("\" Value=\"-1\" />\n");

    }


    public void writeQuery(StringBuffer buf)
    {
         // Serializes the combined-query tree through a formatted XMLWriter into a temporary
         // StringWriter and appends it to buf only on success; an IOException is wrapped in
         // AssertException. It reads _combinedQueries without a null check, so the container must
         // exist.
         StringWriter sw = new StringWriter(512);
         XMLWriter output = new XMLWriter(sw);
         output.setFormatter(new XMLFormatter());
         try
         {
           _combinedQueries.writeXML(output);
           buf.append(sw.toString());
         }
         catch (IOException ioe)
         {
           throw new AssertException(ioe);
         }
    }

    /**
     * Produces attribute text for the QuerySpecification start tag, starting with a space; with
     * size 500 the output is SamplingMode="<mode value>" SamplingSize="500".
     */
    private void writeSampling(StringBuffer buf)
    {
      // produces no XML for NONE sampling
      if (samplingMode != SamplingMode.NONE)
      {
        buf.append(" SamplingMode=\"");
        buf.append(samplingMode.value());
        buf.append("\" SamplingSize=\"");
        buf.append(samplingSize);
        buf.append("\"");
      }
    }

    private boolean hasToSend(String samplingXml, String queryXml, String optionXml)
    {
      // Checks sampling, then query, then options, and stops at the first difference. A fragment
      // counts as changed when it differs from the committed generation, or when it matches the
      // generation but differs from the XML last written by writeXml. A missing generation counts
      // as changed for query and options, but for sampling only when the fresh fragment is
      // non-empty, so a query that was never sampled is not sent because of sampling alone.
      boolean hasToSend = false;

      if (_lastSamplingGeneration != null)
      {
        if (!_lastSamplingGeneration.equals(samplingXml))
          hasToSend = true;
        else
          // generations match, but the last written XML may differ
          if (_lastSamplingXml != null && !_lastSamplingXml.equals(samplingXml))
            hasToSend = true;
      }
      else
        if ((samplingXml != null) && (samplingXml.length() > 0))
          hasToSend = true;

      if (!hasToSend)
      {
        if (_lastQueryGeneration != null)
        {
          // Example: the committed query is Q1, writeXml then produced Q2 that was never
          // committed, and the user goes back to Q1. Q1 equals the generation but differs from the
          // last written Q2, so it is sent again.
          if (!_lastQueryGeneration.equals(queryXml))
            hasToSend = true;
          else
            // generations match, but the last written XML may differ
            if (_lastQueryXml != null && !_lastQueryXml.equals(queryXml))
              hasToSend = true;
        }
        else
          hasToSend = true;
      }

      if (!hasToSend)
      {
        if (_lastOptionGeneration != null)
        {
          if (!_lastOptionGeneration.equals(optionXml))
            hasToSend = true;
          else
            // generations match, but the last written XML may differ
            if (_lastOptionXml != null && !_lastOptionXml.equals(optionXml))
              hasToSend = true;
        }
        else
          hasToSend = true;
      }

      return hasToSend;
    }

    /**
     * Generate in the string buffer the xml representation of the query, write only if
     * the xml buffer is different from the last one.
     *
     * @param buf the buffer to generate
     * @return true if the query specification changed
     */
    public boolean writeXml(StringBuffer buf)
    {
      // Each fragment is built in its own buffer so it can be compared as a whole string.
      StringBuffer tampon = new StringBuffer();

      writeSampling(tampon);
      String samplingXml = tampon.toString();

      tampon = new StringBuffer();
      writeQuery(tampon);
      String queryXml = tampon.toString();

      // Get Options XML
      tampon = new StringBuffer();
      writeOptions(tampon);
      String optionXml = tampon.toString();

      boolean hasToSend = hasToSend(samplingXml, queryXml, optionXml);

      // Sends when something changed or when an unresolved object key was recorded. The query
      // fragment is serialized a second time straight into buf rather than reusing queryXml.
      if ( hasToSend || isUnresolvableObject() )
      {
        // If at least one property has to be sent,
        // then we send the 3 properties (query, option and sampling XML)

        buf.append("<QuerySpecification");

        // Send the sampling MODE & SIZE "XML" attributes
        buf.append(samplingXml);

        buf.append(">\n");

        // Send the Query XML content
        writeQuery(buf);

        // Write the Options XML content (may be empty)
        buf.append(optionXml);

        buf.append("</QuerySpecification>\n");
      }

      // finally, update last xml cache values
      _lastSamplingXml = samplingXml;
      // The written-XML cache is updated even when nothing is sent, while the generation fields
      // stay untouched. They move only when finalizeCommand commits, so a failed command leaves
      // the old generation for the next comparison.
      _lastQueryXml    = queryXml;
      _lastOptionXml   = optionXml;

      // Returns only the change result: a send forced by an unresolved object still returns false,
      // and prepareCommand checks the flag itself.
      return hasToSend;
    }

    protected OMOutputHandler createHandler()
    {
      return OMFactory.getOMFactory().createOutputHandler(getDocument());
    }


    /**
     * Cancel the execution of a query.
     *
     * @param conn
     * @param index
     */
    public void cancelQuery(CPIConnection conn, int index)
    {
      OMOutputHandler h = createHandler();
      OMDocument doc = getDocument();
      XMLLoader.cancelRequest(doc.getProvider(), conn, h, doc.getToken(), index);
    }

    /**
     * Generate the xml to send for the given command, or null if nothing has to be sent.
     */
    public String prepareCommand(int cmdType)
    {
      // The XML body is built first, then active contexts are cleared and properties reset; the
      // result is null when nothing needs sending.
      StringBuffer xmlBuffer = new StringBuffer();
      boolean hasToSend = false;
      boolean hasSqlContainer = false;

      // 12 and 11 are the custom SQL commands, 11 asks for validation
      if(cmdType == 12 || cmdType == 11)
      {
        // prepareCustomSQL wraps the SQL tree instead of the query specification, and validates
        // only for command 11.
        hasToSend = prepareCustomSQL(xmlBuffer, cmdType == 11);
      }
      else
      {
        hasToSend = writeXml(xmlBuffer);
      }

      // When nothing changed, a pending unresolved object still forces sending for every command
      // except 8, and the flag is cleared so it forces only one send. For command 8 with an
      // unresolved object, writeXml has already filled the buffer, yet null is returned.
      if (hasToSend==false && cmdType != 8)
      {
        hasToSend = isUnresolvableObject();
        setUnresolvableObject(false);
      }


      // After creating the command, remove every active context.
      if(cmdType == 9
         || ( resetContext()
               && ( cmdType == 5
                     || cmdType == 3
                  )
            )
        )
        clearActiveContext();


      // Reset the properties after refresh or change
      if(   cmdType == 3
         || cmdType == 5
      )
      {
        // Commands 3 and 5 reset the data provider's properties, and also clear active contexts
        // when resetContext is on; command 9, the one clearContexts issues, clears them
        // regardless.
        getDataProvider().resetProperties();
      }

      return (hasToSend == true) ? xmlBuffer.toString() : null;
    }

    public void finalizeCommand(int cmdType, int cmdStatus)
    {
      // Commits or discards what prepareCommand produced. Status 0 commits for most command types,
      // statuses 2 and 3 always commit, and status 4 drops the committed generation so the next
      // writeXml sends everything. Any other status changes nothing.
      switch (cmdStatus)
      {
        case 0:
          // After a successful command 11 the SQL root is marked validated; the else chain below
          // then commits the specification as it would for an ordinary command.
          if (cmdType == 11)
            _sql.setValidate(true);
          if (cmdType == 12)
          {
            // A successful command 12 marks the whole SQL tree as custom and turns off context
            // reset, which goes through the EDIT_QUERY feature check.
            _sql.recurSetCustomSQL(true);
            resetContext(false);
            forceQueryGeneration(); // to update lastGeneration in order to avoid to send qspec at next command
          }
          else if(cmdType == 8)
          {
            // nothing to update
          }
          else if(cmdType == 9)
          {
            // Command 9 drops the committed generations, so the specification is sent again with
            // the next command.
            resetLastGeneration();
          }
          else
            updateQuerySpec();
          break;

        case 2:
        case 3:
          updateQuerySpec();
          break;

        case 4:
          resetLastGeneration();
          break;
      }
    }

    void updateQuerySpec()
    {
      // Promotes the last written fragments to committed generations; a fragment never written
      // keeps its previous generation.
      if (_lastQueryXml != null)
          _lastQueryGeneration = _lastQueryXml;
      if (_lastOptionXml != null)
          _lastOptionGeneration = _lastOptionXml;
      if (_lastSamplingXml != null)
          _lastSamplingGeneration = _lastSamplingXml;
    }

    public void clear()
    {
      removeAllObjects();
    }

    public void clearSQL()
    {
      _sql = null;
    }

    public void clearPrompts()
    {
      // Returns to the not-loaded state: with _contexts null, isPromptsAndContextsLoaded can
      // return false again, and the next getActiveContextCount reloads.
      _prompts  =
      _contexts = null;
    }

    public int clearContexts()
    {
      // Clears the local active contexts, then runs command 9 for this provider alone and returns
      // the result of runCommandOnDPs.
      clearActiveContext();
      OMDataProviders dps = _dp.getDataProviders();

      return(dps.runCommandOnDPs(9, new OMDataProvider[]{_dp}, null));
    }

    public void addPrompt(OMFilterPrompt p)
    {
      // The list is created lazily; the listener receives PROMPT_RAISED with the prompt's DP ID
      // only when provider, document and listener all exist.
      if (_prompts == null)
        _prompts = new Vector();
      _prompts.addElement(p);
      if ((_dp!=null)
        &&(_dp.getDocument()!=null)
        &&(_dp.getDocument().getDocumentListener()!=null))
        _dp.getDocument().getDocumentListener().notifyDocumentModification(new DocumentEventImpl(DocumentEventType.PROMPT_RAISED, p.getDpID()));
    }

    public void addContext(OMContext c)
    {
      // Works like addPrompt but raises CONTEXT_RAISED; the first call also makes
      // isPromptsAndContextsLoaded return true.
      if (_contexts == null)
        _contexts = new Vector();
      _contexts.addElement(c);
      if ((_dp!=null)
        &&(_dp.getDocument()!=null)
        &&(_dp.getDocument().getDocumentListener()!=null))
        _dp.getDocument().getDocumentListener().notifyDocumentModification(new DocumentEventImpl(DocumentEventType.CONTEXT_RAISED, c.getDpID()));
    }

    public void getPrompts(Vector contexts, Vector prompts)
    {
      // Appends to the caller's Vectors without clearing them, so calling twice with the same
      // Vectors duplicates the entries; null lists add nothing.
      if (_contexts != null)
      {
        for (int i=0, t=_contexts.size(); i<t; i++)
        {
          contexts.addElement(_contexts.elementAt(i));
        }
      }

      if (_prompts != null)
      {
        for (int i=0, t=_prompts.size(); i<t; i++)
        {
          prompts.addElement(_prompts.elementAt(i));
        }
      }
    }

    public void answerPrompts(XMLProvider p, CPIConnection conn)
    {
      DBGMain.log(5, this, "Running answerPrompts Query ", null);
      StringBuffer buf = new StringBuffer();

      // A CONTEXTDICT section is written only when contexts exist and a PROMPTDICT section only
      // when prompts exist; an empty but non-null list still yields an empty section. Contexts
      // come before prompts, each in list order.
      if (_contexts != null)
      {
        buf.append("<CONTEXTDICT>");
        for (int i = 0; i < _contexts.size(); i++)
        {
          OMContext context = (OMContext)(_contexts.elementAt(i));
          context.writeXmlResponse(buf);
        }
        buf.append("</CONTEXTDICT>");
      }

      if (_prompts != null)
      {
        buf.append("<PROMPTDICT>");
        for (int i = 0; i < _prompts.size(); i++)
        {
          OMFilterPrompt prompt = (OMFilterPrompt)(_prompts.elementAt(i));
          prompt.writeXml(buf);
        }
        buf.append("</PROMPTDICT>");
      }

      OMOutputHandler h = createHandler();
      OMDocument doc = getDocument();
      XMLLoader.answerPrompts(p, conn, h, doc.getToken(), buf.toString(), true);
      DBGMain.log(5, this, "End Running answerPrompts Query ", null);
    }

    public void setCondition(OMConditionContainer conditionContainer)
    {
      if (getRefCombinedQuery() == null)
        return;
      getRefCombinedQuery().setCondition(conditionContainer);
    }

    /**
     * Get the query condition
     *
     * @return the query condition, or null
     */
    public OMConditionContainer getConditionEx()
    {
      if (getRefCombinedQuery() == null)
        return null;
      return getRefCombinedQuery().getConditionEx();
    }


    /* *************************************************************** */
    /*                            XML methods                          */
    /* *************************************************************** */

    /**
     * add result object from ID key string, used by xml loading.
     *
     * @param key string id, if valid add result object to the query
     */
    public Object addObjectKey(String key)
    {
      // Resolves the key against the data source. A missing element or one that is not an
      // OMDataSourceObject is logged and flags the query as unresolvable, which forces the next
      // writeXml to send. With no data source, nothing is flagged and null is returned.
      OMDataSource ds = getDataSource();
      if (ds != null)
      {
        OMDataSourceElement elem = ds.getObjectByID(key);

        if (elem != null && elem instanceof OMDataSourceObject)
        {
          addResultObjectEx((OMDataSourceObject)elem);
          return elem;
        }
        else
        {
          DBGMain.log(1, this, "addObjectKey : canot retrieve " + key, null);
          m_bUnresolvableObject = true;
        }
      }
      return null;
    }

    public boolean isUnresolvableObject()
    {
      return m_bUnresolvableObject;
    }
    public void setUnresolvableObject(boolean b)
    {
      m_bUnresolvableObject = b;
    }
    public boolean isUnresolvableDS()
    {
      return m_bUnresolvableDS;
    }
    public void setUnresolvableDS(boolean b)
    {
      m_bUnresolvableDS = b;
    }


    public Object addScopeObjectKey(String key, int combinedQueryId)
    {
      // Looks up the query through getCombinedQuery(int), so ID 0 falls back to the last combined
      // query when none has ID 0.
      if (getCombinedQuery(combinedQueryId) == null)
        return null;
      return getCombinedQuery(combinedQueryId).addScopeObjectKey(key);
    }

    /**
     * add scope object from ID key string, used by xml loading.
     *
     * @param key string id, if valid add scope object to the query
     */
    public Object addScopeObjectKey(String key)
    {
      if (getRefCombinedQuery() == null)
        return null;
      return getRefCombinedQuery().addScopeObjectKey(key);
    }

    public void setXmlCondition(String id, XMLConditionContainer filter)
    {
      if (getRefCombinedQuery() == null)
        return;
      // Installs the parsed condition on the reference query, then sets its container and numeric
      // ID; id must be a decimal integer, or Integer.parseInt throws NumberFormatException after
      // the condition is already installed.
      getRefCombinedQuery().setCondition((OMConditionContainer)filter);
      getRefCombinedQuery().getConditionEx().setContainer(this);
      getRefCombinedQuery().getConditionEx().setIDEx(Integer.parseInt(id));
    }

    public void setXmlOption(String option, boolean active, String value)
    {
      // Option names are matched exactly and case-sensitively, and unknown names are ignored.
      if (option.compareTo("duplicatedrows") == 0)
        _fetchDuplicateRow = active;
      else
      if (option.compareTo("missingrows") == 0)
        _fetchMissingRow = active;
      else
      if (option.compareTo("allowotherusertoeditquery") == 0)
        _allowEditing = active;
      else
      if (option.compareTo("resetcontextonrefresh") == 0)
        _resetContext = active;

      else if (option.compareTo("maxfetchedtime") == 0)
      {
        // The active flag is set before parsing, so a value that fails to parse leaves the flag
        // updated and the previous time in place.
        _hasMaxFetchTime = active;
        try
        {
          _maxFetchTime = Integer.parseInt(value);
        }
        catch (NumberFormatException nfe)
        {
          // the value is not valid
          if (DBGMain.isErrorEnabled(this))
            DBGMain.log(1, this, "setXmlOption NumberFormatException " + value, nfe);
        }
      }

      else if (option.compareTo("maxrowfetched") == 0)
      {
        // A null or empty value skips this option entirely, leaving both the flag and the limit
        // unchanged.
        if ((value != null) && (value.length() > 0))
        {
          _hasMaxRowFetch = active;
          try
          {
            _maxRowFetch = Integer.parseInt(value);
          }
          catch (NumberFormatException nfe)
          {
            // the value is not valid
            if (DBGMain.isErrorEnabled(this))
              DBGMain.log(1, this, "setXmlOption NumberFormatException " + value, nfe);
          }
        }
      }
      else if (option.compareTo("stripquery") == 0)
        _stripQuery = true;
    }

    public XMLQueryHandler getHandler()
    {
      return(createHandler().getQueryHandler());
    }

    public void setPrompts(Vector v)
    {
      _prompts = v;
    }
    public void setContexts(Vector v)
    {
      _contexts = v;
    }
    public Vector getPrompts()
    {
      // With no prompts set, a new empty Vector is returned and not stored, so adding to it does
      // not change the query; otherwise the live list is returned.
      return((_prompts == null) ? new Vector() : _prompts);
    }
    public Vector getContexts()
    {
      return((_contexts == null) ? new Vector() : _contexts);
    }

    public Scope getScope()
    {
      if (DBGMain.isEnabled(8, this))
        DBGMain.log(8, this, "(Query) OMQuery.getScope", null);
      return getScopeEx();
    }

    private int getAllResultObjectCount()
    {
      // Sums result objects over every combined query in the tree and skips null entries; two
      // queries with 3 and 2 objects give 5.
      Vector v = getCombinedQueriesEx();
      int size = v.size();
      OMCombinedQuery combinedQueries = null;
      int nbResult = 0;
      for (int i=0; i<size; i++)
      {
        combinedQueries = (OMCombinedQuery)v.elementAt(i);
        if (combinedQueries != null)
          nbResult+= combinedQueries.getResultObjectCount();
      }
      return nbResult;
    }

    /**
     * Return a String containing the SQL of this query.
     *
     * @return SQL string representation or "" if not relevant
     */
    public String getSQL()
    {
      if (DBGMain.isEnabled(8, this))
        DBGMain.log(8, this, "(Query) OMQuery.getSQL", null);
      int nbResult = getAllResultObjectCount();
      // Returns an empty string without contacting the server when no combined query has result
      // objects and the scope is missing or empty.
      if (nbResult == 0 && (getScope() == null || getScope().getScopeObjectCount() == 0))
        return "";
      // Passing true always reloads the SQL before it is rendered; when the specification changed,
      // the reload goes through command 3.
      OMSqlNode rootSQL = getSQLRoot(false, true);
      if (rootSQL == null)
      {
        DBGMain.log(1, this, "getSQL : cannot retrieve SQL", null);
        return "";
      }

      return OMSqlNode.getSqlString(rootSQL, new StringBuffer(), 0, true).toString();
    }

    public OMPromptOrder getPromptOrderEx()
    {
      return _promptOrder;
    }

    /**
     * Retourne un OMUniquePromptOrder contenant les prompts uniques
     */
    public OMUniquePromptOrder getUniquePromptOrder()
    {
      // Rebuilds the shared prompt order in two passes. Prompts that already have an order of 0 or
      // more go in first; each unordered prompt then receives the current count as its order
      // before it is added, and that order is written back to the prompt. For example, with two
      // entries already in the order, the next unordered prompt gets order 2.
      OMPromptWithOrder [] pompts = getCombinedQueries().findPrompts();
      _promptOrder.removeAll();
      for (int i = 0, t = pompts.length; i < t; i++)
      {
        if (pompts[i].getPromptOrder() >= 0)
          _promptOrder.addExceptNew(pompts[i]);
      }

      for (int i = 0, t = pompts.length; i < t; i++)
      {
        if (pompts[i].getPromptOrder() < 0)
        {
          pompts[i].setPromptOrder(_promptOrder.getCount());
          _promptOrder.addExceptNew(pompts[i]);
        }
      }

      // Null entries are removed, and i steps back after each removal so the element that shifted
      // into position i is checked too.
      for (int i=0; i<_promptOrder.getCount(); i++)
      {
        if (_promptOrder.getItem(i)==null)
          _promptOrder.remove(i--);
      }
      return new OMUniquePromptOrder(_promptOrder);
    }

    /**
     * Check that all combined queries have the same number of result objects
     * with the same object types.
     */
    private void checkResultPartCombinedQueries(Vector combinedQueries) throws REException
    {
      // The first combined query sets the expected count and the object type at each position, and
      // every later query must match both. For example, if the first query has 3 objects, a second
      // with 2 fails, and so does a second with 3 whose second object has a different type. A
      // query with no result objects fails as EMPTY_QUERY.
      int size = combinedQueries.size();
      int[] objectTypes = null;
      int resultCount = 0;
      int objectType = 0;
      for (int i = 0; i < size; i++)
      {
        OMCombinedQuery combined = (OMCombinedQuery)combinedQueries.elementAt(i);
        if (combined != null)
        {
          int count = combined.getResultObjectCount();
          if (i == 0)
          {
            resultCount = count;
            objectTypes = new int[count];
          }
          if (count == 0)
            throw (RuntimeException)OMExceptionFactory.EMPTY_QUERY.
              create(getSession().getResources(), null, null).fillInStackTrace();
          if (resultCount != count)
            throw (RuntimeException)OMExceptionFactory.UNCOMPATIBLE_COMBINEDQUERIES.
              create(getSession().getResources(), null, null).fillInStackTrace();
          for (int j = 0; j < count; j++)
          {
            OMDataSourceObject obj = combined.getResultObjectEx(j);
            // When an object is null, objectType keeps the value from the previous position.
            if (obj != null)
              objectType = obj.getObjectType();
            if (i == 0)
              objectTypes[j] = objectType;
            else if (objectType != objectTypes[j])
              throw (RuntimeException)OMExceptionFactory.UNCOMPATIBLE_COMBINEDQUERIES.
                create(getSession().getResources(), null, null).fillInStackTrace();
          }
        }
      }
    }

    public void checkValid(boolean skipResultCheck) throws REException
    {
      // Each combined query runs its own check first. Then, unless skipResultCheck is set, a
      // missing container or an empty tree fails as EMPTY_QUERY before result parts are compared
      // across queries.
      Vector combinedQueries = getCombinedQueriesEx();
      int size = combinedQueries.size();
      for (int i = 0; i < size; i++)
      {
        OMCombinedQuery combined = (OMCombinedQuery)combinedQueries.elementAt(i);
        if (combined != null)
          combined.checkValid();
      }
      if (!skipResultCheck)
      {
        if (_combinedQueries == null || size == 0)
          throw (RuntimeException)OMExceptionFactory.EMPTY_QUERY.
            create(getSession().getResources(), null, null).fillInStackTrace();
        checkResultPartCombinedQueries(combinedQueries);
      }
    }

    boolean isEmpty()
    {
      // True when there are no combined queries or every one is empty; the first non-empty query
      // makes it return false.
      Vector combinedQueries = getCombinedQueriesEx();
      if (combinedQueries != null && !combinedQueries.isEmpty())
      {
        for (int i = 0; i < combinedQueries.size(); i++)
        {
          OMCombinedQuery combined = (OMCombinedQuery)combinedQueries.elementAt(i);
          if (!combined.isEmpty())
            return false;
        }
        return true;
      }
      return true;
    }

    public void resetLastGeneration()
    {
      // Forgets what the server has, so hasToSend treats query and options as changed on the next
      // comparison.
      _lastQueryGeneration    = null;
      _lastOptionGeneration   = null;
      _lastSamplingGeneration = null;
    }

    public void forceQueryGeneration()
    {
      // Makes both the committed generations and the written-XML cache equal the current state, so
      // hasToSend returns false until something changes. finalizeCommand uses this after custom
      // SQL so the specification is not sent with the next command.
      initLastGeneration();
      _lastQueryXml    = _lastQueryGeneration;
      _lastOptionXml   = _lastOptionGeneration;
      _lastSamplingXml = _lastSamplingGeneration;
    }

    public void initLastGeneration()
    {
      // Takes the current state as committed without sending anything. Any exception while writing
      // sets all three generations to empty strings, which differ from any non-empty fragment, so
      // the next comparison reports a change.
      StringBuffer tampon = new StringBuffer();
      try
      {
        writeQuery(tampon);
        _lastQueryGeneration = tampon.toString();

        tampon = new StringBuffer();
        writeOptions(tampon);
        _lastOptionGeneration = tampon.toString();

        tampon = new StringBuffer();
        writeSampling(tampon);
        _lastSamplingGeneration = tampon.toString();
      }
      catch (Exception e)
      {
        DBGMain.log(6, this, "initLastGeneration error", e);
        _lastQueryGeneration    = "";
        _lastOptionGeneration   = "";
        _lastSamplingGeneration = "";
      }
    }

    public String getInputFormat (OMDataSourceObject obj) {
      return getDocument().getInputFormat(obj);
    }

    /* *************************************************************** */
    /*                          LOADED                                 */
    /* *************************************************************** */

    public void setLoaded (boolean loaded) {
      // When marked loaded, the current state is taken as committed unless the document is new and
      // no query generation exists yet; a new document therefore keeps null generations and sends
      // its full specification.
      _loaded = loaded;
      if (loaded) {
        OMDocument doc = getDocument();
        if (doc == null || !doc.isNewDocument() || _lastQueryGeneration!=null) {
          initLastGeneration();
        }
      }
    }

    public boolean isLoaded ()
    {
      return _loaded;
    }

 
    boolean load (boolean clear, boolean withSql)
    {
      OMDocument doc = getDocument();
      XMLOutputMode outputMode = new XMLOutputMode();
      // load at least all option which could be changed NOT SQL
      outputMode.addItem(4, _dp.getID());
      outputMode.addItem(5, _dp.getID());
      outputMode.addItem(12, _dp.getID());
      outputMode.addItem(14, _dp.getID());
      outputMode.addItem(21, _dp.getID());
      outputMode.addItem(22, _dp.getID());
      outputMode.addItem(3, _dp.getID());
      if (withSql)
        outputMode.addItem(8, _dp.getID());
      return doc.load(outputMode, clear);
    }

    public void setSQLLoaded(boolean loaded) {
      // Only false has an effect: it drops the SQL tree so getSQLRoot loads it again.
      if (!loaded) {
        clearSQL();
      }
    }

    public boolean equals (Object obj)
    {
      if (obj == this)
        return true;

      if (!(obj instanceof OMQuery))
        return false;

      OMQuery q = (OMQuery)obj;
      // Equal only when both queries are loaded and their active contexts, fetch options, limits
      // and combined-query trees match. An unloaded query is unequal even to an identical one,
      // although identity still returns true first.
      return(!(

                !CPIUtils.equals(_activeContext, q._activeContext)
              || _fetchDuplicateRow != q._fetchDuplicateRow
              || _fetchMissingRow != q._fetchMissingRow
              || _hasMaxFetchTime != q._hasMaxFetchTime
              || _hasMaxRowFetch  != q._hasMaxRowFetch
              || _loaded != true 
              || q._loaded != true
              || _maxFetchTime      != q._maxFetchTime
              || _maxRowFetch       != q._maxRowFetch
              || !CPIUtils.equals(_combinedQueries, q._combinedQueries)
             ));
    }

    public String toString ()
    {
      return (getRefCombinedQuery().toString());
    }

    public void setQueryChanged(boolean isChanged)
    {
        _isQueryObjChanged = isChanged;
    }

    public boolean getQueryChanged()
    {
        return _isQueryObjChanged;
    }

    private boolean prepareCustomSQL(StringBuffer xmlBuffer, boolean bValidate)
    {
      StringBuffer tmpXml = new StringBuffer();
      // The SQL tree writes its own XML, with the validation flag passed through; an empty result
      // produces no CUSTOMSQL element and returns false.
      getSQLEx().writeXml(tmpXml,  bValidate);

      if(tmpXml.length() != 0)
      {
        xmlBuffer.append("<CUSTOMSQL>\n");
        xmlBuffer.append(tmpXml.toString());
        xmlBuffer.append("</CUSTOMSQL>\n");

        return true;
      }
      else
      {
        return false;
      }
    }


    /**
     * Used for fill in the HashMap
     *
     * @param node
     * @return -1 if failed to get id
     */
    public int setUniqueFilterID(OMFilterNode node)
    {
       return _dp.getDataProviders().setUniqueFilterID(node);
    }

    /**
     * Used for updating the id of the node
     *
     * @param node
     */
    public void removeFilterID(OMFilterNode node)
    {
        _dp.getDataProviders().removeFilterID(node);
    }


    /**
     * Get the filter node by ID string
     *
     * @param id the filter node ID
     */
    public OMFilterNode getFilterNodeByID(String id)
    {
       return _dp.getDataProviders().getFilterNodeByID(id);
    }

    //combinedquery

    public OMCombinedQuery addCombinedQuery()
    {
      // Creates the container first if needed, then appends a new query copied from the reference
      // query's structure without its content, and renumbers the tree with identifieNodes.
      if (_combinedQueries == null)
      {
        initCombinedQueries(getI18n());
      }

      OMCombinedQuery combined = new OMCombinedQuery(getI18n(),
                                                     this, -1);
      combined.copyCombinedQueryWithoutContent(getRefCombinedQuery());
      _combinedQueries.add(combined);

      _combinedQueries.identifieNodes();

      return combined;
    }

    protected int getMaxCombinedQueryID()
    {
      return _maxCombinedQueryID;
    }

    public void initCombinedQueries(OMI18n i18n)
    {
      // Replaces any existing container with a UNION container holding one new combined query.
      _combinedQueries = new OMCombinedQueryContainer(i18n, OMCombinedQueryContainer.UNION,
                                                      this);
      OMCombinedQuery combined = new OMCombinedQuery(i18n,
                                     this, -1);

      _combinedQueries.add(combined);
    }

    public boolean removeCombinedQuery(OMCombinedQuery combined)
    {
      // The parent is read before removal because the check below needs it once the query is
      // detached; the method always returns true.
      OMFilterNode parent = (OMFilterNode) combined.getParentEx();
      _combinedQueries.removeEx(combined);

      // a container left with a single query is replaced by that query in its parent
      if (  parent != null
          && parent instanceof OMCombinedQueryContainer
          && parent.getChildCountEx() == 1
         )
      {
        OMFilterNode grandParent = (OMFilterNode)parent.getParent();

        // The single remaining child moves up to the grandparent and the emptied container is
        // removed. When there is no container grandparent, the single-child container stays.
        if(   grandParent != null
           && grandParent instanceof OMCombinedQueryContainer
        )
        {
          grandParent.add( (OMFilterNode)parent.getChildAtEx(0) );
          grandParent.removeEx(parent);
        }
      }
      return true;
    }


    /* recherche d'une requête combinée à partir de son nom */
    public OMCombinedQuery getCombinedQuery(String name)
    {
      if(_combinedQueries == null)
        return null;

      // Linear search by exact name over the flattened tree; the first match wins.
      Vector childrenCombined   = getCombinedQueriesEx();
      OMCombinedQuery combined  = null;
      for (int i = 0; i < childrenCombined.size(); i++)
      {
        combined = (OMCombinedQuery)childrenCombined.elementAt(i);
        if (combined.getName().compareTo(name) == 0)
          return combined;
        combined = null;
      }
      return null;
    }

    public OMCombinedQuery getRefCombinedQuery()
    {
      if(_combinedQueries == null)
        return null;
      // The reference query is the first entry of the flattened list, recomputed on each call, so
      // every delegating method walks the whole tree.
      Vector childrenCombined = getCombinedQueriesEx();
      if (childrenCombined.size() == 0)
        return null;
      else
        return (OMCombinedQuery) childrenCombined.elementAt(0);
    }

    /* recherche d'une requête combinée à partir de son ID */
    public OMCombinedQuery getCombinedQuery(int id)
    {
      if(_combinedQueries == null)
        return null;

      Vector s = getCombinedQueriesEx();

      // Example: with IDs 1, 2 and 3, asking for 0 returns the query with ID 3 and asking for 4
      // returns null.
      OMCombinedQuery combined = null;
      for (int i = 0; i < s.size(); i++)
      {
        combined = (OMCombinedQuery)s.elementAt(i);
        if (combined.getIDEx() == id)
          break;
        // for id 0 the last query is kept when no query has this id
        if (id != 0)
          combined = null;

      }//for
      return combined;
    }

    public Vector getCombinedQueriesEx()
    {
      // A new Vector filled by the container, so callers can change it without touching the tree;
      // it is empty when there is no container.
      Vector vc = new Vector();
      if (_combinedQueries != null) {
        _combinedQueries.getAllCombinedQueries(vc);
      }
      return vc;
    }

    public String getName()
    {
      if(getDataProvider() != null)
        return getDataProvider().getName();
      return this.toString();
    }

    public boolean hasCombinedQueries()
    {
      Vector v = getCombinedQueriesEx();
      // More than one query in the tree counts as combining; the sampling setters refuse to run
      // while this is true.
      return v.size() > 1;
    }

    /**
     * @return Returns the _combinedQueries.
     */
    public OMCombinedQueryContainer getCombinedQueryContainer()
    {
      return _combinedQueries;
    }

    /**
     * @param combinedQueries The _combinedQueries to set.
     */
    public void setCombinedQueryContainer(OMCombinedQueryContainer combinedQueries)
    {
      this._combinedQueries = combinedQueries;
      combinedQueries.setQuery(this);
    }

    public XMLCombinedQueryContainer addCombinedQueryContainer(int id, String name)
    {
      // Replaces the root with a named container that carries the given ID, and registers that ID,
      // raising the ID counter if it is higher.
      _combinedQueries = new OMCombinedQueryContainer(getI18n(), name, this);
      _combinedQueries.setIDEx(id);
      setNodeUniqueID(_combinedQueries);
      return _combinedQueries;
    }

    public void recureSetNodesIds()
    {
  	if(_combinedQueries != null)
  	  _combinedQueries.identifieNodes();
    }

    public OMCombinedQueryContainer getCombinedQueries()
    {
      // Creates a MINUS container with one new combined query when none exists. Every call also
      // registers the root's ID and, when the root has no name, names it from its ID, so ID 3
      // gives "Combined Queries 3".
      if(_combinedQueries == null)
      {
        _combinedQueries = new OMCombinedQueryContainer(getI18n(), OMCombinedQueryContainer.operator2Internal(CombinedQueryOperator.MINUS), this);

        OMCombinedQuery combined = new OMCombinedQuery(getI18n(), this, -1);
        setNodeUniqueID(combined);
        _combinedQueries.add(combined);
      }

      if(_combinedQueries != null)
      {
        setNodeUniqueID(_combinedQueries);
        if(_combinedQueries.getName() == null)
        {
          StringBuffer s = new StringBuffer();
          s.append("Combined Queries ").append(_combinedQueries.getID());
          _combinedQueries.setName(s.toString());
        }
      }

      return _combinedQueries;
    }

    public QueryContainer copyCombinedQueries(QueryContainer queries)
    {
        // Releases the IDs held by the old tree before building the copy from the given container,
        // then renumbers the nodes; queries must be an OMCombinedQueryContainer, or the cast
        // fails.
        if(_combinedQueries != null)
          _combinedQueries.removeAllChildrenAndID();
        _combinedQueries = new OMCombinedQueryContainer(getI18n(), (OMCombinedQueryContainer)queries);
        _combinedQueries.identifieNodes();
        return _combinedQueries;
    }

    public void removeCombinedQueries()
    {
      // Releases the node IDs before dropping the tree; afterwards the delegating methods act as
      // they do for an empty query.
      if(_combinedQueries != null)
          _combinedQueries.removeAllChildrenAndID();

      _combinedQueries = null;
    }

    public int setNodeUniqueID(OMFilterNode node)
    {
      // Two counters are kept. For a combined query, a negative name ID is replaced by the next
      // name number, and a name ID that is already set raises the counter when higher: a counter
      // of 2 gives a new query name ID 3, while a loaded name ID 7 raises the counter to 7. In ref
      // mode the method stops after this and returns -1.
      if (node instanceof OMCombinedQuery)
      {
        int nameID = ((OMCombinedQuery)node).getNameID();
        if (nameID < 0)
        {
          _maxIDInName++;
          nameID = _maxIDInName;
          ((OMCombinedQuery)node).setNameID(nameID);
        }
        else
          _maxIDInName = (nameID>_maxIDInName) ? nameID : _maxIDInName;
      }


      if(getDocument().getRef() != null)
        return -1; // ref mode


      if(_queryMap == null)
        _queryMap = new HashMap(10);

      // The node ID follows the same rule with _maxCombinedQueryID, and the node is then stored
      // under its decimal ID, replacing any node already stored under that key.
      int id = node.getIDEx();
      if(id < 0)
      {
        _maxCombinedQueryID++;
        id = _maxCombinedQueryID;
        node.setIDEx(id);
      }
      else
      {
        _maxCombinedQueryID = (id > _maxCombinedQueryID) ? id : _maxCombinedQueryID;
      }

      _queryMap.put( Integer.toString(id), node );
      return node.getIDEx();

    }

    public void removeNodeID(OMFilterNode node)
    {
      // In ref mode only the name counter changes, and it is decremented for every combined query
      // whatever its name ID.
      if(getDocument().getRef() != null)
      {
        if (node instanceof OMCombinedQuery)
          _maxIDInName--;
        return; // ref mode
      }

      if(_queryMap == null || node == null)
        return;

      int id = node.getIDEx();

      // Counters go down only when the removed node holds the current maximum: with a maximum of
      // 5, removing 5 gives 4, while removing 3 leaves 5.
      if(id == _maxCombinedQueryID)
        _maxCombinedQueryID--;

      if (node instanceof OMCombinedQuery)
      {
        if (id == _maxIDInName)
          _maxIDInName--;
      }

      _queryMap.remove(Integer.toString(id));
    }

    public OMQueryNode getNodeByID(String id)
    {
      // Looks up by the decimal string form used at registration; the result is null until any
      // node has been registered.
      if(_queryMap == null)
        return null;

      return (OMQueryNode)_queryMap.get(id);
    }

    public OMSqlNode getSQLRoot(boolean forceRefresh, boolean alwaysRefreshSQLBeforeReturn)
    {
      OMSqlNode rootSQL = null;

      // With alwaysRefreshSQLBeforeReturn set, the SQL is reloaded first, from the server when
      // forceRefresh is set. Otherwise the cached tree is returned, and a non-remote load happens
      // only when no tree exists, so forceRefresh is ignored in that branch.
      if (alwaysRefreshSQLBeforeReturn == true)
      {
        loadSQL(forceRefresh);
        rootSQL = getSQLEx();
      }
      else
      {
        rootSQL = getSQLEx();
        if (rootSQL == null)
        {
          loadSQL(false);
          rootSQL =getSQLEx();
        }
      }

      return rootSQL;
    }

    /**
     * Return true if the internal xml representation of the query (SQL excluded)
     * is different to what was sent to the server.
     *
     * @return true if the internal xml representation of the query is dirty
     */
    public boolean isQuerySpecChanged()
    {
      // Makes the same comparison as writeXml, but writes nothing and leaves the written-XML cache
      // unchanged.
      StringBuffer tampon = new StringBuffer();
      writeSampling(tampon);
      String samplingXml = tampon.toString();

      tampon = new StringBuffer();
      writeQuery(tampon);
      String queryXml = tampon.toString();

      // Get Options XML
      StringBuffer xmlBuffer = new StringBuffer();
      writeOptions(xmlBuffer);
      String optionXml = xmlBuffer.toString();

      return hasToSend(samplingXml, queryXml, optionXml) || isUnresolvableObject();
    }

    /**
     * Initialize QuerySpecification header directly from Document parsing.
     *
     * @param samplingMode
     * @param samplingSize
     */
    public void setXmlSampling(String samplingMode, String samplingSize)
    {
        // Both values must parse as decimal integers. For example, a samplingSize of "abc" resets
        // the mode to NONE and the size to 0 even if the mode parsed. These private setters skip
        // the feature and combined-query checks of the public setters.
        try
        {
          setSamplingModeEx(SamplingMode.fromInt(Integer.parseInt(samplingMode)));
          setSamplingSizeEx(Integer.parseInt(samplingSize));
        }
        catch (NumberFormatException e)
        {
          //instead of sending NumberFormatException to upper level, we try set sampling default to NONE
          setSamplingModeEx(SamplingMode.NONE);
          setSamplingSizeEx(0);
        }
    }

    public SamplingMode getSamplingMode()
    {
      return samplingMode;
    }

    public void setSamplingMode(SamplingMode smplMode)
    {
      // Returns early when the mode is unchanged, before any check. Random modes are checked
      // against the provider's features first, then any mode other than NONE is refused when the
      // tree combines several queries; a failed check leaves the mode unchanged.
      if (smplMode == samplingMode)
        return;
      if (smplMode == null)
        throw new NullPointerException();
      if (smplMode == SamplingMode.NONE)
      {
        // no need to check connection level
      }
      else if (smplMode == SamplingMode.FREE_RANDOM)
      {
        // Not supported by all databases..
        getDataProvider().checkSupported(DataProviderFeature.SAMPLING_FREE_RANDOM);
     }
      else if (smplMode == SamplingMode.REPEATABLE_RANDOM)
      {
        getDataProvider().checkSupported(DataProviderFeature.SAMPLING_REPEATABLE_RANDOM);
      }
    
      // can't mix Sampling and CombinedQuery
      if (smplMode != SamplingMode.NONE && hasCombinedQueries())
        throw (RuntimeException)OMExceptionFactory.SAMPLING_INCOMPATIBLE_WITH_COMBINEDQUERY.
          create(getSession().getResources(), null, null).fillInStackTrace();
      setSamplingModeEx(smplMode);
    }

    public int getSamplingSizeEx()
    {
      return samplingSize;
    }

    public int getSamplingSize()
    {
      // Reports -1 while sampling is off, though the stored size is kept for later use.
      if (samplingMode == SamplingMode.NONE)
        return -1;
      return getSamplingSizeEx();
    }

    public void setSamplingSize (int samplingSize)
    {
      // Sizes must be positive: 0 or less fails as ILLEGAL_ARGUMENT carrying the value, and a tree
      // with several queries is refused even while sampling is off.
      if (samplingSize <= 0)
        throw (RuntimeException)OMExceptionFactory.ILLEGAL_ARGUMENT.
          create(getSession().getResources(), "size", new Integer(samplingSize), null).fillInStackTrace();
    
      // can't mix Sampling and CombinedQuery
      if (hasCombinedQueries())
        throw (RuntimeException)OMExceptionFactory.SAMPLING_INCOMPATIBLE_WITH_COMBINEDQUERY.
          create(getSession().getResources(), null, null).fillInStackTrace();
    
      setSamplingSizeEx(samplingSize);
    };

    private void setSamplingSizeEx(int i_iSize)
    {
      samplingSize = i_iSize;
    }

    private void setSamplingModeEx(SamplingMode smplMode)
    {
      samplingMode = smplMode;
    }

    /**
     * Load SQL . The <code>remote</code> parameter is used to 
     * tell if we want to load the server's SQL.
     *
     * @param remote true if we want the server SQL.
     */
    private void loadSQL(boolean remote)
    {
      // Three paths: remote runs command 13 requesting item 8; a changed specification runs
      // command 3 requesting item 8; otherwise the document loads only item 8 for this provider,
      // without a command.
      if (remote)
        _dp.getDataProviders().runCommand(13, _dp,
                               new int[] {8});
      else if (isQuerySpecChanged())
        _dp.getDataProviders().runCommand(3, _dp,
                               new int[] {8});
      else
      {
        OMDocument doc = getDocument();
        if (doc == null || _dp ==null)
        {
          DBGMain.log(1, this, "getSQL : cannot retrieve document", null);
          return;
        }

        XMLOutputMode outputMode = new XMLOutputMode();
        outputMode.addItem(8, _dp.getID());

        doc.load(outputMode, false);
      }
    }

    public OMSqlNode getSQLOriginal()
    {
      // Makes the same choice as loadSQL without the remote option, but requests item 13; the
      // returned tree is whatever getSQLEx holds after the load.
      if (isQuerySpecChanged())
        _dp.getDataProviders().runCommand(3, _dp,
                               new int[] {13});
      else
      {
        OMDocument doc = getDocument();
        if (doc != null && _dp != null)
        {
          XMLOutputMode outputMode = new XMLOutputMode();

          outputMode.addItem(13, _dp.getID());

          doc.load(outputMode, false);

        }
      }

      return getSQLEx();
    }

}
