// Part of the report server stand-in: the DP commands that edit and manage queries and data providers (adddp, updatedp, generatesql, purgedata, synchro, tdc... ).
package com.torvevia.stubs.server;

import org.w3c.dom.Element;

/** Every DP command that {@link RefreshCommands} does not take. Not answered yet. */
final class QueryCommands
{
    private QueryCommands()
    {
    }

    /** Adds the command's answer to the answer. */
    static void handle(SessionState state, OpenDocument doc, Element command, Envelope.Answer answer)
    {
        throw ServerError.notAnswered("processDPCommands " + command.getAttribute("CNAME"));
    }
}
