/*
 * Declares a node of the report layout that is both a tree node and has a unit: it has an ID, a
 * parent container, child elements reachable by index or by ID, an x/y position, and an optional
 * filter container that can be created with a logical operator, read, copied or removed.
 */
package com.torvevia.rebean.wi;

/**
 * An element of the report structure.
 */
public interface ReportElement extends TreeNode, Unit
{
    public String getID();

    public ReportElementContainer getFather();

    public int getReportElementCount();

    public ReportElement getReportElement(int index);

    public ReportElement getReportElement(String elemID);

    public double getX();

    public void setX(double x);

    public double getY();

    public void setY(double y);

    public void setLocation(double x, double y);

    public boolean hasFilter();

    public FilterContainer createFilter(LogicalOperator op);

    public FilterContainer getFilter();

    public FilterContainer copyFilter(FilterContainer filters);

    public void removeFilter();
}
