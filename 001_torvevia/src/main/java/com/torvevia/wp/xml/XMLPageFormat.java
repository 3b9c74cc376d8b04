package com.torvevia.wp.xml;

/**
 * Interface to implement to receive informations about xml page format.
 */
public interface XMLPageFormat
{
   /** 
    * Set values of the page
    *
    * @param pageName      the name of the page format 
    * @param layout        the layout of the page 
    * @param width         the width of the page
    * @param height        the height of the page
    */
   public void setXmlValues(String pageName, String layout, float width, float height);

   /** 
    * Set xml margins values
    *
    * @param top     top margin
    * @param bottom     bottom margin
    * @param left     left margin
    * @param right     right margin
    */
   public void setXmlMargins(float top, float bottom, float left, float right);

   /** 
    * Set xml pagewise values
    *
    * @param recordsPerPage  number of records per page
    * @param pagesPerSection number of pages desired per section
    */
   public void setXmlRecords(int recordsPerPage, int pagesPerSection);
}
