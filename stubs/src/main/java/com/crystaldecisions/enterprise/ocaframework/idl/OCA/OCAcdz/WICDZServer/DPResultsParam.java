// Stands in for the report server interface's struct asking for a data provider's results (strings are UTF-8).
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer;

public final class DPResultsParam
{
    public DPOutputFormat outputFormat;
    public byte[] dpId;
    public byte[] flowId;
    public byte[] charDelimiter;
    public byte[] columnSeparator;
    public byte[] encoding;
    public byte[] endOfLine;
    public boolean outputAsBlob;
}
