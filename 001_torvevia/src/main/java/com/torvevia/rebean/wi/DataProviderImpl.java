/*
 * Wraps one OMDataProvider and ties it to its owning DocumentInstanceImpl and to the data-provider
 * COM adapter taken from that document. Most accessors log at info level and then delegate to the
 * wrapped provider. The query operations first ask the document to load this provider's
 * dictionary, hierarchies, query and options through an XMLOutputMode keyed by the provider ID,
 * and then act on the provider. Results (CSV, XML, recordsets, flow counts) are read through the
 * COM adapter by provider ID and flow. getSources and getDependents keep cached sets of sibling
 * wrappers, looked up by name in the document's collection, in step with the provider's dependency
 * lists.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.om.OMDataProvider;
import com.torvevia.wp.om.OMExceptionFactory;
import com.torvevia.wp.om.OMUniquePromptOrder;
import com.torvevia.wp.xml.XMLOutputItem;
import com.torvevia.wp.xml.XMLOutputMode;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * The wrapped provider is fixed at construction, and every delegating method reaches it either
 * directly through _dp or through getProvider or getOMDataProvider, which return the same object.
 */
public class DataProviderImpl implements DataProvider, Serializable
{
    /**
     * The logger is named after the DataProvider interface and is assigned in the static
     * initializer, so it is set before any instance method or constructor logs.
     */
    private static Logger m_logger;
    /**
     * The owning document is used for loading provider data, the server token, i18n resources for
     * exceptions and prompt state; only clearContexts checks it for null.
     */
    private DocumentInstanceImpl _doc;
    private final OMDataProvider _dp;
    private boolean isIgnored;
    /**
     * The set is created on the first getSources call and the same instance is returned on every
     * later call, so changes a caller makes to it are what the pruning step in getSources compares
     * against.
     */
    private Set _sources;
    private Set _deps;
    /**
     * The adapter comes from the document's COM adapter in the constructor and serves flows, blob
     * IDs, row counts and query cancel for this provider's ID.
     */
    protected DataProviderComAdapter _comAdapter;
    /**
     * Holds the Class of the DataProvider interface, loaded on first use and then reused by both
     * toString and the static initializer.
     */
    static Class dataProviderClass;
    
    public DPExpression[] getResultExpressions()
    {
        // The dictionary is fetched and its result discarded before the provider's return objects
        // are read; isQuerySubmitted follows the same order.
        this._doc.getDictionary();
        return this._dp.returnObjects();
    }
    
    public void setIgnored(final boolean ignored)
    {
        // Writes the flag on the wrapped provider, which isIgnoredForRefresh reads back.
        this._dp.setIgnored(ignored);
    }
    
    public boolean isQuerySubmitted() {
        this._doc.getDictionary();
        // True only when the document dictionary, fetched with false, holds an entry for this
        // provider.
        return this._doc.getCadenzaDocument().getDocDict(false).getDpDict(this._dp) != null;
    }
    
    public Set getSources()
    {
        // Asks every provider in the document for its query before the dependency list is read,
        // and swallows any exception so one failing provider does not stop the loop.
        for (int j = 0; j < this._doc.getDataProviders().getCount(); ++j) {
            try {
                this._doc.getDataProviders().getItem(j).getQuery();
            }
            catch (Exception thrown) {}
        }
        // A null dependency list gives null, not an empty set, and the cached set is left as it
        // was.
        if (this._dp.returnDPDeps() == null) {
            return null;
        }
        final Object[] listDep = this._dp.returnDPDeps().toArray();
        if (listDep == null) {
            return null;
        }
        // Pruning runs only once the set was handed out and holds fewer entries than the provider
        // reports.
        if (this._sources != null && this._sources.size() < this._dp.returnDPDeps().size()) {
            for (int i = 0; i < listDep.length; ++i) {
                final OMDataProvider dep = (OMDataProvider)listDep[i];
                if (!this._sources.contains(this._doc.getDataProviders().getItem(dep.getName()))) {
                    this._dp.removeDPDep(dep);
                }
            }
        }
        // The set is created lazily, so a provider whose dependency list is always null never
        // allocates it.
        if (this._sources == null) {
            this._sources = new HashSet();
        }
        // Each dependency is mapped to its wrapper by looking up its name in the document's
        // collection, and the result is added to the cached set that this method returns.
        for (int i = 0; i < listDep.length; ++i) {
            final OMDataProvider dep = (OMDataProvider)listDep[i];
            this._sources.add(this._doc.getDataProviders().getItem(dep.getName()));
        }
        return this._sources;
    }
    
    public Set getDependents()
    {
        // Repeats the query preload from getSources, with exceptions swallowed for the same
        // reason.
        for (int i = 0; i < this._doc.getDataProviders().getCount(); ++i) {
            try {
                this._doc.getDataProviders().getItem(i).getQuery();
            }
            catch (Exception thrown) {}
        }
        if (this._dp.getDependants() == null) {
            return null;
        }
        final Object[] listDep = this._dp.getDependants().toArray();
        if (listDep == null) {
            return null;
        }
        // Uses the same pruning rule as getSources, applied to the dependants list through
        // removeDependant and compared against _deps.
        if (this._deps != null && this._deps.size() < this._dp.getDependants().size()) {
            for (int i = 0; i < listDep.length; ++i) {
                final OMDataProvider dep = (OMDataProvider)listDep[i];
                if (!this._deps.contains(this._doc.getDataProviders().getItem(dep.getName()))) {
                    this._dp.removeDependant(dep);
                }
            }
        }
        if (this._deps == null) {
            this._deps = new HashSet();
        }
        for (int i = 0; i < listDep.length; ++i) {
            final OMDataProvider dep = (OMDataProvider)listDep[i];
            // Dependants are mapped to wrappers by name, the same way getSources maps sources.
            this._deps.add(this._doc.getDataProviders().getItem(dep.getName()));
        }
        return this._deps;
    }
    
    /**
     * The document must be non-null, because its COM adapter is read here to obtain the
     * data-provider adapter.
     */
    public DataProviderImpl(final DocumentInstanceImpl doc, final OMDataProvider dp) {
        this._doc = null;
        this.isIgnored = false;
        this._sources = null;
        this._deps = null;
        this._comAdapter = null;
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("DataProvider()");
        }
        this._doc = doc;
        this._dp = dp;
        // The adapter is obtained once, so later calls keep using this adapter instance.
        this._comAdapter = doc.getComAdapter().getDataProviderComAdapter();
    }
    
    public void setFilterModified(final boolean modified) {
        this._dp.setModified(modified);
    }
    
    public boolean getFilterModified() {
        return this._dp.getModified();
    }
    
    protected OMDataProvider getProvider() {
        return this._dp;
    }
    
    public String getID() {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("DataProvider.getID");
        }
        return this.getProvider().getID();
    }
    
    public String getName() {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("DataProvider.getName");
        }
        return this.getProvider().getName();
    }
    
    public String getSourceName() {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("DataProvider.getSourceName");
        }
        return this.getProvider().getSourceName();
    }
    
    public Date getDate() {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("DataProvider.getDate");
        }
        // The date is the provider's last refresh time, not a creation or save time.
        return this.getProvider().getLastRefreshTime();
    }
    
    public int getDuration() {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("DataProvider.getDuration");
        }
        // Returns the provider's last refresh duration as reported, with no unit conversion here.
        return this.getProvider().getLastRefreshDuration();
    }
    
    public CSVView getResultAsCSV(final int flowIndex)
    {
        String m_flow = "";
        // A flowIndex of -1 selects the empty flow string. Any other index picks that entry from
        // this provider's flow list, so for example index 2 takes the third flow.
        if (-1 == flowIndex) {
            m_flow = "";
        }
        else {
            m_flow = (String) this._comAdapter.getFlows(this._dp.getID()).elementAt(flowIndex);
            // A null entry in the flow list is replaced by "0" before the view is built.
            if (m_flow == null) {
                m_flow = "0";
            }
        }
        return new CSVViewImpl(this._comAdapter, this._dp.getID(), m_flow);
    }
    
    public boolean isPartialResult() {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("DataProvider.isPartialResult");
        }
        return this.getProvider().isPartialResult();
    }
    
    public int getRowCount() {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("DataProvider.getRowCount");
        }
        // This is the row count from the provider's last refresh, unlike getResult, which asks the
        // adapter per flow.
        return this.getProvider().getLastRowCount();
    }
    
    protected OMDataProvider getOMDataProvider() {
        return this._dp;
    }
    
    public String getSource() {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("DataProvider.getSource");
        }
        return this.getProvider().getSource();
    }
    
    public DataSource getDataSource() throws REException {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("DataProvider.getDataSource");
        }
        // When the provider has no data source yet, the document is asked to load it by ID, and
        // the provider is then read again. The result can still be null if that load did not fill
        // it.
        if (this.getProvider().getDataSource(false) == null) {
            final XMLOutputMode mode = new XMLOutputMode();
            mode.addItem(XMLOutputItem.DATASOURCE_ID, this._dp.getID());
            this._doc.getCadenzaDocumentEx(mode);
        }
        return this.getProvider().getDataSource(false);
    }
    
    public CharacterView getDPResultsAsXML(final int flowIndex) throws REException {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("DataProvider.getDPResultsAsXML");
        }
        // get(flowIndex) throws if flowIndex is outside the flow list. There is no -1 shortcut
        // here, unlike getResultAsCSV.
        final String m_flow = (String) this._comAdapter.getFlows(this._dp.getID()).get(flowIndex);
        // The flow, a constant 1, an empty string for three arguments and UTF-8 are passed to
        // build a blob key. The view then reads that key through the document's COM adapter, not
        // the data-provider adapter.
        final String key = this._comAdapter.getBlobIdForDPs(this._dp.getID(), m_flow, 1, "", "", "UTF-8", "");
        return new CharacterViewImpl(this._doc.getComAdapter(), key);
    }
    
    public CharacterView getResultAsXML(final int flowIndex) throws REException {
        return this.getDPResultsAsXML(flowIndex);
    }
    
    public CharacterView getDPResultsAsXML() throws REException {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("DataProvider.getDPResultsAsXML");
        }
        // Same as the flow variant but with an empty flow string, matching the -1 case of
        // getResultAsCSV.
        final String key = this._comAdapter.getBlobIdForDPs(this._dp.getID(), "", 1, "", "", "UTF-8", "");
        return new CharacterViewImpl(this._doc.getComAdapter(), key);
    }
    
    public CharacterView getResultAsXML() throws REException {
        return this.getDPResultsAsXML();
    }
    
    public void cancelQuery() throws ServerException {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("DataProvider.cancelQuery");
        }
        this._comAdapter.cancelQuery();
    }
    
    public Query getQuery() throws REException {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("DataProvider.getQuery");
        }
        // Combined queries are rejected before any document load, so callers must check
        // hasCombinedQueries or use getCombinedQueries instead.
        if (this.hasCombinedQueries()) {
            throw (RuntimeException)OMExceptionFactory.ARE_COMBINEDQUERIES.create((this._doc.getI18n().getSession()).getResources(), null, null).fillInStackTrace();
        }
        // Loads the dictionary, hierarchies, query, options and edit options for this provider.
        // runQuery, generateQuery and executeQuery build the same five-item mode.
        final XMLOutputMode mode = new XMLOutputMode();
        mode.addItem(XMLOutputItem.DATASOURCE_DICT, this._dp.getID());
        mode.addItem(XMLOutputItem.HIERARCHIES, this._dp.getID());
        mode.addItem(XMLOutputItem.QUERY, this._dp.getID());
        mode.addItem(XMLOutputItem.DS_OPTIONS, this._dp.getID());
        mode.addItem(XMLOutputItem.DS_EDITOPTS, this._dp.getID());
        this._doc.getCadenzaDocumentEx(mode);
        return this.getProvider().getCombinedQuery();
    }
    
    public void runQuery() throws REException {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("DataProvider.runQuery");
        }
        // Order: reset the document's must-fill state, load the provider data, run on the
        // provider, then refresh the COM adapter with false and true.
        this._doc.resetMustFill();
        final XMLOutputMode mode = new XMLOutputMode();
        mode.addItem(XMLOutputItem.DATASOURCE_DICT, this._dp.getID());
        mode.addItem(XMLOutputItem.HIERARCHIES, this._dp.getID());
        mode.addItem(XMLOutputItem.QUERY, this._dp.getID());
        mode.addItem(XMLOutputItem.DS_OPTIONS, this._dp.getID());
        mode.addItem(XMLOutputItem.DS_EDITOPTS, this._dp.getID());
        this._doc.getCadenzaDocumentEx(mode);
        this.getProvider().runQuery();
        this._doc.getComAdapter().refresh(false, true);
    }
    
    public void setChunkSize(final int chunkSize) {
        this._comAdapter.setChunkSize(chunkSize);
    }
    
    public Recordset getResult(final int flowIndex) throws ServerException, CommunicationException {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("DataProvider.getResult flowIndex=" + flowIndex);
        }
        // The adapter gives the row count for this flow. A count of -1 or lower gives null, while
        // 0 still gives an empty recordset.
        final int rowCount = this._comAdapter.getRowCount(this._dp.getID(), flowIndex);
        if (rowCount > -1) {
            return new RecordsetExImpl((this._doc.getI18n().getSession()).getResources(), this._comAdapter, this, flowIndex, rowCount);
        }
        return null;
    }
    
    public int getFlowCount() throws ServerException, CommunicationException {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("DataProvider.getFlowCount");
        }
        // The flow count is read from the adapter, so it can differ from the size of the flow list
        // used by the index-based result methods.
        return this._comAdapter.getFluxCount(this._dp.getID());
    }
    
    public void generateQuery() throws REException {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("DataProvider.generateQuery");
        }
        this._doc.resetMustFill();
        final XMLOutputMode mode = new XMLOutputMode();
        mode.addItem(XMLOutputItem.DATASOURCE_DICT, this._dp.getID());
        mode.addItem(XMLOutputItem.HIERARCHIES, this._dp.getID());
        mode.addItem(XMLOutputItem.QUERY, this._dp.getID());
        mode.addItem(XMLOutputItem.DS_OPTIONS, this._dp.getID());
        mode.addItem(XMLOutputItem.DS_EDITOPTS, this._dp.getID());
        this._doc.getCadenzaDocumentEx(mode);
        // Unlike executeQuery, this sets the document server token on the provider's document
        // before generating, and refreshes the COM adapter afterwards.
        this.getProvider().getDocument().setToken(this._doc.getServerToken());
        this.getProvider().generateQuery();
        this._doc.getComAdapter().refresh(false, true);
    }
    
    public void purge()
    {
        purge(false);
    }
    
    public void purge(final boolean purgePromptValues)
    {
        if (DataProviderImpl.m_logger.isInfoEnabled())
            DataProviderImpl.m_logger.info("DataProvider.purge()");
        final OMDataProvider provider = getProvider();
        provider.getDocument().setToken(this._doc.getServerToken());
        // The purge flag is set on the whole provider collection, not only on this provider, and
        // is not reset after the purge.
        provider.getDataProviders().setPurgeSelectedPromptValues(purgePromptValues);
        provider.purge();
        // Previous prompt values are cleared in the document, keyed by this provider's ID, only
        // when prompt values were purged. Properties and page navigation are reset in both cases.
        if (purgePromptValues)
        {
            this._doc.clearPromptPreviousValues(getID());
        }
        this._doc.resetProperties();
        this._doc.resetPageNavigation();
    }
    
    public void executeQuery() throws REException {
        if (DataProviderImpl.m_logger.isInfoEnabled())
            DataProviderImpl.m_logger.info("DataProvider.executeQuery");
        this._doc.resetMustFill();
        final XMLOutputMode mode = new XMLOutputMode();
        mode.addItem(XMLOutputItem.DATASOURCE_DICT, this._dp.getID());
        mode.addItem(XMLOutputItem.HIERARCHIES, this._dp.getID());
        mode.addItem(XMLOutputItem.QUERY, this._dp.getID());
        mode.addItem(XMLOutputItem.DS_OPTIONS, this._dp.getID());
        mode.addItem(XMLOutputItem.DS_EDITOPTS, this._dp.getID());
        this._doc.getCadenzaDocumentEx(mode);
        // Generates the query without setting the server token and without refreshing the adapter
        // afterwards.
        this.getProvider().generateQuery();
        final Contexts contextPrompts = this._doc.getContextPrompts();
        boolean b = false;
        for (int i = 0; i < contextPrompts.getCount(); ++i) {
            final Context item = contextPrompts.getItem(i);
            final DataProvider[] dataProviders = item.getDataProviders();
            // Matches a context only when its first data provider is this exact wrapper instance,
            // since == compares identity.
            if (dataProviders != null && dataProviders.length > 0 && dataProviders[0] == this) {
                b = true;
                final String[] allValues = item.getAllValues();
                String previousValue = "";
                // The first existing value is entered again, or the empty string when there is
                // none. For example, values {"X","Y"} give enterValues({"X"}).
                if (allValues.length > 0) {
                    previousValue = allValues[0];
                }
                item.enterValues(new String[] { previousValue });
            }
        }
        // The document contexts are pushed only if at least one context matched, so executeQuery
        // on an unrelated provider leaves them untouched.
        if (b) {
            this._doc.setContexts();
        }
    }
    
    public String toString() {
        // Formats this object with the DataProvider interface as its type, loading and caching
        // that Class on first use.
        return CPIUtils.stdToString(this, (DataProviderImpl.dataProviderClass == null) ? (DataProviderImpl.dataProviderClass = loadClass("com.torvevia.rebean.wi.DataProvider")) : DataProviderImpl.dataProviderClass);
    }
    
    public void setName(final String name) {
        if (name == null) {
            throw (RuntimeException)REExceptionFactory.ARGUMENT_NULL.create((this._doc.getI18n().getSession()).getResources(), "name", null).fillInStackTrace();
        }
        if (name.length() == 0) {
            throw (RuntimeException)REExceptionFactory.ILLEGAL_ARGUMENT.create((this._doc.getI18n().getSession()).getResources(), "name", name, null).fillInStackTrace();
        }
        // Setting the name to the provider's current source name returns early, before the
        // duplicate check. Otherwise that name would be found as already used.
        if (name.equals(this._dp.getSourceName())) {
            return;
        }
        // Any other name already used in the provider collection is rejected, so names stay unique
        // within the document.
        if (this._dp.getDataProviders().isNameAlreadyUsed(name)) {
            throw (RuntimeException)REExceptionFactory.DP_NAME_EXISTS.create((this._doc.getI18n().getSession()).getResources(), "name", name, null).fillInStackTrace();
        }
        this._dp.setName(name, true);
    }
    
    public boolean hasCombinedQueries() {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("DataProvider.hasCombinedQueries");
        }
        return this.getProvider().hasCombinedQueries();
    }
    
    public QueryContainer getCombinedQueries() {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("DataProvider.getCombinedQueries()");
        }
        return this.getProvider().getCombinedQueries();
    }
    
    public QueryContainer copyCombinedQueries(final QueryContainer qc) {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("DataProvider.copyCombinedQueries(qc=" + qc + ")");
        }
        // Null is rejected with a bare NullPointerException before the provider is called.
        if (qc == null) {
            throw new NullPointerException();
        }
        return this.getProvider().copyCombinedQueries(qc);
    }
    
    public void removeCombinedQueries() {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("DataProvider.removeCombinedQueries()");
        }
        // The EDIT_QUERY feature is checked on the provider before the combined queries are
        // removed.
        this.getProvider().checkSupported(DataProviderFeature.EDIT_QUERY);
        this.getProvider().removeCombinedQueries();
    }
    
    public QueryNode getQueryNode(final String id) {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("DataProvider.getQueryNode(ID=" + id + ")");
        }
        return this.getProvider().getQueryNode(id);
    }
    
    public PromptOrder getPromptOrder(final boolean unique) {
        // With unique set, the query's prompt order is wrapped in an OMUniquePromptOrder.
        // Otherwise the query's own order object is returned.
        if (unique) {
            return new OMUniquePromptOrder(this.getOMDataProvider().getQuery().getPromptOrderEx());
        }
        return this.getOMDataProvider().getQuery().getPromptOrderEx();
    }
    
    public boolean getMissingRows() {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("OLAPDataProvider.getMissingRows()");
        }
        // Reads the missing-row flag from the provider's query, which setMissingRows writes.
        return this.getOMDataProvider().getQuery().allowMissingRow();
    }
    
    public void setMissingRows(final boolean missingRows) {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("OLAPDataProvider.setMissingRows(allow=" + missingRows + ")");
        }
        this.getOMDataProvider().getQuery().allowMissingRow(missingRows);
    }
    
    public boolean isSupported(final Feature feature) {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("DataProvider.isSupported(feature=" + feature + ")");
        }
        return this.getOMDataProvider().isSupported(feature);
    }
    
    public boolean isSampledData() {
        if (DataProviderImpl.m_logger.isInfoEnabled()) {
            DataProviderImpl.m_logger.info("DataProvider.isSampledData()");
        }
        return this.getOMDataProvider().isSampleData();
    }
    
    public void clearContexts() {
        if (DataProviderImpl.m_logger.isInfoEnabled())
            DataProviderImpl.m_logger.info("DataProvider.clearContexts");
        // After clearing the query contexts, the document records this provider's ID as having had
        // its contexts cleared, when a document is attached.
        this.getOMDataProvider().getQuery().clearContexts();
        if (this._doc != null)
            this._doc.addDPIdContextCleared(getID());
    }
    
    /**
     * Created on first request and kept for the life of this wrapper.
     */
    private DataSourceParameterValuesImpl dsParamValues = null;
    
    public DataSourceParameterValues getDataSourceParameterValues() {
        if (DataProviderImpl.m_logger.isInfoEnabled())
            DataProviderImpl.m_logger.info("DataProvider.getDataSourceParameterValues");
        // On first creation, the new object's OM values are handed to the provider. Later calls
        // return the same instance without touching the provider again.
        if (this.dsParamValues == null) {
            this.dsParamValues = new DataSourceParameterValuesImpl(this);
            this._dp.setDataSourceParameterValues(this.dsParamValues.getOMValues());
        }
        return this.dsParamValues;
    }
    protected DocumentInstanceImpl getDocument() {
        return this._doc;
    }    
    
    public boolean isIgnoredForRefresh() {
        // Reads the ignored flag that setIgnored writes on the provider.
        return this._dp.isIgnored();
    }
    
    static {
        // Runs at class initialization, so a failure to load the DataProvider interface here
        // surfaces from loadClass as an Error.
        DataProviderImpl.m_logger = Logger.getInstance(((DataProviderImpl.dataProviderClass == null) ? (DataProviderImpl.dataProviderClass = loadClass("com.torvevia.rebean.wi.DataProvider")) : DataProviderImpl.dataProviderClass).getName());
    }
    
    static Class loadClass(final String arg0) {
        try {
            return Class.forName(arg0);
        }
        catch (ClassNotFoundException x) {
            // The checked ClassNotFoundException is turned into a NoClassDefFoundError that keeps
            // the original exception as its cause, so callers need no throws clause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
        }
    }
}
