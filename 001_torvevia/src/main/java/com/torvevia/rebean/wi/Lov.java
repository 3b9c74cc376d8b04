/*
 * Reads a list of values in batches: getValues takes a batch index, getBatchNames names each
 * batch, and setBatchSize sets how many values a batch holds. It also carries search settings
 * (mode, pattern and case), a sort type and a sorted column, nested prompts, refresh settings, and
 * close.
 */
package com.torvevia.rebean.wi;

import java.util.Date;

/**
 * A list of values, read in batches
 */
public interface Lov
{
    public String getID();

    public LovType getLovType();

    public LovDisplayType getLovDisplayType();

    public int getColumnCount();

    public int getMaxColumns();

    /**
     * Declares the unchecked IndexOutOfBoundsException for an index outside the values.
     */
    public String getItem(int index) throws IndexOutOfBoundsException;

    public RowValue getRow(int index);

    public ValueFromLov getValueFromLov(int index);

    public Values getAllValues();

    public Values getValues(int batchIndex);

    public String[] getBatchNames();

    public String getBatchName(int batchIndex);

    public int getCurrentBatchIndex();

    public String getCurrentBatchName();

    public int getBatchSize();

    public void setBatchSize(int size);

    public boolean isSearchActive();

    public void setSearchMode(boolean active);

    public String getSearchPattern();

    public void setSearchPattern(String pattern);

    public boolean getSearchMatchCase();

    public void setSearchMatchCase(boolean matchCase);

    public boolean isSorted();

    public SortType getSortType();

    public void setSortType(SortType sortType);

    public void setSortType(SortType sortType, int columnIndex);

    public int getSortedColumnIndex();

    public void setSortedColumnIndex(int columnIndex);

    public boolean mustFillNestedPrompts();

    public Prompts getNestedPrompts();

    public void setNestedPrompts();

    public boolean isDelegated();

    public boolean isPartialResult();

    public boolean isRefreshable();

    public void setAutoRefresh(boolean autoRefresh);

    public Date getDate();

    public String getFormattedDate();

    public void refresh();

    public void close();
}
