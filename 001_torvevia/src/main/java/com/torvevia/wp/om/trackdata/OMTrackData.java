package com.torvevia.wp.om.trackdata;

import com.torvevia.rebean.wi.Decoration;
import com.torvevia.rebean.wi.DocumentEventImpl;
import com.torvevia.rebean.wi.DocumentEventType;
import com.torvevia.rebean.wi.DocumentInstance;
import com.torvevia.rebean.wi.DocumentListener;
import com.torvevia.rebean.wi.Font;
import com.torvevia.rebean.wi.REException;
import com.torvevia.rebean.wi.ReferenceUpdateMode;
import com.torvevia.rebean.wi.Report;
import com.torvevia.rebean.wi.Reports;
import com.torvevia.rebean.wi.TrackData;
import com.torvevia.rebean.wi.TrackDataOption;
import com.torvevia.rebean.wi.TrackDataOptions;
import com.torvevia.rebean.wi.TrackNumericDataOption;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.om.OMDocument;
import com.torvevia.wp.om.OMExceptionFactory;
import com.torvevia.wp.om.OMFactory;
import com.torvevia.wp.om.OMOutputHandler;
import com.torvevia.wp.om.OMReport;
import com.torvevia.wp.xml.XMLDPCommand;
import com.torvevia.wp.xml.XMLLoader;
import com.torvevia.wp.xml.XMLOutputMode;
import com.torvevia.wp.xml.XMLTdcMode;
import com.torvevia.wp.xml.XMLWriter;

import java.awt.Color;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Date;

/**
 * OMTrackData is a Web Intelligence Report Engine API Implementation class.
 * It represents Track Changes state of the document instance or the document.
 */

public class OMTrackData implements TrackData, Serializable
{

	/**
	 * Current document.
	 */
	private OMDocument document;

	/**
	 * Parent document instance.
	 */
	private DocumentInstance docInstance;

	private Date referenceDate;

	private String formattedRefDate;

	private OMTrackDataOptions trackOptions;

	private ReferenceUpdateMode updateMode = ReferenceUpdateMode.DISABLED;

	private boolean isInitialized;

	private boolean isActive;

	/**
	 * Constructor which accepts a document object.
	 * @param document document object.
	 */
	public OMTrackData(OMDocument document)
	{
		this(document, null);
	}

	/**
	 * Constructor which accepts a document object and its derived document instance.
	 * @param document document object.
	 * @param docInstance document instance object.
	 */
	public OMTrackData(OMDocument document, DocumentInstance docInstance)
	{
		// A null document is rejected at once, because every command and load goes through it.
		if (document == null)
			throw (RuntimeException) OMExceptionFactory.ARGUMENT_NULL.create(null, "DocumentInstanceImpl doc", null, null)
					.fillInStackTrace();

		this.document = document;
		this.docInstance = docInstance;
		isInitialized = false;
		// Keep a reference to this object in the document.
		this.document.setTrackData(this);
	}

	/**
	 * Set current Data provider as Reference.
	 */
	public void setCurrentAsReference()
	{
		XMLDPCommand dpCmd = new XMLDPCommand(15);
		dpCmd.setTDCMode(XMLTdcMode.DTC_MODE_SET_AS_REFERENCE);
		XMLOutputMode outputMode = new XMLOutputMode();
		// The reply asks for item 15 again, so the new reference state comes back with the
		// command.
		outputMode.addItem(15, null);
		dpCmd.setMode(outputMode);
		XMLDPCommand[] dpCommands = new XMLDPCommand[1];
		dpCommands[0] = dpCmd;
		processCommand(dpCommands);
	}

	/**
	 * Checks whether tracking data is active.
	 * @return <code>true</code> if the tracking data is active, else
	 * <code>false</code>.
	 */
	public boolean isActive()
	{
		// Each getter loads lazily on first use, so reading any track-data property can trigger a
		// server call.
		if (!isInitialized)
			initializeTrackData();
		return isActive;
	}

	/**
	 * Returns the tracking data reference mode.
	 * @return ReferenceUpdateMode
	 */
	public ReferenceUpdateMode getTrackDataMode()
	{
		if (!isInitialized)
			initializeTrackData();
		// An inactive tracker always reports DISABLED, whatever mode was stored last.
		if (!isActive)
			return ReferenceUpdateMode.DISABLED;
		return updateMode;
	}

	/**
	 * The date on which the current data providers have been set as reference document .
	 * @return Date date on which the current data providers have been set as reference document.
	 */
	public java.util.Date getReferenceDate()
	{
		if (!isInitialized)
			initializeTrackData();
		return referenceDate;
	}

	/**
	 * Returns the formatted reference date which is a string value based on the client's locale.
	 * @return String The formatted reference date.
	 */
	public String getFormattedReferenceDate()
	{
		if (!isInitialized)
			initializeTrackData();
		return formattedRefDate;
	}

	/**
	 * Returns the tracking data options for the report.
	 * @return TrackDataOptions The Track Data Options configured for the report.
	 */
	public TrackDataOptions getTrackDataOptions()
	{
		if (!isInitialized)
			initializeTrackData();
		// Options are created empty if the load supplied none, so callers never receive null.
		if (trackOptions == null)
		{
			trackOptions = new OMTrackDataOptions();
		}
		return trackOptions;
	}

	/**
	 * Sends the current track data events and display format to the server.
	 */
	public void update()
	{
		XMLDPCommand dpEventCmd = new XMLDPCommand(18);
		String trackOptionString = getXmlSetEvents();
		dpEventCmd.setTdcEvents(trackOptionString);
		XMLDPCommand dpFormatCmd = new XMLDPCommand(17);
		String displayFormatString = getXmlSetDisplayFormat();
		dpFormatCmd.setTdcDisplayFormat(displayFormatString);
		XMLOutputMode dpCmdOutputMode = new XMLOutputMode();
		dpCmdOutputMode.addItem(18, null);
		dpEventCmd.setMode(dpCmdOutputMode);
		XMLOutputMode dpFmtCmdOutputMode = new XMLOutputMode();
		dpFmtCmdOutputMode.addItem(17, null);
		dpFormatCmd.setMode(dpFmtCmdOutputMode);
		// The events command precedes the format command within one batch.
		XMLDPCommand[] dpCommands = new XMLDPCommand[2];
		dpCommands[0] = dpEventCmd;
		dpCommands[1] = dpFormatCmd;
		processCommand(dpCommands);
	}

	/**
	 * Used to show changes for all data providers.
	 * This method gets called to show/hide (on/off) changes.
	 */
	public void showChanges(boolean showChanges)
	{
		// Show/hide is ignored while tracking is inactive; isActive may first trigger the initial
		// load.
		if (isActive())
		{
			XMLDPCommand dpCmd = new XMLDPCommand(16);
			String displayChangeString = getXmlSetDisplayChanges(showChanges);
			dpCmd.setTdcDisplayChanges(displayChangeString);
			XMLOutputMode outputMode = new XMLOutputMode();
			outputMode.addItem(16, null);
			dpCmd.setMode(outputMode);
			XMLDPCommand[] dpCommands = new XMLDPCommand[1];
			dpCommands[0] = dpCmd;
			processCommand(dpCommands);
		}
	}

	/**
	 * Activate Track Data features: Update reference mode.
	 * @param mode ReferenceUpdateMode
	 */
	private void activateTrackData(ReferenceUpdateMode mode, int rId)
	{
		// Activation is skipped entirely when tracking is already active, so a second call neither
		// sends commands nor validates the mode.
		if (!isActive())
		{
			//You can only activate by setting the reference mode to user_defined or auto
			if (mode == ReferenceUpdateMode.USER_DEFINED || mode == ReferenceUpdateMode.AUTO)
			{
				XMLDPCommand dpTdcRefCmd = new XMLDPCommand(15);
				if (mode == ReferenceUpdateMode.AUTO)
					dpTdcRefCmd.setTDCMode(XMLTdcMode.DTC_MODE_AUTO);
				else
					dpTdcRefCmd.setTDCMode(XMLTdcMode.DTC_MODE_MANUAL);
				XMLOutputMode tdcRefCmdOutputMode = new XMLOutputMode();
				tdcRefCmdOutputMode.addItem(15, null);
				dpTdcRefCmd.setMode(tdcRefCmdOutputMode);
				//Also create show changes command
				XMLDPCommand dpShowChangesCmd = new XMLDPCommand(16);
				// rId of -1 switches changes on for every report; any other value targets that
				// single report ID.
				String displayChangeString = getXmlSetDisplayChanges(rId);
				dpShowChangesCmd.setTdcDisplayChanges(displayChangeString);
				XMLOutputMode outputMode = new XMLOutputMode();
				outputMode.addItem(16, null);
				dpShowChangesCmd.setMode(outputMode);
				// The reference-mode command comes first and show-changes second, so changes are
				// switched on only after tracking exists.
				XMLDPCommand[] dpCommands = new XMLDPCommand[2];
				dpCommands[0] = dpTdcRefCmd;
				dpCommands[1] = dpShowChangesCmd;
				processCommand(dpCommands);
			}
			else
			{
				throw new IllegalArgumentException("ReferenceUpdateMode mode");
			}
		}
	}

	/**
	 * Load the tracking data from the document instance or document into the memory structure.
	 */
	void initializeTrackData()
	{
		{
			// One load asks for items 15, 18 and 17, the same ones the mode, event and format
			// commands use, so every getter is filled in a single round trip.
			XMLOutputMode xmlOutputMd = new XMLOutputMode();
			xmlOutputMd.addItem(15, null);
			xmlOutputMd.addItem(18, null);
			xmlOutputMd.addItem(17, null);
			document.load(xmlOutputMd, true);
		}
		// The flag is set after the load returns; if the load throws, the next getter tries again.
		isInitialized = true;
	}
	/**
	 * Fills the track data options with default decorations.
	 * Affect of this method: trackOptions
	 */
	private void fakeDefaultInitialization()
	{

		TrackDataOptions tdcOptsltfake = getTrackDataOptionsEx();
		//Set Colors for Insert events:
		TrackDataOption inserTDCOption = tdcOptsltfake.getInsertedOption();
		Decoration inserDecoration = inserTDCOption.getDecoration();
		inserTDCOption.showChanges(true);
		// CPIGraphics decorations are set directly; any other decoration is set through its font
		// and attributes.
		if (inserDecoration instanceof CPIGraphics)
		{
			CPIGraphics format = (CPIGraphics) inserDecoration;
			format.setBgColor(Color.WHITE);
			format.setTextColor(Color.BLUE);
			format.setFontSize(8);
			format.setFontName("Arial");
			format.setFontStyle(1);
		}
		else
		{
			Font inserFont = inserTDCOption.getDecoration().getFont();
			inserFont.setStyle(1);
			inserFont.setSize(8);
			inserFont.setName("Arial");
			inserTDCOption.getDecoration().getAttributes().setBackground(Color.WHITE);
			inserTDCOption.getDecoration().getAttributes().setForeground(Color.BLUE);
		}

		//Deleted Options
		TrackDataOption deleteTDCOption = tdcOptsltfake.getDeletedOption();
		deleteTDCOption.showChanges(true);
		Decoration deleteDecoration = deleteTDCOption.getDecoration();
		if (deleteDecoration instanceof CPIGraphics)
		{
			CPIGraphics format = (CPIGraphics) deleteDecoration;
			format.setBgColor(Color.WHITE);
			format.setTextColor(Color.BLACK);
			format.setFontSize(8);
			format.setFontName("Arial");
			format.setStrikeEffect(true);
		}
		else
		{
			Font deleteFont = deleteTDCOption.getDecoration().getFont();
			// In the font branch, style 8 stands where the CPIGraphics branch sets strike-through.
			deleteFont.setStyle(8);
			deleteFont.setSize(8);
			deleteFont.setName("Arial");
			deleteTDCOption.getDecoration().getAttributes().setBackground(Color.WHITE);
			deleteTDCOption.getDecoration().getAttributes().setForeground(Color.BLACK);
		}
		//Updated Options:
		TrackDataOption updateTDCOption = tdcOptsltfake.getUpdatedOption();
		updateTDCOption.showChanges(true);
		Decoration updateDecoration = updateTDCOption.getDecoration();
		if (updateDecoration instanceof CPIGraphics)
		{
			CPIGraphics format = (CPIGraphics) updateDecoration;
			format.setBgColor(Color.GRAY);
			format.setTextColor(Color.BLACK);
			format.setFontSize(8);
			format.setFontName("Arial");
			format.setFontStyle(1);
		}
		else
		{
			Font updateFont = updateTDCOption.getDecoration().getFont();
			updateFont.setStyle(1);
			updateFont.setSize(8);
			updateFont.setName("Arial");
			updateTDCOption.getDecoration().getAttributes().setBackground(Color.GRAY);
			updateTDCOption.getDecoration().getAttributes().setForeground(Color.BLACK);
		}

		//Increased decoration
		TrackNumericDataOption increTDCOption = tdcOptsltfake.getIncreasedOption();
		increTDCOption.showChanges(true);
		Decoration increaseDecoration = increTDCOption.getDecoration();
		if (increaseDecoration instanceof CPIGraphics)
		{
			CPIGraphics format = (CPIGraphics) increaseDecoration;
			format.setBgColor(Color.GREEN);
			format.setTextColor(Color.BLACK);
			format.setFontSize(8);
			format.setFontName("Arial");
			format.setFontStyle(1);
		}
		else
		{
			Font increFont = increTDCOption.getDecoration().getFont();
			increFont.setStyle(1);
			increFont.setSize(8);
			increFont.setName("Arial");
			increTDCOption.getDecoration().getAttributes().setBackground(Color.GREEN);
			increTDCOption.getDecoration().getAttributes().setForeground(Color.BLACK);
		}
		// A threshold of 10.0 is stored but left off, so every increase is shown.
		increTDCOption.setThreshold(10.0);
		increTDCOption.applyThreshold(false);

		//Decreased decoration
		TrackNumericDataOption decreTDCOption = tdcOptsltfake.getDecreasedOption();
		decreTDCOption.showChanges(true);
		Decoration decreaseDecoration = decreTDCOption.getDecoration();
		if (decreaseDecoration instanceof CPIGraphics)
		{
			CPIGraphics format = (CPIGraphics) decreaseDecoration;
			format.setBgColor(Color.RED);
			format.setTextColor(Color.BLACK);
			format.setFontSize(8);
			format.setFontName("Arial");
			format.setFontStyle(1);
		}
		else
		{
			Font decreFont = decreTDCOption.getDecoration().getFont();
			decreFont.setStyle(1);
			decreFont.setSize(8);
			decreFont.setName("Arial");
			decreTDCOption.getDecoration().getAttributes().setBackground(Color.RED);
			decreTDCOption.getDecoration().getAttributes().setForeground(Color.BLACK);
		}
		decreTDCOption.setThreshold(10.0);
		decreTDCOption.applyThreshold(false);
	}

	/**
	 * Process command array and dispatch it to data provider abstraction layer to execute DP or update objects changes.
	 * @param dpCmds XMLDPCommand[]
	 */
	void processCommand(XMLDPCommand[] dpCmds)
	{
		// The output handler is built before the lock so that only the exchange itself runs under
		// the lock.
		OMOutputHandler out = OMFactory.getOMFactory().createOutputHandler(document);
		// Commands for one connection are serialized on that connection object, so concurrent
		// calls for the same document do not interleave.
		synchronized (document.getConnection())
		{
			XMLLoader.processDPCommands(
				document.getProvider(),
				document.getConnection(),
				out,
				document.getToken(),
				dpCmds);
		}
	}

	/**
	 * This is a helper method which build the xml string corresponding to the in-memory structure.
	 * @return XML corresponding to the InmemoryRepresentation of the Track Changes.
	 */
	private String getXmlSetEvents()
	{
		StringWriter stringWriter = new StringWriter();
		XMLWriter events = new XMLWriter(stringWriter);
		try
		{
			events.startElement("TDC_SET_EVENTS");
			//The order is Decrease - Delete - Increase - Insert - Update
			((OMTrackNumericDataOption) this.getTrackDataOptionsEx().getDecreasedOption()).writeXMLEvent(events);
			((OMTrackDataOption) this.getTrackDataOptionsEx().getDeletedOption()).writeXMLEvent(events);
			((OMTrackNumericDataOption) this.getTrackDataOptionsEx().getIncreasedOption()).writeXMLEvent(events);
			((OMTrackDataOption) this.getTrackDataOptionsEx().getInsertedOption()).writeXMLEvent(events);
			((OMTrackDataOption) this.getTrackDataOptionsEx().getUpdatedOption()).writeXMLEvent(events);

			events.endElement();
		}
		catch (IOException ioe)
		{
			throw (RuntimeException) OMExceptionFactory.SERVER_XML_INVALID.create(document.getResources(), ioe)
					.fillInStackTrace();
		}
		return stringWriter.toString();
	}

	/**
	 * This is a helper method which build the xml string corresponding to the in-memory structure(Used in setTdcDisplayFormat).
	 * @return String the XML corresponding to the InmemoryRepresentation of the Track Changes.
	 */
	private String getXmlSetDisplayFormat()
	{
		StringWriter stringWriter = new StringWriter();
		XMLWriter writer = new XMLWriter(stringWriter);
		try
		{
			writer.startElement("TDC_DISPLAY_FORMAT");
			writer.startElement("TDC_MEDIA");
			writer.startElement("MEDIA");

			((OMTrackDataOption) this.getTrackDataOptionsEx().getDecreasedOption()).writeXMLDisplayParams(writer);
			((OMTrackDataOption) this.getTrackDataOptionsEx().getDeletedOption()).writeXMLDisplayParams(writer);
			((OMTrackDataOption) this.getTrackDataOptionsEx().getIncreasedOption()).writeXMLDisplayParams(writer);
			((OMTrackDataOption) this.getTrackDataOptionsEx().getInsertedOption()).writeXMLDisplayParams(writer);
			((OMTrackDataOption) this.getTrackDataOptionsEx().getUpdatedOption()).writeXMLDisplayParams(writer);

			// Three closes match the three opened elements, innermost first.
			writer.endElement();
			writer.endElement();
			writer.endElement();
		}
		catch (IOException ioe)
		{
			throw (RuntimeException) OMExceptionFactory.SERVER_XML_INVALID.create(document.getResources(), ioe)
					.fillInStackTrace();
		}

		return stringWriter.toString();
	}

	/**
	 * This is a helper method which build the xml string corresponding to the in-memory structure(This method takes report id ): Used in show changes.
	 * @param rId int ID of the report, or -1 for all reports
	 * @return String the XML corresponding to the InmemoryRepresentation of the Track Changes.
	 */
	private String getXmlSetDisplayChanges(int rId)
	{
		StringWriter stringWriter = new StringWriter();
		String TDC_SWITCH_ATTRIBUTE = "STATE";
		String TDC_CHANGE_ATTRIBUTE = "REPID";
		XMLWriter writer = new XMLWriter(stringWriter);
		try
		{
			writer.startElement("TDC_DISPLAY_CHANGES");
			if (rId != -1)
			{
				//Only one change
				writer.startElement("CHANGE");
				writer.addAttribute(TDC_CHANGE_ATTRIBUTE, String.valueOf(rId));
				writer.addAttribute(TDC_SWITCH_ATTRIBUTE, "on");
				writer.endElement();
			}
			else
			{
				// With a document instance, report IDs come from its reports; otherwise they come
				// from the document's child reports.
				if (this.docInstance != null)
				{
					Reports repsVec = docInstance.getReports();
					for (int ii = 0, size = repsVec.getCount(); ii < size; ii++)
					{
						writer.startElement("CHANGE");
						writer.addAttribute(
							TDC_CHANGE_ATTRIBUTE,
							String.valueOf(repsVec.getItem(ii).getID()));
						writer.addAttribute(TDC_SWITCH_ATTRIBUTE, "on");
						writer.endElement();
					}
				}
				else
				{
					for (int ii = 0, size = document.getChildCount(); ii < size; ii++)
					{
						OMReport currentReport = document.getReport(ii);
						writer.startElement("CHANGE");
						writer.addAttribute(
							TDC_CHANGE_ATTRIBUTE,
							String.valueOf((currentReport).getID()));
						writer.addAttribute(TDC_SWITCH_ATTRIBUTE, "on");
						writer.endElement();
					}
				}
			}
			writer.endElement();
		}
		catch (IOException ioe)
		{
			throw (RuntimeException) OMExceptionFactory.SERVER_XML_INVALID.create(document.getResources(), ioe)
					.fillInStackTrace();
		}

		return stringWriter.toString();
	}

	/**
	 * This is a helper method which build the xml string switching changes on or off for all reports.
	 * @param showChanges boolean is set to true or false
	 *
	 */
	private String getXmlSetDisplayChanges(boolean showChanges)
	{
		String onOff = "on";
		if (!showChanges)
			onOff = "off";
		StringWriter stringWriter = new StringWriter();
		String TDC_SWITCH_ATTRIBUTE = "STATE";
		String TDC_CHANGE_ATTRIBUTE = "REPID";
		XMLWriter writer = new XMLWriter(stringWriter);
		try
		{
			writer.startElement("TDC_DISPLAY_CHANGES");

			// Every report receives the same on/off state; with no reports the element is written
			// empty.
			if (this.docInstance != null)
			{
				Reports repsVec = docInstance.getReports();
				for (int ii = 0, size = repsVec.getCount(); ii < size; ii++)
				{
					writer.startElement("CHANGE");
					writer.addAttribute(TDC_CHANGE_ATTRIBUTE, String.valueOf(repsVec.getItem(ii).getID()));
					writer.addAttribute(TDC_SWITCH_ATTRIBUTE, onOff);
					writer.endElement();
				}
			}
			else
			{
				for (int ii = 0, size = document.getChildCount(); ii < size; ii++)
				{
					OMReport currentReport = document.getReport(ii);
					writer.startElement("CHANGE");
					writer.addAttribute(TDC_CHANGE_ATTRIBUTE, String.valueOf((currentReport).getID()));
					writer.addAttribute(TDC_SWITCH_ATTRIBUTE, onOff);
					writer.endElement();
				}
			}

			writer.endElement();
		}
		catch (IOException ioe)
		{
			throw (RuntimeException) OMExceptionFactory.SERVER_XML_INVALID.create(document.getResources(), ioe)
					.fillInStackTrace();
		}

		return stringWriter.toString();
	}

	/**
	 * Sets the Reference Update Mode of the document. The reference mode can be manual or automatic.
	 *
	 */
	public void setTrackDataMode(ReferenceUpdateMode updateMode)
	{
		setTrackDataMode(updateMode, true);
	}

	/**
	 * Package path that records an already-known state: the active flag is taken as given and no
	 * command is sent.
	 */
	void setTrackDataModeEx(ReferenceUpdateMode updateMode, boolean active)
	{
		this.isActive = active;
		setTrackDataMode(updateMode, false);
	}

	private void setTrackDataMode(ReferenceUpdateMode updateMode, boolean sendCommands)
	{
		// Send the corresponding dpCmd
		if (sendCommands)
		{
			XMLDPCommand dpCmd = new XMLDPCommand(15);
			// Mapping by value: 1 selects manual, 0 selects automatic, and any other value selects
			// disable.
			switch (updateMode.value())
			{
				case 1 :
				{
					dpCmd.setTDCMode(XMLTdcMode.DTC_MODE_MANUAL);
					break;
				}
				case 0 :
				{
					dpCmd.setTDCMode(XMLTdcMode.DTC_MODE_AUTO);
					break;
				}
				default :
				{
					dpCmd.setTDCMode(XMLTdcMode.DTC_MODE_DISABLE);
					break;
				}
			}
			XMLOutputMode dpCmdOutputMode = new XMLOutputMode();
			dpCmdOutputMode.addItem(15, null);
			dpCmdOutputMode.addItem(18, null);
			dpCmdOutputMode.addItem(11, null);
			dpCmdOutputMode.addItem(16, null);
			dpCmd.setMode(dpCmdOutputMode);
			//We need to get a top line updated too, so that the trackdata Action also receives updated Topline and finds that the 'enabled' has been changed
			DocumentListener documentListener = document.getDocumentListener();
			if (documentListener != null)
			{
				DocumentEventImpl docEvent =
					new DocumentEventImpl(DocumentEventType.PROPERTIES_REFRESHED, null);
				documentListener.notifyDocumentModification(docEvent);
			}

			XMLDPCommand[] dpCommands = new XMLDPCommand[1];
			dpCommands[0] = dpCmd;
			processCommand(dpCommands);
			//since the top line has been updated we set the isActive to true
			if (updateMode != ReferenceUpdateMode.DISABLED)
				isActive = true;
		}
		// The mode is stored on both paths, so setTrackDataModeEx can record server-reported state
		// without sending anything back.
		this.updateMode = updateMode;
	}

	/**
	 * Get a particular report's track data info from the document instance, else from the cadenza doc; else return null. <br>
	 * @param reportID String The report ID.
	 * @return OMTrackDataInfo The tracking data reference information for a report.
	 */
	OMTrackDataInfo getTrackDataInfo(String reportID)
	{
		// With a document instance the lookup goes through its reports; a lookup exception counts
		// as not found and yields null.
		if (docInstance != null)
		{
			Reports repsVec = docInstance.getReports();
			Report finReport = null;
			try
			{
				finReport = repsVec.getItemByID(reportID);
			}
			catch (REException e)
			{
				// report not found: null is returned below
			}
			//report with this id was found
			if (finReport != null)
			{
				// return the found report's info
				return (OMTrackDataInfo) finReport.getTrackDataInfo();
			}
			return null;
		}
		else
		{
			// Without an instance the lookup is done on the document, again returning null for an
			// unknown ID.
			OMReport out = document.getReport(reportID);
			if (out != null)
			{
				return (OMTrackDataInfo) out.getTrackDataInfo();
			}
			return null;
		}
	}

	// --- PACKAGE Methods -----------------

	/**
	 * To set the reference date of the last update.
	 * @param rd Date Reference date
	 */
	void setReferenceDate(Date rd)
	{
		referenceDate = rd;
	}
	/**
	 * To set String value for the reference Date(encoding locale based)
	 * @param frd String Formatted Reference date
	 */
	void setFormattedReferenceDate(String frd)
	{
		formattedRefDate = frd;
	}

	/**
	 *  This method is called when we want the options and we do not want to deal with isInitialized
	 * @return TrackDataOptions
	 */
	TrackDataOptions getTrackDataOptionsEx()
	{
		// Same lazy creation as getTrackDataOptions but without loading first, so it is usable
		// while the load itself is filling the options.
		if (trackOptions == null)
			trackOptions = new OMTrackDataOptions();
		return trackOptions;
	}

	// Some helper methods allowing us to associate the document to objects created by the factories

	public void setCadenzaDocument(OMDocument doc)
	{
		// Rebinding accepts null; only a non-null document is told about this object, and commands
		// need a document again before they run.
		document = doc;
		if (document != null)
			document.setTrackDataEx(this);
	}

	protected OMDocument getCadenzaDocument()
	{
		return document;
	}

	/**
	 * Get States of all the reports which are being managed by the TDC Object.
	 * @return String(XML) The XML representation of the TDC_DISPLAY_CHANGES.
	 */
	protected String getReportsState()
	{
		StringWriter stringWriter = new StringWriter();
		String TDC_SWITCH_ATTRIBUTE = "STATE";
		String TDC_CHANGE_ATTRIBUTE = "REPID";
		XMLWriter writer = new XMLWriter(stringWriter);
		try
		{
			writer.startElement("TDC_DISPLAY_CHANGES");

			if (this.docInstance != null)
			{
				//Iterate through all the reports and write out the state corresponding to the Report
				Reports repsVec = this.docInstance.getReports();
				Report currentReport = null;
				for (int i = 0, size = repsVec.getCount(); i < size; i++)
				{
					currentReport = repsVec.getItem(i);
					writer.startElement("CHANGE");
					// Instance report IDs are written as returned, while document report IDs go
					// through String.valueOf.
					writer.addAttribute(TDC_CHANGE_ATTRIBUTE, currentReport.getID());
					// Each report's own active flag decides its state, unlike the other builders,
					// which write one state for all reports.
					if (currentReport.getTrackDataInfo().isActive())
					{
						writer.addAttribute(TDC_SWITCH_ATTRIBUTE, "on");
					}
					else
					{
						writer.addAttribute(TDC_SWITCH_ATTRIBUTE, "off");
					}
					writer.endElement();
				}
			}
			else
			{
				OMReport currentReport = null;
				for (int i = 0, size = document.getChildCount(); i < size; i++)
				{
					//Iterate through all the reports and write out the state corresponding to the Report
					currentReport = document.getReport(i);
					writer.startElement("CHANGE");
					writer.addAttribute(TDC_CHANGE_ATTRIBUTE, String.valueOf(currentReport.getID()));
					if (currentReport.getTrackDataInfo().isActive())
					{
						writer.addAttribute(TDC_SWITCH_ATTRIBUTE, "on");
					}
					else
					{
						writer.addAttribute(TDC_SWITCH_ATTRIBUTE, "off");
					}
					writer.endElement();
				}
			}
			writer.endElement();
		}
		catch (IOException ioe)
		{
			throw (RuntimeException) OMExceptionFactory.SERVER_XML_INVALID.create(document.getResources(), ioe)
					.fillInStackTrace();
		}

		return stringWriter.toString();
	}
}
