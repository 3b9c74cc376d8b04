/*
 * Holds one sort on a query: the data source object to sort by and the sort direction. It writes
 * itself out as a QueryObjectSort element wrapping a QueryObject that names the object by ID. It
 * also reports that object as a dependency and can swap it for a replacement when the query's
 * objects are remapped.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.DataSourceObject;
import com.torvevia.rebean.wi.DataSourceObjectUsage;
import com.torvevia.rebean.wi.QuerySort;
import com.torvevia.rebean.wi.SortType;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

public class OMQuerySort implements QuerySort, Serializable, DBGTraceable
{
        private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMQuerySort.class);
        public int getDebugClassID() { return DBG_CLASS_ID; }

      /**
       * Mutable through setSortType; writeXml reads it back through getSortType.
       */
      private SortType type;
      private DataSourceObject dsObj;

      public OMQuerySort(DataSourceObject pdsObj, SortType ptype)
      {
        this.type = ptype;
        this.dsObj = pdsObj;
    
        if (DBGMain.isEnabled(8, this))
                  DBGMain.log(8, this, "(QuerySort) OMQuerySort() dsObj="+pdsObj+", type="+ptype, null);
      }
      
      public SortType getSortType()
      {
        return type;
      }

      public void setSortType(SortType sortType)
      {
        this.type = sortType;
      }

      public DataSourceObject getDataSourceObject()
      {
            return dsObj;
      }

      public void writeXml(XMLWriter xmlWriter) throws IOException
      {
            xmlWriter.startElement("QueryObjectSort");
            // Values 1, 2 and 0 map to Ascending, Descending and None; any other value writes the
            // element with no SortType attribute. For example, value 2 with an object whose ID is
            // k gives a QueryObjectSort with SortType Descending containing a QueryObject with Key
            // k.
            switch (this.getSortType().value())
            {
                  case 1:
                        xmlWriter.addAttribute("SortType", "Ascending");
                        break;
                  case 2:
                        xmlWriter.addAttribute("SortType", "Descending");
                        break;
                  case 0:
                        xmlWriter.addAttribute("SortType", "None");
                        break;
                  default:
                        break;
            }

            xmlWriter.startElement("QueryObject");
            xmlWriter.addAttribute("Key", dsObj.getID());
            xmlWriter.endElement();

            xmlWriter.endElement();
      }
      
      /**
       * getObjectDependecy 
       * Adds the sorted data source object to the list if it is not already there.
       * @param list
       */
      public void getObjectDependecy(Vector list)
      {
            // contains matches by equals, so one call never adds this object to a list that
            // already holds an equal one.
            if (!list.contains(dsObj))
            {
                  list.add(dsObj);
            }            
      }
      
      /**
       * updateDataSourceObjects. 
       * Looks up the sorted data source object in keylist and replaces it by
       * the object at the same index in olist, if that object can be used for
       * sorting.
       * @param keylist
       * @param olist
       * @return true if the data source object was replaced, else false
       */
      public boolean updateDataSourceObjects(Vector keylist, Vector olist)
      {
            // keylist and olist are parallel: for keylist [a, b] and olist [x, y] with dsObj equal
            // to b, index is 1, and y becomes the sort object if it can be used for sorting. olist
            // must reach the found index and hold OMDataSourceObject elements, or the get or the
            // cast throws.
            int index = keylist.indexOf(this.dsObj);
            if (index > -1)
            {
                  OMDataSourceObject ds = (OMDataSourceObject)olist.get(index);
                  if (ds != null && ds.canUseAs(DataSourceObjectUsage.SORT))
                  {
                        this.dsObj = ds;
                        return true;
                  }
                  else
                  {
                        // A null or unusable replacement leaves the current object in place.
                        return false;
                  }
            }
            else
            {
                  return false;
            }
      }
}
