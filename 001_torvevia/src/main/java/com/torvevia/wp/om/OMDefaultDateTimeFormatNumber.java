/*
 * Defines a date-time format number that also carries separate date and time formats; it is built
 * with the kind value 3 passed to OMFormatNumber.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.DefaultDateTimeFormatNumber;
import com.torvevia.rebean.wi.FormatNumber;

public class OMDefaultDateTimeFormatNumber extends OMFormatNumber implements DefaultDateTimeFormatNumber {
	
	private static final long serialVersionUID = 1L;

	private OMFormatNumber dateFormat;
	private OMFormatNumber timeFormat;
	
	public OMDefaultDateTimeFormatNumber(OMObjectFormats omFormats, String SSD, String type, String usage, OMFormatNumber date, OMFormatNumber time) {
		super(omFormats, 3, SSD, type, usage);
		
		dateFormat = date;
		timeFormat = time;
	}
	
	public OMDefaultDateTimeFormatNumber(OMDefaultDateTimeFormatNumber defaultDateTimeFormatNumber) {
		super(defaultDateTimeFormatNumber);
		// Each part is rebuilt with the OMFormatNumber copy constructor, so the copy does not hold
		// the source's date or time objects.
		dateFormat = new OMFormatNumber(defaultDateTimeFormatNumber.dateFormat);
		timeFormat = new OMFormatNumber(defaultDateTimeFormatNumber.timeFormat);
	}
	
	public OMFormatNumber doCopy() {
		// Copying goes through the copy constructor, which also rebuilds both parts.
		return new OMDefaultDateTimeFormatNumber(this);
	}

	public FormatNumber getDateFormatting() {
		return dateFormat;
	}

	public FormatNumber getDateTimeFormatting() {
		// The object itself is the combined format, while the date and time getters return the
		// stored parts.
		return this;
	}

	public FormatNumber getTimeFormatting() {
		return timeFormat;
	}
}
