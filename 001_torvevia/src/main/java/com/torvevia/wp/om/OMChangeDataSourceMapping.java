/*
 * Builds the mapping used to move a document's data providers from an old data source to a new
 * one, pairing each object their queries use with an object found in the new source's class tree.
 * The constructor runs createMappings, which builds one mapping per query object and merges equal
 * ones into a shared array. It also records a per-provider view of them. It then reads the first
 * provider's document dictionary and links each dictionary element to the mapping whose
 * from-object is that element's resolved source object. getMappingForObject answers from that
 * link.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.internal.util.Cmp;
import com.torvevia.rebean.wi.ChangeDataSourceMapping;
import com.torvevia.rebean.wi.ChangeDataSourceMappingDetail;
import com.torvevia.rebean.wi.ChangeDataSourceObjectMapping;
import com.torvevia.rebean.wi.DataSource;
import com.torvevia.rebean.wi.DataSourceObject;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

final class OMChangeDataSourceMapping
    implements ChangeDataSourceMapping, Serializable, DBGTraceable
{
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMChangeDataSourceMapping.class);
    private final OMDataSource sourceDS;
    private final OMDataSource targetDS;
    /**
     * Filled by createMappings in the order of dps, so index i in the provider getters corresponds
     * to dps[i].
     */
    private final List mappingsByDp = new ArrayList();
    /**
     * Mappings with duplicates merged, in the order each was first seen across all providers.
     */
    private final ChangeDataSourceObjectMapping allMappings[];
    private final OMI18n i18n;
    /**
     * Keyed by document dictionary elements, not by source class objects; a value may be null when
     * no mapping's from-object matched.
     */
    private final Map sourceDocExprToMapping = new HashMap();

    OMChangeDataSourceMapping(OMI18n i18n, OMDataSource sourceDS, OMDataSource targetDS, OMDataProvider dps[], OMDataSourceObject
        objects[][])
    {
        // The dictionary is taken from dps[0], so at least one provider is required; objects needs
        // a row for every provider or createMappings indexes past its end.
        if(dps.length == 0)
            throw new IllegalArgumentException("dps.lengh == 0");
        this.i18n = i18n;
        this.sourceDS = sourceDS;
        this.targetDS = targetDS;
        // allMappings must be assigned before initDocMapping runs, because
        // findObjectMappingForSourceObject scans it; createMappings also fills mappingsByDp as a
        // side effect.
        allMappings = createMappings(dps, objects);
        // If this dictionary is not already loaded, initDocMapping throws
        // IllegalArgumentException.
        initDocMapping(dps[0].getDocument().getDocDict(false));
    }

    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }

    public DataSource getOldDataSource()
    {
        return sourceDS;
    }

    public DataSource getNewDataSource()
    {
        return targetDS;
    }

    public ChangeDataSourceObjectMapping[] getAllMappings()
    {
        // Only the array is copied; the mapping objects are shared, so setToObject on an element
        // changes the stored mapping too.
        return allMappings.clone();
    }

    public int getDataProviderCount()
    {
        return mappingsByDp.size();
    }

    public OMDataProvider getDataProvider(int index)
    {
        return ((DataProviderMapping)mappingsByDp.get(index)).getDataProvider();
    }

    public OMDataProvider[] getDataProviders()
    {
        OMDataProvider dps[] = new OMDataProvider[mappingsByDp.size()];
        for(int i = 0; i < dps.length; i++)
            dps[i] = ((DataProviderMapping)mappingsByDp.get(i)).getDataProvider();

        return dps;
    }

    public String getDataProviderName(int index)
    {
        return ((DataProviderMapping)mappingsByDp.get(index)).getDpName();
    }

    public ChangeDataSourceObjectMapping[] getMappingsForDataProvider(int index)
    {
        return ((DataProviderMapping)mappingsByDp.get(index)).getMappings();
    }

    /**
     * Returns null both for null input and for an element with no entry or a null entry.
     */
    ChangeDataSourceObjectMapping getMappingForObject(OMDataSourceObject obj)
    {
        if(obj == null)
            return null;
        else
            return (ChangeDataSourceObjectMapping)sourceDocExprToMapping.get(obj);
    }

    /**
     * Example: with dps [A, B] both querying X, X's mapping is created for A and stored; for B an
     * equal one is created, replaced by A's instance, and allMappings keeps one X entry.
     */
    private ChangeDataSourceObjectMapping[] createMappings(OMDataProvider dps[], OMDataSourceObject objects[][])
    {
        List allMappingsList = new ArrayList();
        for(int i = 0; i < dps.length; i++)
        {
            OMDataProvider dp = dps[i];
            OMDataSourceObject queryObjects[] = objects[i];
            List mappings = new ArrayList();
            for(int j = 0; j < queryObjects.length; j++)
            {
                // Each call searches the whole target class tree again.
                ChangeDataSourceObjectMapping mapping = createMapping(queryObjects[j]);
                // indexOf relies on the mapping's equals, which compares source, target and
                // detail, so an object used by two data providers appears once in allMappings and
                // both per-provider lists share that one instance.
                int existing = allMappingsList.indexOf(mapping);
                if(existing >= 0)
                    mapping = (ChangeDataSourceObjectMapping)allMappingsList.get(existing);
                else
                    allMappingsList.add(mapping);
                mappings.add(mapping);
            }

            // Keeps the provider's query order; an object listed twice for one provider appears
            // twice here.
            ChangeDataSourceObjectMapping allMappings[] = (ChangeDataSourceObjectMapping[])mappings.toArray(new ChangeDataSourceObjectMapping[0]);
            mappingsByDp.add(new DataProviderMapping(dp, allMappings));
        }

        return (ChangeDataSourceObjectMapping[])allMappingsList.toArray(new ChangeDataSourceObjectMapping[0]);
    }

    /**
     * Chooses in three tiers. The first candidate with the same ID and parent class name is OK.
     * Failing that, the first with the same parent class name is OK. Otherwise the first candidate
     * is AMBIGUOUS, and with no candidates the mapping is NOT_FOUND with a null target. Example:
     * obj has ID x in class Orders; candidates are c1 (ID y, class Sales) and c2 (ID z, class
     * Orders). The first loop finds nothing, so the second returns c2.
     */
    private ChangeDataSourceObjectMapping createMapping(OMDataSourceObject obj)
    {
        String id = obj.getID();
        String packageName = getParentClassName(obj);
        List targetObjects = getMappingCandidates(obj);
        for(Iterator iter = targetObjects.iterator(); iter.hasNext();)
        {
            OMDataSourceObject targetObj = (OMDataSourceObject)iter.next();
            if(CPIUtils.equals(id, targetObj.getID()) && CPIUtils.equals(packageName, getParentClassName(targetObj)))
                return new OMChangeDataSourceObjectMapping(i18n, obj, targetObj, ChangeDataSourceMappingDetail.OK);
        }

        // Second pass ignores the ID and matches on parent class name alone.
        Iterator iter = targetObjects.iterator();
        do
        {
            if(!iter.hasNext())
                break;
            OMDataSourceObject targetObj = (OMDataSourceObject)iter.next();
            if(CPIUtils.equals(packageName, getParentClassName(targetObj)))
                return new OMChangeDataSourceObjectMapping(i18n, obj, targetObj, ChangeDataSourceMappingDetail.OK);
        } while(true);
        // The ambiguous fallback takes the first candidate in tree search order.
        if(!targetObjects.isEmpty())
            return new OMChangeDataSourceObjectMapping(i18n, obj, (OMDataSourceObject)targetObjects.get(0), ChangeDataSourceMappingDetail.AMBIGUOUS);
        else
            return new OMChangeDataSourceObjectMapping(i18n, obj, null, ChangeDataSourceMappingDetail.NOT_FOUND);
    }

    /**
     * Scans the top-level classes in order and stops as soon as an exact match is found, which
     * leaves a one-element list.
     */
    private List getMappingCandidates(OMDataSourceObject obj)
    {
        OMDataSourceObjects topClasses = targetDS.getClassesEx();
        int childCount = topClasses.getChildCountEx();
        List mappingCandidates = new ArrayList();
        for(int i = 0; i < childCount; i++)
        {
            OMDataSourceObject classObj = (OMDataSourceObject)topClasses.getObject(i);
            if(getMappingCandidates(obj, classObj, mappingCandidates))
                break;
        }

        return mappingCandidates;
    }

    // Collects candidates recursively; an exact match replaces all others and stops the search.
    private boolean getMappingCandidates(OMDataSourceObject obj, OMDataSourceObject candidate, List results)
    {
        // A candidate must share type, object type and name; after it is checked, its children are
        // still searched.
        if(obj.getTypeEx() == candidate.getTypeEx() && obj.getObjectType() == candidate.getObjectType() && CPIUtils.equals(obj.getName(), candidate.getName()))
        {
            if(CPIUtils.equals(obj.getID(), candidate.getID()) && CPIUtils.equals(getParentClassName(obj), getParentClassName(candidate)))
            {
                // An exact match discards candidates gathered from earlier branches.
                results.clear();
                results.add(candidate);
                return true;
            }
            // A partial match is kept and the descent continues, so later partial matches are
            // appended after it.
            results.add(candidate);
        }
        int childCount = candidate.getChildCountEx();
        for(int i = 0; i < childCount; i++)
        {
            OMDataSourceObject child = candidate.getChild(i);
            if(getMappingCandidates(obj, child, results))
                return true;
        }

        return false;
    }

    /**
     * Requires a loaded dictionary. For each source element, it resolves the element's key against
     * the old source's classes. It then stores the mapping whose from-object equals the result.
     */
    private void initDocMapping(OMDocDict docDict)
    {
        if(!docDict.isLoaded())
            throw new IllegalArgumentException("Document dictionary not loaded.");
        Vector docElements = new Vector();
        docDict.getAllSourceElements(docElements);
        Enumeration enm = docElements.elements();
        do
        {
            if(!enm.hasMoreElements())
                break;
            OMDataSourceObject elem = (OMDataSourceObject)enm.nextElement();
            String key = elem.getSourceObjectKey();
            OMDataSourceObject sourceObject = (OMDataSourceObject)sourceDS.getClassesEx().getChild(key);
            // When the key is not found and the source document reports no universe available, the
            // element itself serves as the source object; otherwise an unresolved element gets no
            // entry.
            if(sourceObject == null && !sourceDS.getDocument().getDataProviders().isUniverseAvailable())
                sourceObject = elem;
            if(sourceObject != null)
            {
                ChangeDataSourceObjectMapping mapping = findObjectMappingForSourceObject(sourceObject);
                // The mapping may be null; getMappingForObject then gives the same null as for an
                // absent key.
                sourceDocExprToMapping.put(elem, mapping);
            }
        } while(true);
    }

    /**
     * Linear scan that returns the first mapping whose from-object equals obj under Cmp.equals, or
     * null.
     */
    private ChangeDataSourceObjectMapping findObjectMappingForSourceObject(OMDataSourceObject obj)
    {
        for(int i = 0; i < allMappings.length; i++)
        {
            ChangeDataSourceObjectMapping mapping = allMappings[i];
            if(Cmp.equals(mapping.getFromObject(), obj))
                return mapping;
        }

        return null;
    }

    /**
     * Climbs parent nodes until one of type 0 is reached and returns that node's name. A
     * non-OMDataSourceObject parent gives null. If a node of type 6 is met first, the object is
     * looked up by ID in that node's data source classes, and the search restarts from the match.
     */
    private static String getParentClassName(OMDataSourceObject obj)
    {
        OMDataSourceObject current = obj;
        int type;
        do
        {
            CPITreeNode n = current.getParentEx();
            if(!(n instanceof OMDataSourceObject))
                return null;
            current = (OMDataSourceObject)n;
            type = current.getTypeEx();
            if(type == 0)
                return current.getName();
        } while(type != 6);
        OMDataSourceObject match = (OMDataSourceObject)current.getDataSourceEx().getClassesEx().getObjectByID(obj.getID());
        if(match == null)
        {
            // An object under a type-6 node with no counterpart among the classes is logged and
            // yields null.
            if(DBGMain.isErrorEnabled(OMChangeDataSourceMapping.class))
                DBGMain.log(1, OMChangeDataSourceMapping.class, (new StringBuilder()).append("Object in hierarchy but not in a class: ").append(obj.getID()).toString(), null);
            return null;
        } else
        {
            return getParentClassName(match);
        }
    }

    /**
     * Inner, not static, so getMapping can return the enclosing instance and serializing a mapping
     * also serializes that instance.
     */
    private final class OMChangeDataSourceObjectMapping
        implements ChangeDataSourceObjectMapping, Serializable
    {

        public DataSourceObject getFromObject()
        {
            return source;
        }

        public DataSourceObject getToObject()
        {
            return target;
        }

        /**
         * Null is accepted and clears the target. A non-null target must match the source's type
         * and qualification or an illegal-argument exception is thrown. Any successful call marks
         * the detail CUSTOM, even when the target is unchanged.
         */
        public void setToObject(DataSourceObject targetObject)
        {
            if(targetObject != null)
            {
                if(targetObject.getType() != source.getType())
                    throw (RuntimeException)OMExceptionFactory.ILLEGAL_ARGUMENT.create(i18n.getSession().getResources(), "object", targetObject, null).fillInStackTrace();
                if(targetObject.getQualification() != source.getQualification())
                    throw (RuntimeException)OMExceptionFactory.ILLEGAL_ARGUMENT.create(i18n.getSession().getResources(), "object", targetObject, null).fillInStackTrace();
            }
            target = targetObject;
            detail = ChangeDataSourceMappingDetail.CUSTOM;
        }

        public ChangeDataSourceMappingDetail getMappingDetail()
        {
            return detail;
        }

        public ChangeDataSourceMapping getMapping()
        {
            return OMChangeDataSourceMapping.this;
        }

        public String toString()
        {
            return CPIUtils.stdToString(this, ChangeDataSourceObjectMapping.class);
        }

        /**
         * Equality covers target and detail, which setToObject can change, so two mappings equal
         * during createMappings may differ afterwards.
         */
        public boolean equals(Object obj)
        {
            if(obj == this)
                return true;
            if(!(obj instanceof OMChangeDataSourceObjectMapping))
            {
                return false;
            } else
            {
                OMChangeDataSourceObjectMapping that = (OMChangeDataSourceObjectMapping)obj;
                return CPIUtils.equals(source, that.source) && CPIUtils.equals(target, that.target) && CPIUtils.equals(detail, that.detail);
            }
        }

        private final DataSourceObject source;
        private DataSourceObject target;
        private ChangeDataSourceMappingDetail detail;
        /**
         * Used only to obtain session resources for the exceptions thrown by setToObject.
         */
        private final OMI18n i18n;

        public OMChangeDataSourceObjectMapping(OMI18n i18n, DataSourceObject source, DataSourceObject target, ChangeDataSourceMappingDetail detail)
        {
            this.i18n = i18n;
            this.source = source;
            this.target = target;
            this.detail = detail;
        }
    }

    /**
     * Pairs one data provider with the mappings for its query objects, in query order.
     */
    private static final class DataProviderMapping
        implements Serializable
    {
        private final OMDataProvider dp;
        private final ChangeDataSourceObjectMapping mappings[];

        public DataProviderMapping(OMDataProvider dp, ChangeDataSourceObjectMapping mappings[])
        {
            this.dp = dp;
            this.mappings = mappings;
        }

        public OMDataProvider getDataProvider()
        {
            return dp;
        }

        public String getDpName()
        {
            return dp.getName();
        }

        /**
         * Copies the array only; its mapping objects are the same instances held in allMappings.
         */
        public ChangeDataSourceObjectMapping[] getMappings()
        {
            return mappings.clone();
        }
    }

}
