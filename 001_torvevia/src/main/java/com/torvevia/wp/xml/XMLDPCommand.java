/*
 * Builds one DPCOMMAND element of an XML document by appending text to a caller-supplied
 * StringBuffer. A caller creates the command with a command code and, optionally, a parameter
 * code. It then fills in whichever identifiers, SQL, source mappings and push-related fragments
 * the command needs through the setters, and calls writeXml. The integer command codes double as
 * indexes into the CNAMES table, which supplies the CNAME attribute text, and cnameFromString
 * performs the reverse lookup. The optional output mode object writes its own nested element and
 * may consume further command IDs, which writeXml hands back to the caller.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIUtils;

import java.util.ArrayList;

/**
 * Instance of this class is used for writing DPCOMMAND elements.
 */
public class XMLDPCommand {

	// add/remove command type
	public static final int ADD_DP = 0;
	public static final int REMOVE_DP = 1;
	public static final int UPDATE_DP = 2;

	// request commands
	public static final int GENERATE_SQL = 3;
	public static final int PREPARE_TO_REFRESH = 4;
	public static final int RUN_QUERY = 5;
	public static final int REFRESH_BATCH = 6;
	public static final int REFRESH_DRILL = 7;

	// purge command
	public static final int PURGE_DATA = 8;
	public static final int CLEAR_CONTEXT = 9;

	// check synchro command
	public static final int SYNCHRO = 10;

	// custom SQL mode command
	public static final int VALIDE_CUSTOMSQL = 11;
	public static final int SET_CUSTOMSQL = 12;
	public static final int FORCE_GENERATE_SQL = 13;

	//cross source 
	public static final int SET_SOURCE = 14;

	//
	// Server Push
	//
	public static final int TDC_SET_MODE = 15;
	public static final int TDC_DISPLAY_CHANGES = 16;
	public static final int TDC_DISPLAY_FORMAT = 17;
	public static final int TDC_SET_EVENTS = 18;

	// CustomSQL dataprovider update
	public static final int UPDATE_CUSTOM_DP						= 19;
	
	public static final int GET_LOV									= 20;
	public static final int READ_LOV_CHUNK							= 21;
	public static final int CLOSE_LOV								= 22;
	
	public static final int SET_DSPARAM							    = 23;
	
	// command parameters
	public static final int P_CHECK_ALLSQL = 1;
	/**
	 * Parameter codes index CPARAMS, whose entry 0 is empty; any code other than 1, 2 or 3 leaves
	 * the CPARAM attribute out of the output.
	 */
	public static final int P_PURGE_PREVIOUSVALUES = 2;
	public static final int P_REFRESH_ALLOWEDDPS = 3;

	/**
	 * Last command code: 24 is the final index of CNAMES, whose entry there is dpeditoptions.
	 */
	public static final int SET_DP_EDIT_OPTIONS = 24;
	// command name string equivalents
	private static final String[] CNAMES = {
		"adddp", "removedp", "updatedp", "generatesql",
		"preparetorefresh", "runquery", "refreshbatch", "refreshdrill",
		"purgedata", "clearcontext", "synchro", "validatecustomsql", "setcustomsql",
		"forcegeneratesql", "setsource",
		"tdcsetmode", "tdcdisplaychanges", "tdcdisplayparams", "tdcsetevents",
		"updatecustomdp",
		"getlov", "readlovchunk","closelov",
		"setdsparam", "dpeditoptions"
	};

	// command parameter name string equivalents
	private static final String[] CPARAMS = {
	    "",
		"checkallsql", "purgepreviousvalues", "refreshDpsWithUniverseRights"
	};
	/**
	 * Index into CNAMES; writeXml and toString fail with an array index error for a value outside
	 * 0 to 24.
	 */
	private int cname; // Command name
	private int cparam; // command parameter
	private String dsID;
	private String dpID;
	private String dpType;
	private String dpName;
	/**
	 * A value of -1 marks the order as unset, so writeXml omits DPORDER.
	 */
	private int dpOrder = -1;
	private String query;
	private String synchro;
	private String customSQL;
	/**
	 * Parallel lists of source keys: entry i of oldDS is written with entry i of newDS as one
	 * SOURCE mapping.
	 */
	private ArrayList oldDS = null;
	private ArrayList newDS = null;
	// the mode for running the command
	private XMLOutputMode mode;
	private XMLTdcMode tdcMode;
	private String tdcEvents;
	private String tdcDisplayChanges;
	private String tdcDisplayFormat;
	// _ Data source description XML
	private String dataSourceDesc;

	// _ Data source parameters values XML
	private String dataSourceParamsValues;

	public static final String RUNQUERY_SERVER_CNAME = "Run Query";
	
	/**
	 * Starts with parameter code 0, which produces no CPARAM attribute.
	 */
	public XMLDPCommand(int cname) {
		this.cname = cname;
		this.cparam = 0;
	}

	public XMLDPCommand(int cname, int cparam) {
		this.cname = cname;
		this.cparam = cparam;
	}

	public static String cnameToString(int cname) {
		return CNAMES[cname];
	}

	/**
	 * Linear, case-sensitive scan of CNAMES, so for example "runquery" returns 5 while "RunQuery"
	 * throws IllegalArgumentException.
	 */
	public static int cnameFromString(String cnameS) {

		for (int i = 0; i < CNAMES.length; i++) {
			if (CNAMES[i].equals(cnameS)) {
				return i;
			}
		}

		throw new IllegalArgumentException("Not a valid CNAME: " + cnameS);
	}

	public int getCName() {
		return cname;
	}

	public void setCName(int cname) {
		this.cname = cname;
	}

	public String getDsID() {
		return dsID;
	}

	public void setDsID(String dsID) {
		this.dsID = dsID;
	}

	public String getDpID() {
		return dpID;
	}

	public void setDpID(String dpID) {
		this.dpID = dpID;
	}

	public void setDpType(String dpType) {
		this.dpType = dpType;
	}

	public String getDpName() {
		return dpName;
	}

	public void setDpName(String dpName) {
		this.dpName = dpName;
	}

	public int getDpOrder() {
		return dpOrder;
	}

	public void setDpOrder(int dpOrder) {
		// Folds every negative order to -1, the unset marker; for example -5 is stored as -1 while
		// 0 is kept as a real order.
		this.dpOrder = (dpOrder < 0 ? -1 : dpOrder);
	}

	public XMLOutputMode getMode() {
		return mode;
	}

	public void setMode(XMLOutputMode mode) {
		this.mode = mode;
	}

	public String getQuery() {
		return query;
	}

	public String getSynchro() {
		return synchro;
	}

	public String getCustomSQL() {
		return customSQL;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public void setSynchro(String synchro) {
		this.synchro = synchro;
	}

	public void setCustomSQL(String customSQL) {
		this.customSQL = customSQL;
	}

	/**
	 * Appends instead of replacing, creating the list on first use, so each call adds the next old
	 * key to be paired with the newDS entry at the same position.
	 */
	public void setOldDS(String oldDS) {

		if (this.oldDS == null) {
			this.oldDS = new ArrayList();
		}

		this.oldDS.add(oldDS);
	}

	public void setNewDS(String newDS) {

		if (this.newDS == null) {
			this.newDS = new ArrayList();
		}

		this.newDS.add(newDS);
	}

	/**
	 * Writes the DPCOMMAND element with startCID as its own CID and returns the next free command
	 * ID: nextCID unchanged when no mode is set, or whatever mode.writeXml returns after numbering
	 * its own content.
	 */
	public int writeXml(StringBuffer buffer, int startCID, int nextCID) {
		buffer.append("<DPCOMMAND"); // Tag

		// Set CID
		buffer.append(" CID=\"").append(startCID);

		// Write command name
		buffer.append("\" CNAME=\"").append(cnameToString(cname));

		// write CPARAM if any
		if (cparam == P_CHECK_ALLSQL)
		{
		    buffer.append("\" CPARAM=\"").append(CPARAMS[P_CHECK_ALLSQL]);
		}
		
		if (cparam == P_PURGE_PREVIOUSVALUES)
		{
		    buffer.append("\" CPARAM=\"").append(CPARAMS[P_PURGE_PREVIOUSVALUES]);
		}
		
		if (cparam == P_REFRESH_ALLOWEDDPS)
		{
		    buffer.append("\" CPARAM=\"").append(CPARAMS[P_REFRESH_ALLOWEDDPS]);
		}
		
		
		//end closing tag
		buffer.append("\">");

		// write the source mapping if any
		if (oldDS != null && newDS != null && !(oldDS.isEmpty() || newDS.isEmpty())) {
			// Written only when both lists exist and hold at least one key; the keys are
			// XML-escaped through XMLEncoder.
			buffer.append("<SOURCEMAP>");

			int size = oldDS.size() > newDS.size() ? oldDS.size() : newDS.size();

			for (int i = 0; i < size; i++) {
				String oldDSKey = (String)oldDS.get(i);
				String newDSKey = (String)newDS.get(i);
				//old source key
				buffer.append("<SOURCE DSIDOLD=\"");
				XMLEncoder.writeXML(buffer, oldDSKey);
				buffer.append("\"");

				// new source key
				buffer.append(" DSIDNEW=\"");
				XMLEncoder.writeXML(buffer, newDSKey);
				buffer.append("\"/>");
			}

			buffer.append("</SOURCEMAP>");
		}

		// write the DP ID if any
		if (dpID != null) {
			// With a data provider ID, the DP element carries its attributes and nests the DS
			// element, followed by the query, custom SQL and data source fragments in that fixed
			// order.
			buffer.append("<DP DPID=\"").append(dpID);

			// write the DP Name if any
			if (dpName != null) {
				buffer.append("\" DPNAME=\"");
				XMLEncoder.writeXML(buffer, dpName);
			}

			// write the DP Order if any
			if (dpOrder != -1) {
				buffer.append("\" DPORDER=\"").append(dpOrder);
			}

			// If DPType is null write by default "QT"
			if (dpType == null) {
				// A missing type is written as QT, the same type written for the nested DS
				// element.
				buffer.append("\" DPTYPE=\"QT");

			} else { // else write the given DPType
				buffer.append("\" DPTYPE=\"").append(dpType);
			}

			buffer.append("\">");

			// write the datasource ID if any
			if (dsID != null) {
				buffer.append("<DS DSID=\""); // Tag = DS
				XMLEncoder.writeXML(buffer, dsID);

				buffer.append("\" DSTYPE=\"QT");
				buffer.append("\"/>");
			}

			// write the datasource SQL if any
			if (query != null) {
				// Query, custom SQL and both data source strings are appended verbatim, unlike the
				// escaped attribute values, so they must already be XML markup.
				buffer.append(query);
			}

			// write the CustomSQL if any
			if (customSQL != null) {
				buffer.append(customSQL);
			}

			if (dataSourceDesc != null) {
				buffer.append(dataSourceDesc);
			}

			if (dataSourceParamsValues != null) {
				buffer.append(dataSourceParamsValues);
			}
			
			buffer.append("</DP>");
		} else {
			// Without a data provider ID, a data source ID alone produces a bare DP wrapping a DS
			// element; otherwise only the first non-null of data source description, synchro, TDC
			// mode, TDC events, display changes and display format is written, and the rest are
			// dropped.
			if (dsID != null) {
				buffer.append("<DP><DS DSID=\""); // Tag = DS
				XMLEncoder.writeXML(buffer, dsID);
				buffer.append("\"/></DP>");
			} else {
				if (dataSourceDesc != null) {
					buffer.append(dataSourceDesc);
				} else if (synchro != null) {
					buffer.append(synchro);
				} else if (tdcMode != null) {
					buffer.append("<TDC_SET_MODE TYPE=\"");
					XMLEncoder.writeXML(buffer, tdcMode.toString());
					buffer.append("\"/>");
				} else if (tdcEvents != null) {
					buffer.append(tdcEvents);
				} else if (tdcDisplayChanges != null) {
					buffer.append(tdcDisplayChanges);
				} else if (tdcDisplayFormat != null) {
					buffer.append(tdcDisplayFormat);
				}
			}
		}
		// the mode for running the command
		if (mode != null) {
			// The mode element comes last inside DPCOMMAND and is the only step that advances the
			// command ID counter.
			nextCID = mode.writeXml(buffer, nextCID);
		}

		buffer.append("</DPCOMMAND>"); // closing tag = DPCOMMAND

		return nextCID;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(cnameToString(cname));
		buffer.append(": dpID=").append(dpID);
		buffer.append(", dsID=").append(dsID);
		buffer.append(", query=").append(query);
		buffer.append(", synchro=").append(synchro);
		buffer.append(", customSQL=").append(customSQL);

		// Lists the same old/new key pairs that writeXml places in SOURCEMAP, one pair per index.
		if (oldDS != null && newDS != null && !(oldDS.isEmpty() || newDS.isEmpty())) {
			int size = oldDS.size() > newDS.size() ? oldDS.size() : newDS.size();

			for (int i = 0; i < size; i++) {
				String oldDSKey = (String) oldDS.get(i);
				String newDSKey = (String) newDS.get(i);

				buffer.append(", oldDSID=").append(oldDSKey);
				buffer.append(", newDSID=").append(newDSKey);
			}
		}

		return buffer.toString();
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof XMLDPCommand)) {
			return false;
		}

		XMLDPCommand that = (XMLDPCommand) obj;

		// Equality covers the command code, IDs, query, synchro, mode, custom SQL and both source
		// key lists; the parameter code, DP name, order and type, TDC settings and data source XML
		// are not compared.
		return cname == that.cname && CPIUtils.equals(dpID, that.dpID)
		&& CPIUtils.equals(dsID, that.dsID) && CPIUtils.equals(query, that.query)
		&& CPIUtils.equals(synchro, that.synchro) && CPIUtils.equals(mode, that.mode)
		&& CPIUtils.equals(customSQL, that.customSQL)
		&& CPIUtils.equals(oldDS, that.oldDS)
		&& CPIUtils.equals(newDS, that.newDS);
	}
	
	/**
	 * The TDC mode is written as a TDC_SET_MODE element from its toString text, but only when no
	 * data provider ID, data source ID, description or synchro is set.
	 */
	public void setTDCMode(XMLTdcMode tdcMode) {
	    this.tdcMode = tdcMode;
	}
	
	public void setTdcEvents(String tdcEvents) {
        this.tdcEvents = tdcEvents;
    }
	
	public void setTdcDisplayChanges(String tdcDisplayChanges) {
        this.tdcDisplayChanges = tdcDisplayChanges;
    }
	
	public void setTdcDisplayFormat(String tdcDisplayFormat) {
        this.tdcDisplayFormat = tdcDisplayFormat;
    }

	// Set data source description XML
	public void setDataSourceDescription(String dataSourceDesc) {
		this.dataSourceDesc = dataSourceDesc;
	}

	// Set data source parameters values XML
	public void setDataSourceParamsValues(String dataSourceParamsValues) {
		this.dataSourceParamsValues = dataSourceParamsValues;
	}
}
