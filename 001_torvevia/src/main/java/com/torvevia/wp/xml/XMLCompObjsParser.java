/*
 * Turns a compatible-objects element into handler calls: each FLOWLIST child becomes one array of
 * OBJECT KEY values passed to addSQLFlow. parseCompObjs first clears the handler's state for the
 * document and marks it not loaded, then marks it loaded only after every child has been
 * processed. Any exception raised while walking the children is logged and swallowed, leaving the
 * document marked not loaded with whatever flows were already added.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLCompObjsParser implements DBGTraceable
{
    public static final String COMPATIBLEOBJECTS = "COMPATIBLEOBJECTS";

    private static final String OBJECT           = "OBJECT";
    private static final String KEY              = "KEY";
    private static final String FLOWLIST         = "FLOWLIST";
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLCompObjsParser.class);

    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }

    public static void parseCompObjs(Element pElement, XMLCompObjsHandler pHandler, Object pDoc)
    {
        // These two calls sit outside the try, so exceptions they throw reach the caller instead
        // of being logged.
        pHandler.clear(pDoc);
        pHandler.setLoaded(pDoc, false);

        try 
        {
            NodeList l_list = pElement.getChildNodes();
            int l_size = l_list.getLength();
            for (int i = 0; i < l_size; i++)
            {
                Node l_node = l_list.item(i);
                if (l_node == null || l_node.getNodeType() != Node.ELEMENT_NODE)
                    continue;
                
                Element l_child = (Element)l_node;
                
                String l_nodeName = l_child.getNodeName();
                // Elements other than FLOWLIST are skipped and are logged only when warnings are
                // enabled for this class.
                if (l_nodeName.equals(FLOWLIST))
                {
                    parseFlowList(l_child, pHandler, pDoc);
                }
                else if (DBGMain.isWarnEnabled(XMLCompObjsParser.class)) 
                {
                    DBGMain.log(2, XMLCompObjsParser.class, "Unexpected CompObjs element: " + l_nodeName, null);
                }
                
            }
            
            pHandler.setLoaded(pDoc, true);
        }
        catch (Exception pEx) 
        {
            DBGMain.log(1, XMLCompObjsParser.class, "error parsing compatible objects", pEx);
        }
    }
    
    
    private static void parseFlowList(Element pFlowList, XMLCompObjsHandler pHandler, Object pDoc)
    {
    
        Vector l_objs = new Vector();
        
        NodeList l_list = pFlowList.getChildNodes();
        int l_size = l_list.getLength();
        for (int i = 0; i < l_size; i++)
        {
            Node l_node = l_list.item(i);
            if (l_node == null || l_node.getNodeType() != Node.ELEMENT_NODE)
                continue;
            
            Element l_child = (Element)l_node;
            
            String l_nodeName = l_child.getNodeName();
            if (l_nodeName.equals(OBJECT))
            {
                // An OBJECT without KEY still adds an entry, taking whatever getAttribute returns
                // for an absent attribute.
                l_objs.addElement(l_child.getAttribute(KEY));
            }
            else if (DBGMain.isWarnEnabled(XMLCompObjsParser.class)) 
            {
                DBGMain.log(2, XMLCompObjsParser.class, "Unexpected FlowList element: " + l_nodeName, null);
            }
        }

        // Keys keep document order; a FLOWLIST with no OBJECT children still produces an
        // addSQLFlow call with a zero-length array.
        String[] l_keysArray = new String[l_objs.size()];
        l_objs.copyInto(l_keysArray);

        pHandler.addSQLFlow(l_keysArray);
    }
}
