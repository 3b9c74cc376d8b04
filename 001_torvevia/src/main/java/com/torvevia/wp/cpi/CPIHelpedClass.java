/*
 * Lets a class hand out its CPIClassHelper through one getter.
 */
package com.torvevia.wp.cpi;

public  interface CPIHelpedClass
{
	public CPIClassHelper getHelper();
}
