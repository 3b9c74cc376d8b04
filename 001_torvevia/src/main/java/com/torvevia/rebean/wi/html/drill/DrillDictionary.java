package com.torvevia.rebean.wi.html.drill;

import com.torvevia.log.Logger;
import com.torvevia.rebean.internal.markup.HtmlException;
import com.torvevia.rebean.internal.markup.HtmlWriter;
import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.XmlEventType;
import com.torvevia.rebean.internal.xml.XmlException;
import com.torvevia.rebean.internal.xml.XmlReader;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.html.HtmlGenerator;
import com.torvevia.rebean.wi.html.HtmlGeneratorArguments;
import com.torvevia.rebean.wi.html.HtmlHelper;
import com.torvevia.rebean.wi.html.ReportOutputNameTable;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * <p>This class generates the drill scripts</p>
 */
public final class DrillDictionary {

    private static final Logger LOGGER = Logger.getInstance(DrillDictionary.class.getName());

    private ArrayList drillDescriptors = new ArrayList();
    private Hashtable drillInfos = new Hashtable();

    /**
     * This constructor is used to parse the document report drills out of
     * the given html generator.
     *
     * @param htmlGenerator This generator's reader is parsed to build all the drill descriptors.
     */
    public DrillDictionary(HtmlGenerator htmlGenerator) {
        if (null == htmlGenerator) {
            throw new NullPointerException("htmlGenerator");
        }

        // Consumes the shared reader up to the end of the page drill element; the reader is left
        // positioned there for the caller.
        ParseReportDrill(htmlGenerator);
    }

    /**
     * This method writes on the main Html stream all the javascript arrays related to the drill.
     *
     * @param htmlGenerator is the html generator used to generate the output.
     */
    public void GenerateDrillScripts(HtmlGenerator htmlGenerator) {
        HtmlWriter htmlWriter = htmlGenerator.getWriter();
        HtmlGeneratorArguments documentArguments = htmlGenerator.getArguments();
        StringBuffer sb = new StringBuffer();
        try {
            htmlWriter.startElement("script");
            htmlWriter.attribute("type", "text/javascript");
            htmlWriter.attribute("language", "JavaScript1.2");
            // Write the common drill script.
            sb.append(HtmlHelper.WriteDrillScript(documentArguments));
            // Loop through the descriptors and write their related drill scripts.
            for (int index = 0; index < drillDescriptors.size(); index++) {
                DrillDescriptor drillDescriptor = (DrillDescriptor) drillDescriptors.get(index);
                // A skipped null descriptor leaves a gap in the script array, because the index
                // still advances.
                if (null != drillDescriptor) {
                    // Create the descriptor entry.
                    sb.append("DrillPathInfoAr[");
                    // The list position is the script array index, and GenerateDrillPaths must
                    // receive the same index so its AddDrillOp calls target this entry.
                    sb.append(index);
                    sb.append("]=new DP(\"");
                    sb.append(HtmlHelper.ParseJsString(drillDescriptor.getId()));
                    sb.append("\");");

                    // Write the drill operations out of the drillInfos.
                    if (null != drillDescriptor.getInfoIdRef()) {
                        // Get the related drill.
                        DrillInfo drillInfo = (DrillInfo) drillInfos.get(drillDescriptor.getInfoIdRef());
                        if (null != drillInfo) {
                            // Down, up and by operations are written in this fixed order for each
                            // descriptor.
                            ArrayList arr = drillInfo.DrillStructures(DrillType.down);
                            if (null != arr && 0 < arr.size()) {
                                sb.append(GenerateDrillPaths(arr, index));
                            }
                            arr = drillInfo.DrillStructures(DrillType.up);
                            if (null != arr && 0 < arr.size()) {
                                sb.append(GenerateDrillPaths(arr, index));
                            }
                            arr = drillInfo.DrillStructures(DrillType.by);
                            if (null != arr && 0 < arr.size()) {
                                sb.append(GenerateDrillPaths(arr, index));
                            }
                        }
                    }
                }
            }

            // Write it in one shot.
            htmlWriter.text(sb.toString());
            htmlWriter.endElement("script");
        }
        catch (HtmlException e) {
            // On failure only a log entry is written; the script element may be left open and the
            // caller is not told.
            LOGGER.error("DrillDictionary.GenerateDrillScripts failed", e);
        }
    }

    /**
     * Returns an ArrayList of DrillStructures for the drillDescriptor found with the given id.
     * Null otherwise.
     *
     * @param descriptorId is the id of the descriptor to retrieve.
     * @param drillType is the drill type.
     *
     * @return the collection of DrillStructures
     */
    public ArrayList DrillStructures(String descriptorId, int drillType) {
        // Empty ids are rejected like null ones, unlike GetDrillDescriptor, which just returns
        // null for them.
        if (null == Strings.nullForEmpty(descriptorId)) {
            throw new NullPointerException("descriptorId");
        }
        DrillDescriptor drillDescriptor = GetDrillDescriptor(descriptorId);
        if (null != drillDescriptor && null != drillDescriptor.getInfoIdRef()) {
            // Get the drill info related to his descriptor.
            DrillInfo drillInfo = (DrillInfo) drillInfos.get(drillDescriptor.getInfoIdRef());
            if (null != drillInfo) {
                // May return an empty list when the drill info has structures but none of the
                // given type, and null when it has none at all.
                return drillInfo.DrillStructures(drillType);
            }
        }
        return null;
    }

    /**
     * This method returns the DrillDescriptor corresponding to the given id.
     * If not such DrillDescriptor is found in the drillDescriptors collection,
     * this method returns null.
     * @param descriptorId is the id of the descriptor you're looking for.
     * @return the descriptor corresponding to the given id, null otherwise.
     */
    public DrillDescriptor GetDrillDescriptor(String descriptorId) {
        // Check parameters.
        if (!Strings.isEmpty(descriptorId)) {
            for (int index = 0; index < drillDescriptors.size(); index++) {
                DrillDescriptor drillDescriptor = (DrillDescriptor) drillDescriptors.get(index);
                // The first descriptor with a matching id wins if ids repeat.
                if (null != drillDescriptor && descriptorId.equals(drillDescriptor.getId())) {
                    return drillDescriptor;
                }
            }
        }
        return null;
    }

    private void ParseReportDrill(HtmlGenerator htmlGenerator) {
        XmlReader xmlReader = htmlGenerator.getReader();
        ReportOutputNameTable nameTable = htmlGenerator.getNameTable();
        try {
            // Parse the collection elements (drill descriptors and drill infos)
            do {
                if (XmlEventType.START_ELEMENT == xmlReader.getEventType()) {
                    // Element names are compared by reference, which relies on the reader
                    // returning the same name instances as the name table.
                    if (nameTable.getDrill().getElements().getDrillDesc() == xmlReader.getName()) {
                        // Create a new drill descriptor.
                        DrillDescriptor dd = new DrillDescriptor(xmlReader);
                        // Add this drill descriptor to the drillDescriptors collection.
                        drillDescriptors.add(dd);
                    }
                    else if (nameTable.getDrill().getElements().getDrillInfo() == xmlReader.getName()) {
                        // Create a drill info.
                        String cid = xmlReader.getAttributeValue("cid");
                        // A drill info with no "cid" is still parsed by nothing here, and is
                        // skipped; a repeated cid replaces the earlier drill info in the table.
                        if (!Strings.isEmpty(cid)) {
                            // Create the drill info.
                            DrillInfo di = new DrillInfo(htmlGenerator);
                            // Add it to the drillInfos collection.
                            drillInfos.put(cid, di);
                        }
                    }
                }
                else if (XmlEventType.END_ELEMENT == xmlReader.getEventType()) {
                    if (nameTable.getDrill().getElements().getPageDrill() == xmlReader.getName()) {
                        // Stopping on the end of the page drill element is the only way out of
                        // this loop; malformed XML surfaces as an XmlException instead.
                        break;
                    }
                }
                xmlReader.next();
            } while (true);
        }
        catch (XmlException e) {
            // Any XML error while parsing aborts construction as an invalid-server-XML runtime
            // exception, so no partly built dictionary is returned.
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(null, null, e).fillInStackTrace();
        }
    }

    /**
     * Writes one AddDrillOp call per dimension of each path of the first structure; the caller
     * guarantees the list is not empty.
     */
    private String GenerateDrillPaths(ArrayList drillStructures, int index) {
        StringBuffer sb = new StringBuffer();
        // Only the first drill structure's paths drive the drill operations.
        int dsIndex = 0;
        // Get the paths of the first drill structure to retrieve the objectKeys, captions and in scope.
        ArrayList paths = ((DrillStruct) drillStructures.get(dsIndex)).getPaths();
        for (int pathIndex = 0; pathIndex < paths.size(); pathIndex++) {
            DrillPath drillPath = (DrillPath) paths.get(pathIndex);
            if (null != drillPath) {
                ArrayList dimensions = drillPath.getDimensions();
                if (null != dimensions) {
                    // Write all the dimensions on one side down/up/by.
                    for (int dimensionsIndex = 0; dimensionsIndex < dimensions.size(); dimensionsIndex++) {
                        // first add the drill operation as we now get all
                        // the different parts necessary to build it.
                        sb.append("DrillPathInfoAr[");
                        sb.append(index);
                        sb.append("].AddDrillOp('");

                        // Write the drill type out of the drill structure.
                        switch (((DrillStruct) drillStructures.get(dsIndex)).getType()) {
                            case DrillType.down:
                                sb.append("down");
                                break;
                            case DrillType.up:
                                sb.append("up");
                                break;
                            case DrillType.by:
                                sb.append("by");
                                break;
                        }

                        // Second is objectkeys.
                        sb.append("',");
                        StringBuffer objectKeys = new StringBuffer();
                        // Third is captions.
                        StringBuffer captions = new StringBuffer();
                        // There are 3 different values necessary to write on
                        // the dimensions characteristics.
                        StringBuffer objKeys = new StringBuffer();
                        StringBuffer objCaptions = new StringBuffer();
                        StringBuffer dpNames = new StringBuffer();
                        // Lastly the InScope.
                        StringBuffer inScopes = new StringBuffer();
                        // Check if there are several Drill structures or not.
                        int count = drillStructures.size();
                        // With several structures each argument becomes a JavaScript array with
                        // one entry per structure, e.g. three structures give new
                        // Array('a','b','c').
                        if (1 < count) {
                            // Write the javascript arrays out of this values.
                            objectKeys.append("new Array('");
                            captions.append("new Array('");
                            objKeys.append("new Array('");
                            objCaptions.append("new Array('");
                            inScopes.append("new Array('");
                            String name = drillPath.getDPName();
                            if ((name != null) && (name.length() > 0))
                                dpNames.append("new Array('");
                            // Within this loop object key, caption, in-scope and DP name always
                            // come from the current path, so their entries repeat; only the
                            // dimension key and caption differ per structure.
                            for (int structureIndex = 0; structureIndex < count; structureIndex++) {
                                // Retrieve the objectKey and caption out of the current drill path.
                                objectKeys.append(HtmlHelper.ParseJsString(drillPath.getObjectKey()));
                                captions.append(HtmlHelper.ParseJsString(drillPath.getCaption()));

                                // Retrieve the DPName
                                name = drillPath.getDPName();
                                if ((name != null) && (name.length() > 0 ))
                                    dpNames.append(HtmlHelper.ParseJsString(drillPath.getDPName()));

                                // Retrieve the dimensionKey and caption out of the first dimension of the
                                // first dspath of each of these drill data structures.
                                objKeys.append(HtmlHelper.ParseJsString(((DrillDimension) ((DrillPath) ((DrillStruct) drillStructures.get(structureIndex)).getPaths().get(0)).getDimensions().get(0)).getObjectKey()));
                                objCaptions.append(HtmlHelper.ParseJsString(((DrillDimension) ((DrillPath) ((DrillStruct) drillStructures.get(structureIndex)).getPaths().get(0)).getDimensions().get(0)).getCaption()));
                                // Get the in scope value.
                                inScopes.append(HtmlHelper.ParseJsString(drillPath.getInScope()));

                                // Separate the array entries, except after the last drill structure.
                                if (structureIndex < (count - 1)) {
                                    objectKeys.append("','");
                                    captions.append("','");
                                    // The DP name is the same on every pass, so the array is
                                    // either fully written or left empty.
                                    if ((name != null) && (name.length() > 0))
                                        dpNames.append("','");
                                    objKeys.append("','");
                                    objCaptions.append("','");
                                    inScopes.append("','");
                                }
                            }
                            // And finish arrays.
                            objectKeys.append("')");
                            captions.append("')");

                            objKeys.append("')");
                            objCaptions.append("')");
                            inScopes.append("')");
                            // Close the DP Name array.
                            if ((name != null) && (name.length() > 0 ))
                                dpNames.append("')");
                        }
                        else {
                            // Simply output the paths.
                            objectKeys.append('\'');
                            objectKeys.append(HtmlHelper.ParseJsString(drillPath.getObjectKey()));
                            objectKeys.append('\'');
                            captions.append('\'');
                            captions.append(HtmlHelper.ParseJsString(drillPath.getCaption()));
                            captions.append('\'');
                            objKeys.append('\'');
                            objKeys.append(HtmlHelper.ParseJsString(((DrillDimension) dimensions.get(dimensionsIndex)).getObjectKey()));
                            objKeys.append('\'');
                            objCaptions.append('\'');
                            objCaptions.append(HtmlHelper.ParseJsString(((DrillDimension) dimensions.get(dimensionsIndex)).getCaption()));
                            objCaptions.append('\'');
                            inScopes.append('\'');
                            inScopes.append(HtmlHelper.ParseJsString(drillPath.getInScope()));
                            inScopes.append('\'');
                            // Write the DPName only if present.
                            String name = drillPath.getDPName();
                            if ((name != null) && (name.length() > 0 )) {
                                dpNames.append('\'');
                                dpNames.append(HtmlHelper.ParseJsString(name));
                                dpNames.append('\'');
                            }
                        }

                        // Write objectKeys
                        sb.append(objectKeys);
                        // Write captions
                        sb.append(',');
                        sb.append(captions);
                        // Write objKeys
                        sb.append(',');
                        sb.append(objKeys);
                        // Write objCaptions
                        sb.append(',');
                        sb.append(objCaptions);
                        // Write inScopes
                        sb.append(',');
                        sb.append (inScopes);
                        // Write DPName
                        if (dpNames.length() > 0) {
                            sb.append(',');
                            sb.append(dpNames);
                        }
                        // Closes the call, giving for example
                        // DrillPathInfoAr[0].AddDrillOp('down','k','c','dk','dc','1');
                        sb.append(");");
                    }
                }
            }
        }

        return sb.toString();
    }
}
