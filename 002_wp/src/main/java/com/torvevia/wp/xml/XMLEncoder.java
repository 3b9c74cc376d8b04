package com.torvevia.wp.xml;

/**
 * Static utility class for escaping values that will be written out as XML.
 * <p>
 * Functional Domain: XML
 *
 */

public class XMLEncoder
{
  /**
 * Escape XML metacharacters in a string and write it to a StringBuffer.<br>
 * This method is useful in avoiding intermediate String instantiations.
 *
 * @param buffer StringBuffer to write characters to
 * @param value the string to be escaped
 *
 * @return the buffer (for continued use like String) 
 */
public static StringBuffer writeXML(StringBuffer buffer, String value)
{
  if (null != value) 
  {
    int strLen = value.length();

    for (int i = 0; i < strLen; i++) 
    {
      char c = value.charAt(i);

      if (c == '<') 
      {
        buffer.append("&lt;");
      } 
      else if (c == '>') 
      {
        buffer.append("&gt;");
      } 
      else if (c == '&') 
      {
        buffer.append("&amp;");
      } 
      else if (c == '\"') 
      {
        // Double quotes are escaped so the result can sit inside a double-quoted attribute. Single
        // quotes are left as they are.
        buffer.append("&quot;");
      } 
      else if (c == '\r') 
      {
        buffer.append("&#xD;");
      } 
      else if (c == '\n') 
      {
        buffer.append("&#xA;");
      } 
      else if ((c < ' ') && (c != '\n') && (c != '\t')) 
      {
        buffer.append((char)0xFFFD);
      } 
      else
      {
        buffer.append(c);
      }
    } // end for
  }

  return buffer;
}

  /**
   * Escape XML metacharacters in a string.<br>
   *
   * @param value String to escape
   *
   * @return An XML escaped String value or null if value is null
   */
  public static String toXML(String value)
  {
    if (value == null)
      return null;

    // The 50 extra characters leave room for escapes before the buffer must grow.
    StringBuffer buffer = new StringBuffer(value.length() + 50);
    writeXML(buffer, value);
    return buffer.toString();
  }
  
  public static String encode(String value)
  {
  	return toXML(value);
  }

  /**
   * Add CDATA delimiters to a string and write it to a StringBuffer.
   *
   * @param buffer StringBuffer to write characters to
   * @param value the string to be transformed
   *
   * @return the buffer (for continued use like String) 
   */
  public static StringBuffer writeCDATA(StringBuffer buffer, String value)
  {
    final String END = "]]>";
    
    // trivial guard
    if(null == value) return buffer;
    
    // delim at start
    buffer.append("<![CDATA[");
    // start of the part not yet written
    int limit = 0;
    // lets avoid this ]]>
    int end   = value.indexOf(END);
    int last  = value.length();

    // split each ]]> across two CDATA sections
    while(-1 != end)
    {
      // Each "]]>" is split so that no section contains it. For example, "a]]>b" becomes
      // "<![CDATA[a]]]]><![CDATA[>]]><![CDATA[b]]>", which parses back to "a]]>b".
      buffer.append(value.substring(limit, end+2));
      buffer.append(END);
      buffer.append("<![CDATA[");
      buffer.append('>');
      
      // stop if the ]]> ends the string
      if(end < last - 3)
      {
        buffer.append(END);
        buffer.append("<![CDATA[");
        limit = end+3;
      }
      else
      {
        // we're done with the string
        break;
      }
      
      end = value.indexOf(END, limit);
    }

    // end is -1 only when the loop ran out of matches. After the break nothing of the value
    // remains to be written.
    if(-1 == end)
    {
      buffer.append(value.substring(limit));
    }
    
    // delim at end
    buffer.append(END);
    
    return buffer;
  }
  
  /**
   * Enclose a string in CDATA sections.<br>
   *
   * @param value String to enclose
   *
   * @return The CDATA enclosed String value or null if value is null
   */
  public static String toCDATA(String value)
  {
    if (value == null)
      return null;

    StringBuffer buffer = new StringBuffer(value.length() + 50);
    writeCDATA(buffer, value);
    return buffer.toString();
  }
}
