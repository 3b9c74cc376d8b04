// Part of the report server stand-in: the DP commands of refresh and lists of values (setdsparam, runquery, getlov, readlovchunk, closelov ...).
package com.torvevia.stubs.server;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Element;

/** Not answered yet: each command answers the error envelope. */
final class RefreshCommands
{
    private static final Set<String> NAMES = new HashSet<String>(Arrays.asList("preparetorefresh", "runquery",
            "refreshbatch", "refreshdrill", "setdsparam", "getlov", "readlovchunk", "closelov"));

    private RefreshCommands()
    {
    }

    static boolean handles(String cname)
    {
        return NAMES.contains(cname);
    }

    /** Adds the command's answer to the answer. */
    static void handle(SessionState state, OpenDocument doc, Element command, Envelope.Answer answer)
    {
        throw ServerError.notAnswered("processDPCommands " + command.getAttribute("CNAME"));
    }
}
