// Part of the report server stand-in: data sources, variables, sample lists of values and repository lists.
package com.torvevia.stubs.server;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.ProcessVariableAction;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.TokenMode;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.VariableDescription;

/** Not answered yet: each operation answers the error envelope. */
final class DictionaryOps
{
    private final SessionState m_state;

    DictionaryOps(SessionState state)
    {
        m_state = state;
    }

    byte[] getDataSourceList()
    {
        throw ServerError.notAnswered("getDataSourceList");
    }

    byte[] getGroupsAndDomains()
    {
        throw ServerError.notAnswered("getGroupsAndDomains");
    }

    byte[] getCategoriesAndDocuments(String docId, String location, int sortType, int sortOrder, String extra)
    {
        throw ServerError.notAnswered("getCategoriesAndDocuments");
    }

    byte[] getLovSample(String token, TokenMode mode, String lovName)
    {
        throw ServerError.notAnswered("getLovSample");
    }

    byte[] processVariable(String token, TokenMode mode, ProcessVariableAction action, VariableDescription variable)
    {
        throw ServerError.notAnswered("processVariable");
    }
}
