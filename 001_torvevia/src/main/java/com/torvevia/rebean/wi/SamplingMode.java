/*
 * Lists the query sampling choices as singletons of the shared Enum base, each pairing an int code
 * from 0 to 2 with a name.
 */
package com.torvevia.rebean.wi;

/**
 * The sampling a query uses to limit its result
 */
public class SamplingMode extends com.torvevia.wp.util.Enum
{
    public static final int I_NONE = 0;
    public static final int I_FREE_RANDOM = 1;
    public static final int I_REPEATABLE_RANDOM = 2;

    public static final SamplingMode NONE = new SamplingMode(I_NONE, "NONE");
    public static final SamplingMode FREE_RANDOM = new SamplingMode(I_FREE_RANDOM, "FREE_RANDOM");
    public static final SamplingMode REPEATABLE_RANDOM = new SamplingMode(I_REPEATABLE_RANDOM, "REPEATABLE_RANDOM");

    private SamplingMode(int value, String name)
    {
        super(value, name);
    }

    public static SamplingMode fromInt(int value)
    {
        // Looks up the constant by its int code through the inherited lookup keyed by this class,
        // then casts the result; for example, 2 selects REPEATABLE_RANDOM.
        return (SamplingMode) fromInt(SamplingMode.class, value);
    }
}
