/*
 * Declares fetching a blob as an InputStream over a CPIConnection.
 */
package com.torvevia.wp.cpi;

import java.io.InputStream;

public interface CPIHelper {
	public InputStream getBlob(CPIConnection pCpiConnection, String param, String param1);
}
