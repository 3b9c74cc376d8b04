/*
 * Walks the child elements of a track data capture info element and forwards what it finds to an
 * XMLTrackDataHandler, using static methods that keep no state of their own. parseTdcInfo sends
 * each element child, by tag name, to the reports, mode, events or display-format parser. Each of
 * those parsers reads attributes or nested elements and calls the matching handler setter, leaving
 * the meaning of the values to the handler. Children with other names are skipped, and so are text
 * and comment nodes.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIFactory;

import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This parser will handle XML tags concerning Track Data Capture.
 */
public class XMLTrackDataParser
{
  /**
   * Trackdata TDCINFO tag.
   */
  public static final String TDC_INFO = "TDC_INFOS";

  /**
   * TDCREPORTS tag.
   */
  public static final String TDC_REPORTS = "TDCREPORTS";

  /**
   * TDC MODE tag.
   */
  public static final String TDC_MODE = "TDCMODE";

  /**
   * TDC Events tag.
   */
  public static final String TDC_EVENTS = "TDCEVENTS";

  /**
   * TDC Evaluate Display Format tag.
   */
  public static final String TDC_DISPLAY_FORMAT = "TDCDISPLAYFORMAT";

  /**
   * TDC media tag.
   */
  public static final String TDC_MEDIA = "TDC_MEDIA";

    
    
 /**
  * Only direct children are examined here and unknown tag names are ignored without error;
  * TDC_MEDIA is not dispatched at this level because parseTdcDisplayFormat looks for it inside its
  * own element.
  */
 public static void parseTdcInfo(Element element, XMLTrackDataHandler handler)
 {
   NodeList nodes = element.getChildNodes();
   
   for (int i = 0, size = nodes.getLength(); i < size; i++)
   {
     Node node = nodes.item(i);

     // Whitespace text and comment nodes also appear in the child list, so the node type check is
     // what keeps the casts to Element below from failing.
     if (node != null && node.getNodeType() == Node.ELEMENT_NODE)
     {
       if (node.getNodeName().equals(TDC_REPORTS))
         parseTdcReports((Element)node, handler);
       else if (node.getNodeName().equals(TDC_MODE))
         parseTdcMode((Element)node, handler);
       else if (node.getNodeName().equals(TDC_EVENTS))
         parseTdcEvents((Element)node, handler);
        else if (node.getNodeName().equals(TDC_DISPLAY_FORMAT))
            parseTdcDisplayFormat((Element)node, handler);
     }
   }
 }

  /**
   * The <code>TDCREPORTS</code> element read from the given element.
   * The real parsing is done by the handler.
   * <p>
   */
  public static void parseTdcReports(Element tdcreports, XMLTrackDataHandler handler)
  {
    NodeList reportNodes = tdcreports.getChildNodes();
   
    for (int i = 0, size = reportNodes.getLength(); i < size; i++)
    {
        Node reportNode = reportNodes.item(i);

        if (reportNode != null && reportNode.getNodeType() == Node.ELEMENT_NODE)
        {
            // Each TDCREP child produces one setDisplayChanges call. REPID and STATE must both be
            // present, because getNamedItem returns null for a missing attribute and reading its
            // value then throws. Only the exact lowercase value on counts as checked, so ON or
            // true are passed as false.
            if (reportNode.getNodeName().equals("TDCREP"))
            {
                NamedNodeMap attributes = reportNode.getAttributes();
                handler.setDisplayChanges(attributes.getNamedItem("REPID").getNodeValue(),
                        attributes.getNamedItem("STATE").getNodeValue().equals("on"));
            }
        }
    }
  }

  /**
   * The <code>TDCEVENTS</code> element read from the given element.
   * The real parsing is done by the handler.
   * <p>
   */
  public static void parseTdcEvents(Element tdcevents, XMLTrackDataHandler handler)
  {
    NodeList eventNodes = tdcevents.getChildNodes();

    for (int i = 0, size = eventNodes.getLength(); i < size; i++)
    {
        Node eventNode = eventNodes.item(i);

        if (eventNode != null && eventNode.getNodeType() == Node.ELEMENT_NODE)
        {
            if (eventNode.getNodeName().equals("EVENT"))
            {
                NamedNodeMap attributes = eventNode.getAttributes();

                String name = attributes.getNamedItem("NAME").getNodeValue();

                // STATE is required, while THRESHOLD and THRESHOLD_STATE are optional; a missing
                // THRESHOLD_STATE leaves thresholdApplied false.
                boolean state = attributes.getNamedItem("STATE").getNodeValue().equals("on");

                Node thresholdNode = attributes.getNamedItem("THRESHOLD");
                String thresholdValue = null;
                if (thresholdNode != null)
                  thresholdValue = thresholdNode.getNodeValue();

                Node thresholdAppliedNode = attributes.getNamedItem("THRESHOLD_STATE");
                boolean thresholdApplied = false;
                if (thresholdAppliedNode != null)
                  thresholdApplied = thresholdAppliedNode.getNodeValue().equals("on");

                // A non-empty THRESHOLD selects the four-argument setEvent, and a missing or empty
                // one selects the two-argument form. For example, THRESHOLD="2.5" passes 2.5. Text
                // that does not parse, such as abc, has its exception swallowed and passes 0, with
                // the applied flag still read from THRESHOLD_STATE.
                if (thresholdValue != null && thresholdValue.length() > 0)
                {
                  double threshold = 0;
                  try
                  {
                    threshold = Double.parseDouble(thresholdValue);
                  }
                  catch(NumberFormatException nfe)
                  {
                  }
                  handler.setEvent(name, state, threshold, thresholdApplied);
                }
                else
                  handler.setEvent(name, state);
            }
        }
    }
  }

  /**
   * The <code>TDCMODE</code> element read from the given element.
   * The real parsing is done by the handler.
   * <p>
   */
  public static void parseTdcMode(Element tdcmode, XMLTrackDataHandler handler)
  {
    // Reads the attributes of the TDCMODE element itself rather than its children. TYPE and STATE
    // are required and are handed to setMode as raw strings, so here STATE is not turned into a
    // boolean.
    NamedNodeMap attributes = tdcmode.getAttributes();
    // Get mode type
    String type = attributes.getNamedItem("TYPE").getNodeValue();
    // Get mode state
    String state = attributes.getNamedItem("STATE").getNodeValue();
    // Set type and state
    handler.setMode(type, state);

    // Get referene date
    Node refDateNode = attributes.getNamedItem("REF_DATE");
    // REF_DATE is read as whole seconds and multiplied by 1000 into the milliseconds that Date
    // expects, so a value of 1000 becomes a Date of 1000000 ms after the epoch. A non-numeric
    // value makes Long.parseLong throw NumberFormatException, which propagates to the caller.
    if (refDateNode != null)
    {
      String refDateString = refDateNode.getNodeValue();

      if (refDateString != null && refDateString.length() > 0)
      {
        //Set reference values
        long value = Long.parseLong(refDateString);
        value = value * 1000;
        handler.setReferenceDate(new Date(value));
      }
    }

    // Get formatted referene date
    Node refFormattedDateNode = attributes.getNamedItem("REF_FORMATTED_DATE");
    // The preformatted date is forwarded only when it is present and non-empty, independently of
    // REF_DATE, so the handler may receive either value, both or neither.
    if (refFormattedDateNode != null)
    {
      String refFormattedDateString = refFormattedDateNode.getNodeValue();

      if (refFormattedDateString != null && refFormattedDateString.length() > 0)
      {
        //Set reference values
        handler.setFormattedReferenceDate(refFormattedDateString);
      }
    }
  }

  /**
   * The <code>TDCDISPLAYFORMAT</code> element read from the given element.
   * The real parsing is done by the handler.
   * <p>
   */
  public static void parseTdcDisplayFormat(Element tdcdisplayformat, XMLTrackDataHandler handler)
  {
        // Only the first TDC_MEDIA element child is used; the loop breaks on it, so any later
        // TDC_MEDIA siblings are ignored.
        NodeList eventNodes = tdcdisplayformat.getChildNodes();
        Node media = null;
        for (int i = 0, size = eventNodes.getLength(); i < size; i++)
        {
            Node eventNode = eventNodes.item(i);
            if (eventNode != null && eventNode.getNodeType() == Node.ELEMENT_NODE)
            {
                if (eventNode.getNodeName().equals(TDC_MEDIA))
                {
                    media = eventNode;
                    break;
                }
            }
        }
        if (media != null)
        {
            CPIFactory.getCPIFactory().createGraphics();
            
            
            eventNodes = media.getChildNodes();
            for (int j = 0, sizej = eventNodes.getLength(); j < sizej; j++)
            {
                Node eventNode = eventNodes.item(j);
                if (eventNode != null && eventNode.getNodeType() == Node.ELEMENT_NODE)
                {
                    // Every MEDIA child under TDC_MEDIA contributes its PROPERTY children, so
                    // properties from several MEDIA elements reach the handler in document order,
                    // and a repeated NAME is sent again.
                    if (eventNode.getNodeName().equals("MEDIA"))                    
                    {
                            NodeList propertyNodes = eventNode.getChildNodes();
                            for (int k = 0, sizek = propertyNodes.getLength(); k < sizek; k++)
                            {
                                Node propertyNode = propertyNodes.item(k);
                                if (propertyNode != null && propertyNode.getNodeType() == Node.ELEMENT_NODE)
                                {
                                    if (propertyNode.getNodeName().equals("PROPERTY"))
                                    {
                                        NamedNodeMap attributes = propertyNode.getAttributes();
                                        // Get property name
                                        String name = attributes.getNamedItem("NAME").getNodeValue();
                                        // Get property value
                                        Node valueNode = propertyNode.getChildNodes().item(0);
                                        // The value is taken from the first child node, normally a
                                        // text node. If that child is an element, getNodeValue
                                        // returns null and null is forwarded, and a PROPERTY with
                                        // no children gives no node at all to read.
                                        String value = valueNode.getNodeValue();
                                        
                                        // A property with an empty NAME is dropped, while an empty
                                        // or null value is still forwarded.
                                        if(name != null && name.length() > 0)
                                        {
                                            handler.setDisplayParams(name, value);
                                        }
                                    }
                                }
                            }
                    }
                }
            }
        }
  }
}
