/*
 * Describes one cell of a table or form, placed by row and column in its cell matrix. It has
 * spans, auto-fit flags, and size and padding in its unit. Its content is given as an expression
 * or as text, and it also has a number format, a content type and alerters.
 */
package com.torvevia.rebean.wi;

/**
 * A cell of a table or a form.
 */
public interface TableCell extends Decoration, Unit
{
    public String getID();

    public int getRow();

    public int getColumn();

    public CellMatrix getCellMatrix();

    public int getColSpan();

    public void setColSpan(int span);

    public int getRowSpan();

    public void setRowSpan(int span);

    public boolean isAutoFitWidth();

    public void setAutoFitWidth(boolean b);

    public boolean isAutoFitHeight();

    public void setAutoFitHeight(boolean b);

    /**
     * Unlike setAutoFitHeight and setAutoFitWidth, these two setters have no matching getter in
     * this interface.
     */
    public void setRowAutoFitHeight(boolean b);

    public void setColumnAutoFitWidth(boolean b);

    public double estimateMinimalHeight();

    public double getWidth();

    public void setWidth(double width);

    public double getHeight();

    public void setHeight(double height);

    public double getHorizontalPadding();

    public void setHorizontalPadding(double padding);

    public double getVerticalPadding();

    public void setVerticalPadding(double padding);

    /**
     * getPadding and setPadding take a single value, next to the separate horizontal and vertical
     * pairs.
     */
    public double getPadding();

    public void setPadding(double padding);

    public ReportExpression getExpr();

    /**
     * getNestedExpr is a second expression read alongside getExpr; only getExpr has a setter.
     */
    public ReportExpression getNestedExpr();

    public void setExpr(ReportExpression expr);

    public String getText();

    public void setText(String text);

    public boolean isCustomFormula();

    public FormatNumber getFormatNumber();

    public void setFormatNumber(FormatNumber fn);

    public CellContentType getContentType();

    public void setContentType(CellContentType t);

    public Alerters getAlerters();
}
