package com.torvevia.rebean.wi;

/**
 * The prompt that asks for the size of a rank condition
 */
public interface RankConditionPrompt extends ConditionPrompt
{
    /**
     * An int, matching the int size of a RankCondition.
     */
    public int getDefaultValue();

    public void setDefaultValue(int size);
}
