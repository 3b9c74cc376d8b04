package com.torvevia.wp.om;

import com.torvevia.rebean.wi.ReportExpression;
import com.torvevia.wp.cpi.CPITreeNode;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * This interface represents all the kind of expressions that can be used
 * inside a cell, a section, or on the report itself (as a filter)
 */
public interface  OMReportExpression
    extends CPITreeNode, OMCellModel, ReportExpression, Serializable
{
    String getName();

    String getSnapName();

    String getShortSnapName();

    /**
     * Return a unique name for this expression.
     * @return The name of the expression.
     */
    public String getUniqName();

    /** Get the object key of this expression <p>
     * The key of the object is the key that must be uniq for the database.
     */
    public String getObjectKey();

    /**
     * Get the subtype of expression (for JIN usage).
     * @return the subtype of this expression
     */
    public int getTypeEx();

    /**
     * This method gives the type of the object concerned by this expression.
     * @return the type of the object
     */
    public int getObjectType();

    /**
     * This method gives back the cannonical XML of the formula
     * @return the canonical formula
     */
    String getXmlFormula();

    /**
     * Return the dimension referenced by this expression.
     * <p>
     * In the case of a dimension in the query, it just return the
     * dimension itself.
     * In the case of a measure in the query, it returns the dimension
     * that contains it.
     */
    OMDataSourceObject getDimension();

    String getFormat();

    OMDataSourceObject getDataSourceObjectEx();

    OMDataSource getDataSourceEx();

    OMLov getLovEx();

    boolean isAggregation();

    /**
     * Allows a deep copy of expressions internally
     */
    public OMReportExpression createByCopy(boolean bQueryLevel);

    /**
     * copyPair maps originals to copies, so shared sub-expressions are copied only once during a
     * deep copy.
     */
    public OMReportExpression getCopy(Hashtable copyPair);

    OMI18n getI18n();
}
