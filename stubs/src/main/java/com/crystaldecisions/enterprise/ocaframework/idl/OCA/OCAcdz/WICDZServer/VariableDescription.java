// Stands in for the report server interface's struct describing a variable to process (strings are UTF-8).
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer;

public final class VariableDescription
{
    public byte[] name;
    public byte[] key;
    public byte[] dimensionKey;
    /** The variable's formula. */
    public byte[] value;
    public FormulaQualification qualification;
}
