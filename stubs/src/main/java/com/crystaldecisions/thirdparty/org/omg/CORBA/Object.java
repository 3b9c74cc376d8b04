// Stands in for the ORB's object reference type (com.c….thirdparty ORB): what stub helpers narrow.
package com.crystaldecisions.thirdparty.org.omg.CORBA;

public interface Object
{
}
