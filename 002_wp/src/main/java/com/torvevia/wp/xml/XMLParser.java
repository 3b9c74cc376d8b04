package com.torvevia.wp.xml;

import java.io.InputStream;

import org.w3c.dom.Node;

/**
 * Interface indiquant les opérations offertes par un parser XML,
 * c'est à dire transformer un flux XML en XMLDocument ou un Node en chaîne.
 */
public interface XMLParser
{
    /**
     * Parses XML stream and returns its XMLDocument representation.
     */
    public XMLDocument parse(InputStream is) throws Exception;

    /**
     * Formats a XML Node (or Document) and returns its contents as String.
     *
     * @param node XML Node (document node, element, text, etc.) - can't be null
     **/
    public String writeNodeToString(Node node);
}
