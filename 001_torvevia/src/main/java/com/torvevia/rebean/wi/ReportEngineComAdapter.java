package com.torvevia.rebean.wi;

/**
 * This interface defines operations on an <code>IReportEngine</code> which
 * have no equivalent on <code>ReportEngine</code> Defines operations of the
 * IReportEngine.
 */
public interface ReportEngineComAdapter {

  /**
   * Sets the ReportEngine.
   * @param reportEngine an instance of a ReportEngine.
   */
  void setReportEngine(ReportEngineImpl reportEngine);

  /**
   * Opens a document of Report Engine. It sends an open document request to
   * server. The server retrieves the document, load it into memory and now the
   * document is available on server.
   * The document body and data are returned. The returned parameter is
   * used to reference this document for further operations. If the user
   * doesnt have the right to open this document, an exception will be thrown.
   * Theses following properties are supported in properties parameter
   *
   * <ul>
   * <li>CUID </li>
   * <li>CODE_PAGE </li>
   * <li>PROMPT_VALUES </li>
   * <li>AUTO_REFRESH ­ REFRESH value on demand or auto </li>
   * <li>PARAGRAPH_FORMATTED ­ indicates the output reports to be formatted as
   * html DHTML or to be free from any formatting requirement </li>
   * <li>FRIENDLY_HTML_FILENAME - indicates the file name to be used for
   * downloading the reports. If it is empty, standard file name will be used
   * for downloading reports.</li>
   * <li>REFRESH_OPTIONS - Indicates what options you want to pass in as refresh
   * options</li></ul>
   * @param cuid the CUID of the document to open
   * @param token the hexadecimal token
   * @param sessionToken the hexadecimal session token
   * @param opts an object that contains the parameters to open the document
   * @return the document instance
   * @throws ServerException for any server side errors
   * @throws CommunicationException for any communication/network errors.
   */
  DocumentInstance openDocument(final String cuid,
                                final String token,
                                final String sessionToken,
                                OpenDocumentParameters opts) throws
          ServerException, CommunicationException;

  /**
   * Closes the ReportEngine.
   * @param token the hexadecimal token.
   * @throws CommunicationException for any communication/network errors.
   * @throws ServerException for any server side errors.
   * @throws ConfigurationException for any errors in the server configuration.
   */
  void close(String token) throws CommunicationException, ServerException,
          ConfigurationException;

  /**
   * Sets the ORB domain, user object and client version used to reach the server.
   */
  void setOrbDomain(final String _orbDomain, final Object _orbUserObj,
                    final String _clientVersion);

  /**
   * Creates a new document. It sends a new document request to server. The
   * server creates a new document and load it into memory, and the document is
   * available on server. Since the document is just created, no data will be
   * returned. The returned document instance is used to reference this
   * document, so as to perform document level operations on it.
   * In the parameters, you can pass in files to be treated as places holder
   * or the document offset and size in the buffer.
   * @param token hexadecimal server token
   * @param opts an object that contains parameters to create the document from
   * @return Document instance
   * @throws CommunicationException for any communication/network errors
   * @throws ServerException for any server side errors
   * @throws ConfigurationException for any errors in the server configuration
   */
  DocumentInstance newDocument(final String token, NewDocumentParameters opts) throws
          CommunicationException, ServerException, ConfigurationException;

  /**
   * Returns the locale name used for formatting.
   * @return the locale name used for formatting.
   */
  String getLocale();

  /**
   * Returns the version string reported by the engine.
   */
  String getVersion();

  /**
   * Set the default locale for the report engine.
   * @param value Locale id.
   */
  void setLocale(String value);

  /**
   * Resolves a document already open on the server from its token.
   */
  DocumentInstance getDocumentFromCOMToken(String ruid);

  String getServerInstance(String type) throws CommunicationException;

  /**
   * Same lookup as the one-argument form, with a mode chosen by the caller.
   */
  String getServerInstance(String type, int mode) throws CommunicationException;

  /**
   * The formatting locale, which may differ from the locale returned by getLocale.
   */
  String getFormattingLocale();

}
