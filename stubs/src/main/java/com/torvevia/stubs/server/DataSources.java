// Part of the report server stand-in: a document's data providers (the part outputs/dplist.xml) and the data sources they query (server/datasources.xml, server/universes).
package com.torvevia.stubs.server;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The data providers of a document are the DPLIST of its part outputs/dplist.xml: DP (DPID,
 * DPNAME, DPORDER, DPTYPE) holding the DS it queries, its edit options (DOCUMENTDPINFO NAME
 * VALUE) and, for a personal data provider, its DSINFOS. The DP commands change a session copy
 * of that part. The outputs of a data provider's data source (datasourceid, datasourcedict,
 * hierarchies, dsoptions, dseditoptions) are composed from it: OUTPUT/DP (DPID) holding the DS,
 * or the WAREHOUSE, HIERARCHIES, DSOPTIONS or DSEDITOPTIONS of the data source's dictionary
 * (server/universes/&lt;DSID&gt;.xml, or server/files/&lt;FILE&gt;.xml for a personal one); so are
 * dpeditoptions and customdsinfo.
 */
final class DataSources
{
    static final String DPLIST = "outputs/dplist.xml";

    private DataSources()
    {
    }

    /** The repository's data sources: the DATASOURCES element of server/datasources.xml. */
    static Element list(DocumentStore store)
    {
        Element list = store.serverElement("datasources.xml");
        if (list == null)
            throw ServerError.user(ServerError.NOT_IN_STORE, "the store " + store.location() + " has no server/datasources.xml");
        return list;
    }

    /** The error code the client knows for a data source that the repository lacks ("universe not found"). */
    static final String UNIVERSE_NOT_FOUND = "00501";

    /** The DS of the repository with the id; a USER error {@link #UNIVERSE_NOT_FOUND} for an id the repository lacks. */
    static Element dataSource(DocumentStore store, String dsId)
    {
        for (Element ds : Envelope.children(list(store), "DS"))
            if (ds.getAttribute("DSID").equals(dsId))
                return ds;
        throw ServerError.user(UNIVERSE_NOT_FOUND, "no data source " + dsId + " in the store " + store.location());
    }

    /** A copy of the document's OUTPUT dplist (the session's, else the store's); null when it has none. */
    static Element dpListOutput(OpenDocument doc)
    {
        return doc.element(DPLIST);
    }

    /** The DP elements of the output, in order. */
    static List<Element> dps(Element dpListOutput)
    {
        Element list = dpListOutput == null ? null : Envelope.find(dpListOutput, "DPLIST");
        return list == null ? new ArrayList<Element>() : Envelope.children(list, "DP");
    }

    /** The DP with the id in the output; a USER error when there is none. */
    static Element dp(Element dpListOutput, String dpId)
    {
        for (Element dp : dps(dpListOutput))
            if (dp.getAttribute("DPID").equals(dpId))
                return dp;
        throw ServerError.user(ServerError.BAD_REQUEST, "no data provider " + dpId + " in the document");
    }

    /**
     * Numbers the DPs by their order in the list and keeps the output as the session's copy; the
     * properties' DOCUMENTDPLIST (whose DOCUMENTDP entries the client makes data providers of)
     * then lists the same data providers in the same order, a new one with its name, rowcount 0
     * and lastrowcount 0.
     */
    static void keep(OpenDocument doc, Element dpListOutput)
    {
        List<Element> dps = dps(dpListOutput);
        for (int i = 0; i < dps.size(); i++)
            dps.get(i).setAttribute("DPORDER", String.valueOf(i));
        doc.putPart(DPLIST, Envelope.utf8(Envelope.write(dpListOutput)));
        Element properties = Outputs.part(doc, "properties", "");
        Element documentDps = properties == null ? null : Envelope.find(properties, "DOCUMENTDPLIST");
        if (documentDps == null)
            return;
        List<Element> old = Envelope.children(documentDps, "DOCUMENTDP");
        for (Element documentDp : old)
            documentDps.removeChild(documentDp);
        for (Element dp : dps)
        {
            Element documentDp = null;
            for (Element o : old)
                if (o.getAttribute("DPID").equals(dp.getAttribute("DPID")))
                    documentDp = o;
            if (documentDp == null)
            {
                documentDp = properties.getOwnerDocument().createElement("DOCUMENTDP");
                documentDp.setAttribute("DPID", dp.getAttribute("DPID"));
                documentDp.setAttribute("DPTYPE", dp.getAttribute("DPTYPE"));
                documentDp.appendChild(info(properties, "name", dp.getAttribute("DPNAME")));
                documentDp.appendChild(info(properties, "rowcount", "0"));
                documentDp.appendChild(info(properties, "lastrowcount", "0"));
            }
            for (Element info : Envelope.children(documentDp, "DOCUMENTDPINFO"))
                if ("name".equals(info.getAttribute("NAME")))
                    info.setAttribute("VALUE", dp.getAttribute("DPNAME"));
            documentDps.appendChild(documentDp);
        }
        doc.putPart("outputs/properties.xml", Envelope.utf8(Envelope.write(properties)));
    }

    private static Element info(Element properties, String name, String value)
    {
        Element info = properties.getOwnerDocument().createElement("DOCUMENTDPINFO");
        info.setAttribute("NAME", name);
        info.setAttribute("VALUE", value);
        return info;
    }

    /** An id that no DP of the output has: DP followed by one more than the highest number. */
    static String newDpId(Element dpListOutput)
    {
        int next = 0;
        for (Element dp : dps(dpListOutput))
        {
            String id = dp.getAttribute("DPID");
            if (id.matches("DP[0-9]+"))
                next = Math.max(next, Integer.parseInt(id.substring(2)) + 1);
        }
        return "DP" + next;
    }

    /**
     * The output of one of the data source types for the data provider with the id (empty: for
     * each data provider), or null when the type is not one of them or the document has no DP list.
     */
    static Element output(OpenDocument doc, String otype, String id)
    {
        if ("dpeditoptions".equals(otype) || "customdsinfo".equals(otype))
            return dpOutput(doc, otype, id);
        String child;
        if ("datasourceid".equals(otype))
            child = "DS";
        else if ("datasourcedict".equals(otype))
            child = "WAREHOUSE";
        else if ("hierarchies".equals(otype))
            child = "HIERARCHIES";
        else if ("dsoptions".equals(otype))
            child = "DSOPTIONS";
        else if ("dseditoptions".equals(otype))
            child = "DSEDITOPTIONS";
        else
            return null;
        Element dpList = dpListOutput(doc);
        if (dpList == null)
            return null;
        Document out = Envelope.newDocument();
        Element output = out.createElement("OUTPUT");
        out.appendChild(output);
        for (Element dp : dps(dpList))
        {
            if (id != null && id.length() > 0 && !dp.getAttribute("DPID").equals(id))
                continue;
            Element ds = Envelope.find(dp, "DS");
            Element part = ds;
            if (ds != null && !"DS".equals(child))
            {
                Element universe = doc.store().serverElement(dictionaryPart(ds));
                part = universe == null ? null : Envelope.find(universe, child);
            }
            if (part == null)
                continue;
            Element answer = out.createElement("DP");
            answer.setAttribute("DPID", dp.getAttribute("DPID"));
            answer.setAttribute("DPNAME", dp.getAttribute("DPNAME"));
            answer.setAttribute("DPTYPE", dp.getAttribute("DPTYPE"));
            answer.appendChild(out.importNode(part, true));
            output.appendChild(answer);
        }
        return output.hasChildNodes() ? output : null;
    }

    /**
     * The server part with the dictionary of the data source that the DS names: files/&lt;FILE&gt;.xml
     * for the file of a personal data provider, else universes/&lt;DSID&gt;.xml.
     */
    static String dictionaryPart(Element ds)
    {
        return ds.hasAttribute("FILE") ? "files/" + ds.getAttribute("FILE") + ".xml" : "universes/" + ds.getAttribute("DSID") + ".xml";
    }

    /**
     * dpeditoptions: DOCUMENTDPLIST/DP (DPID, DPTYPE) holding the DOCUMENTDPINFO of the DP;
     * customdsinfo: DP (DPID, DPNAME, DPTYPE) holding the DSINFOS of a personal data provider.
     */
    private static Element dpOutput(OpenDocument doc, String otype, String id)
    {
        Element dpList = dpListOutput(doc);
        if (dpList == null)
            return null;
        Document out = Envelope.newDocument();
        Element output = out.createElement("OUTPUT");
        out.appendChild(output);
        Element parent = output;
        if ("dpeditoptions".equals(otype))
            parent = (Element) output.appendChild(out.createElement("DOCUMENTDPLIST"));
        for (Element dp : dps(dpList))
        {
            if (id != null && id.length() > 0 && !dp.getAttribute("DPID").equals(id))
                continue;
            List<Element> parts = Envelope.children(dp, "dpeditoptions".equals(otype) ? "DOCUMENTDPINFO" : "DSINFOS");
            if (parts.isEmpty())
                continue;
            Element answer = out.createElement("DP");
            answer.setAttribute("DPID", dp.getAttribute("DPID"));
            if ("customdsinfo".equals(otype))
                answer.setAttribute("DPNAME", dp.getAttribute("DPNAME"));
            answer.setAttribute("DPTYPE", dp.getAttribute("DPTYPE"));
            for (Element part : parts)
                answer.appendChild(out.importNode(part, true));
            parent.appendChild(answer);
        }
        return parent.hasChildNodes() ? output : null;
    }
}
