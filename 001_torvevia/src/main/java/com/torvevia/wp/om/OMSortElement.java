/*
 * Represents one sort entry of a block: an expression together with an int sign and an int type.
 * The sign doubles as the public SortType through two static conversion methods. The constructors
 * and setExpression unwrap an OMDataReportObject to its reference before storing it. An owning
 * OMBlockSort is attached through setBlockSort, and writeXML asks it for an alias of this element
 * before falling back to the stored expression.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.ReportExpression;
import com.torvevia.rebean.wi.SortElement;
import com.torvevia.rebean.wi.SortType;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class OMSortElement implements SortElement, Serializable, DBGTraceable {
   private OMReportExpression _expr;
   /**
    * Internal sort sign as mapped by internal2SortType: 1 ascending, 2 descending, 3 none; a sign
    * of 3 makes writeXML emit nothing.
    */
   private int _sortSign;
   /**
    * Separate from the sign: getType and setType(SortType) never touch it, but equals compares it.
    */
   private int _sortType;
   /**
    * Only set through setBlockSort; neither copy constructor carries it over, so a copy starts
    * unattached and writes its own expression.
    */
   private OMBlockSort _blockSort;
   private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMSortElement.class);

   public OMSortElement(OMReportExpression expression, int sign, int type) {
      if (DBGMain.isEnabled(8, this)) {
         DBGMain.log(8, this, "(SortElement) OMSortElement() expr=" + expression + " sign=" + sign + " type=" + type, (Throwable)null);
      }

      // Rejecting null here lets getI18n, getSession and writeXML dereference _expr without
      // checks.
      if (expression == null) {
         throw new NullPointerException("expr == null");
      } else {
         // The element keeps the referenced expression, not the data report object that wraps it.
         if (expression instanceof OMDataReportObject) {
            expression = ((OMDataReportObject)expression).getReference();
         }

         this._expr = expression;
         this._sortType = type;
         this._sortSign = sign;
      }
   }

   protected OMSortElement(OMSortElement element) {
      this._expr = element._expr;
      this._sortSign = element._sortSign;
      this._sortType = element._sortType;
   }

   public OMSortElement doCopy() {
      return new OMSortElement(this);
   }

   /**
    * Remaps the expression through OMBlockAxis.getCopyOfExpr with the given mapping; the i18n
    * argument is only logged.
    */
   public OMSortElement(OMSortElement element, OMI18n i18n, Hashtable mapping) {
      if (DBGMain.isEnabled(8, this)) {
         DBGMain.log(8, this, "(SortElement) OMSortElement() el=" + element + " i18n=" + i18n + " mapping=" + mapping, (Throwable)null);
      }

      this._expr = OMBlockAxis.getCopyOfExpr(element._expr, mapping);
      this._sortType = element._sortType;
      this._sortSign = element._sortSign;
   }

   public int getDebugClassID() {
      return DBG_CLASS_ID;
   }

   public OMBlockSort getBlockSort() {
      return this._blockSort;
   }

   public OMI18n getI18n() {
      return this._expr.getI18n();
   }

   public OMSession getSession() {
      return this._expr.getI18n().getSession();
   }

   void setBlockSort(OMBlockSort blockSort) {
      this._blockSort = blockSort;
   }

   public OMReportExpression getExpressionEx() {
      return this._expr;
   }

   public void setExpression(OMReportExpression expression) {
      if (expression == null) {
         throw new NullPointerException("expr == null");
      } else {
         if (expression instanceof OMDataReportObject) {
            expression = ((OMDataReportObject)expression).getReference();
         }

         this._expr = expression;
      }
   }

   public int getTypeEx() {
      return this._sortType;
   }

   public void setType(int type) {
      this._sortType = type;
   }

   public int getSign() {
      return this._sortSign;
   }

   public void setSign(int sign) {
      this._sortSign = sign;
   }

   public void writeXML(XMLWriter writer) throws IOException {
      // Sign 3 is NONE, so an element without a sort direction writes no SORT element at all.
      if (this._sortSign != 3) {
         String equalFormula = OMFunctionsDictionnary.getEqualFormula();
         String signName = this.getSession().getExpressions().getXmlSortSignName(this._sortSign);
         writer.startElement("SORT");
         writer.addAttribute("SIGN", signName);
         StringBuffer formula = new StringBuffer();
         formula.append(equalFormula);
         OMReportExpression expression = null;
         // An alias found by the owning block sort takes precedence; without an owner, or when
         // none is found, the stored expression is written.
         if (this._blockSort != null) {
            expression = this._blockSort.findFirstAliasFor(this);
         }

         if (expression == null) {
            expression = this._expr;
         }

         // The EXPR attribute is the equal-formula prefix, then '$', then the chosen expression's
         // XML formula.
         formula.append('$').append(expression.getXmlFormula());
         writer.addAttribute("EXPR", formula.toString());
         writer.endElement();
      }

   }

   public ReportExpression getExpression() {
      if (DBGMain.isEnabled(8, this)) {
         DBGMain.log(8, this, "(SortElement) OMSortElement.getExpression", (Throwable)null);
      }

      return this.getExpressionEx();
   }

   public SortType getType() {
      if (DBGMain.isEnabled(8, this)) {
         DBGMain.log(8, this, "(SortElement) OMSortElement.getType", (Throwable)null);
      }

      // The public type is derived from the sign field, not from _sortType.
      return internal2SortType(this.getSign());
   }

   public void setType(SortType type) {
      if (DBGMain.isEnabled(8, this)) {
         DBGMain.log(8, this, "(SortElement) OMSortElement.setType type=" + type, (Throwable)null);
      }

      this.setSign(sortType2internal(type));
   }

   /**
    * For example, a SortType whose value is 0 maps to sign 3, and internal2SortType(3) gives back
    * SortType.NONE, so the two methods round-trip.
    */
   public static int sortType2internal(SortType type) {
      switch(type.value()) {
      case 0:
         return 3;
      case 1:
         return 1;
      case 2:
         return 2;
      default:
         throw new RuntimeException("Illegal sort type: " + type);
      }
   }

   public static SortType internal2SortType(int sign) {
      switch(sign) {
      case 1:
         return SortType.ASCENDING;
      case 2:
         return SortType.DESCENDING;
      case 3:
         return SortType.NONE;
      default:
         throw new RuntimeException("Illegal sort type: " + sign);
      }
   }

   /**
    * Returns false only when the stored data source object has the old object's ID and no
    * replacement is given; every other case, including excluded objects, returns true.
    */
   public boolean replaceObject(OMDataSourceObject oldObject, OMDataSourceObject newObject, Vector excluded) {
      if (this._expr instanceof OMDataSourceObject && this._expr.getDataSourceObjectEx() != null) {
         OMDataSourceObject dataSourceObject = this._expr.getDataSourceObjectEx();
         // Exclusion keys are the object's ID concatenated with its unique name.
         if (excluded != null && excluded.contains(dataSourceObject.getID() + dataSourceObject.getUniqName())) {
            return true;
         }

         if (dataSourceObject.getID().equals(oldObject.getID())) {
            if (newObject == null) {
               return false;
            }

            this.setExpression(newObject);
         }
      }

      return true;
   }

   public boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (!(other instanceof OMSortElement)) {
         return false;
      } else {
         OMSortElement element = (OMSortElement)other;
         // Equal when expression (via CPIUtils.equals), sign and type all match; the owning block
         // sort is not compared.
         return !CPIUtils.equals(this._expr, element._expr) ? false : (this._sortSign != element._sortSign ? false : this._sortType == element._sortType);
      }
   }

   public String toString() {
      return String.valueOf(this._expr);
   }
}
