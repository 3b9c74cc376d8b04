package com.torvevia.wp.tpi;
import com.torvevia.rebean.wi.Table;
import com.torvevia.wp.cpi.CPICell;
import com.torvevia.wp.cpi.CPIMatrix;
import com.torvevia.wp.cpi.CPIMatrixPosition;
import com.torvevia.wp.cpi.CPIMatrixSize;
import com.torvevia.wp.cpi.CPIMatrixZone;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMBlockAxis;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.om.OMTableModel;
import com.torvevia.wp.xml.XMLTable;
import java.util.Vector;

//***************************************************************************
/**
 * <code>TPPMatrixTab</code> defines the functionality for a matrix with
 * multiple zones.
 *
 */
//***************************************************************************
public abstract class TPPMatrixTab extends TPPMatrix
  implements OMTableModel, Table, XMLTable, DBGTraceable
{
  //**************************************************************************
  // Protected Variables
  //**************************************************************************

  /**
   * for each zone, the row where its header ends
   */
  protected int[] _iHeaders;
  /**
   * for each zone, the row where its footer starts
   */
  protected int[] _iFooters;

  /**
   * for each zone, the column where its header ends
   */
  protected int[] _jHeaders;
  /**
   * for each zone, the column where its footer starts
   */
  protected int[] _jFooters;

  //**************************************************************************
  // Protected methods
  //**************************************************************************

  /**
   * Returns the vector of positions where axis objects are found in the
   * header zone of the given axis.
   *
   * @param axisType     the axis for which the search is to be done
   * @param maxPositions the maximum number of positions to add into the
   *                     result
   * @return the vector of positions where axis objects are found in the
   * header.
   */
  protected Vector getAxisObjectPositions(int axisType, int maxPositions)
  {
    // see where we look for the axis object, horizontally or vertically
    boolean bHorizontal = objectsHorizontal(axisType);
    CPIMatrixZone topBar = getAxisZone(axisType, 0);
    Vector result = new Vector();

    // limits along the 'outer', main axis of the header
    int iStart = bHorizontal ? topBar._row : topBar._column;
    int iEnd = iStart + (bHorizontal ? topBar._height : topBar._width);

    // limits along the 'inner' axis of the header
    int jStart = bHorizontal ? topBar._column : topBar._row;
    int jEnd = jStart + (bHorizontal ? topBar._width : topBar._height);

    // compute result
    for (int i = iStart; i < iEnd; i++)
    {
      for (int j = jStart; j < jEnd; j++)
      {
        // x and y coordinates of the cell position
        int x = bHorizontal ? i : j;
        int y = bHorizontal ? j : i;

        CPIMatrixZone span = getSpan(x, y);
        // A cell is taken only at the top-left corner of its span, so a spanned object is counted
        // once, and special footer cells are skipped.
        if (span._row == x && span._column == y &&
            getAxisObject(x, y) != null &&
            !isCellSpecial(x, y))
        {
          // we found an object in the top-left cell of a span area
          result.addElement(new CPIMatrixPosition(x, y));
          // Each match lowers maxPositions and the inner loop stops when it reaches zero. The
          // count is not reset per line, so once it goes below zero it never stops the loop again;
          // with 0 or a negative value there is no limit.
          if (--maxPositions == 0)
            // that's all we wanted for this line
            break;
        }

        // jump over the rest of the span
        if (bHorizontal)
          j += span._width - 1;
        else
          j += span._height - 1;
      }
    } // for i

    return result;
  }

  // ---------------------------------------------------------------------------

  /**
   * Find cells in the body that match a given position in a header.
   *
   * @param x a X coordinate
   * @param y a Y coordinate
   * @return the corresponding body coordinates, or <code>null</code>
   */

  protected CPIMatrixPosition findBodyCell(int x, int y)
  {
    // retrieve the object
    OMReportExpression e = getAxisExpr(x, y);
    if (e == null)
    {
      // no object => no body positions
      return null;
    }

    ZonePosition pos = getZonePosition(x, y);
    // Only header positions can match the body; a cell in any other zone gives null.
    if (pos.isHeader())
    {
      // we are in a header, so we can work
      boolean bHorizontal = pos.isHeader(true);
      // search in all body positions (level 1 is the body)
      int iStart = getStart(bHorizontal, 1, 0);
      int iEnd = getEnd(bHorizontal, 1, 0);
      for (int i = iStart; i < iEnd; i++)
      {
        // the coordinates of the position to access
        int xx = bHorizontal ? x : i;
        int yy = bHorizontal ? i : y;

        // does the body position match that of the header?
        OMReportExpression ee = getAxisExpr(xx, yy);
        // A body cell matches either by equal expression or by equal non-null object key. The
        // first match in scan order is returned.
        if (CPIUtils.equals(e, ee) ||
            ee != null && ee.getObjectKey() != null && ee.getObjectKey().equals(e.getObjectKey()))
        {
          // we found the position in the body
          return new CPIMatrixPosition(xx, yy);
        }
      }
    } // if a header position

    return null;
  }

  // ---------------------------------------------------------------------------

  /**
   * Creates a new, empty zone by inserting an entry in the header and
   * footer index arrays of the given direction.
   *
   * @param j     if true, a column zone is created, if false, a row zone
   * @param index the index to add the zone to.
   */
  protected void createZone(boolean j, int index)
  {
    // check the input
    int[] h = j ? _jHeaders : _iHeaders;
    int[] f = j ? _jFooters : _iFooters;

    // Only the header array is checked; the footer array is assumed non-null whenever the header
    // array is, as initIndices always sets both together.
    if (h == null)
      throw new RuntimeException("Trying to create zone for a direction that is not supported");

    int[] newH;
    int[] newF;

    if (j)
    {
      // new zone in direction j
      _jHeaders = new int[h.length + 1];
      _jFooters = new int[f.length + 1];
      newH = _jHeaders;
      newF = _jFooters;
    }
    else
    {
      // new zone in direction i
      _iHeaders = new int[h.length + 1];
      _iFooters = new int[f.length + 1];
      newH = _iHeaders;
      newF = _iFooters;
    }

    // copy the indices
    System.arraycopy(h, 0, newH, 0, index);
    System.arraycopy(f, 0, newF, 0, index);
    if (index > 0)
    {
      // copy the previous index value
      newH[index] = h[index - 1];
      newF[index] = f[index - 1];
    }
    else
    {
      // just place at zero
      newH[index] = 0;
      newF[index] = 0;
    }
    // The old entries from index onward slide one slot right, so the arrays grow by exactly one
    // and keep their order.
    System.arraycopy(h, index, newH, index + 1, h.length - index);
    System.arraycopy(f, index, newF, index + 1, f.length - index);
  }

  // ---------------------------------------------------------------------------

  /**
   * Removes a zone
   *
   * @param j        if true, a column zone is removed, if false, a row zone
   * @param index    the index of the zone to remove
   * @param vPosView the view adapted positions.
   */
  protected void removeZone(boolean j, int index, Vector vPosView)
  {
    // check the input
    int[] h = j ? _jHeaders : _iHeaders;
    int[] f = j ? _jFooters : _iFooters;

    if (h == null)
      throw new IllegalArgumentException("Trying to remove zone for a direction that is not supported");

    // first, the header (0) and footer (2) of the zone have to be removed
    clearZone(j, 0, index, vPosView);
    clearZone(j, 2, index, vPosView);


    int[] newH;
    int[] newF;

    if (j)
    {
      // new zone in direction j
      _jHeaders = new int[h.length - 1];
      _jFooters = new int[f.length - 1];
      newH = _jHeaders;
      newF = _jFooters;
    }
    else
    {
      // new zone in direction i
      _iHeaders = new int[h.length - 1];
      _iFooters = new int[f.length - 1];
      newH = _iHeaders;
      newF = _iFooters;
    }

    // copy both index arrays, one per one
    System.arraycopy(h, 0, newH, 0, index);
    System.arraycopy(f, 0, newF, 0, index);
    // Entries after index move one slot left. Removing index 1 from {2, 2, 5} gives {2, 5}.
    System.arraycopy(h, index + 1, newH, index, newH.length - index);
    System.arraycopy(f, index + 1, newF, index, newF.length - index);
  }

  // ---------------------------------------------------------------------------

  /**
   * Creates a zone, and takes care of inserting the defaults
   *
   * @param j        if true, a column zone is created, if false, a row zone
   * @param index    the index of the zone to create
   * @param vPosView the view adapted positions.
   */
  protected void createDefaultZone(boolean j, int index, Vector vPosView)
  {
    // shortcuts
    int[] h = j ? _jHeaders : _iHeaders;

    if (h.length <= index)
    {
      // the zone doesn't exist yet -> create it
      createZone(j, index);
      // fill it
      setDefaultHeader(j, index, vPosView);
      setDefaultFooter(j, index, vPosView);
    }
    else
    {
      // the zone exists, but is empty? (0 = header, 2 = footer)
      if (getStart(j, 0, index) == getEnd(j, 0, index))
        setDefaultHeader(j, index, vPosView);
      if (getStart(j, 2, index) == getEnd(j, 2, index))
      {
        // For an existing zone, an empty footer is only refilled when the direction holds a single
        // zone; a new zone always gets a default footer.
        if (h.length == 1)
        {
          // a default footer is only set when there is a single zone
          setDefaultFooter(j, index, vPosView);
        }
      }
    }
  }

  // ---------------------------------------------------------------------------

  /**
   * Sets the header of the current zone (the zone in direction
   * <code>d</code>, at index <code>n</code>).
   *
   * @param d    the desired direction for the new header
   * @param n    the index of the new header
   * @param vPos the view adapted positions.
   */
  protected void setDefaultHeader(boolean d, int n, Vector vPos)
  {
    int index;

    // try to copy the header (level 0) from an existing zone
    index = findNonEmptyZone(d, 0, n, false);
    if (index != -1)
    {
      // found a non-empty zone -> copy the header
      copyZone(index, n, d, 0, vPos);
    }
    else
    {
      // didn't find a non-empty zone -> have to use the axis objects
      createZoneRowCol(0, n, d, vPos);
      if (!isHeaderOfBody(d))
      {
        // axis objects (normal case)
        int zone = d ? 2 : 1;
        OMBlockAxis axis = _block.getAxis(zone);
        for (int i = 0; i < axis.getCount(); i++)
          add(axis.getExprEx(i), zone, i, vPos);
      }
      else
      {
        // header of body (rare case)
        CPIMatrixZone body = getZone(1, 1, 0, 0);
        int iEnd = body._row + body._height;
        int jEnd = body._column + body._width;
        CPIMatrixZone zoneToWriteTo = d ? getZone(1, 0, 0, n) : getZone(0, 1, n, 0);
        for (int i = body._row; i < iEnd; i++)
          for (int j = body._column; j < jEnd; j++)
          {
            OMReportExpression expr = getAxisExpr(i, j);
            if (expr != null)
            {
              // there is an axis expression here
              setExprInZone(expr, zoneToWriteTo, new CPIMatrixPosition(i - body._row, j - body._column), d, vPos, false);
            }
          }
      }
    }
  }

  // ---------------------------------------------------------------------------

  /**
   * Sets the footer of the zone in direction <code>d</code>, at index
   * <code>n</code>.
   *
   * @param d    the desired direction for the new footer
   * @param n    the index of the new footer
   * @param vPos the view adapted positions.
   */
  protected void setDefaultFooter(boolean d, int n, Vector vPos)
  {
    createZoneRowCol(2, n, d, vPos);
  }

  // ---------------------------------------------------------------------------

  /**
   * Removes all rows or columns of the given level of zone <code>n</code>
   * in direction <code>d</code>.
   *
   * @param d        the direction of the zone (column or row)
   * @param level    the level to clear (0 header, 1 body, 2 footer)
   * @param n        the index of the zone to remove the rows or columns from
   * @param vPosView the vector of positions, to take into account
   */
  protected void clearZone(boolean d, int level, int n, Vector vPosView)
  {
    // check inputs
    if (d && _jHeaders == null || !d && _iHeaders == null)
      throw new RuntimeException("Trying to create zone for a direction that is not supported");

    // number of rows or columns to remove
    int start, end, i;
    start = getStart(d, level, n);
    end = getEnd(d, level, n);

    // remove all rows or columns
    for (i = start; i < end; i++)
      removeRowCol(start, d, vPosView);
  }

  // ---------------------------------------------------------------------------

  /**
   * Sets the size of the given zone, to the desired number of rows or
   * columns.
   *
   * @param d        <code>true</code> for columns, <code>false</code> for
   *                 rows
   * @param level    specifies which zone to set the size on: 0 for the
   *                 header, 1 for the body, 2 for the footer
   * @param n        the index of the zone to set the size for
   * @param size     the final size to set
   * @param vPosView the array of view-adapted positions
   */
  protected void setZoneSize(boolean d, int level, int n, int size, Vector vPosView)
  {
    int start, end;
    start = getStart(d, level, n);
    end = getEnd(d, level, n);

    while (end - start < size)
    {
      // add a new row or column
      createZoneRowCol(level, n, d, vPosView);
      // Only the local end is advanced, because createZoneRowCol grows this zone by one row or
      // column per call; start is not re-read.
      end++;
    }

    while (end - start > size)
    {
      // remove a row or column
      removeRowCol(start, d, vPosView);
      end--;
    }
  }

  // ---------------------------------------------------------------------------

  /**
   * finds a non-empty zone that can be used to set the data
   *
   * @param d               the direction in which we are looking
   * @param currentLevel    level at which we are doing the search
   * @param n               the index of the zone to ignore
   * @param bSkipTransCheck true if not checking for transparent cells
   * @return the index of the non-null zone, or <code>-1</code> if there
   * is no non-empty zone
   */

  protected int findNonEmptyZone(boolean d, int currentLevel, int n,
                                 boolean bSkipTransCheck)
  {
    int i;

    // loop over the left-side of the requested zone
    for (i = n - 1; i >= 0; i--)
    {
      // retrieve the row or column block
      int start = getStart(d, currentLevel, i);
      int end = getEnd(d, currentLevel, i);
      if (start != end)
      {
        if (bSkipTransCheck)
          // found a non-empty zone
          return i;
        // also test for special cells
        for (int ii = start; ii < end; ii++)
        {
          // A zone counts as non-empty only if at least one of its rows or columns is not special,
          // unless bSkipTransCheck is set.
          if (!isRowColSpecial(ii, d))
          {
            // found a valid zone indeed
            return i;
          }
        }
      }
    }

    // loop over the right-side of the requested zone
    int[] headers = d ? _jHeaders : _iHeaders;
    for (i = n + 1; i < headers.length; i++)
    {
      // retrieve the row or column block
      int start = getStart(d, currentLevel, i);
      int end = getEnd(d, currentLevel, i);
      if (start != end)
      {
        if (bSkipTransCheck)
        {
          // found a non-empty header
          return i;
        }
        else
        {
          // check if contains special cells
          for (int ii = start; ii < end; ii++)
          {
            if (!isRowColSpecial(ii, d))
            {
              // found a valid zone
              return i;
            }
          }
        }
      }
    }

    // did not find any non-empty zone
    return -1;
  }

  // ---------------------------------------------------------------------------

  /**
   * Copies the footer from zone <code>fromZone</code> to zone
   * <code>toZone</code>.
   *
   * @param fromZone the zone to copy from.
   * @param toZone   the zone to copy to.
   * @param d        the direction of the footer (column or row)
   * @param vPosView the vector of positions, to take into account
   */

  protected void copyFooter(int fromZone, int toZone, boolean d,
                            Vector vPosView)
  {
    copyMoveZone(fromZone, toZone, d, 2, true, vPosView);

    // compute the block boundaries
    int start = getStart(d, 2, toZone);
    int end = getEnd(d, 2, toZone);
    int fromStart = getStart(d, 2, fromZone);
    CPIMatrixPosition startP;
    CPIMatrixPosition endP;
    CPIMatrixPosition fromP;

    if (d)
    {
      // we are copying columns
      startP = new CPIMatrixPosition(0, start);
      endP = new CPIMatrixPosition(_rows, end);
      fromP = new CPIMatrixPosition(0, fromStart);
    }
    else
    {
      // we are copying rows
      startP = new CPIMatrixPosition(start, 0);
      endP = new CPIMatrixPosition(end, _columns);
      fromP = new CPIMatrixPosition(fromStart, 0);
    }

    // a first pass, to look for 'breaks'
    if (vPosView == null)
      vPosView = new Vector();
    // The three boundary positions are pushed into vPosView so that row or column removals below
    // keep them up to date; the last three entries are popped at the end of the method.
    vPosView.addElement(startP);
    vPosView.addElement(endP);
    vPosView.addElement(fromP);
    for (int i = startP._row; i < endP._row; i++)
      for (int j = startP._column; j < endP._column; j++)
      {
        // position in the source footer
        int x = i - startP._row + fromP._row;
        int y = j - startP._column + fromP._column;
        if (isBreakValue(x, y))
        {
          // remove the contents of the cell
          removeCell(i, j, vPosView);
          // stop condition
          i = endP._row;
          break;
        }
      }

    // remove the transparent rows or columns from the end of the footer
    if (fromZone == 1)
    {
      int start2 = getStart(d, 2, toZone);
      int end2 = getEnd(d, 2, toZone);
      // Transparent rows or columns are trimmed only when the footer comes from zone 1, working
      // backwards from the end. The extra i-- means every other row or column is tested after a
      // removal.
      for (int i = end2 - 1; i >= start2 && isRowColTransparent(i, d); i--)
      {
        removeRowCol(i, d, vPosView);
        i--;
        end2--;
      } // for i
    }
    setBreakInFunctions(
        new CPIMatrixZone(startP._row, startP._column, endP._row - startP._row, endP._column - startP._column),
        toZone > 0, d);

    // drop the three temporary positions added above
    vPosView.removeElementAt(vPosView.size() - 1);
    vPosView.removeElementAt(vPosView.size() - 1);
    // These removals must match the three addElement calls above; vPosView gets no other net
    // additions in between, so its last three entries are those positions.
    vPosView.removeElementAt(vPosView.size() - 1);
  }

  // ---------------------------------------------------------------------------

  /**
   * Copies the zone <code>fromZone</code> to zone
   * <code>toZone</code>. The zone doesn't have to exist. This method
   * copies the header and the footer.
   *
   * @param fromZone the zone to copy from.
   * @param toZone   the zone to copy to.
   * @param d        the direction of the zone (column or row)
   * @param vPosView the vector of positions, to take into account
   */
  protected void copyZone(int fromZone, int toZone, boolean d,
                          Vector vPosView)
  {
    copyMoveZone(fromZone, toZone, d, 0, true, vPosView);
    copyMoveZone(fromZone, toZone, d, 2, true, vPosView);
  }

  // ---------------------------------------------------------------------------

  /**
   * Copies the zone <code>fromZone</code> to zone
   * <code>toZone</code>. The zone doesn't have to exist.
   *
   * @param fromZone the zone to copy from.
   * @param toZone   the zone to copy to.
   * @param d        the direction of the zone (column or row)
   * @param zone     the level to copy
   * @param vPosView the vector of positions, to take into account
   */

  protected void copyZone(int fromZone, int toZone, boolean d, int zone, Vector vPosView)
  {
    copyMoveZone(fromZone, toZone, d, zone, true, vPosView);
  }

  // ---------------------------------------------------------------------------

  /**
   * Moves the zone <code>fromZone</code> to zone
   * <code>toZone</code>. The zone doesn't have to exist. This method
   * moves the header and the footer.
   *
   * @param fromZone the zone to move from.
   * @param toZone   the zone to move to.
   * @param d        the direction of the zone (column or row)
   * @param vPosView the vector of positions, to take into account
   */
  protected void moveZone(int fromZone, int toZone, boolean d,
                          Vector vPosView)
  {
    copyMoveZone(fromZone, toZone, d, 0, false, vPosView);
    copyMoveZone(fromZone, toZone, d, 2, false, vPosView);
  }

  // ---------------------------------------------------------------------------

  /**
   * Moves the zone <code>fromZone</code> to zone
   * <code>toZone</code>. The zone doesn't have to exist.
   *
   * @param fromZone the zone to move from.
   * @param toZone   the zone to move to.
   * @param d        the direction of the zone (column or row)
   * @param zone     the level to move
   * @param vPosView the vector of positions, to take into account
   */
  protected void moveZone(int fromZone, int toZone, boolean d, int zone, Vector vPosView)
  {
    copyMoveZone(fromZone, toZone, d, zone, false, vPosView);
  }

  // ---------------------------------------------------------------------------

  /**
   * Copies or moves the zone <code>fromZone</code> to zone
   * <code>toZone</code>. The zone doesn't have to exist. When moving,
   * the original zone is cleared afterwards, and the view-adapted
   * positions that were in the source zone are shifted to the
   * destination zone.
   *
   * @param fromZone the zone to copy from.
   * @param toZone   the zone to copy to.
   * @param d        the direction of the zone (column or row)
   * @param level    the level to copy
   * @param bCopy    <code>true</code> to leave the original position
   * @param vPosView the vector of positions, to take into account
   */

  protected void copyMoveZone(int fromZone, int toZone, boolean d, int level, boolean bCopy, Vector vPosView)
  {
    // check the zones
    if (fromZone == toZone)
      return;
    if (level == 1)
      throw new IllegalArgumentException("Cannot copy or move body");

    // empty the destination zone
    clearZone(d, level, toZone, vPosView);

    // get the size of the source and destination zones
    int start = getStart(d, level, fromZone);
    int end = getEnd(d, level, fromZone);
    int startD = getStart(d, level, toZone);

    // adjust the size of the zone
    for (int i = start; i < end; i++)
    {
      // Transparent footer rows or columns of zone 1 are not recreated in the destination, so its
      // size is the count of non-special rows or columns in the source.
      if (isRowColSpecial(i, d))
        continue;
      // create new rows and columns
      if (i == start)
      {
        // creating the first row or column
        createZoneRowCol(level, toZone, d, vPosView);
      }
      else
      {
        // insert a row or a column after the other
        insertZoneRowCol(level, toZone, i - start - 1, false, d, vPosView);
      }

      // When a header is copied to an earlier zone, or a footer to a later one, the new row or
      // column lands before the source range, so start, end and i are bumped to keep pointing at
      // the same source. In this branch i moves two steps per pass, one from the bump and one from
      // the loop.
      if (level == 0 && toZone < fromZone
          || level == 2 && toZone > fromZone)
      {
        // because we inserted rows & cols before the source, offset the
        // source indices by the number of inserted rows & cols
        ++start;
        ++end;
        ++i;
      }
    }

    // copy the spans and the cells
    for (int i = start; i < end; i++)
    {
      if (isRowColSpecial(i, d))
        continue;
      if (d)
      {
        // we are copying columns
        for (int j = 0; j < _rows; j++)
        {
          // retrieve the source zone
          CPIMatrixZone source = getSpan(j, i);
          if (source._row == j && source._column == i)
          {
            // set the span size
            setSpan(j, startD + i - start, source._height, source._width);
            if (!isCellSpecial(j, i))
            {
              if (bCopy)
              {
                // copy the cell
                setCell(j, startD + i - start, getCell(j, i).doCopy(this));
              }
              else
              {
                // set the cell
                setCell(j, startD + i - start, getCell(j, i));
              }
              // The jump over the rest of a span happens only for non-special cells; a special
              // cell's span is stepped over one cell at a time.
              j += source._height - 1;
            }
          }
        }
      } // if we are copying columns
      else
      {
        // we are copying rows
        for (int j = 0; j < _columns; j++)
        {
          // retrieve the source zone
          CPIMatrixZone source = getSpan(i, j);
          if (source._row == i && source._column == j)
          {
            // set the span size
            setSpan(startD + i - start, j, source._height, source._width);
            if (!isCellSpecial(i, j))
            {
              if (bCopy)
              {
                // copy the cell
                setCell(startD + i - start, j, getCell(i, j).doCopy(this));
              }
              else
              {
                // set the cell
                setCell(startD + i - start, j, getCell(i, j));
              }
              j += source._width - 1;
            }
          }
        }
      } // if we are copying rows
    }

    // adapt the vector of positions
    if (!bCopy)
    {
      if (vPosView != null)
      {
        int nbPos = vPosView.size();
        CPIMatrixPosition pos;
        for (int i = 0; i < nbPos; i++)
        {
          pos = (CPIMatrixPosition) vPosView.elementAt(i);
          // update if the column is affected
          if (d)
          {
            // Before the source zone is cleared on a move, positions inside the source range are
            // shifted by startD - start so they follow their cells into the destination.
            if (pos._column >= start && pos._column < end)
              pos._column += startD - start;
          }
          else
          {
            if (pos._row >= start && pos._row < end)
              pos._row += startD - start;
          }
        }
      }

      // remove the previous zone
      clearZone(d, level, fromZone, vPosView);
    }
  }

  // ---------------------------------------------------------------------------

  /**
   * Swaps the zones <code>z1</code> and <code>z2</code>.
   * In the resulting matrix, each zone will take the height (or width)
   * of the other.
   *
   * @param d    the direction of the zones
   * @param zone the level to swap the contents of (same type in
   *             direction <code>d</code>)
   * @param z1   the first zone to swap
   * @param z2   second one...
   */
  protected void swapZones(boolean d, int zone, int z1, int z2)
  {
    // compute the ranges
    int start1 = getStart(d, zone, z1);
    int end1 = getEnd(d, zone, z1);
    int start2 = getStart(d, zone, z2);
    int end2 = getEnd(d, zone, z2);

    // compute the zones
    CPIMatrixZone zone1;
    CPIMatrixZone zone2;
    int size1,
        size2;
    if (d)
    {
      zone1 = new CPIMatrixZone(0, start1, getRowCount(), end1 - start1);
      zone2 = new CPIMatrixZone(0, start2, getRowCount(), end2 - start2);
      size1 = zone1._width;
      size2 = zone2._width;
    }
    else
    {
      zone1 = new CPIMatrixZone(start1, 0, end1 - start1, getColumnCount());
      zone2 = new CPIMatrixZone(start2, 0, end2 - start2, getColumnCount());
      size1 = zone1._height;
      size2 = zone2._height;
    }

    // trim out special rows or columns at the end of each zone
    int nbI1 = trimSpecialRowsCols(zone1, d, false, true);
    int nbI2 = trimSpecialRowsCols(zone2, d, false, true);
    size1 -= nbI1;
    size2 -= nbI2;

    // get the values of each zone
    CPICell[][] v1 = getCells(zone1._row, zone1._column, zone1._height,
                              zone1._width);
    CPICell[][] v2 = getCells(zone2._row, zone2._column, zone2._height,
                              zone2._width);

    // get the sizes of each zone
    CPIMatrix.ColRowSize[] sizes1 = getColRowSizes(start1, start1 + size1, d);
    CPIMatrix.ColRowSize[] sizes2 = getColRowSizes(start2, start2 + size2, d);

    // adjust the sizes of each zone
    setZoneSize(d, zone, z1, size2 + nbI1, null);
    setZoneSize(d, zone, z2, size1 + nbI2, null);

    // recompute the start of each zone
    start1 = getStart(d, zone, z1);
    start2 = getStart(d, zone, z2);

    // create the start positions in each zone
    CPIMatrixPosition startPos1;
    CPIMatrixPosition startPos2;

    // transfer the contents, and set back the rows or columns
    if (d)
    {
      // swap columns
      startPos1 = new CPIMatrixPosition(0, start1);
      startPos2 = new CPIMatrixPosition(0, start2);
    }
    else
    {
      // swap rows
      startPos1 = new CPIMatrixPosition(start1, 0);
      startPos2 = new CPIMatrixPosition(start2, 0);
    }
    setCells(startPos1._row, startPos1._column, v2);
    setCells(startPos2._row, startPos2._column, v1);
    setColRowSizes(sizes2, start1, d);
    setColRowSizes(sizes1, start2, d);
  }

  // ---------------------------------------------------------------------------

  /**
   * Trims the special rows or columns from the start and/or the end of the
   * given zone.
   *
   * @param zone     the zone to trim, this zone will be adjusted
   * @param d        the direction in which we are to trim
   * @param bCheckPB <code>true</code> to trim the start of the zone
   * @param bCheckT  <code>true</code> to trim the end of the zone
   * @return the number of rows or columns that were trimmed from the zone
   */

  protected int trimSpecialRowsCols(CPIMatrixZone zone, boolean d, boolean bCheckPB, boolean bCheckT)
  {
    // get the initial values
    int start = d ? zone._column : zone._row;
    int size = d ? zone._width : zone._height;
    int startEtc = start;
    int sizeEtc = size;
    int nbI = 0;

    // trim the start of the zone
    if (bCheckPB)
    {
      while (sizeEtc > 0 && (isRowColSpecial(startEtc, d)))
      {
        ++startEtc;
        --sizeEtc;
        ++nbI;
      }
    }

    // trim the end of the zone
    if (bCheckT)
    {
      while (sizeEtc > 0 && (isRowColSpecial(startEtc + sizeEtc - 1, d)))
      {
        --sizeEtc;
        ++nbI;
      }
    }

    // apply the result back to the zone
    if (d)
    {
      // trim columns
      zone._column = startEtc;
      zone._width = sizeEtc;
    }
    else
    {
      // trim rows
      zone._row = startEtc;
      zone._height = sizeEtc;
    }

    return nbI;
  }

  // ---------------------------------------------------------------------------

  /**
   * Moves the zones of the given level by <code>shift</code> positions.
   * Zones that have no source are cleared.
   *
   * @param d      the direction of the shift
   * @param level  the level at which we perform the shift
   * @param shift  the number of positions to shift the zone by
   * @param vPosns the view-adapted positions
   */
  protected void shiftZone(boolean d, int level, int shift, Vector vPosns)
  {
    if (shift == 0)
      return;

    int[] zones = d ? _jHeaders : _iHeaders;
    int newIndex,
        i;

    // For a positive shift the loop runs from the last zone backwards, so each source zone is
    // moved before it is overwritten; a negative shift runs forwards for the same reason. Zones
    // with no source in range are cleared.
    if (shift > 0)
    {
      // loop backwards to shift

      for (i = zones.length - 1; i >= 0; i--)
      {
        newIndex = i - shift;
        if (newIndex >= 0 && newIndex < zones.length)
        {
          moveZone(newIndex, i, d, level, vPosns);
        }
        else
        {
          clearZone(d, level, i, vPosns);
        }
      }
    }
    else
    {
      for (i = 0; i < zones.length; i++)
      {
        // With a negative shift, newIndex = i - shift is greater than i, so zone i takes its
        // contents from a later zone.
        newIndex = i - shift;
        if (newIndex >= 0 && newIndex < zones.length)
        {
          moveZone(newIndex, i, d, level, vPosns);
        }
        else
        {
          clearZone(d, level, i, vPosns);
        }
      }
    }
  }

  // ---------------------------------------------------------------------------

  /**
   * Initialises the indices, once we know the number of i and j
   * indices in the block.
   *
   * @param bDirection the direction (column or row) for which to perform the
   *                   init.
   * @param sizes      the sizes of the block.
   * @return the total number of columns or rows
   */
  protected int initIndices(boolean bDirection, CPIMatrixSize sizes)
  {
    int result;

    // check the header size (level 0)
    CPIMatrixSize header = getDefaultSize(bDirection, 0);
    if (bDirection)
    {
      if (header == null)
      {
        // no zone at all
        result = sizes._width;
        _jHeaders = null;
        _jFooters = null;
      }
      else
      {
        // have a zone; footer size is level 2
        CPIMatrixSize footer = getDefaultSize(bDirection, 2);
        _jHeaders = new int[1];
        _jFooters = new int[1];
        // With header 2, body 5 and footer 1, the header ends at 2, the footer starts at 7 and the
        // total is 8.
        _jHeaders[0] = header._width;
        _jFooters[0] = header._width + sizes._width;
        // The footer size is read only when a header exists, and it is then used without a null
        // check.
        result = _jFooters[0] + footer._width;
      }
    } // if j indices
    else
    {
      if (header == null)
      {
        // no zone at all
        result = sizes._height;
        _iHeaders = null;
        _iFooters = null;
      }
      else
      {
        // have a zone; footer size is level 2
        CPIMatrixSize footer = getDefaultSize(bDirection, 2);
        _iHeaders = new int[1];
        _iFooters = new int[1];
        _iHeaders[0] = header._height;
        _iFooters[0] = header._height + sizes._height;
        result = _iFooters[0] + footer._height;
      }
    } // if i indices

    return result;
  }

  // ---------------------------------------------------------------------------

  /**
   * "Row-column" specific compatibility wrapper for
   * {@link #isRowSpecial(int)} or {@link #isColumnSpecial(int)}
   *
   * @param n the row or column index
   * @param d <code>true</code> to check column <code>n</code>, <code>false</code> to check
   *          row <code>n</code>
   * @return <code>true</code> if the given row or column is a
   * transparent row or column in the footer of the second zone,
   * <code>false</code> otherwise.
   */
  protected boolean isRowColSpecial(int n, boolean d)
  {
    // check there is more than one zone
    int[] zones = d ? _jHeaders : _iHeaders;
    // Special rows or columns exist only when there are at least two zones, and only in the footer
    // of zone 1.
    if (zones == null || zones.length <= 1)
      return false;

    // check the footer (level 2) of zone 1
    int start = getStart(d, 2, 1);
    int end = getEnd(d, 2, 1);
    if (n < start || n >= end)
      return false;

    // now check for transparency
    if (d)
      return isColumnTransparent(n);
    else
      return isRowTransparent(n);
  }

  // ---------------------------------------------------------------------------

  /**
   * Tells whether the given row is a "special" row, that is a transparent
   * footer row.
   *
   * @param n the row index
   * @return <code>true</code> if the given row is a transparent row,
   * <code>false</code> otherwise.
   */
  protected boolean isRowSpecial(int n)
  {
    return isRowColSpecial(n, false);
  }

  // ---------------------------------------------------------------------------

  /**
   * Tells whether the given column is a "special" column, that is a
   * transparent footer column.
   *
   * @param n the column index
   * @return <code>true</code> if the given column is a transparent column,
   * <code>false</code> otherwise.
   */
  protected boolean isColumnSpecial(int n)
  {
    return isRowColSpecial(n, true);
  }

  // ---------------------------------------------------------------------------

  /**
   * Tells whether a given cell is a special cell: a footer cell at break
   * level 1 whose row or column is transparent.
   *
   * @param i the 'x' coordinate of the cell
   * @param j the 'y' coordinate of the cell
   * @return <code>true</code> if the cell is to be considered as a
   * special cell.
   */
  public boolean isCellSpecial(int i, int j)
  {
    // retrieve the zone position
    DetailedZonePosition pos = getDetailedZonePosition(i, j);

    // we are special on footers only
    if (!pos.isFooter())
      return false;
    // check breaks
    if (!(
        pos._vBreakLevel == 1 && isRowTransparent(i) ||
        pos._hBreakLevel == 1 && isColumnTransparent(j)))
    {
      // this position doesn't belong to a transparent break
      return false;
    }

    return true;
  }

  // ---------------------------------------------------------------------------

  /**
   * Tells whether cell [i, j] is to be considered as a "corner" cell or
   * not.
   *
   * @param i the row index
   * @param j the column index
   * @return <code>true</code> if [i, j] is a corner cell
   */
  public boolean isCornerCell(int i, int j)
  {
    // retrieve the zone in row and column
    return getZonePosition(i, j).isCorner();
  }

  // ---------------------------------------------------------------------------

  /**
   * Returns the row or column where a zone at index
   * <code>index</code> and level <code>level</code> starts.
   *
   * @param d     <code>true</code> for columns, <code>false</code> for rows
   * @param level specifies which zone to get the limits for: 0 for the
   *              header, 1 for the body, 2 for the footer
   * @param index the index of the zone
   * @return the row or column where the specified zone begins
   */
  public int getStart(boolean d, int level, int index)
  {
    int[] zones = d ? _jHeaders : _iHeaders;
    int[] footers = d ? _jFooters : _iFooters;

    switch (level)
    {
      // body zone
      case 1:
        // The body sits after all zone headers: it begins where the last zone's header ends, or at
        // 0 when the direction has no zones.
        return zones == null ? 0 : zones[zones.length - 1];
      // header zone
      case 0:
        // Zone 0's header starts at 0; zone n's header starts where zone n-1's header ends, so
        // headers are laid out one after another. With _iHeaders {2, 5}, zone 1's header covers
        // rows 2 to 4.
        return index == 0 || zones == null ? 0 : zones[index - 1];
      // footer zone
      case 2:
        // With no footer indices the footer starts at the full row or column count, so it is an
        // empty range at the end of the matrix; the footer start of zone n is footers[n],
        // independent of how many zones precede it.
        return footers == null ? (d ? getColumnCount() : getRowCount()) : footers[index];
    }

    // unknown level
    throw new IllegalArgumentException("zone == " + level);
  }

  //---------------------------------------------------------------------------

}

//*****************************************************************************


// End Of File
