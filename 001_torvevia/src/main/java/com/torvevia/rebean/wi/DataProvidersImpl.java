/*
 * Presents a document's data providers as one collection, backed by a single OMDataProviders
 * object that the constructor reads from the document. The constructor uses an output mode that
 * asks for the provider list, data source IDs and properties. Every lookup, creation or
 * duplication passes the raw OMDataProvider through getDPImpl, which returns a cached wrapper of
 * the matching DataProviderImpl subtype. Creation, duplication and purging end with
 * _doc.resetProperties, and the query methods first call _doc.resetMustFill, so document state
 * follows the collection. The data source methods forward to the universe methods, which forward
 * to _dps.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.internal.WISupportedViews;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.om.OMDataProvider;
import com.torvevia.wp.om.OMDataProviders;
import com.torvevia.wp.om.dsparams.OMDataSourceParameterValues;
import com.torvevia.wp.om.pdp.OMPersonalDataProvider;
import com.torvevia.wp.xml.XMLDPCommand;
import com.torvevia.wp.xml.XMLOutputItem;
import com.torvevia.wp.xml.XMLOutputMode;

import java.io.Serializable;
import java.util.HashMap;

public class DataProvidersImpl implements DataProviders, Serializable {
   /**
    * Named after the DataProviders interface rather than this class, so its output is filed under
    * the public API name.
    */
   private static Logger m_logger = Logger.getInstance(com.torvevia.rebean.wi.DataProviders.class.getName());
   private DocumentInstanceImpl _doc = null;
   /**
    * Fetched once in the constructor and never replaced; every read and change afterwards goes
    * through this same collection.
    */
   private final OMDataProviders _dps;
   /**
    * Maps each OMDataProvider to the wrapper built for it; only getDPImpl reads or writes it, and
    * only while holding a lock on the map itself.
    */
   private final HashMap _dpToImpl = new HashMap();

   public DataProvidersImpl(DocumentInstanceImpl doc) throws CommunicationException, ServerException {
      if (m_logger.isInfoEnabled())
         m_logger.info("DataProviders()");
      _doc = doc;
      XMLOutputMode mode = new XMLOutputMode();
      mode.addItem(XMLOutputItem.DP_LIST, null);
      mode.addItem(XMLOutputItem.DATASOURCE_ID, null);
      mode.addItem(XMLOutputItem.PROPERTIES, null);
      _dps = doc.getCadenzaDocumentEx(mode).getDataProviders();
   }

   public int getCount() {
      if (m_logger.isInfoEnabled())
         m_logger.info("DataProviders.getCount");
      return _dps.getCount();
   }

   public DataProvider getItem(int index) {
      if (m_logger.isInfoEnabled())
         m_logger.info("DataProviders.getItem index=" + index);
      // The index goes to _dps unchecked; a null from _dps comes back as null through getDPImpl.
      return getDPImpl(_dps.getItem(index));
   }

   protected DataProvider getItemByID(String id) {
      return getDPImpl(_dps.getItemByID(id));
   }

   public DataProvider getItem(String name) {
      if (m_logger.isInfoEnabled())
         m_logger.info("DataProviders.getItem name=" + name);
      // A null name and an unknown name both throw, but with different exception kinds;
      // deleteDP(String) instead ignores an unknown name.
      if (name == null)
         throw (RuntimeException)REExceptionFactory.ARGUMENT_NULL.create(_doc.getI18n().getSession().getResources(), "name", null).fillInStackTrace();
      int index = _dps.indexOfName(name);
      if (index != -1)
         return getDPImpl(_dps.getItem(index));
      else
         throw (RuntimeException)REExceptionFactory.ILLEGAL_ARGUMENT.create(_doc.getI18n().getSession().getResources(), "name", name, null).fillInStackTrace();
   }

   public CharacterView getDPResultsAsXML() throws REException {
      // The blob ID comes from the first provider's adapter, so at least one provider must exist;
      // the cast holds because getDPImpl only builds DataProviderImpl or its subclasses.
      String viewUri = ((DataProviderImpl)getItem(0))._comAdapter.getBlobIdForDPs("", "", 1, "", "", "UTF-8", "");
      return new CharacterViewImpl(_doc.getComAdapter(), viewUri);
   }
   
   public CharacterView getResultAsXML() throws REException{
	   return this.getDPResultsAsXML();
   }
   
   public DataProvider createDP(String dataSourceID, int index) {
      if (m_logger.isInfoEnabled())
         m_logger.info("DataProviders.createDP dataSourceID=" + dataSourceID + " index=" + index);
      // An index equal to the count is accepted as the end position: with 3 providers, index 3
      // passes and index 4 throws. A negative index is not rejected; it only skips the move below.
      if (index > _dps.getCount())
         throw (RuntimeException)REExceptionFactory.ARGUMENT_OUT_OF_RANGE.create(_doc.getI18n().getSession().getResources(), "index", new Integer(index), null).fillInStackTrace();
      OMDataProvider dp = _dps.addDP(dataSourceID);
      // addDP places the new provider itself; its current position is looked up and it is moved
      // only when a non-negative target was given.
      if (index >= 0)
         _dps.moveItem(_dps.indexOf(dp), index, true, false);
      _doc.resetProperties();
      return getDPImpl(dp);
   }

   public DataProvider duplicate(int itemIndex) throws REException {
      if (m_logger.isInfoEnabled())
         m_logger.info("DataProviders.duplicate index=" + itemIndex);
      OMDataProvider dp = _dps.duplicateDP(itemIndex);
      _doc.resetProperties();
      return getDPImpl(dp);
   }

   public void move(int indexFrom, int indexTo) {
      if (m_logger.isInfoEnabled())
         m_logger.info("DataProviders.move from=" + indexFrom + " to=" + indexTo);
      // No range check here, unlike createDP; the indices go straight to _dps.
      _dps.moveItem(indexFrom, indexTo, true, false);
   }

   public void deleteDP(int index) {
      if (m_logger.isInfoEnabled())
         m_logger.info("DataProviders.deleteDP index=" + index);
      // Guards only the count: with two or more providers any index is passed on, and with exactly
      // one the call throws whatever index was given.
      if (_dps.getCount() == 1)
         throw (RuntimeException)REExceptionFactory.CANNOT_DELETE_LAST_DP.create(_doc.getI18n().getSession().getResources(), null, null).fillInStackTrace();
      _dps.removeItem(index);
   }

   public void deleteDP(String name) {
      if (m_logger.isInfoEnabled())
         m_logger.info("DataProviders.deleteDP name=" + name);
      // An unknown name makes the call do nothing, and the last-provider guard is reached only
      // once a match is found.
      int index = _dps.indexOfName(name);
      if (index != -1) {
         if (_dps.getCount() == 1)
            throw (RuntimeException)REExceptionFactory.CANNOT_DELETE_LAST_DP.create(_doc.getI18n().getSession().getResources(), null, null).fillInStackTrace();
         _dps.removeItem(index);
      }
   }

   public void runQueries() {
      // Each of the three query methods resets the document's must-fill state before running or
      // generating queries.
      _doc.resetMustFill();
      _dps.runAllQueries();
   }

   public void runQueries(boolean setAsDefaultValues) {
      _doc.resetMustFill();
      _dps.runAllQueries(setAsDefaultValues);
   }

   public void generateQueries() {
      _doc.resetMustFill();
      _dps.generateAllQueries();
   }

   public void purgeAll() {
      this.purgeAll(false);
   }

   public void purgeAll(boolean onlyPrompts) {
      if (m_logger.isInfoEnabled())
         m_logger.info("DataProviders.purgeAll()");
      // The flag is set on _dps before purgeAll runs, so it is in effect for that purge; with
      // true, the document's previous prompt values are also cleared, with null as the argument.
      _dps.setPurgeSelectedPromptValues(onlyPrompts);
      if (onlyPrompts)
         _doc.clearPromptPreviousValues(null);
      _dps.purgeAll();
      // After the purge, both the document's properties and its page navigation are reset.
      _doc.resetProperties();
      _doc.resetPageNavigation();
   }

   public XMLDPCommand[] makeSetDataSourceCommands() {
      return _dps.makeSetDataSourceCommands();
   }

   public void setDataSourceParameterChanges() {
      _dps.setDataSourceParameterChanges();
   }

   /**
    * Returns null when no provider has this ID or when that provider reports no changed values;
    * otherwise the values are wrapped together with the provider's cached wrapper.
    */
   DataSourceParameterValues getChangedDSParamValues(String id) {
      OMDataProvider dp = _dps.getItemByID(id);
      if (dp != null) {
         OMDataSourceParameterValues values = dp.getChangedDataSourceParameterValues();
         if (values != null)
            return new DataSourceParameterValuesImpl(getDPImpl(dp), values);
      }
      return null;
   }

   /**
    * A null provider gives null without touching the cache. Otherwise the wrapper type is tried in
    * order: personal provider first, then OLAP data source, then SQL for everything else.
    */
   protected DataProviderImpl getDPImpl(OMDataProvider dp) {
      if (dp == null)
         return null;
      // HashMap is not thread-safe, so the lookup, build and insert run as one step under the
      // map's lock.
      synchronized (_dpToImpl) {
         DataProviderImpl dpImpl = (DataProviderImpl)_dpToImpl.get(dp);
         if (dpImpl == null) {
            if (dp instanceof OMPersonalDataProvider)
               dpImpl = new PersonalDataProviderImpl(_doc, (OMPersonalDataProvider)dp);
               
            else if (dp.getDataSourceInfo().isOlap())
               dpImpl = new DataProviderImpl(_doc, dp);
               
            else
               dpImpl = new SQLDataProviderImpl(_doc, dp);
            _dpToImpl.put(dp, dpImpl);
         }
         // OLAP providers always get a freshly built DataProviderImpl, replacing any cached one
         if (dp.getDataSourceInfo().isOlap()) {
            dpImpl = new DataProviderImpl(_doc, dp);
            _dpToImpl.put(dp, dpImpl);
         }
         // For a non-OLAP provider, repeat calls return the same instance; for an OLAP provider,
         // each call returns a new one, and the data source info is read again even on a cache
         // hit.
         return dpImpl;
      }
   }

   public Query findQueryFromConditionID(String cndId) {
     if (m_logger.isInfoEnabled())
         m_logger.info("DataProviders.findQueryFromConditionID conditionID="+cndId);
     return _dps.findQueryFromConditionID(cndId);
   }

   public String toString() {
      return CPIUtils.stdToString(this, com.torvevia.rebean.wi.DataProviders.class);
   }

   /**
    * Two collections are equal when their documents are equal by CPIUtils.equals; the providers
    * themselves are not compared.
    */
   public boolean equals(Object obj) {
      if (obj == this)
         return true;
      if (!(obj instanceof DataProvidersImpl))
         return false;
      DataProvidersImpl dps = (DataProvidersImpl)obj;
      return CPIUtils.equals(this._doc, dps._doc);
   }

   public boolean getCanChangeDataSource() {
      return getCanChangeUniverse();
   }

   public void changeDataSource(String oldDataSourceID, String newDataSourceID, boolean mapping) {
      if (m_logger.isInfoEnabled())
         m_logger.info(
            "DataProviders.changeDataSource oldDataSourceID="
               + oldDataSourceID
               + " newDataSourceID="
               + newDataSourceID
               + " applyMapping="
               + mapping);
      changeUniverse(oldDataSourceID, newDataSourceID, mapping);
   }

   public boolean mustFillChangeDataSourceMapping() {
      return mustFillChangeUniverseMapping();
   }

   public ChangeDataSourceMapping getChangeDataSourceMapping() {
      // Returns the first of the universe mapping's data source mappings, or null when there is no
      // universe mapping.
      return (getChangeUniverseMapping() != null) ? getChangeUniverseMapping().getDataSourceMappings()[0] : null;
   }

   public void setChangeDataSourceMapping() {
      if (m_logger.isInfoEnabled())
         m_logger.info("DataProviders.setChangeDataSourceMapping");
      setChangeUniverseMapping();
   }
   public CharacterView getView(OutputFormatType outputFormat){
   	if (outputFormat == null) {
   		throw (RuntimeException)REExceptionFactory.ARGUMENT_NULL.create(_doc.getI18n().getSession().getResources(), "outputFormat", null).fillInStackTrace();
   	}
   	// The format must be supported for the DataProviders view mode; otherwise ILLEGAL_ARGUMENT is
   	// thrown with the format as the bad value.
   	if (WISupportedViews.getInstance().isSupported(outputFormat, ViewModeType.DataProviders)) {
		CharacterView view = null;
		// CSV builds a view on the first provider's adapter with two empty strings; every other
		// supported format falls back to the XML results view, which also reads from the first
		// provider.
		if (outputFormat == OutputFormatType.CSV) {
			DataProviderImpl firstDataProvider = (DataProviderImpl) getItem(0);
			DataProviderComAdapter comAdapter = firstDataProvider._comAdapter;
			view = new CSVViewImpl(comAdapter, "","");
		} else{
			view = getDPResultsAsXML();
		}
		return view;
	} else {
		throw (RuntimeException)REExceptionFactory.ILLEGAL_ARGUMENT.create(_doc.getI18n().getSession().getResources(), "outputFormat", outputFormat, null).fillInStackTrace();
	}
   }

   public void clearContexts() {
      if (m_logger.isInfoEnabled())
         m_logger.info("DataProviders.clearContexts");
      _dps.clearContexts();
      // Records "ALL" as the cleared context ID on the document, when one is set.
      if (_doc != null) _doc.addDPIdContextCleared("ALL");
   }

   public void changeUniverse(String oldUniverseID, String newUniverseID, boolean mapping) {
      _dps.changeUniverse(oldUniverseID, newUniverseID, mapping);
   }

   /**
    * Returns true unconditionally, so getCanChangeDataSource does too.
    */
   public boolean getCanChangeUniverse() {
      return true;
   }

   public ChangeUniverseMapping getChangeUniverseMapping() {
      return _dps.getChangeUniverseMapping();
   }

   public boolean mustFillChangeUniverseMapping() {
      return _dps.mustFillChangeUniverseMapping();
   }

   public void setChangeUniverseMapping() {
      _dps.setChangeUniverseMapping();
   }
}
