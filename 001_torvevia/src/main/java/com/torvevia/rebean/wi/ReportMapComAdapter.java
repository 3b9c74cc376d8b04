/*
 * Contract for registering a report map and expanding its nodes through server calls.
 */
package com.torvevia.rebean.wi;

public interface ReportMapComAdapter {

    void setReportMap(ReportMapImpl reportMap);
    
    void expand(ReportMapNodeImpl reportMapNode) throws ServerException,CommunicationException;
}
