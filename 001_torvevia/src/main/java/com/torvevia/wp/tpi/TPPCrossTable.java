/*
 * Models a cross table as a cell grid with a top header (axis 1), a left header (axis 2) and a
 * body (axis 0), as getAxis assigns them. It can also hold an optional band of extra header cells
 * that name the axis objects. The band spans rows from _iEHeader up to _iHeaders[0] and columns
 * from _jEHeader up to _jHeaders[0]; when both starts equal the header starts, there are no extra
 * headers. showExtraHeaders and hideExtraHeaders build and collapse the band. The row and column
 * insert and remove overrides, inverse, initIndices and resetAxes keep the two indices in step
 * with the grid. Edits to the cells the band is derived from are mirrored into it, and the band's
 * layout is saved and reloaded as BLOCKINFO elements.
 */
package com.torvevia.wp.tpi;

import com.torvevia.rebean.wi.BreakElement;
import com.torvevia.rebean.wi.CellMatrix;
import com.torvevia.rebean.wi.CrossTable;
import com.torvevia.rebean.wi.Decoration;
import com.torvevia.rebean.wi.HZoneType;
import com.torvevia.rebean.wi.VZoneType;
import com.torvevia.wp.cpi.CPICell;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIMatrixPosition;
import com.torvevia.wp.cpi.CPIMatrixSize;
import com.torvevia.wp.cpi.CPIMatrixZone;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMBlockAxis;
import com.torvevia.wp.om.OMBlockSort;
import com.torvevia.wp.om.OMBreakElement;
import com.torvevia.wp.om.OMCellModel;
import com.torvevia.wp.om.OMDataReportObject;
import com.torvevia.wp.om.OMDataTemplate;
import com.torvevia.wp.om.OMFormulaExpression;
import com.torvevia.wp.om.OMNameOfExpression;
import com.torvevia.wp.om.OMReportBlock;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.om.OMTableModel;
import com.torvevia.wp.om.OMValueExpression;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class TPPCrossTable extends TPPMatrixTab implements CrossTable, DBGTraceable {
    /**
     * Orientation of the extra header band. When true, the band is whole rows starting at
     * _iEHeader, plus the part of the extra column above those rows. When false, the roles of rows
     * and columns are swapped.
     */
    private boolean _eHeadersHorizontal;
    /**
     * First row of the extra header band. It equals _iHeaders[0] when no extra rows exist.
     */
    protected int _iEHeader;
    /**
     * First column of the extra header band. It equals _jHeaders[0] when no extra columns exist.
     */
    protected int _jEHeader;
    /**
     * Decoration given to extra header cells. It is created in initGraphics with the table
     * graphics as its parent.
     */
    private CPIGraphics _extraHeader;
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(TPPCrossTable.class);

    /**
     * Creates a cross table for a block with no extra headers, since both extra indices start at
     * the header starts.
     */
    public TPPCrossTable(OMReportBlock omreportblock) {
        super(omreportblock);
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, (new StringBuffer()).append("(CrossTable) TPPCrossTable() block=").append(omreportblock).toString(), null);

        _eHeadersHorizontal = true;
        _iEHeader = _iHeaders[0];
        _jEHeader = _jHeaders[0];
    }

    /**
     * Copy constructor used by doCopy and copyModel. It takes over the source's extra header
     * layout as is, while the superclass copies the grid using the mapping table.
     */
    protected TPPCrossTable(OMReportBlock omreportblock, TPPCrossTable tppcrosstable, Hashtable hashtable) {
        super(omreportblock, tppcrosstable, hashtable);
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, (new StringBuffer()).append("(CrossTable) TPPCrossTable() block=").append(omreportblock).append(" tab=").append(tppcrosstable).append(" mapping=").append(hashtable).toString(), null);

        _eHeadersHorizontal = tppcrosstable._eHeadersHorizontal;
        _iEHeader = tppcrosstable._iEHeader;
        _jEHeader = tppcrosstable._jEHeader;
    }

    /**
     * Converts a vertical table: the axes are reset, which also collapses the extra header
     * indices, and then default graphics and formatting are copied.
     */
    public TPPCrossTable(TPPVTable tppvtable) {
        super(tppvtable, false);
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, (new StringBuffer()).append("(CrossTable) TPPCrossTable() -1- tab=").append(tppvtable).toString(), null);

        _eHeadersHorizontal = true;
        resetAxes();
        copyDefaultGraphics(tppvtable);
        copyFormatting(tppvtable);
    }

    /**
     * Converts a horizontal table the same way as the vertical-table constructor.
     */
    public TPPCrossTable(TPPHTable tpphtable) {
        super(tpphtable, false);
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, (new StringBuffer()).append("(CrossTable) TPPCrossTable() -2- tab=").append(tpphtable).toString(), null);

        _eHeadersHorizontal = true;
        resetAxes();
        copyDefaultGraphics(tpphtable);
        copyFormatting(tpphtable);
    }

    /**
     * Converts a form. Unlike the table constructors, it copies only the formatting, not the
     * default graphics.
     */
    public TPPCrossTable(TPPForm tppform) {
        super(tppform);
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, (new StringBuffer()).append("(CrossTable) TPPCrossTable() -3- tab=").append(tppform).toString(), null);

        _eHeadersHorizontal = true;
        resetAxes();
        copyFormatting(tppform);
    }

    public TPPMatrix doCopy(Hashtable hashtable)
    {
        return new TPPCrossTable(_block, this, hashtable);
    }

    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }

    /**
     * Adds the extra header decoration after the superclass graphics exist, because it is parented
     * to the table graphics.
     */
    protected void initGraphics()
    {
        super.initGraphics();
        _extraHeader = getDefaultExtraHeader();
        _extraHeader.setFather(getTableGraphics());
    }

    /**
     * Copies the extra header decoration from a cross-table source and records old to new in the
     * mapping so that references can be redirected. The key is read before _extraHeader is
     * replaced: it is the source's decoration when flag is set and the source is a cross table,
     * and this table's own decoration otherwise. When the source is not a cross table, the current
     * decoration stays and maps to itself. With no mapping table, nothing is recorded.
     */
    protected void copyGraphics(TPPMatrix tppmatrix, Hashtable hashtable, boolean flag)
    {
        super.copyGraphics(tppmatrix, hashtable, flag);
        CPIGraphics cpigraphics;
        if(hashtable == null)
            cpigraphics = null;
        else
            cpigraphics = (flag && (tppmatrix instanceof TPPCrossTable) ? (TPPCrossTable)tppmatrix : this)._extraHeader;
        if(tppmatrix instanceof TPPCrossTable)
            _extraHeader = ((TPPCrossTable)tppmatrix)._extraHeader.doCopy();
        if(hashtable != null)
            hashtable.put(cpigraphics, _extraHeader);
    }

    public CPIGraphics getDefaultExtraHeader()
    {
        return TPPFactory.getTPPFactory().getTPPProvider().getDefaultExtraHeader();
    }

    public CPIGraphics getExtraHeaderGraphic()
    {
        return _extraHeader;
    }

    /**
     * Break headers are switched off on every break added to a cross table before the superclass
     * places it.
     */
    protected void addBreak(OMBreakElement ombreakelement, CPIMatrixPosition cpimatrixposition)
    {
        ombreakelement.setProperty("ShowBreakHeader", false, false);
        super.addBreak(ombreakelement, cpimatrixposition);
    }

    /**
     * After the superclass transposes the grid, the extra row and column indices swap and the
     * orientation flips, so the band lands on the other side.
     */
    protected void inverse()
    {
        super.inverse();
        int i = _iEHeader;
        _iEHeader = _jEHeader;
        _jEHeader = i;
        _eHeadersHorizontal = !_eHeadersHorizontal;
    }

    /**
     * The axes are exchanged in place, so the same model is returned.
     */
    public OMTableModel exchangeAxes()
    {
        inverse();
        return this;
    }

    protected boolean isHeaderOfBody(boolean flag)
    {
        return false;
    }

    /**
     * Type codes 5, 6 and 8 convert to a horizontal table, a vertical table and a form. The
     * current code, 7, returns this object unchanged, and any other code throws.
     */
    public OMTableModel setTableTypeEx(int i)
    {
        if(i == getTypeEx())
            return this;
        switch(i)
        {
        case 5:
            return new TPPHTable(this);

        case 6:
            return new TPPVTable(this);

        case 8:
            return new TPPForm(this);

        default:
            throw new IllegalArgumentException((new StringBuffer()).append("type is not a table: ").append(i).toString());
        }
    }

    public int getTypeEx()
    {
        return 7;
    }

    /**
     * Beyond the superclass check, breaks are allowed on ordinary header cells and on break value
     * cells, but not on extra header cells.
     */
    public boolean canHaveBreak(CPIMatrixPosition cpimatrixposition)
    {
        if(!super.canHaveBreak(cpimatrixposition))
            return false;
        else
            return getZonePosition(cpimatrixposition._row, cpimatrixposition._column).isHeader() && !isExtraHeader(cpimatrixposition._row, cpimatrixposition._column) || isBreakValue(cpimatrixposition._row, cpimatrixposition._column);
    }

    /**
     * Calculations are allowed on axis 1 only when flag is true, on axis 2 only when flag is
     * false, and always in the body. Any other axis throws.
     */
    public boolean canHaveCalculations(int i, boolean flag)
    {
        switch(i)
        {
        case 1:
            return flag;

        case 2:
            return !flag;

        case 0:
            return true;
        }
        throw new IllegalArgumentException((new StringBuffer()).append("Illegal axis: ").append(i).toString());
    }

    public boolean hasAxis(int i)
    {
        return i == 1 || i == 2 || i == 0;
    }

    /**
     * Reports per axis whether its objects are laid out horizontally: false for axis 1 and true
     * for axis 2 and the body.
     */
    protected boolean objectsHorizontal(int i)
    {
        switch(i)
        {
        case 1:
            return false;

        case 2:
            return true;

        case 0:
            return true;
        }
        throw new IllegalArgumentException((new StringBuffer()).append("Illegal axis: ").append(i).toString());
    }

    /**
     * Breaks on the horizontal side belong to axis 1 and all others to axis 2; getSort uses the
     * same mapping.
     */
    protected int getBreakAxis(boolean flag)
    {
        if(flag)
            return 1;
        else
            return 2;
    }

    public OMBlockSort getSort(boolean flag)
    {
        int i = flag ? 1 : 2;
        return _block.getAxis(i).getOwnSort();
    }

    /**
     * Zone (0,1) is the top header, zone (1,0) the left header and zone (1,1) the body; j selects
     * the break level along the header's own dimension.
     */
    protected CPIMatrixZone getAxisZone(int i, int j)
    {
        switch(i)
        {
        case 1:
            return getZone(0, 1, 0, j);

        case 2:
            return getZone(1, 0, j, 0);

        case 0:
            return getZone(1, 1, 0, 0);
        }
        throw new IllegalArgumentException((new StringBuffer()).append("Illegal axis: ").append(i).toString());
    }

    /**
     * Maps a cell to an axis from the body start row k and column l and the extra indices.
     * Example: k=3, l=2, horizontal band with _iEHeader=2 and _jEHeader=1. Cell (4,0) gives 2.
     * Cell (2,1) is in the corner and not left of _jEHeader, so horizontal orientation gives 2.
     * Cell (0,1) is above _iEHeader and at or right of _jEHeader, so it gives 1. Cell (0,0)
     * matches nothing and gives -1.
     */
    protected int getAxis(int i, int j)
    {
        int k = getStart(false, 1, 0);
        int l = getStart(true, 1, 0);
        // For rows at or below the body start, left-header columns belong to axis 2 unless they
        // are extra headers, which count as body.
        if(i >= k)
            if(j < l && !isExtraHeader(i, j))
                return 2;
            else
                return 0;
        // Above the body, body columns belong to axis 1, except extra header cells.
        if(j >= l)
            if(isExtraHeader(i, j))
                return 0;
            else
                return 1;
        // In the corner, rows of the extra band belong to the row axis left of _jEHeader; at or
        // right of it, the orientation decides.
        if(i < k && i >= _iEHeader && j < l)
            if(j < _jEHeader)
                return 2;
            else
                return _eHeadersHorizontal ? 2 : 1;
        if(j < l && j >= _jEHeader && i < k)
            return 1;
        else
            return -1;
    }

    /**
     * An extra header shows the name of an axis object, so it is checked as a name alias; other
     * header cells are checked as value aliases.
     */
    protected void guessHeaderAlias(int i, int j)
    {
        if(isExtraHeader(i, j))
            checkNameAlias(i, j);
        else
            checkValueAlias(i, j);
    }

    /**
     * Finds the header cell whose object this extra header names, or returns null. Only extra
     * header cells holding a name-of expression qualify. The partner cell is in the first body
     * column when the cell is above the extra rows, and in the first body row when it is left of
     * the extra column. At the band's crossing, the orientation chooses. Returns the partner only
     * if both axis expressions are equal, either directly or after dereferencing data report
     * objects.
     */
    protected CPIMatrixPosition findValueForHeader(int i, int j)
    {
        if(!isExtraHeader(i, j))
            return null;
        CPIMatrixPosition cpimatrixposition;
        if(getTPPCell(i, j).getExprEx() instanceof OMNameOfExpression)
            if(i < _iEHeader)
                cpimatrixposition = new CPIMatrixPosition(i, getStart(true, 1, 0));
            else
            if(j < _jEHeader)
                cpimatrixposition = new CPIMatrixPosition(getStart(false, 1, 0), j);
            else
            if(_eHeadersHorizontal)
                cpimatrixposition = new CPIMatrixPosition(getStart(false, 1, 0), j);
            else
                cpimatrixposition = new CPIMatrixPosition(i, getStart(true, 1, 0));
        else
            return null;
        OMReportExpression omreportexpression = getAxisExpr(i, j);
        OMReportExpression omreportexpression1 = getAxisExpr(cpimatrixposition);
        if(omreportexpression == null || omreportexpression1 == null)
            return null;
        if(omreportexpression.equals(omreportexpression1))
            return cpimatrixposition;
        if(omreportexpression instanceof OMDataReportObject)
            omreportexpression = ((OMDataReportObject)omreportexpression).getReference();
        if(omreportexpression1 instanceof OMDataReportObject)
            omreportexpression1 = ((OMDataReportObject)omreportexpression1).getReference();
        if(omreportexpression.equals(omreportexpression1))
            return cpimatrixposition;
        else
            return null;
    }

    /**
     * Builds the zone that holds a break's values. Along the break's own dimension it spans body
     * zone 1. Along the other dimension it runs from the start of zone 0 to the end of the last
     * header break zone.
     */
    protected CPIMatrixZone findBreakValuesZone(OMBreakElement ombreakelement)
    {
        Object obj = null;
        boolean flag = isHorizontal(ombreakelement);
        int ai[] = !flag ? _jHeaders : _iHeaders;
        int i = getStart(flag, 1, 0);
        int j = getEnd(flag, 1, 0);
        int k = getStart(!flag, 0, 0);
        int l = getEnd(!flag, 0, ai.length - 1);
        CPIMatrixZone cpimatrixzone;
        if(flag)
            cpimatrixzone = new CPIMatrixZone(k, i, l - k, j - i);
        else
            cpimatrixzone = new CPIMatrixZone(i, k, j - i, l - k);
        return cpimatrixzone;
    }

    /**
     * A non-extra header is custom when it holds a formula other than a plain value expression. An
     * extra header is custom when it does not name its partner cell.
     */
    protected boolean isCustomHeader(int i, int j)
    {
        OMReportExpression omreportexpression = OMDataReportObject.deReference(getTPPCell(i, j).getExprEx());
        if(!isExtraHeader(i, j))
            return OMFormulaExpression.isFormula(omreportexpression) && !(omreportexpression instanceof OMValueExpression);
        else
            return !isStandardExtraHeader(i, j);
    }

    protected boolean isCustomCorner(int i, int j)
    {
        return !isStandardExtraHeader(i, j) && super.isCustomCorner(i, j);
    }

    /**
     * Calculations are never placed on an extra header, so such a position found by the superclass
     * is dropped.
     */
    protected CPIMatrixPosition findPosForCalc(CPIMatrixPosition cpimatrixposition, boolean flag)
    {
        CPIMatrixPosition cpimatrixposition1 = super.findPosForCalc(cpimatrixposition, flag);
        if(cpimatrixposition1 != null && isExtraHeader(cpimatrixposition1))
            cpimatrixposition1 = null;
        return cpimatrixposition1;
    }

    /**
     * Zones 0 and 1 default to 1x1, zone 2 defaults to an empty size, and any other zone index
     * throws.
     */
    protected CPIMatrixSize getDefaultSize(boolean flag, int i)
    {
        switch(i)
        {
        case 0:
        case 1:
            return new CPIMatrixSize(1, 1);

        case 2:
            return new CPIMatrixSize();
        }
        throw new IllegalArgumentException((new StringBuffer()).append("zone == ").append(i).toString());
    }

    protected boolean headerAsValue()
    {
        return true;
    }

    protected OMTableModel checkModelType()
    {
        return null;
    }

    public String getXmlTag()
    {
        return "XTABLE";
    }

    protected Boolean isPercentageHorizontal()
    {
        return null;
    }

    public OMTableModel copyModel(OMReportBlock omreportblock, Hashtable hashtable)
    {
        return new TPPCrossTable(omreportblock, this, hashtable);
    }

    /**
     * For a cross table, the generic header visibility is the extra header visibility.
     * showExtraHeaders calls super.setHeaderVisible directly to avoid looping back here.
     */
    public boolean isHeaderVisible()
    {
        return isExtraHeadersVisible();
    }

    public void setHeaderVisible(boolean flag)
    {
        setExtraHeadersVisible(flag);
    }

    // Extra headers are shown when their start index differs from the first header index.
    public boolean isExtraHeadersVisible()
    {
        return _iEHeader != _iHeaders[0] || _jEHeader != _jHeaders[0];
    }

    /**
     * Acts only when the requested state differs, so repeated calls do not add or remove bands
     * twice.
     */
    public void setExtraHeadersVisible(boolean flag)
    {
        if(flag != isExtraHeadersVisible())
            if(flag)
                showExtraHeaders();
            else
                hideExtraHeaders();
    }

    public boolean isExtraHeader(CPIMatrixPosition cpimatrixposition)
    {
        return isExtraHeader(cpimatrixposition._row, cpimatrixposition._column);
    }

    /**
     * Example: horizontal, _iEHeader=2, _iHeaders[0]=3, _jEHeader=1, _jHeaders[0]=2. Every cell in
     * row 2 is an extra header. Cell (0,1) is one because it is in the extra column above row 2.
     * Cell (4,1) is not, because it is in the extra column but below the extra rows.
     */
    public boolean isExtraHeader(int i, int j)
    {
        if(i >= _iEHeader && i < _iHeaders[0])
            return _eHeadersHorizontal || j < _jEHeader;
        if(j >= _jEHeader && j < _jHeaders[0])
            return !_eHeadersHorizontal || i < _iEHeader;
        else
            return false;
    }

    /**
     * Standard means the cell still names the object of its partner header cell.
     */
    private boolean isStandardExtraHeader(int i, int j)
    {
        return findValueForHeader(i, j) != null;
    }

    /**
     * Collapses the band. Rows or columns are removed at _iEHeader or _jEHeader until that index
     * meets the header start, which relies on each removal pulling the header start back. The
     * remaining part of the band on the other dimension is erased and made transparent rather than
     * removed, and its index is then set equal to the header start.
     */
    protected void hideExtraHeaders()
    {
        if(_eHeadersHorizontal)
        {
            for(; _iEHeader != _iHeaders[0]; removeRow(_iEHeader));
            for(int i = 0; i < _iHeaders[0]; i++)
            {
                for(int j = _jEHeader; j < _jHeaders[0]; j++)
                {
                    eraseCell(i, j);
                    getCell(i, j).setGraphics(createTransparentGraphic());
                }

            }

            _jEHeader = _jHeaders[0];
        } else
        {
            for(; _jEHeader != _jHeaders[0]; removeColumn(_jEHeader));
            for(int k = _iEHeader; k < _iHeaders[0]; k++)
            {
                for(int l = 0; l < _jHeaders[0]; l++)
                {
                    eraseCell(k, l);
                    getCell(k, l).setGraphics(createTransparentGraphic());
                }

            }

            _iEHeader = _iHeaders[0];
        }
    }

    /**
     * Builds the band. Header visibility is turned on first, the orientation is chosen, and one
     * row (or column) is appended to zone (0,0). That new line is filled across the table with
     * name cells taken from the first body row. The rows above it get name cells in the last
     * header column, taken from the first body column. Finally, both extra indices point at the
     * new line and that column.
     */
    protected void showExtraHeaders()
    {
        super.setHeaderVisible(true);
        _eHeadersHorizontal = wantExtraHeadersHorizontal();
        createZoneRowCol(0, 0, !_eHeadersHorizontal, null);
        // i is the newly created last line of zone 0. j is the first body line whose cells the
        // names are taken from.
        int i = getEnd(!_eHeadersHorizontal, 0, 0) - 1;
        int j = getStart(!_eHeadersHorizontal, 1, 0);
        int k = getEnd(_eHeadersHorizontal, 1, 0);
        for(int l = 0; l < k; l++)
            if(_eHeadersHorizontal)
                setCell(i, l, createEHeaderCell(j, l));
            else
                setCell(l, i, createEHeaderCell(l, j));

        // j1 is the last line of zone 0 on the other dimension; for a horizontal band, it holds
        // the names of the top-header objects.
        int j1 = getEnd(_eHeadersHorizontal, 0, 0) - 1;
        int k1 = getStart(_eHeadersHorizontal, 1, 0);
        for(int i1 = 0; i1 < i; i1++)
            if(_eHeadersHorizontal)
                setCell(i1, j1, createEHeaderCell(i1, k1));
            else
                setCell(j1, i1, createEHeaderCell(k1, i1));

        if(_eHeadersHorizontal)
        {
            _iEHeader = i;
            _jEHeader = j1;
        } else
        {
            _iEHeader = j1;
            _jEHeader = i;
        }
    }

    /**
     * The new cell gets the extra header decoration and the source's preferred size. It names the
     * source's object only when the source formula is a value expression with an inner expression;
     * otherwise it keeps the cell's default content.
     */
    protected CPICell createEHeaderCell(int i, int j)
    {
        TPPCell tppcell = getTPPCell(i, j);
        TPPCell tppcell1 = new TPPCell(this, getI18n(), getExtraHeaderGraphic());
        OMReportExpression omreportexpression = tppcell.getFormulaEx();
        if(omreportexpression instanceof OMValueExpression)
        {
            OMReportExpression omreportexpression1 = ((OMValueExpression)omreportexpression).getExpression();
            if(omreportexpression1 != null)
                tppcell1.setExprEx(new OMNameOfExpression(omreportexpression1));
        }
        tppcell1.setPreferredHeight(tppcell.getPreferredHeight());
        tppcell1.setPreferredWidth(tppcell.getPreferredWidth());
        return tppcell1;
    }

    // Horizontal when the body's first row holds at least as many axis objects as its first column.
    protected boolean wantExtraHeadersHorizontal()
    {
        // Counts are taken inside body zone (1,1); a tie, for example 2 and 2, chooses horizontal.
        CPIMatrixZone cpimatrixzone = getZone(1, 1, 0, 0);
        int i = 0;
        int j = 0;
        for(int k = cpimatrixzone._column; k < cpimatrixzone._column + cpimatrixzone._width; k++)
            if(getAxisObject(cpimatrixzone._row, k) != null)
                i++;

        for(int l = cpimatrixzone._row; l < cpimatrixzone._row + cpimatrixzone._height; l++)
            if(getAxisObject(l, cpimatrixzone._column) != null)
                j++;

        return i >= j;
    }

    /**
     * Shifts the extra column index when a column is inserted before it, so the band stays on the
     * same cells.
     */
    public void insertColumn(int i, CPIGraphics cpigraphics, boolean flag, int j, Vector vector)
    {
        super.insertColumn(i, cpigraphics, flag, j, vector);
        if(i < _jEHeader)
            _jEHeader++;
    }

    /**
     * Moves the extra column index back when a column before it is removed. Removing the column at
     * _jEHeader itself leaves the index unchanged.
     */
    public void removeColumn(int i, Vector vector)
    {
        super.removeColumn(i, vector);
        if(i < _jEHeader)
            _jEHeader--;
    }

    /**
     * Shifts the extra row index when a row is inserted before it.
     */
    public void insertRow(int i, CPIGraphics cpigraphics, boolean flag, int j, Vector vector)
    {
        super.insertRow(i, cpigraphics, flag, j, vector);
        if(i < _iEHeader)
            _iEHeader++;
    }

    /**
     * Moves the extra row index back when a row before it is removed; removing the row at
     * _iEHeader leaves the index unchanged.
     */
    public void removeRow(int i, Vector vector)
    {
        super.removeRow(i, vector);
        if(i < _iEHeader)
            _iEHeader--;
    }

    /**
     * If the superclass adds the line without moving the header start, any shift of the extra
     * index made by the insert overrides is undone. This keeps the band ending exactly at the
     * header start.
     */
    protected void createZoneRowCol(int i, int j, boolean flag, Vector vector)
    {
        int k = (flag ? _jHeaders : _iHeaders)[0];
        int l = flag ? _jEHeader : _iEHeader;
        super.createZoneRowCol(i, j, flag, vector);
        if((flag ? _jHeaders : _iHeaders)[0] == k)
            if(flag)
                _jEHeader = l;
            else
                _iEHeader = l;
    }

    /**
     * Shifts the extra index one step ahead; postCreateFirstHeader reverses it, so the two calls
     * must come in pairs.
     */
    protected void preCreateFirstHeader(boolean flag)
    {
        if(flag)
            _jEHeader++;
        else
            _iEHeader++;
    }

    protected void postCreateFirstHeader(boolean flag)
    {
        if(flag)
            _jEHeader--;
        else
            _iEHeader--;
    }

    /**
     * Zone 0 returns the band part inside the header zones: the extra columns over all header
     * rows, or the extra rows over all header columns. Zone 1 returns the part over the body. That
     * part is empty when the band's orientation runs the other way, for example width 0 for
     * columns in a horizontal band. Any other zone gives null.
     */
    protected CPIMatrixZone getEHeaderZone(boolean flag, int i)
    {
        CPIMatrixZone cpimatrixzone = null;
        if(i == 0)
        {
            if(flag)
                cpimatrixzone = new CPIMatrixZone(0, _jEHeader, _iHeaders[0], _jHeaders[0] - _jEHeader);
            else
                cpimatrixzone = new CPIMatrixZone(_iEHeader, 0, _iHeaders[0] - _iEHeader, _jHeaders[0]);
        } else
        if(i == 1)
            if(flag)
            {
                int j = getStart(false, 1, 0);
                int k = _eHeadersHorizontal ? _jHeaders[0] : _jEHeader;
                cpimatrixzone = new CPIMatrixZone(j, k, getEnd(false, 1, 0) - j, _jHeaders[0] - k);
            } else
            {
                int l = _eHeadersHorizontal ? _iEHeader : _iHeaders[0];
                int i1 = getStart(true, 1, 0);
                cpimatrixzone = new CPIMatrixZone(l, i1, _iHeaders[0] - l, getEnd(true, 1, 0) - i1);
            }
        return cpimatrixzone;
    }

    /**
     * Tells whether the cell is one an extra header is derived from. These are top-header cells in
     * the first body column and left-header cells in the first body row, both at break level 0,
     * limited by orientation. In the body, they are cells in the first body row (horizontal) or
     * first body column (vertical). When the band is hidden, the orientation it would get is used.
     */
    protected boolean isExtraHeaderBasis(int i, int j)
    {
        TPPMatrixTab.DetailedZonePosition detailedzoneposition = getDetailedZonePosition(i, j);
        boolean flag = isExtraHeadersVisible() ? _eHeadersHorizontal : wantExtraHeadersHorizontal();
        if(detailedzoneposition.isHeader(false) && detailedzoneposition._vBreakLevel == 0)
        {
            if(!flag || i < _iEHeader)
                return j == getStart(true, 1, 0);
            else
                return false;
        }
        if(detailedzoneposition.isHeader(true) && detailedzoneposition._hBreakLevel == 0)
        {
            if(flag || j < _jEHeader)
                return i == getStart(false, 1, 0);
            else
                return false;
        }
        if(detailedzoneposition.isBody())
        {
            int k = getStart(!flag, 1, 0);
            return flag ? i == k : j == k;
        } else
        {
            return false;
        }
    }

    /**
     * After the superclass sets the expression, a source cell also fills its matching extra header
     * cell, but only if that cell is empty, so custom extra headers are kept. The target is in the
     * same row within the band's column, or in the same column within the band's row.
     */
    protected void setExpr(OMCellModel omcellmodel, int i, int j, boolean flag)
    {
        super.setExpr(omcellmodel, i, j, flag);
        if(isExtraHeadersVisible() && isExtraHeaderBasis(i, j))
        {
            TPPMatrixTab.ZonePosition zoneposition = getZonePosition(i, j);
            if(zoneposition.isHeader() || zoneposition.isBody())
            {
                boolean flag1 = zoneposition.isBody() ? !_eHeadersHorizontal : !zoneposition.isHeader(true);
                CPIMatrixZone cpimatrixzone = getEHeaderZone(flag1, zoneposition.isBody() ? 1 : 0);
                if(!cpimatrixzone.isEmpty())
                {
                    int k = flag1 ? i : cpimatrixzone._row;
                    int l = flag1 ? cpimatrixzone._column : j;
                    if(getCell(k, l).isEmpty())
                        setCell(k, l, createEHeaderCell(i, j));
                }
            }
        }
    }

    /**
     * The replacement is mirrored into the band before the superclass call, so the source cell
     * still holds its current expression when getReplaceSrcExpr reads it.
     */
    protected void replaceExpr(OMCellModel omcellmodel, int i, int j, boolean flag)
    {
        if(isExtraHeadersVisible() && isExtraHeaderBasis(i, j))
        {
            TPPMatrixTab.DetailedZonePosition detailedzoneposition = getDetailedZonePosition(i, j);
            if(detailedzoneposition.isHeader())
            {
                boolean flag1 = !detailedzoneposition.isHeader(true);
                CPIMatrixZone cpimatrixzone1 = getEHeaderZone(flag1, 0);
                replaceExprInZone(omcellmodel.getAxisExpr(), cpimatrixzone1, detailedzoneposition.getPosition(), getReplaceSrcExpr(getTPPCell(i, j)), flag1, false, false);
            } else
            if(detailedzoneposition.isBody())
            {
                boolean flag2 = !_eHeadersHorizontal;
                CPIMatrixZone cpimatrixzone2 = getEHeaderZone(flag2, 1);
                replaceExprInZone(omcellmodel.getAxisExpr(), cpimatrixzone2, detailedzoneposition.getPosition(), getReplaceSrcExpr(getTPPCell(i, j)), flag2, false, false);
            }
        }
        super.replaceExpr(omcellmodel, i, j, flag);
    }

    /**
     * Removes the source cell's axis expression from the band. Matching is by row for a column
     * band and by column for a row band.
     */
    protected void removeSpecialCells(int i, int j, Vector vector)
    {
        if(isExtraHeadersVisible() && isExtraHeaderBasis(i, j))
        {
            OMReportExpression omreportexpression = getTPPCell(i, j).getAxisExpr();
            TPPMatrixTab.DetailedZonePosition detailedzoneposition = getDetailedZonePosition(i, j);
            boolean flag = detailedzoneposition.isBody() ? !_eHeadersHorizontal : !detailedzoneposition.isHeader(true);
            CPIMatrixZone cpimatrixzone = getEHeaderZone(flag, detailedzoneposition.isBody() ? 1 : 0);
            removeExprInZone(omreportexpression, cpimatrixzone, flag ? detailedzoneposition._row : detailedzoneposition._column, flag, vector);
        }
    }

    /**
     * Re-initializing one dimension's indices collapses the band on that dimension to the header
     * start.
     */
    protected int initIndices(boolean flag, CPIMatrixSize cpimatrixsize)
    {
        int i = super.initIndices(flag, cpimatrixsize);
        if(flag)
            _jEHeader = _jHeaders[0];
        else
            _iEHeader = _iHeaders[0];
        return i;
    }

    public void resetAxes()
    {
        super.resetAxes();
        _iEHeader = _iHeaders[0];
        _jEHeader = _jHeaders[0];
    }

    /**
     * The band layout is written only when it is visible; otherwise reading the table keeps the
     * defaults set by init.
     */
    protected void writeBlockInfos(XMLWriter xmlwriter)
        throws IOException
    {
        super.writeBlockInfos(xmlwriter);
        if(isExtraHeadersVisible())
        {
            xmlwriter.startElement("BLOCKINFO");
            xmlwriter.addAttribute("NAME", "eHeadersHorizontal");
            xmlwriter.write(_eHeadersHorizontal ? "true" : "false");
            xmlwriter.endElement();
            xmlwriter.startElement("BLOCKINFO");
            xmlwriter.addAttribute("NAME", "iEHeader");
            xmlwriter.write(Integer.toString(_iEHeader));
            xmlwriter.endElement();
            xmlwriter.startElement("BLOCKINFO");
            xmlwriter.addAttribute("NAME", "jEHeader");
            xmlwriter.write(Integer.toString(_jEHeader));
            xmlwriter.endElement();
        }
    }

    /**
     * Decides whether an empty zone is written, from the zone indices i, j and the levels k, l. In
     * zone (0,0), a nonzero level on the side of a hidden header is skipped. When the header on
     * one side is hidden, zones on that side are written, except zone 2, which follows
     * isZoneVisible for the given level. All other cases go to the superclass.
     */
    protected boolean writeEmptyZone(int i, int j, int k, int l)
    {
        if(j == 0 && i == 0 && l >= 1 && !isHeaderVisible(false))
            return false;
        if(j == 0 && i == 0 && k >= 1 && !isHeaderVisible(true))
            return false;
        if(j == 0 && l == 0 && !isHeaderVisible(true))
        {
            if(i != 2)
                return true;
            else
                return isZoneVisible(false, 2, k);
        }
        if(i == 0 && k == 0 && !isHeaderVisible(false))
        {
            if(j != 2)
                return true;
            else
                return isZoneVisible(true, 2, l);
        } else
        {
            return super.writeEmptyZone(i, j, k, l);
        }
    }

    /**
     * Resets the band after initialization, so the layout stored in the file then comes from
     * setBlockInfo.
     */
    public void init(Vector avector[], Vector avector1[])
    {
        super.init(avector, avector1);
        _eHeadersHorizontal = true;
        _iEHeader = _iHeaders[0];
        _jEHeader = _jHeaders[0];
    }

    /**
     * Reads the three BLOCKINFO values written by writeBlockInfos. The orientation is true only
     * for "true" ignoring case. A number that does not parse is logged, the field is left
     * unchanged and false is returned. Other names go to the superclass.
     */
    public boolean setBlockInfo(String s, String s1)
    {
        if(s.equals("eHeadersHorizontal"))
        {
            _eHeadersHorizontal = (new Boolean(s1)).booleanValue();
            return true;
        }
        if(s.equals("iEHeader"))
        {
            try
            {
                _iEHeader = Integer.parseInt(s1);
                return true;
            }
            catch(NumberFormatException numberformatexception)
            {
                DBGMain.log(1, this, (new StringBuffer()).append("setBlockInfo illegal value for ").append(s).append(": ").append(s1).toString(), numberformatexception);
                return false;
            }
        }
        if(s.equals("jEHeader"))
        {
            try
            {
                _jEHeader = Integer.parseInt(s1);
                return true;
            }
            catch(NumberFormatException numberformatexception1)
            {
                DBGMain.log(1, this, (new StringBuffer()).append("setBlockInfo illegal value for ").append(s).append(": ").append(s1).toString(), numberformatexception1);
                return false;
            }
        } else
        {
            return super.setBlockInfo(s, s1);
        }
    }

    /**
     * Across the band's orientation, lines from the extra index to the end of zone 0 are special.
     * Along it, for example columns in a horizontal band, the band's line is only partly extra and
     * is not counted.
     */
    protected boolean isRowColSpecial(int i, boolean flag)
    {
        if(super.isRowColSpecial(i, flag))
            return true;
        if(flag == _eHeadersHorizontal)
            return false;
        return i >= (flag ? _jEHeader : _iEHeader) && i < getEnd(flag, 0, 0);
    }

    public boolean isCellSpecial(int i, int j)
    {
        return super.isCellSpecial(i, j) || isExtraHeader(i, j);
    }

    /**
     * Exact copies require, in addition to the superclass conditions, that the copied cell comes
     * from a cross table.
     */
    protected boolean wantExactCopy(TPPCellInfo tppcellinfo, CPIMatrixPosition cpimatrixposition)
    {
        if(!super.wantExactCopy(tppcellinfo, cpimatrixposition))
            return false;
        return (tppcellinfo.getTableModel() instanceof TPPCrossTable) ? true : false;
    }

    protected boolean wantExactCopyFromSameZone(TPPMatrixTab tppmatrixtab)
    {
        return tppmatrixtab instanceof TPPCrossTable;
    }

    /**
     * Corner and footer cells on either side of a copy are isolated from other zones.
     */
    protected boolean wantIsolatedFromOtherZone(TPPMatrixTab tppmatrixtab, CPIMatrixPosition cpimatrixposition, CPIMatrixPosition cpimatrixposition1)
    {
        TPPMatrixTab.ZonePosition zoneposition = tppmatrixtab.getZonePosition(cpimatrixposition._row, cpimatrixposition._column);
        TPPMatrixTab.ZonePosition zoneposition1 = getZonePosition(cpimatrixposition1._row, cpimatrixposition1._column);
        return zoneposition.isCorner() || zoneposition1.isCorner() || zoneposition.isFooter() || zoneposition1.isFooter();
    }

    public CellMatrix getCellMatrix(VZoneType vzonetype, HZoneType hzonetype)
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, (new StringBuffer()).append("(CrossTable) TPPCrossTable.getCellMatrix v=").append(vzonetype).append(" h=").append(hzonetype).toString(), null);
        return getCellMatrix(vzonetype, hzonetype, null, null);
    }

    /**
     * A null break maps to level 0 and a break with index n to level n+1. The horizontal zone and
     * break level are passed before the vertical ones.
     */
    public CellMatrix getCellMatrix(VZoneType vzonetype, HZoneType hzonetype, BreakElement breakelement, BreakElement breakelement1)
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, (new StringBuffer()).append("(CrossTable) TPPCrossTable.getCellMatrix v=").append(vzonetype).append(" h=").append(hzonetype).append(" vBreak=").append(breakelement).append(" hBreak=").append(breakelement1).toString(), null);
        int i = vZoneTypeToInternal(vzonetype);
        int j = hZoneTypeToInternal(hzonetype);
        int k = breakelement == null ? 0 : ((OMBreakElement)breakelement).getIndex() + 1;
        int l = breakelement1 == null ? 0 : ((OMBreakElement)breakelement1).getIndex() + 1;
        return new TPPMatrixTab.MatrixTabCellMatrix(j, i, l, k);
    }

    public boolean isExtraHeaderVisible()
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(CrossTable) TPPCrossTable.isExtraHeaderVisible", null);
        return isExtraHeadersVisible();
    }

    public void setExtraHeaderVisible(boolean flag)
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, (new StringBuffer()).append("(CrossTable) TPPCrossTable.setExtraHeaderVisible b=").append(flag).toString(), null);
        setExtraHeadersVisible(flag);
    }

    public Decoration getExtraHeaderDecoration()
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(CrossTable) TPPCrossTable.getExtraHeaderDecoration", null);
        return getExtraHeaderGraphic();
    }

    /**
     * Extra header cells outside footers get either a name of their axis expression, or an empty
     * data template when that expression is a formula other than a plain value expression.
     */
    protected OMCellModel createExprForCell(OMCellModel omcellmodel, TPPMatrixTab.DetailedZonePosition detailedzoneposition)
    {
        if(omcellmodel == null)
            return null;
        if(!detailedzoneposition.isFooter())
        {
            CPIMatrixPosition cpimatrixposition = detailedzoneposition.getAbsolutePosition();
            if(isExtraHeader(cpimatrixposition._row, cpimatrixposition._column))
            {
                OMReportExpression omreportexpression = getAxisExpr(cpimatrixposition);
                if(OMFormulaExpression.isFormula(omreportexpression) && !(omreportexpression instanceof OMValueExpression))
                    return new OMDataTemplate(getI18n());
                else
                    return new OMNameOfExpression(omreportexpression);
            }
        }
        return super.createExprForCell(omcellmodel, detailedzoneposition);
    }

    /**
     * New extra header cells start as an empty data template. They use the extra header decoration
     * when no graphics are given.
     */
    public CPICell createNewCell(CPIGraphics cpigraphics, int i, int j)
    {
        if(isExtraHeader(i, j))
        {
            if(cpigraphics == null)
                cpigraphics = getExtraHeaderGraphic();
            return new TPPCell(this, new OMDataTemplate(getI18n()), cpigraphics);
        } else
        {
            return super.createNewCell(cpigraphics, i, j);
        }
    }

    public String getDebugString()
    {
        StringBuffer stringbuffer = new StringBuffer(super.getDebugString());
        stringbuffer.append("\niEHeader=").append(_iEHeader);
        stringbuffer.append(", jEHeader=").append(_jEHeader);
        return stringbuffer.toString();
    }

    public String toString()
    {
        return getDebugString();
    }

    /**
     * Besides the superclass state, two cross tables must agree on orientation, extra header
     * decoration and both extra indices.
     */
    public boolean equals(Object obj)
    {
        if(obj == this)
            return true;
        if(!(obj instanceof TPPCrossTable))
        {
            return false;
        } else
        {
            TPPCrossTable tppcrosstable = (TPPCrossTable)obj;
            return super.equals(obj) && _eHeadersHorizontal == tppcrosstable._eHeadersHorizontal && CPIUtils.equals(_extraHeader, tppcrosstable._extraHeader) && _iEHeader == tppcrosstable._iEHeader && _jEHeader == tppcrosstable._jEHeader;
        }
    }

    /**
     * Empty rows are controlled on axis 2. The axis is updated only when the value changes.
     */
    public void setShowEmptyRows(boolean flag)
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "CrossTable.setShowEmptyRows", null);
        OMBlockAxis omblockaxis = _block.getAxis(2);
        if(omblockaxis.doShowWhenEmpty() != flag)
            omblockaxis.doShowWhenEmpty(flag);
    }

    public boolean isShowEmptyRows()
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "CrossTable.isShowEmptyRows", null);
        return _block.getAxis(2).doShowWhenEmpty();
    }

    /**
     * Empty columns are controlled on axis 1, with the same change-only update.
     */
    public void setShowEmptyColumns(boolean flag)
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "CrossTable.setShowEmptyColumns", null);
        OMBlockAxis omblockaxis = _block.getAxis(1);
        if(omblockaxis.doShowWhenEmpty() != flag)
            omblockaxis.doShowWhenEmpty(flag);
    }

    public boolean isShowEmptyColumns()
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "CrossTable.isShowEmptyColumns", null);
        return _block.getAxis(1).doShowWhenEmpty();
    }

    /**
     * The top header is the header side passed as false to isHeaderVisible.
     */
    public boolean isTopHeaderVisible()
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "isTopHeaderVisible", null);
        return isHeaderVisible(false);
    }

    public void setTopHeaderVisible(boolean flag)
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, (new StringBuffer()).append("setTopHeaderVisible visible=").append(flag).toString(), null);
        setHeaderVisible(false, flag);
    }

    public boolean isLeftHeaderVisible()
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "isLeftHeaderVisible", null);
        return isHeaderVisible(true);
    }

    public void setLeftHeaderVisible(boolean flag)
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, (new StringBuffer()).append("setLeftHeaderVisible visible=").append(flag).toString(), null);
        setHeaderVisible(true, flag);
    }

    /**
     * Showing empty dimension cells is stored as the block's empty-join setting.
     */
    public boolean isShowEmptyDimensionCells()
    {
        return _block.getEmptyJoin();
    }

    public void setShowEmptyDimensionCells(boolean flag)
    {
        _block.setEmptyJoin(flag);
    }

    /**
     * Starting from index 1, each break level has its hidden header or footer rebuilt as a default
     * and its show state updated. A null index array does nothing.
     */
    protected void addHiddenRowCol(boolean flag)
    {
        int ai[] = flag ? _jHeaders : _iHeaders;
        if(ai != null)
        {
            for(int i = 1; i < ai.length; i++)
            {
                OMBreakElement ombreakelement = getBreakElement(flag, i);
                if(!ombreakelement.isHeaderVisible())
                {
                    setDefaultHeader(flag, i, null);
                    updateShowHeader(ombreakelement);
                }
                if(!ombreakelement.isFooterVisible())
                {
                    setDefaultFooter(flag, i, null);
                    updateShowFooter(ombreakelement);
                }
            }

        }
    }
}
