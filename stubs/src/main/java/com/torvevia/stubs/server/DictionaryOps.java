// Part of the report server stand-in: data sources, variables, sample lists of values and repository lists.
package com.torvevia.stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.ProcessVariableAction;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.TokenMode;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.VariableDescription;

/**
 * Store parts read here: server/datasources.xml (getDataSourceList), server/functions.xml (the
 * tokens of a formula), documents/&lt;id&gt;/outputs/documentdict.xml (variables; the objects of
 * the sample values, whose rows are those of {@link DataProviderOps#result}), server/domains.xml
 * (getGroupsAndDomains).
 */
final class DictionaryOps
{
    private final SessionState m_state;

    DictionaryOps(SessionState state)
    {
        m_state = state;
    }

    /** The repository's data sources: the DS elements of server/datasources.xml. */
    byte[] getDataSourceList()
    {
        Envelope.Answer answer = Envelope.ok();
        for (Element ds : Envelope.children(DataSources.list(m_state.store()), "DS"))
            answer.add(ds);
        return answer.toBytes();
    }

    /**
     * The repository's domains and their groups: GROUPSANDDOMAINS of server/domains.xml (DOMAIN
     * NAME UID holding GROUPS/GROUP NAME UID), read by wp/xml/XMLDomainsAndGroups.
     */
    byte[] getGroupsAndDomains()
    {
        Element domains = m_state.store().serverElement("domains.xml");
        if (domains == null)
            throw ServerError.user(ServerError.NOT_IN_STORE, "no part server/domains.xml in the store " + m_state.store().location());
        Envelope.Answer answer = Envelope.ok();
        answer.add(domains);
        return answer.toBytes();
    }

    /**
     * The request is LOV_COMMAND with KEYS (NB_LINES, LOV_ID) holding OBJ_KEY elements, objects of
     * the documentdict. Each KEYS is answered with LOV_SAMPLES/LOV_SAMPLE (LOV_ID) holding at most
     * NB_LINES VALUE elements: the distinct values of the objects' columns (the COLUMN whose NAME is
     * the object's CAPTION) in their data provider's current result, in row order.
     */
    byte[] getLovSample(String token, TokenMode mode, String lovName)
    {
        OpenDocument doc = m_state.document(token);
        Element command = Envelope.parseArgument(Envelope.utf8(lovName));
        if (command == null || !"LOV_COMMAND".equals(command.getTagName()))
            throw ServerError.user(ServerError.BAD_REQUEST, "getLovSample expects LOV_COMMAND");
        Element warehouse = Envelope.find(doc.requireElement(DOCUMENT_DICT), "WAREHOUSE");
        Envelope.Answer answer = Envelope.ok().token(doc.token(), doc.tokenType(false));
        Element samples = answer.element("LOV_SAMPLES");
        for (Element keys : Envelope.children(command, "KEYS"))
        {
            int max = keys.hasAttribute("NB_LINES") ? Integer.parseInt(keys.getAttribute("NB_LINES")) : Integer.MAX_VALUE;
            Set<String> values = new LinkedHashSet<String>();
            for (Element key : Envelope.children(keys, "OBJ_KEY"))
                PromptOps.addValues(doc, warehouse, key.getTextContent().trim(), values);
            Element sample = answer.element("LOV_SAMPLE");
            sample.setAttribute("LOV_ID", keys.getAttribute("LOV_ID"));
            for (String v : values)
            {
                if (sample.getChildNodes().getLength() >= max)
                    break;
                Element value = answer.element("VALUE");
                value.setTextContent(v);
                sample.appendChild(value);
            }
            samples.appendChild(sample);
        }
        answer.data().appendChild(samples);
        return answer.toBytes();
    }

    /**
     * Validate answers FORMULA/VALUE, the formula tokenized; add, update and remove change the
     * VARIABLE elements of the session's copy of outputs/documentdict.xml (in DATASOURCE without
     * KEY, FOLDER CAPTION "Variables": KEY, SNAME and CAPTION the name, QUALIF the qualification,
     * VALUE the tokenized formula, DIMKEY the associated dimension) and answer its WAREHOUSE.
     * A variable is named by its key or its name.
     */
    byte[] processVariable(String token, TokenMode mode, ProcessVariableAction action, VariableDescription variable)
    {
        OpenDocument doc = m_state.document(token);
        Envelope.Answer answer = Envelope.ok().token(doc.token(), doc.tokenType(false));
        String name = Envelope.text(variable.name);
        String key = Envelope.text(variable.key);
        Element dict = doc.requireElement(DOCUMENT_DICT);
        Element warehouse = Envelope.find(dict, "WAREHOUSE");
        if (action.value() == ProcessVariableAction._PVA_VALIDATE)
        {
            Element formula = answer.element("FORMULA");
            Element value = answer.element("VALUE");
            value.setTextContent(tokenize(Envelope.text(variable.value), warehouse));
            formula.appendChild(value);
            answer.data().appendChild(formula);
            return answer.toBytes();
        }
        Element found = null;
        for (Element v : all(warehouse, "VARIABLE"))
            if (v.getAttribute("KEY").equals(key) || v.getAttribute("SNAME").equals(action.value() == ProcessVariableAction._PVA_ADD ? name : key))
                found = v;
        if (action.value() == ProcessVariableAction._PVA_REMOVE || action.value() == ProcessVariableAction._PVA_FORCE_REMOVE)
        {
            if (found == null)
                throw ServerError.user(ServerError.BAD_REQUEST, "no variable " + key + " in the document");
            found.getParentNode().removeChild(found);
        }
        else
        {
            if (name.trim().length() == 0)
                throw ServerError.user(ServerError.BAD_REQUEST, "a variable needs a name");
            if (action.value() == ProcessVariableAction._PVA_ADD && found != null)
                throw ServerError.user(ServerError.BAD_REQUEST, "the document already has a variable " + name);
            if (action.value() == ProcessVariableAction._PVA_UPDATE && found == null)
                throw ServerError.user(ServerError.BAD_REQUEST, "no variable " + key + " in the document");
            String tokens = tokenize(Envelope.text(variable.value), warehouse);
            if (found == null)
            {
                found = dict.getOwnerDocument().createElement("VARIABLE");
                found.setAttribute("KEY", newKey(warehouse));
                variables(warehouse).appendChild(found);
            }
            int qualification = variable.qualification == null ? 3 : variable.qualification.value();
            found.setAttribute("SNAME", name);
            found.setAttribute("CAPTION", name);
            found.setAttribute("TYPE", qualification == 0 ? "number" : "string");
            found.setAttribute("QUALIF", String.valueOf(qualification));
            found.setAttribute("VALUE", tokens);
            found.setAttribute("DIMKEY", Envelope.text(variable.dimensionKey));
        }
        doc.putPart(DOCUMENT_DICT, Envelope.utf8(Envelope.write(dict)));
        answer.add(warehouse);
        return answer.toBytes();
    }

    static final String DOCUMENT_DICT = "outputs/documentdict.xml";

    /** The FOLDER "Variables" of the DATASOURCE without KEY. */
    private static Element variables(Element warehouse)
    {
        return folder(warehouse, "Variables");
    }

    /** The FOLDER with the CAPTION in the DATASOURCE without KEY (the document's own objects), made when missing. */
    static Element folder(Element warehouse, String caption)
    {
        Element document = null;
        for (Element ds : Envelope.children(warehouse, "DATASOURCE"))
            if (!ds.hasAttribute("KEY"))
                document = ds;
        if (document == null)
        {
            document = warehouse.getOwnerDocument().createElement("DATASOURCE");
            document.setAttribute("SNAME", "Document");
            document.setAttribute("CAPTION", "Document");
            warehouse.appendChild(document);
        }
        for (Element folder : Envelope.children(document, "FOLDER"))
            if (caption.equals(folder.getAttribute("CAPTION")))
                return folder;
        Element folder = warehouse.getOwnerDocument().createElement("FOLDER");
        folder.setAttribute("SNAME", caption);
        folder.setAttribute("CAPTION", caption);
        document.appendChild(folder);
        return folder;
    }

    /** L followed by one more than the highest number of the variables' keys. */
    private static String newKey(Element warehouse)
    {
        int next = 1;
        for (Element v : all(warehouse, "VARIABLE"))
            if (v.getAttribute("KEY").matches("L[0-9]+"))
                next = Math.max(next, Integer.parseInt(v.getAttribute("KEY").substring(1)) + 1);
        return "L" + next;
    }

    /**
     * The formula as the client's formula tokens, each followed by '$': f and the id of a function
     * (NAME) or an operator (SYNTAX) of server/functions.xml, o and the KEY of an object [CAPTION]
     * of the dictionary, i or r and a number, l and a "text" (a '$' in it doubled). Anything else
     * is a USER error.
     */
    private String tokenize(String formula, Element warehouse)
    {
        Element functions = m_state.store().serverElement("functions.xml");
        StringBuilder tokens = new StringBuilder();
        int i = 0;
        while (i < formula.length())
        {
            char c = formula.charAt(i);
            int end;
            String token;
            if (Character.isWhitespace(c))
            {
                i++;
                continue;
            }
            if (c == '[')
            {
                end = formula.indexOf(']', i);
                String caption = end < 0 ? "" : formula.substring(i + 1, end);
                token = null;
                for (Element o : all(warehouse, null))
                    if (o.hasAttribute("KEY") && o.getAttribute("CAPTION").equals(caption) && !"DATASOURCE".equals(o.getTagName()))
                        token = "o" + o.getAttribute("KEY");
                if (token == null)
                    throw ServerError.user(ServerError.BAD_REQUEST, "the formula names no object of the document: " + formula.substring(i));
                end++;
            }
            else if (c == '"')
            {
                end = formula.indexOf('"', i + 1);
                if (end < 0)
                    throw ServerError.user(ServerError.BAD_REQUEST, "unclosed text in the formula: " + formula.substring(i));
                token = "l" + formula.substring(i + 1, end).replace("$", "$$");
                end++;
            }
            else if (Character.isDigit(c))
            {
                for (end = i; end < formula.length() && (Character.isDigit(formula.charAt(end)) || formula.charAt(end) == '.'); end++)
                    ;
                token = (formula.substring(i, end).indexOf('.') < 0 ? "i" : "r") + formula.substring(i, end);
            }
            else
            {
                end = i + 1;
                if (Character.isLetter(c))
                    while (end < formula.length() && Character.isLetterOrDigit(formula.charAt(end)))
                        end++;
                String word = formula.substring(i, end);
                token = null;
                for (Element f : all(functions, "FUNCT"))
                    if (f.getAttribute("NAME").equals(word))
                        token = "f" + f.getAttribute("FUNCT_ID");
                for (Element op : all(functions, "OP"))
                    if (op.getAttribute("SYNTAX").equals(word))
                        token = "f" + op.getAttribute("OP_ID");
                if (token == null)
                    throw ServerError.user(ServerError.BAD_REQUEST, "unknown function or operator in the formula: " + word);
            }
            tokens.append(token).append('$');
            i = end;
        }
        if (tokens.length() == 0)
            throw ServerError.user(ServerError.BAD_REQUEST, "the formula is empty");
        return tokens.toString();
    }

    /** Every element (with the name; null: any) of the subtree, in document order. */
    static List<Element> all(Element root, String name)
    {
        List<Element> found = new ArrayList<Element>();
        NodeList list = root.getElementsByTagName(name == null ? "*" : name);
        for (int i = 0; i < list.getLength(); i++)
            found.add((Element) list.item(i));
        return found;
    }
}
