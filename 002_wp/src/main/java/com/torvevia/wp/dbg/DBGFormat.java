package com.torvevia.wp.dbg;

/**
 * This interface formats the debug messages.
 */
public interface DBGFormat
{
	/**
	 * Format the debug messages.
	 *
	 * @param priority  the message priority.
	 * @param source  the source object.
	 * @param msg  the debug message.
	 * @param thr  the throwable.
	 * @return the formated string.
	 */
	public String format( int priority, Object source, String msg, Throwable thr );
}
