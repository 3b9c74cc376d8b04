/*
 * Represents one requested output entry: a type code from 0 to 24 plus an optional ID that is
 * flagged as either a DP ID or a DS ID. Type codes convert to and from the lower-case names in
 * OTYPE_NAMES, and writeXml emits those names as OTYPE. Instances have only final fields. Equality
 * compares type, ID and flag, which is how XMLOutputMode finds and removes items by value.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIUtils;

public class XMLOutputItem
{
  /**
   * Each value is used as an index into OTYPE_NAMES, so each constant must equal the position of
   * its name there. A new type needs its name added at the matching slot.
   */
  public static final int DOCUMENT_ID = 0;
  public static final int DATASOURCE_ID = 1;
  public static final int DP_LIST = 2;
  public static final int QUERY = 3;
  public static final int DATASOURCE_DICT = 4;
  public static final int HIERARCHIES = 5;
  public static final int COMPATIBLE_OBJECTS = 6;
  public static final int DOCUMENT_DICT = 7;
  public static final int SQL = 8;
  public static final int REPORT = 9;
  public static final int DRILL_REPORTS = 10;
  public static final int PROPERTIES = 11;

  public static final int DS_OPTIONS = 12;
  public static final int SQL_ORIGINAL = 13;
  public static final int DS_EDITOPTS = 14;
  public static final int TDC_MODE = 15;
  public static final int TDC_REPORTS = 16;
  public static final int TDC_DISPLAY_FORMAT = 17;
  public static final int TDC_EVENTS = 18;
  public static final int CUSTOM_DATASOURCE_INFO = 19;
  public static final int DP_SAMPLING = 20;
  public static final int DS_PARAMS = 21;
  public static final int DP_PARAMS = 22;
  public static final int DP_EDIT_OPTIONS = 23;
  public static final int BACKUP_INFO = 24;

  // Indexed by the OTYPE constants above
  private static final String[] OTYPE_NAMES = {
    "documentid", "datasourceid", "dplist", "query", "datasourcedict",
    "hierarchies", "compatibleobjects", "documentdict", "sql", "report",
    "drillreports", "properties" , "dsoptions", "sqloriginal", "dseditoptions",
    "tdcmode", "tdcreports", "tdcdisplayformat", "tdcevents", "customdsinfo",
    "dpsampling", "dsparams", "dpparams", "dpeditoptions", "backupinfos"
  };

  private final int otype;
  private final String ID;
  /**
   * Decides whether ID is written as DPID or DSID, and whether getDpID exposes it.
   */
  private final boolean isDpID;

  public XMLOutputItem(int otype, String ID, boolean isDpID)
  {
     this.otype = otype;
     this.ID = ID;
     this.isDpID = isDpID;
  }

  /**
   * Looks the name up directly in the array, so 3 gives "query". A value outside 0..24 throws
   * ArrayIndexOutOfBoundsException, not IllegalArgumentException.
   */
  public static String oTypeToString(int otype)
  {
    return OTYPE_NAMES[otype];
  }

  /**
   * Inverse of oTypeToString found by linear search: "dplist" yields 2. Matching is exact and
   * case-sensitive, and a null name matches nothing, so it also ends in the exception.
   */
  public static int oTypeFromString(String otype)
  {
    for (int i=0 ; i<OTYPE_NAMES.length ; ++i)
    {
      if (OTYPE_NAMES[i].equals(otype))
      {
        return i;
      }
    }

    throw new IllegalArgumentException("Not a valid OTYPE: " + otype);
  }

  public int getOType()
  {
    return otype;
  }

  /**
   * Yields null for an item flagged as a DS ID, so a DSID is never handed out as a DPID.
   */
  public String getDpID()
  {
    return (isDpID) ? ID : null;
  }

  // The item's own ID, DPID or DSID; null for an item without ID
  String getID()
  {
    return ID;
  }

  public boolean equals(Object o)
  {
    if (o == this)
    {
      return true;
    }

    if (!(o instanceof XMLOutputItem))
    {
      return false;
    }

    XMLOutputItem oi = (XMLOutputItem) o;

    // All three fields must agree, so the same ID flagged once as DP and once as DS gives two
    // distinct items.
    return ((otype == oi.otype) && CPIUtils.equals(ID, oi.ID) && isDpID == oi.isDpID);
  }

  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(oTypeToString(otype));

    if (isDpID)
    {
      buffer.append(" for DPID=").append(ID);
    }
    else
    {
      buffer.append(" for DSID=").append(ID);
    }

    return buffer.toString();
  }

  /**
   * Appends one self-closing element whose OID comes from the caller. Type 2 with DPID "d1" and id
   * 4 gives <OUTPUTITEM OID="4" OTYPE="dplist" DPID="d1"/>.
   */
  public void writeXml(StringBuffer buffer, int id)
  {
    buffer.append("<OUTPUTITEM OID=\"").append(id);

    buffer.append("\" OTYPE=\"").append(oTypeToString(otype));

    // Without an ID the element carries only OID and OTYPE. Each branch leaves a quote open that
    // the final append closes.
    if(ID != null)
    {
     if (isDpID)
     {
      buffer.append("\" DPID=\"").append(ID);
     }
     else
     {
      buffer.append("\" DSID=\"").append(ID);
     }
    }

    buffer.append("\"/>");
  }
}
