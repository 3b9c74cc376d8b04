/*
 * Tests track data changes on the sample document: switching the mode, setting the reference,
 * updating, and showing changes per report. The Before method takes the TrackData of the doc field
 * from OpenSample, and tracking starts out DISABLED.
 */
package com.torvevia.rebean.wi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

/** Track data changes (processDPCommands tdc..., ReportImpl.getTrackDataInfo). */
public class TrackDataTest extends OpenSample
{
    private TrackData m_track;

    @Before
    public void pickTheTrackData()
    {
        m_track = doc.getTrackData();
    }

    @Test
    public void trackChanges() throws Exception
    {
        assertFalse(m_track.isActive());
        assertSame(ReferenceUpdateMode.DISABLED, m_track.getTrackDataMode());
        m_track.setTrackDataMode(ReferenceUpdateMode.USER_DEFINED);
        assertTrue(m_track.isActive());
        assertSame(ReferenceUpdateMode.USER_DEFINED, m_track.getTrackDataMode());
        assertNotNull(m_track.getReferenceDate());
        // The formatted reference date is expected to have exactly 19 characters.
        assertEquals(19, m_track.getFormattedReferenceDate().length());
        m_track.setCurrentAsReference();
        m_track.getTrackDataOptions().getInsertedOption().showChanges(false);
        m_track.update();
        m_track.showChanges(true);
        TrackDataInfo second = doc.getReports().getItem(1).getTrackDataInfo();
        assertTrue(second.isActive());
        // Turning showChanges off on the second report makes only that report inactive, and the
        // first report stays active.
        second.showChanges(false);
        assertFalse(second.isActive());
        assertTrue(doc.getReports().getItem(0).getTrackDataInfo().isActive());
        m_track.setTrackDataMode(ReferenceUpdateMode.DISABLED);
        assertFalse(m_track.isActive());
    }

    @Test
    public void referenceNeedsTracking() throws Exception
    {
        try
        {
            // With the mode still DISABLED, setting the reference fails with ServerException and
            // tracking stays off.
            m_track.setCurrentAsReference();
            fail("a reference was set while tracking is off");
        }
        catch (ServerException e)
        {
            assertTrue(e.getMessage().contains("not active"));
        }
        assertFalse(m_track.isActive());
    }
}
