/*
 * Declares one break on a block axis: the expression it breaks on and a set of boolean layout
 * options, each with a getter and a setter. The options cover duplication, header and footer
 * visibility, page breaks, centring and repeating the value, an implicit sort and removing
 * duplicates.
 */
package com.torvevia.rebean.wi;

/**
 * One break of a block axis.
 */
public interface BreakElement
{
    public ReportExpression getExpression();

    /**
     * Returns a boxed Boolean, so unlike the boolean getters below the result can be null; check
     * it before unboxing.
     */
    public Boolean getProperty(String p);

    public boolean isElementDuplicated();

    public void setElementDuplication(boolean duplicate);

    public boolean isValueOnNewPage();

    public void setValueOnNewPage(boolean b);

    public boolean isHeaderVisible();

    public void setHeaderVisible(boolean show);

    public boolean isFooterVisible();

    public void setFooterVisible(boolean show);

    public boolean isStartOnNewPage();

    public void setStartOnNewPage(boolean startOnNewPage);

    public boolean isValueCentered();

    public void setValueCentered(boolean center);

    public boolean isValueRepeated();

    public void setValueRepeated(boolean b);

    public boolean isHeaderOnEveryPage();

    public void setHeaderOnEveryPage(boolean b);

    public boolean hasImplicateSort();

    public void setImplicateSort(boolean b);

    public boolean isRemoveDuplicate();

    public void setRemoveDuplicate(boolean value);

    public boolean isAvoidPageBreakInBlock();

    public void setAvoidPageBreakInBlock(boolean value);

    public boolean isAvoidPageBreak();

    public void setAvoidPageBreak(boolean b);
}
