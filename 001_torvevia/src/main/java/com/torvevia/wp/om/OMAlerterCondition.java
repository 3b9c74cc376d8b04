/*
 * Models one alerter condition: a filtered object, an operator code and either an operand object
 * or literal operands. Each object is held either as a resolved reference or as a key read from
 * XML, and the getters resolve the key against the document dictionary and cache the result.
 * Operator codes run from 1 to 16 and map to XML names through the session's operator table, which
 * writeXML and setXmlOperator both use. replaceObject swaps references and keys when an object is
 * replaced.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.xml.XMLAlerterCondition;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

public class OMAlerterCondition implements XMLAlerterCondition, Serializable
{
	private OMDataSourceObject _expr;
	private String _key;
	private int _operator;
	private String _operands;
	private OMDataSourceObject _operandExpr;
	private String _operandKey;

  
	private final OMI18n i18n;
  
	public OMAlerterCondition(OMI18n i18n)
	{
	    this.i18n = i18n;

		_expr = null;
		_operandExpr = null;

		// Operator 1 is the default until a setter or setXmlOperator picks another.
		_operator = 1;
	}

	/**
	 * Object references are shared and not copied; the keys of objects not resolved yet are
	 * carried over.
	 */
	public OMAlerterCondition doCopy()
	{
		OMAlerterCondition ac = new OMAlerterCondition(getI18n());

		ac._expr = _expr;
		ac._key = _key;
		ac._operandKey = _operandKey;
		ac._operator = _operator;
		if (_operands == null)
			ac._operands = null;
		else
			ac._operands = new String(_operands);
		ac._operandExpr = _operandExpr;

		return ac;
	}

	public void setFilteredObject(OMDataSourceObject dsObject)
	{
		_expr = dsObject;
	}

	/**
	 * A reference found once is cached and not looked up again, even for another document; a null
	 * lookup result is retried on the next call.
	 */
	public OMDataSourceObject getFilteredObject(OMDocument doc)
	{
		if (_expr == null)
			_expr = (OMDataSourceObject) doc.getDocDict(false).getObjectByID(_key);

		return _expr;
	}

	public void setOperator(int op)
	{
		_operator = op;
	}

	public int getOperator()
	{
		return _operator;
	}

	public void setOperands(String ope)
	{
		_operands = ope;
	}

	public String getOperands()
	{
		return _operands;
	}

	public void setOperandObject(OMDataSourceObject operand)
	{
		_operandExpr = operand;
	}

	public OMDataSourceObject getOperandOject(OMDocument doc)
	{
		if (_operandExpr == null)
			_operandExpr = (OMDataSourceObject) doc.getDocDict(false).getObjectByID(_operandKey);

		return _operandExpr;
	}

	public void writeXML(XMLWriter writer) throws IOException
	{
		writer.startElement("ALERTER_COND");

		if (_expr != null)
			writer.addAttribute("KEY", _expr.getObjectKey());
		else if (_key != null)
			writer.addAttribute("KEY", _key);

		writer.addAttribute("OPERATOR", getSession().getOperators().getOperatorXmlName( _operator ));
		

       // The operand is written with one source in order: a resolved operand object's key, then a
       // raw operand key, then the literal operands.
       if(_operandExpr != null)
       {
          writer.startElement("ALERTER_OBJECT");
          writer.addAttribute("KEY", _operandExpr.getObjectKey());
          writer.endElement();
       } 
       else if(_operandKey != null)
       {
          writer.startElement("ALERTER_OBJECT");
          writer.addAttribute("KEY", _operandKey);
          writer.endElement();
       } 
       else if(_operands != null)
       {
          String opb = new String(_operands);
          // Operands are split on ';', so "a;b;c" gives three ALERTER_OPERAND elements and "a;"
          // gives "a" and an empty one; a blank string writes none.
          if(opb.trim().length() != 0)
          {
             int id = opb.indexOf(';');
             for(; id != -1; id = opb.indexOf(';'))
             {
                String opx = opb.substring(0, id);
                addOperand(writer, opx);
                opb = opb.substring(id + 1, opb.length());
             }

             addOperand(writer, opb);
          }
       }
       writer.endElement();
	}

	private void addOperand(XMLWriter writer, String op) throws IOException
	{
		writer.startElement("ALERTER_OPERAND");
		writer.write(op);
		writer.endElement();
	}

	public void setXmlFilteredObject(String ctxKey)
	{
		_key = ctxKey;
	}

	public void setXmlOperandObject(String ctxKey)
	{
		_operandKey = ctxKey;
	}

    /**
     * Exact, case-sensitive match against the names of codes 1 to 16; a name with no match leaves
     * the current operator unchanged.
     */
    public void setXmlOperator(String op)
    {
        final OMOperators operators = getSession().getOperators();
        for( int i = 1; i <= 16; i++ )
        {
            if( op.compareTo( operators.getOperatorXmlName( i )) == 0 )
            {
                _operator = i;
                break;
           }
        }
    }

	public OMI18n getI18n()
    {
        return i18n;
    }

    public OMSession getSession()
    {
        return getI18n().getSession();
    }

	/**
	 * Objects are matched by ID, either through the resolved reference or through the stored key.
	 * When processedObjects already holds the matching ID plus unique name, the method returns at
	 * once, so the operand check below is skipped as well. A null new object clears both the
	 * reference and the key. The result is true on every path.
	 */
	public boolean replaceObject(OMDataSourceObject oldObject, OMDataSourceObject newObject, Vector processedObjects)
	{
		if (_expr != null && _expr.getID().equals(oldObject.getID()))
		{
			if (processedObjects != null
					&& processedObjects.contains(_expr.getID() + _expr.getUniqName()))
				return true;

			_expr = newObject;
			if (newObject != null)
				_key = newObject.getID();
			else
				_key = null;
		}
		else if (_key != null && _key.equals(oldObject.getID()))
		{
			if (processedObjects != null
					&& processedObjects.contains(oldObject.getID() + oldObject.getUniqName()))
				return true;

			_expr = newObject;
			if (newObject != null)
				_key = newObject.getID();
			else
				_key = null;
		}
			
		// Update the operand 
		if ((_operandExpr != null && _operandExpr.getID().equals(oldObject.getID()))
				|| (_operandKey != null && _operandKey.equals(oldObject.getID())))
		{
			if (processedObjects != null
					&& processedObjects.contains(oldObject.getID() + oldObject.getUniqName()))
				return true;

			_operandExpr = newObject;
			if (newObject != null)
				_operandKey = newObject.getID();
			else
				_operandKey = null;
		}

		return true;
	}
}
