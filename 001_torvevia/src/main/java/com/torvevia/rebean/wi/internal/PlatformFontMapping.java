package com.torvevia.rebean.wi.internal;

import com.torvevia.rebean.wi.FontMapping;
import com.torvevia.rebean.wi.PlatformType;
import com.torvevia.rebean.wi.REFactory;
import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIFont;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.xml.XMLDocToken;
import com.torvevia.wp.xml.XMLError;
import com.torvevia.wp.xml.XMLProvider;
import com.torvevia.wp.xml.XMLServerConfiguration;
import com.torvevia.wp.xml.XMLServerConfigurationHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Allows one to get the list of font names that can be used on different platforms. That is, the
 * <i>platform</i> font to use is associated to the WI one.
 */
public final class PlatformFontMapping
{
	/**
	 * Unique instance.
	 */
	private static final PlatformFontMapping INSTANCE = new PlatformFontMapping();

	/**
	 * Must cover every PlatformType value, since value() indexes the mappings array directly.
	 */
	private static final int PLATFORM_TYPE_COUNT = 3;

	/**
	 * Server font names. null until a mapping has been loaded.
	 */
	private String[] serverNames;

	/**
	 * Mappings per platform type. null if not loaded
	 */
	private final FontMapping[][] mappings = new FontMapping[PLATFORM_TYPE_COUNT][];

	/**
	 * Default private constructor (singleton).
	 */
	private PlatformFontMapping()
	{
	}

	/**
	 * @return the unique instance.
	 */
	public static PlatformFontMapping getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Gets all the different font names used by the WI servers. If none has been loaded yet, the Java
	 * mapping is created.
	 * 
	 * @return the array of server names. If there is a problem, then an empty array is returned.
	 *         Never returns <code>null</code>.
	 */
	public String[] getServerNames()
	{
		// Falls back to the Java mapping; if that finds no fonts, serverNames stays null and each
		// call retries.
		if (serverNames == null)
		{
			createJavaMapping();
		}
		return serverNames != null ? serverNames : new String[0];
	}

	/**
	 * @param platformType The platform type
	 * @return The mapping of the fonts for a specific platform. If there is a problem, then an empty
	 *         array is returned. Never returns <code>null</code>.
	 */
	public FontMapping[] getMappings(PlatformType platformType)
	{
		// Reading the array slot here is not synchronized with addFonts or createJavaMapping.
		FontMapping[] fontMappings = mappings[platformType.value()];

		// Creates the Java font mapping if not already done
		if ((fontMappings == null || fontMappings.length == 0) && platformType == PlatformType.JAVA)
		{
			fontMappings = createJavaMapping();
		}
		// A copy is returned so callers cannot replace elements of the cached array.
		return fontMappings == null ? new FontMapping[0] : fontMappings.clone();
	}

	/**
	 * As fonts are loaded as needed, simply indicate if a given platform has been loaded or not
	 * 
	 * @param platformType The platform type
	 * @return Whether the platform has been loaded
	 */
	public boolean isPlatformLoaded(PlatformType platformType)
	{
		// A Java mapping created lazily by getMappings also counts as loaded here.
		return mappings[platformType.value()] != null;
	}

	/**
	 * Loads the font mapping of the specified platform from the server configuration, using the
	 * specified connection and the i18n.
	 * 
	 * @param connection The connection from the client to the server
	 * @param platform The platform specific font mapping
	 * @param i18n the OMI18n object used to get the error messages
	 */
	public synchronized void addFonts(CPIConnection connection, PlatformType platform, final OMI18n i18n)
	{
		final XMLProvider xmlProvider = REFactory.getXMLProvider();
		final List platformFonts = new ArrayList();
		XMLServerConfiguration.load(xmlProvider, connection, new XMLServerConfigurationHandler()
		{
			/* (non-Javadoc)
			 * @see com.torvevia.wp.xml.XMLServerConfigurationHandler#documentLoadingError(com.torvevia.wp.xml.XMLError)
			 */
			public void documentLoadingError(XMLError error)
			{
				// Loading errors become an unchecked server exception that escapes
				// XMLServerConfiguration.load, so mappings are left as they were.
				throw (RuntimeException) REFactory.getREFactory().createServerException(error, i18n).fillInStackTrace();
			}


			/* (non-Javadoc)
			 * @see com.torvevia.wp.xml.XMLServerConfigurationHandler#addMedia(java.lang.String, java.lang.String, java.lang.String)
			 */
			public void addMedia(String id, String name, String version)
			{
				// Doesn't matter for us
			}


			/* (non-Javadoc)
			 * @see com.torvevia.wp.xml.XMLServerConfigurationHandler#addCharset(java.lang.String, java.lang.String)
			 */
			public void addCharset(String platformEncoding, String javaEncoding)
			{
				// Don't care about the encodings
			}


			/* (non-Javadoc)
			 * @see com.torvevia.wp.xml.XMLServerConfigurationHandler#addDatePattern(java.lang.String)
			 */
			public void addDatePattern(String pattern)
			{
				// Don't care about the date patterns
			}

			/* (non-Javadoc)
			 * @see com.torvevia.wp.xml.XMLServerConfigurationHandler#addFontMapping(java.lang.String, java.lang.String)
			 */
			public void addFontMapping(String serverName, String platformNames)
			{
				// Only font mappings are collected; every other configuration callback is ignored.
				platformFonts.add(new WIFontMapping(serverName, platformNames));
			}


			/* (non-Javadoc)
			 * @see com.torvevia.wp.xml.XMLServerConfigurationHandler#addLocale(java.lang.String, java.lang.String)
			 */
			public void addLocale(String serverLocaleName, String javaLocaleName)
			{
				// don't care about locales
			}


			/* (non-Javadoc)
			 * @see com.torvevia.wp.xml.XMLServerConfigurationHandler#setChunkSize(int)
			 */
			public void setChunkSize(int chunkSize)
			{
				// don't care about the chunk size
			}


			/* (non-Javadoc)
			 * @see com.torvevia.wp.xml.XMLServerConfigurationHandler#setMaxCustomLovSize(int)
			 */
			public void setMaxCustomLovSize(int maxCustomLovSize)
			{
				// don't care about the LOV
			}


			/* (non-Javadoc)
			 * @see com.torvevia.wp.xml.XMLServerConfigurationHandler#setAbout(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
			 */
			public void setAbout(
				String title,
				String body,
				String version,
				String platform,
				String locale,
				String language,
				String country,
				String variant,
				String SPValue)
			{
				// don't care about about strings
			}


			/* (non-Javadoc)
			 * @see com.torvevia.wp.xml.XMLServerConfigurationHandler#setDocumentToken(com.torvevia.wp.xml.XMLDocToken)
			 */
			public void setDocumentToken(XMLDocToken docToken)
			{
				// Don't care about the document token
			}


			/* (non-Javadoc)
			 * @see com.torvevia.wp.xml.XMLServerConfigurationHandler#documentLoadingWarning(com.torvevia.wp.xml.XMLError)
			 */
			public void documentLoadingWarning(XMLError error)
			{
				// Do nothing
			}


			/* (non-Javadoc)
			 * @see com.torvevia.wp.xml.XMLServerConfigurationHandler#documentLoaded(boolean)
			 */
			public void documentLoaded(boolean loadReason)
			{
				// Don't care about being notified that the thing is loaded
			}


			/* (non-Javadoc)
			* @see com.torvevia.wp.xml.XMLServerConfigurationHandler#setApplicationParams(java.util.HashMap)
			*/
			public void setApplicationParams(HashMap params)
			{
			}


			/* (non-Javadoc)
			* @see com.torvevia.wp.xml.XMLServerConfigurationHandler#onStartLoad()
			*/
			public void onStartLoad()
			{
			}


			/* (non-Javadoc)
			* @see com.torvevia.wp.xml.XMLServerConfigurationHandler#onEndLoad()
			*/
			public void onEndLoad()
			{
			}


			/* (non-Javadoc)
			* @see com.torvevia.wp.xml.XMLServerConfigurationHandler#getLoadStatus()
			*/
			public int getLoadStatus()
			{
				return 0;
			}

		}, getPlatformName(platform));
		// Replaces any earlier mapping for this platform, even with an empty one if the server
		// sent no fonts.
		FontMapping[] mappings = new FontMapping[platformFonts.size()];
		platformFonts.toArray(mappings);
		this.mappings[platform.value()] = mappings;
		// Also update serverNames if not already done
		if (serverNames == null)
		{
			serverNames = new String[mappings.length];
			for (int i = 0; i < mappings.length; ++i)
			{
				serverNames[i] = mappings[i].getServerFontName();
			}
		}
	}

	/**
	 * Populate the list of fonts with the fonts found in the CPIFont class, thus creating a Java
	 * mapping
	 */
	private synchronized FontMapping[] createJavaMapping()
	{
		// Returns null without touching state when CPIFont lists no fonts.
		List fonts = CPIFont.getInstance().getServerNames();
		if (fonts != null && !fonts.isEmpty())
		{
			List mapping = new ArrayList(fonts.size());
			for (Iterator it = fonts.iterator(); it.hasNext();)
			{
				String serverName = (String) it.next();
				String javaName = CPIFont.getInstance().getJavaFromRealFontName(serverName);
				mapping.add(new WIFontMapping(serverName, javaName));
			}
			FontMapping[] javaMappings = new FontMapping[mapping.size()];
			mapping.toArray(javaMappings);
			// index of the Java platform type
			mappings[1] = javaMappings;
			// Also update serverNames if not already done, with same fonts,
			// but only after having filled the "mapping"
			if (serverNames == null)
			{
				serverNames = new String[fonts.size()];
				fonts.toArray(serverNames);
			}
			return javaMappings;
		}
		return null;
	}

	/**
	 * @param platform the platform type
	 * @return the matching platform name
	 */
	private static String getPlatformName(PlatformType platform)
	{
		final String platformName;
		switch (platform.value())
		{
			case 0:
			{
				platformName = "html";
				break;
			}
			case 1:
			{
				platformName = "java";
				break;
			}
			case 2:
			{
				platformName = "win";
				break;
			}
			default:
			{
				// Also guards addFonts: an unknown type fails here before the server is asked.
				throw new IllegalArgumentException("Unknown platform type: " + platform);
			}
		}
		return platformName;
	}

	/**
	 * Mapping bean to push information about font mapping between the server and the platform
	 */
	private static final class WIFontMapping
	implements FontMapping
	{
		private static final int NO_QUOTE = 0;
		private static final int SINGLE_QUOTE = 1;
		private static final int DOUBLE_QUOTE = 2;

		private final String serverName;
		private final String platformName;
		/**
		 * Parsed lazily on first getPlatformNames call and cached; not synchronized, so concurrent
		 * first calls may parse twice.
		 */
		private String[] platformNames;

		public WIFontMapping(String serverName, String platformName)
		{
			this.serverName = serverName;
			this.platformName = platformName;
		}

		/**
		 * Returns the server name
		 */
		public String getServerFontName()
		{
			return serverName;
		}


		/**
		 * Returns the platform name
		 */
		public String getPlatformName()
		{
			return platformName;
		}

		/**
		 * Get the list of platform font names by parsing the platform name.
		 */
		public String[] getPlatformNames()
		{
			if (platformNames == null)
			{
				platformNames = parseFontNames(platformName);
			}
			return platformNames;
		}

		/**
		 * Parses the specific font name. The fonts need to be names separated by "," and can be single or
		 * double quoted. To use a single/double quote in a font name, the other character can be used
		 * to quote the name. Spaces are trimmed, and runs of unquoted whitespace are reduced to one.
		 * 
		 * @param fontNames the font names
		 * @return the comma separate font names in the order of the user
		 */
		private static String[] parseFontNames(String fontNames)
		{
			// Example: "Arial,  'Times, New'" gives ["Arial", "Times New"]: the quoted comma is
			// dropped and the space after it is kept.
			List fonts = new ArrayList();
			// A null platform name throws NullPointerException here.
			int size = fontNames.length();
			int status = NO_QUOTE;
			StringBuffer sb = new StringBuffer();
			boolean previousSpace = false;
			for (int i = 0; i < size; ++i)
			{
				char c = fontNames.charAt(i);
				switch (c)
				{
					// An unmatched opening quote stays open to the end, so later commas no longer
					// split names.
					case '\'':
					{
						if (status == SINGLE_QUOTE)
						{
							status = NO_QUOTE;
						}
						else if (status == NO_QUOTE)
						{
							status = SINGLE_QUOTE;
						}
						// let's append the single-quote char if in double quoting mode
						else
						{
							sb.append(c);
						}
						// Reset
						if (previousSpace)
						{
							previousSpace = false;
						}
						break;
					}
					case '"':
					{
						if (status == DOUBLE_QUOTE)
						{
							status = NO_QUOTE;
						}
						else if (status == NO_QUOTE)
						{
							status = DOUBLE_QUOTE;
						}
						// let's append the double-quote char if in single quoting mode
						else
						{
							sb.append(c);
						}
						previousSpace = false;
						break;
					}
					case ',':
					{
						if (status == NO_QUOTE)
						{
							fonts.add(sb.toString().trim());
							sb = new StringBuffer();
						}
						// else, the quoted ',' is dropped
						// Reset
						if (previousSpace)
						{
							previousSpace = false;
						}
						break;
					}
					default:
					{
						// if we are not in the "no quote" mode, it automatically appends the current
						// character
						// even a space, skip the whitespace only if we are in the no quote mode
						if (status == NO_QUOTE && Character.isWhitespace(c))
						{
							// replace all whitespaces with only one space
							if (sb.length() > 0 && previousSpace == false)
							{
								sb.append(c);
								previousSpace = true;
							}
						}
						else
						{
							sb.append(c);
							// Reset
							if (previousSpace)
							{
								previousSpace = false;
							}
						}
						break;
					}
				}
			}
			// The last name is always added, so an empty input gives one empty string and a
			// trailing comma gives a trailing empty name.
			fonts.add(sb.toString().trim());
			String[] result = new String[fonts.size()];
			fonts.toArray(result);
			return result;
		}

		/** Provided for debugging. @return the string representation of this object. */
		public String toString()
		{
			return CPIUtils.stdToString(this, FontMapping.class);
		}
	}
}
