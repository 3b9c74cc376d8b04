package com.torvevia.rebean.wi;

/**
 * A link of the synchronization: expressions of several data providers merged into one.
 */
public interface Link extends ReportExpression
{
    /**
     * Each added expression becomes part of the one merged link.
     */
    public void addExpression(ReportExpression expr);

    public ReportExpression getExpression(int index);

    public ReportExpression getExpression(String exprID);

    public int getExpressionCount();

    /**
     * Expressions can be removed by position or by ID.
     */
    public void removeExpression(int index);

    public void removeExpression(String exprID);

    public Lov getLOV();

    public void setName(String name);

    public void setDescription(String desc);
}
