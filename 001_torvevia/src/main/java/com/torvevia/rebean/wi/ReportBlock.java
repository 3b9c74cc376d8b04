/*
 * A report block whose type, axes, sorts and page layout flags can be read and changed; changing
 * the type returns a Representation.
 */
package com.torvevia.rebean.wi;

/**
 * A block of a report: a table, a form or a graph.
 */
public interface ReportBlock extends ReportElement, Attachable
{
    public BlockType getType();

    public Representation setType(BlockType blockType);

    public Representation getRepresentation();

    public BlockAxis getAxis(AxisType axisType);

    public void changeAxes();

    public BlockSort getBlockSort(boolean horizontal);

    public boolean getDuplicateRowAggregation();

    public void setDuplicateRowAggregation(boolean s);

    public boolean getEmptyJoin();

    public void setEmptyJoin(boolean s);

    /**
     * repeatOnEveryPage, startOnNewPage and avoidPageBreak each use one name for getter and
     * setter: no argument reads the flag, a boolean sets it.
     */
    public boolean repeatOnEveryPage();

    public void repeatOnEveryPage(boolean repeat);

    public boolean isShowWhenEmpty();

    public void setShowWhenEmpty(boolean show);

    public boolean startOnNewPage();

    public void startOnNewPage(boolean newPage);

    public boolean avoidPageBreak();

    public void avoidPageBreak(boolean onePage);
}
