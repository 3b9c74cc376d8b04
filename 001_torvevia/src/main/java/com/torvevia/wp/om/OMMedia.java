/*
 * Holds a report's output settings (media type, DPI, unit, page size, orientation, screen size,
 * margins and display mode) and turns them into a MEDIA block of PROPERTY elements in writeXml.
 * The setters only record state, and writeXml reads that state along with the system properties
 * output.format.xml.datapath and webdisplaymode. removePageFormat clears the page fields and
 * disables the format, while setPageFormat(int) enables it again. setMediaType clears any XLS
 * optimisation choice, so setXlsOptimized must be called after it.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIConstants;
import com.torvevia.wp.cpi.CPIPageFormat;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.awt.Dimension;
import java.io.Serializable;

public class OMMedia implements Serializable, DBGTraceable {

	public static final int XML = 0 ;
	public static final int PDF = 1 ;
	public static final int XLS = 2 ;
	public static final int NONE = 3 ;
	public static final int XML_OLD = 4 ;
	private int m_DPI   = 96 ;
	public static final int PDF_DPI = 300;	
	private String m_Unit = "metric" ;
	private final static String YES = "yes" ;
	private final static String NO  = "no" ;
	/**
	 * Holds the literal "yes" or "no", which is written as page.format.enable and decides whether
	 * the web-paginated mode and padding are emitted.
	 */
	private String _formatEnable = YES ;
	private OMPageFormat _OMPageFormat;
	
    /**
     * Three states: null leaves out the output.format.xls.optimised property, and TRUE or FALSE
     * writes yes or no.
     */
    private Boolean 	_xlsOptimized = null ;
    /**
     * Indexed directly by _mediaType in writeXml: XML gives "xml.ro", PDF "pdf", XLS "xls", NONE
     * "none" and XML_OLD "xml". Any type outside 0 to 4 makes writeXml throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] _media = {"xml.ro","pdf","xls", "none","xml" };
    private int		_mediaType = XML ;
	private boolean _bMode = false;
	
	private Dimension m_PageDimension = null ;
	private String    m_sOrientation  = null ;
	private Dimension m_ScreenSize    = null ;



	/**
	 * Resolved once when the class loads, through class$ below.
	 */
	private final static int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(class$(
			"com.torvevia.wp.om.OMMedia"));

	public int getDebugClassID() {
		return DBG_CLASS_ID;
	}	
	
    /**
     * Changing the media type drops any earlier setXlsOptimized choice, so the XLS property is
     * omitted until it is set again.
     */
    public void setMediaType (int type) { _mediaType = type ; _xlsOptimized = null;  } 
	public int getMediaType () { return _mediaType; } 
    
    public void setUnit (String unit) { m_Unit = unit ; } 
	public String getUnit () { return m_Unit; } 
    
    public void setDPI (int dpi) { m_DPI = dpi ; } 
	public int getDPI () { return m_DPI; } 


	/**
	 * The int is an index into CPIPageFormat.getMetricFormat. If that lookup throws, the error is
	 * logged and format 6 is used instead. Either way the format is enabled.
	 */
	public void setPageFormat (int format)
	{ 
		try
		{
			m_PageDimension = CPIPageFormat.getMetricFormat (format)  ;
		}
		catch (Exception e)
		{
  			//not wp format index
			DBGMain.log(1, this, "setPageFormat error", e); 
			m_PageDimension = CPIPageFormat.getMetricFormat (6) ;
		}
		setFormatEnable (true);
	} 

	/**
	 * Stores the dimension as given, null included, and unlike the int overload it leaves the
	 * format enable flag unchanged.
	 */
	public void setPageFormat (Dimension format)   {
		try
		{
			m_PageDimension = format  ;
		}
		catch (Exception e)
		{
  			//not wp format index
			DBGMain.log(1, this, "setPageFormat error", e); 
			m_PageDimension = CPIPageFormat.getMetricFormat (6) ;
		}
		
	} 

	public void setScreenSize (Dimension screenSize)   {
		try
		{
			m_ScreenSize = screenSize  ;
		}
		catch (Exception e)
		{
  			//not wp format index
			DBGMain.log(1, this, "setScreenSize error", e); 
			m_ScreenSize = CPIPageFormat.getMetricFormat (6) ;
		}
		
	} 

	public void setPageFormat (OMPageFormat omPageFormat) { 	_OMPageFormat = omPageFormat ;	} 

	/**
	 * Afterwards writeXml writes page.format.enable as "no", emits no size, margin or orientation,
	 * and picks "paginated" unless normal mode is set.
	 */
	public void removePageFormat () 
	{ 
		m_PageDimension = null ;
		m_sOrientation  = null ;
		_OMPageFormat = null ;
		setFormatEnable (false);
	} 

	public void setFormatEnable (boolean bFormat) 
	{
		if (bFormat){
			_formatEnable = YES ;
		} else {
			_formatEnable = NO ;
		}
	} 

	/**
	 * Only 1 selects getXmlOrientation(1); every other value, including 0 and negatives, selects
	 * getXmlOrientation(0).
	 */
	public void setOrientation (int orientation) 
	{ 
		switch (orientation)
		{
			case 1  : m_sOrientation = CPIPageFormat.getXmlOrientation (1) ; break ;
			default :m_sOrientation = CPIPageFormat.getXmlOrientation (0) ; break ;
		}
	} 

	public void setModeNormal (boolean bMode) { _bMode = bMode ; } 

	public boolean isModeNormal () { return _bMode ; } 

    /** Definit si on doit utiliser l'option export optimisé pour les XLS si elle a été définit */
    public void setXlsOptimized(boolean isOptimized) { _xlsOptimized = isOptimized ; } 

	/**
	 * When set, the datapath property is written as objkey and the system property is ignored for
	 * that entry.
	 */
	private boolean _needDatapath = false ;
   	public void setNeedDatapath(boolean _Need) { _needDatapath = _Need ;}
   	
   	private boolean _needImageMap = false ;
   	public void setNeedImageMap(boolean _Need) { _needImageMap = _Need ;}
   	
    
	public StringBuffer writeXml() 
	{
		StringBuffer xml = new StringBuffer() ;
		xml.append("<MEDIA>");

        int idx = _mediaType;
        
		// The datapath value comes from the flag first ("objkey"); otherwise the system property
		// set to "true" gives "name", and with neither nothing is written.
		if (_needDatapath)
			xml.append("<PROPERTY NAME=\"output.format.xml.datapath\">objkey</PROPERTY>") ;
        else
            if ("true".equals(System.getProperty("output.format.xml.datapath")))
                xml.append("<PROPERTY NAME=\"output.format.xml.datapath\">name</PROPERTY>") ;
        if (_needImageMap || "true".equals(System.getProperty("output.format.xml.datapath")))
            xml.append("<PROPERTY NAME=\"output.format.xml.forceimagemap\">yes</PROPERTY>") ;
        // The same system property also forces value mode and chart-as-data output.
        if ("true".equals(System.getProperty("output.format.xml.datapath")))
        {
            xml.append("<PROPERTY NAME=\"output.format.xml.valuemode\">yes</PROPERTY>") ;
            xml.append("<PROPERTY NAME=\"output.format.xml.chartasblob\">no</PROPERTY>") ;
            xml.append("<PROPERTY NAME=\"output.format.xml.chartasdata\">yes</PROPERTY>") ;
        }
		if (_xlsOptimized != null) {
			xml.append("<PROPERTY NAME=\"output.format.xls.optimised\">");
			xml.append(_xlsOptimized.booleanValue() ? "yes":"no");
			xml.append("</PROPERTY>");
		}
		xml.append("<PROPERTY NAME=\"output.selected\">").append(_media[idx]);
		xml.append("</PROPERTY>");

		xml.append("<PROPERTY NAME=\"output.dpi\">").append(m_DPI);
		xml.append("</PROPERTY>");

		// unit property
		xml.append("<PROPERTY NAME=\"output.unit\">").append(m_Unit);
		xml.append("</PROPERTY>");

		// unit property ( must stay in metric )
		xml.append("<PROPERTY NAME=\"output.unit\">").append("metric");
		xml.append("</PROPERTY>");
		
		xml.append("<PROPERTY NAME=\"page.headerfooter.enable\">").append(YES).append("</PROPERTY>");

		// format type une sorte de Mode
		if (_bMode) {
			xml.append("<PROPERTY NAME=\"mode.selected\">").append("normal").append("</PROPERTY>");
		} else {
			//Gestion du pret a afficher
			if (_formatEnable.equals(OMMedia.YES) && !"false".equals(System.getProperty("webdisplaymode"))) {
				xml.append("<PROPERTY NAME=\"mode.selected\">").append("web-paginated").append("</PROPERTY>");
			} else {
				xml.append("<PROPERTY NAME=\"mode.selected\">").append("paginated").append("</PROPERTY>");
			}
		}
		
		// Uses the same condition as web-paginated mode; the minimum size is written only once a
		// screen size has been set, converted with CPIConstants.toMetric.
		if (_formatEnable.equals(OMMedia.YES) && !"false".equals(System.getProperty("webdisplaymode"))) {
			xml.append("<PROPERTY NAME=\"mode.web.page.extra-padding-bottom\">").append(OMReport.WORKING_MARGIN).append("</PROPERTY>");
			xml.append("<PROPERTY NAME=\"mode.web.page.extra-padding-right\">").append(OMReport.WORKING_MARGIN).append("</PROPERTY>");
			if (m_ScreenSize != null){
				xml.append("<PROPERTY NAME=\"mode.web.page.min-height\">");
				xml.append(CPIConstants.toMetric(m_ScreenSize.height));
				xml.append("</PROPERTY>");
				xml.append("<PROPERTY NAME=\"mode.web.page.min-width\">");
				xml.append(CPIConstants.toMetric(m_ScreenSize.width));
				xml.append("</PROPERTY>");
			}
		}
		

		// format
		xml.append("<PROPERTY NAME=\"page.format.enable\">").append(_formatEnable);
		xml.append("</PROPERTY>");

		if (m_PageDimension != null)
		{
			xml.append("<PROPERTY NAME=\"page.format.dimension.width\">").append(m_PageDimension.width) ;
			xml.append("</PROPERTY>");
			xml.append("<PROPERTY NAME=\"page.format.dimension.height\">").append(m_PageDimension.height) ;
			xml.append("</PROPERTY>");

			// A page equal to metric format 0 gets four zero margins. Any other size takes its
			// margins from _OMPageFormat, and no margins are written if that is null.
			if (m_PageDimension.equals (CPIPageFormat.getMetricFormat(0)))
			{
				xml.append("<PROPERTY NAME=\"page.format.margin.top\">").append(0).append("</PROPERTY>");
				xml.append("<PROPERTY NAME=\"page.format.margin.bottom\">").append(0).append("</PROPERTY>");
				xml.append("<PROPERTY NAME=\"page.format.margin.left\">").append(0).append("</PROPERTY>");
				xml.append("<PROPERTY NAME=\"page.format.margin.right\">").append(0).append("</PROPERTY>");
			}
			else
			{
				if (_OMPageFormat != null)
				{
					xml.append("<PROPERTY NAME=\"page.format.margin.top\">").append(_OMPageFormat.getTopMargin()).append("</PROPERTY>");
					xml.append("<PROPERTY NAME=\"page.format.margin.bottom\">").append(_OMPageFormat.getBottomMargin()).append("</PROPERTY>");
					xml.append("<PROPERTY NAME=\"page.format.margin.left\">").append(_OMPageFormat.getLeftMargin()).append("</PROPERTY>");
					xml.append("<PROPERTY NAME=\"page.format.margin.right\">").append(_OMPageFormat.getRightMargin()).append("</PROPERTY>");
				}
			}
		}


		// Present only when setOrientation ran after the last removePageFormat.
		if (m_sOrientation != null)
		{
			xml.append("<PROPERTY NAME=\"page.format.orientation\">").append(m_sOrientation) ;
			xml.append("</PROPERTY>");
		}
		xml.append("</MEDIA>");
		return xml ;
	}

	/**
	 * Looks up the class by name for the debug ID; a ClassNotFoundException is rethrown as
	 * NoClassDefFoundError with the original as its cause.
	 */
	static Class class$(String x0) {
		try {
			return Class.forName(x0);
		} catch (ClassNotFoundException x1) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x1);
		}
	}
	
}
