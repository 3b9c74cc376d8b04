/*
 * Declares the entry point of the SDK for one session. The init overloads take a session ID as an
 * Object and, optionally, a locale string. The openDocument overloads, the storage-token lookup
 * and the newDocument overloads all return DocumentInstance objects. The interface also gives
 * locale data, installed fonts, number formats, skins, capability flags, output cache preloading
 * and storage-token checks. close declares the same three checked exceptions as init.
 */
package com.torvevia.rebean.wi;

/**
 * The entry point of the SDK: opens and creates documents on the report server for one session.
 */
public interface ReportEngine
{
    public boolean isReady();

    public void init(Object sessionID) throws CommunicationException, ConfigurationException, ServerException;

    public void init(Object sessionID, String locale) throws CommunicationException, ConfigurationException, ServerException;

    public String getLocale();

    public void setLocale(String locale);

    public String getUserFormattingLocale();

    public String getSessionID();

    public DocumentInstance openDocument(int docID);

    public DocumentInstance openDocument(int docID, OpenDocumentParameters params);

    public DocumentInstance openDocument(String docName, String docID, String repoType, String docType);

    public DocumentInstance getDocumentFromStorageToken(String token);

    public void close() throws CommunicationException, ServerException, ConfigurationException;

    /**
     * Only this newDocument form declares checked exceptions; the form that takes
     * NewDocumentParameters declares none.
     */
    public DocumentInstance newDocument(String dataSourceID) throws CommunicationException, ServerException, ConfigurationException;

    public DocumentInstance newDocument(String dataSourceID, NewDocumentParameters params);

    public String[] getInstalledFontNames();

    /**
     * Overloads the plain list of font names with FontMapping entries for one PlatformType.
     */
    public FontMapping[] getInstalledFontNames(PlatformType platform);

    public FormatNumber[] getFormatNumbers(FormatNumberType type);

    public FormatNumber getDefaultFormatNumber(FormatNumberType type);

    public Skin[] getBackgroundSkins(SkinReportElementType type);

    public String getVersion();

    public String createServerInstance() throws CommunicationException;

    /**
     * Same as the form above, but with an int protocol argument.
     */
    public String createServerInstance(int protocol) throws CommunicationException;

    public boolean getCanEditDocument();

    public boolean getCanCreateNewDocument();

    public boolean getCanDrillInDocument();

    public boolean getCanTrackData();

    public boolean getCanPreloadOutputCache();

    public void preloadOutputCache(int port, String token, OutputCacheEntry[] outputs);

    public int getStorageTokenStackSize();

    public boolean isStorageTokenValid(String token);
}
