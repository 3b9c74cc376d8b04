/*
 * Extends the superclass cell record with the layout pieces attached to one cell: a body cell, a
 * break cell, an ordered list of header cells indexed by level, a list of calculation records with
 * no duplicates, and break flags copied from a break element. The copy constructor, which doCopy
 * uses, shares the header, body and break cell references but copies every calculation through the
 * calculation's own doCopy. As a result, changing a copy's calcs does not reach the source. Header
 * cells and calcs only leave this class as fresh arrays.
 */
package com.torvevia.wp.tpi;

import com.torvevia.wp.cpi.CPIMatrixPosition;
import com.torvevia.wp.om.OMBreakElement;
import com.torvevia.wp.om.OMCellInfo;
import com.torvevia.wp.om.OMCellModel;
import com.torvevia.wp.om.OMSortElement;
import com.torvevia.wp.om.OMTableModel;

import java.util.Vector;

/**
 * Internal cell for TPP.
 *
 */
public class TPPCellInfo extends OMCellInfo
{
    /**
     * Header cells by level. This list can hold null gaps when setHeaderCell fills a high index
     * before the lower ones.
     */
    private final Vector _headerCells = new Vector();
    /**
     * Calculation records, which addCalc keeps free of equal duplicates.
     */
    private final Vector _calcs = new Vector();
    private TPPCell _bodyCell;
    private TPPCell _breakCell;

    // Break information copied from the break element
    private boolean _isFooterVisible;
    private boolean _isHeaderVisible;
    /**
     * Stays 0 until setBreakExInfo receives a non-null break element.
     */
    private int _breakindex;
    private boolean _isFooter;

    public TPPCellInfo()
    {
        super();
    }

    public TPPCellInfo(OMTableModel model, OMCellModel cellModel,
        CPIMatrixPosition pos, OMSortElement sortKeys, boolean isPageAxis)
    {
        super(model, cellModel, pos, sortKeys, isPageAxis);
    }

    /**
     * Cast constructor
     */
    public TPPCellInfo(OMCellInfo other)
    {
        super(other);
    }
    /**
     * Copy constructor
     */
    public TPPCellInfo(TPPCellInfo other)
    {
        super(other);
        this._bodyCell = other._bodyCell;
        this._breakCell = other._breakCell;
        _isFooterVisible = other._isFooterVisible;
        _isHeaderVisible = other._isHeaderVisible;
        _breakindex = other._breakindex;
        _isFooter = other._isFooter;

        // Header cells are shared by reference and only the vector is new, so the copy can add or
        // replace levels without touching the source.
        int len = other._headerCells.size();
        this._headerCells.ensureCapacity(len);
        for (int i = 0; i < len; ++i)
            this._headerCells.addElement(other._headerCells.elementAt(i));

        len = other._calcs.size();
        this._calcs.ensureCapacity(len);
        // Each calc is copied through doCopy, so the two cell infos never share a calculation
        // object.
        for (int i = 0; i < len; ++i) {
            TPPCalcInfo tpp = (TPPCalcInfo) other._calcs.elementAt(i);
            this._calcs.addElement(tpp.doCopy());
        }
    }

    public OMCellInfo doCopy()
    {
        return new TPPCellInfo(this);
    }

    public void setHeaderCell(TPPCell cell, int index)
    {
        // A null cell is ignored, so a level cannot be cleared through this method.
        if (cell != null)
        {
            // Grows the vector with null slots up to the index. For example, size 1 and index 3
            // gives size 4, with slots 1 and 2 null and the cell in slot 3.
            if (_headerCells.size() <= index)
                _headerCells.setSize(index + 1);
            _headerCells.setElementAt(cell, index);
        }
    }

    public void setHeaderCells(TPPCellInfo other)
    {
        // Replaces the list rather than merging into it: the old levels are dropped, and the other
        // info's cells, nulls included, are shared by reference.
        _headerCells.removeAllElements();
        int len = other._headerCells.size();
        _headerCells.ensureCapacity(len);
        for (int i = 0; i < len; ++i)
            _headerCells.addElement(other._headerCells.elementAt(i));
    }

    public TPPCell[] getHeaderCells()
    {
        // Returns a fresh array, so changing it does not alter this info, though the cells
        // themselves are shared.
        TPPCell[] tArr = new TPPCell[_headerCells.size()];
        _headerCells.copyInto(tArr);
        return tArr;
    }

    public TPPCell getHeaderCell(int level)
    {
        int len = _headerCells.size();
        // A level past the end falls back to the deepest stored cell: with three cells, level 5
        // returns the cell at index 2. The result can still be null if that slot is a gap.
        if (level < len)
            return (TPPCell) _headerCells.elementAt(level);
        else if (len > 0)
            return (TPPCell) _headerCells.elementAt(len - 1);
        else
            return null;
    }

    /**
     * @return the first non null header cell in this mapping, or null if empty
     */
    public TPPCell getFirstHeaderCell()
    {
        // iterate through header cells
        int count = _headerCells.size();
        // Skips the null gaps that setHeaderCell can leave, so a cell stored only at a higher
        // level is still found.
        for (int i = 0; i < count; i++)
        {
            // get the first not null
            TPPCell cell = (TPPCell) _headerCells.elementAt(i);
            if (cell != null)
                return cell;
        }

        // no header cells ?
        return null;
    }

    public boolean isHeaderCell(OMCellModel cellModel)
    {
        // Matches through the elements' equals via Vector.contains. A null model always answers
        // false.
        return cellModel == null ? false : _headerCells.contains(cellModel);
    }

    public void addCalc(TPPCalcInfo calcInfo)
    {
        // Null and any calc equal to one already stored are dropped, so the list keeps the first
        // occurrence of each.
        if (calcInfo != null && !_calcs.contains(calcInfo))
            _calcs.addElement(calcInfo);
    }

    public void addAllCalcs(Vector calcs)
    {
        int len = calcs.size();
        // Reserves room for the worst case, and skipped duplicates just leave spare capacity.
        // Every element must be a TPPCalcInfo or the cast below fails.
        _calcs.ensureCapacity(_calcs.size() + calcs.size());
        for (int i = 0; i < len; ++i)
            this.addCalc((TPPCalcInfo) calcs.elementAt(i));
    }

    public void addAllCalcs(TPPCalcInfo[] calcs)
    {
        // Same rules as the Vector overload: nulls and duplicates are skipped through addCalc.
        _calcs.ensureCapacity(_calcs.size() + calcs.length);
        for (int i = 0; i < calcs.length; ++i)
            this.addCalc(calcs[i]);
    }

    public TPPCalcInfo[] getCalcs()
    {
        // Fresh array; the calc objects in it are shared with this info.
        TPPCalcInfo[] tArr = new TPPCalcInfo[_calcs.size()];
        _calcs.copyInto(tArr);
        return tArr;
    }

    public void removeCalcs()
    {
        _calcs.removeAllElements();
    }

    public TPPCell getBodyCell()
    {
        return _bodyCell;
    }

    public void setBodyCell(TPPCell cell)
    {
        _bodyCell = cell;
    }

    public TPPCell getBreakCell()
    {
        return _breakCell;
    }

    public void setBreakCell(TPPCell cell)
    {
        _breakCell = cell;
    }

    public boolean isFooterVisible()
    {
        return _isFooterVisible;
    }

    public boolean isHeaderVisible()
    {
        return _isHeaderVisible;
    }

    public int getBreakIndex()
    {
        return _breakindex;
    }

    public void setBreakExInfo(OMBreakElement breakEl)
    {
        // A null element leaves the previous break values as they were. The footer flag is set
        // separately through setIsFooter.
        if (breakEl != null)
        {
            _breakindex = breakEl.getIndex();
            _isFooterVisible = breakEl.isFooterVisible();
            _isHeaderVisible = breakEl.isHeaderVisible();
        }
    }

    public boolean isFooter()
    {
        return _isFooter;
    }

    public void setIsFooter(boolean flag)
    {
        _isFooter = flag;
    }

    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        else if (o instanceof TPPCellInfo)
        {
            TPPCellInfo other = (TPPCellInfo) o;
            // Two infos are equal when their body cells match (both null counts as a match), their
            // calc and header vectors hold equal elements in the same order, and the superclass
            // state matches.
            return
                (this._bodyCell == other._bodyCell || (this._bodyCell != null && this._bodyCell.equals(other._bodyCell))) &&
                this._calcs.equals(other._calcs) &&
                this._headerCells.equals(other._headerCells) &&
                super.equals(o);
        }
        else
        {
            return false;
        }
    }

    public String toString()
    {
        StringBuffer buff = new StringBuffer("TPPCellInfo {");
        buff.append("bodyCell="); buff.append(_bodyCell);
        buff.append(", headerCells="); buff.append(_headerCells);
        buff.append(", calcs="); buff.append(_calcs);
        buff.append(", "); buff.append(super.toString());
        buff.append('}');
        return buff.toString();
    }
}
