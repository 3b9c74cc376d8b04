// Stands in for the service framework's server-side refusal (a checked user exception) with its error code.
package com.crystaldecisions.enterprise.ocaframework.idl.OCA;

public class oca_abuse extends Exception
{
    /** For example 28674: the server has reached its maximum of simultaneous connections. */
    public int errCode;

    public oca_abuse(int errCode)
    {
        super("oca_abuse " + errCode);
        this.errCode = errCode;
    }
}
