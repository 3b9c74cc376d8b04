// Part of the report server stand-in: drill (setReportDrillMode, getDrillBar, executeDrillAction).
package com.torvevia.stubs.server;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.DrillMode;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.TokenMode;

/**
 * Store parts for this area (folder documents/&lt;id&gt;/):
 * <ul>
 * <li>drill/&lt;RID&gt;.xml: DRILL holding what getDrillBar answers for a report, read by
 * OccaDrillInfoComAdapterImpl from RETURNDATA's children: DRILL_BAR (the drill filters a report
 * starts with), FREE_OBJECTS and DRILL_HIERS; and, for the stand-in only, DRILL_PAGES: PAGES
 * (FOLDER) with the FILTERs (KEY, VALUE) of the drill bar whose pages the folder holds.</li>
 * <li>drill/&lt;RID&gt;/&lt;FOLDER&gt;/&lt;n&gt;.xml: page n of the report drilled to those filters,
 * and pages/&lt;RID&gt;/drill/&lt;n&gt;.xml the report in drill mode with no filter (see
 * {@link #pagesFolder}); the xml.ro pages carry rep_drill and drill_context for rebean/wi/html/drill.</li>
 * </ul>
 * The drill state of each report is kept per open document: its mode (on, light) and its drill
 * bar. setReportDrillMode also keeps the session's copy of outputs/drillreports.xml (RID in
 * DRILL_REPORTS or DRILL_LIGHT_REPORTS), which the client reads back. executeDrillAction reads
 * DRILL_PARAMETERS (REP_ID) with DRILL_ACTION (BID, DRILL_TYPE down|up|by|snapshot; FROM_KEYS of
 * FROM_KEY and FILTER_VALUE pairs, TO_KEYS, HIER_KEYS) or FILTER_ACTIONs (TYPE insert|remove,
 * KEY1, VALUE): down and by add the from filters to the drill bar, up removes the filters on the
 * levels drilled up to, and a snapshot adds a copy of the drilled report to the report map
 * (answered as NEW_REPORT RID, DRILL_MODE no).
 */
final class DrillOps
{
    private static final String STATE = "drill:";

    private final SessionState m_state;

    DrillOps(SessionState state)
    {
        m_state = state;
    }

    /** The drill state of one report of an open document. */
    static final class ReportDrill
    {
        boolean on;
        boolean light;
        /** The drill bar: DRILL_FILTER elements. */
        final List<Element> filters = new ArrayList<Element>();
    }

    byte[] setReportDrillMode(String token, TokenMode mode, String reportId, DrillMode drillMode)
    {
        OpenDocument doc = m_state.document(token);
        requireReport(doc, reportId);
        ReportDrill drill = drill(doc, reportId);
        drill.on = drillMode.value() != DrillMode._DM_OFF;
        drill.light = drillMode.value() == DrillMode._DM_ON_LIGHT;
        if (!drill.on)
            drill.filters.clear();
        keepDrillReports(doc, reportId, drill);
        return Envelope.ok().token(doc.token(), doc.tokenType(false)).toBytes();
    }

    byte[] getDrillBar(String token, String reportId)
    {
        OpenDocument doc = m_state.document(token);
        requireReport(doc, reportId);
        Element part = doc.requireElement("drill/" + reportId + ".xml");
        ReportDrill drill = drill(doc, reportId);
        Envelope.Answer answer = Envelope.ok().token(doc.token(), doc.tokenType(false));
        Element bar = answer.element("DRILL_BAR");
        for (Element filter : drill.filters)
            bar.appendChild(answer.document().importNode(filter, true));
        answer.data().appendChild(bar);
        for (String name : new String[] { "FREE_OBJECTS", "DRILL_HIERS" })
        {
            Element e = Envelope.find(part, name);
            answer.data().appendChild(e != null ? answer.document().importNode(e, true) : answer.element(name));
        }
        return answer.toBytes();
    }

    byte[] executeDrillAction(String token, TokenMode mode, String drillAction)
    {
        OpenDocument doc = m_state.document(token);
        Element params = Envelope.parseArgument(Envelope.utf8(drillAction));
        if (params == null || !"DRILL_PARAMETERS".equals(params.getTagName()))
            throw ServerError.user(ServerError.BAD_REQUEST, "executeDrillAction carries no DRILL_PARAMETERS");
        String rid = params.getAttribute("REP_ID");
        requireReport(doc, rid);
        ReportDrill drill = drill(doc, rid);
        if (!drill.on)
            throw ServerError.user(ServerError.BAD_REQUEST, "report " + rid + " of document " + doc.docId() + " is not in drill mode");
        Element part = doc.requireElement("drill/" + rid + ".xml");
        Envelope.Answer answer = Envelope.ok();

        Element action = Envelope.find(params, "DRILL_ACTION");
        if (action != null)
        {
            String type = action.getAttribute("DRILL_TYPE");
            if (type.equals("snapshot"))
            {
                Element report = answer.element("NEW_REPORT");
                report.setAttribute("RID", snapshot(doc, rid));
                report.setAttribute("DRILL_MODE", "no");
                answer.data().appendChild(report);
            }
            else if (type.equals("down") || type.equals("by") || type.equals("up"))
            {
                List<String> to = texts(Envelope.find(action, "TO_KEYS"), "TO_KEY");
                List<String> hiers = texts(Envelope.find(action, "HIER_KEYS"), "HIER_KEY");
                for (int i = 0; i < to.size(); i++)
                    requireDimension(part, to.get(i), i < hiers.size() ? hiers.get(i) : "");
                if (type.equals("up"))
                {
                    for (String key : to)
                        removeFilter(drill, key);
                }
                else
                {
                    List<String> from = texts(Envelope.find(action, "FROM_KEYS"), "FROM_KEY");
                    List<String> values = texts(Envelope.find(action, "FROM_KEYS"), "FILTER_VALUE");
                    for (int i = 0; i < from.size(); i++)
                        addFilter(doc, part, drill, from.get(i), i < values.size() ? values.get(i) : "");
                }
            }
            else
            {
                throw ServerError.user(ServerError.BAD_REQUEST, "unknown drill type \"" + type + "\"");
            }
        }
        for (Element filter : Envelope.children(params, "FILTER_ACTION"))
        {
            if ("remove".equals(filter.getAttribute("TYPE")))
                removeFilter(drill, filter.getAttribute("KEY1"));
            else
                addFilter(doc, part, drill, filter.getAttribute("KEY1"), filter.getAttribute("VALUE"));
        }

        String newToken = m_state.newToken(doc);
        return answer.token(newToken, doc.tokenType(true)).toBytes();
    }

    /**
     * The folder of the pages of a report in drill mode: the DRILL_PAGES folder whose filters are the
     * drill bar, else pages/&lt;RID&gt;/drill/.
     */
    static String pagesFolder(OpenDocument doc, String rid)
    {
        ReportDrill drill = (ReportDrill) doc.state(STATE + rid);
        Element part = doc.element("drill/" + rid + ".xml");
        Element pages = part == null ? null : Envelope.find(part, "DRILL_PAGES");
        if (drill != null && !drill.filters.isEmpty() && pages != null)
        {
            for (Element p : Envelope.children(pages, "PAGES"))
            {
                List<Element> wanted = Envelope.children(p, "FILTER");
                boolean same = wanted.size() == drill.filters.size();
                for (Element w : wanted)
                    same &= value(drill, w.getAttribute("KEY")) != null && value(drill, w.getAttribute("KEY")).equals(w.getAttribute("VALUE"));
                if (same)
                    return "drill/" + rid + "/" + p.getAttribute("FOLDER") + "/";
            }
        }
        return "pages/" + rid + "/drill/";
    }

    private static String value(ReportDrill drill, String key)
    {
        for (Element f : drill.filters)
            if (key.equals(f.getAttribute("KEY")))
                return f.getAttribute("VALUE");
        return null;
    }

    /** The report's drill state; a new one starts with the drill bar of the store. */
    private static ReportDrill drill(OpenDocument doc, String rid)
    {
        synchronized (doc)
        {
            ReportDrill drill = (ReportDrill) doc.state(STATE + rid);
            if (drill == null)
            {
                drill = new ReportDrill();
                Element part = doc.element("drill/" + rid + ".xml");
                Element bar = part == null ? null : Envelope.find(part, "DRILL_BAR");
                if (bar != null)
                    drill.filters.addAll(Envelope.children(bar, "DRILL_FILTER"));
                doc.setState(STATE + rid, drill);
            }
            return drill;
        }
    }

    /** A report of the map (map.xml, the session's copy when the client changed it). */
    private static void requireReport(OpenDocument doc, String rid)
    {
        Element map = doc.requireElement("map.xml");
        for (Element report : Envelope.children(map, "REPORT"))
            if (rid.equals(report.getAttribute("RID")))
                return;
        throw ServerError.user(ServerError.BAD_REQUEST, "document " + doc.docId() + " has no report " + rid);
    }

    /** A drill target is a dimension of the hierarchy named (or of any) or a free dimension. */
    private static void requireDimension(Element part, String key, String hierarchy)
    {
        for (Element hier : Envelope.children(Envelope.find(part, "DRILL_HIERS"), "DRILL_HIER"))
            if (hierarchy.length() == 0 || hierarchy.equals(hier.getAttribute("KEY")))
                for (Element dim : Envelope.children(hier, "DRILL_DIM"))
                    if (key.equals(dim.getAttribute("KEY")))
                        return;
        Element free = Envelope.find(part, "FREE_OBJECTS");
        if (free != null)
            for (Element dim : Envelope.children(free, "DRILL_DIM"))
                if (key.equals(dim.getAttribute("KEY")))
                    return;
        throw ServerError.user(ServerError.BAD_REQUEST, "cannot drill to " + key
                + (hierarchy.length() > 0 ? " in hierarchy " + hierarchy : "") + ": no such drill dimension");
    }

    /** Puts KEY=VALUE on the drill bar, replacing a filter on the same object. */
    private static void addFilter(OpenDocument doc, Element part, ReportDrill drill, String key, String value)
    {
        Element object = null;
        for (String name : new String[] { "DRILL_DIM", "DRILL_DETAIL" })
            if (object == null)
                object = findKey(part, name, key);
        if (object == null)
            throw ServerError.user(ServerError.BAD_REQUEST, "cannot filter on " + key + ": no such drill object");
        removeFilter(drill, key);
        Element filter = Envelope.newDocument().createElement("DRILL_FILTER");
        filter.setAttribute("KEY", key);
        filter.setAttribute("CAPTION", object.getAttribute("CAPTION"));
        filter.setAttribute("VALUE", value);
        filter.setAttribute("QUALIF", object.getTagName().equals("DRILL_DETAIL") ? "detail" : "dimension");
        filter.setAttribute("IN_QUERY", "no");
        drill.filters.add(filter);
    }

    private static void removeFilter(ReportDrill drill, String key)
    {
        drill.filters.removeIf(f -> key.equals(f.getAttribute("KEY")));
    }

    private static Element findKey(Element node, String name, String key)
    {
        for (Element child : Envelope.children(node, null))
        {
            if (name.equals(child.getTagName()) && key.equals(child.getAttribute("KEY")))
                return child;
            Element found = findKey(child, name, key);
            if (found != null)
                return found;
        }
        return null;
    }

    private static List<String> texts(Element parent, String name)
    {
        List<String> texts = new ArrayList<String>();
        if (parent != null)
            for (Element e : Envelope.children(parent, name))
                texts.add(e.getTextContent().trim());
        return texts;
    }

    /** Keeps the session's copy of outputs/drillreports.xml in step with the report's drill mode. */
    private static void keepDrillReports(OpenDocument doc, String rid, ReportDrill drill)
    {
        Element old = doc.element("outputs/drillreports.xml");
        Document out = Envelope.newDocument();
        Element output = old != null ? (Element) out.importNode(old, true) : out.createElement("OUTPUT");
        output.setAttribute("OTYPE", "drillreports");
        out.appendChild(output);
        for (String list : new String[] { "DRILL_REPORTS", "DRILL_LIGHT_REPORTS" })
        {
            Element e = Envelope.find(output, list);
            if (e == null)
                e = (Element) output.appendChild(out.createElement(list));
            for (Element r : Envelope.children(e, "RID"))
                if (rid.equals(r.getTextContent().trim()))
                    e.removeChild(r);
            if (drill.on && drill.light == list.equals("DRILL_LIGHT_REPORTS"))
                e.appendChild(out.createElement("RID")).setTextContent(rid);
        }
        doc.putPart("outputs/drillreports.xml", Envelope.utf8(Envelope.write(out)));
    }

    /**
     * Adds a copy of the drilled report to the report map (a new RID, the name followed by its
     * drill filters) with the pages the report shows now; returns the new RID.
     */
    private static String snapshot(OpenDocument doc, String rid)
    {
        Element old = doc.requireElement("map.xml");
        Document map = Envelope.newDocument();
        Element root = (Element) map.importNode(old, true);
        map.appendChild(root);
        int next = 1;
        Element source = null;
        for (Element report : Envelope.children(root, "REPORT"))
        {
            try
            {
                next = Math.max(next, Integer.parseInt(report.getAttribute("RID")) + 1);
            }
            catch (NumberFormatException e)
            {
                // not a number: no bearing on the next RID
            }
            if (rid.equals(report.getAttribute("RID")))
                source = report;
        }
        String newRid = String.valueOf(next);
        StringBuilder name = new StringBuilder(source.getAttribute("NAME"));
        for (Element f : drill(doc, rid).filters)
            name.append(name.indexOf(" (") < 0 ? " (" : ", ").append(f.getAttribute("VALUE"));
        if (name.indexOf(" (") >= 0)
            name.append(')');
        Element copy = map.createElement("REPORT");
        copy.setAttribute("NAME", name.toString());
        copy.setAttribute("RID", newRid);
        copy.setAttribute("REF", newRid);
        root.appendChild(copy);
        doc.putPart("map.xml", Envelope.utf8(Envelope.write(map)));

        String folder = pagesFolder(doc, rid);
        if (doc.part(folder + "1.xml") == null)
            folder = "pages/" + rid + "/";
        for (int n = 1; doc.part(folder + n + ".xml") != null; n++)
            doc.putPart("pages/" + newRid + "/" + n + ".xml", doc.part(folder + n + ".xml"));
        return newRid;
    }
}
