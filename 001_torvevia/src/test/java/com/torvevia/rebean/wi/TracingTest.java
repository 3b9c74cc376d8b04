/*
 * Tests dbg tracing in two setups. DBGMain.init installs the type that decides which lines pass.
 * One is a classic type with a level and an output, either a string or a file stream. The other is
 * the engine's own type, which forwards to java.util.logging with per-class levels set through
 * Logger.init. DBGMain's type is global, so the After method puts the engine's type back after
 * every test to keep the other tests' tracing intact.
 */
package com.torvevia.rebean.wi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.After;
import org.junit.Test;

import com.torvevia.log.Logger;
import com.torvevia.wp.dbg.DBGClassicType;
import com.torvevia.wp.dbg.DBGFileOutput;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGSimpleFormat;
import com.torvevia.wp.dbg.DBGStringOutput;
import com.torvevia.wp.dbg.DBGWILogType;
import com.torvevia.wp.xml.XMLCreateDoc;

/** Tracing (wp/dbg) of SDK jobs: the lines that the chosen type, output and level let through. */
public class TracingTest
{
    @After
    public void backToTheEnginesType()
    {
        DBGMain.init(new DBGWILogType());
    }

    @Test
    public void traceLinesAtTheChosenLevel() throws Exception
    {
        ReportEngine engine = Host.engine();
        try
        {
            DBGStringOutput info = new DBGStringOutput(new DBGSimpleFormat());
            // From here on, every document job traces into the string output at INFO and above.
            DBGMain.init(new DBGClassicType(DBGMain.INFO, info));
            DocumentInstance created = engine.newDocument("DS0.UNV_SALES");
            created.getDataProviders();
            String text = info.toString();
            // The (?s) flag lets .* span line breaks. The created line ends with the new
            // document's server token, with an optional space before it.
            assertTrue(text, text.contains("|<=| | |"));
            assertTrue(text, text.matches("(?s).*\\|class com.torvevia.wp.xml.XMLCreateDoc\\|Document created ?" + created.getServerToken() + "\\r?\\n.*"));
            // a DBGTimer times each call of XMLLoader
            assertTrue(text, text.matches("(?s).*\\|class com.torvevia.wp.xml.XMLLoader\\|Call to GetDocInfos took [0-9]+ ms.*"));
            // DEBUG lines are not let through at INFO
            assertFalse(text, text.contains("Creating default"));

            ByteArrayOutputStream file = new ByteArrayOutputStream();
            // WARN into a file output over an in-memory stream. Lines that start with four digits
            // and a slash are trace lines, and each must carry one of the two markers checked.
            DBGMain.init(new DBGClassicType(DBGMain.WARN, new DBGFileOutput(file, new DBGSimpleFormat())));
            DocumentInstance opened = engine.openDocument(Host.SAMPLE);
            opened.getDataProviders();
            for (String line : file.toString("UTF-8").split("\n"))
                if (line.matches("[0-9]{4}/.*"))
                    assertTrue(line, line.contains("|==|W| |") || line.contains("|>=|E| |"));
            // The timing line that passed at INFO is held back at WARN.
            assertFalse(file.toString("UTF-8").contains("Call to GetDocInfos"));
            created.closeDocument();
            opened.closeDocument();
        }
        finally
        {
            engine.close();
        }
    }

    @Test
    public void theEnginesTypeWritesToTheLoggingLibraryAtItsLevels() throws Exception
    {
        // The handler keeps every record the XMLCreateDoc logger publishes. java.util.logging
        // loggers are shared by name, so the handler is removed in finally.
        final List<LogRecord> records = new ArrayList<LogRecord>();
        Handler handler = new Handler()
        {
            public void publish(LogRecord record)
            {
                records.add(record);
            }

            public void flush()
            {
            }

            public void close()
            {
            }
        };
        java.util.logging.Logger jul = java.util.logging.Logger.getLogger(XMLCreateDoc.class.getName());
        jul.addHandler(handler);
        ReportEngine engine = Host.engine();
        DBGMain.init(new DBGWILogType());
        try
        {
            Properties levels = new Properties();
            levels.setProperty(XMLCreateDoc.class.getName(), "WARN");
            Logger.init(levels, false);
            // With WARN for XMLCreateDoc, INFO is disabled and creating a document publishes no
            // record.
            assertFalse(DBGMain.isInfoEnabled(XMLCreateDoc.class));
            engine.newDocument("DS0.UNV_SALES").closeDocument();
            assertEquals(0, records.size());

            levels.setProperty(XMLCreateDoc.class.getName(), "INFO");
            Logger.init(levels, false);
            assertTrue(DBGMain.isInfoEnabled(XMLCreateDoc.class));
            assertFalse(DBGMain.isDebugEnabled(XMLCreateDoc.class));
            DocumentInstance doc = engine.newDocument("DS1.UNV_ARCHIVE");
            // After the switch to INFO, the first record is Loading at INFO level, and the last
            // one starts with Document created and ends with the new server token.
            assertEquals("Loading", records.get(0).getMessage());
            assertEquals(java.util.logging.Level.INFO, records.get(0).getLevel());
            String last = records.get(records.size() - 1).getMessage();
            assertTrue(last, last.startsWith("Document created") && last.endsWith(doc.getServerToken()));
            doc.closeDocument();
        }
        finally
        {
            jul.removeHandler(handler);
            engine.close();
        }
    }
}
