/*
 * Holds one drill path: a block ID, an action and a pair of element sets, one for "from" and one
 * for "to". The action starts as DOWN. Each element set is built on the first call to getFrom or
 * getTo, using the report i18n reached through m_drillInfo. So the drill info must be set, through
 * the constructor or setInfo, before either getter runs, or dereferencing it throws
 * NullPointerException.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;

public class DrillPathImpl implements DrillPath, java.io.Serializable
{
	private static Logger m_logger = Logger.getInstance(DrillPath.class.getName());  

	DrillInfoImpl m_drillInfo = null;
	String m_blockId = null;
	String m_cellId = null;

	/**
	 * Stays DOWN until setAction replaces it; any value, including null, is stored as given.
	 */
	DrillActionType m_actType = DrillActionType.DOWN;
	DrillElements m_fromElements = null;
	DrillElements m_toElements = null;

	public DrillPathImpl(DrillInfoImpl info)
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("DrillPath()" + " info="+info);

		m_drillInfo = info;
	}

	/**
	 * Leaves m_drillInfo null, so setInfo has to follow before getFrom or getTo.
	 */
	public DrillPathImpl()
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("DrillPath()");
	}

	
	public void setInfo(DrillInfoImpl info)
	{
		m_drillInfo = info;
	}


	// -------------------------------------------------------------------------

	// Inherited from DrillPath

	public String getBlockID()
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("DrillPath.getBlockID");

		return m_blockId;
	}
	public void setBlockID(String blockID)
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("DrillPath.setBlockID" + " blockID="+blockID);

		m_blockId = blockID;
	}


	public DrillActionType getAction()
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("DrillPath.getAction");

		return m_actType;
	}
	public void setAction(DrillActionType action)
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("DrillPath.setAction" + " action="+action);

		m_actType = action;
	}


	public DrillElements getFrom()
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("DrillPath.getFrom");

		if (m_fromElements == null)
			m_fromElements = new DrillElementsImpl(true, m_drillInfo.getReport().getI18n());
		return m_fromElements;
	}
	public DrillElements getTo()
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("DrillPath.getTo");

		if (m_toElements == null)
			m_toElements = new DrillElementsImpl(false, m_drillInfo.getReport().getI18n());
		return m_toElements;
	}


}
