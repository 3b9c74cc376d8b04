/*
 * Presents the four margins of an OMPageFormat through the Margins interface, converting between
 * the page format's stored metric values and whatever unit the OMUnit currently holds. Each getter
 * reads one fixed margin slot of the page format (0 top, 1 bottom, 2 left, 3 right) and converts
 * it with fromMetric; each setter rejects negative input, then stores the toMetric result in the
 * same slot. No margin values are kept here, so every read and write goes straight to the shared
 * page format.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.Margins;
import com.torvevia.rebean.wi.UnitType;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

public class OMMargins implements Margins, DBGTraceable
{
   /**
    * Created fresh for each instance, so changing the unit here affects only how this object reads
    * and writes margins, never the stored values.
    */
   private final OMUnit     _unit ;
   private final OMPageFormat _pageFormat ;

   //
   // Operations
   //
   private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMMargins.class);

   public OMMargins(OMPageFormat pageFmt)
   {
      if (DBGMain.isEnabled(8,this))
         DBGMain.log(8,this,"(Margins) OMMargins() pageFormat=" + pageFmt,null) ;

      _unit = new OMUnit() ;
      _pageFormat = pageFmt ;
   }// end ctor
   public int getDebugClassID() { return DBG_CLASS_ID ; }

   public double getTop()
   {
      if (DBGMain.isEnabled(8,this))
         DBGMain.log(8,this,"(Margins) OMMargins.getTop",null) ;

      // The slot index ties this getter to setTop; both must use the same index or top values
      // would land in another margin.
      return _unit.fromMetric(_pageFormat.getMargin(0)) ;
   }

   public void setTop(double top)
   {
      if (DBGMain.isEnabled(8,this))
         DBGMain.log(8,this,"(Margins) OMMargins.setTop size=" + top,null) ;

      // A negative value throws before the page format is touched, so its stored margin stays as
      // it was; zero is accepted.
      if (top < 0)
         throw new IllegalArgumentException(Double.toString(top)) ;

      _pageFormat.setMargin(0,_unit.toMetric(top)) ;
   }

   public double getBottom()
   {
      if (DBGMain.isEnabled(8,this))
         DBGMain.log(8,this,"(Margins) OMMargins.getBottom",null) ;

      return _unit.fromMetric(_pageFormat.getMargin(1)) ;
   }

   public void setBottom(double bottom)
   {
      if (DBGMain.isEnabled(8,this))
         DBGMain.log(8,this,"(Margins) OMMargins.setBottom size=" + bottom,null) ;

      if (bottom < 0)
         throw new IllegalArgumentException(Double.toString(bottom)) ;

      _pageFormat.setMargin(1,_unit.toMetric(bottom)) ;
   }

   public double getLeft()
   {
      if (DBGMain.isEnabled(8,this))
         DBGMain.log(8,this,"(Margins) OMMargins.getLeft",null) ;

      return _unit.fromMetric(_pageFormat.getMargin(2)) ;
   }

   public void setLeft(double left)
   {
      if (DBGMain.isEnabled(8,this))
         DBGMain.log(8,this,"(Margins) OMMargins.setLeft size=" + left,null) ;

      if (left < 0)
         throw new IllegalArgumentException(Double.toString(left)) ;

      _pageFormat.setMargin(2,_unit.toMetric(left)) ;
   }

   public double getRight()
   {
      if (DBGMain.isEnabled(8,this))
         DBGMain.log(8,this,"(Margins) OMMargins.getRight",null) ;

      return _unit.fromMetric(_pageFormat.getMargin(3)) ;
   }

   public void setRight(double right)
   {
      if (DBGMain.isEnabled(8,this))
         DBGMain.log(8,this,"(Margins) OMMargins.setRight size=" + right,null) ;

      if (right < 0)
         throw new IllegalArgumentException(Double.toString(right)) ;

      _pageFormat.setMargin(3,_unit.toMetric(right)) ;
   }

   public UnitType getUnit()
   {
      if (DBGMain.isEnabled(8,this))
         DBGMain.log(8,this,"(Unit) OMMargins.getUnit",null) ;

      return _unit.getUnit() ;
   }

   public void setUnit(UnitType value)
   {
      if (DBGMain.isEnabled(8,this))
         DBGMain.log(8,this,"(Unit) OMMargins.setUnit unitType=" + value,null) ;

      // Only the conversion unit changes: a margin set before the switch is afterwards returned in
      // the new unit, with the stored metric value unchanged.
      _unit.setUnit(value) ;
   }

   public boolean equals(Object obj)
   {
      if (obj == this)
         return true ;
      if (!(obj instanceof OMMargins))
         return false ;

      OMMargins other = (OMMargins) obj ;
      // Equality compares the stored metric values exactly, ignoring each object's unit, so two
      // instances showing different numbers in different units can still be equal.
      return
         _pageFormat.getMargin(0) == other._pageFormat.getMargin(0) &&
         _pageFormat.getMargin(1) == other._pageFormat.getMargin(1) &&
         _pageFormat.getMargin(2) == other._pageFormat.getMargin(2) &&
         _pageFormat.getMargin(3) == other._pageFormat.getMargin(3) ;
   }// end equals()

   public String toString()
   {
      // Passes the Margins interface class to the shared toString helper.
      return CPIUtils.stdToString(this,Margins.class) ;
   }// end toString()

}// end OMMargins
