package com.torvevia.wp.xml;

import java.util.Map;

/**
 * This interface defines XML Loader handler. The XML Loader
 * fill this handler with information right after XML parse.
 */

public interface XMLSessionHandler extends XMLSecCmdHandler
{

    /**
     * store the session timeout
     */
    public void setTimeout(int timeout);

    /**
     * Store the session owner
     * @param webiuser the webi user name for this webi session
     */
     public void setwebiuser(String webiuser);

	/**
	 * Add an object format info
	 * @param type format type
	 * @param name format template
	 * @param token format token
	 * @param sample format sample
	 */
	public void addObjectFormat(String type, String name, String token, String sample);

	/**
	 * Add a default object format info
	 * @param type format type
	 * @param name format template
	 * @param token format token
	 * @param sample format sample
	 */
	public void addDefaultObjectFormat(String type, String name, String token, String sample);

    /**
     * Receives the user settings keyed by setting name, with trimmed string values.
     */
    public void createUserSettings(Map usersettings);

}
