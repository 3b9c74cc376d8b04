/*
 * Holds the expressions of a document, reached by index, ID or name, and makes variables and
 * formulas from definition text.
 */
package com.torvevia.rebean.wi;

/**
 * The expressions and variables a document holds
 */
public interface ReportDictionary
{
    public int getChildCount();

    public ReportExpression getChildAt(int index);

    public ReportExpression getChild(String ID);

    public ReportExpression getChildByName(String name);

    public VariableExpression[] getVariables();

    public VariableExpression createVariable(String name, ObjectQualification qualification, String definition);

    public VariableExpression createVariable(String name, ObjectQualification qualification, String definition, ReportExpression dimension);

    /**
     * Only this overload lists REException, which extends RuntimeException, so callers of this and
     * the other overloads are not forced to catch anything.
     */
    public VariableExpression createVariable(String name, String definition) throws REException;

    public void deleteVariable(String name);

    public FormulaExpression createFormula(String definition);

    public SynchroManager getSynchroManager();
}
