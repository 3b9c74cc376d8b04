package com.torvevia.wp.dbg;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * This class formats the debug messages with some fixed format.
 * <p>
 * The format of print out is in the following format,
 * <tt>
 * UTC date|level|E or W| |[process id|]thread id| ||||||||||||||source class|message[|Exception|throwable]
 * </tt>
 */
public class DBGSimpleFormat implements DBGFormat
{
	private DateFormat _dateFormat;

  /** TimeZone for UTC */
  private static final TimeZone utc = new SimpleTimeZone( 0, "U_T_C" );

  /** Formatter to log files that is related to UTC */
  private static final SimpleDateFormat logDateFormat = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss.SSS" );

  /**
   * whole string is formatted Date|level|E|Exception|Process Id|Thread Id|Location|Source|Message
   */
  private static final String STR_PIPE_NOT_USED = " ||||||||||||||";
  private static final String SEP = "|";
  private static final int COMPLETE = 4;


  /**
   * Return the current UTC date, formatted for the log.
   *
   * @return the date string
   */
  private String getLogDateFormatted() {
    // The calendar is set to UTC and installed on the formatter, so fields print in UTC whatever
    // the default zone is.
    final GregorianCalendar gc = new GregorianCalendar( utc );
    final Date date = gc.getTime();
    synchronized ( logDateFormat ) {
      logDateFormat.setCalendar( gc );
      return logDateFormat.format( date );
    }
  }

	/**
	 * Constructs an instance.
	 */
	public DBGSimpleFormat()
	{
		_dateFormat = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss.S", Locale.getDefault() );
	}

	public String format(int priority, final Object loggedObject, final String msg, final Throwable thr)  {

	  final Date date = new Date();
	  final String dateTime = getLogDateFormatted();

	  final StringBuffer sbOutput = new StringBuffer();
		sbOutput.append(dateTime).append(SEP);

	  String strCode = " ";
	  String strLevel;
		// ERROR maps to ">=" with code "E" and WARN maps to "==" with code "W". THREAD, NONE and
		// unknown levels fall to "==" with a blank code.
		switch (priority) {
			case DBGMain.ERROR:
				strLevel = ">=";
				strCode = "E";
				break;
			case DBGMain.WARN:
				strLevel = "==";
				strCode = "W";
				break;
			case DBGMain.DEBUG:
			case DBGMain.XMLIN:
			case DBGMain.XMLOUT:
				strLevel = "<<";
				break;
			case DBGMain.INFO:
			case DBGMain.SDK_INFO:
				strLevel = "<=";
				break;
			default:
				strLevel = "==";
				break;
		}
		// The exception column is always blank here. Throwable text is appended at the end of the
		// line instead.
		sbOutput.append(strLevel).append(SEP)
				.append(strCode).append(SEP)
				.append(" ").append(SEP); // Exception

		// The process id column appears only when this property is set and non-empty, so lines
		// from processes with and without it have different column counts.
		final String strProcessID = System.getProperty("native_process_id");
		if( strProcessID != null && strProcessID.length() > 0 ){
			// Padded to at least 4 characters, so "42" becomes "  42". Longer values are left
			// unchanged.
			sbOutput.append( getString(strProcessID, COMPLETE) ).append(SEP);
		}

		sbOutput.append( getString(Long.toString(getThreadId()), COMPLETE) ).append(SEP); // Thread Id
		sbOutput.append(STR_PIPE_NOT_USED).append(SEP);

		// For a Class, toString adds a "class " or "interface " prefix. Any other object prints
		// its runtime class name. A null loggedObject throws NullPointerException.
		if (loggedObject instanceof Class)
			sbOutput.append(loggedObject.toString());
		else
			sbOutput.append(loggedObject.getClass().getName());
		sbOutput.append(SEP);
		sbOutput.append(msg);
		// Only thr.toString() goes here. The outputs write the stack trace.
		if (thr != null) {
			sbOutput.append(SEP).append("Exception").append(SEP).append(thr.toString());
		}

		return sbOutput.toString();
  }

  // Thread.getId() is looked up reflectively, 0 is returned when it can't be called
  private long getThreadId() {
    try {
      // The Method is looked up on every call. Any Exception yields 0.
      final Method getId = Thread.class.getMethod("getId", null);
      return ((Long)getId.invoke( Thread.currentThread(), null ) ).longValue();
    } catch (Exception ex) {
      return 0;
    }
  }

  /**
   * <p/>
   * Returns the string right justified and filled with spaces to the given length.
   *
   * @return     the formatted string.
   */
  private String getString( final String src, final int length )
  {
    // For example, src "7" with length 4 gives "   7".
    final int len = src.length();
    if( len < length ) {
      final StringBuffer sb = new StringBuffer();
      for(int j=0;j<length-len;++j) {
        sb.append(" ");
      }
      return sb.append(src).toString();
    }
    else {
      return src;
    }
  }
}
