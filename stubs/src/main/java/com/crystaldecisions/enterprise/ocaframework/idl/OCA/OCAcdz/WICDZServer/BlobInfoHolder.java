// Stands in for the report server interface's holder of a BlobInfo out-parameter.
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer;

public final class BlobInfoHolder
{
    public BlobInfo value;

    public BlobInfoHolder()
    {
    }
}
