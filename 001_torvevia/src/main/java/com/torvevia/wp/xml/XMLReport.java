package com.torvevia.wp.xml;

/**
 * <code>XMLReport</code>
 */


public interface XMLReport {
  /**
   * @return the ID of the report.
   */
   String getReportID();

  /**
   * @return the report page body.
   */
   Object getPageBody();

  /**
   * @return the report page header.
   */
  Object getPageHeaderEx();

  /**
   * @return the report page footer.
   */
  Object getPageFooterEx();

  /**
   * Set the <code>XMLWhereCondition</code> to use for the report
   * @param par_xmlWhereCondition The <code>XMLWhereCondition</code>
   */
  void setXmlCondition(XMLWhereCondition par_xmlWhereCondition);

  /**
   * Remove the filter of the report.
   */
  void removeFilterEx();
}
