/*
 * Holds data source parameter values either for one data provider or as defaults with no provider.
 * When built with a provider alone, the values are read lazily from its OMDataProvider on the
 * first getCount or getValue call.
 */
package com.torvevia.rebean.wi;

import com.torvevia.wp.om.dsparams.OMDataSourceParameterValues;
import com.torvevia.wp.om.dsparams.OMDataSourceParameters;

import java.io.Serializable;

public class DataSourceParameterValuesImpl implements com.torvevia.rebean.wi.DataSourceParameterValues, Serializable {
   private OMDataSourceParameterValues values;
   private final DataProvider dpImpl;

   public DataSourceParameterValuesImpl(DataProvider dp) {
      this.dpImpl = dp;
   }

   public DataSourceParameterValuesImpl(DataProvider dpImpl, OMDataSourceParameterValues values) {
      this.dpImpl = dpImpl;
      this.values = values;
   }

   public DataSourceParameterValuesImpl(OMDataSourceParameters params) {
      this.dpImpl = null;
      this.values = params.extractDefValues();
   }

   public int getCount() {
      loadValues();
      return values.getCount();
   }

   public DataProvider getDataProvider() {
      return dpImpl;
   }

   public DataSourceParameterValue getValue(int index) {
      loadValues();
      return values.getValue(index);
   }

   /**
    * Loads at most once and only when a provider is attached; with neither values nor a provider,
    * values stays null.
    */
   private void loadValues() {
      if (values == null && dpImpl != null) {
         values = ((DataProviderImpl)dpImpl).getOMDataProvider().getDataSourceParameterValues();
      }
   }

   /**
    * Returns the field as it stands, without loading, so a provider-only instance returns null
    * until getCount or getValue has run.
    */
   OMDataSourceParameterValues getOMValues() {
      return values;
   }
}
