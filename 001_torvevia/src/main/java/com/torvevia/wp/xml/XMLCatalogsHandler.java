/*
 * Receives each parsed category, its name split into path labels, and each document's attribute
 * values.
 */
package com.torvevia.wp.xml;

import java.util.Vector;

public interface XMLCatalogsHandler extends XMLHandler
{
    void addCategory(Vector pLabels, String pUid, String pTypes, boolean pSelectable);
    void addPortalFileInfo(String pName, String pUid, String pDescription, String pCreator, String pDate, String pType);
}
