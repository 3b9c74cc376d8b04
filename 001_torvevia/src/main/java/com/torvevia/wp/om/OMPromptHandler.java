/*
 * Routes prompt contexts and filter prompts into the queries of the data providers they name, for
 * a prompt handler tied to one document. Both displayPrompts and updateQuerySpec look up each data
 * provider in a shared container by ID, name and type, so the container must exist first.
 * displayPrompts creates the container lazily through getDPContainer, while updateQuerySpec reads
 * the field directly. The load factory is built from the document at construction, and
 * resetPromptStatus puts the load status back to 0 after displayPrompts has changed it.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLDataProviderContainer;
import com.torvevia.wp.xml.XMLLoadFactory;
import com.torvevia.wp.xml.XMLPromptHandler;

import java.util.Vector;

public class OMPromptHandler extends OMHandler implements XMLPromptHandler, DBGTraceable
{
      /**
       * Null when the handler is built without a document, until setFactory is called.
       */
      private XMLLoadFactory factory;
      private XMLDataProviderContainer dpContainer;
      private String response;

      public OMPromptHandler(OMDocument document)
      {
            super(document);
            if (document != null)
            {
                  factory = OMFactory.getOMFactory().createLoadFactory(document, getI18n());
            }
      }

      private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMPromptHandler.class);

      public int getDebugClassID()
      {
            return DBG_CLASS_ID;
      }

      public XMLLoadFactory getFactory()
      {
            return factory;
      }

      public void setFactory(XMLLoadFactory factory)
      {
            this.factory = factory;
      }

      public XMLDataProviderContainer getDPContainer()
      {
            // Creates the container on the first call and keeps it, so later calls and the direct
            // field reads elsewhere in this class see the same instance.
            if (dpContainer == null)
            {
                  dpContainer = createDPContainer();
            }
            return dpContainer;
      }

      public void setDPContainer(XMLDataProviderContainer dpContainer)
      {
            this.dpContainer = dpContainer;
      }

      public void displayPrompts(Vector contexts, Vector filterPrompts)
      {
            setLoadStatus(2);

            int nbContexts = contexts.size();
            // Called for its side effect: it makes sure dpContainer is set before the loop below
            // reads the field directly.
            getDPContainer();
            for (int idx = 0; idx < nbContexts; idx++)
            {
                  OMContext context = (OMContext)contexts.elementAt(idx);
                  // Each context goes on its data provider's query both as a context and as an
                  // active context, so a provider named by two contexts receives both.
                  OMDataProvider dp = (OMDataProvider)dpContainer.getDP(context.getDpID(), context.getDpName(), -1, context.getDpType());
                  OMQuery query = dp.getQuery(false);
                  query.addContext(context);
                  query.addActiveContext(context);
            }

            // Update filter prompt
            int nbPrompts = filterPrompts.size();
            for (int i = 0; i < nbPrompts; i++)
            {
                  OMFilterPrompt filterPrompt = (OMFilterPrompt)filterPrompts.elementAt(i);
                  OMDataProvider dp = (OMDataProvider)dpContainer.getDP(filterPrompt.getDpID(), filterPrompt.getDpName(), -1, filterPrompt.getDpType());
                  OMQuery oquery = dp.getQuery(false);
                  // Only the prompt is added here; the query spec is refreshed separately, through
                  // updateQuerySpec.
                  oquery.addPrompt(filterPrompt);
            }
      }

      /**
       * Protected, so only subclasses and same-package code can store the value that getResponse
       * returns; it stays null until then.
       */
      protected void setResponse(String response)
      {
            this.response = response;
      }

      public String getResponse()
      {
            return response;
      }

      public String getDocumentToken()
      {
            return getDocument().getToken();
      }

      // Update the QuerySpec of this DataProvider's query
      public void updateValidQuery(OMDataProvider dp)
      {
            OMQuery query = dp.getQuery();
            query.updateQuerySpec();
      }

      public void updateQuerySpec(Vector filterPrompts)
      {
            // For each OMFilterPrompt, update the query Spec
            int nbFP = filterPrompts.size();
            for (int i = 0; i < nbFP; i++)
            {
                  Object obj = filterPrompts.get(i);
                  // Elements that are not OMFilterPrompt are skipped rather than cast, unlike in
                  // displayPrompts.
                  if (obj instanceof OMFilterPrompt)
                  {
                        OMFilterPrompt filterPrompt = (OMFilterPrompt)obj;
                              OMDataProvider dp = (OMDataProvider)dpContainer.getDP(filterPrompt.getDpID(), filterPrompt.getDpName(), -1, filterPrompt.getDpType());
                        updateValidQuery(dp);
                  }
            }
      }

      public void resetPromptStatus()
      {
            setLoadStatus(0);
      }

      public void setAnswerPrompts(boolean promptAnswered)
      {
      }
}
