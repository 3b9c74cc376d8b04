/*
 * Holds the drill-bar filters parsed from a DOM node as a list of DrillBarObjectImpl items.
 * Lookups by index, ID or name return the stored item after attaching the DrillInfoImpl given to
 * setInfo, so the item can reach the report. add and remove leave the parsed list alone; instead
 * they queue new ID-only DrillBarObjectImpl entries on the drill info's to-be-added and
 * to-be-removed collections. These paths and the lookup failure messages all dereference m_info,
 * so setInfo must run first.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.rebean.util.REExceptionFactory;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DrillBarImpl
implements DrillBar, Serializable
{

    public DrillBarImpl(Node node)
    {
        m_info = null;
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillBar()");
        _list = new ArrayList();
        parseInfo(node);
    }

    /**
     * Keeps only direct children named DRILL_FILTER, in document order; other children are
     * skipped, and a node with none leaves the list empty.
     */
    private void parseInfo(Node node)
    {
        NodeList childNodes = node.getChildNodes();
        for(int i = 0; i < childNodes.getLength(); i++)
            if(childNodes.item(i).getNodeName().equals("DRILL_FILTER"))
                _list.add(new DrillBarObjectImpl(childNodes.item(i)));

    }

    public void setInfo(DrillInfoImpl drillInfo)
    {
        m_info = drillInfo;
    }

    public int getCount()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillBar.getCount");
        return _list.size();
    }

    public DrillBarObject getItem(int i)
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillBar.getItem index=" + i);
        // Indexes the list directly, so an index outside 0..count-1 fails with the list's own
        // IndexOutOfBoundsException.
        DrillBarObjectImpl item = (DrillBarObjectImpl)_list.get(i);
        item.setInfo(m_info);
        return item;
    }

    public DrillBarObject getItem(String id)
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillBar.getItem ID=" + id);
        for(int i = 0; i < _list.size(); i++)
        {
            DrillBarObjectImpl item = (DrillBarObjectImpl)_list.get(i);
            // Exact, case-sensitive match; when IDs repeat, the first matching item wins.
            if(item.getID().compareTo(id) == 0)
            {
                item.setInfo(m_info);
                return item;
            }
        }

        // Reached only when no item matches; the localized message resources come from the session
        // behind m_info.
        throw (RuntimeException)REExceptionFactory.createIllegalArgumentException(m_info.getReport().getDocument().getI18n().getSession().getResources(), "ID", "sdk_DRILLBAR_ID", null).fillInStackTrace();
    }

    public DrillBarObject getItemByName(String name)
    {
        for(int i = 0; i < _list.size(); i++)
        {
            DrillBarObjectImpl item = (DrillBarObjectImpl)_list.get(i);
            if(item.getName().compareTo(name) == 0)
            {
                item.setInfo(m_info);
                return item;
            }
        }

        throw (RuntimeException)REExceptionFactory.createIllegalArgumentException(m_info.getReport().getDocument().getI18n().getSession().getResources(), "name", "sdk_DRILLBAR_NAME", null).fillInStackTrace();
    }

    public void add(String objectId)
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillBar.add objID=" + objectId);
        DrillBarObjectImpl item = new DrillBarObjectImpl(objectId);
        m_info.getFilterToBeAdded().add(item);
    }

    public void remove(String objectId)
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillBar.remove objectID=" + objectId);
        DrillBarObjectImpl item = new DrillBarObjectImpl(objectId);
        m_info.getFilterToBeRemoved().add(item);
    }

    public void remove(int i)
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillBar.remove index=" + i);
        // Builds a fresh ID-only entry from the item at i rather than queuing the stored item
        // itself.
        DrillBarObjectImpl item = new DrillBarObjectImpl(getItem(i).getID());
        m_info.getFilterToBeRemoved().add(item);
    }

    public void removeAll()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillBar.removeAll");
        // Drops any pending additions, then queues every parsed item for removal; _list itself
        // does not change, so the loop bound stays fixed.
        m_info.getFilterToBeAdded().clear();
        for(int i = 0; i < _list.size(); i++)
            remove(i);

    }

    private static Logger m_logger;
    private ArrayList _list;
    private DrillInfoImpl m_info;
    static Class drillBarClass;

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

    // The logger is named after the public DrillBar interface
    static 
    {
        if (drillBarClass == null) {
            drillBarClass = loadClass("com.torvevia.rebean.wi.DrillBar");
        }
        // The logger is looked up once, by the interface's class name, when the class loads.
        m_logger = Logger.getInstance(drillBarClass.getName());
    }
}
