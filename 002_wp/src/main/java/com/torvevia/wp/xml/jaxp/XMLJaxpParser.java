package com.torvevia.wp.xml.jaxp;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLDocument;
import com.torvevia.wp.xml.XMLParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class is an implementation of {@link XMLParser} that uses JAXP.
  */
public class XMLJaxpParser implements XMLParser, DBGTraceable {
    /**
     * The TraceInfo identifier for this class.
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLJaxpParser.class);  // Trace Info - DO NOT REMOVE

    /**
     * The factories are built once per class load. If building the document builder factory fails,
     * the error propagates and the class cannot be initialised at all.
     */
    private final static DocumentBuilderFactory DBF = XMLJaxpParser.createDocumentBuilderFactory();
    /**
     * This may be null, in which case writeNodeToString returns an empty string and tracing emits
     * nothing useful.
     */
    private final static TransformerFactory TF = XMLJaxpParser.createTransformerFactory();

    /**
     * Returns the debugging identifier for the trace information from this class.
     */
    public int getDebugClassID() {
        return XMLJaxpParser.DBG_CLASS_ID;
    }

    private Transformer _transformer;
    private final DocumentBuilder builder;

    public XMLJaxpParser() {
        // Each parser gets its own DocumentBuilder because a builder must not parse on two threads
        // at once.
        this.builder = XMLJaxpParser.createDocumentBuilder();
    }

    /**
     * Parse an XML given by its input stream as entry and return
     * the corresponding XMLDocument. The stream is closed afterwards.
     *
     * @param is the XML <code>InputStream</code> to parse.
     * @return the <code>XMLDocument</code> of the XML parsed.
     * @throws RuntimeException in case of parser or I/O exception
     */
    public XMLDocument parse(InputStream is)  throws Exception {
        try {
            Document doc = builder.parse(is);

            // Trace the input document, if debug level is enabled:
            if (DBGMain.isInfoEnabled(this)) {
                // A failure while tracing must not fail the parse, so every Throwable is swallowed
                // here and only a fixed message is logged.
                try {
                    String asString = this.writeNodeToString(doc);
                    // The length passed is the UTF-8 byte count of the serialized text, not its
                    // character count; for example, "é" is 1 character but 2 bytes.
                    DBGMain.log(3, this, asString, asString.getBytes("UTF-8").length, null);
                } catch(Throwable ex) {
                    DBGMain.log(3, this, "Cannot trace XmlDocument", 100, null);
                }
            }

            // The same DOM Document is passed for both arguments.
            return new XMLDocument(doc, doc);
        } catch(SAXException e) {
            // Log and rethrow threw runtime exception
            e.printStackTrace();
            throw new RuntimeException("XML parser problem:\n" +
                                       "XMLJaxpParser.parse(): " +
                                       e.getMessage());
        } catch(java.io.IOException e) {
            // Log and rethrow threw runtime exception
            e.printStackTrace();
            throw new RuntimeException("XML parser problem:\n" +
                                       "XMLJaxpParser.parse(): " +
                                       e.getMessage());
        } finally {
            try {
                // The stream is closed on every path, including when parsing fails, so callers
                // must not reuse it afterwards.
                is.close();
            } catch(java.io.IOException e) {
                // ignore exception
            }
        }
    }

    /**
     * Write Node object to string.
     *
     * @param n the node to write
     * @return the string representation of the node, an empty string
     *         if the node is null or no transformer factory is available,
     *         or null if an error occurs.
     */
    public String writeNodeToString(Node n) {
        if (n != null && XMLJaxpParser.TF != null)
        {
            // Use the transformer to convert the Node object to string.
            try
            {
                StringWriter stringOut = new StringWriter();
                // The transformer is created lazily and then reused, so one instance is not safe
                // to share across threads; callers should keep one parser per thread.
                if(_transformer == null)
                    _transformer = XMLJaxpParser.TF.newTransformer();

                _transformer.transform(new DOMSource(n), new StreamResult(stringOut));
                return stringOut.toString();
            }
            catch (Exception ex)
            {
                DBGMain.log(1, this, "writeNodeToString", ex);
                // A null result means serialization failed, while an empty string means there was
                // nothing to write. Callers such as the trace in parse will throw on null, and
                // that exception is caught there.
                return null;
            }
        }
        return "";
    }

    private static DocumentBuilderFactory createDocumentBuilderFactory() {
        try {
            DocumentBuilderFactory bf = DocumentBuilderFactory.newInstance();
            // With entity expansion off, entity references stay in the tree as reference nodes
            // instead of their replacement text.
            bf.setExpandEntityReferences(false);
            bf.setValidating(false);
            bf.setIgnoringComments(true);
            // Whitespace between elements is kept, so consumers see text nodes between child
            // elements.
            bf.setIgnoringElementContentWhitespace(false);
            return bf;
        } catch (FactoryConfigurationError e) {
           if (DBGMain.isErrorEnabled(XMLJaxpParser.class)) {
               DBGMain.log(1, XMLJaxpParser.class, "Could not create XML document builder factory.", e);
           }

           throw e;
        }
    }

    private static DocumentBuilder createDocumentBuilder() {
        try {
            DocumentBuilder builder = XMLJaxpParser.DBF.newDocumentBuilder();
            builder.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId,
                                                 String systemId) {
                    // Every external entity or DTD resolves to an empty stream, so parsing never
                    // fetches files or URLs named by the document, and a missing DTD never aborts
                    // the parse.
                    return new InputSource(new ByteArrayInputStream(new byte[0]));
                }
            });

            // Discards all Error SAXExceptions.
            builder.setErrorHandler(new DefaultHandler());

            return builder;
        } catch (ParserConfigurationException e) {
           if (DBGMain.isErrorEnabled(XMLJaxpParser.class)) {
               DBGMain.log(1, XMLJaxpParser.class, "Could not create XML document builder.", e);
           }

           throw new RuntimeException("XML parser problem:\n" +
                                    "XMLJaxpParser.newDocumentBuilder: " +
                                    e.getMessage());
        }
    }

    private static TransformerFactory createTransformerFactory() {
        try {
            return TransformerFactory.newInstance();
        } catch (TransformerFactoryConfigurationError e) {
           if (DBGMain.isWarnEnabled(XMLJaxpParser.class)) {
               DBGMain.log(2, XMLJaxpParser.class, "Could not create XML transformer factory. This means"
                           + "that no XML can be logged.", e);
           }

           // A missing transformer factory only disables XML logging, so it is downgraded to a
           // warning rather than thrown.
           return null;
        }
    }
}
