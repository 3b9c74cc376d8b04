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

/**
 * This class is used to read <code>DrillBar</code> XML documents. It is a
 * convenience class that provides static methods for easily parsing all the
 * information relative to Drill used by the protocol layer. It delegates to
 * <code>XMLWalker</code> for generic navigation through an existing DOM
 * <code>Document</code>.
 */
public class XMLDrillBar implements DBGTraceable
{
  private static final int       DBG_CLASS_ID    = DBGClassIDGenerator.getNewID( XMLDrillBar.class );

  
  @Override
  public int getDebugClassID() {
    return DBG_CLASS_ID;
  }
  
  /**
   * Parses the drill bar XML document and uses the provided <code>XMLDrillBarHandler</code>
   * object to store the information from the drill bar.
   *
   * @param connection The connection to the Intelligence Server
   * @param drillBarHandler The object used to store the drill bar information
   * @param docId The document on which the drilling is done
   * @param cellId An identififer for the cell where the drilling is done
   */
  public static void load( CPIConnection      connection,
                           XMLDrillBarHandler drillBarHandler,
                           String             docId,
                           String             cellId )
  {
    load(null, connection, drillBarHandler, docId, cellId);
  }
  
  /**
   * Parses the drill bar XML document and uses the provided <code>XMLDrillBarHandler</code>
   * object to store the information from the drill bar.
   *
   * @param xmlProvider      The provider used to initiate the computation on server 
   * @param connection       The connection to the Intelligence Server
   * @param drillBarHandler  The object used to store the drill bar information
   * @param docId            The document on which the drilling is done
   * @param cellId           An identififer for the cell where the drilling is done
   */  
  public static void load( XMLProvider        xmlProvider,
                           CPIConnection      connection,
                           XMLDrillBarHandler drillBarHandler,
                           String             docId,
                           String             cellId )
  {
    DBGMain.log( 5,
        XMLDrillBar.class,
        ("Loading"), null);

    // get the doc from the provider
    if (xmlProvider == null) {
      // With no provider given, the factory default is used; the four-argument overload always
      // takes this path.
      xmlProvider = CPIFactory.getXMLProvider();
    }
    XMLDocument doc = xmlProvider.getDrillBar( connection, 
                                              docId,
                                              XMLFactory.getXMLFactory().getTokenMode(),  
                                              cellId );

    // notify the handler of the loading end
    XMLError err = doc.getError();
    XMLDocToken token;
    // The token is passed to the handler before the error check, so the handler receives it even
    // when loading fails.
    token = doc.getDocumentToken();
    if( token != null )
      drillBarHandler.setDocumentToken( token);

    // An error stops parsing after notifying the handler; a warning is reported and parsing
    // continues.
    if( err.isError() )
    {
      drillBarHandler.documentLoadingError( err );
      return;
    }
    else if ( err.isWarning() )
    {
      drillBarHandler.documentLoadingWarning( err );
    }
    DBGMain.log( 5,
        XMLDrillBar.class,
        ("Loading Done"), null);
    drillBarHandler.documentLoaded( true );

    // explore the tree
    XMLWalker walker = new XMLWalker( doc.getRoot() );
    // A missing DRILL_BAR element ends parsing silently after documentLoaded(true) has already
    // been sent.
    Element el = walker.getNextElement("DRILL_BAR");

    if (el == null)
    {
      // This message is logged under XMLMap's class, not XMLDrillBar's.
      DBGMain.log( 5,
          XMLMap.class,
          ("EMPTY DRILL_BAR !"), null);
      return;
    }

    NodeList nodeNL = el.getChildNodes();

    // parse the drill filters
    for( int j = 0; j < nodeNL.getLength(); j++)
    {
      Node n = nodeNL.item( j );
      if( n != null )
      {
        if( n.getNodeType() == Node.ELEMENT_NODE )
        {
          Element e = (Element)n;
          if( e.getTagName().compareTo( "DRILL_FILTER" ) == 0 )
            addDrillFilter( e, drillBarHandler );
        }
      }
    }

    // parse the drill hierarchies
    walker.reset();
    // The walker is reset because DRILL_HIERS is searched from the root, not from after DRILL_BAR,
    // so document order between the two does not matter.
    el = walker.getNextElement( "DRILL_HIERS" );

    if ( el == null )
    {
      DBGMain.log( 5,
          XMLMap.class,
          ("EMPTY DRILL_HIERS !"), null);
      return;
    }

    parseHierarchies( el, drillBarHandler );
  }

  /**
   * Reads the attributes of one DRILL_FILTER and forwards them to the handler. A filter with no
   * attributes is dropped; any attribute not present is passed as null, and IN_QUERY defaults to
   * false.
   */
  private static void addDrillFilter( Element filterElement, XMLDrillBarHandler drillBarHandler )
  {
    String key = null, caption = null, qualif = null,  value=null, rawValue=null;
    boolean inQuery = false;
    NamedNodeMap nnm = filterElement.getAttributes();

    if (nnm != null)
    {
      if( nnm.getLength() == 0 )
        return;

      for( int i = 0; i < nnm.getLength(); i++ )
      {
        // Attributes are matched by exact, case-sensitive name; unknown names are ignored, and a
        // repeated name keeps the last value.
        Attr a = (Attr)nnm.item( i );

        String name = a.getName();
        if( name.equals( "KEY" ) )
          key = a.getValue();

        else if( name.equals( "CAPTION" ) )
          caption = a.getValue();
        else if( name.equals( "VALUE" ) ) 
          value = a.getValue();
        else if( name.equals( "RAW_VALUE" ) )
          rawValue = a.getValue(); 
            
        else if( name.equals( "QUALIF" ) )
          qualif = a.getValue();

        else if( name.equals( "IN_QUERY" ) )
          inQuery = XMLHelper.decodeYesNo( a, false );
      }
      // Called even when none of the known attributes were found, as long as the element had at
      // least one attribute.
      drillBarHandler.addDrillFilter( key, caption, value, rawValue, qualif, inQuery );
    }
  }

  /**
   * Creates one hierarchy per DRILL_HIER child and fills it with its dimensions; the object
   * returned by createHierarchy is handed back to the handler for each dimension.
   */
  private static void parseHierarchies( Element el, XMLDrillBarHandler drillBarHandler )
  {
    NodeList nodeNL = el.getChildNodes();

    // parse ALL hierarchies, no matter what...
    for( int j = 0; j < nodeNL.getLength(); j++ )
    {
      Node n = nodeNL.item( j );
      if( n != null && n.getNodeType() == Node.ELEMENT_NODE )
      {
        Element e = (Element)n;

        if( e.getTagName().compareTo( "DRILL_HIER" ) == 0 )
        {
          String key = null;
          String caption = null;

          // getAttributeNode returns null for an absent attribute, leaving key or caption null.
          Attr aKey = e.getAttributeNode( "KEY" );
          if( aKey != null ) key = aKey.getValue();

          Attr aCaption = e.getAttributeNode( "CAPTION" );
          if( aCaption != null ) caption = aCaption.getValue();

          Object context = drillBarHandler.createHierarchy(key, caption);
          parseDimensions( e, drillBarHandler, context);
        }
      }
    }
  }

  /**
   * Reports each DRILL_DIM child of a hierarchy to the handler with the given context. DESC is
   * passed as displayValue and FILTER as filterValue.
   */
  private static void parseDimensions( Element dimensionsElement, XMLDrillBarHandler drillBarHandler,
          Object drillContext  )
  {
    NodeList dimsNL = dimensionsElement.getChildNodes();

    for (int j = 0; j < dimsNL.getLength(); j++) {
      Node curNode = dimsNL.item( j );

      if( curNode != null && curNode.getNodeType() == Node.ELEMENT_NODE )
      {
        Element e = (Element)curNode;

        if (e.getTagName().compareTo( "DRILL_DIM" ) == 0) {
          
          String key          = null;
          String caption      = null;
          String filterValue  = null;
          String displayValue = null;
          boolean ambiguous = false;
          boolean inScope = false;
          
          NamedNodeMap dimNodeMap = e.getAttributes();
          if (dimNodeMap != null) {
            for (int k = 0; k < dimNodeMap.getLength(); k++) {
              Attr a = (Attr) dimNodeMap.item(k);
              String name = a.getName();
              if( name.compareTo("KEY") == 0) {
                key = a.getValue();
              }
              if( name.compareTo("CAPTION") == 0) {
                caption = a.getValue();
              }
              if( name.compareTo("DESC") == 0) {
                displayValue = a.getValue();
              }
              if( name.compareTo("FILTER") == 0) {
                filterValue = a.getValue();
              }              
              if( name.compareTo("AMBIGUOUS") == 0) {
                // Only the exact lowercase string "yes" sets the flag; any other value, including
                // "YES", clears it.
                if (a.getValue().compareTo("yes") == 0) {
                  ambiguous = true;
                }
                else {
                ambiguous = false;
                }
              }
              if( name.compareTo("IN_SCOPE") == 0) {
                if (a.getValue().compareTo("yes") == 0) {
                  inScope = true;
                }
                else {
                inScope = false;
                }
              }
            }
            // Called once per DRILL_DIM element, with null for any missing string attribute.
            drillBarHandler.createDimension(drillContext, key, caption, displayValue, filterValue, ambiguous, inScope );
          }
        }
      }
    }
  }
  
}
