package com.torvevia.wp.om;

/**
 *
 * This interface regroups methods to be implemented by internal Object Model classes, that can contain filters.
 *
 */
public interface OMFilterContainer
{

    /**
     * Return the input format for the given DataSourceObject.
     *
     * @param _object DataSourceObject where input format are searched
     * @return a string of column separated values.
     */
    abstract public java.lang.String getInputFormat(OMDataSourceObject _object);

    /**
     * Set the Unique ID of the filter node. Every time a filter node is added or removed from a filter tree, this
     * method should be called. Methods called on filter nodes create situations where filter nodes could be
    * added or removed, the the id should be recalculated.
    * @param filterNode the filter node whose ID should be set.
    * @return the ID set on the filter node
    */
    abstract public int setUniqueFilterID(OMFilterNode filterNode);

    /**
     * Remove the unique ID of the specified filter node
     * @param filterNode the filter node whose ID should be removed.
     */
    abstract public void removeFilterID(OMFilterNode filterNode);

    /**
     * Return the filter node with the given ID
     * @param id ID of the filter node
     */
    abstract public OMFilterNode getFilterNodeByID(String id);
}
