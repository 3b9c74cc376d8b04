/*
 * Declares how a list of values is obtained for a data source given by its CUID, either from a
 * query string or from parameter values, and how OMDataSourceParameters yield
 * DataSourceParameters.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.DataSourceParameterValues;
import com.torvevia.rebean.wi.DataSourceParameters;
import com.torvevia.rebean.wi.Lov;
import com.torvevia.wp.om.dsparams.OMDataSourceParameters;

public interface OMLovGenerator {
   public Lov getLOV(String dswCuid, boolean isReal, String pQuery);

   public Lov getLOV(String DSWCUID, boolean getRealCuid, DataSourceParameterValues dsParamValues);

   public DataSourceParameters getDataSourceParameters(OMDataSourceParameters dsParams);
}
