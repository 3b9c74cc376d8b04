/*
 * Describes a data source by ID, universe ID, names and domain. It exposes its classes and
 * hierarchies as object levels, along with its parameters, and states its retrieval limits and
 * which query features it supports.
 */
package com.torvevia.rebean.wi;

/**
 * A data source: its objects, its parameters and what its queries support
 */
public interface DataSource
{
    public String getID();

    public String getUniverseID();

    public String getName();

    public String getLongName();

    public String getDomainID();

    public String getDomainName();

    public String getComments();

    public DataSourceObjects getClasses();

    public DataSourceObjects getHierarchies();

    public DataSourceParameters getParameters();

    public DataSourceParameters getParameters(String refID);

    public int getMaxRowsRetrieved();

    public int getMaxRetrievalTime();

    public int getMaxInListNumber();

    /**
     * These flags partly overlap DataProviderFeature: combined queries, view SQL, duplicate rows
     * and missing rows appear in both.
     */
    public boolean isRankConditionSupported();

    public boolean isAdvancedConditionSupported();

    public boolean isCombinedQuerySupported();

    public boolean isBothOperatorSupported();

    public boolean isExceptOperatorSupported();

    public boolean isIsNullOperatorSupported();

    public boolean isNotIsNullOperatorSupported();

    public boolean isConditionObjectValueSupported();

    public boolean isViewSQLSupported();

    public boolean isDuplicateRowSupported();

    public boolean isMissingRowSupported();
}
