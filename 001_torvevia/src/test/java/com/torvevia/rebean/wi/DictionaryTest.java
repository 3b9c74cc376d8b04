/*
 * Tests the document dictionary: looking up objects by name, creating and deleting variables, and
 * parsing formulas. It also checks where mistakes are refused: the server refuses bad formulas and
 * duplicate names, and the client refuses an empty name.
 */
package com.torvevia.rebean.wi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

/** The document dictionary, variables and formulas (processVariable). */
public class DictionaryTest extends OpenSample
{
    private ReportDictionary m_dict;

    @Before
    public void pickTheDictionary()
    {
        // Read before each test from the document that OpenSample provides.
        m_dict = doc.getDictionary();
    }

    @Test
    public void variablesAndFormulas() throws Exception
    {
        assertEquals("Revenue", m_dict.getChildByName("Revenue").getName());
        // The formula is written with brackets and comes back without them: "=[Revenue]*2" reads
        // as "=Revenue*2".
        VariableExpression twice = m_dict.createVariable("Double Revenue", ObjectQualification.MEASURE, "=[Revenue]*2");
        assertEquals("Double Revenue", twice.getName());
        assertSame(ObjectQualification.MEASURE, twice.getQualification());
        assertEquals("=Revenue*2", twice.getFormula().toString());
        // The two-argument form creates a second variable, so the count is 2 until Place is
        // deleted by its name.
        m_dict.createVariable("Place", "=[City]");
        assertEquals(2, m_dict.getVariables().length);
        m_dict.deleteVariable("Place");
        assertEquals(1, m_dict.getVariables().length);
        assertEquals("=Sum(Revenue)", m_dict.createFormula("=Sum([Revenue])").toString());
    }

    @Test
    public void mistakesAreRefused() throws Exception
    {
        // A misspelled function, an unknown object and an unclosed string: each must come back as
        // a ServerException.
        String[] bad = {"=Summ([Revenue])", "=[Nothing]", "=\"open"};
        for (String formula : bad)
            try
            {
                m_dict.createFormula(formula);
                fail(formula + " was accepted");
            }
            catch (ServerException e)
            {
                // the server refuses it
            }
        m_dict.createVariable("V", "=[Year]");
        try
        {
            // Creating a second variable named V is refused by the server, and the message
            // contains "already".
            m_dict.createVariable("V", "=[Region]");
            fail("two variables named V");
        }
        catch (ServerException e)
        {
            assertTrue(e.getMessage().contains("already"));
        }
        try
        {
            // An empty name fails with IllegalArgumentException rather than ServerException.
            m_dict.createVariable("", "=[Year]");
            fail("a variable without a name");
        }
        catch (IllegalArgumentException e)
        {
            // the client refuses it
        }
        // The single variable left is V, so neither refused creation added one.
        assertEquals(1, m_dict.getVariables().length);
    }
}
