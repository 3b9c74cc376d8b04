/*
 * Builds an XMLContext from a CONTEXTLIST element. readXml asks the factory for a context using
 * the DPID and DPNAME attributes, then applies the CID and RESPONSE attributes. It then visits the
 * direct children: each QUERYCONTEXT becomes a choice, and each PREVIOUSCHOICE is scanned for
 * QUERYCONTEXT children, which become previous choices. decodeContext handles both cases by
 * reading CID, CAPTION and a HELP text child. For any other tag name, the factory is not called
 * and null is returned.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <code>XMLContexts</code> contains methods to parse contexts.
 */
public class XMLContexts implements DBGTraceable {

    /**
     * Trace parameters.
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLContexts.class);

    /**
     * Returns the class-wide trace ID assigned when the class was loaded.
     */
    public int getDebugClassID() {
        return DBG_CLASS_ID;
    }

    /**
     * Attribute names
     */
    private static final String DPID = "DPID";

    private static final String DPNAME = "DPNAME";

    /**
     * Reads XML from the input xml element.
     * <code>xmlData</code> must be a &lt;CONTEXTLIST&gt; element, otherwise null is returned.
     */
    public static XMLContext readXml(Element xmlData, XMLLoadFactory factory) {
        // DPID and DPNAME are read before the tag name is checked. A missing attribute reaches the
        // factory as an empty string.
        String lDPID = xmlData.getAttribute(DPID);

        //Data Provider name
        String lDPNAME = xmlData.getAttribute(DPNAME);

        // This stays null unless the tag is exactly CONTEXTLIST, which gives the null return
        // described above.
        XMLContext objScopeContext = null;

        // parses one list of context
        if (xmlData.getTagName().compareTo("CONTEXTLIST") == 0) {
            objScopeContext = factory.createContext(lDPID, lDPNAME);

            Attr junk;
            int CID = 0;

            // retrieve ID
            NamedNodeMap attrs = xmlData.getAttributes();
            if (attrs != null) {
                String name;

                // Attribute names are matched exactly and case-sensitively, and all other
                // attributes are ignored.
                for (int i = 0; i < attrs.getLength(); i++) {
                    junk = (Attr) attrs.item(i);
                    name = junk.getName();

                    if (name.compareTo("CID") == 0) {
                        try {
                            // A non-numeric CID such as "12a" is logged (when error logging is
                            // enabled) and falls back to 0, which is still passed to setXmlId.
                            // Without a CID attribute, setXmlId is not called at all.
                            CID = Integer.parseInt((junk).getValue());
                        } catch (NumberFormatException f) {
                            if (DBGMain
                                    .isErrorEnabled(XMLContexts.class)) {
                                DBGMain
                                        .log(
                                                1,
                                                XMLContexts.class,
                                                "Prompt ID: NumberFormatException "
                                                        + (junk).getValue(), f);
                            }

                            CID = 0;
                        }

                        objScopeContext.setXmlId(CID);
                    }

                    if (name.compareTo("RESPONSE") == 0) { // optional
                        // Only the exact value "unique" turns multi selection off. Any other
                        // RESPONSE value, or no RESPONSE at all, leaves the mode as the factory
                        // created it.
                        if ((junk).getValue().compareTo("unique") == 0) {
                            objScopeContext.setMultiSelection(false);
                        }
                    }
                }

            } //end attrs != null

            // parse query contexts and previous choices
            int iNbNodes;
            Node pNode;
            String sTagName;

            NodeList nodes = xmlData.getChildNodes();
            iNbNodes = nodes.getLength();

            // Only direct children are examined. A deeper QUERYCONTEXT is read only when it sits
            // directly inside a PREVIOUSCHOICE.
            for (int iNode = 0; iNode < iNbNodes; iNode++) {
                pNode = nodes.item(iNode);
                if (pNode == null) {
                    continue;
                }

                // Check only the Element Node
                if (pNode.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }

                Element eNode = (Element) pNode;
                sTagName = eNode.getTagName();

                if (sTagName.compareTo("QUERYCONTEXT") == 0) {
                    decodeContext(eNode, objScopeContext, false);
                }
                if (sTagName.compareTo("PREVIOUSCHOICE") == 0) {
                    decodePrevious(eNode, objScopeContext);
                }

            } //end for
        } // end contextlist

        return objScopeContext;
    }

    /**
     * Returns the trimmed text only when the first child is a text node, and null otherwise. Text
     * that follows a leading child element is ignored.
     */
    private static String getTextNode(Element source) {
        Node junk = source.getFirstChild();
        if (junk == null || junk.getNodeType() != Node.TEXT_NODE) {
            return null;
        }

        return junk.getNodeValue().trim();
    }

    /**
     * Each direct QUERYCONTEXT child is decoded with bPrevious set, so only its CID reaches the
     * context.
     */
    private static void decodePrevious(Element source, XMLContext context) {
        int iNbNodes;
        Node pNode;
        String sTagName;
        NodeList nodes = source.getChildNodes();
        iNbNodes = nodes.getLength();
        for (int iNode = 0; iNode < iNbNodes; iNode++) {
            pNode = nodes.item(iNode);
            if (pNode == null) {
                continue;
            }

            if (pNode.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }

            Element eNode = (Element) pNode;
            sTagName = eNode.getTagName();

            if (sTagName.compareTo("QUERYCONTEXT") == 0) {
                decodeContext(eNode, context, true);
            }
        }
    }

    /**
     * cid starts as null, and caption and help start as "". When there are several HELP children,
     * the last one wins. A HELP without a leading text node sets help to null rather than "".
     */
    private static void decodeContext(Element source, XMLContext context, boolean bPrevious) {
        String cid = null;
        String caption = "";
        String help = "";

        NamedNodeMap attrs = source.getAttributes();
        if (attrs != null) {
            for (int i = 0, tmpint = attrs.getLength(); i < tmpint; i++) {
                Attr junk = (Attr) attrs.item(i);
                String name = junk.getName();
                if (name.compareTo("CID") == 0) {
                    cid = junk.getValue();
                }
                if (name.compareTo("CAPTION") == 0) {
                    caption = junk.getValue();
                }
            }
        }

        int iNbNodes;
        Node pNode;
        String sTagName;
        NodeList nodes = source.getChildNodes();
        iNbNodes = nodes.getLength();
        for (int iNode = 0; iNode < iNbNodes; iNode++) {
            pNode = nodes.item(iNode);
            if (pNode == null) {
                continue;
            }

            if (pNode.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }

            Element eNode = (Element) pNode;
            sTagName = eNode.getTagName();

            if (sTagName.compareTo("HELP") == 0) {
                help = getTextNode((Element) pNode);
            }
        }

        // Previous choices keep only the CID, which is null when the QUERYCONTEXT has no CID
        // attribute. The caption and help are dropped.
        if (bPrevious) { // Previous choice is just a CID
            context.addPreviousChoice(cid);
        } else {
            context.addChoice(caption, help, cid);
        }

    }
}
