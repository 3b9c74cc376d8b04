package com.torvevia.wp.om;

import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.util.Vector;

 /**
 * OMFilterSet class is derived<br>
 * from OMFilterNode.
 */
 
public class OMFilterSet extends OMFilterNode 
{
    private OMReportExpression _expr;
    private OMFilterNode    _condition;
	
    /**
     * The condition starts as null and must be set through setCondition before writeXML.
     */
    public OMFilterSet(final OMI18n i18n, final OMReportExpression expr)
    {
        super(i18n);
        _expr = expr;
    }//end of OMFilterSet(final OMI18n, final OMReportExpression)
    
    public OMFilterSet(final OMFilterSet obj, final OMI18n i18n)
    {
    	super(obj,i18n);
    	_expr = obj._expr;
    	_condition = (obj._condition != null) ? obj._condition.createByCopy() : null;
    }//end of OMFilterSet(final OMFilterSet, final OMI18n)
    
    public OMFilterNode createByCopy()
    {
    	return new OMFilterSet(this, getI18n());
    }//end of public OMFilterNode createByCopy()

	public void setExpr(OMReportExpression expr)
	{
		_expr = expr;
	}//end of public void setExpr(OMReportExpression)

	public OMReportExpression getExpr()
	{
		return _expr;
	}//end of public OMReportExpression getExpr()

	public void setCondition(OMFilterNode condition)
	{
		_condition = condition;
	}//end of public void setCondition(OMFilterNode)

	public OMFilterNode getCondition()
	{
		return _condition;
	}//end of public OMFilterNode getCondition()

	/**
	 * @see com.torvevia.wp.om.OMFilterNode#getAllExpressions(java.util.Vector)
	 */
	public void getAllExpressions(Vector v)
	{
		super.getAllExpressions(v);
		// Each expression is added once, before the condition's expressions.
		if (_expr != null && ! v.contains(_expr)) {
			v.addElement(_expr);
		}
			
		if (_condition != null) {
			_condition.getAllExpressions(v);
		}
	}//end of public void getAllExpressions(Vector)
	
	/**
	 * <pre>
	 *	  &lt;FILTERSET VID=".." NAME=".."&gt;
	 *	    &lt;!-- content dependent of the filter type --&gt;
	 *    &lt;/FILTERSET&gt;
	 * </pre>
	 */
	public void writeXML(XMLWriter doc) throws IOException
	{
		doc.startElement("FILTERSET"); //$NON-NLS-1$
		// Both _expr and _condition must be non-null here.
		doc.addAttribute("VID", _expr.getObjectKey()); //$NON-NLS-1$
		doc.addAttribute("NAME", getDisplayName()); //$NON-NLS-1$
		_condition.writeXML(doc);
		doc.endElement();
	}//end of public void writeXML(XMLWriter)
}
