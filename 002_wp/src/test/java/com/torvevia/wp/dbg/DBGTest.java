/*
 * Tests DBGMain's static logging state. Each test installs a type with DBGMain.init, and the
 * @After method puts back a DBGWILogType so no test sees another's type.
 */
package com.torvevia.wp.dbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

import com.torvevia.log.Logger;

/** The rules of wp/dbg: levels of the types, the line format, the replay of class ids, the timer. */
public class DBGTest
{
    /** A traceable whose id exists before any type is set. */
    static final class Early implements DBGTraceable
    {
        /**
         * Assigned when Early is first initialised, which can happen before DBGMain.init has run.
         */
        static final int ID = DBGClassIDGenerator.getNewID(Early.class);

        public int getDebugClassID()
        {
            return ID;
        }
    }

    @After
    public void back()
    {
        DBGMain.init(new DBGWILogType());
    }

    @Test
    public void theClassicTypeLetsThroughLevelsUpToItsOwn()
    {
        DBGStringOutput out = new DBGStringOutput(new DBGSimpleFormat());
        DBGClassicType type = new DBGClassicType(DBGMain.WARN, out);
        DBGMain.init(type);
        // With type level WARN, ERROR and WARN pass and INFO does not.
        assertTrue(DBGMain.isErrorEnabled(DBGTest.class));
        assertTrue(DBGMain.isWarnEnabled(DBGTest.class));
        assertFalse(DBGMain.isInfoEnabled(DBGTest.class));
        DBGMain.log(DBGMain.INFO, DBGTest.class, "dropped", null);
        DBGMain.log(DBGMain.WARN, new Early(), "kept", null);
        // After the level is raised to DEBUG, the XMLIN line passes while THREAD, above DEBUG, is
        // still dropped, which leaves exactly two lines.
        type.setLogLevel(DBGMain.DEBUG);
        DBGMain.log(DBGMain.XMLIN, new Early(), "<xml/>", 6, null);
        DBGMain.log(DBGMain.THREAD, DBGTest.class, "above DEBUG", null);

        String[] lines = out.toString().split("\\r?\\n");
        assertEquals(2, lines.length);
        // The line is a 10-character date, a 12-character time, the "==" marker, the level letter
        // W, and empty fields, ending in the traceable's class name and the message.
        assertTrue(lines[0], lines[0].matches("[0-9/]{10} [0-9:.]{12}\\|==\\|W\\| \\| *[0-9]+\\| \\|{14}\\|" + "com.torvevia.wp.dbg.DBGTest\\$Early\\|kept"));
        assertTrue(lines[1], lines[1].contains("|<<| | |"));
        assertTrue(lines[1], lines[1].endsWith("| |||||||||||||||com.torvevia.wp.dbg.DBGTest$Early|<xml/>"));

        // A null type turns every level off.
        DBGMain.init(null);
        assertFalse(DBGMain.isErrorEnabled(DBGTest.class));
    }

    @Test
    public void anErrorWritesItsThrowableAndStackTrace() throws Exception
    {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DBGMain.init(new DBGClassicType(DBGMain.ERROR, new DBGFileOutput(file, new DBGSimpleFormat())));
        DBGMain.log(DBGMain.ERROR, DBGTest.class, "failed", new IllegalStateException("boom"));
        String[] lines = file.toString("UTF-8").split("\\r?\\n");
        assertTrue(lines[0], lines[0].contains("|>=|E| |"));
        // For a Class argument the name comes from Class.toString, hence "class com…". The
        // throwable follows after an "Exception" field.
        assertTrue(lines[0], lines[0].endsWith("|class com.torvevia.wp.dbg.DBGTest|failed|Exception|java.lang.IllegalStateException: boom"));
        assertEquals("******Stack Trace******", lines[1]);
        assertEquals("java.lang.IllegalStateException: boom", lines[2]);
        assertEquals("***********************", lines[lines.length - 1]);
    }

    @Test
    public void theLoggingTypeMapsLevelsOntoTheLoggersOfClassesMadeBeforeIt()
    {
        Properties levels = new Properties();
        // The level is set on the logger of Early, whose id may already exist.
        levels.setProperty(Early.class.getName(), "INFO");
        Logger.init(levels, false);
        DBGMain.init(new DBGWILogType());
        Early early = new Early();
        assertTrue(DBGMain.isInfoEnabled(early));
        // SDK_INFO follows INFO, and XMLOUT follows DEBUG.
        assertTrue(DBGMain.isEnabled(DBGMain.SDK_INFO, early));
        assertFalse(DBGMain.isDebugEnabled(early));
        assertFalse(DBGMain.isEnabled(DBGMain.XMLOUT, early));
        levels.setProperty(Early.class.getName(), "DEBUG");
        // Only Logger is reinitialised, not DBGMain, so the checks read the logger level at call
        // time.
        Logger.init(levels, false);
        assertTrue(DBGMain.isEnabled(DBGMain.THREAD, early));
    }

    @Test
    public void theTimerCountsFromItsStartOrReset() throws Exception
    {
        DBGTimer timer = new DBGTimer(), kept = new DBGTimer();
        Thread.sleep(30);
        assertTrue(timer.getMillis() >= 30);
        assertTrue(timer.toString(), timer.toString().matches("[0-9]+ ms"));
        timer.reset();
        // Both timers started together; after the reset, timer counts from later and so reads
        // less.
        assertTrue(timer.getMillis() < kept.getMillis());
    }
}
