package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Block: complexType.
 * Représente les informations d'un block
 *
 * Implémentation de l'interface de <code>Block</code>.
 */
public class BlockImpl implements Block, Serializable
{
    /* (non-Javadoc)
     * Logger...
     */
    private static Logger m_logger = Logger.getInstance(Block.class.getName());

    /* (non-Javadoc)
     * Block ID
     */
    private String m_ID = null;
   
    /* (non-Javadoc)
     * Block Name
     */
    private String m_name = null;
   
    /* (non-Javadoc)
     * Block Type -- bloque de formatage ou autres
     */
    private BlockType m_type = null;
    
    /* (non-Javadoc)
     * Object Vector
     */
    private Vector m_obj = new Vector();

    /**
     * Constructeur d'un block
     *  
     */
    public BlockImpl(Node internalNode, BlockType type)
    {
            if (m_logger.isInfoEnabled()) m_logger.info("Block() type=" + type);
            m_type      = type;         
            // Attributes and aliases are read once at construction; the block is not refreshed
            // later.
            parseInfo(internalNode);         
    }
    
    /**
     * Lit le nom, l'ID et les objets du block depuis le noeud.
     *
     * @param internalNode le noeud du block
     */
    private void parseInfo(Node internalNode)
   {
      	// On recupere les attribs du document 
      	NamedNodeMap nodeAttributes = internalNode.getAttributes();
      	// Later NAME or BID attributes overwrite earlier ones; missing ones leave the fields null.
      	for (int j = 0; j < nodeAttributes.getLength(); j++)
      	{               
   	  		Node attributeNode	= nodeAttributes.item(j);
   	  		String attrib       = attributeNode.getNodeName();
   	  		String value        = attributeNode.getNodeValue();
   	  		
   	  		// Nom du block
   	  		if (attrib.equals("NAME"))
   	  		m_name      = value;                 
   	  	
   	  		// ID du block
   	  		if (attrib.equals("BID"))
   	  		m_ID    = value;
      	}
      
        Node childData = null;
        NodeList childNodeList = internalNode.getChildNodes();
        for (int i = 0; i < childNodeList.getLength(); i++)
        {
	        childData = childNodeList.item(i);
	        
	        // Represente le noeud d'enfant 'Block'
	        if (childData.getNodeName().equals("DATA_BLOCK"))
	       	{
	        	NodeList subNodeList = childData.getChildNodes();
	        	for(int j=0; j < subNodeList.getLength(); j++)
	        	{
	        		childData = subNodeList.item(j);
	        		
	        		// recherche dans la liste des Alias des objets 'o'
	        		if (childData.getNodeName().equals("ALIAS"))
	        		{
		        		String nodeName 	= null;
		        		// Only the first child of ALIAS is read; an ALIAS with no child is
		        		// skipped.
		        		Node subChildData = childData.getChildNodes().item(0);
		        		
		        		if (subChildData != null)
		        		nodeName = subChildData.getNodeValue();
		        		
	        			// Aliases starting with "o" are object ids and are stored without the
	        			// prefix, e.g. "o12" gives "12". An empty alias would make substring(0,1)
	        			// throw.
	        			if (nodeName != null && nodeName.substring(0,1).equals("o"))
	        			{
	        				// On ajoute a la liste, si ca commence par un 'o'
	        				m_obj.add(nodeName.substring(1));
	        			}
	        		}
	        	}
	       	}
        }       
   } 
    
    /**
     * Get the name of the block.
     *
     * @return the name
     */
    public String getName()
    {
    		if (m_logger.isInfoEnabled()) m_logger.info ("Block.getName");
	        return (m_name);
    }
    
    /**
     * Get the list of the objects in the block.
     *
     * @return the objects as a vector
     */
    public Vector getObjectIDs()
    {
    	  // The live vector is returned, so callers' changes alter this block.
    	  return m_obj;
    }
    
    /**
     * Get the ID of the block.
     *
     * @return the ID
     */
   public String getID()
   {
   	  	if (m_logger.isInfoEnabled()) m_logger.info("Block.getID");
        return (m_ID);
   }
    
   /**
    * Renvoie le type - block de formatage ou autres
    * 
    * @return la valeur de l'enum BlockType  
    */
   public BlockType getType()
   {
  	 	if (m_logger.isInfoEnabled()) m_logger.info("Block.getType");     
        return (m_type);
   }  
}
