/*
 * Builds a user-settings record from a map of string values keyed by setting name, holds the
 * values in mutable fields, and writes them back out as a USERSETTINGS XML fragment. The
 * constructor reads each known key in turn. A key that is missing or holds an unmatched value
 * leaves that field's default in place. Setters change the fields afterwards, and writeXml emits
 * whatever the fields hold when it is called. Debug logging identifies the class by a numeric id
 * taken once at class load.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.tc.Encoder;

import java.util.Map;

public class OMUserSettings implements DBGTraceable {
	public final static String ATTR_TRUE = "true";
	public final static String ATTR_PIXELS = "pixels";
	public final static String ATTR_CENTIMETER = "centimeter";
	public final static String ATTR_INCHES = "inches";
	
	public final static String ATTR_METRIC = "metric";
	public final static String ATTR_DUPLICATE = "duplicate";
	public final static String ATTR_YES = "Y";
	// 1 = pixels, 2 = metric, 3 = centimeter, 4 = inches
	private int m_iMeasurementUnit = 1;
	private boolean m_bStructureShowGrid = false;
	private boolean m_bStructureSnapToGrid = false;
	private int m_iStructureGridSpacing = 375;
	private boolean m_bDuplicateReportDrill = false;
	private boolean m_bDrillBar = false;
	private boolean m_bDrillOutScope = false;
	private int m_iSelectedView = 1;
    private String m_sCharDelimiter = "\"";
    private String m_sColumnSeparator = ",";
	private String m_sCharset = "UTF-8";
	// Last tdc mode selected, null when never set.
	private Boolean m_bTdcAutoMode = null;
	// Whether the time out check is enabled.
	private boolean m_bTimeOutCheck = true;
	
	/**
	 * Exclusive lower bound for grid spacing: 38 itself is rejected and 39 is accepted. For
	 * example, "30" in the map leaves the spacing at 375.
	 */
	private static final int MIN_SPACING	= 38;
	
	/**
	 * Each value must be a String, because getSetting casts it. A non-String value, a non-numeric
	 * spacing or view, or a null map throws, and the catch logs it at level 1. Settings read
	 * before the failure keep their parsed values, and every setting after it keeps its default.
	 */
	public OMUserSettings(Map settings) {
		try {
			// Matching is exact and case-sensitive, so "pixels" or any other value leaves the unit
			// at 1.
			String sSetting = getSetting(settings, "CADENZA_MeasurementUnit");
			if ((sSetting != null) && (sSetting.equals(ATTR_METRIC))) {
				m_iMeasurementUnit = 2;
			}
			else if ((sSetting != null) && (sSetting.equals(ATTR_CENTIMETER))) {
				m_iMeasurementUnit = 3;	
			}
			else if ((sSetting != null) && (sSetting.equals(ATTR_INCHES))) {
				m_iMeasurementUnit = 4;		
			}
			sSetting = getSetting(settings, "CADENZA_StructureShowGrid");
			if ((sSetting != null) && (sSetting.equals(ATTR_TRUE))) {
				m_bStructureShowGrid = true;
			}

			sSetting = getSetting(settings, "CADENZA_StructureSnapToGrid");
			if ((sSetting != null) && (sSetting.equals(ATTR_TRUE))) {
				m_bStructureSnapToGrid = true;
			}

			sSetting = getSetting(settings, "DOCUMENT_WIStartNewDrill");
			if ((sSetting != null) && (sSetting.equals(ATTR_DUPLICATE))) {
				m_bDuplicateReportDrill = true;
			}

			sSetting = getSetting(settings, "DOCUMENT_WIDrillBar");
			if ((sSetting != null) && (sSetting.equals(ATTR_YES))) {
				m_bDrillBar = true;
			}

			sSetting = getSetting(settings, "DOCUMENT_WIPromptDrillOutScope");
			if ((sSetting != null) && (sSetting.equals(ATTR_YES))) {
				m_bDrillOutScope = true;
			}

			sSetting = getSetting(settings, "CADENZA_StructureGridSpacing");
			// The string is parsed twice. A value such as "abc" throws NumberFormatException here
			// and aborts the rest of the constructor.
			if ((sSetting != null) && (sSetting.length() > 0)
				&& (new Integer(sSetting).intValue() > MIN_SPACING)) {
				m_iStructureGridSpacing = new Integer(sSetting).intValue();
			}

			sSetting = getSetting(settings, "CADENZA_SelectedView");
			// Any integer is accepted for the view, including zero and negative values.
			if ((sSetting != null) && (sSetting.length() > 0)) {
				m_iSelectedView = new Integer(sSetting).intValue();
			}
            
            sSetting = getSetting(settings, "CADENZA_CharDelimiter");
            if ((sSetting != null) && (sSetting.length() > 0)) {
                m_sCharDelimiter = sSetting;
            }
            
            sSetting = getSetting(settings, "CADENZA_ColumnSeparator");
            if ((sSetting != null) && (sSetting.length() > 0)) {
                m_sColumnSeparator = sSetting;
            }
			// Unlike the delimiter and the separator, an empty charset string is accepted here.
			sSetting = getSetting(settings, "CADENZA_Charset");
			if (sSetting != null) {
				m_sCharset = sSetting;
			}
			// Any present value other than "true" gives FALSE, so the field stays null only when
			// the key is absent.
			sSetting = getSetting(settings, "CADENZA_tdcAutoMode");
			if ((sSetting != null) && (sSetting.equals(ATTR_TRUE))) {
				m_bTdcAutoMode = Boolean.TRUE;
			}
			else if (sSetting != null) {
				m_bTdcAutoMode = Boolean.FALSE;
			}
			sSetting = getSetting(settings, "CADENZA_timeOutCheck");
			// Time-out checking is on by default, and only a present value other than "true" turns
			// it off.
			if ((sSetting != null) && (!sSetting.equals(ATTR_TRUE))) {
				m_bTimeOutCheck = false;
			}
		}
		catch (Exception e) {
			DBGMain.log(1, this, "<init> error", e);
		}
	}

	/**
	 * Returns null for a missing key. The cast throws ClassCastException when the stored value is
	 * not a String.
	 */
	private String getSetting(Map settings, String sName) {
		return (String) settings.get(sName);
	}
	
	/* (non-Javadoc)
	 * @see com.torvevia.wp.dbg.DBGTraceable#getDebugClassID()
	 */
	public int getDebugClassID() {
		return DBG_CLASS_ID;
	}
	
	
	public int getMeasurementUnit() {
		return m_iMeasurementUnit;
	}
	public void setMeasurementUnit(int iMeasurementUnit) {
		m_iMeasurementUnit = iMeasurementUnit;
	}

	public boolean getStructureShowGrid() {
		return m_bStructureShowGrid;
	}
	public boolean getStructureSnapToGrid() {
		return m_bStructureSnapToGrid;
	}
	public int getStructureGridSpacing() {
		return m_iStructureGridSpacing;
	}

	public void setStructureShowGrid(boolean bNewVal) {
		m_bStructureShowGrid = bNewVal;
	}
	public void setStructureSnapToGrid(boolean bNewVal) {
		m_bStructureSnapToGrid = bNewVal;
	}
	public void setStructureGridSpacing(int nNewVal) {
		// Values at or below 38 are ignored without notice, and the current spacing is kept.
		if (nNewVal > MIN_SPACING) {
			m_iStructureGridSpacing = nNewVal;
		}
	}

	public boolean isDuplicateReportDrill() {
		return m_bDuplicateReportDrill;
	}

	public boolean isDrillBar() {
		return m_bDrillBar;
	}

	public boolean isPromptDrillOutScope() {
		return m_bDrillOutScope;
	}

	public int getSelectedView() {
		return m_iSelectedView;
	}
	public void setSelectedView(int iSelectedView) {
		m_iSelectedView = iSelectedView;
	}

	public void setCharDelimiter(String sCharDelimiter) {
		m_sCharDelimiter = sCharDelimiter;
	}
	public String getCharDelimiter() {
		return m_sCharDelimiter;
	}

    public void setColumnSeparator(String sColumnSeparator) {
        m_sColumnSeparator = sColumnSeparator;
    }
    public String getColumnSeparator() {
        return m_sColumnSeparator;
    }
	public void setCharset(String sCharset) {
		m_sCharset = sCharset;
	}
	public String getCharset() {
			return m_sCharset;
	}
	/**
	 * The argument is boxed, so after any call getTdcAutoMode no longer returns null.
	 */
	public void setTdcAutoMode(boolean bTdcAutoMode) {
			m_bTdcAutoMode = bTdcAutoMode;
	}
	/**
	 * Null means the mode was never set, and writeXml then leaves out the tdcAutoMode element
	 * entirely.
	 */
	public Boolean getTdcAutoMode() {
		return m_bTdcAutoMode;
	}
	public boolean isTimeOutCheck() {
		return m_bTimeOutCheck;
	}
	/**
	 * Nothing in this class sets the flag back to true, so once cleared it stays off for this
	 * instance.
	 */
	public void setTimeOutUncheck() {
			m_bTimeOutCheck = false;
	}
	/**
	 * Appends one USERSETTINGS element to the caller's buffer. Inside it is one USERSETTING
	 * element per value, each followed by a newline, whose NAME attribute is the key the
	 * constructor reads. Only the string values pass through Encoder.encodeHTML; the booleans and
	 * ints are written as plain text.
	 */
	public void writeXml(StringBuffer xml) {
		final String N = "NAME";
		xml.append("<USERSETTINGS>");
		
		xml.append("<USERSETTING");
		xml.append((" ")).append(N).append(("=\"")).append(
			"CADENZA_MeasurementUnit").append("\">");
		if (getMeasurementUnit() == 1) {
			xml.append(ATTR_PIXELS); 
		}
		else if (getMeasurementUnit() == 4) {
			xml.append(ATTR_INCHES);
		}
		else {
			xml.append(ATTR_CENTIMETER);
		}
		xml.append("</USERSETTING>").append("\n");
		
		xml.append("<USERSETTING");
		xml.append((" ")).append(N).append(("=\"")).append(
			"CADENZA_StructureShowGrid").append("\">");
		xml.append(getStructureShowGrid() ? ATTR_TRUE : "false");
		xml.append("</USERSETTING>").append("\n");
		
		xml.append("<USERSETTING");
		xml.append((" ")).append(N).append(("=\"")).append(
			"CADENZA_StructureSnapToGrid").append("\">");
		xml.append(getStructureSnapToGrid() ? ATTR_TRUE : "false");
		xml.append("</USERSETTING>").append("\n");

		xml.append("<USERSETTING");
		xml.append((" ")).append(N).append(("=\"")).append(
			"CADENZA_StructureGridSpacing").append("\">");
		xml.append(getStructureGridSpacing());
		xml.append("</USERSETTING>").append("\n");
		
		xml.append("<USERSETTING");
		xml.append((" ")).append(N).append(("=\"")).append(
			"CADENZA_SelectedView").append("\">");
		xml.append(getSelectedView());
		xml.append("</USERSETTING>").append("\n");
		
		xml.append("<USERSETTING");
		xml.append((" ")).append(N).append(("=\"")).append(
			"CADENZA_CharDelimiter").append("\">");
		xml.append(Encoder.encodeHTML(getCharDelimiter()));
		xml.append("</USERSETTING>").append("\n");

        xml.append("<USERSETTING");
        xml.append((" ")).append(N).append(("=\"")).append(
                "CADENZA_ColumnSeparator").append("\">");
        xml.append(Encoder.encodeHTML(getColumnSeparator()));
        xml.append("</USERSETTING>").append("\n");
		
		xml.append("<USERSETTING");
		xml.append((" ")).append(N).append(("=\"")).append(
			"CADENZA_Charset").append("\">");
		xml.append(Encoder.encodeHTML(getCharset()));
		xml.append("</USERSETTING>").append("\n");
		if (getTdcAutoMode() != null) {
			xml.append("<USERSETTING");
			xml.append((" ")).append(N).append(("=\"")).append(
				"CADENZA_tdcAutoMode").append("\">");
			xml.append(getTdcAutoMode().equals(Boolean.TRUE) ? ATTR_TRUE : "false");
			xml.append("</USERSETTING>").append("\n");
		}
		xml.append("<USERSETTING");
		xml.append((" ")).append(N).append(("=\"")).append(
			"CADENZA_timeOutCheck").append("\">");
		xml.append(isTimeOutCheck() ? ATTR_TRUE : "false");
		xml.append("</USERSETTING>").append("\n");
        
		xml.append("</USERSETTINGS>").append("\n");
	}
	/**
	 * The debug id is taken once when the class loads.
	 */
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMUserSettings.class);
}
