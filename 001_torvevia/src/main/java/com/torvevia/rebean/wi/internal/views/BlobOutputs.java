package com.torvevia.rebean.wi.internal.views;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.IXmlNameTable;
import com.torvevia.rebean.internal.xml.XmlException;
import com.torvevia.rebean.internal.xml.XmlReader;
import com.torvevia.rebean.internal.xml.XmlValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Represents the contents of the <code>RETURNDATA</code> element of the outputs section 
 * of an interactive task result: the blob outputs found under <code>PR_OUTPUT</code> and 
 * the specs of the <code>PR_INVALID</code> elements.
 * 
 * <p>This class is <b>not thread safe</b>.</p>
 */
public final class BlobOutputs
{
    /**
     * Holds all blob outputs.
     */
    private final Vector outputs = new Vector();


    /**
     * Holds the blob ID.
     */
    private String blobId;


    /**
     * Holds the list of invalid references.
     */
    private List invalidReferences = new ArrayList(4);


    /**
     * Creates a <code>BlobOutputs</code> instance containing the parsed contents of 
     * the specified <code>XmlReader</code>. The reader is moved to the <code>RETURNDATA</code>, 
     * <code>BLOB</code> and <code>PR_OUTPUT</code> elements in turn, and the elements 
     * following <code>PR_OUTPUT</code> are then read as outputs.
     * 
     * @param  reader 
     *         The reader used to parse the contents of the <code>RETURNDATA</code> node.
     * 
     * @throws XmlException 
     *         If some XML parsing or validation error occured.
     */
    public BlobOutputs(XmlReader reader)
        throws XmlException
    {
        // The names are added to the reader's name table so the element names read later can be
        // compared with these strings.
        IXmlNameTable nameTable = reader.getNameTable();

        String nameDocument = nameTable.add("PR_DOCUMENT");
        String namePage     = nameTable.add("PR_PAGE");
        String namePart     = nameTable.add("PR_PART");
        String nameInvalid  = nameTable.add("PR_INVALID");

        // Locate <RETURNDATA> element in report engine output
        if (!reader.readToStartElement(null, "RETURNDATA"))
        {
            // Each readToStartElement call only moves forward, so RETURNDATA, BLOB and PR_OUTPUT
            // must appear in that order.
            throw new XmlValidationException(
                "The RETURNDATA element is missing.", reader, null);
        }

        // Move to BLOB element
        if (!reader.readToStartElement(null, "BLOB"))
        {
            throw new XmlValidationException(
                "The BLOB element is missing.", reader, null);
        }

        // Get the key of the BLOB element and remember it
        blobId = reader.getAttributeValue("KEY");
        // The KEY is required; a BLOB with a missing or empty KEY rejects the whole result.
        if (Strings.isEmpty(blobId))
        {
            throw new XmlValidationException(
                "The BLOB element is missing a KEY attribute, or the attribute is empty.", reader, null);
        }

        // Move to PR_OUTPUT element
        if (!reader.readToStartElement(null, "PR_OUTPUT"))
        {
            throw new XmlValidationException(
                "The PR_OUTPUT element is missing.", reader, null);
        }
        // This steps off the PR_OUTPUT start tag, so the loop below does not see PR_OUTPUT itself
        // as an output.
        reader.next();

        // Each following element is one output
        while (reader.readToStartElement(null, null))
        {
            // The loop takes every following start element; names other than the four listed are
            // skipped without error.
            String name = reader.getName();

            // <PR_DOCUMENT>: output for the whole document
            if (nameDocument.equals(name))
            {
                // The PR_XXX constructors read attributes only, so the reader is still on this
                // element when the loop moves on.
                outputs.add(new BlobOutput(reader));
            }

            // <PR_PAGE>: output for pages of a report
            else if(namePage.equals(name))
            {
                outputs.add(new ReportPagesOutput(reader));
            }

            // <PR_PART>: output for a report part
            else if(namePart.equals(name))
            {
                outputs.add(new ReportPartOutput(reader));
            }

            // <PR_INVALID>: only its spec is kept
            else if(nameInvalid.equals(name))
            {
                // The SPEC of a PR_INVALID is not checked, so this list may hold null or empty
                // entries.
                invalidReferences.add(reader.getAttributeValue("SPEC"));
            }

            // Move to the next sibling
            reader.readStartElement(null, null);
        }
    }
    
    /**
     * Retrieves the blob ID.
     * 
     * @return the blob ID.
     */
    public String getBlobId()
    {
        return blobId;
    }


    /**
     * Retrieves all blob outputs.
     * 
     * @return an array of objects containing all blob outputs.
     */
    public Object[] getOutputs()
    {
        // This returns a new array each call; its order is the order in which elements appeared in
        // the output.
        return outputs.toArray();
    }
    
    /**
     * Retrieves the list of invalid references.
     * 
     * @return the list of invalid references.
     */
    public List getInvalidReferences()
    {
        // The live list is returned, so changes made by callers show in this instance.
        return invalidReferences;
    }
}
