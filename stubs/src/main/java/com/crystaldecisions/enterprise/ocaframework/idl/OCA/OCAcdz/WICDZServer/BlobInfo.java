// Stands in for the report server interface's struct describing an open blob.
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer;

public final class BlobInfo
{
    public int blobSize;
    /** Names the open blob on the server for later getBlobChunk calls. */
    public int blobdescriptor;
    /** UTF-8. */
    public byte[] mimeType;
}
