/*
 * Loads a report specification from a DOM tree into an XMLReportSpecHandler. parseDocument is the
 * entry point. It reads the alerter dictionary, the page dictionary and the style dictionary
 * first, then walks each REPORT into data filters and page zones. Inside a zone,
 * parseReportElement dispatches recursively to sections, tables, graphs, free cells and row infos,
 * with BAG and ZONE acting as pass-through containers. One XMLArchive per zone collects block ids,
 * attachments and row infos, and attachments are resolved once the whole zone is read. Any
 * exception is caught at the top, which leaves the handler marked as not loaded.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIConstants;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIMatrixSize;
import com.torvevia.wp.cpi.CPIPalette;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMReportBlock;
import com.torvevia.wp.om.OMReportBody;
import com.torvevia.wp.tc.fold.FoldInfoImpl;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every parsing method is static and keeps its working state in locals or in the per-zone
 * XMLArchive, so parsing does not depend on instance state. The one instance method serves
 * DBGTraceable, and the two lookup tables are written only during class initialization.
 */
public  class XMLReportSpecParser  implements DBGTraceable
{
  /**
   * The root tag name is public, while the other tag and attribute names stay private to the
   * parser.
   */
  public static final String DOCUMENT ="DOCUMENT";
  /**
   * Maps the TYPE text of a CONTENT element to the integer code stored in XMLCell._type.
   * parseCellAttributes leaves the cell type unchanged when the name is missing from this table.
   */
  private static final Hashtable _hashCellType =new Hashtable();
  /**
   * Maps the four table tag names to the integer tag passed to createTableRepr and parseAxis.
   * parseAxis starts the codes 5 and 8, which belong to HTABLE and FORM, on axis level 2.
   */
  private static final Hashtable _hashBlockType =new Hashtable();
  private static final String REPORT ="REPORT";
  private static final String PAGEDICT ="PAGEDICT";
  private static final String STYLEDICT ="STYLEDICT";
  private static final String PAGEDEF ="PAGEDEF";
  private static final String PID ="PID";
  private static final String RECORDS ="RECORDS";
  private static final String VERTICAL ="VERTICAL";
  private static final String HORIZONTAL ="HORIZONTAL";
  private static final String FORMAT ="FORMAT";
  private static final String MARGIN ="MARGIN";
  private static final String NAME ="NAME";
  private static final String ORGNAME ="ORGNAME";
  private static final String ORGDESC ="ORGDESC";
  private static final String ORIENTATION ="ORIENTATION";
  private static final String WIDTH ="WIDTH";
  private static final String HEIGHT ="HEIGHT";
  private static final String LEFT ="LEFT";
  private static final String RIGHT ="RIGHT";
  private static final String TOP ="TOP";
  private static final String BOTTOM ="BOTTOM";
  private static final String STYLE ="STYLE";
  private static final String RID ="RID";
  private static final String SID ="SID";
  private static final String DATA_REPORT ="DATA_REPORT";
  private static final String PAGE_HEADER ="PAGE_HEADER";
  private static final String PAGE_FOOTER ="PAGE_FOOTER";
  private static final String PAGE_BODY ="PAGE_BODY";
  private static final String DATA_FILTER ="DATA_FILTER";
  private static final String RANKING ="RANKING";
  private static final String CONTEXTS ="CONTEXTS";
  private static final String CONTEXT ="CONTEXT";
  /**
   * Compared with the value of a CONTEXTS TYPE attribute, not with a tag name, which is why it is
   * lowercase.
   */
  private static final String EXPLICIT ="explicit";
  private static final String BID ="BID";
  private static final String HTABLE ="HTABLE";
  private static final String VTABLE ="VTABLE";
  private static final String FORM ="FORM";
  private static final String XTABLE ="XTABLE";
  private static final String GRAPH ="GRAPH";
  private static final String SECTION ="SECTION";
  private static final String ROWINFO ="ROWINFO";
  private static final String CELL ="CELL";
  private static final String BAG ="BAG";
  private static final String ZONE ="ZONE";
  private static final String ROW ="ROW";
  private static final String ROWSPAN ="ROWSPAN";
  private static final String NEWPAGE ="NEWPAGE";
  private static final String INDEX ="INDEX";
  private static final String X ="X";
  private static final String Y ="Y";
  private static final String ONEPAGE ="ONEPAGE";
  private static final String ONEVERYPAGE ="ONEVERYPAGE";
  private static final String ATTACHTO ="ATTACHTO";
  private static final String VATTACHTO ="VATTACHTO";
  private static final String HATTACHTO ="HATTACHTO";
  private static final String ATTACHTYPE ="ATTACHTYPE";
  private static final String CHILDPADDING ="CHILDPADDING";
  private static final String SPACING ="SPACING";
  private static final String BLOCKINFOS ="BLOCKINFOS";
  private static final String FOLDINFOS ="FOLDINFOS";
  private static final String WOB ="WOB";
  private static final String NBROWS ="NBROWS";
  private static final String NBCOLS ="NBCOLS";
  private static final String COL ="COL";
  private static final String COLSPAN ="COLSPAN";
  private static final String VBRID ="VBRID";
  private static final String HBRID ="HBRID";
  private static final String DUPLICATE ="DUPLICATE";

  // Graph part
  private static final String GTITLE ="GTITLE";
  private static final String GLEGEND ="GLEGEND";
  private static final String GWALL ="GWALL";
  private static final String GSHAPES ="GSHAPES";
  private static final String GDATA ="GDATA";
  private static final String GAXISLABEL ="GAXISLABEL";
  private static final String BOX ="BOX";
  private static final String SID_BOX ="SID_BOX";
  private static final String SID_LABEL ="SID_LABEL";
  private static final String SID_TITLE ="SID_TITLE";
  private static final String TYPE ="TYPE";
  private static final String GSHAPE ="GSHAPE";
  private static final String GAXIS ="GAXIS";
  private static final String GSCALE ="GSCALE";
  private static final String MIN ="MIN";
  private static final String MAX ="MAX";
  private static final String GRID ="GRID";
  private static final String GMARKER ="GMARKER";
  private static final String FREQUENCY ="FREQUENCY";
  private static final String GBODY ="GBODY";
  private static final String GDATALABEL ="GDATALABEL";
  private static final String SHOWVALUE ="SHOWVALUE";
  private static final String SHOWLABEL ="SHOWLABEL";
  private static final String VALUEPERCENT ="VALUEPERCENT";
  private static final String HIDE ="HIDE";
  private static final String AUTOFIT_WIDTH ="AUTOFIT_WIDTH";
  private static final String AUTOFIT_HEIGHT ="AUTOFIT_HEIGHT";
  private static final String TPADDING ="TPADDING";
  private static final String BPADDING ="BPADDING";
  private static final String LPADDING ="LPADDING";
  private static final String RPADDING ="RPADDING";
  private static final String CONTENT ="CONTENT";
  private static final String WHAT ="WHAT";
  private static final String FORMATNUMBER ="FORMATNUMBER";
  private static final String FORMATDATECUSTOM ="FORMATDATECUSTOM";
  private static final String FORMATNUMCUSTOM ="FORMATNUMCUSTOM";
  private static final String DATA_BLOCK ="DATA_BLOCK";
  private static final String DUPLICATE_ROWS ="DUPLICATE_ROWS";
  private static final String EMPTY_JOIN ="EMPTY_JOIN";
  private static final String ALIAS ="ALIAS";
  private static final String AID ="AID";
  private static final String BLOCKINFO ="BLOCKINFO";
  private static final String FOLDINFO ="FOLDINFO";

  private static final String HTYPE ="HTYPE";
  private static final String VTYPE ="VTYPE";
  private static final String AXIS ="AXIS";
  private static final String DATA_AXIS ="DATA_AXIS";
  private static final String BREAKS ="BREAKS";
  private static final String ALTSTYLES ="ALTSTYLES";
  private static final String AXIS_EXPR ="AXIS_EXPR";
  private static final String SORTS ="SORTS";
  private static final String EMPT_BLOCKS ="EMPT_BLOCKS";
  private static final String EMPT_COND ="EMPT_COND";
  private static final String INDEX_EXPR ="INDEX_EXPR";
  private static final String BREAK ="BREAK";
  private static final String BRID ="BRID";
  private static final String DATA_BREAK ="DATA_BREAK";
  private static final String EXPR ="EXPR";
  private static final String ADD_SORT ="ADD_SORT";
  private static final String SORT ="SORT";
  private static final String SIGN ="SIGN";
  private static final String ALTSTYLE ="ALTSTYLE";
  private static final String DSTSID ="DSTSID";
  private static final String SRCSID ="SRCSID";
  private static final String TEMPLATE ="TEMPLATE";
  private static final String PADDING ="PADDING";
  private static final String LOOK3D ="LOOK3D";
  private static final String ALERT_ID ="ALERT_ID";
  private static final String BLOCK_REF ="BLOCK_REF";
  private static final String DIRECTION ="DIRECTION";

  /**
   * Assigned once in the static block from the shared ID generator and returned unchanged by
   * getDebugClassID.
   */
  private static final int DBG_CLASS_ID;

  static
  {
    // The tables are filled during class initialization, which finishes before the first static
    // parse call can run.
    initHashtables();
    DBG_CLASS_ID =
      DBGClassIDGenerator.getNewID(XMLReportSpecParser.class);
  }

  /**
   * The identifier belongs to the class, so every instance reports the same value.
   */
  public int getDebugClassID()
  {
    return DBG_CLASS_ID;
  }

  /**
   * Private and called only from the static initializer; nothing else in the class writes to
   * either table.
   */
  private static void initHashtables()
  {
    // Names not listed here, including an empty TYPE, give a null lookup, and the cell keeps the
    // type XMLCell already held.
    _hashCellType.put("text",new Integer(1));
    _hashCellType.put("const",new Integer(7));
    _hashCellType.put("formula",new Integer(4));
    _hashCellType.put("url",new Integer(2));
    _hashCellType.put("urlpic",new Integer(3));
    _hashCellType.put("empty",new Integer(5));
    _hashCellType.put("pagemacro",new Integer(6));
    _hashCellType.put("none",new Integer(0));

    // parseReportElement sends only these four tags to parseTable. GRAPH and SECTION do not use
    // this table and pass the code 6 straight to parseAxis.
    _hashBlockType.put(HTABLE,new Integer(5));
    _hashBlockType.put(VTABLE,new Integer(6));
    _hashBlockType.put(XTABLE,new Integer(7));
    _hashBlockType.put(FORM,new Integer(8));
  }

  /**
   * Fills rspHandler from the root element and toggles its loaded flag around the work. The three
   * dictionaries are read before any REPORT, so styles are already installed when report elements
   * look them up by style id through getGraphics.
   */
  public static void parseDocument(Element elemDoc,
    XMLReportSpecHandler rspHandler)
  {
    // Cleared first so that a failure anywhere below leaves the handler marked as not loaded; only
    // the last statement of the try block sets the flag back.
    rspHandler.setLoaded(false);
    try{
      // The previous spec is dropped before any dictionary is read, so a second parse does not
      // merge with the first.
      rspHandler.clearReportSpec();
      // Each dictionary is located by its own walker over the root, independent of where it sits
      // among the root's children.
      parseAlerterDict(elemDoc,rspHandler);
      parsePageDict(elemDoc,rspHandler);
      parseStyles(elemDoc,rspHandler);
      
      // Only direct children of the root are scanned, and several REPORT elements are each parsed
      // in document order.
      NodeList nodel =elemDoc.getChildNodes();
      int c =nodel.getLength();
      for (int i =0;i <c;i++)
      {
        Node item =nodel.item(i);
        if ((item !=null)&&(item.getNodeType() ==Node.ELEMENT_NODE))
        {
          Element elem =(Element)item;
          String sTag =elem.getTagName();
          // PAGEDICT and STYLEDICT are recognised here only so that they are not reported as
          // unexpected; their content was consumed above.
          if (sTag.equals(REPORT))
          {
            parseReport(elem,rspHandler);
          }
          else
          if (sTag.equals(PAGEDICT))
          {
            // done above
          }
          else
          if (sTag.equals(STYLEDICT))
          {
            // done above
          }
          else
          if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
          {
            DBGMain.log(2,XMLReportSpecParser.class,"Unexpected Document element: " +sTag,null
              );
          }
        }
      }
      // Reached only when nothing above threw; an exception skips it and the flag set at the top
      // stays false.
      rspHandler.setLoaded(true);
    }
    catch (Exception e)
    {
      // Every exception ends here, including the RuntimeException thrown by initTableSize and
      // NumberFormatExceptions from break or block ids. It is logged only when debug output is
      // enabled, so otherwise the failure is visible only through the loaded flag.
      if (DBGMain.isDebugEnabled(XMLReportSpecParser.class))
      {
        DBGMain.log(1,XMLReportSpecParser.class,"Error parsing report spec",e
          );
      }
    }
  }

  /**
   * Registers one page definition per PAGEDEF child of the PAGEDICT element the walker returns. A
   * missing PAGEDICT adds none and logs nothing.
   */
  private static void parsePageDict(Element elemDoc,
    XMLReportSpecHandler rspHandler)
  {
    XMLWalker walk =new XMLWalker(elemDoc);
    Element elemPageDict =walk.getNextElement(PAGEDICT);
    if (elemPageDict ==null)
    {
      return;
    }

    NodeList nodel =elemPageDict.getChildNodes();
    int c =nodel.getLength();
    for (int i =0;i <c;i++)
    {
      Node item =nodel.item(i);
      if ((item !=null)&&(item.getNodeType() ==Node.ELEMENT_NODE))
      {
        Element elem =(Element)item;
        String sTag =elem.getTagName();
        if (sTag.compareTo(PAGEDEF) ==0)
        {
          parsePageDef(elem,rspHandler);
        }
        else
        if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
        {
          DBGMain.log(2,XMLReportSpecParser.class,"Unexpected PageDict element: " +sTag,null
            );
        }
      }
    }
  }

  /**
   * Builds one page format from its RECORDS, FORMAT and MARGIN children and registers it under the
   * PID attribute. The format reaches the handler only after all children have been applied. A
   * PAGEDEF without children still registers the format as the factory created it.
   */
  private static void parsePageDef(Element elemPageDef,
    XMLReportSpecHandler rspHandler)
  {
    // The format comes from the handler's factory, so its concrete class is chosen by the handler,
    // not here.
    XMLPageFormat xmlInfos =rspHandler.getFactory().createPageFormat();
    String sPID =elemPageDef.getAttribute(PID);
    NodeList nodel =elemPageDef.getChildNodes();
    int c =nodel.getLength();
    for (int i =0;i <c;i++)
    {
      Node item =nodel.item(i);
      if ((item !=null)&&(item.getNodeType() ==Node.ELEMENT_NODE))
      {
        Element elem =(Element)item;
        String sTag =elem.getTagName();
        if (sTag.compareTo(RECORDS) ==0)
        {
          parsePageRecords(elem,xmlInfos);
        }
        else
        if (sTag.compareTo(FORMAT) ==0)
        {
          parsePageFormat(elem,xmlInfos);
        }
        else
        if (sTag.compareTo(MARGIN) ==0)
        {
          parsePageMargins(elem,xmlInfos);
        }
        else
        if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
        {
          DBGMain.log(2,XMLReportSpecParser.class,"Unexpected PageDef element: " +sTag,null
            );
        }
      }
    }
    rspHandler.addPageDefinition(xmlInfos,sPID);
  }

  /**
   * Reads NAME, ORIENTATION, WIDTH and HEIGHT in any order and sets all four together at the end.
   * An absent name or orientation stays null, and 0 is the fallback passed to decodeFloat for both
   * sizes.
   */
  private static void parsePageFormat(Element elem,
    XMLPageFormat infos)
  {
    String sName =null;
    String sOrient =null;
    float fWidthMM =0f;
    float fHeightMM =0f;

    NamedNodeMap map =elem.getAttributes();
    if (map !=null)
    {
      for (int i =0;i <map.getLength();i++)
      {
        Attr attr =(Attr)map.item(i);
        String sKey =attr.getName();
        if (sKey.compareTo(NAME) ==0)
        {
          sName =attr.getValue();
        }
        else if (sKey.compareTo(ORIENTATION) ==0)
        {
          sOrient =attr.getValue();
        }
        else if (sKey.compareTo(WIDTH) ==0)
        {
          // Page sizes are stored as decoded, without the CPIConstants.fromMetric conversion that
          // block coordinates go through.
          fWidthMM =XMLHelper.decodeFloat(attr,0f);
        }
        else if (sKey.compareTo(HEIGHT) ==0)
        {
          fHeightMM =XMLHelper.decodeFloat(attr,0f);
        }
        else if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
        {
          DBGMain.log(2,XMLReportSpecParser.class,
            "Unexpected PageFormat attribute: " +sKey,null
            );
        }
      }
    }

    infos.setXmlValues(sName,sOrient,fWidthMM,fHeightMM);
  }

  /**
   * Both counts start at 1, so a RECORDS element without attributes yields one record in each
   * direction, and 1 is also the fallback passed to decodeInteger.
   */
  private static void parsePageRecords(Element elem,
    XMLPageFormat infos)
  {
    int iHor =1;
    int iVer =1;

    NamedNodeMap map =elem.getAttributes();
    if (map !=null)
    {
      for (int i =0;i <map.getLength();++i)
      {
        Attr attr =(Attr)map.item(i);
        String sKey =attr.getName();
        if (sKey.compareTo(VERTICAL) ==0)
        {
          iVer =XMLHelper.decodeInteger(attr,1);
        }
        else
        if (sKey.compareTo(HORIZONTAL) ==0)
        {
          iHor =XMLHelper.decodeInteger(attr,1);
        }
        else
        if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
        {
          DBGMain.log(2,XMLReportSpecParser.class,
            "Unexpected PageFormat attribute: " +sKey,null
            );
        }
      }
    }
    // The vertical count goes first, the reverse of the order in which the locals are declared.
    infos.setXmlRecords(iVer,iHor);
  }

  /**
   * Reads the four margins as floats, and any margin that is not given stays 0.
   */
  private static void parsePageMargins(Element elem,
    XMLPageFormat infos)
  {
    float fLeft,fRight,fTop,fBottom;
    fLeft =fRight =fTop =fBottom =0f;

    NamedNodeMap map =elem.getAttributes();
    if (map !=null)
    {
      float fV =0f;
      String sKey;
      for (int i =0,c =map.getLength();i <c;++i)
      {
        Attr attr =(Attr)map.item(i);
        sKey =attr.getName();
        // Each attribute is decoded before its name is checked, so an unknown attribute is decoded
        // too and then only logged.
        fV =XMLHelper.decodeFloat(attr,0f);

        if (sKey.compareTo(LEFT) ==0)
        {
          fLeft =fV;
        }
        else
        if (sKey.compareTo(RIGHT) ==0)
        {
          fRight =fV;
        }
        else
        if (sKey.compareTo(TOP) ==0)
        {
          fTop =fV;
        }
        else
        if (sKey.compareTo(BOTTOM) ==0)
        {
          fBottom =fV;
        }
        else
        if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
        {
          DBGMain.log(2,XMLReportSpecParser.class,
            "Unexpected PageMargins attribute: " +sKey,null
            );
        }
      }
    }
    infos.setXmlMargins(fLeft,fRight,fTop,fBottom);
  }

  /**
   * Reads every STYLE under the STYLEDICT into one XMLStyles bound to the handler's reference and
   * installs it. Without a STYLEDICT the method returns before setGraphicStyles is called at all.
   * An empty STYLEDICT installs an empty collection.
   */
  private static void parseStyles(Element elemDoc,
    XMLReportSpecHandler rspHandler)
  {
    XMLStyles styles =new XMLStyles(rspHandler.getReference());
    XMLWalker walker =new XMLWalker(elemDoc);
    Element elemStyles =walker.getNextElement(STYLEDICT);
    if (elemStyles ==null)
    {
      if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
      {
        DBGMain.log(2,XMLReportSpecParser.class,
          "No STYLEDICT",null
          );
      }
      return;
    }
    // A new walker over the dictionary element replaces the one over the document. STYLE elements
    // are then fetched one at a time until the walker returns null.
    walker =new XMLWalker(elemStyles);
    for (Element elemStyle =null;
         (elemStyle =walker.getNextElement(STYLE)) !=null; )
    {
      // Each style is read into the shared collection in document order; how repeated style ids
      // are handled is left to XMLStyles.
      styles.readXml(elemStyle);
    }
    if (DBGMain.isDebugEnabled(XMLReportSpecParser.class))
    {
      DBGMain.log(5,XMLReportSpecParser.class,
        "Graphic Styles: " +styles.size(),null
        );
    }

    rspHandler.setGraphicStyles(styles);
  }

  /**
   * Obtains the report from the handler by NAME, PID, RID and SID, then parses its data filter and
   * its page zones. SID passes -1 to decodeInteger as the fallback. The ORGNAME overload is chosen
   * by whether the attribute exists, so even an empty ORGNAME takes the five-argument path.
   */
  private static void parseReport(Element elemReport,
    XMLReportSpecHandler rspHandler)
  {
    String sCurReportName =elemReport.getAttribute(NAME);
    String sCurPID =elemReport.getAttribute(PID);
    String sRID =elemReport.getAttribute(RID);
    XMLReport xmlReport =null;
    int iSID =XMLHelper.decodeInteger(elemReport.getAttributeNode(SID),
      -1);
    String sOrgName =null;
    Attr aOrgName =elemReport.getAttributeNode(ORGNAME);

    if (aOrgName ==null)
    {
      xmlReport =rspHandler.getReport(sCurReportName,sCurPID,sRID,iSID);
    }
    else
    {
      sOrgName =aOrgName.getValue();
      xmlReport =rspHandler.getReport(sCurReportName,sCurPID,sRID,iSID,sOrgName);
    }
    NodeList nodel =elemReport.getChildNodes();
    int c =nodel.getLength();
    // These flags record whether a header zone and a footer zone appeared; body zones have no
    // bearing on them.
    boolean bNoPageHeader =true;
    boolean bNoPageFooter =true;
    for (int i =0;i <c;i++)
    {
      Node item =nodel.item(i);

      if ((item !=null)&&(item.getNodeType() ==Node.ELEMENT_NODE))
      {
        Element elem =(Element)item;
        String sTag =elem.getTagName();
        if (sTag.equals(DATA_REPORT))
        {
          parseDataReport(elem,rspHandler,xmlReport);
        }
        else
        if (sTag.equals(PAGE_HEADER))
        {
          // The last argument becomes XMLPageZone._zone: these three branches pass 0 for the
          // header, 1 for the footer and 2 for the body.
          parsePageZone(elem,rspHandler,xmlReport,0);
          bNoPageHeader =false;
        }
        else
        if (sTag.equals(PAGE_FOOTER))
        {
          parsePageZone(elem,rspHandler,xmlReport,1);
          bNoPageFooter =false;
        }
        else
        if (sTag.equals(PAGE_BODY))
        {
          parsePageZone(elem,rspHandler,xmlReport,2);
        }
        else
        if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
        {
          DBGMain.log(2,XMLReportSpecParser.class,
            "Unexpected Report element: " +sTag,null
            );
        }
      }
    }
    // Once all children are read, a missing header and a missing footer each get one adjustHeader
    // call keyed by the report's RID, with true for the header and false for the footer.
    if (bNoPageHeader)
    {
      rspHandler.adjustHeader(true,sRID);
    }
    if (bNoPageFooter)
    {
      rspHandler.adjustHeader(false,sRID);
    }
  }

  /**
   * Only the DATA_FILTER the walker returns is used. A DATA_REPORT without one leaves the report's
   * condition unset.
   */
  private static void parseDataReport(Element elemDataReport,
    XMLReportSpecHandler rspHandler,  XMLReport xmlReport)
  {
    XMLWalker walker =new XMLWalker(elemDataReport);
    Element elemFilter =walker.getNextElement(DATA_FILTER);
    if (elemFilter ==null)
    {
      return;
    }
    parseDataReportFilter(elemFilter,rspHandler,xmlReport);
  }

  /**
   * Uses the first WHERE the walker finds. The condition is created by the filter handler with the
   * report as owner, filled by XMLFilterParser, and only then stored on the report.
   */
  private static void parseDataReportFilter(Element elemFilter,
    XMLReportSpecHandler rspHandler,
    XMLReport xmlReport)
  {
    XMLWalker walker =new XMLWalker(elemFilter);
    Element elemWhere =walker.getNextElement("WHERE");
    if (elemWhere ==null)
    {
      return;
    }
    XMLWhereCondition where =rspHandler.getFilterHandler().createWhere(xmlReport);
    XMLFilterParser.parseWhere(elemWhere,
      rspHandler.getFilterHandler(),where);
    xmlReport.setXmlCondition(where);
  }

  /**
   * Follows the same steps as the report filter, but the owner is a block, section or cell, and
   * the finished condition goes to addBlockFilter instead of being stored on the object.
   */
  private static void parseBlockFilters(Element elemFilter,
    XMLReportSpecHandler rspHandler, Object xmlBlock)
  {
    XMLWalker walker =new XMLWalker(elemFilter);
    Element elemWhere =walker.getNextElement("WHERE");
    if (elemWhere ==null)
    {
      return;
    }
    XMLWhereCondition where =rspHandler.getFilterHandler().createWhere(xmlBlock);
    XMLFilterParser.parseWhere(elemWhere,
      rspHandler.getFilterHandler(),where);
    rspHandler.addBlockFilter(xmlBlock, where);
  }

  /**
   * Parses one PAGE_HEADER, PAGE_FOOTER or PAGE_BODY. SID, BID and HEIGHT are read into an
   * XMLPageZone, and the handler turns it into the parent object for the zone's content. Every
   * child element is then dispatched with row 0. A fresh XMLArchive holds only this zone's blocks,
   * so affectAttachment, which runs after all children, can resolve a target defined later in the
   * same zone.
   */
  private static void parsePageZone(Element elemZone,
    XMLReportSpecHandler rspHandler,XMLReport xmlReport,
    int ZONE)
  {
    // Header, footer or body
    XMLPageZone xmlPageZone =new XMLPageZone();
    // Inside this method the parameter ZONE shadows the ZONE tag constant and holds the numeric
    // zone code.
    xmlPageZone._zone =ZONE;

    NamedNodeMap map =elemZone.getAttributes();
    if (map !=null)
    {
      for (int i =0,c =map.getLength();i <c;++i)
      {
        Attr attr =(Attr)map.item(i);
        String sKey =attr.getName();
        if (sKey.compareTo(SID) ==0)
        {
          // Both SID and BID pass 0 to decodeInteger as the fallback.
          xmlPageZone._sid =XMLHelper.decodeInteger(attr,0);
        }
        else
        if (sKey.compareTo(BID) ==0)
        {
          xmlPageZone._bid =XMLHelper.decodeInteger(attr,0);
        }
        else
        if (sKey.compareTo(HEIGHT) ==0)
        {
        // Metric value
          xmlPageZone._height =
            CPIConstants.fromMetric(XMLHelper.decodeInteger(attr,0));
        }
        else
        if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
        {
          DBGMain.log(2,XMLReportSpecParser.class,
            "Unexpected PageZone attribute: " +sKey,null
            );
        }
      }
    }
    // The parser treats HF as opaque and only passes it on as the parent of the zone's elements.
    Object HF =rspHandler.createPageZone(xmlPageZone,xmlReport);
    XMLArchive xmlArchive =new XMLArchive();
    NodeList nodel =elemZone.getChildNodes();
    for (int i =0,c =nodel.getLength();i <c;i++)
    {
      Node item =nodel.item(i);
      if ((item !=null)&&(item.getNodeType() ==Node.ELEMENT_NODE))
      {
        Element elem =(Element)item;
        // Rows start at 0 in every zone; BAG, ZONE and ROW attributes change them further down.
        parseReportElement(elem,rspHandler,HF,xmlArchive,0);
      }
    }
    // Resolves every attachment recorded in this zone against the BID map built while parsing it.
    rspHandler.affectAttachment(xmlArchive.vAttachment,xmlArchive.hBlock_Cells);
  }

  /**
   * Dispatches each report element to its parser with the current parent, archive and row. BAG and
   * ZONE create no object; they apply their attributes to the parent and recurse into their
   * children with the same parent and archive, possibly with a new row. Tags not listed here are
   * skipped without a warning.
   */
  private static void parseReportElement(Element elemBlock,
    XMLReportSpecHandler rspHandler,Object parent,XMLArchive xmlArchive, int iRow)
  {
    String sTag =elemBlock.getTagName();
    if (sTag.equals(BLOCKINFOS))
    {
      parseBlockInfos(elemBlock,parent);
    }
    else
    if (sTag.equals (FOLDINFOS))
    {
      parseFoldInfos (elemBlock,parent);
    }
    else
    if ((sTag.compareTo(HTABLE) ==0)
      || (sTag.compareTo(VTABLE) ==0)
      || (sTag.compareTo(FORM) ==0)
      || (sTag.compareTo(XTABLE) ==0)
        )
    {
      parseTable(elemBlock,rspHandler,parent,xmlArchive,iRow);
    }
    else
    if (sTag.compareTo(GRAPH) ==0)
    {
      parseGraph(elemBlock,rspHandler,parent,xmlArchive,iRow);
    }
    else
    if (sTag.compareTo(ROWINFO) ==0)
    {
      parseRowInfo(elemBlock,rspHandler,parent,xmlArchive,iRow);
    }
    else
    if (sTag.compareTo(SECTION) ==0)
    {
      parseSection(elemBlock,rspHandler,parent,xmlArchive,iRow);
    }
    else
    if (sTag.compareTo(CELL) ==0) // Free Cell
    {
      parseFreeCell(elemBlock,rspHandler,parent,xmlArchive,iRow);
    }
    else
    if ((sTag.compareTo(BAG) ==0) || (sTag.compareTo(ZONE) ==0))
    {
      NamedNodeMap attr =elemBlock.getAttributes();
      if (attr !=null)
      {
        for (int j =0,c =attr.getLength();j <c;j++)
        {
          Attr temp =(Attr)attr.item(j);
          String sAttr =temp.getName();
          // The new row lives only in this call, so it reaches this container's descendants but
          // not its siblings. For example, a BAG with ROW="3" passes 3 to a child table, which
          // uses it as rid unless the table has its own ROW.
          if (sAttr.equals(ROW))
          {
            iRow =XMLHelper.decodeInteger(temp,iRow);
          }
          else
          if (sAttr.equals(SID))
          {
                // Only positive style ids are looked up, and the graphics are applied only when
                // the parent is a section; for any other parent the lookup result is dropped.
                int iSID =XMLHelper.decodeInteger(temp,0);
                if (iSID > 0)
                {
                  CPIGraphics gr =rspHandler.getGraphics(iSID);
                if (parent instanceof XMLSection)
                  ((XMLSection) parent).setGraphics(gr);
                }
          }
          else
          if (sAttr.equals(NEWPAGE))
          {
            boolean bNewPage =XMLHelper.decodeYesNo(temp, false);
            // NEWPAGE, ONEPAGE and INDEX default to false when their value does not decode, and
            // the handler applies them to the parent, not to the container.
            rspHandler.setNewPageAttribute (parent, bNewPage);
          }
          else
          if (sAttr.equals(ONEPAGE))
          {
            boolean bOnePage =XMLHelper.decodeYesNo (temp, false);
            rspHandler.setOnePageAttribute(parent, bOnePage);
          }
          else
          if (sAttr.equals(INDEX))
          {
            boolean bIndex =XMLHelper.decodeYesNo(temp, false);
            rspHandler.setIndexAttribute (parent,bIndex);
          }
          else
          if (sAttr.equals (BPADDING))
          {
            // Bottom padding is decoded as an integer and converted with fromMetric before it
            // reaches the handler.
            int iBPadding =CPIConstants.fromMetric(XMLHelper.decodeInteger(temp, 0));
            rspHandler.setBottomPadding (parent, iBPadding);
          }
          else
          if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
          {
            DBGMain.log(2,XMLReportSpecParser.class,
              "Unexpected " +sTag +" attribute: " +sAttr,null
              );
          }
        }
      }
      NodeList nodel =elemBlock.getChildNodes();
      for (int j =0,c =nodel.getLength();j <c;j++)
      {
        Node item =nodel.item(j);
        if ((item !=null)&&(item.getNodeType() ==Node.ELEMENT_NODE))
        {
          Element elem =(Element)item;
          parseReportElement(elem,rspHandler,parent,xmlArchive,iRow);
        }
      }
    }
  }

  /**
   * Creates a section under parent, configures it, then parses its children with the section as
   * their parent. The order matters. Row info recorded earlier is applied right after creation.
   * The data block and the attachment come before the section is registered by BID. Axes come
   * before updateName. finalizeReportElementLoading runs only after all children are done.
   */
  private static void parseSection(Element elemSection,
    XMLReportSpecHandler rspHandler,Object parent,XMLArchive xmlArchive,int iRow)
  {
    int x, y, rid, sid, bid;
    x =y =sid =0;
    // BID starts at -1 for sections, whereas tables and graphs start at 0.
    bid =-1;
    // rid inherits the row passed down by an enclosing BAG or ZONE unless ROW overrides it.
    rid =iRow;
    String sName ="<no name>";
    boolean bOnePage =false;
    boolean bNewPage =false;
    boolean bOnEveryPage =false;

    int iAttachtoBID =-1;
    int iVAttachtoBID =-1;
    int iHAttachtoBID =-1;
    String sAttachType =null;

    NamedNodeMap map =elemSection.getAttributes();
    if (map !=null)
    {
      for (int i =0,c =map.getLength();i < c;i++)
      {
        Attr attr =(Attr)map.item(i);
        String sKey =attr.getName();
        if (sKey.compareTo(BID) ==0)
        {
          bid =XMLHelper.decodeInteger(attr,bid);
        }
        else
        if (sKey.compareTo(NAME) ==0)
        {
          sName =attr.getValue();
        }
        else
        if (sKey.compareTo(X) ==0)
        {
          // X and Y arrive as floats and are converted with CPIConstants.fromMetric before
          // createSection receives them.
          x =CPIConstants.fromMetric(XMLHelper.decodeFloat(attr,0f));
        }
        else
        if (sKey.compareTo(Y) ==0)
        {
          y =CPIConstants.fromMetric(XMLHelper.decodeFloat(attr,0f));
        }
        else
        if (sKey.compareTo(SID) ==0)
        {
          sid =XMLHelper.decodeInteger(attr,sid);
        }
        else
        if (sKey.compareTo(ONEPAGE) ==0)
        {
          bOnePage =XMLHelper.decodeYesNo(attr,bOnePage);
        }
        else
        if (sKey.compareTo(NEWPAGE) ==0)
        {
          bNewPage =XMLHelper.decodeYesNo(attr,bNewPage);
        }
        else
        if (sKey.compareTo(ONEVERYPAGE) ==0)
        {
          bOnEveryPage =XMLHelper.decodeYesNo(attr,bOnEveryPage);
        }
        else
        if (sKey.compareTo(ROW) ==0)
        {
          rid =XMLHelper.decodeInteger(attr,rid);
        }
        else
        if (sKey.compareTo(ATTACHTO) ==0)
        {
          iAttachtoBID =XMLHelper.decodeInteger(attr,iAttachtoBID);
        }
        else
        if (sKey.compareTo(VATTACHTO) ==0)
        {
          iVAttachtoBID =XMLHelper.decodeInteger(attr,iVAttachtoBID);
        }
        else
        if (sKey.compareTo(HATTACHTO) ==0)
        {
          iHAttachtoBID =XMLHelper.decodeInteger(attr,iHAttachtoBID);
        }
        else
        if (sKey.equals(ATTACHTYPE))
        {
          sAttachType =attr.getValue();
        }
        else
        if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
        {
          DBGMain.log(2,XMLReportSpecParser.class,
            "Unexpected section attribute: " +sKey,null
            );
        }
      }
    }

      // createSection receives bid -1 when BID is absent, and the name placeholder when NAME is
      // absent.
      XMLSection xmlSection =rspHandler.createSection(parent, sName, x, y, rid,
        sid, bid);
      xmlSection.onOnePage(bOnePage);
      xmlSection.onNewPage(bNewPage);
      xmlSection.onEveryPage(bOnEveryPage);
    // Consumes a ROWINFO parsed earlier in the same zone; a ROWINFO that comes after the section
    // in the document is not applied to it.
    xmlArchive.addRowInfoToSection(xmlSection);

    parseDataBlock(elemSection,rspHandler,xmlSection);

    // An attachment is recorded only when ATTACHTYPE is given. A direction still at -1 takes the
    // ATTACHTO value; for example ATTACHTO="12" with HATTACHTO="7" gives vertical 12 and
    // horizontal 7.
    if (sAttachType !=null)
    {
      if (iVAttachtoBID ==-1)
      {
        iVAttachtoBID =iAttachtoBID;
      }
      if (iHAttachtoBID ==-1)
      {
        iHAttachtoBID =iAttachtoBID;
      }
      xmlArchive.addAttachment(rspHandler.setAttachment(xmlSection,
        sAttachType,
        iVAttachtoBID,
        iHAttachtoBID));
    }

    // Registered under its BID so that attachments can find it. A repeated BID replaces the
    // earlier entry, and a section without BID is filed under "-1".
    xmlArchive.addBlock(bid,xmlSection);
    // Code 6 is neither HTABLE nor FORM, so the section's first AXIS is parsed at level 1.
    parseAxis(elemSection,rspHandler,xmlSection, 6);

    xmlSection.updateName();

    NodeList nodel =elemSection.getChildNodes();
    for (int i =0,c =nodel.getLength();i <c;i++)
    {
      Node item =nodel.item(i);
      if ((item !=null)&&(item.getNodeType() ==Node.ELEMENT_NODE))
      {
        Element elem =(Element)item;
        // Children receive the incoming iRow, not the section's own rid.
        parseReportElement(elem,rspHandler,xmlSection,xmlArchive,iRow);
      }
    }
    rspHandler.finalizeReportElementLoading(xmlSection);
  }

  /**
   * Records a row's height and bottom padding in the archive, keyed by ROW, for
   * addRowInfoToSection to pick up later. A later ROWINFO with the same ROW replaces the earlier
   * one. The values are stored raw and go through fromMetric only when they are applied to a
   * section.
   */
  private static void parseRowInfo(Element elemInfo,
    XMLReportSpecHandler rspHandler, Object parent,
    XMLArchive xmlArchive, int iRow)
  {
    int iHeight =0;
    int iBPadding =0;
    int iInfoRow =0;

    NamedNodeMap map =elemInfo.getAttributes();
    if (map !=null)
    {
      for (int i =0,c =map.getLength();i <c;++i)
      {
        Attr attr =(Attr)map.item(i);
        String sKey =attr.getName();
        if (sKey.compareTo(HEIGHT) ==0)
        {
          iHeight =XMLHelper.decodeInteger(attr,iHeight);
        }
        else
        if (sKey.compareTo(ROW) ==0)
        {
          iInfoRow =XMLHelper.decodeInteger(attr,iInfoRow);
        }
        else
        if (sKey.compareTo(BPADDING) ==0)
        {
          iBPadding =XMLHelper.decodeInteger(attr,iBPadding);
        }
        else
        if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
        {
          DBGMain.log(2,XMLReportSpecParser.class,
            "Unexpected rowinfo attribute: " +sKey,null
            );
        }
      }
      xmlArchive.addRowInfo(iInfoRow,iBPadding, iHeight);
    }
  }

  /**
   * Builds an XMLCell from the element, asks the handler for the free-cell object, records its
   * attachment when ATTACHTYPE was given, registers it under the cell's BID and finalizes it. The
   * vertical and horizontal fallbacks to ATTACHTO were already applied by parseCellAttributes.
   */
  private static void parseFreeCell(Element elemCell,
    XMLReportSpecHandler rspHandler,Object parent,
    XMLArchive xmlArchive, int iRow)
  {
    XMLCell xmlCell =new XMLCell();
    parseFreeCellAttributes(elemCell,rspHandler,xmlCell,iRow);
    Object cell =rspHandler.createFreeCell(parent,xmlCell);
    if (xmlCell._sAttachType !=null)
    {
      xmlArchive.addAttachment(rspHandler.setAttachment(cell,xmlCell._sAttachType,
        xmlCell._VattachtoBID,xmlCell._HattachtoBID));
    }

    // The map key is the cell's BID, so a free cell without one is filed under whatever _blockId
    // XMLCell starts with.
    xmlArchive.addBlock(xmlCell._blockId,cell);
    rspHandler.finalizeReportElementLoading(cell);
  }

  /**
   * The row is set before the attributes are read, so a ROW attribute on the cell overrides the
   * inherited row.
   */
  private static void parseFreeCellAttributes(Element elem,
    XMLReportSpecHandler rspHandler,XMLCell xmlCell,
    int iRow)
  {
    xmlCell._row =iRow;
    parseCellAttributes(elem,rspHandler,xmlCell);
    return;
  }

  /**
   * Creates a table block and its table representation, then reads the data block and axes, sizes
   * the zone grid and fills it zone by zone from the ZONE children. The type code comes from the
   * tag, so HTABLE, VTABLE, XTABLE and FORM share this method and differ only in the code given to
   * createTableRepr and to parseAxis.
   */
  private static void parseTable(Element elemTable,
    XMLReportSpecHandler rspHandler,Object parent,
    XMLArchive xmlArchive,int iRow)
  {
    int x, y, pad, rid, sid, bid, sp;
    x =0;
    y =0;
    // -1 marks the padding as not given, so setCellPadding runs only when CHILDPADDING is present.
    // Spacing is always applied, with 0 as its default.
    pad =-1;
    rid=iRow;
    bid =0;
    sid =0;
    sp =0;
    String sName ="<no name>";
    boolean bNewPage =false;
    boolean bOnePage =false;
    boolean bOnEveryPage =false;

    int iAttachtoBID =-1;
    int iVAttachtoBID =-1;
    int iHAttachtoBID =-1;
    String sAttachType =null;

    NamedNodeMap map =elemTable.getAttributes();
    if (map !=null)
    {
      for (int i =0,c =map.getLength();i < c;++i)
      {
        Attr attr =(Attr)map.item(i);
        String sKey =attr.getName();
        if (sKey.compareTo(NAME) ==0)
        {
          sName =attr.getValue();
        }
        else
        if (sKey.compareTo(BID) ==0)
        {
          bid =XMLHelper.decodeInteger(attr,0);
        }
        else
        if (sKey.compareTo(SID) ==0)
        {
          sid =XMLHelper.decodeInteger(attr,0);
        }
        else
        if (sKey.compareTo(X) ==0)
        {
          x =CPIConstants.fromMetric(XMLHelper.decodeFloat(attr,
            0f));
        }
        else
        if (sKey.compareTo(Y) ==0)
        {
          y =CPIConstants.fromMetric(XMLHelper.decodeFloat(attr,
            0f));
        }
        else
        if (sKey.compareTo(CHILDPADDING) ==0)
        {
          pad =CPIConstants.fromMetric(XMLHelper.decodeFloat(attr,
            0f));
        }
        else
        if (sKey.compareTo(SPACING) ==0)
        {
          sp =CPIConstants.fromMetric(XMLHelper.decodeFloat(attr,
            0f));
        }
        else
        if (sKey.compareTo(ROW) ==0)
        {
          // A ROW that does not decode falls back to the inherited row, because that row is the
          // fallback passed to decodeInteger.
          rid =XMLHelper.decodeInteger(attr,iRow);
        }
        else
        if (sKey.compareTo(ATTACHTO) ==0)
        {
          iAttachtoBID =XMLHelper.decodeInteger(attr,-1);
        }
        else
        if (sKey.compareTo(VATTACHTO) ==0)
        {
          iVAttachtoBID =XMLHelper.decodeInteger(attr,-1);
        }
        else
        if (sKey.compareTo(HATTACHTO) ==0)
        {
          iHAttachtoBID =XMLHelper.decodeInteger(attr,-1);
        }
        else
        if (sKey.compareTo(ATTACHTYPE) ==0)
        {
          sAttachType =attr.getValue();
        }
        else
        if (sKey.compareTo(ONEPAGE) ==0)
        {
          bOnePage =XMLHelper.decodeYesNo(attr,bOnePage);
        }
        else
        if (sKey.compareTo(NEWPAGE) ==0)
        {
          bNewPage =XMLHelper.decodeYesNo(attr,bNewPage);
        }
        else
        if (sKey.compareTo(ONEVERYPAGE) ==0)
        {
          bOnEveryPage =XMLHelper.decodeYesNo(attr,bOnEveryPage);
        }
        else
        if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
        {
          DBGMain.log(2,XMLReportSpecParser.class,
            "Unexpected Table attribute: " +sKey,null
            );
        }
      }
    }

    XMLReportBlock xbt =null;

    int tag =0;
    // The lookup happens after the attributes are read but before anything is created, so an
    // unmapped tag leaves no block in the handler or in the archive.
    Integer objTag =(Integer)_hashBlockType.get(elemTable.getTagName());
    if (objTag ==null)
    {
      DBGMain.log(1,XMLReportSpecParser.class,
        "Unrecognized Block Type " +elemTable.getTagName(),null
        );
      return;
    }
    tag =objTag.intValue();
    // Coordinates reach createBlock already converted with fromMetric, and bid is 0 when BID is
    // absent.
    xbt =rspHandler.createBlock(parent,sName,x,y,rid,bid);

    if (sAttachType !=null)
    {
      if (iVAttachtoBID ==-1)
      {
        iVAttachtoBID =iAttachtoBID;
      }
      if (iHAttachtoBID ==-1)
      {
        iHAttachtoBID =iAttachtoBID;
      }
      // A vertical or horizontal target left at -1 takes the ATTACHTO value, as for sections.
      xmlArchive.addAttachment(rspHandler.setAttachment((Object)xbt,
        sAttachType,
        iVAttachtoBID,
        iHAttachtoBID));
    }

    xmlArchive.addBlock(bid,xbt);
    // The representation is created from the registered block and the type code taken from the
    // tag.
    XMLTable xt =rspHandler.createTableRepr(xbt,tag);
    // A style id of 0 or below leaves the table graphics as createTableRepr set them.
    if (sid > 0)
    {
      xt.setTableGraphics(rspHandler.getGraphics(sid));
    }

    if (pad >= 0)
    {
      xt.setCellPadding(pad);
    }
    xt.setCellSpacing(sp);

    xbt.onEveryPage(bOnEveryPage);
    xbt.onNewPage(bNewPage);
    xbt.onOnePage(bOnePage);

    parseDataBlock(elemTable,rspHandler,xbt);

    // This table's BREAKS reach the handler before initTableSize reads the break level counts and
    // before parseBreakLevel maps BRIDs to levels.
    parseAxis(elemTable,rspHandler,xbt, tag);

    NodeList nodel =elemTable.getChildNodes();
    // Sizing scans every ZONE first, so the grid dimensions are set before the first cell is added
    // below.
    initTableSize(nodel,xt);
    for (int c =nodel.getLength(), i =0;i < c;i++)
    {
      Node item =nodel.item(i);
      if ((item ==null)||(item.getNodeType() !=Node.ELEMENT_NODE))
      {
        continue;
      }
      Element elem =(Element)item;
      String sTag =elem.getTagName();
      if (sTag.equals(ZONE))
      {
        // Zone types and break levels are computed once for each direction. An absent VTYPE or
        // HTYPE counts as body, and an absent VBRID or HBRID counts as level 0.
        int iType =parseZoneType(elem,false);
        int iTypeX =parseZoneType(elem,true);
        int iZone =parseBreakLevel(elem,false,xt);
        int iZoneX =parseBreakLevel(elem,true,xt);
        CPIMatrixSize columnSize =new CPIMatrixSize();
        // Only the returned WOB element is used here; the sizes written into columnSize were
        // already taken by initTableSize. A ZONE without a WOB child adds no cells.
        elem =parseWOB(elem,columnSize);
        if (elem !=null)
        {
          parseWOBCells(elem,rspHandler,xbt,xt,iType,iTypeX,iZone,iZoneX);
        }
      }
      else
      if (sTag.equals(BLOCKINFOS))
      {
        // Block infos on a table go to the table representation, not to the block object.
        parseBlockInfos(elem,xt);
      }
      else
      if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
      {
        DBGMain.log(2,XMLReportSpecParser.class,
          "Unexpected Table element: " +sTag,null
          );
      }
    }
    rspHandler.finalizeBlockLoading(xbt);
  }

  /**
   * Returns the first WOB child and writes its row count into dim._height and its column count
   * into dim._width. A missing attribute leaves that dimension unchanged. Elements before the WOB
   * are logged as unexpected, and null is returned when there is no WOB.
   */
  private static Element parseWOB(Element elem, CPIMatrixSize dim)
  {
     int i;
     int c;
    NodeList nodel =elem.getChildNodes();
    for (i =0,c =nodel.getLength();i < c; i++)
    {
      Node item =nodel.item(i);
      if ((item ==null)||(item.getNodeType() !=Node.ELEMENT_NODE))
      {
        continue;
      }
      Element elemWOB =(Element)item;
      String sTag =elemWOB.getTagName();
      if (sTag.compareTo(WOB) ==0)
      {
        Attr attrY =elemWOB.getAttributeNode(NBROWS);
        Attr attrX =elemWOB.getAttributeNode(NBCOLS);
        // ROW and COL are consulted only when both NBROWS and NBCOLS are absent; if either newer
        // attribute exists, the older ones are ignored.
        if ((attrY ==null)&&(attrX ==null))
        {
        // Backward compatibility
          attrY =elemWOB.getAttributeNode(ROW);
          attrX =elemWOB.getAttributeNode(COL);
          if ((attrY !=null)||(attrX !=null))
          {
            DBGMain.log(2,XMLReportSpecParser.class,
              "report spec with old WOB sizes",null
              );
          }
        }
        if (attrY !=null)
        {
          dim._height =XMLHelper.decodeInteger(attrY,dim._height);
        }
        if (attrX !=null)
        {
          dim._width =XMLHelper.decodeInteger(attrX,dim._width);
        }
        return elemWOB;
      }
      else
      if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
      {
        DBGMain.log(2,XMLReportSpecParser.class,
          "Unexpected Wob element: " +sTag,null
          );
      }
    }

    return null;
  }

  /**
   * Adds each CELL of a WOB to the table at the given zone pair and break levels, and records
   * DUPLICATE settings for the breaks its children name. The caller passes the zone types as
   * iZoneY and iZoneX and the break levels as iLevelY and iLevelX.
   */
  private static void parseWOBCells(Element elemWOB,
    XMLReportSpecHandler rspHandler,Object parent,XMLTable xt,
    int iZoneY,int iZoneX,int iLevelY,int iLevelX)
  {
    // DOM returns an empty string for an absent attribute, so setEveryPage is still called, with
    // false, when ONEVERYPAGE is missing. Only the exact value yes gives true.
    String sOnEveryPage =elemWOB.getAttribute(ONEVERYPAGE);
    if (sOnEveryPage !=null)
    {
      xt.setEveryPage(iZoneY,iZoneX,iLevelY,iLevelX,sOnEveryPage.equals("yes"));
    }

    boolean bCellHidden =false;
    // Hiding can come from the whole WOB or from a single cell's HIDE attribute, and either one
    // triggers the sign change below.
    final String sHide =elemWOB.getAttribute(HIDE);
    if (sHide !=null)
    {
      bCellHidden =sHide.equals("yes");
    }
    NodeList nodel =elemWOB.getChildNodes();
    for (int i =0,c =nodel.getLength();i < c; i++)
    {
      Node item =nodel.item(i);
      if ((item ==null)||(item.getNodeType() !=Node.ELEMENT_NODE))
      {
        continue;
      }
      Element elem =(Element)item;
      String sTag =elem.getTagName();
      if (sTag.equals(CELL))
      {
        XMLCell xmlCell =new XMLCell();
        boolean bHide =parseCellAttributes(elem,rspHandler,xmlCell);
        // The expression is created from the filled cell, so the attributes must be read first.
        // Graphics are looked up for the style id even when it is 0.
        xmlCell._expr =rspHandler.createExpression(xmlCell);
        xmlCell._graphics =rspHandler.getGraphics(xmlCell._styleId);

        // hidden cells get a negative extent
        if (bCellHidden ||bHide)
        {
          // Height flips only in a vertical header at level 0 whose horizontal zone is not a
          // header, and width only in the mirror case. For example, a hidden cell of height 50
          // with VTYPE header, HTYPE body and level 0 is stored with height -50. Hidden cells in
          // body/body zones keep their extents.
          if ((iZoneY ==0)&&(iLevelY ==0)&&(iZoneX !=0))
          {
            xmlCell._height =-xmlCell._height;
          }
          if ((iZoneX ==0)&&(iLevelX ==0)&&(iZoneY !=0))
          {
            xmlCell._width =-xmlCell._width;
          }
        }

        xt.addCell(iZoneY,iZoneX,iLevelY,iLevelX,xmlCell);
      }
      else
      if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
      {
        DBGMain.log(2,XMLReportSpecParser.class,
          "Unexpected WobCells element: " +sTag,null
          );
      }

      // Break attributes are read from every child element, not only CELL. VBRID takes precedence,
      // and HBRID is checked only when VBRID is absent or empty.
      String sBRID =elem.getAttribute(VBRID);
      if ((sBRID !=null)&&(sBRID.length() > 0))
      {
        // A VBRID in a vertical-header, horizontal-body zone is only logged. In any other zone,
        // its number and DUPLICATE text go to setBreakDupl with false for vertical. A non-numeric
        // VBRID throws NumberFormatException, which ends up in parseDocument's handler.
        if ((iZoneY ==0)&&(iZoneX ==1))
        {
          if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
          {
            DBGMain.log(2,XMLReportSpecParser.class,
              "Cannot set VBRID's DUPLICATE value for a horizontal break zone (typically happens for 6.0 documents, in that case this message can safely be ignored)",null
              );
          }
        }
        else
        {
          xt.setBreakDupl(Integer.parseInt(sBRID),false,elem.getAttribute(DUPLICATE));
        }
      }
      else
      {
        sBRID =elem.getAttribute(HBRID);
        if ((sBRID !=null)&&(sBRID.length() > 0))
        {
          // Mirrors the vertical case: a vertical-body, horizontal-header zone is only logged, and
          // every other zone passes true for horizontal.
          if ((iZoneY ==1)&&(iZoneX ==0))
          {
            if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
            {
              DBGMain.log(2,XMLReportSpecParser.class,"Cannot set HBRID's DUPLICATE value for a vertical break zone (typically happens for 6.0 documents, in that case  this message can safely be ignored)",null);
            }
          }
          else
          {
            xt.setBreakDupl(Integer.parseInt(sBRID),true,elem.getAttribute(DUPLICATE));
          }
        }
      }
    }
  }

  /**
   * Creates a graph block and its representation, applies the attributes, the data block and the
   * axes, then reads the title, legend, wall, shape, data and axis-label children. Defaults are
   * template linebar, orientation vertical, a size of -1 by -1 when WIDTH or HEIGHT is missing,
   * and no 3D look.
   */
  private static void parseGraph(Element elemGraph,
    XMLReportSpecHandler rspHandler,Object parent,
    XMLArchive xmlArchive,int iRow)
  {
    int iAttachtoBID =-1;
    int iVAttachtoBID =-1;
    int iHAttachtoBID =-1;
    String sAttachType =null;

    int x, y, wi, he, rid, sid, bid, sp;
    x =y =0;
    wi =he =-1;
    rid =iRow;
    bid =0;
    sp =sid =0;
    String sName ="<no name>";
    String sType ="linebar";
    String sOrientation ="vertical";
    boolean bLook3D =false;
    boolean bNewPage =false;
    boolean bOnePage =false;
    boolean bOnEveryPage =false;

    NamedNodeMap map =elemGraph.getAttributes();
    if (map !=null)
    {
      for (int i =0,c =map.getLength();i < c;++i)
      {
        Attr attr =(Attr)map.item(i);
        String sKey =attr.getName();
        if (sKey.compareTo(NAME) ==0)
        {
          sName =attr.getValue();
        }
        else
        if (sKey.compareTo(BID) ==0)
        {
          bid =XMLHelper.decodeInteger(attr,0);
        }
        else
        if (sKey.compareTo(SID) ==0)
        {
          sid =XMLHelper.decodeInteger(attr,0);
        }
        else
        if (sKey.compareTo(X) ==0)
        {
          x =CPIConstants.fromMetric(XMLHelper.decodeFloat(attr,
            0f));
        }
        else
        if (sKey.compareTo(Y) ==0)
        {
          y =CPIConstants.fromMetric(XMLHelper.decodeFloat(attr,
            0f));
        }
        else
        if (sKey.compareTo(WIDTH) ==0)
        {
          // WIDTH and HEIGHT are floats converted with fromMetric; when absent they stay -1 and
          // setSize receives that value.
          wi =CPIConstants.fromMetric(XMLHelper.decodeFloat(attr,
            0f));
        }
        else
        if (sKey.compareTo(HEIGHT) ==0)
        {
          he =CPIConstants.fromMetric(XMLHelper.decodeFloat(attr,
            0f));
        }
        else
        if (sKey.compareTo(ROW) ==0)
        {
          rid =XMLHelper.decodeInteger(attr,rid);
        }
        else
        if (sKey.compareTo(TEMPLATE) ==0)
        {
          // TEMPLATE supplies the type string passed to createGraphRepr.
          sType =attr.getValue();
        }
        else
        if (sKey.compareTo(PADDING) ==0)
        {
          // A graph's PADDING is decoded as a float before conversion, while a cell's PADDING is
          // decoded as an integer.
          sp =CPIConstants.fromMetric(XMLHelper.decodeFloat(attr,0f));
        }
        else
        if (sKey.compareTo(ORIENTATION) ==0)
        {
          sOrientation =attr.getValue();
        }
        else
        if (sKey.compareTo(LOOK3D) ==0)
        {
          bLook3D =XMLHelper.decodeYesNo(attr,bLook3D);
        }
        else
        if (sKey.compareTo(ATTACHTO) ==0)
        {
          iAttachtoBID =XMLHelper.decodeInteger(attr,iAttachtoBID);
        }
        else
        if (sKey.compareTo(VATTACHTO) ==0)
        {
          iVAttachtoBID =XMLHelper.decodeInteger(attr,iVAttachtoBID);
        }
        else
        if (sKey.compareTo(HATTACHTO) ==0)
        {
          iHAttachtoBID =XMLHelper.decodeInteger(attr,iHAttachtoBID);
        }
        else
        if (sKey.compareTo(ATTACHTYPE) ==0)
        {
          sAttachType =attr.getValue();
        }
        else
        if (sKey.compareTo(ONEPAGE) ==0)
        {
          bOnePage =XMLHelper.decodeYesNo(attr,bOnePage);
        }
        else
        if (sKey.compareTo(NEWPAGE) ==0)
        {
          bNewPage =XMLHelper.decodeYesNo(attr,bNewPage);
        }
        else
        if (sKey.compareTo(ONEVERYPAGE) ==0)
        {
          bOnEveryPage =XMLHelper.decodeYesNo(attr,bOnEveryPage);
        }
        else
        if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
        {
          DBGMain.log(2,XMLReportSpecParser.class,
            "Unexpected Graph attribute: " +sKey,null
            );
        }
      }
    }
    XMLReportBlock xmlBlock =rspHandler.createBlock(parent,sName,x,y,rid,bid);

    if (sAttachType !=null)
    {
      if (iVAttachtoBID ==-1)
      {
        iVAttachtoBID =iAttachtoBID;
      }
      if (iHAttachtoBID ==-1)
      {
        iHAttachtoBID =iAttachtoBID;
      }
      xmlArchive.addAttachment(rspHandler.setAttachment((Object)xmlBlock,
        sAttachType,
        iVAttachtoBID,
        iHAttachtoBID));
    }

    xmlArchive.addBlock(bid,xmlBlock);

    // Data shaping is switched on and all three walls are hidden before any child is read; a
    // GSHAPES child can switch shaping off afterwards.
    XMLGraph graph =rspHandler.createGraphRepr(xmlBlock,sType,sOrientation);
    graph.set3DLook(bLook3D);
    graph.setPadding(sp);
    graph.setDataShaped(true);
    graph.setSize(wi,he);
    graph.setWallVisible(0,false);
    graph.setWallVisible(1,false);
    graph.setWallVisible(2,false);

    if (sid >0)
    {
      graph.setEditGraphics(rspHandler.getGraphics(sid));
    }

    xmlBlock.onEveryPage(bOnEveryPage);
    xmlBlock.onNewPage(bNewPage);
    xmlBlock.onOnePage(bOnePage);

    parseDataBlock(elemGraph,rspHandler,xmlBlock);
    // Graphs pass code 6, so their first AXIS is parsed at level 1.
    parseAxis(elemGraph,rspHandler,xmlBlock,6);

    NodeList nodel =elemGraph.getChildNodes();
    // These counters decide which slot each GDATA and GAXISLABEL child fills.
    short sMainDatas =0;
    short sSideLabels =0;
     int i;
     int c;
    for (i =0,c =nodel.getLength();i < c;++i)
    {
      Node item =nodel.item(i);
      if ((item ==null)||(item.getNodeType() !=Node.ELEMENT_NODE))
      {
        continue;
      }
      Element elem =(Element)item;
      String sTag =elem.getTagName();
      if (sTag.equals(GTITLE))
      {
        parseGraphTitle(elem,rspHandler,graph);
      }
      else
      if (sTag.equals(GLEGEND))
      {
        parseGraphLegend(elem,rspHandler,graph);
      }
      else
      if (sTag.equals(GWALL))
      {
        parseGraphWall(elem,rspHandler,graph);
      }
      else
      if (sTag.equals(GSHAPES))
      {
        parseGraphShapes(elem,rspHandler,graph);
      }
      else
      if (sTag.equals(GDATA))
      {
        // first data block is the main value, the next ones the second value
        int iIndex =sMainDatas++ ==0 ? 0 : 1;
        // For example, three GDATA children get indices 0, 1 and 1, and two GAXISLABEL children
        // get 2 and 3. Each of these elements is read twice, once for its cells and once for its
        // axis.
        parseGraphCells(elem,rspHandler,graph,iIndex);
        parseGraphAxis(elem,rspHandler,graph,iIndex);
      }
      else
      if (sTag.equals(GAXISLABEL))
      {
        // first label block is the main label, the next ones the second label
        int iIndex =sSideLabels++ ==0 ? 2 : 3;
        parseGraphCells(elem,rspHandler,graph,iIndex);
        parseGraphAxis(elem,rspHandler,graph,iIndex);
      }
    }

    // Children other than the six graph tags are skipped without a warning before the block is
    // finalized.
    rspHandler.finalizeBlockLoading(xmlBlock);
  }

  /**
   * Sets the graph title from the first CELL anywhere below GTITLE, since getElementsByTagName
   * searches all descendants. SID and BID on GTITLE itself override the cell's values when
   * present. Without any CELL the title is left unset.
   */
  private static void parseGraphTitle(Element elem,
    XMLReportSpecHandler rspHandler,XMLGraph templates)
  {
    NodeList nodel =elem.getElementsByTagName(CELL);
    if ((nodel ==null)||(nodel.getLength() ==0))
    {
      if (DBGMain.isDebugEnabled(XMLReportSpecParser.class))
      {
        DBGMain.log(6,XMLReportSpecParser.class,"No graph title cell found",null
          );
      }
      return;
    }
    XMLCell cell =new XMLCell();
    parseCellAttributes((Element)nodel.item(0),rspHandler,cell);

    // The cell's own ids are the fallbacks passed to decodeInteger, so they survive when GTITLE
    // carries no SID or BID.
    cell._styleId =XMLHelper.decodeInteger(elem.getAttributeNode(SID),cell._styleId);
    cell._blockId =XMLHelper.decodeInteger(elem.getAttributeNode(BID),cell._blockId);

    if (cell._styleId >0)
    {
      cell._graphics =rspHandler.getGraphics(cell._styleId);
    }
    templates.setTitle(cell);
  }

  /**
   * Shows the legend and places it by BOX: atleft gives 0, atright 1 and atbottom 2. Any other
   * value hides it, including an absent BOX, which DOM reads as empty. The label look takes the
   * box style's border, and SID_TITLE supplies the legend title look.
   */
  private static void parseGraphLegend(Element elem,
    XMLReportSpecHandler rspHandler,XMLGraph templates)
  {
    int iPos =0;
    String sBox =elem.getAttribute(BOX);
    templates.setLegendVisible(true);

    if (sBox !=null)
    {
      if (sBox.equals("atleft"))
      {
        templates.setLegendPosition(0);
      }
      else
      if (sBox.equals("atright"))
      {
        templates.setLegendPosition(1);
      }
      else
      if (sBox.equals("atbottom"))
      {
        templates.setLegendPosition(2);
      }
      else
      {
        templates.setLegendVisible(false);
      }
    }

    CPIGraphics grBox =null;
    int iSIDBox =XMLHelper.decodeInteger(elem.getAttributeNode(SID_BOX),0);
    if (iSIDBox >0)
    {
      grBox =rspHandler.getGraphics(iSIDBox);
    }

    CPIGraphics gr =null;
    int iSID =XMLHelper.decodeInteger(elem.getAttributeNode(SID_LABEL),0);
    if (iSID >0)
    {
      gr =rspHandler.getGraphics(iSID);
      if (gr !=null)
      {
        if (grBox !=null)
        {
          // The border is written into the object getGraphics returned for SID_LABEL, so that
          // object carries the box border from now on.
          gr.setBorder(grBox.getBorderEx());
        }
        templates.setLegendLook(gr);
      }
    }
    int iSID_TITLE =XMLHelper.decodeInteger(elem.getAttributeNode(SID_TITLE),0);
    if (iSID_TITLE >0)
    {
      gr =rspHandler.getGraphics(iSID_TITLE);
      if (gr !=null)
      {
        templates.setLegendTitleLook(gr);
      }
    }
  }

  /**
   * Uses wall 0 for left, 1 for right and 2 for any other value, including an absent TYPE. It then
   * sets that wall's colour from the SID style's background, or null when SID is missing, not
   * positive or does not resolve.
   */
  private static void parseGraphWall(Element elem,
    XMLReportSpecHandler rspHandler,XMLGraph templates)
  {
    String sType =elem.getAttribute(TYPE);
    int iWall =0;
    if (sType !=null)
    {
      if (sType.equals("left"))
      {
        iWall =0;
      }
      else
      if (sType.equals("right"))
      {
        iWall =1;
      }
      else
      {
        iWall =2;
      }
    }
    int iSID =XMLHelper.decodeInteger(elem.getAttributeNode(SID),0);
    if (iSID >0)
    {
      CPIGraphics gr =rspHandler.getGraphics(iSID);
      templates.setWallColor(iWall,(gr !=null) ? gr.getBgColor() : null);
    }
    else
    {
      templates.setWallColor(iWall,null);
    }
  }

  /**
   * Derives shape settings from the GSHAPE descendants. With no GSHAPE the data stays shaped. A
   * first TYPE of none turns shaping off. The shape varies only when the first two TYPE values
   * differ. With two or more shapes a palette is built and installed.
   */
  private static void parseGraphShapes(Element elem,
    XMLReportSpecHandler rspHandler,XMLGraph templates)
  {
    NodeList gShapes =elem.getElementsByTagName(GSHAPE);
    if ((gShapes ==null)||(gShapes.getLength() ==0))
    {
      DBGMain.log(6,XMLReportSpecParser.class,
        "No GSHAPE found",null
        );
      templates.setDataShaped(true);
      return;
    }

    String sType =((Element)gShapes.item(0)).getAttribute(TYPE);
    if ((sType ==null)||(sType.equals("none")))
    {
      templates.setDataShaped(false);
      templates.setVaryDataShape(false);
    }
    else
    {
      templates.setDataShaped(true);
      if (gShapes.getLength() >1)
      {
        if (!sType.equals(((Element)gShapes.item(1)).getAttribute(
          TYPE)))
        {
          templates.setVaryDataShape(true);
        }
        else
        {
          templates.setVaryDataShape(false);
        }
      }
      else
      {
        templates.setVaryDataShape(false);
      }
    }

    int iSIDBorder =0;
    int count =gShapes.getLength();
    // A single GSHAPE builds no palette, so the existing palette and border colour stay in place.
    if (count > 1)
    {
      CPIPalette datasPalette =new CPIPalette();
      for (int i =0;i < count;i++)
      {
        Element elemDataBody =(Element)gShapes.item(i);
        if (elemDataBody !=null)
        {
          iSIDBorder =XMLHelper.decodeInteger(elemDataBody.getAttributeNode(SID),0);
          if (iSIDBorder >0)
          {
            CPIGraphics gr =rspHandler.getGraphics(iSIDBorder);
            // The loop index picks the palette slot, so a shape without a positive SID leaves its
            // slot unset rather than shifting later colours down.
            datasPalette.setColor(i,gr.getBgColor());
            // Each styled shape overwrites the border colour, so only the last one counts. A
            // border style of 1 sets it to null.
            if (gr.getBorderStyle(true)==1)
              templates.setDataShapeBorderColor(null);
            else
              templates.setDataShapeBorderColor(gr.getBorderColor());
          }
        }
      }
      templates.setDataPalette(datasPalette);
    }
  }

  /**
   * Configures axis iIndex from the first GAXIS descendant of the block. DIRECTION ascending gives
   * true and any other value false, while a missing DIRECTION keeps true.
   */
  private static void parseGraphAxis(Element block,
    XMLReportSpecHandler rspHandler,XMLGraph templates, int iIndex)
  {
    // The grid is cleared first, so only a GRID child with a positive, resolvable SID brings it
    // back.
    templates.setAxisGrid(iIndex,null);

    NodeList nodel =block.getElementsByTagName(GAXIS);
    if ((nodel ==null)||(nodel.getLength() ==0))
    {
      return;
    }

    Element elem =(Element)nodel.item(0);
    int iSID =0;
    boolean bDir =true;

    NodeList l2;
    int c2;
     int i;
    NamedNodeMap map =elem.getAttributes();
    if (map !=null)
    {
      for (i =0,c2 =map.getLength();i < c2;i++)
      {
        Attr attr =(Attr)map.item(i);
        String sKey =attr.getName();
        if (sKey.compareTo(SID) ==0)
        {
          iSID =XMLHelper.decodeInteger(attr,0);
        }
        else
        if (sKey.compareTo(DIRECTION) ==0)
        {
          String sDir =attr.getValue();
          bDir =sDir.equals("ascending");
        }
      }
    }
    // When SID is missing, setAxis receives whatever getGraphics returns for id 0.
    templates.setAxis(iIndex,bDir,rspHandler.getGraphics(iSID));

    for (i =0,c2 =(l2 =elem.getChildNodes()).getLength();i < c2;i++)
    {
      Node item =l2.item(i);
      if (item.getNodeType() !=Node.ELEMENT_NODE)
      {
        continue;
      }
      Element e2 =(Element)item;
      String sTag =e2.getTagName();
      // The axis title comes from the first CELL under this GTITLE. A positive SID on GTITLE
      // replaces the cell's style and graphics; without one the graphics are explicitly null.
      if (sTag.equals(GTITLE))
      {
        int iSIDGtitle =XMLHelper.decodeInteger(e2.getAttributeNode(SID),0);
        NodeList nodel2 =e2.getElementsByTagName(CELL);
        if ((nodel2 !=null) && (nodel2.getLength() > 0))
        {
          Element eCell =(Element)nodel2.item(0);
          XMLCell cell =new XMLCell();
          parseCellAttributes(eCell,rspHandler,cell);
          if (iSIDGtitle >0)
          {
            cell._styleId =iSIDGtitle;
            cell._graphics =rspHandler.getGraphics(cell._styleId);
          }
          else
          {
            cell._graphics =null;
          }
          templates.setAxisTitle(iIndex,cell);
        }
      }
      else
      if (sTag.equals(GSCALE))
      {
        // MIN values automin, auto and empty, which includes absent, mean no fixed minimum, and
        // only automin sets bAutoMin. MAX follows the same rules without the automin form. A
        // number that fails to parse is logged and the value stays 0 but still counts as fixed:
        // MIN="abc" gives a fixed 0 and MIN="10" a fixed 10.
        String sType =e2.getAttribute(TYPE);
        boolean bLog =(sType !=null) && sType.equals("log");
        String sMin =e2.getAttribute(MIN);
        boolean bAutoMin =(sMin !=null) && sMin.equals("automin");
        double dMin =0.;
        if ((sMin !=null) && (sMin.equals("automin")
          || sMin.equals("auto") || sMin.length()==0))
        {
          sMin =null;
        }
        else
        if (sMin !=null)
        {
          try
          {
            dMin =Double.parseDouble(sMin);
          }
          catch (NumberFormatException e)
          {
            if (DBGMain.isErrorEnabled(XMLReportSpecParser.class))
            {
              DBGMain.log(1,XMLReportSpecParser.class,"MIN: NumberFormatException " +sMin,e
                );
            }
          }
        }
        String sMax =e2.getAttribute(MAX);
        double dMax =0.;
        if ((sMax !=null) && (sMax.equals("auto") || sMax.length()==0))
        {
          sMax =null;
        }
        else
        if (sMax !=null)
        {
          try
          {
            dMax =Double.parseDouble(sMax);
          }
          catch (NumberFormatException e)
          {
            if (DBGMain.isErrorEnabled(XMLReportSpecParser.class))
            {
              DBGMain.log(1,XMLReportSpecParser.class,"MAX: NumberFormatException " +sMax,e
                );
            }
          }
        }
        // The presence flags show whether sMin and sMax were left non-null after the auto checks
        // above.
        templates.setAxisScale(iIndex, bLog, bAutoMin, sMin != null, dMin,
          sMax != null, dMax);
      }
      else
      if (sTag.equals(GRID))
      {
        int iSIDGrid =XMLHelper.decodeInteger(e2.getAttributeNode(SID),0);
        if (iSIDGrid >0)
        {
          CPIGraphics gr =rspHandler.getGraphics(iSIDGrid);
          if (gr !=null)
          {
            templates.setAxisGrid(iIndex,gr.getBorderColor());
          }
        }
      }
      else
      if (sTag.equals(GMARKER))
      {
        // FREQUENCY passes 0 to decodeInteger as the fallback.
        int iFrequency =XMLHelper.decodeInteger(e2.getAttributeNode(FREQUENCY),0);
        templates.setAxisMarker(iIndex,iFrequency);
      }
      else
      if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
      {
        DBGMain.log(2,XMLReportSpecParser.class,
          "Unexpected GraphAxis element: " +sTag,null
          );
      }
    }
  }

  /**
   * Fills graph slot iIndex from a GDATA or GAXISLABEL block. The label look comes from the first
   * GTITLE descendant. Each direct CELL child of the GBODY adds one cell, followed by the value
   * frequency and style. When there is no GBODY, or more than one, the method stops after the
   * label look.
   */
  private static void parseGraphCells(Element block,
    XMLReportSpecHandler rspHandler,XMLGraph templates, int iIndex)
  {
    NodeList nodel =block.getElementsByTagName(GTITLE);
    if ((nodel !=null)&&(nodel.getLength() >0))
    {
      int iSIDGtitle =XMLHelper.decodeInteger(
        ((Element)nodel.item(0)).getAttributeNode(SID),0);
      templates.setLabelLook(iIndex,iSIDGtitle >0 ?
        rspHandler.getGraphics(iSIDGtitle) : null);
    }

    nodel =block.getElementsByTagName(GBODY);
    if ((nodel ==null)||(nodel.getLength() !=1))
    {
      return;
    }

    Element elem =(Element)nodel.item(0);
    NodeList l2;
      Node item;
      Element e2;
    for (int i =0,c =(l2 =elem.getChildNodes()).getLength();i < c;i++)
    {
      item =l2.item(i);
      if ((item ==null)||(item.getNodeType() !=Node.ELEMENT_NODE))
      {
        continue;
      }
      e2 =(Element)item;

      String sTag =e2.getTagName();
      if (sTag.compareTo(CELL) ==0)
      {
        XMLCell cell =new XMLCell();
        parseCellAttributes(e2,rspHandler,cell);
        templates.addCell(cell,rspHandler.createExpression(cell),iIndex);
      }
    }

    // FREQUENCY falls back to -1 and SID to 0, and a SID of 0 passes null graphics.
    int iFrequency =XMLHelper.decodeInteger(elem.getAttributeNode(FREQUENCY),-1);
    int iSIDBody =XMLHelper.decodeInteger(elem.getAttributeNode(SID),0);
    templates.setValues(iIndex,iFrequency,iSIDBody >0 ?
      rspHandler.getGraphics(iSIDBody) : null);

    // Data labels apply only to the two data slots; the axis-label slots 2 and 3 skip them. Each
    // flag defaults to false when its attribute is missing.
    if ((iIndex ==0)||(iIndex ==1))
    {
      nodel =block.getElementsByTagName(GDATALABEL);
      if ((nodel !=null)&&(nodel.getLength() >0))
      {
        Element eData =(Element)nodel.item(0);
        templates.setDataVisible(XMLHelper.decodeYesNo(
          eData.getAttributeNode(SHOWVALUE),false));
        templates.setDataLabelsVisible(XMLHelper.decodeYesNo(
          eData.getAttributeNode(SHOWLABEL),false));
        templates.setValueInPercentage(XMLHelper.decodeYesNo(
          eData.getAttributeNode(VALUEPERCENT),false));

        iSIDBody =XMLHelper.decodeInteger(eData.getAttributeNode(SID),0);
        templates.setDataLook(iSIDBody >0 ?
          rspHandler.getGraphics(iSIDBody) : null);
      }
    }
  }

  /**
   * Reads a cell's attributes and its CONTENT or DATA_BLOCK children into cell and returns the
   * HIDE flag. The flag is not stored in the cell, because each caller applies hiding in its own
   * way. Coordinates and sizes are floats converted with fromMetric, and PADDING sets both padding
   * directions at once.
   */
  private static boolean parseCellAttributes(Element elem,
    XMLReportSpecHandler rspHandler,XMLCell cell)
  {
    boolean bHide =false;

    NamedNodeMap map =elem.getAttributes();
    if (map !=null)
    {
      for (int j =0,c2 =map.getLength();j <c2;++j)
      {
        Attr attr =(Attr)map.item(j);
        String key =attr.getName();
        if (key.compareTo(BID) ==0)
        {
          cell._blockId =XMLHelper.decodeInteger(attr,cell._blockId);
        }
        else
        if (key.compareTo(SID) ==0)
        {
          cell._styleId =XMLHelper.decodeInteger(attr,cell._styleId);
        }
        else
        if (key.compareTo(X) ==0)
        {
          cell._x =CPIConstants.fromMetric(
            XMLHelper.decodeFloat(attr,0f));
        }
        else
        if (key.compareTo(Y) ==0)
        {
          cell._y =CPIConstants.fromMetric(
            XMLHelper.decodeFloat(attr,0f));
        }
        else
        if (key.compareTo(WIDTH) ==0)
        {
          cell._width =CPIConstants.fromMetric(
            XMLHelper.decodeFloat(attr,0f));
        }
        else
        if (key.compareTo(HEIGHT) ==0)
        {
          cell._height =CPIConstants.fromMetric(
            XMLHelper.decodeFloat(attr,0f));
        }
        else
        if (key.compareTo(ROW) ==0)
        {
          // A ROW here overrides the row set beforehand by parseFreeCellAttributes.
          cell._row =XMLHelper.decodeInteger(attr,cell._row);
        }
        else
        if (key.compareTo(COL) ==0)
        {
          cell._column =XMLHelper.decodeInteger(attr,cell._column);
        }
        else
        if (key.compareTo(ROWSPAN) ==0)
        {
          cell._rowspan =XMLHelper.decodeInteger(attr,
            cell._rowspan);
        }
        else
        if (key.compareTo(COLSPAN) ==0)
        {
          cell._colspan =XMLHelper.decodeInteger(attr,
            cell._colspan);
        }
        else
        if (key.compareTo(HIDE) ==0)
        {
          bHide =XMLHelper.decodeYesNo(attr,bHide);
        }
        else
        if (key.compareTo(ONEPAGE) ==0)
        {
          cell._onePage =XMLHelper.decodeYesNo(attr,cell._onePage);
        }
        else
        if (key.compareTo(NEWPAGE) ==0)
        {
          cell._newPage =XMLHelper.decodeYesNo(attr,cell._newPage);
        }
        else
        if (key.compareTo(ONEVERYPAGE) ==0)
        {
          cell._everyPage =XMLHelper.decodeYesNo(attr,
            cell._everyPage);
        }
        else
        if (key.compareTo(AUTOFIT_WIDTH) ==0)
        {
          cell._autofit_Width =XMLHelper.decodeYesNo(attr,
            cell._autofit_Width);
        }
        else
        if (key.compareTo(AUTOFIT_HEIGHT) ==0)
        {
          cell._autofit_Height =XMLHelper.decodeYesNo(attr,
            cell._autofit_Height);
        }

        else
        if (key.compareTo(TPADDING) ==0)
        {
          cell._vPadding =CPIConstants.fromMetric(
            XMLHelper.decodeInteger(attr,cell._vPadding));
        }
        else
        if (key.compareTo(BPADDING) ==0)
        {
          cell._vPadding =CPIConstants.fromMetric(
            XMLHelper.decodeInteger(attr,cell._vPadding));
        }
        else
        if (key.compareTo(LPADDING) ==0)
        {
          cell._hPadding =CPIConstants.fromMetric(
            XMLHelper.decodeInteger(attr,cell._hPadding));
        }
        else
        if (key.compareTo(RPADDING) ==0)
        {
          cell._hPadding =CPIConstants.fromMetric(
            XMLHelper.decodeInteger(attr,cell._hPadding));
        }
        else
        if (key.compareTo(PADDING) ==0)
        {
          cell._hPadding =cell._vPadding =CPIConstants.fromMetric(
            XMLHelper.decodeInteger(attr,0));
        }
        else
        if (key.compareTo(ATTACHTO) ==0)
        {
          cell._attachtoBID =XMLHelper.decodeInteger(attr,
            cell._attachtoBID);
        }
        else
        if (key.compareTo(VATTACHTO) ==0)
        {
          cell._VattachtoBID =XMLHelper.decodeInteger(attr,
            cell._VattachtoBID);
        }
        else
        if (key.compareTo(HATTACHTO) ==0)
        {
          cell._HattachtoBID =XMLHelper.decodeInteger(attr,
            cell._HattachtoBID);
        }
        else
        if (key.compareTo(ATTACHTYPE) ==0)
        {
          // The attach type is only stored; the caller decides whether an attachment is recorded.
          cell._sAttachType =attr.getValue();
        }
        else
        if (key.compareTo(ALERT_ID) ==0)
        {
          cell._sAlertersId =attr.getValue();
        }
        else
        if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
        {
          DBGMain.log(2,XMLReportSpecParser.class,
            "Unexpected Cell attribute: " +key,null
            );
        }
      }
    }
    // The fallback runs after the whole attribute loop, so it works whether ATTACHTO comes before
    // or after VATTACHTO and HATTACHTO. A direction given explicitly keeps its own value.
    if (cell._VattachtoBID ==-1)
    {
      cell._VattachtoBID =cell._attachtoBID;
    }
    if (cell._HattachtoBID ==-1)
    {
      cell._HattachtoBID =cell._attachtoBID;
    }

    NodeList nodel =elem.getChildNodes();
     int j;
     int i;
    for (i =0,j =nodel.getLength();i < j;++i)
    {
      Node item =nodel.item(i);
      if ((item ==null)||(item.getNodeType() !=Node.ELEMENT_NODE))
      {
        continue;
      }
      Element eSub =(Element)item;
      String sTag =eSub.getTagName();
      if (sTag.compareTo(CONTENT) ==0)
      {
        String sType =eSub.getAttribute(TYPE);
        if (sType !=null)
        {
          // An absent TYPE reads as the empty string, which is not in the table, so it is logged
          // as a bad value and the cell type stays unchanged.
          Integer tmp =(Integer)_hashCellType.get(sType);
          if (tmp !=null)
          {
            cell._type =tmp.intValue();
          }
          else
          {
            if (DBGMain.isErrorEnabled(XMLReportSpecParser.class))
            {
              DBGMain.log(1,XMLReportSpecParser.class,"TYPE: bad value " +sType,null
                );
            }
          }
        }
        String s =eSub.getAttribute(WHAT);
        // WHAT equal to text is not copied, so the cell keeps its own _what.
        if ((s !=null)&&(!s.equals("text")))
        {
          cell._what =s;
        }
        String sFormatNumber =eSub.getAttribute(FORMATNUMBER);
        String sFormatDateCustom =eSub.getAttribute(FORMATDATECUSTOM);
        String sFormatNumCustom =eSub.getAttribute(FORMATNUMCUSTOM);

        // A format object is created when at least one of the three attributes is non-empty, and
        // all three strings are passed on even when some are empty.
        if (((sFormatNumber !=null)&&(sFormatNumber.length() >0))
          || ((sFormatDateCustom !=null)&&(sFormatDateCustom.length() >0))
          || ((sFormatNumCustom !=null)&&(sFormatNumCustom.length() >0)))
        {
          cell._formatNumber =rspHandler.createFormatNumber(sFormatNumber,sFormatDateCustom,sFormatNumCustom);
        }

        cell._content =XMLHelper.decodeDataString(eSub);
      }
      else
      if (sTag.compareTo(DATA_BLOCK) ==0)
      {
        // A DATA_BLOCK inside a cell configures the cell itself through the handler.
        parseDataBlockElement(eSub,rspHandler,cell);
      }
      else
      if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
      {
        DBGMain.log(2,XMLReportSpecParser.class,
          "Unexpected Cell element: " +sTag,null
          );
      }
    }

    if (DBGMain.isDebugEnabled(XMLReportSpecParser.class))
    {
      DBGMain.log(6,XMLReportSpecParser.class,"CELL " +cell.toString() +" hide=" +bHide,null
        );
    }

    return bHide;
  }

  /**
   * Finds the first DATA_BLOCK among the direct children and applies it to xmlRef. Elements before
   * it are logged as unexpected. When there is no DATA_BLOCK, none of the aggregation, join, alias
   * or filter setters is called for this object.
   */
  private static void parseDataBlock(Element elem,
    XMLReportSpecHandler rspHandler,Object xmlRef)
  {
    Element e0 =null;
    NodeList nodel =elem.getChildNodes();

     int j;
     int i;
    for (i =0,j =nodel.getLength();i < j;i++)
    {
      Node item =nodel.item(i);
      if ((item ==null)||(item.getNodeType() !=Node.ELEMENT_NODE))
      {
        continue;
      }
      Element e2 =(Element)item;
      String sTag =e2.getTagName();
      if (sTag.compareTo(DATA_BLOCK) ==0)
      {
        e0 =e2;
        break;
      }
      else
      if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
      {
        DBGMain.log(2,XMLReportSpecParser.class,
          "Unexpected DataBlock element: " +sTag,null
          );
      }
    }
    if (e0 ==null)
    {
      DBGMain.log(1,XMLReportSpecParser.class,
        "No DATA_BLOCK found",null
        );
      return;
    }
    parseDataBlockElement(e0, rspHandler, xmlRef);
  }

  /**
   * Returns the EXPR of the first CONTEXT child, or the empty string when it has none. The search
   * ends at that first CONTEXT, so later CONTEXT elements are never read.
   */
  private static String parseContextElement(Element contextElem)
  {
    NodeList nodel =contextElem.getChildNodes();
    int c =nodel.getLength();
     int i;
    String ctx ="";
    DBGMain.log(6,XMLReportSpecParser.class,"parseContextElement()",null
      );
    for (i =0;i < c;i++)
    {
      Node item =nodel.item(i);
      if ((item ==null)||(item.getNodeType() !=Node.ELEMENT_NODE))
      {
        continue;
      }
      Element e2 =(Element)item;
      String sTag =e2.getTagName();
      if (sTag.compareTo(CONTEXT) ==0)
      {
        NamedNodeMap attributes =e2.getAttributes();
        if (attributes ==null)
        {
          break;
        }
        int x;
        int j;

        for (x =0,j =attributes.getLength();x < j;++x)
        {
          Attr attribute =(Attr)attributes.item(x);
          String sKey =attribute.getName();
          if (sKey.compareTo(EXPR) ==0)
          {
            ctx =attribute.getValue();
            DBGMain.log(6,XMLReportSpecParser.class,
              "ForEach = " +ctx,null
              );
            break;
          }
        }
        break;
      }
    }
    return ctx;
  }

  /**
   * Reads a RANKING element and passes its expression, TOP, BOTTOM, TYPE and optional explicit
   * context to setRanking. setRanking is called only when EXPR and TYPE are non-empty and at least
   * one of TOP or BOTTOM is. For example, EXPR and TYPE with TOP="5" and no BOTTOM pass an empty
   * BOTTOM.
   */
  private static void parseRankingElement(Element eRanking,
    XMLReportSpecHandler rspHandler,
    Object xmlRef)
  {
    DBGMain.log(6,XMLReportSpecParser.class,"parseRankingElement()",null
      );
    if (eRanking.getTagName().compareTo(RANKING) !=0)
    {
      DBGMain.log(6,XMLReportSpecParser.class,"ranking is not a RANKING element",null
        );
      return;
    }
    NamedNodeMap attributes =eRanking.getAttributes();
    String rankingExpr ="";
      String keptValue ="";
      String undisplayedValue ="";
      Attr attribute;
    String ctx ="";
    String m_type ="";
     int i;
     int j;
    if (attributes !=null)
    {
      for (j =0,i =attributes.getLength();j < i;++j)
      {
        attribute =(Attr)attributes.item(j);
        String sKey =attribute.getName();
        if (sKey.compareTo(EXPR) ==0)
        {
          rankingExpr =attribute.getValue();
        }
        else
        if (sKey.compareTo(TOP) ==0)
        {
          keptValue =attribute.getValue();
        }
        else
        if (sKey.compareTo(BOTTOM) ==0)
        {
          undisplayedValue =attribute.getValue();
        }
        else
        if (sKey.compareTo(TYPE) ==0)
        {
          m_type =attribute.getValue();
        }
        else
        if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
        {
          DBGMain.log(2,XMLReportSpecParser.class,
            "Unexpected Ranking attribute: " +sKey,null
            );
        }
      }
    }

    NodeList nodel =eRanking.getChildNodes();
    for (i =0,j =nodel.getLength();i < j;i++)
    {
      Node item =nodel.item(i);
      if ((item ==null)||(item.getNodeType() !=Node.ELEMENT_NODE))
      {
        continue;
      }
      Element eContexts =(Element)item;
      // Only the first CONTEXTS child is examined; the break below ends the search whether or not
      // its type was explicit.
      if (eContexts.getTagName().compareTo(CONTEXTS) ==0)
      {
        NamedNodeMap attributes2 =eContexts.getAttributes();
        DBGMain.log(6,XMLReportSpecParser.class,
          "parse Contexts",null
          );
        if (attributes2 !=null)
        {
          int x;
          int c3;
          for (x =0,c3 =attributes2.getLength();x < c3;++x)
          {
            Attr attribute2 =(Attr)attributes2.item(x);
            if (attribute2.getName().compareTo(TYPE) ==0)
            {
              // A context is read only when TYPE equals explicit in lowercase; any other type
              // leaves ctx empty.
              if (attribute2.getValue().compareTo(EXPLICIT) ==0)
              {
                ctx =parseContextElement(eContexts);
              }
            }
          }
        }
        break;
      }
    }

    // Invalid rankings are only logged, so the target keeps whatever ranking state it had.
    if ((rankingExpr.length() ==0) || (m_type.length() ==0)
      || ((keptValue.length() ==0) && (undisplayedValue.length() ==0)))
    {
      DBGMain.log(6,XMLReportSpecParser.class,"ranking attributes are not correct!",null
        );
    }
    else
    {
      rspHandler.setRanking(xmlRef,rankingExpr,keptValue,
        undisplayedValue,m_type,
        ctx);
    }
  }

  /**
   * Applies a DATA_BLOCK to xmlRef: duplicate-row aggregation, empty join, aliases, filters,
   * ranking and hide-if-empty. Aggregation defaults to on and empty join to off, and both setters
   * always run, so the defaults are written even when the attributes are missing. Aliases are
   * collected in order and passed in one call at the end, even when there are none.
   */
  private static void parseDataBlockElement(Element block,
    XMLReportSpecHandler rspHandler,
    Object xmlRef)
  {
    if (block.getTagName().compareTo(DATA_BLOCK) !=0)
    {
      DBGMain.log(6,XMLReportSpecParser.class,
        "dataBlock is not a DATA_BLOCK element",null
        );
      return;
    }

    NamedNodeMap attrs =block.getAttributes();
    boolean bAgregate =true;
    boolean bEmptyJoin =false;

    if (attrs !=null)
    {
      for (int i =0,c =attrs.getLength();i <c;i++)
      {
        Attr attr =(Attr)attrs.item(i);
        String sKey =attr.getName();
        if (sKey.compareTo(DUPLICATE_ROWS) ==0)
        {
          String sValue =attr.getValue();
          // Only the exact value keep turns aggregation off; any other value leaves it on.
          if (sValue.equals("keep"))
          {
            bAgregate =false;
          }
        }
        else
        if (sKey.compareTo(EMPTY_JOIN) ==0)
        {
          String sValue =attr.getValue();
          if (sValue.equals("yes"))
          {
            bEmptyJoin =true;
          }
        }
        else
        if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
        {
          DBGMain.log(2,XMLReportSpecParser.class,
            "Unexpected DataBlock attribute: " +sKey,null
            );
        }
      }
    }

    rspHandler.setDuplicateRowAggregation(xmlRef,bAgregate);
    rspHandler.setEmptyJoin(xmlRef,bEmptyJoin);

    Vector vAliases =new Vector();

    NodeList nodel =block.getChildNodes();
     int j;
     int i;
    for (i =0,j =nodel.getLength();i < j;i++)
    {
      Node item =nodel.item(i);
      if ((item ==null)||(item.getNodeType() !=Node.ELEMENT_NODE))
      {
        continue;
      }
      Element dbElem =(Element)item;
      String sTag =dbElem.getTagName();
      if (sTag.compareTo(ALIAS) ==0)
      {
        String sId =dbElem.getAttribute(AID);
        String s =XMLHelper.decodeDataString(dbElem);
        if (DBGMain.isDebugEnabled(XMLReportSpecParser.class))
        {
          DBGMain.log(6,XMLReportSpecParser.class,
            "Decoding ALIAS id=" +sId +", expr=" +s,null
            );
        }
        // Aliases are built with kind 1 and their AID, while parseDataAxis builds axis expressions
        // with kind 2 and an empty id.
        XMLExpr xmlAlias =new XMLExpr(1, sId, s);
        vAliases.addElement(xmlAlias);
      }
      else
      if (sTag.compareTo(DATA_FILTER) ==0)
      {
        parseBlockFilters(dbElem,rspHandler,xmlRef);
      }
      else
        if (sTag.compareTo(RANKING) ==0)
      {
        parseRankingElement(dbElem,rspHandler,xmlRef);
      }
      else
        if (sTag.compareTo(HIDE) ==0)
      {
        String when =dbElem.getAttribute("WHEN");
        // Only WHEN="ifempty" has an effect; an absent WHEN reads as empty and is ignored.
        if (when.compareTo("ifempty") ==0)// hide if empty
        {
          rspHandler.setEmptyness(xmlRef,false);
        }
      }
      else
      if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
      {
        DBGMain.log(2,XMLReportSpecParser.class,
          "Unexpected DataBlock element: " +sTag,null
          );
      }
    }

    rspHandler.addDataBlockAliases(xmlRef,vAliases);
  }

  /**
   * Appends the BID of each BLOCK_REF child to vToHide as an Integer, in document order. A
   * non-numeric BID throws NumberFormatException, which ends up in parseDocument's handler.
   */
  private static void parseEmptyBlock(Element elem,
    XMLReportSpecHandler rspHandler,
    Vector vToHide)
  {
    Object xmlRef =null;
    NodeList nodel =elem.getChildNodes();
     int j;
     int i;
    for (i =0,j =nodel.getLength();i < j;i++)
    {
      Node item =nodel.item(i);
      if ((item ==null)||(item.getNodeType() !=Node.ELEMENT_NODE))
      {
        continue;
      }
      Element e2 =(Element)item;
      String sTag =e2.getTagName();
      if (sTag.compareTo(BLOCK_REF) ==0)
      {
        String sBID =e2.getAttribute(BID);
        vToHide.add(new Integer(sBID));
      }
      else
      if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
      {
        DBGMain.log(2,XMLReportSpecParser.class,
          "Unexpected EmptyBlock element: " +sTag,null
          );
      }
    }
  }

  /**
   * Builds the per-zone size vectors of a table before its cells are added. Header and footer get
   * one slot per break level plus one, the body gets a single slot, and every slot starts at 0.
   * Each ZONE that sits at level 0 on at least one axis and is a body on either axis writes its
   * WOB size into the matching slot.
   */
  private static void initTableSize(NodeList nodeReports,
    XMLTable t)
  {
    // zone indexes: 0 header, 1 body, 2 footer
     int i;
    Vector[] vy =new Vector[3];
    Vector[] vx =new Vector[3];

    int iBrCountV =t.getBreakLevelCount(false);
    int iBrCountH =t.getBreakLevelCount(true);

    for (i =0;i < 3;i++)
    {
      if (i ==1)
      {
      // body zones have a single size
        vy[i] =new Vector(1);
        vx[i] =new Vector(1);
      }
      else
      {
        vy[i] =new Vector(iBrCountV +1);
        vx[i] =new Vector(iBrCountH +1);
      }
    }
    Integer iZero =new Integer(0);
    for (i =0;i < iBrCountV + 1;i++)
    {
      vy[0].addElement(iZero);
      vy[2].addElement(iZero);
    }
    vy[1].addElement(iZero);
    int iSubColPos =0;
    for (i =0;i < iBrCountH + 1;i++)
    {
      vx[0].addElement(iZero);
      vx[2].addElement(iZero);
    }
    vx[1].addElement(iZero);

    int c2 =nodeReports.getLength();
    for (i =0;i < c2;i++)
    {
      Node item =nodeReports.item(i);
      if ((item ==null)||(item.getNodeType() !=Node.ELEMENT_NODE))
      {
        continue;
      }
      Element elem =(Element)item;
      if (elem.getTagName().equals(ZONE)) // A row/column zone
      {
        int iLvlY =parseBreakLevel(elem,false,t);
        int iLvlX =parseBreakLevel(elem,true,t);
        // With two horizontal break levels, for example, a ZONE with VTYPE body, HTYPE header and
        // a level-1 HBRID writes its NBCOLS into vx[0] slot 1. Body vectors hold one slot, so a
        // body zone with a non-zero level on that axis triggers the RuntimeException below.
        if ((iLvlY ==0)||(iLvlX ==0))
        {
          int iZoneY =parseZoneType(elem,false);
          int iZoneX =parseZoneType(elem,true);
          if ((iZoneY ==1)||(iZoneX ==1))
          {
            CPIMatrixSize columnSize =new CPIMatrixSize();
            Element elemWOB =parseWOB(elem, columnSize);
            if (iZoneY ==1)
            {
              iSubColPos =iLvlX;
              if (vx[iZoneX].size() <= iSubColPos)
              {
                throw new RuntimeException(
                  "Illegal horizontal break level: " +iSubColPos );
              }
              vx[iZoneX].setElementAt(new Integer(columnSize._width),
                iSubColPos);
            }

            if (iZoneX ==1)
            {
              iSubColPos =iLvlY;
              if (vy[iZoneY].size() <= iSubColPos)
              {
                throw new RuntimeException(
                  "Illegal vertical break level: " +iSubColPos );
              }
              vy[iZoneY].setElementAt(new Integer(columnSize._height),
                iSubColPos);
            }
          }
        }
      }
    }

    // init receives the vectors only after every ZONE has been scanned, and resetSize follows.
    t.init(vy,vx);

    t.resetSize();
  }

  /**
   * Copies each named BLOCKINFO value onto xmlRef. An OMReportBody receives it unescaped through
   * setProperty, an XMLTable receives the raw decoded text through setBlockInfo, and any other
   * target is ignored. The loop stops at the first BLOCKINFO whose NAME comes back null.
   */
  private static void parseBlockInfos(Element elem, Object xmlRef)
  {
    final int DEBUG_LEVEL =6;
    String key, value;
    key =value =null;

    NodeList nodel =elem.getChildNodes();
     int j;
     int i;
    for (i =0,j =nodel.getLength();i < j;i++)
    {
      Node item =nodel.item(i);
      if ((item ==null)||(item.getNodeType() !=Node.ELEMENT_NODE))
      {
        continue;
      }
      Element e2 =(Element)item;
      String sTag =e2.getTagName();
      if (sTag.equals(BLOCKINFO))
      {
        key =e2.getAttribute(NAME);
        if (key ==null)
        {
          if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
          {
            DBGMain.log(2,XMLReportSpecParser.class,
              "BLOCKINFO without name",null
              );
          }
          break;
        }
        value =XMLHelper.decodeDataString(e2);
        if (DBGMain.isDebugEnabled(XMLReportSpecParser.class))
        {
          DBGMain.log(DEBUG_LEVEL,XMLReportSpecParser.class,
            sTag +'=' +value,null
            );
        }
        if (xmlRef instanceof OMReportBody)
        {
          OMReportBody body =(OMReportBody)xmlRef;
          body.setProperty(key,XMLHelper.unescape(value));
        }
        else
        if (xmlRef instanceof XMLTable)
        {
          ((XMLTable)xmlRef).setBlockInfo(key,value);
        }
      }
    }
  }

  /**
   * Fold infos given without a level use -1, and that level is used only when the target is an
   * OMReportBlock.
   */
  private static void parseFoldInfos(Element elem,
    Object xmlBlockRef)
  {
    parseFoldInfos(elem,xmlBlockRef,-1);
  }

  /**
   * TYPE decides what is applied: ALL sets fold-all, FOLD sets the fold tree, and UNFOLD does
   * both. The target decides where: the axis at iLevel of an OMReportBlock, the XMLSection itself,
   * or the fields of an XMLBreak. Other targets and other TYPE values, including an absent TYPE,
   * change nothing.
   */
  private static void parseFoldInfos(Element elem,
                                    Object xmlBlockRef, int iLevel
                                   )
  {
    String sType = elem.getAttribute(TYPE);

    if (sType.equals("ALL") || sType.equals("UNFOLD"))
    {
      if (xmlBlockRef instanceof OMReportBlock)
      {
      ((OMReportBlock)xmlBlockRef).getAxis(iLevel).setFoldAll(true);
      }
      else
      if (xmlBlockRef instanceof XMLSection)
      {
        ((XMLSection)xmlBlockRef).setFoldAll(true);
      }
      else
      if (xmlBlockRef instanceof XMLBreak)
      {
        ((XMLBreak)xmlBlockRef)._foldAll = true;
      }
    }

    if (sType.equals("FOLD") || sType.equals("UNFOLD"))
    {
      // A new fold tree is built on every call; for an XMLBreak a later FOLDINFOS simply
      // overwrites _foldinfos.
      Vector vFoldInfos = prepareFoldDetails(elem);
      if (xmlBlockRef instanceof OMReportBlock)
      {
            ((OMReportBlock)xmlBlockRef).getAxis(iLevel).setFoldTree(vFoldInfos);
      }
      else if (xmlBlockRef instanceof XMLSection)
      {
        ((XMLSection)xmlBlockRef).setFoldTree(vFoldInfos);
      }
      else if (xmlBlockRef instanceof XMLBreak)
      {
        ((XMLBreak)xmlBlockRef)._foldinfos = vFoldInfos;
      }
    }
  }

  // Builds the tree of FoldInfoImpl objects from the FOLDINFO children
  private static Vector prepareFoldDetails(Element elemFold)
  {
    // Each FOLDINFO child becomes a FoldInfoImpl from its numeric BID and its INDEX text. Its own
    // FOLDINFO children are built recursively and attached in document order with setNextFoldInfo.
    // Other tags are skipped silently, and an element without FOLDINFO children yields an empty
    // vector.
    Vector vFoldInfos = null;
    NodeList nodel = elemFold.getChildNodes();
    int c = nodel.getLength();
    vFoldInfos = new Vector();
     int i;
    for (i = 0; i < c; i++)
    {
      Node item = nodel.item(i);
      if ((item != null)
          && (item.getNodeType() == Node.ELEMENT_NODE))
      {
        Element foldElem = (Element)item;
        if (foldElem.getTagName().equals(FOLDINFO))
        {
          String sBID = foldElem.getAttribute(BID);
          if (sBID == null)
          {
            if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
            {
              DBGMain.log(2,
                          XMLReportSpecParser.class,
                          "FOLDINFO without bid",
                          null);
            }
            return null;
          }
          String sIndex = foldElem.getAttribute(INDEX);
          if (sIndex == null)
          {
            if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
            {
              DBGMain.log(2,
                          XMLReportSpecParser.class,
                          "FOLDINFO without index",
                          null);
            }
            return null;
          }

          FoldInfoImpl folds = new FoldInfoImpl (Integer.parseInt(sBID), sIndex);
          //if there are child FOLDINFOS
          Vector vChildFoldInfos = prepareFoldDetails(foldElem);
           int j;
          for (j = 0; j < vChildFoldInfos.size(); j++)
          {
            folds.setNextFoldInfo((FoldInfoImpl)vChildFoldInfos.elementAt(j));
          }
          vFoldInfos.add(folds);
        }
      }
    }
    return vFoldInfos;
  }

  /**
   * Reads HTYPE when bX is true and VTYPE otherwise, and maps header to 0, body to 1 and footer to
   * 2. A missing attribute counts as body, and an unknown value returns -1 after a warning.
   */
  private static int parseZoneType(Element elem, boolean bX)
  {
    String attrName =(bX)?HTYPE : VTYPE;
    Attr attr =elem.getAttributeNode(attrName);
    if (attr ==null)
    {
      return 1;
    }
    String zone =attr.getValue();
    if (zone.equals("header"))
    {
      return 0;
    }
    if (zone.equals("body"))
    {
      return 1;
    }
    if (zone.equals("footer"))
    {
      return 2;
    }
    if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
    {
      DBGMain.log(2,XMLReportSpecParser.class,attrName +": unknown type: " +zone,null
        );
    }
    return -1;
  }

  /**
   * Returns the table's level for the break id in HBRID when bX is true, or in VBRID otherwise. A
   * missing attribute gives level 0, and a non-numeric id is logged and gives -1.
   */
  private static int parseBreakLevel(Element elem, boolean bX, XMLTable t)
  {
    String attrName =(bX) ? HBRID : VBRID;
    Attr attr =elem.getAttributeNode(attrName);
    if (attr ==null)
    {
      return 0;
    }

    String sBRID =attr.getValue();
    try
    {
      return t.getBreakLevel(Integer.parseInt(attr.getValue()),bX);
    }
    catch (NumberFormatException e)
    {
      if (DBGMain.isErrorEnabled(XMLReportSpecParser.class))
      {
        DBGMain.log(1,XMLReportSpecParser.class,
          attrName +": NumberFormatException " +sBRID,e
          );
      }
      return -1;
    }
  }

  /**
   * Routes the AXIS children of a block to their parsers with an axis level. After each AXIS the
   * level becomes 2. A VTABLE with two AXIS children therefore parses them at levels 1 and 2, an
   * HTABLE at 2 and 2, and every AXIS after the second stays at 2.
   */
  private static void parseAxis(Element elem, XMLReportSpecHandler rspHandler, Object xmlRef, int tag)
  {
    // horizontal tables and forms start on axis 2, the others on axis 1
    int iAxisLevel = 1;
    if(tag == 5 || tag == 8)
    {
        iAxisLevel = 2;
    }

    NodeList nodel =elem.getChildNodes();
     int i;
    if (rspHandler !=null)
    {
      // The alternate style is first set to zero ids and frequency, so a block without ALTSTYLES
      // ends with that zero setting.
      rspHandler.setAltSyle(xmlRef,0,0,0);
    }

    for (int c =nodel.getLength(), j =0;j < c;j++)
    {
      Node item =nodel.item(j);
      if ((item ==null)||(item.getNodeType() !=Node.ELEMENT_NODE))
      {
        continue;
      }
      Element elemAxis =(Element)item;
      String sTag =elemAxis.getTagName();
      if (sTag.compareTo(AXIS) !=0)
      {
        continue;
      }
      NodeList nodel2 =elemAxis.getChildNodes();
      for (i =0;i < nodel2.getLength();i++)
      {
        Node item2 =nodel2.item(i);
        if ((item2 ==null)||(item2.getNodeType() !=Node.ELEMENT_NODE))
        {
          continue;
        }
        Element element =(Element)item2;
        String sTagAxis =element.getTagName();
        if (sTagAxis.compareTo(DATA_AXIS) ==0)
        {
          parseDataAxis(element,rspHandler,xmlRef,iAxisLevel);
        }
        else
        if (sTagAxis.compareTo(FOLDINFOS) ==0)
        {
          parseFoldInfos(element,xmlRef,iAxisLevel);
        }
        else
        if (sTagAxis.compareTo(BREAKS) ==0)
        {
          parseBreaks(element,rspHandler,xmlRef,iAxisLevel);
        }
        else
        if (sTagAxis.compareTo(ALTSTYLES) ==0)
        {
          parseAltStyle(element,rspHandler,xmlRef);
        }
        else
        if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
        {
          DBGMain.log(2,XMLReportSpecParser.class,
            "Unexpected AXIS element: " +sTagAxis,null
            );
        }
      }
      iAxisLevel = 2;
    }
  }

  /**
   * Collects AXIS_EXPR texts in order and hands them to addAxisExpressions exactly once, either at
   * the first SORTS or after the loop when there is none. Each SORTS then adds its sorts at the
   * same level. HIDE with WHEN ifempty and EMPT_COND both mark the level through setEmptyness with
   * false, and EMPT_BLOCKS passes the listed block ids to addEmptyBlock.
   */
  private static void parseDataAxis(Element elem, XMLReportSpecHandler rspHandler, Object xmlRef, int iLevel)
  {

    Vector vExpr =new Vector();//XMLExpr
    boolean bHasSort =false;
    XMLExpr nextExpr =null;

    String sExpr;

    NodeList nodel =elem.getChildNodes();
    int c =nodel.getLength();

    for (int i =0;i < c;i++)
    {
      Node item =nodel.item(i);
      if ((item ==null)||(item.getNodeType() !=Node.ELEMENT_NODE))
      {
        continue;
      }
      Element dataElem =(Element)item;
      String sTag =dataElem.getTagName();

      if (sTag.compareTo(AXIS_EXPR) ==0)
      {
        sExpr =XMLHelper.decodeDataString(dataElem);
        if (DBGMain.isDebugEnabled(XMLReportSpecParser.class))
        {
          DBGMain.log(6,XMLReportSpecParser.class,
            "Reading " +"AXIS_EXPR" +' ' +sExpr,null
            );
        }
        nextExpr =new XMLExpr(2,"",sExpr);
        vExpr.addElement(nextExpr);
      }
      else
      if (sTag.compareTo(SORTS) ==0)
      {
        if (!bHasSort)// only once per data model
        {
          // AXIS_EXPR elements that come later are appended to the vector already passed here, not
          // handed over in a separate call.
          rspHandler.addAxisExpressions(xmlRef,vExpr,iLevel);
          bHasSort =true;
        }
        parseSorts(dataElem,rspHandler,xmlRef,iLevel);
      }
      else
      if (sTag.equals(HIDE))
      {
        String when =dataElem.getAttribute("WHEN");
        if (when.compareTo("ifempty") ==0)// hide if empty
        {
          rspHandler.setEmptyness(xmlRef,iLevel,false);
        }
      }
      else
      if (sTag.compareTo(EMPT_COND) ==0)
      {
        rspHandler.setEmptyness(xmlRef,iLevel,false);
      }
      else
      if (sTag.compareTo(EMPT_BLOCKS) ==0)
      {
        Vector vToHide =new Vector();
        parseEmptyBlock(dataElem,rspHandler,vToHide);
        // A new list is built for each EMPT_BLOCKS element, so several of them lead to several
        // addEmptyBlock calls.
        rspHandler.addEmptyBlock(xmlRef,vToHide);
      }
      else
      if (sTag.compareTo(INDEX_EXPR) ==0)
      {
        System.out.println("INDEX_EXPR TODO !!!! " +dataElem +"   " +rspHandler);
      }
      else
      if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
      {
        DBGMain.log(2,XMLReportSpecParser.class,
          "Unexpected DataAxis element: " +sTag,null
          );
      }
    } //for each sub node

    if (!bHasSort)// only once per data model
    {
      rspHandler.addAxisExpressions(xmlRef,vExpr,iLevel);
    }
  }

  /**
   * Builds an XMLBreak for each BREAK the walker yields, from its BRID, ONEPAGE and NEWPAGE
   * attributes and its DATA_BREAK and FOLDINFOS children. The kept breaks go to addBreaks in a
   * single call, and when none qualifies addBreaks is not called.
   */
  private static void parseBreaks(Element elem,
    XMLReportSpecHandler rspHandler,
    Object xmlRef, int iLevel)
  {
    Vector vBreaks =new Vector();

    XMLWalker walker =new XMLWalker(elem);
    Element elemBreak =null;
    // A BREAK whose attribute map is null is skipped before any XMLBreak is made.
    while ((elemBreak =walker.getNextElement(BREAK)) !=null)
    {
      NamedNodeMap attributes =elemBreak.getAttributes();
      if (attributes ==null)
      {
        continue;
      }

      XMLBreak xb =new XMLBreak();

    //retrieve current break parameters
      for (int i =0,c =attributes.getLength();i <c;i++)
      {
        Attr attr =(Attr)attributes.item(i);
        String sKey =attr.getName();
        if (sKey.compareTo(BRID) ==0)
        {
          xb._breakId =XMLHelper.decodeInteger(attr,xb._breakId);
        }
        else
        if (sKey.compareTo(ONEPAGE) ==0)
        {
          // ONEPAGE on a break is stored in the break's avoid-page-break flag.
          xb._avoidPageBreak =XMLHelper.decodeYesNo(attr,
            xb._avoidPageBreak);
        }
        else
        if (sKey.compareTo(NEWPAGE) ==0)
        {
          xb._newPage =XMLHelper.decodeYesNo(attr,xb._newPage);
        }

        else
        if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
        {
          DBGMain.log(2,XMLReportSpecParser.class,
            "Unexpected Break attribute: " +sKey,null
            );
        }
      }

      //retrieve sub parameters (expression, ...)
      NodeList nodeSubs =elemBreak.getChildNodes();
      for (int i =0;i < nodeSubs.getLength();i++)
      {
        Node item =nodeSubs.item(i);
        if ((item ==null)||(item.getNodeType() !=Node.ELEMENT_NODE))
        {
          continue;
        }
        Element elemSub =(Element)item;
        String sTag =elemSub.getTagName();

        if (sTag.compareTo(DATA_BREAK) ==0)
        {
          // Defaults come from the break itself, so a second DATA_BREAK changes only what it
          // names; an EXPR in the first and an ADD_SORT in the second combine.
          boolean bImplicateSort =xb._implicateSort; //use current value as default
          String sExpression =xb._expr;
          NamedNodeMap inAttributes =elemSub.getAttributes();
          for (int k =0;k <inAttributes.getLength();k++)
          {
            Attr inAttr =(Attr)inAttributes.item(k);
            String inKey =inAttr.getName();
            if (inKey.compareTo(EXPR) ==0)
            {
              sExpression =inAttr.getValue();
              xb._expr =sExpression;
            }
            else
            if (inKey.compareTo(ADD_SORT) ==0)
            {
              bImplicateSort =XMLHelper.decodeYesNo(inAttr, bImplicateSort);
              xb._implicateSort =bImplicateSort;
            }
            else
            if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
            {
              DBGMain.log(2,XMLReportSpecParser.class,
                "Unexpected DataBreak attribute: " +inKey,null
                );
            }
          } //for each data break sub attribute
        } //if DATA_BREAK

        if (sTag.compareTo(FOLDINFOS) == 0)
        {
            // The two-argument overload passes level -1, which the XMLBreak branch of
            // parseFoldInfos does not use.
            parseFoldInfos (elemSub, xb);
        }

      } //for each break sub
      if (xb._expr !=null)
      {
      //only breaks with an expression are kept
        vBreaks.addElement(xb);
      }

    } //while there are breaks
    if (!vBreaks.isEmpty())
    {
      rspHandler.addBreaks(xmlRef,vBreaks,iLevel);
    }
  }

  /**
   * Builds one XMLSort per SORT child, ascending unless SIGN is desc, together with its EXPR. The
   * list goes to addSorts at aLevel when it is not empty. A SORT without EXPR is still added, with
   * whatever expression XMLSort starts with.
   */
  private static void parseSorts(Element element,
    XMLReportSpecHandler rspHandler,
    Object xmlRef, int aLevel)
  {
    Element elemXP =null;
    Vector vSorts =new Vector();

    NodeList nodel =element.getChildNodes();
     int j;
     int i;
    XMLSort sort =null;

    for (i =0,j =nodel.getLength();i < j;i++)
    {
      Node item =nodel.item(i);
      if ((item ==null)||(item.getNodeType() !=Node.ELEMENT_NODE))
      {
        continue;
      }
      elemXP =(Element)item;
      String sTag =elemXP.getTagName();

      if (sTag.compareTo(SORT) ==0) //if sort is found
      {
        NamedNodeMap map =elemXP.getAttributes();
        if (map ==null)
        {
          continue;
        }
        sort =new XMLSort();
        // 1 ascending, 2 descending
        sort._sign =1;
        String key;
        for (int k =0;k <map.getLength();k++)
        {
          Attr attr =(Attr)map.item(k);
          key =attr.getName();
          if (key.compareTo(SIGN) ==0)
          {
            if (attr.getValue().compareTo("desc") ==0)
            {
              sort._sign =2;
            }
          }
          else
          if (key.equals(EXPR))
          {
            sort._expr =attr.getValue();
          }
          else
          if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
          {
            DBGMain.log(2,XMLReportSpecParser.class,
              "Unexpected Sort attribute: " +key,null
              );
          }
        }
        vSorts.addElement(sort);

      } //if sort is found
    } //for each sorts
    if (!vSorts.isEmpty())
    {
      rspHandler.addSorts(xmlRef,vSorts,aLevel);
    }
  }

  /**
   * Passes each ALTSTYLE child to setAltSyle as destination style, source style and frequency,
   * each defaulting to 0. Several ALTSTYLE elements mean several calls, in document order.
   */
  private static void parseAltStyle(Element element, XMLReportSpecHandler
    rspHandler, Object xmlRef)
  {
    NodeList nodel =element.getChildNodes();
     int i;
     int j;
    for (i =0,j =nodel.getLength();i < j;i++)
    {
      Node item =nodel.item(i);
      if ((item ==null)||(item.getNodeType() !=Node.ELEMENT_NODE))
      {
        continue;
      }
      Element e2 =(Element)item;
      String sTag =e2.getTagName();
      if (sTag.compareTo(ALTSTYLE) ==0) //if altstyle found
      {
        NamedNodeMap map2 =e2.getAttributes();
        int k;
        int dstSID =0;
        int srcSID =0;
        int freq =0;

        if (map2 ==null)
        {
          continue;
        }
        String key;
        for (k =0;k < map2.getLength();k++)
        {
          Attr attr2 =(Attr)map2.item(k);
          key =attr2.getName();
          if (key.compareTo(DSTSID) ==0)
          {
                dstSID =XMLHelper.decodeInteger(attr2,0);
          }
          else
          if (key.compareTo(FREQUENCY) ==0)
          {
            freq =XMLHelper.decodeInteger(attr2,0);
          }
          else
          if (key.compareTo(SRCSID) ==0)
          {
                srcSID =XMLHelper.decodeInteger(attr2,0);
          }
          else
          if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
          {
            DBGMain.log(2,XMLReportSpecParser.class,"Unexpected AltStyle attribute: " +key,null);
          }
        }
        rspHandler.setAltSyle(xmlRef,dstSID,srcSID,freq);

      } //if altstyle found
      else
      if (DBGMain.isWarnEnabled(XMLReportSpecParser.class))
      {
        DBGMain.log(2,XMLReportSpecParser.class,
          "Unexpected AltStyle element: " +sTag,null
          );
      }
    } //for each element
  }

  // parse Alerter Dictionnary

  private static void parseAlerterDict(Element elemDoc,
    XMLReportSpecHandler rspHandler)
  {
    // Loads the alerter dictionary from the ALERTER_DICT the walker returns, parsing each ALERTER
    // child in order. Other children are skipped without a warning. Without an ALERTER_DICT the
    // dictionary is not reset.
    if (DBGMain.isDebugEnabled(XMLReportSpecParser.class))
    {
      DBGMain.log(6,XMLReportSpecParser.class,
        "Decoding ALERTER_DICT ... ",null
        );
    }
    XMLWalker walker =new XMLWalker(elemDoc);
    Element elemAlerterDict =walker.getNextElement("ALERTER_DICT");
    if (elemAlerterDict ==null)
    {
      return;
    }

    // The reset happens only after the dictionary element has been found.
    rspHandler.resetAlerterDictionnary();
    // parse the alerters
    NodeList nodel =elemAlerterDict.getChildNodes();

    for (int c =nodel.getLength(), j =0;j < c;j++)
    {
      Node item =nodel.item(j);
      if ((item !=null)&&(item.getNodeType() ==Node.ELEMENT_NODE))
      {
        Element e =(Element)item;
        if (e.getTagName().compareTo("ALERTER") ==0)
        {
          parseAlerter(e,rspHandler);
        }
      }
    }
  }

  /**
   * Reads the alerter's ID, NAME, ORGNAME, DESC and ORGDESC through getAttributeNode, so each is
   * null when absent rather than empty. A present ORGNAME selects the five-argument createAlerter,
   * which also takes ORGDESC. Items are added before addAlerter registers the finished alerter.
   */
  private static void parseAlerter(Element elemAlerter,
    XMLReportSpecHandler rspHandler)
  {
    if (DBGMain.isDebugEnabled(XMLReportSpecParser.class))
    {
      DBGMain.log(6,XMLReportSpecParser.class,
        "Decoding ALERTER ... ",null
        );
    }
    // Process the main attributes of the alerter

    String sKey =null;
    Attr term =elemAlerter.getAttributeNode("ID");
    if (term !=null)
    {
      sKey =term.getValue();
    }
    String sName =null;
    term =elemAlerter.getAttributeNode(NAME);
    if (term !=null)
    {
      sName =term.getValue();
    }
    String sOrganik =null;
    term =elemAlerter.getAttributeNode(ORGNAME);
    if (term !=null)
    {
      sOrganik =term.getValue();
    }
    String sDesc =null;
    term =elemAlerter.getAttributeNode("DESC");
    if (term !=null)
    {
      sDesc =term.getValue();
    }
    String sOrgDesc =null;
    term =elemAlerter.getAttributeNode(ORGDESC);
    if (term !=null)
    {
      sOrgDesc =term.getValue();
    }
    XMLAlerter xmlAlerterDic =null;
    if (sOrganik !=null)
    {
        xmlAlerterDic =rspHandler.createAlerter(sKey,sName,sDesc,sOrganik,sOrgDesc);
    }
    else
    {
      xmlAlerterDic =rspHandler.createAlerter(sKey,sName,sDesc);
    }

    // Decode embedded ALERTER_ITEMs
    NodeList nodel =elemAlerter.getChildNodes();

    for (int c =nodel.getLength(), j =0;j < c;j++)
    {
      Node item =nodel.item(j);
      if ((item !=null)&&(item.getNodeType() ==Node.ELEMENT_NODE))
      {
        Element e =(Element)item;
        if (e.getTagName().compareTo("ALERTER_ITEM") ==0)
        {
          parseAlerterItem(e,xmlAlerterDic,rspHandler);
        }
      }
    }

      rspHandler.addAlerter(xmlAlerterDic);
  }

  /**
   * Creates an item and fills it from its DATA_ALERTER_CONDS and ALERTER_ACTIONS children in
   * document order. Only then is it added to the alerter. Other child tags are skipped without a
   * warning.
   */
  private static void parseAlerterItem(Element elemAlerterItem,
    XMLAlerter xmlAlerterDic,
    XMLReportSpecHandler rspHandler)
  {
    if (DBGMain.isDebugEnabled(XMLReportSpecParser.class))
    {
      DBGMain.log(6,XMLReportSpecParser.class,
        "Decoding ALERTER ITEM ... ",null
        );
    }
    XMLAlerterItem xmlARalerterItem =rspHandler.createAlerterItem();
    NodeList nodelParam =elemAlerterItem.getChildNodes();
    for (int ncount =nodelParam.getLength(), n =0;n < ncount;n++)
    {
      Node nParamItem =nodelParam.item(n);
      if ((nParamItem ==null)||(nParamItem.getNodeType() !=Node.ELEMENT_NODE))
      {
        continue;
      }
      Element eParam =(Element)nParamItem;
      if (eParam.getTagName().compareTo("DATA_ALERTER_CONDS") ==0)
      {
        parseAlerterCondition(eParam,xmlARalerterItem,rspHandler);
      }
      else
      if (eParam.getTagName().compareTo("ALERTER_ACTIONS") ==0)
      {
        parseAlerterAction(eParam,xmlARalerterItem,rspHandler);
      }
    }
    xmlAlerterDic.addXmlAlerterItem(xmlARalerterItem);
  }

  /**
   * Each ALERTER_EXPR sets the item's formula, so with several of them the last wins. Each
   * ALERTER_COND becomes one condition added to the item.
   */
  private static void parseAlerterCondition(Element elemAlerterCond,
    XMLAlerterItem xmlARalerterItem,
    XMLReportSpecHandler rspHandler)
  {
    if (DBGMain.isDebugEnabled(XMLReportSpecParser.class))
    {
      DBGMain.log(6,XMLReportSpecParser.class,
        "Decoding ALERTER CONDITION ... ",null
        );
    }
    NodeList nodelParam =elemAlerterCond.getChildNodes();
    for (int ncount =nodelParam.getLength(), n =0;n < ncount;n++)
    {
      Node nParamItem =nodelParam.item(n);
      if ((nParamItem ==null)||(nParamItem.getNodeType() !=Node.ELEMENT_NODE))
      {
        continue;
      }
      Element eParam =(Element)nParamItem;
      if (eParam.getTagName().compareTo("ALERTER_EXPR") ==0)
      {
        String sFormula =XMLHelper.decodeDataString(eParam);
        xmlARalerterItem.setFormula(sFormula);
      }
      else
      if (eParam.getTagName().compareTo("ALERTER_COND") ==0)
      {
        XMLAlerterCondition xmlAlerterCondition =rspHandler.createAlerterCondition();
        Attr key =eParam.getAttributeNode("KEY");
        if (key !=null)
        {
          xmlAlerterCondition.setXmlFilteredObject(key.getValue());
        }
        Attr operator =eParam.getAttributeNode("OPERATOR");
        if (operator !=null)
        {
          xmlAlerterCondition.setXmlOperator(operator.getValue());
        }

        // Parsing of operands
        String values =null;
        String OperandOb =null;

        NodeList nodeOP =eParam.getChildNodes();
        for (int x =0;x < nodeOP.getLength();x++)
        {
          Node item2 =nodeOP.item(x);
          if ((item2 ==null)||(item2.getNodeType() !=Node.ELEMENT_NODE))
          {
            continue;
          }

          Element Op =(Element)item2;
          if (Op.getTagName().compareTo("ALERTER_OPERAND") ==0)
          {
            // Operands are joined with semicolons in document order, so operands 10 and 20 give
            // "10;20". Without any ALERTER_OPERAND, setOperands is not called.
            if (values ==null)
            {
              values =XMLHelper.decodeDataString(Op);
            }
            else
            {
              values =values +';';
              values =values +XMLHelper.decodeDataString(Op);
            }
          }
          else
          if (Op.getTagName().compareTo("ALERTER_OBJECT") ==0)
          {
            // With several ALERTER_OBJECT children the last KEY wins.
            Attr keyOP =Op.getAttributeNode("KEY");
            if (keyOP !=null)
            {
              OperandOb =keyOP.getValue();
            }
          }
        }

        if (values !=null)
        {
          xmlAlerterCondition.setOperands(values);
        }
        if (OperandOb !=null)
        {
          xmlAlerterCondition.setXmlOperandObject(OperandOb);
        }

        xmlARalerterItem.addXmlAlerterCondition(xmlAlerterCondition);
      }
    }
  }

  /**
   * A STYLE child gets new graphics from the factory, decoded with the handler's reference, and
   * with several STYLE children the last one set remains. A CONTENT child sets the action text,
   * the WHAT mode and an optional number format.
   */
  private static void parseAlerterAction(Element elemAlerterAction,
    XMLAlerterItem xmlARalerterItem,
    XMLReportSpecHandler rspHandler)
  {
    if (DBGMain.isDebugEnabled(XMLReportSpecParser.class))
    {
      DBGMain.log(6,XMLReportSpecParser.class,
        "Decoding ALERTER ACTIONS ... ",null
        );
    }
    NodeList nodelParam =elemAlerterAction.getChildNodes();
    for (int ncount =nodelParam.getLength(), n =0;n < ncount;n++)
    {
      Node nParamItem =nodelParam.item(n);
      if ((nParamItem ==null)||(nParamItem.getNodeType() !=Node.ELEMENT_NODE))
      {
        continue;
      }
      Element eParam =(Element)nParamItem;
      if (eParam.getTagName().compareTo(STYLE) ==0)
      {
            CPIGraphics ChartCellGr =XMLFactory.getXMLFactory().createGraphics();
        XMLHelper.decodeGraphic(eParam, ChartCellGr, rspHandler.getReference(), null, null);
        xmlARalerterItem.setGraphics(ChartCellGr);
      }
      else
      if (eParam.getTagName().compareTo(CONTENT) ==0)
      {
        String attribut =null;
        Attr attr =eParam.getAttributeNode(WHAT);
        if (attr !=null)
        {
          attribut =attr.getValue();
        }
        String sAct =XMLHelper.decodeDataString(eParam);
        if (attribut !=null)
        {
          // Only weblink content is unescaped; any other WHAT keeps the decoded text unchanged.
          if (attribut.equals("weblink"))
          {
            sAct =XMLHelper.unescape(sAct);
          }
        }

        xmlARalerterItem.setFormulaAction(sAct);
        // readContentAs receives null when WHAT is absent.
        xmlARalerterItem.setReadContentAs(attribut);

        // Parsing of Format number

        String sFmtNumber =null;
        String sFmtDateCustom =null;
        String sFmtNumCustom =null;

        attr =eParam.getAttributeNode(FORMATNUMBER);
        if (attr !=null)
        {
          sFmtNumber =attr.getValue();
        }
        attr =eParam.getAttributeNode(FORMATDATECUSTOM);
        if (attr !=null)
        {
          sFmtDateCustom =attr.getValue();
        }
        attr =eParam.getAttributeNode(FORMATNUMCUSTOM);
        if (attr !=null)
        {
          sFmtNumCustom =attr.getValue();
        }

        // Unlike cells, these attributes are read with getAttributeNode, so an attribute that is
        // present but empty still leads to createFormatNumber.
        if ((sFmtNumber !=null)||(sFmtDateCustom !=null)||(sFmtNumCustom !=null))
        {
          xmlARalerterItem.setXmlFormatNumber(rspHandler.createFormatNumber(sFmtNumber,sFmtDateCustom,sFmtNumCustom));
        }
      }
    }
  }

  /**
   * Per-zone collector created in parsePageZone and passed down through every element parser. It
   * records attachments in parse order, maps block ids to their objects for affectAttachment, and
   * holds ROWINFO entries until a section of the matching row takes them.
   */
  static class XMLArchive
  {
    public Vector vAttachment;
    /**
     * Keys are the decimal string of the BID, so addBlock(7, x) stores under "7", and a repeated
     * id replaces the earlier object.
     */
    public Hashtable hBlock_Cells;
    int m_iRow;
    int m_iRowBpadding;
    int m_iRowHeight;
    /**
     * Created on the first ROWINFO, so in a zone without any it stays null and addRowInfoToSection
     * returns at once.
     */
    HashMap m_hRowInfos;

    public XMLArchive()
    {
      // The attachment vector starts with room for 10 entries and grows by 5 at each expansion.
      vAttachment =new Vector(10,5);
      hBlock_Cells =new Hashtable(50);
    }

    public void addAttachment(Object attach)
    {
      vAttachment.addElement(attach);
    }

    public void addBlock(int id,Object block)
    {
      hBlock_Cells.put(String.valueOf(id),block);
    }

    public void addRowInfo(int iRow,int iRowBpadding,int iRowHeight)
    {
      if (m_hRowInfos ==null)
      {
        m_hRowInfos =new HashMap();
      }
      Integer key =new Integer(iRow);
      RowInfo rowInfo =new RowInfo(iRow,iRowBpadding,iRowHeight);
      m_hRowInfos.put(key,rowInfo);
    }

    /**
     * The ROWINFO row is one less than the section's row: ROW="2" applies to a section whose
     * getRow() is 3. The entry is removed once used, so a second section on that row does not get
     * it. Height and padding are converted with fromMetric only here.
     */
    protected void addRowInfoToSection(XMLSection section)
    {
      if (m_hRowInfos ==null)
      {
        return;
      }
      int iRow =section.getRow();
      Integer key =new Integer(iRow - 1);
      RowInfo rowInfo =(RowInfo)m_hRowInfos.get(key);
      if (rowInfo !=null)
      {
        section.setRowExtent(CPIConstants.fromMetric(rowInfo.getRowHeight()));
        section.setRowBottomPadding(CPIConstants.fromMetric(rowInfo.getRowBpadding()));
        m_hRowInfos.remove(key);
      }
    }

    /**
     * Holds one ROWINFO's raw, unconverted row number, bottom padding and height.
     */
    static class RowInfo
    {
      int m_iRow;
      int m_iRowBpadding;
      int m_iRowHeight;

      public RowInfo(int iRow,int iRowBPadding,int iRowHeight)
      {
        m_iRow =iRow;
        m_iRowBpadding =iRowBPadding;
        m_iRowHeight =iRowHeight;
      }

      public int getRowBpadding()
      {
        return m_iRowBpadding;
      }

      public int getRowHeight()
      {
        return m_iRowHeight;
      }

      public int getRow()
      {
        return m_iRow;
      }
    }
  }
}
