package com.torvevia.wp.om;

import com.torvevia.rebean.wi.FormulaExpression;
import com.torvevia.rebean.wi.Lov;
import com.torvevia.rebean.wi.ObjectQualification;
import com.torvevia.rebean.wi.REException;
import com.torvevia.rebean.wi.ReportDictionary;
import com.torvevia.rebean.wi.ReportExpression;
import com.torvevia.rebean.wi.SynchroManager;
import com.torvevia.rebean.wi.VariableExpression;
import com.torvevia.wp.cpi.CPIClassHelper;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.synchro.OMLink;
import com.torvevia.wp.om.synchro.OMSynchroManager;
import com.torvevia.wp.xml.XMLDataSource;
import com.torvevia.wp.xml.XMLDsInfo;
import com.torvevia.wp.xml.XMLError;
import com.torvevia.wp.xml.XMLFormula;
import com.torvevia.wp.xml.XMLFormulaHandler;
import com.torvevia.wp.xml.XMLOutputMode;
import com.torvevia.wp.xml.XMLUnvOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * This class contains globals for the document.
 * <p>
 * A document dictionary is composed of the list of dataproviders and the global
 * variables.<br>
 * 
 */
public class OMDocDict implements Serializable, ReportDictionary, XMLDataSource,
		DBGTraceable, CPITreeNode, OMDataSourceElementContainer {
	private final OMDocument document;
	// Liste of dpDocDict
	private final Vector dpDicts = new Vector();
	// Variables defined on the document
	private final OMDataSourceObjects variables;
	// Synchronization manager
	private final OMSynchroManager syncMgr;
	// helper
	private final CPIClassHelper helper;
	// obj factory
	private final OMDsObjectFactory objFactory;
	// Lov Generator
	private OMLovGenerator lovGenerator;

	// True if the classes are Loaded.
	private boolean classesLoaded;

	// List of loaded objects (for comparison with new objects on dict reloading)
	private Vector oldObjects;

	// Hashtable containing CustomSortInfo for classes (with ID as key).
	private transient Hashtable customSortInfoTab = null;

	// List of objects listening all actions concerning the document dictionary
	private final Vector listeners = new Vector();

	// XML constants
	private static final String XML_VARS_SNAME = "Variables";
	private static final String XML_FORMULAS_SNAME = "Formulas";
	private static final String XML_SYNC_SNAME = "Synchronized objects";
	private static final Object XML_VAR_DS = new Object();

	// Formula name for createFormula
	private static final String FORMULA_NAME = "nameBidon";

	// Manager for mapping on change universe
	private OMChangeUniverseHelper changeUniverse;

	/**
	 * Boolean flag which indicates we are reloading variables definitions after
	 * loading a dataprovider definition.
	 */
	private boolean updatingVariableAfterDsChange;
	
	// DBG Trace Class ID
	private final static int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMDocDict.omDocDictClass == null ? (OMDocDict.omDocDictClass = classForName("com.torvevia.wp.om.OMDocDict"))
			: OMDocDict.omDocDictClass);

	static Class omDocDictClass;

	/**
	 * Creates a new OMDocDict linked to the specified document.
	 * 
	 * @param document the OMDocument enclosing the dictionary
	 */
	public OMDocDict(OMDocument document) {
		this.document = document;

		// Create globals
		this.variables = new OMDataSourceObjects(OMDataSourceObjects.TYPE_DICT_VARS);
		this.variables.setParent(this);
		this.syncMgr = new OMSynchroManager(document);
		this.syncMgr.setParent(this);

		// Helper
		this.helper = OMFactory.getOMFactory().createDocDictHelper(this);

		// Objects factory
		this.objFactory = OMFactory.getOMFactory()
				.createDocDictObjFactory(document.getI18n());
	}

	public int getDebugClassID() {
		return DBG_CLASS_ID;
	}
	/**
	 * Returns the document containing this dictionary. 
	 */
	public OMDocument getDocument() {
		return document;
	}

	// Internationalisation
	public OMI18n getI18n() {
		return document.getI18n();
	}
	
	/**
	 * Gets the OMSession enclosing this dictionary.
	 */
	public OMSession getSession() {
		return document.getSession();
	}
	
	// Redefined for anonymous classes
	private OMDocDict getDocDictClass() {
		return this;
	}

	/**
	 * Returns the number of dictionaries<br />
	 */
	public int getDpDictCount() {
		return dpDicts.size();
	}

	/**
	 * Returns the <code>i</code>th dictionary<br />
	 * <p>
	 * @param i index of the document dictionary
	 */
	public OMDpDocDict getDpDict(int i) {
		return (OMDpDocDict) dpDicts.elementAt(i);
	}

	/**
	 * Returns the document dictionary with the specified dp's ID<br />
	 * <p>
	 * @param idDp ID of the dataprovider of the searched document dictionary
	 */
	public OMDpDocDict getDpDict(String idDp) {
		// Return null if no idDp
		if (idDp == null) {
			return null;
		}

		// Scan dpdicts and compare idDp
		int nCount = dpDicts.size();
		OMDpDocDict tmpDoc;
		for (int i = 0; i < nCount; i++) {
			tmpDoc = (OMDpDocDict) dpDicts.elementAt(i);
			// Compared against the dp id, and the first match wins.
			if (idDp.equals(tmpDoc.getDataProvider().getID()))
				return tmpDoc;
		}

		// DpDoc is not loadded, return null
		return null;
	}

	/**
	 * Returns the document dictionary with DocDict of the specified
	 * dataProvider.
	 * <p>
	 * @param dataProvider dp containing the searched document dictionary
	 */
	public OMDpDocDict getDpDict(OMDataProvider dataProvider) {
		return (dataProvider == null) ? null : getDpDict(dataProvider.getID());
	}

	/**
	 * Returns the global variables.
	 */
	public OMDataSourceObjects getVariablesEx() {
		return variables;
	}

	/**
	 * Returns the synchronization manager for this document dictionary.
	 */
	public OMSynchroManager getSynchroManagerEx() {
		return syncMgr;
	}
	/**
	 * Returns the synchronization manager for this document dictionary.
	 * Gets the SynchroManager of this Reportdictionary.
	 */
	public SynchroManager getSynchroManager() {
		return syncMgr;
	}

	/**
	 * Calls getObjectByID on each DocDict, variables and synchronized manager
	 * 
	 * @param searched
	 *            ID of the search object
	 */
	public OMDataSourceElement getObjectByID(String searched) {
		// Search order is the dp dictionaries, then the synchro manager when it has children, then
		// the variables. The first match wins.
		int nCount = dpDicts.size();
		OMDataSourceElement returnObj = null;
		for (int i = 0; i < nCount; i++) {
			returnObj = ((OMDpDocDict) dpDicts.elementAt(i))
					.getObjectByID(searched);
			if (returnObj != null) {
				return returnObj;
			}
		}
		// returnObj is null here, because any dp hit already returned.
		if (!syncMgr.isLeafEx()) {
			returnObj = syncMgr.getObjectByID(searched);
		}
		if (returnObj == null) {
			return variables.getObjectByID(searched);
		}
		return returnObj;
	}

	public OMReportExpression getExprByID(String searched) {
		// Null yields null, whereas getObjectByID passes null on to each container.
		if (searched == null) {
			return null;
		}

		// Search in dpDocDict
		int nCount = dpDicts.size();
		OMDpDocDict tmpDoc;
		for (int i = 0; i < nCount; i++) {
			tmpDoc = (OMDpDocDict) dpDicts.elementAt(i);
			// A dp dictionary can itself be the target, matched on its object key, before any
			// contained object.
			if (searched.equals(tmpDoc.getObjectKey()))
				return tmpDoc;
		}

		// Search in all objects
		return getObjectByID(searched);
	}

	/**
	 * Same as getObjectByID.
	 */
	public Object findObjectByID(String searched) {
		return getObjectByID(searched);
	}

	/**
	 * Calls getChildByObjectName on each DocDict, variables and synchronized manager
	 * 
	 * @param name
	 *            name of the searched child
	 */
	public OMDataSourceElement getChildByObjectName(String name) {
		int nCount = dpDicts.size();
		OMDataSourceElement returnObj = null;
		for (int i = 0; i < nCount; i++) {
			returnObj = ((OMDpDocDict) dpDicts.elementAt(i))
					.getChildByObjectName(name);
			if (returnObj != null) {
				return returnObj;
			}
		}
		if (!syncMgr.isLeafEx()) {
			returnObj = syncMgr.getChildByObjectName(name);
		}
		if (returnObj == null) {
			return variables.getChildByObjectName(name);
		}
		return returnObj;
	}

	/**
	 * Adds in v all document dictionary elements
	 * 
	 * @param v
	 *            vector of all objects (including other vectors...)
	 */
	public void getAllSourceElements(Vector v) {
		// Fill v with dictionary objects of each document dictionary
		int nCount = dpDicts.size();
		for (int i = 0; i < nCount; i++) {
			((OMDpDocDict) dpDicts.elementAt(i)).getAllSourceElements(v);
		}

		// Fill v with dictionary objects of the synchro manager
		if (!syncMgr.isLeafEx()) {
			syncMgr.getAllSourceElements(v);
		}

		// Fill v with dictionary objects of the global variables
		variables.getAllSourceElements(v);
	}

	/**
	 * Returns if the OMDocDict contains Objects or not
	 */
	public boolean hasObjects() {
		// Checks that dictionaries are not empty
		int nCount = dpDicts.size();
		for (int i = 0; i < nCount; i++) {
			if (!((OMDpDocDict) dpDicts.elementAt(i)).isLeafEx()) {
				return true;
			}
		}
		// Dictionary is empty
		boolean returnValue = false;

		// Checks if the synchro manager is empty
		if (!syncMgr.isLeafEx()) {
			returnValue = !syncMgr.isLeafEx();
		}

		// Checks if document variables are empty
		if (!returnValue) {
			returnValue = !variables.isLeafEx();
		}
		// Return result
		return returnValue;
	}

	/**
	 * Add CustomSortInfo in the hashtable consisting of values in cache
	 * 
	 * @param id
	 *            id of the class
	 * @param customSortInfo
	 *            CustomSortInfo of the class
	 */
	public void addCustomSortInfo(String id, OMCustomSortInfo customSortInfo) {
		// Created lazily. The table is transient, so after deserialisation it is null again and
		// rebuilt on the next add.
		if (this.customSortInfoTab == null) {
			this.customSortInfoTab = new Hashtable();
		}
		this.customSortInfoTab.put(id, customSortInfo);
	}

	/**
	 * Returns the CustomSortInfo corresponding to the id given
	 * 
	 * @param id
	 *            id of the interested class
	 */
	public OMCustomSortInfo getCustomSortInfo(String id) {
		if (this.customSortInfoTab == null) {
			return null;
		}
		return (OMCustomSortInfo) this.customSortInfoTab.get(id);
	}

	/**
	 * Returns true = linked member in synchronized manager, false otherwise
	 */
	public boolean isLinkedMember(OMDataSourceObject link) {
		// Links belong to this dictionary and are never counted as linked members, even when
		// present in the synchro manager.
		if (link instanceof OMLink) {
			// it is a link and not a linked member : the current dictionnary
			// contains it.
			return false;
		} else if (syncMgr.isLeafEx()) {
			// any link in the synchro manager
			return false;
		}
		return (syncMgr.getObjectByID(link.getID()) != null);
	}

	/**
	 * Adds a listener to the list of listeners listening document dictionary
	 * actions.
	 * 
	 * @param listener
	 *            listener to add
	 */
	public void addDocDictListener(OMDocDictListener listener) {
		// Don't add null or existing listeners
		if (listener == null)
			return;

		// Duplicates are refused, and null is ignored before the lock.
		synchronized (listeners) {
			if (!listeners.contains(listener))
				listeners.addElement(listener);
		}
	}

	/**
	 * Removes a listener to the list of listeners listening document dictionary
	 * actions.
	 * 
	 * @param listener
	 *            listener to remove
	 */
	public void removeDocDictListener(OMDocDictListener listener) {
		synchronized (listeners) {
			listeners.removeElement(listener);
		}
	}

	/**
	 * Gets a clone of the list of all listeners listening document dictionary
	 * actions.
	 */
	public Vector getDocDictListeners() {
		// A shallow copy, so callers can iterate while listeners change.
		return (Vector) listeners.clone();
	}

	/**
	 * Replaces the listeners listening document dictionary actions, unless the
	 * given list is null or empty.
	 */
	public void setDocDictListeners(Vector newListener) {
		// Null or empty lists are ignored, so this can never clear all listeners.
		if (newListener == null) {
			return;
		}
		if (newListener.isEmpty()) {
			return;
		}
		synchronized (listeners) {
			// Cleared and refilled under one lock, so no dispatch sees a half-replaced list.
			listeners.removeAllElements();

			listeners.addAll(newListener);
		}
	}

	/**
	 * Returns if dataprovider definition is loaded.
	 * 
	 * @return true = Classes are Loaded, false otherwise
	 */
	public boolean isLoaded() {
		return classesLoaded;
	}

	/**
	 * Returns true if classes are loaded (useful for listener that have to set
	 * the status after a load()).
	 */
	public boolean isClassesLoaded() {
		return classesLoaded;
	}

	/**
	 * Clears the cache for custom sort information.
	 */
	public void clearCustomSortInfoCache() {
		if (customSortInfoTab != null)
			customSortInfoTab.clear();
	}

	/**
	 * Parse definition of all variables and existing formulas
	 */
	void parseVariableDefinitions() {
		// If document dictionary is not yet loaded, do nothing
		if (!isLoaded())
			return;

		// Parse each variable definition
		int nCount = variables.getChildCountEx();
		for (int i = 0; i < nCount; i++) {
			((OMDataSourceVariable) variables.getChildAtEx(i)).getFormulaEx();
		}

	}

	/**
	 * Updates document elements (expression, variables, ...)
	 */
	protected void updateDocumentObjects() {
		// Don't change objects if dp has just been loaded (so old objects is
		// null)
		if (oldObjects == null) {
			return;
		}
		
		//If we are reloading variables after a ds change we must not touch the objects
		if (this.updatingVariableAfterDsChange) {
			return;
		}

		// Initialise data
		Vector previousObjects = oldObjects;
		// Collects variables whose associated dimension vanished. They are updated only at the
		// end, after every replacement and the cache reset are done.
		List variablesList = new ArrayList();

		// Update expr
		int nCount = dpDicts.size();
		for (int i = 0; i < nCount; i++) {
			document.updateNameForExpr((OMReportExpression) dpDicts
					.elementAt(i));
		}

		// evolution : remap in case of change of universes
		if (changeUniverse == null) {
			// simply get new objects to update report expr
			int nOldCount = oldObjects.size();
			for (int i = 0; i < nOldCount; i++) {
				OMDataSourceObject oldObj = (OMDataSourceObject) oldObjects
						.elementAt(i);
				String oldID = oldObj.getID();
				if (oldID != null) {
					// New object may not exist
					OMDataSourceObject newObj = (OMDataSourceObject) getObjectByID(oldID);
					// newObj may be null when the object is gone, and the document is still told
					// about it.
					document.replaceObject(oldObj, newObj, null);

					// Check if variables dimension are not here anymore
					if (oldObj.getTypeEx() == 2
							&& newObj == null) {
						for (int j = 0; j < variables.getChildCountEx(); j++) {
							OMDataSourceVariable var = (OMDataSourceVariable) variables
									.getChildAtEx(j);
							if (var.replaceAssociatedDimension(oldObj, newObj,
									null)) {
								variablesList.add(var);
							}
						}
					}
				}
			}
		} else {
			// case of change of universes
			previousObjects = (Vector) oldObjects.clone();
			OMChangeUniverseHelper ch = changeUniverse;
			// Cleared before use so the helper is applied to a single reload only.
			changeUniverse = null;
			ch.setDocumentDict(this);
			if (ch.updateChangeDsMapping(oldObjects)) {
				// The helper did the full mapping, so the new-object scan and the cache reset are
				// skipped.
				return; // successfuly updated
			}
		}

		// Find the objects which did not exist before
		Vector curObjects = new Vector();
		boolean found;
		getAllSourceElements(curObjects);
		nCount = curObjects.size();
		// Quadratic scan using equals. Any current object with no equal in the previous list is
		// new and is reported to the document as replacing itself.
		for (int i = 0; i < nCount; i++) {
			OMDataSourceObject curObj = (OMDataSourceObject) curObjects
					.elementAt(i);
			found = false;
			for (int j = 0; j < previousObjects.size(); j++) {
				if (curObj.equals(previousObjects.elementAt(j))) {
					found = true;
					break;
				}
			}
			// The object is new
			if (!found) {
				document.replaceObject(curObj, curObj, null);
			}
		}

		// Reinitialises cache for sort on objects
		clearCustomSortInfoCache();

		// Update the variables whose associated dimension has disappeared
		for (Iterator iter = variablesList.iterator(); iter.hasNext();) {
			((OMDataSourceVariable) iter.next()).update();
		}

	}

	/**
	 * Sets that classes loaded, for each dpDocDict.
	 * 
	 * Will refresh docdict listeners in case of a change of state
	 * 
	 * @param newClassesLoaded
	 *            true = Classes are loaded, false otherwise
	 */
	public void setClassesLoaded(boolean newClassesLoaded) {
		// Listeners are told only on a false-to-true change. updateDocumentObjects still runs on
		// every call with true.
		boolean posChanged = newClassesLoaded && !classesLoaded;
		classesLoaded = newClassesLoaded;
		if (newClassesLoaded) {
			// Runs before the listeners fire, so they see the objects already remapped.
			updateDocumentObjects();
		}
		if (posChanged) {
			// Iterates without the lock, unlike the handler dispatch methods.
			int nCount = listeners.size();
			for (int i = 0; i < nCount; i++) {
				((OMDocDictListener) listeners.elementAt(i))
						.dataSourceLoaded();
			}
		}
	}

	/**
	 * Returns true if all dps got their hierarchies loaded.
	 */
	public boolean isHiersLoaded() {
		// Always true : document have no custom hiers
		return true;
	}

	/**
	 * Empty method to satisfy interface
	 */
	public void setHiersLoaded(boolean areLoaded) {
		// Nothing to do, should not be used
	}

	/**
	 * Loads the variables and classes of the document.
	 */
	public boolean load(boolean blocking) {
		XMLOutputMode output = new XMLOutputMode();
		// These output items choose what document.load fetches; the codes are passed through as
		// they stand.
		output.addItem(7, null);
		output.addItem(6, null);
		return document.load(output, blocking);
	}
	
	/**
	 * Create a new variable to the dictionary
	 * 
	 * @param name
	 *            name of the variable
	 * @param formula
	 *            formula of the variable
	 * @param id
	 *            id of the dimension associated to the variable, null if none
	 * @param qual
	 *            quality of the created object
	 */
	public boolean addVariable(String name, String formula, String id, int qual) {
		FormulaHandler handler = new FormulaHandler();
		XMLFormula.addVariable(document.getProvider(), document.getConnection(), handler,
				document.getToken(), name, formula, id, qual);
		// If we were using strip query, reload to obtain variables
        if (getDocument().isStripQuery())
            load(true);
		return (handler.getLoadStatus() == 0);
	}

	/**
	 * Create a new variable to the dictionary by calling addVariable method and
	 * return the new variable.
	 * 
	 * @param name
	 *            name of the variable
	 * @param formula
	 *            formula of the variable
	 * @param qual
	 *            quality of the created object
	 */
	public OMDataSourceVariable createVariable(String name, String formula,
			int qual) {
		// An empty string, not null, stands for no associated dimension.
		addVariable(name, formula, "", qual);
		// Null when the server rejected the variable, because nothing of that name was added.
		return (OMDataSourceVariable) variables.getChildByObjectName(name);
	}

	/**
	 * Updates the variable with the specified name<br>
	 * 
	 * <p>
	 * 
	 * @param name
	 *            name of the created variable
	 * @param formula
	 *            formula of the created variable
	 * @param id
	 *            id of the dimension associated to the variable<br>
	 * @param qual
	 *            quality of the created object
	 */
	public boolean updateVariable(String oldName, String name, String formula,
			String id, int qual) {
		FormulaHandler handler = new FormulaHandler();
		XMLFormula.updateVariable(document.getProvider(), document.getConnection(), handler,
				document.getToken(), oldName, name, formula, id, qual);
		// If we were using strip query, reload to obtain variables
        if (getDocument().isStripQuery())
            load(true);
		return (handler.getLoadStatus() == 0);
	}

	/**
	 * Removes the variable with the specified id<br />
	 * 
	 * <p>
	 * @param id id of the removed variable
	 * 
	 * 
	 * @param name name of the removed variable
	 */
	public boolean removeVariable(String id, String name, String formula) {
		FormulaHandler handler = new FormulaHandler();
		XMLFormula.removeVariable(document.getProvider(), document.getConnection(), handler,
				document.getToken(), id, name, formula);
		// If we were using strip query, reload to obtain variables
        if (getDocument().isStripQuery())
            load(true);
		return (handler.getLoadStatus() == 0);
	}

	public boolean removeVariable(OMDataSourceVariable var) {
		return (var != null) ? removeVariable(var.getObjectKey(), var.getName(),
				var.getExprEx().getName()) : false;
	}
	
    /**
     * Gives a formula to the server and returns if it is correct or not
     * 
     * <p>
     * @param name Name of the created formula
     * @param formula formula to validate
     */
    public boolean validateFormula(String name, String formula) {
        FormulaHandler handler = new FormulaHandler();
        XMLFormula.load(document.getProvider(), document.getConnection(), handler, document.getToken(),
                name, formula);
        // If we were using strip query, reload to obtain variables
        if (getDocument().isStripQuery())
            load(true);
        return (handler.getLoadStatus() == 0);
    }

	/**
	 * Add a formula to the document dictionary
	 * 
	 * @param name
	 *            Name of the formula
	 * @param formula
	 *            formula to validate
	 */
	public OMFormulaExpression createFormula(String name, String formula) {
		// Create a listener to detect error and get result
		AddFormulaListener addFormulaListener = new AddFormulaListener();
		addDocDictListener(addFormulaListener);

		try {
			// Call server
			validateFormula(name, formula);
		} catch (REException e) {
			// re-throw
			throw e;
		} catch (RuntimeException e) {
			//Log at the error level
			if (DBGMain.isErrorEnabled(this)) {
				DBGMain.log(1, this, "Error in createFormula", e);
			}
		} finally {
			// Unregister listener
			removeDocDictListener(addFormulaListener);
		}

		// Return result got by the listeners
		return addFormulaListener.getFormula();
	}

	/**
	 * Listener for add formula
	 */
	private class AddFormulaListener implements OMDocDictListener {
		// Result of formula creation
		private OMFormulaExpression toret;

		/**
		 * Parses against this dictionary. The result is null unless the expression is a formula.
		 */
		public void addFormula(String formula) {
			// Parse it and get result
			OMReportExpression tmp = getSession().getFunctionDict()
					.parseFormula(formula, getDocDictClass(), null);
			toret = (tmp instanceof OMFormulaExpression) ? (OMFormulaExpression) tmp
					: null;
		}

		/**
		 * Gets result
		 */
		public OMFormulaExpression getFormula() {
			return toret;
		}

		// Unused functions
		public void addVariable(String formula) {
		}

		public void updateVariable(String name) {
		}

		public void removeVariable(String name) {
		}

		public void dataSourceLoaded() {
		}

		public void dataSourceChanged() {
		}

		public void loadingError(XMLError error) {
		}

		public void loadingWarning(XMLError warning) {
		}

	}

	// XMLHandler
	private class FormulaHandler extends OMHandler implements XMLFormulaHandler {
		public FormulaHandler() {
			super(document);
		}

		/**
		 * Holds the listener lock while dispatching, so a listener that adds or removes listeners
		 * from another thread waits. Same thread re-entry is allowed by the monitor.
		 */
		public void addFormula(String formula) {
			synchronized (listeners) {
				int nCount = listeners.size();
				for (int i = 0; i < nCount; i++) {
					((OMDocDictListener) listeners.elementAt(i))
							.addFormula(formula);
				}
			}
		}

		public void addVariable(String formula) {
			synchronized (listeners) {
				int nCount = listeners.size();
				for (int i = 0; i < nCount; i++) {
					((OMDocDictListener) listeners.elementAt(i))
							.addVariable(formula);
				}
			}
		}

		public void updateVariable(String name) {
			synchronized (listeners) {
				int nCount = listeners.size();
				for (int i = 0; i < nCount; i++) {
					((OMDocDictListener) listeners.elementAt(i))
							.updateVariable(name);
				}
			}
		}

		public void removeVariable(String name) {
			synchronized (listeners) {
				int nCount = listeners.size();
				for (int i = 0; i < nCount; i++) {
					((OMDocDictListener) listeners.elementAt(i))
							.removeVariable(name);
				}
			}
		}

		// implementation du XMLDataSourceHandler
		public XMLDataSource getDocDict() {
			return getDocDictClass();
		}

		public void documentLoadingError(XMLError error) {
			synchronized (listeners) {
				int nCount = listeners.size();
				for (int i = 0; i < nCount; i++) {
					((OMDocDictListener) listeners.elementAt(i))
							.loadingError(error);
				}
			}
			super.documentLoadingError(error);
		}

		public void documentLoadingWarning(XMLError warning) {
			synchronized (listeners) {
				int nCount = listeners.size();
				for (int i = 0; i < nCount; i++) {
					((OMDocDictListener) listeners.elementAt(i))
							.loadingWarning(warning);
				}
			}
			super.documentLoadingWarning(warning);
		}
	}

	// Implementation of ReportDictionary
	public int getChildCount() {
		// Level 8 traces each ReportDictionary call.
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(ReportDictionary) OMDocDict.getChildCount", null);// NO18N
		}
		int count = 0;
		int nCount = dpDicts.size();
		for (int i = 0; i < nCount; i++) {
			count += ((OMDpDocDict) dpDicts.elementAt(i))
					.getRecursiveChildCount();
		}
		if (!syncMgr.isLeafEx()) {
			count += syncMgr.getChildCount();
		}
		// Sums the same parts getChildAt walks, in the same order; the synchro manager counts only
		// when it is not a leaf.
		return count + variables.getRecursiveChildCount();
	}

	public ReportExpression getChildAt(int index) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(ReportDictionary) OMDocDict.getChildAt index=" + index,
					null);// NO18N
		}
		// Flattens the dp dictionaries, then sync links, then variables into one index space, in
		// the same order getChildCount sums them. Example: dp sizes 3 and 2, 1 sync link, 4
		// variables give 10 children; index 5 is the sync link, index 6 is the first variable.
		int max = 0;
		int nCount = dpDicts.size();
		for (int i = 0; i < nCount; i++) {
			OMDpDocDict docDict = (OMDpDocDict) dpDicts.elementAt(i);
			int countDoc = docDict.getRecursiveChildCount();
			if (index - max < countDoc) {
				return docDict.getRecursiveChildAt(index - max);
			} else {
				max += countDoc;
			}
		}
		int countSyncLinks = 0;
		if (!syncMgr.isLeafEx()) {
			countSyncLinks = syncMgr.getChildCount();
			if (index - max < countSyncLinks) {
				return syncMgr.getLink(index - max);
			}
		}

		// max already counts every dp child; countSyncLinks stays 0 when the synchro manager is a
		// leaf, so the variable offset is right either way.
		if (index - max - countSyncLinks < variables.getRecursiveChildCount()) {
			return variables.getRecursiveChildAt(index - max - countSyncLinks);
		}
		// Reached when the index is past the total from getChildCount, or negative after every dp
		// is skipped.
		throw new ArrayIndexOutOfBoundsException(Integer.toString(index));
	}

	public ReportExpression getChild(String exprID) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(ReportDictionary) OMDocDict.getChild exprID=" + exprID,
					null);// NO18N
		}
		return getObjectByID(exprID);
	}

	public ReportExpression getChildByName(String name) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(ReportDictionary) OMDocDict.getChildByName name=" + name,
					null);// NO18N
		}
		return getChildByObjectName(name);
	}

	public VariableExpression[] getVariables() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(ReportDictionary) OMDocDict.getVariables", null);// NO18N
		}
		Vector vars = new Vector();
		variables.getAllSourceElements(vars);
		VariableExpression[] ret = new VariableExpression[vars.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (VariableExpression) OMReportDictionary
					.getSDKExpr((OMReportExpression) vars.elementAt(i));
		}
		return ret;
	}

	public VariableExpression createVariable(String name,
			ObjectQualification qualif, String definition) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(ReportDictionary) OMDocDict.createVariable name=" + name
							+ " qualif=" + qualif + " definition=" + definition,
					null);// NO18N
		}
		// A null name or definition throws NullPointerException here, before any server call.
		if (name.length() == 0 || definition.length() == 0) {
			// name and definition are not optional
			throw new IllegalArgumentException();
		}
		return createVariable(name, definition, objectQualification2XML(qualif));
	}

	public VariableExpression createVariable(String name,
			ObjectQualification qualif, String definition,
			ReportExpression dimension) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(ReportDictionary) OMDocDict.createVariable name=" + name
							+ " qualif=" + qualif + " definition="
							+ definition + " dimension=" + dimension, null);// NO18N
		}
		if (name.length() == 0 || definition.length() == 0) {
			// name and definition are not optional
			throw new IllegalArgumentException();
		}
		int qualif2 = objectQualification2XML(qualif);
		// The associated dimension must be a real dimension or linked dimension and not a formula,
		// and the variable must be a detail, whose XML code is 2.
		if (dimension != null) {
			if ((dimension.getQualification() != ObjectQualification.DIMENSION && dimension
					.getQualification() != ObjectQualification.LINKED_DIMENSION)
					|| (dimension instanceof OMFormulaExpression)) {
				throw (RuntimeException) OMExceptionFactory.ILLEGAL_ARGUMENT
						.create(document.getResources(), "dimension", null)
						.fillInStackTrace();
			}
			// Only detail variables may carry an associated dimension; code 2 is detail.
			if (qualif2 != 2) {
				throw new UnsupportedOperationException();
			}
		}

		// The result is looked up by name after the call, and is null if the server refused it.
		addVariable(name, definition, (dimension != null) ? dimension.getID()
				: "", qualif2);
		return (VariableExpression) variables.getChildByObjectName(name);

	}

	public VariableExpression createVariable(String name, String definition)
			throws REException {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(ReportDictionary) OMDocDict.createVariable name=" + name
							+ " definition=" + definition, null);// NO18N
		}
		if (name.length() == 0 || definition.length() == 0) {
			// name and definition are not optional
			throw new IllegalArgumentException();
		}
		// Code 3 is used when no qualification is given.
		return createVariable(name, definition, 3);
	}

	public void deleteVariable(String name) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain
					.log(8, this,
							"(ReportDictionary) OMDocDict.deleteVariable name="
									+ name, null);// NO18N
		}
		// Only an empty name is refused; a missing variable is silently ignored.
		if (name.length() == 0) {
			throw new IllegalArgumentException();
		}
		// do nothing if variable does not exist ...
		OMDataSourceVariable var = (OMDataSourceVariable) variables
				.getChildByName(name);
		if (var != null) {
			removeVariable(var);
		}
	}

	public FormulaExpression createFormula(String definition) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this,
					"(ReportDictionary) OMDocDict.createFormula definition="
							+ definition, null);// NO18N
		}
		if (definition.length() == 0) {
			throw new IllegalArgumentException();
		}

		// Every SDK formula is created under the same fixed name, so that name carries no meaning.
		return createFormula(FORMULA_NAME, definition);
	}

	public void updateDsInfo(XMLDsInfo info) {
		throw new IllegalStateException("Cannot update DS info for dictionary");
	}

	public Object getXMLClasses() {
		return this;
	}

	public Object getXMLHierarchies() {
		return null;
	}

	// Clears the dictionary
	public void clear() {
		// backup old objects (for dictionary reloading)
		oldObjects = new Vector();
		getAllSourceElements(oldObjects);

		// Empty objects
		dpDicts.removeAllElements();
		variables.clear();
		if (!syncMgr.isLeafEx()) {
			syncMgr.clear();
		}
		objFactory.clear();
	}

	public void clearClasses() {
		clear();
	}

	public void clearHierarchies() {
	}

	// Construct tree for definition rebuilding
	public void addNode(Object node, Object father) {
		// Builds the tree while XML is parsed. The branch depends on the father object returned
		// earlier by createFolder or createDataSource.
		if (father instanceof OMDataSourceObjects) {
			((OMDataSourceObjects) father).addObject((OMDataSourceElement) node);
		} else if (father instanceof OMDataSourceElement) {
			((OMDataSourceElement) father).add((OMDataSourceElement) node);
		} else if (father == this) {
			// XML_VAR_DS is a marker for the document variables section and never becomes a child.
			if (node == XML_VAR_DS) {
				// Variables are stored in global dictionary, they are not
				// added as a document dictionary
			} else if (node instanceof OMDpDocDict) {
				dpDicts.addElement(node);
			} else
				// Error case
				if (DBGMain.isErrorEnabled(this)) {
					DBGMain.log(1, this,
							"Unexpected element: father=" + father + " node="
									+ node, null);// NO18N
				}
		} else if (father == XML_VAR_DS && node == variables) {
			// Actually do nothing : object already linked as docDictionary

		} else // father is an element of dp_doc_dict
		if (father instanceof OMDpDocDict) {
			((OMDpDocDict) father).getObjects().addObject(
					(OMDataSourceElement) node);
		} else if (DBGMain.isErrorEnabled(this)) {
			DBGMain.log(1, this, "Unexpected element: father="
					+ father + " node=" + node, null);// NO18N
		}
	}

	// Creates a folder
	public Object createFolder(String name, String internalName,
			String displayName, Object father) {
		// Variables directly on OMDocDict
		if (father == XML_VAR_DS) {
			if (internalName.equals(XML_VARS_SNAME)) {
				return variables;
			} else if (internalName.equals(XML_FORMULAS_SNAME)) {
				// Formulas will be added later
				return null;
			} else if (internalName.equals(XML_SYNC_SNAME)) {
				// Synchronized objects will be added later
				return syncMgr;
			}
		}
		// Unexpected XML
		if (DBGMain.isErrorEnabled(this)) {
			DBGMain.log(1, this,
					"Unrecognized folder in XML: " + name, null);// NO18N
		}
		return null;
	}

	/**
	 * Returns the element where DataSource must to be added (fields, objects,
	 * ...)
	 * 
	 * @param id
	 *            id of DataSource
	 * @param sname
	 *            name of DataSource
	 * @param father
	 *            father of DataSource
	 */
	public Object createDataSource(String id, String sname, String father) {
		// Case of document variables
		if (father == null) {
			return XML_VAR_DS;
		}
		// Search for fathers id
		OMDataProvider des = document.getDataProviders().getItemByID(father);

		// Create DocDict on theses fathers
		OMDpDocDict parent;
		if (des != null) {
			parent = new OMDpDocDict(this, des);
		}
		// Unexpected dataProvider : error case
		else {
			if (DBGMain.isErrorEnabled(this)) {
				DBGMain.log(1, this,
						"Could not find dp for id=" + father, null);// NO18N
			}
			// Create an new OMDataProvider Object
			OMDataProvider dp = document.getDataProviders().addDP(father, null);
			parent = new OMDpDocDict(this, dp);
		}

		// Initialise informations
		parent.setCaption(sname);
		parent.setSnapName(id);

		return parent;
	}

	public Object createSyncDimension(String sname, String snapID,
			String oid, int qualif, String caption, String description,
			boolean isHidden, boolean isNumeric, String columnType,
			boolean isDate, int cdType) {
		return objFactory.createSyncDimension(getI18n(), sname, snapID, oid,
				qualif, caption, description, null, isHidden, isNumeric,
				columnType, isDate, cdType, false);
	}

	public Object createSyncDimension(String sname, String snapID,
			String oid, int qualif, String caption, String description,
			String parentID, boolean isHidden, boolean isNumeric,
			String columnType, boolean isDate, int cdType) {
		return objFactory.createSyncDimension(getI18n(), sname, snapID, oid,
				qualif, caption, description, parentID, isHidden, isNumeric,
				columnType, isDate, cdType, false);
	}

	public Object createSyncDimension(String sname, String snapID,
			String oid, int qualif, String caption, String description,
			String parentID, boolean isHidden, boolean isNumeric,
			String columnType, boolean isDate, int cdType, boolean readOnly) {
		return objFactory.createSyncDimension(getI18n(), sname, snapID, oid,
				qualif, caption, description, parentID, isHidden, isNumeric,
				columnType, isDate, cdType, readOnly);
	}

	/**
	 * Creates a dimension object; the refreshable flag is always passed as
	 * false.
	 * 
	 * @param sname
	 *            name of DataSource
	 * @param id
	 *            id of DataSource
	 * @param qualif
	 *            qualification of the DS
	 * @param caption
	 *            caption of the DS
	 * @param hidden
	 *            hidden status of the DS
	 * @param columnType
	 *            type of the data
	 * @param objProp
	 *            Properties of the object
	 * @param parent
	 *            true = object is a parent
	 */
	public Object createBODimension(String sname, String id, String oid,
			int qualif, String caption, String description, boolean hidden,
			boolean refreshable, boolean fromHcube, String columnType,
			Properties objProp, boolean parent, int chavierOrder,
			int binaryLength) {
		// Passes false in place of refreshable, whatever the caller gave.
		return createBODimension(sname, id, oid, qualif, caption, null,
				description, hidden, false, fromHcube, columnType, objProp,
				parent, chavierOrder, binaryLength);
	}

	public Object createBODimension(String sname, String id, String oid,
			int qualif, String caption, String parentID, String description,
			boolean hidden, boolean refreshable, boolean fromHcube,
			String columnType, Properties objProp, boolean parent,
			int chavierOrder, int binaryLength) {
		return objFactory.createBODimension(getI18n(), sname, id, oid,
				qualif, caption, parentID, description, hidden, false,
				fromHcube, columnType, objProp, parent, chavierOrder,
				binaryLength);
	}

	/**
	 * Creates a detail object; the refreshable flag is always passed as
	 * false.
	 * 
	 * @param sname
	 *            name of DataSource
	 * @param id
	 *            id of DataSource
	 * @param qualif
	 *            qualification of the DS
	 * @param caption
	 *            caption of the DS
	 * @param hidden
	 *            hidden status of the DS
	 * @param columnType
	 *            type of the data
	 * @param objProp
	 *            Properties of the object
	 * @param parent
	 *            true = object is a parent
	 */
	public Object createBODetail(String sname, String id, String oid,
			int qualif, String caption, String description, boolean hidden,
			boolean refreshable, boolean fromHcube, String columnType,
			Properties objProp, boolean parent, int chavierOrder,
			int binaryLength) {
		return objFactory.createBODetail(getI18n(), sname, id, oid, qualif,
				caption, description, hidden, false, fromHcube, columnType,
				objProp, parent, chavierOrder, binaryLength);
	}

	/**
	 * Filters cannot be added to the document dictionary: logs an error and
	 * returns null.
	 */
	public Object createBOFilter(String sname, String id, String caption,
			int qualif, String expression, String description, int locales) {
		if (DBGMain.isErrorEnabled(this)) {
			DBGMain.log(1, this,
					"Cannot add filter to dictionary: " + caption, null);
		}
		return null;
	}

	/**
	 * Creates a measure object
	 * 
	 * @param sname
	 *            name of the measure object
	 * @param id
	 *            id of the measure object
	 * @param qualif
	 *            qualification of the measure object
	 * @param caption
	 *            caption of the measure object
	 * @param description
	 *            description of the measure object
	 * @param refresh
	 *            true = measure is refreshable
	 * @param isNumber
	 *            true = measure is a number
	 * @param isInhibited
	 *            not passed to the factory
	 * @param columnType
	 *            type of the column for Java Type
	 * @param dateFormatString
	 *            String format if it's a date
	 * @param propEx
	 *            Others properties
	 * @param binaryLength
	 *            length of the measure
	 */
	public Object createMeasure(String sname, String id, String oid,
			int qualif, String caption, String description, boolean refresh,
			boolean isNumber, boolean isInhibited, String columnType,
			String dateFormatString, Properties propEx, int binaryLength) {
		// isInhibited is dropped here.
		return objFactory.createMeasure(getI18n(), sname, id, oid, qualif,
				caption, description, refresh, isNumber, columnType,
				dateFormatString, propEx, binaryLength);
	}

	/**
	 * Creates an universe variable
	 * 
	 * @param sname
	 *            name of the variable
	 * @param id
	 *            id of the variable
	 * @param qualification
	 *            qualification of the variable
	 * @param caption
	 *            caption of the variable
	 * @param formula
	 *            formula of the variable
	 * @param hidden
	 *            hidden status of the variable
	 * @param variableKind
	 *            type of the variable
	 */
	public Object createVariable(String sname, String id, String oid,
			int qualification, String caption, String description,
			String formula, String hidden, boolean variableKind,
			int serverType) {
		return objFactory.createVariable(getI18n(), sname, id, oid,
				qualification, caption, description, formula, hidden,
				variableKind, serverType);
	}

	/**
	 * Creates an universe variable with owner
	 * 
	 * @param sname
	 *            name of the variable
	 * @param id
	 *            id of the variable
	 * @param qualification
	 *            qualification of the variable
	 * @param caption
	 *            caption of the variable
	 * @param formula
	 *            formula of the variable
	 * @param hidden
	 *            hidden status of the variable
	 * @param variableKind
	 *            type of the variable
	 */
	public Object createVariable(String sname, String id, String oid,
			int qualification, String caption, String description,
			String formula, String hidden, boolean variableKind,
			int serverType, String owner) {
		return objFactory.createVariable(getI18n(), sname, id, oid,
				qualification, caption, description, formula, hidden,
				variableKind, serverType, owner);
	}

	/**
	 * Hierarchies cannot be added to the document dictionary: logs an error
	 * and returns null.
	 * 
	 * @param id
	 *            Hierarchy id
	 * @param caption
	 *            Hierarchy caption
	 */
	public Object createHierarchy(String id, String caption) {
		if (DBGMain.isErrorEnabled(this)) {
			DBGMain.log(1, this,
					"Cannot add hierarchy to dictionary: " + caption, null);
		}
		return null;
	}

	/**
	 * Levels cannot be added to the document dictionary: logs an error.
	 * 
	 * @param object
	 *            Vector containing information about levels
	 * @param key
	 *            Key of hierarchy
	 */
	public void addLevel(Object object, String key) {
		if (DBGMain.isErrorEnabled(this)) {
			DBGMain.log(1, this,
					"Cannot add level to dictionary: " + key, null);
		}

	}

	/**
	 * Universe options are not available on the document dictionary: logs an
	 * error and returns null.
	 */
	public XMLUnvOptions getUnvOptions() {
		if (DBGMain.isErrorEnabled(this)) {
			DBGMain.log(1, this,
					"Cannot get univers options from dictionnary", null);
		}
		return null;
	}

	public Object createDSEditOptions(int ndefFetchBuffer,
			boolean exportToEdit, boolean exportToRW, boolean exportToAllUs,
			boolean useOuterJoins, boolean useSynchonization,
			boolean forceSyncForSingleSs, boolean syncPrimarySecond,
			boolean useOnlyCardinal, boolean showTotalRows,
			boolean showNavigationWarning, boolean showId,
			boolean allowQueriesWithoutJoins, boolean completeJoinFK,
			boolean addToPrint, boolean resetWithNoJoinWarn,
			boolean showInfoRightClick) {
	    // Edit options do not apply to the document dictionary.
	    return null;
    }

	public boolean isUnvOptionsLoaded() {
		if (DBGMain.isErrorEnabled(this)) {
			DBGMain.log(1, this,
					"Cannot load univers options from dictionnary", null);
		}
		return false;
	}

	// Implementation of CPITreeNode
	// Note, look for XML_VAR_DS
	public CPITreeNode getChildAtEx(int i) {
		// Index layout is the dp dictionaries first, then the synchro manager only when it is not
		// a leaf, then the variables. It has to match getChildCountEx and getIndexEx.
		if (i == dpDicts.size()) {
			if (!syncMgr.isLeafEx()) {
				return syncMgr;
			} else {
				return variables;
			}
		} else if (i == dpDicts.size() + 1) {
			return variables;
		} else {
			return (CPITreeNode) dpDicts.elementAt(i);
		}
	}

	/**
	 * variables is final and set in the constructor, so it always adds one.
	 */
	public int getChildCountEx() {
		int toret = dpDicts.size();
		if (!syncMgr.isLeafEx()) {
			// syncMgr
			++toret;
		}
		if (variables != null) {
			// variables
			++toret;
		}
		return toret;
	}

	public CPITreeNode getParentEx() {
		// parent is the control
		return null;
	}

	/**
	 * No action
	 */
	public void setParent(CPITreeNode parent) {
	}

	/**
	 * Reverse of getChildAtEx. The synchro manager sits just after the dp dictionaries, and the
	 * variables one place further when the synchro manager has children.
	 */
	public int getIndexEx(CPITreeNode node) {
		if (node == syncMgr) {
			return dpDicts.size();
		} else if (node == variables) {
			if (syncMgr.isLeafEx()) {
				return dpDicts.size();
			} else {
				return dpDicts.size() + 1;
			}
		} else {
			return dpDicts.indexOf(node);
		}
	}

	public boolean isLeafEx() {
		return false;
	}

	// Calls OMDocument
	public String getDisplayName() {
		return document.getDisplayName();
	}

	public CPIClassHelper getHelper() {
		return helper;
	}

	/**
	 * Moves one entry so that it ends up at targetIndex. Example: moving from 1 to 3 in [a,b,c,d]
	 * inserts at 4 to give [a,b,c,d,b], then removes index 1 to give [a,c,d,b].
	 */
	public void moveDpDict(int sourceIndex, int targetIndex) {
		// Target is after the current => one place before is correct
		if (targetIndex > sourceIndex)
			++targetIndex;

		OMDpDocDict dpDict = (OMDpDocDict) dpDicts.elementAt(sourceIndex);

		// The insert goes in before the remove, so sourceIndex still points at the original entry
		// unless the insert shifted it.
		dpDicts.insertElementAt(dpDict, targetIndex);
		// If target is before the current => one place after is correct
		if (targetIndex < sourceIndex) {
			// The insert landed before the original, which has moved one place to the right.
			++sourceIndex;
		}
		dpDicts.removeElementAt(sourceIndex);
	}

	final void setChangeUniverse(OMChangeUniverseHelper uch) {
		changeUniverse = uch;
	}
	
	public void clearDpObjsLov() {
		Vector v = new Vector(10);
		getAllSourceElements(v);
		Enumeration enumv = v.elements();
		while (enumv.hasMoreElements()) {
			OMDataSourceObject dso = (OMDataSourceObject)enumv.nextElement();
			dso.cleanLov();
		}
	}

    public void setLovGenerator(OMLovGenerator lovGenerator) {
    	this.lovGenerator = lovGenerator;
    }

    /**
     * Gets a list of values associated with object in this report expression
     * that corresponds to the specified id.
     * 
     * @param id
     *            is a string to identify the object values.
     */
    public Lov getLov(String id) {
    	// Returns null until a generator has been set.
    	return (lovGenerator != null) ? lovGenerator.getLOV(id, false, (String)null) : null;
	}

	// Maps an ObjectQualification value to its XML code (see xml2objectQualification2)
	static int objectQualification2XML(ObjectQualification qualif) {
		// Switches on the SDK qualification value. Any other value, including linked kinds, is
		// refused. It is the inverse of xml2objectQualification2 for these three codes.
		switch (qualif.value()) {
		case 2:
			return 1; // dimension
		case 3:
			return 2; // detail
		case 4:
			return 0; // measure
		default:
			throw new IllegalArgumentException(qualif.toString());
		}
	}

	/**
	 * Inverse of objectQualification2XML: 0 measure, 1 dimension, 2 detail.
	 */
	static ObjectQualification xml2objectQualification2(int qualif) {
		switch (qualif) {

		case 0:
			return ObjectQualification.MEASURE;
		case 1:
			return ObjectQualification.DIMENSION;
		case 2:
			return ObjectQualification.DETAIL;
		default:
			// this object does not handle other types
			throw new IllegalArgumentException(String.valueOf(qualif));
		}
	}
	
	/**
	 * Turns a missing class into an Error, since it is only used in static initialisation of the
	 * trace id.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Keeps the original exception as the cause.
			NoClassDefFoundError ncdfe = new NoClassDefFoundError();
			ncdfe.initCause(e);
			throw ncdfe;
		}
	}	
}
