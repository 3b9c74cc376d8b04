/*
 * Reconciles the shared OMStrippedObjects registry with a STRIPPEDOBJECTS reply for one data
 * provider. It collects the KEY of each OBJECT child. It then adds the objects those keys name in
 * the provider's dictionary and removes that provider's entries whose ID is not among the keys. An
 * empty key list removes every entry of the provider. Removals only touch entries whose provider
 * ID matches, ignoring case, and the data argument must be an OMDataProvider.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMDataProvider;
import com.torvevia.wp.om.OMDataSourceObject;
import com.torvevia.wp.om.OMStrippedObjects;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parse the STRIPPEDOBJECTS message
 */
public class XMLStrippedObjsParser implements DBGTraceable
{
    public static final String  STRIPPEDOBJECTS = "STRIPPEDOBJECTS";
    private static final String  OBJECT = "OBJECT";
    private static final String  KEY = "KEY";

    private static final int    DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLCompObjsParser.class);

    /**{@inheritDoc} */
    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }
    
    /**
     * Parse the STRIPPEDOBJECTS message.
     * 
     * @param msg
     *            STRIPPEDOBJECTS element
     * @param handler
     *            message handler
     * @param data
     *            query descriptor
     */
    public static void parseStrippedObjs(Element msg, XMLDataProviderHandler handler, Object data)
    {
        // Keys in document order; per DOM, an OBJECT without KEY yields "", which is still
        // collected.
        Vector allKeys = new Vector();
        Element elem;
        Node node;
        NodeList childs = msg.getChildNodes();
        int i, l = childs.getLength();
        for(i=0; i<l; i++)
        {
            node = childs.item(i);
            if(node != null && node.getNodeType()==Node.ELEMENT_NODE)
            {
                elem = (Element) node;
                String eltName = elem.getNodeName();
                if(eltName.equals(OBJECT))
                {
                    String key = elem.getAttribute(KEY);
                    allKeys.addElement(key);
                }
                else if(DBGMain.isWarnEnabled(XMLStrippedObjsParser.class)) {
                    // Any element other than OBJECT is only logged, and the message is built only
                    // when warnings are enabled.
                    DBGMain.log(2, XMLStrippedObjsParser.class,
                    	"Unexpected element: " + eltName, null);
                }
            }
        }

        // With no keys, every registry entry from this provider is removed, comparing provider IDs
        // without regard to case.
        if(allKeys.size() == 0)
        {
            //all previous stripped objects must be remove
            Object[] objects = OMStrippedObjects.getObjects().toArray();
            // The registry was copied to an array first, so removing entries does not disturb this
            // loop.
            int nobj = objects.length;
            for(i=0;i<nobj; i++)
            {
                OMDataSourceObject so = (OMDataSourceObject) objects[i];
                // for all stripped objects, if stripped obj is from this query -> remove it
                if(so.getDataProvider().getID().compareToIgnoreCase(((OMDataProvider) data).getID()) == 0)
                    OMStrippedObjects.removeObject(so);
            }

        }

        for(i=0; i<allKeys.size(); i++)
        {
            String key = allKeys.get(i).toString();

            try
            {
                // A failed lookup or cast lands in the catch, which skips this key together with
                // the pruning pass below for this iteration.
                Object obj = ((OMDataProvider) data).getDPDict(false).getObjectByID(key);
                OMDataSourceObject so =(OMDataSourceObject) obj;
                // Objects already in the registry are neither added again nor marked again; only
                // newly added ones get setStripped(true).
                if(!OMStrippedObjects.getObjects().contains(obj))
                {
                    so.setStripped(true);
                    OMStrippedObjects.addObject(so);
                }

                // for all stripped objects, if stripped obj is not in the list -> delete it
                for(int j=OMStrippedObjects.getObjects().size()-1; j>=0; j--)
                {
                    // The loop runs backwards so a removal does not shift entries still to be
                    // visited. It repeats for each key, but only the first successful pass removes
                    // anything. With keys A and B, and a registry holding A and C from this
                    // provider plus D from another: C goes, A stays, B is added, and D is
                    // untouched.
                    OMDataSourceObject os = (OMDataSourceObject) OMStrippedObjects.getObjects().get(j);
                    if(os.getDataProvider().getID().compareToIgnoreCase(((OMDataProvider) data).getID()) == 0)
                    {
                        // An entry of this provider stays only if its ID equals one of the
                        // collected keys.
                        if(!allKeys.contains(os.getID()))
                            OMStrippedObjects.removeObject(os);
                    }
                }
            }
            catch(Exception e)
            {
                // Only a fixed message is logged; the failing key and the exception are not
                // included.
                DBGMain.log(1, XMLStrippedObjsParser.class, "invalid object ", null);
            }
        }
    }
}
