// Part of the report server stand-in: the session and server operations (initInstance, closeInstance, ping, configuration, functions).
package com.torvevia.stubs.server;

import org.w3c.dom.Element;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.TokenMode;

/**
 * Store parts read here (folder server/):
 * <ul>
 * <li>session.xml: PROTOCOLS (the protocol versions the server speaks) and SESSIONINFO (USERSESSION
 * with USERLOCALE, USERCONTENTLOCALE, DEFAULTOBJECTFORMAT and OBJECTFORMATS; SESSIONMANAGER
 * TIMEOUT), read by the report engine adapter's parseReturnSession and wp/xml/XMLSession.</li>
 * <li>users.xml: USERS/USER (NAME) holding the user's USERSETTINGS (USERSETTING NAME, the value as
 * text); changeUserSettings keeps the settings it sends there.</li>
 * <li>functions.xml: LIST of FUNCT_CAT/FUNCT and OP_CAT/OP, read by wp/xml/XMLFunctions.</li>
 * <li>configuration-&lt;what&gt;.xml, else configuration.xml: SERVER (FONTS, ADMINPARAMS,
 * APPLICATIONPARAMS), ABOUT, ENHANCED_MEDIAS_LIST, LOCALES, CHARSETS, DATE_PATTERNS, read by
 * wp/xml/XMLServerConfiguration ("what" is "java" or a font platform name).</li>
 * </ul>
 */
final class InstanceOps
{
    private final SessionState m_state;

    InstanceOps(SessionState state)
    {
        m_state = state;
    }

    /**
     * The request is USERINFO with OPTIONS (LOCALE) and CLIENT (PROTOCOL GLOBALVERSION). The answer
     * holds the store's protocols that the client asked for (all of them when it asked for none;
     * none in common makes the client refuse the server) and the store's session info, whose user
     * locales are the client's locale when it sent one. The session's user is the one that the
     * platform's sign-in ({@link ReportServer#signIn}) gave the USERINFO's WEBISESSIONID to, else that
     * id itself (the platform session's logon token); SESSIONMANAGER names it (LOGNAME) and the
     * user's USERSETTINGS follow it.
     */
    byte[] initInstance(String userInfo)
    {
        Element request = Envelope.parseArgument(Envelope.utf8(userInfo));
        Element session = require("session.xml");
        Envelope.Answer answer = Envelope.ok();

        String wanted = null;
        Element clientProtocol = request == null ? null : Envelope.find(request, "PROTOCOL");
        if (clientProtocol != null && clientProtocol.getAttribute("GLOBALVERSION").length() > 0)
            wanted = clientProtocol.getAttribute("GLOBALVERSION");
        Element protocols = Envelope.find(session, "PROTOCOLS");
        if (protocols != null)
        {
            Element copy = (Element) answer.document().importNode(protocols, true);
            for (Element p : Envelope.children(copy, "PROTOCOL"))
                if (wanted != null && !wanted.equals(p.getAttribute("GLOBALVERSION")))
                    copy.removeChild(p);
            answer.header(copy);
        }

        Element info = Envelope.find(session, "SESSIONINFO");
        if (info == null)
            throw ServerError.user(ServerError.NOT_IN_STORE, "server/session.xml has no SESSIONINFO");
        Element sessionInfo = (Element) answer.add(info);
        Element options = request == null ? null : Envelope.find(request, "OPTIONS");
        String locale = options == null ? "" : options.getAttribute("LOCALE");
        Element userSession = Envelope.find(sessionInfo, "USERSESSION");
        if (userSession != null)
        {
            if (locale.length() > 0)
            {
                userSession.setAttribute("USERLOCALE", locale);
                userSession.setAttribute("USERCONTENTLOCALE", locale);
            }
            m_state.setUserLocale(userSession.getAttribute("USERLOCALE"));
        }
        String sessionId = request == null ? "" : request.getAttribute("WEBISESSIONID").trim();
        String user = m_state.home() == null ? null : m_state.home().signedInUser(sessionId);
        m_state.setUser(user == null ? sessionId : user);
        Element manager = Envelope.find(sessionInfo, "SESSIONMANAGER");
        if (manager != null)
            manager.setAttribute("LOGNAME", m_state.user());
        Element users = m_state.store().serverElement(USERS);
        Element settings = users == null ? null : settings(users, false);
        if (settings != null)
            sessionInfo.appendChild(answer.document().importNode(settings, true));
        return answer.toBytes();
    }

    private static final String USERS = "users.xml";

    /**
     * The USERSETTING elements sent (USERSETTINGS) replace those of the same NAME in the settings
     * of the session's user, or are added; the next initInstance of the user answers them. The
     * first argument (the client's user) is not read: the settings are the session user's.
     */
    byte[] changeUserSettings(String webiUser, TokenMode mode, String settings)
    {
        Element sent = Envelope.parseArgument(Envelope.utf8(settings));
        if (sent == null || !"USERSETTINGS".equals(sent.getTagName()))
            throw ServerError.user(ServerError.BAD_REQUEST, "changeUserSettings reads USERSETTINGS, not \"" + settings + "\"");
        DocumentStore store = m_state.store();
        synchronized (store)
        {
            Element users = store.serverElement(USERS);
            if (users == null)
                users = Envelope.parse(Envelope.utf8("<USERS/>")).getDocumentElement();
            Element own = settings(users, true);
            for (Element setting : Envelope.children(sent, "USERSETTING"))
                StorageOps.setText(own, "USERSETTING", setting.getAttribute("NAME"), setting.getTextContent());
            store.writeServerPart(USERS, Envelope.utf8(Envelope.write(users)));
        }
        return Envelope.ok().toBytes();
    }

    /** The USERSETTINGS of the session's user (USER NAME), or null; made when missing if asked. */
    private Element settings(Element users, boolean make)
    {
        Element user = null;
        for (Element u : Envelope.children(users, "USER"))
            if (u.getAttribute("NAME").equals(m_state.user()))
                user = u;
        if (user == null && make)
        {
            user = (Element) users.appendChild(users.getOwnerDocument().createElement("USER"));
            user.setAttribute("NAME", m_state.user());
        }
        Element settings = user == null ? null : Envelope.find(user, "USERSETTINGS");
        if (settings == null && make)
            settings = (Element) user.appendChild(users.getOwnerDocument().createElement("USERSETTINGS"));
        return settings;
    }

    byte[] closeInstance()
    {
        m_state.close();
        return Envelope.ok().toBytes();
    }

    /** With a document token as id, the answer carries that document's current token. */
    byte[] ping(String id, String message)
    {
        Envelope.Answer answer = Envelope.ok();
        if (id.length() > 0)
        {
            OpenDocument doc = m_state.document(id);
            answer.token(doc.token(), doc.tokenType(false));
        }
        return answer.toBytes();
    }

    byte[] getServerConfiguration(String what)
    {
        Element config = what.length() > 0 ? m_state.store().serverElement("configuration-" + what + ".xml") : null;
        if (config == null)
            config = require("configuration.xml");
        Envelope.Answer answer = Envelope.ok();
        answer.add(config);
        return answer.toBytes();
    }

    byte[] getAvailableFunctions()
    {
        Envelope.Answer answer = Envelope.ok();
        answer.add(require("functions.xml"));
        return answer.toBytes();
    }

    private Element require(String part)
    {
        Element e = m_state.store().serverElement(part);
        if (e == null)
            throw ServerError.user(ServerError.NOT_IN_STORE, "no part server/" + part + " in the store " + m_state.store().location());
        return e;
    }
}
