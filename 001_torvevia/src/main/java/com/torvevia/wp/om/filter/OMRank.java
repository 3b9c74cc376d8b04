package com.torvevia.wp.om.filter;

import com.torvevia.rebean.wi.DataProviderFeature;
import com.torvevia.rebean.wi.DataSourceObject;
import com.torvevia.rebean.wi.ObjectQualification;
import com.torvevia.rebean.wi.Podium;
import com.torvevia.rebean.wi.RankCondition;
import com.torvevia.rebean.wi.RankConditionPrompt;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMDataProvider;
import com.torvevia.wp.om.OMDataSourceObject;
import com.torvevia.wp.om.OMExceptionFactory;
import com.torvevia.wp.om.OMFilterNode;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.om.OMPromptWithOrder;
import com.torvevia.wp.xml.XMLConditionContainer;
import com.torvevia.wp.xml.XMLQueryAdvancedFilter;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * Rank filter node: a podium kind (1 to 4), a size that is either a fixed number or a prompt, and
 * child query objects whose object type marks their role (1 filtered, 3 based on, 4 for each) plus
 * an optional condition container.
 */
public class OMRank extends OMAdvancedFilterNode implements RankCondition, DBGTraceable, XMLQueryAdvancedFilter {

	private static final long serialVersionUID = 1L;

	/**
	 * Size used for a new rank until a size or prompt is set.
	 */
	private static int DEFAULT_SIZE = 10;

	/**
	 * Default Constructor.
	 * 
	 * @param i18n session internals.
	 */
	public OMRank(OMI18n i18n) {
		super(i18n);
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "OMRank()", null);
		}
	}

	/**
	 * Copy Constructor.
	 * 
	 * @param i18n session internals.
	 * @param o the source object to copy.
	 */
	public OMRank(OMI18n i18n, OMRank o) {
		super(i18n, o);
		_podium = o._podium;
		_size = o._size;
		// The size prompt is copied, not shared, and reparented to the copy so the two ranks do
		// not update each other's prompt.
		if (o._promptForSize != null) {
			_promptForSize = new OMRankConditionPrompt(o._promptForSize);
			_promptForSize.setParent(this);
		}
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(ConditionObject, FilterObject) OMFilterObject() o=" + o, null);
		}
	}

	/**
	 * internal use only.
	 */
	public void setPodiumEx(int podium) {
		// Valid podiums are 1 to 4, matching the four Podium names written by writeXML and
		// toString.
		if (podium > 4 || podium < 1) {
			throw new IllegalArgumentException();
		}
		_podium = podium;
	}
	
	/**
	 * internal use only.
	 */
	public int getPodiumEx() {
		return _podium;
	}

	/**
	 * get The debug ID for debugger.
	 * 
	 * @return The Ranking debug ID
	 */
	public int getDebugClassID() {
		return DBG_CLASS_ID;
	}

	/**
	 * @see com.torvevia.wp.om.OMFilterNode#createByCopy()
	 */
	public OMFilterNode createByCopy() {
		return new OMRank(getI18n(), this);
	}

	/**
	 * Returns a fixed display name.
	 */
	public String getDisplayName() {
		return "unknown";
	}

	/**
	 * get the Container object in the Rank.
	 * 
	 * @return Container object that resides inside the Rank or null, if not found
	 */
	public OMConditionContainer getConditionContainer() {
		for (int i = 0; i < getChildCountEx(); i++) {
			if (getChildAtEx(i) instanceof OMConditionContainer) {
				return (OMConditionContainer) getChildAtEx(i);
			}
		}
		return null;
	}

	/**
	 * Get all Based on objects.
	 * 
	 * @return Vector of Query Objects
	 */
	public Vector getBaseOnObjects() {
		Vector objects = new Vector();
		for (int i = 0; i < getChildCountEx(); i++) {
			if ((getChildAtEx(i) instanceof OMQueryObject)
				&& (((OMQueryObject) getChildAtEx(i)).getObjectType() == OMQueryObject.BASEDON_OBJECT)) {
				objects.add(getChildAtEx(i));
			}
		}
		return objects;
	}

	/**
	 * Get all For each objects.
	 * 
	 * @return Vector of Query Objects
	 */
	public Vector getForEachObjects() {
		Vector objects = new Vector();
		for (int i = 0; i < getChildCountEx(); i++) {
			if ((getChildAtEx(i) instanceof OMQueryObject)
				&& (((OMQueryObject) getChildAtEx(i)).getObjectType() == OMQueryObject.FOREACH_OBJECT)) {
				objects.add(getChildAtEx(i));
			}
		}
		return objects;
	}

	/**
	 * @see com.torvevia.wp.om.OMFilterNode#getAllExpressions(java.util.Vector)
	 */
	public void getAllExpressions(Vector allExp) {
		super.getAllExpressions(allExp);
	}

	/**
	 * Write this rank as a Rank XML element.
	 * 
	 * @param xmlWriter XML writer object.
	 * @exception IOException if writing fails.
	 */
	public void writeXML(XMLWriter xmlWriter) throws IOException {
		xmlWriter.startElement("Rank");

		xmlWriter.addAttribute("ID", getIDEx());
		// A podium outside 1 to 4 writes no Podium attribute; setPodiumEx keeps the field within
		// range.
		switch (getPodiumEx()) {
			case 1 :
			xmlWriter.addAttribute("Podium", "Top");
			break;
			case 2 :
			xmlWriter.addAttribute("Podium", "Bottom");
			break;
			case 3 :
			xmlWriter.addAttribute("Podium", "TopPercent");
			break;
			case 4 :
			xmlWriter.addAttribute("Podium", "BottomPercent");
			break;
		}

		// Exactly one of the size prompt or a Size element is written, mirroring the fixed-size
		// versus prompted rule.
		if (_promptForSize != null) {
			_promptForSize.writeXML(xmlWriter);
		} else {
			xmlWriter.startElement("Size");
			xmlWriter.write("" + _size);
			xmlWriter.endElement();
		}

		// write the condition objects
		for (int i = 0; i < getChildCountEx(); i++) {
			getFilterNode(i).writeXML(xmlWriter);
		}

		xmlWriter.endElement();
	}

	/**
	 * @see com.torvevia.wp.om.filter.OMAdvancedFilterNode#addXmlContainer(java.lang.String, java.lang.String)
	 */
	public XMLConditionContainer addXmlContainer(String ID, String label) {
		OMConditionContainer container = new OMConditionContainer(getI18n(), label);
		// The XML ID must be a decimal integer; anything else throws NumberFormatException.
		container.setIDEx(Integer.parseInt(ID));
		addIdentifiedNode(container);
		return container;
	}
	
	/**
	 * @see com.torvevia.wp.xml.XMLQueryAdvancedFilter#setXmlPodiumSize(int)
	 */
	public void setXmlPodiumSize(int size) {
		// setSize runs first and already removes any registered prompt; the assignment after it
		// keeps the field null in either case.
		setSize(size);
		_promptForSize = null;
	}
	
	/**
	 * @see com.torvevia.wp.xml.XMLQueryAdvancedFilter#setXmlPodiumPromptSize(String, boolean,String, String)
	 */
	public void setXmlPodiumPromptSize(String question, boolean keepLast, String defaultValue, String order) {
		// An empty or null order becomes -1; a non-numeric order throws NumberFormatException from
		// Integer.parseInt.
		int lorder = -1;
		// If order exists then parse it to int else set it to -1
		if (order != null && order.length() > 0) {
			lorder = Integer.parseInt(order);
		}
		// With no prompt yet, a new one is created and registered; otherwise the existing prompt
		// is updated in place and keeps its registration.
		if (_promptForSize == null) {
			createPromptAndAddInOrder(question, keepLast, defaultValue, lorder);
		} else {
			_promptForSize.setQuestion(question);
			_promptForSize.setKeepValues(keepLast);
			if (defaultValue != null)
				_promptForSize.addDefault(defaultValue);
			_promptForSize.setPromptOrder(lorder);
		}
	}	
	// implementation of RankCondition interface
	/**
	 *   get The number of objects in the podium  .
	 * 
	 * @return -1 if the size is prompted, otherwise the size.
	 * @category DataView Management
	 */
	public int getSize() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(RankCondition) OMRank.getSize()", null);
		}
		// While a prompt is set, -1 stands for "prompted" and the stored _size is kept but hidden,
		// so a rank with prompt and _size 10 reports -1.
		return isPromptSize() ? -1 : _size;
	}

	/**
	   *    set the prompt to use for defining the number of records to return in the result set. The string literal you enter is used as the prompt.
	 * 
	  * @param question Prompt  question text.
	 * @category DataView Management
	 */
	public void setPromptSize(String question) {
		if (isPromptSize()) {
			_promptForSize.setQuestion(question);
		} else {
			createPromptAndAddInOrder(question, true, null, -1);
		}
	}

	/**
	 *   Gets whether this rank uses a prompt to define the number of records to return in the result set.
	 * 
	 * @return  True if prompt used.
	 * @category DataView Management
	 */
	public boolean isPromptSize() {
		return (_promptForSize != null);
	}

	/**
	 *     Gets the prompt that is used to define the number of records to return, or null if none is defined.
	 * 
	 * @return Prompt to use for defining the number of records to return in the result set.
	 * @category DataView Management
	 */
	public String getPromptSize() {
		return isPromptSize() ? _promptForSize.getQuestion() : null;
	}

	/**
	 *   get the type of podium defining the context of the ranking.
	 * 
	 * @return Returns the Podium.
	 * @category DataView Management
	 */
	public Podium getPodium() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(RankCondition) OMRank.getPodium()", null);
		}
		return Podium.fromInt(getPodiumEx());
	}

	/**
	 *   set the Type of podium .
	 * 
	 * @param op podium type for the rank.
	 * @category DataView Management
	 */
	public void setPodium(Podium op) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(RankCondition) OMRank.setPodium(op=" + op + ")", null);
		}
		// Editing requires the provider to support query editing; with no provider the change is
		// allowed without this check.
		OMDataProvider provider = (OMDataProvider) getDataProvider();
		if (provider != null)
			provider.checkSupported(DataProviderFeature.EDIT_QUERY);

		// The feature check runs before the null check, so an unsupported provider fails first
		// even on null input.
		if (op == null) {
			throw new NullPointerException();
		}
		setPodiumEx(op.value());
	}

	/**
	 *  Get the first filter Bi object. 
	 * 
	 * @return the first filter Bi object or null if not found.
	 * @category DataView Management
	 */
	public DataSourceObject getFilteredObject() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(RankCondition) OMRank.getFilteredObject()", null);
		}
		Vector objects = getFilteredObjects();
		if (objects.size() == 0) {
			return null;
		}
		OMQueryObject oQueryObj = (OMQueryObject) objects.elementAt(0) ;
		return oQueryObj != null ? oQueryObj.getDataSourceObject() : null;
	}

	/**
	 * Set the Bi Object to filter on, replacing the previous one.
	 * 
	 * @param filterObject the Bi Object to filter on.
	 * @category DataView Management
	 */
	public void setFilteredObject(DataSourceObject filterObject) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(RankCondition) OMRank.setFilteredObject(filterObject=" + filterObject + ")", null);
		}
		OMDataProvider provider = (OMDataProvider) getDataProvider();
		if (provider != null)
			provider.checkSupported(DataProviderFeature.EDIT_QUERY);
		if (filterObject == null) {
			throw new NullPointerException();
		}
		// Only dimensions or details can be the filtered object; measures belong in
		// setBasedOnObject.
		if ((filterObject.getQualification() != ObjectQualification.DIMENSION)
			&& (filterObject.getQualification() != ObjectQualification.DETAIL)) {
			throw new IllegalArgumentException();
		}
		Vector objects = getFilteredObjects();
		// Only the first filtered object is replaced; the new one is appended at the end of the
		// children.
		if (objects.size() > 0) {
			removeEx((OMQueryObject) objects.elementAt(0));
		}
		OMDataSourceObject hob = (OMDataSourceObject) filterObject;
		OMQueryObject newObj = new OMQueryObject(getI18n(), hob);
		newObj.setObjectType(OMQueryObject.FILTERED_OBJECT);
		add(newObj);

	}

	/**
	 * Get the first Based on Bi object. 
	 * 
	 * @return Get the first Based_on  BiObject.
	 * @category DataView Management
	 */
	public DataSourceObject getBasedOnObject() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(RankCondition) OMRank.getBasedOnObject()", null);
		}
		Vector objects = getBaseOnObjects();
		if (objects.size() == 0) {
			return null;
		}
		OMQueryObject oQueryObj = (OMQueryObject) objects.elementAt(0) ;
		return oQueryObj != null ? oQueryObj.getDataSourceObject() : null;
	}

	/**
	   *   set the based on Bi Object, replacing the previous one.
	 * 
	 * @param basedOnObject based on BiObject.
	 * @category DataView Management
	 */
	public void setBasedOnObject(DataSourceObject basedOnObject) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(RankCondition) OMRank.setFilteredObject(basedOnObject=" + basedOnObject + ")", null);
		}
		OMDataProvider provider = (OMDataProvider) getDataProvider();
		if (provider != null)
			provider.checkSupported(DataProviderFeature.EDIT_QUERY);
		if (basedOnObject == null) {
			throw new NullPointerException();
		}
		// The based-on object must be a measure.
		if (basedOnObject.getQualification() != ObjectQualification.MEASURE) {
			throw new IllegalArgumentException();
		}
		Vector objects = getBaseOnObjects();
		if (objects.size() > 0) {
			removeEx((OMQueryObject) objects.elementAt(0));
		}
		OMDataSourceObject hob = (OMDataSourceObject) basedOnObject;
		OMQueryObject newObj = new OMQueryObject(getI18n(), hob);
		newObj.setObjectType(OMQueryObject.BASEDON_OBJECT);
		add(newObj);
	}

	/**
	   *  add  for each Bi object.
	 * 
	 * @param forEachObject Bi object for each.
	 * @category DataView Management
	 */
	public void addForEachObject(DataSourceObject forEachObject) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(RankCondition) OMRank.addForEachObject(forEach=" + forEachObject + ")", null);
		}
		OMDataProvider provider = (OMDataProvider) getDataProvider();
		if (provider != null)
			provider.checkSupported(DataProviderFeature.EDIT_QUERY);

		// Null is ignored silently rather than rejected, unlike the other setters.
		if (forEachObject == null) {
			/** Internal OM handling allows for passing null */
			return;
		}
		OMDataSourceObject hob = (OMDataSourceObject) forEachObject;
		OMQueryObject newObj = new OMQueryObject(getI18n(), hob);
		newObj.setObjectType(OMQueryObject.FOREACH_OBJECT);
		add(newObj);
	}

	/**
	  *  Get the number of for each bi objects .
	 * 
	 * @return The number of Bi object forEach. 
	 * @category DataView Management
	 */
	public int getForEachObjectsCount() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(RankCondition) OMRank.getForEachObjectsCount()", null);
		}

		return getForEachObjects().size();
	}

	/**
	 *   get the Bi object in the indexed location of the forEach objects.
	 * 
	 * @param index position within the array of forEach.
	 * @return the Indexed for each object.
	 * @category DataView Management
	 */
	public DataSourceObject getForEachObject(int index) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(RankCondition) OMRank.getForEachObject(index=" + index + ")", null);
		}
		Vector objects = getForEachObjects();
		// With no for-each objects any index returns null instead of throwing; otherwise
		// out-of-range indexes throw.
		if (objects.size() == 0) {
			return null;
		}
		if ((index >= objects.size()) || (index < 0)) {
			throw new IndexOutOfBoundsException();
		}
		OMQueryObject oQueryObj = (OMQueryObject) objects.elementAt(index) ;
		return oQueryObj != null ? oQueryObj.getDataSourceObject() : null;
	}

	/**
	 * remove the for each Bi object at the given index.
	 * 
	 * @param index The Index of the local array of forEach.
	 * @category DataView Management
	 */
	public void removeForEachObject(int index) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(RankCondition) OMRank.removeForEachObject(index=" + index + ")", null);
		}
		Vector objects = getForEachObjects();
		// With no for-each objects any index is ignored; otherwise out-of-range indexes throw.
		if (objects.size() == 0) {
			return;
		}
		if ((index >= objects.size()) || (index < 0)) {
			throw new IndexOutOfBoundsException();
		}
		OMQueryObject obj = (OMQueryObject) objects.elementAt(index) ;
		if(obj != null){
			removeEx(obj);
		}
	}

	/**
	 *   Gets the prompt that is used to define the number of records to return, or null if none is defined.
	 * 
	 * @return the prompt to use for defining the number of records to return in the result set or null
	 * @category DataView Management
	 */
	public String getPromptForSize() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(RankCondition) OMRank.getPromptForSize()", null);
		}

		return getPromptSize();
	}

	/**
	 *  Gets whether this rank uses a prompt to define the number of records to return in the result set.
	 * 
	 * @return true if prompt is used.
	 * @category DataView Management
	 */
	public boolean isPromptSizeActive() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(RankCondition) OMRank.isPromptSizeActive()", null);
		}
		return isPromptSize();
	}

	/**
	 *   set the prompt to use for defining the number of records to return in the result set. The string literal you enter is used as the prompt.
	 * 
	 * @param question Prompt required parameter.
	 * @category DataView Management
	 */
	public void setPromptForSize(String question) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(RankCondition) OMRank.setPromptForSize(question=" + question + ")", null);
		}
		
		OMDataProvider provider = (OMDataProvider) getDataProvider();
		if (provider != null)
			provider.checkSupported(DataProviderFeature.EDIT_QUERY);
		// The null check happens here, not in setPromptSize, which the XML path also reaches.
		if (question == null) {
			throw new NullPointerException();
		}
		setPromptSize(question);
	}

	/**
	 *   create a new prompt to use for defining the number of records to return in the result set. The string literal you enter is used as the prompt.
	 * 
	 * @category DataView Management
	 */
	public RankConditionPrompt createRankConditionPrompt(String question) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(RankCondition) OMRank.setPromptForSize(question=" + question + ")", null);
		}
		OMDataProvider provider = (OMDataProvider) getDataProvider();
		if (provider != null)
			provider.checkSupported(DataProviderFeature.EDIT_QUERY);
		// Always replaces any existing prompt with a fresh one keeping last values, rather than
		// updating the current one.
		createPromptAndAddInOrder(question, true, null, -1);
		return _promptForSize;
	}

	/**
	   *    Get rank Condition prompt used to define the size of the podium for ranking .
	 * 
	 * @return prompt used to define the size of the podium for ranking or null
	 * @category DataView Management
	 */
	public RankConditionPrompt getRankConditionPrompt() {
		return _promptForSize;
	}

	// End implementation of RankCondition interface
	
	// implementation of FilterNode interface
	/**
	     *   the name of the filter node is the string representation of the filter node.
	 * 
	 * @return the string representation of the rank.
	 * @category DataView Management
	 */
	public String getName() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(RankCondition) OMRank.getName()", null);
		}
		return toString();
	}

	// End implementation of FilterNode interface

	/**
	 *   get the String representation of the rank object.
	 * 
	 * @return String representation of the rank.
	 * @category DataView Management
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		switch (getPodiumEx()) {
			case 1 :
				buf.append(" Top (");
				break;
			case 2 :
				buf.append(" Bottom (");
				break;
			case 3 :
				buf.append(" TopPercent (");
				break;
			case 4 :
				buf.append(" BottomPercent (");
				break;
		}

		if (isPromptSize()) {
			buf.append(_promptForSize.toString());
		} else {
			// getSize() is used only in the non-prompt branch, so it prints the stored size, for
			// example "Top (10".
			buf.append(getSize());
		}
		Vector objects = getFilteredObjects();
		for (int i = 0; i < objects.size(); i++) {
			if (i > 0) {
				buf.append(", ");
			}
			buf.append((OMQueryObject) objects.elementAt(i));
		}

		// by..
		objects = getBaseOnObjects();
		for (int i = 0; i < objects.size(); i++) {
			if (i > 0) {
				buf.append(", ");
			} else {
				// The label is added only before the first item, so an empty list adds no text.
				buf.append(" Based On ");
			}
			buf.append((OMQueryObject) objects.elementAt(i));
		}

		objects = getForEachObjects();
		for (int i = 0; i < objects.size(); i++) {
			if (i > 0) {
				buf.append(", ");
			} else {
				buf.append(" For each ");
			}
			buf.append((OMQueryObject) objects.elementAt(i));
		}

		if (getConditionContainer() != null) {
			buf.append(getConditionContainer());
		}
		buf.append(") ");

		return buf.toString();
	}

	/**
	 *   compare two Rankings .
	 * 
	 * @param o object to compare equality with.
	 * @return  true if rankings are equal.
	 */
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof OMRank)) {
			return false;
		}

		OMRank other = (OMRank) o;
		// Size comparison goes through getSize(), so two prompted ranks compare equal on size
		// (both -1) whatever their stored sizes or prompt questions.
		return super.equals(o) && this.getPodiumEx() == other.getPodiumEx() && this.getSize() == other.getSize();
	}

	/**
	 *   Returns the size prompt of this rank, if any.
	 * 
	 */
	public OMPromptWithOrder[] findPrompts() {
		Vector vec = null;
		OMPromptWithOrder prompts[];
		if (_promptForSize != null) {
			prompts = new OMPromptWithOrder[1];
			prompts[0] = _promptForSize;
		} else {
			prompts = new OMPromptWithOrder[0];
		}
		return prompts;
	}

	/**
	 *   Collects the size prompt and the prompts of all child nodes.
	 * 
	 */
	public void findPrompts(Vector vecForAccumulation) {
		if (_promptForSize != null) {
			vecForAccumulation.addElement(_promptForSize);
		}
		int n = getChildCountEx();
		for (int i = 0; i < n; i++) {
			getFilterNode(i).findPrompts(vecForAccumulation);
		}
	}

	/**
	 *   Unregisters and clears the size prompt.
	 * 
	 */
	private void removePrompt() {
		if (_promptForSize != null) {
			// findPrompts() returns at most one entry here, so the loop runs once when a prompt
			// exists and removes that same prompt.
			OMPromptWithOrder[] proms = findPrompts();
			for (int i = 0; i < proms.length; i++) {
				OMConditionContainer.removePrompt(this, _promptForSize);
			}
		}
		// Cleared after unregistering so the container removal still sees the prompt object.
		_promptForSize = null;
	}

	/**
	 *   Replaces the size prompt with a new one and registers it.
	 * 
	 */
	private OMRankConditionPrompt createPromptAndAddInOrder(String question, boolean bKeep, String defaultValue, int order) {
		// The old prompt is unregistered before the new one is built so the container never holds
		// two size prompts for this rank.
		removePrompt();
		// The order argument is applied to the new prompt before it is registered.
		_promptForSize = new OMRankConditionPrompt(this, question, bKeep, null);
		_promptForSize.setQuestion(question);
		_promptForSize.setPromptOrder(order);
		if (defaultValue != null) {
			_promptForSize.addDefault(defaultValue);
		}
		// Registration must follow the question and default being set, so the container sees the
		// complete prompt.
		OMConditionContainer.addPrompt(this, _promptForSize);
		return _promptForSize;
	}

	/**
	 *    internal use only .
	 * 
	 */
	public void setSize(int size) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(RankCondition) OMRank.setSize(" + size + ")", null);
		}
		OMDataProvider provider = (OMDataProvider) getDataProvider();
		if (provider != null)
			provider.checkSupported(DataProviderFeature.EDIT_QUERY);

		if (size < 0) {
			throw new IllegalArgumentException();
		}
		// Percent podiums (3 and 4) cap the size at 100; Top and Bottom (1 and 2) accept any
		// non-negative size. The check uses the current podium, so setting size 150 and then
		// switching to a percent podium is not rejected here.
		if (((_podium == 3) || (_podium == 4)) && (size > 100)) {
			throw (RuntimeException) OMExceptionFactory.PERCENTAGE_RANK.create(getI18n().getSession().getResources(), "value", new Float(size), ((Throwable) null)).fillInStackTrace();

		}
		//if user overwrites a prompt with a sized then delete the prompt.
		removePrompt();

		_size = size;
	}

	/**   Internal use only.  */
	private int _podium = 1;
	/**   Internal use only.  */
	private int _size = DEFAULT_SIZE;
	/**   Internal use only.   */
	OMRankConditionPrompt _promptForSize = null;

	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMRank.class);
}
