package com.torvevia.rebean.wi.html.drill;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.XmlReader;

/**
 * <p>Holds all the necessary informations to generate the drill descriptors</p>
 */
public final class DrillDescriptor {

    private String descriptorId;
    private String parentBid;
    private String infoIdRef;

    /**
     * This constructor is used to parse a drill descriptor whose
     * xml information will be passed.
     *
     * @param xmlReader This is the main xml reader of the document.
     */
    public DrillDescriptor(XmlReader xmlReader) {
        // Reads only the attributes of the element the reader is positioned on and does not
        // advance the reader, so the caller's parse loop keeps its position.
        ParseXml(xmlReader);
    }

    /**
     * Returns the descriptor id.
     *
     * @return the descriptor id.
     */
    public String getId() {
        return this.descriptorId;
    }

    /**
     * Returns the parent bid.
     *
     * @return the parent bid.
     */
    public String getParentBid() {
        return this.parentBid;
    }

    /**
     * Returns the info id reference read from the xml attribute "infoidrefs".
     *
     * @return the info id reference.
     */
    public String getInfoIdRef() {
        return this.infoIdRef;
    }

    private void ParseXml(XmlReader xmlReader) {
        // Empty attributes become null, so callers test only for null; a descriptor without
        // "infoidrefs" gets no drill operations in the generated script.
        descriptorId = Strings.nullForEmpty(xmlReader.getAttributeValue("descid"));
        parentBid = Strings.nullForEmpty(xmlReader.getAttributeValue("parent_bid"));
        infoIdRef = Strings.nullForEmpty(xmlReader.getAttributeValue("infoidrefs"));
    }
}
