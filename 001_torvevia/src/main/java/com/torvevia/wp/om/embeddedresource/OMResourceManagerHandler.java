/*
 * Gives an OMDocument the XMLResourceManagerHandler role through OMHandler, without adding any
 * behavior of its own.
 */
package com.torvevia.wp.om.embeddedresource;

import com.torvevia.wp.om.OMDocument;
import com.torvevia.wp.om.OMHandler;
import com.torvevia.wp.xml.XMLResourceManagerHandler;

public class OMResourceManagerHandler extends OMHandler implements XMLResourceManagerHandler {

    public OMResourceManagerHandler(OMDocument document) {
        super(document);
    }

}
