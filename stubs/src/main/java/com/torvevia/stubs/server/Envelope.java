// Part of the report server stand-in: the METHODRETURN answer form and the small XML helpers the operations share.
package com.torvevia.stubs.server;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An answer is one METHODRETURN element holding, in this order and each only when set: ERRORS
 * (ERROR with PREFIX, COMPONENT, ERRORCODE, ERRORTYPE, MESSAGE), DOCTOKEN (VALUE, TYPE),
 * PROTOCOLS and RETURNDATA, whose content the client's handlers read.
 */
public final class Envelope
{
    static final String PREFIX = "WIS";
    static final String COMPONENT = "ReportServerStandIn";

    private Envelope()
    {
    }

    /** A new answer without errors. */
    public static Answer ok()
    {
        return new Answer();
    }

    /** The error envelope of the error. */
    public static byte[] error(ServerError e)
    {
        Answer answer = new Answer();
        Element errors = answer.m_doc.createElement("ERRORS");
        Element error = answer.m_doc.createElement("ERROR");
        error.setAttribute("PREFIX", PREFIX);
        error.setAttribute("COMPONENT", COMPONENT);
        error.setAttribute("ERRORCODE", e.getCode());
        error.setAttribute("ERRORTYPE", e.getType());
        error.setAttribute("MESSAGE", String.valueOf(e.getMessage()));
        errors.appendChild(error);
        answer.m_root.insertBefore(errors, answer.m_root.getFirstChild());
        return answer.toBytes();
    }

    public static final class Answer
    {
        private final Document m_doc = newDocument();
        private final Element m_root = m_doc.createElement("METHODRETURN");
        private Element m_data;

        private Answer()
        {
            m_doc.appendChild(m_root);
        }

        public Document document()
        {
            return m_doc;
        }

        /** Adds DOCTOKEN; the type is "memory" or "persistent" followed by ".new" or ".current". */
        public Answer token(String value, String type)
        {
            Element token = m_doc.createElement("DOCTOKEN");
            token.setAttribute("VALUE", value);
            token.setAttribute("TYPE", type);
            m_root.insertBefore(token, m_data);
            return this;
        }

        /** Adds a copy of the element (PROTOCOLS, say) to METHODRETURN, before RETURNDATA. */
        public Answer header(Element element)
        {
            m_root.insertBefore(m_doc.importNode(element, true), m_data);
            return this;
        }

        /** RETURNDATA, made on first use. */
        public Element data()
        {
            if (m_data == null)
            {
                m_data = m_doc.createElement("RETURNDATA");
                m_root.appendChild(m_data);
            }
            return m_data;
        }

        /** Appends a copy of the node to RETURNDATA and returns the copy. */
        public Node add(Node node)
        {
            return data().appendChild(m_doc.importNode(node, true));
        }

        public Element element(String name)
        {
            return m_doc.createElement(name);
        }

        public byte[] toBytes()
        {
            return utf8(write(m_doc));
        }
    }

    // ----------------------------------------------------------------------------------------
    // XML helpers

    public static Document newDocument()
    {
        return builder().newDocument();
    }

    /**
     * Parses UTF-8 (or declared) XML; text nodes that hold only white space are dropped, so the
     * store's files may be indented without the answers carrying the indentation.
     */
    public static Document parse(byte[] xml)
    {
        try
        {
            Document doc = builder().parse(new ByteArrayInputStream(xml));
            strip(doc.getDocumentElement());
            return doc;
        }
        catch (Exception e)
        {
            throw ServerError.user(ServerError.BAD_REQUEST, "not well-formed XML: " + e.getMessage());
        }
    }

    /** Parses a request argument; an empty argument gives null. */
    public static Element parseArgument(byte[] xml)
    {
        String text = text(xml).trim();
        if (text.length() == 0)
            return null;
        return parse(utf8(text)).getDocumentElement();
    }

    private static void strip(Node node)
    {
        Node child = node.getFirstChild();
        while (child != null)
        {
            Node next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0)
                node.removeChild(child);
            else if (child.getNodeType() == Node.COMMENT_NODE)
                node.removeChild(child);
            else if (child.getNodeType() == Node.ELEMENT_NODE)
                strip(child);
            child = next;
        }
    }

    public static String write(Node node)
    {
        try
        {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            if (node.getNodeType() != Node.DOCUMENT_NODE)
                t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter w = new StringWriter();
            t.transform(new DOMSource(node), new StreamResult(w));
            return w.toString();
        }
        catch (Exception e)
        {
            throw ServerError.internal(e);
        }
    }

    public static String text(byte[] utf8)
    {
        return utf8 == null ? "" : new String(utf8, StandardCharsets.UTF_8);
    }

    public static byte[] utf8(String text)
    {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** The element children of the node with the name (null: all), in document order. */
    public static List<Element> children(Node node, String name)
    {
        List<Element> result = new ArrayList<Element>();
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++)
        {
            Node n = list.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(n.getNodeName())))
                result.add((Element) n);
        }
        return result;
    }

    /** The first element named so in the subtree (the node itself included), or null. */
    public static Element find(Node node, String name)
    {
        if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName()))
            return (Element) node;
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
        {
            Element found = find(n, name);
            if (found != null)
                return found;
        }
        return null;
    }

    private static DocumentBuilder builder()
    {
        try
        {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setExpandEntityReferences(false);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return f.newDocumentBuilder();
        }
        catch (Exception e)
        {
            throw ServerError.internal(e);
        }
    }
}
