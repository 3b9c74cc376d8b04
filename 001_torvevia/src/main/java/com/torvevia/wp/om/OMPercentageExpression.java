/*
 * Builds a percentage expression over another report expression, using the session's percentage
 * function, with two options: whether it is computed in a break and an optional horizontal or
 * vertical direction. Every option change calls setCaption. The options are emitted after the
 * base-class parameters, both in the caption text through writeCaptionParams and in the XML
 * formula through writeXmlFormulaParams. The copy constructors share init, so copies carry both
 * options and a refreshed caption.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIUtils;

import java.util.Hashtable;

public class OMPercentageExpression extends OMBasicExpression {
    
    private boolean _inBreak;
    /**
     * Three states: TRUE or FALSE adds a horizontal or vertical keyword to the caption and
     * formula, and null adds none.
     */
    private Boolean _horizontal;
    
    public OMPercentageExpression(OMReportExpression blocRef, Boolean horizontal, boolean inBreak) {
        super(blocRef.getI18n(),getPercFunction(blocRef.getI18n()),blocRef);
        _inBreak = inBreak;
        _horizontal = horizontal;
        setCaption();
    }
    
    public OMPercentageExpression(OMReportExpression blocRef, boolean horizontal, boolean inBreak) {
        super(blocRef.getI18n(),getPercFunction(blocRef.getI18n()),blocRef);
        _inBreak = inBreak;
        _horizontal = new Boolean(horizontal);
        setCaption();
    }
    
    /**
     * The flag is passed to the base copy; doCopy passes false, while createByCopy forwards its
     * bResetStyle.
     */
    public OMPercentageExpression(OMPercentageExpression origin, boolean value) {
        super(origin, value);
        init(origin);
    }
    
    public OMPercentageExpression(OMPercentageExpression origin, Hashtable hashOldNewBlocs) {
        super(origin, hashOldNewBlocs);
        init(origin);
    }
    
    public OMBasicExpression doCopy() {
        return new OMPercentageExpression(this,false);
    }
    
    public OMReportExpression createByCopy(boolean bResetStyle) {
        return new OMPercentageExpression(this,bResetStyle);
    }
    
    public OMReportExpression doCopy(Hashtable hashOldNewBlocs) {
        return new OMPercentageExpression(this,hashOldNewBlocs);
    }
    
    private void init(OMPercentageExpression origin) {
        _inBreak = origin._inBreak;
        _horizontal = origin._horizontal;
        
        setCaption();
    }
    
    // 5 is the id of the percentage function in the session's dictionary
    private static OMFunction getPercFunction(OMI18n i18n) {
        return i18n.getSession().getFunctionDict().getKnowFunction(5);
    }
    
    //******************************************************************************
    // Propriétés de l'expression
    //******************************************************************************

    public boolean isInBreak() {
        return _inBreak;
    }
    
    public void setInBreak(boolean inBreak) {
        _inBreak = inBreak;
        setCaption();
    }
    
    public Boolean getHorizontal() {
        return _horizontal;
    }
    
    public void setHorizontal(Boolean horizontal) {
        _horizontal = horizontal;
        setCaption();
    }
    
    public void setHorizontal(boolean horizontal) {
        _horizontal = new Boolean(horizontal);
        setCaption();
    }
    
    protected void writeCaptionParams(StringBuffer sb, boolean withReportElementLink) {
        super.writeCaptionParams(sb, withReportElementLink);
        
        OMFunctionsDictionnary fd = getExpression().getI18n().getSession().getFunctionDict();
        // Each option is preceded by ";" and named through the function dictionary, so the caption
        // uses the session's function names.
        if (_inBreak) {
            sb.append(";");
            sb.append(fd.getFuntionbyId(287).getName());
        }
        if (_horizontal != null ) {
            sb.append(";");
            // 313: horizontal keyword, 314: vertical keyword
            String str = _horizontal.booleanValue()? fd.getFuntionbyId(313).getName() : 
                                                     fd.getFuntionbyId(314).getName();
            sb.append(str);
        }
    }
    
    protected void writeXmlFormulaParams(StringBuffer sb) {
        super.writeXmlFormulaParams(sb);
        
        if (_inBreak) {
            // Example: in a break with _horizontal TRUE, this appends "$f458$f287$f458$f313" after
            // the base parameters.
            sb.append("$f").append(458);
            sb.append("$f").append(287);
        }
        if (_horizontal != null ) {
            sb.append("$f").append(458);
            sb.append("$f");
            if (_horizontal.booleanValue()) sb.append(313);
            else sb.append(314);
        }
    }
    
    /**
     * Flips the direction and refreshes the caption; a null direction stays null and the caption
     * is left alone.
     */
    public void swapRowCol() {
        if (_horizontal != null) {
            _horizontal = !_horizontal;
            setCaption();
        }
    }
    
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }

        if (!(object instanceof OMPercentageExpression)) {
            return false;
        }

        OMPercentageExpression percExp = (OMPercentageExpression)object;

        // The Boolean, which may be null, is compared through CPIUtils.equals rather than with ==.
        return super.equals(object) && 
                _inBreak == percExp._inBreak &&
                CPIUtils.equals(_horizontal,percExp._horizontal);
    }
}
