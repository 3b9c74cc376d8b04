/*
 * Receives document properties and boolean options per item, and exposes a data-provider
 * container.
 */
package com.torvevia.wp.xml;

public interface XMLDocPropHandler extends XMLHandler {
    XMLDataProviderContainer getDPContainer();
    void setDocProperty (Object item, String szName, String szValue);
    void setDocOption (Object item, String szName, boolean bValue);
}
