/*
 * Keeps one shared list of long-lived objects, tied to an applet, so they can be told to die
 * together. createInstance reuses the current instance for the same applet and replaces it for
 * another one, while getInstance creates an instance with a null applet when none exists.
 * releaseAll calls die on each added object.
 */
package com.torvevia.wp.cpi;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.applet.Applet;
import java.util.Vector;

public class CPIGarbageBarrier implements CPILongLife, DBGTraceable
{
	private static CPIGarbageBarrier _instance = null;

	private Vector _objects;
	private Applet _applet;

	public int getDebugClassID() { return DBG_CLASS_ID; }
	/**
	 * Loads CPIBorder once into cpiBorderClass and passes it to getNewID. A missing class fails
	 * class setup with NoClassDefFoundError.
	 */
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID( CPIGarbageBarrier.cpiBorderClass == null ? (CPIGarbageBarrier.cpiBorderClass = classForName("com.torvevia.wp.cpi.CPIBorder")) : CPIGarbageBarrier.cpiBorderClass);
	static Class cpiBorderClass;

	private CPIGarbageBarrier( Applet applet)
	{
		_applet = applet;
		_objects = new Vector();
	}
	
	public static CPIGarbageBarrier createInstance(Applet applet)
	{
		if ( _instance != null)
		{
			if( _instance._applet == applet)
				return _instance;
			else
			{
				DBGMain.log( 5, _instance, "Realeasing all resources", null);
				// The old instance is dropped without releaseAll, so its objects are not told to
				// die.
				_instance = null;
			}
		}	
			
		_instance = new CPIGarbageBarrier( applet);
		return _instance;
	}
	
	public static CPIGarbageBarrier getInstance()
	{
		if ( _instance == null)
			return createInstance( null);
		
			return _instance;
	}
	public void releaseAll()
	{
		for ( int i = 0; i < _objects.size(); i++)
			( (CPILongLife) _objects.elementAt(i)).die();

		_objects.removeAllElements();
		// After this, add or releaseAll on this instance throws NullPointerException.
		_objects = null;
	}
	public void add( CPILongLife obj)
	{
		_objects.addElement( obj);
	}
	public void die()
	{
		_instance = null;
	}
    
    
	/**
	 * Resolves a class by name, turning a missing class into a
	 * NoClassDefFoundError.
	 */
	static Class classForName(String className) {
	        try {
	            return Class.forName(className);
	        } catch (ClassNotFoundException e) {
	            throw (NoClassDefFoundError)(
	                new NoClassDefFoundError()).initCause(e);
	        }
	    }

}
