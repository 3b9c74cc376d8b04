package com.torvevia.rebean.internal.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.stream.Location;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.XMLEvent;

/**
 * Forward-only pull reader over an XML stream (StAX underneath). The reader stands on one node
 * at a time; {@link #next()} moves to the following one.
 * <ul>
 * <li>Nodes: START_DOCUMENT, START_ELEMENT, END_ELEMENT, CHARACTERS, END_DOCUMENT. An empty tag
 * <code>&lt;a/&gt;</code> gives a START_ELEMENT followed by its END_ELEMENT. Text that is only
 * white space, comments and processing instructions are skipped; adjacent text and CDATA come as
 * one CHARACTERS node.</li>
 * <li>{@link #getName()} returns element names (local part) as the instances held by
 * {@link #getNameTable()}, so callers may compare them with == .</li>
 * <li>A <code>null</code> namespace or name given to the read and require methods matches any.</li>
 * <li>{@link #readToStartElement(String, String)} does not leave the element that encloses the
 * node the reader stood on when called: when that element ends first, it returns false and
 * stays on the end tag.</li>
 * <li>Moving past END_DOCUMENT throws an XmlException.</li>
 * </ul>
 * The current node, with its name and attributes, stays readable after {@link #close()}.
 * Not thread safe.
 */
public final class XmlReader
{
    /**
     * Kept so it can be closed: closing the event reader does not close the underlying stream.
     */
    private final InputStream stream;

    private final XMLEventReader events;

    private final NameTable nameTable = new NameTable();

    /** The underlying event of the current node. */
    private XMLEvent current;

    private XmlEventType eventType;

    /** Local name of the current element node (from the name table), else null. */
    private String name;

    /** Number of elements open after the current node. */
    private int depth;

    /** Number of elements enclosing the current node (an element's own tags do not count). */
    private int level;

    /**
     * Opens a reader on the stream, positioned on START_DOCUMENT. The encoding is taken from the
     * XML declaration or byte order mark (UTF-8 by default). {@link #close()} closes the stream.
     */
    public XmlReader(InputStream stream) throws XmlException
    {
        if (stream == null)
        {
            throw new IllegalArgumentException("stream");
        }
        this.stream = stream;
        try
        {
            // Always the built-in StAX implementation, whatever factory the classpath names.
            XMLInputFactory factory = XMLInputFactory.newDefaultFactory();
            // Merges adjacent text and CDATA into one event, which becomes one CHARACTERS node.
            factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
            // The DTD is not processed and external entities are not resolved.
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            this.events = factory.createXMLEventReader(stream);
        }
        catch (XMLStreamException e)
        {
            throw new XmlException("Cannot read the XML stream: " + e.getMessage(), e);
        }
        // Moves onto START_DOCUMENT, so the reader always has a current node.
        advance();
    }

    /**
     * The table of the names this reader returns.
     */
    public IXmlNameTable getNameTable()
    {
        return nameTable;
    }

    /**
     * The kind of the current node.
     */
    public XmlEventType getEventType()
    {
        return eventType;
    }

    /**
     * The local name of the current START_ELEMENT or END_ELEMENT, as held by the name table;
     * <code>null</code> on any other node.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Value of the attribute of the current START_ELEMENT with this local name, whatever its
     * namespace; <code>null</code> when there is none or the node is not a start tag.
     */
    public String getAttributeValue(String localName)
    {
        return getAttributeValue(null, localName);
    }

    /**
     * Value of the attribute of the current START_ELEMENT with this namespace (<code>null</code>:
     * any) and local name; <code>null</code> when there is none or the node is not a start tag.
     */
    public String getAttributeValue(String namespace, String localName)
    {
        // The first attribute in attribute order wins. With a null namespace, same-named
        // attributes from different namespaces give the first one.
        if (current == null || !current.isStartElement() || localName == null)
        {
            return null;
        }
        for (Iterator it = current.asStartElement().getAttributes(); it.hasNext();)
        {
            Attribute attribute = (Attribute) it.next();
            QName qname = attribute.getName();
            if (localName.equals(qname.getLocalPart())
                && (namespace == null || namespace.equals(qname.getNamespaceURI())))
            {
                return attribute.getValue();
            }
        }
        return null;
    }

    /**
     * True when the current START_ELEMENT has no content at all, i.e. its end tag follows at once
     * (<code>&lt;a/&gt;</code> or <code>&lt;a&gt;&lt;/a&gt;</code>).
     */
    public boolean isEmptyElementTag() throws XmlException
    {
        if (eventType != XmlEventType.START_ELEMENT)
        {
            return false;
        }
        try
        {
            // Peeks without moving off the start tag. Any text, even white space, or a comment
            // between the tags makes this false.
            XMLEvent following = events.peek();
            return following != null && following.isEndElement();
        }
        catch (XMLStreamException e)
        {
            throw error(e);
        }
    }

    /**
     * Moves to the next node.
     * 
     * @throws XmlException on malformed XML, or when the reader is on END_DOCUMENT
     */
    public void next() throws XmlException
    {
        if (eventType == XmlEventType.END_DOCUMENT)
        {
            throw new XmlException("Unexpected end of the XML document.");
        }
        advance();
    }

    /**
     * Stays on the current node if it is a matching start tag, otherwise moves forward to the next
     * one. Returns false, without passing it, on the end tag of the element enclosing the node the
     * reader stood on, or on END_DOCUMENT.
     */
    public boolean readToStartElement(String namespace, String localName) throws XmlException
    {
        // scope is the level of the starting node. Example <a><b/><c/></a>: searching for d from
        // START b (level 1) passes END b (1) and c, then stops on END a (0) and returns false.
        final int scope = level;
        while (true)
        {
            // Tested before moving, so a matching current node is returned again; a caller that
            // loops must move past it first.
            if (eventType == XmlEventType.START_ELEMENT && matches(namespace, localName))
            {
                return true;
            }
            if (eventType == XmlEventType.END_DOCUMENT)
            {
                return false;
            }
            advance();
            // From START_DOCUMENT (level 0) no end tag is lower, so the search runs to the end of
            // the document.
            if (eventType == XmlEventType.END_ELEMENT && level < scope)
            {
                return false;
            }
        }
    }

    /**
     * Stays on the current node if it is a matching end tag, otherwise moves forward to the next
     * matching end tag that is not inside a descendant of the current node, e.g. from a start tag
     * to its own end tag. Returns false on END_DOCUMENT.
     */
    public boolean readToEndElement(String namespace, String localName) throws XmlException
    {
        final int scope = level;
        while (true)
        {
            // Skips the end tags of descendants, which have a higher level. The node's own end tag
            // and those of enclosing elements qualify.
            if (eventType == XmlEventType.END_ELEMENT && level <= scope && matches(namespace, localName))
            {
                return true;
            }
            if (eventType == XmlEventType.END_DOCUMENT)
            {
                return false;
            }
            advance();
        }
    }

    /**
     * Checks that the current node is a matching start tag and moves to the next node.
     */
    public void readStartElement(String namespace, String localName) throws XmlException
    {
        require(XmlEventType.START_ELEMENT, namespace, localName);
        advance();
    }

    /**
     * Checks that the current node is a matching end tag and moves to the next node.
     */
    public void readEndElement(String namespace, String localName) throws XmlException
    {
        require(XmlEventType.END_ELEMENT, namespace, localName);
        advance();
    }

    /**
     * Reads the text of the current start tag, which must match and contain text only, and moves
     * to the node after its end tag. Returns the empty string for an empty element; white space
     * is kept.
     */
    public String readTextElement(String namespace, String localName) throws XmlException
    {
        require(XmlEventType.START_ELEMENT, namespace, localName);
        // Captured for messages. From here on events are read directly rather than through
        // advance(), so white space is kept and depth is kept up by hand.
        final String element = name;
        StringBuilder text = new StringBuilder();
        try
        {
            while (true)
            {
                if (!events.hasNext())
                {
                    throw new XmlException("Unexpected end of the XML document in element " + element + ".");
                }
                XMLEvent event = events.nextEvent();
                // current follows the raw events, so describePosition points at the event being
                // read.
                current = event;
                switch (event.getEventType())
                {
                case XMLStreamConstants.CHARACTERS:
                case XMLStreamConstants.CDATA:
                case XMLStreamConstants.SPACE:
                    text.append(event.asCharacters().getData());
                    break;
                case XMLStreamConstants.END_ELEMENT:
                    // The end tag is consumed here rather than in advance(), so depth is lowered
                    // here; advance() then reports the node after it and sets level.
                    depth--;
                    advance();
                    return text.toString();
                case XMLStreamConstants.START_ELEMENT:
                    throw new XmlException("Element " + element + " has child elements where text only is expected "
                        + describePosition());
                case XMLStreamConstants.END_DOCUMENT:
                    throw new XmlException("Unexpected end of the XML document in element " + element + ".");
                default:
                    // comments and processing instructions add no text
                    break;
                }
            }
        }
        catch (XMLStreamException e)
        {
            throw error(e);
        }
    }

    /**
     * Throws an XmlException unless the current node has this type and matches namespace and
     * local name (<code>null</code>: any).
     */
    public void require(XmlEventType type, String namespace, String localName) throws XmlException
    {
        if (eventType != type || !matches(namespace, localName))
        {
            StringBuffer message = new StringBuffer("Expected ");
            message.append(type);
            // A null local name means any, so it is left out of the message.
            if (localName != null)
            {
                message.append(' ').append(localName);
            }
            message.append(" but found ").append(eventType);
            if (name != null)
            {
                message.append(' ').append(name);
            }
            message.append(' ').append(describePosition());
            throw new XmlException(message.toString());
        }
    }

    /**
     * Closes the reader and its stream. The current node stays readable.
     */
    public void close() throws XmlException
    {
        try
        {
            events.close();
        }
        catch (XMLStreamException e)
        {
            throw error(e);
        }
        finally
        {
            // The stream is closed even when closing the event reader fails.
            try
            {
                stream.close();
            }
            catch (IOException e)
            {
                throw new XmlException("Cannot close the XML stream: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Where the reader stands, e.g. "(line 3, column 14)", for error messages.
     */
    String describePosition()
    {
        Location location = current == null ? null : current.getLocation();
        // StAX reports -1 for an unknown position, and the message then gets none.
        if (location == null || location.getLineNumber() < 0)
        {
            return "";
        }
        return "(line " + location.getLineNumber() + ", column " + location.getColumnNumber() + ")";
    }

    private boolean matches(String namespace, String localName)
    {
        // name is null on any node other than a tag, so a non-null local name never matches there.
        if (localName != null && !localName.equals(name))
        {
            return false;
        }
        if (namespace != null)
        {
            if (name == null)
            {
                return false;
            }
            // name is set only on start and end tags, so current is one of those here.
            QName qname = current.isStartElement() ? current.asStartElement().getName()
                : current.asEndElement().getName();
            return namespace.equals(qname.getNamespaceURI());
        }
        return true;
    }

    /**
     * Moves to the next reported node, skipping white space only text, comments, processing
     * instructions and the DTD.
     */
    private void advance() throws XmlException
    {
        try
        {
            while (true)
            {
                // After END_DOCUMENT there are no more events; next() tests that case before
                // getting here.
                if (!events.hasNext())
                {
                    throw new XmlException("Unexpected end of the XML document.");
                }
                XMLEvent event = events.nextEvent();
                switch (event.getEventType())
                {
                case XMLStreamConstants.START_ELEMENT:
                    // level counts the enclosing elements, so a start tag and its end tag share
                    // it. Example <a><b/></a>: START a 0, START b 1, END b 1, END a 0. Depth is 2
                    // after START b.
                    level = depth;
                    depth++;
                    set(event, XmlEventType.START_ELEMENT, nameTable.add(event.asStartElement().getName().getLocalPart()));
                    return;
                case XMLStreamConstants.END_ELEMENT:
                    depth--;
                    level = depth;
                    set(event, XmlEventType.END_ELEMENT, nameTable.add(event.asEndElement().getName().getLocalPart()));
                    return;
                case XMLStreamConstants.CHARACTERS:
                case XMLStreamConstants.CDATA:
                case XMLStreamConstants.SPACE:
                    // Text that is only white space is skipped, also between elements in mixed
                    // content.
                    if (isWhiteSpace(event.asCharacters().getData()))
                    {
                        break;
                    }
                    // Text gets as its level the number of elements enclosing it.
                    level = depth;
                    set(event, XmlEventType.CHARACTERS, null);
                    return;
                case XMLStreamConstants.START_DOCUMENT:
                    // Document nodes lie outside every element.
                    level = 0;
                    set(event, XmlEventType.START_DOCUMENT, null);
                    return;
                case XMLStreamConstants.END_DOCUMENT:
                    level = 0;
                    set(event, XmlEventType.END_DOCUMENT, null);
                    return;
                // Comments, processing instructions, the DTD and similar events are skipped.
                default:
                    break;
                }
            }
        }
        catch (XMLStreamException e)
        {
            throw error(e);
        }
    }

    private void set(XMLEvent event, XmlEventType type, String localName)
    {
        current = event;
        eventType = type;
        name = localName;
    }

    private static boolean isWhiteSpace(String text)
    {
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            // Only the four XML white space characters count.
            if (c != ' ' && c != '\t' && c != '\n' && c != '\r')
            {
                return false;
            }
        }
        return true;
    }

    private static XmlException error(XMLStreamException e)
    {
        return new XmlException("Malformed XML: " + e.getMessage(), e);
    }

    /**
     * Name table of one reader.
     */
    private static final class NameTable implements IXmlNameTable
    {
        private final HashMap names = new HashMap();

        public String add(String name)
        {
            // The first instance of a name is stored and returned for every equal name, which is
            // what makes == comparison work.
            String known = (String) names.get(name);
            if (known == null)
            {
                names.put(name, name);
                known = name;
            }
            return known;
        }
    }
}
