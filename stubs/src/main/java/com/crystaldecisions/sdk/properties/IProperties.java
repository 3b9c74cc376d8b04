// Stands in for the platform's property bag of an info store object.
package com.crystaldecisions.sdk.properties;

public interface IProperties
{
    /** Null when the property is not set. */
    IProperty getProperty(Object id);
}
