package com.torvevia.rebean.internal.markup;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;

/**
 * Writes HTML markup straight to a Writer.
 * <ul>
 * <li>A start tag stays open for {@link #attribute(String, String)} until content, a child or the
 * end of the element follows.</li>
 * <li>An element without content is written as <code>&lt;div&gt;&lt;/div&gt;</code>; a void
 * element (img, br, meta, col, area, ...) as <code>&lt;img ... /&gt;</code>, and it is closed as
 * soon as anything follows it, so that a later {@link #endElement(String)} for it does nothing.</li>
 * <li>{@link #endElement(String)} also ends the elements still open inside the named one.</li>
 * <li>Text and attribute values are escaped; characters the target encoding cannot hold are
 * written as numeric character references. Text inside script and style is written as is, with
 * <code>&lt;/</code> turned into <code>&lt;\/</code>.</li>
 * <li>{@link #writeRaw(String)} writes markup, entities or any other text unchanged, also outside
 * of any element.</li>
 * </ul>
 * Not thread safe.
 */
public final class HtmlWriter
{
    /**
     * Names are compared ignoring case. These elements are written self-closed and never get an
     * end tag of their own.
     */
    private static final String[] VOID_ELEMENTS = { "area", "base", "br", "col", "embed", "hr", "img", "input",
        "link", "meta", "param", "source", "wbr" };

    private final Writer out;

    /** Encoder of the target encoding, or null when every character can be written. */
    private final CharsetEncoder encoder;

    /** Names of the open elements, innermost last. */
    private final ArrayList open = new ArrayList();

    /** True while the start tag of the innermost open element lacks its closing '>'. */
    private boolean startTagOpen;

    /**
     * @param writer where the markup goes
     * @param encoding the encoding the markup will be stored in; <code>null</code> for any
     */
    public HtmlWriter(Writer writer, Charset encoding)
    {
        if (writer == null)
        {
            throw new IllegalArgumentException("writer");
        }
        this.out = writer;
        // UTF encodings hold every character. A charset that cannot encode has no encoder to check
        // with. In both cases no encoder is kept and text is written as given.
        if (encoding == null || !encoding.canEncode() || encoding.name().startsWith("UTF-"))
        {
            this.encoder = null;
        }
        else
        {
            this.encoder = encoding.newEncoder();
        }
    }

    public void startElement(String name) throws HtmlException
    {
        if (name == null || name.length() == 0)
        {
            throw new HtmlException("An element needs a name.");
        }
        // The parent's start tag is closed first. If the parent is void, it is self-closed and
        // dropped from the open list, so the new element becomes its sibling.
        closeStartTag();
        write("<");
        write(name);
        open.add(name);
        startTagOpen = true;
    }

    /**
     * Adds an attribute to the element just started; a <code>null</code> value adds nothing.
     * 
     * @throws HtmlException when the start tag is already closed
     */
    public void attribute(String name, String value) throws HtmlException
    {
        // Once text or a child has followed, the '>' has been written and an attribute can no
        // longer go into the start tag.
        if (!startTagOpen)
        {
            throw new HtmlException("Attribute " + name + " comes after the start tag was closed.");
        }
        // A null value leaves the attribute out, while an empty string writes name="".
        if (value == null)
        {
            return;
        }
        write(" ");
        write(name);
        write("=\"");
        writeEscaped(value, true);
        write("\"");
    }

    /**
     * Ends the innermost open element of this name, and the elements open inside it.
     * 
     * @throws HtmlException when no such element is open (a void element is no error)
     */
    public void endElement(String name) throws HtmlException
    {
        // lastIndexOf picks the innermost element of this name, so nested elements of the same
        // name end one at a time. The match is case sensitive, unlike isVoid.
        int index = open.lastIndexOf(name);
        if (index < 0)
        {
            // A void element was already closed and dropped from the open list as soon as anything
            // followed it.
            if (isVoid(name))
            {
                return;
            }
            throw new HtmlException("Element " + name + " is not open.");
        }
        while (open.size() > index)
        {
            String element = (String) open.remove(open.size() - 1);
            // Only the innermost element can still have its start tag open. It is popped first, so
            // every later pass only writes an end tag.
            if (startTagOpen)
            {
                startTagOpen = false;
                if (isVoid(element))
                {
                    // A void element with nothing after it is self-closed and gets no end tag.
                    write(" />");
                    continue;
                }
                // An empty non-void element is written as <div></div>, never as <div/>.
                write(">");
            }
            write("</");
            write(element);
            write(">");
        }
    }

    /**
     * Writes text into the open element; <code>null</code> writes nothing.
     */
    public void text(String text) throws HtmlException
    {
        if (text == null)
        {
            return;
        }
        closeStartTag();
        // This is null for text outside any element, and such text is escaped.
        String element = open.isEmpty() ? null : (String) open.get(open.size() - 1);
        if ("script".equalsIgnoreCase(element) || "style".equalsIgnoreCase(element))
        {
            int from = 0;
            // Only "</" is changed, e.g. "a</b" becomes "a<\/b". The characters & and < stay as
            // written inside script and style.
            for (int at = text.indexOf("</"); at >= 0; at = text.indexOf("</", from))
            {
                write(text.substring(from, at));
                write("<\\/");
                from = at + 2;
            }
            write(text.substring(from));
        }
        else
        {
            writeEscaped(text, false);
        }
    }

    /**
     * Writes the string unchanged; <code>null</code> writes nothing.
     */
    public void writeRaw(String raw) throws HtmlException
    {
        if (raw == null)
        {
            return;
        }
        closeStartTag();
        write(raw);
    }

    /**
     * Runs before any content. It writes the pending '>' or, for a void element, ' />'.
     */
    private void closeStartTag() throws HtmlException
    {
        if (!startTagOpen)
        {
            return;
        }
        startTagOpen = false;
        String element = (String) open.get(open.size() - 1);
        if (isVoid(element))
        {
            // Removed here, so a void element never holds children, and a later endElement for it
            // finds nothing.
            open.remove(open.size() - 1);
            write(" />");
        }
        else
        {
            write(">");
        }
    }

    private void writeEscaped(String s, boolean inAttribute) throws HtmlException
    {
        StringBuffer buffer = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
            case '&':
                buffer.append("&amp;");
                break;
            case '<':
                buffer.append("&lt;");
                break;
            case '>':
                buffer.append("&gt;");
                break;
            // Quotes are escaped only inside attribute values, which are always double-quoted.
            // Apostrophes are never escaped.
            case '"':
                buffer.append(inAttribute ? "&quot;" : "\"");
                break;
            default:
                if (encoder == null)
                {
                    buffer.append(c);
                }
                else if (Character.isHighSurrogate(c) && i + 1 < s.length() && Character.isLowSurrogate(s.charAt(i + 1)))
                {
                    String pair = s.substring(i, i + 2);
                    if (encoder.canEncode(pair))
                    {
                        buffer.append(pair);
                    }
                    else
                    {
                        buffer.append("&#").append(pair.codePointAt(0)).append(';');
                    }
                    // Skips the low surrogate that was just consumed.
                    i++;
                }
                else if (encoder.canEncode(c))
                {
                    buffer.append(c);
                }
                else
                {
                    // A lone surrogate or another character the encoding cannot hold becomes a
                    // decimal reference of its char value, e.g. é in US-ASCII becomes &#233;.
                    buffer.append("&#").append((int) c).append(';');
                }
                break;
            }
        }
        write(buffer.toString());
    }

    private void write(String s) throws HtmlException
    {
        try
        {
            out.write(s);
        }
        catch (IOException e)
        {
            throw new HtmlException("Cannot write HTML: " + e.getMessage(), e);
        }
    }

    private static boolean isVoid(String element)
    {
        for (int i = 0; i < VOID_ELEMENTS.length; i++)
        {
            if (VOID_ELEMENTS[i].equalsIgnoreCase(element))
            {
                return true;
            }
        }
        return false;
    }
}
