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
 * <p>This class represents a drill data structure. It provides all the necessary logic to
 * parse the xml informations that are passed as parameters.</p>
 */
public final class DrillStruct {

    private int drillType = DrillType.none;
    private ArrayList drillPaths = new ArrayList();
    private ArrayList fromObjects = new ArrayList();

    /**
     * This constructor is called when parsing the xml document drill struct nodes.
     *
     * @param htmlGenerator is the html generator parser used to parse the report drill.
     */
    public DrillStruct(HtmlGenerator htmlGenerator) {
        ParseXml(htmlGenerator);
    }

    /**
     * Returns the drillType.
     *
     * @return the drillType.
     */
    public int getType() {
        return this.drillType;
    }

    /**
     * Returns the collection of DrillPaths.
     *
     * @return the collection of DrillPaths.
     */
    public ArrayList getPaths() {
        return this.drillPaths;
    }

    /**
     * Returns the collection of from objects.
     *
     * @return the collection of from objects.
     */
    public ArrayList getFromObjects() {
        return this.fromObjects;
    }

    /**
     * Starts at the structure start element and reads up to its end; paths and from objects each
     * advance the reader on their own.
     */
    private void ParseXml(HtmlGenerator htmlGenerator) {
        //Read the drill struct drill type
        XmlReader xmlReader = htmlGenerator.getReader();
        ReportOutputNameTable nameTable = htmlGenerator.getNameTable();
        try {
            do {
                if (XmlEventType.START_ELEMENT == xmlReader.getEventType()) {
                    if (nameTable.getDrill().getElements().getDrillStruct() == xmlReader.getName()) {
                        // Get the drill type.
                        String drillTypeName = Strings.emptyForNull(xmlReader.getAttributeValue("drill_type"));
                        // A missing or unknown drill_type leaves the type as none, and such a
                        // structure is never returned for up, down or by.
                        if (drillTypeName.equals("up")) {
                            drillType = DrillType.up;
                        }
                        else if (drillTypeName.equals("down")) {
                            drillType = DrillType.down;
                        }
                        else if (drillTypeName.equals("by")) {
                            drillType = DrillType.by;
                        }
                    }
                    else if (nameTable.getDrill().getElements().getDrillPath() == xmlReader.getName()) {
                        // Create a new drill path and add it to the drill paths collection.
                        DrillPath dp = new DrillPath(htmlGenerator);
                        drillPaths.add(dp);
                    }
                    else if (nameTable.getDrill().getElements().getFromObject() == xmlReader.getName()) {
                        // Add the new from object.
                        DrillDimension dimension = new DrillDimension(htmlGenerator);
                        // From objects are parsed with the dimension class because they carry the
                        // same attributes.
                        fromObjects.add(dimension);
                    }
                }
                else if (XmlEventType.END_ELEMENT == xmlReader.getEventType()) {
                    // Paths consume their own end elements, so this end element can only belong to
                    // this structure.
                    if (nameTable.getDrill().getElements().getDrillStruct() == xmlReader.getName()) {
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
