/*
 * Keeps report map nodes in the order addNodeImpl receives them and returns them by position
 * through getChildAt and getChildCount. The session resources of the OMI18n object supply the text
 * of the out-of-range error.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.wp.om.OMI18n;

import java.io.Serializable;
import java.util.ArrayList;

public final class ReportMapNodesImpl
	implements ReportMapNodes, Serializable
{
    private static Logger m_logger;
 
    /*
     *  data members
     */ 

    private ArrayList				_list;    
	private final OMI18n			_i18n;


	public ReportMapNodesImpl(OMI18n i18n)
	{
        if( m_logger.isInfoEnabled() )
		{
            m_logger.info("ReportMapNodes()");
		}
		_list = new ArrayList();
		_i18n = i18n;
	}

	/**
	 * No null or duplicate check is made, so the same node can appear at several positions.
	 */
	public void addNodeImpl(ReportMapNodeImpl node){
		_list.add(node);
	}
	
	public ReportMapNode getChildAt(int index)
	{
        if( m_logger.isInfoEnabled() )
	    {
            m_logger.info("ReportMapNodes.getChildAt index=" + index);
	    }

		// Valid positions run from 0 to size minus one; with three nodes, index 3 or -1 throws.
		// The cast is needed because fillInStackTrace returns Throwable.
		if( index >= _list.size() || index < 0 )
			throw (RuntimeException) REExceptionFactory.createArgumentOutOfRangeException(_i18n.getSession().getResources(), 
								"index", index, 0, _list.size()).fillInStackTrace();
		return (ReportMapNodeImpl)_list.get(index);
	}

	public int getChildCount()
	{
        if( m_logger.isInfoEnabled() )
		{
            m_logger.info("ReportMapNodes.getChildCount");
		}
		return _list.size();
	}
 
    static Class class$(String class0) /* synthetic method */
    {
        Class class1;
        try
        {
          class1 = Class.forName(class0);
        }
       
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
       
        return class1;
    }
    
    static Class reportMapNodesClass;

    static 
    {
        // The logger is named after the ReportMapNodes interface, and the Class is looked up once
        // and cached in reportMapNodesClass.
        m_logger = Logger.getInstance((reportMapNodesClass != null ? reportMapNodesClass : (reportMapNodesClass = class$("com.torvevia.rebean.wi.ReportMapNodes"))).getName());
    }


}
