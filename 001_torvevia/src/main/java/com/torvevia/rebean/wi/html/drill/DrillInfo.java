package com.torvevia.rebean.wi.html.drill;

import com.torvevia.rebean.internal.xml.XmlEventType;
import com.torvevia.rebean.internal.xml.XmlException;
import com.torvevia.rebean.internal.xml.XmlReader;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.html.HtmlGenerator;
import com.torvevia.rebean.wi.html.ReportOutputNameTable;

import java.util.ArrayList;

/**
 * <p>This class represents a drill info, with all its structures.
 * This class is also responsible for parsing the differents xml drill informations
 * passed as arguments before building the different drill structures.</p>
 */
public final class DrillInfo {

    private ArrayList drillStructs = new ArrayList();

    /**
     * Creates a new drill infos from passed arguments.
     *
     * @param htmlGenerator is the html generator used to generate the output.
     */
    public DrillInfo(HtmlGenerator htmlGenerator) {
        ParseXml(htmlGenerator);
    }

    /**
     * Returns an ArrayList of DrillStructures with the given drillType.
     * Returns null if this drill info has no drill structures at all.
     *
     * @param drillType represents the drillType to return the objects for.
     *
     * @return the ArrayList of DrillStructures with the given drillType, null if there are no drill structures.
     */
    public ArrayList DrillStructures(int drillType) {
        // Null means no structures at all, whereas an empty list means structures exist but none
        // has this type.
        if (0 < drillStructs.size()) {
            ArrayList arr = new ArrayList();
            // Look for the drillStructures that have the drill type mentioned.
            for (int index = 0; index < drillStructs.size(); index++) {
                DrillStruct s = (DrillStruct) drillStructs.get(index);
                if (s.getType() == drillType) {
                    arr.add(s);
                }
            }

            return arr;
        }
        return null;
    }

    /**
     * Starts at the drill info start element and consumes the reader up to its matching end
     * element.
     */
    private void ParseXml(HtmlGenerator htmlGenerator) {
        // Parse the xml structures.
        XmlReader xmlReader = htmlGenerator.getReader();
        ReportOutputNameTable nameTable = htmlGenerator.getNameTable();
        try {
            do {
                if (XmlEventType.START_ELEMENT == xmlReader.getEventType()) {
                    if (nameTable.getDrill().getElements().getDrillStruct() == xmlReader.getName()) {
                        // Create a new drill structure.
                        DrillStruct ds = new DrillStruct(htmlGenerator);
                        drillStructs.add(ds);
                    }
                }
                else if (XmlEventType.END_ELEMENT == xmlReader.getEventType()) {
                    // Only the drill info end element stops the loop, so nested structures must
                    // each consume their own end elements.
                    if (nameTable.getDrill().getElements().getDrillInfo() == xmlReader.getName()) {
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
