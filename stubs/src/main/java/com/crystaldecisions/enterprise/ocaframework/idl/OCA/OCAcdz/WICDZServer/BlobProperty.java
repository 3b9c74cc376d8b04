// Stands in for the report server interface's struct describing a blob being uploaded.
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer;

public final class BlobProperty
{
    /** UTF-8 resource name. */
    public byte[] name;
    /** Total length in bytes. */
    public int size;

    public BlobProperty(byte[] name, int size)
    {
        this.name = name;
        this.size = size;
    }
}
