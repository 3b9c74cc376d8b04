package com.torvevia.wp.om;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.wi.ConditionOperatorFeature;
import com.torvevia.rebean.wi.DPExpression;
import com.torvevia.rebean.wi.DataProviderFeature;
import com.torvevia.rebean.wi.Feature;
import com.torvevia.rebean.wi.Operator;
import com.torvevia.rebean.wi.QueryContainer;
import com.torvevia.rebean.wi.QueryFeature;
import com.torvevia.rebean.wi.QueryNode;
import com.torvevia.rebean.wi.REException;
import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.dsparams.OMDataSourceParameterValues;
import com.torvevia.wp.om.pdp.OMPersonalDataProvider;
import com.torvevia.wp.xml.XMLDPCommand;
import com.torvevia.wp.xml.XMLDsInfo;
import com.torvevia.wp.xml.XMLHelper;
import com.torvevia.wp.xml.XMLOutputMode;
import com.torvevia.wp.xml.XMLProvider;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Represents a data provider in the document, including its name, last
 * refresh properties, and internal ID.
 * 
 * @see OMDataProviders
 * @see OMQuery
 */
public class OMDataProvider implements Serializable, Comparable, DBGTraceable {
	private static final long serialVersionUID = 1L;

	/**
	 * The available objects of this DP
	 */
	private DPExpression[] _objects;

	/**
	 * Rebuilds _objects on every call from the DP dictionary. Returns null both when the
	 * dictionary has no children and when any exception is thrown, so callers cannot tell an empty
	 * DP from a failed lookup.
	 */
	public DPExpression[] returnObjects() {
		try {
			int childCount = this.getDocument().getDocDict(false).getDpDict(this).getChildCount();
			if (childCount == 0) {
				return null;
			}
			_objects = new DPExpression[childCount];

			for (int i = 0; i < _objects.length; i++) {
				_objects[i] = (DPExpression) this.getDocument().getDocDict(false).getDpDict(this).getObjects()
						.getChildAtEx(i);
			}

		} catch (Exception e) {
			return null;
		}
		return _objects;
	}

	public OMDataProvider(OMDataProviders dps, String id) {
		this.dps = dps;
		this.id = id;
		query = createQuery();
	}

	private boolean isModified = false;

	public void setModified(boolean m) {
		isModified = m;
	}

	/**
	 * Set from the "isdpignored" XML property.
	 */
	private boolean isIgnored = false;

	public boolean isIgnored() {
		return this.isIgnored;
	}

	public void setIgnored(boolean ignored) {
		this.isIgnored = ignored;
	}

	public boolean getModified() {
		return isModified;
	}

	/**
	 * Holding the DPs that depend on this DP
	 */
	private Set _dependants;

	public void updateDependant(OMDataProvider dp) {
		if (_dependants == null) {
			_dependants = new HashSet();
		}
		_dependants.add(dp);
	}

	public boolean isDependant(OMDataProvider dpd) {
		if (_dependants != null) {
			if (_dependants.contains(dpd)) {
				return true;
			}
		}
		return false;
	}

	public void removeDependant(OMDataProvider dep) {
		_dependants.remove(dep);
	}

	public Set getDependants() {
		return _dependants;
	}

	public boolean hasDependents() {
		if (_dependants != null) {
			return true;
		}
		return false;
	}

	/**
	 * Dependencies, DPs that this DP is using are held in this set
	 */
	private Set _dpDeps;

	public Set returnDPDeps() {
		return _dpDeps;
	}

	/**
	 * Adds a DP that this DP is using.
	 * 
	 * @param dp
	 */
	public void updateDPDeps(OMDataProvider dp) {
		if (_dpDeps == null) {
			_dpDeps = new HashSet();
		}
		_dpDeps.add(dp);
	}

	public void removeDPDep(OMDataProvider dep) {
		_dpDeps.remove(dep);
	}

	public boolean returnDep(OMDataProvider dep) {
		if (_dpDeps != null) {
			return _dpDeps.contains(dep);
		}
		return false;

	}

	/**
	 * Special constructor for copy mechanism.
	 */
	protected OMDataProvider(OMDataProviders dps, OMDataProvider dp0) {
		this.dps = dps;
		query = createQuery();

		ds = dp0.ds;
		dsInfo = dp0.dsInfo;
		dsToBeLoadedID = dp0.dsToBeLoadedID;

		name = dp0.name;
		id = dp0.id;
		source = dp0.source;
		lastRefreshDate = dp0.lastRefreshDate;
		lastRefreshTime = dp0.lastRefreshTime;
		lastRowCount = dp0.lastRowCount;
		lastRefreshDuration = dp0.lastRefreshDuration;
		partialResult = dp0.partialResult;
		isSampled = dp0.isSampled;

		copyDPParams(dp0);
	}

	public OMDataProvider doCopy(OMDataProviders dps) {
		return new OMDataProvider(dps, this);
	}

	public void copyDPParams(OMDataProvider dp0) {
		// A fresh values object is made and pointed at this DP, so edits on the copy do not alter
		// dp0's values.
		if (dp0.paramValues != null) {
			this.paramValues = new OMDataSourceParameterValues(dp0.paramValues);
			this.paramValues.setDataProvider(this);
		}
	}

	/**
	 * Marker for a data provider created from a query on query
	 */
	private boolean fromQOQ = false;

	public boolean getFromQOQ() {
		return this.fromQOQ;
	}

	public void setFromQOQ(boolean fromqoq) {
		this.fromQOQ = fromqoq;
	}

	private final OMDataProviders dps;

	private OMQuery query;

	private XMLDsInfo dsInfo; // non null if DS is not yet loaded; it is loaded
								// and/or built once the DS is asked for

	private OMDataSource ds;

	private String dsToBeLoadedID;

	private OMRefreshStatus refreshStatus;

	private String name;

	/** Used for "source name" in multilingual mode */
	private String sourceName = null;

	private boolean isMultilingual = false;

	private String id;

	private String source;

	private String lastRefreshDate;

	private Date lastRefreshTime;

	private int lastRowCount;

	private int lastRefreshDuration;

	private boolean partialResult;

	private Set features;

	private boolean isSampled;

	/**
	 * Flag set to true if the corresponding universe has been modified with a
	 * new version.
	 */
	public boolean isUnvChanged = false;

	/**
	 * Flag set to true if the corresponding universe has been modified by the
	 * jsp report.
	 */
	public boolean isUnvChangedJrp = false;

	/**
	 * Debugging ID.
	 */
	public int getDebugClassID() {
		return DBG_CLASS_ID;
	}

	private static final int DBG_CLASS_ID;
	static {
		DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMDataProvider.class);
	}

	protected OMQuery createQuery() {
		return OMFactory.getOMFactory().createQuery(this);
	}

	/**
	 * Returns the data providers collection that owns this data provider.
	 * 
	 * @return the owning data providers collection
	 */
	public OMDataProviders getDataProviders() {
		return dps;
	}

	/**
	 * Returns the report document.
	 * 
	 * @return the report document
	 */
	public OMDocument getDocument() {
		return dps.getDocument();
	}

	public OMI18n getI18n() {
		return dps.getI18n();
	}

	public OMSession getSession() {
		return getDocument().getSession();
	}
 
	/**
	 * Returns the refresh status for this data provider, creating it on first
	 * access.
	 * 
	 * @return refresh status
	 */
	public OMRefreshStatus getRefreshStatus() {
		if (refreshStatus == null) {
			refreshStatus = new OMRefreshStatus(this);
		}
		return refreshStatus;
	}

	public void clearRefreshStatus() {
		if (refreshStatus != null) {
			refreshStatus.clear();
		}
	}

	public OMDpDocDict getDPDict(boolean load) {
		return getDocument().getDocDict(load).getDpDict(this);
	}

	/**
	 * Associates a new data source with this data provider.
	 */
	public void setDataSource(XMLDsInfo dsInfo) {
		// if the DS is the same, only update its info
		if (ds != null && ds.getID().equals(OMDataSource.getCompletDSID(dsInfo))) {
			ds.updateDsInfo(dsInfo);
		} else {
			this.dsInfo = dsInfo;
			// A personal DP keeps its current source and pending ID. Because ds is checked first,
			// getDataSourceID keeps returning the old source's ID for it even though dsInfo
			// changed.
			if (!(this instanceof OMPersonalDataProvider)) {
				ds = null;
				dsToBeLoadedID = null;
			}
		}
	}

	/**
	 * The last branch asks the document to load output item 1 for this DP's ID, forced, because a
	 * DP with only a pending data source ID counts as loaded for item 1. It depends on that
	 * load setting dsInfo through this object; if it does not, the info is built from null.
	 */
	public OMDataSourceInfo getDataSourceInfo() {
		if (dsInfo != null) {
			return new OMDataSourceInfo(dsInfo);
		} else if (ds != null) {
			return ds.getDataSourceInfo();
		} else {
			XMLOutputMode outputMode = new XMLOutputMode();
			outputMode.addItem(1, getID());
			getDocument().load(outputMode, true);
			return new OMDataSourceInfo(dsInfo);
		}
	}

	public OMDataSourceEditOptions getDSEditOptions() {
		// Loads the source if needed. A source that still cannot be found leaves ds null here.
		OMDataSource dataSource = ds;
		if (dataSource == null)
			dataSource = this.getDataSource(true);
		return dataSource == null ? null : dataSource.getDSEditOptions();
	}

	public void setUniverseIDtoLoad(String universeID) {
		// This is a substring test, so any source whose ID merely contains universeID counts as
		// already loaded and is left alone.
		if (ds == null || ds.getID().indexOf(universeID) == -1) {
			dsToBeLoadedID = universeID;
			ds = null;
			dsInfo = null;
		}
	}

	/**
	 * Any OM data provider is guaranteed to store the ID of its data source,
	 * even if it is not yet loaded or built.
	 * 
	 * @return the ID of this data provider's data source
	 */
	public String getDataSourceID() {
		// Resolution order is ds, then dsInfo, then the bare pending ID. Only one of these is
		// expected to be set at a time, and that holds after setDataSource, setUniverseIDtoLoad
		// and getDataSource.
		if (ds != null)
			return ds.getID();
		else if (dsInfo != null)
			return OMDataSource.getCompletDSID(dsInfo);
		else
			return dsToBeLoadedID;
	}

	public String getDSKey() {
		if (dsInfo != null)
			return dsInfo.getDSKey();
		else if (ds != null)
			return ds.getDataSourceInfo().getDSKey();
		return null;
	}

	/**
	 * For internal use only.
	 */
	void unloadDataSource(boolean unloadQuery) {
		// The ID is kept in dsToBeLoadedID so a later getDataSource(true) can reload the same
		// source. The query is cleared only when asked and only if it was loaded.
		if (ds != null) {
			if (unloadQuery && query.isLoaded()) {
				query.clear();
				query.setLoaded(false);
			}
			dsToBeLoadedID = ds.getID();
			ds = null;
		}
	}

	/**
	 * When the owning collection is filling a change-universe mapping, a DP listed in that mapping
	 * gets the old data source rather than its own. This keeps the source side of the change
	 * visible until the mapping is done.
	 */
	public OMDataSource getDataSource(boolean load) {
		if (dps.mustFillChangeUniverseMapping()) {
			OMDataSource oldDS = getSourceDataSourceDuringChange();
			if (oldDS != null) {
				return oldDS;
			}
		}

		// Lazy load. The ID comes from getDataSourceID, so a pending dsInfo or dsToBeLoadedID is
		// enough to fetch the source.
		if (ds == null) {
			String dsID = getDataSourceID();

			// With no ID at all, a non-loading call returns null, but a loading call throws.
			if (dsID == null) {
				if (load) {
					throw new IllegalStateException("Cannot load DS; no ID set");
				} else {
					return null;
				}
			}

			ds = dps.getDataSource(dsID, id, load);
			if (ds != null) {
				// Once the source is obtained, the pending info is pushed into it and both pending
				// fields are cleared. From then on getDataSourceID answers from ds alone.
				if (dsInfo != null)
					ds.updateDsInfo(dsInfo);
				dsInfo = null;
				dsToBeLoadedID = null;
			}
		}
		return ds;
	}

	// return the source data source
	private OMDataSource getSourceDataSourceDuringChange() {
		// Membership in the mapping is tested by identity (==), not equals, so a copy of this DP
		// with the same ID and query does not match.
		OMChangeDataSourceMapping mapping = (OMChangeDataSourceMapping) dps
				.getChangeDataSourceMapping(getDataSourceID());
		int nbProviders = mapping.getDataProviderCount();
		for (int i = 0; i < nbProviders; i++) {
			if (mapping.getDataProvider(i) == this) {
				return (OMDataSource) mapping.getOldDataSource();
			}
		}
		return null;
	}

	public Date getLastRefreshTime() {
		updateProperties(false);
		return lastRefreshTime;
	}

	public String getLastRefreshDate() {
		updateProperties(false);
		return lastRefreshDate;
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public int getLastRefreshDuration() {
		updateProperties(false);
		return lastRefreshDuration;
	}

	public int getLastRowCount() {
		updateProperties(false);
		return lastRowCount;
	}

	public String getName() {
		updateProperties(false);
		return name;
	}

	/**
	 * Falls back to name while no separate source name has been set.
	 */
	public String getSourceName() {
		updateProperties(false);
		return (sourceName == null) ? name : sourceName;
	}

	public void setMultilingual(boolean multi) {
		isMultilingual = multi;
	}

	/**
	 * Marks the document dictionary classes as not loaded before a name is
	 * modified on the server.
	 */
	void preUpdateDPNameOnServer() {
		OMDocument doc = this.getDocument();
		if (doc != null) {
			OMDocDict docDict = doc.getDocDict(false);
			if (docDict != null) {
				docDict.setClassesLoaded(false);
			}
		}
	}

	/**
	 * An empty name throws, and a null name fails at length(). In multilingual mode the name is
	 * stored as the source name instead.
	 */
	public void setName(String name, boolean remote) {
		if (name.length() == 0) {
			throw new IllegalArgumentException("name is empty");
		}
		if (isMultilingual) {
			setSourceName(name, remote);
		} else {
			// Setting the current name again sends nothing to the server.
			if (name.equals(this.name))
				return;

			// In remote mode the collection may return an adjusted name; that adjusted name is
			// what gets stored and sent. Dictionary classes are marked unloaded before the server
			// command (type 2) is sent, so they are reread afterwards.
			if (remote) {
				name = dps.checkNameBeforeSet(name);
				preUpdateDPNameOnServer();
			}
			this.name = name;

			if (remote) {
				XMLDPCommand command = new XMLDPCommand(2);
				command.setDpID(id);
				command.setDpName(name);
				command.setDpType(getType());
				dps.processCommands(new XMLDPCommand[] { command });
			}
		}
	}

	public void setSourceName(String newName, boolean remote) {
		if (newName.length() == 0) {
			throw new IllegalArgumentException("name is empty");
		}
		// The same guard applies to the source name. The comparison is against the stored
		// sourceName, not against name.
		if (newName.equals(this.sourceName))
			return;

		if (remote) {
			newName = dps.checkNameBeforeSet(newName);
			preUpdateDPNameOnServer();
		}
		this.sourceName = newName;

		if (remote) {
			XMLDPCommand command = new XMLDPCommand(2);
			command.setDpID(id);
			command.setDpName(newName);
			command.setDpType(getType());
			dps.processCommands(new XMLDPCommand[] { command });
		}
	}

	public boolean isMultilingualMode() {
		return isMultilingual;
	}

	public boolean isPartialResult() {
		updateProperties(false);
		return partialResult;
	}

	public String getSource() {
		updateProperties(false);
		return source;
	}

	public OMQuery getQuery(boolean load) {
		return getQueryAndSQL(load, false);
	}

	/**
	 * With load and an unloaded query, loading also fetches the SQL root when asked. An already
	 * loaded, non-empty query fetches only the SQL root. An empty query skips the SQL step.
	 */
	OMQuery getQueryAndSQL(boolean load, boolean getQueryRoot) {
		if (load && !query.isLoaded()) {
			query.load(false, getQueryRoot);
		} else if (getQueryRoot && !query.isEmpty()) {
			query.getSQLRoot(false, false);
		}
		return query;
	}

	public OMQuery getQuery() {
		return getQuery(true);
	}

	/**
	 * Clearing source is what forces the next property getter to reload from the server.
	 */
	public void resetProperties() {
		source = null;
	}

	public boolean isPropertiesLoaded() {
		return source != null;
	}

	/**
	 * A non-null source marks properties as loaded, so every getter below triggers a document-wide
	 * property update only on first use or after resetProperties.
	 */
	public void updateProperties(boolean force) {
		if (force || !isPropertiesLoaded()) {
			getDocument().updateDocProperties(true);
		}
	}

	public void setXmlProperty(String prop, String value) {
		if (DBGMain.isDebugEnabled(this)) {
			DBGMain.log(6, this, "setXmlProperty: " + prop + " = " + value, null);
		}
		// In multilingual mode the "name" property is ignored so that the name set locally is not
		// overwritten.
		if (prop.equals("name")) {
			if (!isMultilingual) {
				name = value;
			}
		} else if (prop.equals("source")) {
			source = value;
		} else if (prop.equals("lastrefreshdate")) {
			lastRefreshDate = value;
		} else if (prop.equals("lastrefreshtime")) {
			lastRefreshTime = XMLHelper.decodeDate(value);
		} else if (prop.equals("lastrowcount")) {
			// An unparsable count is stored as -1 and logged, not thrown.
			try {
				lastRowCount = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				DBGMain.log(1, this, "Could not parse last row count: " + value, e);
				lastRowCount = -1;
			}
		} else if (prop.equals("lastrefreshduration")) {
			// An unparsable duration is stored as -1 in the same way.
			try {
				lastRefreshDuration = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				DBGMain.log(1, this, "Could not parse last refresh duration: " + value, e);
				lastRefreshDuration = -1;
			}
		} else if (prop.equals("ispartiallyrefreshed")) {
			// Only the exact string "true" sets the flag. Any other value, including "TRUE",
			// clears it.
			partialResult = value.equals("true");
		} else if (prop.equals("isdpignored")) {
			isIgnored = value.equals("true");
		} else if (prop.equals("samplingresultmode")) {
			// Any mode other than "nosampling" counts as sampled.
			isSampled = !value.equals("nosampling");
		} else {
			if (DBGMain.isWarnEnabled(this)) {
				DBGMain.log(2, this, "Unknown XML property: " + prop + " (" + value + ')', null);
			}
		}
	}

	/**
	 * Every option key is reported as unknown; no option changes state here.
	 */
	public void setXmlOption(String key, boolean on) {
		if (DBGMain.isWarnEnabled(this)) {
			DBGMain.log(2, this, "Unknown XML property: " + key + " (" + on + ')', null);
		}
	}

	void updatePartialResult(boolean result) {
		if (partialResult != result) {
			partialResult = result;
		}
	}

	@Override
	public String toString() {
		return CPIUtils.stdToString(this) + ": " + name;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof OMDataProvider))
			return false;
		OMDataProvider dp = (OMDataProvider) o;
		// Two DPs are equal only when both the ID and the query match. A copy made by doCopy gets
		// a new query, so it is equal only if the query's own equals says so.
		return CPIUtils.equals(id, dp.id) && CPIUtils.equals(query, dp.query);
	}

	public int compareTo(Object o) {
		return compareTo((OMDataProvider) o);
	}

	public int compareTo(OMDataProvider dp) {
		// Ordering is delegated to the owning collection, so DPs from different collections are
		// ordered by this DP's collection.
		return dps.compareDPs(this, dp);
	}

	protected CPIConnection getConnection() {
		return getDocument().getConnection();
	}

	protected XMLProvider getProvider() {
		return getDocument().getProvider();
	}

	/**
	 * Executes this data provider's query.
	 * 
	 * @exception REException
	 *                if running the query fails
	 */
	public void runQuery() throws REException {
		runQueryEx();
	}

	/**
	 * This method is identical to {@link #runQuery}, with the addition of a
	 * return value.
	 * 
	 * @exception REException
	 *                if running the query fails
	 */
	public int runQueryEx() throws REException {
		// Single-DP operations wrap this DP in a one-element array and reuse the collection's
		// batch methods.
		return dps.runAllQueriesEx(new OMDataProvider[] { this });
	}

	/**
	 * This method refreshes a single data provider.
	 * 
	 * @exception REException
	 *                if the refresh fails
	 * @see OMDataProviders#refreshAll
	 */
	public int refresh() throws REException {
		return dps.refreshAll(new OMDataProvider[] { this }, false);
	}

	/**
	 * Checks that the query is valid and runs it on the server.
	 */
	public void executeQuery() throws REException {
		// Validity is checked before the command is sent, so an invalid query never reaches the
		// server.
		query.checkValid(false);
		dps.runCommand(2, this, OMDataProviders.QUERY_OUTPUTS);
	}

	/**
	 * Generates the query but does not execute it.
	 * 
	 * @exception REException
	 *                if generating the query fails
	 */
	public void generateQuery() throws REException {
		generateQueryEx();
	}

	/**
	 * Same as {@link #generateQuery}, except that a status value is also
	 * returned.
	 * 
	 * @return an integer indicating the status of the activity.
	 * @exception REException
	 *                if generating the query fails
	 */
	public int generateQueryEx() throws REException {
		return dps.generateAllQueriesEx(new OMDataProvider[] { this });
	}

	/**
	 * Removes the data rows retrieved for this data provider.
	 * 
	 * @exception REException
	 *                An unrecoverable exception occurred.
	 */
	public void purge() throws REException {
		purgeEx();
	}

	/**
	 * This method does exactly the same thing as {@link #purge() purge()} but
	 * additionally returns an integer value.
	 * 
	 * @exception REException
	 *                An unrecoverable exception occurred.
	 */
	public int purgeEx() throws REException {
		return dps.purgeAllEx(new OMDataProvider[] { this });
	}

	/**
	 * Answer the prompts stored in the data provider's query.
	 */
	public void answerPrompts() {
		query.answerPrompts(getProvider(), getConnection());
	}

	/**
	 * Return access to combined query
	 * 
	 * @return the combined query
	 */
	public OMCombinedQuery getCombinedQuery() {

		return this.getQuery().getRefCombinedQuery();
	}

	/**
	 * Check if has combined queries
	 * 
	 * @return true if the query has combined queries
	 */
	public boolean hasCombinedQueries() {

		return this.getQuery().hasCombinedQueries();
	}

	/**
	 * Get combined queries
	 * 
	 * @return the combined queries
	 */
	public QueryContainer getCombinedQueries() {

		return this.getQuery().getCombinedQueries();
	}

	/**
	 * Create combined query using source container
	 * 
	 * @param source
	 * @return the copied query container
	 */
	public QueryContainer copyCombinedQueries(QueryContainer source) {

		return this.getQuery().copyCombinedQueries(source);
	}

	/**
	 * Removes The combined queries
	 */
	public void removeCombinedQueries() {

		this.getQuery().removeCombinedQueries();
	}

	/**
	 * Get the query node identified by this id
	 * 
	 * @param refID
	 * @return the query node
	 */
	public QueryNode getQueryNode(String refID) {
		return this.getQuery().getNodeByID(refID);
	}

	/**
	 * Tests whether a specified feature is supported by this data provider. This
	 * takes data provider type as well as paramenters of its data source into
	 * account.
	 * 
	 * @param feature
	 * @return boolean
	 */
	public boolean isSupported(Feature feature) {
		// The feature set is built on first use.
		if (features == null)
			initFeatureSet();
		return features != null && (features.contains(feature) || isImplied(feature));
	}

	/**
	 * Loads the edit options of the DP from the server if they are not loaded
	 * yet.
	 */
	protected void loadDataProviderEditOptions() {
		// The document load calls back into setDpEditOption, which sets the loaded flag. Until
		// then both flags default to true.
		if (!isDpEditOptionsLoaded) {
			XMLOutputMode oMode = new XMLOutputMode();
			oMode.addItem(23, null);
			getDocument().load(oMode, true);
		}
	}

	/**
	 * checks whether this DP was generated from the sampling <p>This method
	 * automatically updates properties before accessing the values.</p>
	 * 
	 * @return <tt>true</tt> if sampling on,<tt>false</tt> if sampling not used
	 */
	public boolean isSampleData() {
		updateProperties(false);
		return isSampled;
	}

	/**
	 * Checks whether a specified feature is supported by this data provider.
	 * This takes type of data provider as well as paramenters of its data
	 * source into account. In case the requested feature is not supported
	 * UnsupportedFeatureException is thrown.
	 * 
	 * @param feature
	 */
	public void checkSupported(Feature feature) {
		// Setting the system property disableUnsupportedFeatureException to any value turns this
		// check into a no-op.
		if (!isSupported(feature) && System.getProperty("disableUnsupportedFeatureException") == null) {
			throw (RuntimeException) OMExceptionFactory.UNSUPPORTED_FEATURE
					.create(getSession().getResources(), "feature", feature, null)
					.fillInStackTrace();
		}
	}

	// returns true if there is another feature on set that implies given
	// feature
	private boolean isImplied(Feature feature) {
		// Implication is checked only after a direct match fails; the first implying feature wins.
		Iterator it = features.iterator();
		while (it.hasNext()) {
			Feature otherFeature = (Feature) it.next();
			if (otherFeature.implies(feature))
				return true;
		}
		return false;
	}

	// updates 'features' set from the outside
	protected void setFeatures(Set features) {
		this.features = features;
	}

	/**
	 * The source is not loaded here, so features stays null until a data source has been obtained.
	 */
	protected void initFeatureSet() {
		OMDataSource ds = getDataSource(false);
		if (ds != null) {
			features = new HashSet();
			// Edit options may be fetched from the server here, through the document load in
			// loadDataProviderEditOptions.
			if (this.isEffectiveRefreshable())
				features.add(DataProviderFeature.REFRESH);
			if (this.isEffectiveEditable())
				features.add(DataProviderFeature.EDIT_QUERY);
			if (ds.isDuplicateRowSupported())
				features.add(DataProviderFeature.DUPLICATE_ROW);
			if (ds.isMissingRowSupported())
				features.add(DataProviderFeature.MISSING_ROW);
			if (ds.isCombinedQuerySupported())
				features.add(DataProviderFeature.CREATE_COMBINED_QUERY);
			if (ds.isViewSQLSupported())
				features.add(DataProviderFeature.VIEW_SQL);
			if (ds.isFreeRandomSamplingSupported())
				features.add(DataProviderFeature.SAMPLING_FREE_RANDOM);
			if (ds.isRepeatableRandomSamplingSupported())
				features.add(DataProviderFeature.SAMPLING_REPEATABLE_RANDOM);
			if (ds.isConditionObjectValueSupported())
				features.add(QueryFeature.CREATE_CONDITION_OBJECT_VALUE);
			if (ds.isRankConditionSupported())
				features.add(QueryFeature.CREATE_RANK_CONDITION);

			if (ds.isPercentageRankSupported())
				features.add(QueryFeature.CREATE_PERCENTAGE_RANK);

			if (ds.isAdvancedConditionSupported())
				features.add(QueryFeature.CREATE_ADVANCED_CONDITION);

			if (ds.isQuerySortOnAnyObject())
				features.add(QueryFeature.QUERYSORT_ON_ANY_OBJECT);

			// Query sort is offered only for non-OLAP sources.
			if (ds.getDataSourceInfo().isOlap() == false)
				features.add(QueryFeature.ADD_QUERYSORT);

			// These operators are always offered; the four below depend on the source.
			Set conditionSet = new HashSet();
			// add common conditions
			conditionSet.add(Operator.BETWEEN);
			conditionSet.add(Operator.EQUAL);
			conditionSet.add(Operator.GREATER);
			conditionSet.add(Operator.GREATER_OR_EQUAL);
			conditionSet.add(Operator.IN_LIST);
			conditionSet.add(Operator.LESS);
			conditionSet.add(Operator.LESS_OR_EQUAL);
			conditionSet.add(Operator.LIKE);
			conditionSet.add(Operator.NOT_BETWEEN);
			conditionSet.add(Operator.NOT_EQUAL);
			conditionSet.add(Operator.NOT_IN_LIST);
			conditionSet.add(Operator.NOT_LIKE);

			// add conditions that depend on external parameters
			if (ds.isIsNullOperatorSupported())
				conditionSet.add(Operator.IS_NULL);
			if (ds.isNotIsNullOperatorSupported())
				conditionSet.add(Operator.NOT_IS_NULL);
			if (ds.isBothOperatorSupported())
				conditionSet.add(Operator.BOTH);
			if (ds.isExceptOperatorSupported())
				conditionSet.add(Operator.EXCEPT);

			// The operators travel as one ConditionOperatorFeature, not as separate features.
			Operator[] condOperators = (Operator[]) conditionSet.toArray(new Operator[conditionSet.size()]);
			ConditionOperatorFeature condOperatorFeature = new ConditionOperatorFeature(condOperators);
			features.add(condOperatorFeature);
		}
	}

	/**
	 * Update current feature set with given feature
	 * 
	 * @param feature
	 *            - feature to update feature set with
	 * @param add
	 *            true if want add feature
	 */
	protected void updateFeatureSet(Feature feature, boolean add) {
		// Adding an existing feature or removing an absent one is harmless, and a null set is left
		// untouched.
		if (features != null) {
			if (!add) {
				features.remove(feature);
			} else if (!features.contains(feature)) {
				features.add(feature);
			}
		}
	}

	/**
	 * Returns the current data source without loading it.
	 */
	protected OMDataSource getDataSourceEx() {
		return ds;
	}

	protected void setDataSourceEx(OMDataSource ds) {
		// Clearing the source records its universe ID, not its full ID, as the one to reload.
		if (ds == null && this.ds != null)
			dsToBeLoadedID = this.ds.getUniverseID();
		this.ds = ds;
	}

	/**
	 * Returns true if data provider is effectively editable.
	 * 
	 * @return
	 */
	protected boolean isEffectiveEditable() {
		loadDataProviderEditOptions();
		return isEditable;
	}

	/**
	 * Returns true if data provider is effectively refreshable.
	 * 
	 * @return
	 */
	protected boolean isEffectiveRefreshable() {
		loadDataProviderEditOptions();
		return isRefreshable;
	}

	/**
	 * Sets the values for this data provider's data source parameters.
	 * 
	 * @param dsStateXml
	 *            the parameter values
	 * @see OMDataSourceParameterValues
	 */
	public void setDataSourceParameterValues(OMDataSourceParameterValues dsStateXml) {
		// Replaces the values without rebinding them to this DP and without updating the change
		// snapshot.
		paramValues = dsStateXml;
	}

	/**
	 * 
	 * @return XMLDPCommand set data source values command to store in the
	 *         command stack to commit the dp's paramValue changes.
	 */
	public XMLDPCommand makeSetDataSourceValuesCommand() {
		String xml = this.getChangedXmlDataSourceValues();
		if (xml != null) {
			// Command type 23 carries only the changed XML. Null is returned when nothing changed,
			// so callers must skip it.
			XMLDPCommand command = new XMLDPCommand(23);
			command.setDpID(this.getID());
			command.setDataSourceParamsValues(xml);
			return command;
		}
		return null;
	}

	/**
	 * @return if this DP's datasource has changed values, returns the changes
	 *         in XML format, otherwise null.
	 */
	public String getChangedXmlDataSourceValues() {
		OMDataSourceParameterValues states = getDataSourceParameterValuesEx();
		if (states != null) {
			String xml = states.getXml();
			// A change is reported only for non-empty XML that differs from the snapshot taken by
			// setDataSourceParameterChanges. Before any snapshot, any non-empty XML counts as
			// changed.
			if (!Strings.isEmpty(xml) && !CPIUtils.equals(xml, xmlParamValues)) {
				return xml;
			}
		}
		return null;
	}

	/**
	 * Returns the data source parameters for this DP. All the parameters
	 * settings are held by the {@link OMDataSourceParameterValues} object.
	 */
	public OMDataSourceParameterValues getDataSourceParameterValues() {

		// Unlike the Ex variant, this loads from the server if the values are still missing and
		// falls back to an empty values object, so it never returns null.
		getDataSourceParameterValuesEx();
		if (paramValues == null) {
			dps.loadDataSourceParameters(null, this.getID(), false);
			paramValues = dps.getDSParameterValuesByDPID(this.getID());
			if (paramValues == null) {
				paramValues = new OMDataSourceParameterValues(this, null);
			}
		}
		return paramValues;
	}

	public OMDataSourceParameterValues getChangedDataSourceParameterValues() {

		if (this.isDataSourceValuesChanged()) {
			return this.getDataSourceParameterValuesEx();
		}
		return null;
	}

	/**
	 * Returns the data source parameter values without loading them from the
	 * server.
	 */
	OMDataSourceParameterValues getDataSourceParameterValuesEx() {
		// Takes only what the collection already holds; this may still leave paramValues null.
		if (paramValues == null)
			paramValues = dps.getDSParameterValuesByDPID(this.getID());
		return paramValues;
	}

	/**
	 * This method is only to provide the initial set of parameter. So that
	 * {@link #isDataSourceValuesChanged()} will return false.
	 */
	void setDataSourceParameterChanges() {
		// Takes a snapshot of the current XML, so isDataSourceValuesChanged returns false until
		// the values are edited again.
		if (paramValues != null) {
			this.xmlParamValues = paramValues.getXml();
		}
	}

	boolean isDataSourceValuesChanged() {
		return (getChangedXmlDataSourceValues() != null);
	}

	/**
	 * Baseline XML that getChangedXmlDataSourceValues compares against.
	 */
	private String xmlParamValues;

	/**
	 * Holds the value of the DS parameter values
	 */
	private OMDataSourceParameterValues paramValues;

	public String getType() {
		return "QT";
	}

	/**
	 * Edit option names should be the same as those used in XML protocol, i.e.,
	 * "lowercased".
	 * 
	 * @param optionName
	 * @param optionValue
	 */
	public void setDpEditOption(String optionName, String optionValue) {
		// Any option name, even an unknown one, marks the options as loaded.
		if (optionName.equals("iseffectiveeditable"))
			isEditable = optionValue.equals("true");
		else if (optionName.equals("iseffectiverefreshable")) {
			isRefreshable = optionValue.equals("true");
			// Keeps the REFRESH feature in step with the flag. This does nothing until the feature
			// set has been built.
			updateFeatureSet(DataProviderFeature.REFRESH, isRefreshable);
		}
		isDpEditOptionsLoaded = true;
	}

	/**
	 * Return if the DS Parameters value is already loaded.
	 * 
	 * @return true when the DS Parameters value is loaded, false when not.
	 */
	public boolean isDSParamsValueLoaded() {
		// True also when the values were only picked up from the collection, not loaded from the
		// server.
		return paramValues != null;
	}

	/**
	 * Whether this OMDataProvider is refreshable, as read from its edit
	 * options.
	 */
	private boolean isRefreshable = true;

	/**
	 * Whether this OMDataProvider is editable, as read from its edit options.
	 */
	private boolean isEditable = true;

	/**
	 * Indicates whether the DP edit options has been loaded
	 */
	private boolean isDpEditOptionsLoaded = false;
}
