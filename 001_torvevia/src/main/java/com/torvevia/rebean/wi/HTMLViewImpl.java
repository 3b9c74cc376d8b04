/*
 * Renders a report's stored content as HTML by one of three routes: a native generator that reads
 * the content blob directly, an MHTML generator, or an XSLT transform over the XML bytes.
 * getContent(Writer, ...) chooses the route from the MHTML flag, the HtmlNativeEnabled cluster
 * property and the interactive flag. getContent() and getStream() choose between native output and
 * XSLT output trimmed to the HTML element by getStringPart. Both generator routes take their
 * parameters from getArgumentList, while doTransform sets parameters with the same names directly
 * on the transformer. The flag, user agent, XSL and output-property setters take effect only if
 * called before rendering, and web report mode also needs setReport, because the argument list and
 * the default transform read the report's document.
 */
package com.torvevia.rebean.wi;

import com.torvevia.boconfig.ClusterConfig;
import com.torvevia.log.Logger;
import com.torvevia.rebean.internal.util.storage.CachedFile;
import com.torvevia.rebean.util.Helper;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.html.HtmlGenerator;
import com.torvevia.rebean.wi.html.HtmlPageGenerator;
import com.torvevia.rebean.wi.html.HtmlPartGenerator;
import com.torvevia.rebean.wi.html.MHtmlPageGenerator;
import com.torvevia.rebean.wi.html.MHtmlPartGenerator;
import com.torvevia.rebean.wi.occa.ServerBlobStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Works in two modes: web report, where setReport supplies the report, and report part, where the
 * three-argument constructor supplies the document and the isReportPart flag.
 */
public final class HTMLViewImpl extends CharacterViewImpl

    implements HTMLView
{
    private static Logger m_logger = Logger.getInstance(HTMLView.class.getName());

    /**
     * Starts as "" rather than null, so doTransform always has a value to pass as the userAgent
     * parameter; getArgumentList skips it only if a caller sets null.
     */
    private String m_userAgent = "";
    /**
     * Decides between the native and XSLT routes, between the DHTML and HTML stylesheets, and the
     * generateInteractiveUI parameter.
     */
    private boolean m_interactive = false;
    /**
     * When true, the drill parameters are built from the report's "DrillInfo" interface, so
     * m_report must be set.
     */
    private boolean m_drillable = false;

    /**
     * Set only by the report-part constructor; it selects the part generators and makes
     * getArgumentList read the document field instead of m_report.
     */
    private boolean isReportPart = false;

    private boolean m_mhtml = false;

    // Report Part
    private DocumentInstanceImpl document = null;

    // Web Report
    private ReportImpl m_report = null;
    /**
     * Replaces the document's built-in stylesheet for the next doTransform only, because a
     * successful transform clears it.
     */
    private URL m_xslPath = null;
    /**
     * Cleared together with m_xslPath, so these output properties apply to one custom-stylesheet
     * transform.
     */
    private Properties m_cachedProperties = null;
    /**
     * Report-level adapter used for every content read: blob streams for the generators and XML
     * bytes for XSLT.
     */
    private ReportComAdapter m_adapter = null;

    /**
     * These two stay "" until getContent(Writer, ...) stores the caller's values; they are read
     * later by getArgumentList and doTransform, which take no such arguments.
     */
    String m_headExtension = "";
    String m_bodyParameters = "";

    /**
     * Empty constructor.
     */
    public HTMLViewImpl()
    {
        // No adapter is stored, so any route that reads content through m_adapter needs one of the
        // other constructors.
        super(null, null);
    }

    public HTMLViewImpl(ReportComAdapter adapter, String name)
    {
        // The superclass receives the document-level adapter, while the report adapter is kept in
        // m_adapter for content access.
        super(adapter.getDocumentComAdapter(), name);
        if (m_logger.isInfoEnabled())
        {
            m_logger.info("HTMLView()"); //$NON-NLS-1$
        }
        m_adapter = adapter;
    }

    /**
     * Required in web report mode before any rendering, since the argument list, default
     * stylesheets, error resources and drill info are all read from this report.
     */
    public void setReport(ReportImpl rep)
    {
        m_report = rep;
    }

    /**
     * For ReportPart case
     * 
     * @param adapter
     *            Report Component Adapter
     * @param name
     *            HTMLView's name
     * @param doc
     *            document of the report part
     */
    public HTMLViewImpl(ReportComAdapter adapter, String name, DocumentInstanceImpl doc)
    {
        super(adapter.getDocumentComAdapter(), name);
        if (m_logger.isInfoEnabled())
        {
            m_logger.info("HTMLView (ReportComAdapter, String, DocumentInstanceImpl)"); //$NON-NLS-1$
        }
        m_adapter = adapter;
        document = doc;
        isReportPart = true;

        // Report parts start interactive, so with HtmlNativeEnabled on they take the native route;
        // getArgumentList still sends generateInteractiveUI=false for them.
        m_interactive = true;

        // Report Parts are not rendered as MHtml
        m_mhtml = false;
    }

    public void setDrillable(boolean value)
    {
        m_drillable = value;
    }

    public void setInteractive(boolean value)
    {
        m_interactive = value;
    }

    public void setMHtml(boolean value)
    {
        m_mhtml = value;
    }

    /**
     * Set the path to an external XSL file.
     * 
     * @param pathToXSL
     *            path to an external XSL file.
     */
    public void setXSL(URL pathToXSL)
    {
        m_xslPath = pathToXSL;
    }

    public void setParams(Properties p)
    {
        m_cachedProperties = p;
    }

    /**
     * Extracts the content of the given tag, without the start tag.
     * 
     * @param startString
     *            the tag representing the content to extract
     * @return the extracted content
     */
    public String getStringPart(String startString)
    {
        if (m_logger.isInfoEnabled())
        {
            m_logger.info("HTMLView.getStringPart part=" + startString); //$NON-NLS-1$
        }
        // includeStartTag=false returns only the text between the start tag's '>' and the end tag.
        return getStringPart(startString, false);
    }

    public void getContent(Writer w, String headExtension, String bodyParameters)
    {
        m_logger.info("HTMLView.getContent called");
        // Stored in fields rather than passed along, so later calls of the no-argument
        // getContent() reuse the last values given here.
        m_headExtension = headExtension;
        m_bodyParameters = bodyParameters;

        // Test order matters: MHTML wins whenever set, and the native route needs MHTML off, the
        // property on and interactivity; e.g. MHTML off, property on, interactive off falls
        // through to XSLT with the HTML stylesheet.
        if (!m_mhtml && isHTMLNativeEnabled() && m_interactive)
        {
            makeHtmlNativeTransform(w);
        }
        else if (m_mhtml)
        {
            makeMHtmlTransform(w);
        }
        else
        {

            // With a writer given, doTransform writes into it and returns null, so its result is
            // ignored here.
            doTransform(this.getXMLContent(), w);
        }
    }

    /**
     * The content blob is opened here and closed in a finally block, like the native path.
     */
    private void makeMHtmlTransform(Writer w)
    {
        // The stream is opened before the try so the finally block always has a non-null stream to
        // close.
        ServerBlobStream stream = m_adapter.getDocumentComAdapter().getContent(this.m_blobID);
        try
        {
        HtmlGenerator tGenerator = null;

        // Arguments are built before the generator; in web report mode this needs m_report, in
        // part mode the stored document.
        Hashtable args = getArgumentList();
        if (!isReportPart)
        {
            // For Web Report
            DocumentInstanceImpl instance = m_adapter.getDocumentComAdapter().getDocumentInstance();
            // The page generator receives the document instance from the adapter; the part
            // generator below receives the document stored at construction.
            tGenerator = new MHtmlPageGenerator(instance, stream, w, Charset.forName(getEncoding()), args);
        }
        else
        {
            // For Report Part
            tGenerator = new MHtmlPartGenerator(document, stream, w, Charset.forName(getEncoding()), args);
        }
        tGenerator.Transform();
        }
        finally
        {
            try
            {
                // A failure while closing is swallowed so it cannot replace an exception already
                // thrown by Transform.
                stream.close();
            }
            catch (IOException e)
            {

            }
        }
    }

    private boolean isHTMLNativeEnabled()
    {
        ClusterConfig config = ClusterConfig.getInstanceForClient();
        // The cluster properties are read on every call, so a change takes effect at the next
        // render; only the exact string "true" enables the native route, and a missing key counts
        // as "true".
        Properties p = config.getProperties();
        // if HtmlNativeEnabled does not exist, "true" is the default
        return p.getProperty("HtmlNativeEnabled", "true").equals("true");
    }

    private void makeHtmlNativeTransform(Writer w)
    {
        // Get Content from Adapter
        ServerBlobStream stream = m_adapter.getDocumentComAdapter().getContent(this.m_blobID);

        // Same shape as the MHTML route: the stream is opened outside the try and closed in the
        // finally block whatever Transform does.
        try
        {
            HtmlGenerator tGenerator = null;

            // Report Part uses its own generator
            if (isReportPart)
            {
                // Unlike the page generator, the part generator gets no document, only the stream,
                // writer, charset and arguments.
                tGenerator = new HtmlPartGenerator(stream, w, Charset.forName(this.getEncoding()), getArgumentList());
            }
            // Web Report
            else
            {
                Hashtable args = getArgumentList();
                tGenerator = new HtmlPageGenerator(stream, w, Charset.forName(this.getEncoding()), args);
            }
            tGenerator.Transform();
        }
        finally
        {
            try
            {
                stream.close();
            }
            catch (IOException e)
            {

            }
        }
    }

    // Param list for html native Generator
    private Hashtable getArgumentList()
    {
        // Hashtable rejects null values, which is why locale, user agent, head extension and body
        // attributes are added only when non-null.
        Hashtable h = new Hashtable();
        DocumentInstanceImpl doc = null;
        if (!isReportPart)
        {
            // The web report's document comes from m_report; in part mode the document stored at
            // construction is used.
            doc = m_report.getDocument();
        }
        else
        {
            doc = this.document;
        }

        // For locale.
        String locale = doc.getComAdapter().getLanguage();
        if (locale != null)
        {
            h.put("locale", locale); //$NON-NLS-1$
        }

        if (null != m_userAgent)
        {
            h.put("userAgent", m_userAgent); //$NON-NLS-1$
        }

        // Head extension and body attributes are only sent for full pages, never for report parts.
        if (!isReportPart)
        {
            if (null != m_headExtension)
            {

                h.put("headExtension", m_headExtension); //$NON-NLS-1$
            }

            if (null != m_bodyParameters)
            {
                h.put("bodyAttributes", m_bodyParameters); //$NON-NLS-1$
            }
        }

        // Interactivity.
        if (this.m_interactive && !isReportPart)
        {
            // Report parts always get "false" here, whatever m_interactive says.
            h.put("generateInteractiveUI", "true"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else
        {
            h.put("generateInteractiveUI", "false"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Linking.
        if (this.m_drillable && !(false != isReportPart))
        {
            // The condition reduces to drillable and not a report part; every drill value comes
            // from the report's DrillOption, with the storage key taken from the document.
            h.put("generateDrillUI", "true"); //$NON-NLS-1$ //$NON-NLS-2$
            DrillInfo drillInfo = (DrillInfo) m_report.getNamedInterface("DrillInfo"); //$NON-NLS-1$
            DrillOption drillOpt = drillInfo.getDrillOption();
            h.put("drillScript", drillOpt.getCallBackScript()); //$NON-NLS-1$
            h.put("drillTargetFrame", drillOpt.getCallBackFrame()); //$NON-NLS-1$

            h.put("drillStorageKey", doc.getInternalStorageToken()); //$NON-NLS-1$
            h.put("drillReportID", m_report.getRID()); //$NON-NLS-1$
            h.put("drillStorageHolder", drillOpt.getStorageTokenHolder()); //$NON-NLS-1$
            h.put("drillAmbiguousScript", drillOpt.getAmbiguousDrillCallBackScript()); //$NON-NLS-1$
            h.put("drillActionHolder", drillOpt.getDrillActionHolder()); //$NON-NLS-1$
            h.put("drillBlockHolder", drillOpt.getBlockHolder()); //$NON-NLS-1$
            h.put("drillFromHolder", drillOpt.getFromHolder()); //$NON-NLS-1$
            h.put("drillToHolder", drillOpt.getToHolder()); //$NON-NLS-1$
            h.put("drillHierHolder", drillOpt.getHierarchyHolder()); //$NON-NLS-1$
            h.put("drillFilterHolder", drillOpt.getFilterHolder()); //$NON-NLS-1$
        }
        else
        {
            h.put("generateDrillUI", "false"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Image URL
        ImageOption opt = doc.getImageOption();
        // Builds callback?tokenHolder=token&nameHolder= ; e.g. callback "img", holder "st", token
        // "T1" and name holder "n" give "img?st=T1&n=", left ending in '=' for the image name.
        StringBuffer buffURL = new StringBuffer();
        buffURL.append(opt.getImageCallback()).append("?").append(opt.getStorageTokenHolder()).append("=") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                .append(doc.getInternalStorageToken()).append("&").append(opt.getImageNameHolder()).append( //$NON-NLS-1$
                        "="); //$NON-NLS-1$
        h.put("imagesURL", buffURL.toString()); //$NON-NLS-1$
        return h;
    }

    /**
     * Method that does the transformation according to the various options.
     * 
     * @param inputXML
     *            XML to be transformed.
     * @param w
     *            writer receiving the result, or null to get it as a stream
     * @return the result stream when no writer is given, null otherwise
     */
    public ByteArrayOutputStream doTransform(byte[] inputXML, Writer w)
    {
        // Stays null when a writer is given; only the writer-less call from getStringPart gets a
        // filled buffer back.
        ByteArrayOutputStream resultStream = null;
        // If an XSL style sheet is provided
        if (m_xslPath != null)
        {
            try
            {
                StreamSource customXSLSS = null;
                // Setting the system id lets relative imports and includes inside the stylesheet
                // resolve against its URL.
                customXSLSS = new StreamSource(m_xslPath.openStream());
                customXSLSS.setSystemId(m_xslPath.toExternalForm());
                // A new factory and compiled template are made on every call; nothing is cached
                // for the custom stylesheet.
                TransformerFactory tFactory = TransformerFactory.newInstance();
                Templates xslTemplate = tFactory.newTemplates(customXSLSS);
                Transformer t = xslTemplate.newTransformer();

                if (m_cachedProperties != null)
                {
                    // These properties override the stylesheet's own xsl:output settings.
                    t.setOutputProperties(m_cachedProperties);
                }
                if (w != null)
                {
                    t.transform(new StreamSource(new ByteArrayInputStream(inputXML)), new StreamResult(w));
                }
                else
                {
                    resultStream = new ByteArrayOutputStream();
                    t.transform(new StreamSource(new ByteArrayInputStream(inputXML)), new StreamResult(resultStream));

                }
                // Reached only after a successful transform; if it throws, the path and properties
                // stay set and the next call tries the same stylesheet again.
                m_xslPath = null;
                m_cachedProperties = null;
            }
            catch (Exception e)
            {
                // Any failure on the custom-stylesheet route becomes a VIEW_PARSER runtime
                // exception, with messages from the report document's session resources.
                throw (RuntimeException) REExceptionFactory.VIEW_PARSER.create(m_report.getDocument().getI18n().getSession().getResources(), e).fillInStackTrace();
            }
        }
        // Default system style sheet
        else
        {
            try
            {
                Transformer t = null;
                // Non-interactive views use the document's HTML templates, interactive ones its
                // DHTML templates.
                if (!m_interactive)
                {
                    t = m_report.getDocument().getHTMLTransformer().newTransformer();
                }
                else
                {
                    try
                    {
                        t = m_report.getDocument().getDHTMLTransformer().newTransformer();
                    }
                    catch (Exception e)
                    // retry once if the DHTML transformer creation fails
                    {
                        // Second and last attempt; if it fails too, the exception reaches the
                        // outer catch and becomes a VIEW_TRANSFORM error.
                        t = m_report.getDocument().getDHTMLTransformer().newTransformer();
                    }
                }

                // For locale.
                String locale = m_report.getDocument().getComAdapter().getLanguage();
                if (locale != null)
                {
                    t.setParameter("locale", locale); //$NON-NLS-1$
                }
                // Unlike getArgumentList, these three are set without null checks.
                t.setParameter("userAgent", m_userAgent); //$NON-NLS-1$
                t.setParameter("headExtension", m_headExtension); //$NON-NLS-1$
                t.setParameter("bodyAttributes", m_bodyParameters); //$NON-NLS-1$

                // Interactivity.
                if (this.m_interactive)
                {
                    t.setParameter("generateInteractiveUI", "true"); //$NON-NLS-1$ //$NON-NLS-2$
                }
                else
                {
                    t.setParameter("generateInteractiveUI", "false"); //$NON-NLS-1$ //$NON-NLS-2$
                }

                // Linking.
                if (this.m_drillable)
                {
                    // There is no else branch, so a non-drillable view leaves generateDrillUI
                    // unset and the stylesheet's default applies, whereas getArgumentList sends
                    // "false".
                    t.setParameter("generateDrillUI", "true"); //$NON-NLS-1$ //$NON-NLS-2$
                    DrillInfo drillInfo = (DrillInfo) m_report.getNamedInterface("DrillInfo"); //$NON-NLS-1$
                    DrillOption drillOpt = drillInfo.getDrillOption();
                    t.setParameter("drillScript", drillOpt.getCallBackScript()); //$NON-NLS-1$
                    t.setParameter("drillTargetFrame", drillOpt.getCallBackFrame()); //$NON-NLS-1$
                    t.setParameter("drillStorageKey", m_report.getDocument().getInternalStorageToken()); //$NON-NLS-1$
                    t.setParameter("drillReportID", m_report.getRID()); //$NON-NLS-1$
                    t.setParameter("drillStorageHolder", drillOpt.getStorageTokenHolder()); //$NON-NLS-1$
                    t.setParameter("drillAmbiguousScript", drillOpt.getAmbiguousDrillCallBackScript()); //$NON-NLS-1$
                    t.setParameter("drillActionHolder", drillOpt.getDrillActionHolder()); //$NON-NLS-1$
                    t.setParameter("drillBlockHolder", drillOpt.getBlockHolder()); //$NON-NLS-1$
                    t.setParameter("drillFromHolder", drillOpt.getFromHolder()); //$NON-NLS-1$
                    t.setParameter("drillToHolder", drillOpt.getToHolder()); //$NON-NLS-1$
                    t.setParameter("drillHierHolder", drillOpt.getHierarchyHolder()); //$NON-NLS-1$
                    t.setParameter("drillFilterHolder", drillOpt.getFilterHolder()); //$NON-NLS-1$
                }

                // Image URLs
                ImageOption opt = m_report.getDocument().getImageOption();
                StringBuffer buffURL = new StringBuffer();
                buffURL.append(opt.getImageCallback()).append("?").append(opt.getStorageTokenHolder()).append("=") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        .append(m_report.getDocument().getInternalStorageToken()).append("&").append(opt.getImageNameHolder()) //$NON-NLS-1$
                        .append("="); //$NON-NLS-1$
                // Same image URL layout as in getArgumentList, built from the report's document.
                t.setParameter("imagesURL", buffURL.toString()); //$NON-NLS-1$

                if (w != null)
                {
                    t.transform(new StreamSource(new ByteArrayInputStream(inputXML)), new StreamResult(w));
                }
                else
                {
                    resultStream = new ByteArrayOutputStream();
                    t.transform(new StreamSource(new ByteArrayInputStream(inputXML)), new StreamResult(resultStream));

                }

            }
            catch (Exception e)
            {
                // Failures anywhere on the default route, including stylesheet lookup and
                // parameter building, surface as VIEW_TRANSFORM runtime exceptions.
                throw (RuntimeException) REExceptionFactory.VIEW_TRANSFORM.create(m_report.getDocument().getI18n().getSession().getResources(), e).fillInStackTrace();
            }

        }
        return resultStream;
    }

    public byte[] getXMLContent()
    {
        return m_adapter.getBinaryContent(m_blobID, -1);
    }

    /**
     * Method that extracts any kind of String among the output string for the view. If the tags are found among the string, returns the part with the tags
     * including or does not for the tag part including.
     * 
     * @param tagPart
     *            The part of the report to extract
     * @param includeStartTag
     *            If start tag is included.
     * @return the string representing the report part.
     */
    public String getStringPart(String tagPart, final boolean includeStartTag)
    {
        if (m_logger.isInfoEnabled())
        {
            m_logger.info("HTMLView.getStringPart part=" + tagPart + " delimIncluded=" + includeStartTag); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // Always the XSLT route, whatever the native and MHTML flags say, and with no writer so
        // the output comes back as bytes.
        ByteArrayOutputStream stream = doTransform(this.getXMLContent(), null);
        // For tagPart "HTML" the start pattern is "<HTML"; the same buffer is later turned into
        // the end tag.
        StringBuffer startTagBuff = new StringBuffer("<").append(tagPart); //$NON-NLS-1$
        int startTagBegin = 0;
        int startTagEnd = 0;
        int endTagBegin = 0;
        // The transform output is searched and decoded as UTF-8 bytes.
        byte[] streamBA = stream.toByteArray();
        // If tagPart is "" then the whole stream is returned
        if (tagPart.equals(""))
        {
            try
            {
                // An empty tag name skips all searching and returns the whole output.
                return new String(streamBA, 0, streamBA.length, "UTF-8"); //$NON-NLS-1$
            }
            catch (UnsupportedEncodingException e)
            {
                throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(m_report.getI18n().getSession().getResources(), e).fillInStackTrace();
            }
        }
        // A negative result means the start pattern was not found, which is reported as an illegal
        // "part" argument.
        startTagBegin = Helper.Search(streamBA, startTagBuff.toString().getBytes(), true);
        if (startTagBegin < 0)
        {
            throw (RuntimeException) REExceptionFactory.createIllegalArgumentException(m_report.getI18n().getSession().getResources(), "part", //$NON-NLS-1$
                    "sdk_REPORT_OUTPUTFORMAT", null //$NON-NLS-1$
            ).fillInStackTrace();
        }
        if (!includeStartTag)
        {
            // Scans forward to the first '>' after the start pattern, so attributes inside the
            // start tag are skipped; if none is found startTagEnd stays 0.
            int ppos = startTagBegin;
            while (ppos < streamBA.length)
            {
                if (streamBA[ppos] == '>')
                {
                    startTagEnd = ppos;
                    break;
                }
                ppos++;
            }
        }
        // Turns "<HTML" into "</HTML>", which is searched from the end of the output.
        startTagBuff.insert(1, '/');
        startTagBuff.append('>');
        endTagBegin = Helper.ReverseSearch(streamBA, startTagBuff.toString().getBytes(), true);
        if (includeStartTag)
        {
            try
            {
                // Length covers both tags: start at 10, end tag at 100, "</HTML>" of 7 bytes gives
                // length 97, bytes 10 to 106.
                return new String(streamBA, startTagBegin, endTagBegin + startTagBuff.length() - startTagBegin, "UTF-8"); //$NON-NLS-1$
            }
            catch (UnsupportedEncodingException e)
            {
                throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(m_report.getI18n().getSession().getResources(), e).fillInStackTrace();
            }
        }
        else
        {
            try
            {
                // Takes only the inner content: '>' at 15 and end tag at 100 give offset 16 and
                // length 84, bytes 16 to 99.
                return new String(streamBA, startTagEnd + 1, endTagBegin - startTagEnd - 1, "UTF-8"); //$NON-NLS-1$
            }
            catch (UnsupportedEncodingException e)
            {
                throw (RuntimeException) REExceptionFactory.MISSING_UTF8_ENCODING.create(m_report.getI18n().getSession().getResources(), e).fillInStackTrace();
            }
        }
    }

    // Returns the HTML string
    public String getContent()
    {
        // Native HTML transform
        if (isHTMLNativeEnabled() && m_interactive)
        {
            // Unlike getContent(Writer, ...), this test ignores the MHTML flag and uses the stored
            // head extension and body values.
            StringWriter w = new StringWriter();
            makeHtmlNativeTransform(w);

            return w.toString();
        }
        // Default transform
        else
        {
            // Falls back to XSLT and returns the whole HTML element, both tags included.
            return this.getStringPart("HTML", true); //$NON-NLS-1$
        }
    }

    public String getEncoding()
    {
        // Fixed value that sets the charset for every generator and for the bytes returned by
        // getStream.
        return "UTF-8"; //$NON-NLS-1$
    }

    public String getUserAgent()
    {
        return this.m_userAgent;
    }

    public void setUserAgent(String pvUserAgent)
    {
        this.m_userAgent = pvUserAgent;
    }

    public boolean getReportPartMode()
    {
        return this.isReportPart;
    }

    /* (non Javadoc)
     * @see com.torvevia.rebean.wi.HTMLView#getStream()
     */
    public InputStream getStream()
    {
        File pvFileContent = null;
        FileWriter pvWriter = null;
        if (isHTMLNativeEnabled() && m_interactive)
        {
            try
            {
                // write the HTML into a cached file and stream it back
                pvFileContent = CachedFile.createCachedFile();
                // The native HTML goes to a cached file, which is flushed and closed before being
                // reopened for reading; the caller owns the returned stream.
                pvWriter = new FileWriter(pvFileContent);
                makeHtmlNativeTransform(pvWriter);
                pvWriter.flush();
                pvWriter.close();
                return new FileInputStream(pvFileContent);
            }
            catch (IOException e)
            {
                // On an I/O failure the partial file is deleted and null is returned instead of an
                // exception; runtime exceptions from the transform are not caught here.
                m_logger.fatal("HTMLView.getStream failed"); //$NON-NLS-1$
                if (null != pvFileContent)
                {
                    pvFileContent.delete();
                }
                return null;
            }
        } // Use the default implementation
        else
        {
            String result = this.getStringPart("HTML", true); //$NON-NLS-1$
            // The XSLT fallback is held in memory and encoded with getEncoding's UTF-8.
            return new ByteArrayInputStream(result.getBytes(Charset.forName(getEncoding())));
        }
    }
}
