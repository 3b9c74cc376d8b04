package com.torvevia.wp.om;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLDataSources;
import com.torvevia.wp.xml.XMLDataSourcesLoader;
import com.torvevia.wp.xml.XMLDsInfo;

import java.io.Serializable;
import java.util.Vector;

/** OMDataSources Class
 * Manage the list of OMDataSourceInfo.
 */
public class OMDataSources implements DBGTraceable, XMLDataSources, Serializable {
    /** Build a new OMDataSources object
     * @param doc doc ref, cannot be null
     */
    public OMDataSources(OMDocument doc) {
        document = doc;
    }
    /**
      * To use by debugger to identify ds objects
      *
      * @return ds class ID
      */
    public int getDebugClassID() {
        return DBG_CLASS_ID;
    }
    /** Erase the list value of the dss */
    public void clear() {
        // This clears only the list; the loaded flag keeps its value, so load(false) will not
        // refill a list that was marked loaded before.
        dsInfoList.removeAllElements();
    }
    /** add a new ds (cube) info
      * @param aInfo the XMLDsInfo used to create the new list entry
      */
    public void addDsInfo(XMLDsInfo aInfo) {
        // The entry is built through the overridable factory and then appended, so subclasses can
        // supply their own info type.
        OMDataSourceInfo newDsInfo = createDataSourceInfo(aInfo);
        dsInfoList.addElement(newDsInfo);
    }
    /**
     * Create a new OMDataSourceInfo object and return it.
     * The created object is not added in the list of data
     * source infos.
     * @param iInfo initial value of the data source info
     * @return the created OMDataSourceInfo
     */
    // override this method to create a new object when
    //  storing a new data source info
    protected OMDataSourceInfo createDataSourceInfo(XMLDsInfo iInfo) {
        return new OMDataSourceInfo(iInfo);
    }
    /** Get load status
      * @return status
      */
    public boolean isLoaded() {
        return this.loaded;
    }
    /**
     * Define the state loaded or not
     * @param ready new state
     */
    public void setLoaded(boolean ready) {
        this.loaded = ready;
    }
    /** Get count
     * @return count
     */
    public int getCount() {
        return dsInfoList.size();
    }
    // inherited from XMLDataSources
    /**
     * Get the OMDataSourceInfo at position
     * @param i index into list
     * @return OMDataSourceInfo object
     */
    public OMDataSourceInfo getItem(int i) {
        // An index outside 0..getCount()-1 throws ArrayIndexOutOfBoundsException.
        return (OMDataSourceInfo) dsInfoList.elementAt(i);
    }
    /**
     * Get the OMDataSourceInfo from the given id
     * @param id id of the information to get
     * @return OMDataSourceInfo object
     */
    public OMDataSourceInfo getItemByID(String id) {
        int index = indexOf(id);
        // An unknown id gives index -1, and null is returned.
        if (index < 0) {
            return null;
        }
        return (OMDataSourceInfo) dsInfoList.elementAt(index);
    }
    /**
     * Retrieve the index where the given info is stored
     * @param ds the data source info to retrieve
     * @return the index, -1 if ds is not found
     */
    public int indexOf(OMDataSourceInfo ds) {
        return dsInfoList.indexOf(ds);
    }
    /**
     * Retrieve the index where the given info with given id is stored
     * @param id the id to retrieve
     * @return the index, -1 if id is not found
     */
    public int indexOf(String id) {
        OMDataSourceInfo curInfo = null;
        for (int i = 0, count = dsInfoList.size(); i < count; i++) {
            curInfo = (OMDataSourceInfo) dsInfoList.elementAt(i);
            // Matching is by exact, case-sensitive string equality, and the first match wins when
            // IDs repeat. A null id throws NullPointerException, and so does a stored info with a
            // null ID.
            if (id.compareTo(curInfo.getID()) == 0) {
                return i;
            }
        }
        return -1;

    }
    /**
     * Load the list of the data source info if turned true
     * @param bForce forcing the load of the list
     * @return load status
     */
    public boolean load(boolean bForce) {
        // The loader is handed this list to fill. The result is whatever isLoaded() reports
        // afterwards, so the loader is expected to call setLoaded; if it does not, false is
        // returned.
        if (bForce || !isLoaded()) {
            // retrieval of the data source info list
            OMDataSourceListLoader loader = new OMDataSourceListLoader(document);
            loader.setDataSourceList(this);
            XMLDataSourcesLoader.load(document.getProvider(), document.getConnection(), loader);
        }
        return isLoaded();
    }

    private boolean loaded; // Status flag
    private final OMDocument document; // doc object
    private final Vector dsInfoList = new Vector(); // list of data sources
    static Class dataSourcesClass;
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(dataSourcesClass == null ? (dataSourcesClass = loadClass("com.torvevia.wp.om.OMDataSources")) : dataSourcesClass);

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

}
