/*
 * Excel data source that keeps the selected worksheet, named range and free-hand range as
 * parameters, and holds lists of worksheet and named-range names found in the file. A
 * RangeModeSelection decides which of these settings are written to XML and which ones
 * getMissingParameters reports: 0 for worksheet, 1 for named range, 2 for free-hand range plus
 * worksheet. The mode is cached in a field and read lazily from the stored parameter, and changing
 * the file clears both name lists.
 */
package com.torvevia.wp.om.pdp;

import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExcelDataProviderSource extends CustomDataProviderSource
{
    private static final long serialVersionUID = 1;
    
	/**
	 * Filled by the package-private add methods without duplicates and exposed only as read-only
	 * views.
	 */
	private final List worksheets;
	private final List namedRanges;
    /**
     * Null until the mode is set or first read; null means the stored parameter has not been
     * consulted yet.
     */
    private RangeModeSelection mode = null;

    public static String DS_CUSTOM_PARAMS_SELECTED_WORKSHEET_NAME = "ds.custom.params.selected_worksheet_name";
    public static String DS_CUSTOM_PARAMS_SELECTED_RANGE = "ds.custom.params.selected_range";
    private static String DS_CUSTOM_PARAMS_RANGE_MODE_SELECTION = "ds.custom.params.range_mode_selection";
    private static String DS_CUSTOM_PARAMS_FREEHAND_RANGE = "freehand_range";

    public static final String SELECT_HIDDEN_ROWS = "ds.custom.params.select_hidden_rows";
    public static final String SELECT_HIDDEN_COLUMNS = "ds.custom.params.select_hidden_columns";


	ExcelDataProviderSource(String dataSourceFileName)
	{
		super(dataSourceFileName);
        this.worksheets = new ArrayList();
		this.namedRanges = new ArrayList();
	}
    
    /**
     * Copies both lists into new ArrayLists so the copy's lists are independent; the base
     * constructor copies the parameters.
     */
    ExcelDataProviderSource(ExcelDataProviderSource other)
    {
        super(other);
        
        this.worksheets = new ArrayList(other.worksheets);
		this.namedRanges = new ArrayList(other.namedRanges);

        this.mode = other.mode;
    }
    
    CustomDataProviderSource doCopy() 
    {
        return new ExcelDataProviderSource(this);
    }

	/**
	 * The lists are cleared even when the base method leaves the path unchanged, so old worksheet
	 * names never outlive a change attempt.
	 */
	public void setFileName(String aFileName)
	{
	    super.setFileName(aFileName);
	    this.worksheets.clear();
	    this.namedRanges.clear();
	}
    
    public RangeModeSelection getRangeModeSelection() 
    {
        if (this.mode == null) {
            // Reads the stored parameter once; setRangeModeSelection only replaces this field and
            // does not update the parameter.
            this.mode = RangeModeSelection.fromString(getDataSourceParam(DS_CUSTOM_PARAMS_RANGE_MODE_SELECTION));
        }
        return this.mode;
    }

    public void setRangeModeSelection(RangeModeSelection aMode)
    {
        this.mode = aMode;
    }
    
	public List getWorksheets()
	{
		return Collections.unmodifiableList(worksheets);
	}

	public String getWorksheet()
	{
        return getDataSourceParam(DS_CUSTOM_PARAMS_SELECTED_WORKSHEET_NAME);
	}

	public void setWorksheet(String selectedWorksheetName)
	{
        setDataSourceParam(DS_CUSTOM_PARAMS_SELECTED_WORKSHEET_NAME, selectedWorksheetName);
	}
    
	void addWorksheetName(String worksheetName)
	{
		// The contains check keeps each name once, at the cost of a linear scan per add.
		if (!worksheets.contains(worksheetName))
		{
			worksheets.add(worksheetName);
		}
	}

	public List getNamedRanges()
	{
		return Collections.unmodifiableList(namedRanges);
	}

	void addNamedRange(String namedRange)
	{
		if (!namedRanges.contains(namedRange))
		{
			namedRanges.add(namedRange);
		}
	}

	public String getRangeName()
	{
        return getDataSourceParam(DS_CUSTOM_PARAMS_SELECTED_RANGE);
	}

	public void setRangeName(String rangeName) {
        setDataSourceParam(DS_CUSTOM_PARAMS_SELECTED_RANGE, rangeName);
	}
    
	public String getRangeDefinition()
	{
        // When no free-hand range is stored yet, the selected named range is copied in as its
        // starting value, so later calls keep returning it even if the named range changes.
        if (!containsDataSourceParam(DS_CUSTOM_PARAMS_FREEHAND_RANGE)) {
            String selectedRange = getDataSourceParam(DS_CUSTOM_PARAMS_SELECTED_RANGE);
            setDataSourceParam(DS_CUSTOM_PARAMS_FREEHAND_RANGE, selectedRange);
            return selectedRange;
        } else {
            return getDataSourceParam(DS_CUSTOM_PARAMS_FREEHAND_RANGE);
        }
	}

	public void setRangeDefinition(String rangeDefinition) 
    {
        setDataSourceParam(DS_CUSTOM_PARAMS_FREEHAND_RANGE, rangeDefinition);
	}
    
    protected String getDSType()
    {
        return "XLS";
    }
    
    protected void writeDataSourceParams(XMLWriter writer) throws IOException
    {
        // These two parameters are written whatever the mode is.
        writeDataSourceParam(writer, DS_CUSTOM_PARAMS_FILE_PATH, getDataSourceParam(DS_CUSTOM_PARAMS_FILE_PATH));
        writeDataSourceParam(writer, DS_FIRST_ROW_AS_OBJECT_NAMES, getDataSourceParam(DS_FIRST_ROW_AS_OBJECT_NAMES));

        // Uses the field as it stands, so if the mode was never set or read, no range or worksheet
        // parameters are written.
        if (this.mode == null) {
            return;
        }
        writeDataSourceParam(writer, DS_CUSTOM_PARAMS_RANGE_MODE_SELECTION, this.mode.toString());
        switch (this.mode.value())
        {
            case 1: // named range
                if (containsDataSourceParam(DS_CUSTOM_PARAMS_SELECTED_RANGE)) {
                    writeDataSourceParam(writer, DS_CUSTOM_PARAMS_SELECTED_RANGE, getDataSourceParam(DS_CUSTOM_PARAMS_SELECTED_RANGE));
                }
                break;
            // Mode 2 writes its free-hand range under the selected-range key, then falls through
            // to write the worksheet as well.
            case 2: // freehand range, also needs the worksheet
                if (containsDataSourceParam(DS_CUSTOM_PARAMS_FREEHAND_RANGE)) {
                    writeDataSourceParam(writer, DS_CUSTOM_PARAMS_SELECTED_RANGE, getDataSourceParam(DS_CUSTOM_PARAMS_FREEHAND_RANGE));
                }
            case 0: // worksheet
                if (containsDataSourceParam(DS_CUSTOM_PARAMS_SELECTED_WORKSHEET_NAME)) {
                    writeDataSourceParam(writer, DS_CUSTOM_PARAMS_SELECTED_WORKSHEET_NAME, getDataSourceParam(DS_CUSTOM_PARAMS_SELECTED_WORKSHEET_NAME));
                }
                break;
            default:
                break;
        };
    }
    
    public String[] getMissingParameters()
    {
        // A CREATED source reports nothing missing, whatever its parameters.
        if (super.getDSStatus() == DSStatus.CREATED) {
            return new String[0];
        }
        
        List missParamsList = new ArrayList();
        // Loads the stored mode if it has not been set or read yet.
        switch (getRangeModeSelection().value())
        {
            case 1: // named range
                if (!containsDataSourceParam(DS_CUSTOM_PARAMS_SELECTED_RANGE)) {
                    missParamsList.add(DS_CUSTOM_PARAMS_SELECTED_RANGE);
                }
                break;
            // Mode 2 reports a missing free-hand range under the selected-range key and falls
            // through to check the worksheet too; with neither set, the result is the
            // selected-range key followed by the worksheet key.
            case 2: // freehand range, also needs the worksheet
                if (!containsDataSourceParam(DS_CUSTOM_PARAMS_FREEHAND_RANGE)) {
                    missParamsList.add(DS_CUSTOM_PARAMS_SELECTED_RANGE);
                }
            case 0: // worksheet
                if (!containsDataSourceParam(DS_CUSTOM_PARAMS_SELECTED_WORKSHEET_NAME)) {
                    missParamsList.add(DS_CUSTOM_PARAMS_SELECTED_WORKSHEET_NAME);
                }
                break;
            default:
                // Modes other than 0, 1 and 2 report nothing missing.
                return new String[0];
        };
        
        return (String[])missParamsList.toArray(new String[missParamsList.size()]);
    }

}
