/*
 * Data source handler bound to a document; it treats the given object as an OMDataProvider and
 * returns that provider's data source.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.xml.XMLDataSource;
import com.torvevia.wp.xml.XMLDataSourceHandler;

public class OMDataSourceHandler extends OMHandler implements XMLDataSourceHandler
{
    public OMDataSourceHandler(OMDocument aDocument)
    {
        super(aDocument);
    }


    public XMLDataSource getDpDataSource(Object aDataProvider)
    {
        OMDataProvider dp=(OMDataProvider) aDataProvider;
        return dp.getDataSource(false);
    }



}
