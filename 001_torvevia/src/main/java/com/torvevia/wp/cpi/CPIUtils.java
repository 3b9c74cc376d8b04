/*
 * Holds static helpers for null-tolerant equality of objects and arrays, a comparator interface
 * used by the array search methods, generation of a unique display name from a MessageFormat
 * pattern, in-place moving of an int array element, and key event consumption. getUniqueName scans
 * the existing names through parseName for the highest index on the same base name, then formats
 * higher indexes until one is absent from the list. indexOf and contains take an IComparator and
 * fall back to BasicComparator when none is given. No state is shared between calls.
 */
package com.torvevia.wp.cpi;

import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("rawtypes")
public class CPIUtils
{
   /**
    * Two-argument equality used by indexOf to test each array element against the searched value;
    * it does not override Object.equals.
    */
   public static interface IComparator 
   {
      public boolean equals(Object object1, Object object2);
   }
   
   public static final class BasicComparator implements IComparator
   {
      /**
       * Stateless, so one shared instance serves every caller.
       */
      public static final IComparator INSTANCE = new BasicComparator();
      
      /**
       * @see com.torvevia.wp.cpi.CPIUtils.IComparator#equals(java.lang.Object, java.lang.Object)
       */
      public boolean equals(Object object1, Object object2)
      {
         return CPIUtils.equals(object1, object2);
      }
   }

   public static final class ReverseStringComparator implements IComparator
   {
      public static final IComparator INSTANCE = new ReverseStringComparator();

      /**
       * @see com.torvevia.wp.cpi.CPIUtils.IComparator#equals(java.lang.Object, java.lang.Object)
       */
      public boolean equals(Object object1, Object object2)
      {
         // Both arguments must be String or null, because the cast fails on any other type.
         return CPIUtils.reverseEquals((String)object1, (String)object2);
      }
   }

   /**
    * The greedy group means "A (1) (2)" splits into base "A (1)" and index 2; the base must be
    * non-empty and the index must be decimal digits.
    */
   private static final Pattern UNIQUE_NAME_REGEX = Pattern.compile("^(.+) \\((\\d+)\\)$");
   
   /**
    * Result of parseName: the text a numbered name was built from and its index.
    */
   private static class ParsedName
   {
      private final String baseName;
      private final long index;
      
      public ParsedName(String baseName, long index)
      {
         this.baseName = baseName;
         this.index = index;
      }
      public String getBaseName()
      {
         return this.baseName;
      }
      public long getIndex()
      {
         return this.index;
      }
   };

   
   public static boolean equals(Object object1, Object object2) 
   {
      // Two nulls are equal, one null is not, and otherwise the first object's equals decides.
      return (object1 == null) ? (object2 == null) : object1.equals(object2);
   }

   // for more efficient equality comparison. We start the
   // comparison from the end of the string
   public static boolean reverseEquals(String object1, String object2)
   {
      // Reference equality also covers the case where both are null.
      if (object1 == object2) 
      {
         return true;
      }
      
      if ((object1 == null) || (object2 == null))
      {
         return false;
      }
      
      int length = object1.length();
      if (length != object2.length())
      {
         return false;
      }
      
      for (int i = length - 1; i >= 0; i--)
      {
         if (object1.charAt(i) != object2.charAt(i))
         {
            return false;
         }
      }
      
      return true;
   }

   public static boolean equals(Object[] array1, Object[] array2) 
   {
      if (array1 == null) 
      {
         return (array2 == null);
      }
      if ((array2 == null) || (array1.length != array2.length)) 
      {
         return false;
      }
      for (int i = 0; i < array1.length; i++) 
      {
         if (!equals(array1[i], array2[i])) 
         {
            return false;
         }
      }
      return true;
   }
   
   public static boolean equals(Object[][] array1, Object[][] array2) 
   {
      if (array1 == null) 
      {
         return (array2 == null);
      }
      if ((array2 == null) || (array1.length != array2.length)) 
      {
         return false;
      }
      for (int i = 0; i < array1.length; i++) 
      {
         // The rows are Object[], so the Object[] overload is chosen and each row is compared
         // element by element, not by reference.
         if (!equals(array1[i], array2[i])) 
         {
            return false;
         }
      }
      return true;
   }

   public static boolean equals(int[] array1, int[] array2) 
   {
      if (array1 == null) 
      {
         return (array2 == null);
      }
      if ((array2 == null) || (array1.length != array2.length)) 
      {
         return false;
      }
      for (int i = 0; i < array1.length; i++) 
      {
         if (array1[i] != array2[i]) 
         {
            return false;
         }
      }
      return true;
   }

   /**
    * The object must not be null, since its runtime class is read before the two-argument form
    * runs.
    */
   public static String stdToString(Object object)
   {
      return stdToString(object, object.getClass());
   }

   /**
    * Builds "className@hexHashCode" in the style of Object.toString; a given class name is used
    * even for a subclass instance, a null object gives the class name alone, and a null class with
    * a null object gives "null".
    */
   public static String stdToString(Object object, Class theClass) 
   {
      StringBuffer sResult = new StringBuffer();
      if (theClass != null) 
      {
         sResult.append(theClass.getName());
      }
      else
      {
         if (object != null) 
         {
            sResult.append(object.getClass().getName());
         }
         else 
         {
            return "null";
         }
      }

      if (object != null) 
      {
         sResult.append('@').append(Integer.toHexString(object.hashCode()));
      }
      
      return sResult.toString();
   }

   /**
    * Returns the base name unchanged when neither it nor any numbered variant is in the list;
    * otherwise returns one past the highest index in use, not the first gap. Example with the
    * default pattern, base "Chart" and names {"Chart", "Chart (2)"}: "Chart" sets index to 0,
    * "Chart (2)" parses to index 2, so the result is "Chart (3)". The names array must not be
    * null.
    */
   public static String getUniqueName(String baseName, String[] names, String pattern, Locale locale)
   {
      long index = -1L;

      if (pattern == null) 
      {
         pattern = "{0} ({1,number,###})";
      }
      
      if (locale == null) 
      {
         locale = Locale.getDefault();
      }
      
      // figure out the maximum index
      MessageFormat format = new MessageFormat(pattern, locale);
      
      // A base that is already numbered, such as "Chart (5)", is reduced to "Chart" so that its
      // siblings are counted and the result does not nest a second index.
      ParsedName parsedName = parseName(baseName, format);
      if (parsedName != null)
      {
         baseName = parsedName.getBaseName();
      }
      
      for (int i = 0; i < names.length; i++)
      {
         if (reverseEquals(baseName, names[i]))
         {
            // An exact match of the bare base marks a conflict even when no numbered variant
            // exists, so numbering starts at 1.
            index = Math.max(0, index);
            continue;
         }
         parsedName = parseName(names[i], format);
         if (parsedName != null)
         {
            if (parsedName.getIndex() > index)
            {
               if (reverseEquals(baseName, parsedName.getBaseName()))
               {
                  index = parsedName.getIndex();
               }
            }
         }
      }
      
      // find a unique name
      String uniqueName = baseName;
      boolean isConflicting = ((index > -1) || contains(names, uniqueName, ReverseStringComparator.INSTANCE));
      while (isConflicting) 
      { 
         // Incrementing past Long.MAX_VALUE would overflow, so the name formatted with that
         // maximum becomes the new base and numbering restarts at 1 beneath it.
         if (index == Long.MAX_VALUE)
         {
            index = 0;
            baseName = format.format(new Object[] {baseName, new Long(Long.MAX_VALUE)});
         }
         
         uniqueName = format.format(new Object[] {baseName, new Long(++index)});
         isConflicting = contains(names, uniqueName, ReverseStringComparator.INSTANCE);
      }
      
      return uniqueName;
   }
   
   /**
    * Tries MessageFormat.parse first and the regex second; either result counts only when
    * formatting the base and index again reproduces the name exactly, which rejects partial or
    * lossy parses. Returns null when neither route fits.
    */
   private static ParsedName parseName(String name, MessageFormat format)
   {
      try 
      {
         // try to use MessageFormat.parse()
         Object[] parsedName = format.parse(name);
         if ((reverseEquals(name, format.format(parsedName))) && ((parsedName.length < 2) || (parsedName[1] instanceof Long)))
         {
            return new ParsedName((String)parsedName[0], ((Long)parsedName[1]).longValue());
         }
      }
      catch (ParseException ex)
      {
         // ignore...
      }
      
      Matcher nameMatcher = UNIQUE_NAME_REGEX.matcher(name);
      if (nameMatcher.matches() && (nameMatcher.groupCount() == 2))
      {
         try 
         {
            String baseName = nameMatcher.group(1);
            long index = Long.parseLong(nameMatcher.group(2));

            // check that the name is in the pattern format
            if (reverseEquals(format.format(new Object[] {baseName, new Long(index)}), name)) 
            {
               return new ParsedName(baseName, index);
            }
         }
         catch (NumberFormatException ex) {}
      }
      
      return null;
   }
   
   public static boolean contains(Object[] array, Object o) 
   {
      return (indexOf(array, o, null) != -1);
   }
   
   public static boolean contains(Object[] array, Object o, IComparator comparator) 
   {
      return (indexOf(array, o, comparator) != -1);
   }

   public static int indexOf(Object[] array, Object o) 
   {
      return indexOf(array, o, null);
   }

   /**
    * Returns the position of the first match or -1, and also -1 for a null array; a null
    * comparator means plain null-tolerant equals.
    */
   public static int indexOf(Object[] array, Object o, IComparator comparator) 
   {
      if (array != null) 
      {
         if (comparator == null)
         {
            comparator = BasicComparator.INSTANCE;
         }
         
         for (int index = 0; index < array.length; index++)
         {
            if (comparator.equals(array[index], o))
            {
               return index;
            }
         }
      }
      return -1;
   }
   
   /**
    * Rotates a range in place: the value at fromIndex ends up at toIndex and every value between
    * shifts one step toward fromIndex. Both indexes must lie within the array; when they are
    * equal, the else branch copies nothing and rewrites the same value, so the array is unchanged.
    */
   public static void move(int[] values, int fromIndex, int toIndex)
   {
      // copy the values between the indexes in a temporary array
      int[] tempValues;
   
      if (toIndex > fromIndex)
      {
         // example: array: 10, 9, 8, 7, 6
         // move: from '8' (index #2) to index #4 => 10, 9, 7, 6, 8
         //                          
         // temp array: 8, 7, 6
         tempValues = new int[toIndex - fromIndex + 1];
         System.arraycopy(values, fromIndex, tempValues, 0, tempValues.length);
      
         // array: 10, 9, 7, 6, 6
         System.arraycopy(tempValues, 1, values, fromIndex, tempValues.length - 1);
      
         // array: 10, 9, 7, 6, 8
         values[toIndex] = tempValues[0];
      }
      else
      {
         // example: array: 10, 9, 8, 7, 6
         // move: from '6' (index #4) to '9' (index #1) => 10, 6, 9, 8, 7
         //                          
         // temp array: 9, 8, 7, 6
         tempValues = new int[fromIndex - toIndex + 1];
         System.arraycopy(values, toIndex, tempValues, 0, tempValues.length);
      
         // array: 10, 9, 9, 8, 7
         System.arraycopy(tempValues, 0, values, toIndex + 1, tempValues.length - 1);
      
         // array: 10, 6, 9, 8, 7
         values[toIndex] = tempValues[tempValues.length - 1];
      }
   }

   public static void consume(KeyEvent e)
   {
      // Alt+F4 and Alt+Tab are left unconsumed so other handlers still receive them; every other
      // key event is consumed.
      if ( !e.isAltDown() || (e.getKeyCode() != KeyEvent.VK_F4 && e.getKeyCode() != KeyEvent.VK_TAB) )
      {
         e.consume();
      } 
   } 
}
