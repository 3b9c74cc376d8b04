package com.torvevia.rebean.util;

import java.io.UnsupportedEncodingException;

/**
 *	Helper Class 
 *	@exclude
 */
public  final class Helper
{
	//
	// CharCompare 
	//
	private static boolean CharCompare(char c1, char c2, boolean ignoreCase)
	{
		// Exact match first, so identical characters match whether or not case is ignored.
		if (c1 == c2)
			return true;

		if (ignoreCase)
		{
			// Folds only ASCII letters: c1 lowercase matches c2 one case step above, c1 uppercase
			// matches c2 one step below ('a' and 'A' differ by 32). Other letters match only
			// exactly.
			if ((c1 >= 'a') && (c1 <= 'z') && (c1 == (c2 + 32)))
				return true;
			else if ((c1 >= 'A') && (c1 <= 'Z') && (c1 == (c2 - 32)))
	  			return true; 	
		}
		
		return false;	
	}

	//
	// ByteCompare 
	//
	private static boolean ByteCompare(byte c1, byte c2, boolean ignoreCase)
	{
		// Same rule as CharCompare, applied to single bytes.
		if (c1 == c2)
			return true;

		if (ignoreCase)
		{
			// Only ASCII letter bytes are folded. Bytes of multi-byte encodings match only
			// exactly.
			if ((c1 >= 'a') && (c1 <= 'z') && (c1 == (c2 + 32)))
				return true;
			else if ((c1 >= 'A') && (c1 <= 'Z') && (c1 == (c2 - 32)))
	  			return true; 	
		}
		
		return false;	
	}
	
	//
	// Search
	//
	public  static int Search( char[] array, char[] pattern, boolean ignoreCase ) 
	{
		// Returns the index of the first occurrence of pattern in array, or -1. Example: array
		// "abcabd", pattern "abd" gives 3.
		int  i, j, ma, ca, len;
		
		// ma is the last start index at which the whole pattern still fits.
		ma = array.length - pattern.length;
		ca = 0;
		i = 0;
		
		// An empty pattern is found at 0, even in an empty array.
		if ( array.length == 0 ) 
		{
			if ( pattern.length == 0 ) 
				return 0; 
			return -1;
		} 
		else 
		{
			if ( pattern.length == 0 ) 
				return 0;
		}
		
		// lb is the first pattern element; candidate starts are only positions holding it.
		char lb = pattern[ca];
		
		// Search for next occurence of ca 
		while ( (i <= ma) && !CharCompare(array[i],lb,ignoreCase) ) 
			i++;
			
		while ( i <= ma ) 
		{
			// The first element already matched, so comparison resumes at i + 1 with pattern index
			// 1.
			j = i + 1;
			// len is one past the last array index covered by a match starting at i.
			len = j + pattern.length - 1;
			ca = 1;
			while ( (j < len) && CharCompare(array[j],pattern[ca],ignoreCase) )
			{
				j++;
				ca++;
			}
				
			// test if words match 
			if ( j >= len ) 
				return i;
			// On a mismatch the scan restarts one past the previous candidate, so overlapping
			// occurrences are still found.
			i += 1;	
				
			// Search for next occurence of ca 	
			while ( (i <= ma) && !CharCompare(array[i],lb,ignoreCase) ) 
				i++;
		}
		
		return -1;
	}
	
	//
	// ByteSearch
	//
	public  static int Search( byte[] array, byte[] pattern, boolean ignoreCase ) 
	{
		// Byte version of the char Search, with the same rules and results.
		int  i, j, ma, ca, len;
		
		// ma is the last start index at which the whole pattern still fits.
		ma = array.length - pattern.length;
		ca = 0;
		i = 0;
		
		if ( array.length == 0 ) 
		{
			if ( pattern.length == 0 ) 
				return 0; 
			return -1;
		} 
		else 
		{
			if ( pattern.length == 0 ) 
				return 0;
		}
		
		// lb is the first pattern byte; candidate starts are only positions holding it.
		byte lb = pattern[ca];
		
		// Search for next occurence of ca 
		while ( (i <= ma) && !ByteCompare(array[i],lb,ignoreCase) ) 
			i++;
			
		while ( i <= ma ) 
		{
			j = i + 1;
			len = j + pattern.length - 1;
			ca = 1;
			while ( (j < len) && ByteCompare(array[j],pattern[ca],ignoreCase) )
			{
				j++;
				ca++;
			}
			
			// test if words match 	
			if ( j >= len ) 
				return i;
				
			i += 1;	
				
			// Search for next occurence of ca 	
			while ( (i <= ma) && !ByteCompare(array[i],lb,ignoreCase) ) 
				i++;
		}
		
		return -1;
	}

	//
	// RevSearch
	//
	public static int ReverseSearch( char[] array, char[] pattern, boolean ignoreCase )
	{
		// Returns the start index of the last occurrence of pattern in array, or -1. Example:
		// array "abab", pattern "ab" gives 2.
		int  j, i, mi, ca;		

		i = array.length;
		// j is the last start index at which the pattern fits. i is clamped to it below.
		j = array.length - pattern.length;
		ca = pattern.length - 1;
		
		if ( i < 0 ) 
			return -1;
			
		if ( i > j ) 
			i = j;	
			
		// An empty pattern returns the clamped start, array.length.
		if ( pattern.length == 0 ) 
			return i;
			
		// Matching runs backwards, keyed on the last pattern element.
		char lb = pattern[ca];
		// ca becomes the array index where the last pattern element would sit for a match starting
		// at i.
		ca += i;
		
		// Search for next occurence of ca 
		while ( (ca >= pattern.length - 1) && !CharCompare(array[ca],lb,ignoreCase) ) 
			ca--;
		
		while ( ca >= pattern.length - 1 )	
		{
			// The last element already matched; mi is the index just before the candidate start.
			i = ca - 1;
			mi = i - (pattern.length-1);
			// Pattern index of the second-to-last element, compared against array[i] going left.
			ca = pattern.length - 2;
			
			while ( (i > mi) && CharCompare(array[i],pattern[ca],ignoreCase))
			{
				i--;
				ca--;
			}
				
			// test if words match 			
			if ( i <= mi )  
				return mi + 1;
			
			// Restart one to the left of the previous candidate end, so overlapping occurrences
			// are still found.
			ca = mi + (pattern.length-1);
				
			// Search for next occurence of ca 	
			while ( (ca >= pattern.length -1) && !CharCompare(array[ca],lb,ignoreCase) ) 
				ca--;
		}
		
		return -1;
	}
	
	//
	// ByteRevSearch
	//
	public static int ReverseSearch( byte[] array, byte[] pattern, boolean ignoreCase )
	{
		// Byte version of the char ReverseSearch, with the same rules and results.
		int  j, i, mi, ca;		

		i = array.length;
		j = array.length - pattern.length;
		ca = pattern.length - 1;
		
		if ( i < 0 ) 
			return -1;
			
		if ( i > j ) 
			i = j;	
			
		if ( pattern.length == 0 ) 
			return i;
			
		// Matching runs backwards, keyed on the last pattern byte.
		byte lb = pattern[ca];
		ca += i;
		
		// Search for next occurence of ca 
		while ( (ca >= pattern.length - 1) && !ByteCompare(array[ca],lb,ignoreCase) ) 
			ca--;
		
		while ( ca >= pattern.length - 1 )	
		{
			i = ca - 1;
			mi = i - (pattern.length-1);
			ca = pattern.length - 2;
			
			while ( (i > mi) && ByteCompare(array[i],pattern[ca],ignoreCase))
			{
				i--;
				ca--;
			}
				
			// test if words match 	
			if ( i <= mi )  
				return mi + 1;
			
			ca = mi + (pattern.length-1);
				
			// Search for next occurence of ca 	
			while ( (ca >= pattern.length -1) && !ByteCompare(array[ca],lb,ignoreCase) ) 
				ca--;
		}
		
		return -1;
	}
	
	/**
	 * This method converts UTF-8 bytes to a equivalent string.
	 * @param bytes Bytes that need to be converted.
	 * @return Equivalent string to the given UTF-8 bytes.
	 */
	public static String BytestoString(byte bytes[]) throws UnsupportedEncodingException
	{
		// A null array is rejected with IllegalArgumentException rather than left to the String
		// constructor.
		if (bytes == null)
		{
			throw new IllegalArgumentException("Null argument");
		}
			
		try
		{
			return new String(bytes, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// The encoding failure is passed on unchanged to the caller.
			throw e;
		}
	}
		
	/**
	 * This method converts a UTF-8 string to a equivalent bytes.
	 * @param str UTF-8 string that needs to be converted.
	 * @return Byte array representing the string.
	 */
	public static byte[] StringtoBytes(String str) throws UnsupportedEncodingException
	{
		// A null string is rejected with IllegalArgumentException.
		if (str == null)
		{
			throw new IllegalArgumentException("Null argument");
		}
		
		try
		{
			return str.getBytes("UTF-8");
		}
		catch(UnsupportedEncodingException e)
		{
			throw e;
		}
	}	
	
	/**
	 * This method takes an extended character set XML compatible string and 
	 * returns an equivalent string with XML entity characters added.
	 * @param val String that needs to XMLEntityEncoded.
	 * @return String after XMLEntityEncoding. Returns null if the
	 * string is null.
	 */
	public static String XMLEntityEncode(String val)
	{
		// If String is null return null
		if (val == null)
			return null;		
		
	    // The buffer is created only when a first entity is needed; strings without special
	    // characters allocate nothing.
	    StringBuffer sb = null;

	    char[] content = val.toCharArray();
	    int anchor = 0;
	    // anchor is the start of the pending unescaped run and head is its length.
	    int head = 0;
	    
	    for (int i = 0; i < content.length; i++) 
	    {
	        String srep = null;
	       
	        switch((int) content[i]) 
	        {
	          case '<':
	            srep = "&lt;";
	            break;
	          case '>':
	            srep = "&gt;";
	            break;
	          case '&':
	            srep = "&amp;";
	            break;
	          case '\'':
	            srep = "&apos;";
	            break;
	          case '"':
	            srep = "&quot;";
	            break;          
	        }
	        
	        // The pending run is flushed before the entity, then a new run starts after this
	        // character.
	        if (srep != null) 
	        {
	          if (sb == null) 
	          {
	            // weigh in a bit for extra entities
	            sb = new StringBuffer(val.length() + 5);
	          }
	          sb.append(content, anchor, head);
	          sb.append(srep);
	          anchor = i + 1;
	          head = 0;
	        }
	        else 
	        {
	          head += 1;
	        }
	    }
	    // anchor stays 0 only if nothing was replaced, so the input string itself is returned.
	    if (anchor == 0)
	    {
	      return val;
	    }
	    else 
	    {
	      // Appends the unescaped tail after the last replaced character.
	      sb.append(content, anchor, val.length() - anchor);
	      return sb.toString();
	    }
	}

}
