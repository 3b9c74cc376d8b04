package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIHelper;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.embeddedresource.StringHolder;

import java.io.InputStream;
import java.util.Properties;

/**
 * Defines the interface of the XML-Provider.
 */
public interface XMLProvider extends CPIHelper, DBGTraceable {
	/** Token mode memory - The report object is cached in memory. */
	public static final int TM_MEMORY     = 0;
	/** Token mode persistent - The report object is cached on disk. */
	public static final int TM_PERSISTENT = 1;
	/** Token mode force persistent - The report object and all associated objects (universes, prompts ...) are cached on disk. */
	public static final int TM_FORCE_PERSISTENT = 2;
	
	/** Confirm mode partial - Some information from the prompts is remembered. */
	public static final int CM_PARTIAL   = 0;
	/** Confirm mode discard - The prompts are ignored. */
	public static final int CM_DISCARD   = 1;
	/** Confirm mode restore - The prompts and all answers are stored (by the value holders) and reused. */
	public static final int CM_RESTORE   = 2;

	/** GetAvailableDocuments mode all categories - Returns categories without any documents included. */
	public static final int GCAD_ALL_CATEGORIES = 1;
	
	/** GetAvailableDocuments mode all documents - Returns all documents in a single category. */
	public static final int GCAD_ALL_DOCUMENTS = 2;

	/** GetAvailableDocuments mode all categories and documents - Returns a flat list without any categories. */
	public static final int GCAD_ALL_CATEGORIES_DOCUMENTS = 3;
	
	/** GetAvailableDocuments mode current document - Returns only the current document. */
	public static final int GCAD_CURRENT_DOCUMENT = 4;

	/** GetAvailableDocuments mode all categories and current document - Returns all categories and the currently selected document. */
	public static final int GCAD_ALL_CATEGORIES_DOCUMENT = 5;

	/** GetAvailableDocuments all - Returns the full list of all categories and documents. */
	public static final int GCAD_ALL = GCAD_ALL_CATEGORIES | GCAD_ALL_DOCUMENTS | GCAD_CURRENT_DOCUMENT;

	
	// DataManipulatorMode 
	/** ON */
	public static final int DM_ON = 0;
	/** ON_WITHOUT_COPY */
	public static final int DM_ON_WITHOUT_COPY = 1;
	/** ON_LIGHT */
	public static final int DM_ON_LIGHT = 2;
	/** OFF */
	public static final int DM_OFF = 3;


	// Document Type filter
	/** Document to show - DOCUMENT */
	public static final int DT_CDZDOCUMENT = 0x0001;
	/** Document to show - TEMPLATE */
	public static final int DT_CDZTEMPLATE = 0x0002;
	
	/** Document to show - ALL */
	public static final int DT_ALL = 0x3FFF;
	

	/** get page mode: normal */
	public static final int   GPM_NORMAL = 0;
	/** get page mode: only drilling part */
	public static final int   GPM_DRILL  = 1;
	
	
	// Object Qualification
	/** MEASURE */
	public static final int FQ_kMeasure = 0;

	/** DIMENSION */
	public static final int FQ_kDimension = 1;

	/** INFORMATION */
	public static final int FQ_kInformation = 2;

	/** UNKNOWN_QUALIFICATION */
	public static final int FQ_kUnknownQualification = 3;
	
	
	/** 
	 * Source Document Type - An In-Memory Corporate Document (CDZDocument).
	 * SourceDocumentType.
	 */
	public static final int SDT_CDZDocument = 0;
	
	/** 
	 * Source Document Type - An in-memory test xml.
	 * SourceDocumentType.
	 */
	public static final int SDT_CDZTestXml  = 1;
	

	/** Publish Variable Action: FORCE_REMOVE */
	public static final String PVA_FORCE_REMOVE = "4";
	
	/**
	 * Publish Variable Action: ADD
	 */
	public static final String PVA_ADD = "0";
	
	/** Publish Variable Action: REMOVE */
	public static final String PVA_REMOVE = "3";
	
	/** Publish Variable Action: UPDATE */
	public static final String PVA_UPDATE = "1";
	
	/** Publish Variable Action: VALIDATE */
	public static final String PVA_VALIDATE = "2";

	
	// --------------------------------
	// CPI-Layer: XML/HTML
	// --------------------------------

	/**
	 * Sends the answer to a prompt as object or scalar value.
	 * Note that this call does not support hierarchical answer.
	 * 
	 * @param connection The connection.
	 * @param reqId The report request id.
	 * @param promptId The prompt id.
	 * @param answer The answer or null if reset shall be performed.
	 * @param includeDescription Set to true, if the LOV parameters shall be included in the answer.
	 * 
	 * @return The XMLDocument with the confirmation of the answer.
	 */
	public XMLDocument answerPrompt(
			CPIConnection  connection, 
			String         reqId,
			int            promptId, 
			String         answer,
			boolean        includeDescription);


	/**
	 * Sends LOV values to a prompt as object.
	 * 
	 * @param connection The connection.
	 * @param reqId The report request id.
	 * @param promptId The prompt id.
	 * @param key The id of the object describing the lov or null if reset shall be performed.
	 * @param lovIds The ids (ids, not objects) to send to the prompt.
	 * 
	 * @return The XMLDocument with the confirmation of the answer.
	 */
	public XMLDocument answerPromptLov(
			CPIConnection  connection, 
			String         reqId,
			int            promptId, 
			String         key,
			String         lovIds);

	/**
	 * Sends an cancel messages.
	 * 
	 * @param connection The connection.
	 * @param taskId The task to cancel.
	 * @param userGuid The current user.
	 * 
	 * @return The status of the cancel operation encoded as XMLDocument.
	 */
	public XMLDocument cancelRequest(
			CPIConnection connection,
			String            taskId,
			int               userGuid);

	/**
	 * Changes the user settings for the report with the given id.
	 * 
	 * @param connection The connection.
	 * @param reqId The report request id.
	 * @param traceMode The token mode (of the TM_* modes).
	 * @param confirmMode The confirm mode.
	 * 
	 * @return The XMLDocument containing the answer from the server.
	 */
	public XMLDocument changeUserSettings(
			CPIConnection connection, 
			String            reqId,
			int                traceMode, 
			String             confirmMode);

	/**
	 * Closes the report.
	 * 
	 * @param connection The connection.
	 * @param reqId The report request id.
	 * 
	 * @return A XMLDocument describing the error.
	 */
	public XMLDocument closeDocument(
			CPIConnection connection,
			String            reqId);

	/**
	 * Closes an instance.
	 * 
	 * @param connection The connection.
	 * 
	 * @return A XMLDocument describing the error.
	 */
	public XMLDocument closeInstance(
			CPIConnection connection);
	
	/**
	 * Creates a new document on the server.
	 * 
	 * @param connection  The connection.
	 * @param docLocation Indicates whether is a new personal or corporate document ?
	 * @param docWebiType Indicates whether we create a webi document ?
	 * 
	 * @return The XMLDocument containing the answer from the server.
	 */
	public XMLDocument createDocument(
			CPIConnection  connection, 
			int                docLocation,
			String             docWebiType);

	/**
	 * Creates a new document on the server from a personal data provider.
	 * 
	 * @param connection          The connection.
	 * @param docWebiType         The document type.
	 * @param personalDatProvider The personal data provider.
	 * 
	 * @return The XMLDocument containing the answer from the server.
	 */
	public XMLDocument createDocumentFromPersonalDp(
			CPIConnection connection, 
			int           docWebiType, 
			String        personalDatProvider);


	/**
	 * performs an drill operation.
	 * 
	 * @param connection The connection.
	 * @param reqId The report request id.
	 * @param actionCode The action code.
	 * @param actionParam The action parameters (e.g. "jumpTo=2").
	 * 
	 * @return The XMLDocument containing the answer from the server.
	 */
	public XMLDocument executeDrillAction(
			CPIConnection connection,
			String            reqId,
			int               actionCode,
			String            actionParam);

	/**
	 * Gets the list of functions usable in a universe.
	 * 
	 * @return The XMLDocument containing the result as XML.
	 */
	public XMLDocument getAvailableFunctions(CPIConnection connection);

	/**
	 * Processes a Variable.
	 * 
	 * @param connection  The connection.
	 * @param reqId       The report request id.
	 * @param pubAction   PVA_REMOVE The variable will be removed.
	 * 					  PVA_UPDATE The variable will be added/updated.
	 * 					  PVA_VALIDATE The variable will be validated.
	 * @param varName     Variable Name.
	 * @param varId       Variable ID.  
	 * @param varValues   Variable Value(s).
	 * @param varType     Variable Type.
	 * @param varFormat   Variable Format
	 * @param dataType    Variable Datatype.
	 * @param varDefinition Variable Definition.
	 * 
	 * @return The XMLDocument containing the result as XML.
	 */
	public XMLDocument processVariable(
			CPIConnection  connection, 
			String             reqId, 
			int                pubAction,
			String             varName, 
			String             varId, 
			String             varValues, 
			String             varType, 
			String             varFormat,
			int                dataType, 
			String             varDefinition);

	/**
	 * Requests a Blob from the server.
	 * 
	 * @param connection The connection.
	 * @param reqId The report request id.
	 * @param blobId The id of the blob inside its report.
	 * 
	 * @return The InputStream of the Blob.
	 */
	public InputStream getBlob(
			CPIConnection connection, 
			String        reqId,
			String        blobId);

	/**
	 * Gets the categories and documents matching the specified filter.
	 * 
	 * @param connection The connection.
	 * @param localeId The locale id.
	 * @param filter The filter is CMS InfoOBJECTS select string (optional value can be null)
	 * @param categoryMode The category output mode (of the GCAD_* modes).
	 * @param documentMode The document output mode (of the GCAD_* modes).
	 * 
	 * @return The XMLDocument containing the documents and categories.
	 */
	public XMLDocument getCategoriesAndDocuments(
			CPIConnection connection,
			String            localeId, 
			String            filter, 
			int               categoryMode,
			int               documentMode);


	/**
	 * Gets the data source.
	 * 
	 * @param connection          The connection.
	 * @param taskId              The task id.
	 * @param userId              The user id.
	 * 
	 * @return The XMLDocument containing the answer from the server.
	 */
	public XMLDocument getDataSource(
			CPIConnection connection,
			String            taskId,
			int                userId);

	/**
	 * Gets the list of data sources.
	 * 
	 * @param connection The connection.
	 * 
	 * @return The XMLDocument containing the answer from the server.
	 */
	public XMLDocument getDataSourceList(
			CPIConnection connection);

	/**
	 * Gets infos, similar to the infos page from the HTML-viewing port.
	 * 
	 * @param connection The connection.
	 * @param taskId The task id.
	 * @param xmlOutputMode The xml output mode for the axes area.
	 * 
	 * @return The XMLDocument containing the document infos as XML.
	 */
	public XMLDocument getDocumentInfos(
			CPIConnection 	connection, 
			String              taskId,
			XMLOutputMode 		xmlOutputMode);

	/**
	 * Gets the drill toolbar html.
	 * 
	 * @param connection The connection.
	 * @param taskId The task id.
	 * @param userGuid The current user.
	 * @param drillPath The drill path 
	 * 
	 * @return The XMLDocument containing the toolbar as HTML.
	 */
	public XMLDocument getDrillBar(
			CPIConnection	connection, 
			String          taskId, 
			int             userGuid, 
			String          drillPath);

	/**
	 * Renders a drill page.
	 */
	public InputStream getDrillPages(
			CPIConnection	connection, 
			String          taskId, 
			String          pageNbr, 
			String          lastDocumentName,
			boolean         newPage, 
			boolean         active);

	/**
	 * Gets the groups and domains.
	 * 
	 * @param connection The connection.
	 * 
	 * @return The XMLDocument containing the group and domain informations as XML.
	 */
	public XMLDocument getGroupAndDomains(
			CPIConnection connection);

	/**
	 * Get a list of values for the specified id.
	 */
	public XMLDocument getListOfValues(
			CPIConnection 	connection, 
			String              taskId, 
			int                 userGuid, 
			String              dpUid, 
			String              dataSrcId, 
			String              filter, 
			String              details,
			int                 startRow, 
			String              parentId,
			boolean             bHierarchicalLOV, 
			int                 parentLevel, 
			int                 loadMode, 
			boolean             bDistinct) ;

	/**
	 * Get a list of values for the specified id.
	 */
	public XMLDocument getListOfValues(
			CPIConnection connection, 
			String            taskId, 
			int               userGuid, 
			String            dpUid, 
			String            dataSrcId, 
			String            filter, 
			String            details, 
			int               startRow, 
			String            parentId,
			boolean           bHierarchicalLOV,
			int               parentLevel,
			int               loadMode) ;

	/**
	 * Gets a sample of lovs.
	 * 
	 * @return The XMLDocument containing the lov sample.
	 */
	public XMLDocument getLovSample(
			CPIConnection connection, 
			String            taskId, 
			int               userGuid, 
			String            dpUid) ;

	/**
	 * Gets a map.
	 * 
	 * @param connection The connection.
	 * @param taskId The task id.
	 * @param localeId The locale id.
	 * @param width The width.
	 * @param height The height.
	 * 
	 * @return The XMLDocument containing the map.
	 */
	public XMLDocument getMap(
			CPIConnection connection, 
			String            taskId, 
			String            localeId, 
			int               width, 
			int               height) ;

	/**
	 * Gets a map as stream.
	 * 
	 * @param connection The connection.
	 * @param taskId The task id.
	 * @param localeId The locale id.
	 * @param width The width.
	 * @param height The height.
	 * 
	 * @return The stream containing the map.
	 */
	public InputStream getMapByStream(
			CPIConnection connection, 
			String            taskId, 
			String            localeId, 
			int               width, 
			int               height) ;

	/**
	 * Renders a page.
	 * 
	 * @param connection  The connection.
	 * @param taskId      The task id.
	 * @param pageNbr     The number of the page to render.
	 * @param localeId    The locale id.
	 */
	public InputStream getPages(
			CPIConnection	connection, 
			String          taskId,
			String          pageNbr, 
			String          localeId,
			boolean         raw, 
			boolean         active);

	/**
	 * Gets the current server configuration.
	 *
	 */
	public XMLDocument getServerConfiguration(
			CPIConnection connection, String sectionName) ;

	/**
	 * Returns the actual SessionId of the Webi server.
	 *
	 * @return The stream containing the session id of the server.
	 */
	public InputStream getWebiSessionId(
			CPIConnection connection, 
			String            reqId, 
			String            userName, 
			String            appMode, 
			String            boSessionId) ;
	
	/**
	 * Initializes the webi server engine.
	 * 
	 * @param connection The connection.
	 * 
	 * @return The XMLDocument containing the answer from the server.
	 */
	public XMLDocument initInstance(
			CPIConnection connection);

	/**
	 * loads a state.
	 * 
	 */
	public XMLDocument loadState(
			CPIConnection connection, 
			String            taskId,
			int               userGuid, 
			XMLOutputMode     xmlOutputMode) ;

	/**
	 * Opens a document.
	 * 
	 * @return The XMLDocument containing the answer from the server.
	 */
	public XMLDocument openDocument(
			CPIConnection connection, 
			int                taskId, 
			String             dpUid, 
			XMLOutputMode      xmlOutputMode) ;

	/**
	 * Ping the server
	 */
	public XMLDocument ping(
			CPIConnection connection, 
			String            sessionId,
			String            requestId);

	/**
	 * the processDPCommands request
	 */
	public XMLDocument processDPCommands(
			CPIConnection	connection, 
			String              taskId, 
			int                 commandCode, 
			String              parameters, 
			boolean             bProcess);

	/**
	 * Saves a webi document to the corporate folder.
	 * 
	 */
	public XMLDocument saveDocumentToCorporate(
			CPIConnection connection,
			String              tmpDocCuid, 
			int                 tokenMode,
			String              documentName, 
			String              parentToken, 
			String              keywords, 
			String              description, 
			boolean             replaceDocument);

	/**
	 * Saves a webi document to the personal folder.
	 * 
	 */
	public XMLDocument saveDocumentToPersonal(
			CPIConnection connection, 
			String              taskId,
			int                 userId, 
			String              documentName, 
			String              folderPath,
			boolean             boolFormat);

	/**
	 * the setDrillMode request
	 */
	public XMLDocument setDrillMode(
			CPIConnection connection, 
			String            taskId, 
			int               varCode,
			String            varLabel, 
			int               drillTarget);

	/**
	 * Starts the printing for this document and returns a stream containing the document content.
	 * 
	 * @param connection The connection.
	 * @param taskId The task id.
	 * @param userId The user id.
	 * @param comment The comment.
	 * @param locId The locale id.
	 * @param tzId The time zone id.
	 * @param saveMode The save mode.
	 * 
	 * @return data as stream.
	 */
	public InputStream submitReport(
			CPIConnection	connection, 
			String              taskId,
			int                 userId,
			String              comment, 
			String              locId, 
			String              tzId, 
			boolean             raw,
			boolean             active, 
			int                 saveMode);

	/**
	 * Performs a low level login.
	 * 
	 * @param connection The connection.
	 * @param login The repository user.
	 * @param trusted Set to true, if a trusted login is used.
	 * @param clientName The client name.
	 * @param resetUserInteraction Set to true, to supress infos, warnings and errors.
	 * @param repParams The repository parameters.
	 */
	public XMLDocument initInstance(
			CPIConnection connection, 
			String            login, 
			boolean           trusted,
			String            clientName, 
			boolean           resetUserInteraction, 
			Properties        repParams);

	/**
	 * getPromptList
	 */
	public XMLDocument getPromptList(
			CPIConnection connection, 
			String            taskId, 
			String            pageCode);

	/**
	 * Renders a drill page.
	 */
	public InputStream getDrillPages(
			CPIConnection	connection, 
			String          taskId, 
			String          pageNbr, 
			String          localeId,
			boolean         raw, 
			boolean         active, 
			String          sessionName);

	/**
	 * Renders a page.
	 * 
	 * @param connection   The connection.
	 * @param taskId       The task id.
	 * @param pageNbr      The number of the page to render.
	 * @param localeId     The locale id.
	 * @param propertyList The property list.
	 */
	public InputStream getPages(
			CPIConnection	connection, 
			String          taskId,			
			String          pageNbr, 
			String          localeId,
			boolean         raw, 
			boolean         active, 
			String          propertyList) ;

	/**
	 * setProperty
	 * 
	 * @param connection The Connection Object.
	 * @param taskId The taskId.
	 * @param dwFlag The WEBI Mode.
	 * @param value The XML-coding of the value.
	 * 
	 * @return Native XML-document containing the answer from the server.
	 */
	public XMLDocument setDocumentProperties(
			CPIConnection connection, 
			String              taskId, 
			int                 dwFlag, 
			String              value);

	/**
	 * Sends information about the custom sort that is active.
	 */
	public XMLDocument processCustomSort(
			CPIConnection connection, 
			String            taskId, 
			int               sortState, 
			String            axisAndSortList) ;

	/**
	 * Uploads a stream of data to the server and returns the content gathered by complying with the publish document protocoll.
	 * 
	 * @param connection                   The connection.
	 * @param taskId                       The task id.
	 * @param sourceDocumentType           Type of the source document.
	 * @param resultBufferName             Documents name => to open a session on the RI.
	 * @param inputstream                  Source document as in-memory InputStream source.
	 * @param statusBuffer                 Buffer that contains afterwards an XML-fragment contains an ID.
	 * 
	 * @return An XMDocument containing an error infos.
	 */
	public XMLDocument uploadBlob(
			CPIConnection connection,
			String              taskId,
			int                 sourceDocumentType,
			String              resultBufferName, 
			InputStream         inputstream,	
			StringHolder        statusBuffer);

	/**
	 * Adds a resource to the server and returns the content gathered by complying with the publish document protocoll.
	 * 
	 * @param connection                   The connection.
	 * @param taskId                       The task id.
	 * @param sourceDocumentType           Type of the source. (0 = CDZDocument 1 = CDZTestXml)
	 * @param documentName                 Documents name => to open a session on the RI.
	 * @param documentType                 The document type.
	 * @param sourceBuffer                 Source document as in memory string source.
	 * @param statusBuffer                 Buffer that contains afterwards an XML-fragment contains an ID.
	 * 
	 * @return An XMDocument containing an error infos.
	 */
	public XMLDocument addResource(
			CPIConnection connection,
			String              taskId,
			int                 sourceDocumentType,  
			String              documentName, 
			String              documentType, 
			String              sourceBuffer,	
			StringHolder        statusBuffer);
	
	
	/**
	 * Returns the data of the given resultSet by a binary InputStream.
	 *
	 */
	public InputStream getDPResultsExAsStream(
			CPIConnection connection, 
			String            taskId,
			String            locale, 
			String            dpId, 
			int               dpIndex, 
			String            dwFlag,
			String            valuesFlag,	
			String            properties, 
			String            optParam, 
			boolean           raw) ;
}
