/*
 * Presents an SQL node tree through TreeNode methods that delegate to the superclass's Ex methods.
 * replaceChildren rebuilds the container's content from another OMSqlNode, so one container object
 * can be refilled repeatedly.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.wp.om.OMDataProvider;
import com.torvevia.wp.om.OMSqlNode;

import java.io.Serializable;

/**
 * The SQLContainerImpl class implements the logic for the SQLContainer.
 */
public class SQLContainerImpl
	extends OMSqlNode 
    implements SQLContainer, Serializable
{
	// Add logging
	private static Logger m_logger;    
				
	public SQLContainerImpl(OMDataProvider DataProvider, String name, boolean isCustom)
	{
		super(DataProvider, name, null, isCustom);
		if( m_logger.isInfoEnabled() )
		{
			m_logger.info("SQLContainerImpl(content=" + name + ",iscustom="+isCustom+")" );
		}
	}

	public SQLContainerImpl(SQLContainerImpl SQLContainer, OMDataProvider DataProvider, OMSqlNode source)
	{
		super(SQLContainer, DataProvider, source);
	}

	public void replaceChildren(OMSqlNode from)
	{

		// Old children are dropped first so content from an earlier call never mixes with the new
		// tree.
		this.clearChildrenNoRecur();
	
		// A leaf source has no children to move, so the source node itself becomes the only child.
		if(from.isLeafEx()) {
			this.addChild(from);
			this.setValidate(from.isValidatedSQL());
			// The moved node's parent link now points at this container, so walking upward from it
			// reaches here.
			from.setParent(this);
			return;
		}
			
		// Each child of the source is added in order and re-parented here; a source with four
		// children gives this container four.
		int nbChildren = from.getChildCountEx();
		for ( int i = 0 ; i < nbChildren ; i++) {
			OMSqlNode child = (OMSqlNode)from.getChildAtEx(i);	
			this.addChild(child);
			child.setParent(this);
		}
		// The validation flag follows the source in both branches, so isValidatedSQL reflects the
		// tree just attached.
		this.setValidate(from.isValidatedSQL());
	}


    //
    // interface SQLContainer
    // 
    
    /**
     * Returns the operator name of this container.
     */

    public String getOperator()
    {
        if( m_logger.isInfoEnabled() )
        {
            m_logger.info("SQLContainerImpl.getID()");
        }
		// The node type indexes _xmlNames, so the operator is the XML name held for that type.
		int type = this.getType();
		return SQLContainerImpl._xmlNames[type];
    }


	//
    // interface TreeNode
	//

    public boolean isLeaf()
    {
        if( m_logger.isInfoEnabled() )
        {
            m_logger.info("SQLContainerImpl.isLeaf()");
        }
		// Always false, even when the container has no children.
		return false;
    }


    public TreeNode getChildAt(int index)
    {
        if( m_logger.isInfoEnabled() )
        {
            m_logger.info("SQLContainerImpl.getChildAt(index=" + index + ")");
        }
		return (TreeNode)getChildAtEx(index);
    }

    public int getChildCount()
    {
        if( m_logger.isInfoEnabled() )
        {
            m_logger.info("SQLContainerImpl.getChildCount()");
        }
		return getChildCountEx();
    }

	public int getIndex(TreeNode node)
	{
        if( m_logger.isInfoEnabled() )
        {
            m_logger.info("SQLContainerImpl.getIndex(node=" + node + ")");
        }
		return getIndexEx((OMSqlNode)node);
	}


    public TreeNode getParent()
    {
        if( m_logger.isInfoEnabled() )
        {
            m_logger.info("SQLContainerImpl.getParent()");
        }
		return (TreeNode)getParentEx();
    }

	static Class sqlContainerImplClass;

    static Class class$(String s) {
      try {
              return Class.forName( s );
      } catch( ClassNotFoundException e ) {
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
   }

   static {
		 m_logger = Logger.getInstance((sqlContainerImplClass != null ? sqlContainerImplClass : (sqlContainerImplClass = SQLContainerImpl.class$("com.torvevia.rebean.wi.SQLContainerImpl"))).getName());
   }
}
