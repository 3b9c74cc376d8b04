/*
 * Maps sort signs and sort types, given as the int constants below, to the names used in XML, each
 * getter indexing its array directly.
 */
package com.torvevia.wp.om;

import java.io.Serializable;

public class OMExpressions implements Serializable
{
    // -- sort types
    public static final int NUMBER_OF_SORT_SIGN = 3;
    public static final int DEFAULT_SIGN = 0;
    public static final int ASCENDING = 1;
    public static final int DESCENDING = 2;
    public static final int NUMBER_OF_SORT_TYPE = 3;
    public static final int DEFAULT_TYPE = 0;
    public static final int LEXICAL = 1;
    public static final int NATURAL = 2;

    public String[] _xmlSortSignNames = null;
    public String[] _xmlSortTypeNames = null;

    // -- constructors
    public OMExpressions()
    {
        // -- xml sort names
        _xmlSortSignNames = new String[NUMBER_OF_SORT_SIGN];
        // The default sign is written like ascending and the default type like lexical, so indexes
        // 0 and 1 give the same XML name.
        _xmlSortSignNames[DEFAULT_SIGN] = "asc";
        _xmlSortSignNames[ASCENDING]    = "asc";
        _xmlSortSignNames[DESCENDING]   = "desc";

        _xmlSortTypeNames = new String[NUMBER_OF_SORT_TYPE];
        _xmlSortTypeNames[DEFAULT_TYPE] = "lex"; // Default
        _xmlSortTypeNames[LEXICAL]   = "lex";
        _xmlSortTypeNames[NATURAL]   = "natural";
    }

    /**
     * An index outside 0 to 2 throws ArrayIndexOutOfBoundsException, and after free both arrays
     * are null, so these getters then throw NullPointerException.
     */
    public String getXmlSortTypeName(int type)
    {
        return _xmlSortTypeNames[type];
    }

    public String getXmlSortSignName(int type)
    {
        return _xmlSortSignNames[type];
    }

    public void free()
    {
        _xmlSortSignNames = null;
        _xmlSortTypeNames = null;
    }

}
