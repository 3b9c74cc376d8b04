package com.torvevia.wp.om;

import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/**
 * List of empty elements
 */

public class OMEmptynessElement implements Serializable
{
    //  -- members
    //  Contains id of blocks considered empty by the interface in the current report
    protected final Vector _emptyList = new Vector();


    //  -- constructors
    public OMEmptynessElement()
    {
    }

    //  copy constructor
    public OMEmptynessElement(OMEmptynessElement constructionElement)
    {
        // Copies the Integer references into a new list, so later add or remove calls on either
        // list do not affect the other.
        for(int i = 0; i < constructionElement._emptyList.size(); i++)
            _emptyList.add(constructionElement._emptyList.elementAt(i));
    }

    public OMEmptynessElement doCopy()
    {
        return new OMEmptynessElement(this);
    }


    //  -- access
    //  Adds block to the manually set empty list
    public void add(int el)
    {
        // Duplicates are ignored, so each block ID is stored at most once.
        if(isAnEmptyElement(el))
            return;
        _emptyList.addElement(new Integer(el));
    }

    //  Remove block from manually set empty list
    public void remove(int el)
    {
        // Stops matching after the removal shifts the next element into index i; this relies on
        // add never storing duplicates.
        for(int i = 0; i < _emptyList.size(); i++)
            if(((Integer)_emptyList.elementAt(i)).intValue() == el)
                _emptyList.removeElement(_emptyList.elementAt(i));
    }

    //  Returns the block count
    public int getCount()
    {
        return _emptyList.size();
    }

    //  Returns true if the block is in the manually set empty list
    public boolean isAnEmptyElement(int el)
    {
        for(int i = 0; i < _emptyList.size(); i++)
            if(((Integer)_emptyList.elementAt(i)).intValue() == el)
                return true;
        return false;
    }

    // Returns a manually set empty block
    public int getReportElementID(int row)
    {
        // The row must be between 0 and getCount() - 1; otherwise the Vector throws.
        return ((Integer)_emptyList.elementAt(row)).intValue();
    }

    public void removeAll()
    {
        _emptyList.removeAllElements();
    }


    /**
     * Saves the report blocks manually set as empty to the XML.
     * @param writer XMLWriter
     * @exception IOException
     */
    public void writeXML(XMLWriter writer)
        throws IOException
    {
        // Nothing is written when the list is empty, so an absent EMPT_BLOCKS element means no
        // empty blocks.
        if (_emptyList.isEmpty())
            return;

        writer.startElement("EMPT_BLOCKS");
        for(int i = 0; i < _emptyList.size(); i++)
        {
            writer.startElement("BLOCK_REF");
            // Each entry is written as a BID attribute of its own BLOCK_REF element, in insertion
            // order.
            writer.addAttribute("BID", _emptyList.elementAt(i));
            writer.endElement();
        }
        writer.endElement();
    }

}
