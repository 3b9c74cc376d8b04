/*
 * Models a report's page setup: a paper format code with its width and height, an orientation,
 * four margins indexed by the TOP/BOTTOM/LEFT/RIGHT constants, and vertical and horizontal record
 * counts per page. The size and orientation setters call back into the attached OMReport to
 * recompute its extent. setMargin reads that extent, plus the header and footer, back to cap each
 * margin, so setReport must come before setMargin. Changes to format, orientation, records and
 * margins are announced to property-change listeners, but width and height changes are not. The
 * PageInfo methods translate this state to and from PaperSize, Orientation and unit-based sizes,
 * and writeXML and the setXml* methods move the same fields to and from XML.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.Margins;
import com.torvevia.rebean.wi.Orientation;
import com.torvevia.rebean.wi.PageInfo;
import com.torvevia.rebean.wi.PaperSize;
import com.torvevia.rebean.wi.UnitType;
import com.torvevia.wp.cpi.CPIConstants;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.cpi.CPIPageFormat;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLPageFormat;
import com.torvevia.wp.xml.XMLWriter;

import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

public class OMPageFormat implements XMLPageFormat, PageInfo, Serializable, DBGTraceable {
	public static final int TOP_MARGIN = 0;
	public static final int BOTTOM_MARGIN = 1;
	public static final int LEFT_MARGIN = 2;
	public static final int RIGHT_MARGIN = 3;
	public static final int VERTICAL_RECORDS_MIN = 100;
	public static final int HORIZONTAL_RECORDS_MIN = 20;
	
	/**
	 * Each instance, copies included, draws a fresh id from the generator; setXmlId replaces it.
	 */
	private int _pageId = OMBidGenerator.getNextPID();
	private int _format;
	private int _orientation;
	/**
	 * Indexed by TOP_MARGIN to RIGHT_MARGIN and held in the same metric units as _width and
	 * _height; values are converted with CPIConstants.fromMetric wherever they are compared
	 * against the report extent.
	 */
	private float[] _margin = new float[4]; 
	private float _width;
	private float _height;
	private int _verticalRecords = 500;
	private int _horizontalRecords = 500;
	
	private OMReport _report = null;
	/**
	 * Both listener holders are transient and created together on the first
	 * addPropertyChangeListener, so a new or deserialized instance fires no events until then.
	 */
	private transient PropertyChangeSupport _listeners;
	/**
	 * Mirrors the registrations in _listeners so movePropertyChangeListenersTo can enumerate them.
	 */
	private transient Vector _vListeners;
	
	/**
	 * Unit used by the PageInfo size getters and setters; the copy constructor does not copy it
	 * and equals does not compare it.
	 */
	private final OMUnit _unit = new OMUnit();
	
	/** Identifiant unique de la classe */
	private final static int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMPageFormat.class);
	
	public OMPageFormat() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(PageInfo) OMPageFormat()", null);
		}
		// setFormat runs while _report is still null and before any listener can exist, so it only
		// fills _width and _height, with no extent recomputation and no event; a resource format
		// of 0 leaves both at 0.
		setFormat(CPIFactory.getCPIFactory().getCPIResources().getPageFormat("page*default"));
		_orientation = CPIFactory.getCPIFactory().getCPIResources().getPageOrientation("page*default");
		// The counts are assigned directly, so the minimum floors of setVerticalRecords and
		// setHorizontalRecords are not applied to the resource values.
		_verticalRecords = CPIFactory.getCPIFactory().getCPIResources().getVerticalRecords("page*default");
		_horizontalRecords = CPIFactory.getCPIFactory().getCPIResources().getHorizontalRecords("page*default");
		
		for (int i = 0; i < _margin.length; i++) {
			_margin[i] = 2835.0f;
		}		
	}
	
	/**
	 * Copies the page geometry and record counts only; the new instance gets its own page id, no
	 * report, no listeners and a fresh unit.
	 */
	public OMPageFormat(OMPageFormat format) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(PageInfo) OMPageFormat() format=" + format, null);
		}
		
		_format = format._format;
		_orientation = format._orientation;
		// The margins are copied element by element, so the two instances never share one array.
		System.arraycopy(format._margin, 0, _margin, 0, _margin.length);
		_width = format._width;
		_height = format._height;
		_verticalRecords = format._verticalRecords;	
		_horizontalRecords = format._horizontalRecords;
	}
	
	/* (non-Javadoc)
	 * @see com.torvevia.wp.dbg.DBGTraceable#getDebugClassID()
	 */
	public int getDebugClassID() {
		return DBG_CLASS_ID;
	}
	
	public OMPageFormat doCopy() {
		return new OMPageFormat(this);
	}
	
	public OMReport getReport() {
		return _report;
	}
	
	public void setReport(OMReport report) {
		_report = report;
	}

	public void setXmlId(int id) {
		_pageId = id;
	}

	public int getXmlId() {
		return _pageId;
	}

	public int getFormat() {
		return _format;
	}
	
	public float getWidth() {
		return _width;
	}
	
	public float getHeight() {
		return _height;
	}
	
	public Dimension getDimension() {
		// The int casts truncate any fraction of the metric size.
		return new Dimension((int)_width, (int)_height);
	}
	
	public Dimension getInternalDimension() {
		// Converts the truncated metric size into internal units, the units of the report extent
		// that setMargin reads.
		return new Dimension(CPIConstants.fromMetric((int)_width), CPIConstants.fromMetric((int)_height));
	}
	
	public int getOrientationEx() {
		return _orientation;
	}
	
	/**
	 * Code 0 means a custom size and keeps the current width and height. Any other code replaces
	 * them with the metric size from CPIPageFormat and recomputes the extent, even when the code
	 * is unchanged; orientation plays no part here.
	 */
	public void setFormat(int format) {
		int old = _format;
		if (_format != format) {
			_format = format;
		}
		
		if (format != 0) {
			Dimension d = CPIPageFormat.getMetricFormat(_format);
			_width = d.width;
			_height = d.height;
			
			if (_report != null) {
				_report.computeExtent();
			}
		}
		
		// The comparison uses the saved old value because _format has already been overwritten.
		if (old != format) {
			onPropertyChange("P_REPORT_PAGEFORMAT", new Integer(old), new Integer(format));
		}
	}
	
	public void setOrientation(int orientation) {
		int old = _orientation;
		_orientation = orientation;
		
		// The extent is recomputed even when the orientation is unchanged; only the event depends
		// on a change.
		if (_report != null) {
			_report.computeExtent();
		}
		
		if (old != orientation) {
			onPropertyChange("P_REPORT_ORIENTATION", new Integer(old), new Integer(orientation));
		}
	}
	
	/**
	 * Any real width change turns the page into a custom format (code 0) and recomputes the
	 * extent; no event is fired, not even for the implicit format reset.
	 */
	public void setWidth(float width) {
		if (width != _width) {
			_width = width;
			_format = 0;
			
			if (_report != null) {
				_report.computeExtent();
			}
		}
	}
	
	public void setHeight(float height) {
		if (height != _height) {
			_height = height;
			_format = 0;
			
			if (_report != null) {
				_report.computeExtent();
			}
		}
	}
	
	/**
	 * Takes a size in internal units and converts each side to metric; the extent is recomputed at
	 * most once, even when both sides change.
	 */
	public void setInternalDimension(Dimension dim) {
		float wWidth = CPIConstants.toMetric(dim.width);
		float wHeight = CPIConstants.toMetric(dim.height);
		
		boolean changed = false;
		if (wWidth != _width) {
			_width = wWidth;
			_format = 0;
			changed = true;
		}
		
		if (wHeight != _height) {
			_height = wHeight;
			_format = 0;
			changed = true;
		}
		
		if (changed && _report != null) {
			_report.computeExtent();
		}		
	}

	public float getMargin(int ind) {
		return _margin[ind];
	}
	
	public int getVerticalRecords() {
		return _verticalRecords;
	}

	public int getHorizontalRecords() {
		return _horizontalRecords;
	}	

	/**
	 * Values below a floor are raised to it. The floor is VERTICAL_RECORDS_MIN unless the VMin
	 * system property is set, in which case the property is parsed as an int and a non-numeric
	 * value throws NumberFormatException. With VMin unset, a request of 50 stores 100.
	 */
	public void setVerticalRecords(int verticalRecords) {
		int old = _verticalRecords;

		int vmin = VERTICAL_RECORDS_MIN;
		if (System.getProperty("VMin") != null) {
			vmin = Integer.parseInt(System.getProperty("VMin"));
		}

		if (verticalRecords < vmin) {
			verticalRecords = vmin;
		}
		
		// The event fires only when the stored value, after clamping, actually changes.
		if (_verticalRecords != verticalRecords) {
			_verticalRecords = verticalRecords;
			onPropertyChange("P_REPORT_VERTICAL_RECORDS_PER_PAGE", new Integer(old), new Integer(verticalRecords));
		}
	}

	/**
	 * Same rules as setVerticalRecords, using HORIZONTAL_RECORDS_MIN and the HMin property: with
	 * HMin unset, a request of 5 becomes 20.
	 */
	public void setHorizontalRecords(int horizontalRecords) {
		int old = _horizontalRecords;
		
		int hmin = HORIZONTAL_RECORDS_MIN;
		if (System.getProperty("HMin") != null) {
			hmin = Integer.parseInt(System.getProperty("HMin"));
		}
		
		if (horizontalRecords < hmin) {
			horizontalRecords = hmin;
		}			
		
		if (_horizontalRecords != horizontalRecords) {
			_horizontalRecords = horizontalRecords;
			onPropertyChange("P_REPORT_HORIZONTAL_RECORDS_PER_PAGE", new Integer(old), new Integer(horizontalRecords));
		}		
	}

	public float getTopMargin() {
		return getMargin(TOP_MARGIN);
	}

	public float getBottomMargin() {
		return getMargin(BOTTOM_MARGIN);
	}

	public float getLeftMargin() {
		return getMargin(LEFT_MARGIN);
	}

	public float getRightMargin() {
		return getMargin(RIGHT_MARGIN);
	}

	public void setTopMargin(float margin) {
		setMargin(TOP_MARGIN, margin);
	}

	public void setBottomMargin(float margin) {
		setMargin(BOTTOM_MARGIN, margin);
	}

	public void setLeftMargin(float margin) {
		setMargin(LEFT_MARGIN, margin);
	}

	public void setRightMargin(float margin) {
		setMargin(RIGHT_MARGIN, margin);
	}

	/**
	 * Returns the margin in internal units, the units of the report extent.
	 */
	public int getInternalMargin(int index) {
		return CPIConstants.fromMetric(_margin[index]);
	}
	
	/**
	 * Caps a margin so the page keeps room. One centimeter (step) of the extent is reserved;
	 * vertical margins also give up the header and footer heights and the opposite margin, and
	 * horizontal ones give up the opposite margin. _report must be set, since its extent is read
	 * unconditionally. Only an upper bound is enforced, so small or negative values pass.
	 */
	public void setMargin(int index,float val) {
		float old = _margin[index];
		//limites pour les marges
		int step =  CPIConstants.fromMetric(CPIConstants.centimeterToMetric(1.0f));
		int height = _report.getExtent().height-step;
		int width = _report.getExtent().width-step;
		
		int footerHeight = _report.getFooter()!=null?_report.getFooter().getExtent().height :0;
		int headerHeight = _report.getHeader()!=null?_report.getHeader().getExtent().height :0;
		
		// Nothing happens, not even clamping, when the requested value equals the current one.
		if (_margin[index]!=val) {
			int max=0;
			switch (index) {
				case TOP_MARGIN:
					// Example: an extent height of 1000 with a step of 50 gives height 950; with
					// header 100, footer 100 and bottom margin 200 in internal units, the top
					// margin max is 550, so a request converting to 600 is stored as
					// toMetric(550).
					max = height-headerHeight-footerHeight-CPIConstants.fromMetric(getBottomMargin());
					break;
				case BOTTOM_MARGIN:
					max = height-headerHeight-footerHeight-CPIConstants.fromMetric(getTopMargin());
					break;
				case LEFT_MARGIN:
					max = width - CPIConstants.fromMetric(getRightMargin());
					break;
				case RIGHT_MARGIN:
					max = width - CPIConstants.fromMetric(getLeftMargin());
					break;
			}

			// The value is round-tripped through internal units, so the stored margin can differ
			// slightly from the request even when it is under the cap.
			int intVal =  CPIConstants.fromMetric(val);
			val = CPIConstants.toMetric(intVal>max ? max:intVal);
			
			_margin[index] = val;			
			// The event carries the clamped value; PropertyChangeSupport drops it when that equals
			// the old one.
			onPropertyChange("P_REPORT_PAGEMARGIN", new Float(old), new Float(val));
		}
	}

	/* (non-Javadoc)
	 * @see com.torvevia.wp.xml.XMLPageFormat#writeXML(com.torvevia.wp.xml.XMLWriter)
	 */
	public void writeXML(XMLWriter xmlW) throws IOException {
		// Writes PAGEDEF with its PID, then nested RECORDS, FORMAT and MARGIN elements; each
		// startElement is paired with an endElement, and the last one closes PAGEDEF.
		xmlW.startElement("PAGEDEF");
		xmlW.addAttribute("PID", _pageId);
		
		xmlW.startElement("RECORDS");
		xmlW.addAttribute("VERTICAL", _verticalRecords);
		xmlW.addAttribute("HORIZONTAL", _horizontalRecords);
		xmlW.endElement();

		xmlW.startElement("FORMAT");
		xmlW.addAttribute("NAME", CPIPageFormat.getXmlFormat(_format));
		xmlW.addAttribute("ORIENTATION", CPIPageFormat.getXmlOrientation(_orientation));
		// Width and height are truncated to ints in the XML, while margins are written as floats.
		xmlW.addAttribute("WIDTH", (int)_width);
		xmlW.addAttribute("HEIGHT", (int)_height);
		xmlW.endElement();
		
		xmlW.startElement("MARGIN");
		xmlW.addAttribute("LEFT", _margin[LEFT_MARGIN]);
		xmlW.addAttribute("RIGHT", _margin[RIGHT_MARGIN]);
		xmlW.addAttribute("TOP", _margin[TOP_MARGIN]);
		xmlW.addAttribute("BOTTOM", _margin[BOTTOM_MARGIN]);
		xmlW.endElement();
		
		xmlW.endElement();
	}
	
	/**
	 * Unlike setFormat, this keeps the given width and height rather than looking them up from the
	 * format, and it neither recomputes the extent nor fires an event.
	 */
	public void setXmlValues(String format, String orientation, float width, float height) {
		_width = width;
		_height = height;
		
		_format =  CPIPageFormat.getXmlFormat(format);
		_orientation =  CPIPageFormat.getXmlOrientation(orientation);
	}
	
	/**
	 * Stores margins without setMargin's clamping and without events, so no report needs to be
	 * attached.
	 */
	public void setXmlMargins(float lm, float rm, float tm, float bm) {
		_margin[LEFT_MARGIN] = lm;
		_margin[RIGHT_MARGIN] = rm;
		_margin[TOP_MARGIN] = tm;
		_margin[BOTTOM_MARGIN] = bm;
	}
	
	/**
	 * Stores the counts without the minimum floors or events of the record setters.
	 */
	public void setXmlRecords(int vRed, int hRed) {
		_verticalRecords = vRed;
		_horizontalRecords = hRed;
	}
	
	/* Implementation de l'interface RE PageInfo */
	/* (non-Javadoc)
	 * @see com.torvevia.rebean.wi.PageInfo#getMargins()
	 */
	public Margins getMargins() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(PageInfo) OMPageFormat.getMargins", null);
		}

		// Returns a new OMMargins wrapper around this page on each call.
		return new OMMargins(this);
	}

	/* (non-Javadoc)
	 * @see com.torvevia.rebean.wi.PageInfo#getOrientation()
	 */
	public Orientation getOrientation() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(PageInfo) OMPageFormat.getOrientation", null);
		}

		// Only orientation codes 0 and 1 are mapped; any other stored code makes this getter
		// throw.
		int sysOrn = getOrientationEx();
		Orientation orn = null;

		switch(sysOrn) {
		case 0:
			orn = Orientation.PORTRAIT;
			break;

		case 1:
			orn = Orientation.LANDSCAPE;
			break;

			default:
				// Should not happen normally.
				throw new RuntimeException("Unrecognized orientation: " + sysOrn);
		}

		return orn;
	}

	/* (non-Javadoc)
	 * @see com.torvevia.rebean.wi.PageInfo#setOrientation(com.torvevia.rebean.wi.Orientation)
	 */
	public void setOrientation(Orientation ori) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(PageInfo) OMPageFormat.setOrientation ori=" + ori, null);
		}

		int sysOrn;

		// A null ori throws NullPointerException here. Values 0 and 1 map to the same internal
		// codes, and the int setter then recomputes the extent and fires the event.
		switch(ori.value()) {
		case 0:
			sysOrn = 0;
			break;
			
		case 1:
			sysOrn = 1;
			break;
			
			default:
				// Should not happen normally.
				throw new RuntimeException("Unrecognized orientation: " + ori);
		}

		setOrientation(sysOrn);
	}

	/* (non-Javadoc)
	 * @see com.torvevia.rebean.wi.PageInfo#getPaperSize()
	 */
	public PaperSize getPaperSize() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(PageInfo) OMPageFormat.getPaperSize", null);
		}

		PaperSize paperSize;
		int fmt = getFormat();
		
		// Internal format codes 0 to 24 map to PaperSize constants, with 0 meaning a custom size;
		// setPaperSize uses a different numbering on the PaperSize side.
		switch(fmt) {
			case 0:
				paperSize = PaperSize.CUSTOM;
				break;
			case 1:
				paperSize = PaperSize.SIX_3_4_ENVELOPE;
				break;
			case 2:
				paperSize = PaperSize.A0;
				break;
			case 3:
				paperSize = PaperSize.A1;
				break;
			case 4:
				paperSize = PaperSize.A2;
				break;
			case 5:
				paperSize = PaperSize.A3;
				break;
			case 6:
				paperSize = PaperSize.A4;
				break;
			case 7:
				paperSize = PaperSize.A5;
				break;
			case 8:
				paperSize = PaperSize.A6;
				break;
			case 9:
				paperSize = PaperSize.B4;
				break;
			case 10:
				paperSize = PaperSize.B4_JIS;
				break;
			case 11:
				paperSize = PaperSize.B5;
				break;
			case 12:
				paperSize = PaperSize.B5_JIS;
				break;
			case 13:
				paperSize = PaperSize.ENVELOPE_9;
				break;
			case 14:
				paperSize = PaperSize.ENVELOPE_C5;
				break;
			case 15:
				paperSize = PaperSize.ENVELOPE_C6;
				break;
			case 16:
				paperSize = PaperSize.ENVELOPE_DL;
				break;
			case 17:
				paperSize = PaperSize.EXECUTIVE;
				break;
			case 18:
				paperSize = PaperSize.GERMAN_LEGAL_FANFOLD;
				break;
			case 19:
				paperSize = PaperSize.GERMAN_STD_FANFOLD;
				break;
			case 20:
				paperSize = PaperSize.JAPANESE_ENVELOPE_CHOU_3;
				break;
			case 21:
				paperSize = PaperSize.JAPANESE_ENVELOPE_CHOU_4;
				break;
			case 22:
				paperSize = PaperSize.LEDGER_TABLOID;
				break;
			case 23:
				paperSize = PaperSize.LEGAL;
				break;
			case 24:
				paperSize = PaperSize.LETTER;
				break;
			default:
				throw new RuntimeException("Unsupported page format:" + fmt);
		}

		return paperSize;
	}

	/* (non-Javadoc)
	 * @see com.torvevia.rebean.wi.PageInfo#setPaperSize(com.torvevia.rebean.wi.PaperSize)
	 */
	public void setPaperSize(PaperSize ps) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(PageInfo) OMPageFormat.setPaperSize ps=" + ps, null);
		}

		int f;
		
		// The margins are saved before setFormat changes the page, so they can be reapplied
		// against the new size.
		float mt = _margin[TOP_MARGIN], ml = _margin[LEFT_MARGIN], mr = _margin[RIGHT_MARGIN], mb = _margin[BOTTOM_MARGIN];
		
		// maps the PaperSize value to the internal page format code
		switch(ps.value()) {
		case 0:
			f = 0;
			break;
		// Example: ps.value() 1 becomes code 6, which getPaperSize reads back as A4; value 6
		// becomes code 24, read back as LETTER.
		case 1:
			f = 6;
			break;
		case 2:
			f = 5;
			break;
		case 3:
			f = 4;
			break;
		case 4:
			f = 3;
			break;
		case 5:
			f = 2;
			break;
		case 6:
			f = 24;
			break;
		case 7:
			f = 1;
			break;
		case 8:
			f = 7;
			break;
		case 9:
			f = 8;
			break;
		case 10:
			f = 9;
			break;
		case 11:
			f = 10;
			break;
		case 12:
			f = 11;
			break;
		case 13:
			f = 12;
			break;
		case 14:
			f = 13;
			break;
		case 15:
			f = 14;
			break;
		case 16:
			f = 15;
			break;
		case 17:
			f = 16;
			break;
		case 18:
			f = 17;
			break;
		case 19:
			f = 18;
			break;
		case 20:
			f = 19;
			break;
		case 21:
			f = 20;
			break;
		case 22:
			f = 21;
			break;
		case 23:
			f = 22;
			break;
		case 24:
			f = 23;
			break;
		default:
			throw new RuntimeException("Unsupported PaperSize:" + ps);
		}

		setFormat(f);
		// Zeroing first makes every nonzero saved margin count as a change in setMargin, so each
		// one is clamped against the new extent; a saved margin of 0 stays 0 and fires no event.
		for (int i = 0; i < _margin.length; i++) {
			_margin[i] = 0.0f;
		}

		// Order matters: top is capped while bottom is still 0, then bottom is capped against the
		// new top, and likewise left before right. So when space runs short, the first margin of
		// each pair keeps its value.
		setMargin(TOP_MARGIN,mt);
		setMargin(LEFT_MARGIN,ml);
		setMargin(RIGHT_MARGIN,mr);
		setMargin(BOTTOM_MARGIN,mb);		
	}

	/* (non-Javadoc)
	 * @see com.torvevia.rebean.wi.PageInfo#getPaperSizeWidth()
	 */
	public double getPaperSizeWidth() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(PageInfo) OMPageFormat.getPaperSizeWidth", null);
		}
		
		// Converts the metric width into the unit currently selected in _unit.
		return _unit.fromMetric(_width); 
	}

	/* (non-Javadoc)
	 * @see com.torvevia.rebean.wi.PageInfo#setPaperSizeWidth(double)
	 */
	public void setPaperSizeWidth(double pow) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(PageInfo) OMPageFormat.setPaperSizeWidth width=" + pow, null);
		}

		// Negative sizes are rejected. Otherwise the value goes through setWidth, so the format
		// becomes custom and no event fires.
		if (pow < 0) {
			throw new IllegalArgumentException(Double.toString(pow)); 
		}
		
		setWidth(_unit.toMetric(pow));		
	}

	/* (non-Javadoc)
	 * @see com.torvevia.rebean.wi.PageInfo#getPaperSizeHeight()
	 */
	public double getPaperSizeHeight() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(PageInfo) OMPageFormat.getPaperSizeHeight", null);
		}
		
		return _unit.fromMetric(_height); 
	}

	/* (non-Javadoc)
	 * @see com.torvevia.rebean.wi.PageInfo#setPaperSizeHeight(double)
	 */
	public void setPaperSizeHeight(double poh) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(PageInfo) OMPageFormat.setPaperSizeHeight height=" + poh, null);
		}

		// Same rules as setPaperSizeWidth, applied through setHeight.
		if (poh < 0) {
			throw new IllegalArgumentException(Double.toString(poh)); 
		}
		
		setHeight(_unit.toMetric(poh));		
	}

	/* Implementation de l'interface RE Unit */
	/* (non-Javadoc)
	 * @see com.torvevia.rebean.wi.Unit#getUnit()
	 */
	public UnitType getUnit() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(Unit) OMPageFormat.getUnit", null);
		}
		
		return _unit.getUnit();
	}

	/* (non-Javadoc)
	 * @see com.torvevia.rebean.wi.Unit#setUnit(com.torvevia.rebean.wi.UnitType)
	 */
	public void setUnit(UnitType unitType) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(Unit) OMPageFormat.setUnit unitType=" + unitType, null);
		}

		_unit.setUnit(unitType);
	}
	
	/**
	 * Compares format, width, height, all four margins, orientation and record counts; page id,
	 * report, unit and listeners are ignored, so a doCopy result compares equal to its source.
	 */
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}

		if (!(o instanceof OMPageFormat)) {
			return false;
		}

		OMPageFormat pf = (OMPageFormat) o;

		return _format == pf._format && 
				_width == pf._width && 
				_height == pf._height && 
				_margin[BOTTOM_MARGIN] == pf._margin[BOTTOM_MARGIN] && 
				_margin[LEFT_MARGIN] == pf._margin[LEFT_MARGIN] && 
				_margin[RIGHT_MARGIN] == pf._margin[RIGHT_MARGIN] && 
				_margin[TOP_MARGIN] == pf._margin[TOP_MARGIN] && 
				_orientation == pf._orientation && 
				_verticalRecords == pf._verticalRecords &&
				_horizontalRecords == pf._horizontalRecords;
	}
	
	public String toString() {
		return CPIUtils.stdToString(this, PageInfo.class);
	}	

	// //////////////
	// gestion evenements
    // //////////////
    public void addPropertyChangeListener (PropertyChangeListener listener) {
        // The support object and the mirror vector are created together, so a non-null _listeners
        // means _vListeners is non-null in the remove and move methods.
        if (_listeners == null) {
            _listeners = new PropertyChangeSupport(this);
            _vListeners = new Vector();
        }
        
        _listeners.addPropertyChangeListener(listener);
        _vListeners.add(listener);
    }

    /**
     * Unregisters a listener
     * 
     * @param listener		listener instance
     */
    public void removePropertyChangeListener (PropertyChangeListener listener) {
        if (_listeners != null) {
            _listeners.removePropertyChangeListener(listener);
            _vListeners.remove(listener);
        }
    }

    protected void onPropertyChange (String property, Object oldValue, Object newValue) {
        if (_listeners != null) {
        	_listeners.firePropertyChange(property, oldValue, newValue);
        }
    }
	
	public void movePropertyChangeListenersTo(OMPageFormat pf) {
		if (_listeners != null) {
			// The registrations are snapshotted first because removePropertyChangeListener shrinks
			// _vListeners during the loop; each listener is then detached here and attached to pf.
			Object[] listeners = _vListeners.toArray();
			if (listeners != null) {
				int nbListeners = listeners.length;
				for (int i = 0; i < nbListeners; i++) {
					removePropertyChangeListener((PropertyChangeListener)listeners[i]);
					pf.addPropertyChangeListener((PropertyChangeListener)listeners[i]);
				}
			}
		}
	}
}
