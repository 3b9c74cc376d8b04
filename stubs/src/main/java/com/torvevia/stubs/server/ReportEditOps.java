// Part of the report server stand-in: submitted report specs and custom sorts (submitReport, processCustomSort).
package com.torvevia.stubs.server;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.GetPagesMode;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.TokenMode;

/** Not answered yet: each operation answers the error envelope. */
final class ReportEditOps
{
    private final SessionState m_state;

    ReportEditOps(SessionState state)
    {
        m_state = state;
    }

    byte[] submitReport(String token, TokenMode mode, String arguments, String toReportId, String fromReportId,
            boolean refreshReportList, boolean copyDocPromptInfo, GetPagesMode pagesMode)
    {
        throw ServerError.notAnswered("submitReport");
    }

    byte[] processCustomSort(String token, TokenMode mode, String payload)
    {
        throw ServerError.notAnswered("processCustomSort");
    }
}
