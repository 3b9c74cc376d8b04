package com.torvevia.rebean.wi.occa;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;
import com.crystaldecisions.sdk.occa.security.internal.SecurityFactory;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.StringTokenizer;

/**
 * Contains a serializable instance of a session id.
 */

public class OccaSessionID implements Externalizable, Cloneable
{

    /**
     * The equivalent of the CDZ session id, in a serializable form.
     */

    private ISecuritySession m_session;
    /**
     * The server name related to the session.
     */

    private String m_server;
    /**
     * The document the session is optioned on.
     */

    private String m_cdzGUID;
    /**
     * Used to construct a full CDZ session id <logontoken>, <server>, < cdzGUID >, <APSName>,<ClusterName>, <UserURI>
     */

    private static final String gDelimiter = ",";

    /**
     * Constructs a session with the provided information.
     * 
     * @param session
     *            an OCCA session object
     * @param server
     *            the server name
     */

    public OccaSessionID(ISecuritySession session, String server)
    {
        m_session = session;
        m_server = server;
        m_cdzGUID = null;
    }

    /**
     * Constructs a blank session to be populated.
     */

    public OccaSessionID()
    {
    }

    /**
     * Reads in a session from an external object.
     * 
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */

    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException
    {
        // Fields must be read in the same order writeExternal writes them: session, server, then
        // GUID.
        m_session = (ISecuritySession)input.readObject();
        m_server = (String)input.readObject();
        m_cdzGUID = (String)input.readObject();
    }

    /**
     * Writes an object of this class to the specified java.io.ObjectOutput object.
     * 
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */

    public void writeExternal(ObjectOutput output) throws IOException
    {
        output.writeObject(m_session);
        output.writeObject(m_server);
        output.writeObject(m_cdzGUID);
    }

    /**
     * Clones this session.
     * 
     * @see java.lang.Object#clone()
     */

    public Object clone()
    {
        // Shallow copy: the clone shares the same ISecuritySession instance with this object.
        OccaSessionID id = new OccaSessionID();
        id.m_session = m_session;
        id.m_server = m_server;
        id.m_cdzGUID = m_cdzGUID;
        return id;
    }

    /**
     * Returns the logon token of this session.
     * 
     * @return the logon token of this session
     */

    public String getLogonToken()
    {
        // Throws NullPointerException if no session is set, for example on a blank instance whose
        // parsed id lacked a field.
        return m_session.getLogonToken();
    }

    /**
     * Returns the server name related to the session.
     * 
     * @return the server name related to the session
     */

    public String getServer()
    {
        return m_server;
    }

    /**
     * Sets the server name related to the session.
     * 
     * @param server
     *            the server name related to the session
     */

    public void setServer(String server)
    {
        m_server = server;
    }

    /**
     * Returns the document id the session is optioned on.
     * 
     * @return the document id the session is optioned on
     */

    public String getCdzGUID()
    {
        return m_cdzGUID;
    }

    /**
     * Sets the document id the session is optioned on.
     * 
     * @param cdzGUID
     *            the document id the session is optioned on
     */

    public void setCdzGUID(String cdzGUID)
    {
        m_cdzGUID = cdzGUID;
    }

    /**
     * Returns the session info as a session string to be used as a session id with the API methods.
     * 
     * @return a session string to be used as a session id with the API methods.
     */

    public String getCDZSessionID()
    {
        // Produces six comma-separated fields; a null server or GUID leaves an empty field, for
        // example "tok,,,aps,cl,uri".
        StringBuffer sbuff = new StringBuffer();
        sbuff.append(getLogonToken());
        sbuff.append(gDelimiter);
        if(m_server != null)
            sbuff.append(m_server);
        sbuff.append(gDelimiter);
        if(m_cdzGUID != null)
            sbuff.append(m_cdzGUID);
        sbuff.append(gDelimiter);
        sbuff.append(getAPSName());
        sbuff.append(gDelimiter);
        sbuff.append(getClusterName());
        sbuff.append(gDelimiter);
        sbuff.append(getUserURI());
        return sbuff.toString();
    }

    /**
     * Populates this session object from the provided session string.
     * 
     * @param sdkToken
     *            the session string
     */

    public void setCDZSessionID(String sdkToken)
    {
        // Delimiters are returned as tokens so that an empty field, seen as two commas in a row,
        // can be told apart and skipped without shifting the fields that follow.
        StringTokenizer tokenizer = new StringTokenizer(sdkToken, gDelimiter, true);

        String token = null;
        String logonToken = null;
        String apsName = null;
        String clusterName = null;
        String userUri = null;

        // Each field is read in turn: a non-delimiter token is the value and its trailing comma is
        // consumed. Commas inside a value would shift every later field.
        if(tokenizer.hasMoreTokens())
        {
            token = tokenizer.nextToken();
            if(!token.equals(gDelimiter))
            {
                logonToken = token;
                if(tokenizer.hasMoreTokens())
                    tokenizer.nextToken();
            }
            if(tokenizer.hasMoreTokens())
            {
                token = tokenizer.nextToken();
                if(!token.equals(gDelimiter))
                {
                    m_server = token;
                    if(tokenizer.hasMoreTokens())
                        tokenizer.nextToken();
                }
                if(tokenizer.hasMoreTokens())
                {
                    token = tokenizer.nextToken();
                    if(!token.equals(gDelimiter))
                    {
                        m_cdzGUID = token;
                        if(tokenizer.hasMoreTokens())
                            tokenizer.nextToken();
                    }
                    if(tokenizer.hasMoreTokens())
                    {
                        token = tokenizer.nextToken();
                        if(!token.equals(gDelimiter))
                        {
                            apsName = token;
                            if(tokenizer.hasMoreTokens())
                                tokenizer.nextToken();
                        }
                        if(tokenizer.hasMoreTokens())
                        {
                            token = tokenizer.nextToken();
                            if(!token.equals(gDelimiter))
                            {
                                clusterName = token;
                                if(tokenizer.hasMoreTokens())
                                    tokenizer.nextToken();
                            }
                            if(tokenizer.hasMoreTokens())
                            {
                                token = tokenizer.nextToken();
                                if(!token.equals(gDelimiter))
                                {
                                    userUri = token;
                                }
                            }
                        }
                    }
                }
            }
        }
        // A session is rebuilt only when all four security fields are present; otherwise the
        // previous session, possibly null, stays in place.
        if(null != apsName && null != clusterName && null != userUri && null != logonToken)
        {
            try
            {
                // A failure to build the session is ignored, leaving m_session unchanged while the
                // server and GUID are already updated.
                ISecuritySession securitySession = SecurityFactory.getFactory().makeSecuritySession(apsName, userUri, logonToken, clusterName);
                m_session = securitySession;
            }
            catch(SDKException e)
            {
            }
        }
    }

    /**
     * Returns the APS name of the document.
     * 
     * @return the APS name of the document
     */

    public String getAPSName()
    {
        return m_session.getAPSName();
    }

    /**
     * Returns the cluster name.
     * 
     * @return the cluster name
     */

    public String getClusterName()
    {
        return m_session.getClusterName();
    }

    /**
     * Returns the user uri related to this session.
     * 
     * @return the user uri related to this session
     */

    public String getUserURI()
    {
        return m_session.getUserURI();
    }

    /**
     * Returns the security provider used by this session.
     * 
     * @return the security provider used by this session
     */

    public ISecuritySession getSecuritySession()
    {
        return m_session;
    }

    public String toString()
    {
        return getCDZSessionID();
    }

    public boolean equals(Object o)
    {
        if(this == o)
        {
            return true;
        }
        else if(o instanceof OccaSessionID)
        {
            OccaSessionID sessionID = (OccaSessionID)o;
            // Equality uses only the GUID and server, not the session. A null GUID or server
            // equals only another null.
            return (sessionID.m_cdzGUID == null ? m_cdzGUID == null : sessionID.m_cdzGUID.equals(m_cdzGUID))
                && (sessionID.m_server == null ? m_server == null : sessionID.m_server.equals(m_server));
        }
        return false;
    }

    public int hashCode()
    {
        // Must stay consistent with equals, so it combines only the GUID and server; a null one
        // counts as zero.
        return (m_cdzGUID == null ? 0 : m_cdzGUID.hashCode()) + (m_server == null ? 0 : m_server.hashCode());
    }
}
