package com.torvevia.rebean.wi;

/**
 * A node of the report map: a report or one of its sections.
 */
public interface ReportMapNode extends TreeNode
{
    public String getName();

    public String getSourceName();

    public String getDescription();

    public String getPath();

    public String getType();

    public boolean isExpanded();

    public boolean isSelected();

    public Report getReport() throws ServerException, CommunicationException;

    public String getHTMLAnchorName();

    /**
     * Expanding declares server and communication exceptions; collapse declares none.
     */
    public void expand() throws ServerException, CommunicationException;

    public void collapse();
}
