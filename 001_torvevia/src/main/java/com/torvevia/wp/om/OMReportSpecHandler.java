/*
 * Builds the in-memory report model of an OMDocument from the callbacks of a report-specification
 * load, as the implementation of XMLReportSpecHandler. Each create method returns a new model
 * object, and later calls receive it back as the father of their children and cast it to the OM
 * class they expect. Lookups depend on state kept here: page formats by reference, the style table
 * read by getGraphics, and parsed aliases in vid. Page formats and styles must therefore be
 * registered before the report and element calls that read them. Formulas are parsed through the
 * session's function dictionary against the document dictionary. Blocks and containers are
 * completed by finalizeBlockLoading and finalizeReportElementLoading once their children are in.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.REException;
import com.torvevia.rebean.wi.ReportException;
import com.torvevia.wp.cpi.CPIBorder;
import com.torvevia.wp.cpi.CPIBorderComplex;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIReference;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.xml.XMLAlerter;
import com.torvevia.wp.xml.XMLAlerterCondition;
import com.torvevia.wp.xml.XMLAlerterItem;
import com.torvevia.wp.xml.XMLBreak;
import com.torvevia.wp.xml.XMLCell;
import com.torvevia.wp.xml.XMLExpr;
import com.torvevia.wp.xml.XMLFilterHandler;
import com.torvevia.wp.xml.XMLGraph;
import com.torvevia.wp.xml.XMLLoadFactory;
import com.torvevia.wp.xml.XMLPageFormat;
import com.torvevia.wp.xml.XMLPageZone;
import com.torvevia.wp.xml.XMLReport;
import com.torvevia.wp.xml.XMLReportBlock;
import com.torvevia.wp.xml.XMLReportSpecHandler;
import com.torvevia.wp.xml.XMLSection;
import com.torvevia.wp.xml.XMLSort;
import com.torvevia.wp.xml.XMLStyles;
import com.torvevia.wp.xml.XMLTable;
import com.torvevia.wp.xml.XMLWhereCondition;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Methods that cast their father without an instanceof check throw ClassCastException when handed
 * an object of another class. The methods that do check log the case or ignore the object instead.
 */
public class OMReportSpecHandler extends OMHandler implements XMLReportSpecHandler
{
    // members
    private final XMLLoadFactory factory;
    /**
     * Created on the first getFilterHandler call when nothing was set. setLoadStatus forwards to
     * it only once it exists.
     */
    private OMFilterHandler      filterHandler;
    /**
     * Page formats keyed by the reference string given to addPageDefinition. The table is created
     * lazily there, so getReport needs at least one addPageDefinition call first.
     */
    private Hashtable            pageFormats;
    /**
     * Parsed data-block aliases keyed by XMLExpr id, filled by addDataBlockAliases and read by
     * getAlias. A repeated id replaces the earlier entry.
     */
    private Hashtable            vid;
    /**
     * Style table set by setGraphicStyles and searched by id in getGraphics, so it must be set
     * before any styled element is created.
     */
    private XMLStyles            graphics;
    /**
     * Counter appended to the resource prefix for unnamed reports. It starts at 0 for each handler
     * and increases once per generated name.
     */
    private int                  nextReportNumber;
    /**
     * Format table that createFormatNumber reads defaults from and adds custom formats to.
     */
    private OMObjectFormats      objectFormats;

    //
    // Constructors
    //
    public OMReportSpecHandler(OMDocument doc)
    {
        super(doc);
        // The load factory is made once per handler for this document and its i18n settings, and
        // getFactory returns this same instance.
        factory=OMFactory.getOMFactory().createLoadFactory(doc,doc.getI18n());

        if (doc != null)
        {
            // A document that returns no format set falls back to the format set of its reference
            // object.
            OMObjectFormats objectFormatsPar = doc.getObjectFormats();
            if ( objectFormatsPar != null )
                objectFormats = objectFormatsPar;
            else
                objectFormats = doc.m_oRef._OMObjectFormats;
        }
    } /* OMReportSpecHandler() */

    /**
     * Method getFactory
     *
     * @return
     *
     */
    public XMLLoadFactory getFactory()
    {
        return factory;
    } /* getFactory() */

    /**
     * Method getFilterHandler
     *
     * @return
     *
     */
    public XMLFilterHandler getFilterHandler()
    {
        // Lazy creation goes through setFilterHandler, so the new handler also gets this handler
        // linked as its root.
        if (filterHandler==null)
            setFilterHandler(createFilterHandler());
        return filterHandler;
    } /* getFilterHandler() */

    /**
     * Method setFilterHandler
     *
     * @param handler
     *
     */
    public void setFilterHandler(OMFilterHandler handler)
    {
        filterHandler=handler;
        // The field and the child's root link are set together; assigning the field directly
        // elsewhere would skip the root link.
        setRootHandlerForChild(handler);
    } /* setFilterHandler() */

    /**
     * Method clearReportSpec
     */
    public void clearReportSpec()
    {
        // Drops every child of the document, so reports from earlier loads are gone. The style,
        // page-format and alias tables held here are not cleared.
        getDocument().removeAllChildrenEx();
    } /* clearReportSpec() */

    /**
     * Method isLoaded
     *
     * @return
     *
     */
    public boolean isLoaded()
    {
        // The loaded flag is stored on the document, not on this handler.
        return(getDocument().isStructureLoaded());
    } /* isLoaded() */

    /**
     * Method setLoaded
     *
     * @param boolLoaded
     *
     */
    public void setLoaded(boolean boolLoaded)
    {
        getDocument().setStructureLoaded(boolLoaded);
    } /* setLoaded() */

    /**
     * Method addPageDefinition
     *
     * @param format
     * @param ref
     *
     */
    public void addPageDefinition(XMLPageFormat format, String ref)
    {
        if (pageFormats==null)
            pageFormats=new Hashtable();
        // A second format with the same ref replaces the first. getReport later casts the stored
        // value to OMPageFormat.
        pageFormats.put(ref, format);
    } /* addPageDefinition() */

    // **************************** GRAPHIC *******************************
    /**
     * Method setGraphicStyles
     *
     * @param s
     *
     */
    public void setGraphicStyles(XMLStyles s)
    {
        // The styles go to the document and are also kept here for getGraphics lookups.
        getDocument().setStyles(s);
        graphics=s;
    } /* setGraphicStyles() */

    /**
     * Method getGraphics
     *
     * @param styleId
     *
     * @return
     *
     */
    public CPIGraphics getGraphics(int styleId)
    {
        // A missing id is logged at level 1 and replaced by createDefaultGraphics. The default is
        // not put into the table, so every miss for the same id creates it again.
        CPIGraphics obj=graphics.find(styleId);

        if (obj==null)
        {
            DBGMain.log(
                1,
                this,
                new StringBuffer().append(
                    "getGraphics: cannot retrieve style ").append(
                    styleId).toString(),
                null);
            obj=CPIGraphics.createDefaultGraphics();
        }

        return obj;
    } /* getGraphics() */

    /**
     * Method setAltSyle
     *
     * @param o
     * @param bodyStyleId
     * @param altSyleId
     * @param altRows
     */
    public void setAltSyle(Object o, int bodyStyleId, int altSyleId, int altRows)
    {
        // Only blocks are handled; any other object is ignored. The model's existing alt-body and
        // body graphics are reinitialised in place from the looked-up styles and given the same
        // father as those styles. altRows is set even when either graphic is null.
        if (o instanceof OMReportBlock)
        {
            CPIGraphics alt    =getGraphics(altSyleId);
            CPIGraphics target =((OMReportBlock)o).getModel().getAltBodyGraphic();

            if (target!=null)
            {
                target.init(alt);
                target.setFather(alt.getFather());
            }

            CPIGraphics body   =getGraphics(bodyStyleId);
            CPIGraphics target2=((OMReportBlock)o).getModel().getBodyGraphic();

            if (target2!=null)
            {
                target2.init(body);
                target2.setFather(body.getFather());
            }

            ((OMReportBlock)o).getModel().setAltRows(altRows);
        }
    } /* setAltSyle() */

    // **************************** REPORT *******************************

    /**
     * Method getReport
     *
     * @param name
     * @param refPageFormat
     * @param focus
     * @param styleId
     *
     * @return
     *
     */
    public XMLReport getReport(
        String name,
        String refPageFormat,
        String focus,
        int    styleId)
    {
        // The report is looked up by focus, not by name. When none matches, a new single-language
        // report is created and added to the document, then named, with name used as both source
        // and display name.
        OMReport rep=getDocument().getReport(focus);

        if (rep==null)
        {
            rep=createReport(name);
            getDocument().addReportElement(rep);
            rep.setSourceName(name);
            rep.setNameEx(name);
            rep.setMultiligualMode(false);
        }

        // A non-empty focus must be a decimal integer, or Integer.parseInt throws
        // NumberFormatException. For example, focus 3 sets block id 3 on the found or new report.
        if (focus!=null && focus.length()>0)
            rep.setBlockId(Integer.parseInt(focus));
        // pageFormats must already exist from addPageDefinition, and an unknown ref sets a null
        // page format. computeExtent runs after the page format is set, and a styleId of 0 or less
        // keeps the report's current style.
        rep.setPageFormat((OMPageFormat)pageFormats.get(refPageFormat));
        rep.computeExtent();
        if (styleId>0)
            rep.setStyle(getGraphics(styleId));
        return rep;
    } /* getReport() */

    /**
     * Method getReport
     *
     * @param name
     * @param refPageFormat
     * @param focus
     * @param styleId
     * @param sourceName
     *
     * @return
     *
     */
    public XMLReport getReport(
        String name,
        String refPageFormat,
        String focus,
        int    styleId,
        String sourceName)
    {
        // Same flow as the other getReport, with two differences. A new report is multilingual and
        // takes sourceName as its source name. It is also named before it is added to the document
        // rather than after.
        OMReport rep=getDocument().getReport(focus);

        if (rep==null)
        {
            rep=createReport(name);
            rep.setSourceNameEx(sourceName);
            rep.setNameEx(name);
            rep.setMultiligualMode(true);
            getDocument().addReportElement(rep);
        }

        if (focus!=null && focus.length()>0)
            rep.setBlockId(Integer.parseInt(focus));
        rep.setPageFormat((OMPageFormat)pageFormats.get(refPageFormat));
        rep.computeExtent();
        if (styleId>0)
            rep.setStyle(getGraphics(styleId));
        return rep;
    } /* getReport() */

    /**
     * Method createReport
     *
     * @param name
     *
     * @return
     *
     */
    protected OMReport createReport(String name)
    {
        // A null name is replaced by a generated one, so each report created here has a name.
        if (name==null)
            name=createReportName();
        return(new OMReport(getI18n(), name, false));
    } /* createReport() */

    /**
     * Method createReportName
     *
     * @return
     */
    private String createReportName()
    {
        String nameBase=getDocument().getResources().getOMString("om_PREFIX_REPORT");
        // The post-increment uses the current counter value. With a prefix of Report, the first
        // generated name is Report0 and the next is Report1.
        int    no      =nextReportNumber++;

        return(new StringBuffer().append(nameBase).append(no).toString());
    } /* createReportName() */

    // **************************** PAGE ZONE ****************************

    /**
     * Method createPageZone
     *
     * @param zone
     * @param father
     *
     * @return
     *
     */
    public Object createPageZone(XMLPageZone zone, Object father)
    {
        // father must be the OMReport returned by getReport.
        OMReport        rep =(OMReport)father;
        OMReportElement zoneEx;

        // A zone value of 2 builds a body. Any other value builds a header, and createHeader gets
        // true only for value 0. Each new zone is added to the report before its properties are
        // set.
        if (zone._zone==2)
        {
            zoneEx=rep.createBody();
            rep.addReportElement(zoneEx);
            OMReportBody zoneBis=(OMReportBody)zoneEx;

            // A value of -1 in _sid, _height or _bid means the value was not given, so the zone
            // keeps its default. Height applies only to headers.
            if (zone._sid!=-1)
            {
                zoneBis.setStyle(getGraphics(zone._sid));
            }
        }
        else
        {
            zoneEx=rep.createHeader(zone._zone==0);
            rep.addReportElement(zoneEx);
            OMReportHeader zoneBis=(OMReportHeader)zoneEx;

            if (zone._height!=-1)
            {
                zoneBis.setHeight(zone._height);
            }

            if (zone._sid!=-1)
            {
                zoneBis.setStyle(getGraphics(zone._sid));
            }
        }

        if (zone._bid!=-1)
            zoneEx.setBlockId(zone._bid);

        return(zoneEx);
    } /* createPageZone() */

    // **************************** BLOCK ****************************

    /**
     * Method createBlock
     *
     * @param father
     * @param name
     * @param x
     * @param y
     * @param row
     * @param blockId
     *
     * @return
     *
     */
    public XMLReportBlock createBlock(
        Object father,
        String name,
        int    x,
        int    y,
        int    row,
        int    blockId)
    {
        // father is cast to OMReportElement before the container check, so a non-element father
        // throws. An element that is not a container gets a block that is logged but never
        // attached, and that block is still returned.
        OMReportElement        fath =(OMReportElement)father;
        OMReportBlock          block=createBlock(name, x, y);

        block.setRow(row);
        // A blockId of 0 leaves the block's default id unchanged.
        if (blockId!=0)
            block.setBlockId(blockId);

        if (father instanceof OMReportElementContainer)
            addBlockToFather(block, (OMReportElementContainer)fath);
        else
        {
            DBGMain.log(1, this,
                           "createBlock: not in OMReportElementContainer",
                           null);
        }

        return block;
    } /* createBlock() */

    /**
     * Method createBlock
     *
     * @param name
     * @param x
     * @param y
     *
     * @return
     *
     */
    protected OMReportBlock createBlock(String name, int x, int y)
    {
        OMReportBlock block;

        block=createReportBlock(name);
        // The position is set right after construction; the public createBlock sets row and id
        // afterwards.
        block.setPosition(x, y);
        return block;
    } /* createBlock() */

    /**
     * Method createReportBlock
     *
     * @param name
     *
     * @return
     *
     */
    protected OMReportBlock createReportBlock(String name)
    {
        return(new OMReportBlock(getI18n(), name,
                                    6));
    } /* createReportBlock() */

    /**
     * Method addBlockToFather
     *
     * @param block
     * @param father
     *
     */
    protected void addBlockToFather(
        OMReportBlock            block,
        OMReportElementContainer father)
    {
        father.addReportElement(block);
    } /* addBlockToFather() */

    // **************************** CELL ****************************

    /**
     * Method createFreeCell
     *
     * @param f
     * @param o
     *
     * @return
     *
     */
    public Object createFreeCell(Object f, XMLCell o)
    {
        OMReportCell c=null;

        // Type 4 cells are formulas parsed against the document dictionary. A parse failure is
        // logged with the formula text and replaced by a new OMDataTemplate, so the cell still
        // loads.
        if (o._type==4)
        {
            OMReportExpression expr;

            expr=getSession().getFunctionDict().parseFormula(o._content,
                                                                getDocument().getDocDict(true),
                                                                this);

            if (expr==null)
            {
                DBGMain.log(1, this,
                               new StringBuffer().append(
                                   "createCell: parse fail! ").append(
                                   o._content).toString(),
                               null);
                expr=new OMDataTemplate(getI18n());
            }
            c=createCellExpr(expr);
        }
        else if (o._type==1 ||
                 o._type==7 ||
                 o._type==0 ||
                 o._type==5)
        {
            // Types 1, 7, 0 and 5 become plain labels holding _content unchanged.
            c=createCellLabel(o._content);
        }
        else if (o._type==6)
        {
            // Type 6 is also a label, but flagged as containing macros.
            c=createCellLabel(o._content);
            c.setContainsMacro(true);
        }
        else
        {
            // Unknown types are logged only when debug logging is enabled.
            if (DBGMain.isDebugEnabled(this))
                DBGMain.log(2, this,
                               new StringBuffer().append(
                                   "Unknown cell type: ").append(
                                   o._type).toString(),
                               null);
            c=createCellLabel(o._content);
        }

        // A cell of an unknown type has been loaded as a label above.
        c.setSize(o._width, o._height);
        // Size and position come straight from the XMLCell and are set before the cell is attached
        // to its father.
        c.setPosition(o._x, o._y);

        if (f instanceof OMReportElementContainer)
        {
            // resetLoadedSectionCell runs right after attaching. A cell whose father is not a
            // container is logged but still fully configured and returned.
            addCellToFather(c, (OMReportElementContainer)f);
            c.resetLoadedSectionCell();
        }
        else
        {
            DBGMain.log(1, this,
                           "createFreeCell: not in OMReportElementContainer",
                           null);
        }

        c.setBlockId(o._blockId);
        // Because getGraphics falls back to default graphics, style is either the table entry for
        // _styleId or a fresh default.
        CPIGraphics style=getGraphics(o._styleId);
        c.setGraphics(style);

        // Whether the style had no parent is captured here, before setFatherEx below changes that.
        // This flag decides whether the border fix runs.
        boolean styleDefault=(style.getFather()==null);

        // The locally defined border is copied before a parent is attached. The fix below
        // therefore works on the cell's own border and not on values inherited from the default
        // parent.
        CPIBorder localBorder=style.getBorderNotInherited().doCopy();

        if (style!=null)
        {
            // A style without a parent gets the provider's default section-cell or free-cell
            // graphics as parent. The choice depends on isSectionCell, which is checked after the
            // cell has been attached.
            if (style.getFather()==null)
            {
                if (c.isSectionCell())
                {
                    style.setFatherEx(OMFactory.getOMFactory().getProvider().getDefaultSectionCell());
                }
                else
                {
                    style.setFatherEx(OMFactory.getOMFactory().getProvider().getDefaultFreeCell());
                }
            }
        }

        // Only for styles that had no parent: every border side whose style is 0 is set to 1, and
        // the fixed copy is set back on the style. For a complex border with top 0 and left 2, top
        // becomes 1 and left stays 2.
        if (style!=null && (styleDefault))
        {
            CPIBorder border=localBorder;

            if (border instanceof CPIBorderComplex)
            {
                CPIBorderComplex borderInComplex=(CPIBorderComplex)border;

                borderInComplex.setTop(fixUndefinedBorder(borderInComplex.getTop()));
                borderInComplex.setBottom(fixUndefinedBorder(borderInComplex.getBottom()));
                borderInComplex.setLeft(fixUndefinedBorder(borderInComplex.getLeft()));
                borderInComplex.setRight(fixUndefinedBorder(borderInComplex.getRight()));
                style.setBorder(borderInComplex);
            }
            else
            {
                border=fixUndefinedBorder(border);
                style.setBorder(border);
            }
        }

        // The remaining page, padding, content, type and row settings are copied from the XMLCell
        // as given. The autofit flags are only ever switched on here, never off.
        c.onOnePage(o._onePage);
        c.onNewPage(o._newPage);
        c.onEveryPage(o._everyPage);
        c.setVPadding(o._vPadding);
        c.setHPadding(o._hPadding);
        c.setReadContentAs(o._what);
        c.setType(o._type);
        c.setRow(o._row);

        if (o._autofit_Width)
            c.setAutoFitWidth(true);
        if (o._autofit_Height)
            c.setAutoFitHeight(true);
        if (o._sAlertersId!=null)
        { // alerter ids are separated by ';'
            Vector vAlertersID= new Vector();
            String alertersId = new String(o._sAlertersId);
            if ( alertersId.trim().length() != 0)
            {
                // An _sAlertersId of "3;7;12" splits as follows: j=1 takes 3 and leaves "7;12",
                // j=1 takes 7 and leaves "12", and no ';' remains, so 12 is added after the loop,
                // giving [3, 7, 12]. A blank string gives an empty vector. An empty or non-numeric
                // piece, as after a trailing ';', makes new Integer throw NumberFormatException.
                int j=alertersId.indexOf(';');
                while (j != -1)
                {
                  String firstID = alertersId.substring(0,j);
                  vAlertersID.add(new Integer(firstID));
                  alertersId =alertersId.substring(j+1,alertersId.length());
                  j=alertersId.indexOf(';');
                }
                vAlertersID.add(new Integer(alertersId));
            }
            c.setAlertersID(vAlertersID);
        }
        // The cell is returned whether or not it was attached to its father.
        c.doShowWhenEmpty(o._bShowWhenEmpty);
        c.setFormatNumberEx(o._formatNumber);
        return(c);
    } /* createFreeCell() */

    protected CPIBorder fixUndefinedBorder(CPIBorder border)
    {
        // Only style 0 is replaced, by 1. The border object is changed in place and then returned,
        // so the caller can use either reference.
        if (border.getStyle()==0)
        {
            border.setStyle(1);
        }
        return(border);
    } /* fixUndefinedBorder() */

    /**
     * Method createCellLabel
     *
     * @param content
     *
     * @return
     *
     */
    protected OMReportCell createCellLabel(String content)
    {
        return(new OMReportCellLabel(getI18n(), content));
    } /* createCellLabel() */

    /**
     * Method createCellExpr
     *
     * @param expr
     *
     * @return
     *
     */
    protected OMReportCell createCellExpr(OMReportExpression expr)
    {
        return(new OMReportCellExpr(expr, false, true));
    } /* createCellExpr() */

    /**
     * Method addCellToFather
     *
     * @param c
     * @param father
     *
     */
    protected void addCellToFather(
        OMReportCell             c,
        OMReportElementContainer father)
    {
        // Cells inside sections go through loadReportElement; all other containers use
        // addReportElement.
        if (father instanceof OMReportSection)
            ((OMReportSection)father).loadReportElement(c);
        else
            father.addReportElement(c);
    } /* addCellToFather() */

    // **************************** SECTION ****************************

    /**
     * Method createSection
     *
     * @param father
     * @param name
     * @param x
     * @param y
     * @param row
     * @param styleId
     * @param overrideBlockId
     *
     * @return
     *
     */
    public XMLSection createSection(
        Object father,
        String name,
        int    x,
        int    y,
        int    row,
        int    styleId,
        int    overrideBlockId)
    {
        // Sections always start as non-index with overrideBlockId taken as is. The size and
        // position legality check and the moving of lower elements are both turned off before the
        // section is positioned and added.
        OMReportSection        section=createSection();
        section.setGraphics(getGraphics(styleId));
        section.setBlockId(overrideBlockId);
        section.isIndex(false);

        section.setCheckSizePosLegalActive(false);
        section.setMoveLowerElementsActive(false);

        section.setNameEx(name);
        section.setPosition(x, y);
        section.setRow(row);
        if (father instanceof OMReportElementContainer)
        {
            // Dynamic size is turned off only for rows above 0, but it is switched back on after
            // every add, row 0 included. The real y is restored right after addSectionToFather.
            if (row > 0) //not first row
            {
                // temporarily placed at the bottom while being added
                ((OMReportElementContainer)father).setDynamicSize(false);
                section.setPosition(x,999999);
            }
            addSectionToFather(section, (OMReportElementContainer)father);
            section.setPosition(x,y);
            ((OMReportElementContainer)father).setDynamicSize(true);
        }
        else
        {
            // The section is still returned, but it was never attached.
            DBGMain.log(1, this,
                           "createSection: not in OMReportElementContainer",
                           null);
        }

        return section;
    } /* createSection() */

    /**
     * Method createSection
     *
     * @return
     *
     */
    protected OMReportSection createSection()
    {
        return(new OMReportSection(getI18n()));
    } /* createSection() */

    /**
     * Method addSectionToFather
     *
     * @param section
     * @param father
     *
     */
    protected void addSectionToFather(
        OMReportSection          section,
        OMReportElementContainer father)
    {
        father.addReportElement(section);
    } // addSectionToFather

    public void finalizeReportElementLoading(Object o)
    {
        // Applies the bottom padding stored earlier by setBottomPadding. Non-containers are
        // ignored, and the stored value has no effect until this runs.
        if (o instanceof OMReportElementContainer)
            ((OMReportElementContainer)o).applyLoadedBottomPadding();
    } // finalizeReportElementLoading

    // **************************** BLOCK ****************************

    public void finalizeBlockLoading(XMLReportBlock f)
    {
        OMReportBlock block=(OMReportBlock)f;
        // The steps run in this order: container padding, then the model finishes its own loading,
        // then its axes are updated with a null argument.
        finalizeReportElementLoading(block);
        block.getModel().finalizeLoading();
        block.getModel().updateAxes(null);
        if (DBGMain.isDebugEnabled(this))
            DBGMain.log(
                6,
                this,
                new StringBuffer().append(
                    "loaded block's model=").append(
                    block.getModel()).toString(),
                null);
    }

    // **************************** TABLE ****************************

    /**
     * Method createTableRepr
     *
     * @param father
     * @param blockType
     *
     * @return
     *
     */
    public XMLTable createTableRepr(Object father, int blockType)
    {
        // father must be a block from createBlock. The default model for blockType replaces any
        // current model and is placed at the block's extent origin, so a block at (40, 120) puts
        // the model at (40, 120).
        OMReportBlock          block=(OMReportBlock)father;
        OMTableModel           model;

        model=OMModelCreation.getDefaultModel(block, blockType);
        block.setModel(model);

        Rectangle r=block.getExtent();
        if (DBGMain.isDebugEnabled(this))
            DBGMain.log(6, this,
                           new StringBuffer().append(
                               "model : ").append(model).toString(),
                           null);

        model.setPosition(r.x, r.y);

        return model.getXMLTable();
    } /* createTableRepr() */

    // **************************** GRAPH ****************************
    public XMLGraph createGraphRepr(Object father, String graphType,
                                    String graphSubType)
    {
        OMReportBlock block=(OMReportBlock)father;
        OMTableModel  model;

        // Same as createTableRepr, except the default model is chosen from the graph type and
        // subtype and is returned as an XMLGraph.
        model=OMModelCreation.getDefaultGraphModel(block, graphType,
            graphSubType);
        block.setModel(model);

        Rectangle r=block.getExtent();
        model.setPosition(r.x, r.y);

        return model.getXMLGraph();
    } /* createGraphRepr() */

    // **************************** ATTACHEMENT **************************
    public void affectAttachment(
        Vector   o,
        Hashtable blocknob)
    {
        // Resolves attachment targets that are still unset. blocknob maps decimal block-id strings
        // to elements, so a vertical target id of 12 is looked up as "12". Ids of 0 or less are
        // never looked up, and an existing target is kept.
        for (int i=0; i<o.size(); i++)
        {
            OMAttachment        at=(OMAttachment)o.elementAt(i);
            OMReportElement     FA=at.getAttachmentFrom();
            Rectangle extentFA=FA.getExtent();

            if (at.getVAttachmentTo()==null && at.getVToBid()>0)
            {
                OMReportElement view=
                    (OMReportElement)blocknob.get(
                        String.valueOf(at.getVToBid()));

                if (view!=null)
                {
                    at.setVAttachmentTo(view);
                }
            }

            if (at.getHAttachmentTo()==null && at.getHToBid()>0)
            {
                OMReportElement view=
                    (OMReportElement)blocknob.get(
                        String.valueOf(at.getHToBid()));

                if (view!=null)
                {
                    at.setHAttachmentTo(view);
                }
            }

            // Each attachment is positioned at its source element's extent origin, whether or not
            // a target was found.
            at.setPosition(extentFA.x, extentFA.y);
            // With neither direction resolved, the attachment is removed from its source element
            // and a warning is logged. One resolved side is enough to keep it.
            if (at.getVAttachmentTo()==null &&
                at.getHAttachmentTo()==null)
            {
                OMReportElement element=at.getAttachmentFrom();

                if (element!=null)
                {
                    element.removeAttachment();
                    if (DBGMain.isWarnEnabled(this))
                        DBGMain.log(2, this,
                                       new StringBuffer().append(
                                           "Removed attachment to element not found (").append(
                                           at.getVToBid()).append(") on element ").append(
                                           element.getBlockId()).toString(),
                                       null);
                }
            }
        }
    } /* affectAttachment() */

    /**
     * Method setAttachment
     *
     * @param o
     * @param horizontal
     * @param topPixelPad
     * @param leftPixelPad
     *
     * @return
     *
     */
    public Object setAttachment(
        Object o,
        String horizontal,
        int    topPixelPad,
        int    leftPixelPad)
    {
        OMReportElement element=(OMReportElement)o;
        // Builds the attachment from the pads and the orientation string and sets it on the
        // element, which must be an OMReportElement. Its targets are filled in later by
        // affectAttachment.
        OMAttachment    at     =new OMAttachment(
                                    topPixelPad, leftPixelPad,
                                    element, horizontal);

        element.setAttachment(at);

        return at;
    } // setAttachment

    /**
     * Method setNewPageAttribute
     *
     * @param f
     * @param newPage
     *
     */
    public void setNewPageAttribute(Object f, boolean newPage)
    {
        // This setter and the flag setters that follow silently ignore objects of the wrong class.
        if (f instanceof OMReportElement)
            ((OMReportElement)f).onNewPage(newPage);
    } /* setNewPageAttribute() */

    /**
     * Method setOnePageAttribute
     *
     * @param f
     * @param onePage
     *
     */
    public void setOnePageAttribute(Object f, boolean onePage)
    {
        if (f instanceof OMReportElement)
            ((OMReportElement)f).onOnePage(onePage);
    } /* setOnePageAttribute() */

    public void setIndexAttribute(Object f, boolean index)
    {
        if (f instanceof OMReportElement)
            ((OMReportElement)f).isIndex(index);
    } /* setIndexAttribute() */

    public void setBottomPadding(Object f, int val)
    {
        // The value is only stored here; finalizeReportElementLoading applies it.
        if (f instanceof OMReportElementContainer)
            ((OMReportElementContainer)f).setLoadedBottomPadding(val);
    }

    public void setDuplicateRowAggregation(Object f, boolean aggr)
    {
        if (f instanceof OMReportBlock)
            ((OMReportBlock)f).setDuplicateRowAggregation(aggr);
    }


    public void setEmptyJoin(Object f, boolean aggr)
    {
        if (f instanceof OMReportBlock)
            ((OMReportBlock)f).setEmptyJoin(aggr);
    }


    /**
     * Method addDataBlockAliases
     *
     * @param f
     * @param exprs
     *
     */
    public void addDataBlockAliases(Object f, Vector exprs)
    {
        OMReportExpression expr;
        OMDocDict          docDict=getDocument().getDocDict(true);
        XMLExpr eRef;
        OMDataReportObject drep;

        for (int i=0; i<exprs.size(); i++)
        {
            eRef=(XMLExpr)exprs.elementAt(i);
            // Only XMLExpr entries of type 1 are parsed; other types and parse failures are logged
            // and skipped without touching vid. Each parsed alias is wrapped in a data report
            // object and stored under the entry's id.
            if (eRef.getType()==1)
            {
                expr=getSession().getFunctionDict().parseFormula(eRef.getContent(),
                    docDict, this);
                if (expr!=null)
                {
                    drep=createDataReport(expr);
                    if (vid==null)
                        vid=new Hashtable();
                    vid.put(eRef.getId(), drep);
                }
                else
                {
                    DBGMain.log(1, this,
                                   "addDataBlockAliases: parse fail! ",
                                   null);
                }
            }
            else
            {
                DBGMain.log(1, this,
                               "addDataBlockAliases: not an ALIAS",
                               null);
            }
        }
    } /* addDataBlockAliases() */

    /**
     * Method createDataReport
     *
     * @param expr
     *
     * @return
     *
     */
    protected OMDataReportObject createDataReport(OMReportExpression expr)
    {
        return(new OMDataReportObject(expr));
    } // createDataReport

    /**
     * Fills in a missing qualification token. The expression is dereferenced first, and only a
     * generic formula without a token is handled. A fresh formula is created from its display name
     * in the dictionary of the document that owns myFather, and that formula's token is copied
     * over. An REException is logged and the formula is left as is; myFather must be an
     * OMReportElement.
     */
    private void checkQualification(Object myFather,
                                    OMReportExpression expr)
    {
        expr = OMDataReportObject.deReference(expr);
        if ( expr instanceof OMGenericFormula)
        {
            OMGenericFormula omf = (OMGenericFormula)expr;
            if (omf.getQualifToken()!= null)
                return;
            else
            {
                if (DBGMain.isInfoEnabled(this))
                {
                    DBGMain.log(
                        5,
                        this,
                        new StringBuffer().append(
                            "Received formula ").append("with unknown qualification: ").append(
                            omf.getDisplayName()).toString(),
                        null);
                }
                OMDocument doc = OMDocument.findDocument((OMReportElement)myFather);
                OMDocDict dict = doc.getDocDict(false);

                try
                {
                    OMGenericFormula omf2 = (OMGenericFormula)dict.createFormula(omf.getDisplayName());
                    omf.setQualifToken(omf2.getQualifToken());
                }
                catch (REException ree)
                {
                    if (DBGMain.isErrorEnabled(this))
                    {
                        DBGMain.log(
                            1,
                            this,
                            new StringBuffer().append(
                                "Could not check formula's qualifictation for ").append(
                                    omf.getDisplayName()).toString(),
                            ree);
                    }
                }
            }
        }
    } //checkQualification

    /**
     * Adds parsed formulas from XMLExpr entries of type 2 to a block axis or to a section's single
     * axis; other entry types are logged and skipped. For blocks, axis selects which axis; for
     * sections it is not used.
     */
    public void addAxisExpressions(Object myFather,Vector expressions,int axis)
    {
        OMReportExpression OMexpr;
        OMDocDict          docDict=getDocument().getDocDict(true);
        for (int i=0; i<expressions.size(); i++)
        {
            XMLExpr eRef=(XMLExpr)expressions.elementAt(i);
            if (eRef._exprType==2)
            {
                OMexpr=getSession().getFunctionDict().parseFormula(eRef.getContent(),
                                                                      docDict, this);
                // A failed parse is logged and the expression is skipped.
                if (OMexpr==null)
                {
                    DBGMain.log(1, this,
                                   "addAxisExpressions: parse fail! ",
                                   null);
                    continue;
                }
                try
                {
                    // Qualification is checked before the expression is added. A ReportException
                    // from either step is logged at debug level, and only that expression is
                    // skipped.
                    checkQualification(myFather,OMexpr);
                    if (myFather instanceof OMReportBlock)
                    {
                        // An expression with an alias is added by its alias. Otherwise a value
                        // expression is first unwrapped to its inner expression.
                        if (OMexpr.getAlias()!= null)
                        {
                            DBGMain.log(6, this,
                               "addAxisExpressions: "+ OMexpr.getAlias(),
                               null);
                            ((OMReportBlock)myFather).getAxis(axis).addExprEx(OMexpr.getAlias());
                        }
                        else
                        {
                            if (OMexpr instanceof OMValueExpression)
                            {
                                // store measure expression whitout alias
                                OMexpr=((OMValueExpression)OMexpr).getExpression();
                            }
                            DBGMain.log(6, this,
                               "addAxisExpressions: "+ OMexpr,
                               null);
                            ((OMReportBlock)myFather).getAxis(axis).addExprEx(OMexpr);
                        }
                    }
                    else //section
                        if (myFather instanceof OMReportSection)
                        {
                            // Section expressions are appended at index getCountExpr, after the
                            // current last one; with 2 expressions present, the new one goes to
                            // index 2.
                            OMBlockAxis axis1 =((OMReportSection)myFather).getAxisEx();
                            if (OMexpr.getAlias()!= null)
                            {
                                DBGMain.log(6, this,
                                   "addAxisExpressions: "+ OMexpr.getAlias(),
                                   null);
                                axis1.addExpr(OMexpr.getAlias(),axis1.getCountExpr());
                            }
                            else
                            {
                                if (OMexpr instanceof OMValueExpression)
                                {
                                    // store measure expression whitout alias
                                    OMexpr=((OMValueExpression)OMexpr).getExpression();
                                }
                                DBGMain.log(6, this,
                                   "addAxisExpressions: "+ OMexpr,
                                   null);
                                axis1.addExpr(OMexpr,axis1.getCountExpr());
                            }
                        }
                }
                catch (ReportException reE)
                {
                    if (DBGMain.isDebugEnabled(this))
                    {
                        DBGMain.log(6,
                                       this,
                                       new StringBuffer().append(
                                           "Cannot add expression; ").append(
                                           reE.getMessage()).toString(),
                                       reE);
                    }
                }
            }
            else
            {
                DBGMain.log(2, this,
                               "addAxisExpressions: not an FORMULA",
                               null);
            }
        }
    } /* addAxisExpressions() */

    /*
     * Method createExpression
     *
     * @param o
     *
     * @return
     *
     */
    public Object createExpression(XMLCell o)
    {
        // Loading report cell, create object
        OMReportExpression expr=null;
        // Only type 4 yields an expression: the parsed formula, or an OMDataTemplate when parsing
        // fails. Types 1, 7 and 5 return null without logging. Any other type is logged and also
        // returns null, since expr stays unset.
        OMDocDict          docDict=getDocument().getDocDict(true);

        switch (o._type)
        {
            case 4:
            {
                expr=getSession().getFunctionDict().parseFormula(o._content,
                                                                    docDict, this);

                if (expr==null)
                {
                    DBGMain.log(1, this,
                                   new StringBuffer().append(
                                       "createCell: parse fail! ").append(
                                       o._content).toString(),
                                   null);
                    expr=new OMDataTemplate(getI18n());
                }
                break;
            }
            case 1:
            case 7:
            {
                return null;
            }

            case 5:
            {
                return null;
            }

            default:
            {
                DBGMain.log(2, this,
                               new StringBuffer().append(
                                   "createCell: XMLCell not supported: ").append(
                                   o._type).toString(),
                               null);
                break;
            }
        }

        return(expr);
    }

    /**
     * Method addSorts
     *
     *
     * @param father
     * @param pred
     * @param axis
     *
     */
    public void addSorts(Object father, Vector pred, int axis)
    {
	OMReportExpression expr;
	// Each XMLSort is parsed and unwrapped from a value expression, then added to the own sort of
	// a block axis or of the section's axis. Other fathers get nothing.
	OMDocDict          docDict=getDocument().getDocDict(true);

        for ( int i=0 ; i<pred.size() ; i++ )
        {
	    XMLSort xs = (XMLSort)pred.elementAt(i);
	    expr=getSession().getFunctionDict().parseFormula( xs._expr, docDict, this);
        // Remove ValueExpression

        if ((expr instanceof OMValueExpression))
            expr = ((OMValueExpression)expr).getExpression();

        // The sign maps to a pair of orders: sign 1 gives (1, 1), sign 2 gives (2, 2), and any
        // other sign gives (2, 1).
        int sortOrder       = (xs._sign == 1) ? 1 : 2;
        int alternativOrder = (xs._sign == 2) ? 2 : 1;

        OMSortElement sortEl = new OMSortElement(expr, sortOrder, alternativOrder);

        if (father instanceof OMReportBlock )
            ((OMReportBlock)father).getAxis(axis).getOwnSort().addSort(sortEl);
        else
            if (father instanceof OMReportSection)
                ((OMReportSection)father).getAxisEx().getOwnSort().addSort(sortEl);
        }
    } /* addSorts() */

    /*
     * Method addBreaks
     *
     *
     * @param father
     * @param pred
     * @param axis
     *
     */
    public void addBreaks(Object father, Vector pred, int axis)
    {
	OMReportExpression expr;
	OMDocDict          docDict=getDocument().getDocDict(true);

        for ( int i=0 ; i<pred.size() ; i++ )
        {
            // Breaks are added only to block axes. For a section or any other father, the breaks
            // are parsed and built but then discarded.
            XMLBreak xm=(XMLBreak)pred.elementAt(i);

            expr = getSession().getFunctionDict().parseFormula(xm._expr, docDict, this);
        // Remove ValueExpression
            if ((expr instanceof OMValueExpression))
                expr = ((OMValueExpression)expr).getExpression();

            OMBreakElement breakEl = new OMBreakElement(expr);
            breakEl.setBreakId(xm._breakId);
            // All three flags are set with false as the third argument. The fold tree is set only
            // when fold info exists. resetDuplProperties runs last, once every property and fold
            // setting is in place.
            breakEl.setProperty("AvoidPageBreak", xm._avoidPageBreak, false);
            breakEl.setProperty("NewPage", xm._newPage, false);
            breakEl.setProperty("ImplicateSort", xm._implicateSort, false);
            breakEl.setFoldAll(xm._foldAll);
            if (xm._foldinfos != null)
                breakEl.setFoldTree(xm._foldinfos);
            breakEl.resetDuplProperties();
            if (father instanceof OMReportBlock )
                ((OMReportBlock)father).getAxis(axis).getBreak().addBreak(breakEl, false, true);
        }
    } /* addBreaks() */

    /**
     * myFather must be an OMReportElement and condition an OMFilterDataSet; either cast throws
     * otherwise.
     */
    public void addBlockFilter(
        Object             myFather,
        XMLWhereCondition condition)
    {
        ((OMReportElement)myFather).setFilter((OMFilterDataSet)condition);
    } // addBlockFilter(Object, XMLWhereCondition)


    /*
     * Method createFormatNumber
     *
     * @param value
     * @param displayFormat custom format
     * @param formatType predefined format
     *
     * @return OMFormatNumber
     *
     * From the given formats and the value (=pattern on the view), we compute the type
     * of the format number
     */
    public Object createFormatNumber(String value, String displayFormat, String formatType)
    {
        OMFormatNumber format = null;
        String pattern = null;
        int subtypeNumber = 0;
        int typeFormat;

        // A custom display format takes priority over a predefined one. Both give type 5 and
        // become the pattern, with subtype 3 for custom and 1 for predefined. With neither, the
        // type is inferred from value, no pattern is kept, and the subtype stays 0.
        if ( (displayFormat != null) && (displayFormat.length()>0) ) // case that customFormat defined
        {
            typeFormat = 5;
            subtypeNumber = 3;
            pattern = displayFormat;
        }
        else
            if ( (formatType != null) && (formatType.length()>0) ) // case that predefinedFormat defined
            {
                typeFormat = 5;
                subtypeNumber = 1;
                pattern = formatType;
            }
            else
                typeFormat = getFormatNumberType(value); // get the typeformat from the view that is content on the value.

        if ( pattern == null )
            format = new OMFormatNumber( objectFormats, typeFormat, "", value );      // construct based on local
        else
            format = new OMFormatNumber( objectFormats, typeFormat, pattern, value );

        // When objectFormats has a default matching the candidate, the result is a copy of that
        // default and the given pattern is dropped, so it is not stored as custom. Otherwise a
        // pattern yields a new format built with it, and no pattern yields null.
        OMFormatNumber formatLocal = objectFormats.getDefault( format ); // get default format based on the local

        if ( (pattern != null) && (formatLocal != null) ) // the format corresponds to the default format based on the local
            pattern = null;

        if ( formatLocal!= null ) // copy the result (pattern,type) in the current format
        {
            format = new OMFormatNumber( formatLocal );
        }
        else
        {
            if (pattern != null) // no default pattern, use the given pattern
            {
                format = new OMFormatNumber( objectFormats,
                                                typeFormat,
                                                pattern,
                                                value ); // to use when format type is modified
            }
            else
                format = null;
        } // else

        // For example, displayFormat 0.000 with no matching default gives type 5, subtype 3 and
        // pattern 0.000, and it is added to the custom formats unless already present. With a
        // matching default, the copy gets subtype 3 and nothing is added.
        if ( format != null )
        {
            format.setSubTypeFormat( subtypeNumber );

            if ( ( pattern != null ) && (! objectFormats.isCustomExist(format)) )
                objectFormats.addCustom(format);
        }

        return format;
    } /* createFormatNumber() */

    /**
     * @param viewPattern
     *
     * @return
     */
    private int getFormatNumberType(String viewPattern)
    {
        // The checks run in order and the first hit wins: dd, m, y or 023 give 3, then a euro,
        // dollar or pound sign gives 2, then # gives 1, and otherwise 0. Each indexOf result must
        // be above 0, so a symbol found only at the first character is not counted: 0.## returns 1
        // but #,##0 returns 0.
        if ( (viewPattern.indexOf("dd")>0) ||
           (viewPattern.indexOf("m")>0) ||
           (viewPattern.indexOf("y")>0) ||
           (viewPattern.indexOf("023")>0) )
            return 3;
        else
          if ( (viewPattern.indexOf("\u20ac")>0) || (viewPattern.indexOf("$")>0) || (viewPattern.indexOf("\u00a3")>0) )
          //test if currency symbol is in the pattern
              return 2;
          else
            if ( viewPattern.indexOf("#")>0 )
            //test if number symbol is in the pattern
                return 1;

        return 0;
    } /* getFormatNumberType() */

    /**
     * Method setLoadStatus
     *
     * @param status
     *
     */
    public void setLoadStatus(int status)
    {
        // Forwarding is skipped when no filter handler exists yet, and also when it already has
        // this status.
        super.setLoadStatus(status);

        // we call filterHandler only once!!!!
        if (filterHandler!=null && filterHandler.getLoadStatus()!=status)
            filterHandler.setLoadStatus(status);
    } /* setLoadStatus() */

    public OMReportExpression getAlias(String alias)
    {
        // Returns the alias stored by addDataBlockAliases, or null for an unknown id. vid is
        // created only once an alias has been stored.
        return((OMReportExpression)vid.get(alias));
    } /* getAlias() */

    public void resetAlerterDictionnary()
    {
        // The reset is skipped when the document has no alerter dictionary, but addAlerter below
        // expects one to exist.
        OMAlerterDictionnary dico = getDocument().getAlerterDictionnary();
        if (dico != null)
            dico.reset();
    }

    public void addAlerter(XMLAlerter alerter)
    {
        // alerter must be an OMAlerter, such as one from createAlerter.
        getDocument().getAlerterDictionnary().addAlerter((OMAlerter)alerter);
    }

    public XMLAlerter createAlerter(String alerterId,String alerterCaption,String alerterDescription)
    {
        // alerterId must be a decimal integer, or new Integer throws NumberFormatException. The
        // caption and description serve as both display and source text, in single-language mode.
        OMAlerter newAlerter = new OMAlerter();
        newAlerter.setName(alerterCaption);
        newAlerter.setDescription(alerterDescription);
        newAlerter.setID(new Integer(alerterId));
        newAlerter.setSourceName(alerterCaption);
        newAlerter.setSourceDescription(alerterDescription);
        newAlerter.setMultiligualMode(false);
        return newAlerter;
    }

    public XMLAlerter createAlerter(String alerterId,String alerterCaption,String alerterDescription,String sourceAlertTap,String sourceAlertDesc)
    {
        // The multilingual variant: display text and source text come from separate arguments.
        OMAlerter newAlerter = new OMAlerter();
        newAlerter.setName(alerterCaption);
        newAlerter.setDescription(alerterDescription);
        newAlerter.setID(new Integer(alerterId));
        newAlerter.setSourceName(sourceAlertTap);
        newAlerter.setSourceDescription(sourceAlertDesc);
        newAlerter.setMultiligualMode(true);
        return newAlerter;
    }

    public XMLAlerterItem createAlerterItem()
    {
        return (new OMAlerterItem());
    }
    public XMLAlerterCondition createAlerterCondition()
    {
        return new OMAlerterCondition(getI18n());
    }

    public CPIReference getReference()
    {
        // This handler provides no CPIReference.
        return null;
    }

    public void setEmptyness(Object f, int axis, boolean value)
    {
        // Blocks use the given axis, while sections use their single axis and ignore axis. Any
        // other object, null included, is logged at error level.
        if (f instanceof OMReportBlock)
            ((OMReportBlock)f).getAxis(axis).doShowWhenEmpty(value);
        else
            if (f instanceof OMReportSection)
                ((OMReportSection)f).getAxisEx().doShowWhenEmpty(value);
            else
                if (DBGMain.isErrorEnabled(this))
                    DBGMain.log(1,this,
                                    new StringBuffer().append("Cannot set emptyness for ").append(
                                        f).append("; unknown class: ").append(
                                        f != null ? f.getClass().getName() : null).toString(),
                                    null);
    }

    public void setEmptyness(Object f, boolean value)
    {
        // Elements take the flag through doShowWhenEmpty. A raw XMLCell gets its field written
        // directly, and createFreeCell later passes that field on to the cell.
        if (f instanceof OMReportElement)
            ((OMReportElement)f).doShowWhenEmpty(value);
        else
            if (f instanceof XMLCell)
                ((XMLCell)f)._bShowWhenEmpty=value;
    }

    public void addEmptyBlock(Object f,Vector vpred)
    {// always belongs to a section
        // f must be an OMReportSection and every vpred entry an Integer. The entries are added in
        // order, and the result is set on the section's axis.
        OMEmptynessElement emptyBlock = new OMEmptynessElement();
        for (int i=0;i<vpred.size();i++)
        {
         Integer pred  =(Integer)vpred.elementAt(i);
         emptyBlock.add(pred);
        }
        ((OMReportSection)f).getAxisEx().setEmptyBlock(emptyBlock);
    }

    /**
     * Method setRanking
     *
     * @param o
     * @param measure
     * @param topNth
     * @param bottomNth
     * @param calcMode
     * @param rankingOn
     *
     */

    public void setRanking(
        Object o,
        String measure,
        String topNth,
        String bottomNth,
        String calcMode,
        String rankingOn)
    {
        // Only report elements are handled. measure is always parsed to set the measure key.
        // rankingOn, topNth, bottomNth and calcMode apply only when non-empty, and must not be
        // null because length() is called on each.
        if (o instanceof OMReportElement)
        {
            OMRanking              or=((OMReportElement)o).getRanking();
            OMDocDict              docDict=getDocument().getDocDict(true);

            OMFunctionsDictionnary functionDict=getSession().getFunctionDict();
            OMReportExpression     formula;

            formula=functionDict.parseFormula(measure, docDict, this);
            or.setMeasObjKey(formula.getObjectKey());

            if( rankingOn.length()!=0)
            {
                formula=functionDict.parseFormula(rankingOn, docDict, this);
                or.setDimObjKey(formula.getObjectKey());
            }

            // Limits are parsed as floats, so "10" sets 10.0; a non-numeric value throws
            // NumberFormatException.
            if( topNth.length()!=0)
                or.setTopValue(Float.parseFloat(topNth));
            if( bottomNth.length()!=0)
                or.setBottomValue(Float.parseFloat(bottomNth));

            if( calcMode.length()!=0)
            {
                // calcMode maps item to 2, percentage to 3, runing to 4 and running_percentage to
                // 5. Any other text leaves the calc type unchanged.
                if (calcMode.compareTo("item")==0)
                    or.setCalcType(2);
                else if (calcMode.compareTo("percentage")==0)
                    or.setCalcType(3);
                else if (calcMode.compareTo("runing")==0)
                    or.setCalcType(4);
                else if (calcMode.compareTo("running_percentage")==0)
                    or.setCalcType(5);
            }
        }
    }

    /**
     * Method adjustHeader
     *
     * @param isTop
     * @param refRep
     *
     */
    public void adjustHeader(boolean isTop, String refRep)
    {
        // The header, or the footer when isTop is false, is reset to block id 0 and height 0, or
        // created if missing.
        OMReport           rep=getDocument().getReport(refRep);

        // A header or footer created here only gets its height set to 0; block id 0 is set only on
        // one that already existed.
        if (isTop)
        {
            OMReportHeader header=rep.getHeader();
            if (header==null)
                header=(OMReportHeader)rep.createPageHeader();
            else
                header.setBlockId(0);
            header.setHeight(0);
        }
        else
        {
            OMReportHeader footer=rep.getFooter();
            if (footer==null)
                footer=(OMReportHeader)rep.createPageFooter();
            else
                footer.setBlockId(0);
            footer.setHeight(0);
        }
    } /* adjustHeader() */
}
