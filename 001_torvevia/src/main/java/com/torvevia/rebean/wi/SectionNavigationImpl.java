package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.rebean.util.REExceptionFactory;

import java.io.Serializable;
import java.security.InvalidParameterException;

/**
 * For navigation inside the tree of sections of a report.
 * @see  SectionNavigation
 */
public final class SectionNavigationImpl implements SectionNavigation, Serializable
{
	// logger
	private static Logger m_logger = Logger.getInstance(SectionNavigation.class.getName());

	// Reference to the report
	private ReportImpl m_report = null;
    // Report map node - Location of the target section in the tree of the report
    private ReportMapNodeImpl m_node = null;
    // Report map - Structure of the report
    private ReportMapImpl m_reportMap = null;

	/**
	 * Starts on the report's own node (its index in the map), so the report is not moved by
	 * construction; the first navigation call is what applies a section to the report.
	 */
	public SectionNavigationImpl(ReportImpl report)
	{
		if(m_logger.isInfoEnabled())
			m_logger.info("SectionNavigation()");

		m_report = report;
		m_reportMap = (ReportMapImpl) m_report.getDocument().getReportMap();
		m_node = (ReportMapNodeImpl) m_reportMap.getNodeFromPath(String.valueOf(m_report.getIndex()));
	}

	/**
	 * Gives the reference of the current node without moving the report.
	 */
	String getREF() {
		return m_node.getREF();
	}

	/**
	 * @see com.torvevia.rebean.wi.SectionNavigation#isRoot()
	 */
	public boolean isRoot()
	{
		if(m_logger.isInfoEnabled())
			m_logger.info("SectionNavigation.isRoot");

		if (m_node.getParent() == null)
			return true;
		else
			return false;
	}
	
	/**
	 * @see com.torvevia.rebean.wi.SectionNavigation#isFirst()
	 */
	public boolean isFirst()
	{
		if(m_logger.isInfoEnabled())
			m_logger.info("SectionNavigation.isFirst");

		// Index 0 counts as first even for the root, which has no parent.
		if (m_node.getIndex() == 0)
			return true;
		else
			return false;
	}
	
	/**
	 * @see com.torvevia.rebean.wi.SectionNavigation#isLast()
	 */
	public boolean isLast()
	{
		if(m_logger.isInfoEnabled())
			m_logger.info("SectionNavigation.isLast");

		ReportMapNodeImpl parent = (ReportMapNodeImpl) m_node.getParent();
		// The root has no siblings, so it counts as the last one.
		if(parent == null)
			return true;

		// With four children the last index is 4 - 1 = 3.
		if (m_node.getIndex() == parent.getChildCount() - 1)
			return true;
		else
			return false;
	}
	
	/**
	 * @see com.torvevia.rebean.wi.SectionNavigation#hasChildren()
	 */
	public boolean hasChildren()
	{
		if(m_logger.isInfoEnabled())
			m_logger.info("SectionNavigation.hasChildren");

		if (m_node.getChildCount() > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * @see com.torvevia.rebean.wi.SectionNavigation#firstSibling()
	 */
	public void firstSibling() throws ServerException, CommunicationException
	{
		if(m_logger.isInfoEnabled())
			m_logger.info("SectionNavigation.firstSibling");

		ReportMapNodeImpl parent = (ReportMapNodeImpl) m_node.getParent();

		if (parent != null)
			m_node = (ReportMapNodeImpl) parent.getChildAt(0);

		// Every move re-applies the current node's section to the report, even when the node did
		// not change.
		m_report.setSection(m_node.getSectionIndexes(), m_node.getREF());
	}

	/**
	 * @see com.torvevia.rebean.wi.SectionNavigation#nextSibling()
	 */
	public boolean nextSibling() throws ServerException, CommunicationException
	{
		if(m_logger.isInfoEnabled())
			m_logger.info("SectionNavigation.nextSibling");

		// Go to the next child of the parent if exists , else nothing happens
		ReportMapNodeImpl parent = (ReportMapNodeImpl) m_node.getParent();
		// On the last child, or at the root, the node stays put, yet the section is still
		// re-applied and true is returned.
		if ((parent != null)  && !(m_node.getIndex() == parent.getChildCount() - 1))
			m_node = (ReportMapNodeImpl) parent.getChildAt(m_node.getIndex() + 1);
			
		m_report.setSection(m_node.getSectionIndexes(), m_node.getREF());

		return true;
	}

	/**
	 * @see com.torvevia.rebean.wi.SectionNavigation#previousSibling()
	 */
	public boolean previousSibling() throws ServerException, CommunicationException
	{
		if(m_logger.isInfoEnabled())
			m_logger.info("SectionNavigation.previousSibling");

		// Go to the previous child of the parent if exists , else nothing happens
		ReportMapNodeImpl parent = (ReportMapNodeImpl) m_node.getParent();
		// On the first child, or at the root, the node stays put, yet the section is still
		// re-applied and true is returned.
		if ((parent != null)  && !(m_node.getIndex() == 0))
			m_node = (ReportMapNodeImpl) parent.getChildAt(m_node.getIndex() - 1);
			
		m_report.setSection(m_node.getSectionIndexes(), m_node.getREF());
		return true;
	}

	/**
	 * @see com.torvevia.rebean.wi.SectionNavigation#lastSibling()
	 */
	public void lastSibling() throws ServerException, CommunicationException
	{
		if(m_logger.isInfoEnabled())
			m_logger.info("SectionNavigation.lastSibling");

		ReportMapNodeImpl parent = (ReportMapNodeImpl) m_node.getParent();
		
		// If the parent doesn't exist, we are at the root level, so the current node is kept
		if (parent != null)
			m_node = (ReportMapNodeImpl) parent.getChildAt(parent.getChildCount() - 1);

		m_report.setSection(m_node.getSectionIndexes(), m_node.getREF());
	}

	/**
	 * @see com.torvevia.rebean.wi.SectionNavigation#firstChild()
	 */
	public boolean firstChild() throws ServerException, CommunicationException
	{
		if(m_logger.isInfoEnabled())
			m_logger.info("SectionNavigation.firstChild");
		
		// A leaf keeps the current node, and true is still returned.
		if (m_node.getChildCount() > 0)
			m_node = (ReportMapNodeImpl) m_node.getChildAt(0);

		m_report.setSection(m_node.getSectionIndexes(), m_node.getREF());
		return true;
	}

	/**
	 * @see com.torvevia.rebean.wi.SectionNavigation#lastChild()
	 */
	public boolean lastChild() throws ServerException, CommunicationException
	{
		if(m_logger.isInfoEnabled())
			m_logger.info("SectionNavigation.lastChild");
		
		// A leaf keeps the current node; with three children the index taken is 3 - 1 = 2.
		if (m_node.getChildCount() > 0)
			m_node = (ReportMapNodeImpl) m_node.getChildAt(m_node.getChildCount() - 1);

		m_report.setSection(m_node.getSectionIndexes(), m_node.getREF());
		return true;
	}

	/**
	 * @see com.torvevia.rebean.wi.SectionNavigation#parent()
	 */
	public boolean parent() throws ServerException, CommunicationException
	{
		if(m_logger.isInfoEnabled())
			m_logger.info("SectionNavigation.parent");

		ReportMapNodeImpl parent = (ReportMapNodeImpl) m_node.getParent();

		// At the root the node is kept and true is still returned.
		if (parent != null)
			m_node = parent;

		m_report.setSection(m_node.getSectionIndexes(), m_node.getREF());
		return true;
	}

	/**
	 * @see com.torvevia.rebean.wi.SectionNavigation#setTo(java.lang.String)
	 */
	public void setTo(String section) throws ServerException, CommunicationException, InvalidParameterException
	{
		if(m_logger.isInfoEnabled())
			m_logger.info("SectionNavigation.setTo section=" + section);
		
		// The lookup path is the report index, a slash, then the given section path, so "1/2" on
		// report 0 is looked up as "0/1/2".
		ReportMapNodeImpl nodeFound = (ReportMapNodeImpl) m_reportMap.getNodeFromPath(String.valueOf(m_report.getIndex()) + "/" + section);

		// Check the parameter of the input and throw an excetion
		if (nodeFound == null)
			throw (RuntimeException)(REExceptionFactory.createIllegalArgumentException( m_report.getDocument().getI18n().getSession().getResources(), "section", "sdk_SECTION_PATH", null)).fillInStackTrace();

		// The current node is only replaced once the lookup succeeded, so an unknown path leaves
		// the position unchanged.
		m_node = nodeFound;
			
		m_report.setSection(m_node.getSectionIndexes(), m_node.getREF());
	}

    /**
     * @see com.torvevia.rebean.wi.SectionNavigation#getCurrent()
     */
    public String getCurrent()
	{
		if(m_logger.isInfoEnabled())
			m_logger.info("SectionNavigation.getCurrent");

		// An empty section string from the report is reported as "0".
		if(m_report.getSectionIndexes().equals(""))
			return "0";
		else
			return m_report.getSectionIndexes();
    }
}
