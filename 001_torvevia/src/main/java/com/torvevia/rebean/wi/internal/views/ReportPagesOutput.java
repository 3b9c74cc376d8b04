package com.torvevia.rebean.wi.internal.views;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.XmlReader;
import com.torvevia.rebean.internal.xml.XmlValidationException;

/**
 * Represents a partial output contained in the result returned by an action that returns (possibly 
 * partial) pagination report data.
 * 
 * <p>This class is <b>not thread safe</b>.</p>
 */
public final class ReportPagesOutput extends ReportOutput
{
    /**
     * Holds the index of the first page in this output.
     */
    private int firstPage;


    /**
     * Holds the index of the last page in this output.
     */
    private int lastPage;


    /**
     * Holds a flag indicating if the page stored in this output is the last for the report or not.
     */
    private boolean reachedLastPage;


    /**
     * Creates a <code>ReportPagesOutput</code> representing the report engine output for this view 
     * output object. The reader must be positioned on the start of the <code>PR_XXX</code> element 
     * when this constructor is called.
     * 
     * @param  reader
     *         The <code>XmlReader</code> on the report engine output.
     */
    public ReportPagesOutput(XmlReader reader)
        throws XmlValidationException
    {
        super(reader);

        // Get the 'first' attribute
        {
            // FIRST, LAST and REACHEDLAST are all required. Either FIRST or LAST fails with a
            // distinct message when it is missing or does not parse.
            String attrFirst = reader.getAttributeValue("FIRST");
            if (Strings.isEmpty(attrFirst))
            {
                throw new XmlValidationException(
                    "The FIRST attribute is missing or empty.", reader, null);
            }
            try
            {
                // The value is taken as given; negative numbers and a FIRST greater than LAST are
                // not rejected.
                firstPage = Integer.parseInt(attrFirst);
            }
            catch(NumberFormatException exception)
            {
                throw new XmlValidationException(
                    "The FIRST attribute has an invalid value.", reader, exception);
            }
        }


        // Get the 'last' attribute
        {
            String attrLast = reader.getAttributeValue("LAST");
            if (Strings.isEmpty(attrLast))
            {
                throw new XmlValidationException(
                    "The LAST attribute is missing or empty.", reader, null);
            }
            try
            {
                lastPage = Integer.parseInt(attrLast);
            }
            catch(NumberFormatException exception)
            {
                throw new XmlValidationException(
                    "The LAST attribute has an invalid value.", reader, exception);
            }
        }


        // Get the 'reachedlast' attribute
        {
            String attrReachedLast;
            attrReachedLast = reader.getAttributeValue("REACHEDLAST");
            // A missing REACHEDLAST gives the same message as an invalid value, unlike EMPTY,
            // which is optional.
            if (Strings.isEmpty(attrReachedLast))
            {
                throw new XmlValidationException(
                    "The REACHEDLAST attribute has an invalid value.", reader, null);
            }
            else if (   (0 == "true".compareToIgnoreCase(attrReachedLast))
                     || attrReachedLast.equals("1"))
            {
                reachedLastPage = true;
            }
            else if (   (0 == "false".compareToIgnoreCase(attrReachedLast))
                     || 0 == "0".compareTo(attrReachedLast))
            {
                reachedLastPage = false;
            }
            else
            {
                throw new XmlValidationException(
                    "The REACHEDLAST attribute has an invalid value.", reader, null);
            }
        }
    }


    /**
     * Gets the index of the first page of the report returned by the action.
     * 
     * @return 
     *         The index of the first page of the report returned by the action.
     */
    public int getFirstPage()
    {
        return firstPage;
    }


    /**
     * Gets the index of the last page of the report returned by the action, as given by the 
     * <code>LAST</code> attribute of the report engine output.
     * 
     * @return 
     *         The index of the last page of the report returned by the action.
     */
    public int getLastPage()
    {
        return lastPage;
    }


    /**
     * Reports whether the page returned by the action is the last one of the report or not, as 
     * explicitly indicated in the report engine output.
     * 
     * @return 
     *         <constant-value>true</constant-value> if the page returned by the action is the last 
     *         one of the report, <constant-value>false</constant-value> otherwise.
     */
    public boolean getReachedLastPage()
    {
        return reachedLastPage;
    }
}
