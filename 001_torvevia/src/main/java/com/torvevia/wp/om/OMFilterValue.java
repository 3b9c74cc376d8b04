package com.torvevia.wp.om;

import com.torvevia.rebean.wi.ValueFromLov;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * Interface to model a value of the filter.
 */
public interface OMFilterValue {
    // Accessor
    public String getUniqName();
    /**
     * Implementations may return a name for display that differs from getUniqName().
     */
    public String getDisplayName();
    public String getExtendedName();
    // Persistance
    public void writeXML(XMLWriter aWriter) throws IOException;    
    // Copy
    public OMFilterValue createByCopy(OMI18n i18n);
    /**
     * Called when the value is attached to a condition, so it can bind to the destination
     * condition.
     */
    public void onAddToCondition(OMFilterCondition dstFilterObjectEx);
    // For the security
    public void getAllExpressions(Vector expressions);
    
    public boolean isValueFromLov();
    public ValueFromLov getValueFromLov();
}
