/*
 * Turns one graph element of the report XML into HTML: a positioned div, optionally inside a
 * clipping div, holding an img for the first blob, an image map with drill attributes when the map
 * carries drill data, and a trackdata sum. Generate picks the wrapper and calls GenerateChart.
 * GenerateChart walks the generator's single XmlReader to the graph end tag and hands map and blob
 * start tags to generateImageMap and GenerateBlob. generateImageMap in turn calls
 * AddDrillInformation for each drillcontext. All of them advance the same reader cursor, and a
 * DrillContext carries the graph's bid and ref into the img usemap and the drill code. XML errors
 * are rethrown as runtime exceptions, while writer errors are only logged.
 */
package com.torvevia.rebean.wi.html;

import com.torvevia.log.Logger;
import com.torvevia.rebean.internal.markup.HtmlException;
import com.torvevia.rebean.internal.markup.HtmlWriter;
import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.XmlEventType;
import com.torvevia.rebean.internal.xml.XmlException;
import com.torvevia.rebean.internal.xml.XmlReader;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.html.drill.DrillDescriptor;
import com.torvevia.rebean.wi.html.drill.DrillDictionary;
import com.torvevia.rebean.wi.html.drill.DrillDimension;
import com.torvevia.rebean.wi.html.drill.DrillStruct;

import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;

public final class GraphElement
{
  /**
   * Called with the reader on the graph start tag; a null context counts as not being in a table.
   * When CssClipPosition returns a style, the chart is nested in an extra div with class ovh and
   * that clip style, and GenerateChart is told it is clipped. Otherwise the chart div is written
   * directly.
   */
  public static void Generate(HtmlGenerator hgen, Context context)
  {
    XmlReader reader = hgen.getReader();
    HtmlWriter writer = hgen.getWriter();

    final boolean bNotInTable = (null == context || !context.isGraphInTable);

    final String clipStyle = HtmlHelper.CssClipPosition(reader, bNotInTable);

    if (null != clipStyle)
    {
      try
      {
        writer.startElement(HTMLTags.Elements.Div);
        writer.attribute(HTMLTags.Attributes.Class, "ovh");
        writer.attribute(HTMLTags.Attributes.Style, clipStyle);
        
        GenerateChart(hgen, true);
        
        writer.endElement(HTMLTags.Elements.Div);
      }
      catch (HtmlException e)
      {
        // Writer failures are logged rather than thrown; an XmlException raised inside
        // GenerateChart still leaves as its runtime exception.
        LOGGER.error("GraphElement.Generate failed", e);
      }
    }
    else
    {
      GenerateChart(hgen, false);
    }
  }
  
  public static class Context
  {
    /**
     * Only read by Generate, where true makes the not-in-table flag passed to CssClipPosition
     * false.
     */
    public boolean isGraphInTable = false;

    public Context(boolean isGraphInTable)
    {
      this.isGraphInTable = isGraphInTable;
    }
  }
  
  /**
   * Writes the graph's div, then walks the shared reader until the graph end tag, passing map and
   * blob start tags to helpers that advance the same reader. isClipped is handed on to
   * CssPosition.
   */
  private static void GenerateChart(HtmlGenerator hgen, boolean isClipped)
  {
    XmlReader reader = hgen.getReader();
    HtmlWriter writer = hgen.getWriter();
    ReportOutputNameTable nameTable = hgen.getNameTable();
    StyleDictionary sdic = hgen.getStyleDictionary();
    HtmlGeneratorArguments args = hgen.getArguments();

    DrillContext drillContext = new DrillContext();

    try
    {
      writer.startElement(HTMLTags.Elements.Div);

      {
        final String value = reader.getAttributeValue("bid");
        if (!Strings.isEmpty(value))
        {
          writer.attribute(HTMLTags.Attributes.Bid, value);
          // Kept for AddDrillInformation, which puts this bid last in the drill code.
          drillContext.bid = value;
        }
      }

      {
        final String value = reader.getAttributeValue("ref");
        if (!Strings.isEmpty(value))
        {
          writer.attribute(HTMLTags.Attributes.IdRef, value);
          // The ref value names both the image map and the img usemap target; ref chart1 gives map
          // name chart1 and usemap #chart1.
          drillContext.mapName = value;
        }
      }
      
      String sidClass = null;

      {
        final String value = Strings.nullForEmpty(reader.getAttributeValue("sid"));
        if (null != value)
        {
          // When sid yields class selectors they become the class and the inline style below is
          // skipped; only when it yields none is the same sid turned into inline CSS. 512 is
          // passed unchanged to both style dictionary calls.
          sidClass = Strings.nullForEmpty(sdic.GenerateCssClassSelectors(value, 512));
          if (null != sidClass)
            writer.attribute(HTMLTags.Attributes.Class, sidClass);
        }
      }

      PositionInfo positionInfo;
      StringBuffer style = new StringBuffer();

      {
        // POSITION AND BORDER
        boolean supportAbsolutePositioning = false;
        // The positioning flag depends only on the user agent value being 2.
        if (2 == args.getUserAgent())
          supportAbsolutePositioning = true;
        positionInfo = HtmlHelper.CssPosition(reader, true, supportAbsolutePositioning, isClipped, true);
        // positionInfo is kept because its border thickness later offsets the img coordinates in
        // GenerateBlob.
        style.append(positionInfo.getCssPosition());

        if (null == sidClass)
        {
          final String value = Strings.nullForEmpty(reader.getAttributeValue("sid"));
          if (null != value)
            style.append(sdic.GenerateInlineStyle(value, 512));
        }
      }

      {
        writer.attribute(HTMLTags.Attributes.Style, style.toString());
      }

      // trackData sums the item-id of every alerter info whose alerter-id is track-change;
      // item-ids 3 and 4 give trackdata 7. A non-numeric item-id makes Integer.parseInt throw
      // NumberFormatException, which neither catch handles. blob records whether any blob start
      // tag was met.
      int trackData = 0;
      boolean blob = false; 
      try
      {
        while (true)
        {
          // Element names are compared with == against the name table's entries, so a match needs
          // the very object the table holds, not just equal text.
          if (XmlEventType.START_ELEMENT == reader.getEventType())
          {
            if (nameTable.getView().getElements().getAlerterInfo() == reader.getName())
            {
              String alerterId = Strings.emptyForNull(reader.getAttributeValue("alerter-id"));
              if (alerterId.equals("track-change"))
              {
                String itemID = Strings.nullForEmpty(reader.getAttributeValue("item-id"));
                {
                  if (null != itemID)
                  {
                    trackData += Integer.parseInt(itemID);
                  }
                }
              }
            }
            else if (nameTable.getView().getElements().getMap() == reader.getName())
            {
              generateImageMap(hgen, drillContext);
            }
            else if (nameTable.getView().getElements().getBlob() == reader.getName())
            {
              // generate blob(s)...
              blob = true;
              GenerateBlob(hgen, drillContext, positionInfo.getBorderThickness());
            }
          }
          else if (XmlEventType.END_ELEMENT == reader.getEventType())
          {
            // The sum is written as an attribute at the end of the block infos element, and only
            // when it is positive.
            if (nameTable.getView().getElements().getBlockInfos() == reader.getName())
            {
              if (0 < trackData)
                writer.attribute(HTMLTags.Attributes.TrackData, String.valueOf(trackData));
            }
            else if (nameTable.getView().getElements().getGraph() == reader.getName())
              break;
          }

          // Each pass advances one event, also after a helper has moved the reader itself.
          reader.next();
        }
      }
      catch (XmlException e)
      {
        // XML errors become the SERVER_XML_INVALID runtime exception and leave this method, unlike
        // writer errors, which are only logged below.
        throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(null, null, e)
            .fillInStackTrace();
      }      
      // A chart without a blob gets a single space as its div content.
      if (!blob)
        writer.writeRaw(HTMLTags.Values.BreakingSpace);
      
      writer.endElement(HTMLTags.Elements.Div);
    }
    catch (HtmlException e)
    {
      LOGGER.error("GraphElement.GenerateChart failed", e);
    }
  }
  
  /**
   * Writes one absolutely placed img for the first blob it meets and then stops. If the graph ends
   * first, it writes &nbsp; instead. The reader stays on the blob start tag or on the graph end
   * tag.
   */
  private static void GenerateBlob(HtmlGenerator hgen, GraphElement.DrillContext ctx, int[] borderThickness)
  {
    // This method takes care only of the BLOB element to generate the IMG tag.
    // The Map and AreaContext is taken care out of this method.
    XmlReader reader = hgen.getReader();
    HtmlWriter writer = hgen.getWriter();
    ReportOutputNameTable nameTable = hgen.getNameTable();
    HtmlGeneratorArguments args = hgen.getArguments();

    try 
    {
      while (true)
      {
        if (XmlEventType.START_ELEMENT == reader.getEventType())
        {
          if (nameTable.getView().getElements().getBlob() == reader.getName())
          {
            // If we are here, then we have a BLOB child inside <graph>
            writer.startElement(HTMLTags.Elements.Img);

            // <img border="0" style="position:absolute;top:<top>px;left:<left>px;[width:<width>px;][height:<height>px;]" src="<ImagesUrl><blob-key>"/>
            writer.attribute(HTMLTags.Attributes.Border, "0");
            StringBuffer imgSrcAttributeString = new StringBuffer();
            imgSrcAttributeString.append("position:absolute;");
            // A missing x or y counts as 0. The border thickness is subtracted, so y 20 with
            // borderThickness[0] of 2 gives top:18px; borderThickness needs at least two entries,
            // index 0 for top and 1 for left.
            int top = 0;
            int left = 0;
             {
                String value = reader.getAttributeValue("y");
                if (!Strings.isEmpty(value))
                    top = Integer.parseInt(value);
             }
             imgSrcAttributeString.append("top:");
             imgSrcAttributeString.append(top - borderThickness[0]);
             imgSrcAttributeString.append("px;");

            {
                String value = reader.getAttributeValue("x");
                if (!Strings.isEmpty(value))
                    left = Integer.parseInt(value);
             }
             imgSrcAttributeString.append("left:");
             imgSrcAttributeString.append(left - borderThickness[1]);
             imgSrcAttributeString.append("px;");

             {
                // Width and height are copied as given with px appended, and left out when absent.
                String value = reader.getAttributeValue("pixel_width");
                if (!Strings.isEmpty(value))
                {
                    imgSrcAttributeString.append("width:");
                    imgSrcAttributeString.append(value);
                    imgSrcAttributeString.append("px;");
                }
             }
             
             {
                 String value = reader.getAttributeValue("pixel_height");
                 if (!Strings.isEmpty(value))
                 {
                     imgSrcAttributeString.append("height:");
                     imgSrcAttributeString.append(value);
                     imgSrcAttributeString.append("px;");
                 }
              }
             
             writer.attribute(HTMLTags.Attributes.Style, imgSrcAttributeString.toString());
            
            {
              String key = reader.getAttributeValue("key");
              if (!Strings.isEmpty(key))
              {
                  StringBuffer imageResourceRef = new StringBuffer();
                  // In MHTML mode src is cid: plus the key, and the key is registered with the
                  // generator. hgen must therefore be an MHtmlPageGenerator, or an
                  // MHtmlPartGenerator when report parts are on, or the cast throws
                  // ClassCastException.
                  if (hgen.getMHtmlMode())
                  {
                      imageResourceRef.append("cid:");
                      imageResourceRef.append(key);
                      writer.attribute(HTMLTags.Attributes.Src, imageResourceRef.toString());
                      if (!hgen.getReportParts())
                      {
                          MHtmlPageGenerator mhtmlGenerator = (MHtmlPageGenerator) hgen;
                          if (null != mhtmlGenerator)
                          {
                              mhtmlGenerator.AddResourceId(key);
                          }
                      }
                      else
                      {
                          MHtmlPartGenerator mhtmlPartGenerator = (MHtmlPartGenerator) hgen;
                          if (null != mhtmlPartGenerator)
                              mhtmlPartGenerator.AddResourceId(key);
                      }
                  } else {
                      // Otherwise src is the images URL with the key appended; images URL img/ and
                      // key k1 give img/k1. With no images URL or no key, the img has no src.
                      String imagesUrl = Strings.nullForEmpty(args.getImagesUrl());
                      if (null != imagesUrl)
                      {
                          imageResourceRef.append(args.getImagesUrl());
                          imageResourceRef.append(key);
                          writer.attribute(HTMLTags.Attributes.Src, imageResourceRef.toString());
                      }
                  }                  
              }
            }
            // Points the image at the map that generateImageMap names after the same ref value,
            // and only in drill mode.
            if (args.getDrillMode() && !Strings.isEmpty(ctx.mapName))
            {
              final StringBuffer imageResourceRef = new StringBuffer(ctx.mapName.length() + 1);
              imageResourceRef.append(HTMLTags.Values.Sharp);
              imageResourceRef.append(ctx.mapName);
              writer.attribute(HTMLTags.Attributes.Usemap, imageResourceRef.toString());
            }            
            writer.writeRaw(HTMLTags.Values.BreakingSpace);
            writer.endElement(HTMLTags.Elements.Img);
            break;
          }
        }
        else if (XmlEventType.END_ELEMENT == reader.getEventType())
          if (nameTable.getView().getElements().getGraph() == reader.getName())
          {
            writer.writeRaw(HTMLTags.Values.NonBreakingSpace);
            break;
          }
        
        reader.next();
      }
    }
    catch (XmlException e)
    {
      throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(null, null, e)
          .fillInStackTrace();
    }
    catch (HtmlException e)
    {
      LOGGER.error("GraphElement.GenerateBlob failed", e);
    }
  }
  
  /**
   * Called on the map start tag. The map markup is built in a second writer over a StringWriter
   * and copied to the real output only if some area carried a datapath, val or drillcontext, so a
   * map without drill data produces no output. It stops on the map end tag, or on the graph end
   * tag if the map is not closed first.
   */
  private static void generateImageMap(HtmlGenerator hgen, GraphElement.DrillContext ctx)
  {
    XmlReader reader = hgen.getReader();
    HtmlWriter writer = hgen.getWriter();
    ReportOutputNameTable nameTable = hgen.getNameTable();
    Charset targetEncoding = hgen.getEncoding();

    boolean areaWithDrillContext = false;

    try
    {
      StringWriter outwrt = new StringWriter();
      int datapathCntr = 0;
      int valCntr = 0;

      HtmlWriter outputXml = new HtmlWriter(outwrt, targetEncoding);

      while (true)
      {
        if (XmlEventType.START_ELEMENT == reader.getEventType())
        {
          if (nameTable.getView().getElements().getMap() == reader.getName())
          {
            outputXml.startElement(HTMLTags.Elements.Map);

            if (!Strings.isEmpty(ctx.mapName))
            {
              outputXml.attribute(HTMLTags.Attributes.Name, ctx.mapName);
            }
          }
          else if (nameTable.getView().getElements().getArea() == reader.getName())
          {
            outputXml.startElement(HTMLTags.Elements.Area);

            {
              // A source shape of circle becomes circ and poly stays poly; any other value,
              // including a missing one, becomes rect.
              final String value = Strings.emptyForNull(reader.getAttributeValue("shape"));

              if (value.equals("circle"))
                outputXml.attribute(HTMLTags.Attributes.Shape, HTMLTags.Values.Circ);
              else if (value.equals("poly"))
                outputXml.attribute(HTMLTags.Attributes.Shape, HTMLTags.Values.Poly);
              else
                outputXml.attribute(HTMLTags.Attributes.Shape, HTMLTags.Values.Rect);
            }

            {
              final String value = reader.getAttributeValue("coords");
              if (!Strings.isEmpty(value))
                outputXml.attribute(HTMLTags.Attributes.Coords, value);
            }

            // The counters restart for each area, so the numeric suffixes count only within one
            // area.
            datapathCntr = 0;
            valCntr = 0;
          }
          else if (nameTable.getView().getElements().getAreaContext() == reader.getName())
          {
            // datapath and val used with area tags are numbered for every
            // multiple use of the same name.
            // this way, repeats will avoid name collisions and be uniquely
            // identifiable.
            // 			<area_context
            // datapath="Z_var_PageLocation"
            // val="Seattle"/>
            //			<area_context
            // datapath="Z_var_PageLocation"
            // val="Seattle"/>
            // == becomes a tag with --> datapath="Z_var_PageLocation"
            // datapath1="Z_var_PageLocation" val="Seattle" val1="Seattle"
            {
              final String value = reader.getAttributeValue("datapath");
              if (!Strings.isEmpty(value))
              {
                areaWithDrillContext = true;
                // The first datapath keeps the bare attribute name, later ones get 1, 2 and so on;
                // val below follows the same rule with its own counter.
                if (1 > datapathCntr)
                  outputXml.attribute(HTMLTags.Attributes.DataPath, value);
                else
                  outputXml.attribute(HTMLTags.Attributes.DataPath + Integer.toString(datapathCntr), value);
                datapathCntr++;
              }
            }

            {
              final String value = reader.getAttributeValue("val");
              if (!Strings.isEmpty(value))
              {
                areaWithDrillContext = true;
                if (1 > valCntr)
                  outputXml.attribute(HTMLTags.Attributes.Val, value);
                else
                  outputXml.attribute(HTMLTags.Attributes.Val + Integer.toString(valCntr), value);
                valCntr++;
              }
            }
          }
          else if (nameTable.getDrill().getElements().getDrillcontext() == reader.getName())
          {
            areaWithDrillContext = true; // found a drillcontext tag..
            // AddDrillInformation moves the reader to the drillcontext end tag, so this loop
            // resumes after it. The area always gets href #, and gets bodrill only when a drill
            // code was built, which needs a descid.
            final String drillCode = AddDrillInformation(hgen, ctx);
            outputXml.attribute(HTMLTags.Attributes.Href, HTMLTags.Values.Sharp);
            if (!Strings.isEmpty(drillCode))
              outputXml.attribute(HTMLTags.Attributes.Bodrill, drillCode);
          }
        }
        else if (XmlEventType.END_ELEMENT == reader.getEventType())
        {
          if (nameTable.getView().getElements().getMap() == reader.getName())
          {
            outputXml.endElement(HTMLTags.Elements.Map);
            // The buffered map reaches the output only when something made it drillable; otherwise
            // it is dropped.
            if (areaWithDrillContext)
              writer.writeRaw(outwrt.toString());
            break;
          }
          else if (nameTable.getView().getElements().getArea() == reader.getName())
          {
            // Each area gets a space as content before it is closed.
            outputXml.writeRaw(HTMLTags.Values.BreakingSpace);
            outputXml.endElement(HTMLTags.Elements.Area);
          }
          else if (nameTable.getView().getElements().getGraph() == reader.getName())
          {
            if (areaWithDrillContext)
              writer.writeRaw(outwrt.toString());
            break;
          }
        }

        reader.next();
      }
    }
    catch (XmlException e)
    {
      throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(null, null, e)
          .fillInStackTrace();
    }
    catch (HtmlException e)
    {
      LOGGER.error("GraphElement.generateImageMap failed", e);
    }
  }  
  
  /**
   * Reads a drillcontext element from its start tag to its end tag and returns a JavaScript
   * argument list for bodrill, or an empty string when there is no descid. For example, descid d1,
   * a down list whose first structure has from-objects with keys A and B, cell values x and y,
   * parent bid p and bid b1 give 'down','d1','p',new Array ('A','B'),new Array ('x','y'),'b1'.
   */
  private static String AddDrillInformation(HtmlGenerator hgen, GraphElement.DrillContext ctx)
  {
    XmlReader reader = hgen.getReader();
    ReportOutputNameTable nameTable = hgen.getNameTable();
    DrillDictionary ddic = hgen.getDrillDictionary();

    String descId = null;
    ArrayList cellValues = new ArrayList();
    StringBuffer resultStr = new StringBuffer();

    ArrayList downList = null;
    ArrayList upList = null;
    ArrayList otherList = null;

    boolean hasCellValue = false;

    try
    {
      while (true)
      {
        if (XmlEventType.START_ELEMENT == reader.getEventType())
        {
          if (nameTable.getDrill().getElements().getDrillcontext() == reader.getName())
          {
            descId = reader.getAttributeValue("descid");

            // Without a drill dictionary or a descid the lists stay null, so the direction comes
            // out as 'null' and the object key part as new Array ().
            if (null != ddic && null != descId)
            {
              downList = ddic.DrillStructures(descId, 2);
              upList = ddic.DrillStructures(descId, 1);
              otherList = ddic.DrillStructures(descId, 3);
            }
          }
          else if (nameTable.getDrill().getElements().getCellValue() == reader.getName())
          {
            // Empty cell values are dropped, so hasCellValue is true exactly when cellValues has
            // entries.
            final String cellValue = reader.readTextElement(null, "cell_value");
            if (!Strings.isEmpty(cellValue))
            {
              cellValues.add(cellValue);
              hasCellValue = true;
            }
            // reading the text element already moved the reader on
            continue;
          }
        }
        else if (XmlEventType.END_ELEMENT == reader.getEventType())
        {
          if (nameTable.getDrill().getElements().getDrillcontext() == reader.getName())
          {
            break;
          }
        }

        reader.next();
      }
    }
    catch (XmlException e)
    {
      throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(null, null, e)
          .fillInStackTrace();
    }

    if (!Strings.isEmpty(descId))
    {
      DrillDescriptor descriptor = (null != ddic) ? ddic.GetDrillDescriptor(descId) : null;

      // Direction of drill:
      resultStr.append('\'');
      // Down wins over up; entries only in the other list leave the direction 'null', although
      // they still supply the object keys below.
      if (null != downList && 0 < downList.size())
        resultStr.append("down");
      else if (null != upList && 0 < upList.size())
        resultStr.append("up");
      else
        resultStr.append("null");
      resultStr.append("','");

      // DrillDescriptor DescId
      resultStr.append(descId);
      resultStr.append("','");

      // Parent Bid
      if (null != descriptor)
      {
        // Without a descriptor the parent bid is left empty between its quotes.
        resultStr.append(descriptor.getParentBid());
      }
      resultStr.append("',");

      // Objkey
      DrillStruct dimen = null;
      // Prefers down, then up, then other. When none has entries, no dimension is used.
      if (null != downList && 0 < downList.size())
        dimen = (DrillStruct) downList.get(0);
      else if (null != upList && 0 < upList.size())
        dimen = (DrillStruct) upList.get(0);
      else if (null != otherList && 0 < otherList.size())
        dimen = (DrillStruct) otherList.get(0);

      ArrayList dimfrom = null;
      if (null != dimen)
        dimfrom = dimen.getFromObjects();

      if (null != dimfrom && 0 < dimfrom.size())
      {
        // One key is written as a plain quoted string, several as new Array (...) and none as new
        // Array ().
        if (1 < dimfrom.size())
          resultStr.append("new Array (");

        for (int i = 0; i < dimfrom.size(); i++)
        {
          resultStr.append('\'');
          resultStr.append(((DrillDimension) dimfrom.get(i)).getObjectKey());
          if (i < dimfrom.size() - 1)
            resultStr.append("',");
          else
            resultStr.append('\'');
        }
        if (1 < dimfrom.size())
          resultStr.append(")");
      }
      else
        resultStr.append("new Array ()");
      resultStr.append(",new Array (");
      if (hasCellValue)
      {
        // cellvalue
        resultStr.append('\'');

        for (int i = 0; i < cellValues.size(); i++)
        {
          // Each cell value goes through ParseJsString before quoting, and values are joined with
          // ','; no cell values give new Array ().
          resultStr.append(HtmlHelper.ParseJsString((String) cellValues.get(i)));
          if (cellValues.size() - 1 > i)
            resultStr.append("','");
        }

        resultStr.append('\'');
      }
      resultStr.append(')');

      // Bid
      resultStr.append(",'");
      // The bid comes from the graph's bid attribute via the DrillContext; when it is missing the
      // result ends with ''.
      if (!Strings.isEmpty(ctx.bid))
        resultStr.append(ctx.bid);
      resultStr.append('\'');
    }

    return resultStr.toString();
  }  
  
  /**
   * Shared by all methods here to log HtmlException.
   */
  private static final Logger LOGGER;
  
  static 
  {
    LOGGER = Logger.getInstance(GraphElement.class.getName());
  }  
  
  /**
   * Carries the graph's bid and ref values from GenerateChart into the helpers; both fields start
   * null and stay null when the attributes are empty.
   */
  public static class DrillContext
  {
    public DrillContext()
    {
      bid = null;
      mapName = null;
    }

    public String bid;
    public String mapName;
  }  
}
