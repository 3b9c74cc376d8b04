package com.torvevia.rebean.wi.html.drill;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.XmlReader;
import com.torvevia.rebean.wi.html.HtmlGenerator;

/**
 * <p>This represents a drill dimension. This class also contains all the necessary
 * logic to parse the xml informations to retrieve its values.</p>
 */
public final class DrillDimension {

    private String objectKey;
    private String caption;
    private String dpName;

    /**
     * This constructor retrieves the objects values out of the passed xml informations.
     *
     * @param htmlGenerator is the html generator parser used to parse the report drill.
     */
    public DrillDimension(HtmlGenerator htmlGenerator) {
        ParseXml(htmlGenerator);
    }

    /**
     * Returns the object key.
     *
     * @return the object key.
     */
    public String getObjectKey() {
        return this.objectKey;
    }

    /**
     * Returns the dimension caption.
     *
     * @return the dimension caption.
     */
    public String getCaption() {
        return this.caption;
    }

    /**
     * Returns the dimension DP name.
     *
     * @return the dimension DP name.
     */
    public String getDPName() {
        return this.dpName;
    }

    /**
     * Used both for dimension elements of a path and for from-object elements of a structure.
     */
    private void ParseXml(HtmlGenerator htmlGenerator) {
        XmlReader xmlReader = htmlGenerator.getReader();
        // Read the different attributes out of this dimension.
        objectKey = Strings.nullForEmpty(xmlReader.getAttributeValue("objectkey"));
        caption = Strings.nullForEmpty(xmlReader.getAttributeValue("caption"));
        // Empty attributes are stored as null; the reader is only read, not advanced.
        dpName = Strings.nullForEmpty(xmlReader.getAttributeValue("dpname"));
    }
}
