/*
 * Builds an XMLPrompt from a PROMPT or PROMPTGROUP element through a caller-supplied
 * XMLLoadFactory. For a single prompt, readXml creates the object and copies its recognised
 * attributes. It then makes one pass over the children for the question and list-of-values
 * settings, and a second pass for DEFAULT and PREVIOUSCHOICE values, which decodeValues adds. For
 * a group, each element child is read recursively; the first result becomes the returned prompt
 * and later ones are attached to it as sub-prompts.
 */
package com.torvevia.wp.xml;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.util.StringTokenizer;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility for reading prompts (single prompts and prompt groups) from their XML form.
 */

public class XMLPrompts implements DBGTraceable
{
    /**
     * These are the attribute names on the prompt element that identify its data provider when the
     * factory creates the prompt from them.
     */
    private static final String DPID		= "DPID";
    private static final String DPNAME = "DPNAME";
    private static final String DPTYPE = "DPTYPE";

    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID( XMLPrompts.class);
    public int getDebugClassID(){ return DBG_CLASS_ID; }

    /**
     * Chooses the factory method by precedence: a non-null clientDsId wins, then a non-null
     * newParam, and otherwise the element's DPID, DPNAME and DPTYPE attributes. Returns null when
     * the tag is neither PROMPT nor PROMPTGROUP, or when a group has no element children.
     */
    public static XMLPrompt readXml( Element promptElement, XMLLoadFactory loadFactory, Object newParam, String clientDsId) 
    {

        DBGMain.log( 6, XMLPrompts.class, "Reading prompt", null);

        XMLPrompt prompt = null;

        /* Get the DPId, DPName and DPType Attributes*/
        final String promptDpId = promptElement.getAttribute(DPID);
        final String promptDpName = promptElement.getAttribute(DPNAME);
        // An empty DPTYPE attribute is treated as absent
        String promptDpType = Strings.nullForEmpty(promptElement.getAttribute(DPTYPE));

        /* A single prompt */
        if (promptElement.getTagName().compareTo("PROMPT")==0)
        {
            /* Create the prompt */
            String dsId = clientDsId;
            if (dsId!=null) {
                prompt = loadFactory.createPrompt(dsId);
            }
            else if (newParam!=null) {
                prompt = loadFactory.createPrompt(newParam);
            }
            else {
                prompt = loadFactory.createPrompt( promptDpId, promptDpName, promptDpType);
            }

            /* Set the attributes */
            final NamedNodeMap promptAttributes = promptElement.getAttributes();
            // Attribute names are matched exactly. Unrecognised attributes, including DPID, DPNAME
            // and DPTYPE already read above, are ignored in this loop.
            if (promptAttributes != null)
            {
                for (int i = 0 ; i < promptAttributes.getLength() ; i++)
                {
                    final Attr attr = (Attr)(promptAttributes.item(i));
                    final String key = attr.getName();

                    // PID sets the prompt id, while TYPE, CONSTRAINED and ORIGIN are copied as raw
                    // strings.
                    if (key.compareTo("PID")==0)
                        prompt.setPromptId(attr.getValue());
                    else if (key.compareTo("RESPONSE")==0)
                    {
                        // Only the exact value unique makes the prompt mono. Any other value,
                        // including a different letter case, clears it.
                        if (attr.getValue().compareTo("unique")==0)
                            prompt.setMono(true);
                        else
                            prompt.setMono(false);
                    }
                    else if (key.compareTo("TYPE")==0)
                        prompt.setXmlType(attr.getValue());
                    else if (key.compareTo("PERSISTENT")==0)
                        prompt.setPersistent(XMLHelper.decodeYesNo(attr,false));		//default to NO
                    else if (key.compareTo("CONSTRAINED")==0)
                        prompt.setEditConstraint(attr.getValue());
                    else if (key.compareTo("ORDER")==0) {
                        // Falls back to order 0 when ORDER is not an integer, and logs the error
                        // only when error logging is on. For example, ORDER 3 gives 3 while ORDER
                        // x gives 0.
                        int val=0;
                        try {
                            val= Integer.parseInt(attr.getValue());
                        }
                        catch (NumberFormatException ex) {
                            if(DBGMain.isErrorEnabled( XMLPrompts.class))
                            {
                                DBGMain.log( 1, XMLPrompts.class, "parsing ORDER NumberFormatException "+attr.getValue(), ex);

                            }

                        }
                        prompt.setPromptOrder(val);
                    }
                    else if (key.compareTo("ORIGIN") == 0) {
                        prompt.setOrigin(attr.getValue());
                    }
                    else if (key.compareTo("DPLINKS")==0) {
                        // DPLINKS is a ';'-separated list of linked data provider ids
                        String linkedDps = attr.getValue();
                        // StringTokenizer skips empty tokens, so a;;b; links exactly a and b.
                        StringTokenizer tokens = new  StringTokenizer(linkedDps,";");
                        while (tokens.hasMoreTokens()) {
                            final String linkDp = tokens.nextToken();
                            if (linkDp!=null && linkDp.length()>0) {
                                prompt.addLinkedDP(linkDp);
                            }
                        }
                    }
                    else if (key.compareTo("OPTIONAL")==0) {
                        // OPTIONAL goes through decodeYesNo with false as its default, like
                        // PERSISTENT.
                        prompt.setOptionalEx(XMLHelper.decodeYesNo(attr,false));
                    }

                }
            }

            /* Decode the various elements */
            final NodeList promptChildren = promptElement.getChildNodes();
            // This first pass handles only QUESTION and LISTOFVALUES. That way the question and
            // list-of-values settings are in place before the second pass adds any default or
            // previous-choice value, whatever order the children appear in.
            for (int i=0;i<promptChildren.getLength();i++)
            {
                final Node promptChild = promptChildren.item(i);
                if (promptChild != null && promptChild.getNodeType() == Node.ELEMENT_NODE )
                {
                    final Element promptChildElement = (Element)promptChild;
                    final String tag = promptChildElement.getTagName();

                    // QUESTION text is decoded by XMLHelper.decodeDataString before it is set.
                    if (tag.compareTo("QUESTION")==0 )
                        prompt.setQuestion(XMLHelper.decodeDataString(promptChildElement));
                    else if (tag.compareTo("LISTOFVALUES")==0) {
                        // Each of the next five LISTOFVALUES attributes is applied only when
                        // non-empty. A missing one is logged at level 2 and its setter is not
                        // called.
                        final String lovId = promptChildElement.getAttribute("LOVID");
                        if(lovId!=null && lovId.length()!=0) prompt.setLovId(lovId);
                        else
                        { 
                            DBGMain.log( 2, XMLPrompts.class, "no LOVID attribute", null);
                        }
                        final String objKey = promptChildElement.getAttribute("OBJECTKEY");
                        if(objKey!=null && objKey.length()!=0) prompt.setObjectKey(objKey);
                        else
                        { 
                            DBGMain.log( 2, XMLPrompts.class, "no OBJECTKEY attribute", null);
                        }
                        final String hasprompt = promptChildElement.getAttribute("HASPROMPT");
                        // decodeTrueFalse is given false as its default here, while REFRESHABLE
                        // below is given true.
                        if(hasprompt!= null && hasprompt.length()!=0) prompt.setPrompt(XMLHelper.decodeTrueFalse(promptChildElement.getAttributeNode("HASPROMPT"), false));
                        else
                        { 
                            DBGMain.log( 2, XMLPrompts.class, "no HASPROMPT attribute", null);
                        }

                        final String lovType = promptChildElement.getAttribute("LOVTYPE");
                        if(lovType!= null && lovType.length()!=0) prompt.setLovDisplayType(lovType);
                        else
                        { 
                            DBGMain.log( 2, XMLPrompts.class, "no LOVTYPE attribute", null);
                        }

                        String lovRefre = promptChildElement.getAttribute("REFRESHABLE");
                        if(lovRefre!= null && lovRefre.length()!=0) prompt.setLovRefreshable(XMLHelper.decodeTrueFalse(promptChildElement.getAttributeNode("REFRESHABLE"), true));
                        else
                        { 
                            DBGMain.log( 2, XMLPrompts.class, "no REFRESHABLE attribute", null);
                        }
                        
                        if (promptChildElement.getAttribute("ISDELEGATED")!= null)
                            prompt.setLovDelegated(XMLHelper.decodeTrueFalse(promptChildElement.getAttributeNode("ISDELEGATED"), false));
          
                        
                        // The refresh date is stored as the raw attribute text, while the refresh
                        // time is parsed into a Date by XMLHelper.decodeDate.
                        String lovRefreshStatus = promptChildElement.getAttribute("REFRESHDATE");
                        if(lovRefreshStatus != null)
                        {
                            prompt.setLovDate(lovRefreshStatus);
                        }
                        String lovTime = promptChildElement.getAttribute("REFRESHTIME");
                        if(lovRefreshStatus!= null)
                        {
                            prompt.setLovTime(XMLHelper.decodeDate(lovTime));
                        }
                        
                        DBGMain.log( 6, XMLPrompts.class, "Prompt lovId="+lovId+" objKey="+objKey+" hasprompt="+hasprompt+" lov display type="+lovType+" lovrefreshable="+lovRefre, null);
                    }
                }
            }

            /* Decode the values */
            for (int i=0;i<promptChildren.getLength();i++)
            {
                final Node promptChild = promptChildren.item(i);
                if (promptChild != null && promptChild.getNodeType() == Node.ELEMENT_NODE)
                {
                    final Element promptChildElement = (Element)promptChild;
                    final String tag = promptChildElement.getTagName();

                    // DEFAULT children feed the defaults (valueType 1) and PREVIOUSCHOICE children
                    // feed the responses (valueType 2). Several such children simply add more
                    // values.
                    if (tag.compareTo("DEFAULT")==0)
                    {
                        decodeValues(promptChildElement,prompt, 1 );
                    } /* tag=default */
                    if(tag.compareTo("PREVIOUSCHOICE")==0) {
                        decodeValues(promptChildElement,prompt,2);

                    }
                }
            }
        }

        /* A group of prompts */
        else if (promptElement.getTagName().compareTo("PROMPTGROUP") == 0)
        {

            /* Read each child */
            final NodeList promptChildren = promptElement.getChildNodes();
            // Each element child is read recursively with the group's DSID attribute passed as
            // clientDsId. Because DOM getAttribute never returns null, the factory creates each
            // child from that id rather than from newParam or the child's own DPID attributes.
            for (int i=0;i<promptChildren.getLength();i++)
            {
                final Node promptChild = promptChildren.item(i);
                if (promptChild != null && promptChild.getNodeType() == Node.ELEMENT_NODE )
                {
                    final Element promptChildElement = (Element)promptChild;
                    // A nested PROMPTGROUP child recurses in the same way, and its result is
                    // treated like any other child.
                    final XMLPrompt childPrompt = readXml(promptChildElement,loadFactory,newParam, promptElement.getAttribute("DSID"));

                    // The first child prompt becomes the returned object and carries the rest as
                    // sub-prompts. For example, a group of P1, P2 and P3 returns P1 with P2 and P3
                    // added to it.
                    if (prompt==null)
                        prompt=childPrompt;
                    else
                        prompt.addSubPrompt(childPrompt);
                }
            }
        }


        // A null return means no prompt could be built, and XMLPromptParser drops such results.
        return prompt;
    }

    /**
     * Adds the CONSTANT and VALUE children of the element to the prompt.
     * valueType: 0 = list of values, 1 = defaults, 2 = responses.
     */
    private static void decodeValues(Element promptChildElement,XMLPrompt prompt, int valueType)
    {
        // Only direct CONSTANT and VALUE children are read; other elements and non-element nodes
        // are ignored. A valueType outside 0 to 2 adds nothing.
        final NodeList children = promptChildElement.getChildNodes();
        for (int j=0;j<children.getLength();j++)
        {
            final Node valueChild = children.item(j);
            if (valueChild != null && valueChild.getNodeType() == Node.ELEMENT_NODE )
            {

                final Element valueChildElement = (Element)valueChild;
                final String valueTag = valueChildElement.getTagName();

                if (valueTag.compareTo("CONSTANT")==0)
                {
                    String value = XMLHelper.decodeDataString(valueChildElement);
                    // CONSTANT text that is null or empty is dropped, and a kept constant is added
                    // with the single-argument form, without an id.
                    if (value != null && value.length() > 0)
                    {
                        switch ( valueType)
                        {
                            case 0:
                                prompt.addInLov(value);
                                break;
                            case 1:
                                prompt.addDefault(value);
                                break;
                            case 2:
                                prompt.addResponse(value);
                                break;
                            default:
                                break;
                        }
                    }
                }
                if (valueTag.compareTo("VALUE")==0)
                {
                    String realValue = XMLHelper.decodeDataString(valueChildElement);
                    // Unlike CONSTANT, a VALUE with no text is still added, as an empty string.
                    if(realValue == null) realValue = "";
                    // Without RowIndex, the value serves as its own id. With it, defaults and
                    // responses are added through the AsValueFromLov methods with the row index as
                    // id. For example, a VALUE with RowIndex 4 and text Paris under DEFAULT calls
                    // addDefaultAsValueFromLov with 4 and Paris.
                    String valIdx = valueChildElement.getAttribute("RowIndex");
                    if (valIdx.equals("")) {
                        switch ( valueType)
                        {
                            case 0:
                                prompt.addInLov(realValue,realValue);
                                break;
                            case 1:
                                prompt.addDefault(realValue,realValue);
                                break;
                            case 2:
                                prompt.addResponse(realValue,realValue);
                                break;
                            default:
                                break;
                        }
                    } else {
                        switch ( valueType)
                        {
                            case 0:
                                prompt.addInLov(realValue,realValue);
                                break;
                            case 1:
                                prompt.addDefaultAsValueFromLov(valIdx,realValue);
                                break;
                            case 2:
                                prompt.addResponseAsValueFromLov(valIdx,realValue);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }
}
