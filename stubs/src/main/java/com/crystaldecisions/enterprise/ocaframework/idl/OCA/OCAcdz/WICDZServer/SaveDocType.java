// Stands in for the report server interface's enum of the type of a document to save.
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer;

public final class SaveDocType
{
    public static final int _SDT_CDZDocument = 0;
    public static final SaveDocType SDT_CDZDocument = new SaveDocType(_SDT_CDZDocument);

    private final int m_value;

    private SaveDocType(int value)
    {
        m_value = value;
    }

    public int value()
    {
        return m_value;
    }
}
