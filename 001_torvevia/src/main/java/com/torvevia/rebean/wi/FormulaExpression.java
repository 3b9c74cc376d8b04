package com.torvevia.rebean.wi;

/**
 * An expression given by a formula
 */
public interface FormulaExpression extends ReportExpression
{
    /**
     * The formula text as a String.
     */
    public String getValue();
}
