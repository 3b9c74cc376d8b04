package com.torvevia.wp.om;

import com.torvevia.wp.util.ResourceManager;
import com.torvevia.wp.util.Resources;

import java.io.Serializable;
import java.util.Locale;

/**
 * Provides resource access and caches properties
 */
public class OMRes implements Serializable
{
    /**
     * The resources are rebuilt lazily by getOMResources after deserialization.
     */
    private transient Resources omResources; // not needed by the serializer
    private String objectNameMask;
    private String blockName;
    private String cellName;
    private String sectionName;
    private int nextBlockName;
    private int nextSectionName;
    private int nextCellName;
    /**
     * The locale is fixed for the lifetime of this object, so a change of language needs a new
     * instance.
     */
    private final Locale locale;

    public OMRes(Locale locale)
    {
        this.locale = locale;
    }

    /**
     * get the locale
     * @return Locale
     */
    public Locale getLocale()
    {
        return locale;
    }

    /**
     *
     * @return The properties object containing the OM messages
     * @see OMRes#getOMString
     */
    public synchronized Resources getOMResources()
    {
        if (omResources == null)
        {
            // Loaded once per instance; synchronization keeps concurrent callers from loading it
            // twice.
            omResources = ResourceManager.getInstance().get(OMResourceID.OM_MESSAGES, locale);
        }
        return omResources;
    }

    /**
     * Retrieves an OM string from the OM messages resources.
     * @param key The string key
     * @return The localized string
     * @see #getOMResources
     */
    public String getOMString(String key)
    {
        Resources res = getOMResources();
        // If no resources were found, every lookup returns null instead of throwing.
        return res != null ? res.getString(key) : null;
    }

    /**
     * Set the OM messages resources
     * @param resources The new resources
     */
    public synchronized void setOMResources(Resources resources)
    {
        omResources = resources;
        // Only the name mask is reset; the cached block, cell and section names keep the old
        // resources' text.
        objectNameMask = null; // reset cached object name mask
    }

    /**
     * Returns the pattern to display the object name in the translated units.
     * @return The object name mask
     */
    public synchronized String getObjectNameMask()
    {
        if (objectNameMask == null)
        {
            // retrieve the patern to use for the object name
            objectNameMask = getOMString("om_OBJECT_NAME_MASK");
        }
        return objectNameMask;
    }

    /**
     *
     * @return localized string for block name
     */
    public synchronized String getBlockName()
    {
        if (blockName == null)
        {
            blockName = getOMString("om_BLOCK");
        }
        return blockName;
    }

    /**
     *
     * @return localized string for cell name
     */
    public synchronized String getCellName()
    {
        if (cellName == null)
        {
            cellName = getOMString("om_CELL");
        }
        return cellName;
    }

    /**
     *
     * @return localized string for section name
     */
    public synchronized String getSectionName()
    {
        if (sectionName == null)
        {
            sectionName = getOMString("om_SECTION");
        }
        return sectionName;
    }

    /**
     * Create a new block name
     * @return new block name
     */
    public synchronized String getNextBlockName()
    {
        // The counter is incremented before use, so the first name ends in 1, for example the
        // block text followed by 1, then 2.
        return getBlockName() + (++nextBlockName);
    }

    /**
     * Create a new cell name
     * @return new cell name
     */
    public synchronized String getNextCellName()
    {
        return getCellName() + (++nextCellName);
    }

    /**
     * Create a new section name
     * @return new section name
     */
    public synchronized String getNextSectionName()
    {
        return getSectionName() + (++nextSectionName);
    }

    /** reset all counters */
    public synchronized void resetIndexNames()
    {
        // After a reset the next generated names start again at 1 and may repeat names already in
        // use.
        nextBlockName = 0;
        nextCellName = 0;
        nextSectionName = 0;
    }

    public void free()
    {
        // nothing is released here
    }
}
