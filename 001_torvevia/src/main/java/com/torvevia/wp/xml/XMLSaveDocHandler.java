package com.torvevia.wp.xml;

/** The interface implemented by the view or the MVC wrapper of
  * a view being saved 
  */
public interface XMLSaveDocHandler extends XMLHandler
{
   /**
    Asks the handler to save the document.
    */
   void saveDocument(String cmdid);
}
