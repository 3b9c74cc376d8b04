// Stands in for the report server interface's holder of a UTF-8 string out-parameter (bytes).
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.ASFTypes;

public final class UTF8StringHolder
{
    public byte[] value;

    public UTF8StringHolder()
    {
    }
}
