package com.torvevia.rebean.wi;

/**
 * A value that a filter condition compares with
 */
public interface FilterConditionValue
{
}
