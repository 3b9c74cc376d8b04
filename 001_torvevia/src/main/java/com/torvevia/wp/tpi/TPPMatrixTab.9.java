package com.torvevia.wp.tpi;
import com.torvevia.rebean.wi.Table;
import com.torvevia.wp.cpi.CPICell;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIMatrixPosition;
import com.torvevia.wp.cpi.CPIMatrixZone;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMBreakElement;
import com.torvevia.wp.om.OMCellInfo;
import com.torvevia.wp.om.OMDataTemplate;
import com.torvevia.wp.om.OMTableModel;
import com.torvevia.wp.xml.XMLTable;
import java.util.Vector;

public abstract class TPPMatrixTab extends TPPMatrix implements OMTableModel, Table, XMLTable, DBGTraceable 
{

	/**
	 * One entry per break level:
	 * _iHeaders[k]: row index where the header zone of level k ends.
	 * _iFooters[k]: row index where the footer zone of level k starts.
	 * _jHeaders/_jFooters: same thing with columns.
	 */
	protected int[] _iHeaders;
	protected int[] _iFooters;
	protected int[] _jHeaders;
	protected int[] _jFooters;
	
	public class TabAxisObjectInfo extends AxisObjectInfo {
		
		private int dfltCalcDir; 
		
		public TabAxisObjectInfo() {
			super();
		}

		public TabAxisObjectInfo(TPPCellInfo cellInfo, int dfltCalcDir) {
			super(cellInfo);
			this.dfltCalcDir = dfltCalcDir;
		}

		protected TabAxisObjectInfo(TabAxisObjectInfo other) {
			super(other);
			this.dfltCalcDir = other.dfltCalcDir;
		}
		
		public Object clone() {
			return (new TabAxisObjectInfo(this));
		}

		/**
		 * @return Returns the dfltCalcDir.
		 */
		public int getDfltCalcDir() {
			return this.dfltCalcDir;
		}
		
		/**
		 * @param dfltCalcDir The dfltCalcDir to set.
		 */
		public void setDfltCalcDir(int dfltCalcDir) {
			this.dfltCalcDir = dfltCalcDir;
		}		
	}

	// zone: 0 = header, 1 = body, 2 = footer
	public int getEnd(boolean column, int zone, int breakIndex)
	{
		int[] headers = column ? _jHeaders : _iHeaders;
		int[] footers = column ? _jFooters : _iFooters;
		int nbr = column ? getColumnCount() : getRowCount();

		switch(zone)
		{
		case 0 :
			return headers == null ? 0 : headers[breakIndex];

		case 1:
			return footers == null ? nbr : footers[footers.length - 1];

		case 2:
			return breakIndex == 0 || footers == null ? nbr : footers[breakIndex - 1];
		}
		
		throw new IllegalArgumentException("zone == " + zone);
	}

	public CPIMatrixZone getZone(int zone, int tableLevel, int vBreakIndex, int hBreakIndex)
	{		
		// A break index outside the break arrays returns null (and is logged) rather than
		// throwing.
		if ((_iHeaders!= null) && (vBreakIndex>=_iHeaders.length))
		{
			DBGMain.log(6, this, "getZone: no vBreakIndex "+vBreakIndex, null);
			return null;
		}
		if ((_jHeaders!= null) && (hBreakIndex>=_jHeaders.length))
		{	
			DBGMain.log(6, this, "getZone: no hBreakIndex "+hBreakIndex, null);
			return null;
		}

		int top = getStart(false, zone, vBreakIndex);
		// On the column axis, the tableLevel argument is passed as the zone selector.
		int left = getStart(true, tableLevel, hBreakIndex);
		int height = getEnd(false, zone, vBreakIndex)-top;
		int width = getEnd(true, tableLevel, hBreakIndex)-left;

		return new CPIMatrixZone(top, left, height, width);
	}
	
	/**
	 * Clamps pos into the zone size, with both taken as zone-relative. Returns null for an empty
	 * zone, so callers must handle null. Negative coordinates are not clamped.
	 */
	protected static CPIMatrixPosition getPositionInZone(CPIMatrixZone zone, CPIMatrixPosition pos) {
		CPIMatrixPosition res;
		
		res = new CPIMatrixPosition(pos);
		
		if(zone.isEmpty()) {
			return null;
		} 
		else {
			if(res._row >= zone._height) {
				res._row = zone._height-1;
			}
			if(res._column >= zone._width) {
				res._column = zone._width-1;
			}
		}
		return res;
	}

	public ZonePosition getZonePosition(int line, int column) {
		ZonePosition res = new ZonePosition();

		// Define zone on rows
		if(_iHeaders != null) {
			// Only the innermost bounds are checked: before the last header end is a header, at or
			// after the last footer start is a footer, and anything else keeps the default zone.
			if(line < _iHeaders[_iHeaders.length-1]) {
				res._vZone = 0;
			}
			else if(line >= _iFooters[_iFooters.length-1]) {
				res._vZone = 2;
			}
		}
		// Define zone on columns
		if(_jHeaders != null) {
			if(column < _jHeaders[_jHeaders.length-1]) {
				res._hZone = 0;
			}
			else if(column >= _jFooters[_jFooters.length-1]) {
				res._hZone = 2;
			}
		}
		return res;
	}

	/*
	 * Linear finds are ok here: they depend on the number of breaks
	 * rather than on the number of rows
	 */
	public DetailedZonePosition getDetailedZonePosition(int line, int column) {
		DetailedZonePosition res = new DetailedZonePosition();

		if(_iHeaders != null) {
			// Define zone on rows
			for(int i = 0; i < _iHeaders.length; i++) {
				if(_iHeaders[i] > line) {
					res._vZone = 0;
					res._vBreakLevel = i;
					// Offset inside the header band of level i, which starts where the header of
					// level i-1 ends. Example: headers {1,3}, line 2 gives level 1 and row 1.
					res._row = (i==0) ? line : line-_iHeaders[i-1];
					break;
				}
				if(_iFooters[i] <= line) {
					res._vZone = 2;
					res._vBreakLevel = i;
					res._row = line - _iFooters[i];
					break;
				}
			}
			if(res._vZone == 1) {
				// The body starts where the innermost header ends.
				res._row = line-_iHeaders[_iHeaders.length-1];
			}
		}
		else {
			res._row = line;
		}
		if(_jHeaders != null) {
			// Define zone on columns
			for(int i = 0; i < _jHeaders.length; i++) {
				if(_jHeaders[i] > column) {
					res._hZone = 0;
					res._hBreakLevel = i;
					res._column = (i==0) ? column : column-_jHeaders[i-1];
					break;
				}
				if(_jFooters[i] <= column) {
					res._hZone = 2;
					res._hBreakLevel = i;
					res._column = column - _jFooters[i];
					break;
				}
			}
			if(res._hZone == 1) {
				res._column = column-_jHeaders[_jHeaders.length-1];
			}
		}
		else {
			res._column = column;
		}
		
		return res;
	}

	protected CPIGraphics getDefaultGraphic(ZonePosition zp) {
		if (zp.isHeader())
			return getHeaderGraphic();
		else if (zp.isBody())
			return getBodyGraphic();
		else if (zp.isFooter())
			return getFooterGraphic();
		else
			return getTransparentGraphic();
	}

	public CPIGraphics getDefaultGraphics(int line, int column) {
		ZonePosition zp = getZonePosition(line, column);
		
		return getDefaultGraphic(zp);
	}

	protected void setZoneVisible(boolean column, int zone, int breakIndex, boolean visible)
	{
		if (column ? _jHeaders == null : _iHeaders == null)
			return;

		int start = getStart(column, zone, breakIndex);
		int end = getEnd(column, zone, breakIndex);

		// Showing an empty zone cannot work row by row. Instead, a default zone is created for the
		// break, and the opposite zone's rows are hidden only if that zone was empty before the
		// creation. Its bounds are read again afterwards because the creation changes them.
		if (visible && start == end)
		{
			// the opposite zone (header <-> footer) of the same break
			int currentZone = zone;
			if (currentZone == 0)
				currentZone = 2;
			else
				currentZone = 0;
			start = getStart(column, currentZone, breakIndex);
			end = getEnd(column, currentZone, breakIndex);
			createDefaultZone(column, breakIndex, null);
			if (start == end)
			{
				start = getStart(column, currentZone, breakIndex);
				end = getEnd(column, currentZone, breakIndex);
				for (int row0 = start; row0 < end; row0++)
					setRowColVisible(row0, false, column);
			}
		}
		else
		{
			for (int row = start; row < end; row++)
				setRowColVisible(row, visible, column);
		}
	}

	protected boolean isZoneVisible(CPIMatrixZone zone)
	{
		if (zone.isEmpty())
			return false;
		else
			return isRowVisible(zone._row) && isColumnVisible(zone._column);
	}

	protected boolean isZoneVisible(boolean column, int zone, int breakIndex)
	{
		if (column ? _jHeaders == null : _iHeaders == null)
			return false;

		int start = getStart(column, zone, breakIndex);
		int end = getEnd(column, zone, breakIndex);

		for (int row0 = start; row0 < end; row0++)
			if (isRowColVisible(row0, column))
				return true;
		return false;
	}

	// --- 

	public OMCellInfo getCellInfo(CPIMatrixPosition pos) {
		return getCellInfo(pos, false);
	}

	protected OMCellInfo getCellInfo(CPIMatrixPosition pos, boolean exact) {

		if(DBGMain.isDebugEnabled(this)) {
			DBGMain.log(6, this, "getCellInfo" + pos, null);
		}

		// A position inside a merged span is moved to the span origin, and pos itself is modified,
		// so the caller sees the change.
		CPIMatrixZone zone = getSpan(pos._row, pos._column);
		if(pos._row != zone._row || pos._column != zone._column) {
			pos._row = zone._row;
			pos._column = zone._column;
		}

		boolean calculation = isCalculation(pos);

		TPPCell cell = getTPPCell(pos._row, pos._column);

		// An exact request returns a copy, so the caller cannot change the live cell.
		TPPCell ret =  exact ? (TPPCell)cell.doCopy(null) : cell;		
		return new OMCellInfo(getTableModel(), ret, pos,
							   getAxisSort(pos), calculation);
	}


	public TPPCellInfo getDetailedCellInfo(CPIMatrixPosition gridPos) {
		CPIMatrixZone zone = getSpan(gridPos._row, gridPos._column);
		if(gridPos._row != zone._row || gridPos._column != zone._column) {
			gridPos._row = zone._row;
			gridPos._column = zone._column;
		}
		
		ZonePosition zp = getZonePosition(gridPos._row, gridPos._column);
		// Uses removeAllCells with these flags to gather header and body cells for the position.
		TPPCellInfo cellInfo = removeAllCells(gridPos, false, true, null);
		cellInfo.setIsFooter(zp.isFooter());
		return cellInfo;
	}

	protected AxisObjectInfo createAxisObjectInfo(CPIMatrixPosition pos) {
		TPPCellInfo cellInfo = getDetailedCellInfo(pos);
		int dfltCalcDir = getDefaultCalcDirection(pos);
		return new TabAxisObjectInfo(cellInfo, dfltCalcDir);
	}

	protected void setFormatting(CPIMatrixPosition pos, AxisObjectInfo objectInfo, Vector objectsToCopy) {
		if (objectInfo instanceof TabAxisObjectInfo) {
			int calcDir = getDefaultCalcDirection(pos);
			TabAxisObjectInfo tabAxisObjectInfo = (TabAxisObjectInfo)objectInfo;
			updateCalcDirections(objectInfo.getCellInfo(), tabAxisObjectInfo.getDfltCalcDir(), calcDir);
		}
		super.setFormatting(pos, objectInfo, objectsToCopy);
	}

	protected void setCellInfo(TPPCellInfo cellInfo, CPIMatrixPosition gridPos, Vector objectsToCopy) {
		TPPCellInfo detailedInfo = getDetailedCellInfo(gridPos);
		TPPCell[] cells = detailedInfo.getHeaderCells();
		TPPCell headerCell = cellInfo.getBodyCell();
		OMTableModel otm = cellInfo.getTableModel();

		if ((otm instanceof TPPMatrixTab)&&((TPPMatrixTab) otm).headerAsValue()
			&& cellInfo.isHeaderCell(cellInfo.getCell())
		) {
			headerCell = cellInfo.getFirstHeaderCell();
		}
		for (int i = 0; i < cells.length; i++) 
		{
			// When the table treats headers as values, the source header cell also acts as the
			// graphics and alert source for each target header cell.
			setGraphics(cellInfo.getHeaderCell(i), headerAsValue() ? headerCell : null, cells[i]);
			if (headerAsValue())
				setAlerters(headerCell, cells[i]);
		}
		
		TPPCell cell = cellInfo.getBodyCell();
		if (cell != null)
		{
			TPPCell oldCell = detailedInfo.getBodyCell();
			if (oldCell != null)
			{
				setGraphics(cell, headerCell, oldCell);
				setAlerters(headerCell, oldCell);
			}
		}
		else if (detailedInfo.getBodyCell()!=null && headerCell!=null)
		{
			setGraphics(null, headerCell, detailedInfo.getBodyCell());
			setAlerters(headerCell, detailedInfo.getBodyCell());
		}
		addAllCalculations(gridPos, cellInfo, objectsToCopy);
	}

	protected void setFormatting(CPIMatrixPosition pos, TPPGraph.GraphAxisObjectInfo objectInfo, Vector objectsToCopy) {
		TPPCellInfo info = getDetailedCellInfo(pos);
		TPPCell[] cells = info.getHeaderCells();
		CPIGraphics look = objectInfo.getHeaderLook();
		if (look != null)
			for (int i = 0; i < cells.length; i++)
			{
				TPPCell cell = cells[i];
				if (cell != null)
					cell.getEditGraphics().setSingleGraphics(look);
			}
		look = objectInfo.getBodyLook();
		if (look != null)
		{
			TPPCell cell = info.getBodyCell();
			if (cell != null)
			{
				cell.getEditGraphics().setSingleGraphics(look);
				if (objectInfo.getCell() != null)
					cell.setFormatNumberEx(objectInfo.getCell().getFormatNumberEx());
			}
		}
	}
	
	// ---
	
	protected boolean wantExactCopy(TPPCellInfo info, CPIMatrixPosition pos)
	{
		if (super.wantExactCopy(info, pos))
		{
			OMTableModel tm = info.getTableModel();
			if (tm instanceof TPPMatrixTab)
			{
				TPPMatrixTab ppm = (TPPMatrixTab)tm;
				// The copy is exact only when the source model is a TPPMatrixTab and, if that
				// model requires it, both positions lie in the same zone. Any other model type
				// never gets an exact copy.
				return wantExactCopyFromSameZone(ppm) ? isSameZone(pos, ppm, info.getPosition()) : true;
			}
			else
				return false;
		}
		else
			return false;
	}
	
	protected boolean isSameZone(CPIMatrixPosition src, TPPMatrixTab ppm, CPIMatrixPosition dest)
	{
		ZonePosition zone1 = getZonePosition(src._row, src._column);
		ZonePosition zone2 = ppm.getZonePosition(dest._row, dest._column);
		return zone1.isSameZone(zone2, false);
	}

	// Test whether pos1 & pos2 are in the same detailed zone
	protected boolean isSameDetailedZone(CPIMatrixPosition pos1, TPPMatrixTab ppm, CPIMatrixPosition pos2) {
		DetailedZonePosition zpos1 = getDetailedZonePosition(pos1._row, pos1._column);
		DetailedZonePosition zpos2 = ppm.getDetailedZonePosition(pos2._row, pos2._column);
				
		return zpos1.isSameZone(zpos2, false);
	}
	
	protected abstract boolean wantExactCopyFromSameZone(TPPMatrixTab ppm);
	
	protected boolean wantIsolatedFromOtherZone(TPPMatrixTab ppm, CPIMatrixPosition src, CPIMatrixPosition dest)
	{
		return wantExactCopyFromSameZone(ppm);
	}
	
	// ----- cell creation -----
	
	public CPICell createNewCell(CPIGraphics graphics, int gridLine, int gridColumn) 
	{
		TPPCell res;
		
		ZonePosition zp = getZonePosition(gridLine, gridColumn);
		
		// corners get a transparent cell without data template
		if (zp.isCorner())
			res = new TPPCell(this,getI18n(),getTransparentGraphic());
			
		else {
			if (graphics == null) { 
				graphics = getDefaultGraphic(zp);
			}
		
			res = new TPPCell(this, new OMDataTemplate(getI18n()), graphics);
		
		}
		
		return res;
	}
	

	// shifts the header/footer bounds when a row or column is inserted or removed
	private void updateForInsertRemoveRowCol(int index, boolean inserted, boolean column)
	{
		int step = inserted ? 1 : -1;
		int[] headers = column ? _jHeaders : _iHeaders;
		int[] footers = column ? _jFooters : _iFooters;
		if (headers != null) {
			for (int i = 0; i < headers.length; i++)
			{
				// A footer that starts exactly at the index is left as is, so a row inserted there
				// lands above the footer, in the enclosing zone.
				if (footers[i] <= index)
					break;
				footers[i] += step;
				// Strict comparison: a header ending at the index keeps its end, so the new row
				// falls just after that header.
				if (headers[i] > index)
					headers[i] += step;
			}
		}
	}
	
	// ----- COLUMN -----

	public void insertColumn(
		int columnIndex,
		CPIGraphics graphics,
		boolean shift,
		int copyColumns,
		Vector objectsToCopy) 
	{
		// Records the last row of the level-1 footer if it is transparent, so the cell added there
		// by the column insert can be made transparent too. If not shifting, the new column sits
		// one index to the right.
		int row = -1;
		if ((graphics != null || copyColumns < 0 || copyColumns >= _columns)
		    && _iHeaders!=null && _iHeaders.length>1)
		{
			int start = getStart(false, 2, 1);
			int end = getEnd(false, 2, 1);
			if (start != end && isRowTransparent(end-1))
				row = end - 1;
		}
		// The bounds must be updated before the super insert, which relies on the zone layout.
		updateForInsertRemoveRowCol(columnIndex, true, true);
		super.insertColumn(columnIndex, graphics, shift, copyColumns, objectsToCopy);
		if (row != -1)
		{
			if (!shift)
				columnIndex++;
			getCell(row,columnIndex).setGraphics(createTransparentGraphic());
		}
	}

	// ----- ROW -----
	public void insertRow(
		int rowIndex,
		CPIGraphics graphics,
		boolean shift,
		int copyRows,
		Vector objectsToCopy) {
		// Mirror of insertColumn with rows and columns swapped.
		int column = -1;
		if ((graphics != null || copyRows < 0 || copyRows >= _rows)
		    && _jHeaders!=null && _jHeaders.length>1)
		{
			int start = getStart(true, 2, 1);
			int end = getEnd(true, 2, 1);
			if (start != end && isColumnTransparent(end-1))
				column = end - 1;
		}
		updateForInsertRemoveRowCol(rowIndex, true, false);
		super.insertRow(rowIndex, graphics, shift, copyRows, objectsToCopy);
		if (column != -1)
		{
			if (!shift)
				rowIndex++;
			getCell(rowIndex,column).setGraphics(createTransparentGraphic());
		}
	}

	private boolean canRemoveRow(int row) {
		// The first body row can be removed only while the body has more than one row, so the body
		// never becomes empty.
		int bodyStart = getStart(false, 1, 0);
		if (row != bodyStart)
			return true;
		int bodyEnd = getEnd(false, 1, 0);
		return bodyEnd - bodyStart > 1;
	}
	

	protected void setRowBreakHeaderFooterShowProperty(int index)
	{
		int col = getStart(true, 1, 0);
		DetailedZonePosition dzp = getDetailedZonePosition(index, col);
		// Removing the only row of an inner break's header or footer means that band must be
		// hidden through the break property instead.
		if (dzp._vBreakLevel > 0 && dzp.getContainingZone()._height == 1)
		{
			OMBreakElement break0 = getBreakElement(false, dzp._vBreakLevel);
			String name = dzp.isHeader() ? "ShowBreakHeader" : "ShowBreakFooter";
			if (break0!=null)
				break0.setProperty(name, false, true);
		}
	}
	
	protected void setColumnBreakHeaderFooterShowProperty(int index)
	{
		int row = getStart(false, 1, 0);
		DetailedZonePosition dzp = getDetailedZonePosition(row, index);
		if (dzp._hBreakLevel > 0 && dzp.getContainingZone()._width == 1)
		{
			OMBreakElement break0 = getBreakElement(true, dzp._hBreakLevel);
			String name = dzp.isHeader() ? "ShowBreakHeader" : "ShowBreakFooter";
			if (break0!=null)
				break0.setProperty(name, false, true);
		}
	}
	
	/**
	 * With checkBreak, the sole row of an inner break band cannot be removed.
	 */
	public boolean canRemoveRow(int row, boolean checkBreak)
	{
		if (checkBreak)
		{
			int col = getStart(true, 1, 0);
			DetailedZonePosition dzp = getDetailedZonePosition(row, col);
			if (dzp._vBreakLevel > 0 && dzp.getContainingZone()._height == 1)
				return false;
		}
		return canRemoveRow(row);
	}

	public boolean canRemoveColumn(int column, boolean checkBreak)
	{
		if (checkBreak)
		{
			int row = getStart(false, 1, 0);
			DetailedZonePosition dzp = getDetailedZonePosition(row, column);
			if (dzp._hBreakLevel > 0 && dzp.getContainingZone()._width == 1)
				return false;
		}
		return canRemoveColumn(column);
	}

	
	private boolean canRemoveColumn(int column) {
		int bodyStart = getStart(true, 1, 0);
		if (column != bodyStart)
			return true;
		int bodyEnd = getEnd(true, 1, 0);
		return bodyEnd - bodyStart > 1;
	}


	protected void preRemoveRow(int index)
	{
		int col = getStart(true, 1, 0);
		DetailedZonePosition dzp = getDetailedZonePosition(index, col);
		// Before removal, turns off the matching Show property when the row is the last one in its
		// break band, then shifts the bounds.
		if (dzp._vBreakLevel > 0 && dzp.getContainingZone()._height == 1)
		{
			OMBreakElement break0 = getBreakElement(false, dzp._vBreakLevel);
			String name = dzp.isHeader() ? "ShowBreakHeader" : "ShowBreakFooter";
			if (break0!=null)
				break0.setProperty(name, false, false);
			else
				if (DBGMain.isDebugEnabled(this))
					DBGMain.log(6, this, "Removing row in break zone for which we didn't find"+
																" the break element (row="+index+')',
								null);
		}
		updateForInsertRemoveRowCol(index, false, false);
	}
	
	protected void preRemoveColumn(int index)
	{
		int row = getStart(false, 1, 0);
		DetailedZonePosition dzp = getDetailedZonePosition(row, index);
		if (dzp._hBreakLevel > 0 && dzp.getContainingZone()._width == 1)
		{
			OMBreakElement break0 = getBreakElement(true, dzp._hBreakLevel);
			String name = dzp.isHeader() ? "ShowBreakHeader" : "ShowBreakFooter";
			if (break0!=null)
				break0.setProperty(name, false, false);
			else
				if (DBGMain.isDebugEnabled(this))
					DBGMain.log(6, this, "Removing column in break zone for which we didn't find"+
																" the break element (column="+index+')',
								null);
		}
		updateForInsertRemoveRowCol(index, false, true);
	}
	
	protected void removeRowAfterRemoveCell(int index, Vector objectsToCopy)
	{
		if (canRemoveRow(index))
		{
			// Row 0 is kept when it is the single header row.
			if (index > 0 || getEnd(false, 0, 0) != 1)
				super.removeRowAfterRemoveCell(index, objectsToCopy);
		}
	}

	protected void removeColumnAfterRemoveCell(int index, Vector objectsToCopy)
	{
		if (canRemoveColumn(index))
		{
			if (index > 0 || getEnd(true, 0, 0) != 1)
				super.removeColumnAfterRemoveCell(index, objectsToCopy);
		}
	}

	protected void insertRowCol(
			int index,
			CPIGraphics graphics,
			boolean removeFromGroup,
			Vector modifiedGroups) 
	{
		// A true value of removeFromGroup means the column axis.
		if (removeFromGroup)
			insertColumn(index, graphics, modifiedGroups);
		else
			insertRow(index, graphics, modifiedGroups);
	}
	
	protected void insertRowCol(
			int index,
			CPIGraphics graphics,
			boolean shift,
			boolean removeFromGroup,
			Vector modifiedGroups) 
	{
		if (removeFromGroup)
			insertColumn(index, graphics, shift, modifiedGroups);
		else
			insertRow(index, graphics, shift, modifiedGroups);
	}
}
