package com.torvevia.wp.tpi;

import com.torvevia.rebean.wi.BlockCalculation;
import com.torvevia.rebean.wi.BreakElement;
import com.torvevia.rebean.wi.CellMatrix;
import com.torvevia.rebean.wi.HZoneType;
import com.torvevia.rebean.wi.Representation;
import com.torvevia.rebean.wi.Table;
import com.torvevia.rebean.wi.TableCell;
import com.torvevia.rebean.wi.VZoneType;
import com.torvevia.wp.cpi.CPIMatrixPosition;
import com.torvevia.wp.cpi.CPIMatrixZone;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMBlockBreak;
import com.torvevia.wp.om.OMBlockCalculation;
import com.torvevia.wp.om.OMBreakElement;
import com.torvevia.wp.om.OMCell;
import com.torvevia.wp.om.OMCellInfo;
import com.torvevia.wp.om.OMExceptionFactory;
import com.torvevia.wp.om.OMTableModel;
import com.torvevia.wp.xml.XMLTable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ConcurrentModificationException;

public abstract class TPPMatrixTab extends TPPMatrix implements OMTableModel, Table, XMLTable, DBGTraceable
{
  protected int[] _iHeaders;
  protected int[] _iFooters;
  protected int[] _jHeaders;
  protected int[] _jFooters;

	public boolean isFooterOnEveryPage()
	{
		if (DBGMain.isEnabled(8, this))
		{
			DBGMain.log(8, this, "(Table) TPPMatrixTab.isFooterOnEveryPage", null); //$NON-NLS-1$
		}

		return getReportBlock().footerOnEveryPage();
	}

	public void setFooterOnEveryPage(boolean b)
	{
		if (DBGMain.isEnabled(8, this))
		{
			DBGMain.log(8, this, "(Table) TPPMatrixTab.setFooterOnEveryPage b=" + b, null); //$NON-NLS-1$
		}
		getReportBlock().footerOnEveryPage(b);
	}

	public TableCell getTableCell(String cellID)
	{
		if (DBGMain.isEnabled(8, this))
		{
			DBGMain.log(8, this, "(Table) TPPMatrixTab.getTableCell cellID=" + cellID, null); //$NON-NLS-1$
		}

		try
		{
			// Cell IDs are decimal integers; a non-numeric ID returns null rather than throwing.
			OMCellInfo cellInfo = findCellByBid(Integer.parseInt(cellID));

			return (cellInfo == null) ? null : (TableCell) cellInfo.getCell();
		} catch (NumberFormatException e)
		{
			return null;
		}
	}

	//
	// Blocks
	//
	public BlockCalculation getHBlockCalculation(TableCell tableCell)
	{
		return getBlockCalculation(tableCell, true);
	}

	public BlockCalculation getVBlockCalculation(TableCell tableCell)
	{
		return getBlockCalculation(tableCell, false);
	}

	protected BlockCalculation getBlockCalculation(TableCell tableCell, boolean hzone)
	{
		if (tableCell == null)
		{
			throw new NullPointerException();
		}
		// Any TableCell passed here must be an OMCell; another implementation fails with
		// ClassCastException.
		OMCell omCell = (OMCell) tableCell;
		if (omCell.getMatrix() != this)
			throw new IllegalArgumentException("TableCell not part of this Table."); //$NON-NLS-1$

		CPIMatrixPosition pos = findCell(omCell);

		int dir = getDefaultCalcDirection(pos);
		// Bit 1 of the default direction enables the horizontal calculation and bit 2 the vertical
		// one; a cell without an axis expression has no block calculation either.
		if (hzone && (dir & 1) == 0)
		{
			return null;
		}
		else if (!hzone && (dir & 2) == 0)
		{
			return null;
		}
		else if (getAxisExpr(pos) == null)
		{
			return null;
		}
		else
		{
			return new OMBlockCalculation(hzone, omCell);
		}
	}

	/**
	 * Internal zone numbers are 0, 1 and 2; in this class 0 maps to LEFT/TOP, 1 to BODY and 2 to
	 * RIGHT/BOTTOM.
	 */
	public static int hZoneTypeToInternal(HZoneType hZoneType)
	{
		switch (hZoneType.value())
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			default:
				throw new IllegalArgumentException("Unrecognized HZoneType: " + hZoneType); //$NON-NLS-1$
		}
	}

	public static int vZoneTypeToInternal(VZoneType vZoneType)
	{
		switch (vZoneType.value())
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			default:
				throw new IllegalArgumentException("Unrecognized HZoneType: " + vZoneType); //$NON-NLS-1$
		}
	}

	public static HZoneType internalToHZoneType(int hZone)
	{
		switch (hZone)
		{
			case 0:
				return HZoneType.LEFT;
			case 1:
				return HZoneType.BODY;
			case 2:
				return HZoneType.RIGHT;
			default:
				throw new IllegalArgumentException("Illegal zone: " + hZone); //$NON-NLS-1$
		}
	}

	public static VZoneType internalToVZoneType(int vZone)
	{
		switch (vZone)
		{
			case 0:
				return VZoneType.TOP;
			case 1:
				return VZoneType.BODY;
			case 2:
				return VZoneType.BOTTOM;
			default:
				throw new IllegalArgumentException("Illegal zone: " + vZone); //$NON-NLS-1$
		}
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		if (!(obj instanceof TPPMatrixTab))
		{
			return false;
		}

		TPPMatrixTab other = (TPPMatrixTab) obj;
		// Header and footer arrays are compared in addition to the superclass state.
		return super.equals(obj) && 
					CPIUtils.equals(_iFooters, other._iFooters) &&
					CPIUtils.equals(_iHeaders, other._iHeaders) &&
					CPIUtils.equals(_jFooters, other._jFooters) && 
					CPIUtils.equals(_jHeaders, other._jHeaders);
	}


	////////////////////////////////////////////////////////////////////////////
	//
	// CellMatrix
	//
	////////////////////////////////////////////////////////////////////////////

	public CellMatrix getCellMatrix(OMCell cell)
	{
		CPIMatrixPosition pos = findCell(cell);
		if (pos != null)
		{
			DetailedZonePosition zpos = getDetailedZonePosition(pos._row, pos._column);
			return new MatrixTabCellMatrix(zpos._hZone, zpos._vZone, zpos._hBreakLevel, zpos._vBreakLevel);
		}
		return null;
	}

	// Returns the position relative to the zone that contains the cell
	protected CPIMatrixPosition getCellMatrixPosition(int row, int col)
	{
		CPIMatrixPosition pos = super.getCellMatrixPosition(row, col);
		if (pos != null)
		{
			pos = getDetailedZonePosition(pos._row, pos._column).getPosition();
		}
		return pos;
	}

	/**
	 * A view on one zone of the table, identified by horizontal and vertical zone and break level.
	 * It caches the zone and the table mod count and becomes invalid when the table changes
	 * through any other path.
	 */
	protected final class MatrixTabCellMatrix implements CellMatrix
	{
		private final int hZone;
		private final int vZone;
		private final int hBreakLevel;
		private final int vBreakLevel;
		private CPIMatrixZone zone;
		private int modCount;
			

		public MatrixTabCellMatrix(int hZone, int vZone, int hBreakLevel, int vBreakLevel)
		{
			super();
			this.hZone = hZone;
			this.vZone = vZone;
			this.hBreakLevel = hBreakLevel;
			this.vBreakLevel = vBreakLevel;
			setZone();
			setModCount();
		}

		public boolean equals(Object obj)
		{
			if (obj == this)
			{
				return true;
			}
			if (!(obj instanceof MatrixTabCellMatrix))
			{
				return false;
			}
			MatrixTabCellMatrix other = (MatrixTabCellMatrix) obj;
			
			// Two views are equal when they cover the same zone and break levels of the same table
			// instance, regardless of their cached mod counts.
			return getMatrixTab() == other.getMatrixTab() &&
						 hZone == other.hZone &&
						 vZone == other.vZone &&
						 hBreakLevel == other.hBreakLevel &&
						 vBreakLevel == other.vBreakLevel;
		}


		public String toString()
		{
			return CPIUtils.stdToString(this, CellMatrix.class);
		}

		////////////////////////////////////////////////////////////////////////////
		//
		// Cell
		//
		////////////////////////////////////////////////////////////////////////////
		public Representation getRepresentation()
		{
			return TPPMatrixTab.this;
		}

		public int getRowCount()
		{
			checkModCount();
			return getZone()._height;
		}

		public int getColumnCount()
		{
			checkModCount();
			return getZone()._width;
		}

		public TableCell getCell(int row, int col)
		{
			checkModCount();
			
			row = getInternalRow(row, false);
			col = getInternalColumn(col, false);

			return (TableCell) TPPMatrixTab.this.getCell(row, col);
		}

		/*API*/ public VZoneType getVZoneType()
		{
			return internalToVZoneType(vZone);
		}

		/*API*/ public HZoneType getHZoneType()
		{
			return internalToHZoneType(hZone);
		}
		
		/*API*/ public BreakElement getVBreak()
		{
			checkModCount();
			
			// Break level 0 means the zone belongs to no break, so there is no break element;
			// otherwise level n maps to element n-1 of the vertical break.
			if (vBreakLevel == 0)
			{
				return null;
			}
			else
			{
				OMBlockBreak blockBreak = getBreak(false);
				if (blockBreak != null && blockBreak.getCount() > vBreakLevel - 1)
				{
					return blockBreak.getBreakElement(vBreakLevel - 1);				
				}
			}
			// Reached only when a nonzero break level has no matching break element.
			throw new IllegalStateException();
		}

		/*API*/ public BreakElement getHBreak()
		{
			checkModCount();
			
			// Break level 0 means no break; level n maps to element n-1 of the horizontal break.
			if (hBreakLevel == 0)
			{
				return null;
			}
			else
			{
				OMBlockBreak blockBreak = getBreak(true);
				if (blockBreak != null && blockBreak.getCount() > hBreakLevel - 1)
				{
					return blockBreak.getBreakElement(hBreakLevel - 1);				
				}
			}
			throw new IllegalStateException();
		}

		public void insertRow(int row, int before)
		{
			checkModCount();
			
			// When the index equals the zone height (appending at the end of a non-empty zone),
			// the new row is inserted before the converted end position after stepping back one;
			// every other index, including 0, inserts after. For a zone of height 3, row 3 becomes
			// internal row start+2 with insertAfter false.
			boolean insertAfter = row != zone._height ||
														row == 0;

			row = getInternalRow(row, true);
			if (before >= 0)
			{
				before = getInternalRow(before, false);
			}
			else
			{
				before = -1;
			}

			// An empty zone has no row to insert next to, so the zone row is created from the zone
			// and break level instead of from a position.
			if (zone._height == 0)
			{
				TPPMatrixTab.this.createZoneRowCol(vZone, vBreakLevel, false, null);
			}
			else
			{
				if (!insertAfter)
				{
					row--;
				}
				
			 	TPPMatrixTab.this.insertRow(row, null, insertAfter, before, null);
			}
			// The mod count and cached zone are refreshed after the structural change so this view
			// stays usable; other views of the same table will throw on their next call.
			setModCount();
			setZone();
		} 

		public void insertColumn(int column, int before)
		{
			checkModCount();
			
			// Same rule as insertRow: only the end index of a non-empty zone inserts before, after
			// stepping back one column.
			boolean insertAfter = column != zone._width ||
														column == 0;

			column = getInternalColumn(column, true);
			if (before >= 0)
			{
				before = getInternalColumn(before, false);
			}
			else
			{
				before = -1;
			}

			// An empty zone has no column to insert next to, so the zone column is created from
			// the zone and break level instead.
			if (zone._width == 0)
			{
				TPPMatrixTab.this.createZoneRowCol(hZone, hBreakLevel, true, null);
			}
			else
			{
				if (!insertAfter)
				{
					column--;
				}
			 	TPPMatrixTab.this.insertColumn(column, null, insertAfter, before, null);
			}
			setModCount();
			setZone();
		} 

		/*API*/ public void removeRow(int row)
		{
			checkModCount();
			
			// The last row of the body cannot be removed
			if (vZone == 1 && getZone()._height == 1 && row == 0)
			{
				throw (RuntimeException) OMExceptionFactory.CANNOT_REMOVE_BODY.create(TPPMatrixTab.this.getSession().getResources(),
								null, null).fillInStackTrace();
			}

			row = getInternalRow(row, false);

			TPPMatrixTab.this.removeRow(row);
			// Axes are recomputed after the removal before the view records the new mod count.
			TPPMatrixTab.this.updateAxes(null);
			setModCount();
			setZone();
		} 

		/*API*/ public void removeColumn(int column)
		{
			checkModCount();
			
			// The last column of the body cannot be removed
			if (hZone == 1 && getZone()._width == 1 && column == 0)
			{
				throw (RuntimeException) OMExceptionFactory.CANNOT_REMOVE_BODY.create(TPPMatrixTab.this.getSession().getResources(),
								null, null).fillInStackTrace();
			}
			
			column = getInternalColumn(column, false);

			TPPMatrixTab.this.removeColumn(column);
			TPPMatrixTab.this.updateAxes(null);
			setModCount();
			setZone();
		} 

		private void setZone()
		{
			zone = TPPMatrixTab.this.getZone(vZone, hZone, vBreakLevel, hBreakLevel);
		}

		private CPIMatrixZone getZone()
		{
			return zone;
		}

		/**
		 * Every public operation first checks that the table has not changed since this view last
		 * synced, so positions computed from the cached zone stay valid.
		 */
		private void checkModCount()
		{
			if (TPPMatrixTab.this.getModCount() != modCount)
			{
				throw new ConcurrentModificationException(); 
			}
		}

		private void setModCount()
		{
			modCount = TPPMatrixTab.this.getModCount();
		}

		/**
		 * Maps a column relative to this zone to an absolute table column. includeEnd allows the
		 * index one past the last column, used as an insertion point. For a zone starting at
		 * column 4 with width 3, column 2 maps to 6 and column 3 is accepted only with includeEnd.
		 */
		private int getInternalColumn(int column, boolean includeEnd)
		{
			CPIMatrixZone myZone = getZone();
			int size = myZone._width;
	
			if (column < 0)
				throw new IndexOutOfBoundsException(Integer.toString(column) + " < 0"); //$NON-NLS-1$
			if (column > size)
				throw new IndexOutOfBoundsException(Integer.toString(column) + " > " + size); //$NON-NLS-1$
			if (!includeEnd && column == size)
				throw new IndexOutOfBoundsException(Integer.toString(column) + " >= " + size); //$NON-NLS-1$

			// The zone-relative check above uses IndexOutOfBoundsException; this second check
			// against the whole table throws ArrayIndexOutOfBoundsException.
			column += myZone._column;
			size = TPPMatrixTab.this.getColumnCount();
	
			if (column < 0)
				throw new ArrayIndexOutOfBoundsException();
			if (column > size)
				throw new ArrayIndexOutOfBoundsException();
			if (!includeEnd && column == size)
				throw new ArrayIndexOutOfBoundsException();
			
			return column;
		}

		/**
		 * Maps a row relative to this zone to an absolute table row, with the same bounds and
		 * includeEnd rules as getInternalColumn.
		 */
		private int getInternalRow(int row, boolean includeEnd)
		{
			CPIMatrixZone myZone = getZone();
			int size = myZone._height;
	
			if (row < 0)
				throw new IndexOutOfBoundsException(Integer.toString(row) + " < 0"); //$NON-NLS-1$
			if (row > size)
				throw new IndexOutOfBoundsException(Integer.toString(row) + " > " + size); //$NON-NLS-1$
			if (!includeEnd && row == size)
				throw new IndexOutOfBoundsException(Integer.toString(row) + " >= " + size); //$NON-NLS-1$

			row += myZone._row;
			size = TPPMatrixTab.this.getRowCount();
	
			if (row < 0)
				throw new ArrayIndexOutOfBoundsException();
			if (row > size)
				throw new ArrayIndexOutOfBoundsException();
			if (!includeEnd && row == size)
				throw new ArrayIndexOutOfBoundsException();
			
			return row;
		}

		private TPPMatrixTab getMatrixTab()
		{
			return TPPMatrixTab.this;
		}
	}


	////////////////////////////////////////////////////////////////////////////
	//
	// Private structures
	//
	////////////////////////////////////////////////////////////////////////////
	private class MyListener implements PropertyChangeListener, Serializable
	{
		/**
		 * Only the centred-value property of a break is handled; the changed break element is
		 * passed with false.
		 */
		public void propertyChange(PropertyChangeEvent event)
		{
			if (event.getPropertyName().equals("P_RBRK_CENTERVALUE")) //$NON-NLS-1$
			{
				OMBreakElement breakElement = (OMBreakElement) event.getNewValue();

				setBreakValueCellCentered(breakElement, false);
			}
		}
	}

	/**
	 * Zone position refined with break levels and a row and column relative to the containing
	 * zone.
	 */
	public class DetailedZonePosition extends ZonePosition
	{
		public int _hBreakLevel = 0;
		public int _vBreakLevel = 0;
		public int _column = 0;
		public int _row = 0;

		public DetailedZonePosition()
		{
		}

		public DetailedZonePosition(DetailedZonePosition zpos)
		{
			super(zpos);
			_hBreakLevel = zpos._hBreakLevel;
			_vBreakLevel = zpos._vBreakLevel;
			_column = zpos._column;
			_row = zpos._row;
		}

		public CPIMatrixZone getContainingZone()
		{
			return getZone(_vZone, _hZone, _vBreakLevel, _hBreakLevel);
		}

		/**
		 * Adds the zone start offsets to the relative row and column to get the absolute table
		 * position.
		 */
		public CPIMatrixPosition getAbsolutePosition()
		{
			int verticalStart   = getStart(false, _vZone, _vBreakLevel);
			int horizontalStart = getStart(true,  _hZone, _hBreakLevel);
			return new CPIMatrixPosition(verticalStart + _row, horizontalStart + _column);
		}

		public CPIMatrixPosition getPosition()
		{
			return new CPIMatrixPosition(_row, _column);
		}

		/*
		 * Verify if two zones are identical
		 * 
		 * @param zpos The other zone position
		 * @param exclusive True if we check exactly true, else we allow any body zone to be identified with any other
		 *            body zone, any corner zone with any other
		 */
		public boolean isSameZone(ZonePosition zpos, boolean exclusive)
		{
			if (zpos instanceof TPPMatrixTab.DetailedZonePosition)
			{
				DetailedZonePosition zposLocal = (DetailedZonePosition) zpos;
				if (!super.isSameZone(zpos, exclusive))
					return false;
				// With equal break levels the zones match; in non-exclusive mode a zone also
				// matches its transpose, with horizontal and vertical zones and break levels
				// swapped.
				if (zposLocal._hBreakLevel == _hBreakLevel && zposLocal._vBreakLevel == _vBreakLevel)
					return true;
				if (exclusive)
					return false;
				return zposLocal._hZone == _vZone && zposLocal._vZone == _hZone && zposLocal._hBreakLevel == _vBreakLevel && zposLocal._vBreakLevel == _hBreakLevel;
			}
			else
			{
				return super.isSameZone(zpos, exclusive);
			}
		}

		public boolean equals(Object o)
		{
			if (!(o instanceof DetailedZonePosition))
			{
				return false;
			}
			else if (o == this)
			{
				return true;
			}
			else
			{
				DetailedZonePosition myO = (DetailedZonePosition) o;
				return super.equals(myO)
							&& myO._hBreakLevel == _hBreakLevel
							&& myO._vBreakLevel == _vBreakLevel
							&& myO._column == _column
							&& myO._row == _row;
			}
		}

		public String toString()
		{
			StringBuffer buf = new StringBuffer();
			buf.append('{').append(super.toString()).append(", (").append(_row).append(", ").append(_column).append(')'); //$NON-NLS-1$ //$NON-NLS-2$
			buf.append(", hBreak=").append(_hBreakLevel).append(", vBreakLevel=").append(_vBreakLevel).append('}'); //$NON-NLS-1$ //$NON-NLS-2$
			return buf.toString();
		}
	}

	/**
	 * Zone numbers are 0 for header or corner, 1 for body and 2 for footer; both default to 1, the
	 * body.
	 */
	public class ZonePosition implements Serializable
	{
		public int _vZone = 1;
		public int _hZone = 1;

		public ZonePosition()
		{
		}

		public ZonePosition(int vZone, int hZone)
		{
			_vZone = vZone;
			_hZone = hZone;
		}

		public ZonePosition(ZonePosition zpos)
		{
			_vZone = zpos._vZone;
			_hZone = zpos._hZone;
		}

		/**
		 * @param left
		 *            if true then we check for the left header, else we check for the top header
		 * @return true if header corresponding to the specified orientation, false otherwise
		 */
		public boolean isHeader(boolean left)
		{
			if (left)
			{
				return _vZone == 1 && _hZone == 0;
			}
			else
			{
				return _vZone == 0 && _hZone == 1;
			}
		}

		public boolean isHeader()
		{
			return _hZone == 0 && _vZone == 1 || _vZone == 0 && _hZone == 1;
		}

		public boolean isBody()
		{
			return _vZone == 1 && _hZone == 1;
		}

		/**
		 * @param right
		 *            if true then we check for the right footer, else we check for the bottom footer
		 * @return true if footer corresponding to the specified orientation, false otherwise
		 */
		public boolean isFooter(boolean right)
		{
			if (right)
			{
				return _hZone == 2 && _vZone != 2;
			}
			else
			{
				return _hZone != 2 && _vZone == 2;
			}
		}

		/**
		 * Any zone touching a footer row or column counts, including the footer corners.
		 */
		public boolean isFooter()
		{
			return _vZone == 2 || _hZone == 2;
		}

		public boolean isCorner()
		{
			return _vZone == 0 && _hZone == 0;
		}

		/**
		 * Verify if two zones are identical
		 * 
		 * @param zpos The other zone position
		 * @param exclusive True if we check exactly true, else we allow any body zone to be identified with any other
		 *            body zone, any corner zone with any other
		 */
		public boolean isSameZone(ZonePosition zpos, boolean exclusive)
		{
			if (exclusive)
			{
				return zpos._vZone == _vZone && zpos._hZone == _hZone;
			}
			else
			{
				// In non-exclusive mode, zones match by category only, so the left and top headers
				// count as the same zone.
				return isHeader() && zpos.isHeader() || isBody() && zpos.isBody() || isFooter() && zpos.isFooter() || isCorner() && zpos.isCorner();
			}
		}

		public boolean equals(Object o)
		{
			if (!(o instanceof ZonePosition))
			{
				return false;
			}
			else if (o == this)
			{
				return true;
			}
			else
			{
				ZonePosition myO = (ZonePosition) o;
				return myO._vZone == _vZone && myO._hZone == _hZone;
			}
		}

		public String toString()
		{
			StringBuffer buf = new StringBuffer();
			buf.append("{vZone=").append(zoneToString(_vZone)).append(", hZone=").append(zoneToString(_hZone)).append('}'); //$NON-NLS-2$ //$NON-NLS-1$
			return buf.toString();
		}
	}

	public class TabAxisObjectInfo extends AxisObjectInfo
	{
		private int dfltCalcDir;

		public TabAxisObjectInfo()
		{
			super();
		}

		public TabAxisObjectInfo(TPPCellInfo cellInfo, int dfltCalcDir)
		{
			super(cellInfo);
			this.dfltCalcDir = dfltCalcDir;
		}

		protected TabAxisObjectInfo(TabAxisObjectInfo other)
		{
			super(other);
			dfltCalcDir = other.dfltCalcDir;
		}

		/*
		 * (non-Javadoc)
		 * @see com.torvevia.wp.tpi.TPPMatrix.AxisObjectInfo#clone()
		 */
		/*API*/ public Object clone()
		{
			return new TabAxisObjectInfo(this);
		}

		/**
		 * @return Returns the dfltCalcDir.
		 */
		/*API*/ public int getDfltCalcDir()
		{
			return dfltCalcDir;
		}

		/**
		 * @param dfltCalcDir The dfltCalcDir to set.
		 */
		/*API*/ public void setDfltCalcDir(int dfltCalcDir)
		{
			this.dfltCalcDir = dfltCalcDir;
		}
	}

}
