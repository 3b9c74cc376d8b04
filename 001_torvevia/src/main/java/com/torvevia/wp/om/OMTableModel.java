/*
 * Declares the full contract for a report block's table or chart layout: cell edits addressed by a
 * matrix hit, a matrix position or a row and column, together with per-position sorts, breaks and
 * calculations. It also covers header and footer visibility, sizes, spacing and graphics, XML
 * output, and copying into another block. It extends CPIEditable, CPIHelpedClass,
 * OMPropertyChangeSupport and Serializable, so every implementation carries all of those contracts
 * as well.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.CellMatrix;
import com.torvevia.rebean.wi.Representation;
import com.torvevia.wp.cpi.CPICell;
import com.torvevia.wp.cpi.CPIEditable;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIHelpedClass;
import com.torvevia.wp.cpi.CPIMatrixHit;
import com.torvevia.wp.cpi.CPIMatrixPosition;
import com.torvevia.wp.cpi.CPIMatrixZone;
import com.torvevia.wp.xml.XMLGraph;
import com.torvevia.wp.xml.XMLStyles;
import com.torvevia.wp.xml.XMLTable;
import com.torvevia.wp.xml.XMLWriter;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Because the interface extends Serializable, the state an implementation keeps must itself be
 * serializable or transient for serialization to succeed.
 */
public interface OMTableModel extends CPIEditable, CPIHelpedClass, OMPropertyChangeSupport, Serializable {
   OMReportBlock getReportBlock();

   void resetAxes();

   void updateAxes(PropertyChangeEvent event);

   void turnToTemplate();

   /**
    * Returns a model rather than void; nothing here says it is this instance, so callers should
    * keep the returned reference.
    */
   OMTableModel exchangeAxes();

   OMTableModel setTableTypeEx(int tableType);

   void resetAlignmentBreakValues();

   void setAlignmentBreakValues();

   void aliasChange(OMDataReportObject alias, OMReportExpression expression, boolean flag);

   void handleDrop(OMCellModel cell, CPIMatrixHit hit, boolean flag1, boolean flag2);

   boolean isStructureChanged();

   void add(OMCellModel cell, CPIMatrixHit hit, boolean flag);

   /**
    * Unlike the hit-based add, the row and column forms of add and replace return a boolean
    * result.
    */
   boolean add(OMCellModel cell, int row, int column);

   void remove(CPIMatrixPosition position, boolean flag);

   void remove(OMReportExpression expression, int index);

   void remove(int row, int column);

   void remove(OMReportExpression expression);

   void removeAlias(OMDataReportObject alias);

   void replace(CPIMatrixPosition position, OMCellModel cell, boolean flag);

   void replace(int index, OMReportExpression oldExpression, OMReportExpression newExpression);

   boolean replace(int row, int column, OMCellModel cell);

   /**
    * Same parameter list as OMSortElement.replaceObject, which returns false only when a matching
    * object has no replacement.
    */
   boolean replaceObject(OMDataSourceObject oldObject, OMDataSourceObject newObject, Vector excluded);

   void move(CPIMatrixPosition position, CPIMatrixHit hit, boolean flag);

   CPICell getCell(CPIMatrixHit hit);

   CPIMatrixPosition findCell(OMCellModel cell, boolean flag, Vector positions);

   boolean contains(OMReportExpression expression);

   void updateNames();

   CPIMatrixPosition findCell(OMCellModel cell, CPIMatrixZone zone, boolean flag, Vector positions);

   CPIMatrixPosition findCell(OMCellModel cell, int zone, boolean flag, Vector positions);

   CPIMatrixPosition findCell(OMBreakElement breakElement);

   OMCellInfo getCellInfo(CPIMatrixPosition position);

   OMReportExpression getAxisExpr(CPIMatrixPosition position);

   OMCellInfo findCellByBid(int bid);

   OMSortElement getAxisSort(CPIMatrixPosition position);

   boolean canHaveSort(CPIMatrixPosition position);

   /**
    * The sign is an int like OMSortElement's sign, which that class maps from 1, 2 and 3 to
    * ascending, descending and none.
    */
   OMSortElement createSort(CPIMatrixPosition position, int sign);

   void deleteSort(CPIMatrixPosition position);

   /**
    * OMBlockSort is the owner that OMSortElement.writeXML asks for an alias before it writes its
    * expression.
    */
   OMBlockSort getSort(boolean flag);

   OMBreakElement getAxisBreak(CPIMatrixPosition position);

   boolean canHaveBreak(CPIMatrixPosition position);

   void addBreak(CPIMatrixPosition position);

   void addBreak(OMBreakElement breakElement);

   void removeBreak(CPIMatrixPosition position);

   void removeBreak(OMBreakElement breakElement);

   void removeAllBreaks(int axis);

   void swapBreaks(OMBlockBreak blockBreak, int first, int second);

   boolean addCalculation(CPIMatrixPosition position, int calculation);

   boolean addCalculation(CPIMatrixPosition position, OMFunction function, boolean flag);

   void removeCalculation(CPIMatrixPosition position, int calculation);

   void removeCalculation(CPIMatrixPosition position, OMFunction function, boolean flag);

   void removeAllCalculations(CPIMatrixPosition position, boolean flag);

   Vector getCalculations(CPIMatrixPosition position, boolean flag);

   boolean canHaveCalculations(int axis, boolean flag);

   boolean isHeaderVisible();

   /**
    * Each visibility query and setter has a plain form and a form that takes an extra boolean.
    */
   boolean isHeaderVisible(boolean flag);

   void setHeaderVisible(boolean visible);

   void setHeaderVisible(boolean visible, boolean flag);

   boolean isHorizontalHeaderVisible();

   void setHorizontalHeaderVisible(boolean visible);

   boolean isVerticalHeaderVisible();

   void setVerticalHeaderVisible(boolean visible);

   boolean isFooterVisible();

   boolean isFooterVisible(boolean flag);

   void setFooterVisible(boolean visible);

   void setFooterVisible(boolean visible, boolean flag);

   void updateShowHeader(OMBreakElement breakElement);

   void updateShowFooter(OMBreakElement breakElement);

   Dimension getSize();

   void setSize(int width, int height);

   /**
    * The tag name, the attributes and the contents come from three separate methods rather than
    * from one write call.
    */
   String getXmlTag();

   void writeXMLContents(XMLWriter writer) throws IOException;

   void writeXMLAttributes(XMLWriter writer) throws IOException;

   void addStyles(XMLStyles styles);

   int getColumnWidth(int column);

   int getRowHeight(int row);

   void insertRow(int row, CPIGraphics graphics, boolean flag);

   void insertColumn(int column, CPIGraphics graphics, boolean flag);

   void removeRow(int row);

   void removeColumn(int column);

   int getColumnCount();

   int getRowCount();

   void setCellSpacing(int spacing);

   int getCellSpacingEx();

   void setCellPadding(int padding);

   void setPadding(int padding);

   int getPaddingEx();

   CPIGraphics getHeaderGraphic();

   CPIGraphics getBodyGraphic();

   CPIGraphics getAltBodyGraphic();

   int getAltRows();

   void setAltRows(int altRows);

   CPIGraphics getFooterGraphic();

   int getTypeEx();

   OMChartType getChartType();

   void setChartType(OMChartType chartType);

   void setPosition(int x, int y);

   Rectangle getExtent();

   Rectangle getMaxExtent();

   boolean handleInsertByBid(OMCellModel cell, OMReportBlock block, int bid, int value1, int value2, boolean flag);

   /**
    * Takes a mapping Hashtable, just as OMSortElement's copy constructor does when it passes its
    * mapping to OMBlockAxis.getCopyOfExpr to remap expressions.
    */
   OMTableModel copyModel(OMReportBlock block, Hashtable mapping);

   void copyFormatting(OMTableModel model);

   CPICell createCell(OMReportExpression expression, CPIGraphics graphics);

   OMReportExpression getExpression(CPIMatrixHit hit);

   XMLTable getXMLTable();

   XMLGraph getXMLGraph();

   void finalizeLoading();

   void removeAlerterReference(int alerterId);

   Representation getRepresentation();

   boolean isCustomFormula(int row, int column);

   CellMatrix getCellMatrix(OMCell cell);

   void setBreakValueCentered(OMBreakElement breakElement);
}
