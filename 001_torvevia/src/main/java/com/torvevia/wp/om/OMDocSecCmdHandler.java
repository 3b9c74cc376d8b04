/*
 * Registers the secured commands read with a document with the security manager for that
 * document's reference.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.xml.XMLDataProviderContainer;
import com.torvevia.wp.xml.XMLSecCmdHandler;

public class OMDocSecCmdHandler extends OMHandler implements XMLSecCmdHandler
{
   private OMDataProviderContainer dpContainer;
	
   public OMDocSecCmdHandler(OMDocument doc)
	{
      super(doc);
	}	

   public XMLDataProviderContainer getDPContainer()
   {
      // Created lazily on first request, as in OMDocPropHandler.
      if( dpContainer == null )
         setDPContainer(createDPContainer());
      return dpContainer;
   }

   public void setDPContainer(OMDataProviderContainer c)
   {
      dpContainer = c;
   }

   //secured commands
   public void addSecuredCommand(String key, String data)
   {
      // When the document has no reference, the command is dropped without any error.
      if(getDocument().getRef() != null)
         OMSecurityManager.getSecurityManager(getDocument().getRef()).addSecuredCommand(key, data);
   }
}
