// Stands in for the report server interface's struct asking for a list of values (strings are UTF-8).
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer;

public final class LOVDescription
{
    public byte[] objectId;
    public byte[] reportId;
    public byte[] lovType;
    public byte[] filterPattern;
    public byte[] sortOrder;
    public int sortedColumnIndex;
    public boolean sortCaseSensitive;
    public boolean refresh;
    public int startIndex;
    public int maxCount;
}
