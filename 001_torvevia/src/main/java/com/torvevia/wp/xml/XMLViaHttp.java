/*
 * Builds and sends the server's XML method calls over HTTP on behalf of a report panel. Each
 * public method reads the session from connection.getUser(), returns null when there is none, and
 * assembles a flat list of ARGUMENT elements. Most methods then pass this list to loadScript,
 * which marks the connection busy, posts the UTF-8 body under a script name, parses the reply into
 * an XMLDocument and frees the connection. The blob, page, report, session-id and result-stream
 * methods post directly and hand the raw response stream back to the caller instead of parsing it.
 * When the static setFileInputStream is set, loadScript, uploadBlob and addResource read it as the
 * reply instead of posting.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIBlobInfo;
import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIConstants;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.om.embeddedresource.StringHolder;
import com.torvevia.wp.tc.Encoder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * All per-request state lives in local buffers, so the single shared instance holds no data of its
 * own; the only shared mutable state is the static setFileInputStream and the static script-name
 * fields.
 */
public class XMLViaHttp implements ReportPanelXMLProvider
{
	/**
	 * Buffer for ordinary argument lists; 512 is only the starting capacity, and StringBuffer
	 * grows past it when an argument list is longer.
	 */
	private StringBuffer getStringBuffer()
	{
		return new StringBuffer(512);
	}

	/**
	 * Larger starting buffer used only by submitReport, whose argument list includes the whole
	 * DocumentSpec text, so fewer regrowths are needed while it is built.
	 */
	private StringBuffer getRSStringBuffer()
	{
		return new StringBuffer(4096);
	}

	/**
	 * Returns the debug id assigned once, when the class is initialised, by DBGClassIDGenerator
	 * for this class.
	 */
	public int getDebugClassID()
	{
		return DBG_CLASS_ID;
	}

	/**
	 * Computed once at class load; every instance reports the same id through getDebugClassID.
	 */
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.
	                                        getNewID(XMLViaHttp.class);

	/**
	 * Encodes a request body to bytes for posting; every caller in this class passes a string it
	 * has just built, never null.
	 */
	public static byte[] toUTF8(String str)
	{
		byte[] query = null;
		try
		{
			// "UTF8" is a charset alias Java accepts for UTF-8, so non-ASCII argument values reach
			// the server as multi-byte UTF-8 sequences.
			query = str.getBytes("UTF8");
		}
		catch (Exception e)
		{
			DBGMain.
			log(1, CPIConstants.class, "Encoding exception for " + str,
			    e);
			// If the encoding lookup fails, the error is logged and the platform default encoding
			// is used, so a body is still produced rather than null.
			query = str.getBytes();
		}
		return query;
	}

	/**
	 * Provide an XML RS implementation based on the HTTP transport
	 */
	protected XMLViaHttp()
	{
	}

	/**
	 * Lazily creates the one shared instance; the method is synchronized so two threads calling it
	 * first at the same time cannot each create an instance.
	 */
	public static synchronized XMLViaHttp getInstance()
	{
		if (_instance == null)
		{
			_instance = new XMLViaHttp();
		}
		return _instance;
	}

	/**
	 * Common path for the XML-returning calls. It marks the connection busy, adds a CdzSession
	 * argument when the user has one, encodes the body as UTF-8, logs the full METHODCALL when
	 * info logging is on, posts it (or uses setFileInputStream), parses the reply and finally
	 * frees the connection. A parse failure is thrown as a RuntimeException carrying the stack
	 * trace text.
	 */
	protected XMLDocument loadScript(String script, String content,
	                                 CPIConnection connection)
	{
		// Mark connection as busy
		connection.setConnectionBusy();

		// The CdzSession argument is added here rather than by each caller, so every request
		// routed through loadScript carries it automatically.
		String cdzSession = connection.getUser().getCdzSession();
		// The literal string "null" is treated the same as a missing value; initInstance stores
		// exactly that text when the user has no CdzSession.
		if ((cdzSession != null) && !cdzSession.equals("null"))
		{
			content += "<ARGUMENT NAME=\"CdzSession\">";
			content += cdzSession;
			content += "</ARGUMENT>\n";
		}


		byte[] temp = null;
		// Keeps a null body as a null byte array, which is then passed unchanged to postRequest.
		if (content == null)
		{
			temp = null;
		}
		else
		{
			temp = toUTF8(content);
		}

		// The check avoids building the logged METHODCALL string at all when info logging is off.
		if (DBGMain.isInfoEnabled(this))
		{
			DBGMain.log
			(0, this, "********* " + script + "  *********", null);
			// The log copy wraps the arguments in a METHODCALL element named after the script,
			// showing the request as sent.
			StringBuffer buffer = new StringBuffer();
			buffer.append("<METHODCALL NAME=\"");
			buffer.append(script);
			buffer.append("\">\n");
			buffer.append(content);
			buffer.append("</METHODCALL>");
			// The byte count logged is the length of the UTF-8 body actually posted, which can
			// exceed the character count for non-ASCII text.
			DBGMain.
			log
			(4, this, buffer.toString(), temp != null ? temp.length : 0, null);
		}

		InputStream is = null;
		XMLDocument result = null;

		try
		{
			// A non-null setFileInputStream replaces the HTTP round trip, so a stored reply can be
			// parsed without a server.
			if (setFileInputStream == null)
			{
				is = connection.postRequest(script, temp);
			}
			else
			{
				is = setFileInputStream;
			}
		}
		catch (Exception e)
		{
			// Posting errors are reported through the connection and swallowed; is stays null and
			// parsing is still attempted below.
			connection.displayError(e);
		}

		try
		{
			// Parsing runs inside the try whose finally frees the connection, so the connection
			// stays busy until the reply has been read and parsed.
			result = XMLParserFactory.getInstance().getParser().parse(is);
			return result;
		}
		catch (Exception e)
		{
			// Any parse error, including one caused by a null stream after a failed post, reaches
			// the caller as an unchecked exception whose message is the stack trace text.
			throw new RuntimeException(XMLHelper.getStacktrace(e));
		}
		finally
		{
			// Free connection
			connection.setConnectionFree();
		}
	}

	/**
	 * Sends a prompt answer for a document; the answer text is wrapped in CDATA so markup
	 * characters in it do not break the request body.
	 */
	public XMLDocument answerPrompt(CPIConnection connection, String documentToken,
	                                int tokenMode, String promptAnswer, boolean synchro)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		String temp;
		// Booleans are sent as the capitalised words "True" and "False", the form used for flags
		// throughout this class.
		if (synchro)
		{
			temp = "True";
		}
		else
		{
			temp = "False";
		}
		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">");
		result.append(documentToken);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"TokenMode\">");
		result.append(tokenMode);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"PromptAnswer\">");
		// Only PromptAnswer is wrapped; the session and document token are appended as they are.
		result.append(XMLEncoder.toCDATA(promptAnswer));
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"Synchro\">");
		result.append(temp);
		result.append("</ARGUMENT>\n");


		return loadScript(answerScript, result.toString(), connection);
	}

	/**
	 * Same request shape as answerPrompt, but without Synchro and with a LovID argument, posted to
	 * the answerPromptsLov script.
	 */
	public XMLDocument answerPromptLov(CPIConnection connection,
	                                   String documentToken, int tokenMode, String pLovId, String promptAnswer)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">");
		result.append(documentToken);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"TokenMode\">");
		result.append(tokenMode);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"PromptAnswer\">");
		result.append(XMLEncoder.toCDATA(promptAnswer));
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"LovID\">");
		result.append(pLovId);
		result.append("</ARGUMENT>\n");


		return loadScript(answerLovScript, result.toString(), connection);
	}

	/**
	 * Asks the server to cancel work on a document; cancelMode is sent as a decimal integer.
	 */
	public XMLDocument cancelRequest(CPIConnection connection, String docToken,
	                                 int cancelMode)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">");
		result.append(docToken);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"CancelMode\">");
		result.append(cancelMode);
		result.append("</ARGUMENT>\n");


		return loadScript(cancelScript, result.toString(), connection);
	}

	/**
	 * Sends user settings for a document; docMode travels as the TokenMode argument.
	 */
	public XMLDocument changeUserSettings(CPIConnection connection, String docToken,
	                                      int docMode, String userSettings)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">");
		result.append(docToken);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"TokenMode\">");
		result.append(docMode);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"UserSettings\">");
		// userSettings is appended without escaping, so it must already be valid text for the XML
		// body.
		result.append(userSettings);
		result.append("</ARGUMENT>\n");


		return loadScript(settingsScript, result.toString(), connection);
	}

	/**
	 * Posts closeDocument with the session and document token only.
	 */
	public XMLDocument closeDocument(CPIConnection connection, String docToken)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		StringBuffer temp = getStringBuffer();
		temp.append("<ARGUMENT NAME=\"SessionID\">");
		temp.append(session);
		temp.append("</ARGUMENT");
		temp.append("\n>");
		temp.append("<ARGUMENT NAME=\"DocumentToken\">");
		temp.append(docToken);
		temp.append("</ARGUMENT>\n");


		return loadScript(closeDocScript, temp.toString(), connection);
	}

	/**
	 * Closes the server session; unlike the other calls it also tolerates a null connection or
	 * user and returns null for them.
	 */
	public XMLDocument closeInstance(CPIConnection connection)
	{
		if ( (connection == null) || (connection.getUser() == null))
		{
			return null;
		}

		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		StringBuffer temp = getStringBuffer();
		temp.append("<ARGUMENT NAME=\"SessionID\">");
		temp.append(session);
		temp.append("</ARGUMENT>\n");


		return loadScript(closeSessionScript, temp.toString(), connection);
	}

	/**
	 * Requests a new document from a data source; the data source id is escaped with
	 * XMLEncoder.writeXML, unlike the session and mode values.
	 */
	public XMLDocument createDocument(CPIConnection connection, int docMode,
	                                  String dpId)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"TokenMode\">");
		result.append(docMode);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DataSourceID\">");
		XMLEncoder.writeXML(result, dpId);
		result.append("</ARGUMENT>\n");
		// TemplateRID is always sent, with an empty value.
		result.append("<ARGUMENT NAME=\"TemplateRID\">").append("").append(
		    "</ARGUMENT>\n");


		return loadScript(createDocScript, result.toString(), connection);
	}

	/**
	 * Sends a drill action for a document; drillBreadCrumb is appended unescaped as the
	 * DrillAction argument.
	 */
	public XMLDocument executeDrillAction(CPIConnection connection,
	                                      String docToken, int docMode, String drillBreadCrumb)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">");
		result.append(docToken);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"TokenMode\">");
		result.append(docMode);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DrillAction\">");
		result.append(drillBreadCrumb);
		result.append("</ARGUMENT>\n");


		return loadScript(executeDrillScript, result.toString(), connection);
	}

	/**
	 * Posts getAvailableFunctions with only the session id.
	 */
	public XMLDocument getAvailableFunctions(CPIConnection connection)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");


		return loadScript(getFunctionsScript, result.toString(), connection);
	}

	/**
	 * Requests a blob and returns the raw response stream without parsing. This path does not go
	 * through loadScript, so it adds CdzSession itself, does not mark the connection busy and
	 * never consults setFileInputStream.
	 */
	public InputStream getBlob(CPIConnection connection, String docToken,
	                           String blobID)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		String cdzSession = connection.getUser().getCdzSession();
		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">").append(session).append(
		    "</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"BlobID\">").append(blobID).
		append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">").append(docToken).
		append("</ARGUMENT>\n");
		// Same presence rule as in loadScript: CdzSession is added only when it is neither null
		// nor the text "null".
		if ((cdzSession != null) && !cdzSession.equals("null"))
		{
			result.append("<ARGUMENT NAME=\"CdzSession\">").
			append(cdzSession).append("</ARGUMENT>\n");
		}


		if (DBGMain.isInfoEnabled(this))
		{
			DBGMain.
			log(0, this, "********* " + getBlobScript + "  *********", null);
			StringBuffer buffer = new StringBuffer();
			buffer.append("<METHODCALL NAME=\"");
			buffer.append(getBlobScript);
			buffer.append("\">\n").append(result.toString());
			buffer.append("</METHODCALL>");
			// Here the logged size is the platform-default byte length of the body, while the
			// posted body below is UTF-8.
			DBGMain.
			log(4, this, buffer.toString(),
			    result.toString().getBytes().length, null);
		}

		byte[] temp = null;
		InputStream is = null;

		if (result == null)
		{
			temp = null;
		}
		else
		{
			temp = toUTF8(result.toString());
		}

		try
		{
			is = connection.postRequest(getBlobScript, temp);
		}
		catch (Exception e)
		{
			// On a posting error the failure is reported and null is returned to the caller.
			connection.displayError(e);
		}
		return is;
	}

	/**
	 * Same request as getBlob, posted to the getBlobInfo script, with the reply stream wrapped in
	 * a CPIBlobInfo.
	 */
	public CPIBlobInfo getBlobInfo(CPIConnection connection, String docToken,
	                               String blobID)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		String cdzSession = connection.getUser().getCdzSession();
		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">").append(session).append(
		    "</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"BlobID\">").append(blobID).
		append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">").append(docToken).
		append("</ARGUMENT>\n");
		if ((cdzSession != null) && !cdzSession.equals("null"))
		{
			result.append("<ARGUMENT NAME=\"CdzSession\">").
			append(cdzSession).append("</ARGUMENT>\n");
		}


		if (DBGMain.isInfoEnabled(this))
		{
			DBGMain.log
			(0, this, "********* " + getBlobInfoScript + "  *********", null);
			StringBuffer buffer = new StringBuffer();
			buffer.append("<METHODCALL NAME=\"");
			buffer.append(getBlobInfoScript);
			buffer.append("\">\n").append(result.toString());
			buffer.append("</METHODCALL>");
			DBGMain.
			log(4, this, buffer.toString(),
			    result.toString().getBytes().length, null);
		}

		byte[] temp = null;
		InputStream is = null;

		if (result == null)
		{
			temp = null;
		}
		else
		{
			temp = toUTF8(result.toString());
		}


		try
		{
			is = connection.postRequest(getBlobInfoScript, temp);
		}
		catch (Exception e)
		{
			connection.displayError(e);
		}
		// The stream is wrapped even when posting failed, in which case CPIBlobInfo receives null.
		return new CPIBlobInfo(is);
	}

	/**
	 * Requests one slice of a blob; for example offset 8192, length 4096, isLast false sends
	 * StartIndex 8192, ChunkSize 4096 and ChunkClose false.
	 */
	public InputStream getBlobChunk(CPIConnection connection, String docToken,
	                                String blobID, int offset, int length, boolean isLast)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		String cdzSession = connection.getUser().getCdzSession();
		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">").append(session).append(
		    "</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"BlobID\">").append(blobID).
		append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">").append(docToken).
		append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"StartIndex\">").append(offset).
		append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"ChunkSize\">").append(length).
		append("</ARGUMENT>\n");
		// StringBuffer.append(boolean) writes lowercase "true" or "false" here, unlike the
		// "True"/"False" words used for the other flags.
		result.append("<ARGUMENT NAME=\"ChunkClose\">").append(isLast).
		append("</ARGUMENT>\n");
		if ((cdzSession != null) && !cdzSession.equals("null"))
		{
			result.append("<ARGUMENT NAME=\"CdzSession\">").
			append(cdzSession).append("</ARGUMENT>\n");
		}


		if (DBGMain.isInfoEnabled(this))
		{
			DBGMain.log
			(0, this, "********* " + getBlobChunkScript + "  *********", null);
			StringBuffer buffer = new StringBuffer();
			buffer.append("<METHODCALL NAME=\"");
			buffer.append(getBlobChunkScript);
			buffer.append("\">\n").append(result.toString());
			buffer.append("</METHODCALL>");
			DBGMain.
			log(4, this, buffer.toString(),
			    result.toString().getBytes().length, null);
		}

		byte[] temp = null;
		InputStream is = null;

		if (result == null)
		{
			temp = null;
		}
		else
		{
			temp = toUTF8(result.toString());
		}


		try
		{
			is = connection.postRequest(getBlobChunkScript, temp);
		}
		catch (Exception e)
		{
			connection.displayError(e);
		}


		// The caller receives the raw chunk stream, or null after a posting error.
		return is;
	}

	/**
	 * Lists categories and documents; the five caller values are sent as DocumentToken, RepoType,
	 * DocType and Mode, in that order in the body.
	 */
	public XMLDocument getCategoriesAndDocuments(CPIConnection connection,
	                                             String docToken, String repoType, int mode, int docType)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">");
		result.append(docToken);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"RepoType\">");
		result.append(repoType);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocType\">");
		result.append(docType);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"Mode\">");
		result.append(mode);
		result.append("</ARGUMENT>\n");
		// CategoryID is always sent empty.
		result.append("<ARGUMENT NAME=\"CategoryID\">").append("").append(
		    "</ARGUMENT>\n");


		return loadScript(docListScript, result.toString(), connection);
	}

	/**
	 * Fetches a data source; the dpId value is sent under the DocumentToken argument name.
	 */
	public XMLDocument getDataSource(CPIConnection connection, String dpId,
	                                 int tokenMode)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">");
		result.append(dpId);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"TokenMode\">");
		result.append(tokenMode);
		result.append("</ARGUMENT>\n");


		return loadScript(dataSourceScript, result.toString(), connection);
	}

	/**
	 * Fetches document information; the XMLOutputMode object writes its own XML into the Mode
	 * argument at indent level 0.
	 */
	public XMLDocument getDocumentInfos(CPIConnection connection, String docToken,
	                                    XMLOutputMode mode)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">");
		result.append(docToken);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"Mode\">");
		mode.writeXml(result, 0);
		result.append("</ARGUMENT>\n");


		return loadScript(getDocScript, result.toString(), connection);
	}

	/**
	 * Requests the drill bar for a report; drillId is sent under the ReportID argument name.
	 */
	public XMLDocument getDrillBar(CPIConnection connection, String docToken,
	                               int docMode, String drillId)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">");
		result.append(docToken);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"TokenMode\">");
		result.append(docMode);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"ReportID\">");
		result.append(drillId);
		result.append("</ARGUMENT>\n");


		return loadScript(drillBarScript, result.toString(), connection);
	}

	/**
	 * Requests drill pages and returns the raw stream. It posts to the same getPages script as
	 * getPages and differs only in PageMode 1 and the log label.
	 */
	public InputStream getDrillPages(CPIConnection connection, String docToken,
	                                 String pageRange, String documentMedia, boolean synchro, boolean outputAsBlob)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		String temp;
		if (synchro)
		{
			temp = "True";
		}
		else
		{
			temp = "False";
		}

		// OutputAsBLOB and Synchro are each converted to the "True"/"False" words before the body
		// is built.
		String temp2;
		if (outputAsBlob)
		{
			temp2 = "True";
		}
		else
		{
			temp2 = "False";
		}


		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">");
		result.append(docToken);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentPageRange\">");
		result.append(pageRange);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentMedia\">");
		result.append(documentMedia);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"OutputAsBLOB\">");
		result.append(temp2);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"Synchro\">");
		result.append(temp);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"PageMode\">");
		// PageMode 1 is what tells the getPages script that these are drill pages; getPages sends
		// 0.
		result.append(1);
		result.append("</ARGUMENT>\n");

		String cdzSession = connection.getUser().getCdzSession();
		if ((cdzSession != null) && !cdzSession.equals("null"))
		{
			result.append("<ARGUMENT NAME=\"CdzSession\">");
			result.append(cdzSession);
			result.append("</ARGUMENT>\n");
		}

		// The body is turned into a string once so the same text is both logged and encoded.
		String toXML = result.toString();
		byte[] temp3 = null;
		if (toXML == null)
		{
			temp3 = null;
		}
		else
		{
			temp3 = toUTF8(toXML);

		}

		if (DBGMain.isInfoEnabled(this))
		{
			DBGMain.
			log
			(0, this, "********* " + nextPageScript + " for drill *********", null);
			StringBuffer buffer = new StringBuffer();
			buffer.append("<METHODCALL NAME=\"");
			buffer.append(nextPageScript);
			buffer.append("\">\n");
			buffer.append(toXML);
			buffer.append("</METHODCALL>");
			DBGMain.
			log
			(4, this, buffer.toString(), temp3 != null ? temp3.length : 0, null);
		}


		InputStream is = null;

		try
		{
			is = connection.postRequest(nextPageScript, temp3);
		}
		catch (Exception e)
		{
			connection.displayError(e);
		}
		// The stream is returned unread; closing it is up to the caller. It is null if posting
		// failed.
		return is;
	}

	/**
	 * Posts the getGroupsAndDomains script with only the session id.
	 */
	public XMLDocument getGroupAndDomains(CPIConnection connection)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");


		return loadScript(groupScript, result.toString(), connection);
	}

	/**
	 * Requests a page of list-of-values entries starting at start with at most pageSize items.
	 * Caller values map to the argument names as they stand: dim to ReportID, dpQName to Type,
	 * formula to SortOrder and complexPrompt to SortColumn.
	 */
	public XMLDocument getListOfValues(CPIConnection connection, String docToken,
	                                   int docMode, String objKey, String dim, String dpQName, String formula,
	                                   int complexPrompt, String searchValue, boolean isServerRefresh,
	                                   int start, int pageSize)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		String temp;
		if (isServerRefresh)
		{
			temp = "True";
		}
		else
		{
			temp = "False";
		}
		// Null search text and object key become empty strings, so the Pattern and ObjectID
		// arguments are sent empty.
		if (searchValue == null)
		{
			searchValue = "";
		}
		if (objKey == null)
		{
			objKey = "";
		}

		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">");
		result.append(docToken);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"TokenMode\">");
		result.append(docMode);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"ObjectID\">");
		// XMLEncoder.writeXML escapes the value into the buffer and returns that buffer, which is
		// why the closing tag can be chained onto it.
		XMLEncoder.writeXML(result, objKey).append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"ReportID\">");
		result.append(dim);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"Type\">");
		result.append(dpQName);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"SortOrder\">");
		result.append(formula);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"SortColumn\">");
		// The int complexPrompt goes out as its decimal text under SortColumn.
		result.append(complexPrompt);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"Pattern\">");
		// Only ObjectID and Pattern are escaped; the other string arguments are appended as they
		// are.
		XMLEncoder.writeXML(result, searchValue).append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"Refresh\">");
		result.append(temp);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"StartIndex\">");
		result.append(start);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"MaxCount\">");
		result.append(pageSize);
		result.append("</ARGUMENT>\n");


		return loadScript(lovScript, result.toString(), connection);
	}

	/**
	 * Same request as the other overload, with an additional CaseSensitive
	 * argument, sent to the extended list of values script.
	 */
	public XMLDocument getListOfValues(CPIConnection connection, String docToken,
	                                   int docMode, String objKey, String dim, String type,
	                                   String formula, int cplxPrompt, String searchValue,
	                                   boolean isServerRefresh, int start, int pageSize,
	                                   boolean caseSensitive)
	{
		// Builds the same argument list as the shorter overload before appending CaseSensitive, so
		// the two stay in step only if edited together.
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		String temp;
		if (isServerRefresh)
		{
			temp = "True";
		}
		else
		{
			temp = "False";
		}
		String temp2;
		// caseSensitive becomes "True" or "False" in the final CaseSensitive argument.
		if (caseSensitive)
		{
			temp2 = "True";
		}
		else
		{
			temp2 = "False";
		}

		if (searchValue == null)
		{
			searchValue = "";
		}
		if (objKey == null)
		{
			objKey = "";
		}
		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">");
		result.append(docToken);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"TokenMode\">");
		result.append(docMode);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"ObjectID\">");
		XMLEncoder.writeXML(result, objKey).append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"ReportID\">");
		result.append(dim);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"Type\">");
		result.append(type);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"SortOrder\">");
		result.append(formula);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"SortColumn\">");
		result.append(cplxPrompt);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"Pattern\">");
		XMLEncoder.writeXML(result, searchValue).append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"Refresh\">");
		result.append(temp);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"StartIndex\">");
		result.append(start);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"MaxCount\">");
		result.append(pageSize);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"CaseSensitive\">");
		result.append(temp2);
		result.append("</ARGUMENT>\n");


		// This overload posts to retrieveListOfValuesEx, not retrieveListOfValues.
		return loadScript(lovScriptEx, result.toString(), connection);
	}

	/**
	 * Requests a sample of values; objKey is sent under the LovSample argument name.
	 */
	public XMLDocument getLovSample(CPIConnection connection, String docToken,
	                                int docMode, String objKey)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">");
		result.append(docToken);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"TokenMode\">");
		result.append(docMode);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"LovSample\">");
		result.append(objKey);
		result.append("</ARGUMENT>\n");


		return loadScript(lovSampleScript, result.toString(), connection);
	}

	/**
	 * Requests a map; order, gridType and nbPagelets are sent under the argument names Path,
	 * StartIndex and MaxCount.
	 */
	public XMLDocument getMap(CPIConnection connection, String docToken,
	                          String order, int gridType, int nbPagelets)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">");
		result.append(docToken);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"Path\">");
		result.append(order);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"StartIndex\">");
		result.append(gridType);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"MaxCount\">");
		result.append(nbPagelets);
		result.append("</ARGUMENT>\n");


		return loadScript(mapScript, result.toString(), connection);
	}

	public InputStream getMapByStream(CPIConnection connection, String docToken,
	                                  String order, int gridType, int nbPagelets)
	{
		return null;
	}

	/**
	 * Requests report pages and returns the raw response stream; same body as getDrillPages except
	 * PageMode 0.
	 */
	public InputStream getPages(CPIConnection connection, String docToken,
	                            String pageRange, String documentMedia, boolean synchro, boolean outputAsBlob)
	{
		// Get session ID
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		String temp;
		if (synchro)
		{
			temp = "True";
		}
		else
		{
			temp = "False";
		}

		String temp2;
		if (outputAsBlob)
		{
			temp2 = "True";
		}
		else
		{
			temp2 = "False";
		}


		// Create the argument string for POST request
		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">");
		result.append(docToken);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentPageRange\">");
		result.append(pageRange);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentMedia\">");
		result.append(documentMedia);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"OutputAsBLOB\">");
		result.append(temp2);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"Synchro\">");
		result.append(temp);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"PageMode\">");
		result.append(0);
		result.append("</ARGUMENT>\n");

		String cdzSession = connection.getUser().getCdzSession();
		if ((cdzSession != null) && !cdzSession.equals("null"))
		{
			result.append("<ARGUMENT NAME=\"CdzSession\">");
			result.append(cdzSession);
			result.append("</ARGUMENT>\n");
		}

		// As in getDrillPages, one string is both logged and encoded so the log matches what is
		// posted.
		String toXML = result.toString();
		byte[] temp3 = null;
		if (toXML == null)
		{
			temp3 = null;
		}
		else
		{
			temp3 = toUTF8(toXML);

		}

		if (DBGMain.isInfoEnabled(this))
		{
			DBGMain.
			log
			(0, this, "********* " + nextPageScript + "  *********", null);
			StringBuffer buffer = new StringBuffer();
			buffer.append("<METHODCALL NAME=\"");
			buffer.append(nextPageScript);
			buffer.append("\">\n");
			buffer.append(toXML);
			buffer.append("</METHODCALL>");
			DBGMain.
			log
			(4, this, buffer.toString(), temp3 != null ? temp3.length : 0, null);
		}

		InputStream is = null;

		try
		{
			is = connection.postRequest(nextPageScript, temp3);
		}
		catch (Exception e)
		{
			connection.displayError(e);
		}
		// Null is returned when posting failed; otherwise the caller owns the unread stream.
		return is;
	}

	/**
	 * Fetches server configuration for a platform; it needs no session, so it can run before a
	 * user has logged on.
	 */
	public XMLDocument getServerConfiguration(CPIConnection connection,
	                                          String pPlatform)
	{
		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"Platform\">");
		result.append(pPlatform);
		result.append("</ARGUMENT>\n");


		return loadScript(configScript, result.toString(), connection);
	}

	/**
	 * Posts logon credentials and returns the raw reply stream. No session is required, and all
	 * four values are escaped with XMLEncoder.writeXML.
	 */
	public InputStream getWebiSessionId(CPIConnection connection, String user,
	                                    String pwd, String cluster, String auth)
	{
		StringBuffer result = getStringBuffer();

		result.append("<ARGUMENT NAME=\"USER\">");
		XMLEncoder.writeXML(result, user).append("</ARGUMENT>\n");

		result.append("<ARGUMENT NAME=\"PASS\">");
		XMLEncoder.writeXML(result, pwd).append("</ARGUMENT>\n");

		result.append("<ARGUMENT NAME=\"CLUSTER\">");
		XMLEncoder.writeXML(result, cluster).append("</ARGUMENT>\n");

		result.append("<ARGUMENT NAME=\"AUTH\">");
		XMLEncoder.writeXML(result, auth).append("</ARGUMENT>\n");

		// Kept as a string so the logging below can locate the PASS argument inside it.
		String content = result.toString();

		byte[] temp = null;
		if (content == null)
		{
			temp = null;
		}
		else
		{
			temp = toUTF8(content);
		}


		if (DBGMain.isInfoEnabled(this))
		{
			DBGMain.
			log
			(0, this, "********* " + getSessionIdScript + "  *********",
			 null);
			StringBuffer buffer = new StringBuffer();
			buffer.append("<METHODCALL NAME=\"");
			buffer.append(getSessionIdScript);
			buffer.append("\">\n");
			// The password is masked in the logged request
			String passTag = "<ARGUMENT NAME=\"PASS\">";
			// passStart points just past the PASS opening tag and passEnd at the next closing tag.
			// For a body starting <ARGUMENT NAME="USER">u</ARGUMENT> followed by <ARGUMENT
			// NAME="PASS">p</ARGUMENT>, only "p" is replaced by ****. The tag is always present
			// because it is appended above.
			int passStart = content.indexOf(passTag) + passTag.length();
			int passEnd = content.indexOf("</ARGUMENT>", passStart);
			buffer.append(content.substring(0, passStart));
			buffer.append("****");
			buffer.append(content.substring(passEnd));
			buffer.append("</METHODCALL>");
			DBGMain.
			log
			(4, this, buffer.toString(), temp != null ? temp.length : 0, null);
		}

		InputStream is = null;

		try
		{
			is = connection.postRequest(getSessionIdScript, temp);
		}
		catch (Exception e)
		{
			connection.displayError(e);
		}
		// The caller reads the session id from this stream; it is null after a posting error.
		return is;
	}

	/**
	 * Opens the server session. The user's session id, if any, goes into a USERINFO element
	 * followed by the user's own XML, and the session and CdzSession are also sent as separate
	 * arguments.
	 */
	public XMLDocument initInstance(CPIConnection connection)
	{
		StringBuffer temp = new StringBuffer(100);
		String session = connection.getUser().getSession();
		String cdzSession = connection.getUser().getCdzSession();
		if (session == null)
		{
			// Without a session the WEBISESSIONID attribute is sent as a single space.
			temp.append("<USERINFO WEBISESSIONID=\" \">");
		}
		else
		{
			temp.append("<USERINFO WEBISESSIONID=\"").append(session).append(
			    "\">");
		}
		// The user info XML is inserted unescaped inside USERINFO, so it must already be
		// well-formed XML.
		String userInfo = connection.getUser().getUserInfoAsXML();
		if (userInfo != null)
		{
			temp.append(userInfo);
		}
		temp.append("</USERINFO>");

		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"UserInfo\">").append(temp.toString()).
		append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"SessionID\">");
		// If session is null, StringBuffer.append writes the four characters "null" as the
		// SessionID value.
		result.append(session);
		result.append("</ARGUMENT>\n");
		if (cdzSession == null)
		{
			// The CdzSession argument is always present here; a missing value is sent as the text
			// "null", the same text the other methods treat as absent.
			cdzSession = "null";
		}
		result.append("<ARGUMENT NAME=\"CdzSession\">");
		result.append(cdzSession);
		result.append("</ARGUMENT>\n");


		return loadScript(createSessionScript, result.toString(), connection);
	}

	/**
	 * Loads a document state; the XMLOutputMode writes its own XML into the Mode argument.
	 */
	public XMLDocument loadState(CPIConnection connection, String docToken,
	                             int tokenMode, XMLOutputMode mode)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">");
		result.append(docToken);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"TokenMode\">");
		result.append(tokenMode);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"Mode\">");
		mode.writeXml(result, 0);
		result.append("</ARGUMENT>\n");


		return loadScript(loadStateScript, result.toString(), connection);
	}

	/**
	 * Opens a document by its RID with the given token mode, with the output mode written by the
	 * XMLOutputMode object.
	 */
	public XMLDocument openDocument(CPIConnection connection, int tokenMode,
	                                String rid, XMLOutputMode mode)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"TokenMode\">");
		result.append(tokenMode);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentRID\">");
		result.append(rid);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"Mode\">");
		mode.writeXml(result, 0);
		result.append("</ARGUMENT>\n");


		return loadScript(openDocScript, result.toString(), connection);
	}

	/**
	 * Sends a command string for a document to the ping script, appended unescaped.
	 */
	public XMLDocument ping(CPIConnection connection, String docToken,
	                        String pCommand)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">");
		result.append(docToken);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"Command\">");
		result.append(pCommand);
		result.append("</ARGUMENT>\n");


		return loadScript(pingScript, result.toString(), connection);
	}

	/**
	 * Sends data provider commands; pCommands is appended unescaped, so it must be valid XML text.
	 */
	public XMLDocument processDPCommands(CPIConnection connection,
	                                     String docToken, int docMode, String pCommands, boolean synchro)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		// Create the argument string for POST request
		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">");
		result.append(docToken);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"TokenMode\">");
		result.append(docMode);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"Command\">");
		result.append(pCommands);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"Synchro\">");
		result.append(synchro ? "True" : "False");
		result.append("</ARGUMENT>\n");


		return loadScript(processDPCommScript, result.toString(), connection);
	}

	/**
	 * Saves a document to the corporate repository. If loadScript throws, for instance when the
	 * reply cannot be parsed, the connection is told the save was cancelled and null is returned.
	 */
	public XMLDocument saveDocumentToCorporate(CPIConnection connection,
	                                           String docToken, int docMode, String docProps, String catIds, String groupIds,
	                                           String domain, boolean overwrite)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		// Create the argument string for POST request
		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">");
		result.append(docToken);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"TokenMode\">");
		result.append(docMode);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentProperties\">");
		result.append(docProps);
		result.append("</ARGUMENT>\n");
		// DocumentType is always 0 for this save.
		result.append("<ARGUMENT NAME=\"DocumentType\">");
		result.append(0);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"Categories\">");
		result.append(catIds);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"Groups\">");
		result.append(groupIds);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"Domain\">");
		result.append(domain);
		result.append("</ARGUMENT>\n");
		// Overwrite is sent in both branches; only its value changes between "True" and "False".
		if (overwrite)
		{
			result.append("<ARGUMENT NAME=\"Overwrite\">");
			result.append("True");
			result.append("</ARGUMENT>\n");
		}
		else
		{
			result.append("<ARGUMENT NAME=\"Overwrite\">");
			result.append("False");
			result.append("</ARGUMENT>\n");
		}

		XMLDocument oResult = null;
		try
		{
			oResult = loadScript(publishScript, result.toString(), connection);
		}
		catch (Exception e)
		{
			// saveCancelled runs only on an exception; a null reply without an exception does not
			// reach it.
			connection.saveCancelled();
		}

		return (oResult);
	}

	/**
	 * Saves a document to the personal store; same arguments as the corporate save without Groups
	 * and Domain, and exceptions are not caught here.
	 */
	public XMLDocument saveDocumentToPersonal(CPIConnection connection,
	                                          String docToken, int docMode, String docProps, String catIds,
	                                          boolean overwrite)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		// Create the argument string for POST request
		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">");
		result.append(docToken);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"TokenMode\">");
		result.append(docMode);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentProperties\">");
		result.append(docProps);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentType\">");
		result.append(0);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"Categories\">");
		result.append(catIds);
		result.append("</ARGUMENT>\n");
		if (overwrite)
		{
			result.append("<ARGUMENT NAME=\"Overwrite\">");
			result.append("True");
			result.append("</ARGUMENT>\n");
		}
		else
		{
			result.append("<ARGUMENT NAME=\"Overwrite\">");
			result.append("False");
			result.append("</ARGUMENT>\n");
		}


		return loadScript(saveDocScript, result.toString(), connection);
	}

	/**
	 * Sets the drill mode of a report; drillId is sent as ReportID and drillMode as its decimal
	 * value.
	 */
	public XMLDocument setDrillMode(CPIConnection connection, String docToken,
	                                int docMode, String drillId, int drillMode)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		// Create the argument string for POST request
		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">");
		result.append(docToken);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"TokenMode\">");
		result.append(docMode);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"ReportID\">");
		result.append(drillId);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DrillMode\">");
		result.append(drillMode);
		result.append("</ARGUMENT>\n");


		return loadScript(setDrillScript, result.toString(), connection);
	}

	/**
	 * Submits a report and returns the raw response stream. It marks the connection busy before
	 * posting and frees it in the finally block once posting returns.
	 */
	public InputStream submitReport(CPIConnection connection, String docToken,
	                                int docMode, String selectedPages, String reportKeys,
	                                String documentMedia, boolean synchro, boolean binary, int pageMode)
	{
		// Busy is set before the session check, so a null session returns here without reaching
		// the finally block that frees the connection.
		connection.setConnectionBusy();

		// Get session ID
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		String temp;
		if (synchro)
		{
			temp = "True";
		}
		else
		{
			temp = "False";
		}

		String temp2;
		if (binary)
		{
			temp2 = "True";
		}
		else
		{
			temp2 = "False";
		}

		// Create the argument string for POST request
		StringBuffer result = getRSStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">");
		result.append(docToken);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"TokenMode\">");
		result.append(docMode);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentPageRange\">");
		result.append(selectedPages);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentMedia\">");
		result.append(documentMedia);
		result.append("</ARGUMENT>\n");

		// Whether DocumentSpec is wrapped in CDATA is decided by the static
		// CPIConnection.isCData() flag, not by the caller.
		if (CPIConnection.isCData())
		{
			result.append("<ARGUMENT NAME=\"DocumentSpec\">");
			result.append(XMLEncoder.toCDATA(reportKeys));
			result.append("</ARGUMENT>\n");
		}
		else
		{
			result.append("<ARGUMENT NAME=\"DocumentSpec\">");
			result.append(reportKeys);
			result.append("</ARGUMENT>\n");
		}
		result.append("<ARGUMENT NAME=\"Synchro\">");
		result.append(temp);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"OutputAsBLOB\">");
		result.append(temp2);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"PageMode\">");
		result.append(pageMode);
		result.append("</ARGUMENT>\n");

		String cdzSession = connection.getUser().getCdzSession();
		if ((cdzSession != null) && !cdzSession.equals("null"))
		{
			result.append("<ARGUMENT NAME=\"CdzSession\">");
			result.append(cdzSession);
			result.append("</ARGUMENT>\n");
		}

		String toXML = result.toString();
		byte[] temp3 = null;
		if (toXML == null)
		{
			temp3 = null;
		}
		else
		{
			temp3 = toUTF8(toXML);

		}

		if (DBGMain.isInfoEnabled(this))
		{
			DBGMain.
			log
			(0, this, "********* " + updateScript + "  *********", null);
			StringBuffer buffer = new StringBuffer();
			buffer.append("<METHODCALL NAME=\"");
			buffer.append(updateScript);
			buffer.append("\">\n");
			buffer.append(toXML);
			buffer.append("</METHODCALL>");
			DBGMain.
			log
			(4, this, buffer.toString(), temp3 != null ? temp3.length : 0, null);
		}

		InputStream is = null;

		try
		{
			is = connection.postRequest(updateScript, temp3);
		}
		catch (Exception e)
		{
			connection.displayError(e);
		}
		finally
		{
			// The connection is freed whether or not posting throws.
			connection.setConnectionFree();
		}


		// The connection has already been marked free, though the caller may still be reading this
		// stream.
		return is;
	}

	/**
	 * Sends a variable action. Variable and formula names are escaped with writeXML, while the
	 * properties, keys and action are appended as they are.
	 */
	public XMLDocument processVariable(CPIConnection aConnection,
	                                   String pDocToken, int pTokenMode,
	                                   String pQualifiedVarName,
	                                   String pQualifiedFormulaName,
	                                   String pProperties, String pObjKey, String pDimKey, int pFormulaQualif,
	                                   String pProcessVariableAction)
	{
		String lSession = aConnection.getUser().getSession();
		if (lSession == null)
		{
			return null;
		}


		// A plain StringBuffer is used here rather than getStringBuffer; only the starting
		// capacity differs.
		StringBuffer oContent = new StringBuffer();
		oContent.append("<ARGUMENT NAME=\"SessionID\">").append(lSession).append(
		    "</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"DocumentToken\">").append(pDocToken).
		append("</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"TokenMode\">").append(pTokenMode).
		append("</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"FormulaName\">");
		XMLEncoder.writeXML(oContent, pQualifiedVarName).append("</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"Formula\">");
		XMLEncoder.writeXML(oContent, pQualifiedFormulaName).append(
		    "</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"ValidStatus\">").append(pProperties).
		append("</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"ObjectKey\">").append(pObjKey).
		append("</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"DimensionKey\">").append(pDimKey).
		append("</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"FormulaQualif\">").append(
		    pFormulaQualif).append("</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"ProcessAction\">").append(
		    pProcessVariableAction).append("</ARGUMENT>\n");


		// The processVariable script name is taken from a static field so it can be changed
		// without touching this method.
		return loadScript(processVariableScript, oContent.toString(), aConnection);
	}

	/**
	 * Lists data sources using only the session id.
	 */
	public XMLDocument getDataSourceList(CPIConnection aConnection)
	{
		String lSession = aConnection.getUser().getSession();
		if (lSession == null)
		{
			return null;
		}
		StringBuffer oContent = new StringBuffer();
		oContent.append("<ARGUMENT NAME=\"SessionID\">");
		oContent.append(lSession);
		oContent.append("</ARGUMENT>\n");


		return loadScript(universesScript, oContent.toString(), aConnection);
	}

	/**
	 * Fetches a selection. The pCude value is sent as CESessionID in CDATA, and the script name is
	 * a literal rather than a static field.
	 */
	public XMLDocument getSelection(CPIConnection aConnection, String pCude,
	                                String pDocToken)
	{
		String lSession = aConnection.getUser().getSession();
		if (lSession == null)
		{
			return null;
		}

		StringBuffer lContent = getStringBuffer();
		lContent.append("<ARGUMENT NAME=\"CESessionID\">");
		lContent.append(XMLEncoder.toCDATA(pCude));
		lContent.append("</ARGUMENT>\n");
		lContent.append("<ARGUMENT NAME=\"SessionID\">");
		lContent.append(lSession);
		lContent.append("</ARGUMENT>\n");
		lContent.append("<ARGUMENT NAME=\"DocumentID\">");
		lContent.append(pDocToken);
		lContent.append("</ARGUMENT>\n");


		return loadScript("getSelection", lContent.toString(), aConnection);
	}

	/**
	 * Thin wrapper choosing the category variant of getRoots.
	 */
	public XMLDocument getCategRoots(CPIConnection aConnection, String pCude,
	                                 String documentID)
	{
		return getRoots(aConnection, pCude, true, documentID);
	}

	/**
	 * Thin wrapper choosing the folder variant of getRoots.
	 */
	public XMLDocument getFolderRoots(CPIConnection aConnection, String pCude,
	                                  String documentID)
	{
		return getRoots(aConnection, pCude, false, documentID);
	}

	/**
	 * Shared builder for the category and folder root requests; isCategory only selects the script
	 * name.
	 */
	private XMLDocument getRoots(CPIConnection aConnection, String pCude,
	                             boolean isCategory, String documentID)
	{
		String lSession = aConnection.getUser().getSession();
		if (lSession == null)
		{
			return null;
		}

		StringBuffer lContent = getStringBuffer();
		lContent.append("<ARGUMENT NAME=\"CESessionID\">");
		lContent.append(XMLEncoder.toCDATA(pCude));
		lContent.append("</ARGUMENT>\n");
		lContent.append("<ARGUMENT NAME=\"SessionID\">");
		lContent.append(lSession);
		lContent.append("</ARGUMENT>\n");
		// DocumentID is optional and left out entirely when null.
		if (documentID != null)
		{
			lContent.append("<ARGUMENT NAME=\"DocumentID\">");
			lContent.append(documentID);
			lContent.append("</ARGUMENT>\n");
		}


		// The script names here are literals: true gives getCategRoots, false gives
		// getFolderRoots.
		return loadScript(isCategory ? "getCategRoots" : "getFolderRoots",
		                  lContent.toString(), aConnection);
	}

	/**
	 * Expands a category node; the category type is passed on for the CategType argument.
	 */
	public XMLDocument expandCategory(CPIConnection aConnection, String pCude,
	                                  String pUnid, String categType)
	{
		return expand(aConnection, pCude, pUnid, true, categType);
	}

	/**
	 * Expands a folder node; null categType makes expand leave out the CategType argument.
	 */
	public XMLDocument expandFolder(CPIConnection aConnection, String pCude,
	                                String pUnid)
	{
		return expand(aConnection, pCude, pUnid, false, null);
	}

	/**
	 * Shared builder for expansion requests; the parent id, and the category type when present,
	 * are escaped with XMLEncoder.encode.
	 */
	public XMLDocument expand(CPIConnection aConnection, String pCude,
	                          String pUnid, boolean isCategory, String categType)
	{
		String lSession = aConnection.getUser().getSession();
		if (lSession == null)
		{
			return null;
		}

		StringBuffer lContent = getStringBuffer();
		lContent.append("<ARGUMENT NAME=\"CESessionID\">");
		lContent.append(XMLEncoder.toCDATA(pCude));
		lContent.append("</ARGUMENT>\n");
		lContent.append("<ARGUMENT NAME=\"SessionID\">");
		lContent.append(lSession);
		lContent.append("</ARGUMENT>\n");
		lContent.append("<ARGUMENT NAME=\"ParentID\">");
		lContent.append(XMLEncoder.encode(pUnid));
		lContent.append("</ARGUMENT>\n");
		// CategType is only sent when non-null, which is the case for expandCategory callers that
		// supply one.
		if (categType != null)
		{
			lContent.append("<ARGUMENT NAME=\"CategType\">");
			lContent.append(XMLEncoder.encode(categType));
			lContent.append("</ARGUMENT>\n");
		}

		// isCategory selects between the expandCategory and expandFolder scripts.
		return loadScript(isCategory ? "expandCategory" : "expandFolder",
		                  lContent.toString(), aConnection);
	}

	/**
	 * Lists documents under a folder, identified by the escaped ParentID.
	 */
	public XMLDocument getFolderDocuments(CPIConnection aConnection, String pCude,
	                                      String pUnid)
	{
		String lSession = aConnection.getUser().getSession();
		if (lSession == null)
		{
			return null;
		}

		StringBuffer lContent = getStringBuffer();
		lContent.append("<ARGUMENT NAME=\"CESessionID\">");
		lContent.append(XMLEncoder.toCDATA(pCude));
		lContent.append("</ARGUMENT>\n");
		lContent.append("<ARGUMENT NAME=\"SessionID\">");
		lContent.append(lSession);
		lContent.append("</ARGUMENT>\n");
		lContent.append("<ARGUMENT NAME=\"ParentID\">");
		lContent.append(XMLEncoder.encode(pUnid));
		lContent.append("</ARGUMENT>\n");


		return loadScript("getFolderDocuments", lContent.toString(), aConnection);
	}

	/**
	 * Lists documents under a category; unlike expand, CategType is always sent here.
	 */
	public XMLDocument getCategDocuments(CPIConnection aConnection, String pCude,
	                                     String pUnid, String categType)
	{
		String lSession = aConnection.getUser().getSession();
		if (lSession == null)
		{
			return null;
		}

		StringBuffer lContent = getStringBuffer();
		lContent.append("<ARGUMENT NAME=\"CESessionID\">");
		lContent.append(XMLEncoder.toCDATA(pCude));
		lContent.append("</ARGUMENT>\n");
		lContent.append("<ARGUMENT NAME=\"SessionID\">");
		lContent.append(lSession);
		lContent.append("</ARGUMENT>\n");
		lContent.append("<ARGUMENT NAME=\"ParentID\">");
		lContent.append(XMLEncoder.encode(pUnid));
		lContent.append("</ARGUMENT>\n");
		lContent.append("<ARGUMENT NAME=\"CategType\">");
		lContent.append(XMLEncoder.encode(categType));
		lContent.append("</ARGUMENT>\n");


		return loadScript("getCategDocuments", lContent.toString(), aConnection);
	}

	public XMLDocument initInstance(CPIConnection connection, String value, boolean flag,
	                                String otherValue, boolean otherFlag, Properties properties)
	{
		throw new RuntimeException(
		    "not yet implemented by XMLviaHttp");
	}

	public XMLDocument getDPResults(CPIConnection connection, String documentId, String dpId,
	                                String flowId, boolean outputAsBlob)
	{
		throw new RuntimeException(
		    "not yet implemented by XMLviaHttp");
	}

	public InputStream getDPResultsAsStream(CPIConnection connection, String documentId,
	                                        String dpId, String flowId, boolean outputAsBlob)
	{
		throw new RuntimeException(
		    "not yet implemented by XMLviaHttp");
	}

	/**
	 * Requests the prompt list for a document; promptID is sent under the LovID argument name.
	 */
	public XMLDocument getPromptList(CPIConnection connection, String docToken,
	                                 String promptID)
	{
		String session = connection.getUser().getSession();
		if (session == null)
		{
			return null;
		}

		StringBuffer result = getStringBuffer();
		result.append("<ARGUMENT NAME=\"SessionID\">");
		result.append(session);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"DocumentToken\">");
		result.append(docToken);
		result.append("</ARGUMENT>\n");
		result.append("<ARGUMENT NAME=\"LovID\">");
		result.append(promptID);
		result.append("</ARGUMENT>\n");


		return loadScript(promptScript, result.toString(), connection);
	}

	public InputStream getDrillPages(CPIConnection connection, String docToken, String pageRange,
	                                 String documentMedia, boolean synchro, boolean outputAsBlob, String option)
	{
		throw new RuntimeException(
		    "not yet implemented by XMLviaHttp");
	}

	public InputStream getPages(CPIConnection connection, String docToken, String pageRange,
	                            String documentMedia, boolean synchro, boolean outputAsBlob, String option)
	{
		throw new RuntimeException(
		    "not yet implemented by XMLviaHttp");
	}

	/**
	 * Sets document properties; pProperties is appended unescaped as the Properties argument.
	 */
	public XMLDocument setDocumentProperties(CPIConnection aConnection,
	                                         String pDocToken, int pTokenMode, String pProperties)
	{
		String lSession = aConnection.getUser().getSession();
		if (lSession == null)
		{
			return null;
		}


		StringBuffer oContent = getStringBuffer();
		oContent.append("<ARGUMENT NAME=\"SessionID\">").append(lSession).append(
		    "</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"DocumentToken\">").append(pDocToken).
		append("</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"TokenMode\">").append(pTokenMode).
		append("</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"Properties\">").append(pProperties).
		append("</ARGUMENT>\n");


		return loadScript(setDocPropsScript, oContent.toString(), aConnection);

	}

	/**
	 * Sends a custom sort command; pXmlCommand is appended unescaped, so it must already be valid
	 * XML.
	 */
	public XMLDocument processCustomSort(CPIConnection aConnection,
	                                     String pDocToken, int pTokenMode, String pXmlCommand)
	{
		String lSession = aConnection.getUser().getSession();
		if (lSession == null)
		{
			return null;
		}

		StringBuffer oContent = new StringBuffer();
		oContent.append("<ARGUMENT NAME=\"SessionID\">").append(lSession).append(
		    "</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"DocumentToken\">").append(pDocToken).
		append("</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"TokenMode\">").append(pTokenMode).
		append("</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"XmlCmd\">").append(pXmlCommand).append(
		    "</ARGUMENT>\n");


		return loadScript(processCustomSort, oContent.toString(), aConnection);


	}

	/**
	 * Uploads a blob as one posted body: the argument list up to an open InputStream argument,
	 * followed by the raw blob bytes. The server's reply is read as text into lovResourceId.value,
	 * and the method itself returns null.
	 */
	public XMLDocument uploadBlob(CPIConnection aConnection,
	                              String documentId, int contentLength, String contentType,
	                              InputStream blob_chunck, StringHolder lovResourceId)
	{
		String lSession = aConnection.getUser().getSession();
		if (lSession == null)
		{
			return null;
		}

		// CdzSession comes first in this body, before SessionID, unlike the other builders which
		// add it last.
		StringBuffer oContent = new StringBuffer();

		String cdzSession = aConnection.getUser().getCdzSession();
		if ((cdzSession != null) && !cdzSession.equals("null"))
		{
			oContent.append("<ARGUMENT NAME=\"CdzSession\">").append(cdzSession).append(
			    "</ARGUMENT>\n");
		}

		oContent.append("<ARGUMENT NAME=\"SessionID\">").append(lSession).append(
		    "</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"DocumentId\">").append(
		    documentId).append("</ARGUMENT>\n");

		oContent.append("<ARGUMENT NAME=\"ContentType\">").append(contentType).append(
		    "</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"ContentLength\">").append(contentLength).append(
		    "</ARGUMENT>\n");
		// The opening InputStream tag has no closing tag; the blob bytes follow it directly.
		oContent.append("<ARGUMENT NAME=\"InputStream\">");

		try
		{

			// The argument text is encoded straight to UTF-8 bytes here rather than through
			// toUTF8.
			byte[] request = oContent == null ? null : oContent.toString().getBytes(
			    "UTF-8");
			ByteArray ba = new ByteArray();
			ba.append(request, request.length);

			// contentLength sizes the read buffer, not the total upload. For example, with
			// contentLength 1000 and a 2500-byte stream, the reads return 1000, 1000 and 500 and
			// all are appended. The loop stops at -1 at end of stream, or at once if contentLength
			// is 0.
			byte[] contents = new byte[contentLength];
			int count;
			while ( (count = blob_chunck.read(contents, 0, contents.length)) > 0)
			{
				ba.append(contents, count);
			}


			// The connection is marked busy only after the whole blob has been read into memory,
			// just before posting.
			aConnection.setConnectionBusy();
			InputStream is = null;

			// As in loadScript, a set setFileInputStream is used as the reply instead of posting.
			if (setFileInputStream == null)
			{
				is = aConnection.postRequest(uploadBlobScript, ba.getByteArray());
			}
			else
			{
				is = setFileInputStream;
			}

			// The reply is read to end of stream in 512-byte pieces.
			if (is != null)
			{
				StringBuffer blobResourceId = new StringBuffer();
				byte buffer[] = new byte[512];
				int read;
				while ( (read = is.read(buffer)) != -1)
				{
					// Each piece is decoded with the platform default charset.
					blobResourceId.append(new String(buffer, 0, read));
				}
				// The holder receives the full reply text; it is left unchanged when no stream
				// came back.
				lovResourceId.value = blobResourceId.toString();

			}
		}
		catch (IOException ioe)
		{
			// Read or write failures are only logged, and other failures are reported through
			// displayError; either way the method still returns null.
			DBGMain.log(1, XMLViaHttp.class,
			            "cannot upload input", ioe);

		}
		catch (Exception e)
		{
			aConnection.displayError(e);
		}


		return null;
	}

	/**
	 * Registers an uploaded blob as a document resource. The reply text is read into oResult.value
	 * and the method returns null.
	 */
	public XMLDocument addResource(CPIConnection aConnection, String docId,
	                               int docMode, String resourceId, String resourceName, String resourceDescription,
	                               StringHolder oResult)
	{
		String lSession = aConnection.getUser().getSession();
		if (lSession == null)
		{
			return null;
		}

		StringBuffer oContent = new StringBuffer();

		String cdzSession = aConnection.getUser().getCdzSession();
		if ((cdzSession != null) && !cdzSession.equals("null"))
		{
			oContent.append("<ARGUMENT NAME=\"CdzSession\">").append(cdzSession).append(
			    "</ARGUMENT>\n");
		}

		oContent.append("<ARGUMENT NAME=\"SessionID\">").append(lSession).append(
		    "</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"DocumentId\">").append(docId).append(
		    "</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"TokenMode\">").append(docMode).append(
		    "</ARGUMENT>\n");

		oContent.append("<ARGUMENT NAME=\"BlobId\">").append(resourceId).
		append("</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"ResourceName\">").append(resourceName).
		append("</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"ResourceDescription\">").append(
		    resourceDescription).append("</ARGUMENT>\n");


		// Busy is set once the body is complete and just before the post.
		aConnection.setConnectionBusy();

		InputStream is = null;
		try
		{
			// As in uploadBlob, the body is encoded to UTF-8 directly.
			byte[] request = oContent == null ? null : oContent.toString().getBytes(
			    "UTF-8");
			if (setFileInputStream == null)
			{
				is = aConnection.postRequest(addRessourceScript, request);
			}
			else
			{
				is = setFileInputStream;
			}

		}
		catch (Exception e)
		{
			aConnection.displayError(e);
		}

		try
		{
			// A null stream after a posting error leaves oResult unchanged.
			if (is != null)
			{
				StringBuffer blobResourceId = new StringBuffer();
				byte buffer[] = new byte[512];
				int read;
				while ( (read = is.read(buffer)) != -1)
				{
					blobResourceId.append(new String(buffer, 0, read));
				}
				// The reply is decoded piece by piece with the platform default charset, the same
				// as in uploadBlob.
				oResult.value = blobResourceId.toString();

			}
		}
		catch (IOException ioe)
		{
			// A failure while reading the reply is logged and not rethrown.
			DBGMain.log(1, XMLViaHttp.class,
			            "cannot read resourceId ", ioe);
		}


		return null;
	}

	/**
	 * Posts createDocument with the data provider's XML as the DataSourceID.
	 */
	public XMLDocument createDocumentFromPersonalDp(CPIConnection connection,
	                                                int tokenMode, String dpId)
	{
		// Delegates unchanged; tokenMode is sent as TokenMode and dpId as the escaped
		// DataSourceID.
		return createDocument(connection, tokenMode, dpId);
	}

	/**
	 * Requests data provider results in a chosen output format and returns the raw stream. The
	 * delimiter, separator and encoding values are HTML-encoded, and outputAsBlob is sent as
	 * "True" or "False".
	 */
	public InputStream getDPResultsExAsStream(CPIConnection connection,
	                                          String documentId, String dpId, String flowId, int outputFormat,
	                                          String charDelimiter, String columnSeparator, String encoding,
	                                          String endOfLine, boolean useBlobfeature)
	{
		String lSession = connection.getUser().getSession();
		if (lSession == null)
		{
			return null;
		}

		StringBuffer oContent = new StringBuffer();

		oContent.append("<ARGUMENT NAME=\"SessionID\">").append(lSession).append(
		    "</ARGUMENT>\n");

		oContent.append("<ARGUMENT NAME=\"documentID\">").append(documentId).
		append("</ARGUMENT>\n");

		oContent.append("<ARGUMENT NAME=\"outputFormat\">").append(outputFormat).
		append("</ARGUMENT>\n");
		// Encoder.encodeHTML is applied only to these three text options; endOfLine, dpId and
		// flowId are appended as they are.
		oContent.append("<ARGUMENT NAME=\"charDelimiter\">").append(Encoder.
		    encodeHTML(charDelimiter)).append("</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"columnSeparator\">").
		append(Encoder.encodeHTML(columnSeparator)).append("</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"dpId\">").append(dpId).
		append("</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"encoding\">").append(Encoder.encodeHTML(
		    encoding)).append("</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"endOfLine\">").append(endOfLine).
		append("</ARGUMENT>\n");
		oContent.append("<ARGUMENT NAME=\"flowId\">").append(flowId).
		append("</ARGUMENT>\n");
		if (useBlobfeature)
		{
			oContent.append("<ARGUMENT NAME=\"outputAsBlob\">").append("True").
			append("</ARGUMENT>\n");
		}
		else
		{
			oContent.append("<ARGUMENT NAME=\"outputAsBlob\">").append("False").
			append("</ARGUMENT>\n");
		}


		String cdzSession = connection.getUser().getCdzSession();
		if ((cdzSession != null) && !cdzSession.equals("null"))
		{
			oContent.append("<ARGUMENT NAME=\"CdzSession\">").append(cdzSession).
			append("</ARGUMENT>\n");
		}


		InputStream is = null;


		byte[] temp3 = null;

		if (oContent == null)
		{
			temp3 = null;
		}
		else
		{
			temp3 = toUTF8(oContent.toString());
		}


		// The connection is marked busy just before posting.
		connection.setConnectionBusy();
		try
		{
			is = connection.postRequest(getResultsScript, temp3);
		}
		catch (Exception e)
		{
			connection.displayError(e);
			// setConnectionFree is called here only when posting fails; on success the connection
			// is still marked busy when the stream is returned.
			connection.setConnectionFree();
		}
		return is;
	}

	/**
	 * Static and public, so setting it affects every caller of the singleton. While it is
	 * non-null, loadScript, uploadBlob and addResource use it as the server reply instead of
	 * posting.
	 */
	public static InputStream setFileInputStream = null;

	/**
	 * These fields hold the server method names passed to postRequest and shown in the logged
	 * METHODCALL. They are protected and non-final, so code elsewhere can change the script a
	 * method posts to.
	 */
	protected static String processVariableScript = "processVariable";
	protected static String answerScript = "answerPrompts";
	protected static String answerLovScript = "answerPromptsLov";
	protected static String cancelScript = "cancelRequest";
	protected static String settingsScript = "changeUserSettings";
	protected static String closeDocScript = "closeDocument";
	protected static String closeSessionScript = "closeInstance";
	protected static String createDocScript = "createDocument";
	protected static String executeDrillScript = "executeDrillAction";
	protected static String getFunctionsScript = "getAvailableFunctions";
	protected static String blobScript = "getBlob";
	protected static String blobChunkScript = "getBlobChunk";
	protected static String blobInfoScript = "getBlobInfo";
	protected static String docListScript = "getCategoriesAndDocuments";
	protected static String getDocScript = "getDocumentInfos";
	protected static String drillBarScript = "getDrillBar";
	protected static String groupScript = "getGroupsAndDomains";
	protected static String mapScript = "getMap";
	/**
	 * Shared by getPages and getDrillPages; the PageMode argument is what tells the two requests
	 * apart.
	 */
	protected static String nextPageScript = "getPages";

	protected static String configScript = "getServerConfiguration";
	protected static String getSessionIdScript = "getWebiSessionId";
	protected static String createSessionScript = "initInstance";
	protected static String loadStateScript = "loadState";
	protected static String openDocScript = "openDocument";
	protected static String pingScript = "ping";
	protected static String processDPCommScript = "processDPCommands";
	protected static String dataSourceScript = "retrieveDataSource";
	protected static String lovScript = "retrieveListOfValues";
	protected static String lovScriptEx = "retrieveListOfValuesEx";
	protected static String lovSampleScript = "getLovSample";
	protected static String publishScript = "saveDocumentToCorporate";
	protected static String saveDocScript = "saveDocumentToPersonal";
	protected static String setDrillScript = "setReportDrillMode";
	/**
	 * Used by submitReport.
	 */
	protected static String updateScript = "submitReport";
	protected static String updateQueryScript = "updateQuery";
	/**
	 * getBlob, getBlobInfo and getBlobChunk post under these three fields.
	 */
	protected static String getBlobScript = "getBlob";
	protected static String getBlobChunkScript = "getBlobChunk";
	protected static String getBlobInfoScript = "getBlobInfo";
	protected static String promptScript = "getPromptList";
	protected static String universesScript = "getDataSourceList";
	protected static String setDocPropsScript = "setDocumentProperties";
	protected static String processCustomSort = "processCustomSort";
	protected static String uploadBlobScript = "uploadBlob";
	protected static String addRessourceScript = "addRessource";
	protected static String getResultsScript = "getDPResultsExAsStream";

	/**
	 * Written only inside the synchronized getInstance.
	 */
	private static XMLViaHttp _instance = null;

	/**
	 * Growable byte buffer used by uploadBlob to gather the argument bytes and the blob bytes into
	 * one request array.
	 */
	class ByteArray
	{
		public ByteArray()
		{
			m_oByteArray = null;
			m_iLength = 0;
		}

		/**
		 * Returns the internal array itself, which is null until the first append.
		 */
		public byte[] getByteArray()
		{
			return m_oByteArray;
		}

		/**
		 * Appends the first iSize bytes of aByteArray by allocating a new array and copying both
		 * parts. For example, with 3 stored bytes and iSize 2, a 5-byte array gets the old bytes
		 * at 0 to 2 and the new ones at 3 and 4.
		 */
		public void append(byte[] aByteArray, int iSize)
		{
			// new byte array.
			byte[] oTemp = new byte[m_iLength + iSize];

			if (m_oByteArray != null)
			{
				System.arraycopy(m_oByteArray, 0, oTemp, 0, m_iLength);
			}
			// The new bytes start at the old length, or at 0 on the first append when nothing is
			// stored yet.
			System.arraycopy(aByteArray, 0, oTemp, m_oByteArray != null ? m_iLength :
			                 0, iSize);
			m_oByteArray = oTemp;
			// The length always equals the array size, because each append allocates exactly old
			// plus added bytes.
			m_iLength = m_oByteArray.length;
		}

		/**
		 * Package-visible state, read and changed only through the methods above.
		 */
		int m_iLength = 0;
		byte[] m_oByteArray = null;
	}

}
