package com.torvevia.wp.om;

import com.torvevia.rebean.internal.util.AssertException;
import com.torvevia.rebean.wi.ConditionContainer;
import com.torvevia.rebean.wi.DataProviderFeature;
import com.torvevia.rebean.wi.DataSourceObject;
import com.torvevia.rebean.wi.DataSourceObjectUsage;
import com.torvevia.rebean.wi.LogicalOperator;
import com.torvevia.rebean.wi.PromptOrder;
import com.torvevia.rebean.wi.Query;
import com.torvevia.rebean.wi.QuerySort;
import com.torvevia.rebean.wi.QuerySorts;
import com.torvevia.rebean.wi.REException;
import com.torvevia.rebean.wi.Scope;
import com.torvevia.rebean.wi.SortType;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.filter.OMConditionContainer;
import com.torvevia.wp.xml.XMLCombinedQuery;
import com.torvevia.wp.xml.XMLConditionContainer;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/**
 * Represent a combinedQuery
 * 
 */
public class OMCombinedQuery extends OMQueryNode implements XMLCombinedQuery,
		DBGTraceable, Serializable, Query {

	private static final long serialVersionUID = 1L;

	private Vector _results;

	private OMConditionContainer _mainConditionContainer = null;

	private OMQuerySortContainer _sortContainer;
	private OMScope _scope;
	private int _idName = -1;

	private static final int DBG_CLASS_ID = DBGClassIDGenerator
			.getNewID(OMCombinedQuery.class);

	public OMCombinedQuery(OMI18n i18n, OMQuery query, int id) {
		super(i18n, query);
		_ID = id;
		_query = query;

		// The log call is guarded by the level 8 check but written at level 5, so this message
		// appears only when level 8 tracing is enabled.
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(5, this,
					"(OMCombinedQuery) OMCombinedQuery() id=" + _ID, null);
		}

		_results = new Vector();
		// Every new combined query starts with an empty main condition container attached to the
		// owning query. Methods such as findPrompts and hasCondition rely on this container never
		// being null.
		_mainConditionContainer = new OMConditionContainer(getI18n(), 0);
		_mainConditionContainer.setContainer(query);
	}

	/**
	 * This constructor should be used to create a new OMCombinedQuery by copy
	 * @param dp
	 *            OMCombinedQuery to copy from
	 */
	public OMCombinedQuery(OMCombinedQuery dp) {
		// In the copy constructor, _ID and _query are left to the superclass and are not taken
		// from dp here. copyFrom only copies the results, the condition, the sorts and the scope.
		super(dp.getI18n(), dp.getQuery());

		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(5, this,
					"(OMCombinedQuery) OMCombinedQuery() dp=" + _query, null);
		}

		copyFrom(dp);
	}

	public int getDebugClassID() {
		return DBG_CLASS_ID;
	}

	public void setQuery(OMQuery query) {
		_query = query;
		if (_mainConditionContainer != null) {
			_mainConditionContainer.setContainer(_query);
		}
	}

	/**
	 * Copy the content of an other combined query to this one.
	 * @param dp
	 *            OMCombinedQuery to copy from
	 */
	public void copyFrom(OMCombinedQuery dp) {
		// A null source is silently ignored and leaves this query unchanged.
		if (dp == null) {
			return;
		}
		copyCombinedQueryContent(dp);
	}


	/**
	 * copy the results and scope of an OMCombinedQuery to this one, leaving
	 * the copied condition container empty
	 * 
	 * @param dp
	 *            OMCombinedQuery: query which is going to be copied
	 */
	public void copyCombinedQueryWithoutContent(OMCombinedQuery dp) {

		int idx, size;

		// copy results of dp in this query
		_results = new Vector();
		size = dp._results.size();
		for (idx = 0; idx < size; idx++) {
			// Result objects are shared by reference. Only the Vector that holds them is new.
			_results.addElement(dp._results.elementAt(idx));
		}

		// The condition is deep-copied through createByCopy and then emptied. What remains is the
		// container shell (operator and settings) with no child conditions.
		_mainConditionContainer = (OMConditionContainer) dp._mainConditionContainer.createByCopy();
		_mainConditionContainer.removeAllChildrenEx();

		// The scope is created lazily and only when the query has a data source. Without a data
		// source, the scope of dp is not copied at all.
		getScopeEx();
		if (_scope != null){
			_scope.removeAllScopeObjects();
			if (dp._scope != null){
				size = dp._scope.getScopeObjectCount();
				for (idx = 0; idx < size; idx++) {
					// Scope objects are shared with dp, not copied. Only the list that holds them
					// is rebuilt.
					_scope.addScopeObjectEx((OMDataSourceObject) dp._scope.getScopeObject(idx));
				}
			}
		}

	}

	
	/**
	 * copy the content of an OMCombinedQuery to this OMCombinedQuery
	 * 
	 * @param dp
	 *            OMCombinedQuery: query which is going to be copied
	 */
	public void copyCombinedQueryContent(OMCombinedQuery dp) {

		int idx, size;

		// copy results of dp in this query
		_results = new Vector();
		size = dp._results.size();
		for (idx = 0; idx < size; idx++) {
			_results.addElement(dp._results.elementAt(idx));
		}

		_mainConditionContainer = (OMConditionContainer) dp._mainConditionContainer.createByCopy();

		_sortContainer = null;
		if (dp._sortContainer != null) {
			size = dp._sortContainer.getCount();
			for (idx = 0; idx < size; idx++) {
				QuerySort sort = dp._sortContainer.getQuerySort(idx);
				getQuerySorts().addQuerySort(sort.getDataSourceObject(), sort.getSortType());
			}
		}

		getScopeEx();
		if (_scope != null){
			_scope.removeAllScopeObjects();
			if (dp._scope != null){
				size = dp._scope.getScopeObjectCount();
				for (idx = 0; idx < size; idx++) {
					_scope.addScopeObjectEx((OMDataSourceObject) dp._scope.getScopeObject(idx));
				}
			}
		}

	}

	/**
	 * Retrieve all multiValuePrompt in this combined query
	 * @param v
	 */
	public void findPrompts(Vector v) {
		_mainConditionContainer.findPrompts(v);
	}

	/**
	 * Return if a DataSourceObject is in the results
	 * 
	 * @param obj
	 *            DataSourceObject : object which is tested
	 * @return boolean true : DataSourceObject in results false : else
	 */
	public boolean contains(OMDataSourceObject obj) {
		return _results.contains(obj);
	}

	/**
	 * add a Result DataSourceObject to the query
	 * 
	 * @param obj
	 *            the DataSourceObject which is added to the query
	 */
	public void addResultObjectEx(OMDataSourceObject obj) {

		_results.addElement(obj);
		// The result list and the scope are kept in step. Any result added or removed here is
		// mirrored in the scope when one exists.
		if (_scope != null){
			_scope.addResultObject(obj);
		}

	}

	/**
	 * get a Result DataSourceObject
	 * 
	 * @param index
	 *            index of the Result DataSourceObject to retrieve
	 * @return the Result DataSourceObject at index index in _results
	 *         Vector the same method as on the Interface but without the
	 *         DPSupported check.
	 */
	public OMDataSourceObject getResultObjectEx(int index) {
		return (OMDataSourceObject) _results.elementAt(index);

	}

	/**
	 * remove a Result DataSourceObject from the query
	 * 
	 * @param obj
	 *            the DataSourceObject which is removed
	 */
	public void removeResultObjectEx(OMDataSourceObject obj) {
		_results.removeElement(obj);
		if (_scope != null){
			_scope.removeResultObject(obj);
		}
	}

	/**
	 * remove all Objects from Query
	 */
	public void removeAllObjects() {
		// remove all result objects
		_results.removeAllElements();
		if (_scope != null){
			_scope.removeAllResultObjects();
		}
	}

	/**
	 * Add a scope object by its key
	 * 
	 * @param key
	 *            key of the dataSourceObject to add
	 * @return the DataSourceObject
	 */
	public Object addScopeObjectKey(String key) {

		OMDataSource dataSource = _query.getDataSource();

		if (dataSource != null) {
			OMDataSourceElement el = dataSource.getObjectByID(key);

			if ((null != el) && (el instanceof OMDataSourceObject)) {
				// _scope is used without a null check or a getScopeEx call. This path therefore
				// needs the scope to have been created beforehand, through getScopeEx or
				// setDataSource.
				_scope.addScopeObjectEx((OMDataSourceObject) el);
				return el;
			}

			else {
				DBGMain.log(1, this, "addScopeObjectKey : canot retrieve " + key, null);
				// An unknown key, or a key that names an element which is not an object, marks the
				// whole owning query as containing an unresolvable object. If there is no data
				// source at all, the method just returns null.
				_query.setUnresolvableObject(true);
			}
		}

		return null;
	}

	/**
	 * get the number of dataSourceObjects in results
	 * 
	 * @return the number of dataSourceObjects in results
	 */
	public int getResultObjectCount() {

		if (DBGMain.isEnabled(6, this)) {
			DBGMain.log(6, this,
					"(Query) OMCoimbinedQuery.getResultObjectCount == "
							+ _results.size(), null);
		}

		return _results.size();
	}

	public void setCondition(OMConditionContainer condCont) {
		_mainConditionContainer = condCont;
		if (_mainConditionContainer != null) {
			_mainConditionContainer.setContainer(_query);
		}
	}

	/**
	 * @return the main condition container; a unique ID is assigned to it if
	 *         it has none yet
	 */
	public OMConditionContainer getConditionEx() {

		// An ID of -1 means the container has not been registered yet. The query assigns it a
		// unique filter ID the first time the container is read.
		if (_mainConditionContainer != null
				&& _mainConditionContainer.getIDEx() == -1) {
			getQuery().setUniqueFilterID(_mainConditionContainer);
		}

		return _mainConditionContainer;

	}

	/**
	 * test if obj is already in the Result Vector
	 * 
	 * @param obj
	 *            DataSourceObject tested
	 * @return true if obj is present
	 */
	private boolean exist(OMDataSourceObject obj) {

		// Duplicates are detected with equals(), not identity. This keeps addObject from adding
		// the same object twice.
		for (int idx = 0, nb = getResultObjectCount(); idx < nb; idx++) {
			OMDataSourceObject current = getResultObjectEx(idx);
			if (current.equals(obj)) {
				return true;
			}
		}

		return false;
	}
	/**
	 * @return the UI name of the Query
	 */
	public String toString() {
		return getName();
	}

	/**
	 * @return the UI name of the Query
	 */
	public String getName() {
		// The display name is a localized pattern filled with _idName. It shows -1 until setNameID
		// or parseNameID sets a positive value.
		return getQuery().getDocument().getI18n().getResources()
				.getOMResources().getString("om_CREATE_COMBINEDQUERY",
						new Object[] { new Integer(_idName) });
	}

	/** equals **/
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof OMCombinedQuery)) {
			return false;
		}

		OMCombinedQuery dp = (OMCombinedQuery) obj;

		// equality compares the ID, the results and the main condition. The scope and the sorts
		// are not compared, and hashCode is not overridden here.
		return _ID == dp._ID && CPIUtils.equals(_results, dp._results)
				&& CPIUtils.equals(_mainConditionContainer, dp._mainConditionContainer);
	}

	/**
	 * get The Scope
	 * 
	 * @return the scope, created on first use when a data source is available
	 */
	public OMScope getScopeEx() {

		if (_scope == null) {
			OMDataSource source = _query.getDataSource();
			if (source != null) {
				_scope = new OMScope(_query, source.getHierarchiesEx());
			}
		}

		return _scope;

	}

	public void setScope(OMScope scope) {
		_scope = scope;
	}

	public void setDataSource(OMDataSource source) {

		if (source != null) {
			// A new data source keeps the existing scope object and only swaps its hierarchies. A
			// null data source drops the scope entirely.
			if (_scope == null) {
				_scope = new OMScope(_query, source.getHierarchiesEx());
			} else {
				_scope.setHierarchies(source.getHierarchiesEx());
			}

		} else {
			_scope = null;
		}
	}

	/**
	 * Create a copy of this object.
	 * @return OMFilterNode
	 */

	public OMFilterNode createByCopy() {
		return new OMCombinedQuery(this);
	}

	/**
	 * Write the combined query in XML
	 * @param xmlWriter
	 * @exception IOException
	 */
	public void writeXML(XMLWriter xmlWriter) throws IOException {
		xmlWriter.startElement("Query");
		xmlWriter.addAttribute("ID", _ID);
		xmlWriter.addAttribute("Name", getName());
		int idx = 0;
		// An IOException raised while writing results is turned into an unchecked AssertException.
		// The method also declares IOException, because the outer element writes and the scope
		// write can still throw it.
		while (idx < _results.size()) {
			try {
				xmlWriter.startElement("QueryResult");
				OMDataSourceObject obj = (OMDataSourceObject) _results.elementAt(idx);
				xmlWriter.addAttribute("Key", obj.getObjectKey());
				xmlWriter.startElement("Name");
				xmlWriter.write(obj.getName());
				xmlWriter.endElement();
				xmlWriter.endElement();
			} catch (IOException e) {
				throw new AssertException(e);
			}
			idx++;
		}
		// Child elements are written in a fixed order: results, then sorts, then the condition,
		// then the scope.
		if (_sortContainer != null) {
			_sortContainer.writeXml(xmlWriter);
		}
		if (_mainConditionContainer != null) {
			try {
				_mainConditionContainer.writeXML(xmlWriter);
			} catch (IOException e) {
				throw new AssertException(e);
			}
		}

		if (_scope != null) {
			_scope.writeXML(xmlWriter);
		}
		xmlWriter.endElement();
	}

	/**
	 * Add a result object by its key
	 * 
	 * @param key
	 *            key of the dataSourceObject to add
	 * @return the DataSourceObject
	 */
	public Object addObjectToQuery(String key) {

		OMDataSource dataSource = _query.getDataSource();

		if (dataSource != null) {
			OMDataSourceElement el = dataSource.getObjectByID(key);

			if ((null != el) && (el instanceof OMDataSourceObject) && ( ( (OMDataSourceObject)el ).canUseAs(DataSourceObjectUsage.RESULT) ) ) {
				addResultObjectEx((OMDataSourceObject) el);

				return el;
			}

			else {
				DBGMain.log(1, this, "addObjectKey : canot retrieve " + key, null);
				_query.setUnresolvableObject(true);
			}
		}

		return null;
	}

	/**
	 * Add a scope object by its key
	 * 
	 * @param key
	 *            key of the dataSourceObject to add
	 * @return the DataSourceObject
	 */
	public Object addObjectToScope(String key) {

		getScopeEx();
		
		if ( _scope == null ){
			return null;
		}

		OMDataSource dataSource = _query.getDataSource();

		if (dataSource != null) {
			OMDataSourceElement el = dataSource.getObjectByID(key);

			// Scope candidates are filtered by RESULT usage, exactly like results.
			if ((null != el) && (el instanceof OMDataSourceObject) && ( ( (OMDataSourceObject)el ).canUseAs(DataSourceObjectUsage.RESULT) ) ) {
				_scope.addScopeObjectEx((OMDataSourceObject) el);

				return el;
			}

			else {
				DBGMain.log(1, this, "addObjectToScope : canot retrieve " + key, null);
				_query.setUnresolvableObject(true);
			}
		}

		return null;
	}

	/**
	 * Add a querySort
	 * @param key
	 * @param order
	 */
	public void addQuerySortObject(String key, String order) {

		SortType sortType = SortType.NONE;

		// Order strings are case-sensitive. Any value other than "Ascending" or "Descending",
		// including null, gives SortType.NONE.
		if (CPIUtils.equals("Ascending", order)) {
			sortType = SortType.ASCENDING;
		} else if (CPIUtils.equals(order, "Descending")) {
			sortType = SortType.DESCENDING;
		}
		// Calling this creates the sort container even when the key later fails to resolve.
		QuerySorts qsc = getQuerySorts();

		OMQuery query = getQuery();
		OMDataSource dataSource = query.getDataSource();

		if (dataSource != null) {

			OMDataSourceElement el = dataSource.getObjectByID(key);
			if ((null != el) && (el instanceof OMDataSourceObject)) {
				qsc.addQuerySort((DataSourceObject) el, sortType);

			}

			else {
				DBGMain.log(1, this, "addQuerySortObject : canot retrieve " + key, null);
				query.setUnresolvableObject(true);
			}
		}

		return;

	}

	/**
	 * Set the XmlConditionContainer set the conditions for the combinedQuery
	 * @param id
	 * @param logicOp
	 * @return the created condition container
	 */
	public XMLConditionContainer setXmlConditionContainer(String id, String logicOp) {

		_mainConditionContainer = new OMConditionContainer(getI18n(), logicOp);
		_mainConditionContainer.setContainer(_query);
		// id must be a decimal integer, otherwise Integer.parseInt throws NumberFormatException.
		// After the explicit ID is set, the query is still asked to make the filter ID unique.
		_mainConditionContainer.setIDEx(Integer.parseInt(id));
		getQuery().setUniqueFilterID(_mainConditionContainer);
		return _mainConditionContainer;

	}

	protected OMQuery getQuery() {
		return _query;
	}
	
	/**
	 * Get the scope objects
	 *
	 * @return the scope associated with this query
	 */
	public Scope getScope() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(Query) OMCombinedQuery.getScope", null);
		}
		return getScopeEx();
	}

	public String getSQL() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(Query) OMCombinedQuery.getSQL", null);
		}

		return _query.getSQL();
	}

	/**
	 * Add a DataSourceObject to the QueryCombined. A class is added through
	 * its children.
	 * 
	 * @param obj
	 *            the DataSourceObject which is added to the QueryCombined
	 * @see #addResultObjectEx
	 */
	public void addResultObject(DataSourceObject obj) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(Query) OMQueryCombined.addResultObject obj=" + obj, null);
		}

		// Every change made through the public Query interface first checks that the data provider
		// supports query editing.
		getQuery().getDataProvider().checkSupported(DataProviderFeature.EDIT_QUERY);

		boolean hasAding = false;
		OMDataSourceObject localObject = (OMDataSourceObject) obj;

		int type = localObject.getTypeEx();

		// types 0 and 6 are handled as classes
		if (type == 0 || type == 6) {

			hasAding = addClass(localObject);
		} else {
			hasAding = addObject(localObject, true, false);
		}

		// flag the query as changed only if something was added
		if (hasAding == true) {
			_query.setQueryChanged(true);
		}

	}

	/**
	 * Add a Class and its children or subClass to the query; objects which
	 * are not allowed to be added are ignored.
	 * @param obj the class which is added
	 * @return true if something has been added
	 * @see #addObject
	 */
	private boolean addClass(OMDataSourceObject obj) {
		boolean hasAdding = false;
		for (int idx = 0, nb = obj.getChildCountEx(); idx < nb; idx++) {

			OMDataSourceObject tmp = obj.getChild(idx);
			int tmpType = tmp.getTypeEx();
			if (tmpType == 0 || tmpType == 6) {

				if (addClass(tmp)) {
					hasAdding = true;
				}
			} else {

				// Children reached through a class are added silently when they are not allowed as
				// results. Any type-2 child also has its own children added.
				if (addObject(tmp, false, true)) {
					hasAdding = true;
				}
			}
		}
		return hasAdding;
	}

	/**
	 * Add an object to the query.
	 * @param obj The object to add
	 * @param throwException if true an exception is thrown if the object cannot be used for result
	 * @param addSubClasses if true and obj is of type 2, its children are added as well
	 * @return true if something has been added
	 * @see #addClass
	 */
	private boolean addObject(OMDataSourceObject obj, boolean throwException, boolean addSubClasses) {

		boolean hasAdding = false;
		// adding an already added object is ignored
		if (exist(obj)) {
			if (DBGMain.isEnabled(6, this)) {
				DBGMain.log(6, this,
						"(Query) OMCombinedQuery.addResultObject obj=" + obj + ":already added", null);
			}

			return hasAdding;
		}

		OMDataSourceObject localObject = obj;
		int type = localObject.getTypeEx();

		// object types that may be added as results
		if (type == 2
				|| type == 3 || type == 4) {

			// check with canUseAs if obj can be used as result
			if (localObject.canUseAs(DataSourceObjectUsage.RESULT)) {
				addResultObjectEx(localObject);
				hasAdding = true;
				if (addSubClasses  && (type == 2) ){
					addClass(localObject);					
				}
			} else if (throwException) {
				// Exceptions thrown from here end up in addResultObject, where nothing has been
				// added yet. The query is therefore not marked as changed.
				throw (RuntimeException) OMExceptionFactory.RESULT_USAGE_RESTRICTION.create(getI18n().getResources(), localObject.getName(), null).fillInStackTrace();
			}
		}
		else if (throwException) {
			throw new IllegalArgumentException("Cannot add object of type " + localObject.getType());
		}
		return hasAdding;
	}

	/**
	 * To get an added dataSourceObject from its index in the query object
	 * container some kind of array
	 * 
	 * @param idx
	 *            index of dataSourceObject
	 * @return the DataSourceObject
	 */
	public DataSourceObject getResultObject(int idx) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(Query) OMCombiedQuery.getResultObject index=" + idx, null);
		}

		return getResultObjectEx(idx);

	}

	/**
	 * remove an added dataSourceObject
	 * 
	 * @param obj
	 *            the dataSourceObject
	 */
	public void removeResultObject(DataSourceObject obj) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(Query) OMCombiedQuery.removeResultObject obj=" + obj, null);
		}

		getQuery().getDataProvider().checkSupported(DataProviderFeature.EDIT_QUERY);

		removeResultObjectEx((OMDataSourceObject) obj);
		getQuery().setQueryChanged(true);
	}

	/**
	 * remove all added result dataSourceObjects
	 * 
	 */
	public void removeAllResultObjects() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(Query) OMQuery.removeAllResultObjects", null);
		}

		// The SQL is cleared and the query is flagged as changed before the results are removed,
		// so these steps run even when the list is already empty.
		getQuery().getDataProvider().checkSupported(DataProviderFeature.EDIT_QUERY);
		getQuery().clearSQL();
		getQuery().setQueryChanged(true);		
		removeAllObjects();
	}

	/**
	 * Test if the query has a condition.
	 * 
	 * @return true if this query has at least one condition
	 */
	public boolean hasCondition() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
				"(Query) OMQuery.hasCondition", null);
		}

		boolean hasCond = (getConditionEx().getChildCountEx() > 0);

		if (DBGMain.isEnabled(6, this)) {
			DBGMain.log(6, this, "(Query) OMQuery.hasCondition="
					+ hasCond, null);
		}

		return hasCond;
	}

	/**
	 * add a new ConditionContainer to the query with the op logicalOp
	 * 
	 * @param op
	 *            the logical operator
	 * @return the created ConditionContainer
	 */
	public ConditionContainer createCondition(LogicalOperator op) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(Query) OMQuery.createCondition op=" + op, null);
		}

		getQuery().getDataProvider().checkSupported(DataProviderFeature.EDIT_QUERY);

		if (op != null) {
			// remove the previous condition if there is one
			getConditionEx().removeAllChildrenAndID();
			int operator = OMConditionContainer.logicOp2Internal(op);

			OMConditionContainer cont = new OMConditionContainer(getI18n(), operator);
			setCondition(cont);
			getQuery().setQueryChanged(true);
			getQuery().setUniqueFilterID(cont);
			return cont;
		}
		throw new NullPointerException();
	}

	/**
	 * get the condition of this query
	 * 
	 * @return the _condition of this query or null if not condition.
	 */
	public ConditionContainer getCondition() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(Query) OMQuery.getCondition", null);
		}

		// An empty container is reported as null, even though getConditionEx always returns a
		// container.
		if (!hasCondition()) {
			// return null if no condition
			return null;
		}
		return getConditionEx();
	}

	/**
	 * @return the querySorts of this query
	 */
	public QuerySorts getQuerySorts() {

		if( DBGMain.isEnabled(8, this)){
			DBGMain.log(8, this, "(Query) OMQuery.getQuerySorts", null);
		}
		if (_sortContainer == null){
			_sortContainer = new OMQuerySortContainer(getI18n());
		}
		return _sortContainer;

	}

	/**
	 * copy a conditionContainer and add it to the query the previously existed
	 * conditionContainer is removed
	 * @param cont
	 *            the conditionContainer
	 * @return the copied ConditionContainer
	 */
	public ConditionContainer copyCondition(ConditionContainer cont) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(Query) OMQuery.copyCondition cont=" + cont, null);
		}

		getQuery().getDataProvider().checkSupported(DataProviderFeature.EDIT_QUERY);


		// cont must be an OMConditionContainer, otherwise the cast throws ClassCastException. The
		// copy's nodes are identified only after it has been attached to this query.
		OMConditionContainer cp = (OMConditionContainer) ((OMConditionContainer) cont)
				.createByCopy();
		// remove the previous condition if there is one
		getConditionEx().removeAllChildrenAndID();
		setCondition(cp);
		getQuery().setQueryChanged(true);
		cp.identifieNodes();
		return cp;
	}

	/**
	 * remove all result conditions
	 */
	public void removeCondition() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(Query) OMQuery.removeCondition", null);
		}

		getQuery().getDataProvider().checkSupported(DataProviderFeature.EDIT_QUERY);
		getConditionEx().removeAllChildrenAndID();
		getQuery().setQueryChanged(true);
	}

	/**
	 * the ability to avoid the elimination of duplicated rows
	 * 
	 * @return true if allow this ability
	 */
	public boolean getDuplicatedRows() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(Query) OMCombinedQuery.getDuplicatedRows", null);
		}

		return getQuery().fetchDuplicateRow();
	}

	/**
	 * set the ability to avoid the elimination of duplicated rows
	 * 
	 * @param b
	 *            true to keep duplicated rows
	 */
	public void setDuplicatedRows(boolean b) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(Query) OMCombinedQuery.setDuplicatedRows allow=" + b,
					null);
		}

		getQuery().fetchDuplicateRow(b);
	}

	/**
	 * Get the maximum number of the tuples list retrieved. (-1 means there is
	 * no limit).
	 * 
	 * @return the max number of retrieved rows
	 */
	public int getMaxRowsRetrieved() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(Query) OMCombinedQuery.getMaxRowsRetrieved", null);
		}

		if (getQuery().hasMaxRowFetch()) {
			return getQuery().getMaxRowFetch();
		}
		return -1;
	}

	/**
	 * Set the maximum number of the tuples list retrieved. (a negative value
	 * means there is no limit).
	 * @param rows
	 *            set the max number of retrieved rows
	 */
	public void setMaxRowsRetrieved(int rows) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(Query) OMCombinedQuery.setMaxRowsRetrieved rows=" + rows,
					null);
		}

		// Any negative value turns the limit off, and getMaxRowsRetrieved then reports -1. A value
		// of 0 is stored as a real limit.
		if (rows < 0) {
			getQuery().hasMaxRowFetch(false);
		} else {
			getQuery().hasMaxRowFetch(true);
			getQuery().setMaxRowFetch(rows);
		}
	}

	public int getMaxRetrievalTime() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(Query) OMCombinedQuery.getMaxRetrievalTime", null);
		}

		if (getQuery().hasMaxFetchTime()) {
			return getQuery().getMaxFetchTime();
		}
		return -1;
	}

	public void setMaxRetrievalTime(int time) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(Query) OMCombinedQuery.setMaxRetrievalTime time=" + time,
					null);
		}

		// The same rule applies to the retrieval time: a negative value disables it and the getter
		// returns -1.
		if (time < 0) {
			getQuery().hasMaxFetchTime(false);
		} else {
			getQuery().hasMaxFetchTime(true);
			getQuery().setMaxFetchTime(time);
		}
	}

	/**
	 * reset the context of prompts in conditions
	 */
	public boolean resetContexts() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(Query) OMCombinedQuery.resetContexts()", null);
		}

		return getQuery().resetContext();
	}

	/**
	 * reset the context of prompts in conditions
	 * 
	 * @param b
	 *            set the value of the resetContext flag
	 */
	public void resetContexts(boolean b) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(Query) OMCombinedQuery.resetContexts b=" + b, null);
		}

		getQuery().resetContext(b);
	}

	public PromptOrder getPromptOrder() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(Query) OMCombinedQuery.getPromptOrder()", null);
		}

		return getQuery().getPromptOrderEx();
	}


	public void checkValid() throws REException {
		ConditionContainer condition = getCondition();
		if ( condition != null){
			condition.checkValid();
		}
		if (_sortContainer != null){
			// nothing to do
		}
	}
	
	
	/**
	 * @param depV Object added
	 */
	public void getObjectDependecy(Vector depV) {
		// case of _results
		for (int idx = 0, size = _results.size(); idx < size; idx++) {
			Object obs = _results.get(idx);
			if (depV.contains(obs) == false) {
				depV.addElement(obs);
			}
		}

		// case of _scope
		if (_scope != null) {
			for (int idx = 0, nb = _scope.getScopeObjectCount(); idx < nb; idx++) {
				DataSourceObject obs = _scope.getScopeObject(idx);
				if (depV.contains(obs) == false) {
					depV.addElement(obs);
				}
			}
		}

		if (_mainConditionContainer != null) {
			_mainConditionContainer.getObjectDependecy(depV);
		}
		if (_sortContainer != null) {
			_sortContainer.getObjectDependecy(depV);
		}
	}

	/**
	 * Remaps every object that appears in old to the entry at the same index in newV, so the two
	 * vectors are read as parallel lists. Results with no match in old are dropped, as are matches
	 * whose replacement is null or cannot be used as a result. Scope, conditions and sorts are
	 * then updated with the same pair of vectors. The method always returns true.
	 */
	public boolean updateDataSourceObjects(Vector old, Vector newV) {

		// update _results
		Vector finalResult = new Vector();
		for (int idx = 0, size = _results.size(); idx < size; idx++) {
			Object obs = _results.get(idx);
			int i = old.indexOf(obs);
			if (i > -1) {
				// The replacement is taken by position. For example, if old holds [a, b] and newV
				// holds [x, y], a result b becomes y.
				Object tmp = newV.get(i);
				if (tmp != null) {
					if( ((DataSourceObject)tmp).canUseAs(DataSourceObjectUsage.RESULT) ){
						finalResult.add(tmp);
					}
				}



				// add rewiering for this object
				Object[] keys = ( (OMDataSourceObject) obs).getDPObjs().keySet().
						toArray();
				// The rewiring below is skipped when the replacement is null, so the result is
				// simply dropped.
				for (int nb = 0; tmp != null && nb < keys.length; nb++) {
					Object key = keys[nb];
					( (OMDataSourceObject) key).addDPObj( (OMDataSourceObject) key,
							( (OMDataSourceObject) tmp));
					( (OMDataSourceObject) tmp).addDPObj( (OMDataSourceObject) key,
							( (OMDataSourceObject) tmp));
				}
			}

		}
		// The list is replaced, not edited in place. Results missing from old are therefore
		// dropped rather than kept.
		_results = finalResult;

		// update scopeObjects
		if (_scope != null) {
			_scope.updateDataSourceObjects(old, newV);
		}

		if (_mainConditionContainer != null) {
			_mainConditionContainer.updateDataSourceObjects(old, newV);
		}
		if (_sortContainer != null) {
			_sortContainer.updateDataSourceObjects(old, newV);
		}

		return true;
	}

	/**
	 * @return the _idName
	 */
	public int getNameID() {
		return _idName;
	}

	/**
	 * @param name
	 *            the _idName to set
	 */
	public void setNameID(int name) {
		_idName = name;
	}

	/**
	 * try to parse the number in the name
	 * @param name the combined query name
	 */
	public void parseNameID(String name) {

		if (name == null) {
			return;
		}

		// Only the text after the last space is read. For example, "Combined Query 3" gives 3.
		// Zero, negative numbers and non-numeric text leave _idName unchanged.
		int pos = name.lastIndexOf(' ');

		if (pos > -1) {
			int val = -1;
			try {
				val = Integer.parseInt(name.substring(pos + 1));
			} catch (NumberFormatException e) {
				val = -1;
			}

			if (val > 0) {
				setNameID(val);
			}

		}
	}

	protected void identifieNode() {
		OMQuery query = getQuery();
		if (query != null) {
			// The query assigns this node its unique ID before the condition tree is identified.
			query.setNodeUniqueID(this);
		}

		if (_mainConditionContainer != null) {
			_mainConditionContainer.identifieNodes();
		}
	}

	/**
	 * 
	 * @return true if no object selected
	 */
	boolean isEmpty() {
		return _results.isEmpty();
	}

	public boolean containsUnresolvableResultsObjects(){
		return getQuery().isUnresolvableObject();
	}

	public boolean isStripped() {
		return _query.getStripQuery();
	}

	public void setStripped(boolean stripQuery) {
		_query.setStripQuery(stripQuery);
	}

}
