package com.torvevia.wp.om;

import com.torvevia.rebean.wi.DataSourceObject;
import com.torvevia.rebean.wi.FormulaExpression;
import com.torvevia.rebean.wi.ObjectQualification;
import com.torvevia.rebean.wi.ReportExpression;
import com.torvevia.rebean.wi.VariableExpression;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * OMDataSourceVariable class implements the VariableExpression interface.
 * It provides all responses to user'questions about this interface.
 * @see     VariableExpression
 */
public class OMDataSourceVariable extends OMDataSourceObject
        implements Serializable, VariableExpression, DBGTraceable {
    /**
     * Build an OMDataSourceVariable object
     * @param i18n translation handler
     * @param unvObject UniverseObject ref
     * @param qualif qualification code ("0", "1" or other)
     * @param value formula expression
     * @param assDimKey associated dimension key
     * @param changed has been changed flag
     * @param index data source index
     */
    public OMDataSourceVariable(OMI18n i18n, OMUniverseObject unvObject, String qualif, String value, String assDimKey, boolean changed, int index) {
        super(i18n, unvObject, changed, index);
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this,
                        "(VariableExpression) OMDataSourceVariable() i18n=" + i18n + " unvObject=" + unvObject + " qualif=" + qualif + " value=" + value, null);
        }
        // Code "0" maps to qualification 4, "1" to 2, and every other string, including an empty
        // one, to 3. A null qualif throws NullPointerException here, after the superclass is
        // already built.
        if (qualif.compareTo("0") == 0) {
            this._qualif = 4;
        } else if (qualif.compareTo("1") == 0) {
            this._qualif = 2;
        } else {
            this._qualif = 3;
        }
        // The formula stays as raw text until getExpression() first parses it.
        this.m_sTokenizedFormula = value;
        this._assDimKey = assDimKey;
    }
    /**
     * Copy this object
     * @param copy data source variable
     * @param clone if false, clone aggregates else reset aggregates
     */
    protected OMDataSourceVariable(OMDataSourceVariable copy, boolean clone) {
        super(copy, clone);
        this._qualif = copy._qualif;
        this.m_sTokenizedFormula = copy.m_sTokenizedFormula;
        this._assDimKey = copy._assDimKey;
    }
    /**
     * Get the formula as an expression
     * @return the formula as an expression
     */
    protected OMReportExpression getExpression() {
        // The parse result is cached, so a later change to m_sTokenizedFormula is only seen if
        // _expression is also replaced, as setValue and updateWithFormula do.
        if (_expression != null) {
            return _expression;
        }
        OMReportExpression exp = getSession().getFunctionDict().parseFormula(m_sTokenizedFormula, getContainer(), null);
        // A formula that does not parse is logged and replaced by an empty OMDataTemplate, so this
        // method never returns null and callers such as getFormulaEx need no null check.
        if (exp == null) {
            DBGMain.log(1, this, "getExpression: Parse fail for formula: " + m_sTokenizedFormula, null);
            // if the parse failed we replace the expression with an empty formula
            exp = new OMDataTemplate(getI18n());
        }
        _expression = exp;
        return _expression;
    }
    /**
     * Get the formula token list (formula tokenizer)
     * @return a Vector of OMFormulaToken
     */
    public Vector getTokens() {
        // Tokens are rebuilt from the stored text on every call and are not cached like the parsed
        // expression.
        return getSession().getFunctionDict().formulaTokenizer(m_sTokenizedFormula);
    }
    /**
     * To use by debugger to identify the class id
     * @return the class id (as an integer)
     */
    public int getDebugClassID() {
        return DBG_CLASS_ID;
    }
    /**
     * Return the expression that describes this variable
     * @return the expression that describes this variable
     */
    public OMReportExpression getFormulaEx() {
        // check if the expression is parsed if not we must parse it now
        return getExpression().getFormulaEx();
    }
    /**
     * Get the type of this object as stored in XML
     * @return the kind of object
     */
    public int getTypeEx() {
        return _qualif;
    }
    /**
     * Is this variable stripped?
     * @return true if stripped
     */
    public boolean isStripped() {
        boolean stripped = false;
        try {
            //if a dimension or measure has a list of childs
            if ((getAllChilds() != null) && (getAllChilds().size() != 0)) {
                //for all child we check if one is stripped
                for (int i = 0; i < getAllChilds().size(); i++) {
                    OMDataSourceElement element = (OMDataSourceElement) getChild(i);
                    if (element instanceof OMDataSourceObject) {
                        OMDataSourceObject mObject = (OMDataSourceObject) getDocDict().getObjectByID(element.getID());
                        if (mObject == null) {
                            // Can happen with objects structure
                            return false;
                        }
                        if (mObject.isStripped()) {
                            stripped = true;
                            break;
                        }
                    }
                }
            } else { //if not we must parsethe formula and check each obejct
                // Without children, the formula is parsed afresh each time rather than taken from
                // the cached _expression, so this check follows the current text even when the
                // cache is stale.
                OMFunctionsDictionnary mAllFunctions = getSession().getFunctionDict();
                OMReportExpression pasedRepExp = null;
                Object pasedExp = null;
                pasedRepExp = mAllFunctions.parseFormula(m_sTokenizedFormula, getContainer(), null);
                if (pasedRepExp instanceof OMGenericFormula) {
                    for (int i = 0; i < ((OMGenericFormula) pasedRepExp).getTokens().size(); i++) {
                        pasedExp = ((OMGenericFormula) pasedRepExp).getTokens().get(i);
                        if (pasedExp instanceof OMFormulaToken) {
                            if (((OMFormulaToken) pasedExp).getExpr() instanceof OMDataSourceObject) {
                                OMDataSourceObject ds = (OMDataSourceObject) ((OMFormulaToken) pasedExp).getExpr();
                                if (ds != null) {
                                    OMDataSourceObject mObject = null;
                                    // A failed lookup leaves mObject null and that token is
                                    // skipped.
                                    try {
                                        mObject = (OMDataSourceObject) getDocDict().getObjectByID(ds.getID());
                                    } catch (Exception e) {
                                    }
                                    if (mObject != null) {
                                        if (mObject.isStripped()) {
                                            stripped = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                    }
                } else if (pasedRepExp instanceof OMValueExpression) {
                    // A single value expression takes its stripped state straight from its data
                    // source object.
                    stripped = ((OMValueExpression) pasedRepExp).getDataSourceObjectEx().isStripped();
                } else if (pasedRepExp instanceof OMConstantFormula) {
                    stripped = false;
                } else if (pasedRepExp instanceof OMBasicExpression) {
                    OMDataSourceObject mObject = null;
                    // Unlike the token loop, a failed lookup here leaves mObject null, and the
                    // call below then throws; the outer catch turns that into false.
                    try {
                        mObject = (OMDataSourceObject) getDocDict().getObjectByID(pasedRepExp.getObject().getID());
                    } catch (Exception e) {
                    }
                    if (mObject.isStripped()) {
                        stripped = true;
                    }
                } else if (pasedRepExp instanceof OMNameOfExpression) {
                    OMDataSourceObject mObject = null;
                    try {
                        mObject = (OMDataSourceObject) getDocDict().getObjectByID(pasedRepExp.getObject().getID());
                    } catch (Exception e) {
                    }
                    if (mObject.isStripped()) {
                        stripped = true;
                    }
                }
            }
        } catch (Exception e) {
            stripped = false;
        }
        return stripped;
    }
    /**
     * Create a new OMDataSourceElement object from 'this'
     * @param clone if false, clone aggregates else reset aggregates
     * @return the object created, or 'this' in case of error
     */
    public OMReportExpression createByCopy(boolean clone) {
        // With clone false the same instance is returned, not a copy.
        return clone ? new OMDataSourceVariable(this, true) : this;
    }
    /**
     * Create a copy of this object and set the container,
     * or return the corresponding object in the hashtable if it exists
     * @param objToCopy objects that must be copied
     * @return a copy of this object, or the corresponding coppied object is it exist
     */
    public OMReportExpression getCopy(Hashtable objToCopy) {
        // A non-null result from the superclass means this object was already copied in this pass,
        // so that copy is reused and the formula is not copied twice.
        OMReportExpression copy = super.getCopy(objToCopy);
        if (copy != null) {
            return copy;
        }
        OMReportExpression rExp = getExpression().getCopy(objToCopy);
        OMDataSourceVariable nL = null;
        if (rExp != null) {
            // The new variable takes the copied expression rExp, and null is returned when the
            // expression cannot be copied.
            nL = new OMDataSourceVariable(this, false);
            nL._expression = rExp;
            return nL;
        }
        return null;
    }
    /**
     * Get the qualification of this variable (Dimension, Measure, Detail)
     * @return the qualification of this variable
     */
    public int getVariableQualification() {
        return this._qualif;
    }
    /**
     * Get the formula that defines this variable
     * @return the formula that defines this variable
     */
    public OMReportExpression getVariableExpression() {
        return getExpression();
    }
    /**
     * Get the dimension key associated to this variable
     * @return the dimension key associated to this variable
     */
    public String getAssociatedDimensionKey() {
        return this._assDimKey;
    }

    // VariableExpression interface implementation

    /**
     * Returns the DataSource parent of the DataSource
     * @return null
     */
    public OMDataSource getDataSourceEx() {
        return null;
    }
    /**
     * Get the formula that defines this variable
     * @return the definition of this variable
     */
    public FormulaExpression getFormula() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this,
                        "(VariableExpression) OMDataSourceVariable.getFormula", null);
        }
        return (FormulaExpression) getVariableExpression();
    }
    /**
     * Get the data source object of this variable
     * @return null
     */
    public DataSourceObject getDataSourceObject() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this,
                        "(VariableExpression) OMDataSourceVariable.getDataSourceObject", null);
        }
        return null;
    }
    /**
     * Get the caption of the associated data source containing this condition
     * @return the caption of the associated data source
     */
    public String getSourceName() {
        return this._object.getSourceCaption();
    }
    /**
     * Defines the name of this variable
     * @param name the variable name, not null
     */
    public void setName(String name) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this,
                        "(VariableExpression) OMDataSourceVariable.setName name=" + name, null);
        }
        if (name.length() == 0) {
            // empty name is not allowed
            throw new IllegalArgumentException();
        }
        OMDocDict dic = getDocDict();
        // The rename goes through the document dictionary with the current formula, dimension key
        // and qualification. On success the stored entry is looked up by its new name, and its
        // universe object is adopted so this instance matches the dictionary.
        if (dic.updateVariable(getObjectKey(), name, getFormulaEx().getName(), getAssociatedDimensionKey(), dic.objectQualification2XML(getQualification()))) {
            OMDataSourceVariable var = (OMDataSourceVariable) dic.getVariablesEx().getChildByObjectName(name);
            // The dictionary accepted the update, so a missing entry means the dictionary and this
            // object disagree.
            if (var == null) {
                throw new IllegalStateException();
            }
            this.setUniverseObject(var.getUniverseObject());
        }
    }
    /**
     * Apply a new ObjectQualification to this variable
     * @param qualif dimension, detail, measure
     */
    public void setQualification(ObjectQualification qualif) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this,
                        "(VariableExpression) OMDataSourceVariable.setQualification qualif=" + qualif, null);
        }
        if (qualif == null) {
            // Null is not allowed
            throw new NullPointerException();
        }
        // Only dimension, detail and measure may be set; any other qualification is rejected
        // before the dictionary is touched.
        if ((qualif != ObjectQualification.DIMENSION) && (qualif != ObjectQualification.DETAIL) && (qualif != ObjectQualification.MEASURE)) {
            throw new IllegalArgumentException(); //  illegal parameter error
        }
        OMDocDict dic = getDocDict();
        if (dic.updateVariable(getObjectKey(), getName(), getFormulaEx().getName(), getAssociatedDimensionKey(), dic.objectQualification2XML(qualif))) {
            OMDataSourceVariable var = (OMDataSourceVariable) dic.getVariablesEx().getChildByObjectName(getName());
            if (var == null) {
                throw new IllegalStateException();
            }
            this.setUniverseObject(var.getUniverseObject());
            // The new code is read back from the dictionary entry rather than worked out from
            // qualif, so both always hold the same value.
            this._qualif = var._qualif;
        }
    }
    /**
     * Defines the formula that is used to calculate the value of this variable
     * @param value the formula used to calculate the value of this variable, not null
     */
    public void setValue(String value) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this,
                        "(VariableExpression) OMDataSourceVariable.setValue value=" + value, null);
        }
        if (value.length() == 0) {
            // empty formula is not allowed
            throw new IllegalArgumentException();
        }
        OMDocDict dic = getDocDict();
        if (dic.updateVariable(getObjectKey(), getName(), value, getAssociatedDimensionKey(), dic.objectQualification2XML(getQualification()))) {
            OMDataSourceVariable var = (OMDataSourceVariable) dic.getVariablesEx().getChildByObjectName(getName());
            if (var == null) {
                throw new IllegalStateException();
            }
            this.setUniverseObject(var.getUniverseObject());
            // The parsed expression and the formula text are both taken from the updated entry,
            // which keeps the cache in getExpression in step with the new text.
            this._expression = var._expression;
            this.m_sTokenizedFormula = var.m_sTokenizedFormula;
        }
    }
    /**
     * update this variable when changing the associated data source
     */
    void updateAfterChangeDataSource() {
        updateWithFormula(getUnmaskedName());
    }
    /**
     * Returns the formula with protected object names.
     * This conversion is needed for local SQL parsing
     * @return the formula with protected objects names
     */
    private String getUnmaskedName() {
        String saveUnmaskedName;
        // The expression is parsed if needed; only an OMFormulaExpression can mask object names.
        OMReportExpression exp = getExpression();
        if ((exp instanceof OMFormulaExpression) && ((OMFormulaExpression) exp).isMaskingObjectName()) {
            // we must remove this expressions
            OMFormulaExpression expr = (OMFormulaExpression) exp;
            // The unmasked name is wrapped as a quoted formula string starting with '=' and then
            // escaped; for unmasked name X this gives '=' followed by the escaped form of "=X" in
            // quotes.
            saveUnmaskedName =
                    '=' + OMConstantFormula.escapeQuotes(("\"=" + expr.getNonMaskedName() + '\"'));
        } else {
            saveUnmaskedName = getFormulaEx().getName();
        }
        return saveUnmaskedName;
    }

    /**
     * Update this variable with the given formula
     * @param newFormula the formula of this variable
     */
    void updateWithFormula(String newFormula) {
        OMDocDict dic = getDocDict();
        // A false result from updateVariable leaves this object unchanged and raises no error.
        if (dic.updateVariable(getObjectKey(), getName(), newFormula, getAssociatedDimensionKey(), dic.objectQualification2XML(getQualification()))) {
            OMDataSourceVariable var = (OMDataSourceVariable) dic.getVariablesEx().getChildByObjectName(getName());
            if (var == null) {
                throw new IllegalStateException();
            }
            this.setUniverseObject(var.getUniverseObject());
            this._expression = var._expression;
            this.m_sTokenizedFormula = var.m_sTokenizedFormula;
        }
    }
    /**
     * update this variable
     */
    void update() {
        updateWithFormula(getUnmaskedName());
    }
    /**
     * Association of a dimension with this detail object
     * @param dimension the associated dimension (when this detail is associated
     * to a dimension in the universe), or null if no association
     */
    public void setAssociatedDimension(ReportExpression dimension) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this,
                        "(VariableExpression) OMDataSourceVariable.setAssociatedDimension dimension=" + dimension, null);
        }
        String dimKey = null;
        OMDocDict dic = getDocDict();
        // The qualification check comes before any argument check, so a non-detail variable fails
        // even when dimension is null.
        if (this.getQualification() != ObjectQualification.DETAIL) {
            // only details has an associated dimension
            throw new IllegalArgumentException();
        }
        // A null dimension removes the link, stored as an empty key rather than null;
        // getAssociatedDimension treats both the same way.
        if (dimension == null) {
            dimKey = "";
        } else {
            // The dimension must be a real data source dimension, not a formula, and must be found
            // under its ID in this document's dictionary with dimension qualification.
            if ((dimension instanceof OMFormulaExpression) || (dimension.getQualification() != ObjectQualification.DIMENSION)) {
                throw new IllegalArgumentException();
            } // error: illegal parameter
            dimKey = dimension.getID();
            if ((dimKey == null) || (dimKey.length() == 0)) {
                throw new IllegalArgumentException();
            } // error: illegal parameter
            ReportExpression dim = dic.getObjectByID(dimKey);
            if (dim == null) {
                throw new IllegalArgumentException();
            } // error: illegal parameter
            if (dim.getQualification() != ObjectQualification.DIMENSION) {
                throw new IllegalArgumentException();
            }
        }
        if (dic.updateVariable(getObjectKey(), getName(), getFormulaEx().getName(), dimKey, dic.objectQualification2XML(getQualification()))) {
            OMDataSourceVariable var = (OMDataSourceVariable) dic.getVariablesEx().getChildByObjectName(getName());
            if (var == null) {
                throw new IllegalStateException();
            }
            // Only the key is read back from the dictionary; the universe object and expression
            // are not refreshed here.
            this._assDimKey = var.getAssociatedDimensionKey();
        }
    }
    /**
     * Return the dimension associated with this detail object
     * @return the associated dimension, null if no association
     */
    public ReportExpression getAssociatedDimension() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this,
                        "(VariableExpression) OMDataSourceVariable.getAssociatedDimension", null);
        }
        ReportExpression aDimension = null;
        String dimKey = getAssociatedDimensionKey();
        // A null or empty key both mean no association; a key with no dictionary entry also gives
        // null.
        if (dimKey != null && dimKey.length() > 0) {
            OMDocDict dic = getDocDict();
            aDimension = dic.getObjectByID(dimKey);
        }
        return aDimension;
    }
    /**
     * Compare two objects
     * @param o object to compare with
     * @return returns true if o is equal to this
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } // if both are the same they are equal
        if (!(o instanceof OMDataSourceVariable)) {
            return false;
        }
        OMDataSourceVariable var = (OMDataSourceVariable) o;
        // Formula expressions are compared through CPIUtils.equals, which may parse either side;
        // the associated dimension key is not part of equality.
        return ((super.equals(o)) &&
                (CPIUtils.equals(getExpression(), var.getExpression())) &&
                (this._qualif == var._qualif));
    }
    /**
     * Replace an object by another one in this report expression (if needed).
     * @param oldObject the object being delected
     * @param newObject the object being inserted (can be null)
     * @param processed list of already updated objects
     * @return false if there is no replacement
     */
    public boolean replaceObject(OMDataSourceObject oldObject, OMDataSourceObject newObject, Vector processed) {
        boolean changed = false;
        // Only an already parsed expression is updated. When it changes, the formula text is
        // rebuilt from it so the text and the cache stay in agreement.
        if ((_expression != null) && (_expression.replaceObject(oldObject, newObject, processed))) {
            changed = true;
            m_sTokenizedFormula = _expression.getXmlFormula();
        }
        // The associated dimension is always checked, even after a formula replacement, because ||
        // is placed after that call.
        return replaceAssociatedDimension(oldObject, newObject, processed) || changed;
    }
    /**
     * Replace one associated dimension object by another.
     * @param oldObject the object being deleted
     * @param newObject the object being inserted (can be null)
     * @param processed list of already updated objects
     * @return true if the associated dimension was replaced or removed
     */
    boolean replaceAssociatedDimension(OMDataSourceObject oldObject, OMDataSourceObject newObject, Vector processed) {
        boolean replaced = false;
        //  associated ds object exist only in detail
        //  if it is not a detail no need to go further
        if ((_assDimKey != null) && (_assDimKey.equals(oldObject.getID()))) {
            // An ID plus unique name already in processed means this replacement was handled
            // before, so the key is left alone to avoid applying it twice.
            if ((processed != null) && (processed.contains(oldObject.getID() + oldObject.getUniqName()))) {
                return replaced;
            }
            // A null newObject clears the association to null rather than to the empty string used
            // by setAssociatedDimension.
            _assDimKey = (newObject != null) ? newObject.getID() : null;
            // if associated dimension </> null report is changed
            replaced = true;
        }
        return replaced;
    }
    private int _qualif; // qualification code
    private OMReportExpression _expression = null; // resolved formula
    private String m_sTokenizedFormula; // string corresponding to the formula of the variable
    private String _assDimKey; // associated dimension key in details
    // Built-in trace management
    static Class variableClass;
    /**
     * The class object is cached in a static field and then used to get one debug class ID for
     * every instance.
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(variableClass == null ? (variableClass = loadClass("com.torvevia.wp.om.OMDataSourceVariable")) : variableClass);

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            // A missing class is turned into NoClassDefFoundError that keeps the original cause,
            // so it fails class initialization.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

}
