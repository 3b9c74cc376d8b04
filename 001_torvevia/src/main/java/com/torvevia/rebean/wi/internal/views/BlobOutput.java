package com.torvevia.rebean.wi.internal.views;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.XmlReader;
import com.torvevia.rebean.internal.xml.XmlValidationException;

/**
 * Represents an output contained in the result returned by an action that 
 * returns (possibly partial) view data.
 */
public class BlobOutput
{
    /**
     * Holds the blob's spec, as returned in the report engine output. Never 
     * <code>null</code> or <b>empty</b> in a cross-checked instance.
     */
    private String spec;


    /**
     * Indicates if the <code>empty</code> attribute was present (and had the 
     * value <java>true</java> or <java>1</java>) in the report engine output 
     * for this blob or not.
     */
    private boolean empty = false;


    /**
     * Creates a <code>BlobOutput</code> representing the report engine output 
     * for this blob. The reader must be positioned on the start of the 
     * <code>PR_XXX</code> element when this constructor is called.
     * 
     * @param  reader
     *         The <code>XmlReader</code> on the report engine output.
     */
    protected BlobOutput(XmlReader reader)
        throws XmlValidationException
    {
        // Get the blob's spec
        spec = reader.getAttributeValue("SPEC");
        // The SPEC check runs before EMPTY is read, so a blob with no spec fails whatever its
        // EMPTY value is.
        if (Strings.isEmpty(spec))
        {
            throw new XmlValidationException(
                "The SPEC attribute is missing or empty.", reader, null);
        }

        // Get the empty attribute
        String attrEmpty;
        attrEmpty = reader.getAttributeValue("EMPTY");
        // A missing or empty EMPTY attribute is not an error; the field keeps its default of
        // false.
        if (!Strings.isEmpty(attrEmpty))
        {
            // "true" is matched ignoring case, but "1" must match exactly. For example, "TRUE" and
            // "1" both give true.
            if (   (0 == "true".compareToIgnoreCase(attrEmpty))
                || attrEmpty.equals("1"))
            {
                empty = true;
            }
            else if (   (0 == "false".compareToIgnoreCase(attrEmpty))
                     || 0 == "0".compareTo(attrEmpty))
            {
                // An explicit false leaves the default unchanged, but it is still accepted so that
                // only unknown values are rejected.
                empty = false;
            }
            else
            {
                // Any value other than true, false, 1 or 0 (ignoring case for the words), such as
                // "yes", fails the whole output.
                throw new XmlValidationException(
                    "The EMPTY attribute has an invalid value.", reader, null);
            }
        }
    }


    /**
     * Gets the blob's spec, as returned in the report engine output.
     * 
     * @return 
     *         The blob's spec, as returned in the report engine output. 
     *         Never <code>null</code> or <b>empty</b>.
     */
    public String getSpec()
    {
        return spec;
    }


    /**
     * Reports whether this blob does or does not contain data after an action, 
     * as explicitly indicated in the report engine output.
     * 
     * @return 
     *         <constant-value>true</constant-value> if this blob does not 
     *         contain any data after an action, or <constant-value>false</constant-value> 
     *         otherwise or when the report engine output does not say.
     */
    public boolean isEmpty()
    {
        return empty;
    }
}
