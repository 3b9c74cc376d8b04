/*
 * Represents one cell of a CPIMatrix. It holds a displayed name, graphics, horizontal and vertical
 * padding, a preferred size and auto-fit flags, and it leaves geometry to the owning matrix.
 * Position queries such as extent, size and validity ask the matrix to find this cell, so a cell
 * with no matrix, or one the matrix cannot find, yields null or false there. Writes such as
 * setWidthEx and the preferred-size recalculation use the cached _row and _column instead, which
 * are set through the protected setters. The copy constructor rebinds a cell to a new matrix and
 * either copies or recreates its helper.
 */
package com.torvevia.wp.cpi;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.Serializable;

public class CPICell implements CPIEditable, CPIHelpedClass, Serializable, DBGTraceable
{
  protected String _name;
  protected CPIGraphics _graphics;
  protected int _hPadding;
  protected int _vPadding;
  private boolean autoFitHeight;
  private boolean autoFitWidth;
  /**
   * Owning matrix, which may be null; padding then defaults to 0, and the extent and validity
   * queries return null or false.
   */
  protected final CPIMatrix _matrix;
  /**
   * Final, so the preferred-size setters change this instance in place; it starts at 0 by 0.
   */
  private final Dimension _preferredSize;
  /**
   * Cached row and column, set through setRow and setColumn; unlike getRow and getColumn, they are
   * read without asking the matrix to locate the cell.
   */
  private int _row;
  private int _column;
  private CPIClassHelper _helper;
  protected static int DEFAULT_CELL_HVPADDING = CPIConstants.fromMetric(75);
  private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(CPICell.class);

  public CPICell(CPIMatrix matrix)
  {
    this(matrix, null, null);
  }

  public CPICell(CPIMatrix matrix, CPIGraphics graphics)
  {
    this(matrix, null, graphics);
  }

  public CPICell(CPIMatrix matrix, String name)
  {
    this(matrix, name, null);
  }

  public CPICell(CPIMatrix matrix, String name, CPIGraphics graphics)
  {
    _matrix = matrix;
    // A null graphics argument is replaced by a fresh object from the factory, so _graphics is
    // non-null when this constructor finishes.
    _graphics = ((graphics == null) ? getDefaultGraphics() : graphics);
    // Both paddings take the matrix default, or 0 when the cell is built without a matrix.
    _hPadding = ((matrix != null) ? matrix.getDefaultCellPadding() : 0);

    _vPadding = ((matrix != null) ? matrix.getDefaultCellPadding() : 0);

    setName(name);
    // The factory receives a cell whose matrix, graphics, paddings and name are already assigned
    // but whose _preferredSize is still null.
    _helper = CPIFactory.getCPIFactory().createCellHelper(this);
    _preferredSize = new Dimension();
  }

  public CPICell(CPICell other, CPIMatrix matrix)
  {
    // A null matrix keeps the source cell's matrix, so a plain copy stays attached to the same
    // matrix.
    _matrix = (matrix == null ? other._matrix : matrix);
    // other._graphics must be non-null, because doCopy is called on it.
    _graphics = other._graphics.doCopy();
    _name = other._name;
    _hPadding = other._hPadding;
    _vPadding = other._vPadding;

    // The helper is copied only when both cells have exactly the same runtime class; a copy across
    // classes gets a fresh helper from the factory, and a null helper stays null.
    if (other._helper == null) {
      _helper = null;
    }
    else if (other.getClass().getName().equals(getClass().getName()))
      _helper = other._helper.doCopy(this);
    else _helper = CPIFactory.getCPIFactory().createCellHelper(this);
    _preferredSize = new Dimension(other._preferredSize);
    _row = other._row;
    _column = other._column;
    autoFitHeight = other.autoFitHeight;
    autoFitWidth = other.autoFitWidth;
  }

  public CPICell doCopy(CPIMatrix matrix)
  {
    return new CPICell(this, matrix);
  }

  public int getDebugClassID()
  {
    return DBG_CLASS_ID;
  }

  public CPIClassHelper getHelper()
  {
    return _helper;
  }

  public CPIGraphics getEditGraphics()
  {
    return _graphics;
  }

  public boolean isGraphicsVisibleInDocument()
  {
    return true;
  }

  public void setFormatNumberEx(Object format)
  {
  }

  public String getPreviewText()
  {
    return _name;
  }

  public CPIMatrix getMatrix()
  {
    return _matrix;
  }

  public CPIMatrixPosition getMatrixPosition()
  {
    if (_matrix != null) {
      return _matrix.findCell(this);
    }

    return null;
  }

  /**
   * Returns null when the cell has no matrix or the matrix cannot find it; otherwise the matrix
   * computes the rectangle from the found position.
   */
  public Rectangle getExtent()
  {
    if (_matrix != null) {
      CPIMatrixPosition position = _matrix.findCell(this);

      return position == null ? null : _matrix.getExtent(position);
    }

    return null;
  }

  /**
   * Uses the same lookup as getExtent, but asks the matrix for the absolute rectangle.
   */
  public Rectangle getAbsoluteExtent()
  {
    if (_matrix != null) {
      CPIMatrixPosition position = _matrix.findCell(this);

      return position == null ? null : _matrix.getAbsoluteExtent(position);
    }

    return null;
  }

  /**
   * Null whenever getExtent returns null.
   */
  public Dimension getSize()
  {
    Rectangle r = getExtent();

    return r != null ? r.getSize() : null;
  }

  /**
   * Writes through the cached _row and _column without a lookup, so the matrix must be non-null.
   */
  public void setWidthEx(int w) {
    _matrix.setCellWidth(_row, _column, w);
  }

  public void setHeightEx(int h)
  {
    _matrix.setCellHeight(_row, _column, h);
  }

  /**
   * True only when the cell is attached to a matrix that can still locate it.
   */
  public boolean isValid()
  {
    if ((_matrix != null) && (_matrix.findCell(this) != null)) {
      return true;
    }

    return false;
  }

  public CPIGraphics getDefaultGraphics()
  {
    return CPIFactory.getCPIFactory().createGraphics();
  }

  public void setGraphics(CPIGraphics graphics)
  {
    _graphics = graphics;
  }

  public void setName(String name)
  {
    _name = name;
  }

  public String getName()
  {
    return _name;
  }

  public boolean isEmpty()
  {
    // Both null and the empty string count as empty.
    return (_name == null) || (_name.length() == 0);
  }

  public void erase()
  {
    setName(null);
  }

  /**
   * Transparent only when the cell has no name and either has no graphics or its graphics report
   * transparency.
   */
  public boolean isTransparent()
  {
    return (isEmpty()) && ((_graphics == null) || (_graphics.isTransparent()));
  }

  public boolean isDefaultHAligned()
  {
    return true;
  }

  public void setDefaultHAligned()
  {
  }

  public int getHPadding()
  {
    return _hPadding;
  }

  public void setHPadding(int hPadding)
  {
    _hPadding = hPadding;
  }

  public int getVPadding()
  {
    return _vPadding;
  }

  public void setVPadding(int vPadding)
  {
    _vPadding = vPadding;
  }

  public int getPreferredWidth()
  {
    return _preferredSize.width;
  }

  public void setPreferredWidth(int width)
  {
    setPreferredWidth(width, true);
  }

  public void setPreferredWidth(int width, boolean autoSize)
  {
    // Negative widths are rejected before any state changes.
    if (width < 0) {
      throw new IllegalArgumentException(new StringBuffer().append("width < 0: ").append(width).toString());
    }

    _preferredSize.width = width;

    // With autoSize on, the matrix recalculates the last column the cell's span covers: a span
    // starting at column 2 with width 3 calls calculateColumnWidth(4).
    if ((autoSize) && 
      (_matrix != null)) {
      CPIMatrixZone zone = _matrix.getSpan(_row, _column);

      _matrix.calculateColumnWidth(zone._column + zone._width - 1);
    }
  }

  public int getPreferredHeight()
  {
    return _preferredSize.height;
  }

  public void setPreferredHeight(int height)
  {
    setPreferredHeight(height, true);
  }

  public void setPreferredHeight(int height, boolean autoSize)
  {
    if (height < 0) {
      throw new IllegalArgumentException(new StringBuffer().append("height < 0: ").append(height).toString());
    }

    _preferredSize.height = height;

    // Mirrors the width case for rows: a span starting at row 1 with height 2 recalculates row 2.
    if ((autoSize) && 
      (_matrix != null)) {
      CPIMatrixZone zone = _matrix.getSpan(_row, _column);

      _matrix.calculateRowHeight(zone._row + zone._height - 1);
    }
  }

  public int getRowEx()
  {
    return _row;
  }

  /**
   * Finds this cell in the matrix and maps that position through getCellMatrixPosition. The cell
   * must be attached and found, because the position is dereferenced. getRowEx returns the cached
   * value instead.
   */
  public int getRow() {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(TableCell) CPICell.getRow()", null);
    }

    CPIMatrixPosition position = getMatrixPosition();

    return _matrix.getCellMatrixPosition(position._row, position._column)._row;
  }

  protected void setRow(int row)
  {
    _row = row;
  }

  public int getColumnEx()
  {
    return _column;
  }

  /**
   * Same lookup as getRow, but returns the column.
   */
  public int getColumn() {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(TableCell) CPICell.getColumn()", null);
    }

    CPIMatrixPosition position = getMatrixPosition();

    return _matrix.getCellMatrixPosition(position._row, position._column)._column;
  }

  protected void setColumn(int column)
  {
    _column = column;
  }

  public boolean isAutoFitWidth()
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(TableCell) OMCell.isAutoFitWidth", null);
    }

    return autoFitWidth;
  }

  public void setAutoFitWidth(boolean b)
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, new StringBuffer().append("(TableCell) OMCell.setAutoFitWidth b=").append(b).toString(), null);
    }

    autoFitWidth = b;
  }

  public boolean isAutoFitHeight()
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(TableCell) OMCell.isAutoFitHeight", null);
    }

    return autoFitHeight;
  }

  public void setAutoFitHeight(boolean b)
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, new StringBuffer().append("(TableCell) OMCell.setAutoFitHeight b=").append(b).toString(), null);
    }

    autoFitHeight = b;
  }

  /**
   * The name appears only when non-null, for example {CPICell name="A1"} or just {CPICell}.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();

    sb.append("{CPICell");

    if (_name != null) {
      sb.append(" name=\"").append(_name).append('"');
    }

    sb.append('}');

    return sb.toString();
  }

  /**
   * Compares graphics, both paddings and the name; the matrix, position, preferred size, auto-fit
   * flags and helper take no part.
   */
  public boolean equals(Object obj)
  {
    if (obj == this) {
      return true;
    }

    if (!(obj instanceof CPICell)) {
      return false;
    }

    CPICell o = (CPICell)obj;

    return (CPIUtils.equals(_graphics, o._graphics)) && 
      (_hPadding == o._hPadding) && 
      (CPIUtils.equals(_name, o._name)) && 
      (_vPadding == o._vPadding);
  }
}
