/*
 * Keeps an ordered list of drill hierarchies, filled from the DRILL_HIER children of a DOM node or
 * through addItem. Both constructors read the report's i18n from the given DrillInfoImpl at once,
 * so that info and its report must not be null at construction. Each lookup by position, name or
 * ID pushes this collection's current DrillInfoImpl into the returned hierarchy before handing it
 * out, and a failed lookup throws a runtime exception with localized text.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.wp.om.OMI18n;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DrillHierarchiesImpl
implements DrillHierarchies,Serializable, Cloneable{
	private static Logger m_logger = Logger.getInstance(DrillHierarchies.class.getName());

	/**
	 * Package-private, unlike the other fields, so other classes in this package can reach the
	 * list directly.
	 */
	ArrayList _list;
	private final OMI18n _i18n;
	private DrillInfoImpl m_info = null;

	public DrillHierarchiesImpl(DrillInfoImpl info, Node data) {
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillHierarchies()");
		}
		_list = new ArrayList();
		m_info = info;
		// Fixed here for the life of the object; setInfo later replaces only the info, not this
		// i18n.
		_i18n = m_info.getReport().getI18n();
		parseInfo(data);
	}

	public DrillHierarchiesImpl(DrillInfoImpl info) {
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillHierarchies()");
		}
		_list = new ArrayList();
		m_info = info;
		_i18n = m_info.getReport().getI18n();
	}

	private void parseInfo(Node data){
		NodeList _nodeList = data.getChildNodes();
		for(int i=0;i<_nodeList.getLength();i++){
			// Only direct children named exactly DRILL_HIER become hierarchies, each built from
			// its own node with the shared info.
			if(_nodeList.item(i).getNodeName().equals("DRILL_HIER")) {
				DrillHierarchyImpl hierarchy = new DrillHierarchyImpl(_nodeList.item(i),m_info);
				_list.add(hierarchy);
			}
		}
	}

	public void setInfo(DrillInfoImpl info){
		m_info = info;
	}

	public void remove(DrillHierarchyImpl hier){
		_list.remove(hier);
	}

	/**
	 * Object.clone makes a shallow copy, so the clone shares the list, i18n and info with this
	 * collection; null is returned if cloning fails.
	 */
	public Object clone(){
		try {
			return super.clone();
		} catch (Exception e) {
			if (m_logger.isErrorEnabled()) {
				m_logger.error("DrillHierarchies.clone", e);
			}
			return null;
		}
	}

	public int getCount(){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillHierarchies.getCount");
		}
		return _list.size();
	}

	public DrillHierarchy getItem(int index){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillHierarchies.getItem index=" + index);
		}
		// Accepts 0 through size minus one; on an empty list every index throws, reporting the
		// bounds 0 and 0.
		if(index >= 0 && index < _list.size()){
			DrillHierarchyImpl hier = (DrillHierarchyImpl) _list.get(index);
			hier.setInfo(m_info);
			return hier;
		}
		throw (RuntimeException) REExceptionFactory.createArgumentOutOfRangeException(
		 _i18n.getSession().getResources(),
		  "index",
		  index,
		  0,
		  _list.size()).fillInStackTrace();
	}

	public void addItem(DrillHierarchy hier){
		_list.add(hier);
	}

	public DrillHierarchy getItem(String name){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillHierarchies.getItem name=" + name);
		}
		if(name == null)
			throw (RuntimeException) REExceptionFactory.ARGUMENT_NULL.create(
			 _i18n.getSession().getResources(),
			  "name",
			  null).fillInStackTrace();

		// Matching on name is exact and case-sensitive; if names repeat, the first hierarchy in
		// list order wins.
		for(int i=0;i<_list.size();++i)	{
			DrillHierarchyImpl dimension = (DrillHierarchyImpl)(_list.get(i));
			if(dimension.getName().compareTo(name) == 0){
				dimension.setInfo(m_info);
				return dimension;
			}
		}

		throw (RuntimeException)REExceptionFactory.createIllegalArgumentException(
		 _i18n.getSession().getResources(),
		  "name",
		  "sdk_DRILLHIER_NAME",
		  null).fillInStackTrace();
	}

	public DrillHierarchy getItemByID(String DrillHierarchyId){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillHierarchies.getItemByID ID=" + DrillHierarchyId);
		}
		if(DrillHierarchyId == null)
			throw (RuntimeException) REExceptionFactory.ARGUMENT_NULL.create(
			 _i18n.getSession().getResources(),
			  "ID",
			  null).fillInStackTrace();

		for(int i=0;i<_list.size();++i)
		{
			DrillHierarchyImpl dimension = (DrillHierarchyImpl) _list.get(i);
			if(dimension.getID().compareTo(DrillHierarchyId) == 0){
				dimension.setInfo(m_info);
				return dimension;
			}
		}

		throw (RuntimeException)REExceptionFactory.createIllegalArgumentException(
		 _i18n.getSession().getResources(),
		 "ID",
		 "sdk_DRILLHIER_ID",
		 null).fillInStackTrace();
	}

}
