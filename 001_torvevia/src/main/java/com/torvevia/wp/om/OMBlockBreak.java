package com.torvevia.wp.om;

import com.torvevia.rebean.wi.BlockBreak;
import com.torvevia.rebean.wi.BreakElement;
import com.torvevia.rebean.wi.ReportException;
import com.torvevia.rebean.wi.ReportExpression;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class define all the &lt;BREAKS&gt; element
 */
public class OMBlockBreak
  implements BlockBreak, Serializable, DBGTraceable
{

  //=-------------------------------------------------------------------------
  // Variables
  //=-------------------------------------------------------------------------

  private Vector _breaks; // of OMBreakElement
  private final OMBlockAxis _axis;

  //=-------------------------------------------------------------------------
  // Debug
  //=-------------------------------------------------------------------------
  private static final int DBG_CLASS_ID =
    DBGClassIDGenerator.getNewID(OMBlockBreak.class);

  public int getDebugClassID()
  {
    return DBG_CLASS_ID;
  }

  //=-------------------------------------------------------------------------
  // Constructor
  //=-------------------------------------------------------------------------

  public OMBlockBreak(OMBlockAxis axis)
  {
    if (DBGMain.isEnabled(8,this))
    {
      DBGMain.log(8,this,"(BlockBreak) OMBlockBreak() axis="+axis,null);
    }
    _breaks = null;
    _axis = axis;
  }

  public OMBlockBreak(OMBlockAxis axis, OMBlockBreak blockBreak, Hashtable objectTable)
  {
    _axis = axis;
    // Copies share no elements with the source. Each break is rebuilt against this block, with
    // objectTable passed through for mapping.
    if (blockBreak._breaks == null)
      _breaks = null;
    else
    {
      int size = blockBreak._breaks.size();
      _breaks = new Vector(size);
      for (int i=0; i<size; i++)
      {
        OMBreakElement breakElem = (OMBreakElement)(blockBreak._breaks.elementAt(i));
        OMBreakElement newBreak = new OMBreakElement(this, breakElem, objectTable);
        _breaks.addElement(newBreak);
      }
    }
  }

  //=-------------------------------------------------------------------------
  // Public methods
  //=-------------------------------------------------------------------------

  /**
   * Add a break, unless one already exists for the same expression.
   * @param breakElement
   */
  public void addBreak(OMBreakElement breakElement)
  {
    addBreak(breakElement, true, false);
  }

  /**
   * Add a break to this context.
   * @param breakElement
   * @param propagate to OMModel my addition
   * @param overwrite add even if a break already exists for the same expression
   */
  public void addBreak(OMBreakElement breakElement, boolean propagate, boolean overwrite)
  {
    // Breaks are only rejected as duplicates when overwrite is false. With overwrite set, two
    // breaks for the same expression can coexist.
    if (_breaks == null)
      // first break: create the vector
      _breaks = new Vector();
    else if (!overwrite)
    {
      // See if break already exists for expression:
      OMBreakElement oldBreak = findBreakFor(breakElement.getExpressionEx());
      if (oldBreak != null)
        // break is already here: don't add nor propagate
        return;
    }

    // A break belongs to at most one block break. It is detached from its previous owner, and that
    // owner's model is updated, before it is appended here.
    if (breakElement.getBlockBreak()!=null)
    {
      // This BreakElement is already part of another block, remove it from that block
      // and update its model as well!
      breakElement.getBlockBreak().removeBreak(breakElement, propagate);
    }

    // add the break
    _breaks.addElement(breakElement);
    // setBlockBreak must happen after the removal above, because removeBreak rejects elements
    // whose owner is not that block.
    breakElement.setBlockBreak(this);

    if (propagate)
    {
      // propagate to OMModel
      OMTableModel model = getModel();
      if (model != null)
        model.addBreak(breakElement);
    }
  }

  /**
   * Removes a break according to 'expression'.
   * Does nothing if an expression is not previously defined as a break.
   * @param expression to search for.
   */
  public void removeBreakEx(OMReportExpression expression)
  {
    removeBreak(expression,true);
  }

  public void removeBreak(OMReportExpression expression, boolean updateModel)
  {
    OMBreakElement offender = findBreakFor(expression);
    if (offender != null)
      removeBreak(offender, updateModel);
  }

  /**
   * Remove a break from this context.
   * Propages automatically to OMModel.
   * @param index
   */
  public void removeBreak(int index)
  {
    if (DBGMain.isEnabled(8,this))
    {
      DBGMain.log(8,this,"(BlockBreak) OMBlockBreak.removeBreak index="+index,null);
    }

    removeBreak(index, true);
  }

  public void removeBreak(int index, boolean propagate)
  {
    // Propagate to OMModel
    if (_breaks != null)
    {
      // The model is told before the element is detached, so it still sees the element linked to
      // this block.
      if (propagate)
      {
        OMTableModel model = getModel();
        if (model != null)
          model.removeBreak((OMBreakElement)_breaks.elementAt(index));
      }
      ((OMBreakElement)_breaks.elementAt(index)).setBlockBreak(null);
      _breaks.removeElementAt(index);
    }
  }

  public void removeBreak(OMBreakElement breakElement, boolean updateModel)
  {
    // This check runs before the null test on _breaks, so a foreign element throws even when this
    // block has no breaks.
    if (breakElement.getBlockBreak()!=this)
    {
      throw new IllegalArgumentException("Break is not part of this block break");
    }

    if (_breaks != null)
    {
      // Propagate to OMModel
      if (updateModel)
      {
        OMTableModel model = getModel();
        if (model != null)
          model.removeBreak(breakElement);
      }
      breakElement.setBlockBreak(null);
      _breaks.removeElement(breakElement);
    }
  }

  /**
   * Delete all breaks from this context.
   * Propages automatically to OMModel.
   */
  public void removeAll()
  {
    if (DBGMain.isEnabled(8,this))
    {
      DBGMain.log(8,this,"(BlockBreak) OMBlockBreak.removeAll",null);
    }

    removeAll(true);
  }

  public void removeAll(boolean propagate)
  {
    if (_breaks != null)
    {
      // Propagate to OMModel
      if (propagate)
      {
        OMTableModel model = getModel();
        // The model clears breaks by axis index, so without an axis there is nothing to propagate.
        if (model != null && _axis!=null)
          model.removeAllBreaks(_axis.getAxisIndex());
      }

      final int size = _breaks.size();
      // Each element is unlinked before the vector is cleared, so that none of them keeps pointing
      // at this block.
      for (int i = 0; i < size; i++)
        ((OMBreakElement)_breaks.elementAt(i)).setBlockBreak(null);

      _breaks.removeAllElements();
    }
  }

  /**
   * Returns number of breaks within this context
   */
  public int getCount()
  {
    if (DBGMain.isEnabled(8,this))
    {
      DBGMain.log(8,this,"(BlockBreak) OMBlockBreak.getCount",null);
    }
    return (_breaks == null) ? 0 : _breaks.size();
  }

  /**
   * Get a break element by index within this context.
   * Returns null if <code>index<code> is out of bounds.
   */
  public OMBreakElement getBreakElementEx(int index)
  {
    // Only the upper bound is checked. A negative index still reaches elementAt and throws.
    return ((_breaks == null)||(index >= _breaks.size())) ? null : (OMBreakElement) _breaks.elementAt(index);
  }

  //-----------------------------------------------------------------------------
  // Owner
  //-----------------------------------------------------------------------------

  public OMBlockAxis getAxis() {
    return _axis;
  }

  public OMTableModel getModel() {
    return (_axis==null) ? null : _axis.getModel();
  }

  public OMI18n getI18n() {
    return (_axis==null) ? null : _axis.getI18n();
  }

  public OMSession getSession() {
    return (_axis ==null) ? null : _axis.getSession();
  }

  //-----------------------------------------------------------------------------
  // XML
  //-----------------------------------------------------------------------------

  /**
   * index is a position in the array 'breaks'; each break's element
   * is closed after all following breaks have been written inside it.
   */
  private void writeBreak(XMLWriter xmlOut, Vector breaks, int index)
    throws IOException
  {
    if (index >= breaks.size())
      return;

    OMBreakElement breakElem = (OMBreakElement)breaks.elementAt(index);
    breakElem.writeXML(xmlOut, index+1);
    writeBreak(xmlOut, breaks, index+1);
    xmlOut.endElement();
  }

  public void writeXML(XMLWriter xmlOut)
    throws IOException
  {
    // When no vector exists, no BREAKS element is written. An empty vector still writes an empty
    // BREAKS element.
    if (_breaks==null) return;

    xmlOut.startElement("BREAKS");
    writeBreak(xmlOut,_breaks,0);
    xmlOut.endElement();
  }

  //=---------------------------------------------------------------------------------
  // REBeans implementation
  //=---------------------------------------------------------------------------------

  public BreakElement createBreakElement(ReportExpression expression)
    throws ReportException
  {
    if (DBGMain.isEnabled(8,this))
    {
      DBGMain.log(8,this,"(BlockBreak) OMBlockBreak.createBreakElement expr="+expression,null);
    }

    if (expression == null)
      throw new NullPointerException();

    // Callers are expected to pass OMReportExpression instances. Any other implementation throws
    // ClassCastException.
    OMReportExpression omExp = (OMReportExpression)expression;

    // Verify that expression is within axis
    if (!_axis.containsReferenceTo(omExp))
      throw (RuntimeException) OMExceptionFactory.EXPR_NOT_IN_AXIS.create(getSession().getResources(),null,null).fillInStackTrace();

    // Remove any existing break for that expression
    removeBreakEx(omExp);

    // Create the new BreakElement
    OMBreakElement breakElem = new OMBreakElement(this, omExp);

    // then add it:
    addBreak(breakElem);

    return breakElem;
  }

  public void removeBreak(ReportExpression expression)
  {
    if (DBGMain.isEnabled(8,this))
    {
      DBGMain.log(8,this,"(BlockBreak) OMBlockBreak.removeBreak expr="+expression,null);
    }

    if (expression != null)
      removeBreakEx((OMReportExpression)expression);
  }

  public BreakElement getBreakElement(int index)
  {
    if (DBGMain.isEnabled(8,this))
    {
      DBGMain.log(8,this,"(BlockBreak) OMBlockBreak.getBreakElement index="+index,null);
    }
    return getBreakElementEx(index);
  }

  public BreakElement findBreak(ReportExpression _expression)
  {
    if (DBGMain.isEnabled(8,this))
    {
      DBGMain.log(8,this,"(BlockBreak) OMBlockBreak.findBreak expr="+_expression,null);
    }
    if (_expression == null) return null;
    return findBreakFor((OMReportExpression)_expression);
  }

  /**
   * Returns a BreakElement matching 'expression' passed as a parameter.
   */
  public OMBreakElement findBreakFor(OMReportExpression expression)
  {
    if ((_breaks==null)||(expression ==null))
        return null;

    // See if OMDataReportObject is passed instead:
    if (expression instanceof OMDataReportObject)
    {
      // FIXME: isn't it possible to avoid that by calling equals() correctly?
      expression = ((OMDataReportObject)expression).getReference();
    }

    int size = _breaks.size();

    for (int i=0; i<size; i++)
    {
      OMBreakElement breakElem = (OMBreakElement) _breaks.elementAt(i);
      // Matching uses equals on the stored expression, and the first match in order is returned.
      if (breakElem.getExpressionEx().equals(expression))
        return breakElem;
    }

    return null;
  }

  /**
   * Find a breakElement by id in this context.
   *
   * @param id to search for
   * @return the BreakElement with that id, or null if not found.
   */
  public OMBreakElement findBreakElement(int id)
  {
    if (_breaks==null)
      return null;

    int size = _breaks.size();

    for (int i=0; i<size; i++)
    {
      OMBreakElement breakElem = (OMBreakElement) _breaks.elementAt(i);
      if (breakElem.getBreakId()==id)
        return breakElem;
    }

    return null;
  }


  public int indexOf(OMBreakElement breakElement)
  {
    if ((_breaks==null)||(breakElement==null))
      return -1;
    return _breaks.indexOf(breakElement);
  }

  /**
   * Moves a break within this context
   * @param from index of break to be moved
   * @param to index where we should move the element located at "from".
   */
  public void move(int from, int to)
  {
    if (DBGMain.isEnabled(8,this))
    {
      DBGMain.log(8,this,"(BlockBreak) OMBlockBreak.move fromIndex="+from+" toIndex="+to,null);
    }
    if (from==to) return;

    // order starts as the identity. moveBreak permutes it in the same way as _breaks, so
    // changeModelOrder can replay the move on the model as swaps.
    int order[] = new int[getCount()];
    for (int i=0; i<order.length; i++)
      order[i] = i;

    moveBreak(from, to, order);
    changeModelOrder(order);
  }

  private void moveBreak(int from, int to, int[] order)
  {
    if (from==to) return;

    if ( _breaks==null)
      throw new IndexOutOfBoundsException(Integer.toString(from));

    if (order!=null)
    {
      CPIUtils.move(order, from, to);
    }

    // Vector indices shift when an element is inserted or removed. Inserting after the target slot
    // when moving forward means the element ends up at 'to' once the original is removed. Example:
    // moving 0 to 2 in [a,b,c] inserts at 3, giving [a,b,c,a], and removing 0 then gives [b,c,a].
    if (to > from) to++;
    Object offender = _breaks.elementAt(from);
    _breaks.insertElementAt(offender, to);
    // Moving backward, the insert at 'to' pushes the original one slot right, so it is removed at
    // from+1. Example: moving 2 to 0 in [a,b,c] gives [c,a,b,c], and removing 3 then gives
    // [c,a,b].
    if (to < from) from++;
    _breaks.removeElementAt(from);
  }

  /**
   * Modifies the order of the breaks defined in this context
   * according to the permutation passed as an argument.
   *
   * Note that this method updates the model as well,
   * and that the current Session (contained in the Table)
   * should be impersonated by the thread that calls that method.
   *
   * order[0] gives which break should be moved at index 0, and so on.
   *
   * @param order a permutation of the valid indexes in this context
   * (i.e. going from 0 to getCount()-1)
   */
  public void changeOrder(final int[] order)
  {
    // A null order throws NullPointerException here. When there are no breaks and order is empty,
    // the method returns before _breaks, which may be null, is cloned.
    if (order.length != getCount())
      throw new IllegalArgumentException("newOrder has incorrect size: " + order.length + " != " + getCount());
    if (order.length == 0)
      return;

    // copy breaks elements
    final Vector duplicate = (Vector) _breaks.clone();

    // update current array according to given order
    final int length = order.length;
    for (int i=0; i<length; i++)
      _breaks.setElementAt(duplicate.elementAt(order[i]),i);

    // Update this order in the model as well!
    changeModelOrder(order);
  }

  private void changeModelOrder(int[] order)
  {
    // update model order
    OMTableModel model = getModel();
    if (model != null)
    {

      /**
       * Purpose is now to find a sequence of
       * swaps to apply to the model in order to turn it
       * into modelOrder. Note that we will never
       * turn it exactly into newOrder (can't turn
       * 2,1,3,4 into 1,2,3,4 - this is a permutation).
       *
       * We are going to apply the swaps we have to apply
       * to the original modelOrder array, so that we won't
       * have conflicts between indexes later on.
       * Then, we shall just apply the swaps to the model.
       */
      int[] modelOrder = new int[order.length];
      for (int i=0; i<modelOrder.length; i++)
        modelOrder[i] = i;

      /**
       * Consider a potential swap between indexes j and k.
       * At beginning, modelOrder[i]=i: all indexes should be equal to
       * themselves. Then, the model exactly applies newOrder
       * (i.e. going from a permutation of initial indexes
       * to another permutation of the initial indexes).
       * If we apply the swap represented by (j,k), we'll have:
       *   oldOrder[j]           <- oldOrder[k]
       *   oldOrder[k]           <- oldOrder[j]
       * where oldOrder represent the previous value at the time the swap
       * is applied. If we are at index i, we are perfectly perfect
       * if we have: modelOrder[i]==newOrder[i]!
       */
      for (int i=0; i<order.length-1; i++)
      {
        // The loop applies one swap per mismatched slot and mirrors each swap on the model, so
        // after position i the model matches order[0..i]. Example: order [2,0,1] swaps 0 with 2 to
        // get [2,1,0], then swaps 1 with 2 to get [2,0,1].
        if (order[i] != modelOrder[i])
        {
          // We have to move oldOrder[j] to index i...
          // Find j >i such as modelOrder[j] == newOrder[i]:
          int j = -1; // start at i+1
          // Only later slots are searched, because slots before i already hold their final value.
          // If no later slot holds order[i], the value is missing or duplicated, so order is not a
          // permutation.
          for (int k=i+1; k<order.length; k++)
          {
            if (modelOrder[k]==order[i])
            {
              j = k;
              break;
            }
          }
          if (j == -1)
            throw new IllegalArgumentException(); // order is not a permutation

          // apply swap
          int tmp = modelOrder[i];
          modelOrder[i] = modelOrder[j];
          modelOrder[j] = tmp;
          // The swap is sent to the model at the same time as modelOrder is updated, so the model
          // sees the same sequence of swaps and ends in the same order as _breaks.
          model.swapBreaks(this, i, j);
        }
      }
    }
  }

  //-----------------------------------------------------------------------------
  //  Special methods to manage X Manager - please do not call!!!
  //-----------------------------------------------------------------------------

  /**
   * Returns if an exchange has been performed or not.
   */
  boolean replaceObject(OMDataSourceObject oldObject, OMDataSourceObject newObject, Vector translationTable)
  {
    boolean changed = false;
    if (_breaks == null)
      return changed;
    for (int i=0; i<_breaks.size(); i++)
    {
      OMBreakElement breakElem = (OMBreakElement)_breaks.get(i);
      // replaceObject runs on every break even after a change is found, because the OR has the
      // call first and does not short-circuit it.
      changed = breakElem.replaceObject(oldObject, newObject, translationTable) || changed;
    }
    return changed;
  }

  // -------------------------------------------------------------------------------------
  // Class Object
  // -------------------------------------------------------------------------------------

  public String toString()
  {
    if (_breaks == null)
      return "[]";
    else
      return _breaks.toString();
  }

  public boolean equals(Object obj)
  {
    if (obj == this)
      return true;
    if (!(obj instanceof OMBlockBreak))
      return false;

    OMBlockBreak blockBreak = (OMBlockBreak)obj;
    // Equality compares only the break lists. The axis is ignored.
    return CPIUtils.equals(_breaks, blockBreak._breaks);
  }
}
