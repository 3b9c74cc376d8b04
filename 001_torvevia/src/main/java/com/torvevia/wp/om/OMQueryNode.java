/*
 * Base for filter-tree nodes that belong to a query, giving each node a reference to that query so
 * it can get a node ID from it and release IDs on removal. Removals through the QueryNode
 * interface first ask the query's data provider to check that query editing is supported. They
 * then drop the nodes' IDs from the query and unlink the nodes from this one. Nodes without a
 * query skip both the check and the ID bookkeeping.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.DataProviderFeature;
import com.torvevia.rebean.wi.QueryNode;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.io.Serializable;

public abstract class OMQueryNode extends OMFilterNode implements CPITreeNode, QueryNode, Serializable, DBGTraceable
{
      protected OMQuery _query = null;

      public OMQueryNode(OMI18n i18n, OMQuery query)
      {
            super(i18n);
            _query = query;
      }

      public OMQueryNode(OMI18n i18n, OMQueryNode copiedFilterNode)
      {
            super(copiedFilterNode, i18n);

            // The copy shares the original's query object rather than a copy of it.
            this._query = copiedFilterNode._query;
      }

      /**
       * Recursive set query
       * @param newQuery the new query
       */
      public void setQuery(OMQuery newQuery)
      {
            _query = newQuery;
            // Every child must itself be an OMQueryNode, or the cast throws ClassCastException
            // partway through the tree.
            for (int i = 0, ni = getChildCountEx(); i < ni; i++)
            {
                  ((OMQueryNode)getFilterNode(i)).setQuery(newQuery);
            }
      }

      /**
       * used internally by OMQueryNode subclasses, just to access _query
       * @return the query
       */
      protected OMQuery getQuery()
      {
            return _query;
      }

      public void removeAllChildrenEx()
      {
            if (_objects != null)
            {
                  getRootNode();
                  // Iterates from the end so each removal never shifts the index of a child not
                  // yet visited; each child's father link is cleared so it no longer points back
                  // here.
                  for (int i = _objects.size() - 1; i >= 0; i--)
                  {
                        ((OMFilterNode)_objects.elementAt(i))._father = null;
                        _objects.removeElementAt(i);
                  }
            }
      }

      public void removeAllChildrenAndID()
      {
            if (_objects != null)
            {
                  getRootNode();
                  for (int i = _objects.size() - 1; i >= 0; i--)
                  {
                        OMFilterNode son = (OMFilterNode)_objects.elementAt(i);
                        // IDs are released before the child is unlinked; when this node has no
                        // query the children only lose their father link.
                        if (_query != null)
                        {
                              _query.removeNodeID(son);
                        }
                        son._father = null;
                        _objects.removeElementAt(i);
                  }
            }
      }

      /**
       * Checks that the query can be edited, then removes all children
       * together with their IDs
       */
      public void removeAllChildren()
      {
            if (DBGMain.isEnabled(8, this))
            {
                  DBGMain.log(8, this, "(QueryNode) OMQueryNode.removeAllChildren", null);
            }
            if (_query != null)
            {
                  // If this check throws, no child has been removed yet.
                  _query.getDataProvider().checkSupported(DataProviderFeature.EDIT_QUERY);
            }
            removeAllChildrenAndID();
      }

    public QueryNode getQueryNodeAt(int level)
    {
        if (DBGMain.isEnabled(8, this))
        {
            DBGMain.log(8, this,
                    "(QueryNode) OMFilterNode.getQueryNodeAt(childIndex="
                    + level + ")", null);
        }
        // The argument is used as a child index, as the trace text shows.
        return (QueryNode) getFilterNode(level);
    }

    public void remove(QueryNode queryNode)
    {
        if (DBGMain.isEnabled(8, this))
        {
            DBGMain.log(8, this,
                    "(QueryNode) OMFilterNode.remove node=" + queryNode, null);
        }
        if (_query != null)
        {
            // The feature check comes before the ID removal, so if it throws the node and its ID
            // stay in place.
            _query.getDataProvider().checkSupported(DataProviderFeature.EDIT_QUERY);
            _query.removeNodeID((OMFilterNode) queryNode);
        }
        removeEx((OMFilterNode) queryNode);
    }
      

      protected void identifieNode()
      {
            OMQuery query = getQuery();
            // Without a query the node gets no unique ID.
            if (query != null)
            {
                  query.setNodeUniqueID(this);
            }

      }
}
