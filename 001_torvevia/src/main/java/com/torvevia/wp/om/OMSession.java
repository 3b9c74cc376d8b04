package com.torvevia.wp.om;

import java.io.Serializable;
import java.util.Locale;

/**
 * The session provide a centralised processing context
 * for the ObjectModel library.
 * The session provides access to instances of dependencies object of the
 * ObjectModel library which can be customized easily. (For exemple the OMRes for
 * internationalisation).
 */
public class OMSession implements OMI18n, Serializable
	{
	private OMRes resources = null;
	/**
	 * Used for the timeout exception after free() has nulled the session resources.
	 */
	private static final OMRes defaultResources = new OMRes( Locale.US );
	private OMFunctionsDictionnary funcDict;
	private OMExpressions expressions;
	private OMOperators operators;
	private boolean isClosed = false;

	/**
	 * Constructor. A null locale stands for the default locale.
	 */
	public OMSession( Locale locale )
	{
		if ( locale == null )
			locale = Locale.getDefault();
		init( locale );
	}
	
	/**
	 * 	This method creates the resources, etc. for the given locale.
	 * It is called by the constructor and by setLocale().
	 */
	private void init(Locale locale)
	{
		// Resources are made first; the other three objects are built from this session and may
		// read its resources while they are built.
		resources = OMFactory.getOMFactory().createResources(locale);
		funcDict = OMFactory.getOMFactory().createFunctionsDictionary(this);
		expressions = OMFactory.getOMFactory().createExpressions(this);
		operators = OMFactory.getOMFactory().createOperators(this);
	}

	public Locale getLocale()
		{
		// Every getter except getDefaultResources and getSession throws a session timeout once
		// free() has run.
		if ( isClosed )
			throw OMExceptionFactory.RC_SESSION_TIMEOUT.create( defaultResources, null );
		return resources.getLocale();
		}
	
	public synchronized void setLocale( Locale locale, boolean reloadBuffered )
		{
		if ( isClosed )
			throw OMExceptionFactory.RC_SESSION_TIMEOUT.create( defaultResources, null );
		if ( locale == null )
			locale = Locale.getDefault();
		// Nothing happens when the locale is unchanged. Without reloadBuffered the resources keep
		// the old locale and only the function dictionary is flagged dirty.
		if ( !locale.equals( resources.getLocale() ) )
			{
			if(reloadBuffered)
				{
				init( locale );
				}
			else
				{
				this.getFunctionDict().setDirty(true);
				}
			}
	}

	public OMRes getResources()
	{
		if ( isClosed )
			throw OMExceptionFactory.RC_SESSION_TIMEOUT.create( defaultResources, null );

		return resources;
	}

	public OMRes getDefaultResources()
		{
		return defaultResources;
		}

	public OMSession getSession()
		{
		return this;
		}

	public OMFunctionsDictionnary getFunctionDict()
		{
		if ( isClosed )
			throw OMExceptionFactory.RC_SESSION_TIMEOUT.create( defaultResources, null );
		return funcDict;
		}
	
	public OMExpressions getExpressions()
		{
		if ( isClosed )
			throw OMExceptionFactory.RC_SESSION_TIMEOUT.create( defaultResources, null );
		return expressions;
		}
	
	public OMOperators getOperators()
		{
		if ( isClosed )
			throw OMExceptionFactory.RC_SESSION_TIMEOUT.create( defaultResources, null );
		return operators;
		}

	/**
	 * Frees each part that exists, then nulls it, and marks the session closed; calling it again
	 * does nothing more, since every part is null by then.
	 */
	public void free()
		{
		if (resources != null)
			resources.free();
		resources = null;
		if (funcDict != null)
			funcDict.free();
		funcDict = null;
		if (expressions != null)
			expressions.free();
	expressions = null;
		if (operators != null)
			operators.free();
	operators = null;
		isClosed = true;
		}

}
