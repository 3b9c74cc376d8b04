/*
 * Static entry points for session-level requests to the server: opening a session, fetching a
 * session id string, changing user settings, pinging and closing. Each request goes through an
 * XMLProvider, which is CPIFactory's default provider unless one is passed in. The returned
 * XMLDocument's error and token are handed to the caller's handler. The full load overload also
 * parses the reply, walking it in a fixed order: session manager, user settings, secured commands,
 * default formats, then object formats. The methods share no state; each call works only on its
 * arguments and the provider's reply.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLSession implements DBGTraceable
{
	/**
	 * Format type keys passed as the first argument of addObjectFormat and addDefaultObjectFormat;
	 * load maps each XML CATEGORY value onto one of these.
	 */
	private static String FNUMBER = "fNUMBER";
	private static String FDATE_TIME = "fDATE_TIME";
	private static String FBOOLEAN = "fBOOLEAN";
	private static String FCURRENCY = "fCURRENCY";
	private static String FPERCENT = "fPERCENT";
	
	/**
	 * Also used by load as the tag name of the secured command list.
	 */
	public static String SECUREDCOMMANDS = "SECUREDCOMMANDS";
	
	public static String SECURITYPROPERTIES = "SECURITY_PROPERTIES";
	
	public static String INVALID_PROTOCOL = "INVALID_PROTOCOL";
	
	/**
	 * Obtained once when the class is initialized, so getDebugClassID returns the same value on
	 * every call.
	 */
	private static final int	DBG_CLASS_ID = DBGClassIDGenerator
													.getNewID(XMLSession.class);

	/** Debug ID.
	 */
	public int getDebugClassID()
	{
		return DBG_CLASS_ID;
	}

	/**
	 * Initializes the session of the given connection with the default provider
	 * and fills the handler with the returned session information.
	 * @param connection connection to the server
	 * @param handler handler receiving the session information and errors
	 * @return request succeeds or not
	 */
	public static boolean load(CPIConnection connection, XMLSessionHandler handler)
	{
		// Passing null makes the full overload fall back to CPIFactory's default provider.
		return load(null, connection, handler);
	}

	/**
	 * Asks the default provider for a session id and returns the reply stream's content as text.
	 * The result is "" in two cases: when reading fails with an exception other than IOException,
	 * or when the server answered with an XML document instead of an id. In both cases the handler
	 * first receives an XMLError with the fixed code "77777".
	 */
	public static String getWebiSessionId(CPIConnection connection, String webiuser, String userName, String password, String language, XMLHandler handler)
	{
		InputStream is = (CPIFactory.getXMLProvider()).getWebiSessionId(connection, webiuser,  userName,  password, language);
		
		int nBytesReaded = 0;
		int nLen = 0;
		byte buffer[] = new byte[1024];
		StringBuffer sbResult = new StringBuffer();
		
		// Reads in 1024-byte chunks until read returns 0 or -1, decoding each chunk with the
		// platform default charset and appending it; a 2500-byte reply arrives as 1024, 1024 and
		// 452 bytes.
		try
		{
			
			//read the stream containing the wis id
			while((nBytesReaded = is.read(buffer)) > 0)
			{
				nLen = nBytesReaded;
				sbResult.append(new String(buffer,0, nLen).toCharArray());
			}
			
		}//try
		catch (IOException e1)
		{
			// An IOException only prints its trace; whatever was read before it is still checked
			// and returned below.
			e1.printStackTrace();
		}
		catch(Exception e)
		{
			// Any other exception, such as the one raised by a null stream, reports an error with
			// an empty message and returns "" at once.
			XMLError e1 = new XMLError();
			e1.addError("ERR", "WIJ", "77777", "USER", "");
			handler.documentLoadingError(e1);
			return "";
		}
		
		//Just search if an error has been sent in xml format
		if(sbResult.toString().startsWith("<?xml version"))
		{
			// A reply starting with an XML declaration is taken as an error report rather than an
			// id; its full text goes to standard error and into the error's message.
			System.err.println(sbResult.toString());
			XMLError e1 = new XMLError();
			e1.addError("ERR", "WIJ", "77777", "USER", sbResult.toString());
			handler.documentLoadingError(e1);
			return "";
		}
		
		// Any other text, including an empty reply, is returned unchanged as the id.
		return sbResult.toString();
	}

	/**
	 * Sends changed user settings to the server and stores the returned document token.
	 * @param connection connection to the server
	 * @param handler handler receiving the document token
	 * @param webiuser user whose settings are changed
	 * @param userline the user settings to send
	 * @return request succeeds or not
	 */
	public static boolean changeUserSettings(CPIConnection connection, XMLHandler handler, String webiuser, String userline)
	{
		XMLDocToken doctoken = null;
		// Sends the settings with the token mode from the XMLFactory singleton; the reply document
		// must be non-null, since its error is read at once.
		XMLDocument doc = (CPIFactory.getXMLProvider()).changeUserSettings(connection, webiuser, XMLFactory.getXMLFactory().getTokenMode(), userline);
		XMLError error = doc.getError();

		doctoken = doc.getDocumentToken();

		// The token is passed on even when the reply carries an error, so the handler's token
		// stays current after a failed change.
		if(doctoken != null)
		{
			handler.setDocumentToken(doctoken);
		}

		// The error itself is not forwarded to the handler; the caller learns of it only through
		// the false return.
		if(error.isError())
		{
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Close the session instance for the given connection
	 * @param prov provider to use (if null, use the default provider)
	 * @param connection the given connection
     * @return request succeeds or not
	 */
	public static boolean closeSession(XMLProvider prov, CPIConnection connection)
	{
		if(prov == null)
		{
			prov = CPIFactory.getXMLProvider();
		}

		// The provider is resolved before this call, so prov is non-null here.
		XMLDocument doc = prov.closeInstance(connection);

		XMLError error = null;
		
		// A missing reply document, or one without an error object, counts as a successful close.
		if (doc != null)
			 error = doc.getError();
			
		if (error != null) {
			if (error.isError()) {
				//returns false in case of error.
				return false;
			  }
		}
		return true;
	}

   /**
    * Pings the server for the given document and user.
    * @param connection connection to the server
    * @param webiobj the document to query, may be null
    * @param webiuser the user to query, may be null
    * @param handler handler receiving the error, if any
    * @return request succeeds or not
    */
	public static boolean ping(CPIConnection connection, String webiobj, String webiuser, XMLHandler handler)
	{		
		// The reply document must be non-null, since its error is read at once.
		XMLDocument doc = (CPIFactory.getXMLProvider()).ping(connection, webiobj, webiuser);

		XMLError error = doc.getError();
		
		// Only errors reach the handler; a reply carrying just a warning still yields true.
		if(error.isError())
		{
			handler.documentLoadingError(error);
			return false;
		}

		return true;	
	}
     
	/**
	 * Initializes the session of the given connection and fills the handler
	 * with the returned session information (timeout, user, user settings,
	 * secured commands and object formats).
	 * @param prov provider to use (if null, use the default provider)
	 * @param connection connection to the server
	 * @param handler handler receiving the session information and errors
	 * @return request succeeds or not
	 */

	public static boolean load(XMLProvider prov, CPIConnection connection, XMLSessionHandler handler) {

      // Level-5 debug logs bracket the init request; the second is reached only when init raised
      // no error.
      DBGMain.log(5, XMLSession.class, "Loading", null);

        //if no provider defined then get the default one
        if(prov == null) {
          prov = CPIFactory.getXMLProvider();
        }

        XMLDocument doc = prov.initInstance(connection);
        XMLError error = doc.getError();
        XMLDocToken token;

        // On an error the handler receives it and no token is set, because the token is read only
        // after this check.
        if(error.isError()) {
          handler.documentLoadingError(error);
          return false;
        }
        // A null token leaves the handler's current token untouched.
        token = doc.getDocumentToken();
        if (token != null)
          handler.setDocumentToken(token);

        DBGMain.log(5, XMLSession.class, "Loading Done", null);

        XMLWalker walker = new XMLWalker(doc.getRoot());

        // Without a SESSIONINFO element nothing else is parsed and the method still returns true,
        // so success means only that init raised no error.
        Element element = walker.getNextElement("SESSIONINFO");

        if(element != null) {

            // Stays -1 when TIMEOUT is empty or not an integer, the failure being logged; a value
            // of "600" gives 600.
            int timeout = -1;
            element = walker.getNextElement("SESSIONMANAGER");
            if(element != null)
            {
            	String val = element.getAttributeNode("TIMEOUT").getValue();

              try
              {
              	if(val != null && val.length()>0)
              		timeout = (new Integer(val)).intValue();
              }
              catch(Exception e)
              {
                DBGMain.log(1, XMLSession.class, "load error", e);
              }
              // The timeout is set whenever SESSIONMANAGER exists, even if parsing failed, and
              // LOGNAME becomes the session user.
              handler.setTimeout(timeout);
              handler.setwebiuser(element.getAttributeNode("LOGNAME").getValue());
            }


            element = walker.getNextElement("USERSETTINGS");
            if(element != null)
            {

              NodeList childs = element.getChildNodes();
              // Holds only accepted settings; a later USERSETTING with the same name replaces the
              // earlier value.
              HashMap usersettings = new HashMap(9);
              for(int i=0; i<childs.getLength();i++)
              {
                Node node = childs.item(i);
                if(node != null && node.getNodeType()==Node.ELEMENT_NODE)
                {
                  element = (Element) node;
                  // Only direct children named USERSETTING are read; text nodes and other elements
                  // are skipped.
                  if(element.getTagName().compareTo("USERSETTING") == 0)
                  {
                    String nameVal = element.getAttributeNode("NAME").getValue();

                    String val = null;

                    // Thirteen setting names are accepted; any other NAME leaves val null and is
                    // dropped. Each accepted one takes the trimmed text from readData.
                    if(nameVal.equals("CADENZA_MeasurementUnit"))
                      val = readData(element);
                    else if(nameVal.equals("CADENZA_StructureShowGrid"))
                      val = readData(element);
                    else if(nameVal.equals("CADENZA_StructureSnapToGrid"))
                      val = readData(element);
                    else if(nameVal.equals("CADENZA_StructureGridSpacing"))
                      val = readData(element);
                    else if(nameVal.equals("DOCUMENT_WIStartNewDrill"))
                      val = readData(element);
                    else if(nameVal.equals("DOCUMENT_WIDrillBar"))
                      val = readData(element);
                    else if(nameVal.equals("DOCUMENT_WIPromptDrillOutScope"))
                      val = readData(element);
                    else if(nameVal.equals("CADENZA_SelectedView"))
                      val = readData(element);
                    else if(nameVal.equals("CADENZA_CharDelimiter"))
                      val = readData(element);
                    else if(nameVal.equals("CADENZA_ColumnSeparator"))
                      val = readData(element);
                    else if(nameVal.equals("CADENZA_Charset"))
                      val = readData(element);
                    else if(nameVal.equals("CADENZA_tdcAutoMode"))
                      val = readData(element);
                    else if(nameVal.equals("CADENZA_timeOutCheck"))
                      val = readData(element);

                    // Null also comes from an accepted setting with no text child, so such a
                    // setting is left out of the map.
                    if(val != null)
                    {
                      usersettings.put(nameVal, val);
                    }
                  }
                }
              }

              // Called once with the finished map, even when it is empty.
              handler.createUserSettings(usersettings);
            }
            else
            {
              // A found section leaves the walker where that lookup stopped for the next one; only
              // a missing section resets it before the following search.
              walker.reset();
            }

            element = walker.getNextElement(SECUREDCOMMANDS);
            if(element != null)
            {
             	// XMLSessionHandler extends XMLSecCmdHandler, so the shared parser can fill the
             	// session handler directly.
             	parseSecuredCommand(element, handler);
            }

            else
            {
              // Same reset rule as for a missing user settings section.
              walker.reset();
            }

            element = walker.getNextElement("DEFAULTOBJECTFORMAT");
            if(element != null)
            {

              NodeList childs = element.getChildNodes();
              int i;
              for(i=0; i<childs.getLength();i++)
              {
                Node node = childs.item(i);
                if(node != null && node.getNodeType()==Node.ELEMENT_NODE)
                {
                  element = (Element) node;
                  if(element.getTagName().compareTo("FORMAT") == 0)
                  {

                    // The attributes are fetched outside the try, but getValue on a missing one
                    // throws inside it, so one bad FORMAT is logged and skipped while the loop
                    // goes on.
                    Attr attrCategory = element.getAttributeNode("CATEGORY");
                    Attr attrToken = element.getAttributeNode("TOKEN");
                    Attr attrSample = element.getAttributeNode("SAMPLE");
                    Attr attrTemplate = element.getAttributeNode("TEMPLATE");

                    try
                    {
                      String category = attrCategory.getValue();

                      if(category.equals("datetime"))
                      {
                        // For datetime, a DATETOKEN attribute switches all three values to the
                        // DATE-prefixed attributes; a FORMAT carrying both TOKEN and DATETOKEN
                        // reports DATETOKEN, DATESAMPLE and DATETEMPLATE.
                        Attr attrDateToken = element.getAttributeNode("DATETOKEN");
                        if(attrDateToken != null)
                        {
                          attrToken = attrDateToken;
                          attrSample = element.getAttributeNode("DATESAMPLE");
                          attrTemplate =  element.getAttributeNode("DATETEMPLATE");
                        }

                        // Arguments go as template, token, sample, matching the handler's name,
                        // token and sample parameters.
                        handler.addDefaultObjectFormat(FDATE_TIME, attrTemplate.getValue(),
                                                  attrToken.getValue(), attrSample.getValue());
                      }

                      else if(category.equals("number"))
                      {
                            handler.addDefaultObjectFormat(FNUMBER, attrTemplate.getValue(),
                                                  attrToken.getValue(), attrSample.getValue());
                      }

                      else
                      {
                            // Every category other than datetime and number, not only currency, is
                            // reported here as a currency format.
                            handler.addDefaultObjectFormat(FCURRENCY, attrTemplate.getValue(),
                                                  attrToken.getValue(), attrSample.getValue());
                      }

                    }

                    catch(Exception e)
                    {
                      DBGMain.log(1, XMLSession.class, "load error", e);
                    }
                  }
                }
              }
            }
            else
            {
              walker.reset();
            }

            element = walker.getNextElement("OBJECTFORMATS");
            if(element != null)
            {
              NodeList childs = element.getChildNodes();
              int i;
              for(i=0; i<childs.getLength();i++)
              {
                Node node = childs.item(i);
                if(node != null && node.getNodeType()==Node.ELEMENT_NODE)
                {
                  element = (Element) node;
                  if(element.getTagName().compareTo("FORMAT") == 0)
                  {

                    Attr attrCategory = element.getAttributeNode("CATEGORY");
                    Attr attrToken = element.getAttributeNode("TOKEN");
                    Attr attrSample = element.getAttributeNode("SAMPLE");
                    Attr attrTemplate = element.getAttributeNode("TEMPLATE");

                    try
                    {
                      String category = attrCategory.getValue();

                      // Unlike the default formats, datetime here always uses TOKEN, SAMPLE and
                      // TEMPLATE.
                      if(category.equals("datetime"))
                      {
                        handler.addObjectFormat(FDATE_TIME, attrTemplate.getValue(),
                                                  attrToken.getValue(), attrSample.getValue());
                      }

                      else if(category.equals("number"))
                      {
                            handler.addObjectFormat(FNUMBER, attrTemplate.getValue(),
                                                  attrToken.getValue(), attrSample.getValue());
                      }
                      else if(category.equals("currency"))
                      {
                            handler.addObjectFormat(FCURRENCY, attrTemplate.getValue(),
                                                  attrToken.getValue(), attrSample.getValue());
                      }
                      else if(category.equals("boolean"))
                      {
                            handler.addObjectFormat(FBOOLEAN, attrTemplate.getValue(),
                                                  attrToken.getValue(), attrSample.getValue());
                      }

                      else
                      {
                            // Any category other than datetime, number, currency and boolean,
                            // including an unknown one, is reported as a percent format.
                            handler.addObjectFormat(FPERCENT, attrTemplate.getValue(),
                                                  attrToken.getValue(), attrSample.getValue());
                      }
                    }

                    catch(Exception e)
                    {
                      DBGMain.log(1, XMLSession.class, "load error", e);
                    }
                  }
                }
              }
            }
            else
            {
              walker.reset();
            }

        }


		// Reached whenever init succeeded; missing sections and skipped formats do not change the
		// result.
		return true;
	}

	/**
	 * Returns the trimmed value of the first direct text child, or null when there is none. A
	 * value of " cm " gives "cm", and whitespace-only text gives "" rather than null.
	 */
	private static String readData(Element element)
	{
		Node node;
		NodeList childs = element.getChildNodes();
		for(int i=0;i<childs.getLength();i++)
		{
			node = childs.item(i);
			if(node != null && node.getNodeType()==Node.TEXT_NODE)
			{
				return node.getNodeValue().trim();
			}
		}
		return null;
	}

	/**
	 * Passes the NAME and STATE of each direct COMMAND child to the handler, in document order.
	 * Taking XMLSecCmdHandler rather than the session handler lets it fill any handler of secured
	 * commands.
	 */
	public static void parseSecuredCommand(Element element, XMLSecCmdHandler handler)
	{
		  Node node;
          Element elem;
          NodeList childs = element.getChildNodes();
          int i;

          for(i=0; i<childs.getLength();i++)
          {
            node = childs.item(i);
            if(node != null && node.getNodeType()==Node.ELEMENT_NODE)
            {
              elem = (Element) node;
              if(elem.getTagName().compareTo("COMMAND") == 0)
              {
                Attr attrToken = elem.getAttributeNode("NAME");
                if(attrToken == null)
                {
                  // A COMMAND without NAME is logged at warning level and skipped; the message
                  // does not say which element it was.
                  DBGMain.log(2, XMLSession.class, "Secured commands", null);
                }
                else
                {
                  Attr attrState = elem.getAttributeNode("STATE");
                  handler.addSecuredCommand(attrToken.getValue(), attrState.getValue());
                }
              }
            }
          }
	}
}
