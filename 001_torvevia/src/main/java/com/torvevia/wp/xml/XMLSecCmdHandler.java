package com.torvevia.wp.xml;

/** The interface implemented by the presentation entities (GUI view or am MVC view's mediator)
* to cache the secured commands of a document view
*/
public interface XMLSecCmdHandler extends XMLHandler
{
 /** Adds a secured command to the view
   * @param name the command's name.
   * @param id the command's identifier. 
   */
 void addSecuredCommand(String name, String id);
}
