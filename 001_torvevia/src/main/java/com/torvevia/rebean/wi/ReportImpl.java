/*
 * Represents one report of a document instance and forwards most work to a ReportComAdapter, which
 * it registers itself with on construction. Page and section position is held locally, while page
 * fetching, views, pagination, outline and block data come from the adapter. Drill state is shared
 * with the document's adapter through two vectors of report IDs, a full-drill list and a lite
 * list: checkForDrill reads them at construction, and addReportInDrillMap and
 * removeReportInDrillMap update them. Named interfaces (ReportInfo, DrillInfo) are fetched from
 * the adapter once and cached by name. Argument errors are raised as runtime exceptions localized
 * through the document's session resources.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.internal.WISupportedViews;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.om.trackdata.OMTrackData;
import com.torvevia.wp.om.trackdata.OMTrackDataInfo;

import java.io.Serializable;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public final class ReportImpl implements Report, Serializable
{

    /**
     * Shared by every instance and named after the Report interface rather than this class, so its
     * log settings follow that name.
     */
    private static Logger m_logger = Logger.getInstance(com.torvevia.rebean.wi.Report.class.getName());

    /**
     * Set once by the constructor; most query and view calls are delegated to it.
     */
    private ReportComAdapter m_comadapter = null;
        
    private DocumentInstanceImpl m_document = null;
        
    private String m_name = null;

    private String m_sourceName = null;
        
    /**
     * Report ID: the key stored in the document's drill vectors and passed to track data; getID
     * returns it.
     */
    private String m_RID = null;
        
    /**
     * Position of the report in the document; getPath uses it as the first path segment.
     */
    private int m_index = 0;
    
    public static char PositionSep = '|';
        
    /**
     * True only after an explicit setPage; a section change in setSection clears it again.
     */
    private boolean m_usePage = false;
        
    /**
     * Defaults to 1 and keeps its last value even after setSection clears m_usePage.
     */
    private int m_page = 1;
        
    private String m_sectionREF = null;
        
    /**
     * Section indexes beneath this report, appended after '/' by getPath; null only until the
     * constructor sets it to an empty string.
     */
    private String m_sectionIndexes = null;

    /**
     * Starts in Viewing; only setReportModeEx changes it.
     */
    private ReportMode m_reportMode = ReportMode.Viewing;
            
    /**
     * Created lazily by getTrackDataInfo and reused afterwards.
     */
    private OMTrackDataInfo tdcInfo;
        
    private final static String[] m_interfaceNames = {"ReportInfo" , "DrillInfo"};
    
    /**
     * Cache of interface objects keyed by name, filled by getNamedInterfaceImpl.
     */
    private Hashtable m_interfaceObjects = null;
    
    public ReportImpl(ReportComAdapter comadapter , String sName , String sRID , int nIndex , DocumentInstanceImpl document)
    {

        if ( m_logger.isInfoEnabled() )
            m_logger.info("Report() name=" + sName + " rid=" + sRID + " index=" + nIndex + " document=" + document);

        m_comadapter = comadapter;

        // The adapter learns of this report before any other call reaches it, including the
        // DrillInfo lookup that checkForDrill triggers below.
        m_comadapter.setReport(this);

        m_name = sName;

        m_RID = sRID;

        m_index = nIndex;

        m_document = document;
        
        // Must exist before checkForDrill runs, since setReportModeEx looks up DrillInfo through
        // this cache.
        m_interfaceObjects = new Hashtable();
        
        m_usePage = false;
        
        // Empty rather than null, so getPath yields just the index and a first setSection with any
        // non-empty value counts as a change.
        m_sectionIndexes = "";
        
        // Puts the report in Analysis mode if the document's adapter already lists this RID as
        // drilled.
        checkForDrill();
    }
        
    public ReportImpl(ReportComAdapter comadapter , String sName , String sRID , int nIndex , DocumentInstanceImpl document, String sSourceName)
    {
        this(comadapter,sName,sRID,nIndex,document);
        
        // Assigned after the delegated constructor, so the source name is still null while
        // checkForDrill runs.
        m_sourceName = sSourceName;
    }
    
    /**
     * The full-drill vector is checked first, so an ID present in both gets full drill; an ID in
     * neither leaves the mode untouched.
     */
    public void checkForDrill(){

        Vector driilReports = m_document.getComAdapter().getReportsInDrill();
        Vector driilLiteReports = m_document.getComAdapter().getReportsInDrillLite();

        if ( driilReports.contains(m_RID) )
            setReportModeEx(ReportMode.Analysis,true);
        else if ( driilLiteReports.contains(m_RID) )
            setReportModeEx(ReportMode.Analysis,false);
    }

        
    /**
     * Goes through getView(OutputFormatType), so the HTML format is validated there; the result is
     * cast to HTMLViewImpl before the stylesheet URL and parameters are attached, and any other
     * returned type raises ClassCastException.
     */
    public Object getView(URL xsl, Properties params){
        HTMLViewImpl view = (HTMLViewImpl)getView(OutputFormatType.HTML);
        view.setXSL(xsl);
        view.setParams(params);
        return (Object)view;
    }

    public ReportComAdapter getComAdapter()
    {
        return m_comadapter;
    }
    
    int getIndex()
    {
        return m_index;
    }
    
    /**
     * Records an explicit page choice; it fetches nothing itself.
     */
    public void setPage(int nPage)
    {
        m_page = nPage;
        
        m_usePage = true;
    }
    
    public int getPage()
    {
        return m_page;
    }

    public boolean usePage()
    {
        return m_usePage;
    }
        
    /**
     * A null argument or the indexes already stored leave everything unchanged, so repeating a
     * section does not refetch. Example: with "" stored, setSection("1", ref) stores both values,
     * drops the page choice and asks the adapter for the page without forcing a refresh.
     */
    public void setSection(String sSectionIndexes, String sSectionREF) throws ServerException, CommunicationException
    {
        if ( sSectionIndexes != null && !sSectionIndexes.equals(m_sectionIndexes) )
        {
            m_sectionIndexes = sSectionIndexes; 

            m_sectionREF = sSectionREF;
        
            m_usePage = false;

            getPage(false,true);
        }
    }
    
    public String getSectionREF() 
    {
        return m_sectionREF;
    }
        
    public DocumentInstanceImpl getDocument()
    {
        return m_document;
    }

    /**
     * Appends the RID to the full-drill or lite vector of the document's adapter; Vector keeps
     * duplicates, so repeated calls add repeated entries.
     */
    public void addReportInDrillMap(boolean fullDrill){
    	if(fullDrill)
	        m_document.getComAdapter().getReportsInDrill().add(this.getID());
    	else
	        m_document.getComAdapter().getReportsInDrillLite().add(this.getID());
    }
    
    /**
     * Vector.remove drops the first matching entry and reports whether it found one; the lite
     * vector is touched only when the full-drill vector had no entry.
     */
    public void removeReportInDrillMap(){
        if (!m_document.getComAdapter().getReportsInDrill().remove(this.getID()))
            m_document.getComAdapter().getReportsInDrillLite().remove(this.getID());
    }

    public String[] getNamedInterfaces()
    {
        return m_interfaceNames;
    }
    
    public Object getNamedInterface(String interfaceName)
    {
        return getNamedInterfaceImpl(interfaceName,false);
    }

    /**
     * With isInternal true the cache is skipped and a fresh object is fetched from the adapter,
     * which then replaces the cached one.
     */
    public Object getNamedInterfaceImpl(String interfaceName, boolean isInternal)
    {
        // guard arguments
        
        if (interfaceName == null) {
        	throw (RuntimeException) REExceptionFactory.ARGUMENT_NULL.create(  getI18n().getSession().getResources()
        			                                                         , "interfaceName" 
        			                                                         , (Throwable) null
        	                                                                ).fillInStackTrace();
        }
                
        // Outside callers get the same cached object on each call; names are matched
        // case-sensitively.
        if (!isInternal && m_interfaceObjects.containsKey(interfaceName)){
            return m_interfaceObjects.get(interfaceName);
        }
            
        if(interfaceName.equals("ReportInfo"))
        {
            ReportInfoImpl reportInfo = (ReportInfoImpl)m_comadapter.getReportInfo();
            m_interfaceObjects.put(interfaceName,reportInfo);
            return reportInfo;
        }
        
        if(interfaceName.equals("DrillInfo"))
        {
            DrillInfoImpl drillInfo = (DrillInfoImpl)m_comadapter.getDrillInfo();
            m_interfaceObjects.put(interfaceName,drillInfo);
            return drillInfo;
        }
        
    	// Reached for any name other than the two listed in m_interfaceNames.
    	throw (RuntimeException) REExceptionFactory.ILLEGAL_ARGUMENT.create(
    			                                                              getI18n().getSession().getResources() 
    			                                                            , "interfaceName"
    			                                                            , interfaceName
    			                                                            , (Throwable) null
    			                                                            ).fillInStackTrace();
    } 
    
    public String getName()
    {
        if ( m_logger.isInfoEnabled() )
            m_logger.info("Report.getName");

        return m_name;
    }

    public String getSourceName()
    {
        if ( m_logger.isInfoEnabled() )
            m_logger.info("Report.getSourceName");

        return m_sourceName;
    }
    
    public ReportMode getReportMode()
    {
        if ( m_logger.isInfoEnabled() )
            m_logger.info("Report.getReportMode");
        
        return m_reportMode;
    }

    public void setReportMode(ReportMode reportMode)
    {
    }
    
    /**
     * The mode is stored before the drill update, so it stays changed even when the lookup or the
     * DrillInfo calls fail; such failures are only logged.
     */
    public void setReportModeEx(ReportMode reportMode, boolean fullDrill)
    {
       	
        m_reportMode = reportMode;
        
        try {
        
	        DrillInfoImpl drillInfo = (DrillInfoImpl)this.getNamedInterface("DrillInfo");
	       
	        if (m_reportMode == ReportMode.Analysis){
	            // checkForDrill passes true here for IDs in the full-drill vector and false for
	            // IDs in the lite vector.
	            drillInfo.setGenerateDrillOutput(fullDrill);
	        	drillInfo.setActive(true);	
	        } else {
	        	drillInfo.setActive(false);   
	        }
        } catch (Exception e) {
        	m_logger.error("setReportMode error",e);
        }
    }   

    public void setPaginationMode(PaginationMode paginationMode)
    {
        if ( m_logger.isInfoEnabled() )
            m_logger.info("Report.setPaginationMode paginationMode=" + paginationMode);
        
        // Comparing value() avoids an adapter call when the mode is unchanged; a null argument
        // fails here with NullPointerException.
        if ( paginationMode.value() != this.getPaginationMode().value() )
            m_comadapter.setPaginationMode(paginationMode);
    }

    public PaginationMode getPaginationMode()
    {
        if ( m_logger.isInfoEnabled() )
            m_logger.info("Report.getPaginationMode");
        
        return m_comadapter.getPaginationMode();
    }

    public void setOutlineMode(boolean outline)
    {
        if ( m_logger.isInfoEnabled() )
            m_logger.info("Report.setOutlineMode =" + outline);
            
        m_comadapter.setOutlineMode(outline);
    }

    public boolean getOutlineMode()
    {
        return m_comadapter.getOutlineMode();
    }

    public PageNavigation getPageNavigation()
    {
        if ( m_logger.isInfoEnabled() )
            m_logger.info("Report.getPageNavigation");

        return m_comadapter.getPageNavigation();
    }

    public SectionNavigation getSectionNavigation()
    {
        if ( m_logger.isInfoEnabled() )
            m_logger.info("Report.getSectionNavigation");

        // A new navigator bound to this report is built on each call.
        return new SectionNavigationImpl(this);
    }

    /**
     * Only the refresh flag is forwarded; the adapter always receives false as its second
     * argument.
     */
    public void getPage(boolean bForceRefresh , boolean bWithFilterParam) throws ServerException , CommunicationException
    {
        m_comadapter.getPage(bForceRefresh,false);
    }       

    public void getPage(String sPage, String sSection) throws ServerException , CommunicationException
    {
        m_comadapter.getPage(sPage,sSection);
    }       

    public BlockInfo getBlockInfo()
    {
        if ( m_logger.isInfoEnabled() )
            m_logger.info("Report.getBlockInfo");

        return m_comadapter.getBlockInfo();
    }
            
    public String getSectionIndexes()
    {
        return m_sectionIndexes;
    }

    /**
     * Example: index 2 with section indexes "0/3" gives "2/0/3", and with no indexes gives "2".
     * The '/' separator is one of those ReportMapImpl.getNodeFromPath splits on.
     */
    public String getPath()
    {
        if ( m_logger.isInfoEnabled() )
            m_logger.info("Report.getPath");

        if ( m_sectionIndexes == null)
            return String.valueOf(m_index);

        if ( m_sectionIndexes.length() == 0)
            return String.valueOf(m_index);
        
        return String.valueOf(m_index) + '/' + m_sectionIndexes;
    }
        
    public String getID()
    {
        return this.getRID(); 
    }
    
    public String getRID()
    {
        return m_RID;
    }
                
    /**
     * Passes straight to the adapter without the null and support checks that the other getView
     * overloads make.
     */
    public Object getView(OutputFormatType outputFormat , boolean withImages , Properties params)
    {
        return m_comadapter.getView(outputFormat,withImages,params);
    }

    public Object getView(OutputFormatType outputFormat)
    {
        if ( m_logger.isInfoEnabled() )
            m_logger.info("Report.getView outputFormat=" + outputFormat);

        // guard arguments

        if (outputFormat == null) 
        {
        	throw (RuntimeException) REExceptionFactory.ARGUMENT_NULL.create(  getI18n().getSession().getResources()
        			                                                         , "outputFormat" 
        			                                                         , (Throwable) null
        	                                                                ).fillInStackTrace();
        }

        // Rejects formats that WISupportedViews does not allow in Report view mode.
        if (!WISupportedViews.getInstance().isSupported(outputFormat, ViewModeType.Report)) {
        	
        	throw (RuntimeException) REExceptionFactory.ILLEGAL_ARGUMENT.create(  getI18n().getSession().getResources()
        			                                                            , "outputFormat"
        			                                                            , outputFormat
        			                                                            , (Throwable) null
        			                                                            ).fillInStackTrace();
        }

        // Images are left out and no parameters are passed.
        return this.getView(outputFormat,false, (java.util.Properties)null);
    }   

    /**
     * Supplies the session resources used to localize each argument exception raised in this
     * class.
     */
    public OMI18n getI18n() {

    	return m_document.getI18n();
    }
    
    /**
     * Examples: 1, 8, 9 and 0x18 pass; 5 fails because bit 4 is set, and 0x10 alone fails because
     * neither bit 1 nor bit 8 is set. The 0x10, 0x20 and 0x40 terms only count together with bit
     * 8, which already qualifies on its own.
     */
    public Object getXMLView(int nXMLFilter)
    {
        if ( m_logger.isInfoEnabled() )
            m_logger.info("Report.getXMLView filter=" + nXMLFilter);

        // guard arguments: bits 4 and 2 are rejected, and bit 1 or bit 8 is required

        if ( (nXMLFilter & 4) == 0 && 
                (nXMLFilter & 2) == 0 && (  
                ( nXMLFilter & 1   ) != 0 || 
                ((nXMLFilter & 8 ) != 0 && (nXMLFilter & 0x10  ) != 0 ) || 
                ((nXMLFilter & 8 ) != 0 && (nXMLFilter & 0x20 ) != 0 ) ||
                ((nXMLFilter & 8 ) != 0 && (nXMLFilter & 0x40) != 0 ) ||
                 (nXMLFilter & 8 ) != 0 ) )
        {            
            return m_comadapter.getXMLView(nXMLFilter,(java.util.Properties)null);
        }
        
    	// Every rejected filter ends here and is reported with its integer value.
    	throw (RuntimeException) REExceptionFactory.ILLEGAL_ARGUMENT.create(  getI18n().getSession().getResources()
    			                                                            , "filter"
    			                                                            , new Integer(nXMLFilter)
    			                                                            , (Throwable) null
    			                                                            ).fillInStackTrace();
    }   

    
    /**
     * Same checks as getView(OutputFormatType), but the given properties reach the adapter instead
     * of null.
     */
    public Object getView(OutputFormatType outputFormat , java.util.Properties params)
    {
        if ( m_logger.isInfoEnabled() )
            m_logger.info("Report.getView outputFormat=" + outputFormat);

        // guard arguments

        if (outputFormat == null) 
        {
        	throw (RuntimeException) REExceptionFactory.ARGUMENT_NULL.create(  getI18n().getSession().getResources()
        			                                                         , "outputFormat" 
        			                                                         , (Throwable) null
        	                                                                ).fillInStackTrace();
        }

        if (!WISupportedViews.getInstance().isSupported(outputFormat, ViewModeType.Report)) 
        {        	
        	throw (RuntimeException) REExceptionFactory.ILLEGAL_ARGUMENT.create(  getI18n().getSession().getResources()
        			                                                            , "outputFormat"
        			                                                            , outputFormat
        			                                                            , (Throwable) null
        			                                                            ).fillInStackTrace();
        }
        return m_comadapter.getView(outputFormat,false,params);
    }   

    /**
     * Accepts exactly the filters getXMLView(int) accepts; only the properties passed on to the
     * adapter differ.
     */
    public Object getXMLView(int nXMLFilter,java.util.Properties params)
    {
        if ( m_logger.isInfoEnabled() )
            m_logger.info("Report.getXMLView filter=" + nXMLFilter);

        // guard arguments: bits 4 and 2 are rejected, and bit 1 or bit 8 is required

        if ( (nXMLFilter & 4) == 0 && 
                (nXMLFilter & 2) == 0 && (  
                ( nXMLFilter & 1   ) != 0 || 
                ((nXMLFilter & 8 ) != 0 && (nXMLFilter & 0x10  ) != 0 ) || 
                ((nXMLFilter & 8 ) != 0 && (nXMLFilter & 0x20 ) != 0 ) ||
                ((nXMLFilter & 8 ) != 0 && (nXMLFilter & 0x40) != 0 ) ||
                 (nXMLFilter & 8 ) != 0 ) )
        {            
    	    return m_comadapter.getXMLView(nXMLFilter,params);
        }
            
    	throw (RuntimeException) REExceptionFactory.ILLEGAL_ARGUMENT.create(  getI18n().getSession().getResources()
    			                                                            , "filter"
    			                                                            , new Integer(nXMLFilter)
    			                                                            , (Throwable) null
    			                                                            ).fillInStackTrace();       
    }   
  
    /**
     * Built on the first call from the document's track data and this report's RID, then reused;
     * the cast requires that track data to be an OMTrackData.
     */
    public TrackDataInfo getTrackDataInfo(){
    	
    	if(tdcInfo==null)
    	    tdcInfo = new OMTrackDataInfo((OMTrackData)m_document.getTrackData(),this.m_RID);
    	
    	return tdcInfo;
    }
}
