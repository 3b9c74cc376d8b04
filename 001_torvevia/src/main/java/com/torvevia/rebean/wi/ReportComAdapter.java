package com.torvevia.rebean.wi;

import java.io.OutputStream;
import java.util.Properties;

/**
 * Server-side operations behind a report, exposed to ReportImpl.
 */
public interface ReportComAdapter {

  /**
   * Sets the report implementation.
   */
  void setReport(ReportImpl report);

  /**
   * Return the pagination control over the report.
   * @return pagination control over the report
   */
  PaginationMode getPaginationMode();

  /**
   * Sets the pagination mode.
   * @param mode the pagination mode.
   */
  void setPaginationMode(PaginationMode mode);

  /**
   * Returns the status of the outline mode.
   */
  boolean getOutlineMode();

  /**
   * Sets the outline mode for the report.
   * @param mode the value of outline mode.
   */
  void setOutlineMode(boolean mode);

  /**
   * Returns the path of the report.
   * @return the path of the report.
   */
  String getPath();

  /**
   * Get the PageNavigation object.
   * @return PageNavigation information
   */
  PageNavigation getPageNavigation();

  /**
   * Get the paginated block information.
   * @return the PaginatedBlockInfo object
   */
  BlockInfo getBlockInfo();

  /**
   * Returns the information describing this report.
   */
  ReportInfo getReportInfo();

  /**
   * Returns the drill state of this report.
   */
  DrillInfo getDrillInfo();

  /**
   * autoCreate selects whether a view in outType is created when none exists yet.
   */
  Object getView(OutputFormatType outType, boolean autoCreate, Properties p);

  Blocks getBlocks();

  /**
   * Fetches a fresh blob key for later binary and view requests.
   */
  void refreshBlobKey();
  
  /**
   * Get a list of pages of the report.
   * @param bAll true when all pages are retrieved at once.
   * @param fetchPage true when all pages remain in memory.
   * @throws ServerException for any server side errors
   * @throws CommunicationException for any communication/network errors
   */
  void getPage(boolean bAll,
               boolean fetchPage) throws ServerException, CommunicationException;

  /**
   * Requests pages in the named output format starting from the given page number, both passed as
   * strings.
   */
  void getPage(String outputFormat, String firstPageNb) throws ServerException, CommunicationException;
  
  
	public DocumentComAdapter getDocumentComAdapter();

  /**
   * Writes the binary content with the given oid to out instead of returning it as a byte array.
   */
  void getBinaryContentAsStream(String oid, int os, OutputStream out);
  byte[] getBinaryContent(String oid, int os);
  int getBinaryLength(String oid);
  String getBlobId(int os);
  Object getXMLView(int type, Properties p) ;
  
}
