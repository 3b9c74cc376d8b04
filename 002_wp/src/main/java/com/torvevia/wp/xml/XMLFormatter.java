package com.torvevia.wp.xml;

import java.io.IOException;

/**
 * Classe implémentant l'interface <G>IXMLFormatter</G>.
 * <p>
 * Indente chaque élément selon sa profondeur et passe à la ligne après
 * chaque balise d'élément.
 * </p>
 */
public class XMLFormatter implements IXMLFormatter
{
    private char indentChar = '\t';
    private int indentCount = 1;

    /**
     * Ecrit une indentation.
     */
    public void startingElement(XMLWriter writer) throws IOException
    {
        // Called before the element is pushed, so the indent reflects the parent depth: the root
        // gets none.
        writeIndent(writer);
    }

    /**
     * Ecrit un saut de ligne.
     */
    public void endedElement(XMLWriter writer) throws IOException 
    { 
        writer.getInternalWriter().write('\n');
    }

    /**
     * Ecrit un espace.
     */
    public void closingEmptyElement(XMLWriter writer)  throws IOException 
    { 
        writer.getInternalWriter().write(' ');
    }

    /**
     * Ecrit un saut de ligne.
     */
    public void endedOpenElementForElement(XMLWriter writer) throws IOException
    {
        writer.getInternalWriter().write('\n');
    }

    /**
     * Ecrit une indentation, sauf après un contenu texte.
     */
    public void endingOpenElement(XMLWriter writer) throws IOException 
    { 
        // After character content the closing tag stays on the text's line, e.g. <a>text</a>,
        // instead of being pushed to an indented position.
        if (writer.getState() != XMLWriter.STATE_ELEM_CONTENT_WRITTEN)
        {
            // only write indent if not inside character content
            writeIndent(writer);
        }
    }

    /**
     * Ecrit une indentation.
     */
    protected final void writeIndent(XMLWriter writer) throws IOException
    {
        // Indent width is depth times count; at depth 3 with count 2 this writes six indent
        // characters.
        int indent = writer.getDepth() * indentCount;
        for (int i = 0; i < indent; ++i)
        {
            writer.getInternalWriter().write(indentChar);
        }
    }
    public final char getIndentChar()
    {
        return this.indentChar;
    }

    public final void setIndentChar(char c)
    {
        this.indentChar = c;
    }

    public final int getIndentCount()
    {
        return this.indentCount;
    }

    public final void setIndentCount(int i)
    {
        this.indentCount = i;
    }
}
