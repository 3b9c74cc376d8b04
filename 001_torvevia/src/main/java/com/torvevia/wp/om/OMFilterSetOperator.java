package com.torvevia.wp.om;

import com.torvevia.rebean.wi.FilterConditionContainer;
import com.torvevia.rebean.wi.FilterConditionNode;
import com.torvevia.rebean.wi.FilterContainer;
import com.torvevia.rebean.wi.FilterObject;
import com.torvevia.rebean.wi.FormulaExpression;
import com.torvevia.rebean.wi.LogicalOperator;
import com.torvevia.rebean.wi.ReportExpression;
import com.torvevia.rebean.wi.TreeNode;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLAdvancedFilter;
import com.torvevia.wp.xml.XMLFilterCondition;
import com.torvevia.wp.xml.XMLSetOperatorCondition;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;

/**
 * Set operator (AND / OR) node of a filter tree.
 * Stores the filter element of the querry
 *
 */
public class OMFilterSetOperator extends OMFilterNode
  implements FilterContainer, XMLSetOperatorCondition, DBGTraceable 
{
    /** definition of AND operator */
    public final static int AND = 0;
    /** definition of OR operator */
    public final static int OR = 1;

    /** number of operator */
    public final static int NB_OPERATOR = 2;

    /** operator */
    private int _value;
    /**
     * Lazily filled by the constructors that call init(); it stays null until one of them runs, so
     * getOperatorXmlName() on a fresh class throws NullPointerException.
     */
    public static String []_operatorXml= null;
    
    /** DBG need */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMFilterSetOperator.class);
    
    public OMFilterSetOperator(OMI18n i18n, int operator) {
        super(i18n);
        _value = operator;
        if (_operatorXml==null) {
            init();
        }
    }

    /**
     * Builds the operator from its XML name; a name that is neither "AND" nor "OR" silently falls
     * back to AND.
     */
    public OMFilterSetOperator(OMI18n i18n, String operator) {
        super(i18n);
        
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionContainer, FilterContainer) OMFilterSetOperator() i18n="+i18n+" xmlName="+operator, null);
        }
        
        if (_operatorXml==null) {
            init();
        }

        // Default used when no XML name matches in the loop below.
        _value = 0;

        for (int i=0;i<NB_OPERATOR;i++) {
            // Exact, case-sensitive match: "and" does not match "AND" and yields AND only by the
            // default.
            if (operator.compareTo(_operatorXml[i])==0) {
                _value = i;
                break;
            }
        }        
    }

    /**
     * Copy constructor: copies the operator value only, and does not call init(), so it relies on
     * an earlier constructor having filled _operatorXml.
     */
    public OMFilterSetOperator(OMFilterSetOperator src, OMI18n i18n) {
        super(src, i18n);
        
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionContainer, FilterContainer) OMFilterSetOperator() set="+src+" i18n="+i18n, null);
        }
        
        this._value = src._value;
    }

    /***********************************************************************************************************/
    /* DBGTraceable implementation *****************************************************************************/
    /***********************************************************************************************************/
    public int getDebugClassID() {
        return DBG_CLASS_ID;
    }

    /***********************************************************************************************************/
    /* OMFilterNode implementation *****************************************************************************/
    /***********************************************************************************************************/
    public OMFilterNode createByCopy() {
        return new OMFilterSetOperator(this, getI18n());
    }
    
    public OMReportExpression getExpr() {
      return null;
    }
    
    //********************** XML persistence **********************
    public void writeXML(XMLWriter writer) throws IOException {
        // Counts children with getChildCountEx(), which may differ from getChildCount() used by
        // toString().
        int nbChilds = getChildCountEx();

        // we don't write out xml if nb elt = 0
        if (nbChilds==0)
            return;
        
        // A single child is written without an OPERATOR element, so on reading it back it is
        // attached directly to the enclosing node; two or more children are wrapped.
        if (nbChilds>1) {
            writer.startElement("OPERATOR");
            writer.addAttribute("VALUE", getOperatorXmlName());
        }
      
        for (int i=0;i<nbChilds;i++) {
            // Every child must be an OMFilterNode or getFilterNode throws ClassCastException.
            OMFilterNode child = getFilterNode(i);
            child.writeXML(writer);
        }
        
        if (nbChilds>1)
            writer.endElement();
    }
    
    public void addXmlFilter(XMLFilterCondition obj) {
        // The XML reader passes its own objects; each cast assumes the concrete OM class and
        // throws ClassCastException otherwise.
        add((OMFilterObject)obj);
    }
    
    public void addXmlFilter(XMLSetOperatorCondition obj) {
        add((OMFilterSetOperator)obj);
    }
    
    public void addXmlFilter(XMLAdvancedFilter obj) {
        add((OMSet)obj);
    }
    //******************************************************************
    
  private void init() {
    _operatorXml = new String[NB_OPERATOR];
    _operatorXml[AND] = "AND";
    _operatorXml[OR] = "OR";
  }

  /**
   * No range check: a value outside 0..NB_OPERATOR-1 makes getOperatorXmlName() throw
   * ArrayIndexOutOfBoundsException.
   */
  public void setValue(int value) {
      _value = value;
  }
  
  public int getValue() {
      return _value;
  }

  /**
   * Toggles between AND and OR.
   */
  public void setToNextValue() {
    // Values other than AND and OR, possible through setValue(), are left unchanged.
    if (_value == AND) {
      _value = OR;
    }
    else if (_value == OR) {
      _value = AND;
    }
  }

  public String getOperatorName() {
      return getOperatorName(_value);
  }

  public String getOperatorXmlName() {
      return getOperatorXmlName(_value);
  }

  public String getOperatorName(int value) {
      return getSession().getOperators().getFilterOperatorName(value);
  }

  /**
   * Requires _operatorXml to be filled and value in 0..1.
   */
  public static String getOperatorXmlName(int value) {
      return _operatorXml[value];
  }
  
  public String getDisplayName() {
    return getOperatorName();
  }

  // ============== Implements FilterContainer ==============  
  
  /**
   * Add a new node FilterObject in the tree with left expression, aExpression.
   *
   * @param aExpression expression
   * @return FilterObject
   *
   * @exception NullPointerException if argument is null
   */
  public FilterObject createFilterObject(ReportExpression aExpression) {

    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(FilterContainer) OMFilterSetOperator.createFilterObject expr="+aExpression, null);
    }

    if (aExpression == null) {
      throw new NullPointerException();
    }

    // Formula expressions are refused here; the exception is created with the session resources
    // and the offending expression.
    if (aExpression instanceof FormulaExpression) {
        throw (RuntimeException)OMExceptionFactory.FORMULA_ON_DOC_FILTER.create(getI18n().getSession().getResources(), "expr", aExpression, null).fillInStackTrace();
    }

    // Any other ReportExpression must be an OMReportExpression or the cast throws
    // ClassCastException.
    OMReportExpression expr = (OMReportExpression) aExpression;
    
    OMFilterObject filter = new OMFilterObject(getI18n(), expr);
    add(filter);
    return filter;
  }

  /**
   * Add a new node FilterObject in the tree with left expression, aFilterObject.
   *
   * @param aFilterObject filter object
   * @return FilterObject
   *
   * @exception NullPointerException if argument is null
   */
  public FilterObject copyFilterObject(FilterObject aFilterObject) {

    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(FilterContainer) OMFilterSetOperator.copyFilterObject obj="+aFilterObject, null);
    }

    // A null argument throws NullPointerException at the createByCopy() call; the cast itself lets
    // null pass.
    OMFilterObject filter = (OMFilterObject) aFilterObject;
    // The copy, not the argument, is attached, so the source stays in its own tree.
    OMFilterObject copy = (OMFilterObject) filter.createByCopy();
    add(copy);
    return copy;
  }

  /**
   * Add a copy of another filter go this one.
   *
   * @param aFilterContainer filter container
   * @return the copy of aFilterContainer
   *
   * @exception NullPointerException if argument is null
   */
  public FilterContainer copyFilterContainer(FilterContainer aFilterContainer) {

    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(FilterContainer) OMFilterSetOperator.copyFilterContainer cont="+aFilterContainer, null);
    }

    OMFilterSetOperator set = (OMFilterSetOperator) aFilterContainer;
    OMFilterSetOperator copy = (OMFilterSetOperator) set.createByCopy();
    add(copy);
    return copy;
  }

  /**
   * Add a new node ConditionContainer in the tree with left expression, aLogicalOperator.
   *
   * @param aLogicalOperator logical operator
   * @return ConditionContainer
   *
   * @exception NullPointerException if argument is null
   */
  public FilterConditionContainer createFilterConditionContainer(LogicalOperator aLogicalOperator) {

    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(FilterConditionContainer) OMFilterSetOperator.createFilterConditionContainer operator="+aLogicalOperator, null);
    }

    if (aLogicalOperator == null) {
      throw new NullPointerException();
    }

    OMFilterSetOperator operator = new OMFilterSetOperator(getI18n(), logicOp2Internal(aLogicalOperator));
    add(operator);
    return operator;
  }
  
  
  /**
   * Return the logical operator use to combine sub trees.
   *
   * @return logical operator
   */    
  public LogicalOperator getOperator() {

    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(FilterConditionContainer) OMFilterSetOperator.getOperator", null);
    }

    return internal2LogicOp(getValue());
  }
  
  /**
   * Set the logical operator use to combine sub trees.
   *
   * @param aLogicalOperator logical operator
   *
   * @exception NullPointerException if argument is null
   */      
  public void setOperator(LogicalOperator aLogicalOperator) {

    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(FilterConditionContainer) OMFilterSetOperator.setOperator operator="+aLogicalOperator, null);
    }

    if (aLogicalOperator == null) {
      throw new NullPointerException();
    }

    setValue(logicOp2Internal(aLogicalOperator));
  }

  /**
   * Return the parent of this TreeNode if is exist, or null.
   *
   * @return TreeNode
   */    
  public TreeNode getParent() {

    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(TreeNode) OMFilterSetOperator.getParent", null);
    }

    CPITreeNode parent = getParentEx();
    // Only a set-operator parent counts as a tree parent; any other parent, such as the root
    // container, is reported as null.
    return (parent instanceof OMFilterSetOperator) ? (TreeNode) parent : null;
  }

  /**
   * The public LogicalOperator value numbering is the reverse of the internal one: value 0 maps to
   * OR and 1 to AND; unknown values default to AND.
   */
  public static int logicOp2Internal(LogicalOperator aLogicalOperator) {
    switch (aLogicalOperator.value()) {
      case 0 :
        return OR;
      case 1 :
        return AND;
      default:
        return AND;
    }
  }

  /**
   * Inverse of logicOp2Internal(); unknown internal values map to AND, so the round trip is not
   * exact for them.
   */
  public static LogicalOperator internal2LogicOp(int aLogicalOperator) {
    switch (aLogicalOperator) {
      case AND: return LogicalOperator.AND;
      case OR: return LogicalOperator.OR;
      default: return LogicalOperator.AND;
    }
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append(internal2LogicOp(getValue())).append(" (");

    int count = getChildCount();
    
    for (int i = 0; i < count; i++) {
      FilterConditionNode child = getFilterConditionNode(i);
      if (i > 0) {
        sb.append(", ");
      }
      sb.append(child);
    }

    sb.append(')');

    return sb.toString();
  }
    
  public boolean equals(Object obj) {
      if (obj==this) return true;
      
      if (!(obj instanceof OMFilterSetOperator)) {
          return false;
      }
      
      OMFilterSetOperator set = (OMFilterSetOperator)obj;
      // Equal when the base node comparison holds and both use the same operator; hashCode() is
      // not overridden alongside.
      return super.equals(obj) && (_value==set._value);
  }    
}
