// Stands in for the platform's scheduling info of an info store object.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.properties.IProperties;

public interface ISchedulingInfo
{
    IProperties properties();
}
