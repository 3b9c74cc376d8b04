package com.torvevia.wp.om;

import com.torvevia.rebean.wi.BlockSort;
import com.torvevia.rebean.wi.ReportException;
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

/**
 * Implementation of a BlockSort for the object model.
 *
 */
public class OMBlockSort implements BlockSort, Serializable, DBGTraceable
{
    /**
     * Stays null until the first sort is added; every method treats null as an empty list, and
     * writeXML then writes nothing.
     */
    private Vector _sorts = null;
    private final OMBlockAxis _axis;
    
    /**
     * Getter for the debugging class ID.
     * @return A unique identifier number
     */
    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }
    
    /**
     * The constructor for OMBlockSort class.
     * @param axis The OMblockAxis object.
     */
    public OMBlockSort(OMBlockAxis axis)
    {
        _axis = axis;
    }

    /**
     * This is the constructor for an OMBlockSort, with a mapping operation when copying the source from another BlockSort.
     * @param axis The OMblockAxis object.
     * @param sort The OMBlockSort object.
     * @param mapping The mapping used when copying the sort elements.
     */
    public OMBlockSort(OMBlockAxis axis, OMBlockSort sort, Hashtable mapping)
    {
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(BlockSort) OMBlockSort()" +
                        " axis=" + axis +
                        " blockSort=" + sort +
                        " mapping=" + mapping, null);

        this._axis = axis;
        // Each element is deep-copied with the mapping and reattached to this sort, so the source
        // keeps its own elements.
        if (sort._sorts == null)
            this._sorts = null;
        else
        {
            int count = sort._sorts.size();
            _sorts = new Vector(count);
            for (int i = 0; i < count; ++i)
            {
                OMSortElement src = (OMSortElement)sort._sorts.elementAt(i);
                OMSortElement sortEl = new OMSortElement(src, axis.getI18n(), mapping);
                _sorts.addElement(sortEl);
                sortEl.setBlockSort(this);
            }
        }
    }

    /**
     * Returns the SortAxis associated with the BlockSort.
     * @return The OMBlockAxis which represents the Sort axis.
     */
    public OMBlockAxis getSortAxis()
    {
        return _axis;
    }
    
    /**
     * Returns the I18n object of this class.
     * @return The i18n of the object.
     */
    public OMI18n getI18n()
    {
        return _axis.getI18n();
    }
    
    /**
     * Returns the session object of this class.
     * @return A handle to the session
     */
    public OMSession getSession()
    {
        return _axis.getSession();
    }
    
    /**
     * Adds a sort element, unless a sort already exists for its expression.
     * @param element The sort element to attach to this block sort.
     */
    public void addSort(OMSortElement element)
    {
        // The duplicate check only runs on a list that already exists, since a new list has no
        // duplicates.
        if (_sorts == null)
            _sorts = new Vector();
        else
        {
            if (findSortFor(element.getExpressionEx()) != null)
                return;
        }
        // An element belongs to at most one block sort, so it is detached from its previous owner
        // before being attached here.
        if (element.getBlockSort() != null)
            element.getBlockSort().removeSort(element);
        element.setBlockSort(this);
        _sorts.addElement(element);
    }

    /**
     * Removes the sort element defined for the given expression, if any.
     * @param expr The sorted expression.
     */
    public void removeSortEx(OMReportExpression expr)
    {
        OMSortElement el = findSortFor(expr);
        if (el != null)
        {
            el.setBlockSort(null);
            _sorts.removeElement(el);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void removeSort(int index)
    {
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(BlockSort) OMBlockSort.removeSort" +
                        " index=" + index, null);

        if (_sorts != null)
        {
            ((OMSortElement)_sorts.elementAt(index)).setBlockSort(null);
            _sorts.removeElementAt(index);
        }
    }

    /**
     * Removes the given sort element from this block sort.
     * @param sort The sort element to remove.
     */
    public void removeSort(OMSortElement sort)
    {
        if (_sorts != null)
        {
            sort.setBlockSort(null);
            _sorts.removeElement(sort);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void removeAll()
    {
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(BlockSort) OMBlockSort.removeAll", null);

        if (_sorts != null)
        {
            int size = _sorts.size();
            for (int i = 0; i < size; ++i)
                ((OMSortElement)_sorts.elementAt(i)).setBlockSort(null);
            _sorts.removeAllElements();
        }
    }

    /**
     * {@inheritDoc}
     */
    public int getCount()
    {
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(BlockSort) OMBlockSort.getCount", null);

        return _sorts != null ? _sorts.size() : 0;
    }

    /**
     * Returns the sort represented by the defined index.
     * @param index The index of the sort element.
     * @return The specific SortElement object.
     */
    public OMSortElement getSortElementEx(int index)
    {
        return _sorts != null ? (OMSortElement)_sorts.elementAt(index) : null;
    }

    /**
     * This method returns a SortElement given an expression.
     * @param expr A GrammaticalObject.
     * @return The OMSortElement object.
     */
    public OMSortElement findSortFor(OMReportExpression expr)
    {
        if (expr == null || _sorts == null) return null;
        // Aliases are matched through their referenced expression, because sorts are stored
        // against the reference.
        if (expr instanceof OMDataReportObject)
            expr = ((OMDataReportObject)expr).getReference();
        int size = _sorts.size();
        for (int i = 0; i < size; ++i)
        {
            OMSortElement el = (OMSortElement)_sorts.elementAt(i);
            if (el.getExpressionEx().equals(expr))
                return el;
        }
        return null;
    }

    /**
     * Returns an alias for the sort element passed in parameter.
     * The search is either vertical or horizontal, depending on the axis.
     * @param sortEl The OMSortElement object for which a corresponding alias is researched.
     * @return The OMDataReportObject object, representing the alias.
     */
    public OMDataReportObject findFirstAliasFor(OMSortElement sortEl)
    {
        // The owner is compared by identity, so an equal but separate block sort is rejected.
        if (sortEl.getBlockSort() != this)
            throw new IllegalArgumentException("Sort element not from this block sort");

        OMReportBlock block = _axis.getBlock();
        if (block == null)
            return null;
 
        return block.findFirstAliasForSortExpr(sortEl.getExpressionEx(), _axis.getAxisIndex());
    }

    /**
     * This method adds a new XML node to this report block sort.
     * @param writer A handle to the XMLWriter object.
     * @exception IOException Indicates that an I/O exception occured.
     */    
    public void writeXML(XMLWriter writer) throws IOException
    {
        if (_sorts == null)
            return;
        writer.startElement("SORTS");
        for (int i = 0; i < _sorts.size(); ++i)
            ((OMSortElement)_sorts.elementAt(i)).writeXML(writer);
        writer.endElement();
    }

    /**
     * {@inheritDoc}
     */
    public SortElement createSortElement(ReportExpression expr, SortType type) throws ReportException
    {
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(BlockSort) OMBlockSort.createSortElement" +
                        " expr=" + expr +
                        " type=" + type, null);

        if (expr == null)
            throw new NullPointerException();

        OMReportBlock block = _axis.getBlock();
        if (block != null && !block.sortAxisContains((OMReportExpression)expr, _axis.getAxisIndex()))
            throw (RuntimeException)OMExceptionFactory.EXPR_NOT_IN_AXIS.create(getSession().getResources(), null, null).fillInStackTrace();
        // Without a block, a section accepts at most one sort: existing sorts are cleared, and an
        // unsortable expression returns null instead of throwing.
        if (block == null && _axis.getSection() != null)
        {
            if (!_axis.getSection().canHaveSort(expr))
                return null;
            if (_sorts != null)
                _sorts.removeAllElements();
        }

        // Any existing sort for the expression is removed first, so addSort's duplicate check does
        // not discard the new element.
        removeSort(expr);
        OMSortElement sortElm = new OMSortElement((OMReportExpression)expr, OMSortElement.sortType2internal(type), 0);
        addSort(sortElm);
        return sortElm;
    }

    /**
     * {@inheritDoc}
     */
    public void removeSort(ReportExpression expr)
    {
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(BlockSort) OMBlockSort.removeSort" +
                        " expr=" + expr, null);
        removeSortEx((OMReportExpression)expr);
    }

    /**
     * {@inheritDoc}
     */
    public SortElement getSortElement(int index)
    {
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(BlockSort) OMBlockSort.getSortElement" +
                        " index=" + index, null);

        return getSortElementEx(index);
    }

    /**
     * {@inheritDoc}
     */
    public SortElement findSort(ReportExpression expr)
    {
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(BlockSort) OMBlockSort.findSort" +
                        " expr=" + expr, null);
        if (expr == null)
            return null;
        return findSortFor((OMReportExpression)expr);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isHorizontal()
    {
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(BlockSort) OMBlockSort.isHorizontal", null);

        OMReportBlock block = _axis.getBlock();
        if (block != null)
            return block.getSort(true) == this;
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public void move(int fromIndex, int toIndex)
    {
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(BlockSort) OMBlockSort.move" +
                        " fromIndex=" + fromIndex +
                        " toIndex=" + toIndex, null);

        if (fromIndex == toIndex)
            return;
        if (_sorts == null)
            throw new IndexOutOfBoundsException(Integer.toString(fromIndex));

        // Insert the element at its new position first, then remove the original,
        // shifting the indexes to account for the insertion.
        if (toIndex > fromIndex)
            ++toIndex;
        Object old = _sorts.elementAt(fromIndex);
        _sorts.insertElementAt(old, toIndex);
        // Moving backwards shifts the original one place to the right; for example, moving 2 to 0
        // in [A,B,C] gives [C,A,B,C], and index 3 is removed.
        if (toIndex < fromIndex)
            ++fromIndex;
        _sorts.removeElementAt(fromIndex);
    }
    
    boolean replaceObject(OMDataSourceObject oldObj, OMDataSourceObject newObj, Vector vFilter)
    {
        boolean substitutionDone = false;
        if (_sorts == null)
            return substitutionDone;
        
        // Iterates backwards because failed elements are removed in place, which keeps the
        // remaining indexes valid.
        for (int i = _sorts.size() - 1; i >= 0; --i)
        {
            OMSortElement sortEl = (OMSortElement)_sorts.get(i);
            boolean sortElmSubsDone = sortEl.replaceObject(oldObj, newObj, vFilter);
            // An element that cannot be substituted is dropped, and the method returns true if any
            // element succeeded.
            if (!sortElmSubsDone)
                removeSort(sortEl);
                
            substitutionDone = sortElmSubsDone || substitutionDone;
        }
        
        return substitutionDone;
    }
   
    /**
     * Debug output.
     * @return The String associated with Sorts.
     */
    public String toString()
    {
        return _sorts == null ? "[]" : _sorts.toString();
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;

        if (!(obj instanceof OMBlockSort))
            return false;

        OMBlockSort s = (OMBlockSort)obj;

        // Equality depends only on the sort elements, not on the axis.
        return CPIUtils.equals(_sorts, s._sorts);
    }
    
    private final static int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMBlockSort.class);

}
