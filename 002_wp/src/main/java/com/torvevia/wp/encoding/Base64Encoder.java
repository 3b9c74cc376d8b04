/*
 * Converts between text and Base64 by encoding a string's UTF-8 bytes through InternalBase64
 * without line breaks, and decoding Base64 bytes back to a UTF-8 string; each String overload
 * converts its input and hands off to its byte[] counterpart, and any Throwable yields an empty
 * string.
 */
package com.torvevia.wp.encoding;

/**
 * Static utility class with methods to Base64 encode/decode.<br>
 * <p>
 * Functional Domain: Encoding
 *
 */

public class Base64Encoder
{
    public static String encode(String text)
    {
        try
        {      
            return encode(text.getBytes("UTF-8"));
        } 
        catch (Throwable e) { }
        
        // Reached only when conversion or encoding threw, e.g. for a null text.
        return "";
    }    
    
    public static String encode(byte [] bytes)
    {
        return InternalBase64.encodeBytes(bytes,InternalBase64.DONT_BREAK_LINES);
    }
        
    public static String decode(String encodedText)
    {
        try
        {      
            return decode(encodedText.getBytes("UTF-8"));
        } 
        catch (Throwable e) { }      
        
        return "";
    }

    public static String decode(byte [] bytes)
    {
        try
        {      
            // Decodes the whole array, from offset 0 up to its length, before reading the result
            // as UTF-8.
            return new String(InternalBase64.decode(bytes, 0, bytes.length), "UTF-8");
        } 
        catch (Throwable e) { }      
        
        return "";
    }
}
