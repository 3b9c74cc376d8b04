/*
 * A rank condition is set by a size and a Podium kind, applies to a filtered object, is ranked on
 * a based-on object and can repeat for each object in an indexed list.
 */
package com.torvevia.rebean.wi;

/**
 * A query condition that keeps the top or bottom values of an object
 */
public interface RankCondition extends FilterConditionNode
{
    public int getSize();

    public void setSize(int size);

    public Podium getPodium();

    public void setPodium(Podium podium);

    public DataSourceObject getFilteredObject();

    public void setFilteredObject(DataSourceObject filteredObject);

    public DataSourceObject getBasedOnObject();

    public void setBasedOnObject(DataSourceObject basedOnObject);

    public void addForEachObject(DataSourceObject forEachObject);

    public int getForEachObjectsCount();

    public DataSourceObject getForEachObject(int index);

    public void removeForEachObject(int index);

    public String getPromptForSize();

    public boolean isPromptSizeActive();

    public void setPromptForSize(String question);

    /**
     * The size can instead come from a prompt, made from a question text here or set through
     * setPromptForSize.
     */
    public RankConditionPrompt createRankConditionPrompt(String question);

    public String getName();
}
