/*
 * The body of a report makes new blocks, cells and sections, deletes sections and can build
 * default tables from data providers.
 */
package com.torvevia.rebean.wi;

/**
 * The body of a report.
 */
public interface ReportBody extends ReportElementContainer, Decoration
{
    public ReportBlock createBlock();

    public ReportBlock createBlock(BlockType blockType);

    public FreeCell createFreeCell(String text);

    public ReportCell createReportCell(ReportExpression expr);

    public SectionContainer createSection();

    /**
     * insertSection places a section on an expression either with no position, relative to a given
     * element or from a vertical offset given as a double.
     */
    public SectionContainer insertSection(ReportExpression expr);

    public SectionContainer insertSection(ReportExpression expr, ReportElement fromElement);

    public SectionContainer insertSection(ReportExpression expr, double fromY);

    public void deleteSection(SectionContainer container);

    public void createDefaultTables(DataProvider[] dataProviders);

    public void createDefaultTables(DataProvider[] dataProviders, CreateDefaultTablesParameters parameters);
}
