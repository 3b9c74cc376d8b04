/*
 * Keeps an ordered Vector of OMAlerter objects and gives each added or duplicated alerter an
 * integer ID and a source name unique among the others before storing it. Lookups go by list
 * position or by integer ID, and the ID lookup scans the list. Deleting an alerter that is found
 * fires a "P_ALT_REMOVE" property change to any registered listeners, while reset and
 * removeAllAlerters clear the list without notice. writeXML emits all alerters under one
 * ALERTER_DICT element, and replaceObject passes an object substitution on to each alerter.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.Alerter;
import com.torvevia.rebean.wi.AlertersDictionary;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLWriter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

//LOB-REBEAN interface implementation  
/**
 * @exclude
 */

public class OMAlerterDictionnary
        implements AlertersDictionary, DBGTraceable, Serializable 
{
    /**
     * The class object is looked up once and kept in cachedClass; classForName turns a missing
     * class into a NoClassDefFoundError.
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(
		OMAlerterDictionnary.cachedClass != null ? OMAlerterDictionnary.cachedClass : (OMAlerterDictionnary.cachedClass = classForName("com.torvevia.wp.om.OMAlerterDictionnary")));
	
    public int getDebugClassID() 
	{
		return DBG_CLASS_ID;
	}
    
    public OMAlerterDictionnary(OMI18n i18n)
    {
        this.i18n = i18n;
    }
    
    public void reset()    
    {
        m_vAlerters.removeAllElements( );
    }
    
	/**
	 * Returns one above the highest getIDEx in the list, so an empty list gives 1 and IDs 3 and 7
	 * give 8; IDs freed by deletions are not reused.
	 */
	private int getNewID () {
		OMAlerter alerter;
		int max_id = 0;
		for (int ia=0; ia<m_vAlerters.size(); ia++) {
			alerter = (OMAlerter) m_vAlerters.elementAt(ia);
			if (max_id < alerter.getIDEx()) {
				max_id = alerter.getIDEx();
			}
		}
		return (max_id + 1);
	}
	
    public void addAlerter(OMAlerter alerter) {
		// -1 marks an alerter with no ID yet; any other ID is kept as given.
		if (alerter.getIDEx() == -1) {
			alerter.setID(getNewID());
		}
		// The name is made unique before the add, so every name already stored counts as taken.
		setUniqName(alerter);
        m_vAlerters.add(alerter);
	}
	
	public OMAlerter duplicateAlerter (OMAlerter alerter_to_be_duplicated) {
		OMAlerter alt_copy = alerter_to_be_duplicated.doCopy();
		alt_copy.setID(getNewID());
		setUniqName(alt_copy);
		// The copy's name and description are taken from its source fields, so its shown name
		// follows the renamed source name.
		alt_copy.setName(alt_copy.getSourceName());
		alt_copy.setDescription(alt_copy.getSourceDescription());
		m_vAlerters.add(alt_copy);
		return alt_copy;
	}
	
	public void setUniqName(OMAlerter alerter)
	{
		String[] listOfExistingNames = new String[m_vAlerters.size()];
		for (int i = 0; i < listOfExistingNames.length; i++)
		{
			// An alerter already in the list is given "" in its own slot so it does not clash with
			// its own name.
			if ((OMAlerter)m_vAlerters.elementAt(i) != alerter)
				listOfExistingNames[i] = ((OMAlerter)m_vAlerters.elementAt(i)).getSourceName();
			else
				listOfExistingNames[i] = "";
		}
		// CPIUtils.getUniqueName gets the current source name, the other names and the locale from
		// the i18n resources, and its result replaces the source name.
		alerter.setSourceName(CPIUtils.getUniqueName(alerter.getSourceName(), listOfExistingNames, null, i18n.getResources().getLocale()));			
	}
    
    public void deleteAlerter(OMAlerter alerter_to_be_deleted) {
        // A null is ignored, so no event fires when removeAlerterByID finds no match.
        if (alerter_to_be_deleted == null) return;
        m_vAlerters.remove(alerter_to_be_deleted);
        // The event carries null as the old value and the removed alerter's ID as the new value.
        onPropertyChange("P_ALT_REMOVE", null, alerter_to_be_deleted.getID());
    }
    
    public void moveUp (OMAlerter current) {
    	int index = m_vAlerters.indexOf(current);
    	if (index > 0) {
    		// Inserting at index-1 pushes the original to index+1, which is then removed: moving C
    		// in [A,B,C] gives [A,C,B,C] and then [A,C,B].
    		m_vAlerters.insertElementAt(current, index - 1);
    		m_vAlerters.removeElementAt(index+1);
    	}
    }
    
    public void moveDown (OMAlerter current) {
    	int index = m_vAlerters.indexOf(current);
    	if (index < (m_vAlerters.size() - 1)) {
    		// Inserting at index+2 places a copy after the next element, and then the original is
    		// removed: moving A in [A,B,C] gives [A,B,A,C] and then [B,A,C].
    		m_vAlerters.insertElementAt(current, index + 2);
    		m_vAlerters.removeElementAt(index);
    	}
    }
    
    public Vector getAlerters() {
        // Returns the live vector, so any change the caller makes alters the dictionary.
        return m_vAlerters;
    }
     // from a given ID find the corresponding OMAlerter
	public OMAlerter getAlerterEx(int id)
	{
		// Linear scan that returns the first alerter with a matching ID, or null.
		int nb = m_vAlerters.size();
		OMAlerter oMAlerter;
		for (int i=0; i<nb; i++) 
		{
			oMAlerter = (OMAlerter)m_vAlerters.elementAt(i);
			if(id == oMAlerter.getIDEx())
            {
				return oMAlerter;
            }
		}//end of for
		return null;
	}//end of getAlerterEx

    /* implementation de l' interface LOB-REBEAN   */  
    public Alerter getAlerter(int index) throws IndexOutOfBoundsException {
        if (DBGMain.isEnabled(8, this))
        {
            DBGMain.log(8, this, "(Alerters) OMAlerterDictionnary.getAlerter(index=" + index + ")", null);
        }
        int nb = m_vAlerters.size();
        
        // A negative index, or one at or past the count, throws an exception whose message
        // includes the index.
        if(index>=nb || (index<0))
        {
            throw new IndexOutOfBoundsException("index = "+index);
        }
        return (nb > 0) ? (Alerter) m_vAlerters.elementAt(index) : null;
    }

    public Alerter getAlerterByID(String sID) {
        if (DBGMain.isEnabled(8, this))
        {
            DBGMain.log(8, this, "(Alerters) OMAlerterDictionnary.getAlerterByID(sID=" + sID + ")", null);
        }
        // A non-numeric or null ID makes Integer.valueOf throw; an unknown ID returns null.
        return getAlerterEx(Integer.valueOf(sID).intValue());
    }

    
	public void writeXML(XMLWriter xmlWriter) throws IOException {
		int nb = m_vAlerters.size();
		// An empty dictionary writes nothing, not even an empty ALERTER_DICT element.
		if (nb == 0) return;
		xmlWriter.startElement("ALERTER_DICT");
		for (int ia=0; ia<nb; ia++) {
			OMAlerter alerter_to_write = (OMAlerter) m_vAlerters.elementAt(ia);
			if (alerter_to_write != null) {
				alerter_to_write.writeXML(xmlWriter);
			}
		}
		xmlWriter.endElement();
	}
    
    public int getCount()
    {
        if (DBGMain.isEnabled(8, this))
        {
            DBGMain.log(8, this, "(Alerters) OMAlerterDictionnary.getCount()", null);
        }
        return m_vAlerters.size();
    }

    public void removeAlerter(Alerter alerter)
    {
        if (DBGMain.isEnabled(8, this))
        {
            DBGMain.log(8, this, "(AlertersDictionary) OMAlerterDictionnary.removeAlerter(alerter=" + alerter + ")", null);
        }
        if (alerter == null) return;
        removeAlerterByID(alerter.getID());
    } 

    public void removeAlerterByID(String id)
    {
        if (DBGMain.isEnabled(8, this))
        {
            DBGMain.log(8, this, "(AlertersDictionary) OMAlerterDictionnary.removeAlerterByID(id=" + id + ")", null);
        }
        if (id == null) throw new IllegalArgumentException();
        // parseInt throws on non-numeric IDs; an unmatched ID passes null to deleteAlerter, which
        // returns without doing anything.
        deleteAlerter(getAlerterEx(Integer.parseInt(id)));
    }

    public void removeAllAlerters()
    {
        if (DBGMain.isEnabled(8, this))
        {
            DBGMain.log(8, this, "(AlertersDictionary) OMAlerterDictionnary.removeAllAlerters()", null);
        }
        // No property change is fired here, unlike deleteAlerter.
        m_vAlerters.clear();
    }

    public void moveAlerter(int fromIndex, int toIndex)
    {
        if (DBGMain.isEnabled(8, this))
        {
            DBGMain.log(8, this, "(AlertersDictionary) OMAlerterDictionnary.moveAlerter(fromIndex=" + fromIndex + ",toIndex=" + toIndex + ")", null);
        }
        if (fromIndex == toIndex) return;
        int c = m_vAlerters.size();
        if ((fromIndex >= c) || (fromIndex < 0)) throw new IndexOutOfBoundsException();
        if ((toIndex >= c) || (toIndex < 0)) throw new IndexOutOfBoundsException();
        Object elem = m_vAlerters.get(fromIndex);
        // The element is removed first and then inserted at toIndex of the shorter list: moving 0
        // to 2 in [A,B,C,D] gives [B,C,D] and then [B,C,A,D].
        m_vAlerters.remove(fromIndex);
        m_vAlerters.add(toIndex, elem);
    }

    public Alerter copyAlerter(Alerter alerter)
    {
        if (DBGMain.isEnabled(8, this))
        {
            DBGMain.log(8, this, "(AlertersDictionary) OMAlerterDictionnary.copyAlerter(alerter=" + alerter + ")", null);
        }
        if (alerter == null) return null;
        // A non-OMAlerter argument fails the cast; the copy is stored in this dictionary.
        return duplicateAlerter((OMAlerter)alerter);
    }
    
    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        // The support object is created lazily when the first listener is added.
        if (_listeners == null)
        {
            _listeners = new PropertyChangeSupport(this);
        }
        _listeners.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        if (_listeners != null)
        {
            _listeners.removePropertyChangeListener(l);
        }
    }

    private void onPropertyChange(String name, Object oldValue, Object newValue)
    {
        if (_listeners != null)
        {
            _listeners.firePropertyChange(name, oldValue, newValue);
        }
    }

    /**
     * Transient, so it is null after deserialization; the null checks keep firing and removal
     * working until a listener is added again.
     */
    private transient PropertyChangeSupport _listeners;
	Vector m_vAlerters = new Vector();
    private final OMI18n i18n;

	public boolean replaceObject(OMDataSourceObject objectToReplace , OMDataSourceObject newObject,
			Vector associatedObject) {
			boolean everythingIsOK = true;
			OMAlerter alerter;
			for (int i=0; i<m_vAlerters.size(); i++) {
				alerter = (OMAlerter)m_vAlerters.get(i);
				if (alerter != null) {
					// &= keeps visiting every alerter after a failure, so the result is true only
					// if no alerter reports failure; null entries are skipped.
					everythingIsOK &= alerter.replaceObject(objectToReplace, newObject, associatedObject);
				} 
			}
			return everythingIsOK;
		}
	static Class classForName (java.lang.String className)
    {
    try {return Class.forName(className);}
    catch (java.lang.ClassNotFoundException classNotFoundException) {throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(classNotFoundException);}
    }

    /**
     * Filled in once by the DBG_CLASS_ID initializer.
     */
    static Class cachedClass;
    /* fin de l'implementation de l'interface   */  
}
