/*
 * Fetches the catalogue of available functions and operators through an XMLProvider and replays it
 * into an XMLFunctionsHandler. load uses the given provider, or the default from CPIFactory when
 * it is null. If the returned document carries an error, load reports it through
 * documentLoadingError and stops; a warning is reported and loading goes on from the LIST element.
 * parseResponse asks the handler for one catalogue object per FUNCT_CAT or OP_CAT child and hands
 * it to parseFuncCatalog or parseOpCatalog. Those two report each FUNCT or OP with that object as
 * its catalog argument. documentLoaded(true) is sent last, after every add call.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLFunctions implements DBGTraceable
{
  /**
   * Fetched once when the class is initialised, so getDebugClassID returns the same number for
   * every instance.
   */
  private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLFunctions.class);
  
  public int getDebugClassID()
  {
    return DBG_CLASS_ID;
  }
  

  public static void load(CPIConnection cpiConnection, XMLFunctionsHandler handler)
  {
    // Passing null lets the full overload fall back to the provider from CPIFactory.
    load(null, cpiConnection, handler);
  }
  

  public static void load(XMLProvider provider, CPIConnection cpiConnection, XMLFunctionsHandler handler)
  {
    DBGMain.log(5, XMLFunctions.class, "Loading", null);
    if (provider == null)
    {
      provider = CPIFactory.getXMLProvider();
    }
    
    XMLDocument functions_Doc = provider.getAvailableFunctions(cpiConnection);
    

    // Problems arrive as the document's XMLError, which is checked before any parsing starts.
    XMLError error = functions_Doc.getError();
    
    // On an error the handler gets only documentLoadingError: no catalogues, no functions and no
    // documentLoaded call.
    if (error.isError())
    {
      handler.documentLoadingError(error);
      return;
    }
    // A warning is reported and loading continues; isError was already false here.
    if (error.isWarning())
    {
      handler.documentLoadingWarning(error);
    }
    DBGMain.log(5, XMLFunctions.class, "Loading Done", null);
    

    XMLWalker walker = new XMLWalker(functions_Doc.getRoot());
    Element funcList = walker.getNextElement("LIST");
    parseResponse(handler, funcList);
    

    // Reached even when parseResponse stopped early on a missing CAPTION, so the handler is told
    // the load succeeded with only part of the catalogue.
    handler.documentLoaded(true);
  }
  

  /**
   * Walks the LIST children in document order and ignores text nodes and any tag other than
   * FUNCT_CAT and OP_CAT. Each catalogue is created and filled before the next sibling is looked
   * at.
   */
  private static void parseResponse(XMLFunctionsHandler handler, Element list)
  {
    // These hold whatever the handler returns; the parser never inspects them and only passes them
    // back as the catalog argument.
    Object currentFunctCatalog = null;
    Object currentOpCatalog = null;
    // caption and id carry over from one FUNCT_CAT element to the next
    String name = null;
    int id = -1;
    
    NodeList children = list.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      Node child = children.item(i);
      if ((child != null) && (child.getNodeType() == Node.ELEMENT_NODE))
      {
        Element element = (Element)child;
        String tag = element.getTagName();
        // Tag and attribute names are matched case-sensitively; compareTo(...) == 0 is plain
        // string equality.
        if (tag.compareTo("FUNCT_CAT") == 0)
        {
          NamedNodeMap attr = element.getAttributes();
          if (attr != null)
          {
            for (int j = 0; j < attr.getLength(); j++)
            {
              Attr a = (Attr)attr.item(j);
              if (a != null)
              {
                String attr_name = a.getName();
                if (attr_name.compareTo("CAPTION") == 0)
                {
                  name = a.getValue();
                }
                else if (attr_name.compareTo("CAT_ID") == 0)
                {
                  id = XMLHelper.decodeInteger(a, -1);
                }
              }
            }
            // Because name carries over, this only fails when no earlier FUNCT_CAT had a CAPTION.
            // For example, CAPTION="Math" CAT_ID="3" followed by an element with only CAT_ID="4"
            // creates the second catalogue as (4, "Math").
            if (name == null)
            {
              DBGMain.log(1, XMLFunctions.class, "missing attribute CAPTION in FUNCT_CAT", null);
              

              // Returning here abandons every later sibling, OP_CAT elements included, not just
              // this one.
              return;
            }
            // The catalogue object is created before its functions are parsed, so each addFunction
            // call receives an object the handler made.
            currentFunctCatalog = handler.createFuncCatalog(id, name);
            parseFuncCatalog(handler, element, currentFunctCatalog);
          }
        }
        else if (tag.compareTo("OP_CAT") == 0)
        {
          // Unlike FUNCT_CAT, the caption is read directly from this element, and nothing carries
          // over between OP_CAT elements.
          Attr attr = element.getAttributeNode("CAPTION");
          
          if (attr == null)
          {
            DBGMain.log(1, XMLFunctions.class, "missing attribute CAPTION in OP_CAT", null);
            

            // This also ends the whole list, so later FUNCT_CAT and OP_CAT siblings are skipped.
            return;
          }
          currentOpCatalog = handler.createOpCatalog(attr.getValue());
          parseOpCatalog(handler, element, currentOpCatalog);
        }
      }
    }
  }
  

  /**
   * Reports each FUNCT child of one FUNCT_CAT through addFunction, using the catalogue object
   * created for it. Other child elements and unknown attributes are ignored.
   */
  private static void parseFuncCatalog(XMLFunctionsHandler handler, Element catalog, Object currentFunctCatalog)
  {
    // These values live outside the loop and are reset after each FUNCT, except id, which a FUNCT
    // without a usable FUNCT_ID inherits from the previous FUNCT.
    String name = null;
    String uname = null;
    String hint = null;
    String syntax = null;
    String typicalType = null;
    String guid = null;
    int id = -1;
    boolean visible = true;
    
    NodeList children = catalog.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      Node node = children.item(i);
      if ((node != null) && (node.getNodeType() == Node.ELEMENT_NODE))
      {
        Element element = (Element)node;
        String tag = element.getTagName();
        if (tag.compareTo("FUNCT") == 0)
        {
          NamedNodeMap attr = element.getAttributes();
          if (attr != null)
          {
            for (int j = 0; j < attr.getLength(); j++)
            {
              Attr a = (Attr)attr.item(j);
              
              String attr_name = a.getName();
              if (attr_name.compareTo("FUNCT_ID") == 0)
              {
                try
                {
                  // Example: FUNCT_ID="12" on one FUNCT and FUNCT_ID="x" on the next logs a parse
                  // failure and reports the second with id 12. A first FUNCT without FUNCT_ID gets
                  // -1.
                  id = Integer.parseInt(a.getValue());
                }
                catch (NumberFormatException ex)
                {
                  DBGMain.log(1, XMLFunctions.class, "Could not parse FUNCT_ID " + a.getValue(), ex);
                }
              }
              else if (attr_name.equals("NAME"))
              {
                name = a.getValue();
              }
              else if (attr_name.equals("UNAME"))
              {
                uname = a.getValue();
              }
              else if (attr_name.equals("GUID"))
              {
                guid = a.getValue();
              }
              else if (attr_name.equals("HINT"))
              {
                hint = a.getValue();
              }
              else if (attr_name.equals("SYNTAX"))
              {
                syntax = a.getValue();
              }
              else if (attr_name.equals("RTYPE"))
              {
                typicalType = a.getValue();
              }
              else if (attr_name.equals("VISIBLE"))
              {
                // Only the exact value "yes" counts as visible; any other value, including "Yes",
                // hides the function. When the attribute is absent, the function is visible.
                if (a.getValue().compareTo("yes") == 0)
                {
                  visible = true;
                }
                else
                {
                  visible = false;
                }
              }
            }
          }
          // Called once per FUNCT, even one with no attributes; in that case the strings arrive as
          // null and visible as true.
          handler.addFunction(currentFunctCatalog, id, name, uname, hint, syntax, typicalType, visible, guid);
          
          guid = null;
          name = null;
          uname = null;
          hint = null;
          syntax = null;
          typicalType = null;
          visible = true;
        }
      }
    }
  }
  

  /**
   * Reports each OP child through addOperator. Fields are reset after each OP, so an OP takes no
   * values from the sibling before it.
   */
  private static void parseOpCatalog(XMLFunctionsHandler handler, Element catalog, Object currentOpCatalog)
  {
    String label = null;
    String hint = null;
    String syntax = null;
    int id = -1;
    
    NodeList children = catalog.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      Node node = children.item(i);
      if ((node != null) && (node.getNodeType() == Node.ELEMENT_NODE))
      {
        Element element = (Element)node;
        String tag = element.getTagName();
        if (tag.compareTo("OP") == 0)
        {
          NamedNodeMap attr = element.getAttributes();
          if (attr != null)
          {
            for (int j = 0; j < attr.getLength(); j++)
            {
              Attr a = (Attr)attr.item(j);
              String attr_name = a.getName();
              if (attr_name.compareTo("OP_ID") == 0)
              {
                try
                {
                  // Example: OP_ID="7" followed by OP_ID="x" logs the failure and reports the
                  // second OP with -1, because id is reset after every OP, unlike FUNCT_ID.
                  id = Integer.parseInt(a.getValue());
                }
                catch (NumberFormatException ex)
                {
                  DBGMain.log(1, XMLFunctions.class, "Could not parse OP_ID " + a.getValue(), ex);
                }
              } else {
                if (attr_name.compareTo("CAPTION") == 0)
                {
                  label = a.getValue();
                }
                else
                {
                  if (attr_name.compareTo("HINT") == 0)
                  {
                    hint = a.getValue();
                  } else {
                    if (attr_name.compareTo("SYNTAX") == 0)
                    {
                      syntax = a.getValue();
                    }
                  }
                }
              }
            }
          }
          // Called for every OP element, with null for any missing CAPTION, HINT or SYNTAX.
          handler.addOperator(currentOpCatalog, id, label, hint, syntax);
          label = null;
          hint = null;
          syntax = null;
          id = -1;
        }
      }
    }
  }
}
