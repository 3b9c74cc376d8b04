package com.torvevia.wp.tpi;
import com.torvevia.rebean.wi.BlockCalculation;
import com.torvevia.rebean.wi.BreakElement;
import com.torvevia.rebean.wi.CellMatrix;
import com.torvevia.rebean.wi.Decoration;
import com.torvevia.rebean.wi.HZoneType;
import com.torvevia.rebean.wi.Representation;
import com.torvevia.rebean.wi.Table;
import com.torvevia.rebean.wi.TableCell;
import com.torvevia.rebean.wi.TableType;
import com.torvevia.rebean.wi.VZoneType;
import com.torvevia.wp.cpi.CPICell;
import com.torvevia.wp.cpi.CPIConstants;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIMatrix;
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
import com.torvevia.wp.om.OMBlockCalculation;
import com.torvevia.wp.om.OMBreakElement;
import com.torvevia.wp.om.OMCell;
import com.torvevia.wp.om.OMCellInfo;
import com.torvevia.wp.om.OMCellModel;
import com.torvevia.wp.om.OMChartType;
import com.torvevia.wp.om.OMConstantFormula;
import com.torvevia.wp.om.OMDataReportObject;
import com.torvevia.wp.om.OMDataSourceObject;
import com.torvevia.wp.om.OMDataTemplate;
import com.torvevia.wp.om.OMExceptionFactory;
import com.torvevia.wp.om.OMFormatNumber;
import com.torvevia.wp.om.OMFormulaExpression;
import com.torvevia.wp.om.OMFunction;
import com.torvevia.wp.om.OMFunctionsDictionnary;
import com.torvevia.wp.om.OMGenericFormula;
import com.torvevia.wp.om.OMNameOfExpression;
import com.torvevia.wp.om.OMPercentageExpression;
import com.torvevia.wp.om.OMReportBlock;
import com.torvevia.wp.om.OMReportCell;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.om.OMTableModel;
import com.torvevia.wp.om.OMValueExpression;
import com.torvevia.wp.xml.XMLCell;
import com.torvevia.wp.xml.XMLConverter;
import com.torvevia.wp.xml.XMLTable;
import com.torvevia.wp.xml.XMLWriter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.Serializable;
import java.util.ConcurrentModificationException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class that contains code common to matrix and tabular tables.
 */
public abstract class TPPMatrixTab
extends TPPMatrix
implements OMTableModel, Table, XMLTable, DBGTraceable
{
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
	/** Listener registered on the break elements of this table */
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

  // ******************************************************
  // **                 Breaks interface                 **
  // ******************************************************

  /**
   * Finds one cell where a break element can be displayed
   */
  public CPIMatrixPosition findCell(OMBreakElement break2) {
    // A break element's index is 0-based inside its block break, while zone level 0 is the main
    // level, so a break lives at zone level index + 1; the first break element (index 0) sits in
    // zone level 1.
    int axis = break2.getBlockBreak().getAxis().getAxisIndex();
    int level = break2.getIndex() + 1;
    return findCell(break2.getExpressionEx(),
                    getAxisZone(axis, level),
                    true, null);
  }

  /**
   * Gets the OMBreakElement at this position in the matrix
   */
  public OMBreakElement getAxisBreak(CPIMatrixPosition pos) {
    int axis = getAxis(pos._row, pos._column);
    if (axis == -1) {
      DBGMain.log(6, this, "getBreak: Could not find axis for " + pos, null);
      return null;
    }
    OMReportExpression exp = getAxisExpr(pos);
    if (exp == null) {
      DBGMain.log(6, this, "getAxisBreak: Could not find object for " + pos, null);
      return null;
    }
    return _block.getAxis(axis).getBreak().findBreakFor(exp);
  }

  /**
   * Determines if there can be a break at this cell
   * true if cell at position contains an expression on the axis
   */
  public boolean canHaveBreak(CPIMatrixPosition pos) {
    return pos != null
        && getAxisExpr(pos) != null
        && getAxis(pos._row, pos._column) != -1;
  }

  /**
   * Adds the break headers for the break element found at this position.
   * If there is no break element for this position, the method logs and does nothing.
   */
  public void addBreak(CPIMatrixPosition pos) {
    if (!canHaveBreak(pos)) {
      if (DBGMain.isErrorEnabled(this)) {
        DBGMain.log(1, this, "Cannot put break on " + pos, null);
      }
      return;
    }

    // if the break element already exists, we'll add
    // an additionnal instance of it into the model
    OMBreakElement brk = getAxisBreak(pos);
    if (brk != null) {
      addBreak(brk, pos);
    } else if (DBGMain.isErrorEnabled(this)) {
      DBGMain.log(1, this, "addBreak: no breakElem for " + pos, null);
    }
  }

  /**
   * Adds a break into the model at this position.
   * If an error occurs, the method logs and returns null.
   * If a break is already there, the method logs, does nothing and returns null.
   */
  public OMBreakElement createBreak(CPIMatrixPosition pos) {
    if (!canHaveBreak(pos)) {
      DBGMain.log(1, this, "Illegal position for break: " + pos, null);
      return null;
    }
    int axis = getAxis(pos._row, pos._column);
    if (axis == -1) {
      if (DBGMain.isErrorEnabled(this)) {
        DBGMain.log(1, this, "createBreak: no axis for " + pos, null);
      }
      return null;
    }
    OMReportExpression exp = getAxisExpr(pos);
    if (exp == null) {
      if (DBGMain.isWarnEnabled(this)) {
        DBGMain.log(2, this, "createBreak: no axis expr for " + pos, null);
      }
      return null;
    }
    OMBlockBreak blockBreak = _block.getBreak(axis);
    if (blockBreak.findBreakFor(exp) != null) {
      if (DBGMain.isErrorEnabled(this)) {
        DBGMain.log(1, this, "createBreak: already break for " + exp, null);
      }
      return null;
    }

    // Create the element, add it to the axis break and build its headers
    OMBreakElement brk = new OMBreakElement(blockBreak, exp);
    blockBreak.addBreak(brk, false, false);
    addBreak(brk, pos);
    return brk;
  }

  /**
   * Deletes a break at this position
   * If there was a break, it will be removed
   * If there was no break, nothing happens
   */
  public void deleteBreak(CPIMatrixPosition pos) {
    int axis = getAxis(pos._row, pos._column);
    if (axis == -1) {
      return;
    }
    OMReportExpression exp = getAxisExpr(pos);
    if (exp == null) {
      return;
    }
    OMBlockBreak blockBreak = _block.getAxis(axis).getBreak();
    OMBreakElement brk = blockBreak.findBreakFor(exp);
    if (brk != null) {
      removeBreak(brk);
      blockBreak.removeBreak(brk, false);
    }
  }

  /**
   * Creates the break headers at a position corresponding to the break element.
   * If no position is found for the break expression, the method logs and does nothing.
   */
  public void addBreak( OMBreakElement breakElem) {
    CPIMatrixPosition pos = null;
    // the expression for which we add the break
    OMReportExpression exp = breakElem.getExpressionEx();
    // The axis on which we add the break
    int axis = breakElem.getBlockBreak().getAxis().getAxisIndex();
    // The level of the axis on which we want to add the break
    int level = breakElem.getIndex();
    // First look for the expression on this level and the levels above it
    for (int i = level; i >= 0; i--) {
      pos = findCell(exp, getAxisZone(axis, i), true, null);
      if (pos != null) {
        break;
      }
    }
    // If we did not find out this expression like a header, we try to find the
    // value for this expression like a value
    if (pos == null) {
      // number of level in the header to find a value for this expression
      int limit = (getBreakAxis(true) == axis) ? _jHeaders.length : _iHeaders.length;
      for (int i = level + 1; i < limit; i++) {
        pos = findCell(exp, getAxisZone(axis, i), true, null);
        if (pos != null) {
          break;
        }
      }
    }
    // If we found out a position for the expression of the breakElement
    // we can add this break at this position.
    if (pos != null) {
      addBreak(breakElem, pos);
    } else {
      DBGMain.log(1, this, "addBreak: pos not found for " + breakElem, null);
    }
  }

  /**
   * Removes a break at this position
   * If there was a break, it will be removed
   * If there was no break, nothing happens
   */
  public void removeBreak(CPIMatrixPosition pos) {
    OMBreakElement brk = getAxisBreak(pos);
    if (brk != null) {
      removeBreak(brk);
    }
  }

  /**
   * Removes the break headers from the model.
   * If there was no corresponding break level, nothing happens
   */
  public void removeBreak(OMBreakElement breakElem) {
    // Retrieve the break level and remove the column
    int level = breakElem.getIndex() + 1;
    // An index of -1 gives level 0, which is the main level; returning here keeps the main zones
    // from ever being removed.
    if (level == 0) {
      return;
    }
    removeBreak(breakElem.getBlockBreak().getAxis().getAxisIndex(), level);
  }

  /**
   * Removes every break level of the given axis from the model.
   */
  public void removeAllBreaks(int iAxisIndex) {
    // Retrieve all level as long as there are any
    boolean isHorizontal = (getBreakAxis(true) == iAxisIndex);
    int[] headers = isHorizontal ? _jHeaders : _iHeaders;
    if (headers != null) {
      // The header array is re-read on every pass because removing a level replaces it. The loop
      // stops at length 1 so the main level survives; for example, a length of 3 removes level 2
      // and then level 1.
      for (; headers.length > 1;
          headers = isHorizontal ? _jHeaders : _iHeaders) {
        removeBreak(isHorizontal, headers.length - 1);
      }
    }
  }

  /**
   * Swaps the zones of two break levels of the given block break.
   */
  public void swapBreaks(OMBlockBreak blockBreak, int iIndex1, int iIndex2) {
    if (blockBreak == null) {
      throw new NullPointerException();
    }
    // Translate from BlockBreak level to zone level with "+1"
    boolean isHorizontal = (getBreak(true) == blockBreak);
    // Header zones (zone 0) and footer zones (zone 2) are swapped together, so a break's header
    // and footer stay on the same level.
    swapZones(isHorizontal, 0, iIndex1 + 1, iIndex2 + 1);
    swapZones(isHorizontal, 2, iIndex1 + 1, iIndex2 + 1);
  }

  // ******************************************************
  // **             Calculations interface               **
  // ******************************************************

  /**
   * Adds the given calculation inside the crosstab.
   * Calculation will be horizontal or vertical, according to default direction.
   * @see TPPMatrixTab#getDefaultCalcDirection
   * @param calc function identifier
   * @return true if at least one calculation was successfully created
   */

  public boolean addCalculation(CPIMatrixPosition pos, int calc) {
    int direction = getDefaultCalcDirection(pos);
    OMFunction function = getSession().getFunctionDict().getKnowFunction(calc);
    if (function == null) {
      DBGMain.log(1, this, "Could not find calculation " + calc, null);
      return false;
    }
    boolean bSuccess = false;

    // direction is a bit mask: bit 1 asks for a horizontal calculation and bit 2 for a vertical
    // one, so a value of 3 adds both.
    if ((direction & CALC_HOR) != 0) {
      bSuccess = addCalculation(pos, function, true);
    }

    if ((direction & CALC_VERT) != 0) {
      // The vertical call is placed before "|| bSuccess" so it still runs when the horizontal add
      // already succeeded; with the operands swapped it would be short-circuited and skipped.
      bSuccess = addCalculation(pos, function, false) || bSuccess; // fetch the result of add of vertical first
    }
    return bSuccess;
  }

  /**
   * Adds the given calculation inside the crosstab.
   * The position is used to identify the header values.
   * @param posSource position of the value to calculate
   * @param function calculation to add
   * @param bHorizontal if true, calculation is displayed horizontally
   * @return <code>true</code> if the calculation was inserted in crosstab. <code>false</code>
   * otherwise. It is possible since each calculation depend on the value's source datatype
   */
  public boolean addCalculation(CPIMatrixPosition posSource,
      OMFunction function,
      boolean bHorizontal) {
    // A missing zone array on the requested axis throws instead of returning false.
    if (bHorizontal && _jHeaders == null) {
      throw new IllegalArgumentException("No horizontal zones");
    } else if (!bHorizontal && _iHeaders == null) {
      throw new IllegalArgumentException("No vertical zones");
    }

    // Traversal will be done in the opposite axis
    CPIMatrixPosition posSourceExtreme = getCalcPosition(posSource, bHorizontal);
    if (posSourceExtreme == null) {
      return false;
    }
    // Get the expression for that position
    TPPCell tppCell = getTPPCell(posSourceExtreme._row, posSourceExtreme._column);
    OMReportExpression exp = tppCell.getCalcBaseExpr();
    if (exp == null) {
      if (DBGMain.isWarnEnabled(this)) {
        DBGMain.log(2, this, "addCalculation: Cannot get expression to add calculation for" +
               "cell at " + posSourceExtreme, null);
      }
      return false;
    }
    if (!OMBlockCalculation.canHaveCalc(exp, function)) {
      if (DBGMain.isErrorEnabled(this)) {
        DBGMain.log(1, this, "addCalculation: Cannot add " + function.getCaption() +
               " on " + exp.getName(), null);
      }
      return false;
    }

    // Determine what will be the add direction
    int[] headers = bHorizontal ? _jHeaders : _iHeaders;
    boolean bSuccess = false;

    // Percentage is special
    OMFunction perc = getSession().getFunctionDict().getKnowFunction(5);
    // Functions are compared by identity, which relies on both coming from the same session
    // dictionary.
    if (function == perc) {
      bSuccess = addPercentage(posSourceExtreme, bHorizontal, null, null);
    } else {
      Vector vCalcCells = new Vector(); // used by AddCalculation()
      OMFormatNumber format = tppCell.getFormatNumberEx();
      // The source position is put in the vector before the loop, and the same vector is passed to
      // every level so each call sees cells added by the earlier ones.
      vCalcCells.addElement(posSourceExtreme);

      // One insertion is tried per zone level, the main level 0 included; the overall result is
      // true if any level succeeded.
      for (int i = 0; i < headers.length; i++) {
        boolean bGridSuccess = addCalculation(function, i,
                                              bHorizontal ? posSourceExtreme._row : posSourceExtreme._column,
                                              exp, bHorizontal, null, format, vCalcCells);
        bSuccess = bGridSuccess || bSuccess;
      }
    }

    // Make the footer visible
    if (bSuccess) {
      // The footer is only switched on after something was inserted; this method never hides it.
      setFooterVisible(bHorizontal, true);
    }
    return bSuccess;
  }

  /**
   * Removes calculations inside the crosstab.
   * Calculation will be horizontal or vertical, according to its calculation direction.
   * @see TPPMatrixTab#getDefaultCalcDirection
   * @param pos position
   * @param calc calculation function id
   */
  public void removeCalculation(CPIMatrixPosition pos, int calc) {
    int direction = getDefaultCalcDirection(pos);
    OMFunction function = getSession().getFunctionDict().getKnowFunction(calc);
    if (function == null) {
      DBGMain.log(1, this, "Could not find calculation " + calc, null);
      return;
    }

    if ( (direction & CALC_HOR) != 0) {
      removeCalculation(pos, function, true);
    }
    if ( (direction & CALC_VERT) != 0) {
      removeCalculation(pos, function, false);
    }
  }

  /**
   * Removes the calculation inside the crosstab.
   * The position is used to identify the header values.
   * @param function calculation to remove
   */
  public void removeCalculation(CPIMatrixPosition pos, OMFunction function, boolean bHorizontal) {
    removeCalculationEx(pos, function, bHorizontal, true, null);
  }

  /**
   * Removes the calculation inside the crosstab.
   * @param posSource position of the source (i.e. calculation's parent).
   * @param function calculation to remove
   * @param bHorizontal if true, calculation is displayed horizontally
   * @return an array of removed calculations
   */
  protected TPPCalcInfo[] removeCalculationEx(CPIMatrixPosition posSource,
      OMFunction function,
      boolean bHorizontal,
      boolean bSubClient,
      Vector vChangeTracking) {
    if (DBGMain.isDebugEnabled(this)) {
      DBGMain.log(6, this, "removeCalculationEx(" + posSource + ", " + function + ", " + bHorizontal + ", " + bSubClient + ", " + vChangeTracking, null);
    }

    // Traversal will be done in the opposite axis
    CPIMatrixPosition pos = getCalcPosition(posSource, bHorizontal);
    if (pos == null) {
      if (DBGMain.isWarnEnabled(this)) {
        DBGMain.log(2, this, "removeCalculationEx: no calc pos found for " + pos + (bHorizontal ? " (hor)" : " (vert)"), null);
      }
      return null;
    }

    // Percentage is special
    OMFunctionsDictionnary functionsDict = getSession().getFunctionDict();
    OMFunction perc = functionsDict.getKnowFunction(5);
    // Percentages are removed by their own routine before the base expression is looked up, so
    // they do not need a calculation base expression.
    if (function == perc) {
      return removePercentage(pos, bHorizontal, bSubClient, vChangeTracking, null);
    }

    // Get the expression for that position
    TPPCell cell = getTPPCell(pos._row, pos._column);
    OMReportExpression exp = cell.getCalcBaseExpr();
    if (exp == null) {
      if (DBGMain.isWarnEnabled(this)) {
        DBGMain.log(2, this, "removeCalculation: Cannot get expression to remove calculation for " +
               "cell at " + pos, null);
      }
      return null;
    }

    return removeCalculation(function, bHorizontal ? pos._row : pos._column,
                             exp, bHorizontal, true, bSubClient, vChangeTracking);
  }

  /**
   * Remove all calculations in the crosstab.
   * The position is used to identify the header values.
   */
  public void removeAllCalculations(CPIMatrixPosition pos, boolean bHorizontal) {
    removeAllCalculationsEx(pos, bHorizontal, true, null);
  }

  /**
   * Remove all calculations in the crosstab.
   * The position is used to identify the header values.
   */
  protected Vector removeAllCalculationsEx(CPIMatrixPosition pos, boolean bHorizontal, boolean bSubclient, Vector vChangeTracking) {
    Vector vCalcInfos = new Vector();

    // If we are on a calculation cell, we don't remove the calculations
    if (isCalculation(pos)) {
      return vCalcInfos;
    }

    // Traversal will be done in the opposite axis
    pos = getCalcPosition(pos, bHorizontal);
    if (pos == null) {
      return vCalcInfos;
    }

    // Remove every function used in a calculation on this position
    Vector<OMFunction> refFunctions = getCalculations(pos, bHorizontal);

    // Each function is removed in a separate pass, starting from the calculation position already
    // resolved above.
    for (int i = 0, size = refFunctions.size(); i < size; i++) {
      TPPCalcInfo[] cellInfos = removeCalculationEx(pos,
                                                    refFunctions.elementAt(i),
                                                    bHorizontal, bSubclient, vChangeTracking);
      for (int j = 0; j < cellInfos.length; j++) {
        vCalcInfos.addElement(cellInfos[j]);
      }
    }

    return vCalcInfos;

  }

  /**
   * Finds all functions used in any calculation on posSource
   */
  public Vector getCalculations(CPIMatrixPosition posSource, boolean bHorizontal) {
    TPPCell cellSource = getTPPCell(posSource._row, posSource._column);
    OMReportExpression expSource = cellSource.getCalcBaseExpr();
    Vector vFunctions = new Vector();

    if (expSource == null) {
      return vFunctions;
    }
    int[] headers = bHorizontal ? _jHeaders : _iHeaders;
    if (headers == null) {
      return vFunctions;
    }
    CPIMatrixPosition posSourceExtreme = getCalcPosition(posSource, bHorizontal);
    if (posSourceExtreme == null) {
      return vFunctions;
    }

    OMFunctionsDictionnary functionsDict = getSession().getFunctionDict();

    // Treat percentages
    OMFunction percFct = functionsDict.getKnowFunction(5);
    // A percentage is detected separately and listed first; the scan below skips percFct, so the
    // percentage is never listed twice.
    if (hasPercentage(posSourceExtreme, bHorizontal)) {
      vFunctions.addElement(percFct);
    }

    // Scan each break level
    for (int iCurrHeaderValueLevel = 0; iCurrHeaderValueLevel < headers.length;
        iCurrHeaderValueLevel++) {
      // Scan all the zone that contains calculations
      int iStart = getStart(bHorizontal, 2, iCurrHeaderValueLevel);
      int iEnd = getEnd(bHorizontal, 2, iCurrHeaderValueLevel);

      for (int i = iStart; i < iEnd; i++) {
        // Scan all calculations
        int iRow = bHorizontal ? posSourceExtreme._row : i;
        // Only the line through the source's extreme position is scanned, across the opposite
        // axis.
        int iColumn = bHorizontal ? i : posSourceExtreme._column;

        TPPCell cell = getTPPCell(iRow, iColumn);
        OMFunction calcFct = cell.getCalcFunction();

        // a cell without a calculation function falls back on known function 7
        if (calcFct == null &&
            //cell is not a header but a value
            ( (cellSource.getExprEx() instanceof OMValueExpression)
             &&
             //not found a break for this cell
             ! (isBreakValue(iRow, iColumn)))) {
          calcFct = functionsDict.getKnowFunction(7);
        }

        if ( (calcFct != null) && (calcFct != percFct)) {
          OMReportExpression exp = cell.getExprFromCalc();

          // exp is null if we are on a break value because breaks have no calc. base expr
          if (exp == null && calcFct.getID() == -1) {
            exp = cell.getAxisExpr();
          }

          if (expSource.equals(exp)) {
            // The same function can appear at several levels, but it is listed only once.
            if (!vFunctions.contains(calcFct)) {
              vFunctions.addElement(calcFct);
            }
          }
        }
      }
    }
    return vFunctions;
  }

  /**
   * Default visibility is depending on the axis presence in the model
   */
  public boolean canHaveCalculations(int iAxisIndex, boolean bHorizontal) {
    // An axis missing from the model never allows calculations, whatever zones exist.
    if (hasAxis(iAxisIndex)) {
      return (bHorizontal ? (_jHeaders != null) : (_iHeaders != null));
    } else {
      return false;
    }
  }

  protected abstract CPIMatrixSize getDefaultSize(boolean bHorizontal, int iLevel);

  // ******************************************************
  // **                    Banner                        **
  // ******************************************************

  /**
   * Indicates if at least one of the zones is visible
   */
  public boolean isHeaderVisible() {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(Table) TPPMatrixTab.isHeaderVisible", null);
    }
    return isHeaderVisible(true) || isHeaderVisible(false);
  }

  /**
   * Indicates if the headers for the given axis are visible
   */
  public boolean isHeaderVisible(boolean bHorizontal) {
    // Visibility is read from zone level 0 only (zone 0 is the header); the break levels have
    // their own flags.
    return isZoneVisible(bHorizontal, 0, 0);
  }

  /**
   * Makes all headers visible or invisible in the matrix
   */
  public void setHeaderVisible(boolean show) {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(Table) TPPMatrixTab.setHeaderVisible show="
                  + show, null);
    }
    setHeaderVisible(true, show);
    setHeaderVisible(false, show);
  }

  /**
   * Makes the headers visible or invisible for the given axis
   */
  public void setHeaderVisible(boolean bHorizontal, boolean show) {
    setZoneVisible(bHorizontal, 0, 0, show);
    // The property change fires after the zone is updated, even if the value did not change.
    onPropertyChange("P_RBLOCK_HEADERVISIBLE", null, new Boolean(show));
  }

  /**
   * Indicates if at least one of the zones is visible
   */
  public boolean isFooterVisible() {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(Table) TPPMatrixTab.isFooterVisible", null);
    }
    return isFooterVisible(true) || isFooterVisible(false);
  }

  /**
   * Indicates if the footers for the given axis are visible
   */
  public boolean isFooterVisible(boolean bHorizontal) {
    return isZoneVisible(bHorizontal, 2, 0);
  }

  /**
   * Makes all footers visible or invisible in the matrix
   */
  public void setFooterVisible(boolean show) {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(Table) TPPMatrixTab.setFooterVisible show="
                  + show, null);
    }
    setFooterVisible(true, show);
    setFooterVisible(false, show);
  }

  /**
   * Makes the footers visible or invisible for the given axis
   */
  public void setFooterVisible(boolean bHorizontal, boolean show) {
    setZoneVisible(bHorizontal, 2, 0, show);
    onPropertyChange("P_RBLOCK_FOOTERVISIBLE", null, new Boolean(show));
  }

  /**
   * Syncs the visibility of the break header zone with the break element
   */
  public void updateShowHeader(OMBreakElement element) {
    // An element whose index is -1 maps to level 0 and is ignored, so the main header visibility
    // is untouched.
    int iBreak = element.getIndex() + 1;
    if (iBreak > 0) {
      OMBlockBreak blockBreak = element.getBlockBreak();
      setZoneVisible(getBreak(true) == blockBreak, 0, iBreak, element.isProperty("ShowBreakHeader"));
    }
  }

  /**
   * Syncs the visibility of the break footer zone with the break element
   */
  public void updateShowFooter(OMBreakElement element) {
    // This follows the same rule as updateShowHeader: level 0, the main footer, is never driven by
    // a break element.
    int iBreak = element.getIndex() + 1;
    if (iBreak > 0) {
      OMBlockBreak blockBreak = element.getBlockBreak();
      setZoneVisible(getBreak(true) == blockBreak, 2, iBreak, element.isProperty("ShowBreakFooter"));
    }
  }

  // ******************************************************
  // **                    Charts                        **
  // ******************************************************

  public OMChartType getChartType() {
    return null; // matrix has no chart
  }

  public void setChartType(OMChartType chartType) {
  }

  // ******************************************************
  // **                First interfaces                  **
  // ******************************************************
  /**
   *
   * @param expression the expression for which the cell must be created
   * @param graphs the graphics object on which the cell can be created
   */

  public CPICell createCell(OMReportExpression expression, CPIGraphics graphs) {
    return new TPPCell(this, expression, graphs);
  }

  // ******************************************************
  // **                  table breaks                    **
  // ******************************************************
  protected abstract int getBreakAxis(boolean bHorizontal);

  protected abstract boolean objectsHorizontal(int iAxisIndex);

  protected abstract boolean headerAsValue();

  protected abstract OMTableModel checkModelType();

  protected abstract Boolean isPercentageHorizontal();

  public abstract String getXmlTag();

  /**
   * Finds which breaklevel in a zone corresponds to a given axis and breakindex
   */
  protected OMBreakElement getBreakElement(boolean bHorizontal, int breakLevel) {
    // Zone level 0 is the main level and has no break element; level n maps to break element n -
    // 1.
    if (breakLevel == 0) {
      return null; // main breaklevel
    } else {
      int breakAxis = getBreakAxis(bHorizontal);
      if (breakAxis == -1) {
        return null;
      }else{

        return _block.getAxis(breakAxis).getBreak().getBreakElementEx(breakLevel - 1);
      }
    }
  }

  /**
   * Indicates if a break element is horizontal or vertical
   */
  protected boolean isHorizontal(OMBreakElement element) {
    return element.getBlockBreak().getAxis().getAxisIndex() == getBreakAxis(true);
  }

  /**
   * Gets the block break of the given direction
   * @return the block break, or null if there is no break axis
   */
  protected OMBlockBreak getBreak(boolean bHorizontal) {
    int breakAxis = getBreakAxis(bHorizontal);
    if (breakAxis == -1) {
      return null;
    } else {
      return _block.getAxis(breakAxis).getBreak();
    }
  }

  /**
   * Adds a break element at a certain location (previously found)
   */
  protected void addBreak(OMBreakElement element, CPIMatrixPosition pos) {
    int iBreak = element.getIndex() + 1;
    int axis = element.getBlockBreak().getAxis().getAxisIndex();

    // Initializes a vector containing the position to be poked
    Vector vPos = new Vector();
    vPos.addElement(pos);

    // Translate from BlockBreak level to zone level with "+1"
    boolean bHorizontal = (getBreakAxis(true) == axis);

    // Insert zones and headers
    createZone(bHorizontal, iBreak);
    setDefaultHeader(bHorizontal, iBreak, vPos);

    // The break has to go through the cell at the given position
    TPPCell originalCell = getTPPCell(pos._row, pos._column);
    OMReportExpression expr = originalCell.getAxisExpr();
    if (expr instanceof OMDataReportObject) {
      // A data report object cell matches when it references the break expression; any other cell
      // must hold the expression itself. A mismatch throws, but only after the zone and header
      // have already been created.
      if ( ( (OMDataReportObject) expr).getReference() != element.getExpressionEx()) {
        throw new IllegalArgumentException("Expression at " + pos + " is not the break expression");
      }
      // else we're okay, continue
    } else { // not DataReportObject
      // The expression to log should be the same
      if (expr != element.getExpressionEx()) {
        throw new IllegalArgumentException("Expression at " + pos + " is not the break expression");
      }
    }

    // Insert break values
    createBreakValue(bHorizontal, iBreak, expr, bHorizontal ? pos._row : pos._column,
                     null, originalCell.getReadContentAs(), vPos);

    // Sync header markers
    updateShowHeader(element);
    updateShowFooter(element);

    // Register the breakElement for updates
    element.addPropertyChangeListener(_propertyChanges);

    // Mark the break in the functions of the body zone
    setBreakInFunctions(getZone(1, 1, 0, 0),
                        true, bHorizontal);

    // Special case for percentages
    arrangePercFooterCells(bHorizontal);
  }

  /**
   * Removes a breaklevel from the crosstab
   */
  protected void removeBreak(int iAxisIndex, int iBreak) {
    boolean bHorizontal = (getBreakAxis(true) == iAxisIndex);
    int[] headers = bHorizontal ? _jHeaders : _iHeaders;

    // iBreak must be a valid zone level below headers.length; callers pass the element index + 1.
    if ( (headers != null) && (iBreak < headers.length)) {
      removeBreak(bHorizontal, iBreak);
    } else {
      DBGMain.log(1, this, "removeBreak: no breakLevel for axis " + iAxisIndex +
             " at " + iBreak, null);
    }
  }

  /**
   * Removes the zones of a break level
   */
  protected void removeBreak(boolean bHorizontal, int iLevel) {
    // getBreakElement returns null for level 0, so this must only be called with break levels of 1
    // or more.
    OMBreakElement breakElem = getBreakElement(bHorizontal, iLevel);

    // the contents of the cells revert to the centered format
    setBreakValueCellCentered(breakElem, true);

    // Unregister the breakElement for updates
    breakElem.removePropertyChangeListener(_propertyChanges);

    // Empty both the break value and header zones
    removeZone(bHorizontal, iLevel, null);

    // check to see if no more breaks
    setBreakInFunctions(getZone(1, 1, 0, 0),
                        hasBreaks(), bHorizontal);

    // Special case for percentages
    arrangePercFooterCells(bHorizontal);
  }

  /**
   * Determines if this crosstab has horizontal or vertical breaks
   */
  protected boolean hasBreaks(boolean bHorizontal) {
    int[] headers = bHorizontal ? _jHeaders : _iHeaders;
    // A length of 1 means only the main level exists, so there are no breaks.
    return headers != null && headers.length > 1;
  }

   //*************************************************************************************
   //* BREAK MANIPULATION METHODS
   //*************************************************************************************

   /**
    * Test if the table has horizontal or vertical breaks.
    *
    * @return true if the table has horizontal or vertical breaks
    */
   protected
   boolean hasBreaks ()
   {
      return hasBreaks(true) || hasBreaks(false);
   }

   /**
    * Create horizontal or vertical break footer zone.
    *
    * @param   horizontal  true to create a horizontal break footer, false to create a vertical one
    * @param   breakLevel  the level of the break
    * @param   undoList    the deleted cells are put here, can be null
    */
   protected
   void createBreakFooter (boolean horizontal, int breakLevel, Vector undoList)
   {
      int [] footers = horizontal ? _jFooters : _iFooters;

      // Level 0 is accepted by this check, but levels past the array length throw, so callers must
      // only pass levels the footer array covers.
      if (footers != null && footers.length > breakLevel)
      {
         int start = getStart(horizontal, 2, breakLevel);

         // A footer that already has lines is left untouched, so calling this twice for one level
         // adds nothing.
         if (start == getEnd(horizontal, 2, breakLevel)) // then the zone is empty
         {
            createZoneRowCol(2, breakLevel, horizontal, undoList);

            // Only the first footer level gets a transparent spacer line inserted at the zone
            // start, so later levels sit directly against it.
            if (breakLevel == 1) // then it is the first break footer : create a transparent line above the footer
            {
               // The spacer goes in at the old start, so the footer content created above moves to
               // start + 1; for a horizontal break that shifted column gets the fixed width set
               // below.
               insertRowCol(start, getTransparentGraphic(), false, horizontal, undoList);
               if (horizontal)
                  setColumnWidth(start + 1, CPIConstants.fromMetric(TRANSPAR_FOOTER_COL_WIDTH));

               // With only levels 0 and 1 there is no level 2 zone; the next zone's trailing
               // transparent line is dropped only if that zone is non-empty and its last line
               // really is transparent.
               if (footers.length > 2)
               {
                  // remove the trailing transparent line of the next footer zone

                  int start2 = getStart(horizontal, 2, breakLevel + 1);
                  int end2   = getEnd(horizontal, 2, breakLevel + 1);

                  if (start2 != end2 && isRowColTransparent(end2 - 1, horizontal))
                     removeRowCol(end2 - 1, horizontal, undoList); // delete the line
               }
            }
         }
      }
      else
         throw new IllegalArgumentException("no zone for " + 
                                            (horizontal ? "horizontal" : "vertical") +
                                            " break footer at level " + breakLevel);
   }

   /**
    * Insert a new break value row/column in a horizontal/vertical break zone.
    *
    * @param   horizontal   true to insert a new column, false to insert a new row
    * @param   breakLevel   the level of the break
    * @param   expr         the expression to put in the cell
    * @param   index        the index of the row or column of the cell
    * @param   allModel     the models to apply to the new cells (can be null)
    * @param   resetAlign   the read-content-as setting of the break value cell
    * @param   undoList     the deleted cells are put here, can be null
    */
   protected
   void createBreakValue (boolean horizontal,
                               int breakLevel,
                               OMReportExpression expr,
                               int index,
                               TPPCell allModel,
                               String resetAlign,
                               Vector undoList)
   {
      int end = getEnd(horizontal, 2, breakLevel);
      int start = getStart(horizontal, 2, breakLevel);

      // An empty zone is first given a footer line; start is not read again, so after a level 1
      // footer gets its spacer, start points at the spacer line.
      if (start == end) // then the zone is empty
         createBreakFooter(horizontal, breakLevel, undoList);

      int i0 = horizontal ? index : start; // first insertion index
      int j0 = horizontal ? start : index;

      int drow = horizontal ? j0 : i0;

      // The target line is the first line of the footer zone, taken along the break direction.
      boolean footerEmpty = isRowColEmpty(drow, horizontal, null);

      // if the row/column is not empty or is special, create a new line
      if (! footerEmpty || isRowColSpecial(drow, horizontal))
         insertZoneRowCol(2, breakLevel, 0, true, horizontal, undoList);

      OMCellModel cellModel;

      // formulas are used as they are, other expressions are wrapped in a value expression
      OMReportExpression exprEx = OMFormulaExpression.isFormula(expr) ? 
                  (expr instanceof OMDataReportObject ? expr : expr)
                  : new OMValueExpression(expr);

      cellModel = exprEx;

      // The model cell is copied before the expression is set, so the shared model is never
      // changed.
      if (allModel != null)
      {
         TPPCell newCell = (TPPCell) allModel.doCopy(null);
         newCell.setExpr(exprEx, false);
         cellModel = newCell;
      }

      setExpr(cellModel, i0, j0, false);

      // Read-content-as is applied after setExpr, because setExpr may replace the cell at (i0,
      // j0).
      getTPPCell(i0, j0).setReadContentAs(resetAlign);
   }

   /**
    * Remove the break value cell of a horizontal/vertical break zone.
    *
    * @param   pos          a cell position in the break value row/column to remove
    * @param   horizontal   true to remove the cell, false to only look it up
    * @param   undoList     the deleted cells are put here, can be null
    *
    * @return  the break value cell (can be null)
    */
   protected
   TPPCell removeBreakValue (CPIMatrixPosition pos,
                                   boolean horizontal,
                                   Vector undoList)
   {
      TPPCell res;

      // Here the boolean is passed as emptyAllowed, so lookups are also allowed to find an empty
      // break value zone.
      CPIMatrixPosition posBreakValue = findBreakValue(pos, horizontal);

      if (posBreakValue != null)
      {
         res = getTPPCell(posBreakValue._row, posBreakValue._column);

         // When the flag is false the cell is only returned and not removed.
         if (horizontal)
            removeCell(posBreakValue._row, posBreakValue._column, undoList);
      }
      else
         res = null;

      return res;
   }

   /**
    * Get the zone of the cells storing the break values.
    *
    * @param   horizontal  true to get  a horizontal break value, false to get a vertical one
    * @param   breakLevel  the level of the break (minimum value is 1)
    *
    * @return  the zone of the cells storing the break values (can be null)
    */
   protected
   CPIMatrixZone getBreakValueZone (boolean horizontal, int breakLevel)
   {
      CPIMatrixZone res = null;
      int [] headers      = horizontal ? _jHeaders : _iHeaders;

      // The check is breakLevel < length, so the last index of the header array is never a valid
      // level here.
      if (headers != null && breakLevel < headers.length)
      {
         int start            = getStart(horizontal, 2, breakLevel);
         int end              = getEnd(horizontal, 2, breakLevel);

         int breakValueStart, breakValueEnd;

         // A crosstab takes the break value span from zone 0 of the other axis; other tables take
         // it from zone 1, the body.
         if (getType() == TableType.XTABLE)
         {
            breakValueStart  = getStart(! horizontal, 0, 0);
            breakValueEnd    = getEnd(! horizontal, 0, 0);
         }
         else
         {
            breakValueStart  = getStart(! horizontal, 1, 0);
            breakValueEnd    = getEnd(! horizontal, 1, 0);
         }

         // The zone spans the footer lines of this level along the break axis and the break value
         // span across it; a width or height of 0 makes it empty.
         if (horizontal)
            res = new CPIMatrixZone(breakValueStart, start, breakValueEnd - breakValueStart, end - start);
         else
            res = new CPIMatrixZone(start, breakValueStart, end - start, breakValueEnd - breakValueStart);
      }
      else
      {
         if (DBGMain.isWarnEnabled(this))
            DBGMain.log(2, this, "getBreakValueZone: no " + (horizontal ? "horizontal" : "vertical") + " breakLevel " + breakLevel, null);
      }

      return res;
   }

   /**
    * Test if a break value is at a certain position of the table.
    *
    * @param   i   the row index of the position to check
    * @param   j   the column index of the position to check
    *
    * @return  true if the position corresponds to a cell storing a break value
    */
   public
   boolean isBreakValue(int i, int j)
   {
      boolean res = false;

      DetailedZonePosition zone = getDetailedZonePosition(i, j);

      // Only a footer cell broken on exactly one axis qualifies; a cell in both footers, or in
      // neither, is never a break value.
      if (zone.isFooter() && !(zone._vBreakLevel > 0 && zone._hBreakLevel > 0) && !(zone._vBreakLevel == 0 && zone._hBreakLevel == 0))
      {
         // Zone levels start at 1, while break elements are indexed from 0, hence the breakLevel -
         // 1 below.
         int breakLevel = zone._vBreakLevel > 0 ? zone._vBreakLevel : zone._hBreakLevel;
         boolean horizontal = zone._hBreakLevel > 0;

         TPPCell cell = getTPPCell(i, j);

         // The cell must hold the expression of the break.
         OMBreakElement breakElementEx = getBreak(horizontal).getBreakElementEx(breakLevel - 1);
         if (breakElementEx == null)
            return false;

         OMReportExpression expr = breakElementEx.getExpressionEx();
         boolean found = isBreakValue(cell, expr);
         if (!found)
            return false;

         // The cell must also share its axis expression with a body line of the same row or
         // column; a matching expression alone is not enough.
         int start        = getStart(horizontal, 1, 0);
         int end          = getEnd(horizontal, 1, 0);
         OMReportExpression model    = cell.getAxisExpr();

         // Then test that the axis expression of the cell is also the axis expression of a body cell.
         for (int index = start; index < end; index++)
         {
            cell = getTPPCell(horizontal ? i : index, horizontal ? index : j);
            OMReportExpression copy =  model;
            // The stored axis expression must not be null here, or equals throws; a null in the
            // body cell just fails to match.
            if (copy.equals(cell.getAxisExpr()))
            {
               res = true;
               break;
            }
         }
      }

      return res;
   }

   /**
    * Get the break expression of a position of the table.
    *
    * @param   i   the row index of the position to check
    * @param   j   the column index of the position to check
    *
    * @return  the break expression of the position (can be null)
    */
   protected
   OMReportExpression getBreakExpr (int i, int j)
   {
      OMReportExpression res = null;
      DetailedZonePosition zone = getDetailedZonePosition(i, j);
      // This test is the same as in isBreakValue; unlike there, a missing break element is not
      // checked for null.
      if (zone.isFooter() && !(zone._vBreakLevel > 0 && zone._hBreakLevel > 0) && !(zone._vBreakLevel == 0 && zone._hBreakLevel == 0))
      {
         int breakLevel = zone._vBreakLevel > 0 ? zone._vBreakLevel : zone._hBreakLevel;
         boolean horizontal = zone._hBreakLevel > 0;

         OMBreakElement breakElementEx = getBreak(horizontal).getBreakElementEx(breakLevel - 1);
         res = breakElementEx.getExpressionEx();
      }
      return res;
   }


   /**
    * Find a cell that allows to add aggregated values for cell body,
    * it is the one that is in the break value row and the same column
    * as the given position for a horizontal break
    * and in the column and the same row as the given position for a vertical break.
    *
    * @param   pos          the position of a cell
    * @param   emptyAllowed if true, the break value zone may be empty
    *
    * @return  the position of the cell that allow to add aggregated values for cell body
    *          or null if no break could be found (this means that there is no break value for this break)
    */
   protected
   CPIMatrixPosition findBreakValue (CPIMatrixPosition pos, boolean emptyAllowed)
   {
      CPIMatrixPosition res = null;

      // Try to get the break associated to the value.
      OMBreakElement breakElemEx = getAxisBreak(pos);
      if (breakElemEx == null)
         return null;

      boolean horizontal = isHorizontal(breakElemEx);
      // Break element indexes start at 0 and zone levels at 1, so index 0 maps to level 1.
      CPIMatrixZone zone = getBreakValueZone(horizontal, breakElemEx.getIndex() + 1);
      if (zone == null || (!emptyAllowed && zone.isEmpty()))
         return null;

      OMReportExpression expr = breakElemEx.getExpressionEx();

      // Find the value of the specified break in the Break Values Section.
      int iStart, iEnd, j;

      // For a horizontal break the search walks the columns of the value zone in the row of pos;
      // for a vertical break it walks the rows in the column of pos.
      if (horizontal)
      {
         iStart = zone._column;
         iEnd   = zone._column + zone._width;
         j      = pos._row;
      }
      else
      {
         iStart = zone._row;
         iEnd   = zone._row + zone._height;
         j      = pos._column;
      }

      // The loop does not stop at a match, so if several cells hold the break value the last one
      // found in the zone wins, including a later null.
      for (int i = iStart; i < iEnd; i++)
      {
         int row    = horizontal ? j : i;
         int column = horizontal ? i : j;

         // Check if there is something in the Break Values Section.
         TPPCell cell = getTPPCell(row, column);
         boolean isBreakValue = isBreakValue(cell, expr);

         if (isBreakValue)
         {
            res = new CPIMatrixPosition(row, column);

            // If "pos" is in a footer, the break expression must also be the axis expression of a body cell in the same row/column.
            if (getZonePosition(pos._row, pos._column).isFooter(horizontal))
            {
               int sIndex = getStart(horizontal, 1, 0);
               int eIndex = getEnd(horizontal, 1, 0);

               boolean bFound = false;
               for (int index = sIndex; index < eIndex; index++)
               {
                  row = horizontal ? j : index;
                  column = horizontal ? index : j;

                  TPPCell bodyCell = getTPPCell(row, column);

                  if (bodyCell != null)
                  {
                     OMReportExpression exprEx = OMDataReportObject.deReference(bodyCell.getAxisExpr());
                     if (exprEx != null && exprEx.equals(expr))
                     {
                        bFound = true;
                        break;
                     }
                  }
               }
               // If there is no cell having as the axis object this break expression,
               // then this is not a break value
               if (!bFound)
                  res = null;
            }
         }
      }

      return res;
   }

   /**
    * Find a cell that allows to add aggregated values for cell body,
    * it is the one that is in the break value row and the same column
    * as the given position for a horizontal break
    * and in the column and the same row as the given position for a vertical break.
    *
    * @param   pos          the position of a cell
    *
    * @return  the position of the cell that allow to add aggregated values for cell body
    *          or null if no break could be found (this means that there is no break value for this break)
    */
   protected
   CPIMatrixPosition findBreakValue (CPIMatrixPosition pos)
   {
      return findBreakValue(pos, false);
   }

   /**
    * Find a cell that allows to add aggregated values for cell body.
    * It is the one that is in the break row/column and in the break value row/column
    * related to the given break element.
    *
    * @param   breakElemEx   the break element used to find the break value
    *
    * @return  the position of the cell that allow to add aggregated values for cell body
    *          or null if no break could be found (this means that there is no break value for this break)
    *
    */
   protected
   CPIMatrixPosition findBreakValue (OMBreakElement breakElemEx)
   {
      CPIMatrixPosition res = null;

      int breakLevel = breakElemEx.getIndex() + 1;
      int axis = breakElemEx.getBlockBreak().getAxis().getAxisIndex();

      // The break is horizontal when its axis index equals the horizontal break axis.
      CPIMatrixZone zone = getBreakValueZone(getBreakAxis(true) == axis, breakLevel);
      if (zone != null && ! zone.isEmpty())
      {
         OMReportExpression expr = breakElemEx.getExpressionEx();

         // Row-major scan that stops at the first matching cell.
         for (int i = zone._row; i < zone._row + zone._height && res == null; i++)
         {
            for (int j = zone._column; j < zone._column + zone._width && res == null; j++)
            {
               TPPCell cell = getTPPCell(i, j);
               if (isBreakValue(cell, expr))
                  res = new CPIMatrixPosition(i, j);
            }
         }
      }
      else
         DBGMain.log(2, this, "findBreakValue: no breakLevel for " + breakElemEx, null);

      return res;
   }

   /**
    * Test whether the given cell holds the given break expression, directly,
    * in a value expression or through a data report object reference.
    * Name-of expressions are not break values.
    *
    * @param   cell          The cell holding the expression to be tested
    * @param   expr          The break value (expression or reference to a cube dimension)
    *
    * @return  true if the cell holds the break expression, false otherwise
    */
   protected
   boolean isBreakValue (TPPCell cell, OMReportExpression expr)
   {
      boolean isBreakValue = false;
      OMReportExpression axisExpressionEx = cell.getExprEx();

      // Name-of expressions are formulas too but show the object name rather than its value, so
      // they are excluded.
      if (  axisExpressionEx instanceof OMFormulaExpression &&
            ! (axisExpressionEx instanceof OMNameOfExpression))
      {
         // One value wrapper and then one data object reference are unwrapped before comparing, so
         // a value, a reference and a wrapped reference all match.
         OMReportExpression cellExprEx = axisExpressionEx instanceof OMValueExpression ?
               ((OMValueExpression) axisExpressionEx).getExpression() : axisExpressionEx;

         if (cellExprEx instanceof OMDataReportObject)
            cellExprEx = ((OMDataReportObject) cellExprEx).getReference();

         if (expr.equals(cellExprEx))
            isBreakValue = true;
      }

      return isBreakValue;
   }


   /**
    * Compute the default calculation direction for the specified axis:
    *
    *    <li>0 -&gt; no grand totals since there are no breaks on the opposite axis
    *
    *    <li>1 -&gt; there are horizontal breaks, so add a grand total row
    *
    *    <li>2 -&gt; there are vertical breaks, so add a grand total column
    *
    *    <li>3 -&gt; there are horizontal and vertical breaks, so add both grand total row and column
    *
    *
    * @param   axis       the axis to check
    *
    * @return  1, 2 or 3 if it has a default calculation direction, 0 otherwise.
    */
   protected
   int getDefaultCalcDirection (int axis)
   {
      int res;
      CPIMatrixZone axisZone = getAxisZone(axis, 0);
      // An empty axis zone has no cell to classify, so it yields 0.
      if (axisZone.isEmpty())
         res = 0;
      else
         res = getDefaultCalcDirection(new CPIMatrixPosition(axisZone._row, axisZone._column));

      return res;
   }

   /**
    * Compute the default calculation direction for the specified cell:
    *
    *    <li>0 -&gt; no grand totals since there are no breaks on the opposite axis
    *
    *    <li>1 -&gt; there are horizontal breaks, so add a grand total row
    *
    *    <li>2 -&gt; there are vertical breaks, so add a grand total column
    *
    *    <li>3 -&gt; there are horizontal and vertical breaks, so add both grand total row and column
    *
    *
    * @param   pos       the position of the cell to check
    *
    * @return  1, 2 or 3 if it has a default calculation direction, 0 otherwise.
    */
   protected
   int getDefaultCalcDirection (CPIMatrixPosition pos)
   {
      int res = 0;

      ZonePosition zone = getZonePosition(pos._row, pos._column);

      // In a break value header zone, the opposite axis's breaks come first; breaks on the same
      // axis are only the fallback.
      if (zone.isHeader(true /* horizontal break value */))
      {
         if (_iHeaders != null)
            res = 2;
         else if (_jHeaders != null)
            res = 1;
      }
      else if (zone.isHeader(false /* vertical break value */))
      {
         if (_jHeaders != null)
            res = 1;
         else if (_iHeaders != null)
            res = 2;
      }
      else if (zone.isBody()) // take into account all breaks
      {
         res = 0;
         if (_iHeaders != null) // there is at least one vertical break
            res = res | 2;
         if (_jHeaders != null) // there is at least one horizontal break
            res = res | 1;
      }

      return res;
   }

   /**
    * Add a calculation (sum, count, min, max...) of an expression in a break footer.
    *
    * @param   function        the aggregation function to apply (Sub, Cnt, Min, Max...)
    * @param   breakLevel      the level of the break to add the calculation (index 0 is the highest level)
    * @param   orthogDecal     the row or the column depending on the break Axis and the value axis.
    * @param   expr            the object to aggregate.
    * @param   horizontal      true to calculate along direction i (in row), false to calculate along direction j (in column)
    * @param   allModel        the models to apply to the new cells (can be null)
    * @param   percentFormat   the number format to keep on the calculation cell (can be null)
    * @param   undoList        the deleted cells are put here, can be null
    *
    * @return true if we can add effectively the calc, false otherwise
    */
   protected
   boolean addCalculation (OMFunction function,
                           int breakLevel,
                           int orthogDecal,
                           OMReportExpression expr,
                           boolean horizontal,
                           TPPCalcCellInfo allModel,
                           OMFormatNumber percentFormat,
                           Vector undoList)
   {
      boolean called = false;

      // A calculation the function cannot apply to is rejected before any cell or zone is changed.
      if (! OMBlockCalculation.canHaveCalc(expr, function))
      {
         if (DBGMain.isErrorEnabled(this))
            DBGMain.log(1, this, "addCalculation: Cannot add " + function.getCaption() + " on " + expr.getName(), null);
         called = false;
      }
      else
      {
         int insCalcIndex = findCalcRowCol(function,
                                           breakLevel,
                                           horizontal,
                                           orthogDecal,
                                           null);

         // When no existing calculation line fits, a new footer line is created and its last line
         // is used.
         if (insCalcIndex < 0)
         {
            createZoneRowCol(2, breakLevel, horizontal, undoList);

            insCalcIndex = getEnd(horizontal, 2, breakLevel) - 1;

            // On the first footer level the last line may be the transparent spacer; the line
            // before it is used instead.
            if (breakLevel == 1 && isRowColTransparent(insCalcIndex, horizontal)) // skip the transparent line of the first break footer
               insCalcIndex--;
         }

         int i = horizontal ? orthogDecal : insCalcIndex;
         int j = horizontal ? insCalcIndex : orthogDecal;

         OMReportExpression exprCellEx = createCalculationExpr(function, expr, horizontal);

         if (DBGMain.isDebugEnabled(this))
            DBGMain.log(6, this, "Adding calc=" + exprCellEx + " at (" + i + ", " + j + ')', null);

         OMCellModel cellModel = exprCellEx;

         if (allModel != null)
         {
            TPPCell newCell = allModel.getCell();
            if (newCell != null)
            {
               newCell = (TPPCell) newCell.doCopy(null);
               newCell.setExpr(exprCellEx, false);
               cellModel = newCell;
            }
         }

         setExpr(cellModel, i, j, false);

         // The number format is copied only for functions that keep the object format.
         if (percentFormat != null && keepObjectFormatInCalc(function))
            getTPPCell(i, j).setFormatNumberEx(percentFormat);

         ZonePosition zone = getZonePosition(i, j);

         // A position that lands in zone 1 on either axis also gets matching grand totals.
         if (zone._hZone == 1 || zone._vZone == 1)
            addGrandTotals(function,
                           insCalcIndex,
                           expr,
                           horizontal,
                           allModel,
                           percentFormat);

         // Add the label of the calculation.
         addCalcLabel(function, expr, i, j, horizontal, allModel);

         called = true;
      }

      return called;
   }

   /**
    * The boolean is the percentage direction; it is used only when the table's own direction is
    * unset.
    */
   private OMReportExpression createCalculationExpr(OMFunction function, OMReportExpression expr, Boolean percentageOfBottom)
   {
       OMFormulaExpression res;

       // ID 269 builds a percentage, -1 a plain value, and any other ID an aggregation of the
       // given function.
       if (function.getID() == 269)
       {
          // the given direction is used only when the table's percentage direction is undetermined
          Boolean pHorizontal = isPercentageHorizontal() == null ? percentageOfBottom : null;
          res = new OMPercentageExpression(expr, pHorizontal, false);
       }
       else if (function.getID() == -1)
       {
          res = new OMValueExpression(expr);
       }
       else
       {
          res = new OMBasicExpression(getI18n(), function, expr);
       }

       return res;
   }

   /**
    * Add all calculations for a position on the body of the axes.
    *
    * @param   pos            the position of the object on the axis
    * @param   cellInfo       information on the axis object
    * @param   undoList       the deleted cells are put here, can be null
    */
   protected
   void addAllCalculations (CPIMatrixPosition  pos,
                            TPPCellInfo        cellInfo,
                            Vector              undoList)
   {
      updateCalcDirections(cellInfo, pos);

      TPPCalcInfo [] calcs = cellInfo.getCalcs();

      TPPCell cell = getTPPCell(pos._row, pos._column);
      OMReportExpression orthogExpr = cell.getCalcBaseExpr();

      // Without a base expression there is nothing to aggregate, so the method returns before
      // touching the undo list.
      if (orthogExpr == null)
         return;

      if (undoList == null)
         undoList = new Vector();

      // The position is pushed on the undo list for the duration of the calls and popped at the
      // end, so the caller's list comes back without it; an early exception would leave it there.
      CPIMatrixPosition copy = pos;
      undoList.addElement(copy);

      // Create calculations corresponding to CPICalcInfo
      OMFunction percentageFunc = getSession().getFunctionDict().getKnowFunction(5);

      // Copy the grand totals between the calculations first.
      copyGrandTotals(calcs);

      for (int ci = 0; ci < calcs.length; ci++)
      {
         TPPCalcInfo calc = calcs[ci];
         OMFunction function = calc.getFunction();
         int [] headers = calc.isHorizontal() ? _jHeaders : _iHeaders;

         if (function == percentageFunc)
            addPercentage(pos, calc.isHorizontal(), calc, undoList);
         else
         {
            // Add calculation by levels.
            for (int index = 0; index < headers.length; index++)
            {
               int orthogDecal = calc.isHorizontal() ? pos._row : pos._column;
               if (addCalculation(calc.getFunction(),
                                  index,
                                  orthogDecal,
                                  orthogExpr,
                                  calc.isHorizontal(),
                                  calc.getCalcCell(index),
                                  null,
                                  undoList))
                  setFooterVisible(calc.isHorizontal(), true);
            }
         }
      }

      // Remove the position added above.
      undoList.removeElementAt(undoList.size() - 1);
   }

   /**
    * Add the calculation grand totals to all axis object cellinfo passed in parameter.
    * For each kind of axes horizontal/vertical and each axis functions (sum, count...) set the grand totals
    * if an axis object (same function, other axis) has it.
    *
    * @param   calcs       calculations for an axis object
    *
    * Do nothing if no cellinfo has grand totals
    */
   protected
   void copyGrandTotals(TPPCalcInfo[] calcs)
   {
      // For each Axis and for each Function, Stores all the cell infos that have grand total
      Hashtable hlFunVector = new Hashtable();
      Hashtable vlFunVector = new Hashtable();

      boolean hasGrandTotal = false;

      // calc infos without grand totals
      Vector allGrdInfos = new Vector(calcs.length);

      // Calculations with grand totals are grouped per axis and function, keeping their order; the
      // rest wait to receive a copy.
      for (int i = 0; i < calcs.length; i++)
      {
         final TPPCalcInfo calc = calcs[i];
         if (calc.hasGrandTotals())
         {
            final OMFunction function = calc.getFunction();
            final Hashtable funVector = calc.isHorizontal() ? hlFunVector : vlFunVector;
            Vector cinfos = (Vector)funVector.get(function);
            if (cinfos == null)
            {
               cinfos = new Vector();
               funVector.put(function, cinfos);
            }
            // for each Axis and for each Function, all the cell infos that have grand total
            cinfos.addElement(calc);
            hasGrandTotal = true;
         }
         else
         {
            allGrdInfos.addElement(calc);
         }
      }

      // With no grand totals anywhere there is nothing to copy.
      if(!hasGrandTotal)
         return;

      Hashtable hlFunIndices = new Hashtable();
      Hashtable vlFunIndices = new Hashtable();

      for (int i = 0, size = allGrdInfos.size(); i < size; i++)
      {
         // Copy grand totals to a calc info without grand totals.
         final TPPCalcInfo calc = (TPPCalcInfo) allGrdInfos.elementAt(i);
         final OMFunction function = calc.getFunction();

         // Index of this calc among the calcs of the same function and axis
         final Hashtable haxFunIndices = calc.isHorizontal() ? hlFunIndices : vlFunIndices;
         // The n-th calculation without grand totals for a function and axis copies from the n-th
         // one with grand totals for the same function on the other axis.
         int pos = 0;
         final Integer funIdx = (Integer) haxFunIndices.get(function);
         if (funIdx != null)
            pos = funIdx.intValue();

         // other axis
         final Vector otherVec = (Vector)(calc.isHorizontal() ? vlFunVector : hlFunVector).get(function);
         // When the other axis has fewer matching entries, the extra calculations get nothing.
         if (otherVec != null && otherVec.size() > pos)
         {
            // an axis object of the axis intersected with the current axis has grand total
            // set the same grand total as the one setted to this object
            TPPCalcInfo orign = (TPPCalcInfo)otherVec.elementAt(pos);
            if(orign != null)
            {
               TPPCalcCellInfo[] allCalcs = calc.getCalcCells();
               // Cells are paired by index, so the source must have at least as many calc cells as
               // the target.
               for (int l = 0; l < allCalcs.length; l++)
                  allCalcs[l].setAllGrandTotals(orign.getCalcCell(l).getGrandTotals());
            }
         }
         // The counter moves on even when nothing was copied, so each position is used only once.
         haxFunIndices.put(calc.getFunction(), new Integer(pos+1));
      }
   }


  /**
   * Removes calculations on specified axis.
   * @param fct     Calculation function.
   * @param index   index of the line or column.
   * @param expr    calculation argument.
   * @param bHoriz   specifies that it is calculation on a line.
   * @param bRemoveTotal   specifies that calculation must remove grand total (if needed or not)
   * @param bRemove true means remove calculation, false means only read calculation information
   * @param vUndo   undo information vector (if removing), void for not.
   * @return information about the calculations.
   */
  protected TPPCalcInfo[] removeCalculation(OMFunction fct,
                                            int index,
                                            OMReportExpression expr,
                                            boolean bHoriz,
                                            boolean bRemoveTotal,
                                            boolean bRemove,
                                            java.util.Vector vUndo) {
  if (DBGMain.isDebugEnabled(this))
    DBGMain.log(6, this, "removeCalculation(" +
                                            fct + ", " + index + ", " + expr + ", " +
                                            bHoriz + ", " + bRemoveTotal + ", " + bRemove + ", " + vUndo + ')', null);
  // A calculation on a line walks across columns, so it uses the column headers; null means no
  // zones here, and an empty array, never null, is returned.
  int  ar[] = bHoriz ? _jHeaders : _iHeaders;
  if (ar == null) {
    if (DBGMain.isDebugEnabled(this))
      DBGMain.log(6, this, "removeCalculation: no zones in given direction", null);
    return new TPPCalcInfo[0];
  }

  // Size of the crossing axis before any removal, used after each removal to detect that the
  // matrix shape changed.
  int  iSize = getEnd(!bHoriz, 2, 0);

  Vector vInfo = new Vector();
  CPIMatrixPosition  pos = new CPIMatrixPosition();
  // bStop is only set just before an inner break, so that the outer loop ends with the inner one.
  for (int iHeader=0, bStop=0; iHeader<ar.length && bStop==0; iHeader ++) {
    int  s = getStart(bHoriz, 2, iHeader);
    int  e = getEnd(bHoriz, 2, iHeader);
    // look at all the index for this calculation
    for (int iInfoIndex=0, c=s; c<e; c++) {
      pos._row    = bHoriz ? index : c;
      pos._column = bHoriz ? c : index;
      TPPCell  cell = getTPPCell(pos);
      OMFunction  fctCell = cell.getCalcFunction();
      // if no calc function, it could be a value / dimension (key figure)
      if (   fctCell == null
          && cell.getExpr() instanceof OMValueExpression
          && !isBreakValue(pos._row, pos._column)) {
        // A cell with no calc function that holds a value expression outside a break is treated as
        // carrying this dictionary function, so it can match fct.
        fctCell = fct.getI18n().getSession().getFunctionDict().getKnowFunction(7);
      }
      if (fctCell == fct) {
        // find if it's the good expression
        OMReportExpression exprCell = cell.getExprFromCalc();
        // For a function with ID -1 the argument expression is taken from the axis when the cell
        // gives none.
        if (exprCell == null && fctCell.getID() == -1)
          exprCell = cell.getAxisExpr();
        if (expr.equals(exprCell)) {
          TPPCalcInfo       calcInfo;
          // vInfo is indexed by match order within each header, so the n-th match of every header
          // shares the n-th TPPCalcInfo. With two matches under header 0 and one under header 1,
          // slots 0 and 1 are made, and header 1 stores its cell into slot 0. setSize pads with
          // nulls, which is why a slot can still be null below.
          if (iInfoIndex >= vInfo.size()) {
            vInfo.setSize(iInfoIndex + 1);
            calcInfo = new TPPCalcInfo(fct, bHoriz);
            vInfo.setElementAt(calcInfo, iInfoIndex);
          } else {
            calcInfo = (TPPCalcInfo)vInfo.elementAt(iInfoIndex);
            if (calcInfo == null) {
              calcInfo = new TPPCalcInfo(fct, bHoriz);
              vInfo.setElementAt(calcInfo, iInfoIndex);
            }
          }
          iInfoIndex ++;

          // We found the calc.
          TPPCalcCellInfo  calcCellInfo = new TPPCalcCellInfo();
          calcCellInfo.setCell(cell); // don't get a copy
          calcInfo.setCalcCell(calcCellInfo, iHeader);

          if (bRemove) {
            // First, we remove the calculation. That means the text or expression of the cell
            removeCell(pos._row, pos._column, vUndo);
            // the other axis has grown: stop everything
            if (getEnd(!bHoriz, 2, 0) > iSize) {
              bStop = 1;
              break;
            }
            int  newend = getEnd(bHoriz, 2, iHeader);
            // a change in the range of calculations for this header occured,
            // the following cells have slided, so read this index again
            if (newend < e) {
              int iDiff = e - newend;
              e   -= iDiff;
              // The removal made the following cells slide back, so shrink e by the lost count and
              // step c back; the loop's c++ then re-reads the same index, which now holds the next
              // cell.
              c--;
              continue;
            }

            // Then, remove the calc label
            calcCellInfo.setLabel(removeCalcLabel(fct, expr,
                                  pos._row, pos._column, bHoriz, vUndo));

            // still there ?
            if (getEnd(!bHoriz, 2, 0) < iSize) {
              bStop = 1; // end all
              break;
            }
            newend = getEnd(bHoriz, 2, iHeader);
            if (newend < e) {
              int iDiff = e - newend;
              e   -= iDiff;
              c--;
              continue;
            }
          } else {
            // we don't remove the calculation, so we found the label somewhere
            CPIMatrixPosition posLabel = findCalcLabel(fct, expr, pos._row,
                                                       pos._column, bHoriz);
            // In read mode the label is only looked up; a missing label leaves it unset.
            if (posLabel != null)
              calcCellInfo.setLabel(getTPPCell(posLabel));
          }

          // grand total
          if (bRemoveTotal) {
            // Grand totals run on the crossing axis at this cell's position, and use the same
            // remove or read mode.
            calcCellInfo.setAllGrandTotals(
                removeGrandTotals(fct,
                                  bHoriz? pos._column : pos._row, expr, bHoriz,
                                  bRemove, vUndo));

            // The grand total removal can also change both axes, so the same shape checks are
            // repeated after it and after the label removal.
            if (bRemove) {
              // still there ?
              if (getEnd(!bHoriz, 2, 0) < iSize) {
                bStop = 1; // end all
                break;
              }
              // still there ?
              int newend = getEnd(bHoriz, 2, iHeader);
              if (newend < e) {
                int iDiff = e - newend;
                e -= iDiff;
                c--;
                continue;
              }

              // remove the calculation label for grand total
              calcCellInfo.setLabel(removeCalcLabel(fct, expr,
                                    pos._row, pos._column, bHoriz, vUndo));
              // still there ?
              if (getEnd(!bHoriz, 2, 0) < iSize) {
                bStop = 1; // end all
                break;
              }
              // still there ?
              newend = getEnd(bHoriz, 2, iHeader);
              if (newend < e) {
                int iDiff = e - newend;
                e -= iDiff;
                c--;
                continue;
              }
            }
          }
        }
      }
    }
  }

  TPPCalcInfo  res[] = new TPPCalcInfo[vInfo.size()];
  vInfo.copyInto(res);
  return res;
}

  /**
   * Adds a label for a function.
   */
  protected void addCalcLabel(OMFunction fct, OMReportExpression expr,
                              int row, int column,
                              boolean labelForRow, TPPCalcCellInfo calcCellInfo) {
  CPIMatrixPosition pos = findCalcLabel(fct, expr, row, column, labelForRow);
  TPPCell           label = calcCellInfo != null ? calcCellInfo.getLabel() : null;
  if (pos != null) {
    if (DBGMain.isDebugEnabled(this))
      DBGMain.log(6, this, "addCalcLabel(" + row + ", " + column +
                                              "): previous label found at " + pos, null);
    // previous label found
    // keep it
    if (labelForRow) {
      // A label already placed before the cell is kept where it is and nothing is added. Otherwise
      // its graphics are copied and the cell erased, so it is placed again before the calculation.
      if (pos._row < row)
        return;
      label = (TPPCell)getCell(pos._row, pos._column).doCopy(null);
    } else {
      if (pos._column < column)
        return;
      label = (TPPCell)getCell(pos._row, pos._column).doCopy(null);
    }

    eraseCell(pos._row, pos._column);
  }
  // go back to the first visible, non special row or column before the cell
  if (labelForRow && row > 0) {
    // Walks back to the nearest visible, non special line; if index 0 is reached without one, no
    // label is added. A calculation already at index 0 gets no label either.
    do {
        --row;
        if (isRowVisible(row) && !isRowColSpecial(row, false))
          break;
        if (row == 0)
          return;
    } while (true);
  } else if (!labelForRow && column > 0) {
    do {
        --column;
        if (isColumnVisible(column) && !isRowColSpecial(row, false))
          break;
        if (column == 0)
          return;
    } while (true);
  } else
    return;

  TPPCell  cell = getTPPCell(row, column);
  // The label is only written into an empty cell, never over existing content. Copied graphics
  // take precedence over the default alignment.
  if (cell.isEmpty()) {
    // 3/ set the text
    if (fct.getID() != -1)
      setText(getCalcLabel(fct), row, column);

    // 4/ Check the special cell method.
    if (label != null)
      setGraphics(label, row, column);
    else if (fct.getID() != -1)
      cell.getEditGraphics().setHAlignment(2);
  }
}


  /**
   * Removes label of calculation.
   * @param row     row of a calculation cell.
   * @param column  column of a calculation cell.
   * @return CPICell label removed, or null if none.
   */
  protected TPPCell removeCalcLabel(OMFunction fct, OMReportExpression expr,
                                    int row, int column,
                                    boolean labelForRow,
                                    java.util.Vector vUndo)  {
  CPIMatrixPosition pos = findCalcLabel(fct, expr, row, column, labelForRow);
  if (pos != null) {
    // check for remaining calculations
    int  iStart = labelForRow ? pos._row + 1 : pos._column + 1;
    int  iEnd   = labelForRow ? _rows : _columns;
    // The label is kept while any later cell along the same axis still uses this function; null
    // then tells the caller nothing was removed.
    for (int i=iStart; i<iEnd; i++) {
      int  x = labelForRow ? i : row;
      int  y = labelForRow ? column : i;
      TPPCell  cell = getTPPCell(x, y);
      OMFunction  fct2 = cell.getCalcFunction();
      if (fct2 == fct) {
        if (DBGMain.isDebugEnabled(this))
          DBGMain.log(6, this, "removeCalcLabel(" + row + ", " + column +
                                            "): other function at (" + x + ", " + y + ')', null);
        return null;
      }
    }
    TPPCell  cell = getTPPCell(pos._row, pos._column);
    removeCell(pos._row, pos._column, vUndo);
    return cell;
  } else {
    return null;
  }
}

  /**
   * Finds position of a calculation label.
   * @param fct     calculation function.
   * @param expr    input expression.
   * @param row     row of a cell.
   * @param column  column of a cell.
   * @param bHorizontal direction of the search.
   * @return CPIMatrixPosition of the label, null if none found.
   * @see #getCalcLabel
   */
  protected CPIMatrixPosition findCalcLabel(OMFunction fct,
                                            OMReportExpression expr,
                                            int row, int column,
                                            boolean bHorizontal) {
  String strLabel = getCalcLabel(fct);
  // first search backward the label, because of the function/expression cell
  // could be hidden
  for (int r=row, c=column; ;) {
    TPPCell  cell = getTPPCell(r, c);
    if (cell.isTemplate()) {
      String name = cell.getName();
      if (strLabel.equals(name)) {
        return new CPIMatrixPosition(r, c);
      }
    }
    if (bHorizontal && r > 0) {
      --r;
    } else if (!bHorizontal && c > 0) {
      --c;
    } else
      break;
  }

  // second, search the label when it's after the cell
  for (int r=row, c=column; ;) {
    TPPCell  cell = getTPPCell(r, c);
    if (cell.isTemplate()) {
      String name = cell.getName();
      if (strLabel.equals(name)) {
        return new CPIMatrixPosition(r, c);
      }
    }
    if (bHorizontal && r < _rows - 1) {
      ++r;
    } else if (!bHorizontal && c < _columns - 1) {
      ++c;
    } else
      break;
  }
  return null;
}

  protected String getCalcCaption(OMFunction fct) {
    String strKey = "om_" + OMFunctionsDictionnary.getCalcI18nLabel(fct) + "_CAPTION";
    return getI18n().getResources().getOMString(strKey);
  }

  protected String getCalcLabel(OMFunction fct) {
  String  strLabel = OMFunctionsDictionnary.getCalcI18nLabel(fct);
  // A function with no label key yields an empty label rather than null.
  if (strLabel == null)
    return "";
  String  strKey = "tpi_" + strLabel + "_LABEL";
  TPPRes  res = (TPPRes)getI18n().getResources();
  return res.getTPPString(strKey);
}

  protected boolean keepObjectFormatInCalc(OMFunction fct) {
    return (getSession().getFunctionDict()
                        .keepObjectFormatInCalc(fct));
  }

  /**
   * Creates a total calculation on the specified axis.
   * @param fct     calculation function.
   * @param index   index of the line or column.
   * @param expr    calculation argument.
   * @param labelForRow direction of the calculation.
   * @param cellInfo TPPCalcCellInfo holding previous grand totals if any, else null
   * @param fmt     if keepObjectFormatInCalc format to set into grandTotal cell.
   */
  protected void addGrandTotals(OMFunction fct, int index,
                                OMReportExpression expr,
                                boolean labelForRow,
                                TPPCalcCellInfo cellInfo,
                                OMFormatNumber fmt) {
  // Functions the dictionary does not allow a grand total for are left without one.
  if (!getSession().getFunctionDict().canHaveGrandTotal(fct))
      return;

  int[]      ar = labelForRow ? _iHeaders : _jHeaders;
  if (ar == null)
    return;

  boolean bCellHasFormat = keepObjectFormatInCalc(fct);
  for (int i=0; i<ar.length; i ++) {
    // -1 means this header has no total line or column for the function.
    int  iPosTot = findCalcRowCol(fct, i, !labelForRow, index, expr);
    if (iPosTot != -1) {
      OMReportExpression exprCalc = createCalculationExpr(fct, expr, null);
      int  r = labelForRow ? iPosTot : index;
      int  c = labelForRow ? index : iPosTot;
      TPPCell  cell = getTPPCell(r, c);
      // Only empty cells receive a grand total; filled cells are left as they are.
      if (cell.isEmpty()) {
        OMCellModel  newValue = exprCalc;
        // When earlier totals are given, their graphics are reused with the new expression; a
        // header that had no total is skipped, not filled.
        if (cellInfo != null) {
          cell = cellInfo.getGrandTotal(i);
          if (cell == null) // no grand total header
            continue;
          // here we just copy except expression and keep the cell graphics
          TPPCell  cpycell = (TPPCell)cell.doCopy(null);
          cpycell.setExprEx(exprCalc);
          newValue        = cpycell;
        }
        setExpr(newValue, r, c, false);
        // The format is applied only when one is given and the dictionary keeps object formats for
        // this function.
        if (fmt != null) {
          if (bCellHasFormat)
            getTPPCell(r, c).setFormatNumberEx(fmt);
        }
      }
    }
  }
}

  /**
   * Removes calculations on specified axis.
   * @param fct     calculation function.
   * @param iIndex  index of the line or column.
   * @param expr    calculation argument.
   * @param bHoriz  specifies that it is calculation on a line
   * @param bRemove if true, removes grand total calculation.
   * @param vUndo   undo information vector (if removing), void for not.
   * @return Vector of TPPCell
   */
  protected java.util.Vector removeGrandTotals(OMFunction fct, int iIndex, OMReportExpression expr,
                                                       boolean bHoriz,
                                                       boolean bRemove,
                                                       java.util.Vector vUndo)
{
  Vector  vRes = new Vector();
  if (!getSession().getFunctionDict().canHaveGrandTotal(fct))
      return vRes;
  // Runs on the crossing axis with bRemoveTotal false, so it does not call back into grand totals.
  // Only the first TPPCalcInfo is used; null cell slots are skipped.
  TPPCalcInfo[] res = removeCalculation(fct, iIndex, expr, !bHoriz, false, bRemove, vUndo);
  TPPCalcInfo   calcInfo = res.length > 0 ? res[0] : null;
  if (calcInfo != null) {
    TPPCalcCellInfo[] infos = calcInfo.getCalcCells();
    for (int i=0; i<infos.length; i++)
      if (infos[i] != null) {
        vRes.addElement(infos[i].getCell());
      }
  }
  return vRes;
}

  /**
   * Creates a display percentage on the specified axis.
   * @param  pos location of a cell.
   * @param bHorizontal true means on horizontal zone, false means on vertical.
   * @param perc percentage information to use or null
   * @param vUndo undo information vector, may be null.
   * @return false if no percentage can be added at that position.
   */
  protected boolean addPercentage(CPIMatrixPosition pos, boolean bHorizontal, TPPCalcInfo perc, Vector vUndo) {
  TPPPercentageInfo percentageInfo = (perc instanceof TPPPercentageInfo) ? (TPPPercentageInfo)perc : null;

  // get expression at that position and verify that it can be linked to
  // a percentage function
  TPPCell  bodyCell = getTPPCell(pos._row, pos._column);
  OMReportExpression exprBase = bodyCell.getCalcBaseExpr();
  if (exprBase == null) {
    // A missing base expression throws, while an unsuitable one only returns false.
    throw new IllegalArgumentException("No expr on " + pos);
  }
  if (exprBase.getObjectType() != 2) {
    if (DBGMain.isErrorEnabled(this))
      DBGMain.log(1, this, "addPercentage: Cannot add percentage on " + exprBase.getName(), null);
    return false;
  }

  // look for the axis of the cell
  int  iIndex = getAxis(pos._row, pos._column);
  if (iIndex == -1) {
    if (DBGMain.isErrorEnabled(this))
      DBGMain.log(1, this, "addPercentage: Cannot find axis for " + pos, null);
    return false;
  }

  ZonePosition zone    = getZonePosition(pos._row, pos._column);
  // in the body the insertion goes across the percentage direction,
  // elsewhere it follows the objects of the axis
  boolean bInsertHoriz = zone.isBody() ? !bHorizontal : objectsHorizontal(iIndex);

  // get insertion index:
  // search the position where to insert a percentage cell depending
  // whether we are adding on a column or a line ...
  CPIMatrixZone  span = getSpan(pos._row, pos._column);
  // The insertion index is the last line of the cell's span, so the new line goes after a merged
  // cell: row 4 with height 3 gives 6.
  int iInsertIndex    = bInsertHoriz ? (span._column + span._width  - 1) :
                                       (span._row    + span._height - 1);

  TPPCellInfo       extraInfo = percentageInfo != null ?
                                percentageInfo.getExtraRowCol() : null;

  int[]  ar = bHorizontal ? _jHeaders : _iHeaders;

  // When the table sets no percentage direction the expression carries this call's direction;
  // otherwise it carries null.
  Boolean perCalcAxis = isPercentageHorizontal() == null ? new Boolean(bHorizontal) : null;

  // If we define an axis for the model percentage and
  // if the given base expression is already a percentage
  if ((exprBase instanceof OMPercentageExpression)) {
    OMPercentageExpression percent = (OMPercentageExpression)exprBase;
    // if the same axis is already computed
    if (    percent.getHorizontal() == perCalcAxis ||
            (perCalcAxis != null && perCalcAxis.equals(percent.getHorizontal()))) {
      // get the expression inside
      exprBase = percent.getExpression();
    }
  }

  boolean bBreaks = hasBreaks(bHorizontal);
  OMPercentageExpression expr = new OMPercentageExpression(exprBase, perCalcAxis, false);

  // A) Insertion position for the percentage cell.
  if ((percentageInfo == null) || (extraInfo != null)){
    // 1/ Insert new zone, skip the first index inserted.
    insertRowCol(iInsertIndex, null, false, bInsertHoriz, vUndo);
    // After inserting at the span end, the new line is addressed one index further.
    iInsertIndex ++;

    // 2/ Insert header cells
    if (zone.isBody()) {
      for (int iHeader=0; iHeader<ar.length; iHeader ++) {
        int  start = getStart(bHorizontal, 0, iHeader);
        int  end   = getEnd(bHorizontal, 0, iHeader);
        // Headers with an empty range get no caption.
        if (start != end) {
          int rowHeader      = bHorizontal ? iInsertIndex : start;
          int columnHeader   = bHorizontal ? start : iInsertIndex;
          setText(getPercentageCaption(), rowHeader, columnHeader);
          if (extraInfo != null) {
            TPPCell  headerCell = extraInfo.getHeaderCell(iHeader);
            if (headerCell != null)
              setGraphics(headerCell, rowHeader, columnHeader);
          }
        }
      }
    }

    // 3/ Put the expression at insertion point.
    int r = bInsertHoriz ? pos._row : iInsertIndex;
    int c = bInsertHoriz ? iInsertIndex : pos._column;
    OMCellModel  newValue = expr;
    if (extraInfo != null) {
      TPPCell  bodyCell2 = extraInfo.getBodyCell();
      if (bodyCell2 != null) {
        TPPCell  cpycell = (TPPCell)bodyCell2.doCopy(null);
        cpycell.setExprEx(expr);
        newValue        = cpycell;
      }
    }
    setExpr(newValue, r, c, false);
  }

  // B) Insert breaks & grand totals.

  // need an undo
  if (vUndo == null)
    vUndo = new java.util.Vector();
  // keep cell for undo
  vUndo.addElement(pos);

  for (int header = 0; header < ar.length; header++) {
    TPPCalcCellInfo calcInfo = percentageInfo != null ?
                               percentageInfo.getCalcCell(header) : null;
    // Add calculation
    if (bBreaks) {
      // With breaks, each calculation goes at the cell's own index rather than at the inserted
      // line.
      iInsertIndex = bHorizontal ? pos._row : pos._column;
    }
    addCalculation(expr.getFunction(), header, iInsertIndex, exprBase, bHorizontal,
                   calcInfo, null, vUndo);
  }
  vUndo.removeElementAt(vUndo.size() - 1);

  return true;
}

  protected TPPPercentageInfo[] removePercentage(CPIMatrixPosition pos, boolean bHorizontal,
                                                 boolean bRemove, Vector vUndo,
                                                 CPIMatrixPosition percCellPos) {
  DBGMain.log(6, this, "removePercentage at " + pos, null);

  CPIMatrixPosition bodyCellPos = findPercBodyCell(pos._row, pos._column, bHorizontal, null);
  if (bodyCellPos == null) {
    DBGMain.log(6, this, "No body cell found", null);
    return null;
  }

  Vector vBodyCellPos = new Vector();
  Vector vInfo = new Vector();
  OMReportExpression exprBase = getTPPCell(pos).getCalcBaseExpr();
  OMFunction diffInitCalc = getSession().getFunctionDict().getKnowFunction(5);

  // if we're focusing on a percentage cell then remove it only
  if (percCellPos != null) {
    // Copied so that the caller's object is not the one pushed into vUndo.
    percCellPos = new CPIMatrixPosition(percCellPos);
  }

  if (vUndo == null)
    vUndo = new Vector();
  if (percCellPos != null) {
    vUndo.add(percCellPos);
  }

  while (bodyCellPos != null) {
    // skip the body cells other than percCellPos
    if (percCellPos != null && !percCellPos.equals(bodyCellPos)) {
      vBodyCellPos.addElement(bodyCellPos);
      bodyCellPos = findPercBodyCell(pos._row, pos._column, bHorizontal, vBodyCellPos);
      continue;
    }

    // keep that cell to undo
    vUndo.add(bodyCellPos);

    int               index = bHorizontal ? bodyCellPos._row     : bodyCellPos._column;
    TPPPercentageInfo calcInfo = new TPPPercentageInfo(diffInitCalc, bHorizontal);
    TPPCellInfo       extraInfo = new TPPCellInfo();
    calcInfo.setExtraRowCol(extraInfo);
    vInfo.addElement(calcInfo);

    int[]      ar = bHorizontal ? _jHeaders : _iHeaders;

    // we are searching for the % label and remove it.
    // we need to first remove the labels otherwise our computing areas
    // on the current axis will be messed up.
    ZonePosition zone = getZonePosition(pos._row, pos._column);
    if (zone.isBody()) {
      for (int h=0; h<ar.length; h ++) {
        int start = getStart(bHorizontal, 0, h);
        int end   = getEnd(bHorizontal, 0, h);
        for (int i=start; i<end; i++) {
          int r        = bHorizontal ? index : i;
          int c        = bHorizontal ? i     : index;
          TPPCell cell = getTPPCell(r, c);
          String  str  = getPercentageCaption();
          if (str.equals(cell.getName())) {
            extraInfo.setHeaderCell(cell, h);
            if (bRemove) {
              removeCell(r, c, vUndo);
              // recompute index because the removed label
              // may have changed the position of the calculation cell
              index = bHorizontal ? bodyCellPos._row : bodyCellPos._column;
            }
          }
        }
      }
    }

    // Remove calculations
    TPPCalcInfo[] res = removeCalculation(diffInitCalc, index, exprBase, bHorizontal, true, bRemove, vUndo);
    TPPCalcInfo calcCol = res.length > 0 ? res[0] : null;
    // if it did not work, try on the index of the given position
    if (calcCol == null || !calcCol.hasCells()) {
      res = removeCalculation(diffInitCalc, bHorizontal ? pos._row : pos._column, exprBase, bHorizontal, true, bRemove, vUndo);
      calcCol = res.length > 0 ? res[0] : null;
    }
    calcInfo.setAllCalcCells(calcCol);
    extraInfo.setBodyCell(getTPPCell(bodyCellPos));
    vBodyCellPos.addElement(bodyCellPos);

    // get rid of keep position in undo
    vUndo.remove(vUndo.size() - 1);

    // end ?
    if (percCellPos != null)
      break;

    // check for more
    bodyCellPos = findPercBodyCell(pos._row, pos._column, bHorizontal, vBodyCellPos);
  }

  if (bRemove) {
    if (percCellPos != null) {
      removeCell(percCellPos._row, percCellPos._column, vUndo);
    } else {
      // the positions still to remove are kept in the undo vector
      // while each body cell is removed
      int iUndoSize = vUndo.size();
      int  nSizeCalc = vBodyCellPos.size();
      for (int i=0; i<nSizeCalc; i++)
        vUndo.addElement(vBodyCellPos.elementAt(i));
      for (int i=0; i<nSizeCalc; i++) {
        CPIMatrixPosition elem = (CPIMatrixPosition)vBodyCellPos.elementAt(i);
        vUndo.removeElementAt(iUndoSize);
        removeCell(elem._row, elem._column, vUndo);
      }
    }
  }

  TPPPercentageInfo result[] = new TPPPercentageInfo[vInfo.size()];
  vInfo.copyInto(result);
  return result;
}


  protected boolean hasPercentage(CPIMatrixPosition pos, boolean bHorizontal) {
    return ((findPercBodyCell(pos._row, pos._column, bHorizontal, null) != null));
  }

  /** Returns whether the given position holds a percentage cell
    * shown for the current breaks.
    */
  protected boolean isPercentageBody(int row, int column) {
  OMReportExpression expr = getTPPCell(row, column).getExprEx();
  if (expr instanceof OMPercentageExpression) {
    OMPercentageExpression percentage = (OMPercentageExpression)expr;
    // if not a model percentage, this one is not for free totals
    if (   percentage.getHorizontal() == null
        && isPercentageHorizontal()   == null)
      return false;

    ZonePosition zone = getZonePosition(row, column);
    if (zone.isBody()) {
      // body of % cell
      if (isPercentageHorizontal() == null) {
        // cross tab, this one is choosen
        if (hasBreaks(percentage.getHorizontal().booleanValue()))
          return true;
        // cross tabs show only free %
        return !percentage.isInBreak();
      } else {
        if (hasBreaks())
          return true;
        return !percentage.isInBreak();
      }
    } else if (zone.isHeader()) {
      // here direction does not matter
      return (hasBreaks() || !percentage.isInBreak());
    }
  }
  return false;
}

  /** Returns whether the given cell is a percentage/free.
    * Next to the expression, the position is checked for body/header
    * and direction (body/header%)
    * The position corresponds to the value cell we look at
    * @see #isPercentageBody(int, int)
    */
  protected boolean isPercentageBody(int row, int column,
                                     OMReportExpression expr) {
  OMReportExpression cellExpr = getTPPCell(row, column).getExprFromCalc();
  if (cellExpr == null)
      return false;

  // Both the expression and the percentage body test must hold; a cell without expression is never
  // one.
  return cellExpr.equals(expr) && isPercentageBody(row, column);
}


    protected String getPercentageCaption()
    {
        OMFunction function = getSession().getFunctionDict().getKnowFunction(5);
        return getCalcCaption(function);
    }


    /**
     * Finds an appropriate row or column for storing a calc. The returned
     * position is suitable for adding the calc, assuming the caller also puts
     * the calc label. It is not necessarily empty, it could have a calc label
     * or another formula using the calc.
     */
    protected int findCalcRowCol(OMFunction function, int headers, boolean horizontal, int i, OMReportExpression omExpr)
    {
        int start = getStart(horizontal, 2, headers);
        int end = getEnd(horizontal, 2, headers);
        // max bounds the perpendicular scan over every row (horizontal) or column, while min marks
        // where the body/header area ends along that axis.
        int max = (horizontal ? _rows : _columns);   // max number to check
        int min = getEnd(!horizontal, 1, 0);  // min number to check
        // One slot per candidate row/column in the calc area; its size is end - start, so an empty
        // calc area allocates a zero-length array.
        int[] posVector = new int[end - start];
        int labelPos = -1;
        String label = getCalcLabel(function);

        for (int pos = start; pos < end; pos++)
        {
            // posVector codes: -1 means no verdict yet, -2 means unusable, -3 means unused but
            // already carrying the calc label, and any value >= 0 is a matching position.
            posVector[pos - start] = -1;
            
            // If the cell is not empty, abort. Need to put in a new col/row.
            TPPCell tppCell = horizontal ? getTPPCell(i, pos) : getTPPCell(pos, i);
            // A cell that already holds this calc's own label does not disqualify the position, so
            // a label written earlier by the caller can be reused.
            if (!tppCell.isEmpty() && !label.equals(tppCell.getName()))
            {
                posVector[pos - start] = -2;
                continue;
            }

            // Check all the other cells of the row/column
            for (int j = 0; j < max; j++)
            {
                // The cell at index i is the label cell checked above, so it is skipped here.
                if (j == i)
                    continue;

                tppCell = getTPPCell(horizontal ? j : pos, horizontal ? pos : j);

                // If the cell is in the body area, then we can assume this is
                // a tpi calc.
                if (j < min)
                {
                    // If it already contains a calc, make sure it is the one
                    // we are looking for. That is either the same function or
                    // formula.
                    OMFunction calcFunction = tppCell.getCalcFunction();
                    if (calcFunction == function)
                    {
                        if (omExpr != null)
                        {
                            // If expression specified check it
                            OMReportExpression omCalcExpr = tppCell.getCalcBaseExpr();
                            if (omCalcExpr instanceof OMBasicExpression)
                                omCalcExpr = ((OMBasicExpression) omCalcExpr).getExpression();
                            // Same function but a different base expression, so this cell does not
                            // match; the next cell is checked without changing the verdict.
                            if (!omExpr.equals(omCalcExpr))
                                continue;
                        }
                        
                        // This is the row/column we are looking for
                        posVector[pos - start] = pos;
                    }
                    else if (calcFunction != null)
                    {
                        // Not the same function or formula --> abort.
                        posVector[pos - start] = -2;
                        // A different calc occupies this row/column, so scanning stops and the
                        // position stays at -2.
                        break;
                    }
                    else if (posVector[pos - start] == -1
                             && label.equals(tppCell.getText()))
                    {
                        // This row/column is not used but has the label.
                        posVector[pos - start] = -3;
                    }
                }
                else
                {
                    // The cell is not in the body area. If it contains a
                    // tpi calc, this must be because we have a report
                    // calc. We can't use this position.
                    OMFunction calcFunction = tppCell.getCalcFunction();
                    // Outside the body, only a calc of another function disqualifies the position;
                    // the same function is tolerated here.
                    if (calcFunction != null && calcFunction != function)
                    {
                        posVector[pos - start] = -2;
                        break;
                    }
                }
            }

            // If this column/row is valid, then we returns it.
            int posValue = posVector[pos - start];
            // The first position whose cells show a matching calc is returned at once, ahead of
            // any labelled-only position.
            if (posValue >= 0)
                return posValue;
            else if (posValue == -3)
            {
                // Remember the first column/row with the label.
                if (labelPos < 0)
                    labelPos = pos;
            }
        }
        
        // If we have a column/row with the label then return the first one.
        // This assumes the caller put the calculation in that column/row.
        if (labelPos >= 0)
            return labelPos;

        // If no calc specified then we can simply take last free cell
        if (omExpr == null && start < end)
        {
            for (int pos = end - 1; pos >= start; pos--)
                if (!isRowColSpecial(pos, horizontal) && posVector[pos - start] != -2)
                    return pos;
        }

        // No row/column found, return -1.
        return -1;
    }


    /**
     * Find the position of the object involved in the current calculation.
     */
    protected CPIMatrixPosition findPosForCalc(CPIMatrixPosition position, boolean tmpDeletions)
    {
        // Retrieve the concerned TPPCell and the equivalent OM expression
        TPPCell tppCell = getTPPCell(position._row, position._column);
        OMReportExpression omFExpr = tppCell.getFormulaEx();
        // Only basic expressions (percentages included) can be traced back to a base position;
        // anything else yields null.
        if (!(omFExpr instanceof OMBasicExpression))
            return null;
        OMReportExpression omCExpr = tppCell.getExprFromCalc();
        if (omCExpr == null)
            return null;
        if (tmpDeletions)
            omCExpr = OMDataReportObject.deReference(omCExpr);

        // Find the cell that is contained in the calculation
        ZonePosition zpos = getZonePosition(position._row, position._column);
        boolean isPercentage = false;
        if (omFExpr instanceof OMPercentageExpression)
        {
            DBGMain.log(6, this, "looking for percentage", null);
            // A percentage in the body or header is resolved through its %vs% partner, not through
            // the header/footer search below.
            if (zpos.isBody() || zpos.isHeader())
                return findBasePosForPercBody(position._row, position._column, tmpDeletions);
            else 
                isPercentage = isPercCalc(position._row, position._column, tmpDeletions);
        }
        else if (!zpos.isFooter())
            return null;
         
        // We have a percentage calculated from a percentage. We are probably in the
        // case where we have %vs% and %sum%. In this case we should be sure we found
        // base from the %vs%.
        // To know for sure we fetch the expression used in the %sum% calculation and
        // look for the same in the first column or row then in the base position.
        if (zpos._vZone == 2 && zpos._hZone == 2)
        {
            OMReportExpression omBaseExpr = tppCell.getCalcBaseExpr();
            CPIMatrixPosition newPosition = null;
            
            if (tmpDeletions)
                omBaseExpr = OMDataReportObject.deReference(omBaseExpr);
                
            // Try first in the first column.
            int hStart = getStart(false, 1, 0);
            int hEnd = getEnd(false, 1, 0);
            for (int i = hStart; i < hEnd; i++)
            {
                OMReportExpression omExpr = getTPPCell(i, position._column).getExprEx();
                if (tmpDeletions)
                    omExpr = OMDataReportObject.deReference(omExpr);
                
                // omBaseExpr is the receiver here, so a null base expression would fail on this
                // call rather than simply not match.
                if (omBaseExpr.equals(omExpr))
                {
                    newPosition = new CPIMatrixPosition(i, position._column);
                    break;
                }
            }
            
            // Try then in the first row.
            if (newPosition == null)
            {
                hStart = getStart(true, 1, 0);
                hEnd = getEnd(true, 1, 0);
                for (int i = hStart; i < hEnd; i++)
                {
                    OMReportExpression omExpr = getTPPCell(position._row, i).getExprEx();
                    if (tmpDeletions)
                        omExpr = OMDataReportObject.deReference(omExpr);
                
                    if (omBaseExpr.equals(omExpr))
                    {
                        newPosition = new CPIMatrixPosition(position._row, i);
                        break;
                    }
                }
                
                // Base not found.
                if (newPosition == null)
                    return null;
            }
            
            // The search continues from the base just found, so zpos has to be recomputed for the
            // new position.
            position = newPosition;
            zpos = getZonePosition(position._row, position._column);
        }

        // Search for the base position. It can be of 2 types:
        // - an expression
        // - a %vs% of the expression (in case of percentage)
        boolean isBetween = zpos.isFooter(true);
        int hStart = getStart(isBetween, 1, 0);
        int hEnd = getEnd(isBetween, 1, 0);

        for (int i = hStart; i < hEnd; i++)
        {
            // Check each cell
            int row = (isBetween ? position._row : i);
            int col = (isBetween ? i : position._column);
            TPPCell tppHCell = getTPPCell(row, col);

            // Try with the %vs% in case of percentage
            if (isPercentage)
            {
                if (tppHCell.getExprEx() instanceof OMPercentageExpression)
                {
                    OMReportExpression omHCExpr = tppHCell.getExprFromCalc();
                    if (tmpDeletions)
                        omHCExpr = OMDataReportObject.deReference(omHCExpr);
                    
                    // For percentages, a header cell holding a %vs% of the same expression is
                    // preferred, and its own base is then followed into the body.
                    if (omCExpr.equals(omHCExpr))
                        return findBasePosForPercBody(row, col, tmpDeletions);
                }
            }
            
            // Then try with the base expression of the calculation
            OMReportExpression omHExpr = tppHCell.getCalcBaseExpr();
            if (tmpDeletions)
                omHExpr = OMDataReportObject.deReference(omHExpr);
            
            if (omCExpr.equals(omHExpr))
                return new CPIMatrixPosition(row, col);
        }
        
        // Base not found
        return null;
    } // findPosForCalc()
    

    /**
     * Find the % of % body cell used by the given percentage in the body.
     */
    protected CPIMatrixPosition findPercBodyCell(int row, int column, boolean horizontal, Vector position)
    {
        // Check that the position is in the body
        DetailedZonePosition zpos = getDetailedZonePosition(row, column);
        if (!zpos.isBody() && !zpos.isHeader()) {
            if (DBGMain.isDebugEnabled(this)) DBGMain.log(6, this,
                "findPercBodyCell(" + row + ", " + column + "): not in correct zone", null);
            return null;
        }
            
        // Fetch the axis information
        boolean rightZone;
        int zone;
        int breakLevel = 0;
        if (zpos.isHeader()) {
            // A header cell qualifies only when it lies in the header that runs across the
            // requested direction.
            if (!zpos.isHeader(!horizontal))
                return null;
        	int axis = getAxis(row, column);
		    if (axis == -1) {
                if (DBGMain.isDebugEnabled(this)) DBGMain.log(6, this,
                    "findPercBodyCell(" + row + ", " + column + "): no axis found", null);
				return null;
            }
		    rightZone = objectsHorizontal(axis);
            zone = 0;
            // Header searches are limited to the break level of the header the cell sits in.
            breakLevel = zpos.isHeader(true)
                ? zpos._hBreakLevel
                : zpos._vBreakLevel;
        }
        else {
            rightZone = !horizontal;
            zone = 1;
        }
        
        // Retrieve the expression
		OMReportExpression percExpression = getTPPCell(row, column).getCalcBaseExpr();
        if (percExpression == null) {
            if (DBGMain.isDebugEnabled(this)) DBGMain.log(6, this,
                "findPercBodyCell(" + row + ", " + column + "): no calc base expr", null);
			return null;
        }
		
        // Determine the search parameters
        int start = getStart(rightZone, zone, breakLevel);
        int end = getEnd(rightZone, zone, breakLevel);
        int report = rightZone ? column : row;
        // max is the largest distance to either end of the zone, so the alternating outward search
        // reaches every cell. Example: start 2, end 10, report 4 gives 10 - 4 - 1 = 5, which
        // covers up to index 9.
        int max = (report - start) < (end - report)
            ? (end - report - 1)
            : (report - start);
        // A single tmpPos is reused across every step; a returned position is this same object,
        // updated just before the return.
        CPIMatrixPosition tmpPos = new CPIMatrixPosition();
        
        // Search for the wanted percentage
        for (int step = 1; step <= max; step++) {
            // The search looks after the report cell first and then before it, so at equal
            // distance the later cell wins.
            if (report + step < end) {
                tmpPos._row = rightZone ? row : report + step;
                tmpPos._column = rightZone ? report + step : column;
                // Positions already listed in the vector are skipped so that callers can ask for
                // the next candidate on later calls.
                if (isPercentageBody(tmpPos._row, tmpPos._column, percExpression)
                    && (position == null || !position.contains(tmpPos)))
                    return tmpPos;
            }
          
            if (report - step >= start) {
                tmpPos._row = rightZone ? row : report - step;
                tmpPos._column = rightZone ? report - step : column;
                if (isPercentageBody(tmpPos._row, tmpPos._column, percExpression)
                    && (position == null || !position.contains(tmpPos)))
                    return tmpPos;
            }
        }
        
        return null;
    }

    
    /**
     * Find the % vs % body cell used by the given percentage.
     */
    protected CPIMatrixPosition findBasePosForPercBody(int row, int column, boolean tmpDeletions)
    {
        // Check parameters and that we are at right position
        if (DBGMain.isDebugEnabled(this)) DBGMain.log(6, this,
			"findBasePosForPercBody(" + row + ", " + column + ", " + tmpDeletions + ')', null);
		TPPCell tppCell = getTPPCell(row, column);
		OMReportExpression omFExpr = tppCell.getFormulaEx();
		if (!(omFExpr instanceof OMPercentageExpression)) {
            if (DBGMain.isDebugEnabled(this)) DBGMain.log(6, this,
				"Not a percentage formula at (" + row + ", " + column + ')', null);
			return null;
		}
		
        // Fetch the axis and the direction
        int axis = getAxis(row, column);
        if (axis == -1) {
            if (DBGMain.isDebugEnabled(this)) DBGMain.log(6, this,
				"findBasePosForPercBody: no axis found for (" + row + ", " + column + ')', null);
			return null;
        }
        // The percentage's own direction takes precedence; the table-wide direction is only a
        // fallback, and if both are null there is no result.
        Boolean horizontal = ((OMPercentageExpression)omFExpr).getHorizontal();
        if (horizontal == null) {
        	horizontal = isPercentageHorizontal();
        	if (horizontal == null) {
        		DBGMain.log(6, this, "No direction in percentage", null);
        		return null;
        	}
        }
        
        // Get the base expression
		OMReportExpression omCExpr = tppCell.getExprFromCalc();
		if (omCExpr == null) {
            if (DBGMain.isDebugEnabled(this)) DBGMain.log(6, this,
				"findBasePosForPercBody: No expression at (" + row + ", " + column + ')', null);
			return null;
		}
        if (tmpDeletions)
            omCExpr = OMDataReportObject.deReference(omCExpr);
            
        boolean rightZone;
        int zone;
        int breakLevel = 0;
        DetailedZonePosition zpos = getDetailedZonePosition(row, column);
        if (zpos.isBody()) {
            rightZone = !horizontal.booleanValue();
            zone = 1;
        }
        else {
            rightZone = objectsHorizontal(axis);
            zone = 0;
            breakLevel = zpos.isHeader(true)
                ? zpos._hBreakLevel
                : zpos._vBreakLevel;
        }
        
        // Find the base position
        int report = rightZone ? column : row;
        int start = getStart(rightZone, zone, breakLevel);
        int end = getEnd(rightZone, zone, breakLevel);
        int max = (report - start) < (end - report)
            ? (end - report - 1)
            : (report - start);

        // Unlike findPercBodyCell, the cell before the report cell is tried first at each
        // distance.
        for(int step = 1; step <= max; step++) {
            if (report - step >= start) {
            	int tmpRow = rightZone ? row : report - step;
		        int tmpCol = rightZone ? report - step : column;
                OMReportExpression omExpr = getTPPCell(tmpRow, tmpCol).getCalcBaseExpr();
	            if (tmpDeletions)
                    omExpr = OMDataReportObject.deReference(omExpr);
                
			    if (omCExpr.equals(omExpr))
				    return new CPIMatrixPosition(tmpRow, tmpCol);
            }
            if (report + step < end) {
            	int tmpRow = rightZone ? row : report + step;
		        int tmpCol = rightZone ? report + step : column;
                OMReportExpression omExpr = getTPPCell(tmpRow, tmpCol).getCalcBaseExpr();
	            if (tmpDeletions)
                    omExpr = OMDataReportObject.deReference(omExpr);
                
			    if (omCExpr.equals(omExpr))
				    return new CPIMatrixPosition(tmpRow, tmpCol);
            }
        }
        
        // Not found
        return null;
    } // findBasePosForPercBody()


	/**
	 * Returns whether this position contains a calculation or not. This is
     * about any calculation, not only inserted by the product.
	 */
    public boolean isCalculation(CPIMatrixPosition position)
    {
		return isCalculation(position._row, position._column);
    }


	/**
	 * Returns whether this position contains a calculation or not.
	 */
    protected boolean isCalculation(int row, int column)
    {
		TPPCell tppCell = getTPPCell(row, column);
		OMReportExpression omExpr = tppCell.getExprEx();
		// A percentage counts as a calculation only when isPercCalc accepts it; a basic expression
		// counts only in a footer.
		if (omExpr instanceof OMPercentageExpression)
			return isPercCalc(row, column, false);
		else if (omExpr instanceof OMBasicExpression)
			return getZonePosition(row, column).isFooter();
        else
            return false;
    }
	

	/**
	 * Checks that this position contains an expression inserted by the product.
	 * A percentage or a calculation containing the expression among the headers
	 * or footers is considered as a standard calculation.
	 * Returns whether this position contains a calculation or not.
	 */
    protected boolean isStandardCalculation(int row, int column)
    {
        // First check that we have a calculation
        if (!isCalculation(row, column))
            return false;

        ZonePosition zpos = getZonePosition(row, column);
        
        // In the footer search for the equivalent expression in the headers
        if (zpos.isFooter()) {
        	CPIMatrixPosition position = new CPIMatrixPosition(row, column);
        	return findPosForCalc(position, false) != null;
        }
        
        // In the body.
        if (zpos.isBody()) {
        	OMReportExpression omFExpr = getTPPCell(row, column).getExprEx();
        	
			// Search for the percentage vs percentage and check that its
            // percentage of percentage cell is this position.
			if (omFExpr instanceof OMPercentageExpression) {
        	    CPIMatrixPosition posInRows = findBasePosForPercBody(row, column, false);
        	    if (posInRows != null) {
					Boolean horizontal = 
						((OMPercentageExpression)omFExpr).getHorizontal();
					if (horizontal == null) {
						horizontal = isPercentageHorizontal();
						if (horizontal == null)
							return false;
					}
					// The percentage is standard only if its %vs% base maps back to this very
					// cell, which rules out user-placed percentages that merely reuse the
					// expression.
					posInRows = findPercBodyCell(posInRows._row, posInRows._column, horizontal, null);
					return posInRows != null
						&& posInRows._row == row
						&& posInRows._column == column;
        	    }
            }
        }
        
        return false;
    }
	

	/**
	 * Checks whether this position contains a percentage calculation or not.
     * This is about the calculated value, not about standard calculations.
     */
    protected boolean isPercCalc(int row, int column, boolean tmpDeletions)
    {
		OMReportExpression omExpr = getTPPCell(row, column).getExprEx();
		if (omExpr instanceof OMPercentageExpression) {
			DetailedZonePosition zpos = getDetailedZonePosition(row, column);
			OMPercentageExpression omPrecExpr = (OMPercentageExpression)omExpr;
			if (zpos.isBody()) {
				// With no table-wide direction, the percentage must carry its own direction, and
				// the break test uses that axis only.
				if (isPercentageHorizontal() == null)
					return omPrecExpr.getHorizontal() != null 
						&& (hasBreaks(omPrecExpr.getHorizontal().booleanValue()) || !omPrecExpr.isInBreak());
            	else
            	    return hasBreaks() || !omPrecExpr.isInBreak();
            }
			else if (zpos.isFooter())
				return zpos._hBreakLevel > 0 || zpos._vBreakLevel > 0 || !omPrecExpr.isInBreak();
		}
		return false;
    }


    /**
     * Checks if a formula has been manually entered or not. If this formula
     * doesn't refer a data template or a constant formula, then it is considered
     * as user defined, even if inserted using the UI.
     */
    public boolean isCustomFormula(int row, int column)
    {
        // We delegate to an abstract method for the header zone that differs
        // between matrix and table.
		OMReportExpression omFExpr = getTPPCell(row, column).getExprEx();
        // Cells that refer to a data template or a constant formula are never custom, whatever
        // their zone.
        if (omFExpr instanceof OMConstantFormula || omFExpr instanceof OMDataTemplate)
            return false;
        
        ZonePosition zpos = getZonePosition(row, column);
        if (zpos.isHeader())
            return isCustomHeader(row, column);
        else if (zpos.isBody()) {
            OMReportExpression omObj = getAxisObject(row, column);
            // In the body, a cell is custom only when its axis object is a formula and the cell is
            // not a standard percentage.
            return OMFormulaExpression.isFormula(OMDataReportObject.deReference(omObj)) 
            	&& !isStandardCalculation(row, column);
        }
        else if (zpos.isFooter()) {
            return !isStandardCalculation(row, column)
                && !isBreakValue(row, column);
        }
        else
            return isCustomCorner(row, column);
    } // isCustomFormula()

    
    /**
     * Checks the custom flag for the header zone. Different between matrix
     * and table.
     */
    abstract protected boolean isCustomHeader(int row, int column);

	
    /**
     * Checks the custom flag for the corner zone.
     */
    protected boolean isCustomCorner(int row, int column)
    {
        return true;
    }

    
    /**
     * Moves all the percentage formulas of the footers to the correct cell.
     */
    protected void arrangePercFooterCells(boolean horizontal)
    {
		// There is one calc area per header entry along the chosen axis, and each area is scanned
		// over the full perpendicular extent.
		int[] heap = horizontal ? _jHeaders : _iHeaders;
        for (int index = 0; index < heap.length; index++) {
			int start = getStart(horizontal, 2, index);
			int end = getEnd(horizontal, 2, index);
			int vstart = horizontal ? 0 : start;
			int vend = horizontal ? _rows : end;
			int hstart = horizontal ? start : 0;
			int hend = horizontal ? end : _columns;
			for (int row = vstart; row < vend; row++)
				for (int column = hstart; column < hend; column++)
					if (isPercCalc(row, column, false))
						arrangePercFooterCells(horizontal, new CPIMatrixPosition(row, column));
        }
    } // arrangePercFooterCells()


    /**
     * Moves a percentage formula to the correct cell.
     */
    protected void arrangePercFooterCells(boolean horizontal, CPIMatrixPosition position)
    {
		// Find the object used by the calculation. It should be in the
        // header
        CPIMatrixPosition basePosition = findPosForCalc(position, false);
        if (basePosition == null) {
            if (DBGMain.isWarnEnabled(this)) DBGMain.log(2, this,
                "No base position for percentage at " + position, null);
			return;
        }
        
		// Using this position, we look for the corresponding percentage
        // in the body.
		Vector exceptions = new Vector();
		CPIMatrixPosition percPosition = null;
		// Body percentages belonging to another row/column are put into the exceptions list so the
		// next call returns a different candidate; the loop ends on a match or when none remain.
		while ((percPosition = findPercBodyCell(basePosition._row, basePosition._column, horizontal, exceptions)) != null) {
			if (horizontal && basePosition._row != position._row && percPosition._row != position._row 
				|| !horizontal && basePosition._column != position._column && percPosition._column != position._column)
				exceptions.addElement(percPosition);
			else
				break;
		}
		if (percPosition == null) {
            if (DBGMain.isWarnEnabled(this)) DBGMain.log(2, this,
                "No body percentage cell for percentage at " + position, null);
			return;
        }

        // Finally move the cell.
        TPPCell tppCell = getTPPCell(position);
        boolean hasBreaks = hasBreaks(horizontal);
        CPIMatrixPosition newPos;
        // With breaks, the formula moves to the base's row/column; without breaks, it moves to the
        // body percentage's row/column.
        if (horizontal) 
            newPos = new CPIMatrixPosition(hasBreaks ? basePosition._row : percPosition._row, position._column);
        else
            newPos = new CPIMatrixPosition(position._row, hasBreaks ? basePosition._column : percPosition._column);

		// The cell is already in place, so nothing is moved or erased.
		if (newPos.equals(position))
			return;
		
		TPPCell percPercCell = getTPPCell(newPos._row, newPos._column);
		// An empty target cell simply receives the formula, and the old cell is erased.
		if (percPercCell.isEmpty()) {
            setExpr(tppCell, newPos._row, newPos._column, false);
			eraseCell(position._row, position._column);
		}
		else {
            OMFunction function = getSession().getFunctionDict().getKnowFunction(5);
            OMReportExpression omExpr = tppCell.getExprFromCalc();
            CPIMatrixPosition begPos = findCalcLabel(function, omExpr, position._row, position._column, horizontal);
            // An occupied target is reused only when it is where this calc's label begins; in that
            // case the label is rewritten and the formula moves there. Otherwise the cell is left
            // where it is.
            if (newPos.equals(begPos)) {
                addCalcLabel(function, omExpr, newPos._row, newPos._column, horizontal, null);
                setExpr(tppCell, newPos._row, newPos._column, false);
                eraseCell(position._row, position._column);
            }
		}
    } // arrangePercFooterCells()


    /**
     * Retrieves the position of the concerned column/row from any type of
     * calculation.
     * If the given position is in body, the position is returned unchanged.
     * If the given position is in the header and of the correct type, the
     * program returns the position of the first body cell found in its span.
     * No position is return if the given position is not impacted by this type
     * of calculation.
     */
    protected CPIMatrixPosition getCalcPosition(CPIMatrixPosition position, boolean horizontal)
    {
        // Test the given position
        if (position == null)
            return null;
        ZonePosition zpos = getZonePosition(position._row, position._column);
        if (zpos.isHeader()) {
            // Header cells on the other axis, or those that do not head the body, are returned
            // unchanged.
            if (!zpos.isHeader(horizontal) || !isHeaderOfBody(horizontal))
                return position;
            TPPCell tppCell = getTPPCell(position);
            int colSpan = tppCell.getColSpan();
            int rowSpan = tppCell.getRowSpan();
            CPIMatrixPosition bodyPos = null;
            // Every cell in the header's span is tried, and the first body cell found is returned.
            for (int row = 0; row < rowSpan; row++)
                for (int column = 0; column < colSpan; column++)
                    if ((bodyPos = findBodyCell(position._row + row, position._column + column)) != null)
                        return bodyPos;
            if (bodyPos == null) {
                DBGMain.log(2, this,
                    "Could not find body cell for " + position, null);
                return null;
            }
        }
        else if (!zpos.isBody())
            return null;

        return position;
    } // getCalcPosition()


    /**
     * Sets the in-break flag on every percentage in the zone whose direction matches isHorizontal;
     * a percentage with no direction of its own uses the table's default, and is skipped if that
     * is null too.
     */
    protected void setBreakInFunctions(CPIMatrixZone zone, boolean isInBreak,
            boolean isHorizontal) {
        // Only a false flag is ever applied; with true the method does nothing.
        if (isInBreak)
            return;
        for (int myRow = zone._row; myRow < (zone._row + zone._height); myRow++) {
            for (int myCol = zone._column; myCol < (zone._column + zone._width); myCol++) {
                final OMReportExpression expression = getTPPCell(myRow, myCol).getExprEx();
                if (expression instanceof OMPercentageExpression) {
                    final OMPercentageExpression percentageExpression = (OMPercentageExpression) expression;
                    Boolean pIsHorizontal = percentageExpression.getHorizontal();
                    if (pIsHorizontal == null)
                        pIsHorizontal = isPercentageHorizontal();
                    if ((pIsHorizontal != null)
                            && (pIsHorizontal.booleanValue() == isHorizontal))
                        percentageExpression.setInBreak(isInBreak);
                }
            }
        }
    }

    protected void updateCalcDirections(TPPCellInfo info,
            CPIMatrixPosition srcPos) {
        final OMTableModel destTable = info.getTableModel();
        if (destTable instanceof TPPMatrixTab) {
            final int outputs = getDefaultCalcDirection(srcPos);
            int inputs = ((TPPMatrixTab) destTable).getDefaultCalcDirection(
                    info.getPosition());
            updateCalcDirections(info, inputs, outputs);
        }
    }

    protected void updateCalcDirections(TPPCellInfo info, int inputs,
            int outputs) {
        final TPPCalcInfo[] calcs = info.getCalcs();
        boolean refresh = false;
        // Collects the calcs to keep, in order, with any added opposite-direction copy placed just
        // before its original.
        Vector newCalcs = new Vector(calcs.length);
        for (int i = 0; i < calcs.length; i++) {
            final TPPCalcInfo calc = calcs[i];
            boolean isH = calc.isHorizontal();
            // direction flags: 1 and 2, both directions = 3
            if ((isH && ((outputs & CALC_HOR) == 0))
                    || (!isH && ((outputs & CALC_VERT) == 0))) {
                if (findCalcInfo(calcs, calc.getFunction(), !isH, 0,
                        calcs.length) != -1) {
                    refresh = true;
                    continue;
                }
                calc.setHorizontal(!isH);
            } else if ((inputs != 3) && (outputs == 3)) {
                final TPPCalcCellInfo[] calcCellsInfo = calc.getCalcCells();
                for (int j = 0; j < calcCellsInfo.length; j++) {
                    final TPPCalcCellInfo calcCell = calcCellsInfo[j];
                    calcCell.setGrandTotal(calcCell.getCell(), 0);
                }
                final TPPCalcInfo newCalc = calc.doCopy();
                newCalc.setHorizontal(!isH);
                newCalcs.addElement(newCalc);
                refresh = true;
            }
            newCalcs.addElement(calc);
        }
        // The cell's calculations are rebuilt only when one was dropped or added; a plain
        // direction flip changes the calc in place.
        if (refresh) {
            info.removeCalcs();
            final int count = newCalcs.size();
            for (int i = 0; i < count; i++) {
                info.addCalc((TPPCalcInfo) newCalcs.elementAt(i));
            }
        }
    }

    /**
     * Returns the index in [start, end) of the first calc with an equal function and the same
     * direction, or -1.
     */
    protected int findCalcInfo(TPPCalcInfo[] calcs, OMFunction function,
            boolean isHorizontal, int start, int end) {
        for (int i = start; i < end; i++) {
            final TPPCalcInfo calcInfo = calcs[i];
            if (CPIUtils.equals(calcInfo.getFunction(), function)
                    && (calcInfo.isHorizontal() == isHorizontal))
                return i;
        }
        return -1;
    }

    protected boolean checkIsolated(CPIMatrixHit hit,
            OMCellModel cellContents, boolean isIsolated) {
        // Quadrant 16 is the center-only hit; an isolated drop is only considered for those.
        if (!isIsolated && (hit._quadrant == 16)) {
            // A model that is not a cell info is isolated only if its axis expression is a
            // formula.
            if (!(cellContents instanceof OMCellInfo))
                return OMFormulaExpression.isFormula(cellContents.getAxisExpr());
            final OMCellInfo dropped = (OMCellInfo) cellContents;
            if (dropped.getTableModel() instanceof TPPMatrixTab) {
                final TPPMatrixTab origTable = (TPPMatrixTab) dropped.getTableModel();
                // A cell from another matrix table stays isolated only when that is wanted and it
                // does not come from the same detailed zone.
                return wantIsolatedFromOtherZone(origTable, hit,
                        dropped.getPosition()) && !isSameDetailedZone(hit,
                                origTable, dropped.getPosition());
            }
        }
        return isIsolated;
    }

    protected void handleSetExpr(OMCellModel cellContents, CPIMatrixHit hit,
            boolean replace, boolean removeSrcCalcs, Vector undoVector) {
        if (DBGMain.isDebugEnabled(this))
            DBGMain.log(6, this, "handleSetExpr(" + cellContents
                    + ", " + hit + ", " + replace + ')', null);
        // Without the center bit set nothing is dropped.
        if ((hit._quadrant & 0x10) == 0) {
            DBGMain.log(6, this,
                    "WARNING - handleSetExpr with no CENTER in hit", null);
            return;
        }
        removeSortsOnDrop(cellContents, hit);
        TPPCell destCell = getTPPCell(hit);
        boolean hadContents = !destCell.isEmpty(); // whether target cell (or
                                                   // zone) had previous
                                                   // contents
        if (hadContents) {
            if (cellContents.isEmpty()) {
                // removing drop
                remove(hit, replace, removeSrcCalcs, undoVector);
                return;
            } else if ((cellContents.getAxisExpr() != null)
                    && (OMDataReportObject.deReference(
                            cellContents.getExprEx()) instanceof OMDataSourceObject)
                    && (destCell.getAxisExpr() == null)) {
                // a data source object dropped on a cell without axis
                // expression: erase the cell first
                eraseCell(hit._row, hit._column);
                hadContents = false;
            } else if (isPercentageBody(hit._row, hit._column)) {
                // Target cell (or zone) is a Percentage's body
                final OMPercentageExpression pe = (OMPercentageExpression) destCell.getExprEx();
                Boolean pIsHorizontal = pe.getHorizontal();
                if (pIsHorizontal == null)
                    pIsHorizontal = isPercentageHorizontal();
                if (pIsHorizontal != null) {
                    if (undoVector == null)
                        undoVector = new Vector();
                    // The copy is pushed into the undo vector so that the removal can move it if
                    // rows or columns shift; the moved copy then replaces hit.
                    CPIMatrixHit oldHit = (CPIMatrixHit) hit.doCopy();
                    undoVector.addElement(oldHit);
                    removeCalculation(getSession().getFunctionDict().getKnowFunction(
                            5), pIsHorizontal.booleanValue()
                                    ? hit._row : hit._column, pe.getExpression(),
                            pIsHorizontal.booleanValue(), true, true, undoVector);
                    // The calculation removal may have shifted the target, so the updated copy
                    // becomes the hit.
                    if (!oldHit.equals(hit))
                        hit = oldHit;
                    // Pops the copy pushed above; hit has already taken any shift it recorded.
                    undoVector.removeElementAt(undoVector.size() - 1);
                    // The percentage calculation was already removed here, so the source
                    // calculations are not removed again below.
                    removeSrcCalcs = false;
                }
            }
        }
        DetailedZonePosition dzp = getDetailedZonePosition(hit._row,
                hit._column);
        boolean wantHeader = true;
        boolean wantBody = true;
        TPPCellInfo dropInfo = cellContents instanceof TPPCellInfo
                ? (TPPCellInfo) cellContents : null;
        // A footer dropped on a header or body only fills its matching part, and is placed as
        // plain contents without its cell info or source calculations.
        if ((dzp.isHeader() || dzp.isBody()) && (dropInfo != null)
                && dropInfo.isFooter()) {
            if (dzp.isHeader())
                wantBody = false;
            else
                wantHeader = false;
            dropInfo = null;
            removeSrcCalcs = false;
        }
        if (dzp.isFooter()) {
            OMReportExpression newExpr = cellContents.getAxisExpr();
            OMCellModel valueModel = cellContents;
            if (newExpr != null) {
                // A non-formula expression dropped on a footer is wrapped as a value expression.
                if (!OMFormulaExpression.isFormula(newExpr))
                    newExpr = new OMValueExpression(newExpr);
                valueModel = newExpr;
            }
            OMCellModel footerModel = valueModel;
            if ((dropInfo != null) && dropInfo.isFooter()) {
                final TPPCell c = (TPPCell) dropInfo.getCell();
                // The dropped footer cell keeps its formatting but takes the new expression,
                // unless it is empty or holds text.
                if (!c.isEmpty() && !c.containsText())
                    c.setExpr(valueModel.getExprEx(), false);
                footerModel = c;
            } else if (cellContents instanceof OMReportCell) {
                footerModel = cellContents;
            }
            setExpr(footerModel, hit._row, hit._column, false);
        } else if (replace) {
            // dzp is inaccurate for report cells, so check explicitly if
            // the cell had contents
            if (hadContents)
                replaceExpr(cellContents, hit._row, hit._column, true);
            else
                setExpr(cellContents, hit._row, hit._column, true);
        } else {
            OMReportExpression undoDataDependency = null;
            // decide if the data dependency should be removed.
            // Don't do it on percentage bodies.
            if (hadContents
                    && ((cellContents instanceof OMDataSourceObject)
                            || ((cellContents instanceof OMDataReportObject)
                                    && (((OMDataReportObject) cellContents).getReference() instanceof OMDataSourceObject)))
                    && !isPercentageBody(hit._row, hit._column)) {
                final OMReportExpression destExpr = getAxisExpr(hit);
                if (destExpr instanceof OMDataReportObject) {
                    if (cellContents instanceof OMDataReportObject)
                        cellContents = ((OMDataReportObject) cellContents).getReference();
                    final OMDataReportObject drOD = (OMDataReportObject) destExpr;
                    if (drOD.getReference() != cellContents) {
                        undoDataDependency = drOD.getReference();
                        replaceAlias(drOD, (OMReportExpression) cellContents,
                                true);
                    }
                }
            }
            boolean bodyAlwaysAvail = false;
            TPPCellInfo oldAll = null;
            CPIMatrixPosition oldPos = new CPIMatrixPosition(hit);
            boolean exactCopy = wantExactCopy(dropInfo, hit);
            if (undoVector == null)
                undoVector = new Vector();
            // oldPos is pushed so the removals below keep it in step with row and column changes.
            undoVector.addElement(oldPos);
            // The target's calculations and break are saved so they can be put back after the new
            // contents are placed.
            if (hadContents && removeSrcCalcs && (undoDataDependency == null)) {
                // collect the calculations and the break of the target cell
                oldAll = new TPPCellInfo();
                oldAll.addAllCalcs(removeAllCalculationsEx(oldPos, true,
                        true, undoVector));
                oldAll.addAllCalcs(removeAllCalculationsEx(oldPos, false, true,
                        undoVector));
                CPIMatrixPosition breakVal = findBreakValue(oldPos);
                if (breakVal != null) {
                    final TPPCell breakElem = getTPPCell(breakVal._row,
                            breakVal._column);
                    oldAll.setBreakExInfo(getAxisBreak(breakVal));
                    oldAll.setBreakCell(breakElem);
                    removeCell(breakVal._row, breakVal._column, undoVector);
                }
                // Removing calculations and the break cell can move the target cell; dzp and hit
                // are recomputed from the shifted oldPos, and hit is copied so the caller's object
                // is left unchanged.
                if (!oldPos.equals(hit)) {
                    dzp = getDetailedZonePosition(oldPos._row, oldPos._column);
                    hit = (CPIMatrixHit) hit.doCopy();
                    hit._row = oldPos._row;
                    hit._column = oldPos._column;
                }
            }
            // hit is pushed too, so the zone-setting steps that follow can shift it.
            undoVector.addElement(hit);
            final CPIMatrixPosition dzp_Position = dzp.getPosition();
            OMReportExpression desiredReplaceSrc;
            if (undoDataDependency != null)
                desiredReplaceSrc = undoDataDependency;
            else if (hadContents)
                desiredReplaceSrc = getReplaceSrcExpr(destCell);
            else
                desiredReplaceSrc = null;
            // Placed first along rows (allWidths false), then along columns; the body is set at
            // most once, because the first pass returns true once it has placed it.
            bodyAlwaysAvail = setExprInZones(false, wantHeader, wantBody,
                    bodyAlwaysAvail, desiredReplaceSrc, dzp,
                    cellContents, dzp_Position, hit, undoVector, exactCopy,
                    (undoDataDependency != null));
            setExprInZones(true, wantHeader, wantBody,
                    bodyAlwaysAvail, desiredReplaceSrc, dzp,
                    cellContents, dzp_Position, hit, undoVector, exactCopy,
                    (undoDataDependency != null));
            // calculations of the source are added after setting the body
            if ((dropInfo != null) && (undoDataDependency == null)) {
                // cellContents is a cell
                TPPCell breakBody = dropInfo.getBreakCell();
                if (breakBody != null) {
                    CPIMatrixPosition breakPos = dropInfo.getPosition();
                    // Break indices for createBreakValue are one-based relative to getBreakIndex.
                    int breakIndex = dropInfo.getBreakIndex() + 1;
                    int breakAxis = getAxis(breakPos._row, breakPos._column);
                    boolean horzBreak = getBreakAxis(true) == breakAxis;
                    OMReportExpression breakEx = breakBody.getAxisExpr();
                    int breakValue = horzBreak ? hit._row : hit._column;
                    if (_block.getAxis(getAxis(hit._row, hit._column))
                            .getBreak().findBreak(breakEx) != null) {
                        // give the new break value the break settings of the
                        // dropped cell
                        createBreakValue(horzBreak, breakIndex, breakEx,
                                breakValue, breakBody,
                                breakBody.getReadContentAs(), undoVector);
                        setZoneVisible(horzBreak,
                                2, breakIndex,
                                dropInfo.isFooterVisible());
                        getBreakElement(horzBreak, breakIndex)
                                .setFooterVisible(dropInfo.isFooterVisible());
                    } else {
                        // give the isolated break the same footer as the
                        // original one
                        createBreak(new CPIMatrixPosition(hit._row,
                                hit._column))
                                .setFooterVisible(dropInfo.isFooterVisible());
                    }
                }
                addAllCalculations(oldPos, dropInfo, undoVector);
            } else if (oldAll != null) {
                addAllCalculations(oldPos, oldAll, undoVector);
            }
            // Pops the hit and then oldPos pushed above, in reverse order, so the vector is left
            // as the caller passed it.
            undoVector.removeElementAt(undoVector.size() - 1);
            undoVector.removeElementAt(undoVector.size() - 1);
        }
        addSortsOnDrop(cellContents, hit);
    }

    protected boolean setExprInZones(boolean allWidths, boolean wantHeader,
            boolean wantBody, boolean bodyAlwaysAvail,
            OMReportExpression desiredReplaceSrc, ZonePosition dzp,
            OMCellModel cellContents, CPIMatrixPosition dzp_Position,
            CPIMatrixHit hit, Vector undoVector, boolean exactCopy,
            boolean isUndoDataSync) {
        // Row pass uses the column headers and column pass the row headers; with no headers
        // nothing is placed.
        final int[] minHeaders = allWidths ? _jHeaders : _iHeaders;
        if (minHeaders == null)
            return bodyAlwaysAvail;
        // no exact copy of the dropped cell when undoing a data dependency
        if (isUndoDataSync)
            exactCopy = false;
        final TPPCellInfo dropInfo = cellContents instanceof TPPCellInfo
                ? (TPPCellInfo) cellContents : null;
        if (wantHeader
                && (dzp.isHeader(allWidths) || isHeaderOfBody(allWidths))) {
            for (int i = 0; i < minHeaders.length; i++) {
                OMCellModel model = cellContents;
                boolean recurse = false;
                if (dropInfo != null) {
                    final TPPCell h = dropInfo.getHeaderCell(i);
                    if (h != null) {
                        final TPPCell hClone = (TPPCell) h.doCopy(null);
                        if (exactCopy) {
                            hClone.syncAlias(cellContents);
                            // Recursion into nested expressions is needed when a replace source
                            // exists or the copied header holds a template, generic formula or
                            // basic expression.
                            recurse = (desiredReplaceSrc != null)
                                    || hClone.isTemplate()
                                    || OMGenericFormula.isGenericFormula(
                                            hClone.getAxisExpr())
                                    || OMBasicExpression.isBasicExpression(hClone.getAxisExpr());
                        } else if (!hClone.isEmpty()
                                && !hClone.containsText()) {
                            hClone.setExpr(cellContents.getExprEx(), false);
                        }
                        model = hClone;
                    } else if (exactCopy) {
                        continue; // don't place in this header, because it
                                  // would create an ALL header
                    }
                } else if ((cellContents instanceof OMReportCell)
                        && !dzp.isHeader(allWidths)) {
                    model = cellContents.getExprEx();
                }
                if (allWidths)
                    setExprInZone(model, 1, 0, 0, i, dzp_Position, true,
                            desiredReplaceSrc, hit, undoVector, recurse, isUndoDataSync);
                else
                    setExprInZone(model, 0, 1, i, 0, dzp_Position, false,
                            desiredReplaceSrc, hit, undoVector, recurse, isUndoDataSync);
            }
        }
        // Body placement happens once over both passes, guarded by bodyAlwaysAvail.
        if (wantBody && !bodyAlwaysAvail
                && (!dzp.isHeader() || isHeaderOfBody(allWidths))) {
            bodyAlwaysAvail = true; // for calculations
            OMCellModel model = cellContents;
            boolean recurse = false;
            if (dropInfo != null) {
                final TPPCell bClone = dropInfo.getBodyCell();
                if (bClone != null) {
                    final TPPCell c = (TPPCell) bClone.doCopy(null);
                    if (exactCopy) {
                        c.syncAlias(cellContents);
                        recurse = (desiredReplaceSrc != null)
                                || c.isTemplate()
                                || OMGenericFormula.isGenericFormula(
                                        c.getAxisExpr())
                                || c.getAxisExpr() instanceof OMBasicExpression;
                    } else
                    {
                        c.setExpr(cellContents.getExprEx(), false);
                    }
                    model = c;
                } else if (exactCopy) {
                    return false; // don't place in body, because it would
                                  // create an ALL header
                }
            } else if ((cellContents instanceof OMReportCell)
                    && !dzp.isBody()) { // a report cell dropped outside the
                                        // body only places its expression
                model = cellContents.getExprEx();
            }
            setExprInZone(model, 1, 1, 0, 0, dzp_Position, allWidths,
                    desiredReplaceSrc, hit, undoVector, recurse, isUndoDataSync);
        }
        return bodyAlwaysAvail;
    }

    protected void setExprInZone(OMCellModel cellContents, int hdrH,
            int hdrW, int hdrJ, int hdrI, CPIMatrixPosition dzp_Position,
            boolean allWidths, OMReportExpression desiredReplaceSrc,
            CPIMatrixPosition hitPos, Vector undoVector, boolean needsAlias,
            boolean hasReplaceSrcExpr) {
        final CPIMatrixZone zone = getZone(hdrH, hdrW, hdrJ, hdrI);

        // An empty zone has nothing to place into.
        if (zone.isEmpty()) {
            return; // zone is a Join
        }
        if (desiredReplaceSrc != null) {
            // Cells outside the hit zone are replaced by matching source; the hit cell itself is
            // replaced directly unless a replace source expression is already being synced.
            if (!zone.contains(hitPos)) {
                replaceExprInZone(cellContents, zone, dzp_Position,
                        desiredReplaceSrc, allWidths, needsAlias, hasReplaceSrcExpr);
            } else if (!hasReplaceSrcExpr) {
                replaceExpr(cellContents, hitPos._row, hitPos._column, needsAlias);
            }
        } else {
            setExprInZone(cellContents, zone, dzp_Position, allWidths,
                    undoVector, needsAlias);
        }
    }

    protected int setExprInZone(OMCellModel cellContents, CPIMatrixZone zone,
            CPIMatrixPosition dzp_Position, boolean allWidths,
            Vector undoVector, boolean needsAlias) {
        // convert from zone position to absolute position
        final CPIMatrixPosition relPos = getPositionInZone(zone,
                dzp_Position);
        relPos._row += zone._row;
        relPos._column += zone._column;
        int setIndex = -1;
        int startIx = allWidths ? relPos._column : relPos._row;
        int endIx = allWidths ? (zone._column + zone._width) : (zone._row
                + zone._height);
        boolean setIt = false;
        // Looks for the first free cell in the zone from the drop position onward along the chosen
        // axis.
        for (int i = startIx; i < endIx; i++) {
            final int r = allWidths ? relPos._row : i;
            final int c = allWidths ? i : relPos._column;
            // skip empty cells at a calc position
            if (getCell(r, c).isEmpty() && !isCellSpecial(r, c)) {
                setExpr(cellContents, r, c, needsAlias);
                setIt = true;
                setIndex = i;
                break;
            }
        }
        if (!setIt) {
            if (allWidths) {
                // The insert goes after endIx - 1 so the new column stays inside the zone;
                // zone._width is bumped by hand because the local zone object is not otherwise
                // updated.
                insertColumn(endIx - 1, null, false, undoVector);
                zone._width++;
                setExpr(cellContents, relPos._row, endIx, needsAlias);
            } else {
                // No empty non-special cell was found, so a column is inserted after the last one
                // of the zone and the zone widened; endIx is then the index of the new column, and
                // the returned offset is relative to the drop position, e.g. relPos._column 3,
                // zone 2..5, result 6 - 3 = 3.
                insertRow(endIx - 1, null, false, undoVector);
                zone._height++;
                setExpr(cellContents, endIx, relPos._column, needsAlias);
            }
            setIndex = endIx;
        }

        // convert from absolute position to zone relative position
        return (allWidths ? setIndex - relPos._column : setIndex - relPos._row);
    }

    protected void replaceExprInZone(OMCellModel cellContents,
            CPIMatrixZone zone, CPIMatrixPosition dzp_Position,
            OMReportExpression desiredReplaceSrc, boolean allWidths,
            boolean needsAlias, boolean hasReplaceSrcExpr) {
        replaceExprInZone(desiredReplaceSrc, cellContents, zone,
                allWidths ? dzp_Position._row : dzp_Position._column, allWidths,
                needsAlias, hasReplaceSrcExpr);
    }

    protected void replaceExprInZone(OMReportExpression desiredReplaceSrc,
            OMCellModel newCell, CPIMatrixZone zone, int zoneH,
            boolean allWidths, boolean needsAlias, boolean hasReplaceSrcExpr) {
        int repStart = allWidths ? zone._column : zone._row;
        int repEnd = (allWidths ? zone._width : zone._height) + repStart;
        // for Percentage expressions in a header, the percentage caption
        // also matches the replace source
        OMConstantFormula otherReplaceSrcMatch = null;
        // In a header the percentage caption text also counts as a match for a percentage replace
        // source.
        if ((desiredReplaceSrc instanceof OMPercentageExpression)
                && getZonePosition(zone._row, zone._column).isHeader()) {
            otherReplaceSrcMatch = new OMConstantFormula(getI18n(),
                    getPercentageCaption());
        }
        for (int i = repStart; i < repEnd; i++) {
            int repRow = allWidths ? (zone._row + zoneH) : i;
            int repCol = allWidths ? i : (zone._column + zoneH);
            final OMReportExpression srcExpr = getAxisExpr(repRow, repCol);
            if (!hasReplaceSrcExpr && (srcExpr != null)
                    && srcExpr.equals(desiredReplaceSrc)) {
                replaceExpr(newCell, repRow, repCol, needsAlias);
            } else {
                // We replace a cell which has desiredReplaceSrc as an
                // expression
                final TPPCell dependCell = getTPPCell(repRow, repCol);
                final OMReportExpression dependEx = dependCell.getExprEx();
                if (!hasReplaceSrcExpr
                        && (CPIUtils.equals(dependEx, desiredReplaceSrc)
                                || ((otherReplaceSrcMatch != null) && otherReplaceSrcMatch.equals(
                                        dependEx)))) {
                    // this cell's expression matches the replace source
                    setExpr(newCell, repRow, repCol, false);
                } else if (OMGenericFormula.isGenericFormula(dependEx)) {
                    OMReportExpression replacer = desiredReplaceSrc;
                    if (replacer instanceof OMDataReportObject) {
                        replacer = ((OMDataReportObject) replacer).getReference();
                    }
                    if (replacer instanceof OMDataSourceObject) {
                        final OMDataSourceObject newReferent = newCell.getExprEx().getObject();
                        if ((newReferent != null) && dependCell.replace(replacer,
                                newReferent)) {
                            dependCell.updateName();
                            setGraphics(newCell, repRow, repCol);
                        }
                    }
                }
            }
        }
    }

    protected void removeExprInZone(OMCellModel cellContents,
            CPIMatrixZone zone, int zoneH, boolean allWidths, Vector undoVector) {
        int repStart = allWidths ? zone._column : zone._row;
        int repEnd = (allWidths ? zone._width : zone._height) + repStart;
        final int origCount = allWidths ? _columns : _rows;
        final CPIMatrixPosition sortPos = new CPIMatrixPosition(zone._row,
                zone._column);
        final CPIMatrixPosition sortPosBottom = new CPIMatrixPosition(zone._row
                + zone._height, zone._column + zone._width);
        if (undoVector == null)
            undoVector = new Vector();
        // These two positions are pushed so that calls which change the table can shift them, and
        // are popped again at the end.
        undoVector.addElement(sortPos);
        undoVector.addElement(sortPosBottom);
        for (int i = repStart; i < repEnd; i++) {
            int repRow = allWidths ? (zone._row + zoneH) : i;
            int repCol = allWidths ? i : (zone._column + zoneH);
            if (CPIUtils.equals(getAxisExpr(repRow, repCol), cellContents)) {
                // sortPosBottom is one past the zone's last row and column, so a difference of 1
                // on both axes means a single-cell zone.
                if ((sortPosBottom._row - sortPos._row) == 1
                        && (sortPosBottom._column - sortPos._column) == 1) {
                    // a single-cell zone is erased instead of removed
                    eraseCell(repRow, repCol);
                } else {
                    removeCell(repRow, repCol, undoVector);
                }
                // A removed cell shrinks the table, so the remaining indices no longer line up
                // with the loop; stop after the first removal.
                if ((allWidths ? _columns : _rows) < origCount)
                    break;
            }
        }
        // Pops sortPosBottom and sortPos pushed at the start, keeping the caller's undo vector
        // balanced.
        undoVector.removeElementAt(undoVector.size() - 1);
        undoVector.removeElementAt(undoVector.size() - 1);
    }


    protected void insertLinesAndColumns(CPIMatrixHit context, boolean bForceClick, Vector undoBefores) {

        // Quadrant bits: 1 = top, 2 = left, 4 = bottom, 8 = right
        int localQuadrant = context._quadrant;
        // A hit on the left or right edge inserts a column; a hit on the top or bottom edge
        // inserts a row. A corner hit can set both kinds of bits at once.
        boolean bOnVSplitter = (localQuadrant & 2) != 0 || (localQuadrant & 8) != 0;
        boolean bOnHSplitter = (localQuadrant & 1) != 0 || (localQuadrant & 4) != 0;
        if (!bOnVSplitter && !bOnHSplitter) {
            return;
        }

        // The zone position is read before any insertion, so pos._row and pos._column are offsets
        // within the zone as they were at the time of the click.
        DetailedZonePosition pos = getDetailedZonePosition(context._row, context._column);
        if (pos.isCorner()) {
            return;
        }

        if ((localQuadrant & 1) != 0) {
            // Inserting before the clicked row shifts the clicked cell down by one, so
            // context._row is moved with it to keep pointing at the same cell.
            insertRow(context._row, null, true, undoBefores);
            context._row++;
        } else if ((localQuadrant & 4) != 0) {
            insertRow(context._row, null, false, undoBefores);
        }

        if ((localQuadrant & 2) != 0) {
            // The column is adjusted the same way: inserting before the clicked column shifts the
            // clicked cell right by one.
            insertColumn(context._column, null, true, undoBefores);
            context._column++;
        } else if ((localQuadrant & 8) != 0) {
            insertColumn(context._column, null, false, undoBefores);
        }

        // For a footer click, only the physical row or column is added; header and body zones are
        // not extended.
        if (pos.isFooter()) {
            return;
        }

        if (!bForceClick) {

            if (undoBefores == null) undoBefores = new Vector();
            // The hit is pushed onto undoBefores while the zone insertions run, and it is popped
            // again at the end, so a list passed in by the caller comes back the same size.
            undoBefores.addElement(context);

            if (bOnHSplitter && (_iHeaders != null) && (pos.isHeader(false) || isHeaderOfBody(false))) {

                //Add cells in V. headers
                for (int lvl = 0; lvl < _iHeaders.length; lvl++) {
                    // The break level that was clicked already received its row from the insertRow
                    // above, so only the other header levels get one here.
                    if ((lvl != pos._vBreakLevel) || !pos.isHeader(false)) {
                        // Bit 1 of the quadrant means "before"; the same flag chooses whether a
                        // row is inserted above or below in every zone.
                        insertZoneRowCol(0/*Header*/, lvl, pos._row, (context._quadrant & 1) != 0, false, undoBefores);
                    }
                }
                //Add body cell
                if (pos.isHeader(false) && isHeaderOfBody(false)) {
                    // Zone 1 is the body. It gets a matching row only when the click was in a
                    // header and the headers line up with the body.
                    insertZoneRowCol(1, 0, pos._row, (context._quadrant & 1) != 0, false, undoBefores);
                }
            }

            if (bOnVSplitter && (_jHeaders != null) && (pos.isHeader(true) || isHeaderOfBody(true))) {

                //Add cells in H. headers
                for (int lvl = 0; lvl < _jHeaders.length; lvl++) {
                    // The horizontal case mirrors the vertical one: the clicked break level is
                    // skipped, and bit 2 selects insertion before the column.
                    if ((lvl != pos._hBreakLevel) || !pos.isHeader(true)) {
                        insertZoneRowCol(0/*Header*/, lvl, pos._column, (context._quadrant & 2) != 0, true, undoBefores);
                    }
                }
                //Add body cell
                if (pos.isHeader(true) && isHeaderOfBody(true)) {
                    insertZoneRowCol(1, 0, pos._column, (context._quadrant & 2) != 0, true, undoBefores);
                }
            }

            undoBefores.removeElementAt(undoBefores.size()-1);
        }
    }

    protected boolean insertZoneRowCol(int zoneId, int level, int offset, boolean bBefore, boolean bHorizontal, Vector undoBefores) {
        // Start and end bound the zone along one axis as a half-open range, so start == end means
        // the zone is empty.
        int startZone = getStart(bHorizontal, zoneId, level);
        int endZone = getEnd(bHorizontal, zoneId, level);
        int indexZone = startZone + offset;

        //Empty
        if (startZone == endZone) {
            return false;
        }
        // An offset past the end of the zone is clamped to its last row or column. For example,
        // start 3, end 6 and offset 5 give index 5.
        if (indexZone >= endZone) {
            indexZone = endZone - 1;
        }
        // Special rows or columns are skipped by stepping backward. Once a step is taken, the
        // insert goes after the first ordinary row or column that is found.
        while (isRowColSpecial(indexZone, bHorizontal) && indexZone >= startZone) {//But is special
            indexZone--;
            bBefore = false;
        }
        // When every row or column in the zone is special, the insertion is made at the zone start
        // using the overload without a before/after flag.
        if (indexZone < startZone) {//All cells are special
            insertRowCol(startZone, null, bHorizontal, undoBefores);
        } else {
            insertRowCol(indexZone, null, bBefore, bHorizontal, undoBefores);
        }

        // A return of false means only that the zone was empty and nothing was inserted.
        return true;
    }

    protected void createZoneRowCol(int zone, int lvl, boolean horizontal, Vector undoBefores) {
        int start = getStart(horizontal, zone, lvl);
        int end = getEnd(horizontal, zone, lvl);

        boolean bCreated = (start != end);

        if (bCreated) {

            // The offset points to the last row or column of the zone. At level 1, a special last
            // entry is stepped over by one.
            int offset = end - start - 1;
            if ((lvl != 1) || !isRowColSpecial(end-1, horizontal)) {
                insertZoneRowCol(zone, lvl, offset, false, horizontal, undoBefores);
            } else if (offset > 0) {
                offset--;
                insertZoneRowCol(zone, lvl, offset, false, horizontal, undoBefores);
            } else {
                // If the zone is level 1 and its only entry is special, there is no ordinary entry
                // to copy. The zone is then handled as if it were empty.
                bCreated = false;
            }
        }

        if (!bCreated) {

            if (zone == 0) {
                int[] headers = horizontal ? _jHeaders : _iHeaders;
                // When a header zone is empty, its row or column is borrowed from the nearest
                // non-empty header level.
                int iLevel = findNonEmptyZone(horizontal, 0, lvl, false);
                if (iLevel == -1) {//All headers at this axis are empty
                    // All header levels are empty. The counters from lvl upward are raised for the
                    // time of the insert at index 0 and then restored. The hooks around this let
                    // subclasses react when the first header is created.
                    for (int aux = lvl; aux < headers.length; aux++)
                        headers[aux]++;
                    preCreateFirstHeader(horizontal);
                    insertRowCol(0, null, horizontal, undoBefores);
                    for (int aux = lvl; aux < headers.length; aux++)
                        headers[aux]--;
                    postCreateFirstHeader(horizontal);
                }
                else if (iLevel < lvl) {
                    // The nearest non-empty level lies before lvl. A row or column is inserted
                    // after its last entry, and the levels from iLevel up to, but not including,
                    // lvl shrink by one so the new entry belongs to lvl.
                    insertRowCol(getEnd(horizontal, 0, iLevel) - 1, null, false, horizontal, undoBefores);
                    for (int aux = iLevel; aux < lvl; aux++)
                        headers[aux]--;
                }
                else if (iLevel > lvl) {
                    // The nearest non-empty level lies after lvl. A row or column is inserted
                    // before its first entry, and the counters from iLevel-1 down to lvl grow by
                    // one.
                    insertRowCol(getStart(horizontal, 0, iLevel), null, true, horizontal, undoBefores);
                    for (int aux = iLevel-1; aux >= lvl; aux--)
                        headers[aux]++;
                } else {//iLevel == lvl, should never happen
                    // findNonEmptyZone is called on a level that is known to be empty, so it
                    // cannot return lvl itself.
                    throw new RuntimeException("lvl == breakLevel, should never happen");
                }
            } else if (zone == 2) {
                int[] footers = horizontal ? _jFooters : _iFooters;
                int iLevel = findNonEmptyZone(horizontal, 2, lvl, false);
                int indexNextLabel = 0;
                int indexEndLabel = start;
                if (iLevel == -1) {//No footer has anything at this axis
                    // The footer counters are scanned while they stay above the zone start.
                    // indexNextLabel ends as the first level whose counter would not include the
                    // new row or column.
                    for (int aux = 0; aux < footers.length; aux++) {
                        if (footers[aux] <= indexEndLabel)
                            break;
                        indexNextLabel = aux+1;
                    }
                    // With no footer content on this axis at all, the new row or column takes the
                    // footer graphic.
                    insertRowCol(indexEndLabel, getFooterGraphic(), horizontal, undoBefores);
                    for (int aux = indexNextLabel; aux < lvl; aux++)
                        footers[aux]++;
                } else if (iLevel < lvl) {
                    indexEndLabel = getStart(horizontal, 2/*Footer*/, iLevel);
                    //But skip special cells
                    while (isRowColSpecial(indexEndLabel, horizontal)) {
                        indexEndLabel++;
                    }
                    insertRowCol(start, null, true, indexEndLabel, horizontal, undoBefores);
                    for (int aux = iLevel; aux < lvl; aux++)
                        footers[aux]++;
                } else if (iLevel > lvl) {
                    indexEndLabel = getEnd(horizontal, 2/*Footer*/, iLevel) - 1;
                    // Here the anchor is the last ordinary entry of the farther non-empty footer
                    // level, and special entries are skipped backward.
                    while (isRowColSpecial(indexEndLabel, horizontal)) {
                        indexEndLabel--;
                    }
                    insertRowCol(start, null, true, indexEndLabel, horizontal, undoBefores);
                    for (int aux = iLevel-1; aux > lvl; aux--)
                        footers[aux]++;
                } else {
                    throw new RuntimeException("lvl == breakLevel, should never happen");
                }
            } else {//ZONE_Body
                // Only header (0) and footer (2) zones can be created on demand; the body zone (1)
                // cannot.
                throw new IllegalArgumentException("Cannot create row/col for zone == " + zone);
            }
        }
    }

    protected void preCreateFirstHeader(boolean horizontal) {

    }

    protected void postCreateFirstHeader(boolean horizontal) {

    }

    protected TPPCellInfo removeAllCells(CPIMatrixPosition context, boolean isHelpInfo, boolean bRemoveCalcs, Vector undoBefores) {
        // The cell info is taken before anything is removed, so the returned result still
        // describes the original cell.
        final TPPCellInfo result = new TPPCellInfo(getCellInfo(context, true));

        // A special cell is only erased, and only when isHelpInfo is set. Its rows, columns and
        // calculations are left alone.
        if (isCellSpecial(context._row, context._column)) {
            if (isHelpInfo) {
                eraseCell(context._row, context._column);
            }
            return result;
        }

        DetailedZonePosition pos = getDetailedZonePosition(context._row, context._column);

        if (undoBefores == null) {
            undoBefores = new Vector();
        }
        undoBefores.addElement(context);
        boolean bIsPercentageBody = isPercentageBody(context._row, context._column);

        //Calc case: get logical info
        if (pos.isFooter() || bIsPercentageBody) {
            // Footer and percentage cells are logical: they are removed through the position that
            // owns the calculation, not through the physical cell.
            CPIMatrixPosition ctx1 = findPosForCalc(context, false);//This position is used to remove the calcs and the percentages
            result.setIsFooter(pos.isFooter());
            if (ctx1 != null) {
                OMBasicExpression expr = (OMBasicExpression)(getTPPCell(context._row, context._column).getFormulaEx());
                undoBefores.addElement(ctx1);

                if (bIsPercentageBody) {

                    Boolean isPercH = ((OMPercentageExpression)expr).getHorizontal();
                    // A percentage with no stored direction uses the table default,
                    // isPercentageHorizontal().
                    boolean bIsPH = isPercH != null ? (boolean)isPercH : isPercentageHorizontal();
                    TPPPercentageInfo[] calcs = removePercentage(ctx1, bIsPH, isHelpInfo && bRemoveCalcs, undoBefores, context);
                    // Only the first removed percentage goes into the result. Its extra row or
                    // column is moved onto the result and then cleared from the percentage info.
                    TPPPercentageInfo percInfo = (calcs.length > 0) ? calcs[0] : null;
                    if (percInfo != null) {
                        result.setHeaderCells(percInfo.getExtraRowCol());
                        result.setBodyCell(percInfo.getExtraRowCol().getBodyCell());
                        percInfo.setExtraRowCol(null);
                        result.addCalc(percInfo);
                    }

                }
                else {
                    OMFunction func = expr.getFunction();
                    // A footer on the horizontal zone axis removes the horizontal calculation, and
                    // a footer on the vertical zone axis removes the vertical one. A cell in both
                    // zones removes both.
                    if (pos._hZone == 2) {
                        result.addAllCalcs(removeCalculationEx(ctx1, func, true, isHelpInfo && bRemoveCalcs, undoBefores));
                    }
                    if (pos._vZone == 2) {
                        result.addAllCalcs(removeCalculationEx(ctx1, func, false, isHelpInfo && bRemoveCalcs, undoBefores));
                    }
                }

                // When calculations are not being removed, the clicked cell itself must still be
                // cleared.
                if (isHelpInfo && !bRemoveCalcs) {
                    removeCell(context._row, context._column, undoBefores);
                }
                // This pops ctx1. The context pushed earlier is popped after the branch ends.
                undoBefores.removeElementAt(undoBefores.size()-1);

            } else if (isHelpInfo) {
                removeCell(context._row, context._column, undoBefores);
            }
        }
        //Simple case: get physical info
        else if (pos.isHeader() || pos.isBody()) {
            // A cell with no axis expression is removed on its own. A cell with an axis expression
            // takes its whole axis with it: calculations, break, headers and body.
            final OMReportExpression axisExpr = getAxisExpr(context);

            if (axisExpr == null) {
                final TPPCell theCell = getTPPCell(context);
                if (isHelpInfo) {
                    removeCell(context._row, context._column, undoBefores);
                }
                if (pos.isBody()) {
                    result.setBodyCell(theCell);
                } else if (pos.isHeader()) {
                    if (pos.isHeader(true)) {
                        result.setHeaderCell(theCell, pos._hBreakLevel);
                    } else {
                        result.setHeaderCell(theCell, pos._vBreakLevel);
                    }
                }
            }
            else {
                boolean bBodyCell = false;
                result.addAllCalcs(removeAllCalculationsEx(context, true, isHelpInfo && bRemoveCalcs, undoBefores));
                result.addAllCalcs(removeAllCalculationsEx(context, false, isHelpInfo && bRemoveCalcs, undoBefores));

                CPIMatrixPosition pos2 = pos.getPosition();
                // A copy of the context is kept so that any shift caused by removing the break can
                // be detected and the zone position read again.
                CPIMatrixPosition context2 = new CPIMatrixPosition(context);
                result.setBreakExInfo(getAxisBreak(context));
                result.setBreakCell(removeBreakValue(context, isHelpInfo, undoBefores));
                if (!context2.equals(context)) {//Position may have changed by the removal
                    pos = getDetailedZonePosition(context._row, context._column);
                }

                if ((_iHeaders != null) && (pos.isHeader(false) || isHeaderOfBody(false))) {
                    // The column count is kept so that a drop in it shows the only vertical header
                    // column was removed along with its cell.
                    int lastCol = _columns;
                    //Remove all vertical headers
                    for (int lvl = 0; lvl < _iHeaders.length; lvl++) {
                        TPPCell hdrCell = removeZoneCell(0, 1, lvl, 0,
                               pos2, axisExpr, isHelpInfo, false, undoBefores);
                        result.setHeaderCell(hdrCell, lvl);
                        if (_columns < lastCol)//Just removed the only v. header
                            break;
                    }
                    // Body cells from the vertical pass and the horizontal pass share one result
                    // slot. bBodyCell makes sure it is filled only once.
                    if ((lastCol == _columns) && (pos.isBody() || isHeaderOfBody(false))) {
                        //Still a v. header remaining
                        TPPCell bdyCell = removeZoneCell(1, 1, 0, 0,
                               pos2, axisExpr, isHelpInfo, false, undoBefores);
                        result.setBodyCell(bdyCell);
                        bBodyCell = true;
                    }
                }

                if ((_jHeaders != null) && (pos.isHeader(true) || isHeaderOfBody(true))) {
                    int lastRow = _rows;
                    //Remove all horizontal headers
                    for (int lvl = 0; lvl < _jHeaders.length; lvl++) {
                        TPPCell hdrCell = removeZoneCell(1, 0, 0, lvl, pos2, axisExpr, isHelpInfo, false, undoBefores);
                        result.setHeaderCell(hdrCell, lvl);
                        if (_rows < lastRow)//Just removed the only h. header
                            break;
                    }
                    if (!bBodyCell && (lastRow == _rows) && (pos.isBody() || isHeaderOfBody(true))) {
                        //Still an h. header remaining
                        TPPCell bdyCell = removeZoneCell(1, 1, 0, 0, pos2, axisExpr, isHelpInfo, false, undoBefores);
                        result.setBodyCell(bdyCell);
                        bBodyCell = true;
                    }
                }

                // A body cell that belongs to neither header axis is still removed here.
                if (!bBodyCell && pos.isBody()) {
                    TPPCell bdyCell = removeZoneCell(1, 1, 0, 0, pos2, axisExpr, isHelpInfo, false, undoBefores);
                    result.setBodyCell(bdyCell);
                }

            }

        }
        else {
            if (pos.isCorner() && isHelpInfo) {
                eraseCell(context._row, context._column);
            }
            undoBefores.removeElementAt(undoBefores.size()-1);
            // A position that is not a corner and is in no known zone gives back an empty info
            // instead of the info taken at the start.
            return pos.isCorner() ? result : new TPPCellInfo();
        }

        undoBefores.removeElementAt(undoBefores.size()-1);

        return result;
    }

    protected TPPCell removeZoneCell(int zoneId, int lvl, int iBlock, int iCell,
                                     CPIMatrixPosition context, OMReportExpression axisExpr, boolean eraseCell, boolean removeZone,
                                     Vector undoBefores) {
        if (axisExpr == null) {
            return null;
        }
        CPIMatrixZone zone = getZone(zoneId, lvl, iBlock, iCell);
        CPIMatrixPosition pos;
        CPIMatrixPosition src;
        if ((pos = getPositionInZone(zone, context)) == null) {
            return null;
        } else {
            // getPositionInZone returns a position relative to the zone, so the zone origin is
            // added to get absolute coordinates.
            src = new CPIMatrixPosition(pos._row + zone._row, pos._column + zone._column);
        }
        TPPCell theCell = getTPPCell(src._row, src._column);
        // Only a cell that carries the same axis expression is removed. Any other cell gives back
        // null.
        if (CPIUtils.equals(getAxisExpr(src), axisExpr)) {
            if (eraseCell) {
                if (undoBefores == null) {
                    undoBefores = new Vector();
                }
                undoBefores.addElement(src);
                CPICell[] firstCells = new CPICell[] {theCell};
                // When this cell is the only content of its one-wide column or one-high row, it is
                // copied and then erased. The row or column itself is removed only if the zone is
                // wider than one and the line is now empty.
                if (!removeZone &&
                    (((zone._width == 1) && isColumnEmpty(src._column, firstCells))||
                    ((zone._height == 1) && isRowEmpty(src._row, firstCells))))
                {
                    removeSpecialCells(src._row, src._column, undoBefores);
                    // The copy is taken before erasing, so the cell returned to the caller keeps
                    // its content.
                    theCell = (TPPCell)theCell.doCopy(this);
                    eraseCell(src._row, src._column);
                    //Remove row or column, except if rows or columns are not empty
                    if ((zone._width > 1) && isColumnEmpty(src._column, null)) {
                        removeColumn(src._column);
                    } else if ((zone._height > 1) && isRowEmpty(src._row, null)) {
                        removeRow(src._row);
                    }
                } else {
                    removeSpecialCells(src._row, src._column, undoBefores);
                    removeCell(src._row, src._column, undoBefores);
                }
                undoBefores.removeElementAt(undoBefores.size()-1);
            }
            return theCell;
        }
        else {
            return null;
        }
    }

    protected void removeSpecialCells(int row, int col, Vector undoBefores) {

    }

    protected boolean isHeaderOfBody(boolean horizontal) {
        return (horizontal ? _jHeaders != null : _iHeaders != null);
    }

    protected void setText(String text, int nRow, int nCol) {
        TPPCell theCell = getTPPCell(nRow, nCol);
        theCell.setName(text);
    }

    protected OMCellModel createExprForCell(OMCellModel cellInfo, int _row, int _column) {

        DetailedZonePosition pos = getDetailedZonePosition(_row, _column);

        return createExprForCell(cellInfo, pos);
    }

    protected OMCellModel createExprForCell(OMCellModel cellInfo, DetailedZonePosition pos) {
        OMCellModel result = cellInfo;

        if (result == null) {
            return null;
        }

        OMReportExpression axisExpr = cellInfo.getAxisExpr();

        // A cell that is a footer, either by position or as flagged in its info, copies its
        // expression unchanged. Other cells have theirs converted below.
        if (!pos.isFooter() && (!(cellInfo instanceof TPPCellInfo) || !((TPPCellInfo)cellInfo).isFooter())) {//Global
            // Headers that do not show values hold names. A formula is replaced by a fresh data
            // template, and a plain object is wrapped in a name-of expression.
            if (pos.isHeader() && !headerAsValue() && OMFormulaExpression.isFormula(axisExpr)) {
                //A formula is not copied as is
                axisExpr = new OMDataTemplate(getI18n());
            }
            else if ((pos.isHeader() || pos.isBody())
                     && (!(axisExpr instanceof OMBasicExpression) || (axisExpr instanceof OMValueExpression)))
            {
                if (axisExpr != null) {//An axis object
                    if (pos.isHeader() && !headerAsValue()) {
                        if (OMFormulaExpression.isFormula(axisExpr)) {//A formula is not copied as is
                            axisExpr = new OMDataTemplate(getI18n());
                        }
                        else {
                            axisExpr = new OMNameOfExpression(axisExpr);
                        }
                    }
                    else if (!OMFormulaExpression.isFormula(axisExpr)) {
                        axisExpr = new OMValueExpression(axisExpr);
                    }
                }
                else {//No Axis object: unique natural exprEx of the cell
                    axisExpr = cellInfo.getExprEx();
                }
            }
        }
        else {//Footer

            axisExpr = cellInfo.getExprEx();
        }

        return axisExpr;
    }

    protected void replaceExpr(OMCellModel aCellInfo, int _row, int _col, boolean forceReplace) {

        if (aCellInfo instanceof TPPCellInfo &&
            ((TPPCellInfo)aCellInfo).isFooter()) {
            setExpr(aCellInfo, _row, _col, forceReplace);
            return;
        }

        super.replaceExpr(aCellInfo, _row, _col, forceReplace);
    }

    protected CPIMatrixHit createHitForAdd(int direction, int index) {
        int iZoneIndex = 0;
        CPIMatrixZone bodyZone = getAxisZone(direction, iZoneIndex);
        boolean horizontal = objectsHorizontal(direction);
        CPIMatrixHit hit = new CPIMatrixHit();
        // Quadrant values: 1 = top, 2 = left, 4 = bottom, 8 = right, 16 = inside
        if (index == 0) {
            if (bodyZone.isEmpty()) {
                // If the first body zone is empty, a header row or column is created first so that
                // there is a cell to aim at.
                createZoneRowCol(0, 0, horizontal, null);
            }
            TPPCell cell = getTPPCell(bodyZone._row, bodyZone._column);
            hit._row = bodyZone._row;
            hit._column = bodyZone._column;
            hit.setTarget(cell);

            if (cell.isEmpty()) {
                // Quadrant 16 means dropping into the empty cell itself. Otherwise the hit falls
                // before the cell, on the left edge for a horizontal axis or the top edge
                // otherwise.
                hit._quadrant = 16;
            }
            else {
                hit._quadrant = (horizontal) ? 2 : 1;
            }
        }
        else {
            CPIMatrixPosition pos = findCellByAxisIndex(direction, index - 1);
            if (pos == null) {
                // The index counts from 1 for "after object index-1". An index with no matching
                // object is reported as out of range.
                throw new ArrayIndexOutOfBoundsException(index);
            }
            CPIMatrixZone spanZone = getSpan(pos._row, pos._column);
            if (horizontal) {
                // If the next cell along the axis, past the span, lies inside the body, is empty
                // and is not special, the new object goes into that cell. Otherwise a new column
                // is added after the span.
                if ((spanZone._column + spanZone._width <  bodyZone._column + bodyZone._width) &&
                   getCell(spanZone._row, spanZone._column + spanZone._width).isEmpty() && !isCellSpecial(pos._row, spanZone._column + spanZone._width)) {
                    hit._row = spanZone._row;
                    hit._column = spanZone._column + spanZone._width;
                    hit._quadrant = 16;
                    hit.setTarget(getCell(hit._row, hit._column));
                }
                else {
                    hit._row = spanZone._row + spanZone._height - 1;
                    hit._column = spanZone._column + spanZone._width - 1;
                    hit._quadrant = 8;
                    hit.setTarget(getCell(spanZone._row, spanZone._column));
                }
            }
            else {
                // The vertical case mirrors the horizontal one: the hit uses the empty ordinary
                // cell below the span if there is one, or else a new row after it.
                if ((spanZone._row + spanZone._height <  bodyZone._row + bodyZone._height) &&
                   getCell(spanZone._row + spanZone._height, spanZone._column).isEmpty() && !isCellSpecial(spanZone._row + spanZone._height, spanZone._column)) {
                    hit._row = spanZone._row + spanZone._height;
                    hit._column = spanZone._column;
                    hit._quadrant = 16;
                    hit.setTarget(getCell(hit._row, hit._column));
                }
                else {
                    hit._row = spanZone._row + spanZone._height - 1;
                    hit._column = spanZone._column + spanZone._width - 1;
                    hit._quadrant = 4;
                    hit.setTarget(getCell(spanZone._row, spanZone._column));
                }
            }
        }

        return hit;
    }

    protected boolean aliasChangedForCell(
        OMDataReportObject ro, OMReportExpression oldExpr, int _row, int _col,
        TPPCell theCell, boolean bPhysicalModif)
    {
        if (super.aliasChangedForCell(ro, oldExpr, _row, _col, theCell, bPhysicalModif)) {
            return true;
        }

        OMReportExpression breakExpr = getBreakExpr(_row, _col);
        // A calculation that can no longer apply is removed, and in that case the break cell is
        // not updated.
        if (this.checkCalcOnAliasChange(_row, _col)) {
            return true;
        }
        else if (breakExpr != null && breakExpr.equals(oldExpr) && (theCell.getExprEx() instanceof OMValueExpression)) {
            theCell.replaceExpr(ro);
            return false;
        }

        return false;
    }

    /**
     * Removes the calculation of the cell when its expression can no longer
     * have that calculation.
     * @return true if the calculation was removed
     */
    protected boolean checkCalcOnAliasChange(int nRow, int nCol) {
        if (isCalculation(nRow, nCol)) {
            OMBasicExpression thePercentage = (OMBasicExpression)(getTPPCell(nRow, nCol).getFormulaEx());
            OMReportExpression oldHdr = thePercentage.getExpression();
            OMFunction func = thePercentage.getFunction();
            // canHaveCalc decides whether the calculation stays valid. Both axes are cleared only
            // when it does not and an owning position is found.
            if (OMBlockCalculation.canHaveCalc(oldHdr, func)) {
                return false;
            } else {
                CPIMatrixPosition iCtx;
                if ((iCtx = findPosForCalc(new CPIMatrixPosition(nRow, nCol), false)) != null) {
                    removeCalculation(iCtx, func, true);
                    removeCalculation(iCtx, func, false);
                    return true;
                } else {
                    return false;
                }
            }
        }

        return false;
    }

    protected OMReportExpression getAxisExpr(int _row, int _col) {
        OMReportExpression result = super.getAxisExpr(_row, _col);
        // For a calculation cell, the axis expression is the expression the calculation wraps, not
        // the calculation itself.
        if (result instanceof OMBasicExpression && isCalculation(_row, _col)) {
            result = ((OMBasicExpression)result).getExpression();
        }
        return result;
    }

    public OMReportExpression getAxisObject(int _row, int _col) {
        // Standard calculation cells report no axis object.
        if (isStandardCalculation(_row, _col)) {
            return null;
        }
        return super.getAxisObject(_row, _col);
    }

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
    lines:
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
          // Each match lowers maxPositions and both loops stop when it reaches zero; with 0 or a
          // negative value there is no limit.
          if (--maxPositions == 0)
            // that's all we wanted
            break lines;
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
			boolean horizontal,
			Vector modifiedGroups) 
	{
		// A true value of horizontal means the column axis.
		if (horizontal)
			insertColumn(index, graphics, modifiedGroups);
		else
			insertRow(index, graphics, modifiedGroups);
	}
	
	protected void insertRowCol(
			int index,
			CPIGraphics graphics,
			boolean shift,
			boolean horizontal,
			Vector modifiedGroups) 
	{
		if (horizontal)
			insertColumn(index, graphics, shift, modifiedGroups);
		else
			insertRow(index, graphics, shift, modifiedGroups);
	}

    protected void insertRowCol(int c, CPIGraphics g, boolean before, int newBreakIndex, boolean isHor, Vector v)
    {
        if (isHor)
        {
            insertColumn(c, g, before, newBreakIndex, v);
        }
        else
        {
            insertRow(c, g, before, newBreakIndex, v);
        }
    }


    protected void removeRowCol(int c, boolean isHor, Vector v)
    {
        if (isHor)
        {
            removeColumnEx(c, v);
        }
        else
        {
            removeRowEx(c, v);
        }
    }


    protected boolean isRowColTransparent(int c, boolean isHor)
    {
       return isHor ? isColumnTransparent(c) : isRowTransparent(c);
    }


    protected boolean isRowColEmpty(int c, boolean isHor, CPICell[] cellList)
    {
        return isHor ? isColumnEmpty(c, cellList) : isRowEmpty(c, cellList);
    }


    protected void setRowColVisible(int index, boolean visible, boolean isHor)
    {
        if (isHor)
        {
            setColumnVisible(index, visible);
        }
        else
        {
            setRowVisible(index, visible);
        }
    }


    protected boolean isRowColVisible(int index, boolean isHor)
    {
        return isHor ? isColumnVisible(index) : isRowVisible(index);
    }


    /**
     * Swaps the row and column boundary arrays so they follow the matrix transposition done by the
     * superclass.
     */
    protected void inverse() //inherited
    {
        super.inverse();

        int[] tmp = _iHeaders;
        _iHeaders = _jHeaders;
        _jHeaders = tmp;

        tmp = _iFooters;
        _iFooters = _jFooters;
        _jFooters = tmp;
    }


    /**
     * Merging is refused across zones by checking that the top-left and bottom-right cells of the
     * span share a zone. Single cells skip the check.
     */
    public void setSpan(int r, int c, int rs, int cs)   // overriding TPPMatrix.setSpan
    {
        if (cs > 1 || rs > 1)
        {
            DetailedZonePosition pos1 = getDetailedZonePosition(r, c);
            DetailedZonePosition pos2 = getDetailedZonePosition(r + rs - 1, c + cs - 1);
            if (!pos1.isSameZone(pos2, true))
            {
                throw new IllegalArgumentException("Cannot merge cells between zones.");
            }
        }
        super.setSpan(r, c, rs, cs);
    }


    //XMLTable

    public void writeXMLContents(XMLWriter w) throws IOException
    {
        w.startElement("BLOCKINFOS");
            writeBlockInfos(w);
        w.endElement();
        // A null boundary array means no break level on that axis, counted as zero zones. The body
        // row below is still written once.
        int nh = _iHeaders == null ? 0 : _iHeaders.length;
        int nv = _jHeaders == null ? 0 : _jHeaders.length;
        // Zones are written in reading order: for each vertical header level, its horizontal
        // headers, the body column, then horizontal footers; then the body row; then the vertical
        // footers. Readers expect this order.
        for (int iv = 0; iv < nh; iv++)
        {
            for (int jv = 0; jv < nv; jv++)
            {
                writeZoneXML(w, 0, 0, iv, jv);
            }
            writeZoneXML(w, 0, 1, iv, 0);
            for (int jv = 0; jv < nv; jv++)
            {
                writeZoneXML(w, 0, 2, iv, jv);
            }
        }
        for (int jv = 0; jv < nv; jv++)
        {
            writeZoneXML(w, 1, 0, 0, jv);
        }
        writeZoneXML(w, 1, 1, 0, 0);
        for (int jv = 0; jv < nv; jv++)
        {
            writeZoneXML(w, 1, 2, 0, jv);
        }
        for (int iv = 0; iv < nh; iv++)
        {
            for (int jv = 0; jv < nv; jv++)
            {
                writeZoneXML(w, 2, 0, iv, jv);
            }
            writeZoneXML(w, 2, 1, iv, 0);
            for (int jv = 0; jv < nv; jv++)
            {
                writeZoneXML(w, 2, 2, iv, jv);
            }
        }
    }


    protected boolean writeEmptyZone(int vertical, int horizontal,
                                     int iv, int jv)
    {
        return false;
    }


    protected void writeZoneXML(XMLWriter w, int vertical, int horizontal,
                                int iv, int jv) throws IOException
    {
        // Hidden zones are skipped unless a subclass opts in through writeEmptyZone.
        if (!isZoneVisible(getZone(vertical, horizontal, iv, jv)) &&
            !writeEmptyZone(vertical, horizontal, iv, jv))
        {
            return ;
        }
        w.startElement("ZONE");
        if (_iHeaders != null)
        {
            w.addAttribute("VTYPE", zoneToString(vertical));
            // Level 0 is the block-wide zone and has no break; level n maps to break element n -
            // 1.
            if (iv != 0)
            {
                OMBreakElement breakElem = getBreak(false).getBreakElementEx(iv - 1);
                if (breakElem != null)
                {
                    w.addAttribute("VBRID", breakElem.getBreakId());
                }
            }
        }
        if (_jHeaders != null)
        {
            w.addAttribute("HTYPE", zoneToString(horizontal));
            if (jv != 0)
            {
                OMBreakElement breakElem = getBreak(true).getBreakElementEx(jv - 1);
                if (breakElem != null)
                {
                    w.addAttribute("HBRID", breakElem.getBreakId());
                }
            }
        }

        writeWobXML(w, vertical, horizontal, iv, jv);

        w.endElement();
    }


    protected void writeWobXML(XMLWriter w, int vertical, int horizontal,
                               int iv, int jv) throws IOException
    {

        CPIMatrixZone zone = getZone(vertical, horizontal, iv, jv);
        ZonePosition position = new ZonePosition(vertical, horizontal);

        w.startElement("WOB");
        w.addAttribute("NBROWS", zone._height);
        w.addAttribute("NBCOLS", zone._width);

        boolean everyPage = false;

        // The first matching rule wins: a break header's own RepeatHeader setting comes before the
        // block-wide header and footer flags, which apply only at level 0.
        if (jv > 0 && position.isHeader(true) &&
            getBreakElement(true, jv).isProperty("RepeatHeader"))
        {
            everyPage = true;
        }
        else if (iv > 0 && position.isHeader(false) &&
                 getBreakElement(false, iv).isProperty("RepeatHeader"))
        {
            everyPage = true;
        }
        else if (jv == 0 && (position.isHeader(true) && _block.headerOnEveryPage() ||
                             position.isFooter(true) && _block.footerOnEveryPage()))
        {
            everyPage = true;
        }
        else if (iv == 0 && (position.isHeader(false) && _block.headerOnEveryPage() ||
                             position.isFooter(false) && _block.footerOnEveryPage()))
        {
            everyPage = true;
        }

        if (!isZoneVisible(zone))
        {
            w.addAttribute("HIDE", "yes");
        }
        w.addAttribute("ONEVERYPAGE", XMLConverter.toYesNo(everyPage));

        OMBlockBreak vbreak = getBreak(false);
        OMBlockBreak hbreak = getBreak(true);

        for (int i = zone._row; i < zone._row + zone._height; i++)
        {
            for (int j = zone._column; j < zone._column + zone._width; j++)
            {
                TPPCell tppCell = getTPPCell(i, j);
                CPIMatrixZone span = getSpan(i, j);
                // Only the top-left cell of a span is written, carrying the span size, so merged
                // cells appear once in the output.
                if (span._row == i && span._column == j)
                {
                    tppCell.writeXML(w, i, j, i - zone._row, j - zone._column,
                                     vbreak, hbreak, span._height, span._width);
                }
            }
        }
        w.endElement();
    }


    protected static String zoneToString(int type)
    {
        switch (type)
        {
        case 0 :
            return "header";
        case 1 :
            return "body";
        case 2 :
            return "footer";
        default:
            throw new IllegalArgumentException("zone == " + type);
        }
    }


    protected String zoneToString(boolean isHor, int vertical, int horizontal)
    {
        StringBuffer s = new StringBuffer();
        s.append('[').append(getStart(isHor, vertical, horizontal));
        s.append(", ").append(getEnd(isHor, vertical, horizontal));
        s.append('>');
        return s.toString();
    }


    protected String zoneToString(boolean isHor, int zone)
    {
        StringBuffer ret = new StringBuffer();

        ret.append('{');

        if (zone == 1)
        {
            ret.append(zoneToString(isHor, zone, 0));
        }
        else
        {
            int[] axis;

            if (isHor)      axis = _jHeaders;
            else           axis = _iHeaders;

            if (axis != null)
            {
                for (int i = 0; i < axis.length; i++)
                {
                    if (i > 0)
                        ret.append("; ");

                    ret.append(zoneToString(isHor, zone, i));
                }
            }
        }
        ret.append('}');

        return ret.toString();
    }



    //DBGTraceable

    public String getDebugString()
    {
        StringBuffer ret = new StringBuffer();

        ret.append("hor : H:").append(zoneToString(true, 0));
        ret.append(" B:").append(zoneToString(true, 1));
        ret.append(" F:").append(zoneToString(true, 2)).append('\n');

        ret.append("vert: H:").append(zoneToString(false, 0));
        ret.append(" B:").append(zoneToString(false, 1));
        ret.append(" F:").append(zoneToString(false, 2));

        for (int r = 0; r < getRowCount(); r++)
        {
            for (int c = 0; c < getColumnCount(); c++)
            {
                ret.append("\n(").append(r).append(", ").append(c).append(") : ");
                ret.append(getCell(r, c));
            }
        }

        return ret.toString();
    }



    //OMTableModel

    public XMLTable getXMLTable()
    {
        return this;
    }


    /**
     * Break attributes are read from zone visibility before the superclass finishes loading, and
     * hidden zones are added afterwards.
     */
    public void finalizeLoading()
    {
        setBreakAttribs(true);
        setBreakAttribs(false);
        super.finalizeLoading();
        addhiddenZones();
    }


    protected void setBreakAttribs(boolean isHor)
    {
        int[] axis;
        if (isHor)  axis = _jHeaders;
        else        axis = _iHeaders;
        if (axis != null)
        {
            // Index 0 is the block-wide level; break elements start at index 1.
            for (int i = 1; i < axis.length; i++)
            {
                OMBreakElement be = getBreakElement(isHor, i);
                be.setProperty("ShowBreakHeader", isZoneVisible(isHor, 0, i));
                be.setProperty("ShowBreakFooter", isZoneVisible(isHor, 2, i));
            }
        }
    }


    protected void addhiddenZones()
    {
        addHiddenRowCol(true); //hidden columns
        addHiddenRowCol(false);//hidden rows
    }


    /**
     * For every zone that is not visible, a default header or footer is installed and marked
     * hidden. This keeps the hidden zone present in the layout.
     */
    protected void addHiddenRowCol(boolean isHor)
    {
        int[] axis; //horizontal or vertical zone headers/footers
        if (isHor)
        {
            axis = _jHeaders;
        }
        else
        {
            axis = _iHeaders;
        }

        if (axis != null)
        {
            // The block-wide header is replaced and then hidden again, since setting a default
            // header does not keep the hidden state.
            if (!isZoneVisible(isHor, 0, 0))    //if the global header is not
            {                                   //visible
                setDefaultHeader(isHor, 0, null);
                setZoneVisible(isHor, 0, 0, false);
            }
            for (int i = 1; i < axis.length; i++) //for each break
            {
                OMBreakElement elem = getBreakElement(isHor, i);
                if (!elem.isHeaderVisible())
                {
                    setDefaultHeader(isHor, i, null);
                    updateShowHeader(elem);
                }
                if (!elem.isFooterVisible())
                {
                    setDefaultFooter(isHor, i, null);
                    updateShowFooter(elem);
                }
            }
        }
    }


    /**
     * A count of zero leaves both arrays null. The null arrays are how the rest of the class
     * detects that an axis has no breaks.
     */
    protected void initBreakLevels(int nb, boolean isHor)
    {
        if (isHor)
        {
            _jHeaders = (nb == 0) ? null : new int[nb];
            _jFooters = (nb == 0) ? null : new int[nb];
        }
        else
        {
            _iHeaders = (nb == 0) ? null : new int[nb];
            _iFooters = (nb == 0) ? null : new int[nb];
        }
    }


    /**
     * Builds the zone boundary arrays from per-level sizes. Each array holds three lists of
     * Integer: index 0 header sizes per break level, index 1 the body size (only element 0 is
     * read), index 2 footer sizes per level. Both axes need at least one level, since elementAt(0)
     * on the body list and size() on index 0 are read unconditionally.
     */
    public void init(Vector[] vertical, Vector[] horizontal)
    {
        int nbv = vertical[0].size();
        int nbh = horizontal[0].size();
        int wob = 0;

        initBreakLevels(nbh, true);
        initBreakLevels(nbv, false);

        // Headers are stacked from the top: with header sizes {1, 2}, _iHeaders becomes {1, 3},
        // the running end of each level's header.
        for (int i = 0; i < nbv; i++)
        {
            wob += ((Integer)vertical[0].elementAt(i)).intValue();
            _iHeaders[i] = wob;
        }
        int global = wob + ((Integer)vertical[1].elementAt(0)).intValue();
        // Footers are laid out innermost first, so the deepest level sits right after the body.
        // With headers ending at 3, body 4 and footers {1, 2}, _iFooters[1] = 7 and _iFooters[0] =
        // 9, and the total row count is 10.
        for (int i = nbv - 1; i >= 0; i--)
        {
            int h = ((Integer)vertical[2].elementAt(i)).intValue();
            _iFooters[i] = global;
            global += h;
        }
        // total number of rows, once all footers are counted
        int rowCount = global;
        wob = 0;
        for (int i = 0; i < nbh; i++)
        {
            wob += ((Integer)horizontal[0].elementAt(i)).intValue();
            _jHeaders[i] = wob;
        }
        global = wob + ((Integer)horizontal[1].elementAt(0)).intValue();
        for (int i = nbh - 1; i >= 0; i--)
        {
            int h = ((Integer)horizontal[2].elementAt(i)).intValue();
            _jFooters[i] = global;
            global += h;
        }

        initMatrix(rowCount, global);
    }


    /**
     * Returns -1 when the axis has no break, which is distinct from a break with zero elements.
     */
    public int getBreakLevelCount(boolean isHor)
    {
        int ret = -1;
        OMBlockBreak bb = getBreak(isHor);
        if (bb != null)
        {
            ret = bb.getCount();
        }
        return ret;
    }


    /**
     * Cell coordinates in the XML are relative to their zone; the zone start is added to place
     * them in the matrix.
     */
    public void addCell(int vertical, int horizontal, int iv, int jv,
                        XMLCell xmlCell)
    {
        TPPCell tppCell = new TPPCell(this, getI18n(), xmlCell);
        int r = getStart(false, vertical, iv) + xmlCell._row;
        int c = getStart(true, horizontal, jv) + xmlCell._column;

        // Only logged: the cell is still set and overwrites whatever lies at this place.
        if (DBGMain.isErrorEnabled(this))
        {
            CPIMatrixZone span = getSpan(r, c);
            if (span._row != r || span._column != c)
            {
                DBGMain.log(1, this, "When adding cell with BID=" +
                            xmlCell._blockId + ": there already is a span at " +
                            "the given place", null);
            }
        }

        setCell(r, c, tppCell, false);
        setSpan(r, c, xmlCell._rowspan, xmlCell._colspan);

        // A negative height or width in the XML marks the spanned rows or columns as hidden.
        if (xmlCell._height < 0)
        {
            for (int i = r; i < r + xmlCell._rowspan; i++)
            {
                setRowVisible(i, false);
            }
        }
        if (xmlCell._width < 0)
        {
            for (int i = c; i < c + xmlCell._colspan; i++)
            {
                setColumnVisible(i, false);
            }
        }

        ZonePosition position = new ZonePosition (vertical, horizontal);
        CPIGraphics g = tppCell.getEditGraphics().getFather();
        if (g != null)
        {
            // Special cells and corner zones keep their own graphics, except that transparency is
            // propagated. Other cells are re-parented to the shared header, body or footer
            // graphic.
            if (isCellSpecial(r, c) || position.isCorner())
            {
                if (tppCell.isTransparent())
                {
                    setTransparentGraphic(g);
                }
            }
            else
            {
                if (position.isHeader())
                {
                    duplicateAndSetHeaderGraphic(g);
                    tppCell.getEditGraphics().setFather(getHeaderGraphic());
                }
                else if (position.isBody())
                {
                    duplicateAndSetBodyGraphic(g);
                    tppCell.getEditGraphics().setFather(getBodyGraphic());
                }
                else if (position.isFooter())
                {
                    if (tppCell.isTransparent())
                    {
                        setTransparentGraphic(g);
                    }
                    else
                    {
                        duplicateAndSetFooterGraphic(g);
                        tppCell.getEditGraphics().setFather(getFooterGraphic());
                    }
                }
            }
        }
    }


    /**
     * Break levels are 1-based here, matching the boundary array indices; -1 means the break ID
     * was not found.
     */
    public int getBreakLevel(int id, boolean isHor)
    {
        OMBlockBreak bb = getBreak(isHor);
        OMBreakElement be = bb.findBreakElement(id);
        return (be != null) ? be.getIndex() + 1 : -1;
    }


    public void setBreakDupl(int id, boolean isHor, String behavior)
    {
        OMBlockBreak bb = getBreak(isHor);
        OMBreakElement be = bb.findBreakElement(id);
        if (be == null)
        {
            if (DBGMain.isErrorEnabled(this))
            {
                DBGMain.log(1, this, "Break duplication: Could not find " +
                            (isHor ? "horizontal" : "vertical") +
                            " break width ID " + id, null);
            }
            return;
        }
        else if (behavior.equals("remove"))
        {
            be.setProperty("RemoveDuplicates", true, false);
        }
        else if (behavior.equals("repeat"))
        {
            be.setProperty("RepeatBreak", true, false);
        }
        else if (behavior.equals("center"))
        {
            be.setProperty("CenterValue", true, false);
        }
    }


    /**
     * Only the zone that crosses the body on the other axis carries the repeat flag. At level 0 it
     * maps to the block header or footer setting.
     */
    public void setEveryPage(int vertical, int horizontal, int iv, int jv,
                             boolean everyPage)
    {
        if (jv > 0 && horizontal == 0 && vertical == 1)
        {
            getBreakElement(true, jv).setProperty("RepeatHeader", everyPage, false);
        }
        else if (iv > 0 && vertical == 0 && horizontal == 1)
        {
            getBreakElement(false, iv).setProperty("RepeatHeader", everyPage, false);
        }
        else if (jv == 0 && iv == 0)
        {
            if (horizontal == 0 && vertical == 1 || horizontal == 1 && vertical == 0)
            {
                _block.headerOnEveryPage(everyPage);
            }
            else if (horizontal == 2 && vertical == 1 || horizontal == 1 && vertical == 2)
            {
                _block.footerOnEveryPage(everyPage);
            }
        }
    }


    /**
     * Detaches the listener and clears the centered alignment that setAlignmentBreakValues
     * applied. The two methods are meant to be called as a pair.
     */
    public void resetAlignmentBreakValues()
    {
        OMReportBlock rBlock = getReportBlock();
        for (int i = 0; i < 3; i++)
        {
            OMBlockBreak brk = rBlock.getAxis(i).getBreak();
            if (brk != null)
            {
                for (int j = 0; j < brk.getCount(); j++)
                {
                    OMBreakElement brkElem = brk.getBreakElementEx(j);
                    brkElem.removePropertyChangeListener(_propertyChanges);
                    if (brkElem.isValueCentered())
                    {
                        setBreakValueCellCentered(brkElem, true);
                    }
                }
            }
        }
    }


    public void setAlignmentBreakValues()
    {
        OMReportBlock rBlock = getReportBlock();
        // Axes 0 to 2 of the report block are all scanned; an axis without a break is skipped.
        for (int i = 0; i < 3; i++)
        {
            OMBlockBreak brk = rBlock.getAxis(i).getBreak();
            if (brk != null)
            {
                for (int j = 0; j < brk.getCount(); j++)
                {
                    OMBreakElement brkElem = brk.getBreakElementEx(j);
                    brkElem.addPropertyChangeListener(_propertyChanges);
                    if (brkElem.isValueCentered())
                    {
                        setBreakValueCellCentered(brkElem, false);
                    }
                }
            }
        }
    }


    protected abstract CPIMatrixZone findBreakValuesZone(
            OMBreakElement brkElem);


    public void setBreakValueCentered(OMBreakElement brkElem)
    {
        setBreakValueCellCentered(brkElem, false);
    }


    protected void setBreakValueCellCentered(OMBreakElement brkElem, boolean reset)
    {
        CPIMatrixZone zone = findBreakValuesZone(brkElem);
        OMReportExpression expr = brkElem.getExpressionEx();
        int rmax = zone._row + zone._height;
        int cmax = zone._column + zone._width;
        CPIMatrixPosition pos = new CPIMatrixPosition();
        boolean isHor = isHorizontal(brkElem);
        for (pos._row = zone._row; pos._row < rmax; pos._row++)
        {
            for (pos._column = zone._column; pos._column < cmax; pos._column++)
            {
                TPPCell cell = getTPPCell(pos);
                if (isBreakValue(cell, expr))
                {
                    CPIGraphics g = cell.getEditGraphics();
                    if (isHor)
                    {
                        // 1 centers the value; -1 is passed when centering is off or is being
                        // reset.
                        g.setHAlignment(brkElem.isValueCentered() && !reset ?
                                        1 : -1);
                    }
                    else
                    {
                        g.setVAlignment(brkElem.isValueCentered() && !reset ?
                                        1 : -1);
                    }
                }
            }
        }
    }


    /**
     * Returns the first cell in the break's value zone that shows the break expression, or null if
     * none does.
     */
    private TPPCell findBreakValueCell(OMBreakElement brkElem)
    {
        CPIMatrixZone zone = findBreakValuesZone(brkElem);
        OMReportExpression expr = brkElem.getExpressionEx();
        int rmax = zone._row + zone._height;
        int cmax = zone._column + zone._width;
        CPIMatrixPosition pos = new CPIMatrixPosition();
        for (pos._row = zone._row; pos._row < rmax; pos._row++)
        {
            for (pos._column = zone._column; pos._column < cmax; pos._column++)
            {
                TPPCell cell = getTPPCell(pos);
                if (isBreakValue(cell, expr))
                {
                    return cell;
                }
            }
        }
        return null;
    }


    public void updateBodyBreakCells(OMBreakElement brkElem, OMCellModel cm)
    {
        TPPCell cell = findBreakValueCell(brkElem);
        if (cell != null)
        {
            cell.setExpr(cm, true);
        }
    }


    public String getPreviewText()
    {
        return null;
    }


    public Decoration getHeaderDecoration()
    {
        if (DBGMain.isEnabled(8, this))
        {
            DBGMain.log(8, this, "(Table) " +
                        "TPPMatrixTab.getHeaderDecoration", null);
        }
        return getHeaderGraphic();
    }


    public Decoration getBodyDecoration()
    {
        if (DBGMain.isEnabled(8, this))
        {
            DBGMain.log(8, this, "(Table) " +
                        "TPPMatrixTab.getBodyDecoration", null);
        }
        return getBodyGraphic();
    }


    public Decoration getFooterDecoration()
    {
        if (DBGMain.isEnabled(8, this))
        {
            DBGMain.log(8, this, "(Table) " +
                        "TPPMatrixTab.getFooterDecoration", null);
        }
        return getFooterGraphic();
    }


    public boolean isHeaderOnEveryPage()
    {
        if (DBGMain.isEnabled(8, this))
        {
            DBGMain.log(8, this, "(Table) " +
                        "TPPMatrixTab.isHeaderOnEveryPage", null);
        }
        return getReportBlock().headerOnEveryPage();
    }


    public void setHeaderOnEveryPage(boolean b)
    {
        if (DBGMain.isEnabled(8, this))
        {
            DBGMain.log(8, this, "(Table) " +
                        "TPPMatrixTab.setHeaderOnEveryPage b=" + b, null);
        }
        getReportBlock().headerOnEveryPage(b);
    }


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
		if (hzone && (dir & CALC_HOR) == 0)
		{
			return null;
		}
		else if (!hzone && (dir & CALC_VERT) == 0)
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
