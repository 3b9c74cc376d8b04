package com.torvevia.rebean.wi.internal.views;

import com.torvevia.log.Logger;
import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.wi.DocumentInstanceImpl;
import com.torvevia.rebean.wi.Report;
import com.torvevia.rebean.wi.ReportPart;

/**
 * This wraps a ReportPartOutput and resolves its report ID against the reports of the given
 * document instance.
 */
public class WIReportPart implements ReportPart
{

    /**
     * The logger, shared with <code>WIReportParts</code>.
     */
    private static Logger logger=Logger.getInstance(WIReportParts.class.getName());
    
    /**
     * The temporary reference.
     */
    private String temporaryReference;
    
    /**
     * The unique reference
     */
    private String uniqueReference;
    
    /**
     * The parent report.
     */
    private Report report;
    
    /**
     * Constructor.
     * 
     * @param actionResult
     *        The document instance holding the reports.
     * @param output
     *        The report part output.
     */
    public WIReportPart(DocumentInstanceImpl  actionResult, 
                        ReportPartOutput output)
    {
        logger.debug("WIReportPart(DocumentInstanceImpl, ReportPartOutput)");

        assert actionResult != null;
        assert actionResult.getReports() != null;
        assert output != null;
        // UREF may be null in a parsed ReportPartOutput, so this assertion fails for such outputs
        // when assertions are on.
        assert !Strings.isEmpty(output.getTemporaryReference()) &&
               !Strings.isEmpty(output.getUniqueReference()) &&
               !Strings.isEmpty(output.getReportId());
        
        this.temporaryReference = output.getTemporaryReference();
        this.uniqueReference = output.getUniqueReference();
        
        // Set the report
        this.report = actionResult.getReports().getItemByID(output.getReportId());
    }
    
    /**
     * @return the temporary reference.
     */
    public String getTemporaryReference() {
        logger.info("getTemporaryReference()");
        return temporaryReference;
    }

    /**
     * @return the unique reference.
     */
    public String getUniqueReference() {
        logger.info("getUniqueReference()");
        return uniqueReference;
    }

    /**
     * @return the parent report.
     */
    public Report getReport() {
        logger.info("getReport()");
        return report;
    }

}
