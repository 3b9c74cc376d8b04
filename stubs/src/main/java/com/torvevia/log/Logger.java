// Stands in for the maker's logging library: a named logger that hands every call on to java.util.logging.
package com.torvevia.log;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class Logger
{
    /** Keeps each logger (and so its java.util.logging logger and level) alive. */
    private static final Map<String, Logger> s_loggers = new ConcurrentHashMap<String, Logger>();

    private final java.util.logging.Logger m_jul;

    private Logger(String name)
    {
        m_jul = java.util.logging.Logger.getLogger(name);
    }

    public static Logger getInstance(String name)
    {
        return s_loggers.computeIfAbsent(name, Logger::new);
    }

    /**
     * Applies every entry "loggerName=LEVEL" (DEBUG, INFO, WARN, ERROR, FATAL or OFF) to that
     * logger; entries whose value is no level name are ignored. The flag is not used here.
     */
    public static void init(Properties props, boolean reload)
    {
        for (String name : props.stringPropertyNames())
        {
            java.util.logging.Level level = parse(props.getProperty(name));
            if (level != null)
                getInstance(name).m_jul.setLevel(level);
        }
    }

    private static java.util.logging.Level parse(String name)
    {
        switch (name.trim().toUpperCase())
        {
            case "DEBUG": return Level.DEBUG.m_jul;
            case "INFO":  return Level.INFO.m_jul;
            case "WARN":  return Level.WARN.m_jul;
            case "ERROR":
            case "FATAL": return Level.ERROR.m_jul;
            case "OFF":   return java.util.logging.Level.OFF;
            default:      return null;
        }
    }

    public boolean isEnabled(Level level)
    {
        return m_jul.isLoggable(level.m_jul);
    }

    public boolean isDebugEnabled()
    {
        return isEnabled(Level.DEBUG);
    }

    public boolean isInfoEnabled()
    {
        return isEnabled(Level.INFO);
    }

    public boolean isWarnEnabled()
    {
        return isEnabled(Level.WARN);
    }

    public boolean isErrorEnabled()
    {
        return isEnabled(Level.ERROR);
    }

    public void debug(Object message)
    {
        log(Level.DEBUG, message, null);
    }

    public void debug(Object message, Throwable t)
    {
        log(Level.DEBUG, message, t);
    }

    public void info(Object message)
    {
        log(Level.INFO, message, null);
    }

    public void info(Object message, Throwable t)
    {
        log(Level.INFO, message, t);
    }

    public void warn(Object message)
    {
        log(Level.WARN, message, null);
    }

    public void warn(Object message, Throwable t)
    {
        log(Level.WARN, message, t);
    }

    public void error(Object message)
    {
        log(Level.ERROR, message, null);
    }

    public void error(Object message, Throwable t)
    {
        log(Level.ERROR, message, t);
    }

    public void fatal(Object message)
    {
        log(Level.ERROR, message, null);
    }

    public void trace(String message, Level level)
    {
        log(level, message, null);
    }

    public void trace(String message, Throwable t, Level level)
    {
        log(level, message, t);
    }

    private void log(Level level, Object message, Throwable t)
    {
        // The logger's name is given as the source class, so records do not name this class.
        if (m_jul.isLoggable(level.m_jul))
            m_jul.logp(level.m_jul, m_jul.getName(), null, String.valueOf(message), t);
    }
}
