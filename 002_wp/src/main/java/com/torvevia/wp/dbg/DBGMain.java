package com.torvevia.wp.dbg;

/**
 * The debug utility class. It serves as a proxy for the real implemented logger, which is set through {@link #init}.
 */
@SuppressWarnings({"ForeachStatementWithoutBraces","unchecked"})
public class DBGMain implements DBGTraceable
{
// Priority "constants".  Be careful if you change these (see isXXXEnabled() below)
    /** Used to turn off all logging. */
   public  final static int NONE  = 0;
    /** Represents a fatal error. */
   public  final static int ERROR = 1;
    /** Represents a warning situation. */
   public  final static int WARN  = 2;
    /** Indicates that one is debugging the input xml messages. */
   public  final static int XMLIN = 3;
    /** Indicates that one is debugging the output xml messages. */
   public  final static int XMLOUT= 4;
    /** Represents important informational messages. */
   public  final static int INFO  = 5;
    /** Represents diagnostic information. */
   public  final static int DEBUG = 6;
    /**
     * Represents detailed thread information, including enter/exit.
     * This level is intended to be used for logging tracing
     * information such as entering and exiting methods.
     * Typically this might mean logging output such as:
     * <p>
     * method(arguments) {<br>
     *   -> work is done <br>
     *   -> work is done <br>
     *   return result; <br>
     * }
     * <p>
     * Do not use this priority level with information which
     * may needed when diagnosing a problem or auditing the application.
     * @category Logging Levels
     */
   public  final static int THREAD= 7;
   /**
     * Represents an internally defined point in the code, not expected
     * to appear on screen in normal mode.
     */
   public  final static int SDK_INFO  = 8;

   /**
    * The log output proxy.
    */
   private static DBGType  type;

   /**
    * class ID of this class.
    */
   private static final int DBG_CLASS_ID= DBGClassIDGenerator.getNewID(DBGMain.class);

   /**
    * Returns the debug class id of this class.
    */
   public int getDebugClassID() {
      // DBG_CLASS_ID is allocated when DBGMain is first initialized, which happens before any init
      // body runs. At that point no type is set, so register() does nothing and the ID reaches a
      // type only through the replay in init.
      return DBG_CLASS_ID;
   }

   /**
    * Initializes the logging utility with the type that does the actual logging.
    */
   public static synchronized void init( final DBGType aType ) {
      // The warning goes through the outgoing type, because the swap happens after it.
      if (type != null) {
          // warn about double initialization, the new type replaces the old one
          DBGMain.log( ERROR, DBGMain.class, "Already initialized but take new type as DBGType", null );
      }
      // A null type turns logging off, and every check and log call then becomes a no-op.
      type = aType;
      // The type is stored first, so IDs created from now on reach it through register(). The
      // replay then covers the IDs created before.
      DBGClassIDGenerator.registerForLogging( type ); // register an existing classes
   }

   // The isXXXEnabled() methods are optimized by comparing
   //  the priority explicitly instead of using a loop
   //  over the constants.  Not pretty, but fast...

   /**
    * Returns true if the level is enabled, and the type can log it.
    *
    * @param l The level to check against
    * @param dbgObj The DBGTraceable object doing the logging
    */
   public static boolean isEnabled( final int l, final DBGTraceable dbgObj )
   {
      // With no type set, every check reports false, so guarded messages are not even built before
      // init.
      return  (type != null)
                ?   type.isEnabled( l, dbgObj )
                :   false;
   }

   /**
    * Returns true if the level is enabled, and the type can log it.
    *
    * @param level The level to check against
    * @param clazz The class doing the logging
    */
   public static boolean isEnabled( final int level, final Class clazz )
   {
      return  (type != null)
                ?   type.isEnabled( level, clazz )
                :   false;
   }

   /**
    * Returns true if the DEBUG level is enabled.
    * @param dbgObj The DBGTraceable object doing the logging
    */
   public static boolean isDebugEnabled( final DBGTraceable dbgObj )
   {
      // Same rule as isEnabled with the level fixed at DEBUG (6). The INFO, WARN and ERROR
      // variants below follow the same pattern.
      return  (type != null)
                ?   type.isEnabled( DEBUG, dbgObj )
                :   false;
   }

   /**
    * Returns true if the DEBUG level is enabled.
    * @param clazz The class doing the logging
    */
   public static boolean isDebugEnabled( final Class clazz )
   {
      return  (type != null)
                ?   type.isEnabled( DEBUG, clazz )
                :   false;
   }


   /**
    * Returns true if the INFO level is enabled.
    * @param dbgObj The DBGTraceable object doing the logging
    */
   public static boolean isInfoEnabled( final DBGTraceable dbgObj )
   {
      return  (type != null)
                ?   type.isEnabled( INFO, dbgObj )
                :   false;
   }

   /**
    * Returns true if the INFO level is enabled.
    * @param clazz The class doing the logging
    */
   public static boolean isInfoEnabled( final Class clazz )
   {
      return  (type != null)
                ?   type.isEnabled( INFO, clazz )
                :   false;
   }


   /**
    * Returns true if the WARN level is enabled.
    * @param dbgObj The DBGTraceable object doing the logging
    */
   public static boolean isWarnEnabled( final DBGTraceable dbgObj )
   {
      return  (type != null)
                ?   type.isEnabled( WARN, dbgObj )
                :   false;
   }

   /**
    * Returns true if the WARN level is enabled.
    * @param clazz The class doing the logging
    */
   public static boolean isWarnEnabled( final Class clazz )
   {
      return  (type != null)
                ?   type.isEnabled( WARN, clazz )
                :   false;
   }

   /**
    * Returns true if the ERROR level is enabled.
    * @param dbgObj The DBGTraceable object doing the logging
    */
   public static boolean isErrorEnabled( final DBGTraceable dbgObj )
   {
      return  (type != null)
                ?   type.isEnabled( ERROR, dbgObj )
                :   false;
   }

   /**
    * Returns true if the ERROR level is enabled.
    * @param clazz The class doing the logging
    */
   public static boolean isErrorEnabled( final Class clazz )
   {
      return  (type != null)
                ?   type.isEnabled( ERROR, clazz )
                :   false;
   }


    /**
     * Logs a message with the type's description.  The type is asked to only log it if
     * {@link #isEnabled} returns true for the given level &amp; argument.
     * <p>
     * @param priority The priority of the logging entry.
     * @param dbgObj The object doing the logging
     * @param aMessage The message to place in the log entry.
     * @param aArg The throwable to log, if any.  null if none.
     */
    public static void log( final int priority, final DBGTraceable dbgObj, final String aMessage, final Throwable aArg ) {
      // Filtering by level is left to the type. Without a type the message is dropped silently.
      if( null!=type ) {
        type.log( priority, dbgObj, aMessage, aArg );
      }
    }
    /**
     * Logs a message with the type's description.  The type is asked to only log it if
     * {@link #isEnabled} returns true for the given level &amp; argument.
     * <p>
     * @param priority The priority of the logging entry.
     * @param dbgObj The object doing the logging
     * @param aMessage The message to place in the log entry.
     * @param bytes included in the log entry (mainly for XML in and out messages).
     * @param aArg The throwable to log, if any.  null if none.
     */
    public static void log( final int priority, final DBGTraceable dbgObj, final String aMessage, final int  bytes, final Throwable aArg ) {
      // The byte count is passed through to the type. The outputs shown here drop it.
      if( null!=type ) {
        type.log( priority, dbgObj, aMessage, bytes, aArg );
      }
    }

  /**
   * Logs a message with the type's description.  The type is asked to only log it if
   * {@link #isEnabled} returns true for the given level &amp; argument.
   *
   * @param priority  the priority
   * @param clazz  the class doing the logging
   * @param aMessage  the message to log
   * @param aArg  the throwable to log, can be <code>null</code>
   */
  public static void log( final int priority, final Class clazz, final String aMessage, final Throwable aArg )
  {
      if( null!=type )
      {
        type.log( priority, clazz, aMessage, aArg );
      }
  }

    /**
     * Given a debug level, returns a string representation of its name.
     */
   public static String getName( final int priority )
   {
     // Names are right-justified to six characters so log columns align, for example "  WARN".
     // SDK_INFO is longer and is returned as is. Values outside 0 to 8 throw.
     switch (priority) {
        case NONE:    return  "  NONE";
        case ERROR:   return  " ERROR";
        case WARN:    return  "  WARN";
        case XMLIN:   return  " XMLIN";
        case XMLOUT:  return  "XMLOUT";
        case INFO:    return  "  INFO";
        case DEBUG:   return  " DEBUG";
        case THREAD:  return  "THREAD";
        case SDK_INFO:return "SDK_INFO";
        default:      throw new IllegalArgumentException( "Unknown priority: "+priority );
     }
   }

   public static void status() {
      // The guard keeps the count string from being built when DEBUG is off.
      if (isDebugEnabled(DBGMain.class)) {
         log( DEBUG, DBGMain.class, "Generated debug IDs for " +  DBGClassIDGenerator.getCount() + " classes", null );
      }
   }

   static void register(final int id, final Class clazz) {
      // The type is read once into a local, so an init(null) between the check and the call cannot
      // lead to a null dereference.
      final DBGType t = type;
      if (t != null) {
         t.registerClassForLogging(id, clazz);
      }
   }
}
