package com.torvevia.rebean.wi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Jobs: read the document's prompts and contexts (getPromptList), enter values and answer them
 * (setPrompts/setContexts through answerPrompts).
 */
public class PromptsTest extends OpenSample
{
    @Test
    public void readsPromptsAndContexts()
    {
        // Three prompts: the year takes one value and must be answered, the region has two saved
        // values, and the city is optional.
        Prompts prompts = doc.getPrompts();
        assertEquals(3, prompts.getCount());
        Prompt year = prompts.getItem(0);
        assertEquals("1", year.getID());
        assertEquals("Enter Year:", year.getName());
        assertEquals(PromptType.Mono, year.getType());
        assertArrayEquals(new String[] { "2024" }, year.getPreviousValues());
        assertTrue(year.requireAnswer());
        assertArrayEquals(new String[] { "East", "West" }, prompts.getItem(1).getPreviousValues());
        assertTrue(prompts.getItem(2).isOptional());
        assertFalse(prompts.getItem(2).requireAnswer());

        Contexts contexts = doc.getContextPrompts();
        assertEquals(1, contexts.getCount());
        assertArrayEquals(new String[] { "Sales", "Returns" }, contexts.getItem(0).getAllValues());
        assertArrayEquals(new String[] { "Sales" }, contexts.getItem(0).getPreviousValues());
        // getDescription takes the index of a value: 1 is "Returns".
        assertEquals("Revenue lost to returns", contexts.getItem(0).getDescription(1));
    }

    @Test
    public void answersPromptsAndGetsTheRefreshedDocument()
    {
        Prompts prompts = doc.getPrompts();
        prompts.getItem(0).enterValues(new String[] { "2023" });
        prompts.getItem(1).enterValues(new String[] { "West" });
        // setPrompts sends every prompt's entered values. The prompts read afterwards hold what
        // was answered as previous values.
        doc.setPrompts();

        assertFalse(doc.getMustFillPrompts());
        assertArrayEquals(new String[] { "2023" }, doc.getPrompts().getItem(0).getPreviousValues());
        assertArrayEquals(new String[] { "West" }, doc.getPrompts().getItem(1).getPreviousValues());
        // Year 2023 and region West leave 2 rows.
        assertEquals(2, doc.getDataProviders().getItem(0).getRowCount());
        // The refresh time must pass the saved value, which a refused answer leaves as it is.
        assertTrue(Long.parseLong(doc.getProperties().getProperty("lastrefreshtime")) > 1711893900L);
    }

    /** A mandatory prompt sent without values is asked again; the values answered with it are not run yet. */
    @Test
    public void mandatoryPromptWithoutValuesStaysUnanswered()
    {
        Prompts prompts = doc.getPrompts();
        prompts.getItem(0).enterValues(new String[] { "2023" });
        // The region was sent without values, so the server asks again. Nothing runs: the saved
        // refresh time and 4 rows stay.
        doc.setPrompts();
        assertTrue(doc.getMustFillPrompts());
        assertEquals("1711893900", doc.getProperties().getProperty("lastrefreshtime"));
        assertEquals(4, doc.getDataProviders().getItem(0).getRowCount());

        // The prompts are read again and do not keep the values entered before, so every prompt is
        // entered anew before the next setPrompts.
        prompts = doc.getPrompts();
        assertArrayEquals(new String[] { "East", "West" }, prompts.getItem(1).getPreviousValues());
        prompts.getItem(0).enterValues(prompts.getItem(0).getPreviousValues());
        prompts.getItem(1).enterValues(new String[] { "East" });
        doc.setPrompts();
        assertFalse(doc.getMustFillPrompts());
        assertEquals(2, doc.getDataProviders().getItem(0).getRowCount());
    }

    /** The client leaves the count of values to the server: two values to a one-value prompt are refused. */
    @Test
    public void twoValuesToAOneValuePromptAreRefused()
    {
        Prompts prompts = doc.getPrompts();
        // The client sends both values. Only the server refuses them, and the saved "2024" stays.
        prompts.getItem(0).enterValues(new String[] { "2023", "2024" });
        prompts.getItem(1).enterValues(new String[] { "East" });
        try
        {
            doc.setPrompts();
            fail("two values answered");
        }
        catch (ServerException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("takes one value"));
        }
        assertArrayEquals(new String[] { "2024" }, doc.getPrompts().getItem(0).getPreviousValues());
    }

    /** An optional prompt's answer keeps only the rows of its values. */
    @Test
    public void optionalPromptAnswerKeepsItsRows()
    {
        Prompts prompts = doc.getPrompts();
        prompts.getItem(0).enterValues(new String[] { "2024" });
        prompts.getItem(1).enterValues(new String[] { "East", "West" });
        // One city from each region keeps 2 rows.
        prompts.getItem(2).enterValues(new String[] { "Seattle", "Boston" });
        doc.setPrompts();
        assertEquals(2, doc.getDataProviders().getItem(0).getRowCount());
    }

    @Test
    public void answersContextsAndAsksAgainForAValueThatIsNoChoice()
    {
        Contexts contexts = doc.getContextPrompts();
        contexts.getItem(0).enterValues(new String[] { "Returns" });
        doc.setContexts();
        contexts = doc.getContextPrompts();
        assertArrayEquals(new String[] { "Returns" }, contexts.getItem(0).getPreviousValues());
        assertFalse(doc.getMustFillContexts());

        // "Refunds" is not one of the context's values. The context must be filled again, and
        // "Returns" stays as its previous value.
        contexts.getItem(0).enterValues(new String[] { "Refunds" });
        doc.setContexts();
        assertTrue(doc.getMustFillContexts());
        assertArrayEquals(new String[] { "Returns" }, doc.getContextPrompts().getItem(0).getPreviousValues());
    }
}
