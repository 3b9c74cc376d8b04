/*
 * Checks that the document's resource manager stores uploaded content and serves it back byte for
 * byte, and that it refuses bad arguments. Each test works on the doc field from OpenSample.
 * addResource returns an id, and each test passes that id to getImage to compare the bytes with
 * what was sent.
 */
package com.torvevia.rebean.wi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.util.Arrays;

import org.junit.Test;

/** Embedded resources: getResourceManager, OMResourceManager.addResource, uploadBlob/uploadBlobChunk, addResource. */
public class ResourcesTest extends OpenSample
{
    @Test
    public void twoResourcesAreRegisteredAndServedBack() throws Exception
    {
        // addResource takes a content type, a declared length, a title, a description and a
        // stream, and returns an id. The two ids below must differ so that each upload stays
        // separate.
        ResourceManager resources = doc.getResourceManager();
        byte[] logo = "<svg xmlns='http://www.w3.org/2000/svg'/>".getBytes("UTF-8");
        // more than one chunk (the client sends 512000 bytes at a time), so uploadBlobChunk ends it
        byte[] big = new byte[700000];
        // With 512000 bytes per chunk, 700000 bytes make one full chunk plus a last one of 188000
        // bytes.
        Arrays.fill(big, (byte) 7);
        // The last byte differs from the fill, so a dropped or misplaced final chunk would not
        // compare equal.
        big[big.length - 1] = 9;
        String first = resources.addResource("image/svg+xml", logo.length, "Logo", "Company logo", new ByteArrayInputStream(logo));
        // A null description is accepted here.
        String second = resources.addResource("application/octet-stream", big.length, "Data", null, new ByteArrayInputStream(big));
        assertNotEquals(first, second);
        assertArrayEquals(logo, doc.getImage(first).getBinaryContent());
        assertArrayEquals(big, doc.getImage(second).getBinaryContent());
    }

    /** A stream that hands over fewer bytes than asked in one read (here one made of two parts) is read to its length. */
    @Test
    public void aStreamReadInPartsIsUploadedWhole() throws Exception
    {
        byte[] head = {1, 2, 3};
        byte[] tail = {4, 5, 6, 7};
        // A SequenceInputStream ends a read at the end of its current part, so the first read
        // returns only the 3 bytes of head. The upload has to keep reading until it has all 7
        // declared bytes.
        String id = doc.getResourceManager().addResource("image/png", 7, "Parts", "",
            new SequenceInputStream(new ByteArrayInputStream(head), new ByteArrayInputStream(tail)));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7}, doc.getImage(id).getBinaryContent());
    }

    @Test
    public void theArgumentsAndTheStreamAreChecked() throws Exception
    {
        ResourceManager resources = doc.getResourceManager();
        try
        {
            // Declaring 8 bytes while the stream holds 4 is refused, and the message names
            // resourceContent and the expected 8 bytes.
            resources.addResource("image/png", 8, "Short", "", new ByteArrayInputStream(new byte[] {1, 2, 3, 4}));
            fail("a stream shorter than the length is refused");
        }
        catch (IllegalArgumentException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("resourceContent") && e.getMessage().contains("8 bytes"));
        }
        try
        {
            // A zero length is refused before any content is read, with a message naming
            // contentLength.
            resources.addResource("image/png", 0, "Empty", "", new ByteArrayInputStream(new byte[0]));
            fail("the length must be positive");
        }
        catch (IllegalArgumentException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("contentLength"));
        }
        try
        {
            // A null content type raises NullPointerException, not IllegalArgumentException, and
            // the message names contentType.
            resources.addResource(null, 4, "No type", "", new ByteArrayInputStream(new byte[4]));
            fail("the content type is needed");
        }
        catch (NullPointerException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("contentType"));
        }
        // a refused upload leaves nothing half done; a title and description with XML's special
        // characters reach the server escaped
        byte[] ok = {4, 3, 2, 1};
        // After three refused calls, this upload must still succeed and round-trip, which shows
        // that the refusals left the manager usable.
        String id = resources.addResource("image/png", 4, "Q&A \"draft\" <1>", "R&D's", new ByteArrayInputStream(ok));
        assertArrayEquals(ok, doc.getImage(id).getBinaryContent());
    }
}
