/*
 * Declares how a report element is attached to others: to one element for both directions, or to
 * separate vertical and horizontal elements, each with its own anchor, plus a call that removes
 * the attachment.
 */
package com.torvevia.rebean.wi;

/**
 * A report element that can be attached to another one.
 */
public interface Attachable
{
    public void setAttachTo(ReportElement elem, VAnchorType va, HAnchorType ha);

    public void setAttachTo(ReportElement vElem, VAnchorType va, ReportElement hElem, HAnchorType ha);

    public ReportElement getAttachTo();

    public ReportElement getHAttachTo();

    public ReportElement getVAttachTo();

    public VAnchorType getVerticalAnchor();

    public HAnchorType getHorizontalAnchor();

    public void deleteAttachment();
}
