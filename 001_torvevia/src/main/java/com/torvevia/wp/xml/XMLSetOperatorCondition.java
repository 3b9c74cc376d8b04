/*
 * Declares no members; it is only a distinct subtype of XMLWhereCondition.
 */
package com.torvevia.wp.xml;

public interface XMLSetOperatorCondition extends XMLWhereCondition
{
}
