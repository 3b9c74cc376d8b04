package com.torvevia.rebean.wi;

/**
 * An operator of the formula language
 */
public interface FormulaOperator
{
    public String getName();

    public String getHint();

    /**
     * Hint and syntax are display strings, as on Function.
     */
    public String getSyntax();
}
