package com.torvevia.rebean.wi;

import com.crystaldecisions.sdk.occa.security.internal.SecurityFactory;
import com.torvevia.rebean.wi.occa.WebiReportEngineFactory;
import com.torvevia.stubs.server.ReportServer;

/** The host's part for tests: the platform's security session, the report server stand-in, makeOCCA. */
public final class Host
{
    /** The sample document of the stand-in's store. */
    public static final int SAMPLE = 1001;

    private Host()
    {
    }

    /**
     * Each call installs the report server again and returns a new engine, which the caller must
     * close.
     */
    public static ReportEngine engine() throws Exception
    {
        ReportServer.install();
        return (ReportEngine) WebiReportEngineFactory.getFactory().makeOCCA("test-cms",
            SecurityFactory.getFactory().makeSecuritySession("test-aps", "user://test/host", "test-logon-token", "test-cluster"));
    }
}
