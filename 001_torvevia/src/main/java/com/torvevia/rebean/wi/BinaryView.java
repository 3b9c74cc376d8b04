package com.torvevia.rebean.wi;

import java.io.OutputStream;

/**
 * A view whose content is binary data (PDF, Excel) held in a server blob.
 */
public interface BinaryView
{
    /**
     * The content can be written to a stream or returned as a byte array.
     */
    public void getContent(OutputStream outputStream);

    public byte[] getContent();

    public int getContentLength();

    public String getContentType();
}
