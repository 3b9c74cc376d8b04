/*
 * Exposes a custom sort's ordered values through list-of-values accessors, reading every value,
 * count and ID from getInfo(), which comes from the superclass built with the given
 * OMCustomSortInfo. Index reads go through getValueEx, which checks the index against
 * getValuesCount() and throws IndexOutOfBoundsException outside that range. Selection and default
 * queries return fixed answers. The list is treated as a single column shown as one page. Several
 * accessors emit an SDK_INFO trace line when debugging is enabled for this instance.
 */
package com.torvevia.rebean.wi;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMCustomSortInfo;
import com.torvevia.wp.om.OMCustomSortLov;

/**
 * 
 * Default implementation for <code>CustomSortValues</code>.
 *
 */
public class CustomSortValuesImpl extends OMCustomSortLov implements CustomSortValues, CustomSortLov, DBGTraceable
{
    /** Debug id provided by the debug tool */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(CustomSortValuesImpl.class);

    /**
     * Constructor for <code>CustomSortValuesImpl</code>.
     * @param osortInfo
     *		the <code>OMCustomSortInfo</code> object.
     */
    public CustomSortValuesImpl( OMCustomSortInfo osortInfo )
    {
        // The sort info goes to the superclass; after that, every value, count and ID below is
        // read back through getInfo().
        super(osortInfo);
    }

    /*
     * Gets the debug class id
     * 
     * @return int the debug class id
     */
    public int getDebugClassID()
    {
        // DBG_CLASS_ID is assigned once when the class loads, so every instance reports the same
        // debug id.
        return DBG_CLASS_ID;
    }

    /* (non-Javadoc)
      * @see com.torvevia.rebean.wi.LOV#isMultiColumns()
      */
    public boolean isMultiColumns()
    {
        // The trace text is built only when SDK_INFO is enabled for this object, so nothing is
        // concatenated otherwise.
        if( DBGMain.isEnabled(DBGMain.SDK_INFO, this) )
        {
            StringBuffer buf = new StringBuffer();
            buf.append("(Values)").append(CustomSortValuesImpl.class.getName()).append("isMultiColumns");
            DBGMain.log(DBGMain.SDK_INFO, this, buf.toString(), null);
        }
        // Always false, matching getIndex, which always reports column 0.
        return false;
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.LOV#getIndex()
     */
    public int getIndex()
    {
        // pas cet index (index de colonne)
        return 0;
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.LOV#getCount()
     */
    public int getCount()
    {
        if( DBGMain.isEnabled(DBGMain.SDK_INFO, this) )
        {
            StringBuffer buf = new StringBuffer();
            buf.append("(Values)").append(CustomSortValuesImpl.class.getName()).append("getCount");
            DBGMain.log(DBGMain.SDK_INFO, this, buf.toString(), null);
        }
        // This count is the same bound that getValueEx and isValueUserDefined check indexes
        // against.
        return getInfo().getValuesCount();
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.LOV#getValue(int)
     */
    public String getValue( int index ) throws IndexOutOfBoundsException
    {
        if( DBGMain.isEnabled(DBGMain.SDK_INFO, this) )
        {
            StringBuffer buf = new StringBuffer();
            buf.append("(Values)").append(CustomSortValuesImpl.class.getName()).append("getValue index = ").append(index);
            DBGMain.log(DBGMain.SDK_INFO, this, buf.toString(), null);
        }

        // Delegating to getValueEx applies its range check: with 3 values, index 3 or -1 throws
        // IndexOutOfBoundsException instead of returning a value.
        return getValueEx(index);
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.LOV#getRowValue(int)
     */
    public RowValue getRowValue( int index )
    {
        // Always returns null for any index; values are only reachable as strings through
        // getValue, getValueEx or getValueFromLov.
        return null;
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.LOV#isFirst()
     */
    public boolean isFirst()
    {
        // The whole list counts as one page, so this and isLast both always return true.
        return true;
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.LOV#isLast()
     */
    public boolean isLast()
    {
        return true;
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.LOV#isDefault(int)
     */
    public boolean isDefault( int index )
    {
        // No value is ever default, selected or previously selected; this method and the two after
        // it ignore the index and do no range check.
        return false;
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.LOV#isSelected(int)
     */
    public boolean isSelected( int index )
    {
        return false;
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.LOV#wasSelected(int)
     */
    public boolean wasSelected( int index )
    {
        return false;
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.LOV#getValueFromLov(int)
     */
    public ValueFromLov getValueFromLov( int index )
    {
        // ValueFromLov( String theCaption, String theValue )
        return new ValueFromLov("", getValueEx(index));

    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.LOV#getName()
     */
    public String getName()
    {
        // The list's name is the ID of the underlying sort info.
        return getInfo().getID();
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.CustomSortValues#isValueUserDefined(int)
     */
    public boolean isValueUserDefined( int index )
    {

        if( DBGMain.isEnabled(DBGMain.SDK_INFO, this) )
        {
            StringBuffer buf = new StringBuffer();
            buf.append("(CustomSortValues)").append(CustomSortValuesImpl.class.getName()).append("isValueUserDefined");
            DBGMain.log(DBGMain.SDK_INFO, this, buf.toString(), null);
        }
        // Uses the same bounds as getValueEx; for a valid index, it returns the sort info's
        // isCustom flag for that position.
        if( index >= 0 && index < getInfo().getValuesCount() )
            return getInfo().isCustom(index);
        else
            throw new java.lang.IndexOutOfBoundsException();
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.CustomSortValues#getAllValues()
     */
    public CustomSortValues getAllValues()
    {
        if( DBGMain.isEnabled(DBGMain.SDK_INFO, this) )
        {
            StringBuffer buf = new StringBuffer();
            buf.append("(CustomSortLov)").append(CustomSortValuesImpl.class.getName()).append("isValueUserDefined");
            DBGMain.log(DBGMain.SDK_INFO, this, buf.toString(), null);
        }
        // Returns this same object, so the all-values view shares its count, values and bounds
        // with this list.
        return this;
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.CustomSortValues#getValueEx(int)
     */
    public String getValueEx( int index )
    {
        // Valid indexes run from 0 to getValuesCount() - 1: with 4 values, indexes 0 to 3 read
        // getValue from the info, and index 4 throws.
        if( index >= 0 && index < getInfo().getValuesCount() )
            return getInfo().getValue(index);
        else
            throw new java.lang.IndexOutOfBoundsException();

    }

}
