/*
 * Holds a domain's name, ID and group vector; toString shows the name.
 */
package com.torvevia.wp.om;

import java.util.Vector;

public class OMDomain
{
   private String _domainName;
   private String _domainID;
   private Vector _vGroups;

   public OMDomain( String name, String domainID, Vector groups )
   {
      _domainName = name;
      _domainID = domainID;
      _vGroups = groups;
   }

   public String getName()
   {
      return _domainName;
   }

   public String getID()
   {
      return _domainID;
   }

   public Vector getGroups()
   {
      return _vGroups;
   }

   public String toString()
   {
      return _domainName;
   }

   public boolean equals(Object obj)
   {
      // The argument must be a non-null OMDomain: other types throw ClassCastException and null
      // throws NullPointerException. Groups take no part in equality.
      OMDomain domain = (OMDomain)obj;
      if( _domainName.equals(domain.getName()) && _domainID.equals(domain.getID()) )
         return true;
      return false;
   }
}
