/*
 * Filters each log call against one numeric threshold and, if it passes and the output is enabled,
 * hands the call to a DBGOutput, passing the traceable object or class on as the source. Lower
 * numbers are more severe, so a threshold of INFO (5) lets ERROR (1) through INFO through but
 * drops DEBUG (6) and above.
 */
package com.torvevia.wp.dbg;

/**
 * This class implements the log interface to dispatch log calls to
 * a DBGOutput interface.
 */
public class DBGClassicType implements DBGType
{
   private int         logLevel;
   private DBGOutput   out;

   public DBGClassicType( int aLogLevel, DBGOutput aOut )
   {
      // Rejecting null here lets every isEnabled and log call use out without a null check.
      if( aOut == null )
      {
         throw new NullPointerException( "out is null" );
      }
      logLevel    = aLogLevel;
      out         = aOut;
   }

   public boolean isEnabled( final int level, final DBGTraceable traceable )
   {
      return (level <= logLevel) && out.isEnabled();
   }

   public boolean isEnabled( final int level, final Class clazz )
   {
      return (level <= logLevel) && out.isEnabled();
   }

   public int  getLogLevel()
   {
      return  logLevel;
   }

   /**
    * No range check: with NONE (0) every named level from ERROR up is dropped, and the new value
    * applies from the next check.
    */
   public void setLogLevel( int aLevel )
   {
      logLevel = aLevel;
   }

   public void log( final int level, final DBGTraceable traceable,
                    final String message, final Throwable thr ) {
      if( isEnabled( level, traceable ) )
      {
         out.write( level, traceable, message, thr );
      }
   }

   public void log( final int level, final DBGTraceable traceable, 
                    final String message, final int bytes, final Throwable thr ) {
      if( isEnabled( level, traceable ) )
      {
         out.write( level, traceable, message, bytes, thr );
      }
   }

   public void log( final int level, final Class clazz, final String message, final Throwable thr )
   {
      if( isEnabled( level, clazz ) )
      {
         out.write( level, clazz, message, thr );
      }
   }

   /**
    * Returning false makes DBGClassIDGenerator.registerForLogging skip this type at init.
    */
   public boolean isClassRegistrationRequired() {
      return false;
   }
   
   /**
    * Still called by DBGMain.register for each new class ID, so it must exist even though there is
    * nothing to set up.
    */
   public void registerClassForLogging( final int id, final Class clazz ) {
      // no op
   }
}
