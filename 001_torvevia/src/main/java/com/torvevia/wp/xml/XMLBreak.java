package com.torvevia.wp.xml;

import java.util.Vector;

/**
 * Plain data holder for one break, filled field by field by a parser.
 */
public class XMLBreak
{
    public int _breakId;
    public String _expr;
    public boolean _newPage;
    public boolean _avoidPageBreak;
    /**
     * A break implies a sort unless this flag is cleared.
     */
    public boolean _implicateSort=true;

    // Fold information; element type is not relevant at this level.
    public Vector _foldinfos = null;
    
    public boolean _foldAll = false;    // fold to top level
}
