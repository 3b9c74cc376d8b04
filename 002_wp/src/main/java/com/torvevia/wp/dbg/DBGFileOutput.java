/*
 * Writes each formatted entry as one line to a PrintWriter over the given stream, followed by a
 * marked stack trace block when a throwable is given, and flushes after every entry.
 */
package com.torvevia.wp.dbg;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * This implementation of DBGOutput write the debug message into a predefined output.
 */
public class DBGFileOutput implements DBGOutput
{
	private PrintWriter _writer;
	private DBGFormat _format;

	public DBGFileOutput( OutputStream os, DBGFormat format )
	{
		_writer = new PrintWriter( os );
		// The format is used on every write, so it must be non-null.
		_format = format;
	}

	public void write( final int priority, final Object obj, final String msg, final Throwable thr )
	{
		_writer.println( _format.format( priority, obj, msg, thr ) );
		if(thr != null) {
			_writer.println( "******Stack Trace******" );
			thr.printStackTrace( _writer );
			_writer.println( "***********************" );
		}
		_writer.flush();
	}
	/**
	 * The byte count is dropped; the entry is written as in the four-argument write.
	 */
	public void write( final int priority, final Object obj, final String msg, final int bytes, final Throwable thr )
	{
	  write( priority, obj, msg, thr );
	}

	public boolean isEnabled()
	{
		return true;
	}
}
