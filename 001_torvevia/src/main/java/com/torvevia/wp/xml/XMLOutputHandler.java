/*
 * Extends XMLHandler with getters for a load factory, a data provider container and one handler
 * for each kind of document content. These cover prompts, report spec, queries, document
 * properties, drill, data sources and their parameters, refresh status, security commands, track
 * data and backup info.
 */
package com.torvevia.wp.xml;

public abstract interface XMLOutputHandler
  extends XMLHandler
{
  public abstract XMLLoadFactory getFactory();
  
  public abstract XMLPromptHandler getPromptHandler();
  
  public abstract XMLDataProviderHandler getDPHandler();
  
  public abstract XMLReportSpecHandler getRSHandler();
  
  public abstract XMLQueryHandler getQueryHandler();
  
  public abstract XMLDocPropHandler getDocPropHandler();
  
  public abstract XMLDrillRepHandler getDrillRepHandler();
  
  public abstract XMLDataProviderContainer getDPContainer();
  
  public abstract XMLDataSourceHandler getDataSourceHandler();
  
  public abstract XMLRefreshStatusHandler getRefreshStatusHandler();
  
  public abstract XMLSecCmdHandler getDocSecCmdHandler();
  
  public abstract XMLTrackDataHandler getTrackDataHandler();
  
  public abstract XMLCustomDataSourceHandler getCustomDataSourceHandler();
  
  public abstract XMLDataSourceParametersHandler getDSParameterHandler();
  
  public abstract XMLBackupInfoHandler getBackupInfoHandler();
}
