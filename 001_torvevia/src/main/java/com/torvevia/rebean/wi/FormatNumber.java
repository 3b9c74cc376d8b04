/*
 * Formats numbers by type with four text sections for positive, negative, zero and undefined
 * values; GraphAxisProperties reads and sets these by index.
 */
package com.torvevia.rebean.wi;

/**
 * Number format: a type and four sections.
 */
public interface FormatNumber
{
    public FormatNumberType getType();

    public String getPositive();

    public void setPositive(String positive);

    public String getNegative();

    public void setNegative(String negative);

    public String getZero();

    public void setZero(String zero);

    public String getUndefined();

    public void setUndefined(String undefined);
}
