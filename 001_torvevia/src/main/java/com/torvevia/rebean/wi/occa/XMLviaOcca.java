package com.torvevia.rebean.wi.occa;

import com.torvevia.boconfig.ClusterConfig;
import com.torvevia.log.Logger;
import com.torvevia.rebean.internal.util.NotImplementedException;
import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.REException;
import com.torvevia.rebean.wi.REFactory;
import com.torvevia.rebean.wi.internal.RebeanXMLProvider;
import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIUser;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.om.embeddedresource.StringHolder;
import com.torvevia.wp.xml.XMLDocument;
import com.torvevia.wp.xml.XMLEncoder;
import com.torvevia.wp.xml.XMLError;
import com.torvevia.wp.xml.XMLOutputMode;
import com.torvevia.wp.xml.XMLParserFactory;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.ASFTypes.UTF8StringHolder;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.BlobChunk;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.BlobInfoHolder;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.BlobProperty;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.CancelMode;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.DPOutputFormat;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.DPResultsParam;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.DrillMode;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.FormulaQualification;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.GetPagesMode;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.LOVDescription;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.ProcessVariableAction;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.SaveDocType;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.TokenMode;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.UploadState;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.VariableDescription;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.blob_typeHolder;
import com.crystaldecisions.thirdparty.org.omg.CORBA.IntHolder;
import com.crystaldecisions.thirdparty.org.omg.CORBA.OBJECT_NOT_EXIST;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class XMLviaOcca
        implements RebeanXMLProvider,
        Serializable
{
    /**
     * Static, so it is not part of the serialized state of an instance. It must stay declared
     * above MAX_CHUNK_SIZE. Static fields are initialized in textual order, and parseChunkSize,
     * which runs while MAX_CHUNK_SIZE is being set, logs its warning through this logger.
     */
    private static Logger m_logger = Logger.getInstance(XMLviaOcca.class.getName());

    /**
     * Holds the object handed out by createInstance. It is package-private and starts null. The
     * public constructor can still build further instances, so this field only makes
     * createInstance return the same object each time.
     */
    static XMLviaOcca _instance = null;

    /**
     * Fallback chunk size that parseChunkSize returns in two cases: the configured text is not a
     * number, or a suffixed value multiplies out to a negative long. It is a compile-time
     * constant, so it is available while MAX_CHUNK_SIZE is being initialized.
     */
    private static final int CHUNK_SIZE_DEFAULT = 750000000;

    /**
     * Upper bound in bytes for each blob chunk fetched by getBlobAsStream and getBlobChunk and for
     * each chunk sent by uploadBlob. It is read once at class load from the CHUNK_SIZE cluster
     * property, with "512000" when unset, and passed through parseChunkSize. For example "512000"
     * gives 512000 and "2m" gives 2,000,000. The long result is narrowed to int here. A later
     * change to the property has no effect on an already loaded class.
     */
    public static final int MAX_CHUNK_SIZE = (int) parseChunkSize(ClusterConfig.getInstanceForClient().getProperties()
            .getProperty("CHUNK_SIZE", "512000"));

    /**
     * Every text argument the proxy accepts is a byte array, so all strings pass through here
     * before a remote call. The checked UnsupportedEncodingException comes from String.getBytes,
     * and callers map it to MISSING_UTF8_ENCODING.
     */
    private static byte[] toUTF8(String in) throws UnsupportedEncodingException
    {
        // A null argument becomes an empty byte array, so a missing id, filter or payload is sent
        // to the server as empty text instead of failing here.
        String str = (in != null ? in : "");
        return str.getBytes("UTF-8");
    }

    /**
     * Lazy creation on the first call. The method is synchronized so that two threads making the
     * first call at the same moment cannot both see null and build two objects.
     */
    public static synchronized XMLviaOcca createInstance()
    {

        if (_instance == null)
        {
            _instance = new XMLviaOcca();
        }
        return _instance;
    }

    public XMLviaOcca()
    {
    }

    /**
     * Convenience form. It sends no client version, turns accessibility on (so enableMultilingual
     * is chosen), adds no prefixes, marks the user as not for scheduling and passes no properties.
     * With no properties, the output-limit, client-key and token-mode options are all left alone.
     */
    public XMLDocument initInstance(CPIConnection conn)
    {
        return initInstance(conn, null, true, null, false, null);
    }

    /**
     * Registers the user with the server. It builds a CPIUser from the connection's ids, the
     * client version and JVM system properties, then applies the options found in properties. It
     * wraps the user XML in a USERINFO element, sends it through the proxy's initInstance and
     * parses the reply. It uses the same error mapping as the other methods.
     */
    public XMLDocument initInstance(CPIConnection conn, String rebeanVersion, boolean supportHTMLAccessibility,
            String additionalPrefixes, boolean scheduling, Properties properties)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.initInstance : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        // This id belongs to the connection itself and goes into CPIUser. The user's session
        // string read below is the value that most other methods send as the first proxy argument.
        String cdzSessionID = cpiConn.getCDZSessionID();

        // Unlike most methods here, the session string is used without a null check. It is sent
        // inside the USERINFO envelope rather than as a separate argument.
        String webiSession = conn.getUser().getSession();

        // The version argument is the manifest specification version of CPIUser's package, which
        // Package returns as null when the manifest does not declare one. The os.name, user.name
        // and java.version system properties describe the client host and JVM.
        CPIUser cpiUser = new CPIUser(cdzSessionID, webiSession, rebeanVersion, "REBEAN", CPIUser.class.getPackage()
                .getSpecificationVersion(), // Version
                System.getProperty("os.name"), System.getProperty("user.name"), System.getProperty("java.version"), 
                "1.0.0", "major");

        // The option block runs only when properties are supplied. With null, the output limits,
        // the client key and the user's token mode all keep their current values.
        if (properties != null)
        {
            // Setting options for clients
            String value = properties.getProperty("nooutputlimits");
            // Only the exact lowercase string "true" lifts the output size limits. Values such as
            // "TRUE", "yes" or "1" leave the limits in place.
            if ((value != null) && (value.equals("true")))
            {
                cpiUser.bypassOutputSizeLimits(true);
            }

            // set clientkey
            String key = properties.getProperty("clientkey");
            // An absent or empty clientkey leaves the user without a client key. Only a non-empty
            // key is hashed.
            if ((null != key) && (key.length() > 0))
            {
                try
                {
                    // If MD5 or UTF-8 is unavailable, the exception is caught by the empty
                    // handlers below. The user is then left without a key and initialization
                    // continues normally.
                    MessageDigest md = MessageDigest.getInstance("MD5");

                    // hash key
                    md.update(key.getBytes("UTF-8"));

                    // The GUID is fed into the digest after the key. The same clientkey used on
                    // two connections with different GUIDs therefore yields two different stored
                    // values.
                    md.update(cpiConn.getCDZGuid().getBytes("UTF-8"));

                    // store hashed key as hex

                    byte[] bytes = md.digest();
                    StringBuffer sb = new StringBuffer();
                    // HEXCHARS has 16 entries and an MD5 digest is 16 bytes, so this bound visits
                    // each digest byte once. The result is a 32-character lowercase hex string.
                    for (int i = 0; i < HEXCHARS.length; ++i)
                    {
                        // The mask is applied after the byte is widened to int, so even a negative
                        // byte yields nibbles from 0 to 15. For example, byte 0xA7 is -89: -89 &
                        // 0xf0 is 0xA0, which shifted right by 4 gives 10, so 'a'. Then -89 & 0x0f
                        // gives 7, so '7'. The byte is written as "a7".
                        sb.append(HEXCHARS[(bytes[i] & 0xf0) >> 4]);
                        sb.append(HEXCHARS[bytes[i] & 0x0f]);
                    }

                    // The hex string, not the raw key, is what the user object carries to the
                    // server inside its XML.
                    cpiUser.setClientKey(sb.toString());
                }
                catch (NoSuchAlgorithmException e)
                {
                }
                catch (UnsupportedEncodingException e)
                {
                }

            }

            // "memory" sets the user's token mode to 0, which getTokenMode later maps to TM_MEMORY
            // for every call that sends a token mode. Any other value, or none, leaves the
            // existing mode in place.
            String tokenMode = properties.getProperty("tokenmode");
            if (null != tokenMode && tokenMode.equals("memory"))
            {
                conn.getUser().setTokenMode(0);
            }
        }

        // The same additionalPrefixes string goes to both branches. The accessibility flag only
        // decides whether multilingual support is enabled or disabled.
        if (supportHTMLAccessibility)
        {
            cpiUser.enableMultilingual(additionalPrefixes);
        }
        else
        {
            cpiUser.disableMultilingual(additionalPrefixes);
        }

        // Always applied, whether or not properties were given, so the default overload explicitly
        // marks the user as not for scheduling.
        cpiUser.setForScheduling(scheduling);

        StringBuffer userInfo = new StringBuffer();
        userInfo.append("<USERINFO WEBISESSIONID=\"");
        // Keeps the attribute from being empty. A session "abc" gives <USERINFO
        // WEBISESSIONID="abc">. An empty session takes the else branch, which writes a space and
        // then the closing quote, giving <USERINFO WEBISESSIONID=" ">.
        if (webiSession.length() > 0)
        {
            userInfo.append(webiSession);
            userInfo.append('"');
        }
        else
        {
            // The leading space is written before the closing quote, so an empty session still
            // produces a one-character attribute value.
            userInfo.append(" \"");
        }
        userInfo.append('>');
        // The user's own XML is nested inside the envelope, so the server receives both the
        // session attribute and the user details in one string.
        userInfo.append(cpiUser.getUserInfoAsXML());
        userInfo.append("</USERINFO>");

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.initInstance : executing, webiSession=" + webiSession + " on " + cdzSessionID);
        }
        try
        {
            // The whole USERINFO string is encoded like any other argument. The reply arrives as
            // bytes in xmlRep.value and is parsed from memory, with no streaming from the server.
            cpiConn.getProxy().initInstance(toUTF8(userInfo.toString()), xmlRep);
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            // The CORBA OBJECT_NOT_EXIST exception means the remote object behind the session is
            // gone, and it is reported as a session timeout. fillInStackTrace returns Throwable,
            // hence the cast. It also resets the recorded trace to this throw site, while the
            // remote exception stays attached as the cause.
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            // SAXException comes from the parser when the reply is not well-formed XML. It is
            // reported as invalid server XML with the parser's exception attached.
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            // REException is unchecked, since it is rethrown here without a throws clause, and it
            // can come from the parser or from nested helpers. It passes through unchanged. This
            // catch must stay above the generic Exception handler, or the error would be rewrapped
            // as COULD_NOT_REACH_SERVER.
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            // Raised by toUTF8 if the JVM lacks UTF-8 support. Because toUTF8 runs inside the try
            // for every argument, this handler covers every encoded parameter of the call.
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            // Every other failure, including communication errors raised by the proxy, is reported
            // as the server being unreachable, with the original exception attached for diagnosis.
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Sends the user's prompt answers for a document and returns the parsed reply. The token mode
     * sent is derived from the user on each call, so a tokenmode option applied by initInstance
     * takes effect here.
     */
    public XMLDocument answerPrompt(CPIConnection conn, String documentId, int docVersion, String promptAnswers,
            boolean bLongPrompts)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.answerPrompt : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        // This null check is the guard shared by most methods below. A missing session logs an
        // error and returns null without any remote call, so callers must handle a null document.
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.answerPrompt : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.answerPrompt : executing, webiSession=" + webiSession + " on "
                    + cpiConn.getCDZSessionID());
        }
        try
        {
            // The proxy takes the session, the document, the token mode, the answers, the
            // long-prompts flag and the reply holder, in that order. A null documentId or
            // promptAnswers is sent as an empty array.
            cpiConn.getProxy().answerPrompts(toUTF8(webiSession), toUTF8(documentId), getTokenMode(conn),
                    toUTF8(promptAnswers), bLongPrompts, xmlRep);
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Fetches server configuration for the given selector. The user's session is never read, so
     * there is no null-session early return. Only the selector and the reply holder are sent.
     */
    public XMLDocument getServerConfiguration(CPIConnection conn, String what)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.getServerConfiguration : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.getServerConfiguration : executing, webiSession=  on "
                    + cpiConn.getCDZSessionID());
        }
        try
        {
            // A null selector is sent as an empty byte array through toUTF8. The server decides
            // what an empty selector returns.
            cpiConn.getProxy().getServerConfiguration(toUTF8(what), xmlRep);

            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Closes the local connection, then asks the server to close the session, and returns the
     * server's parsed reply. Every failure in the remote step is logged at debug level and turned
     * into a null return, including a timed-out session or an unparsable reply, so this method
     * does not throw from that step. A connection that is already closed gets no remote call and
     * also yields null, so calling it twice only logs the second time.
     */
    public XMLDocument closeInstance(CPIConnection conn)
    {
        // The closed check comes first, so a second call skips both the local close and the remote
        // request.
        if (!conn.isClosed())
        {
            // The local close happens before the remote call, so the connection already reports
            // closed even if the server request below fails. The object is still used afterwards
            // for its proxy and user.
            conn.close();
            if (!(conn instanceof OccaConnection))
            {
                if (m_logger.isErrorEnabled())
                {
                    m_logger.error("closeInstance : not a corba connection ");
                }
            }

            OccaConnection cpiConn = (OccaConnection) conn;
            String webiSession = conn.getUser().getSession();
            UTF8StringHolder xmlRep = new UTF8StringHolder();

            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("closeInstance close Session");
            }
            try
            {
                // The session string is encoded without a null check. A null value becomes an
                // empty array through toUTF8.
                cpiConn.getProxy().closeInstance(toUTF8(webiSession), xmlRep);
                ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
                return XMLParserFactory.getInstance().getParser().parse(input);
            }
            catch (Exception e)
            {
                // The broad catch swallows every failure of the close request, including session
                // timeouts, so callers cannot tell a failed remote close from an already closed
                // connection; both return null.
                if (m_logger.isDebugEnabled())
                {
                    m_logger.debug("Error closing document, but this is usually safe to ignore.", e);
                }
                return null;
            }
        }
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("Closing already closed instance;");
        }
        return null;
    }

    /**
     * Lists the data sources visible to the session. Only the session string goes to the server,
     * and the reply is parsed into a document with the shared error mapping.
     */
    public XMLDocument getDataSourceList(CPIConnection conn)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.getDataSourceList : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.getDataSourceList : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.getDataSourceDescription : executing, session=" + webiSession);
        }
        try
        {
            // The reply is not inspected for a status code. An error reported by the server
            // reaches the caller inside the parsed document.
            cpiConn.getProxy().getDataSourceList(toUTF8(webiSession), xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.getDataSourceDescription : checking status");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Six-argument form. It passes pages a second time as the page specification to the
     * seven-argument form, so both values are identical.
     */
    public InputStream getPages(CPIConnection conn, String docId, String repId, String pages, boolean showRowHeaders,
            boolean showHiddenLabels)
    {
        return getPages(conn, docId, repId, pages, showRowHeaders, showHiddenLabels, pages);
    }

    /**
     * Fetches rendered pages of a report in normal mode as a stream, because on success the reply
     * bytes are the page content rather than a document to parse. The proxy also returns a status
     * integer. Status 0 returns the bytes wrapped in a PageInputStream, and any other value means
     * the bytes hold an XML error document, which becomes a server exception. Only pageSpec is
     * sent to the server as the page selection.
     */
    public InputStream getPages(CPIConnection conn, String docId, String repId, String pages, boolean showRowHeaders,
            boolean showHiddenLabels, String pageSpec)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.getDisplay : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.getDisplay : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.getDisplay : executing, webiSession="
                            + webiSession
                            + " on "
                            + cpiConn.getCDZSessionID());
        }
        // This second debug block builds a full trace of the arguments. It is wrapped in its own
        // try so that a failure while building the log text never stops the request.
        if (m_logger.isDebugEnabled())
        {
            try
            {
                m_logger.debug("XMLviaCorba.getDisplay : getPages("
                        + webiSession
                        + ", "
                        + docId
                        + ", "
                        + repId
                        + ", "
                        + pageSpec.getBytes("UTF8")
                        + ", "
                        + showRowHeaders
                        + ", "
                        + showHiddenLabels
                        + ", "
                        + xmlRep
                        + ')');
            }
            catch (Exception e)
            {
                // if pspec cannot be converted into UTF8, the later call will fail
            }
        }

        // Every catch below throws, so by the time the status check runs this holds the value the
        // proxy returned.
        int result = -1;
        try
        {
            // GPM_NORMAL is what separates this call from getDrillPages, which uses the same proxy
            // method with GPM_DRILL.
            GetPagesMode mode = GetPagesMode.GPM_NORMAL;
            result = cpiConn.getProxy().getPages(toUTF8(webiSession), toUTF8(docId), toUTF8(repId), toUTF8(pageSpec),
                    showRowHeaders, showHiddenLabels, mode, xmlRep);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }

        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.getDisplay : checking status");
        }
        // The stream is built before the status is known because it serves both outcomes: the page
        // bytes on success, or the parser input on failure.
        PageInputStream input = new PageInputStream(xmlRep.value);
        // On a non-zero status the same stream is handed to the parser, since the bytes then
        // contain an XML error document instead of pages.
        if (result != 0)
        {

            XMLDocument doc = null;
            try
            {
                doc = XMLParserFactory.getInstance().getParser().parse(input);
            }
            catch (SAXException e)
            {
                throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession()
                        .getResources(), e).fillInStackTrace();
            }
            catch (DOMException e)
            {
                // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
                throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession()
                        .getResources(), e).fillInStackTrace();
            }
            catch (REException e)
            {
                throw e;
            }
            catch (UnsupportedEncodingException e)
            {
                throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(
                        cpiConn.getOMSession().getResources(), e).fillInStackTrace();
            }
            catch (Exception e)
            {
                m_logger.error("Parsing fail in XMLViaCorba.getPages ");
            }

            XMLError error = doc.getError();

            // REFactory turns the parsed XMLError into an exception localized through the
            // session's resources, so a server-side failure reaches callers as a thrown exception,
            // never as a page stream.
            throw REFactory.getREFactory().createServerException(error, cpiConn.getOMSession());
        }
        return input;
    }

    /**
     * Returns a ServerBlobStream over the blob. The constructor takes the blob id first, then the
     * document id, then the connection, which is the reverse of this method's document-then-blob
     * order.
     */
    public InputStream getBlob(CPIConnection conn, String docId, String blobId)
    {
        // No connection-type or session check is made here, unlike the other blob methods.
        return new ServerBlobStream(blobId, docId, conn);

    }

    /**
     * Bytes of heap currently in use, computed as total minus free memory. For example, 256 MB
     * total with 64 MB free gives 192 MB.
     */
    private static long getUsedMemory()
    {
        Runtime rt = Runtime.getRuntime();
        return rt.totalMemory() - rt.freeMemory();
    }

    /**
     * Copies a whole blob to oStream chunk by chunk. The first request uses getBlob, which also
     * reports the blob's total size and a descriptor. Later requests use getBlobChunk with that
     * descriptor, at MAX_CHUNK_SIZE each, until the start index reaches the total size. Each chunk
     * is written and flushed as it arrives, so a failure partway leaves the earlier chunks already
     * in oStream. oStream is never closed here, so it stays with the caller. A null session logs
     * and returns without writing anything.
     */
    public void getBlobAsStream(CPIConnection conn, String docId, String blobId, int chunkSize, OutputStream oStream)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.getBlob : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.getBlob : no session available");
            }
            return;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        // These holders are reused for every request in the loop below. responseChunk and xmlRep
        // are overwritten by each call, so only the last call's reply remains afterwards.
        BlobChunk blobChunk = new BlobChunk();
        BlobInfoHolder blobInfo = new BlobInfoHolder();
        blob_typeHolder responseChunk = new blob_typeHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.getBlob : executing, webiSession=" + webiSession + " on "
                    + cpiConn.getCDZSessionID());
        }

        int startIndex = 0;
        // The caller's size applies only to the first request, and only when it is not -1 and does
        // not exceed MAX_CHUNK_SIZE; otherwise MAX_CHUNK_SIZE is used. With MAX_CHUNK_SIZE at
        // 512000, a request of 100000 gives 100000, while 900000 or -1 gives 512000.
        int chunk = ((chunkSize != -1) && (chunkSize <= MAX_CHUNK_SIZE)) ? chunkSize : MAX_CHUNK_SIZE;
        blobChunk.startIndex = 0;
        blobChunk.chunkSize = chunk;
        blobChunk.closeDescriptor = false;
        int requestStatus = -1;

        try
        {
            requestStatus = cpiConn.getProxy().getBlob(toUTF8(webiSession), toUTF8(docId), toUTF8(blobId), blobChunk,
                    blobInfo, responseChunk, xmlRep);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }

        try
        {
            // The first chunk is written before the total size is inspected. A blob small enough
            // for one request is therefore fully delivered by this write.
            oStream.write(responseChunk.value);
            oStream.flush();
        }
        catch (IOException e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_WRITE_STREAM.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }

        // The size the server reports in the first reply is the only length used. The loop trusts
        // it and never checks how many bytes each response actually held.
        int totalBlobSize = blobInfo.value.blobSize;
        // A blob no longer than the first chunk needs no further requests. Worked example with
        // MAX_CHUNK_SIZE 512000, a first chunk of 100000 and a 1,200,000-byte blob: after the
        // first call startIndex is 100000. The loop then requests 512000 bytes at 100000, 612000
        // and 1,124,000, and stops once startIndex becomes 1,636,000.
        boolean done = (totalBlobSize > chunk) ? false : true;
        startIndex = startIndex + chunk;
        // The descriptor from the first reply identifies the blob opened on the server, and every
        // getBlobChunk call below passes it back.
        int descriptor = blobInfo.value.blobdescriptor;

        // now get the next chunks

        while (!done)
        {
            blobChunk.startIndex = startIndex;
            // From the second request on, every chunk uses MAX_CHUNK_SIZE, whatever size the
            // caller asked for.
            chunk = MAX_CHUNK_SIZE;
            blobChunk.chunkSize = chunk;
            // The request that reaches or passes the end asks the server to close the descriptor.
            // In the example above, only the request at 1,124,000 sets it, since 1,124,000 +
            // 512000 is at least 1,200,000.
            blobChunk.closeDescriptor = (blobChunk.startIndex + blobChunk.chunkSize) >= blobInfo.value.blobSize ? true
                    : false;

            try
            {
                requestStatus = cpiConn.getProxy().getBlobChunk(toUTF8(webiSession), toUTF8(docId), descriptor,
                        blobChunk, responseChunk, xmlRep);
            }
            catch (OBJECT_NOT_EXIST onExist)
            {
                throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession()
                        .getResources(), onExist).fillInStackTrace();
            }
            catch (REException e)
            {
                throw e;
            }
            catch (UnsupportedEncodingException e)
            {
                throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                        .getResources(), e).fillInStackTrace();
            }
            catch (Exception e)
            {
                throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                        .getResources(), e).fillInStackTrace();
            }

            try
            {
                oStream.write(responseChunk.value);
                oStream.flush();
            }
            catch (IOException e)
            {
                throw (RuntimeException) REExceptionFactory.COULD_NOT_WRITE_STREAM.create(cpiConn.getOMSession()
                        .getResources(), e).fillInStackTrace();
            }

            // The index advances by the requested size, not by the bytes received. The last,
            // shorter chunk still pushes startIndex to or past the total, which ends the loop.
            startIndex = startIndex + chunk;
            done = (totalBlobSize > startIndex) ? false : true;
        }

        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.getBlob : checking status");
        }
        // The status checked is the one from the last request made, whether that was getBlob or
        // the final getBlobChunk. On failure, xmlRep holds an error document that is parsed and
        // thrown as a server exception, after whatever chunks were already written to oStream.
        if (requestStatus != 0)
        {
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            XMLDocument doc = null;
            try
            {
                doc = XMLParserFactory.getInstance().getParser().parse(input);
            }
            catch (SAXException e)
            {
                throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession()
                        .getResources(), e).fillInStackTrace();
            }
            catch (DOMException e)
            {
                // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
                throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession()
                        .getResources(), e).fillInStackTrace();
            }
            catch (REException e)
            {
                throw e;
            }
            catch (UnsupportedEncodingException e)
            {
                throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                        .getResources(), e).fillInStackTrace();
            }
            catch (Exception e)
            {
                m_logger.error("Parsing fail in XMLViaCorba.getPages ");
            }

            XMLError error = doc.getError();

            throw REFactory.getREFactory().createServerException(error, cpiConn.getOMSession());
        }

    }

    /**
     * Asks for zero bytes of the blob with closeDescriptor set, so the reply carries only the
     * blob's metadata and no descriptor is left open. It returns the total size the server
     * reported. A missing session returns -1, since the result is an int and cannot be null.
     */
    public int getBlobLength(CPIConnection conn, String doc, String blob)
    {
        if ((!(conn instanceof OccaConnection)) && (m_logger.isErrorEnabled()))
        {
            m_logger.error("XMLviaCorba.getBlobLength : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.getBlobLength : no session available");
            }
            return -1;
        }

        UTF8StringHolder blobPart = new UTF8StringHolder();
        BlobChunk blobChunk = new BlobChunk();
        BlobInfoHolder blobSize = new BlobInfoHolder();
        blob_typeHolder responseChunk = new blob_typeHolder();

        // A start of 0 and a size of 0 make this a metadata-only request; responseChunk receives
        // no content.
        blobChunk.startIndex = 0;
        blobChunk.chunkSize = 0;
        // Setting the close flag on this single call means the lookup leaves no descriptor open on
        // the server.
        blobChunk.closeDescriptor = true;

        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.getBlob : executing, webiSession=" + webiSession + " on "
                    + cpiConn.getCDZSessionID());
        }
        int requestStatus = -1;

        try
        {

            requestStatus = cpiConn.getProxy().getBlob(toUTF8(webiSession), toUTF8(doc), toUTF8(blob), blobChunk,
                    blobSize, responseChunk, blobPart);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }

        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.getBlobLength : checking status");
        }
        if (requestStatus != 0)
        {
            XMLDocument doo = null;
            try
            {
                ByteArrayInputStream input = new ByteArrayInputStream(blobPart.value);
                doo = XMLParserFactory.getInstance().getParser().parse(input);
            }
            catch (SAXException e)
            {
                throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession()
                        .getResources(), e).fillInStackTrace();
            }
            catch (DOMException e)
            {
                // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
                throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession()
                        .getResources(), e).fillInStackTrace();
            }
            catch (REException e)
            {
                throw e;
            }
            catch (UnsupportedEncodingException e)
            {
                throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                        .getResources(), e).fillInStackTrace();
            }
            catch (Exception e)
            {
                m_logger.error("Parsing fail in XMLViaCorba.getBlobLength ");
            }

            XMLError error = doo.getError();

            throw REFactory.getREFactory().createServerException(error, cpiConn.getOMSession());

        }
        // The size comes from the info holder filled by the proxy, the same field getBlobAsStream
        // uses to decide how many chunks to request.
        return blobSize.value.blobSize;
    }

    /**
     * Makes the same zero-byte request as getBlobLength but returns the whole info holder instead
     * of only its size. A missing session returns null.
     */
    public BlobInfoHolder getBlobInfo(CPIConnection conn, String doc, String blob)
    {
        if ((!(conn instanceof OccaConnection)) && (m_logger.isErrorEnabled()))
        {
            m_logger.error("XMLviaCorba.getBlobLength : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.getBlobLength : no session available");
            }
            return null;
        }

        UTF8StringHolder blobPart = new UTF8StringHolder();
        BlobChunk blobChunk = new BlobChunk();
        BlobInfoHolder blobSize = new BlobInfoHolder();
        blob_typeHolder responseChunk = new blob_typeHolder();

        blobChunk.startIndex = 0;
        blobChunk.chunkSize = 0;
        // Unlike getBlobLength, this does not ask the server to close the descriptor. getBlobChunk
        // later reads the descriptor from a holder of this type.
        blobChunk.closeDescriptor = false;

        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.getBlob : executing, webiSession=" + webiSession + " on "
                    + cpiConn.getCDZSessionID());
        }
        int requestStatus = -1;

        try
        {

            requestStatus = cpiConn.getProxy().getBlob(toUTF8(webiSession), toUTF8(doc), toUTF8(blob), blobChunk,
                    blobSize, responseChunk, blobPart);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }

        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.getBlobLength : checking status");
        }
        if (requestStatus != 0)
        {
            XMLDocument doo = null;
            try
            {
                ByteArrayInputStream input = new ByteArrayInputStream(blobPart.value);
                doo = XMLParserFactory.getInstance().getParser().parse(input);
            }
            catch (SAXException e)
            {
                throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession()
                        .getResources(), e).fillInStackTrace();
            }
            catch (DOMException e)
            {
                // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
                throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession()
                        .getResources(), e).fillInStackTrace();
            }
            catch (REException e)
            {
                throw e;
            }
            catch (UnsupportedEncodingException e)
            {
                throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                        .getResources(), e).fillInStackTrace();
            }
            catch (Exception e)
            {
                m_logger.error("Parsing fail in XMLViaCorba.getBlobLength ");
            }

            XMLError error = doo.getError();

            throw REFactory.getREFactory().createServerException(error, cpiConn.getOMSession());

        }
        // The holder carries both the size and the descriptor, which callers pass back into
        // getBlobChunk.
        return blobSize;
    }

    /**
     * Fetches one chunk of a blob already described by blobSize, using its descriptor, and returns
     * the chunk bytes as a stream. The caller's BlobChunk supplies the start index and the close
     * flag. Status and error handling follow getBlobAsStream: a non-zero status parses the reply
     * as an error document and throws.
     */
    public InputStream getBlobChunk(CPIConnection conn, String docId, String blobId, BlobChunk blobChunk,
            BlobInfoHolder blobSize)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.getBlob : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.getBlob : no session available");
            }
            return null;
        }

        UTF8StringHolder blobPart = new UTF8StringHolder();
        blob_typeHolder responseChunk = new blob_typeHolder();
        int requestStatus = -1;
        // The cap is applied to the caller's own BlobChunk object, so the change is visible
        // afterwards. A request of 1,000,000 with MAX_CHUNK_SIZE 512000 leaves the caller's
        // chunkSize at 512000.
        if (blobChunk.chunkSize > MAX_CHUNK_SIZE)
        {
            blobChunk.chunkSize = MAX_CHUNK_SIZE;
        }
        try
        {
            // The descriptor is read from the holder the caller passes in, so blobSize must
            // already have been filled, for example by getBlobInfo, before this call.
            requestStatus = cpiConn.getProxy().getBlobChunk(toUTF8(webiSession), toUTF8(docId),
                    blobSize.value.blobdescriptor, blobChunk, responseChunk, blobPart);

        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }

        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.getBlob : checking status");
        }
        if (requestStatus != 0)
        {
            ByteArrayInputStream input = new ByteArrayInputStream(blobPart.value);
            XMLDocument doo = null;
            try
            {
                doo = XMLParserFactory.getInstance().getParser().parse(input);
            }
            catch (SAXException e)
            {
                throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession()
                        .getResources(), e).fillInStackTrace();
            }
            catch (DOMException e)
            {
                // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
                throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession()
                        .getResources(), e).fillInStackTrace();
            }
            catch (REException e)
            {
                throw e;
            }
            catch (UnsupportedEncodingException e)
            {
                throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                        .getResources(), e).fillInStackTrace();
            }
            catch (Exception e)
            {
                m_logger.error("Parsing fail in XMLViaCorba.getPages ");
            }

            XMLError error = doo.getError();

            throw REFactory.getREFactory().createServerException(error, cpiConn.getOMSession());
        }
        // On status 0 the chunk bytes are wrapped in memory. The stream holds exactly what the
        // server returned for this one request.
        return new ByteArrayInputStream(responseChunk.value);
    }

    /**
     * Closes one document in the session and returns the server's parsed reply. Unlike
     * closeInstance, it does not touch the connection and lets failures propagate as mapped
     * exceptions.
     */
    public XMLDocument closeDocument(CPIConnection conn, String documentId)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.closeDocument : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.closeDocument : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.closeDocument : executing, session=");
        }
        try
        {
            cpiConn.getProxy().closeDocument(toUTF8(webiSession), toUTF8(documentId), xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.closeDocument : checking status");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Submits report arguments and returns the raw reply as a stream. There is no parsing and no
     * status check, so the caller reads whatever the server sent, including any error content.
     */
    public InputStream submitReport(CPIConnection conn, String docId, int docVersion, String arguments,
            String fromReportId, String toReportId, boolean bRefreshRepList, boolean bCopyDocPromptInfo,
            int submitReportMode)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.getUpdate : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.getUpdate : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.getUpdate : executing, session=" + webiSession);
        }
        // This conversion runs before the try, so an integer that GetPagesMode does not accept
        // fails here without passing through the error mapping below.
        GetPagesMode mode = GetPagesMode.from_int(submitReportMode);
        try
        {
            // The proxy takes toReportId before fromReportId, the reverse of this method's
            // parameter order. Keep this order when changing the call.
            cpiConn.getProxy().submitReport(toUTF8(webiSession), toUTF8(docId), getTokenMode(conn),
                    toUTF8(arguments), toUTF8(toReportId), toUTF8(fromReportId), bRefreshRepList, bCopyDocPromptInfo,
                    mode, xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.getUpdate : checking status");
            }
            // The reply is returned unparsed, in contrast with most methods in this class, which
            // parse it into a document.
            return new ByteArrayInputStream(xmlRep.value);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Sets a report's drill mode from an integer code and returns the parsed reply. The token mode
     * comes from getTokenMode, as in the other document-changing calls.
     */
    public XMLDocument setDrillMode(CPIConnection conn, String docId, int docVersion, String reportId, int drillMode)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.setDrillMode : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.setDrillMode : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();

        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.setDrillMode : executing, session=" + webiSession);
        }

        // DM_ON is the default, so any value other than 2 or 3, such as 0 or 1, still produces a
        // valid request with drilling on.
        DrillMode __drillMode = DrillMode.DM_ON;
        // The codes map as follows: 3 turns drilling off, 2 selects the light drill mode, and
        // everything else turns it on.
        if (drillMode == 3)
        {
            __drillMode = DrillMode.DM_OFF;
        }
        else if (drillMode == 2)
        {
            __drillMode = DrillMode.DM_ON_LIGHT;
        }

        try
        {
            cpiConn.getProxy().setReportDrillMode(toUTF8(webiSession), toUTF8(docId), getTokenMode(conn),
                    toUTF8(reportId), __drillMode, xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.setDrillMode : checking status");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Reads the drill bar of one report by sending the session, document and report ids. No token
     * mode is sent, and the reply is parsed with the shared error mapping.
     */
    public XMLDocument getDrillBar(CPIConnection conn, String docId, int docVersion, String reportId)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.getDrillBar : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.getDrillBar : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.getDrillBar : executing, session=" + webiSession + " documentId=" + docId
                    + " reportId=" + reportId);
        }
        try
        {
            cpiConn.getProxy().getDrillBar(toUTF8(webiSession), toUTF8(docId), toUTF8(reportId), xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.getDrillBar : checking status");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Parses the stream from getMapByStream into a document. The second argument, despite its
     * name, is forwarded as getMapByStream's document id.
     */
    public XMLDocument getMap(CPIConnection conn, String CDZSessionProxyId, String reportId, int mapType, int mapWidth)
    {
        InputStream input = null;
        XMLDocument doc = null;

        try
        {
            input = getMapByStream(conn, CDZSessionProxyId, reportId, mapType, mapWidth);
            doc = XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (REException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // Here every failure other than REException, including parser errors, is reported as
            // COULD_NOT_REACH_SERVER rather than SERVER_XML_INVALID as in most other methods.
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(
                    ((OccaConnection) conn).getOMSession().getResources(), e).fillInStackTrace();
        }
        return doc;
    }

    /**
     * Requests a map of a report with the given type and width and returns the reply bytes
     * unparsed. getMap builds on this method.
     */
    public InputStream getMapByStream(CPIConnection conn, String docId, String reportId, int mapType, int mapWidth)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.getMapByStream : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.getMapByStream : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();

        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.getMapByStream : executing, session=" + webiSession);
        }
        try
        {
            // mapType and mapWidth are passed as plain integers, so their ranges are whatever the
            // server accepts.
            cpiConn.getProxy().getMap(toUTF8(webiSession), toUTF8(docId), toUTF8(reportId), mapType, mapWidth, xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.getMapByStream : checking status");
            }
            return new ByteArrayInputStream(xmlRep.value);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    public XMLDocument createDocument(CPIConnection conn, int docVersion, String toDocId)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.createDocument : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.createDocument : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.createDocument : executing, session=" + webiSession);
        }
        try
        {
            // The fourth argument is always an empty string, encoded to an empty byte array.
            cpiConn.getProxy().createDocument(toUTF8(webiSession), getTokenMode(conn), toUTF8(toDocId),
                    toUTF8(""),
                    xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.createDocument : checking status");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Same shape as createDocument, but it calls createDocumentEx and sends the data provider id
     * in the position where createDocument sends the document id.
     */
    public XMLDocument createDocumentFromPersonalDp(CPIConnection conn, int docVersion, String dpId)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.createDocumentFromPersonalDp : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.createDocumentFromPersonalDp : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.createDocumentFromPersonalDp : executing, session=" + webiSession);
        }
        try
        {
            // As in createDocument, the fourth argument is always an empty byte array.
            cpiConn.getProxy().createDocumentEx(toUTF8(webiSession), getTokenMode(conn), toUTF8(dpId),
                    toUTF8(""),
                    xmlRep);
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Six-argument form. It forwards pages as the page specification, as the matching getPages
     * overload does.
     */
    public InputStream getDrillPages(CPIConnection conn, String docId, String repId, String pages,
            boolean showRowHeaders, boolean showHiddenLabels)
    {
        return getDrillPages(conn, docId, repId, pages, showRowHeaders, showHiddenLabels, pages);
    }

    /**
     * Fetches pages in drill mode and returns the reply stream.
     */
    public InputStream getDrillPages(CPIConnection conn, String docId, String repId, String pages,
            boolean showRowHeaders, boolean showHiddenLabels, String pageSpec)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.getDrillPage : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.getDrillPage : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();

        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.getDrillPage : executing, session=" + webiSession);
        }

        try
        {
            // GPM_DRILL is the only difference in the request from getPages, which sends
            // GPM_NORMAL through the same proxy method.
            GetPagesMode mode = GetPagesMode.GPM_DRILL;
            cpiConn.getProxy().getPages(toUTF8(webiSession), toUTF8(docId), toUTF8(repId), toUTF8(pageSpec),
                    showRowHeaders, showHiddenLabels, mode, xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.getDrillPage : checking status");
            }
            // The proxy's return value is not kept, so there is no status check. An error document
            // from the server reaches the caller as the stream content instead of as an exception.
            return new ByteArrayInputStream(xmlRep.value);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Lists the functions available to the session. Only the session string is sent, and the reply
     * is parsed with the shared error mapping.
     */
    public XMLDocument getAvailableFunctions(CPIConnection conn)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.getAvailableFunctions : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.getAvailableFunctions : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.getAvailableFunctions : executing, session=" + webiSession);
        }
        try
        {
            cpiConn.getProxy().getAvailableFunctions(toUTF8(webiSession), xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.getAvailableFunctions : checking status");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Overload that keeps list-of-values sorting case-sensitive by passing true to the full form.
     */
    public XMLDocument getListOfValues(CPIConnection conn, String docId, int docVersion, String objectId, String mode,
            String lovName, String sortOrder, int columnID, String filter, boolean refresh, int from, int to)
    {
        return getListOfValues(conn, docId, docVersion, objectId, mode, lovName, sortOrder, columnID, filter, refresh,
                from, to, true);
    }

    /**
     * Packs the list-of-values request into an LOVDescription and returns the parsed reply.
     */
    public XMLDocument getListOfValues(CPIConnection conn, String docId, int docVersion, String objectId, String mode,
            String lovName, String sortOrder, int columnID, String filter, boolean refresh, int from, int to,
            boolean sortCaseSensitive)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.getListOfValues : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.getListOfValues : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();

        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.getListOfValues : executing, session=" + webiSession);
        }

        try
        {
            // The description is filled inside the try, so an encoding failure on any of its
            // fields is mapped to MISSING_UTF8_ENCODING like the other arguments.
            LOVDescription lov = new LOVDescription();
            lov.filterPattern = toUTF8(filter);
            lov.lovType = toUTF8(lovName);
            // from and to become the start index and the maximum count. With from 0 and to 50, the
            // request starts at index 0 with a maximum count of 50.
            lov.maxCount = to;
            lov.objectId = toUTF8(objectId);
            lov.refresh = refresh;
            // The mode argument travels in the reportId field, and lovName travels as lovType.
            // Null strings in any of these fields become empty arrays through toUTF8.
            lov.reportId = toUTF8(mode);
            lov.sortCaseSensitive = sortCaseSensitive;
            lov.sortedColumnIndex = columnID;
            lov.sortOrder = toUTF8(sortOrder);
            lov.startIndex = from;

            cpiConn.getProxy().retrieveListOfValuesEx(toUTF8(webiSession), toUTF8(docId), getTokenMode(conn), lov,
                    xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.getListOfValues : checking status");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Fetches a sample of the named list of values for a document, sending the user's token mode,
     * and returns the parsed reply.
     */
    public XMLDocument getLovSample(CPIConnection conn, String docId, int docVersion, String lovName)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.getLovSample : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.getLovSample : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.getLovSample : executing, session=" + webiSession);
        }
        try
        {
            // lovName is the only selector sent besides the document. A null name is sent as an
            // empty byte array.
            cpiConn.getProxy().getLovSample(toUTF8(webiSession), toUTF8(docId), getTokenMode(conn), toUTF8(lovName),
                    xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.getLovSample : checking status");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Fetches the prompt list for one prompt id of a document and returns the parsed reply. No
     * token mode is sent.
     */
    public XMLDocument getPromptList(CPIConnection conn, String docId, String promptId)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.getPromptList : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.getPromptList : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.getPromptList : executing, session=" + webiSession);
        }
        try
        {
            cpiConn.getProxy().getPromptList(toUTF8(webiSession), toUTF8(docId), toUTF8(promptId), xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.getPromptList : checking status");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Fetches the data source dictionary of a document through getDocumentInfosMDP. This is the
     * same proxy call as getDocumentInfos, but with a fixed output-mode request instead of the
     * caller's XMLOutputMode.
     */
    public XMLDocument getDataSource(CPIConnection conn, String documentId, int version)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.getDataSourceDescription : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.getDataSourceDescription : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.getDataSourceDescription : executing, session=" + webiSession);
        }
        // The fixed request asks for a single output item of type datasourcedict, so the reply
        // holds only that dictionary.
        String xinfos = "<OUTPUTMODE><OUTPUTITEM OID=\"OID.datasourcedict\" OTYPE=\"datasourcedict\"/></OUTPUTMODE>";
        try
        {

            cpiConn.getProxy().getDocumentInfosMDP(toUTF8(webiSession), toUTF8(documentId), toUTF8(xinfos), xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.getDataSourceDescription : checking status");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Fetches a data provider's results in a chosen format. It returns the raw bytes on status 0,
     * and on any other status it throws a server exception built from the reply's error document.
     */
    public InputStream getDPResultsExAsStream(CPIConnection conn, String docId, String dpId, String flowId,
            int format, String charDelimiter, String columnSeparator, String encoding, String endOfLine,
            boolean asBlob)
    {

        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.getDPResults : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.getDPResults : no session available");
            }
            return null;
        }

        UTF8StringHolder responseBlob = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.getDPResults : executing, session=" + webiSession);
        }

        // Format codes map as 0 to DP_CDZ, 1 to DP_FC and 2 to DP_CSV. Any other value stays at
        // the DP_CDZ default, the same result as 0.
        DPOutputFormat __dataProviderOutputFormat = DPOutputFormat.DP_CDZ;
        if (format == 1)
        {
            __dataProviderOutputFormat = DPOutputFormat.DP_FC;
        }
        else if (format == 0)
        {
            __dataProviderOutputFormat = DPOutputFormat.DP_CDZ;
        }
        else if (format == 2)
        {
            __dataProviderOutputFormat = DPOutputFormat.DP_CSV;
        }

        // The parameter object is created outside the try and filled inside it, so encoding
        // failures on the delimiter, separator, encoding, line-ending, provider or flow strings
        // are mapped to MISSING_UTF8_ENCODING.
        DPResultsParam dpResultsParam = new DPResultsParam();

        int requestResult = -1;
        try
        {
            dpResultsParam.outputFormat = __dataProviderOutputFormat;
            dpResultsParam.charDelimiter = toUTF8(charDelimiter);
            dpResultsParam.columnSeparator = toUTF8(columnSeparator);
            dpResultsParam.dpId = toUTF8(dpId);
            dpResultsParam.encoding = toUTF8(encoding);
            dpResultsParam.endOfLine = toUTF8(endOfLine);
            dpResultsParam.flowId = toUTF8(flowId);
            dpResultsParam.outputAsBlob = asBlob;

            // The status integer decides how the reply bytes are read: results on 0, an error
            // document otherwise.
            requestResult = cpiConn.getProxy().getDPResultsEx(toUTF8(webiSession), toUTF8(docId), dpResultsParam,
                    responseBlob);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.getDataProviderResults : checking status");
            }

            // A non-zero status means the reply carries an XML error document instead of results.
            // It is parsed and its error becomes a server exception, the same handling used by
            // getPages and the blob methods.
            if (requestResult != 0)
            {
                XMLError error = null;
                XMLDocument doo = null;
                try
                {
                    ByteArrayInputStream input = new ByteArrayInputStream(responseBlob.value);

                    doo = XMLParserFactory.getInstance().getParser().parse(input);
                }
                catch (SAXException e)
                {
                    throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession()
                            .getResources(), e).fillInStackTrace();
                }
                catch (DOMException e)
                {
                    // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
                    throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession()
                            .getResources(), e).fillInStackTrace();
                }
                catch (REException e)
                {
                    throw e;
                }
                catch (Exception e)
                {
                    m_logger.error("Parsing fail in XMLViaCorba.getBlobLength ");
                }

                error = doo.getError();

                throw (RuntimeException) REFactory.getREFactory()
                        .createServerException(error, cpiConn.getOMSession()).fillInStackTrace();
            }
            // On status 0 the bytes are the results in the requested format and are returned
            // unparsed. getDPResultsEx parses them when a document is wanted.
            return new ByteArrayInputStream(responseBlob.value);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Parses the stream from getDPResultsExAsStream into a document, passing all format arguments
     * through unchanged.
     */
    public XMLDocument getDPResultsEx(CPIConnection conn, String docId, String dpId, String flowId, int format,
            String charDelimiter, String columnSeparator, String encoding, String endOfLine, boolean asBlob)
    {
        try
        {
            InputStream data = getDPResultsExAsStream(conn, docId, dpId, flowId, format, charDelimiter,
                    columnSeparator, encoding, endOfLine, asBlob);

            return XMLParserFactory.getInstance().getParser().parse(data);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            // Errors raised inside getDPResultsExAsStream are already mapped there. These handlers
            // mainly cover parsing of the returned bytes, reaching the session resources by
            // casting the connection again.
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(
                    ((OccaConnection) conn).getOMSession().getResources(), onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(
                    ((OccaConnection) conn).getOMSession().getResources(), e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(
                    ((OccaConnection) conn).getOMSession().getResources(), e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(
                    ((OccaConnection) conn).getOMSession().getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(
                    ((OccaConnection) conn).getOMSession().getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Answers a prompt with values from its list of values, sending the user's token mode, and
     * returns the parsed reply.
     */
    public XMLDocument answerPromptLov(CPIConnection conn, String docId, int docVersion, String promptId,
            String lovValues)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.answerPromptLov : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.answerPromptLov : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.answerPromptLov : executing, session=" + webiSession);
        }
        try
        {
            // The prompt id and the chosen values are sent as separate encoded strings. A null in
            // either becomes an empty byte array.
            cpiConn.getProxy().answerPromptsLov(toUTF8(webiSession), toUTF8(docId), getTokenMode(conn),
                    toUTF8(promptId), toUTF8(lovValues), xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.answerPromptLov : checking status");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Runs a drill action given as a string on a document, sending the user's token mode, and
     * returns the parsed reply.
     */
    public XMLDocument executeDrillAction(CPIConnection conn, String docId, int docVersion, String drillAction)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.executeDrillAction : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();

        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.executeDrillAction : no session available");
            }
            return null;
        }

        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.executeDrillAction : executing, session=" + webiSession + " documentId="
                    + docId + " action=" + drillAction);
        }

        // The holder is created after the detailed debug line above. Two debug messages are logged
        // per call when debug is on.
        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.executeDrillAction : executing, session=" + webiSession);
        }
        try
        {
            cpiConn.getProxy().executeDrillAction(toUTF8(webiSession), toUTF8(docId), getTokenMode(conn),
                    toUTF8(drillAction), xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.executeDrillAction : checking status");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Opens a document, sending the caller's output mode serialized to XML, and returns the parsed
     * reply.
     */
    public XMLDocument openDocument(CPIConnection conn, int docVersion, String documentId, XMLOutputMode xmlOutputMode)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.openDocument : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.openDocument : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.openDocument : executing, session=" + webiSession);
        }
        try
        {
            // writeXml is called on the output mode inside the try, so its XML is produced and
            // encoded just before the remote call.
            cpiConn.getProxy().openDocumentMDP(toUTF8(webiSession), getTokenMode(conn), toUTF8(documentId),
                    toUTF8(xmlOutputMode.writeXml()), xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.openDocument : checking status");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Reads information about a document, selected by the caller's output mode, through the same
     * proxy call getDataSource uses with a fixed mode. No token mode is sent.
     */
    public XMLDocument getDocumentInfos(CPIConnection conn, String documentId, XMLOutputMode xmlOutputMode)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.getDocumentInfos : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.getDocumentInfos : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.getDocumentInfos : executing, session=" + webiSession);
        }
        try
        {
            // The output mode's XML decides which items the server returns, so two calls with
            // different modes can return different document shapes.
            cpiConn.getProxy().getDocumentInfosMDP(toUTF8(webiSession), toUTF8(documentId),
                    toUTF8(xmlOutputMode.writeXml()), xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.getDocumentInfos : checking status");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }

    }

    /**
     * Sends a properties string for a document, with the user's token mode, and returns the parsed
     * reply.
     */
    public XMLDocument setDocumentProperties(CPIConnection conn, String docId, int docVersion, String properties)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.setDocumentProperties : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.setDocumentProperties : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.getDocumentInfos : executing, session=" + webiSession);
        }
        try
        {
            cpiConn.getProxy().setDocumentProperties(toUTF8(webiSession), toUTF8(docId), getTokenMode(conn),
                    toUTF8(properties), xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.setDocumentProperties : checking status");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Loads a document's state, sending the user's token mode and the output mode as XML, and
     * returns the parsed reply.
     */
    public XMLDocument loadState(CPIConnection conn, String docId, int docVersion, XMLOutputMode xmlOutputMode)
    {

        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.loadServerState : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.loadServerState : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.loadState : executing, session=" + webiSession);
        }
        try
        {
            // Same argument layout as openDocument, except that the document id comes before the
            // token mode.
            cpiConn.getProxy().loadStateMDP(toUTF8(webiSession), toUTF8(docId), getTokenMode(conn),
                    toUTF8(xmlOutputMode.writeXml()), xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.loadState : checking status");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Lists the groups and domains for the session. Only the session string is sent, and the reply
     * is parsed with the shared error mapping.
     */
    public XMLDocument getGroupAndDomains(CPIConnection conn)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.getGroupAndDomains : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.getGroupAndDomains : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.getGroupAndDomains : executing, session=" + webiSession);
        }
        try
        {
            cpiConn.getProxy().getGroupsAndDomains(toUTF8(webiSession), xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.getGroupAndDomains : checking status");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Cancels a running request on a document and returns the parsed reply. The integer cancel
     * type is mapped to a CancelMode first.
     */
    public XMLDocument cancelRequest(CPIConnection conn, String docId, int cancelType)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.cancelRequest : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.cancelRequest : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.cancelRequest : executing, session=" + webiSession);
        }

        // CM_RESTORE is the default, so any cancel type other than 0 or 1 restores.
        CancelMode mode = CancelMode.from_int(CancelMode._CM_RESTORE);
        // 0 selects a partial cancel and 1 a discard. For example, cancelType 5 falls through with
        // the default and sends CM_RESTORE.
        switch (cancelType)
        {
        case 0:
            mode = CancelMode.from_int(CancelMode._CM_PARTIAL);
            break;
        case 1:
            mode = CancelMode.from_int(CancelMode._CM_DISCARD);
            break;
        }

        try
        {
            cpiConn.getProxy().cancelRequest(toUTF8(webiSession), toUTF8(docId), mode, xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.cancelRequest : checking status");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Sends user settings as an XML string for a document, with the user's token mode, and returns
     * the parsed reply.
     */
    public XMLDocument changeUserSettings(CPIConnection conn, String docId, int docVersion, String xmlSettings)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.changeUserSettings : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.changeUserSettings : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.changeUserSettings : executing, session=" + webiSession);
        }
        try
        {
            cpiConn.getProxy().changeUserSettings(toUTF8(webiSession), toUTF8(docId), getTokenMode(conn),
                    toUTF8(xmlSettings), xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.changeUserSettings : checking status");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Browses categories and documents at a location with the given sort type and order, and
     * returns the parsed reply.
     */
    public XMLDocument getCategoriesAndDocuments(CPIConnection conn, String docId, String location, int sortType,
            int sortOrder)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.getCategoriesAndDocuments : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.getCategoriesAndDocuments : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.getCategoriesAndDocuments : executing, session=" + webiSession);
        }
        try
        {
            // The sort integers are passed straight through. The argument after them is always an
            // empty byte array.
            cpiConn.getProxy().getCategoriesAndDocuments(toUTF8(webiSession), toUTF8(docId), toUTF8(location),
                    sortType, sortOrder, toUTF8(""), xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.getCategoriesAndDocuments : checking status");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    public InputStream getWebiSessionId(CPIConnection conn, String regionalInfo, String appName, String appVersion,
            String message)
    {
        throw new NotImplementedException();
    }

    /**
     * Pings the server with an id and a message for the session and returns the parsed reply,
     * which makes it usable to check that the session is still alive.
     */
    public XMLDocument ping(CPIConnection conn, String id, String message)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.ping : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.ping : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.ping : executing, session=" + webiSession);
        }
        try
        {
            // The id and message travel as encoded strings. A timed-out session surfaces here as
            // SESSION_TIMEOUT through the OBJECT_NOT_EXIST handler.
            cpiConn.getProxy().ping(toUTF8(webiSession), toUTF8(id), toUTF8(message), xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.ping : checking status");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * 
     * @param conn
     * @param docId
     * @param docVersion
     * @param payload
     *            XML payload
     * @param sync
     *            synchronous / asynchronous
     * @return
     */
    public XMLDocument processDPCommands(CPIConnection conn, String docId, int docVersion, String payload, boolean sync)
    {
        // Sends a data provider command payload, with the sync flag passed to the server
        // unchanged, and returns the parsed reply.
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.processDPCommands: not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.processDPCommands: no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.processDPCommands: executing, session=" + webiSession);
        }

        try
        {
            // The payload string is encoded as one block. Its XML content is not checked on this
            // side.
            cpiConn.getProxy().processDPCommands(toUTF8(webiSession), toUTF8(docId), getTokenMode(conn),
                    toUTF8(payload), sync, xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.processDPCommands: checking status");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Saves a document to the corporate repository as a document of type SDT_CDZDocument at the
     * given path, and returns the parsed reply.
     */
    public XMLDocument saveDocumentToCorporate(CPIConnection conn, String documentId, int docVersion, String path,
            String title, String description, String location, boolean overwrite)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.saveDocumentToCorporate : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.saveDocumentToCorporate : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.saveDocumentToCorporate : executing, session=" + webiSession);
        }
        try
        {
            // Title, description and location are sent as separate fields. The argument before the
            // overwrite flag is always an empty byte array.
            cpiConn.getProxy().saveDocumentToCorporateMDP(toUTF8(webiSession), toUTF8(documentId), getTokenMode(conn),
                    SaveDocType.SDT_CDZDocument, toUTF8(path), toUTF8(title), toUTF8(description),
                    toUTF8(location), toUTF8(""),
                    overwrite, xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.removeVariable : checking status");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Saves a document to the personal area under a path and name, as type SDT_CDZDocument, and
     * returns the parsed reply.
     */
    public XMLDocument saveDocumentToPersonal(CPIConnection conn, String documentId, int docVersion, String path,
            String name, boolean overwriteDocument)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.saveDocumentToPersonal : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.saveDocumentToPersonal : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.saveDocumentToPersonal : executing, session=" + webiSession);
        }
        try
        {
            // Unlike the corporate save, no title, description or location is sent here, only the
            // path, the name and the overwrite flag.
            cpiConn.getProxy().saveDocumentToPersonalMDP(toUTF8(webiSession), toUTF8(documentId),
                    getTokenMode(conn), SaveDocType.SDT_CDZDocument, toUTF8(path), toUTF8(name), overwriteDocument,
                    xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.removeVariable : checking status");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Adds, updates, validates or removes a variable on a document. The string action code is
     * mapped to ProcessVariableAction and the variable fields are packed into a
     * VariableDescription.
     */
    public XMLDocument processVariable(CPIConnection conn, String docId, int docVersion, String variableName,
            String variableDescription, String dataProviderRef, String key, String bindingColumns, int cardinality,
            String action)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.processVariable : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.processVariable : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.processVariable : executing, session=" + webiSession);
        }

        // PVA_ADD is preset so that an unrecognised code still yields a request.
        ProcessVariableAction __action = ProcessVariableAction.from_int(ProcessVariableAction._PVA_ADD);

        if (action.equals("0"))
        {
            __action = ProcessVariableAction.from_int(ProcessVariableAction._PVA_ADD);
        }
        else if (action.equals("4"))
        {
            __action = ProcessVariableAction.from_int(ProcessVariableAction._PVA_FORCE_REMOVE);
        }
        else if (action.equals("3"))
        {
            __action = ProcessVariableAction.from_int(ProcessVariableAction._PVA_REMOVE);
        }
        else if (action.equals("1"))
        {
            __action = ProcessVariableAction.from_int(ProcessVariableAction._PVA_UPDATE);
        }
        else if (action.equals("2"))
        {
            __action = ProcessVariableAction.from_int(ProcessVariableAction._PVA_VALIDATE);
        }
        else
        {
            // An unknown action string is only logged. The request is still sent with the PVA_ADD
            // preset, so action "9" behaves like "0".
            m_logger.error("Action Error : " + action);
        }

        // The codes map as "0" to add, "1" to update, "2" to validate, "3" to remove and "4" to
        // force a removal. They are compared as strings, so " 1" does not match "1".
        VariableDescription v_desc = new VariableDescription();
        try
        {
            v_desc.name = toUTF8(variableName);
            v_desc.key = toUTF8(key);
            // bindingColumns is sent as the dimension key, and variableDescription is sent as the
            // value field.
            v_desc.dimensionKey = toUTF8(bindingColumns);
            v_desc.value = toUTF8(variableDescription);

            // The cardinality integer is converted with FormulaQualification.from_int inside the
            // try, so a value that the enum rejects is handled by the error mapping below.
            v_desc.qualification = FormulaQualification.from_int(cardinality);

            cpiConn.getProxy().processVariable(toUTF8(webiSession), toUTF8(docId), getTokenMode(conn), __action,
                    v_desc, xmlRep);
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("XMLviaCorba.processVariable : checking status");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * 
     * @param conn
     * @param docId
     * @param docVersion
     * @param payload
     *            xml payload
     * @return
     */
    public XMLDocument processCustomSort(CPIConnection conn, String docId, int docVersion, String payload)
    {
        // Sends a custom sort payload for a document, with the user's token mode, and returns the
        // parsed reply. Unlike its neighbours, it logs nothing at debug level.
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.processCustomSort : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.processCustomSort : no session available");
            }
            return null;
        }

        UTF8StringHolder xmlRep = new UTF8StringHolder();
        try
        {
            cpiConn.getProxy().processCustomSort(toUTF8(webiSession), toUTF8(docId), getTokenMode(conn),
                    toUTF8(payload), xmlRep);
            ByteArrayInputStream input = new ByteArrayInputStream(xmlRep.value);
            return XMLParserFactory.getInstance().getParser().parse(input);
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(cpiConn.getOMSession().getResources(),
                    e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Uploads a resource from input in chunks of at most MAX_CHUNK_SIZE. The first chunk goes
     * through uploadBlob, which opens the upload and fills requestStatus. Each later chunk goes
     * through uploadBlobChunk with that value. The finally block either cancels a failed upload or
     * copies the server's status text into upload_status, and the last reply held in result is
     * parsed and returned. streamLength must match what input can deliver; a short stream is
     * rejected as INVALID_RESOURCE_STREAM.
     */
    public XMLDocument uploadBlob(CPIConnection conn, String docId, int streamLength, String resourceName,
            InputStream input, StringHolder upload_status)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.uploadBlob : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.uploadBlob : no session available");
            }
            return null;
        }

        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.uploadBlob : executing, webiSession=" + webiSession + " on "
                    + cpiConn.getCDZSessionID());
        }

        // result and status are shared by every call in this method. result ends up holding the
        // reply to the last chunk sent, and that reply is what gets parsed at the end.
        UTF8StringHolder result = new UTF8StringHolder();
        UTF8StringHolder status = new UTF8StringHolder();
        // The value the first uploadBlob call writes here is passed as the upload handle to every
        // uploadBlobChunk call, and to the cancel request in the finally block.
        IntHolder requestStatus = new IntHolder(-1);

        // Set to 1 on read or communication failures. Together with bFirstChunk, it decides
        // whether the finally block sends a cancel.
        int foundError = 0;
        // Despite its name, this becomes true after any chunk has been sent. The cancel in the
        // finally block is only sent once the server has received at least one chunk.
        boolean bFirstChunk = false;
        try
        {
            // The resource name and the declared total length travel with the first chunk only.
            // Later chunks carry just the handle and the bytes.
            BlobProperty blobProperty = new BlobProperty(toUTF8(resourceName), streamLength);

            byte[] userName = toUTF8(webiSession);
            byte[] docName = toUTF8(docId);

            // Counts bytes already sent. It is advanced only after a chunk's remote call returns,
            // so a failed call leaves it at the previous total.
            int totalRead = 0;
            byte[] byteArray = null;

            while (totalRead < streamLength)
            {
                // A full MAX_CHUNK_SIZE is read while at least that much remains; otherwise the
                // remainder is read. With MAX_CHUNK_SIZE 512000 and a 1,100,000-byte stream, the
                // reads are 512000, 512000 and 76000.
                int readLength = (0 < (streamLength - totalRead) / MAX_CHUNK_SIZE ? MAX_CHUNK_SIZE : streamLength
                        - totalRead);

                // The buffer is reallocated only when the read size changes. In the example above,
                // the second 512000-byte read reuses the first buffer and the final 76000-byte
                // read gets a new one, so each array sent has exactly the chunk's length.
                if (null == byteArray || byteArray.length != readLength)
                {
                    byteArray = new byte[readLength];
                }

                int lengthRead = 0;

                try
                {
                    int n = 0;
                    // InputStream.read can return fewer bytes than asked, so the loop keeps
                    // reading until the chunk is full or the stream reports its end with -1.
                    while (lengthRead < readLength
                            && -1 != (n = input.read(byteArray, lengthRead, readLength - lengthRead)))
                    {
                        lengthRead += n;
                    }
                }
                catch (IOException e)
                {
                    foundError = 1;
                    throw (RuntimeException) REExceptionFactory.INVALID_RESOURCE_STREAM.create(
                            cpiConn.getOMSession().getResources(), "resourceContent",
                            java.lang.Integer.toString(streamLength), null).fillInStackTrace();
                }

                // A stream that ends before the requested length has been read is treated as an
                // invalid stream.
                if (-1 == lengthRead || lengthRead != readLength)
                {
                    // foundError is raised here only when status already holds bytes from an
                    // earlier uploadBlob reply. A short first chunk, read before any remote call,
                    // never leads to a cancel.
                    if (null != status.value && 0 < status.value.length)
                    {
                        foundError = 1;
                    }
                    // The declared length is included in the error, so the message shows how many
                    // bytes were expected.
                    throw (RuntimeException) REExceptionFactory.INVALID_RESOURCE_STREAM.create(
                            cpiConn.getOMSession().getResources(), "resourceContent",
                            java.lang.Integer.toString(streamLength), null).fillInStackTrace();
                }

                try
                {
                    // The first chunk is identified by totalRead being 0. A later chunk is marked
                    // US_END when it completes the stream. In the 1,100,000-byte example, the
                    // second chunk ends at 1,024,000 and is US_INPROGRESS, while the third reaches
                    // 1,100,000 and is US_END.
                    if (totalRead > 0)
                    {
                        UploadState uploadState = totalRead + lengthRead == streamLength ? UploadState.US_END
                                : UploadState.US_INPROGRESS;
                        cpiConn.getProxy().uploadBlobChunk(userName, docName, requestStatus.value, byteArray,
                                uploadState, result);
                    }
                    else
                    {
                        // The flag tells the server whether this first chunk is also the last. A
                        // 300000-byte stream with MAX_CHUNK_SIZE 512000 is sent in this single
                        // call with the flag true, and uploadBlobChunk is never used.
                        cpiConn.getProxy().uploadBlob(userName, docName, byteArray, blobProperty,
                                (lengthRead == streamLength), requestStatus, status, result);
                    }
                }
                catch (OBJECT_NOT_EXIST onExist)
                {
                    // A session timeout leaves foundError unchanged, so the finally block sends no
                    // cancel when the remote object is gone.
                    throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession()
                            .getResources(), onExist).fillInStackTrace();
                }
                catch (Exception e)
                {
                    // Any other failure of a chunk call sets foundError. If an earlier chunk
                    // already reached the server, the finally block then cancels the upload.
                    foundError = 1;
                    throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(
                            cpiConn.getOMSession().getResources(), e).fillInStackTrace();
                }

                bFirstChunk = true;
                // Both the flag and the counter are updated only after a successful remote call,
                // so they describe what the server has actually received.
                totalRead += lengthRead;
            }
            // On normal loop exit totalRead equals streamLength, so this check sets foundError
            // only if the counts disagree.
            if (totalRead != streamLength)
            {
                foundError = 1;
            }

        }
        catch (UnsupportedEncodingException e)
        {
            foundError = 1;
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        finally
        {
            // The finally block runs on success and on every thrown error. An exception thrown
            // from inside it replaces any exception already in flight.
            try
            {
                // The cancel is sent with an empty byte array and US_CANCEL, using the handle from
                // requestStatus. Its reply overwrites result before result is parsed below.
                if (bFirstChunk && foundError != 0)
                {
                    if (m_logger.isErrorEnabled())
                    {
                        m_logger.error("XMLviaCorba.uploadBlob : uploadBlob cancelled due to an internal error");
                    }
                    cpiConn.getProxy().uploadBlobChunk(toUTF8(webiSession), toUTF8(docId), requestStatus.value,
                            new byte[0], UploadState.US_CANCEL, result);
                }
                else
                {
                    // upload_status is filled only when no cancel was sent, and only if the server
                    // returned status bytes; otherwise the caller's holder keeps its previous
                    // value.
                    if (null != status.value)
                    {
                        upload_status.value = new String(status.value, "UTF-8");
                    }
                }
            }
            catch (OBJECT_NOT_EXIST onExist)
            {
                throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession()
                        .getResources(), onExist).fillInStackTrace();
            }
            catch (UnsupportedEncodingException e)
            {
                throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                        .getResources(), e).fillInStackTrace();
            }
            catch (Exception e)
            {
                throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(
                        cpiConn.getOMSession().getResources(), e).fillInStackTrace();
            }
        }

        try
        {

            // result holds the reply to the last call made: uploadBlob for a single-chunk stream,
            // or the final uploadBlobChunk otherwise.
            return XMLParserFactory.getInstance().getParser().parse(new ByteArrayInputStream(result.value));
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(
                    ((OccaConnection) conn).getOMSession().getResources(), e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(
                    ((OccaConnection) conn).getOMSession().getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(
                    ((OccaConnection) conn).getOMSession().getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Adds a resource to a document. It builds a small RESOURCE XML request from the optional name
     * and description, then sends it with the resource type and the user's token mode. It copies
     * the server's status text into uploadStatus and returns the parsed reply.
     */
    public XMLDocument addResource(CPIConnection conn, String docId, int docVersion, String resourceType,
            String requestContent, String resultToken, StringHolder uploadStatus)
    {
        if ((!(conn instanceof OccaConnection)) && m_logger.isErrorEnabled())
        {
            m_logger.error("XMLviaCorba.addResource : not a corba connection");
        }

        OccaConnection cpiConn = (OccaConnection) conn;
        String webiSession = conn.getUser().getSession();
        if (webiSession == null)
        {
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("XMLviaCorba.addResource : no session available");
            }
            return null;
        }

        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("XMLviaCorba.addResource : executing, webiSession=" + webiSession + " on "
                    + cpiConn.getCDZSessionID());
        }

        // The two holders receive separate outputs: status becomes the caller's uploadStatus text,
        // and result becomes the returned document.
        UTF8StringHolder result = new UTF8StringHolder();
        UTF8StringHolder status = new UTF8StringHolder();

        // Only property elements are appended between the RESOURCE tags, and the closing tag is
        // written together with the fixed releasemode property at the end.
        StringBuffer uploadRequest = new StringBuffer("<RESOURCE>");
        // The name property is written only when Strings.nullForEmpty gives a non-null value for
        // requestContent. Its value is passed through XMLEncoder.encode before being placed inside
        // the attribute quotes.
        if (null != Strings.nullForEmpty(requestContent))
        {
            uploadRequest.append("<RESOURCEPROPERTY NAME=\"name\" VALUE=\"");
            uploadRequest.append(XMLEncoder.encode(requestContent));
            uploadRequest.append("\"/>");
        }
        if (null != Strings.nullForEmpty(resultToken))
        {
            uploadRequest.append("<RESOURCEPROPERTY NAME=\"description\" VALUE=\"");
            uploadRequest.append(XMLEncoder.encode(resultToken));
            uploadRequest.append("\"/>");
        }
        // Every request carries releasemode auto, whether or not name and description were added.
        // With neither present, the request is <RESOURCE><RESOURCEPROPERTY NAME="releasemode"
        // VALUE="auto"/></RESOURCE>.
        uploadRequest.append("<RESOURCEPROPERTY NAME=\"releasemode\" VALUE=\"auto\"/></RESOURCE>");

        try
        {
            // The argument after the token mode is always an empty byte array. The resource type
            // and the built request follow it as encoded strings.
            cpiConn.getProxy().addResource(toUTF8(webiSession), toUTF8(docId), getTokenMode(conn), toUTF8(""),
                    toUTF8(resourceType), toUTF8(uploadRequest.toString()), status, result);
            // The status is decoded before the reply is parsed, so uploadStatus is already set
            // even when parsing then fails.
            uploadStatus.value = new String(status.value, "UTF-8");
            return XMLParserFactory.getInstance().getParser().parse(new ByteArrayInputStream(result.value));
        }
        catch (OBJECT_NOT_EXIST onExist)
        {
            throw (RuntimeException) REExceptionFactory.SESSION_TIMEOUT.create(cpiConn.getOMSession().getResources(),
                    onExist).fillInStackTrace();
        }
        catch (SAXException e)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(
                    ((OccaConnection) conn).getOMSession().getResources(), e).fillInStackTrace();
        }
        catch (DOMException e)
        {
            // or XML parser was unable to parse string (empty, too many tokens, illegal syntax)
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(
                    ((OccaConnection) conn).getOMSession().getResources(), e).fillInStackTrace();
        }
        catch (REException e)
        {
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(cpiConn.getOMSession()
                    .getResources(), e).fillInStackTrace();
        }
        catch (Exception e)
        {
            throw (RuntimeException) REExceptionFactory.COULD_NOT_REACH_SERVER.create(
                    ((OccaConnection) conn).getOMSession().getResources(), e).fillInStackTrace();
        }
    }

    /**
     * Returns the id that DBGClassIDGenerator assigned to this class when the class loaded. Every
     * instance reports the same value.
     */
    public int getDebugClassID()
    {

        return DBG_CLASS_ID;
    }

    /**
     * Lowercase hex digits indexed by nibble value, used by initInstance to print the client-key
     * digest.
     */
    private static final char[] HEXCHARS = new char[]
    { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Assigned once during class loading, before any instance method can run.
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLviaOcca.class);

    /**
     * Maps the user's integer token mode to the TokenMode sent with document calls: 0 is
     * TM_MEMORY, 1 is TM_PERSISTENT and 2 is TM_FORCE_PERSISTENT. initInstance sets 0 when the
     * tokenmode option is "memory".
     */
    private static TokenMode getTokenMode(CPIConnection conn)
    {
        switch (conn.getUser().getTokenMode())
        {
        case 2:
            return TokenMode.TM_FORCE_PERSISTENT;
        case 0:
            return TokenMode.TM_MEMORY;
        case 1:
            return TokenMode.TM_PERSISTENT;
        // Any other value is logged as an error and treated as TM_PERSISTENT, so an unexpected
        // mode still produces a request.
        default:
            if (m_logger.isErrorEnabled())
            {
                m_logger.error("Unknown token mode: " + conn.getUser().getTokenMode());
            }
            return TokenMode.TM_PERSISTENT;
        }
    }

    /**
     * Parses a chunk size with an optional lowercase decimal suffix: "k" multiplies by 1000, "m"
     * by 1,000,000 and "g" by 1,000,000,000. For example, "512k" gives 512000 and "2g" gives
     * 2,000,000,000. Text that does not parse, such as "512K", "10x" or an empty string, logs a
     * warning and yields CHUNK_SIZE_DEFAULT.
     */
    private static long parseChunkSize(String str)
    {
        long mulpli = 1L;
        long result = 0L;

        // Only the last character is examined and only lowercase letters are recognised. An
        // uppercase suffix therefore makes the whole string go to Long.parseLong, which fails.
        if (str.endsWith("k"))
        {
            mulpli = 1000L;
        }
        else if (str.endsWith("m"))
        {
            mulpli = 1000000L;
        }
        else if (str.endsWith("g"))
        {
            mulpli = 1000000000L;
        }

        try
        {
            // Without a suffix the whole string is parsed as is. A plain negative number such as
            // "-5" is returned unchanged, since the negative check applies only to suffixed
            // values.
            if (mulpli == 1L)
                result = Long.parseLong(str);
            else
            {
                long i1 = Long.parseLong(str.substring(0, str.length() - 1));
                result = i1 * mulpli;
                // A suffixed product that comes out negative, either from a negative number or
                // from overflowing the long range, is replaced by CHUNK_SIZE_DEFAULT.
                if (result < 0L)
                {
                    result = CHUNK_SIZE_DEFAULT;
                }
            }
        }
        catch (NumberFormatException localNumberFormatException)
        {
            // The logger is already set here because it is declared above MAX_CHUNK_SIZE, whose
            // initializer is what runs this method during class loading.
            m_logger.warn("Bad integer for parsing: " + str);
            result = CHUNK_SIZE_DEFAULT;
        }
        return result;
    }
}
