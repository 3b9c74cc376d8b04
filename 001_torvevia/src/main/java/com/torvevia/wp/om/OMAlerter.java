/*
 * Models an alerter: identifying fields, source name and description, and an ordered list of
 * OMAlerterItem objects. doCopy duplicates the fields and copies each item through its own doCopy.
 * writeXML writes one ALERTER element holding the items' elements. replaceObject passes a data
 * source object swap to every item. isStripped checks each item's conditions against the document
 * given through setDocument and reports whether a referenced object is stripped or can no longer
 * be found. Getters log through DBGMain when debug level 8 is enabled for this instance.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.Alerter;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLAlerter;
import com.torvevia.wp.xml.XMLAlerterItem;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

public class OMAlerter implements Alerter, XMLAlerter, Serializable, DBGTraceable
{
	/**
	 * Class ID obtained once from the debug ID generator and returned by getDebugClassID.
	 */
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMAlerter.class);

	String m_name; // name of the alerter
	String m_description; // description of the alerter
	int m_id; // id of the alerter
	String m_orgName; // name of the object the alerter is based on (Note: orgName can be null)
	String m_orgDesc; // description of the object the alerter is based on
	private boolean isMultilingualMode;
	private OMDocument m_doc;
	/**
	 * Last result of isStripped; it is kept between calls and returned as-is when no condition
	 * changes it.
	 */
	private boolean isStripped = false;
	Vector m_vAlerterItems;

	public OMAlerter()
	{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, "(Alerter) OMAlerter()", null);

		m_vAlerterItems = new Vector();
		m_name = "";
		m_description = "";
		m_orgName = null;
		m_orgDesc = null;
		// -1 marks an alerter with no ID assigned yet.
		m_id = -1;
	}

	public int getDebugClassID()
	{
		return DBG_CLASS_ID;
	}

	/**
	 * Only the names, descriptions, ID, source fields and items are copied; the multilingual flag,
	 * the document and the stripped flag start at their defaults in the copy.
	 */
	public OMAlerter doCopy()
	{
		OMAlerter a = new OMAlerter();

		a.setName(new String(m_name));
		a.setDescription(new String(m_description));
		a.setID(m_id);
		a.setSourceDescription(m_orgDesc == null ? null : new String(m_orgDesc));
		a.setSourceName(m_orgName == null ? null : new String(m_orgName));

		for (int i = 0; i < m_vAlerterItems.size(); i++)
			a.addAlerterItem(((OMAlerterItem) m_vAlerterItems.elementAt(i)).doCopy());

		return a;
	}

	public void setSourceName(String name)
	{
		m_orgName = name;
	}

	public void setSourceDescription(String desc)
	{
		m_orgDesc = desc;
	}

	public boolean isMultiligualMode()
	{
		return isMultilingualMode;
	}

	public void setMultiligualMode(boolean isMultiligualMode)
	{
		this.isMultilingualMode = isMultiligualMode;
	}

	public int getIDEx()
	{
		return m_id;
	}

	public void setID(int id)
	{
		m_id = id;
	}

	public String getName()
	{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, "(Alerter) OMAlerter.getName()", null);

		return m_name;
	}

	public void setDocument(OMDocument doc)
	{
		m_doc = doc;
	}

	/**
	 * Returns true at the first condition whose target and operand both fail to resolve, or whose
	 * resolved object is stripped. A non-variable object is looked up again by ID in its
	 * provider's dictionary, and a failed lookup counts as not found. Without a document the flag
	 * is not touched, and any exception returns the last stored value.
	 */
	public boolean isStripped()
	{
		try
		{
			for (int i = 0; i < getNbAlerterItem(); i++)
			{
				for (int j = 0; j < getAlerterItem(i).m_vAlerterConditions.capacity(); j++)
				{
					OMAlerterCondition cond = getAlerterItem(i).getAlerterCondition(j);
					if (cond != null)
					{
						if (m_doc != null)
						{
							// get the target obj from the new doc
							OMDataSourceObject target = cond.getFilteredObject(m_doc);
							// get the operand (from the new doc too)
							OMDataSourceObject operand = cond.getOperandOject(m_doc);

							// This condition is stripped if, after updatement from
							// the new doc, the target object and the operand can't
							// be found!
							if ((target == null) && (operand == null))
							{
								isStripped = true;
								return isStripped;
							}

							OMDataSourceObject objFromNewDoc = null;
							if (target != null)
							{
								// Variables are used as they are, without a dictionary lookup.
								if (target instanceof OMDataSourceVariable)
									objFromNewDoc = target;
								else
								{
									try
                                    {
										objFromNewDoc = (OMDataSourceObject) target.getDataProvider().getDPDict(
												false).getObjectByID(target.getID());
                                    } catch (Exception e)
                                    {
                                    	objFromNewDoc = null;
                                    }
								}
							}

							OMDataSourceObject operandObjFromNewDoc = null;
							if (operand != null)
							{
								if (operand instanceof OMDataSourceVariable)
									operandObjFromNewDoc = operand;
								else
								{
									try
                                    {
										operandObjFromNewDoc = (OMDataSourceObject) operand.getDataProvider().getDPDict(
												false).getObjectByID(operand.getID());
                                    } catch (Exception e)
                                    {
                                    	operandObjFromNewDoc = null;
                                    }
								}
							}

							if (objFromNewDoc != null)
							{
								if (objFromNewDoc.isStripped())
								{
									isStripped = true;
									return isStripped;
								}
								else
									isStripped = false;
							}

							if (operandObjFromNewDoc != null)
							{
								if (operandObjFromNewDoc.isStripped())
								{
									isStripped = true;
									return isStripped;
								}
								else
									isStripped = false;
							}
						}
						else
						{
							String sOperands = cond.getOperands();
							System.out.println(sOperands);
						}
					}
				}
			}
			return isStripped;

		} catch (Exception e)
		{
			return isStripped;
		}
	}

	public String getSourceName()
	{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, "(Alerter) OMAlerter.getSourceName()", null);

		return m_orgName;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public String getDescription()
	{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, "(Alerter) OMAlerter.getDescription()", null);

		return m_description;
	}

	public String getSourceDescription()
	{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, "(Alerter) OMAlerter.getOriginalDescription()", null);

		return m_orgDesc;
	}

	public void setDescription(String desc)
	{
		m_description = desc;
	}

	public int getNbAlerterItem()
	{
		if (m_vAlerterItems == null)
			return 0;

		return m_vAlerterItems.size();
	}

	public OMAlerterItem getAlerterItem(int i)
	{
		// Indexes at or past the end give null; a negative index makes Vector.elementAt throw.
		if (i >= m_vAlerterItems.size())
			return null;

		return (OMAlerterItem) m_vAlerterItems.elementAt(i);
	}

	public void addAlerterItem(OMAlerterItem alerterItem)
	{
		m_vAlerterItems.add(alerterItem);
	}

	public void removeAllAlerterItems()
	{
		m_vAlerterItems.removeAllElements();
	}

	public void writeXML(XMLWriter writer) throws IOException
	{
		writer.startElement("ALERTER");

		// The NAME and DESC attributes come from the source name and description and are written
		// only when non-empty; m_name and m_description are not written, while the ID always is,
		// including -1.
		if ((m_orgName != null) && (m_orgName.length() > 0))
			writer.addAttribute("NAME", m_orgName);
		if ((m_orgDesc != null) && (m_orgDesc.length() > 0))
			writer.addAttribute("DESC", m_orgDesc);
		writer.addAttribute("ID", m_id);

		OMAlerterItem oItem;
		int nItems = m_vAlerterItems.size(); // get the item number here
		for (int i = 0; i < nItems; i++)
		{
			oItem = (OMAlerterItem) m_vAlerterItems.elementAt(i);
			if (oItem != null)
				oItem.writeXML(writer);
		}

		writer.endElement();
	}

	public void addXmlAlerterItem(XMLAlerterItem aa)
	{
		// The item must be an OMAlerterItem, or the cast throws.
		addAlerterItem((OMAlerterItem) aa);
	}

	public String getID()
	{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, "(Alerter) OMAlerter.getName()", null);
		return String.valueOf(m_id);
	}
	
	// Replaces the object in every alerter item; every item is processed
	public boolean replaceObject(OMDataSourceObject oldObject, OMDataSourceObject newObject, Vector processedObjects)
	{
		boolean success = true;

		for (int i = 0; i < m_vAlerterItems.size(); i++)
		{
			OMAlerterItem ai = (OMAlerterItem) m_vAlerterItems.get(i);
			if (ai != null)
				success &= ai.replaceObject(oldObject, newObject, processedObjects);
		}

		return success;
	}
}
