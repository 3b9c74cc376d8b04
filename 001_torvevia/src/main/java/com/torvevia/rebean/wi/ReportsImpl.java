/*
 * Holds a document's Report objects in the order add receives them and finds one by position, by
 * exact name or by RID. Name and RID lookups scan from the start and return the first match. Every
 * failed lookup throws a runtime exception whose message comes from the session resources.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.wp.om.OMI18n;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The ReportsImpl class implements the logic for the Reports.
 */
public final class ReportsImpl
	implements Reports, Serializable
{
	// Add logging
	private static Logger m_logger;    
		
	/**
	 *  data members
	 */ 

	private ArrayList               _list = null;    
	private final OMI18n	_i18n;
	
	/**
	 * size is only logged; the list starts empty and grows as reports are added.
	 */
	public ReportsImpl(int size, OMI18n i18n)
	{
		if( m_logger.isInfoEnabled() )
		{
			m_logger.info("Reports() size=" + size);
		}
		_list = new ArrayList();
		_i18n = i18n;
	}

	public void add(Report r)
	{
		_list.add(r);
	}
	
	public int getCount()
	{
		if( m_logger.isInfoEnabled() )
		{
			m_logger.info("Reports.getCount");
		}
		return _list.size();
	}

	public Report getItem(int index) 
	{
		if( m_logger.isInfoEnabled() )
		{
			m_logger.info("Reports.getItem index=" + index);
		}

		// With two reports only 0 and 1 pass; any other index throws.
		if( index < 0 || index >= _list.size() )
			throw (RuntimeException) REExceptionFactory.createArgumentOutOfRangeException(_i18n.getSession().getResources(), 
							"index", index, 0, _list.size()).fillInStackTrace();

		return (Report)_list.get(index);
	}

	public Report getItem(String name) 
	{
		if( m_logger.isInfoEnabled() )
		{
			m_logger.info("Reports.getItem name=" + name);
		}

		// A null name is rejected here with an argument-null error before the loop compares
		// against it.
		if( name == null )
			throw (RuntimeException) REExceptionFactory.ARGUMENT_NULL.create(
				_i18n.getSession().getResources(),
				"name", null)
				.fillInStackTrace();

		for(int i=0; i < _list.size(); i++)
		{
			// Entries are cast to ReportImpl, so a Report of another class added through add makes
			// this scan throw ClassCastException.
			ReportImpl ri = (ReportImpl)_list.get(i);

			// compareTo returns 0 only for equal strings, so matching is exact and case sensitive;
			// if two reports share a name, the earlier one is returned.
			if( ri.getName().compareTo(name) == 0 )
			{
				return ri;
			}
		}

		throw (RuntimeException) REExceptionFactory.createIllegalArgumentException(_i18n.getSession().getResources(), 
							"name", "sdk_REPORTS_NAME", null).fillInStackTrace();
	}

	public Report getItemByID(String id) 
	{
		if( id == null )
			throw (RuntimeException) REExceptionFactory.ARGUMENT_NULL.create(
				_i18n.getSession().getResources(),
				"ID", null).fillInStackTrace();

		for(int i=0; i < _list.size(); i++)
		{
			ReportImpl ri = (ReportImpl)_list.get(i);
			if( ri.getRID().compareTo(id) == 0 )
			{
				return ri;
			}
		}

		throw (RuntimeException) REExceptionFactory.createIllegalArgumentException(_i18n.getSession().getResources(), 
							"ID", "sdk_REPORTS_ID", null).fillInStackTrace();
	}
	
   static Class reportsClass;

    static Class class$(String s) {
      try {
              return Class.forName( s );
      } catch( ClassNotFoundException e ) {
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
   }

   static {
   	   m_logger = Logger.getInstance((reportsClass != null ? reportsClass : (reportsClass = ReportsImpl.class$("com.torvevia.rebean.wi.Reports"))).getName());
	}

}
