/*
 * Routes DBGMain logging to one com.torvevia.log Logger per class, found by debug class ID in an
 * array so no name lookup happens on each call. A class's Logger is created when its ID is
 * registered with this type, either as the ID is allocated or, for IDs allocated earlier, when
 * DBGMain.init installs the type. Both level checks and writes convert DBG priorities with
 * toWILevel.
 */
package com.torvevia.wp.dbg;

import com.torvevia.log.Level;
import com.torvevia.log.Logger;

@SuppressWarnings({"ObjectEquality"})
public class DBGWILogType implements DBGType
{
  // Filled only through registerClassForLogging.
  private final LoggerList loggers = new LoggerList();

	public DBGWILogType()
	{
    // leave holder
	}

  public boolean isEnabled( final int level, final DBGTraceable traceable )
  {
    // getLogger returns null for an ID with no Logger, so the class must be registered with this
    // type before any check or log call.
    return getLogger( traceable ).isEnabled( toWILevel( level ) );
  }

  public boolean isEnabled( final int level, final Class clazz )
  {
    return getLogger( clazz ).isEnabled( toWILevel( level ) );
  }

  protected Logger getLogger( final DBGTraceable traceable )
  {
    return getLogger( traceable.getDebugClassID() );
  }

  protected Logger getLogger( final Class clazz )
  {
    // getID unboxes the stored Integer, so the class must already have an ID from
    // DBGClassIDGenerator.getNewID.
    return getLogger( DBGClassIDGenerator.getID( clazz ) );
  }

  private Logger getLogger(final int id) {
    return loggers.get(id);
  }


  /**
   * <p/> 
   * Converts an internal level to a level apparent to WILog.
   * If no pre-existing analogous log levels exist, the closest one appropriate
   * is chosen; unknown levels, NONE included, map to DEBUG.
   * <p/>
   * @param  decentLevel   one of the levels recognized in DBG, like INFO.
   * @return  level converted to its WILog equivalent
   */
  protected Level toWILevel(int decentLevel)
  {
    switch( decentLevel )
    {
      case DBGMain.ERROR:   return Level.ERROR;
      case DBGMain.DEBUG:   return Level.DEBUG;
      case DBGMain.WARN:    return Level.WARN;
      case DBGMain.INFO:    return Level.INFO;
      case DBGMain.SDK_INFO:    return Level.INFO;
      case DBGMain.THREAD:  return Level.DEBUG;
      case DBGMain.XMLIN:   return Level.DEBUG;
      case DBGMain.XMLOUT:  return Level.DEBUG;
      default     :         return Level.DEBUG;
    }
  }

  public void log(final int level, final DBGTraceable traceable, final String message, final Throwable thr) {
    Logger log = this.getLogger(traceable);
    this.log(log, level, message, thr);
  }
  
  // The byte count is not passed on; only message, throwable and converted level reach the Logger.
  public void log(final int level, final DBGTraceable traceable, final String message, final int bytes, final Throwable thr) {
    Logger log = this.getLogger(traceable);
    this.log(log, level, message, thr);
  }
  
  public void log(final int level, final Class clazz, final String message, final Throwable thr) {
    Logger log = this.getLogger(clazz);
    this.log(log, level, message, thr);
  }

  // A null throwable picks the trace overload without one.
  protected void log(final Logger logger, final int level, final String message, final Throwable thr) {
    if(thr == null) {
      logger.trace( message, toWILevel( level ) );
    } else {
      logger.trace( message, thr, toWILevel( level ) );
    }
  }

  public boolean isClassRegistrationRequired() {
      return true;
  }
  
  // Because isClassRegistrationRequired returns true, DBGClassIDGenerator.registerForLogging
  // replays every existing ID into this method at init, and DBGMain.register calls it for each
  // later ID.
  public void registerClassForLogging( final int id, final Class clazz ) {
     Logger logger = Logger.getInstance( clazz.getName() );
     loggers.set(id, logger);
  }

  /** Loggers indexed by debug class ID, to avoid calling Logger.getInstance() on each log call. */
  private static final class LoggerList {
    /**
     * Used only to report array growth.
     */
    private static final Logger LOGGER = Logger.getInstance(LoggerList.class.getName());
    private static final int INITIAL_SIZE = 300;
    private static final int INCREMENT_SIZE = 20;

    private Logger[] loggers = new Logger[INITIAL_SIZE];

    public LoggerList() {
    }
    
    public Logger get(final int index) {
      // An index outside the array gives null rather than an exception; unset slots inside it are
      // null too.
      return (index < 0 || index >= loggers.length) ? null : loggers[index];
    }
    
    public void set(final int index, final Logger l) {
      // Slot index needs a length of at least index + 1.
      ensureCapacity(index + 1);
      loggers[index] = l;
    }
    
    private synchronized void ensureCapacity(final int sz) {
      if (loggers.length < sz) {
        final Logger[] oldIds = loggers;
        loggers = new Logger[getNewSize(sz)];
        System.arraycopy(oldIds, 0, loggers, 0, oldIds.length);
      }
    }

    /**
     * Rounds the shortfall up to a multiple of INCREMENT_SIZE, e.g. length 300 and sz 345 give
     * diff 45, rem 5, diff 60, new size 360; sz 301 gives 320.
     */
    private int getNewSize(final int sz) {
      int diff = sz - loggers.length;
      final int rem = diff % INCREMENT_SIZE;
      if (rem > 0) { // round up to next full increment size value
        diff += INCREMENT_SIZE - rem;
      }
      if (LOGGER.isDebugEnabled()) LOGGER.debug("Incrementing size from "+loggers.length+" to "+(loggers.length + diff));
      return loggers.length + diff;
    }
  }
}
