// Part of the report server stand-in: the DP commands of refresh and lists of values (setdsparam, runquery, getlov, readlovchunk, closelov ...).
package com.torvevia.stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * <ul>
 * <li>runquery, refreshbatch, refreshdrill (DP DPID, else every data provider): while a prompt or
 * context of the data provider is unanswered, its PROMPTDICT/CONTEXTDICT is answered and nothing
 * runs; else the data providers run ({@link DataProviderOps#refresh}) and the command's
 * OUTPUTMODE is answered ({@link Outputs}). preparetorefresh answers the unanswered ones only.</li>
 * <li>setdsparam (DP DPID with PARAMTOSETLIST/PARAMTOSET NAME, ISDEFAULT, VALUE): the values of
 * the data provider's parameters, kept in the session's copy of its dpparams output
 * (outputs/dpparams.&lt;DPID&gt;.xml, DP/PARAMS/PARAM); a data provider without one (made by
 * adddp) starts from no parameters and takes those sent.</li>
 * <li>getlov, readlovchunk (LOVPARAM OBJECTID, STARTINDEX, MAXCOUNT, FILTERPATTERN, SORTORDER,
 * SORTEDCOLUMNINDEX, SORTCASESENSITIVE, PRINTITEMS): the list of values lov/&lt;LOVID&gt;.xml
 * (LISTOFVALUES with HEADER and ROW/VALUE), read by wp/xml/XMLLovLoader, answered as LISTOFVALUES
 * with the rows of the chunk (a list of one column as VALUE with the RowIndex) and CHUNK;
 * STARTINDEX -1 answers, without headers, the first and last value of each chunk (the batch
 * names). Rows are those holding a value of each nested answer, then those matching the pattern
 * (* and ?), then sorted. While a nested prompt is unanswered the answer is the list without rows
 * and the nested PROMPTDICT. REFRESH="true" drops the nested answers and sets the list's
 * REFRESHTIME (seconds). closelov answers nothing.</li>
 * </ul>
 */
final class RefreshCommands
{
    private static final Set<String> NAMES = new HashSet<String>(Arrays.asList("preparetorefresh", "runquery",
            "refreshbatch", "refreshdrill", "setdsparam", "getlov", "readlovchunk", "closelov"));

    private RefreshCommands()
    {
    }

    static boolean handles(String cname)
    {
        return NAMES.contains(cname);
    }

    /** Adds the command's answer to the answer. */
    static void handle(SessionState state, OpenDocument doc, Element command, Envelope.Answer answer)
    {
        String cname = command.getAttribute("CNAME");
        Element dp = Envelope.find(command, "DP");
        String dpId = dp == null || !dp.hasAttribute("DPID") ? null : dp.getAttribute("DPID");
        if (cname.endsWith("lov"))
            lov(doc, cname, Envelope.find(command, "LOVPARAM"), answer);
        else if (cname.equals("setdsparam"))
            setDsParam(doc, dpId, dp);
        else if (!PromptOps.addUnanswered(doc, dpId, answer) && !cname.equals("preparetorefresh"))
        {
            DataProviderOps.refresh(doc, dpId);
            Element mode = Envelope.find(command, "OUTPUTMODE");
            if (mode != null)
                Outputs.compose(doc, mode, answer);
        }
    }

    /** Sets each PARAMTOSET (NAME, ISDEFAULT, VALUE) as the PARAM of that name in the session's copy of the dpparams output. */
    private static void setDsParam(OpenDocument doc, String dpId, Element dp)
    {
        Element output = dpId == null ? null : Outputs.part(doc, "dpparams", dpId);
        boolean added = output == null && dpId != null;
        if (added)
        {
            DataSources.dp(DataSources.dpListOutput(doc), dpId);
            output = QueryCommands.output("dpparams", dpId, Envelope.newDocument().createElement("PARAMS"));
        }
        Element params = output == null ? null : Envelope.find(output, "PARAMS");
        Element list = dp == null ? null : Envelope.find(dp, "PARAMTOSETLIST");
        for (Element set : list == null ? new ArrayList<Element>() : Envelope.children(list, "PARAMTOSET"))
        {
            Element param = null;
            for (Element p : params == null ? new ArrayList<Element>() : Envelope.children(params, "PARAM"))
                if (p.getAttribute("NAME").equals(set.getAttribute("NAME")))
                    param = p;
            if (param == null && added)
            {
                param = (Element) params.appendChild(output.getOwnerDocument().createElement("PARAM"));
                param.setAttribute("NAME", set.getAttribute("NAME"));
            }
            if (param == null)
                throw ServerError.user(ServerError.BAD_REQUEST, "data provider " + dpId + " has no parameter " + set.getAttribute("NAME"));
            param.setAttribute("ISDEFAULT", "true".equals(set.getAttribute("ISDEFAULT")) ? "true" : "false");
            if (!"true".equals(set.getAttribute("ISDEFAULT")))
            {
                for (Element v : Envelope.children(param, "VALUE"))
                    param.removeChild(v);
                for (Element v : Envelope.children(set, "VALUE"))
                    param.appendChild(param.getOwnerDocument().importNode(v, true));
            }
        }
        if (output != null)
            doc.putPart("outputs/dpparams." + dpId + ".xml", Envelope.utf8(Envelope.write(output)));
    }

    /** A LISTOFVALUES with the list's attributes and headers, made in the answer's document. */
    static Element lovHeader(Envelope.Answer answer, Element lov)
    {
        Element out = answer.element("LISTOFVALUES");
        NamedNodeMap attrs = lov.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++)
            out.setAttribute(((Attr) attrs.item(i)).getName(), ((Attr) attrs.item(i)).getValue());
        for (Element h : Envelope.children(lov, "HEADER"))
            out.appendChild(answer.document().importNode(h, true));
        return out;
    }

    private static void lov(OpenDocument doc, String cname, Element param, Envelope.Answer answer)
    {
        if (param == null)
            throw ServerError.user(ServerError.BAD_REQUEST, cname + " without LOVPARAM");
        Element lov = PromptOps.lovElement(doc, param.getAttribute("OBJECTID"));
        if (cname.equals("closelov"))
            return;
        String lovId = lov.getAttribute("LOVID");
        if ("true".equals(param.getAttribute("REFRESH")))
        {
            doc.setState("lovrefresh:" + lovId, String.valueOf(System.currentTimeMillis() / 1000));
            doc.setState("lovanswers:" + lovId, null);
        }
        Element out = lovHeader(answer, lov);
        if (doc.state("lovrefresh:" + lovId) != null)
            out.setAttribute("REFRESHTIME", (String) doc.state("lovrefresh:" + lovId));
        answer.data().appendChild(out);
        Element nested = PromptOps.nestedPrompts(doc, lov);
        if (nested != null)
            for (Element p : Envelope.children(nested, "PROMPT"))
                if (!"yes".equals(p.getAttribute("OPTIONAL")) && PromptOps.previousValues(p).isEmpty())
                {
                    answer.add(nested);
                    return;
                }
        if ("false".equals(param.getAttribute("PRINTITEMS")))
            return;

        List<Element> rows = rows(doc, lov, param);
        int start = intAttribute(param, "STARTINDEX", 0);
        int max = intAttribute(param, "MAXCOUNT", Integer.MAX_VALUE);
        if (max <= 0)
            throw ServerError.user(ServerError.BAD_REQUEST, cname + " MAXCOUNT " + max + " is not a chunk size");
        if (start == -1)
        {
            for (Element h : Envelope.children(out, "HEADER"))
                out.removeChild(h);
            for (int i = 0; i < rows.size(); i += max)
            {
                out.appendChild(answer.document().importNode(Envelope.children(rows.get(i), "VALUE").get(0), true));
                Element last = rows.get((int) Math.min((long) i + max, rows.size()) - 1);
                out.appendChild(answer.document().importNode(Envelope.children(last, "VALUE").get(0), true));
            }
            return;
        }
        if (start < 0)
            throw ServerError.user(ServerError.BAD_REQUEST, cname + " STARTINDEX " + start + " is not a row");
        int end = (int) Math.min((long) start + max, rows.size());
        boolean oneColumn = Envelope.children(lov, "HEADER").size() <= 1;
        for (int i = start; i < end; i++)
        {
            Element row = (Element) answer.document().importNode(rows.get(i), true);
            if (oneColumn)
            {
                row = Envelope.children(row, "VALUE").get(0);
                row.setAttribute("RowIndex", rows.get(i).getAttribute("RowIndex"));
            }
            out.appendChild(row);
        }
        Element chunk = answer.element("CHUNK");
        chunk.setAttribute("STARTINDEX", String.valueOf(start));
        chunk.setAttribute("COUNT", String.valueOf(Math.max(0, end - start)));
        chunk.setAttribute("MAXCOUNT", String.valueOf(max));
        chunk.setAttribute("TOTALCOUNT", String.valueOf(rows.size()));
        chunk.setAttribute("ISCOMPLETE", end >= rows.size() ? "true" : "false");
        String order = param.getAttribute("SORTORDER");
        chunk.setAttribute("SORT", "UP".equals(order) ? "up" : "DOWN".equals(order) ? "down" : "");
        chunk.setAttribute("SORTEDCOLUMNINDEX", String.valueOf(Math.max(0, intAttribute(param, "SORTEDCOLUMNINDEX", 0))));
        chunk.setAttribute("FILTER", param.getAttribute("FILTERPATTERN"));
        chunk.setAttribute("PARTIALRESULT", "false");
        out.appendChild(chunk);
    }

    /** The list's rows that the nested answers and the pattern keep, in the asked order. */
    private static List<Element> rows(OpenDocument doc, Element lov, Element param)
    {
        List<Element> rows = new ArrayList<Element>(Envelope.children(lov, "ROW"));
        for (Map.Entry<String, List<String>> nested : PromptOps.lovAnswers(doc, lov.getAttribute("LOVID")).entrySet())
            if (!nested.getValue().isEmpty())
                rows.removeIf(r -> Envelope.children(r, "VALUE").stream().noneMatch(v -> nested.getValue().contains(v.getTextContent())));
        String pattern = param.getAttribute("FILTERPATTERN");
        if (pattern.length() > 0)
        {
            StringBuilder regex = new StringBuilder();
            for (char c : pattern.toCharArray())
                regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
            Pattern p = "false".equals(param.getAttribute("SORTCASESENSITIVE"))
                    ? Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
                    : Pattern.compile(regex.toString());
            rows.removeIf(r -> !p.matcher(Envelope.children(r, "VALUE").get(0).getTextContent()).matches());
        }
        String order = param.getAttribute("SORTORDER");
        if ("UP".equals(order) || "DOWN".equals(order))
        {
            int column = Math.max(0, intAttribute(param, "SORTEDCOLUMNINDEX", 0));
            Comparator<Element> byColumn = Comparator.comparing(r -> {
                List<Element> values = Envelope.children(r, "VALUE");
                return column < values.size() ? values.get(column).getTextContent() : "";
            });
            rows.sort("UP".equals(order) ? byColumn : byColumn.reversed());
        }
        return rows;
    }

    private static int intAttribute(Element e, String name, int absent)
    {
        if (!e.hasAttribute(name))
            return absent;
        try
        {
            return Integer.parseInt(e.getAttribute(name));
        }
        catch (NumberFormatException ex)
        {
            throw ServerError.user(ServerError.BAD_REQUEST, name + " \"" + e.getAttribute(name) + "\" is not a number");
        }
    }
}
