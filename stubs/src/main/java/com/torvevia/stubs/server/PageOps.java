// Part of the report server stand-in: the report map, report pages and blobs (getMap, getPages, getBlob, getBlobChunk).
package com.torvevia.stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.BlobChunk;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.BlobInfo;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.BlobInfoHolder;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.GetPagesMode;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.blob_typeHolder;

/**
 * Store parts read here (folder documents/&lt;id&gt;/):
 * <ul>
 * <li>map.xml: DOCUMENTMAP with REPORT (NAME, RID, REF, ORGNAME) and INDEX (CAPTION, REF)
 * elements nested as the report map is, read by wp/xml/XMLMap. getMap answers one level: the
 * top-level reports, or the children of the node whose REF is asked, each without its children
 * and with CHILD telling whether it has any.</li>
 * <li>pages/&lt;RID&gt;/&lt;n&gt;.&lt;ext&gt;: page n (1, 2 ...) of a report, and
 * pages/&lt;RID&gt;/all.&lt;ext&gt; the whole report, as the output of the format that the MEDIA
 * asks for (output.selected: xml.ro gives ext "xml", read by rebean/wi/html generators and the
 * XSL views; pdf gives "pdf", xls gives "xls", or "datacentric.xls" when optimised);
 * pages/all.&lt;ext&gt; is the whole document. In drill mode the pages of the report's drill
 * state ({@link DrillOps#pagesFolder}) are preferred when present.</li>
 * <li>blobs/&lt;name&gt;: blobs the pages refer to by key (chart images ...).</li>
 * </ul>
 * getPages makes the page a blob of the document and answers BLOB (KEY) and PR_OUTPUT/PR_PAGE
 * (SPEC, REPORTID, FIRST, LAST, REACHEDLAST), read by OccaReportComAdapter.setBlobKey and
 * internal/views/BlobOutputs; a page past the last is answered with the last page.
 * <p>
 * Elements of the xml pages carry the references that the client asks by: "iref:&lt;ref&gt;" is
 * the first page (of the reports in map order) holding an element whose ref is &lt;ref&gt;, or
 * page 1 of the report whose map REF it is; "iref2:&lt;key&gt;:&lt;ref&gt;" is the same page (the
 * stand-in keeps one revision of a document, so the revision key is not checked).
 * "ipart:&lt;ref&gt;;ipart:&lt;ref&gt;..." asks for report parts: each found ref is answered with
 * PR_PART (SPEC, REPORTID, REF, UREF: the element's uref, else &lt;RID&gt;:&lt;ref&gt;), each other
 * with PR_INVALID (SPEC); the blob is, for xml, a document with one report per report of the parts
 * (its styledict and a page of the page_elements that hold them), else the whole report of the
 * first part in that format.
 */
final class PageOps
{
    private final SessionState m_state;

    PageOps(SessionState state)
    {
        m_state = state;
    }

    byte[] getMap(String token, String ref, int mapType, int mapWidth)
    {
        OpenDocument doc = m_state.document(token);
        Element map = doc.requireElement("map.xml");
        Element node = map;
        if (ref.length() > 0)
        {
            node = findRef(map, ref);
            if (node == null)
                throw ServerError.user(ServerError.BAD_REQUEST, "document " + doc.docId() + " has no report map node " + ref);
        }
        Envelope.Answer answer = Envelope.ok().token(doc.token(), doc.tokenType(false));
        Element level = answer.element("DOCUMENTMAP");
        for (Element child : Envelope.children(node, null))
        {
            Element copy = answer.element(child.getTagName());
            NamedNodeMap attrs = child.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++)
            {
                Attr a = (Attr) attrs.item(i);
                copy.setAttribute(a.getName(), a.getValue());
            }
            copy.setAttribute("CHILD", Envelope.children(child, null).isEmpty() ? "no" : "yes");
            level.appendChild(copy);
        }
        answer.data().appendChild(level);
        return answer.toBytes();
    }

    private static Element findRef(Element node, String ref)
    {
        for (Element child : Envelope.children(node, null))
        {
            if (ref.equals(child.getAttribute("REF")))
                return child;
            Element found = findRef(child, ref);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * The page range (the report id argument) is "&lt;RID&gt;:&lt;n&gt;", "&lt;RID&gt;:last",
     * "&lt;RID&gt;:all", "all" (the whole document, answered with PR_DOCUMENT), "iref:", "iref2:"
     * or "ipart:"; the page spec argument is the MEDIA (output.format.xls.optimised "yes" asks
     * for the data-centric xls, ext "datacentric.xls").
     */
    byte[] getPages(String token, String range, String media, boolean showRowHeaders, boolean showHiddenLabels, GetPagesMode mode)
    {
        OpenDocument doc = m_state.document(token);
        String format = mediaProperty(media, "output.selected");
        String ext = "pdf".equals(format) ? "pdf" : !"xls".equals(format) ? "xml"
                : "yes".equals(mediaProperty(media, "output.format.xls.optimised")) ? "datacentric.xls" : "xls";
        boolean drill = mode != null && mode.value() == GetPagesMode._GPM_DRILL;
        if ((";" + range).contains(";ipart:"))
            return reportParts(doc, range, ext);

        String rid;
        String page;
        if (range.equals("all"))
        {
            rid = "";
            page = "all";
        }
        else if (range.startsWith("iref:") || range.startsWith("iref2:"))
        {
            String ref = range.substring(range.startsWith("iref:") ? 5 : range.indexOf(':', 6) + 1);
            String[] at = range.startsWith("iref2:") && range.indexOf(':', 6) < 0 ? null : locate(doc, ref);
            if (at == null)
                throw ServerError.user(ServerError.BAD_REQUEST, "document " + doc.docId() + " has no element for page range \"" + range + "\"");
            rid = at[0];
            page = at[1];
        }
        else
        {
            int colon = range.lastIndexOf(':');
            if (colon <= 0)
                throw ServerError.user(ServerError.BAD_REQUEST, "page range \"" + range + "\" is not answered by the stand-in");
            rid = range.substring(0, colon);
            page = range.substring(colon + 1);
        }

        String folder = rid.length() == 0 ? "pages/" : "pages/" + rid + "/";
        if (drill && rid.length() > 0 && doc.part(DrillOps.pagesFolder(doc, rid) + "1." + ext) != null)
            folder = DrillOps.pagesFolder(doc, rid);
        int count = 0;
        while (doc.part(folder + (count + 1) + "." + ext) != null)
            count++;

        int first;
        int lastPage;
        boolean last;
        byte[] bytes;
        String partName;
        if (page.equals("all"))
        {
            partName = folder + "all." + ext;
            if (doc.part(partName) == null && count == 1)
                partName = folder + "1." + ext;
            first = 1;
            lastPage = Math.max(count, 1);
            last = true;
        }
        else
        {
            int n;
            if (page.equals("last"))
                n = count;
            else
            {
                try
                {
                    n = Integer.parseInt(page);
                }
                catch (NumberFormatException e)
                {
                    throw ServerError.user(ServerError.BAD_REQUEST, "page range \"" + range + "\" names no page");
                }
                if (n < 1)
                    throw ServerError.user(ServerError.BAD_REQUEST, "page range \"" + range + "\" names no page");
                n = Math.min(n, count);
            }
            if (count == 0)
                throw ServerError.user(ServerError.NOT_IN_STORE, "document " + doc.docId() + " has no pages " + folder + "*." + ext
                        + " in the store");
            partName = folder + n + "." + ext;
            first = n;
            lastPage = n;
            last = n == count;
        }
        bytes = doc.part(partName);
        if (bytes == null)
            throw ServerError.user(ServerError.NOT_IN_STORE, "document " + doc.docId() + " has no part " + partName + " in the store");

        String key = doc.addBlob(bytes, OpenDocument.mimeTypeOf(partName));
        Envelope.Answer answer = Envelope.ok().token(doc.token(), doc.tokenType(false));
        Element blob = answer.element("BLOB");
        blob.setAttribute("KEY", key);
        answer.data().appendChild(blob);
        Element output = answer.element("PR_OUTPUT");
        Element pr = answer.element(rid.length() > 0 ? "PR_PAGE" : "PR_DOCUMENT");
        pr.setAttribute("SPEC", range);
        if (rid.length() > 0)
        {
            pr.setAttribute("REPORTID", rid);
            pr.setAttribute("FIRST", String.valueOf(first));
            pr.setAttribute("LAST", String.valueOf(lastPage));
            pr.setAttribute("REACHEDLAST", last ? "true" : "false");
        }
        output.appendChild(pr);
        answer.data().appendChild(output);
        return answer.toBytes();
    }

    /** {RID, page} of the first xml page holding an element whose ref is the ref, or of the report with that map REF; null if none. */
    private static String[] locate(OpenDocument doc, String ref)
    {
        for (Element report : Envelope.children(doc.requireElement("map.xml"), "REPORT"))
        {
            String rid = report.getAttribute("RID");
            if (ref.equals(report.getAttribute("REF")))
                return new String[] {rid, "1"};
            for (int n = 1; doc.part("pages/" + rid + "/" + n + ".xml") != null; n++)
                if (withAttribute(doc.element("pages/" + rid + "/" + n + ".xml"), "ref", ref) != null)
                    return new String[] {rid, String.valueOf(n)};
        }
        return null;
    }

    /** The first element of the subtree (the node itself included) whose attribute has the value, or null. */
    private static Element withAttribute(Element node, String name, String value)
    {
        if (value.equals(node.getAttribute(name)))
            return node;
        for (Element child : Envelope.children(node, null))
        {
            Element found = withAttribute(child, name, value);
            if (found != null)
                return found;
        }
        return null;
    }

    private byte[] reportParts(OpenDocument doc, String range, String ext)
    {
        Envelope.Answer answer = Envelope.ok().token(doc.token(), doc.tokenType(false));
        Element output = answer.element("PR_OUTPUT");
        Document content = Envelope.newDocument();
        content.appendChild(content.createElement("document"));
        String blobPart = null;
        for (String spec : range.split(";"))
        {
            String ref = spec.startsWith("ipart:") ? spec.substring(6) : "";
            String[] at = ref.length() == 0 ? null : locate(doc, ref);
            Element page = at == null ? null : doc.element("pages/" + at[0] + "/" + at[1] + ".xml");
            Element found = page == null ? null : withAttribute(page, "ref", ref);
            if (found == null)
            {
                Element invalid = answer.element("PR_INVALID");
                invalid.setAttribute("SPEC", spec);
                output.appendChild(invalid);
                continue;
            }
            Element part = answer.element("PR_PART");
            part.setAttribute("SPEC", spec);
            part.setAttribute("REPORTID", at[0]);
            part.setAttribute("REF", ref);
            part.setAttribute("UREF", found.hasAttribute("uref") ? found.getAttribute("uref") : at[0] + ":" + ref);
            output.appendChild(part);
            if (!ext.equals("xml"))
            {
                if (blobPart == null)
                    blobPart = "pages/" + at[0] + (doc.part("pages/" + at[0] + "/all." + ext) != null ? "/all." : "/1.") + ext;
                continue;
            }
            Element report = Envelope.find(page, "report");
            Element target = null;
            for (Element r : Envelope.children(content.getDocumentElement(), "report"))
                if (at[0].equals(r.getAttribute("rid")))
                    target = Envelope.find(r, "page");
            if (target == null)
            {
                Element r = (Element) content.getDocumentElement().appendChild(content.createElement("report"));
                r.setAttribute("name", report.getAttribute("name"));
                r.setAttribute("rid", at[0]);
                Element styles = Envelope.find(report, "styledict");
                if (styles != null)
                    r.appendChild(content.importNode(styles, true));
                target = (Element) r.appendChild(content.importNode(Envelope.find(report, "page"), false));
            }
            Element holder = found;
            while (!"page_element".equals(holder.getNodeName()) && holder.getParentNode() instanceof Element
                    && !"page".equals(holder.getParentNode().getNodeName()))
                holder = (Element) holder.getParentNode();
            target.appendChild(content.importNode(holder, true));
        }
        byte[] bytes;
        if (blobPart != null)
        {
            bytes = doc.part(blobPart);
            if (bytes == null)
                throw ServerError.user(ServerError.NOT_IN_STORE, "document " + doc.docId() + " has no part " + blobPart + " in the store");
        }
        else
            bytes = Envelope.utf8(Envelope.write(content));
        Element blob = answer.element("BLOB");
        blob.setAttribute("KEY", doc.addBlob(bytes, blobPart != null ? OpenDocument.mimeTypeOf(blobPart) : "text/xml"));
        answer.data().appendChild(blob);
        answer.data().appendChild(output);
        return answer.toBytes();
    }

    /** The text of MEDIA/PROPERTY with the name, or "" (also for an empty media). */
    static String mediaProperty(String media, String name)
    {
        Element m = Envelope.parseArgument(Envelope.utf8(media));
        if (m == null)
            return "";
        for (Element p : Envelope.children(m, "PROPERTY"))
            if (name.equals(p.getAttribute("NAME")))
                return p.getTextContent().trim();
        return "";
    }

    /** The blob's size and MIME type, its first chunk and, unless the chunk closes it, a descriptor. */
    byte[] getBlob(String token, String blobId, BlobChunk chunk, BlobInfoHolder info, blob_typeHolder data)
    {
        OpenDocument doc = m_state.document(token);
        OpenDocument.Blob blob = doc.blob(blobId);
        BlobInfo bi = new BlobInfo();
        bi.blobSize = blob.bytes.length;
        bi.mimeType = blob.mimeType.getBytes(StandardCharsets.UTF_8);
        bi.blobdescriptor = chunk.closeDescriptor ? 0 : doc.openDescriptor(blob);
        info.value = bi;
        data.value = slice(blob.bytes, chunk);
        return Envelope.ok().toBytes();
    }

    byte[] getBlobChunk(String token, int descriptor, BlobChunk chunk, blob_typeHolder data)
    {
        OpenDocument doc = m_state.document(token);
        OpenDocument.Blob blob = doc.descriptor(descriptor);
        data.value = slice(blob.bytes, chunk);
        if (chunk.closeDescriptor)
            doc.closeDescriptor(descriptor);
        return Envelope.ok().toBytes();
    }

    private static byte[] slice(byte[] bytes, BlobChunk chunk)
    {
        int start = Math.max(0, Math.min(chunk.startIndex, bytes.length));
        int end = chunk.chunkSize <= 0 ? start : (int) Math.min((long) bytes.length, (long) start + chunk.chunkSize);
        return Arrays.copyOfRange(bytes, start, end);
    }
}
