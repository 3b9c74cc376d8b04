/*
 * Models one comparison of a filter: an Operator plus a list of operand values. The create methods
 * build each kind of value: a constant, a value picked from a list of values, a prompt, a
 * data-source object or a correlated query. The min and max counts bound how many operands it
 * takes. Being a FilterConditionOperand, it can serve as a FilterObject's operand.
 */
package com.torvevia.rebean.wi;

/**
 * An operator and the values it compares with
 */
public interface FilterCondition extends FilterConditionOperand
{
    public FilterConditionConstant createFilterConditionConstant(String value) throws FilterConditionException;

    public FilterConditionConstant createFilterConditionValueFromLOV(ValueFromLov value) throws FilterConditionException;

    public ConditionPrompt createConditionPrompt(String question) throws FilterConditionException;

    public ConditionObjectValue createConditionObjectValue(DataSourceObject dataSourceObject);

    public ConditionCorrelationValue createFilterConditionQuery(DataProvider dataProvider, String objectID, int correlation);

    public Operator getOperator();

    /**
     * Declares FilterConditionException, so an operator can be refused.
     */
    public void setOperator(Operator operator) throws FilterConditionException;

    public int getOperandCount();

    public FilterConditionValue getOperand(int index);

    public void removeOperand(FilterConditionValue operand);

    public void removeAllOperands();

    public int getMinOperandCount();

    public int getMaxOperandCount();
}
