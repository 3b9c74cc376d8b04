/*
 * Collects formatted entries in memory instead of a stream, one line each, with a marked stack
 * trace block when a throwable is given; toString returns all text written so far.
 */
package com.torvevia.wp.dbg;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * This implementation of DBGOutput write the debug message into a string writer.
 */
public class DBGStringOutput implements DBGOutput
{
	private PrintWriter _writer;
  private StringWriter _string;
	private DBGFormat _format;

	public DBGStringOutput( DBGFormat format )
	{
    // The StringWriter is kept so toString can read back what the PrintWriter has written into it.
    _string = new StringWriter();
    _writer = new PrintWriter( _string );
		_format = format;
	}

	public void write( final int priority, final Object obj, final String msg, final Throwable thr )
	{
		_writer.println( _format.format( priority, obj, msg, thr ) );
    if( thr != null ) {
  		_writer.println( "******Stack Trace******" );
      thr.printStackTrace( _writer );
  		_writer.println( "***********************" );
    }
		// Flushing after each entry keeps toString in step with the writes.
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

	/**
	 * Returns everything written so far.
	 */
	public String toString()
	{
		return _string.toString();
	}
}
