/*
 * Fetches the server configuration document through an XMLProvider and turns it into a series of
 * callbacks on an XMLServerConfigurationHandler. load gets the document and stops with a log entry
 * if the provider reports an error. Otherwise it hands the root to parseConfig, which uses one
 * XMLWalker to find the SERVER, ABOUT, ENHANCED_MEDIAS_LIST, LOCALES, CHARSETS and DATE_PATTERNS
 * elements and passes each section to its own decode method. The class keeps no state between
 * calls. Within each section the handler is called in document order.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * All the loading code is static; an instance is needed only to report the debug class ID through
 * DBGTraceable.
 */
public class XMLServerConfiguration implements DBGTraceable {
    /**
     * Passing null for the provider and for the selector string makes the four-argument overload
     * use the factory's default provider and "java".
     */
    public static void load(CPIConnection connection, XMLServerConfigurationHandler handler) {
        load(null, connection, handler, null);
    }

    /**
     * A null xmlProvider falls back to CPIFactory.getXMLProvider(), and a null str falls back to
     * "java"; str then goes unchanged to getServerConfiguration. If the returned document reports
     * an error, no handler method is called and load simply returns, so the caller can tell a
     * failed load from an empty one only through the log.
     */
    public static void load(XMLProvider xmlProvider, CPIConnection connection, XMLServerConfigurationHandler handler,
        String str) {
        DBGMain.log(5, CLASSNAME, "Loading", null);
        if (xmlProvider == null)
            xmlProvider = CPIFactory.getXMLProvider();
        if (str == null)
            str = "java";
        XMLDocument serverConfiguration = xmlProvider.getServerConfiguration(connection, str);
        if (serverConfiguration.getError().isError()) {
            DBGMain.log(1, CLASSNAME, "Loading Fail", null);
            return;
        }
        DBGMain.log(5, CLASSNAME, "Loading Done", null);
        parseConfig(serverConfiguration.getRoot(), handler);
    }

    private static void parseConfig(Node node, XMLServerConfigurationHandler handler) {
        XMLWalker walker = new XMLWalker(node);
        Element current = walker.getNextElement("SERVER");
        NodeList children = current.getChildNodes();
        // Only element children are dispatched, so text and comment nodes between tags are
        // skipped. If there are several FONTS, ADMINPARAMS or APPLICATIONPARAMS elements, each is
        // decoded in turn, and any other tag under SERVER is ignored.
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child != null && child.getNodeType() == Node.ELEMENT_NODE) {
                Element childElement = (Element) child;
                if (childElement.getTagName().equals("FONTS")) {
                    decodeFonts(childElement, handler);
                    continue;
                }
                if (childElement.getTagName().equals("ADMINPARAMS")) {
                    decodeAdminParams(childElement, handler);
                    continue;
                }
                if (childElement.getTagName().equals("APPLICATIONPARAMS"))
                    decodeApplicationParams(childElement, handler);
            }
        }
        current = walker.getNextElement("ABOUT");
        if (current != null) {
            // Each value starts as the empty string, so a sub-element missing from ABOUT reaches
            // setAbout as "" rather than null. setAbout is called only when the ABOUT element
            // itself is found.
            String publicName = "";
            String version = "";
            String patches = "";
            String patentNumbers = "";
            String initialAuthor = "";
            String copyrightText = "";
            String acknowledgementTitle = "";
            String acknowledgementText = "";
            String desktopProductsCopyright = "";
            children = current.getChildNodes();
            // If a tag appears more than once under ABOUT, the last occurrence overwrites the
            // earlier ones before setAbout is called.
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                if (child != null && child.getNodeType() == Node.ELEMENT_NODE) {
                    Element childElement = (Element) child;
                    if (childElement.getTagName().compareTo("PUBLIC_NAME") == 0) {
                        publicName = childElement.getAttribute("VALUE");
                        continue;
                    }
                    if (childElement.getTagName().compareTo("VERSION") == 0) {
                        version = childElement.getAttribute("VALUE");
                        continue;
                    }
                    if (childElement.getTagName().compareTo("PATCHES") == 0) {
                        // Unlike the other ABOUT entries, PATCHES is not read from a VALUE
                        // attribute; its content is decoded by XMLHelper.decodeDataString.
                        patches = XMLHelper.decodeDataString(childElement);
                        continue;
                    }
                    if (childElement.getTagName().compareTo("ABOUT_Patentnumbers") == 0) {
                        patentNumbers = childElement.getAttribute("VALUE");
                        continue;
                    }
                    if (childElement.getTagName().compareTo("ABOUT_BO_InitialAuthor") == 0) {
                        initialAuthor = childElement.getAttribute("VALUE");
                        continue;
                    }
                    if (childElement.getTagName().compareTo("ABOUT_COPYRIGHT_Text") == 0) {
                        copyrightText = childElement.getAttribute("VALUE");
                        continue;
                    }
                    if (childElement.getTagName().compareTo("ABOUT_acknowlegement_title") == 0) {
                        acknowledgementTitle = childElement.getAttribute("VALUE");
                        continue;
                    }
                    if (childElement.getTagName().compareTo("ABOUT_acknowlegement_text") == 0) {
                        acknowledgementText = childElement.getAttribute("VALUE");
                        continue;
                    }
                    if (childElement.getTagName().compareTo("ABOUT_COPYRIGHT_Desktop_products") == 0)
                        desktopProductsCopyright = childElement.getAttribute("VALUE");
                }
            }
            handler.setAbout(publicName, version, patches, patentNumbers, initialAuthor, copyrightText,
                acknowledgementTitle, acknowledgementText, desktopProductsCopyright);
        }
        current = walker.getNextElement("ENHANCED_MEDIAS_LIST");
        if (current != null) {
            children = current.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                if (child != null && child.getNodeType() == Node.ELEMENT_NODE) {
                    Element childElement = (Element) child;
                    // Each MEDIA child produces its own addMedia call, and any other child of the
                    // list is ignored.
                    if (childElement.getTagName().equals("MEDIA"))
                        decodeMedia(childElement, handler);
                }
            }
        }
        // The walker is reset so that the LOCALES, CHARSETS and DATE_PATTERNS lookups start a new
        // walk instead of continuing from where the ENHANCED_MEDIAS_LIST search stopped.
        walker.reset();
        current = walker.getNextElement("LOCALES");
        if (current != null)
            decodeLocales(current, handler);
        current = walker.getNextElement("CHARSETS");
        if (current != null)
            decodeCharsets(current, handler);
        current = walker.getNextElement("DATE_PATTERNS");
        if (current != null)
            decodePatterns(current, handler);
    }

    /**
     * For each PATTERN child, only its NAME attribute is passed on, as one addDatePattern call per
     * element in document order.
     */
    private static void decodePatterns(Element element, XMLServerConfigurationHandler handler) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
                Element childElement = (Element) node;
                if (childElement.getTagName().compareTo("PATTERN") == 0) {
                    String string = childElement.getAttribute("NAME");
                    if (string != null)
                        handler.addDatePattern(string);
                    else
                        DBGMain.log(1, CLASSNAME, "Invalid date pattern", null);
                }
            }
        }
    }

    /**
     * Each CHARSET child becomes one addCharset call. The attributes are read DISPLAY first, but
     * the handler takes the ID first, so swapping the arguments would give the handler the wrong
     * values.
     */
    private static void decodeCharsets(Element element, XMLServerConfigurationHandler handler) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
                Element childElement = (Element) node;
                if (childElement.getTagName().compareTo("CHARSET") == 0) {
                    String display = childElement.getAttribute("DISPLAY");
                    String id = childElement.getAttribute("ID");
                    if (display != null && id != null)
                        handler.addCharset(id, display);
                    else
                        DBGMain.log(1, CLASSNAME, "Invalid Charset", null);
                }
            }
        }
    }

    /**
     * Same shape as decodeCharsets: each LOCALE child becomes addLocale(ID, DISPLAY), and other
     * tags are skipped.
     */
    private static void decodeLocales(Element element, XMLServerConfigurationHandler handler) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
                Element childElement = (Element) node;
                if (childElement.getTagName().compareTo("LOCALE") == 0) {
                    String display = childElement.getAttribute("DISPLAY");
                    String id = childElement.getAttribute("ID");
                    if (display != null && id != null)
                        handler.addLocale(id, display);
                    else
                        DBGMain.log(1, CLASSNAME, "Invalid Locale", null);
                }
            }
        }
    }

    /**
     * Works on a single MEDIA element, not a list. For <MEDIA NAME="a" OUTPUT="b" MODE="c"/>, the
     * handler receives addMedia("a", "b", "c").
     */
    private static void decodeMedia(Element element, XMLServerConfigurationHandler handler) {
        String name = element.getAttribute("NAME");
        String output = element.getAttribute("OUTPUT");
        String mode = element.getAttribute("MODE");
        if (name != null && output != null && mode != null)
            handler.addMedia(name, output, mode);
        else
            DBGMain.log(1, CLASSNAME, "Invalid Media", null);
    }

    /**
     * Each FONT child becomes one addFontMapping(MAPFROM, MAPTO) call. A repeated MAPFROM is
     * passed on as it comes, so dealing with duplicates is left to the handler.
     */
    private static void decodeFonts(Element element, XMLServerConfigurationHandler handler) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
                Element childElement = (Element) node;
                if (childElement.getTagName().compareTo("FONT") == 0) {
                    String mapFrom = childElement.getAttribute("MAPFROM");
                    String mapTo = childElement.getAttribute("MAPTO");
                    if (mapFrom != null && mapTo != null)
                        handler.addFontMapping(mapFrom, mapTo);
                    else
                        DBGMain.log(1, CLASSNAME, "Invalid Font Mapping", null);
                }
            }
        }
    }

    /**
     * Only ADMINPARAM entries named ListOfValuesBatchSize or CustomSortMaxSize have any effect.
     * Every other name takes the empty branch of the if and is dropped.
     */
    private static void decodeAdminParams(Element element, XMLServerConfigurationHandler handler) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
                Element childElement = (Element) node;
                if (childElement.getTagName().compareTo("ADMINPARAM") == 0) {
                    String name = childElement.getAttribute("NAME");
                    String value = childElement.getAttribute("VALUE");
                    if (name != null && value != null) {
                        int size = -1;
                        if (!name.equals("ListOfValuesBatchSize") && !name.equals("CustomSortMaxSize"));
                        else {
                            // The value must parse as a decimal int. For NAME="CustomSortMaxSize"
                            // VALUE="500" the first character is 'C', so setMaxCustomLovSize(500)
                            // is called. For VALUE="big" the parse throws and no handler method is
                            // called.
                            try {
                                size = Integer.parseInt(value);
                                // 76 is 'L', i.e. "ListOfValuesBatchSize"
                                if (name.charAt(0) == 76)
                                    handler.setChunkSize(size);
                                else
                                    handler.setMaxCustomLovSize(size);
                            } catch (NumberFormatException e) {
                                // A parse failure is logged only when error logging is enabled for
                                // this class, and the entry is logged under XMLHelper rather than
                                // this class.
                                if (DBGMain.isErrorEnabled(CLASSNAME))
                                    DBGMain.log(1, XMLHelper.class, name +
                                        ": NumberFormatException " + value, e);
                            }
                        }
                    }
                }
            }
        }
    }

    private static void decodeApplicationParams(Element element, XMLServerConfigurationHandler handler) {
        // Gathers all APPLICATIONPARAM name/value pairs into one map. A repeated NAME keeps its
        // last VALUE, because put replaces the earlier entry.
        HashMap params = new HashMap();
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
                Element childElement = (Element) node;
                if (childElement.getTagName().compareTo("APPLICATIONPARAM") == 0) {
                    String name = childElement.getAttribute("NAME");
                    String value = childElement.getAttribute("VALUE");
                    if (name != null && value != null) {
                        try {
                            params.put(name, value);
                        } catch (NumberFormatException e) {
                            if (DBGMain.isErrorEnabled(CLASSNAME))
                                DBGMain.log(1, XMLHelper.class, name + ": " + name + " "
                                    + value, e);
                        }
                    }
                }
            }
        }
        // Called once for each APPLICATIONPARAMS element, even when no pairs were found, so the
        // handler can receive an empty map. With two such elements it is called twice, each time
        // with a separate map.
        handler.setApplicationParams(params);
    }

    /**
     * Returns the ID that DBGClassIDGenerator assigned when this class was initialized.
     */
    public int getDebugClassID() {
        return CLASS_ID;
    }

    /**
     * Class token used as the source of log entries and as the key for the DBGMain.isErrorEnabled
     * checks.
     */
    private static final Class CLASSNAME = XMLServerConfiguration.class;

    private static final int CLASS_ID = DBGClassIDGenerator
        .getNewID(XMLServerConfiguration.class);
}
