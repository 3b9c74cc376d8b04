/*
 * Models a subquery condition: an upper condition operator (stored as an internal int code), an
 * optional ANY/ALL comparison, and two groups of OMQueryObject children. Filter objects are tagged
 * with type 1 and result objects with type 2. Each group is mirrored in a lazily filled Vector
 * cache, loaded on first read from getFilteredObjects or getResultObjects. The add and remove
 * helpers keep each cache in step with the node's children. Every public edit first asks the data
 * provider, when there is one, to check EDIT_QUERY support. The node serializes to a SubQuery XML
 * element, and toString builds a readable form that also fills both caches.
 */
package com.torvevia.wp.om.filter;

import com.torvevia.rebean.wi.AdvancedCondition;
import com.torvevia.rebean.wi.ComparisonOperator;
import com.torvevia.rebean.wi.ConditionOperator;
import com.torvevia.rebean.wi.DataProviderFeature;
import com.torvevia.rebean.wi.DataSourceObject;
import com.torvevia.rebean.wi.FilterConditionException;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMDataProvider;
import com.torvevia.wp.om.OMDataSourceObject;
import com.torvevia.wp.om.OMExceptionFactory;
import com.torvevia.wp.om.OMFilterNode;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.om.OMOperators;
import com.torvevia.wp.xml.XMLConditionContainer;
import com.torvevia.wp.xml.XMLQueryAdvancedFilter;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.util.Vector;

public class OMSubQuery extends OMAdvancedFilterNode implements AdvancedCondition, DBGTraceable, XMLQueryAdvancedFilter {

    /************************************************************************************
     ****************************** SubQuery Specific Attributes*************************
     ************************************************************************************/

    int _operator = NONE;       //Upper Operator (IN, =, >,...)
    /**
     * Holds NONE, ANY or ALL; being public it can be set directly, skipping the data provider
     * check done by setComparisonOperator.
     */
    public int _comparaisonOperator = NONE; //Lower Operator (ALL, ANY)
    /**
     * NONE is written to XML as an empty ComparaisonOperator attribute, ANY as "Any" and ALL as
     * "All"; setComparaisonOperator(String) reads these names back.
     */
    public static final int NONE = 0;
    public static final int ANY = 1;
    public static final int ALL = 2;

    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMSubQuery.class);
    /**
     * Vector of OMQueryObject
     */
    private Vector _vResult;
    /**
     * Cache of the filter-side query objects (type 1), with _vResult as its result-side twin (type
     * 2); each stays null until first needed and is then kept in step with the children by
     * addDataSourceObj and removeDataSourceObj.
     */
    private Vector _vFiltered;


    /************************************************************************************
     ****************************** Operator Conversion *********************************
     ************************************************************************************/

    /**
     * Converts an internal operator code to the public condition operator.
     *
     * @param internalOp the internal operator code
     * @return the matching condition operator
     */
    public static ConditionOperator internal2Operator(int internalOp) {
        // Only the eight listed codes are accepted and any other code throws a RuntimeException;
        // for example 9 gives IN_LIST and 10 gives NOT_IN_LIST.
        switch (internalOp) {
            case 1:
                return ConditionOperator.EQUAL;
            case 2:
                return ConditionOperator.NOT_EQUAL;
            case 3:
                return ConditionOperator.GREATER;
            case 4:
                return ConditionOperator.GREATER_OR_EQUAL;
            case 5:
                return ConditionOperator.LESS;
            case 6:
                return ConditionOperator.LESS_OR_EQUAL;
            case 9:
                return ConditionOperator.IN_LIST;
            case 10:
                return ConditionOperator.NOT_IN_LIST;
            default:
                throw new RuntimeException("Unexpected internal operator: " + internalOp);
        }
    }

    /**
     * Converts a public condition operator to the internal operator code.
     *
     * @param iCO the condition operator
     * @return the internal operator code
     */
    public static int operator2internal(ConditionOperator iCO) {
        // Each accepted operator maps to its own value(), so the internal code equals
        // ConditionOperator.value(); getConditionOperator depends on this when it calls fromInt on
        // the stored code. Any other value throws before anything is stored.
        switch (iCO.value()) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 9:
                return 9;
            case 10:
                return 10;
            default:
                throw new RuntimeException("Illegal operator: " + iCO);
        }
    }

    /************************************************************************************
     ****************************** Operator Methods *************************************
     ************************************************************************************/

    public int getOperator() {
        return _operator;
    }

    /**
     * Method set the operator value.
     *
     * @param newOp
     */
    public void setOperator(int newOp) {
        // Stores the code without validation; checkValid is the separate step that tests it
        // against the comparison operator.
        _operator = newOp;
    }

    public int getComparaisonOperator() {
        return _comparaisonOperator;
    }

    /**
     * Method set the comparaison of the subQuery.
     *
     * @param newOp the new Operator.
     */
    public void setComparaisonOperator(int newOp) {
        _comparaisonOperator = newOp;
    }

    /**
     * Set the operator from its xml name
     *
     * @param operator operator xml name
     */
    public void setComparaisonOperator(String operator) {
        // Matching is exact and case-sensitive, so "all" or an empty string yields NONE; a null
        // name throws NullPointerException from compareTo.
        if (operator.compareTo("All") == 0) {
            _comparaisonOperator = ALL;
        } else if (operator.compareTo("Any") == 0) {
            _comparaisonOperator = ANY;
        } else {
            _comparaisonOperator = NONE;
        }
    }

    /************************************************************************************
     ****************************** Constructors ****************************************
     ************************************************************************************/

    public OMSubQuery(OMI18n newI18n) {
        super(newI18n);
        // The message is only built when tracing level 8 is enabled for this class, so no string
        // concatenation happens otherwise.
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "OMSubQuery()", null);
        }
    }

    public OMSubQuery(OMI18n newI18n, OMSubQuery o) {
        super(newI18n, o);
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionObject, FilterObject) OMFilterObject() o=" + o, null);
        }
        // Operator codes are plain ints and are copied directly.
        _operator = o._operator;
        _comparaisonOperator = o._comparaisonOperator;
        // new Vector(collection) gives the copy its own lists holding the same element references,
        // so later adds or removes on one node's cache do not change the other's; a null cache
        // stays null and is loaded lazily on the copy.
        _vResult = o._vResult == null ? null : new Vector(o._vResult);
        _vFiltered = o._vFiltered == null ? null : new Vector(o._vFiltered);
    }

    public int getDebugClassID() {
        return DBG_CLASS_ID;
    }

    /************************************************************************************
     ****************************** OM base methods *************************************
     ************************************************************************************/

    public OMFilterNode createByCopy() {
        // Delegates to the copy constructor with this node's own i18n.
        return new OMSubQuery(getI18n(), this);
    }

    public String getDisplayName() {
        // A fixed placeholder, unlike getName, which returns the full toString text.
        return "unknown";
    }

    public void getAllExpressions(Vector listExp) {
        super.getAllExpressions(listExp);
    }

    /************************************************************************************
     **************************** OM persistence methods ********************************
     ************************************************************************************/

    /**
     * called when exporting to XML. write the filter to XML buffer
     */
    public void writeXML(XMLWriter wswWriter) throws IOException {
        //get the dataprovider resource - for Operator Language.
        OMOperators rbOperators = getSession().getOperators();

        // Write the Op
        wswWriter.startElement("SubQuery");
        // The node ID is written so the condition container read back from XML can be matched to
        // this node.
        wswWriter.addAttribute("ID", getIDEx());

        // The upper operator is written by its XML name from the session's operator resource
        // rather than as the raw internal code.
        wswWriter.addAttribute("ConditionOperator", rbOperators.getOperatorXmlName(this._operator));

        // Starts empty so that NONE writes an empty attribute, which
        // setComparaisonOperator(String) maps back to NONE on import.
        String compUp = "";
        if (getComparaisonOperator() == ANY)
            compUp = "Any";
        else if (getComparaisonOperator() == ALL)
            compUp = "All";

        wswWriter.addAttribute("ComparaisonOperator", compUp);


        //write the underlaying condition.
        for (int i = 0; i < this.getChildCountEx(); i++)
            this.getFilterNode(i).writeXML(wswWriter);

        // Closes SubQuery only after all child nodes have been written inside it.
        wswWriter.endElement();
    }


    /**
     * user-friendly string representation of the subquery
     *
     * @return a display string
     */
    public String toString() {

        // The result reads "Subquery (" + filter objects + operator name + Any/All + result
        // objects + condition container + ")".
        StringBuffer strCond = new StringBuffer();

        strCond.append(" Subquery (");

        // Reading the text fills the filter cache as a side effect.
        if (_vFiltered == null) _vFiltered = this.getFilteredObjects();

        if (_vFiltered != null) {
            for (int i = 0; i < _vFiltered.size(); i++) {
                // The first item gets a leading space and the rest a ", " separator; two objects A
                // and B give " A, B".
                strCond.append(i > 0 ? ", " : " ");
                strCond.append((OMQueryObject) _vFiltered.elementAt(i));
            }
        }

        //get the data provider resources - for Operator Language
        OMOperators rbOperators = getSession().getOperators();
        strCond.append(" " + rbOperators.getOperatorXmlName(this._operator) + " ");

        if (getComparaisonOperator() == ANY)
            strCond.append("Any");
        else if (getComparaisonOperator() == ALL)
            strCond.append("All");

        // Fills the result cache as a side effect, as for the filter side above.
        if (_vResult == null) _vResult = this.getResultObjects();

        if (_vResult != null) {
            for (int i = 0; i < _vResult.size(); i++) {
                strCond.append(i > 0 ? ", " : " ");
                strCond.append((OMQueryObject) _vResult.elementAt(i));
            }
        }

        // Appends the container's own toString, so nested conditions show inside the parentheses.
        if (this.getConditionContainer() != null)
            strCond.append(this.getConditionContainer());

        strCond.append(") ");

        return strCond.toString();
    }

    /**
     * Checks the equality of two subQuery.
     */
    public boolean equals(Object iO) {
        // Identity and type are checked first so the cast below cannot fail.
        if (iO == this) return true;
        if (!(iO instanceof OMSubQuery)) return false;
        OMSubQuery o = (OMSubQuery) iO;

        // Beyond the inherited comparison, only the two operator codes are compared; the cached
        // vectors play no part.
        return super.equals(iO)
                && getOperator() == o.getOperator()
                && getComparaisonOperator() == o.getComparaisonOperator();
    }

    /**
     * Checks that the comparison operator fits the condition operator.
     *
     * @exception FilterConditionException
     */
    public void checkValid() throws FilterConditionException {
        // The operator code is read once and tested against the allowed comparison operators.
        int op = getOperator();
        if (op == ANY && getComparaisonOperator() != ANY) {
            throw (RuntimeException) OMExceptionFactory.INVALID_COMPARISONOPERATOR.create(getI18n().getSession().getResources(), null, null).fillInStackTrace();
        }
        // 9 and 10 are the internal codes of IN_LIST and NOT_IN_LIST
        if ((op == 9) || (op == 10)) {
            // For IN_LIST and NOT_IN_LIST only NONE passes; ANY or ALL throws the
            // INVALID_COMPARISONOPERATOR exception built from the session resources.
            if (getComparaisonOperator() == NONE)
                return;
            else {
                throw (RuntimeException) OMExceptionFactory.INVALID_COMPARISONOPERATOR.create(getI18n().getSession().getResources(), null, null).fillInStackTrace();
            }
        }
    }

    /**
     * called when importing from XML. adds a condition container to this container
     */
    public XMLConditionContainer addXmlContainer(String id, String bool) {
        // The new container takes the boolean operator read from XML.
        OMConditionContainer conditionContainer = new OMConditionContainer(getI18n(), bool);
        // The XML id must be a decimal integer, otherwise Integer.parseInt throws
        // NumberFormatException.
        conditionContainer.setIDEx(Integer.parseInt(id));
        // The container is attached as an identified child node and returned, so the XML reader
        // can fill in its conditions.
        addIdentifiedNode(conditionContainer);
        return conditionContainer;
    }

    /**
     * called when importing from XML. sets the podium size for a ranking rule
     * Do nothing here.
     */
    public void setXmlPodiumSize(int pSize) {
    }

    /**
     * called when importing from XML. sets the podium size prompt for a ranking rule
     * Do nothing here.
     */
    public void setXmlPodiumPromptSize(String value, boolean keepLastValDefault, String id, String question) {
    }


    /************************************************************************************
     ****************************** Public API Methods **********************************
     ************************************************************************************/

    /**
     * Gets the number of objects in the filter expression clause of the subQuery
     *
     * @return the count of filter objects
     */
    public int getDimensionCount() {
        // Dimensions are the filter objects, so this returns the same count as
        // getFilterObjectCount.
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(AdvancedCondition) OMSubQuery.getDimensionCount()", null);
        }
        return getFilterObjectCount();
    }
    public DataSourceObject getDimension(int iIndex) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(AdvancedCondition) OMSubQuery.getDimension(index=" + iIndex, null);
        }
        return getFilterObject(iIndex);
    }
    public int getFilterObjectCount() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(AdvancedCondition) OMSubQuery.getFilterObjectCount()", null);
        }
        // The first call loads the cache from the node's filtered objects; later calls reuse it.
        if (_vFiltered == null) _vFiltered = this.getFilteredObjects();
        return _vFiltered.size();
    }
    public DataSourceObject getFilterObject(int iIndex) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(AdvancedCondition) OMSubQuery.getFilterObject(index=" + iIndex, null);
        }
        // When there are no filter objects any index returns null with no range check; with two
        // objects, index 2 throws IndexOutOfBoundsException.
        int count = getFilterObjectCount();
        if (count == 0) return null;
        if (iIndex < 0 || iIndex >= count) {
            throw new IndexOutOfBoundsException();
        }
        OMQueryObject expression = (OMQueryObject) _vFiltered.elementAt(iIndex);
        // The caller gets the data source object wrapped by the query object, not the query object
        // itself.
        return expression == null ? null : expression.getDataSourceObject();
    }
    public void addFilterObject(DataSourceObject iObject) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(AdvancedCondition) OMSubQuery.addFilterObject(dso=" + iObject + ")", null);
        }
        // The feature check runs before the null check, so a data provider that cannot edit
        // queries throws even for a null argument.
        OMDataProvider dp = (OMDataProvider) getDataProvider();
        if (dp != null)
            dp.checkSupported(DataProviderFeature.EDIT_QUERY);
        if (iObject == null) throw new NullPointerException();
        // The object must be an OMDataSourceObject, otherwise the cast throws ClassCastException;
        // it is stored with location 1 (filter).
        addDataSourceObj((OMDataSourceObject) iObject, 1);
    }
    public void removeFilterObject(int iIndex) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(AdvancedCondition) OMSubQuery.removeFilterObject(index=" + iIndex + ")", null);
        }
        // The edit check, cache loading and range check are all done in removeDataSourceObj.
        removeDataSourceObj(iIndex, 1);
    }
    public int getResultObjectCount() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(AdvancedCondition) OMSubQuery.getResultObjectCount()", null);
        }
        if (_vResult == null) _vResult = this.getResultObjects();
        return _vResult.size();
    }
    public DataSourceObject getResultObject(int iIndex) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(AdvancedCondition) OMSubQuery.getResultObject(index=" + iIndex, null);
        }
        // Same rules as getFilterObject: an empty result list returns null for any index.
        if (getResultObjectCount() == 0) return null;
        if (iIndex < 0 || iIndex >= _vResult.size()) {
            throw new IndexOutOfBoundsException();
        }
        OMQueryObject expression = (OMQueryObject) _vResult.elementAt(iIndex);
        return expression == null ? null : expression.getDataSourceObject();
    }
    public void addResultObject(DataSourceObject iObject) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(AdvancedCondition) OMSubQuery.addResultObject(dso=" + iObject + ")", null);
        }
        OMDataProvider dp = (OMDataProvider) getDataProvider();
        if (dp != null)
            dp.checkSupported(DataProviderFeature.EDIT_QUERY);
        if (iObject == null) throw new NullPointerException();
        // Stored with location 2 so it joins the result group.
        addDataSourceObj((OMDataSourceObject) iObject, 2);
    }
    public void removeResultObject(int iIndex) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(AdvancedCondition) OMSubQuery.removeResultObject(index=" + iIndex + ")", null);
        }
        removeDataSourceObj(iIndex, 2);
    }
    public void setConditionOperator(ConditionOperator iCO) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(AdvancedCondition) OMSubQuery.setConditionOperator(operator=" + iCO + ")", null);
        }
        OMDataProvider dp = (OMDataProvider) getDataProvider();
        if (dp != null)
            dp.checkSupported(DataProviderFeature.EDIT_QUERY);
        if (iCO == null) throw new NullPointerException();
        // operator2internal throws for unmapped operators before setOperator runs, so a rejected
        // operator leaves the stored code unchanged.
        setOperator(operator2internal(iCO));
    }
    public ConditionOperator getConditionOperator() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(AdvancedCondition) OMSubQuery.getConditionOperator()", null);
        }
        // Works because accepted internal codes equal ConditionOperator values.
        return ConditionOperator.fromInt(getOperator());
    }
    public void setComparisonOperator(ComparisonOperator iCO) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(AdvancedCondition) OMSubQuery.setComparaisonOperator(operator=" + iCO + ")", null);
        }
        OMDataProvider dp = (OMDataProvider) getDataProvider();
        if (dp != null)
            dp.checkSupported(DataProviderFeature.EDIT_QUERY);
        // A null argument is silently ignored here, whereas setConditionOperator throws
        // NullPointerException for null.
        if (iCO != null)
            setComparaisonOperator(iCO.value());
    }
    public ComparisonOperator getComparisonOperator() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(AdvancedCondition) OMSubQuery.getComparaisonOperator()", null);
        }
        // Reads back the int stored by setComparisonOperator through fromInt.
        return ComparisonOperator.fromInt(getComparaisonOperator());
    }
    public String getName() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(AdvancedCondition) OMSubQuery.getName()", null);
        }
        // Returns the toString text, so it needs a session for operator names and fills both
        // caches.
        return toString();
    }

    /**
     * Adds a new dataSourceObject to the subquery.
     *
     * @param iDSO       the dso to add.
     * @param iLocation  1 for a filter object, 2 for a result object.
     */
    private void addDataSourceObj(OMDataSourceObject iDSO, int iLocation) {
        // The type tag (1 or 2) decides which group the new child belongs to.
        OMQueryObject aQuObj = new OMQueryObject(getI18n(), iDSO);
        aQuObj.setObjectType(iLocation);
        // The child is added to the node before the cache is touched, so loading a null cache
        // already picks it up.
        add(aQuObj);
        if (iLocation == 2) {
            // If the cache was null, it is loaded now and already contains the new child, so
            // appending it as well would list it twice; an existing cache only needs the append.
            if (_vResult == null)
                _vResult = this.getResultObjects();
            else
                _vResult.add(aQuObj);
        } else if (iLocation == 1) {
            if (_vFiltered == null)
                _vFiltered = this.getFilteredObjects();
            else
                _vFiltered.add(aQuObj);
        }
        return;
    }

    /**
     * Removes a dataSourceObject from the subquery.
     *
     * @param iDsoIndex the index of the dso to remove.
     * @param iLocation 1 for a filter object, 2 for a result object.
     */
    private void removeDataSourceObj(int iDsoIndex, int iLocation) {
        // The edit check runs before any index is tested, so a read-only data provider rejects
        // even a bad index.
        OMDataProvider dp = (OMDataProvider) getDataProvider();
        if (dp != null) dp.checkSupported(DataProviderFeature.EDIT_QUERY);

        Vector vec = null;
        if (iLocation == 1) {
            if (_vFiltered == null) _vFiltered = this.getFilteredObjects();
            vec = _vFiltered;
        } else if (iLocation == 2) {
            if (_vResult == null) _vResult = this.getResultObjects();
            vec = _vResult;
        } else return;

        // Removing from an empty list is a silent no-op; a never-loaded cache is loaded first.
        if (vec == null || vec.size() == 0) return;
        // Bounds are checked against the cache, which mirrors the children of that group only.
        if (iDsoIndex < 0 || iDsoIndex >= vec.size()) {
            throw new IndexOutOfBoundsException();
        }
        // The object is removed from both the cache and the node; dropping either step would leave
        // the cache and the children out of step.
        OMQueryObject queryObject = (OMQueryObject) vec.elementAt(iDsoIndex);

        // remove selected object from vector
        vec.remove(queryObject);
        // remove selected object from the node
        removeEx(queryObject);
    }
}
