package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIGraphics;

public class XMLCell
{
    /**
     * Values for _type.
     */
    public static final int NONE = 0;
    public static final int TEXT = 1;
    public static final int URL = 2;
    public static final int URLPIC = 3;
    public static final int EXPR = 4;
    public static final int EMPTY = 5;
    public static final int PAGEMACRO = 6;
    public static final int CONST = 7;

    public int _row;
    public int _column;

    /**
     * Spans default to a single row and column.
     */
    public int _rowspan = 1;
    public int _colspan = 1;

    public int _x;
    public int _y;
    public int _width;
    public int _height;
    public int _styleId;

    public int _blockId;
    public int _type;
    public String _what;									// the parsed text (static : inline and const embed and expression)
    /**
     * Set only when _type is EXPR.
     */
    public Object _expr;									// expression object (only for expression)

    public CPIGraphics _graphics;							// instance of CPIGraphics
    public String _content;									// the raw content

    public boolean _onePage = false;
    public boolean _everyPage = false;
    public boolean _newPage = false;
    public boolean _bShowWhenEmpty = true;

    public int _vPadding = 0;
    public int _hPadding = 0;
    
    public Object _formatNumber;

    public boolean _autofit_Width = false;
    public boolean _autofit_Height = false;
    
    //if we contain an attached cell then its "bid" is given by this variable.
    public int _attachtoBID = -1;
    
    //cells may also need to be attached horizontally or vertically only
    public int _VattachtoBID = -1;
    public int _HattachtoBID = -1;
    
    public String _sAttachType = null;
    public String _sAlertersId = null;

    public String toString()
    {
        return "XMLCell " + _content + " width=" + _width + " height=" + _height;
    }
}
