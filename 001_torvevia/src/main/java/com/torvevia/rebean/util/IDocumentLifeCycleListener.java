package com.torvevia.rebean.util;

import com.torvevia.rebean.wi.DocumentInstance;

import java.io.Serializable;

/**
* Interface used for handling document life cycle events
 */
public  interface IDocumentLifeCycleListener extends Serializable
{
	/**
	 * Called with the document when a new document is created.
	 */
	public void notifNewDocument( DocumentInstance document );

	/**
	 * Called with the document when a document is opened.
	 */
	public void notifyOpenDocument( DocumentInstance document );
	
	/**
	 * Called with the document when a document is closed.
	 */
	public void notifyCloseDocument( DocumentInstance document );
}
