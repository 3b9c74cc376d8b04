/*
 * Represents a constant in a report formula, held as a caption that is either plain text or a
 * double-quoted string; a null caption is replaced by NULL. getText strips one surrounding pair of
 * quotes, getName and isFormula treat a quoted caption as a formula, and getXmlFormula writes the
 * unquoted text after an 'l' with each $ doubled. fromText and escapeQuotes build or adjust
 * captions by backslash-escaping quotes. Most expression operations do nothing or return null,
 * false or 0, so a constant has no data source object, alias, format or nested expression.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIUtils;

import java.util.Hashtable;
import java.util.Vector;

public class OMConstantFormula extends OMFormulaExpression
{
    private final String _caption;

    /**
     * Substituted for a null caption in the public constructor, so _caption is never null once an
     * instance exists.
     */
    private static String NULL = "";

    /*
     * escape double quotes
     */
    static String escapeQuotes(String caption)
    {
        // A caption wrapped in quotes keeps its outer pair while each inner quote becomes
        // backslash-quote, so "a"b" becomes "a\"b"; an unwrapped caption has every quote escaped.
        // Backslashes are left as they are, unlike in fromText.
        int   len = caption.length();
        
        StringBuffer res = new StringBuffer(len + 4);
        
        int startIndex = 0;
        
        // start?
        boolean quotedConst = len >= 2 && caption.charAt(0) == '"' && caption.charAt(len-1) == '"';
        
        if(quotedConst)
        {
            caption = caption.substring(1, len-1);
            len -= 2;
            res.append('"');
        }
        
        int idx;
        while((idx = caption.indexOf('"',startIndex)) != -1)
        {
            res.append(caption.substring(startIndex,idx));
            res.append("\\\"");
            startIndex = idx + 1;
            if(startIndex >= len)
            {
                break;
            }
        }
        
        if(startIndex < len)
        {
            res.append(caption.substring(startIndex, len));
        }
        
        // end?
        if(quotedConst)
        {
            res.append('"');
        }

        return res.toString();
    }
        
    public OMConstantFormula(OMI18n i18n, String caption) 
    {
        super(i18n);
        if (caption == null) 
        {
            caption = NULL;
        }
        _caption = caption;
    }

    protected OMConstantFormula(OMConstantFormula tocopy, boolean bCopyContext) 
    {
        super(tocopy);
        _caption = tocopy._caption;
    }

    public void setExpression(OMReportExpression nestedExpr) {
    }

    /**
     * Example: caption "a$b" gives getText a$b, and the result is la$$b.
     */
    public String getXmlFormula()
    {
        StringBuffer tmp = new StringBuffer();
	    tmp.append('l');
        tmp.append(encodeText(getText()));
        return tmp.toString();
    }

    public OMReportExpression createByCopy(boolean bCopyContext) 
    {
        return new OMConstantFormula(this, bCopyContext);
    }
    
    /**
     * A copy the superclass finds for fromTo is returned as is; otherwise a fresh copy with the
     * same caption is made.
     */
    public OMReportExpression getCopy(Hashtable fromTo) 
    {
        OMReportExpression cp = super.getCopy(fromTo);
        if(cp != null)
        {
            return cp;
        }
        return new OMConstantFormula(this, false);
    }

    public int                 getXmlId                     () 
    {
        return 0;
    }

    /**
     * Example: "abc" gives ="abc", while abc is returned unchanged.
     */
    public String getName() 
    {
        StringBuffer tmp = new StringBuffer();
        if (isFormula()) 
        {
            tmp.append('=');
            tmp.append(_caption);
        } 
        else 
        {
            tmp.append(_caption);
        }
        return tmp.toString();
    }

    /**
     * A caption made of one quote character is returned unchanged, since stripping needs a length
     * above 1.
     */
    public String               getText           () 
    {
        String res = _caption;
        int len = res != null ? res.length() : 0;
        if (len > 1 && res.charAt(0) == '"' && res.charAt(len - 1) == '"') 
        {
            res = res.substring(1, len - 1);
        }
        return res;
    }
    

    /*
     * duplicate each $ character and return the result
     */
    static String encodeText(String text)
    {
        // Example: a$b$ becomes a$$b$$; text without $ is copied unchanged.
        StringBuffer res = new StringBuffer(text.length());
        int dollarIndex;
        int curIndex = 0;
        while((dollarIndex = text.indexOf("$",curIndex)) != -1)
        {
            res
                .append(text.substring(curIndex,dollarIndex))
                .append("$$");
            curIndex = dollarIndex+1;
        }

        res.append(text.substring(curIndex));

        return res.toString();
    }

    /**
     * Uses the same test as getText, so exactly the captions that getText strips count as
     * formulas.
     */
    public boolean isFormula() 
    {
        return _caption != null && _caption.length() > 1 && _caption.charAt(0) == '"' && _caption.charAt(_caption.length() - 1) == '"';
    }

    public String getSnapName() 
    {
        return getName();
    }

    public String getShortSnapName() 
    {
        return getName();
    }

    public String     getObjectKey   () 
    {
        return null;
    }

    public int getTypeEx () 
    {
        return 4;
    }

    public int getObjectType () 
    {
        return 0;
    }

    public OMReportExpression getAxisExpr      () 
    {
        return null;
    }

    public OMReportExpression getDataAxisExpr  () 
    {
        return null;
    }

    public String              getFormat         () 
    {
        return null;
    }

    public boolean              isAggregation     () 
    {
        return false;
    }

    public void         swapRowCol        () 
    {
    }

    /**
     * Returning null makes OMCompatObjs.contains answer false for a constant and makes
     * isCompatible skip it.
     */
    public OMDataSourceObject getObject() 
    {
        return null;
    }

    public OMDataReportObject getAlias () 
    {
        return null;
    }
    
    public void setFormula(OMReportExpression form) 
    {
    }

    public OMReportExpression getNestedExprEx() 
    {
        return null;
    }

    public OMCellModel getNextCellModel     () 
    {
        return null;
    }

    public void setNextCellModel(OMCellModel nextCellModel) 
    {
    }

    public boolean replaceObject (final OMDataSourceObject before,final OMDataSourceObject after, final Vector visitedExpressions)
    {
        return false;
    }

    public void removeAlias () 
    {
    }

    public boolean contains (final OMReportExpression elt) 
    {
        return false;
    }
    
    public boolean contains (final OMReportExpression elt, final Vector visitedExpressions)
    {
        return false;
    }

    public boolean replace (final OMReportExpression elt, final OMReportExpression with) 
    {
        return false;
    }
    
    public void updateName() 
    {
    }

    public boolean isEmpty() 
    {
        return _caption == null || _caption.length() == 0;
    }

    public String toString() 
    {
        return this.getName();
    }

    /**
     * Compares captions only, through CPIUtils.equals.
     */
    public boolean equals(Object toCompare) 
    {
        if (toCompare == this) 
        {
            return true;
        }
        if (!(toCompare instanceof OMConstantFormula)) 
        {
            return false;
        }
        OMConstantFormula other = (OMConstantFormula) toCompare;
        return CPIUtils.equals(_caption, other._caption);
    }

    /**
     * Each backslash and quote is escaped, and with addQuotes the result is wrapped in quotes, so
     * it then counts as a formula. Example: a"b\ with addQuotes gives "a\"b\\".
     */
    public static OMConstantFormula fromText(OMI18n i18n, final String pText, final boolean addQuotes) 
    {
        // escape quotes and backslashes
        int         len = pText.length();
        char        c;
        
        StringBuffer res = new StringBuffer(len + 5);

        if(addQuotes)
        {
            res.append('"');
        }

        for(int i = 0 ; i < len ; ++i)
        {
            switch(c = pText.charAt(i))
            {
            case '\\':
                res.append("\\\\");
                break;
            case '"':
                res.append("\\\"");
                break;
            default:
                res.append(c);
            }
        }
        
        if(addQuotes)
        {
            res.append('"');
        }

        return new OMConstantFormula(i18n, res.toString());
    }
    
    public boolean isSelected() 
    {
        return false;
    }

    /*
     * gets current setting for masking object names
     */
    public boolean isMaskingObjectName()
    {
        return false;
    }
    
    /*
     * returns unmasked object name
     */
    public String getNonMaskedName()
    {
        return getName();
    }
}
