/*
 * Holds the settings of one chart axis and writes them as XML for the owning TPPGraph. The
 * settings cover scale bounds, direction, logarithmic and automatic scaling, how the axis values
 * look, the axis title, the grid and the markers. One object serves as GraphAxisProperties,
 * GraphAxisValues and GraphGrid at once, since getValues and getGrid return this. The values and
 * label looks are children of per-axis defaults from the TPPFactory provider, chosen by m_iAxis,
 * so the axis must be 0, 1 or 2 before any default is fetched. Number formats live on the graph's
 * cells for this axis, while writeXML receives its cells from the caller.
 */
package com.torvevia.wp.tpi;

import com.torvevia.rebean.wi.Alignment;
import com.torvevia.rebean.wi.Attributes;
import com.torvevia.rebean.wi.Decoration;
import com.torvevia.rebean.wi.Font;
import com.torvevia.rebean.wi.FontOrientation;
import com.torvevia.rebean.wi.FormatNumber;
import com.torvevia.rebean.wi.GraphAxisProperties;
import com.torvevia.rebean.wi.GraphAxisValues;
import com.torvevia.rebean.wi.GraphGrid;
import com.torvevia.rebean.wi.GraphTitle;
import com.torvevia.wp.cpi.CPIBorder;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMConstantFormula;
import com.torvevia.wp.om.OMDataTemplate;
import com.torvevia.wp.om.OMDocument;
import com.torvevia.wp.om.OMFormatNumber;
import com.torvevia.wp.om.OMFormulaExpression;
import com.torvevia.wp.om.OMGraphTitle;
import com.torvevia.wp.om.OMGraphTitleContainer;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.om.OMNameOfExpression;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.om.OMSession;
import com.torvevia.wp.om.OMToolkit;
import com.torvevia.wp.xml.XMLConverter;
import com.torvevia.wp.xml.XMLWriter;

import java.awt.Color;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

public class TPPGraphAxisProperties
implements GraphAxisProperties, OMGraphTitleContainer, GraphAxisValues, GraphGrid, Serializable, DBGTraceable
{
  /**
   * Class objects filled in by class$ on first use and null until then; DBG_CLASS_ID and toString
   * read them through this lazy check.
   */
  static Class class$com$businessobjects$wp$tpi$TPPGraphAxisProperties;
  static Class class$com$businessobjects$rebean$wi$GraphAxisProperties;
  static Class class$com$businessobjects$rebean$wi$GraphAxisValues;
  static Class class$com$businessobjects$rebean$wi$GraphGrid;

  /**
   * Obtained once per class from DBGClassIDGenerator and returned by getDebugClassID, so the
   * tracer can identify this class in the DBGMain calls at level 8.
   */
  private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(class$com$businessobjects$wp$tpi$TPPGraphAxisProperties == null ? (class$com$businessobjects$wp$tpi$TPPGraphAxisProperties = class$("com.torvevia.wp.tpi.TPPGraphAxisProperties")) : class$com$businessobjects$wp$tpi$TPPGraphAxisProperties);
  /**
   * Document, session, i18n and cell vectors are all reached through this graph. The one-argument
   * copy constructor keeps the source's graph, and doCopy(graph) can bind the copy to another one.
   */
  public final TPPGraph _graph;
  /**
   * When true, writeXML wraps the output in GDATA with data-label attributes instead of
   * GAXISLABEL, and isNumeric reports true.
   */
  public boolean _bIsData;
  public boolean _bLogarithmic;
  public boolean _bAscending;
  /**
   * Tells whether _minValue and _maxValue are fixed bounds; when false, writeXML writes "auto" and
   * the Ex holders report auto, although the stored value is kept.
   */
  public boolean _bMinValue;
  public boolean _bMaxValue;
  /**
   * Overrides both bounds in writeXML: MAX becomes "auto" and MIN "automin", whatever the min and
   * max flags say.
   */
  public boolean _bAutoScale;
  public double _minValue;
  public double _maxValue;
  public boolean _bShowMin;
  public boolean _bShowMax;
  public CPIGraphics _lineLook;
  public CPIGraphics _valuesLook;
  /**
   * Kept apart from _valuesLook's own orientation and pushed into the look only by writeXML, and
   * only when the values frequency is not 0.
   */
  public int _valuesOrientation;
  /**
   * A value of -1 means automatic and 0 means values hidden; setFrequency turns any negative input
   * into -1, and other values are stored as given.
   */
  public int _valuesFrequency;
  public CPIGraphics _labelLook;
  public boolean _bShowLabel;
  /**
   * Title text of the axis; how it combines with _bShowLabel in writeXML is traced at the GTITLE
   * test there.
   */
  public String _labelField;
  public boolean _bShowGrid;
  public Color _colorGrid;
  /**
   * A value of -1 is what isShowMarkers reports as shown, and 0 as hidden; writeXML emits GMARKER
   * only for values >= 0, so -1 writes no marker element.
   */
  public int _markerFrequency = -1;

  /**
   * One of Y_AXIS (0), X_AXIS (1) or Z_AXIS (2); it selects the provider defaults and the graph's
   * cell vector, and any other value makes the getDefault methods throw.
   */
  public int m_iAxis;

  public static final int X_AXIS = 1;
  public static final int Y_AXIS = 0;
  public static final int Z_AXIS = 2;

  public int getDebugClassID()
  {
    return DBG_CLASS_ID;
  }

  public OMDocument getDocument() {
    return this._graph.getDocument();
  }

  public OMI18n getI18n() {
    return this._graph.getI18n();
  }

  public OMSession getSession() {
    return this._graph.getSession();
  }

  /**
   * The copy stays bound to the same graph as this one.
   */
  public TPPGraphAxisProperties doCopy() {
    return new TPPGraphAxisProperties(this);
  }

  /**
   * A null graph makes the copy keep this object's graph.
   */
  public TPPGraphAxisProperties doCopy(TPPGraph graph)
  {
    return new TPPGraphAxisProperties(graph,this);
  }

  /**
   * The axis is stored before the default looks are fetched, because getDefaultValues,
   * getDefaultLabels and getDefaultGrids switch on m_iAxis; an axis outside 0..2 throws
   * RuntimeException from this constructor.
   */
  public TPPGraphAxisProperties(int axis, TPPGraph graph)
  {
    if (DBGMain.isEnabled(8,this))
     DBGMain.log(8, this, "(GraphAxisProperties, GraphAxisValues, GraphGrid) TPPGraphAxisProperties() axis=" + axis + " graph=" + graph, null);
    this.m_iAxis = axis;
    this._graph = graph;

    this._bIsData = false;
    this._bLogarithmic = false;
    this._bAscending = true;
    this._bAutoScale = false;
    this._bMinValue = false;
    this._bMaxValue = false;

    this._minValue = 0;
    this._maxValue = 0;

    this._bShowMin = true;
    this._bShowMax = true;

    // The line look is a standalone default graphics object, not a child of an axis default.
    this._lineLook = CPIGraphics.createDefaultGraphics();

    // The values look is a new child of the provider's values default for this axis, and its
    // orientation becomes the starting _valuesOrientation.
    this._valuesLook = getDefaultValues().createChild();
    this._valuesOrientation = _valuesLook.getOrientation();
    this._valuesFrequency = -1;

    this._labelLook = getDefaultLabels().createChild();
    this._bShowLabel = true;
    this._labelField = null;

    // This child is used only to read defaults and is not kept: the grid is visible unless its
    // border style is 1, and the grid color is taken from its border color.
    CPIGraphics gridGraphics = getDefaultGrids().createChild();
    this._bShowGrid = (gridGraphics.getBorderEx().getStyle() != 1);

    this._colorGrid = gridGraphics.getBorderColor();
    // Marker frequency starts at -1, which isShowMarkers reports as shown.
    this._markerFrequency = -1;
  }

  public TPPGraphAxisProperties(TPPGraphAxisProperties properties)
  {
    // Delegates with a null graph so that the copy keeps the source's graph; the log can only
    // follow, because the delegating call must come first.
    this(null, properties);
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisProperties, GraphAxisValues, GraphGrid) TPPGraphAxisProperties() gap=" + properties, null);
  }

  /**
   * Copies every setting: primitives, the label string and the Color are taken as they are, and
   * the three looks are duplicated with doCopy. A null source throws NullPointerException when its
   * graph is read.
   */
  public TPPGraphAxisProperties(TPPGraph graph, TPPGraphAxisProperties properties)
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisProperties, GraphAxisValues, GraphGrid) TPPGraphAxisProperties() graph=" + graph + " gap=" + properties, null);
    this._graph = (graph != null ? graph : properties._graph);

    // The axis must be copied before getDefaultValues and getDefaultLabels run below, since both
    // switch on it.
    this.m_iAxis = properties.m_iAxis;

    this._bIsData = properties._bIsData;
    this._bLogarithmic = properties._bLogarithmic;
    this._bAscending = properties._bAscending;
    this._bAutoScale = properties._bAutoScale;
    this._bMinValue = properties._bMinValue;
    this._bMaxValue = properties._bMaxValue;
    this._minValue = properties._minValue;
    this._maxValue = properties._maxValue;
    this._bShowMin = properties._bShowMin;
    this._bShowMax = properties._bShowMax;

    // A null line look stays null in the copy, while a null values or label look is replaced by a
    // new child of the axis default.
    this._lineLook = (properties._lineLook != null ? properties._lineLook.doCopy() : null);
    if (properties._valuesLook != null) {
      this._valuesLook = properties._valuesLook.doCopy();
      // The duplicated look is re-parented to this axis' default values look.
      this._valuesLook.setFather(getDefaultValues());
    } else {
      this._valuesLook = getDefaultValues().createChild();
    }
    // The orientation is the source's own, whether or not it has a values look.
    this._valuesOrientation = properties._valuesOrientation;
    this._valuesFrequency = properties._valuesFrequency;

    if (properties._labelLook != null) {
      this._labelLook = properties._labelLook.doCopy();
      this._labelLook.setFather(getDefaultLabels());
    } else {
      this._labelLook = getDefaultLabels().createChild();
    }
    this._bShowLabel = properties._bShowLabel;
    this._labelField = properties._labelField;

    this._bShowGrid = properties._bShowGrid;
    // The Color is shared, not duplicated; java.awt.Color instances are immutable.
    this._colorGrid = properties._colorGrid;
    this._markerFrequency = properties._markerFrequency;
  }

  /**
   * Maps axis 0 to the provider's Y default, 1 to X and 2 to Z through the factory singleton; any
   * other axis throws RuntimeException naming it. getDefaultLabels and getDefaultGrids below
   * follow the same mapping.
   */
  protected CPIGraphics getDefaultValues()
  {
    switch (this.m_iAxis)
    {
    case 0:
      return TPPFactory.getTPPFactory().getTPPProvider().getDefaultYValues();
    case 1:
      return TPPFactory.getTPPFactory().getTPPProvider().getDefaultXValues();
    case 2:
      return TPPFactory.getTPPFactory().getTPPProvider().getDefaultZValues();
    }
    throw new RuntimeException("Illegal axis: " + this.m_iAxis);
  }

  protected CPIGraphics getDefaultLabels()
  {
    switch (this.m_iAxis)
    {
    case 0:
      return TPPFactory.getTPPFactory().getTPPProvider().getDefaultYLabels();
    case 1:
      return TPPFactory.getTPPFactory().getTPPProvider().getDefaultXLabels();
    case 2:
      return TPPFactory.getTPPFactory().getTPPProvider().getDefaultZLabels();
    }
    throw new RuntimeException("Illegal axis: " + this.m_iAxis);
  }

  protected CPIGraphics getDefaultGrids()
  {
    switch (this.m_iAxis)
    {
    case 0:
      return TPPFactory.getTPPFactory().getTPPProvider().getDefaultYGrid();
    case 1:
      return TPPFactory.getTPPFactory().getTPPProvider().getDefaultXGrid();
    case 2:
      return TPPFactory.getTPPFactory().getTPPProvider().getDefaultZGrid();
    }
    throw new RuntimeException("Illegal axis: " + this.m_iAxis);
  }

  /**
   * Stores the given look itself, not a copy, and attaches the axis default as its father only
   * when it has none. A null argument installs a new default child instead.
   */
  public void setValuesLook(CPIGraphics graphics)
  {
    if (graphics != null) {
      this._valuesLook = graphics;
      if (this._valuesLook.getFather() == null)
        this._valuesLook.setFatherEx(getDefaultValues());
    }
    else {
      this._valuesLook = getDefaultValues().createChild();
    }
    // The orientation is read back from the new look, so any value set earlier through
    // setOrientation or setIntOrientation is replaced.
    this._valuesOrientation = this._valuesLook.getOrientation();
  }

  /**
   * Same rules as setValuesLook, except that the orientation is not touched.
   */
  public void setLabelLook(CPIGraphics graphics)
  {
    if (graphics != null) {
      this._labelLook = graphics;
      if (this._labelLook.getFather() == null)
        this._labelLook.setFatherEx(getDefaultLabels());
    }
    else {
      this._labelLook = getDefaultLabels().createChild();
    }
  }

  /**
   * Writes one outer element, GDATA for a data axis or GAXISLABEL otherwise, holding GTITLE, GBODY
   * and GAXIS in that order; GAXIS in turn holds an optional GTITLE, then GSCALE, an optional GRID
   * and an optional GMARKER. The two final endElement calls close GAXIS and the outer element.
   * Every element of cells must be a TPPGraphCell, or the cast throws ClassCastException.
   */
  public void writeXML(XMLWriter writer, Vector cells) throws IOException
  {
    int i;
    if (this._bIsData) {
      writer.startElement("GDATA");
      writer.startElement("GDATALABEL");
      // The data label uses the graph's data look and the graph's flags, not this axis' looks.
      TPPGraph.writeXMLSID(this._graph._dataLook, writer);
      // For a pie chart, SHOWFEELER is yes when either data values or data labels are shown. For
      // example, showData false with showDataLabels true gives SHOWFEELER yes, SHOWLABEL yes and
      // SHOWVALUE no.
      if (this._graph.getChartType().isPie())
      {
        writer.addAttribute("SHOWFEELER", XMLConverter.toYesNo((this._graph._bShowData) || (this._graph._bShowDataLabels)));
        writer.addAttribute("SHOWLABEL", XMLConverter.toYesNo(this._graph._bShowDataLabels));
      }
      writer.addAttribute("SHOWVALUE", XMLConverter.toYesNo(this._graph._bShowData));
      writer.addAttribute("VALUEPERCENT", XMLConverter.toYesNo(this._graph._bShowPercentage));
      writer.endElement();
    } else {
      writer.startElement("GAXISLABEL");
    }
    writer.startElement("GTITLE");
    TPPGraph.writeXMLSID(this._labelLook, writer);
    // One title cell is written per body cell, in the same order.
    for (i = 0; i < cells.size(); i++) {
      TPPGraphCell cell = (TPPGraphCell)cells.elementAt(i);
      OMReportExpression axisExpr = cell.getAxisExpr();

      // Each title cell is a copy, so erasing it or changing its expression and format leaves the
      // original untouched for GBODY below.
      TPPGraphCell titleCell = (TPPGraphCell)cell.doCopy();

      // Title cells show the object name instead of its values; formulas get no title
      if (OMFormulaExpression.isFormula(axisExpr))
        titleCell.erase();
      else if (axisExpr != null) {
        titleCell.setExprEx(new OMNameOfExpression(axisExpr));
      }
      titleCell.setFormatNumberEx(null);
      titleCell.writeXML(writer);
    }
    writer.endElement();

    writer.startElement("GBODY");
    // The frequency is written raw: -1 for automatic, 0 for hidden, otherwise the stored value.
    writer.addAttribute("FREQUENCY", this._valuesFrequency);
    // Writing has a side effect here: _valuesOrientation is set into _valuesLook. With frequency 0
    // the look keeps its own orientation.
    if (this._valuesFrequency != 0)
      this._valuesLook.setOrientation(this._valuesOrientation);
    TPPGraph.writeXMLSID(this._valuesLook, writer);
    for (i = 0; i < cells.size(); i++) {
      ((TPPGraphCell)cells.elementAt(i)).writeXML(writer);
    }
    writer.endElement();

    writer.startElement("GAXIS");
    writer.addAttribute("DIRECTION", this._bAscending ? "ascending" : "descending");
    // END records which ends are shown: both flags give "both", only min gives "minonly", only max
    // gives "maxonly", and neither gives "none".
    String end;
    if (this._bShowMin)
    {
      if (this._bShowMax) {
        end = "both";
      }
      else {
        end = "minonly";
      }
    }
    else if (this._bShowMax) {
      end = "maxonly";
    }
    else {
      end = "none";
    }
    writer.addAttribute("END", end);
    TPPGraph.writeXMLSID(this._lineLook, writer);

    // The inner GTITLE is skipped only when the title is shown but has no text. For example,
    // _bShowLabel true with _labelField "" writes nothing, "Revenue" writes a title named Revenue,
    // and _bShowLabel false writes a title with an empty name.
    if ((this._bShowLabel) && ((this._labelField == null) || (this._labelField.length() <= 0)))
    {
    }
    else
    {
      writer.startElement("GTITLE");
      TPPGraph.writeXMLSID(this._labelLook, writer);
      String title = this._bShowLabel ? this._labelField : "";
      // The title cell is built on a new data template with the label look, and only its name
      // carries the text.
      TPPGraphCell labelCell = new TPPGraphCell(new OMDataTemplate(getI18n()), this._labelLook, null);

      labelCell.setName(title);
      labelCell.writeXML(writer);
      writer.endElement();
    }

    writer.startElement("GSCALE");
    writer.addAttribute("TYPE", this._bLogarithmic ? "log" : "decimal");
    // With autoscale off and a fixed max of 250, MAX is written as "250.0" by Double.toString;
    // autoscale or no fixed max gives "auto".
    writer.addAttribute("MAX", !this._bAutoScale ? this._bMaxValue ? Double.toString(this._maxValue) : "auto" : "auto");

    // MIN follows the same rules except that autoscale writes "automin"; a fixed min of 0.5 gives
    // "0.5".
    writer.addAttribute("MIN", this._bAutoScale ? "automin" : this._bMinValue ? Double.toString(this._minValue) : "auto");

    writer.endElement();

    if (this._bShowGrid)
    {
      // A null grid color falls back to the border color of a new child of the axis grid default.
      Color color = this._colorGrid != null ? this._colorGrid : getDefaultGrids().createChild().getBorderColor();

      writer.startElement("GRID");
      // The written grid look is a fresh factory graphics object carrying only a border built from
      // the color; no other grid look property is written.
      CPIGraphics gridGraphics = TPPFactory.getTPPFactory().createGraphics();
      gridGraphics.setBorder(new CPIBorder(color, 2));
      TPPGraph.writeXMLSID(gridGraphics, writer);
      writer.endElement();
    }
    if (this._markerFrequency >= 0)
    {
      writer.startElement("GMARKER");
      writer.addAttribute("FREQUENCY", this._markerFrequency);
      writer.endElement();
    }
    writer.endElement();

    writer.endElement();
  }

  /**
   * Returns the first cell of this axis, or null when the axis has no cells.
   */
  public TPPCell getCellForFormatNumber() {
    Vector cellVector = this._graph.getCellVector(this.m_iAxis);
    if (cellVector.size() > 0) {
      return (TPPCell)cellVector.elementAt(0);
    }
    return null;
  }

  /**
   * The same format object is set on every cell of this axis; with no cells nothing happens.
   */
  public void setFormatNumber(OMFormatNumber formatNumber)
  {
    Vector cellVector = this._graph.getCellVector(this.m_iAxis);
    for (int i = 0; i < cellVector.size(); i++) {
      TPPGraphCell cell = (TPPGraphCell)cellVector.elementAt(i);
      cell.setFormatNumberEx(formatNumber);
    }
  }

  // Returns the format shared by all cells of the axis, or null if they differ
  public OMFormatNumber getFormatNumber()
  {
    // A null format on the first cells is skipped, because the next non-null one becomes the
    // reference. Formats A, A, B return null at the third cell, and no cells at all also return
    // null.
    OMFormatNumber formatNumber = null;

    Vector cellVector = this._graph.getCellVector(this.m_iAxis);
    for (int i = 0; i < cellVector.size(); i++) {
      TPPGraphCell cell = (TPPGraphCell)cellVector.elementAt(i);
      if (formatNumber == null)
        formatNumber = cell.getFormatNumberEx();
      else if (!formatNumber.equals(cell.getFormatNumberEx()))
        return null;
    }
    return formatNumber;
  }

  /**
   * Reports the data-axis flag, not the type of the cell values.
   */
  public boolean isNumeric()
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisProperties) TPPGraphAxisProperties.isNumeric", null);
    return this._bIsData;
  }

  public boolean isLogarithmic()
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisProperties) TPPGraphAxisProperties.isLogarithmic", null);
    return this._bLogarithmic;
  }

  /**
   * Turning the logarithmic scale off does not restore flags it cleared. For example, a fixed min
   * of 0.5 with log switched on keeps the value 0.5, but the flag drops and writeXML writes MIN
   * "auto".
   */
  public void setLogarithmic(boolean b)
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisProperties) TPPGraphAxisProperties.setLogarithmic b=" + b, null);
    this._bLogarithmic = b;
    // A logarithmic scale cannot keep fixed bounds below 1
    if ((this._bLogarithmic) && (this._bMinValue) && (this._minValue < 1.0D))
      this._bMinValue = false;
    if ((this._bLogarithmic) && (this._bMaxValue) && (this._maxValue < 1.0D))
      this._bMaxValue = false;
  }

  public boolean isAutoScale()
  {
    return this._bAutoScale;
  }

  /**
   * The min and max flags are left as they are, so they apply again once autoscale is turned off.
   */
  public void setAutoScale(boolean b)
  {
    this._bAutoScale = b;
  }

  public boolean hasMinValue()
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisProperties) TPPGraphAxisProperties.hasMinValue", null);
    return this._bMinValue;
  }

  /**
   * Setter overload that shares its name with the getter above.
   */
  public void hasMinValue(boolean b)
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisProperties) TPPGraphAxisProperties.hasMinValue b=" + b, null);
    this._bMinValue = b;
  }

  /**
   * Rounds through float with Math.round: 2.5 gives 3 and -2.5 gives -2, and doubles beyond float
   * precision lose digits first.
   */
  public int getMinValue()
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisProperties) TPPGraphAxisProperties.getMinValue", null);
    return Math.round((float)this._minValue);
  }

  public double getMinValueGraph()
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisProperties) TPPGraphAxisProperties.getMinValueGraph", null);
    return this._minValue;
  }

  /**
   * Stores only the value and leaves _bMinValue as it was, whereas the float overload and
   * setMinValueGraph also mark the bound as fixed.
   */
  public void setMinValue(int value)
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisProperties) TPPGraphAxisProperties.setMinValue value=" + value, null);
    this._minValue = value;
  }

  public void setMinValue(float value)
  {
    this._bMinValue = true;
    this._minValue = value;
  }

  public void setMinValueGraph(double value)
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisProperties) TPPGraphAxisProperties.setMinValueGraph value=" + value, null);
    this._bMinValue = true;
    this._minValue = value;
  }

  public boolean hasMaxValue()
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisProperties) TPPGraphAxisProperties.hasMaxValue", null);
    return this._bMaxValue;
  }

  public void hasMaxValue(boolean b)
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisProperties) TPPGraphAxisProperties.hasMaxValue b=" + b, null);
    this._bMaxValue = b;
  }

  /**
   * Rounded through float in the same way as getMinValue.
   */
  public int getMaxValue()
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisProperties) TPPGraphAxisProperties.getMaxValue", null);
    return Math.round((float)this._maxValue);
  }

  public double getMaxValueGraph()
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisProperties) TPPGraphAxisProperties.getMaxValueGraph", null);
    return this._maxValue;
  }

  /**
   * The int passes through float, so values above 2^24 lose precision (16777217 is stored as
   * 16777216.0); the max flag is not touched.
   */
  public void setMaxValue(int value)
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisProperties) TPPGraphAxisProperties.setMaxValue value=" + value, null);
    this._maxValue = (float)value;
  }

  /**
   * The sentinel still stores the value and leaves the flag at its previous state rather than
   * clearing it.
   */
  public void setMaxValue(float value)
  {
    // Integer.MIN_VALUE as a float stands for "no maximum"
    if (value != -2147483648.0F)
      this._bMaxValue = true;
    this._maxValue = value;
  }

  public void setMaxValueGraph(double value)
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisProperties) TPPGraphAxisProperties.setMaxValueGraph value=" + value, null);
    this._bMaxValue = true;
    this._maxValue = value;
  }

  /**
   * Each call returns a new OMGraphTitle wrapping this object as its title container.
   */
  public GraphTitle getLabel()
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisProperties) TPPGraphAxisProperties.getLabel", null);
    return new OMGraphTitle(this);
  }

  public GraphAxisValues getValues()
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisProperties) TPPGraphAxisProperties.getValues", null);
    return this;
  }

  public GraphGrid getGrid()
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisProperties) TPPGraphAxisProperties.getGrid", null);
    return this;
  }

  public int getMarkerFrequency()
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisProperties) TPPGraphAxisProperties.getMarkerFrequency", null);
    return this._markerFrequency;
  }

  public void setMarkerFrequency(int freq)
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisProperties) TPPGraphAxisProperties.setMarkerFrequency freq=" + freq, null);
    this._markerFrequency = freq;
  }

  /**
   * The index is a position in this axis' cell vector; an index out of range throws
   * ArrayIndexOutOfBoundsException from Vector.elementAt.
   */
  public FormatNumber getFormatNumber(int index)
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisProperties) TPPGraphAxisProperties.getFormatNumber index=" + index, null);
    TPPCell cell = (TPPCell)this._graph.getCellVector(this.m_iAxis).elementAt(index);
    return cell.getFormatNumberEx();
  }

  /**
   * Unlike the all-cells setter, this goes through setNewFormatNumber, and the argument must be an
   * OMFormatNumber or the cast throws.
   */
  public void setFormatNumber(int index, FormatNumber formatNumber)
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisProperties) TPPGraphAxisProperties.setFormatNumber index=" + index + " formatNumber=" + formatNumber, null);
    TPPCell cell = (TPPCell)this._graph.getCellVector(this.m_iAxis).elementAt(index);
    cell.setNewFormatNumber((OMFormatNumber)formatNumber);
  }

  /**
   * Reads the graph's axis objects rather than the cell vector; a constant formula does not count
   * as custom even though isFormula accepts it.
   */
  public boolean isCustomFormula(int index) {
    OMReportExpression expression = (OMReportExpression)this._graph.getAxisObjects(this.m_iAxis).elementAt(index);

    return (OMFormulaExpression.isFormula(expression)) && (!(expression instanceof OMConstantFormula));
  }

  public FontOrientation getOrientation()
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisValues) TPPGraphAxisProperties.getOrientation", null);
    // Converts the stored internal orientation, which may differ from _valuesLook's own
    // orientation until writeXML pushes it there.
    return OMToolkit.internalToFontOrientation(this._valuesOrientation);
  }

  public void setOrientation(FontOrientation orientation)
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisValues) TPPGraphAxisProperties.setOrientation o=" + orientation, null);
    this._valuesOrientation = OMToolkit.fontOrientationToInternal(orientation);
  }

  public int getFrequency()
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisValues) TPPGraphAxisProperties.getFrequency", null);
    return this._valuesFrequency;
  }

  /**
   * Example: -5 is stored as -1 (automatic), 0 hides the values and 3 is kept as 3.
   */
  public void setFrequency(int freq)
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphAxisValues) TPPGraphAxisProperties.setFrequency freq=" + freq, null);
    if (freq < 0)
      freq = -1;
    this._valuesFrequency = freq;
  }

  /**
   * Both constructors set the values look, so this fallback only applies if the field was set to
   * null; it creates a plain default graphics object, not a child of the axis default. The other
   * Decoration accessors below follow the same rule.
   */
  public Font getFont()
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(Decoration) TPPGraphAxisProperties.getFont", null);
    if (this._valuesLook == null)
      this._valuesLook = CPIGraphics.createDefaultGraphics();
    return this._valuesLook.getFont();
  }

  public void setFont(Font font)
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(Decoration) TPPGraphAxisProperties.setFont font=" + font, null);
    if (this._valuesLook == null)
      this._valuesLook = CPIGraphics.createDefaultGraphics();
    this._valuesLook.setFont(font);
  }

  public Alignment getAlignment()
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(Decoration) TPPGraphAxisProperties.getAlignment", null);
    if (this._valuesLook == null)
      this._valuesLook = CPIGraphics.createDefaultGraphics();
    return this._valuesLook.getAlignment();
  }

  public void setAlignment(Alignment alignment)
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(Decoration) TPPGraphAxisProperties.setAlignment alignment=" + alignment, null);
    if (this._valuesLook == null)
      this._valuesLook = CPIGraphics.createDefaultGraphics();
    this._valuesLook.setAlignment(alignment);
  }

  /**
   * Background alignment is not stored on an axis; the setter ignores its argument and the getter
   * returns null.
   */
  public void setBackgroundAlignment(Alignment alignment)
  {
  }

  public Alignment getBackgroundAlignment() {
    return null;
  }

  public Attributes getAttributes()
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(Decoration) TPPGraphAxisProperties.getAttributes", null);
    if (this._valuesLook == null)
      this._valuesLook = CPIGraphics.createDefaultGraphics();
    return this._valuesLook.getAttributes();
  }

  public void setAttributes(Attributes attributes)
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(Decoration) TPPGraphAxisProperties.setAttributes attr=" + attributes, null);
    if (this._valuesLook == null)
      this._valuesLook = CPIGraphics.createDefaultGraphics();
    this._valuesLook.setAttributes(attributes);
  }

  /**
   * Grid visibility, part of the GraphGrid view, not the visibility of the axis.
   */
  public boolean isVisible()
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphGrid) TPPGraphAxisProperties.isVisible", null);
    return this._bShowGrid;
  }

  public void setVisible(boolean b)
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphGrid) TPPGraphAxisProperties.setVisible b=" + b, null);
    this._bShowGrid = b;
  }

  public Color getColor()
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphGrid) TPPGraphAxisProperties.getColor", null);
    // May be null after setColor(null), in which case writeXML uses the default grid color.
    return this._colorGrid;
  }

  public void setColor(Color color)
  {
    if (DBGMain.isEnabled(8,this))
      DBGMain.log(8, this, "(GraphGrid) TPPGraphAxisProperties.setColor newColor=" + color, null);
    this._colorGrid = color;
  }

  public boolean isTitleVisible()
  {
    return this._bShowLabel;
  }

  /**
   * Hiding the title also drops its text, so showing it again leaves _labelField null and writeXML
   * then writes no title until setTitleField supplies one.
   */
  public void setTitleVisible(boolean b)
  {
    this._bShowLabel = b;
    if (!b)
      this._labelField = null;
  }

  /**
   * Returns the live label look, so changes made through it affect this axis directly.
   */
  public Decoration getTitleDecoration()
  {
    return this._labelLook;
  }

  /**
   * Reports null while the title is hidden, even if text had been set.
   */
  public String getTitleField()
  {
    if (this._bShowLabel) {
      return this._labelField;
    }
    return null;
  }

  /**
   * Null hides the title, and any other string, even an empty one, shows it; a shown empty title
   * writes no GTITLE in writeXML.
   */
  public void setTitleField(String field)
  {
    if (field == null) {
      this._labelField = null;
      this._bShowLabel = false;
    } else {
      this._labelField = field;
      this._bShowLabel = true;
    }
  }

  /**
   * Compares all settings but not _graph or m_iAxis, so equal settings on different axes compare
   * equal. Doubles are compared with ==, so a NaN bound never matches, and looks, label and color
   * go through CPIUtils.equals.
   */
  public boolean equals(Object o)
  {
    if (o == this) {
      return true;
    }
    if (!(o instanceof TPPGraphAxisProperties)) {
      return false;
    }
    TPPGraphAxisProperties other = (TPPGraphAxisProperties)o;
    return (this._bAscending == other._bAscending) && (this._bIsData == other._bIsData) && (this._bLogarithmic == other._bLogarithmic) && (this._bAutoScale == other._bAutoScale) && (this._bMaxValue == other._bMaxValue) && (this._bMinValue == other._bMinValue) && (this._bShowGrid == other._bShowGrid) && (this._bShowLabel == other._bShowLabel) && (this._bShowMax == other._bShowMax) && (this._bShowMin == other._bShowMin) && (CPIUtils.equals(this._colorGrid, other._colorGrid)) && (CPIUtils.equals(this._labelField, other._labelField)) && (CPIUtils.equals(this._labelLook, other._labelLook)) && (CPIUtils.equals(this._lineLook, other._lineLook)) && (this._markerFrequency == other._markerFrequency) && (this._maxValue == other._maxValue) && (this._minValue == other._minValue) && (this._valuesFrequency == other._valuesFrequency) && (CPIUtils.equals(this._valuesLook, other._valuesLook)) && (this._valuesOrientation == other._valuesOrientation);
  }

  /**
   * Joins the standard descriptions of the three interface views with " / ".
   */
  public String toString()
  {
    return CPIUtils.stdToString(this, class$com$businessobjects$rebean$wi$GraphAxisProperties == null ? (class$com$businessobjects$rebean$wi$GraphAxisProperties = class$("com.torvevia.rebean.wi.GraphAxisProperties")) : class$com$businessobjects$rebean$wi$GraphAxisProperties) + " / " + CPIUtils.stdToString(this, class$com$businessobjects$rebean$wi$GraphAxisValues == null ? (class$com$businessobjects$rebean$wi$GraphAxisValues = class$("com.torvevia.rebean.wi.GraphAxisValues")) : class$com$businessobjects$rebean$wi$GraphAxisValues) + " / " + CPIUtils.stdToString(this, class$com$businessobjects$rebean$wi$GraphGrid == null ? (class$com$businessobjects$rebean$wi$GraphGrid = class$("com.torvevia.rebean.wi.GraphGrid")) : class$com$businessobjects$rebean$wi$GraphGrid);
  }

  /**
   * Any other marker frequency is replaced by -1 or 0. isShowMarkers is true only for -1, so a
   * frequency of 3 reads as not shown even though writeXML still writes GMARKER with frequency 3.
   */
  public void setShowMarkers(boolean b)
  {
    if (b)
      this._markerFrequency = -1;
    else
      this._markerFrequency = 0;
  }

  public boolean isShowMarkers()
  {
    return this._markerFrequency == -1;
  }

  /**
   * Showing the values resets them to automatic frequency; getShowAxisValues is true for any
   * nonzero frequency, including fixed steps.
   */
  public void setShowAxisValues(boolean b)
  {
    if (b)
      this._valuesFrequency = -1;
    else
      this._valuesFrequency = 0;
  }

  public boolean getShowAxisValues()
  {
    return this._valuesFrequency != 0;
  }

  /**
   * Returns the live look, not a copy.
   */
  public CPIGraphics getValuesLook() {
    return this._valuesLook;
  }

  public boolean isAutomaticFrequency()
  {
    return this._valuesFrequency == -1;
  }

  /**
   * Turning automatic off always sets a step of 1, dropping any earlier step.
   */
  public void setAutomaticFrequency(boolean b)
  {
    if (b)
      this._valuesFrequency = -1;
    else
      this._valuesFrequency = 1;
  }

  public int getIntOrientation()
  {
    return this._valuesOrientation;
  }

  /**
   * Stores the raw internal value with no conversion, unlike setOrientation.
   */
  public void setIntOrientation(int orientation)
  {
    this._valuesOrientation = orientation; }

  /**
   * getInstance returns this object, and setInstance ignores its argument.
   */
  public TPPGraphAxisProperties getInstance() { return this; }

  public void setInstance(TPPGraphAxisProperties properties)
  {
  }

  /**
   * The holder's auto flag is the inverse of the fixed flag, so a fixed min of 10 gives value 10.0
   * with auto false; the value is passed along even when auto is true.
   */
  public TPPDoubleHolder getMinValueEx()
  {
    return new TPPDoubleHolder(this._minValue, !this._bMinValue);
  }

  public TPPDoubleHolder getMaxValueEx()
  {
    return new TPPDoubleHolder(this._maxValue, !this._bMaxValue);
  }

  /**
   * Inverse of getMinValueEx; a null holder throws NullPointerException.
   */
  public void setMinValueEx(TPPDoubleHolder holder)
  {
    this._minValue = holder.getValue();
    this._bMinValue = (!holder.isAuto());
  }

  public void setMaxValueEx(TPPDoubleHolder holder)
  {
    this._maxValue = holder.getValue();
    this._bMaxValue = (!holder.isAuto());
  }

  /**
   * Loads a class by name with Class.forName and rethrows ClassNotFoundException as
   * NoClassDefFoundError, keeping the original as its cause.
   */
  static Class class$(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
