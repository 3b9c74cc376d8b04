package com.torvevia.wp.om;

import com.torvevia.rebean.wi.BreakElement;
import com.torvevia.rebean.wi.Foldable;
import com.torvevia.rebean.wi.ReportExpression;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.tc.fold.FoldInfoImpl;
import com.torvevia.wp.xml.XMLConverter;
import com.torvevia.wp.xml.XMLWriter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * 
 * The OMBreakElement class represents a break element. A break element breaks
 * (separates) the data for a block axis into sections based on cell values.
 */
public class OMBreakElement implements BreakElement, Foldable, Serializable,
		DBGTraceable {

	/** Property key: show the break header */
	public static final String SHOW_BREAK_HEADER = "ShowBreakHeader";

	/** Property key: show the break footer */
	public static final String SHOW_BREAK_FOOTER = "ShowBreakFooter";

	/** Property key: remove duplicated break values */
	public static final String REMOVE_DUP = "RemoveDuplicates";

	/** Property key: center the break value */
	public static final String CENTER_VALUE = "CenterValue";

	/** Property key: repeat the break value */
	public static final String REPEAT_BREAK = "RepeatBreak";

	/** Start on a new page */
	public static final String NEW_PAGE = "NewPage";

	/** Avoid page break in block */
	public static final String AVOID_PAGE_BREAK = "AvoidPageBreak";

	/**
	 * Indicates whether repeat header on every page when this break element's
	 * block breaks over the page.
	 */
	public static final String REPEAT_HEADER = "RepeatHeader";

	/** Property key: add an implicit sort on the break expression */
	public static final String IMPLICATE_SORT = "ImplicateSort";

	/** Hashtable containing all properties */
	private Hashtable _properties;

	/** Expression used for this break */
	private OMReportExpression _expr;

	/** Identifies the break element */
	private int _breakId;

	/** Block Break that owns the Break Element */
	private OMBlockBreak _blockBreak;

	/** FoldInfo */
	private Vector _foldInfos;

	/**
	 * Indicate whether all branches of brake element are folded
	 */
	private boolean _allFolded;

	/**
	 * Listener support
	 */
	private transient PropertyChangeSupport _listeners;

	/******** Debugging Support ********/

	/** Class ID use for debugging support */
	private static final int DBG_CLASS_ID = DBGClassIDGenerator
			.getNewID(OMBreakElement.cachedClass$com$businessobjects$wp$om$OMBreakElement == null ? (OMBreakElement.cachedClass$com$businessobjects$wp$om$OMBreakElement = loadClass("com.torvevia.wp.om.OMBreakElement"))
					: OMBreakElement.cachedClass$com$businessobjects$wp$om$OMBreakElement);

	/** Cached class object of OMBreakElement */
	static Class cachedClass$com$businessobjects$wp$om$OMBreakElement;

	/**
	 * Creates an OMBreakElement.
	 * 
	 * @param expr
	 *            expression of the OMBreakElement (could be a data object or a
	 *            formula)
	 */
	public OMBreakElement(OMReportExpression expr) {
		// The owner starts as null. setProperty with its default checkOthers of true dereferences
		// the owner, so it must be set before header or footer changes.
		this(null, expr);
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, (new StringBuffer())
					.append("(BreakElement) OMBreakElement() expr=").append(
							expr).toString(), null);
	}

	/**
	 * Creates an OMBreakElement.
	 * 
	 * @param blockBreak
	 *            the block break that owns the break element
	 * @param expr
	 *            expression of the OMBreakElement (could be a data object or a
	 *            formula)
	 */
	public OMBreakElement(OMBlockBreak blockBreak, OMReportExpression expr) {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, (new StringBuffer())
					.append(
							"(BreakElement) OMBreakElement() blockBreak=")
					.append(blockBreak).append(" expr=").append(expr)
					.toString(), null);
		if (expr == null)
			throw new NullPointerException("expr == null");
		// A data report object is replaced by its reference, so the break always keys on the
		// underlying object. setExpression applies the same rule.
		if (expr instanceof OMDataReportObject)
			expr = ((OMDataReportObject) expr).getReference();
		_expr = expr;
		_blockBreak = blockBreak;
		_foldInfos = new Vector();
		_allFolded = false;
		initHashtable();
	}

	/**
	 * Creates an OMBreakElement.
	 * 
	 * @param breakModel
	 *            the block break that owns the new break element
	 * @param el
	 *            the OMBreakElement to clone
	 * @param mapping
	 *            mapping between ids of the old and new references
	 */
	public OMBreakElement(OMBlockBreak breakModel, OMBreakElement el,
			Hashtable mapping) {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, (new StringBuffer())
					.append(
							"(BreakElement) OMBreakElement() blockBreak=")
					.append(breakModel).append(" el=").append(el).append(
							" mapping=").append(mapping).toString(), null);
		_blockBreak = breakModel;
		_expr = OMBlockAxis.getCopyOfExpr(el._expr, mapping);
		_allFolded = el._allFolded;
		_foldInfos = copyFoldInfo(el._foldInfos);
		// The copy shares the Boolean values, which are immutable, but gets its own table. The
		// break id is not copied and stays 0 until set.
		_properties = (Hashtable) el._properties.clone();
	}

	/**
	 * Returns DBG_CLASS_ID
	 * 
	 * @return DBG_CLASS_ID
	 * @see com.torvevia.wp.dbg.DBGTraceable#getDebugClassID()
	 */
	public int getDebugClassID() {
		return DBG_CLASS_ID;
	}

	/**
	 * Initializes the hashtable of break element properties.
	 */
	private void initHashtable() {
		_properties = new Hashtable();
		_properties.put(SHOW_BREAK_HEADER, Boolean.TRUE);
		_properties.put(SHOW_BREAK_FOOTER, Boolean.TRUE);
		_properties.put(REMOVE_DUP, Boolean.TRUE);
		_properties.put(CENTER_VALUE, Boolean.FALSE);
		_properties.put(IMPLICATE_SORT, Boolean.TRUE);
		_properties.put(NEW_PAGE, Boolean.FALSE);
		_properties.put(AVOID_PAGE_BREAK, Boolean.FALSE);
		_properties.put(REPEAT_HEADER, Boolean.FALSE);
		_properties.put(REPEAT_BREAK, Boolean.TRUE);
	}

	/**
	 * Clears the three duplicate-related flags together, which leaves them in a state that
	 * setProperty's rules accept.
	 */
	public void resetDuplProperties() {
		_properties.put(REMOVE_DUP, Boolean.FALSE);
		_properties.put(CENTER_VALUE, Boolean.FALSE);
		_properties.put(REPEAT_BREAK, Boolean.FALSE);
	}

	/**
	 * Sets a boolean property and updates the dependent properties.
	 * 
	 * @param p
	 *            property key
	 * @param value
	 *            property value
	 */
	public void setProperty(String p, boolean value) {
		setProperty(p, value, true);
	}

	/**
	 * Keeps REMOVE_DUP, CENTER_VALUE and REPEAT_BREAK consistent. CENTER_VALUE and REPEAT_BREAK
	 * are mutually exclusive and both require REMOVE_DUP. Clearing REMOVE_DUP clears both of the
	 * others. Setting either of the others sets REMOVE_DUP and clears its counterpart.
	 */
	public void setProperty(String p, boolean value, boolean checkOthers) {
		Boolean b = new Boolean(value);
		_properties.put(p, b);
		if (value == false && p.equals(REMOVE_DUP)) {
			_properties.put(CENTER_VALUE, Boolean.FALSE);
			_properties.put(REPEAT_BREAK, Boolean.FALSE);
		} else if (value == true) {
			if (p.equals(CENTER_VALUE)) {
				_properties.put(REMOVE_DUP, Boolean.TRUE);
				_properties.put(REPEAT_BREAK, Boolean.FALSE);
			} else if (p.equals(REPEAT_BREAK)) {
				_properties.put(REMOVE_DUP, Boolean.TRUE);
				_properties.put(CENTER_VALUE, Boolean.FALSE);
			}
		}
		// Requires a non-null owning block break when checkOthers is true. Only header and footer
		// changes are propagated to the table model.
		if (checkOthers) {
			OMTableModel tmodel = _blockBreak.getModel();
			if (tmodel != null)
				if (p.equals(SHOW_BREAK_HEADER)) {
					tmodel.updateShowHeader(this);
				} else if (p.equals(SHOW_BREAK_FOOTER)) {
					tmodel.updateShowFooter(this);
				}
		}
	}

	/**
	 * Gets a property given its key.
	 * 
	 * @param p
	 *            property key
	 * @see com.torvevia.rebean.wi.BreakElement#getProperty(java.lang.String)
	 * @return the property
	 */
	public Boolean getProperty(String p) {
		return (Boolean) _properties.get(p);
	}

	/**
	 * Gets a boolean value of a property identified by its key.
	 * 
	 * @param p
	 *            property key
	 * @return the property
	 */
	public boolean isProperty(String p) {
		// Throws NullPointerException for a key that is not in the table. Keys set through
		// setProperty with any name are stored and readable.
		return ((Boolean) _properties.get(p)).booleanValue();
	}

	/**
	 * Returns the id of the break element
	 * 
	 * @return the id of the break element
	 */
	public int getBreakId() {
		return _breakId;
	}

	/**
	 * Break ID setter
	 * 
	 * @param breakId
	 *            id of the break element
	 */
	public void setBreakId(int breakId) {
		_breakId = breakId;
	}

	/**
	 * Expression getter
	 * 
	 * @return the expression of this break
	 */
	public OMReportExpression getExpressionEx() {
		return _expr;
	}

	/**
	 * Sets an expression
	 * 
	 * @param expr
	 *            to set
	 */
	public void setExpression(OMReportExpression expr) {
		if (expr == null)
			throw new NullPointerException("expr == null");
		if (expr instanceof OMDataReportObject)
			expr = ((OMDataReportObject) expr).getReference();
		_expr = expr;
	}

	/**
	 * Block break getter
	 * 
	 * @return the block break that owns the break element
	 */
	public OMBlockBreak getBlockBreak() {
		return _blockBreak;
	}

	/**
	 * Sets the block break
	 * 
	 * @param blockBreak
	 *            the block break that owns the break element
	 */
	void setBlockBreak(OMBlockBreak blockBreak) {
		_blockBreak = blockBreak;
	}

	/**
	 * Returns the index of the OMBreakElement in the OMBlockBreak
	 * 
	 * @return the index of the OMBreakElement in the OMBlockBreak, or -1 if
	 *         there is no block break
	 */
	public int getIndex() {
		if (_blockBreak != null)
			return _blockBreak.indexOf(this);
		else
			return -1;
	}

	/**
	 * The writeXML method writes an XML version of the OMBreakElement using an
	 * XMLWriter.
	 * 
	 * @param xmlw
	 *            XMLWriter to write the XML version of the OMBreakElement to
	 *            (it must already be open)
	 * @param breakId
	 *            break ID of the output
	 * @throws IOException
	 */
	public void writeXML(XMLWriter xmlw, int breakId) throws IOException {
		// Writing also records the given id on this element as a side effect.
		_breakId = breakId;

		xmlw.startElement("BREAK");
		xmlw.addAttribute("BRID", _breakId);
		xmlw.addAttribute("ONEPAGE", XMLConverter
				.toYesNo(isProperty(AVOID_PAGE_BREAK)));
		xmlw.addAttribute("NEWPAGE", XMLConverter
				.toYesNo(isProperty(NEW_PAGE)));
		xmlw.startElement("DATA_BREAK");
		StringBuffer breakXML = new StringBuffer();

		// add sorting change (defined as an equal on left part)
		breakXML.append(OMFunctionsDictionnary.getEqualFormula());

		OMReportExpression expr = null;

		// Prefers an alias of the expression from the owning axis when one is found. Otherwise it
		// falls back to the stored expression.
		if (_blockBreak != null) {
			OMBlockAxis blockAxis = _blockBreak.getAxis();
			if (blockAxis != null)
				expr = blockAxis.findFirstAliasFor(_expr);
		}
		if (expr == null)
			expr = _expr;
		// The resulting formula is the equal-formula prefix followed by '$' and the XML formula of
		// the expression.
		breakXML.append('$').append(expr.getXmlFormula());

		xmlw.addAttribute("EXPR", breakXML.toString());
		xmlw.addAttribute("ADD_SORT", XMLConverter
				.toYesNo(isProperty(IMPLICATE_SORT)));
		xmlw.endElement();

		writeFoldInfos(xmlw);
	}

	/**
	 * The writeFoldInfos method writes a Fold Tree definition using an
	 * XMLWriter.
	 * 
	 * @param xmlw
	 *            XMLWriter to write the XML version of the OMFoldInfo to (it
	 *            must already be open)
	 * 
	 */
	protected void writeFoldInfos(XMLWriter xmlw) throws IOException {
		// The XML TYPE encodes the state. "ALL" means fold-all with no exceptions. "UNFOLD" means
		// fold-all, with the tree listing the branches that are unfolded. "FOLD" means the tree
		// lists the folded branches. Nothing is written when neither is set.
		if (isFoldAll() || getFoldTree().size() > 0) {
			xmlw.startElement("FOLDINFOS");
			if (isFoldAll()) {
				if (getFoldTree().size() > 0) {
					xmlw.addAttribute("TYPE", "UNFOLD");
					writeFoldCondition(xmlw, getFoldTree());
				} else {
					xmlw.addAttribute("TYPE", "ALL");
				}
			} else {
				xmlw.addAttribute("TYPE", "FOLD");
				writeFoldCondition(xmlw, getFoldTree());
			}
			xmlw.endElement();
		}
	}

	/**
	 * The writeFoldCondition method writes a Fold Condition of each Fold Info
	 * using an XMLWriter.
	 * 
	 * @param xmlw
	 *            XMLWriter to write the XML version of the OMFoldInfo to (it
	 *            must already be open)
	 * @param tree
	 *            The Fold Tree of corresponding
	 * 
	 */
	protected void writeFoldCondition(XMLWriter xmlw, Vector tree)
			throws IOException {
		// Recursion writes each node's children nested inside its own FOLDINFO element, mirroring
		// the tree depth.
		if (tree.size() > 0) {
			for (int i = 0; i < tree.size(); i++) {
				FoldInfoImpl info = (FoldInfoImpl) tree.elementAt(i);
				xmlw.startElement("FOLDINFO");
				xmlw.addAttribute("BID", Integer.toString(info.getID()));
				xmlw.addAttribute("INDEX", info.getIndex());
				writeFoldCondition(xmlw, info.getNextFoldInfos());
				xmlw.endElement();
			}
		}
	}

	/**
	 * Expression getter
	 * 
	 * @see com.torvevia.rebean.wi.BreakElement#getExpression()
	 * @return expression
	 */
	public ReportExpression getExpression() {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this,
					"(BreakElement) OMBreakElement.getExpression", null);
		return getExpressionEx();
	}

	/**
	 * Indicates if the break value element is duplicated even when on multiple
	 * pages.
	 * 
	 * @see com.torvevia.rebean.wi.BreakElement#isElementDuplicated()
	 * @return a boolean value
	 */
	public boolean isElementDuplicated() {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this,
					"(BreakElement) OMBreakElement.isElementDuplicated", null);
		return isValueOnNewPage();
	}

	/**
	 * Indicates if the break value element is duplicated even when on multiple
	 * pages.
	 * 
	 * @see com.torvevia.rebean.wi.BreakElement#isValueOnNewPage()
	 * @return a boolean value
	 */
	public boolean isValueOnNewPage() {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this,
					"(BreakElement) OMBreakElement.isValueOnNewPage", null);
		return isProperty(REPEAT_BREAK);
	}

	/**
	 * Indicates if the break value element is duplicated even when on multiple
	 * pages.
	 * 
	 * @param duplicate
	 *            a boolean value
	 * @see com.torvevia.rebean.wi.BreakElement#setElementDuplication(boolean)
	 */
	public void setElementDuplication(boolean duplicate) {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, (new StringBuffer())
					.append(
							"(BreakElement) OMBreakElement.setElementDuplication duplicate=")
					.append(duplicate).toString(), null);
		setValueOnNewPage(duplicate);
	}

	/**
	 * Indicates if the break value element is duplicated even when on multiple
	 * pages.
	 * 
	 * @param b
	 *            a boolean value
	 * @see com.torvevia.rebean.wi.BreakElement#setValueOnNewPage(boolean)
	 */
	public void setValueOnNewPage(boolean b) {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, (new StringBuffer()).append(
					"(BreakElement) OMBreakElement.setValueOnNewPage b=")
					.append(b).toString(), null);
		setProperty(REPEAT_BREAK, b);
	}

	/**
	 * Indicates if the break value element in the block is visible.
	 * 
	 * @see com.torvevia.rebean.wi.BreakElement#isHeaderVisible()
	 * @return a boolean value
	 */
	public boolean isHeaderVisible() {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this,
					"(BreakElement) OMBreakElement.isHeaderVisible", null);
		return isProperty(SHOW_BREAK_HEADER);
	}

	/**
	 * Indicates if the break value element in the block is visible.
	 * 
	 * @param show
	 *            a boolean value
	 * @see com.torvevia.rebean.wi.BreakElement#setHeaderVisible(boolean)
	 */
	public void setHeaderVisible(boolean show) {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, (new StringBuffer())
					.append(
							"(BreakElement) OMBreakElement.setHeaderVisible show=")
					.append(show).toString(), null);
		// When both the header and the footer end up hidden, any folding is dropped, because
		// setFoldAll also clears the fold tree.
		setProperty(SHOW_BREAK_HEADER, show);
		if (isProperty(SHOW_BREAK_HEADER) || isProperty(SHOW_BREAK_FOOTER))
			return;
		setFoldAll(false);
	}

	/**
	 * Indicates if the break footer element in the block is visible.
	 * 
	 * @see com.torvevia.rebean.wi.BreakElement#isFooterVisible()
	 * @return a boolean value
	 */
	public boolean isFooterVisible() {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this,
					"(BreakElement) OMBreakElement.isFooterVisible", null);
		return isProperty(SHOW_BREAK_FOOTER);
	}

	/**
	 * Indicates if the break footer element in the block is visible.
	 * 
	 * @param show
	 *            a boolean value
	 * @see com.torvevia.rebean.wi.BreakElement#setFooterVisible(boolean)
	 */
	public void setFooterVisible(boolean show) {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, (new StringBuffer())
					.append(
							"(BreakElement) OMBreakElement.setFooterVisible show=")
					.append(show).toString(), null);
		setProperty(SHOW_BREAK_FOOTER, show);
		if (isProperty(SHOW_BREAK_HEADER) || isProperty(SHOW_BREAK_FOOTER))
			return;
		setFoldAll(false);
	}

	/**
	 * Flags whether values sorted by this break element should start on a new
	 * page.
	 * 
	 * @return true to start values on a new page, false otherwise
	 * @see com.torvevia.rebean.wi.BreakElement#isStartOnNewPage()
	 */
	public boolean isStartOnNewPage() {
		return isProperty(NEW_PAGE);
	}

	/**
	 * Sets whether values sorted by this break element should start on a new
	 * page.
	 * 
	 * @param startOnNewPage
	 *            true to start the values on a new page, false otherwise
	 * @see com.torvevia.rebean.wi.BreakElement#setStartOnNewPage(boolean)
	 */
	public void setStartOnNewPage(boolean startOnNewPage) {
		setProperty(NEW_PAGE, startOnNewPage);
	}

	/**
	 * Gets centered flag.
	 * 
	 * @return a boolean value
	 * @see com.torvevia.rebean.wi.BreakElement#isValueCentered()
	 */
	public boolean isValueCentered() {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this,
					"(BreakElement) OMBreakElement.isValueCentered", null);
		return isProperty(CENTER_VALUE);
	}

	/**
	 * Sets whether the break value of the OMBreakElement is centered.
	 * 
	 * @param center
	 *            a boolean value
	 * @see com.torvevia.rebean.wi.BreakElement#setValueCentered(boolean)
	 */
	public void setValueCentered(boolean center) {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, (new StringBuffer())
					.append(
							"(BreakElement) OMBreakElement.setValueCentered center=")
					.append(center).toString(), null);
		setProperty(CENTER_VALUE, center);
		// The owning block break and its model must be non-null here, because neither is checked
		// before the call.
		_blockBreak.getModel().setBreakValueCentered(this);
	}

	/**
	 * Indicates if the break value element is duplicated in the block.
	 * 
	 * @see com.torvevia.rebean.wi.BreakElement#isValueRepeated()
	 * @return a boolean value
	 */
	public boolean isValueRepeated() {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this,
					"(BreakElement) OMBreakElement.isValueRepeated", null);
		// Repeated values are simply the inverse of duplicate removal, and both share one stored
		// flag.
		return !isProperty(REMOVE_DUP);
	}

	/**
	 * Indicates if the break value element is duplicated in the block.
	 * 
	 * @param b
	 *            a boolean value
	 * @see com.torvevia.rebean.wi.BreakElement#setValueRepeated(boolean)
	 */
	public void setValueRepeated(boolean b) {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, (new StringBuffer()).append(
					"(BreakElement) OMBreakElement.setValueRepeated b=")
					.append(b).toString(), null);
		setProperty(REMOVE_DUP, !b);
	}

	/**
	 * Indicates if the header is shown on every page.
	 * 
	 * @see com.torvevia.rebean.wi.BreakElement#isHeaderOnEveryPage()
	 * @return a boolean value
	 */
	public boolean isHeaderOnEveryPage() {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this,
					"(BreakElement) OMBreakElement.isHeaderOnEveryPage", null);
		return isProperty(REPEAT_HEADER);
	}

	/**
	 * Indicates if the header is shown on every page.
	 * 
	 * @param b
	 *            a boolean value
	 * @see com.torvevia.rebean.wi.BreakElement#setHeaderOnEveryPage(boolean)
	 */
	public void setHeaderOnEveryPage(boolean b) {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, (new StringBuffer()).append(
					"(BreakElement) OMBreakElement.setHeaderOnEveryPage b=")
					.append(b).toString(), null);
		setProperty(REPEAT_HEADER, b);
	}

	/**
	 * Returns whether this break adds an implicit sort
	 * 
	 * @see com.torvevia.rebean.wi.BreakElement#hasImplicateSort()
	 * @return a boolean value
	 */
	public boolean hasImplicateSort() {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this,
					"(BreakElement) OMBreakElement.hasImplicateSort", null);
		return isProperty(IMPLICATE_SORT);
	}

	/**
	 * Sets whether this break adds an implicit sort
	 * 
	 * @see com.torvevia.rebean.wi.BreakElement#setImplicateSort(boolean)
	 */
	public void setImplicateSort(boolean b) {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, (new StringBuffer()).append(
					"(BreakElement) OMBreakElement.setImplicateSort b=")
					.append(b).toString(), null);
		setProperty(IMPLICATE_SORT, b);
	}

	/**
	 * The toString method converts a OMBreakElement object in String format.
	 * 
	 * @return a String representing the OMBreakElement object
	 */
	public String toString() {
		return String.valueOf(_expr);
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof OMBreakElement)) {
			return false;
		}
		OMBreakElement be = (OMBreakElement) o;
		// Two elements are equal when their expressions and property tables are equal. The id,
		// owner and fold state are ignored. hashCode is not overridden to match.
		return CPIUtils.equals(_expr, be._expr)
				&& CPIUtils.equals(_properties, be._properties);
	}

	/**
	 * PropertyChangeListener support
	 * 
	 * @param l
	 *            listener to add
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		// The support object is created lazily because the field is transient, so it is null again
		// after deserialization.
		if (_listeners == null)
			_listeners = new PropertyChangeSupport(this);
		_listeners.addPropertyChangeListener(l);
	}

	/**
	 * PropertyChangeListener support
	 * 
	 * @param l
	 *            listener to remove
	 */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		if (_listeners != null)
			_listeners.removePropertyChangeListener(l);
	}

	/**
	 * On property change event
	 * 
	 * @param name
	 *            key to change
	 * @param oldValue
	 *            old value
	 * @param newValue
	 *            new value
	 */
	public void onPropertyChange(String name, Object oldValue, Object newValue) {
		if (_listeners != null)
			_listeners.firePropertyChange(name, oldValue, newValue);
	}

	/**
	 * Replace an object with another
	 * 
	 * @param oldObject
	 *            to replace
	 * @param newObject
	 *            new object
	 * @param excluded
	 *            keys (id followed by unique name) of objects that must not be
	 *            replaced
	 * @return always true
	 */
	public boolean replaceObject(OMDataSourceObject oldObject,
			OMDataSourceObject newObject, Vector excluded) {
		if (_expr instanceof OMDataSourceObject
				&& _expr.getDataSourceObjectEx() != null) {
			// Excluded keys are the object's id followed directly by its unique name, with no
			// separator.
			if (excluded != null
					&& excluded.contains((new StringBuffer()).append(
							_expr.getDataSourceObjectEx().getID()).append(
							_expr.getDataSourceObjectEx().getUniqName())
							.toString()))
				return true;
			if (_expr.getDataSourceObjectEx().getID()
					.equals(oldObject.getID()))
				setExpression(newObject);
		}
		// The method always returns true, whether or not a replacement took place.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torvevia.rebean.wi.BreakElement#isRemoveDuplicate()
	 */
	public boolean isRemoveDuplicate() {
		return isProperty(REMOVE_DUP);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torvevia.rebean.wi.BreakElement#setRemoveDuplicate(boolean)
	 */
	public void setRemoveDuplicate(boolean value) {
		setProperty(REMOVE_DUP, value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torvevia.rebean.wi.BreakElement#isAvoidPageBreakInBlock()
	 */
	public boolean isAvoidPageBreakInBlock() {
		return isProperty(AVOID_PAGE_BREAK);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torvevia.rebean.wi.BreakElement#setAvoidPageBreakInBlock(boolean)
	 */
	public void setAvoidPageBreakInBlock(boolean value) {
		setProperty(AVOID_PAGE_BREAK, value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torvevia.rebean.wi.BreakElement#isAvoidPageBreak()
	 */
	public boolean isAvoidPageBreak() {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this,
					"(BreakElement) OMBreakElement.isAvoidPageBreak", null);
		return isAvoidPageBreakInBlock();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torvevia.rebean.wi.BreakElement#setAvoidPageBreak(boolean)
	 */
	public void setAvoidPageBreak(boolean b) {
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, (new StringBuffer()).append(
					"(BreakElement) OMBreakElement.setAvoidPageBreak b=")
					.append(b).toString(), null);
		setAvoidPageBreakInBlock(b);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torvevia.rebean.wi.Foldable#getFoldTree()
	 */
	public Vector getFoldTree() {
		return _foldInfos;
	}

	/**
	 * Sets the fold tree
	 * 
	 * @param foldTree
	 *            the new fold tree
	 */
	public void setFoldTree(Vector foldTree) {
		_foldInfos = foldTree;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torvevia.rebean.wi.Foldable#setFolded(java.util.ArrayList)
	 */
	public boolean setFolded(ArrayList foldInfos) {
		// Returns early when the path already exists, so a repeated fold never adds a duplicate
		// branch. Each entry of foldInfos is "id:index", where the part before the colon must be
		// an integer id and the part after may be empty. Example: ["3:A", "5:B"] walks or creates
		// node (3,"A") at the top level, then node (5,"B") under it.
		if (isFolded(foldInfos)) {
			return true;
		}
		Vector next = _foldInfos;
		int foldInfosSize = foldInfos.size();
		for (Iterator i = foldInfos.iterator(); i.hasNext();) {
			String info = (String) i.next();
			int index = info.indexOf(":");
			// A colon at position 0 is rejected here because the id part would be empty. A missing
			// colon is rejected as well. A non-numeric id throws NumberFormatException from
			// parseInt.
			if (index <= 0) {
				return false;
			}
			String indexS = "";
			int bridS = Integer.parseInt(info.substring(0, index));
			if (info.length() > index + 1) {
				indexS = info.substring(index + 1);
			}
			boolean bcreate = true;
			for (int j = 0; j < next.size(); j++) {
				FoldInfoImpl fold = (FoldInfoImpl) next.elementAt(j);
				// If the last remaining path step matches an existing node, the whole path is
				// already present, so nothing is created.
				if (fold.getID() == bridS && fold.getIndex().equals(indexS)) {
					if (foldInfosSize == 1)
						return true;
					bcreate = false;
					foldInfosSize--;
					next = fold.getNextFoldInfos();
					break;
				}
			}
			// Once one step is missing, every later step is appended as a new node under the one
			// just created, because a new node starts with no children.
			if (bcreate) {
				FoldInfoImpl fold = new FoldInfoImpl(bridS, indexS);
				next.add(fold);
				next = fold.getNextFoldInfos();
				foldInfosSize--;
			}
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torvevia.rebean.wi.Foldable#isFolded(java.util.ArrayList)
	 */
	public boolean isFolded(ArrayList foldInfos) {
		// An empty fold tree means nothing is folded, whatever path is asked for. An empty
		// foldInfos list falls through to the final false.
		if (_foldInfos.size() == 0)
			return false;
		Vector next = _foldInfos;
		int foldInfosSize = foldInfos.size();
		for (Iterator i = foldInfos.iterator(); i.hasNext();) {
			String info = (String) i.next();
			int index = info.indexOf(":");
			// Unlike setFolded and removeFold, this check accepts a colon at position 0. That case
			// then reaches parseInt with an empty string.
			if (index < 0) {
				return false;
			}
			String indexS = "";
			int bridS = Integer.parseInt(info.substring(0, index));
			if (info.length() > index + 1) {
				indexS = info.substring(index + 1);
			}
			boolean bexist = false;
			for (int j = 0; j < next.size(); j++) {
				FoldInfoImpl fold = (FoldInfoImpl) next.elementAt(j);
				if (fold.getID() == bridS && fold.getIndex().equals(indexS)) {
					// True only when every step of the path matches a node level by level. A
					// prefix of a stored path is also reported as folded, since matching stops at
					// the last step given.
					if (foldInfosSize == 1)
						return true;
					bexist = true;
					foldInfosSize--;
					next = fold.getNextFoldInfos();
					break;
				}
			}
			if (bexist == false)
				return false;
		}
		// Reached only for an empty path. Any non-empty path returns inside the loop.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torvevia.rebean.wi.Foldable#removeFold(java.util.ArrayList)
	 */
	public boolean removeFold(ArrayList foldInfos) {
		if (!isFolded(foldInfos)) {
			return false;
		}
		// Removes the path from the deepest step towards the root. Each pass k walks again from
		// the top over steps 0..k, because the previous pass may have changed the tree.
		for (int k = foldInfos.size() - 1; k >= 0; k--) {
			Vector next = _foldInfos;
			int foldInfosSize = foldInfos.size();
			for (int n = 0; n <= k; n++) {
				String info = (String) foldInfos.get(n);
				int index = info.indexOf(":");
				if (index <= 0) {
					return false;
				}
				String indexS = "";
				int bridS = Integer.parseInt(info.substring(0, index));
				if (info.length() > index + 1) {
					indexS = info.substring(index + 1);
				}
				boolean bdelete = false;
				for (int j = 0; j < next.size(); j++) {
					FoldInfoImpl fold = (FoldInfoImpl) next.elementAt(j);
					if (fold.getID() == bridS && fold.getIndex().equals(indexS)) {
						// foldInfosSize still counts the full path length, so this branch fires
						// only when the path has a single step. Deeper nodes are removed only
						// through the childless-node branch below.
						if (foldInfosSize == 1) {
							next.removeElementAt(j);
							bdelete = true;
							break;
						}
						// A matched node with no children is a leaf of this path and is dropped.
						// Ancestors that still have other children are therefore kept.
						if (fold.getNextFoldInfos().size() == 0) {
							next.removeElementAt(j);
							bdelete = true;
							break;
						}
						foldInfosSize--;
						next = fold.getNextFoldInfos();
						break;
					}
				}
				if (bdelete)
					break;
			}
		}
		// Returns true whenever the path was folded beforehand, even if a malformed later step
		// stopped the removal partway.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torvevia.rebean.wi.Foldable#isFoldAll()
	 */
	public boolean isFoldAll() {
		return _allFolded;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torvevia.rebean.wi.Foldable#setFoldAll(boolean)
	 */
	public void setFoldAll(boolean b) {
		// Switching fold-all in either direction discards every individual fold. Per-branch folds
		// are therefore only kept relative to the current fold-all state.
		_allFolded = b;
		_foldInfos.clear();
	}

	/**
	 * Copies the specified Vector containing fold informations
	 * 
	 * @param vec
	 *            Vector to copy
	 * @return copy of the Vector
	 */
	private Vector copyFoldInfo(Vector vec) {
		// Deep copy, so a cloned break element can change its fold tree without touching the
		// source element's nodes.
		Vector cpyVec = new Vector();
		for (int i = 0; i < vec.size(); i++) {
			FoldInfoImpl fold = (FoldInfoImpl) vec.elementAt(i);
			FoldInfoImpl foldCpy = new FoldInfoImpl(fold.getID(), fold
					.getIndex());
			foldCpy.setNextFoldInfos(copyFoldInfo(fold.getNextFoldInfos()));
			cpyVec.add(foldCpy);
		}
		return cpyVec;
	}

	/*
	 * Loads the specified class using the <code>Class.forName</code> method;
	 * exceptions are translated to <code>NoClassDefFoundError</code>
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException t) {
			// ClassNotFoundException is rethrown as an Error with the original cause kept, so the
			// static initializer that uses this method fails hard.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(t);
		}
	}
}
