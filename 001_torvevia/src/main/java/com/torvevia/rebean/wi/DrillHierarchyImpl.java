/*
 * Builds a drill hierarchy from the attributes of a DOM node and keeps its caption, key and
 * data-provider key. The node itself is handed to a DrillDimensionsImpl, which shares this
 * object's DrillInfoImpl. That info is pushed to the dimensions again on setInfo and on each
 * getDrillDimensions call. getDataProvider walks from the info through the report and the document
 * to find the provider by the stored DPKEY.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DrillHierarchyImpl
  implements DrillHierarchy, Serializable
{
  private static Logger m_logger = Logger.getInstance(DrillHierarchy.class.getName());

  private String m_name = null;
  private String m_ID = null;

  private String m_DPID = null;
  private DrillDimensionsImpl m_dimensions = null;
  private DrillInfoImpl m_info = null;

  public DrillHierarchyImpl(Node node, DrillInfoImpl info)
  {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillHierarchy()");
    }
    // Must be assigned before parseInfo, because the dimensions object is created there with
    // m_info.
    this.m_info = info;
    parseInfo(node);
  }

  /**
   * Names are matched exactly and case-sensitively, and other attributes are ignored. If an
   * attribute is absent, its field stays null. The dimensions are built only after every attribute
   * has been read.
   */
  private void parseInfo(Node elem)
  {
    NamedNodeMap table = elem.getAttributes();
    for (int i = 0; i < table.getLength(); i++)
    {
      String nodeName = table.item(i).getNodeName();
      String nodeValue = table.item(i).getNodeValue();
      if (nodeName.equals("CAPTION")) {
        this.m_name = nodeValue;
      }
      if (nodeName.equals("KEY")) {
        this.m_ID = nodeValue;
      }
      if (nodeName.equals("DPKEY"))
      {
        this.m_DPID = nodeValue;
      }
    }
    this.m_dimensions = new DrillDimensionsImpl(this.m_info, elem);
  }

  public void setInfo(DrillInfoImpl info)
  {
    this.m_info = info;
    this.m_dimensions.setInfo(this.m_info);
  }

  public String getName()
  {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillHierarchy.getName");
    }
    return this.m_name;
  }

  public String getID()
  {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillHierarchy.getID");
    }
    return this.m_ID;
  }

  public DrillDimensions getDrillDimensions()
  {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillHierarchy.getDrillDimensions");
    }
    // Re-pushes the current info each time, so the caller always gets dimensions bound to m_info.
    this.m_dimensions.setInfo(this.m_info);
    return this.m_dimensions;
  }

  public DataProvider getDataProvider()
  {
    // The cast requires the document's providers to be a DataProvidersImpl. Without a DPKEY
    // attribute, m_DPID is null and that null is passed to the lookup.
    return ((DataProvidersImpl)this.m_info.getReport().getDocument().getDataProviders()).getItemByID(this.m_DPID);
  }
}
