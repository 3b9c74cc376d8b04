package com.torvevia.wp.om;

import com.torvevia.rebean.wi.ChangeDataSourceObjectMapping;
import com.torvevia.rebean.wi.DataSource;
import com.torvevia.rebean.wi.DataSourceObject;
import com.torvevia.rebean.wi.ServerException;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.om.synchro.OMLink;
import com.torvevia.wp.om.synchro.OMSynchroManager;
import com.torvevia.wp.xml.XMLDPCommand;
import com.torvevia.wp.xml.XMLOutputMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This class role is to make the Universe Change
 * 
 *
 */
public class OMChangeUniverseHelper implements Serializable {

    private static final long serialVersionUID = 1L;

    private String olduniverseid;

    private String newuniverseid;

    private OMDataProviders dps;

    private OMDocDict dictionary;

    /**
     * srcDataSourceID(String)=>destDataSourceMapping(OMChangeDataSourceMapping)
     * 
     */
    private final Map dsidToDSMapping = new HashMap();

    /**
     * The count of datasource mapping return by the original
     * <code>changeUniverse()</code> call.
     */

    private int dsmappingcount = 0;

    /**
     * true if submitting
     */
    private boolean submittingMappings;

    private transient OMChangeUniverseMapping changedsmappings;

    public OMChangeUniverseHelper(String olduniverseid, String newuniverseid,
            OMDataProviders dps) {
        this.olduniverseid = olduniverseid;
        this.newuniverseid = newuniverseid;
        this.dps = dps;
    }

    private final class DenyDataSourceMapping implements Serializable {

        private static final long serialVersionUID = 1L;

        private final OMDataSource sourceDS;

        private final OMDataProvider[] dps;

        private final OMDataSourceObject[][] oldObjects;

        private DenyDataSourceMapping(OMDataSource sourceDS,
                OMDataProvider[] dps, OMDataSourceObject[][] oldObjects) {
            this.sourceDS = sourceDS;
            this.dps = dps;
            this.oldObjects = oldObjects;
        }

        private OMDataProvider[] getDps() {
            return dps;
        }

        private OMDataSourceObject[][] getOldObjects() {
            return oldObjects;
        }

        private OMDataSource getSourceDS() {
            return sourceDS;
        }
    }

    /**
     * Changes the universe of all data providers using the old universe.
     * 
     * @param withMappings true to load the data providers and prepare the data source object mappings.
     */
    void changeUniverse(boolean withMappings) {
        // A second call without clearAll or cancelChangeUniverse is refused, so mappings from two
        // runs never mix in dsidToDSMapping.
        if (!dsidToDSMapping.isEmpty()) {
            throw new IllegalStateException();
        }

        // check universe id is valid
        if (dps.findAllDPsForUniverseID(olduniverseid).length == 0) {
            // An old universe that no data provider uses is reported as an illegal olduniverseid
            // argument before any state is touched.
            throw (RuntimeException) OMExceptionFactory.ILLEGAL_ARGUMENT.create(
                    dps.getI18n().getSession().getResources(),
                    "olduniverseid", olduniverseid, null) //$NON-NLS-1$
                    .fillInStackTrace();
        }

        // get dataSourceID List within specified document
        Vector dsiDsByUniverse = dps.getDSIDsByUniverse(olduniverseid);
        if (withMappings) {
            // The count is kept only when mappings are prepared; mustFillChangeUniverseMapping
            // compares it with the number of mappings built after the command.
            dsmappingcount = dsiDsByUniverse.size();
        }

        // --- Get datapproviders and prepare mappings ----
        Map providersByDsId = new HashMap();

        OMDataProvider[] providers;
        for (Enumeration e = dsiDsByUniverse.elements(); e.hasMoreElements();) {

            String dsId = (String) e.nextElement();
            providers = dps.findAllDPsForDsID(dsId);

            // Every data source ID of the old universe must have at least one provider, so the
            // providers[0] reads further down never meet an empty array.
            if (providers.length == 0) {
                throw (RuntimeException) OMExceptionFactory.ILLEGAL_ARGUMENT.create(
                        dps.getI18n().getSession().getResources(),
                        "olduniverseid", olduniverseid, null) //$NON-NLS-1$
                        .fillInStackTrace();
            }

            providersByDsId.put(dsId, providers);
        }

        //
        // --- Prepare mappings
        //
        if (withMappings) {
            // DataProvider Load
            XMLOutputMode mode = new XMLOutputMode();
            for (Iterator iPs = providersByDsId.values().iterator(); iPs.hasNext();) {
                providers = (OMDataProvider[]) iPs.next();

                // Mode item 4 is added once per data source, keyed by its first provider, while
                // item 3 is added for every provider.
                mode.addItem(4, providers[0].getID());

                for (int i = 0; i < providers.length; i++) {
                    mode.addItem(3, providers[i].getID());
                }
            }
            mode.addItem(7, null);
            try {
                // A load failure is swallowed on purpose; the same server error is expected to
                // surface when the change is submitted.
                dps.getDocument().load(mode, false);
            } catch (OMServerException ex) {
                // ignore
                // exception should be thrown on submit instead.
            }

            // Empty queries are checked only when the universe is available, because otherwise the
            // queries cannot be trusted to be populated.
            if (dps.isUniverseAvailable()) {
                for (Iterator iPs = providersByDsId.values().iterator(); iPs.hasNext();) {
                    providers = (OMDataProvider[]) iPs.next();

                    for (int i = 0; i < providers.length; i++) {
                        if (providers[i].getQuery().isEmpty()) {
                            // throw an exception by default
                            throw (RuntimeException) OMExceptionFactory.EMPTY_QUERY.create(
                                    dps.getSession().getResources(),
                                    null, null, null).fillInStackTrace();
                        }
                    }

                }
            }

            // variable dependency information is not populated until
            // parseVariableDefinitions() gets called
            dps.getDocument().getDocDict(false).parseVariableDefinitions();
        }

        //
        // --- Compute Deny Mappings ----
        //
        Map denyMappings = new HashMap();
        if (withMappings) {

            for (Iterator iPs = providersByDsId.values().iterator(); iPs.hasNext();) {
                providers = (OMDataProvider[]) iPs.next();
                // The source data source is read before unloading, so the deny mapping keeps the
                // old universe's data source while the providers get a new one.
                OMDataSource ds = providers[0].getDataSource(false);

                OMDataSourceObject[][] newObjects = null;
                OMDataSourceObject[][] oldObjects = new OMDataSourceObject[providers.length][];

                for (int i = 0; i < providers.length; i++) {
                    Vector deps = new Vector();
                    // Without the universe, old objects come from the provider dictionary; with
                    // it, they come from the combined queries' object dependencies.
                    if (!dps.isUniverseAvailable()) {
                        providers[i].getDPDict(false).getAllSourceElements(deps);
                    } else {
                        providers[i].getQuery(false).getCombinedQueries().getObjectDependecy(deps);
                    }
                    // oldObjects is indexed like providers, so row i holds the old objects of
                    // providers[i].
                    oldObjects[i] = (OMDataSourceObject[]) deps.toArray(new OMDataSourceObject[0]);
                }

                DenyDataSourceMapping denyMapping = new DenyDataSourceMapping(ds, providers, oldObjects);

                // Deny mappings are keyed by the old data source ID; later the real mappings are
                // keyed by the new data source ID.
                denyMappings.put(ds.getID(), denyMapping);
            }
        }

        //--- Unload DPs ---

        for (Iterator it = providersByDsId.keySet().iterator(); it.hasNext();) {

            String dsId = (String) it.next();
            providers = (OMDataProvider[]) providersByDsId.get(dsId);
            // Providers are unloaded only after the old objects have been captured above, because
            // unloading drops the old data source.
            dps.unloadDataSource(dsId, providers);
        }

        //---- Build the ChageDS command ----

        // build the getMapping command
        XMLDPCommand command = new XMLDPCommand(14);
        command.setOldDS(olduniverseid);
        command.setNewDS(newuniverseid);

        // setup the XMLOutputMode of the command
        XMLOutputMode mode = new XMLOutputMode();

        //add DSI to the command
        for (Iterator iPs = providersByDsId.values().iterator(); iPs.hasNext();) {
            providers = (OMDataProvider[]) iPs.next();

            for (int i = 0; i < providers.length; i++) {
                // Every provider of the old universe is named in the change command, whether or
                // not mappings are requested.
                mode.addItem(1, providers[i].getID());
            }
        }

        // always looad all!
        mode.addItem(11, null);

        if (withMappings) {
            for (Iterator iPs = providersByDsId.values().iterator(); iPs.hasNext();) {
                providers = (OMDataProvider[]) iPs.next();
                // These extra output items, keyed by the first provider of each data source, are
                // sent only when mappings are wanted.
                mode.addItem(4, providers[0].getID());
                mode.addItem(5, providers[0].getID());
                mode.addItem(12, providers[0].getID());
                mode.addItem(14, providers[0].getID());
            }
        }
        command.setMode(mode);

        try {
            dps.processCommands(new XMLDPCommand[] {command});
        } catch (ServerException ex) {
            // The server code WIS 00501 is turned into an illegal newuniverseid argument; any
            // other server error is rethrown unchanged.
            if (ex.getCode().equals("WIS 00501")) {
                throw (RuntimeException) OMExceptionFactory.ILLEGAL_ARGUMENT.create(
                        dps.getI18n().getSession().getResources(),
                        "newuniverseid", newuniverseid, ex) //$NON-NLS-1$
                        .fillInStackTrace();
            }
            throw ex;
        }

        //
        // --- From Deny Mappings to Real Ones ----
        //
        if (withMappings) {

            for (Iterator it = denyMappings.keySet().iterator(); it.hasNext();) {
                String dsId = (String) it.next();

                DenyDataSourceMapping denyMapping = (DenyDataSourceMapping) denyMappings.get(dsId);
                providers = denyMapping.getDps();

                // re-use existing datasource
                OMDataSource destDS = providers[0].getDataSource(false);

                // create and setup mappings
                OMChangeDataSourceMapping changeDSMapping =
                    new OMChangeDataSourceMapping(
                            dps.getI18n(),
                            denyMapping.getSourceDS(),
                            destDS,
                            providers,
                            denyMapping.getOldObjects());

                // Keyed by the new data source ID, not by the deny map key, so
                // getSourceDataSourceMapping must be given the new ID.
                dsidToDSMapping.put(destDS.getID(), changeDSMapping);

                //refresh the provider scope (hierarchies that were not in scope => new scope)
                for (int i = 0; i < providers.length; i++) {
                    OMQuery q = providers[i].getQuery(false);
                    if (q != null) {
                        // The query scope is reset to every hierarchy of the new data source;
                        // queries that are null are skipped.
                        q.getScopeEx().setHierarchies(destDS.getHierarchiesEx());
                    }
                }
            }
        }
        // Reset refreshdate if there is no mapping
        else {
            for (Iterator iPs = providersByDsId.values().iterator(); iPs.hasNext();) {
                providers = (OMDataProvider[]) iPs.next();
                for (int i = 0; i < providers.length; i++) {
                    OMQuery q = providers[i].getQuery(false);
                    if (q != null) {
                        // Without mappings the last generation of each query is reset so that the
                        // next refresh regenerates it.
                        q.resetLastGeneration();
                    }
                }
            }
        }
    }

    /**
     * <p>
     * Finalize the mappings that were provided by <code>changeUniverseMapping()</code>.
     * </p>
     */
    void changeQueriesAndReportObjects() {
        // The map is final and never null, so this guard never returns; the empty check below
        // decides.
        if (dsidToDSMapping == null) {
            return;
        }

        if (!dsidToDSMapping.isEmpty()) {
            // change all queries
            for (Iterator iterator = dsidToDSMapping.values().iterator(); iterator.hasNext();) {
                OMChangeDataSourceMapping element = (OMChangeDataSourceMapping) iterator.next();
                // Queries are rewritten before report objects, because changeReportObjects reruns
                // the providers against the updated queries.
                changeQueries(element);
            }

            // change all report objects
            changeReportObjects();
        }
    }

    /**
     * qoq中的目标对象是否为空 as:不是则需要manage Mapping
     */
    boolean isQoqDestObjectEmpty() {

        // Returns false as soon as one data source mapping has a query-on-query object left
        // unmapped; an empty map gives true.
        for (Iterator iterator = dsidToDSMapping.values().iterator(); iterator.hasNext();) {
            OMChangeDataSourceMapping element = (OMChangeDataSourceMapping) iterator.next();
            // if noe qoq set the Dest Object
            if (isQoqDestObjectEmpty(element)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 所有中的目标对象是否为空 as:不是则需要manage Mapping
     */
    boolean isAllDestObjectEmpty() {

        // Returns false as soon as any mapping in any data source has a target object; an empty
        // map gives true.
        for (Iterator iterator = dsidToDSMapping.values().iterator(); iterator.hasNext();) {
            OMChangeDataSourceMapping element = (OMChangeDataSourceMapping) iterator.next();
            // if noe qoq set the Dest Object
            if (!isAllDestObjectEmpty(element)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Change the queries objects
     */
    private boolean changeQueries(OMChangeDataSourceMapping dsMapping) {

        // A null mapping returns false and changes nothing; otherwise the result is always true.
        if (dsMapping == null) {
            return false;
        }
        int dpCount = dsMapping.getDataProviderCount();

        //-- save mapping objects
        ChangeDataSourceObjectMapping[] mappings;

        for (int i = 0; i < dpCount; i++) {

            OMDataProvider dp = dsMapping.getDataProvider(i);
            // Both flags mark the provider as moved to a new universe before its query objects are
            // swapped.
            dp.isUnvChanged = true;//当Universe发生变化时有用 
            dp.isUnvChangedJrp=true;
            mappings = dsMapping.getMappingsForDataProvider(i);

            Vector oldObjs = new Vector(mappings.length);
            Vector newObjs = new Vector(mappings.length);

            for (int j = 0; j < mappings.length; j++) {
                ChangeDataSourceObjectMapping mapping = mappings[j];
                oldObjs.addElement(mapping.getFromObject());
                newObjs.addElement(mapping.getToObject());

            }

            // get the  CombinedQueryContainer
            OMCombinedQueryContainer combineQueryContainer = dp.getQuery(false).getCombinedQueryContainer();

            // oldObjs and newObjs are parallel: element j of each comes from mappings[j], and a
            // null target is passed on as is.
            combineQueryContainer.updateDataSourceObjects(oldObjs, newObjs);

        }
        return true;
    }

    /**
     * Change the document objects
     */
    private void changeReportObjects() {

        OMDocDict inst = dps.getDocument().getDocDict(false);

        // The dictionary is given this helper before the providers run, so it can call back into
        // it during the refresh.
        inst.setChangeUniverse(this);

        Vector dpprovider = new Vector();

        for (Iterator iter = dsidToDSMapping.values().iterator(); iter.hasNext();) {
            OMChangeDataSourceMapping element = (OMChangeDataSourceMapping) iter.next();

            OMDataProvider[] dataProviders = element.getDataProviders();

            for (int i = 0; i < dataProviders.length; i++) {
                dpprovider.add(dataProviders[i]);
            }

            // Remove the oldDataSource from the cache of all
            // the DataSource stored in the system
            DataSource oldDS = element.getOldDataSource();
            String pathinfo = oldDS instanceof OMDataSource ? ((OMDataSource) oldDS).getDSKey() : null;
            // The old data source leaves the cache by ID, plus its key when it is an OMDataSource,
            // otherwise null.
            dps.removeOldDSFromCache(element.getOldDataSource().getID(), pathinfo);
        }

        // The flag is true only while the command runs and is always cleared in finally, even when
        // the command throws.
        submittingMappings = true;
        try {

            dps.runCommandOnDPs(
                    3,
                    dpprovider.size() > 1 ? null : new OMDataProvider[] {(OMDataProvider) dpprovider.get(0)},
                    OMDataProviders.QUERY_OUTPUTS);
        } finally {
            submittingMappings = false;
        }

    }

    /**
     * 所有中的目标对象是否为空 as:不是则需要manage Mapping
     */
    private boolean isAllDestObjectEmpty(OMChangeDataSourceMapping dsMapping) {

        int dpCount = dsMapping.getDataProviderCount();
        boolean isAllDestObjectEmpty = true;

        //-- save mapping objects
        ChangeDataSourceObjectMapping[] mappings;

        for (int i = 0; i < dpCount; i++) {

            mappings = dsMapping.getMappingsForDataProvider(i);

            Vector newObjs = new Vector(mappings.length);

            for (int j = 0; j < mappings.length; j++) {
                ChangeDataSourceObjectMapping mapping = mappings[j];

                newObjs.addElement(mapping.getToObject());

            }

            // 如果所有中目标对象为空
            for (int j = 0; j < mappings.length; j++) {
                ChangeDataSourceObjectMapping mapping = mappings[j];

                // True only if no mapping of any provider has a target object; one non-null target
                // makes it false.
                if (mapping.getToObject() != null) {
                    isAllDestObjectEmpty = false;
                }
            }
        }
        return isAllDestObjectEmpty;
    }

    /**
     * qoq中的目标对象是否为空 as:不是则需要manage Mapping
     */
    private boolean isQoqDestObjectEmpty(OMChangeDataSourceMapping dsMapping) {

        int dpCount = dsMapping.getDataProviderCount();
        boolean isQoqDestObjectEmpty = false;

        //-- save mapping objects
        ChangeDataSourceObjectMapping[] mappings;

        for (int i = 0; i < dpCount; i++) {

            mappings = dsMapping.getMappingsForDataProvider(i);

            Vector oldObjs = new Vector(mappings.length);
            Vector newObjs = new Vector(mappings.length);

            for (int j = 0; j < mappings.length; j++) {
                ChangeDataSourceObjectMapping mapping = mappings[j];
                oldObjs.addElement(mapping.getFromObject());
                newObjs.addElement(mapping.getToObject());
            }

            for (int j = 0; j < mappings.length; j++) {
                ChangeDataSourceObjectMapping mapping = mappings[j];

                //在Qoq中的对象，而且没有映射到新对象（数据源），在这种情况应该call changeUniverseMappings().
                if (((OMDataSourceObject) mapping.getFromObject()).getDPObjs().size() > 0
                    && mapping.getToObject() == null) {
                    isQoqDestObjectEmpty = true;
                }
            }

        }

        return isQoqDestObjectEmpty;
    }

    /**
     * <p>Cancel the current universe changes and restrore the original datasource pathes.</p>
     *
     * <p>the DataProviders will not be refreshed.</p>
     *
     */
    void cancelChangeUniverse() {
        // State is reset first, so the helper can run changeUniverse again without hitting the
        // non-empty guard.
        dsidToDSMapping.clear();
        dsmappingcount = 0;
        submittingMappings = false;
        // The reverse helper swaps old and new IDs so the providers go back to the original
        // universe.
        OMChangeUniverseHelper oldHelper = new OMChangeUniverseHelper(newuniverseid, olduniverseid, dps);

        // Marking the universe available makes the reverse change take the universe path and skip
        // the provider-dictionary path.
        dps.setUniverseAvailable(true);

        //	"false": no data source object mappings are prepared
        oldHelper.changeUniverse(false);
    }

    OMChangeUniverseMapping getChangeUniverseMapping() {

        OMChangeDataSourceMapping[] mappings;

        // The result is built once and cached; later changes to dsidToDSMapping are not reflected
        // until the transient field is lost by serialization.
        if (changedsmappings == null) {
            mappings = new OMChangeDataSourceMapping[dsidToDSMapping.size()];
            System.arraycopy(dsidToDSMapping.values().toArray(), 0, mappings, 0, dsidToDSMapping.size());
            changedsmappings = new OMChangeUniverseMapping(
                    olduniverseid,
                    newuniverseid,
                    mappings);
        }

        return changedsmappings;
    }

    OMChangeDataSourceMapping getSourceDataSourceMapping(String srcDataSourceID) {
        OMChangeDataSourceMapping result = null;

        if (dsidToDSMapping != null) {
            result = (OMChangeDataSourceMapping) dsidToDSMapping.get(srcDataSourceID);
        }

        return result;
    }

    void clearAll() {
        dsidToDSMapping.clear();
    }

    /**
     * <em>package</em>
     */
    boolean isSubmittingMappings() {
        return submittingMappings;
    }

    void setDocumentDict(OMDocDict inst) {
        this.dictionary = inst;
    }

    boolean mustFillChangeUniverseMapping() {
        // True only when mappings exist and every data source counted at the start received one.
        return !dsidToDSMapping.isEmpty()
            && dsidToDSMapping.size() == dsmappingcount;
    }

    /**
     * As Mapping实际上是通过命令在服务器端实现的，这个方法作用是当服务器端当对象实现映射时需要
     * 更新本地Doc中对象的变化（如：公式改变、链接等等）
     * 
     * @param dependObjects 所有参与映射的源对象列表.
     *
     * @return true if links or variables were updated
     */
    boolean updateChangeDsMapping(Vector dependObjects) {

        // Rebuilds document references after the server has applied the mappings. Links are
        // cleared from the synchro manager and rebuilt from the mapped objects; the result is true
        // if links or variables changed.
        boolean brefresh = false;

        OMSynchroManager synchroManager = dictionary.getSynchroManagerEx();
        boolean brestoreLinks = synchroManager.getLinkCount() > 0;

        //
        // 清除同步关系并准备对当前同步关系进行重构------------------------------
        // here all changes to links are strictly local  
        // --------------------------------------------
        synchroManager.clear();

        // 原始与被替换过的对象可能有多次替换（原因是过程中同时控制着链接的变化，可能一个替换过程还没有结束
        // 另一个过程开始了，甚至反复）
        // 例：A->B->C->D 时就可能处理成A->D 。As：当A、B在同意链接中，后在链接中删除了B，成功后对B又建立了链接，
        // 在这种情况下就会多存在一个B
        Map oldMapSelection = new HashMap();

        // 依赖对象 List
        List depends = new ArrayList(dependObjects);

        // 保存了与公式有关系的输入（all known depended Objects such as(dimension、measure.detail.filte...)） 
        List destDepObjects = new ArrayList();

        // 公式输入（variables） 
        List varObjs = new ArrayList();

        // 此列表是时时刻刻在变化的(保证表与实际有一致性)；列表区分被改变的公式是否被替换过。
        // the old Object number is the same as the old one！
        Vector dependObjectsUpdate = new Vector();

        OMDataSourceObject soldTmp = null;
        boolean bChanged;

        for (Iterator it = depends.iterator(); it.hasNext();) {
            OMDataSourceObject soldDep = (OMDataSourceObject) it.next();
            OMDataSourceObject soldOld = soldDep;

            // as Variable's-RootIfBreak can't not be retrived at now time.
            if (soldDep instanceof OMDataSourceVariable) {
                varObjs.add(soldDep);
                // Variables are only re-fetched here by ID; their formulas are rewritten in the
                // second pass below.
                soldDep = (OMDataSourceObject) dictionary.getObjectByID(soldDep.getID());
            }

            // try to change as Link  
            else if (soldDep instanceof OMLink) {
                OMLink link = (OMLink) soldDep;

                // The list of link targets is built once, from the first link met, using the
                // mappings known at that time.
                if (destDepObjects.isEmpty()) {

                    for (Iterator iUpdate = depends.iterator(); iUpdate.hasNext();) {

                        // 
                        // 此时替换过后的Object可能不可用!
                        soldTmp = (OMDataSourceObject) iUpdate.next();
                        if (soldTmp.getDpDocDict() != null) {
                            // The value may be null when the dependency has not yet been mapped in
                            // oldMapSelection.
                            destDepObjects.add(oldMapSelection.get(soldTmp));
                        }
                    }
                }

                // 链接替换掉所有替换过的依赖
                link.replaceAllObjectCS(depends, destDepObjects);

                // add into manager if there is Two Objects
                if (link.getExpressionCount() > 1) {
                    // A link with at most one expression is dropped and its references removed,
                    // since it links nothing.
                    synchroManager.addObject(link);
                }
                // don't need now, remove it.
                else {
                    oldMapSelection.remove(soldDep);
                    dictionary.getDocument().replaceObject(soldDep, null, dependObjectsUpdate);
                    dictionary.getDocument().getAlerterDictionnary().replaceObject(soldDep, null, dependObjectsUpdate);
                }

            } else {
                // 查找映射
                ChangeDataSourceObjectMapping dsObjectMapping = getChangeDataSourceObjectMapping(soldDep);

                if (dsObjectMapping != null) {
                    // 取得新对象的最新引用
                    soldDep = findObjectForSourceObject(dsObjectMapping.getToObject(), soldDep.getDataProvider());
                } else {
                    // 原来在原数据源中(不是映射过来的？！)取得新对象的最新引用
                    soldDep = (OMDataSourceObject) dictionary.getObjectByID(soldDep.getID());
                    // Unmapped objects leave depends, so the variable pass below does not try to
                    // substitute them.
                    it.remove();
                }
            }

            if (soldOld != soldDep) {

                // A null replacement is not pushed into the document for objects whose parent is a
                // link, but the alerter dictionary is still updated.
                if (!(soldDep == null && soldOld.getParent() instanceof OMLink)) {
                    dictionary.getDocument().replaceObject(soldOld, soldDep, dependObjectsUpdate);
                }

                dictionary.getDocument().getAlerterDictionnary().replaceObject(soldOld, soldDep, dependObjectsUpdate);

                if (soldDep != null) {
                    // The ID followed by the unique name records the replaced object, so later
                    // replacements can see it was already handled.
                    dependObjectsUpdate.add(soldDep.getID() + soldDep.getUniqName());
                }
            }

            // put
            oldMapSelection.put(soldOld, soldDep);
        }

        //
        // 更新记录的同步关系 -----------------------------------------------------------------
        // 
        if (brestoreLinks || synchroManager.getLinkCount() > 0) {
            dictionary.getSynchroManagerEx().processCommand(true);

            // 此处必须更新
            updateDestObjects(oldMapSelection);
            brefresh = true;
        }

        //
        // 处理公式类型　------------------------------------------------------------------------------
        //
        // sort the variables in order to process them in a optimal way
        varObjs = sortVariables(varObjs);

        for (Iterator it = varObjs.iterator(); it.hasNext();) {
            OMDataSourceVariable variable = (OMDataSourceVariable) it.next();

            bChanged = false;

            for (Iterator iLoop = depends.iterator(); iLoop.hasNext();) {
                OMDataSourceObject soldDep = (OMDataSourceObject) iLoop.next();

                // as Links were processed
                if (soldDep.getParent() instanceof OMLink) {
                    continue;
                }

                if (soldDep == variable) {
                    // Dependencies after the variable itself in depends are skipped.
                    break; // no need to update future obects
                }

                OMDataSourceObject soldNew = (OMDataSourceObject) oldMapSelection.get(soldDep);

                /*
                 *  Change the expression (must do it even if the new object failed)
                 */
                String prevxml = variable.getFormulaEx().getXmlFormula();
                String prevDimKey = variable.getAssociatedDimensionKey(); // calculation context 

                if (variable.replaceObject(soldDep, soldNew, dependObjectsUpdate) && !bChanged) {

                    OMFormulaExpression formulaExpression = (OMFormulaExpression) variable.getFormulaEx();
                    // A change counts if the formula masks an object name, its XML changed, or its
                    // calculation-context dimension key changed.
                    bChanged = !(!formulaExpression.isMaskingObjectName()
                        && prevxml.equals(formulaExpression.getXmlFormula()) && CPIUtils.equals(
                            prevDimKey,
                            variable.getAssociatedDimensionKey()));

                    if (!bChanged) {
                        OMDataSourceVariable soldVarNew = (OMDataSourceVariable) oldMapSelection.get(variable);
                        if (soldVarNew != null) {
                            OMFormulaExpression soldVarNewExp =
                                (OMFormulaExpression) soldVarNew.getFormulaEx();
                            // Even with the same formula, a difference from the mapped variable's
                            // formula counts as a change.
                            bChanged = !(formulaExpression.getXmlFormula().equals(soldVarNewExp.getXmlFormula()));
                        }
                    }
                }
            }

            if (bChanged) {
                variable.updateAfterChangeDataSource();
                // Mapped objects are re-read after each variable update, so later variables see
                // fresh references.
                updateDestObjects(oldMapSelection);
                brefresh = true;
            }
        }

        return brefresh;
    }

    private ChangeDataSourceObjectMapping getChangeDataSourceObjectMapping(OMDataSourceObject sdocObj) {

        ChangeDataSourceObjectMapping result = null;

        for (Iterator it = dsidToDSMapping.values().iterator(); it.hasNext();) {
            OMChangeDataSourceMapping dsMapping = (OMChangeDataSourceMapping) it.next();
            // The first data source mapping that knows the object wins; null if none does.
            result = dsMapping.getMappingForObject(sdocObj);
            if (result != null) {
                break;
            }
        }

        return result;
    }

    /**
     * sort the variables by dependency depth (ie variable depends on pseudo objects "o*"), and
     * return them in depth ascending order in order to optimize computations. The least dependent
     * variables are in the front of the list.
     *
     * @param srcList   a list of OMDataSourceVariable
     */
    private List sortVariables(List srcList) {

        // Every variable starts at depth -1, meaning not yet computed.
        Map depthsByName = new HashMap(srcList.size());

        Map srcMap = new HashMap(srcList.size());
        for (int i = 0; i < srcList.size(); i++) {
            OMDataSourceVariable var = (OMDataSourceVariable) srcList.get(i);
            depthsByName.put(var.getID(), new Integer(-1));
            srcMap.put(var.getID(), var);
        }

        // lookup for max dependency depth
        for (int i = 0; i < srcList.size(); i++) {
            computeDependencyDepth((OMDataSourceVariable) srcList.get(i), depthsByName, srcMap);
        }

        List tmpList = new ArrayList(srcList.size());
        for (int i = 0; i < srcList.size(); i++) {
            OMDataSourceVariable var = (OMDataSourceVariable) srcList.get(i);
            tmpList.add(new VariableDepth(var, ((Integer) depthsByName.get(var.getID())).intValue()));
        }
        // The sort is stable, so variables of equal depth keep their input order.
        Collections.sort(tmpList, new VarDepthComparator());

        List result = new ArrayList(srcList.size());
        for (int i = 0; i < tmpList.size(); i++) {
            result.add(((VariableDepth) tmpList.get(i)).getVar());
        }

        return result;
    }

    /**
     * compute the maximun depth used by a variable. Optimized by caching the value already computed
     *
     * @param var   the variable to be computed
     * @param depthsByName   a map of Integer (current depth) by variable ID (lookup for caching)
     * @param varsByName    a map of OMDataSourceVariable by variable ID (lookup table)
     */
    void computeDependencyDepth(
        OMDataSourceVariable var,
        Map depthsByName,
        Map varsByName) {
        // Depth = 1 + greatest depth of referenced variables, or 0 for only non-variable
        // references. Example: A refers to oD1, B refers to oA; A gets 0 and B gets 1. A cycle
        // leaves a depth at -1 during recursion and can recurse without end.
        int maxRef = ((Integer) depthsByName.get(var.getID())).intValue();
        if (maxRef > -1) {
            return; // already computed
        }

        Vector tokens = var.getTokens();
        for (int i = 0; i < tokens.size(); i++) {
            String token = (String) tokens.get(i);
            // Only tokens starting with 'o' are references; a token whose name after 'o' starts
            // with 'D' is not a variable.
            if (token.charAt(0) == 'o') {
                // retrieve the Reffed object name
                String ref = token.substring(1);
                if (ref.charAt(0) == 'D') {
                    if (maxRef < 0) {
                        maxRef = 0; // at least one reference depth
                    }
                    continue; // not a reference to a variable
                }

                // retrieve the Reffed variable or object
                OMDataSourceVariable refed =
                    (OMDataSourceVariable) varsByName.get(ref);
                if (refed == null) {
                    if (maxRef < 0) {
                        maxRef = 0; // at least one reference depth
                    }
                    continue;
                } // not a reference to a variable

                // An unknown ID would fail here; refed is found in varsByName, which has the same
                // keys as depthsByName.
                int refRef = ((Integer) depthsByName.get(ref)).intValue();
                if (refRef == -1) {
                    computeDependencyDepth(refed, depthsByName, varsByName);
                    refRef = ((Integer) depthsByName.get(ref)).intValue();
                }

                if (maxRef <= refRef) {
                    maxRef = refRef + 1;
                }
            }
        }

        // A variable with no references keeps -1 and sorts before depth 0.
        if (maxRef > -1) {
            depthsByName.put(var.getID(), new Integer(maxRef));
        }
    }

    // Private class for sortVariables() implementation
    private final class VariableDepth {
        private final OMDataSourceVariable var;
        private final int depth;

        private VariableDepth(OMDataSourceVariable var, int depth) {
            this.var = var;
            this.depth = depth;
        }

        int getDepth() {
            return depth;
        }

        OMDataSourceVariable getVar() {
            return var;
        }
    }

    // Comparator implementation for sortVariables()
    private final class VarDepthComparator implements Comparator {
        /**
         * Compares its two arguments for order.  Returns a negative
         * integer, zero, or a positive integer as the first argument is
         * less than, equal to, or greater than the second.<p>
         */
        public int compare(Object obj1, Object obj2) {
            if (!(obj1 instanceof VariableDepth && obj2 instanceof VariableDepth)) {
                throw new ClassCastException();
            }

            VariableDepth var1 =
                (VariableDepth) obj1;
            VariableDepth var2 =
                (VariableDepth) obj2;

            // Depths are small non-negative numbers or -1, so the subtraction cannot overflow.
            return var1.getDepth() - var2.getDepth();
        }

        /**
         * Returns whether the specified object is another
         * VarDepthComparator
         * @param obj the object that we are comparing
         * @return true if obj is another VarDepthComparator, false
         * otherwise.
         */
        public boolean equals(Object obj) {

            if (obj instanceof VarDepthComparator) {
                return true;
            }

            return false;
        }
    }

    /**
     *  Finds the document object built on the given source object, restricted to the
     *  given data provider when it is not null.
     * 
     * @param dobj the source object to look for
     * @param dp the data provider, or null for any
     * @return the matching object, or null if none
     */
    private OMDataSourceObject findObjectForSourceObject(
        DataSourceObject dobj,
        OMDataProvider dp) {
        OMDataSourceObject matchingDS = null;
        Vector moreThanOne = new Vector();
        dictionary.getAllSourceElements(moreThanOne);

        int size = moreThanOne.size();
        for (int i = 0; i < size; i++) {
            OMDataSourceObject dq = (OMDataSourceObject) moreThanOne.elementAt(i);
            // Objects are matched by identity with the source object; the first match wins.
            if (dq.getSourceObject() == dobj) {
                if (dp == null || dp == dq.getDataProvider()) {
                    matchingDS = dq;
                    break;
                }
            }
        }

        return matchingDS;
    }

    /**
     *  更新sold's关系列表中对同的新对象 
     * 
     * @param oldAndNewObjects 包括所有的sold's关系列表。
     * the old Object number is the same as the new one！
     */
    private void updateDestObjects(Map oldAndNewObjects) {
        for (Iterator iterator = oldAndNewObjects.keySet().iterator(); iterator.hasNext();) {
            OMDataSourceObject oldObject = (OMDataSourceObject) iterator.next();
            OMDataSourceObject newObject = (OMDataSourceObject) oldAndNewObjects.get(oldObject);

            if (newObject != null) {
                // Replacing the value of an existing key while iterating the key set does not
                // change the map structure, so the iteration stays valid.
                oldAndNewObjects.put(oldObject, (OMDataSourceObject) dictionary.getObjectByID(newObject.getID()));
            }
        }
    }
}
