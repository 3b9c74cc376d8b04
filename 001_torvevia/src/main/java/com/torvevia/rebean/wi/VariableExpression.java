/*
 * Extends a report expression with edits for a dictionary variable: its name, qualification and
 * value, read access to its formula, an associated dimension and its sort info.
 */
package com.torvevia.rebean.wi;

/**
 * A variable of the report dictionary
 */
public interface VariableExpression extends ReportExpression
{
    public void setName(String name);

    public void setQualification(ObjectQualification qualification);

    public FormulaExpression getFormula();

    public void setValue(String value);

    public ReportExpression getAssociatedDimension();

    public void setAssociatedDimension(ReportExpression dimension);

    public SortInfo getSortInfo();
}
