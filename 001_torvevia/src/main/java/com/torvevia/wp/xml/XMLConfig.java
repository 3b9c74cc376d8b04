/*
 * Parses an XML configuration stream into CPIConfig objects and stores each one in a
 * CPIResourceBundle under one or more keys. load parses the stream with the factory's parser. It
 * stops with a log entry if the parsed document reports an error, and otherwise hands the root to
 * parseConfig. parseConfig walks to the CONFIG element, selects the KEY children for the locale
 * and builds a CPIConfig for each one with parseObject. The same config object is then added under
 * every comma-separated alias found in that key's VALUE attribute.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIConfig;
import com.torvevia.wp.cpi.CPIReference;
import com.torvevia.wp.cpi.CPIResourceBundle;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.io.InputStream;
import java.util.Locale;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLConfig implements DBGTraceable {
    /**
     * Trace parameters.
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLConfig.class);

    /**
     * Returns the ID that DBGClassIDGenerator assigned once, when the class was loaded, so every
     * instance reports the same value.
     */
    public int getDebugClassID() {
        return DBG_CLASS_ID;
    }

    /**
     * Reads an XML configuration and load it in the provided resource bundle
     * @param document the input stream on the XML document
     * @param bundle the bundle in which to store the values
     * @param ref the CPIReference
     * @param locale the desired locale
     * @param defaultLocale the default locale
     */
    public static void load(InputStream document, CPIResourceBundle bundle, CPIReference ref, Locale locale,
            Locale defaultLocale) {
        DBGMain
                .log(
                        5,
                        XMLConfig.class,
                        "Loading", null);
        // Any exception from parsing or from filling the bundle is caught and logged at level 1.
        // Callers never see it, and the bundle may be left partly filled.
        try {
            XMLDocument xml = XMLParserFactory.getInstance().getParser().parse(document);

            // A parse error ends loading before anything is added to the bundle.
            if (xml.getError().isError()) {
                DBGMain
                        .log(
                                1,
                                XMLConfig.class, "Loading Fail",
                                null);
                return;
            }

            DBGMain
                    .log(
                            5,
                            XMLConfig.class, "Loading Done",
                            null);

            parseConfig(xml.getRoot(), bundle, ref, locale, defaultLocale);
        } catch (Exception e) {
            DBGMain
                    .log(1,
                            XMLConfig.class, "Loading FAILED",
                            e);
        }
    }

    private static void parseConfig(Node root, CPIResourceBundle bundle, CPIReference ref, Locale locale,
            Locale defaultLocale) {
        // A parsed document without a root leaves the bundle unchanged.
        if (root == null) {
            return;
        }
        XMLWalker walker = new XMLWalker(root);

        // Go down to the CONFIG tag
        Element container = walker.getNextElement("CONFIG");

        // Without a CONFIG element, nothing is loaded.
        if (container == null) {
            return;
        }

        // KEY children are selected through XMLHelper using the requested locale, the default
        // locale and the language declared on the CONFIG element. The default locale's XML
        // language is the fallback when no language is declared.
        NodeList keys = XMLHelper.getChildElements(container, "KEY", locale, defaultLocale, "VALUE", XMLHelper
                .getLanguage(container, XMLHelper.getXMLLanguage(defaultLocale)));
        int keyCount = keys.getLength();

        for (int i = 0; i < keyCount; i++) {
            Element keyNode = (Element) keys.item(i);
            String value = keyNode.getAttribute("VALUE");

            // A KEY whose VALUE is missing or empty has no name to store the config under, so it
            // is logged at level 2 and skipped. The DOM returns an empty string for a missing
            // attribute.
            if ((value == null) || (value.length() == 0)) {
                DBGMain
                        .log(
                                2,
                                XMLConfig.class, "Key without Value",
                                null);
                continue;
            }

            Object obj = parseObject(keyNode, ref, locale, defaultLocale);

            if (obj == null) {
                continue;
            }

            // The VALUE attribute might contain multiple aliases like: key1, key2, key3
            StringTokenizer tokenizer = new StringTokenizer(value, ",");

            // Each alias is trimmed, so "key1, key2" stores the same object under "key1" and under
            // "key2". StringTokenizer yields no token for ",,", so "a,,b" gives "a" and "b". A
            // token of only spaces does survive and trims to an empty key: "a, ,b" gives "a", ""
            // and "b".
            while (tokenizer.hasMoreTokens()) {
                bundle.add(tokenizer.nextToken().trim(), obj);
            }
        }
    }

    /**
     * Builds one CPIConfig from the optional children of a KEY. Each child is resolved for the
     * locale using the key's own language, with the default locale's XML language as fallback. A
     * child that is present sets its part of the config, and an absent child leaves that part
     * untouched.
     */
    private static Object parseObject(Element keyNode, CPIReference ref, Locale locale, Locale defaultLocale) {
        String lang = XMLHelper.getLanguage(keyNode, XMLHelper.getXMLLanguage(defaultLocale));
        CPIConfig cfg = new CPIConfig();
        Element node;

        node = XMLHelper.getFirstChildElement(keyNode, "COLOR", locale, defaultLocale, lang);

        if (node != null) {
            cfg.setColor(XMLHelper.decodeColor(node));
        }

        node = XMLHelper.getFirstChildElement(keyNode, "FORMAT", locale, defaultLocale, lang);

        if (node != null) {
            // NAME and ORIENTATION arrive as empty strings, not null, when they are absent.
            cfg.setPageFormat(node.getAttribute("NAME"));
            cfg.setPageOrientation(node.getAttribute("ORIENTATION"));
        }

        node = XMLHelper.getFirstChildElement(keyNode, "RECORDS", locale, defaultLocale, lang);

        if (node != null) {
            cfg.setVerticalRecords(node.getAttribute("VERTICAL"));
            cfg.setHorizontalRecords(node.getAttribute("HORIZONTAL"));
        }

        node = XMLHelper.getFirstChildElement(keyNode, "CUSTOM_GUI_FONTS", locale, defaultLocale, lang);

        if (node != null) {
            // This sets the same string as STRING below. STRING is read later, so its text wins
            // when both are present.
            cfg.setString(node.getAttribute("VALUE"));
        }

        node = XMLHelper.getFirstChildElement(keyNode, "STYLE", locale, defaultLocale, lang);

        if (node != null) {
            cfg.setGraphics(XMLHelper.decodeGraphic(node, ref, locale, defaultLocale));
        }

        node = XMLHelper.getFirstChildElement(keyNode, "SKIN", locale, defaultLocale, lang);

        if (node != null) {
            cfg.setSkin(XMLHelper.decodeSkin(node, ref));
        }

        node = XMLHelper.getFirstChildElement(keyNode, "SIZE", locale, defaultLocale, lang);

        if (node != null) {
            cfg.setSize(XMLHelper.decodeSize(node, ref));
        }

        node = XMLHelper.getFirstChildElement(keyNode, "STRING", locale, defaultLocale, lang);

        if (node != null) {
            String value = null;
            Node content = node.getFirstChild();

            // Only a text node in first-child position is read. A STRING that is empty, or that
            // starts with a comment, CDATA or element node, sets the string to null.
            if (content != null && content.getNodeType() == Node.TEXT_NODE) {
                value = content.getNodeValue().trim();
            }

            cfg.setString(value);
        }

        return cfg;
    }
}
