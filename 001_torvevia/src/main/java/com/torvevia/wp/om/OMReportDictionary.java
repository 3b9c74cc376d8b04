package com.torvevia.wp.om;

import com.torvevia.rebean.wi.ReportExpression;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGTraceable;

import java.io.Serializable;

/**
 * Converts internal report expressions to SDK report expressions.
 */
public class OMReportDictionary implements Serializable, DBGTraceable
{
    //============================================================================
    //  Methods
    //============================================================================


    //----------------------------------  DBGTraceable  ----------------------------------

    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMReportDictionary.class);
    /**
     * Return the class id of this instance
     * @return class id
     */
    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }


    //----------------------------------  Public functions  ----------------------------------

    /**
     * This method decode the context in case of a OMDataReportObject.
     * <p>
     * If the param passed is a regular OMReportExpression, the param itself is
     * returned. If the param is a OMDataTemplate, null is returned. If the
     * param is a OMDataReportObject, the OMReportExpression referenced by it is
     * returned.
     *
     * @param obExpr The OMReportExpression to cast to A ReportExpression
     * @return The instance of ReportExpression or null if none was found.
     */
    public static ReportExpression getSDKExpr(OMReportExpression obExpr)
    {
        // Recurses until the reference is no longer a data report object; a reference chain that
        // loops back to itself would never end.
        if (obExpr instanceof OMDataReportObject)
        {
            OMDataReportObject ref = (OMDataReportObject) obExpr;
            return getSDKExpr(ref.getReference());
        }
        if (obExpr instanceof OMDataTemplate)
        {
            // Templates have no SDK form, so callers receive null.
            return null;
        }
        // A null input is returned unchanged as null.
        return obExpr;
    }
}
