/*
 * Keeps the document's SQL flows, each an ordered list of data source elements resolved by ID from
 * the document dictionary, and uses them to judge which report expressions can share a table and
 * to build default report blocks. Flows are added with addSQLFlow and dropped with clear, either
 * all of them or only those whose first element belongs to a given data provider. isCompatible
 * checks axis expressions against the flows. createDefaultTables chains getCompatibleObjects,
 * mergeFlows, a query filter, mergeAxis and addQuerySorts into one block per merged axis. A map of
 * loaded flags, keyed by data provider, sits beside the flows; clear resets it together with them,
 * and the load methods ask the document to reload the compatible objects.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.CreateDefaultTablesParameters;
import com.torvevia.rebean.wi.DataSourceObject;
import com.torvevia.rebean.wi.Link;
import com.torvevia.rebean.wi.QuerySort;
import com.torvevia.rebean.wi.QuerySorts;
import com.torvevia.rebean.wi.ReportExpression;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.synchro.OMLink;
import com.torvevia.wp.xml.XMLOutputMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class OMCompatObjs
implements Serializable, DBGTraceable
{
    private final OMDocument   document;
    /**
     * Each element is a Vector of OMDataSourceElement in the order their IDs were given to
     * addSQLFlow; a flow may be empty when none of its IDs resolved.
     */
    private final Vector       flows    = new Vector();
    /**
     * Maps an OMDataProvider to Boolean.TRUE once it is marked loaded; a missing key counts as not
     * loaded, and FALSE is never stored because the setLoaded methods remove keys instead.
     */
    private final Hashtable    loadedByDP = new Hashtable();
    
    public OMCompatObjs(OMDocument document) 
    {
        this.document = document;
    }

    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }

    /**
     * @return the document
     */
    public OMDocument getDocument()
    {
        return document;
    }

    /**
     * The flag is passed straight to the document; addSQLFlow asks with true, while isCompatible
     * asks with false.
     */
    public OMDocDict getDocDict(boolean load) 
    {
        return document.getDocDict(load);
    }

    /**
     * Drops every flow and every loaded flag, so isLoaded returns false afterwards unless the
     * document lists no data providers.
     */
    public void clear()
    {
        flows.removeAllElements();
        this.setLoaded(false);
    }

    /**
     * A null provider clears everything. Otherwise only flows whose first element reports this
     * exact provider instance, compared with ==, are removed; empty flows are kept, and the loaded
     * flag for dp is dropped.
     */
    public void clear(OMDataProvider dp)
    {
        if (dp == null)
        {
            clear();
        }
        else
        {
            int count = flows.size();
            for(int i = 0 ; i < count ; ++i)
            {
                Vector v = (Vector) flows.elementAt(i);
                if(!v.isEmpty() && (((OMDataSourceElement)v.elementAt(0)).getDataProvider() == dp))
                {
                    // Stepping i and count back makes the loop re-examine the flow that shifted
                    // into slot i; without it, the second of two adjacent flows of the same
                    // provider would be skipped and kept.
                    flows.removeElementAt(i--);
                    --count;
                }
            }
            this.setLoaded(dp, false);
        }
    }

    /**
     * Loads the dictionary if needed and throws IllegalStateException when it is still null. IDs
     * that do not resolve are logged through DBGMain and skipped, so the stored flow may be
     * shorter than ids or empty, and it is appended even then.
     */
    public void addSQLFlow(String[] ids) 
    {
        OMDocDict docDict = getDocDict(true);
        if (docDict == null) 
        {
            throw new IllegalStateException("Cannot add SQL flow when we have no document dictionary.");
        }
        Vector sqlFlow = new Vector();
        for (int i = 0; i < ids.length; i++) 
        {
            String id = ids[i];
            OMDataSourceElement obj = docDict.getObjectByID(id);
            if (obj == null) 
            {
                DBGMain.log(1, this, "Cannot retrieve object in SQL flow " + id, null);
            }
            else
            {
                sqlFlow.addElement(obj);
            }
        }
        flows.addElement(sqlFlow);
    }

    public int getListCount() 
    {
        return flows.size();
    }

    /**
     * Returns a new array holding the flow's elements, so callers can overwrite it without
     * changing the stored flow; an index outside 0 to getListCount()-1 makes elementAt throw
     * ArrayIndexOutOfBoundsException.
     */
    public OMDataSourceElement[] getList(int index) 
    {
        Vector sqlFlow = (Vector) flows.elementAt(index);
        OMDataSourceElement[] result = new OMDataSourceElement[sqlFlow.size()];
        sqlFlow.copyInto(result);
        return result;
    }

    /**
     * True when the expression's data source object is in at least one flow, matched with
     * Vector.contains; a null expression, or one with no object such as a constant formula, gives
     * false.
     */
    public boolean contains(OMReportExpression expr) 
    {
        if (expr == null) 
        {
            return false;
        }
        OMDataSourceObject obj = expr.getObject();
        if (obj == null) 
        {
            return false;
        }
        int flowCount = flows.size();
        for (int i = 0; i < flowCount; i++) 
        {
            Vector sqlFlow = (Vector) flows.elementAt(i);
            if (sqlFlow.contains(obj)) 
            {
                return true;
            }
        }
        return false;
    }

    /**
     * states keeps one flag per flow, still true while that flow holds every object seen so far.
     * Example: with flows F0={A,B} and F1={B,C}, axis [A,C] leaves only F0 flagged after A, then C
     * clears F0 and is found only in the already cleared F1, so the result is false; axis [B,C]
     * leaves F1 flagged, so true. With no flows every object goes unfound and the result is true.
     */
    public boolean isCompatible(OMReportExpression[] axisExpr)
    {
        boolean[] states = new boolean[flows.size()];
        for (int i = 0; i < states.length; i++) 
        {
            states[i] = true;
        }
        int axisExprCount = axisExpr.length;
        for (int i = 0; i < axisExprCount; i++) 
        {
            // Expressions without a data source object are ignored.
            OMDataSourceObject obj = axisExpr[i].getObject();
            if (obj != null) 
            {
                // Objects of type 3 are replaced by the link the synchro manager returns for their
                // parent, and other objects by their own link, whenever such a link exists, so
                // that flows holding the link match.
                if (obj.getTypeEx() == 3) 
                {
                    // check the parent of the object to be in a link
                    CPITreeNode parent = obj.getParentEx();
                    if (parent != null && parent instanceof OMDataSourceObject) 
                    {
                        OMDataSourceObject link = 
                            getDocument().getDocDict(false).getSynchroManagerEx().getLink((OMDataSourceObject)parent);
                        if (link != null) 
                        {
                            obj = link;
                        }
                    }
                } 
                else 
                {
                    OMDataSourceObject link = 
                        getDocument().getDocDict(false).getSynchroManagerEx().getLink(obj);
                    if (link != null) 
                    {
                        obj = link;
                    }
                }
                if (obj instanceof OMDataSourceVariable) 
                {
                    // we consider all flows compatible with the variables 
                }
                else 
                {
                    boolean found = false;
                    boolean compatible = false;
                    // fCopy is a copy of states, so the flags cleared for an object found in no
                    // flow are restored.
                    boolean[] fCopy = states.clone();
                    for (int flowIndex = 0; flowIndex < states.length; flowIndex++) 
                    {
                        // An object of type 4 counts as present in every flow, so it never clears
                        // a flag and passes whenever any flag is still set.
                        if (((Vector) flows.elementAt(flowIndex)).contains(obj) || obj.getTypeEx() == 4) 
                        {
                            found = true;
                            if (states[flowIndex]) 
                            {
                                compatible = true;
                            }
                        } 
                        else 
                        {
                            states[flowIndex] = false;
                        }
                    }
                    if (!found) 
                    {
                        states = fCopy;
                    }
                    else if (!compatible) 
                    {
                        // The object is in some flow, but each such flow was already ruled out by
                        // an earlier object, so no single flow holds them all.
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns copies of the flows whose data providers overlap the given ones, after passing the
     * array through getAllDPs. A flow's providers come from its first element: all providers of an
     * OMLink, or the single provider of any other element. Flows that are empty or whose link
     * lists no provider are left out, and are logged when error logging is enabled.
     */
    public OMDataSourceElement[][] getCompatibleObjects(OMDataProvider[] dataProviders)
    {
        dataProviders = getDocument().getDataProviders().getAllDPs(dataProviders);

        List givenDPIds = new ArrayList(dataProviders.length);
        for(int idx = 0 ; idx < dataProviders.length ;  ++idx)
        {
            givenDPIds.add(dataProviders[idx].getID());
        }
        
        // find all matching and mark them for usage in the result
        int originalCount = flows.size();
        final List matchedFlows = new ArrayList();
        for (int flowIndex = 0; flowIndex < originalCount; flowIndex++) 
        {
            Vector sqlFlow = (Vector) flows.elementAt(flowIndex);
            if(sqlFlow.size() > 0)
            {
                List dps = null;
                OMDataSourceElement flowOMEl = (OMDataSourceElement)sqlFlow.elementAt(0);
                if(flowOMEl instanceof OMLink) 
                {
                    dps = ((OMLink)flowOMEl).getDataProviders();
                }
                else
                {
                    dps = new ArrayList(1);
                    dps.add(flowOMEl.getDataProvider());
                }
                
                int dpCnt = dps.size();
                if(dpCnt > 0)
                {
                    boolean matched = false;
                    for(int dpIdx = 0 ; dpIdx < dpCnt ; ++dpIdx)
                    {
                        // List.contains compares IDs with equals, unlike clear(OMDataProvider),
                        // which compares provider instances; one shared provider is enough to keep
                        // the whole flow.
                        if(givenDPIds.contains(((OMDataProvider)dps.get(dpIdx)).getID()))
                        {
                            matched = true;
                            break;
                        }
                    }
                    
                    if(matched)
                    {
                        // A new Vector is stored, so the flows handed on are never the stored
                        // flows themselves.
                        matchedFlows.add(new Vector(sqlFlow));
                    }
                }
                else if(DBGMain.isErrorEnabled(this))
                {
                    DBGMain.log(1, this, "getCompatibleObjects: could not get DP for flow element " + flowOMEl, null);
                }
            }
            else if(DBGMain.isErrorEnabled(this))
            {
                DBGMain.log(1, this, "getCompatibleObjects: empty flow at " + flowIndex, null);
            }
        }
        
        // copy the matched flows into the result
        OMDataSourceElement[][] result = new OMDataSourceElement[matchedFlows.size()][]; 
        for (int flowIndex = 0, matchedCount = matchedFlows.size(); flowIndex < matchedCount; flowIndex++) 
        {
            Vector matched = (Vector)matchedFlows.get(flowIndex);

            // copy this flow into the result
            result[flowIndex] = new OMDataSourceElement[matched.size()];
            matched.copyInto(result[flowIndex]);
        }
        
        return result;
    }

    /**
     * Same as the three-argument form with null parameters, which means a default
     * CreateDefaultTablesParameters.
     */
    public void createDefaultTables(final OMDataProvider[] dps, final OMReport r) 
    {
        createDefaultTables(dps, r, null);
    }
    
    /**
     * Builds report blocks and adds them to the body of r in a fixed order. Flows for the given
     * providers are fetched, and non-empty ones are merged by mergeFlows. Each merged group is
     * reduced to the objects present in a provider's query, and the reduced groups are merged
     * again by mergeAxis when one is a subset of another. Each result becomes axis 1 of a new
     * block. Query sorts are copied onto the axis only when the parameters ask for it and some
     * provider has sorts.
     */
    public void createDefaultTables(final OMDataProvider[] dataProviders, final OMReport r, final CreateDefaultTablesParameters params) 
    {
        CreateDefaultTablesParameters actParams = params;
        if(actParams == null)
        {
            actParams = new CreateDefaultTablesParameters();
        }
        
        // The same array is used for the query checks below and passed to getCompatibleObjects,
        // which runs getAllDPs on it again.
        OMDataProvider[] dps = getDocument().getDataProviders().getAllDPs(dataProviders);
        
        // get compatible objects
        OMDataSourceElement[][] compObjs = getCompatibleObjects(dps); 
        
        // fill the list with objects from flows
        List oFlows = new ArrayList(compObjs.length);

        for (int i = 0; i < compObjs.length; i++) 
        {
            OMDataSourceElement[] cur = compObjs[i];
            // Empty compatible lists are dropped here so they never reach mergeFlows.
            if (cur.length > 0) 
            {
                List oFlow = new ArrayList(cur.length);
                for (int j = 0; j < cur.length; j++) 
                {
                    oFlow.add(cur[j]);
                }
                oFlows.add(oFlow);
            }
        }
        
        List merged = new ArrayList(oFlows.size());
        mergeFlows(oFlows, merged);
        
        // the flows are merged as much as possible
        
        int mCnt = merged.size();
        
        // filter the merged flows that appear in the query
        List inQuery = new ArrayList(mCnt);
        for(int mIdx = 0 ; mIdx < mCnt ; ++mIdx)
        {
            List mInQ = new ArrayList();
            List mfl = (List)merged.get(mIdx);
            int mfCnt = mfl.size();
            for(int elIdx = 0 ; elIdx < mfCnt ; ++elIdx)
            {
                OMDataSourceObject el = (OMDataSourceObject)mfl.get(elIdx);
                // A link is kept when it reports being in a query of dps; any other object is kept
                // when its source object is in the query of at least one provider, and an object
                // without a source object is dropped.
                if(el instanceof OMLink)
                {
                    if(((OMLink)el).isInQuery(dps)) 
                    {
                        mInQ.add(el);
                    }
                }
                else
                {
                    OMDataSourceElement orig = el.getSourceObject();
                    if(orig != null)
                    {
                        for(int dpIdx = 0 ; dpIdx < dps.length ; ++dpIdx)
                        {
                            if(dps[dpIdx].getQuery(true).contains((OMDataSourceObject)orig))
                            {
                                mInQ.add(el);
                                break;
                            }
                        }
                    }
                }
            }
            // The list is added even when empty; an empty list is a subset of any other, so
            // mergeAxis folds it into another group, and if every list is empty they collapse into
            // one empty list.
            inQuery.add(mInQ);
        }
        
        boolean hasQuerySorts = false;
        if(actParams.getApplyQuerySorts())
        {
            hasQuerySorts = hasQuerySorts(dps);
        }
        
        // calculate a table for every set of source objects
        List axisExpr = new ArrayList(inQuery.size());
        mergeAxis(inQuery, axisExpr);
        Iterator axisIter = axisExpr.iterator();
        while(axisIter.hasNext())
        {
            OMReportBlock repBlock = createBlock(null, 6);
            OMBlockAxis axis = repBlock.getAxis(1);
            
            List obs = (List)axisIter.next();
            
            int objCnt = obs.size();
            for(int objIdx = 0 ; objIdx < objCnt ; ++objIdx)
            {
                axis.addExpr((OMDataSourceObject)obs.get(objIdx));
            }

            if(hasQuerySorts)
            {
                addQuerySorts(axis, dps);
            }

            // A block whose axis reports isLeafEx is not added to the body, yet it still receives
            // the duplicate-row setting below.
            if(!axis.isLeafEx())
            {
                r.getBody().addReportElementAutoPos(repBlock);
            }
            
            repBlock.setDuplicateRowAggregation(actParams.getDuplicateRowAggregation());
        }

    }

    /**
     * Goes through each provider in array order and each of its combined-query sorts in order.
     * Each sort goes to the first axis expression whose data source object has the sort's object
     * ID, or is a Link with an expression on that object, and that expression gets a sort element
     * of the sort's type. A sort matching no expression is ignored, and one sort is never applied
     * to more than one expression.
     */
    private void addQuerySorts(OMBlockAxis axis, OMDataProvider[] dataProviders)
    {
        int exprCnt = axis.getCount();
        for(int dpIdx = 0 ; dpIdx < dataProviders.length ; ++dpIdx)
        {
            QuerySorts sorts = dataProviders[dpIdx].getCombinedQuery().getQuerySorts();
            int sortCnt = sorts.getCount();
            for(int sortIdx = 0 ; sortIdx < sortCnt ; ++sortIdx)
            {
                QuerySort qSort = sorts.getQuerySort(sortIdx);
                String objKey = qSort.getDataSourceObject().getID();
                boolean sorted = false;
                for(int exprIdx = 0 ; !sorted && exprIdx < exprCnt ; ++exprIdx)
                {
                    ReportExpression aExpr = axis.getExpr(exprIdx);
                    DataSourceObject dsObj = aExpr.getDataSourceObject();
                    if(dsObj instanceof Link)
                    {
                        // sort the link if one of its expressions is sorted in the query
                        Link link = (Link)dsObj;
                        int expCnt = link.getExpressionCount();
                        for(int expIdx = 0 ; expIdx < expCnt ; ++expIdx)
                        {
                            if(objKey.equals(link.getExpression(expIdx).getDataSourceObject().getID()))
                            {
                                axis.getSort().createSortElement(aExpr, qSort.getSortType());
                                sorted = true;
                                break;
                            }
                        }
                    }
                    else if(dsObj.getID().equals(objKey))
                    {
                        axis.getSort().createSortElement(aExpr, qSort.getSortType());
                        sorted = true;
                    }
                }
            }
        }
    }
    
    private void addDataSourceObjectToAxis(OMDataSourceObject obj, OMBlockAxis axis, OMDataProvider[] dataProviders)
    {
        axis.addExpr(obj);
        int i = axis.getCount() - 1;
        ReportExpression aExpr = axis.getExpr(i);
        
        if(obj instanceof OMLink)
        {
            // iterate over all links and check whether in query sort there is one
            // which is part of link and use that sort for row header
            OMLink link = (OMLink)obj;
            int expCnt = link.getExpressionCount();
            boolean sorted = false;
            for(int expIdx = 0 ; !sorted && expIdx < expCnt ; ++expIdx)
            {
                String objKey = link.getExpression(expIdx).getDataSourceObject().getID();
                for(int dpIdx = 0 ; dpIdx < dataProviders.length ; ++dpIdx)
                {
                    QuerySort uSort = dataProviders[dpIdx].getCombinedQuery().getQuerySorts().getQuerySortByID(objKey);
                    if(uSort != null)
                    {
                        axis.getSort().createSortElement(aExpr, uSort.getSortType());
                        sorted = true;
                        break;
                    }
                }
            }
        }
        else
        {
            String dimKey = obj.getUniverseObject().getSourceObjectKey();
            for(int dpIdx = 0 ; dpIdx < dataProviders.length ; ++dpIdx)
            {
                QuerySort uSort = dataProviders[dpIdx].getCombinedQuery().getQuerySorts().getQuerySortByID(dimKey);
                if(uSort != null)
                {
                    axis.getSort().createSortElement(aExpr, uSort.getSortType());
                    break;
                }
            }
        }
    }

    /**
     * True as soon as one provider's combined query has at least one sort; false for an empty
     * array.
     */
    private boolean hasQuerySorts(OMDataProvider[] dataProviders) 
    {
        boolean found = false;
        for (int dpIdx = 0; dpIdx < dataProviders.length; dpIdx++) 
        {
            if (dataProviders[dpIdx].getCombinedQuery().getQuerySorts().getCount() > 0) 
            {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Greedy grouping: the first row absorbs each later row that merge2Axis can join to the
     * current result, rows it cannot join wait in notMerged, the group is emitted, and the method
     * recurses on the leftovers. Example: [[A],[A,B],[C],[A,B,D]] grows [A] to [A,B] then [A,B,D],
     * sets [C] aside, and gives [[A,B,D],[C]]. A postponed row is not retried against the grown
     * group in the same pass, and recursion depth grows with the number of groups.
     */
    private void mergeAxis(List rows, List merged) 
    {
        Iterator rowIt = rows.iterator();
        if (rowIt.hasNext()) 
        {
            List toMerge = (List) rowIt.next();
            List notMerged = new ArrayList(rows.size());
            while (rowIt.hasNext()) 
            {
                List next = (List) rowIt.next();
                List result = merge2Axis(toMerge, next);
                if (result == null) 
                {
                    notMerged.add(next);
                } 
                else 
                {
                    toMerge = result;
                }
            }
            merged.add(toMerge);
            mergeAxis(notMerged, merged);
        }
    }

    /**
     * Returns the larger list when every element of the smaller one is in it, otherwise null; on
     * equal sizes a1 is tested against a2, and the list returned is one of the inputs, not a copy.
     */
    private List merge2Axis(List a1, List a2) 
    {
        List smaller, bigger;
        if (a1.size() > a2.size()) 
        {
            smaller = a2;
            bigger = a1;
        } 
        else 
        {
            smaller = a1;
            bigger = a2;
        }
        for (Iterator it = smaller.iterator(); it.hasNext();) 
        {
            Object el = it.next();
            if (!bigger.contains(el)) 
            {
                return null;
            }
        }
        return bigger;
    }

    /**
     * Same greedy scheme as mergeAxis but joined through merge2Flows, so the groups formed depend
     * on the order of the flows.
     */
    private void mergeFlows(List flows, List merged) 
    {
        Iterator rowIt = flows.iterator();
        if (rowIt.hasNext()) 
        {
            List toMerge = (List) rowIt.next();
            List notMerged = new ArrayList(flows.size());
            while (rowIt.hasNext()) 
            {
                List next = (List) rowIt.next();
                List result = merge2Flows(toMerge, next);
                if (result == null) 
                {
                    notMerged.add(next);
                } 
                else 
                {
                    toMerge = result;
                }
            }
            merged.add(toMerge);
            mergeFlows(notMerged, merged);
        }
    }

    /**
     * Tests every pair of a smaller-list element with a bigger-list element. Two links always
     * pass, a link and a non-link pass when the non-link is part of the link, and two non-links
     * pass when the big one's source object is in the small one's provider query. Any failing pair
     * gives null. On success the result holds each bigger-list element once and only those. It is
     * returned only if some pair involved a link, so flows without links never merge.
     */
    private List merge2Flows(List a1, List a2) 
    {
        boolean hasLink = false;
        List smaller, bigger;
        if (a1.size() > a2.size()) 
        {
            smaller = a2;
            bigger = a1;
        } 
        else 
        {
            smaller = a1;
            bigger = a2;
        }
        List added = new ArrayList();
        for (Iterator smallIt = smaller.iterator(); smallIt.hasNext();) 
        {
            OMDataSourceObject small = (OMDataSourceObject) smallIt.next();
            for (Iterator bigIt = bigger.iterator(); bigIt.hasNext();) 
            {
                OMDataSourceObject big = (OMDataSourceObject) bigIt.next();
                if (small instanceof OMLink) 
                {
                    hasLink = true;
                    if (!(big instanceof OMLink) && !((OMLink)small).isPartOfLink(big)) 
                    {
                        return null;
                    }
                } 
                else if (big instanceof OMLink) 
                {
                    hasLink = true;
                    if (!((OMLink)big).isPartOfLink(small)) 
                    {
                        return null;
                    }
                } 
                else if (!small.getDataProvider().getQuery(true).contains((OMDataSourceObject)big.getSourceObject())) 
                {
                    return null;
                }
                if (!added.contains(big)) 
                {
                    added.add(big);
                }
            }
        }
        return hasLink ? added : null; 
    }

    /**
     * True only when every provider the document now lists has a TRUE entry; a document with no
     * providers counts as loaded, and entries for providers no longer listed are ignored.
     */
    public boolean isLoaded()
    {
        OMDataProvider[] dataProviders = getDocument().getDataProviders().getAllDPs(null);
        for (int idx = 0; idx < dataProviders.length; idx++)
        {
            Boolean isLoaded = (Boolean)loadedByDP.get(dataProviders[idx]);
            
            if(isLoaded == null || !isLoaded.booleanValue())
            {
                return false;
            }
        }
        
        return true;
    }

    /**
     * A null provider asks about all providers; otherwise only that provider's entry is read.
     */
    public boolean isLoaded(OMDataProvider dp)
    {
        if(dp == null)
        {
            return this.isLoaded();
        }
        
        Boolean isLoaded = (Boolean)loadedByDP.get(dp);
        return isLoaded != null && isLoaded.booleanValue();
    }

    /**
     * Marking loaded sets TRUE only for the providers listed at call time, so a provider added
     * later reads as not loaded until it is marked; marking not loaded drops every entry.
     */
    public void setLoaded(boolean isLoaded)
    {
        if(isLoaded)
        {
            OMDataProvider[] dataProviders = getDocument().getDataProviders().getAllDPs(null);
            for (int idx = 0; idx < dataProviders.length; idx++)
            {
                loadedByDP.put(dataProviders[idx], Boolean.TRUE);
            }
        }
        
        else
        {
            loadedByDP.clear();
        }
    }

    /**
     * A null provider applies the flag to all providers; false removes the entry rather than
     * storing FALSE.
     */
    public void setLoaded(OMDataProvider dp, boolean isLoaded)
    {
        if(dp == null)
        {
            this.setLoaded(isLoaded);
        }
        else
        {
            if(isLoaded)
            {
                loadedByDP.put(dp, Boolean.TRUE);
            }
            else
            {
                loadedByDP.remove(dp);
            }
        }
    }

    public boolean load(boolean keepLov)
    {
        return this.document.load(XMLOutputMode.COMPATIBLE_OBJECTS, keepLov);
    }

    /**
     * A null or empty array falls back to load(keepLov); otherwise a new output mode gets one item
     * of kind 6 per provider ID and is passed to the document in place of COMPATIBLE_OBJECTS.
     */
    public boolean load(boolean keepLov, OMDataProvider[] dps)
    {
        if(dps == null || dps.length == 0)
        {
            return this.load(keepLov);
        }

        XMLOutputMode oMode = new XMLOutputMode();
        for (int dpIdx = 0; dpIdx < dps.length; dpIdx++) 
        {
            oMode.addItem(6, dps[dpIdx].getID());
        }
        
        return this.document.load(oMode, keepLov);
    }

    /**
     * Protected so subclasses can supply their own blocks; createDefaultTables calls it with a
     * null name and model index 6, and the block gets the model its own createModel(6, null)
     * builds.
     */
    protected OMReportBlock createBlock(String repName, int modelIndex) 
    {
        OMReportBlock result = new OMReportBlock(document.getI18n(), repName, modelIndex);
        result.setModel(result.createModel(6, null));
        return result;
    }

    /**
     * Caches the Class object, so the initializer below calls loadClass only while this field is
     * still null.
     */
    static Class compatObjsClass;
    /**
     * Set once during class initialization from DBGClassIDGenerator for this class;
     * getDebugClassID returns it.
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(compatObjsClass == null ? (compatObjsClass = loadClass("com.torvevia.wp.om.OMCompatObjs")) : compatObjsClass);
    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError with the original exception as
     * its cause, so a failure surfaces as an error from class initialization.
     */
    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }
}
