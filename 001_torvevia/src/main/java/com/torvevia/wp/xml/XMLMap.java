/*
 * Fetches a document map through an XMLProvider for the given report, style, rid and refresh
 * values and replays its tree into an XMLMapHandler. The three shorter load overloads pass null
 * for the provider or the container and call the full one, which falls back to CPIFactory's
 * provider. An error in the returned document ends the load after documentLoadingError; otherwise
 * documentLoaded(true) is sent before the tree walk. addChildren then recurses through REPORT and
 * INDEX elements, passing each object the handler returns as the parent argument for INDEX entries
 * nested beneath it.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.awt.Component;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLMap implements DBGTraceable
{
  private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLMap.class);
  
  public int getDebugClassID()
  {
    return DBG_CLASS_ID;
  }
  


  public static void load(CPIConnection cpiConnection, XMLMapHandler handler, String report, String style, int rid, int refresh)
  {
    load(null, null, cpiConnection, handler, report, style, rid, refresh);
  }
  


  public static void load(XMLProvider provider, CPIConnection cpiConnection, XMLMapHandler handler, String report, String style, int rid, int refresh)
  {
    load(provider, null, cpiConnection, handler, report, style, rid, refresh);
  }
  

  public static void load(Component container, CPIConnection cpiConnection, XMLMapHandler handler, String report, String style, int rid, int refresh)
  {
    load(null, container, cpiConnection, handler, report, style, rid, refresh);
  }
  


  public static void load(XMLProvider provider, Component container, CPIConnection cpiConnection, XMLMapHandler handler, String report, String style, int rid, int refresh)
  {
    DBGMain.log(5, XMLMap.class, "Loading", null);
    // A null provider, as passed by the overloads that take none, is replaced with the default
    // from CPIFactory.
    if (provider == null)
    {
      provider = CPIFactory.getXMLProvider();
    }
    
    XMLDocument map_Doc = provider.getMap(cpiConnection, report, style, rid, refresh);
    
    XMLError error = map_Doc.getError();
    // Stops before documentLoaded, so the handler sees either this error or the loaded call, never
    // both.
    if (error.isError())
    {
      handler.documentLoadingError(error);
      return;
    }
    if (error.isWarning())
    {
      handler.documentLoadingWarning(error);
    }
    DBGMain.log(5, XMLMap.class, "Loading Done", null);
    

    // Sent before any addReport or addIndex call, and also for a map that turns out to be empty
    // below.
    handler.documentLoaded(true);
    
    Element parent = null;
    
    XMLWalker walker = new XMLWalker(map_Doc.getRoot());
    parent = walker.getNextElement("DOCUMENTMAP");
    

    // A document without a DOCUMENTMAP element is logged and left empty, but the load has already
    // been reported as successful.
    if (parent == null)
    {
      DBGMain.log(5, XMLMap.class, "EMPTY MAP !", null);
      
      return;
    }
    NodeList children = parent.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      Node node = children.item(i);
      if ((node != null) && (node.getNodeType() == Node.ELEMENT_NODE))
      {
        Element element = (Element)node;
        // Top-level entries get a null parent.
        addChildren(handler, element, null);
      }
    }
  }
  

  /**
   * Turns one element into a handler entry, then recurses into its child elements with that entry
   * as parent. A REPORT needs NAME, REF and RID, and an INDEX needs CAPTION and REF. A missing one
   * is logged, and the element is skipped together with its whole subtree.
   */
  protected static void addChildren(XMLMapHandler handler, Element element, Object parent)
  {
    Object newParent = null;
    // An entry counts as having children unless CHILD is exactly "no"; CHILD="No" or an absent
    // CHILD keeps true.
    boolean child = true;
    
    if (element.getTagName().compareTo("REPORT") == 0)
    {
      String childValue;
      Attr nameAttr = element.getAttributeNode("NAME");
      if (nameAttr == null)
      {
        DBGMain.log(1, XMLMap.class, "missing attribute CAPTION", null);
        return;
      }
      
      String name = nameAttr.getValue();
      

      // ORGNAME is optional, and whether it is present decides which addReport overload is called.
      Attr orgNameAttr = element.getAttributeNode("ORGNAME");
      String orgName = null;
      
      if (orgNameAttr != null)
      {
        orgName = orgNameAttr.getValue();
      }
      

      Attr refAttr = element.getAttributeNode("REF");
      if (refAttr == null)
      {
        DBGMain.log(1, XMLMap.class, "missing attribute REF", null);
        return;
      }
      
      String name_ref = refAttr.getValue();
      Attr ridAttr = element.getAttributeNode("RID");
      if (ridAttr == null)
      {
        DBGMain.log(1, XMLMap.class, "missing attribute RID", null);
        return;
      }
      
      String name_rid = ridAttr.getValue();
      
      Attr childAttr = element.getAttributeNode("CHILD");
      if (childAttr != null)
      {
        childValue = childAttr.getValue();
        if (childValue.equals("no"))
        {
          child = false;
        }
      }
      
      if (orgName == null)
      {
        newParent = handler.addReport(name, name_rid, name_ref, child);
      }
      else
      {
        newParent = handler.addReport(name, name_rid, name_ref, child, orgName);

      }
      

    }
    else if (element.getTagName().compareTo("INDEX") == 0)
    {
      String childValue;
      Attr nameAttr = element.getAttributeNode("CAPTION");
      if (nameAttr == null)
      {
        DBGMain.log(1, XMLMap.class, "missing attribute CAPTION", null);
        return;
      }
      
      String name = nameAttr.getValue();
      Attr refAttr = element.getAttributeNode("REF");
      if (refAttr == null)
      {
        DBGMain.log(1, XMLMap.class, "missing attribute REF", null);
        return;
      }
      
      String name_ref = refAttr.getValue();
      Attr childAttr = element.getAttributeNode("CHILD");
      if (childAttr != null)
      {
        childValue = childAttr.getValue();
        if (childValue.equals("no"))
        {
          child = false;
        }
      }
      
      // Only INDEX entries receive the enclosing entry as parent.
      newParent = handler.addIndex(name, name_ref, parent, child);
    }
    
    // Any other tag, or a handler that returns null, ends here, so that element's descendants are
    // never visited, even REPORT or INDEX ones.
    if (newParent == null)
    {
      return;
    }
    

    NodeList children = element.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      Node node = children.item(i);
      if ((node != null) && (node.getNodeType() == Node.ELEMENT_NODE))
      {
        Element e = (Element)node;
        // Recursion depth follows the nesting depth of the XML.
        addChildren(handler, e, newParent);
      }
    }
  }
}
