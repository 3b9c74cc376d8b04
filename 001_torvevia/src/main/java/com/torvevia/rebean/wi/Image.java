package com.torvevia.rebean.wi;

/**
 * An image of a document.
 */
public interface Image extends BinaryView
{
    public String getName();

    /**
     * Raw bytes of the image; the name comes from getName.
     */
    public byte[] getBinaryContent();
}
