/*
 * Turns the table and section elements of a report XML stream into HTML, reading events from the
 * generator's XmlReader and writing through its HtmlWriter. GenerateTable emits a positioned
 * <table> with <col> children and hands each row to TableRowElement.Generate. GenerateSection
 * builds a table-based layout for Msie and for any unknown user agent, or a div-based layout for
 * Mozilla, and hands each cell to TableDataElement with a bag context. Every loop here expects the
 * reader to start on the opening element. Each one stops on the table's end element without
 * advancing, so the caller's own next() moves past it.
 */
package com.torvevia.rebean.wi.html;

import com.torvevia.log.Logger;
import com.torvevia.rebean.internal.markup.HtmlException;
import com.torvevia.rebean.internal.markup.HtmlWriter;
import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.XmlEventType;
import com.torvevia.rebean.internal.xml.XmlException;
import com.torvevia.rebean.internal.xml.XmlReader;
import com.torvevia.rebean.util.REExceptionFactory;

public final class TableElement {
	
	private static final Logger LOGGER = Logger.getInstance( TableElement.class.getName() );

	/**
	 * Writes a <table> for the table element the reader is on. It copies bid, ref (as idref),
	 * fold, spacing and nbcol (as cols), and adds a class or inline style from the sid. Its loop
	 * turns each col into a <col> with a width, delegates each tr to TableRowElement.Generate, and
	 * closes </table> at the table's end element. XML errors become a server XML-invalid runtime
	 * exception, while HTML writer errors are only logged.
	 */
	public static void GenerateTable( HtmlGenerator htmlGenerator ) {
		XmlReader rXml = htmlGenerator.getReader();
		HtmlWriter rHtml = htmlGenerator.getWriter();
		HtmlGeneratorArguments rArguments = htmlGenerator.getArguments();
		StyleDictionary rStyleDict = htmlGenerator.getStyleDictionary();
		ReportOutputNameTable rNameTable = htmlGenerator.getNameTable();

		String readString;
		boolean isInfinity = false;

		try {
			// Generate the <table> tag
			for(;;) {
				if( XmlEventType.START_ELEMENT == rXml.getEventType() ) {
					// Element names are compared by reference, so a match needs the reader to
					// return the same String instances that the name table holds.
					if( rNameTable.getView().getElements().getTable() == rXml.getName() ) {
						// Start
						rHtml.startElement( "table" );

						// bid
						readString = Strings.nullForEmpty( rXml.getAttributeValue( XMLTags.Attributes.Bid ) );
						if( null != readString )
							rHtml.attribute( "bid", readString );

						// idref
						readString = Strings.nullForEmpty( rXml.getAttributeValue( XMLTags.Attributes.Ref ) );
						if( null != readString )
							rHtml.attribute( "idref", readString );
						
						// fold (true | false)
						readString = Strings.nullForEmpty( rXml.getAttributeValue( XMLTags.Attributes.fold ) );
						if( null != readString )
							rHtml.attribute( "fold", readString );

						// spacing
						readString = Strings.nullForEmpty( rXml.getAttributeValue( XMLTags.Attributes.Spacing ) );
						// A missing, empty or "0" spacing all give cellspacing="0" and set
						// isInfinity. For example, spacing="4" writes cellspacing="4" and leaves
						// the flag false.
						if( (null != readString) && !"0".equals( readString ) ) {
							isInfinity = false;
							rHtml.attribute( "cellspacing", readString );
						}
						else {
							isInfinity = true;
							rHtml.attribute( "cellspacing", "0" );
						}

						rHtml.attribute( "cellpadding", "0" );

						// nbcol
						readString = Strings.nullForEmpty( rXml.getAttributeValue( XMLTags.Attributes.NbCol ) );
						if( null != readString )
							rHtml.attribute( "cols", readString );

						// What's left?
						String className = "";
						// className starts as "" and becomes null only when a sid is present but
						// the dictionary yields a null or empty selector. That null is what later
						// switches on the inline style.
						String sid = Strings.nullForEmpty( rXml.getAttributeValue( XMLTags.Attributes.Sid ) );
						// The same flag goes to both the class generator and the inline style
						// generator: 3 when spacing was absent or zero, 1 otherwise.
						int styleFlag = isInfinity ? 3 : 1;
						if( null != sid ) {
							// Class			
							className = Strings.nullForEmpty( rStyleDict.GenerateCssClassSelectors( sid, styleFlag ) );
							if( null != className ) {
								rHtml.attribute( "class", className );
							}
						}

						// Style (inline style only when no class could be generated)
						StringBuffer styleBuf = new StringBuffer();
						// Every table is absolutely placed using HtmlHelper.CssTop and CssLeft.
						// The sid's style is inlined only when a sid exists but no class could be
						// written.
						styleBuf.append( "position:absolute;" );
						styleBuf.append( HtmlHelper.CssTop( rXml ) );
						styleBuf.append( HtmlHelper.CssLeft( rXml ) );
						if( (null == className) && (null != sid) )
							styleBuf.append( rStyleDict.GenerateInlineStyle( sid, styleFlag ) );
						rHtml.attribute( "style", styleBuf.toString() );
					}
					else if( rNameTable.getView().getElements().getCol() == rXml.getName() ) {
						rHtml.startElement( "col" );

						// w
						readString = Strings.nullForEmpty( rXml.getAttributeValue( XMLTags.Attributes.Width ) );
						if( null != readString ) {
							// Mozilla gets a width attribute holding the raw value, and every
							// other agent gets a pixel style. So w="120" becomes
							// style="width:120px;".
							if( UserAgentFamily.Mozilla == rArguments.getUserAgent() ) {
								rHtml.attribute( "width", readString );
							}
							else {
								StringBuffer styleBuf = new StringBuffer();
								styleBuf.append( "width:" );
								styleBuf.append( readString );
								styleBuf.append( "px;" );
								rHtml.attribute( "style", styleBuf.toString() );
							}
						}
					}
					else if( rNameTable.getView().getElements().getTr() == rXml.getName() ) {
						// The row generator consumes events up to the row's end element, so this
						// loop never sees a tr end. The next() below then steps past it.
						TableRowElement.Generate( htmlGenerator );
					}
				}
				else if( XmlEventType.END_ELEMENT == rXml.getEventType() ) {
					// Breaking leaves the reader on the table's end element, and </table> is
					// written after the loop.
					if( rNameTable.getView().getElements().getTable() == rXml.getName() )
						break;
					else if( rNameTable.getView().getElements().getCol() == rXml.getName() )
						rHtml.endElement( "col" );
				}

				rXml.next();
			}

			// End
			rHtml.endElement( "table" );
		}
		catch( XmlException ex ) {
			// fillInStackTrace returns a Throwable, so this cast needs the factory's exception to
			// be a RuntimeException. The trace is recorded at this throw site.
			throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create( null, null, ex ).fillInStackTrace();
		}
		catch( HtmlException ex ) {
			// Writer failures are logged and not rethrown, so the caller continues with the reader
			// wherever it stopped.
			LOGGER.error( "TableElement.GenerateTable failed", ex );
		}
	}

	/**
	 * Chooses the section layout from the user agent in the generator arguments. Msie and every
	 * value other than Mozilla, None included, get the table layout.
	 */
	public static void GenerateSection( HtmlGenerator htmlGenerator ) {
		switch( htmlGenerator.getArguments().getUserAgent() ) {
			case UserAgentFamily.Msie:
				GenerateSection4MsieBrowsers( htmlGenerator );
				break;
			case UserAgentFamily.Mozilla:
				GenerateSection4MozillaBrowsers( htmlGenerator );
				break;
			default:
				GenerateSection4MsieBrowsers( htmlGenerator );
				break;				
		}
	}

	/**
	 * Writes the section as one <table> with zero padding and spacing, a class from the sid with
	 * flag 256, and a positioned, padded, left-aligned style. Each tr becomes a <tr> with its own
	 * class and position, and each td goes to TableDataElement.GenerateTableData with a bag
	 * context carrying the bid.
	 */
	private static void GenerateSection4MsieBrowsers( HtmlGenerator htmlGenerator ) {
		XmlReader rXml = htmlGenerator.getReader();
		HtmlWriter rHtml = htmlGenerator.getWriter();
		StyleDictionary rStyleDict = htmlGenerator.getStyleDictionary();
		ReportOutputNameTable rNameTable = htmlGenerator.getNameTable();

		BagElement.Context bagCtx;
		String readString;

		try {
			// Generate the <table> tag
			rHtml.startElement( "table" );

			// padding, spacing
			rHtml.attribute( "cellpadding", "0" );
			rHtml.attribute( "cellspacing", "0" );
			
			// Class
			readString = Strings.nullForEmpty( rXml.getAttributeValue( XMLTags.Attributes.Sid ) );
			if( null != readString )
				rHtml.attribute( "class", rStyleDict.GenerateCssClassSelectors( readString, 256 ) );

			// bid
			String bid = Strings.nullForEmpty( rXml.getAttributeValue( XMLTags.Attributes.Bid ) );
			
			if( null != bid )
				rHtml.attribute( "bid", bid );

			// The bid is passed as read, so it is null when the attribute is missing or empty.
			bagCtx = new BagElement.Context( true /*bHasAncestorBagOrSection*/, bid );
			
			// idref
			readString = Strings.nullForEmpty( rXml.getAttributeValue( XMLTags.Attributes.Ref ) );
			if( null != readString )
				rHtml.attribute( "idref", readString );

			// Style
			StringBuffer styleBuf = new StringBuffer();
			// The only difference from the Mozilla position call is that the second CssPosition
			// flag is off here.
			styleBuf.append( HtmlHelper.CssPosition( rXml, true, false, false, false).getCssPosition() );
	        styleBuf.append( HtmlHelper.CssPadding( rXml ) );
	        styleBuf.append( "text-align:left;" );
	        String x = styleBuf.toString();
			rHtml.attribute( "style", x);
	        

			// Content
			boolean isTrGenerated = false;
			
			for(;;) {
				if( XmlEventType.START_ELEMENT == rXml.getEventType() ) {
					if( rNameTable.getView().getElements().getTr() == rXml.getName() ) {
						isTrGenerated = true;

						rHtml.startElement( "tr" );

						// Class
						readString = Strings.nullForEmpty( rXml.getAttributeValue( XMLTags.Attributes.Sid ) );
						if( null != readString )
							rHtml.attribute( "class",
									rStyleDict.GenerateCssClassSelectors( readString, 0 ) );

						// Style
						StringBuffer trStyleBuf = new StringBuffer();
						trStyleBuf.append( HtmlHelper.CssPosition( rXml, true, false, false, false ).getCssPosition() );
				        trStyleBuf.append( "text-align:left;" );
						rHtml.attribute( "style", trStyleBuf.toString() );

					}
					else if( rNameTable.getView().getElements().getTd() == rXml.getName() ) {
						TableDataElement.GenerateTableData( htmlGenerator, bagCtx );
					}
				}
				else if( XmlEventType.END_ELEMENT == rXml.getEventType() ) {
					if( rNameTable.getView().getElements().getTable() == rXml.getName() ) {
						// A section with no tr children still gets one row holding a single cell
						// with one space, so the emitted table always has a row.
						if( !isTrGenerated ) {
							rHtml.startElement( "tr" ) ;
							rHtml.startElement( "td" );
							rHtml.writeRaw( " " );
							rHtml.endElement( "td" );
							rHtml.endElement( "tr" );
						}
						break;
					}
					else if( rNameTable.getView().getElements().getTr() == rXml.getName() ) {
						rHtml.endElement( "tr" );
					}
				}
				rXml.next();
			}
			// Terminate the <TABLE> tag
			rHtml.endElement( "table" );
		}
		catch( XmlException ex ) {
			throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create( null, null, ex ).fillInStackTrace();
		}
		catch( HtmlException ex ) {
			LOGGER.error( "TableElement.GenerateSection4MsieBrowsers failed", ex );
		}
	}

	/**
	 * Follows the same walk as the Msie layout but builds it from <div>s: an outer div for the
	 * section and an inner div per tr. It writes no bid attribute and adds no placeholder row when
	 * the section has no rows.
	 */
	private static void GenerateSection4MozillaBrowsers( HtmlGenerator htmlGenerator ) {
		XmlReader rXml = htmlGenerator.getReader();
		HtmlWriter rHtml = htmlGenerator.getWriter();
		StyleDictionary rStyleDict = htmlGenerator.getStyleDictionary();
		ReportOutputNameTable rNameTable = htmlGenerator.getNameTable();

		String readString;
		BagElement.Context bagCtx;

		try {
			// Generate the <div> tag
			rHtml.startElement( "div" );

			// Class
			readString = Strings.nullForEmpty( rXml.getAttributeValue( XMLTags.Attributes.Sid ) );
			if( null != readString )
				rHtml.attribute( "class",
						rStyleDict.GenerateCssClassSelectors( readString, 256 ) );
			
			// Style
			StringBuffer styleBuf = new StringBuffer();
			styleBuf.append( HtmlHelper.CssPosition( rXml, true, true, false, false).getCssPosition() );
	        styleBuf.append( HtmlHelper.CssPadding( rXml ) );
	        styleBuf.append( "text-align:left;" );
			rHtml.attribute( "style", styleBuf.toString() );

			// idref
			readString = Strings.nullForEmpty( rXml.getAttributeValue( XMLTags.Attributes.Ref ) );
			if( null != readString )
				rHtml.attribute( "idref", readString );

			// Content
			bagCtx = new BagElement.Context( true /*bHasAncestorBagOrSection*/, Strings.emptyForNull( rXml.getAttributeValue( XMLTags.Attributes.Bid ) ) );
			for(;;) {
				if( XmlEventType.START_ELEMENT == rXml.getEventType() ) {
					if( rNameTable.getView().getElements().getTr() == rXml.getName() ) {
						rHtml.startElement( "div" );

						// Class
						readString = Strings.nullForEmpty( rXml.getAttributeValue( XMLTags.Attributes.Sid ) );
						if( null != readString )
							rHtml.attribute( "class",
									rStyleDict.GenerateCssClassSelectors( readString, 0 ) );

						// Style
						StringBuffer trStyleBuf = new StringBuffer();
						trStyleBuf.append( HtmlHelper.CssPosition( rXml, true, true, false, false).getCssPosition() );
				        trStyleBuf.append( "text-align:left;" );
						rHtml.attribute( "style", trStyleBuf.toString() );
					}
					else if( rNameTable.getView().getElements().getTd() == rXml.getName() ) {
						TableDataElement.GenerateTableData( htmlGenerator, bagCtx );
					}
				}
				else if( XmlEventType.END_ELEMENT == rXml.getEventType() ) {
					if( rNameTable.getView().getElements().getTable() == rXml.getName() )
						break;
					else if( rNameTable.getView().getElements().getTr() == rXml.getName() ) {
						// Each tr end closes the inner div opened for that row; the outer div is
						// closed after the loop.
						rHtml.endElement( "div" );
					}
				}
				rXml.next();
			}

			// Terminate the <div> tag
			rHtml.endElement( "div" );
		}
		catch( XmlException ex ) {
			throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create( null, null, ex ).fillInStackTrace();
		}
		catch( HtmlException ex ) {
			LOGGER.error( "TableElement.GenerateSection4MozillaBrowsers failed", ex );
		}
	}
}
