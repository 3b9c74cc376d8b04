/*
 * Static helpers for table models: removing duplicates from a Vector, working out what a drag and
 * drop should insert into the target model, copying cell models for a drop, and fetching a model's
 * formatting. checkMoveReplace may carry out a move, swap or replace itself; it then returns null
 * so that the caller inserts nothing.
 */
package com.torvevia.wp.tpi;

import com.torvevia.wp.cpi.CPIMatrixHit;
import com.torvevia.wp.om.OMCellInfo;
import com.torvevia.wp.om.OMCellModel;
import com.torvevia.wp.om.OMReportCell;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.om.OMTableModel;

import java.util.Hashtable;
import java.util.Vector;

public class TPPUtils
{
  /**
   * Keeps the first of each group of equal non-null elements, in order; nulls are all kept.
   * Example: [a, b, a, a] becomes [a, b].
   */
  public static void removeDoubles(Vector fromVector)
  {
    for (int i = 0; i < fromVector.size(); i++)
    {
      Object obj = fromVector.elementAt(i);
      if (obj == null)
        continue;
      for (int j = i + 1; j < fromVector.size(); j++)
      {
        Object iobj = fromVector.elementAt(j);
        if ((iobj == null) || (!iobj.equals(obj)))
          continue;
        // j-- offsets the shift after removal, so the element that moves into slot j is still
        // checked.
        fromVector.removeElementAt(j--);
      }
    }
  }

  /**
   * Returns the model the caller should insert, or null when the drop is already done.
   * Non-OMCellInfo input and incomplete sources come back unchanged. A move onto its own position,
   * or onto a form cell's friend, is a no-op. A copy into a non-graph model is replaced by the
   * source table's detailed cell info.
   */
  static OMCellModel checkMoveReplace(OMTableModel model, OMCellModel nRUP, CPIMatrixHit hit, boolean sameTable, boolean wantCopy)
  {
    OMCellInfo ci = ((nRUP instanceof OMCellInfo)) ? (OMCellInfo)nRUP : null;

    OMCellModel nRU = nRUP;

    if (ci == null) {
      return nRUP;
    }

    if (!wantCopy)
    {
      CPIMatrixHit sourceHit = ci.getHit();
      if ((ci.getTableModel() == null) || (sourceHit == null) || (ci.getCell() == null))
      {
        return nRU; }

      TPPCell dropCell;
      CPIMatrixHit dropHit = hit;
      if ((ci.getTableModel() == model))
      {
        if ((sourceHit._row == dropHit._row) && (sourceHit._column == dropHit._column) && (sourceHit.getTarget() == dropHit.getTarget()))
          return null;


        if (((model instanceof TPPForm)) && 
          (((TPPFormCell)model.getCell(dropHit)).getFriend() == ci.getCell())) {
          return null;
        }
      }
      TPPCell sourceCell = (TPPCell)ci.getCell();
      nRU = (OMCellModel)sourceCell.doCopy(null);

      dropCell = (TPPCell)model.getCell(dropHit);
      OMTableModel sourceTable = ci.getTableModel();
      // Quadrant bit 0x10 asks for an exchange. It applies across tables, or within one table when
      // both cells are non-empty, in which case the table swaps them itself.
      if ((hit._quadrant & 0x10) != 0) {
        if (((model != sourceTable) || (
          (!dropCell.isEmpty()) && (!sourceCell.isEmpty()))))
        {
          OMCellModel exchm = null;
          if (model == sourceTable)
          {
            if ((model instanceof TPPMatrixTab)) {
              ((TPPMatrixTab)model).swap(hit, sourceHit, sameTable);
              return null;
            }if ((model instanceof TPPForm)) {
              ((TPPForm)model).swap(hit, sourceHit, sameTable);
              return null;
            }

          }

          if ((model instanceof TPPMatrixTab))
            exchm = ((TPPMatrixTab)model).getDetailedCellInfo(hit);
          else if ((model instanceof TPPForm))
            exchm = ((TPPForm)model).getDetailedCellInfo(hit);
          else if ((model instanceof TPPGraph))
            exchm = ((TPPGraph)model).getCellInfo(hit);
          else {
            exchm = (OMCellModel)dropCell.doCopy(null);
          }

          if ((sourceTable instanceof TPPMatrixTab))
            nRU = ((TPPMatrixTab)sourceTable).getDetailedCellInfo(sourceHit);
          else if ((sourceTable instanceof TPPForm))
            nRU = ((TPPForm)sourceTable).getDetailedCellInfo(sourceHit);
          else if ((sourceTable instanceof TPPGraph)) {
            nRU = ((TPPGraph)sourceTable).getCellInfo(sourceHit);
          }

          // When both cells are empty, nothing is replaced, but null is still returned.
          if (dropCell.isEmpty()) {
            if (!sourceCell.isEmpty()) {
              model.replace(hit, nRU, sameTable);
              sourceTable.replace(sourceHit, exchm, sameTable);
              return null;
            }
          } else {
            sourceTable.replace(sourceHit, exchm, sameTable);
            model.replace(hit, nRU, sameTable);
            return null;
          }
          return null;
        }
      }
      // An ordinary move within one table is done by the model. Across tables, the source cell is
      // removed, and a matrix source returns the removed model for insertion.
      if (ci.getTableModel() == model) {
        model.move(sourceHit, dropHit, sameTable);
        return null;
      }
      if ((sourceTable instanceof TPPMatrixTab))
      {
        nRU = ((TPPMatrixTab)sourceTable).remove(sourceHit, sameTable, null);
      } else {
        sourceTable.remove(sourceHit, sameTable);
      }
    } else if (!(model instanceof TPPGraph)) {
      OMTableModel sourceTable = ci.getTableModel();
      if ((sourceTable instanceof TPPMatrixTab))
        nRU = ((TPPMatrixTab)sourceTable).getDetailedCellInfo(ci.getPosition());
      else if ((sourceTable instanceof TPPForm)) {
        nRU = ((TPPForm)sourceTable).getDetailedCellInfo(ci.getPosition());
      }
    }
    return nRU;
  }

  /**
   * Copies according to kind: a report cell's copy keeps the original's father, and a cell info is
   * copied with its cell copied recursively. Any other type is returned as it is.
   */
  public static OMCellModel copyCellModelForDrop(OMCellModel exp)
  {
    if ((exp instanceof TPPCell)) {
      return (OMCellModel)((TPPCell)exp).doCopy(null);
    }
    if ((exp instanceof OMReportCell))
    {
      OMReportCell oc = (OMReportCell)((OMReportCell)exp).doCopy();
      oc.setFather(((OMReportCell)exp).getFatherEx());
      return oc;
    }if ((exp instanceof OMCellInfo))
    {
      OMCellInfo ci = ((OMCellInfo)exp).doCopy();
      ci.setCell(copyCellModelForDrop(ci.getCell()));
      return ci;
    }if ((exp instanceof OMReportExpression))
    {
      return ((OMReportExpression)exp).createByCopy(false);
    }
    return exp;
  }

  /**
   * Null gives null, and a model that is neither matrix nor graph throws.
   */
  public static Hashtable getFormatting(OMTableModel tm)
  {
    if (tm == null)
      return null;
    if ((tm instanceof TPPMatrix))
      return ((TPPMatrix)tm).getFormatting();
    if ((tm instanceof TPPGraph))
      return ((TPPGraph)tm).getFormatting();
    throw new IllegalArgumentException("Unknown model: " + tm);
  }
}
