/*
 * Holds one calculated cell, its label cell and a list of grand-total cells addressed by index.
 * The list may have null gaps. setGrandTotal grows it to reach an index, getGrandTotal falls back
 * to the last slot for an index past the end, and hasGrandTotals looks for any non-null slot.
 * Copies made by the copy constructor or doCopy get their own list but share the cell objects, so
 * changing a cell through a copy changes it in the original.
 */
package com.torvevia.wp.tpi;

import java.util.Vector;

public class TPPCalcCellInfo {

	private final Vector _grandTotals = new Vector();

	private TPPCell _cell;
	private TPPCell _label;

	public TPPCalcCellInfo() {
	}

	public TPPCalcCellInfo(TPPCell cell, TPPCell label) {
		_cell = cell;
		_label = label;
	}

	public TPPCalcCellInfo(TPPCalcCellInfo cci) {
		_cell = cci._cell;
		_label = cci._label;

		final int grdTotalCount = cci._grandTotals.size(); 
		_grandTotals.ensureCapacity(grdTotalCount);
		for (int i = 0; i < grdTotalCount; i++) {
			_grandTotals.addElement(cci._grandTotals.elementAt(i));
		}
	}

	public TPPCalcCellInfo doCopy() {
		return new TPPCalcCellInfo(this);
	}

	public TPPCell getCell() {
		return _cell;
	}

	public TPPCell getLabel() {
		return _label;
	}

	public void setCell(TPPCell cell) {
		_cell = cell;
	}

	public void setLabel(TPPCell label) {
		_label = label;
	}

	public void setGrandTotal(TPPCell grandTotal, int idx) {
		// A null total is ignored rather than stored, so it cannot clear a slot.
		if (grandTotal != null) {
			if (_grandTotals.size() <= idx) {
				// setSize pads with nulls, so setGrandTotal(c, 3) on an empty list gives size 4,
				// with slots 0 to 2 null and c at 3.
				_grandTotals.setSize(idx + 1);
			}

			_grandTotals.setElementAt(grandTotal, idx);
		}
	}

	public void setAllGrandTotals(Vector grandTotalVect) {
		_grandTotals.removeAllElements();
		int size = grandTotalVect.size();
		_grandTotals.ensureCapacity(size);
		for (int i = 0; i < size; i++) {
			// Each element must be a TPPCell or the cast throws ClassCastException, and by then
			// the old contents are already gone.
			_grandTotals.addElement((TPPCell) grandTotalVect.elementAt(i));
		}
	}

	public void setAllGrandTotals(TPPCell[] grndTotals) {
		_grandTotals.removeAllElements();
		_grandTotals.ensureCapacity(grndTotals.length);
		for (int i = 0; i < grndTotals.length; i++) {
			_grandTotals.addElement(grndTotals[i]);
		}
	}

	public TPPCell[] getGrandTotals() {
		TPPCell[] ret = new TPPCell[_grandTotals.size()];
		_grandTotals.copyInto(ret);
		return ret;
	}

	public TPPCell getGrandTotal(int idx) {
		int size = _grandTotals.size();
		if (idx < size) {
			return (TPPCell) _grandTotals.elementAt(idx);
		}
		// An index past the end returns the last slot, which may itself be null; for example, size
		// 2 and idx 5 gives slot 1.
		if (size > 0) {
			return (TPPCell) _grandTotals.elementAt(size - 1);
		}
		return null;
	}

	public boolean hasGrandTotals() {
		int size = _grandTotals.size();
		for (int i = 0; i < size; i++) {
			if (_grandTotals.elementAt(i) != null)
				return true;
		}

		return false;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof TPPCalcCellInfo)) {
			return false;
		}

		TPPCalcCellInfo other = (TPPCalcCellInfo) obj;

		return (_cell == other._cell || (_cell != null && _cell.equals(other._cell)))
				&& (_label == other._label || (_label != null && _label.equals(other._label)))
				&& _grandTotals.equals(other._grandTotals);
	}

	/**
	 * Cells compare by value but keep their identity hash codes, so only the number of grand-total
	 * slots, which equal infos share, is hashed.
	 */
	public int hashCode() {
		return _grandTotals.size();
	}


	public String toString() {
		StringBuffer sb = new StringBuffer("TPPCalcCellInfo {");
		sb.append("cell=");
		sb.append(_cell);
		sb.append(", label=").append(_label);
		sb.append(", grandTotals=").append(_grandTotals);
		sb.append('}');
		return sb.toString();
	}
}
