// Stands in for the report server's session interface: the operations the SDK sends (strings as UTF-8 bytes, answers as XML in holders).
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.ASFTypes.UTF8StringHolder;
import com.crystaldecisions.thirdparty.org.omg.CORBA.IntHolder;

/**
 * Every answer comes back as UTF-8 XML in the last holder. An int result is 0 on success; otherwise
 * that holder carries an error document.
 */
public interface WICDZOperations
{
    void initInstance(byte[] userInfo, UTF8StringHolder xmlRep);
    void closeInstance(byte[] session, UTF8StringHolder xmlRep);
    void ping(byte[] session, byte[] id, byte[] message, UTF8StringHolder xmlRep);
    void getServerConfiguration(byte[] what, UTF8StringHolder xmlRep);
    void getDataSourceList(byte[] session, UTF8StringHolder xmlRep);
    void getAvailableFunctions(byte[] session, UTF8StringHolder xmlRep);
    void getGroupsAndDomains(byte[] session, UTF8StringHolder xmlRep);
    void getCategoriesAndDocuments(byte[] session, byte[] docId, byte[] location, int sortType, int sortOrder, byte[] extra, UTF8StringHolder xmlRep);
    void createDocument(byte[] session, TokenMode tokenMode, byte[] docId, byte[] extra, UTF8StringHolder xmlRep);
    void createDocumentEx(byte[] session, TokenMode tokenMode, byte[] dpId, byte[] extra, UTF8StringHolder xmlRep);
    void openDocumentMDP(byte[] session, TokenMode tokenMode, byte[] docId, byte[] outputMode, UTF8StringHolder xmlRep);
    void getDocumentInfosMDP(byte[] session, byte[] docId, byte[] outputMode, UTF8StringHolder xmlRep);
    void loadStateMDP(byte[] session, byte[] docId, TokenMode tokenMode, byte[] outputMode, UTF8StringHolder xmlRep);
    void closeDocument(byte[] session, byte[] docId, UTF8StringHolder xmlRep);
    void setDocumentProperties(byte[] session, byte[] docId, TokenMode tokenMode, byte[] properties, UTF8StringHolder xmlRep);
    void changeUserSettings(byte[] session, byte[] docId, TokenMode tokenMode, byte[] settings, UTF8StringHolder xmlRep);
    void saveDocumentToCorporateMDP(byte[] session, byte[] docId, TokenMode tokenMode, SaveDocType docType, byte[] path, byte[] title, byte[] description, byte[] location, byte[] extra, boolean overwrite, UTF8StringHolder xmlRep);
    void saveDocumentToPersonalMDP(byte[] session, byte[] docId, TokenMode tokenMode, SaveDocType docType, byte[] path, byte[] name, boolean overwrite, UTF8StringHolder xmlRep);
    void submitReport(byte[] session, byte[] docId, TokenMode tokenMode, byte[] arguments, byte[] toReportId, byte[] fromReportId, boolean refreshReportList, boolean copyDocPromptInfo, GetPagesMode mode, UTF8StringHolder xmlRep);
    int getPages(byte[] session, byte[] docId, byte[] reportId, byte[] pageSpec, boolean showRowHeaders, boolean showHiddenLabels, GetPagesMode mode, UTF8StringHolder xmlRep);
    void getMap(byte[] session, byte[] docId, byte[] reportId, int mapType, int mapWidth, UTF8StringHolder xmlRep);
    void setReportDrillMode(byte[] session, byte[] docId, TokenMode tokenMode, byte[] reportId, DrillMode drillMode, UTF8StringHolder xmlRep);
    void getDrillBar(byte[] session, byte[] docId, byte[] reportId, UTF8StringHolder xmlRep);
    void executeDrillAction(byte[] session, byte[] docId, TokenMode tokenMode, byte[] drillAction, UTF8StringHolder xmlRep);
    void answerPrompts(byte[] session, byte[] docId, TokenMode tokenMode, byte[] answers, boolean longPrompts, UTF8StringHolder xmlRep);
    void answerPromptsLov(byte[] session, byte[] docId, TokenMode tokenMode, byte[] promptId, byte[] lovValues, UTF8StringHolder xmlRep);
    void getPromptList(byte[] session, byte[] docId, byte[] promptId, UTF8StringHolder xmlRep);
    void getLovSample(byte[] session, byte[] docId, TokenMode tokenMode, byte[] lovName, UTF8StringHolder xmlRep);
    void retrieveListOfValuesEx(byte[] session, byte[] docId, TokenMode tokenMode, LOVDescription lov, UTF8StringHolder xmlRep);
    int getDPResultsEx(byte[] session, byte[] docId, DPResultsParam param, UTF8StringHolder result);
    void processDPCommands(byte[] session, byte[] docId, TokenMode tokenMode, byte[] payload, boolean sync, UTF8StringHolder xmlRep);
    void processVariable(byte[] session, byte[] docId, TokenMode tokenMode, ProcessVariableAction action, VariableDescription variable, UTF8StringHolder xmlRep);
    void processCustomSort(byte[] session, byte[] docId, TokenMode tokenMode, byte[] payload, UTF8StringHolder xmlRep);
    void cancelRequest(byte[] session, byte[] docId, CancelMode mode, UTF8StringHolder xmlRep);
    int getBlob(byte[] session, byte[] docId, byte[] blobId, BlobChunk chunk, BlobInfoHolder info, blob_typeHolder data, UTF8StringHolder xmlRep);
    int getBlobChunk(byte[] session, byte[] docId, int descriptor, BlobChunk chunk, blob_typeHolder data, UTF8StringHolder xmlRep);
    void uploadBlob(byte[] session, byte[] docId, byte[] data, BlobProperty property, boolean isLast, IntHolder handle, UTF8StringHolder status, UTF8StringHolder xmlRep);
    void uploadBlobChunk(byte[] session, byte[] docId, int handle, byte[] data, UploadState state, UTF8StringHolder xmlRep);
    void addResource(byte[] session, byte[] docId, TokenMode tokenMode, byte[] extra, byte[] resourceType, byte[] request, UTF8StringHolder status, UTF8StringHolder xmlRep);
}
