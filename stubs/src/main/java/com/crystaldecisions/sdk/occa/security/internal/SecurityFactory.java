// Stands in for the platform's factory of security sessions: a host makes a plain, serializable session (no sign-in).
package com.crystaldecisions.sdk.occa.security.internal;

import com.crystaldecisions.sdk.exception.SDKException;

import java.io.Serializable;

public final class SecurityFactory
{
    private static final SecurityFactory s_factory = new SecurityFactory();

    private SecurityFactory()
    {
    }

    public static SecurityFactory getFactory()
    {
        return s_factory;
    }

    /** The token is kept as given, not checked. */
    public ISecuritySession makeSecuritySession(String apsName, String userURI, String logonToken, String clusterName)
            throws SDKException
    {
        return new SecuritySession(apsName, userURI, logonToken, clusterName);
    }

    /** Serializable, because sessions travel inside serialized session ids. */
    private static final class SecuritySession implements ISecuritySession, Serializable
    {
        private static final long serialVersionUID = 1L;

        private final String m_apsName;
        private final String m_userURI;
        private final String m_logonToken;
        private final String m_clusterName;

        SecuritySession(String apsName, String userURI, String logonToken, String clusterName)
        {
            m_apsName = apsName;
            m_userURI = userURI;
            m_logonToken = logonToken;
            m_clusterName = clusterName;
        }

        public String getLogonToken()
        {
            return m_logonToken;
        }

        public String getUserURI()
        {
            return m_userURI;
        }

        public String getAPSName()
        {
            return m_apsName;
        }

        public String getClusterName()
        {
            return m_clusterName;
        }
    }
}
