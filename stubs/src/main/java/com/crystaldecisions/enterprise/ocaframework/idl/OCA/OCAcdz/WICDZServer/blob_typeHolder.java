// Stands in for the report server interface's holder of a blob chunk (bytes) out-parameter.
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer;

public final class blob_typeHolder
{
    public byte[] value;

    public blob_typeHolder()
    {
    }
}
