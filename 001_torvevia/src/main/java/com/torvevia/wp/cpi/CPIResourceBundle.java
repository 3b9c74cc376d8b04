package com.torvevia.wp.cpi;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * This class provides a ResourceBundle-compatible mecanism for handling localized String-like data.
 *
 * The strings are stored in a <code>Map</code>. Each String is associated with a key.
 */
public class CPIResourceBundle extends ResourceBundle {
  /**
   * Keys are stored in a Hashtable, so a null key or value throws NullPointerException, and a
   * repeated key replaces the earlier value.
   */
  public void add(String key, Object value) {
    _hash.put(key, value);
  }

  /**
   * Lookups that miss in this bundle fall back to the parent through ResourceBundle.getObject.
   */
  public void attachTo(ResourceBundle parentBundle) {
    setParent(parentBundle);
  }

  /**
   * retrieves an internal object
   *
   * @param key the key for the object
   * @return the object corresponding to the requested key
   */
  public Object handleGetObject(String key) {
    return _hash.get(key);
  }

  /**
   * retrieves all strings keys.
   *
   * @return an Enumeration of all the keys
   */
  public Enumeration getKeys() {
    Enumeration oResult = null;

    // With a parent, local keys come first, then parent keys that are not shadowed locally, so no
    // key is listed twice.
    if (parent != null) {
      final Enumeration myKeys;
      final Enumeration parentKeys;

      myKeys = _hash.keys();
      parentKeys = parent.getKeys();

      oResult = new Enumeration() {
        Object temp = null;

        // One-element lookahead: temp holds the next key, and null marks the end. Null cannot be a
        // real key, since a Hashtable rejects null keys.
        public boolean hasMoreElements() {
          if (temp == null) {
            // Loads the first key lazily. This relies on temp being null only before the first
            // fetch or once the keys run out.
            nextElement();
          }

          return temp != null;
        }

        public Object nextElement() {
          // Returns the key fetched earlier and fetches the following one ahead. Calling this
          // first, without hasMoreElements, returns null.
          Object oResult = temp;

          if (myKeys.hasMoreElements()) {
            temp = myKeys.nextElement();
          } else {
            temp = null;

            // skip parent keys that are overridden locally
            while ((temp == null) && parentKeys.hasMoreElements()) {
              temp = parentKeys.nextElement();

              if (_hash.containsKey(temp)) {
                temp = null;
              }
            }
          }

          return oResult;
        }
      };
    } else {
      oResult = _hash.keys();
    }

    return oResult;
  }

  // members
  private Hashtable _hash = new Hashtable(400);
};
