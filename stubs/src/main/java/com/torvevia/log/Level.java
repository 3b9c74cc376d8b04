// Stands in for the maker's logging library: a log level, backed by a java.util.logging level.
package com.torvevia.log;

public final class Level
{
    public static final Level DEBUG = new Level(java.util.logging.Level.FINE);
    public static final Level INFO = new Level(java.util.logging.Level.INFO);
    public static final Level WARN = new Level(java.util.logging.Level.WARNING);
    public static final Level ERROR = new Level(java.util.logging.Level.SEVERE);

    final java.util.logging.Level m_jul;

    private Level(java.util.logging.Level jul)
    {
        m_jul = jul;
    }
}
