package com.torvevia.wp.om;

import com.torvevia.wp.util.ResourceBundleID;

/**
* Service for retrieving resource bundles
*/
public class OMResourceID extends ResourceBundleID
{
    // Initialize resource ID
    public static final OMResourceID OM_MESSAGES = new OMResourceID("OM_MESSAGES", "com.torvevia.wp.om.OMMessages");

    /**
     * Binds a logical resource name to the base name of its resource bundle.
     */
    protected OMResourceID(String name, String bundleName)
    {
        super(name, bundleName);
    }
}
