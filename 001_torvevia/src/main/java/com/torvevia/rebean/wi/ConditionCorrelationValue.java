package com.torvevia.rebean.wi;

/**
 * A condition value that is an object of another query, with its correlation
 */
public interface ConditionCorrelationValue extends FilterConditionValue
{
    public DPExpression getDPExpression();

    /**
     * The correlation is NONE, ALL or ANY for the value taken from the other query.
     */
    public Correlation getCorrelation();
}
