// Part of the report server stand-in: the report map, report pages and blobs (getMap, getPages, getBlob, getBlobChunk).
package com.torvevia.stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.w3c.dom.Attr;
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
 * XSL views; pdf gives "pdf", xls gives "xls"); pages/all.&lt;ext&gt; is the whole document. In
 * drill mode pages/&lt;RID&gt;/drill/&lt;n&gt;.&lt;ext&gt; is preferred when present.</li>
 * <li>blobs/&lt;name&gt;: blobs the pages refer to by key (chart images ...).</li>
 * </ul>
 * getPages makes the page a blob of the document and answers BLOB (KEY) and PR_OUTPUT/PR_PAGE
 * (REPORTID, FIRST, REACHEDLAST), read by OccaReportComAdapter.setBlobKey; a page past the last
 * is answered with the last page.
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
     * "&lt;RID&gt;:all" or "all"; the page spec argument is the MEDIA.
     */
    byte[] getPages(String token, String range, String media, boolean showRowHeaders, boolean showHiddenLabels, GetPagesMode mode)
    {
        OpenDocument doc = m_state.document(token);
        String format = mediaProperty(media, "output.selected");
        String ext = "pdf".equals(format) ? "pdf" : "xls".equals(format) ? "xls" : "xml";
        boolean drill = mode != null && mode.value() == GetPagesMode._GPM_DRILL;

        String rid;
        String page;
        if (range.equals("all"))
        {
            rid = "";
            page = "all";
        }
        else
        {
            int colon = range.lastIndexOf(':');
            if (colon <= 0 || range.startsWith("iref:") || range.startsWith("iref2:"))
                throw ServerError.user(ServerError.BAD_REQUEST, "page range \"" + range + "\" is not answered by the stand-in");
            rid = range.substring(0, colon);
            page = range.substring(colon + 1);
        }

        String folder = rid.length() == 0 ? "pages/" : "pages/" + rid + "/";
        if (drill && rid.length() > 0 && doc.part(folder + "drill/1." + ext) != null)
            folder = folder + "drill/";
        int count = 0;
        while (doc.part(folder + (count + 1) + "." + ext) != null)
            count++;

        int first;
        boolean last;
        byte[] bytes;
        String partName;
        if (page.equals("all"))
        {
            partName = folder + "all." + ext;
            if (doc.part(partName) == null && count == 1)
                partName = folder + "1." + ext;
            first = 1;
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
        Element pr = answer.element("PR_PAGE");
        if (rid.length() > 0)
            pr.setAttribute("REPORTID", rid);
        pr.setAttribute("FIRST", String.valueOf(first));
        pr.setAttribute("REACHEDLAST", last ? "true" : "false");
        output.appendChild(pr);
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
