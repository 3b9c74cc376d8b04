/*
 * Receives document properties and options while a document is read from XML, and routes each one
 * either to the document or to a data provider.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.xml.XMLDataProviderContainer;
import com.torvevia.wp.xml.XMLDocPropHandler;

public class OMDocPropHandler extends OMHandler implements XMLDocPropHandler
{
   private OMDataProviderContainer dpContainer;
	
   public OMDocPropHandler(OMDocument doc)
	{
      super(doc);
	}	

   public XMLDataProviderContainer getDPContainer()
   {
      // The container is created on first request through the inherited createDPContainer, and
      // setDPContainer can replace it.
      if( dpContainer == null )
         setDPContainer(createDPContainer());
      return dpContainer;
   }

   public void setDPContainer(OMDataProviderContainer c)
   {
      dpContainer = c;
   }

   //property
   public void setDocProperty(Object target, String key, String value)
   {
      // A null target means the document itself; any other target must be an OMDataProvider, or
      // the cast throws ClassCastException.
      if( target == null )//document
         getDocument().setXmlProperty(key, value);
      else
         ((OMDataProvider)target).setXmlProperty(key, value);
   }
   
   //option 
   public void setDocOption(Object target, String key, boolean isBool)
   {
      if( target == null )//document
         getDocument().setXmlOption(key, isBool);
      else
         ((OMDataProvider)target).setXmlOption(key, isBool);
   }
}
