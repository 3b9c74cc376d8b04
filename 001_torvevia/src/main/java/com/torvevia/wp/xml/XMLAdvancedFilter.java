/*
 * A where-condition that can also be negated and named.
 */
package com.torvevia.wp.xml;

public interface XMLAdvancedFilter extends XMLWhereCondition
{
    void setNegation(boolean pFlag);
    void setName(String pValue);
}
