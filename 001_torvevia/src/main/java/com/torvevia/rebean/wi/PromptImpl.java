/*
 * Presents one OMFilterPrompt as a Prompt: it reads the question, type, defaults, previous
 * responses and current responses, and turns entered strings or list-of-values picks into response
 * objects added to the prompt. The DocumentComAdapter supplies the document instance, which
 * provides the i18n context, input formats and data providers. The LovImpl is built on first
 * request and cached, and updateLov can swap it for one with the same ID. Answers come in two
 * forms, display strings and ValueFromLov row-index/value pairs, with read methods for each form.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.wp.om.OMFilterConstant;
import com.torvevia.wp.om.OMFilterOneValue;
import com.torvevia.wp.om.OMFilterPrompt;
import com.torvevia.wp.om.OMFilterValue;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.om.filter.OMValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Referenced classes of package com.torvevia.rebean.wi:
//            DocumentComAdapter, LovImpl

public final class PromptImpl
    implements Prompt, Serializable
{
    /**
     * Named after the Prompt interface and shared by all instances.
     */
    private static Logger m_logger;
    private DocumentComAdapter m_comadapter;
    private OMFilterPrompt _prompt;
    /**
     * Null until getLOV builds it or updateLov sets it.
     */
    private LovImpl m_lov;

    public PromptImpl(OMFilterPrompt om, DocumentComAdapter comAdapter)
    {
        m_comadapter = null;
        m_lov = null;
        if(m_logger.isInfoEnabled())
            m_logger.info("Prompt()");
        _prompt = om;
        m_comadapter = comAdapter;
    }

    public void writeXml(StringBuffer xml)
    {
        _prompt.writeXml(xml);
    }

    public boolean requireAnswer()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Prompt.requireAnswer");
        // Optional prompts never require an answer. A mandatory one requires an answer only while
        // it has no responses: 0 responses gives true, 1 or more gives false.
        if(_prompt.isOptional())
            return false;
        return _prompt.getResponseCount() >= 1 ? false : true;
    }

    public ObjectType getObjectType()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Prompt.getObjectType");
        // Any type code other than 1 or 2 falls back to TEXT.
        switch(_prompt.getTypeEx())
        {
        case 1:
            return ObjectType.DATE;

        case 2:
            return ObjectType.NUMERIC;
        }
        return ObjectType.TEXT;
    }

    public boolean isConstrained()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Prompt.isConstrained");
        return _prompt.isConstrained();
    }

    public boolean hasLOV()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Prompt.hasLov");
        return _prompt.getLov() == null ? false : true;
    }

    public String getName()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Prompt.getName");
        return _prompt.getQuestion();
    }

    public PromptType getType()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Prompt.getType");
        return _prompt.isMono() ? PromptType.Mono : PromptType.Multi;
    }

    public String getInputFormat()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Prompt.getInputFormat");
        // The format depends only on the object type, so it follows getObjectType.
        return m_comadapter.getInputFormat(getObjectType());
    }

    public String[] getDefaultValues()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Prompt.getDefaultValues");
        String ret[] = new String[_prompt.getDefaultCount()];
        for(int i = 0; i < ret.length; i++)
            ret[i] = _prompt.getDefaultEx(i).getDisplayName();

        return ret;
    }

    public String[] getPreviousValues()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Prompt.getPreviousValues");
        String ret[] = new String[_prompt.getLastResponseCount()];
        for(int i = 0; i < ret.length; i++)
            ret[i] = _prompt.getLastResponse(i).getDisplayName();

        return ret;
    }

    public String[] getCurrentValues()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Prompt.getCurrentValues");
        String ret[] = new String[_prompt.getResponseCount()];
        for(int i = 0; i < ret.length; i++)
        {
            Object o = _prompt.getResponse(i);
            String val = "";
            // A response of neither type shows as an empty string, so the array still holds one
            // slot per response.
            if(o instanceof OMValue)
                val = ((OMValue)o).getDisplayName();
            else
            if(o instanceof OMFilterValue)
                val = ((OMFilterValue)o).getDisplayName();
            ret[i] = val;
        }

        return ret;
    }

    public void enterValues(String values[])
    {
        if(m_logger.isInfoEnabled())
        {
            StringBuffer s = new StringBuffer();
            if(values != null)
            {
                for(int i = 0; i < values.length; i++)
                    s.append(values[i]).append(' ');

            }
            m_logger.info((new StringBuffer()).append("Prompt.enterValues values=").append(s.toString()).toString());
        }
        // Each string becomes a constant response appended to the prompt; existing responses are
        // kept.
        for(int i = 0; i < values.length; i++)
            _prompt.addResponse(new OMFilterConstant(getI18n(), values[i]));

    }

    public void removeValues(String values[])
    {
        if(m_logger.isInfoEnabled())
        {
            StringBuffer s = new StringBuffer();
            if(values != null)
            {
                for(int i = 0; i < values.length; i++)
                    s.append(values[i]).append(' ');

            }
            m_logger.info((new StringBuffer()).append("Prompt.removeValues values=").append(s.toString()).toString());
        }
        // Null or empty input does nothing, so removeResponses always receives at least one value.
        if(values == null || values.length == 0)
        {
            return;
        } else
        {
            getOMFilterPrompt().removeResponses(values);
            return;
        }
    }

    protected OMFilterPrompt getOMFilterPrompt()
    {
        return _prompt;
    }

    public Lov getLOV()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Prompt.getLOV");
        // Built once and reused, so repeated calls return the same LovImpl until updateLov
        // replaces it.
        if(m_lov == null)
            m_lov = new LovImpl(this, _prompt, m_comadapter);
        return m_lov;
    }

    public DataProvider[] getDataProviders()
    {
        String refDPId = _prompt.getDpName();
        DataProvider ret[] = null;
        List rets = new ArrayList();
        try
        {
            DataProvidersImpl dps = (DataProvidersImpl)m_comadapter.getDocumentInstance().getDataProviders();
            // The prompt's own provider is looked up by name first; if it is absent, the result is
            // an empty array and linked providers are not added.
            DataProvider linkeddp = dps.getItem(refDPId);
            if(linkeddp != null)
            {
                rets.add(linkeddp);
                Iterator ite = _prompt.getLinkedDPIDs().iterator();
                do
                {
                    if(!ite.hasNext())
                        break;
                    String dpid = (String)ite.next();
                    DataProvider dp = dps.getItemByID(dpid);
                    // Linked providers are added by ID in iteration order. Unknown IDs, and
                    // providers already in the list such as the named one, are skipped.
                    if(dp != null && !rets.contains(dp))
                        rets.add(dp);
                } while(true);
            }
            ret = new DataProvider[rets.size()];
            rets.toArray(ret);
        }
        catch(Exception exception)
        {
            // Any failure during the lookup gives null instead of a partial array.
            return null;
        }
        return ret;
    }

    public void enterValues(ValueFromLov values[])
    {
        for(int i = 0; i < values.length; i++)
            _prompt.addResponse(new OMValue(getI18n(), values[i].getValue(), values[i].getRowIndex()));

    }

    public ValueFromLov[] getCurrentValuesFromLov()
    {
        ValueFromLov lovs[] = new ValueFromLov[_prompt.getResponseCount()];
        for(int i = 0; i < lovs.length; i++)
        {
            Object o = _prompt.getResponse(i);
            ValueFromLov val = null;
            if(o instanceof OMValue)
                val = new ValueFromLov(((OMValue)o).getRowIndex() != null ? ((OMValue)o).getRowIndex() : "", ((OMValue)o).getValue());
            else
            if(o instanceof OMFilterOneValue)
                val = ((OMFilterOneValue)o).getValueFromLov();
            else
            if(o instanceof OMFilterValue)
                val = ((OMFilterValue)o).getValueFromLov();
            lovs[i] = val;
        }

        return lovs;
    }

    public ValueFromLov[] getDefaultValuesFromLov()
    {
        ValueFromLov lovs[] = new ValueFromLov[_prompt.getDefaultCount()];
        for(int i = 0; i < lovs.length; i++)
            lovs[i] = new ValueFromLov(_prompt.getDefaultEx(i).getRowIndex() != null ? _prompt.getDefaultEx(i).getRowIndex() : "", _prompt.getDefaultEx(i).getValue());

        return lovs;
    }

    public ValueFromLov[] getPreviousValuesFromLov()
    {
        ValueFromLov lovs[] = new ValueFromLov[_prompt.getLastResponseCount()];
        for(int i = 0; i < lovs.length; i++)
        {
            OMFilterValue omfiltervalue = _prompt.getLastResponse(i);
            // Both branches produce the response's own ValueFromLov, one slot per previous
            // response.
            if(omfiltervalue instanceof OMFilterOneValue)
                lovs[i] = ((OMFilterOneValue)omfiltervalue).getValueFromLov();
            else
                lovs[i] = _prompt.getLastResponse(i).getValueFromLov();
        }

        return lovs;
    }

    public void removeValuesFromLov(ValueFromLov values[])
    {
        if(values == null || values.length == 0)
        {
            return;
        } else
        {
            getOMFilterPrompt().removeResponses(values);
            return;
        }
    }

    public boolean isRowIndexed()
    {
        // Constant true for every prompt.
        return true;
    }

    public OMI18n getI18n()
    {
        return m_comadapter.getDocumentInstance().getI18n();
    }

    public boolean isOptional()
    {
        return _prompt.isOptional();
    }

    public String getID()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Prompt.getID");
        return _prompt.getPromptId();
    }

    void updateLov(LovImpl lov)
    {
        if(m_lov == null)
        {
            m_lov = lov;
            return;
        } else
        {
            // With assertions enabled, a replacement must carry the same ID as the cached list.
            assert m_lov.getID().equals(lov.getID());
            m_lov = lov;
            return;
        }
    }

    public void clearPreviousValues()
    {
        _prompt.clearLastResponse();
    }

	static{
		m_logger = Logger.getInstance(com.torvevia.rebean.wi.Prompt.class.getName());
	}
}
