package com.torvevia.wp.om;

import com.torvevia.rebean.wi.Alerter;
import com.torvevia.rebean.wi.Alerters;
import com.torvevia.rebean.wi.Alignment;
import com.torvevia.rebean.wi.Attributes;
import com.torvevia.rebean.wi.CellContentType;
import com.torvevia.rebean.wi.CellMatrix;
import com.torvevia.rebean.wi.Font;
import com.torvevia.rebean.wi.FormatNumber;
import com.torvevia.rebean.wi.ReportExpression;
import com.torvevia.rebean.wi.TableCell;
import com.torvevia.rebean.wi.UnitType;
import com.torvevia.wp.cpi.CPICell;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIMatrix;
import com.torvevia.wp.cpi.CPIMatrixPosition;
import com.torvevia.wp.cpi.CPIMatrixZone;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLCell;
import com.torvevia.wp.xml.XMLWriter;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class OMCell
        extends CPICell
        implements OMCellModel, Alerters, DBGTraceable, TableCell
{

    // --------------------------------------------------------------------- 
    // Constructors 
    // --------------------------------------------------------------------- 
    public OMCell(CPIMatrix matrix, OMI18n i18n)
    {
        super(matrix);
        _i18n = i18n;
    }

    public OMCell(CPIMatrix matrix, OMI18n i18n, CPIGraphics graphics)
    {
        super(matrix, graphics);
        _i18n = i18n;
    }

    public OMCell(CPIMatrix matrix, OMI18n i18n, String value)
    {
        super(matrix, value);
        _i18n = i18n;
    }

    public OMCell(CPIMatrix matrix, OMI18n i18n, String value, CPIGraphics graphics)
    {
        super(matrix, value, graphics);
        _i18n = i18n;
    }

    // --------------------------------------------------------------------- 
    // create copy cell from a data AxisObject 
    // --------------------------------------------------------------------- 
    public OMCell(CPIMatrix matrix, OMI18n i18n, OMReportExpression axisObject, CPIGraphics graphics)
    {
        super(matrix, axisObject.getName(), graphics);
        _i18n = i18n;
        _expr = axisObject;
    }

    // --------------------------------------------------------------------- 
    // Called by doCopy. 
    // --------------------------------------------------------------------- 
    public OMCell(OMCell src, CPIMatrix matrix)
    {
        super(src, matrix);
        _i18n = src._i18n;
        // The expression is copied, so the copy never shares its expression chain with the source.
        _expr = (src._expr == null) ?
                null :
                src._expr.createByCopy(false);
        // The format number object is shared with the source, not duplicated; the alerter ID
        // vector is duplicated.
        setFormatNumberEx(src.getFormatNumberEx());
        setAlertersID((src.getAlertersID() == null) ? null : (Vector) src.getAlertersID().clone());
        _isSelected = src.isSelected();
    }

    public OMCell(OMCell src, CPIMatrix matrix, Hashtable ht)
    {
        super(src, matrix);
        _i18n = src._i18n;
        // The hashtable maps source expressions to copies already made, so shared expressions stay
        // shared. A fresh copy is made only when none is recorded.
        if (src._expr != null) {
            _expr = src._expr.getCopy(ht);
            if (_expr == null) {
                _expr = src._expr.createByCopy(false);
            }
        }
        setFormatNumberEx(src.getFormatNumberEx());
        setAlertersID((src.getAlertersID() == null) ? null : (Vector) src.getAlertersID().clone());
        _isSelected = src.isSelected();
    }

    public OMCell(CPIMatrix matrix, OMI18n i18n, XMLCell xmlCell)
    {
        // The graphics passed to the superclass is a copy; a second, separate copy is taken below.
        super(matrix, (xmlCell._graphics == null) ? null : xmlCell._graphics.doCopy());
        _i18n = i18n;
        _xmlBid = xmlCell._blockId;
        // Registers the bid read from XML with the generator, so later generated bids do not reuse
        // it.
        OMBidGenerator.assure(_xmlBid);
        _vPadding = xmlCell._vPadding;
        _hPadding = xmlCell._hPadding;

        // An XML expression takes priority over the text content. No alignment reset happens here,
        // so the alignment loaded from XML is kept.
        if (xmlCell._expr != null) {
            setExpr((OMReportExpression) xmlCell._expr, false);
        }

        else {
            setName(xmlCell._content);
        }

        if (xmlCell._graphics != null) {
            _graphics = xmlCell._graphics.doCopy();
        }

        setFormatNumberEx(xmlCell._formatNumber);

        // The alerter IDs are a ";"-separated list, for example "3;7" gives [3, 7]. Empty tokens
        // are skipped, and a non-numeric token throws NumberFormatException.
        String sAlertersId = xmlCell._sAlertersId;
        if (sAlertersId != null) {
            Vector vAlertersId = new Vector();
            StringTokenizer st = new StringTokenizer(sAlertersId, ";", false);
            while (st.hasMoreTokens()) {
                String id = st.nextToken();
                if (id != null && !id.equals("")) {
                    Integer value = new Integer(id);
                    vAlertersId.addElement(value);
                }
            }
            setAlertersID(vAlertersId);
        }

        // Negative sizes in XML are read as their absolute value, for example -120 becomes 120.
        setPreferredWidth(Math.abs(xmlCell._width), false);
        setPreferredHeight(Math.abs(xmlCell._height), false);
        setAutoFitWidth(xmlCell._autofit_Width);
        setAutoFitHeight(xmlCell._autofit_Height);
    }

    // --------------------------------------------------------------------- 
    // Copy of a report cell 
    // --------------------------------------------------------------------- 
    public OMCell(OMReportCell src)
    {
        // The new cell has no matrix, so matrix-dependent calls such as spans and sizes need it
        // placed first.
        this(null,
                src.getI18n(),
                src.getExprEx(),
                src.getGraphics().doCopy());
        setFormatNumberEx(src.getFormatNumberEx());
        setAlertersID(src.getAlertersID());
    }

    // --------------------------------------------------------------------- 
    // DBGTraceable 
    // --------------------------------------------------------------------- 
    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }

    // --------------------------------------------------------------------- 
    // Hooks 
    // --------------------------------------------------------------------- 
    public CPICell doCopy(CPIMatrix matrix)
    {
        return new OMCell(this, matrix);
    }

    public OMCell doCopy(CPIMatrix matrix, Hashtable ht)
    {
        return new OMCell(this, matrix, ht);
    }

    // --------------------------------------------------------------------- 
    // OMCellModel 
    // --------------------------------------------------------------------- 
    public OMI18n getI18n()
    {
        return _i18n;
    }

    public OMSession getSession()
    {
        return _i18n.getSession();
    }

    /**
     * Refreshes the expression's own name first, then mirrors it into the cell; an empty or
     * missing expression clears the cell name.
     */
    public void updateName()
    {
        if (_expr != null) {
            _expr.updateName();
        }

        if (_expr != null && !_expr.isEmpty()) {
            super.setName(_expr.getName());
        }

        else {
            super.setName(null);
        }
    }

    /**
     * Empty or null text makes the cell a data template; any other text becomes a constant
     * formula. Listeners get the old expression name, not the old cell text.
     */
    public void setName(String value)
    {
        super.setName(value);
        // Captured before _expr is replaced, so the event carries the name of the previous
        // expression.
        String oldName = (_expr != null) ? _expr.getName() : null;
        if (value == null || value.equals("")) {
            _expr = new OMDataTemplate(_i18n);
        }

        else {
            _expr = new OMConstantFormula(_i18n, value);
        }
        onPropertyChange("P_RCELL_TEXT", oldName, value);
    }

    /**
     * An empty cell or one without an expression counts as a template, as does a cell whose final
     * formula is a data template or constant text.
     */
    public boolean isTemplate()
    {
        if (isEmpty() || _expr == null) {
            return true;
        }

        OMReportExpression real = _expr.getFormulaEx();
        return real instanceof OMDataTemplate
                || real instanceof OMConstantFormula;
    }

    public void turnToTemplate()
    {
        setExprEx(null);
    }

    /**
     * Returns the matrix of the cell as a table model, or null if the matrix
     * is not a table model.
     */
    public OMTableModel getTableModel()
    {
        CPIMatrix matrix = getMatrix();
        return (matrix instanceof OMTableModel) ? (OMTableModel) matrix : null;
    }

    public OMDataSourceObject getObject()
    {
        return (_expr == null) ? null : _expr.getObject();
    }

    public OMDataReportObject getAlias()
    {
        return (_expr == null) ? null : _expr.getAlias();
    }

    public OMReportExpression getFormulaEx()
    {
        return (_expr == null) ? null : _expr.getFormulaEx();
    }

    /**
     * Set cell content with certain expression and notify the table model.
     * @param aexpr new expression to replace old expression.
     */
    public void setFormula(OMReportExpression aexpr)
    {
        // The previous formula is read before replacement, so the axis update event carries old
        // and new values.
        OMReportExpression oldExpr = getFormulaEx();
        setExprEx(aexpr);

        OMTableModel tablemodel = getTableModel();
        if (tablemodel != null) {
            PropertyChangeEvent event =
                    new PropertyChangeEvent(this, "P_RCELL_EXPR", oldExpr, aexpr);
            tablemodel.updateAxes(event);
        }
    }

    /**
     * Sets the cell expression; null turns the cell into a data template.
     */
    public void setExprEx(OMCellModel cellmodel)
    {
        setExpr(cellmodel, true);
    }

    // canReset: restore the default horizontal alignment if the cell used it 
    public void setExpr(OMCellModel cellmodel, boolean canReset)
    {
        // Read before _expr is replaced, because the default alignment is computed from the
        // current expression.
        boolean b = isDefaultHAligned();

        // A null model never leaves _expr null; it becomes an empty data template.
        if (cellmodel == null) {
            _expr = new OMDataTemplate(_i18n);
        }

        else if (cellmodel instanceof OMReportExpression) {
            _expr = (OMReportExpression) cellmodel;
        }

        else {
            // Other cell models contribute their expression; when they have none, a data template
            // is used.
            OMReportExpression ref = cellmodel.getExprEx();
            _expr = (ref != null) ? ref : new OMDataTemplate(_i18n);
        }

        if (canReset) {
            if (b) {
                setDefaultHAligned();
            }
        }
        // The displayed name is rebuilt from the new expression after every change.
        this.updateName();
    }

    public OMReportExpression getNestedExprEx()
    {
        return (_expr == null) ? null : _expr.getNestedExprEx();
    }

    /**
     * Returns the cell expression, the next link of the cell model chain.
     */
    public OMCellModel getNextCellModel()
    {
        return _expr;
    }

    /**
     * Replaces the cell expression with the expression of the given model.
     */
    public void setNextCellModel(OMCellModel cellmodel)
    {
        _expr = (cellmodel != null) ? cellmodel.getExprEx() : null;
    }

    public OMReportExpression getExprEx()
    {
        return _expr;
    }

    public OMReportExpression getAxisExpr()
    {
        return (_expr != null) ? _expr.getAxisExpr() : null;
    }

    public OMReportExpression getDataAxisExpr()
    {
        return (_expr != null) ? _expr.getDataAxisExpr() : null;
    }

    /**
     * If the source expression is DataTemplate, we need set the source expr 
     * into current cell. However, we will set text into to last value expression
     * Rule: If when we drop, the last is text( exp [ value ]) 
     * the following is object ( exp [ formula ] ) 
     * 
     */
    public void replaceExpr(OMCellModel src)
    {
        if (src == null || src.getExprEx() == null) {
            setExprEx(null);
        }

        else {
            OMReportExpression src_expr = src.getExprEx();
            // Read before the expression changes, because the default alignment depends on the
            // expression being replaced.
            boolean b = isDefaultHAligned();

            OMReportExpression values = getAxisExpr();

            // Constant text, or a cell without an axis expression, takes the source expression as
            // a whole and no chain walk is needed.
            if (src_expr instanceof OMConstantFormula || values == null) {
                setExprEx(src_expr);
            }

            else {
                OMCellModel src_cell = this;

                OMCellModel old_cell = null;
                OMCellModel old_old_cell = null;

                boolean has_formula = false;

                // Walk the cell model chain from this cell toward the axis expression, keeping the
                // two previous links so the link before the axis value (or the one before that)
                // can be relinked in place.
                while (src_cell != null) {
                    if (src_cell == values) {
                        // A formula dropped onto a value expression replaces that value link
                        // itself, so the link two steps back is relinked, or the cell expression
                        // when the value expression is the first link.
                        if (old_cell instanceof OMValueExpression
                                && OMFormulaExpression.isFormula(src_expr)) {
                            if (old_old_cell != null) {
                                //replace this 
                                old_old_cell.setNextCellModel(src_expr);
                            }

                            else {
                                _expr = src.getExprEx();
                            }
                        }

                        else if (has_formula == false
                                && !OMFormulaExpression.isFormula(src_expr)) {
                            old_cell.setNextCellModel(
                                    new OMValueExpression(src_expr));
                        }

                        else if (old_cell instanceof OMNameOfExpression
                                && (OMGenericFormula.isGenericFormula(src_expr)
                                        || OMBasicExpression.isBasicExpression(src_expr))
                        ) {
                            _expr = new OMDataTemplate(_i18n);
                        }

                        else {
                            old_cell.setNextCellModel(src_expr);
                        }

                        break;
                    }

                    // Remembered so that later non-formula content is not wrapped in a value
                    // expression once a formula link has been passed.
                    if (src_cell instanceof OMFormulaExpression) {
                        has_formula = true;
                    }

                    //We will move two pointers here. 
                    old_old_cell = old_cell;
                    old_cell = src_cell;
                    src_cell = src_cell.getNextCellModel();
                }
            }

            // Keeps a cell that used its default alignment on the default for the new expression;
            // a cell aligned explicitly keeps that alignment.
            if (b) {
                setDefaultHAligned();
            }
            this.updateName();
        }
    }

    public boolean replaceObject(OMDataSourceObject src,
            OMDataSourceObject dest,
            Vector v)
    {
        // walk the cell model chain, src_cell holds the previous link 
        OMCellModel src_cell = this;
        OMCellModel dest_cell = src_cell.getNextCellModel();
        boolean is_clear = true;
        while (dest_cell != null) {
            // A formula link other than a value or name-of wrapper means that clearing the object
            // cannot simply empty the cell.
            if (dest == null
                    && dest_cell instanceof OMFormulaExpression
                    && !(dest_cell instanceof OMValueExpression)
                    && !(dest_cell instanceof OMNameOfExpression)) {
                is_clear = false;
            }
            // An object whose ID plus unique name is listed in v is excluded, and the search stops
            // with false as soon as one is reached.
            if ((v != null)
                    && (dest_cell != null)
                    && (dest_cell.getObject() != null)
                    && (v.contains(dest_cell.getObject().getID() + dest_cell.getObject().getUniqName()))
            ) {
                return false;
            } else if (CPIUtils.equals(dest_cell, src)) {
                // A null dest removes the object: the cell becomes a data template when only
                // wrappers came before; otherwise the removal is handed to the previous link.
                if (dest == null) {
                    if (is_clear) {
                        setExprEx(null);
                    }

                    else {
                        src_cell.replaceObject(src, null, v);
                        this.updateName();
                    }
                }

                else {
                    src_cell.setNextCellModel(dest);
                    this.updateName();
                }
                return true;
            }
            else if (dest_cell instanceof OMGenericFormula) {
                OMGenericFormula formula = (OMGenericFormula) dest_cell;
                // When removing with nothing but wrappers before it, a generic formula that uses
                // the object empties the whole cell.
                if ((dest == null) && is_clear) {
                    if (formula.contains(src, v)) {
                        setExprEx(null);
                        return true;
                    }
                }
                else if (formula.replaceObject(src, dest, v)) {
                    this.updateName();
                    return true;
                }
            }
            else if (dest_cell instanceof OMDataReportObject
                    && ((OMDataReportObject) dest_cell).getReference() == src) {
                OMReportExpression ref =
                        ((OMDataReportObject) dest_cell).getReference();
                if ((v != null) && (dest_cell != null)
                        && (ref != null) && (v.contains(ref.getID() + ref.getUniqName()))
                ) {
                    return false;
                } else {
                    this.updateName();
                    return true;
                }
            }

            src_cell = dest_cell;
            dest_cell = dest_cell.getNextCellModel();
        }

        return false;
    }

    public void removeAlias()
    {
        if (_expr != null) {
            _expr.removeAlias();
        }
    }

    /**
     * Aligns the alias of this cell with the alias of the given cell model.
     */
    public void syncAlias(OMCellModel src)
    {
        // Nothing to align with a missing source or with this cell itself.
        if (src == null || src == this) {
            return;
        }

        OMDataReportObject oldAlias = getAlias();
        OMDataReportObject newAlias = src.getAlias();

        if (oldAlias == newAlias) {
            return;
        }

        // Two aliases are swapped only when they wrap the same reference; an alias missing from
        // the source is removed, and a new source alias replaces its bare reference here.
        if (oldAlias != null) {
            if (newAlias != null) {
                if (oldAlias.getReference()
                        .equals(newAlias.getReference())) {
                    replace(oldAlias, newAlias);
                }
            }

            else {
                removeAlias();
            }
        }

        else if (newAlias != null) {
            replace(newAlias.getReference(), newAlias);
        }
    }

    // --------------------------------------------------------------------- 
    // OMReportCell 
    // --------------------------------------------------------------------- 
    public boolean isEmpty()
    {
        return (super.isEmpty() && (_expr == null || _expr.isEmpty()));
    }

    public boolean contains(OMReportExpression src)
    {
        return contains(src, null);
    }

    public boolean contains(OMReportExpression what, Vector v)
    {
        if (what == null) {
            return false;
        }

        // an expression whose id is listed in v is not searched 
        if ((v != null) && (_expr != null)
                && v.contains(_expr.getID() + _expr.getUniqName())
        ) {
            return false;
        }

        if (what.equals(_expr)) {
            return true;
        }

        return (_expr != null) ? _expr.contains(what, v) : false;
    }

    public boolean replace(OMReportExpression what, OMReportExpression with)
    {
        if (what == null) {
            return false;
        }

        // Only the replacement is checked; a null what is a no-op that returns false.
        if (with == null) {
            throw new NullPointerException("dest == null");
        }

        // A match on the top-level expression goes through setExpr, so the default alignment and
        // the name are refreshed; deeper matches are delegated.
        if (what.equals(_expr)) {
            setExpr(with, /* canReset */
                    true);
            return true;
        }

        return (_expr != null) ? _expr.replace(what, with) : false;
    }

    /**
     * Object type 2 forces alignment 2; otherwise the position default applies, where -1 means
     * none.
     */
    public int getDefaultAlignment(OMReportExpression expr)
    {
        return (expr != null
                && expr.getObjectType() == 2)
                ? 2
                : getDefaultAlignmentForPos();
    }

    // -1: no default alignment 
    protected int getDefaultAlignmentForPos()
    {
        return -1;
    }

    /**
     * With no default (-1), any alignment counts as default, so an expression change reapplies -1
     * through setDefaultHAligned.
     */
    public boolean isDefaultHAligned()
    {
        int align = getDefaultAlignment(_expr);
        return align == -1
                || align == _graphics.getHAlignment();
    }

    public void setDefaultHAligned()
    {
        _graphics.setHAlignmentEx(getDefaultAlignment(_expr));
    }

    /**
     * Returns the unique bid of the cell, generating one on first use.
     */

    public int getXmlId()
    {
        // Zero means no bid has been assigned yet; one is drawn from the generator on first use
        // and kept.
        if (_xmlBid == 0) {
            _xmlBid = OMBidGenerator.getNext();
        }

        return _xmlBid;
    }

    public void setXmlId(int bid)
    {
        _xmlBid = bid;
    }

    public OMFormatNumber getFormatNumberEx()
    {
        return m_oFormatNumber;
    }

    /**
     * Any format number attached to a cell is flagged as in use by a cell.
     */
    public void setFormatNumberEx(Object fn)
    {
        m_oFormatNumber = (OMFormatNumber) fn;
        if (m_oFormatNumber != null) {
            m_oFormatNumber.setUsedInCell(true);
        }
    }

    /**
     * The cell stores a copy, while the argument is the one flagged as used; a null argument
     * clears the format.
     */
    public void setNewFormatNumber(OMFormatNumber fn)
    {
        OMFormatNumber formatNumber = null;
        if (fn != null) {
            formatNumber = fn.doCopy();
            fn.setUsedInCell(true);
        }
        setFormatNumberEx(formatNumber);
    }

    protected void writeXMLFormatNumber(XMLWriter xmlWriter)
            throws IOException
    {
        if (m_oFormatNumber != null) {
            m_oFormatNumber.writeXML(xmlWriter);
        }
    }

    // --------------------------------------------------------------------- 
    // SELF FUNCTIONALITIES 
    // --------------------------------------------------------------------- 
    public boolean contains(OMCellModel cell, boolean deep)
    {
        // Compares the top-level expression and, when deep is true, every later link in the chain
        // by equals.
        if (_expr == null || cell == null) {
            return false;
        }
        if (_expr.equals(cell)) {
            return true;
        }
        if (deep) {
            OMCellModel next = _expr;
            while ((next = next.getNextCellModel()) != null) {
                if (next.equals(cell)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String toDebugString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{OMCell")
                .append(" expr=")
                .append(_expr)
                .append(", ")
                .append(super.toString())
                .append('}');
        return buffer.toString();
    }

    /**
     * A cell has text when it holds a constant formula, or a non-empty data template with a
     * non-empty name.
     */
    public boolean containsText()
    {
        OMReportExpression formula = getFormulaEx();
        String name = getName();
        return formula instanceof OMConstantFormula ||
                formula instanceof OMDataTemplate && !isEmpty() && name != null && !name.equals("");
    }

    public boolean isSelected()
    {
        return _isSelected;
    }

    public void setSelected(boolean isSelected)
    {
        _isSelected = isSelected;
    }

    /**
     * Selection, alerters and XML bid are not compared; expression, format number and content type
     * are, along with whatever the superclass compares.
     */
    public boolean equals(Object obj)
    {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof OMCell)) {
            return false;
        }

        OMCell array = (OMCell) obj;
        return (
                super.equals(obj)
                        && CPIUtils.equals(_expr, array._expr)
                        && CPIUtils.equals(m_oFormatNumber, array.m_oFormatNumber)
                        && CPIUtils.equals(m_sReadContentAs, array.m_sReadContentAs)
        );
    }

    // --------------------------------------------------------------------- 
    // ALERTERS IMPLEMENTATION 
    // --------------------------------------------------------------------- 
    /**
     * Return the alertersID
     */
    public Vector getAlertersID()
    {
        return _vAlertersID;
    }

    /**
     * Set the alertersID
     */
    public void setAlertersID(Vector vc)
    {
        _vAlertersID = vc;
    }

    public void setReadContentAs(String s)
    {
        m_sReadContentAs = s;
    }

    public String getReadContentAs()
    {
        return m_sReadContentAs;
    }

    public CellContentType getContentType()
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.getContentType", null);
        }
        String strRCA = this.getReadContentAs();
        // Any content type string that is missing or not recognised reads as plain text.
        if (strRCA == null) {
            return CellContentType.TEXT;
        }
        if (strRCA.compareTo("html") == 0) {
            return CellContentType.HTML;
        }
        if (strRCA.compareTo("urlpic") == 0) {
            return CellContentType.IMAGE;
        }
        if (strRCA.compareTo("weblink") == 0) {
            return CellContentType.HYPERLINK;
        }
        return CellContentType.TEXT;
    }

    public void setContentType(CellContentType t)
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.setContentType t= " + t.toString(), null);
        }
        // Values 1, 2 and 3 map to the strings read back by getContentType; every other value
        // clears the setting, which reads as text.
        switch (t.value()) {
            case 1:
                setReadContentAs("weblink");
                break;
            case 2:
                setReadContentAs("html");
                break;
            case 3:
                setReadContentAs("urlpic");
                break;
            default:
                setReadContentAs(null);
                break;
        }
    }

    public String getID()
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.getID", null);
        }
        return Integer.toString(getXmlId());
    }

    public CellMatrix getCellMatrix()
    {
        OMTableModel tableModel = getTableModel();
        return (tableModel != null) ? tableModel.getCellMatrix(this) : null;
    }

    /**
     * The number of alerters contained in this cell.
     * 
     * @return the number of alerters contained in this cell.
     */
    public int getCount()
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Alerters) OMReportCell.getCount()", null);
        }
        Vector alertersID = getAlertersID();
        return (alertersID != null) ? alertersID.size() : 0;
    }

    /**
     * Add an alerter
     * 
     * @param alerterID The alerterID of the Alerter object to add.
     * 
     * @exception NullPointerException alerterID is null
     * @exception IllegalArgumentException the document's alerter dictionary
     *                                     has no alerter with this alerterID
     */
    public void addAlerter(String alerterID)
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Alertable) OMCell.addAlerter(alerterID=" + alerterID + ")", null);
        }

        if (alerterID == null) {
            throw new NullPointerException();
        }

        // Duplicates are ignored, and the ID is checked against the dictionary only when one can
        // be found.
        Vector alerterIDs = this.getAlertersID();
        // Throws NumberFormatException when the ID is not an integer.
        Integer id = new Integer(alerterID);
        OMAlerterDictionnary alerterDictionnary = getAlerterDictionnary();
        if (alerterDictionnary != null && alerterDictionnary.getAlerterEx(id) == null)
            throw new IllegalArgumentException();
        if (alerterIDs == null) {
            alerterIDs = new Vector();
            alerterIDs.addElement(id);
            setAlertersID(alerterIDs);
        }
        else if (!alerterIDs.contains(id))
            alerterIDs.addElement(id);
    }

    /**
     * Return the indexed Alerter object.
     * 
     * @param index the index of Alerter to retrieve.
     * @return the indexed Alerter object.
     */
    public Alerter getAlerter(int index)
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Alerters) OMCell.getAlerter(index=" + index + ")", null);
        }
        Vector alertersID = this.getAlertersID();
        if (alertersID == null) {
            return null;
        }

        if (index > alertersID.size()) {
            throw new IndexOutOfBoundsException();
        }

        Integer alerterID = (Integer) alertersID.elementAt(index);
        return (alerterID != null) ? this.getAlerter(alerterID.toString()) : null;
    }

    /**
     * Return the Alerter object identified by the alerterID.
     * 
     * @param alerterID The alerterID of Alerter to retrieve.
     * @return the Alerter object identified by the alerterID. Null if
     *         the alerterID does not match an existing alerter.
     */
    public Alerter getAlerter(String alerterID)
    {

        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Alerters) OMCell.getAlerter(alerterID=" + alerterID + ")", null);
        }

        if (alerterID == null) {
            throw new NullPointerException();
        }

        if (getAlertersID() == null) {
            return null;
        }

        OMAlerter alerter = null;
        Integer id = this.findAlerterID(alerterID);
        if (id != null) {
            OMAlerterDictionnary alerterDictionnary = getAlerterDictionnary();
            if (alerterDictionnary != null)
                alerter = alerterDictionnary.getAlerterEx(id);
        }

        return alerter;
    }

    /**
     * Remove the indexed Alerter from the cell.
     * 
     * @param index the index of Alerter to remove.
     */
    public void removeAlerter(int index)
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Alerters) OMCell.removeAlerter(index=" + index + ")", null);
        }

        Vector alertersID = this.getAlertersID();
        if (index < alertersID.size() && index >= 0) {
            alertersID.remove(index);
        }

        else {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Remove the Alerter whose alerterID is specified.
     * 
     * @param alerterID The alerterID of Alerter object to remove.
     * 
     * @exception NullPointerException if alerterID is null
     */
    public void removeAlerter(String alerterID)
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Alerters) OMCell.removeAlerter(alerterID=" + alerterID + ")", null);
        }

        if (alerterID == null) {
            throw new NullPointerException();
        }

        Vector alerterIDs = this.getAlertersID();
        if (alerterIDs != null) {
            Integer id = this.findAlerterID(alerterID);
            if (id != null)
                alerterIDs.remove(id);
        }
    }

    /**
     * Remove all appended alerters
     */
    public void removeAllAlerters()
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Alerters) OMCell.removeAllAlerters()", null);
        }
        Vector alertersID = this.getAlertersID();
        if (alertersID != null) {
            alertersID.clear();
        }
    }

    /**
     * Return the Alerters delegate to get/remove alerters.
     * 
     * @return the Alerters delegate to get/remove alerters.
     */
    public Alerters getAlerters()
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Alertable) OMCell.getAlerters()", null);
        }
        return this;
    }

    /**
     * Move the Alerter at old Position to new Position
     */
    public void moveAlerter(int oldPosition, int newPosition)
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Alertable) OMCell.getAlerters()", null);
        }

        // Equal positions return before the bounds are checked, so an out-of-range pair of equal
        // positions does not throw.
        if (oldPosition == newPosition) {
            return;
        }

        Vector alerterIDs = this.getAlertersID();
        if (alerterIDs != null) {
            int alerterIDSize = alerterIDs.size();
            if (oldPosition >= alerterIDSize || oldPosition < 0) {
                throw new IndexOutOfBoundsException();
            }

            if (newPosition >= alerterIDSize || newPosition < 0) {
                throw new IndexOutOfBoundsException();
            }

            // Removing first shifts later elements down, so newPosition is read as an index in the
            // final order.
            Object id = alerterIDs.get(oldPosition);
            alerterIDs.remove(oldPosition);
            alerterIDs.add(newPosition, id);
        }
    }

    /**
     * Null when the cell is not in a table model or the model has no report block.
     */
    private OMAlerterDictionnary getAlerterDictionnary()
    {
        OMAlerterDictionnary alerterDictionnary = null;
        OMTableModel tableModel = getTableModel();
        if (tableModel != null) {
            OMReportBlock block = tableModel.getReportBlock();
            if (block != null) {
                alerterDictionnary = OMDocument.findDocument(block).getAlerterDictionnary();
            }
        }
        return alerterDictionnary;
    }

    /**
     * Return colSpan
     */
    public int getColSpan()
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.getColSpan()", null);
        }
        CPIMatrixPosition position = getMatrixPosition();
        // A cell not found in the matrix reports a span of 0.
        return (position != null) ? _matrix.getSpan(position._row, position._column)._width : 0;
    }

    /**
     * Set colSpan
     */
    public void setColSpan(int span)
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.setColSpan() span=" + span, null);
        }

        // A span must be at least 1 and must stay inside the matrix; for example a cell at column
        // 3 with span 2 needs at least 5 columns.
        if (span <= 0) {
            throw new IllegalArgumentException("span: " + span + " <= 0");
        }

        CPIMatrixPosition position = getMatrixPosition();
        if (position != null) {
            CellMatrix m = getCellMatrix();
            int c = getColumn();

            CPIMatrixZone zone = _matrix.getSpan(position._row, position._column);
            int column = c + span;
            int columnCount = m.getColumnCount();
            if (column > columnCount) {
                throw new IllegalArgumentException("column: " + c + " + span: " + span + " > " + m.getColumnCount());
            }

            // Only the width changes; the zone's top-left corner and height are kept, and the axes
            // are rebuilt afterward.
            _matrix.setSpan(zone._row, zone._column, zone._height, span);
            ((OMTableModel) _matrix).updateAxes(null);
        }

        else {
            throw new IllegalStateException();
        }
    }

    /**
     * Return rowSpan
     */
    public int getRowSpan()
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.getRowSpan()", null);
        }
        CPIMatrixPosition position = getMatrixPosition();
        return (position != null) ? _matrix.getSpan(position._row, position._column)._height : 0;
    }

    /**
     * Set rowSpan
     */
    public void setRowSpan(int span)
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.setRowSpan() span=" + span, null);
        }

        if (span <= 0) {
            throw new IllegalArgumentException("span: " + span + " <= 0");
        }

        CPIMatrixPosition position = getMatrixPosition();
        if (position != null) {
            CellMatrix m = getCellMatrix();
            int r = this.getRow();

            CPIMatrixZone zone = _matrix.getSpan(position._row, position._column);
            // For example a cell at row 4 with span 3 needs at least 7 rows.
            int row = r + span;
            int rowCount = m.getRowCount();
            if (row > rowCount) {
                throw new IllegalArgumentException("row: " + r + " + span: " + span + " > " + m.getRowCount());
            }

            _matrix.setSpan(zone._row, zone._column, span, zone._width);
            ((OMTableModel) _matrix).updateAxes(null);
        }

        else {
            throw new IllegalStateException();
        }
    }

    public void setRowAutoFitHeight(boolean b)
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.setRowAutoFitHeight() b=" + b, null);
        }

        CPIMatrixPosition position = getMatrixPosition();
        if (position != null) {
            CPIMatrixZone zone = _matrix.getSpan(position._row, position._column);
            // Auto-fit is applied to the last row covered by the span.
            int row = zone._row + zone._height - 1;

            _matrix.setRowAutoFit(row, b);
        }

        else {
            throw new IllegalStateException();
        }
    }

    public void setColumnAutoFitWidth(boolean b)
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.setColumnAutoFitWidth() b=" + b, null);
        }
        CPIMatrixPosition position = getMatrixPosition();
        if (position != null) {
            CPIMatrixZone zone = _matrix.getSpan(position._row, position._column);
            // Auto-fit is applied to the last column covered by the span.
            int column = zone._column + zone._width - 1;

            _matrix.setColumnAutoFit(column, b);
        }

        else {
            throw new IllegalStateException();
        }
    }

    public double estimateMinimalHeight()
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.estimateMinimalRowHeight", null);
        }

        CPIMatrixPosition position = getMatrixPosition();
        if (position != null) {
            CPIMatrixZone zone = _matrix.getSpan(position._row, position._column);
            int row = zone._row + zone._height - 1;

            // For a spanned cell, the height of the rows above the last one plus one cell spacing
            // is added to the minimal height of the last row. A single-row cell adds nothing.
            int depth = 0;
            if (zone._height > 1) {
                depth = _matrix.getHeight(zone._row, zone._row + zone._height - 1, true)
                        + _matrix.getCellSpacingEx();
            }

            return _unit.fromInternal(depth + _matrix.estimateMinimalRowHeight(row));
        }

        else {
            throw new IllegalStateException();
        }
    }

    public String toString()
    {
        return String.valueOf(_expr);
    }

    // --------------------------------------------------------------------- 
    // SELF UTILITIES 
    // --------------------------------------------------------------------- 
    protected Integer findAlerterID(String alertersID)
    {
        Vector alerterIDs = this.getAlertersID();
        Integer id = null;
        Object id_temp = null;

        if (alerterIDs == null || alertersID == null) {
            return id;
        }

        // Throws NumberFormatException for a non-integer ID, even when nothing would match.
        int targetID = Integer.parseInt(alertersID);
        for (Enumeration e = alerterIDs.elements(); e.hasMoreElements();) {
            id_temp = e.nextElement();
            if (((Integer) id_temp).intValue() == targetID) {
                id = (Integer) id_temp;
                break;
            }
        }
        return id;
    }

    // --------------------------------------------------------------------- 
    // Notification 
    // --------------------------------------------------------------------- 
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        // The listener support is created lazily; until then, property changes are not fired.
        if (_listeners == null) {
            _listeners = new PropertyChangeSupport(this);
        }
        _listeners.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        if (_listeners != null) {
            _listeners.removePropertyChangeListener(listener);
        }
    }

    protected void onPropertyChange(String property, Object oldValue, Object newValue)
    {
        if (_listeners != null) {
            _listeners.firePropertyChange(property, oldValue, newValue);
        }
    }

    // --------------------------------------------------------------------- 
    // SDK Connectability: TableCell 
    // --------------------------------------------------------------------- 
    /**
     * Get width of the cell.
     * 
     * @return the width of the cell.
     * @see #setWidth
     * @see UnitType 
     */
    public double getWidth()
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.getWidth", null);
        }
        Dimension size = getSize();
        // A null size means the cell is no longer in a matrix, which is reported as a removed
        // cell.
        if (size == null)
            throw (RuntimeException) OMExceptionFactory.CELL_REMOVED.
                    create(getSession().getResources(), null, null).fillInStackTrace();
        else
            return _unit.fromInternal(size.width);
    }

    /**
     * Set the width of the cell.
     * 
     * @param width the value of the cell width.
     * @see #getWidth
     * @see UnitType 
     */
    public void setWidth(double width)
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.setWidth size=" + width, null);
        }

        if (width < 0)
            throw new IllegalArgumentException(Double.toString(width));

        // A cell no longer present in its matrix cannot be resized.
        if (_matrix.findCell(this) == null)
            throw (RuntimeException) OMExceptionFactory.CELL_REMOVED.
                    create(getSession().getResources(), null, null).fillInStackTrace();
        else
            setWidthEx(_unit.toInternal(width));
    }

    /**
     * Get height of the cell.
     * 
     * @return the height of the cell.
     * @see #setHeight
     * @see UnitType 
     */
    public double getHeight()
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.getHeight", null);
        }
        Dimension size = getSize();
        if (size == null)
            throw (RuntimeException) OMExceptionFactory.CELL_REMOVED.
                    create(getSession().getResources(), null, null).fillInStackTrace();
        else
            return _unit.fromInternal(size.height);
    }

    /**
     * Set the height of the cell.
     * 
     * @param height the value of the cell height.
     * @see #getHeight
     * @see UnitType 
     */
    public void setHeight(double height)
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.setHeight size=" + height, null);
        }

        if (height < 0)
            throw new IllegalArgumentException(Double.toString(height));

        if (_matrix.findCell(this) == null)
            throw (RuntimeException) OMExceptionFactory.CELL_REMOVED.
                    create(getSession().getResources(), null, null).fillInStackTrace();
        else
            setHeightEx(_unit.toInternal(height));
    }

    /**
     * Get horizontal padding of the cell.
     * 
     * @return the horizontal padding of the cell.
     * @see #setHorizontalPadding
     * @see #setPadding
     * @see UnitType 
     */
    public double getHorizontalPadding()
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.getHorizontalPadding", null);
        }
        return _unit.fromInternal(getHPadding());
    }

    /**
     * Set the horizontal padding of the cell.
     * 
     * @param padding the value of the cell horizontal padding.
     * @see #getHorizontalPadding
     * @see #setPadding
     * @see UnitType 
     */
    public void setHorizontalPadding(double padding)
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.setHorizontalPadding padding=" + padding, null);
        }
        setHPadding(_unit.toInternal(padding));
    }

    /**
     * Get vertical padding of the cell.
     * 
     * @return the vertical padding of the cell.
     * @see #setVerticalPadding
     * @see #setPadding
     * @see UnitType 
     */
    public double getVerticalPadding()
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.getVerticalPadding", null);
        }
        return _unit.fromInternal(getVPadding());
    }

    /**
     * Set the vertical padding of the cell.
     * 
     * @param padding the value of the cell vertical padding.
     * @see #getVerticalPadding
     * @see #setPadding
     * @see UnitType 
     */
    public void setVerticalPadding(double padding)
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.setVerticalPadding padding=" + padding, null);
        }
        setVPadding(_unit.toInternal(padding));
    }

    /**
     * Get the padding of the cell.
     * 
     * @return the padding of the cell; horizontal and vertical padding are not
     * 		the same, return -1.
     * @see #setPadding
     * @see #setHorizontalPadding
     * @see #setVerticalPadding
     * @see UnitType 
     */
    public double getPadding()
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.getPadding", null);
        }
        // Returns -1 when the two paddings differ; both are compared in internal units.
        return getVPadding() != getHPadding() ? -1 : _unit.fromInternal(getVPadding());
    }

    /**
     * Set the padding of the cell.
     * 
     * @param padding the cell padding.
     * @see #getPadding
     * @see #setHorizontalPadding
     * @see #setVerticalPadding
     * @see UnitType 
     */
    public void setPadding(double padding)
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.setPadding padding=" + padding, null);
        }
        if (padding < 0)
            throw new IllegalArgumentException("padding < 0: " + padding);
        else {
            // Both paddings receive the same converted value, so getPadding returns it afterward.
            setVPadding(_unit.toInternal(padding));
            setHPadding(_unit.toInternal(padding));
        }
    }

    /**
     * Get the exported expression of the cell.
     * 
     * @return the exported expression of the cell.
     * @see ReportExpression
     * @see #getNestedExpr
     * @see #setExpr
     */
    public ReportExpression getExpr()
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.getExpr", null);
        }
        return OMReportDictionary.getSDKExpr(getExprEx());
    }

    /**
     * Get the nested expression of the cell.
     * 
     * @return the nested expression of the cell.
     * @see ReportExpression
     * @see #getExpr
     */
    public ReportExpression getNestedExpr()
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.getNestedExpr", null);
        }
        return getNestedExprEx();
    }

    /**
     * Set the exported expression.
     * 
     * @param expr the exported expression, a formula expression, another
     * 		expression wrapped into a value expression, or null to turn
     * 		the cell into a data template.
     * @see ReportExpression
     * @see #getExpr
     * @see #getNestedExpr
     */
    public void setExpr(ReportExpression expr)
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.setExpr expr=" + expr, null);
        }
        // Anything that is not already a formula is wrapped in a value expression; null becomes a
        // data template. The table axes are then rebuilt through setFormula.
        OMReportExpression e = (OMReportExpression) expr;
        if (e == null)
            e = new OMDataTemplate(_i18n);
        else if (!(e instanceof OMFormulaExpression))
            e = new OMValueExpression(e);
        setFormula(e);
    }

    /**
     * @return true if the cell contains a calculation, i.e. a basic expression.
     * @see #setExpr
     */
    public boolean hasCalculation()
    {
        if (_expr == null)
            return false;
        else {
            OMReportExpression e = _expr.getFormulaEx();
            return e instanceof OMBasicExpression ? true : false;
        }
    }

    // --------------------------------------------------------------------- 
    // SDK Connectability: Unit 
    // --------------------------------------------------------------------- 
    /**
     * Get the unit type of the cell.
     * 
     * @return the unit type of the cell.
     * @see UnitType 
     * @see #setUnit
     */
    public UnitType getUnit()
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Unit) OMCell.getUnit", null);
        }
        return _unit.getUnit();
    }

    /**
     * Set the unit type of the cell.
     * 
     * @param unitType the value of the cell unit type.
     * @see UnitType 
     * @see #getUnit
     */
    public void setUnit(UnitType unitType)
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Unit) OMCell.setUnit unitType=" + unitType, null);
        }

        _unit.setUnit(unitType);
    }

    // --------------------------------------------------------------------- 
    // SDK Connectability: Decoration 
    // --------------------------------------------------------------------- 
    /**
     * Get the font of the cell.
     * 
     * @return the font of the cell.
     * @see Font
     * @see #setFont
     */
    public Font getFont()
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Decoration) OMTableCell.getFont", null);
        }

        return getEditGraphics().getFont();
    }

    /**
     * Set the font of the cell.
     * 
     * @param font the value of the cell font.
     * @see Font
     * @see #getFont
     */
    public void setFont(Font font)
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Decoration) OMCell.setFont font=" + font, null);
        }

        getEditGraphics().setFont(font);
    }

    /**
     * Get alignment of the cell.
     * 
     * @return the alignment of the cell.
     * @see Alignment
     * @see #setAlignment
     */
    public Alignment getAlignment()
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Decoration) OMCell.getAlignment", null);
        }

        return getEditGraphics().getAlignment();
    }

    /**
     * Set the alignment of the cell.
     * 
     * @param alignment the value of the cell alignment.
     * @see Alignment
     * @see #getAlignment
     */
    public void setAlignment(Alignment alignment)
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Decoration) OMCell.setAlignment alignment=" + alignment, null);
        }
        getEditGraphics().setAlignment(alignment);
    }

    /**
     * Get the border attributes of the cell.
     * 
     * @return the border attributes of the cell.
     * @see Attributes
     * @see #setAttributes
     */
    public Attributes getAttributes()
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Decoration) OMCell.getAttributes", null);
        }

        return getEditGraphics().getAttributes();
    }

    /**
     * Set the border attributes of the cell.
     * 
     * @param attr the value of the cell border attributes.
     * @see Attributes
     * @see #getAttributes
     */
    public void setAttributes(Attributes attr)
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Decoration) OMCell.setAttributes attr=" + attr, null);
        }

        getEditGraphics().setAttributes(attr);
    }

    public FormatNumber getFormatNumber()
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.getFormatNumber", null);
        }

        return getFormatNumberEx();
    }

    public void setFormatNumber(FormatNumber fn)
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.setFormatNumber fn=" + fn, null);
        }

        setNewFormatNumber((OMFormatNumber) fn);
    }

    /**
     * Get text of the cell.
     * 
     * @return the text of the cell or null if no constant text appears
     * 		in the cell.
     * @see #setText
     */
    public String getText()
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.getText", null);
        }

        return getName();
    }

    /**
     * Set the text of the cell.
     * 
     * @param text the value of the cell text, null to clear cell text.
     * @see #getText
     */
    public void setText(String text)
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.setText text=" + text, null);
        }
        // The axes are rebuilt after the text change, because the cell may turn into or out of a
        // data template.
        setName(text);
        OMTableModel tableModel = getTableModel();
        if (tableModel != null) {
            tableModel.updateAxes(null);
        }
    }

    /**
     * @return true if the cell defines custom, non measure formula.
     */
    public boolean isCustomFormula()
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TableCell) OMCell.isCustomFormula", null);
        }
        CPIMatrixPosition position = _matrix.findCell(this);
        if (position != null)
            return getTableModel().isCustomFormula(position._row, position._column);
        else
            throw (RuntimeException) OMExceptionFactory.CELL_REMOVED.
                    create(getSession().getResources(), null, null).fillInStackTrace();
    }

    /**
     * Set background alignment of the cell.
     * 
     * @param backgroundAlignment the background alignment of the cell.
     * @see #getBackgroundAlignment
     */
    public void setBackgroundAlignment(Alignment backgroundAlignment)
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Decoration) OMCell.setBackgroundAlignment", null);
        }

        getEditGraphics().setBackgroundAlignment(backgroundAlignment);
    }

    /**
     * Get background alignment of the cell.
     * 
     * @return Alignment
     * @see #setBackgroundAlignment
     */
    public Alignment getBackgroundAlignment()
    {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Decoration) OMCell.getBackgroundAlignment", null);
        }

        return getEditGraphics().getBackgroundAlignment();
    }

    // --------------------------------------------------------------------- 
    // VARIABLES 
    // --------------------------------------------------------------------- 
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMCell.class);

    private int _xmlBid;
    private OMReportExpression _expr;
    /**
     * Holds one of "html", "urlpic", "weblink", or null for text.
     */
    private String m_sReadContentAs; //ReadContentAs, indicates the "table" cell content type. 
    private OMFormatNumber m_oFormatNumber;    //Format number. 
    /**
     * Holds Integer IDs and may be null until the first alerter is added.
     */
    protected Vector _vAlertersID; //alerter id's list, used to support alerters. 
    private transient PropertyChangeSupport _listeners;
    private final OMI18n _i18n;
    private final OMUnit _unit = new OMUnit();
    private boolean _isSelected;
}
