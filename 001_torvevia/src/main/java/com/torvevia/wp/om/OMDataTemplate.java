/*
 * Models a report expression that holds only a display name and a fixed type code, and acts as a
 * childless leaf in the report-expression tree. Every naming accessor returns that same name:
 * preview, snap, short snap, unique, display, formula-language ID and toString. Data-source,
 * format, alias and axis lookups return null, and the mutation hooks have empty bodies. The
 * TreeNode and ReportExpression methods log through DBGMain at level 8 when that level is enabled
 * for this instance, and several then delegate to the matching Ex method. The only tree state is
 * the parent link, which is set from outside through setParent.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.DataSource;
import com.torvevia.rebean.wi.DataSourceObject;
import com.torvevia.rebean.wi.ObjectQualification;
import com.torvevia.rebean.wi.ObjectType;
import com.torvevia.rebean.wi.TreeNode;
import com.torvevia.wp.cpi.CPIClassHelper;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

public class OMDataTemplate implements OMReportExpression, DBGTraceable
{
   /**
    * Starts as the empty string; together with _type it is the whole basis of equals.
    */
   private String _displayName;
   private int _type;
   /**
    * A negative value means no ID has been drawn yet; getXmlId replaces it on first use.
    */
   private int _xmlId = -1;
   /**
    * Null until setParent is called; getParent casts it to TreeNode.
    */
   private CPITreeNode _father;                                                          
   private CPIClassHelper _helper;
   private final OMI18n _i18n;

   /**
    * One ID for the whole class, allocated when the class is initialised and reported by
    * getDebugClassID.
    */
   private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMDataTemplate.class);

   public OMDataTemplate(OMI18n i18n)
   {
      _i18n        = i18n;
      _displayName = "";
      _type        = 10;
      // The factory receives this instance while the constructor is still running, so the name,
      // type and i18n fields are assigned before it.
      _helper      = OMFactory.getOMFactory().createReportExpressionHelper(this);
   }
                 
   public int getDebugClassID()
   {
      return DBG_CLASS_ID;
   }

   public CPIClassHelper getHelper()
   { 
      return _helper;
   }
   
   public String getXmlFormula()
   {
   	// A template has no formula text, so callers must not ask for one; the call throws rather than
   	// returning null.
   	throw new IllegalStateException("Template has no XML formula");
   }
   
   /**
    * The copy shares the i18n object and takes the current name, while its XML ID and parent start
    * unset; the wizard flag does not change the result.
    */
   public OMReportExpression createByCopy(boolean wizard)
   { 
      OMDataTemplate t = new OMDataTemplate(getI18n());
      t.setName(getName());
      return t;
   }                           

   /**
    * Unlike createByCopy, the returned template keeps the empty default name.
    */
   public OMReportExpression getCopy(Hashtable copiedObjectList)
   {
      return new OMDataTemplate(getI18n());
   }
   
   public OMI18n getI18n()
   {
      return _i18n;
   }  	

   public OMSession getSession()
   {
      return _i18n.getSession();
   }  	
   
   public int getObjectType()
   {
      return 0;
   }
   
   public String getName()
   {
      return _displayName;
   }
     
   public void setName(String value)
   { 
      _displayName = value;
   }

   public String getPreviewText()
   {
      return getName();
   }
   
   public String getSnapName()
   {
      return getName();
   }
   
   public String getShortSnapName()
   {
      return getSnapName();
   }
   
   public String getUniqName()
   {
      return _displayName;
   }
      
   public String getObjectKey()
   {
      return null;
   }
   
   /**
    * getObjectKey returns null, so this method returns null after the optional debug log.
    */
   public String getID()
   {
   	if(DBGMain.isEnabled(8,this))
   		DBGMain.log(8,this,"(ReportExpression) OMDataTemplate.getID",null);
   	return getObjectKey();
   }   
      
   public boolean isAggregation()
   {
      return false;
   }
   
   public int getTypeEx()
   {
      return _type;
   }
               
   public OMReportExpression getAxisExpr()
   {
      return null;
   }

   public OMReportExpression getDataAxisExpr()
   {
      return null;
   }
   
   public OMDataSource getDataSourceEx()
   {
      return null;
   }
   
   public boolean contains(OMReportExpression entity)
   {
      return contains(entity, null);
   }
   
   /**
    * A leaf holds no sub-expressions, so this returns false for any argument; the one-argument
    * form reaches it with a null vector.
    */
   public boolean contains(OMReportExpression e, Vector v)
   {
      return false;
   }

   public boolean isSelected()
   {
      return false;
   }
   
   public void setSelected(boolean b)
   {
   }
   
   public String toString()
   {
      return getName();
   }
   
   /**
    * The template stands as its own formula, and getExprEx likewise returns this.
    */
   public OMReportExpression getFormulaEx()
   {
      return this;
   }

   public OMReportExpression getNestedExprEx()
   {
      return null;
   }
   
   public OMCellModel getNextCellModel()
   {
      return null;
   }
   
   public OMDataSourceObject getObject()
   {
      return null;
   }

   public OMDataSourceObject getDimension()
   {
      return null;
   }
   
   public void setNextCellModel(OMCellModel cellModel)
   {
   }
   
   public OMDataReportObject getAlias()
   {
      return null;
   }
   
   public String getDisplayName()
   {
      return getName();
   }
   
   public String getFormat()
   {
      return null;
   }

   public OMLov getLovEx()
   {
      return null;
   }
   
   public OMReportExpression getExprEx()
   {
      return this;
   }
  
   /**
    * The first call draws a value from OMVidGenerator and stores it, and later calls return that
    * stored value. For example, if _xmlId is -1 and the generator yields 7, every later call
    * returns 7. OMDictionnary keys expressions by this value.
    */
   public int getXmlId()
   {
      if(_xmlId < 0)
         _xmlId = OMVidGenerator.getNext();
      return _xmlId;
   }
  
   public boolean isEmpty()
   {
      return true;
   }
   
   public CPIGraphics getEditGraphics()
   {
      return null;
   }
   
   public void updateName()
   {
   }
   
   public void removeAlias()
   {
   }   
   
   public Rectangle getExtent()
   {
      return null;
   }
   
   public OMDataSourceObject getDataSourceObjectEx()
   {
      return null;
   }
   
   public boolean replace(OMReportExpression oldExpr, OMReportExpression newExpr)
   {
      return false;
   }
   
   public boolean replaceObject(OMDataSourceObject oldObj, OMDataSourceObject newObj, Vector v)
   {
      return false;
   }   
   
   public void setFormula(OMReportExpression e)
   {
   }

   /**
    * There are no children, so every index is out of range; the exception message is the index as
    * text, so index 2 gives "2".
    */
   public CPITreeNode getChildAtEx(int childIndex)
   {
      throw new ArrayIndexOutOfBoundsException(String.valueOf(childIndex));
   }
   
   public int getChildCountEx()
   {
      return 0;
   }
   
   /**
    * -1 is the not-found result, which is the only possible answer for a node with no children.
    */
   public int getIndexEx(CPITreeNode node)
   {
      return -1;
   }
   
   public CPITreeNode getParentEx()
   {
      return _father;
   }
   
   public boolean isLeafEx()
   {
      return true;
   }
   
   public void setParent(CPITreeNode father)
   {
      _father = father;
   }

   public String getDumpClass()
   {
      return null;
   }

/////////////////////////////////////////////////////////////////////////////////////////
//////                                                                         //////////
//////                  TreeNode,ReportExpression Methods                      //////////
//////                                                                         //////////
///////////////////////////////////////////////////////////////////////////////////////// 
   public TreeNode getChildAt(int childIndex)
   {
   	if(DBGMain.isEnabled(8,this)) 
   		DBGMain.log(8,this,"(TreeNode) OMDataTemplate.getChildAt index="+childIndex,null);
      // Fails the same way as getChildAtEx, after the optional log.
      throw new ArrayIndexOutOfBoundsException(String.valueOf(childIndex));
   }
   
   
   public int getChildCount()
   {
   	if(DBGMain.isEnabled(8,this)) DBGMain.log(8,this,"(TreeNode) OMDataTemplate.getChildCount",null);
      return getChildCountEx();       
   }
   
   public int getIndex(TreeNode node)
   {
   	if(DBGMain.isEnabled(8,this)) DBGMain.log(8,this,"(TreeNode) OMDataTemplate.getIndex node="+node,null);
      return -1;
   }
   
   public TreeNode getParent()
   {
   	if(DBGMain.isEnabled(8,this)) DBGMain.log(8,this,"(TreeNode) OMDataTemplate.getParent",null);
      // The parent must also implement TreeNode or the cast throws ClassCastException; a null
      // parent passes the cast and is returned as null.
      return (TreeNode)getParentEx();
   }
   
   public boolean isLeaf()
   {
   	if(DBGMain.isEnabled(8,this))
   		DBGMain.log(8,this,"(TreeNode) OMDataTemplate.isLeaf",null);
      return isLeafEx();
   }
   
   // from ReportExpression
   public DataSource getDataSource()
   {
   	if(DBGMain.isEnabled(8,this))
   		DBGMain.log(8,this,"(ReportExpression) OMDataTemplate.getDataSource",null);
      return null;
   }
   
   public DataSourceObject getDataSourceObject()
   {
   	if(DBGMain.isEnabled(8,this))
   		DBGMain.log(8,this,"(ReportExpression) OMDataTemplate.getDataSourceObject",null);
      return getDataSourceObjectEx();
   }
   
   public ObjectQualification getQualification()
   {
   	if(DBGMain.isEnabled(8,this))
   		DBGMain.log(8,this,"(ReportExpression) OMDataTemplate.getQualification",null);
      return null;
   }
   
   public ObjectType getType()
   {                                                                                                  
   	if(DBGMain.isEnabled(8,this))
   		DBGMain.log(8,this,"(ReportExpression) OMDataTemplate.getType",null);
      return null;
   } 
   
   public String getFormulaLanguageID()
   {
      // Resolves to the display name through getSnapName.
      return getSnapName();
   }	
   
   public boolean equals(Object o)   
   {
      if( o == this )
         return true;
      if( !(o instanceof OMDataTemplate) )
         return false;
      OMDataTemplate t = (OMDataTemplate)o;
      // Within this class _type is only ever set to 10, so equality comes down to the names
      // compared with CPIUtils.equals.
      return CPIUtils.equals(_displayName, t._displayName) && _type == t._type;
   }
}
