/*
 * Fetches the data-source list through an XMLProvider and rebuilds the handler's XMLDataSources
 * from every DS element in the reply. The handler is first marked not loaded and receives any
 * returned document token; an error result stops the run, while a warning is reported and parsing
 * goes on. The container is cleared and refilled only when the handler supplies one, then flagged
 * loaded before the handler hears of success.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import org.w3c.dom.Element;

public class XMLDataSourcesLoader implements DBGTraceable {

    private static final int DBG_CLASS_ID
            = DBGClassIDGenerator.getNewID(XMLDataSourcesLoader.class);
    private static final String DS = "DS";


    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }

    /**
     * Static synchronized locks on the class, so concurrent loads through any handler run one at a
     * time.
     */
    public synchronized static void load(XMLProvider xmlProvider,
                                         CPIConnection cpiConnection,
                                         XMLDataSourcesHandler dataSourcesHandler)
    {

        DBGMain.log(5, XMLDataSourcesLoader.class, "Loading",null);

        if (xmlProvider == null) {
            xmlProvider = CPIFactory.getXMLProvider();
        }
        // Marking not loaded first means every early return leaves the handler in that state.
        dataSourcesHandler.documentLoaded(false);
        XMLDocument result = xmlProvider.getDataSourceList(cpiConnection);

        XMLError err = result.getError();
        XMLDocToken token = result.getDocumentToken();
        // The token is forwarded before the error check, so it reaches the handler even for failed
        // requests.
        if (token != null) {
            dataSourcesHandler.setDocumentToken(token);
        }

        if (err.isError()) {
            dataSourcesHandler.documentLoadingError(err);
            return;
        } else if (err.isWarning()) {
            dataSourcesHandler.documentLoadingWarning(err);
        }

        DBGMain.log(5, XMLDataSourcesLoader.class, "Loading Done",null);

        // Get the data sources
        XMLDataSources datasources = dataSourcesHandler.getDataSources();
        if (datasources == null) {
            dataSourcesHandler.documentLoaded(false);
            return;
        }
        // Reset the data sources
        datasources.clear();
        // Parse the xml
        XMLWalker walker = new XMLWalker(result.getRoot());
        Element el = null;
        while ((el = walker.getNextElement(DS)) != null) {
            setDataSourceInfo(datasources, el);
        }
        datasources.setLoaded(true);

        dataSourcesHandler.documentLoaded(true);
        DBGMain.log(5, XMLDataSourcesLoader.class, "Parsing OK",null);
    }

    private static void setDataSourceInfo(XMLDataSources datasources, Element el)
    {
        // Elements for which parseDS returns null are skipped without notice.
        XMLDsInfo dsInfo = XMLDataSourceParser.parseDS(el);
        if (dsInfo != null) {
            datasources.addDsInfo(dsInfo);
        }
    }
}
