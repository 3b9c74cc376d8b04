/*
 * Extends DrillElementImpl with a hierarchy ID that is stored and returned exactly as given,
 * logging each access when info logging is enabled.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;

public class DrillToElementImpl extends DrillElementImpl implements DrillToElement, java.io.Serializable
{
	private static Logger m_logger = Logger.getInstance(DrillToElement.class.getName());  

	/**
	 * Null until setHierarchyID is called; no check is applied to the value.
	 */
	private String m_HierarchyID = null;

	public DrillToElementImpl()
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("DrillToElement()");
	}

	public String getHierarchyID()
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("DrillToElement.getHierarchyID");

		return m_HierarchyID;
	}
	
	public void setHierarchyID(String hierarchyID)
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("DrillToElement.setHierarchyID" + " hierarchyID="+hierarchyID);

		m_HierarchyID = hierarchyID;
	}
}
