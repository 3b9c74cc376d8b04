package com.torvevia.wp.xml;

/**
 * Classes implementing this interface are responsible to implement
 * a context class with the desired properties.
 */
public interface XMLContext {

    /**
     * Sets the XML ID of the context
     * @param id XML ID
     */
    public void setXmlId(int id);

    /**
     * Sets the multi selection mode. If multi selection is set to false, the
     * user will be able to select only one choice.
     * @param multi true for multi select
     */
    public void setMultiSelection(boolean multi);

    /**
     * Adds a choice (value) for this prompt.
     * @param caption caption of the choice to add
     * @param help help for this choice
     * @param cid context ID of the choice to add
     */
    public void addChoice(String caption, String help, String cid);

    /**
     * Adds a previous choice for this prompt.
     * @param cid the context id
     */
    public void addPreviousChoice(String cid);
}
