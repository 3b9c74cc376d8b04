package com.torvevia.rebean.wi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Define collection.
 *
 * @exclude
 */
public class Collection implements Serializable {

    /* number of items in the collection */
    protected int m_count = 0;

    /* capacity of the collection list */
    protected int m_capacity = 0;

    /* list for ordered access */
    protected ArrayList m_list = null;

    /* hashtable for keyed access */
    protected Hashtable m_hash = null;

    /**
     * Initialize the collection.
     * Create the list and the Hashtable to store the items.
     *
     * @param capacity the collection capacity.
     */
    protected Collection(int capacity) {
        m_capacity = capacity;
        // Capacity is only a sizing hint; the list grows past it without error.
        m_list = new ArrayList(m_capacity);
        m_hash = new Hashtable();
    }


    /**
     * Put an item in the collection: it is appended to the internal ArrayList
     * and stored in the Hashtable under the key. m_count will be incremented.
     *
     * @param key The key linked to the item.
     * @param value The item to put in the collection.
     */
    public void put(String key,Object value) {
        // m_count tracks the list size, so the item goes at the end; it stays equal to
        // m_list.size() only while put is the sole mutator.
        m_list.add(m_count++,value);
        // A repeated key replaces the keyed entry but the list keeps both items, so getCount can
        // exceed the number of keys. Hashtable rejects a null key or value with
        // NullPointerException.
        m_hash.put(key,value);
    }

    /**
     * Get the count of the collection.
     *
     * @return count of the collection.
     */
    public int getCount() {
        return m_count;
    }

    /**
     * Get an item of the collection, using the index.
     *
     * @param index The index of the item.
     * @return the item.
     */
    public Object get(int index) {
        return m_list.get(index);
    }

    /**
     * Get an item of the collection using the key.
     * This will lookup an object in the Hashtable : the key of the object
     * will be used, and the value will be find in the Hashtable.
     *
     * @param key The key attached to the object to return.
     * @return the object wich is linked to the key.
     */
    public Object get(String key) {
        // Returns null for an unknown key instead of throwing.
        return m_hash.get(key);
    }
}
