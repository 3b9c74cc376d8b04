package com.torvevia.wp.om;

/**
 * Comparable, so prompts can be sorted. The order is the prompt's index in OMPromptOrder.
 */
public interface OMPromptWithOrder extends Comparable
{
    // get order of the prompt
    public int getPromptOrder();
    // set order of the prompt
    public void setPromptOrder(int order);
    // get the question of the prompt
    public String getQuestion();
    // get the dataProvider
    public Object getDataProvider();
}
