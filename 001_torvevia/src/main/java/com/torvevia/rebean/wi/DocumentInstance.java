/*
 * The handle to one open document. It reaches the document's reports, report map, data providers,
 * prompts, contexts, dictionary and structure, renders views and report parts in output formats,
 * saves and closes the document, and holds the tokens that identify it. Many getters declare
 * ServerException and CommunicationException, so callers must handle report server failures, while
 * refresh declares CommunicationException only. Prompts and contexts each come with a must-fill
 * getter and setter, a getter for the items and a no-argument setter.
 */
package com.torvevia.rebean.wi;

import com.torvevia.wp.om.OMDocument;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.om.dsparams.OMDataSourceParameters;

import java.util.List;
import java.util.Properties;

/**
 * An open document: its reports, data providers, prompts, contexts, views and storage tokens.
 */
public interface DocumentInstance
{
    public void clearReports() throws ServerException, CommunicationException;

    public void clearReportMap() throws ServerException, CommunicationException;

    public void cancelQueries();

    public OMDocument getCadenzaDocument();

    public void setCadenzaDocument(OMDocument docToBeSet);

    public DataProvider[] getAvailableDps();

    public void save();

    /**
     * The four-argument saveAs has no replace flag and the five-argument form adds one; both take
     * categories as raw lists.
     */
    public void saveAs(String title, int parentID, List category, List personalCategory);

    public void saveAs(String title, int parentID, List category, List personalCategory, boolean replace);

    public void closeDocument();

    public int getMediaDPI();

    public void setMediaDPI(int dpi);

    public int getSelectedReport() throws CommunicationException, ServerException;

    public void setSelectedReport(int reportIndex) throws CommunicationException, ServerException;

    public ReportMap getReportMap() throws ServerException, CommunicationException;

    public Report setPath(String path);

    public Reports getReports() throws ServerException, CommunicationException;

    public DataProviders getDataProviders() throws CommunicationException, ServerException;

    /**
     * There are six getLOV overloads: by LOV ID alone; by ID with a data-source flag plus a data
     * provider ID or parameter values; by ID and LovType; and by object ID and type with a data
     * provider or parameter values.
     */
    public Lov getLOV(String lovID);

    public Lov getLOV(String lovID, boolean dsLov, String dpId);

    public Lov getLOV(String lovID, boolean dsLov, DataSourceParameterValues values);

    public Lov getLOV(String lovID, LovType lovType);

    public Lov getLOV(String objID, LovType type, DataProvider dp);

    public Lov getLOV(String objID, LovType type, DataSourceParameterValues values);

    public String getReadPassword();

    public void setReadPassword(String ReadPassword);

    /**
     * getView returns an untyped Object for the requested format, and the Properties form passes
     * extra options.
     */
    public Object getView(OutputFormatType outputFormat);

    public Object getView(OutputFormatType outputFormat, Properties properties);

    public SupportedViews getSupportedViews();

    public boolean getMustFillPassword();

    public boolean getMustFillContexts() throws ServerException, CommunicationException;

    public boolean getMustFillPrompts() throws ServerException, CommunicationException;

    public void setMustFillPrompts(boolean mustFill);

    public void setMustFillContexts(boolean mustFill);

    public Prompts getPrompts();

    public void setPrompts();

    public Contexts getContextPrompts() throws ServerException, CommunicationException;

    public void setContexts();

    public String[] getSupportedFormats();

    public void refresh() throws CommunicationException;

    public void refresh(boolean allowRefreshRPT) throws CommunicationException;

    /**
     * There are five token and key getters, and only the SDK token has a setter.
     */
    public String getInternalStorageToken();

    public String getEntityKey();

    public String getServerToken();

    public String getSDKToken();

    public void setSDKToken(String sdkToken);

    public String getStorageToken();

    public ImageOption getImageOption();

    public Image getImage(String name);

    public ReportDictionary getDictionary() throws ServerException, CommunicationException;

    public ReportStructure getStructure() throws ServerException, CommunicationException;

    public ReportContainer createReport(String name) throws ServerException, CommunicationException;

    public void applyFormat() throws ServerException, CommunicationException;

    public Properties getProperties();

    public void setProperties(Properties props);

    /**
     * The formatting locale is DocumentLocaleType.LOCALE, the user's locale, or BASELOCALE, the
     * one the document was saved with.
     */
    public DocumentLocaleType getFormattingLocale();

    public void setFormattingLocale(DocumentLocaleType locale);

    public OpenDocumentInfo getOpenDocumentInfo();

    public OMI18n getI18n();

    /**
     * partIds names the parts to render and the third overload adds media properties;
     * setReportPart takes a single part ID and returns a ReportPart.
     */
    public ReportParts getReportParts(String[] partIds, OutputFormatType outputFormat);

    public ReportParts getReportParts(String[] partIds, OutputFormatType outputFormat, Properties mediaProperties);

    public ReportPart setReportPart(String partId);

    public TrackData getTrackData();

    public ResourceManager getResourceManager();

    public DataSourceParameters getDataSourceParameters(OMDataSourceParameters dataSourceParameters);

    public boolean keepAlive();
}
