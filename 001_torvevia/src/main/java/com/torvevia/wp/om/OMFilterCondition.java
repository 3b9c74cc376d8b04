package com.torvevia.wp.om;

import com.torvevia.rebean.wi.ConditionCorrelationValue;
import com.torvevia.rebean.wi.ConditionObjectValue;
import com.torvevia.rebean.wi.ConditionPrompt;
import com.torvevia.rebean.wi.DataProvider;
import com.torvevia.rebean.wi.DataSourceObject;
import com.torvevia.rebean.wi.FilterCondition;
import com.torvevia.rebean.wi.FilterConditionConstant;
import com.torvevia.rebean.wi.FilterConditionException;
import com.torvevia.rebean.wi.FilterConditionValue;
import com.torvevia.rebean.wi.Operator;
import com.torvevia.rebean.wi.ValueFromLov;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 *
 *
 * The composition of a condition is made by operands and an operator.
 * <p>This classe implements the {@link com.torvevia.rebean.wi.FilterCondition com.torvevia.rebean.wi.FilterCondition} interface.
 * <i>Usually, you do not access this interface directly. Instead, use
 * {@link com.torvevia.rebean.wi.FilterTree com.torvevia.rebean.wi.FilterTree} interface
 * and its {@link com.torvevia.rebean.wi.DataSetFilter#getFilterTree() getFilterTree}
 * and  {@link com.torvevia.rebean.wi.DataSetFilter#setFilterTree setFilterTree}
 * methods.
 * </i>
 * <br>
 *
 *
 *
 */
public class OMFilterCondition extends OMFilterNode implements FilterCondition, DBGTraceable
{
	/**
	 * The internal operator code starts at 1, which internal2Operator maps to EQUAL; codes run 1
	 * to 16, while Operator.value() runs 0 to 15.
	 */
	int _operator = 1;
    /**
     * The operands are kept in insertion order, and that order is used for display, XML output,
     * equality and the trimming done in setOperator.
     */
    Vector _vOperand = new Vector();

    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMFilterCondition.class);

    /**
     * Constructors
     * @param i18n i18n reference
     *
     */
    public OMFilterCondition(OMI18n i18n)
    {
		super(i18n);
        if( DBGMain.isEnabled(8, this) )
		{	DBGMain.log(8,this,"(FilterCondition) OMFilterCondition() i18n="+i18n,null);
		}
        this._name = "OMFilterCondition" ;
	}

    /**
     * Constructors
     * @param i18n i18n reference
     * @param operator operator of this condition
     */
    public OMFilterCondition(OMI18n i18n,int operator)
    {
		super(i18n);
        if( DBGMain.isEnabled(8, this) )
		{	DBGMain.log(8,this,"(FilterCondition) OMFilterCondition() i18n= "+i18n+" operator="+operator,null);
		}
        this._operator = operator ;
	}

    /**
     * Constructors
     * @param i18n i18n reference
     * @param xmlName name of operator
     */
    public OMFilterCondition(OMI18n i18n,String xmlName)
    {
		super(i18n);
        if( DBGMain.isEnabled(8, this) )
		{	DBGMain.log(8,this,"(FilterCondition) OMFilterCondition() i18n="+i18n+" xmlOperator="+xmlName,null);
		}

        // This scans internal codes 1 to 16 for an XML name that matches exactly. If nothing
        // matches, _operator keeps its default of 1, so an unknown name becomes EQUAL without any
        // error.
        OMOperators operators = getSession().getOperators();
        for (int op=1;op<=16;op++)
        {
            String opName = operators.getOperatorXmlName(op);
            // compareTo throws if xmlName is null, and also if getOperatorXmlName returns null for
            // a code that is reached before a match.
            if (xmlName.compareTo(opName)== 0)
            {
                this._operator = op;
                break;
            }
        }
	}

    /**
     * Constructors
     * @param condition method -createByCopy- filter condition
     * @param i18n i18n reference
     */
	public OMFilterCondition(OMFilterCondition condition,OMI18n i18n)
	{
		super(condition,i18n);
        if( DBGMain.isEnabled(8, this) )
		{	DBGMain.log(8,this,"(FilterCondition) OMFilterCondition() set="+condition+" i18n="+i18n,null);
		}

        // The operator is copied as a plain int, but each operand is copied by createByCopy so
        // that it is bound to this copy's i18n. addOperandEx then links each copied operand back
        // to this condition.
        this._operator = condition._operator;

        // Set the operands
        if (condition._vOperand != null)
            for (int i=0;i<condition._vOperand.size();i++)
                this.addOperandEx(((OMFilterValue)condition._vOperand.elementAt(i)).createByCopy(getI18n()));
	}

	/**
     * Get Debug ClassId
     * @return Debug Class Name Id
     *
     */
    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }

	/**
     * Duplicate this class. The reference to the language internal
     * representation is passed on in the new class.
     *
     */
	public OMFilterNode createByCopy()
	{
		return new OMFilterCondition(this,getI18n());
	}

	/**
     * The displayed string of this object; Contain the operator and a few operands (at most 3).
     * @return The displayed Name
     */
    public String getDisplayName()
    {
        OMOperators operators = getSession().getOperators();
        String name = operators.getOperatorName(_operator);

        // With no operands, only the operator name is shown, for example the name of IS_NULL by
        // itself.
        if (this.countOperands() == 0)
	        return name;

       	// Only the first operand is tested for being a prompt. The prompt branch treats every
       	// operand as a prompt and shows one value in quotes, or two when the operator's arity is
       	// 2.
       	if (isPrompt())
        {
            String operator = name + " (\"";
            operator = operator + getOperandEx(0).getDisplayName();
            operator = operator + "\")";

            // Operand 1 is read only when the arity is 2 and a second operand is present.
            if (operators.getOperatorArity(_operator) == 2 && countOperands() > 1)
            {
                //We have a prompt with 2 values
                operator = operator + " --- ";
                operator = operator + "(\"";
                operator = operator + getOperandEx(1).getDisplayName();
                operator = operator + "\")";
            }
            return operator;
        }

        OMRes res = getI18n().getResources();
		name = name + res.getOMString("om_FILTER_SEPARATOR");
		for(int i = 0; i < countOperands(); i++)
		{
			// At most three operands are shown. With five operands the result is the name, then
			// op1, op2 and op3, then a separator and "...".
			if(i == 3)
			{
				name = name + res.getOMString("om_FILTER_SEPARATOR_OPERAND");
				name = name + "...";
				break;
			} else
			{
				if(i != 0)
				{
					name = name +res.getOMString("om_FILTER_SEPARATOR_OPERAND");
					name = name + " ";
				}
				// A null entry is shown as "<null>" so that the display string can still be built.
				if(getOperandEx(i) == null)
					name = name + "<null>";
				else
					name = name + getOperandEx(i).getDisplayName();
			}
		}

		return name;
    }

    //  <!ELEMENT CONDITION (ANY_ATTRIBUTE_VALUE | CONSTANT)* >
    //  <!ATTLIST CONDITION  OPERATORCONDITION  CDATA  #REQUIRED >

	/**
     * Write an entry <Condition> with the list of operands and write operator type in attributes set.
     * @param key Key where to write operands
     */
    public void writeXML(XMLWriter key) throws IOException
    {
        key.startElement("CONDITION");
        key.addAttribute("OPERATORCONDITION",getSession().getOperators().getOperatorXmlName(_operator));

        // An operator of arity 1 with no operands still writes one empty CONSTANT element, so the
        // CONDITION element is never empty for that arity. Other arities write only the operands
        // that are present, which can be none.
        if (getSession().getOperators().getOperatorArity(_operator) == 1)
            if (_vOperand.size() == 0)
            {
                key.startElement("CONSTANT");
                key.endElement();
            }
            else
                for (int i=0;i<_vOperand.size();i++)
                    ((OMFilterValue)_vOperand.elementAt(i)).writeXML(key);
        else
            for (int i=0;i<_vOperand.size();i++)
            	((OMFilterValue)_vOperand.elementAt(i)).writeXML(key);

        key.endElement();
    }

    /**
     * Get the index of the operator
     * @return index of the operator of this condition
     *
     */
	public int getOperatorEx()
	{
		return _operator;
	}

    /**
     * Set the operator for this condition
     * @param newOperator new Operator
     *
     */
	public void setOperator(int newOperator)
	{
		// This sets the raw internal code with no range check and no trimming of operands.
		// setOperator(Operator) is the version that validates the operator and removes prompts.
		_operator = newOperator;
	}

    /**
     * Count the number of operands
     * @return The number of operands (all operand are prompts or all operands are not prompts)
     */
	public int countOperands()
	{
		return _vOperand.size();
	}

    /**
     * Indicate whether the operands are represented by prompts
     * @return True if the operand is a prompt, otherwise return false
     */
	public boolean isPrompt()
	{
		// This looks only at element 0, and relies on the operands being either all prompts or
		// none.
		if( countOperands() > 0 && _vOperand.elementAt(0) instanceof OMFilterPrompt )
			return true;
        else
		    return false;
	}

    /**
     * If out of range -returns- -null-
     * @return Operand number <i>elemNum</i>
     * @param elemNum the number of operand to get
     */
	public OMFilterValue getOperandEx(int elemNum)
	{
		// A negative index is not caught here; elementAt throws for it. Only an index that is too
		// large returns null.
		if( elemNum < countOperands() )
			return (OMFilterValue)_vOperand.elementAt(elemNum);
		else
			return null;
	}

	/**
     * Add an operand to the condition; set the link between the operand and the condition.
     * @param newOp operand to add
     *
     */
    public void addOperandEx(OMFilterValue newOp)
	{
        // A null operand is logged and dropped instead of stored, so _vOperand never holds null
        // through this path.
        if (newOp == null) {
            DBGMain.log(2, this, "WARNING >>>>> OPERAND NULL <<<<<", null);
            return;
        }
		_vOperand.addElement(newOp);
		// The operand is added before the link to this condition is made, so the callback already
		// sees it in the list.
		newOp.onAddToCondition(this);
	}

    /**
     * Only remove the operand from the list
     * @return true if the list contained the operand
     * @param operand operand to remove
     */
	public boolean removeOperandEx(OMFilterValue operand)
	{
		// This does not unlink the operand and does not remove a prompt from the data set;
		// removeOperand also handles the prompt.
		return _vOperand.removeElement(operand);
	}

    /**
     *  Only remove the operand from the list
     */
    public void removeAllOperand()
	{
		_vOperand.removeAllElements();
	}

    /**
     * Get recursively all function used in operand of condition
     * @param vector Vector of function
     *
     */
	public void getAllExpressions(Vector vector)
	{
		super.getAllExpressions(vector);
		int size = _vOperand.size();
		for(int i = 0; i < size; i++)
			((OMFilterValue)_vOperand.elementAt(i)).getAllExpressions(vector);

	}

    /**
     * Factory method to create an FilterConditionConstant.
     * The new operand is added to the operands of this FilterCondition.
     * @param value operand string not internationalized
     *
     */
    public FilterConditionConstant createFilterConditionConstant(String value) throws FilterConditionException
    {
		if( DBGMain.isEnabled(8, this) )
		{	DBGMain.log(8,this,"(FilterCondition) OMFilterCondition.createFilterConditionConstant value="+value,null);
		}

        // The check is for equality, not >=. An operator with an unbounded maximum (-1) never
        // matches, so constants can be added without limit. A maximum of 0 rejects the first
        // constant.
        if (countOperands() == getMaxOperandCount())
            throw (RuntimeException)OMExceptionFactory.TOO_MANY_OPERANDS.create(
                                                    getSession().getResources(),null,null).fillInStackTrace();

        OMFilterConstant newOpe = new OMFilterConstant(getI18n(),value);
        this.addOperandEx(newOpe);
        return newOpe;

    }

    /**
     * Create prompt. No prompts in universes.
     *
     * @exception FilterConditionException
     */
    public ConditionPrompt createConditionPrompt(String prompt) throws FilterConditionException
    {
        OMI18n i18n = getI18n();
        throw (RuntimeException)OMExceptionFactory.FLTR_NO_PROMPTS.create(
                i18n.getSession().getResources(), null).fillInStackTrace();
    }

        /**
     * No longer supported: logs a warning and returns null.
     * @param value ValueFromLov object
     *
     *
     */
    public FilterConditionConstant createFilterConditionValueFromLOV(ValueFromLov value) throws FilterConditionException
    {
        DBGMain.log(2, this, "(B1 Evolution) : createFilterConditionValueFromLOV : Unsupported ANYMORE element", null);
        return null;
    }

    //######################
    // FilterCondition
    //######################

    /**
     * Returns the operator of this FilterCondition.
     */
    public Operator getOperator()
    {
		if( DBGMain.isEnabled(8, this) )
		{	DBGMain.log(8,this,"(FilterCondition) OMFilterCondition.getOperator",null);
		}
        return internal2Operator(getOperatorEx());
    }

    /**
     * Sets the operator of this FilterCondition.
     * @param op the new operator.
     * @exception FilterConditionException
     */
    public void setOperator(Operator op) throws FilterConditionException
    {
		if( DBGMain.isEnabled(8, this) )
		{	DBGMain.log(8,this,"(FilterCondition) OMFilterCondition.setOperator operator="+op,null);
		}
        // The null check is done first, so a null operator never reaches the parent check or the
        // code conversion.
        if (op == null)
            throw new NullPointerException();
        // The parent node must accept the operator before the operator is stored. If it rejects
        // it, the condition is left unchanged.
        checkOperator(op);

        // The new operator is stored before the new maximum is read, because getMaxOperandCount
        // reads the current operator.
        setOperator(operator2internal(op));

        //Warning : if we have change from prompt to object, change the operands...
        int newMaxOperandCount = getMaxOperandCount();
        int oldOperandCount = countOperands();
        // A maximum of -1 (n-ary) or a maximum at or above the current count needs no trimming.
        // For example, changing from BETWEEN (2 operands) to EQUAL (maximum 1) checks operand
        // index 1.
        if (newMaxOperandCount>=0 && newMaxOperandCount<oldOperandCount)
        {
            OMFilterDataSet dataSet = OMFilterDataSet.findDataSet(this);
            if (dataSet != null)
            {
                // Only prompts past the new maximum are removed from the data set. The operand
                // vector itself is shortened after this block.
                for (int i=newMaxOperandCount;i<oldOperandCount;i++)
                {
                    OMFilterValue operand = getOperandEx(i);
                    // Remove the prompts beyond the new maximum from the data set
                    if (operand instanceof OMFilterPrompt)
                        dataSet.removePrompt((OMFilterPrompt)operand);
                }
            }
            _vOperand.setSize(newMaxOperandCount);
        }
    }

    /**
     * Returns the number of operands on which the operator operates.
     *
     */
    public int getOperandCount()
    {
		if( DBGMain.isEnabled(8, this) )
		{	DBGMain.log(8,this,"(FilterCondition) OMFilterCondition.getOperandCount",null);
		}
        return countOperands();
    }

    /**
     * Returns the operand at the specified index
     *
     * @param index the index of the operand to return
     * @return the  FilterConditionValue which is a OMFilterValue
     */
    public FilterConditionValue getOperand(int index)
    {
		if( DBGMain.isEnabled(8, this) )
		{	DBGMain.log(8,this,"(FilterCondition) OMFilterCondition.getOperand index="+index,null);
		}
        return (FilterConditionValue)getOperandEx(index);
    }

    /**
     * Remove This operand from the list of operands of this FilterCondition
     *
     */
    public void removeOperand(FilterConditionValue operand)
    {
		if( DBGMain.isEnabled(8, this) )
		{	DBGMain.log(8,this,"(FilterCondition) OMFilterCondition.removeOperand operand="+operand,null);
		}
        removeOperandEx((OMFilterValue)operand);

        // The cast assumes the root node is an OMFilterDataSet. The operand has already been
        // removed from this condition before the prompt is removed from the data set.
        if (operand instanceof OMFilterPrompt)
            ((OMFilterDataSet)getRootNode()).removePrompt((OMFilterPrompt)operand);
    }

    /**
     * Remove all the operands of this FilterCondition.
     *
     */
    public void removeAllOperands()
    {
		if( DBGMain.isEnabled(8, this) )
		{	DBGMain.log(8,this,"(FilterCondition) OMFilterCondition.removeAllOperands",null);
		}
        removeAllOperand();
    }

    /**
     * Returns the minimum number of operands required by the operator of this FilterNode.
     */
    public int getMinOperandCount()
    {
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this,"(FilterCondition) OMFilterCondition.getMinOperandCount",null);
        // The minimum is computed from the public Operator, which is converted from the internal
        // code. An out-of-range code therefore throws while it is converted.
        return getMinOperandCount(getOperator());
    }

    /**
     * Returns the maximum number of operands required by the operator of this FilterNode.
     * In the case of a n-ary operator in Objects, this number is -1.
     */
    public int getMaxOperandCount()
    {
		if( DBGMain.isEnabled(8, this) )
		{	DBGMain.log(8,this,"(FilterCondition) OMFilterCondition.getMaxOperandCount",null);
		}
        return getMaxOperandCount(getOperator());
    }

    /**
     * Checks the operator is compatible with the situation represented by
     * the parent node (filter node or filter tree).
     * @param op operator to check
     *
     */
    private void checkOperator(Operator op) throws FilterConditionException
    {
        ((OMFilterObject)this.getParentEx()).checkOperator(op);
    }

    /**
     * Returns the minimun count of parameter this operator (-op-) bind.
     * @param op operator to return count
     *
     */
    public static int getMinOperandCount(Operator op)
    {
        // The switch is keyed on Operator.value(), which runs 0 to 15, not on the internal code,
        // which runs 1 to 16. Values 0 to 5, 12 and 15 need one operand; 6, 7 and 14 need two; 10
        // and 11 need none.
        switch (op.value())
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
            case 9:
            case 12:
            case 13:
            case 15:
                return 1;

            case 6:
            case 7:
            case 14:
                return 2;

            case 10:
            case 11:
                return 0;

            default:
                throw new RuntimeException("Unexpected operator: " + op);
        }
    }

    /**
     * Returns the maximum count of parameter this operator (-op-) bind.
     * Returns -1 for operators which one add don't known a count such as InList
     *
     * @param op operator to return count
     */
    public int getMaxOperandCount(Operator op)
    {
        // The grouping matches the minimum table, except that values 8 and 9 have no upper bound
        // (-1), so they can take any number of operands.
        switch (op.value())
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 12:
            case 13:
            case 15:
                return 1;

            case 6:
            case 7:
            case 14:
                return 2;

            case 8:
            case 9:
                return -1;

            case 10:
            case 11:
                return 0;

            default:
                throw new RuntimeException("Unexpected operator: " + op);
        }
    }

    /**
     * Convert an operator in internal value to Operator (ONLY for operator in text box)
     *
     */
    public static Operator internal2Operator(int op)
    {
        switch (op)
        {
            case 1:
                return Operator.EQUAL;
            case 2:
                return Operator.NOT_EQUAL;
            case 3:
                return Operator.GREATER;
            case 4:
                return Operator.GREATER_OR_EQUAL;
            case 5:
                return Operator.LESS;
            case 6:
                return Operator.LESS_OR_EQUAL;
            case 7:
                return Operator.BETWEEN;
            case 8:
                return Operator.NOT_BETWEEN;
            case 9:
                return Operator.IN_LIST;
            case 10:
                return Operator.NOT_IN_LIST;
            case 11:
                return Operator.IS_NULL;
            case 12:
                return Operator.NOT_IS_NULL;
            case 13:
                return Operator.LIKE;
            case 14:
                return Operator.NOT_LIKE;
            case 15:
                return Operator.BOTH;
            case 16:
                return Operator.EXCEPT;


            default:
                throw new RuntimeException("Unexpected internal operator: " + op);
        }
    }

    /**
     * Convert a Operator to internal operator.
     * @param op operator to convert
     *
     */
    public static int operator2internal(Operator op)
    {
        // This mapping is the inverse of internal2Operator: internal code = value() + 1. For
        // example, value 6 maps to internal 7, which is BETWEEN.
        switch (op.value())
        {
            case 0:
                return    1;

            case 1:
                return    2;

            case 2:
                return    3;

            case 3:
                return    4;

            case 4:
                return    5;

            case 5:
                return    6;

            case 6:
                return    7;

            case 7:
                return    8;

            case 8:
                return    9;

            case 9:
                return    10;

            case 10:
                return    11;

            case 11:
                return    12;

            case 12:
                return    13;

            case 13:
                return    14;

            case 14:
                return    15;

            case 15:
                return    16;


            default:
                throw new RuntimeException("Illegal operator: " + op);
        }
    }

    /**
     * Check if a FilterObject is valid. In this class check if
     * there are enough operands.
     *
     * @exception FilterConditionException When semantic error or illegal syntax is detected
     */
    public void checkValid() throws FilterConditionException
    {
         int count = countOperands();

        int minOperandCount = getMinOperandCount();
        // A shortfall is allowed only when there are no operands at all and the minimum is 1. A
        // minimum of 2 with zero or one operand still fails.
        if (minOperandCount > count)
            // No operands on unary such as NULL or NOT NULL  means
            // they are ok
            if (true == ((count ==0) && (minOperandCount ==1)))
            {
                // "OK"
            }
            else
            throw (RuntimeException)OMExceptionFactory.NOT_ENOUGH_OPERANDS.create(
                                                    getSession().getResources(),null,null).fillInStackTrace();

        // Call super method
        super.checkValid();
    }

    /**
     * A string representing this object
     * @return A string that describes this object
     */
    public String toString()
    {
        StringBuffer res = new StringBuffer();
        res.append(internal2Operator(getOperatorEx()));
        res.append(" {");
        int nbChilds = countOperands();
        for (int i = 0; i < nbChilds; i++)
        {
            OMFilterValue operand = getOperandEx(i);
            if (i > 0)
                res.append(", ");
            res.append(operand);
        }
        res.append('}');
        return res.toString();
    }

   /**
     * Two conditions are equal when their operators and operands are equal.
     */
    public boolean equals(Object object)
	{
		if (object == this)
			return true;
		if (!(object instanceof OMFilterCondition))
			return false;
		OMFilterCondition condition = (OMFilterCondition)object;
		if (_operator != condition._operator)
			return false;
		// The comparison uses the order of the operands, so the same constants in a different
		// order are not equal. hashCode is not overridden alongside equals.
		return CPIUtils.equals(_vOperand, condition._vOperand);
	}


    //##########################
    // FilterCondition - Query
    //##########################

    /**
     * Not supported: always returns null.
     * @param dataSourceObject DataSourceObject of the operand
     *
     * @return null
     */
    public ConditionObjectValue createConditionObjectValue(DataSourceObject dataSourceObject)
    {
		if( DBGMain.isEnabled(8, this) )
		{	DBGMain.log(8,this,"(FilterCondition) OMFilterCondition.createConditionObjectValue("+dataSourceObject+")",null);
		}
		return null;

	}

    /**
     * Not supported: always returns null.
     * @param dataProvider DataProvider of the query
     * @param queryName Name of Query
     * @param queryType Type of query
     *
     * @return null
     */
    public ConditionCorrelationValue createFilterConditionQuery(DataProvider dataProvider, java.lang.String queryName, int queryType)
    {
		return null;
	}
}
