package com.torvevia.rebean.wi;

/**
 * The unit that objects use while none has been set on them.
 */
public final class DefaultUnit
{
    /**
     * The unit is fixed at inches. The private constructor leaves only the static getter.
     */
    private static final UnitType UNIT = UnitType.INCH;

    private DefaultUnit()
    {
    }

    public static UnitType getUnit()
    {
        return UNIT;
    }
}
