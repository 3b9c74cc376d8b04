/*
 * Plain holder for the object ID of one drill element, and the base for the drill-from and
 * drill-to element kinds; the ID stays null until setObjectID is called.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;

import java.io.Serializable;

public class DrillElementImpl
extends Object
implements DrillElement, Serializable{
	private static Logger m_logger = Logger.getInstance(DrillElement.class.getName());
	private String m_ObjectID = null;

	public DrillElementImpl(){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillElement()");
		}
	}

	public String getObjectID(){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillElement.getObjectID");
		}
		return m_ObjectID;
	}

	public void setObjectID(String objID){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillElement.getObjectID objID=" + objID);
		}
		m_ObjectID = objID;
	}
}
