package com.torvevia.example;

import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;
import com.crystaldecisions.sdk.occa.security.internal.SecurityFactory;
import com.torvevia.rebean.wi.DocumentInstance;
import com.torvevia.rebean.wi.HTMLView;
import com.torvevia.rebean.wi.OutputFormatType;
import com.torvevia.rebean.wi.ReportEngine;
import com.torvevia.rebean.wi.Reports;
import com.torvevia.rebean.wi.occa.WebiReportEngineFactory;
import com.torvevia.stubs.server.ReportServer;

import java.io.PrintStream;

/**
 * The host's part and no more: makes the platform's security session, installs the report server
 * stand-in (its store is the folder that -Dtorvevia.store names, else the sample store of stubs),
 * gets a report engine with makeOCCA, opens the document whose id is the first argument, prints
 * the names of its reports and the HTML of the first page of the first report, and closes the
 * document and the engine.
 */
public final class HostExample
{
    private HostExample()
    {
    }

    public static void main(String[] args) throws Exception
    {
        // With no argument, the store's document 1001 is used.
        run(args.length > 0 ? args[0] : "1001", System.out);
    }

    /** Does the host's part for the document id, printing to out. */
    public static void run(String docId, PrintStream out) throws Exception
    {
        ISecuritySession session = SecurityFactory.getFactory().makeSecuritySession("example-aps", "user://example/host",
                "example-logon-token", "example-cluster");
        // Must come before makeOCCA, whose engine reaches the report server through it.
        ReportServer.install();
        ReportEngine engine = (ReportEngine) WebiReportEngineFactory.getFactory().makeOCCA("example-cms", session);
        try
        {
            // A non-numeric id throws NumberFormatException. An id the store lacks throws
            // ServerException.
            DocumentInstance document = engine.openDocument(Integer.parseInt(docId));
            try
            {
                Reports reports = document.getReports();
                for (int i = 0; i < reports.getCount(); i++)
                    out.println(reports.getItem(i).getName());
                // Assumes at least one report. An empty document would fail here.
                HTMLView view = (HTMLView) reports.getItem(0).getView(OutputFormatType.DHTML);
                out.println(view.getContent());
            }
            finally
            {
                // The document is closed even when printing fails, and before the engine is
                // closed.
                document.closeDocument();
            }
        }
        finally
        {
            engine.close();
        }
    }
}
