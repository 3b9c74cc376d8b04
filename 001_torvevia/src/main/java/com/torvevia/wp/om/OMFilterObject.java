/*
 * Ties one report expression to an optional value node, such as a condition or ranking, and writes
 * the pair as filter XML. setValue stores the value in _value and also adds it to the node's
 * children, so the copy constructor, createFilterCondition and the XML-loading methods all go
 * through setValue or a child lookup. The TreeNode and FilterConditionNode methods report no
 * children, so outside callers see this as a leaf. _bSet, the expression's type and the custom
 * type and ID decide which XML element is written and which checks apply.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.wi.FilterCondition;
import com.torvevia.rebean.wi.FilterConditionException;
import com.torvevia.rebean.wi.FilterConditionNode;
import com.torvevia.rebean.wi.FilterConditionOperand;
import com.torvevia.rebean.wi.FilterObject;
import com.torvevia.rebean.wi.Operator;
import com.torvevia.rebean.wi.ReportExpression;
import com.torvevia.rebean.wi.TreeNode;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLFilterCondition;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * OMFilterObject is derived<br>
 * from OMFilterNode
 */

public class OMFilterObject extends OMFilterNode
	implements
		FilterObject,
		XMLFilterCondition,
		DBGTraceable
{
	private static final long	serialVersionUID	= 1L;
	/**
	 * Its name becomes this node's name. writeXML, checkValid, checkOperator,
	 * createFilterCondition and replaceObject read it without a null check, so they need it set.
	 */
	private OMReportExpression	_expr;

	/**
	 * _value contains the condition or value of this filter, or null.
	 */
	private OMFilterNode		_value;
	/**
	 * When true, writeXML emits PROJECTION and checkValid skips the value check.
	 */
	private boolean			_bSet;

	/**
	 * Both custom fields hold null instead of an empty string, so writeXML can leave out the ID
	 * and TYPE attributes just by testing for null.
	 */
	private String				customID;
	private String				customType;

	/**
	 * true if the condition needs to be negated.
	 */
	public boolean		_bSetNegation = false;

  /**
   * Constructor
   * @param i18n      localised text
   * @param expr      ReportExpression which represents
   *                  an expression from the universe
   */
	public OMFilterObject(final OMI18n i18n, final OMReportExpression expr) {
		super(i18n);
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, new StringBuffer().append("(ConditionObject, FilterObject) OMFilterObject() "). //$NON-NLS-1$
					append("i18n=").append(i18n).append(" expr=").append(expr) //$NON-NLS-1$ //$NON-NLS-2$
					.toString(), null);
		}
		// The same init runs with null custom values, so customType and customID start as null
		// here.
		init(expr,null,null);
	}//end of OMFilterObject(final OMI18n, final OMReportExpression)

    /**
     * Constructor, allows to give custom filter values.
     * @param i18n          localised text
     * @param expr          report expression
     * @param customType    a custom type
     * @param customID      a custom id
     */
	public OMFilterObject(final OMI18n i18n, final OMReportExpression expr, final String customType, final String customID) {
    super(i18n);
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, new StringBuffer().append("(ConditionObject, FilterObject) OMFilterObject() "). //$NON-NLS-1$
          append("i18n=").append(i18n).append(" expr=").append(expr) //$NON-NLS-1$ //$NON-NLS-2$
          .toString(), null);
    }
    // Empty custom strings become null in init, so passing "" is the same as passing nothing.
    init(expr,customType,customID);
  }

	public OMFilterObject(final OMFilterObject obj, final OMI18n i18n) {
		super(obj, i18n);

		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, new StringBuffer().append("(ConditionObject, FilterObject) OMFilterObject() "). //$NON-NLS-1$
					append("o=").append(obj).append(" i18n=").append(i18n) //$NON-NLS-1$ //$NON-NLS-2$
					.toString(), null);
		}

		// The expression reference is shared with the source, not copied.
		_expr = obj.getExprEx();

		final OMFilterNode o = obj.getValue();
		if (o != null) {
			// If the source's value is one of its children, _value takes the node at the same
			// index in this copy, so it points into this tree. Otherwise the value gets its own
			// copy.
			final int index = obj.getIndexEx(o);
			if (index != -1) {
				_value = (OMFilterNode)getChildAtEx(index);
			}
			else {
				_value = o.createByCopy();
			}
		}

		// Both flags are copied so the copy writes and validates like the source.
		_bSet = obj._bSet;
		_bSetNegation = obj._bSetNegation;

		if (_expr != null) {
			setName(_expr.getName());
		}

		this.customID = obj.getCustomID();
		this.customType = obj.customType;
	}//end of OMFilterObject(final OMFilterObject, final OMI18n)

	/**
	 * Returns true only when the expression was swapped. The exclusion key is the ID joined with
	 * the unique name, e.g. ID "12" and name "[Sales]" give "12[Sales]". CPIUtils.equals decides
	 * whether oldObject matches.
	 */
	public boolean replaceObject(final OMDataSourceObject oldObject, final OMDataSourceObject newObject, final Vector unisourcesToExclude) {

		if (null != unisourcesToExclude && unisourcesToExclude.contains(_expr.getID() + _expr.getUniqName())) {
			return false;
		}

		if (CPIUtils.equals(oldObject, _expr)) {
			_expr = newObject;
			return true;
		}
		return false;
	}

	/**
	 * Clears any earlier value without detaching it from the children, so it suits only a fresh
	 * node.
	 */
	private void init(final OMReportExpression expr, final String customType, final String customID)
	{
		_expr = expr;
		_value = null;
		_bSet = false;
		this.customType = Strings.nullForEmpty(customType);
		this.customID = Strings.nullForEmpty(customID);

		if (_expr != null) {
			setName(_expr.getName());
		}
	}

	public int getDebugClassID()
	{
		return DBG_CLASS_ID;
	}

	/**
	 * Uses the copy constructor, so the value is rebuilt inside the new node's children.
	 */
	public OMFilterNode createByCopy()
	{
		return new OMFilterObject(this, getI18n());
	}

	/**
	 * The i18n is taken from value, so value must not be null here.
	 */
	public OMFilterObject(final OMReportExpression expr, OMFilterNode value)
	{
		super(value.getI18n());
		_expr = expr;
		setValue(value);

		if (_expr != null) {
			setName(_expr.getName());
		}
	}

	public void setSet(final boolean bset)
	{
		_bSet = bset;
	}

	public boolean isSet()
	{
		return _bSet;
	}

	/**
	 * Replaces the current value (removing it from the children) by the given one.
	 * @param value
	 *            the new value, or null
	 */
	public void setValue(OMFilterNode value)
	{
		// Detaches the old value before the new one is added, so the node never holds two values
		// as children.
		if (_value != null) {
			removeEx(_value);
		}
		_value = value;
		if (value != null) {
			add(value);
		}
	}

	public OMReportExpression getExprEx()
	{
		return _expr;
	}

	/**
	 * @return the value of this filter, or null.
	 */
	public OMFilterNode getValue()
	{
		return _value;
	}

	/**
	 * With expression unique name "Region" and a value shown as "North", the result is "Region
	 * North". With no expression it starts from "unknown" with no trailing space. The expression's
	 * plain name is used only when its unique name is empty.
	 */
	public String getDisplayName()
	{
		String name = "unknown";
		if (_expr != null) {
			String universeName = _expr.getUniqName();
			if (universeName.length() > 0) {
				name = universeName + " ";
			}
			else {
				name = _expr.getName() + " ";
			}
		}
		if (_value != null) {
			name += _value.getDisplayName();
		}
		return name;
	}

	public void getAllExpressions(Vector theVector)
	{
		super.getAllExpressions(theVector);
		// Each expression is added at most once, after the superclass has added its own.
		if (_expr != null && !theVector.contains(_expr)) {
			theVector.addElement(_expr);
		}

		if (_value != null) {
			_value.getAllExpressions(theVector);
		}
	}

	/**
	 * <pre>
	 *   &lt;PROJECTION KEY=&quot;.&quot;/&gt;
	 * OR
	 *   &lt;OPAQUEFILTER KEY=&quot;.&quot;/&gt;
	 * OR
	 *   &lt;FILTER KEY=&quot;.&quot; TYPE=&quot;.&quot; ID=&quot;.&quot;&gt;
	 *        &lt;!-- the value, if any --&gt;
	 *   &lt;/FILTER&gt;
	 * </pre>
	 */
	public void writeXML(final XMLWriter writer) throws IOException {

		// The order of the checks decides the element. A set filter is a projection even if its
		// expression has type 1. A FILTER element nests the value's own XML.
		if (isSet()) {
			writer.startElement("PROJECTION");
			writer.addAttribute("KEY", _expr.getObjectKey());
			writer.endElement();
		}
		else if (_expr.getTypeEx() == 1) {

			writer.startElement("OPAQUEFILTER");
			writer.addAttribute("KEY", _expr.getObjectKey());
			writer.endElement();
		}
		else {

			writer.startElement("FILTER");
			writer.addAttribute("KEY", _expr.getObjectKey());

			if (null != customType) 
				writer.addAttribute("TYPE", customType);
			if (null != customID)
				writer.addAttribute("ID", customID);
			// write condition
			if (_value != null) {
				_value.writeXML(writer);
			}
			writer.endElement();
		}
	}

	public void setXmlOperator(String operator)
	{
		// Replaces any existing value. It must be called before addXmlMember or addXmlConstant,
		// because they only add operands to an OMFilterCondition value.
		OMFilterCondition o = new OMFilterCondition(getI18n(), operator);
		setValue(o);
	}

	public void addXmlMember(String member)
	{
		// only applies when _value is an OMFilterCondition
		if (_value instanceof OMFilterCondition) {
			// When the value is not a condition, the member is dropped without an error.
			OMFilterOneValue ov = new OMFilterOneValue(getI18n(), member);
			((OMFilterCondition)_value).addOperandEx(ov);
		}
	}

	public void addXmlConstant(String constant)
	{
		// only applies when _value is an OMFilterCondition
		if (_value instanceof OMFilterCondition) {
			// A null constant is stored as an empty string.
			OMFilterConstant oc = new OMFilterConstant(getI18n(), Strings.emptyForNull(constant));
			((OMFilterCondition)_value).addOperandEx(oc);
		}
	}

	// FilterObject implementation
	public ReportExpression getExpr()
	{
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(FilterObject) OMFilterObject.getExpr", null);
		}

		return getExprEx();
	}

	/**
	 * if this OMFilterObject has already a value removes it.
	 */
	public FilterCondition createFilterCondition(final Operator operator)
		throws
			FilterConditionException
	{
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, new StringBuffer().append("(FilterConditionObject) OMFilterObject.createFilterCondition op="). //$NON-NLS-1$
					append(operator).toString(), null);
		}

		// A type-1 expression cannot take a condition, so the call fails before the current value
		// is touched.
		if (getExprEx().getTypeEx() == 1) {
			throw (RuntimeException)OMExceptionFactory.FLTR_NO_PRECOND_OPERAND.create(getSession().getResources(), null, null).fillInStackTrace();
		}
		// The operator is checked before setValue, so a rejected operator leaves the existing
		// value in place.
		checkOperator(operator);

		OMFilterCondition newCond = new OMFilterCondition(getI18n(), OMFilterCondition.operator2internal(operator));
		setValue(newCond);
		return newCond;
	}

	/**
	 * @return the value if it implements FilterConditionOperand, otherwise null
	 */
	public FilterConditionOperand getOperand()
	{
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(FilterConditionObject) OMFilterObject.getOperand", null);
		}

		OMFilterNode node = getValue();
		// Returns null when there is no value or when the value type is not an operand.
		if (node instanceof FilterConditionOperand) {
			return (FilterConditionOperand)node;
		}
		return null;
	}

	/**
	 * Removes this node if it is the given node.
	 */
	public void remove(FilterConditionNode node)
	{
		// Acts only when given this very node. Any other node is ignored.
		if (node == this) {
			removeEx(this);
		}
	}

	public FilterConditionNode getFilterConditionNode(int index)
	{
		// No condition nodes are exposed, so every index is out of range.
		throw new ArrayIndexOutOfBoundsException(Integer.toString(index));
	}

	// TreeNode implementation
	public int getChildCount()
	{
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(TreeNode) OMFilterObject.getChildCount", null);
		}
		// Reports zero even though setValue adds the value as a child. Code that must see the
		// value uses getValue or the Ex methods.
		return 0;
	}

	public TreeNode getChildAt(int childIndex)
	{
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, new StringBuffer().append("(TreeNode) OMFilterObject.getChildAt index=").append(childIndex). //$NON-NLS-1$
					toString(), null);
		}
		throw new ArrayIndexOutOfBoundsException(Integer.toString(childIndex));
	}

	public int getIndex(TreeNode node)
	{
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, new StringBuffer().append("(TreeNode) OMFilterObject.getIndex node="). //$NON-NLS-1$
					append(node).toString(), null);
		}
		// Consistent with getChildCount: no node is found as a child.
		return -1;
	}

	public void checkValid()
		throws
			FilterConditionException
	{
		// Projections and type-1 expressions need no value. Any other filter must have one, and
		// that value is then checked in turn.
		if (!isSet() && _expr.getTypeEx() != 1) {
			if (_value == null) {
				throw (RuntimeException)OMExceptionFactory.NO_FC_OPERAND.create(getSession().getResources(), null, null).fillInStackTrace();
			}
			_value.checkValid();
		}
	}

	public void checkOperator(final Operator operator)
		throws
			FilterConditionException
	{
		// Operator values 12 and 13 are allowed only when the expression's object type is 0.
		if (_expr.getObjectType() != 0 && (operator.value() == 12 || operator.value() == 13)) {
			throw (RuntimeException)OMExceptionFactory.LIKE_OPERATOR_ON_NON_TEXT.create(getSession().getResources(), null, null).fillInStackTrace();
		}
		// When this node is not a condition, operator values 12 to 15 are all rejected.
		if (!isCondition()) {
			if (operator.value() == 12 || operator.value() == 13 || operator.value() == 14 || operator.value() == 15) {
				throw (RuntimeException)OMExceptionFactory.ILLEGAL_OPERATOR_ON_DOC_FILTER.create(getSession().getResources(), null, null).fillInStackTrace();
			}
		}
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();

		// A null expression shows as "null"; the value follows after one space only when present.
		buf.append(_expr);
		if (_value != null) {
			buf.append(' ').append(_value);
		}
		return buf.toString();
	}//end of public String toString()

	/**
	 * checks if two filters are identical: set and negation flags, expr, value,
	 * custom type and custom id
	 */
	public boolean equals(Object obj)
	{
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof OMFilterObject)) {
			return false;
		}

		OMFilterObject omFilterObject = (OMFilterObject)obj;
		// Besides the superclass check, all six fields must match. CPIUtils.equals is used for the
		// object fields, which may be null.
		return super.equals(obj) && 
			(_bSet == omFilterObject._bSet) &&
			(_bSetNegation == omFilterObject._bSetNegation) &&
			CPIUtils.equals(_expr, omFilterObject._expr) &&
			CPIUtils.equals(_value, omFilterObject._value) &&
			CPIUtils.equals(customType, omFilterObject.getCustomType()) &&
			CPIUtils.equals(customID, omFilterObject.getCustomID());
	}

	public final String getCustomType()
	{
		return customType;
	}

	public void setCustomType(final String customType)
	{
		this.customType = Strings.nullForEmpty(customType);
	}

	public void setCustomID(final String customID)
	{
		this.customID = Strings.nullForEmpty(customID);
	}
	
	public final String getCustomID()
	{
		return customID;
	}

	/**
	 * Assigned once when the class loads and returned by getDebugClassID for debug logging.
	 */
	private static final int	DBG_CLASS_ID	= DBGClassIDGenerator.getNewID(OMFilterObject.class);

}//end of public class OMFilterObject
