/*
 * Wraps an OMDataSourceParameters set, giving its count, its parameters by index and one shared
 * values object built from its defaults.
 */
package com.torvevia.rebean.wi;

import com.torvevia.wp.om.dsparams.OMDataSourceParameters;

import java.io.Serializable;

public class DataSourceParametersImpl implements Serializable, com.torvevia.rebean.wi.DataSourceParameters {
   private final OMDataSourceParameters omParams;
   private DataSourceParameterValues paramValues = null;

   public DataSourceParametersImpl(OMDataSourceParameters params) {
      this.omParams = params;
   }

   /**
    * Built from the parameters' default values on the first call and returned again on later
    * calls.
    */
   public DataSourceParameterValues createValues() {
      if (paramValues == null) {
         paramValues = new DataSourceParameterValuesImpl(omParams);
      }
      return paramValues;
   }

   public int getCount() {
      // A null parameter set counts as empty; getParameter has no such check.
      return omParams == null ? 0 : omParams.getCount();
   }

   public DataSourceParameter getParameter(int index) {
      return omParams.getParameter(index);
   }
}
