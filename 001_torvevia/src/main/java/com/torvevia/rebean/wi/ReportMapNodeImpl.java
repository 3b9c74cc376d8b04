package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The ReportMapNodeImpl class implements the ReportMapNode.
 */
public final class ReportMapNodeImpl
    implements ReportMapNode, Serializable
{

    /**
     * Set once by the static initializer at the end of the class; constructors and getters log
     * through it, so it must be set before any instance exists.
     */
    private static Logger m_logger;

    // these constants are used instead of booleans for tri-state values
    static int  YES = 0;
    static int  NO = 1;
    /**
     * Tri-state leaf flag: UNDEF means the children have not been loaded, so leafness is unknown
     * until the first expansion.
     */
    static int  UNDEF = 2;              // assume not leaf till children expanded


    //
    // data members
    //

    // provided
    private String          	m_name = null;           
    private String          	m_sourceName = null;           
    private String          	m_description = null;
    private int					m_index;                 
    private String          	m_path = null;           
    private int          		m_leaf = UNDEF;          
    private boolean         	m_selected = false;      
    private boolean         	m_expanded = false;      
    private boolean          	m_hasBeenExpanded = false;      

    private ReportMapNodeImpl  	m_parent = null;         

    private ArrayList       	m_children = null;

    private ReportMapImpl		m_reportMap=null;
			                       
    private String 		     	m_RID = null;
    private String 		     	m_REF = null;


    //
    // constructor(s)
    //

    public ReportMapNodeImpl(
    						String name,
    						String description,
        					int index,
        					String RID, 
        					String REF,  
        					ReportMap reportMap,
        					boolean hasChild)
    {
        // Logging is guarded so the concatenated message is only built when info logging is on.
        if( m_logger.isInfoEnabled() )
        {
            m_logger.info("ReportMapNode() name=" + name + " description=" + description + " index=" + index + " RID=" + RID + " REF=" + REF + " reportMap=" + reportMap);
        }

        m_name = name;
        m_description = description;
        m_index = index;
        m_RID = RID;
        m_REF = REF;

		// Starts empty; children are only added through appendChild, usually when the report map
		// expands this node.
		m_children = new ArrayList(0);

		// reportMap is used to find children when appropriate
		m_reportMap = (ReportMapImpl)reportMap;
		
		// quick way to know if has children
		if (hasChild){
			// A node created with hasChild set is known to be a non-leaf, so isLeaf and the child
			// getters never hit the UNDEF branch for it.
			m_leaf = NO;
		}
		else{
			m_leaf = YES;
		}
    }

    public ReportMapNodeImpl(
    						String name,
    						String description,
        					int index,
        					String RID, 
        					String REF,  
        					ReportMap reportMap,
        					boolean hasChild,
        					String SourceName)
    {
    	// Delegates so both constructors set the same state; only the source name is added here.
    	this(name, description, index, RID, REF, reportMap,hasChild);
    	m_sourceName = SourceName;
    }


    //
    // implementation
    //

    int getIndex(){
    	return m_index;
    }
    	
    public int getCount()
    {
        return m_children.size();
    }

    public String getRID()
    {
        return m_RID;
    }

    /**
     * Allow the HTML anchors to be matched up.
     */

    public String getREF()
    {
        return m_REF;
    }

    String getSectionIndexes()
    {
		// A root node has no section part, so the result is empty.
		if( m_parent == null )
		{
			return "";
		}
			
		// Drops the leading report index and its '/', e.g. path "2/0;3" gives "0;3".
		return getPath().substring( getPath().indexOf('/') + 1 );
    }

    // asks the report map to load the children of this node, only once
    public void expandNode(){
		// Guards against asking the report map to load the same children twice, which would append
		// duplicates.
		if (m_hasBeenExpanded) {
			return;
		}
		m_reportMap.expandNode(this);
   		// Set after the load, so if expandNode on the map throws, a later call retries.
   		m_hasBeenExpanded = true;
    }
    
    ReportMap getReportMap()
    {
		return(m_reportMap);
    }
    

    // used internally to add a new child node to the current node.
    public void appendChild(ReportMapNodeImpl child)
    {
    	m_children.add(child);
    	// Keeps the parent link consistent with the child list; getPath, getType and getReport
    	// walk up through it.
    	child.setInternalParent(this);
    }
    
    // used internally to set the parent of a child node
    void setInternalParent(ReportMapNodeImpl parent)
    {
    	m_parent = parent;
    }
    
    // used internally to set state individually
    void setState(boolean expanded, boolean selected, int leaf)
    {
    	m_expanded = expanded;
    	m_selected = selected;
    	m_leaf     = leaf;
    }
    
    /**
     * Returns the description of this model tree node.
     */

    public String getDescription()
    {
        if( m_logger.isInfoEnabled() )
        {
            m_logger.info("ReportMapNode.getDescription");
        }
        return m_description;
    }

    // getParent is defined in TreeNode

    /**
	 * getPath
	 * 
	 * The path is computed on first use and then cached.
	 */

	public String getPath()
	{
        if( m_logger.isInfoEnabled() )
        {
            m_logger.info("ReportMapNode.getPath");
        }
		// The cached path is never cleared, so it stays as first computed even if the parent link
		// changes later.
		if(m_path != null)
		{
			return m_path;
		}

		if (m_parent == null)
		{
			// A root path is just its index, e.g. "2".
			m_path = Integer.toString(m_index);
			return m_path;
		}

		// Integer.toString never returns null, so the first branch always runs.
		if (Integer.toString(m_index) != null)
		{
			// Children of a report are joined with '/', deeper sections with ';', e.g. report 2,
			// section 0, subsection 3 gives "2/0;3".
			if (((ReportMapNode)(m_parent)).getType().equals("Report"))
				m_path = m_parent.getPath() + '/' + Integer.toString(m_index);
			else
				m_path = m_parent.getPath() + ';' + Integer.toString(m_index);
		}
		else
			// The ordinal is invalid, so reuse the parent's path.

			m_path = m_parent.getPath();

		return m_path;
	}
	
    /**
     * Returns the type of this model tree node.
     */

    public String getType()
    {
        if( m_logger.isInfoEnabled() )
        {
            m_logger.info("ReportMapNode.getType");
        }
        // The type comes only from position: the root is a report, anything with a parent is a
        // section.
        return (m_parent == null ? "Report" : "Section");
    }

    /**
     * Returns expanded status of this model tree node.
     */

    public boolean isExpanded()
    {
        return m_expanded;
    }

    /**
     * Returns selection status of this model tree node.
     */

    public boolean isSelected()
    {
        return m_selected;
    }

    /**
     * Returns the reference to the Report object in Reports.
     */

    public Report getReport()
        throws ServerException, CommunicationException
    {
        if( m_logger.isInfoEnabled() )
        {
            m_logger.info("ReportMapNode.getReport");
        }
        ReportMapNodeImpl top = this;
        ReportMapNodeImpl parent;
        
        // Climbs to the root, whose index is the report's position in the document's report list.
        while ((parent = ((ReportMapNodeImpl) top.getParent())) != null) {
            top = parent;
        }
        
        int ordinal = top.getIndex();
        
        DocumentInstance document = m_reportMap.getDocument();
        
        Report result;

        // getItem throws an out-of-range exception if the root index is not a valid report
        // position.
        result =  document.getReports().getItem( ordinal);
        return result;
    }

    public String getHTMLAnchorName()
    {
        if( m_logger.isInfoEnabled() )
        {
            m_logger.info("ReportMapNode.getHTMLAnchorName");
        }
        return m_REF;
    }

    /**
     * Expands this model tree node.
     */

    public void expand()
        throws ServerException, CommunicationException
    {
        // Only the first expand from a collapsed state does any work; repeated calls are no-ops.
        if( !m_expanded )
        {
            m_expanded = true;
			// Leafness is settled on expansion by whether loading produced any children.
			if (m_leaf == UNDEF){
				expandNode();
				if (m_children.size() > 0){
					m_leaf = NO;
				}
				else{
					m_leaf = YES;
				}
			}
        }
    }

    /**
     * Collapses this model tree node.
     */
    public void collapse()
	{
		if( m_expanded )
		{
			m_expanded = false;
		}
	}

    /**
     * Returns true is this model tree node is a leaf.
     */

    public boolean isLeaf()
    {
		// Asking for leafness can trigger a child load on the report map when the state is UNDEF.
		if (m_leaf == UNDEF){
			expandNode();
			if (m_children.size() > 0){
				m_leaf = NO;
			}
			else{
				m_leaf = YES;
			}
		}
		if (m_leaf == YES){ 
			return true;
		}
		else{ 
			return false;
		}
    }

    /**
     * Returns the name of the model tree node.
     */

    public String getName()
    {
        if( m_logger.isInfoEnabled() )
        {
            m_logger.info("ReportMapNode.getName");
        }
        
        return m_name;
    }
    
    /**
     * Returns the sourcename of the model tree node.
     */

    public String getSourceName()
    {
        if( m_logger.isInfoEnabled() )
        {
            m_logger.info("ReportMapNode.getTransName");
        }
        
        return m_sourceName;
    }



	//
	// interface TreeNode
	//
	
	public TreeNode getChildAt(int idx)
	{
		// Loads children on demand; a non-leaf still calls expandNode, which returns at once after
		// the first load.
		if (m_leaf == UNDEF){
			expandNode();
			if (m_children.size() > 0){
				m_leaf = NO;
			}
			else{
				m_leaf = YES;
			}
		}
		else if (m_leaf == NO){
			expandNode();
		}
		else{ // leaf must be true
			// A leaf returns null for any index instead of throwing; a non-leaf with a bad index
			// throws IndexOutOfBoundsException from the list.
			return null;
		}
		return (ReportMapNode) m_children.get(idx);
	}		

	public int getChildCount()
	{
		if (m_leaf == UNDEF){
			expandNode();
			if (m_children.size() > 0){
				m_leaf = NO;
			}
			else{
				m_leaf = YES;
			}
		}
		else if (m_leaf == NO){
			expandNode();
		}
		else{ // leaf must be true
			// A known leaf reports 0 without loading anything.
			return 0;
		}
		return m_children.size();
	}		

	public TreeNode getParent()
	{
		return (TreeNode) m_parent;
	}		

	public int getIndex(TreeNode node)
	{
		// Only direct children get an index; any other node gives -1.
		if (node.getParent() != this){
			return -1;
		}
		// Returns the child's stored index, which is not necessarily its position in m_children.
		return ((ReportMapNodeImpl) node).getIndex();
	}		
	
    static Class reportMapNodeClass; /* synthetic field */
    static Class class$(String class1) /* synthetic method */
    {
        Class class2;
        try
        {
          class2 = Class.forName(class1);
        }
       
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
       
        return class2;
    }

    static 
    {
        // The logger is named after the ReportMapNode interface, not this class, and the class is
        // resolved lazily through class$.
        m_logger = Logger.getInstance((reportMapNodeClass != null ? reportMapNodeClass : (reportMapNodeClass = class$("com.torvevia.rebean.wi.ReportMapNode"))).getName());
    }
  
}
