// Part of the report server stand-in: opening, describing and closing documents (openDocumentMDP, getDocumentInfosMDP, closeDocument, properties).
package com.torvevia.stubs.server;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.TokenMode;

/**
 * A document exists when the store has documents/&lt;id&gt;/map.xml. Its outputs are the parts
 * that {@link Outputs} names (outputs/drillreports.xml, outputs/properties.xml ...).
 */
final class DocumentOps
{
    private final SessionState m_state;

    DocumentOps(SessionState state)
    {
        m_state = state;
    }

    /**
     * The document argument is a DOCSPEC (REPOTYPE, DOCID, TYPE) or a bare id. The answer carries
     * a new token and the outputs asked for; an id the store lacks is a USER error.
     */
    byte[] openDocument(TokenMode mode, String docSpec, String outputMode)
    {
        String docId = docSpec.trim();
        if (docId.startsWith("<"))
        {
            Element spec = Envelope.parseArgument(Envelope.utf8(docId));
            docId = spec.getAttribute("DOCID");
        }
        OpenDocument doc = m_state.open(docId, mode);
        Envelope.Answer answer = Envelope.ok().token(doc.token(), doc.tokenType(true));
        Outputs.compose(doc, outputMode, answer);
        return answer.toBytes();
    }

    byte[] getDocumentInfos(String token, String outputMode)
    {
        OpenDocument doc = m_state.document(token);
        Envelope.Answer answer = Envelope.ok().token(doc.token(), doc.tokenType(false));
        Outputs.compose(doc, outputMode, answer);
        return answer.toBytes();
    }

    byte[] closeDocument(String token)
    {
        m_state.closeDocument(token);
        return Envelope.ok().toBytes();
    }

    /**
     * The DOCUMENTPROPERTIES sent (DOCUMENTPROPERTY NAME with the value as text, DOCUMENTOPTION
     * NAME ACTIVE) are merged into the session's copy of outputs/properties.xml: each replaces the
     * element of its kind and name, or is added; later reads answer from that copy.
     */
    byte[] setDocumentProperties(String token, TokenMode mode, String properties)
    {
        OpenDocument doc = m_state.document(token);
        Element sent = Envelope.parseArgument(Envelope.utf8(properties));
        if (sent == null || !"DOCUMENTPROPERTIES".equals(sent.getTagName()))
            throw ServerError.user(ServerError.BAD_REQUEST, "setDocumentProperties reads DOCUMENTPROPERTIES, not " + properties);
        Element output = doc.requireElement("outputs/properties.xml");
        Element props = Envelope.find(output, "DOCUMENTPROPERTIES");
        for (Element e : Envelope.children(sent, null))
        {
            if (!e.getTagName().equals("DOCUMENTPROPERTY") && !e.getTagName().equals("DOCUMENTOPTION"))
                throw ServerError.user(ServerError.BAD_REQUEST, "setDocumentProperties does not read " + e.getTagName());
            Node copy = props.getOwnerDocument().importNode(e, true);
            Element old = null;
            for (Element c : Envelope.children(props, e.getTagName()))
                if (c.getAttribute("NAME").equals(e.getAttribute("NAME")))
                    old = c;
            if (old != null)
                props.replaceChild(copy, old);
            else
                props.appendChild(copy);
        }
        doc.putPart("outputs/properties.xml", Envelope.utf8(Envelope.write(output.getOwnerDocument())));
        return Envelope.ok().token(doc.token(), doc.tokenType(false)).toBytes();
    }
}
