/*
 * Acts as the factory the XML loader uses for filters: it builds the OM data set for a WHERE
 * clause, and the condition, advanced filter and set operator nodes that the data set then accepts
 * through its addXmlFilter casts. Object IDs in conditions are resolved against the data source
 * reachable from the WHERE condition; a failure marks the query and this handler and yields null
 * instead of throwing. A prompt handler is created on demand, and load status changes are mirrored
 * to it.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.xml.XMLAdvancedFilter;
import com.torvevia.wp.xml.XMLDataSource;
import com.torvevia.wp.xml.XMLFilterCondition;
import com.torvevia.wp.xml.XMLFilterHandler;
import com.torvevia.wp.xml.XMLPromptHandler;
import com.torvevia.wp.xml.XMLSetOperatorCondition;
import com.torvevia.wp.xml.XMLWhereCondition;

public class OMFilterHandler extends OMHandler implements XMLFilterHandler
  {
  private OMPromptHandler promptHandler;

  public OMFilterHandler(OMDocument root)
    {
    super(root);
    }

  /**
   * Created on first request and registered as a child handler through setPromptHandler.
   */
  public XMLPromptHandler getPromptHandler()
    {
    if (promptHandler == null)
      setPromptHandler(createPromptHandler());
    return promptHandler;
    }

  public void setPromptHandler(OMPromptHandler handler)
    {
    promptHandler = handler;
    setRootHandlerForChild(promptHandler);
    }
  
  public XMLWhereCondition createWhere(Object xmlContainer)
    {
    OMFilterDataSet dataSet = new OMFilterDataSet(getI18n());
    if (xmlContainer != null)
	dataSet.setContainer((OMFilterContainer)xmlContainer);
    return dataSet;
    }

  public XMLFilterCondition createFilter(String objId, String operator, String value, boolean inSet, XMLWhereCondition xmlWhereCondition)
    {
    OMFilterObject filterObject = null;

    // Without a WHERE condition there is no data source, so objId cannot be resolved and null is
    // returned.
    XMLDataSource xmlDataSource = (xmlWhereCondition != null) ? xmlWhereCondition.getXmlDataSource() : null;

    // The object found must be an OMDataSourceElement or the cast fails.
    OMDataSourceElement dataSourceElement = (xmlDataSource != null) ? (OMDataSourceElement)(xmlDataSource.findObjectByID(objId)) : null;
    if (dataSourceElement == null)
      {
      if (xmlWhereCondition != null)
	{
	// The WHERE condition must be an OMFilterNode, as createWhere builds; only a query container
	// is marked as holding unresolvable objects.
	OMFilterNode filterDataSet = (OMFilterNode)xmlWhereCondition;
	OMFilterContainer container = filterDataSet.getContainer();
	if (container instanceof OMQuery)
	  ((OMQuery)container).setUnresolvableObject(true);
	}
      setCantResolveExpression();
      if (DBGMain.isErrorEnabled(this))
        DBGMain.log(1,this, "createFilter: unknown object: " + objId, null);
      }
    else
      {
      filterObject = new OMFilterObject(getI18n(), dataSourceElement, operator, value);
      filterObject.setSet(inSet);
      }
    return filterObject;
    }

  public XMLAdvancedFilter createAdvancedFilter(String name, boolean inSet)
    {
    OMSet set = new OMSet(getI18n());
    set.setName(name);
    // inSet is passed to setNegation unchanged.
    set.setNegation(inSet);
    return set;
    }

  public XMLSetOperatorCondition createSetOperator(String operator)
    {
    return new OMFilterSetOperator(getI18n(),operator);
    }

  public void setLoadStatus(int status)
    {
    super.setLoadStatus(status);
    // Forwarded only when a prompt handler already exists and its status differs; this never
    // creates one.
    if (promptHandler != null && promptHandler.getLoadStatus() != status)
      promptHandler.setLoadStatus(status);
    }

  }
