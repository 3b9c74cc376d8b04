package com.torvevia.rebean.internal.xml;

/**
 * The kind of node an XmlReader is positioned on.
 */
public final class XmlEventType extends com.torvevia.wp.util.Enum
{
    /**
     * These numbers equal the matching XMLStreamConstants values. XmlReader maps events case by
     * case, so nothing depends on that.
     */
    public static final int I_START_ELEMENT = 1;
    public static final int I_END_ELEMENT = 2;
    public static final int I_CHARACTERS = 4;
    public static final int I_START_DOCUMENT = 7;
    public static final int I_END_DOCUMENT = 8;

    /**
     * A start tag (also reported for an empty-element tag, which is followed by its END_ELEMENT).
     */
    public static final XmlEventType START_ELEMENT = new XmlEventType(I_START_ELEMENT, "START_ELEMENT");
    /**
     * An end tag.
     */
    public static final XmlEventType END_ELEMENT = new XmlEventType(I_END_ELEMENT, "END_ELEMENT");
    /**
     * Text that is not only white space (CDATA sections included).
     */
    public static final XmlEventType CHARACTERS = new XmlEventType(I_CHARACTERS, "CHARACTERS");
    /**
     * Before the root element.
     */
    public static final XmlEventType START_DOCUMENT = new XmlEventType(I_START_DOCUMENT, "START_DOCUMENT");
    /**
     * After the root element.
     */
    public static final XmlEventType END_DOCUMENT = new XmlEventType(I_END_DOCUMENT, "END_DOCUMENT");

    /**
     * Private in a final class, so the five constants are the only instances and compare with ==.
     */
    private XmlEventType(int value, String name)
    {
        super(value, name);
    }
}
