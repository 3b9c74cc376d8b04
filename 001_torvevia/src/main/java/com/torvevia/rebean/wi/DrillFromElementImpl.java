/*
 * Drill element that adds a filter value to the inherited object ID; the filter starts as an empty
 * string rather than null, so getFilter returns non-null until setFilter stores a null.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;

import java.io.Serializable;

public class DrillFromElementImpl
extends DrillElementImpl
implements DrillFromElement, Serializable{
	private static Logger m_logger = Logger.getInstance(DrillFromElement.class.getName());
	private String m_Filter = "";

	public DrillFromElementImpl(){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillFromElement()");
		}
	}

	public String getFilter(){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillFromElement.getFilter");
		}
		return m_Filter;
	}


	public void setFilter(String filterValue){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillFromElement.setFilter filterValue=" + filterValue);
		}
		m_Filter = filterValue;
	}
}
