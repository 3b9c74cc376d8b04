/*
 * Holds one drill dimension read from the attributes of a DOM node, and hands out the drill
 * details built from the same node. The constructor stores the DrillInfoImpl before parsing,
 * because parsing reads the report's i18n through it. Later, setInfo and getDetails push whichever
 * DrillInfoImpl is current down into the details object, so both point at the same info.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DrillDimensionImpl
extends Object
implements DrillDimension, Serializable{
	private static Logger m_logger = Logger.getInstance(DrillDimension.class.getName());

	private boolean m_isAmbiguous	= false;
	private boolean m_isInScope		= false;
	private String  m_name			= null;
	private String  m_description	= null;
	private String  m_ID			= null;
	private String  m_Filter		= null;


	private DrillDetailsImpl m_details	= null;
	private DrillInfoImpl m_info		= null;

	public DrillDimensionImpl(Node data, DrillInfoImpl info){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillDimension()");
		}
		// Must come before parseInfo, which dereferences m_info to reach the report's i18n.
		m_info = info;
		parseInfo(data);
	}

	private void parseInfo(Node data){
		NamedNodeMap attList =  data.getAttributes();
		// Attributes other than the six names below are ignored, and a missing one leaves its
		// field null or false.
		for(int i=0;i<attList.getLength();i++){
			String att = attList.item(i).getNodeName();
			String val = attList.item(i).getNodeValue();
			if(att.equals("CAPTION"))	m_name			= val;
			if(att.equals("KEY"))		m_ID			= val;
			if(att.equals("FILTER"))	m_Filter		= val;
			if(att.equals("DESC"))		m_description	= val;
			// Only the exact, case-sensitive value "yes" sets a flag; "YES" or "true" leave it
			// false, as does an absent attribute.
			if(att.equals("AMBIGUOUS"))	m_isAmbiguous	= val.equals("yes") ? true : false;
			if(att.equals("IN_SCOPE"))	m_isInScope		= val.equals("yes") ? true : false;
		}

		m_details = new DrillDetailsImpl(data, m_info.getReport().getI18n());
	}

	public void setInfo(DrillInfoImpl info){
		m_info = info;
		m_details.setInfo(m_info);
	}

	public String getName(){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillDimension.getName");
		}
		return m_name;
	}

	public String getID(){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillDimension.getID");
		}
		return m_ID;
	}

	public String getFilter(){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillDimension.getFilter");
		}
		return m_Filter;
	}

	public Lov getLOV(){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillDimension.getLOV");
		}
		// A new list-of-values object is built on each call, keyed by this dimension's KEY and the
		// report's RID.
		return new LovImpl(m_ID, m_info.getReport().getRID(),m_info.getReport().getDocument().getComAdapter(), LovType.CUBE);
	}

	public String getDescription(){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillDimension.getDescription");
		}
		return m_description;
	}

	public boolean isInScope(){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillDimension.isInScope");
		}
		return m_isInScope;
	}

	public boolean isAmbiguous(){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillDimension.isAmbiguous");
		}
		return m_isAmbiguous;
	}

	public DrillDetails getDetails(){
		m_details.setInfo(m_info);
		return m_details;
	}
}
