// Stands in for the platform's info store object with its properties and scheduling info.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.properties.IProperties;

public interface IInfoObject
{
    IProperties properties();

    ISchedulingInfo getSchedulingInfo();
}
