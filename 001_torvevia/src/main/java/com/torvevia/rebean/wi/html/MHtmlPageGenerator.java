/*
 * Writes a whole report as one MIME multipart/related message: headers, a text/html part holding
 * the html document, one part per collected resource, then the closing delimiter. AddResourceId
 * records ids in the resource generator, and only ids recorded before ParseReportOutputXml reaches
 * GenerateResource become parts. The head gets CSS from the style dictionary, drill scripts when
 * drill mode is on, and the configured head extension; the inherited page walker fills the body.
 */
package com.torvevia.rebean.wi.html;

import com.torvevia.log.Logger;
import com.torvevia.rebean.internal.markup.HtmlException;
import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.XmlException;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.DocumentInstanceImpl;
import com.torvevia.rebean.wi.html.drill.DrillDictionary;

import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Hashtable;

public final class MHtmlPageGenerator extends HtmlPageGeneratorBase {

	/**
	 * Tracer
	 */
	private static final Logger LOGGER = Logger
			.getInstance(MHtmlPageGenerator.class.getName());

	/**
	 * Attached resources generator
	 */
	private MHtmlResourcesGenerator resoucesGen;

	/**
	 * Constructor
	 */

	public MHtmlPageGenerator(
			final DocumentInstanceImpl document,
			final InputStream inputStream,
			final Writer outputStream,
			final Charset encoding,
			final Hashtable xReportHeadRefTable) {		
	    super(inputStream, outputStream, encoding, xReportHeadRefTable);		
		// The resource generator writes through this generator's HtmlWriter, so its parts land in
		// the same stream after the html document.
		resoucesGen = new MHtmlResourcesGenerator(document, this.getWriter());
		
		if (null == inputStream || null == outputStream) {
			throw new IllegalArgumentException();
		}

		setMHtmlMode(true);
		// Assigned after the superclass constructors have run, so this flat dictionary is the one
		// used for CSS output.
		styleDictionary = new FlatStyleDictionary(this);
	}

	/**
	 * Adds a resource id to the resource table.
	 */
	public void AddResourceId(String resourceId) {		
	    resoucesGen.AddResourceId(resourceId);
	}

	
	/**
	 * Generate the HTML body.
	 */
	protected void ParseReportOutputXml() {
		try {
			// move to document
			if (!reader.readToStartElement(XMLTags.Namespace, "document")) {
				return;
			}
			
			//MIME headers
			writer.writeRaw("MIME-Version:1.0");
			writer.writeRaw("\n");
			writer.writeRaw("Content-Type: multipart/related");
			// The boundary token declared here must match the --boundary1 delimiters written below
			// and by the resource generator.
			writer.writeRaw("; boundary=\"boundary1\"; type=\"text/html\"");
			writer.writeRaw("\r\n");
			writer.writeRaw("Subject: ");
			writer.writeRaw("Document WebI in MHTML format");
			writer.writeRaw("\n");
			writer.writeRaw("\n");
			writer.writeRaw("--boundary1\n");
			writer.writeRaw("Content-Type: text/html\n");
			writer.writeRaw("\n");
			
			// start HTML				
			writer.startElement("html");	
			writer.startElement("head");	
			// generate meta tags
			writer.startElement("meta");	
			writer.attribute("http-equiv", "Content-Type");
			writer.attribute("content", "text/html; charset=UTF-8");
			
			// generate style tag
			boolean isReport = false;
			// isReport records whether a report element was found; without one the head is still
			// closed but no body is written.
			if (isReport = reader.readToStartElement(XMLTags.Namespace, "report")){
			    if (reader.readToStartElement(XMLTags.Namespace, "styledict"))
                {
                    styleDictionary.GenerateCssStyles();
                }
			}			
            
			// drill scripts
			if (arguments.getDrillMode()){					    
			    drillDictionary = new DrillDictionary(this);				    
			    drillDictionary.GenerateDrillScripts(this);	
			}
			
			writer.writeRaw(Strings.emptyForNull(arguments.getHeadExtension()));
			writer.endElement("head");		
			if (isReport)
            {	
			    writer.startElement("body");	
				// Called right after the body start tag so the configured attributes land on body.
				WriteBodyAttributes();
                if (reader.readToStartElement(XMLTags.Namespace, "page"))
                {
                    // Create PageElement iteration
                    PageElements.Generate();
                }
                writer.endElement("body");	
            }
			writer.endElement("html"); 	
			
			// write resources
			writer.writeRaw("\n");		
			// Resource parts follow the closed html element, and each one opens with its own
			// boundary line.
			resoucesGen.GenerateResource();		
			
			writer.writeRaw("\n--boundary1--"); 

		} catch (XmlException ex) {
			throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID
					.create(null, null, ex).fillInStackTrace();
		} catch (HtmlException  ex) {
			// HTML write errors are only logged, so the output can end partway through without the
			// closing delimiter.
			LOGGER.error("HtmlPageGenerator.ParseReportOutputXml failed", ex);
		}
	}

}
