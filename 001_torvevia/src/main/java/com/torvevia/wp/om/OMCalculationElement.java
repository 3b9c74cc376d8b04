/*
 * Pairs one report expression with a calculation type inside a block calculation, for debug
 * tracing and for use through the CalculationElement interface. Changing the type moves the
 * calculation in the block's model: the element leaves the block, the model gets a calculation for
 * the new function at the expression's position, and the element is added back. Two elements are
 * equal when their expression and type match; the owning block is not compared.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.Calculation;
import com.torvevia.rebean.wi.CalculationElement;
import com.torvevia.rebean.wi.ReportExpression;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.io.Serializable;

public class OMCalculationElement implements CalculationElement, Serializable, DBGTraceable
{

	/**
	 * The owning block calculation; setType uses it to move this element, so it is set once at
	 * construction.
	 */
	private final OMBlockCalculation _blockCalc;
	private OMReportExpression _expr;
	private Calculation _type;
	private static final int DBG_CLASS_ID;
	
	public OMCalculationElement(OMBlockCalculation blockCalculation, OMReportExpression expr, Calculation type)
	{
		if(DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, (new StringBuffer("(CalculationElement) OMCalculationElement() blockCalc=")).append(blockCalculation).append(" expr=").append(expr).append(" type=").append(type).toString(), null);
		_blockCalc = blockCalculation;
		_expr = expr;
		_type = type;
	}

	public int getDebugClassID()
	{
		return DBG_CLASS_ID;
	}

	/**
	 * An element is usable only when it has an expression; the type is not checked.
	 */
	public boolean isValid()
	{
		return _expr != null;
	}

	public OMReportExpression getExpr()
	{
		return _expr;
	}

	public Calculation getType()
	{
		if(DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, "(CalculationElement) OMCalculationElement.getType", null);
		return _type;
	}

	public void setType(Calculation calculation)
	{
		if(DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, (new StringBuffer("(CalculationElement) OMCalculationElement.setType calculation=")).append(calculation).toString(), null);
		// Setting the same type again returns before the block is touched, so nothing is removed
		// or re-added.
		if(calculation.equals(_type))
		{
			return;
		} else
		{
			// The element leaves the block while it still carries the old type. The type is then
			// replaced and the model gets a calculation for the matching function, at the position
			// the block reports for the expression. Only after that is the element added back.
			_blockCalc.removeCalculation(this);
			_type = calculation;
			OMFunction omfunction = _blockCalc.calcToFunction(calculation);
			_blockCalc.getModel().addCalculation(_blockCalc.getPosition(_expr), omfunction, _blockCalc.isHorizontal());
			_blockCalc.addCalculationElement(this);
			return;
		}
	}

	public ReportExpression getExpression()
	{
		if(DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, "(CalculationElement) OMCalculationElement.getExpression", null);
		// Returns the interface-level expression that OMReportDictionary maps from the internal
		// one.
		return OMReportDictionary.getSDKExpr(_expr);
	}

	public String toString()
	{
		StringBuffer stringbuffer = new StringBuffer();
		// Renders as type(name); a type printing as Sum over an expression named Revenue gives
		// "Sum(Revenue)".
		stringbuffer.append(_type.toString()).append('(').append(_expr.getName()).append(')');
		return stringbuffer.toString();
	}

	public boolean equals(Object obj)
	{
		if(obj == this)
			return true;
		if(!(obj instanceof OMCalculationElement))
		{
			return false;
		} else
		{
			OMCalculationElement omcalculationelement = (OMCalculationElement)obj;
			return CPIUtils.equals(_expr, omcalculationelement._expr) && CPIUtils.equals(_type, omcalculationelement._type);
		}
	}

	static 
	{
		// Each class gets its own id from the generator, which getDebugClassID returns for trace
		// filtering.
		DBG_CLASS_ID = DBGClassIDGenerator.getNewID(com.torvevia.wp.om.OMCalculationElement.class);
	}
}
