package com.torvevia.rebean.wi;

/**
 * Type-safe enumeration of document event kinds; the private constructor means the six static
 * instances below are the only values, so identity comparison works.
 */
public class DocumentEventType
{

    public int value()
    {
        return _value;
    }

    public String toString()
    {
        // Value 5 (NESTEDPROMPT_FILLED) has no case here and falls through to the empty string, as
        // does any other value.
        switch(_value)
        {
        case 0:
            return "PROMPT_RAISED";

        case 1:
            return "CONTEXT_RAISED";

        case 2:
            return "CUSTOMSORT_RAISED";

        case 3:
            return "PROPERTIES_REFRESHED";

        case 4:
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
    public static final DocumentEventType PROMPT_RAISED = new DocumentEventType(0);
    public static final DocumentEventType CONTEXT_RAISED = new DocumentEventType(1);
    public static final DocumentEventType CUSTOMSORT_RAISED = new DocumentEventType(2);
    public static final DocumentEventType PROPERTIES_REFRESHED = new DocumentEventType(3);
    public static final DocumentEventType DP_CHANGED = new DocumentEventType(4);
    public static final DocumentEventType NESTEDPROMPT_FILLED = new DocumentEventType(5);

}
