/*
 * Holds a session and the locale resources for it, and rebuilds the resources only when the locale
 * changes.
 */
package com.torvevia.wp.om;

import java.io.Serializable;
import java.util.Locale;

public class OMDocI18n implements OMI18n, Serializable
{		
	private final OMSession session;
   private OMRes resources;

	public OMDocI18n(OMSession session)
	{
		this.session = session;
      Locale userLocale = session.getLocale();
      resources = OMFactory.getOMFactory().createResources(userLocale);
	}
	
	public OMSession getSession()
	{
		return session;
	}
	
   public OMRes getResources()
	{
		return resources;
	}

   public Locale getLocale()
   {
      // The locale is read from the resources rather than the session, so after setLocale it can
      // differ from the session's locale.
      return resources.getLocale();
   }
   
   void setLocale(Locale locale)
   {
      // An equal locale keeps the current resources; a null locale throws NullPointerException
      // here.
      if( !locale.equals(resources.getLocale()) )
         resources = OMFactory.getOMFactory().createResources(locale);
   }
}
