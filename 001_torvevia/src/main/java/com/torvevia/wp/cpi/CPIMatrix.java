package com.torvevia.wp.cpi;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGTraceable;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Vector;

/**
 * A matrix of CPICell cells.
 * <p>
 * Each position of the matrix holds either a master cell, which carries a
 * CPICell and its row and column span, or a linked cell, which refers to the
 * master cell spanning across its position. A cell that does not span is its
 * own master. </p>
 * @see CPICell
 */
public class CPIMatrix implements CPIHelpedClass, Serializable,
		DBGTraceable {
	// Minimal size a column or row is reduced to when a cell is shrunk.
	private static final int MIN_COL_ROW_SIZE = CPIConstants.fromMetric(150);

	protected int _rows;
	protected int _columns;
	private ICell[][] _cells;
	protected ColRowSize[] _widths;
	protected ColRowSize[] _heights;
	protected int _cellSpacing;
	protected int _padding;
	protected Point _pos;
	protected final static int DEFAULT_COLUMN_WIDTH = 4050;
	protected final static int DEFAULT_ROW_HEIGHT = 700;
	protected final static int DEFAULT_CELL_SPACING = 0;
	final static int DEFAULT_CELL_PADDING = 75;
	final static int DEFAULT_PADDING = 75;

	private CPIClassHelper _helper;
	private int _modCount;
	private final static int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(CPIMatrix.class);

	/**
	 * Creates a new empty matrix with zero rows and zero columns.
	 */
	public CPIMatrix() {
		_columns = 0;
		_rows = 0;
		_cells = new ICell[0][0];
		_widths = new ColRowSize[0];
		_heights = new ColRowSize[0];
		_cellSpacing = getDefaultCellSpacing();
		_padding = getDefaultCellSpacing();
		_pos = new Point();
		setHelper();
	}

	/**
	 * Creates a matrix with a specific number of rows and columns. You should
	 * call createAllCells to pre-fill each cell.
	 * @param rows the number of rows in the matrix.
	 * @param columns the number of columns in the matrix.
	 */
	public CPIMatrix(int rows, int columns) {
		init(rows, columns);
		_cellSpacing = getDefaultCellSpacing();
		_padding = getDefaultCellSpacing();
		_pos = new Point();
		setHelper();
	}

	/**
	 * Copies fully a given matrix.
	 * @param matrix the matrix to copy from.
	 */
	public CPIMatrix(CPIMatrix matrix) {
		this(matrix, true);
	}

	protected CPIMatrix(CPIMatrix matrix, boolean cloneCellsAndHelper) {
		if (cloneCellsAndHelper) {
			init(matrix._rows, matrix._columns);

			for (int row = 0; row < _rows; ++row)
				_heights[row] = matrix._heights[row].doCopy();

			for (int column = 0; column < _columns; ++column)
				_widths[column] = matrix._widths[column].doCopy();
		}

		_cellSpacing = matrix._cellSpacing;
		_padding = matrix._padding;
		_pos = new Point(matrix._pos);

		if (matrix._helper == null)
			_helper = null;
		else if (matrix.getClass().getName().equals(this.getClass().getName()))
			_helper = matrix._helper.doCopy(this);
		else
			setHelper();
	}

	/**
	 * Gets the debug class ID value for this trace dump.
	 * @return the debug class ID value
	 */
	public int getDebugClassID() {
		return DBG_CLASS_ID;
	}

	/**
	 * Initializes a matrix. This is a helper method for the constructor. It
	 * creates all internal structures and does not create or set any cells.
	 * @param rows the number of rows in the matrix.
	 * @param columns the number of columns in the matrix.
	 */
	public void init(int rows, int columns) {
		_columns = columns;
		_rows = rows;
		_cells = new ICell[_rows][_columns];
		_widths = new ColRowSize[_columns];
		_heights = new ColRowSize[_rows];

		for (int column = 0; column < _columns; ++column) {
			_widths[column] = new ColRowSize(getDefaultColumnWidth());
		}

		for (int row = 0; row < _rows; ++row) {
			_heights[row] = new ColRowSize(getDefaultRowHeight());
		}

		_modCount++;
	}

	/**
	 * Returns the graphics used for editing; none by default.
	 * @return A graphics object, or null.
	 */
	public CPIGraphics getEditGraphics() {
		return null;
	}

	private void setHelper() {
		_helper = CPIFactory.getCPIFactory().createMatrixHelper(this);
	}

	/**
	 * Gets the helper for this matrix.
	 * @return the helper for the matrix
	 */
	public CPIClassHelper getHelper() {
		return _helper;
	}

	/**
	 * Calls init, then createAllCells.
	 * @param rows the number of rows in the matrix.
	 * @param columns the number of columns in the matrix.
	 * @see #init
	 * @see #createAllCells
	 */
	protected void initMatrix(int rows, int columns) {
		init(rows, columns);
		createAllCells();
	}

	/**
	 * Creates a new cell for every position of the matrix, sized to its row
	 * and column.
	 */
	public void createAllCells() {
		for (int row = 0; row < _rows; ++row) {
			int height = _heights[row]._size;

			for (int column = 0; column < _columns; ++column) {
				CPICell cell = createNewCell(null, row, column);

				cell.setPreferredHeight(height, false);
				cell.setPreferredWidth(_widths[column]._size, false);
				setCell(row, column, cell, false);
			}
		}
	}

	/**
	 * Creates a new cell for the given row and column.
	 */
	public CPICell createNewCell(CPIGraphics graphics, int row, int column) {
		return new CPICell(this, graphics);
	}

	/**
	 * Gets the default width for a column.
	 * @return the default column width
	 */
	public int getDefaultColumnWidth() {
		return CPIConstants.fromMetric(DEFAULT_COLUMN_WIDTH);
	}

	/**
	 * Gets the default height for a row.
	 * @return the default row height
	 */
	public int getDefaultRowHeight() {
		return CPIConstants.fromMetric(DEFAULT_ROW_HEIGHT);
	}

	/**
	 * Gets the horizontal and vertical spacing between cells of the matrix.
	 * @return the default cell spacing
	 */
	public int getDefaultCellSpacing() {
		return CPIConstants.fromMetric(DEFAULT_CELL_SPACING);
	}

	/**
	 * Gets the padding within each cell of the matrix.
	 * @return the default cell padding
	 */
	public int getDefaultCellPadding() {
		return CPIConstants.fromMetric(DEFAULT_CELL_PADDING);
	}

	/**
	 * Gets the padding within the matrix.
	 * @return the padding
	 */
	public int getDefaultPadding() {
		return CPIConstants.fromMetric(DEFAULT_PADDING);
	}

	/**
	 * Inserts a column at the end of the matrix.
	 */
	public void insertColumn(CPIGraphics graphics) {
		insertColumn(_columns, graphics, true, -1, null);
	}

	/**
	 * Inserts a column before the given column, without copying an existing
	 * column.
	 */
	public void insertColumn(int column, CPIGraphics graphics, Vector additionalPoints) {
		insertColumn(column, graphics, true, -1, additionalPoints);
	}

	/**
	 * Runs insertColumn() with copyFrom set to column.
	 * @see #insertColumn(int, CPIGraphics, boolean, int, Vector)
	 */
	public void insertColumn(int column, CPIGraphics graphics, boolean before) {
		insertColumn(column, graphics, before, column, null);
	}

	/**
	 * Runs insertColumn() with copyFrom set to column.
	 * @see #insertColumn(int, CPIGraphics, boolean, int, Vector)
	 */
	public void insertColumn(int column, CPIGraphics graphics, boolean before, Vector additionalPoints) {
		insertColumn(column, graphics, before, column, additionalPoints);
	}

	/**
	 * Inserts a column at a given position.
	 * @param column the position in the matrix of the new column
	 * @param graphics the graphics object to use for the cells in the column
	 * @param before true if the column is to be inserted before the specified
	 *            column, false if it is to be inserted after it
	 * @param copyFrom the column whose width and cell graphics are copied, or
	 *            -1 for none
	 * @param additionalPoints is a list of CPIMatrixPosition that need update
	 *            due to the modification of the matrix
	 */
	public void insertColumn(int column, CPIGraphics graphics, boolean before, int copyFrom, Vector additionalPoints) {
		preSizeChange();
		boolean autoFit = false;
		ColRowSize[] widths = _widths;
		ColRowSize[] heights = _heights;
		ICell[][] cells = _cells;

		// The old arrays are kept in locals because init replaces them; every surviving entry is
		// then copied across, and new-column positions left null are filled below.
		init(_rows, _columns + 1);

		if (!before)
			++column;

		// copyFrom refers to the old indices, so it shifts by one when it lies at or after the
		// insertion point; for example inserting at 2 with copyFrom 3 reads the copied column at
		// index 4.
		if (copyFrom >= column)
			++copyFrom;

		for (int i = 0; i < column; ++i) {
			_widths[i] = widths[i];

			for (int row = 0; row < _rows; ++row) {
				ICell cfr = cells[row][i];

				_cells[row][i] = cfr;

				if (cfr.isSpanning()) {
					MasterCell cfrMaster = cfr.getMaster();

					// Only a master that starts left of the new column and reaches past it grows;
					// it absorbs the new column, so linked cells are placed there for each of its
					// rows and no new cell is created.
					if (cfrMaster == cfr && i + cfrMaster.getColspan() > column) {
						cfrMaster.setColspan(cfrMaster.getColspan() + 1);
						cfrMaster.getData().setPreferredWidth(cfrMaster.getData().getPreferredWidth()
								+ _widths[column]._size, false);

						for (int j = row; j < row + cfrMaster.getRowspan(); ++j)
							_cells[j][column] = new LinkedCell(cfrMaster);
					}
				}
			}
		}

		// Columns at and after the insertion point move one to the right; masters record their new
		// column so findMasterCell can locate them through getRowEx/getColumnEx.
		for (int i = column; i < _columns - 1; ++i) {
			_widths[i + 1] = widths[i];

			for (int row = 0; row < _rows; ++row) {
				ICell cfr = cells[row][i];

				_cells[row][i + 1] = cfr;

				if (cfr.getMaster() == cfr)
					cfr.getData().setColumn(i + 1);
			}
		}

		// The new column's width starts as an independent copy of the source width; otherwise it
		// keeps the default set by init.
		if (copyFrom >= 0 && copyFrom < _columns) {
			ColRowSize cfrWidth = _widths[copyFrom];

			_widths[column] = cfrWidth.doCopy();
		}

		for (int row = 0; row < _rows; ++row) {
			// A null slot means no spanning master covered this row, so a fresh cell is needed;
			// positions already filled with linked cells are skipped.
			if (_cells[row][column] == null) {
				CPIGraphics realGraphics = graphics;
				boolean defaultHAligned = true;

				if (realGraphics == null && copyFrom >= 0 && copyFrom < _columns) {
					CPICell t = getCell(row, copyFrom);
					realGraphics = t.getEditGraphics().doCopy();
					defaultHAligned = t.isDefaultHAligned();
				}

				CPICell newCell = createNewCell(realGraphics, row, column);

				// Heights are read from the saved array because _heights still holds init defaults
				// until they are restored further down.
				newCell.setPreferredHeight(heights[row]._size, false);
				newCell.setPreferredWidth(_widths[column]._size, false);
				setCell(row, column, newCell, false);

				if (graphics == null && copyFrom >= 0 && copyFrom < _columns) {
					newCell.setGraphics(realGraphics);

					if (defaultHAligned) {
						newCell.setDefaultHAligned();
					}
				}

				// An auto-fit source starts the new cell at the default width and recomputes the
				// column width once after the loop.
				if (copyFrom >= 0 && getCell(row, copyFrom).isAutoFitWidth()) {
					newCell.setPreferredWidth(getDefaultColumnWidth(), false);
					autoFit = true;
				}
			}
		}

		if (autoFit)
			calculateColumnWidth(column);

		// Row heights are restored last, keeping the original ColRowSize objects rather than
		// copies.
		for (int row = 0; row < _rows; ++row) {
			_heights[row] = heights[row];
		}

		if (additionalPoints != null) {
			int count = additionalPoints.size();

			for (int i = 0; i < count; ++i) {
				CPIMatrixPosition point = (CPIMatrixPosition)additionalPoints.elementAt(i);

				// Positions at or after the inserted column shift right so that they keep pointing
				// at the same cell.
				if (point._column >= column)
					++point._column;
			}
		}

		_modCount++;
		postSizeChange();
	}

	/**
	 * Removes a column.
	 * @param column the position of the column
	 */
	public void removeColumn(int column) {
		removeColumn(column, null);
	}

	/**
	 * Removes a column.
	 * @param column the position of the column
	 * @param additionalPoints is a list of CPIMatrixPosition that need update
	 *            due to the modification of the matrix
	 */
	public void removeColumn(int column, Vector additionalPoints) {
		preSizeChange();
		ColRowSize[] widths = _widths;
		ColRowSize[] heights = _heights;
		ICell[][] cells = _cells;

		// Column counts drop by one first; the loop then copies the columns before and after the
		// removed one, the latter shifted left.
		init(_rows, _columns - 1);

		for (int row = 0; row < _rows; ++row) {
			_heights[row] = heights[row];

			for (int i = 0; i < column; ++i) {
				_widths[i] = widths[i];
				_cells[row][i] = cells[row][i];
			}

			for (int i = column + 1; i <= _columns; ++i) {
				_widths[i - 1] = widths[i];

				ICell cfr = cells[row][i];

				_cells[row][i - 1] = cfr;

				if (cfr.getMaster() == cfr)
					cfr.getData().setColumn(i - 1);
			}
		}

		// Shrink the spans of the cells that covered the removed column.

		for (int row = 0; row < _rows; row += 1) {
			ICell cell = cells[row][column];
			MasterCell master = cell.getMaster();

			if (cell != master)
				master.setColspan(master.getColspan() - 1);
			else if (master.getColspan() > 1) {
				master.setColspan(master.getColspan() - 1);
				_cells[row][column] = master;
				master.getData().setColumn(column);
			}

			row += master.getRowspan() - 1;
		}

		if (additionalPoints != null) {
			int count = additionalPoints.size();

			for (int i = 0; i < count; ++i) {
				CPIMatrixPosition point = (CPIMatrixPosition)additionalPoints.elementAt(i);

				// Positions strictly after the removed column shift left; positions in the removed
				// column are left unchanged.
				if (point._column > column)
					--point._column;
			}
		}

		_modCount++;
		postSizeChange();
	}

	/**
	 * Inserts a row at the end of the matrix.
	 */
	public void insertRow(CPIGraphics graphics) {
		insertRow(_rows, graphics, true, -1, null);
	}

	/**
	 * Inserts a row before the given row, without copying an existing row.
	 */
	public void insertRow(int row, CPIGraphics graphics, Vector additionalPoints) {
		insertRow(row, graphics, true, -1, additionalPoints);
	}

	/**
	 * Inserts a row at the indicated location.
	 * @param row the new row's position in the matrix
	 * @param graphics the graphics for all cells of the new rows
	 * @param before if true the new row is inserted before the specified row
	 */
	public void insertRow(int row, CPIGraphics graphics, boolean before) {
		insertRow(row, graphics, before, row, null);
	}

	/**
	 * Inserts a row at the indicated location.
	 * @param row the new row's position in the matrix
	 * @param graphics the graphics for all cells of the new rows
	 * @param before if true the new row is inserted before the specified row
	 * @param additionalPoints is a vector of additional point to update, these
	 *            points a CPIMatrixPosition's
	 */
	public void insertRow(int row, CPIGraphics graphics, boolean before, Vector additionalPoints) {
		insertRow(row, graphics, before, row, additionalPoints);
	}

	/**
	 * Inserts a row at the indicated location.
	 * @param row the new row's position in the matrix
	 * @param graphics the graphics for all cells of the new rows
	 * @param before if true the new row is inserted before the specified row
	 * @param copyFrom the row whose height and cell graphics are copied, or -1
	 *            for none
	 * @param additionalPoints is a vector of additional point to update, these
	 *            points a CPIMatrixPosition's
	 */
	public void insertRow(int row, CPIGraphics graphics, boolean before, int copyFrom, Vector additionalPoints) {
		preSizeChange();
		boolean autoFit = false;
		ColRowSize[] widths = _widths;
		ColRowSize[] heights = _heights;
		ICell[][] cells = _cells;

		// Same structure as insertColumn with rows and columns swapped; row masters that straddle
		// the insertion point grow by one row instead of receiving a new cell.
		init(_rows + 1, _columns);

		if (!before)
			++row;

		// copyFrom refers to the old row indices, so it shifts when it lies at or after the
		// insertion point.
		if (copyFrom >= row)
			++copyFrom;

		for (int i = 0; i < row; ++i) {
			_heights[i] = heights[i];

			for (int column = 0; column < _columns; ++column) {
				ICell cfr = cells[i][column];

				_cells[i][column] = cfr;

				if (cfr.isSpanning()) {
					MasterCell cfrMaster = cfr.getMaster();

					if (cfrMaster == cfr && i + cfrMaster.getRowspan() > row) {
						cfrMaster.setRowspan(cfrMaster.getRowspan() + 1);

						for (int j = column; j < column + cfrMaster.getColspan(); ++j)
							_cells[row][j] = new LinkedCell(cfrMaster);
					}
				}
			}
		}

		for (int i = row; i < _rows - 1; ++i) {
			_heights[i + 1] = heights[i];

			for (int column = 0; column < _columns; ++column) {
				ICell cfr = cells[i][column];

				_cells[i + 1][column] = cells[i][column];

				if (cfr.getMaster() == cfr)
					cfr.getData().setRow(i + 1);
			}
		}

		if (copyFrom >= 0 && copyFrom < _rows) {
			ColRowSize cfrHeight = _heights[copyFrom];

			_heights[row] = cfrHeight.doCopy();
		}

		for (int column = 0; column < _columns; ++column) {
			if (_cells[row][column] == null) {
				CPIGraphics realGraphics = graphics;
				boolean defaultHAligned = true;

				if (realGraphics == null && copyFrom >= 0 && copyFrom < _rows) {
					CPICell t = getCell(copyFrom, column);
					realGraphics = t.getEditGraphics().doCopy();
					defaultHAligned = t.isDefaultHAligned();
				}

				CPICell newCell = createNewCell(realGraphics, row, column);

				newCell.setPreferredHeight(_heights[row]._size, false);
				// Widths come from the saved array because _widths still holds init defaults until
				// restored below.
				newCell.setPreferredWidth(widths[column]._size, false);
				setCell(row, column, newCell, false);

				if (graphics == null && copyFrom >= 0 && copyFrom < _rows) {
					newCell.setGraphics(realGraphics);

					if (defaultHAligned) {
						newCell.setDefaultHAligned();
					}
				}

				if (copyFrom >= 0 && getCell(copyFrom, column).isAutoFitHeight()) {
					newCell.setPreferredHeight(getDefaultRowHeight(), false);
					autoFit = true;
				}
			}
		}

		if (autoFit)
			calculateRowHeight(row);

		for (int i = 0; i < _columns; ++i) {
			_widths[i] = widths[i];
		}

		if (additionalPoints != null) {
			int count = additionalPoints.size();

			for (int i = 0; i < count; ++i) {
				CPIMatrixPosition point = (CPIMatrixPosition)additionalPoints.elementAt(i);

				if (point._row >= row)
					++point._row;
			}
		}

		_modCount++;
		postSizeChange();
	}

	/**
	 * Removes a row.
	 * @param row the position of the row
	 */
	public void removeRow(int row) {
		removeRow(row, null);
	}

	/**
	 * Removes a row.
	 * @param row the position of the row
	 * @param additionalPoints is a vector of additional point to update, these
	 *            points a CPIMatrixPosition's
	 */
	public void removeRow(int row, Vector additionalPoints) {
		preSizeChange();
		ColRowSize[] widths = _widths;
		ColRowSize[] heights = _heights;
		ICell[][] cells = _cells;

		// Mirror of removeColumn: rows are copied around the removed one, then spans crossing it
		// shrink by one row.
		init(_rows - 1, _columns);

		for (int column = 0; column < _columns; ++column) {
			_widths[column] = widths[column];

			for (int i = 0; i < row; ++i) {
				_heights[i] = heights[i];
				_cells[i][column] = cells[i][column];
			}

			for (int i = row + 1; i <= _rows; ++i) {
				_heights[i - 1] = heights[i];

				ICell cfr = cells[i][column];

				_cells[i - 1][column] = cfr;

				if (cfr.getMaster() == cfr)
					cfr.getData().setRow(i - 1);
			}
		}

		// Each master covering the removed row loses one row; a master at the removed row that
		// spanned further moves down into the vacated slot. The column index skips the colspan so
		// each master is handled once.
		for (int column = 0; column < _columns; column += 1) {
			ICell cell = cells[row][column];
			MasterCell master = cell.getMaster();

			if (cell != master)
				master.setRowspan(master.getRowspan() - 1);
			else if (master.getRowspan() > 1) {
				master.setRowspan(master.getRowspan() - 1);
				_cells[row][column] = master;
				master.getData().setRow(row);
			}

			column += master.getColspan() - 1;
		}

		if (additionalPoints != null) {
			int count = additionalPoints.size();

			for (int i = 0; i < count; ++i) {
				CPIMatrixPosition point = (CPIMatrixPosition)additionalPoints.elementAt(i);

				if (point._row > row)
					--point._row;
			}
		}

		_modCount++;
		postSizeChange();
	}

	/**
	 * Hook for inserting headers; does nothing by default.
	 */
	protected void insertHeaders() {
	}

	/**
	 * Indicates if a row is empty.
	 * @return true if the row is empty
	 */
	public boolean isRowEmpty(int row, CPICell[] exceptions) {
		for (int column = 0; column < _columns; ++column) {
			CPICell cell = getCell(row, column);

			if ((exceptions == null || !CPIUtils.contains(exceptions, cell)) && !cell.isEmpty())
				return false;
		}

		return true;
	}

	/**
	 * Indicates if a column is empty.
	 * @return true if the column is empty
	 */
	public boolean isColumnEmpty(int column, CPICell[] exceptions) {
		for (int row = 0; row < _rows; ++row) {
			CPICell cell = getCell(row, column);

			if ((exceptions == null || !CPIUtils.contains(exceptions, cell)) && !cell.isEmpty())
				return false;
		}

		return true;
	}

	/**
	 * Indicates if a row is transparent.
	 * @return true if the row is transparent
	 */
	public boolean isRowTransparent(int row) {
		for (int column = 0; column < _columns; ++column) {
			if (!getCell(row, column).isTransparent())
				return false;
		}

		return true;
	}

	/**
	 * Indicates if a column is transparent.
	 * @return true if the column is transparent
	 */
	public boolean isColumnTransparent(int column) {
		for (int row = 0; row < _rows; ++row) {
			if (!getCell(row, column).isTransparent())
				return false;
		}

		return true;
	}

	/**
	 * Gets the cell covering the given row and column. If no cell has been
	 * set there, this method returns null.
	 * @return the master cell located at the given row and column
	 */
	public CPICell getCell(int row, int column) {
		ICell cell = _cells[row][column];

		return cell != null ? cell.getData() : null;
	}

	/**
	 * Gets the cell corresponding to the CPIMatrixHit specified.
	 * @param hit the specifying hit value
	 */
	public final CPICell getCell(CPIMatrixHit hit) {
		return getCell(hit._row, hit._column);
	}

	/**
	 * Sets the given cell in the given row and column, reusing the existing
	 * cell's span, and recalculates the affected row height and column width.
	 * @param row the position of the new cell
	 * @param column the position of the new cell
	 * @param cell the new cell to place
	 */
	public void setCell(int row, int column, CPICell cell) {
		setCell(row, column, cell, true);
	}

	/**
	 * When the position is already occupied, the new cell replaces the data of the master covering
	 * it, so the existing span is kept and the cell records the master's position. Size
	 * recalculation runs on the last row and column of the span, since calculateRowHeight and
	 * calculateColumnWidth only count cells that end there.
	 */
	protected void setCell(int row, int column, CPICell newCell, boolean calculate) {
		if (newCell == null)
			throw new NullPointerException("cell == null");

		ICell cell = _cells[row][column];

		if (cell != null) {
			CPIMatrixPosition pos = findMasterCell(row, column);

			if (pos != null) {
				MasterCell masterCell = cell.getMaster();

				masterCell.setData(newCell);
				newCell.setRow(pos._row);
				newCell.setColumn(pos._column);

				if (calculate) {
					calculateRowHeight(pos._row + masterCell.getRowspan() - 1);
					calculateColumnWidth(pos._column + masterCell.getColspan() - 1);
				}
			} else
				throw new IllegalStateException("Could not find master cell for (" + row + ", "
						+ column + ')');
		} else {
			MasterCell newMasterCell = new MasterCell(newCell);

			_cells[row][column] = newMasterCell;
			newCell.setRow(row);
			newCell.setColumn(column);

			if (calculate) {
				calculateRowHeight(row);
				calculateColumnWidth(column);
			}
		}
	}

	/**
	 * Gets the number of columns in the matrix.
	 */
	public int getColumnCount() {
		return _columns;
	}

	/**
	 * Gets the number of rows in the matrix.
	 */
	public int getRowCount() {
		return _rows;
	}

	/**
	 * Returns the value of the width property for column. Note: this is not the
	 * same as the value of the width parameter in a <TABLE> HTML element.
	 * @param column the column for which the width is desired
	 * @return the width value for the column
	 */
	public int getColumnWidth(int column) {
		return _widths[column]._size;
	}

	/**
	 * Sets the width of a column.
	 * @param column the position in the matrix of the column
	 * @param width the new width of the column
	 */
	protected void setColumnWidth(int column, int width) {
		preSizeChange();

		int difference = width - _widths[column]._size;

		_widths[column]._size = width;

		// Each step advances by the height of the span found at this column, so a vertically
		// spanning cell is adjusted only once.
		for (int row = 0; row < _rows; row += getSpan(row, column)._height) {
			CPICell cell = getCell(row, column);

			// The preferred width moves by the same amount as the column, clamped at zero.
			cell.setPreferredWidth(Math.max(cell.getPreferredWidth() + difference, 0), false);
		}

		postSizeChange();
	}

	/**
	 * Sets the width of a cell. The algorithm used is the following: <ol> <li>
	 * calculate the actual width of the cell; <li> if this is the desired
	 * width, return; <li> if the desired width is larger than the actual width,
	 * set the preferred width of the cell, so the width of the cell will be
	 * larger; <li> else, the desired width is smaller than the actual width; we
	 * must remove size from the column's width. If we cannot remove all the
	 * desired size from the last column of the spanning range, then remove as
	 * much as possible from the last column. Set the size of the column to
	 * CPIMatrix.MIN_COL_ROW_SIZE and substract that size from the desired
	 * size. Continue with the next to the last column. When the entire desired
	 * size has been removed from a column, set the width of the column and then
	 * return. If, after subtracting the desired size from all columns (except
	 * those already dealt with), the desired size is still bigger than 0, then
	 * throw an exception saying that the desired size could not be set.
	 * @param row the row position of the cell to set the width of
	 * @param column the column position of the cell to set the width of
	 * @param newWidth the new width value
	 */
	void setCellWidth(int row, int column, int newWidth) {
		if (newWidth < 0)
			throw new IllegalArgumentException("width: " + newWidth + " < 0");

		CPIMatrixZone span = getSpan(row, column);
		Rectangle dummy = new Rectangle();

		getExtent(dummy, span._row, span._column);

		CPICell cell = getCell(span._row, span._column);

		// Growing only raises the preferred width; shrinking takes size from the span's columns
		// starting with the last one.
		if (dummy.width < newWidth)
			cell.setPreferredWidth(newWidth);
		else if (dummy.width > newWidth) {
			int totalSize = 0;
			int column2 = span._column + span._width - 1;

			// totalSize is the width of every column in the span except the last, spacing
			// included.
			for (int i = span._column; i < column2; ++i)
				totalSize += _widths[i]._size + _cellSpacing;

			while (totalSize >= 0) {
				// If the last column can take the remaining width and still stay at
				// MIN_COL_ROW_SIZE or more, it takes it and the loop ends; otherwise it is set to
				// the minimum and the next column to the left is tried.
				if (totalSize + MIN_COL_ROW_SIZE <= newWidth) {
					setColumnWidth(column2, newWidth - totalSize);
					break;
				}

				setColumnWidth(column2--, MIN_COL_ROW_SIZE);
				newWidth -= MIN_COL_ROW_SIZE + _cellSpacing;

				if (column2 < 0)
					break;

				totalSize -= _widths[column2]._size + _cellSpacing;
			}

			if (totalSize < 0 && newWidth >= 0)
				throw new IllegalStateException("Could not set size to " + newWidth);
		}
	}

	void calculateColumnWidth(int column) {
		calculateColumnWidth(column, null);
	}

	public void calculateColumnWidths() {
		boolean calculatedColumns[] = new boolean[_columns];

		for (int i = 0; i < _columns; ++i)
			calculateColumnWidth(i, calculatedColumns);
	}

	/**
	 * The column width becomes the largest need among the cells ending in this column: a cell's
	 * preferred width minus the widths and spacing of the other columns it spans. Those columns
	 * are computed first through recursion, guarded by calculatedColumns. Example: preferred width
	 * 5000 spanning two columns, first column 3000, spacing 0, gives 2000 for this column.
	 */
	private void calculateColumnWidth(int column, boolean[] calculatedColumns) {
		int max = _widths[column]._size;

		// A single-column call needs flags only up to this column, because recursion only reaches
		// columns to the left of it.
		if (calculatedColumns == null)
			calculatedColumns = new boolean[column + 1];

		for (int row = 0; row < _rows; row += 1) {
			CPIMatrixZone span = getSpan(row, column);
			int column2 = span._column + span._width - 1;
			CPICell cell = getCell(row, column);
			int width = 0;

			if (cell != null) {
				width = cell.getPreferredWidth();

				if (column2 == column) {
					for (int i = span._column; i < column2 && width > 0; ++i) {
						if (!calculatedColumns[i])
							calculateColumnWidth(i, calculatedColumns);

						width -= _widths[i]._size + _cellSpacing;
					}

					if (width > max)
						max = width;
				}
			}

			row += span._height - 1;
		}

		// If nothing produced a width, the first non-null cell's preferred width is divided evenly
		// over its span; this throws if the column contains no cell.
		if (max == 0) {
			CPICell cell = null;

			for (int i = 0; cell == null && i < _rows; ++i)
				cell = getCell(i, column);

			max = cell.getPreferredWidth() / getSpan(cell.getRow(), column)._width;
		}

		preSizeChange();
		_widths[column]._size = max;
		postSizeChange();
		calculatedColumns[column] = true;
	}

	/**
	 * Indicates if the specified column is visible or not.
	 * @param column
	 * @return boolean which is true if the specified column is visible, false
	 *         if not.
	 */
	public boolean isColumnVisible(int column) {
		return !_widths[column]._hide;
	}

	/**
	 * Sets the visibility of a column
	 * @param column
	 * @param visible
	 */
	public void setColumnVisible(int column, boolean visible) {
		preSizeChange();
		_widths[column]._hide = !visible;
		postSizeChange();
	}

	/**
	 * Sets the AutoFitWidth property for the cells ending at the given column.
	 * @param column the affected column
	 * @param autoFitWidth the new value of the auto-fit width flags
	 */
	public void setColumnAutoFit(int column, boolean autoFitWidth) {
		if (column < 0)
			throw new IndexOutOfBoundsException("column < 0: " + column);
		else if (column >= _columns)
			throw new IndexOutOfBoundsException("column >= " + _columns + ": " + column);

		for (int row = 0; row < _rows; row += 1) {
			MasterCell cell = _cells[row][column].getMaster();

			// Only the cell whose span ends at this column is flagged, that is, the cell whose
			// right neighbour belongs to another master or which lies in the last column.
			if (column == _columns - 1 || _cells[row][column + 1].getMaster() != cell)
				cell.getData().setAutoFitWidth(autoFitWidth);

			row += cell.getRowspan() - 1;
		}
	}

	/**
	 * Returns the value of the height property for row. Note: this is not the
	 * same as the value of the height parameter in a <TABLE> HTML element.
	 * @param row the row for which the height is desired
	 * @return the height value for the row
	 */
	public int getRowHeight(int row) {
		return _heights[row]._size;
	}

	/**
	 * Sets the height of a row.
	 * @param row the position in the matrix of the row
	 * @param height the new height of the row
	 */
	protected void setRowHeight(int row, int height) {
		preSizeChange();

		int difference = height - _heights[row]._size;

		_heights[row]._size = height;

		// Steps across by the span width so that each horizontally spanning cell is adjusted only
		// once.
		for (int column = 0; column < _columns; column += getSpan(row, column)._width) {
			CPICell cell = getCell(row, column);

			cell.setPreferredHeight(Math.max(cell.getPreferredHeight() + difference, 0), false);
		}

		postSizeChange();
	}

	/**
	 * Sets the height of a cell. The algorithm used is the following: <ol>
	 * <li> calculate the actual height of the cell; <li> if this is the desired
	 * height, return; <li> if the desired height is larger than the actual
	 * height, set the preferred height of the cell, so the height of the cell
	 * will be larger; <li> else, the desired height is smaller than the actual
	 * height; we must remove size from the row's height. If we cannot remove
	 * all the desired size from the last row of the spanning range, then
	 * remove as much as possible from the last row. Set the size of the row to
	 * CPIMatrix.MIN_COL_ROW_SIZE and substract that size from the desired
	 * size. Continue with the next to the last row. When the entire desired
	 * size has been removed from a row, set the height of the row and then
	 * return. If, after subtracting the desired size from all rows (except
	 * those already dealt with), the desired size is still bigger than 0, then
	 * throw an exception saying that the desired size could not be set.
	 * @param row the row position of the cell to set the height of
	 * @param column the column position of the cell to set the height of
	 * @param newHeight the new height value
	 */
	void setCellHeight(int row, int column, int newHeight) {
		if (newHeight < 0)
			throw new IllegalArgumentException("height: " + newHeight + " < 0");

		CPIMatrixZone span = getSpan(row, column);
		Rectangle dummy = new Rectangle();

		getExtent(dummy, span._row, span._column);

		CPICell cell = getCell(span._row, span._column);

		if (dummy.height < newHeight)
			cell.setPreferredHeight(newHeight);
		else if (dummy.height > newHeight) {
			int totalSize = 0;
			int row2 = span._row + span._height - 1;

			for (int i = span._row; i < row2; ++i)
				totalSize += _heights[i]._size + _cellSpacing;

			// Same shrinking as setCellWidth: the last row of the span takes the remainder, or
			// drops to MIN_COL_ROW_SIZE before moving up a row.
			while (totalSize >= 0) {
				if (totalSize + MIN_COL_ROW_SIZE <= newHeight) {
					setRowHeight(row2, newHeight - totalSize);
					break;
				}

				setRowHeight(row2--, MIN_COL_ROW_SIZE);
				newHeight -= MIN_COL_ROW_SIZE + _cellSpacing;

				if (row2 < 0)
					break;

				totalSize -= _heights[row2]._size + _cellSpacing;
			}

			if (totalSize < 0 && newHeight >= 0)
				throw new IllegalStateException("Could not set size to " + newHeight);
		}
	}

	void calculateRowHeight(int row) {
		calculateRowHeight(row, null);
	}

	public void calculateRowHeights() {
		boolean calculatedRows[] = new boolean[_rows];

		for (int i = 0; i < _rows; ++i)
			calculateRowHeight(i, calculatedRows);
	}

	/**
	 * Row counterpart of calculateColumnWidth: height needed by the cells ending on this row after
	 * subtracting the rows above them in their span, which are computed first.
	 */
	private void calculateRowHeight(int row, boolean[] calculatedRows) {
		int max = _heights[row]._size;

		if (calculatedRows == null)
			calculatedRows = new boolean[row + 1];

		for (int column = 0; column < _columns; column += 1) {
			CPIMatrixZone span = getSpan(row, column);
			int row2 = span._row + span._height - 1;
			CPICell cell = getCell(row, column);
			int height = 0;

			if (cell != null) {
				height = cell.getPreferredHeight();

				if (row2 == row) {
					for (int i = span._row; i < row2 && height > 0; ++i) {
						if (!calculatedRows[i])
							calculateRowHeight(i, calculatedRows);

						height -= _heights[i]._size + _cellSpacing;
					}

					if (height > max)
						max = height;
				}
			}

			column += span._width - 1;
		}

		// Without any measured height, the first cell's preferred height is shared evenly across
		// its rowspan; this throws if the row has no cell.
		if (max == 0) {
			CPICell cell = null;

			for (int i = 0; cell == null && i < _columns; ++i)
				cell = getCell(row, i);

			max = cell.getPreferredHeight() / getSpan(row, cell.getColumn())._height;
		}

		preSizeChange();
		_heights[row]._size = max;
		postSizeChange();
		calculatedRows[row] = true;
	}

	/**
	 * Indicates if the row specified is visible or not.
	 * @param row
	 * @return boolean which is true if the row is visible, false if not.
	 */
	public boolean isRowVisible(int row) {
		return !_heights[row]._hide;
	}

	/**
	 * Sets the visibility of a row.
	 * @param row
	 * @param visible
	 */
	public void setRowVisible(int row, boolean visible) {
		preSizeChange();
		_heights[row]._hide = !visible;
		postSizeChange();
	}

	/**
	 * Sets the AutoFitHeight property for the cells ending at the given row.
	 * @param row the affected row
	 * @param autoFitHeight the new value of the auto-fit height flags
	 */
	public void setRowAutoFit(int row, boolean autoFitHeight) {
		if (row < 0)
			throw new IndexOutOfBoundsException("row < 0: " + row);
		else if (row >= _rows)
			throw new IndexOutOfBoundsException("row >= " + _rows + ": " + row);

		for (int column = 0; column < _columns; column += 1) {
			MasterCell cell = _cells[row][column].getMaster();

			// Only cells whose span ends on this row are flagged.
			if (row == _rows - 1 || _cells[row + 1][column].getMaster() != cell)
				cell.getData().setAutoFitHeight(autoFitHeight);

			column += cell.getColspan() - 1;
		}
	}

	/**
	 * Returns the horizontal and vertical cell spacing in the matrix. Note:
	 * this is not the same as the cellSpacing parameter in a <TABLE> HTML
	 * element.
	 * @return the value of cell spacing
	 */
	public int getCellSpacingEx() {
		return _cellSpacing;
	}

	/**
	 * Sets the horizontal and vertical cell spacing and the padding of the
	 * matrix.
	 * @param cellSpacing the new cell spacing
	 */
	public void setCellSpacing(int cellSpacing) {
		// The padding is set together with the spacing, so a call can still take effect when only
		// the padding differs from cellSpacing.
		if (cellSpacing != _cellSpacing || cellSpacing != _padding) {
			preSizeChange();

			// Spanning cells hold the spacing between the columns or rows they cover inside their
			// preferred size, so that size changes by (span - 1) times the difference. Example:
			// three columns, spacing from 0 to 10, width 900 becomes 880.
			int difference = _cellSpacing - cellSpacing;

			_cellSpacing = cellSpacing;
			_padding = cellSpacing;

			for (int row = 0; row < getRowCount(); ++row) {
				CPIMatrixZone span;

				for (int column = 0; column < getColumnCount(); column += span._width) {
					span = getSpan(row, column);

					// Only master positions are handled; the loop advances by span width, yet a
					// row of a vertical span still meets linked cells, which are skipped here.
					if (row != span._row || column != span._column)
						continue;

					CPICell cell = getCell(row, column);

					if (span._width > 1) {
						int width = cell.getPreferredWidth();

						if (width > 0)
							cell.setPreferredWidth(width - (span._width - 1) * difference, false);
					}

					if (span._height > 1) {
						int height = cell.getPreferredHeight();

						if (height > 0)
							cell.setPreferredHeight(height - (span._height - 1) * difference, false);
					}
				}
			}

			postSizeChange();
		}
	}

	/**
	 * Sets the vertical and horizontal padding on all cells to the argument of
	 * this method.
	 * @param padding the new cell padding
	 */
	public void setCellPadding(int padding) {
		preSizeChange();

		for (int row = 0; row < _rows; ++row) {
			for (int column = 0; column < _columns; ++column) {
				ICell cell = _cells[row][column];

				// Padding is set on masters only, because linked cells share their master's
				// CPICell.
				if (cell.getMaster() == cell) {
					CPICell dummy = cell.getData();

					dummy.setHPadding(padding);
					dummy.setVPadding(padding);
				}
			}
		}

		postSizeChange();
	}

	/**
	 * Returns the horizontal and vertical padding in the matrix. Note: this is
	 * not exactly the same as the CELLPADDING parameter in a <TABLE> HTML
	 * element.
	 * @return the value of cell padding
	 */
	public int getPaddingEx() {
		return _padding;
	}

	/**
	 * Sets the padding in the matrix.
	 * @param padding the new padding
	 */
	public void setPadding(int padding) {
		if (_padding != padding) {
			preSizeChange();

			_padding = padding;

			postSizeChange();
		}
	}

	/**
	 * Logically transforms the matrix into its inverse; rows become columns and
	 * vice versa.
	 */
	protected void inverse() {
		preSizeChange();

		// Every entry, linked ones included, moves to the transposed slot; linked cells still
		// reach their master, whose spans and stored position are swapped.
		ICell[][] newCells = new ICell[_columns][_rows];

		for (int row = 0; row < _rows; ++row) {
			for (int column = 0; column < _columns; ++column) {
				ICell cell = _cells[row][column];

				newCells[column][row] = cell;

				MasterCell master = cell.getMaster();

				if (master == cell) {
					int dummy = master.getColspan();

					master.setColspan(master.getRowspan());
					master.setRowspan(dummy);

					CPICell cell2 = master.getData();

					cell2.setRow(column);
					cell2.setColumn(row);
				}

				// Linked cells only refer to their master, which is updated
				// when it is reached.
			}
		}

		_cells = newCells;

		int dummy = _rows;

		_rows = _columns;
		_columns = dummy;

		// Inverse the sizes
		ColRowSize[] newHeights = new ColRowSize[_widths.length];

		for (int i = 0; i < newHeights.length; ++i) {
			newHeights[i] = _widths[i].doCopy();

			if (i < _heights.length)
				newHeights[i]._size = _heights[i]._size;
			else
				newHeights[i]._size = _heights[_heights.length - 1]._size;
		}

		ColRowSize[] newWidths = new ColRowSize[_heights.length];

		for (int i = 0; i < newWidths.length; ++i) {
			newWidths[i] = _heights[i].doCopy();

			if (i < _widths.length)
				newWidths[i]._size = _widths[i]._size;
			else
				newWidths[i]._size = _widths[_widths.length - 1]._size;
		}

		_heights = newHeights;
		_widths = newWidths;

		_modCount++;
		postSizeChange();
	}

	/**
	 * Finds the position of a cell in the matrix, using the row and column
	 * stored in the cell.
	 * @return the position of the cell, or null if the cell is not found at
	 *         that position
	 */
	public CPIMatrixPosition findCell(CPICell cell) {
		// The lookup relies on the row and column held by the cell; a cell placed somewhere else
		// yields null.
		if (cell == null || cell.getRowEx() >= getRowCount()
				|| cell.getColumnEx() >= getColumnCount())
			return null;

		if (getCell(cell.getRowEx(), cell.getColumnEx()) == cell)
			return new CPIMatrixPosition(cell.getRowEx(), cell.getColumnEx());

		return null;
	}

	protected CPIMatrixPosition getCellMatrixPosition(int row, int column) {
		return new CPIMatrixPosition(row, column);
	}

	/**
	 * Erases the cell
	 * @param row
	 * @param column
	 */
	protected void eraseCell(int row, int column) {
		CPICell cur = getCell(row, column);

		cur.erase();
	}

	protected void removeCell(int row, int column, Vector additionalPoints) {
		CPICell oldCell = getCell(row, column);
		CPIGraphics graphics = oldCell.getEditGraphics();
		CPICell newCell = createNewCell(graphics, row, column);

		if (!CPIUtils.equals(graphics, newCell.getEditGraphics()))
			newCell.setGraphics(graphics.doCopy());

		newCell.setPreferredHeight(oldCell.getPreferredHeight());
		newCell.setPreferredWidth(oldCell.getPreferredWidth());

		// Replacing the cell through setCell keeps the span of the old master.
		setCell(row, column, newCell);
		eraseCell(row, column);

		// The slot holds a MasterCell here because setCell stores or reuses one at (row, column).
		MasterCell cell = (MasterCell)_cells[row][column];
		int rowSpan = cell.getRowspan();
		int colSpan = cell.getColspan();

		// The row and column indices stay fixed since removing a row or column shifts the next one
		// into the same place; this repeats for as many rows or columns as the cell spans, for as
		// long as they stay empty.
		for (int i = 0; i < rowSpan; i += 1) {
			if (isRowEmpty(row, null))
				removeRowAfterRemoveCell(row, additionalPoints);
		}

		for (int i = 0; i < colSpan; i += 1) {
			if (isColumnEmpty(column, null))
				removeColumnAfterRemoveCell(column, additionalPoints);
		}
	}

	protected void removeRowAfterRemoveCell(int row, Vector additionalPoints) {
		removeRow(row, additionalPoints);
	}

	protected void removeColumnAfterRemoveCell(int column, Vector additionalPoints) {
		removeColumn(column, additionalPoints);
	}

	/**
	 * Returns the position of the matrix as it would be placed in a grid.
	 * @return the top-left position
	 */
	public Point getPosition() {
		return new Point(_pos);
	}

	/**
	 * Sets the position of the matrix as it would be placed in a grid.
	 * @param x the horizontal position
	 * @param y the vertical position
	 */
	public void setPosition(int x, int y) {
		if (_pos == null || _pos.x != x || _pos.y != y) {
			prePositionChange();
			_pos = new Point(x, y);
			postPositionChange();
		}
	}

	/**
	 * Gets the size this matrix would take in a grid, including padding. Note
	 * that the size meant here is not the TABLE parameter of this name, but
	 * rather true size that can be calculated.
	 * @return the needed size of the matrix.
	 */
	public Dimension getSize() {
		return new Dimension(getWidth(), getHeight());
	}

	/**
	 * Gets the width this matrix would take in a grid, including padding.
	 * @return the width of the matrix
	 */
	public int getWidth() {
		return getWidth(0, _columns, true) + 2 * _padding;
	}

	/**
	 * Gets the height this matrix would take in a grid, including padding.
	 * @return the height of the matrix
	 */
	public int getHeight() {
		return getHeight(0, _rows, true) + 2 * _padding;
	}

	/**
	 * Returns the extent of the whole matrix at its position, including its
	 * padding.
	 * @return returns the extent of the whole matrix
	 */
	public Rectangle getExtent() {
		Rectangle extent = new Rectangle(_pos);
		extent.width = getWidth(0, _columns, true);
		extent.height = getHeight(0, _rows, true);
		extent.width += 2 * _padding;
		extent.height += 2 * _padding;
		return extent;
	}

	/**
	 * Gets the absolute extent of the whole matrix, including its padding.
	 * @return the absolute extent of the whole matrix
	 */
	public Rectangle getAbsoluteExtent(Rectangle destiny) {
		getAbsoluteExtent(destiny, 0, 0, _rows, _columns);
		if (_padding > 0) {
			destiny.x -= _padding;
			destiny.y -= _padding;
			destiny.width += _padding * 2;
			destiny.height += _padding * 2;
		}
		return destiny;
	}

	/**
	 * Gets the extent of a cell from whose position is given. This takes into
	 * consideration cell row and column spans.
	 * @param position the position of the cell
	 * @return the extent of the cell
	 */
	public Rectangle getExtent(CPIMatrixPosition position) {
		Rectangle tmp = new Rectangle();
		getExtent(tmp, position._row, position._column);
		return tmp;
	}

	/**
	 * Gets the absolute extent of a cell from whose position is given. This
	 * takes into consideration cell row and column spans.
	 * @param position the position of the cell
	 * @return the extent of the cell
	 */
	public Rectangle getAbsoluteExtent(CPIMatrixPosition position) {
		Rectangle tmp = new Rectangle();
		getAbsoluteExtent(tmp, position._row, position._column);
		return tmp;
	}

	/**
	 * Gets the extent of a cell from whose position is given. This takes into
	 * consideration cell row and column spans.
	 * @param rect the rectangle in which the extent is returned
	 * @param row the row position of the cell
	 * @param column the column position of the cell
	 */
	public void getExtent(Rectangle rect, int row, int column) {
		// Offsets start inside the matrix padding, and hidden rows and columns add only the
		// spacing because their visible size is 0.
		rect.setLocation(_pos);
		rect.x += _padding;
		rect.y += _padding;

		// The extent covers the whole span of the cell's master, not only the requested position.
		CPIMatrixZone span = getSpan(row, column);
		int rowSpan = span._row;
		int colSpan = span._column;

		for (int i = 0; i < rowSpan; ++i)
			rect.y += _heights[i].getVisibleSize() + _cellSpacing;

		for (int i = 0; i < colSpan; ++i)
			rect.x += _widths[i].getVisibleSize() + _cellSpacing;

		rect.height = getHeight(rowSpan, rowSpan + span._height, true);
		rect.width = getWidth(colSpan, colSpan + span._width, true);
	}

	public void resetSize() {
		preSizeChange();
		for (int i = 0; i < _heights.length; ++i) {
			_heights[i].reset();
		}
		for (int i = 0; i < _widths.length; ++i) {
			_widths[i].reset();
		}
		postSizeChange();
	}

	/**
	 * Gets the absolute extent of a cell from whose position is given. This
	 * takes into consideration cell row and column spans.
	 * @param rect the rectangle in which the extent is returned
	 * @param row the row position of the cell
	 * @param column the column position of the cell
	 */
	public void getAbsoluteExtent(Rectangle rect, int row, int column) {
		getExtent(rect, row, column);
	}

	/**
	 * Gets the extent of a cell specified using a CPIMatrixZone.
	 * @param rect the rectangle in which the extent is returned
	 * @param zone the zone containing the cell
	 */
	public void getExtent(Rectangle rect, CPIMatrixZone zone) {
		getExtent(rect, zone._row, zone._column, zone._height, zone._width);
	}

	/**
	 * Gets the absolute extent of a cell specified using a CPIMatrixZone.
	 * @param rect the rectangle in which the extent is returned
	 * @param zone the zone containing the cell
	 */
	protected void getAbsoluteExtent(Rectangle rect, CPIMatrixZone zone) {
		getAbsoluteExtent(rect, zone._row, zone._column, zone._height, zone._width);
	}

	/**
	 * Gets the absolute extent of a zone of cells.
	 * @param rect the rectangle in which the extent is returned
	 * @param row the row position of the first top-left cell
	 * @param column the column position of the first top-left cell
	 * @param rows the number of rows to include in the bounding rectangle
	 * @param columns the number of columns to include in the bounding rectangle
	 */
	protected void getAbsoluteExtent(Rectangle rect, int row, int column, int rows, int columns) {
		getExtent(rect, row, column, rows, columns);
	}

	/**
	 * Gets the extent of a zone of cells.
	 * @param rect the rectangle in which the extent is returned
	 * @param row the row position of the first top-left cell
	 * @param column the column position of the first top-left cell
	 * @param rows the number of rows to include in the bounding rectangle
	 * @param columns the number of columns to include in the bounding rectangle
	 */
	public void getExtent(Rectangle rect, int row, int column, int rows, int columns) {
		rect.setLocation(_pos);
		rect.x += _padding;
		rect.y += _padding;

		for (int i = 0; i < row; ++i)
			rect.y += _heights[i].getVisibleSize() + _cellSpacing;

		for (int i = 0; i < column; ++i)
			rect.x += _widths[i].getVisibleSize() + _cellSpacing;

		rect.height = getHeight(row, row + rows, true);
		rect.width = getWidth(column, column + columns, true);
	}

	/**
	 * Spacing goes only between columns in the range, so n columns add n - 1 gaps. The visible
	 * flag makes hidden columns count as 0.
	 */
	public int getWidth(int startColumn, int endColumn, boolean visible) {
		int width = 0;

		for (int i = startColumn; i < endColumn; ++i) {
			if (i > startColumn)
				width += _cellSpacing;

			if (visible)
				width += _widths[i].getVisibleSize();
			else
				width += _widths[i]._size;
		}

		return width;
	}

	public int getHeight(int startRow, int endRow, boolean visible) {
		int height = 0;

		for (int i = startRow; i < endRow; ++i) {
			if (i > startRow)
				height += _cellSpacing;

			if (visible)
				height += _heights[i].getVisibleSize();
			else
				height += _heights[i]._size;
		}

		return height;
	}

	/**
	 * This method estimates the smallest possible height for a row, from the
	 * padding and font size of the cells ending on that row. The result is at
	 * least MIN_COL_ROW_SIZE.
	 * @param row the row to get the minimal height of
	 * @return the estimated height
	 */
	public int estimateMinimalRowHeight(int row) {
		int maxSize = 0;
		CPIMatrixZone span;

		for (int column = 0; column < _columns; column += span._width) {
			span = getSpan(row, column);
			int rowSpan = span._row + span._height - 1;

			if (rowSpan == row) {
				CPICell cell = getCell(row, column);
				int height = 2 * cell.getVPadding();

				if (cell.getEditGraphics() != null)
					height += CPIGFont.estimateHeight(cell.getEditGraphics().getFontSize());

				// For a span of several rows, the rows above the last one and the gap before it
				// already supply height, so they are subtracted.
				if (span._height > 1)
					height -= getHeight(span._row, span._row + span._height - 1, true)
							+ _cellSpacing;

				maxSize = Math.max(maxSize, height);
			}
		}

		return Math.max(maxSize, MIN_COL_ROW_SIZE);
	}

	protected void preSizeChange() {
	}

	protected void postSizeChange() {
	}

	protected void prePositionChange() {
	}

	protected void postPositionChange() {
	}

	/**
	 * Gets the cells of the matrix in the given area.
	 * @param row the row coordinate of the area
	 * @param column the column coordinate of the area
	 * @param height the number of rows in the area
	 * @param width the number of columns in the area
	 * @return a matrix of the cells in the area
	 */
	public CPICell[][] getCells(int row, int column, int height, int width) {
		if (width < 0 || height < 0)
			throw new IllegalArgumentException("Negative width or height");

		CPICell[][] dummy = new CPICell[height][width];
		int maxRow = row + height;
		int maxColumn = column + width;

		for (int i = row; i < maxRow; ++i) {
			for (int j = column; j < maxColumn; ++j) {
				dummy[i - row][j - column] = getCell(i, j);
			}
		}

		return dummy;
	}

	/**
	 * Sets the cells to the area specified but does not create nor initializes
	 * the cells to be set. To avoid resetting the values of these cells verify
	 * that the same have been obtained with getCells and if needed set them
	 * with the cell data that they previously contained.
	 * @throws IndexOutOfBoundsException if there are not enough rows or columns
	 * @param row the row coordinate of the area
	 * @param column the column coordinate of the area
	 * @param cells the new cells to copy to the area
	 */
	public void setCells(int row, int column, CPICell[][] cells) {
		if (row + cells.length > getRowCount())
			throw new IndexOutOfBoundsException("Not enough rows");

		// Every row is checked against the length of the first row only; longer later rows write
		// no more than that count.
		for (int count = -1, i = 0; i < cells.length; ++i) {
			if (count == -1) {
				if (column + cells[i].length > getColumnCount())
					throw new IndexOutOfBoundsException("Not enough columns");

				count = cells[i].length;
			}

			for (int j = 0; j < count; ++j)
				setCell(row + i, column + j, cells[i][j]);
		}
	}

	/**
	 * Gets a range of the column or row sizes.
	 * @param defaultPos the start position
	 * @param size the end position (exclusive)
	 * @param isColumn set to true if the sizes are to be column sizes, or false
	 *            if they are to be row sizes.
	 * @return an array containing the column or row sizes.
	 */
	protected ColRowSize[] getColRowSizes(int defaultPos, int size, boolean isColumn) {
		ColRowSize[] dummy = isColumn ? _widths : _heights;
		ColRowSize[] sizes = new ColRowSize[size - defaultPos];

		System.arraycopy(dummy, defaultPos, sizes, 0, sizes.length);

		return sizes;
	}

	/**
	 * Sets the column or row sizes.
	 * @param sizes the sizes to set
	 * @param defaultPos the position in the matrix where the column or row
	 *            sizes are to be set, that is, where the first element of the
	 *            array is to be set
	 * @param isColumn true if the sizes are to be column sizes, or false if
	 *            they are to be row sizes.
	 */
	protected void setColRowSizes(ColRowSize[] sizes, int defaultPos, boolean isColumn) {
		preSizeChange();

		if (isColumn)
			System.arraycopy(sizes, 0, _widths, defaultPos, sizes.length);
		else
			System.arraycopy(sizes, 0, _heights, defaultPos, sizes.length);

		postSizeChange();
	}

	public CPIMatrixHit createHit(int r, int c) {
		return new CPIMatrixHit(r, c);
	}

	public boolean equals(Object o) {
		if (o == this)
			return true;

		if (!(o instanceof CPIMatrix))
			return false;

		CPIMatrix m = (CPIMatrix)o;

		return CPIUtils.equals(_cells, m._cells) && _cellSpacing == m._cellSpacing
				&& _columns == m._columns && CPIUtils.equals(_heights, m._heights)
				&& _padding == m._padding && _rows == m._rows && CPIUtils.equals(_widths, m._widths);
	}

	public int getModCount() {
		return _modCount;
	}

	public CPIMatrixZone getSpan(int row, int column) {
		ICell cell = _cells[row][column];

		// An unset position counts as a single cell at its own place.
		if (cell == null)
			return new CPIMatrixZone(row, column, 1, 1);

		if (cell.getMaster() != cell) {
			CPIMatrixPosition pos = findMasterCell(row, column);

			if (pos == null)
				throw new IllegalStateException("Could not find master for cell at " + row + ", "
						+ column);

			row = pos._row;
			column = pos._column;
		}

		MasterCell factfr = cell.getMaster();

		return new CPIMatrixZone(row, column, factfr.getRowspan(), factfr.getColspan());
	}

	public void setSpan(int row, int column, int rowspan, int colspan) {
		if (rowspan < 1)
			throw new IllegalArgumentException("rowspan < 1: " + rowspan);

		if (colspan < 1)
			throw new IllegalArgumentException("colspan < 1: " + colspan);

		ICell cell = _cells[row][column];
		MasterCell factfr;

		if (cell == null) {
			factfr = new MasterCell();
			_cells[row][column] = factfr;
		} else if (cell.getMaster() != cell) {
			CPIMatrixPosition pos = findMasterCell(row, column);

			if (pos == null)
				throw new IllegalStateException("No master cell found for cell at " + row + ", "
						+ column);

			row = pos._row;
			column = pos._column;
			factfr = cell.getMaster();
		} else
			factfr = cell.getMaster();

		if (row + rowspan > getRowCount())
			throw new IndexOutOfBoundsException("row + rowspan too big: " + (row + rowspan) + " > "
					+ getRowCount());
		else if (column + colspan > getColumnCount())
			throw new IndexOutOfBoundsException("column + colspan too big: " + (column + colspan)
					+ " > " + getColumnCount());

		int oldRowSpan = factfr.getRowspan();
		int oldColSpan = factfr.getColspan();
		CPIGraphics graphics = factfr.getData() != null
				? factfr.getData().getEditGraphics()
				: null;

		// Rows taken out of the span become separate cells with copies of the master's graphics,
		// and the cell above gives up that height, never going below MIN_COL_ROW_SIZE. The
		// graphics must not be null here.
		if (oldRowSpan > rowspan) {
			for (int i = row + rowspan; i < row + oldRowSpan; ++i) {
				for (int j = column; j < column + oldColSpan; ++j) {
					CPICell newCell = createNewCell(graphics, i, j);

					newCell.setGraphics(graphics.doCopy());
					newCell.setRow(i);
					newCell.setColumn(j);
					newCell.setPreferredHeight(_heights[i]._size, false);
					newCell.setPreferredWidth(_widths[j]._size, false);

					_cells[i][j] = new MasterCell(newCell);

					ICell lastCell = _cells[i - 1][j];

					lastCell.getData().setPreferredHeight(
							Math.max(
									(lastCell.getData().getPreferredHeight()
											- newCell.getPreferredHeight()), MIN_COL_ROW_SIZE),
							false);
				}
			}
		} else if (oldRowSpan < rowspan) {
			for (int i = row + oldRowSpan; i < row + rowspan; ++i) {
				for (int j = column; j < column + colspan; ++j) {
					ICell c = _cells[i][j];

					// A master that was itself spanning and is now absorbed is reduced to 1x1
					// first, so its linked cells do not continue pointing at it.
					if (c != null && c.getMaster() == c && c.isSpanning())
						setSpan(i, j, 1, 1);

					_cells[i][j] = new LinkedCell(factfr);
				}
			}
		}

		if (oldColSpan > colspan) {
			// Column changes cover the larger of the old and new row spans, so rows added or
			// removed above are also handled.
			int maxRowSpan = Math.max(oldRowSpan, rowspan);

			for (int j = column + colspan; j < column + oldColSpan; ++j) {
				for (int i = row; i < row + maxRowSpan; ++i) {
					CPICell newCell = createNewCell(graphics, i, j);

					newCell.setGraphics(graphics.doCopy());
					newCell.setRow(i);
					newCell.setColumn(j);
					newCell.setPreferredHeight(_heights[i]._size, false);
					newCell.setPreferredWidth(_widths[j]._size, false);

					_cells[i][j] = new MasterCell(newCell);

					ICell last = _cells[i][j - 1];

					last.getData().setPreferredWidth(
							Math.max((last.getData().getPreferredWidth() - newCell
									.getPreferredWidth()), MIN_COL_ROW_SIZE), false);
				}
			}
		} else if (oldColSpan < colspan) {
			int maxRowSpan = rowspan;

			for (int j = column + oldColSpan; j < column + colspan; ++j) {
				for (int i = row; i < row + maxRowSpan; ++i) {
					ICell c = _cells[i][j];

					if (c != null && c.getMaster() == c && c.isSpanning())
						setSpan(i, j, 1, 1);

					_cells[i][j] = new LinkedCell(factfr);
				}
			}
		}

		factfr.setRowspan(rowspan);
		factfr.setColspan(colspan);
	}

	/**
	 * A linked cell has no position of its own: when its master has data, the position stored in
	 * that data is used; otherwise it walks up then left for as long as neighbours share the same
	 * master. The result is checked to hold that master.
	 */
	private CPIMatrixPosition findMasterCell(int row, int column) {
		ICell cell = _cells[row][column];

		if (cell == null)
			return null;

		if (cell.getMaster() != cell) {
			CPICell realCell = cell.getData();

			if (realCell == null) {
				for (int i = row - 1; i >= 0; --i) {
					ICell c = _cells[i][column];

					if (c == null || c.getMaster() != cell.getMaster())
						break;

					row = i;
				}

				for (int j = column - 1; j >= 0; --j) {
					ICell c = _cells[row][j];

					if (c == null || c.getMaster() != cell.getMaster())
						break;

					column = j;
				}
			} else {
				row = realCell.getRowEx();
				column = realCell.getColumnEx();
			}
		}

		// This throws when the stored row and column of the data no longer match the grid.
		if (_cells[row][column] != cell.getMaster())
			throw new IllegalStateException("Incorrect master cell found for cell at " + row + ", "
					+ column);

		return new CPIMatrixPosition(row, column);
	}

	/**
	 * A cell is an abstract definition of either a master cell or a child cell.
	 */
	private static interface ICell extends Cloneable, Serializable {
		/**
		 * Gets the master cell for this ICell object. For a master cell, this
		 * will return this.
		 * @return the master cell
		 */
		public MasterCell getMaster();

		/**
		 * Returns the cell associated with this ICell object.
		 * @return the real cell
		 */
		public CPICell getData();

		/**
		 * Returns true if the cell is spanning multiple rows or columns.
		 * @return true if the cell spans
		 */
		public boolean isSpanning();

		/**
		 * Returns a clone of the ICell object.
		 * @return the clone
		 */
		public Object clone();
	}

	/**
	 * A master cell holds the CPICell placed at its position and the number
	 * of rows and columns it spans.
	 * @see CPIMatrix
	 */
	private static class MasterCell implements ICell {
		/*
		 * The cell contained in the master.
		 */
		private CPICell data;
		/*
		 * The spanning rectangle for the master cell.
		 */

		private CPIMatrixSize span;

		/**
		 * Creates a master with no contained cell and with 1 row and 1 column
		 * span.
		 */
		public MasterCell() {
			span = new CPIMatrixSize(1, 1);
		}

		/**
		 * Creates a master with CPICell as contents and 1 row and 1 column
		 * span.
		 */
		public MasterCell(CPICell data) {
			this.data = data;
			span = new CPIMatrixSize(1, 1);
		}

		@Override
		public Object clone() {
			try {
				MasterCell out = (MasterCell)super.clone();

				// The span is copied so that clones can change span on their own; data remains
				// shared.
				out.span = new CPIMatrixSize(span);

				return out;
			} catch (CloneNotSupportedException e) {
				throw new RuntimeException("Clone not supported.");
			}
		}

		public int getRowspan() {
			return span._height;
		}

		public int getColspan() {
			return span._width;
		}

		public CPICell getData() {
			return data;
		}

		public void setRowspan(int rows) {
			if (rows < 1)
				throw new IllegalArgumentException("rows < 1: " + rows);

			span._height = rows;
		}

		public void setColspan(int cols) {
			if (cols < 1)
				throw new IllegalArgumentException("cols < 1: " + cols);

			span._width = cols;
		}

		public void setData(CPICell data) {
			this.data = data;
		}

		public MasterCell getMaster() {
			return this;
		}

		public boolean isSpanning() {
			return span._height > 1 || span._width > 1;
		}

		/**
		 * Compares two different IMatrixCell object and returns true if the
		 * cells' contents are equal.
		 * @param o the second IMatrixCell to compare with
		 * @return true if both cells' contents are identical
		 */
		public boolean equals(Object o) {
			if (o == this)
				return true;

			// Comparison goes by cell data only, not span; against null the result is true only
			// when this has no data.
			if (!(o instanceof ICell))
				return o == null && getData() == null;

			return CPIUtils.equals(((ICell)o).getData(), getData());
		}

		/**
		 * @return a string representation of the object
		 */
		public String toString() {
			return String.valueOf(data);
		}
	}

	/**
	 * A linked cell is a position covered by a spanning master cell; it refers
	 * to that master cell.
	 * @see CPIMatrix
	 */
	private static class LinkedCell implements ICell {
		private MasterCell master;

		/**
		 * Creates a new ICell object that points to master as the master cell.
		 */
		public LinkedCell(MasterCell master) {
			if (master == null)
				throw new NullPointerException("master == null");

			this.master = master;
		}

		@Override
		public Object clone() {
			try {
				return super.clone();
			} catch (CloneNotSupportedException e) {
				throw new RuntimeException("Clone not supported.");
			}
		}

		public MasterCell getMaster() {
			return master;
		}

		public void setMaster(MasterCell master) {
			if (this.master == null)
				throw new NullPointerException("master == null");

			this.master = master;
		}

		public CPICell getData() {
			return master.getData();
		}

		/**
		 * A linked cell always lies inside a span, so it counts as spanning.
		 */
		public boolean isSpanning() {
			return true;
		}

		/**
		 * Compares two different IMatrixCell object and returns true if the
		 * cells' contents are equal.
		 * @param o the second IMatrixCell to compare with
		 * @return true if both cells' contents are identical
		 */
		public boolean equals(Object o) {
			if (o == this)
				return true;

			if (!(o instanceof ICell))
				return o == null && getData() == null;

			return CPIUtils.equals(((ICell)o).getData(), getData());
		}
	}

	/**
	 * Size of one column or row plus its hide flag; hidden entries count as zero in the visible
	 * size used for extents.
	 */
	protected static class ColRowSize implements Serializable {
		/** size of the column or the row */
		public int _size;

		/** Boolean to indicate if the user wants to hide it */
		public boolean _hide;

		public ColRowSize() {
			_size = 0;
			_hide = false;
		}

		public ColRowSize(int size) {
			this(size, false);
		}

		public ColRowSize(int size, boolean hide) {
			_size = size;
			_hide = hide;
		}

		public ColRowSize(ColRowSize copyFrom) {
			_size = copyFrom._size;
			_hide = copyFrom._hide;
		}

		public ColRowSize doCopy() {
			return new ColRowSize(this);
		}

		public int getVisibleSize() {
			return _hide ? 0 : _size;
		}

		public boolean equals(Object o) {
			if (!(o instanceof ColRowSize))
				return false;

			if (o == this)
				return true;

			ColRowSize c = (ColRowSize)o;

			return c._size == _size && c._hide == _hide;
		}

		/**
		 * Removes all known values (resets them to 0), thus requiring to call
		 * calculateColumnWidths/calculateRowHeights to use them later.
		 */
		public void reset() {
			_size = 0;
		}

		public String toString() {
			StringBuffer buf = new StringBuffer();

			buf.append("{size=").append(_size);
			buf.append(", hide=").append(_hide);
			buf.append('}');

			return buf.toString();
		}
	}
}
