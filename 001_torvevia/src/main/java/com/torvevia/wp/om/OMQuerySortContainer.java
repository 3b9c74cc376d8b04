/*
 * Keeps an ordered list of query sorts with at most one entry per data source object ID.
 * addQuerySort checks that the object may be used for sorting, then either updates the existing
 * sort for that ID or appends a new OMQuerySort. The index-based getters, removal and moves all
 * work on that same list, so list position is the order callers see. writeXml, getObjectDependecy
 * and updateDataSourceObjects walk the list in that order and cast each entry to OMQuerySort.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.DataSourceObject;
import com.torvevia.rebean.wi.DataSourceObjectUsage;
import com.torvevia.rebean.wi.QuerySort;
import com.torvevia.rebean.wi.QuerySorts;
import com.torvevia.rebean.wi.SortType;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class OMQuerySortContainer
    implements QuerySorts, Serializable,DBGTraceable
{
    // Debug ID
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMQuerySortContainer.class);

    private OMI18n   i18n;
    /**
     * Holds the QuerySort entries, and getQuerySort, removeQuerySort and moveQuerySort address
     * entries by their position here.
     */
    private List     sorts = new ArrayList();

    public OMQuerySortContainer(OMI18n _i18n)
    {
        i18n    = _i18n;
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(QuerySorts) OMQuerySortContainer() ", null);
    }

    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.QuerySorts#getCount()
     */
    public int getCount()
    {
        return sorts.size();
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.QuerySorts#getQuerySort(int)
     */
    public QuerySort getQuerySort(int index) {
        int count=getCount();
        // Rejects negative and too-large indexes before the list is touched, so an out-of-range
        // index fails with IndexOutOfBoundsException.
        if (index>=count || index<0)
            throw new IndexOutOfBoundsException();
        return (QuerySort)sorts.get(index);
    }

    /**
     * Linear scan that returns the first sort whose data source object has an ID equal to id, or
     * null when none matches; addQuerySort relies on it to find an existing entry for the same
     * object.
     */
    public QuerySort getQuerySortByID(String id) {

        if (getCount()==0)
        {
            return null;
        }

        Iterator it = sorts.iterator();
        QuerySort sort=null;
        while (it.hasNext())
        {
            sort = (QuerySort) it.next();
            if( sort.getDataSourceObject().getID().equals(id) )
            {
                return sort;
            }
        }
        
        return null;
    }

    
    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.QuerySorts#removeQuerySort(int)
     */
    public void removeQuerySort(int index)
    {
        // An out-of-range index goes straight to the list, which throws IndexOutOfBoundsException.
        sorts.remove(index);
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.QuerySorts#removeAll()
     */
    public void removeAll()
    {
        sorts.clear();
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.QuerySorts#addQuerySort(com.torvevia.rebean.wi.DataSourceObject, com.torvevia.rebean.wi.SortType)
     */
    public QuerySort addQuerySort(DataSourceObject obj, SortType type)
    {
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(QuerySorts) addQuerySorts(obj = "+obj+", type = "+type+")", null);

        // Objects that cannot be used as a sort are rejected with a runtime exception naming the
        // object, and fillInStackTrace resets its trace to this call.
        if (!obj.canUseAs(DataSourceObjectUsage.SORT))
            throw (RuntimeException) OMExceptionFactory.SORT_USAGE_RESTRICTION.create(i18n.getResources(), obj.getName(), null).fillInStackTrace();

        // An existing sort for the same ID keeps its position and only takes the new sort type, so
        // adding the same object twice does not create a second entry.
        QuerySort sort=getQuerySortByID(obj.getID());
        if (sort!=null)
        {
            if( sort.getSortType() != type )
            {
                sort.setSortType(type);
            }
            return sort;
        }
        
        sort = new OMQuerySort(obj, type);
        sorts.add(sort);
        return sort;
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.QuerySorts#moveQuerySort(int, int)
     */
    public void moveQuerySort(int from, int to)
    {
        // Shifts the entries between the two positions rather than swapping them, e.g. moving 0 to 2
        // in [A,B,C] gives [B,C,A].
        sorts.add(to, sorts.remove(from));
    }

    public void writeXml(XMLWriter writer) throws IOException
    {
        for( Iterator it = sorts.iterator(); it.hasNext(); )
        {
            OMQuerySort sort = (OMQuerySort) it.next();
            sort.writeXml(writer);
        }
    }

    public void getObjectDependecy(Vector vect)
    {
        for( Iterator it = sorts.iterator(); it.hasNext(); )
        {
            OMQuerySort sort = (OMQuerySort) it.next();
            sort.getObjectDependecy(vect);
        }
    }

    /**
     * Updates the sorts with the replaced objects; sorts that can no longer
     * be updated are removed.
     *
     * @param oldObjVect
     * @param newObjVect
     */
    public void updateDataSourceObjects(Vector oldObjVect, Vector newObjVect)
    {
        // Removes entries while walking by index: after a removal the count shrinks and i steps
        // back, so the entry shifted into slot i is checked next. For [A,B,C] where B fails, i=1
        // removes B, nbObjects becomes 2 and i becomes 0, and the loop's i++ then checks C at
        // index 1.
        int nbObjects = sorts.size();
        for( int i = 0; i < nbObjects; i++ )
        {
            OMQuerySort sort = (OMQuerySort) sorts.get(i);

            if( !sort.updateDataSourceObjects(oldObjVect, newObjVect) )
            {
                sorts.remove(i);
                // re-compute new Size
                nbObjects--;
                // take care of removed left shift
                i--;
            }
        }
    }

    /**
     * @return Returns the i18n.
     */
    public OMI18n getI18n()
    {
        return i18n;
    }

}
