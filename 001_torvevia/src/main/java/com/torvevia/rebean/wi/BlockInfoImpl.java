package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;

/**
 * BlocksInfo: complexType.
 * Récupère les informations de tous les blocks pour un rapport
 *
 * Implémentation de l'interface de <code>BlockInfo</code>.
 */
public final class BlockInfoImpl implements BlockInfo
{
	/* (non-Javadoc)
	 * Logger...
	 */
 	private static Logger m_logger = Logger.getInstance(BlockInfo.class.getName());
 	
 	/* (non-Javadoc)
 	 * Com Adapter...
 	 */
 	ReportComAdapter m_comAdapter = null;

    /**
     * Constructeur
     */   
    public BlockInfoImpl(ReportComAdapter comAdapter)
    {
    	if (m_logger.isInfoEnabled()) m_logger.info("BlockInfo()");	
    	
    	m_comAdapter   = comAdapter;
    }
    
    /**
     * Get the blocks in the report.
     *
     * @return the blocks or blocks not found if there are no blocks
     */
    public Blocks getBlocks()
    {
    	    if (m_logger.isInfoEnabled()) m_logger.info("BlockInfo.getBlocks");
    		// Each call asks the adapter again; no result is cached here.
    		return m_comAdapter.getBlocks();
    }
}
