package com.torvevia.rebean.wi;

/**
 * Whether a prompt or a context takes one value or several
 */
public class PromptType extends com.torvevia.wp.util.Enum
{
    public static final int I_MONO = 0;
    public static final int I_MULTI = 1;

    /**
     * Name strings are capitalized, "Mono" and "Multi".
     */
    public static final PromptType Mono = new PromptType(I_MONO, "Mono");
    public static final PromptType Multi = new PromptType(I_MULTI, "Multi");

    private PromptType(int value, String name)
    {
        super(value, name);
    }
}
