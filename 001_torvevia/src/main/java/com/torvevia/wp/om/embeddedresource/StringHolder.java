/*
 * A mutable holder whose public value starts as null unless one is given.
 */
package com.torvevia.wp.om.embeddedresource;

public class StringHolder {
    public String value;

    public StringHolder() {
        value = null;
    }

    public StringHolder(String s) {
        value = s;
    }

}
