package com.torvevia.rebean.wi;

/**
 * The links that synchronize the dimensions of several data providers
 */
public interface SynchroManager
{
    public int getLinkCount();

    /**
     * getLink and removeLink by index declare IndexOutOfBoundsException; removeLink by name
     * declares nothing.
     */
    public Link getLink(int index) throws IndexOutOfBoundsException;

    public Link createLink(String name, String description, ReportExpression expr1, ReportExpression expr2);

    public void removeLink(int index) throws IndexOutOfBoundsException;

    public void removeLink(String name);

    public void removeAllLinks();
}
