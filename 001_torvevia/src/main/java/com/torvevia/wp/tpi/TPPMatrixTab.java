package com.torvevia.wp.tpi;
import com.torvevia.rebean.wi.Table;
import com.torvevia.wp.cpi.CPIMatrixHit;
import com.torvevia.wp.cpi.CPIMatrixPosition;
import com.torvevia.wp.cpi.CPIMatrixSize;
import com.torvevia.wp.cpi.CPIMatrixZone;
import com.torvevia.wp.cpi.CPISize;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMBasicExpression;
import com.torvevia.wp.om.OMBlockAxis;
import com.torvevia.wp.om.OMBlockBreak;
import com.torvevia.wp.om.OMBreakElement;
import com.torvevia.wp.om.OMCellInfo;
import com.torvevia.wp.om.OMCellModel;
import com.torvevia.wp.om.OMDataReportObject;
import com.torvevia.wp.om.OMDataSourceObject;
import com.torvevia.wp.om.OMFunction;
import com.torvevia.wp.om.OMNameOfExpression;
import com.torvevia.wp.om.OMReportBlock;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.om.OMTableModel;
import com.torvevia.wp.om.OMValueExpression;
import com.torvevia.wp.xml.XMLTable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public abstract class TPPMatrixTab
extends TPPMatrix
implements OMTableModel, Table, XMLTable, DBGTraceable
{
	private class MyListener
	implements PropertyChangeListener, Serializable
	{
		public void propertyChange(PropertyChangeEvent evt)
		{
			// BREAK VALUE EVENTS
			if (evt.getPropertyName().equals("P_RBRK_CENTERVALUE")) {
				OMBreakElement element = (OMBreakElement)evt.getNewValue();
				setBreakValueCellCentered(element, false);
			}
		}
	}
	
	// CONSTRUCTORS
	// constructor
	public TPPMatrixTab(OMReportBlock block)
	{
		super(block);
		if (DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "(Table) TPPMatrixTab() block=" + block, null);
		resetAxes();
	}

	// constructor copying another table, optionally with its indices
	protected TPPMatrixTab(TPPMatrixTab orig, boolean copyIndices)
	{
		super(orig, copyIndices, orig._block);
		if (copyIndices) {
			copyIndices(orig);
		}
	}
	// constructor for clone with new block
	protected TPPMatrixTab(OMReportBlock block, TPPMatrixTab orig, Hashtable hOM2TPP)
	{
		super(orig, hOM2TPP, block);
		if (DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "(Table) TPPMatrixTab() block=" + block + " tab=" + orig, null);
		copyIndices(orig);
	}
	// constructor from a form
	protected TPPMatrixTab(TPPForm tForm)
	{
		super(tForm, false, tForm.getReportBlock());
		// Padding and spacing start from the provider's default table size when it has one;
		// _padding is set from the cell spacing default, not the padding one.
		setCellPadding(getDefaultCellPadding());
		_cellSpacing = getDefaultCellSpacing();
		_padding = getDefaultCellSpacing();
	}
	// END CONSTRUCTORS

	// GENERAL
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(TPPMatrixTab.class);
	public int getDebugClassID() { return DBG_CLASS_ID; }

	public int getDefaultColumnWidth()
	{
		// The provider's default table size wins when present; otherwise the inherited default
		// applies, and the same rule holds for the next three getters.
		CPISize size = TPPFactory.getTPPFactory().getTPPProvider().getDefaultTableSize();
		if (size != null) {
			return size.getWidth();
		}
		return super.getDefaultColumnWidth();
	}
	public int getDefaultRowHeight()
	{
		CPISize size = TPPFactory.getTPPFactory().getTPPProvider().getDefaultTableSize();
		if (size != null) {
			return size.getHeight();
		}
		return super.getDefaultRowHeight();
	}
	public int getDefaultCellPadding()
	{
		CPISize size = TPPFactory.getTPPFactory().getTPPProvider().getDefaultTableSize();
		if (size != null) {
			return size.getPadding();
		}
		return super.getDefaultCellPadding();
	}
	public int getDefaultCellSpacing()
	{
		CPISize size = TPPFactory.getTPPFactory().getTPPProvider().getDefaultTableSize();
		if (size != null) {
			return size.getSpacing();
		}
		return super.getDefaultCellSpacing();
	}

	/**
	* Copies the indices from the source table into this table.
	*/
	private void copyIndices(TPPMatrixTab src)
	{
		// Each index array is copied into a new array so later edits to one table do not change
		// the other; a null array stays null.
		if (src._iHeaders == null) {
			_iHeaders = null;
		} else {
			_iHeaders = new int[src._iHeaders.length];
			System.arraycopy(src._iHeaders, 0, _iHeaders, 0, _iHeaders.length);
		}
		if (src._iFooters == null) {
			_iFooters = null;
		} else {
			_iFooters = new int[src._iFooters.length];
			System.arraycopy(src._iFooters, 0, _iFooters, 0, _iFooters.length);
		}
		if (src._jHeaders == null) {
			_jHeaders = null;
		} else {
			_jHeaders = new int[src._jHeaders.length];
			System.arraycopy(src._jHeaders, 0, _jHeaders, 0, _jHeaders.length);
		}
		if (src._jFooters == null) {
			_jFooters = null;
		} else {
			_jFooters = new int[src._jFooters.length];
			System.arraycopy(src._jFooters, 0, _jFooters, 0, _jFooters.length);
		}
	}

	protected int[] _iHeaders;
	protected int[] _iFooters;
	protected int[] _jHeaders;
	protected int[] _jFooters;
	protected MyListener _propertyChanges = new MyListener();

	protected static final int TRANSPAR_FOOTER_COL_WIDTH = 700;
	final protected static int NO_CALC = 0;
	final protected static int CALC_HOR = 1;
	final protected static int CALC_VERT = 2;
	private static final boolean CHECK_CALC_ALIAS = false;

	protected void initObjects()
	{
		// Axes 0 to 2 are visited and only those the table has are filled; objects go in before
		// breaks, which refer to them.
		for (int z = 0; z < 3; z++) {
			if (hasAxis(z)) {
				OMBlockAxis axis = _block.getAxis(z);
				for (int k = 0; k < axis.getCount(); k++) {
					OMReportExpression expr = axis.getExprEx(k);
					add(expr, z, k);
				}
			}
		}
	}

	protected void initBreaks()
	{
		for (int z = 0; z < 3; z++) {
			if (hasAxis(z)) {
				OMBlockAxis axis = _block.getAxis(z);
				OMBlockBreak obreak = axis.getBreak();
				if (obreak != null) {
					for (int i = 0; i < obreak.getCount(); i++) {
						OMBreakElement oelem = obreak.getBreakElementEx(i);
						addBreak(oelem);
					}
				}
			}
		}
	}

	public OMReportBlock getReportBlock()
	{
		return _block;
	}
	public void resetAxes()
	{
		// The default size from the false variant is used when there is one, otherwise the true
		// variant; indices and matrix are built before objects and breaks are placed into them.
		CPIMatrixSize size = getDefaultSize(false, 1);
		if (size == null) {
			size = getDefaultSize(true, 1);
		}
		int iO = initIndices(false, size);
		int iI = initIndices(true, size);
		initMatrix(iO, iI);
		initObjects();
		initBreaks();
	}

	// END GENERAL

	// ALIASSES
	protected void guessAliasForCell(int iRow, int iColumn)
	{
		ZonePosition pos = getZonePosition(iRow, iColumn);
		int iAxis = getAxis(iRow, iColumn);
		if (iAxis >= 0) {
			if (pos.isBody()) {
				guessBodyAlias(iRow, iColumn);
			} else if (pos.isHeader()) {
				guessHeaderAlias(iRow, iColumn);
			}
		}
	}
	protected void guessBodyAlias(int iRow, int iColumn)
	{
		checkValueAlias(iRow, iColumn);
	}
	protected void guessHeaderAlias(int iRow, int iColumn)
	{
		if (headerAsValue()) {
			checkValueAlias(iRow, iColumn);
		} else {
			checkNameAlias(iRow, iColumn);
		}
	}
	protected void guessFooterAlias(int iRow, int iColumn)
	{
		checkCalcAlias(iRow, iColumn);
	}
	protected abstract CPIMatrixPosition findValueForHeader(int iRow, int iColumn);

	protected void checkValueAlias(int iRow, int iColumn)
	{
		TPPCell cell = getTPPCell(iRow, iColumn);
		OMReportExpression expr = cell.getExprEx();

		if (expr instanceof OMValueExpression) {
			OMValueExpression valueExpr = (OMValueExpression)expr;
			OMReportExpression expression = valueExpr.getExpression();
			if (expression instanceof OMDataSourceObject) {
				OMDataReportObject alias = new OMDataReportObject(expression);
				cell.replace(expression, alias);
			}
		}
	}
	protected void checkNameAlias(int iRow, int iColumn)
	{
		TPPCell cell = getTPPCell(iRow, iColumn);
		OMReportExpression expr = cell.getExprEx();

      if (expr instanceof OMNameOfExpression) {
			OMNameOfExpression namexp = (OMNameOfExpression)expr;
			OMReportExpression expression = namexp.getExpression();
			CPIMatrixPosition pos = null;

			/* search the whole span of the header cell for its value cell */
			CPIMatrixZone span = getSpan(iRow, iColumn);
			int hei = span._height;
			int wid = span._width;
			int row0 = span._row;
			int col0 = span._column;

			// The outer loop also stops once a value cell is found, so the first match in
			// row-major order over the span is used.
			for (int i = row0; i < (row0 + hei)  &&  pos == null; i++) {
				for (int j = col0; j < (col0 + wid); j++) {
					pos = findValueForHeader(i, j);
					if (pos != null) {
						break;
					}
				}
			}

			if (pos != null) {
				// The value cell gets its alias guessed first so the header can share the alias
				// that cell now holds.
				guessAliasForCell(pos._row, pos._column);
		      TPPCell cellVal = getTPPCell(pos);
				OMDataReportObject existingAlias = cellVal.getAlias();
				if (existingAlias != null) {
					if (((Object)expression).equals(existingAlias.getReference())) {
						cell.replace(expression, existingAlias);
					} else if (expression instanceof OMDataReportObject) {
						cell.replace(expression, existingAlias);
					}
				}
			} else if (expression.getAlias() != null) {
				cell.removeAlias();
			}
		}
	}

	protected void checkCalcAlias(int iRow, int iColumn)
	{
		TPPCell cell = getTPPCell(iRow, iColumn);
		OMReportExpression expr = cell.getExprEx();
		// Only unaliased basic expressions are handled, so a footer that already has an alias is
		// never rewritten here.
		if (expr instanceof OMBasicExpression  &&  expr.getAlias() == null) {
			OMReportExpression exprCalc = cell.getExprFromCalc();

			if (exprCalc != null) {
				CPIMatrixPosition calcpos = new CPIMatrixPosition(iRow, iColumn);
				CPIMatrixPosition valpos = findPosForCalc(calcpos, true);
				if (valpos != null) {
					TPPCell cellVal = getTPPCell(valpos);
					OMDataReportObject existingAlias = cellVal.getAlias();
					if (existingAlias != null) {
						// The calculation's argument switches to the alias only when that alias
						// refers to the same expression.
						if (((Object)existingAlias.getReference()).equals(exprCalc)) {
							expr.replace(exprCalc, existingAlias);
						}
					}
				}
			}
		}
	}

	/**
	 * To be implemented by subclasses.
	 */
	public void updateAliasses()
	{
	}

	/**
	 * Replaces the old expression in the break cell and in the calculation cells of the given cell info
	 * with the expression returned by the superclass.
	 */
	protected OMReportExpression resetAliasses(TPPCellInfo info, OMReportExpression expOld)
	{
		OMReportExpression ret = super.resetAliasses(info, expOld);

		TPPCell cellBrk = info.getBreakCell();
		if (cellBrk != null) {
			cellBrk.replace(expOld, ret);
		}

		TPPCalcInfo[] ainfo = info.getCalcs();
		// keep an array of all functions to remember the resets done
		Hashtable hFunctions = new Hashtable();
		for (int z = 0; z < ainfo.length; z++) {
			TPPCalcInfo infoCalc = ainfo[z];
			OMFunction function = infoCalc.getFunction();
			Integer nDirFlag = (Integer)hFunctions.get(function);
			if (nDirFlag != null) {
				// A function already reset in this direction is skipped, since its calc cells and
				// grand totals were already rewritten; the other direction of the same function is
				// still processed.
				if ((nDirFlag.intValue() & CALC_HOR) == CALC_HOR  &&  infoCalc.isHorizontal()  ||
					 (nDirFlag.intValue() & CALC_VERT) == CALC_VERT  &&  ! infoCalc.isHorizontal()) {
					continue; // no work to do here
				}
			}

			TPPCalcCellInfo[] ainfoCalc = infoCalc.getCalcCells();
			for (int i = 0; i < ainfoCalc.length; i++) {
				TPPCalcCellInfo info2 = ainfoCalc[i];
				if (info2 != null) {
					TPPCell cellFoot = info2.getCell();
					if (cellFoot != null) {
						cellFoot.replace(expOld, ret);
					}
					TPPCell[] footGrandTotals = info2.getGrandTotals();
					for (int x = 0; x < footGrandTotals.length; x++) {
						TPPCell cellGrandTotal = footGrandTotals[x];
						if (cellGrandTotal != null) {
							cellGrandTotal.replace(expOld, ret);
						}
					}
				}
			}
			// add the reset direction to the hashtable
			int nFlags = nDirFlag == null ? 0 : nDirFlag.intValue();
			if (infoCalc.isHorizontal()) {
				nFlags |= CALC_HOR;
			} else {
				nFlags |= CALC_VERT;
			}
			hFunctions.put(function, new Integer(nFlags));
		}

		return ret;
	}
	// END ALIASSES

	// REMOVE
	// remove single cell
	/**
	* Removes the part from the table that is represented by the given key.
	*/
	public void remove(CPIMatrixPosition key, boolean recursive)
	{
		if (DBGMain.isDebugEnabled(this)) {
			DBGMain.log(6, this, "remove(" + key + ", " + recursive + ')', null);
		}
		remove(key, recursive, true, null);
	}

	public TPPCellInfo remove(CPIMatrixPosition key, boolean recursive, Vector vAffectedObjKeys)
	{
		return remove(key, recursive, true, vAffectedObjKeys);
	}

	/**
	* Removes the part from the table that is represented by the given key.
	*/
	public TPPCellInfo remove(CPIMatrixPosition key, boolean recursive, boolean bRemoveCalcs, Vector vAffectedObjKeys)
	{
		// A non-recursive remove clears every cell of the part with its calculations; a recursive
		// one erases only this cell and returns a copy of its info taken before erasing.
		if (!recursive) {
			return removeAllCells(key, true, bRemoveCalcs, vAffectedObjKeys);
		} else {
			TPPCellInfo info = new TPPCellInfo(getCellInfo(key, true));
			eraseCell(key._row, key._column);
			return info;
		}
	}

	// END REMOVE

	// SET/ADD
	/**
	* Sets the expression from the direction of the given key.
	* After the change, the key points to the new expression.
	*/
	public void replace(CPIMatrixPosition key, OMCellModel expr, boolean copyFormat)
	{
		replace(key, expr, copyFormat, true);
	}

	public void replace(CPIMatrixPosition key, OMCellModel expr, boolean copyFormat, boolean replaceAliasses)
	{
		CPIMatrixHit hit = new CPIMatrixHit(key, 16);
		boolean isolated = checkIsolated(hit, expr, copyFormat);
		expr = checkAliasOnDrop(expr, hit, isolated, true);
		handleSetExpr(expr, hit, isolated, replaceAliasses, null);
	}

	/**
	 * Replaces every cell of the given axis that holds the old expression with the new expression.
	 */
	public void replace(int iColumn, OMReportExpression exprOld, OMReportExpression exprNew)
	{
		if (CPIUtils.equals(exprOld, exprNew)) {
			return;
		}
		CPIMatrixPosition key;
		// Each replace changes the found cell, so the search repeats until no cell holds the old
		// expression; equal expressions return first because that loop would never end.
		while ((key = findCell(exprOld, iColumn, true, null)) != null) {
			replace(key, exprNew, false);
		}
	}

	public boolean replace(int iColumn, int iAxisPos, OMCellModel expr)
	{
		CPIMatrixPosition key = findCellByAxisIndex(iColumn, iAxisPos);
		if (key != null) {
			if (DBGMain.isDebugEnabled(this)) DBGMain.log(6, this, "replace: axis=" + iColumn + ", where=" + iAxisPos + ": replacing at " + key, null);
			replace(key, expr, false);
		} else {
			if (DBGMain.isWarnEnabled(this)) DBGMain.log(2, this, "replace: axis=" + iColumn + ", where=" + iAxisPos + ": no position found", null);
		}
		// True is returned even when no position was found; the miss is only logged.
		return true;
	}

	public void move(CPIMatrixPosition fromKey, CPIMatrixHit toKey, boolean copyFormat)
	{
		TPPCellInfo infoTest = getDetailedCellInfo(fromKey);
		Vector vAffectedObjKeys = new Vector();

		boolean isFoot = isCalculation(fromKey);
		boolean isHeadValue = isBreakValue(fromKey._row, fromKey._column);
		boolean isolated = checkIsolated(toKey, infoTest, copyFormat);
		infoTest = (TPPCellInfo)checkAliasOnDrop(infoTest, toKey, isolated, false);

		vAffectedObjKeys.addElement(fromKey);
		// Calculation cells and break values are moved as they are; only a plain cell drags its
		// calculations and break value along and has them removed first.
		if (! (isFoot || isHeadValue)) {
			// the target is kept in the vector only while the calculations and the break value are removed
			vAffectedObjKeys.addElement(toKey);
			removeAllCalculationsEx(fromKey, true, true, vAffectedObjKeys);
			removeAllCalculationsEx(fromKey, false, true, vAffectedObjKeys);
			removeBreakValue(fromKey, true, vAffectedObjKeys);
			// The target was appended last, so dropping the final element leaves only the source
			// key for the add and the remove that follow.
			vAffectedObjKeys.removeElementAt(vAffectedObjKeys.size() - 1);
		} else {
			// A calculation taken from the footer zone is removed without removing its
			// calculations, since the footer cell itself is the calculation.
			if (getZonePosition(fromKey._row, fromKey._column).isFooter()) {
				isFoot = false;
			}
		}
		handleAdd(infoTest, toKey, isolated, vAffectedObjKeys);
		// The add runs before the remove so the dragged content is placed while the source
		// position still holds it.
		remove(fromKey, isolated, isFoot, vAffectedObjKeys);
	}

	// DRAG'n DROP SWAP
	public void swap(CPIMatrixPosition source0, CPIMatrixPosition dest0, boolean copyFormat)
	{
		TPPCell cellSource = getTPPCell(source0._row, source0._column);
		TPPCell cellDest = getTPPCell(dest0._row, dest0._column);
		// When either side is empty the swap is a plain move from the filled cell into the empty
		// one; two empty cells need no work.
		if (cellSource.isEmpty()) {
			if (cellDest.isEmpty()) {
				return;
			} else {
				move(dest0, new CPIMatrixHit(source0, 16), copyFormat);
				return;
			}
		} else {
			if (cellDest.isEmpty()) {
				move(source0, new CPIMatrixHit(dest0, 16), copyFormat);
				return;
			}
		}

		if (copyFormat) {
			OMCellInfo tInfoSource = getCellInfo(source0);
			OMCellInfo tInfoDest = getCellInfo(dest0);
			tInfoSource = (OMCellInfo)checkAliasOnDrop(tInfoSource, dest0, copyFormat, true);
			tInfoDest = (OMCellInfo)checkAliasOnDrop(tInfoDest, source0, copyFormat, true);
			handleSetExpr(tInfoDest, new CPIMatrixHit(source0, 16), true, false, null);
			handleSetExpr(tInfoSource, new CPIMatrixHit(dest0, 16), true, false, null);
		} else {
			TPPCellInfo tInfoSource = getDetailedCellInfo(source0);
			TPPCellInfo tInfoDest = getDetailedCellInfo(dest0);
			tInfoSource = (TPPCellInfo)checkAliasOnDrop(tInfoSource, source0, copyFormat, true);
			tInfoDest = (TPPCellInfo)checkAliasOnDrop(tInfoDest, dest0, copyFormat, true);

			Vector vAffectedObjKeys = new Vector();
			// flags if they have done a remove
			boolean v0Removed = false;
			boolean v1Removed = false;
			vAffectedObjKeys.addElement(source0);
			vAffectedObjKeys.addElement(dest0);
			// Calculations are left in place when the cell is itself a calculation or when the
			// other cell is its calculation, because removing them would delete the cell being
			// swapped.
			if (!(tInfoSource.isCalculation() || isCalculationForCell(dest0, source0))) {
				// remove the calcs of the source
				removeAllCalculationsEx(source0, true, true, vAffectedObjKeys);
				removeAllCalculationsEx(source0, false, true, vAffectedObjKeys);
				if (! isBreakValue(source0._row, source0._column)) {
					removeBreakValue(source0, true, vAffectedObjKeys);
				}
				v0Removed = true;
			}
			if (!(tInfoDest.isCalculation() || isCalculationForCell(source0, dest0))) {
				// remove the calcs of the destination
				removeAllCalculationsEx(dest0, true, true, vAffectedObjKeys);
				removeAllCalculationsEx(dest0, false, true, vAffectedObjKeys);
				if (! isBreakValue(dest0._row, dest0._column)) {
					removeBreakValue(dest0, true, vAffectedObjKeys);
				}
				v1Removed = true;
			}

			// the destination is a calculation of the source: exchange the roles
			if (isCalculationForCell(dest0, source0)) {
				CPIMatrixPosition sp = source0;
				source0 = dest0;
				dest0 = sp;
				// switch cells
				TPPCellInfo tpi = tInfoSource;
				tInfoSource = tInfoDest;;
				tInfoDest = tpi;
			}
			// Cells on different axes change orientation, so calcs and breaks are detached first,
			// the expressions set, then breaks recreated and calcs added again at the new
			// positions.
			if (getAxis(source0._row, source0._column) != getAxis(dest0._row, dest0._column)) {
				// must move all calcs and order

				// remember the source calcs because they will be removed in different orientation
				TPPCalcInfo[] srcCalcs = tInfoSource.getCalcs();
				// this automatically also removes them from the cell
				tInfoSource.removeCalcs();

				// remember the destination calcs because they will be removed in different orientation
				TPPCalcInfo[] destCalcs = tInfoDest.getCalcs();
				// this automatically also removes them from the cell
				tInfoDest.removeCalcs();

				// store break elements
				// source header break element
				TPPCell sourceBreakElem = null;
				if (tInfoSource.getBreakCell() != null) {
					sourceBreakElem = tInfoSource.getBreakCell();
					deleteBreak(source0);
					tInfoSource.setBreakCell(null);
				}
				// destination header break element
				TPPCell destBreakElem = null;
				if (tInfoDest.getBreakCell() != null) {
					destBreakElem = tInfoDest.getBreakCell();
					deleteBreak(dest0);
					tInfoDest.setBreakCell(null);
				}

				// Positions are looked up again because deleting the breaks may have shifted the
				// rows or columns the original keys point to.
				CPIMatrixPosition newSource = refindPosition(tInfoSource);
				CPIMatrixPosition newDest = refindPosition(tInfoDest);
				// handle set expression with the new storage positions
				CPIMatrixHit hitDest = new CPIMatrixHit(newDest, 16);
				// Aliases are replaced only when the calculations were not removed above, since a
				// removal already dropped the references that would need rewriting.
				handleSetExpr(tInfoSource, hitDest, false, ! v0Removed, vAffectedObjKeys);
				if (sourceBreakElem != null) {
					OMBreakElement breakComment = createBreak(hitDest);
					// copy footer visibility
					breakComment.setFooterVisible(tInfoSource.isFooterVisible());
				}
				CPIMatrixHit hitSource = new CPIMatrixHit(newSource, 16);
				handleSetExpr(tInfoDest, hitSource, false, ! v1Removed, vAffectedObjKeys);
				if (destBreakElem != null) {
					OMBreakElement destBreakComment = createBreak(hitSource);
					destBreakComment.setFooterVisible(tInfoDest.isFooterVisible());
				}

				// the cells are switched
				CPIMatrixPosition finalSource = refindPosition(tInfoSource);
				CPIMatrixPosition finalDest = refindPosition(tInfoDest);

				// The calcs saved before removeCalcs are attached again so addAllCalculations
				// rebuilds them in the new orientation.
				tInfoSource.addAllCalcs(srcCalcs);
				tInfoDest.addAllCalcs(destCalcs);

				addAllCalculations(finalSource, tInfoSource, null);
				addAllCalculations(finalDest, tInfoDest, null);
			} else {
				// destination is moved to source
				handleSetExpr(tInfoDest, new CPIMatrixHit(source0, 16), false, ! v1Removed, vAffectedObjKeys);
				// source is moved to destination
				handleSetExpr(tInfoSource, new CPIMatrixHit(dest0, 16), false, ! v0Removed, vAffectedObjKeys);
			}
		}
	}

	private CPIMatrixPosition refindPosition(TPPCellInfo info)
	{
		CPIMatrixPosition pos = findCell(info.getCell(), false, null);
		info.setPosition(pos);
		return pos;
	}

	protected boolean isCalculationForCell(CPIMatrixPosition posCalculation, CPIMatrixPosition posCell)
	{
		if (! isCalculation(posCalculation)) {
			return false;
		}

		CPIMatrixPosition argPosition = findPosForCalc(posCalculation, false);
		if (argPosition == null) {
			return false;
		}

		// The default directions are a bit mask of CALC_HOR and CALC_VERT; each one set is checked
		// for whether its calc position matches the argument cell of the calculation.
		int iDirections = getDefaultCalcDirection(posCell);
		if ((iDirections & CALC_HOR) != 0) {
			CPIMatrixPosition resultPosition = getCalcPosition(posCell, true);
			if (argPosition.equals(resultPosition)) {
				return true;
			}
		}

		if ((iDirections & CALC_VERT) != 0) {
			CPIMatrixPosition resultPosition = getCalcPosition(posCell, false);
			if (argPosition.equals(resultPosition)) {
				return true;
			}
		}

		return false;
	}
	// END DRAG'n DROP SWAP
}
