package com.torvevia.wp.om;

import com.torvevia.rebean.wi.ServerException;
import com.torvevia.wp.xml.XMLError;

/**
 * Carries the XMLError it came from so callers can reach every error it holds, not just the one
 * used for the message.
 */
public class OMServerException extends ServerException
	{
	private XMLError _xmlError = null;
	private int _errorIndex = 0;

	/**
	 * Lets callers mark the error as displayed so it is not shown twice.
	 */
	private boolean errorDisplayed = false;
				
	public OMServerException( XMLError xmlError, int errorIndex )
		{
		// Component, code, type and message all come from the user error index; the errorIndex
		// argument is only kept, not used for the message. The code is passed both boxed and as an
		// int.
		super(xmlError.getComponent(xmlError.getUserErrorIndex()), 
			  new Integer(xmlError.getErrorCode(xmlError.getUserErrorIndex()) ),
			  xmlError.getErrorType(xmlError.getUserErrorIndex()),
			  xmlError.getMessage(xmlError.getUserErrorIndex()),
			  xmlError.getErrorCode(xmlError.getUserErrorIndex()));
		_xmlError = xmlError;
		_errorIndex = errorIndex;
		}

	public XMLError getXMLError()
		{
		return _xmlError;
		}
	
	/**
	 * Sets the errorDisplayed flag to the supplied value
	 */
	public void setErrorDisplayed(boolean bDisplayed)
		{
		errorDisplayed = bDisplayed;
		}
		
	/**
	 * Gets the current value of the errorDisplayed flag. It indicates
	 * if the error was already displayed.
	 */
	public boolean isErrorDisplayed()
		{
		return errorDisplayed;
		}
	}
