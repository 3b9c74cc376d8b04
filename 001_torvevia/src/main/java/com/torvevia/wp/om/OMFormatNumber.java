/*
 * Holds a number display format as a type code plus a custom format string of up to four
 * semicolon-separated sections (positive, negative, zero, undefined), and writes it as XML
 * attributes. extractFormatString splits the string once into a four-slot array. getCustom
 * rebuilds a string from that array, and the per-section getters and setters read and write its
 * slots. Each section setter calls makeCustom, which turns the format custom, clears the token and
 * hands the instance to the shared OMObjectFormats. Type codes convert to and from
 * FormatNumberType through two static switches.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.FormatNumber;
import com.torvevia.rebean.wi.FormatNumberType;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Represents the 'FormatNumber' from an xml query definition
 *
 */
public class OMFormatNumber implements FormatNumber, Serializable {
    /**
     * Shared with copies made by the copy constructor, and makeCustom registers this format with
     * it.
     */
    private OMObjectFormats _formats;
    private int _format_type;
    private String _format_string;
    /**
     * Four slots, indexed by POSITIVE_INDEX to UNDEFINED_INDEX; sections absent from the string
     * stay null.
     */
    private String[] _format_string_split;
    private int _expression_type;
    private boolean _usedInCell = false;

    public final static int fDEFAULT = 0;
    public final static int fNUMBER = 1;
    public final static int fCURRENCY = 2;
    public final static int fDATE_TIME = 3;
    public final static int fBOOLEAN = 4;
    public final static int fCUSTOM = 5;
    public final static int fIMAGE = 6;
    public final static int fSPECIAL = 7;

     public final static String FORMAT_STR_SEP=";";    
    /**
     * Slot positions in the split array used by the section getters and setters.
     */
    public static int POSITIVE_INDEX = 0;
    public static int NEGATIVE_INDEX = 1;
    public static int ZERO_INDEX = 2;
    public static int UNDEFINED_INDEX = 3;
    
      public String m_sCustom = "";
      public String m_sToken = ""; 
      public String m_sSample = "";
      /**
       * Holds one of the f type constants; writeXML compares it with fDATE_TIME when the type is
       * fCUSTOM.
       */
      private int m_iSubTypeFormat;
    
    public OMFormatNumber(OMObjectFormats formats) {
        // " ; ; ; " splits into four single-space sections, so every slot is non-null.
        this(formats, fNUMBER, " ; ; ; ", null);
    }
    
    public OMFormatNumber( OMObjectFormats formats, int nFormat, String strFormat, String sToken ) {
        this(formats, nFormat, strFormat, sToken, null);
    }
    
    public OMFormatNumber(
        OMObjectFormats formats,
        int nFormat,
        String strFormat,
        String sToken,
        String sSample) {

        _formats = formats;
        _format_type = nFormat;
        // With a null format string, both the string and the split array stay null, and getCustom
        // and the section accessors then throw NullPointerException.
        if(strFormat!=null) {            
            _format_string = strFormat;
            _format_string_split = extractFormatString();
        }
        // A null token or sample keeps the empty-string default.
        if(sToken!=null) {
         m_sToken = sToken;
        }
        if(sSample!=null) {
        m_sSample = sSample;
        }
    }

    public OMFormatNumber(OMFormatNumber src) {
        this._formats         = src._formats;
        this._format_type     = src._format_type;
        this._format_string   = src._format_string;
        // Clones the section array so that section edits on the copy leave the source untouched;
        // _formats stays shared, and _usedInCell is not copied, so the copy starts false.
        if (src._format_string_split!=null) {
            this._format_string_split = new String[src._format_string_split.length];
            System.arraycopy(src._format_string_split, 0, this._format_string_split, 0, src._format_string_split.length);
        }
        else {
            this._format_string_split = null;
        }
        this._expression_type = src._expression_type;

        this.m_sCustom        = src.m_sCustom;
        this.m_sToken         = src.m_sToken;
        this.m_sSample        = src.m_sSample;
        this.m_iSubTypeFormat = src.m_iSubTypeFormat;
    }
    
    public OMFormatNumber doCopy() {
        return new OMFormatNumber(this);
    }
    
    public OMObjectFormats getObjectFormats() {
        return _formats;
    }

    public void setObjectFormats(OMObjectFormats formats) {
        _formats = formats;
    }


    public int getSubTypeFormat() {
        return m_iSubTypeFormat;
    }

    public void setSubTypeFormat(int subtypeFormat) {
        m_iSubTypeFormat = subtypeFormat;
    }

    public String getSample() {
        // Custom formats report no sample, so toString falls back to the rebuilt custom string.
        return getTypeFormat() != fCUSTOM ? m_sSample : null;
    }

    public void setSample(String value) {
        m_sSample = value;
    }

    public String getToken() {
      return m_sToken;
    }

    public void setToken(String token) {
      m_sToken = token;
    }

    public String getFormatString() {
        return _format_string;
    }

    /**
     * Rebuilds the format string, adding a separator only when a later section has text, so
     * trailing empty sections are dropped. Example: slots {"0", "", "x", null} give "0" + ";" + ""
     * + ";" + "x" = "0;;x", and {"0", null, null, null} gives "0".
     */
    public String getCustom() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(_format_string_split[0]);

        if ((_format_string_split[1]!=null && _format_string_split[1].length()!=0)
          ||(_format_string_split[2]!=null &&_format_string_split[2].length()!=0)
          || (_format_string_split[3]!=null && _format_string_split[3].length()!=0)) {
            stringBuffer.append(FORMAT_STR_SEP);
        }

        // Slot 1 is appended whenever it is non-null, even if empty; the separator test above
        // already placed it correctly.
        if (_format_string_split[1]!=null) {
            stringBuffer.append(_format_string_split[1]);
        }

        if((_format_string_split[2]!=null &&_format_string_split[2].length()!=0)
            || (_format_string_split[3]!=null && _format_string_split[3].length()!=0)) {
           stringBuffer.append(FORMAT_STR_SEP);
        }

        if (_format_string_split[2]!=null && _format_string_split[2].length()!=0) {
            stringBuffer.append(_format_string_split[2]);
        }

        if(_format_string_split[3]!=null && _format_string_split[3].length()!=0) {
            stringBuffer.append(FORMAT_STR_SEP);
        }

        if (_format_string_split[3]!=null && _format_string_split[3].length()!=0) {
          stringBuffer.append(_format_string_split[3]);
        }

        return stringBuffer.toString();
    }
    
    public String getCustom(int index) {
        return _format_string_split[index];
    }

    /**
     * Null input is ignored. Otherwise both the string and its split are replaced, unlike
     * setCustom(int, String), which changes one slot and leaves getFormatString unchanged.
     */
    public void setCustom(String strInput) {        
        if(strInput!=null) {
            _format_string = strInput;
            _format_string_split = extractFormatString();
        }
    }

    public void setCustom(int index, String strInput) {
        _format_string_split[index] = strInput;
    }
    
    public String toString() {
        if(getSample()!=null && getSample().length()>0) {
            return getSample();
        } else {
            return getCustom();
        }
    }

    /**
     * Two formats are equal when their rebuilt custom strings match or, failing that, when this
     * one has a non-empty token equal to the other's.
     */
    public boolean equals(Object obj) {
    if (obj instanceof OMFormatNumber) {
        OMFormatNumber objFN = (OMFormatNumber) obj;
        if (objFN.getCustom().equals(getCustom())) {
            return true;
        } else {
            if (!getToken().equals("")) {
                if (objFN.getToken().equals(getToken())) {
                    return true;
                }
            }
        }
    }
        return false;
    }
    
    /**
     * Walks the tokenizer that also returns separators. After each stored value, includeSep flips
     * to true, so the separator right after it is skipped. A separator met while includeSep is
     * false marks an empty section and is stored as "". Trace "0;;x": "0" is stored, the first ";"
     * is skipped, the second ";" is stored as "", and "x" is stored, giving {"0", "", "x", null}.
     * A leading ";" puts "" in slot 0, and a trailing one adds nothing. A fifth section would
     * index past the four slots and throw ArrayIndexOutOfBoundsException.
     */
    public String[] extractFormatString() {
        
        StringTokenizer stringTokenizer = new StringTokenizer(_format_string, FORMAT_STR_SEP, false);
        StringTokenizer temp = new StringTokenizer(_format_string, FORMAT_STR_SEP, true);
        String[] strArray = new String[4];

        // toggles so that a separator following a value is skipped, while a leading/double separator yields ""
        boolean includeSep = false;
        int index = 0;
        String strTemp;
        
        while (temp.hasMoreTokens()) {
            strTemp = temp.nextToken();
            if (!includeSep) {
                if (strTemp.equals(FORMAT_STR_SEP)) {
                    strTemp="";
                    // Flipped here and again below, so includeSep ends false and the next token is
                    // read as a value.
                    includeSep = includeSep?false:true;
                }
                strArray[index] = strTemp;
                index++;
            }
            includeSep = includeSep?false:true;
        }
        
        return strArray;
    }
    
    public int getTypeFormat() {
        return _format_type;
    }

    public void setTypeFormat(int nValue) {
        this._format_type = nValue;
    }

    /**
     * Throws IllegalArgumentException for fDEFAULT, fIMAGE and fSPECIAL, which have no
     * FormatNumberType.
     */
    public FormatNumberType getType() {
        return OMFormatNumber.internalToFormatNumberType(_format_type);
    }

    public String getPositive() {
        return getCustom(POSITIVE_INDEX);
    }

    /**
     * Each section setter ends in makeCustom, so editing any single section turns the whole format
     * custom.
     */
    public void setPositive(String sPositive) {
        setCustom(POSITIVE_INDEX, sPositive);
        makeCustom();
    }

    public String getNegative() {
        return getCustom(NEGATIVE_INDEX);
    }

    public void setNegative(String sNegative) {
        setCustom(NEGATIVE_INDEX, sNegative);
        makeCustom();
    }

    public String getZero() {
        return getCustom(ZERO_INDEX);
    }

    public void setZero(String sZero) {
        setCustom(ZERO_INDEX, sZero);
        makeCustom();
    }

    public String getUndefined() {
        return getCustom(UNDEFINED_INDEX);
    }

    public void setUndefined(String sUndefined) {
        setCustom(UNDEFINED_INDEX, sUndefined);
        makeCustom();
    }

    //**********************not publish***********************
    protected void makeCustom() {
        // Clearing the token stops writeXML from emitting FORMATNUMBER, and leaves equals
        // comparing custom strings only.
        if (getTypeFormat() != fCUSTOM) {
            setTypeFormat( OMFormatNumber.fCUSTOM );
            m_sToken = "";      
        }
        // Runs on every section edit, not only on the switch to custom.
        _formats.addObjectFormat( this );
    }

    public boolean isUsedInCell() {
    return _usedInCell;
  }

  public void setUsedInCell(boolean b) {
    _usedInCell = b;
}
    
    static public int formatNumberTypeToInternal(FormatNumberType nFormatNumberType) {
        // Maps the enumeration's value() codes 0 to 4; any other code throws.
        switch (nFormatNumberType.value()) {
        case 0: return OMFormatNumber.fCUSTOM;
        case 1: return OMFormatNumber.fNUMBER;
        case 2: return OMFormatNumber.fCURRENCY;
        case 3: return OMFormatNumber.fDATE_TIME;
        case 4: return OMFormatNumber.fBOOLEAN;
        default: throw new IllegalArgumentException("Unknown FormatNumberType: " + nFormatNumberType);
        }
    }

    static public FormatNumberType internalToFormatNumberType(int nFormatNumberType) {
        switch (nFormatNumberType) {
        case OMFormatNumber.fNUMBER: return FormatNumberType.NUMBER;
        case OMFormatNumber.fCURRENCY: return FormatNumberType.CURRENCY;
        case OMFormatNumber.fDATE_TIME: return FormatNumberType.DATE_TIME;
        case OMFormatNumber.fBOOLEAN: return FormatNumberType.BOOLEAN;
        case OMFormatNumber.fCUSTOM: return FormatNumberType.CUSTOM;
        default: throw new IllegalArgumentException("Unknown format number type: " + nFormatNumberType);
        }
    }

    protected void writeXML(XMLWriter stream) throws IOException {
        // Writes nothing for fDEFAULT.
        if (getTypeFormat() > 0 ) {
            String sValue = getToken();
            if (sValue.length() != 0) {
                stream.addAttribute("FORMATNUMBER", sValue);
            }

            sValue = getCustom();
            // getCustom always returns a built string, so a custom attribute follows whenever the
            // type is above fDEFAULT.
            if (sValue!=null) {
                String SVALUECUSTOM = getCustom();
                // Date-time formats, and custom ones whose sub-type is date-time, go in
                // FORMATDATECUSTOM; all others go in FORMATNUMCUSTOM.
                if (getTypeFormat() == fDATE_TIME
                    || (getTypeFormat() == fCUSTOM
                    && getSubTypeFormat() == fDATE_TIME)) {
                    stream.addAttribute("FORMATDATECUSTOM", SVALUECUSTOM);                    
                } else {
                    stream.addAttribute("FORMATNUMCUSTOM", SVALUECUSTOM);
                }
            }
        }
    }
}
