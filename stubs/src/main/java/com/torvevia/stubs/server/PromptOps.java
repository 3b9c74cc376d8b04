// Part of the report server stand-in: prompts, contexts and lists of values (getPromptList, answerPrompts, answerPromptsLov, retrieveListOfValuesEx).
package com.torvevia.stubs.server;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.LOVDescription;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.TokenMode;

/**
 * Store parts for this area (folder documents/&lt;id&gt;/): prompts.xml (PROMPTDICT, read by
 * wp/xml/XMLPromptParser), lov/&lt;object id&gt;.xml (the values of a list of values).
 * Not answered yet: each operation answers the error envelope.
 */
final class PromptOps
{
    private final SessionState m_state;

    PromptOps(SessionState state)
    {
        m_state = state;
    }

    byte[] getPromptList(String token, String promptId)
    {
        throw ServerError.notAnswered("getPromptList");
    }

    byte[] answerPrompts(String token, TokenMode mode, String answers, boolean longPrompts)
    {
        throw ServerError.notAnswered("answerPrompts");
    }

    byte[] answerPromptsLov(String token, TokenMode mode, String promptId, String lovValues)
    {
        throw ServerError.notAnswered("answerPromptsLov");
    }

    byte[] retrieveListOfValues(String token, TokenMode mode, LOVDescription lov)
    {
        throw ServerError.notAnswered("retrieveListOfValuesEx");
    }
}
