package com.torvevia.wp.cpi;

import java.io.InputStream;
import java.net.URL;

/**
 * A loader whose resource path is made from the base URL, the package and the directory.
 */
public class CPIHttpLoader extends CPILoader {
	/** Base URL of the loader */
	private URL _url = null;

	/** Fully qualified package name (ie: loader path) */
	private String _package = null;

	/**
	 * Constructor that takes a full-qualified package name (ie: path of the
	 * loader).
	 */
	public CPIHttpLoader(URL pUrl, String pPackage, String pDirectory) {
		super(pDirectory);
		_url = pUrl;
		_package = pPackage;
	}

	/** Copy constructor */
	protected CPIHttpLoader(CPIHttpLoader loader) {
		super(loader);
		_url = loader._url;
		_package = loader._package;
	}

	/** Copies this object */
	public CPILoader doCopy() {
		return new CPIHttpLoader(this);
	}

	/** Defines the fully-qualified package name (ie: path of the loader) */
	public void setPackage(String fullyQualifiedName) {
		_package = fullyQualifiedName;
	}

	/**
	 * Builds the resource path; no stream is opened and null is returned.
	 */
	public InputStream loadResource(String pResourceName) {
		String res;
		// The parts are joined with no separators, and a null URL or package is added as the text
		// "null".
		res = _url + _package;
		if (_directory != null)
			res += _directory;
		res += pResourceName;
		// Always returns null; the path built above is not used.
		return null;
	}
}
