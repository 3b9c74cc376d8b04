/*
 * Loads documents and runs server-side actions through a pluggable XMLProvider, then passes the
 * results to an XMLOutputHandler. Each public entry point follows the same path: use CPIFactory's
 * provider when none is given, make one provider call (timed when info logging is on), pass any
 * returned document token to the handler, route errors and warnings to the handler, then decode
 * the output with XMLOutputParser. loadDoc and processDPCommands then call handlePrompts, which
 * keeps calling answerPrompts while the handler reports PROMPTS and a non-empty response is
 * waiting. The static dpUniverseStatus flag is state shared by all callers and decides whether
 * processDPCommands stops on an error.
 */
package com.torvevia.wp.xml;

import com.torvevia.rebean.wi.REException;
import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTimer;
import com.torvevia.wp.dbg.DBGTraceable;

/**
 * Static entry points for server document calls, plus the numeric server error codes they branch
 * on; instances only expose a debug class id.
 */
public class XMLLoader implements DBGTraceable
{
    /**
     * Server error codes, compared against XMLHelper.getErrorCode results; here
     * UNIVERSE_NOT_FOUND, OBJECT_NOT_FOUND and the five PDP codes change the flow.
     */
    public static final int UNIVERSE_NOT_FOUND = 501;
    public static final int UNIVERSE_DATA_ACCESS_DENIED = 504;
    public static final int SQL_SYNTAX_ERROR = 513;
    public static final int OBJECT_NOT_FOUND = 1;
    public static final int OVERLOAD_OBJECT = 2;
    public static final int OBJECT_CANNOT_BE_USED = 17;
    public static final int SQL_INVALID = 20;
    public static final int SQL_NOT_ENOUGH_COLUMNS = 10810;
    public static final int SQL_INVALID_TYPE = 10811;
    public static final int PDP_FILE_NOT_FOUND_UPDATE = 10850;
    public static final int PDP_FILE_NOT_FOUND_REFRESH = 10851;
    public static final int PDP_XLS_WRONG_WORKSHEET = 10880;
    public static final int PDP_XLS_ERROR_ON_SAMPLING = 10881;
    public static final int SQL_INVALID_DATA_TYPE = 10903;
    public static final int PDP_XLS_FILE_NOT_FOUND = 11000;
    public static final int FILE_ALREADY_OPEN = 30663;
    public static final int FILE_NOT_WRITABLE = 30664;
    public static final int FILE_NOT_WID = 30600;
    public static final int DATABASE_ERROR = 10901;
    public static final int PDP_EXT_CUSTOM_ERROR = 10853;

    /**
     * Mutable static shared by every caller: when false, processDPCommands does not return null on
     * a non-PDP error but goes on to parse and return the document.
     */
    public static boolean dpUniverseStatus = true;

    /**
     * Assigned once at class initialisation and handed back by getDebugClassID for the debug
     * framework.
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLLoader.class);

    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }

    /**
     * Values for loadDoc's commande argument and for commandToString; any other value makes both
     * throw IllegalArgumentException.
     */
    public static final int CMD_OPEN_DOC = 0;
    public static final int CMD_LOAD_STATE = 1;
    public static final int CMD_GET_DOC_INFOS = 2;


    /**
     * Returns the provider's document, or null when the server reports a blocking error;
     * onStartLoad and onEndLoad always bracket the provider call, even when it throws.
     */
    public static XMLDocument loadDoc(XMLProvider xmlProvider, CPIConnection conn, XMLOutputHandler handler, String token, XMLOutputMode output_mode, int commande, boolean parseOutput, boolean ignoreUniverseNotFound, boolean keepPrompts)
    {

        if (DBGMain.isInfoEnabled(XMLLoader.class))
            DBGMain.log(5, XMLLoader.class, "Calling " + commandToString(commande) + " for  doc=" + token, null);
        if (xmlProvider == null)
            xmlProvider = CPIFactory.getXMLProvider();
        // Marks the handler as not loaded before any server call, so an early return or exception
        // leaves it in that state.
        handler.documentLoaded(false);


        XMLDocument doc = null;
        try
        {
            handler.onStartLoad();
            DBGTimer timer = null;
            // The timer exists only under this check; every later use of it sits behind the same
            // check.
            if (DBGMain.isInfoEnabled(XMLLoader.class))
                timer = new DBGTimer();

            switch (commande)
            {
                case CMD_OPEN_DOC:
                    doc = xmlProvider.openDocument(conn, XMLFactory.getXMLFactory().getTokenMode(), token, output_mode);
                    break;
                case CMD_LOAD_STATE:
                    doc = xmlProvider.loadState(conn, token, XMLFactory.getXMLFactory().getTokenMode(), output_mode);
                    break;
                case CMD_GET_DOC_INFOS:
                    doc = xmlProvider.getDocumentInfos(conn, token, output_mode);
                    break;
                default:
                    throw new IllegalArgumentException("Illegal command: " + commande);
            }

            if (DBGMain.isInfoEnabled(XMLLoader.class))
            {
                long timeElapsed = timer.getMillis();
                DBGMain.log(5, XMLLoader.class, "Call to " + commandToString(commande) + " took " + timeElapsed + " ms", null);
            }

            XMLError err = doc.getError();
            XMLDocToken docToken = doc.getDocumentToken();
            // The token is handed over before the error check, so the handler holds the newest
            // token even when loading then fails.
            if (docToken != null)
                handler.setDocumentToken(docToken);

            if (err.isError())
            {
                // Code 501 is downgraded to a warning only when the caller asked for it; otherwise
                // it falls through to the later branches.
                if (ignoreUniverseNotFound && XMLHelper.getErrorCode(err) == UNIVERSE_NOT_FOUND)
                {
                    if (DBGMain.isWarnEnabled(XMLLoader.class))
                        DBGMain.log(2, XMLLoader.class, "Ignoring universe not found, server error=" + XMLHelper.getMessage(err), null);
                    handler.documentLoadingWarning(err);
                } else if (XMLHelper.getErrorCode(err) == OBJECT_NOT_FOUND)
                {
                    if (DBGMain.isWarnEnabled(XMLLoader.class))
                        DBGMain.log(2, XMLLoader.class, "Ignoring object not found, server error=" + err.getMessage(0), null);
                    handler.documentLoadingWarning(err);                    
                    // Falls back to fetching document infos under the newest token, unparsed; the
                    // outer call then keeps its original err and still decodes the replacement
                    // document if parseOutput is set.
                    doc = loadDoc(xmlProvider, conn, handler, docToken != null ? docToken.getToken() : token, output_mode, CMD_GET_DOC_INFOS, false, ignoreUniverseNotFound, keepPrompts);
                } else if (errorIsOnlyPdpWarning(err))
                {
                    handler.documentLoadingWarning(err);
                } else
                {
                    // A blocking error with a message goes to the handler; one without is only
                    // logged, looping over indices 0 to getErrorCount minus one. Both paths return
                    // null.
                    if (XMLHelper.getMessage(err) != null)
                    {
                        handler.documentLoadingError(err);
                        return null;
                    } else
                    {
                        if (DBGMain.isErrorEnabled(XMLLoader.class))
                        {
                            for (int i = 0; i < err.getErrorCount(); i++)
                                DBGMain.log(1, XMLLoader.class, "Server error (" + (i + 1) + "): " + err.getErrorCode(i) + ": " + err.getMessage(i), null);
                        }
                        return null;
                    }
                }
            }
            // Checked separately from the error branch, so a downgraded error that is also flagged
            // as a warning reaches documentLoadingWarning again here.
            if (err.isWarning())
            {
                handler.documentLoadingWarning(err);
            }

            if (parseOutput)
            {
                try
                {
                    if (DBGMain.isInfoEnabled(XMLLoader.class))
                        timer.reset();

                    XMLOutputParser.parse(doc, handler);

                    if (DBGMain.isInfoEnabled(XMLLoader.class))
                    {
                        long timeElapsed = timer.getMillis();
                        DBGMain.log(5, XMLLoader.class, "Decoding took " + timeElapsed + " ms", null);
                    }

                    // A null tokenOverride makes handlePrompts start from the prompt handler's
                    // token; the document counts as loaded unless the final status is ERROR.
                    int promptStatus = handlePrompts(xmlProvider, conn, handler, null, keepPrompts);
                    handler.documentLoaded(promptStatus != XMLHandler.ERROR);
                } catch (REException e)
                {
                    throw e;
                } catch (RuntimeException re)
                {
                    if (DBGMain.isErrorEnabled(XMLLoader.class))
                        DBGMain.log(1, XMLLoader.class, "Error decoding document", re);
                }
            }
        } finally
        {
            // make sure to call this in all cases
            handler.onEndLoad();
        }
        return doc;
    }

    // Data Providers
    public static XMLDocument processDPCommands(XMLProvider provider, CPIConnection conn, XMLOutputHandler handler, String documentToken, XMLDPCommand[] queryInfo)
    {
        // Convenience form that keeps prompts and decodes the output.
        return processDPCommands(provider, conn, handler, documentToken, queryInfo, true, true);
    }

    /**
     * Unlike loadDoc, this neither calls onStartLoad/onEndLoad nor catches decoding exceptions; it
     * returns null only on a blocking error while dpUniverseStatus is true.
     */
    public static XMLDocument processDPCommands(XMLProvider provider, CPIConnection conn, XMLOutputHandler handler, String documentToken, XMLDPCommand[] queryInfo, boolean keepPrompts, boolean parseOutput)
    {
        XMLDocument doc = processDPCommandsWithoutParseResult(provider, conn, documentToken, queryInfo, keepPrompts);

        XMLError err = doc.getError();
        XMLDocToken docToken = doc.getDocumentToken();
        if (docToken != null)
            handler.setDocumentToken(docToken);
        if (err.isError())
        {
            // PDP file and worksheet errors only warn, whatever dpUniverseStatus holds.
            if (errorIsOnlyPdpWarning(err))
            {
                handler.documentLoadingWarning(err);
            } else if (dpUniverseStatus)
            {
                handler.documentLoadingError(err);
                return null;
            }
        }
        if (err.isWarning())
        {
            handler.documentLoadingWarning(err);
        }


        if (parseOutput)
            XMLOutputParser.parse(doc, handler);

        // Prompt handling runs even when parseOutput is false, and the document counts as loaded
        // only on a final OK status, so an unanswered PROMPTS leaves it not loaded.
        int promptStatus = handlePrompts(provider, conn, handler, null, keepPrompts);
        handler.documentLoaded(promptStatus == XMLHandler.OK);
        DBGMain.log(5, XMLLoader.class, "Parsing OK", null);

        return doc;
    }

    /**
     * Serialises the commands into one request and returns the raw server document without
     * checking its errors or parsing it.
     */
    static XMLDocument processDPCommandsWithoutParseResult(XMLProvider provider, CPIConnection conn, String documentToken, XMLDPCommand[] queryInfo, boolean keepPrompts)
    {
        if (DBGMain.isInfoEnabled(XMLLoader.class))
            DBGMain.log(5, XMLLoader.class, "processDPCommands " + documentToken, null);
        if (provider == null)
            provider = CPIFactory.getXMLProvider();

        StringBuffer cmds = new StringBuffer();
        int estimatedSize = 0;
        cmds.append("<DPCOMMANDS>");
        // Each command appends its own XML with its index and returns an updated running size; for
        // two commands the body is DPCOMMANDS holding command 0's XML, then command 1's.
        for (int i = 0; i < queryInfo.length; i++)
        {
            estimatedSize = queryInfo[i].writeXml(cmds, i, estimatedSize);
        }
        cmds.append("</DPCOMMANDS>");

        // make the actual server call
        DBGTimer timer = null;
        if (DBGMain.isInfoEnabled(XMLLoader.class))
            timer = new DBGTimer();
        XMLDocument doc = provider.processDPCommands(conn, documentToken, XMLFactory.getXMLFactory().getTokenMode(), cmds.toString(), keepPrompts);
        if (DBGMain.isInfoEnabled(XMLLoader.class))
        {
            long timeElapsed = timer.getMillis();
            DBGMain.log(5, XMLLoader.class, "Call to processDPCommands took " + timeElapsed + " ms", null);
        }

        return doc;
    }

    /**
     * Fetches prompt values for the given keys and decodes them into the handler; it does not call
     * documentLoaded or handle prompts.
     */
    public static XMLDocument getPromptList(XMLProvider provider, CPIConnection conn, XMLOutputHandler handler, String documentToken, String promptKeys)
    {
        if (DBGMain.isInfoEnabled(XMLLoader.class))
            DBGMain.log(5, XMLLoader.class, "getPromptList " + documentToken, null);
        if (provider == null)
            provider = CPIFactory.getXMLProvider();

        DBGTimer timer = null;
        if (DBGMain.isInfoEnabled(XMLLoader.class))
            timer = new DBGTimer();
        // promptKeys is passed to the provider unchanged.
        XMLDocument doc = provider.getPromptList(conn, documentToken, promptKeys);
        if (DBGMain.isInfoEnabled(XMLLoader.class))
        {
            long timeElapsed = timer.getMillis();
            DBGMain.log(5, XMLLoader.class, "Call to getPromptList took " + timeElapsed + " ms", null);
        }
        XMLError err = doc.getError();
        XMLDocToken docToken = doc.getDocumentToken();
        if (docToken != null)
            handler.setDocumentToken(docToken);

        if (err.isError())
        {
            handler.documentLoadingError(err);
            return null;
        }
        if (err.isWarning())
        {
            handler.documentLoadingWarning(err);
        }

        // now we can begin to parse the document
        XMLOutputParser.parse(doc, handler);

        return doc;
    }

    /**
     * Asks the server to cancel work on the document, passing waitTime through unchanged.
     */
    public static XMLDocument cancelRequest(XMLProvider provider, CPIConnection conn, XMLOutputHandler handler, String documentToken, int waitTime)
    {
        if (DBGMain.isInfoEnabled(XMLLoader.class))
            DBGMain.log(5, XMLLoader.class, "cancelAction " + documentToken, null);

        // Use plugable xml provider
        if (provider == null)
            provider = CPIFactory.getXMLProvider();

        // make the actual server call
        DBGTimer timer = null;
        if (DBGMain.isInfoEnabled(XMLLoader.class))
            timer = new DBGTimer();

        XMLDocument doc = provider.cancelRequest(conn, documentToken, waitTime);
        if (DBGMain.isInfoEnabled(XMLLoader.class))
        {
            long timeElapsed = timer.getMillis();
            DBGMain.log(5, XMLLoader.class, "Call to cancelRequest took " + timeElapsed + " ms", null);
        }

        // Check returned status.
        XMLError err = doc.getError();
        XMLDocToken docToken = doc.getDocumentToken();
        if (docToken != null)
            handler.setDocumentToken(docToken);
        if (err.isError())
        {
            handler.documentLoadingError(err);
            return null;
        }
        if (err.isWarning())
        {
            handler.documentLoadingWarning(err);
        }


        // now we can begin to parse the document
        XMLOutputParser.parse(doc, handler);
        // Reaching here means no blocking error, so the handler is marked loaded without checking
        // its load status.
        handler.documentLoaded(true);
        DBGMain.log(5, XMLLoader.class, "Parsing OK", null);

        return doc;
    }


    /**
     * Sends a prompt response to enterprise.
     *
     * @param provider XMLProvider targeted to process this request.
     * @param conn CPIConnection to the enterprise
     * @param handler XMLOutputHandler to process empty theOutputHandler to get
     * load status etc.
     * @param originalToken previous token of the document.
     * @param response response buffer to send to enterprise.
     * @param keepPrompts flag indicating if we want to keep prompts on enterprise
     * @return XMLDocument from enterprise.
     */
    public static XMLDocument answerPrompts(XMLProvider provider, CPIConnection conn, XMLOutputHandler handler, String originalToken, String response, boolean keepPrompts)
    {
        if (DBGMain.isInfoEnabled(XMLLoader.class))
            DBGMain.log(5, XMLLoader.class, "answerPrompts " + originalToken, null);

        // Use pluggable xml provider
        if (provider == null)
            provider = CPIFactory.getXMLProvider();
        DBGTimer timer = null;
        if (DBGMain.isInfoEnabled(XMLLoader.class))
            timer = new DBGTimer();

        // issue a request to the server.
        XMLDocument doc = provider.answerPrompt(conn, originalToken, XMLFactory.getXMLFactory().getTokenMode(), response, keepPrompts);

        if (DBGMain.isInfoEnabled(XMLLoader.class))
        {
            long timeElapsed = timer.getMillis();
            DBGMain.log(5, XMLLoader.class, "Call to answerPrompts took " + timeElapsed + " ms", null);
        }
        XMLError err = doc.getError();
        XMLDocToken docToken = doc.getDocumentToken();
        if (docToken != null)
            handler.setDocumentToken(docToken);

        if (err.isError())
        {
            handler.documentLoadingError(err);
            return null;
        }
        if (err.isWarning())
        {
            handler.documentLoadingWarning(err);
        }

        // now we can begin to parse the document
        XMLOutputParser.parse(doc, handler);

        // Only OK marks the document loaded; a PROMPTS status leaves it not loaded so that
        // handlePrompts can go round again.
        int documentStatus = handler.getLoadStatus();
        handler.documentLoaded(documentStatus == XMLHandler.OK);

        DBGMain.log(5, XMLLoader.class, "Parsing OK", null);

        return doc;
    }


    /**
     * Utility function, perform all actions required to answer prompts
     * and retrieve corresponding document
     * from enterprise.
     *
     * @param provider XMLProvider targeted to process request
     * @param conn CPIConnection to the enterprise.
     * @param handler XMLOutputHandler to process handling from document.
     * @param tokenOverride Token to be used to get the document from enterprise (actually the last one received).
     * @param keepPrompts flag indicating if we want to keep prompts on enterprise
     * @return the last load status of the handler.
     */
    public static int handlePrompts(XMLProvider provider, CPIConnection conn, XMLOutputHandler handler, String tokenOverride, boolean keepPrompts)
    {
        XMLPromptHandler promptHandler = handler.getPromptHandler();
        // Without a prompt handler no prompts can be answered, so the current status is returned
        // with no server call.
        if (promptHandler == null)
            return handler.getLoadStatus();
        String token = tokenOverride;
        if (token == null)
            token = promptHandler.getDocumentToken();
        int loadStatus;
        // Loops only while the status is PROMPTS and a non-empty response is waiting; for example
        // PROMPTS with a response leads to one answerPrompts call, and if decoding then leaves OK
        // the next check exits and returns OK.
        while ((loadStatus = handler.getLoadStatus()) == XMLHandler.PROMPTS && promptHandler.getResponse() != null && promptHandler.getResponse().length() > 0)
        {
            // Clears the prompt state before answering, so that the status the loop reads next
            // comes from this answer's output.
            promptHandler.resetPromptStatus();
            answerPrompts(provider, conn, handler, token, promptHandler.getResponse(), keepPrompts);
            // Each answer can yield a new document token, so the next answer goes to the document
            // just returned rather than the first one.
            token = promptHandler.getDocumentToken();
        }
        return loadStatus;
    }

    /**
     * Used only to build log text; it throws for unknown commands rather than returning a
     * placeholder.
     */
    public static String commandToString(int command)
    {
        switch (command)
        {
            case CMD_OPEN_DOC:
                return "OpenDocument";
            case CMD_LOAD_STATE:
                return "LoadState";
            case CMD_GET_DOC_INFOS:
                return "GetDocInfos";
            default:
                throw new IllegalArgumentException("command=" + command);
        }
    }


    /**
     * True when the code from XMLHelper.getErrorCode is one of the five PDP codes, for example
     * 10851 gives true and 513 gives false; callers then report the error as a warning and keep
     * loading.
     */
    public static boolean errorIsOnlyPdpWarning(XMLError inError)
    {
        return (XMLHelper.getErrorCode(inError) == PDP_FILE_NOT_FOUND_REFRESH
                || XMLHelper.getErrorCode(inError) == PDP_FILE_NOT_FOUND_UPDATE
                || XMLHelper.getErrorCode(inError) == PDP_XLS_FILE_NOT_FOUND
                || XMLHelper.getErrorCode(inError) == PDP_XLS_WRONG_WORKSHEET
                || XMLHelper.getErrorCode(inError) == PDP_XLS_ERROR_ON_SAMPLING);
    }
}
