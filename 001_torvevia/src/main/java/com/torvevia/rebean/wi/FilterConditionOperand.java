package com.torvevia.rebean.wi;

/**
 * The operand of a filter object or a condition object
 */
public interface FilterConditionOperand
{
}
