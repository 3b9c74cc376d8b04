package com.torvevia.wp.om;

import java.beans.PropertyChangeListener;

/**
 * Support for PropertyChangeListeners in the OM_Model.
 */
public interface OMPropertyChangeSupport {

	/**
	 * Registers a listener for property changes on this model object.
	 */
	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);
}
