package com.torvevia.wp.xml;

/**
 * Implemented by views that keep the secured commands of a document.
 */
public interface XMLSecureCommandHandler extends XMLHandler
{
    /**
     * Adds a secured command to the view.
     * @param name Name of the command.
     * @param id Identifiers of the command.
     */
    void addSecuredCommand(String name, String id);
    
}
