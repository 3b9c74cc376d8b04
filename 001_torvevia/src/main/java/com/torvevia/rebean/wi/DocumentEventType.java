/*
 * Typesafe enumeration of document event kinds: each public int code is paired with one shared
 * instance, and the private constructor stops any other instances from being made, so instances
 * can be compared by reference or switched on through value().
 */
package com.torvevia.rebean.wi;

public class DocumentEventType
{

    public int value()
    {
        return _value;
    }

    public String toString()
    {
        // Maps the code back to its constant's name; a code with no case, such as
        // _NESTEDPROMPT_FILLED (5), falls through to the empty string.
        switch(_value)
        {
        case _PROMPT_RAISED:
            return "PROMPT_RAISED";

        case _CONTEXT_RAISED:
            return "CONTEXT_RAISED";

        case _CUSTOMSORT_RAISED:
            return "CUSTOMSORT_RAISED";

        case _PROPERTIES_REFRESHED:
            return "PROPERTIES_REFRESHED";

        case _DP_CHANGED:
            return "DP_CHANGED";
        }
        return "";
    }

    private DocumentEventType(int i)
    {
        _value = i;
    }

    public static final int _PROMPT_RAISED = 0;
    public static final int _CONTEXT_RAISED = 1;
    public static final int _CUSTOMSORT_RAISED = 2;
    public static final int _PROPERTIES_REFRESHED = 3;
    public static final int _DP_CHANGED = 4;
    public static final int _NESTEDPROMPT_FILLED = 5;
    private final int _value;
    public static final DocumentEventType PROMPT_RAISED = new DocumentEventType(_PROMPT_RAISED);
    public static final DocumentEventType CONTEXT_RAISED = new DocumentEventType(_CONTEXT_RAISED);
    public static final DocumentEventType CUSTOMSORT_RAISED = new DocumentEventType(_CUSTOMSORT_RAISED);
    public static final DocumentEventType PROPERTIES_REFRESHED = new DocumentEventType(_PROPERTIES_REFRESHED);
    public static final DocumentEventType DP_CHANGED = new DocumentEventType(_DP_CHANGED);
    public static final DocumentEventType NESTEDPROMPT_FILLED = new DocumentEventType(_NESTEDPROMPT_FILLED);

}
