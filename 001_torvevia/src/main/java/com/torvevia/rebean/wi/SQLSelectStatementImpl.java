/*
 * Presents an OMSqlNode as a SQL select statement that is a leaf in a TreeNode tree. The ID and
 * custom flag come from the node's SID and custom state. getSQL rebuilds the text through
 * getSqlString, setSQL stores a new phrase, and the parent is whatever getParentEx returns. Every
 * public method logs its call at info level before doing its work.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.wp.om.OMDataProvider;
import com.torvevia.wp.om.OMSqlNode;

import java.io.Serializable;

public class SQLSelectStatementImpl extends OMSqlNode implements SQLSelectStatement, Serializable
{
	private static Logger m_logger = Logger.getInstance(SQLSelectStatementImpl.class.getName());

	public SQLSelectStatementImpl(OMDataProvider dp, String xml, String sid, boolean status)
	{
		super(dp, xml, sid, status);
		
		if (m_logger.isInfoEnabled())
			m_logger.info("SQLSelectStatementImpl(content=" + xml + "sid=" + sid + ",iscustom=" + status + ")");		
	}
	public SQLSelectStatementImpl(SQLSelectStatementImpl son, OMDataProvider dp, OMSqlNode father)
	{
		super(son, dp, father);
	}
	
	public String getID()
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("SQLSelectStatementImpl.getID()");

		return getSID();
	}	
	public boolean isCustomSQL()
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("SQLSelectStatementImpl.isCustomSQL()");

		return isCustomSQLEx();
	}
	public String getSQL()
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("SQLSelectStatementImpl.getSQL()");
		
		// The buffer starts at the updated content's length. getSqlString starts from this node
		// with 0 and false, and the buffer it returns holds the result.
		StringBuffer sqlbuf = new StringBuffer(getUpdatedContent().length());		
		sqlbuf = getSqlString(this, sqlbuf, 0, false);
		
		return sqlbuf.toString();
	}
	public void setSQL(String newSql)
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("SQLSelectStatementImpl.setSQL(newSql=" + newSql + ")");
				
		setCurrentSQLPhrase(newSql);
	}
	public boolean isLeaf()
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("SQLSelectStatementImpl.isLeaf()");

		// Always a leaf: getChildAt gives null, getChildCount gives 0 and getIndex gives -1 for
		// any node.
		return true;
	}
	public TreeNode getChildAt(int childIndex)
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("SQLSelectStatementImpl.getChildAt()");
		return null;
	}
	public int getChildCount()
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("SQLSelectStatementImpl.getChildCount()");
			
		return 0;
	}
	public int getIndex(TreeNode node)
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("SQLSelectStatementImpl.getIndex()");
			
		return -1;		
	}
	public TreeNode getParent()
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("SQLSelectStatementImpl.getParent()");
				
		// The cast throws ClassCastException if the parent is not a TreeNode.
		return (TreeNode)getParentEx();
	}	
}
