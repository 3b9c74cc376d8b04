package com.torvevia.rebean.wi.internal.views;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.XmlReader;
import com.torvevia.rebean.internal.xml.XmlValidationException;

/**
 * Represents an output contained in the result returned by an action that returns (possibly partial) 
 * report data.
 * 
 * <p>This class is <b>not thread safe</b>.</p>
 */
public class ReportOutput extends BlobOutput
{
    /**
     * Holds the report ID, as returned in the report engine output. Never <code>null</code> or 
     * <b>empty</b> in a cross-checked instance.
     */
    private final String reportId;


    /**
     * Creates a <code>ReportOutput</code> representing the report engine output for this report 
     * output object. The reader must be positioned on the start of the <code>PR_XXX</code> 
     * element when this constructor is called.
     * 
     * @param  reader
     *         The <code>XmlReader</code> on the report engine output.
     */
    protected ReportOutput(XmlReader reader)
        throws XmlValidationException
    {
        // The base constructor runs first, so a missing SPEC or a bad EMPTY is reported before
        // REPORTID is checked.
        super(reader);

        // Get the report ID
        reportId = reader.getAttributeValue("REPORTID");
        // Every report output needs a REPORTID; without one, the whole BlobOutputs parse fails.
        if (Strings.isEmpty(reportId))
        {
            throw new XmlValidationException(
                "The REPORTID attribute is missing or empty.", reader, null);
        }
    }


    /**
     * Gets the ID of the report, as returned in the report engine output.
     * 
     * @return 
     *         The ID of the report, as returned in the report engine output. Never <code>null</code> 
     *         or <b>empty</b>.
     */
    public String getReportId()
    {
        return reportId;
    }
}
