package com.torvevia.wp.om;

import com.torvevia.rebean.wi.ConditionPrompt;
import com.torvevia.rebean.wi.PromptOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a view of a prompt order that keeps only the first prompt for each distinct question
 * text. Moves are applied both to this view and to the underlying order.
 */
public class OMUniquePromptOrder implements PromptOrder 
{
	private OMPromptOrder 	promptOrder;
	/**
	 * This list holds one prompt per question, in order of first appearance in promptOrder.
	 */
	private List 			uniquePromptOrder;
	
	public OMUniquePromptOrder(OMPromptOrder pOrder) 
	{
		if (pOrder==null)
			throw new NullPointerException("OMPromptOrder pOrder");
		promptOrder = pOrder;		
		uniquePromptOrder = createUniqueList();
	}
	
	/**
	 * <code>getCount</code> returns the number of unique prompts in the PromptOrder list
	 * 
	 * @return int
	 */
	public int getCount()
	{
		return uniquePromptOrder.size();		
	}

	/**
	 * <code>getItem</code> return an element of the ConditionPrompt's list
	 * 
	 * @param index
	 * @return the ConditionPrompt at the given index
	 */
	public ConditionPrompt getItem(int index)
	{
		return (ConditionPrompt)uniquePromptOrder.get(index);
	}

	/**
	 * <code>move</code> moves the element at the original index fromIndex to 
	 * position toIndex.
	 * 	 
	 * @param fromIndex
	 * @param toIndex
	 */
	public void move(int fromIndex, int toIndex)
	{
		// Both indexes must lie within 0..size-1 of the unique list. They are checked against this
		// list, not against the full prompt order.
		int size = uniquePromptOrder.size();
		if (fromIndex < 0)
			throw new IndexOutOfBoundsException("fromIndex < 0: " + fromIndex);
		if (fromIndex >= size)
			throw new IndexOutOfBoundsException("fromIndex >= " + size + ": " + fromIndex);
		if (toIndex < 0)
			throw new IndexOutOfBoundsException("toIndex < 0: " + toIndex);
		if (toIndex >= size)
			throw new IndexOutOfBoundsException("toIndex >= " + size + ": " + toIndex);
		
		if (fromIndex != toIndex)
		{
			ConditionPrompt fromConditionPrompt = getItem(fromIndex);
			ConditionPrompt toConditionPrompt = getItem(toIndex);
			// The underlying order is moved using the positions of the representative prompts, so
			// duplicate prompts that share a question are not moved by this call.
			promptOrder.move(promptOrder.getIndex(fromConditionPrompt), promptOrder.getIndex(toConditionPrompt));
			if (toIndex > fromIndex)
			{
				// When moving forward, the element is removed first, so toIndex refers to the list
				// after removal. For example, moving 1 to 3 in [a,b,c,d] gives [a,c,d,b].
				uniquePromptOrder.remove(fromIndex);
				uniquePromptOrder.add(toIndex, fromConditionPrompt);
			}
			else
			{
				// When moving backward, the element is inserted first. The original element has
				// then shifted one place to the right, hence fromIndex+1.
				uniquePromptOrder.add(toIndex, fromConditionPrompt);				
				uniquePromptOrder.remove(fromIndex+1);
			}
		}		
	}
	
	/**
	 * <code>createUniqueList</code> creates a List of ConditionPrompt 
	 * from the complete PromptOrder 
	 * 
	 * @return List
	 */
	private List createUniqueList()
	{
		List uniqueList = new ArrayList();
		
		for (int i=0; i<promptOrder.getCount(); i++)
		{
			ConditionPrompt newConditionPrompt = promptOrder.getItem(i); 
			String q = newConditionPrompt.getQuestion();
			// The check is a linear scan, so building the list is quadratic in the prompt count. A
			// null question throws in isContained.
			if (!isContained(q, uniqueList))
			{
				uniqueList.add(newConditionPrompt);
			}	
		}
		
		return uniqueList;		
	}
	
	/**
	 * <code>isContained</code> returns true if a ConditionPrompt is contained in the List
	 * 
	 * @param	question Question of the ConditionPrompt to find 
	 * @param 	aList List to search in
	 * @return 	boolean 
	 */
	private boolean isContained(String question, List aList)
	{
		for (int i=0; i<aList.size(); i++)
		{
			if (((ConditionPrompt)aList.get(i)).getQuestion().equals(question))
				return true;					
		}		
		return false;		
	}
	
	public void free()
    {
		// After free(), every other method throws NullPointerException.
		if (uniquePromptOrder != null)
		{
			uniquePromptOrder.clear();
			uniquePromptOrder = null;
		}
		promptOrder = null;
    }

}
