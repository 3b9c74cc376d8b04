package com.torvevia.wp.tpi;

import com.torvevia.wp.cpi.CPIClassHelper;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.om.OMChartType;
import com.torvevia.wp.om.OMFactory;
import com.torvevia.wp.om.OMProvider;
import com.torvevia.wp.om.OMReportBlock;
import com.torvevia.wp.om.OMRes;
import com.torvevia.wp.om.OMTableModel;

import java.util.Locale;

public class TPPFactory extends OMFactory
{
    private TPPChartTypes _chartTypes = null;
    private TPPFormTypes _formTypes = null;
    private TPPResources _tppResources = null;

    protected TPPFactory()
    {
        super();
    }
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(TPPFactory.class);
    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }

    /**
     * Sets the default factory to the TPP implementation.
     */
    public static void setDefaultFactory()
    {
        setFactory(createFactory());
    }

    /**
     * Creates the TPP factory.
     */
    protected static CPIFactory createFactory()
    {
        return new TPPFactory();
    }

    /**
     * Returns the TPPFactory.
     */
    public static TPPFactory getTPPFactory()
    {
        // Throws ClassCastException if the installed factory is not a TPPFactory.
        return (TPPFactory) getCPIFactory();
    }

    /**
     * Init the properties as well as the graph type and form type.
     */
    public void init(Locale locale)
    {
        // first call super
        super.init(locale);

        // Failures here are only logged, so the factory can be left with partly initialised types
        // while the base class init has already run.
        try
        {
            // Resources must be initialised before the type tables, because chart descriptions are
            // looked up while the tables are built.
            getTPPResources().init(locale);

            // The types are reset first, because init on a table that is already filled keeps the
            // old descriptions.
            getChartTypes().resetLocale();
            getFormTypes().resetLocale();

            //initialize arrays : translations are gotten from above resources
            getChartTypes().init();
            getFormTypes().init();

        }

        catch (Exception ex)
        {
            DBGMain.log(1, this, "error in init ", ex);
        }
    }

    /**
     * Factory method. Creates and returns a <deja>TPPResources</deja> instance.
     * Clients can override this method to customize the way
     * <deja>TPPResources</deja> created.
     *
     * @return the TPPResources instance
     */
    protected TPPResources createTPPResources()
    {
        return new TPPResources();
    }

    /**
     * Returns the TPPResources.
     */
    public TPPResources getTPPResources()
    {
        // Lazy creation through the overridable createTPPResources, which also applies to the
        // chart and form type getters. None of them are synchronised.
        if (_tppResources == null)
        {
            _tppResources = createTPPResources();
        }
        return _tppResources;
    }

    //  TABLE MODELS
    // any other type creates a vertical bar graph
    public OMTableModel createModel(OMReportBlock blc, int theType)
    {
        switch (theType)
        {
            case 5:	return createHTable(blc);
            case 6:	return createVTable(blc);
            case 7:	return createCrossTable(blc);
            case 8:   return createForm(blc);
            // Unknown types fall back to a vertical graph with chart ID "LBAR".
            default:           return createGraph(blc, "LBAR", "vertical");
        }
    }

    //create an HTABLE
    public TPPHTable createHTable(OMReportBlock block)
    {
        return new TPPHTable(block);
    }

    //create a  VTABLE
    public TPPVTable createVTable(OMReportBlock block)
    {
        return new TPPVTable(block);
    }

    //create a cross table
    public TPPCrossTable createCrossTable(OMReportBlock block)
    {
        return new TPPCrossTable(block);
    }

    //create a form
    public TPPForm createForm(OMReportBlock block)
    {
        return new TPPForm(block);
    }

    //create a special chart with some orientation setting : vertical or horizontal
    public OMTableModel createGraph(OMReportBlock block, String chartID, String graphOrient)
    {

        return new TPPGraph(block, chartID, graphOrient);
    }

    //create a chart of the given type
    public OMTableModel createGraph(OMReportBlock block, OMChartType chartType)
    {

        return new TPPGraph(block, chartType);
    }

    //  PROVIDERS
    protected OMProvider createProvider()
    {
        return new TPPProvider();
    }

    /*  Returns TPPProvider
     */
    public TPPProvider getTPPProvider()
    {
        return (TPPProvider) getProvider();
    }

    /**
     * Factory method. Creates and returns a <deja>TPPChartTypes</deja> instance.
     * Clients can override this method to customize the way
     * <deja>TPPChartTypes</deja> created.
     *
     * @return the TPPChartTypes instance
     */
    protected TPPChartTypes createChartTypes()
    {
        return new TPPChartTypes();
    }

    /**
     * Return a chart type according to the chart types table.
     */
    public OMChartType getChartType(int chartType)
    {
        // Throws ArrayIndexOutOfBoundsException for an index outside the chart table.
        return getChartTypes().getChart(chartType);
    }

    /* Returns instance of TPPChartTypes stocking all the chart forms available
     * and their textual resources related
     */
    public TPPChartTypes getChartTypes()
    {
        if (_chartTypes == null)
        {
            _chartTypes = createChartTypes();
        }
        return _chartTypes;
    }

    /**
     * Factory method. Creates and returns a <deja>TPPFormTypes</deja> instance.
     * Clients can override this method to customize the way
     * <deja>TPPFormTypes</deja> created.
     *
     * @return the TPPFormTypes instance
     */
    protected TPPFormTypes createFormTypes()
    {
        return new TPPFormTypes();
    }

    /* Returns instance of TPPFormTypes stocking all the form types available
     * and their textual resources related
     */
    public TPPFormTypes getFormTypes()
    {
        if (_formTypes == null)
        {
            _formTypes = createFormTypes();
        }
        return _formTypes;
    }

    /**
     * Stub to allow for interaction with a Graphing package.
     * If an external GraphManager is not installed, return is null.
     *
     * This method is expected to be implemented in a subclass if the stubbed method is used.
     */
    public CPIClassHelper createGraphHelper(TPPGraph graph)
    {
        // no implementation...
        return null;
    }

    /**
     * Stub to allow for interaction with a Graphing package.
     * If an external GraphManager is not installed, return is null.
     * This method is expected to be implemented in a subclass if the stubbed method is used.
     */
    public CPIClassHelper createGraphZoneHelper(TPPGraphZone graphZone)
    {
        // no implementation...
        return null;
    }

    public OMRes createResources(Locale locale)
    {
        return new TPPRes(locale);
    }
}
