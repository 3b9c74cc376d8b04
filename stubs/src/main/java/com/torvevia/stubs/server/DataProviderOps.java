// Part of the report server stand-in: data provider commands, results and cancel (processDPCommands, getDPResultsEx, cancelRequest).
package com.torvevia.stubs.server;

import org.w3c.dom.Element;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.CancelMode;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.DPResultsParam;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.TokenMode;

/**
 * processDPCommands reads DPCOMMANDS and hands each DPCOMMAND, by its CNAME, to
 * {@link RefreshCommands} (refresh and lists of values) or {@link QueryCommands} (everything
 * else); each command adds what it answers to the one answer. Store parts for results (folder
 * documents/&lt;id&gt;/): dp/&lt;DPID&gt;.* (a data provider's rows). getDPResultsEx and
 * cancelRequest are not answered yet.
 */
final class DataProviderOps
{
    private final SessionState m_state;

    DataProviderOps(SessionState state)
    {
        m_state = state;
    }

    byte[] processDPCommands(String token, TokenMode mode, String payload, boolean sync)
    {
        OpenDocument doc = m_state.document(token);
        Element commands = Envelope.parseArgument(Envelope.utf8(payload));
        if (commands == null || !"DPCOMMANDS".equals(commands.getTagName()))
            throw ServerError.user(ServerError.BAD_REQUEST, "processDPCommands expects DPCOMMANDS");
        Envelope.Answer answer = Envelope.ok();
        for (Element command : Envelope.children(commands, "DPCOMMAND"))
        {
            String cname = command.getAttribute("CNAME");
            if (RefreshCommands.handles(cname))
                RefreshCommands.handle(m_state, doc, command, answer);
            else
                QueryCommands.handle(m_state, doc, command, answer);
        }
        answer.token(doc.token(), doc.tokenType(false));
        return answer.toBytes();
    }

    byte[] getDPResults(String token, DPResultsParam param)
    {
        throw ServerError.notAnswered("getDPResultsEx");
    }

    byte[] cancelRequest(String token, CancelMode mode)
    {
        throw ServerError.notAnswered("cancelRequest");
    }
}
