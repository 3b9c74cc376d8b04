package com.torvevia.wp.om.filter;

import com.torvevia.rebean.wi.ConditionCorrelationValue;
import com.torvevia.rebean.wi.ConditionObjectValue;
import com.torvevia.rebean.wi.Correlation;
import com.torvevia.rebean.wi.DPExpression;
import com.torvevia.rebean.wi.DataSourceObject;
import com.torvevia.rebean.wi.DataSourceObjectUsage;
import com.torvevia.rebean.wi.Lov;
import com.torvevia.rebean.wi.ObjectQualification;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMDataProvider;
import com.torvevia.wp.om.OMDataSource;
import com.torvevia.wp.om.OMDataSourceObject;
import com.torvevia.wp.om.OMFilterNode;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * The OMQueryObject class implements an object contained in the filter for
 * representing the object.
 * <h3>
 * class hierarchy </h3>
 * com.torvevia.wp.om.OMFilterNode
 * ''com.torvevia.wp.om.filter.OMQueryObject
 * ''com.torvevia.rebean.wi.ConditionObjectValue
 * ''com.torvevia.rebean.wi.ConditionCorrelationValue
 */
public class OMQueryObject extends OMFilterNode
        implements DBGTraceable, ConditionObjectValue,
        ConditionCorrelationValue {

    // ---------------------------------------------------------------
    // Public methods
    // ---------------------------------------------------------------

    /**
     * Get the query object key
     */
    public String getQueryObjId() {
        return this._qoqObjId;
    }

    /**
     * Get the dpexpr
     */
    public DPExpression getDPExpression() {
        return (DPExpression) this._expr;
    }

    /**
     * Get the Correlation (int value)
     */
    public int returnCorrelation() {
        return this._correlation;
    }

    /**
     * Get the Correlation (class Correlation)
     */
    public Correlation getCorrelation() {
        return Correlation.fromInt(this._correlation);
    }

    // ---------------------------------------------------------------
    // Variables
    // ---------------------------------------------------------------

    /**
     * The expression corresponding to this
     */
    protected OMReportExpression _expr;

    /**
     * The object type in the context of a dataProvider
     */
    private int _type = UNDEFINED;

    /**
     * undefined (default value)
     */
    public static final int UNDEFINED = 0;

    /**
     * FILTERED fx query object
     */
    public static final int FILTERED_OBJECT = 1;

    /**
     * RESULT fx query object
     */
    public static final int RESULT_OBJECT = 2;

    /**
     * BASEDON FX query object
     */
    public static final int BASEDON_OBJECT = 3;

    /**
     * FOREACH fx query object
     */
    public static final int FOREACH_OBJECT = 4;

    /**
     * GROUPBY fx query object
     */
    public static final int GROUPBY_OBJECT = 5;

    /**
     * CORRELATEDBY fx query object
     */
    public static final int CORRELATEDBY_OBJECT = 6;

    /**
     * DPINPUT fx query object
     */
    public static final int DPOBJECT = 7;

    /**
     * Correlation
     */
    private int _correlation;

    /**
     * Data Source
     */
    private OMDataSource _ds = null;

    /**
     * Cached class object of this class
     */
    static Class queryObjectClass;

    /**
     * Debugging class id
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID((queryObjectClass == null) ? (queryObjectClass =
            classForName("com.torvevia.wp.om.filter.OMQueryObject")) : queryObjectClass);

    /**
     * The queryObject key
     */
    private String _qoqObjId = null;

    // ---------------------------------------------------------------
    // Public constructors
    // ---------------------------------------------------------------

    /**
     * Normal and Advanced q.f.s.
     */
    public OMQueryObject(OMI18n i18n, OMReportExpression expr, int type, int correlation, String qoqobjectid) {
        super(i18n);
        // Level 8 tracing is checked first so the log string is only built when tracing is on.
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "OMQueryObject() expr=" + expr, null);
        }
        this._expr = expr;
        this._qoqObjId = qoqobjectid;
        if (this._expr != null) {
            setName(this._expr.getName());
        }
        this._type = type;
        this._correlation = correlation;
    }

    /**
     * This constructor creates an OMQueryObject from an OMReportExpr
     */
    public OMQueryObject(OMI18n i18n, OMReportExpression expr) {
        super(i18n);
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "OMQueryObject() expr=" + expr, null);
        }
        this._expr = expr;
        if (this._expr != null) {
            setName(this._expr.getName());
        }
    }

    /**
     * This constructor creates an OMQueryObject from another OMQueryObject
     */
    public OMQueryObject(OMQueryObject fxo) {
        super(fxo, fxo.getI18n());
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "OMQueryObject() o=" + fxo, null);
        }
        // The copy shares the source's expression, type, correlation and key but not its data
        // source.
        this._expr = fxo.getExprEx();
        this._type = fxo.getObjectType();
        this._correlation = fxo._correlation;
        this._qoqObjId = fxo._qoqObjId;
        if (this._expr != null) {
            setName(this._expr.getName());
        }
    }

    // ---------------------------------------------------------------
    // Public methods
    // ---------------------------------------------------------------

    /**
     * @see DBGTraceable#getDebugClassID
     */
    public int getDebugClassID() {
        return DBG_CLASS_ID;
    }

    /**
     * Clone this
     */
    @Override
    public OMFilterNode createByCopy() {
        return new OMQueryObject(this);
    }

    /**
     * Get expression
     */
    public OMReportExpression getExprEx() {
        return this._expr;
    }

    /**
     * Set expression
     */
    public void setExprEx(OMReportExpression expr) {
        this._expr = expr;
    }

    /**
     * Get display name
     */
    public String getDisplayName() {
        // Falls back to "unknown" when there is no expression; otherwise the unique name, or the
        // plain name when that is empty, with a trailing space.
        String ret = "unknown";
        if (_expr != null) {
            String un = _expr.getUniqName();
            if (un.length() > 0) {
                ret = un + " ";
            } else {
                ret = _expr.getName() + " ";
            }
        }
        return ret;
    }

    /**
     * Get fx query object type
     */
    public int getObjectType() {
        return this._type;
    }

    public void setObjectType(int type) {
        this._type = type;
    }

    /**
     * Write xml
     */
    public void writeXML(XMLWriter writer) throws IOException {
        String tagName = "QueryObject";

        // Types not listed, including UNDEFINED, are written under the generic "QueryObject" tag.
        switch (_type) {
        case FILTERED_OBJECT:
            tagName = "FilteredObject";
            break;
        case RESULT_OBJECT:
            tagName = "ResultObject";
            break;
        case BASEDON_OBJECT:
            tagName = "BasedOnObject";
            break;
        case FOREACH_OBJECT:
            tagName = "ForEachObject";
            break;
        case GROUPBY_OBJECT:
            tagName = "GroupByObject";
            break;
        case CORRELATEDBY_OBJECT:
            tagName = "CorrelatedByObject";
            break;
        case DPOBJECT:
            tagName = "DPInput";
            break;
        default:
            break;
        }
        writer.startElement(tagName);
        if (_type == DPOBJECT) {
            String qualStr = "none";
            // DP input objects carry the object key as "Variable" instead of a "Key" attribute.
            writer.addAttribute("Variable", _expr.getObjectKey());
            // Correlation 0, 1 and 2 map to "none", "all" and "any"; any other value is written as
            // "none".
            switch (_correlation) {
            case 0:
                qualStr = "none";
                break;
            case 1:
                qualStr = "all";
                break;
            case 2:
                qualStr = "any";
                break;
            default:
                qualStr = "none";
                break;
            }
            writer.addAttribute("Qualification", qualStr);
        }
        if (_type != DPOBJECT) {
            // For DP input, don't write Key attribute
            // instead, write variable name, will just
            // be $key which is unique enough
            writer.addAttribute("Key", _expr.getObjectKey());

            writer.startElement("Name");
            writer.write(_expr.getName());
            writer.endElement();
        }

        writer.endElement();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this._expr);
        return sb.toString();
    }

    //
    // Java Object methods
    //

    /**
     * Equality check
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof OMQueryObject)) {
            return false;
        }
        OMQueryObject x = (OMQueryObject) obj;
        // Equality also needs the same expression and object type; the correlation and query
        // object key are not compared.
        return (super.equals(obj) && CPIUtils.equals(this._expr, x._expr) && (getObjectType() == x.getObjectType()));
    }

    // ---------------------------------------------------------------
    // ConditionObjectValue interface implementation
    // ---------------------------------------------------------------

    /**
     * Get objects's underlying rebean datasource object
     */
    public DataSourceObject getDataSourceObject() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionObjectValue) OMFilterCondition.getDataSourceObject", null);
        }
        return this._expr.getDataSourceObject();
    }

    /**
     * Get list of values
     */
    public Lov getLOV() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionObjectValue) OMFilterCondition.getLov", null);
        }

        DataSourceObject dsObj = getDataSourceObject();
        OMDataProvider dp = (OMDataProvider) getDataProvider();
        // Returns null when the data source object is not an OMDataSourceObject, including when it
        // is null.
        return ((dsObj instanceof OMDataSourceObject) ? ((OMDataSourceObject) dsObj).getLov(dp) : null);
    }

    /**
     * Is the associated object a precondition?
     */
    public boolean isPreCondition() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionObjectValue) OMQueryObject.isPreCondition", null);
        }
        boolean isPreCondition = false;
        DataSourceObject dsobj = getDataSourceObject();
        // With no data source object the result is false.
        if (dsobj != null) {
            isPreCondition = (dsobj.getQualification() == ObjectQualification.PRE_CONDITION);
        }
        return isPreCondition;
    }

    /**
     * add reference datasourceobject to the list. internal classes are not
     * included
     */
    public void getObjectDependecy(Vector objList) {
        OMDataSourceObject obj = _expr.getDataSourceObjectEx();
        if (getObjectType() == DPOBJECT) {
            String initialID = obj.getDataSource().getID();
            // The new ID keeps the first three characters of the data source ID, adds a dot, then
            // appends the object ID from its fifth character on; e.g. source "DP1xyz" and object
            // "DP9.Obj" give "DP1.Obj". Both IDs must be long enough or substring throws.
            String makeUp = initialID.substring(0, 3);
            makeUp = makeUp.concat(".");
            String lastcomp = obj.getID().substring(4);
            String newID = makeUp.concat(lastcomp);
            // The cast result is used without a null check, so the rebuilt ID must name an object
            // in the data source.
            obj = (OMDataSourceObject) obj.getDataSourceEx().findObjectByID(newID);
            // DP - includes referenced objects are replaced with result
            // objects , so a copy of this must be kept
            obj.setOldDataSource(obj.getDataSourceEx());
            // The data source is remembered here so updateDataSourceObjects can restore it as the
            // old data source later.
            this._ds = obj.getDataSourceEx();
        } else {
            // Only non-DP objects are added, and each at most once.
            if (objList.contains(obj) == false) {
                objList.add(obj);
            }
        }
    }

    /**
     * update datasourceobjects in this FXQueryObject based on the mapping a
     * return flag is provide to allow Filter Expressions affect by the this
     * object
     * 
     * @param srcDSO
     *            objects to replace
     * @param replacementDSO
     *            replacement objects
     * @return true if a match is found and the expression is updated
     */
    public boolean updateDataSourceObjects(Vector srcDSO, Vector replacementDSO) {
        /**
         * <pre>
         * a match is FOUND the following instances must be replace with a result object
         * 
         * FILTERED  Filtered
         * RESULT    Result
         * GROUPBY   Group By
         * DP INPUT  ForEachIndex
         * 
         *  Class of Object Type not Matter
         *  A --> B
         *  
         *      A is from old ds
         *      B is replacement 
         *  
         *  the following returns will be SUCCESS
         *  
         *    Matched = Mach= Replacement
         *  
         *    Matched = Mach= NO Replacement , but not a filetered / Result / FDP
         *   
         *  NO Match
         *  
         *    1. DP Input need to check object Keys
         *    2 HashTable is the logical choice
         *  
         * </pre>
         */

        OMDataSourceObject obj = this._expr.getDataSourceObjectEx();
        // The index is -1 when the object is not among the sources to replace.
        int index = srcDSO.indexOf(obj);

        if (getObjectType() == DPOBJECT) {
            // The same ID rebuild as in getObjectDependecy; both must stay in step so lookups find
            // the same object.
            String initialID = obj.getDataSource().getID();
            String makeUp = initialID.substring(0, 3);
            makeUp = makeUp.concat(".");
            String lastcomp = obj.getID().substring(4);
            String newID = makeUp.concat(lastcomp);

            // The backup is taken only when none exists yet, so an earlier saved data source is
            // never overwritten.
            if (obj.getOldDataSource() == null) {
                /*
                 * We may have changed the datasourceobject in the A/U/I process
                 * We will delay a backup of the data provider to here
                 */
                obj.setOldDataSource(this._ds);
            }
            OMDataSourceObject a = (OMDataSourceObject) obj.getOldDataSource().findObjectByID(newID);

            if (index == -1) {
                /**
                 * It may be the case that we have replace newID with an
                 * existing datasourceobject and hence objets list need update
                 */
                if ((a != null)) {
                    // Falls back to the object found by the rebuilt ID when the current object
                    // itself is not in the list.
                    index = srcDSO.indexOf(a);
                }
            }

            if (index == -1) {
                // No match are found in the List , check for DP Object

                if (a != null && a.getDataSourceEx() == this._ds) {
                    // For Pass 1 , We can rely on pointer equality
                    // The problem arose from our two stage process
                    // When we replace objects during validation , we have to provide a mechanism for looking the the correct datasourceobject
                    OMDataSourceObject bb = obj;
                    boolean match = true;
                    // A result or filtered object keeps its current data source object only if
                    // that object allows that usage; other types always match.
                    if (getObjectType() == RESULT_OBJECT && !bb.canUseAs(DataSourceObjectUsage.RESULT)) {
                        match = false;
                    } else if (getObjectType() == FILTERED_OBJECT && !bb.canUseAs(DataSourceObjectUsage.FILTER)) {
                        match = false;
                    }
                    if (match) {
                        setExprEx(bb); // match found but no replacement
                                       // availabe
                        return true;
                    }
                }
                // no replacement from MatchUP list
                return false; // leave it for pass2
            }
        }
        // shall remain here
        if (index != -1) {
            // srcDSO and replacementDSO are read by the same index, so replacementDSO must be at
            // least as long as srcDSO.
            if (replacementDSO.get(index) != null) {
                OMDataSourceObject rdso = (OMDataSourceObject) replacementDSO.get(index);
                // We have a replacement object
                // Check if this datesourceobject that it can be applied here

                boolean match = true;
                // The replacement is applied only if it allows the usage this object's type needs;
                // otherwise the method falls through and returns false.
                if (getObjectType() == RESULT_OBJECT && !rdso.canUseAs(DataSourceObjectUsage.RESULT)) {
                    match = false;
                } else if (getObjectType() == FILTERED_OBJECT && !rdso.canUseAs(DataSourceObjectUsage.FILTER)) {
                    match = false;
                }
                if (match) {
                    setExprEx(rdso); // match found and update with
                                     // replacemnet
                    return true;
                }

            } else {
                // no replacement from MatchUP list
                return false; // leave it for pass2
            }
        }
        return false;
    }

    // ---------------------------------------------------------------
    // Internal methods
    // ---------------------------------------------------------------

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException x) {
            // A missing class is rethrown as an error, with the original exception kept as its
            // cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
        }
    }
}
