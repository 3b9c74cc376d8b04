/*
 * Collects one prompt's settings as XMLPrompts.readXml decodes them from a PROMPT element. Scalar
 * attributes arrive through the set methods. List-of-values entries, defaults, responses, linked
 * data provider ids and the sub-prompts of a group accumulate through the add methods.
 */
package com.torvevia.wp.xml;

import java.util.Date;

/**
 * Prompt pass-through to the XML frontend.
 *
 */
public interface XMLPrompt
{
    void setPromptId(String promptId);
    void setQuestion(String question);
    void setEditConstraint(String editConstraint);
    void setPrompt(boolean hasPrompt);
    void setXmlType(String type);
    void setMono(boolean isMono);
    void setPersistent(boolean isPersistent);
    void setPromptOrder(int order);
    void setLovDisplayType(String lovDisplayType);
    void setLovRefreshable(boolean lovRefreshable);
    void setLovDelegated(boolean lovDelegated);
    void setLovDate(String lovDate);
    void setLovTime(Date lovTime);
    void setOptionalEx(boolean isOptional);
    void setLovId(String lovId);
    void setObjectKey(String objectKey);
    void setOrigin(String origin);
    
    /**
     * The reader always calls this id-and-value form with the same string as both id and value.
     */
    void addInLov(String id, String value);
    void addDefault(String id, String value);
    void addResponse(String id, String value);
    void addInLov(String value);
    void addDefault(String value);
    void addResponse(String value);
    void addSubPrompt(XMLPrompt prompt);
    /**
     * The reader calls this instead of addResponse when a VALUE element carries a RowIndex
     * attribute, passing the row index as id.
     */
    void addResponseAsValueFromLov(String id, String value);
    void addDefaultAsValueFromLov(String id, String value);
    void addLinkedDP(String dpId);    
}
