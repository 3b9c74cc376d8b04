package com.torvevia.wp.tpi;

import com.torvevia.rebean.wi.Alignment;
import com.torvevia.rebean.wi.Attributes;
import com.torvevia.rebean.wi.BlockType;
import com.torvevia.rebean.wi.CellMatrix;
import com.torvevia.rebean.wi.Decoration;
import com.torvevia.rebean.wi.Font;
import com.torvevia.rebean.wi.Graph;
import com.torvevia.rebean.wi.GraphAxis;
import com.torvevia.rebean.wi.GraphAxisProperties;
import com.torvevia.rebean.wi.GraphData;
import com.torvevia.rebean.wi.GraphTitle;
import com.torvevia.rebean.wi.Legend;
import com.torvevia.rebean.wi.LegendPosition;
import com.torvevia.rebean.wi.ReportBlock;
import com.torvevia.rebean.wi.Representation;
import com.torvevia.rebean.wi.UnitType;
import com.torvevia.wp.cpi.CPIBorder;
import com.torvevia.wp.cpi.CPICell;
import com.torvevia.wp.cpi.CPIClassHelper;
import com.torvevia.wp.cpi.CPIConstants;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIHelpedClass;
import com.torvevia.wp.cpi.CPIMatrixHit;
import com.torvevia.wp.cpi.CPIMatrixPosition;
import com.torvevia.wp.cpi.CPIMatrixZone;
import com.torvevia.wp.cpi.CPIPalette;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMBidGenerator;
import com.torvevia.wp.om.OMBlockAxis;
import com.torvevia.wp.om.OMBlockBreak;
import com.torvevia.wp.om.OMBlockSort;
import com.torvevia.wp.om.OMBreakElement;
import com.torvevia.wp.om.OMCell;
import com.torvevia.wp.om.OMCellInfo;
import com.torvevia.wp.om.OMCellModel;
import com.torvevia.wp.om.OMChartType;
import com.torvevia.wp.om.OMDataReportObject;
import com.torvevia.wp.om.OMDataSourceObject;
import com.torvevia.wp.om.OMDocument;
import com.torvevia.wp.om.OMFunction;
import com.torvevia.wp.om.OMGraphData;
import com.torvevia.wp.om.OMGraphDataContainer;
import com.torvevia.wp.om.OMGraphTitle;
import com.torvevia.wp.om.OMGraphTitleContainer;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.om.OMLegend;
import com.torvevia.wp.om.OMLegendContainer;
import com.torvevia.wp.om.OMReportBlock;
import com.torvevia.wp.om.OMReportCell;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.om.OMReportSection;
import com.torvevia.wp.om.OMSession;
import com.torvevia.wp.om.OMSortElement;
import com.torvevia.wp.om.OMTableModel;
import com.torvevia.wp.om.OMUnit;
import com.torvevia.wp.om.OMXMLData;
import com.torvevia.wp.xml.XMLCell;
import com.torvevia.wp.xml.XMLConverter;
import com.torvevia.wp.xml.XMLGraph;
import com.torvevia.wp.xml.XMLStyles;
import com.torvevia.wp.xml.XMLTable;
import com.torvevia.wp.xml.XMLWriter;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Chart representation of a report block, keeping its expressions in three cell vectors. Internal
 * axis indexes are 0 for Y, 1 for X and 2 for Z, as getCellVector and getZone map them. The XML
 * indexes used by getXmlObjects and getGraphAxisProperties follow a different order: 0 is Y, 1 and
 * 3 are Z, 2 is X.
 */
public class TPPGraph implements OMTableModel, OMLegendContainer, 
OMGraphTitleContainer, OMGraphDataContainer,
XMLGraph, CPIHelpedClass, Graph, DBGTraceable
{

    private static final long serialVersionUID = 1L;

    /**
     * Drop targets for the three axes. Hits carry one of these zones, and getCellVector(zone)
     * matches it by identity, so a zone must never be replaced while hits that point at it are
     * still alive.
     */
    private TPPGraphZone _shadowX = createGraphZone(1, 2);
    private TPPGraphZone _shadowZ = createGraphZone(2, 2);
    private TPPGraphZone _shadowY = createGraphZone(0, 4);

    private static final String BLOCK_INFO_MULTI_ALIAS = "multiAlias";
    private boolean _multiAlias;

    protected OMReportBlock _block;
    protected OMChartType _chart;
    protected java.awt.Rectangle _extent;
    private Vector _vX = new Vector(); 
    private Vector _vZ = new Vector(); 
    private Vector _vY = new Vector(); 
    private CPIClassHelper _helper;
    private boolean _bIsStructureChanged = true;

    /** To know if we must display a floor on this graph. */
    public boolean _bWallFloor;
    /** To know if we must display a left wall on this graph. */
    public boolean _bWallLeft;
    /** To know if we must display a right wall on this graph. */
    public boolean _bWallRight;
    public CPIGraphics _wallFloor;
    /** Graphic properties of the left wall in this graph */
    public final CPIGraphics _wallLeft;
    /** Graphic properties of the right wall in this graph */
    public final CPIGraphics _wallRight;

    /**
    * Amount of internal padding inside the graph.
    */
    public int _padding;
    public boolean _b3DLook;

    public CPIGraphics _legendLook;
    public CPIGraphics _legendTitleLook;
    public boolean _bShowLegend;
    public int     _legendPosition;
    public CPIGraphics _general;

    /** Graphic properties of the title of the graph */
    public CPIGraphics _titleLook;
    public boolean _bShowTitle;
    public String _titleField;

    public TPPGraphAxisProperties _axisX;
    public TPPGraphAxisProperties _axisY;
    public TPPGraphAxisProperties _axisZ;

    public boolean _bShowData;
    public boolean _bShowDataLabels;
    public boolean _bShowPercentage;
    public CPIGraphics _dataLook;
    public CPIGraphics _data;
    public boolean _bShowDataShapes;
    public CPIPalette _dataPalette;
    public Color _dataShapeBorderColor;
    public boolean _bVaryDataShapes;

    /**
     * Floor and wall colour used for 3D charts when the provider's default wall has no background
     * colour.
     */
    private static Color DEFAULT_FLOOR_COLOR = new Color(240,240,244);

    private final OMUnit _unit = new OMUnit();

    public OMChartType getChartType(){return _chart;}

    public java.awt.Rectangle getExtent(){return _extent;}

    /**
     * Applies a new chart type the way older documents expect: all walls are shown for 3D charts
     * and hidden for 2D and pie charts. Unlike setChartType, it ignores the provider's default
     * wall. Walls are only recomputed when the 3D flag changes.
     */
    public void setChartTypeOldVersion(OMChartType chart)
    {
        if(_chart != null)
        {
            // Must run while _chart still holds the old type, because moveElementAtBadPlace reads
            // the old axis types from _chart.
            moveElementAtBadPlace(_vX, _chart.getXAxisType(), chart.getXAxisType());
            moveElementAtBadPlace(_vY, _chart.getYAxisType(), chart.getYAxisType());
            moveElementAtBadPlace(_vZ, _chart.getZAxisType(), chart.getZAxisType());
        }

        if((_chart == null) || (_chart.is3D() != chart.is3D()))
        {
            _bWallFloor = chart.is3D();
            _bWallLeft  = chart.is3D();
            _bWallRight = chart.is3D();
        }

        if(chart.isPie())
        {
            _bWallFloor = false;
            _bWallLeft  = false;
            _bWallRight = false;
        }

        _chart = chart;
        _shadowX.acceptType(_chart.getXAxisType());
        _shadowY.acceptType(_chart.getYAxisType());
        _shadowZ.acceptType(_chart.getZAxisType());
        // Axis type 4 marks a data axis, and _bIsData records that for each axis.
        _axisX._bIsData = (_chart.getXAxisType() == 4);
        _axisY._bIsData = (_chart.getYAxisType() == 4);
        _axisZ._bIsData = (_chart.getZAxisType() == 4);

        optimizeDefaultPosition();

        if(_chart.isPie())
        {
            // We can have one series only
            while(_vY.size() > 1)
                _vY.removeElement(_vY.lastElement());
            _bShowLegend = true;
            _legendPosition = 1;
        }

    }

    /**
     * Switches the chart type. Cells on axes whose expression type changes are moved or dropped,
     * the walls are set for 3D, 2D or pie, and the axis flags and zones are refreshed.
     */
    public void setChartType(OMChartType chart)
    {
        if(_chart != null)
        {
            // Must run before _chart is reassigned, because tryMove compares against the old
            // chart's axis types.
            moveElementAtBadPlace(_vX, _chart.getXAxisType(), chart.getXAxisType());
            moveElementAtBadPlace(_vY, _chart.getYAxisType(), chart.getYAxisType());
            moveElementAtBadPlace(_vZ, _chart.getZAxisType(), chart.getZAxisType());
        }

        CPIGraphics defaultGraphWall = TPPFactory.getTPPFactory().getTPPProvider().getDefaultGraphWall();
        // When the provider has no default wall colour, walls follow the 3D flag and use the
        // existing floor colour or DEFAULT_FLOOR_COLOR.
        if(defaultGraphWall.getBgColor() == null)
        {
            if((_chart == null) || (_chart.is3D() != chart.is3D()))
            {
                if(chart.is3D())
                {
                    Color c = _wallFloor.getBgColor();
                    // An existing floor colour is kept, so a 2D-to-3D switch does not reset a
                    // colour the user chose.
                    forceDefault3DWall((c == null) ? DEFAULT_FLOOR_COLOR : c);
                }
                else
                {
                    _bWallFloor = false;
                    _bWallLeft  = false;
                    _bWallRight = false;
                }
            }

            if(chart.isPie())
            {
                _bWallFloor = false;
                _bWallLeft  = false;
                _bWallRight = false;
            }
        }
        else
        {
            if(chart.isPie())
            {
                _bWallFloor = false;
                _bWallLeft  = false;
                _bWallRight = false;
            }
            else
            {
                OMChartType oldChart = getChartType();
                // Default wall colours are applied only when coming from no chart or from a pie
                // chart. setWallColor also makes each wall visible.
                if((oldChart == null) || (oldChart.isPie()))
                {
                    setWallColor(0, defaultGraphWall.getBgColor());
                    setWallColor(1, defaultGraphWall.getBgColor());
                    setWallColor(2, defaultGraphWall.getBgColor());
                }
            }
        }

        _chart = chart;
        _shadowX.acceptType(_chart.getXAxisType());
        _shadowY.acceptType(_chart.getYAxisType());
        _shadowZ.acceptType(_chart.getZAxisType());
        _axisX._bIsData = (_chart.getXAxisType() == 4);
        _axisY._bIsData = (_chart.getYAxisType() == 4);
        _axisZ._bIsData = (_chart.getZAxisType() == 4);

        // This may move a surplus data object to another axis and push the new axes to the block.
        optimizeDefaultPosition();

        if(_chart.isPie())
        {
            // We can have one series only
            while(_vY.size() > 1)
                _vY.removeElement(_vY.lastElement());
            _bShowLegend = true;
            _legendPosition = 1;
            _axisX.setTitleVisible(true);
        }

    }

    /**
     * Wall indexes are 0 for left, 1 for right and 2 for floor, as setWallColor maps them. Each
     * call also makes the wall visible.
     */
    private void forceDefault3DWall(Color bgColor)
    {
        setWallColor(0, bgColor);
        setWallColor(1, bgColor);
        setWallColor(2, bgColor);
    }

    /**
     * Looks up the chart type by its XML tag and sub tag. If the lookup fails, the delegated
     * constructor returns early, so _block stays null, and that null is what the error check below
     * tests.
     */
    public TPPGraph(OMReportBlock blk, String type, String sub)
    {
        this(blk, TPPFactory.getTPPFactory().getChartTypes().retrieveByXmlTag(type, sub));
        if(DBGMain.isEnabled(8, this))
        {
            StringBuffer sb = new StringBuffer();
            sb.append("(Graph) TPPGraph() ");
            sb.append("blk="); sb.append(blk);
            sb.append(" xmlType="); sb.append(type);
            sb.append(" xmlHorizontal="); sb.append(sub);
            DBGMain.log(8, this, sb.toString(), null);
        }
        if((_block == null) && DBGMain.isErrorEnabled(this)) {
            StringBuffer sb = new StringBuffer();
            sb.append(" ! Chart type unknown ! ");
            sb.append("\n    Try to create TPPGraph() ");
            sb.append("blk="); sb.append(blk);
            sb.append(" xmlType="); sb.append(type);
            sb.append(" xmlHorizontal="); sb.append(sub);
            DBGMain.log(1, this, sb.toString(), null);
        }

    }

    /**
     * Builds a graph with default looks and takes its axes from the block. The walls must exist
     * before setChartType runs, because setChartType reads and writes their colours.
     */
    public TPPGraph(OMReportBlock blk, OMChartType chart)
    {
        if(DBGMain.isEnabled(8, this))
        {
            StringBuffer sb = new StringBuffer();
            sb.append("(Graph) TPPGraph() ");
            sb.append("block="); sb.append(blk);
            sb.append(" chart="); sb.append(chart);
            DBGMain.log(8, this, sb.toString(), null);
        }
        if(chart == null)
        {
            if(DBGMain.isErrorEnabled(this))
                DBGMain.log(1, this, " !!!! Chart type unknown !", null);
            // Only the walls are created before returning. Every other field stays null or
            // default, including _block and _chart.
            _wallLeft  = TPPFactory.getTPPFactory().createGraphics();
            _wallRight = TPPFactory.getTPPFactory().createGraphics();
            _wallFloor = TPPFactory.getTPPFactory().createGraphics();
            return;
        }

        _block = blk;

        // Default size is 10800 by 8640 in metric units, converted to internal units.
        _extent = new java.awt.Rectangle(0, 0, CPIConstants.fromMetric(10800), CPIConstants.fromMetric(8640));

        _axisX = new TPPGraphAxisProperties(1, this);
        _axisY = new TPPGraphAxisProperties(0, this);
        _axisZ = new TPPGraphAxisProperties(2,	this);

        CPIGraphics defaultGraph = 	
            TPPFactory.getTPPFactory().getTPPProvider().getDefaultGraphWall();
        if(defaultGraph.getBgColor() != null)
        {
            // Each wall gets its own copy, so changing one wall's colour never affects the
            // provider default or the other walls.
            _wallLeft  = defaultGraph.doCopy();               
            _wallRight = defaultGraph.doCopy();
            _wallFloor = defaultGraph.doCopy();
        }
        else
        {
            _wallLeft  = TPPFactory.getTPPFactory().createGraphics();
            _wallRight = TPPFactory.getTPPFactory().createGraphics();
            _wallFloor = TPPFactory.getTPPFactory().createGraphics();
            if(chart.is3D())
            {
                forceDefault3DWall(DEFAULT_FLOOR_COLOR);
            }
        }
        // Walls and axis properties must already exist here, because setChartType touches both.
        setChartType(chart);

        // The Y axis always holds data after construction, whatever setChartType derived from the
        // chart.
        _axisY._bIsData = true;

        _general = TPPFactory.getTPPFactory().getTPPProvider().getDefaultGraph();
        _b3DLook = TPPFactory.getTPPFactory().getTPPProvider().is3DLook();
        _data = TPPFactory.getTPPFactory().getTPPProvider().getDefaultGraphData();
        _legendLook = CPIGraphics.createDefaultGraphics(8);
        _legendTitleLook = CPIGraphics.createDefaultGraphics(10);
        _titleLook = CPIGraphics.createDefaultGraphics(10);
        _dataLook = CPIGraphics.createDefaultGraphics(9);
        Color c = _data.getBorderColor(false);
        if(c != null){
            setDataShapeBorderColor(c);
        }
        _legendLook.setBorderColor(Color.black);
        _titleLook.setBorderColor(Color.black);

        // Set default values
        _padding = 0;

        // Clears the vectors and refills them from the block's axes, which may put expressions on
        // another axis if the chart refuses them.
        resetAxes();  
        optimizeDefaultPosition();

        _helper = TPPFactory.getTPPFactory().createGraphHelper(this);

        _legendPosition = 1;
        _bShowDataShapes = true;
        _dataPalette = new CPIPalette();
        _dataPalette.setDefaultValue();
    }

    /**
     * Copy constructor used by copyModel. Cells are deep-copied through mapping and re-attached to
     * this graph, and looks are copied with doCopy so the two graphs do not share mutable
     * graphics.
     */
    public TPPGraph(OMReportBlock blk, TPPGraph template, Hashtable mapping)
    {
        if(DBGMain.isEnabled(8, this))
        {
            StringBuffer sb = new StringBuffer();
            sb.append("(Graph) TPPGraph() ");
            sb.append("block="); sb.append(blk);
            sb.append(" graph="); sb.append(template);
            sb.append(" mapping="); sb.append(mapping);
            DBGMain.log(8, this, sb.toString(), null);
        }

        // copy footprint
        _block = blk;
        _extent = new java.awt.Rectangle(template._extent);

        // copy expressions and properties
        initAxis(_vX, template._vX, mapping);
        initAxis(_vZ, template._vZ, mapping);
        initAxis(_vY, template._vY, mapping);

        _axisX = new TPPGraphAxisProperties(this, template._axisX);
        _axisY = new TPPGraphAxisProperties(this, template._axisY);
        _axisZ = new TPPGraphAxisProperties(this, template._axisZ);

        _wallFloor = template._wallFloor.doCopy();
        _wallLeft = template._wallLeft.doCopy();
        _wallRight = template._wallRight.doCopy();

        // Visibility is saved here because setChartType and setWallColor below both change the
        // wall flags. The template's flags are restored afterwards.
        boolean bWallFloor = template._bWallFloor;
        boolean bWallLeft = template._bWallLeft;
        boolean bWallRight = template._bWallRight;

        setChartType(template._chart); //Set all properties due to the type

        // Colours are reapplied from the template because setChartType may have replaced them with
        // provider defaults.
        setWallColor(0, template._wallLeft.getBgColor());
        setWallColor(1, template._wallRight.getBgColor());
        setWallColor(2, template._wallFloor.getBgColor());

        _bWallFloor = bWallFloor;
        _bWallLeft = bWallLeft;
        _bWallRight = bWallRight;

        _padding = template._padding;
        _b3DLook = template.is3DLook();

        _legendLook = (template._legendLook!=null) ? template._legendLook.doCopy() : null;
        _legendTitleLook = (template._legendTitleLook!=null) ? template._legendTitleLook.doCopy() : null;
        _bShowLegend = template._bShowLegend;
        _legendPosition = template._legendPosition;
        _general = (template._general!=null) ? template._general.doCopy() : null;
        _bShowTitle = template._bShowTitle;
        _titleLook = (template._titleLook!=null) ? template._titleLook.doCopy() : null;
        _titleField = template._titleField;
        _bShowData = template._bShowData;
        _bShowDataLabels = template._bShowDataLabels;
        _bShowPercentage = template._bShowPercentage;
        _dataLook = (template._dataLook!=null) ? template._dataLook.doCopy() : null;
        _dataShapeBorderColor = template._dataShapeBorderColor;
        _bShowDataShapes = template._bShowDataShapes;
        _bVaryDataShapes = template._bVaryDataShapes;
        if(template._dataPalette != null){
            _dataPalette = template._dataPalette.doCopy();
        }else{
            _dataPalette = null;
        }
        _data = (template._data!=null) ? template._data.doCopy() : null;
        _helper = (template._helper==null) ? null : template._helper.doCopy(this);
    }

    public int getDebugClassID(){
        return DBG_CLASS_ID;
    }

    public OMReportBlock getReportBlock()
    {
        return _block;
    }
    public OMDocument getDocument()
    {
        return _block.getDocument();
    }
    public OMI18n getI18n()
    {
        return _block.getI18n();
    }
    public OMSession getSession()
    {
        return _block.getSession();
    }
    /**
     * Appends deep copies of the origin cells, with references remapped through mapping, and makes
     * this graph their table model.
     */
    private void initAxis(Vector target, Vector origin, Hashtable mapping)
    {
        int size = origin.size();
        target.ensureCapacity(size);
        for (int i = 0; i < size; i++) {
            TPPGraphCell cell = (TPPGraphCell)((TPPGraphCell) origin.elementAt(i)).doCopy(null, mapping);
            cell.setTableModel(this);
            target.addElement(cell);
        }

    }

    protected TPPGraphZone createGraphZone(int axis, int iZone)
    {
        return new TPPGraphZone(axis, iZone);
    }

    public CPIClassHelper getHelper()
    {
        return _helper;
    }

    /**
    * Initialize the axis to the model.
    * Can break the model : to use only when a new block or chart.
    */
    public void resetAxes()
    {
        turnToTemplate();
        for(int i = 0; i < 3; i++){
            OMReportExpression expr;
            OMBlockAxis axis = _block.getAxis(i);
            int size = axis.getCount();
            for(int j = 0; j < size; j++)
            {
                expr = axis.getExprEx(j);
                add(expr, i, j);
            }
        }
    }

    /**
    * Synchronize the axes
    */
    public void updateAxes(PropertyChangeEvent aEvent)
    {
        for(int i = 0; i < 3; i++){
            Vector v = getAxisObjects(i);
            _block.getAxis(i).updateFromModel(v, null, null);
        }
        for(int i = 0; i < 3; i++){
            _block.getAxis(i).updateFromModelComplete(null);
        }
    }

    /**
    * Put the model to an empty structure. Clear all its axes.
    * Can break the model : to use only when a new block or chart.
    */
    public void turnToTemplate()
    {
        _vX.removeAllElements();
        _vZ.removeAllElements();
        _vY.removeAllElements();
    }

    /**
     * Swaps the X and Z cells together with their properties and renumbers the properties, so that
     * after the swap X again reports axis 1 and Z axis 2.
     */
    public OMTableModel exchangeAxes() // to make before changes in block Model
    {
        Vector v = _vX;
        _vX = _vZ;
        _vZ = v;

        TPPGraphAxisProperties prop = _axisX;
        _axisX = _axisZ;
        _axisZ = prop;

        _axisX.m_iAxis = 1;
        _axisZ.m_iAxis = 2;

        return this;
    }

    public void aliasChange(OMDataReportObject alias, OMReportExpression inputObjExpr, 
        boolean i18nChanged)
    {
        aliasChange(_vX, alias, i18nChanged);
        aliasChange(_vZ, alias, i18nChanged);
        aliasChange(_vY, alias, i18nChanged);
    }

    /**
     * Refreshes the names of cells that use alias, matched by identity. After an i18n change the
     * number format is also cleared so the default applies again.
     */
    private void aliasChange(Vector v, OMDataReportObject alias, 
        boolean i18nChanged)
    {
        TPPCell cell;
        for (int i = 0; i < v.size(); i++) {
            cell = (TPPCell) v.elementAt(i);
            if(cell.getAlias() == alias){
                cell.updateName();
                if (i18nChanged)
                    cell.setFormatNumberEx(null);
            }
                
        }
    }

    /**
     * _bIsStructureChanged stays true when the drop is rejected by checkMoveReplace, and becomes
     * false when the drop is applied here.
     */
    public void handleDrop(OMCellModel expr, CPIMatrixHit hit, 
        boolean measureSlicerAction, boolean cloneAllowed)
    {
        //reset ! 
        _bIsStructureChanged = true;

        OMCellModel checkedExpr = TPPUtils.checkMoveReplace(this, expr, hit, measureSlicerAction, cloneAllowed);
        if(checkedExpr != null)
        {
            _bIsStructureChanged = false;
            add(checkAliasOnDrop(checkedExpr, hit, measureSlicerAction, cloneAllowed),
                hit, measureSlicerAction);
        }
    }

    public boolean isStructureChanged()
    {
        return _bIsStructureChanged;
    }

    /**
     * Ensures a dropped expression has an alias on the target axis. A source object gets a new
     * alias. An alias missing from the axis, or any alias when cloning is allowed, is replaced in
     * a copy of the expression by a fresh alias on the same reference. Drops outside a graph zone
     * pass through unchanged.
     */
    protected OMCellModel checkAliasOnDrop(OMCellModel expr, CPIMatrixHit hit,
        boolean measureSlicerAction, boolean cloneAllowed)
    {
        if(!(hit.getTarget() instanceof TPPGraphZone))
            return expr;

        int iAxis = ((TPPGraphZone)hit.getTarget()).getAxis();
        OMBlockAxis axis = _block.getAxis(iAxis);
        OMDataReportObject alias = expr.getAlias();
        if(alias != null)
        {
            if(!axis.containsAlias(alias))
            {
                // we check if the alias does not exists on this axis.
                // if yes, we create a new alias on the dropped expression.
                OMDataReportObject newAlias = 
                    _block.createAlias(alias.getReference());

                axis.addAlias(newAlias);
                expr = TPPUtils.copyCellModelForDrop(expr);
                expr.replace(alias, newAlias);
            }
            else if(cloneAllowed)
            {
                OMDataReportObject newAlias = 
                    _block.createAlias(alias.getReference());

                axis.addAlias(newAlias);
                expr = TPPUtils.copyCellModelForDrop(expr);
                expr.replace(alias, newAlias);
            }
        }else{
            if(expr instanceof OMDataSourceObject)
            {
                OMDataSourceObject ds = (OMDataSourceObject) expr;
                OMDataReportObject newAlias = _block.createAlias(ds);
                axis.addAlias(newAlias);
                expr = newAlias;
            }
        }
        return expr;
    }

    /**
     * Turns a hit into an insert position. Quadrant bit 0x10 means replace the cell at the row.
     * Bits 4 or 8 mean insert after the row. Otherwise the insert goes before the row, and a row
     * below 0 appends at the end. Sorts are removed before the change and re-created at the final
     * row.
     */
    public void add(OMCellModel expr, CPIMatrixHit hit, boolean measureSlicerAction)
    {
        if(!(hit.getTarget() instanceof TPPGraphZone))
            return;
        removeSortsOnDrop(expr, hit);
        int iAxis = ((TPPGraphZone)hit.getTarget()).getAxis();

        // Note: in case of a hit, the drop is made BEFORE hit,
        // in case of a row == -1, the drop is made LAST
        int iPos = 0;
        boolean append = true;
        if(hit._row >= 0)
        {
            iPos = hit._row;

            if((hit._quadrant & 0x10) != 0)
            {
                append = false;
            }
            else
            {
                if(((hit._quadrant & 4) != 0) ||
                    ((hit._quadrant & 8) != 0))
                    iPos += 1;
            }
        }
        else
        {
            iPos = getCellVector(iAxis).size();
        }

        if(append) add(expr, iAxis, iPos);
        else       replace(iAxis, iPos, expr);

        // A copy of the hit is used so the caller's hit keeps its original row.
        CPIMatrixHit localHit = (CPIMatrixHit) hit.doCopy();
        localHit._row = iPos;
        addSortsOnDrop(expr, localHit);
    }

    /**
     * Inserts a new cell for expr at iPos, or appends it when iPos is past the end. An axis that
     * refuses expr sends it to X, then Z, then Y, skipping the requested axis. Returns false only
     * when no axis accepts it.
     */
    public boolean add(OMCellModel expr, int iAxis, int iPos)
    {
        if(!acceptExpr(expr, iAxis, false))
        {
            // add first on an alternate axis
            if(iAxis != 1 && acceptExpr(expr, 1, false))
                add(expr, 1, iPos);
            else if(iAxis != 2 && acceptExpr(expr, 2, false))
                add(expr, 2, iPos);
            else if((iAxis != 0) && acceptExpr(expr, 0, false))
                add(expr, 0, iPos);
            else{
                if(DBGMain.isDebugEnabled(this)){
                    // Should never happen
                    StringBuffer msg = new StringBuffer();
                    msg.append("Warning: we loose an expression on the TurnTo: ");
                    msg.append(expr);
                    DBGMain.log(6, this, msg.toString(), null);
                }
                return false;
            }
            return true;
        }

        Vector v = getCellVector(iAxis);
        if(iPos > v.size()){
            v.add(new TPPGraphCell(expr.getExprEx(), this));
        }
        else
            v.insertElementAt(new TPPGraphCell(expr.getExprEx(), this), iPos);
        return true;
    }

    /**
     * Only hits on a real row remove anything. Other positions are ignored.
     */
    public void remove(CPIMatrixPosition pos, boolean measureSlicerAction)
    {
        if((pos instanceof CPIMatrixHit) && pos._row >= 0)
        {
            CPIMatrixHit hit = (CPIMatrixHit) pos;
            remove(((TPPGraphZone)hit.getTarget()).getAxis(), hit._row);
        }
    }

    public void remove(OMReportExpression expr, int iAxis)
    {
        int iPos = findExpr(expr, iAxis, true);
        if(iPos != -1)
            remove(iAxis, iPos);
    }

    public void remove(int iAxis, int iPos)
    {
        getCellVector(iAxis).removeElementAt(iPos);
    }

    // Remove all instances of expr
    public void remove(OMReportExpression expr)
    {
        for(int iAxis = 0; iAxis < 3; iAxis++)
            remove(expr, iAxis);
    }

    /**
     * Removes the alias from every cell that contains it, on all three axes. A null alias does
     * nothing.
     */
    public void removeAlias(OMDataReportObject alias)
    {
        if(alias != null)
        {
        	for(int i = 0; i < 3; i++)
        	{
        		Vector v = getCellVector(i);
        		for(TPPCell cell : (Vector<TPPCell>) v)
        		{
            		if(cell.contains(alias)){
            			cell.removeAlias();
            		}
        		}
        	}
        }
    }

    /**
     * Replaces the cell at the hit's row. A position without a row is ignored.
     */
    public void replace(CPIMatrixPosition pos, OMCellModel expr, 
        boolean measureSlicerAction)
    {
        if((pos instanceof CPIMatrixHit) && (pos._row >= 0))
        {
            CPIMatrixHit hit = (CPIMatrixHit) pos;
            TPPGraphZone zone = (TPPGraphZone) hit.getTarget();
            removeSortsOnDrop(expr, hit);
            replace(zone.getAxis(), hit._row, expr);
            addSortsOnDrop(expr, hit);
        }
    }

    public void replace(int iAxis, OMReportExpression expr, OMReportExpression newExpr)
    {
        int iPos = findExpr(expr, iAxis, true);
        if(iPos != -1)
            replace(iAxis, iPos, newExpr);
    }

    /**
     * When the old cell has an alias and the new value is a source object, or an alias of one, the
     * alias is re-pointed and the cell stays in place. Anything else removes the cell and inserts
     * a new one at the same position. Returns false if the axis refuses expr.
     */
    public boolean replace(int iAxis, int iPos, OMCellModel expr)
    {
        if(!acceptExpr(expr, iAxis, true))
            return false;

        OMReportExpression oldExpr = (OMReportExpression)getAxisObjects(iAxis).elementAt(iPos);
        OMDataReportObject alias = oldExpr.getAlias();

        if((alias != null)
            && ((expr instanceof OMDataSourceObject)
            || ((expr instanceof OMDataReportObject)
            && (((OMDataReportObject)expr).getReference()
            instanceof OMDataSourceObject))))
        {
            // Allowed case:
            // Replacing object with an alias
            OMReportExpression newRef = (OMReportExpression)expr;
            if (newRef instanceof OMDataReportObject)
                newRef = ((OMDataReportObject) newRef).getReference();
            OMReportExpression oldRef = alias.getReference();
            if (oldRef != newRef) {
                alias.setReference(newRef);
                aliasChange(alias, oldRef, true);
            }
        }
        else
        {
            remove(iAxis, iPos);
            add(expr, iAxis,iPos);
        }
        return true;
    }

    public void replace(OMReportExpression expr, OMReportExpression newExpr)
    {
        // Replace all instances of expr
        for(int iAxis = 0; iAxis < 3; iAxis++)
            replace(iAxis, expr, newExpr);
    }

    /**
     * A null newObj removes cells containing dsObj, while a non-null newObj replaces it. Only the
     * first matching cell on each axis is handled before moving to the next axis. Returns whether
     * anything changed.
     */
    public boolean replaceObject(OMDataSourceObject dsObj, 
        OMDataSourceObject newObj, Vector newObjects)
    {
        boolean done = false;
        for(int iAxis = 0; iAxis < 3; iAxis++){
            Vector v = getCellVector(iAxis);
            int size = v.size();
            for(int i = 0; i < size; i++)
            {
                TPPCell cell = (TPPCell) v.elementAt(i);
                if(newObj == null)
                {
                    if(cell.contains(dsObj, true))
                    {
                        v.removeElementAt(i);
                        done = true;
                        break;
                    }
                }
                else
                {
                    if(cell.replaceObject(dsObj, newObj, newObjects))
                    {
                        done = true;
                        break;
                    }
                }
            }
        }
        return done;
    }

    /* Make a move on a table with a CPIMatrixHit */
    public void move(CPIMatrixPosition pos, CPIMatrixHit hit,
        boolean measureSlicerAction)
    {
        if((pos instanceof CPIMatrixHit))
        {
            CPIMatrixHit oldHit = (CPIMatrixHit) pos;
            OMCellInfo lst = getCellInfo(pos);
            remove(oldHit, measureSlicerAction);
            // After removing a row above the target in the same zone, the later rows shift up by
            // one, so the target row is decreased to match.
            if((hit.getTarget() == oldHit.getTarget()) && (hit._row > oldHit._row))
                hit._row -= 1;
            add(lst, hit, measureSlicerAction);
        }
        else
        {
            DBGMain.log(1, this, "move: pos is not a hit: "+pos, null);
        }
    }

    protected void addSortsOnDrop(OMCellModel expr, CPIMatrixHit hit){
        if(expr instanceof OMCellInfo){
            addSortsOnDrop((OMCellInfo) expr, hit);
        }
        else if(expr instanceof OMReportCell){
            addSortsOnDrop((OMReportCell) expr, hit);
        }
    }

    /**
     * Creates a sort at the drop target when the dropped cell had one. A move inside this graph
     * within the same sort axis keeps its existing sort and adds nothing. iOldSortAxis starts at 3
     * and keeps that value when the cell had no earlier graph position.
     */
    protected void addSortsOnDrop(OMCellInfo lst, CPIMatrixHit hit)
    {
        OMSortElement sort = lst.getSort();
        if(sort == null)
            return;
        if(!(hit.getTarget() instanceof TPPGraphZone))
            return;

        int iAxis = ((TPPGraphZone)hit.getTarget()).getAxis();
        int iSortAxis = _block.getSortAxisForBlockAxis(iAxis);
        CPIMatrixHit oldHit = lst.getHit();
        int iOldSortAxis = 3;
        if(lst.getTableModel() == this)
            if((oldHit != null)
                && (oldHit.getTarget() instanceof TPPGraphZone)
                && (oldHit._row >= 0))
            {
                int iOldAxis = ((TPPGraphZone)oldHit.getTarget()).getAxis();
                iOldSortAxis = _block.getSortAxisForBlockAxis(iOldAxis);
            }

        // if we do not already move in the same sort axis ...
        if((lst.getTableModel() != this) || (iSortAxis != iOldSortAxis))
        {
            createSort(hit, sort.getSign());
        }
    }

    /**
     * Carries over the sort a section cell had for its expression. Cells that are not in a section
     * get nothing.
     */
    protected void addSortsOnDrop(OMReportCell cell, CPIMatrixHit hit){

        OMReportExpression expr = cell.getAxisExpr();
        if(expr == null)
            return;

        // only if we create on section
        if(!(cell.getFatherEx() instanceof OMReportSection))
            return;

        OMSortElement oldSort =
            ((OMReportSection)cell.getFatherEx())
            .getAxisEx().getSort().findSortFor(expr);
        if(oldSort == null)
            return;

        createSort(hit, oldSort.getSign());
    }

    protected void removeSortsOnDrop(OMCellModel expr, CPIMatrixHit hit){
        if(expr instanceof OMCellInfo){
            removeSortsOnDrop((OMCellInfo) expr, hit);
        }
        else if(expr instanceof OMReportCell){
            removeSortsOnDrop((OMReportCell) expr, hit);
        }
    }

    /**
     * Acts only on replace drops (quadrant 16) and appends (row below 0). It deletes the sort at
     * the target, unless the cell is moving within this graph inside the same sort axis.
     */
    protected void removeSortsOnDrop(OMCellInfo lst, CPIMatrixHit hit)
    {
        if((hit.getQuadrant() != 16) && (hit._row >= 0))
            return;
        if(!(hit.getTarget() instanceof TPPGraphZone) || (getAxisSort(hit) == null))
            return;

        // if we already move in the same sort axis...
        CPIMatrixHit oldHit = lst.getHit();
        if(lst.getTableModel() == this)
            if((oldHit != null)
                && (oldHit.getTarget() instanceof TPPGraphZone)
                && (oldHit._row >= 0))
            {
                int iAxis = ((TPPGraphZone)hit.getTarget()).getAxis();
                int iSortAxis = _block.getSortAxisForBlockAxis(iAxis);

                int iOldAxis = ((TPPGraphZone)oldHit.getTarget()).getAxis();
                int iOldSortAxis = _block.getSortAxisForBlockAxis(iOldAxis);
                if(iOldSortAxis == iSortAxis)
                    return;
            }
        deleteSort(hit);
    }

    protected void removeSortsOnDrop(OMReportCell cell, CPIMatrixHit hit){
        if(hit.getQuadrant() != 16)
            return;
        if(!(cell.getFatherEx() instanceof OMReportSection))
            return;
        if(!(hit.getTarget() instanceof TPPGraphZone) || (hit._row < 0))
            return;

        if(getAxisSort(hit) == null)
            return;

        deleteSort(hit);
    }

    public CPICell getCell(CPIMatrixHit hit)
    {
        if(!(hit.getTarget() instanceof TPPGraphZone) || (hit._row < 0))
            return null;

        return (CPICell) getCellVector((TPPGraphZone)hit.getTarget()).elementAt(hit._row);
    }

    public TPPCell getTPPCell(CPIMatrixHit hit)
    {
        return (TPPCell) getCell(hit);
    }

    public OMReportExpression getExpression(CPIMatrixHit hit)
    {
        // Only quadrant 16, a hit on the cell itself, yields an expression. A null hit gives null.
        if(hit != null && hit._quadrant == 16)
            return getTPPCell(hit).getExprEx();
        else
            return null;
    }

    public CPIMatrixPosition findCell(OMCellModel exp, boolean bCloneAllowed, Vector vConcerns)
    {
        for(int i = 0; i < 3; i++)
        {
            CPIMatrixPosition pos = findCell(exp, i, bCloneAllowed, vConcerns);
            if(pos != null)
                return pos;
        }
        return null;
    }

    /**
     * Zone-based lookup is not supported on graphs and always returns null.
     */
    public CPIMatrixPosition findCell(OMCellModel aValue, 
        CPIMatrixZone aZone, boolean cloneAllowed, Vector concernAxes)
    {
        return null;
    }

    /**
     * With cloneAllowed a cell matches if it contains exp. Without it, exp must equal the cell.
     * Hits already in vDone are skipped, so repeated calls can walk through duplicates.
     */
    public CPIMatrixPosition findCell(OMCellModel exp, int iAxis, 
        boolean cloneAllowed, java.util.Vector vDone)
    {
        if(exp == null)
            return null;

        Vector v = getCellVector(iAxis);
        int size = v.size();
        for(int i = 0; i < size; i++)
        {
            TPPGraphCell cell = (TPPGraphCell) v.elementAt(i);
            if(cloneAllowed
                ? (exp instanceof OMReportExpression) && cell.contains((OMReportExpression)exp)
                : exp.equals(cell))
            {
                CPIMatrixHit hit = new CPIMatrixHit(i, -1);
                hit.setTarget(getZone(iAxis));
                hit.setQuadrant(16);
                if(vDone == null || !vDone.contains(hit))
                {
                    return hit;
                }
            }
        }
        return null;
    }

    public boolean contains(OMReportExpression expr)
    {
        for(int i = 0; i < 3; i++){
            Vector v = getCellVector(i);
            int size = v.size();
            for(int k = 0; k < size; k++)
            {
                if(((OMCellModel) v.elementAt(k)).contains(expr))
                    return true;
            }
        }
        return false;
    }

    public void updateNames()
    {
        for(int i = 0; i < 3; i++){
            Vector v = getCellVector(i);
            int size = v.size();
            for(int k = 0; k < size; k++)
            {
                ((OMCellModel) v.elementAt(k)).updateName();
            }
        }
    }

    public CPIMatrixPosition findCell(OMBreakElement breakElement) {
        return null;
    }

    public OMCellInfo getCellInfo(CPIMatrixPosition pos)
    {
        OMCellInfo lst = null;
        if((pos instanceof CPIMatrixHit) && (pos._row >= 0))
        {
            CPIMatrixHit hit = (CPIMatrixHit) pos;
            OMCellModel cell =
                (OMCellModel) getCellVector((TPPGraphZone)hit.getTarget()).elementAt(hit._row);
            OMSortElement sort = getAxisSort(hit);
            lst = new OMCellInfo(this, cell, hit, sort, false);
        }
        return lst;
    }

    public OMReportExpression getAxisExpr(CPIMatrixPosition pos)
    {
        OMReportExpression expr = null;
        if((pos instanceof CPIMatrixHit) && (pos._row >= 0))
        {
            CPIMatrixHit hit = (CPIMatrixHit) pos;
            TPPCell cell = (TPPCell)
                getCellVector((TPPGraphZone)hit.getTarget()).elementAt(hit._row);
            expr = cell.getAxisExpr();
        }
        return expr;
    }

    /**
     * Searches X, then Z, then Y, and returns the first cell whose XML id equals bid.
     */
    public OMCellInfo findCellByBid(int bid)
    {
        OMCellInfo lst;

        lst = findCellByBid(bid, _vX, _shadowX);
        if(lst != null)
            return lst;

        lst = findCellByBid(bid, _vZ, _shadowZ);
        if(lst != null)
            return lst;

        lst = findCellByBid(bid, _vY, _shadowY);
        if(lst != null)
            return lst;

        return null;
    }

    private OMCellInfo findCellByBid(int bid, Vector v, TPPGraphZone zone)
    {
        TPPCell cell;
        for(int i = 0; i < v.size(); i++)
        {
            cell = (TPPCell) v.elementAt(i);
            if(cell.getXmlId() == bid)
            {
                CPIMatrixHit hit = new CPIMatrixHit(i, 0);
                hit.setBounds(cell.getAbsoluteExtent());
                hit.setTarget(zone);
                OMSortElement sort = getAxisSort(hit);
                return new OMCellInfo(this, cell, hit, sort, false);
            }
        }
        return null;
    }

    /**
     * Looks for the sort on the block axis for the hit's expression. Returns null for positions
     * outside a graph zone or without a row.
     */
    public OMSortElement getAxisSort(CPIMatrixPosition pos)
    {
        if(!(pos instanceof CPIMatrixHit))
            return null;
        CPIMatrixHit hit = (CPIMatrixHit) pos;
        if(!(hit.getTarget() instanceof TPPGraphZone) || (hit._row < 0))
            return null;

        OMSortElement sort = null;
        int iAxis = ((TPPGraphZone)hit.getTarget()).getAxis();
        OMReportExpression expr = getAxisExpr(hit);
        OMBlockSort users = _block.getAxis(iAxis).getSort();
        sort = users.findSortFor(expr);
        return sort;
    }

    public boolean canHaveSort(CPIMatrixPosition pos)
    {
        if(!(pos instanceof CPIMatrixHit))
            return false;
        CPIMatrixHit hit = (CPIMatrixHit) pos;
        if(!(hit.getTarget() instanceof TPPGraphZone))
            return false;
        return (((TPPGraphZone)hit.getTarget()).getAxis() != -1) && (hit._row >= 0);
    }

    /**
     * Adds a sort with the given sign for the expression at pos. Returns null, without adding
     * anything, for an illegal position or when the expression is already sorted.
     */
    public OMSortElement createSort(CPIMatrixPosition pos, int sign)
    {
        if(!canHaveSort(pos))
        {
            if(DBGMain.isErrorEnabled(this))
                DBGMain.log(1, this, "Illegal position for sort: "+pos, null);
            return null;
        }

        CPIMatrixHit hit = (CPIMatrixHit) pos;
        int iAxis = ((TPPGraphZone)hit.getTarget()).getAxis();
        OMReportExpression expr = getAxisExpr(hit);
        OMBlockSort users = _block.getAxis(iAxis).getSort();
        OMSortElement sort = users.findSortFor(expr);
        if(sort != null)
        {
            if(DBGMain.isErrorEnabled(this))
                DBGMain.log(1, this, "createSort: already sort for " + expr, null);
            return null;
        }

        // Make the sort.
        sort = new OMSortElement(expr, sign, 0);
        users.addSort(sort);
        return sort;
    }

    public void deleteSort(CPIMatrixPosition pos)
    {
        if(!(pos instanceof CPIMatrixHit) || (pos._row < 0))
            return;
        CPIMatrixHit hit = (CPIMatrixHit) pos;
        int iAxis = ((TPPGraphZone)hit.getTarget()).getAxis();
        OMReportExpression expr = getAxisExpr(hit);
        OMBlockSort users = _block.getAxis(iAxis).getSort();
        OMSortElement sort = users.findSortFor(expr);
        if(sort != null)
            users.removeSort(sort);
    }

    /**
     * The chart type decides which block axis carries the visual or non-visual sort.
     */
    public OMBlockSort getSort(boolean bVisualSort)
    {
        int iAxis = _chart.getSortAxis(bVisualSort);
        return _block.getAxis(iAxis).getOwnSort();
    }

    public OMBreakElement getAxisBreak(CPIMatrixPosition pos) {
        return null;
    }

    public boolean canHaveBreak(CPIMatrixPosition pos) {
        return false;
    }

    /**
     * Breaks, calculations, headers, footers and row or column layout are table features. Their
     * mutators throw, while most queries return empty or false.
     */
    public void addBreak(CPIMatrixPosition pos) {
        throw new RuntimeException("Not on graph");
    }

    public void addBreak(OMBreakElement br) {
        throw new RuntimeException("Not on graph");
    }

    public void removeBreak(CPIMatrixPosition pos) {
        throw new RuntimeException("Not on graph");
    }

    public void removeBreak(OMBreakElement br) {
        throw new RuntimeException("Not on graph");
    }

    public void removeAllBreaks(int axis) {
        throw new RuntimeException("Not on graph");
    }

    public void swapBreaks(OMBlockBreak axis, int i, int j) {
        throw new RuntimeException("Not on graph");
    }

    public boolean addCalculation(CPIMatrixPosition src, int axis) {
        throw new RuntimeException("Not on graph");
    }
    
    public boolean addCalculation(CPIMatrixPosition src, OMFunction obj, boolean bCellOnly) {
        throw new RuntimeException("Not on graph");
    }
    
    public void removeCalculation(CPIMatrixPosition src, int axis) {
        throw new RuntimeException("Not on graph");
    }
    
    public void removeCalculation(CPIMatrixPosition src, OMFunction fct, boolean cellOnly) {
        throw new RuntimeException("Not on graph");
    }
    
    public void removeAllCalculations(CPIMatrixPosition pos, boolean cellOnly) {
        throw new RuntimeException("Not on graph");
    }
    
    public Vector getCalculations(CPIMatrixPosition pos, boolean cellOnly) {
        return new Vector();
    }
    
    public boolean canHaveCalculations(int axis, boolean cellOnly) {
        return false;
    }
    
    public boolean isCustomFormula(int axis, int index) {
        return false;
    }
    
    public boolean isHeaderVisible() {
        throw new RuntimeException("Not on graph");
    }
    
    public boolean isHeaderVisible(boolean horizontal) {
        throw new RuntimeException("Not on graph");
    }
    
    public void setHeaderVisible(boolean visible) {
        throw new RuntimeException("Not on graph");
    }
    
    public void setHeaderVisible(boolean horizontal, boolean visible) {
        throw new RuntimeException("Not on graph");
    }
    
    public boolean isHorizontalHeaderVisible() {
        return isHeaderVisible(true);
    }
    
    public void setHorizontalHeaderVisible(boolean bv) {
        setHeaderVisible(true, bv);
    }
    
    public boolean isVerticalHeaderVisible() {
        return isHeaderVisible(false);
    }
    
    public void setVerticalHeaderVisible(boolean bv) {
        setHeaderVisible(false, bv);
    }
    
    public boolean isFooterVisible() {
        throw new RuntimeException("Not on graph");
    }
    
    public boolean isFooterVisible(boolean horizontal) {
        throw new RuntimeException("Not on graph");
    }
    
    public void setFooterVisible(boolean visible) {
        throw new RuntimeException("Not on graph");
    }
    
    public void setFooterVisible(boolean horizontal, boolean visible) {
        throw new RuntimeException("Not on graph");
    }
    
    public void updateShowHeader(OMBreakElement br) {
        throw new RuntimeException("Not on graph");
    }
    
    public void updateShowFooter(OMBreakElement br) {
        throw new RuntimeException("Not on graph");
    }
    
    public OMTableModel setTableTypeEx(int typeId) {
        throw new RuntimeException("Not for graph");
    }

    /**
     * Copies number formats and label and value looks from another table or graph, matching by
     * expression. Only the first cell of each axis sets the axis looks from a table. Border
     * formatting is copied at the end.
     */
    public void copyFormatting(OMTableModel tableModel)
    {
        Hashtable formatting = TPPUtils.getFormatting(tableModel);
        if (formatting == null)
            return;
        int iAxis;
        Vector axis;
        Vector cells;
        Vector infos;
        TPPGraphAxisProperties agp;
        OMReportExpression expr;
        for (iAxis = 0; iAxis < 3; iAxis++) {
            axis = getAxisObjects(iAxis);
            cells = getCellVector(iAxis);
            int size = axis.size();
            agp = getAxisProperties(iAxis);
            for (int i = 0; i < size; i++) {
                expr = (OMReportExpression) axis.elementAt(i);
                infos = (Vector) formatting.get(expr);
                if (infos != null) {
                    Object obj = infos.elementAt(0);
                    if (obj instanceof TPPMatrix.AxisObjectInfo) {
                        setFormatting((TPPMatrix.AxisObjectInfo) obj, agp, (TPPGraphCell) cells.elementAt(i), i == 0);
                    } else if (obj instanceof GraphAxisObjectInfo) {
                    	setFormatting((GraphAxisObjectInfo) obj, agp, (TPPGraphCell) cells.elementAt(i));
                    }
                    // when more than one occurence of an object in a table,
                    // we use the format of its first occurence
                    if (infos.size() > 1)
                    	infos.removeElementAt(0);
                }
            }
        }
        // Also take over the border of the source model
        if (tableModel instanceof TPPMatrix)
        {
            TPPMatrix sourceTable = (TPPMatrix) tableModel;
            this.getEditGraphics().setBorder(sourceTable.getTableGraphics().getBorderEx());
        }
        else
        if(tableModel instanceof TPPGraph)
        {	
            TPPGraph sourceGraph = (TPPGraph) tableModel;
            this.getEditGraphics().setBorder(sourceGraph.getEditGraphics().getBorderEx());
        }        
    }

    protected void setFormatting(TPPMatrix.AxisObjectInfo aobi, TPPGraphAxisProperties agp, TPPGraphCell cell, boolean bFirstOccurence)
    {
        TPPCell col1 = aobi.getCellInfo().getBodyCell();
        if (col1 != null)
            cell.setFormatNumberEx(col1.getFormatNumberEx());

        if (bFirstOccurence)
        {
        	col1 = aobi.getCellInfo().getFirstHeaderCell();
        	if(col1 != null)
        		agp._labelLook.setSingleGraphics(col1.getEditGraphics());
        	col1 = aobi.getCellInfo().getBodyCell();
        	if (col1 != null)
        		agp._valuesLook.setSingleGraphics(col1.getEditGraphics());
        }
    }

    protected void setFormatting(GraphAxisObjectInfo gaoi, TPPGraphAxisProperties agp, TPPGraphCell cell)
    {
        if(gaoi.getHeaderLook() != null)
        	agp._labelLook.setSingleGraphics(gaoi.getHeaderLook());
        if(gaoi.getBodyLook() != null)
        	agp._valuesLook.setSingleGraphics(gaoi.getBodyLook());
        if (gaoi.getCell() != null)
            cell.setFormatNumberEx(gaoi.getCell().getFormatNumberEx());
    }    

    /**
     * When an axis's expression type changes, its cells move in one block to another vector whose
     * type under the current chart equals this axis's old type. If none is found, the cells are
     * dropped. Must be called before _chart is replaced.
     */
    private void moveElementAtBadPlace(Vector v, int before, int after){
        if(before == after) 
            return;
        if(v.size() == 0) 
            return;
        if(tryMove(v, _vX, before, _chart.getXAxisType())) 
            return;
        if(tryMove(v, _vY, before, _chart.getYAxisType())) 
            return;
        if(tryMove(v, _vZ, before, _chart.getZAxisType())) 
            return;
        v.removeAllElements();
    }

    /**
     * Moves every element of v to the end of vt only when the two types are equal. Returns false,
     * leaving v untouched, when vt is v itself or the types differ.
     */
    private boolean tryMove(Vector v, Vector vt, int beforeOld, int afterOld)
    {
        int i;
        if(v == vt) 
            return false;
        if(beforeOld == afterOld)
        {
            for(i = 0; i < v.size(); i++)
                vt.addElement(v.elementAt(i));
            v.removeAllElements();
            return true;
        }
        else
            return false;
    }

    public int getTypeEx(){
        if(_chart != null)
        {
            return _chart.getFamily();
        }
        else
            return -1;
    }

    public java.awt.Dimension getSize(){
        return new java.awt.Dimension(_extent.width, _extent.height);
    }

    /**
     * A negative dimension leaves that side unchanged. The block is told about the size change
     * only when something differs.
     */
    public void setSize(int width, int height)
    {
        if( (width == _extent.width) && (height == _extent.height) )
            return;
        if(width >= 0) _extent.width = width;
        if(height >= 0) _extent.height = height;
        _block.postModelSizeChange();
    }

    public String getXmlTag(){
        return "GRAPH";
    }

    int _bid = 0;

    /**
     * Writes text as a CELL element. A block id is assigned lazily, on the first write, when none
     * is set.
     */
    private void writeXMLProp(String text, CPIGraphics look, XMLWriter writer) throws IOException
    {
        if(_bid <= 0)
            _bid = OMBidGenerator.getNext();

        writer.startElement("CELL");
        writer.addAttribute("BID", _bid);
        writeXMLSID(look, writer);
        writer.startElement("CONTENT");
        writer.addAttribute("TYPE", "text");
        if(text != null) writer.write(text);
        writer.endElement(); // content
        writer.endElement(); // cell
    }

    public static void writeXMLSID(CPIGraphics look, XMLWriter writer)
    throws IOException
    {
        writeXMLSID(look, writer, "SID");
    }

    /**
     * Registers look in the document's style dictionary and writes its id under attribute sid. A
     * null look writes nothing.
     */
    public static void writeXMLSID(CPIGraphics look, XMLWriter writer, String sid)
    throws IOException
    {
        if(look == null)
            return;
        writer.addAttribute(sid, ((OMXMLData)writer.getData()).getDictionary().getStyles().addStyle(look));
    }

    /**
     * Styles are registered only for parts that writeXMLContents will write.
     */
    public void addStyles(XMLStyles styles)
    {
        if(_bShowTitle)
            styles.addStyle(_titleLook);
        if(_bWallRight)
            styles.addStyle(_wallRight);
        if(_bWallLeft)
            styles.addStyle(_wallLeft);
        if(_bWallFloor)
            styles.addStyle(_wallFloor);
        if(_general != null)
            styles.addStyle(_general);
    }

    /**
     * Output order is block infos, then the axes, then title, legend, walls and shapes.
     */
    public void writeXMLContents(XMLWriter writer)
    throws IOException
    {
        String name = null;

        writer.startElement("BLOCKINFOS");
        writeBlockInfos(writer);
        writer.endElement();

        // XAxis -> axisCategory
        _axisX.writeXML(writer, _vX);

        // With a data Z axis, Y is written before Z and an empty Z is skipped. Otherwise Z comes
        // first and is written even when empty for the chart types need3Axes lists.
        if(_chart.getZAxisType() == 4)
        {
            _axisY.writeXML(writer, _vY);
            if(!_vZ.isEmpty())
                _axisZ.writeXML(writer, _vZ);
        }
        else
        {
            // Z optional
            if(!_vZ.isEmpty() || need3Axes())
                _axisZ.writeXML(writer, _vZ);
            _axisY.writeXML(writer, _vY);
        }
        
        //Title
        if(_bShowTitle)
        {
            writer.startElement("GTITLE");
            writeXMLSID(_titleLook, writer);
            writeXMLProp(_titleField, _titleLook, writer);
            writer.endElement();
        }
        //Legend
        if(_bShowLegend)
        {
            writer.startElement("GLEGEND");
            // Internal legend positions are 0 for left, 1 for right and anything else for bottom.
            switch(_legendPosition)
            {
            case 0:  name = "atleft"; break;
            case 1:  name = "atright"; break;
            default: name = "atbottom"; break;
            }
            writer.addAttribute("BOX", name);
            writeXMLSID(_legendLook, writer, "SID_BOX");

            CPIGraphics lookCpy;
            // The label style keeps its border only for border style 1. Otherwise a copy without a
            // border is written, so _legendLook itself is left unchanged.
            if(_legendLook.getBorderEx().getStyle() == 1)
                lookCpy = _legendLook;
            else{
                lookCpy = _legendLook.doCopy();  // we do not export border
                lookCpy.setBorder(null);
            }
            writeXMLSID(lookCpy, writer, "SID_LABEL");
            writeXMLSID(_legendTitleLook, writer, "SID_TITLE");

            writer.endElement();
        }
        if(_bWallRight)
        {
            writer.startElement("GWALL");
            writer.addAttribute("TYPE", "right");      
            writeXMLSID(_wallRight, writer);
            writer.endElement();	
        }
        if(_bWallLeft)
        {
            writer.startElement("GWALL");
            writer.addAttribute("TYPE", "left");      
            writeXMLSID(_wallLeft, writer);
            writer.endElement();	
        }
        if(_bWallFloor)
        {
            writer.startElement("GWALL");
            writer.addAttribute("TYPE", "floor");      
            writeXMLSID(_wallFloor, writer);
            writer.endElement();	
        }

        writer.startElement("GSHAPES");
        String shapeType = null;

        if(_bShowDataShapes)
        {
            if(_bVaryDataShapes)
                shapeType = "default";
            else
                shapeType = "square";
        }
        else
        {
            shapeType = "none";
        }
        // Without a palette, every provider default colour index is written.
        if(_dataPalette == null)
        {
            for(int i = 0; i < TPPProvider.MAX_COLOR_PALETTE; i++)
                addColorPalette(i, writer, shapeType);
        }
        else
        {
            addSelectedPalette(_dataPalette, writer, shapeType);
        }
        writer.endElement();
    }

    protected void addColorPalette( int colorIndex, XMLWriter writer, String shapeType)
    throws IOException
    {
        CPIGraphics graphics = 
            TPPFactory.getTPPFactory().getTPPProvider().getDefaultPalette(colorIndex);
        if(graphics == null){
            return;
        }
        // The border style is 1 when no shape border colour is set, and 2 when one is.
        graphics.setBorder(new CPIBorder(_dataShapeBorderColor, 
            _dataShapeBorderColor==null ? 1 : 2));
        writer.startElement("GSHAPE");
        writeXMLSID(graphics, writer); 
        writer.addAttribute("TYPE", shapeType);
        writer.endElement();
    }

    protected void addSelectedPalette( CPIPalette aDataPalette, XMLWriter writer, String shapeType)
    throws IOException
    {
        for(int i = 0; i < aDataPalette.getSize(); i++)
        {
            CPIGraphics graphics = CPIGraphics.createDefaultGraphics();
            graphics.setBgColor(aDataPalette.getColor(i));
            graphics.setBorder(new CPIBorder(_dataShapeBorderColor, 
                _dataShapeBorderColor==null ? 1 : 2));
            writer.startElement("GSHAPE");
            writeXMLSID(graphics, writer); 
            writer.addAttribute("TYPE", shapeType);
            writer.endElement();
        }
    }

    /**
     * Always writes multiAlias=true, so documents saved here skip resetAliasses when they are
     * loaded again.
     */
    protected void writeBlockInfos(XMLWriter writer) throws IOException
    {
        writer.startElement("BLOCKINFO");
        writer.addAttribute("NAME", BLOCK_INFO_MULTI_ALIAS);
        writer.write("true");
        writer.endElement();
    }

    public void writeXMLAttributes(XMLWriter writer) throws IOException
    {
        if(_general != null){
            writer.addAttribute("SID", ((OMXMLData)writer.getData()).getDictionary().getStyles().addStyle(_general));
        }
        // Padding is stored internally and written in metric units.
        writer.addAttribute("PADDING", CPIConstants.toMetric(_padding));
        writer.addAttribute("TEMPLATE", _chart.getXmlName());
        writer.addAttribute("ORIENTATION", 
            _chart.isHorizontal() ? "horizontal" : "vertical");
        writer.addAttribute("LOOK3D", XMLConverter.toYesNo(_b3DLook));
    }

    public void setPosition(int x, int y){
        _extent.x = x;
        _extent.y = y;
    }

    public java.awt.Rectangle getMaxExtent(){
        return _extent;
    }

    public int getColumnWidth(int col){
        throw new RuntimeException("Not for graph");
    }

    public int getRowHeight(int row){
        throw new RuntimeException("Not for graph");
    }

    public void setColumnWidth(int col, int width){
        throw new RuntimeException("Not for graph");
    }

    public void setRowHeight(int row, int height){
        throw new RuntimeException("Not for graph");
    }

    public void insertRow(int where, CPIGraphics look, boolean before){
        throw new RuntimeException("Not for graph");
    }

    public void insertColumn(int where, CPIGraphics look, boolean before){
        throw new RuntimeException("Not for graph");
    }

    public void removeRow(int row){
        throw new RuntimeException("Not for graph");
    }

    public void removeColumn(int col){
        throw new RuntimeException("Not for graph");
    }

    public void setColumnAutoWidth(int col, boolean bAutoWidth){
        throw new RuntimeException("Not for graph");
    }

    public void setRowAutoHeight(int row, boolean bAutoHeight){
        throw new RuntimeException("Not for graph");
    }

    public boolean isColumnAutoWidth(int col){
        return false;
    }

    public boolean isRowAutoHeight(int row){
        return false;
    }

    public int getColumnCount(){
        throw new RuntimeException("Not for graph");
    }

    public int getRowCount(){
        throw new RuntimeException("Not for graph");
    }

    public CPIGraphics getEditGraphics(){
        return _general;
    }

    public void setEditGraphics(CPIGraphics look){
        _general = look;
    }

    public String getPreviewText(){
        return "TPPGraph : Name to define !!!";
    }

    public CPIGraphics getHeaderGraphic(){
        return null;
    }

    public CPIGraphics getBodyGraphic(){
        return null;
    }

    public CPIGraphics getAltBodyGraphic(){
        return null;
    }

    public int getAltRows() {
        // Useless for Graph.
        return 0;
    }

    public void setAltRows(int value) {
        // Useless for Graph.
        return;
    }

    public CPIGraphics getFooterGraphic(){
        return null;
    }

    protected int findExpr(OMCellModel expr, int iAxis, boolean cloneAllowed)
    {
        Vector v = getCellVector(iAxis);
        for(int i = 0; i < v.size(); i++)
        {
            TPPCell cell = (TPPCell) v.elementAt(i);
            if(cell.contains(expr, cloneAllowed))
                return i;
        }
        return -1;
    }

    public Vector getCellVector(int iAxis)
    {
        Vector ret = null;
        switch(iAxis)
        {
        case 0: ret = _vY; break;
        case 1: ret = _vX; break;
        case 2: ret = _vZ; break;
        default:
            {
                throw new RuntimeException("Illegal Axis: " + iAxis);
            }
        }
        return ret;
    }

    public TPPGraphZone getZone(int iAxis)
    {
        switch(iAxis)
        {
        case 1	: return _shadowX;
        case 2	: return _shadowZ;
        case 0	: return _shadowY;
        }
        throw new IllegalArgumentException("Illegal axis: "+iAxis);
    }

    public Vector getCellVector(TPPGraphZone zone)
    {
        if(zone == _shadowX)
            return _vX;
        if(zone == _shadowZ)
            return _vZ;
        if(zone == _shadowY)
            return _vY;
        throw new RuntimeException("unknown zone: "+zone);
    }

    public Vector getAxisObjects(int iAxis){
        Vector v = getCellVector(iAxis);
        Vector vRet = new Vector(v.size());
        for(int i = 0; i < v.size(); i++)
        {
            OMReportExpression expr = ((TPPCell) v.elementAt(i)).getAxisExpr();
            if(expr != null) vRet.addElement(expr);
        }
        return vRet;
    }

    /**
     * Maps XML axis indexes to vectors: 0 is Y, 1 and 3 are Z, 2 is X. Unknown indexes return
     * null, and callers must handle that.
     */
    protected Vector getXmlObjects(int xmlIndex){
        Vector v = null;
        switch(xmlIndex)
        {
        case 0 : v = _vY; break;
        case 1 : v = _vZ; break;
        case 2 : v = _vX; break;
        case 3 : v = _vZ; break;
        default:                                                
            if(DBGMain.isDebugEnabled(this))
                DBGMain.log(6, this,
                    "Unknown XML Graph data type: "+xmlIndex, null);
        }
        return v;
    }

    /**
    * XMLGraph interface.
    */

    public boolean handleInsertByBid(OMCellModel lstExpr,
        OMReportBlock nextBlock, int where, 
        int targetRow, int targetCol, boolean append)
    {
        return false;
    }

    /* (non-Javadoc)
    * @see com.torvevia.wp.xml.XMLTableModel#getTableModel()
    */
    protected OMTableModel getTableModel() {
        return this;
    }

    /* (non-Javadoc)
    * @see com.torvevia.wp.xml.XMLCellConsumer#getXMLTable()
    */
    public XMLTable getXMLTable() {
        return null;
    }

    /* (non-Javadoc)
    * @see com.torvevia.wp.xml.XMLCellConsumer#getXMLGraph()
    */
    public XMLGraph getXMLGraph() {
        return this;
    }

    /**
    * Cleans the dirt coming from import.
    */
    public void finalizeLoading()
    {
        if(!_multiAlias){
            resetAliasses();
        }
        if(is3D() && !_bWallFloor)
        {
            if(_bWallRight)
                _wallFloor = (_wallRight == null) ? null : _wallRight.doCopy();
            else if(_bWallLeft)
                _wallFloor = (_wallLeft == null) ? null : _wallLeft.doCopy();
        }
    }

    public boolean setBlockInfo(String name, String value) 
    {
        if(name.equals(BLOCK_INFO_MULTI_ALIAS))
        {
            // Any value other than "true", ignoring case, sets false.
            _multiAlias = new Boolean(value).booleanValue();
            return true;
        }
        if(DBGMain.isWarnEnabled(this))
            DBGMain.log(2, this, new StringBuffer()
            .append("Unhandled BLOCKINFO: {").append(name)
            .append('=').append(value).append('}').toString(), null);
        return false;
    }

    /**
     * Adds a cell for obj on the XML axis whichAxis, carrying over the format and the alerter ids
     * separated by ';'. A token that is not an integer makes new Integer throw
     * NumberFormatException. An unknown axis creates the cell but adds it nowhere.
     */
    public void addCell(XMLCell xmlcell, Object obj, int whichAxis)
    {

        com.torvevia.wp.om.OMReportExpression lstExpr = (com.torvevia.wp.om.OMReportExpression)obj;
        TPPGraphCell cell;

        cell = new TPPGraphCell(lstExpr, this);
        Vector v = getXmlObjects(whichAxis);

        if(xmlcell != null)
        {
            // Information retained...
            cell.setFormatNumberEx(xmlcell._formatNumber);
            String alertIds=xmlcell._sAlertersId;
            if(alertIds !=null)
            {
                Vector vectId=new Vector();
                // get the string of alerters id and tokenize
                StringTokenizer st = new StringTokenizer(alertIds,";",false);
                while(st.hasMoreTokens())
                {
                    String temp=st.nextToken();
                    if(temp==null || temp.equals(""))
                    {
                        continue;
                    }
                    vectId.addElement(new Integer(temp));
                }
                cell.setAlertersID(vectId);
            }
        }

        if(v != null)
            v.addElement(cell);
    }

    /**
     * Builds the axis label by joining the names of the axis's cells, each followed by a space.
     * For example, cells A and B give "A B ".
     */
    public void setLabelAxisToDefault(int axis)
    {
        TPPGraphAxisProperties axe = getGraphAxisProperties(axis);

        Vector vCells = getXmlObjects(axis);
        axe._labelField = "";
        for(int i = 0; i < vCells.size(); i ++)
        {
            TPPGraphCell cell = (TPPGraphCell) vCells.elementAt(i);
            if(cell.getObject() != null)
                axe._labelField += ((cell.getObject()).getName() + " ");
            else
                axe._labelField += (cell.getExprEx().getDisplayName() + " ");
        }
    }

    /**
     * Keeps the imported block id and reserves it in the generator so it is not handed out again.
     * A missing id gets a new one. The title is shown only when there is content.
     */
    public void setTitle(XMLCell cell)
    {
        if(cell == null)
        {
            setTitleField(null);
            return;
        }
        _bid = cell._blockId;
        if(_bid > 0)
            OMBidGenerator.assure(_bid);
        else
            _bid = OMBidGenerator.getNext();

        setTitleField(cell._content);
        _bShowTitle = (cell._content != null);
        if(cell._graphics != null)
            _titleLook = cell._graphics;
    }

    public void setWallVisible(int type, boolean bVis)
    {
        switch(type)
        {
        case 0: setWallLeftVisible(bVis); break;
        case 1: setWallRightVisible(bVis); break;
        case 2: setWallFloorVisible(bVis); break;
        default:
            throw new IllegalArgumentException("Illegal wall pos: " + type);
        }
    }

    /**
    * Set the color of the graph wall
    * @param wallType Type of the graph wall
    * @param color Color value of the graph wall
    */
    public void setWallColor(int wallType, Color color)
    {
        switch(wallType)
        {
        case 0: setWallLeftColor(color); break;
        case 1: setWallRightColor(color); break;
        case 2: setWallFloorColor(color); break;
        default:
            throw new IllegalArgumentException("Illegal wall pos: " + wallType);
        }
        setWallVisible(wallType, true);
    }

    public void setLabelLook(int type, CPIGraphics look)
    {
        TPPGraphAxisProperties axe = getGraphAxisProperties(type);
        axe.setLabelLook(look);
    }

    /**
    * Set the appearance of the values along the graph axis
    * @param type Graph axis type
    * @param freq Frequency of the values in the graph axis
    * @param look Look of the values along the graph axis
    */
    public void setValues(int type, int freq, CPIGraphics look)
    {
        TPPGraphAxisProperties axe = getGraphAxisProperties(type);
        axe._valuesFrequency = freq;
        axe.setValuesLook(look);
    }

    /**
    * Set the data look
    * @param look Look of the data series area
    */
    public void setDataLook(CPIGraphics look)
    {
        _dataLook = (look != null) ? look : CPIGraphics.createDefaultGraphics(9);
    }

    /**
    * Set display properties for a graph axis
    * @param aAxis Axis type
    * @param bAscending Indicates if values are sorted in ascending order
    * @param bShowMin Indicates if the lowest values are displayed along with labels
    * @param bShowMax Indicates if the highest values are displayed along with labels
    * @param lookLine Look of the line crossdrawn the graphic chart
    */
    public void setAxis(int aAxis, boolean bAscending, boolean bShowMin, boolean bShowMax, CPIGraphics lookLine)
    {
        TPPGraphAxisProperties axe = getGraphAxisProperties(aAxis);
        axe._bAscending = bAscending;
        axe._bShowMin   = bShowMin;
        axe._bShowMax   = bShowMax;
        if(lookLine != null)
            axe._lineLook = lookLine;
    }

    /**
    * Set display properties for a graph axis
    * @param aAxis Axis type
    * @param bAscending Indicates if values are sorted in ascending order
    * @param lookLine Look of the axis line
    */
    public void setAxis(int aAxis, boolean bAscending, CPIGraphics lookLine)
    {
        TPPGraphAxisProperties axe = getGraphAxisProperties(aAxis);
        axe._bAscending = bAscending;
        if(lookLine != null)
            axe._lineLook = lookLine;
    }

    /**
    * Set the title of a graph axis
    * @param aAxis Axis type
    * @param cell Label of the graph axis
    */
    public void setAxisTitle(int aAxis, XMLCell cell)
    {
        // Content types 1 and 7 carry text, and the label is shown only when that text is
        // non-empty. For other types the label is shown unless the type is 5 or 0.
        TPPGraphAxisProperties axe = getGraphAxisProperties(aAxis);
        if((cell._type == 1) || (cell._type == 7))
        {
            axe._bShowLabel  = (cell._content != null) && !cell._content.equals("");
            axe._labelField = cell._content;
        }
        else
        {
            axe._bShowLabel = (cell._type != 5) && (cell._type != 0);
            axe._labelField = null;
        }
        axe.setLabelLook(cell._graphics);
    }

    /**
    * Set scale property
    * @param aAxis Graph axis type
    * @param bLogarithmic Indicates if the graph axis is logarithmic or not
    * @param bAutoScale Indicates if the scale is set to automatic or not
    * @param bMinValue Indicates if we must display the minimum value
    * @param minValue Minimum value of the scale
    * @param bMaxValue Indicates if we must display the maximum value
    * @param maxValue Maximum value of the scale
    */
    public void setAxisScale(int aAxis, boolean bLogarithmic, boolean bAutoScale, boolean bMinValue, double minValue, boolean bMaxValue, double maxValue)
    {
        TPPGraphAxisProperties axe = getGraphAxisProperties(aAxis);
        axe._bLogarithmic = bLogarithmic;
        axe._bMinValue    = bMinValue;
        axe._minValue     = minValue;
        axe._bMaxValue    = bMaxValue;
        axe._maxValue     = maxValue;
        axe._bAutoScale   = bAutoScale;
    }

    public void setAxisGrid(int type, Color colorGrid)
    {
        TPPGraphAxisProperties axe = getGraphAxisProperties(type);
        // A null grid colour hides the grid.
        axe._bShowGrid = (colorGrid != null);
        axe._colorGrid  = colorGrid;
    }

    public void setAxisMarker(int type, int frequency){
        TPPGraphAxisProperties axe = getGraphAxisProperties(type);
        axe._markerFrequency = frequency;
    }

    /**
     * Takes XML axis indexes: 2 is X, 1 and 3 are Z, 0 is Y. This differs from getAxisProperties,
     * which takes internal indexes.
     */
    protected TPPGraphAxisProperties getGraphAxisProperties(int aAxis)
    {
        switch(aAxis)
        {
        case 2 : return _axisX;  
        case 1 : return _axisZ; 
        case 0 : return _axisY;  

        case 3 : return _axisZ;
        }

        throw new IllegalArgumentException("Illegal graph axis type: " + aAxis);
    }

    protected TPPGraphAxisProperties getAxisProperties(int axis)
    {
        TPPGraphAxisProperties prop;
        switch(axis)
        {
        case 0:  prop = _axisY; break;
        case 1:  prop = _axisX; break;
        case 2:  prop = _axisZ; break;
        default: throw new IllegalArgumentException("axis = " + axis);
        }
        return prop;
    }

    public void setLegendPosition(int position)
    {
        _legendPosition = position;
    }

    public void setLegendLook(CPIGraphics look)
    {
        _legendLook = look;
    }

    public void setLegendTitleLook(CPIGraphics look)
    {
        _legendTitleLook = look;
    }

    public void setDataLabelsVisible(boolean bData)
    {
        _bShowDataLabels = bData;
    }

    // returns true when the hit axis holds data (measure) values
    public boolean isOnlyMeasureOnAxis(CPIMatrixPosition pos)
    {
        if(!(pos instanceof CPIMatrixHit))
            return false;
        CPIMatrixHit hit = (CPIMatrixHit) pos;
        if(!(hit.getTarget() instanceof TPPGraphZone) || (hit._row < 0))
            return false;

        TPPGraphZone zone = (TPPGraphZone) hit.getTarget();
        if(zone == null)
            return false;

        int exp = getAxisExprType(zone.getAxis());
        if(exp != 4)
            return false;

        return true;
    }

    /**
     * A pie chart accepts a data expression only as a replacement, or onto an empty axis, so it
     * keeps at most one series.
     */
    protected boolean acceptExpr(OMCellModel expr, int iAxis, boolean bReplace)
    {
        TPPGraphZone zone = getZone(iAxis);
        if(zone != null && zone.accept(expr, false/*bEmptyMeasureAllowed*/))
        {
            int iType = getAxisExprType(iAxis);
            if(_chart.isPie())
            {
                if(bReplace ||
                    (iType != 4) || // pie chart only with one series
                    (getCellVector(iAxis).isEmpty()))
                    return true;

                return false;
            }

            return true;
        }
        return false;
    }

    public int getAxisExprType(int iAxis)
    {
        switch(iAxis)
        {
        case 1	: return _chart.getXAxisType();
        case 2 	: return _chart.getZAxisType();
        case 0	: return _chart.getYAxisType();
        default:
            throw new IllegalArgumentException("Illegal axis: "+iAxis);
        }
    }

    public OMTableModel copyModel(OMReportBlock block, Hashtable poTable)
    {
        return new TPPGraph(block, this, poTable);
    }

    public CPICell createCell(OMReportExpression expr, CPIGraphics look) {
        return new TPPGraphCell(expr, look, this);
    }

    public int getCellSpacingEx() {
        throw new RuntimeException("Not for graph");
    }

    public void setCellSpacing(int spacing) {
        throw new RuntimeException("Not for graph");
    }

    public int getCellPaddingEx() {
        throw new RuntimeException("Not for graph");
    }

    public void setCellPadding(int padding) {
        throw new RuntimeException("Not for graph");
    }

    /**
    * Sets the internal padding of the graph chart.
    * @param padding Margin between data values and marks and the graphics
    */
    public void setPadding(int padding)
    {
        _padding = padding;
    }

    /**
    * Gets the internal padding of the graph.
    * @return an integer value representing the amount of padding
    */
    public int getPaddingEx()
    {
        return _padding;
    }

    /**
    * Indicates if the floor of the graph is visible.
    * @return True if graph floor is visible
    * False in the other case
    */
    public boolean isWallFloorVisible()
    {
        return _bWallFloor;
    }

    /**
    * Shows the floor of the graph or not
    * @param bVisible Shows the floor of the graph
    */
    public void setWallFloorVisible(boolean bVisible)
    {
        _bWallFloor = bVisible;
    }

    /**
    * Gets the color of the floor of the graph
    * @return Color of the floor of the graph
    */
    public Color getWallFloorColor()
    {
        return _wallFloor.getBgColor();
    }

    /**
    * Sets the color of the floor of the graph
    * @param color Color value to use for the surface of the graph floor
    */
    public void setWallFloorColor(Color color)
    {
        _wallFloor.setBgColor(color);
    }

    /**
    * Verifies that the left wall of the graph is visible or not.
    * @return True if left wall is visible
    * False in the other case
    */
    public boolean isWallLeftVisible()
    {
        return _bWallLeft;
    }

    /**
    * Shows the left wall of the graph or not.
    * @param bVisible Shows the specified wall style
    */
    public void setWallLeftVisible(boolean bVisible)
    {
        _bWallLeft = bVisible;
    }

    /**
    * Gets the color of the left wall of the graph
    * @return Color of the left wall of the graph
    */
    public Color getWallLeftColor()
    {
        return _wallLeft.getBgColor();
    }

    /**
    * Sets the color of the left wall of the graph
    * @param color Color value to use for the surface of the graph left wall
    */
    public void setWallLeftColor(Color color)
    {
        _wallLeft.setBgColor(color);
    }

    /**
    * Verifies if the right wall of the graph is visible or not
    * @return True if right wall is visible
    * False in the other case
    */
    public boolean isWallRightVisible()
    {
        return _bWallRight;
    }

    /**
    * Shows the right wall of the graph or not
    * @param bVisible Show the specified wall style or not
    */
    public void setWallRightVisible(boolean bVisible)
    {
        _bWallRight = bVisible;
    }

    /**
    * Gets the color of the right wall of the graph
    * @return Color of the right wall of the graph
    */
    public Color getWallRightColor()
    {
        return _wallRight.getBgColor();
    }

    /**
    * Sets the color of the right wall of the graph
    * @param color Color value to use for the surface of the graph right wall
    */
    public void setWallRightColor(Color color)
    {
        _wallRight.setBgColor(color);
    }

    // CPI interface
    /** 
    * Not supported. 
    */
    public void addPropertyChangeListener(PropertyChangeListener listener){
    }

    /** 
    * Not supported. 
    */
    public void removePropertyChangeListener(PropertyChangeListener listener){
    }

    // Graph interface
    /**
    * Creates an object containing the graphic chart title information.
    *
    * @return Graph title object corresponding to the graphic chart
    */
    public GraphTitle getTitle(){
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Graph) TPPGraph.getTitle", null);
        return new OMGraphTitle(this);
    }

    /**
    * Creates an object containing the graphic chart legend information.
    *
    * @return Legend corresponding to the graphic chart
    */
    public Legend getLegend(){
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Graph) TPPGraph.getLegend", null);
        if(_legendLook == null)
            _legendLook = CPIGraphics.createDefaultGraphics(8);
        return new OMLegend(this);
    }

    /**
    * Creates an object containing all the graphic chart axis information.
    *
    * @param enType Type of the graphic chart axis
    * @return AxisProperties corresponding to the graphic chart axis type
    */
    public GraphAxisProperties getAxis(GraphAxis enType)
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Graph) TPPGraph.getAxis type="+enType, null);
        int iType = OMReportBlock.axisType2internal(enType);
        iType = _block.getInternalAxisFomSdkAxis(iType);
        switch(iType)
        {
        case 1: return _axisX;
        case 0: return _axisY;
        case 2: return _axisZ;
        }
        throw new RuntimeException("Unrecognized GraphType: " + enType);
    }

    /**
    * Creates a new object containing all the graphic chart data information.
    *
    * @return GraphData corresponding to the graphic chart data.
    */
    public GraphData getData(){
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Graph) TPPGraph.getData", null);
        return new OMGraphData(this);
    }

    /**
    * Gets the width of the graph in the current unit.
    *
    * @return The width of the viewing area
    */
    public double getWidth(){
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Graph) TPPGraph.getWidth", null);
        return _unit.fromInternal(_extent.width);
    }

    /**
    * Sets the width of the graph in the current unit.
    *
    * @param width The width of the viewing area
    */
    public void setWidth(double width)
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Graph) TPPGraph.setWidth "+"size="+width, null);
        setSize(_unit.toInternal(width), getSize().height);
    }

    /**
    * Gets the height of the graph in the current unit.
    *
    * @return The height of the viewing area
    */
    public double getHeight(){
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Graph) TPPGraph.getHeight", null);
        return _unit.fromInternal(_extent.height);
    }

    /**
    * Sets the height of the graph in the current unit.
    *
    * @param height The height of the viewing area
    */
    public void setHeight(double height)
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Graph) TPPGraph.setHeight "+"size="+height, null);
        setSize(getSize().width, _unit.toInternal(height));
    }

    /**
    * Gets the padding of the graph.
    *
    * @return The padding.
    */
    public double getPadding(){
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Graph) TPPGraph.getPadding", null);
        return _unit.fromInternal(_padding);
    }

    /**
    * Sets the internal padding of the graphic.
    *
    * @param padding Sets the amount of padding.
    */
    public void setPadding(double padding)
    {
        // Negative padding is rejected. The value is converted from the current unit to internal
        // units.
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Graph) TPPGraph.setPadding "+"padding="+padding, null);
        if(padding < 0)
            throw new IllegalArgumentException(Double.toString(padding));
        _padding = _unit.toInternal(padding);
    }

    /**
    * Indicates if the 3D look of the graph is visible or not.
    *
    * @return True if graph 3D look is visible
    * False in the other case
    */
    public boolean is3DLook(){
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Graph) TPPGraph.is3DLook", null);
        return _b3DLook;
    }

    /**
    * Indicates if the chart is 3D.
    *
    * @return True if chart is 3D
    * False in the other case
    */
    public boolean is3D(){
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Graph) TPPGraph.is3D", null);
        return _chart.is3D();
    }

    /**
    * Shows the 3D look of the graph or not.
    *
    * @param b3DLook Shows the 3D look of the graph
    */
    public void set3DLook(boolean b3DLook)
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Graph) TPPGraph.set3DLook "+"b="+b3DLook, null);
        _b3DLook = b3DLook;
    }

    /**
    * Verifies that the left wall of the graph is visible or not.
    *
    * @return True if left wall is visible
    * False in the other case
    */
    public boolean isLeftWallVisible()
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Graph) TPPGraph.isLeftWallVisible", null);
        return _bWallLeft;
    }

    /**
    * Shows the left wall of the graph or not.
    *
    * @param bVisible Shows the left wall of the graph
    */
    public void setLeftWallVisible(boolean bVisible)
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Graph) TPPGraph.setLeftWallVisible "+"b="+bVisible, null);
        _bWallLeft = bVisible; 
    }

    /**
    * Verifies if the right wall of the graph is visible or not
    *
    * @return True if right wall is visible
    * False in the other case
    */
    public boolean isRightWallVisible()
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Graph) TPPGraph.isRightWallVisible", null);
        return _bWallRight;
    }

    /**
    * Shows the right wall of the graph or not
    *
    * @param bVisible Shows the right wall of the graph
    */
    public void setRightWallVisible(boolean bVisible)
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Graph) TPPGraph.setRightWallVisible "+"b="+bVisible, null);
        _bWallRight = bVisible;
    }

    /**
    * Indicates if the floor of the graph is visible.
    *
    * @return True if graph floor is visible
    * False in the other case
    */
    public boolean isBottomWallVisible()
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Graph) TPPGraph.isBottomWallVisible", null);
        return _bWallFloor;
    }

    /**
    * Shows the bottom wall of the graph or not.
    *
    * @param bVisible Shows the floor of the graph
    */
    public void setBottomWallVisible(boolean bVisible)
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Graph) TPPGraph.setBottomWallVisible "+"b="+bVisible, null);
        _bWallFloor = bVisible;
    }

    /**
    * Gets the background color of the floor of the graph.
    *
    * @return Background color of the graph floor
    */
    public Color getWallColor(){
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Graph) TPPGraph.getWallColor", null);
        return getWallFloorColor();
    }

    /**
    * Sets the color of the background for the wall of the graph.
    *
    * @param color Color of the background for the walls of the graph.
    */
    public void setWallColor(Color color)
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Graph) TPPGraph.setWallColor "+"c="+color, null);
        setWallFloorColor(color);
        setWallLeftColor(color);
        setWallRightColor(color);
    }

    /**
    * Verifies if displayed data are show in percentage.
    *
    * @return True if data are displayed in percentage
    * False in the other case
    */
    public boolean isValueInPercentage()
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Graph) TPPGraph.isValueInPercentage", null);
        return _bShowPercentage;
    }

    /**
    * Sets the display of the data in percentage or not
    *
    * @param bPercentage Displays the data in percentage
    */
    public void setValueInPercentage(boolean bPercentage)
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Graph) TPPGraph.setValueInPercentage "+"b="+bPercentage, null);
        _bShowPercentage = bPercentage;
    }

    /**
    * Gets the type of the graphic chart representation.
    *
    * @return The BlockType
    */
    public BlockType getType(){
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Representation) TPPGraph.getType", null);
        if(_block == null)
        {
            DBGMain.log(1, this, "getType: Cannot get corresponding block", null);
            return null;
        } else {
            return _block.getType();
        }
    }

    /**
    * Sets the type of the graphic chart representation.
    *
    * @param type The BlockType
    *
    * @return The representation returned by the block
    */
    public Representation setType(BlockType type){
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Representation) TPPGraph.setType "+"type="+type, null);
        return _block.setType(type);
    }

    /**
    * Gets the representation corresponding enclosing block.
    *
    * @return The block or null if representation is free
    */
    public ReportBlock getBlock(){
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Representation) TPPGraph.getBlock", null);
        return _block;
    }

    /**
    * Gets the font used in the graphic chart representation.
    *
    * @return The font
    */
    public Font getFont(){
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Decoration) TPPGraph.getFont", null);
        if( _general == null )
            _general = CPIGraphics.createDefaultGraphics();
        return _general.getFont();
    }

    /**
    * Sets the font used in the graphic chart representation.
    *
    * @param font The font
    */
    public void setFont(Font font)
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Decoration) TPPGraph.setFont "+"font="+font, null);
        if( _general == null )
            _general = CPIGraphics.createDefaultGraphics();
        _general.setFont(font);
    }

    /**
    * Gets the alignment used in the graphic chart representation.
    *
    * @return The alignment
    */
    public Alignment getAlignment(){
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Decoration) TPPGraph.getAlignment", null);
        if( _general == null )
            _general = CPIGraphics.createDefaultGraphics();
        return _general.getAlignment();
    }

    /**
    * Sets the alignment used in the graphic chart representation.
    *
    * @param alignment The alignment
    */
    public void setAlignment(Alignment alignment)
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Decoration) TPPGraph.setAlignment "+"alignment="+alignment, null);
        if( _general == null )
            _general = CPIGraphics.createDefaultGraphics();
        _general.setAlignment(alignment);
    }

    /**
    * Gets the attributes used in the graphic chart representation.
    *
    * @return The list of attributes
    */
    public Attributes getAttributes(){
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Decoration) TPPGraph.getAttributes", null);
        if( _general == null )
            _general = CPIGraphics.createDefaultGraphics();
        return _general.getAttributes();
    }

    /**
    * Sets the attributes used in the graphic chart representation.
    *
    * @param attributes The list of attributes
    */
    public void setAttributes(Attributes attributes)
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Decoration) TPPGraph.setAttributes "+"attr="+attributes, null);
        if( _general == null )
            _general = CPIGraphics.createDefaultGraphics();
        _general.setAttributes(attributes);
    }

    /**
    * Gets the unit used in the graphic chart representation.
    * @return The unit
    */
    public UnitType getUnit(){
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Unit) TPPGraph.getUnit", null);
        return _unit.getUnit();
    }

    /**
    * Sets the unit used in the graphic chart representation.
    * Note that changing this value does not automatically update the values of existing attributes.
    * @param unitType The unit
    */
    public void setUnit(UnitType unitType)
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Unit) TPPGraph.setUnit "+"unitType="+unitType, null);
        _unit.setUnit(unitType);
    }

    /**
    * Gets the display properties of the legend.
    * @return Decoration of the legend.
    */
    public Decoration getLegendDecoration(){
        return _legendLook;
    }

    /**
    * Checks if the legend is visible in the graphic chart representation.
    *
    * @return True if the legend is visible, false if not.
    */
    public boolean isLegendVisible(){
        return _bShowLegend;
    }

    /**
    * Shows or hide the legend in the graphic chart representation.
    *
    * @param show Showes the Legend if true, hides it if false.
    */
    public void setLegendVisible(boolean show){
        _bShowLegend = show;
    }

    /**
    * Gets the position of the legend.
    *
    * @return Legend position in the graph image.
    * @see #setLegendPosition(LegendPosition)
    */
    public LegendPosition getLegendPosition(){
        return internalToLegendPosition(_legendPosition);
    }

    /**
    * Sets the position of the legend.
    *
    * @param position Legend position in the graph image.
    * @see #getLegendPosition()
    */
    public void setLegendPosition(LegendPosition position){
        _legendPosition = legendPositionToInternal(position);
    }

    /**
    * Checks if the data (the area that contains the chart) is visible or not.
    * @return True if the data is visible, false if not.
    */
    public boolean isDataVisible(){
        return _bShowData;
    }

    /**
    * Shows or hides the data.
    * @param show Set the display of the data.
    */
    public void setDataVisible(boolean show){
        _bShowData = show;
    }

    /**
    * Checks if the data values are marked by diferent shapes.
    * @return True if the data is shaped.
    */
    public boolean isDataShaped(){
        return _bShowDataShapes;
    }

    /**
    * Marks the data with differents shapes.
    * @param show Set the display of data with differents shapes.
    */
    public void setDataShaped(boolean show){
        _bShowDataShapes = show;
    }

    /**
    * Gets the data values decoration.
    * @return Decoration of data.
    */
    public Decoration getDataDecoration(){
        return _dataLook;
    }

    /**
    * Sets the main color for the data series 
    * This is a utility method.
    * @see #setDataPalette(CPIPalette)
    * @param c A color
    */
    public void setPrimaryDataColor(Color c)
    {
        // Throws NullPointerException if the palette was set to null.
        _dataPalette.setMonoColor(c);
    }

    /**
    * Gets the main color used for the data series
    * This is a utility method
    * @see #setPrimaryDataColor(Color)
    * returns the "first" color of the common palette
    */
    public Color getPrimaryDataColor()
    {
        return (_dataPalette == null) ?
            (Color) null : _dataPalette.getColor(0);
    }

    public void setDataShapeBorderColor(Color c)
    {
        _dataShapeBorderColor = c;
    }

    public Color getDataShapeBorderColor()
    {
        return _dataShapeBorderColor;
    }

    public void setDataPalette(CPIPalette dataPalette){
        _dataPalette = dataPalette;
    }

    public CPIPalette getDataPalette(){
        return _dataPalette;
    }

    /*
    * Tests if the title of the graph is visible.
    * @return True if the title is visible.
    * @see #setTitleVisible(boolean)
    */
    public boolean isTitleVisible(){
        return _bShowTitle;
    }

    /**
    * Sets the visibility of the title of the graph.
    * @param visible Set the visibility of the title.
    * @see #isTitleVisible()
    */
    public void setTitleVisible(boolean visible){
        _bShowTitle = visible;
    }

    /**
    * Gets the decoration of the title of the graph.
    * @return The graphics of the title of the graph 
    */
    public Decoration getTitleDecoration(){
        return _titleLook;
    }

    /**
    * Returns the name field of the title of the graph.
    */
    public String getTitleField(){
        return _titleField;
    }

    /**
    * Sets the text field of the title of the graph.
    * @param field the text field
    */
    public void setTitleField(String field){
        _titleField = field;
        if(_bid <= 0)
            _bid = OMBidGenerator.getNext();
    }

    /**
    * Gets the representation object corresponding to this SDKGraph
    * @return The representation object
    */
    public Representation getRepresentation() {
        return this;
    }

    /**
    * Internal.
    * Used for conversion from REAPI(rebean) to OMModel.
    * @param position Postion of legend (REAPI)
    * @return Corresponding internal type (OMModel)
    */
    public static int legendPositionToInternal(LegendPosition position)
    {
        // Positions 0, 1 and 2 map one to one. Anything else throws.
        int value = position.value();
        switch(value)
        {
        case 0: return 0;
        case 1: return 1;
        case 2: return 2;
        default:
            throw new IllegalArgumentException("Unrecognized LegendPosition: "+position);
        }
    }

    /**
    * Internal.
    * Used for conversion from internal type (OMModel) to REAPI(rebean)
    * @param position Position of legend (OMModel)
    * @return Corresponding rebean position
    */
    public static LegendPosition internalToLegendPosition(int position)
    {
        switch(position)
        {
        case 0: return LegendPosition.LEFT;
        case 1: return LegendPosition.RIGHT;
        case 2: return LegendPosition.BOTTOM;
        default:
            throw new IllegalArgumentException("Illegal legend position: " + position);
        }
    }

    public void setBackgroundAlignment(Alignment alignment){
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "Graph) TPPGraph.setBackgroundAlignment()", null);
        getEditGraphics().setBackgroundAlignment(alignment);
    }

    public Alignment getBackgroundAlignment(){
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "Graph) TPPGraph.getBackgroundAlignment()", null);
        return getEditGraphics().getBackgroundAlignment();
    }

    public CellMatrix getCellMatrix(OMCell cell)
    {
        throw new UnsupportedOperationException();
    }

	public void removeAlerterReference(int id) {
		// Do nothing
	}

    /**
     * Gives every aliased axis expression a fresh alias on the same reference, so cells stop
     * sharing aliases from the import.
     */
    protected void resetAliasses(){
        for(int i = 0; i < 3; i++){
            Vector v = getCellVector(i);
            int size = v.size();
            for(int k = 0; k < size; k++)
            {
                TPPCell cell = (TPPCell) v.elementAt(k);
                OMReportExpression expr = cell.getAxisExpr();
                if(expr instanceof OMDataReportObject){
                    OMReportExpression newRef =
                        _block.createAlias(((OMDataReportObject)expr).getReference());
                    cell.replace(expr, newRef);
                }
            }
        }
    }

    /**
     * Maps each axis expression to the formatting of each of its occurrences, in axis order 0 to
     * 2. copyFormatting consumes these entries in that same order.
     */
    public Hashtable getFormatting()
    {
        Hashtable t = new Hashtable();
        int iAxis;
        GraphAxisObjectInfo aoi;
        TPPGraphAxisProperties agp;
        Vector infos;
        for (iAxis = 0; iAxis < 3; iAxis++)
        {
            agp = getAxisProperties(iAxis);
            Vector axis = getAxisObjects(iAxis);
            Vector cells = getCellVector(iAxis);
            int size = axis.size();
            for (int i = 0; i < size; i++)
            {
                OMReportExpression expr = (OMReportExpression) axis.elementAt(i);
                aoi = new GraphAxisObjectInfo(agp._labelLook, agp._valuesLook, (TPPGraphCell) cells.elementAt(i));
                infos = (Vector) t.get(expr);
                if (infos == null)
                {
                    infos = new Vector();
                    t.put(expr, infos);
                }
                infos.addElement(aoi);
            }
        }
        return t;
    }

    public boolean isValid(){
        return true;
    }

    /**
     * Applies only to chart forms 22, 21 and 12, and only when Y has more than one entry. At most
     * one data object moves per call: to an empty Z, or for forms 22 and 21 to an empty X. The
     * block axes are then synchronised.
     */
    public void optimizeDefaultPosition(){

        // Forms 22 and 21: move a surplus data object to the series axis, else to the category axis
        if(_chart.getForm() == 22 ||
            _chart.getForm() == 21){
                if(_vY.size() > 1){
                    if(_vZ.size() < 1){
                        _vZ.addElement(_vY.lastElement());
                        _vY.removeElement(_vY.lastElement());
                        updateAxes(null);
                        return;
                    }
                    if(_vX.size() < 1){
                        _vX.addElement(_vY.lastElement());
                        _vY.removeElement(_vY.lastElement());
                        updateAxes(null);
                        return;
                    }
                }
        }

        // Form 12: move a surplus data object to the series axis
        else if(_chart.getForm() == 12){
                if(_vY.size() > 1){
                    if(_vZ.size() < 1){
                        _vZ.addElement(_vY.lastElement());
                        _vY.removeElement(_vY.lastElement());
                        updateAxes(null);
                        return;
                    }
                }
        }

    }

    /*
    * To string.
    */
    public String toString(){
        return CPIUtils.stdToString(this, 
            com.torvevia.rebean.wi.Graph.class)+": "+getType();
    }

    /**
     * These 3D types need a series axis even when Z has no cells.
     */
    private boolean need3Axes(){
        String xmlType = _chart.getXmlName();
        /* Despite the fact _vZ is null for these chart tag,
        * it still writes AXIS_SERIES
        */
        return xmlType.equals("3dbar") ||
        xmlType.equals("3darea") ||
        xmlType.equals("3dline") ||
        xmlType.equals("3dsurf") ||
        xmlType.equals("3dvol");
    }
    
    private static final int DBG_CLASS_ID
        = DBGClassIDGenerator.getNewID(TPPGraph.class);

    
    // Equality standards
    
    public boolean equals(Object aObj)
    {
        if(aObj == this) return true;
        if(! (aObj instanceof TPPGraph)) return false;
        TPPGraph graph = (TPPGraph) aObj;

        return
        CPIUtils.equals(_axisX, graph._axisX) &&
        CPIUtils.equals(_axisY, graph._axisY) &&
        CPIUtils.equals(_axisZ, graph._axisZ) &&

        _b3DLook 		 == graph._b3DLook 		 &&
        _bShowData 		 == graph._bShowData 		 &&
        _bShowDataLabels == graph._bShowDataLabels &&
        _bShowDataShapes == graph._bShowDataShapes &&
        _bVaryDataShapes == graph._bVaryDataShapes &&
        _bShowLegend 	 == graph._bShowLegend 	 &&
        _bShowPercentage == graph._bShowPercentage &&
        _bShowTitle 	 == graph._bShowTitle 	 &&
        _bWallFloor 	 == graph._bWallFloor 	 &&
        _bWallLeft 		 == graph._bWallLeft 	 &&
        _bWallRight 	 == graph._bWallRight 	 &&

        CPIUtils.equals(_chart, graph._chart) &&

        CPIUtils.equals(_wallFloor, graph._wallFloor) &&
        CPIUtils.equals(_wallLeft, graph._wallLeft) &&
        CPIUtils.equals(_wallRight, graph._wallRight) &&
        CPIUtils.equals(_dataShapeBorderColor, graph._dataShapeBorderColor) &&
        CPIUtils.equals(_dataPalette, graph._dataPalette) &&
        CPIUtils.equals(_dataLook, graph._dataLook) &&

        _extent.height  == graph._extent.height  &&
        _extent.width  	== graph._extent.width  &&

        CPIUtils.equals(_legendLook, 	   graph._legendLook	)		&&
        _legendPosition 		 == graph._legendPosition 	&&
        CPIUtils.equals(_legendTitleLook,   graph._legendTitleLook) &&     
        _padding 				 == graph._padding 		 &&
        CPIUtils.equals(_shadowX, 		   graph._shadowX	)		&&
        CPIUtils.equals(_shadowY, 		   graph._shadowY	)		&&
        CPIUtils.equals(_shadowZ, 		   graph._shadowZ	)		&&
        CPIUtils.equals(_titleField, 	   graph._titleField)		&&
        CPIUtils.equals(_titleLook, 	   graph._titleLook	)		&&
        CPIUtils.equals(_vX, 			   graph._vX		)		&&
        CPIUtils.equals(_vY, 			   graph._vY		)		&&
        CPIUtils.equals(_vZ, 			   graph._vZ		);
    }
	
    /**
     * Get color for all wall
     * @return
     */
    public Color getAllWallColor()
    {
    	if(is3D()){
    		return getWallFloorColor();
    	}else{
    		if(_bWallRight){
    			return getWallRightColor();
    		}else if(_bWallLeft){
    			return getWallLeftColor();
    		}else{
    			return getWallRightColor();
    		}
    	}
    }
    
    /**
     * Set color for all wall
     * @param color
     */
    public void setAllWallColor(Color color)
    {
		setWallFloorColor(color);
		setWallLeftColor(color);
		setWallRightColor(color);
	}

    /**
     * Show or not the wall floor (depending on 2D or 3D)
     * @param b
     */
	public void setWallFloorVisibleEx(boolean b)
	{
		if (is3D())
			setWallFloorVisible(b);
		else
			setWallRightVisible(b);
	}
	
	/**
     * Is the wall floor visible (depending on 2D or 3D)
     */
	public boolean isWallFloorVisibleEx()
	{
		if (is3D())
			return isWallFloorVisible();
		else
			return isWallRightVisible();
	}

	/**
	 * Are data labels visible ?
	 * @return
	 */
	public boolean isDataLabelsVisible(){
		return _bShowDataLabels;
	}

	public boolean isShowAsPercentage()
	{
		return _bShowPercentage;
	}
	
	public CPIGraphics getLegendTitleLook()
	{
		return _legendTitleLook;
	}
	
	public int getIntLegendPosition()
	{
		return _legendPosition;
	}

	public void setIntLegendPosition(int position)
	{
		_legendPosition = position;
	}
	
	public void setShowAsPercentage(boolean enabled)
	{
		_bShowPercentage = enabled;
	}
	
	public boolean isVaryDataShape()
	{
		return _bVaryDataShapes;
	}
	
	public void setVaryDataShape(boolean enabled)
	{
		_bVaryDataShapes = enabled;
	}
    /**
     * Not supported on graphs.
     * 
     * @see com.torvevia.wp.om.OMTableModel#resetAlignmentBreakValues()
     */
	public void resetAlignmentBreakValues() {
		throw new RuntimeException("Not for graph");
	}
	public void setBreakValueCentered(OMBreakElement aBreak) {
	}

	/**
     * Not supported on graphs.
     * 
     * @see com.torvevia.wp.om.OMTableModel#setAlignmentBreakValues()
     */
	public void setAlignmentBreakValues() {
		throw new RuntimeException("Not for graph");

	}
    /**
     * Formatting of one axis occurrence for copyFormatting. The looks and the cell are shared
     * references, not copies, including in clone.
     */
    public class GraphAxisObjectInfo implements Cloneable
    {
        private CPIGraphics headerLook;
        private CPIGraphics bodyLook;
        private TPPGraphCell cell;

        public GraphAxisObjectInfo() {}

        public GraphAxisObjectInfo(CPIGraphics headerLook, CPIGraphics bodyLook, TPPGraphCell cell) {
            this.headerLook = headerLook;
            this.bodyLook = bodyLook;
            this.cell = cell;
        }

        protected GraphAxisObjectInfo(GraphAxisObjectInfo source) {
        	this.headerLook = source.headerLook;
        	this.bodyLook = source.bodyLook;
            this.cell = source.cell;
        }

        public Object clone() {
            return new GraphAxisObjectInfo(this);
        }

        public CPIGraphics getBodyLook() {
            return bodyLook;
        }

    	public CPIGraphics getHeaderLook() {
            return headerLook;
        }
        
        public void setBodyLook(CPIGraphics look) {
            bodyLook = look;
        }
        
        public void setHeaderLook(CPIGraphics look) {
            headerLook = look;
        }

        public TPPGraphCell getCell() {
            return cell;
        }

        public void setCell(TPPGraphCell cell) {
            this.cell = cell;
        }

        public boolean equals(Object aObj) {
            if(aObj == this) return true;
            if(! (aObj instanceof GraphAxisObjectInfo)) return false;
            GraphAxisObjectInfo oai = (GraphAxisObjectInfo) aObj;
            return CPIUtils.equals(headerLook, 	oai.headerLook) 	&&
            	   CPIUtils.equals(bodyLook, 	oai.bodyLook) 	&& 
                   CPIUtils.equals(cell, 			oai.cell			);
        }
    }
}
