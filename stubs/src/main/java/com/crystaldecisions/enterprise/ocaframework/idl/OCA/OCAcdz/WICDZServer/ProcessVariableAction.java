// Stands in for the report server interface's enum of what to do with a variable.
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer;

/**
 * Keeps one shared instance for each int from 0 to 4, so == compares them; from_int throws
 * IllegalArgumentException for anything else.
 */
public final class ProcessVariableAction
{
    public static final int _PVA_ADD = 0;
    public static final int _PVA_UPDATE = 1;
    public static final int _PVA_VALIDATE = 2;
    public static final int _PVA_REMOVE = 3;
    public static final int _PVA_FORCE_REMOVE = 4;
    public static final ProcessVariableAction PVA_ADD = new ProcessVariableAction(_PVA_ADD);
    public static final ProcessVariableAction PVA_UPDATE = new ProcessVariableAction(_PVA_UPDATE);
    public static final ProcessVariableAction PVA_VALIDATE = new ProcessVariableAction(_PVA_VALIDATE);
    public static final ProcessVariableAction PVA_REMOVE = new ProcessVariableAction(_PVA_REMOVE);
    public static final ProcessVariableAction PVA_FORCE_REMOVE = new ProcessVariableAction(_PVA_FORCE_REMOVE);

    private final int m_value;

    private ProcessVariableAction(int value)
    {
        m_value = value;
    }

    public int value()
    {
        return m_value;
    }

    public static ProcessVariableAction from_int(int value)
    {
        switch (value)
        {
            case _PVA_ADD: return PVA_ADD;
            case _PVA_UPDATE: return PVA_UPDATE;
            case _PVA_VALIDATE: return PVA_VALIDATE;
            case _PVA_REMOVE: return PVA_REMOVE;
            case _PVA_FORCE_REMOVE: return PVA_FORCE_REMOVE;
            default: throw new IllegalArgumentException("ProcessVariableAction " + value);
        }
    }
}
