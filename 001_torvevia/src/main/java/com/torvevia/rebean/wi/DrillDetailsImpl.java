/*
 * Ordered collection of drill details, filled either from a DOM node's DRILL_DETAIL children or
 * one item at a time through addItem, as DrillBlockImpl does when it filters. Lookups by index,
 * name or ID return the stored detail after attaching the current DrillInfoImpl so that the detail
 * can build its LOV. Failed lookups raise localized runtime exceptions built from the session
 * resources of the OMI18n given at construction.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.wp.om.OMI18n;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DrillDetailsImpl
implements DrillDetails, Serializable, Cloneable
{

    public DrillDetailsImpl(Node node, OMI18n omi18n)
    {
        m_info = null;
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillDetails()");
        // Both constructors start with an empty list; only this one parses a node.
        _list = new ArrayList();
        _i18n = omi18n;
        parseInfo(node);
    }

    public DrillDetailsImpl(OMI18n omi18n)
    {
        m_info = null;
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillDetails()");
        _list = new ArrayList();
        _i18n = omi18n;
    }

    public void addItem(DrillDetail detail)
    {
        _list.add(detail);
    }

    private void parseInfo(Node node)
    {
        NodeList childNodes = node.getChildNodes();
        for(int i = 0; i < childNodes.getLength(); i++)
            if(childNodes.item(i).getNodeName().equals("DRILL_DETAIL"))
                _list.add(new DrillDetailImpl(childNodes.item(i)));

    }

    /**
     * super.clone() makes a shallow copy, so the clone shares _list and the same detail objects
     * with this collection; if cloning fails, the error is logged and null is returned.
     */
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch(Exception exception)
        {
            if(m_logger.isErrorEnabled())
                m_logger.error("DrillDetails.clone", exception);
        }
        return null;
    }

    public void setInfo(DrillInfoImpl drillInfo)
    {
        m_info = drillInfo;
    }

    /**
     * ArrayList.remove drops the first element equal to the argument; a detail that is not in the
     * list leaves the list unchanged.
     */
    public void remove(DrillDetailImpl detail)
    {
        _list.remove(detail);
    }

    public int getCount()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillDetails.getCount");
        return _list.size();
    }

    public DrillDetail getItem(int i)
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillDetails.getItem index=" + i);
        // Valid indexes run from 0 to count-1; with three details, 3 or -1 raises the out-of-range
        // error, which reports the bounds 0 and 3.
        if(i < 0 || i >= getCount())
            throw (RuntimeException)REExceptionFactory.createArgumentOutOfRangeException(_i18n.getSession().getResources(), "index", i, 0, getCount()).fillInStackTrace();
        DrillDetailImpl detail = (DrillDetailImpl)_list.get(i);
        detail.setInfo(m_info);
        return detail;
    }

    public DrillDetail getItem(String name)
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillDetails.getItem name=" + name);
        // A null name is rejected before it can reach compareTo.
        if(name == null)
            throw (RuntimeException)REExceptionFactory.ARGUMENT_NULL.create(_i18n.getSession().getResources(), "name", null).fillInStackTrace();
        for(int i = 0; i < _list.size(); i++)
        {
            DrillDetailImpl detail = (DrillDetailImpl)_list.get(i);
            // Exact, case-sensitive name match; the first detail with that name is returned.
            if(detail.getName().compareTo(name) == 0)
            {
                detail.setInfo(m_info);
                return detail;
            }
        }

        throw (RuntimeException)REExceptionFactory.createIllegalArgumentException(_i18n.getSession().getResources(), "name", "sdk_DRILLDETAIL_NAME", null).fillInStackTrace();
    }

    public DrillDetail getItemByID(String id)
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillDetails.getItemByID ID=" + id);
        if(id == null)
            throw (RuntimeException)REExceptionFactory.ARGUMENT_NULL.create(_i18n.getSession().getResources(), "ID", null).fillInStackTrace();
        for(int i = 0; i < _list.size(); i++)
        {
            DrillDetailImpl detail = (DrillDetailImpl)_list.get(i);
            if(detail.getID().compareTo(id) == 0)
            {
                detail.setInfo(m_info);
                return detail;
            }
        }

        // Reached when no ID matches, which includes an empty list.
        throw (RuntimeException)REExceptionFactory.createIllegalArgumentException(_i18n.getSession().getResources(), "ID", "sdk_DRILLDETAIL_ID", null).fillInStackTrace();
    }

    private static Logger m_logger;
    /**
     * Package-private, so code in this package can reach the list directly.
     */
    ArrayList _list;
    private final OMI18n _i18n;
    private DrillInfoImpl m_info;
    static Class drillDetailsClass;

    static Class loadClass(String classPath)
    {
        Class clazz;
        try
        {
            clazz = Class.forName(classPath);
        }
        catch(ClassNotFoundException classNotFoundException)
        {
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(classNotFoundException);
        }
        return clazz;
    }

    // The logger is named after the public DrillDetails interface
    static 
    {
        if (drillDetailsClass == null) {
            drillDetailsClass = loadClass("com.torvevia.rebean.wi.DrillDetails");
        }
        m_logger = Logger.getInstance(drillDetailsClass.getName());
    }
}
