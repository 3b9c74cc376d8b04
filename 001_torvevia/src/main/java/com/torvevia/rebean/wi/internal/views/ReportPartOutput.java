package com.torvevia.rebean.wi.internal.views;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.XmlReader;
import com.torvevia.rebean.internal.xml.XmlValidationException;

/**
 * Represents a partial output contained in the result returned by an action that returns (possibly 
 * partial) report part data.
 * 
 * <p>This class is <b>not thread safe</b>.</p>
 */
public final class ReportPartOutput extends ReportOutput
{
    /**
     * Holds the temporary reference this report part output replaces.
     */
    private String temporaryReference;


    /**
     * Holds the unique reference this report part output replaces.
     */
    private String uniqueReference;


    /**
     * Creates a <code>ReportPartOutput</code> representing the report engine output for this report 
     * part output object. The reader must be positioned on the start of the 
     * <code>PR_XXX</code> element when this constructor is called.
     * 
     * @param  reader
     *         The <code>XmlReader</code> on the report engine output.
     */
    public ReportPartOutput(XmlReader reader)
        throws XmlValidationException
    {
        // SPEC, EMPTY and REPORTID are checked by the base classes before REF and UREF are read.
        super(reader);

        // Get the 'ref' attribute
        temporaryReference = reader.getAttributeValue("REF");
        // REF is required, but UREF below is optional.
        if (Strings.isEmpty(temporaryReference))
        {
            throw new XmlValidationException(
                "The REF attribute is missing or empty.", reader, null);
        }

        // Get the 'uref' attribute
        uniqueReference = reader.getAttributeValue("UREF");
        // This empty block never throws, so UREF may remain null or empty.
        if (Strings.isEmpty(uniqueReference))
        {
        }
    }


    /**
     * Gets the temporary reference of the report part this report part output replaces, as given 
     * by the <code>REF</code> attribute of the report engine output.
     * 
     * @return 
     *         The temporary reference of the report part this report part output replaces. Never 
     *         <code>null</code> or <b>empty</b>.
     */
    public String getTemporaryReference()
    {
        return temporaryReference;
    }


    /**
     * Gets the unique reference of the report part this report part output replaces, as given by 
     * the optional <code>UREF</code> attribute of the report engine output.
     * 
     * @return 
     *         The unique reference of the report part this report part output replaces. May be 
     *         <code>null</code> or <b>empty</b>.
     */
    public String getUniqueReference()
    {
        return uniqueReference;
    }
}
