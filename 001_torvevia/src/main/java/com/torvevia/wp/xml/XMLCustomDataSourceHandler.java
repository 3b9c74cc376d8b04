/*
 * Declares the callbacks that receive custom data source and data provider details while a
 * document creation response is parsed. XMLCreateDoc passes it the CustomDataProviderSource before
 * the DSINFOS and DP elements are parsed.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.om.pdp.CustomDataProviderSource;

/**
 * Interface for handling DataProviders and DataSource events.
 */
public interface XMLCustomDataSourceHandler extends XMLHandler {

    void setDSStatus(String status);

    void setDataSourceParam(String name, String value);

    void setCustomDataProviderSource(CustomDataProviderSource dp);

    void setDataProvider(Object dp);

    XMLDataProviderContainer getDPContainer();

    void setDsId(String id);

    void addSampleValue(Object value, String objectListId, String userValue);

    boolean isDSGenericType();

    void resetDSParameters(boolean isPreview);

}
