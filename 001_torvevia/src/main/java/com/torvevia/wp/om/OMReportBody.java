/*
 * Implements a report's page body, a container of sections, blocks and cells. Before its XML is
 * written it assigns row numbers to its children from their vertical order: sections get odd rows,
 * and the elements above, between and below them get the even rows around those sections. The
 * vertical gaps are stored as row extents and bottom paddings, which setRow later uses to restack
 * positions row by row, recursing into nested sections. The body also keeps a string property map,
 * written as a BLOCKINFOS element, and passes font and alignment calls to its style graphics. It
 * creates blocks through the report model, builds default tables through the owning document, and
 * snaps elements to the parent report's grid.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.wi.Alignment;
import com.torvevia.rebean.wi.Attributes;
import com.torvevia.rebean.wi.BlockType;
import com.torvevia.rebean.wi.CreateDefaultTablesParameters;
import com.torvevia.rebean.wi.DataProvider;
import com.torvevia.rebean.wi.Font;
import com.torvevia.rebean.wi.FreeCell;
import com.torvevia.rebean.wi.GraphType;
import com.torvevia.rebean.wi.ReportBlock;
import com.torvevia.rebean.wi.ReportBody;
import com.torvevia.rebean.wi.ReportCell;
import com.torvevia.rebean.wi.ReportElement;
import com.torvevia.rebean.wi.ReportExpression;
import com.torvevia.wp.cpi.CPIConstants;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLEncoder;
import com.torvevia.wp.xml.XMLWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * The body's name is fixed after construction, and every instance, copies included, draws a fresh
 * block id.
 */
public class OMReportBody extends OMListReportElementContainer
implements ReportBody, DBGTraceable {
	//-------------------------------------------------------------------------
	// MEMBERS
	//-------------------------------------------------------------------------
	private final static int DBG_CLASS_ID =
		DBGClassIDGenerator.getNewID(OMReportBody.class);

	/**
	 * Name/value strings written as BLOCKINFO entries; null until the first setProperty or a copy
	 * of a body that has some.
	 */
	private Properties blockInfosProperties;
	
	//-------------------------------------------------------------------------
	// CONSTRUCTORS
	//-------------------------------------------------------------------------
    /**
     * 
     *           public constructor
     */
	public OMReportBody (OMI18n i18n)	{
		super(i18n);
		
		if (DBGMain.isEnabled (8, this))
			DBGMain.log (8, this, "(ReportBody) OMReportBody() i18n="+i18n, null);
		
		// The body's style is a new graphics object from the factory with a white background.
		CPIGraphics gfx = OMFactory.getOMFactory().createGraphics();
		
		// White background
		//-----------------
		gfx.setBgColor (Color.white);
	
		// The name is set afterwards through super.setNameEx, because this class's own setNameEx
		// always throws.
		this.setStyle (gfx);
		
		// Name
		//-----
		super.setNameEx ("body");
		
		// Each new body takes the next id from OMBidGenerator.
		_blockId = OMBidGenerator.getNext();
	}

	/**
	 * copy constructor
	 */
	protected OMReportBody (OMReportBody copy) {
		super (copy);
		// The copy gets its own Properties holding the same entries, so a later setProperty on one
		// body doesn't change the other; a null map stays null.
		if (null != copy.blockInfosProperties) {
			blockInfosProperties = new java.util.Properties();
			blockInfosProperties.putAll (copy.blockInfosProperties);
		}
		// A copy never shares the source's block id.
		_blockId = OMBidGenerator.getNext();
	}
	
	//-------------------------------------------------------------------------
	// DBGTraceable implementation
	//-------------------------------------------------------------------------
	public int getDebugClassID()
	{
		return DBG_CLASS_ID;
	}
	//-------------------------------------------------------------------------
	// OMReportElement implementation
	//-------------------------------------------------------------------------
	public OMReportElement doCopy () {
		return new OMReportBody (this);
	}
	public void setSize(int width, int height){
		super.setSize(width, height);
	}
	/**
	* Not supported: the name of the body is fixed.
	*/
	public void setNameEx(String name) {
		// Always throws, so callers can't rename the body; the constructor bypasses this through
		// super.setNameEx.
		throw new UnsupportedOperationException("Cannot set name of report body.");
	} 
	
	/* (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportElement#checkSize(int, int)
	 */
	protected Dimension checkSize (int w, int h) {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportElement#postChildSizeChange(com.torvevia.wp.om.OMReportElement)
	 */
	public void postChildSizeChange (OMReportElement child) { 
	}

	/* (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportElement#postChildPositionChange(com.torvevia.wp.om.OMReportElement)
	 */
	public void postChildPositionChange (OMReportElement child) { 
	}

	//-------------------------------------------------------------------------
	// OMXMLElement implementation
	//-------------------------------------------------------------------------
	protected String getXMLElementName() {
		return "PAGE_BODY";
	}

	protected Rectangle getXMLExtent() {
		return null;
	}

	protected void writeXMLContents(XMLWriter writer)
		throws IOException {
			
		// Rows and gaps are recomputed from the current extents on every write, before the block
		// infos and then the children are emitted.
		getRow(this);
		writeBlockInfos(writer);
		super.writeXMLContents (writer);
	}
	
	/**
	 * SetRow
	 * @param container
	 */
	private void getRow(OMReportElementContainer container) {
		// Only bodies and sections are laid out; any other container is left unchanged.
		if ((container instanceof OMReportBody) || (container instanceof OMReportSection)){
			Vector sections = null;
			int i;
			// Children are ordered by OMToolkit.sortRE; getSections assumes they are in ascending
			// y.
			OMReportElement elmts[] = sort(container);
			OMReportElement cur=null;
			//try in this container
			//----------------------
			sections = getSections(elmts);
			// With no section, getSections returns null and the rows it reset to -1 stay that way.
			if (sections != null){
				// SECTIONS EXIST !
				// Set row for sections in subcontainers
				//--------------------------------------
				for (i=0; i<container.getReportElementCount(); i++){
					// Nested sections are handled depth first, each in its own coordinate space.
					cur = (OMReportElement)container.getChildAtEx(i);
					if (cur instanceof OMReportSection){
						getRow((OMReportSection)cur);
					}
				}
			
				// START to SET ROW
				//-----------------
				if (sections.size() == 1){
					//we use the extent to get elements between section and body floor
					int rowAbove;
					// With one section (row 1), each non-section element whose top is at or below
					// the section's bottom goes to row 2. Its row extent is the gap: a section
					// spanning y 100 to 150 and an element at y 170 give extent 20. Elements above
					// the section keep row -1.
					OMReportSection s = (OMReportSection)sections.elementAt(0);
					for (i=0; i<elmts.length; i++){
						cur = elmts[i];
						if ((!(cur instanceof OMReportSection))){
							rowAbove = cur.getExtent().y;
							Rectangle sExtent = s.getExtent();
							if (rowAbove >= (s.getExtent().y + s.getExtent().height)){
								cur.setRow(s.getRow()+1);
								cur.setRowExtent((rowAbove - (sExtent.y + sExtent.height)));
								
							}
						}
					}
				}else
				{
					//Set an elt to a given row with diff of row between two sections
					// if (extent between two sections >0) extent attached to elmt
					// else extent attached to section
					int rowAbove;
					OMReportSection rrow;
					// For each section in y order, every still-unassigned element whose top is at
					// or above the section's top joins the row just before it. With sections at
					// rows 1 and 3, elements above the first get row 0 and elements between them
					// get row 2.
					for (i=0; i<sections.size(); i++){
						rrow = (OMReportSection)sections.elementAt(i);
						for (int j = 0 ; j < elmts.length ; j++){
							cur = elmts[j];
							//test not sections && not already set
							if (!(cur instanceof OMReportSection)){
								rowAbove = cur.getExtent().y;
								if ((rowAbove<=rrow.getExtent().y)  && (cur.getRow()<0)){
									cur.setRow(rrow.getRow()-1);
									// Only rows past 0 have a previous section, so elementAt(i-1)
									// is reached only when i is at least 1. The extent is the gap
									// from that section's bottom to the element's top.
									if (cur.getRow()>0){
										OMReportSection aux = (OMReportSection)sections.elementAt(i-1);
										cur.setRowExtent((rowAbove - (aux.getExtent().y + aux.getExtent().height)));
									}
								}
							}
						}
					}
					//last
					OMReportSection last = (OMReportSection)sections.elementAt(sections.size()-1);
					// Elements still at -1 lie below the last section and take the row after it.
					// That row is at least 2, so the extent from the last section's bottom is
					// always set.
					int nextLast = last.getRow();
					nextLast++;
					for (i=0; i<elmts.length; i++){
						cur = elmts[i];
						if (cur.getRow()<0){
							cur.setRow(nextLast);
							if (nextLast > 0){
								rowAbove = cur.getExtent().y;
								OMReportSection aux = (OMReportSection)sections.lastElement();
								cur.setRowExtent((rowAbove - (aux.getExtent().y + aux.getExtent().height)));
							}
						}
					}
				}
			}
		}
	}	
	
	/**
	 * 	Sort elements by "y" ascendant
	 * @param container
	 * @return sort the child of the container
	 */
	private OMReportElement[] sort(OMReportElementContainer container){
		// The sort is applied to the array returned by getArray.
		OMReportElement elmts[] = container.getArray();
		com.torvevia.wp.om.OMToolkit.sortRE(elmts);
		return elmts;
	}

	/**
	 * Get every sections in the container
	 * Set row of the section & position as well
	 * @param elmts sorted array (by y asc)
	 * @return all the sections in a container
	 */
	private Vector getSections(OMReportElement []elmts){
		// cpt gives the sections rows 1, 3, 5 and so on, which leaves the even rows for the
		// elements around them.
		Vector sections = null;
		int cpt = 1;
		int height;
		height = 0;
	
		OMReportElement cur;
		for (int i=0;i<elmts.length; i++){
			cur = elmts[i];
			if ((cur instanceof OMReportSection)){
				if (sections == null) sections = new Vector(10,5);
				sections.addElement(cur);
				//setRow & position around
				((OMReportSection)cur).setRow(cpt);
				//the first section
				if (cpt == 1){
					// For the first section, height becomes the lowest bottom among the other
					// elements whose top is at or above the section's top.
					Rectangle sExtent = cur.getExtent();
					//attached to section
					height = 0;
					int j,y;
					y = sExtent.y;
					for (j=0; j<elmts.length; j++){
						// element above section
						OMReportElement e = elmts[j]; 
						if (e != cur) {
							if ((e.getExtent().y <= y)){
								Rectangle eExtent = e.getExtent();
								if ((eExtent.y+eExtent.height)>height)
									height = (eExtent.y+eExtent.height);
							}
						}
					}
					// The gap is clamped at 0. If something lies above, the gap becomes bottom
					// padding: a section at y 100 under an element ending at 50 gets padding 50
					// and extent 0. If nothing does, the section's whole y (100) becomes its row
					// extent.
					int add = y - height;
					if (add < 0) 
						add = 0;
					if (height > 0){
						((OMReportSection)cur).setRowExtent(0);
						((OMReportSection)cur).setRowBottomPadding(add);
					}else{
						((OMReportSection)cur).setRowExtent(add);
						((OMReportSection)cur).setRowBottomPadding(0);
					}
				}else{
					//looking for elements > previous
					OMReportSection prev = (OMReportSection)sections.elementAt(sections.size()-2);
					Rectangle pExtent = prev.getExtent();
					int newHeight;
					int bottom = pExtent.y+pExtent.height;
					height = 0;
					int j,y;
					boolean element;
					element = false;
					y = cur.getExtent().y;
					for (j=0; j<elmts.length; j++){
						// elements between the previous section and this one
						OMReportElement e = elmts[j];
						if (e != cur) {
						// Only elements whose top lies between the previous section's bottom and
						// this section's top count. If there are none, the gap is measured from
						// the previous section's bottom.
						if ((e.getExtent().y >= bottom) && (e.getExtent().y <= y)){
								Rectangle eExtent = e.getExtent();
								if ((eExtent.y+eExtent.height)>height) {
									element = true;
									height = eExtent.y+eExtent.height;
								}
							}
						}
					}
					if (element == true){
						newHeight = height;
					}else {
						newHeight = bottom;
					}
					
					int add = y - newHeight;
					if (add < 0) 
						add = 0;
					// As for the first section: a gap below in-between elements is padding, and a
					// gap straight after the previous section is row extent.
					if (element == true ){					
						((OMReportSection)cur).setRowExtent(0);
						((OMReportSection)cur).setRowBottomPadding(add);
					}else{
						((OMReportSection)cur).setRowExtent(add);
						((OMReportSection)cur).setRowBottomPadding(0);
					}
				}
				cpt = cpt +2;	//for division
			}	
			else
				cur.setRow(-1);
		}
		return sections;
	}
	
	
	/**
	 * Position of element
	 * @param container
	 */
	public void setRow(OMReportElementContainer container){
		// Restacks children row by row using the rows that getRow stored. offset starts at the
		// lowest bottom of row 0 and, after each row, becomes the bottom reached by that row.
		try {
			if ((container instanceof OMReportBody) || (container instanceof OMReportSection)){
				OMReportElement cur = null;
				int offset, row, i;
				int nbRow = getNbRow(container);
				int floor, bottom;
				if (nbRow > 0){
					// bottom of the elements in row 0
					offset = getLowestOfRow(container, 0) ;
					bottom = 0;
				
					for (row=1; row<=nbRow; row++){
						for (i=0;i<container.getReportElementCount(); i++){
							cur = (OMReportElement)container.getChildAtEx(i);
							if (cur.getRow()==row){
								if(cur instanceof OMReportSection){
									if (cur.getRow()>0){
										OMReportSection cs = (OMReportSection)cur;
										// A section's own contents are laid out before the section
										// is moved.
										setRow(cs);
										Rectangle frame = new Rectangle(cur.getExtent());
										floor = 0;
										// A section that is vertically attached to another element
										// (attachment target set and non-zero y style) gets no row
										// offset. It only gets its padding and extent added.
										if (!(cur.getAttachment() != null && cur.getAttachment().getVAttachmentTo() != null && cur.getAttachment().getYStyle() != 0))
											floor = offset;
										// Section offset
										
										if (cs.getRowBottomPadding()>0){
											frame.y+=(cs.getRowBottomPadding());
										}
										
										if (cs.getRowExtent()>0){
											frame.y+=(cs.getRowExtent());
										}
										
										cur.setPosition(frame.x, frame.y+floor);
										// For a section, bottom is set outright, not by taking the
										// maximum as for other elements.
										bottom = frame.y+floor + frame.height;
									}
								}else {
									// vertically attached elements keep their position
									boolean yElement = false;
									if (cur.getAttachment()!=null)
										yElement = cur.getAttachment().hasYAttachment();
										
									// Elements attached vertically to another element keep their y
									// and don't push bottom down.
									if (!(yElement&& cur.getAttachment().getVAttachmentTo() != null)){
										Rectangle frame = new Rectangle(cur.getExtent());
										cur.setPosition(frame.x, frame.y+offset);
										if (frame.y + offset + frame.height> bottom){
											bottom = frame.y + offset + frame.height;
										}
									}
								}
							}
						}
						// With no element positioned in a row, bottom keeps its last value, so the
						// offset carries over unchanged.
						offset = bottom;
					}
				}
			}
		}catch (Exception e){
			// Any exception ends the layout after logging, so positions set before the failure
			// remain applied.
			DBGMain.log (1, this, "setRow error", e);
		}
	}

	/**
	 * get the number of row between each sections
	 * @param container
	 * @return number of row (besides of row=0)
	 */
	private int getNbRow(OMReportElementContainer container){
		// Returns the highest row number among direct children; 0 when there are none or all rows
		// are 0 or negative.
		int m = 0;
		int cpt;
		OMReportElement cur;
		for (cpt=0; cpt<container.getReportElementCount(); cpt++){
			cur = (OMReportElement)container.getChildAtEx(cpt);
			if (cur.getRow()>m)
				m = cur.getRow();
		}
		return m;
	}
	
	
	/**
	 * @param bId row number
	 * @return the lowest bottom of the elements in the given row
	 */
	private int getLowestOfRow(OMReportElementContainer container, int bId){
		// Returns 0 when no child is in row bId.
		int y = 0;
		OMReportElement cur;
		for (int i=0; i<container.getReportElementCount(); i++){
			cur = (OMReportElement)container.getChildAtEx(i);
			if (cur.getRow()==bId){
					if ((cur.getExtent().y + cur.getExtent().height)>y)
						y = cur.getExtent().y + cur.getExtent().height;
			}
		}
		return y;	
	}

	/**
	 * Reinit the row of the document (in the body or the section)
	 * @param container
	 */
	
	public void reinit(OMReportElementContainer container){
		
		OMReportElement d=null;	
		for (int i=0; i < container.getReportElementCount(); i++){
			d = (OMReportElement)container.getChildAtEx(i);
			if (d instanceof OMReportSection)
				reinit((OMReportSection)d);
		}

	}
	
	/**
	 * returns the localized display name of this element
	 */
	 public String getDisplayName(){
		return getI18n().getResources().getOMString("om_BODY");		
	 }
	
	protected void setSnapToGrid (OMReportElement re) {
		// Snapping applies only when the parent is an OMReport with snapping on. Otherwise the
		// element keeps its position.
		OMReportElementContainer father = getFatherEx();
		if (father instanceof OMReport) {
			OMReport reportFather = (OMReport) father;
			if (reportFather.snapToGrid()) {
				int spacing = CPIConstants.metricToPixel (reportFather.gridSpacing());
				Rectangle absoluteExtent = re.getAbsoluteExtent();
				int referenceX = getExtent().x;
				int referenceY = getExtent().y;
				
				absoluteExtent.x -= referenceX;
				absoluteExtent.y -= referenceY;
				// Integer division floors the body-relative position to a grid multiple,
				// truncating toward zero. Spacing 10, body x 5, element at x 38: relative 33, then
				// 30, so absolute 35. A spacing of zero would throw ArithmeticException.
				absoluteExtent.x = (absoluteExtent.x / spacing) * spacing;
				absoluteExtent.y = (absoluteExtent.y / spacing) * spacing;
				absoluteExtent.x +=	referenceX;
				absoluteExtent.y +=	referenceY;
				
				re.setAbsolutePosition (absoluteExtent.x, absoluteExtent.y);	
			}
		}
	}

	public String toString() {
		// The body prints as its parent's display name.
		return getFatherEx().getDisplayName();
	}
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        super.addPropertyChangeListener(listener);
        
        OMReportElement[] aArray;
        OMReportElement e;
        int         i;
        
        aArray = getArray ();
        // Besides the body, only direct child sections receive the listener; blocks and cells are
        // not registered here.
        for(i=0; i<aArray.length; i++) {
            e = aArray[i];
            if (e != null) {
                if (e instanceof OMReportSection)
                    e.addPropertyChangeListener(listener);
            }
        }
    }
    
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        super.removePropertyChangeListener(listener);
        
        OMReportElement[] aArray;
        OMReportElement e;
        int         i;
        
        aArray = getArray ();
        for(i=0; i<aArray.length; i++) {
            e = aArray[i];
            if (e != null) {
                if (e instanceof OMReportSection)
                    e.removePropertyChangeListener(listener);
            }
        }
    }


	private OMReportBlock createBlock(int type, OMChartType chartType) {
		// The block's model is built from the internal type and optional chart type, and the block
		// is then added with automatic positioning.
		OMReportBlock block = new OMReportBlock(getI18n(), null, type);
		block.setModel(block.createModel(type, chartType));
		addReportElementAutoPos(block);
		return block;
	}

	public ReportBlock createBlock() {
		if (DBGMain.isEnabled (8, this))
			DBGMain.log (8, this, "(ReportBody) OMReportBody.createBlock", null);

		return createBlock(6, null);
	}
	
	public ReportBlock createBlock(BlockType blockType) {
		if (DBGMain.isEnabled (8, this))
			DBGMain.log (8, this, "(ReportBody) OMReportBody.createBlock type="+blockType, null);

		// The Object cast lets the instanceof test compile regardless of how BlockType and
		// GraphType are related. Only graph types pass a chart type.
		if (((Object) blockType) instanceof GraphType)
			return createBlock(
					OMReportBlock.blockType2internal(blockType),
					OMReportBlock.blockType2ChartType(blockType));
		else {
			return createBlock(
					OMReportBlock.blockType2internal(blockType),
					null);
		}
	}
	
	public FreeCell createFreeCell(String text) {
		if (DBGMain.isEnabled (8, this))
			DBGMain.log (8, this, "(ReportBody) OMReportBody.createFreeCell text="+text, null);

		return super.createFreeCell(text);
	}
	
	public ReportCell createReportCell(ReportExpression expr) {
		if (DBGMain.isEnabled (8, this))
			DBGMain.log (8, this, "(ReportBody) OMReportBody.createReportCell expr="+expr, null);

		return super.createReportCell(expr);
	}

	//-------------------------------------------------------------------------
	// Decoration implementation
	//-------------------------------------------------------------------------
	public Font getFont() {
		if (DBGMain.isEnabled (8, this))
			DBGMain.log (8, this, "(Decoration) OMReportBody.getFont", null);
		
		return getStyle().getFont();
	}
	
	public void setFont(Font font) {
		if (DBGMain.isEnabled (8, this))
			DBGMain.log (8, this, "(Decoration) OMReportBody.setFont font="+font, null);
		
		getStyle().setFont(font);
	}

	public Alignment getAlignment() {
		if (DBGMain.isEnabled (8, this))
			DBGMain.log (8, this, "(Decoration) OMReportBody.getAlignment", null);
		
		return getStyle().getAlignment();
	}
	public void setAlignment(Alignment alignment) {
		if (DBGMain.isEnabled (8, this))
			DBGMain.log (8, this, "(Decoration) OMReportBody.setAlignment alignment="+alignment, null);
		
		getStyle().setAlignment(alignment);
	}

	public Attributes getAttributes() {
		if (DBGMain.isEnabled (8, this))
			DBGMain.log (8, this, "(Decoration) OMReportBody.getAttributes", null);
		
		return getStyle().getAttributes();
	}
	public void setAttributes(Attributes attr) {
		if (DBGMain.isEnabled (8, this))
			DBGMain.log (8, this, "(Decoration) OMReportBody.setAttributes attr="+attr, null);
		
		getStyle().setAttributes(attr);
	}

	public void setBackgroundAlignment (Alignment alignment)
    throws IllegalArgumentException {
		if (DBGMain.isEnabled (8, this))
			DBGMain.log (8, this, "(Decoration) OMReportBody.setBackgroundAlignment alignment="+alignment, null);
		
		getStyle().setBackgroundAlignment(alignment);
	}
	
	public Alignment getBackgroundAlignment() {
		if (DBGMain.isEnabled (8, this))
			DBGMain.log (8, this, "(Decoration) OMReportBody.getBackgroundAlignment()", null);
		
		return getStyle().getBackgroundAlignment();
	}
	
	public ReportElement copyReportElement (ReportElement element) {
		if (DBGMain.isEnabled (8, this))
			DBGMain.log (8, this, "(ReportElementContainer) OMReportBody.copyReportElement element="+element, null);

		// Only sections, blocks and cells can be copied into the body; null gives
		// NullPointerException, and any other kind gives IllegalArgumentException.
		if (element == null) {
			throw new NullPointerException();
		}
		if (!(	element instanceof OMReportSection || 
				element instanceof OMReportBlock ||
				element instanceof OMReportCell
				)) {
			throw new IllegalArgumentException();
		}
		return super.copyReportElement(element);
	}
	
	public void createDefaultTables (DataProvider[] dataProviders) {
		createDefaultTables (dataProviders, null);
	}
	
	public void createDefaultTables (DataProvider[] dataProviders, CreateDefaultTablesParameters parameters) {
		OMDataProvider[] omDataProviders;
		
		// An empty array does nothing, while null is passed through to the document as null.
		if (dataProviders != null && dataProviders.length == 0) {
			if (DBGMain.isWarnEnabled(this)) {
				DBGMain.log (2, this,
				  "createDefaultTables: no data providers specified; method cannot do anything.", null);
			}
			// Do nothing
			return;
		}
		
		// The parent is cast to OMReport, so a body outside a report fails here with
		// ClassCastException.
		OMReport report = (OMReport) getParentEx();
		OMDocument document = OMDocument.findDocument (report);

		if (dataProviders == null) {
			omDataProviders = null;
		} else {
			List list = new ArrayList (dataProviders.length);
			OMDataProviders providers = document.getDataProviders();

			for (int i = 0; i < dataProviders.length; i++) {
				// Providers are matched by id against the document's own collection; an id that
				// isn't found is logged and skipped.
				OMDataProvider omDP = providers.getItemByID (dataProviders[i].getID());
				if (omDP == null) {
					if (DBGMain.isErrorEnabled(this)) {
						DBGMain.log (1, this,
						  "DP id not found: " + dataProviders[i].getID() + ", from dp with name " + dataProviders[i].getName(), null);
					}
				} else {
					list.add (omDP);
				}
			}
			// If ids were given but none matched, nothing is created.
			if (list.isEmpty()) {
				if (DBGMain.isWarnEnabled(this)) {
					DBGMain.log (2, this,
					  "createDefaultTables: data providers specified but none were found; method cannot do anything.", null);						
				}
				// The caller specifically specified data providers but none were found; do nothing
				return;
			}
			omDataProviders = new OMDataProvider[list.size()];
			list.toArray(omDataProviders);			
		}
		// Table creation itself is done by the document's compatibility objects, for this body's
		// report.
		document.getCompatObjs(true).createDefaultTables (omDataProviders, report, parameters);
	}
	
	public final String getProperty (String name) {
    	// An empty name is rejected with the factory's illegal-argument exception; a missing map
    	// or key gives null.
    	if (Strings.isEmpty (name)) {
    		throw (RuntimeException) OMExceptionFactory.ILLEGAL_ARGUMENT.create (getI18n().getSession().getResources(), "name", name, null).fillInStackTrace();
    	} //else
    	if (null != blockInfosProperties) {
    		return (String)blockInfosProperties.get (name);
    	} //else
    	return null;
    }
    
    public void setProperty (String name, String value) {
    	if (Strings.isEmpty (name)) {
    		throw (RuntimeException) OMExceptionFactory.ILLEGAL_ARGUMENT.create (getI18n().getSession().getResources(), "name", name, null).fillInStackTrace();
    	} //else
    	// The map is created on first use. An empty value removes the key, so values stored here
    	// are never empty.
    	if (null == blockInfosProperties) {
    		blockInfosProperties = new java.util.Properties();
    	} //else
		if (Strings.isEmpty (value)) {
    		blockInfosProperties.remove (name);
    	} //else
    	else blockInfosProperties.put (name, value);
    }
    
    protected void writeBlockInfos (XMLWriter writer) throws IOException {
    	// Nothing is written when the map is null or empty. Otherwise each non-empty value becomes
    	// a BLOCKINFO with a NAME attribute and encoded text, in the map's enumeration order.
    	if (null != blockInfosProperties && (false == blockInfosProperties.isEmpty())) {
    		writer.startElement ("BLOCKINFOS");
    		for (Enumeration propertyNamesIterator = blockInfosProperties.propertyNames();
    		     propertyNamesIterator.hasMoreElements();) {
    			String propertyName = (String)propertyNamesIterator.nextElement();
    			String propertyValue = (String)blockInfosProperties.get (propertyName);
    			if (!Strings.isEmpty (propertyValue)) {
    				writer.startElement ("BLOCKINFO");
    				writer.addAttribute ("NAME", propertyName);
    				writer.write (XMLEncoder.encode (propertyValue));
    				writer.endElement();
    			}
    		}
    		writer.endElement();
    	}
    }
}
