// Part of the report server stand-in: the DP commands that edit and manage queries and data providers (adddp, updatedp, generatesql, purgedata, synchro, tdc... ).
package com.torvevia.stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Every DP command that {@link RefreshCommands} does not take. Each command keeps what it sends
 * as the session's copy of a document part, then answers its OUTPUTMODE ({@link Outputs}; the
 * DPID "last" names the data provider that adddp made):
 * <ul>
 * <li>adddp (DP/DS DSID: a data source of server/datasources.xml), removedp (DP DPID; its
 * DATASOURCE leaves the documentdict), updatedp (DP DPID with DPNAME, DPORDER, a
 * QuerySpecification): the DP list ({@link DataSources}) and outputs/query.&lt;DPID&gt;.xml</li>
 * <li>adddp of a personal data provider (DS DSTYPE with DSPARAMS; its DSPARAM
 * ds.custom.params.file_path names a file whose dictionary is server/files/&lt;file name&gt;.xml):
 * customdsinfo answers DSINFOS DSSTATUS incomplete (no file), invalid (a file the store lacks) or
 * created, with the new DP; updatecustomdp keeps new DSPARAMS; dpeditoptions (DPEDITOPTIONS NAME
 * VALUE) keeps the data provider's DOCUMENTDPINFO</li>
 * <li>generatesql, forcegeneratesql: the QuerySpecification they carry, as updatedp; the SQL is
 * the part outputs/sql.&lt;DPID&gt;.xml (OUTPUT/DP/SQLQUERY/SQLSTATEMENT SID ISCUSTOM);
 * forcegeneratesql puts the SQL from before setcustomsql (outputs/sqloriginal) back</li>
 * <li>validatecustomsql, setcustomsql (DP/CUSTOMSQL/SQLSTATEMENT SID): a statement without text
 * is a USER error; setcustomsql keeps the statements as the SQL (ISCUSTOM true) and the SQL
 * before the first change as outputs/sqloriginal.&lt;DPID&gt;.xml</li>
 * <li>purgedata (DP DPID, else all): the data provider's rows are dropped (document state
 * "dp:&lt;DPID&gt;", see {@link DataProviderOps}) and its rowcount and lastrowcount in the
 * properties become 0</li>
 * <li>setsource (SOURCEMAP/SOURCE DSIDOLD DSIDNEW, universe ids): each data provider on the old
 * data source queries the new one</li>
 * <li>synchro (SYNCHRO/SYNC_DIMENSION CAPTION HELP KEY with SYNC_ITEM KEY, all the links): the
 * links become the SYNCDIMENSION elements (KEY, SNAME and CAPTION the name, HELP, holding a copy
 * of each linked object) of FOLDER "Synchronized objects" of the session's documentdict; a link
 * joins two objects or more of the dictionary</li>
 * <li>tdcsetmode (TDC_SET_MODE TYPE auto|manual|disable|set_as_ref), tdcdisplaychanges
 * (TDC_DISPLAY_CHANGES/CHANGE REPID STATE), tdcsetevents (TDC_SET_EVENTS/EVENT),
 * tdcdisplayparams (TDC_DISPLAY_FORMAT): the session's copies of outputs/tdcmode.xml (TDCMODE
 * TYPE none|auto|manual, STATE on while tracking, REF_DATE in seconds and REF_FORMATTED_DATE in
 * the session's default date-time template, set when tracking starts and by set_as_ref; set_as_ref
 * needs tracking on), tdcreports.xml (TDCREP of a report of map.xml), tdcevents.xml and
 * tdcdisplayformat.xml</li>
 * <li>clearcontext: nothing to keep</li>
 * </ul>
 */
final class QueryCommands
{
    private QueryCommands()
    {
    }

    /** Adds the command's answer to the answer. */
    static void handle(SessionState state, OpenDocument doc, Element command, Envelope.Answer answer)
    {
        String cname = command.getAttribute("CNAME");
        Element dp = Envelope.find(command, "DP");
        String dpId = dp == null || !dp.hasAttribute("DPID") ? null : dp.getAttribute("DPID");
        String last = null;
        if ("adddp".equals(cname) && dp == null && Envelope.find(command, "DS") != null)
        {
            last = addPersonalDp(doc, Envelope.find(command, "DS"));
            if (last == null)
            {
                Element output = answer.element("OUTPUT");
                output.setAttribute("OTYPE", "customdsinfo");
                Element infos = (Element) output.appendChild(answer.element("DSINFOS"));
                infos.setAttribute("DSSTATUS", personalStatus(doc, Envelope.find(command, "DS")));
                Element spec = answer.element("DOCUMENT_SPEC");
                spec.appendChild(answer.element("OUTPUTS")).appendChild(output);
                answer.data().appendChild(spec);
                return;
            }
        }
        else if ("adddp".equals(cname))
            last = addDp(doc, dp);
        else if ("updatecustomdp".equals(cname))
            updatePersonalDp(doc, need(cname, dpId), Envelope.find(dp, "DS"));
        else if ("dpeditoptions".equals(cname))
            editOptions(doc, need(cname, dpId), command);
        else if ("removedp".equals(cname))
            removeDp(doc, need(cname, dpId));
        else if ("updatedp".equals(cname) || "generatesql".equals(cname) || "forcegeneratesql".equals(cname))
        {
            updateDp(doc, dp, dpId, cname);
            if ("forcegeneratesql".equals(cname))
                resetSql(doc, dpId);
        }
        else if ("validatecustomsql".equals(cname) || "setcustomsql".equals(cname))
            customSql(doc, need(cname, dpId), Envelope.find(command, "CUSTOMSQL"), "setcustomsql".equals(cname));
        else if ("purgedata".equals(cname))
            purge(doc, dpId);
        else if ("setsource".equals(cname))
            setSource(doc, Envelope.find(command, "SOURCEMAP"));
        else if ("synchro".equals(cname))
            synchro(doc, Envelope.find(command, "SYNCHRO"));
        else if (cname.startsWith("tdc"))
            trackData(state, doc, cname, command);
        else if (!"clearcontext".equals(cname))
            throw ServerError.notAnswered("processDPCommands " + cname);
        Element mode = Envelope.find(command, "OUTPUTMODE");
        if (mode != null)
        {
            if (last != null)
                for (Element item : Envelope.children(mode, "OUTPUTITEM"))
                    if ("last".equals(item.getAttribute("DPID")))
                        item.setAttribute("DPID", last);
            Outputs.compose(doc, mode, answer);
        }
    }

    private static String need(String cname, String dpId)
    {
        if (dpId == null)
            throw ServerError.user(ServerError.BAD_REQUEST, cname + " without DP DPID");
        return dpId;
    }

    /** Adds a data provider on the data source that DP/DS names; returns its id. */
    private static String addDp(OpenDocument doc, Element dp)
    {
        Element dsRef = dp == null ? null : Envelope.find(dp, "DS");
        if (dsRef == null)
            throw ServerError.user(ServerError.BAD_REQUEST, "adddp without DP/DS");
        Element ds = DataSources.dataSource(doc.store(), dsRef.getAttribute("DSID"));
        Element list = DataSources.dpListOutput(doc);
        String id = DataSources.newDpId(list);
        Element dpList = Envelope.find(list, "DPLIST");
        Element added = list.getOwnerDocument().createElement("DP");
        added.setAttribute("DPID", id);
        added.setAttribute("DPNAME", uniqueName(list, "Query " + (DataSources.dps(list).size() + 1)));
        added.setAttribute("DPTYPE", "QT");
        Element copy = (Element) added.appendChild(list.getOwnerDocument().importNode(ds, true));
        for (Element info : Envelope.children(copy, "DOCUMENTDPINFO"))
            added.appendChild(copy.removeChild(info));
        dpList.appendChild(added);
        DataSources.keep(doc, list);
        return id;
    }

    private static String uniqueName(Element list, String name)
    {
        String unique = name;
        for (int n = 2; ; n++)
        {
            boolean used = false;
            for (Element dp : DataSources.dps(list))
                used |= dp.getAttribute("DPNAME").equals(unique);
            if (!used)
                return unique;
            unique = name + " (" + n + ")";
        }
    }

    /** Removes the data provider from the list and its DATASOURCE (KEY the DPID) from the documentdict. */
    private static void removeDp(OpenDocument doc, String dpId)
    {
        Element list = DataSources.dpListOutput(doc);
        Element dp = DataSources.dp(list, dpId);
        dp.getParentNode().removeChild(dp);
        DataSources.keep(doc, list);
        Element dict = doc.element(DictionaryOps.DOCUMENT_DICT);
        Element warehouse = dict == null ? null : Envelope.find(dict, "WAREHOUSE");
        for (Element ds : warehouse == null ? new ArrayList<Element>() : Envelope.children(warehouse, "DATASOURCE"))
            if (ds.getAttribute("KEY").equals(dpId))
            {
                warehouse.removeChild(ds);
                doc.putPart(DictionaryOps.DOCUMENT_DICT, Envelope.utf8(Envelope.write(dict)));
            }
    }

    /** Keeps the name, the order and the query that the DP element carries. */
    private static void updateDp(OpenDocument doc, Element sent, String dpId, String cname)
    {
        if (dpId == null)
            return;
        Element list = DataSources.dpListOutput(doc);
        Element dp = DataSources.dp(list, dpId);
        boolean changed = false;
        if (sent.hasAttribute("DPNAME") && !sent.getAttribute("DPNAME").equals(dp.getAttribute("DPNAME")))
        {
            for (Element other : DataSources.dps(list))
                if (other != dp && other.getAttribute("DPNAME").equals(sent.getAttribute("DPNAME")))
                    throw ServerError.user(ServerError.BAD_REQUEST, "a data provider is already named " + sent.getAttribute("DPNAME"));
            dp.setAttribute("DPNAME", sent.getAttribute("DPNAME"));
            changed = true;
        }
        if (sent.hasAttribute("DPORDER"))
        {
            int order = Integer.parseInt(sent.getAttribute("DPORDER"));
            Element dpList = (Element) dp.getParentNode();
            List<Element> dps = DataSources.dps(list);
            if (order < 0 || order >= dps.size())
                throw ServerError.user(ServerError.BAD_REQUEST, cname + " DPORDER " + order + " is not a position in the list");
            dpList.removeChild(dp);
            dps.remove(dp);
            dpList.insertBefore(dp, order < dps.size() ? dps.get(order) : null);
            changed = true;
        }
        if (changed)
            DataSources.keep(doc, list);
        Element spec = Envelope.find(sent, "QuerySpecification");
        if (spec != null)
            doc.putPart("outputs/query." + dpId + ".xml", Envelope.utf8(Envelope.write(output("query", dpId, spec))));
    }

    /** Keeps the SQL from before the first setcustomsql, if any, as the data provider's SQL. */
    private static void resetSql(OpenDocument doc, String dpId)
    {
        Element original = dpId == null ? null : doc.element("outputs/sqloriginal." + dpId + ".xml");
        if (original == null)
            return;
        original.setAttribute("OTYPE", "sql");
        doc.putPart("outputs/sql." + dpId + ".xml", Envelope.utf8(Envelope.write(original)));
    }

    /** OUTPUT (OTYPE) / DP (DPID) holding a copy of the content. */
    static Element output(String otype, String dpId, Node content)
    {
        Document out = Envelope.newDocument();
        Element output = out.createElement("OUTPUT");
        output.setAttribute("OTYPE", otype);
        Element dp = out.createElement("DP");
        dp.setAttribute("DPID", dpId);
        output.appendChild(dp);
        dp.appendChild(out.importNode(content, true));
        out.appendChild(output);
        return output;
    }

    /** Checks the sent statements; to keep them, replaces the text of each statement of the SQL with the same SID. */
    private static void customSql(OpenDocument doc, String dpId, Element customSql, boolean keep)
    {
        if (customSql == null || Envelope.children(customSql, "SQLSTATEMENT").isEmpty())
            throw ServerError.user(ServerError.BAD_REQUEST, "no SQLSTATEMENT in CUSTOMSQL for " + dpId);
        for (Element statement : Envelope.children(customSql, "SQLSTATEMENT"))
            if (statement.getTextContent().trim().length() == 0)
                throw ServerError.user(ServerError.BAD_REQUEST, "the SQL statement " + statement.getAttribute("SID") + " of " + dpId + " is empty");
        if (!keep)
            return;
        Element sql = Outputs.part(doc, "sql", dpId);
        if (sql == null)
            throw ServerError.user(ServerError.NOT_IN_STORE, "document " + doc.docId() + " has no SQL for " + dpId + " in the store");
        if (doc.element("outputs/sqloriginal." + dpId + ".xml") == null)
        {
            Element original = (Element) sql.cloneNode(true);
            original.setAttribute("OTYPE", "sqloriginal");
            doc.putPart("outputs/sqloriginal." + dpId + ".xml", Envelope.utf8(Envelope.write(original)));
        }
        for (Element sent : Envelope.children(customSql, "SQLSTATEMENT"))
        {
            boolean found = false;
            for (Element statement : DictionaryOps.all(sql, "SQLSTATEMENT"))
                if (statement.getAttribute("SID").equals(sent.getAttribute("SID")))
                {
                    statement.setTextContent(sent.getTextContent());
                    statement.setAttribute("ISCUSTOM", "true");
                    found = true;
                }
            if (!found)
                throw ServerError.user(ServerError.BAD_REQUEST, "the SQL of " + dpId + " has no statement " + sent.getAttribute("SID"));
        }
        doc.putPart("outputs/sql." + dpId + ".xml", Envelope.utf8(Envelope.write(sql)));
    }

    /** Drops the rows of the data provider (null: of every one) and sets its rowcount and lastrowcount to 0. */
    private static void purge(OpenDocument doc, String dpId)
    {
        Element properties = Outputs.part(doc, "properties", "");
        Element dpList = properties == null ? null : Envelope.find(properties, "DOCUMENTDPLIST");
        if (dpId != null)
            DataSources.dp(DataSources.dpListOutput(doc), dpId);
        for (Element dp : DataSources.dps(DataSources.dpListOutput(doc)))
        {
            String id = dp.getAttribute("DPID");
            if (dpId != null && !dpId.equals(id))
                continue;
            if (doc.element("dp/" + id + ".xml") != null)
            {
                Element rows = DataProviderOps.result(doc, id);
                for (Element row : Envelope.children(rows, "ROW"))
                    rows.removeChild(row);
                doc.setState("dp:" + id, rows);
            }
            for (Element documentDp : dpList == null ? new ArrayList<Element>() : Envelope.children(dpList, "DOCUMENTDP"))
                if (documentDp.getAttribute("DPID").equals(id))
                    for (Element info : Envelope.children(documentDp, "DOCUMENTDPINFO"))
                        if ("rowcount".equals(info.getAttribute("NAME")) || "lastrowcount".equals(info.getAttribute("NAME")))
                            info.setAttribute("VALUE", "0");
        }
        if (properties != null)
            doc.putPart("outputs/properties.xml", Envelope.utf8(Envelope.write(properties)));
    }

    /** Moves each data provider on a DSIDOLD data source to the DSIDNEW one. */
    private static void setSource(OpenDocument doc, Element sourceMap)
    {
        if (sourceMap == null)
            throw ServerError.user(ServerError.BAD_REQUEST, "setsource without SOURCEMAP");
        Element list = DataSources.dpListOutput(doc);
        for (Element source : Envelope.children(sourceMap, "SOURCE"))
        {
            Element ds = DataSources.dataSource(doc.store(), source.getAttribute("DSIDNEW"));
            for (Element dp : DataSources.dps(list))
            {
                Element old = Envelope.find(dp, "DS");
                if (old != null && old.getAttribute("DSID").equals(source.getAttribute("DSIDOLD")))
                {
                    dp.replaceChild(list.getOwnerDocument().importNode(ds, true), old);
                    Element copy = Envelope.find(dp, "DS");
                    for (Element info : Envelope.children(copy, "DOCUMENTDPINFO"))
                        copy.removeChild(info);
                }
            }
        }
        DataSources.keep(doc, list);
    }

    /** Makes the links the SYNCDIMENSION elements of the documentdict's folder "Synchronized objects". */
    private static void synchro(OpenDocument doc, Element synchro)
    {
        if (synchro == null)
            throw ServerError.user(ServerError.BAD_REQUEST, "synchro without SYNCHRO");
        Element dict = doc.requireElement(DictionaryOps.DOCUMENT_DICT);
        Element warehouse = Envelope.find(dict, "WAREHOUSE");
        Element folder = DictionaryOps.folder(warehouse, "Synchronized objects");
        for (Element old : Envelope.children(folder, null))
            folder.removeChild(old);
        int next = 1;
        for (Element link : Envelope.children(synchro, "SYNC_DIMENSION"))
            if (link.getAttribute("KEY").matches("S[0-9]+"))
                next = Math.max(next, Integer.parseInt(link.getAttribute("KEY").substring(1)) + 1);
        for (Element link : Envelope.children(synchro, "SYNC_DIMENSION"))
        {
            List<Element> items = Envelope.children(link, "SYNC_ITEM");
            if (items.size() < 2)
                throw ServerError.user(ServerError.BAD_REQUEST, "the link " + link.getAttribute("CAPTION") + " joins fewer than two objects");
            Element dimension = dict.getOwnerDocument().createElement("SYNCDIMENSION");
            for (Element item : items)
            {
                Element object = null;
                for (Element o : DictionaryOps.all(warehouse, null))
                    if (o.getAttribute("KEY").equals(item.getAttribute("KEY")) && !"DATASOURCE".equals(o.getTagName()))
                        object = o;
                if (object == null)
                    throw ServerError.user(ServerError.BAD_REQUEST, "no object " + item.getAttribute("KEY") + " in the document to link");
                if (!dimension.hasAttribute("TYPE"))
                    dimension.setAttribute("TYPE", object.getAttribute("TYPE"));
                dimension.appendChild(object.cloneNode(false));
            }
            String name = link.hasAttribute("CAPTION") ? link.getAttribute("CAPTION") : ((Element) dimension.getFirstChild()).getAttribute("CAPTION");
            dimension.setAttribute("KEY", link.getAttribute("KEY").length() > 0 ? link.getAttribute("KEY") : "S" + next++);
            dimension.setAttribute("SNAME", name);
            dimension.setAttribute("CAPTION", name);
            dimension.setAttribute("HELP", link.getAttribute("HELP"));
            folder.appendChild(dimension);
        }
        doc.putPart(DictionaryOps.DOCUMENT_DICT, Envelope.utf8(Envelope.write(dict)));
    }

    /** Keeps what a track data command sets in the session's copy of its output part. */
    private static void trackData(SessionState state, OpenDocument doc, String cname, Element command)
    {
        if ("tdcsetmode".equals(cname))
        {
            Element set = Envelope.find(command, "TDC_SET_MODE");
            Element output = doc.requireElement("outputs/tdcmode.xml");
            Element mode = Envelope.find(output, "TDCMODE");
            String type = set == null ? "" : set.getAttribute("TYPE");
            boolean start = !"on".equals(mode.getAttribute("STATE"));
            if ("auto".equals(type) || "manual".equals(type))
            {
                mode.setAttribute("TYPE", type);
                mode.setAttribute("STATE", "on");
            }
            else if ("disable".equals(type))
            {
                mode.setAttribute("TYPE", "none");
                mode.setAttribute("STATE", "off");
                start = false;
            }
            else if ("set_as_ref".equals(type))
            {
                if (start)
                    throw ServerError.user(ServerError.BAD_REQUEST, "track data is not active: no reference to set");
                start = true;
            }
            else
                throw ServerError.user(ServerError.BAD_REQUEST, "tdcsetmode TYPE \"" + type + "\" is not a track data mode");
            if (start)
            {
                Date now = new Date();
                mode.setAttribute("REF_DATE", String.valueOf(now.getTime() / 1000));
                mode.setAttribute("REF_FORMATTED_DATE", new SimpleDateFormat(dateTemplate(state)).format(now));
            }
            doc.putPart("outputs/tdcmode.xml", Envelope.utf8(Envelope.write(output)));
        }
        else if ("tdcdisplaychanges".equals(cname))
        {
            Element changes = Envelope.find(command, "TDC_DISPLAY_CHANGES");
            Element output = doc.requireElement("outputs/tdcreports.xml");
            for (Element change : changes == null ? new ArrayList<Element>() : Envelope.children(changes, "CHANGE"))
            {
                Element report = null;
                for (Element r : Envelope.children(Envelope.find(output, "TDCREPORTS"), "TDCREP"))
                    if (r.getAttribute("REPID").equals(change.getAttribute("REPID")))
                        report = r;
                if (report == null)
                    throw ServerError.user(ServerError.BAD_REQUEST, "no report " + change.getAttribute("REPID") + " to show the changes of");
                report.setAttribute("STATE", "on".equals(change.getAttribute("STATE")) ? "on" : "off");
            }
            doc.putPart("outputs/tdcreports.xml", Envelope.utf8(Envelope.write(output)));
        }
        else if ("tdcsetevents".equals(cname))
            replace(doc, "tdcevents", "TDCEVENTS", Envelope.find(command, "TDC_SET_EVENTS"));
        else if ("tdcdisplayparams".equals(cname))
            replace(doc, "tdcdisplayformat", "TDCDISPLAYFORMAT", Envelope.find(command, "TDC_DISPLAY_FORMAT"));
        else
            throw ServerError.notAnswered("processDPCommands " + cname);
    }

    /** Keeps OUTPUT (OTYPE) holding an element named so with the children of the sent element. */
    private static void replace(OpenDocument doc, String otype, String name, Element sent)
    {
        if (sent == null)
            throw ServerError.user(ServerError.BAD_REQUEST, "tdc command without its content for " + otype);
        Document out = Envelope.newDocument();
        Element output = out.createElement("OUTPUT");
        output.setAttribute("OTYPE", otype);
        Element kept = out.createElement(name);
        for (Element child : Envelope.children(sent, null))
            kept.appendChild(out.importNode(child, true));
        output.appendChild(kept);
        out.appendChild(output);
        doc.putPart("outputs/" + otype + ".xml", Envelope.utf8(Envelope.write(output)));
    }

    /** The date-time template of the session's default object format (server/session.xml). */
    private static String dateTemplate(SessionState state)
    {
        Element session = state.store().serverElement("session.xml");
        Element defaults = session == null ? null : Envelope.find(session, "DEFAULTOBJECTFORMAT");
        for (Element format : defaults == null ? new ArrayList<Element>() : Envelope.children(defaults, "FORMAT"))
            if ("datetime".equals(format.getAttribute("CATEGORY")))
                return format.getAttribute("TEMPLATE");
        throw ServerError.user(ServerError.NOT_IN_STORE, "the store has no datetime format in server/session.xml");
    }

    /** The file of a personal data source: the base name of its DSPARAM ds.custom.params.file_path ("" when none). */
    private static String personalFile(Element ds)
    {
        for (Element param : DictionaryOps.all(ds, "DSPARAM"))
            if ("ds.custom.params.file_path".equals(param.getAttribute("NAME")))
                return param.getAttribute("VALUE").replaceAll(".*[/\\\\]", "");
        return "";
    }

    /** incomplete without a file, invalid for a file the store has no dictionary of (server/files), else created. */
    static String personalStatus(OpenDocument doc, Element ds)
    {
        String file = personalFile(ds);
        if (file.length() == 0)
            return "incomplete";
        return DocumentStore.isPart(file) && doc.store().serverElement("files/" + file + ".xml") != null ? "created" : "invalid";
    }

    /**
     * Adds a personal data provider (DPTYPE the DSTYPE, named after its file) on the file that the
     * DS's parameters name; returns its id, or null when the data source is not created.
     */
    static String addPersonalDp(OpenDocument doc, Element ds)
    {
        String status = personalStatus(doc, ds);
        if (!"created".equals(status))
            return null;
        String file = personalFile(ds);
        Element list = DataSources.dpListOutput(doc);
        Document owner = list.getOwnerDocument();
        String id = DataSources.newDpId(list);
        Element added = owner.createElement("DP");
        added.setAttribute("DPID", id);
        added.setAttribute("DPNAME", uniqueName(list, file));
        added.setAttribute("DPTYPE", ds.getAttribute("DSTYPE"));
        Element source = owner.createElement("DS");
        source.setAttribute("DSID", file);
        source.setAttribute("NAME", file);
        source.setAttribute("FILE", file);
        added.appendChild(source);
        Element infos = owner.createElement("DSINFOS");
        infos.setAttribute("DSSTATUS", status);
        infos.setAttribute("DSID", file);
        for (Element params : Envelope.children(ds, "DSPARAMS"))
            infos.appendChild(owner.importNode(params, true));
        added.appendChild(infos);
        for (Element info : Envelope.children(doc.store().serverElement("files/" + file + ".xml"), "DOCUMENTDPINFO"))
            added.appendChild(owner.importNode(info, true));
        Envelope.find(list, "DPLIST").appendChild(added);
        DataSources.keep(doc, list);
        return id;
    }

    /** Keeps the parameters that the DS of an updatecustomdp sends in the personal data provider's DSINFOS. */
    private static void updatePersonalDp(OpenDocument doc, String dpId, Element ds)
    {
        Element list = DataSources.dpListOutput(doc);
        Element infos = Envelope.find(DataSources.dp(list, dpId), "DSINFOS");
        if (infos == null || ds == null)
            throw ServerError.user(ServerError.BAD_REQUEST, dpId + " is not a personal data provider, or updatecustomdp sent no DS");
        if (!"created".equals(personalStatus(doc, ds)))
            throw ServerError.user(ServerError.BAD_REQUEST, "no file " + personalFile(ds) + " for data provider " + dpId);
        for (Element params : Envelope.children(infos, "DSPARAMS"))
            infos.removeChild(params);
        for (Element params : Envelope.children(ds, "DSPARAMS"))
            infos.appendChild(list.getOwnerDocument().importNode(params, true));
        DataSources.keep(doc, list);
    }

    /** Keeps each DPEDITOPTIONS (NAME, VALUE) of the command as the data provider's DOCUMENTDPINFO. */
    private static void editOptions(OpenDocument doc, String dpId, Element command)
    {
        Element list = DataSources.dpListOutput(doc);
        Element dp = DataSources.dp(list, dpId);
        for (Element option : DictionaryOps.all(command, "DPEDITOPTIONS"))
        {
            Element info = null;
            for (Element i : Envelope.children(dp, "DOCUMENTDPINFO"))
                if (i.getAttribute("NAME").equals(option.getAttribute("NAME")))
                    info = i;
            if (info == null)
            {
                info = list.getOwnerDocument().createElement("DOCUMENTDPINFO");
                info.setAttribute("NAME", option.getAttribute("NAME"));
                dp.appendChild(info);
            }
            info.setAttribute("VALUE", option.getAttribute("VALUE"));
        }
        DataSources.keep(doc, list);
    }
}
