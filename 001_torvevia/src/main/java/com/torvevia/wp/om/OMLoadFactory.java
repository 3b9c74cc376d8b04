/*
 * Supplies the XML loader with page-format, prompt and context objects bound to one document.
 * Prompts are tied to a data provider found in the document and to that provider's data source;
 * without a document or a matching provider, a prompt keeps only the raw ID, name and type.
 * Contexts just record the provider, or its ID, name and type. The i18n given to the constructor
 * is handed to every prompt.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.ServerException;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLContext;
import com.torvevia.wp.xml.XMLLoadFactory;
import com.torvevia.wp.xml.XMLPageFormat;
import com.torvevia.wp.xml.XMLPrompt;

public class OMLoadFactory
  implements XMLLoadFactory, DBGTraceable
{
  private final OMDocument doc;
  private final OMDataProviderContainer dpContainer;
  private final OMI18n i18n;
  private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMLoadFactory.class);

  public OMLoadFactory(OMDocument document, OMI18n anI18n)
  {
    this.doc = document;
    // The provider container is built once from the document's providers; it is null when no
    // document is given, so createPrompt falls back to raw fields.
    this.dpContainer = (document != null ? new OMDataProviderContainer(document.getDataProviders(false)) : null);

    this.i18n = anI18n;
  }

  public int getDebugClassID()
  {
    return DBG_CLASS_ID;
  }

  public XMLPageFormat createPageFormat()
  {
    return new OMPageFormat();
  }

  public XMLPrompt createPrompt(Object dataProvider)
  {
    OMDataProvider provider = (OMDataProvider)dataProvider;
    // The argument must be an OMDataProvider, or the cast throws; the data source is looked up by
    // the provider's ID and may be null.
    OMFilterPrompt prompt = new OMFilterPrompt(getContainer(provider.getID()), this.i18n);
    prompt.setDataProvider(provider);
    return prompt;
  }

  public XMLPrompt createPrompt(String dpID, String dpName)
  {
    // The two-argument overloads use "QT" as the provider type.
    return createPrompt(dpID, dpName, "QT");
  }

  public XMLPrompt createPrompt(String dpID, String dpName, String dpType)
  {
    OMFilterPrompt prompt = new OMFilterPrompt(getContainer(dpID), this.i18n);
    // The provider is looked up by ID, name and type among the document's providers.
    OMDataProvider provider = this.dpContainer != null ? (OMDataProvider)this.dpContainer.getDP(dpID, dpName, -1, dpType) : null;

    if (provider != null)
    {
      prompt.setDataProvider(provider);
    }
    else
    {
      prompt.setDpID(dpID);
      prompt.setDpName(dpName);
      prompt.setDpType(dpType);
    }

    return prompt;
  }

  public XMLPrompt createPrompt(String dataSourceName)
  {
    // This prompt is bound only to a data source found by name, with no provider set.
    OMDataSource dataSource = getDataSource(dataSourceName);
    return new OMFilterPrompt(dataSource, this.i18n);
  }

  public XMLContext createContext(Object dataProvider)
  {
    OMContext context = new OMContext();
    context.setDataProvider(dataProvider);
    return context;
  }

  public XMLContext createContext(String dpID, String dpName)
  {
    return createContext(dpID, dpName, "QT");
  }

  public XMLContext createContext(String dpID, String dpName, String dpType)
  {
    OMContext context = new OMContext();
    context.setDpID(dpID);
    context.setDpName(dpName);
    context.setDpType(dpType);
    return context;
  }

  private OMDataSource getContainer(String dpID)
  {
    // Null is returned when there is no document, no provider with this ID, or a ServerException;
    // the exception is only logged, when error logging is on.
    OMDataProvider provider = this.doc != null ? this.doc.getDataProviders().getItemByID(dpID) : null;
    try
    {
      return provider != null ? provider.getDataSource(true) : null;
    }
    catch (ServerException e)
    {
      if (DBGMain.isErrorEnabled(OMLoadFactory.class))
      {
        DBGMain.log(1, OMLoadFactory.class, "Error loading universe", e);
      }
    }

    return null;
  }

  private OMDataSource getDataSource(String dataSourceName)
  {
    return this.doc != null ? this.doc.getDataProviders().getDataSource(dataSourceName, null, true) : null;
  }
}
