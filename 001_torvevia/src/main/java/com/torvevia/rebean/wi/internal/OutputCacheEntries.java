/*
 * Holds an array of output cache entries and writes it as a PRELOADOUTPUTS XML element. The
 * constructor rejects any array that isValid refuses. That lets writeXml assume every non-null
 * entry has a format it can map to a TYPE name.
 */
package com.torvevia.rebean.wi.internal;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.IXmlWriteable;
import com.torvevia.rebean.internal.xml.XmlException;
import com.torvevia.rebean.internal.xml.XmlWriter;
import com.torvevia.rebean.wi.OutputCacheEntry;

public class OutputCacheEntries
implements IXmlWriteable
{
	private final OutputCacheEntry[] entries;

	public OutputCacheEntries(OutputCacheEntry[] entries)
	{
		super();
		if (!isValid(entries))
		{
			throw new IllegalArgumentException("entries");
		}
		this.entries = entries;
	}

	public static boolean isValid(OutputCacheEntry[] entries)
	{
		if (entries == null)
		{
			return false;
		}
		// result ends the loop at the first unsupported format, while allNull records whether any
		// non-null entry was seen.
		boolean result = true, allNull = true;
		for (int i = 0; i < entries.length && result; i++)
		{
			OutputCacheEntry entry = entries[i];
			if (entry != null)
			{
				allNull = false;
				// Only the output format values written by writeXml are accepted
				switch (entry.getOutputFormat().value())
				{
					case 0:
					case 1:
					case 2:
					case 3:
					case 5:
					case 7:
						break;
					default:
						result = false;
						break;
				}
			}
		}
		// An empty array or one holding only nulls is rejected; for example, {null, null} gives
		// false.
		if (allNull)
		{
			result = false;
		}
		return result;
	}

   	public void writeXml(XmlWriter w)
   	throws XmlException
   	{
   		assert isValid(entries);
   		w.startElement("PRELOADOUTPUTS");
   		for (int i = 0; i < entries.length; i++)
		{
			OutputCacheEntry entry = entries[i];
			if (entry != null)
			{
				String type;
				switch (entry.getOutputFormat().value())
				{
					// Formats 0, 3 and 7 all write TYPE="html", so several formats share one
					// preload type.
					case 0:
					case 3:
					case 7:
					{
						type = "html";
						break;
					}
					case 1:
					{
						type = "pdf";
						break;
					}
					case 2:
					{
						type = "xls";
						break;
					}
					case 5:
					{
						type = "xls_datacentric";
						break;
					}
					default:
					{
						assert false;
						throw new IllegalStateException();
					}
				}
				w.startElement("PRELOADOUTPUT");
				w.attribute("TYPE", type);
				String[] locales = entry.getFormattingLocales();
				// With null locales no OUTPUT element is written; an empty array writes an OUTPUT
				// element with no OPTION children.
				if (locales != null)
				{
					w.startElement("OUTPUT");
					for (int j = 0; j < locales.length; j++)
					{
						String locale = locales[j];
						// Locales that Strings.isEmpty reports as empty are skipped.
						if (!Strings.isEmpty(locale))
						{
							w.startElement("OPTION");
							w.attribute("CONTENTLOCALE", locale);
							w.endElement("OPTION");
						}
					}
					w.endElement("OUTPUT");
				}
				w.endElement("PRELOADOUTPUT");
			}
		}
   		w.endElement("PRELOADOUTPUTS");
   	}
}
