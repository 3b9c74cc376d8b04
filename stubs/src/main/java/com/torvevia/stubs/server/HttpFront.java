// Stands in for the report server's HTTP front: answers the METHODCALLs that wp's XMLViaHttp posts through the stand-in's server sessions.
//
// The caller starts it on loopback, after the server:
//
//     HttpFront front = HttpFront.start(ReportServer.install());   // port: -Dtorvevia.http.port, unset or 0 = any free port
//     new CPIHttpParameters(front.host(), front.port(), HttpFront.PATH) ...
//     front.stop();
package com.torvevia.stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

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
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.ProcessVariableAction;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.SaveDocType;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.TokenMode;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.VariableDescription;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.blob_typeHolder;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.crystaldecisions.thirdparty.org.omg.CORBA.IntHolder;
import com.crystaldecisions.thirdparty.org.omg.CORBA.StringHolder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A request is a POST to {@link #PATH} whose body is METHODCALL (NAME) with ARGUMENT (NAME)
 * children, as CPIConnection.postRequest sends it (gzip when its Content-Type says so; the answer
 * is then gzip too). Each method is handed to the {@link ServerSession} operation of the same
 * name, the arguments in the order XMLviaOcca passes them, and answered with that operation's
 * METHODRETURN, always with status 200. The blob methods answer raw bytes (getBlob, getBlobChunk)
 * or "size#descriptor#mimeType" (getBlobInfo); uploadBlob (whose blob's raw bytes follow the
 * opening tag of its InputStream argument, with nothing after them) and addRessource answer the
 * id as plain text.
 * <p>
 * The session: the one the CdzSession argument names, when the client sends one; otherwise the
 * one that initInstance opened for the SessionID argument.
 */
public final class HttpFront
{
    /** System property naming the loopback port; unset or 0 takes any free port. */
    public static final String PORT_PROPERTY = "torvevia.http.port";
    /** The path the front answers on. */
    public static final String PATH = "/cdz";
    /** The argument after whose opening tag uploadBlob posts the blob's bytes. */
    private static final String BLOB_ARGUMENT = "<ARGUMENT NAME=\"InputStream\">";

    private static final Logger LOG = Logger.getLogger(HttpFront.class.getName());

    private final ReportServer m_server;
    private final HttpServer m_http;
    /** Sessions opened by initInstance, by SessionID. */
    private final Map<String, ServerSession> m_sessions = new HashMap<String, ServerSession>();

    private HttpFront(ReportServer server, HttpServer http)
    {
        m_server = server;
        m_http = http;
    }

    /** Starts a front for the server on the loopback port that {@value #PORT_PROPERTY} names. */
    public static HttpFront start(ReportServer server) throws IOException
    {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger(PORT_PROPERTY, 0));
        HttpFront front = new HttpFront(server, HttpServer.create(address, 0));
        front.m_http.createContext(PATH, front::handle);
        front.m_http.start();
        return front;
    }

    public String host()
    {
        return m_http.getAddress().getHostString();
    }

    public int port()
    {
        return m_http.getAddress().getPort();
    }

    public void stop()
    {
        m_http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        try
        {
            if (!"POST".equals(exchange.getRequestMethod()))
            {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            boolean zip = type.startsWith("application/x-gzip");
            InputStream in = exchange.getRequestBody();
            byte[] body = (zip ? new GZIPInputStream(in) : in).readAllBytes();

            Answer answer;
            String method = "?";
            try
            {
                byte[] blob = null;
                // uploadBlob, the one method CPIConnection posts as octet-stream
                if (type.startsWith("application/octet-stream"))
                {
                    int at = new String(body, StandardCharsets.ISO_8859_1).indexOf(BLOB_ARGUMENT);
                    blob = Arrays.copyOfRange(body, at + BLOB_ARGUMENT.length(), body.length);
                    body = Envelope.utf8(new String(body, 0, at, StandardCharsets.UTF_8) + "</METHODCALL>");
                }
                Element call = Envelope.parse(body).getDocumentElement();
                method = call.getAttribute("NAME");
                answer = answer(method, arguments(call), blob);
            }
            catch (ServerError e)
            {
                answer = new Answer(Envelope.error(e), null);
            }
            catch (RuntimeException e)
            {
                LOG.log(Level.WARNING, "HTTP " + method + " failed in the stand-in", e);
                answer = new Answer(Envelope.error(ServerError.internal(e)), null);
            }
            LOG.fine("HTTP " + method + " -> " + answer.bytes.length + " bytes");

            byte[] out = answer.bytes;
            if (zip)
            {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream z = new GZIPOutputStream(zipped))
                {
                    z.write(out);
                }
                out = zipped.toByteArray();
            }
            exchange.getResponseHeaders().set("Content-Type", answer.contentType == null ? "text/xml; charset=UTF-8" : answer.contentType);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody())
            {
                os.write(out);
            }
        }
        finally
        {
            exchange.close();
        }
    }

    private static final class Answer
    {
        final byte[] bytes;
        /** null for a METHODRETURN. */
        final String contentType;

        Answer(byte[] bytes, String contentType)
        {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /** ARGUMENT values by NAME: the text, or the markup of the child elements. */
    private static Map<String, String> arguments(Element call)
    {
        Map<String, String> args = new HashMap<String, String>();
        for (Element arg : Envelope.children(call, "ARGUMENT"))
        {
            String value;
            if (Envelope.children(arg, null).isEmpty())
                value = arg.getTextContent();
            else
            {
                StringBuilder markup = new StringBuilder();
                for (Node n = arg.getFirstChild(); n != null; n = n.getNextSibling())
                    markup.append(Envelope.write(n));
                value = markup.toString();
            }
            args.put(arg.getAttribute("NAME"), value);
        }
        return args;
    }

    private static String text(Map<String, String> args, String name)
    {
        String value = args.get(name);
        return value == null ? "" : value;
    }

    private static byte[] utf8(Map<String, String> args, String name)
    {
        return Envelope.utf8(text(args, name));
    }

    private static int number(Map<String, String> args, String name)
    {
        try
        {
            return Integer.parseInt(text(args, name).trim());
        }
        catch (NumberFormatException e)
        {
            throw ServerError.user(ServerError.BAD_REQUEST, "argument " + name + " is not a number: \"" + text(args, name) + "\"");
        }
    }

    /** "True", "true": true. */
    private static boolean flag(Map<String, String> args, String name)
    {
        return Boolean.parseBoolean(text(args, name).trim());
    }

    private static TokenMode tokenMode(Map<String, String> args)
    {
        switch (number(args, "TokenMode"))
        {
            case TokenMode._TM_MEMORY:
                return TokenMode.TM_MEMORY;
            case TokenMode._TM_FORCE_PERSISTENT:
                return TokenMode.TM_FORCE_PERSISTENT;
            default:
                return TokenMode.TM_PERSISTENT;
        }
    }

    /** 3: off, 2: light, any other: on (as XMLviaOcca maps the client's mode). */
    private static DrillMode drillMode(Map<String, String> args)
    {
        int mode = number(args, "DrillMode");
        return mode == 3 ? DrillMode.DM_OFF : mode == 2 ? DrillMode.DM_ON_LIGHT : DrillMode.DM_ON;
    }

    /** 0: partial, 1: discard, any other: restore. */
    private static CancelMode cancelMode(Map<String, String> args)
    {
        int mode = number(args, "CancelMode");
        return mode == 0 ? CancelMode.CM_PARTIAL : mode == 1 ? CancelMode.CM_DISCARD : CancelMode.CM_RESTORE;
    }

    private static VariableDescription variable(Map<String, String> args)
    {
        VariableDescription v = new VariableDescription();
        v.name = utf8(args, "FormulaName");
        v.key = utf8(args, "ObjectKey");
        v.dimensionKey = utf8(args, "DimensionKey");
        v.value = utf8(args, "Formula");
        v.qualification = FormulaQualification.from_int(number(args, "FormulaQualif"));
        return v;
    }

    /** outputFormat 1: FC, 2: CSV, any other: CDZ. */
    private static DPResultsParam results(Map<String, String> args)
    {
        DPResultsParam p = new DPResultsParam();
        int format = number(args, "outputFormat");
        p.outputFormat = format == 1 ? DPOutputFormat.DP_FC : format == 2 ? DPOutputFormat.DP_CSV : DPOutputFormat.DP_CDZ;
        p.dpId = utf8(args, "dpId");
        p.flowId = utf8(args, "flowId");
        p.charDelimiter = utf8(args, "charDelimiter");
        p.columnSeparator = utf8(args, "columnSeparator");
        p.encoding = utf8(args, "encoding");
        p.endOfLine = utf8(args, "endOfLine");
        p.outputAsBlob = flag(args, "outputAsBlob");
        return p;
    }

    /** The RESOURCE request of addRessource: a RESOURCEPROPERTY for the name and the description that are not empty. */
    private static byte[] resource(Map<String, String> args)
    {
        Document request = Envelope.newDocument();
        Element resource = (Element) request.appendChild(request.createElement("RESOURCE"));
        String[][] properties = { { "name", text(args, "ResourceName") }, { "description", text(args, "ResourceDescription") } };
        for (String[] p : properties)
            if (p[1].length() > 0)
            {
                Element property = (Element) resource.appendChild(request.createElement("RESOURCEPROPERTY"));
                property.setAttribute("NAME", p[0]);
                property.setAttribute("VALUE", p[1]);
            }
        return Envelope.utf8(Envelope.write(resource));
    }

    /** The id the status holds, as plain text; the error when the operation failed. */
    private static Answer id(UTF8StringHolder status, UTF8StringHolder rep)
    {
        if (Envelope.find(Envelope.parse(rep.value), "ERRORS") != null)
            return new Answer(rep.value, null);
        return new Answer(status.value, "text/plain; charset=UTF-8");
    }

    /** The session the request names; initInstance without a CdzSession opens one for its SessionID. */
    private ServerSession session(String method, Map<String, String> args)
    {
        String cdz = text(args, "CdzSession");
        String id = text(args, "SessionID");
        try
        {
            if (cdz.length() > 0 && !cdz.equals("null"))
                return (ServerSession) m_server.getCDZSession(cdz);
            synchronized (m_sessions)
            {
                if (method.equals("initInstance"))
                {
                    ServerSession opened = (ServerSession) m_server.newCDZSession(new StringHolder());
                    m_sessions.put(id, opened);
                    return opened;
                }
                ServerSession session = m_sessions.get(id);
                // getServerConfiguration is asked before any session: answered from the store alone
                if (session == null && method.equals("getServerConfiguration"))
                    return new ServerSession(new SessionState("HTTP", m_server.store()));
                if (session == null)
                    throw ServerError.user(ServerError.UNKNOWN_SESSION, "no session \"" + id + "\" opened by initInstance over HTTP");
                return session;
            }
        }
        catch (oca_abuse e)
        {
            throw ServerError.user(ServerError.UNKNOWN_SESSION, "no open server session \"" + cdz + "\"");
        }
    }

    private Answer answer(String method, Map<String, String> a, byte[] blob)
    {
        Answer catalog = catalogOrSignIn(method, a);
        if (catalog != null)
            return catalog;
        ServerSession s = session(method, a);
        UTF8StringHolder rep = new UTF8StringHolder();
        UTF8StringHolder status = new UTF8StringHolder();
        byte[] sid = utf8(a, "SessionID");
        byte[] token = utf8(a, "DocumentToken");
        switch (method)
        {
            case "initInstance":
                s.initInstance(utf8(a, "UserInfo"), rep);
                break;
            case "closeInstance":
                s.closeInstance(sid, rep);
                break;
            case "ping":
                s.ping(sid, token, utf8(a, "Command"), rep);
                break;
            case "getServerConfiguration":
                s.getServerConfiguration(utf8(a, "Platform"), rep);
                break;
            case "getAvailableFunctions":
                s.getAvailableFunctions(sid, rep);
                break;
            case "openDocument":
                s.openDocumentMDP(sid, tokenMode(a), utf8(a, "DocumentRID"), utf8(a, "Mode"), rep);
                break;
            case "getDocumentInfos":
                s.getDocumentInfosMDP(sid, token, utf8(a, "Mode"), rep);
                break;
            case "loadState":
                s.loadStateMDP(sid, token, tokenMode(a), utf8(a, "Mode"), rep);
                break;
            case "closeDocument":
                s.closeDocument(sid, token, rep);
                break;
            case "setDocumentProperties":
                s.setDocumentProperties(sid, token, tokenMode(a), utf8(a, "Properties"), rep);
                break;
            case "changeUserSettings":
                s.changeUserSettings(sid, token, tokenMode(a), utf8(a, "UserSettings"), rep);
                break;
            case "getMap":
                s.getMap(sid, token, utf8(a, "Path"), number(a, "StartIndex"), number(a, "MaxCount"), rep);
                break;
            case "getPages":
                s.getPages(sid, token, utf8(a, "DocumentPageRange"), utf8(a, "DocumentMedia"), flag(a, "Synchro"),
                        flag(a, "OutputAsBLOB"), GetPagesMode.from_int(number(a, "PageMode")), rep);
                break;
            case "getPromptList":
                s.getPromptList(sid, token, utf8(a, "LovID"), rep);
                break;
            case "answerPrompts":
                s.answerPrompts(sid, token, tokenMode(a), utf8(a, "PromptAnswer"), flag(a, "Synchro"), rep);
                break;
            case "answerPromptsLov":
                s.answerPromptsLov(sid, token, tokenMode(a), utf8(a, "LovID"), utf8(a, "PromptAnswer"), rep);
                break;
            case "processDPCommands":
                s.processDPCommands(sid, token, tokenMode(a), utf8(a, "Command"), flag(a, "Synchro"), rep);
                break;
            case "getDrillBar":
                s.getDrillBar(sid, token, utf8(a, "ReportID"), rep);
                break;
            case "executeDrillAction":
                s.executeDrillAction(sid, token, tokenMode(a), utf8(a, "DrillAction"), rep);
                break;
            case "processCustomSort":
                s.processCustomSort(sid, token, tokenMode(a), utf8(a, "XmlCmd"), rep);
                break;
            case "createDocument":
                s.createDocument(sid, tokenMode(a), utf8(a, "DataSourceID"), utf8(a, "TemplateRID"), rep);
                break;
            case "submitReport":
                s.submitReport(sid, token, tokenMode(a), utf8(a, "DocumentPageRange"), utf8(a, "DocumentMedia"), utf8(a, "DocumentSpec"),
                        flag(a, "Synchro"), flag(a, "OutputAsBLOB"), GetPagesMode.from_int(number(a, "PageMode")), rep);
                break;
            case "saveDocumentToCorporate":
                s.saveDocumentToCorporateMDP(sid, token, tokenMode(a), SaveDocType.SDT_CDZDocument, utf8(a, "DocumentProperties"),
                        utf8(a, "Categories"), utf8(a, "Groups"), utf8(a, "Domain"), new byte[0], flag(a, "Overwrite"), rep);
                break;
            case "setReportDrillMode":
                s.setReportDrillMode(sid, token, tokenMode(a), utf8(a, "ReportID"), drillMode(a), rep);
                break;
            case "processVariable":
                s.processVariable(sid, token, tokenMode(a), ProcessVariableAction.from_int(number(a, "ProcessAction")), variable(a), rep);
                break;
            case "getLovSample":
                s.getLovSample(sid, token, tokenMode(a), utf8(a, "LovSample"), rep);
                break;
            case "cancelRequest":
                s.cancelRequest(sid, token, cancelMode(a), rep);
                break;
            case "getDPResultsExAsStream":
                s.getDPResultsEx(sid, utf8(a, "documentID"), results(a), rep);
                break;
            case "uploadBlob":
                s.uploadBlob(sid, utf8(a, "DocumentId"), blob, new BlobProperty(utf8(a, "ContentType"), number(a, "ContentLength")), true,
                        new IntHolder(-1), status, rep);
                return id(status, rep);
            case "addRessource":
                s.addResource(sid, utf8(a, "DocumentId"), tokenMode(a), new byte[0], utf8(a, "BlobId"), resource(a), status, rep);
                return id(status, rep);
            case "getDataSourceList":
                s.getDataSourceList(sid, rep);
                break;
            case "getGroupsAndDomains":
                s.getGroupsAndDomains(sid, rep);
                break;
            case "getBlob":
                return blob(s, a, 0, Integer.MAX_VALUE, false);
            case "getBlobInfo":
                return blob(s, a, 0, 0, true);
            case "getBlobChunk":
                return blob(s, a, number(a, "StartIndex"), number(a, "ChunkSize"), false);
            default:
                throw ServerError.notAnswered(method + " over HTTP");
        }
        return new Answer(rep.value, null);
    }

    /**
     * The catalog, personal save, sign-in and new document on a data provider's XML, or null for
     * another method. getWebiSessionId is the platform's sign-in, before any session: it answers,
     * as text, the session id that {@link ReportServer#signIn} gives the USER named. createDocument
     * whose DataSourceID is the XML of a data provider's DS is createDocumentEx. The save-as
     * dialog's methods name the folder or category by ParentID (getSelection the document token
     * by DocumentID).
     */
    private Answer catalogOrSignIn(String method, Map<String, String> a)
    {
        UTF8StringHolder rep = new UTF8StringHolder();
        byte[] sid = utf8(a, "SessionID");
        switch (method)
        {
            case "getWebiSessionId":
                return new Answer(Envelope.utf8(m_server.signIn(text(a, "USER"))), "text/plain; charset=UTF-8");
            case "createDocument":
                if (!text(a, "DataSourceID").trim().startsWith("<"))
                    return null;
                session(method, a).createDocumentEx(sid, tokenMode(a), utf8(a, "DataSourceID"), utf8(a, "TemplateRID"), rep);
                break;
            case "getCategoriesAndDocuments":
                session(method, a).getCategoriesAndDocuments(sid, utf8(a, "DocumentToken"), utf8(a, "RepoType"), number(a, "Mode"),
                        number(a, "DocType"), utf8(a, "CategoryID"), rep);
                break;
            case "saveDocumentToPersonal":
                session(method, a).saveDocumentToPersonalMDP(sid, utf8(a, "DocumentToken"), tokenMode(a), SaveDocType.SDT_CDZDocument,
                        utf8(a, "DocumentProperties"), utf8(a, "Categories"), flag(a, "Overwrite"), rep);
                break;
            case "getSelection":
            case "getFolderRoots":
            case "getCategRoots":
            case "expandFolder":
            case "expandCategory":
            case "getFolderDocuments":
            case "getCategDocuments":
                session(method, a).browseCatalog(method, text(a, method.equals("getSelection") ? "DocumentID" : "ParentID"), text(a, "CategType"), rep);
                break;
            default:
                return null;
        }
        return new Answer(rep.value, null);
    }

    /**
     * The chunk of the blob through getBlob, which slices it and keeps no descriptor (the HTTP
     * client asks each chunk by offset); the info instead of the bytes when asked.
     */
    private static Answer blob(ServerSession s, Map<String, String> a, int start, int size, boolean info)
    {
        UTF8StringHolder rep = new UTF8StringHolder();
        BlobInfoHolder holder = new BlobInfoHolder();
        blob_typeHolder data = new blob_typeHolder();
        if (s.getBlob(utf8(a, "SessionID"), utf8(a, "DocumentToken"), utf8(a, "BlobID"), new BlobChunk(start, size, true), holder, data, rep) != 0)
            return new Answer(rep.value, null);
        if (info)
            return new Answer(Envelope.utf8(holder.value.blobSize + "#" + holder.value.blobdescriptor + "#" + Envelope.text(holder.value.mimeType)),
                    "text/plain; charset=UTF-8");
        return new Answer(data.value, Envelope.text(holder.value.mimeType));
    }
}
