/*
 * Holds the settings of a custom data source as string parameters in a Properties map, together
 * with an identifier and a DSStatus. It writes them to XML as a DS element with DSTYPE and DSID
 * attributes around a DSPARAMS list. Static factories pick the concrete subclass from a file
 * extension, a type code or generic plugin arguments. Subclasses supply the type code, the
 * missing-parameter check and copying, and may override how parameters are written. The file path
 * and the first-row flag are common parameters kept under fixed keys.
 */
package com.torvevia.wp.om.pdp;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.wp.om.OMExceptionFactory;
import com.torvevia.wp.xml.IXMLWriteable;
import com.torvevia.wp.xml.XMLWriter;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

public abstract class CustomDataProviderSource
	implements IXMLWriteable, Serializable
{
    
    /**
     * New sources start INCOMPLETE; createFromDpType marks the blank sources it builds as EMPTY.
     */
    private DSStatus dsStatus = DSStatus.INCOMPLETE;
    private String dsId;
    /**
     * All parameters live here as string pairs; the field is final, so setters change the map's
     * content but never replace the map.
     */
    private final Properties dsParams;
    
    public static final String DS_CUSTOM_PARAMS_FILE_PATH = "ds.custom.params.file_path";
    public static final String DS_FIRST_ROW_AS_OBJECT_NAMES = "ds.first_raw_as_object_names";
    
    /**
     * Seeds the path parameter and sets the first-row flag to "false", so
     * isFirstRowContainingColumnNames starts out false.
     */
    protected CustomDataProviderSource(String dataSourceFileName)
	{
		this.dsParams = new Properties();
        this.dsParams.setProperty(DS_CUSTOM_PARAMS_FILE_PATH, dataSourceFileName);
        this.dsParams.setProperty(DS_FIRST_ROW_AS_OBJECT_NAMES, "false");
	}

    protected CustomDataProviderSource()
    {
        this.dsParams = new Properties();
    }
    
    /**
     * Copies the id and status, then re-adds each parameter into a fresh Properties, so later
     * setDataSourceParam calls on either object do not affect the other.
     */
    protected CustomDataProviderSource(CustomDataProviderSource other)
    {
        this.dsId = other.dsId;
        this.dsStatus = other.dsStatus;
        
        this.dsParams = new Properties();
        for (Iterator it = other.dsParams.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            this.dsParams.setProperty((String) entry.getKey(), (String) entry.getValue());
        }
    }

    /**
     * Excel is tested first, then text; a name matching neither, such as "data.xlsx", yields null.
     */
    static public CustomDataProviderSource create(String dataSourceFileName)
	{
		CustomDataProviderSource ds = null;
		if (isExcelType(dataSourceFileName)) {
			ds = new ExcelDataProviderSource(dataSourceFileName);
		} else if (isTextType(dataSourceFileName)) {
			ds = new TextFileDataProviderSource(dataSourceFileName);
		}
        return ds;
	}
    
    /**
     * Returns null when the user, workspace or XML is null or empty; the name is not checked in
     * this variant.
     */
    static public CustomDataProviderSource create(String aName, String aUserName, String aWorkspaceId, String aXML) 
    {
        if (aUserName == null || aUserName.equals("")
                || aWorkspaceId == null || aWorkspaceId.equals("")
                || aXML == null || aXML.equals("")) {
            return null;
        }
        
        return new GenericDataProviderSource(aName, aUserName, aWorkspaceId, aXML);
    }
    
    /**
     * Here the name, plugin id and XML must all be non-empty, otherwise the result is null.
     */
    static public CustomDataProviderSource create(String aName, String aPluginId, String aXML) 
    {
        if (aName == null || aName.equals("")
                || aPluginId == null || aPluginId.equals("")
                || aXML == null || aXML.equals("")) {
            return null;
        }
        
        return new GenericDataProviderSource(aName, aPluginId, aXML);
    }
    
    /**
     * Maps the codes "XLS", "TXT" and "EXT" to blank sources of the matching subclass and marks
     * them EMPTY.
     */
    static public CustomDataProviderSource createFromDpType(String dpType)
	{
		CustomDataProviderSource ds = null;
		if ("XLS".equals(dpType)) {
			ds = new ExcelDataProviderSource("");
		} else if ("TXT".equals(dpType)) {
			ds = new TextFileDataProviderSource("");
		} else if ("EXT".equals(dpType)) {
            ds = new GenericDataProviderSource("", "", "", "");
        }
		ds.setDSStatus(DSStatus.EMPTY);
		return ds;
	}

	public DSStatus getDSStatus()
	{
		return dsStatus;
	}
    
	void setDSStatus(DSStatus dsStatus)
	{
		this.dsStatus = dsStatus;
	}

	void setDataSourceId(String id)
    {
       this.dsId = id;
    }
       
    public String getDataSourceId()
    {
       return this.dsId;
    }
    
	public String getFileName()
	{
		return getDataSourceParam(DS_CUSTOM_PARAMS_FILE_PATH);
	}
    
	public void setFileName(String aFileName) 
    {
	 	String dsName = getDataSourceParam(DS_CUSTOM_PARAMS_FILE_PATH);
        // When the old and new names are both text types or both Excel, the path is replaced
        // directly; for example, "a.csv" followed by "b.TXT" is accepted.
        boolean retypeDataSource = (isTextType(dsName) && isTextType(aFileName)) 
            || (isExcelType(dsName) && isExcelType(aFileName));
        
        if (retypeDataSource) {
            setDataSourceParam(DS_CUSTOM_PARAMS_FILE_PATH, aFileName);
        } else {
            // Otherwise the new name must keep the old file's extension, compared
            // case-insensitively, or, when the old name has no dot, match the old bare name
            // exactly; in every failing case the stored path is left unchanged.
            if (dsName != null && aFileName != null) {
                File dsNameFile = new File(dsName);
                String dsTrimName = dsNameFile.getName();
                int dsLastDotIdx = dsTrimName.lastIndexOf('.');
                if (dsLastDotIdx == -1) {
                    File aFileNameFile = new File(aFileName);
                    String aFileTrimName = aFileNameFile.getName();
                    if (aFileTrimName.lastIndexOf('.') != -1 || !dsTrimName.equals(aFileTrimName)) {
                        OMExceptionFactory.ILLEGAL_ARGUMENT.create(null, "aFileName", aFileName, null);
                    } else {
                        setDataSourceParam(DS_CUSTOM_PARAMS_FILE_PATH, aFileName);
                    }
                } else {
                    // check if file extension is the same
                    String dsExt = null;
                    // An extension exists only when the dot is neither the first nor the last
                    // character: "report.dat" gives "dat", while ".profile" and "name." give none
                    // and are refused.
                    if (dsLastDotIdx>0 && dsLastDotIdx<dsTrimName.length()-1) {
                        dsExt = dsTrimName.substring(dsLastDotIdx+1).toLowerCase();
                    }
                    // The old extension is placed into the regex as is, so "report.dat" followed
                    // by "/in/x.DAT" is accepted and "/in/x.dat.bak" is not.
                    if (dsExt == null || !checkFileExtension(aFileName, "(.)*\\.(" + dsExt + ")")) {
                        OMExceptionFactory.ILLEGAL_ARGUMENT.create(null, "aFileName", aFileName, null);
                    } else {
                        setDataSourceParam(DS_CUSTOM_PARAMS_FILE_PATH, aFileName);
                    }
                }
            } else {
            	OMExceptionFactory.ILLEGAL_ARGUMENT.create(null, "aFileName", aFileName, null);
            }
        }
	}

    public boolean isFirstRowContainingColumnNames()
    {
        // Only the exact string "true" counts; a missing value reads as false.
        return "true".equals(getDataSourceParam(DS_FIRST_ROW_AS_OBJECT_NAMES));
    }
    
    public void setFirstRowContainingColumnNames(boolean aFirstRowContainingColumnNames)
    {
        setDataSourceParam(DS_FIRST_ROW_AS_OBJECT_NAMES, aFirstRowContainingColumnNames ? "true" : "false");
    }
    
    public abstract String[] getMissingParameters();
    
    protected abstract String getDSType();
    
    abstract CustomDataProviderSource doCopy();
    
	/**
	 * @see IXMLWriteable#writeXML(XMLWriter)
	 */
	public void writeXML(XMLWriter writer) throws IOException
	{
		// Writes a DS element whose DSID is empty when no id is set, containing a DSPARAMS element
		// filled by writeDataSourceParams.
		writer.startElement("DS");
        writer.addAttribute("DSTYPE", getDSType());
        writer.addAttribute("DSID", (this.dsId==null)?"":this.dsId);
        
        writer.startElement("DSPARAMS");
        writeDataSourceParams(writer);
        writer.endElement();
        
		writer.endElement();
	}
    
    protected void writeDataSourceParams(XMLWriter writer) throws IOException
    {
        // The base version writes every stored parameter as one DSPARAM, in the Properties
        // iteration order, which is not guaranteed.
        for (Iterator it = this.dsParams.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            writeDataSourceParam(writer, (String)entry.getKey(), (String)entry.getValue());
        }
    }
    
    protected void writeDataSourceParam(XMLWriter writer, String paramName, String paramValue) throws IOException
    {
        writer.startElement("DSPARAM");
        writer.addAttribute("NAME", paramName);
        writer.addAttribute("VALUE", paramValue);
        writer.endElement();
    }
    
    protected void setDataSourceParam(String paramName, String paramValue) 
    {
        dsParams.setProperty(paramName, paramValue);
    }
    
    protected String getDataSourceParam(String paramName) 
    {
        return this.dsParams.getProperty(paramName);
    }
    
    protected boolean containsDataSourceParam(String paramName) 
    {
        // Presence here means a value that Strings.isEmpty does not report as empty, unlike the
        // null-only check in the overload below.
        return !Strings.isEmpty(dsParams.getProperty(paramName));
    }

    /**
     * With nullCheckOnly true, any stored value counts, even an empty string; otherwise the
     * stricter check above applies.
     */
    protected boolean containsDataSourceParam(String paramName, boolean nullCheckOnly) 
    {
        if (!nullCheckOnly) {
            return containsDataSourceParam(paramName);
        } else {
            return this.dsParams.getProperty(paramName) != null;
        }
    }
    
    private static boolean isExcelType(String fileName)
	{
		return checkFileExtension(fileName, "(.)*\\.(xls)");
	}

	private static boolean isTextType(String fileName)
	{
		// Accepted text extensions are txt, csv, prn and asc, in any letter case.
		return checkFileExtension(fileName, "(.)*\\.(txt|csv|prn|asc)");
	}
    
    /**
     * matches() requires the whole name to fit, so a name passes only when the pattern's extension
     * is its last suffix: "Sales.XLS" passes the Excel pattern, "sales.xls.bak" does not.
     */
    protected static boolean checkFileExtension(String fileName, String pattern)
	{
		// whole-name, case-insensitive match
		return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(fileName).matches();
	}

    /**
     * Unlike setFileName, this stores the location without any extension check.
     */
    public void setSourceLocation(String aSourceLocation) {
        setDataSourceParam(DS_CUSTOM_PARAMS_FILE_PATH, aSourceLocation);
    }

    /**
     * Returns the live map, not a copy, so subclasses writing to it change this source.
     */
    protected Properties getDSParams() {
        return this.dsParams;
    }
    
    /**
     * These base versions return empty strings; subclasses may override them.
     */
    protected String getCDSExtnDSSubType() {
        return "";
    }
    
    protected String getCDSExtnName() {
        return "";
    }
    
    protected String getCDSExtnVersion() {
        return "";
    }
}
