/*
 * Fetches a sample list-of-values document from an XMLProvider and feeds its values to an
 * XMLSampleLovHandler. load reports the token, then either an error, which stops it, or a warning,
 * then documentLoaded(true), and only afterwards parses the response, so addValue calls arrive
 * after the loaded notice. Parsing walks root, LOV_SAMPLES, LOV_SAMPLE and VALUE elements,
 * ignoring other tags and non-element nodes. It calls addValue once per VALUE with the enclosing
 * sample's LOV_ID.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLSampleLovLoader
  implements DBGTraceable
{
  private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLSampleLovLoader.class);

  /**
   * Cached Class used as the log source; it stays null until the first logging call looks it up by
   * name through classForName, and is reused after that.
   */
  static Class xmlLovLoaderClass;

  public int getDebugClassID() {
    return DBG_CLASS_ID;
  }

  /**
   * Returns the node value only when the first child is a text node: <VALUE>abc</VALUE> gives
   * "abc", while an empty element, or one whose first child is a comment, element or CDATA
   * section, gives null.
   */
  private static String getTextNode(Element parent)
  {
    Node textNode = parent.getFirstChild();
    if ((textNode != null) && (textNode.getNodeType() == Node.TEXT_NODE))
      return textNode.getNodeValue();

    return null;
  }

  public static void load(XMLProvider provider, CPIConnection connection, XMLSampleLovHandler handler, String documentFileName, String requestType)
  {
    // The conditional fills the cached Class on first use; if the class cannot be found,
    // classForName throws NoClassDefFoundError instead of the log being skipped.
    if (DBGMain.isInfoEnabled((com.torvevia.wp.xml.XMLSampleLovLoader.xmlLovLoaderClass == null) ? (com.torvevia.wp.xml.XMLSampleLovLoader.xmlLovLoaderClass = classForName("com.torvevia.wp.xml.XMLLovLoader")) : com.torvevia.wp.xml.XMLSampleLovLoader.xmlLovLoaderClass))
    {
      DBGMain.log(5, (com.torvevia.wp.xml.XMLSampleLovLoader.xmlLovLoaderClass == null) ? (com.torvevia.wp.xml.XMLSampleLovLoader.xmlLovLoaderClass = classForName("com.torvevia.wp.xml.XMLLovLoader")) : com.torvevia.wp.xml.XMLSampleLovLoader.xmlLovLoaderClass, new StringBuffer().append("Loading sample LOV ").append(documentFileName).toString(), null);
    }

    if (provider == null)
    {
      provider = CPIFactory.getXMLProvider();
    }

    XMLFactory xmlFactory = XMLFactory.getXMLFactory();
    int tokenMode = xmlFactory.getTokenMode();
    XMLDocument xmlDoc = provider.getLovSample(connection, documentFileName, tokenMode, requestType);

    XMLError error = xmlDoc.getError();
    // The token goes to the handler before the error check, so it is delivered even for a failed
    // load.
    XMLDocToken token = xmlDoc.getDocumentToken();
    if (token != null)
    {
      handler.setDocumentToken(token);
    }

    if (error.isError())
    {
      handler.documentLoadingError(error);
      return;
    }

    // A warning is reported, but loading continues to documentLoaded and parsing.
    if (error.isWarning())
    {
      handler.documentLoadingWarning(error);
    }

    DBGMain.log(5, (com.torvevia.wp.xml.XMLSampleLovLoader.xmlLovLoaderClass == null) ? (com.torvevia.wp.xml.XMLSampleLovLoader.xmlLovLoaderClass = classForName("com.torvevia.wp.xml.XMLLovLoader")) : com.torvevia.wp.xml.XMLSampleLovLoader.xmlLovLoaderClass, "Loading Done", null);

    handler.documentLoaded(true);

    parseResponse(xmlDoc, handler);
  }

  private static void parseResponse(XMLDocument xmlDoc, XMLSampleLovHandler handler)
  {
    Node root = xmlDoc.getRoot();

    NodeList children = root.getChildNodes();
    int len = children.getLength();
    // Every LOV_SAMPLES element directly under the root is decoded, so several such sections each
    // add their values in document order.
    for (int i = 0; i < len; i++)
    {
      Node child = children.item(i);
      if ((child != null) && (child.getNodeType() == Node.ELEMENT_NODE))
      {
        Element elem = (Element)child;

        String tagName = elem.getTagName();
        if (tagName.equals("LOV_SAMPLES"))
        {
          decodeLovs(elem, handler);
        }
      }

    }

    DBGMain.log(5, (com.torvevia.wp.xml.XMLSampleLovLoader.xmlLovLoaderClass == null) ? (com.torvevia.wp.xml.XMLSampleLovLoader.xmlLovLoaderClass = classForName("com.torvevia.wp.xml.XMLLovLoader")) : com.torvevia.wp.xml.XMLSampleLovLoader.xmlLovLoaderClass, "Parsing Ok", null);
  }

  private static void decodeLovs(Element parent, XMLSampleLovHandler handler)
  {
    if (parent == null)
    {
      return;
    }

    NodeList children = parent.getChildNodes();
    int len = children.getLength();
    // Declared outside the loop, so its value persists from one LOV_SAMPLE element to the next and
    // is replaced only when a LOV_ID attribute is present.
    String lovID = null;
    for (int i = 0; i < len; i++)
    {
      Node child = children.item(i);
      if ((child != null) && (child.getNodeType() == Node.ELEMENT_NODE))
      {
        Element elem = (Element)child;

        String tagName = elem.getTagName();
        // compareTo returning 0 is an exact, case-sensitive match, the same as equals.
        if (elem.getTagName().compareTo("LOV_SAMPLE") != 0)
          continue;
        Attr attrLovID = elem.getAttributeNode("LOV_ID");
        if (attrLovID == null)
        {
          DBGMain.log(1, (com.torvevia.wp.xml.XMLSampleLovLoader.xmlLovLoaderClass == null) ? (com.torvevia.wp.xml.XMLSampleLovLoader.xmlLovLoaderClass = classForName("com.torvevia.wp.xml.XMLLovLoader")) : com.torvevia.wp.xml.XMLSampleLovLoader.xmlLovLoaderClass, "missing attribute LOV_ID", null);
        }
        else
        {
          lovID = attrLovID.getValue();
        }

        // Runs whether or not LOV_ID was found above.
        decodeValues(elem, lovID, handler);
      }
    }

    DBGMain.log(5, XMLSampleLovLoader.class, "Parsing Ok", null);
  }

  private static void decodeValues(Element parent, String lovID, XMLSampleLovHandler handler)
  {
    if (parent == null)
    {
      return;
    }

    NodeList children = parent.getChildNodes();
    int len = children.getLength();
    for (int i = 0; i < len; i++)
    {
      Node child = children.item(i);
      if ((child != null) && (child.getNodeType() == Node.ELEMENT_NODE))
      {
        Element elem = (Element)child;

        String tagName = elem.getTagName();
        // Only direct VALUE children count; VALUE elements nested deeper are not searched.
        if (tagName.equals("VALUE"))
        {
          String value = getTextNode(elem);
          // value is null when getTextNode finds no leading text node, and addValue receives it as
          // is.
          handler.addValue(lovID, value);
        }
      }
    }
  }

  /**
   * A missing class becomes a NoClassDefFoundError with the lookup failure as cause.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      Error error = new NoClassDefFoundError();
      error.initCause(e);
      throw error;
    }
  }
}
