package com.torvevia.rebean.wi;

/**
 * The block types that are graph types.
 */
public interface GraphType
{
}
