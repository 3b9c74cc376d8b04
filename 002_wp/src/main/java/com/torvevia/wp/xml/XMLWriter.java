package com.torvevia.wp.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Helper class for writing XML. To write elements and attributes, first set up
 * the various element by using the startElement and endElement methods (which
 * must match). Inbetween those calls, you can freely add attributes with
 * addAttribute (but only after having called startElement before the actual
 * element content).
 * <p>
 * <b>Important:</b> this implementation assumes you are writing valid XML Unicode
 * characters.
 * </p>
 */
public class XMLWriter extends Writer
{
    private final Writer writer;
    private final Stack elements = new Stack();
    private Object data;
    private Map dataMap;
    private int state = STATE_INITIAL;
    private IXMLFormatter formatter;

    /** State when no (root) element is written yet. */
    protected static final int STATE_INITIAL = 0;

    /** State when an element is being written (before of its attributes). */
    protected static final int STATE_START_ELEMENT = 1;

    /** State when (at least) one attribute is being written. */
    protected static final int STATE_ATTRIBUTES = 2;

    /** State when an element content is inside a </elem></elem1> construct. */
    protected static final int STATE_ELEM_CONTENT = 3;

    /** 
     * State when an element content is inside a </elem> construct
     * just after other contents (i.e. characters) was just written. 
     * Similar to STATE_ELEM_CONTENT but to controle indentation.
     */
    protected static final int STATE_ELEM_CONTENT_WRITTEN = 4;

    /** State when document is done (i.e. no more data written). */
    protected static final int STATE_DONE = 10;

    /**
     * Constructs XMLWriter with given (internal) writer (i.e. where data ends up).
     * To set the formatter used, use the <G>setFormatter</G> method.
     */
    public XMLWriter(Writer writer)
    {
        this.writer = writer;
    }

    /**
     * Constructs XMLWriter with given output stream and encoding (i.e. where data ends up).
     * To set the formatter used, use the <G>setFormatter</G> method.
     */
    public XMLWriter(OutputStream os, String encoding)
        throws UnsupportedEncodingException
    {
        this.writer = new OutputStreamWriter(os, encoding);
    }

    /**
     * Returns user data object.
     */
    public Object getData()
    {
        return this.data;
    }

    /**
     * Sets user data object.
     */
    public void setData(Object data)
    {
        this.data = data;
    }

    /**
     * Returns user data object.
     */
    public Object getData(Object key)
    {
        return this.dataMap == null ? null : this.dataMap.get(key);
    }

    /**
     * Sets user data object.
     */
    public void setData(Object key, Object data)
    {
        if (this.dataMap == null)
        {
            this.dataMap = new HashMap();
        }
        this.dataMap.put(key, data);
    }

    /**
     * Writes start element.
     */
    public void startElement(String name) throws IOException
    {
        if (name == null)
        {
            throw new IllegalArgumentException("name == null");
        }
        // Closes a pending start tag with '>' before the child; in STATE_INITIAL this is allowed
        // only because an element is being started.
        moveToContents(true);
        if (formatter != null) formatter.startingElement(this);

        // move stack, then write to output
        this.elements.push(name);
        this.writer.write('<');
        this.writer.write(name);
        this.state = STATE_START_ELEMENT;
    }

    /**
     * Writes closing element.
     */
    public void endElement() throws IOException
    {
        if (elements.isEmpty())
        {
            throw new IllegalStateException("No element started.");
        }
        switch (this.state)
        {
        case STATE_INITIAL:
            throw new IllegalStateException("No element opened yet.");

        // No content since the start tag, so the element is closed in short form as <name/>.
        case STATE_START_ELEMENT:
        case STATE_ATTRIBUTES:
            // if nothing was written in between, write empty element
            if (formatter != null) formatter.closingEmptyElement(this);
            this.elements.pop();
            this.writer.write("/>");
            break;
            
        case STATE_ELEM_CONTENT:
        case STATE_ELEM_CONTENT_WRITTEN:
            // write closing element
            String name = (String)this.elements.pop();
            if (formatter != null) formatter.endingOpenElement(this);
            this.writer.write("</");
            this.writer.write(name);
            this.writer.write('>');
            break;

        case STATE_DONE:
            throw new IllegalStateException("Already finished writing document.");

        default:
            throw new IllegalStateException("Unknown state: " + this.state);
        }
        if (formatter != null) formatter.endedElement(this);

        // tag document as done if we've reached root element end
        this.state = (getDepth() == 0) ? STATE_DONE : STATE_ELEM_CONTENT;
    }

    /**
     * Adds value as given attribute name.
     */
    public void addAttribute(String name, String value) throws IOException
    {
        // Attributes are only legal while the start tag is still open, before any content or
        // child.
        if (this.state != STATE_START_ELEMENT && this.state != STATE_ATTRIBUTES)
        {
            throw new IllegalStateException("No element to write attributes to.");
        }

        if (null == name || 0 >= name.length())
        {
            throw new IllegalArgumentException("name == null or name is empty");
        }
        if (null == value)
        {
            throw new IllegalArgumentException("value == null");
        }
        this.writer.write(' ');
        this.writer.write(name);
        this.writer.write("=\"");
        int n = value.length();
        for (int i = 0; i < n; ++i)
        {
            char c = value.charAt(i);

            writeEncodedAttribute(c);
        }
        this.writer.write('"');
        this.state = STATE_ATTRIBUTES;
    }

    /**
     * Adds value as given attribute name.
     */
    public void addAttribute(String name, int value) throws IOException
    {
        addAttribute(name, Integer.toString(value));
    }

    /**
     * Adds value as given attribute name.
     */
    public void addAttribute(String name, float value) throws IOException
    {
        addAttribute(name, Float.toString(value));
    }

    /**
     * Adds value as given attribute name.
     */
    public void addAttribute(String name, boolean value) throws IOException
    {
        addAttribute(name, value ? "true" : "false");
    }

    /**
     * Adds value as given attribute name using String.valueOf.
     */
    public void addAttribute(String name, Object value) throws IOException
    {
        addAttribute(name, String.valueOf(value));
    }

    /**
     * Returns the writer depth, i.e. how many element deep the write is.
     * If all elements have been closed, the returned depth is 0. If the
     * root element was just opened the returned depth is 1, etc.
     */
    public int getDepth()
    {
        return this.elements.size();
    }

    /**
     * Closes underlying writer.
     */
    public void close() throws IOException
    {
        // After close the state is DONE, so any further element or content call throws.
        this.writer.close();
        this.state = STATE_DONE;
    }

    /**
     * Flushes underlying writer.
     */
    public void flush() throws IOException
    {
        this.writer.flush();
    }

    /**
     * Writes escaped element contents to underlying writer.
     */
    public void write(char[] cbuf, int off, int len) throws IOException
    {
        // Zero-length writes leave the state untouched, so an empty text write does not stop the
        // closing tag from being indented.
        if (len > 0) // if (len > 0): So we can properly handle indentation
        {
            moveToContents(false);
            for (int j = off, k = off + len; j < k; ++j)
            {
                char c = cbuf[j];

                writeEncodedContent(c);
            }
            // Marks that text was written so the formatter omits the indent before the closing
            // tag.
            this.state = STATE_ELEM_CONTENT_WRITTEN;
        }
       
    }

    /**
     * Writes XMLBufferedWriter (possibly containing XML) into output.
     */
    public void write(XMLBufferedWriter w) throws IOException
    {
        moveToContents(w.isStartingWithElement());
        this.writer.write(w.getInternalWriter().toString());
        // Only a buffer that began with text and actually wrote something counts as text content
        // for indentation.
        if (!w.isStartingWithElement() && w.isStarted())
        {
            this.state = STATE_ELEM_CONTENT_WRITTEN;
        }
    }

    protected final Writer getInternalWriter()
    {
        return this.writer;
    }

    protected final int getState()
    {
        return this.state;
    }

    private void writeEncodedContent(char c) throws IOException
    {
        switch (c)
        {
        case '<':
            this.writer.write("&lt;");
            break;
        case '>':
            this.writer.write("&gt;");
            break;
        case '&':
            this.writer.write("&amp;");
            break;
        // Newlines and carriage returns are written as character references so a parser keeps them
        // instead of normalising them.
        case '\n':
            this.writer.write("&#xA;");
            break;
        case '\r':
            this.writer.write("&#xD;");
            break;
            // Invalid per http://www.w3.org/TR/REC-xml/#charsets
        default:
            // Control characters below space other than tab become U+FFFD, since they are not
            // allowed in XML; newline was already handled as a character reference above.
            if (c < ' ' && c != '\n' && c != '\t')
            {
                this.writer.write(0xFFFD);
            }
            else
            {
                this.writer.write(c);
            }
        }
    }

    private void writeEncodedAttribute(char c) throws IOException
    {
        switch (c)
        {
        // Only the double quote needs extra escaping because attribute values are always written
        // inside double quotes.
        case '"':
            this.writer.write("&quot;");
            break;
        default:
            writeEncodedContent(c);
        }
    }

    private void moveToContents(boolean startingElement) throws IOException
    {
        switch (this.state)
        {
        case STATE_INITIAL:
            if (!startingElement)
            {
                throw new IllegalStateException("Not inside element.");
            }
            break;

        case STATE_START_ELEMENT:
        case STATE_ATTRIBUTES:
            this.writer.write('>');
            break;
            
        case STATE_ELEM_CONTENT:
            // if character content or within element, no need to worry
            break;

        case STATE_ELEM_CONTENT_WRITTEN:
            // so we can properly handle indentation
            break;

        case STATE_DONE:
            throw new IllegalStateException("Already finished writing document.");

        default:
            throw new IllegalStateException("Unknown state: " + this.state);
        }
        if (formatter != null)
        {
            // Tested against the state before it changes below, so the line break is written only
            // when a start tag has just been closed by a child element.
            if (startingElement &&
                (this.state == STATE_START_ELEMENT ||
                 this.state == STATE_ATTRIBUTES))
            {
                formatter.endedOpenElementForElement(this);
            }
        }
        // Keeps the text-written state so the following closing tag is not indented.
        if (this.state != STATE_ELEM_CONTENT_WRITTEN) 
        {
            // keep data state if needed (see write(char[], int, int) method)
            this.state = STATE_ELEM_CONTENT;
        }
    }

    public final IXMLFormatter getFormatter()
    {
        return this.formatter;
    }

    public void setFormatter(IXMLFormatter formatter)
    {
        this.formatter = formatter;
    }
}
