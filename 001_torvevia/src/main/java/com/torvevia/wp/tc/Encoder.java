package com.torvevia.wp.tc;

/**
 * Escapes text for HTML and XML content or attribute values.
 */
public final class Encoder
{
    private Encoder()
    {
    }

    /**
     * Replaces &amp;, &lt;, &gt;, the double and the single quote by character entities, e.g. a
     * delimiter <code>"</code> becomes <code>&amp;quot;</code>. <code>null</code> gives the empty
     * string.
     */
    public static String encodeHTML(String text)
    {
        if (text == null)
        {
            return "";
        }
        // Stays null until the first character that needs an entity, so text with none is returned
        // as the same instance, not copied.
        StringBuffer buffer = null;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            String entity;
            switch (c)
            {
            case '&':
                entity = "&amp;";
                break;
            case '<':
                entity = "&lt;";
                break;
            case '>':
                entity = "&gt;";
                break;
            case '"':
                entity = "&quot;";
                break;
            case '\'':
                entity = "&#39;";
                break;
            default:
                entity = null;
                break;
            }
            if (entity != null)
            {
                if (buffer == null)
                {
                    // The 16 spare characters leave room for a few entities before the buffer
                    // grows; each entity adds 3 to 5 characters.
                    buffer = new StringBuffer(text.length() + 16);
                    // Copies the unchanged prefix before the first entity: for "a<b", "a" is
                    // copied, then "&lt;" and "b" are appended, giving "a&lt;b".
                    buffer.append(text, 0, i);
                }
                buffer.append(entity);
            }
            else if (buffer != null)
            {
                buffer.append(c);
            }
        }
        return buffer == null ? text : buffer.toString();
    }
}
