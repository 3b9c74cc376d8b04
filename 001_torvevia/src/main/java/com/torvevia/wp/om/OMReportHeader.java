package com.torvevia.wp.om;

import com.torvevia.rebean.wi.Alignment;
import com.torvevia.rebean.wi.Attributes;
import com.torvevia.rebean.wi.Font;
import com.torvevia.rebean.wi.FreeCell;
import com.torvevia.rebean.wi.PageHeaderFooter;
import com.torvevia.rebean.wi.ReportCell;
import com.torvevia.rebean.wi.ReportElement;
import com.torvevia.rebean.wi.ReportExpression;
import com.torvevia.wp.cpi.CPIConstants;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * Contains the report Header/Footer
 */
public class OMReportHeader extends OMListReportElementContainer
implements PageHeaderFooter, DBGTraceable
{
    //============================================================================
    //  Members
    //============================================================================

    private boolean _isHeader;
    /**
     * Height saved in internal units while the header is hidden; 0 means no height has been saved
     * yet.
     */
    private double _heightCache;

    //============================================================================
    //  Construction functions.
    //============================================================================

    public OMReportHeader(OMI18n i18n, boolean bIsHeader)
    {
        super(i18n);
        if (DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "(PageHeaderFooter) OMReportHeader() i18n=" + i18n + " isHeader=" + bIsHeader, null);
        _isHeader = bIsHeader;
        // Headers and footers start on a white background.
        CPIGraphics style = OMFactory.getOMFactory().createGraphics();
        style.setBgColor(Color.white);
        setStyle(style);

        // default height
        _extent.height = CPIConstants.fromMetric(1800);

        // setNameEx is not supported here, so the fixed name is set on the superclass
        super.setNameEx(_isHeader ? "header" : "footer");
    }

    /**
     * Copy constructor.
     * <p>
     * The place of the copy (father) is not duplicated.
     * @param copy the report header to copy
     */
    protected OMReportHeader(OMReportHeader copy)
    {
        super(copy);
        if (DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "(PageHeaderFooter) OMReportHeader() header=" + copy, null);
        _isHeader = copy._isHeader;
        // The extent gets its own rectangle so that resizing the copy does not resize the
        // original.
        _extent = new Rectangle(copy._extent);
    }

    //============================================================================
    //  Methods
    //============================================================================

    //----------------------------------  DBGTraceable  ----------------------------------

    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMReportHeader.class);
    /**
     * Return the class id of this instance
     * @return class id
     */
    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }

    //----------------------------------  OMReportElement  ----------------------------------

    /**
     * Do a copy of this headerFooter ( called by OMReportElement.copy() ).
     * @return a copy of this report header.
     */
    public OMReportElement  doCopy()
    {
        return new OMReportHeader(this);
    }

    //----------------------------------  PageHeaderFooter  ----------------------------------

    public  boolean isHeader()
    {
        if (DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "(PageHeaderFooter) OMReportHeader.isHeader", null);
        return _isHeader;
    }

    // addFreeCell and addReportCell are defined in OMListReportElementContainer

    /**
     * Gets the height of the header/footer.
     * @return The height of this element in metric
     */
    public int getHeightEx()
    {
        // The extent is stored in internal units, so the height is converted back to metric here.
        return CPIConstants.toMetric(_extent.height);
    }
    /**
     * Set the height od this element.
     * @param newHeight The new height in internal units.
     */
    public void setHeight(int newHeight)
    {
        // x and y don't change, only height is affected
        preSizeChange(getExtent().width, newHeight);

        // The property change event fires only when the height really changes, but the size-change
        // hooks before and after always run.
        if (_extent.height != newHeight)
        {
            int oldH = _extent.height;
            _extent.height = newHeight;

            // Fires the property change event
            onPropertyChange("P_RHEADER_HEIGHT",
                        new Integer(oldH), new Integer(newHeight));
        }
        postSizeChange();
    }

    /**
     * Get the status regarding the visibiläity of the header.
     * <p> This function is used to know if the header is visible or not. This is
     * useful, for example, when doing a copy/paste in different instance of the
     * same class, or when saving the header in disk. This is still too soon to
     * decide to what the page header/footer is copied.
     * @return  true if the header is visible. False otherwise.
     */
    public boolean isShowHeader()
    {
        // Visibility is derived from the height alone, so a height of 0 and a hidden header are
        // the same state.
        if( getExtent().height  > 0)
                return true;
        else
            return false;
    }


    /**
     * Set the status regarding the visibility of the header.
     * <p> This function is used to set the header visible or not. If false, the
     * height is cached and set to 0. If true, the cached height is restored, or
     * the default height is used when no height was cached.
     * @param bShow  true to show the header, false to hide it.
     */
    public void setShowHeader(boolean bShow)
    {
        // setHeight(double) takes user units, while _heightCache holds internal units from
        // getHeight only approximately; restoring routes through the unit conversion.
        if( bShow && _heightCache != 0)
            setHeight(_heightCache);
        else if(bShow && _heightCache == 0)
            setHeight(CPIConstants.fromMetric(1800));
        else  // bShow = false we set the header size to 0
            {
                // getHeight returns the height in user units; hiding an already hidden header
                // saves 0, so showing it again uses the default height.
                _heightCache = getHeight();
                setHeight(0);
            }
    }

    /**
     * Get the height of the header.
     * <p> This function is used to know the height of the header. This is
     * useful, for example, when doing a copy/paste in different instance of the
     * same class, or when saving the header in disk.
     * @return  The height of the header in internal units.
     */
    public int  getHeaderHeight()
    {
        return getExtent().height;
    }

    /**
     * @see OMReportElement#setNameEx
     * @throws UnsupportedOperationException
     */
    public void setNameEx(String newName)
    {
        // Headers and footers have fixed names, set once in the constructor.
        throw new UnsupportedOperationException("Cannot set name of report header/footer.");
    }

    /**
     * @see OMReportElement#getXMLElementName
     */
    protected String getXMLElementName()
    {
        return (_isHeader ? "PAGE_HEADER" : "PAGE_FOOTER");
    }


    /**
     * reuturn a Recangle representing the extent to write in the XML saver. It returns always 0 value
     * for x and yvalues and the height value is spcified by the extent.
     */
    protected Rectangle getXMLExtent()
    {
        Rectangle rec = new Rectangle();
        // Only the height is saved; x, y and width stay 0.
        rec.height = _extent.height;

        return rec;
    }

    /**
     * The display name of the report header or footer.
     * @return A string that contains the label of the report header or footer
     */
    public String getDisplayName()
    {
        if (_isHeader)
        {
            return getI18n().getResources().getOMString("om_HEADER");
        }
        else
        {
            return getI18n().getResources().getOMString("om_FOOTER");
        }
    }

    public String toString()
    {
        return getDisplayName();
    }

    /**
     * Report header and footers can contain only report cells and free
     * cells. So, the object returned by this function is a cell.
     * The text of the cell can be localised using a int LocalisedString
     * @param text The text of this cell
     * @return The cell created.
     */
    public FreeCell createFreeCell(String text)
    {
        if (DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "(PageHeaderFooter) OMReportHeader.createFreeCell text=" + text, null);
        return(super.createFreeCell(text));
    }

    /**
     * Report header and footers can contain only report cells and free
     * cells. So, the object returned by this function is a cell.
     * This kind of cell can only contain a OMReportExpression.
     * @param expr The expression displayed by this cell
     * @return The cell created.
     */
    public ReportCell createReportCell(ReportExpression expr)
    {
        if (DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "(PageHeaderFooter) OMReportHeader.createReportCell expr=" + expr, null);
        return(super.createReportCell(expr));
    }

    public double getHeight()
    {
        if (DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "(PageHeaderFooter) OMReportHeader.getHeight", null);
        // Metric height converted to the user's unit, for example metric to inches through _unit.
        return(_unit.fromMetric(getHeightEx()));
    }

    public void setHeight(double height)
    {
        if (DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "(PageHeaderFooter) OMReportHeader.setHeight size="+height, null);
        // A negative height is rejected; a height of 0 hides the header.
        if(height < 0) throw new IllegalArgumentException(Double.toString(height));
        setHeight(_unit.toInternal(height));
    }


    //----------------------------------  Decoration  ----------------------------------


    /**
     * Returns the font used for every field of this header/footer.
     * @return The font.
     */
    public Font getFont()
    {
        if (DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "(Decoration) OMReportHeader.getFont", null);
        return(getStyle().getFont());
    }

    public void setFont(Font newFont)
    {
        if (DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "(Decoration) OMReportHeader.setFont font=" + newFont, null);
        getStyle().setFont(newFont);
    }

    public Alignment getAlignment()
    {
        if (DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "(Decoration) OMReportHeader.getAlignment", null);
        return(getStyle().getAlignment());
    }

    public void setAlignment(Alignment newAlignment)
    {
        if (DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "(Decoration) OMReportHeader.setAlignment alignment=" + newAlignment, null);
        getStyle().setAlignment(newAlignment);
    }

    public Attributes getAttributes()
    {
        if (DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "(Decoration) OMReportHeader.getAttributes", null);
        return(getStyle().getAttributes());
    }

    public void setAttributes(Attributes newAttributes)
    {
        if (DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "(Decoration) OMReportHeader.setAttributes attr=" + newAttributes, null);
        getStyle().setAttributes(newAttributes);
    }

    public void setBackgroundAlignment(Alignment bgAlignment)
    {
        if (DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "(Decoration)  OMReportHeader.setBackgroundAlignment" + bgAlignment, null);
        getStyle().setBackgroundAlignment(bgAlignment);
    }

    public Alignment getBackgroundAlignment()
    {
        if (DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "(Decoration)  OMReportHeader.getBackgroundAlignment", null);
        return getStyle().getBackgroundAlignment();
    }




    //----------------------------------  ReportElementContainer  ----------------------------------

    /**
     * Only OMReportCell objects can be copied into a ReportHeader.
     * @param element the ReportElement to copy in the ReportElementContainer
     * @throws NullPointerException if element passed is null
     * @throws IllegalArgumentException if element passed is not a OMReportCell
     */
    public ReportElement copyReportElement(ReportElement element)
    {
        if (DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "(ReportElementContainer) OMReportHeader.copyReportElement element=" + element, null);
        if(element==null) throw new NullPointerException();
        // Headers and footers accept only cells, so any other element type is rejected before
        // copying.
        if(!(element instanceof OMReportCell)) throw new IllegalArgumentException();
        return(super.copyReportElement(element));
    }

    //----------------------------------  ReportElementEx  ----------------------------------

    /**
     * post structure change do nothing for header: it makes no sense
     */
    protected void postStructureChange()
    {
    }

    /** Global service to handle the size change events.  */
    public void postChildSizeChange(OMReportElement child)
    {
    	// Header/Footer can not be resize with child
    }

    /** Global service to handle the size change events.  */
    public void postChildPositionChange(OMReportElement child)
    {
    	// Header/Footer can not be resize with child

    }
}
