// Stands in for the report server's session object reference: its operations on an ORB object.
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer;

public interface WICDZ extends WICDZOperations, com.crystaldecisions.thirdparty.org.omg.CORBA.Object
{
}
