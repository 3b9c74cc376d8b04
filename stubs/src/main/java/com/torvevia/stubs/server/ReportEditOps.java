// Part of the report server stand-in: submitted report specs and custom sorts (submitReport, processCustomSort).
package com.torvevia.stubs.server;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.GetPagesMode;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.TokenMode;

/**
 * Store parts for this area (folder documents/&lt;id&gt;/):
 * <ul>
 * <li>outputs/report.xml: OUTPUT (OTYPE report) holding the document spec DOCUMENT, read through
 * {@link Outputs} by wp/xml/XMLReportSpecParser. submitReport keeps the spec the client sends as the
 * session's copy of this part, and the report map (map.xml) is rewritten from its REPORT elements
 * (NAME, RID), so that later structure and report list reads answer from what was sent.</li>
 * <li>customsorts.xml: CUSTOMSORTS with one CUSTOMSORT (OBJECTKEY) per object that may be custom
 * sorted: its values in alphabetical order (VALUE) and, once the client has set one, its custom
 * order (CUSTOM), with INFO (CANADDUSERDEFINED, ACTIVE). An object that is not listed cannot be
 * custom sorted. processCustomSort keeps the changed part as the session's copy.</li>
 * </ul>
 * The client's submitReport arguments carry, by position: the page range it asks for (e.g.
 * "NoRenderPage"), the MEDIA, then the document spec. The stand-in renders nothing: the answer's
 * BLOB is the spec as kept, under a new key, with a new DOCTOKEN.
 */
final class ReportEditOps
{
    /** The server's error code for a custom sort longer than the server allows. */
    static final String CUSTOM_SORT_TOO_LARGE = "30276";
    /** The server parameter (configuration.xml ADMINPARAM) that bounds custom sorts. */
    static final String CUSTOM_SORT_MAX_PARAM = "CustomSortMaxSize";

    private final SessionState m_state;

    ReportEditOps(SessionState state)
    {
        m_state = state;
    }

    byte[] submitReport(String token, TokenMode mode, String pageRange, String media, String spec,
            boolean refreshReportList, boolean copyDocPromptInfo, GetPagesMode pagesMode)
    {
        OpenDocument doc = m_state.document(token);
        Element document = Envelope.parseArgument(Envelope.utf8(spec));
        if (document == null || !"DOCUMENT".equals(document.getTagName()))
            throw ServerError.user(ServerError.BAD_REQUEST, "submitReport carries no DOCUMENT spec");
        List<Element> reports = Envelope.children(document, "REPORT");
        for (Element report : reports)
            if (report.getAttribute("RID").length() == 0)
                throw ServerError.user(ServerError.BAD_REQUEST, "report \"" + report.getAttribute("NAME") + "\" has no RID");

        Document out = Envelope.newDocument();
        Element output = out.createElement("OUTPUT");
        output.setAttribute("OTYPE", "report");
        output.appendChild(out.importNode(document, true));
        out.appendChild(output);
        byte[] kept = Envelope.utf8(Envelope.write(out));
        doc.putPart("outputs/report.xml", kept);
        doc.putPart("map.xml", Envelope.utf8(Envelope.write(reportMap(doc, reports))));

        String newToken = m_state.newToken(doc);
        Envelope.Answer answer = Envelope.ok().token(newToken, doc.tokenType(true));
        Element blob = answer.element("BLOB");
        blob.setAttribute("KEY", doc.addBlob(kept, "text/xml"));
        answer.data().appendChild(blob);
        return answer.toBytes();
    }

    /** The report map of the submitted reports: a report already in the map keeps its nodes. */
    private static Document reportMap(OpenDocument doc, List<Element> reports)
    {
        Element old = doc.element("map.xml");
        Document map = Envelope.newDocument();
        Element root = map.createElement("DOCUMENTMAP");
        map.appendChild(root);
        for (Element report : reports)
        {
            String rid = report.getAttribute("RID");
            Element node = null;
            if (old != null)
                for (Element r : Envelope.children(old, "REPORT"))
                    if (rid.equals(r.getAttribute("RID")))
                        node = (Element) map.importNode(r, true);
            if (node == null)
            {
                node = map.createElement("REPORT");
                node.setAttribute("RID", rid);
                node.setAttribute("REF", rid);
            }
            node.setAttribute("NAME", report.getAttribute("NAME"));
            root.appendChild(node);
        }
        return map;
    }

    /**
     * The payload is CUSTOMSORTCOMMANDS with CUSTOMSORTCOMMAND (CID, CNAME, OBJECTKEY): "check" and
     * "get" (CSORT active|custom|alpha) answer one CUSTOMSORT each, in command order, read by
     * wp/xml/XMLCustomSortLovLoader; "set" (CUSTOM children) keeps the custom order and activates it,
     * "remove" drops it, "activate" (CACTIVE active) switches it on or off.
     */
    byte[] processCustomSort(String token, TokenMode mode, String payload)
    {
        OpenDocument doc = m_state.document(token);
        Element commands = Envelope.parseArgument(Envelope.utf8(payload));
        if (commands == null || !"CUSTOMSORTCOMMANDS".equals(commands.getTagName()))
            throw ServerError.user(ServerError.BAD_REQUEST, "processCustomSort carries no CUSTOMSORTCOMMANDS");
        Element sorts = doc.element("customsorts.xml");
        if (sorts == null)
            sorts = Envelope.newDocument().createElement("CUSTOMSORTS");
        boolean changed = false;

        Envelope.Answer answer = Envelope.ok().token(doc.token(), doc.tokenType(false));
        Element result = answer.element("CUSTOMSORTS");
        for (Element command : Envelope.children(commands, "CUSTOMSORTCOMMAND"))
        {
            String name = command.getAttribute("CNAME");
            String key = command.getAttribute("OBJECTKEY");
            Element sort = sortOf(sorts, key);
            if (name.equals("check"))
            {
                result.appendChild(answerSort(answer, key, sort, "none"));
            }
            else if (name.equals("get"))
            {
                result.appendChild(answerSort(answer, key, sort, command.getAttribute("CSORT")));
            }
            else if (name.equals("set") || name.equals("remove") || name.equals("activate"))
            {
                if (sort == null)
                    throw ServerError.user(ServerError.BAD_REQUEST, "object " + key + " of document " + doc.docId()
                            + " cannot be custom sorted");
                Element info = info(sort);
                if (name.equals("set"))
                {
                    List<Element> values = Envelope.children(command, "CUSTOM");
                    int max = maxValues();
                    if (values.isEmpty())
                        throw ServerError.user(ServerError.BAD_REQUEST, "custom sort of " + key + " has no values");
                    if (values.size() > max)
                        throw ServerError.user(CUSTOM_SORT_TOO_LARGE, "custom sort of " + key + " has " + values.size()
                                + " values, more than the " + max + " allowed");
                    for (Element old : Envelope.children(sort, "CUSTOM"))
                        sort.removeChild(old);
                    for (Element value : values)
                        sort.appendChild(sort.getOwnerDocument().importNode(value, true));
                    info.setAttribute("ACTIVE", "true");
                }
                else if (name.equals("remove"))
                {
                    for (Element old : Envelope.children(sort, "CUSTOM"))
                        sort.removeChild(old);
                    info.setAttribute("ACTIVE", "false");
                }
                else
                {
                    info.setAttribute("ACTIVE", String.valueOf("active".equals(command.getAttribute("CACTIVE"))
                            && !Envelope.children(sort, "CUSTOM").isEmpty()));
                }
                changed = true;
            }
            else
            {
                throw ServerError.user(ServerError.BAD_REQUEST, "unknown custom sort command \"" + name + "\"");
            }
        }
        if (changed)
            doc.putPart("customsorts.xml", Envelope.utf8(Envelope.write(sorts)));
        if (result.hasChildNodes())
            answer.data().appendChild(result);
        return answer.toBytes();
    }

    private static Element sortOf(Element sorts, String key)
    {
        for (Element sort : Envelope.children(sorts, "CUSTOMSORT"))
            if (key.equals(sort.getAttribute("OBJECTKEY")))
                return sort;
        return null;
    }

    private static Element info(Element sort)
    {
        List<Element> infos = Envelope.children(sort, "INFO");
        if (!infos.isEmpty())
            return infos.get(0);
        Element info = sort.getOwnerDocument().createElement("INFO");
        sort.appendChild(info);
        return info;
    }

    /**
     * One CUSTOMSORT of the answer: INFO (ALLOWED, DEFINED, ACTIVE, CANADDUSERDEFINED) and, unless
     * which is "none", the values of the list asked for; "active" is the custom order when one is
     * defined and active, else the alphabetical one. A custom value that is not among the object's
     * values is USED="false".
     */
    private static Element answerSort(Envelope.Answer answer, String key, Element sort, String which)
    {
        Element out = answer.element("CUSTOMSORT");
        out.setAttribute("OBJECTKEY", key);
        Element info = answer.element("INFO");
        out.appendChild(info);
        if (sort == null)
        {
            info.setAttribute("ALLOWED", "false");
            info.setAttribute("DEFINED", "false");
            info.setAttribute("ACTIVE", "false");
            info.setAttribute("CANADDUSERDEFINED", "false");
            return out;
        }
        List<String> alpha = texts(Envelope.children(sort, "VALUE"));
        List<String> custom = texts(Envelope.children(sort, "CUSTOM"));
        Element sortInfo = info(sort);
        boolean defined = !custom.isEmpty();
        boolean active = defined && "true".equals(sortInfo.getAttribute("ACTIVE"));
        info.setAttribute("ALLOWED", "true");
        info.setAttribute("DEFINED", String.valueOf(defined));
        info.setAttribute("ACTIVE", String.valueOf(active));
        info.setAttribute("CANADDUSERDEFINED", "false".equals(sortInfo.getAttribute("CANADDUSERDEFINED")) ? "false" : "true");
        boolean useCustom = which.equals("custom") || (which.equals("active") && active);
        if (which.equals("none"))
            return out;
        out.setAttribute("SORT", useCustom ? "custom" : "alpha");
        for (String value : useCustom ? custom : alpha)
        {
            Element v = answer.element("VALUE");
            v.setTextContent(value);
            if (!alpha.contains(value))
                v.setAttribute("USED", "false");
            out.appendChild(v);
        }
        return out;
    }

    private static List<String> texts(List<Element> elements)
    {
        List<String> texts = new ArrayList<String>();
        for (Element e : elements)
            texts.add(e.getTextContent());
        return texts;
    }

    /** The server's CustomSortMaxSize (configuration.xml), or no bound. */
    private int maxValues()
    {
        Element config = m_state.store().serverElement("configuration.xml");
        Element params = config == null ? null : Envelope.find(config, "ADMINPARAMS");
        if (params != null)
            for (Element p : Envelope.children(params, "ADMINPARAM"))
                if (CUSTOM_SORT_MAX_PARAM.equals(p.getAttribute("NAME")))
                    return Integer.parseInt(p.getAttribute("VALUE"));
        return Integer.MAX_VALUE;
    }
}
