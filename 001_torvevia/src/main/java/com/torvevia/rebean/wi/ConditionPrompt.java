/*
 * A value the user enters when the query runs. It carries a question, a value type, an input
 * format and flags that shape the answer, plus an indexed list of defaults given either as strings
 * or as values picked from a list of values.
 */
package com.torvevia.rebean.wi;

/**
 * A condition value that the user enters when the query runs
 */
public interface ConditionPrompt extends FilterConditionValue
{
    public String getQuestion();

    public void setQuestion(String question);

    public ObjectType getType();

    public String getInputFormat();

    public boolean isConstrained();

    public void setConstrained(boolean constrained);

    public boolean isMonoValue();

    public void setMonoValue(boolean monoValue);

    public boolean hasLOV();

    /**
     * This overload of hasLOV takes a boolean and is the setter, not a query.
     */
    public void hasLOV(boolean hasLOV);

    public boolean getKeepValues();

    public void setKeepValues(boolean keepValues);

    public boolean isOptional();

    public void setOptional(boolean optional);

    public int getDefaultCount();

    public String getDefault(int index);

    public ValueFromLov getDefaultValueFromLov(int index);

    public void addDefault(String value);

    public void addDefault(ValueFromLov value);

    public void clearDefaultValues();
}
