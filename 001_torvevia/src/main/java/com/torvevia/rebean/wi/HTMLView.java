package com.torvevia.rebean.wi;

import java.io.Writer;
import java.net.URL;
import java.util.Properties;

/**
 * A character view of a report or report part as HTML.
 */
public interface HTMLView extends CharacterView
{
    /**
     * Overloaded: one form takes a start string, the other a tag part and a flag.
     */
    public String getStringPart(String startString);

    public String getStringPart(String tagPart, boolean includeStartTag);

    /**
     * Writes to the given Writer instead of returning a String.
     */
    public void getContent(Writer w, String headExtension, String bodyParameters);

    public void setXSL(URL pathToXSL);

    public void setParams(Properties p);

    public String getUserAgent();

    public void setUserAgent(String pvUserAgent);
}
