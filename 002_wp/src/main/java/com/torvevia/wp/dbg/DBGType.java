package com.torvevia.wp.dbg;

/**
 * Implementation that does the actual logging for {@link DBGMain}.
 */
interface DBGType
{
   /**
    * Returns true if the specified level is enabled, and the type can log it.
    *
    * @param l The level to check against
    * @param traceable The object doing the logging
    */
   public boolean isEnabled( final int l, final DBGTraceable traceable );

   /**
    * Returns true if the specified level is enabled, and the type can log it.
    *
    * @param level The level to check against
    * @param clazz The class doing the logging
    */
   public boolean isEnabled( final int level, final Class clazz );

   /**
    * Logs a message with the type's description.  The type is asked to only log it if
    * {@link #isEnabled} returns true for the given level &amp; argument.
    * <p>
    * @param level The priority of the logging entry.
    * @param traceable The object doing the logging
    * @param message The message to place in the log entry.
    * @param thr The throwable to log, if any.  null if none.
    */
   public void log( int level, DBGTraceable traceable, final String message, final Throwable thr );

  /**
   * Logs a message with the type's description.  The type is asked to only log it if
   * {@link #isEnabled} returns true for the given level &amp; argument.
   * <p>
   * @param level The priority of the logging entry.
   * @param traceable The object doing the logging
   * @param message The message to place in the log entry.
   * @param bytes included in the log entry (mainly for XML in and out messages).
   * @param thr The throwable to log, if any.  null if none.
   */
  public void log( final int level, DBGTraceable traceable, final String message,
                         int bytes, final Throwable thr );

  /**
   * Logs a message with the type's description.  The type is asked to only log it if
   * {@link #isEnabled} returns true for the given level &amp; argument.
   *
   * @param level The priority of the logging entry.
   * @param clazz The class doing the logging
   * @param message The message to place in the log entry.
   * @param thr The throwable to log, if any.  null if none.
   */
  public void log( final int level, final Class clazz, final String message, final Throwable thr );

  /**
   * Indicate whether the implementation of this type needs to register each class when it is needed.
   * This is typically used in an implementation where class needs to be initialized before there use.
   *
   * @return  true if class IDs need to be registered with this type when they are created.
   */
  public boolean isClassRegistrationRequired();

  /**
   * This method is called when a Class IDs has been created for a class which wasn't existing before
   * the initialization of this type. It allows the type to explicitly initialize the required
   * resources for the given class. The method should do nothing if the type does not require some
   * explicit handling of new classes.
   * @see #isClassRegistrationRequired
   */
  public void registerClassForLogging( final int id, final Class clazz );

}
