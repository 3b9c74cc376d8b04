/*
 * Defines a set of exception factories as public static constants, each an anonymous subclass of
 * the abstract REExceptionFactory that supplies a numeric code, an enum name and a message ID
 * formed as "sdk_" plus that name. Each constant overrides create to pick one of three inherited
 * builders. Codes 13 to 17 return an illegal-argument exception built from omRes, desc and tag.
 * Codes 223, 226, 235 to 239, 241 and 243 return a communication exception built from omRes and
 * the cause. Codes from 301 to 324 return a configuration exception built the same way. When the
 * class loads, the constants are built first, then the static block registers a batch of
 * deprecated codes with the inherited registry.
 */
package com.torvevia.rebean.util;

import com.torvevia.wp.om.OMExceptionFactory;
import com.torvevia.wp.om.OMRes;

import java.util.HashSet;
import java.util.Set;

/**
 * Extension of the <code>com.torvevia.wp.om.OMExceptionFactory</code>
 * class.
 * 
 * @see com.torvevia.wp.om.OMExceptionFactory
 */
public abstract class REExceptionFactory extends OMExceptionFactory
{
   //
   // public static variables (Bean Layer exceptions)
   //
   /**
    * REExceptionFactory constructor
    */
   protected REExceptionFactory(int code, String enumName, String messageID)
   {
      // Forwards the code, enum name and message ID unchanged to OMExceptionFactory. The
      // constructor is protected and the class is abstract, so instances come only from subclasses
      // such as the anonymous ones below, and each new code needs its own create override.
      super(code, enumName, messageID);
   }

   /**
    * This exception indicates that a ReportPartRef was not resolvable.
    */
   public final static REExceptionFactory INVALID_REPORTPART_REFERENCES = 
      new REExceptionFactory(
              13, 
                "INVALID_REPORTPART_REFERENCES",
                "sdk_INVALID_REPORTPART_REFERENCES")
   {
      // The override returns the built exception rather than throwing it, so the caller decides
      // when to throw. The exception parameter is not used by this group; only the description and
      // tag travel on.
      public RuntimeException create( OMRes omRes, String desc, Object tag, Throwable exception)
      {
         // omRes, desc and tag go to the inherited illegal-argument builder as received; nothing
         // here checks them for null, so any such handling belongs to that builder.
         return createIllegalArgumentException(omRes, desc, tag);
      }
   };
   
    /**
    * Illegal DHTML ReportPartRef.
    */
   public final static REExceptionFactory ILLEGAL_DHTML_REPORTPART_REFERENCES = new REExceptionFactory(
		   14, "ILLEGAL_DHTML_REPORTPART_REFERENCES", "sdk_ILLEGAL_DHTML_REPORTPART_REFERENCES")
   {
       // Code 14 takes the same illegal-argument path as code 13; the two differ only in the code,
       // name and message ID handed to the base constructor.
       public RuntimeException create( OMRes omRes, String desc, Object tag, Throwable exception)
       {
           return createIllegalArgumentException(omRes,desc, tag);
       }
   };

   /**
    * Thrown when an invalid argument (document info) is passed into a delegated
    * search
    */
   public final static REExceptionFactory INVALID_ARGUMENT_FOR_DELEGATED_SEARCH = new REExceptionFactory(
         15, "INVALID_ARGUMENT_FOR_DELEGATED_SEARCH",
         "sdk_INVALID_ARGUMENT_FOR_DELEGATED_SEARCH")
   {
      // Code 15 also uses the illegal-argument builder. The cause parameter is still dropped, so
      // an exception passed in is not carried into the result by this override.
      public RuntimeException create(OMRes omRes, String desc, Object tag,
            Throwable exception)
      {
         return createIllegalArgumentException(omRes, desc, tag);
      }
   };
   
   /**
     * Thrown upon an attempt to cache a .cab result.
     */
    public final static REExceptionFactory INVALID_OUTPUTCACHE_ENTRY = new REExceptionFactory(
               16, "INVALID_OUTPUTCACHE_ENTRY",
                "sdk_INVALID_OUTPUTCACHE_ENTRY")
      {
         // Code 16 keeps the same body. The deeper indentation is only layout: this is still a
         // static final field of REExceptionFactory, initialized in declaration order with the
         // others.
         public RuntimeException create(OMRes omRes, String desc, Object tag,
               Throwable exception)
         {
            return createIllegalArgumentException(omRes, desc, tag);
         }
      };
   
   /**
    * Thrown when performing getResource(Stream)
    *
    */
   public final static REExceptionFactory INVALID_RESOURCE_STREAM = new REExceptionFactory(
               17, "INVALID_RESOURCE_STREAM",
               "sdk_INVALID_RESOURCE_STREAM")
      {
         // Code 17 is the last of the illegal-argument group; a new argument-type code would copy
         // this body with its own code, name and message ID.
         public RuntimeException create(OMRes omRes, String desc, Object tag,
               Throwable exception)
         {
            return createIllegalArgumentException(omRes, desc, tag);
         }
      };

   /**
    * Boe document session initialization failed
    */
   public final static REExceptionFactory SESSION_INIT_FAIL = new REExceptionFactory(
         226, "SESSION_INIT_FAIL", "sdk_SESSION_INIT_FAIL")
   {
      // From code 226 on, the choice changes: the communication builder receives omRes and the
      // cause, and desc and tag are ignored, so text passed as desc does not reach the resulting
      // exception through this path.
      public RuntimeException create(OMRes omRes, String desc, Object tag,
            Throwable exception)
      {
         return createCommunicationException(omRes, exception);
      }
   };
   
   /**
    * Boe document office session expired
    */
   public final static REExceptionFactory SESSION_TIMEOUT = new REExceptionFactory(
         235, "SESSION_TIMEOUT", "sdk_SESSION_TIMEOUT")
   {
      // Code 235 follows the same communication route as 226, passing only the resource object and
      // the cause.
      public RuntimeException create(OMRes omRes, String desc, Object tag,
            Throwable exception)
      {
         return createCommunicationException(omRes, exception);
      }
   };
   
   /**
    * Boe document office could not reach server
    */
   public final static REExceptionFactory COULD_NOT_REACH_SERVER = new REExceptionFactory(
         236, "COULD_NOT_REACH_SERVER", "sdk_COULD_NOT_REACH_SERVER")
   {
      public RuntimeException create(OMRes omRes, String desc, Object tag,
            Throwable exception)
      {
         return createCommunicationException(omRes, exception);
      }
   };
   
   /**
    * Boe document office streaming incomplete
    */
   public final static REExceptionFactory COULD_NOT_WRITE_STREAM = new REExceptionFactory(
         237, "COULD_NOT_WRITE_STREAM", "sdk_COULD_NOT_WRITE_STREAM")
   {
      public RuntimeException create(OMRes omRes, String desc, Object tag,
            Throwable exception)
      {
         return createCommunicationException(omRes, exception);
      }
   };
   
   /**
    * Boe document office recordset cache error
    */
   public final static REExceptionFactory RECORDSET_CACHE_ERROR = new REExceptionFactory(
         238, "RECORDSET_CACHE_ERROR", "sdk_RECORDSET_CACHE_ERROR")
   {
      // Code 238 has the same body as the other communication codes. The declaration order of this
      // group does not follow numeric order (243 comes before 223), and nothing in this class
      // depends on that order.
      public RuntimeException create(OMRes omRes, String desc, Object tag,
            Throwable exception)
      {
         return createCommunicationException(omRes, exception);
      }
   };
   
   /**
    * Boe document office using recordsetTable() return type but no records returned
    */
   public final static REExceptionFactory EMPTY_RECORDSET = new REExceptionFactory(
         243, "EMPTY_RECORDSET", "sdk_EMPTY_RECORDSET")
   {
      public RuntimeException create(OMRes omRes, String desc, Object tag,
            Throwable exception)
      {
         // Code 243 is built the same way as the connection and streaming failures, so callers
         // cannot tell it apart from them by exception type, only by the factory's code or message
         // ID.
         return createCommunicationException(omRes, exception);
      }
   };
   
   /**
    * Boe document can not retrive a new page of data
    */
   public final static REExceptionFactory REPORT_GET_PAGE = new REExceptionFactory(
         223, "REPORT_GET_PAGE", "sdk_REPORT_GET_PAGE")
   {
      public RuntimeException create(OMRes omRes, String desc, Object tag,
            Throwable exception)
      {
         return createCommunicationException(omRes, exception);
      }
   };
   
   /**
    * Boe document can not connect to the database: exceeding the max connection per session
    */
   public final static REExceptionFactory MAX_SIMULTANEOUS_CONNECTIONS = new REExceptionFactory(
         239, "MAX_SIMULTANEOUS_CONNECTIONS", "sdk_MAX_SIMULTANEOUS_CONNECTIONS")
   {
      public RuntimeException create(OMRes omRes, String desc, Object tag,
            Throwable exception)
      {
         return createCommunicationException(omRes, exception);
      }
   };
   
   /**
    * Boe document with a wrong instance id
    */
   public final static REExceptionFactory WRONG_REPORT = new REExceptionFactory(
         241, "WRONG_REPORT", "sdk_WRONG_REPORT")
   {
      public RuntimeException create(OMRes omRes, String desc, Object tag,
            Throwable exception)
      {
         // Code 241 is the last communication constant; the remaining constants all use the
         // configuration builder.
         return createCommunicationException(omRes, exception);
      }
   };
   
   /**
    * Boe server xml transformer exception
    */
   public final static REExceptionFactory ENGINE_TRANSFORMER = new REExceptionFactory(
         301, "ENGINE_TRANSFORMER", "sdk_ENGINE_TRANSFORMER")
   {
      public RuntimeException create(OMRes omRes, String desc, Object tag,
            Throwable exception)
      {
         // The configuration builder takes the same two arguments as the communication builder, so
         // switching a code between the two groups only means changing which method is called
         // here.
         return createConfigurationException(omRes, exception);
      }
   };
   
   /**
    * Boe server temporary configuration exception
    */
   public final static REExceptionFactory CONFIG_TEMP_FAIL = new REExceptionFactory(
         302, "CONFIG_TEMP_FAIL", "sdk_CONFIG_TEMP_FAIL")
   {
      public RuntimeException create(OMRes omRes, String desc, Object tag,
            Throwable exception)
      {
         return createConfigurationException(omRes, exception);
      }
   };
   
   /**
    * Boe server data provider result failure
    */
   public final static REExceptionFactory DP_RESULT_FAIL = new REExceptionFactory(
         306, "DP_RESULT_FAIL", "sdk_DP_RESULT_FAIL")
   {
      public RuntimeException create(OMRes omRes, String desc, Object tag,
            Throwable exception)
      {  
         // Example: DP_RESULT_FAIL.create(res, "x", tag, cause) hands (res, cause) to
         // createConfigurationException and discards "x" and tag.
         return createConfigurationException(omRes, exception);
      }
   };
   
   /**
    * Boe server drill serialization support missing
    */
   public final static REExceptionFactory DRILL_SERIALIZE = new REExceptionFactory(
         307, "DRILL_SERIALIZE", "sdk_DRILL_SERIALIZE")
   {
      public RuntimeException create(OMRes omRes, String desc, Object tag,
            Throwable exception)
      {
         return createConfigurationException(omRes, exception);
      }
   };
   
   /**
    * Boe server drill serialization to XML failed
    */
   public final static REExceptionFactory DRILL_XML = new REExceptionFactory(
         308, "DRILL_XML", "sdk_DRILL_XML")
   {
      public RuntimeException create(OMRes omRes, String desc, Object tag,
            Throwable exception)
      {
         return createConfigurationException(omRes, exception);
      }
   };
   
   /**
    * Boe server can not get the translet
    */
   public final static REExceptionFactory ENGINE_TRANSLET = new REExceptionFactory(
         309, "ENGINE_TRANSLET", "sdk_ENGINE_TRANSLET")
   {
      public RuntimeException create(OMRes omRes, String desc, Object tag,
            Throwable exception)
      {
         return createConfigurationException(omRes, exception);
      }
   };
   
   /**
    * Boe server can not set the storage
    */
   public final static REExceptionFactory STORAGE_CREATE_FAIL = new REExceptionFactory(
         313, "STORAGE_CREATE_FAIL", "sdk_STORAGE_CREATE_FAIL")
   {
      public RuntimeException create(OMRes omRes, String desc, Object tag,
            Throwable exception)
      {
         return createConfigurationException(omRes, exception);
      }
   };
   
   /**
    * Boe server can not retrive the content of the storage
    */
   public final static REExceptionFactory STORAGE_GET_FAIL = new REExceptionFactory(
         314, "STORAGE_GET_FAIL", "sdk_STORAGE_GET_FAIL")
   {
      public RuntimeException create(OMRes omRes, String desc, Object tag,
            Throwable exception)
      {
         return createConfigurationException(omRes, exception);
      }
   };
   
   /**
    * Boe server view parser exception
    */
   public final static REExceptionFactory VIEW_PARSER = new REExceptionFactory(
         316, "VIEW_PARSER", "sdk_VIEW_PARSER")
   {
      public RuntimeException create(OMRes omRes, String desc, Object tag,
            Throwable exception)
      {
         return createConfigurationException(omRes, exception);
      }
   };
   
   /**
    * Boe server view transformer exception
    */
   public final static REExceptionFactory VIEW_TRANSFORM = new REExceptionFactory(
         317, "VIEW_TRANSFORM", "sdk_VIEW_TRANSFORM")
   {
      public RuntimeException create(OMRes omRes, String desc, Object tag,
            Throwable exception)
      {
         return createConfigurationException(omRes, exception);
      }
   };
   
   /**
    * Boe server out of memory
    */
   public final static REExceptionFactory OUT_OF_MEMORY = new REExceptionFactory(
         319, "OUT_OF_MEMORY", "sdk_OUT_OF_MEMORY")
   {
      public RuntimeException create(OMRes omRes, String desc, Object tag,
            Throwable exception)
      {
         // Code 319 is treated as a configuration failure like the other 3xx codes; the override
         // does not inspect the cause's type, so the chosen builder depends only on which constant
         // the caller uses.
         return createConfigurationException(omRes, exception);
      }
   };
   
   /**
    * Boe server UTF8 encoding support missing
    */
   public final static REExceptionFactory MISSING_UTF8_ENCODING = new REExceptionFactory(
         321, "MISSING_UTF8_ENCODING", "sdk_MISSING_UTF8_ENCODING")
   {
      public RuntimeException create(OMRes omRes, String desc, Object tag,
            Throwable exception)
      {
         return createConfigurationException(omRes, exception);
      }
   };
   
   /**
    * Boe server could not get the storage from the repository
    */
   public final static REExceptionFactory STORAGE_GET_FROM_FAIL = new REExceptionFactory(
         322, "STORAGE_GET_FROM_FAIL", "sdk_STORAGE_GET_FROM_FAIL")
   {
      public RuntimeException create(OMRes omRes, String desc, Object tag,
            Throwable exception)
      {
         return createConfigurationException(omRes, exception);
      }
   };
   
   /**
    * Boe server storage from the repository is obsolete
    */
   public final static REExceptionFactory STORAGE_GET_FROM_OBSOLETE = new REExceptionFactory(
         323, "STORAGE_GET_FROM_OBSOLETE", "sdk_STORAGE_GET_FROM_OBSOLETE")
   {
      public RuntimeException create(OMRes omRes, String desc, Object tag,
            Throwable exception)
      {
         return createConfigurationException(omRes, exception);
      }
   };
   
   /**
    * Boe server storage from the repository is malformed
    */
   public final static REExceptionFactory STORAGE_GET_FROM_MALFORMED = new REExceptionFactory(
         324, "STORAGE_GET_FROM_MALFORMED", "sdk_STORAGE_GET_FROM_MALFORMED")
   {
      public RuntimeException create(OMRes omRes, String desc, Object tag,
            Throwable exception)
      {
         // Code 324 is the last constant, so once its initializer finishes, the static block below
         // can run.
         return createConfigurationException(omRes, exception);
      }
   };
   
   // call the registration method
   static {
      // Java runs static initializers in textual order, so this call happens after every constant
      // above has been constructed. Moving the block above the field declarations would change
      // that order.
      registerDeprecatedCodes();
   }

   /*
    * Method to register deprecated Exception Codes.
    */
   private static void registerDeprecatedCodes()
   {
      // A raw Set of boxed Integer values. HashSet compares entries by Integer.equals, so adding
      // the same code twice leaves one entry.
      Set set = new HashSet();

      // None of the codes added below equals a code given to a constant in this class. Keep it
      // that way when adding a constant, or a code in use would also be registered as deprecated.
      set.add( new Integer( 201 ) );
      set.add( new Integer( 202 ) );
      set.add( new Integer( 203 ) );
      set.add( new Integer( 204 ) );
      set.add( new Integer( 205 ) );
      set.add( new Integer( 206 ) );
      set.add( new Integer( 207 ) );
      set.add( new Integer( 208 ) );
      set.add( new Integer( 209 ) );
      set.add( new Integer( 210 ) );
      set.add( new Integer( 211 ) );
      set.add( new Integer( 212 ) );
      set.add( new Integer( 213 ) );
      set.add( new Integer( 214 ) );
      set.add( new Integer( 215 ) );
      set.add( new Integer( 216 ) );
      set.add( new Integer( 3617) );
      set.add( new Integer( 218 ) );
      set.add( new Integer( 219 ) );
      set.add( new Integer( 221 ) );
      set.add( new Integer( 222 ) );
      set.add( new Integer( 224 ) );
      set.add( new Integer( 225 ) );
      set.add( new Integer( 227 ) );
      set.add( new Integer( 228 ) );
      set.add( new Integer( 229 ) );
      set.add( new Integer( 230 ) );
      set.add( new Integer( 231 ) );
      set.add( new Integer( 232 ) );
      set.add( new Integer( 233 ) );
      set.add( new Integer( 234 ) );
      set.add( new Integer( 303 ) );
      set.add( new Integer( 304 ) );
      set.add( new Integer( 305 ) );
      set.add( new Integer( 310 ) );
      set.add( new Integer( 311 ) );
      set.add( new Integer( 312 ) );
      set.add( new Integer( 315 ) );
      set.add( new Integer( 318 ) );
      set.add( new Integer( 320 ) );
      set.add( new Integer( 601 ) );
      // The filled set is passed in one call to the inherited registerDeprecatedCodes(Set)
      // overload. The private no-argument method above is called only from the static block, so
      // registration happens once, when the class is initialized.
      registerDeprecatedCodes( set );
   }
}
