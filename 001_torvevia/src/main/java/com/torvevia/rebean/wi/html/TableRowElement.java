/*
 * Writes one HTML <tr> for the row element the reader is on and delegates each td child to
 * TableDataElement. A cell becomes a header cell when the row's type is anything other than body,
 * and a data cell otherwise. Called from TableElement.GenerateTable, it returns with the reader
 * still on the row's end element.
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

public final class TableRowElement {

	private static final Logger LOGGER = Logger.getInstance( TableRowElement.class.getName() );

	public static void Generate( HtmlGenerator htmlGenerator ) {
		XmlReader rXml = htmlGenerator.getReader();
		HtmlWriter rHtml = htmlGenerator.getWriter();
		ReportOutputNameTable rNameTable = htmlGenerator.getNameTable();

		boolean isHeader = false; // (by default)
		String readString;

		try {
			rHtml.startElement( "tr" );

			// <TR> type (header, body, footer); any non-body row is handled as a header
			readString = Strings.nullForEmpty( rXml.getAttributeValue( XMLTags.Attributes.Type ) );
			// Any type other than body marks a header row, so type="header" and type="footer" both
			// count. A missing type leaves the row a body row.
			if( (null != readString) && !readString.equals( XMLTags.Values.Body ) )
				isHeader = true;
			if( null != readString )
				rHtml.attribute( "type", readString );
			// A style attribute is always written, holding whatever HtmlHelper.CssHeight returns
			// for this row.
			rHtml.attribute( "style", HtmlHelper.CssHeight( rXml, false, null ) );
			readString = Strings.nullForEmpty( rXml.getAttributeValue( XMLTags.Attributes.foldHeader ) );
			if( null != readString)
				rHtml.attribute( "foldHeader", readString );

			// Index, brid and fold are copied only for header rows; body rows drop them.
			if( isHeader ) {
				readString = Strings.nullForEmpty( rXml.getAttributeValue( XMLTags.Attributes.Index ) );
				if( null != readString )
					rHtml.attribute( "Index", readString );
				readString = Strings.nullForEmpty( rXml.getAttributeValue( XMLTags.Attributes.Brid ) );
				if( null != readString )
					rHtml.attribute( "brid", readString );
				readString = Strings.nullForEmpty( rXml.getAttributeValue( XMLTags.Attributes.fold ) );
				if( null != readString )
					rHtml.attribute( "fold", readString );
			}
			
			for(;;) {
				if( XmlEventType.START_ELEMENT == rXml.getEventType() ) {
					if( rNameTable.getView().getElements().getTd() == rXml.getName() ) {
						if( isHeader ) {
							TableDataElement.GenerateTableHeader( htmlGenerator );
						}
						else {
							// Body cells are generated without a bag context.
							TableDataElement.GenerateTableData( htmlGenerator, null);
						}
					}
				}
				else if( XmlEventType.END_ELEMENT == rXml.getEventType() ) {
					// Breaking without next() leaves the row's end element for the caller's loop
					// to step past.
					if( rNameTable.getView().getElements().getTr() == rXml.getName() )
						break;
				}
				rXml.next();
			}
			// Terminate the <TR> tag
			rHtml.endElement( "tr" );
		}
		catch( XmlException ex ) {
			throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create( null, null, ex ).fillInStackTrace();
		}
		catch( HtmlException ex ) {
			LOGGER.error( "TableRowElement.Generate failed", ex );
		}
	}
}
