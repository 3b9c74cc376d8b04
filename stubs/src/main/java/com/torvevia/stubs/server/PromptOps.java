// Part of the report server stand-in: prompts, contexts and lists of values (getPromptList, answerPrompts, answerPromptsLov, retrieveListOfValuesEx).
package com.torvevia.stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.LOVDescription;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.TokenMode;

/**
 * Store parts for this area (folder documents/&lt;id&gt;/):
 * <ul>
 * <li>prompts.xml: PROMPTDICT, read by wp/xml/XMLPromptParser and XMLPrompts. A PROMPT (PID, DPID,
 * RESPONSE, OPTIONAL ...) keeps its last answer as PREVIOUSCHOICE/VALUE; a prompt that is not
 * OPTIONAL="yes" is unanswered while it has none.</li>
 * <li>contexts.xml: CONTEXTDICT with CONTEXTLIST (CID, DPID, DPNAME, RESPONSE), its QUERYCONTEXT
 * choices (CID, CAPTION, HELP) and PREVIOUSCHOICE/QUERYCONTEXT (the chosen CIDs), read by
 * wp/xml/XMLContexts; a context without a previous choice is unanswered.</li>
 * <li>lov/&lt;LOVID&gt;.xml: LISTOFVALUES (see {@link RefreshCommands}); its PROMPTDICT child holds
 * the list's nested prompts.</li>
 * </ul>
 * The list of values of a synchronised dimension (its KEY as the id) is composed from the
 * session's documentdict: the values of its linked objects in the current results.
 * Answers are kept in the session's copy of prompts.xml and contexts.xml (previous choices), and
 * nested answers per list in the document state "lovanswers:&lt;LOVID&gt;" (PID to values). A
 * prompt or context (not optional) answered without values keeps its previous choice but stays
 * unanswered until answered with values. answerPrompts answers the dictionaries of what is
 * unanswered (and a refresh answers them too), else refreshes the document
 * ({@link DataProviderOps#refresh}) and answers its drillreports and properties outputs.
 */
final class PromptOps
{
    private final SessionState m_state;

    PromptOps(SessionState state)
    {
        m_state = state;
    }

    /** An empty id: the document's prompts and contexts; else the nested prompts of that list of values. */
    byte[] getPromptList(String token, String promptId)
    {
        OpenDocument doc = m_state.document(token);
        Envelope.Answer answer = Envelope.ok().token(doc.token(), doc.tokenType(false));
        if (promptId.length() == 0)
        {
            Element prompts = doc.element("prompts.xml");
            if (prompts != null && !Envelope.children(prompts, null).isEmpty())
                answer.add(prompts);
            Element contexts = doc.element("contexts.xml");
            if (contexts != null && !Envelope.children(contexts, null).isEmpty())
                answer.add(contexts);
        }
        else
        {
            Element nested = nestedPrompts(doc, lovElement(doc, promptId));
            if (nested != null)
                answer.add(nested);
        }
        return answer.toBytes();
    }

    /**
     * The answers are a PROMPTDICT (PROMPT or PROMPTGROUP with PID, SKIPPED and
     * CURRENTCHOICE/VALUE) or a CONTEXTDICT (CONTEXTLIST CID with the chosen QUERYCONTEXT CIDs).
     */
    byte[] answerPrompts(String token, TokenMode mode, String answers, boolean longPrompts)
    {
        OpenDocument doc = m_state.document(token);
        // A query with contexts sends its CONTEXTDICT and PROMPTDICT one after the other.
        Element answersRoot = Envelope.parseArgument(Envelope.utf8("<ANSWERS>" + (answers == null ? "" : answers) + "</ANSWERS>"));
        if (Envelope.children(answersRoot, null).isEmpty())
            throw ServerError.user(ServerError.BAD_REQUEST, "answerPrompts without answers");
        for (Element request : Envelope.children(answersRoot, null))
        {
            if ("PROMPTDICT".equals(request.getTagName()))
                answerPromptDict(doc, request);
            else if ("CONTEXTDICT".equals(request.getTagName()))
                answerContextDict(doc, request);
            else
                throw ServerError.user(ServerError.BAD_REQUEST, "answerPrompts expects PROMPTDICT or CONTEXTDICT, not " + request.getTagName());
        }

        Envelope.Answer answer = Envelope.ok();
        if (!addUnanswered(doc, null, answer))
        {
            DataProviderOps.refresh(doc, null);
            Element mode0 = answer.element("OUTPUTMODE");
            for (String otype : new String[] { "drillreports", "properties" })
            {
                Element item = answer.element("OUTPUTITEM");
                item.setAttribute("OID", String.valueOf(Envelope.children(mode0, null).size()));
                item.setAttribute("OTYPE", otype);
                mode0.appendChild(item);
            }
            Outputs.compose(doc, mode0, answer);
        }
        answer.token(doc.token(), doc.tokenType(false));
        return answer.toBytes();
    }

    /** The nested answers of the list (a PROMPTDICT); answers what stays unanswered, else the list's properties. */
    byte[] answerPromptsLov(String token, TokenMode mode, String lovId, String lovValues)
    {
        OpenDocument doc = m_state.document(token);
        Element lov = lovElement(doc, lovId);
        Element nested = Envelope.find(lov, "PROMPTDICT");
        Element request = Envelope.parseArgument(Envelope.utf8(lovValues));
        if (request == null || !"PROMPTDICT".equals(request.getTagName()))
            throw ServerError.user(ServerError.BAD_REQUEST, "answerPromptsLov expects PROMPTDICT");
        Map<String, List<String>> answers = new HashMap<String, List<String>>(lovAnswers(doc, lov.getAttribute("LOVID")));
        for (Element p : answeredPrompts(request))
        {
            Element stored = nested == null ? null : byId(nested, "PROMPT", "PID", p.getAttribute("PID"));
            if (stored == null)
                throw ServerError.user(ServerError.BAD_REQUEST, "list of values " + lovId + " has no nested prompt " + p.getAttribute("PID"));
            answers.put(p.getAttribute("PID"), texts(checkedValues(stored, p)));
        }
        doc.setState("lovanswers:" + lov.getAttribute("LOVID"), answers);

        Envelope.Answer answer = Envelope.ok().token(doc.token(), doc.tokenType(false));
        Element remaining = nestedPrompts(doc, lov);
        if (remaining != null)
            for (Element p : Envelope.children(remaining, "PROMPT"))
                if (!isUnanswered(null, p))
                    remaining.removeChild(p);
        if (remaining != null && !Envelope.children(remaining, "PROMPT").isEmpty())
            answer.add(remaining);
        else
            answer.data().appendChild(RefreshCommands.lovHeader(answer, lov));
        return answer.toBytes();
    }

    byte[] retrieveListOfValues(String token, TokenMode mode, LOVDescription lov)
    {
        throw ServerError.notAnswered("retrieveListOfValuesEx");
    }

    // ----------------------------------------------------------------------------------------
    // shared with the refresh commands

    /**
     * Adds to the answer the PROMPTDICT and CONTEXTDICT of what stays unanswered in the document
     * (only of the data provider, when one is named); true when anything was added.
     */
    static boolean addUnanswered(OpenDocument doc, String dpId, Envelope.Answer answer)
    {
        boolean added = false;
        for (String part : new String[] { "prompts.xml", "contexts.xml" })
        {
            Element dict = doc.element(part);
            if (dict == null)
                continue;
            for (Element e : Envelope.children(dict, null))
            {
                Element prompt = "PROMPTGROUP".equals(e.getTagName()) ? Envelope.find(e, "PROMPT") : e;
                if (!isUnanswered(doc, prompt) || (dpId != null && !dpId.equals(prompt.getAttribute("DPID"))))
                    dict.removeChild(e);
            }
            if (!Envelope.children(dict, null).isEmpty())
            {
                answer.add(dict);
                added = true;
            }
        }
        return added;
    }

    /** The answers of the prompts (a PROMPTDICT) of the data provider: for each prompt with values, its list of values id and values. */
    static Map<String, List<String>> answersByLov(Element prompts, String dpId)
    {
        Map<String, List<String>> result = new HashMap<String, List<String>>();
        if (prompts == null)
            return result;
        for (Element e : Envelope.children(prompts, null))
        {
            Element p = "PROMPTGROUP".equals(e.getTagName()) ? Envelope.find(e, "PROMPT") : e;
            Element lov = Envelope.find(p, "LISTOFVALUES");
            List<String> values = previousValues(p);
            if (dpId.equals(p.getAttribute("DPID")) && lov != null && !values.isEmpty())
                result.put(lov.getAttribute("LOVID"), values);
        }
        return result;
    }

    /** The list of values whose LOVID, else whose OBJECTKEY (in the document's prompts), is the id; a USER error when none. */
    static Element lovElement(OpenDocument doc, String id)
    {
        Element lov = DocumentStore.isPart(id) ? doc.element("lov/" + id + ".xml") : null;
        Element prompts = doc.element("prompts.xml");
        List<Element> lovs = new ArrayList<Element>();
        if (lov == null && prompts != null)
            collect(prompts, "LISTOFVALUES", lovs);
        for (Element l : lovs)
            if (lov == null && id.equals(l.getAttribute("OBJECTKEY")) && DocumentStore.isPart(l.getAttribute("LOVID")))
                lov = doc.element("lov/" + l.getAttribute("LOVID") + ".xml");
        if (lov == null)
            lov = linkLov(doc, id);
        if (lov == null)
            throw ServerError.user(ServerError.NOT_IN_STORE, "document " + doc.docId() + " has no list of values " + id + " in the store");
        return lov;
    }

    /**
     * The list of values of the synchronised dimension (SYNCDIMENSION of the documentdict) with
     * the key: its caption as HEADER and the values of its linked objects as rows; null when none.
     */
    private static Element linkLov(OpenDocument doc, String key)
    {
        Element dict = doc.element(DictionaryOps.DOCUMENT_DICT);
        Element link = null;
        for (Element d : dict == null ? new ArrayList<Element>() : DictionaryOps.all(dict, "SYNCDIMENSION"))
            if (d.getAttribute("KEY").equals(key))
                link = d;
        if (link == null)
            return null;
        Set<String> values = new LinkedHashSet<String>();
        for (Element object : Envelope.children(link, null))
            addValues(doc, Envelope.find(dict, "WAREHOUSE"), object.getAttribute("KEY"), values);
        Document out = Envelope.newDocument();
        Element lov = (Element) out.appendChild(out.createElement("LISTOFVALUES"));
        lov.setAttribute("LOVID", key);
        lov.setAttribute("OBJECTKEY", key);
        lov.setAttribute("HASPROMPT", "false");
        lov.setAttribute("LOVTYPE", "standard");
        lov.setAttribute("REFRESHABLE", "true");
        lov.appendChild(out.createElement("HEADER")).setTextContent(link.getAttribute("CAPTION"));
        int index = 0;
        for (String v : values)
        {
            Element row = (Element) lov.appendChild(out.createElement("ROW"));
            row.setAttribute("RowIndex", String.valueOf(index++));
            row.appendChild(out.createElement("VALUE")).setTextContent(v);
        }
        return lov;
    }

    /**
     * Adds the distinct values of the object's column (the COLUMN whose NAME is the object's
     * CAPTION) in its data provider's current result, in row order.
     */
    static void addValues(OpenDocument doc, Element warehouse, String objectKey, Set<String> values)
    {
        Element object = null;
        for (Element o : DictionaryOps.all(warehouse, null))
            if (o.getAttribute("KEY").equals(objectKey) && !"DATASOURCE".equals(o.getTagName()))
                object = o;
        if (object == null || objectKey.indexOf('.') < 0)
            throw ServerError.user(ServerError.BAD_REQUEST, "no object " + objectKey + " in the document");
        Element result = DataProviderOps.result(doc, objectKey.substring(0, objectKey.indexOf('.')));
        for (Element column : Envelope.children(Envelope.find(result, "COLUMNS"), "COLUMN"))
            if (column.getAttribute("NAME").equals(object.getAttribute("CAPTION")))
                for (Element row : Envelope.children(result, "ROW"))
                    values.add(row.getAttribute(column.getAttribute("FIELDNAME")));
    }

    /** The nested answers given for the list in this session (PID to values). */
    @SuppressWarnings("unchecked")
    static Map<String, List<String>> lovAnswers(OpenDocument doc, String lovId)
    {
        Object answers = doc.state("lovanswers:" + lovId);
        return answers == null ? Collections.<String, List<String>> emptyMap() : (Map<String, List<String>>) answers;
    }

    /** A copy of the list's nested PROMPTDICT with this session's answers as previous choices, or null. */
    static Element nestedPrompts(OpenDocument doc, Element lov)
    {
        Element nested = Envelope.find(lov, "PROMPTDICT");
        if (nested == null)
            return null;
        nested = (Element) nested.cloneNode(true);
        Map<String, List<String>> answers = lovAnswers(doc, lov.getAttribute("LOVID"));
        for (Element p : Envelope.children(nested, "PROMPT"))
            if (answers.containsKey(p.getAttribute("PID")))
                setPrevious(p, null, answers.get(p.getAttribute("PID")));
        return nested;
    }

    /** The values of the prompt's PREVIOUSCHOICE. */
    static List<String> previousValues(Element prompt)
    {
        List<String> values = new ArrayList<String>();
        Element previous = Envelope.find(prompt, "PREVIOUSCHOICE");
        if (previous != null)
            for (Element v : Envelope.children(previous, null))
                values.add("QUERYCONTEXT".equals(v.getTagName()) ? v.getAttribute("CID") : v.getTextContent());
        return values;
    }

    // ----------------------------------------------------------------------------------------

    /**
     * Sets the previous choice of each prompt answered with values (or optional) to its answer; a
     * prompt that is not optional answered without values stays unanswered (kept in the document
     * state "unanswered") until answered with values. Every answer is checked before any is kept.
     */
    private static void answerPromptDict(OpenDocument doc, Element request)
    {
        Element prompts = doc.requireElement("prompts.xml");
        List<Element> all = new ArrayList<Element>();
        collect(request, "PROMPT", all);
        Map<Element, List<Element>> answers = new HashMap<Element, List<Element>>();
        for (Element p : all)
        {
            Element stored = byId(prompts, "PROMPT", "PID", p.getAttribute("PID"));
            if (stored == null)
                throw ServerError.user(ServerError.BAD_REQUEST, "document " + doc.docId() + " has no prompt " + p.getAttribute("PID"));
            answers.put(stored, checkedValues(stored, p));
        }
        for (Map.Entry<Element, List<Element>> answer : answers.entrySet())
            if (setAnswered(doc, answer.getKey(), !answer.getValue().isEmpty()))
                setPrevious(answer.getKey(), answer.getValue(), null);
        doc.putPart("prompts.xml", Envelope.utf8(Envelope.write(prompts)));
    }

    /** As answerPromptDict, for the chosen QUERYCONTEXTs of each CONTEXTLIST; every answer is checked before any is kept. */
    private static void answerContextDict(OpenDocument doc, Element request)
    {
        Element contexts = doc.requireElement("contexts.xml");
        Map<Element, List<Element>> answers = new HashMap<Element, List<Element>>();
        for (Element c : Envelope.children(request, "CONTEXTLIST"))
        {
            Element stored = byId(contexts, "CONTEXTLIST", "CID", c.getAttribute("CID"));
            if (stored == null)
                throw ServerError.user(ServerError.BAD_REQUEST, "document " + doc.docId() + " has no context " + c.getAttribute("CID"));
            List<Element> chosen = Envelope.children(c, "QUERYCONTEXT");
            if (chosen.size() > 1 && "unique".equals(stored.getAttribute("RESPONSE")))
                throw ServerError.user(ServerError.BAD_REQUEST, "context " + c.getAttribute("CID") + " takes one choice");
            for (Element q : chosen)
                if (byId(stored, "QUERYCONTEXT", "CID", q.getAttribute("CID")) == null)
                    throw ServerError.user(ServerError.BAD_REQUEST, "context " + c.getAttribute("CID") + " has no choice " + q.getAttribute("CID"));
            answers.put(stored, chosen);
        }
        for (Map.Entry<Element, List<Element>> answer : answers.entrySet())
        {
            Element stored = answer.getKey();
            List<Element> chosen = answer.getValue();
            if (!setAnswered(doc, stored, !chosen.isEmpty()))
                continue;
            Element previous = Envelope.find(stored, "PREVIOUSCHOICE");
            if (previous != null)
                stored.removeChild(previous);
            previous = (Element) stored.appendChild(contexts.getOwnerDocument().createElement("PREVIOUSCHOICE"));
            for (Element q : chosen)
                ((Element) previous.appendChild(contexts.getOwnerDocument().createElement("QUERYCONTEXT"))).setAttribute("CID", q.getAttribute("CID"));
        }
        doc.putPart("contexts.xml", Envelope.utf8(Envelope.write(contexts)));
    }

    /** Records whether the prompt or context got an answer; false when it stays unanswered. */
    @SuppressWarnings("unchecked")
    private static boolean setAnswered(OpenDocument doc, Element promptOrContext, boolean hasValues)
    {
        Set<String> unanswered = (Set<String>) doc.state("unanswered");
        if (unanswered == null)
            doc.setState("unanswered", unanswered = new HashSet<String>());
        boolean answered = hasValues || "yes".equals(promptOrContext.getAttribute("OPTIONAL"));
        if (answered)
            unanswered.remove(key(promptOrContext));
        else
            unanswered.add(key(promptOrContext));
        return answered;
    }

    private static String key(Element promptOrContext)
    {
        return promptOrContext.getTagName() + ":" + promptOrContext.getAttribute("PID") + promptOrContext.getAttribute("CID");
    }

    /** The PROMPT elements of an answer, those in PROMPTGROUPs included, skipped ones left out. */
    private static List<Element> answeredPrompts(Element dict)
    {
        List<Element> prompts = new ArrayList<Element>();
        collect(dict, "PROMPT", prompts);
        prompts.removeIf(p -> "yes".equals(p.getAttribute("SKIPPED")));
        return prompts;
    }

    /** The answer's CURRENTCHOICE/VALUE elements; a USER error for several values to a prompt of one. */
    private static List<Element> checkedValues(Element stored, Element answer)
    {
        Element current = Envelope.find(answer, "CURRENTCHOICE");
        List<Element> values = current == null ? new ArrayList<Element>() : Envelope.children(current, "VALUE");
        if (values.size() > 1 && "unique".equals(stored.getAttribute("RESPONSE")))
            throw ServerError.user(ServerError.BAD_REQUEST, "prompt " + stored.getAttribute("PID") + " takes one value, not " + values.size());
        return values;
    }

    private static List<String> texts(List<Element> values)
    {
        List<String> texts = new ArrayList<String>();
        for (Element v : values)
            texts.add(v.getTextContent());
        return texts;
    }

    /** Replaces the prompt's PREVIOUSCHOICE by copies of the VALUE elements, else by the texts. */
    private static void setPrevious(Element prompt, List<Element> values, List<String> texts)
    {
        Element previous = Envelope.find(prompt, "PREVIOUSCHOICE");
        if (previous != null)
            prompt.removeChild(previous);
        previous = prompt.getOwnerDocument().createElement("PREVIOUSCHOICE");
        for (Element v : values != null ? values : new ArrayList<Element>())
            previous.appendChild(prompt.getOwnerDocument().importNode(v, true));
        for (String t : texts != null ? texts : new ArrayList<String>())
            previous.appendChild(prompt.getOwnerDocument().createElement("VALUE")).setTextContent(t);
        prompt.appendChild(previous);
    }

    /** Not optional, and without a previous choice or (in the document, when given) answered without values. */
    private static boolean isUnanswered(OpenDocument doc, Element promptOrContext)
    {
        Object unanswered = doc == null ? null : doc.state("unanswered");
        return !"yes".equals(promptOrContext.getAttribute("OPTIONAL")) && (previousValues(promptOrContext).isEmpty()
                || (unanswered != null && ((Set<?>) unanswered).contains(key(promptOrContext))));
    }

    private static Element byId(Element root, String tag, String attr, String id)
    {
        List<Element> all = new ArrayList<Element>();
        collect(root, tag, all);
        for (Element e : all)
            if (id.equals(e.getAttribute(attr)))
                return e;
        return null;
    }

    private static void collect(Element node, String tag, List<Element> into)
    {
        for (Element child : Envelope.children(node, null))
        {
            if (tag.equals(child.getTagName()))
                into.add(child);
            collect(child, tag, into);
        }
    }
}
