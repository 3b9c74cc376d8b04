package com.torvevia.rebean.wi.occa;

import com.torvevia.log.Logger;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.WICDZOperations;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Caches proxies based on their cdz server instance for quick retrieval.
 */

final class ProxyCache
{

    /**
     * A bean to store cached values.
     */

    protected final class CacheValue
    {
        /**
         * The cached value.
         */

        private WICDZOperations value;
        /**
         * The last access time.
         */

        private long lastAccessTime;

        /**
         * Constructs a value for the cache.
         * @param value the value to be stored in the cache
         */

        public CacheValue(WICDZOperations value)
        {
            // The access time is stamped at creation, so a new entry starts as the most recently
            // used.
            this.value = value;
            updateLastAcessTime();
        }

        /**
         * Returns the last access time of this value in millis.
         * @return the last access time
         */

        public long getLastAcessTime()
        {
            return lastAccessTime;
        }

        /**
         * Returns the cached value.
         * @return the cached value
         */

        public WICDZOperations getValue()
        {
            return value;
        }

        /**
         * Updates the lastAccessTime.
         */

        public void updateLastAcessTime()
        {
            lastAccessTime = (new Date()).getTime();
        }
    }


    /**
     * The log.
     */
     
    private static final Logger LOGGER;
    /**
     * The map of keys to cached values.
     */

    private final Map cache;
    /**
     * The max cache size value.
     */

    private int maxCacheSize;

    /**
     * Constructs a new proxy cache.
     */

    public ProxyCache()
    {
        cache = new HashMap();
        // The default bound is 128 entries; add evicts one entry once this size is reached.
        maxCacheSize = 128;
    }

    /**
     * Sets the maximum size of the cache.
     * @param max the new maximum size of the cache
     */

    public synchronized void setMaxCacheSize(int max)
    {
        maxCacheSize = max;
        // Shrinking the limit evicts least recently used entries until the cache fits. A negative
        // maximum loops forever if the cache holds nothing removable.
        while(cache.size() > maxCacheSize) 
            removeOnMaxCacheSize();
    }

    /**
     * Returns a proxy based on the provided (cdz) server instance identifier.
     * @param serverInstance the server instance identifier
     * @return a proxy based on the provided (cdz) server instance identifier
     */

    public synchronized WICDZOperations getProxy(String serverInstance)
    {
        Object value = cache.get(serverInstance);
        if(value == null)
        {
            return null;
        } else
        {
            CacheValue cacheValue = (CacheValue)value;
            // A hit refreshes the access time, so entries in use are evicted last.
            cacheValue.updateLastAcessTime();
            if(LOGGER.isDebugEnabled())
                LOGGER.debug((new StringBuffer()).append("Got the proxy from cache - server instance: ").append(serverInstance).toString());
            return cacheValue.getValue();
        }
    }

    /**
     * Adds a proxy to the cache under the (cdz) server instance identifier.
     * @param serverInstance the server instance identifier
     * @param proxy the proxy to cache
     * @param update 
     *       whether to update the proxy for the provided server instance when it previously exists. If a
     *       value for provided key already exists and is false, then an IllegalArgumentException is thrown.
     */

    public synchronized void add(String serverInstance, WICDZOperations proxy, boolean update)
    {
        // Null keys are ignored silently rather than stored.
        if(serverInstance == null)
            return;
        if(cache.get(serverInstance) != null)
        {
            if(update)
            {
                remove(serverInstance);
                cache.put(serverInstance, new CacheValue(proxy));
                if(LOGGER.isDebugEnabled())
                    LOGGER.debug((new StringBuffer()).append("Updated the proxy - server instance: ").append(serverInstance).toString());
            } else
            {
                throw new IllegalArgumentException((new StringBuffer()).append("The key '").append(serverInstance).append("' already exists in the cache.").toString());
            }
        } else
        {
            // The check is for equality rather than >=, so the cache relies on setMaxCacheSize to
            // trim any excess.
            if(cache.size() == maxCacheSize)
                removeOnMaxCacheSize();
            cache.put(serverInstance, new CacheValue(proxy));
            if(LOGGER.isDebugEnabled())
                LOGGER.debug((new StringBuffer()).append("Added a proxy - server instance: ").append(serverInstance).toString());
        }
    }

    /**
     * Checks if a proxy is saved in the cache under the (cdz) server instance identifier.
     * @param serverInstance the server instance identifier
     * @return <code>true</code> if a proxy in the cache exists under the (cdz) server instance identifier,
     * <code>false</code> otherwise
     */

    public synchronized boolean exists(String serverInstance)
    {
        if(serverInstance == null)
            return false;
        else
            return cache.get(serverInstance) != null;
    }

    /**
     * Removes an entry identified by the (cdz) server instance identifier.
     * @param serverInstance the server instance identifier
     */

    public synchronized void remove(String serverInstance)
    {
        cache.remove(serverInstance);
        if(LOGGER.isDebugEnabled())
            LOGGER.debug((new StringBuffer()).append("Erased the proxy - server instance: ").append(serverInstance).toString());
    }

    /**
     * Removes an entry that was used least recently from the cache.
     */

    private synchronized void removeOnMaxCacheSize()
    {
        // Only an entry strictly older than the current time qualifies. If every entry was touched
        // in the current millisecond, nothing is removed and the cache can exceed its bound by
        // one.
        long maxDifference = 0L;
        long currentTime = (new Date()).getTime();
        String keyToRemove = null;
        for(Iterator i = cache.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry)i.next();
            CacheValue value = (CacheValue)entry.getValue();
            long diff = currentTime - value.getLastAcessTime();
            if(diff > maxDifference)
            {
                maxDifference = diff;
                keyToRemove = (String)entry.getKey();
            }
        }

        if(keyToRemove != null)
        {
            cache.remove(keyToRemove);
            if(LOGGER.isDebugEnabled())
                LOGGER.debug((new StringBuffer()).append("Erased the proxy - server instance: ").append(keyToRemove).toString());
        }
    }

    static 
    {
        // The logger is named after this class.
        LOGGER = Logger.getInstance(ProxyCache.class.getName());
    }
}
