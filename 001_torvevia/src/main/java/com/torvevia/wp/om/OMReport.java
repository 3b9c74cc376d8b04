/*
 * Models the top-level container of a report layout: a header zone, a body zone and a footer zone
 * held as children, plus the page format, grid settings and a registry of block names.
 * computeExtent places the zones. In page mode they are fitted inside the page minus its margins;
 * in draft mode the body grows to fit its contents plus WORKING_MARGIN. addReportElement sorts
 * what it receives by type: headers, footers and bodies replace the matching zone, and everything
 * else goes into the body. Property listeners are passed on to the page format and the zones, and
 * XML output writes a REPORT element with its filter ahead of the children.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.PageHeaderFooter;
import com.torvevia.rebean.wi.PageInfo;
import com.torvevia.rebean.wi.ReportBody;
import com.torvevia.rebean.wi.ReportContainer;
import com.torvevia.rebean.wi.ReportElement;
import com.torvevia.rebean.wi.TrackDataInfo;
import com.torvevia.wp.cpi.CPIConstants;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIPageFormat;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.trackdata.OMTrackDataInfo;
import com.torvevia.wp.xml.XMLReport;
import com.torvevia.wp.xml.XMLWhereCondition;
import com.torvevia.wp.xml.XMLWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.HashSet;

/**
 * Zone fields are set only through init, the copy constructor, addReportElement, the
 * createPage/createReportBody methods and removeReportElement, and each of these keeps the field
 * in step with the child list of the superclass.
 */
public class OMReport extends OMListReportElementContainer implements XMLReport, ReportContainer, DBGTraceable {
  /**
   * Builds all three zones by delegating with createZones set to true.
   */
  public OMReport(OMI18n i18n, String name) {
    this(i18n, name, true);

    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(ReportContainer) OMReport() i18n=" + i18n + " name=" + name, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  }

  /**
   * init runs before computeExtent because the layout reads the zone fields. setReport links the
   * page format back to this report before the first layout.
   */
  public OMReport(OMI18n i18n, String name, boolean createZones) {
    super(i18n);

    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(ReportContainer) OMReport() i18n=" + i18n + " name=" + name + " createZones=" + createZones, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    init(createZones);

    setNameEx(name);
    setSourceNameEx(name);
    // setStyle forces a white background in any case, so this report starts white whatever the
    // factory returns.
    CPIGraphics defaultStyle = OMFactory.getOMFactory().createGraphics();
    defaultStyle.setBgColor(Color.white);
    setStyle(defaultStyle);

    // Each new report takes the next id from OMBidGenerator; getReportID and the track-data lookup
    // use it as text.
    _blockId = OMBidGenerator.getNext();
    _pageFormat.setReport(this);
    computeExtent();
  }

  /**
   * Finds the document by searching upward from the father element.
   */
  public OMDocument getDocument() {
    return OMDocument.findDocument(getFatherEx());
  }

public void setDocument(OMDocument doc) {
  }

  @Override
public int getDebugClassID() {
    return DBG_CLASS_ID;
  }

  @Override
public boolean isEmpty() {
    return _header.isEmpty() && _body.isEmpty()
        && _footer.isEmpty();
  }

  /**
   * Copies the show, snap and spacing grid settings from the user settings for m_oRef. When m_oRef
   * is null the current grid values are kept.
   */
  public void setGrid() {
    if (m_oRef != null) {
      _showGrid = OMSecurityManager.getSecurityManager(m_oRef)
          .getUserSettings().getStructureShowGrid();
      _snapGrid = OMSecurityManager.getSecurityManager(m_oRef)
          .getUserSettings().getStructureSnapToGrid();
      _spacingGrid = OMSecurityManager.getSecurityManager(m_oRef)
          .getUserSettings().getStructureGridSpacing();
    }
  }

  /**
   * Hands block-id creation to each child; _blockId is not changed here.
   */
  @Override
public void createBlockId() {
    for (int i = 0; i < getReportElementCount(); i++) {
      getReportElementEx(i).createBlockId();
    }
  }

  public String getReportID() {
    return String.valueOf(_blockId);
  }

  /**
   * Zones are copied with doCopy and attached through super.addReportElement, which skips this
   * class's routing. The block-name set is rebuilt as a new HashSet, so names added later to one
   * report do not show up in the other.
   */
  protected OMReport(OMReport other) {
    super(other, false);
    _pageFormat = other._pageFormat.doCopy();
    _pageFormat.setReport(this);

    _showGrid = other._showGrid;
    _snapGrid = other._snapGrid;
    _spacingGrid = other._spacingGrid;
    _bPageMode = other._bPageMode;
    _header = (OMReportHeader) other._header.doCopy();
    _body = (OMReportBody) other._body.doCopy();
    _footer = (OMReportHeader) other._footer.doCopy();

    super.addReportElement(_header);
    super.addReportElement(_body);
    super.addReportElement(_footer);
    _blockN = new HashSet(other._blockN);
    _nextBlockName = other._nextBlockName;
  }

  /**
   * With createZones false the zones stay null. The constructor still calls computeExtent, which
   * works because _bPageMode starts true and setPageMode checks each zone for null.
   */
  private void init(boolean createZones) {
    if (createZones) {
      _header = createHeader(true);
      _body = createBody();
      _footer = createHeader(false);

      // super.addReportElement is used because the override would send a header with a null _body
      // into the wrong branch.
      super.addReportElement(_header);
      super.addReportElement(_body);
      super.addReportElement(_footer);
    } else {
      _header = null;
      _body = null;
      _footer = null;
    }
  }

  /**
   * The body is passed to its own setRow and reinit.
   */
  public void setRow() {
    getBody().setRow(getBody());
    getBody().reinit(getBody());
  }

  /**
   * Override this method to define all subclasses
   */
  public OMReportHeader createHeader(boolean top) {
    return new OMReportHeader(getI18n(), top);
  }

  public OMReportBody createBody() {
    return new OMReportBody(getI18n());
  }

  /**
   * Orientation 0 takes the page dimension as it is; any other value swaps width and height.
   * Margin indices are 0 top, 1 bottom, 2 left, 3 right. Example: a 1000x1400 portrait page with
   * 50 on each margin, header 100 and footer 80 gives a header at (50,50) sized 900x100, a footer
   * at (50,1270) and a body at (50,150) sized 900x1120, which ends exactly at the footer's top.
   */
  private void setPageMode() {
    Dimension pageDimension = _pageFormat.getInternalDimension();
    DBGMain.log(5, this, "Page dimension : " + pageDimension + "    Format " + //$NON-NLS-1$ //$NON-NLS-2$
        _pageFormat.getFormat(), null);
    int pageMarginTop, pageMarginLeft, pageMarginBottom, pageMarginRight;

    if (_pageFormat.getOrientationEx() == 0) {
      _extent.width = pageDimension.width;
      _extent.height = pageDimension.height;
    } else { // wiLandscape
      _extent.width = pageDimension.height;
      _extent.height = pageDimension.width;
    }

    pageMarginLeft = _pageFormat.getInternalMargin(2);
    pageMarginRight = _pageFormat.getInternalMargin(3);
    pageMarginTop = _pageFormat.getInternalMargin(0);
    pageMarginBottom = _pageFormat.getInternalMargin(1);

    int bodyWidth = _extent.width - pageMarginLeft - pageMarginRight;
    int bodyHeight = _extent.height - pageMarginTop - pageMarginBottom;
    int headerHeight = 0, footerHeight = 0;

    if (_header != null) {
      int preferredHeight = _header.getExtent().height;
      _header.setPosition(pageMarginLeft, pageMarginTop);
      _header.setSize(bodyWidth, preferredHeight);
      // The height is read back after setSize rather than reused from preferredHeight, so any
      // change setSize makes is carried into the body height.
      headerHeight = _header.getExtent().height;
    }

    if (_footer != null) {
      int preferredHeight = _footer.getExtent().height;
      // The footer sits on the bottom margin: page height minus its own height minus the bottom
      // margin.
      _footer.setPosition(pageMarginLeft, _extent.height - preferredHeight - pageMarginBottom);
      _footer.setSize(bodyWidth, preferredHeight);
      footerHeight = _footer.getExtent().height;
    }

    if (_body != null) {
      _body.setPosition(pageMarginLeft, pageMarginTop + headerHeight);
      _body.setSize(bodyWidth, bodyHeight - headerHeight - footerHeight);
    }
  }

  /**
   * Draft mode only ever enlarges the body. Example: contents reaching 1500x900 in a 2000x1000
   * body give 2300 wide (1500+800) and 1700 high. Contents reaching 1000x500 leave the body
   * unchanged. The header and footer then take the body width, and the report height is the sum of
   * the three heights.
   */
  private void setDraftMode() {
    if (_body != null) {
      _body.setPosition(0, _header.getExtent().height);
      Dimension d = getMaxDimension(_body);
      Rectangle extent = _body.getExtent();

      if ((d.width + WORKING_MARGIN) > extent.width)
        _body.setSize(d.width + WORKING_MARGIN, extent.height);

      // The extent is read again so the height change keeps the width that was just set.
      extent = _body.getExtent();

      if ((d.height + WORKING_MARGIN) > extent.height)
        _body.setSize(extent.width, d.height + WORKING_MARGIN);
    }

    if (_header != null) {
      _header.setPosition(0, 0);
      _header.setSize(_body.getExtent().width, _header.getExtent().height);
    }

    if (_footer != null) {
      _footer.setPosition(0, _header.getExtent().height + _body.getExtent().height);
      _footer.setSize(_body.getExtent().width, _footer.getExtent().height);
    }

    setSize(_body.getExtent().width, _body.getExtent().height + _header.getExtent().height + _footer.getExtent().height);
  }

  /**
   * Left empty so that a child's resize does not lay the report out again; layout happens only
   * through computeExtent.
   */
  @Override
  public void postChildSizeChange(OMReportElement child) {
      // Empty implementation.
  }

  /**
   * Left empty for the same reason: a child's move does not trigger layout.
   */
  @Override
  public void postChildPositionChange(OMReportElement son) {
      // Empty implementation.
  }

  public void computeExtent() {
    if (isPageMode())
      setPageMode();
    else
      setDraftMode();
  }

  /**
   * Returns the farthest right and bottom edges (x+width, y+height) found among the children,
   * reaching into nested containers by recursion.
   */
  private Dimension getMaxDimension(OMReportElementContainer container) {
    int maxWidth = 0, maxHeight = 0, es_width = 0, es_height = 0;

    // computing maxDimension iterating the children elements
    for (int i = 0; i < container.getReportElementCount(); i++) {
      OMReportElement current = container.getReportElementEx(i);

      if (current instanceof OMReportElementContainer) {
        Dimension omeDim = getMaxDimension((OMReportElementContainer) current);
        maxWidth = (omeDim.width > maxWidth) ? omeDim.width : maxWidth;
        maxHeight = (omeDim.height > maxHeight) ? omeDim.height : maxHeight;
      }

      es_width = (current.getExtent().x + current.getExtent().width);
      es_height = (current.getExtent().y + current.getExtent().height);

      // A section's own right edge does not count toward the width, though its children still
      // count through the recursion above.
      if (maxWidth < es_width && (!(current instanceof OMReportSection)))
        maxWidth = es_width;

      maxHeight = (maxHeight < es_height) ? es_height : maxHeight;
    }

    return new Dimension(maxWidth, maxHeight);
  }

  public Object getPageBody() {
    return _body;
  }

  public Object getPageHeaderEx() {
    return _header;
  }

  public Object getPageFooterEx() {
    return _footer;
  }

  public void setXmlCondition(XMLWhereCondition cond) {
    setFilter((OMFilterDataSet) cond);
  }

  public void removeFilterEx() {
    removeFilter();
  }

  /**
   * Returns the live rectangle that the layout methods change, so a caller holding it sees later
   * layouts.
   */
  public Rectangle getExtent() {
    return _extent;
  }

  public OMReportHeader getHeader() {
    return _header;
  }

  public OMReportBody getBody() {
    return _body;
  }

  public OMReportHeader getFooter() {
    return _footer;
  }

  /**
   * The background of the passed graphics object itself is set to white before it is stored.
   */
  @Override
  public void setStyle(CPIGraphics graph) {
    graph.setBgColor(Color.white);
    super.setStyle(graph);
  }

  public OMPageFormat getPageFormat() {
    return _pageFormat;
  }

  /**
   * Listeners move from the old format to the argument, and the doCopy result is stored and linked
   * back. No layout is run here; sizes change at the next computeExtent.
   */
  public void setPageFormat(OMPageFormat pageFormat) {
    _pageFormat.movePropertyChangeListenersTo(pageFormat);
    _pageFormat = pageFormat.doCopy();
    _pageFormat.setReport(this);
  }

  /**
   * Draft-mode size depends on content, so it is worked out again; page-mode size is fixed by the
   * format, so the stored extent is returned.
   */
  public Dimension getDisplayDimension() {
    if (!_bPageMode) {
      computeExtent();
    }
    return new Dimension(_extent.width, _extent.height);
  }

  /**
   * Checks whether a pending page-format or orientation change still leaves room for the margins,
   * the header, the footer and 1 cm. For P_REPORT_PAGEFORMAT, value is a format code laid out with
   * the current orientation. For P_REPORT_ORIENTATION, value 1 swaps the current width and height.
   * Any other property leaves the sizes at 0, so the result is false.
   */
  public boolean isValidMarginsHeaderFooter(String property, Integer value) {
    int pageFormatW = 0;
    int pageFormatH = 0;

    if (property == "P_REPORT_PAGEFORMAT") {
      Dimension size = CPIPageFormat.getMetricFormat(value);

      if (_pageFormat.getOrientationEx() == 1) {
        pageFormatH = CPIConstants.fromMetric(size.width);
        pageFormatW = CPIConstants.fromMetric(size.height);
      } else {
        pageFormatW = CPIConstants.fromMetric(size.width);
        pageFormatH = CPIConstants.fromMetric(size.height);
      }
    }

    if (property == "P_REPORT_ORIENTATION") {
      if (value.intValue() == 1) {
        pageFormatW = CPIConstants.fromMetric(_pageFormat.getHeight());
        pageFormatH = CPIConstants.fromMetric(_pageFormat.getWidth());
      } else {
        pageFormatH = CPIConstants.fromMetric(_pageFormat.getHeight());
        pageFormatW = CPIConstants.fromMetric(_pageFormat.getWidth());
      }
    }

    // One centimetre is kept in reserve on each axis before margins and zones are checked.
    int errMargin = CPIConstants.fromMetric(CPIConstants.centimeterToMetric(1.0F));
    int availableH = pageFormatH - errMargin;
    int availableW = pageFormatW - errMargin;
    int footerH = ((_footer != null) ? _footer.getExtent().height : 0);
    int headerH = ((_header != null) ? _header.getExtent().height : 0);
    int leftMargin = CPIConstants.fromMetric(_pageFormat.getLeftMargin());
    int rightMargin = CPIConstants.fromMetric(_pageFormat.getRightMargin());
    int topMargin = CPIConstants.fromMetric(_pageFormat.getTopMargin());
    int bottomMargin = CPIConstants.fromMetric(_pageFormat.getBottomMargin());

    // Example: height 1000 after the reserve, header 100, footer 100, top and bottom margins 300
    // each: 100 <= 1000-100-600 holds. A header of 500 would fail.
    return pageFormatW != 0 && pageFormatH != 0
        && headerH <= availableH - footerH - topMargin - bottomMargin
        && footerH <= availableH - headerH - topMargin - bottomMargin
        && leftMargin <= availableW - rightMargin
        && rightMargin <= availableW - leftMargin
        && topMargin <= availableH - headerH - footerH - bottomMargin
        && bottomMargin <= availableH - headerH - footerH - topMargin;
  }

  /**
   * The zone height is changed and then the report is laid out again, so the body takes up the
   * difference.
   */
  public void setHeaderHeight(int height) {
    _header.setHeight(height);
    computeExtent();
  }

  public void setFooterHeight(int height) {
    _footer.setHeight(height);
    computeExtent();
  }

  public boolean showGrid() {
    return _showGrid;
  }

  public void showGrid(boolean show) {
    _showGrid = show;
  }

  public boolean snapToGrid() {
    return _snapGrid;
  }

  public void snapToGrid(boolean snap) {
    _snapGrid = snap;
  }

  public float gridSpacing() {
    return _spacingGrid;
  }

  public void gridSpacing(float gridSpacing) {
    _spacingGrid = gridSpacing;
  }

  @Override
public String getDisplayName() {
    return getName();
    }

  public boolean isPageMode() {
    return _bPageMode;
  }

  /**
   * Switching mode lays the report out again straight away.
   */
  public void setPageMode(boolean bPageMode) {
    _bPageMode = bPageMode;
    computeExtent();
  }

  public boolean isForceToPageMode() {
    return m_bForceToPageMode;
  }

  @Override
public OMReportElement doCopy() {
    return new OMReport(this);
  }

  /**
   * Headers and footers go by isHeader, and each replaces the zone of the same kind. A body
   * replaces _body. Every other element is added to _body.
   */
  @Override
  public void addReportElement(OMReportElement ome) {
    boolean isStored = false;

    if (ome instanceof OMReportSection) {
      // insertSection always returns false, so a section is also added to the body at the end of
      // this method.
      isStored = insertSection(_body, (OMReportSection) ome);
    } else if (ome instanceof OMReportHeader) {
      if (((OMReportHeader) ome).isHeader()) {
        if (_header != null) {
          super.removeReportElementEx(_header);
          DBGMain.log(5, this, "Replaced header", null);
        }

        _header = (OMReportHeader) ome;
      } else {
        if (_footer != null) {
          super.removeReportElementEx(_footer);
          DBGMain.log(5, this, "Replaced footer", null);
        }

        _footer = (OMReportHeader) ome;
      }

      super.addReportElement(ome);
      // Layout runs again because the zone heights have changed.
      computeExtent();
      isStored = true;
    } else if (ome instanceof OMReportBody) {
      if (_body != null)
        super.removeReportElementEx(_body);
      _body = (OMReportBody) ome;
      super.addReportElement(_body);
      computeExtent();
      isStored = true;
      DBGMain.log(5, this, "Replaced body", null);
    }

    if (!isStored) {
      _body.addReportElement(ome);
    }
  }

  /**
   * Removal goes only to the body; zones are removed through removeReportElement or replaced by
   * the create methods.
   */
  @Override
  public void removeReportElementEx(OMReportElement ome) {
    _body.removeReportElementEx(ome);
  }

  @Override
  public void removeAllChildrenEx() {
    _body.removeAllChildrenEx();
  }

  /**
   * Father is set for a moment so checkPositionLegal judges the position against the new parent,
   * then it is cleared again. Body children are then moved into the section with size and position
   * checks turned off. finally puts the earlier check setting back even when the move throws.
   */
  private boolean insertSection(OMReportElementContainer parent, OMReportSection ome) {
    if (ome.getFatherEx() != parent) // for this new father
    {
      ome.setFather(parent);
      Rectangle br = ome.getExtent();
      Point corr = ome.checkPositionLegal(br.x, br.y, true, false);
      ome.setFather(null);

      if (corr != null)
        ome.setPosition(corr.x, corr.y);
    }

    boolean previous = ome.isCheckSizePosLegalActive();

    try {
      ome.setCheckSizePosLegalActive(false);
      _body.moveChildrenToSection(ome, true, true);
    } finally {
      ome.setCheckSizePosLegalActive(previous);
    }

    return false;
  }

  @Override
protected String getXMLElementName() {
    return "REPORT";
  }

  @Override
protected Rectangle getXMLExtent() {
    return null;
  }

  /**
   * The report's XML id is written under RID, not the inherited id attribute.
   */
  @Override
protected void writeXMLID(XMLWriter writer) throws IOException {
    writer.addAttribute("RID", getBlockId());
  }

  @Override
protected void writeXMLAttributes(XMLWriter writer) throws IOException {
    super.writeXMLAttributes(writer);
    // PID refers to the page format by its XML id.
    writer.addAttribute("PID", _pageFormat.getXmlId());
  }

  /**
   * Filters are written first, nested as DATA_REPORT then DATA_FILTER, before the inherited child
   * content.
   */
  @Override
protected void writeXMLContents(XMLWriter writer) throws IOException {
    if (hasFilters()) {
      writer.startElement("DATA_REPORT");
      {
        writer.startElement("DATA_FILTER");
        {
          _filter.writeXML(writer);
        }
        writer.endElement();
      }
      writer.endElement();
    }
    super.writeXMLContents(writer);
  }

  @Override
public String toString() {
    return CPIUtils.stdToString(this, ReportContainer.class);
  }

  /**
   * @see com.torvevia.rebean.wi.ReportContainer#createPageHeader()
   */
  public PageHeaderFooter createPageHeader() {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(ReportContainer) OMReport.createPageHeader", null); //$NON-NLS-1$

    if (_header != null)
      super.removeReportElementEx(_header);

    _header = createHeader(true);
    super.addReportElement(_header);
    return _header;
  }

  /**
   * @see com.torvevia.rebean.wi.ReportContainer#createPageFooter()
   */
  public PageHeaderFooter createPageFooter() {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(ReportContainer) OMReport.createPageFooter", null); //$NON-NLS-1$

    if (_footer != null)
      super.removeReportElementEx(_footer);

    _footer = createHeader(false);
    super.addReportElement(_footer);
    return _footer;
  }

  /**
   * @see com.torvevia.rebean.wi.ReportContainer#createReportBody()
   */
  public ReportBody createReportBody() {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(ReportContainer) OMReport.createReportBody", null); //$NON-NLS-1$

    if (_body != null)
      super.removeReportElementEx(_body);

    _body = createBody();
    super.addReportElement(_body);
    return _body;
  }

  /**
   * @see com.torvevia.rebean.wi.ReportContainer#getPageHeader()
   */
  public PageHeaderFooter getPageHeader() {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(ReportContainer) OMReport.getPageHeader", null); //$NON-NLS-1$

    return _header;
  }

  /**
   * @see com.torvevia.rebean.wi.ReportContainer#getPageFooter()
   */
  public PageHeaderFooter getPageFooter() {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(ReportContainer) OMReport.getPageFooter", null); //$NON-NLS-1$

    return _footer;
  }

  /**
   * @see com.torvevia.rebean.wi.ReportContainer#getReportBody()
   */
  public ReportBody getReportBody() {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(ReportContainer) OMReport.getReportBody", null); //$NON-NLS-1$

    return _body;
  }

  /**
   * @see com.torvevia.rebean.wi.ReportContainer#getPageInfo()
   */
  public PageInfo getPageInfo() {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(ReportContainer) OMReport.getPageInfo", null); //$NON-NLS-1$

    return _pageFormat;
  }

  /**
   * @see com.torvevia.rebean.wi.ReportContainer#
   *      copyReportElement(ReportElement)
   */
  @Override
public ReportElement copyReportElement(ReportElement e) {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(ReportContainer) OMReport.copyReportElement element=" + e, null); //$NON-NLS-1$

    if (e == null) {
      throw new NullPointerException();
    }

    if (!(e instanceof OMReportHeader) && !(e instanceof OMReportBody)) {
      throw new IllegalArgumentException();
    }

    return super.copyReportElement(e);
  }

  /**
   * @see com.torvevia.rebean.wi.ReportContainer#
   *      removeReportElement(ReportElement)
   */
  public void removeReportElement(ReportElement e) {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(ReportContainer) OMReport.removeReportElement element=" + e, null); //$NON-NLS-1$

    if (e instanceof OMReportHeader) {
      if (e == _header) {
        _header = null;
        super.removeReportElementEx((OMReportElement) e);
      } else if (e == _footer) {
        _footer = null;
        super.removeReportElementEx((OMReportElement) e);
      } else if (e == _body) {
        _body.removeAllChildrenEx();
      }
    }

  }

  /**
   * @see com.torvevia.rebean.wi.ReportContainer#removeReportElementAt(int)
   */
  public void removeReportElementAt(int index) {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(ReportContainer) OMReport.removeReportElementAt index=" + index, null); //$NON-NLS-1$

    removeReportElement(getReportElement(index));
  }

  /**
   * @see com.torvevia.rebean.wi.ReportContainer#removeAllChildren()
   */
  public void removeAllChildren() {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(ReportContainer) OMReport.removeAllChildren", null); //$NON-NLS-1$

    removeReportElement(getPageHeader());
    removeReportElement(getPageFooter());
    _body.removeAllChildrenEx();
  }

  /**
   * @see com.torvevia.rebean.wi.ReportContainer#getHyperlinkColor()
   */
  public Color getHyperlinkColor() {
    return getStyle().getGFont().getHyperlinkColor();
  }

  /**
   * @see com.torvevia.rebean.wi.ReportContainer#setHyperlinkColor(java.awt.Color)
   */
  public void setHyperlinkColor(Color color) {
    getStyle().getGFont().setHyperlinkColor(color);
  }

  /**
   * @see com.torvevia.rebean.wi.ReportContainer#getVisitedHyperlinkColor()
   */
  public Color getVisitedHyperlinkColor() {
    return getStyle().getGFont().getHyperlinkVisitedColor();
  }

  /**
   * @see com.torvevia.rebean.wi.ReportContainer#setVisitedHyperlinkColor(java.awt.Color)
   */
  public void setVisitedHyperlinkColor(Color color) {
    getStyle().getGFont().setHyperlinkVisitedColor(color);
  }

  /**
   * Return the width in which the elements should be included without going out
   * of the page. It is the page format's width with the left and right
   * margins taken off.
   */
  protected int getInternalWidth() {
    return CPIConstants.fromMetric((int) (_pageFormat.getWidth() - _pageFormat.getMargin(2) - _pageFormat
        .getMargin(3)));
  }

  /**
   * Snap and spacing are not compared, so two reports differing only in those are equal.
   */
  @Override
public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (!(obj instanceof OMReport)) {
      return false;
    }

    OMReport rep = (OMReport) obj;
    return super.equals(obj) && CPIUtils.equals(_pageFormat, rep._pageFormat)
        && (_showGrid == rep._showGrid);
  }

  /**
   * The page format and each existing zone get the same listener. A zone set later by
   * addReportElement or a create method does not get it.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener l) {
    super.addPropertyChangeListener(l);

    OMPageFormat pf = getPageFormat();
    if (pf != null) {
      pf.addPropertyChangeListener(l);
    }

    if (_body != null) {
      _body.addPropertyChangeListener(l);
    }
    if (_header != null) {
      _header.addPropertyChangeListener(l);
    }
    if (_footer != null) {
      _footer.addPropertyChangeListener(l);
    }
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener l) {
    super.removePropertyChangeListener(l);

    OMPageFormat pf = getPageFormat();
    if (pf != null) {
      pf.removePropertyChangeListener(l);
    }

    if (_body != null) {
      _body.removePropertyChangeListener(l);
    }
    if (_header != null) {
      _header.removePropertyChangeListener(l);
    }
    if (_footer != null) {
      _footer.removePropertyChangeListener(l);
    }
  }

  /**
   * The counter goes up until the base name plus counter is not taken, then that name is
   * registered. Example: base Block, counter 0, Block1 taken: Block1 is skipped, Block2 is
   * returned and the counter ends at 2.
   */
  public String getNextBlockName() {
    String name = null;

    do {
      _nextBlockName ++;
      name = getI18n().getResources().getBlockName() + _nextBlockName;
    } while (_blockN.contains(name));

    _blockN.add(name);
    return name;
  }

  /**
   * Climbs the father chain and returns the nearest report, or null if there is none.
   */
  public static OMReport findReport(OMReportElement elem) {
    while (elem != null) {
      if (elem instanceof OMReport) {
        return (OMReport) elem;
      } else {
        elem = elem.getFatherEx();
      }
    }

    return null;
  }

  /**
   * Registers an outside name without moving the counter; getNextBlockName skips it when it comes
   * up.
   */
  public void addBlockName(String name) {
    if (!_blockN.contains(name)) {
      _blockN.add(name);
    }
  }

  /**
   * The counter goes back only when the removed name is the last generated one. Example: counter
   * 3, removing Block3 sets it to 2 so Block3 can be handed out again; removing Block2 leaves it
   * at 3.
   */
  public void removeBlockName(String name) {
    _blockN.remove(name);

    if ((getI18n().getResources().getBlockName() + _nextBlockName).equals(name)) {
      _nextBlockName--;
    }
  }

  /**
   * Returns a name that clashes with none in the registry, compared using the resource locale,
   * without registering it.
   */
  public String makeUniqueBlockName(String name) {
    OMRes res = getI18n().getResources();

    return CPIUtils.getUniqueName(name, (String[]) _blockN.toArray(new String[0]), null, res.getLocale());
  }

  private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMReport.class);

  private OMReportHeader _header = null;

  private OMReportHeader _footer = null;

  private OMReportBody _body = null;

  /**
   * The page format object.
   */
  protected OMPageFormat _pageFormat = new OMPageFormat();

  /**
   * true=display the grid, false=don't display the grid
   */
  private boolean _showGrid;

  /**
   * true=snap components to the grid, false=no snap to grid
   */
  private boolean _snapGrid;

  /**
   * The grid spacing as a float number
   */
  private float _spacingGrid;

  /**
   * Block names in use in this report, kept as strings; getNextBlockName, addBlockName,
   * removeBlockName and makeUniqueBlockName read or change it.
   */
  private HashSet _blockN = new HashSet(4);
  /**
   * Number added to the localized base name for the last generated block name.
   */
  private int _nextBlockName = 0;

  protected boolean _bPageMode = true;
  private boolean m_bForceToPageMode = false;

  /**
   * Padding added past the farthest content when draft mode sizes the body.
   */
  public static int WORKING_MARGIN = 800;

  /**
   * Reference used by setGrid to look up the user's grid settings.
   */
  protected OMReference m_oRef = null;

  private OMTrackDataInfo tdcInfo;

  /**
   * Created on first call from the father's track data and this report's id, then cached. The
   * father must be an OMDocument for the cast to succeed.
   */
  @Override
  public TrackDataInfo getTrackDataInfo() {
    TrackDataInfo tdi = tdcInfo;
    if (tdi == null) {
      tdcInfo = new OMTrackDataInfo(((OMDocument) getFather()).getTrackData(), getReportID());
      tdi = tdcInfo;
    }

    return tdi;
  }
}
