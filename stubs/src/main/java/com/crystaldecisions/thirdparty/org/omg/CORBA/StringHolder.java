// Stands in for the ORB's holder of a string out-parameter.
package com.crystaldecisions.thirdparty.org.omg.CORBA;

public final class StringHolder
{
    public String value;

    public StringHolder()
    {
    }
}
