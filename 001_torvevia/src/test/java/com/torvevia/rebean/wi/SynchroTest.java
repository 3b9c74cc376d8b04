/*
 * Tests the synchro manager of the sample's dictionary: creating, looking up and removing links
 * between dimensions, refusing a measure or a duplicate name, and loading sample values for
 * expressions. The Before method takes the dictionary and its manager from the doc field of
 * OpenSample before each test.
 */
package com.torvevia.rebean.wi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.om.synchro.OMLovCmd;
import com.torvevia.wp.om.synchro.OMSampleLOV;
import com.torvevia.wp.om.synchro.OMSynchroManager;

/** Synchronised dimensions (processDPCommands synchro) and their sample values (getLovSample). */
public class SynchroTest extends OpenSample
{
    private ReportDictionary m_dict;
    private SynchroManager m_sync;

    @Before
    public void pickTheSynchroManager()
    {
        m_dict = doc.getDictionary();
        m_sync = m_dict.getSynchroManager();
    }

    @Test
    public void linksAndSampleValues() throws Exception
    {
        ReportExpression year = m_dict.getChildByName("Year"), region = m_dict.getChildByName("Region"), city = m_dict.getChildByName("City");
        // createLink takes a name, a description and the expressions to link. The link it returns
        // is also an OMReportExpression that carries the given name, and here it holds 2
        // expressions.
        Link place = m_sync.createLink("Place", "Region and city", region, city);
        assertEquals("Place", ((OMReportExpression) place).getName());
        assertEquals(2, place.getExpressionCount());
        m_sync.createLink("Time", "Year", year, region);
        assertEquals(2, m_sync.getLinkCount());
        // Removing by name leaves only Time, now at index 0.
        m_sync.removeLink("Place");
        assertEquals(1, m_sync.getLinkCount());
        assertEquals("Time", ((OMReportExpression) m_sync.getLink(0)).getName());
        m_sync.removeAllLinks();
        assertEquals(0, m_sync.getLinkCount());

        // The lov loader batches commands, one per expression. execute runs them all, and getLovAt
        // returns the results in the order the commands were added, so index 0 holds the regions
        // and index 1 the four cities.
        OMSampleLOV sample = ((OMSynchroManager) m_sync).getLovLoader();
        OMLovCmd regions = new OMLovCmd();
        regions.addExpression((OMReportExpression) region);
        OMLovCmd cities = new OMLovCmd();
        cities.addExpression((OMReportExpression) city);
        sample.addCommand(regions);
        sample.addCommand(cities);
        sample.execute();
        assertArrayEquals(new Object[] {"East", "West"}, sample.getLovAt(0));
        assertEquals(4, sample.getLovAt(1).length);
    }

    @Test
    public void mistakesAreRefused() throws Exception
    {
        ReportExpression region = m_dict.getChildByName("Region");
        try
        {
            // Revenue is a measure, and only dimensions may be linked.
            m_sync.createLink("M", "", m_dict.getChildByName("Revenue"), region);
            fail("a measure was linked");
        }
        catch (IllegalArgumentException e)
        {
            // only dimensions are linked
        }
        m_sync.createLink("Place", "", region, m_dict.getChildByName("City"));
        try
        {
            // A second link named Place is refused with a RuntimeException even though its second
            // expression differs.
            m_sync.createLink("Place", "", region, m_dict.getChildByName("Year"));
            fail("two links named Place");
        }
        catch (RuntimeException e)
        {
            // the name is taken
        }
        // Removing a name that has no link is ignored silently, and the count stays at 1.
        m_sync.removeLink("Nothing");
        assertEquals(1, m_sync.getLinkCount());
    }

    @Test
    public void linkListsTheValuesOfItsObjects() throws Exception
    {
        Link place = m_sync.createLink("Place", "", m_dict.getChildByName("Region"), m_dict.getChildByName("City"));
        // The link's LOV lists the values of its objects in order: both regions first, then the
        // four cities.
        Lov lov = place.getLOV();
        Values values = lov.getAllValues();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < values.getCount(); i++)
            b.append(values.getValue(i)).append(',');
        assertEquals("East,West,Boston,New York,Seattle,Portland,", b.toString());
    }
}
