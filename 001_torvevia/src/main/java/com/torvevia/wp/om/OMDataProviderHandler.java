/*
 * Lazily builds and caches the child handlers that read a document's data providers, so callers
 * get one shared query, data-source, computed-object and parameter handler each. Most getters
 * create their handler on first use and pass it through its setter, which attaches it to the root
 * handler. The query handler and the data-provider container are kept pointing at the same
 * container object. Load status set here is pushed down to the child handlers that already exist.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.om.pdp.OMCustomDataSourceHandler;
import com.torvevia.wp.xml.XMLCompObjsHandler;
import com.torvevia.wp.xml.XMLCustomDataSourceHandler;
import com.torvevia.wp.xml.XMLDataProviderContainer;
import com.torvevia.wp.xml.XMLDataProviderHandler;
import com.torvevia.wp.xml.XMLDataSourceHandler;
import com.torvevia.wp.xml.XMLDataSourceParametersHandler;
import com.torvevia.wp.xml.XMLDsInfo;
import com.torvevia.wp.xml.XMLQueryHandler;

public class OMDataProviderHandler extends OMHandler implements XMLDataProviderHandler {
	private OMQueryHandler queryHandler;

	private OMDataProviderContainer dpContainer;

	private OMDataSourceHandler dsHandler;

	private OMCompObjsHandler coHandler;

	private OMCustomDataSourceHandler customDsHandler;

	private DSParametersHandler dsParamHandler;

	public OMDataProviderHandler(OMDocument doc) {
		super(doc);
	}

	/**
	 * On first call the handler is built with createQueryHandler and stored through
	 * setQueryHandler, so root wiring and container syncing also happen for lazily created
	 * handlers.
	 */
	public XMLQueryHandler getQueryHandler() {
		if (queryHandler == null) {
			setQueryHandler(createQueryHandler());
		}
		return queryHandler;
	}

	public void setQueryHandler(OMQueryHandler queryHandler) {
		this.queryHandler = queryHandler;
		setRootHandlerForChild(queryHandler);
		// A query handler that carries a different container makes this handler adopt it; the
		// identity check, together with the one in setDPContainer, stops the two setters from
		// calling each other in a loop.
		if (queryHandler != null && queryHandler.getDPContainer() != dpContainer) {
			setDPContainer((OMDataProviderContainer) queryHandler.getDPContainer());
		}
	}

	public XMLDataProviderContainer getDPContainer() {
		if (dpContainer == null) {
			setDPContainer(createDPContainer());
		}
		return dpContainer;
	}

	public void setDPContainer(OMDataProviderContainer dpContainer) {
		this.dpContainer = dpContainer;
		// Pushes the new container into an existing query handler only when it differs, so both
		// objects end up sharing one container; a null container is stored but not pushed.
		if (dpContainer != null && queryHandler != null && queryHandler.getDPContainer() != dpContainer) {
			queryHandler.setDPContainer(dpContainer);
		}
	}

	public XMLDataSourceHandler getDataSourceHandler() {
		if (dsHandler == null) {
			setDataSourceHandler(createDataSourceHandler());
		}
		return dsHandler;
	}

	public void setDataSourceHandler(OMDataSourceHandler dsHandler) {
		this.dsHandler = dsHandler;
		setRootHandlerForChild(dsHandler);
	}

	public XMLCompObjsHandler getCompObjsHandler() {
		if (coHandler == null) {
			setCompObjsHandler(createCompObjsHandler());
		}
		return coHandler;
	}

	public void setCompObjsHandler(OMCompObjsHandler coHandler) {
		this.coHandler = coHandler;
		setRootHandlerForChild(coHandler);
	}

	/**
	 * dp must be an OMDataProvider, otherwise the cast throws ClassCastException; setDpEditOption
	 * below has the same requirement.
	 */
	public void setDpDataSourceInfo(Object dp, XMLDsInfo src) {
		((OMDataProvider) dp).setDataSource(src);
	}

	/**
	 * The loaded flag lives on the document's data-provider list, not on this handler;
	 * getDataProviders is called with false in both the getter and the setter.
	 */
	public boolean isDPListLoaded() {
		return getDocument().getDataProviders(false).isLoaded();
	}

	public void setDPListLoaded(boolean isDpListLoaded) {
		getDocument().getDataProviders(false).setLoaded(isDpListLoaded);
	}

	/**
	 * Only child handlers already created are updated, and each only when its status differs;
	 * handlers created later by the lazy getters are not touched here.
	 */
	public void setLoadStatus(int loadstatus) {
		super.setLoadStatus(loadstatus);
		if (dsHandler != null && dsHandler.getLoadStatus() != loadstatus) {
			dsHandler.setLoadStatus(loadstatus);
		}
		if (queryHandler != null && queryHandler.getLoadStatus() != loadstatus) {
			queryHandler.setLoadStatus(loadstatus);
		}
		if (coHandler != null && coHandler.getLoadStatus() != loadstatus) {
			coHandler.setLoadStatus(loadstatus);
		}
	}

	public XMLCustomDataSourceHandler getCustomDataSourceHandler() {
		// The root handler must be an OMOutputHandler or this cast fails, and the handler it
		// returns is not read from customDsHandler.
		OMOutputHandler outputHandler = (OMOutputHandler) getRootHandler();
		return outputHandler.getCustomDataSourceHandler();
	}

	public void setCustomDataSourceHandler(OMCustomDataSourceHandler customDataSourceHandler) {
		this.customDsHandler = customDataSourceHandler;
		setRootHandlerForChild(customDataSourceHandler);
	}

	public void setDpEditOption(String name, String value, Object dp) {
		((OMDataProvider) dp).setDpEditOption(name, value);
	}

	public XMLDataSourceParametersHandler getDSParameterHandler() {
		// Unlike the other lazy getters, this one builds the handler directly from the document
		// and does not attach it to the root handler.
		if (dsParamHandler == null)
			dsParamHandler = new DSParametersHandler(this.getDocument());
		return dsParamHandler;
	}
}
