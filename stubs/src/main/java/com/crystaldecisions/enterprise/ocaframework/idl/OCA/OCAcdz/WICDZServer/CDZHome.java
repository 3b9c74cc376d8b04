// Stands in for the report server's home object reference: its operations on an ORB object that can be freed.
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer;

public interface CDZHome extends CDZHomeOperations, com.crystaldecisions.thirdparty.org.omg.CORBA.Object
{
    /** Called when the service framework releases the stub. */
    void free();
}
