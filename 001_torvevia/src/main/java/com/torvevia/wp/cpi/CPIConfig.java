/*
 * Holds configuration values: graphics, color, skin, a string, a size, page orientation and
 * format, and vertical and horizontal record counts. The object values are plain fields with
 * getters and setters. The page and record setters take strings and convert them, page values
 * through CPIPageFormat and record counts through Integer.parseInt.
 */
package com.torvevia.wp.cpi;

import java.awt.Color;

public class CPIConfig
{

    private CPIGraphics m_oGraphics;
    private Color m_oColor;
    private CPISkinImage m_oSkin;
    private String m_sString;
    private CPISize m_oSize;

    /**
     * Defaults used until the string setters run: orientation 0, format 6, and 500 records in each
     * direction.
     */
    private int m_iPageOrientation = 0;
    private int m_iPageFormat = 6;
    private int m_iVerticalRecords = 500;
    private int m_iHorizontalRecords = 500;


    public CPIConfig()
    {
    }


    public CPIGraphics getGraphics()
    {
        return m_oGraphics;
    }


    public Color getColor()
    {
        return m_oColor;
    }


    public CPISkinImage getSkin()
    {
        return m_oSkin;
    }


    public String getString()
    {
        return m_sString;
    }


    public CPISize getSize()
    {
        return m_oSize;
    }

    public int getPageFormat() {
        return m_iPageFormat;
    }

    public int getPageOrientation() {
        return m_iPageOrientation;
    }



    public int getVerticalRecords() {
      return m_iVerticalRecords;
    }

    public int getHorizontalRecords() {
        return m_iHorizontalRecords;
      }


    public void setGraphics(CPIGraphics graphics)
    {
        m_oGraphics = graphics;
    }


    public void setColor(Color color)
    {
        m_oColor = color;
    }


    public void setSkin(CPISkinImage skin)
    {
        m_oSkin = skin;
    }


    public void setString(String text)
    {
        m_sString = text;
    }


    public void setSize(CPISize size)
    {
        m_oSize = size;
    }

    public void setPageOrientation(String value) {
        m_iPageOrientation = CPIPageFormat.getXmlOrientation(value);
    }

    public void setPageFormat(String value) {
        m_iPageFormat = CPIPageFormat.getXmlFormat(value);
        // A lookup result of 0 falls back to format 6, so the stored format is not 0 after this
        // call.
        if (m_iPageFormat == 0) m_iPageFormat = 6;
    }

    public void setVerticalRecords(String value) {
        // Integer.parseInt throws NumberFormatException for null or non-numeric text, and the
        // previous value then stays in place.
        m_iVerticalRecords = Integer.parseInt(value);
    }

    public void setHorizontalRecords(String value) {
        m_iHorizontalRecords = Integer.parseInt(value);
    }





}
