package com.torvevia.rebean.wi;

import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;

/**
 * A character view of a report as XML, optionally transformed by a stylesheet.
 */
public interface XMLView extends CharacterView
{
    public void setParameter(String name, Object value);

    public Object getParameter(String name);

    public void clearParameters();

    public Reader getReader();

    public Reader getReader(int filter);

    public Reader getReader(URL url);

    public Reader getReader(int filter, URL url);

    /**
     * Unlike the readers, this writes the content as bytes, always encoded in UTF-8, into the
     * stream passed in.
     */
    public void getUTF8Content(OutputStream o);
}
