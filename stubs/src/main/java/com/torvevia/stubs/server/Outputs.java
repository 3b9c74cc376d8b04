// Part of the report server stand-in: composes the outputs that an OUTPUTMODE asks for, in the form XMLOutputParser and the document adapter read.
package com.torvevia.stubs.server;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The request is OUTPUTMODE with OUTPUTITEM elements (OID, OTYPE, DPID or DSID). Each item is
 * answered from the document part outputs/&lt;OTYPE&gt;.&lt;DPID or DSID&gt;.xml, else
 * outputs/&lt;OTYPE&gt;.xml, whose root is an OUTPUT element; the answer is
 * <pre>
 *   RETURNDATA/DOCUMENT_SPEC/OUTPUTS/OUTPUT (OID, OTYPE, DPID|DSID; the part's children)
 *   RETURNDATA/DOCUMENT_SPEC/DOCUMENTPROPERTIES   (for OTYPE "properties": the part's children)
 * </pre>
 * Properties sit beside OUTPUTS because the document adapter reads them from
 * DOCUMENT_SPEC/DOCUMENTPROPERTIES and XMLOutputParser reads DOCUMENTPROPERTIES wherever they are.
 * The outputs of a data provider's data source come from {@link DataSources} when the document
 * has no such part. An item whose part the store lacks is answered with OUTPUT_ERROR (ERROR_CODE, REASON).
 */
public final class Outputs
{
    private Outputs()
    {
    }

    /** Adds the outputs that the OUTPUTMODE text asks for; nothing for an empty mode. */
    public static void compose(OpenDocument doc, String outputMode, Envelope.Answer answer)
    {
        Element mode = Envelope.parseArgument(Envelope.utf8(outputMode));
        if (mode == null)
            return;
        compose(doc, mode, answer);
    }

    public static void compose(OpenDocument doc, Element outputMode, Envelope.Answer answer)
    {
        if (Envelope.children(outputMode, "OUTPUTITEM").isEmpty())
            return;
        Element spec = answer.element("DOCUMENT_SPEC");
        Element outputs = answer.element("OUTPUTS");
        spec.appendChild(outputs);
        for (Element item : Envelope.children(outputMode, "OUTPUTITEM"))
        {
            String otype = item.getAttribute("OTYPE");
            String id = item.hasAttribute("DPID") ? item.getAttribute("DPID") : item.getAttribute("DSID");
            Element part = part(doc, otype, id);
            if ("properties".equals(otype) && part != null)
            {
                for (Node child = part.getFirstChild(); child != null; child = child.getNextSibling())
                    spec.appendChild(answer.document().importNode(child, true));
                continue;
            }
            Element output = answer.element("OUTPUT");
            if (part != null)
            {
                output = (Element) answer.document().importNode(part, true);
            }
            else
            {
                Element error = answer.element("OUTPUT_ERROR");
                error.setAttribute("ERROR_CODE", ServerError.NOT_IN_STORE);
                error.setAttribute("REASON", "document " + doc.docId() + " has no output " + otype
                        + (id.length() > 0 ? " for " + id : "") + " in the store");
                output.appendChild(error);
            }
            output.setAttribute("OID", item.getAttribute("OID"));
            output.setAttribute("OTYPE", otype);
            if (item.hasAttribute("DPID"))
                output.setAttribute("DPID", id);
            else if (item.hasAttribute("DSID"))
                output.setAttribute("DSID", id);
            outputs.appendChild(output);
        }
        answer.data().appendChild(spec);
    }

    /** The part that answers the output type for the id (may be empty), or null. */
    public static Element part(OpenDocument doc, String otype, String id)
    {
        Element part = null;
        if (id != null && id.length() > 0)
            part = doc.element("outputs/" + otype + "." + id + ".xml");
        if (part == null)
            part = doc.element("outputs/" + otype + ".xml");
        if (part == null)
            part = DataSources.output(doc, otype, id);
        return part;
    }
}
