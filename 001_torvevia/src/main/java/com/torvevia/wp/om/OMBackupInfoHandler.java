package com.torvevia.wp.om;

import com.torvevia.wp.xml.XMLBackupInfoHandler;

final public class OMBackupInfoHandler extends OMHandler implements XMLBackupInfoHandler {

	/**
	 * Creates a new OMBackupInfoHandler
	 *	
	 * @param doc		OM document
	 */
	public OMBackupInfoHandler(OMDocument doc) {
		// All backup information is stored on the owning document.
		super(doc);
	}

	public void setBackupDocumentId(int docId) {
		getDocument().setBackupDocumentId(docId);
	}
}
