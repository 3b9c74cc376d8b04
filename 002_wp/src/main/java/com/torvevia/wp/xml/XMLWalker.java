package com.torvevia.wp.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A singularite de cette classe par rapport a celle du parser SUN (com.sun.xml.tree.TreeWalker) 
 * implemente la notion de noeud de depart.
 */
public class XMLWalker {
    private Node startPoint; // noeud de depart.
    private Node current;
    /**
     * Crée un nouveau TreeWalker qui parcourra le <G>Node</G> spécifié.
     */
    public XMLWalker(Node n) {
        // A null start would make the walk end at once and reset meaningless, so it is rejected up
        // front.
        if (n == null) {
            throw new IllegalArgumentException("Null Node in TreeWalker");
        }
        this.current = n;
        this.startPoint = n;
    }
    /**
     * Retourne le noeud courant.
     */
    public Node getCurrent() {
        return this.current;
    }
    /**
     * Retourne le prochain noeud dans l'arbre.
     */
    public Node getNext() {
        return getNext(true);
    }
    /**
     * Retourne le prochain noeud dans l'arbre.
     */
    public Node getNext(boolean visitChildren) {
        if (current == null) {
            return null;
        }
        switch (current.getNodeType()) {
            case Node.ELEMENT_NODE :
            case Node.DOCUMENT_NODE :
            case Node.DOCUMENT_FRAGMENT_NODE :
                if (visitChildren) {
                    Node ret = current.getFirstChild();
                    if (ret != null) {
                        current = ret;
                        return ret;
                    }
                }
                break;
            case Node.ATTRIBUTE_NODE :
            case Node.TEXT_NODE :
            case Node.CDATA_SECTION_NODE :
            case Node.ENTITY_REFERENCE_NODE :
            case Node.ENTITY_NODE :
            case Node.PROCESSING_INSTRUCTION_NODE :
            case Node.COMMENT_NODE :
            case Node.DOCUMENT_TYPE_NODE :
                break;
            default :
                // Any node type not listed aborts the walk with an InternalError instead of being
                // skipped.
                throw new InternalError("Unknown node type " + current.getNodeType());
        }
        // No children to visit - look for siblings, ascending up to the start node
        for (Node n = current; n != null && n != this.startPoint; n = n.getParentNode()) {
            Node sib = n.getNextSibling();
            if (sib != null) {
                current = sib;
                return sib;
            }
        }
        // Once the subtree is exhausted current stays null, and further calls return null until
        // reset.
        current = null;
        return null;
    }
    /**
     * Retourne le prochain élément dans l'arbre.
     */
    public Element getNextElement(String name) {
        return getNextElement(name, true);
    }
    /**
     * Retourne le prochain élément dans l'arbre.
     */
    public Element getNextElement(String name, boolean visitChildren) {
        // The walk continues from the current node, so repeated calls find successive matches in
        // document order.
        current = getNext(visitChildren);
        while (current != null) {
            if (current.getNodeType() == Node.ELEMENT_NODE) {
                // A null name matches any element.
                if (name == null || name.equals(current.getNodeName())) {
                    return (Element) current;
                }
            }
            current = getNext(visitChildren);
        }
        this.current = null;
        return null;
    }
    /**
     * Ramène la position au noeud de départ.
     */
    public void reset() {
        this.current = startPoint;
    }
}
