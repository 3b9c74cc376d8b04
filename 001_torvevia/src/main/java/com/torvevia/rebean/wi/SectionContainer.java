/*
 * Describes a report section that is also a container, a decoration and attachable. It creates
 * blocks, free cells, report cells and nested sections. insertSection places a section keyed on an
 * expression at a default place, relative to a given element, or at a Y offset. The section also
 * has paging flags and a bottom padding.
 */
package com.torvevia.rebean.wi;

/**
 * A section of a report: a section cell and the elements shown for each of its values.
 */
public interface SectionContainer extends ReportElementContainer, Decoration, Attachable
{
    public ReportBlock createBlock();

    public ReportBlock createBlock(BlockType blockType);

    public FreeCell createFreeCell(String text);

    public ReportCell createReportCell(ReportExpression expr);

    public SectionContainer createSection();

    public SectionContainer insertSection(ReportExpression expr);

    public SectionContainer insertSection(ReportExpression expr, ReportElement fromElement);

    public SectionContainer insertSection(ReportExpression expr, double fromY);

    public void deleteSection(SectionContainer container);

    public ReportCell[] getSectionCells();

    public ReportCell getSectionCell();

    public BlockAxis getAxis();

    /**
     * Each paging flag uses one name for both getter and setter; the two differ only by the
     * boolean argument.
     */
    public boolean repeatHeadersOnEveryPage();

    public void repeatHeadersOnEveryPage(boolean b);

    public boolean isInIndex();

    public void setInIndex(boolean b);

    public double getBottomPadding();

    public void setBottomPadding(double padding);

    public double getHeight();

    public boolean startOnNewPage();

    public void startOnNewPage(boolean b);

    public boolean avoidPageBreak();

    public void avoidPageBreak(boolean b);
}
