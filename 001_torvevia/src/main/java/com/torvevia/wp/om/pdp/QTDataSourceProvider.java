package com.torvevia.wp.om.pdp;

import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;

/**
 * Data provider source of type QT, referring to a universe.
 * @internal
 */
public class QTDataSourceProvider extends CustomDataProviderSource {
    private static final long serialVersionUID = 1L;
    private final String univId;
    
    /**
     * Constructor
     * @param univID Provider ID of the universe
     */
    public QTDataSourceProvider(String univID) {
        // The base class gets an empty data source id; the universe id is written as DSID.
        super("");
        this.univId = univID;
    }
    
    protected String getDSType() {
        return "QT";
    }
    
    /**
     * This source provides no copy.
     * @return Always null
     */
    CustomDataProviderSource doCopy() {
        // Returns null, so OMPersonalDataProvider.getSourceInfo returns null and setSourceInfo
        // would fail on its backup copy for this type.
        return null;
    }
    
    /**
     * Gets the provider ID of the universe associated to the query this info is used for.
     * @internal
     * @return Returns the provider ID of the universe associated to the query this info is used for. 
     */
    public String getUniverseID() {
       return univId;
    }
    
    /**
     * @see com.torvevia.wp.xml.IXMLWriteable#writeXML
     */
    public void writeXML(XMLWriter xmlWriter) throws IOException {
        xmlWriter.startElement("DS");
        xmlWriter.addAttribute("DSTYPE", getDSType());
        xmlWriter.addAttribute("DSID", univId);
        xmlWriter.endElement();
    }
    
    /**
     * @see com.torvevia.wp.om.pdp.CustomDataProviderSource#getMissingParameters
     */
    public String[] getMissingParameters() {
        // A universe source never reports missing parameters.
        return new String[0];
    }
}
