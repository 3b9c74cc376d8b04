/*
 * Sends requests to a server whose host, port and path come from CPIHttpParameters, adding session
 * values from CPIUser. postRequest wraps a function name and payload in a METHODCALL XML envelope
 * and picks a content type from the static compression and parser settings. It then writes the
 * body and returns the response stream, decompressed when compression is on. getRequest fetches a
 * prebuilt URL and returns null on failure. Protocol, cookies, compression and parser mode are
 * static and shared by all instances, while the busy and closed flags belong to each instance and
 * are kept for callers to read.
 */
package com.torvevia.wp.cpi;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLURLEncoder;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CPIConnection
    implements Serializable, DBGTraceable
{

    /**
     * Transient, so it is null after deserialization; URL building and both request methods
     * dereference it.
     */
    protected transient CPIHttpParameters _http;
    protected CPIUser _user;
    protected boolean _isApplet;
    /**
     * Stores the scheme with its "://" separator; setHttpProtocol keeps that form.
     */
    public static String m_HttpProtocol = "http://";
    public static String m_sBrowserCookies = "";
    private boolean m_bBusy;
    public static int XML_PARSER = 0;
    public static int NO_XML_PARSER = 1;
    public static int USE_CDATA = 2;
    /**
     * Static switches shared by all instances; postRequest and getRequest read them on each call.
     */
    private static boolean USE_ZIP_PROTOCOL = false;
    private static int USE_XML_PARSER = 0;
    private boolean closed;
    private transient Object connectionLock;
    private static final char LR = 13;
    private static final char LF = 10;
    /**
     * Cache for the Class object used when registering the debug class ID.
     */
    static Class cpiConnectionClass;

    /**
     * connectionLock is transient, so it is null after deserialization; it is recreated here on
     * first use.
     */
    public Object getConnectionLock()
    {
        if (connectionLock == null)
        {
            connectionLock = new Object();
        }
        return connectionLock;
    }


    public void saveCancelled()
    {
    }


    public void displayError(Exception exception)
    {
    }


    public CPIConnection(CPIUser user, CPIHttpParameters httpParams, boolean _isApplet)
    {
        closed = false;
        connectionLock = new Object();
        m_bBusy = false;
        _http = httpParams;
        _user = user;
        this._isApplet = _isApplet;
    }


    public static String getHttpProtocol()
    {
        return m_HttpProtocol;
    }


    public static void setHttpProtocol(String protocol)
    {
        m_HttpProtocol = (new StringBuffer()).append(protocol).append("://").toString();
    }


    public static void setCompression(boolean compression)
    {
        USE_ZIP_PROTOCOL = compression;
    }


    public static void setUseXmlParser(int parserMode)
    {
        USE_XML_PARSER = parserMode;
    }


    public static boolean isCData()
    {
        // True only when the parser mode has been set to USE_CDATA (2).
        return USE_XML_PARSER == USE_CDATA;
    }


    public static void setBrowserCookies(String cookies)
    {
        m_sBrowserCookies = cookies;
    }


    private String getBrowserCookies()
    {
        return m_sBrowserCookies;
    }

    public boolean isConnectionBusy()
    {
        return m_bBusy;
    }


    public void setConnectionBusy()
    {
        m_bBusy = true;
    }


    public void setConnectionFree()
    {
        m_bBusy = false;
    }


    public CPIHttpParameters getHttpParameters()
    {
        return _http;
    }


    public CPIUser getUser()
    {
        return _user;
    }


    public StringBuffer getHttpHeaders()
    {
        // The cookie line is added only when a session value is present. The form content type is
        // added unconditionally, and each header line ends with CR LF.
        StringBuffer headers = new StringBuffer();

        if (_user.getCdzSession() != null)
        {
            headers.append("Cookie: CadenzaSession=").append(_user.getCdzSession()).append('\r').append('\n');
        }
        headers.append("Content-Type: application/x-www-form-urlencoded").append('\r').append('\n');

        return headers;
    }


    /**
     * Builds a query fragment starting with '&'. For key "k" and data "v", it returns
     * "&k=v&SessionID=" plus the session, then "&CdzSession=" plus the other session value. data
     * must be non-null.
     */
    public String buildArgument( String key,  String data   )
    {
        StringBuffer argument = new StringBuffer();

        argument.append('&').append(key).append('=');
        if (data.startsWith("boimg"))
        {
            String encodeResult;
            try
            {
                encodeResult = XMLURLEncoder.encodeUTF8(data.substring(8, data.length()));
                argument.append((new StringBuffer()).append("boimg://").append(encodeResult).toString());
            }
            catch (Exception e)
            {
                argument.append(data);
            }
        }
        else
        {
            argument.append(data);
        }
        argument.append("&SessionID=").append(_user.getSession());
        argument.append("&CdzSession=").append(_user.getCdzSession());

        return argument.toString();
    }


    public String buildUrl(String scriptName, String method)
    {
        StringBuffer url = new StringBuffer();

        url.append(getHttpProtocol()).append(_http.getServerName()).append(":").append(_http.getServerPort());

        if (_http.getServerDll().startsWith("/"))
        {
            url.append(_http.getServerDll());
        }
        else
        {
            url.append("/").append(_http.getServerDll());
        }
        url.append("?");
        url.append(scriptName);
        if (method != null)
        {
            url.append("&").append(method);
        }
        return url.toString();
    }


    public String getUrl()
    {
        // Builds the same base address as buildUrl and postRequest, but without a query.
        StringBuffer url = new StringBuffer();

        url.append(getHttpProtocol()).append(_http.getServerName()).append(":").append(_http.getServerPort());

        if (_http.getServerDll().startsWith("/"))
        {
            url.append(_http.getServerDll());
        }
        else
        {
            url.append("/").append(_http.getServerDll());
        }
        return url.toString();
    }


    public String getStacktrace(Throwable e)
    {
        // Renders the full stack trace as text; postRequest uses it as the message of the
        // RuntimeException it throws.
        StringWriter errors = new StringWriter();
        e.printStackTrace(new PrintWriter(errors));
        return errors.toString();
    }


    private String getMessageLength(int init)
    {
        // Caps the reported length at 10240: 500 gives "500", and 20000 gives "10240".
        if (init > 10240)
        {
            init = 10240;
        }
        return String.valueOf(init);
    }


    private int getRealMessageLength( byte []size)
    {
        // Decodes the bytes with the platform charset and returns the number of characters up to
        // and including the last InputStream"> marker; any exception is logged and yields 0.
        int realSize = 0;
        try
        {
            String rs = new String(size);
            String xPath = "InputStream\">";
            int lenxPath = "InputStream\">".length();
            int lastIndex = rs.lastIndexOf(xPath);
            String rs2 = rs.substring(0, lastIndex + lenxPath);
            realSize = rs2.length();
        }
        catch (Exception e)
        {
            DBGMain.log(1, this, "cannot find the length od the message", e);
        }
        return realSize;
    }


    public InputStream postRequest( String function,  byte[] content ) throws Exception {
        // content must be non-null, because its length is read before the later null check. The
        // whole request body is written before the response is read, and a failure at any step is
        // logged and rethrown.
        URL url;
        StringBuffer serverName;
        try {
            serverName = new StringBuffer();
            serverName.append(getHttpProtocol()).append(_http.getServerName()).append(":").append(_http.getServerPort());

            if (_http.getServerDll().startsWith("/")) {
                serverName.append(_http.getServerDll());
            } else {
                serverName.append("/").append(_http.getServerDll());
            }

            url = new URL(serverName.toString());

            if (DBGMain.isInfoEnabled(this)) {
                DBGMain.log(5, this, (new StringBuffer()).append("Loading URL ").append(serverName.toString()).append(" for script ").append(function).toString(), null);
            }
            URLConnection connection = null;
            connection = url.openConnection();
            if (DBGMain.isInfoEnabled(this))
            {
                DBGMain.log(5, this, "Setting Headers", null);
            }
            addBrowserCookies(connection);

            connection.setAllowUserInteraction(true);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);

            // Envelope header: the XML declaration and an opening METHODCALL element whose NAME is
            // the function.
            String data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + "<METHODCALL NAME=\"";
            data = (new StringBuffer()).append(data).append(function).toString();
            data = (new StringBuffer()).append(data).append("\">\n").toString();

            // Capped length string, used only in the noparser content types.
            String init = getMessageLength(content.length);
            String contentType = "text/xml";
            // Compression takes priority in the content type, with its own no-parser variant.
            if (USE_ZIP_PROTOCOL == true) {
                if (USE_XML_PARSER == NO_XML_PARSER)
                    contentType = (new StringBuffer()).append("application/x-gzip/noparser:").append(init).toString();
                else
                    contentType = "application/x-gzip";
            } else if (USE_XML_PARSER == NO_XML_PARSER) {
                contentType = (new StringBuffer()).append("application/noparser:").append(init).toString();
            }
            // uploadBlob overrides any earlier choice with an octet-stream type whose length is
            // the header length plus the payload length measured up to its marker.
            if (function.equals("uploadBlob")) {
                int realContentLength = data.length() + getRealMessageLength(content);
                contentType = (new StringBuffer()).append("application/octet-stream/noparser:").append(String.valueOf(realContentLength)).toString();

            }
            connection.setRequestProperty("Content-Type", contentType);
            OutputStream printout;
            // When compression is on, the gzip stream compresses the whole envelope, including the
            // header and the closing tag.
            if (USE_ZIP_PROTOCOL) {
                printout = new GZIPOutputStream(connection.getOutputStream());
            } else {
                printout = new DataOutputStream(connection.getOutputStream());
            }
            printout.write(data.getBytes("UTF8"));
            if (content != null) {
                printout.write(content);
            }
            // The closing METHODCALL tag is written for every function except uploadBlob.
            if (!function.equals("uploadBlob")) {
                printout.write("</METHODCALL>".getBytes("UTF8"));
            }

            // finish() writes the gzip trailer without closing the underlying stream; the plain
            // branch closes it.
            if (USE_ZIP_PROTOCOL) {
                ((GZIPOutputStream) printout).finish();
            } else {
                printout.close();
            }
            InputStream inputStream = null;
            // An IOException here becomes a RuntimeException carrying the stack trace text, which
            // the outer catch logs again and rethrows.
            try {
                inputStream = connection.getInputStream();
            } catch (IOException e) {
                DBGMain.log(1, this, "Bad Input Stream", e);
                String error = getStacktrace(e);
                throw new RuntimeException(error);
            }
            // The response is decompressed only when compression is on, matching how the request
            // was encoded.
            if (USE_ZIP_PROTOCOL) {
                return new GZIPInputStream(inputStream);
            } else {
                return new BufferedInputStream(inputStream);
            }

        } catch (Exception e) {
             DBGMain.log(1, this, "Error in CPIConnection ", e);
             throw e;
        }
    }


    private void addBrowserCookies(URLConnection connection)
    {
    }


    public InputStream getRequest(String buildArguments)
    {
        // Takes a complete URL string and returns a stream. It returns null after a malformed URL,
        // a failed open, a failed read or a failed gzip wrap, and only the first three of these
        // are logged.
        URL url;
        try
        {
            url = new URL(buildArguments.toString());
        }
        catch (Exception e)
        {
            DBGMain.log(1, this, (new StringBuffer()).append("Bad URL ").append(buildArguments.toString()).toString(), e);
            return null;
        }
        DBGMain.log(5, this, (new StringBuffer()).append("Loading URL ").append(buildArguments.toString()).toString(), null);

        URLConnection connection = null;
        try
        {
            connection = url.openConnection();
        }
        catch (IOException e)
        {
            DBGMain.log(1, this, "openConnection fail", e);
            return null;
        }
        addBrowserCookies(connection);

        // The content type follows the compression switch, even though this request sends no body.
        if (USE_ZIP_PROTOCOL)
        {
            connection.setRequestProperty("Content-Type", "application/x-gzip");
        }
        else
        {
            connection.setRequestProperty("Content-Type", "text/xml");
        }

        InputStream inputStream = null;
        try
        {
            inputStream = connection.getInputStream();
        }
        catch (IOException e)
        {
            DBGMain.log(1, this, "Bad Input Stream", e);
            return null;
        }

        if (USE_ZIP_PROTOCOL)
        {
            try
            {
                return new GZIPInputStream(inputStream);
            }
            catch (Exception e)
            {
                return null;
            }

        } else
        {
            return new BufferedInputStream(inputStream);
        }
    }
    

    public boolean isClosed()
    {
        return closed;
    }

    public void close()
    {
        // Only marks the connection as closed; it releases no network resource.
        closed = true;
    }


    static Class loadClass(String className)
    {
        // Wraps a ClassNotFoundException in a NoClassDefFoundError, with the original exception as
        // its cause.
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
        }
    }

    /**
     * Fills the cpiConnectionClass cache if it is empty and registers the class with the debug ID
     * generator once, during class initialization.
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(cpiConnectionClass == null ? (cpiConnectionClass = CPIConnection.loadClass("com.torvevia.wp.cpi.CPIConnection")) : cpiConnectionClass);



    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }





}
