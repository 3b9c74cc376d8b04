// Stands in for the service framework's generated client proxy of a report server session: forwards every call.
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer;

import com.crystaldecisions.enterprise.ocaframework.IManagedService;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.ASFTypes.UTF8StringHolder;
import com.crystaldecisions.thirdparty.org.omg.CORBA.IntHolder;

import java.util.Map;

/**
 * Forwards each call to the managed service's narrowed session object. The stand-in makes no retries,
 * so the retry policy is accepted and not used.
 */
public class _WICDZProxy implements WICDZOperations
{
    private final IManagedService m_service;

    public _WICDZProxy(IManagedService service, Map<?, ?> retryPolicy)
    {
        m_service = service;
    }

    private WICDZOperations target()
    {
        return (WICDZOperations) m_service.getStub();
    }

    public void initInstance(byte[] userInfo, UTF8StringHolder xmlRep)
    {
        target().initInstance(userInfo, xmlRep);
    }

    public void closeInstance(byte[] session, UTF8StringHolder xmlRep)
    {
        target().closeInstance(session, xmlRep);
    }

    public void ping(byte[] session, byte[] id, byte[] message, UTF8StringHolder xmlRep)
    {
        target().ping(session, id, message, xmlRep);
    }

    public void getServerConfiguration(byte[] what, UTF8StringHolder xmlRep)
    {
        target().getServerConfiguration(what, xmlRep);
    }

    public void getDataSourceList(byte[] session, UTF8StringHolder xmlRep)
    {
        target().getDataSourceList(session, xmlRep);
    }

    public void getAvailableFunctions(byte[] session, UTF8StringHolder xmlRep)
    {
        target().getAvailableFunctions(session, xmlRep);
    }

    public void getGroupsAndDomains(byte[] session, UTF8StringHolder xmlRep)
    {
        target().getGroupsAndDomains(session, xmlRep);
    }

    public void getCategoriesAndDocuments(byte[] session, byte[] docId, byte[] location, int sortType, int sortOrder, byte[] extra, UTF8StringHolder xmlRep)
    {
        target().getCategoriesAndDocuments(session, docId, location, sortType, sortOrder, extra, xmlRep);
    }

    public void createDocument(byte[] session, TokenMode tokenMode, byte[] docId, byte[] extra, UTF8StringHolder xmlRep)
    {
        target().createDocument(session, tokenMode, docId, extra, xmlRep);
    }

    public void createDocumentEx(byte[] session, TokenMode tokenMode, byte[] dpId, byte[] extra, UTF8StringHolder xmlRep)
    {
        target().createDocumentEx(session, tokenMode, dpId, extra, xmlRep);
    }

    public void openDocumentMDP(byte[] session, TokenMode tokenMode, byte[] docId, byte[] outputMode, UTF8StringHolder xmlRep)
    {
        target().openDocumentMDP(session, tokenMode, docId, outputMode, xmlRep);
    }

    public void getDocumentInfosMDP(byte[] session, byte[] docId, byte[] outputMode, UTF8StringHolder xmlRep)
    {
        target().getDocumentInfosMDP(session, docId, outputMode, xmlRep);
    }

    public void loadStateMDP(byte[] session, byte[] docId, TokenMode tokenMode, byte[] outputMode, UTF8StringHolder xmlRep)
    {
        target().loadStateMDP(session, docId, tokenMode, outputMode, xmlRep);
    }

    public void closeDocument(byte[] session, byte[] docId, UTF8StringHolder xmlRep)
    {
        target().closeDocument(session, docId, xmlRep);
    }

    public void setDocumentProperties(byte[] session, byte[] docId, TokenMode tokenMode, byte[] properties, UTF8StringHolder xmlRep)
    {
        target().setDocumentProperties(session, docId, tokenMode, properties, xmlRep);
    }

    public void changeUserSettings(byte[] session, byte[] docId, TokenMode tokenMode, byte[] settings, UTF8StringHolder xmlRep)
    {
        target().changeUserSettings(session, docId, tokenMode, settings, xmlRep);
    }

    public void saveDocumentToCorporateMDP(byte[] session, byte[] docId, TokenMode tokenMode, SaveDocType docType, byte[] path, byte[] title, byte[] description, byte[] location, byte[] extra, boolean overwrite, UTF8StringHolder xmlRep)
    {
        target().saveDocumentToCorporateMDP(session, docId, tokenMode, docType, path, title, description, location, extra, overwrite, xmlRep);
    }

    public void saveDocumentToPersonalMDP(byte[] session, byte[] docId, TokenMode tokenMode, SaveDocType docType, byte[] path, byte[] name, boolean overwrite, UTF8StringHolder xmlRep)
    {
        target().saveDocumentToPersonalMDP(session, docId, tokenMode, docType, path, name, overwrite, xmlRep);
    }

    public void submitReport(byte[] session, byte[] docId, TokenMode tokenMode, byte[] arguments, byte[] toReportId, byte[] fromReportId, boolean refreshReportList, boolean copyDocPromptInfo, GetPagesMode mode, UTF8StringHolder xmlRep)
    {
        target().submitReport(session, docId, tokenMode, arguments, toReportId, fromReportId, refreshReportList, copyDocPromptInfo, mode, xmlRep);
    }

    public int getPages(byte[] session, byte[] docId, byte[] reportId, byte[] pageSpec, boolean showRowHeaders, boolean showHiddenLabels, GetPagesMode mode, UTF8StringHolder xmlRep)
    {
        return target().getPages(session, docId, reportId, pageSpec, showRowHeaders, showHiddenLabels, mode, xmlRep);
    }

    public void getMap(byte[] session, byte[] docId, byte[] reportId, int mapType, int mapWidth, UTF8StringHolder xmlRep)
    {
        target().getMap(session, docId, reportId, mapType, mapWidth, xmlRep);
    }

    public void setReportDrillMode(byte[] session, byte[] docId, TokenMode tokenMode, byte[] reportId, DrillMode drillMode, UTF8StringHolder xmlRep)
    {
        target().setReportDrillMode(session, docId, tokenMode, reportId, drillMode, xmlRep);
    }

    public void getDrillBar(byte[] session, byte[] docId, byte[] reportId, UTF8StringHolder xmlRep)
    {
        target().getDrillBar(session, docId, reportId, xmlRep);
    }

    public void executeDrillAction(byte[] session, byte[] docId, TokenMode tokenMode, byte[] drillAction, UTF8StringHolder xmlRep)
    {
        target().executeDrillAction(session, docId, tokenMode, drillAction, xmlRep);
    }

    public void answerPrompts(byte[] session, byte[] docId, TokenMode tokenMode, byte[] answers, boolean longPrompts, UTF8StringHolder xmlRep)
    {
        target().answerPrompts(session, docId, tokenMode, answers, longPrompts, xmlRep);
    }

    public void answerPromptsLov(byte[] session, byte[] docId, TokenMode tokenMode, byte[] promptId, byte[] lovValues, UTF8StringHolder xmlRep)
    {
        target().answerPromptsLov(session, docId, tokenMode, promptId, lovValues, xmlRep);
    }

    public void getPromptList(byte[] session, byte[] docId, byte[] promptId, UTF8StringHolder xmlRep)
    {
        target().getPromptList(session, docId, promptId, xmlRep);
    }

    public void getLovSample(byte[] session, byte[] docId, TokenMode tokenMode, byte[] lovName, UTF8StringHolder xmlRep)
    {
        target().getLovSample(session, docId, tokenMode, lovName, xmlRep);
    }

    public void retrieveListOfValuesEx(byte[] session, byte[] docId, TokenMode tokenMode, LOVDescription lov, UTF8StringHolder xmlRep)
    {
        target().retrieveListOfValuesEx(session, docId, tokenMode, lov, xmlRep);
    }

    public int getDPResultsEx(byte[] session, byte[] docId, DPResultsParam param, UTF8StringHolder result)
    {
        return target().getDPResultsEx(session, docId, param, result);
    }

    public void processDPCommands(byte[] session, byte[] docId, TokenMode tokenMode, byte[] payload, boolean sync, UTF8StringHolder xmlRep)
    {
        target().processDPCommands(session, docId, tokenMode, payload, sync, xmlRep);
    }

    public void processVariable(byte[] session, byte[] docId, TokenMode tokenMode, ProcessVariableAction action, VariableDescription variable, UTF8StringHolder xmlRep)
    {
        target().processVariable(session, docId, tokenMode, action, variable, xmlRep);
    }

    public void processCustomSort(byte[] session, byte[] docId, TokenMode tokenMode, byte[] payload, UTF8StringHolder xmlRep)
    {
        target().processCustomSort(session, docId, tokenMode, payload, xmlRep);
    }

    public void cancelRequest(byte[] session, byte[] docId, CancelMode mode, UTF8StringHolder xmlRep)
    {
        target().cancelRequest(session, docId, mode, xmlRep);
    }

    public int getBlob(byte[] session, byte[] docId, byte[] blobId, BlobChunk chunk, BlobInfoHolder info, blob_typeHolder data, UTF8StringHolder xmlRep)
    {
        return target().getBlob(session, docId, blobId, chunk, info, data, xmlRep);
    }

    public int getBlobChunk(byte[] session, byte[] docId, int descriptor, BlobChunk chunk, blob_typeHolder data, UTF8StringHolder xmlRep)
    {
        return target().getBlobChunk(session, docId, descriptor, chunk, data, xmlRep);
    }

    public void uploadBlob(byte[] session, byte[] docId, byte[] data, BlobProperty property, boolean isLast, IntHolder handle, UTF8StringHolder status, UTF8StringHolder xmlRep)
    {
        target().uploadBlob(session, docId, data, property, isLast, handle, status, xmlRep);
    }

    public void uploadBlobChunk(byte[] session, byte[] docId, int handle, byte[] data, UploadState state, UTF8StringHolder xmlRep)
    {
        target().uploadBlobChunk(session, docId, handle, data, state, xmlRep);
    }

    public void addResource(byte[] session, byte[] docId, TokenMode tokenMode, byte[] extra, byte[] resourceType, byte[] request, UTF8StringHolder status, UTF8StringHolder xmlRep)
    {
        target().addResource(session, docId, tokenMode, extra, resourceType, request, status, xmlRep);
    }
}
