package com.torvevia.wp.xml;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is used to read <code>ReportList</code> XML documents. It is a
 * convenience class that provides static methods for easily parsing all the
 * information relative to Drill used by the protocol layer. It delegates to
 * <code>XMLWalker</code> for generic navigation through an existing DOM
 * <code>Document</code>.
 */
public class XMLDrillRepParser implements DBGTraceable
{
  private static final int DBG_CLASS_ID  = DBGClassIDGenerator.getNewID( XMLDrillRepParser.class );
  
  
  @Override
  public int getDebugClassID() {
    return DBG_CLASS_ID;
  }

  // XML constants
  public static final String DRILL_REPORTS      = "DRILL_REPORTS";
  public static final String DRILL_LIGHT_REPORTS      = "DRILL_LIGHT_REPORTS";
  private static final String  RID            = "RID";

  /**
   * Parses the given drill report list document using the given handler
   *
   * @param node the element whose children should be scanned
   * @param handler the handler to receive events
   */
  public static void parseDrillReports( Element node,
                                        XMLDrillRepHandler handler )
  {
    // The report list is cleared before parsing, so each call replaces earlier content rather than
    // appending.
    handler.clearDrillReports();

    NodeList childs = node.getChildNodes();
    int childsL = childs.getLength();

    for (int i = 0; i < childsL; i++ )
    {
      Node curNode = childs.item( i );
      if (curNode == null || curNode.getNodeType() != Node.ELEMENT_NODE)
        continue;

      Element curElem = (Element) curNode;
      String name = curElem.getTagName();

      // Only RID children are stored, in document order; other elements are logged as warnings and
      // skipped, and non-element children are ignored.
      if( name.compareTo( RID ) == 0 )
      {
        handler.addDrillReport( XMLHelper.decodeDataString( curElem ) );
      }
      else
      {
        // The warn check avoids building the message string when warnings are disabled.
        if (DBGMain.isWarnEnabled(XMLDrillRepParser.class))
        {
          DBGMain.log( 2,
              XMLDrillRepParser.class,
              ("Unexpected DrillReports element: " + name), null);
        }
      }
    }
  }

  /**
   * Parses the given drill light report list document using the given handler
   *
   * @param node the element whose children should be scanned
   * @param handler the handler to receive events
   */
  public static void parseDrillLightReports( Element node,
                                        XMLDrillRepHandler handler )
  {
    // Cleared first so each call replaces the light report list; only the light list is touched,
    // not the regular one.
    handler.clearDrillLightReports();

    NodeList childs = node.getChildNodes();
    int childsL = childs.getLength();

    for (int i = 0; i < childsL; i++ )
    {
      Node curNode = childs.item( i );
      if (curNode == null || curNode.getNodeType() != Node.ELEMENT_NODE)
        continue;

      Element curElem = (Element) curNode;
      String name = curElem.getTagName();

      // Same RID rule as parseDrillReports, but results go to addDrillLightReport.
      if( name.compareTo( RID ) == 0 )
      {
        handler.addDrillLightReport( XMLHelper.decodeDataString( curElem ) );
      }
      else
      {
        if (DBGMain.isWarnEnabled(XMLDrillRepParser.class))
        {
          DBGMain.log( 2,
              XMLDrillRepParser.class,
              ("Unexpected DrillLightReports element: " + name), null);
        }
      }
    }
  }
}
