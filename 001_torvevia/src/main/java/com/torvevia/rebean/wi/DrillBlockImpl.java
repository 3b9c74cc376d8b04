/*
 * Narrows the document-wide drill data to what one report block contains. setInfo finds the block
 * by its ID through the report's block collection. Each getter then keeps only the free
 * dimensions, free details or hierarchies whose object IDs appear in that block's object ID list.
 * The constructor stores the drill info but does not look up the block, so setInfo must be called
 * before any getter, since they all read m_blockImpl. Results are new collections that hold the
 * same item objects as the full lists.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;

import java.io.Serializable;
import java.util.Vector;

public class DrillBlockImpl
implements DrillBlock, Serializable
{

    public DrillBlockImpl(DrillInfoImpl drillInfo, String blockId)
    {
        m_info = null;
        m_blockImpl = null;
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillBlock() blockID=" + blockId);
        m_info = drillInfo;
        m_ID = blockId;
    }

    public void setInfo(DrillInfoImpl drillInfo)
    {
        m_info = drillInfo;
        // The block is looked up again each time the drill info is replaced, so the cached block
        // follows the current report.
        m_blockImpl = (BlockImpl)((BlocksImpl)m_info.getReport().getBlockInfo().getBlocks()).getItemByID(m_ID);
    }

    public DrillDimensions getFreeDimensions()
		throws ServerException, CommunicationException
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillBlock.getDimensions");
        DrillDimensionsImpl freeDimensions = (DrillDimensionsImpl)m_info.getFreeDrillDimensions();
        DrillDimensionsImpl blockDimensions = new DrillDimensionsImpl(m_info);
        blockDimensions.setInfo(m_info);
        // Filtering keeps the order of the full free-dimension list; the order of the block's own
        // IDs does not matter.
        Vector objectIDs = m_blockImpl.getObjectIDs();
        for(int i = 0; i < freeDimensions.getCount(); i++)
        {
            DrillDimensionImpl dimension = (DrillDimensionImpl)freeDimensions.getItem(i);
            // Vector.contains compares with equals, so a dimension whose ID is absent from the
            // block is dropped.
            if(objectIDs.contains(dimension.getID()))
                blockDimensions.addItem(dimension);
        }

        return blockDimensions;
    }

    public DrillHierarchies getHierarchies()
		throws ServerException, CommunicationException
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillBlock.getHierarchies");
        // A hierarchy is tested against the block through the IDs of its dimensions, not through
        // an ID of its own.
        DrillHierarchiesImpl hierarchies = (DrillHierarchiesImpl)m_info.getDrillHierarchies();
        DrillHierarchiesImpl blockHierarchies = new DrillHierarchiesImpl(m_info);
        Vector objectIDs = m_blockImpl.getObjectIDs();
        int count = hierarchies.getCount();
        for(int i = 0; i < count; i++)
        {
            DrillHierarchyImpl hierarchy = (DrillHierarchyImpl)hierarchies.getItem(i);
            DrillDimensions dimensions = hierarchy.getDrillDimensions();
            // A hierarchy is added once when any of its dimensions is found in the block.
            for(int k = 0; k < dimensions.getCount(); k++)
            {
                DrillDimension dimension = dimensions.getItem(k);
                if(objectIDs.contains(dimension.getID()))
                {
                    blockHierarchies.addItem(hierarchy);
                    break;
                }
            }
        }
        return blockHierarchies;
    }

    public DrillDetails getFreeDetails()
		throws ServerException, CommunicationException
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("DrillBlock.getFreeDetails");
        DrillDetailsImpl freeDetails = (DrillDetailsImpl)m_info.getFreeDrillDetails();
        // Built with the document's i18n so that failed lookups on the filtered list can raise
        // localized errors, then given the drill info so that the details it returns can build
        // LOVs.
        DrillDetailsImpl blockDetails = new DrillDetailsImpl(m_info.getReport().getDocument().getI18n());
        blockDetails.setInfo(m_info);
        Vector objectIDs = m_blockImpl.getObjectIDs();
        for(int i = 0; i < freeDetails.getCount(); i++)
        {
            DrillDetailImpl detail = (DrillDetailImpl)freeDetails.getItem(i);
            if(objectIDs.contains(detail.getID()))
                blockDetails.addItem(detail);
        }

        return blockDetails;
    }

    private static Logger m_logger;
    private String m_ID;
    private DrillInfoImpl m_info;
    private BlockImpl m_blockImpl;
    static Class drillBlockClass;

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

    // The logger is named after the public DrillBlock interface
    static 
    {
        if (drillBlockClass == null) {
            drillBlockClass = loadClass("com.torvevia.rebean.wi.DrillBlock");
        }
        m_logger = Logger.getInstance(drillBlockClass.getName());
    }
}
