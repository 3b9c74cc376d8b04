/*
 * Describes one drill-bar filter object, built either from a DOM element's attributes or from a
 * bare object ID that is used to queue add and remove requests. Fields start as null, not a query
 * filter, and DIMENSION qualification, so an ID-only instance reports those defaults. getLOV needs
 * the DrillInfoImpl set through setInfo to reach the report's ID and the document's communication
 * adapter.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DrillBarObjectImpl
implements DrillBarObject, Serializable
{

    public DrillBarObjectImpl(Node node)
    {
        m_ID = null;
        m_Name = null;
        m_Filter = null;
        m_isQueryFilter = false;
        m_qualification = ObjectQualification.DIMENSION;
        m_info = null;
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillBarObject()");
        parseInfo(node);
    }

    public DrillBarObjectImpl(String objectId)
    {
        m_ID = null;
        m_Name = null;
        m_Filter = null;
        m_isQueryFilter = false;
        m_qualification = ObjectQualification.DIMENSION;
        m_info = null;
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillBarObject() objectID=" + objectId);
        // Only the ID is set; name, filter and the other fields keep their defaults, which is all
        // DrillBarImpl needs for queued add and remove entries.
        m_ID = objectId;
    }

    /**
     * Callers in the package attach the drill info before handing out the item, and getLOV depends
     * on it.
     */
    protected void setInfo(DrillInfoImpl drillInfo)
    {
        m_info = drillInfo;
    }

    /**
     * Scans every attribute: KEY gives the ID, CAPTION the name and VALUE the filter; QUALIF picks
     * DETAIL for "detail" or DIMENSION for "dimension", and IN_QUERY marks a query filter only
     * when it is exactly "yes".
     */
    private void parseInfo(Node node)
    {
        NamedNodeMap attributes = node.getAttributes();
        for(int i = 0; i < attributes.getLength(); i++)
        {
            String nodeName = attributes.item(i).getNodeName();
            String nodeValue = attributes.item(i).getNodeValue();
            if(nodeName.equals("KEY"))
                m_ID = nodeValue;
            if(nodeName.equals("CAPTION"))
                m_Name = nodeValue;
            if(nodeName.equals("VALUE"))
                m_Filter = nodeValue;
            if(nodeName.equals("QUALIF"))
            {
                // Any other QUALIF text keeps the DIMENSION default set in the constructor.
                if(nodeValue.equals("dimension"))
                    m_qualification = ObjectQualification.DIMENSION;
                if(nodeValue.equals("detail"))
                    m_qualification = ObjectQualification.DETAIL;
            }
            if(nodeName.equals("IN_QUERY") && nodeValue.equals("yes"))
                m_isQueryFilter = true;
        }

    }

    public String getName()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillBarObject.getName");
        return m_Name;
    }

    public String getID()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillBarObject.getID");
        return m_ID;
    }

    public ObjectQualification getQualification()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillBarObject.getQualification");
        return m_qualification;
    }

    public String getFilter()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillBarObject.getFilter");
        return m_Filter;
    }

    public boolean isQueryFilter()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillBarObject.getFilter");
        return m_isQueryFilter;
    }

    public Lov getLOV()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillBarObject.getLOV");
        // Builds a new LovImpl on each call, keyed by this object's ID and typed LOV_DRILL.
        return new LovImpl(m_ID, m_info.getReport().getRID(), m_info.getReport().getDocument().getComAdapter(), LovType.LOV_DRILL);
    }

    private static Logger m_logger;
    private String m_ID;
    private String m_Name;
    private String m_Filter;
    private boolean m_isQueryFilter;
    private ObjectQualification m_qualification;
    private DrillInfoImpl m_info;
    static Class drillBarObjectClass;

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

    // The logger is named after the public DrillBarObject interface
    static 
    {
        if (drillBarObjectClass == null) {
            drillBarObjectClass = loadClass("com.torvevia.rebean.wi.DrillBarObject");
        }
        // Resolved once at class load; if the interface class is missing, loadClass throws
        // NoClassDefFoundError.
        m_logger = Logger.getInstance(drillBarObjectClass.getName());
    }
}
