// Part of the report server stand-in: one server session (WICDZ); it only dispatches each operation to its area class.
package com.torvevia.stubs.server;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.ASFTypes.UTF8StringHolder;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.BlobChunk;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.BlobInfoHolder;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.BlobProperty;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.CancelMode;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.DPResultsParam;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.DrillMode;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.GetPagesMode;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.LOVDescription;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.ProcessVariableAction;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.SaveDocType;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.TokenMode;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.UploadState;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.VariableDescription;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.WICDZ;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.blob_typeHolder;
import com.crystaldecisions.thirdparty.org.omg.CORBA.IntHolder;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Every operation runs in {@link #run}: the area answers with the bytes of a METHODRETURN; a
 * {@link ServerError} (or any failure) becomes the error envelope in the answer holder and, for
 * the operations that return an int, a non-zero result. The areas:
 * <ul>
 * <li>{@link InstanceOps}: session, user settings, server configuration, functions, ping</li>
 * <li>{@link DocumentOps}: open, document infos (outputs, properties), close</li>
 * <li>{@link PageOps}: report map, pages, blobs</li>
 * <li>{@link PromptOps}: prompts, contexts, lists of values</li>
 * <li>{@link DataProviderOps}: DP commands (through {@link DPCommands}), DP results, cancel</li>
 * <li>{@link DictionaryOps}: data sources, variables, sample LOVs, groups and domains</li>
 * <li>{@link CatalogOps}: the repository's catalog of folders, categories and documents</li>
 * <li>{@link DrillOps}: drill mode, drill bar, drill actions</li>
 * <li>{@link ReportEditOps}: submitted report specs, custom sorts</li>
 * <li>{@link StorageOps}: new documents, save, load state, uploads and resources</li>
 * </ul>
 */
public final class ServerSession implements WICDZ
{
    private static final Logger LOG = Logger.getLogger(ServerSession.class.getName());

    private final SessionState m_state;
    private final InstanceOps m_instance;
    private final DocumentOps m_documents;
    private final PageOps m_pages;
    private final PromptOps m_prompts;
    private final DataProviderOps m_dataProviders;
    private final DictionaryOps m_dictionary;
    private final DrillOps m_drill;
    private final ReportEditOps m_edits;
    private final StorageOps m_storage;
    private final CatalogOps m_catalog;

    ServerSession(SessionState state)
    {
        m_state = state;
        m_instance = new InstanceOps(state);
        m_documents = new DocumentOps(state);
        m_pages = new PageOps(state);
        m_prompts = new PromptOps(state);
        m_dataProviders = new DataProviderOps(state);
        m_dictionary = new DictionaryOps(state);
        m_drill = new DrillOps(state);
        m_edits = new ReportEditOps(state);
        m_storage = new StorageOps(state);
        m_catalog = new CatalogOps(state);
    }

    public SessionState state()
    {
        return m_state;
    }

    /** One operation's work: the answer's bytes. */
    interface Call
    {
        byte[] answer();
    }

    /**
     * Runs the operation, puts its answer (or the error envelope) into the holder; 0 on success.
     * Each answer is traced at level FINE of the logger named after this class (java.util.logging,
     * or "com.torvevia.stubs.server.ServerSession=DEBUG" through the logging stand-in).
     */
    int run(String operation, UTF8StringHolder xmlRep, Call call)
    {
        try
        {
            if (m_state.isClosed())
                throw ServerError.user(ServerError.UNKNOWN_SESSION, "session " + m_state.guid() + " is closed");
            xmlRep.value = call.answer();
            if (LOG.isLoggable(Level.FINE))
                LOG.fine(m_state.guid() + " " + operation + " -> " + Envelope.text(xmlRep.value));
            return 0;
        }
        catch (ServerError e)
        {
            LOG.log(Level.FINE, m_state.guid() + " " + operation + " -> error " + e.getCode() + ": " + e.getMessage());
            xmlRep.value = Envelope.error(e);
            return 1;
        }
        catch (RuntimeException e)
        {
            LOG.log(Level.WARNING, m_state.guid() + " " + operation + " failed in the stand-in", e);
            xmlRep.value = Envelope.error(ServerError.internal(e));
            return 1;
        }
    }

    static String text(byte[] utf8)
    {
        return Envelope.text(utf8);
    }

    // ----------------------------------------------------------------------------------------
    // session and server

    public void initInstance(byte[] userInfo, UTF8StringHolder xmlRep)
    {
        run("initInstance", xmlRep, () -> m_instance.initInstance(text(userInfo)));
    }

    public void closeInstance(byte[] session, UTF8StringHolder xmlRep)
    {
        run("closeInstance", xmlRep, () -> m_instance.closeInstance());
    }

    public void changeUserSettings(byte[] session, byte[] docId, TokenMode tokenMode, byte[] settings, UTF8StringHolder xmlRep)
    {
        run("changeUserSettings", xmlRep, () -> m_instance.changeUserSettings(text(docId), tokenMode, text(settings)));
    }

    public void ping(byte[] session, byte[] id, byte[] message, UTF8StringHolder xmlRep)
    {
        run("ping", xmlRep, () -> m_instance.ping(text(id), text(message)));
    }

    public void getServerConfiguration(byte[] what, UTF8StringHolder xmlRep)
    {
        run("getServerConfiguration", xmlRep, () -> m_instance.getServerConfiguration(text(what)));
    }

    public void getAvailableFunctions(byte[] session, UTF8StringHolder xmlRep)
    {
        run("getAvailableFunctions", xmlRep, () -> m_instance.getAvailableFunctions());
    }

    // ----------------------------------------------------------------------------------------
    // documents

    public void openDocumentMDP(byte[] session, TokenMode tokenMode, byte[] docId, byte[] outputMode, UTF8StringHolder xmlRep)
    {
        run("openDocumentMDP", xmlRep, () -> m_documents.openDocument(tokenMode, text(docId), text(outputMode)));
    }

    public void getDocumentInfosMDP(byte[] session, byte[] docId, byte[] outputMode, UTF8StringHolder xmlRep)
    {
        run("getDocumentInfosMDP", xmlRep, () -> m_documents.getDocumentInfos(text(docId), text(outputMode)));
    }

    public void closeDocument(byte[] session, byte[] docId, UTF8StringHolder xmlRep)
    {
        run("closeDocument", xmlRep, () -> m_documents.closeDocument(text(docId)));
    }

    public void setDocumentProperties(byte[] session, byte[] docId, TokenMode tokenMode, byte[] properties, UTF8StringHolder xmlRep)
    {
        run("setDocumentProperties", xmlRep, () -> m_documents.setDocumentProperties(text(docId), tokenMode, text(properties)));
    }

    // ----------------------------------------------------------------------------------------
    // map, pages, blobs

    public void getMap(byte[] session, byte[] docId, byte[] reportId, int mapType, int mapWidth, UTF8StringHolder xmlRep)
    {
        run("getMap", xmlRep, () -> m_pages.getMap(text(docId), text(reportId), mapType, mapWidth));
    }

    public int getPages(byte[] session, byte[] docId, byte[] reportId, byte[] pageSpec, boolean showRowHeaders, boolean showHiddenLabels, GetPagesMode mode, UTF8StringHolder xmlRep)
    {
        return run("getPages", xmlRep, () -> m_pages.getPages(text(docId), text(reportId), text(pageSpec), showRowHeaders, showHiddenLabels, mode));
    }

    public int getBlob(byte[] session, byte[] docId, byte[] blobId, BlobChunk chunk, BlobInfoHolder info, blob_typeHolder data, UTF8StringHolder xmlRep)
    {
        return run("getBlob", xmlRep, () -> m_pages.getBlob(text(docId), text(blobId), chunk, info, data));
    }

    public int getBlobChunk(byte[] session, byte[] docId, int descriptor, BlobChunk chunk, blob_typeHolder data, UTF8StringHolder xmlRep)
    {
        return run("getBlobChunk", xmlRep, () -> m_pages.getBlobChunk(text(docId), descriptor, chunk, data));
    }

    // ----------------------------------------------------------------------------------------
    // prompts and lists of values

    public void answerPrompts(byte[] session, byte[] docId, TokenMode tokenMode, byte[] answers, boolean longPrompts, UTF8StringHolder xmlRep)
    {
        run("answerPrompts", xmlRep, () -> m_prompts.answerPrompts(text(docId), tokenMode, text(answers), longPrompts));
    }

    public void answerPromptsLov(byte[] session, byte[] docId, TokenMode tokenMode, byte[] promptId, byte[] lovValues, UTF8StringHolder xmlRep)
    {
        run("answerPromptsLov", xmlRep, () -> m_prompts.answerPromptsLov(text(docId), tokenMode, text(promptId), text(lovValues)));
    }

    public void getPromptList(byte[] session, byte[] docId, byte[] promptId, UTF8StringHolder xmlRep)
    {
        run("getPromptList", xmlRep, () -> m_prompts.getPromptList(text(docId), text(promptId)));
    }

    public void retrieveListOfValuesEx(byte[] session, byte[] docId, TokenMode tokenMode, LOVDescription lov, UTF8StringHolder xmlRep)
    {
        run("retrieveListOfValuesEx", xmlRep, () -> m_prompts.retrieveListOfValues(text(docId), tokenMode, lov));
    }

    // ----------------------------------------------------------------------------------------
    // data providers

    public void processDPCommands(byte[] session, byte[] docId, TokenMode tokenMode, byte[] payload, boolean sync, UTF8StringHolder xmlRep)
    {
        run("processDPCommands", xmlRep, () -> m_dataProviders.processDPCommands(text(docId), tokenMode, text(payload), sync));
    }

    public int getDPResultsEx(byte[] session, byte[] docId, DPResultsParam param, UTF8StringHolder result)
    {
        return run("getDPResultsEx", result, () -> m_dataProviders.getDPResults(text(docId), param));
    }

    public void cancelRequest(byte[] session, byte[] docId, CancelMode mode, UTF8StringHolder xmlRep)
    {
        run("cancelRequest", xmlRep, () -> m_dataProviders.cancelRequest(text(docId), mode));
    }

    // ----------------------------------------------------------------------------------------
    // dictionary, data sources, variables

    public void getDataSourceList(byte[] session, UTF8StringHolder xmlRep)
    {
        run("getDataSourceList", xmlRep, () -> m_dictionary.getDataSourceList());
    }

    public void getGroupsAndDomains(byte[] session, UTF8StringHolder xmlRep)
    {
        run("getGroupsAndDomains", xmlRep, () -> m_dictionary.getGroupsAndDomains());
    }

    public void getCategoriesAndDocuments(byte[] session, byte[] docId, byte[] location, int sortType, int sortOrder, byte[] extra, UTF8StringHolder xmlRep)
    {
        run("getCategoriesAndDocuments", xmlRep, () -> m_catalog.getCategoriesAndDocuments(text(docId), text(location), sortType, sortOrder, text(extra)));
    }

    /** The save-as dialog's catalog methods, which only the HTTP front posts ({@link CatalogOps#browse}). */
    void browseCatalog(String method, String id, String type, UTF8StringHolder xmlRep)
    {
        run(method, xmlRep, () -> m_catalog.browse(method, id, type));
    }

    public void getLovSample(byte[] session, byte[] docId, TokenMode tokenMode, byte[] lovName, UTF8StringHolder xmlRep)
    {
        run("getLovSample", xmlRep, () -> m_dictionary.getLovSample(text(docId), tokenMode, text(lovName)));
    }

    public void processVariable(byte[] session, byte[] docId, TokenMode tokenMode, ProcessVariableAction action, VariableDescription variable, UTF8StringHolder xmlRep)
    {
        run("processVariable", xmlRep, () -> m_dictionary.processVariable(text(docId), tokenMode, action, variable));
    }

    // ----------------------------------------------------------------------------------------
    // drill

    public void setReportDrillMode(byte[] session, byte[] docId, TokenMode tokenMode, byte[] reportId, DrillMode drillMode, UTF8StringHolder xmlRep)
    {
        run("setReportDrillMode", xmlRep, () -> m_drill.setReportDrillMode(text(docId), tokenMode, text(reportId), drillMode));
    }

    public void getDrillBar(byte[] session, byte[] docId, byte[] reportId, UTF8StringHolder xmlRep)
    {
        run("getDrillBar", xmlRep, () -> m_drill.getDrillBar(text(docId), text(reportId)));
    }

    public void executeDrillAction(byte[] session, byte[] docId, TokenMode tokenMode, byte[] drillAction, UTF8StringHolder xmlRep)
    {
        run("executeDrillAction", xmlRep, () -> m_drill.executeDrillAction(text(docId), tokenMode, text(drillAction)));
    }

    // ----------------------------------------------------------------------------------------
    // report edits

    public void submitReport(byte[] session, byte[] docId, TokenMode tokenMode, byte[] arguments, byte[] toReportId, byte[] fromReportId, boolean refreshReportList, boolean copyDocPromptInfo, GetPagesMode mode, UTF8StringHolder xmlRep)
    {
        run("submitReport", xmlRep, () -> m_edits.submitReport(text(docId), tokenMode, text(arguments), text(toReportId), text(fromReportId), refreshReportList, copyDocPromptInfo, mode));
    }

    public void processCustomSort(byte[] session, byte[] docId, TokenMode tokenMode, byte[] payload, UTF8StringHolder xmlRep)
    {
        run("processCustomSort", xmlRep, () -> m_edits.processCustomSort(text(docId), tokenMode, text(payload)));
    }

    // ----------------------------------------------------------------------------------------
    // new documents, save, state, uploads

    public void createDocument(byte[] session, TokenMode tokenMode, byte[] docId, byte[] extra, UTF8StringHolder xmlRep)
    {
        run("createDocument", xmlRep, () -> m_storage.createDocument(tokenMode, text(docId), text(extra)));
    }

    public void createDocumentEx(byte[] session, TokenMode tokenMode, byte[] dpId, byte[] extra, UTF8StringHolder xmlRep)
    {
        run("createDocumentEx", xmlRep, () -> m_storage.createDocumentEx(tokenMode, text(dpId), text(extra)));
    }

    public void loadStateMDP(byte[] session, byte[] docId, TokenMode tokenMode, byte[] outputMode, UTF8StringHolder xmlRep)
    {
        run("loadStateMDP", xmlRep, () -> m_storage.loadState(text(docId), tokenMode, text(outputMode)));
    }

    public void saveDocumentToCorporateMDP(byte[] session, byte[] docId, TokenMode tokenMode, SaveDocType docType, byte[] path, byte[] title, byte[] description, byte[] location, byte[] extra, boolean overwrite, UTF8StringHolder xmlRep)
    {
        run("saveDocumentToCorporateMDP", xmlRep, () -> m_storage.saveToCorporate(text(docId), tokenMode, docType, text(path), text(title), text(description), text(location), text(extra), overwrite));
    }

    public void saveDocumentToPersonalMDP(byte[] session, byte[] docId, TokenMode tokenMode, SaveDocType docType, byte[] path, byte[] name, boolean overwrite, UTF8StringHolder xmlRep)
    {
        run("saveDocumentToPersonalMDP", xmlRep, () -> m_storage.saveToPersonal(text(docId), tokenMode, docType, text(path), text(name), overwrite));
    }

    public void uploadBlob(byte[] session, byte[] docId, byte[] data, BlobProperty property, boolean isLast, IntHolder handle, UTF8StringHolder status, UTF8StringHolder xmlRep)
    {
        run("uploadBlob", xmlRep, () -> m_storage.uploadBlob(text(docId), data, property, isLast, handle, status));
    }

    public void uploadBlobChunk(byte[] session, byte[] docId, int handle, byte[] data, UploadState state, UTF8StringHolder xmlRep)
    {
        run("uploadBlobChunk", xmlRep, () -> m_storage.uploadBlobChunk(text(docId), handle, data, state));
    }

    public void addResource(byte[] session, byte[] docId, TokenMode tokenMode, byte[] extra, byte[] resourceType, byte[] request, UTF8StringHolder status, UTF8StringHolder xmlRep)
    {
        run("addResource", xmlRep, () -> m_storage.addResource(text(docId), tokenMode, text(extra), text(resourceType), text(request), status));
    }
}
