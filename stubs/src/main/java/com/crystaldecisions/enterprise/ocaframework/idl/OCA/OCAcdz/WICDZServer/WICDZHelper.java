// Stands in for the ORB-generated helper that narrows an object reference to a report server session.
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer;

public final class WICDZHelper
{
    private WICDZHelper()
    {
    }

    /** In process there is nothing to convert: the object must already be a session. */
    public static WICDZ narrow(com.crystaldecisions.thirdparty.org.omg.CORBA.Object obj)
    {
        // Another type fails with ClassCastException here; a standard IDL helper throws BAD_PARAM.
        return (WICDZ) obj;
    }
}
