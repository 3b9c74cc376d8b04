/*
 * An XMLHandler that XMLResourceManager reports upload and add-resource results to.
 */
package com.torvevia.wp.xml;

public abstract interface XMLResourceManagerHandler extends XMLHandler
{
}
