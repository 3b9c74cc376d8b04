package com.torvevia.wp.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Resources are cached on this class
 * <p>
 * Functional Domain: Utilities
 *
 */
public final class ResourceManager
{
    /**
     * The single instance
     */
    private static final ResourceManager instance = new ResourceManager();

    /**
     * The map of locales to lists of resources indexed by bundle ID
     */
    private final Map localeToList;

    /**
     * Private constructor for singleton
     */
    private ResourceManager()
    {
        localeToList = new HashMap();
    }

    /**
     * return the singleton
     *
     */
    public static ResourceManager getInstance()
    {
        return instance;
    }

// Get the Resources attached to the given bundle ID and for the given locale.
//
    public synchronized Resources get(ResourceBundleID id, Locale locale)
    {
//
// Get (or create) the entry for the given locale.
//

        ArrayList list = (ArrayList)localeToList.get(locale);
        // One list per locale, indexed by the bundle ID's value.
        if (list == null)
        {
            list = new ArrayList();
            localeToList.put(locale, list);
        }
//
// Ensure enough size for the given ID.
//
        if (list.size() <= id.value())
        {
            list.ensureCapacity(id.value() + 1);
            
            // Pads with nulls up to the ID. For example, ID 3 on an empty list adds four nulls, at
            // indexes 0 to 3.
            while (list.size() <= id.value())
            {
                list.add(null);
            }
        }
        Resources resources = (Resources)list.get(id.value());
//
// If there is no match we'll have to create it.
//
        if (resources == null)
        {
            // Created lazily and cached, so each bundle ID and locale pair loads its bundle only
            // once. The method is synchronized, so the map and lists are never mutated
            // concurrently.
            resources = new Resources(id.getBaseName(), locale);
            list.set(id.value(), resources);
        }
        return resources;
    }
}
