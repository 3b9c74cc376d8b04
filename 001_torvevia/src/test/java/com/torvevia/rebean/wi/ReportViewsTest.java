package com.torvevia.rebean.wi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Properties;

import org.junit.Test;

import com.torvevia.boconfig.ClusterConfig;
import com.torvevia.rebean.wi.html.CssPadding;
import com.torvevia.rebean.wi.html.HtmlPartGenerator;

/** Job: render a report page (getPages, then the blob) as DHTML, HTML, MHTML and XML. */
public class ReportViewsTest extends OpenSample
{
    @Test
    public void rendersAPageInEachView() throws Exception
    {
        Report sales = doc.getReports().getItem(0);
        String dhtml = ((HTMLView) sales.getView(OutputFormatType.DHTML)).getContent();
        assertTrue(dhtml, dhtml.startsWith("<html><head><style>.s1{"));
        assertTrue(dhtml, dhtml.contains(">485,000</span>"));

        String html = ((HTMLView) sales.getView(OutputFormatType.HTML)).getContent();
        assertTrue(html, html.startsWith("<HTML>"));
        assertTrue(html, html.contains("<TD>West</TD><TD>165,000</TD>"));

        StringWriter mhtml = new StringWriter();
        ((HTMLView) sales.getView(OutputFormatType.MHTML)).getContent(mhtml, "<meta name=\"job\"/>", "");
        assertTrue(mhtml.toString(), mhtml.toString().startsWith("MIME-Version:1.0"));
        assertTrue(mhtml.toString(), mhtml.toString().contains("<meta name=\"job\"/></head>"));

        XMLView xml = (XMLView) doc.getReports().getItem(1).getXMLView(1);
        StringWriter text = new StringWriter();
        xml.getReader().transferTo(text);
        assertTrue(text.toString(), text.toString().contains("<blob key=\"chart_1.svg\""));
        assertEquals(xml.getContent(), text.toString());
    }

    /** Padding is given top, right, bottom, left; without border thicknesses none are taken away. */
    @Test
    public void readsPaddingSidesInCssOrder()
    {
        CssPadding padding = new CssPadding();
        padding.setValue(new int[] {1, 2, 3, 4});
        assertEquals("4 2", padding.getLeftPadding() + " " + padding.getRightPadding());
        assertEquals("padding:1px 2px 3px 4px;", padding.toString());
    }

    /** Renders a page the way a report part's DHTML view does, with its styles inline. */
    private static String renderPart(String styles, String page)
    {
        String xml = "<document><report><styledict>" + styles + "</styledict><page w=\"100\" h=\"100\">" + page + "</page></report></document>";
        StringWriter out = new StringWriter();
        new HtmlPartGenerator(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), out, StandardCharsets.UTF_8, new Hashtable()).Transform();
        return out.toString();
    }

    @Test
    public void inlinesAlignmentOfAStyleWithoutFont()
    {
        String html = renderPart("<style sid=\"1\"><halign value=\"right\"/><valign value=\"top\"/></style>",
            "<page_element bid=\"1\"><cell bid=\"2\" w=\"50\" h=\"20\" sid=\"1\"><ct>A</ct></cell></page_element>");
        assertTrue(html, html.contains("text-align:right;vertical-align:top;"));
    }

    @Test
    public void marksABagInASectionAsSection()
    {
        String html = renderPart("", "<page_element bid=\"1\"><table bid=\"2\" class=\"section\"><tr><td><bag bid=\"3\"></bag></td></tr></table></page_element>");
        assertTrue(html, html.contains("<div bid=\"2\" isSection=\"1\""));
    }

    @Test
    public void anEmptyViewCanBeBuilt()
    {
        assertEquals("UTF-8", new HTMLViewImpl().getEncoding());
    }

    /** With HtmlNativeEnabled false, DHTML goes through BOMLTransform_DHTML40.xsl and keeps the positions of the page. */
    @Test
    public void rendersThroughTheXslWhenNativeHtmlIsOff() throws Exception
    {
        Properties config = ClusterConfig.getInstanceForClient().getProperties();
        config.setProperty("HtmlNativeEnabled", "false");
        try
        {
            HTMLView view = (HTMLView) doc.getReports().getItem(1).getView(OutputFormatType.DHTML);
            String html = view.getContent();
            assertTrue(html, html.contains("<DIV style=\"position:absolute;left:38px;top:80px;width:400px;height:250px;\">"));
            assertTrue(html, html.matches("(?s).*<IMG[^>]* width=\"400\"[^>]*name=chart_1\\.svg.*|(?s).*<IMG[^>]*name=chart_1\\.svg\"[^>]* width=\"400\".*"));
            try (InputStream in = view.getStream())
            {
                assertEquals(html, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            assertEquals("Revenue Chart", view.getStringPart("TITLE"));
        }
        finally
        {
            config.remove("HtmlNativeEnabled");
        }
    }

    @Test
    public void rejectsViewsAReportHasNot()
    {
        Report sales = doc.getReports().getItem(0);
        try
        {
            sales.getView(OutputFormatType.CSV);
            fail();
        }
        catch (IllegalArgumentException e)
        {
        }
        try
        {
            sales.getXMLView(2 | 1);
            fail();
        }
        catch (IllegalArgumentException e)
        {
        }
        try
        {
            ((HTMLView) sales.getView(OutputFormatType.HTML)).getStringPart("FRAMESET");
            fail();
        }
        catch (IllegalArgumentException e)
        {
        }
    }
}
