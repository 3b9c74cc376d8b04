// Part of the report server stand-in: new documents, save, load state, uploads and resources.
package com.torvevia.stubs.server;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.ASFTypes.UTF8StringHolder;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.BlobProperty;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.SaveDocType;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.TokenMode;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.UploadState;
import com.crystaldecisions.thirdparty.org.omg.CORBA.IntHolder;

/**
 * Saved documents go to the store through {@link DocumentStore#writeDocument}. Not answered yet:
 * each operation answers the error envelope.
 */
final class StorageOps
{
    private final SessionState m_state;

    StorageOps(SessionState state)
    {
        m_state = state;
    }

    byte[] createDocument(TokenMode mode, String docId, String extra)
    {
        throw ServerError.notAnswered("createDocument");
    }

    byte[] createDocumentEx(TokenMode mode, String dpId, String extra)
    {
        throw ServerError.notAnswered("createDocumentEx");
    }

    byte[] loadState(String token, TokenMode mode, String outputMode)
    {
        throw ServerError.notAnswered("loadStateMDP");
    }

    byte[] saveToCorporate(String token, TokenMode mode, SaveDocType docType, String path, String title, String description,
            String location, String extra, boolean overwrite)
    {
        throw ServerError.notAnswered("saveDocumentToCorporateMDP");
    }

    byte[] saveToPersonal(String token, TokenMode mode, SaveDocType docType, String path, String name, boolean overwrite)
    {
        throw ServerError.notAnswered("saveDocumentToPersonalMDP");
    }

    byte[] uploadBlob(String token, byte[] data, BlobProperty property, boolean isLast, IntHolder handle, UTF8StringHolder status)
    {
        throw ServerError.notAnswered("uploadBlob");
    }

    byte[] uploadBlobChunk(String token, int handle, byte[] data, UploadState state)
    {
        throw ServerError.notAnswered("uploadBlobChunk");
    }

    byte[] addResource(String token, TokenMode mode, String extra, String resourceType, String request, UTF8StringHolder status)
    {
        throw ServerError.notAnswered("addResource");
    }
}
