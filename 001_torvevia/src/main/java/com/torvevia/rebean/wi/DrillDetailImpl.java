/*
 * Holds one drill detail read from a DOM element's attributes: CAPTION becomes the name, KEY the
 * ID, plus FILTER and DESC. An attribute that is missing leaves its field null, and unknown
 * attributes are ignored. getLOV needs the DrillInfoImpl supplied by setInfo, which
 * DrillDetailsImpl attaches whenever it returns an item.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DrillDetailImpl
implements DrillDetail, Serializable
{

    public DrillDetailImpl(Node node)
    {
        m_ID = null;
        m_name = null;
        m_filter = null;
        m_desc = null;
        m_info = null;
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillDetail()");
        // Parsing runs after the fields are reset, so any values found replace the null defaults.
        parseInfo(node);
    }

    private void parseInfo(Node node)
    {
        NamedNodeMap attributes = node.getAttributes();
        // Each attribute is checked against every known name, so attribute order in the element
        // does not matter.
        for(int i = 0; i < attributes.getLength(); i++)
        {
            String nodeName = attributes.item(i).getNodeName();
            String nodeValue = attributes.item(i).getNodeValue();
            if(nodeName.equals("CAPTION"))
                m_name = nodeValue;
            if(nodeName.equals("KEY"))
                m_ID = nodeValue;
            if(nodeName.equals("FILTER"))
                m_filter = nodeValue;
            if(nodeName.equals("DESC"))
                m_desc = nodeValue;
        }

    }

    public void setInfo(DrillInfoImpl drillInfo)
    {
        // Replaces any earlier drill info; the most recent caller decides which report getLOV
        // uses.
        m_info = drillInfo;
    }

    public String getName()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillDetail.getName");
        return m_name;
    }

    public String getID()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillDetail.getID");
        return m_ID;
    }

    public String getDescription()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillDetail.getDescription");
        return m_desc;
    }

    public String getFilter()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillDetail.getFilter");
        return m_filter;
    }

    public Lov getLOV()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillDetail.getLOV");
        // Returns a new LovImpl on each call, typed CUBE and keyed by this detail's ID, with the
        // report ID and the communication adapter taken from the drill info.
        return new LovImpl(m_ID, m_info.getReport().getRID(), m_info.getReport().getDocument().getComAdapter(), LovType.CUBE);
    }

    private static Logger m_logger;
    private String m_ID;
    private String m_name;
    private String m_filter;
    private String m_desc;
    private DrillInfoImpl m_info;
    static Class drillDetailClass;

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

    // The logger is named after the public DrillDetail interface
    static 
    {
        if (drillDetailClass == null) {
            drillDetailClass = loadClass("com.torvevia.rebean.wi.DrillDetail");
        }
        m_logger = Logger.getInstance(drillDetailClass.getName());
    }
}
