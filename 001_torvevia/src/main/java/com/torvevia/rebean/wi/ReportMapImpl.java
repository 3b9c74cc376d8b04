/*
 * Holds the root nodes of a document's report map and answers lookups over them. Roots are added
 * by appendRoot; getReportNames and getStructure build cached views from them on first use, and
 * refresh drops only the structure cache while asking the document's adapter to clear its report
 * map. getNodeFromPath walks numeric path segments from a root down through child nodes, and
 * expandNode hands a node to the ReportMapComAdapter, which this object registers itself with on
 * construction.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.om.OMSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public final class ReportMapImpl implements ReportMap, Serializable
{

    private static Logger m_logger = Logger.getInstance(com.torvevia.rebean.wi.ReportMap.class.getName());
    
    public static int COMPLETE = -1;
    
    private ReportMapComAdapter m_comadapter = null;
    
    private DocumentInstance m_document = null;
        
    /**
     * Root ReportMapNodeImpl objects in append order; the casts in getReportNames and getStructure
     * require that type.
     */
    private ArrayList m_roots = null;
    
    private ReportMapNodesImpl m_structure = null;
    
    /**
     * Cached list of {RID, name, source name} arrays, one per root.
     */
    private ArrayList m_reportNames = null;
    
    
    public ReportMapImpl(ReportMapComAdapter comadapter, DocumentInstance document)
    {
        if ( m_logger.isInfoEnabled() )
            m_logger.info("ReportMap()");
        
        m_comadapter = comadapter;

        m_comadapter.setReportMap(this);
        
        m_document = document;

        m_roots = new ArrayList();
    }

    
    public ReportMapComAdapter getComAdapter()
    {
        return m_comadapter;
    }
    
    public DocumentInstance getDocument()
    {
        return m_document;
    }

    public void appendRoot(ReportMapNodeImpl root)
    {
        m_roots.add(root);
    }
    
    public int getCount()
    {
        return m_roots.size();
    }
  
    /**
     * Built from the roots present at the first call; neither appendRoot, expandNode nor refresh
     * clears it, so later root changes are not reflected.
     */
    public ArrayList getReportNames()
    {

        if (m_reportNames == null)
        {
            
            m_reportNames = new ArrayList(m_roots.size());

            for (Iterator i = m_roots.iterator(); i.hasNext();)
            {
                
                ReportMapNodeImpl rootNodeImpl = (ReportMapNodeImpl)i.next();
                        
                String [] sReportNames = new String[3];
                sReportNames[0] = rootNodeImpl.getRID();

                sReportNames[1] = rootNodeImpl.getName();

                sReportNames[2] = rootNodeImpl.getSourceName();
                
                m_reportNames.add(sReportNames);
            }
        }
        return m_reportNames;
    }

    public void expandNode(ReportMapNodeImpl nodeImpl) throws ServerException, CommunicationException
    {
        try
        {
            m_comadapter.expand(nodeImpl);
        }
        catch(ServerException e)
        {
            // For this server error code the roots are replaced by an empty list instead of
            // reporting the error, while cached names and structure are left as they were. Other
            // server errors and any CommunicationException propagate.
            if ( e.getErrorCode() == 30370 )
            {
                m_roots = new ArrayList();
            }
            else
                throw e;
        }
    }
    
    public boolean isIncremental()
    {
        return false;
    }

    public void synchronize(String outlineMode)
    {
    }

    /**
     * The next getStructure call rebuilds from m_roots; the cast requires the document to be a
     * DocumentInstanceImpl.
     */
    public void refresh()
    {
        m_structure = null;
        
        ((DocumentInstanceImpl)m_document).getComAdapter().clearReportMap();
    }

    public ReportMapNode getNodeFromPath(String sPath)
    {
        if ( m_logger.isInfoEnabled() )
            m_logger.info("ReportMap.getNodeFromPath path=" + sPath);

        OMSession omSession = ((DocumentInstanceImpl)m_document).getI18n().getSession();

    	if (sPath == null) {
        	throw (RuntimeException) REExceptionFactory.ARGUMENT_NULL.create(  
                                                                               omSession.getResources() 
                                                                             , "path" 
                                                                             , (Throwable) null
                                                                            ).fillInStackTrace();
    	}
        
        // '/' and ';' both separate segments and empty segments are skipped, so "1/0", "1;0" and
        // "1//0" all mean child 0 of root 1.
        StringTokenizer tokenizer = new StringTokenizer(sPath,"/;");
        
        int nNode; 
        
        ReportMapNode node = null;
        
        // Marks index errors thrown inside the try so the catch below rethrows them unchanged
        // instead of replacing them.
        boolean mapError = false;
        
        try
        {
            while( tokenizer.hasMoreTokens() )
            {
                nNode = Integer.parseInt(tokenizer.nextToken());

                if ( node == null )
                {
                    // Example: with two roots, the path "2" fails here with arguments 2 and 2.
                    if ( nNode < 0 || nNode >= m_roots.size() )
                    {
                        mapError = true;
                    	throw (RuntimeException) REExceptionFactory.createIllegalArgumentException(  
                                                                                                      omSession.getResources()
                    			                                                                    , "path"
                    			                                                                    , "sdk_INVALID_PATH_INDEX"
                    			                                                                    , new Object[] { new Integer(nNode), new Integer(m_roots.size()) }
                    	                                                                           ).fillInStackTrace();
                    }

                    node = (ReportMapNode) m_roots.get(nNode);
                }
                else
                {
                	if ( nNode < 0 || nNode >= node.getChildCount())
                    {
                        mapError = true;
                    	throw (RuntimeException) REExceptionFactory.createIllegalArgumentException( 
                                                                                                    omSession.getResources()
                    			                                                                  , "path"
                    			                                                                  , "sdk_INVALID_PATH_INDEX"
                                                                                                  , new Object[] { new Integer(nNode), new Integer(node.getChildCount()) }
                				  ).fillInStackTrace();
                    }

                    node = (ReportMapNode) node.getChildAt(nNode);
                    
                }
            }
            
        }
        
        catch(Exception e)
        {
        	
        	if (mapError) {
        		throw (RuntimeException) e;
        	}
        	
            // Other failures, such as a non-numeric segment making parseInt throw, are logged at
            // debug and reported as a generic path error.
            m_logger.debug("getNodeFromPath error",e);
        	
        	throw (RuntimeException) REExceptionFactory.createIllegalArgumentException( 
                                                                                        omSession.getResources()
        			                                                                    , "path"
        			                                                                    , "sdk_MAP_PATH"
        			                                                                    , (Object[]) null
        	                                                                           ).fillInStackTrace();
        }
    	    	
    	// Still null when the path has no segments, for example "" or "/".
    	if (node == null) 
        {
        	throw (RuntimeException) REExceptionFactory.createIllegalArgumentException( 
                                                                                        omSession.getResources()
        			                                                                    , "path"
        			                                                                    , "sdk_MAP_PATH"
    			             , (Object[] ) null).fillInStackTrace();
        }
    	    	
    	return node;
    }

    public ReportMapNodes getStructure()
    {
        if ( m_logger.isInfoEnabled() )
            m_logger.info("ReportMap.getStructure");
        
        // Built once from the roots in order and reused until refresh clears it.
        if ( m_structure == null )
        {
            m_structure = new ReportMapNodesImpl(((DocumentInstanceImpl)m_document).getI18n());
            
            for(int nn=0;nn<m_roots.size();nn++)
            {
                ReportMapNodeImpl root = (ReportMapNodeImpl) m_roots.get(nn);                
                
                m_structure.addNodeImpl(root);
            }
        }
        
        return m_structure;
    }
    
	public OMI18n getI18n() {
		return ((DocumentInstanceImpl)m_document).getI18n();
	}
    

}
