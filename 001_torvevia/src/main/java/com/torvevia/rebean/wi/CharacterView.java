package com.torvevia.rebean.wi;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A view whose content is character data held in a server blob.
 */
public interface CharacterView
{
    public String getContent();

    /**
     * This writes the content to os rather than returning it as a String.
     */
    public void getContent(OutputStream os);

    public byte[] getByteContent();

    public InputStream getStream();

    public String getEncoding();
}
