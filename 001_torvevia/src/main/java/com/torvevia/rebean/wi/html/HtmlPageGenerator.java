/*
 * Turns a report XML stream into an HTML page. The constructor passes its inputs to the base class
 * and binds a CSS style dictionary to this generator. ParseReportOutputXml then walks the XML in a
 * fixed order: document root, report, style dictionary, then page. It writes the head (styles,
 * optional drill scripts, head extension) before the body.
 */
package com.torvevia.rebean.wi.html;

import com.torvevia.log.Logger;
import com.torvevia.rebean.internal.markup.HtmlException;
import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.XmlException;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.html.drill.DrillDictionary;

import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Hashtable;

/**
 * This class contains most of the logic required to generate HTML Page from XML
 * Streams.
 */
public class HtmlPageGenerator extends HtmlPageGeneratorBase
{
  // CONSTANTS
  private static final Logger LOGGER = Logger.getInstance(HtmlPageGenerator.class.getName());

  public HtmlPageGenerator(InputStream reportDocument, Writer writer,
      Charset charset, Hashtable arguments)
  {
    super(reportDocument, writer, charset, arguments);

    // The check runs after the super call, because Java requires that call first, so the base
    // constructor has already received any null.
    if ((null == reportDocument) || (null == writer))
      throw new IllegalArgumentException();
    styleDictionary = new CssStyleDictionary(this);
  }

  protected void ParseReportOutputXml()
  {
    try
    {
      // DETECTING ROOT
      if (!reader.readToStartElement(XMLTags.Namespace, "document"))
        return;

      writer.startElement("html");
      writer.startElement("head");

      boolean hasReport = reader.readToStartElement(XMLTags.Namespace,
          "report");
      // CSS styles are generated only when both a report element and a styledict element follow.
      if (hasReport
          && reader.readToStartElement(XMLTags.Namespace, "styledict"))
        styleDictionary.GenerateCssStyles();

      // True only when the generateDrillUI argument was "true", in any letter case.
      if (arguments.getDrillMode())
      {
        drillDictionary = new DrillDictionary(this);
        drillDictionary.GenerateDrillScripts(this);
      }

      writer.writeRaw(Strings.emptyForNull(arguments.getHeadExtension()));

      writer.endElement("head");
      // With no report, the output holds only html and head, with no body.
      if (hasReport) // If no report is found, technically the render request
                     // was not valid.
      {
        writer.startElement("body");
        WriteBodyAttributes();
        if (reader.readToStartElement(XMLTags.Namespace, "page"))
          PageElements.Generate();
        writer.endElement("body");
      }
      writer.endElement("html");
    }
    catch (XmlException e)
    {
      throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(
          null, null, e).fillInStackTrace();
    }
    catch (HtmlException htmlEx)
    {
      // HTML errors are logged and not rethrown, so the caller sees no exception, while XML errors
      // above surface as a runtime exception.
      LOGGER.error( "HtmlPageGenerator.ParseReportOutputXml failed", htmlEx);
    }
  }
}
