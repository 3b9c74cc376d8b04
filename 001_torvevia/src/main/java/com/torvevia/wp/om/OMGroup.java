/*
 * Holds a group's name and ID exactly as given at construction and returns them unchanged through
 * the XMLGroup accessors.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.xml.XMLGroup;

public class OMGroup implements XMLGroup {
    protected String _name;
    protected String _uid;

    public OMGroup(String name, String uid) {
        _name = name;
        _uid = uid;
    }

    /** @inheritDoc */
    public String getName() {
        return _name;
    }

    /** @inheritDoc */
    public String getID() {
        return _uid;
    }
}
