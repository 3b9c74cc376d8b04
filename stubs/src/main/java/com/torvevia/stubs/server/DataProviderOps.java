// Part of the report server stand-in: data provider commands, results and cancel (processDPCommands, getDPResultsEx, cancelRequest).
package com.torvevia.stubs.server;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.CancelMode;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.DPOutputFormat;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.DPResultsParam;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.TokenMode;

/**
 * processDPCommands reads DPCOMMANDS and hands each DPCOMMAND, by its CNAME, to
 * {@link RefreshCommands} (refresh and lists of values) or {@link QueryCommands} (everything
 * else); each command adds what it answers to the one answer. Store parts for results (folder
 * documents/&lt;id&gt;/): dp/&lt;DPID&gt;.xml, a data provider's rows as DPRESULT with
 * COLUMNS/COLUMN (FIELDNAME, NAME, TYPE character|number|date, DSID) and ROW (one attribute per
 * FIELDNAME), one flow "0". A data provider's result is the rows that its prompts' answers keep
 * (a prompt's list of values names the column by its first HEADER); a refresh keeps the result
 * of the answers then given in the document state "dp:&lt;DPID&gt;", else the store's prompts
 * are taken. getDPResultsEx answers:
 * <ul>
 * <li>DP_CDZ: FLOWINFO (DPID) with FLOW (ID, NBROWS), read by OccaDataProviderComAdapter; as a
 * blob, the DPRESULT, read by RecordsetExImpl</li>
 * <li>DP_FC: the DPRESULT (as a blob or in RETURNDATA)</li>
 * <li>DP_CSV: a line of column names, then a line a row, with the separator, the delimiter
 * around character values, the end of line and the encoding asked for</li>
 * </ul>
 * An empty DPID asks for every data provider: a FLOWINFO, CSV part or DPRESULT (in DPRESULTS)
 * each. A blob is answered as RETURNDATA/BLOB (KEY), read through getBlob. Nothing runs between
 * calls, so cancelRequest has nothing to stop and answers the document token.
 */
final class DataProviderOps
{
    private final SessionState m_state;

    DataProviderOps(SessionState state)
    {
        m_state = state;
    }

    byte[] processDPCommands(String token, TokenMode mode, String payload, boolean sync)
    {
        OpenDocument doc = m_state.document(token);
        Element commands = Envelope.parseArgument(Envelope.utf8(payload));
        if (commands == null || !"DPCOMMANDS".equals(commands.getTagName()))
            throw ServerError.user(ServerError.BAD_REQUEST, "processDPCommands expects DPCOMMANDS");
        Envelope.Answer answer = Envelope.ok();
        for (Element command : Envelope.children(commands, "DPCOMMAND"))
        {
            String cname = command.getAttribute("CNAME");
            if (RefreshCommands.handles(cname))
                RefreshCommands.handle(m_state, doc, command, answer);
            else
                QueryCommands.handle(m_state, doc, command, answer);
        }
        answer.token(doc.token(), doc.tokenType(false));
        return answer.toBytes();
    }

    /** An empty dpId asks for the results of every data provider of the document that the store has rows for. */
    byte[] getDPResults(String token, DPResultsParam param)
    {
        OpenDocument doc = m_state.document(token);
        String dpId = Envelope.text(param.dpId);
        String flowId = Envelope.text(param.flowId);
        List<Element> results = new ArrayList<Element>();
        for (String id : dpId.length() > 0 ? Collections.singletonList(dpId) : dataProviders(doc))
            if (dpId.length() > 0 || doc.element("dp/" + id + ".xml") != null)
                results.add(result(doc, id));
        if (flowId.length() > 0 && !flowId.equals("0"))
            throw ServerError.user(ServerError.BAD_REQUEST, "data provider " + dpId + " has no flow " + flowId);
        Envelope.Answer answer = Envelope.ok().token(doc.token(), doc.tokenType(false));
        int format = param.outputFormat == null ? DPOutputFormat._DP_CDZ : param.outputFormat.value();
        if (format == DPOutputFormat._DP_CDZ && !param.outputAsBlob)
        {
            for (Element result : results)
            {
                Element info = answer.element("FLOWINFO");
                info.setAttribute("DPID", result.getAttribute("DPID"));
                Element flow = answer.element("FLOW");
                flow.setAttribute("ID", "0");
                flow.setAttribute("NBROWS", String.valueOf(Envelope.children(result, "ROW").size()));
                info.appendChild(flow);
                answer.data().appendChild(info);
            }
            return answer.toBytes();
        }
        byte[] bytes;
        String mimeType = "text/xml";
        if (format == DPOutputFormat._DP_CSV)
        {
            String encoding = Envelope.text(param.encoding);
            if (!Charset.isSupported(encoding.length() == 0 ? "UTF-8" : encoding))
                throw ServerError.user(ServerError.BAD_REQUEST, "unknown encoding " + encoding);
            StringBuilder csv = new StringBuilder();
            for (Element result : results)
                csv.append(csv(result, Envelope.text(param.columnSeparator), Envelope.text(param.charDelimiter), Envelope.text(param.endOfLine)));
            if (!param.outputAsBlob)
            {
                answer.data().setTextContent(csv.toString());
                return answer.toBytes();
            }
            bytes = csv.toString().getBytes(Charset.forName(encoding.length() == 0 ? "UTF-8" : encoding));
            mimeType = "text/csv";
        }
        else
        {
            Element xml = dpId.length() > 0 ? results.get(0) : null;
            if (xml == null)
            {
                xml = Envelope.newDocument().createElement("DPRESULTS");
                for (Element result : results)
                    xml.appendChild(xml.getOwnerDocument().importNode(result, true));
            }
            if (!param.outputAsBlob)
            {
                answer.add(xml);
                return answer.toBytes();
            }
            bytes = Envelope.utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + Envelope.write(xml));
        }
        Element blob = answer.element("BLOB");
        blob.setAttribute("KEY", doc.addBlob(bytes, mimeType));
        answer.data().appendChild(blob);
        return answer.toBytes();
    }

    byte[] cancelRequest(String token, CancelMode mode)
    {
        OpenDocument doc = m_state.document(token);
        return Envelope.ok().token(doc.token(), doc.tokenType(false)).toBytes();
    }

    // ----------------------------------------------------------------------------------------

    /**
     * Runs the data provider (null: every data provider of the document's properties that the
     * store has rows for): keeps the rows its prompts' answers keep, and sets the lastrefreshtime
     * of the document and of the data provider and its lastrowcount in the session's copy of the
     * properties.
     */
    static void refresh(OpenDocument doc, String dpId)
    {
        Element properties = Outputs.part(doc, "properties", "");
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        for (Element dp : dpList(properties))
        {
            String id = dp.getAttribute("DPID");
            Element rows = doc.element("dp/" + id + ".xml");
            if (rows == null || (dpId != null && !dpId.equals(id)))
                continue;
            Element result = keep(doc, rows, doc.element("prompts.xml"), id);
            doc.setState("dp:" + id, result);
            for (Element info : Envelope.children(dp, "DOCUMENTDPINFO"))
                if ("lastrowcount".equals(info.getAttribute("NAME")))
                    info.setAttribute("VALUE", String.valueOf(Envelope.children(result, "ROW").size()));
                else if ("lastrefreshtime".equals(info.getAttribute("NAME")))
                    info.setAttribute("VALUE", now);
        }
        Element docProperties = properties == null ? null : Envelope.find(properties, "DOCUMENTPROPERTIES");
        if (docProperties == null)
            return;
        for (Element p : Envelope.children(docProperties, "DOCUMENTPROPERTY"))
            if ("lastrefreshtime".equals(p.getAttribute("NAME")))
                p.setTextContent(now);
        doc.putPart("outputs/properties.xml", Envelope.utf8(Envelope.write(properties)));
    }

    /** The DOCUMENTDP elements of the properties output (may be null). */
    private static List<Element> dpList(Element properties)
    {
        Element dpList = properties == null ? null : Envelope.find(properties, "DOCUMENTDPLIST");
        return dpList == null ? Collections.<Element> emptyList() : Envelope.children(dpList, "DOCUMENTDP");
    }

    /** The ids of the document's data providers (its properties' DOCUMENTDPLIST). */
    private static List<String> dataProviders(OpenDocument doc)
    {
        List<String> ids = new ArrayList<String>();
        for (Element dp : dpList(Outputs.part(doc, "properties", "")))
            ids.add(dp.getAttribute("DPID"));
        return ids;
    }

    /** The data provider's current result (a DPRESULT); a USER error when the store has no rows for it. */
    static Element result(OpenDocument doc, String dpId)
    {
        Element result = (Element) doc.state("dp:" + dpId);
        if (result != null)
            return result;
        Element rows = DocumentStore.isPart(dpId) ? doc.element("dp/" + dpId + ".xml") : null;
        if (rows == null)
            throw ServerError.user(ServerError.NOT_IN_STORE, "document " + doc.docId() + " has no results for data provider " + dpId + " in the store");
        return keep(doc, rows, doc.store().documentElement(doc.docId(), "prompts.xml"), dpId);
    }

    /** The rows whose column named by each answered prompt's list of values holds one of the answers. */
    private static Element keep(OpenDocument doc, Element rows, Element prompts, String dpId)
    {
        for (Map.Entry<String, List<String>> answer : PromptOps.answersByLov(prompts, dpId).entrySet())
        {
            Element lov = DocumentStore.isPart(answer.getKey()) ? doc.element("lov/" + answer.getKey() + ".xml") : null;
            Element header = lov == null ? null : Envelope.find(lov, "HEADER");
            for (Element column : Envelope.children(Envelope.find(rows, "COLUMNS"), "COLUMN"))
                if (header != null && header.getTextContent().equals(column.getAttribute("NAME")))
                    for (Element row : Envelope.children(rows, "ROW"))
                        if (!answer.getValue().contains(row.getAttribute(column.getAttribute("FIELDNAME"))))
                            rows.removeChild(row);
        }
        return rows;
    }

    private static String csv(Element result, String separator, String delimiter, String eol)
    {
        List<Element> columns = Envelope.children(Envelope.find(result, "COLUMNS"), "COLUMN");
        StringBuilder csv = new StringBuilder();
        for (int i = 0; i < columns.size(); i++)
            csv.append(i > 0 ? separator : "").append(delimiter).append(columns.get(i).getAttribute("NAME")).append(delimiter);
        csv.append(eol);
        for (Element row : Envelope.children(result, "ROW"))
        {
            for (int i = 0; i < columns.size(); i++)
            {
                String d = "character".equals(columns.get(i).getAttribute("TYPE")) ? delimiter : "";
                String value = row.getAttribute(columns.get(i).getAttribute("FIELDNAME"));
                csv.append(i > 0 ? separator : "").append(d).append(d.length() > 0 ? value.replace(d, d + d) : value).append(d);
            }
            csv.append(eol);
        }
        return csv.toString();
    }
}
