// Stands in for the ORB's holder of an int in/out-parameter.
package com.crystaldecisions.thirdparty.org.omg.CORBA;

public final class IntHolder
{
    public int value;

    public IntHolder(int initial)
    {
        value = initial;
    }
}
