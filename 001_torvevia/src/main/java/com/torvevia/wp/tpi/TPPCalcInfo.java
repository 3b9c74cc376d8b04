/*
 * Groups calculated cell infos under one function and a horizontal or vertical flag. The cell
 * infos sit in an index-addressed list with possible null gaps, handled like the grand totals
 * inside each TPPCalcCellInfo: setCalcCell pads up to an index, and getCalcCell falls back to the
 * last slot past the end. hasCells asks only whether any slot is filled, while hasGrandTotals asks
 * whether any filled slot carries a non-null grand total.
 */
package com.torvevia.wp.tpi;

import com.torvevia.wp.om.OMFunction;

import java.util.Vector;

public class TPPCalcInfo {

	private final Vector _cells = new Vector();
	private OMFunction _function;
	private boolean _horizontal;

	public TPPCalcInfo() {
	}

	public TPPCalcInfo(OMFunction function, boolean horizontal) {
		_function = function;
		_horizontal = horizontal;
	}

	/**
	 * Each cell info is copied through doCopy, but the cells inside them stay shared. A null
	 * padding slot is kept as null.
	 */
	public TPPCalcInfo(TPPCalcInfo calc) {
		_function = calc._function;
		_horizontal = calc._horizontal;

		final int grdTotalCount = calc._cells.size(); 
		_cells.ensureCapacity(grdTotalCount);
		for (int i = 0; i < grdTotalCount; i++) {
			TPPCalcCellInfo elemCalc = (TPPCalcCellInfo) calc._cells.elementAt(i);
			_cells.addElement(elemCalc == null ? null : elemCalc.doCopy());
		}
	}

	public TPPCalcInfo doCopy() {
		return new TPPCalcInfo(this);
	}

	public OMFunction getFunction() {
		return _function;
	}

	public boolean isHorizontal() {
		return _horizontal;
	}

	public void setFunction(OMFunction function) {
		_function = function;
	}

	public void setHorizontal(boolean horizontal) {
		_horizontal = horizontal;
	}

	public void setCalcCell(TPPCalcCellInfo grandTotal, int idx) {
		if (grandTotal != null) {
			// Pads one null at a time, so setCalcCell(info, 2) on an empty list leaves slots 0 and
			// 1 null; a null info is ignored.
			while (_cells.size() <= idx) {
				_cells.addElement(null);
			}
			_cells.setElementAt(grandTotal, idx);
		}
	}

	public void setAllCalcCells(Vector grandTotalVect) {
		_cells.removeAllElements();
		int size = grandTotalVect.size();
		_cells.ensureCapacity(size);
		for (int i = 0; i < size; i++) {
			// Elements must be TPPCalcCellInfo or null, and they are stored as they are, not
			// copied.
			_cells.addElement((TPPCalcCellInfo) grandTotalVect.elementAt(i));
		}
	}

	public void setAllCalcCells(TPPCalcInfo calc) {
		if (calc != null) {
			// The other info's cell infos become shared between both objects, unlike in the copy
			// constructor, which copies each one.
			setAllCalcCells(calc._cells);
		} else {
			// A null source clears the list and leaves the function and orientation unchanged.
			_cells.removeAllElements();
		}
	}

	public TPPCalcCellInfo[] getCalcCells() {
		TPPCalcCellInfo[] ret = new TPPCalcCellInfo[_cells.size()];
		_cells.copyInto(ret);
		return ret;
	}

	public TPPCalcCellInfo getCalcCell(int idx) {
		int size = _cells.size();
		if (idx < size) {
			return (TPPCalcCellInfo) _cells.elementAt(idx);
		}
		// Past the end, the last slot is returned even if it is null, and an empty list gives
		// null.
		if (size > 0) {
			return (TPPCalcCellInfo) _cells.elementAt(size - 1);
		}
		return null;
	}

	public boolean hasCells() {
		int size = _cells.size();
		for (int i = 0; i < size; i++) {
			if (_cells.elementAt(i) != null)
				return true;
		}

		return false;
	}

	public boolean hasGrandTotals() {
		int size = _cells.size();
		for (int i = 0; i < size; i++) {
			final TPPCalcCellInfo info = (TPPCalcCellInfo) _cells.elementAt(i);
			if (info != null && info.hasGrandTotals())
				return true;
		}

		return false;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		
		if (!(obj instanceof TPPCalcInfo)) {
			return false;
		}

		TPPCalcInfo other = (TPPCalcInfo) obj;

		return ((_function == other._function) || (_function != null && _function.equals(other._function)))
				&& (_horizontal == other._horizontal) && _cells.equals(other._cells);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("TPPCalcInfo {");
		sb.append("function=").append(_function);
		sb.append(", horizontal=").append(_horizontal);
		sb.append(", calcCells=").append(_cells);
		sb.append('}');
		return sb.toString();
	}
}
