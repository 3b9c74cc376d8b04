package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

/**
 * Drill action execution
 */
public class XMLDrill extends XMLDataSourceParser implements DBGTraceable {
	public int getDebugClassID() { return DBG_CLASS_ID; }
	private static final int DBG_CLASS_ID =
		DBGClassIDGenerator.getNewID(XMLDrill.class);

	//////////////////////////////////////////////////
	// Interface

	/**
	 * Synchronous drill execution
	 * @param xmlProvider The provider to use to retrieve fresh data.
	 * @param cpiconn The CPI connection to use to retrieve fresh data.
	 * @param handler The handler to generate the resulting internal objects and connections.
	 * @param drillAction Action of drill
	 * @param drillOptions Options of drill execution 
	 */
	public static void executeDrill(
		XMLProvider xmlProvider,
		CPIConnection cpiconn,
		XMLOutputHandler handler,
		String drillAction,
		String drillOptions)
	{
		if (DBGMain.isInfoEnabled(XMLDrill.class))
			DBGMain.log(5, 
					XMLDrill.class,
					"Execute drill action " + drillAction,
					null);
		// Get the doc data from the data provider.
		if (xmlProvider == null) {
			xmlProvider = CPIFactory.getXMLProvider();
		}
		XMLDocument xmlDoc = xmlProvider.executeDrillAction(cpiconn, drillAction, XMLFactory.getXMLFactory().getTokenMode(), drillOptions);
		
		XMLError error = xmlDoc.getError();
		XMLDocToken docToken = xmlDoc.getDocumentToken();
		// The token is stored before the error check so the handler keeps it even when the drill
		// fails.
		if (docToken != null) {
			handler.setDocumentToken(docToken);
		}
		if (error.isError()) {
			// This is an error.  Store it and stop.
			handler.documentLoadingError(error);
			// On error neither parsing nor documentLoaded happens.
			return;
		}
		if (error.isWarning()) {
			// This is a warning.  Store it but keep going.
			handler.documentLoadingWarning(error);
		}
		XMLOutputParser.parse(xmlDoc, handler);

		// Mark the loading as finished.
		boolean promptsLoadingSuccess = XMLLoader.handlePrompts(xmlProvider,cpiconn,handler,null,true) == XMLHandler.OK;
		handler.documentLoaded(promptsLoadingSuccess);

		DBGMain.log(5, 
				XMLDrill.class,
				"Execute Drill  OK",
				null);

		DBGMain.log(5, 
				XMLDrill.class,
				"Parsing OK",
				null);
	}



}
