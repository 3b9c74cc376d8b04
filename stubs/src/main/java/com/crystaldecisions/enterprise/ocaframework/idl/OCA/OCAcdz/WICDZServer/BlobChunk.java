// Stands in for the report server interface's struct naming a chunk of a blob to read.
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer;

public final class BlobChunk
{
    public int startIndex;
    public int chunkSize;
    /** Whether the server may release the blob's descriptor after this chunk. */
    public boolean closeDescriptor;

    public BlobChunk()
    {
    }

    public BlobChunk(int startIndex, int chunkSize, boolean closeDescriptor)
    {
        this.startIndex = startIndex;
        this.chunkSize = chunkSize;
        this.closeDescriptor = closeDescriptor;
    }
}
