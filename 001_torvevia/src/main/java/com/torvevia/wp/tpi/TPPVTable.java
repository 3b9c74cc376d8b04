/*
 * Vertical simple table: orientation vertical, block axis 1, type code 6, XML tag VTABLE. Its
 * other constructors build it from horizontal, cross and form tables, and setTableTypeEx and
 * exchangeAxes build those kinds from it.
 */
package com.torvevia.wp.tpi;

import com.torvevia.wp.om.OMReportBlock;
import com.torvevia.wp.om.OMTableModel;

import java.util.Hashtable;

public class TPPVTable extends TPPSimpleTable
{
  public TPPVTable(OMReportBlock block)
  {
    super(block);
  }

  protected TPPVTable(OMReportBlock block, TPPVTable copy, Hashtable table)
  {
    super(block, copy, table);
  }

  /**
   * Copies the horizontal table with break zones inverted, then flips the layout, recomputes
   * column widths and updates aliases.
   */
  public TPPVTable(TPPHTable hTable)
  {
    super(hTable, true);
    inverse();
    calculateColumnWidths();
    updateAliasses();
  }

  public TPPVTable(TPPCrossTable from)
  {
    super(from, false);
    resetAxes();
    copyDefaultGraphics(from);
    copyFormatting(from);
  }

  public TPPVTable(TPPForm from)
  {
    super(from);
    resetAxes();
    copyFormatting(from);
  }

  public TPPMatrix doCopy(Hashtable conversions)
  {
    return new TPPVTable(_block, this, conversions);
  }

  public OMTableModel exchangeAxes()
  {
    return new TPPHTable(this);
  }

  protected boolean isHorizontal()
  {
    return false;
  }

  protected int getMyAxis()
  {
    return 1;
  }

  /**
   * The same type returns this. Codes 5, 8 and 7 build a horizontal table, form and crosstab, and
   * any other code throws.
   */
  public OMTableModel setTableTypeEx(int newTableType)
  {
    if (newTableType == getTypeEx())
      return this;
    switch (newTableType) {
    case 5:
      return new TPPHTable(this);
    case 8:
      return new TPPForm(this);
    case 7:
      return new TPPCrossTable(this);
    }
    throw new IllegalArgumentException("type is not a table: " + newTableType);
  }

  public int getTypeEx()
  {
    return 6;
  }

  public String getXmlTag()
  {
    return "VTABLE";
  }

  protected Boolean isPercentageHorizontal()
  {
    return Boolean.FALSE;
  }

  public OMTableModel copyModel(OMReportBlock newContainer, Hashtable conversions)
  {
    return new TPPVTable(newContainer, this, conversions);
  }

  /**
   * Equality requires a TPPVTable before the base comparison.
   */
  public boolean equals(Object other)
  {
    if (other == this)
      return true;
    if (!(other instanceof TPPVTable))
      return false;
    return super.equals(other);
  }
}
