/*
 * Public-field holder for one sort: type, sign and expression, plus constants for direction and
 * ordering.
 */
package com.torvevia.wp.xml;

public class XMLSort
{
    public static final int NONE = 0;
    public static final int ASCENDING = 1;
    public static final int DESCENDING = 2;


    public static final int LEXICAL = 1;
    public static final int NATURAL = 2;




    public int _type;
    public int _sign;
    public String _expr;

}
