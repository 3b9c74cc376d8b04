/*
 * Receives alerter items one at a time as they are added.
 */
package com.torvevia.wp.xml;

public interface XMLAlerter {
	void addXmlAlerterItem(XMLAlerterItem pXmlAlerterItem);
}
