/*
 * Tests the number formats, fonts, background skins and version the engine gives once a document
 * is open. Each test opens its own engine and sample document and closes both in finally, the
 * document first, so a failed assert still releases them. The helpers samples and names join
 * format samples or skin names, each followed by ';', so a whole list can be compared as one
 * string.
 */
package com.torvevia.rebean.wi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

/** Formats, fonts, skins and version of the engine (initInstance answer, getServerConfiguration, defaultConfig.xml). */
public class FormatsTest
{
    /**
     * Each format's toString is its sample, for example "$1,234.50". Every entry, the last
     * included, is followed by ';'.
     */
    private static String samples(FormatNumber[] formats)
    {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < formats.length; i++)
            b.append(formats[i]).append(';');
        return b.toString();
    }

    /**
     * Joins skin names the same way: two cell skins give "Soft Blue;Light Grey;".
     */
    private static String names(Skin[] skins)
    {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < skins.length; i++)
            b.append(skins[i].getName()).append(';');
        return b.toString();
    }

    @Test
    public void formatsFontsSkinsAndVersionOnceADocumentIsOpen() throws Exception
    {
        ReportEngine engine = Host.engine();
        DocumentInstance doc = engine.openDocument(Host.SAMPLE);
        try
        {
            // the percentage format goes with the numbers
            assertEquals("1,234.50;1235;12.5%;", samples(engine.getFormatNumbers(FormatNumberType.NUMBER)));
            assertEquals("$1,234.50;", samples(engine.getFormatNumbers(FormatNumberType.CURRENCY)));
            // toString gives the format's sample, while getPositive gives the pattern behind it,
            // "#,##0.00".
            assertEquals("1,234.50", engine.getDefaultFormatNumber(FormatNumberType.NUMBER).toString());
            assertEquals("#,##0.00", engine.getDefaultFormatNumber(FormatNumberType.NUMBER).getPositive());
            assertEquals("2024-03-31 14:05:00", engine.getDefaultFormatNumber(FormatNumberType.DATE_TIME).toString());
            // The CUSTOM type has no default format, so null is returned.
            assertNull(engine.getDefaultFormatNumber(FormatNumberType.CUSTOM));

            // Without a platform, only the server font names are returned, in this order.
            assertEquals(Arrays.asList("Arial", "Courier New", "Times New Roman"), Arrays.asList(engine.getInstalledFontNames()));
            // Per platform, each FontMapping pairs a server font with its platform names. Here the
            // list starts with the server font itself, followed by the alternatives.
            FontMapping[] windows = engine.getInstalledFontNames(PlatformType.WINDOWS);
            assertEquals(3, windows.length);
            assertEquals("Arial", windows[0].getServerFontName());
            assertArrayEquals(new String[] {"Arial", "Arial Unicode MS"}, windows[0].getPlatformNames());
            assertArrayEquals(new String[] {"Times New Roman", "Times"}, windows[2].getPlatformNames());
            FontMapping[] html = engine.getInstalledFontNames(PlatformType.HTML);
            // Index 1 of the HTML mapping adds a generic family after the platform fonts.
            assertArrayEquals(new String[] {"Courier New", "Courier", "monospace"}, html[1].getPlatformNames());

            // Each report element type has its own skin list: two for cells, one each for blocks
            // and sections, two for reports.
            assertEquals("Soft Blue;Light Grey;", names(engine.getBackgroundSkins(SkinReportElementType.CELL)));
            assertEquals("Block Frame;", names(engine.getBackgroundSkins(SkinReportElementType.BLOCK)));
            assertEquals("Section Band;", names(engine.getBackgroundSkins(SkinReportElementType.SECTION)));
            assertEquals("Paper;Watermark;", names(engine.getBackgroundSkins(SkinReportElementType.REPORT)));

            assertEquals("12.0", engine.getVersion());
        }
        finally
        {
            doc.closeDocument();
            engine.close();
        }
    }

    @Test
    public void skinsAreCopiesAndAPlatformIsNeeded() throws Exception
    {
        ReportEngine engine = Host.engine();
        DocumentInstance doc = engine.openDocument(Host.SAMPLE);
        try
        {
            // Setting an entry of the returned array to null does not change the next call's
            // result, so each call returns a fresh array.
            Skin[] skins = engine.getBackgroundSkins(SkinReportElementType.CELL);
            skins[0] = null;
            assertEquals("Soft Blue", engine.getBackgroundSkins(SkinReportElementType.CELL)[0].getName());
            try
            {
                // The cast selects the overload that takes a PlatformType. Passing null throws
                // NullPointerException, whose message mentions the platform.
                engine.getInstalledFontNames((PlatformType) null);
                fail();
            }
            catch (NullPointerException e)
            {
                assertTrue(e.getMessage(), e.getMessage().contains("platform"));
            }
        }
        finally
        {
            // Runs even when an assert fails, so the document and engine are released.
            doc.closeDocument();
            engine.close();
        }
    }
}
