/*
 * Keeps an ordered list of XMLOutputItem requests and writes it as an OUTPUTMODE element.
 * insertItem is the one place where items are added, and it keeps a per-type rule: an item without
 * an ID stands for the whole type. Adding such an item removes that type's ID-specific items. An
 * ID-specific addition is skipped when an ID-less item of its type, or the same ID, is already
 * present. Lookups by type and ID go through indexOf, which treats a null ID on either side as a
 * wildcard. Ready-made modes are built once at class initialization by the private factories at
 * the end.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIUtils;

import java.util.Vector;

public class XMLOutputMode implements Cloneable
{
  /**
   * Holds XMLOutputItem elements. Their order is kept and fixes the OID each item gets in
   * writeXml.
   */
  private final Vector items = new Vector();

  /**
   * Each constant is a separate instance filled by one of the private factories below. NONE is
   * left empty.
   */
  public final static XMLOutputMode NONE = new XMLOutputMode();
  public final static XMLOutputMode COMPATIBLE_OBJECTS = compatibleObjects();
  public final static XMLOutputMode DATASOURCE_ID = dataSourceID();
  public final static XMLOutputMode DOCUMENT_DICT = docDictionary();
  public final static XMLOutputMode DP_LIST = dpList();
  public final static XMLOutputMode DRILL_REPORTS = drillReports();
  public final static XMLOutputMode PROPERTIES = properties();
  public final static XMLOutputMode QUERY = query();
  public final static XMLOutputMode REPORT = report();
  public final static XMLOutputMode TC_ALL = tcAll();
  public final static XMLOutputMode DS_OPTIONS = dsOptions();
  public final static XMLOutputMode DS_EDITOPTS = dsEditOptions();
  public final static XMLOutputMode DRILL_AND_TDC_REPORTS = drillAndTdcReports(); 
  public final static XMLOutputMode BACKUP_INFO = backupInfo(); 

  public XMLOutputMode() {}

  /**
   * Puts the same item references into a new Vector. Items have only final fields, so sharing them
   * is harmless, and later adds or removes on either mode leave the other's list untouched.
   */
  protected XMLOutputMode(XMLOutputMode xmlomode)
  {
    int count = xmlomode.items.size();

    for (int i = 0; i<count ; ++i)
    {
      items.addElement(xmlomode.items.elementAt(i));
    }
  }

  public Object clone()
  {
    return new XMLOutputMode(this);
  }

  public int getCount()
  {
    return items.size();
  }

  public boolean isEmpty()
  {
    // Equivalent to getCount() == 0.
    return items.isEmpty();
  }

  public XMLOutputItem getItem(int i)
  {
    return (XMLOutputItem)items.elementAt(i);
  }

  /**
   * Builds a new array of every item with the given type, in list order. It is empty when there
   * are none.
   */
  public XMLOutputItem[] getItems(int otype)
  {
    int count = items.size();

    Vector v = new Vector();

    for (int i=0; i<count; ++i)
    {
      XMLOutputItem xmloItem = (XMLOutputItem)items.elementAt(i);

      if (xmloItem.getOType() == otype)
      {
        v.addElement(xmloItem);
      }
    }

    XMLOutputItem[] result = new XMLOutputItem[v.size()];
    v.copyInto(result);

    return result;
  }

  /**
   * Matches on getDpID(), which yields null for items flagged as DS IDs. Such items are therefore
   * compared as null rather than by their DSID.
   */
  public XMLOutputItem[] getItems(String dpid)
  {
    int count = items.size();

    Vector v = new Vector(count);
    for (int i=0; i<count; ++i)
    {
      XMLOutputItem item = (XMLOutputItem)items.elementAt(i);

      if (CPIUtils.equals(item.getDpID(), dpid))
      {
        v.addElement(item);
      }
    }

    XMLOutputItem[] result = new XMLOutputItem[v.size()];
    v.copyInto(result);

    return result;
  }

  // -1 if no such item
  public int indexOf(int otype, String dpid)
  {
    int itemsSize = items.size();

    // Returns the first match in list order and compares the ID whatever its DP or DS flag. With
    // items [(QUERY,"a"), (QUERY,null)], indexOf(QUERY,"b") returns 1 and indexOf(QUERY,null)
    // returns 0.
    for (int i=0; i<itemsSize; ++i)
    {
      XMLOutputItem item = (XMLOutputItem)items.elementAt(i);

      if (item.getOType() == otype)
      {
        // null dpid in either the key or the query item is a match
        if ( (dpid == null || item.getID() == null)
            || item.getID().equals(dpid) )
        {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Relies on XMLOutputItem.equals, so type, ID and flag must all match.
   */
  public int indexOf(XMLOutputItem xmloItem)
  {
    return items.indexOf(xmloItem);
  }

  public boolean contains(int otype, String dpid)
  {
    return (indexOf(otype, dpid) != -1);
  }

  public boolean contains(XMLOutputItem xmloItem)
  {
    return items.contains(xmloItem);
  }

  /**
   * Flags the ID as a DP ID and appends at the end through insertItem, so its skip and replace
   * rules apply.
   */
  public XMLOutputMode addItem(int otype, String id)
  {
    return insertItem(otype, id, getCount());
  }

  /**
   * Same as addItem, but flags the ID as a DS ID.
   */
  public XMLOutputMode addDSItem(int otype, String dsid)
  {

	return insertItem(otype, dsid, false, getCount());
  }

  public XMLOutputMode insertItem(int otype, String id, boolean isDpID, int position)
  {
    // An ID-less request is dropped only when an ID-less item of that type is already present;
    // otherwise the clearing step below replaces the items with specific IDs.
    XMLOutputItem[] xmloItems = getItems(otype);
    // For a non-null id, contains also returns true when an ID-less item of that type exists,
    // because indexOf treats that item's null ID as a match.
    if ((id == null) ? (xmloItems.length == 1 && xmloItems[0].getID() == null) : contains(otype, id))
    {
      return this;
    }

    // Delete or shadow previous definitions
    if (id==null)
    {
      // Remove all elements (XMLO_Xxx, id)
      for (int i=0;i<xmloItems.length;++i)
      {
        int index = items.indexOf(xmloItems[i]);
        // Each removal before the target slot moves the slot down by one. With [(QUERY,"1"),
        // (REPORT,null), (QUERY,"2")] and insertItem(QUERY, null, true, 3), the first removal
        // makes position 2 and the second makes it 1. The new item then lands after (REPORT,null).
        if (index < position)
        {
          --position;
        }
        items.removeElementAt(index);
      }
    }
    else
    {
      if ( (xmloItems.length == 1) && xmloItems[0].getID() == null )
      {
        // (XMLO_Xxx, null) shadowed
        return this;
      }
    }

    XMLOutputItem item = new XMLOutputItem(otype, id, isDpID);

    // position is shifted down past any removed items, so it must be within 0..getCount() at that
    // point or insertElementAt throws.
    items.insertElementAt(item, position);
    return this;
  }

  public XMLOutputMode insertItem(int otype, String id, int position)
  {
      return insertItem(otype, id, true, position);
  }

  /**
   * Removes only the first match under indexOf's wildcard rule. A null id removes the first item
   * of that type, and a given id can remove an ID-less item.
   */
  public void removeItem(int otype, String id)
  {
    int index = indexOf(otype, id);

    if (index != -1)
    {
      items.removeElementAt(index);
    }
  }

  /**
   * Removes the first element equal by XMLOutputItem.equals. Nothing happens when there is none.
   */
  public void removeItem(XMLOutputItem item)
  {
    items.removeElement(item);
  }

  public void removeItemAt(int index)
  {
    items.removeElementAt(index);
  }

  public void clear()
  {
    items.removeAllElements();
  }

  /**
   * Vector.equals compares elements pairwise in order, so the same items in a different order are
   * not equal.
   */
  public boolean equals(Object o)
  {
    if (o == this)
    {
      return true;
    }

    if (!(o instanceof XMLOutputMode))
    {
      return false;
    }

    XMLOutputMode om = (XMLOutputMode) o;
    return items.equals(om.items);
  }

  public String toString()
  {
    return items.toString();
  }

  /**
   * Numbers this mode's items from 0.
   */
  public String writeXml()
  {
    StringBuffer buffer = new StringBuffer();
    writeXml(buffer, 0);
    return buffer.toString();
  }

  /**
   * OIDs run consecutively from currentId, and the return value is the next unused one, so several
   * modes can share one numbering. With currentId 5 and three items, the OIDs are 5, 6 and 7, and
   * 8 is returned.
   */
  public int writeXml(StringBuffer buffer, int currentId)
  {
    buffer.append("<OUTPUTMODE>");

    int count = items.size();
    for (int i=0 ; i<count ; ++i)
    {
      XMLOutputItem xmloItem = (XMLOutputItem)items.elementAt(i);

      xmloItem.writeXml(buffer, currentId + i);
    }

    buffer.append("</OUTPUTMODE>");

    return (currentId + count);
  }

  /**
   * Every factory starts from an empty mode and adds ID-less items, so each stands for its whole
   * type.
   */
  private static XMLOutputMode compatibleObjects()
  {
    XMLOutputMode result = new XMLOutputMode();
    result.addItem(XMLOutputItem.COMPATIBLE_OBJECTS, null);
    return result;
  }

  private static XMLOutputMode dataSourceID()
  {
    XMLOutputMode result = new XMLOutputMode();
    result.addItem(XMLOutputItem.DATASOURCE_ID, null);
    return result;
  }

  private static XMLOutputMode docDictionary()
  {
    XMLOutputMode result = new XMLOutputMode();
    result.addItem(XMLOutputItem.DOCUMENT_DICT, null);
    return result;
  }

  private static XMLOutputMode dpList()
  {
    XMLOutputMode result = new XMLOutputMode();
    result.addItem(XMLOutputItem.DP_LIST, null);
    return result;
  }

   private static XMLOutputMode drillReports()
  {
    XMLOutputMode result = new XMLOutputMode();
    result.addItem(XMLOutputItem.DRILL_REPORTS, null);
    return result;
  }
   
   /**
    * Adds two ID-less items of different types, so neither replaces the other; drill reports come
    * first and get the lower OID.
    */
   private static XMLOutputMode drillAndTdcReports()
   {
    XMLOutputMode result = new XMLOutputMode();
    result.addItem(XMLOutputItem.DRILL_REPORTS, null);
    result.addItem(XMLOutputItem.TDC_REPORTS, null);
    return result;
  }   

  private static XMLOutputMode properties()
  {
    XMLOutputMode result = new XMLOutputMode();
    result.addItem(XMLOutputItem.PROPERTIES, null);
    return result;
  }

  private static XMLOutputMode query()
  {
    XMLOutputMode result = new XMLOutputMode();
    result.addItem(XMLOutputItem.QUERY, null);
    return result;
  }

  private static XMLOutputMode report()
  {
    XMLOutputMode result = new XMLOutputMode();
    result.addItem(XMLOutputItem.REPORT, null);
    return result;
  }

  /**
   * Adds ten ID-less items of distinct types, so none replaces another. When written alone, this
   * order gives them OIDs 0 to 9.
   */
  private static XMLOutputMode tcAll()
  {
    XMLOutputMode result = new XMLOutputMode();
    
    result.addItem(XMLOutputItem.DP_LIST, null);
    result.addItem(XMLOutputItem.PROPERTIES, null);
    result.addItem(XMLOutputItem.DATASOURCE_DICT, null);
    result.addItem(XMLOutputItem.HIERARCHIES, null);
    result.addItem(XMLOutputItem.DS_OPTIONS, null);
    result.addItem(XMLOutputItem.QUERY, null);
    result.addItem(XMLOutputItem.DOCUMENT_DICT, null);
    result.addItem(XMLOutputItem.COMPATIBLE_OBJECTS, null);
    result.addItem(XMLOutputItem.REPORT, null);
    result.addItem(XMLOutputItem.DRILL_REPORTS, null);
    
    return result;
  }

  private static XMLOutputMode dsOptions()
  {
    XMLOutputMode result = new XMLOutputMode();
    result.addItem(XMLOutputItem.DS_OPTIONS, null);
    return result;
  }

  private static XMLOutputMode dsEditOptions()
  {
    XMLOutputMode result = new XMLOutputMode();
    result.addItem(XMLOutputItem.DS_EDITOPTS, null);
    return result;
  }
  

    /**
     * Requests BACKUP_INFO for the whole type, which is written with the name "backupinfos".
     */
    private static XMLOutputMode backupInfo()
    {
    XMLOutputMode result = new XMLOutputMode();
    result.addItem(XMLOutputItem.BACKUP_INFO, null);
    return result;
  }


}
