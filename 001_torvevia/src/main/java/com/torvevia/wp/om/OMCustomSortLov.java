/*
 * Wraps one OMCustomSortInfo and hands it back through getInfo.
 */
package com.torvevia.wp.om;

public class OMCustomSortLov
{

	private transient OMCustomSortInfo info;

	public OMCustomSortLov(final OMCustomSortInfo info)
	{
		this.info = info;
	}

	public OMCustomSortInfo getInfo()
	{
		return info;
	}

}
