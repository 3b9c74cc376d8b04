package com.torvevia.rebean.wi;

import com.torvevia.wp.om.filter.OMValue;

/**
 * A row of a list of values that has several columns
 */
public interface RowValue
{
    public int getCount();

    public String getItem(int index);

    public String getHeader(int index);

    public OMValue getOMValue(int index);
}
