// Stands in for the ORB's system exception for a remote object that no longer exists (unchecked).
package com.crystaldecisions.thirdparty.org.omg.CORBA;

public class OBJECT_NOT_EXIST extends RuntimeException
{
    public OBJECT_NOT_EXIST(String reason)
    {
        super(reason);
    }
}
