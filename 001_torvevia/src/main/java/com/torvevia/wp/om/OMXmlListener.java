/*
 * Callback that receives XMLError objects as errors or warnings during loading.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.xml.XMLError;

public interface OMXmlListener {
    public void loadingError(XMLError error);
    public void loadingWarning(XMLError warning);
}
