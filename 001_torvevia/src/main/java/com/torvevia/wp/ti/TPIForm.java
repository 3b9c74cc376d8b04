/*
 * Declares what a form exposes: a numeric family, a description and whether it is a chart.
 */
package com.torvevia.wp.ti;

public interface TPIForm {
	public int getFamily();
	public String getDescription();
	public boolean isChart();
}
