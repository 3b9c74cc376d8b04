// Part of the report server stand-in: opening, describing and closing documents (openDocumentMDP, getDocumentInfosMDP, closeDocument, properties).
package com.torvevia.stubs.server;

import org.w3c.dom.Element;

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

    byte[] setDocumentProperties(String token, TokenMode mode, String properties)
    {
        throw ServerError.notAnswered("setDocumentProperties");
    }

    byte[] changeUserSettings(String token, TokenMode mode, String settings)
    {
        throw ServerError.notAnswered("changeUserSettings");
    }
}
