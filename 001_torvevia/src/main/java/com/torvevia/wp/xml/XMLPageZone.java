package com.torvevia.wp.xml;

/**
 * Informations about zones of a page
 */
public class XMLPageZone
{
   /**
    * header
    */
   public static final int PAGE_HEADER = 0;
   
   /**
    * footer
    */
   public static final int PAGE_FOOTER = 1;
   
   /**
    * body
    */
   public static final int PAGE_BODY   = 2;
   
   /**
    * Zone kind, one of PAGE_HEADER, PAGE_FOOTER or PAGE_BODY.
    */
   public int _zone;
   /**
    * -1 means no value has been assigned.
    */
   public int _sid          = -1;
   public int _bid          = -1;
   public int _height       = 0;
}
