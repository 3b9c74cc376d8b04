/*
 * Carries five session strings with fluent setters that return this so they can be chained, for
 * example new CPIUserSessionInfo().userName(u).domain(d), and getters of the same names.
 */
package com.torvevia.wp.cpi;

public class CPIUserSessionInfo
{
    private String _userName;
    private String _configName;
    private String _serializedSession;
    private String _logonToken;
    private String _domain;
    
    /**
     * Every field starts as an empty string, so a getter for a value never set returns "" rather
     * than null.
     */
    public CPIUserSessionInfo() {
        this._userName = "";
        this._configName = "";
        this._serializedSession = "";
        this._logonToken = "";
        this._domain = "";
    }
    
    /**
     * Setters store whatever they receive, including null, which then replaces the empty-string
     * default.
     */
    public CPIUserSessionInfo userName(final String sUserName) {
        this._userName = sUserName;
        return this;
    }
    
    public CPIUserSessionInfo configName(final String sConfigName) {
        this._configName = sConfigName;
        return this;
    }
    
    public CPIUserSessionInfo serializedSession(final String sSerializedSession) {
        this._serializedSession = sSerializedSession;
        return this;
    }
    
    public CPIUserSessionInfo logonToken(final String sLogonToken) {
        this._logonToken = sLogonToken;
        return this;
    }
    
    public CPIUserSessionInfo domain(final String sDomain) {
        this._domain = sDomain;
        return this;
    }
    
    public String configName() {
        return this._configName;
    }
    
    public String userName() {
        return this._userName;
    }
    
    public String serializedSession() {
        return this._serializedSession;
    }
    
    public String logonToken() {
        return this._logonToken;
    }
    
    public String domain() {
        return this._domain;
    }
}
