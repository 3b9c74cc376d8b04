package com.torvevia.rebean.wi;

/**
 * Border of a decoration: simple, or one per side.
 */
public interface Border
{
}
