package com.torvevia.wp.om;

/**
 We distinguish the creation of object models from the main OM task.
 This class provides methods to create new model objects and move the
 model creation "outside" of the OM object.<br/>
 */
public class OMModelCreation {
	/**
	 Method which creates a cell model, a model is the "peer instance"
	 of the controller related to an OMCellObject, this controller (when created)
	 is directly linked to its corresponding OMCellObject.<br/>

	 The model is created by the current OMFactory.
	 */
	static public OMTableModel getDefaultModel(OMReportBlock owner, int defaultType) {
		// Creation goes through the current factory so the model type follows whichever OMFactory
		// is installed.
		OMFactory factory = OMFactory.getOMFactory();
		return factory.createModel(owner, defaultType);
	}

	/**
	 * Builds a graph model identified by an ID and name rather than by a chart type.
	 */
	static public OMTableModel getDefaultGraphModel(OMReportBlock owner, String defaultID, String defaultName) {
		OMFactory factory = OMFactory.getOMFactory();
		return factory.createGraph(owner, defaultID, defaultName);
	}

	static public OMTableModel getDefaultGraphModel(OMReportBlock owner, OMChartType chartType) {
		OMFactory factory = OMFactory.getOMFactory();
		return factory.createGraph(owner, chartType);
	}

}
