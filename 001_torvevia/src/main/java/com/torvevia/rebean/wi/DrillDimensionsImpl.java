/*
 * Keeps an ordered list of drill dimensions, filled either from the DRILL_DIM children of a DOM
 * node or one at a time through addItem. Lookups by position, caption or key each push this
 * collection's current DrillInfoImpl into the stored object before returning it, so a dimension
 * answers against the info last given here. A failed lookup throws a runtime exception built with
 * localized resources from the i18n object that setInfo records.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.wp.om.OMI18n;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DrillDimensionsImpl
implements DrillDimensions,Serializable, Cloneable{
	private static Logger m_logger = Logger.getInstance(DrillDimensions.class.getName());

	private ArrayList _list;
	private OMI18n _i18n;
	private DrillInfoImpl m_info = null;

	public DrillDimensionsImpl(DrillInfoImpl info){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillDimensions()");
		}
		m_info = info;
		_list = new ArrayList();
	}

	public void addItem(DrillDimension data){
		_list.add(data);
	}

	private void parseInfo(Node data){
		// Only direct children named exactly DRILL_DIM become dimensions; text nodes and other
		// elements are skipped, and document order is kept.
		NodeList _nodeList = data.getChildNodes();
		for(int i=0;i<_nodeList.getLength();i++){
			if(_nodeList.item(i).getNodeName().equals("DRILL_DIM")){
				DrillDimensionImpl dimension = new DrillDimensionImpl(_nodeList.item(i),m_info);
				_list.add(dimension);
			}
		}
	}

	public void setInfo(DrillInfoImpl info){
		m_info = info;
		// Besides the info, this caches the report's i18n, which the exception paths below use for
		// their messages.
		_i18n = info.getReport().getI18n();
	}


	public DrillDimensionsImpl(DrillInfoImpl _info, Node data) {
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillDimensions()");
		}
		_list = new ArrayList();
		m_info = _info;
		parseInfo(data);
	}

	public int getCount(){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillDimensions.getCount");
		}
		return _list.size();
	}

	public DrillDimension getItem(int index){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillDimensions.getItem index=" + index);
		}

		// Valid indexes run from 0 to size minus one; with three dimensions, index 3 or -1 falls
		// through to the out-of-range exception, which reports the bounds 0 and 3.
		if(index >= 0 && index < _list.size())
			{
			DrillDimensionImpl dim = (DrillDimensionImpl)_list.get(index);
			dim.setInfo(m_info);
			return dim;
		}
		throw (RuntimeException) REExceptionFactory.createArgumentOutOfRangeException(
		 _i18n.getSession().getResources(),
		  "index",
		  index,
		  0,
		  _list.size()).fillInStackTrace();
	}

	/**
	 * Object.clone copies fields shallowly, so the clone shares the same list and info with this
	 * collection; if cloning fails, the error is logged and null is returned.
	 */
	public Object clone(){
		try {
			return super.clone();
		} catch (Exception e) {
			if (m_logger.isErrorEnabled()) {
				m_logger.error("DrillDimensions.clone", e);
			}
			return null;
		}
	}

	public void remove(DrillDimensionImpl dim){
		_list.remove(dim);
	}

	public DrillDimension getItem(String DrillDimensionName){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillDimensions.getItem name=" + DrillDimensionName);
		}
		if(DrillDimensionName == null)
			throw (RuntimeException) REExceptionFactory.ARGUMENT_NULL.create(
			 _i18n.getSession().getResources(),
			  "name",
			  null).fillInStackTrace();

		// A linear scan returns the first dimension whose caption matches exactly; compareTo gives
		// zero only for identical strings, so matching is case-sensitive.
		for(int i=0;i<_list.size();++i)
		{
			DrillDimensionImpl dimension = (DrillDimensionImpl)_list.get(i);
			if(dimension.getName().compareTo(DrillDimensionName) == 0){
				dimension.setInfo(m_info);
				return dimension;
			}
		}

		throw (RuntimeException)REExceptionFactory.createIllegalArgumentException(
		 _i18n.getSession().getResources(),
		  "name",
		  "sdk_DRILLDIMENSION_NAME",
		  null).fillInStackTrace();
	}

	public DrillDimension getItemByID(String DrillDimensionId){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillDimensions.getItemByID ID=" + DrillDimensionId);
		}
		if(DrillDimensionId == null)
			throw (RuntimeException) REExceptionFactory.ARGUMENT_NULL.create(
			 _i18n.getSession().getResources(),
			  "ID",
			  null).fillInStackTrace();

		for(int i=0;i<_list.size();++i)
		{
			DrillDimensionImpl dimension  = (DrillDimensionImpl) _list.get(i);
			if(dimension.getID().compareTo(DrillDimensionId) == 0){
				dimension.setInfo(m_info);
				return dimension;
			}
		}
		throw (RuntimeException)REExceptionFactory.createIllegalArgumentException(
		 _i18n.getSession().getResources(),
		  "ID",
		  "sdk_DRILLDIMENSION_ID",
		  null).fillInStackTrace();
	}

}
