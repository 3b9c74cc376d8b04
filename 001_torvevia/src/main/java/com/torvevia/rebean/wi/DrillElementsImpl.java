/*
 * Holds a list of drill elements of one kind, fixed at construction by the from flag: add creates
 * drill-from elements when it is true and drill-to elements otherwise. Elements are found by
 * position or by object ID, and a failed lookup throws a runtime exception whose message comes
 * from the given i18n session resources.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.wp.om.OMI18n;

import java.io.Serializable;
import java.util.ArrayList;

public class DrillElementsImpl
extends Object
implements DrillElements, Serializable{
	private static Logger m_logger = Logger.getInstance(DrillElements.class.getName());

	private ArrayList _list;
	private boolean m_from = false;
	private final OMI18n _i18n;

	public DrillElementsImpl(boolean from, OMI18n i18n){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillElements() from=" + from);
		}
		m_from = from;
		_list = new ArrayList();
		_i18n = i18n;
	}

	public int getCount(){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillElements.getCount");
		}
		return _list.size();
	}

	public DrillElement getItem(int index){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillElements.getItem index=" + index);
		}
		// With two elements, indexes 0 and 1 are returned, while 2 throws an out-of-range
		// exception reporting the bounds 0 and 2.
		if(index >= 0 && index < _list.size())
			{
			return (DrillElement) _list.get(index);
		}

		throw (RuntimeException) REExceptionFactory.createArgumentOutOfRangeException(
		 _i18n.getSession().getResources(),
		  "index",
		  index,
		  0,
		  _list.size()).fillInStackTrace();
	}

	public DrillElement getItem(String objectID){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillElements.getItem objectID=" + objectID);
		}
		if(objectID == null)
			throw (RuntimeException)REExceptionFactory.ARGUMENT_NULL.create(
			 _i18n.getSession().getResources(),
			  "objectID",
			  null).fillInStackTrace();

		// Returns the first element whose object ID equals the argument exactly.
		for(int i=0;i<_list.size();++i)
		{
			DrillElementImpl element = (DrillElementImpl)_list.get(i);
			if(element.getObjectID().compareTo(objectID) == 0)
				return element;
		}

		throw (RuntimeException)REExceptionFactory.createIllegalArgumentException(
		 _i18n.getSession().getResources(),
		  "objectID",
		  "sdk_DRILLELEMENT_ID",
		  null).fillInStackTrace();
	}

	public DrillElement add(){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillElements.add");
		}
		// the element kind depends on whether this collection holds drill-from or drill-to elements
		DrillElementImpl element;
		if(m_from)
			element = new DrillFromElementImpl();
		else
			element = new DrillToElementImpl();
		// The new element is appended with a null object ID until the caller sets one on the
		// returned reference.
		_list.add(element);
		return element;
	}

	public void remove(DrillElement elm){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillElements.remove elm=" + elm);
		}
		// Matches by reference identity, not equals, so only the very instance passed in is
		// removed.
		for(int i=0;i<_list.size();i++){
			DrillElement test = (DrillElement)_list.get(i);
			if( test == elm) _list.remove(i);
		}
	}

	public void removeAll(){
		if (m_logger.isInfoEnabled()) {
			m_logger.info("DrillElements.removeAll");
		}
		_list.clear();
	}
}
