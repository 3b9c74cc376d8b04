/*
 * Reads a byte array as its parent does, and adds a flag fixed at construction that isLimitReached
 * returns.
 */
package com.torvevia.rebean.wi.occa;

import java.io.ByteArrayInputStream;

public class DPByteArrayInputStream extends ByteArrayInputStream
{
	boolean m_limitR = false;

	public DPByteArrayInputStream(byte[] b, boolean limitReached)
	{
		super(b);
		m_limitR = limitReached;
	}

	public boolean isLimitReached()
	{
		return m_limitR;
	}
}
