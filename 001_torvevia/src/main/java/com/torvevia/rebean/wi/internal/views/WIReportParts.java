/*
 * Fetches report parts from the server as a blob and wraps them for callers of the ReportParts
 * interface. A factory checks the format type and the reference count. The private constructor
 * then joins the references into one "ipart:" request and sends it with the serialized OutputMedia
 * through the document's COM adapter. It parses the returned XML into BlobOutputs, keeps the blob
 * id and builds one WIReportPart per output. Lookups by index or by reference read that list, and
 * getView lazily builds one view over the stored blob id, chosen by the format type fixed at
 * construction; the static set method builds a standalone part with a second, paginated request
 * for its page state.
 */
package com.torvevia.rebean.wi.internal.views;

import com.torvevia.log.Logger;
import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.XmlException;
import com.torvevia.rebean.internal.xml.XmlReader;
import com.torvevia.rebean.internal.xml.XmlUtilities;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.BinaryViewImpl;
import com.torvevia.rebean.wi.DocumentInstanceImpl;
import com.torvevia.rebean.wi.HTMLViewImpl;
import com.torvevia.rebean.wi.OutputFormatType;
import com.torvevia.rebean.wi.PageNavigationImpl;
import com.torvevia.rebean.wi.ReportImpl;
import com.torvevia.rebean.wi.ReportPart;
import com.torvevia.rebean.wi.ReportParts;
import com.torvevia.rebean.wi.XMLViewImpl;
import com.torvevia.rebean.wi.occa.OccaReportComAdapter;
import com.torvevia.wp.om.OMRes;

import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * Report part container.
 *
 */
public final class WIReportParts implements ReportParts
{
    ////////////////////////////////////////////////////////////////////////////
    //
    // Static members.
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Logger.
     */
    private static Logger logger = Logger.getInstance(WIReportParts.class.getName());

    ////////////////////////////////////////////////////////////////////////////
    //
    // Private members.
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Document that report parts belong to.
     */
    private DocumentInstanceImpl document;

    /**
     * The format in which the report parts are displayed.
     *
     * <br>Invariants: non-null
     */
    private OutputFormatType formatType;

    /**
     * Blob identifier as returned by the server.
     *
     * <br>Invariants: non-null
     */
    private String blobId;

    /**
     * View for all report parts, created on first request.
     *
     * <ul>
     *   <li> BinaryView implementation for binary formats
     *   <li> HTMLView implementation for HTML formats
     *   <li> XMLView implementation for XML
     * </ul>
     */
    private Object view;

    /**
     * List of report parts, all of class <code>WIReportPart</code>.
     *
     * <br>Invariants: non-null
     */
    private Vector parts = new Vector();

    ////////////////////////////////////////////////////////////////////////////
    //
    // Package constructors and factory methods.
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor.
     *
     * @param document   <br>Constraints: non-null
     * @param references non-empty
     * @param media      Output media. <br>Constraints: non-null
     *
     * <br>Invariants: none
     */
    private WIReportParts(
        DocumentInstanceImpl document,
        String[] references,
        OutputMedia media)
    {
        // Builds the container from a single server call. Each failure surfaces as a
        // RuntimeException from REExceptionFactory, and fillInStackTrace resets the stack trace to
        // the point where it is thrown.
        logger.debug("WIReportParts(DocumentInstanceImpl, String[], OutputMedia)");

        assert document != null;
        assert document.getI18n() != null;
        assert document.getI18n().getSession() != null;
        assert media != null;

        // Set members.
        if (references == null)
            throw (RuntimeException) REExceptionFactory
                .ARGUMENT_NULL
                .create(document.getI18n().getSession().getResources(),
                            "references", // NOI18N
                            null)
                .fillInStackTrace();
        assert parts != null;

        this.document = document;
        // Only the format type is kept from media; the rest of media is used once, for the request
        // below, and is not stored.
        this.formatType = media.getFormatType();

        // Joins the usable references into one request string, each prefixed with "ipart:" and
        // separated by ';'; for {"A", "B"} the result is "ipart:A;ipart:B". Entries that
        // Strings.isEmpty reports as empty contribute nothing.
        final StringBuffer refBuffer = new StringBuffer();
        for(int i = 0 ; i < references.length ; ++i)
        {
            final String ref = references[i];
            if (Strings.isEmpty(ref) == false)
            {
                if (i > 0)
                    refBuffer.append(';');
                refBuffer.append("ipart:");
                refBuffer.append(ref);
            }
        }
        final String allRefs = refBuffer.toString();
        // Empty when the array has no entries or every entry was skipped; in that case no server
        // call is made.
        if (allRefs.length() == 0)
        {
            throw (RuntimeException) REExceptionFactory
                    .INVALID_REPORTPART_REFERENCES
                    .create(document.getI18n().getSession().getResources(),
                            "references", // NOI18N
                            null)
                    .fillInStackTrace();
        }

        // Get the pages as blob.
        InputStream pages = this.document.getComAdapter().getPagesAsBlob(allRefs, XmlUtilities.toString(media));

        // Create XML reader.
        XmlReader reader = null;
        try
        {
            // The stream returned by getPagesAsBlob is handed to the reader, and it is the reader
            // that the finally block closes; the stream is not closed separately here.
            reader = new XmlReader(pages);

            // Get blob outputs.
            final BlobOutputs outputs = new BlobOutputs(reader);
            // Throws only when every requested reference came back invalid; a partial failure just
            // leaves those parts out and logs them. The count is compared with the raw array
            // length, which includes any entries skipped above.
            checkParsingResult(document.getI18n().getSession().getResources(), references, outputs);

            // Set members.
            this.blobId = outputs.getBlobId();
            // Each output is expected to be a ReportPartOutput; the assertion below compares the
            // exact class, so a subclass would fail it too.
            Object[] outputParts = outputs.getOutputs();

            // Create report parts.
            for (int i = 0; i < outputParts.length; ++i)
            {
                assert outputParts[i].getClass() == ReportPartOutput.class;

                // Parts are stored in the server's output order, which is the order that
                // getItem(int) exposes.
                this.parts.add(new WIReportPart(this.document, (ReportPartOutput) outputParts[i]));
            }
        }
        catch (XmlException ex)
        {
            // Malformed server XML is reported as SERVER_XML_INVALID with the parse exception
            // attached, so callers never see a raw XmlException.
            throw (RuntimeException) REExceptionFactory
                .SERVER_XML_INVALID
                .create(document.getI18n().getSession().getResources(), ex)
                .fillInStackTrace();
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    // A failure while closing is swallowed so it cannot hide an exception already
                    // thrown from the try block or throw away a fully built result.
                    reader.close();
                }
                catch (XmlException ex)
                {
                    // Suppress.
                }
            }
        }
    }

    /**
     * Factory for non-XML outputs: it checks the format type and, for the formats that take only
     * one reference, the reference count. It then builds the media with the Normal media value and
     * the document's internal DPI.
     */
    public static WIReportParts getInstance(
        DocumentInstanceImpl document,
        String[] references,
        OutputFormatType formatType,
        Properties viewProperties)
    {
        logger.debug("getInstance(DocumentInstanceImpl, String[], OutputFormatType)");

        assert document != null;
        assert document.getI18n() != null;
        assert document.getI18n().getSession() != null;

        // DHTML format should accept only a single input reference
        switch (formatType.value())
        {
            // These three formats put no limit on the reference count here; a null array still
            // fails later, in the constructor, with ARGUMENT_NULL.
            case 1:
            case 2:
            case 5:
                break;
            // For these two, a null array or more than one reference is rejected. An array of one
            // is passed on, and the constructor still rejects it if that single entry is empty.
            case 3:
            case 7:
                if(references == null || references.length > 1)
                {
                    throw (RuntimeException) REExceptionFactory
                        .ILLEGAL_DHTML_REPORTPART_REFERENCES
                        .create(document.getI18n().getSession().getResources(),
                                "references", // NOI18N
                                null)
                        .fillInStackTrace();
                }
                break;
            // Any other format value throws ILLEGAL_ARGUMENT, including those that getView handles
            // but this factory does not list.
            default:
                throw (RuntimeException) REExceptionFactory
                    .ILLEGAL_ARGUMENT
                    .create(document.getI18n().getSession().getResources(),
                            "formatType", // NOI18N
                            null)
                    .fillInStackTrace();
        }

        return new WIReportParts(
            document,
            references,
            new OutputMedia(
                formatType,
                XMLMediaProperties.Values.Normal,
                document.getInternalDPI(),
                viewProperties));
    }

    /**
     * Factory for XML output: the format is fixed to OutputFormatType.XML and the page-per-block
     * count goes into the media. The reference count is not limited, but null or all-empty
     * references still fail in the constructor.
     */
    public static WIReportParts getInstance(
        DocumentInstanceImpl document,
        String[] references,
        int pageCountPerBlock,
        Properties viewProperties)
    {
        logger.debug("getInstance(DocumentInstanceImpl, String[], int)");

        assert document != null;
        assert document.getI18n() != null;
        assert document.getI18n().getSession() != null;

        // XML format should accept any number of input references
        // no check here.

        return new WIReportParts(
            document,
            references,
            new OutputMedia(
                OutputFormatType.XML,
                XMLMediaProperties.Values.Normal,
                document.getInternalDPI(),
                viewProperties,
                pageCountPerBlock));
    }

    /**
     * Builds one WIReportPart for one reference with two server requests and returns it without
     * adding it to any WIReportParts container. The first request fetches the part content, and
     * the second fetches its page state, which is written into the part's report and page
     * navigation.
     */
    public static WIReportPart set(DocumentInstanceImpl document, String pagesRef)
    {
        logger.debug("set(DocumentInstanceImpl, String)");

        assert document != null;
        assert document.getI18n() != null;
        assert document.getI18n().getSession() != null;
        assert document.getComAdapter() != null;

        // Check arguments.
        if (pagesRef == null)
        {
            throw (RuntimeException) REExceptionFactory
                .ARGUMENT_NULL
                .create(document.getI18n().getSession().getResources(),
                    "reference", //NOI18N
                    null)
                .fillInStackTrace();
        }
        // An empty string fails here, before any server request is made.
        if (pagesRef.length() <= 0)
        {
            throw (RuntimeException) REExceptionFactory
                .INVALID_REPORTPART_REFERENCES
                .create(document.getI18n().getSession().getResources(),
                    "reference", //NOI18N
                    null)
                .fillInStackTrace();
        }

        WIReportPart part = null;

        //
        // Step 1: Create report part.
        //

        // Get the pages as blob.
        final StringBuffer ipartBuffer = new StringBuffer();
        // Unlike the constructor, a single reference needs no ';' joining; a pagesRef of "X"
        // becomes "ipart:X".
        ipartBuffer.append("ipart:");
        ipartBuffer.append(pagesRef);

        // View properties are null, so this request carries only the format, the Normal media
        // value and the DPI.
        OutputMedia media = new OutputMedia(
            OutputFormatType.XML,
            XMLMediaProperties.Values.Normal,
            document.getInternalDPI(),
            null);

        InputStream pages =
            document.getComAdapter().getPagesAsBlob(ipartBuffer.toString(), XmlUtilities.toString(media));

        // Create XML reader.
        XmlReader reader = null;
        try
        {
            reader = new XmlReader(pages);

            // Create blob outputs.
            final BlobOutputs outputs = new BlobOutputs(reader);

            // Wraps the one reference in an array, so checkParsingResult throws when it is invalid
            // (one invalid of one requested); the assertions below then expect exactly one output.
            checkParsingResult(document.getI18n().getSession().getResources(),new String[]{pagesRef}, outputs);

            final Object[] outputParts = outputs.getOutputs();
            assert outputParts.length == 1;

            assert outputParts[0] != null;
            assert outputParts[0].getClass() == ReportPartOutput.class;

            // Create report part.
            part = new WIReportPart(document, (ReportPartOutput) outputParts[0]);
        }
        catch (XmlException ex)
        {
            throw (RuntimeException) REExceptionFactory
                .SERVER_XML_INVALID
                .create(document.getI18n().getSession().getResources(), ex)
                .fillInStackTrace();
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (XmlException ex)
                {
                    // Suppress.
                }
            }
        }

        //
        // Step 2: Get page information.
        //

        // Get the pages as blob.
        final StringBuffer irefBuffer = new StringBuffer();
        // The second request uses the "iref:" prefix and Paginated media and expects a
        // ReportPagesOutput rather than part content.
        irefBuffer.append("iref:");
        irefBuffer.append(pagesRef);

        media = new OutputMedia(
            OutputFormatType.XML,
            XMLMediaProperties.Values.Paginated,
            document.getInternalDPI(),
            null);

        pages = document.getComAdapter().getPagesAsBlob(irefBuffer.toString(), XmlUtilities.toString(media));

        // Create XML reader.
        reader = null;
        // reader was cleared just above, so if the XmlReader constructor below throws, the finally
        // block does not close the first, already closed reader a second time.
        try
        {
            reader = new XmlReader(pages);

            // Create blob outputs.
            final BlobOutputs outputs = new BlobOutputs(reader);

            // No checkParsingResult here; the same reference already passed it in the first
            // request.
            final Object[] outputPages = outputs.getOutputs();
            assert outputPages.length == 1;

            assert outputPages[0] != null;
            assert outputPages[0].getClass() == ReportPagesOutput.class;

            // Get report pages output.
            final ReportPagesOutput pagesOutput = (ReportPagesOutput) outputPages[0];

            // Propagate page information to report part and page navigation.
            final ReportImpl report= (ReportImpl) part.getReport();
            // The report and its navigation both start at the server's first page. The navigation
            // is marked as calculated and records whether the server reached the last page.
            report.setPage(pagesOutput.getFirstPage());
            final PageNavigationImpl navigation = (PageNavigationImpl) report.getPageNavigation();
            navigation.setCurrentPage(pagesOutput.getFirstPage());
            navigation.setHasBeenCalculated(true);
            navigation.setIsLastPage(pagesOutput.getReachedLastPage());
        }
        catch (XmlException ex)
        {
            throw (RuntimeException) REExceptionFactory
                .SERVER_XML_INVALID
                .create(document.getI18n().getSession().getResources(), ex)
                .fillInStackTrace();
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (XmlException ex)
                {
                    // Suppress.
                }
            }
        }

        return part;
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // ReportParts implementation.
    //
    ////////////////////////////////////////////////////////////////////////////

    public int getCount()
    {
        logger.info("getCount()");

        assert parts != null;

        // Counts only the parts the server returned, which can be fewer than the requested
        // references when some were invalid.
        return this.parts.size();
    }

    public ReportPart getItem(int index)
    {
        logger.info("getItem(int)");

        assert document != null;
        assert document.getI18n() != null;
        assert document.getI18n().getSession() != null;
        assert parts != null;

        // Valid indexes run from 0 to size - 1. For an empty list the error reports the range as 0
        // to 0, because size - 1 would be -1.
        if (0 <= index && index < this.parts.size())
        {
            return (ReportPart) this.parts.get(index);
        }
        else
        {
            throw (RuntimeException) REExceptionFactory
                .createArgumentOutOfRangeException(document.getI18n().getSession().getResources(),
                    "index", // NOI18N
                    index,
                    0,
                    this.parts.size() > 0 ? this.parts.size() - 1 : 0)
                .fillInStackTrace();
        }
    }

    /**
     * Finds a part by either its temporary or its unique reference, with no server call; the first
     * match in list order wins.
     */
    public ReportPart getItem(String reference)
    {
        logger.info("getItem(String)");

        assert document != null;
        assert document.getI18n() != null;
        assert document.getI18n().getSession() != null;
        assert parts != null;

        if(reference == null)
        {
            throw (RuntimeException) REExceptionFactory
                .ARGUMENT_NULL
                .create(document.getI18n().getSession().getResources(),
                        "reference", // NOI18N
                        null)
                .fillInStackTrace();
        }
        // An empty reference throws INVALID_REPORTPART_REFERENCES, not an argument error, just
        // like a reference that matches no part below.
        if(reference.length() <= 0)
        {
            throw (RuntimeException) REExceptionFactory
                .INVALID_REPORTPART_REFERENCES
                .create(document.getI18n().getSession().getResources(),
                        "reference", // NOI18N
                        null)
                .fillInStackTrace();
        }

        ReportPart foundRp = null;
        final int tot = this.parts.size();
        for(int i = 0 ; i < tot ; ++i)
        {
            final ReportPart rp = (ReportPart)this.parts.get(i);
            if(reference.equals(rp.getTemporaryReference()) || reference.equals(rp.getUniqueReference()))
            {
                foundRp = rp;
                break;
            }
        }
        if(null == foundRp)
        {
            throw (RuntimeException) REExceptionFactory
                .INVALID_REPORTPART_REFERENCES
                .create(document.getI18n().getSession().getResources(),
                        "reference", // NOI18N
                        null)
                .fillInStackTrace();
         }

        return foundRp;
    }

    /**
     * Builds the view on the first call and returns the same object afterwards; the view is built
     * over the whole blob, not over one part.
     */
    public Object getView()
    {
        logger.info("getView()");

        assert document != null;
        assert document.getComAdapter() != null;
        assert Strings.isEmpty(blobId) == false;

        if (this.view == null)
        {
            // Create an OCCA report adapter for the report part view.
            final OccaReportComAdapter reportAdapter =
                new OccaReportComAdapter(document.getComAdapter().getConnection(), document.getServerToken());
            // The adapter is always bound to the document's first report (item 0).
            reportAdapter.setReport((ReportImpl) document.getReports().getItem(0));

            // Create the view.
            switch (formatType.value()) {
                case 1:
                case 2:
                case 5:
                    // Binary formats read the blob directly through the document's COM adapter and
                    // never use reportAdapter.
                    this.view = new BinaryViewImpl(blobId, document.getComAdapter());
                    break;
                case 4:
                    this.view = new XMLViewImpl(reportAdapter, 0, blobId);
                    break;
                // The two HTML cases differ only in that value 7 also calls setMHtml(true).
                case 3:
                    // Pass the report part ID
                    this.view = new HTMLViewImpl(reportAdapter, blobId, document);
                    ((HTMLViewImpl)this.view).setReport((ReportImpl) document.getReports().getItem(0));
                    break;
                case 7:
                    // Pass the report part ID
                    this.view = new HTMLViewImpl(reportAdapter, blobId, document);
                    ((HTMLViewImpl)this.view).setReport((ReportImpl) document.getReports().getItem(0));
                    ((HTMLViewImpl)this.view).setMHtml(true);
                    break;
                default:
                    assert false;
            }
        }

        return this.view;
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Private utility methods.
    //
    ////////////////////////////////////////////////////////////////////////////

    private static void checkParsingResult(OMRes i18n, String[] requestedReferences, BlobOutputs outputs)
    {
        // Equal counts mean nothing usable came back. For {"A","B"}, it throws when both are
        // invalid; when only "B" is invalid it returns and "B" is logged. The argument name in the
        // message becomes plural when more than one reference was requested.
        if (outputs.getInvalidReferences().size() == requestedReferences.length)
        {
            throw (RuntimeException) REExceptionFactory
                .INVALID_REPORTPART_REFERENCES
                .create(i18n,
                        requestedReferences.length > 1 ? "references" : "reference", // NOI18N
                        null)
                .fillInStackTrace();
        }

        if (logger.isInfoEnabled())
        {
            // Each invalid reference is logged as its own warning line.
            for (int rep = 0; rep < outputs.getInvalidReferences().size(); rep++)
                logger.warn("Invalid report part reference: " + (String) outputs.getInvalidReferences().get(rep)); // NOI18N
        }
    }

}
