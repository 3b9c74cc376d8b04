/*
 * Tests reading and changing document properties, the list of document options and the selected
 * report through DocumentInstance. getProperties returns the current values as Properties.
 * setProperties sends only the keys it is given, and it drops read-only keys from the caller's
 * object. The selected report is zero-based as an index but one-based in the reportselected
 * property.
 */
package com.torvevia.rebean.wi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Properties;

import org.junit.Test;

import com.torvevia.wp.om.OMDocument;
import com.torvevia.wp.xml.XMLOutputMode;

/** Job: read and change the document's properties, options and selected report (properties output, setDocumentProperties). */
public class DocumentPropertiesTest extends OpenSample
{
    @Test
    public void readsAndChangesProperties()
    {
        Properties props = doc.getProperties();
        assertEquals("Sales Sample", props.getProperty("name"));
        assertEquals("false", props.getProperty("querydrill"));
        // The same row count 6 is read in readsDataProviderInfos as rowcount, without the prefix
        // and index.
        assertEquals("6", props.getProperty("DP_rowcount_0"));
        assertEquals("WID", props.getProperty("documenttype"));
        assertTrue(doc.getListDocumentOptions().contains("permanentregionalformatting"));
        assertEquals(0, doc.getSelectedReport());

        // Index 1 reads back as property "2": the property counts from one, while the index counts
        // from zero.
        doc.setSelectedReport(1);
        assertEquals(1, doc.getSelectedReport());
        assertEquals("2", doc.getProperties().getProperty("reportselected"));

        Properties change = new Properties();
        change.setProperty("description", "Revenue 2024");
        change.setProperty("querydrill", "true");
        // Only description and querydrill are sent, so name keeps its value.
        doc.setProperties(change);
        props = doc.getProperties();
        assertEquals("Revenue 2024", props.getProperty("description"));
        assertEquals("true", props.getProperty("querydrill"));
        assertEquals("Sales Sample", props.getProperty("name"));
    }

    /** Data provider infos and the document type are read only: setProperties sends neither. */
    @Test
    public void sendsNoReadOnlyProperties()
    {
        Properties props = doc.getProperties();
        // Both read-only keys are changed locally. The server keeps 6 and WID.
        props.setProperty("DP_rowcount_0", "99");
        props.setProperty("documenttype", "XLS");
        doc.setProperties(props);
        // setProperties removed documenttype from the Properties object the caller passed, so the
        // caller's object is changed.
        assertFalse(props.containsKey("documenttype"));
        assertEquals("6", doc.getProperties().getProperty("DP_rowcount_0"));
        assertEquals("WID", doc.getProperties().getProperty("documenttype"));
    }

    /** The infos of the data providers come from DOCUMENTPROPERTIES/DOCUMENTDPLIST, as getProperties reads them. */
    @Test
    public void readsDataProviderInfos()
    {
        // These provider infos come from the comm adapter directly, under plain keys.
        Properties infos = doc.getComAdapter().getDocumentDPInfos();
        assertEquals("Sales", infos.getProperty("name"));
        assertEquals("6", infos.getProperty("rowcount"));
    }

    /** The prompt-on-refresh property read back from the server sets that flag and leaves the secure-document flag alone. */
    @Test
    public void readsPromptOnRefreshBackAsItself()
    {
        Properties change = new Properties();
        change.setProperty("dsparampromptonrefresh", "false");
        doc.setProperties(change);
        // Reading the document in PROPERTIES output mode gives an OMDocument. The false value sets
        // only the prompt-on-refresh flag, and the secure flag stays true.
        OMDocument om = doc.getCadenzaDocumentEx(XMLOutputMode.PROPERTIES);
        assertFalse(om.hasToPromptKeydateOnRefresh());
        assertTrue(om.isSecureDocument());
    }

    @Test
    public void rejectsAReportIndexOutOfRange()
    {
        try
        {
            // The document has two reports, indices 0 and 1, so index 2 is out of range. The
            // selection stays on the first report, whose property is "1".
            doc.setSelectedReport(2);
            fail();
        }
        catch (IndexOutOfBoundsException e)
        {
            assertEquals("1", doc.getProperties().getProperty("reportselected"));
        }
    }
}
