/*
 * Enumerates number format types as fixed Enum instances with lower-case names; the private
 * constructor allows no others.
 */
package com.torvevia.rebean.wi;

/**
 * Type of a number format.
 */
public class FormatNumberType extends com.torvevia.wp.util.Enum
{
    /**
     * Codes are consecutive from 0, so CUSTOM stands for a code of zero and BOOLEAN for 4.
     */
    public static final int I_CUSTOM = 0;
    public static final int I_NUMBER = 1;
    public static final int I_CURRENCY = 2;
    public static final int I_DATE_TIME = 3;
    public static final int I_BOOLEAN = 4;

    public static final FormatNumberType CUSTOM = new FormatNumberType(I_CUSTOM, "custom");
    public static final FormatNumberType NUMBER = new FormatNumberType(I_NUMBER, "number");
    public static final FormatNumberType CURRENCY = new FormatNumberType(I_CURRENCY, "currency");
    public static final FormatNumberType DATE_TIME = new FormatNumberType(I_DATE_TIME, "date_time");
    public static final FormatNumberType BOOLEAN = new FormatNumberType(I_BOOLEAN, "boolean");

    private FormatNumberType(int value, String name)
    {
        super(value, name);
    }
}
