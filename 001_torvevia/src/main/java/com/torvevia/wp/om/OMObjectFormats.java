package com.torvevia.wp.om;

import com.torvevia.rebean.wi.FormatNumber;
import com.torvevia.rebean.wi.FormatNumberType;
import com.torvevia.rebean.wi.ObjectType;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.io.Serializable;
import java.util.Vector;

/**
 * The <code>OMObjectFormats</code> class encapsulates all the {@link OMFormatNumber formats}
 * of a {@link com.torvevia.rebean.wi.DataProvider data provider}'s result objects.
 *
 * This class is responsible for the following:
 * <ul>
 * <li>Maintaining the list of all object formats for a data provider</li>
 * <li>Maintaining the list of default formats for the various date, number,
 *     currency, boolean and percentage data types</li>
 * <li>Creating and updating custom format data</li>
 * </ul>
 *
 */
public class OMObjectFormats
implements Serializable, DBGTraceable
{

    /** The default number OMFormatNumber.     */
    public OMFormatNumber        m_oDefaultNumber;
    /** The default boolean OMFormatNumber.    */
    public OMFormatNumber        m_oDefaultBoolean;
    /** The default date OMFormatNumber.    */
    public OMFormatNumber        m_oDefaultDate;
    /** The default currency OMFormatNumber.    */
    public OMFormatNumber        m_oDefaultCurrency;
    /** The default percent OMFormatNumber.    */
    public OMFormatNumber        m_oDefaultPercent;

    // Format List definitions
    private Vector  m_vDateFormats;
    private Vector  m_vNumFormats;
    private Vector  m_vCurrencyFormats;
    private Vector  m_vBooleanFormats;
    private Vector  m_vCustomFormats;

    // Constants
    private static  String      FNUMBER        =    "fNUMBER";
    private static  String      FDATE_TIME    =    "fDATE_TIME";
    private static  String      FCURRENCY    =    "fCURRENCY";
    private static  String      FBOOLEAN    =    "fBOOLEAN";
    /**
     * The class literal is looked up by name and cached in objectFormatsClass so each instance
     * reports the same id from getDebugClassID; a missing class surfaces as NoClassDefFoundError
     * from classForName.
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMObjectFormats.objectFormatsClass == null ? (OMObjectFormats.objectFormatsClass = classForName("com.torvevia.wp.om.OMObjectFormats")) : OMObjectFormats.objectFormatsClass);
               static Class objectFormatsClass;

    /**
     * {@inheritDoc}
     */
    public int getDebugClassID()
    { return DBG_CLASS_ID; }

    //----- Static methods ----------------------------------------------------

    /**
     * Returns a list containing all the date formats for the document identified by the
     * specified <code>OMReference</code>.
     *
     * @param  reference the <code>OMReference</code> of the document object or one of the
     *         objects it references
     * @return the <code>Vector</code> containing all the date formats for this data provider
     */
    public static Vector getAllDateFormats(OMReference reference)
    { return getObjectFormats(reference)._getAllDateFormats(); }

    /**
     * Returns a list containing all the number formats for the document identified by the
     * specified <code>OMReference</code>.
     *
     * @param  reference the <code>OMReference</code> of the document object or one of the
     *         objects it references
     * @return the <code>Vector</code> containing all the number formats for this data provider
     */
    public static Vector getAllNumFormats(OMReference reference)
    { return getObjectFormats(reference)._getAllNumFormats(); }

    /**
     * Returns a list containing all the currency formats for the document identified by the
     * specified <code>OMReference</code>.
     *
     * @param  reference the <code>OMReference</code> of the document object or one of the
     *         objects it references
     * @return the <code>Vector</code> containing all the currency formats for this data provider
     */
    public static Vector getAllCurrencyFormats(OMReference reference)
    { return getObjectFormats(reference)._getAllCurrencyFormats(); }

    /**
     * Returns a list containing all the boolean formats for the document identified by the
     * specified <code>OMReference</code>.
     *
     * @param  reference the <code>OMReference</code> of the document object or one of the
     *         objects it references
     * @return the <code>Vector</code> containing all the boolean formats for this data provider
     */
    public static Vector getAllBooleanFormats(OMReference reference)
    { return getObjectFormats(reference)._getAllBooleanFormats(); }

    /**
     * Returns a list containing all the custom formats for the document identified by the
     * specified <code>OMReference</code>.
     *
     * @param  reference the <code>OMReference</code> of the document object or one of the
     *         objects it references
     * @return the <code>Vector</code> containing all the custom formats for this data provider
     */
    public static Vector getAllCustomFormats(OMReference reference)
    { return getObjectFormats(reference)._getAllCustomFormats(); }

    /**
     * Returns <code>true</code> if the specified format is known for the object
     * identified by the specified <code>OMReference</code>, <code>false</code> otherwise.
     *
     * @param  oFormatNumber the format to check
     * @param  reference the <code>OMReference</code> of the document object or one of the
     *         objects it references
     * @return true if the specified format is known for this data provider, false otherwise
     */
    public static boolean isExist(OMFormatNumber   oFormatNumber, OMReference reference)
    {
        // first check the numbers
        if(getObjectFormats( reference )._isNumExist(oFormatNumber))
            return true;

        // Custom formats are not checked here; isCustomExist does that.
        if(getObjectFormats( reference )._isDateExist(oFormatNumber))
            return true;

        if(getObjectFormats( reference )._isBooleanExist(oFormatNumber))
            return true;

        return getObjectFormats( reference )._isCurrencyExist(oFormatNumber);
    }

    /**
     * Returns <code>true</code> if the specified format is known for the object
     * identified by the specified <code>OMReference</code> and is a custom format,
     * <code>false</code> otherwise.
     *
     * @param  oFormatNumber the format to check
     * @param  reference the <code>OMReference</code> of the document object or one of the
     *         objects it references
     * @return true if the specified format is known for this data provider and is a custom format,
     *         false otherwise.
     */
    public static boolean isCustomExist(OMFormatNumber   oFormatNumber, OMReference reference)
    {
        // check only the custom formats
        if(getObjectFormats( reference )._isCustomExist(oFormatNumber))
            return true;

        // Only the custom list is consulted, so a format that is in another list gives false.
        return false;
    }

    /**
     * Returns <code>true</code> if the specified format is a custom format,
     * <code>false</code> otherwise.
     *
     * @param  oFormatNumber the format to check
     * @return true if the specified format is a custom format, false otherwise.
     */
    public boolean isCustomExist(OMFormatNumber   oFormatNumber)
    {
        // check only the custom formats
        return this._isCustomExist(oFormatNumber);
    }

    /**
     * Returns the registered format equal to the given format
     * for the object identified by the specified <code>OMReference</code>.
     *
     * @param  oFormatNumber the format used to find the registered format.
     * @param  reference the <code>OMReference</code> of the document object or one of the
     *         objects it references
     * @return the registered format, or null if none matches
     */
    public static OMFormatNumber getDefault(OMFormatNumber  oFormatNumber, OMReference    reference)
    { return getObjectFormats( reference ).getDefault(oFormatNumber); }

    /**
     * Returns the registered number, date, currency or boolean format equal to the given format.
     *
     * @param  oFormatNumber the format used to find the registered format.
     * @return the registered format, or null if none matches
     */
    public OMFormatNumber getDefault(OMFormatNumber  oFormatNumber)
    {
        int  nIndex;
        // The lists are searched in the order number, date, currency, boolean, and the first equal
        // entry wins; custom formats are never searched. The stored instance is returned, not a
        // copy.
        nIndex = _getAllNumFormats().indexOf(oFormatNumber);
        if ( nIndex >= 0)
            return (OMFormatNumber)_getAllNumFormats().elementAt(nIndex);

        nIndex = _getAllDateFormats().indexOf(oFormatNumber);
        if ( nIndex >= 0)
            return (OMFormatNumber)_getAllDateFormats().elementAt(nIndex);

        nIndex = _getAllCurrencyFormats().indexOf(oFormatNumber);
        if ( nIndex >= 0)
            return (OMFormatNumber)_getAllCurrencyFormats().elementAt(nIndex);

        nIndex = _getAllBooleanFormats().indexOf(oFormatNumber);
        if ( nIndex >= 0)
            return (OMFormatNumber)_getAllBooleanFormats().elementAt(nIndex);

        return null;
    }

    /**
     * Returns the default number format for the document identified by the
     * specified <code>OMReference</code>.
     *
     * @param  reference the <code>OMReference</code> of the document object or one of the
     *         objects it references
     *
     * @return the default number format
     */
    public static OMFormatNumber getDefaultNumberFormat( OMReference reference )
    { return getObjectFormats( reference ).m_oDefaultNumber; }

    /**
     * Returns the default number format of this object.
     *
     * @return the default number format
     */
    public OMFormatNumber getDefaultNumberFormat()
    { return m_oDefaultNumber; }

    /**
     * Returns the default date format for the document identified by the
     * specified <code>OMReference</code>.
     *
     * @param  reference the <code>OMReference</code> of the document object or one of the
     *         objects it references
     * @return the default date format
     */
    public static OMFormatNumber getDefaultDateFormat( OMReference reference )
    { return getObjectFormats( reference ).m_oDefaultDate; }

    /**
     * Returns the default date format of this object.
     *
     * @return the default date format
     */
    public OMFormatNumber getDefaultDateFormat()
    { return m_oDefaultDate; }

    /**
     * Returns the default currency format for the document identified by the
     * specified <code>OMReference</code>.
     *
     * @param  reference the <code>OMReference</code> of the document object or one of the
     *         objects it references
     * @return the default currency format
     */
    public static OMFormatNumber getDefaultCurrencyFormat( OMReference reference )
    { return getObjectFormats( reference ).m_oDefaultCurrency; }

    /**
     * Returns the default currency format of this object.
     *
     * @return the default currency format
     */
    public OMFormatNumber getDefaultCurrencyFormat()
    { return m_oDefaultCurrency; }

    /**
     * Returns the default boolean format for the document identified by the
     * specified <code>OMReference</code>.
     *
     * @param  reference the <code>OMReference</code> of the document object or one of the
     *         objects it references
     * @return the default boolean format
     */
    public static OMFormatNumber getDefaultBooleanFormat( OMReference reference )
    { return getObjectFormats( reference ).m_oDefaultBoolean; }

    /**
     * Returns the default boolean format of this object.
     *
     * @return the default boolean format
     */
    public OMFormatNumber getDefaultBooleanFormat()
    { return m_oDefaultBoolean; }

    /**
     * Returns the default percentage format for the document identified by the
     * specified <code>OMReference</code>.
     *
     * @param  reference the <code>OMReference</code> of the document object or one of the
     *         objects it references
     * @return the default percentage format
     */
    public static OMFormatNumber getDefaultPercentageFormat( OMReference reference )
    { return getObjectFormats( reference ).m_oDefaultPercent; }

    /**
     * Returns the default percentage format of this object.
     *
     * @return the default percentage format
     */
    public OMFormatNumber getDefaultPercentageFormat()
    { return m_oDefaultPercent; }

    /**
     * Returns the default input format for the given object type.
     *
     * @param objType the specified object type
     * @return a string containing the default format of the given object type.
     *         returns an empty string if the type is not date or number or the default format is not initialized
     */
    public String getDefaultInputFormat(ObjectType objType)
    {
        OMFormatNumber defaultFmt;

        // Only the date (0) and number (1) types have an input format; every other type yields an
        // empty string.
        switch (objType.value())
        {
        case 0 : // date/time
            defaultFmt = this.getDefaultDateFormat();
            break;
        case 1 : // number
            defaultFmt = this.getDefaultNumberFormat();
            break;
        default :
            defaultFmt = null;
            break;
        }

        if (defaultFmt != null)
        {
            String str = defaultFmt.getCustom(OMFormatNumber.POSITIVE_INDEX);
            // A null custom string is mapped to an empty string, so the result is never null.
            return str != null ? str : "";
        }
        return "";
    }

    /**
     * Returns an instance of <code>OMObjectFormats</code> for the document identified
     * by the specified <code>OMReference</code>.
     *
     * This method uses the following algorithm:
     * <ol>
     *   <li>Create an new instance of <code>OMObjectFormats</code> if none existed</li>
     *   <li>Return the <code>OMObjectFormats</code></li>
     * </ol>
     *
     * @param  oRef the  <code>OMReference</code> of the document that contains
     *         the DataProvider object
     * @return the <code>OMObjectFormats</code> for the DataProvider document object
     */
    public synchronized static OMObjectFormats getObjectFormats( OMReference oRef )
    {
        // The instance is created lazily and stored on the reference, so every caller that passes
        // the same reference shares one set of lists; the method is synchronized so two first
        // callers cannot each create and store a separate instance.
        if ( oRef._OMObjectFormats == null)
            oRef._OMObjectFormats = new OMObjectFormats();

        return oRef._OMObjectFormats;
    }

    // Constructor
    /**
     * Default constructor
     */
    public OMObjectFormats() {
        init();
    }

    /**
     * Allocates the lists holding the formats.
     */
    public void init() {
        // Each list starts with room for 20 entries and grows by 5 at a time.
        m_vDateFormats      =    new Vector(20, 5);
        m_vNumFormats       =    new Vector(20, 5);
        m_vCurrencyFormats  =    new Vector(20, 5);
        m_vBooleanFormats   =    new Vector(20, 5);
        m_vCustomFormats    =    new Vector(20, 5);
    }

    /**
     * Releases the used resources.
     */
    public void free() {
        // After free every list is null, so any getter or _is... method called before init() again
        // throws NullPointerException or returns null.
        if (m_vDateFormats != null) m_vDateFormats.removeAllElements();
        m_vDateFormats = null;
        if (m_vNumFormats != null) m_vNumFormats.removeAllElements();
        m_vNumFormats = null;
        if (m_vCurrencyFormats != null) m_vCurrencyFormats.removeAllElements();
        m_vCurrencyFormats = null;
        if (m_vBooleanFormats != null) m_vBooleanFormats.removeAllElements();
        m_vBooleanFormats = null;
        if (m_vCustomFormats != null) m_vCustomFormats.removeAllElements();
        m_vCustomFormats = null;
    }

    /**
     * For internal use only.
     *
     * Returns a list containing all the date formats for this data provider.
     *
     * @return the list of date formats
     */
    public Vector _getAllDateFormats()
    { return m_vDateFormats; }

    /**
     * For internal use only.
     *
     * Returns a list containing all the number formats for this data provider.
     *
     * @return the list of number formats
     */
    public Vector _getAllNumFormats()
    { return m_vNumFormats; }

    /**
     * For internal use only.
     *
     * Returns a list containing all the currency formats for this data provider.
     *
     * @return the list of currency formats
     */
    public Vector _getAllCurrencyFormats()
    { return m_vCurrencyFormats; }

    /**
     * For internal use only.
     *
     * Returns a list containing all the boolean formats for this data provider.
     *
     * @return the list of boolean formats
     */
    public Vector _getAllBooleanFormats()
    { return m_vBooleanFormats; }

    /**
     * For internal use only.
     *
     * Returns a list containing all the custom formats for this data provider.
     *
     * @return the list of custom formats
     */
    public Vector _getAllCustomFormats()
    { return m_vCustomFormats; }

    /**
     * For internal use only.
     *
     * Returns <code>true</code> if the specified number format is known for this
     * data provider, <code>false</code> otherwise.
     *
     * @param  oFormatNumber the number format to check
     * @return true if the specified number format is known for this data provider, false otherwise
     */
    public boolean _isNumExist(OMFormatNumber   oFormatNumber)
    { return m_vNumFormats.contains(oFormatNumber); }

    /**
     * For internal use only.
     *
     * Returns <code>true</code> if the specified currency format is known for this
     * data provider, <code>false</code> otherwise.
     *
     * @param  oFormatNumber the currency format to check
     * @return true if the specified currency format is known for this data provider, false otherwise
     */
    public boolean _isCurrencyExist(OMFormatNumber  oFormatNumber)
    { return m_vCurrencyFormats.contains(oFormatNumber); }

    /**
     * For internal use only.
     *
     * Returns <code>true</code> if the specified date format is known for this
     * data provider, <code>false</code> otherwise.
     *
     * @param  oFormatNumber the date format to check
     * @return true if the specified date format is known for this data provider, false otherwise
     */
    public boolean _isDateExist(OMFormatNumber      oFormatNumber)
    { return m_vDateFormats.contains(oFormatNumber); }

    /**
     * For internal use only.
     *
     * Returns <code>true</code> if the specified boolean format is known for this
     * data provider, <code>false</code> otherwise.
     *
     * @param  oFormatNumber the boolean format to check
     * @return true if the specified boolean format is known for this data provider, false otherwise
     */
    public boolean _isBooleanExist(OMFormatNumber   oFormatNumber)
    { return m_vBooleanFormats.contains(oFormatNumber); }

    /**
     * For internal use only.
     *
     * Returns <code>true</code> if the specified custom format is known for this
     * data provider, <code>false</code> otherwise.
     *
     * @param  oFormatNumber the custom format to check
     * @return true if the specified custom format is known for this data provider, false otherwise
     */
    public boolean _isCustomExist( OMFormatNumber   oFormatNumber)
    { return m_vCustomFormats.contains(oFormatNumber); }

    /**
     * For internal use only.
     *
     * Remove all quote in the given String
     *
     * @param fmt remove single quote from this string
     * @return string without single quote
     */
    public static String removeQuote(String fmt)
    {
        StringBuffer fmtBuf;
        if (fmt.indexOf('\'')>=0)
        {
            int istart, iend;

            fmtBuf = new StringBuffer();
            istart = 0;
            // Every single quote is dropped and the text between them is kept. For example,
            // "a'b'c" becomes "abc" and "'x" becomes "x". A null fmt throws NullPointerException
            // at the indexOf check.
            while ((iend = fmt.indexOf('\'', istart)) >=0)
            {
                fmtBuf.append(fmt.substring(istart,iend));
                istart = iend + 1;
            }
            fmtBuf.append(fmt.substring(istart,fmt.length()));
            return fmtBuf.toString();
        }
        // Without a quote the same string instance is returned, so no copy is made.
        return fmt;
    }

    /**
     * For internal use only.
     *
     * Add the specified format to the objects formats list.
     *
     * This method checks the type of the given format and adds it to
     * the corresponding list. If a similar element has already been
     * added to the list, it is not added again.
     *
     * @param newFmt The OMFormatNumber to add.
     */
    public void addObjectFormat(OMFormatNumber newFmt)
    {
        Vector fmtList;

        // Formats of any other type fall into the default branch; they are logged and skipped.
        switch (newFmt.getTypeFormat())
        {
            case 1: // number
                fmtList = m_vNumFormats;
                break;

            case 2: // currency
                fmtList = m_vCurrencyFormats;
                break;

            case 3: // date/time
                fmtList = m_vDateFormats;
                break;

            case 4: // boolean
                fmtList = m_vBooleanFormats;
                break;

            case 5: // custom
                fmtList = m_vCustomFormats;
                break;

            default:
                if (DBGMain.isDebugEnabled(this))
                    DBGMain.log(6, this, "addObjectFormat: Not adding " + newFmt, null);

                return;
        }

        // If this format has not yet been added to the list, do it now
        if (!fmtList.contains(newFmt))
            fmtList.addElement(newFmt);
    }

    /**
     * Returns a copy of the date format whose format string matches the given one,
     * or null if there is none.
     */
    public OMFormatNumber getDateTimeType(String strFmt)
    {
        // Null entries are skipped, and the matching format is returned as a copy so the stored
        // one stays unchanged.
        int fmtCount = m_vDateFormats.size();

        for (int i=0; i<fmtCount; i++)
        {
            OMFormatNumber fmt = (OMFormatNumber)m_vDateFormats.elementAt(i);
            // strFmt is the argument of equals, so a null strFmt matches nothing and does not
            // throw.
            if (fmt!=null && fmt.getFormatString().equals(strFmt))
                return fmt.doCopy();
        }

        return null;
    }

    /**
     * For internal use only.
     *
     * Add the specified format to the objects formats list.
     *
     * This method creates a new Format object using the given parameters
     * and adds it to the corresponding list. A format of any other type is
     * added to the number formats and, if no default percentage format is
     * set yet, also becomes the default percentage format.
     *
     * @param formatType The type of format object to create
     * @param formatName The name of the format
     * @param formatString The FormatString code
     * @param sample suggested sample
     */
    public void addObjectFormat(String  formatType,
                                String  formatName,
                                String  formatString,
                                String  sample)
    {
        OMFormatNumber newFormat;

        // Quotes are stripped from the name only, never from the format string, so formatString
        // keeps its quoting.
        formatName = removeQuote(formatName);

        // Create the new Format object
        if (formatType.equals(FNUMBER))
        {
            newFormat = new OMFormatNumber(this, 1, formatName, formatString, sample);
            // This overload does not check for duplicates, unlike addObjectFormat(OMFormatNumber),
            // so the same format can appear twice in a list.
            m_vNumFormats.addElement(newFormat);
        }
        else
        if (formatType.equals(FCURRENCY))
        {
            newFormat = new OMFormatNumber(this, 2, formatName, formatString, sample);
            m_vCurrencyFormats.addElement(newFormat);
        }
        else
        if (formatType.equals(FBOOLEAN))
        {
            newFormat = new OMFormatNumber(this, 4, formatName, formatString, sample);
            m_vBooleanFormats.addElement(newFormat);
        }
        else
        if (formatType.equals(FDATE_TIME))
        {
            newFormat = new OMFormatNumber(this, 3, formatName, formatString, sample);
            m_vDateFormats.addElement(newFormat);
        }
        else
        {
            // Other formats: add it to the regular number list and, if unset, to the default % format field.
            newFormat = new OMFormatNumber(this, 1, formatName, formatString, sample);
            m_vNumFormats.addElement(newFormat);

            // Only the first format of an unrecognised type becomes the default percentage format;
            // later ones are only added to the number list.
            if (m_oDefaultPercent == null)
                m_oDefaultPercent = newFormat;
        }

        DBGMain.log(5, this, "addObjectFormat(): add object format " + 
                                       formatName + " with sample " + sample, null);
    }


    /**
     * For internal use only.
     *
     * Add the specified format to the objects formats list.
     *
     * This method creates a new default Format object using the given parameters.
     *
     * @param formatType The type of format object to create
     * @param formatName The name of the format
     * @param formatString The FormatString code
     * @param sample suggested sample
     */
    public void addDefaultObjectFormat(String  formatType,
                                       String  formatName,
                                       String  formatString,
                                       String  sample)
    {
        formatName = removeQuote(formatName);
        // Any type not matched above, unknown names included, replaces the default date format.
        if (formatType.equals(FNUMBER))
            m_oDefaultNumber
                = new OMFormatNumber(this, 1, formatName, formatString, sample);
        else
        if (formatType.equals(FCURRENCY))
            m_oDefaultCurrency
                = new OMFormatNumber(this, 2, formatName, formatString, sample);
        else
        if (formatType.equals(FBOOLEAN))
            m_oDefaultBoolean
                = new OMFormatNumber(this, 4, formatName, formatString, sample);
        else
            m_oDefaultDate
                = new OMFormatNumber(this, 3, formatName, formatString, sample);

        DBGMain.log(5, this, "addDefaultObjectFormat(): add object format " +
                                       formatName + " with sample " + sample, null);
    }

    /**
     * For internal use only.
     *
     * Add the specified default datetime format to the objects default format list.
     *
     * @param   defaultDate     The OMDefaultDateTimeFormatNumber to add.
     */
    public void addDefaultObjectFormat(OMDefaultDateTimeFormatNumber defaultDate)
    {
        // This replaces any default date format set by the string overload above.
        this.m_oDefaultDate = defaultDate;        
    }

    /**
     * This method adds the specified custom format to the objects formats list.
     * @param oCustom a custom format.
     */
    public void addCustom(OMFormatNumber oCustom)
    {
        // Adds the specified custom format to the objects formats list.
        m_vCustomFormats.addElement(oCustom);
    }

    /**
     * @return The array of available FormatNumbers of the specified type.
     */
    public FormatNumber[] getFormatNumbers(FormatNumberType type)
    {
        FormatNumber[] result;

        // Get the different Vectors that compose the list of all the formatnumbers.
        Vector allFormats = null;

        switch (type.value())
        {
        case 1: // number
            allFormats = m_vNumFormats;
            break;
        case 2: // currency
            allFormats = m_vCurrencyFormats;
            break;
        case 4: // boolean
            allFormats = m_vBooleanFormats;
            break;
        case 0: // custom
            allFormats = m_vCustomFormats;
            break;
        case 3: // date/time
            allFormats = m_vDateFormats;
            break;
        default:
            throw new IllegalArgumentException("Unknown FormatNumberType: " + type);
        }
       
       
        // Creating an array and put the elements in it.
        result = new FormatNumber[allFormats.size()];
        for (int i=0; i<result.length; i++)
        {
            OMFormatNumber format = (OMFormatNumber)allFormats.elementAt(i);
            // Custom formats (type 0) are returned as is unless they are used in a cell; every
            // other type, and custom formats used in a cell, are copied so callers cannot change
            // the stored entries through the array.
            if ((type.value() != 0) || (format.isUsedInCell()))
                format = format.doCopy();
            
            result[i] = format;
        }

        return result;
    }

    /**
     * @return The default FormatNumber of the specified type.
     */
    public FormatNumber getDefaultFormatNumber(FormatNumberType type)
    {
        OMFormatNumber    defaultFormat = null;

        switch (type.value())
        {
        case 1: // number
            defaultFormat = m_oDefaultNumber;
            break;
        case 2: // currency
            defaultFormat = m_oDefaultCurrency;
            break;
        case 4: // boolean
            defaultFormat = m_oDefaultBoolean;
            break;
        case 3: // date/time
            defaultFormat = m_oDefaultDate;
            break;
        case 0: // custom: no default
            break; 
        default:
            throw new IllegalArgumentException("Unknown FormatNumberType: " + type);
        }

        // A copy is returned so callers cannot alter the stored default; custom (type 0) has no
        // default, so the result is null for it, as it is for any default not yet set.
        if (defaultFormat != null)
            defaultFormat = defaultFormat.doCopy();

        return defaultFormat;
    }
   	
	/**
	 * The checked ClassNotFoundException is turned into NoClassDefFoundError with the original
	 * exception as its cause, so the static initializer above can call this.
	 */
	static Class classForName(String x0)	 {
		try
		{
			return Class.forName(x0);
		 }catch(ClassNotFoundException e)
		 {
			 throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		 }
	}
}
