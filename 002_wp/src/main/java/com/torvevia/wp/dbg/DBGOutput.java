package com.torvevia.wp.dbg;

/**
 * This interface encapsulate the place to write the debug messages.
 */
public interface DBGOutput
{
	/**
	 * Writes out the message.
	 *
	 * @param priority  the priority of the message.
	 * @param source  the source of the message.
	 * @param msg  the debug message.
	 * @param thr  the throwable related.
	 */
	public void write( int priority, Object source, String msg, Throwable thr );
  /**
   * Writes out the message.
   *
   * @param priority  the priority of the message.
   * @param source  the source of the message.
   * @param msg  the debug message.
   * @param bytes  included in the log entry (mainly for XML in and out messages).
   * @param thr  the throwable related.
   */
  public void write( int priority, Object source, String msg, int bytes, Throwable thr );

	/**
	 * Check the availability of the output facility.
	 *
	 * @return whether you could output message to this DBGOutput.
	 */
	public boolean isEnabled();
}
