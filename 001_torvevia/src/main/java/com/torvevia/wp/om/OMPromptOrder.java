/*
 * Keeps prompts in a list whose index is each prompt's order, and keeps the order stored on each
 * prompt equal to its index after removals and moves. A prompt with a known order is placed at
 * that slot, growing the list and leaving null gaps as needed. add appends prompts with a negative
 * order and numbers them, while addExceptNew drops them. remove and move renumber every non-null
 * prompt afterwards, so gaps keep their positions but the numbers shift. Reads go through getCount
 * and getItem, which also write trace output.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.ConditionPrompt;
import com.torvevia.rebean.wi.PromptOrder;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.io.Serializable;
import java.util.Vector;

public class OMPromptOrder implements PromptOrder, DBGTraceable, Serializable
{
    /**
     * The index equals the prompt order; slots between placed prompts may hold null, and getItem
     * returns that null.
     */
    private final Vector prompts = new Vector();

    OMPromptOrder()
    {}

    // A prompt with an order is stored at that position; a prompt without
    // order is appended and gets the last position as its order.
    public void add(OMPromptWithOrder pwo)
    {
        int promptOrder = pwo.getPromptOrder();
        if (promptOrder >= 0)
        {
            // For example, with two prompts and an order of 5, the list grows to six, indices 2 to
            // 4 stay null and the prompt lands at 5; an order already in use replaces the prompt
            // stored there.
            if(promptOrder >= prompts.size())
                prompts.setSize(promptOrder+1);
            prompts.setElementAt(pwo, promptOrder);
        }
        else
        {
            //it's a new prompt with a negative promptOrder
            int newOrder = prompts.size();
            pwo.setPromptOrder(newOrder);
            prompts.addElement(pwo);
        }
    }
    
    public void addExceptNew(OMPromptWithOrder pwo)
    {
        int promptOrder = pwo.getPromptOrder();
        // A negative order means the prompt is silently ignored here.
        if (promptOrder >= 0)
        {
            if(promptOrder >= prompts.size())
                prompts.setSize(promptOrder+1);
            prompts.setElementAt(pwo, promptOrder);
        }
    }
    
    public void remove(OMPromptWithOrder pwo)
    {
        // Removal is by equality; a prompt that is not in the list leaves it unchanged, yet the
        // remaining prompts are still renumbered.
        prompts.remove(pwo);
        // removing a prompt changes the prompt order - needs fixing.
        setPromptOrderOnEachPrompt();
    }
    
    protected void remove(int index)
    {
        prompts.removeElementAt(index);
        // removing a prompt changes the prompt order - needs fixing.
        setPromptOrderOnEachPrompt();
    }
    
    public void removeAll()
    {
        // No renumbering is needed because nothing is left.
        prompts.removeAllElements();
    }

    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMPromptOrder.class);

    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }
    
    // Implementation of PromptOrder
    
    public int getCount()
    {
        if (DBGMain.isEnabled(8, this))
        {
            DBGMain.log(8, this, "PromptOrder.getCount", null);
        }
        
        return prompts.size();
    }
    
    public ConditionPrompt getItem(int index)
    {
        if (DBGMain.isEnabled(8, this))
        {
            DBGMain.log(8, this, "PromptOrder.getItem index="+index, null);
        }

        return (ConditionPrompt) prompts.elementAt(index);
    }

    int getIndex(ConditionPrompt prompt)
    {
          // Matches by equals and returns -1 when the prompt is absent.
          return prompts.indexOf(prompt);
    }
    
    public void move(int from, int to)
    {
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "PromptOrder.move fromIdx="+from+" toIndex="+to, null);

        int count = prompts.size();
        if (from < 0)
            throw new IndexOutOfBoundsException("fromIndex < 0: " + from);
        if (from >= count)
            throw new IndexOutOfBoundsException("fromIndex >= " + count + ": " + from);
        if (to < 0)
            throw new IndexOutOfBoundsException("toIndex < 0: " + to);
        if (to >= count)
            throw new IndexOutOfBoundsException("toIndex >= " + count + ": " + to);
        if (to == from)
            return;
        // Worked example on [a,b,c,d]: move(0,2) bumps to to 3, inserts a to give [a,b,c,a,d],
        // removes index 0 and yields [b,c,a,d]. move(3,1) inserts d at 1 to give [a,d,b,c,d]; the
        // insert shifted the source, so from becomes 4 and removing it yields [a,d,b,c].
        if (to > from)
            ++to;
        OMPromptWithOrder pwo = (OMPromptWithOrder) prompts.elementAt(from);
        prompts.insertElementAt(pwo, to);
        if (to < from)
            ++from;
        prompts.removeElementAt(from);
        setPromptOrderOnEachPrompt();
    }
    
    // set prompt order on each prompt if necessary
    private void setPromptOrderOnEachPrompt()
    {
        int nbPrompts = prompts.size();
          for (int prompt_i = 0; prompt_i < nbPrompts; prompt_i++)
          {
              OMPromptWithOrder pwo = (OMPromptWithOrder) prompts.elementAt(prompt_i);
              // Null gaps keep their index and are skipped, so orders still match positions.
              if (pwo != null)
                  pwo.setPromptOrder(prompt_i);
         }
    }

}
