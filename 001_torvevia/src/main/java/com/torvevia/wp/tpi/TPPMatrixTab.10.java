package com.torvevia.wp.tpi;
import com.torvevia.rebean.wi.Decoration;
import com.torvevia.rebean.wi.Table;
import com.torvevia.wp.cpi.CPICell;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIMatrixPosition;
import com.torvevia.wp.cpi.CPIMatrixZone;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMBlockBreak;
import com.torvevia.wp.om.OMBreakElement;
import com.torvevia.wp.om.OMCellModel;
import com.torvevia.wp.om.OMReportBlock;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.om.OMTableModel;
import com.torvevia.wp.xml.XMLCell;
import com.torvevia.wp.xml.XMLConverter;
import com.torvevia.wp.xml.XMLTable;
import com.torvevia.wp.xml.XMLWriter;
import java.io.IOException;
import java.util.Vector;

public abstract class TPPMatrixTab extends TPPMatrix implements OMTableModel, Table, XMLTable, DBGTraceable
{
protected int[] _iHeaders, _iFooters, _jHeaders, _jFooters;
protected MyListener _propertyChanges = new MyListener();


    protected void insertRowCol(int c, CPIGraphics g, boolean after, int newBreakIndex, boolean isHor, Vector v)
    {
        if (isHor)
        {
            insertColumn(c, g, after, newBreakIndex, v);
        }
        else
        {
            insertRow(c, g, after, newBreakIndex, v);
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

}
