// Stands in for the platform's single property of an info store object.
package com.crystaldecisions.sdk.properties;

public interface IProperty
{
    Object getValue();
}
