// Stands in for the report server interface's enum of the state of a chunked upload.
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer;

public final class UploadState
{
    public static final int _US_INPROGRESS = 0;
    public static final int _US_END = 1;
    public static final int _US_CANCEL = 2;
    public static final UploadState US_INPROGRESS = new UploadState(_US_INPROGRESS);
    public static final UploadState US_END = new UploadState(_US_END);
    public static final UploadState US_CANCEL = new UploadState(_US_CANCEL);

    private final int m_value;

    private UploadState(int value)
    {
        m_value = value;
    }

    public int value()
    {
        return m_value;
    }
}
