// Part of the report server stand-in: drill (setReportDrillMode, getDrillBar, executeDrillAction).
package com.torvevia.stubs.server;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.DrillMode;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.TokenMode;

/**
 * Store parts for this area (folder documents/&lt;id&gt;/): drillbar.xml, drill/... (drill
 * hierarchies and drilled pages). Not answered yet: each operation answers the error envelope.
 */
final class DrillOps
{
    private final SessionState m_state;

    DrillOps(SessionState state)
    {
        m_state = state;
    }

    byte[] setReportDrillMode(String token, TokenMode mode, String reportId, DrillMode drillMode)
    {
        throw ServerError.notAnswered("setReportDrillMode");
    }

    byte[] getDrillBar(String token, String reportId)
    {
        throw ServerError.notAnswered("getDrillBar");
    }

    byte[] executeDrillAction(String token, TokenMode mode, String drillAction)
    {
        throw ServerError.notAnswered("executeDrillAction");
    }
}
