// Stands in for the report server's home interface: opens and finds sessions, preloads the output cache.
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.ASFTypes.UTF8StringHolder;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.crystaldecisions.thirdparty.org.omg.CORBA.StringHolder;

public interface CDZHomeOperations
{
    /** Opens a session and puts its guid into the holder; oca_abuse if the server refuses one. */
    WICDZ newCDZSession(StringHolder guid) throws oca_abuse;

    /** Finds the open session with the given guid. */
    WICDZ getCDZSession(String guid) throws oca_abuse;

    /** The arguments are UTF-8 XML: user context, document spec, cache entries; the answer is XML too. */
    void preloadCache(byte[] context, byte[] docSpec, byte[] cacheEntries, boolean flag, UTF8StringHolder xmlRep);
}
