/*
 * Holds a document's prompts in an ordered list and looks them up by position, question text or
 * ID. Localized exceptions, built from the i18n session's resources, report an out-of-range index,
 * a null argument or no match. addPromptImpl decides the order, and writeXml follows it when
 * wrapping each prompt's XML in a PROMPTDICT element. Lookups are linear scans that return the
 * first match.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.wp.om.OMI18n;

import java.io.Serializable;
import java.util.ArrayList;

// Referenced classes of package com.torvevia.rebean.wi:
//            PromptImpl

public final class PromptsImpl
    implements Prompts, Serializable
{
    private static Logger m_logger;
    /**
     * Raw list of PromptImpl; the getters cast each element back.
     */
    private ArrayList _list;
    /**
     * Supplies the session resources used to build error messages.
     */
    private final OMI18n _i18n;

    public PromptsImpl(OMI18n i18n)
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Prompts()");
        _list = new ArrayList();
        _i18n = i18n;
    }

    public void writeXml(StringBuffer buf)
    {
        buf.append("<PROMPTDICT>");
        for(int i = 0; i < _list.size(); i++)
            ((PromptImpl)_list.get(i)).writeXml(buf);

        buf.append("</PROMPTDICT>");
    }

    /**
     * Adds a prompt, keeping prompts of the same data provider sorted by prompt order.
     */
    public void addPromptImpl(PromptImpl p)
    {
        // Example: with [X(dp1, order 1), Y(dp1, order 3)], adding Z(dp1, order 2) fails 2<1 at
        // i=0 and passes 2<3 with the same provider at i=1, giving [X, Z, Y]. With no such match
        // the prompt is appended.
        int order = p.getOMFilterPrompt().getPromptOrder();
        String dpId = p.getOMFilterPrompt().getDpName();
        for(int i = 0; i < _list.size(); i++)
        {
            String dpId1 = ((PromptImpl)_list.get(i)).getOMFilterPrompt().getDpName();
            int order1 = ((PromptImpl)_list.get(i)).getOMFilterPrompt().getPromptOrder();
            // If either provider name is null, the prompt goes right after the current element and
            // the scan stops. On the first pass that is index 1.
            if(null == dpId || null == dpId1)
            {
                _list.add(i + 1, p);
                return;
            }
            if(order < order1 && dpId1.equals(dpId))
            {
                _list.add(i, p);
                return;
            }
        }

        _list.add(p);
    }

    public void clear()
    {
        _list.clear();
    }

    public int getCount()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Prompts.getCount");
        return _list.size();
    }

    public Prompt getItem(int index)
        throws IndexOutOfBoundsException
    {
        if(m_logger.isInfoEnabled())
            m_logger.info((new StringBuffer()).append("Prompts.getItem index=").append(index).toString());
        // Valid indexes run from 0 to size-1, and the exception reports that range.
        if(index >= _list.size() || index < 0)
            throw (RuntimeException)REExceptionFactory.createArgumentOutOfRangeException(_i18n.getSession().getResources(), "index", index, 0, _list.size()).fillInStackTrace();
        else
            return (Prompt)_list.get(index);
    }

    public Prompt getItem(String name)
    {
        if(m_logger.isInfoEnabled())
            m_logger.info((new StringBuffer()).append("Prompts.getItem name=").append(name).toString());
        if(name == null)
            throw (RuntimeException)REExceptionFactory.ARGUMENT_NULL.create(_i18n.getSession().getResources(), "name", null).fillInStackTrace();
        int nsize = _list.size();
        for(int i = 0; i < nsize; i++)
        {
            PromptImpl prompt = (PromptImpl)_list.get(i);
            // Exact, case-sensitive match on the question text; the first match wins, and no match
            // throws instead of returning null.
            if(prompt.getName().compareTo(name) == 0)
                return prompt;
        }

        throw (RuntimeException)REExceptionFactory.createIllegalArgumentException(_i18n.getSession().getResources(), "name", "sdk_PROMPT_NAME", null).fillInStackTrace();
    }

    public Prompt getItemByID(String id)
    {
        if(m_logger.isInfoEnabled())
            m_logger.info((new StringBuffer()).append("Prompts.getItemByID id=").append(id).toString());
        if(id == null)
            throw (RuntimeException)REExceptionFactory.ARGUMENT_NULL.create(_i18n.getSession().getResources(), "id", null).fillInStackTrace();
        int nsize = _list.size();
        for(int i = 0; i < nsize; i++)
        {
            PromptImpl prompt = (PromptImpl)_list.get(i);
            // Exact match on the prompt ID, first match wins.
            if(prompt.getID().compareTo(id) == 0)
                return prompt;
        }

        throw (RuntimeException)REExceptionFactory.createIllegalArgumentException(_i18n.getSession().getResources(), "id", "sdk_PROMPT_ID", null).fillInStackTrace();
    }

	static {
		m_logger = Logger.getInstance(com.torvevia.rebean.wi.Prompts.class.getName());
	}
}
