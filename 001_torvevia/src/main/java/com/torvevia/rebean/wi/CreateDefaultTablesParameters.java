package com.torvevia.rebean.wi;

/**
 * Options for building the default tables of a report body.
 */
public class CreateDefaultTablesParameters
{
    /**
     * Both options are final and always true. This class offers no way to set them.
     */
    private final boolean applyQuerySorts = true;
    private final boolean duplicateRowAggregation = true;

    public boolean getApplyQuerySorts()
    {
        return applyQuerySorts;
    }

    public boolean getDuplicateRowAggregation()
    {
        return duplicateRowAggregation;
    }
}
