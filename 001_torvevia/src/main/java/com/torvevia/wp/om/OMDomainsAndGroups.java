/*
 * Receives domains and their groups, as the handler passed to XMLDomainsAndGroups.load, and keeps
 * them both in a name-keyed table and in an insertion-ordered list. Loading errors set the status
 * to 1, are logged, and are rethrown as a server exception built by the factory, while warnings
 * are only logged. Both collections stay null until the first domain is accepted. clear empties
 * them and resets the status to 0.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLDocToken;
import com.torvevia.wp.xml.XMLDomainsAndGroups;
import com.torvevia.wp.xml.XMLDomainsAndGroupsHandler;
import com.torvevia.wp.xml.XMLError;
import com.torvevia.wp.xml.XMLGroup;

import java.util.Hashtable;
import java.util.Vector;

public class OMDomainsAndGroups implements XMLDomainsAndGroupsHandler, DBGTraceable
{
   /**
    * A later domain with the same name replaces the earlier table entry, while _vDomains keeps
    * both.
    */
   protected Hashtable _hDomains = null; // <String> -> OMDomain
   protected Vector _vDomains = null;

   private int _status = 0; 
   private final OMSession _session;
   
   private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMDomainsAndGroups.class);

   public OMDomainsAndGroups(OMSession session)
	{
 		_session = session;
	}

   public int getDebugClassID()
   {
      return DBG_CLASS_ID;
   }

   public void clear()
   {
      if(_hDomains != null)
         _hDomains.clear();
      if(_vDomains != null)
         _vDomains.clear();
      _status = 0;
   } 

   public void load(CPIConnection c)
   {
      XMLDomainsAndGroups.load(c, this);
   }

   public Vector getGroups( String domainName )
   {      
      // The result is null before any domain is added or after clear; an unknown name makes the
      // lookup return null, and the call throws NullPointerException.
      if(_hDomains == null || _hDomains.isEmpty())
         return null;
      return ( (OMDomain)_hDomains.get(domainName) ).getGroups();
   }

   public Vector getDomains()
   {
      // Null until the first domain is accepted; after clear it is an empty vector.
      return _vDomains;
   }

   private void logError(XMLError e, boolean error)
   {
      // Errors use level 1 and warnings level 2, and no messages are built when that level is
      // disabled. The first entry reads, for example, "Error while loading (1): type (code:n):
      // message".
      int debugLevel = error ? 1 : 2;
      if(!DBGMain.isEnabled(debugLevel, this))
         return;                

      int count = e.getErrorCount();
      for( int i = 0; i < count; ++i )
      {
         StringBuffer msg = new StringBuffer();
         msg.append(error ? "Error" : "Warning").append(" while loading (");
         msg.append(i + 1).append("): ").append(e.getErrorType(i));
         msg.append(" (code:").append(e.getErrorCode(i)).append("): ");
         msg.append(e.getMessage(i));
         DBGMain.log(debugLevel, this, msg.toString(), null);
      }
   }
    
   public void setDocumentToken(XMLDocToken t)
   {
      DBGMain.log(1, this, "change token state not implemented", null);
   }

   public void documentLoadingError(XMLError e)
   {
      // The status is set before the throw, so getLoadStatus still reports the failure after the
      // exception leaves this method.
      _status = 1;
      logError(e, true);
      throw OMFactory.getOMFactory().createServerException(e, _session);
   } 

   public void documentLoadingWarning(XMLError e)
   {
      logError(e, false);
   }

   public void documentLoaded(boolean loaded)
   {
      // A false argument leaves the status unchanged.
      if( loaded )
         _status = 0;
   }

   public void onStartLoad() {}
   public void onEndLoad() {}

   /*****************************************
    ** XMLDomainsAndGroupsHandler interface **
    *****************************************/

   public void addDomainWithGroups(String name, String id, Vector groups)
   {
      // A null or empty name or ID is logged and skipped, so nothing is stored; the groups vector
      // is not checked.
      if ( name == null || name.equals("") || id == null || id.equals("") )
      {
         DBGMain.log(1, this, "can't add a domain with name or id null", null);
         return;
      }
      if(DBGMain.isDebugEnabled(this))
         DBGMain.log(6, this, "add domain "+name+" "+id, null);

      // Both collections are created on the first valid domain and then shared across later loads
      // until clear.
      if( _hDomains == null )
         _hDomains = new Hashtable();
      if(_vDomains == null)
         _vDomains = new Vector();

      OMDomain domain = new OMDomain(name, id, groups);
      _hDomains.put(name, domain);
      _vDomains.addElement(domain);
   }

   public XMLGroup createGroup(String name, String type)
   {
      // Groups are built as OMGroup instances with the given name and type.
      return new OMGroup(name,type);
   }

   public int getLoadStatus()
   {
      return _status;
   }
}
