package com.torvevia.rebean.wi.occa;

import java.io.ByteArrayInputStream;

/**
 * A byte array stream that exposes its backing array.
 */
public class PageInputStream extends ByteArrayInputStream
{
    /**
     * Creates a new <code>ByteArrayInputStream</code> that uses <code> buf</code> as its buffer array. The buffer array is not
     * copied. The initial value of <code>pos</code> is <code>0</code> and the initial value of <code>count</code> is the
     * length of <code>buf</code>.
     * 
     * @param buf
     *            the input buffer.
     */
    public PageInputStream(byte[] buf)
    {
        super(buf);
    }

    /**
     * Gets the contents of the internal byte array.
     * 
     * @return the buffer created
     */
    public byte[] getByte()
    {
        // Returns the backing array itself rather than a copy, so changes made through it are
        // visible to the stream.
        return this.buf;
    }
}
