package com.torvevia.rebean.wi;

/**
 * An expression that a report can show: a data source object, a variable or a formula
 */
public interface ReportExpression extends TreeNode
{
    public String getID();

    public String getName();

    public DataSource getDataSource();

    public DataSourceObject getDataSourceObject();

    public ObjectQualification getQualification();

    public ObjectType getType();

    public String getFormulaLanguageID();
}
