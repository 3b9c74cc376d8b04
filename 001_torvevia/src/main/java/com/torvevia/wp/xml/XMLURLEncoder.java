package com.torvevia.wp.xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.BitSet;

/**
 * URL encoder that leaves letters, digits and a few path characters unencoded.
 */

public class XMLURLEncoder 
{
    /**
     * Indexed by char code; codes of 256 and above read as unset, so they are always encoded.
     */
    static BitSet dontNeedToBeEncoded = new BitSet(256);

    static {
	for (int i = 'a'; i <= 'z'; i++) {
	    dontNeedToBeEncoded.set(i);
	}
	for (int i = 'A'; i <= 'Z'; i++) {
	    dontNeedToBeEncoded.set(i);
	}
	for (int i = '0'; i <= '9'; i++) {
	    dontNeedToBeEncoded.set(i);
	}
	// Space is listed here but written as %20, never as '+'.
	dontNeedToBeEncoded.set(' ');
	dontNeedToBeEncoded.set('-');
	dontNeedToBeEncoded.set('_');
	dontNeedToBeEncoded.set('.');
	dontNeedToBeEncoded.set('*');
	dontNeedToBeEncoded.set('/');
	// '%' passes through, so text that is already encoded is not encoded twice.
	dontNeedToBeEncoded.set('%');
    }
    

    public static String encodeUTF8(String s) {
    	String result = null;
    	try {
    		result = encode(s, "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		// Do Nothing , its already null
    	}
    	return result;
    }
     
    public static String encode(String s) {
    	String result = null;
    	try {
    		result = encode(s, defaultEncoder);
    	} catch (UnsupportedEncodingException e) {
    		// Do Nothing , its already null
    	}
    	return result;
    }
    
    static final int caseDifference = ('a' - 'A');
    static String defaultEncoder = null;
    static {
    	// The platform default charset, read inside a privileged block so it also works under a
    	// security manager.
    	defaultEncoder = (String) AccessController.doPrivileged(
                                      new GetPropertyAction("file.encoding"));
    }
    
    public static String encode(String s, String enc) throws UnsupportedEncodingException {

	boolean needToChange = false;
	boolean wroteUnencodedChar = false;
	int maxBytesPerChar = 10;// rather arbitrary limit
	StringBuffer out = new StringBuffer(s.length());
	ByteArrayOutputStream buf = new ByteArrayOutputStream(maxBytesPerChar);

	// Each character to encode runs through this writer into buf, which is emptied after each use.
	OutputStreamWriter writer = new OutputStreamWriter(buf, enc);
	
	char c;
	for (int i = 0; i < s.length(); i++) {
	    c = s.charAt(i);
	    if (dontNeedToBeEncoded.get(c)) {
		if (c == ' ') {
		    out.append("%20");
		    needToChange = true;
		} else out.append( c);
        wroteUnencodedChar = true;
	    } else {
			try {
				if (wroteUnencodedChar) {
		    		// A new writer is made after plain characters, so a stateful charset starts
		    		// from a fresh state.
		    		writer = new OutputStreamWriter(buf, enc);
		    		wroteUnencodedChar = false;
				}
				writer.write(c);
	
				/*
				 * If this character represents the start of a Unicode
				 * surrogate pair, then pass in two characters. Otherwise
				 * treat it as if it were any other character.
				 */
				if (c >= 0xD800 && c <= 0xDBFF) {
				    // A high surrogate is encoded together with the following low surrogate; for
				    // example, U+1F600 gives 4 UTF-8 bytes, %F0%9F%98%80.
				    if ( (i+1) <  s.length()) {
				        char d = s.charAt(i+1);
				        if (d >= 0xDC00 && d <= 0xDFFF) {
				            writer.write(d);
				            i++;
				        }
				    }
				}	
				
				writer.flush();
			} catch(IOException e) {
				// A character that cannot be written is dropped from the output.
				buf.reset();
				continue;
			}	
			
			byte[] ba = buf.toByteArray();
			for (int j = 0; j < ba.length; j++) {
			    out.append('%');
			    // Each byte becomes two uppercase hex digits; for example, byte 0xE9 gives %E9.
			    c = Character.forDigit((ba[j] >> 4) & 0xF, 16);
			    // converting to use uppercase letter as part of
			    // the hex value if ch is a letter.
			    if (Character.isLetter(c)) {
			        c -= caseDifference;
			    }
			    out.append(c);
			    c = Character.forDigit(ba[j] & 0xF, 16);
			    if (Character.isLetter(c)) {
				c -= caseDifference;
			    }
			    out.append(c);
			}
				buf.reset();
				needToChange = true;
	    }
	}

	// Returns the input itself when nothing needed changing.
	return (needToChange? out.toString() : s);
		
    }
    
    // Reads a system property inside a privileged block.
    private static final class GetPropertyAction
		implements PrivilegedAction {
	
	    private final String propertyName;

	    public GetPropertyAction(String propertyName) {
	        this.propertyName = propertyName;
	    }

	    public Object run() {
            	return System.getProperty(propertyName);
            }
	}
}
