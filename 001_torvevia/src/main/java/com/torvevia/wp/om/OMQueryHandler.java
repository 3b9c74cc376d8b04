/*
 * Serves as the document-level handler for query loading, handing out its query filter handler,
 * prompt handler and data provider container and keeping the three linked. Setting the filter
 * handler adopts that handler's prompt handler, and setting the prompt handler adopts its
 * container. Setting the container pushes it into the prompt handler, so they share one container.
 * Identity checks in each setter stop this chain once the objects agree, so the setters do not
 * call each other without end. The other methods cast the XML-layer objects they receive to their
 * OM types and delegate to a data provider's query.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.om.filter.OMQueryFilterHandler;
import com.torvevia.wp.xml.XMLCadenzaQuery;
import com.torvevia.wp.xml.XMLDataProviderContainer;
import com.torvevia.wp.xml.XMLDataSource;
import com.torvevia.wp.xml.XMLLoadFactory;
import com.torvevia.wp.xml.XMLPromptHandler;
import com.torvevia.wp.xml.XMLQueryFilterHandler;
import com.torvevia.wp.xml.XMLQueryHandler;

public class OMQueryHandler extends OMHandler implements XMLQueryHandler
{
      private XMLLoadFactory factory;
      private OMQueryFilterHandler filterHandler;
      private OMPromptHandler promptHandler;
      private OMDataProviderContainer dpContainer;

      public OMQueryHandler(OMDocument doc)
      {
            super(doc);
            if (doc != null)
            {
                  factory = OMFactory.getOMFactory().createLoadFactory(doc, getI18n());
            }
      }

      public XMLLoadFactory getFactory()
      {
            return factory;
      }

      public void setFactory(XMLLoadFactory factory)
      {
            this.factory = factory;
      }

      public XMLQueryFilterHandler getQueryFilterHandler()
      {
            if (filterHandler == null)
            {
                  // Lazy creation goes through setQueryFilterHandler, so the new handler's prompt
                  // handler and container are wired in as well.
                  setQueryFilterHandler(createQueryFilterHandler());
            }
            return filterHandler;
      }

	public void setQueryFilterHandler(OMQueryFilterHandler handler)
	{
		filterHandler = handler;
		setRootHandlerForChild(handler);
		if (handler != null)
		{
			// Compared by identity; only a different prompt handler starts the chain of setters.
			if (handler.getPromptHandler() != promptHandler)
			{
				setPromptHandler((OMPromptHandler)handler.getPromptHandler());
            }
		}
	}

      public XMLPromptHandler getPromptHandler()
      {
            if (promptHandler == null)
            {
                  setPromptHandler(createPromptHandler());
            }
            return promptHandler;
      }

	public void setPromptHandler(OMPromptHandler handler)
	{
		promptHandler = handler;
		setRootHandlerForChild(promptHandler);
		if (promptHandler != null)
		{
			// getDPContainer on an OMPromptHandler creates its container if it has none, so after
			// this step this handler ends up holding the prompt handler's container.
			if (promptHandler.getDPContainer() != dpContainer)
			{
				setDPContainer((OMDataProviderContainer)promptHandler.getDPContainer());
			}
		}
	}

      public XMLDataProviderContainer getDPContainer()
      {
            if (dpContainer == null)
            {
                  // Goes through setDPContainer, so an existing prompt handler is switched to the
                  // new container too.
                  setDPContainer(createDPContainer());
            }
            return dpContainer;
      }

      public void setDPContainer(OMDataProviderContainer dpContainer)
      {
		this.dpContainer = dpContainer;
		// A null container is stored here without clearing the prompt handler's container.
		if (dpContainer != null)
		{
			if ((promptHandler != null) && (promptHandler.getDPContainer() != dpContainer))
			{
				promptHandler.setDPContainer(dpContainer);
            }
		}
      }

      public XMLDataSource getDocDict()
      {
		OMDocument doc = getDocument();
		// Null when the handler has no document; otherwise the dictionary comes from getDocDict
		// with false passed through.
		return (doc != null) ? doc.getDocDict(false) : null;
      }

      public XMLCadenzaQuery getQuery(Object dataProvider)
      {
			// The argument must be an OMDataProvider, or the cast throws.
			return ((OMDataProvider)dataProvider).getQuery(false);
      }

      public void addObjectToQuery(String key, XMLCadenzaQuery query)
      {
            // A null result from addObjectKey means the key could not be resolved; this is
            // recorded through setCantResolveExpression rather than thrown.
            if ((((OMQuery)query).addObjectKey(key)) == null)
            {
                  setCantResolveExpression();
            }
      }

      public void addObjectToScope(String key, XMLCadenzaQuery query)
      {
            if ((((OMQuery)query).addScopeObjectKey(key)) == null)
            {
                  setCantResolveExpression();
            }
      }

    public void clearSQL(Object dataProvider)
    {
        ((OMDataProvider)dataProvider).getQuery(false).clearSQL();
    }

    public Object addSQLNode(Object parent, Object dataProvider,
            String displayName, String sql, boolean hasParameters)
    {
        // The query receives sql before displayName, the reverse of this method's parameter order.
        return ((OMDataProvider)dataProvider).getQuery(false).addSQLNode(
                parent, sql, displayName, hasParameters);
    }

      public void setLoadStatus(int loadStatus)
      {
            super.setLoadStatus(loadStatus);
            // Children are updated only when their status differs from the new one; children not
            // yet created are left alone.
            if (filterHandler != null)
            {
                  if (filterHandler.getLoadStatus() != loadStatus)
                  {
                        filterHandler.setLoadStatus(loadStatus);
                  }
            }
            if (promptHandler != null)
            {
                  if (promptHandler.getLoadStatus() != loadStatus)
                  {
                        promptHandler.setLoadStatus(loadStatus);
                  }
            }
      }
}
