/*
 * Pairs a CSS position string with a border-thickness array; the getters return the constructor's
 * references, so the array is shared rather than copied.
 */
package com.torvevia.rebean.wi.html;

public class PositionInfo
{
	private int[] borderThickness = null;
	private String cssPosition = null;

	public PositionInfo(String cssPos, int[] bordThickness)
	{
		cssPosition = cssPos;
		borderThickness = bordThickness;
	}

	public String getCssPosition()
	{
		return cssPosition;
	}

	public int[] getBorderThickness()
	{
		return borderThickness;
	}

}
