/*
 * Adapts an OMFilterSimple to the FilterCondition interface, translating operator values and
 * storing each operand value as a child of one of two operand nodes held by the simple filter.
 * Each create method first requires the EDIT_QUERY feature from the filter's data provider. Most
 * then compare the operand count with the operator's maximum, build a value, prompt or object
 * node, and place it through setValueInOperand. getOperandCount rebuilds the _operands list that
 * getOperand reads, so callers must count before indexing. Prompts are registered with and removed
 * from OMConditionContainer alongside their nodes, and createFilterConditionQuery also links the
 * filter's data provider to another provider of the same document.
 */
package com.torvevia.wp.om.filter;

import com.torvevia.rebean.wi.ConditionCorrelationValue;
import com.torvevia.rebean.wi.ConditionObjectValue;
import com.torvevia.rebean.wi.ConditionPrompt;
import com.torvevia.rebean.wi.DataProvider;
import com.torvevia.rebean.wi.DataProviderFeature;
import com.torvevia.rebean.wi.DataSourceObject;
import com.torvevia.rebean.wi.FilterCondition;
import com.torvevia.rebean.wi.FilterConditionConstant;
import com.torvevia.rebean.wi.FilterConditionException;
import com.torvevia.rebean.wi.FilterConditionValue;
import com.torvevia.rebean.wi.ObjectQualification;
import com.torvevia.rebean.wi.Operator;
import com.torvevia.rebean.wi.ValueFromLov;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMDataProvider;
import com.torvevia.wp.om.OMDataSource;
import com.torvevia.wp.om.OMDataSourceElement;
import com.torvevia.wp.om.OMDataSourceObject;
import com.torvevia.wp.om.OMExceptionFactory;
import com.torvevia.wp.om.OMFilterNode;
import com.torvevia.wp.om.OMFilterPrompt;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.om.OMPromptWithOrder;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * State lives in the wrapped OMFilterSimple; the only state of its own is the operand cache, which
 * can go stale after changes made directly on the simple filter until getOperandCount runs again.
 */
public class OMFilterCondition implements FilterCondition, DBGTraceable, Serializable {
    /**
     * Wrapped filter holding the internal operator code and up to two operand nodes, in slots 0
     * and 1; left null when the constructor receives null.
     */
    private OMFilterSimple _fSimple;
    /**
     * Flat cache of every child value across both operand slots, in slot order; cleared and
     * refilled by getOperandCount, read by getOperand and trimmed by removeOperand.
     */
    ArrayList _operands = new ArrayList();

    /**
     * Registered once for the class so DBGMain can enable trace levels for this type; returned by
     * getDebugClassID.
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMFilterCondition.class);

    public int getDebugClassID() {
        return DBG_CLASS_ID;
    }

    public OMFilterCondition(OMFilterSimple fSimple) {
        // A null filter is logged at level 1 and leaves _fSimple null, so every later method that
        // touches _fSimple throws NullPointerException.
        if (fSimple == null) {
            DBGMain.log(1, this, "(FilterCondition) OMFilterCondition() constructor error", null);
            return;
        }

        _fSimple = fSimple;
        // -1 marks an unset operator; it is replaced by internal code 1 so the operator-based
        // operand limits have a value to work from.
        if (_fSimple.getOperator() == -1) {
            _fSimple.setOperator(1);
        }
    }

    /**
     * Wraps the result of the simple filter's createByCopy in a new condition; the new wrapper's
     * operand cache starts empty until its getOperandCount runs.
     */
    public OMFilterCondition createByCopy() {
        OMFilterSimple fSimple = (OMFilterSimple) _fSimple.createByCopy();
        return new OMFilterCondition(fSimple);
    }

    /**
     * @see com.torvevia.rebean.wi.FilterCondition#createFilterConditionConstant(String)
     */
    public FilterConditionConstant createFilterConditionConstant(String value)
            throws FilterConditionException {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(FilterCondition) OMFilterCondition.createFilterConditionConstant value=" + value, null);
        }

        // Editing requires the EDIT_QUERY feature; when the filter has no data provider the check
        // is skipped.
        OMDataProvider dp = ((OMDataProvider) _fSimple.getDataProvider());
        if (dp != null) {
            dp.checkSupported(DataProviderFeature.EDIT_QUERY);
        }

        // getOperandCount also refreshes the _operands cache here. The limit test uses ==, so with
        // a maximum of 0 (operator values 10 and 11) the first create call throws at once: count 0
        // == max 0.
        if (getOperandCount() == getMaxOperandCount()) {
            throw (RuntimeException) OMExceptionFactory.TOO_MANY_OPERANDS.create(getI18n().getSession().
                                                                                 getResources(), null,
                                                                                 null).fillInStackTrace();
        }

        OMValue val = new OMValue(getI18n(), value);

        // Whether the value goes into slot 0 or slot 1 depends on the operator's minimum operand
        // count; see setValueInOperand.
        setValueInOperand(val);

        return val;
    }

    /**
     * @see com.torvevia.rebean.wi.FilterCondition#createFilterConditionValueFromLOV(ValueFromLov)
     */
    public FilterConditionConstant createFilterConditionValueFromLOV(ValueFromLov from_lov)
            throws FilterConditionException {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(FilterCondition) OMFilterCondition.createFilterConditionConstant value=" +
                        from_lov, null);
        }

        OMDataProvider dp = ((OMDataProvider) _fSimple.getDataProvider());
        if (dp != null) {
            dp.checkSupported(DataProviderFeature.EDIT_QUERY);
        }

        // A LOV entry without a value is rejected before the capacity check, so nothing is counted
        // or added.
        if (from_lov.getValue() == null) {
            throw new NullPointerException();
        }

        if (getOperandCount() == getMaxOperandCount()) {
            throw (RuntimeException) OMExceptionFactory.TOO_MANY_OPERANDS.create(getI18n().getSession().
                                                                                 getResources(), null,
                                                                                 null).fillInStackTrace();
        }

        // Keeps the row index of the list entry alongside its value.
        OMValue val = new OMValue(getI18n(), from_lov.getValue(), from_lov.getRowIndex());

        setValueInOperand(val);

        return val;
    }

    /**
     * @see com.torvevia.rebean.wi.FilterCondition#createConditionPrompt(String)
     */
    public ConditionPrompt createConditionPrompt(String question)
            throws FilterConditionException {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(FilterCondition) OMFilterCondition.createConditionPrompt question=" +
                        question, null);
        }

        OMDataProvider dp = ((OMDataProvider) _fSimple.getDataProvider());
        if (dp != null) {
            dp.checkSupported(DataProviderFeature.EDIT_QUERY);
        }

        if (getOperandCount() == getMaxOperandCount()) {
            throw (RuntimeException) OMExceptionFactory.TOO_MANY_OPERANDS.create(getI18n().getSession().
                                                                                 getResources(), null,
                                                                                 null).fillInStackTrace();
        }

        // The prompt is bound to the data source object behind the query object's expression, and
        // is registered with OMConditionContainer only after it has been placed; removeOperand and
        // setValueInOperand unregister it when it is dropped.
        OMFilterPrompt prompt = new OMFilterPrompt(getI18n());
        prompt.setQuestion(question);
        prompt.setObject(_fSimple.getQueryObj().getExprEx().getDataSourceObjectEx());
        setValueInOperand(prompt);
        OMConditionContainer.addPrompt(_fSimple, prompt);
        return prompt;
    }

    /**
     * @see com.torvevia.rebean.wi.FilterCondition#createConditionObjectValue(DataSourceObject)
     */
    public ConditionObjectValue createConditionObjectValue(
            DataSourceObject dataSourceObject) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(FilterCondition) OMFilterCondition.createConditionObjectValue(" +
                        dataSourceObject + ")", null);
        }

        OMDataProvider dp = ((OMDataProvider) _fSimple.getDataProvider());
        if (dp != null) {
            dp.checkSupported(DataProviderFeature.EDIT_QUERY);
        }

        // the object must have the same type and be a measure, detail or dimension
        ObjectQualification qual = dataSourceObject.getQualification();
        if ((dataSourceObject.getType() != _fSimple.getDataSourceObject().getType()) ||
            (qual != ObjectQualification.MEASURE &&
             qual != ObjectQualification.DETAIL &&
             qual != ObjectQualification.DIMENSION)) {
            throw (RuntimeException) OMExceptionFactory.INCOMPATIBLE_OBJS_COMPARISON.create(getI18n().getSession().
                                                                                            getResources(),
                                                                                            null, null).fillInStackTrace();
        }

        if (getOperandCount() == getMaxOperandCount()) {
            throw (RuntimeException) OMExceptionFactory.TOO_MANY_OPERANDS.create(getI18n().getSession().
                                                                                 getResources(), null,
                                                                                 null).fillInStackTrace();
        }

        // The cast requires the object to be an OMReportExpression; any other DataSourceObject
        // implementation fails with ClassCastException.
        OMQueryObject queryObject = new
                                    OMQueryObject(getI18n(), (OMReportExpression) dataSourceObject);
        setValueInOperand(queryObject);
        return queryObject;
    }

    /**
     * @see com.torvevia.rebean.wi.FilterCondition#getOperandCount()
     */
    public int getOperandCount() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(FilterCondition) OMFilterCondition.getOperandCount()", null);
        }

        // Recomputed from the simple filter on each call, so the cache reflects changes made
        // directly on _fSimple since the last count.
        _operands.clear();
        int operands = 0;

        // Only slots 0 and 1 exist, and an empty slot is skipped. Example: a two-slot condition
        // with one child in each gives 1 + 1 = 2 and a cache of [slot 0 child, slot 1 child].
        for (int i = 0; i < 2; i++) {
            OMFilterNode node = _fSimple.getOperand(i);
            if (node == null) {
                continue;
            }

            int childCount = node.getChildCountEx();

            operands += childCount;

            //adding each operand to the _operands list, so that we don't have to
            //do this on each get
            for (int j = 0; j < childCount; j++) {
                _operands.add(node.getChildAt(j));
            }
        }

        return operands;
    }

    /**
     * @see com.torvevia.rebean.wi.FilterCondition#getOperand(int)
     */
    public FilterConditionValue getOperand(int index) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(FilterCondition) OMFilterCondition.getOperandCount()", null);
        }

        // Reads only the cache from the last getOperandCount; an index at or past its size gives
        // null, while a negative index reaches ArrayList.get and throws IndexOutOfBoundsException.
        if (_operands.size() <= index) {
            return null;
        }

        return (FilterConditionValue) _operands.get(index);
    }

    /**
     * @see com.torvevia.rebean.wi.FilterCondition#getOperator()
     */
    public Operator getOperator() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(FilterCondition) OMFilterCondition.getOperator()", null);
        }

        // Maps the internal integer code to an Operator through the static helper on
        // com.torvevia.wp.om.OMFilterCondition, a different class with the same simple name.
        if (_fSimple != null) {
            return com.torvevia.wp.om.OMFilterCondition.internal2Operator(_fSimple.
                    getOperator());
        }

        return null;
    }

    /**
     * @see com.torvevia.rebean.wi.FilterCondition#setOperator(Operator)
     */
    public void setOperator(Operator operator) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(FilterCondition) OMFilterCondition.setOperator(op=" +
                        operator + ")", null);
        }

        // If checkOperator throws, the stored code stays unchanged; existing operands are neither
        // removed nor recounted when the operator changes.
        OMDataProvider dp = ((OMDataProvider) _fSimple.getDataProvider());
        if (dp != null) {
            dp.checkSupported(DataProviderFeature.EDIT_QUERY);
        }

        if (_fSimple != null) {
            _fSimple.checkOperator(operator);
            _fSimple.setOperator(com.torvevia.wp.om.OMFilterCondition.operator2internal(operator));
        }
    }

    /**
     * @see com.torvevia.rebean.wi.FilterCondition#getMinOperandCount()
     */
    public int getMinOperandCount() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(FilterCondition) OMFilterCondition.getMinOperandCount", null);
        }

        // The minimum depends only on the current operator, read back through getOperator.
        return com.torvevia.wp.om.OMFilterCondition.getMinOperandCount(getOperator());
    }

    /**
     * @see com.torvevia.rebean.wi.FilterCondition#getMaxOperandCount()
     */
    public int getMaxOperandCount() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(FilterCondition) OMFilterCondition.getMaxOperandCount", null);
        }

        return getMaxOperandCount(getOperator());
    }

    /**
     * @see
     * com.torvevia.rebean.wi.FilterCondition#removeOperand(FilterConditionValue)
     */
    public void removeOperand(FilterConditionValue operand) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(FilterCondition) OMFilterCondition.removeOperand operand=" + operand, null);
        }

        OMDataProvider dp = ((OMDataProvider) _fSimple.getDataProvider());
        if (dp != null) {
            dp.checkSupported(DataProviderFeature.EDIT_QUERY);
        }

        // Removes the operand from the cache by equals, unregisters it from OMConditionContainer
        // if it is a prompt, then removes it from its node in the simple filter; that cast makes
        // any operand that is not an OMFilterNode throw ClassCastException.
        if (_operands.size() > 0) {
            _operands.remove(operand);
        }

        // if removed operand is prompt one, then perform other actions
        if (operand instanceof OMFilterPrompt) {
            OMFilterPrompt prompt = (OMFilterPrompt) operand;
            OMConditionContainer.removePrompt(_fSimple, prompt);
        }
        _fSimple.removeOneValueOfOperand((OMFilterNode) operand);
    }

    /**
     * @see com.torvevia.rebean.wi.FilterCondition#removeAllOperands()
     */
    public void removeAllOperands() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(FilterCondition) OMFilterCondition.removeAllOperands", null);
        }

        OMDataProvider dp = ((OMDataProvider) _fSimple.getDataProvider());
        if (dp != null) {
            dp.checkSupported(DataProviderFeature.EDIT_QUERY);
        }

        _operands.clear();
        OMFilterNode opNode = null;

        // remove all OMVals from OMFilterOperands
        for (int i = 0; i < 2; i++) {
            opNode = _fSimple.getOperand(i);
            if (opNode != null) {
                ((OMFilterOperand) opNode).removeAllChildrenEx();
            }
        }
        _fSimple.resetOperands();
    }

    public int getMaxOperandCount(
            Operator operator) {
        // Switches on the public Operator value, not the internal code kept by _fSimple. Example:
        // value 6 allows two operands, values 8 and 9 take their limit from the data source,
        // values 10 and 11 allow none, and unknown values throw RuntimeException.
        switch (operator.value()) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 12:
        case 13:
        case 15:
            return 1;
        case 6:
        case 7:
        case 14:
            return 2;
        case 8:
        case 9:
            return getMaxOperandForInList();
        case 10:
        case 11:
            return 0;
        default:
            throw new RuntimeException("Unexpected operator: " + operator);
        }
    }

    public int getMaxOperandForInList() {
        // Defaults to 0 when the filter has no expression or the expression has no data source,
        // which makes any create call under operator values 8 and 9 fail the capacity test.
        int ret_val = 0;

        // get max number of values in list from the expression's data source
        OMReportExpression obj = _fSimple.getExprEx();

        if (obj != null) {
            OMDataSource ds = (OMDataSource) obj.getDataSource();
            if (ds != null) {
                ret_val = ds.getMaxOperandForInList();
            }
        }

        return ret_val;
    }

    public String toString() {
        return _fSimple.toString();
    }

    public boolean equals(Object o) {
        // True for the same wrapper; otherwise the argument is compared with the wrapped simple
        // filter through its equals, not unwrapped first.
        return (o == this) ? true : _fSimple.equals(o);
    }

    /**
     * Serializes only the wrapped simple filter; the operand cache is not written.
     */
    public void writeXML(XMLWriter out) throws IOException {
        _fSimple.writeXML(out);
    }

    public void checkValid() throws FilterConditionException {
        // Refreshes the cache through getOperandCount and throws NOT_ENOUGH_OPERANDS when fewer
        // operands exist than the operator's minimum; having too many is not checked here.
        int operandCount = getOperandCount();
        if (getMinOperandCount() > operandCount) {
            throw (RuntimeException) OMExceptionFactory.NOT_ENOUGH_OPERANDS.create(getI18n().getSession().
                                                                                   getResources(), null,
                                                                                   null).fillInStackTrace();
        }
    }

    private void setValueInOperand(OMFilterNode val)
            throws FilterConditionException {
        // The slot layout is chosen by the minimum operand count, whatever the variable name says:
        // with a minimum of 2 each value gets its own slot, otherwise every value is appended to
        // slot 0.
        int maxOpcount = getMinOperandCount();
        OMFilterOperand newOperand = null;
        if (maxOpcount == 2) {
            int i = 0;
            // Fills the first missing slot. Example: on an empty filter the first value goes into
            // a new operand at slot 0 and the loop breaks with i == 0; the next call finds slot 0
            // set and creates slot 1.
            for (i = 0; i < maxOpcount; i++) {
                newOperand = (OMFilterOperand) _fSimple.getOperand(i);
                if (newOperand == null) {
                    newOperand = new OMFilterOperand(getI18n());
                    newOperand.add(val);
                    _fSimple.setOperand(newOperand, i);
                    break;
                }
            }
            // check if this is From-To case. If so, remove current elements and 
            // set the new one
            if (i == maxOpcount) {

                OMPromptWithOrder[] pr = newOperand.findPrompts();

                // remove prompts, if there are any
                for (int p = 0; p < pr.length; p++) {
                    OMConditionContainer.removePrompt(_fSimple, pr[p]);
                }

                newOperand.removeAllChildrenEx();
                newOperand.add(val);
            }
        } else {
            // Slot 0 is created once and then reused, so values accumulate in call order as
            // children of one node.
            newOperand = (OMFilterOperand) _fSimple.getOperand(0);
            if (newOperand == null) {
                newOperand = new OMFilterOperand(getI18n());
                _fSimple.setOperand(newOperand, 0);
            }
            newOperand.add(val);
        }
    }

    /**
     * Session resources for every exception message in this class come from the wrapped filter's
     * I18n.
     */
    public OMI18n getI18n() {
        return _fSimple.getI18n();
    }

    /**
     * @see com.torvevia.rebean.wi.FilterCondition#createFilterConditionQuery(com.torvevia.rebean.wi.DataProvider, java.lang.String, int)
     */
    public ConditionCorrelationValue createFilterConditionQuery(
            DataProvider dataProvider,
            String objectStringID, int correlation) {

        OMDataProvider dp = ((OMDataProvider) _fSimple.getDataProvider());
        if (dp != null) {
            dp.checkSupported(DataProviderFeature.EDIT_QUERY);
        }

        // Three checks run in order: the source provider's getID result must not be == to this
        // filter's provider's, the source must be registered in the document dictionary, and
        // correlation must lie in 0..2.
        if (dataProvider.getID() == dp.getID()) {
            throw new RuntimeException("Cannot create filter with objects from same query");
        } else if (dp.getDocument().getDocDict(false).getDpDict(dataProvider.
                getID()) == null) {
            throw new RuntimeException("Invalid data provider");
        } else if (correlation < 0 || correlation > 2) {
            throw new RuntimeException("Invalid correlation value " +
                                       correlation);
        }
        // Allowed correlations depend on the internal operator code: 1 needs 2, 2 needs 1, 3 to 6
        // need any non-zero value, 9 and 10 need 0, and any other code is refused. Example: code 2
        // with correlation 2 throws; with 1 it passes.
        switch (_fSimple.getOperator()) {
        case 1:
            if (correlation != 2) {
                throw new RuntimeException("Invalid value of correlation " +
                                           correlation +
                                           " for given operand " +
                                           _fSimple._operator);
            }
            break;
        case 2:
            if (correlation != 1) {
                throw new RuntimeException("Invalid value of correlation " +
                                           correlation +
                                           " for given operand " +
                                           _fSimple._operator);
            }
            break;
        case 3:
        case 4:
        case 5:
        case 6:
            if (correlation == 0) {
                throw new RuntimeException("Invalid value of correlation " +
                                           correlation +
                                           " for given operand " +
                                           _fSimple._operator);
            }
            break;
        case 9:
        case 10:
            if (correlation != 0) {
                throw new RuntimeException("Invalid value of correlation " +
                                           correlation +
                                           " for given operand " +
                                           _fSimple._operator);
            }
            break;
        default:
            throw new RuntimeException("Invalid operand " + _fSimple._operator);
        }

        OMDataSourceElement dspObj = null;

        // The prefix before the first dot names the provider whose dictionary is searched, so
        // "A.B" is looked up in provider A. An ID without a dot makes substring(0, -1) throw, and
        // any exception here just means not found.
        try {
            String dpID = objectStringID.substring(0,
                    objectStringID.indexOf("."));

            dspObj = dp.getDocument().getDocDict(false).getDpDict(dpID).getObjectByID(objectStringID);
        } catch (Exception e) {
            dspObj = null;
        }

        if (dspObj == null) { // fall back to the given data provider's dictionary
            try {
                OMDataSourceObject dataSourceObj =
                        (OMDataSourceObject) dataProvider.getDataSource().getClasses().
                        getChild(objectStringID);

                // Rebuilds the ID with the given provider's prefix: provider C and ID "A.B" give
                // "C.B", looked up in provider C's dictionary; any exception, including a failed
                // cast above, ends the fallback with null.
                String dpID = dataProvider.getID();

                dpID += objectStringID.substring(objectStringID.indexOf("."));

                dspObj = dp.getDocument().getDocDict(false).getDpDict(dataProvider.getID()).getObjectByID(
                        dpID);
            } catch (Exception e) {
                dspObj = null;
            }
        }

        // Not found in either dictionary: logged when errors are enabled, and null is returned
        // before any dependency, flag or operand is changed.
        if (dspObj == null) {
            if (DBGMain.isErrorEnabled(this)) {
                DBGMain.log(1, this, "createFilter: unknown object: " +
                            objectStringID, null);
            }

            return null;
        }

        //Update the DPdependency list.
        dp.updateDPDeps(dp.getDocument().getDataProviders().getItemByID(
                dataProvider.getID()));

        //Update the upward dependency of the other data provider.
        dp.getDocument().getDataProviders().getItemByID(dataProvider.getID()).
                updateDependant(dp);

        ((OMDataSourceObject) dspObj).setFromOtherQuery(true);

        // The dependency links and the from-other-query flag are set before this compatibility
        // check, so an INCOMPATIBLE_OBJS_COMPARISON thrown below leaves them in place.
        OMDataSourceObject dspsObj = dspObj.
                getDataSourceObjectEx();

        // the object must have the same type and be a dimension, measure or detail
        ObjectQualification qual = dspsObj.getQualification();
        if ((dspsObj.getType() != _fSimple.getDataSourceObject().getType()) ||
            (qual != ObjectQualification.DIMENSION &&
             qual != ObjectQualification.MEASURE &&
             qual != ObjectQualification.DETAIL)) {
            throw (RuntimeException) OMExceptionFactory.INCOMPATIBLE_OBJS_COMPARISON.create(getI18n().getSession().
                    getResources(),
                    null, null).fillInStackTrace();
        }

        // look up the source object of the universe object
        OMDataSourceObject dphObj = (OMDataSourceObject) dspsObj.getDataSourceEx().getObjectByID(dspsObj.
                getUniverseObject().getSourceObjectKey());
        // Links the provider object and its universe source object to each other on both sides,
        // then flags the filter's provider as built from another query.
        dphObj.addDPObj(dspsObj, dphObj);
        dspsObj.addDPObj(dspsObj, dphObj);
        dp.setFromQOQ(true);

        // The result keeps the correlation and the original object ID, and is placed through
        // setValueInOperand like the values of the other create methods.
        OMQueryObject val = new OMQueryObject(getI18n(), dspObj,
                                              7,
                                              correlation, objectStringID);

        setValueInOperand(val);

        return val;
    }
}
