/*
 * Represents one report data source inside a document. It holds the source's descriptive info, the
 * class dictionary and the hierarchies, and it answers questions about which query features the
 * source supports. While XML is loaded, the builder calls the create and addNode methods on this
 * object; objFactory builds each dictionary object and createDataSource hands back the classes
 * collection as the root. Edit options, parameters and dictionary contents are fetched lazily
 * through the shared OMDataProviders when a getter finds them missing. Listeners are notified once
 * when classes first become loaded, and at that same moment the source is registered with the
 * providers.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.DataSource;
import com.torvevia.rebean.wi.DataSourceObjects;
import com.torvevia.rebean.wi.DataSourceParameterValues;
import com.torvevia.rebean.wi.DataSourceParameters;
import com.torvevia.rebean.wi.Lov;
import com.torvevia.wp.cpi.CPIClassHelper;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.dsparams.OMDataSourceParameters;
import com.torvevia.wp.xml.XMLDataSource;
import com.torvevia.wp.xml.XMLDsInfo;
import com.torvevia.wp.xml.XMLEncoder;
import com.torvevia.wp.xml.XMLOutputMode;
import com.torvevia.wp.xml.XMLUnvOptions;

import java.io.Serializable;
import java.util.Properties;
import java.util.Vector;

/**
 * Serves three roles at once: the public DataSource, the root node for CPI tree browsing, and the
 * target of the XML builder callbacks. Each role works on the same classes and hierarchies
 * collections.
 */
public class OMDataSource implements Serializable, DataSource, DBGTraceable,
		CPITreeNode, XMLDataSource, OMDataSourceElementContainer {
	private static final long serialVersionUID = 1L;
	/**
	 * Descriptive info of the source; updateDsInfo either completes it or replaces it, and its ID
	 * keys the lookups for providers and parameters.
	 */
	private OMDataSourceInfo dsInfo;
	/**
	 * Stays null until createDSEditOptions runs, since that is the only method that assigns it;
	 * every capability getter calls loadEditOptions before reading it.
	 */
	private OMDataSourceEditOptions editOpts;
	/**
	 * Null means no universe options; getMaxRowsRetrieved and getMaxRetrievalTime then return -1,
	 * while getUnvOptions creates defaults.
	 */
	private OMUnvOptions unvOptions;
	/**
	 * Written through setClassesLoaded; its change from false to true is what triggers
	 * registration and listener notification.
	 */
	private boolean classesLoaded;
	private boolean hiersLoaded;
	/**
	 * Created on the first addDataSourceListener; adding and removing hold this object's monitor.
	 */
	private Vector listeners;
	/**
	 * The roots for classes and hierarchies are created once in the constructor and later only
	 * cleared, never reassigned, so references handed out stay valid.
	 */
	private OMDataSourceObjects classes;
	private OMDataSourceObjects hierarchies;
	private final CPIClassHelper helper;
	private OMDsObjectFactory objFactory;
	private OMLovGenerator lovGenerator;
	/**
	 * The provider list of the owning document; the document, the session and the parameter cache
	 * are all reached through it.
	 */
	private final OMDataProviders dps;
	/**
	 * Cached parameters; null means not yet fetched, and updateDsInfo resets it when the source ID
	 * changes.
	 */
	private OMDataSourceParameters dsParams;
	/**
	 * One ID for the whole class, returned by getDebugClassID for debug tracing.
	 */
	private static final int DBG_CLASS_ID = DBGClassIDGenerator
			.getNewID(OMDataSource.class);

	/**
	 * Removes a DS-prefixed key from a complete ID and keeps everything after the first dot, so
	 * "DSk.u.v" gives "u.v". An ID that is null, lacks the "DS" prefix or has no dot comes back
	 * unchanged.
	 */
	public static String getUniverseIDFromDSID(String dsid) {
		if (dsid == null || !dsid.startsWith("DS"))
			return dsid;
		int pos = dsid.indexOf('.');
		return pos <= -1 || dsid.length() <= pos ? dsid : dsid.substring(pos + 1);
	}

	/**
	 * Returns the key before the first dot, so "DSk.u" gives "DSk". Null, non-DS IDs and IDs
	 * without a dot give "". Because the ID starts with "DS", a dot that is found sits at index 2
	 * or later, so the pos <= 0 test only catches the -1 of a missing dot.
	 */
	static String getDSKeyFromDSID(String dsid) {
		if (dsid == null || !dsid.startsWith("DS"))
			return "";
		int pos = dsid.indexOf('.');
		return pos <= 0 || dsid.length() <= pos ? "" : dsid.substring(0, pos);
	}

	/**
	 * Inverse of the two splitters: key "DSk" with ID "u" gives "DSk.u", and a null key yields the
	 * bare ID.
	 */
	static String getCompletDSID(XMLDsInfo dsInfo) {
		return dsInfo.getDSKey() != null ? (new StringBuffer())
				.append(dsInfo.getDSKey()).append(".").append(
						dsInfo.getID()).toString() : dsInfo.getID();
	}

	/**
	 * Creates empty class and hierarchy roots and parents them to this source, so navigating up
	 * from a child ends here. The object factory is created with the document's I18n.
	 */
	public OMDataSource(XMLDsInfo dsInfo, OMDocument doc) {
		editOpts = null;
		classes = new OMDataSourceObjects(OMDataSourceObjects.TYPE_CLASSES);
		hierarchies = new OMDataSourceObjects(OMDataSourceObjects.TYPE_HIERS);
		this.dsInfo = createDataSourceInfo(dsInfo);
		helper = OMFactory.getOMFactory().createDataSourceHelper(this);
		classes.setParent(this);
		hierarchies.setParent(this);
		// Must be set before getDocument, getI18n or getSession can work, because all three go
		// through it.
		dps = doc.getDataProviders(false);
		objFactory = OMFactory.getOMFactory().createDocDictObjFactory(
				doc.getI18n());
	}

	public int getDebugClassID() {
		return DBG_CLASS_ID;
	}

	public OMDocument getDocument() {
		return dps.getDocument();
	}

	public OMI18n getI18n() {
		return getDocument().getI18n();
	}

	public OMSession getSession() {
		return dps.getSession();
	}

	/**
	 * Empties both collections and the factory's own state. The loaded flags are not reset, so
	 * isLoaded can still report true afterwards.
	 */
	public void clear() {
		classes.clear();
		hierarchies.clear();
		objFactory.clear();
	}

	/**
	 * Unlike clear, this leaves the hierarchies and the factory untouched.
	 */
	public void clearClasses() {
		classes.clear();
	}

	public void clearHierarchies() {
		hierarchies.clear();
	}

	public OMDataSourceObjects getClassesEx() {
		return classes;
	}

	public OMDataSourceObjects getHierarchiesEx() {
		return hierarchies;
	}

	/**
	 * Searches only the class dictionary, so hierarchy objects are not found here; getExprByID and
	 * findObjectByID use this same lookup.
	 */
	public OMDataSourceElement getObjectByID(String id) {
		return classes.getObjectByID(id);
	}

	public OMReportExpression getExprByID(String id) {
		return getObjectByID(id);
	}

	public Object findObjectByID(String id) {
		return getObjectByID(id);
	}

	/**
	 * Wraps the name in brackets: a name Sales gives [Sales].
	 */
	public String getUniqueName() {
		StringBuffer sb = new StringBuffer();
		sb.append('[').append(getName()).append(']');
		return sb.toString();
	}

	/**
	 * Each edit-option getter calls loadEditOptions first, so its first call on a source may start
	 * a document load.
	 */
	public int getMaxOperandForInList() {
		loadEditOptions();
		return editOpts.getMaxOperandForInList();
	}

	public boolean isMultiContextSelection() {
		loadEditOptions();
		return editOpts.isMultiContextSelection();
	}

	public OMDataSourceInfo getDataSourceInfo() {
		return dsInfo;
	}

	public OMDataSourceEditOptions getDSEditOptions() {
		loadEditOptions();
		return editOpts;
	}

	public void getAllSourceElements(Vector vector) {
		classes.getAllSourceElements(vector);
	}

	/**
	 * The tree shows only the class dictionary as children. This node is always a root with a null
	 * parent and ignores setParent.
	 */
	public CPITreeNode getChildAtEx(int index) {
		return classes.getChildAtEx(index);
	}

	public int getChildCountEx() {
		return classes.getChildCountEx();
	}

	public CPITreeNode getParentEx() {
		return null;
	}

	public void setParent(CPITreeNode node) {
	}

	public int getIndexEx(CPITreeNode child) {
		return classes.getIndexEx(child);
	}

	public boolean isLeafEx() {
		return classes.isLeafEx();
	}

	/**
	 * Uses the long name when present; a null or empty long name falls back to the short name.
	 */
	public String getDisplayName() {
		String dispName = dsInfo.getLongName();
		return dispName != null && dispName.length() > 0 ? dispName : dsInfo
				.getName();
	}

	public CPIClassHelper getHelper() {
		return helper;
	}

	/**
	 * Null listeners and duplicates are ignored, so each registered listener is notified only once
	 * per load.
	 */
	public synchronized void addDataSourceListener(OMDataSourceListener listener) {
		if (listeners == null)
			listeners = new Vector();
		if (listener != null && !listeners.contains(listener))
			listeners.addElement(listener);
	}

	public synchronized void removeDataSourceListener(
			OMDataSourceListener listener) {
		if (listeners != null)
			listeners.removeElement(listener);
	}

	/**
	 * If the incoming complete ID, "key.id" or the bare ID when there is no key, equals the
	 * current ID, the existing info object is completed in place and keeps its identity. Otherwise
	 * a new info object replaces it. Cached parameters are dropped only when the new ID differs,
	 * so the next isDSParamsLoaded fetches them again.
	 */
	public void updateDsInfo(XMLDsInfo ds) {
		String oldID = dsInfo != null ? dsInfo.getID() : null;
		if (CPIUtils.equals(getCompletDSID(ds), oldID))
			dsInfo.completeInfo(ds);
		else {
			dsInfo = createDataSourceInfo(ds);
			if (!CPIUtils.equals(dsInfo.getID(), oldID))
				dsParams = null;
		}
	}

	public Object getXMLClasses() {
		return classes;
	}

	public Object getXMLHierarchies() {
		return hierarchies;
	}

	/**
	 * Builder callback that attaches a created node: under an element via add, or under a
	 * collection via addObject. Pairing this source with its classes root, which createDataSource
	 * returned, is accepted silently because that root is already attached. Any other combination
	 * adds nothing and is logged when error logging is enabled.
	 */
	public void addNode(Object child, Object father) {
		if (father instanceof OMDataSourceElement)
			((OMDataSourceElement) father).add((OMDataSourceElement) child);
		else if (father instanceof OMDataSourceObjects)
			((OMDataSourceObjects) father).addObject((OMDataSourceElement) child);
		else if (father != this || child != classes)
			if (DBGMain.isErrorEnabled(this))
				DBGMain.log(1, this, (new StringBuffer())
						.append("Unexpected node: father=").append(father)
						.append(" node=").append(child).toString(), null);
	}

	/**
	 * The father argument is ignored; the folder is attached afterwards through addNode.
	 */
	public Object createFolder(String name, String displayName,
			String description, Object father) {
		return objFactory.createFolder(name, displayName, description);
	}

	/**
	 * Ignores its arguments and returns the classes root, so the builder hangs the whole
	 * dictionary under it.
	 */
	public Object createDataSource(String dataSourceID, String refClass,
			String refProperty) {
		return classes;
	}

	public Object createSyncDimension(String name, String className,
			String refName, int qualification, String format,
			String qualifType, boolean editable, boolean refreshable,
			String action, boolean visible, int advancedQualif) {
		// Delegates with a null dataType and calculation set to false.
		return createSyncDimension(name, className, refName, qualification,
				format, null, qualifType, editable, refreshable, action,
				visible, advancedQualif, false);
	}

	public Object createSyncDimension(String name, String className,
			String refName, int qualification, String format,
			String idBuffer, String qualifType, boolean editable,
			boolean refreshable, String action, boolean visible,
			int advancedQualif) {
		return createSyncDimension(name, className, refName, qualification,
				format, null, qualifType, editable, refreshable, action, visible,
				advancedQualif, false);
	}

	/**
	 * Every dictionary object is built by objFactory and receives the current document I18n from
	 * getI18n.
	 */
	public Object createSyncDimension(String name, String className,
			String refName, int qualification, String format,
			String dataType, String qualifType, boolean editable,
			boolean refreshable, String action, boolean visible,
			int advancedQualif, boolean calculation) {
		return objFactory.createSyncDimension(getI18n(), name, className,
				refName, qualification, format, dataType, qualifType, editable,
				refreshable, action, visible, advancedQualif, calculation);
	}

	public Object createBODimension(String name, String className,
			String refName, int qualification, String format, String calc,
			boolean editable, boolean refreshable,
			boolean visible, String columnName, Properties name2value,
			boolean debugFlag, int i, int j) {
		return createBODimension(name, className, refName, qualification,
				format, null, calc, editable, refreshable, visible, columnName,
				name2value, debugFlag, i, j);
	}

	public Object createBODimension(String name, String className,
			String refName, int qualification, String format, String idBuffer,
			String calc, boolean editable, boolean refreshable,
			boolean visible, String columnName, Properties name2value,
			boolean debugFlag, int i, int j) {
		return objFactory.createBODimension(getI18n(), name, className,
				refName, qualification, format, idBuffer, calc, editable,
				refreshable, visible, columnName, name2value, debugFlag, i, j);
	}

	public Object createBODetail(String name, String className, String refName,
			int qualification, String format, String dataType, boolean editable,
			boolean refreshable, boolean visible, String columnName,
			Properties name2value, boolean mandatory, int i, int j) {
		return objFactory.createBODetail(getI18n(), name, className, refName,
				qualification, format, dataType, editable, refreshable,
				visible, columnName, name2value, mandatory, i, j);
	}

	public Object createBOFilter(String name, String className,
			String refName, int qualification, String format, String dataType,
			int debugTag) {
		return objFactory.createBOFilter(getI18n(), name, className, refName,
				qualification, format, dataType, debugTag);
	}

	public Object createMeasure(String name, String className, String refName,
			int qualification, String format, String calc, boolean editable,
			boolean refreshable, boolean visible, String permission,
			String qualifType, Properties name2value, int i) {
		return objFactory.createMeasure(getI18n(), 4, name, className, refName,
				qualification, format, calc, editable, false, visible,
				permission, qualifType, name2value, i);
	}

	public Object createVariable(String name, String className, String refName,
			int qualification, String format, String calc, String dataType,
			String permission, boolean visible, int i) {
		return objFactory.createVariable(getI18n(), name, className, refName,
				qualification, format, calc, dataType, permission, visible, i);
	}

	public Object createVariable(String name, String className, String refName,
			int qualification, String format, String calc, String dataType,
			String permission, boolean visible, int i, String value) {
		return objFactory.createVariable(getI18n(), name, className, refName,
				qualification, format, calc, dataType, permission, visible, i,
				value);
	}

	public Object createHierarchy(String name, String format) {
		return objFactory.createHierarchy(getI18n(), name, format);
	}

	public void addLevel(Object parent, String name) {
		objFactory.addLevel(getI18n(), parent, name);
	}

	/**
	 * Overridable hook that the constructor and updateDsInfo use to wrap the XML info.
	 */
	protected OMDataSourceInfo createDataSourceInfo(XMLDsInfo dsInfo) {
		return new OMDataSourceInfo(dsInfo);
	}

	public boolean isClassesLoaded() {
		return classesLoaded;
	}

	/**
	 * Only a change from false to true registers this source with the providers and notifies
	 * listeners; setting true again, or setting false, does neither. The field is written after
	 * the loop, so a listener that calls isClassesLoaded inside dataSourceLoaded still sees false.
	 */
	public void setClassesLoaded(boolean classesLoaded) {
		if (classesLoaded && !this.classesLoaded) {
			dps.registerDataSource(this);
			if (listeners != null) {
				int count = listeners.size();
				for (int i = 0; i < count; i++) {
					OMDataSourceListener l = (OMDataSourceListener) listeners
							.elementAt(i);
					l.dataSourceLoaded();
				}

			}
		}
		this.classesLoaded = classesLoaded;
	}

	public boolean isHiersLoaded() {
		return hiersLoaded;
	}

	public void setHiersLoaded(boolean hiersLoaded) {
		this.hiersLoaded = hiersLoaded;
	}

	/**
	 * Needs both flags; getClasses and getHierarchies reload both parts when either one is
	 * missing.
	 */
	public boolean isLoaded() {
		return isClassesLoaded() && isHiersLoaded();
	}

	/**
	 * The only place editOpts is assigned; any earlier options are replaced and the new object is
	 * also returned.
	 */
	public Object createDSEditOptions(int maxOpCount, boolean multiContext,
			boolean supportsJoinBy, boolean supportsRank,
			boolean supportsSubQuery, boolean supportsCombinedQuery,
			boolean supportsExist, boolean supportsAnd, boolean supportsOr,
			boolean supportsJoinOperators, boolean supportsBetween,
			boolean supportsBetweenTime, boolean supportsBoth,
			boolean supportsExcept, boolean supportsNullOperators,
			boolean supportsObjectComparison, boolean viewSQLSupported) {
		editOpts = new OMDataSourceEditOptions(maxOpCount, multiContext,
				supportsJoinBy, supportsRank, supportsSubQuery,
				supportsCombinedQuery, supportsExist, supportsAnd, supportsOr,
				supportsJoinOperators, supportsBetween, supportsBetweenTime,
				supportsBoth, supportsExcept, supportsNullOperators,
				supportsObjectComparison, viewSQLSupported);
		return editOpts;
	}

	/**
	 * Writes a self-closing element. The name goes through XMLEncoder, while the ID is appended as
	 * it is.
	 */
	public void writeXml(StringBuffer buff) {
		buff.append("<DATASOURCE NAME=\"");
		XMLEncoder.writeXML(buff, dsInfo.getName());
		buff.append("\" DSID=\"").append(dsInfo.getID()).append("\"/>\n");
	}

	public String getID() {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, "(DataSource) OMDataSource.getID", null);
		return dsInfo.getID();
	}

	public String getUniverseID() {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, "(DataSource) OMDataSource.getID", null);
		return dsInfo.getUniverseID();
	}

	public String getName() {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, "(DataSource) OMDataSource.getName", null);
		return dsInfo.getName();
	}

	public String getDomainName() {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, "(DataSource) OMDataSource.getDomainName",
					null);
		return dsInfo.getDomainName();
	}

	public String getDomainID() {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, "(DataSource) OMDataSource.getDomainID", null);
		return dsInfo.getDomainID();
	}

	public String getLongName() {
		if (DBGMain.isEnabled(8, this))
			DBGMain
					.log(8, this, "(DataSource) OMDataSource.getLongName", null);
		return dsInfo.getLongName();
	}

	public String getComments() {
		if (DBGMain.isEnabled(8, this))
			DBGMain
					.log(8, this, "(DataSource) OMDataSource.getComments", null);
		return dsInfo.getComments();
	}

	/**
	 * When the source is not fully loaded, reloads both dictionary and hierarchies through the
	 * providers, then returns the same classes root.
	 */
	public DataSourceObjects getClasses() {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, "(DataSource) OMDataSource.getClasses", null);
		if (!isLoaded())
			dps.reloadDSDictAndHierarchies(this);
		return classes;
	}

	public DataSourceObjects getHierarchies() {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, "(DataSource) OMDataSource.getHierarchies",
					null);
		if (!isLoaded())
			dps.reloadDSDictAndHierarchies(this);
		return hierarchies;
	}

	public void setLovGenerator(OMLovGenerator lovGenerator) {
		this.lovGenerator = lovGenerator;
	}

	/**
	 * Returns null when no generator has been set.
	 */
	public Lov getLov(String id, boolean withParams, String formula) {
		return lovGenerator != null ? lovGenerator.getLOV(id, true, formula)
				: null;
	}

	public Lov getLov(String id, boolean withParams, DataSourceParameterValues values) {
		return lovGenerator != null ? lovGenerator.getLOV(id, true, values)
				: null;
	}

	/**
	 * Creates default options on the first call, after which isUnvOptionsLoaded reports true even
	 * though nothing came from the source.
	 */
	public XMLUnvOptions getUnvOptions() {
		if (!isUnvOptionsLoaded())
			unvOptions = new OMUnvOptions();
		return unvOptions;
	}

	public boolean isUnvOptionsLoaded() {
		return unvOptions != null;
	}

	public boolean isEditOptionsLoaded() {
		return editOpts != null;
	}

	/**
	 * Returns -1 when no options exist, without creating them as getUnvOptions would.
	 */
	public int getMaxRowsRetrieved() {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this,
					"(DataSource) OMDataSource.getMaxRowsRetrieved", null);
		if (unvOptions != null)
			return unvOptions.getMaxRowFetch();
		else
			return -1;
	}

	public int getMaxRetrievalTime() {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this,
					"(DataSource) OMDataSource.getMaxRetrievalTime", null);
		if (unvOptions != null)
			return unvOptions.getMaxFetchTime();
		else
			return -1;
	}

	public boolean isRankConditionSupported() {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this,
					"(DataSource) OMDataSource.isRankConditionSupported", null);
		loadEditOptions();
		return editOpts.isRankSupported();
	}

	public boolean isAdvancedConditionSupported() {
		if (DBGMain.isEnabled(8, this))
			DBGMain
					.log(
							8,
							this,
							"(DataSource) OMDataSource.isAdvancedConditionSupported",
							null);
		loadEditOptions();
		return editOpts.isSubQuerySupported();
	}

	public boolean isCombinedQuerySupported() {
		if (DBGMain.isEnabled(8, this))
			DBGMain
					.log(
							8,
							this,
							"(DataSource) OMDataSource.isCombinedQuerySupported",
							null);
		loadEditOptions();
		return editOpts.isCombinedQueriesSupported();
	}

	/**
	 * Both operators read one shared capability flag, so this method and isExceptOperatorSupported
	 * always return the same value.
	 */
	public boolean isBothOperatorSupported() {
		if (DBGMain.isEnabled(8, this))
			DBGMain
					.log(
							8,
							this,
							"(DataSource) OMDataSource.isBothOperatorSupported",
							null);
		loadEditOptions();
		return editOpts.isBothExceptSupported();
	}

	public boolean isExceptOperatorSupported() {
		if (DBGMain.isEnabled(8, this))
			DBGMain
					.log(
							8,
							this,
							"(DataSource) OMDataSource.isExceptOperatorSupported",
							null);
		loadEditOptions();
		return editOpts.isBothExceptSupported();
	}

	public int getMaxInListNumber() {
		if (DBGMain.isEnabled(8, this))
			DBGMain
					.log(
							8,
							this,
							"(DataSource) OMDataSource.getMaxInListNumber() ",
							null);
		loadEditOptions();
		return editOpts.getMaxOperandForInList();
	}

	public boolean isIsNullOperatorSupported() {
		if (DBGMain.isEnabled(8, this))
			DBGMain
					.log(
							8,
							this,
							"(DataSource) OMDataSource.isIsNullOperatorSupported() ",
							null);
		loadEditOptions();
		return editOpts.isNullOperatorsSupported();
	}

	/**
	 * Reads the same flag as isIsNullOperatorSupported, so the two always agree.
	 */
	public boolean isNotIsNullOperatorSupported() {
		if (DBGMain.isEnabled(8, this))
			DBGMain
					.log(
							8,
							this,
							"(DataSource) OMDataSource.isNotIsNullOperatorSupported() ",
							null);
		loadEditOptions();
		return editOpts.isNullOperatorsSupported();
	}

	public boolean isConditionObjectValueSupported() {
		if (DBGMain.isEnabled(8, this))
			DBGMain
					.log(
							8,
							this,
							"(DataSource) OMDataSource.isConditionObjectValueSupported() ",
							null);
		loadEditOptions();
		return editOpts.isObjectComparisonSupported();
	}

	public boolean isViewSQLSupported() {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this,
					"(DataSource) OMDataSource.isViewSQLSupported() ", null);
		loadEditOptions();
		return editOpts.isViewSQLSupported();
	}

	public boolean isDuplicateRowSupported() {
		if (DBGMain.isEnabled(8, this))
			DBGMain
					.log(8, this,
							"(DataSource) OMDataSource.isDuplicateRowSupported() ",
							null);
		loadEditOptions();
		return editOpts.isDuplicateRowSupported();
	}

	public boolean isMissingRowSupported() {
		if (DBGMain.isEnabled(8, this))
			DBGMain
					.log(8, this,
							"(DataSource) OMDataSource.isMissingRowSupported() ",
							null);
		loadEditOptions();
		return editOpts.isMissingRowSupported();
	}

	public boolean isEditQuerySupported() {
		loadEditOptions();
		return editOpts.isEditQuerySupported();
	}

	boolean isFreeRandomSamplingSupported() {
		loadEditOptions();
		return editOpts.isFreeRandomSamplingSupported();
	}

	boolean isRepeatableRandomSamplingSupported() {
		loadEditOptions();
		return editOpts.isRepeatableRandomSamplingSupported();
	}

	boolean isPercentageRankSupported() {
		loadEditOptions();
		return editOpts.isPercentageRankSupported();
	}

	boolean isQuerySortOnAnyObject() {
		loadEditOptions();
		return editOpts.isQuerySortOnAnyObject();
	}

	/**
	 * Does nothing once options exist. Otherwise it picks a data provider for this source and asks
	 * the document to load with an output mode naming that provider. This method never assigns
	 * editOpts itself, so its callers rely on that load reaching createDSEditOptions.
	 */
	void loadEditOptions() {
		if (editOpts == null) {
			// The first attempt looks for a provider whose data source ID matches this source's
			// current ID.
			OMDataProvider dp = dps.findFirstDpForDsID(getID());
			// While a change of data source waits for its mapping, no provider has the old
			// source's ID; the provider that still answers with this source is asked instead.
			for (int i = 0; dp == null && i < dps.getCount(); i++) {
				if (dps.getItem(i).getDataSource(false) == this)
					dp = dps.getItem(i);
			}
			// The mode carries the chosen provider's ID under item 14, and the document load
			// receives true as its second argument.
			XMLOutputMode mode = new XMLOutputMode();
			mode.addItem(14, dp.getID());
			dps.getDocument().load(mode, true);
		}
	}

	String getDSKey() {
		return getDataSourceInfo().getDSKey();
	}

	/**
	 * On an empty cache, asks the providers to load parameters for this source's DS key and then
	 * looks them up by ID. The result can still be null when that load found none.
	 */
	public OMDataSourceParameters getParametersEx() {
		if (!isDSParamsLoaded()) {
			dps.loadDataSourceParameters(dsInfo.getDSKey(), null, true);
			dsParams = dps.getDSParameters(getID());
		}
		return dsParams;
	}

	/**
	 * Has a side effect: it fills the cache from the providers whenever they already hold
	 * parameters for this ID.
	 */
	boolean isDSParamsLoaded() {
		if (dsParams == null)
			dsParams = dps.getDSParameters(getID());
		return dsParams != null;
	}

	/**
	 * Needs setLovGenerator to have been called first; the generator turns the internal parameters
	 * into the public DataSourceParameters form.
	 */
	public DataSourceParameters getParameters() {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this,
					"(DataSource) OMDataSource.getParameters", null);
		return lovGenerator.getDataSourceParameters(getParametersEx());
	}

	/**
	 * A null or empty refID gives the full parameter set. Otherwise only the parameters tied to
	 * that class reference are selected and converted by the generator.
	 */
	public DataSourceParameters getParameters(String refID) {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this,
					(new StringBuffer()).append(
							"(DataSource) OMDataSource.getParameters(").append(
							refID).append(")").toString(), null);
		if (refID == null || refID.length() == 0)
			return getParameters();
		OMDataSourceParameters clonedParams = getParametersEx()
				.getDataSourceParametersByClass(refID);
		return lovGenerator.getDataSourceParameters(clonedParams);
	}

}
