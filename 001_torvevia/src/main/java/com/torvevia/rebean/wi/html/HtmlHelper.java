package com.torvevia.rebean.wi.html;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.XmlReader;

/**
 * A collection of utility methods for writing HTML.
 */
public final class HtmlHelper
{
  /**
   * Extract position information from the given XmlReader and return the
   * equivalent CSS attributes.
   * 
   * @param reader XmlReader providing position information.
   * @param setAbsolute Whether to return absolute position.
   * @param ignoreBorder Whether to ignore border thickness.
   * @param centered Whether position information is centered.
   * @param needBorder Whether to return border information.
   * @return position information in PositionInfo object.
   */
  public static PositionInfo CssPosition(XmlReader reader,
      boolean setAbsolute, boolean ignoreBorder, boolean centered,
      boolean needBorder)
  {
    StringBuffer buffer = new StringBuffer();
    int[] rect = new int[4];
    rect[0] = 0;
    rect[1] = 0;
    rect[2] = 0;
    rect[3] = 0;
    if (setAbsolute)
      buffer.append("position:absolute;");
    if (ignoreBorder || needBorder)
      rect = ParseBorderAttributes(reader);
    String absValue;
    if (centered)
      absValue = Strings.nullForEmpty(reader.getAttributeValue("cx"));
    else
      absValue = Strings.nullForEmpty(reader.getAttributeValue("x"));

    if (null != absValue)
    {
      buffer.append("left:");
      // Centered elements are shifted back by the centre offset, so cx=50 gives left:-50px.
      if (centered)
        buffer.append('-');
      buffer.append(absValue);
      buffer.append("px;");
    }
    else
      buffer.append("left:0px;");
    if (centered)
      absValue = Strings.nullForEmpty(reader.getAttributeValue("cy"));
    else
      absValue = Strings.nullForEmpty(reader.getAttributeValue("y"));

    if (null != absValue)
    {
      buffer.append("top:");
      if (centered)
        buffer.append('-');
      buffer.append(absValue);
      buffer.append("px;");
    }
    else
      buffer.append("top:0px;");

    absValue = Strings.nullForEmpty(reader.getAttributeValue("w"));
    if (null != absValue)
    {
      buffer.append("width:");
      try
      {
        // Border widths are subtracted only when the result stays positive, e.g. w=100 with left 2
        // and right 3 borders gives 95; w=4 keeps 4.
        if (ignoreBorder && (0 < rect[1] + rect[3]))
        {
          int diff = (Integer.parseInt(absValue) - (rect[1] + rect[3]));
          if (0 < diff)
            buffer.append(diff);
          else
            buffer.append(absValue);
        }
        else
          buffer.append(absValue);
      }
      catch (Exception e)
      {
        // A non-numeric width is written as 0 rather than failing the whole style.
        buffer.append('0');
      }
      buffer.append("px;");
    }
    absValue = Strings.nullForEmpty(reader.getAttributeValue("h"));
    if (null != absValue)
    {
      buffer.append("height:");
      try
      {
        if (ignoreBorder && (0 < rect[0] + rect[2]))
        {
          int diff = (Integer.parseInt(absValue) - (rect[0] + rect[2]));
          if (0 < diff)
            buffer.append(diff);
          else
            buffer.append(absValue);
        }
        else
          buffer.append(absValue);
      }
      catch (Exception e)
      {
        buffer.append(0);
      }
      buffer.append("px;");
    }
    return new PositionInfo(buffer.toString(), rect);
  }

  /**
   * Extract position information from the given XmlReader and return the
   * equivalent CSS attributes.
   * 
   * @param reader XmlReader providing position information.
   * @param setAbsolute Whether to return absolute position.
   * @return CSS position style attributes for clipping region.
   */
  public static String CssClipPosition(XmlReader reader, boolean setAbsolute)
  {
    String[] clip = new String[4];
    clip[0] = null;
    clip[1] = null;
    clip[2] = null;
    clip[3] = null;

    StringBuffer buffer = new StringBuffer();
    if (setAbsolute)
      buffer.append("position:absolute;");
    clip[0] = Strings.nullForEmpty(reader.getAttributeValue("cx"));
    clip[1] = Strings.nullForEmpty(reader.getAttributeValue("cy"));
    clip[2] = Strings.nullForEmpty(reader.getAttributeValue("cw"));
    clip[3] = Strings.nullForEmpty(reader.getAttributeValue("ch"));
    // With no clip attribute at all the caller gets null, not an empty style.
    if ((null == clip[0]) && (null == clip[1]) && (null == clip[2])
        && (null == clip[3]))
      return null; // no clip

    int absPos;

    absPos = 0;
    buffer.append("left:");
    String absValue = Strings.nullForEmpty(reader.getAttributeValue("x"));
    // Offsets here are parsed without a catch, so a non-numeric x, y, cx or cy throws
    // NumberFormatException; e.g. x=10, cx=5 gives left:15px.
    if (null != absValue)
      absPos = Integer.parseInt(absValue);
    if (null != clip[0])
      absPos += Integer.parseInt(clip[0]);
    buffer.append(absPos);
    buffer.append("px;");

    absPos = 0;
    buffer.append("top:");
    absValue = Strings.nullForEmpty(reader.getAttributeValue("y"));
    if (null != absValue)
      absPos = Integer.parseInt(absValue);
    if (null != clip[1])
      absPos += Integer.parseInt(clip[1]);
    buffer.append(absPos);
    buffer.append("px;");

    buffer.append("width:");
    // If neither cw nor w is present the output is "width:px;", an incomplete declaration.
    if (null != clip[2])
    {
      buffer.append(clip[2]);
    }
    else
    {
      absValue = Strings.nullForEmpty(reader.getAttributeValue("w"));
      if (null != absValue)
        buffer.append(absValue);
    }
    buffer.append("px;");

    buffer.append("height:");
    if (null != clip[3])
      buffer.append(clip[3]);
    else
    {
      absValue = Strings.nullForEmpty(reader.getAttributeValue("h"));
      if (null != absValue)
        buffer.append(absValue);
    }
    buffer.append("px;");
    return buffer.toString();
  }

  /**
   * Extract top position information from the given XmlReader and return the
   * equivalent CSS attributes.
   * 
   * @param reader XmlReader providing top position information
   * @return CSS top position information
   */
  public static String CssTop(XmlReader reader)
  {
    StringBuffer buffer = new StringBuffer();
    String absValue = Strings.nullForEmpty(reader.getAttributeValue("y"));
    if (null != absValue)
    {
      buffer.append("top:");
      buffer.append(absValue);
      buffer.append("px;");
    }
    else
      buffer.append("top:0px;");
    return buffer.toString();
  }

  /**
   * Extract left position information from the given XmlReader and return the
   * equivalent CSS attributes.
   * 
   * @param reader XmlReader providing left position information
   * @return CSS left position information
   */
  public static String CssLeft(XmlReader reader)
  {
    StringBuffer buffer = new StringBuffer();
    String absValue = Strings.nullForEmpty(reader.getAttributeValue("x"));
    if (null != absValue)
    {
      buffer.append("left:");
      buffer.append(absValue);
      buffer.append("px;");
    }
    else
      buffer.append("left:0px;");
    return buffer.toString();
  }

  /**
   * Extract height dimension data from the given XmlReader and return the
   * equivalent CSS attributes.
   * 
   * @param reader XmlReader providing height information.
   * @param ignoreBorder Whether to ignore border thickness.
   * @param cellContext {@link CellContentElement.Context} containing cell's
   *            height information. If not null, String representing cell height
   *            offset by the border thicknesses is written to its
   *            internalHeight field.
   * @return CSS height information
   */
  public static String CssHeight(XmlReader reader, boolean ignoreBorder,
      CellContentElement.Context cellContext)
  {
    StringBuffer buffer = new StringBuffer();
    StringBuffer internalBuffer = new StringBuffer();
    int[] rect = new int[4];
    rect[0] = 0;
    rect[1] = 0;
    rect[2] = 0;
    rect[3] = 0;
    if (ignoreBorder)
      rect = ParseBorderAttributes(reader);
    String absValue = Strings.nullForEmpty(reader.getAttributeValue("h"));
    if (null != absValue)
    {
      buffer.append("height:");
      internalBuffer.append("height:");
      buffer.append(absValue);
      // Only the internal height is reduced by the borders; the returned style keeps the full
      // height. A non-numeric h here throws.
      if (ignoreBorder && (0 < rect[0] + rect[2]))
      {
        int diff = (Integer.parseInt(absValue) - (rect[0] + rect[2]));
        if (0 < diff)
          internalBuffer.append(diff);
        else
          internalBuffer.append(absValue);
      }
      else
        internalBuffer.append(absValue);
      buffer.append("px;");
      internalBuffer.append("px;");
    }
    // When h is absent internalHeight is set to "", overwriting any earlier value.
    if (null != cellContext)
      cellContext.internalHeight = internalBuffer.toString();
    return buffer.toString();
  }

  /**
   * Extract height dimension data from the given XmlReader and return the
   * equivalent CSS attributes.
   * 
   * @param reader XmlReader providing height information.
   * @param ignoreBorder Whether to ignore border thickness.
   * @param cellContext {@link CellContentElement.Context} containing cell's
   *            height information. If not null, String representing cell height
   *            offset by the border thicknesses is written to its
   *            internalHeight field.
   * @return CSS height information
   */
  public static String CssClipHeight(XmlReader reader, boolean ignoreBorder,
      CellContentElement.Context cellContext)
  {
    StringBuffer buffer = new StringBuffer("height:");
    StringBuffer internalBuffer = new StringBuffer("height:");
    int[] rect = new int[4];
    rect[0] = 0;
    rect[1] = 0;
    rect[2] = 0;
    rect[3] = 0;
    if (ignoreBorder)
      rect = ParseBorderAttributes(reader);
    // The clip height ch takes precedence over h; with neither, the result is "height:px;".
    String absValue = Strings.nullForEmpty(reader.getAttributeValue("ch"));
    if (null == absValue)
      absValue = Strings.nullForEmpty(reader.getAttributeValue("h"));
    if (null != absValue)
    {
      buffer.append(absValue);
      if (ignoreBorder && (0 < rect[0] + rect[2]))
      {
        int diff = (Integer.parseInt(absValue) - (rect[0] + rect[2]));
        if (0 < diff)
          internalBuffer.append(diff);
        else
          internalBuffer.append(absValue);
      }
      else
        internalBuffer.append(absValue);
    }
    internalBuffer.append("px;");
    buffer.append("px;");
    if (null != cellContext)
      cellContext.internalHeight = internalBuffer.toString();
    return buffer.toString();
  }

  /**
   * Extract width dimension data from the given XmlReader and return the
   * equivalent CSS attributes.
   * 
   * @param reader XmlReader providing width information.
   * @param ignoreBorder Whether to ignore border thickness.
   * @param cellContext {@link CellContentElement.Context} containing cell's
   *            width information. If not null, int representing cell width
   *            offset by the border thicknesses is written to its cellWidth
   *            field.
   * @return CSS width information
   */
  public static String CssWidth(XmlReader reader, boolean ignoreBorder,
      CellContentElement.Context cellContext)
  {
    StringBuffer buffer = new StringBuffer();
    String absValue;
    int[] rect = new int[4];
    rect[0] = 0;
    rect[1] = 0;
    rect[2] = 0;
    rect[3] = 0;
    absValue = Strings.nullForEmpty(reader.getAttributeValue("w"));
    if (null == Strings.nullForEmpty(absValue))
      return "";

    // Borders are always parsed here, even when ignoreBorder is false, so a malformed bt throws
    // outside the try block.
    rect = ParseBorderAttributes(reader);

    buffer.append("width:");
    try
    {
      if (ignoreBorder && (0 < rect[1] + rect[3]))
      {
        int diff = (Integer.parseInt(absValue) - (rect[1] + rect[3]));
        if (0 < diff)
          buffer.append(diff);
        else
          buffer.append(absValue);
        // cellWidth receives the raw difference even when it is zero or negative, while the style
        // falls back to the full width.
        if (null != cellContext)
          cellContext.cellWidth = diff;
      }
      else
      {
        buffer.append(absValue);
        if (null != cellContext)
          cellContext.cellWidth = Integer.parseInt(absValue);
      }
    }
    catch (Exception e)
    {
      buffer.append('0');
      if (null != cellContext)
        cellContext.cellWidth = 0;
    }
    buffer.append("px;");
    return buffer.toString();
  }

  /**
   * Extract clip width dimension data from the given XmlReader and return the
   * equivalent CSS attributes.
   * 
   * @param reader XmlReader providing clip width information.
   * @return CSS width information.
   */
  public static String CssClipWidth(XmlReader reader)
  {
    StringBuffer buffer = new StringBuffer("width:");
    String absValue = Strings.nullForEmpty(reader.getAttributeValue("cw"));
    if (null != absValue)
    {
      buffer.append(absValue);
    }
    else
    {
      absValue = Strings.nullForEmpty(reader.getAttributeValue("w"));
      if (null != absValue)
        buffer.append(absValue);
    }
    buffer.append("px;");
    return buffer.toString();
  }

  /**
   * Extract clip width dimension data from the given XmlReader and return the
   * equivalent CSS attributes.
   * 
   * @param reader XmlReader providing width information.
   * @param ignoreBorder Whether to ignore border thickness.
   * @param cellContext {@link CellContentElement.Context} containing cell's
   *            width information. If not null, int representing cell width
   *            offset by the border thicknesses is written to its cellWidth
   *            field.
   * @return CSS width information
   */
  public static String CssClipWidth(XmlReader reader, boolean ignoreBorder,
      CellContentElement.Context cellContext)
  {
    StringBuffer buffer = new StringBuffer("width:");
    StringBuffer internalBuffer = new StringBuffer("width:");
    int[] rect = new int[4];
    rect[0] = 0;
    rect[1] = 0;
    rect[2] = 0;
    rect[3] = 0;
    String absValue = Strings.nullForEmpty(reader.getAttributeValue("cw"));
    int clipwidth = 0;
    if (null == absValue)
    {
      absValue = Strings.nullForEmpty(reader.getAttributeValue("w"));
    }
    if (null != absValue)
    {
      buffer.append(absValue);
      try
      {
        if (ignoreBorder)
          rect = ParseBorderAttributes(reader);
        if (ignoreBorder && (0 < rect[1] + rect[3]))
        {
          clipwidth = (Integer.parseInt(absValue) - (rect[1] + rect[3]));
          if (0 < clipwidth)
            internalBuffer.append(clipwidth);
          else
            internalBuffer.append(absValue);
        }
        else
        {
          clipwidth = Integer.parseInt(absValue);
          internalBuffer.append(absValue);
        }
      }
      catch (Exception e)
      {
        buffer.append('0');
        if (null != cellContext)
          cellContext.cellWidth = 0;
      }
    }
    buffer.append("px;");
    internalBuffer.append("px;");
    if (null != cellContext)
    {
      // This assignment runs after the catch, so cellWidth ends as the value computed before any
      // failure rather than the 0 set there.
      cellContext.cellWidth = clipwidth;
      cellContext.internalWidth = internalBuffer.toString();
    }
    return buffer.toString();
  }

  /**
   * Extract padding information from the given XmlReader and return the
   * equivalent CSS attributes.
   * 
   * @param reader XmlReader providing position information.
   * @return padding information in CssPadding object.
   */
  public static CssPadding CssPadding(XmlReader reader)
  {
    CssPadding padding = new CssPadding();
    int[] insets = new int[4];
    insets[0] = 0;
    insets[1] = 0;
    insets[2] = 0;
    insets[3] = 0;
    {
      int i;
      String insetList = Strings.emptyForNull(reader.getAttributeValue("pad"));
      if (0 < insetList.length())
      {
        // Accepts one value for all four sides, two values alternated as 0,1,0,1, or four values
        // in order; three values leave all insets at 0.
        String[] array = insetList.split(",", 4);
        if (1 == array.length)
        {
          for (i = 0; i < 4; i++)
            insets[i] = Integer.parseInt(array[0]);
        }
        else
        {
          if (2 == array.length)
          {
            for (i = 0; i < 4; i++)
              insets[i] = Integer.parseInt(array[i % 2]);
          }
          else
          {
            if (4 == array.length)
            {
              for (i = 0; i < 4; i++)
                insets[i] = Integer.parseInt(array[i]);
            }
          }
        }
      }
    }
    int[] rect = ParseBorderAttributes(reader);
    padding.setValue(insets, rect);
    return padding;
  }

  /**
   * Writes the drill related scripts.
   */
  public static String WriteDrillScript(HtmlGeneratorArguments arguments)
  {
    if (null == arguments)
      return null;

    StringBuffer buffer = new StringBuffer();

    // VARIABLES
    buffer
        .append("var INDEX_DRILLTYPE=0;")
        .append(
            "var INDEX_HIERARCHYID=1;var INDEX_HIERARCHYNAME=2;var INDEX_DIMID=3;")
        .append(
            "var INDEX_DIMNAME=4;var INDEX_SCOPE=5;var INDEX_DIMDPNAME=6;")
        .append("var D='down';var U='up';var B='by';");
    // DRILL PATH CLASS
    buffer
        .append(
            "function DP(id){this.id=id;this.dd=new Array();this.du=new Array();")
        .append("this.db=new Array();this.AddDrillOp=AddDrillOp;")
        .append("}");
    // ADD DRILL STEP METHOD
    buffer
        .append(
            "function AddDrillOp(type,Hid,Hname,Dimid,Dimname,scopeFlag,DimDPName){")
        .append("if(type==D) drillarray=this.dd;")
        .append("else if(type==U) drillarray=this.du;")
        .append("else if(type==B) drillarray=this.db;")
        .append("else return;")
        .append("var Hlength=drillarray.length;")
        .append("drillarray[Hlength]=new Array(7);")
        .append(
            "drillarray[Hlength][INDEX_DRILLTYPE]=type;drillarray[Hlength][INDEX_HIERARCHYID]=Hid;")
        .append(
            "drillarray[Hlength][INDEX_HIERARCHYNAME]=Hname;drillarray[Hlength][INDEX_DIMID]=Dimid;")
        .append(
            "drillarray[Hlength][INDEX_DIMNAME]=Dimname;drillarray[Hlength][INDEX_SCOPE]=scopeFlag;")
        .append("drillarray[Hlength][INDEX_DIMDPNAME]=DimDPName")
        .append("}");
    // GENERATOR ARGUMENTS
    buffer.append(" var DrillSDKURL=\"").append(arguments.getDrillScript())
        .append("\";");
    buffer.append(" var DrillTargetFrame=\"").append(
        arguments.getDrillTargetFrame()).append("\";");
    buffer.append(" var DrillAmbiguousURL=\"").append(
        arguments.getDrillAmbiguousScript()).append("\";");
    buffer.append(" var StorageKey=\"").append(arguments.getDrillStorageKey())
        .append("\";");
    buffer.append(" var DrillActionHolder=\"").append(
        arguments.getDrillActionHolder()).append("\";");
    buffer.append(" var StorageHolder=\"").append(
        arguments.getDrillStorageHolder()).append("\";");
    buffer.append(" var BlockHolder=\"").append(arguments.getDrillBlockHolder())
        .append("\";");
    buffer.append(" var DrillFilterHolder=\"").append(
        arguments.getDrillFilterHolder()).append("\";");
    buffer.append(" var DrillDimFromHolder=\"").append(
        arguments.getDrillFromHolder()).append("\";");
    buffer.append(" var DrillDimToHolder=\"").append(
        arguments.getDrillToHolder()).append("\";");
    buffer.append(" var DrillHierToHolder=\"").append(
        arguments.getDrillHierHolder()).append("\";");
    buffer.append("var DrillPathInfoAr=new Array();");

    return buffer.toString();
  }

  /**
   * Parses the string in to a javascript string. Escapes single quotes.
   * 
   * @param string the string to escape
   * @return the parsed string
   */
  public static String ParseJsString(String string)
  {
    StringBuffer value = new StringBuffer();
    if (null != Strings.nullForEmpty(string))
    {
      int index = 0;
      int previousIndex = 0;
      // Each single quote becomes \' so the result can sit inside a single-quoted script string;
      // e.g. it's becomes it\'s. Null or empty input yields "".
      while (-1 != index)
      {
        index = string.indexOf('\'', previousIndex);
        if (-1 != index)
        {
          try
          {
            value
                .append(string.substring(previousIndex, index));
          }
          catch (Exception e)
          {
            // shall not happen
          }
          value.append("\\");
          value.append("'");
          previousIndex = index + 1;
        }
        else
          value.append(string.substring(previousIndex));
      }
    }
    return value.toString();
  }

  /**
   * Returns true if a right-to-left character appears in the text before any
   * left-to-right character.
   */
  public static boolean IsRtl(String text)
  {
      boolean result = false;
      int dirChkStrLen = text.length();
      // Only the first strongly directional character decides; neutral characters such as digits
      // and spaces are skipped. A null text throws.
      for (int iDirChk = 0; iDirChk < dirChkStrLen; iDirChk++)
      {
        byte cDirection = Character.getDirectionality(text.charAt(iDirChk));
        if (cDirection == Character.DIRECTIONALITY_LEFT_TO_RIGHT)
        {
          break;
        }
        else if (cDirection == Character.DIRECTIONALITY_RIGHT_TO_LEFT
            || cDirection == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC)
        {
          result = true;
          break;
        }
      }
      return result;
  }
  /**
   * Parses the border attribute to identify border thickness values.
   */
  private static int[] ParseBorderAttributes(XmlReader reader)
  {
    int[] rect = new int[4];
    rect[0] = 0;
    rect[1] = 0;
    rect[2] = 0;
    rect[3] = 0;
    {
      int i;
      String insetList = Strings.nullForEmpty(reader.getAttributeValue("bt"));
      if (null != insetList)
      {
        // Same 1/2/4 value rule as padding; any other count leaves zero borders. Non-numeric
        // entries throw NumberFormatException.
        String[] array = insetList.split(",", 4);
        if (1 == array.length)
        {
          for (i = 0; i < 4; i++)
            rect[i] = Integer.parseInt(array[0]);
        }
        else if (2 == array.length)
        {
          for (i = 0; i < 4; i++)
            rect[i] = Integer.parseInt(array[i % 2]);
        }
        else if (4 == array.length)
        {
          for (i = 0; i < 4; i++)
            rect[i] = Integer.parseInt(array[i]);
        }
      }
    }
    return rect;
  }
}
