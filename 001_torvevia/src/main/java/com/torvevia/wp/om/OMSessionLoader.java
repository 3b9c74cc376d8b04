package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.xml.XMLDocToken;
import com.torvevia.wp.xml.XMLError;
import com.torvevia.wp.xml.XMLHandler;
import com.torvevia.wp.xml.XMLSession;
import com.torvevia.wp.xml.XMLSessionHandler;

import java.util.Map;

/**
 * Provide methods to get a WebIntelligence Java session.
 */
public class OMSessionLoader implements XMLSessionHandler
{
	/**
	 * Stays null with the one-argument constructor; addSecuredCommand and createUserSettings check
	 * for that, but the handler callbacks and the format methods read it without a check.
	 */
	OMReference m_oRef = null;
	/**
	 * 0 means loaded and 1 means failed; only documentLoadingError sets 1 and only
	 * documentLoaded(true) sets it back.
	 */
	private int _status = 0;

	String m_Token;

	//
	//────────────────────────────────────────────────────────────────────────────────────
	// constructor
	//

	public OMSessionLoader(OMDocument _oDocument)
	{
	}

	/**
	 * Creates a OMSessionLoader instance.
	 */
	public OMSessionLoader(OMReference _oRef, OMDocument _oDocument)
	{
		m_oRef = _oRef;
	}

	//
	//────────────────────────────────────────────────────────────────────────────────────
	// OMSessionLoader public interface
	//

	/**
	 * Gets the webi session.
	 * @param _oConnection:  The connection used to query the repository server.
	 * @return true if it succeeded
	 */
	public boolean load(CPIConnection _oConnection)
	{
		return XMLSession.load(_oConnection, this);
	}

	public String getWebiSessionId(CPIConnection _oConnection, String user, String password, String wid, String wmodule )
	{
		return XMLSession.getWebiSessionId(_oConnection, user, password, wid, wmodule, this );
	}

	public void changeUserSettings(CPIConnection connection, String webiSessionDesc, OMUserSettings userSettings)
		{
		StringBuffer sb = new StringBuffer();
		// The settings are written to XML first and sent as one string.
		userSettings.writeXml( sb );
		XMLSession.changeUserSettings( connection, this, webiSessionDesc, sb.toString() );
		}
	
	/**
	 * updates the timeout of the webi session.
	 * @param _oConnection:  The connection used to query the repository server.
	 * @param webiSessionDid the WebI session identifier 
	 * @return true if it succeeded
	 */
	public boolean ping(CPIConnection _oConnection, String webiSessionDid, String user, XMLHandler ctx)
		{
		return XMLSession.ping( _oConnection, webiSessionDid, user, ctx);
		}

	/**
	 * Adds a secured command of the current document.
	 * @param _sSecuredCommand:  the secured command
	 * @param _sState: The state of the secured command
	 */
	public void addSecuredCommand(String _sSecuredCommand, String _sState)
	{
		if (m_oRef != null)
			OMSecurityManager.getSecurityManager(m_oRef).addSecuredCommand(_sSecuredCommand, _sState);
	}

	/**
	 * Adds the object format of the current document.
	 * @param _sObjectID: the object
	 * @param _sFormatName: the name of the property
	 * @param _sPropertyValue : The value of the property
	 * @param _sPropertyState : The state of the property
	 */
	public void addObjectFormat(String _sObjectID, String _sFormatName, String _sPropertyValue, String _sPropertyState)
	{
		OMObjectFormats.getObjectFormats(m_oRef).addObjectFormat(_sObjectID, _sFormatName, _sPropertyValue, _sPropertyState);
	}

	/**
	 * Adds the default object format of the current document.
	 * @param _sObjectID: the object
	 * @param _sFormatName: the name of the property
	 * @param _sPropertyValue : The value of the property
	 * @param _sPropertyState : The state of the property
	 */
	public void addDefaultObjectFormat(String _sObjectID, String _sFormatName, String _sPropertyValue, String _sPropertyState)
	{
		OMObjectFormats.getObjectFormats(m_oRef).addDefaultObjectFormat(_sObjectID, _sFormatName, _sPropertyValue, _sPropertyState);
	}

	/** 
	 * Set the user settings 
	 */
	public void createUserSettings(Map _user)
	{
		if (m_oRef != null)
			OMSecurityManager.getSecurityManager(m_oRef).createUserSettings( _user );
	}

	/**
	 * Close the webi session.
	 * @param _oConnection :  The connection used to query the repository server.
	 * @return boolean
	 */
	public boolean closeSession(CPIConnection _oConnection)
	{
		// Passes null as the first argument, so no session of this loader is named.
		return XMLSession.closeSession(null, _oConnection);
	}

	
	
	//
	//────────────────────────────────────────────────────────────────────────────────────
	// XMLSessionHandler interface implementation
	//

	public void setDocumentToken(XMLDocToken _oToken)
	{
		// A missing token is turned into a loading error, which marks the load failed and displays
		// the error.
		if (_oToken == null)
		{
			XMLError error = new XMLError();
			error.addError("ERR", "WIJ", "", "INTERNAL", "No token returned from server");
			documentLoadingError(error);
			return;
		}

		OMDocument document = m_oRef.getDocument();

		// The token is kept here even when the reference has no document to take it.
		m_Token = _oToken.getToken();
		if (document != null)
			document.setToken(m_Token);
	}
	
	public void setTimeout(int _iTimeout)
	{
		m_oRef.setTimeout(_iTimeout);
	}

	public void setwebiuser( String user)
	{
	    m_oRef.setwebiuser(user);
	}
	
	public void documentLoadingError(XMLError _oError)
	{
		// mark the loading as failed and display the error
		_status = 1;
		m_oRef.displayError(_oError, true);
	}
	
	public void documentLoadingWarning(XMLError _oError)
	{
	}
	
	public void documentLoaded(boolean _bLoaded)
	{
		if (_bLoaded)
			_status = 0;
	}

	/**
	 * Return the load document status
	 * @return 0 if it succeeded and 1 if it did not succeed
	 */
	public int getLoadStatus()
	{
	    return _status;
	}
	
	public void onStartLoad()
	{
	}

	public void onEndLoad()
	{
	}


	public String getToken()
	{
		return m_Token;
	}

}
