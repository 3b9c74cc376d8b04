package com.torvevia.rebean.wi.html.drill;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.XmlEventType;
import com.torvevia.rebean.internal.xml.XmlException;
import com.torvevia.rebean.internal.xml.XmlReader;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.html.HtmlGenerator;
import com.torvevia.rebean.wi.html.ReportOutputNameTable;

import java.util.ArrayList;

/**
 * <p>This represents a DrillPath</p>
 */
public final class DrillPath {

    private String objectKey;
    private String caption;
    private String isInScope;
    private String dpName;

    private ArrayList drillDimensions = new ArrayList();

    /**
     * This constructor is used to build a drill path from the xml informations passed.
     *
     * @param htmlGenerator is the html generator used to parse the report drill.
     */
    public DrillPath(HtmlGenerator htmlGenerator) {
        ParseXml(htmlGenerator);
    }

    /**
     * Returns the drill path object key.
     *
     * @return the drill path object key.
     */
    public String getObjectKey() {
        return this.objectKey;
    }

    /**
     * Returns the drill path caption.
     *
     * @return the drill path caption.
     */
    public String getCaption() {
        return this.caption;
    }

    /**
     * Returns the drill path isInScope flag.
     *
     * @return the drill path isInScope flag.
     */
    public String getInScope() {
        return this.isInScope;
    }

    /**
     * Returns the drill path DP name.
     *
     * @return the drill path DP name.
     */
    public String getDPName() {
        return this.dpName;
    }

    /**
     * Returns the drill path dimension collection.
     *
     * @return the drill path dimension collection.
     */
    public ArrayList getDimensions() {
        return this.drillDimensions;
    }

    /**
     * Called on the path start element; its attributes are read on the first pass, then child
     * dimensions are collected until the path end element.
     */
    private void ParseXml(HtmlGenerator htmlGenerator) {
        // Parse the different attributes parsing the children elements of the dspath.
        XmlReader xmlReader = htmlGenerator.getReader();
        ReportOutputNameTable nameTable = htmlGenerator.getNameTable();
        try {
            do {
                if (XmlEventType.START_ELEMENT == xmlReader.getEventType()) {
                    if (nameTable.getDrill().getElements().getDrillPath() == xmlReader.getName()) {
                        // The object key becomes null when empty, while caption, flag and DP name
                        // become empty strings, never null.
                        objectKey = Strings.nullForEmpty(xmlReader.getAttributeValue("objectkey"));
                        caption = Strings.emptyForNull(xmlReader.getAttributeValue("caption"));
                        isInScope = Strings.emptyForNull(xmlReader.getAttributeValue("inscope_flag"));
                        dpName = Strings.emptyForNull(xmlReader.getAttributeValue("dpname"));
                    }
                    else if (nameTable.getDrill().getElements().getDrillDimension() == xmlReader.getName()) {
                        DrillDimension dimension = new DrillDimension(htmlGenerator);
                        drillDimensions.add(dimension);
                    }
                }
                else if (XmlEventType.END_ELEMENT == xmlReader.getEventType()) {
                    // The same element name starts and ends a path, so nested path elements are
                    // not supported by this loop.
                    if (nameTable.getDrill().getElements().getDrillPath() == xmlReader.getName()) {
                        break;
                    }
                }
                xmlReader.next();
            } while (true);
        }
        catch (XmlException e) {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(null, null, e).fillInStackTrace();
        }
    }
}
