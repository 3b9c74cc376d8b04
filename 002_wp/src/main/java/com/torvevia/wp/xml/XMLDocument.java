/*
 * Wraps a DOM document returned by a call and, on construction, scans the root's METHODRETURN
 * children for ERRORS, DOCTOKEN, PROTOCOLS and RETURNDATA elements. Errors are added to an
 * XMLError, either a fresh one or one supplied by the caller. A document token becomes an
 * XMLDocToken, and protocol support is kept as a flag. A RETURNDATA element replaces the root, so
 * getRoot afterwards yields the payload rather than the node passed in. Static helpers read the
 * first text child of an element as a trimmed string or an integer.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wraps a returned XML document, extracting its errors, document token and protocol
 * Related XMLDocToken
 * <p>
 * Functional Domain: Presentation
 *
 */
public class XMLDocument implements DBGTraceable
{
    private Document    _document;      // XML document
    /**
     * Replaced by the RETURNDATA element during parsing, so after construction it can differ from
     * the node given to the constructor.
     */
    private Node        _root;          // root XML node
    private XMLError    _error;         // error found
    /**
     * Stays null unless a DOCTOKEN element is found.
     */
    private XMLDocToken _docToken;      // document token found
    private boolean     _validProtocol; // whether a supported protocol version was found

    static private final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLDocument.class);     

    /**
     * Starts with an empty XMLError and protocol marked unsupported before checkErrors fills them
     * in; the root must not be null, because checkErrors reads its children at once.
     */
    public XMLDocument(Document xmlDoc, Node xmlRoot)
    {
        _document = xmlDoc;
        _root = xmlRoot;
        _error = new XMLError();
        _validProtocol = false;
        checkErrors();
    }

    /**
     * Appends any errors found to the caller's XMLError, which must not be null if any ERROR
     * carries an error code.
     */
    public XMLDocument(Document xmlDoc, Node xmlRoot, XMLError error)
    {
        _document = xmlDoc;
        _root = xmlRoot;
        _error = error;
        _validProtocol = false;
        checkErrors();
    }
    
    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }    
    
    public Document getDocument()
    {
        return _document;
    }

    public Node getRoot()
    {
        return _root;
    }

    public XMLError getError()
    {
        return _error;
    }

    public XMLDocToken getDocumentToken()
    {
        return _docToken;
    }

    public boolean isValidProtocol()
    {
        return _validProtocol;
    }

    /**
     * Only direct element children of the root whose tag is exactly METHODRETURN are parsed; text
     * nodes and other tags are skipped, and the tag test is case-sensitive.
     */
    private void checkErrors()
    {
        NodeList results = _root.getChildNodes();
        for (int i = 0; i < results.getLength(); i++)
        {
            Node n = results.item(i);
            if (n != null && n.getNodeType() == Node.ELEMENT_NODE)
            {
                Element e = (Element)n;
                if (e.getTagName().compareTo("METHODRETURN") == 0)
                    parseMethod(e);
            }
        }
    }

    /**
     * Each child tag is tested against all four names. If DOCTOKEN or PROTOCOLS occurs more than
     * once, the last one wins, and each later RETURNDATA replaces the root again. Changing _root
     * here does not disturb the loop in checkErrors, which holds the original root's child list.
     */
    private void parseMethod(Element e)
    {
        NodeList elems = e.getChildNodes();
        for (int i = 0; i < elems.getLength(); i++)
        {
            Node n = elems.item(i);
            if (n != null && n.getNodeType() == Node.ELEMENT_NODE)
            {
                Element elem = (Element)n;
                String tag = elem.getTagName();
                if (tag.compareTo("ERRORS") == 0)
                    parseErrors(elem);
                if (tag.compareTo("DOCTOKEN") == 0)
                    parseDocToken(elem);
                if(tag.compareTo("PROTOCOLS") == 0)
                    _validProtocol = parseProtocols(elem);
                if(tag.compareTo("RETURNDATA") == 0)
                    _root = elem;
            }
        }
    }

    /**
     * Each ERROR child element adds at most one entry through parseError; other children are
     * ignored.
     */
    private void parseErrors(Element n)
    {
        if (n == null)
            return;

        NodeList errors = n.getChildNodes();
        int errorSize = errors.getLength();
        for (int i = 0; i < errorSize; i++)
        {
            Node errorNode = errors.item(i);
            if (errorNode != null && errorNode.getNodeType() == Node.ELEMENT_NODE)
            {
                Element elem = (Element)errorNode;
                if (elem.getTagName().compareTo("ERROR") == 0)
                    parseError(elem);
            }
        }
    }

    /**
     * A missing VALUE or TYPE attribute stays null, and XMLDocToken then keeps an empty token of
     * type TOKEN_NOT_VALID.
     */
    private void parseDocToken(Element n)
    {
        if (n == null)
            return;

        NamedNodeMap attr = n.getAttributes();
        String value = null;
        String type = null;

        if (attr == null)
            return;

        for (int i = 0; i < attr.getLength(); i++)
        {
            Attr attrItem = (Attr)attr.item(i);
            String name = attrItem.getName();

            if (name.compareTo("VALUE") == 0)
                value = attrItem.getValue();
            else if (name.compareTo("TYPE") == 0)
                type = attrItem.getValue();
        }

        // For example, VALUE="abc" with TYPE="memory.new" gives token abc with type
        // TOKEN_MEMORY_NEW, while an unknown TYPE gives TOKEN_NOT_VALID.
        _docToken = new XMLDocToken(value, type);
    }

    /**
     * Returns true as soon as any PROTOCOL child has GLOBALVERSION 0.0.0 or 1.0.0. DOM
     * getAttribute returns an empty string for an absent attribute, so such elements simply fail
     * the test; otherwise the result is false.
     */
    private boolean parseProtocols(Element n)
    {
            boolean good = false;
        if (n != null)
        {
            NodeList protocols = n.getChildNodes();
            int protocolSize = protocols.getLength();
            for (int i = 0; i < protocolSize; i++)
            {
                Node protocolNode = protocols.item(i);
                if (protocolNode != null && protocolNode.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element elem = (Element)protocolNode;
                    if(elem.getTagName().equals("PROTOCOL"))
                    {
                        String globalValue = elem.getAttribute("GLOBALVERSION");
                        if(globalValue.equals("0.0.0") || globalValue.equals("1.0.0"))
                            return true;
                    }
                }
            }
        }
        return good;
    }

    /**
     * Reads the ERROR element's own attributes and the request details from its REQUESTINFO
     * children, then records one error in _error.
     */
    private void parseError(Element n)
    {
        NamedNodeMap attr = n.getAttributes();
        // Attributes that are absent stay null and are passed on as null.
        String prefix = null, component = null, errorCode = null, errorType = null, message = null, length = null, position = null;
        String commandId = null, commandName = null, dpid = null, dpLongName = null, dpName = null;

        if (attr != null)
        {
            for (int i = 0; i < attr.getLength(); i++)
            {
                Attr attrItem = (Attr)attr.item(i);
                String name = attrItem.getName();

                if (name.equals("PREFIX"))
                    prefix = attrItem.getValue();
                else if (name.equals("COMPONENT"))
                    component = attrItem.getValue();
                else if (name.equals("ERRORCODE"))
                    errorCode = attrItem.getValue();
                else if (name.equals("ERRORTYPE"))
                    errorType = attrItem.getValue();
                else if(name.equals("MESSAGE"))
                    message = attrItem.getValue();
                else if(name.equals("LENGTH"))
                    length = attrItem.getValue();
                else if(name.equals("POSITION"))
                    position = attrItem.getValue();
            }
        }

        NodeList errors = n.getChildNodes();
        int errorSize = errors.getLength();
        for (int i = 0; i < errorSize; i++)
        {
            Node errorNode = errors.item(i);
            if (errorNode != null && errorNode.getNodeType() == Node.ELEMENT_NODE)
            {
                Element elem = (Element)errorNode;
                // If several REQUESTINFO children occur, later attribute values overwrite earlier
                // ones.
                if(elem.getTagName().compareTo("REQUESTINFO") == 0)
                {
                    NamedNodeMap attrs = elem.getAttributes();
                    for(int ii = 0; ii < attrs.getLength(); ii++)
                    {
                        Attr x = (Attr)attrs.item(ii);
                        String name = x.getName();
                        if(name.equals("COMMANDID"))
                            commandId = x.getValue();
                        else if(name.equals("COMMANDNAME"))
                            commandName = x.getValue();
                        else if(name.equals("DPID"))
                            dpid = x.getValue();
                        else if(name.equals("DPLONGNAME"))
                            dpLongName = x.getValue();
                        else if(name.equals("DPNAME"))
                            dpName = x.getValue();
                    }
                }
                else if(elem.getTagName().compareTo("REASON") == 0)
                {
                    elem.getAttributeNode("MODULE");
                }
            }
        }

        // An ERROR without a non-empty ERRORCODE is dropped entirely, even when it has a message.
        if (errorCode != null && !errorCode.equals(""))
            _error.addError(prefix, component, errorCode, errorType, message, commandName, position, length, dpid, dpLongName, null, null);

    }

    // returns the trimmed value of the first text child of the element
    public static String decodeDataString(Element in)
    {
        // Only the first TEXT_NODE child counts. CDATA sections and nested elements are skipped,
        // so text split by a child element is cut short: for <A> x <B/> y</A> the result is "x".
        // Returns null when there is no text child.
        NodeList list = in.getChildNodes();
        for (int c = 0; c < list.getLength(); c++)
        {
            Node container = list.item(c);
            if(container == null || container.getNodeType() != Node.TEXT_NODE)
                continue;
            return container.getNodeValue().trim();
        }
        return null;
    }

    // parses the first text child of the element as an integer, 0 if absent or invalid
    public static int decodeDataInteger(Element in)
    {
        // Parses the first text child like decodeDataString does: " 42 " gives 42, while "4.2",
        // blank text or no text child gives 0, so a result of 0 cannot be told apart from a
        // failure.
        NodeList list = in.getChildNodes();
        for (int c = 0; c < list.getLength(); c++)
        {
            Node container = list.item(c);
            if(container == null || container.getNodeType() != Node.TEXT_NODE)
                continue;
            String data = container.getNodeValue().trim();
            int intValue = 0;
            try
            {
                intValue = Integer.parseInt(data);
            }
            catch (NumberFormatException nfe)
            {
                // Logs the text that could not be parsed when error tracing is on for this class,
                // then falls back to 0.
                if (DBGMain.isErrorEnabled(XMLDocument.class))
                    DBGMain.log(1,
                    				 XMLDocument.class,
                                       "decodeDataInterger NumberFormatException " + data, nfe);
                intValue = 0;
            }

            // Returns after the first text node whether or not parsing succeeded; later text nodes
            // are never tried.
            return intValue;
        }
        return 0;
    }
}
