package com.torvevia.rebean.wi;

/**
 * The order in which the prompts of a query are asked
 */
public interface PromptOrder
{
    public int getCount();

    public ConditionPrompt getItem(int index);

    /**
     * Moves one prompt to a new position in the order the prompts are asked.
     */
    public void move(int from, int to);
}
