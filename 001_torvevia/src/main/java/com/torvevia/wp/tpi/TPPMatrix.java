package com.torvevia.wp.tpi;

import com.torvevia.rebean.wi.BlockType;
import com.torvevia.rebean.wi.CellContentType;
import com.torvevia.rebean.wi.Decoration;
import com.torvevia.rebean.wi.ReportBlock;
import com.torvevia.rebean.wi.Representation;
import com.torvevia.rebean.wi.UnitType;
import com.torvevia.wp.cpi.CPICell;
import com.torvevia.wp.cpi.CPIConstants;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIMatrix;
import com.torvevia.wp.cpi.CPIMatrixHit;
import com.torvevia.wp.cpi.CPIMatrixPosition;
import com.torvevia.wp.cpi.CPIMatrixZone;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMBlockAxis;
import com.torvevia.wp.om.OMBlockSort;
import com.torvevia.wp.om.OMCell;
import com.torvevia.wp.om.OMCellInfo;
import com.torvevia.wp.om.OMCellModel;
import com.torvevia.wp.om.OMDataReportObject;
import com.torvevia.wp.om.OMDataSourceObject;
import com.torvevia.wp.om.OMDataTemplate;
import com.torvevia.wp.om.OMDocument;
import com.torvevia.wp.om.OMFormatNumber;
import com.torvevia.wp.om.OMFormulaExpression;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.om.OMPercentageExpression;
import com.torvevia.wp.om.OMReportBlock;
import com.torvevia.wp.om.OMReportCell;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.om.OMReportSection;
import com.torvevia.wp.om.OMSession;
import com.torvevia.wp.om.OMSortElement;
import com.torvevia.wp.om.OMTableModel;
import com.torvevia.wp.om.OMUnit;
import com.torvevia.wp.om.OMValueExpression;
import com.torvevia.wp.om.OMXMLData;
import com.torvevia.wp.xml.XMLGraph;
import com.torvevia.wp.xml.XMLStyles;
import com.torvevia.wp.xml.XMLWriter;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The {@link TPPMatrix} represents the Edit view of
 * the table in memory.<br>
 * <br>
 * TPPMatrix manages rows and columns and associated
 * graphical information. It inherits basic matrix
 * management from {@link com.torvevia.wp.cpi.CPIMatrix}.
 */
public abstract class TPPMatrix extends CPIMatrix
  implements OMTableModel, Representation, DBGTraceable
{
  /**
   * The table graphics.
   */
  private CPIGraphics _tableGraphics;
  /**
   * The header graphic. Might not be the real table header background.
   */
  private CPIGraphics _header;
  /**
   * A flag indicating whether the header graphic is a copy of another graphics.
   */
  private boolean _headerGraphicIsDuplicated;
  /**
   * The body graphic. Might not be the real table body background.
   */
  private CPIGraphics _body;
  /**
   * A flag indicating whether the body graphic is a copy of another graphics.
   */
  private boolean _bodyGraphicIsDuplicated;
  /**
   * The alternate body graphic.
   */
  private CPIGraphics _altBody;
  /**
   * The footer graphic.
   */
  private CPIGraphics _footer;
  /**
   * A flag indicating whether the footer graphic is a copy of another graphics.
   */
  private boolean _footerGraphicIsDuplicated;
  /**
   * Used to save corner's graphics while a empty row or column
   * is inserted in view.
   */
  private CPIGraphics _transparentGraphics;
  /**
   * The number of rows with background alternate color between to rows
   * with normal background color.
   */
  protected int _altRows;
  /**
   * Size of the hit zone on the X-axis.
   */
  private static int _xSensitiveMargin = 10;
  /**
	* Size of the hit zone on the Y-axis.
	*/
  private static int _ySensitiveMargin = 10;
  /**
   * Format used for percentage expressions.
   */
  private OMFormatNumber _percFormat;
  /**
   * The OM report block containing this matrix model.
   */
  protected final OMReportBlock _block;
  /**
   * Generic usage unit object.
   */
  protected final OMUnit _unit;
  /**
   * Whether the matrix structure has just been changed (used by the TPI layer).
   */
  private boolean _bIsStructureChanged;
  /**
   * The name of the block info indicating to use several aliases
   * for the same column or row.
   */
  private static final String BLOCK_INFO_MULTI_ALIAS = "multiAlias";
  /**
   * {@code true} indicating to use several aliases
   * for the same column or row.
   */
  private transient boolean _multiAlias;
  /**
   * Support for property changes.
   */
  private transient PropertyChangeSupport _listeners;

  /**
   * Creates a new (empty) matrix model.
   *
   * @param block   The OM report block containing this matrix model.
   */
  protected TPPMatrix(final OMReportBlock block)
  {
    // Starts as changed so that isStructureChanged reports true until a drop has completed.
    _bIsStructureChanged = true;
    _unit = new OMUnit();
    _block = block;
    initGraphics();
  }

  /**
   * Creates a new matrix model with the given number of rows and columns.
   *
   * @param rows    The number of rows to create.
   * @param columns The number of columns to create.
   * @param block   The OM report block containing this matrix model.
   */
  protected TPPMatrix(final int rows, final int columns, final OMReportBlock block)
  {
    super(rows, columns);
    _bIsStructureChanged = true;
    _unit = new OMUnit();
    _block = block;
    initGraphics();
  }

  /**
   * Creates a new matrix model by copying the rows and columns
   * count of an existing matrix model (and possibly its cells).
   *
   * @param m         The source table model to copy.
   * @param copyCells {@code true} if cells should be copied.
   * @param block     The OM report block containing this matrix model.
   */
  protected TPPMatrix(final TPPMatrix m, final boolean copyCells, final OMReportBlock block)
  {
    // The count constructor copies only rows and columns; graphics come either from copyCells or
    // from initGraphics, never both.
    super(m, copyCells);
    _bIsStructureChanged = true;
    _unit = new OMUnit();
    _block = block;
    _altRows = m._altRows;

    if (copyCells)
    {
      // copyCells replaces every matrix graphic with copies of the graphics of m, so initGraphics
      // is not needed here.
      copyCells(m, null);
    }
    else
    {
      initGraphics();
    }
  }

  /**
   * Creates a table model from an existing one.
   *
   * @param m     The model to copy.
   * @param cache Contains the copies of the nested report elements,
   *              indexed by their source element.
   */
  protected TPPMatrix(final TPPMatrix m, final Hashtable cache, final OMReportBlock block)
  {
    // initGraphics is skipped because copyCells overwrites all six matrix graphics with copies of
    // those of m.
    super(m);
    _block = block;
    _altRows = m._altRows;
    _bIsStructureChanged = true;
    _unit = new OMUnit();

    // The cache is used only to copy cell contents; graphics sharing goes through a separate table
    // built inside copyCells.
    copyCells(m, cache);
  }

  /**
   * Debug class ID.
   */
  private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(TPPMatrix.class);

  // From DBGTraceable
  /**
   * @return The debug class ID for this instance.
   */
  public int getDebugClassID()
  {
    return DBG_CLASS_ID;
  }

  /**
   * Copies the cells of the model given in parameter into this model.<br>
   * Also copies the graphics (using the given optional cache information).
   */
  private void copyCells(final TPPMatrix m, final Hashtable cache)
  {
    // Copy the matrix's graphics.
    // Initialize the cache before copying the graphics,
    // this allows us to use the same graphics structure for the cell
    // graphics when they are the same as the matrix's graphics.
    //
    final Hashtable newCache = new Hashtable();
    // Must run before the cell loop: it fills newCache with source matrix graphic -> copied
    // graphic, which copyCellGraphics reads.
    copyGraphics(m, newCache, true);

    // Copy the matrix's cells
    //
    for (int r = 0; r < _rows; ++r)
    {
      for (int c = 0; c < _columns; ++c)
      {
        final CPIMatrixZone span = m.getSpan(r, c);
        // Only the top-left cell of a span is copied; the other positions of the span are covered
        // by setSpan.
        if (span._row == r && span._column == c)
        {
          // Add the cell
          //
          setSpan(r, c, span._height, span._width);
          final TPPCell tppCell = m.getTPPCell(r, c);
          // With a cache, nested report elements already copied are reused; without one, each cell
          // makes its own copies.
          final TPPCell newCell = cache != null ? (TPPCell) tppCell.doCopy(this, cache) : (TPPCell) tppCell.doCopy(this);

          copyCellGraphics(tppCell, newCell, newCache);
          // Alerter IDs are copied into a new Vector so the two cells do not share one list.
          setAlerters(tppCell, newCell);
          setCell(r, c, newCell, false);
        }
      }
    }
  }

  /**
   * @return The document associated with this table model.
   */
  public OMDocument getDocument()
  {
    return _block.getDocument();
  }

  /**
   * Returns the internationalization environment of this element.
   * Useful for navigating in the report object model hierarchy.
   *
   * @return The <b>I18n</b> environment associated with this element.
   */
  public OMI18n getI18n()
  {
    return _block.getI18n();
  }

  /**
   * Returns the session used when getting the original
   * corresponding OM object from the DMS.
   *
   * @return The OM session.
   */
  public OMSession getSession()
  {
    return _block.getSession();
  }

  /**
   * @return A clone of this table model.
   */
  public abstract TPPMatrix doCopy(Hashtable cache);

  /**
   * @return The OM report block containing this matrix model.
   */
  public OMReportBlock getReportBlock()
  {
    return _block;
  }

  /**
   * Default implementation. Subclasses should override.
   * Should be called each time a document is associated with this
   * model to ensure consistency.
   */
  protected void setPercFormat()
  {
    // With no document the format stays null, so getPercFormat tries again on each call.
    final OMDocument doc = _block.getDocument();

    setPercFormat(doc != null ? doc.getObjectFormats().getDefaultPercentageFormat() : null);
  }

  /**
   * Sets the format used for percentage expressions.
   */
  protected void setPercFormat(final OMFormatNumber percFormat)
  {
    _percFormat = percFormat;
  }

  /**
   * @return The format for percentage expressions.
   */
  protected OMFormatNumber getPercFormat()
  {
    // Loaded on first use because the document may not be attached when the matrix is built.
    if (_percFormat == null)
    {
      setPercFormat();
    }
    return _percFormat;
  }

  /**
   * From {@link CPIMatrix}.
   */
  public CPICell createNewCell(final CPIGraphics father, final int row, final int column)
  {
    return new TPPCell(this, getI18n(), father);
  }

  /**
   * @return The cell at the given position.
   */
  public TPPCell getTPPCell(final CPIMatrixPosition position)
  {
    return position != null ? getTPPCell(position._row, position._column) : null;
  }

  /**
   * @return The cell at the given position.
   */
  public TPPCell getTPPCell(final int row, final int column)
  {
    return (TPPCell) getCell(row, column);
  }

  /**
   * @return <code>true</code> if every cell is a template.
   */
  public boolean isTemplate()
  {

    // An empty matrix (0 rows or 0 columns) counts as a template.
    for (int row = 0; row < _rows; ++row)
    {
      for (int col = 0; col < _columns; ++col)
      {
        if (!getTPPCell(row, col).isTemplate())
        {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Turns each cell into a template.
   */
  public void turnToTemplate()
  {
    for (int row = 0; row < _rows; ++row)
    {
      for (int col = 0; col < _columns; ++col)
      {
        getTPPCell(row, col).turnToTemplate();
      }
    }
  }

  /**
   * @return <code>true</code> if this table contains a horizontal(column) header.
   */
  public boolean isHorizontalHeaderVisible()
  {
    return isHeaderVisible(true);
  }

  /**
   * Sets the horizontal header visible or not.
   */
  public void setHorizontalHeaderVisible(final boolean visible)
  {
    setHeaderVisible(true, visible);
  }

  /**
   * @return <code>true</code> if this table contains a vertical(row) header.
   */
  public boolean isVerticalHeaderVisible()
  {
    return isHeaderVisible(false);
  }

  /**
   * Sets the vertical header visible or not.
   */
  public void setVerticalHeaderVisible(final boolean visible)
  {
    setHeaderVisible(false, visible);
  }

  /**
   * From {@link CPIMatrix}. Always <code>false</code>.
   */
  protected boolean isRowSpecial(final int row)
  {
    return false;
  }

  /**
   * From {@link CPIMatrix}. Always <code>false</code>.
   */
  protected boolean isColumnSpecial(final int column)
  {
    return false;
  }

  /**
   * Sets the cell names.
   */
  public void updateCellNames()
  {
    for (int r = 0; r < _rows; ++r)
    {
      for (int c = 0; c < _columns; ++c)
      {
        getTPPCell(r, c).updateName();
      }
    }
  }

  /**
   * From {@link CPIMatrix}.
   * <br>
   * See {@link #swapRowColInFormulas} for inverting row and col values in formulas.
   */
  protected void inverse()
  {
    super.inverse();
    // Row and column are swapped in the cell layout first, then in the formulas, so the formula
    // references keep pointing at the same data after the transpose.
    swapRowColInFormulas();
  }

  // Graphics management

  /**
   * Initializes the graphics of this table model to
   * an empty structure with default values.
   */
  protected void initGraphics()
  {
    _tableGraphics = getDefaultTable();
    _header = getDefaultHeader();
    _body = getDefaultBody();
    // The alternate body has no overridable getter, unlike the other defaults.
    _altBody = TPPFactory.getTPPFactory().getTPPProvider().getDefaultAltBody();
    _footer = getDefaultFooter();
    _transparentGraphics = TPPFactory.getTPPFactory().createGraphics();
    // 2 when the provider uses the three-row alternate style, otherwise 0 (no alternate
    // background).
    _altRows = TPPFactory.getTPPFactory().getTPPProvider().is3AlternateStyle() ? 2 : 0;

    // Set the corner's graphics like a transparent
    // so that if row or column is inserted in table(view)
    // corner will be transparent.
    //
    _transparentGraphics.setGFont(TPPFactory.getTPPFactory().createDefaultGFont(12));
    // Border style 1 is set on the corner graphics here; it is what an inserted empty row or
    // column corner shows.
    _transparentGraphics.getBorderEx().setStyle(1);
  }

  /**
   * Copies all matrix graphics.
   *
   * @param m               The source matrix.
   * @param cache           The hashtable mapping source and destination graphics.
   * @param fillInTheCache  <code>true</code> to key the cache by the graphics of
   *                        the source matrix, <code>false</code> to key it by
   *                        the current graphics of this matrix.
   */
  protected void copyGraphics(final TPPMatrix m, final Hashtable cache, final boolean fillInTheCache)
  {
    // The old graphics must be read before the fields below are overwritten, or the cache keys
    // would be the new copies.
    CPIGraphics oldHead, oldBody, oldFoot, oldCorner, oldAltBody, oldTable;
    if (cache == null)
    {
      oldHead = oldBody = oldFoot = oldCorner = oldAltBody = oldTable = null;
    }
    else
    {
      TPPMatrix tableModel; // the table model for which information will be taken out.

      // true: keys are the graphics of m, so cells copied from m can find their new parents (used
      // by copyCells). false: keys are this matrix's current graphics, so cells already in this
      // matrix can be moved to the new ones (used by copyDefaultGraphics).
      if (fillInTheCache)
      {
        // Add parents graphics to the cache.
        //
        tableModel = m;

        oldHead = tableModel._header;
        oldBody = tableModel._body;
        oldFoot = tableModel._footer;
        oldCorner = tableModel._transparentGraphics;
        oldAltBody = tableModel._altBody;
        oldTable = tableModel._tableGraphics;
      }
      else
      {
        oldHead = _header;
        oldBody = _body;
        oldFoot = _footer;
        oldCorner = _transparentGraphics;
        oldAltBody = _altBody;
        oldTable = _tableGraphics;
      }
    }

    // All six graphics are always replaced, whether or not a cache is given; m must have non-null
    // graphics.
    _header = m._header.doCopy();
    _body = m._body.doCopy();
    _footer = m._footer.doCopy();
    // Do the transparent.
    //
    _transparentGraphics = m._transparentGraphics.doCopy();
    _altBody = m._altBody.doCopy();
    _tableGraphics = m._tableGraphics.doCopy();

    // Without a cache the copies are made but no mapping is recorded, so cell graphics keep their
    // old parents.
    if (cache != null)
    {
      // Add parents graphics to the cache.
      //
      cache.put(oldHead, _header);
      cache.put(oldBody, _body);
      cache.put(oldFoot, _footer);
      cache.put(oldCorner, _transparentGraphics);
      cache.put(oldAltBody, _altBody);
      cache.put(oldTable, _tableGraphics);
    }
  }

  /**
   * Copies the cell graphics.
   *
   * @param src     The source TPP cell.
   * @param dest    The destination TPP cell.
   * @param cache   The hashtable mapping source and destination graphics.
   */
  protected void copyCellGraphics(final CPICell src, final CPICell dest, final Hashtable cache)
  {
    final CPIGraphics g = dest.getEditGraphics();
    // Only child graphics are handled; a cell graphics with no parent is left as it is.
    if (g != null && g.getFather() != null)
    {
      // For multicells, the cell graphics' is usually a child.
      //
      final CPIGraphics f = g.getFather();
      CPIGraphics cp = (CPIGraphics) cache.get(f);
      if (cp == null)
      {
        // The parent graphics is not in the cache: use a private copy of it.
        //
        if (DBGMain.isErrorEnabled(this))
        {
          DBGMain.log(1, this, new StringBuffer().append("Unknown parent graphics for ").append(src).toString(), null);
        }
        // Falls back to a private copy so the new cell never shares a parent with the source
        // matrix; other cells with the same unknown parent each get their own copy.
        cp = f.doCopy();
      }
      g.setFather(cp);
    }
  }

  /**
   * Resets the graphic information (copied from the
   * given table model) to the default values.
   */
  protected void copyDefaultGraphics(final TPPMatrix m)
  {
    final Hashtable cache = new Hashtable();
    // false keys the cache by this matrix's graphics before the call, which are the parents the
    // cells still point at.
    copyGraphics(m, cache, false);

    for (int r = 0; r < _rows; ++r)
    {
      for (int c = 0; c < _columns; ++c)
      {
        final CPICell cell = getCell(r, c);
        final CPIGraphics graphics = cell.getEditGraphics();
        final CPIGraphics father = graphics.getFather() != null ? (CPIGraphics) cache.get(graphics.getFather()) : null;
        // A cell whose parent is not one of the matrix graphics keeps its old parent.
        if (father != null)
        {
          graphics.setFather(father);
        }
        else if (DBGMain.isWarnEnabled(this))
        {
          DBGMain.log(2, this, new StringBuffer().append("Could not find default graphics for ").append(cell).toString(), null);
        }
      }
    }
  }

  /**
   * @return The default table graphics.
   */
  protected CPIGraphics getDefaultTable()
  {
    return TPPFactory.getTPPFactory().getTPPProvider().getDefaultTable();
  }

  /**
   * @return The default header graphic.
   */
  protected CPIGraphics getDefaultHeader()
  {
    return TPPFactory.getTPPFactory().getTPPProvider().getDefaultHeader();
  }

  /**
   * @return The default body graphic.
   */
  protected CPIGraphics getDefaultBody()
  {
    return TPPFactory.getTPPFactory().getTPPProvider().getDefaultBody();
  }

  /**
   * @return The default footer graphic.
   */
  protected CPIGraphics getDefaultFooter()
  {
    return TPPFactory.getTPPFactory().getTPPProvider().getDefaultFooter();
  }

  /**
   * From {@link com.torvevia.wp.om.OMTableModel}.
   *
   * @return The table graphic containing the table border and background.
   */
  public CPIGraphics getTableGraphics()
  {
    return _tableGraphics;
  }

  /**
   * Sets the table graphics: border and background.
   */
  public void setTableGraphics(final CPIGraphics g)
  {
    _tableGraphics = g;
  }

  /**
   * From {@link CPIMatrix}.
   * {@link #getTableGraphics}.
   */
  public CPIGraphics getEditGraphics()
  {
    return _tableGraphics;
  }

  /**
   * From {@link com.torvevia.wp.om.OMTableModel}.
   * @return The header graphic.
   */
  public CPIGraphics getHeaderGraphic()
  {
    return _header;
  }
  
  /**
   * From {@link com.torvevia.wp.om.OMTableModel}.
   * @param g The graphic to set the header graphic to.
   */
  public void duplicateAndSetHeaderGraphic(final CPIGraphics g)
  {
    // Only the first call has an effect; later calls are ignored, since the flag is never reset in
    // this class. The graphic is copied so later changes to g do not reach this table.
    if(!_headerGraphicIsDuplicated)
    {
    _header = g.doCopy();
    _headerGraphicIsDuplicated = true;
    }
  }

  /**
   * From {@link com.torvevia.wp.om.OMTableModel}.
   * @return The body graphic.
   */
  public CPIGraphics getBodyGraphic()
  {
    return _body;
  }
  
  /**
   * From {@link com.torvevia.wp.om.OMTableModel}.
   * @param g The graphic to set the body graphic to.
   */
  public void duplicateAndSetBodyGraphic(final CPIGraphics g)
  {
    // Same rule as duplicateAndSetHeaderGraphic: only the first call copies g.
    if(!_bodyGraphicIsDuplicated)
    {
    _body = g.doCopy();
    _bodyGraphicIsDuplicated = true;
    }
  }

  /**
   * From {@link com.torvevia.wp.om.OMTableModel}.
   * @return The footer graphic.
   */
  public CPIGraphics getFooterGraphic()
  {
    return _footer;
  }
  
  /**
   * From {@link com.torvevia.wp.om.OMTableModel}.
   * @param g The graphic to set the footer graphic to.
   */
  public void duplicateAndSetFooterGraphic(final CPIGraphics g)
  {
    // Same rule as duplicateAndSetHeaderGraphic: only the first call copies g.
    if(!_footerGraphicIsDuplicated)
    {
    _footer = g.doCopy();
    _footerGraphicIsDuplicated = true;
    }
  }

  /**
   * @return The corner graphic.
   */
  protected CPIGraphics getTransparentGraphic()
  {
    return _transparentGraphics;
  }

  /**
   * Sets the transparent graphic.
   */
  protected void setTransparentGraphic(final CPIGraphics transparentGraphic)
  {
    _transparentGraphics = transparentGraphic;
  }

  /**
   * @return A child of the transparent graphic.
   */
  protected CPIGraphics createTransparentGraphic()
  {
    return _transparentGraphics.createChild();
  }

  /**
   * @return The alternate body graphic.
   */
  public CPIGraphics getAltBodyGraphic()
  {
    return _altBody;
  }

  /**
   * @return The number of rows with background alternate color between to rows
   * with normal background color.
   */
  public int getAltRows()
  {
    return _altRows;
  }

  /**
   * Sets the number of alternate rows and notifies the listeners.
   */
  public void setAltRows(final int alt)
  {
    // No event is fired when the value does not change.
    if (_altRows != alt)
    {
      final int oldAlt = _altRows;
      _altRows = alt;
      onPropertyChange("P_RBLOCK_ALTROW", new Integer(oldAlt), new Integer(alt));
    }
  }

  /**
   * Returns the graphic information for a cell at the given position.
   * <p>
   * If the cell is already part of the table model, returns its graphics.
   * </p>
   * <p>
   * Otherwise, compute the graphics from the implicit layout
   * (body, header, footer, alternate background style).
   * </p>
   *
   * @return The cell graphics, or <code>null</code> if the cell is already part of the table
   *         and the graphics is no there.
   */
  public abstract CPIGraphics getDefaultGraphics(final int row, final int col);

  /**
   * Get the extent of maximum sensitive zone around the matrix.
   *
   * @return The sensitive extent.
   */
  public Rectangle getMaxExtent()
  {
    // A copy is made so the extent of the matrix itself is not changed. Example: extent (100, 50,
    // 200, 80) with margins of 10 gives (90, 40, 220, 100).
    final Rectangle extent = new Rectangle(getExtent());
    extent.x -= _xSensitiveMargin;
    extent.y -= _ySensitiveMargin;
    extent.width += 2 * _xSensitiveMargin;
    extent.height += 2 * _ySensitiveMargin;
    return extent;
  }

  /**
   * Overridden method. Does nothing as you should
   * edit columns by editing their cells
   * and rows by setting their height.
   */
  public void setSize(final int width, final int height)
  {
    // The size comes from the rows and columns, so a direct resize is refused and only logged.
    if (DBGMain.isErrorEnabled(this))
    {
      DBGMain.log(1, this, "Cannot set size for a table", null);
    }
  }

  /**
   * Called to signal that the matrix size has changed.
   */
  protected void postSizeChange()
  {
    _block.postModelSizeChange();
  }

  // XXX this is not efficient
  /**
   * Returns the cell info associated with the given BID.
   *
   * @param bid   The BID of the desired cell.
   * @return The cell info, or <code>null</code> if no such element is found.
   */
  public OMCellInfo findCellByBid(final int bid)
  {
    for (int r = 0; r < _rows; ++r)
    {
      for (int c = 0; c < _columns; ++c)
      {
        // Linear scan of every position; a spanned cell matches at each position it covers, and
        // the first match in row order wins.
        if (getTPPCell(r, c).getXmlId() == bid)
        {
          return getCellInfo(r, c);
        }
      }
    }
    return null;
  }

  /**
   * @param expr    The expression to search for.
   * @return <b>true</b> if this table model contains the given expression (inside a report cell or directly).
   */
  public boolean contains(final OMReportExpression expr)
  {
    for (int r = 0; r < _rows; ++r)
    {
      for (int c = 0; c < _columns; ++c)
      {
        if (getTPPCell(r, c).contains(expr))
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Update the names of all cells contained in this matrix.
   */
  public void updateNames()
  {
    for (int r = 0; r < _rows; ++r)
    {
      for (int c = 0; c < _columns; ++c)
      {
        getTPPCell(r, c).updateName();
      }
    }
  }

  // Searching the formula, data object or column

  /**
   * Search an {@link OMCellModel} in a cell.
   * If someCopies is <b>true</b> we search for a copy of cellModel and not the exact object.
   * In some cases, we search for some object, which can be a part of many others. For instance,
   * a formula which has the same list of variables is considered similar.
   *
   * @param model         The model to search an equal model for.
   * @param someCopies    <b>true</b> to search the first cell containing a copy of the model.
   * @param usedPositions The list of already used positions for referencing ignored positions.
   * @return The position (row, col) of the found cell.
   */
  public CPIMatrixPosition findCell(final OMCellModel model, final boolean someCopies, final Vector usedPositions)
  {
    // The zone spans the whole matrix: rows [0, _rows) and columns [0, _columns).
    return findCell(model, new CPIMatrixZone(0, 0, _rows, _columns), someCopies, usedPositions);
  }

  /**
   * Search a document object in a zone.
   * If someCopies is <b>true</b> we search for a copy of expr and not the exact object.
   * In some cases, we search for some object, which can be a part of many others. For instance,
   * a formula which has the same list of variables is considered similar.
   */
  public CPIMatrixPosition findCell(final OMCellModel model, final CPIMatrixZone zone, final boolean someCopies, final Vector usedPositions)
  {
    // lastRow and lastColumn are exclusive bounds.
    final int lastRow = zone._row + zone._height;
    final int lastColumn = zone._column + zone._width;
    final CPIMatrixPosition sourcePosition = new CPIMatrixPosition();
    for (sourcePosition._row = zone._row; sourcePosition._row < lastRow; ++sourcePosition._row)
    {
      for (sourcePosition._column = zone._column; sourcePosition._column < lastColumn; ++sourcePosition._column)
      {
        final TPPCell cell = getTPPCell(sourcePosition);
        // A cell matches either when it equals the model apart from alignment, or when it contains
        // the model (or a copy of it when someCopies is true).
        if (areEquals(cell, model) || cell.contains(model, someCopies))
        {
          // We want to be sure we are not in a used cell
          if (usedPositions == null || !usedPositions.contains(sourcePosition))
          {
            // The returned object is the loop cursor; it is not touched again once returned.
            return sourcePosition;
          }
        }
      }
    }
    return null;
  }
  
  /**
   * Return true if the aximatrix and the OM are equal 
   * up to the alignments,which can be different only in 
   * the matrix case.
   */
  private boolean areEquals(final TPPCell cell , final OMCellModel streamCell) 
  {
    // Only a TPPCell model can match exactly; any other model is found through contains.
    if(cell == null)
       return streamCell == null;
    if(!(streamCell instanceof TPPCell))
       return false;
    return cell.equalsIgnoreAlignment((TPPCell) streamCell);
  }

  /**
   * Search a document object in an axis.
   * If someCopies is <b>true</b> we search for a copy of expr and not the exact object.
   * In some cases, we search for some object, which can be a part of many others. For instance,
   * a formula which has the same list of variables is considered similar.
   */
  public CPIMatrixPosition findCell(final OMCellModel model, final int axisId, final boolean someCopies, final Vector usedPositions)
  {
    return findCell(model, getAxisZone(axisId, 0), someCopies, usedPositions);
  }

  /**
   * Get the zone of the given axis.
   *
   * @param axisId The axis to get the zone for.
   * @param markup Additional selector of the zone.
   * @return The zone corresponding to the axis.
   */
  protected abstract CPIMatrixZone getAxisZone(final int axisId, final int markup);

  /**
   * Swap row and col variables in formulas.
   */
  protected void swapRowColInFormulas()
  {
    for (int r = 0; r < _rows; ++r)
    {
      for (int c = 0; c < _columns; ++c)
      {
        final OMReportExpression expr = getTPPCell(r, c).getExprEx();
        if (expr instanceof OMFormulaExpression)
        {
          ((OMFormulaExpression) expr).swapRowCol();
        }
      }
    }
  }

  // Replacing
  /**
   * @return <b>false</b> if<br>
   *         - no cell info is available or<br>
   *         - there is no header cell and no body cell.
   */
  protected boolean wantExactCopy(final TPPCellInfo cellInfo, final CPIMatrixPosition pos)
  {
    if (cellInfo == null)
    {
      return false;
    }
    // true when the info has a body cell or at least one header cell.
    return !(cellInfo.getBodyCell() == null && cellInfo.getHeaderCells().length == 0);
  }

  /**
   * Specialized for Table: if dragged expr is a Formula, it corrects the col/row parameters, if it is a percentage expr, it sets a percentage format on the cell.
   */
  protected OMCellModel createExprForCell(final OMCellModel model, final int row, final int col)
  {
    return model;
  }

  /**
   * Inserts the given model as a cell at the given position.
   *
   * @param cellModel     The model to set.
   * @param row           The position row.
   * @param col           The position column.
   * @param createCopy    {@code true} if we should create a <b><i>real</i></b>
   *                      copy of the input model
   *                      (instead of wrapping it inside a new expression).
   */
  protected void setExpr(final OMCellModel cellModel, final int row, final int col, final boolean createCopy)
  {
    final TPPCell previousCell = getTPPCell(row, col);
    // The cell is replaced by a copy rather than changed in place, so holders of the previous cell
    // see no change.
    final TPPCell cell = (TPPCell) previousCell.doCopy(this);

    // With createCopy the model is used as given; otherwise subclasses may adapt it to the
    // position.
    final OMCellModel model = createCopy ? cellModel : createExprForCell(cellModel, row, col);

    setCell(row, col, cell);
    // Graphics are applied after setCell because setGraphics reads the cell now at (row, col).
    setGraphics(cellModel, row, col);

    // A percentage expression gets the default percentage format only when the cell has no number
    // format of its own.
    if (cell.getFormatNumberEx() == null && model instanceof OMPercentageExpression)
    {
      cell.setFormatNumberEx(getPercFormat());
    }

    cell.setExprEx(model);

    OMCellModel nextModel = cellModel;

    if (cellModel instanceof OMCellInfo)
    {
      nextModel = cellModel.getNextCellModel();
    }

    // A template keeps the name of the source cell when that cell is a plain CPICell or a TPPCell
    // that is itself a template.
    if (model instanceof OMDataTemplate && nextModel instanceof CPICell && (!(nextModel instanceof TPPCell) || ((TPPCell) nextModel).isTemplate()))
    {
      cell.setName(((CPICell) nextModel).getName());
    }
  }

  /**
   * Replaces the cell at (row,col) by the given expression {@code e} in {@code cellModel}.
   *  @param cellModel        The matrix model.
   * @param row           The position row.
   * @param column           The position column.
   * @param createCopy    {@code true} if we should create a <b><i>real</i></b>
   */
  protected void replaceExpr(final OMCellModel cellModel, final int row, final int column, final boolean createCopy)
  {
    // Replace the expression.
    //
    if (createCopy)
    {
      setExpr(cellModel, row, column, true);
    }
    else
    {
      // Replace the cell by a copy of itself with the new expr.
      //
      final TPPCell cell = (TPPCell) getTPPCell(row, column).doCopy(this);
      OMReportExpression axisExpr = cellModel.getAxisExpr();
      // The axis expression is preferred; the plain expression is used only when there is none.
      final OMReportExpression e = axisExpr != null ? axisExpr : cellModel.getExprEx();

      setCell(row, column, cell);
      setGraphics(cellModel, row, column); // Keep graphics of origin
      cell.replaceExpr(e);

      OMCellModel nextModel = cellModel;

      if (cellModel instanceof OMCellInfo)
      {
        nextModel = cellModel.getNextCellModel();
      }

      if (e instanceof OMDataTemplate && nextModel instanceof CPICell)
      {
        cell.setName(((CPICell) nextModel).getName());
      }
    }
  }

  /**
   * Replaces an OMD by an OMD or an expression by an OMD.<br>
   *
   * @param origin      The original document object.
   * @param dest        The new document object.
   * @param modified    Contains the set of modified OMAbstractExpressions (this is for alias only).
   * @return <b>true</b> if the given document object has been replaced.
   */
  public boolean replaceObject(final OMDataSourceObject origin, final OMDataSourceObject dest, final Vector modified)
  {
    boolean replaced = false;
    for (int r = 0; r < _rows; ++r)
    {
      for (int c = 0; c < _columns; ++c)
      {
        // There can be the same alias on different cells. Do not ignore a row or a col.
        //
        replaced = getTPPCell(r, c).replaceObject(origin, dest, modified) || replaced;
      }
    }
    return replaced;
  }

  /**
   * Called to replace an alias which has changed to a formula after
   * having been dropped in a block cell.
   *
   * @param alias     The original alias (can be output of expr).
   * @param expr      The new expression to use.
   * @param isFormula <b>true</b> if expr is a formula.
   */
  protected void replaceAlias(final OMDataReportObject alias, final OMReportExpression expr, final boolean isFormula)
  {
    OMReportExpression oldAlias = alias.getReference();
    alias.setReference(expr);
    aliasChange(alias, oldAlias, isFormula);
  }

  /**
   * Drops the given model at the given position.
   */
  public void handleDrop(final OMCellModel original, final CPIMatrixHit position, final boolean isolated, final boolean sorts)
  {
    final CPIMatrixZone zoneSpan = getSpan(position._row, position._column);
    // Check if a line or a column is added/deleted/inserted.
    // If it is the case move the hit, because when inserting a row (or column)
    // the cell will be inserted not on the row (or column) we dropped, but
    // on its top (or right).
    //
    if ((position._quadrant & 8) != 0)
    {
      position._column = zoneSpan._column + zoneSpan._width - 1;
    }
    else
    {
      position._column = zoneSpan._column;
    }
    if ((position._quadrant & 4) != 0)
    {
      position._row = zoneSpan._row + zoneSpan._height - 1;
    }
    else
    {
      position._row = zoneSpan._row;
    }

    final boolean checkedIsolated = checkIsolated(position, original, isolated);
    // Stays true if the check below refuses the drop, since the flag is cleared only after a
    // successful add.
    _bIsStructureChanged = true;

    // Check the original cell, that is to say:
    // 1 - if we want to move the original
    // 2 - if the drop does not corrupt the cross tab (if we had some)
    //
    final OMCellModel model = TPPUtils.checkMoveReplace(this, original, position, checkedIsolated, sorts);
    if (model != null)
    {
      // Do the replacement in the cross tab
      //
      final OMCellModel tmp = checkAliasOnDrop(model, position, checkedIsolated, sorts);
      handleAdd(tmp, position, checkedIsolated, null);

      // Cleared only after the model has been added.
      _bIsStructureChanged = false;
    }
  }

  /**
   * @return <b>false</b> once the last drop has added its model.
   */
  public boolean isStructureChanged()
  {
    return _bIsStructureChanged;
  }

  /**
   * Copies the sort from the original position to the given one.
   */
  protected void addSortsOnDrop(final OMCellModel model, final CPIMatrixHit position)
  {
    if (model instanceof OMCellInfo)
    {
      addSortsOnDrop((OMCellInfo) model, position);
    }
    else if (model instanceof OMReportCell)
    {
      addSortsOnDrop((OMReportCell) model, position);
    }
  }

  /**
   * Copies the sort from the original position to the given one.
   */
  protected void addSortsOnDrop(final OMCellInfo info, final CPIMatrixHit position)
  {
    final OMSortElement sort = info.getSort();
    if (sort == null)
    {
      return;
    }

    // Test if we need to create an sort element.
    // Do not create a sort if we move a drop part on the same axis.
    //
    final int axis = getAxis(position._row, position._column);
    final int blockAxisType = _block.getSortAxisForBlockAxis(axis);

    // A move within this matrix onto the same sort axis keeps its sort, so none is created.
    if (info.getTableModel() == this)
    {
      if (_block.getSortAxisForBlockAxis(getAxis(info.getPosition()._row, info.getPosition()._column)) == blockAxisType)
      {
        return;
      }
    }

    createSort(position, sort.getSign());
  }

  /**
   * Copies the sort from the original position to the given one.
   */
  protected void addSortsOnDrop(final OMReportCell cell, final CPIMatrixHit position)
  {
    final OMReportExpression cellExpr = cell.getAxisExpr();
    if (cellExpr == null)
    {
      return;
    }
    // Only cells inside a report section have a section sort to copy.
    if (!(cell.getFatherEx() instanceof OMReportSection))
    {
      return;
    }

    final OMReportSection section = (OMReportSection) cell.getFatherEx();
    final OMBlockSort blockSort = section.getAxisEx().getSort();
    final OMSortElement sort = blockSort.findSortFor(cellExpr);
    if (sort == null)
    {
      return;
    }
    createSort(position, sort.getSign());
  }

  /**
   * If we are in isolated mode, we remove the sort of the equivalent elements inserted
   * in the break axis.
   */
  protected void removeSortsOnDrop(final OMCellModel model, final CPIMatrixHit position)
  {
    if (model instanceof OMCellInfo)
    {
      removeSortsOnDrop((OMCellInfo) model, position);
    }
    else if (model instanceof OMReportCell)
    {
      removeSortsOnDrop((OMReportCell) model, position);
    }
  }

  /**
   * If we are in isolated mode, we remove the sort of the equivalent elements inserted
   * in the break axis.
   */
  protected void removeSortsOnDrop(final OMCellInfo info, final CPIMatrixHit position)
  {
    // If we are in insert mode, don't go further.
    // If no sort exists at the position, don't go further.
    //
    if (position.getQuadrant() != 16 || getAxisSort(position) == null)
    {
      return;
    }

    // Test if we need to remove a sort element.
    // Do not remove a sort if we move a drop part on the same axis.
    //
    final int axis = getAxis(position._row, position._column);
    final int blockAxisType = _block.getSortAxisForBlockAxis(axis);

    // As in addSortsOnDrop, a move within this matrix on the same sort axis keeps its sort.
    if (info.getTableModel() == this)
    {
      if (_block.getSortAxisForBlockAxis(getAxis(info.getPosition()._row, info.getPosition()._column)) == blockAxisType)
      {
        return;
      }
    }

    deleteSort(position);
  }

  /**
   * If we are in isolated mode, we remove the sort of the equivalent elements inserted
   * in the break axis.
   */
  protected void removeSortsOnDrop(final OMReportCell cell, final CPIMatrixHit position)
  {
    // If we are in insert mode, don't go further.
    // If no sort exists at the position, don't go further.
    // If the cell is not in a report section, don't go further.
    //
    if (position.getQuadrant() != 16 || !(cell.getFatherEx() instanceof OMReportSection) || getAxisSort(position) == null)
    {
      return;
    }

    deleteSort(position);
  }

  /**
   * Removes the row or column at the given position.
   * Does nothing if point is not inside a row or column
   * or column 0 or row 0 is selected.<br>
   * <br>
   * If all selected cell contents are not empty,
   * cell contents are expanded to other rows or columns.
   */
  public abstract TPPCellInfo remove(final CPIMatrixPosition position, boolean removeSpans, Vector endPoints);

  /**
   * Drops a model on the cell with the given BID.
   *
   * @param origin      The model to drop when no sub-block cell is given.
   * @param subblock    The block holding the cell to drop, or <code>null</code>.
   * @param subblockBid The BID of the cell to drop in the sub-block.
   * @param pt          The BID of the target cell.
   * @param quadrant    The drop quadrant on the target cell.
   * @param moveOnly    Passed on to {@link #handleDrop}.
   * @return <b>true</b> if the target cell was found.
   */
  public boolean handleInsertByBid(final OMCellModel origin, final OMReportBlock subblock, final int subblockBid, final int pt, final int quadrant,
      final boolean moveOnly)
  {
    final OMCellInfo info = findCellByBid(pt);
    if (info == null || info.getCell() == null)
    {
      return false;
    }

    final CPICell cell = (CPICell) info.getCell();
    final CPIMatrixHit position = new CPIMatrixHit(info.getPosition());
    position.setTarget(cell);
    position._quadrant = quadrant;
    position.setBounds(cell.getAbsoluteExtent());

    OMCellModel originToUse = null;
    // A sub-block cell, when given, takes the place of origin and is marked as a drop onto the
    // cell (quadrant 16).
    if (subblock != null && subblockBid > 0)
    {
      OMCellModel cellModel = subblock.getModel().findCellByBid(subblockBid);
      OMCellInfo nCellInfo = (OMCellInfo) cellModel;
      CPIMatrixHit nHit = new CPIMatrixHit(nCellInfo.getPosition());
      nHit.setTarget(nCellInfo.getCell());
      nHit._quadrant = 16;
      nCellInfo.setPosition(nHit);

      originToUse = cellModel;
    }
    else
    {
      originToUse = origin;
    }

    // Returns true once the target cell exists, whether or not the drop itself went through.
    handleDrop(originToUse, position, false, moveOnly);

    return true;
  }

  /**
   * Checks whether the insertion is isolated.<br>
   * @param position The position where the cell should be inserted into cross tab.
   * @param original The cell to replace.
   * @param isolated <b>true</b> if the insertion is isolated.
   * @return The isolated flag to use.
   */
  protected boolean checkIsolated(final CPIMatrixHit position, final OMCellModel original, final boolean isolated)
  {
    return isolated;
  }

  /**
   * Checks the aliasses of the cell at the given position.<br>
   * @param original    The cell to replace.
   * @param tppPosition The position where the cell should be inserted into cross tab.
   * @param isolated    <b>true</b> if the insertion is isolated.
   * @param isAxisObject <b>true</b> if the position is an axis element.
   * @return The model to insert.
   */
  protected OMCellModel checkAliasOnDrop(final OMCellModel original, final CPIMatrixPosition tppPosition, final boolean isolated, final boolean isAxisObject)
  {
    OMCellModel model = original;

    // If we drop on the cross tab.
    // Keep the current cell model.
    //
    final int axis = getAxis(tppPosition._row, tppPosition._column);
    // Axis -1 means the body. Dropping in the body, or outside the axis zone in isolated mode,
    // removes any alias from a copy of the model.
    if (axis == -1 || isolated && !getAxisZone(axis, 0).contains(tppPosition))
    {
      // Remove the alias(if any) if we drop in the body, our in a break axis.
      //
      model = TPPUtils.copyCellModelForDrop(model);
      model.removeAlias();
    }
    else
    {
      // Destination axis.
      //
      final OMBlockAxis blockAxis = _block.getAxis(axis);

      // If move a part of the build block in "flat mode", do not bother with aliases, as their
      // won't be any new alias. Do the same as non-isolated insertion in the body.
      if (isolated && model instanceof OMCellInfo && ((OMCellInfo) model).getTableModel() == this)
      {
        if (isolated && model instanceof OMCellInfo)
        {
          final OMCellInfo info = (OMCellInfo) model;
          if (info.getTableModel() == this)
          {
            final CPIMatrixPosition position = info.getPosition();
            // Create a copy if we insert on a different axis.
            //
            if (getAxis(position._row, position._column) != axis)
            {
              model = TPPUtils.copyCellModelForDrop(model);
              model.removeAlias();
            }
          }
        }
      }
      else
      {
        final OMDataReportObject alias = model.getAlias();
        if (alias != null)
        {
          // 2 cases:
          // 1 - Do we replace a data axis object: check if the same alias exists.
          // 2 - If we drop in the block, check if there is some non-axis object at the
          // destination position.
          //
          OMDataReportObject dstAlias = null;
          // A CPIMatrixHit reads the target alias only when dropped onto the cell (quadrant 16);
          // insert quadrants leave it null.
          if (tppPosition instanceof CPIMatrixHit)
          {
            if (((CPIMatrixHit) tppPosition)._quadrant == 16)
            {
              dstAlias = getTPPCell(tppPosition).getAlias();
            }
          }
          else
          {
            dstAlias = getTPPCell(tppPosition).getAlias();
          }
          // A new alias is made when the axis does not already hold this alias (or the drop is on
          // an axis object), unless the target already uses the same alias.
          if ((!blockAxis.containsAlias(alias) || isAxisObject) && !alias.equals(dstAlias))
          {
            // Create a new alias
            //
            final OMDataReportObject newAlias = _block.createAlias(alias.getReference());

            // Add it to the destination axis
            //
            blockAxis.addAlias(newAlias);

            // Change the alias for the new one
            //
            model = TPPUtils.copyCellModelForDrop(model);
            model.replace(alias, newAlias);
          }
        }
        else if (model instanceof OMDataSourceObject)
        {
          // A bare data source object is wrapped in a new alias that is registered on the
          // destination axis.
          final OMDataReportObject doAlias = _block.createAlias((OMDataSourceObject) model);
          blockAxis.addAlias(doAlias);
          model = doAlias;
        }
        else if (model instanceof OMReportCell)
        {
          final OMReportExpression e = model.getAxisExpr();
          if (e != null)
          {
            final OMDataReportObject newAlias = _block.createAlias(e);
            blockAxis.addAlias(newAlias);
            model = TPPUtils.copyCellModelForDrop(model);
            model.replace(e, newAlias);
          }
        }
      }
    }
    return model;
  }

  /**
   * @param model The model to read the expression from.
   * @return The axis expression of the model, or its expression if it has none.
   */
  protected OMReportExpression getReplaceSrcExpr(final OMCellModel model)
  {
    if (model == null)
    {
      return null;
    }
    final OMReportExpression expr = model.getAxisExpr();
    return expr != null ? expr : model.getExprEx();
  }

  /**
   * Inserts the given model into this cross tab model or the blocks associated with this cross tab model.
   *
   * @param model         Model to insert.
   * @param tppPosition   Position for the insertion.
   * @param isAxisObject  <b>true</b> if the position is an axis element.
   */
  public void add(final OMCellModel model, final CPIMatrixHit tppPosition, final boolean isAxisObject)
  {
    handleAdd(model, tppPosition, isAxisObject, null);
  }
  
  /**
   * Inserts the given model into this cross tab model or the blocks associated with this cross tab model.
   *
   * @param model         Model to insert.
   * @param row           the position row.
   * @param col           the position column.
   */
   public boolean add(final OMCellModel model, final int row, final int col)
  {
    add(model, row, col, null);
    return true;
  }
   
   /**
    * Inserts the given model into this cross tab model or the blocks associated with this cross tab model.
    *
    * @param model         Model to insert.
    * @param row           the position row.
    * @param col           the position column.
    */
    protected void add(final OMCellModel model, final int row, final int col, Vector usedPositions)
   {
     final CPIMatrixHit position = createHitForAdd(row,col);

     handleAdd(model, position, false, usedPositions);
   }
  
  /**
   * Inserts the given model into this cross tab model or the blocks associated with this cross tab model.
   *
   * @param model         Model to insert.
   * @param tppPosition   Position for the insertion.
   * @param isolated      <b>true</b> if the insertion is isolated.
   * @param usedPositions List of positions that should be ignored for searches.
   */
  protected void handleAdd(final OMCellModel model, final CPIMatrixHit tppPosition, final boolean isolated, Vector usedPositions)
  {
    if (DBGMain.isDebugEnabled(this))
    {
      DBGMain.log(6, this, new StringBuffer().append("handleAdd(").append(model).append(", ").append(tppPosition).append(", ").append(isolated).append(')').toString(), null);
    }

    boolean usePositions = false;
    // The source cell of a move within this matrix is added to the positions searches skip, and
    // taken out again at the end.
    if (model instanceof OMCellInfo && ((OMCellInfo) model).getTableModel() == this)
    {
      if (usedPositions == null)
      {
        usedPositions = new Vector();
      }
      usedPositions.addElement(((OMCellInfo) model).getPosition());
      usePositions = true;
    }

    // Insert a line and/or a column if necessary.
    //
    insertLinesAndColumns(tppPosition, isolated, usedPositions);

    // Bit 4 (below) moves one row down, bit 1 (above) one row up; bit 8 (right) one column right,
    // bit 2 (left) one column left. Below and right take precedence over above and left.
    if ((tppPosition._quadrant & 4) != 0)
    {
      ++tppPosition._row;
    }
    else if ((tppPosition._quadrant & 1) != 0)
    {
      --tppPosition._row;
    }

    if ((tppPosition._quadrant & 8) != 0)
    {
      ++tppPosition._column;
    }
    else if ((tppPosition._quadrant & 2) != 0)
    {
      --tppPosition._column;
    }
    // From here on the hit is treated as a drop onto the cell.
    tppPosition._quadrant = 16;

    // Do the expr insertion.
    //
    handleSetExpr(model, tppPosition, isolated, true, usedPositions);

    if (usePositions)
    {
      // Remove the source cell for usedPositions.
      usedPositions.removeElementAt(usedPositions.size() - 1);
    }
  }

  /**
   * Inserts a line and/or a column if required by the specified position and isolated mode.
   *
   * @param tppPosition   The position where to insert the line and/or column.
   * @param isolated      {@code true} if the insertion is isolated.
   * @param usedPositions On output, contains the additional positions.
   */
  protected void handleSetExprPlaceholderGuard() { }

  protected abstract void insertLinesAndColumns(final CPIMatrixHit tppPosition, final boolean isolated, final Vector usedPositions);

  /**
   * Inserts the same expression for several line and/or a column following the specified position and isolated mode.
   *
   * @param expr          The expression to insert.
   * @param position      The position where to insert the line and/or column.
   * @param isolated      {@code true} if the insertion is isolated.
   * @param isBodyCell    {@code true} if the expression is in the body.
   * @param usedPositions List of positions that should be ignored for searches.
   */
  protected abstract void handleSetExpr(final OMCellModel expr, final CPIMatrixHit position, final boolean isolated, final boolean isBodyCell, final Vector usedPositions);

  /**
   * Creates the CPIMatrixHit to use in the insertion of a new data.
   *
   * @param row           The line position of the drop.
   * @param column        The column position of the drop.
   */
  protected abstract CPIMatrixHit createHitForAdd(final int row, final int column);

  /**
   * Some alias have a change a computation expression, its output can have changed too. The pretty printing of the object must be reevaluated.<br>
   * <br>
   * This could modify destination alignment, as the aliases change
   *
   * @param alias       The global alias.
   * @param oldOutput   The old output of the alias.
   * @param isFormula   <b>true</b> if new output of the alias is a formula.
   */
  public void aliasChange(final OMDataReportObject alias, final OMReportExpression oldOutput, final boolean isFormula)
  {
    boolean again = true;
    // The scan restarts from the top whenever aliasChangedForCell reports that a cell was removed,
    // since positions have moved; it ends after a full pass with no removal.
    while (again)
    {
      again = false;
      for (int r = 0; r < _rows && !again; ++r)
      {
        for (int c = 0; c < _columns && !again; ++c)
        {
          // Here we replace only the top-left one,
          // as the pretty printing modify also
          // the other cells at the same position.
          //
          final TPPCell cell = getTPPCell(r, c);
          // Only the top-left position of a span is handled, so a spanned cell is processed once.
          if (cell.getRowEx() == r && cell.getColumnEx() == c)
          {
            if (cell.getAlias() == alias)
            {
              again = aliasChangedForCell(alias, oldOutput, r, c, cell, isFormula);
            }
          }
        }
      }
    }
  }

  /**
   * This is called as alias output has changed
   * for this cell which used it.
   *
   * @return Whether this cell was removed.
   */
  protected boolean aliasChangedForCell(final OMDataReportObject alias, final OMReportExpression oldOutput, final int row, final int col, final TPPCell cell, final boolean isFormula)
  {
    // Check first variable change.
    //
    if (OMFormulaExpression.isFormula(oldOutput))
    {
      if (!OMFormulaExpression.isFormula(alias.getReference()))
      {
        final OMReportExpression e = cell.getExprEx();
        if (e == alias)
        {
          cell.setExprEx(new OMValueExpression(alias));
        }
      }
    }
    else if (OMFormulaExpression.isFormula(alias.getReference()))
    {
      final OMReportExpression e = cell.getExprEx();
      if (e instanceof OMValueExpression && ((OMValueExpression) e).getExpression() == alias)
      {
        cell.setExprEx(alias);
      }
    }

    // Check horizontal alignment change.
    //
    final OMReportExpression a = cell.getExprEx().createByCopy(false);
    a.replace(alias, oldOutput);

    final int oldDef = cell.getDefaultAlignment(a);
    // The alignment is changed only when it still equals the old default, so an alignment set by
    // the user is kept.
    if (cell.getEditGraphics().getHAlignment() == oldDef)
    {
      final int newDef = cell.getDefaultAlignment(cell.getExprEx());
      if (oldDef != newDef)
      {
        cell.getEditGraphics().setHAlignmentEx(newDef);
      }
    }

    // Check percentage format
    //
    if (isFormula)
    {
      cell.setFormatNumberEx(null);
    }
    cell.updateName();

    // This implementation never removes a cell, so aliasChange makes a single pass.
    return false;
  }

  /**
   * @return The distinct aliases of the cells on the given axis.
   */
  protected Vector getAliasses(final int axisId)
  {
    final Vector aliasses = new Vector();
    final CPIMatrixPosition pos = new CPIMatrixPosition();
    for (pos._row = 0; pos._row < _rows; ++pos._row)
    {
      for (pos._column = 0; pos._column < _columns; ++pos._column)
      {
        if (getAxis(pos._row, pos._column) == axisId)
        {
          final OMReportExpression expr = getTPPCell(pos._row, pos._column).getAlias();
          // Each alias is listed once, in row-major order of first use.
          if (expr != null && !aliasses.contains(expr))
          {
            aliasses.addElement(expr);
          }
        }
      }
    }
    return aliasses;
  }

  /**
   * Reset the alias of the model containing only strings that are known to be non-data axis members.
   */
  protected void guessAliasses()
  {
    for (int r = 0; r < _rows; ++r)
    {
      for (int c = 0; c < _columns; ++c)
      {
        guessAliasForCell(r, c);
      }
    }
  }

  /**
   * Resets the alias of the cell at (row,col) if the cell
   * contains only a string known to not be a data axis member.
   */
  protected abstract void guessAliasForCell(final int r, final int c);

  /**
   * After a refresh, update block axes with the data axis object and their aliases found in the table model.
   *
   * @param e The event sent to the OM cell model owners.
   */
  public void updateAxes(final PropertyChangeEvent e)
  {
    guessAliasses();

    // Axes 0 to 2 are all updated before any completion call, so each completion sees every axis
    // updated.
    for (int i = 0; i < 3; ++i)
    {
      final Vector dataExprs = getAxisObjects(i);
      final Vector aliasses = getAliasses(i);
      _block.getAxis(i).updateFromModel(dataExprs, aliasses, e);
    }

    for (int i = 0; i < 3; ++i)
    {
      _block.getAxis(i).updateFromModelComplete(e);
    }
  }

  /**
   * @param position The matrix position to return cell info for.
   * @return The detailed cell information.
   */
  public abstract TPPCellInfo getDetailedCellInfo(final CPIMatrixPosition position);

  /**
   * Attach cell information to a given position.<br>
   * <br>
   * Do not change anything else.
   *
   * @param info          The cell info to set.
   * @param position      The position to set the cell info to.
   * @param usedPositions Contains all cells already updated with the formatting or null.
   */
  protected abstract void setCellInfo(final TPPCellInfo info, final CPIMatrixPosition position, final Vector usedPositions);

  // Upgrade code for SP1 blocks load.
  /**
   * Resets the aliasses as they were corrupted before SP1.<br>
   * Called as blocks are loaded.
   */
  protected void resetAliasses()
  {
    DBGMain.log(5, this, "Upgrading aliasses to SP1 version", null);

    // Old aliases are collected and removed only after every position has been given a new one.
    final Vector aliasses = new Vector();
    for (int i = 0; i < 3; ++i)
    {
      if (hasAxis(i))
      {
        final Vector positions = getAxisObjectPositions(i);
        for (int j = 0, js = positions.size(); j < js; ++j)
        {
          final CPIMatrixPosition pos = (CPIMatrixPosition) positions.elementAt(j);
          final OMReportExpression expr = getAxisObject(pos._row, pos._column);
          final TPPCellInfo info = getDetailedCellInfo(pos);
          resetAliasses(info, expr);
          // The alias is read from expr, the object that was there before resetAliasses put in the
          // new alias.
          final OMDataReportObject alias = expr.getAlias();
          if (alias != null)
          {
            aliasses.addElement(alias);
          }
        }
      }
    }

    for (int i = 0, is = aliasses.size(); i < is; ++i)
    {
      removeAlias((OMDataReportObject) aliasses.elementAt(i));
    }
  }

  /**
   * Resets the expr of the cell associated with the given cell info if
   * it contains the given expression as only reference.
   *
   * @param info    The cell info to change.
   * @param expr    The expression to replace.
   * @return The new expression that replaced the given expression.
   */
  protected OMReportExpression resetAliasses(final TPPCellInfo info, final OMReportExpression expr)
  {
    if (!(expr instanceof OMDataReportObject))
    {
      return expr;
    }

    // A new alias is created for each call, so two positions with the same old alias each get
    // their own.
    final OMDataReportObject alias = _block.createAlias(((OMDataReportObject) expr).getReference());
    final TPPCell bodyCell = info.getBodyCell();
    if (bodyCell != null)
    {
      bodyCell.replace(expr, alias);
    }
    final TPPCell headerCells[] = info.getHeaderCells();
    for (int i = 0, s = headerCells.length; i < s; ++i)
    {
      final TPPCell headerCell = headerCells[i];
      if (headerCell != null)
      {
        headerCell.replace(expr, alias);
      }
    }
    return alias;
  }

  /**
   * Removes the given alias from the model.
   *
   * @param alias   The alias to remove (<b>alias.isAlias == true</b>).
   */
  public void removeAlias(final OMDataReportObject alias)
  {
    if (alias == null)
    {
      return;
    }
    for (int r = 0; r < _rows; ++r)
    {
      for (int c = 0; c < _columns; ++c)
      {
        final TPPCell cell = getTPPCell(r, c);
        if (cell.contains(alias))
        {
          cell.removeAlias();
        }
      }
    }
  }

  /**
   * @return <b>true</b> if this model has the given axis.
   */
  protected abstract boolean hasAxis(final int axisId);

  /**
   * @return The axis associated with the cell at the given position.
   */
  protected abstract int getAxis(final int row, final int column);

  /**
   * @return The sort associated with the given position in the block build model.
   *         Can be a break or a section sort depending on matrix type.
   */
  public OMSortElement getAxisSort(final CPIMatrixPosition position)
  {
    final int axis = getAxis(position._row, position._column);
    // Axis -1 (body) has no sort.
    if (axis == -1)
    {
      return null;
    }
    final OMReportExpression expr = getAxisExpr(position);
    if (expr == null)
    {
      return null;
    }
    final OMBlockSort sort = _block.getAxis(axis).getSort();
    return sort.findSortFor(expr);
  }

  /**
   * @return <b>true</b> if this cell can have an associated sort.
   */
  public boolean canHaveSort(final CPIMatrixPosition position)
  {
    // Template cells have no axis expression, so they cannot have a sort.
    return getAxisExpr(position) != null && getAxis(position._row, position._column) != -1;
  }

  /**
   * Creates a sort associated with the given position on the corresponding report section.
   * <p>
   * Or a break sort.
   * </p>
   * <p>
   * Does nothing if the position does not contain any document object.
   * </p>
   *
   * @param position    The position to use.
   * @param signSort    The order direction.
   * @return the created sort or <code>null</code> if the corresponding sort already exists.
   */
  public OMSortElement createSort(final CPIMatrixPosition position, final int signSort)
  {
    if (!canHaveSort(position))
    {
      // We are at an illegal place. Error.
      //
      DBGMain.log(1, this, new StringBuffer().append("Illegal position for sort: ").append(position).toString(), null);
      return null;
    }

    final int axis = getAxis(position._row, position._column);
    if (axis == -1)
    {
      // This should not happen.
      //
      DBGMain.log(6, this, new StringBuffer().append("createSort: Could not find axis for ").append(position).toString(), null);
      return null;
    }

    final OMReportExpression expr = getAxisExpr(position);
    final OMBlockSort sort = _block.getAxis(axis).getSort();
    final OMSortElement existingSort = sort.findSortFor(expr);
    // The same sign returns null; a different sign flips the existing sort and returns it.
    if (existingSort != null)
    {
      // Check if the sign is different. If so, change it.
      //
      if (existingSort.getSign() != signSort)
      {
        if (DBGMain.isDebugEnabled(this))
        {
          DBGMain.log(6, this, new StringBuffer().append("createSort: changing sign for ").append(existingSort).toString(), null);
        }
        existingSort.setSign(signSort);
        return existingSort;
      }
      if (DBGMain.isErrorEnabled(this))
      {
        DBGMain.log(1, this, new StringBuffer().append("createSort: already sort for ").append(expr).toString(), null);
      }
      return null;
    }

    // OK (no sort already for the associated axis expr).
    //
    final OMSortElement newSort = new OMSortElement(expr, signSort, 0);

    sort.addSort(newSort);

    return newSort;
  }

  /**
   * Removes a sort associated with the given position.
   *
   * @param position The position of sort to remove.
   */
  public void deleteSort(final CPIMatrixPosition position)
  {
    final OMSortElement sortElt = getAxisSort(position);
    // Does nothing apart from logging when no sort exists at the position.
    if (sortElt == null)
    {
      if (DBGMain.isErrorEnabled(this))
      {
        DBGMain.log(1, this, new StringBuffer().append("deleteSort: no sort at ").append(position).toString(), null);
      }
      return;
    }

    final int axis = getAxis(position._row, position._column);
    _block.getAxis(axis).getSort().removeSort(sortElt);
  }

  /**
   * @return The expression associated with the cell at the given position.
   */
  public OMReportExpression getAxisExpr(final CPIMatrixPosition position)
  {
    return position == null ? null : getAxisExpr(position._row, position._column);
  }

  /**
   * @return The expression associated with the cell at the given position.
   */
  protected OMReportExpression getAxisExpr(final int row, final int column)
  {
    final TPPCell cell = getTPPCell(row, column);
    // Templates never report an axis expression.
    if (cell.isTemplate())
    {
      return null;
    }
    return cell.getAxisExpr();
  }

  /**
   * @return The document object found at the given position.
   */
  protected OMReportExpression getAxisObject(final int row, final int column)
  {
    return getTPPCell(row, column).getDataAxisExpr();
  }

  /**
   * @return All document objects associated with the given axis.
   *
   * @link getAxisObjectPositions
   */
  protected Vector getAxisObjects(final int axisId)
  {
    final Vector docObjs;
    if (!hasAxis(axisId))
    {
      docObjs = new Vector();
    }
    else
    {
      // -1 means no limit.
      final Vector positions = getAxisObjectPositions(axisId, -1);
      docObjs = new Vector(positions.size());
      for (int i = 0; i < positions.size(); ++i)
      {
        final CPIMatrixPosition pos = (CPIMatrixPosition) positions.elementAt(i);
        docObjs.addElement(getAxisObject(pos._row, pos._column));
      }
    }

    return docObjs;
  }

  /**
   * @return All positions associated with an document object for the given axis.
   */
  protected Vector getAxisObjectPositions(final int axisId)
  {
    return getAxisObjectPositions(axisId, -1);
  }

  /**
   * Returns the positions of the document objects of the given axis, and limits the number of positions returned.
   * <p>
   * Retrieves a maximum of limit positions, or all positions if limit is <= 0.
   * </p>
   *
   * @return A vector of positions.
   */
  protected abstract Vector getAxisObjectPositions(final int axisId, final int limit);

  /**
   * Removes the axis object at the given index in the axis <code>axisId</code> from the table model.
   *
   * @link com.torvevia.wp.om.utils.OMAutoDisplay
   */
  public void remove(final int axisId, final int index)
  {
    final CPIMatrixPosition pos = findCellByAxisIndex(axisId, index);
    if (pos != null)
    {
      if (DBGMain.isDebugEnabled(this))
      {
        DBGMain.log(6, this, new StringBuffer().append("remove(").append(axisId).append(", ").append(index).append("): removing at ").append(pos).toString(), null);
      }
      // Only the first matching position is removed.
      remove(pos, false);
    }
    else if (DBGMain.isWarnEnabled(this))
    {
      DBGMain.log(2, this, new StringBuffer().append("remove(").append(axisId).append(", ").append(index).append("): no position found").toString(), null);
    }
  }

  /**
   * Removes every cell of the axis <code>axisId</code> holding the given axis object.
   *
   * @link com.torvevia.wp.om.utils.OMAutoDisplay
   */
  public void remove(final OMReportExpression axisObject, final int axisId)
  {
    CPIMatrixPosition p;
    // Repeats until no cell of the axis holds a copy of the object.
    while ((p = findCell(axisObject, axisId, true, null)) != null)
    {
      // Remove the found axis
      remove(p, false);
    }
  }

  /**
   * Removes the given element.
   *
   * @param axisObject  The expression to remove.
   *
   */
  public void remove(final OMReportExpression axisObject)
  {
    final OMReportExpression refExpression = axisObject.getAxisExpr();
    final boolean useAxisExpr;
    final OMReportExpression removeExpr;
    if (refExpression == null)
    {
      removeExpr = axisObject;
      useAxisExpr = false;
    }
    else
    {
      removeExpr = refExpression;
      useAxisExpr = true;
    }

    // Bounds are tracked locally because removeCell can shrink the matrix.
    int rows = _rows;
    int columns = _columns;
    for (int r = 0; r < rows; ++r)
    {
      for (int c = 0; c < columns; ++c)
      {
        final TPPCell cell = getTPPCell(r, c);
        if (useAxisExpr && CPIUtils.equals(cell.getAxisExpr(), removeExpr) || !useAxisExpr && CPIUtils.equals(cell.getExprEx(), removeExpr))
        {
          removeCell(r, c, null);
          // A removed column shifts the next one into index c, so c is scanned again.
          if (_columns < columns)
          {
            --columns;
            --c;
          }
          if (_rows < rows)
          {
            // The row was removed: scan the same row index again.
            --rows;
            --r;
            // The break leaves the column loop; ++r then brings r back to the same index, and the
            // next row, now moved up, is scanned from column 0.
            break;
          }
        }
      }
    }
  }

  /**
   * @return The cell associated with the index axis object of the given axis.
   *
   * @link com.torvevia.wp.om.utils.OMAutoDisplay
   */
  protected CPIMatrixPosition findCellByAxisIndex(final int axisId, final int index)
  {
    // Fetches only index + 1 positions. Example: index 2 asks for 3 and returns the third, or null
    // when fewer exist.
    final Vector positions = getAxisObjectPositions(axisId, index + 1);
    if (positions.size() > index)
    {
      return (CPIMatrixPosition) positions.elementAt(index);
    }
    return null;
  }

  /**
   * Sets the graphics of a cell at (row,col) as the graphics of the given model if this model is a cell.
   *
   * @param cellModel     The model to use to get the graphics.
   * @param row           The position row.
   * @param column        The position column.
   *
   * @return <b>true</b> if the graphics could be found in the model.
   */
  protected boolean setGraphics(final OMCellModel cellModel, final int row, final int column)
  {
    return setGraphics(cellModel, getCell(row, column));
  }

  /**
   * Sets the graphics of the given cell as the graphics of the given model if this model is a cell.
   *
   * @param cellModel     The model to use to get properties.
   * @param dstCell       The destination cell to set properties to.
   *
   * @return <b>true</b> if the graphics could be found in the model.
   */
  protected boolean setGraphics(final OMCellModel cellModel, final CPICell dstCell)
  {
    return setGraphics(cellModel, cellModel, dstCell);
  }

  /**
   * Tries to get the graphics from cell if OMCellInfo and from the cellModel and apply it to dstCell.
   * <p>
   * The 3rd argument can be an aximatrix, or an omcell or an omreportcell.
   * </p>
   *
   * @param cellModel     The model to use to get properties.
   * @param expr          The expression to use to check the data type (need not be a cell).
   * @param dstCell       The destination cell to set properties to.
   * @return <b>true</b> if the graphics of the cell could be found.
   */
  protected boolean setGraphics(OMCellModel cellModel, OMCellModel expr, final CPICell dstCell)
  {
    // Some work around for OMCellInfo
    if (cellModel instanceof TPPCellInfo)
    {
      cellModel = ((TPPCellInfo) cellModel).getCell();
    }
    if (expr instanceof TPPCellInfo)
    {
      expr = ((TPPCellInfo) expr).getCell();
    }

    // Declare method algorithm.
    //
    boolean ok = false;
    // Graphics are copied only from a cell visible in the document, and never for a graph cell.
    if (cellModel instanceof CPICell && ((CPICell) cellModel).isGraphicsVisibleInDocument() && !(expr instanceof TPPGraphCell))
    {
      final CPICell srcCell = (CPICell) cellModel;
      dstCell.getEditGraphics().setSingleGraphics(srcCell.getEditGraphics());
      ok = true;
    }
    if (expr instanceof TPPCell && !(expr instanceof TPPGraphCell))
    {
      final TPPCell tppCell = (TPPCell) expr;
      dstCell.setFormatNumberEx(tppCell.getFormatNumberEx());
      ((OMCell) dstCell).setContentType(tppCell.getContentType());
      if (tppCell.isDefaultHAligned())
      {
        dstCell.setDefaultHAligned();
      }
      ok = true;
    }
    else if (expr instanceof OMReportCell)
    {
      final OMReportCell omCell = (OMReportCell) expr;
      dstCell.setFormatNumberEx(omCell.getFormatNumberEx());
      ((OMCell) dstCell).setContentType(omCell.getContentType());
      ok = true;
    }
    else
    {
      dstCell.setFormatNumberEx(null);
      ((OMCell) dstCell).setContentType(CellContentType.TEXT);
      // Graphics were copied but there is no cell to read a format from, so the alignment is set
      // back to default.
      if (ok)
      {
        dstCell.setDefaultHAligned();
      }
    }
    return ok;
  }

  // Cell information management

  /**
   * @return The table model associated with this instance.
   */
  protected OMTableModel getTableModel()
  {
    return this;
  }

  /**
   * Returns the cell info associated with the given position.
   *
   * @param position    The position of the cell to get info for.
   * @return The cell info.
   */
  public OMCellInfo getCellInfo(final CPIMatrixPosition position)
  {
    if (DBGMain.isDebugEnabled(this))
    {
      DBGMain.log(6, this, new StringBuffer().append("getCellInfo").append(position).toString(), null);
    }

    final TPPCell cell = getTPPCell(position);
    final OMSortElement sort = getAxisSort(position);
    // The info refers to the live cell and position, not copies.
    return new OMCellInfo(getTableModel(), cell, position, sort, false);
  }

  /**
   * Returns the cell info at the given position.
   *
   * @param row     The position row.
   * @param column  The position column.
   * @return The cell info.
   */
  public OMCellInfo getCellInfo(final int row, final int column)
  {
    return getCellInfo(new CPIMatrixPosition(row, column));
  }

  /**
   * Calls <code>getExtent</code> ans updates the returned rectangle with the block absolute position.
   */
  public void getAbsoluteExtent(final Rectangle r, final int vScroll, final int hScroll)
  {
    // getExtent gives coordinates relative to the block parent; the parent's absolute origin is
    // added.
    final Rectangle ext = _block.getFatherEx().getAbsoluteExtent();
    getExtent(r, vScroll, hScroll);
    r.x += ext.x;
    r.y += ext.y;
  }

  /**
   * From {@link com.torvevia.wp.cpi.CPIMatrix}.
   * Calls the super implementation and updates the returned rectangle with the block absolute position.
   * @see CPIMatrix#getAbsoluteExtent
   */
  protected void getAbsoluteExtent(final Rectangle r, final int hScroll, final int vScroll, final int viewportWidth, final int viewportHeight)
  {
    super.getAbsoluteExtent(r, hScroll, vScroll, viewportWidth, viewportHeight);
    r.x += _block.getFatherEx().getAbsoluteX();
    r.y += _block.getFatherEx().getAbsoluteY();
  }

  /**
   * @return The block position added to the block father absolute position.
   */
  public Point getAbsolutePosition()
  {
    final Point p = getPosition();
    p.x += _block.getFatherEx().getAbsoluteX();
    p.y += _block.getFatherEx().getAbsoluteY();
    return p;
  }

  /**
   * Called when reading BLOCKINFOS.
   */
  public boolean setBlockInfo(final String name, final String value)
  {
    if (name.equals(BLOCK_INFO_MULTI_ALIAS))
    {
      // true only when value is "true", ignoring case; any other text, including null, gives
      // false.
      _multiAlias = new Boolean(value).booleanValue();
      return true;
    }

    if (DBGMain.isWarnEnabled(this))
    {
      DBGMain.log(2, this, new StringBuffer().append("Unhandled BLOCKINFO: {").append(name).append('=').append(value).append('}').toString(), null);
    }
    return false;
  }

  /**
   * @return Always <code>null</code>.
   */
  public XMLGraph getXMLGraph()
  {
    return null;
  }

  /**
   * Called when docstream is loaded.
   */
  public void finalizeLoading()
  {
    // Describes columns.
    //
    calculateRowHeights();
    // Sizes are calculated before the aliases are reset.
    calculateColumnWidths();

    // Reset the aliasses unless the stream allows several
    // aliases for the same column or row.
    if (!_multiAlias)
    {
      resetAliasses();
    }
  }

  /**
   * Checks whether the given row can be removed.
   */
  public abstract boolean canRemoveRow(final int r, boolean impact);

  /**
   * Checks whether the given column can be removed.
   */
  public abstract boolean canRemoveColumn(final int c, boolean impact);

  /**
   * Do some operation before row removing if needed.
   */
  protected void preRemoveRow(final int row)
  {
    // Stub.
  }

  /**
   * Do some operation before column removing if needed.
   */
  protected void preRemoveColumn(final int col)
  {
    // Stub.
  }

  /**
   * Just set the Show attribute at relevant place to true to leave the decoration unchanged for other view type.
   */
  protected abstract void setRowBreakHeaderFooterShowProperty(final int row);

  /**
   * Just set the Show attribute at relevant place to true to leave the decoration unchanged for other view type.
   */
  protected abstract void setColumnBreakHeaderFooterShowProperty(final int col);

  /**
   * From {@link com.torvevia.wp.om.OMTableModel}.
   */
  public void removeRow(final int r, final Vector endPoints)
  {
    // impact is true here; when a row cannot be removed, its break header and footer are set to
    // show instead.
    if (canRemoveRow(r, true))
    {
      preRemoveRow(r);
      super.removeRow(r, endPoints);
    }
    else
    {
      setRowBreakHeaderFooterShowProperty(r);
      if (DBGMain.isErrorEnabled(this))
      {
        DBGMain.log(1, this, new StringBuffer().append("Cannot remove row ").append(r).toString(), null);
      }
    }
  }

  /**
   * From {@link com.torvevia.wp.om.OMTableModel}.
   */
  public void removeColumn(final int c, final Vector endPoints)
  {
    if (canRemoveColumn(c, true))
    {
      preRemoveColumn(c);
      super.removeColumn(c, endPoints);
    }
    else
    {
      setColumnBreakHeaderFooterShowProperty(c);
      if (DBGMain.isErrorEnabled(this))
      {
        DBGMain.log(1, this, new StringBuffer().append("Cannot remove column ").append(c).toString(), null);
      }
    }
  }

  /**
   * From {@link com.torvevia.wp.om.OMTableModel}.
   */
  public void removeColumnEx(final int c, final Vector endPoints)
  {
    // The Ex variants pass impact false and make no change when removal is refused.
    if (canRemoveColumn(c, false))
    {
      preRemoveColumn(c);
      super.removeColumn(c, endPoints);
    }
    else
    {
      if (DBGMain.isErrorEnabled(this))
      {
        DBGMain.log(1, this, new StringBuffer().append("Cannot remove column ").append(c).toString(), null);
      }
    }
  }

  /**
   * From {@link com.torvevia.wp.om.OMTableModel}.
   */
  public void removeRowEx(final int r, final Vector endPoints)
  {
    if (canRemoveRow(r, false))
    {
      preRemoveRow(r);
      super.removeRow(r, endPoints);
    }
    else
    {
      if (DBGMain.isErrorEnabled(this))
      {
        DBGMain.log(1, this, new StringBuffer().append("Cannot remove row ").append(r).toString(), null);
      }
    }
  }

  /**
   * From {@link com.torvevia.wp.om.OMTableModel}.
   * Reads the formatting information of the table model.
   *
   * @return The axis object infos, indexed by axis object.
   */
  public Hashtable getFormatting()
  {
    final Hashtable keys = new Hashtable();
    for (int i = 0; i < 3; ++i)
    {
      if (hasAxis(i))
      {
        final Vector v = getAxisObjectPositions(i);
        for (int j = 0, js = v.size(); j < js; ++j)
        {
          final CPIMatrixPosition pos = (CPIMatrixPosition) v.elementAt(j);
          final OMReportExpression key = getAxisObject(pos._row, pos._column);

          // Several positions holding the same axis object are kept in position order under one
          // key.
          Vector values = (Vector) keys.get(key);
          if (values == null)
          {
            values = new Vector();
            keys.put(key, values);
          }
          values.addElement(createAxisObjectInfo(pos));
        }
      }
    }
    return keys;
  }

  /**
   * From {@link com.torvevia.wp.om.OMTableModel}.
   * @param s    The version of the model from which the formatting should be applied.
   */
  public void copyFormatting(final OMTableModel s)
  {
    final Hashtable keys = TPPUtils.getFormatting(s);
    if (keys == null)
    {
      return;
    }

    for (int i = 0; i < 3; ++i)
    {
      if (hasAxis(i))
      {
        final Vector v = getAxisObjectPositions(i);
        for (int j = 0, js = v.size(); j < js; ++j)
        {
          final CPIMatrixPosition pos = (CPIMatrixPosition) v.elementAt(j);
          final OMReportExpression src = getAxisObject(pos._row, pos._column);

          // An object with no saved formatting is skipped.
          final Vector values = (Vector) keys.get(src);
          if (values == null)
          {
            // Could not find information for the element at the given position.
            continue;
          }
          final Object contained = values.elementAt(0);
          if (contained instanceof AxisObjectInfo)
          {
            setFormatting(pos, (AxisObjectInfo) contained, v);
          }
          else if (contained instanceof TPPGraph.GraphAxisObjectInfo)
          {
            setFormatting(pos, (TPPGraph.GraphAxisObjectInfo) contained, v);
          }

          // Infos are used in order, and the last one is reused for any further positions.
          // Example: 2 infos and 3 positions give info 0, info 1, info 1.
          if (values.size() > 1)
          {
            values.removeElementAt(0);
          }
        }
      }
    }

    // This is not really related to the formatting (shrinking or not), but
    // some of the source model attribute should be copied to the target model.
    // For instance, the matrix could have a alternate color background model.
    //
    if (s instanceof TPPMatrix)
    {
      final TPPMatrix m = (TPPMatrix) s;
      _altRows = m._altRows;
      // The alternate body is copied so the two matrices do not share it.
      _altBody = m._altBody != null ? m._altBody.doCopy() : null;
    }

    if ( s instanceof TPPMatrix ){
    	TPPMatrix m = (TPPMatrix) s;
    	getTableGraphics().setBorder(m.getTableGraphics().getBorderEx());
    }
    else if ( s instanceof TPPGraph ){
    	TPPGraph g = (TPPGraph)s;
    	getTableGraphics().setBorder(g.getEditGraphics().getBorderEx());
    }
  }

  /**
   * Writes the BLOCKINFOS for the XML document stream.
   *
   * @param writer  The XML writer to use.
   */
  protected void writeBlockInfos(final XMLWriter writer) throws IOException
  {
    writer.startElement("BLOCKINFO");
    writer.addAttribute("NAME", BLOCK_INFO_MULTI_ALIAS);
    // Always written as true, so a reloaded stream keeps its aliases as they are.
    writer.write("true");
    writer.endElement();
  }

  /**
   * Writes properties specific to a tag in the XML document
   * stream.
   *
   * @param writer The XML writer to use.
   */
  public void writeXMLAttributes(final XMLWriter writer) throws IOException
  {
    if (_tableGraphics != null)
    {
      writer.addAttribute("SID", ((OMXMLData) writer.getData()).getDictionary().getStyles().addStyle(_tableGraphics));
    }

    // Zero padding and spacing are left out of the stream.
    if (_padding != 0)
    {
      writer.addAttribute("PADDING", CPIConstants.toMetric(_padding));
    }

    if (_cellSpacing != 0)
    {
      writer.addAttribute("SPACING", CPIConstants.toMetric(_cellSpacing));
    }
  }

  /**
   * Adds table styles to the given XMLStyles.<br>
   * @param styles The style dictionary.
   */
  public void addStyles(final XMLStyles styles)
  {
    for (int r = 0; r < _rows; ++r)
    {
      for (int c = 0; c < _columns; ++c)
      {
        final CPICell cell = getCell(r, c);
        // Top-left positions only, so a spanned cell's style is added once.
        if (cell.getRowEx() == r && cell.getColumnEx() == c)
        {
          styles.addStyle(cell.getEditGraphics());
        }
      }
    }
    if (_tableGraphics != null)
    {
      styles.addStyle(_tableGraphics);
    }

    // The body graphic is added only when there is alternate shading, next to the alternate
    // graphic.
    if (getAltRows() > 0)
    {
      // Add alternate color background graphics.
      //
      styles.addStyle(getAltBodyGraphic());
      // Add normal body graphic.
      //
      styles.addStyle(getBodyGraphic());
    }
  }

  // Copy model attributes

  /**
   * Sets the formatting to the given axis object position.
   *
   * @param position  The target position.
   * @param src       The source object to copy from.
   * @param v         The vector of all target positions.
   */
  protected void setFormatting(final CPIMatrixPosition position, final AxisObjectInfo src, final Vector v)
  {
    setCellInfo(src.getCellInfo(), position, v);
  }

  /**
   * Sets the formatting to the given axis object position.
   *
   * @param position    The target position.
   * @param axisInfo    The source object to copy from.
   * @param ignoredPos  The vector of ignored positions.
   */
  protected abstract void setFormatting(final CPIMatrixPosition position, final TPPGraph.GraphAxisObjectInfo axisInfo, final Vector ignoredPos);

  /**
   * Gives dstCell its own copy of the alerter IDs of srcCell; with no IDs, dstCell is left
   * unchanged.
   */
  protected final void setAlerters(final TPPCell srcCell, final TPPCell dstCell)
  {
    final Vector alertersID = srcCell.getAlertersID();
    if (alertersID != null)
    {
      final Vector tmp = new Vector();
      for (int i = 0, size = alertersID.size(); i < size; ++i)
      {
        tmp.add(alertersID.get(i));
      }
      dstCell.setAlertersID(tmp);
    }
  }

  /**
   * Creates an axis object info.
   *
   * @param position  The position to use.
   * @return The axis object info.
   */
  protected AxisObjectInfo createAxisObjectInfo(final CPIMatrixPosition position)
  {
    final TPPCellInfo cellInfo = getDetailedCellInfo(position);
    return new AxisObjectInfo(cellInfo);
  }

  /**
   * Class used to save and restore document object formatting.
   */
  public class AxisObjectInfo implements Cloneable
  {
    private TPPCellInfo info;

    /**
     * Default constructor. For clone.
     */
    public AxisObjectInfo()
    {
      // Void.
    }

    /**
     * Simple constructor.
     *
     * @param cellInfo    The cell info to use.
     */
    public AxisObjectInfo(final TPPCellInfo cellInfo)
    {
      info = cellInfo;
    }

    /**
     * Copy constructor.
     *
     * @param axisInfo    The source axis object to copy from.
     */
    protected AxisObjectInfo(final AxisObjectInfo axisInfo)
    {
      // Shares the same cell info; only the wrapper is new.
      info = axisInfo.info;
    }

    /**
     * Clones this instance.
     *
     * @see Object#clone()
     */
    public Object clone()
    {
      return new AxisObjectInfo(this);
    }

    /**
     * @return The cell info.
     */
    public TPPCellInfo getCellInfo()
    {
      return info;
    }

    /**
     * Sets the cell info.
     *
     * @param info    The cell info to use.
     */
    public void setCellInfo(final TPPCellInfo info)
    {
      this.info = info;
    }
  }

  //--- Convenience interface.
  public OMReportExpression getExpression(final CPIMatrixHit hit)
  {
    if (hit != null)
    {
      // Only a hit on the cell itself (quadrant 16) has an expression; insert quadrants give null.
      if (hit._quadrant == 16)
      {
        return getTPPCell(hit).getExprEx();
      }
    }
    return null;
  }

  /**
   * @see com.torvevia.wp.om.OMTableModel#getCellPadding()
   */
  public double getCellPadding()
  {
    if (DBGMain.isEnabled(8, this))
   {
     DBGMain.log(8, this, "(Table) TPPMatrix.getCellPadding", null);
   }
     // -1 means no padding read yet. Returns -1 as soon as two cells differ, or a cell's vertical
     // and horizontal padding differ. With no cells, -1 is converted as it stands.
     int padding = -1;
   for (int r = 0; r < _rows; ++r)
   {
     for (int c = 0; c < _columns; ++c)
     {
       final CPICell cell = getCell(r, c);
       if (cell.getRowEx() == r && cell.getColumnEx() == c)
       {
           if (padding == -1)
     {
       padding = cell.getVPadding();
     }
     else if (padding != cell.getVPadding())
     {
       return -1;
     }
     if (padding != cell.getHPadding())
     {
       return -1;
     }
       }
     }
   }
   return _unit.fromInternal(padding);
  }

  /**
   * @see com.torvevia.wp.om.OMTableModel#setCellPadding(double)
   */
  public void setCellPadding(final double cellPadding)
  {
    if (DBGMain.isEnabled(8, this))
   {
     DBGMain.log(8, this, new StringBuffer().append("(Table) TPPMatrix.setCellPadding padding=").append(cellPadding).toString(), null);
   }
   // A negative value throws before anything is changed.
   if (cellPadding < 0)
     throw new IllegalArgumentException(Double.toString(cellPadding));
   super.setCellPadding(_unit.toInternal(cellPadding));

   final double p = cellPadding;
   // The old value is sent as null.
   onPropertyChange("P_RBLOCK_CELLPADDING", null, new Double(p));
  }

  /**
   * @see com.torvevia.wp.om.OMTableModel#setPadding(double)
   */
  public void setPadding(final double tablePadding)
  {
    if (DBGMain.isEnabled(8, this))
   {
     DBGMain.log(8, this, new StringBuffer().append("(Table) TPPMatrix.setTablePadding padding=").append(tablePadding).toString(), null);
   }
   if (tablePadding < 0)
     throw new IllegalArgumentException(Double.toString(tablePadding));
   super.setPadding(_unit.toInternal(tablePadding));
  }

  /**
   * @see com.torvevia.wp.om.OMTableModel#getCellSpacing()
   */
  public double getCellSpacing()
  {
    if (DBGMain.isEnabled(8, this))
   {
     DBGMain.log(8, this, "(Table) TPPMatrix.getCellSpacing", null);
   }
   // Convert from internal to user unit.
   return _unit.fromInternal(getCellSpacingEx());
  }

  /**
   * @see com.torvevia.wp.om.OMTableModel#setCellSpacing(double)
   */
  public void setCellSpacing(final double cellSpacing)
  {
    if (DBGMain.isEnabled(8, this))
   {
     DBGMain.log(8, this, new StringBuffer().append("(Table) TPPMatrix.setCellSpacing spacing=").append(cellSpacing).toString(), null);
   }
     if (cellSpacing < 0)
     throw new IllegalArgumentException(Double.toString(cellSpacing));
   super.setCellSpacing(_unit.toInternal(cellSpacing));

   final double sp = cellSpacing;
   onPropertyChange("P_RBLOCK_CELLSPACING", null, new Double(sp));
  }

  /* 
   * @see com.torvevia.rebean.wi.TableProperties#getUnit()
   */
  public UnitType getUnit()
  {
    if (DBGMain.isEnabled(8, this))
   {
     DBGMain.log(8, this, "(Unit) TPPMatrix.getUnit", null);
   }
   return _unit.getUnit();
  }

  /* 
   * @see com.torvevia.rebean.wi.TableProperties#setUnit(com.torvevia.rebean.wi.UnitType)
   */
  public void setUnit(final UnitType unit)
  {
    if (DBGMain.isEnabled(8, this))
   {
     DBGMain.log(8, this, new StringBuffer().append("(Unit) TPPMatrix.setUnit unitType=").append(unit).toString(), null);
   }
   _unit.setUnit(unit);
  }

  public BlockType getType()
  {
   if (DBGMain.isEnabled(8, this))
   {
     DBGMain.log(8, this, "(Representation) TPPMatrix.getType", null);
   }

   return getReportBlock().getType();
  }

  public Representation setType(final BlockType type)
  {
   if (DBGMain.isEnabled(8, this))
   {
     DBGMain.log(8, this, new StringBuffer().append("(Representation) TPPMatrix.setType type=").append(type).toString(), null);
   }

   return getReportBlock().setType(type);
  }
  
  /*
   * @see com.torvevia.rebean.wi.FormRepresentation#getBlock()
   */
  public ReportBlock getBlock()
  {
    if (DBGMain.isEnabled(8, this))
   {
     DBGMain.log(8, this, "(Representation) TPPMatrix.getBlock", null);
   }

   return getReportBlock();
  }
  
  /*
   * @see com.torvevia.rebean.wi.FormRepresentation#setAlternateColor(int, java.awt.Color)
   */
  public void setAlternateColor(final int frequency, final Color altColor)
  {
    if (DBGMain.isEnabled(8, this))
   {
     DBGMain.log(8, this, new StringBuffer().append("(TableFormBase) TPPMatrix.setAlternateColor frequency=").append(frequency).append(" color=").append(altColor).toString(), null);
   }

   // 0 is allowed. Unlike setAltRows, no property change event is fired.
   if (frequency < 0)
     throw new IllegalArgumentException(new StringBuffer().append("frequency < 0: ").append(frequency).toString());
   
   _altRows = frequency;
   _altBody.setBgColor(altColor);
  }

  /*
   * @see com.torvevia.rebean.wi.FormRepresentation#getAlternateColorFrequency()
   */
  public int getAlternateColorFrequency()
  {
    if (DBGMain.isEnabled(8, this))
   {
     DBGMain.log(8, this, "(TableFormBase) TPPMatrix.getAlternateColorFrequency", null);
   }

   return _altRows;
  }
  
  /*
   * @see com.torvevia.rebean.wi.FormRepresentation#getAlternateColor()
   */
  public Color getAlternateColor()
  {
    if (DBGMain.isEnabled(8, this))
   {
     DBGMain.log(8, this, "(TableFormBase) TPPMatrix.getAlternateColor", null);
   }

   return _altBody.getBgColor();
  }

  /* 
   * @see com.torvevia.rebean.wi.TableBodyProperties#getBodyTableDecoration()
   */
  public Decoration getBodyTableDecoration()
  {
    if (DBGMain.isEnabled(8, this))
   {
     DBGMain.log(8, this, "(Table) TPPMatrix.getBodyTableDecoration", null);
   }
   return getTableGraphics();
  }
  
  /*
   * @see com.torvevia.rebean.wi.Representable#getRepresentation()
   */
  public com.torvevia.rebean.wi.Representation getRepresentation()
  {
    return this;
  }

  /**
   * Compares the matrix and its graphics.
   */
  public boolean equals(final Object o)
  {
    if (o == this)
    {
      return true;
    }
    if (!(o instanceof TPPMatrix))
    {
      return false;
    }

    final TPPMatrix m = (TPPMatrix) o;
    return super.equals(m)
           && CPIUtils.equals(_altBody, m._altBody)
           && _altRows == m._altRows
           && CPIUtils.equals(_body, m._body)
           && CPIUtils.equals(_footer, m._footer)
           && CPIUtils.equals(_header, m._header)
           && CPIUtils.equals(_tableGraphics, m._tableGraphics)
           && CPIUtils.equals(_transparentGraphics, m._transparentGraphics);
  }

  public void removeAlerterReference(final int alerterId)
  {
    for (int r = 0; r < _rows; ++r)
    {
      for (int c = 0; c < _columns; ++c)
      {
        final TPPCell cell = getTPPCell(r, c);
        final Vector alerterIDs = cell.getAlertersID();
        if (alerterIDs == null)
        {
          continue;
        }
        // Only the first matching ID is removed from each cell; the break avoids reading past the
        // removed element.
        for (int i = 0; i < alerterIDs.size(); ++i)
        {
          final Integer id = (Integer) alerterIDs.elementAt(i);
          if (id.intValue() == alerterId)
          {
            alerterIDs.remove(id);
            break;
          }
        }
      }
    }
  }

  //--- Property change management
  /*
   * @see com.torvevia.rebean.wi.Decoration#addPropertyChangeListener(java.beans.PropertyChangeListener)
   */
  public void addPropertyChangeListener(final PropertyChangeListener l)
  {
    // The support object is created on first use; until then onPropertyChange fires nothing.
    if (_listeners == null)
    {
      _listeners = new PropertyChangeSupport(this);
    }
    _listeners.addPropertyChangeListener(l);

    // watch graphics
    //
    final CPIGraphics g0 = getTableGraphics();
    if (g0 != null)
    {
      g0.addPropertyChangeListener(l);
    }

    final CPIGraphics g1 = getBodyGraphic();
    if (g1 != null)
    {
      g1.addPropertyChangeListener(l);
    }
    final CPIGraphics g2 = getHeaderGraphic();
    if (g2 != null)
    {
      g2.addPropertyChangeListener(l);
    }
    final CPIGraphics g3 = getFooterGraphic();
    if (g3 != null)
    {
      g3.addPropertyChangeListener(l);
    }
  }

  /*
   * @see com.torvevia.rebean.wi.Decoration#removePropertyChangeListener(java.beans.PropertyChangeListener)
   */
  public void removePropertyChangeListener(final PropertyChangeListener l)
  {
    // The graphics are unwatched even when no listener support exists yet.
    if (_listeners != null)
    {
      _listeners.removePropertyChangeListener(l);
    }

    // unwatch graphics
    //
    final CPIGraphics g0 = getTableGraphics();
    if (g0 != null)
    {
      g0.removePropertyChangeListener(l);
    }

    final CPIGraphics g1 = getBodyGraphic();
    if (g1 != null)
    {
      g1.removePropertyChangeListener(l);
    }
    final CPIGraphics g2 = getHeaderGraphic();
    if (g2 != null)
    {
      g2.removePropertyChangeListener(l);
    }
    final CPIGraphics g3 = getFooterGraphic();
    if (g3 != null)
    {
      g3.removePropertyChangeListener(l);
    }
  }

  // Fires a property change to the registered listeners.
  protected void onPropertyChange(final String name, final Object oldValue, final Object newValue)
  {
    if (_listeners != null)
    {
      _listeners.firePropertyChange(name, oldValue, newValue);
    }
  }
}
