package com.torvevia.rebean.wi.occa;

import com.torvevia.log.Logger;
import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.XmlUtilities;
import com.torvevia.rebean.occa.OccaReportEngineComAdapter;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.AreaType;
import com.torvevia.rebean.wi.BarType;
import com.torvevia.rebean.wi.BinaryViewImpl;
import com.torvevia.rebean.wi.BlockInfo;
import com.torvevia.rebean.wi.BlockInfoImpl;
import com.torvevia.rebean.wi.BlockType;
import com.torvevia.rebean.wi.Blocks;
import com.torvevia.rebean.wi.BlocksImpl;
import com.torvevia.rebean.wi.CommunicationException;
import com.torvevia.rebean.wi.DocumentComAdapter;
import com.torvevia.rebean.wi.DrillInfo;
import com.torvevia.rebean.wi.DrillInfoImpl;
import com.torvevia.rebean.wi.HTMLViewImpl;
import com.torvevia.rebean.wi.LineType;
import com.torvevia.rebean.wi.OutputFormatType;
import com.torvevia.rebean.wi.PageNavigation;
import com.torvevia.rebean.wi.PageNavigationImpl;
import com.torvevia.rebean.wi.PaginationMode;
import com.torvevia.rebean.wi.PieType;
import com.torvevia.rebean.wi.REFactory;
import com.torvevia.rebean.wi.RadarType;
import com.torvevia.rebean.wi.ReportComAdapter;
import com.torvevia.rebean.wi.ReportImpl;
import com.torvevia.rebean.wi.ReportInfo;
import com.torvevia.rebean.wi.ReportInfoImpl;
import com.torvevia.rebean.wi.ReportMode;
import com.torvevia.rebean.wi.ServerException;
import com.torvevia.rebean.wi.TableType;
import com.torvevia.rebean.wi.XMLViewImpl;
import com.torvevia.rebean.wi.internal.views.OutputMedia;
import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.xml.XMLDisplayHandler;
import com.torvevia.wp.xml.XMLDocToken;
import com.torvevia.wp.xml.XMLDocument;
import com.torvevia.wp.xml.XMLError;
import com.torvevia.wp.xml.XMLParserFactory;
import com.torvevia.wp.xml.XMLProvider;
import com.torvevia.wp.xml.XMLWalker;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Properties;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <code>OccaReportComAdapter</code> retrieves the pages and views of a report
 * through an occa connection.
 */
public final class OccaReportComAdapter implements ReportComAdapter,
	XMLDisplayHandler, Serializable
{

	/**
	 * the report that links to this adapter;
	 */
	private ReportImpl m_report = null;

	/**
	 * the page navigation mode of the report
	 */
	private PaginationMode m_mode = PaginationMode.QuickDisplay;

	/**
	 * the drill up/down outline mode of the report
	 */
	private boolean m_outlineMode = false;

	/**
	 * the adaptee of this occa adapter
	 */
	private CPIConnection occaConnection = null;

	/**
	 * the page navigator of this report
	 */
	private PageNavigationImpl m_pageNavigation = null;

	/**
	 * the blob key of the content of the document
	 */
	private transient String m_blobKey = null;

	/**
	 * blob key in component reporting Server
	 */
	private String _blobLocation = null;

	/**
	 * to manage the type of the output
	 */
	private OutputFormatType m_type = OutputFormatType.HTML;

	/**
	 * status of the document
	 */
	private int m_status = 0;

	/**
	 * the logger of this class
	 */
	private static Logger m_logger = Logger.getInstance(reportAdapterClass()
		.getName());

	/**
	 * constructor of the occa adapter; stores the occa connection
	 */
	public OccaReportComAdapter(CPIConnection occaConnection, String blobKey)
	{
		// The blob key argument is not stored; m_blobKey stays null until a response supplies one.
		super();
		this.occaConnection = occaConnection;
	}

	/**
	 * set the report that link to the adapter
	 */
	public void setReport(ReportImpl report)
	{
		this.m_report = report;
	}

	/**
	 * get the pagination mode setting on the doc
	 * 
	 * @see PaginationMode
	 */
	public PaginationMode getPaginationMode()
	{
		return m_mode;
	}

	public DocumentComAdapter getDocumentComAdapter()
	{
		return m_report.getDocument().getComAdapter();
	}

	/**
	 * set the current report&#146;s pagination mode.
	 * 
	 * @param newMode the expected pagination mode
	 */
	public void setPaginationMode(PaginationMode newMode)
	{
		m_mode = newMode;

		// update backend
		getDocumentComAdapter().setPaginationMode(m_report.getID(),
			newMode);

		// change flag in page navigator
		if (m_pageNavigation != null)
		{
			// Changing the mode invalidates the computed page count and moves navigation back to
			// page 1.
			m_pageNavigation.setHasBeenCalculated(false);
			m_pageNavigation.setCurrentPage(1);
		}
	}

	// not supported
	public String getPath()
	{
		return null;
	}

	/**
	 * set document page token.
	 * 
	 * @param token
	 */
	public void setDocumentToken(XMLDocToken token)
	{
		m_report.getDocument().getComAdapter()
			.setServerToken(token.getToken());
	}

	/**
	 * get features blob retrieve location
	 */
	public String getBlobLocation()
	{
		return _blobLocation;
	}

	/**
	 * get page content
	 * 
	 * @param drill whether to request the drill pages
	 * @param highResolution flag used to ask for a high resolution rendering
	 */
	public void getPage(boolean drill, boolean highResolution)
	{
		getPage(drill, highResolution, null, null);
	}

	/**
	 * get page content of the given parent REF
	 * 
	 * @param parentRef the parent REF
	 * @param parentKey the parent revision key
	 * @throws ServerException
	 * @throws CommunicationException
	 */
	public void getPage(String parentRef, String parentKey)
		throws ServerException, CommunicationException
	{
		// A null parentRef is rejected here; an empty or null parentKey is allowed and selects the
		// "iref:" form.
		if (parentRef == null)
			throw REExceptionFactory.ARGUMENT_NULL
				.create(getI18n().getResources(), "parentRef", null);

		getPage(false, false, parentRef, parentKey);
	} // end getPage

	/**
	 * get page content
	 * 
	 * @param drill flag used to ask for the drill pages
	 * @param highResolution flag used to ask for a high resolution rendering
	 * @param parentRef
	 * @param parentKey
	 * @throws ServerException
	 * @throws CommunicationException
	 */
	private void getPage(boolean drill, boolean highResolution,
		String parentRef, String parentKey) throws ServerException,
		CommunicationException
	{
		String report_REF = m_report.getRID();
		XMLProvider provider = OccaReportEngineComAdapter.getXMLProviderInstance();

		XMLDocument document = null;

		// page range to request
		String pageRange = null;

		// fill up page range
		if (parentRef != null)
		{
			// A parent REF names a section inside paginated output, so it cannot be combined with
			// Listing mode, which always requests the whole report.
			if (m_mode == PaginationMode.Listing)
			{
				throw new IllegalStateException();
			}
			StringBuffer refBuff = new StringBuffer();
			// Without a parent key the range is "iref:<ref>"; with one it is "iref2:<key>:<ref>",
			// for example "iref2:K1:R5".
			if (Strings.isEmpty(parentKey))
				refBuff.append("iref:").append(parentRef);
			else
			{
				// build an iref2 string
				refBuff.append("iref2:").append(parentKey);
				refBuff.append(":").append(parentRef);
			}
			pageRange = refBuff.toString();

		} // end if
		else if (m_mode == PaginationMode.Listing)
		{
			pageRange = new StringBuffer().append(report_REF).append(":all")
				.toString();
		}
		else
		{
			boolean isSectionRef = m_report.getSectionREF() != null;
			// Both operands are always evaluated because the single & does not short-circuit; a
			// section REF is used only when the report is not in page mode.
			if ((!m_report.usePage()) & (isSectionRef))
			{
				pageRange = new StringBuffer().append("iref:").append(
					m_report.getSectionREF()).toString();
			} // end if
			else
			{
				int sessionOutputPageNum = m_report.getPage();

				// -1 stands for the last page
				if (sessionOutputPageNum == -1)
				{
					pageRange = new StringBuffer().append(report_REF)
						.append(":last").toString();
				} // end if last page
				else
				{
					pageRange = new StringBuffer().append(report_REF).append(
						':').append(
						String.valueOf(sessionOutputPageNum)).toString();
				} // end else
			} // end else
		} // end else

		// get doc token
		String token = m_report.getDocument().getServerToken();
		// set resolution
		int resolution = highResolution ? 32 : 16;

		String occaOutputSetting = getMedia(OutputFormatType.DHTML,
			pageRange, resolution, null);

		// do we have to add parameter info?
		boolean drillable = (m_report.getReportMode() == ReportMode.Analysis);

		try
		{
			if (!drill && !drillable)
			{
				document = XMLParserFactory.getInstance().getParser().parse(
					provider.getPages(occaConnection, token, pageRange,
						"xml.ro", true, true, occaOutputSetting));
			} // end if
			else
			{
				document = XMLParserFactory.getInstance().getParser().parse(
					provider.getDrillPages(occaConnection, token, pageRange,
						"xml.ro", true, true, occaOutputSetting));
			} // end else

			this.documentLoaded(true);

			// parsing the "blob" element
			if (parentRef != null)
			{
				// Passing the report REF makes setBlobKey reject a PR_PAGE whose REPORTID differs
				// from this report.
				setBlobKey(document, report_REF);
			} // end if
			else
			{
				setBlobKey(document);
			} // end else

		} // end try
		catch (CommunicationException e)
		{
			// Only error code "RWI 00223" reaches the caller; every other communication failure is
			// logged and swallowed, so the method returns without updating the blob key or the
			// page navigator.
			if ("RWI 00223".equals(e.getCode()))
			{
				throw e;
			} // end if
			e.printStackTrace();

			if (m_logger.isErrorEnabled())
			{
				m_logger.error("getPage error", e);
			}
		} // end catch
		catch (Exception e)
		{
			e.printStackTrace();
			if (m_logger.isErrorEnabled())
			{
				m_logger.error("getPage error", e);
			}
		} // end catch

	} // end method getPage

	private String getMedia(OutputFormatType outputFormatType,
		String pageRange, int resolution, Properties properties)
	{
		// get the settings for the output
		String viewType = "paginated";
		// QuickDisplay uses the "web-paginated" view type; every other mode starts from
		// "paginated".
		if (m_mode == PaginationMode.QuickDisplay)
		{
			viewType = "web-paginated";
		}

		// if we want to see it all, switch the viewType
		// back for non-paged outputs
		if (pageRange.indexOf("all") > -1)
		{
			viewType = "normal";
			if (OutputFormatType.PDF == outputFormatType)
			{
				viewType = "paginated";
			} // end if
		} // end if

		OutputMedia media = new OutputMedia(outputFormatType, viewType, m_report
			.getDocument().getInternalDPI(), properties, resolution);
		return XmlUtilities.toString(media);
	} // end method getMedia

	/**
	 * get the type of the view
	 * 
	 * @see OutputFormatType
	 */
	public Object getView(OutputFormatType outputFormatType,
		boolean allContent, Properties properties)
	{
		return getView(outputFormatType, allContent, 16, properties);
	}

	/**
	 * get the type of the view
	 * 
	 * @see OutputFormatType
	 */
	public Object getView(OutputFormatType outputFormatType,
		boolean getAll, int resolution, Properties properties)
	{
		m_type = outputFormatType;
		String report_REF = m_report.getRID();

		// provider
		XMLProvider provider = OccaReportEngineComAdapter.getXMLProviderInstance();

		// page range to request
		String pageRange = null;

		// parameter info exists?
		DrillInfoImpl info = (DrillInfoImpl) m_report
			.getNamedInterface("DrillInfo");

		boolean drillable = false;

		// compute pageRange
		if (getAll)
		{
			// we ask for everything
			// reset blob in order to have a new one
			// with the output specs
			m_blobKey = null;
		}

		// check for drill-able request
		if (info != null && info.isActive()
			&& info.getGenerateDrillOutput())
		{
			drillable = true;
		} // end if

		// get doc token
		String token = m_report.getDocument().getServerToken();

		XMLDocument document = null;

		if (getAll)
		{
			// A full-content request is the bare string "all", with no report REF in front.
			pageRange = "all";
		} // end if
		else
		{
			if (m_mode == PaginationMode.Listing)
			{
				pageRange = new StringBuffer().append(report_REF).append(":all")
					.toString();
			}
			else
			{
				boolean isSectionRef = m_report.getSectionREF() != null;
				if ((!m_report.usePage()) & (isSectionRef))
				{
					pageRange = new StringBuffer().append("iref:").append(
						m_report.getSectionREF()).toString();
				} // end if
				else
				{
					// This branch reads the current page from the page navigator, while getPage
					// and getBlobId read m_report.getPage().
					int sessionOutputPageNum = m_report.getPageNavigation()
						.getCurrent();

					// -1 stands for the last page
					if (sessionOutputPageNum == -1)
					{
						pageRange = new StringBuffer().append(report_REF)
							.append(":last").toString();
					} // end if
					else
					{
						pageRange = new StringBuffer().append(report_REF)
							.append(':').append(
								String.valueOf(sessionOutputPageNum))
							.toString();
					}
				}
			}
		} // end if not in grid mode

		// get the settings for the output
		String occaOutputSettings = getMedia(m_type, pageRange,
			resolution, properties);

		if (m_type == OutputFormatType.HTML
			|| m_type == OutputFormatType.DHTML
			|| m_type == OutputFormatType.MHTML)
		{
			try
			{
				if (drillable)
				{
					document = XMLParserFactory.getInstance().getParser()
						.parse(
							provider.getDrillPages(occaConnection, token,
								pageRange, "xml.ro", true, true,
								occaOutputSettings));
				} // end if
				else
				{
					document = XMLParserFactory.getInstance().getParser()
						.parse(
							provider.getPages(occaConnection, token, pageRange,
								"xml.ro", true, true, occaOutputSettings));
				}
			} // end try
			catch (RuntimeException e)
			{
				throw e;
			} // end catch
			catch (Exception e)
			{
				throw (RuntimeException) (REExceptionFactory.SERVER_XML_INVALID
					.create(
						getI18n().getSession().getResources(), e)
					.fillInStackTrace());
			} // end catch

			// parsing the "blob" element
			setBlobKey(document);

			HTMLViewImpl htmlView = new HTMLViewImpl(this, m_blobKey);
			htmlView.setDrillable(drillable);
			htmlView.setReport(m_report);
			htmlView.setInteractive(m_type == OutputFormatType.DHTML);
			htmlView.setMHtml(m_type == OutputFormatType.MHTML);

			return htmlView;
		} // end if HTML
		else if (m_type == OutputFormatType.XML)
		{
			try
			{
				if (drillable)
				{
					document = XMLParserFactory
						.getInstance()
						.getParser()
						.parse(
							provider.getDrillPages(occaConnection, token,
								pageRange, "xml.ro", true, true,
								occaOutputSettings));
				} // end if
				else
				{
					document = XMLParserFactory
						.getInstance()
						.getParser()
						.parse(
							provider.getPages(occaConnection, token, pageRange,
								"xml.ro", true, true, occaOutputSettings));
				}
			} // end try
			catch (RuntimeException e)
			{
				throw e;
			} // end catch
			catch (Exception e)
			{
				throw (RuntimeException) (REExceptionFactory.SERVER_XML_INVALID
					.create(
						getI18n().getSession().getResources(), e)
					.fillInStackTrace());
			} // end catch

			// parsing the "blob" element
			setBlobKey(document);

			return new XMLViewImpl(this, resolution, m_blobKey);
		} // end else if XML type
		else if (m_type == OutputFormatType.PDF)
		{
			// Binary formats always build their settings at resolution 16, whatever resolution the
			// caller passed.
			String outputSetting = getMedia(m_type, pageRange, 16,
				properties);
			m_blobKey = null;

			// let's get PDF
			try
			{
				document = XMLParserFactory
					.getInstance()
					.getParser()
					.parse(
						provider.getPages(occaConnection, token, pageRange,
							"pdf", true, true, outputSetting));
			} // end try
			catch (ServerException e)
			{
				throw e;
			} // end catch
			catch (RuntimeException e)
			{
				throw e;
			} // end catch
			catch (Exception e)
			{
				throw (RuntimeException) (REExceptionFactory.SERVER_XML_INVALID
					.create(
						getI18n().getSession().getResources(), e)
					.fillInStackTrace());
			} // end catch

			// parsing the "blob" element
			setBlobKey(document);
			// The key goes to the binary view and the field is then cleared, so the next HTML or
			// XML view does not reuse a PDF blob.
			String blobKey = m_blobKey;
			m_blobKey = null;
			return new BinaryViewImpl(blobKey, getDocumentComAdapter());
		} // end if PDF
		else if (m_type == OutputFormatType.XLS)
		{
			String outputSetting = getMedia(m_type, pageRange, 16,
				properties);
			m_blobKey = null;

			// let's get XLS
			try
			{
				document = XMLParserFactory
					.getInstance()
					.getParser()
					.parse(
						provider.getPages(occaConnection, token, pageRange,
							"xls", true, true, outputSetting));
			} // end try
			catch (ServerException e)
			{
				throw e;
			} // end catch
			catch (RuntimeException e)
			{
				throw e;
			} // end catch
			catch (Exception e)
			{
				throw (RuntimeException) (REExceptionFactory.SERVER_XML_INVALID
					.create(
						getI18n().getSession().getResources(), e)
					.fillInStackTrace());
			} // end catch

			// test for errors
			XMLError xmlError = document.getError();

			if (xmlError.isError())
			{
				throw REFactory.getREFactory()
					.createServerException(xmlError, getI18n());
			} // end if

			// parsing the "blob" element
			setBlobKey(document);
			String blobKey = m_blobKey;
			m_blobKey = null;
			return new BinaryViewImpl(blobKey, getDocumentComAdapter());
		} // end if XLS
		else if (m_type == OutputFormatType.XLSDataCentric)
		{
			String outputSetting = getMedia(m_type, pageRange, 16,
				properties);
			m_blobKey = null;

			try
			{
				document = XMLParserFactory
					.getInstance()
					.getParser()
					.parse(
						provider.getPages(occaConnection, token, pageRange,
							"xls", true, true, outputSetting));
			} // end try
			catch (ServerException e)
			{
				throw e;
			} // end catch
			catch (RuntimeException e)
			{
				throw e;
			} // end catch
			catch (Exception e)
			{
				throw (RuntimeException) (REExceptionFactory.SERVER_XML_INVALID
					.create(
						getI18n().getSession().getResources(), e)
					.fillInStackTrace());
			} // end catch

			// parsing the "blob" element
			setBlobKey(document);
			String blobKey = m_blobKey;
			m_blobKey = null;
			return new BinaryViewImpl(blobKey, getDocumentComAdapter());
		} // end if XLSDataCentric
		else if (m_type == OutputFormatType.CSV)
		{
			// CSV builds the media settings but sends no request, so this format falls through and
			// returns null.
			getMedia(m_type, pageRange, 16, properties);

		} // end if CSV
		else
		{
			throw (RuntimeException) (REExceptionFactory.ILLEGAL_ARGUMENT
				.create(
					getI18n().getSession().getResources(), "type",
					outputFormatType, null).fillInStackTrace());
		} // end else

		return null;
	} // end method getView

	/**
	 * store the server key of the binary data
	 */
	private void setBlobKey(XMLDocument document)
	{
		setBlobKey(document, null);
	}

	/**
	 * store the server key of the binary data
	 */
	private void setBlobKey(XMLDocument document, String reportId)
	{
		// The order matters: the page range is validated first, then the blob key is stored, then
		// the page navigator is updated from the same response.
		XMLWalker walker = new XMLWalker(document.getRoot());

		// first check for page range valid
		if (!isPageRangeValid(document))
		{
			throw (RuntimeException) REExceptionFactory.REPORT_GET_PAGE
				.create(
					getI18n().getSession().getResources(), (Throwable) null)
				.fillInStackTrace();
		}

		// second update the blob info
		Element element = walker.getNextElement("BLOB");
		if (element != null)
		{
			Attr attr = element.getAttributeNode("KEY"); //$NON-NLS-1$
			if (attr != null)
			{
				setBlobKey(attr.getValue());
			} // end if
		} // end if

		// third update page navigation
		walker.reset();
		// Only the element right after PR_OUTPUT is inspected, and only when it is a PR_PAGE.
		if (walker.getNextElement("PR_OUTPUT") != null)
		{
			element = walker.getNextElement(null);
			if (element != null && "PR_PAGE".equals(element.getNodeName()))
			{
				PageNavigationImpl pageNav = (PageNavigationImpl) m_report
					.getPageNavigation();

				// verify if this is the correct page returned
				// by the server
				if (reportId != null)
				{
					Attr attr = element.getAttributeNode("REPORTID"); //$NON-NLS-1$
					if (attr != null)
					{
						if (!reportId.equals(attr.getValue()))
						{
							throw (RuntimeException) REExceptionFactory.WRONG_REPORT
								.create(
									getI18n().getSession().getResources(),
									(Throwable) null).fillInStackTrace();
						}
					} // end if

				}

				Attr attr = element.getAttributeNode("FIRST"); //$NON-NLS-1$
				if (attr != null)
				{
					String firstPageStr = attr.getValue();
					if (firstPageStr != null)
					{
						pageNav.setHasBeenCalculated(true);
						// FIRST must be a decimal integer, because parseInt throws
						// NumberFormatException on anything else.
						pageNav.setCurrentPage(Integer
							.parseInt(firstPageStr));
					} // end if
				} // end if

				attr = element.getAttributeNode("REACHEDLAST"); //$NON-NLS-1$
				if (attr != null)
				{
					String reachedLastPage = attr.getValue();
					if (reachedLastPage != null)
					{
						pageNav.setHasBeenCalculated(true);
						// "true" in any letter case or "1" marks the last page; any other value
						// clears the flag.
						if ("true".compareToIgnoreCase(reachedLastPage) == 0
							|| "1".equals(reachedLastPage))
						{
							pageNav.setIsLastPage(true);
						}
						else
						{
							pageNav.setIsLastPage(false);
						}
					} // end if
				} // end if
			}
		} // end if
	} // end method setBlobKey

	/**
	 * Check if the requested output is in a valid page range
	 * 
	 * @return false if the range is invalid or a requested page is empty
	 */
	private boolean isPageRangeValid(XMLDocument document)
	{
		XMLWalker walker = new XMLWalker(document.getRoot());
		// Check if there is a "PR_INVALID" element in the XML
		if (walker.getNextElement("PR_INVALID") != null) return false;
		// Check that the requested pages are valid
		walker.reset();
		Element prOutput = walker.getNextElement("PR_OUTPUT");
		// To support compatibilty with the old WIReportServer, we just log a warning and return true.
		if (prOutput == null)
		{
			if (m_logger.isWarnEnabled())
				m_logger
					.warn("PR_OUTPUT element missing. Some page navigation features might not work as expected. This usually indicates the WIReportServer you are connected to is outdated.");
			return true;
		}
		NodeList elts = prOutput.getChildNodes();
		for (int n = 0; n < elts.getLength(); n++)
		{
			Node node = elts.item(n);
			NamedNodeMap attributes = node.getAttributes();
			if (attributes != null)
			{
				Node queryNotValid = attributes.getNamedItem("EMPTY");
				// Any child of PR_OUTPUT with EMPTY="true" makes the range invalid, which
				// setBlobKey turns into a get-page error.
				if (queryNotValid != null)
					if (queryNotValid.getNodeValue().equals("true"))
						return false;
			}
		}
		return true; // OK
	}

	/**
	 * get binary data, in the provided stream, from server through doc adapter
	 */
	public void getBinaryContentAsStream(String key, int start,
		OutputStream stream)
	{
		getDocumentComAdapter().getBinaryContentAsStream(key, start,
			stream);
	}

	/**
	 * get binary data from server through doc adapter
	 */
	public byte[] getBinaryContent(String key, int start)
	{
		return getDocumentComAdapter().getBinaryContent(key, start);
	} // end method getBinaryContent

	/**
	 * get binary data length
	 */
	public int getBinaryLength(String key)
	{
		return getDocumentComAdapter().getBinaryLength(key);
	} // end method getBinaryLength

	/**
	 * get the page navigation object associated with the report
	 * 
	 * @see PageNavigation
	 */
	public PageNavigation getPageNavigation()
	{
		// lazy instantiation
		if (m_pageNavigation == null)
		{
			// Created on first use, so setPaginationMode leaves the page flags alone until a
			// navigator exists.
			m_pageNavigation = new PageNavigationImpl(m_report);
		}
		return m_pageNavigation;
	}

	/**
	 * get blocks info of the report
	 */
	public BlockInfo getBlockInfo()
	{
		return new BlockInfoImpl(this);
	}

	/**
	 * get blocks of the report
	 * 
	 * @see Blocks
	 */
	public Blocks getBlocks()
	{
		BlocksImpl blocks = new BlocksImpl(getI18n());

		// first walk the complete report structure to find the valid REF
		// and the relevant infos
		Node root = m_report.getDocument().getComAdapter().getRootNode();

		// Walk up to the REPORT section
		XMLWalker walker = new XMLWalker(root);

		Element reportElement = walker.getNextElement("REPORT");
		// Walks REPORT elements until the RID matches this report's ID; the loop has no end check,
		// so if no element matches, getNextElement returns null and getAttribute throws a
		// NullPointerException.
		while (!reportElement.getAttribute("RID").equals(m_report.getID()))
		{
			reportElement = walker.getNextElement("REPORT");
		}

		// Extract grids
		walker = new XMLWalker(reportElement);
		Element block = null;
		while ((block = walker.getNextElement("HTABLE")) != null)
		{
			blocks.parseInfo(block, TableType.HTABLE);
		}
		walker.reset();
		while ((block = walker.getNextElement("VTABLE")) != null)
		{
			blocks.parseInfo(block, TableType.VTABLE);
		}
		walker.reset();
		while ((block = walker.getNextElement("XTABLE")) != null)
		{
			blocks.parseInfo(block, TableType.XTABLE);
		}

		// Extract Graphs
		walker.reset();
		while ((block = walker.getNextElement("GRAPH")) != null)
		{
			// Extract info
			String occaTagName = block.getAttribute("TEMPLATE");
			boolean horizontal = block.getAttribute("ORIENTATION").equals(
				"horizontal");
			BlockType type = LineType.HMIXED;

			if (occaTagName.equals("3dbar"))
				type = BarType.BAR_3D;
			else if (occaTagName.equals("3dsquarebar"))
				type = null;
			else if (occaTagName.equals("3dcutcornerbar"))
				type = null;
			else if (occaTagName.equals("3doctagon"))
				type = null;
			else if (occaTagName.equals("3dpyramid"))
				type = null;
			else if (occaTagName.equals("3dfloatcube"))
				type = null;
			else if (occaTagName.equals("3dfloatsphere"))
				type = null;
			else if (occaTagName.equals("3darea"))
				type = AreaType.AREA_3D;
			else if (occaTagName.equals("3dline"))
				type = LineType.LINE_3D;
			else if (occaTagName.equals("3dsurf"))
				type = LineType.LINE_3D_VOLUME;
			else if (occaTagName.equals("3dvol"))
				type = AreaType.AREA_3D_SURFACE;
			else if (occaTagName.equals("clustbar"))
				if (horizontal) type = BarType.HGROUPED;
				else type = BarType.VGROUPED;
			else if (occaTagName.equals("stackbar"))
				if (horizontal) type = BarType.HSTACKED;
				else type = BarType.VSTACKED;
			else if (occaTagName.equals("percentbar"))
				if (horizontal) type = BarType.HPERCENT;
				else type = BarType.VPERCENT;
			else if (occaTagName.equals("linebar"))
				if (horizontal) type = BarType.HLINE_AND_BAR;
				else type = BarType.VLINE_AND_BAR;
			else if (occaTagName.equals("mixedline"))
				if (horizontal) type = LineType.HMIXED;
				else type = LineType.VMIXED;
			else if (occaTagName.equals("stackline"))
				if (horizontal) type = LineType.HSTACKED;
				else type = LineType.VSTACKED;
			else if (occaTagName.equals("percentline"))
				if (horizontal) type = LineType.HPERCENT;
				else type = LineType.VPERCENT;
			else if (occaTagName.equals("absarea"))
				if (horizontal) type = AreaType.HABSOLUTE;
				else type = AreaType.VABSOLUTE;
			else if (occaTagName.equals("stackarea"))
				if (horizontal) type = AreaType.HSTACKED;
				else type = AreaType.VSTACKED;
			else if (occaTagName.equals("percentarea"))
				if (horizontal) type = AreaType.HPERCENT;
				else type = AreaType.VPERCENT;
			else if (occaTagName.equals("2dpie"))
				type = PieType.PIE_2D;
			else if (occaTagName.equals("3dpie"))
				type = PieType.PIE_3D;
			else if (occaTagName.equals("2dringpie"))
				type = PieType.PIE_2D_RING;
			else if (occaTagName.equals("3dringpie"))
				type = PieType.PIE_3D_RING;
			else if (occaTagName.equals("radarline"))
				type = RadarType.LINE;
			else if (occaTagName.equals("stackradar"))
				type = RadarType.STACKED_AREA;
			else if (occaTagName.equals("xyscatter"))
				type = RadarType.XY_SCATTER;
			else if (occaTagName.equals("polar"))
				type = RadarType.POLAR;

			// A template not listed above keeps the HMIXED default, while the listed 3D shapes
			// with no matching chart type pass a null type to parseInfo.
			blocks.parseInfo(block, type);
			// Steps the walker past the matched element before it searches again.
			walker.getNext();
		}

		// Extract Forms
		walker.reset();
		while ((block = walker.getNextElement("FORM")) != null)
		{
			blocks.parseInfo(block, TableType.FORM);
			walker.getNext();
		}

		return blocks;
	} // end method getBlocks

	/**
	 * get the report info of the report
	 */
	public ReportInfo getReportInfo()
	{
		return new ReportInfoImpl(m_report);
	} // end method getReportInfo

	/**
	 * get the i18n info of the report
	 */
	public OMI18n getI18n()
	{
		return m_report.getI18n();
	} // end method getI18n

	/**
	 * get DrillInfo adapter object with the doc token and connection info
	 */
	public DrillInfo getDrillInfo()
	{
		String docToken = m_report.getDocument().getServerToken();
		return new DrillInfoImpl(new OccaDrillInfoComAdapterImpl(
			occaConnection, docToken, getI18n()), m_report);
	} // end method getDrillInfo

	/**
	 * notify the change of the blob key
	 */
	public void refreshBlobKey()
	{
		m_blobKey = null;
	} // end method refreshBlobKey

	/**
	 * set the blob key of the report page content
	 */
	public void setBlobKey(String blobKey)
	{
		this.m_blobKey = blobKey;
	}

	/**
	 * notify the loading has been done
	 */
	public void documentLoaded(boolean isValid)
	{
		if (isValid)
		{
			m_status = 0;
		}
	} // end method documentLoaded

	/**
	 * notify a warning on load
	 */
	public void documentLoadingWarning(XMLError error)
	{
		// To do nothing
	} // end method documentLoadingWarning

	/**
	 * notify an error on load
	 */
	public void documentLoadingError(XMLError error)
	{
		// Status 1 marks a failed load; a later successful load through documentLoaded(true)
		// resets it to 0.
		m_status = 1;
		// App server Error for occa back end
		throw (RuntimeException) REFactory.getREFactory()
			.createServerException(error, getI18n());
	} // end method documentLoadingError

	/**
	 * get the loading status of the report
	 */
	public int getLoadStatus()
	{
		return m_status;
	} // end method getLoadStatus

	public void onStartLoad()
	{
		// To do nothing
	} // end method onStartLoad

	public void onEndLoad()
	{
		// To do nothing
	} // end method onEndLoad

	private class XMLRepHandler extends DefaultHandler
	{
		private boolean isLastPage = false;

		private int m_page = -1;

		private boolean _hasBeenFound = false;

		private XMLError err = null;

		private boolean hasError = false;

		public XMLRepHandler()
		{
			err = new XMLError();
		} // end constructor

		public int getPageNumber()
		{
			return m_page;
		} // end method getPageNumber

		public XMLError getError()
		{
			return err;
		} // end method getError

		public boolean hasError()
		{
			return hasError;
		} // end method hasError

		public boolean isLastPage()
		{
			return isLastPage;
		} // end method isLastPage

		public boolean hasBeenFound()
		{
			return _hasBeenFound;
		} // end method hasBeenFound

		public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws RepSAXException
		{
			if (qName.equals("page"))
			{
				String strIsLast = attributes.getValue("lastpage");
				if (strIsLast != null && strIsLast.equals("true"))
				{
					isLastPage = true;
					_hasBeenFound = true;
				} // end if
				String strNum = attributes.getValue("num");
				m_page = new Integer(strNum).intValue();
				// Throwing here stops the SAX parse once the first page element is read; the
				// exception signals completion, not failure. A missing "num" attribute makes the
				// Integer constructor throw before this point.
				throw new RepSAXException();
			} // end if PAGE
			else if (qName.equals("ERROR"))
			{
				this.hasError = true;

				String prefix = null;
				String component = null;
				String errorCode = null;
				String errType = null;
				String message = null;
				if (attributes != null)
				{
					prefix = attributes.getValue("PREFIX");
					component = attributes.getValue("COMPONENT");
					errorCode = attributes.getValue("ERRORCODE");
					errType = attributes.getValue("ERRORTYPE");
					message = attributes.getValue("MESSAGE");
				} // end if
				// An ERROR element without an error code is recorded through hasError but adds no
				// entry and does not stop parsing.
				if (errorCode != null && !errorCode.equals(""))
				{
					err.addError(prefix, component, errorCode, errType, message);
					throw new RepSAXException();
				} // end if
			} // end if ERROR
		} // end method startElement
	} // end class XMLRepHandler

	private class RepSAXException extends SAXException
	{
		public RepSAXException()
		{
			super("parsing done");
		}
	}

	/**
	 * Returns the blobKey. Generates the view as XML if necessary
	 * 
	 * @return the blob key of the XML output
	 */
	public String getBlobId(int resolution)
	{
		m_type = OutputFormatType.XML;
		String report_REF = m_report.getRID();

		// provider
		XMLProvider provider = OccaReportEngineComAdapter.getXMLProviderInstance();

		// page range to request
		String pageRange = null;
		XMLDocument document = null;

		// parameter info exists?
		DrillInfoImpl info = (DrillInfoImpl) m_report
			.getNamedInterface("DrillInfo");

		boolean drillable = false;

		// check for drill-able request
		if ((info != null) && (info.isActive()))
		{
			drillable = true;
		} // end if

		// get doc token
		String token = m_report.getDocument().getServerToken();

		if (m_mode == PaginationMode.Listing)
		{
			pageRange = new StringBuffer().append(report_REF).append(":all")
				.toString();
		}
		else
		{
			boolean isSectionRef = m_report.getSectionREF() != null;
			if ((!m_report.usePage()) & (isSectionRef))
			{
				pageRange = new StringBuffer().append("iref:").append(
					m_report.getSectionREF()).toString();
			} // end if
			else
			{
				int sessionOutputPageNum = m_report.getPage();

				// -1 stands for the last page
				if (sessionOutputPageNum == -1)
				{
					pageRange = new StringBuffer().append(report_REF).append(
						":last").toString();
				} // end if
				else
				{
					pageRange = new StringBuffer().append(report_REF).append(
						':').append(String.valueOf(sessionOutputPageNum))
						.toString();
				}
			}
		}

		// get the settings for the output
		String occaOutputSettings = getMedia(m_type, pageRange,
			resolution, null);

		try
		{
			if (drillable)
			{
				document = XMLParserFactory.getInstance().getParser()
					.parse(
						provider.getDrillPages(occaConnection, token,
							pageRange, "xml.ro", true, true,
							occaOutputSettings));
			} // end if
			else
			{
				document = XMLParserFactory.getInstance().getParser()
					.parse(
						provider.getPages(occaConnection, token, pageRange,
							"xml.ro", true, true, occaOutputSettings));
			} // end else
		} // end try
		catch (RuntimeException e)
		{
			throw e;
		} // end catch
		catch (Exception e)
		{
			// Any checked exception from the request or the parse is rethrown as an unchecked
			// server-XML-invalid error, so callers of getBlobId never see checked exceptions.
			throw (RuntimeException) (REExceptionFactory.SERVER_XML_INVALID
				.create(
					getI18n().getSession().getResources(), e)
				.fillInStackTrace());
		} // end catch

		// parsing the "blob" element
		setBlobKey(document);
		return m_blobKey;
	}

	public Object getXMLView(int resolution, Properties properties)
	{
		return getView(OutputFormatType.XML, false, resolution,
			properties);
	}

	public boolean getOutlineMode()
	{
		return m_outlineMode;
	}

	public void setOutlineMode(boolean isOutline)
	{
		// update backend
		getDocumentComAdapter().setOutlineMode(m_report.getID(),
			new Boolean(isOutline));

		m_outlineMode = isOutline;
	}

	/**
	 * Utility accesor.
	 * 
	 * @return Value of {@link #reportAdapterClass}.
	 */
	static Class reportAdapterClass()
	{
		// The class object is loaded lazily and cached in the static field. The static logger
		// initializer calls this method before the field declaration's turn in class
		// initialization, and the field has no initializer, so the cached value is kept.
		if (reportAdapterClass == null)
		{
			reportAdapterClass = loadClass("com.torvevia.rebean.wi.occa.OccaReportComAdapter"); //$NON-NLS-1$
		}
		return reportAdapterClass;
	}

	/**
	 * @param name
	 * @return result of Class.forName(name)
	 */
	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException exc)
		{
			// A missing class is rethrown as NoClassDefFoundError, with the original exception
			// attached as its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exc);
		}
	}

	/**
	 * {@link #reportAdapterClass}.
	 */
	static Class reportAdapterClass;
} // end OccaReportComAdapter
