package com.torvevia.rebean.util;

import com.torvevia.log.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Provides statics methods to initialize the logger from a conf file.
 * 
 */
public class WIConfiguration 
{	
	/**
	 * Initializes the logger with the given properties.
	 * @param p_props the properties of the log file
	 */
	static void initLog( Properties p_props )
	{
	    // Any failure from Logger.init becomes an unchecked exception. Only the message is kept,
	    // not the original exception as cause.
	    try 
	    {
	        Logger.init( p_props, true );
	    }
		catch ( Exception e ) 
	    {	
		    throw new RuntimeException( e.getMessage() );
	    }
	}
	
    /**
     * Initializes the logger. The properties are loaded from the
     * wilog.properties resource, else from the wilog.properties file of the
     * working directory; if neither can be read, an empty template is
     * written to wilog.properties.todo.
     */
    public static void initLog()
    {
        // If every source fails, prop stays empty and the logger is still initialised with it.
        Properties prop = new Properties();
        try
        {
            // A missing resource gives a null stream, so load throws and control falls through to
            // the working-directory file.
            InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("wilog.properties");
            prop.load( in );
            in.close();
        }
        catch(Exception e)
        {
            try
            {
                // Relative path, resolved against the process working directory.
                FileInputStream in = new FileInputStream("wilog.properties");
                prop.load(in);
                in.close();               
            }
            catch(Exception e2)
            {
                try
                {
                    // Writes a template with an empty Logger key as a hint for configuration.
                    // Failures while writing it are ignored.
                    FileOutputStream out = new FileOutputStream("wilog.properties.todo");
                    Properties prop_todo = new Properties();
                    prop_todo.put("Logger","");
                    prop_todo.store(out,"");
                    out.close();               
                }
                catch(Exception e3){};
            }
        }
        // Runs whichever source succeeded, including the empty fallback, so logger initialisation
        // is always attempted.
        initLog( prop );
    }
    
}
