package com.torvevia.wp.util;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Wraps a resource bundle and supports
 * variable substitution against translated text using <code>java.text.MessageFormat</code>
 * patterns.<br>
 * <p>
 * Functional Domain: Utilities
 *
 */
public class Resources implements DBGTraceable
{

    /**
     * The internal instance of Java's resource bundle
     */
    private final ResourceBundle bundle;

    /**
     * A formatter used to resolve variable substitutions
     */
    private final MessageFormat format;

    /**
     * The system property that enables localization debugging
     */
    private static final String PROP_DBG_I18N = "DEBUG_LOCALIZATION";

    /**
     * Whether or not to return keys instead of translated text
     */
    private static final boolean debug = (System.getProperty(PROP_DBG_I18N) != null);
    
	/**
	 * The debug class ID
	 */
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(Resources.class);     

    /**
     * Loads the bundle for the given base name and locale
     */
    public Resources(String baseName, Locale locale)
    {
        // Throws MissingResourceException if no bundle exists for the base name. The bundle's
        // locale may be a fallback rather than the one requested.
        bundle = ResourceBundle.getBundle(baseName, locale);
        // One formatter per instance, reused under a lock by format().
        format = new MessageFormat("", locale);
    }

    /**
     * Return the debug class ID
     */
	public int getDebugClassID()
	{
		return DBG_CLASS_ID;
	}    

    /**
     * Return the actual locale used by this instance rather than
     * the local that was requested.
     */
    public Locale getLocale()
    {
        return bundle.getLocale();
    }

    /**
     * Fetch a translated value, or the key itself in debug mode.
     */
    public String getString(String key)
    {
        // debug is read once at class load, so setting DEBUG_LOCALIZATION later has no effect.
        if (isDebug())
        {
            return key;
        }
        try
        {
            return bundle.getString(key);
        }
        catch (MissingResourceException e)
        {
            // A missing key yields "???" followed by the key, never null. For example, "title"
            // gives "???title".
            return unknownResourceID(key, e);
        }
    }

    /**
     * Performs Java text format to substitute values into the message defined 
     * by a specific implementation
     */
    public String getString(String key, Object[] arguments)
    {
        if (isDebug())
        {
            return key;
        }
        try
        {
            // Arguments are substituted only when the key exists. In debug mode the raw key comes
            // back without substitution.
            return format(bundle.getString(key), arguments);
        }
        catch (MissingResourceException e)
        {
            return unknownResourceID(key, e);
        }
    }

    /**
     * Fetch an object resource, logging and returning null when it is missing
     */
    public Object getObject(String key)
    {
        // Debug mode does not apply here, and a missing key returns null rather than a marker
        // string.
        try
        {
            return bundle.getObject(key);
        }
        catch (MissingResourceException e)
        {
            if (DBGMain.isErrorEnabled(this))
            {
                DBGMain.log(1,
                                  this,
                                  "Resource not found: " + key, e);
            }
        }

        return null;
    }

    /**
     * Logs the situation
     */
    private String unknownResourceID(String key, MissingResourceException e)
    {
        if (DBGMain.isErrorEnabled(this))
        {
            DBGMain.log(1,
                              this,
                              "Resource not found: " + key, e);
        }

        return "???" + key;
    }

    /**
     * Returns whether the DEBUG_LOCALIZATION property is set.
     */
    protected boolean isDebug()
    {
        return debug;
    }

    /**
     * Performs substitution
     */
    protected String format(String pattern, Object[] arguments)
    {
        // MessageFormat holds the applied pattern as state, so applying and formatting must happen
        // together under the lock.
        synchronized (format)
        {
            format.applyPattern(pattern);
            return format.format(arguments);
        }
    }    
}
