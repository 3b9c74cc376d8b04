/*
 * Serves as the root of a filter condition tree: it holds the top-level filter nodes, writes them
 * as one WHERE element, and may point at a report element whose display name becomes part of its
 * own name. Objects built by OMFilterHandler while reading XML are added through the addXmlFilter
 * overloads, which cast them back to their OM classes. Callers needing a single condition
 * container use getFilterConditionContainer, which can restructure the children in place. Prompt
 * registration is forwarded to the OMQuery found as the container.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.ConditionContainer;
import com.torvevia.rebean.wi.FilterConditionContainer;
import com.torvevia.rebean.wi.FilterContainer;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLAdvancedFilter;
import com.torvevia.wp.xml.XMLFilterCondition;
import com.torvevia.wp.xml.XMLSetOperatorCondition;
import com.torvevia.wp.xml.XMLWhereCondition;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;

// Root node of a filter tree; may reference an OMReportElement.
public class OMFilterDataSet extends OMFilterNode implements XMLWhereCondition, DBGTraceable
  {
  /**
   * Report element this filter applies to; null until setReference is called, and not carried over
   * by the copy constructor.
   */
  OMReportElement _reference = null;
  private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMFilterDataSet.class);
  // CONSTRUCTION
  public OMFilterDataSet(OMI18n i18n)
    {
    super(i18n);
    // Until setReference runs, the name is the localized prefix followed by "..."; setReference
    // replaces that suffix with the element's display name.
    _name = i18n.getSession().getResources().getOMString("om_FILTERS_ON") + "...";

    }

  public int getDebugClassID()
    {
    return DBG_CLASS_ID;
    }

  public OMFilterDataSet(OMFilterDataSet dataSet, OMI18n i18n)
    {
    // The base class deep-copies the children; the copy has no father, no container and no
    // reference.
    super(dataSet, i18n);

    }
  public OMFilterNode createByCopy()
    {
    return new OMFilterDataSet(this, getI18n());
    }

  // IMPLEMENTATION
  public boolean hasData()
    {
    // Counts as empty when there are no children, or when the only child is an OMFilterSetOperator
    // with no children of its own. Two empty set operators, for example, still count as data.
    int count = getChildCountEx();
    if(count == 0)
      {
      return false;
      }

    if(count == 1)
      {
      OMFilterNode child = getFilterNode(0);
      if(child instanceof OMFilterSetOperator && (child.getChildCountEx() == 0))
        {
        return false;// a single empty OMFilterSetOperator holds no data
        }
      }

    return true;
    }

  public void writeXML(XMLWriter writer) throws IOException
    {
    // An empty tree writes nothing, not even an empty WHERE element.
    if(!hasData()) return;
    writer.startElement("WHERE");
    int count = getChildCountEx();
    for(int i = 0; i < count; ++i)
      {
      getFilterNode(i).writeXML(writer);
      }
    writer.endElement();
    }

  // INTERFACE XMLWhereCondition
  public void addXmlFilter(XMLFilterCondition filterCondition)
    {
    // Each overload casts to the class that OMFilterHandler builds (OMFilterObject,
    // OMFilterSetOperator, OMSet); any other implementation throws ClassCastException.
    add((OMFilterObject)filterCondition);
    }
  public void addXmlFilter(XMLSetOperatorCondition setOperatorCondition)
    {
    add((OMFilterSetOperator)setOperatorCondition);
    }
  public void addXmlFilter(XMLAdvancedFilter advancedFilter)
    {
    add((OMSet)advancedFilter);
    }

  // INTERFACE OMFilterDataSet
  public void setReference(OMReportElement ref)
    {
    _reference = ref;
    OMSession session = getSession();
    // ref must be non-null, since its display name is read here.
    _name = session.getResources().getOMString("om_FILTERS_ON") + ref.getDisplayName();
    }
  public OMReportElement getReference()
    {
    return _reference;
    }
  public FilterConditionContainer getFilterConditionContainer()
    {
    // Zero children, or two or more, return null. Example: one plain condition C is detached,
    // placed in a new OMFilterSetOperator built with 0, and that operator becomes the only child
    // and is returned, so a later call returns the same operator without wrapping again.
    int count = getChildCount();
    if (count == 0)// no condition
      {
      return null;
      }
    if (count != 1)
      {
      // More than one top-level child is not expected here; it is logged at level 1 and no
      // container is given.
      DBGMain.log(1, this, "more than 1 children: " + count, null);
      return null;
      }
    OMFilterNode cond = getFilterNode(0);
    if (cond instanceof FilterConditionContainer)
      {
      return (FilterConditionContainer)cond;
      }
    // wrap the single condition into a set operator
    removeAllChildrenEx();

    // removeAllChildrenEx has already cleared cond's father link, so cond can be re-added under
    // the new operator; filter IDs are left as they were.
    OMFilterSetOperator set = new OMFilterSetOperator(getI18n(), 0);
    set.add(cond);

    add(set);
    return set;
    }

  public FilterContainer getFilterContainer()
    {
    // The cast succeeds only if the returned container also implements FilterContainer; a null
    // result passes through as null.
    return (FilterContainer)getFilterConditionContainer();
    }
  
  public ConditionContainer getConditionContainer()
  {
    return (ConditionContainer)getFilterConditionContainer();
  }
    
  public void addPrompt(OMFilterPrompt prompt)
    {
    // The container must be null or an OMQuery, or this cast fails; without a query the prompt is
    // only logged as a warning.
    OMQuery query = (OMQuery)getContainer();
    if (query != null)
      {
      query.getPromptOrderEx().add(prompt);
      }
    else
      {
      if (DBGMain.isWarnEnabled(this))
        DBGMain.log(2,this, "addPrompt: no query set!" , null);
      }

    }

  public void removePrompt(OMFilterPrompt prompt)
    {
    OMQuery query = (OMQuery)getContainer();
    if (query != null)
      {
      query.getPromptOrderEx().remove(prompt);
      }
    else
      {
      if (DBGMain.isWarnEnabled(this))
        DBGMain.log(2,this, "removePrompt: no query set!" , null);
      }
    }

  static public OMFilterDataSet findDataSet(OMFilterNode node)
    {
    // Climbs to the topmost father and returns it only when it is a data set.
    OMFilterNode root = node.getRootNode();
    if (!(root instanceof OMFilterDataSet))
      return null;
    else
      return (OMFilterDataSet)root;
    }
}
