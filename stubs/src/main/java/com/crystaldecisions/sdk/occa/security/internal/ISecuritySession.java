// Stands in for the platform's security session: who is logged on, to which APS and cluster.
package com.crystaldecisions.sdk.occa.security.internal;

public interface ISecuritySession
{
    String getLogonToken();

    String getUserURI();

    String getAPSName();

    String getClusterName();
}
