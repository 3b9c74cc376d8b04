/*
 * Passes XML-loading callbacks for compatibility objects on to the document's OMCompatObjs,
 * casting each bean argument to OMDataProvider.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.xml.XMLCompObjsHandler;

public class OMCompObjsHandler extends OMHandler implements XMLCompObjsHandler {
    private final OMCompatObjs compatObjs;

    public OMCompObjsHandler(OMDocument doc) {
        super(doc);
        // Fetched once in the constructor and reused by every callback.
        this.compatObjs = doc.getCompatObjs(false);
    }

    @Override
    public void clear(Object argBean) {
        this.compatObjs.clear((OMDataProvider) argBean);
    }

    @Override
    public void addSQLFlow(String[] arrSQL) {
        this.compatObjs.addSQLFlow(arrSQL);
    }

    @Override
    public void setLoaded(Object argBean, boolean loaded) {
        this.compatObjs.setLoaded((OMDataProvider) argBean, loaded);
    }
}
