package com.torvevia.wp.xml;

import com.torvevia.wp.xml.jaxp.XMLJaxpParser;

/**
 * Factory pour récupérer les parsers XML.
 */
public final class XMLParserFactory
{
    /**
     * Single shared factory; the parser instances themselves are kept per thread.
     */
    private static final XMLParserFactory INSTANCE =
        new XMLParserFactory();
    private static final ThreadLocal TLS_PARSER =
        new ThreadLocal();
    
    private XMLParserFactory()
    {
    }

    /**
     * Gets the unique <G>XMLParserFactory</G> instance.
     */
    public static XMLParserFactory getInstance()
    {
        return INSTANCE;
    }

    /**
     * Returns the <G>XMLParser</G> implementation to use.
     * <p>
     * The returned </G>XMLParser</G> can't be shared between threads.
     * </p>
     */
    public XMLParser getParser()
    {
        // Each thread lazily gets its own parser and reuses it afterwards, since a parser must not
        // be shared across threads.
        XMLParser parser = (XMLParser)TLS_PARSER.get();
        if (parser == null)
        {
            parser = new XMLJaxpParser();
            TLS_PARSER.set(parser);
        }
        return parser;
    }
}
