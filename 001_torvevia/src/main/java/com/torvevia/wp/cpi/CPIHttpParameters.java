/*
 * Holds a server name, a port and a third string named Dll for an HTTP endpoint. The string-port
 * constructor parses the port and falls back to 80 when parsing fails.
 */
package com.torvevia.wp.cpi;

/**
 * contains HTTP parameter
 */
public class
CPIHttpParameters
{
  private String	_httpServer;
  private int		_httpPort;
  private String	_httpDll;


  public
  CPIHttpParameters(String iServer, int iPort, String iDll)
  {
    _httpServer = iServer;
    _httpPort	= iPort;
    _httpDll	= iDll;
  }

  public
  CPIHttpParameters(String iServer, String iPort, String iDll)
  {
    _httpServer = iServer;
    _httpDll	= iDll;
    // Preset to 80 so the field has a value before parsing. A value such as "abc", or a null
    // string, makes Integer.parseInt throw NumberFormatException, which leaves 80.
    _httpPort	= 80;

    try
    {
      _httpPort = Integer.parseInt(iPort);
    }
    catch (NumberFormatException e)
    {
      _httpPort	= 80;
    }
  }


  public boolean
  isDefined()
  {
    // The port is not checked, so an object with port 0 still counts as defined when both strings
    // are set.
    return (_httpServer != null) && (_httpDll != null);
  }


  public String
  getServerName()
  {
    return _httpServer;
  }


  public int
  getServerPort()
  {
    return _httpPort;
  }


  public String
  getServerDll()
  {
    return _httpDll;
  }


  public void
  setServerName(String iValue)
  {
    _httpServer = iValue;
  }


  public void
  setServerPort(int iValue)
  {
    _httpPort = iValue;
  }


  public void
  setServerDll(String iValue)
  {
    _httpDll = iValue;
  }



} // End of class
