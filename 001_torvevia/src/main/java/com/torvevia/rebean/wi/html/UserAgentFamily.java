package com.torvevia.rebean.wi.html;

/**
 * Browser names
 * 
 */
public final class UserAgentFamily {

    /**
     * These values are compared against getUserAgent() in the generators.
     */
    public static final int None = 0;
    /**
     * Microsoft Internet Explorer
     */
    public static final int Msie = 1;
    public static final int Mozilla = 2;

}
