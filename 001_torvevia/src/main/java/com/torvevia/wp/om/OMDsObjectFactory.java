/*
 * Builds the dictionary's data source objects from creation parameters. Each creator first makes
 * an OMUniverseObject through createUnvObject and then wraps it: most kinds go through the
 * protected create into an OMDataSourceObject, variables become OMDataSourceVariable and sync
 * dimensions become OMLink. Every universe object created with a non-null name is cached under
 * that name, and addLevel reads this cache to attach levels to a hierarchy. Level objects must
 * therefore be created before the addLevel calls that name them, and clear drops them all.
 * Aggregation names are mapped from strings to AggregationFunction values, falling back to NONE.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.wi.AggregationFunction;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.synchro.OMLink;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Properties;

/**
 * A session attached factory for the creation of ds objects
 */
public class OMDsObjectFactory implements Serializable, DBGTraceable
{
    //  -- members
    private final OMI18n _i18n;
    /**
     * Universe objects keyed by the name given at creation; a later object with the same name
     * replaces the earlier entry.
     */
    private final Hashtable unvObjs = new Hashtable();
    /**
     * One ID for the whole class, taken when the class loads and returned by getDebugClassID so
     * DBGMain can decide per class whether to log.
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMDsObjectFactory.class);


    // -- constructors.
    public OMDsObjectFactory(OMI18n i18n)
    {
        _i18n = i18n;
    }

    // -- DBGTraceable interface
    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }

    //  -- access
    public OMI18n getI18n()
    {
        return _i18n;
    }

    // -------------------------
    // universe access
    // -------------------------
    public OMSession getSession()
    {
        return _i18n.getSession();
    }

    public void clear()
    {
        // Empties only the name cache; objects already handed out keep their universe objects.
        unvObjs.clear();
    }

    // ---------------------------------------------------------------------
    // create folder
    // ---------------------------------------------------------------------
    public Object createFolder(String id, String code, String desc)
    {
        // Passes null as the name, so the folder's universe object is not cached and addLevel
        // cannot find it; the factory's own i18n is used.
        return create(getI18n(), 0, id, code, null, 3, null, null, desc, false, false, false, null, null, null, false, 0, 0);
    }

    // ----------------------------------------------------------------------
    // create variable
    // ----------------------------------------------------------------------
    public Object createVariable(OMI18n i18n, String id, String code, String label, int realType, String sql, String qualifications, String format, String fc, boolean visible, int index)
    {
        // The universe object gets no qualifications or format; those, the comment string fc and
        // the visibility go to the variable wrapper instead, and index is passed on as its create
        // type.
        OMUniverseObject unvObj = createUnvObject(i18n, id, code, label, 12, realType, sql, null, null, false, false, false, null, null, null, 0);
        return createVariable(unvObj, qualifications, format, fc, visible, index);
    }

    // variant with a filter value
    public Object createVariable(OMI18n i18n, String id, String code, String label, int realType, String sql, String qualifications, String format, String fc, boolean visible, int index, String filterValue)
    {
        // Same as the variant above, except that the filter value is stored on the universe
        // object.
        OMUniverseObject unvObj = createUnvObject(i18n, id, code, label, 12, realType, sql, null, null, false, false, false, null, null, null, 0, filterValue);
        return createVariable(unvObj, qualifications, format, fc, visible, index);
    }

    // ------------------------------------------------------------------------
    // sync dimension
    // ------------------------------------------------------------------------
    public Object createSyncDimension(OMI18n i18n, String id, String code, String name, int realType,
        String sql, String qualifications, String format, boolean visible, boolean trans, String description, boolean aggregate,
        int index)
    {
        OMUniverseObject unvObj = createUnvObject(i18n, id, code, name, 13, realType, sql, qualifications, format, visible, false, trans, null, description, null, 0);
        // Sync dimensions are wrapped in OMLink instead of a data source object, so the protected
        // create is not involved.
        return new OMLink(i18n, unvObj, aggregate, index);
    }

    // variant with a filter flag
    public Object createSyncDimension(OMI18n i18n, String id, String code, String name, int realType,
        String sql, String qualifications, String format, boolean visible, boolean trans, String description, boolean aggregate,
        int index, boolean filter)
    {
        OMUniverseObject unvObj = createUnvObject(i18n, id, code, name, 13, realType, sql, qualifications, format, visible, false, trans, null, description, null, 0);
        // Identical to the variant above apart from the filter flag handed to OMLink.
        return new OMLink(i18n, unvObj, aggregate, index, filter);
    }

    // -----------------------------------------------------------------------
    // Hierarchy
    // -----------------------------------------------------------------------
    public Object createHierarchy(OMI18n i18n, String code, String id)
    {
        // The code fills both the id and code slots and the id argument fills the name slot, so
        // the hierarchy's universe object is cached under id.
        return create(i18n, 6, code, code, id, 3, null, null, null, false, false, false, null, null, null, false, 0, 0);
    }

    public void addLevel(OMI18n i18n, Object obj, String levelId)
    {
        // The lookup compares against names used at creation, so levelId must equal the name of an
        // object created earlier through this factory and not cleared since.
        OMUniverseObject unvObj = getUnvObj(levelId);
        // On a hit, a new data source object wrapping the cached universe object, with aggregate
        // false and index 0, is added to obj, which must be an OMDataSourceObject or the cast
        // throws ClassCastException.
        if (unvObj == null)
        {
            // A missing level is logged only when error logging is enabled; either way nothing is
            // added and the hierarchy is left as it was.
            if (DBGMain.isErrorEnabled(this))
                DBGMain.log(1, this, "addLevel: cannot retrieve object key: " + levelId, null);
        }
        else
        {
            ((OMDataSourceObject)obj).add(create(i18n, unvObj, false, 0));
        }
    }

    // -----------------------------------------------------------------------
    // create child objects
    // -----------------------------------------------------------------------
    private OMDataSourceObject createVariable(OMUniverseObject unvObj, String qualifications, String format, String comment, boolean visible, int createType)
    {
        // Variables bypass the protected create, so a subclass overriding it does not change them.
        return new OMDataSourceVariable(getI18n(), unvObj, qualifications, format, comment, visible, createType);
    }

    public Object createBODimension(OMI18n i18n, String id, String code, String name, int realType, String sql,
        String qualifications, String format, boolean visible, boolean trans, boolean subTotal, String description,
        Properties flags, boolean aggregate, int index, int refreshState)
    {
        // Goes through the generic path with its own object type, passing every optional field on
        // in order.
        return create(i18n, 2, id, code, name, realType, sql, qualifications,
            format, visible, trans, subTotal, null, description, flags, aggregate, index, refreshState);
    }

    public Object createBODetail(OMI18n i18n, String id, String code, String name, int realType, String sql, String format,
        boolean visible, boolean trans, boolean pSubTotal, String description, Properties flags, boolean aggregate, int index, int refreshState)
    {
        return create(i18n, 3, id, code, name, realType, sql, null, format,
            visible, trans, pSubTotal, null, description, flags, aggregate, index, refreshState);
    }

    public Object createBOFilter(OMI18n i18n, String id, String code, String name, int iDataType, String sql, String defaultCondition, int iRefreshState)
    {
        // The default condition travels in the format slot, while visibility, translation,
        // subtotal, aggregation function, description and flags stay false or null.
        return create(i18n, 1, id, code, name, iDataType, sql, null, defaultCondition, false, false, false, null, null, null, false, 0, iRefreshState);
    }

    public Object createMeasure(OMI18n i18n, String id, String code, String name, int realType, String sql, String format,
        boolean visible, boolean trans, String aggFunc, String description, Properties flags, int _iRefreshState)
    {
        // The aggregation name is translated before the universe object is built, so an unknown
        // name yields NONE here.
        return create(i18n, 4, id, code, name, realType, sql, null, format, visible,
            false, trans, createAggregationFunction(aggFunc), description, flags, false, 0, _iRefreshState);
    }

    public Object createMeasure(OMI18n i18n, int objectType, String id, String code, String name, int realType, String sql,
        String format, boolean visible, boolean trans, boolean subTotal, String aggFunc, String description, Properties flags, int _iRefreshState)
    {
        // Unlike the other measure creator, the object type comes from the caller, and the result
        // goes straight through the protected create with aggregate false and index 0.
        return create(i18n, createUnvObject(i18n, id, code, name, objectType, realType, sql, null, format,
            visible, false, trans, createAggregationFunction(aggFunc), description, flags, _iRefreshState), false, 0);
    }

    private static AggregationFunction createAggregationFunction(String name)
    {
        // Matching is exact and case-sensitive: null, empty and "None" give NONE, the distinct and
        // NE variants collapse onto COUNT or AVERAGE, and anything else, such as "sum", logs a
        // warning when enabled and also gives NONE.
        if ((Strings.isEmpty(name))
            || ("None".equals(name))) return AggregationFunction.NONE;
        if ("Count".equals(name)) return AggregationFunction.COUNT;
        if ("Count_distinct".equals(name)) return AggregationFunction.COUNT;
        if ("CountNE".equals(name)) return AggregationFunction.COUNT;
        if ("CountNE_distinct".equals(name)) return AggregationFunction.COUNT;
        if ("Sum".equals(name)) return AggregationFunction.SUM;
        if ("Average".equals(name)) return AggregationFunction.AVERAGE;
        if ("AverageNE".equals(name)) return AggregationFunction.AVERAGE;
        if ("Min".equals(name)) return AggregationFunction.MIN;
        if ("Max".equals(name)) return AggregationFunction.MAX;
        if ("Delegated".equals(name)) return AggregationFunction.DELEGATED;
        if (DBGMain.isWarnEnabled(OMDsObjectFactory.class))
            DBGMain.log(2, OMDsObjectFactory.class, "Unknown aggregate function in XML: " + name, null);
        return AggregationFunction.NONE;
    }

    private OMDataSourceObject create(OMI18n i18n, int objectType, String id, String code, String name, int realType,
        String sql, String qualifications, String format, boolean visible, boolean _bTrans, boolean pSubTotal, AggregationFunction aggFunc,
        String description, Properties flags, boolean aggregate, int index, int _iRefreshState)
    {
        // The universe object takes the caller's i18n, while the wrapper below is given the
        // factory's own.
        OMUniverseObject unvObj = createUnvObject(i18n, id, code, name, objectType, realType, sql, qualifications, format,
            visible, _bTrans, pSubTotal, aggFunc, description, flags, _iRefreshState);
        return create(getI18n(), unvObj, aggregate, index);
    }

    private OMUniverseObject createUnvObject(OMI18n i18n, String id, String code, String name, int objectType, int realType,
        String sql, String qualifications, String format, boolean visible, boolean trans, boolean pSubTotal, AggregationFunction aggFunc,
        String description, Properties flags, int iRefreshState)
    {

        // Hashtable rejects null keys, so the name check below keeps nameless objects out of the
        // cache instead of throwing; a new object replaces any cached one of the same name.
        OMUniverseObject obj = new OMUniverseObject(i18n, id, code, name, objectType, realType, sql,
            qualifications, format, visible, trans, pSubTotal, aggFunc, description, flags, iRefreshState);
        // cache...
        if (name != null) unvObjs.put(name, obj);
        return obj;
    }

    // variant with a filter value
    private OMUniverseObject createUnvObject(OMI18n i18n, String id, String code, String name, int objectType, int realType,
        String sql, String qualifications, String format, boolean visible, boolean trans, boolean pSubTotal, AggregationFunction aggFunc,
        String description, Properties flags, int iRefreshState, String filterValue)
    {

        // Same caching rule as above; only the filter value passed to the constructor differs.
        OMUniverseObject obj = new OMUniverseObject(i18n, id, code, name, objectType, realType, sql,
            qualifications, format, visible, trans, pSubTotal, aggFunc, description, flags, iRefreshState, filterValue);
        // cache...
        if (name != null) unvObjs.put(name, obj);
        return obj;
    }

    private OMUniverseObject getUnvObj(String id)
    {
        // Returns null for a name not in the cache; the cast holds because only the two
        // createUnvObject methods put entries into this private table.
        return (OMUniverseObject)unvObjs.get(id);
    }

    protected OMDataSourceObject create(OMI18n i18n, OMUniverseObject unvObj, boolean aggregate, int index)
    {
        // Single point where the generic paths build data source objects, so a subclass overriding
        // it changes what folders, hierarchies, levels, dimensions, details, filters and measures
        // become.
        return new OMDataSourceObject(i18n, unvObj, aggregate, index);
    }
}
