package com.torvevia.rebean.wi;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The feature of supporting a set of condition operators. A feature implies every feature whose
 * operators it all holds, so a data provider that supports several operators supports each of them.
 */
public class ConditionOperatorFeature implements Feature
{
    private final Set operators;

    /**
     * The array is copied into a set, so the order and any duplicates of the operators do not
     * matter. A null array throws NullPointerException.
     */
    public ConditionOperatorFeature(Operator[] operators)
    {
        this.operators = new HashSet(Arrays.asList(operators));
    }

    /**
     * This is a subset test. For example, {EQUAL, LESS} implies {EQUAL} and the empty set but not
     * {EQUAL, GREATER}. Features of any other kind are never implied.
     */
    public boolean implies(Feature feature)
    {
        return (feature instanceof ConditionOperatorFeature)
            && operators.containsAll(((ConditionOperatorFeature) feature).operators);
    }

    public boolean equals(Object obj)
    {
        return (obj instanceof ConditionOperatorFeature)
            && operators.equals(((ConditionOperatorFeature) obj).operators);
    }

    /**
     * Equal sets have equal hash codes, which keeps hashCode consistent with equals.
     */
    public int hashCode()
    {
        return operators.hashCode();
    }
}
