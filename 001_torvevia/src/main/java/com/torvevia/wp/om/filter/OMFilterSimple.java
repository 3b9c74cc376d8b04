package com.torvevia.wp.om.filter;

import com.torvevia.rebean.wi.ConditionObject;
import com.torvevia.rebean.wi.ConditionOperatorFeature;
import com.torvevia.rebean.wi.DataProviderFeature;
import com.torvevia.rebean.wi.DataSourceObject;
import com.torvevia.rebean.wi.DataSourceObjectUsage;
import com.torvevia.rebean.wi.FilterCondition;
import com.torvevia.rebean.wi.FilterConditionException;
import com.torvevia.rebean.wi.FilterConditionNode;
import com.torvevia.rebean.wi.FilterConditionOperand;
import com.torvevia.rebean.wi.Lov;
import com.torvevia.rebean.wi.ObjectQualification;
import com.torvevia.rebean.wi.Operator;
import com.torvevia.rebean.wi.TreeNode;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMDataProvider;
import com.torvevia.wp.om.OMDataSourceElement;
import com.torvevia.wp.om.OMDataSourceObject;
import com.torvevia.wp.om.OMExceptionFactory;
import com.torvevia.wp.om.OMFilterContainer;
import com.torvevia.wp.om.OMFilterNode;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.om.OMOperators;
import com.torvevia.wp.om.OMQuery;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.xml.XMLDataSource;
import com.torvevia.wp.xml.XMLQueryFilterCondition;
import com.torvevia.wp.xml.XMLQueryFilterOperand;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * Represents ... A simple filter is a filter : like MyClass = XXX. It has an operator to compare simple operands: to
 * know how the simple OMFilteredObject operand is related to OMFilterOperand operands An converseRelationOperator like
 * GT, LT ... and the second simple operand
 */
public class OMFilterSimple extends OMFilterNode
   implements ConditionObject, XMLQueryFilterCondition, DBGTraceable
{
   /**
    * Constructor.
    */
   public OMFilterSimple(OMI18n i18n)
   {
      super(i18n);
      // Always two slots; index 0 and 1 hold the first and second operand, and either may be null.
      _operand = new OMFilterOperand[MAX_OPERANDS];
   }

   /**
    * Copy constructor.
    *
    * @param otherFilter the filter to copy.
    */
   public OMFilterSimple(OMFilterSimple otherFilter)
   {
      this(otherFilter.getI18n());

      // Copy the Query object.
      _filteredObject = (otherFilter._filteredObject != null)
         ? (OMQueryObject) otherFilter._filteredObject.createByCopy() : null;

      // Copy the operator.
      _operator = otherFilter._operator;

      for (int i = 0; i < MAX_OPERANDS; i++)
      {
         if (otherFilter.getOperand(i) != null)
         {
            // Operands are deep-copied so edits on the copy do not reach the source filter.
            _operand[i] = (OMFilterOperand) otherFilter.getOperand(i).createByCopy();
         }
         else
         {
            _operand[i] = null;
         }
      }

      if (_filteredObject != null)
      {
         setName(_filteredObject.getName());
      }

      // Only the presence of a condition is copied; the new condition is built on this filter, not
      // copied from the other one.
      if(otherFilter._value != null)
      {
         _value = new OMFilterCondition(this);
      }
   }

   /**
    * Constructor for the CR only (ConditionObject).
    */
   public OMFilterSimple(OMReportExpression expr)
   {
      this(expr.getI18n());
      
      if (DBGMain.isEnabled(8, this))
         DBGMain.log(8, this, "(ConditionObject, FilterObject) OMFilterSimple() expr=" + expr, null);      
      
      setExprEx(expr);
   }
   /**
    * Returns the operator.
    *
    * @return the operator.
    */
   public int getOperator()
   {
      return _operator;
   }

   public void setOperator(int operator)
   {
      _operator = operator;
   }

   /**
    * Sets the operator
    *
    * @param operator the operator name, or null for none.
    */
   public void setOperator(String operator)
   {
      if (operator == null)
      {
         // -1 means no operator; writeXML then emits a PreCondition element instead of a Filter.
         _operator = -1;
      }
      else
      {
         _operator = OMOperators.getOperator(operator);
      }
   }

   /**
    * Used in trace.
    *
    * @return class uniq ID.
    * @see com.torvevia.wp.dbg.DBGTraceable#getDebugClassID()
    */
   private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMFilterSimple.class);
   public int getDebugClassID(){ return DBG_CLASS_ID; }   

   public OMFilterNode createByCopy()
   {
      return new OMFilterSimple(this);
   }

   /**
    * Set an operand.
    *
    * @param operand the operand to use.
    * @param position first or second operand.
    */
   public void setOperand(OMFilterNode operand, int position)
   {
      // Non-operand nodes, including null, are ignored, so this cannot clear a slot. The position
      // must be 0 or 1, else ArrayIndexOutOfBoundsException.
      if (!(operand instanceof OMFilterOperand))
      {
         return;
      }

      // The old operand is removed from the children before the new one is added, so the child
      // list never holds both.
      if (_operand[position] != null)
      {
         removeEx(_operand[position]);
      }

      _operand[position] = (OMFilterOperand) operand;

      if (_operand[position] != null)
      {
         add(_operand[position]);
      }
   }

   public void setExprEx(OMReportExpression expr)
   {
      // Only one filtered object child is kept; the previous one is removed first.
      if(_filteredObject!= null)
         removeEx(_filteredObject);    

      _filteredObject = new OMQueryObject(getI18n(), expr);
      _filteredObject.setObjectType(OMQueryObject.FILTERED_OBJECT);
      add(_filteredObject);
   }

   public OMReportExpression getExprEx()
   {
      if(_filteredObject!= null)
         return _filteredObject.getExprEx();

      return null;
   }
   
   /**
    * Returns the operande.
    *
    * @return Object
    */
   public OMFilterNode getOperand(int position)
   {
      return _operand[position];
   }

   /**
    * Returns the formated string to display. example: customerName = "JOHN"
    *
    * @return String
    */
   public String getDisplayName()
   {
      String strResult = "unknown";

      if (_filteredObject != null)
      {
         OMReportExpression expr = _filteredObject.getExprEx();
         String str ;
         // The unique name is preferred; the plain name is used only when the unique name is
         // empty.
         if ((str = expr.getUniqName()).length() > 0)
            strResult = str+ " ";
         else 
            strResult =  expr.getName() + " ";
      }

      for (int i = 0; i < MAX_OPERANDS; i++)
      {
         if (_operand[i] != null)
         {
            strResult += _operand[i].getDisplayName();
         }
      }

      return strResult;
   }

   /**
    * Generates the XML code
    *
    * @param writer
    * @throws IOException
    */
   public void writeXML(XMLWriter writer) throws IOException
   {
      // A precondition is written with its object key and name only, and needs a filtered object
      // or it throws NullPointerException.
      if (_operator == -1)
      {
         writer.startElement("PreCondition");
         writer.addAttribute("Key", _filteredObject.getExprEx().getObjectKey());
         writer.addAttribute("ID", getIDEx());
         writer.startElement("Name");
         writer.write(_filteredObject.getExprEx().getName());
         writer.endElement();
         writer.endElement();
      }
      else
      {
         // Get the operators.
         OMOperators omOperators = getSession().getOperators();

         // Generates the simple operand code.
         writer.startElement("Filter");
         writer.addAttribute("ID", getIDEx());
         writer.addAttribute("FilterOperator", omOperators.getOperatorXmlName(_operator));  

         if (_filteredObject != null)
         {
            _filteredObject.writeXML(writer);
         }

         // write the filter operands
         for (int i = 0; i < MAX_OPERANDS; i++)
         {
            if (_operand[i] != null)
            {
               _operand[i].writeXML(writer);
            }
         }
         writer.endElement();
      }
   }

   /**
    * Sets the filter operator from its XML code.
    *
    * @param stringValue
    */
   public void setXmlOperator(String stringValue)
   {
      OMOperators omOperators = getSession().getOperators();
      // look for the correct filter operator
      for (int op = 1; op <= 16; op++)
      {
         if (stringValue.compareTo(omOperators.getOperatorXmlName(op)) == 0)
         {
            _operator = op;
            break;
         }
      }
   }

   /**
    * @see com.torvevia.wp.xml.XMLQueryFilterCondition#addXmlFilteredObject(java.lang.String)
    */
   public void addXmlFilteredObject(String queryObjID)
   {
      // find the QOQ object
      XMLDataSource ds = getXmlDataSource();
      OMDataSourceElement omDsObject = ((ds != null) ? ((OMDataSourceElement) ds.findObjectByID(queryObjID)) : null);

      //test the object type is OK at filtering moment.
      if(omDsObject != null && (omDsObject instanceof OMDataSourceObject) && ((OMDataSourceObject)omDsObject).canUseAs(DataSourceObjectUsage.FILTER))
      {
         // Set the filtered object
         setExprEx(omDsObject);
      }
      else
      {
         OMFilterContainer node = getContainer();
         if (node instanceof OMQuery)
         {
            ((OMQuery) node).setUnresolvableObject(true);
         }

         if (DBGMain.isErrorEnabled(this))
         {
            DBGMain.log(1, this, "createFilter: unknown object: " + queryObjID, null);
         }

         // remove the simpleFilter from the query
         if (getParentEx() instanceof OMConditionContainer)
         {
            ((OMConditionContainer) getParentEx()).remove(this);
         }
      }
   }

   /**
    * @see com.torvevia.wp.xml.XMLQueryFilterCondition#addXmlOperand()
    */
   public XMLQueryFilterOperand addXmlOperand()
   {
      // nbOperand only grows, so at most two operands can be added through XML even if slots are
      // later cleared.
      if (nbOperand >= MAX_OPERANDS)
      {
         if (DBGMain.isEnabled(8, this))
         {
            DBGMain.log(8, this, "addXmlOperand() impossible : " + String.valueOf(MAX_OPERANDS)
               + " operands maximum !!", null);
         }

         return null;
      }

      OMFilterOperand newOperand = new OMFilterOperand(getI18n());
      setOperand(newOperand, nbOperand);
      nbOperand++;
      return newOperand;
   }

   /**
    * Returns a String describing the object.
    *
    * @return String.
    */
   public String toString()
   {
      // Helper class.
      StringBuffer strBuf = new StringBuffer();

      if (_filteredObject != null)
      {
         strBuf.append(' ').append(_filteredObject);
      }

      if (_operator != -1)
      {
         OMOperators omOperators = getSession().getOperators();
         strBuf.append(' ').append(omOperators.getOperatorXmlName(_operator)).append(" ");
      }

      if (_operand[0] != null)
      {
         strBuf.append(' ').append(_operand[0]);
      }

      if (_operand[1] != null)
      {
         strBuf.append(", ").append(_operand[1]);
      }

      return strBuf.toString();
   }

   /**
    * Indicates whether some other object is "equal to" this one.
    *
    * @param obj the reference object with which to compare.
    * @return true if the specified object is equal to this one.
    */
   public boolean equals(Object obj)
   {
   	if (obj == this) return true;   
      if (!(obj instanceof OMFilterSimple))
      {
         return false;
      }

      OMFilterSimple filter = (OMFilterSimple) obj;
      return
            (super.equals(obj) &&
            getOperator() == filter.getOperator() &&
            CPIUtils.equals(_filteredObject, filter._filteredObject) &&
            CPIUtils.equals(_operand[0], filter._operand[0]) &&
            CPIUtils.equals(_operand[1], filter._operand[1]));
   }

   /**
    * @return OMQueryObject
    */
   public OMQueryObject getQueryObj()
   {
      return _filteredObject;
   }
   
  /**
   * Checks if the object is valid to apply the specified operator.
   *
   * @param operator the operator to validate.
   * @throws com.torvevia.rebean.wi.FilterConditionException if the
   *         specified operator not valid for this object.
   */
   public void checkOperator(Operator operator) throws FilterConditionException
  {
     Operator[] operators = new Operator[] {operator};

     //check whether the operator is surpport by dp
     OMDataProvider provider = (OMDataProvider)getDataProvider();
     boolean resOp = provider.isSupported(new ConditionOperatorFeature(operators));
     
     // Unsupported operators throw unless the system property disableUnsupportedFeatureException
     // is set.
     if (!resOp && System.getProperty("disableUnsupportedFeatureException") == null) throw new UnsupportedOperationException();
     
     //the LIKE and NOT_LIKE operators can only be applied to text objects
     if (getExprEx().getDataSourceObjectEx().getObjectType() != 0)
     {
        int oper = operator.value();

        // Operator values 12 and 13 are rejected on any object whose type is not 0.
        if ((oper == 12) || (oper == 13))
        {
           throw(RuntimeException) OMExceptionFactory.LIKE_OPERATOR_ON_NON_TEXT.create(
              getSession().getResources(), null, null).fillInStackTrace();
        }
     }
  }
  /**
   * Checks if the object is valid for write.
   * 
   * @throws FilterConditionException
   */  
  public void checkValid() throws FilterConditionException        
  {
      // Check validity.
      if(_value != null)
         _value.checkValid();
      else
         super.checkValid();    
  }
  
   //---------------------------------------------------------------------
   // ConditionObject implementation
   //---------------------------------------------------------------------

   public DataSourceObject getDataSourceObject()
   {
      if (DBGMain.isEnabled(8, this))
         DBGMain.log(8, this, "(ConditionObject) OMFilterSimple.getDataSourceObject", null);

      OMReportExpression expr = getExprEx();

      return (expr instanceof DataSourceObject) ? (DataSourceObject) expr : null;
   }

   public boolean isPreCondition()
   {
      if (DBGMain.isEnabled(8, this))
         DBGMain.log(8, this, "(ConditionObject) OMFilterSimple.isPreCondition", null);

      DataSourceObject dso = getDataSourceObject();
      return (dso != null) ? (dso.getQualification() == ObjectQualification.PRE_CONDITION) : false;
   }

   public Lov getLOV()
   {
      if (DBGMain.isEnabled(8, this))
         DBGMain.log(8, this, "(ConditionObject) OMFilterSimple.getLOV", null);

      DataSourceObject dso = getDataSourceObject();

      // Get the current data provider to build the Lov
      OMDataProvider dp = (OMDataProvider) this.getDataProvider();

      return (dso instanceof OMDataSourceObject) ? ((OMDataSourceObject) dso).getLov(dp) : null;
   }

   //---------------------------------------------------------------------
   // FilterConditionObject implementation
   //---------------------------------------------------------------------

   public FilterCondition createFilterCondition(Operator operator) throws FilterConditionException
   {
      if (DBGMain.isEnabled(8, this))
         DBGMain.log(8, this, "(FilterConditionObject) OMFilterSimple.createFilterCondition(op=" + operator
         + ")", null);
      
      // if not supported, throw Exception
     OMDataProvider dp = (OMDataProvider)this.getDataProvider();      
     if (dp != null) 
        dp.checkSupported(DataProviderFeature.EDIT_QUERY);

      // A filtered object of type 1 cannot take a condition.
      if (getExprEx().getTypeEx() == 1)
         throw(RuntimeException) OMExceptionFactory.FLTR_NO_PRECOND_OPERAND.create(getSession().getResources(), null, null)
            .fillInStackTrace();

      checkOperator(operator);
      
      // Create the FilterCondition object which represents the value.
      OMFilterCondition condition = new OMFilterCondition(this);

      // Update the operator.
      this.setOperator(com.torvevia.wp.om.OMFilterCondition.operator2internal(operator));
      
      // Set the condition (value).
      _value = condition;

      return condition;
   }

   public FilterConditionOperand getOperand()
   {
      if (DBGMain.isEnabled(8, this))
         DBGMain.log(8, this, "(FilterConditionObject) OMFilterSimple.getOperand()", null);
      // Preconditions have no operand; otherwise a default condition is created on first request
      // and reused after.
      if(isPreCondition())
         return null;
      
      // create a default condition...
      if(_value == null)
         _value = new OMFilterCondition(this);
      
      return _value;
   }

   //---------------------------------------------------------------------
   // TreeNode implementation
   //---------------------------------------------------------------------

  
   public void removeAllChildren()
   {
      // Deliberately does nothing besides tracing; this node reports no tree children.
      if (DBGMain.isEnabled(8, this))
         DBGMain.log(8, this, "(TreeNode) OMFilterSimlple.removeAllChildren ", null);

  }

   public FilterConditionNode getFilterConditionNode(int index)
   {
      if (DBGMain.isEnabled(8, this))
         DBGMain.log(8, this,"(TreeNode) OMFilterSimlple.getFilterConditionNode index=" + index, null);

      return null;
   }
   
   public String getName()
   {
      if (DBGMain.isEnabled(8, this))
         DBGMain.log(8, this, "(TreeNode) OMFilterSimple.getName()", null);

      return toString();
   }

   public TreeNode getChildAt(int index)
   {
      if (DBGMain.isEnabled(8, this))
         DBGMain.log(8, this, "(TreeNode) OMFilterSimlple.getChildAt index=" + index, null);

      return null;
   }

   public int getChildCount()
   {
      if (DBGMain.isEnabled(8, this))
         DBGMain.log(8, this, "(TreeNode) OMFilterSimlple.getChildCount", null);

      return 0;
   }

   public boolean isLeaf()
   {
      if (DBGMain.isEnabled(8, this))
         DBGMain.log(8, this, "(TreeNode) OMFilterSimple.isLeaf", null);

      return true;
   }

   public int getIndex(TreeNode node)
   {
      if (DBGMain.isEnabled(8, this))
         DBGMain.log(8, this, "(TreeNode) OMFilterSimple.getIndex node=" + node, null);
      return -1;
   }
   
   public void getObjectDependecy(Vector dependentObjs)
   {   	  
   	 // Throws NullPointerException when no filtered object is set.
   	 _filteredObject.getObjectDependecy(dependentObjs);
               	
   	 for(int i=0;i<MAX_OPERANDS; i++)
   	   {
   	   	if(_operand[i]!=null)
   	   		 _operand[i].getObjectDependecy(dependentObjs);	   	    
   	   }     	
   }
   
   /**
    * Remove the operands, as these are not to be persisted any more.
    */
   public void resetOperands()
   {
      // Slots are cleared without removing the operands from the child list, and nbOperand is not
      // reset.
      for (int i = 0; i < MAX_OPERANDS; i++)
      {
         _operand[i] = null;
      }
   }
   
   public void removeOneValueOfOperand(OMFilterNode value)
   {
      for(int i = 0; i<MAX_OPERANDS ; i++)
      {
         if(_operand[i]!=null)
         {
            _operand[i].remove(value);
            // An operand left with no children is dropped from its slot.
            if( 0 == _operand[i].getChildCount())
               _operand[i] = null;
         }
      }
   }
   
   protected void identifieNode()
   {
      // Look for the OMQuery.
      com.torvevia.wp.om.OMFilterNode filterNode = getRootNode();

      com.torvevia.wp.om.OMFilterContainer filterContainer = filterNode.getContainer();

      // A node not yet attached to a container gets no unique ID.
      if (filterContainer != null)
      {
         // Set the unique ID for this node (filter).
         filterContainer.setUniqueFilterID(this);
      }
   }
   
   
   /**
    * Queried by OMFilterOperand for constructing default prompt.
    */
   private OMQueryObject _filteredObject;
   int _operator = -1;
   OMFilterCondition _value;
   private OMFilterOperand[] _operand;
   public static final int MAX_OPERANDS = 2;
   private int nbOperand = 0;
}
