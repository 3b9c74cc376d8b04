package com.torvevia.rebean.wi;

/**
 * The object a drill starts from, with the value it is filtered on.
 */
public interface DrillFromElement extends DrillElement
{
    public String getFilter();

    /**
     * The filter travels with the start object, while DrillToElement carries a hierarchy instead.
     */
    public void setFilter(String filterValue);
}
