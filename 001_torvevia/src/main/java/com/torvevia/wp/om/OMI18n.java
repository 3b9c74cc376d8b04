package com.torvevia.wp.om;

import java.io.Serializable;

/**
 * Variables and configuration relative to translations, giving access to the
 * session and to the resources.
 */
public interface OMI18n extends Serializable {
	/**
	 * Serializable, so implementations must keep their session and resources serializable or mark
	 * them transient.
	 */
	OMSession getSession();
	OMRes getResources();
}
