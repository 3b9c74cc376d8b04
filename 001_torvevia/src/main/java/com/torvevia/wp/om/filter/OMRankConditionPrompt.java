package com.torvevia.wp.om.filter;

import com.torvevia.rebean.wi.DataProviderFeature;
import com.torvevia.rebean.wi.FormatNumberType;
import com.torvevia.rebean.wi.ObjectType;
import com.torvevia.rebean.wi.Podium;
import com.torvevia.rebean.wi.RankConditionPrompt;
import com.torvevia.rebean.wi.ValueFromLov;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMDataProvider;
import com.torvevia.wp.om.OMExceptionFactory;
import com.torvevia.wp.om.OMPromptWithOrder;
import com.torvevia.wp.om.OMQuery;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.Serializable;

/**
 * Prompt for ranking queries (quantifier)
 */
public class OMRankConditionPrompt implements RankConditionPrompt, OMPromptWithOrder, Serializable, DBGTraceable {

    private static final long serialVersionUID = 1L;

    /**
     * ClassID used for the OM tracer
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMRankConditionPrompt.class);

    /**
     * The default size of the rank
     */
    private static int DEFAULT_SIZE = 10;

    /**
     * The parent rank
     */
    private OMRank rank;

    /**
     * The question
     */
    private String question;

    /**
     * The default value
     */
    private String value;

    /**
     * Flag to figure out if we want to keep the last default value
     */
    private boolean keepLastValue;

    /**
     * Order in the prompt list. Default is -1
     */
    private int order = -1;


    /**
     * Constructor for a rank condition prompt
     *
     * @param iRank the parent rank
     * @param iQuestion the question string displayed in the prompt
     * @param iKeepValues true if we want to keep the last default value, false otherwise
     * @param iDefaultValue not used
     */
    OMRankConditionPrompt(OMRank iRank, String iQuestion, boolean iKeepValues, String iDefaultValue) {
        // The default value argument is ignored; value stays null until addDefault or
        // setDefaultValue is called.
        rank = iRank;
        question = iQuestion;
        keepLastValue = iKeepValues;
    }

    /**
     * Clone constructor. The parent rank is not copied.
     * @param promptToClone the rank condition prompt to clone
     */
    OMRankConditionPrompt(OMRankConditionPrompt promptToClone) {
        // The parent rank is not copied, so the caller must call setParent before any method that
        // reaches the rank: getInputFormat, getDataProvider, compareTo and setDefaultValue all
        // dereference it.
        this.question = promptToClone.question;
        this.value    = promptToClone.value;
        this.keepLastValue = promptToClone.keepLastValue;
        this.order    = promptToClone.order;
    }

    /**
     * Adds a default value to the prompt. It will be displayed as the default value
     * if it is not replaced by the user.
     *
     * @param iValue the default value to add
     */
    public void addDefault(String iValue) {
        // Only one default is held, so a second addDefault without clearDefaultValues first is
        // rejected rather than replacing the value.
        if (value != null) {
            // Only accept a unique value
            throw new UnsupportedOperationException();
        }

        value = iValue;
    }

    /**
     * Cannot use this function (values are from list of values)
     * @param iValue
     */
    public void addDefault(ValueFromLov iValue) {
        // Unsupported: non supported content driven prompt
        throw new UnsupportedOperationException();
    }

    /**
     * Clears the default values
     */
    public void clearDefaultValues() {
        this.value = null;
    }

    /**
     * Unsupported
     * @param iHasLOV
     */
    public void hasLOV(boolean iHasLOV) {
       // Unsupported operation, content driven prompt not supported
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported
     * @param iConstrained
     */
    public void setConstrained(boolean iConstrained) {
        // Unsupported operation, combolist not supported
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported
     * @param iMonoValue
     */
    public void setMonoValue(boolean iMonoValue) {
        // Unsupported operation, multi value is not supported
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.Prompt#getQuestion()
     */
    public String getQuestion() {
        return question;
    }

    /**
     * Change the question
     * @param iQuestion
     */
    public void setQuestion(String iQuestion) {
        question = iQuestion;
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.Prompt#getType()
     */
    public ObjectType getType() {
        return ObjectType.NUMERIC;
    }

    public String getInputFormat() {
        // This walks from the rank's root node to its owning document, so it assumes the root
        // node's container is an OMQuery and fails with ClassCastException otherwise.
        return ((OMQuery) this.rank.getRootNode().getContainer()).getDocument().getObjectFormats().getDefaultFormatNumber(FormatNumberType.NUMBER).getPositive();
    }

    /* (non-Jsdoc)
     * @see com.torvevia.rebean.wi.Prompt#isConstrained()
     */
    public boolean isConstrained() {
        return false;
    }

    /* (non-Jsdoc)
     * @see com.torvevia.rebean.wi.Prompt#isMonoValue()
     */
    public boolean isMonoValue() {
        // Prompts are always mono value
        return true;
    }

    /* (non-Jsdoc)
     * @see com.torvevia.rebean.wi.Prompt#hasLOV()
     */
    public boolean hasLOV() {
        // Content driven prompts are not supported
        return false;
    }

    /**
     * Check if this prompt is supposed to keep the last default value
     * @return
     */
    public boolean getKeepValues() {
        return keepLastValue;
    }

    /**
     * Change whether this prompt keeps the last default value
     * @param iKeepValues
     */
    public void setKeepValues(boolean iKeepValues) {
        keepLastValue = iKeepValues;
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.Prompt#getDefault(int)
     */
    public String getDefault(int iValueNumber) {
        // Multiple defaults or content driven prompts are not supported
        if (iValueNumber > 0)
            throw new IndexOutOfBoundsException();
        return value;
    }

    /**
     * Cannot call this function (values are from list of values)
     */
    public ValueFromLov getDefaultValueFromLov(int iValueNumber) {
        // Unsupported: non supported content driven prompt
        throw new UnsupportedOperationException();
    }

    /**
     * Issue the number of default values of this prompt
     * @return 1 if the prompt has a default value, 0 otherwise
     */
    public int getDefaultCount() {
        return (value != null) ? 1 : 0;
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.RankConditionPrompt#getDefaultValue()
     */
    public int getDefaultValue() {
        // The stored text is parsed on every call, so a non-numeric string passed to addDefault
        // surfaces here as a NumberFormatException; with no default set this returns 0, not
        // DEFAULT_SIZE.
        return (value != null) ? Integer.parseInt(value) : 0;
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.RankConditionPrompt#setDefaultValue(int)
     */
    public void setDefaultValue(int iSize) {
        // Negative sizes are rejected before the edit-permission check, so an invalid argument
        // fails even on a read-only data provider.
        if (iSize < 0)
            throw new IllegalArgumentException();
        OMDataProvider dp = (OMDataProvider) getDataProvider();
        if (dp != null)
            dp.checkSupported(DataProviderFeature.EDIT_QUERY);

        // check that the percentage is <= 100
        Podium podium = this.rank.getPodium();
        // Percentage podiums cap the size at 100; for example 150 is refused for TOP_PERCENTAGE
        // while the same 150 is accepted for a plain top-N rank.
        if(podium == Podium.TOP_PERCENTAGE || podium == Podium.BOTTOM_PERCENTAGE) {
            if(iSize > 100)
                throw (RuntimeException) OMExceptionFactory.PERCENTAGE_RANK.create(this.rank.getI18n().getSession().getResources(), "size",
                        new Integer(iSize), null).fillInStackTrace();
        }

        // Change the value
        value = Integer.toString(iSize);

        return;
    }

    /* (non-Javadoc)
     * @see com.torvevia.wp.om.OMPromptWithOrder#getPromptOrder()
     */
    public int getPromptOrder() {
        return order;
    }

    /**
     * Change the order in the prompt list
     * @param iOrder
     */
    public void setPromptOrder(int iOrder) {
        this.order = iOrder;
    }

    /* (non-Javadoc)
     * @see com.torvevia.wp.dbg.DBGTraceable#getDebugClassID()
     */
    public int getDebugClassID() {
        return DBG_CLASS_ID;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return question;
    }

    public Object getDataProvider() {
        return this.rank.getDataProvider();
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object other) {
        return compareTo((OMPromptWithOrder) other);
    }

    public int compareTo(OMPromptWithOrder other) {

        // Ordering first groups prompts by data provider, then by prompt order; both sides must
        // have a data provider or the comparison throws.
        if (this.getDataProvider() != null) {
            if (other.getDataProvider() == null) {
                throw new IllegalArgumentException("Prompt does not have dp set");
            } else {
                int result = ((OMDataProvider) getDataProvider()).compareTo(other.getDataProvider());
                if (result != 0) return result;
                // for list of prompt on same query, iterate by prompt order
                if (this.getPromptOrder() != -1) {
                    if (this.getPromptOrder() == other.getPromptOrder()) {
                        return 0;
                    } else {
                        // Orders are compared explicitly rather than subtracted, which avoids
                        // overflow with extreme int values.
                        return this.getPromptOrder() < other.getPromptOrder() ? -1 : 1;
                    }
                } else {
                    return other.getPromptOrder() == -1 ? 0 : -1;
                }
            }
        } else {
            throw new IllegalStateException("No dp set");
        }

    }

    /**
     * Returns if this prompt is optional
     */
    public boolean isOptional() {
        // Honestly, we don't know what this means, we're a rank.
        return false;
    }

    /**
     * Makes this prompt optional
     */
    public void setOptional(boolean iValue) {
        // Honestly, we don't know what this means, we're a rank.
        throw new UnsupportedOperationException();
    }

    /**
     * Change the parent rank.
     *
     * @param iRank the new parent rank
     */
    void setParent(OMRank iRank) {
        rank = iRank;
    }

    /**
     * Saves the current object into XML format
     *
     * @param iWriter the XML writer
     * @throws IOException
     */
    void writeXML(XMLWriter iWriter) throws IOException {
        iWriter.startElement("PromptSize");
        iWriter.addAttribute("KeepLastValues", getKeepValues() ? "true" : "false");
        iWriter.addAttribute("Constrained", "false"); // constrained is not supported
        iWriter.addAttribute("HasLov", "false");      // hasLOV is not supported
        // The order is written as stored, so -1 is persisted for an unordered prompt.
        iWriter.addAttribute("Order", getPromptOrder());

        // Save the question
        iWriter.startElement("Question");
        iWriter.write(getQuestion());
        iWriter.endElement();

        // Save the default value(s)
        iWriter.startElement("DefaultValues");
        iWriter.startElement("FreeValue");
        // With no default set, the saved default is DEFAULT_SIZE (10), so a prompt written with no
        // value reloads with 10 while getDefaultValue reported 0 before saving.
        iWriter.write((getDefault(0) != null) ? getDefault(0) : Integer.toString(DEFAULT_SIZE));
        iWriter.endElement();

        iWriter.endElement(); // End tag for "DefaultValues"

        iWriter.endElement(); // end tag for "PromptSize"
    }


}
