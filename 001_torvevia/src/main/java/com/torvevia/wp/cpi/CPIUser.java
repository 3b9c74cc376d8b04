/*
 * Holds a client's two session identifiers, descriptive attributes and option flags, and renders
 * them as an XML fragment in getUserInfoAsXML. Setters and flag methods only store values, and
 * nothing is produced until getUserInfoAsXML reads them. An attached CPIUserSessionInfo is
 * transient, so it is not serialized and is null after deserialization. The token mode is seeded
 * from the XMLFactory singleton at construction.
 */
package com.torvevia.wp.cpi;

import com.torvevia.wp.xml.XMLFactory;

import java.io.Serializable;

public class CPIUser implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String LOCALE;
    private String CLIENT_TYPE;
    private String WEBI_VERSION;
    private String OS;
    private String USERNAME;
    private String JRE;
    private String PROTOCOL_VERSION;
    private String PROTOCOL_SEVERTY;
    private boolean DISABLEMULTILINGUAL;
    private String PVLOVERRIDE;
    private String CLIENTKEY;
    private boolean BYPASSOUTPUTLIMITS;
    private boolean FORSCHEDULING;
    /**
     * Starts as the XMLFactory token mode when the object is built; setTokenMode overrides it.
     */
    private int TOKENMODE;
    private String _CdzSession;
    private String _session;
    private transient CPIUserSessionInfo _sessionInfo;
    
    /**
     * Leaves every descriptive field null, so getUserInfoAsXML writes a bare CLIENT element unless
     * setters fill them in.
     */
    public CPIUser(final String cdzSession, final String session) {
        this.TOKENMODE = XMLFactory.getXMLFactory().getTokenMode();
        this._sessionInfo = null;
        this._CdzSession = cdzSession;
        this._session = session;
    }
    
    public CPIUser(final String cdzSession, final String session, final String locale, final String clientType, final String version, final String os, final String user, final String jre, final String protocolVersion, final String protocolSeverty) {
        this.TOKENMODE = XMLFactory.getXMLFactory().getTokenMode();
        this._sessionInfo = null;
        this._CdzSession = cdzSession;
        this._session = session;
        this.LOCALE = locale;
        this.CLIENT_TYPE = clientType;
        this.WEBI_VERSION = version;
        this.OS = os;
        this.USERNAME = user;
        this.JRE = jre;
        this.PROTOCOL_VERSION = protocolVersion;
        this.PROTOCOL_SEVERTY = protocolSeverty;
    }
    
    public void setUserSessionInfo(final CPIUserSessionInfo sessionInfo) {
        this._sessionInfo = sessionInfo;
    }
    
    public CPIUserSessionInfo getUserSessionInfo() {
        return this._sessionInfo;
    }
    
    public void setSession(final String session) {
        this._session = session;
    }
    
    public String getSession() {
        // Returns an empty string in place of null, unlike getCdzSession, which returns the stored
        // value as it is.
        return (this._session == null) ? "" : this._session;
    }
    
    public void setCdzSession(final String cdzSession) {
        this._CdzSession = cdzSession;
    }
    
    public String getCdzSession() {
        return this._CdzSession;
    }
    
    /**
     * Builds an optional OPTIONS element, then a CLIENT element with an optional PROTOCOL child,
     * then an optional WICDZPARAMETERS block, appending each value without transformation.
     */
    public String getUserInfoAsXML() {
        final StringBuffer bfUserInfo = new StringBuffer(100);
        // OPTIONS appears only for a locale, multilingual mode off, a PVL override or scheduling.
        // A client key alone does not trigger it, so a key set with none of these is never
        // written.
        if (this.LOCALE != null || this.DISABLEMULTILINGUAL || this.PVLOVERRIDE != null || this.FORSCHEDULING) {
            bfUserInfo.append("\n<OPTIONS ");
            if (this.LOCALE != null) {
                bfUserInfo.append("LOCALE=\"").append(this.LOCALE).append("\" ");
            }
            if (this.DISABLEMULTILINGUAL) {
                bfUserInfo.append("MULTILINGUAL_MODE=\"off\" ");
            }
            if (this.PVLOVERRIDE != null) {
                // PVL has no trailing space, so the KEY and USERTYPE attributes carry their own
                // leading space.
                bfUserInfo.append("PVL=\"").append(this.PVLOVERRIDE).append("\"");
            }
            if (this.CLIENTKEY != null && this.CLIENTKEY.length() > 0) {
                bfUserInfo.append(" KEY=\"").append(this.CLIENTKEY).append("\"");
            }
            if (this.FORSCHEDULING) {
                bfUserInfo.append(" USERTYPE=\"bca\"");
            }
            bfUserInfo.append("/>\n");
        }
        bfUserInfo.append("<CLIENT");
        if (this.CLIENT_TYPE != null) {
            bfUserInfo.append(" TYPE=\"").append(this.CLIENT_TYPE).append("\"");
        }
        if (this.WEBI_VERSION != null) {
            bfUserInfo.append(" VERSION=\"").append(this.WEBI_VERSION).append("\"");
        }
        if (this.OS != null) {
            bfUserInfo.append(" OS=\"").append(this.OS).append("\"");
        }
        if (this.JRE != null) {
            bfUserInfo.append(" JRE=\"").append(this.JRE).append("\"");
        }
        if (this.USERNAME != null) {
            bfUserInfo.append(" USER=\"").append(this.USERNAME).append("\"");
        }
        bfUserInfo.append(">\n");
        // PROTOCOL is written only when a protocol version is set. Its NEGOTIATION value comes
        // from PROTOCOL_SEVERTY, and a null there is appended by StringBuffer as the text "null".
        if (this.PROTOCOL_VERSION != null) {
            bfUserInfo.append(new StringBuffer().append("<PROTOCOL NEGOTIATION=\"").append(this.PROTOCOL_SEVERTY).append("\" GLOBALVERSION=\"").append(this.PROTOCOL_VERSION).append("\"/>\n").toString());
        }
        bfUserInfo.append("</CLIENT>");
        // Adds two fixed parameters, both with the value 65535, after CLIENT only when
        // bypassOutputSizeLimits(true) was called.
        if (this.BYPASSOUTPUTLIMITS) {
            bfUserInfo.append("<WICDZPARAMETERS>");
            bfUserInfo.append("<PARAMETER NAME=\"WebiParamBinStreamMaxSize\" VALUE=\"65535\"/>");
            bfUserInfo.append("<PARAMETER NAME=\"WebiParamCharStreamMaxSize\" VALUE=\"65535\"/>");
            bfUserInfo.append("</WICDZPARAMETERS>");
        }
        return bfUserInfo.toString();
    }
    
    public String getCLIENT_TYPE() {
        return this.CLIENT_TYPE;
    }
    
    public String getJRE() {
        return this.JRE;
    }
    
    public String getOS() {
        return this.OS;
    }
    
    public String getUSERNAME() {
        return this.USERNAME;
    }
    
    public String getWEBI_VERSION() {
        return this.WEBI_VERSION;
    }
    
    public void setCLIENT_TYPE(final String type) {
        this.CLIENT_TYPE = type;
    }
    
    public void setJRE(final String jre) {
        this.JRE = jre;
    }
    
    public void setOS(final String os) {
        this.OS = os;
    }
    
    public void setUSERNAME(final String username) {
        this.USERNAME = username;
    }
    
    public void setWEBI_VERSION(final String version) {
        this.WEBI_VERSION = version;
    }
    
    public String getLOCALE() {
        return this.LOCALE;
    }
    
    public void setLOCALE(final String locale) {
        this.LOCALE = locale;
    }
    
    /**
     * Both multilingual methods also replace the PVL override, and passing null clears it, so PVL
     * is left out of the XML.
     */
    public void enableMultilingual(final String gPVL) {
        this.DISABLEMULTILINGUAL = false;
        this.PVLOVERRIDE = gPVL;
    }
    
    public void disableMultilingual(final String gPVL) {
        this.DISABLEMULTILINGUAL = true;
        this.PVLOVERRIDE = gPVL;
    }
    
    public String getClientKey() {
        return this.CLIENTKEY;
    }
    
    public void setClientKey(final String cltKey) {
        this.CLIENTKEY = cltKey;
    }
    
    /**
     * Only getUserInfoAsXML reads this flag.
     */
    public void bypassOutputSizeLimits(final boolean bypassOuputSizeLimits) {
        this.BYPASSOUTPUTLIMITS = bypassOuputSizeLimits;
    }
    
    /**
     * Scheduling forces OPTIONS out and adds USERTYPE to it.
     */
    public void setForScheduling(final boolean forScheduling) {
        this.FORSCHEDULING = forScheduling;
    }
    
    public int getTokenMode() {
        return this.TOKENMODE;
    }
    
    public void setTokenMode(final int mode) {
        this.TOKENMODE = mode;
    }
}
