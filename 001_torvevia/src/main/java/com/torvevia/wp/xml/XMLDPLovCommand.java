package com.torvevia.wp.xml;

import com.torvevia.rebean.wi.LovType;
import com.torvevia.rebean.wi.SortType;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;

/**
 * LOV command: writes a DPCOMMAND holding one LOVPARAM element instead of the base class layout.
 */
public final class XMLDPLovCommand extends XMLDPCommand {

	// types of lov requests
	public static final int LOVOBJECT = 0;
	public static final int LOCALOBJECT = 1;
	public static final int UNIVERSEOBJECT = 2;
	public static final int LOVDRILL = 3;

	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLDPLovCommand.class);
	private static final String[] _xmlNames = {"LOVOBJECT", "LOCALOBJECT", "UNIVERSEOBJECT", "LOVDRILL"};

	/**
	 * Maps LovType values to this class's codes, whose order differs: LovType 0 becomes
	 * LOCALOBJECT (1) and 2 becomes LOVOBJECT (0).
	 */
	public static int lovType2XMLDPLov(LovType lovType) {
		switch (lovType.value()) {
			case 0: 	return LOCALOBJECT;
			case 1: 	return UNIVERSEOBJECT;
			case 2: 	return LOVOBJECT;
			case 3: 	return LOVDRILL;
		}
		DBGMain.log(1, XMLDPLovCommand.class, "invalid LovType!", null);
		throw new IllegalArgumentException("type: " + lovType);
	}

	/**
	 * Any value other than 0, 1 or 2 throws IllegalArgumentException.
	 */
	public static String sortTypeToXmlString(SortType sortType) {
		switch (sortType.value()) {
			case 0:	return "DEFAULT";
			case 1:	return "UP";
			case 2:	return "DOWN";
		}
		throw new IllegalArgumentException("sortType: " + sortType);
	}

	/**
	 * Set by every constructor; equals calls objID.equals, so a null object id throws
	 * NullPointerException there.
	 */
	private final String objID;
	private String reportID;
	/**
	 * -1 means no type; writeXml writes LOVTYPE only for 0 to 3, which index _xmlNames.
	 */
	private int lovType = -1;
	private String sortOrder;
	private boolean bSortCasesensitive;
	private int sortedColumn;
	private String filterPattern;
	private boolean bRefresh;
	private int iStart;
	private int iCount;
	private boolean printValues = true;
	private String xmlDSParamsValues;
	private boolean autoRefresh;
	
	public XMLDPLovCommand(String dpId,             // DP_ID (source info)
			                String objectId,         // the id of object for whose LOV values are requested, (lov command)                        
			                String reportId,         // the report id for which LOV values are requested, (lov command)
			                int lovType,             // type of LOV command: LOVOBJECT, LOCALOBJECT, UNIVERSEOBJECT, LOVDRILL, (lov command)
			                String sortOrder,        // the sort direction: DEFAULT, UP, DOWN,  (lov command)
			                boolean bSortCasesensitive, // to sort case sensitive, true, or not, false,  (lov command)
			                int sortedColumn,
			                String filterPattern,
			                boolean bRefresh,
			                int iStart,                 // (lov command)
			                int iCount,                 // (lov command)
			                boolean autoRefresh         // when false, only cached values are requested,  (lov command)
	) {
		// Full GET_LOV request; only this command code writes the sort, filter, refresh and cache
		// attributes.
		super(XMLDPCommand.GET_LOV);
		super.setDpID(dpId);
		
		this.objID = objectId;		
		this.lovType = lovType;		
		this.reportID = reportId;		
		this.sortOrder = sortOrder;
		this.bSortCasesensitive = bSortCasesensitive;
		this.sortedColumn = sortedColumn;
		this.filterPattern = filterPattern;
		this.bRefresh = bRefresh;
		
		this.iStart = iStart;
		this.iCount = iCount;
		this.autoRefresh = autoRefresh;
	}
	
	public XMLDPLovCommand(String xmlDSParamsValues,	// optional list of DS values in XML format
							String dpId,				// DP_ID (source info)
			                String objectId,			// the id of object for whose LOV values are requested, (lov command)                        
			                String reportId,			// the report id for which LOV values are requested, (lov command)
			                int lovType,				// type of LOV command: LOVOBJECT, LOCALOBJECT, UNIVERSEOBJECT, LOVDRILL, (lov command)
			                String sortOrder,			// the sort direction: DEFAULT, UP, DOWN,  (lov command)
			                boolean bSortCasesensitive, // to sort case sensitive, true, or not, false,  (lov command)
			                int sortedColumn,			// the column on which sorting was applied
			                String filterPattern,
			                boolean bRefresh,
			                int iStart,					// (lov command)
			                int iCount,					// (lov command)
			                boolean autoRefresh			// when false, only cached values are requested,  (lov command)
	) {
		this(dpId, objectId, reportId, lovType, sortOrder, bSortCasesensitive, 
				 sortedColumn, filterPattern, bRefresh, iStart, iCount, autoRefresh);

		this.xmlDSParamsValues = xmlDSParamsValues;		
	}
	
	public XMLDPLovCommand(
	        String dpId,                // DP_ID (source info)
            String objectId,            // the id of object for whose LOV values are requested, (lov command)                        
            int iStart,                 // (lov command)
            int iCount                  // (lov command)
    ) {
        // Chunk read; lovType stays -1 and the start and count default to 0 unless given.
        super(XMLDPCommand.READ_LOV_CHUNK);
        super.setDpID(dpId);
        
        this.objID = objectId;
        this.iStart = iStart;
        this.iCount = iCount;
    }
	
	public XMLDPLovCommand(
	        String dpId,                // DP_ID (source info)
            String objectId             // the id of object for whose LOV values are requested, (lov command)                        
            ) {
        // Close request; start and count stay 0, so STARTINDEX and MAXCOUNT are written as 0.
        super(XMLDPCommand.CLOSE_LOV);
        super.setDpID(dpId);
        
        this.objID = objectId;
    }

	public String getObjectID() {
		return objID;
	}
	
	// writer methods
	public int writeXml(StringBuffer buffer, int startCID, int nextCID) {

		// Tag: DPCOMMAND
		buffer.append("<DPCOMMAND");

		// Set CID
		buffer.append(" CID=\"").append(startCID);

		// Write command name
		buffer.append("\" CNAME=\"").append(cnameToString(super.getCName()));

		// closing tag: DPCOMMAND
		buffer.append("\">");

		// Tag: DP
		String dpID = super.getDpID();		
		if (dpID != null) {
			// Unlike the base class, the DP id is escaped here; OBJECTID below is appended without
			// escaping.
			buffer.append("<DP DPID=\"");
			XMLEncoder.writeXML(buffer, dpID);
			buffer.append("\">");
		} else {
			buffer.append("<DP>");
		}

		// Tag: LOVPARAM
		buffer.append("<LOVPARAM OBJECTID=\"").append(objID);

		// LOVTYPE tag creation
		if ((lovType >= LOVOBJECT) && (lovType <= LOVDRILL)) {
			buffer.append("\" LOVTYPE=\"").append(_xmlNames[lovType]);
		}

		if (super.getCName() == XMLDPCommand.GET_LOV) {
			// REPORTID tag creation
			if (reportID != null && reportID.length() > 0) {
				buffer.append("\" REPORTID=\"");
				XMLEncoder.writeXML(buffer, reportID);
			}

			// SORTORDER tag creation
			if (sortOrder != null && sortOrder.length() > 0) {
				buffer.append("\" SORTORDER=\"").append(sortOrder);
			}

			// SORTCASESENSITIVE tag creation
			buffer.append("\" SORTCASESENSITIVE=\"").append(bSortCasesensitive);

			if (filterPattern != null && filterPattern.length() > 0) {
				buffer.append("\" FILTERPATTERN=\"");
				XMLEncoder.writeXML(buffer, filterPattern);
			}
			buffer.append("\" REFRESH=\"");
			buffer.append(bRefresh);

			if (sortedColumn > -1) {
				buffer.append("\" SORTEDCOLUMNINDEX=\"").append(sortedColumn);
			}
			if (!autoRefresh) {
				buffer.append("\" ONLYCACHEVALUES=\"true");
			}
		}

		// STARTINDEX tag creation
		if (iStart > -2) {
			buffer.append("\" STARTINDEX=\"").append(iStart);
		} else {
			DBGMain.log(1, XMLDPLovCommand.class, "invalid startIndex value!", null);
		}
		// MAXCOUNT tag creation
		if (iCount > -1) {
			buffer.append("\" MAXCOUNT=\"").append(iCount);
		} else {
			DBGMain.log(1, XMLDPLovCommand.class, "invalid maxCount value!", null);
		}
		// PRINTITEMS tag creation
		if (!printValues) {
			buffer.append("\" PRINTITEMS=\"").append(printValues);
		}

		// closing tag: LOVPARAM
		buffer.append("\"/>");
		
		if (xmlDSParamsValues != null) {
			buffer.append(xmlDSParamsValues);
		}

		buffer.append("</DP>");

		buffer.append("</DPCOMMAND>");
		// Always returns 0 and uses no CIDs past startCID, ignoring nextCID.
		return 0;
	}

	public void setPrintValues(boolean printValues) {
		this.printValues = printValues;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof XMLDPLovCommand)) {
			return false;
		}

		XMLDPLovCommand that = (XMLDPLovCommand)obj;

		return super.equals(that) && 
		this.objID.equals(that.objID) && 
		this.lovType == that.lovType && 
		CPIUtils.equals(this.reportID, that.reportID) && 
		CPIUtils.equals(this.sortOrder, that.sortOrder) && 
		this.bSortCasesensitive == that.bSortCasesensitive && 
		this.sortedColumn == that.sortedColumn && 
		CPIUtils.equals(this.filterPattern, that.filterPattern) && 
		this.bRefresh == that.bRefresh && 
		this.iStart == that.iStart && 
		this.iCount == that.iCount && 
		this.printValues == that.printValues && 
		CPIUtils.equals(this.xmlDSParamsValues, that.xmlDSParamsValues) && 
		this.autoRefresh == that.autoRefresh;
	}
}
