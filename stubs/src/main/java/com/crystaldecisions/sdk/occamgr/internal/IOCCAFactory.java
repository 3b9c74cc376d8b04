// Stands in for the platform's interface of factories that make a service object for a session.
package com.crystaldecisions.sdk.occamgr.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;

public interface IOCCAFactory
{
    Object makeOCCA(String cmsName, ISecuritySession session) throws SDKException;
}
