package com.torvevia.rebean.wi;

/**
 * A report element filter on one expression
 */
public interface FilterObject extends FilterConditionNode
{
    public ReportExpression getExpr();

    /**
     * The operator is fixed here; FilterCondition.setOperator can change it later.
     */
    public FilterCondition createFilterCondition(Operator operator) throws FilterConditionException;

    public FilterConditionOperand getOperand();

    public String getCustomType();
}
