package com.torvevia.wp.om;

import com.torvevia.rebean.wi.Attachable;
import com.torvevia.rebean.wi.FreeCell;
import com.torvevia.rebean.wi.HAnchorType;
import com.torvevia.rebean.wi.REException;
import com.torvevia.rebean.wi.ReportCell;
import com.torvevia.rebean.wi.ReportElement;
import com.torvevia.rebean.wi.ReportElementContainer;
import com.torvevia.rebean.wi.ReportExpression;
import com.torvevia.rebean.wi.SectionContainer;
import com.torvevia.rebean.wi.TreeNode;
import com.torvevia.rebean.wi.VAnchorType;
import com.torvevia.wp.cpi.CPIConstants;
import com.torvevia.wp.cpi.CPIPositionable;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLStyles;
import com.torvevia.wp.xml.XMLWriter;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public abstract class OMReportElementContainer extends OMReportElement implements ReportElementContainer, DBGTraceable { //$JL-ES$
   
   // Methods behaving differently when incrementally
   // loading or when the user moves children / the parent
   // (see attachments)
   
  private boolean _dynamicSize = true; 
  
  /* Default x indent when adding Elements */
  public static final int DEFAULT_X_INDENT = CPIConstants.fromMetric(450);
  /* Default y indent when adding Elements */
  public static final int DEFAULT_Y_INDENT = CPIConstants.fromMetric(450);
  /* Default x margins between elements */
  protected static final int DEFAULT_X_MARGIN = CPIConstants.fromMetric(900);
  /* Default y margins between elements */
  protected static final int DEFAULT_Y_MARGIN = CPIConstants.fromMetric(900);
  /* Default margins between section elements */
  protected static final int DEFAULT_SECTION_MARGIN = CPIConstants.fromMetric(450);
  
  //incremental load management for padding properties (store  loaded pad.)
  private int _loadedBottomPadding;
  
  //**********************************************************
  // Class debug id
  private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMReportElementContainer.omReportElementContainerClass == null ? (OMReportElementContainer.omReportElementContainerClass = loadClass("com.torvevia.wp.om.OMReportElementContainer")): OMReportElementContainer.omReportElementContainerClass); //$JL-EXC$
  /**
   * Filled on first use by the DBG_CLASS_ID initializer through loadClass.
   */
  static Class omReportElementContainerClass;

  //**********************************************************
  // Constructors
  public OMReportElementContainer(OMI18n i18n) {
    super(i18n);

    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8,
            this,
            "(ReportElementContainer) OMReportElementContainer() i18n="+i18n, //$NON-NLS-1$
            null);
    }
  }
  
  protected OMReportElementContainer(
    OMReportElementContainer from)
  {
    this(from, true);
  }
  
  /**
   * When copyContent is false, only the element's own state is copied, not its children. Children
   * are copied first and linked in a second pass, so an attachment never points to an original
   * while copies are still being made.
   */
  protected OMReportElementContainer(
    OMReportElementContainer from,
    boolean copyContent)
  {
    super(from);
    if (copyContent) {
      // The elements must not be added by iterating over
      // the ReportElementContainer interface. If they
      // were added that way, other elements might connect
      // themselves to them, including from other report
      // elements not in the ReportElementContainer being
      // created. Connections should happen in a different
      // step.
   
      Hashtable oldToNew = new Hashtable();
      
      // Create all the elements. Their structure should be identical to the
      // original ones. Connections are made in a second step.
      
      for (int i = 0; i < from.getReportElementCount(); i++) {
        OMReportElement oldElement = from.getReportElementEx(i);
        OMReportElement newElement = oldElement.doCopy();
        if (newElement != null) { // doCopy() may return null
            addReportElement(newElement);
            oldToNew.put(oldElement, newElement);
        }
      }
      
      // Connect the copies to each other.
      
      for (int i = 0; i < from.getReportElementCount(); i++) {
        OMReportElement oldElement =  from.getReportElementEx(i); 
        OMAttachment oldAtt = oldElement.getAttachment(); 
        if (oldAtt != null) {
          // oldToNew maps each original to its copy, so the new attachment points to copies.
          // Elements whose doCopy returned null are absent from the map.
          OMAttachment newAtt = new OMAttachment(oldAtt, oldToNew);
          // Get the copied element the new attachment starts from:
          OMReportElement attachedElement = newAtt.getAttachmentFrom();
          // Add again (this time with correct attachment):
          attachedElement.setAttachment(newAtt); 
        }
      }
    }
  }

  //**********************************************************
  // Public methods

  /** return the class global debug unique id **/
  public int getDebugClassID()
  {
      return DBG_CLASS_ID;
  }

  public abstract OMReportElement[] getArray();

  public void createBlockId() {
    super.createBlockId();
    for (int i = 0; i < getReportElementCount(); i++) {
       getReportElementEx(i).createBlockId();
    }
  }

  
  //**********************************************************
  // Implementation of abstract methods from OMReportElement.

  /**
   * Return the lowest Rectangle edge of the other elements whose top
   * is not below the top of reportElement, i.e. the maximum of
   * wr.y + wr.height over those elements.
   */
  public int getLowestPointAbove(OMReportElement element) {
    int result = 0;
    int targetTop = element.getExtent().y;
    OMReportElement children[] = getArray(); 
    for (int i = 0; i < children.length; i++) {
      OMReportElement r = children[i];
      if (r != element ) {
        Rectangle wr = r.getExtent();
        if (wr.y <= targetTop) {
          if (wr.y + wr.height  > result) {
            result = wr.y + wr.height;
          }
        }
      }
    }
    return result;
  }

  /**
   * Return the highest Rectangle edge of the other elements whose bottom
   * is below the bottom of reportElement, i.e. the minimum of wr.y
   * over those elements.
   */
  public int getHighestPointBelow(OMReportElement element) {
    Rectangle r = element.getExtent();
    int targetY = r.y + r.height;
    int result = Integer.MAX_VALUE;
    
    OMReportElement children[] = getArray(); 
    for (int i = 0; i < children.length; i++) {
      OMReportElement child = children[i];
      if (child != element ) {
        Rectangle wr = child.getExtent();
        if (wr.y + wr.height  > targetY) {
          if (wr.y < result) {
            result = wr.y;
          }
        }
      }
    }
    return result;
  }
  
  //**********************************************************
  // Methods to manipulate the data structure

  /**
   * Adds the specified element to the end of this container.
   */
  public abstract void addReportElement(OMReportElement re);

  public abstract void insertReportElement(OMReportElement re, int index);
  
  /**
   * Replaces the specified element of this container.
   */
  public abstract void replaceReportElement(OMReportElement oldReportElement, OMReportElement newReportElement);

  /**
   * Removes the specified  element from this container.
   */
  public abstract void removeReportElementEx(OMReportElement re);

  /**
   * Removes the element that has the specified index in this container.
   */
  public abstract void removeReportElementAtEx(int i);

  /**
   * Return the element that has the specified index in this container.
   */
  public abstract OMReportElement getReportElementEx(int i);

  /**
   * Matches the text form of each child's block id. Only direct children are searched, and null
   * children are skipped.
   */
  public OMReportElement getReportElementEx(String BlockIdAsString) {
       int count = getReportElementCount();
       OMReportElement r;
       for (int i = 0; i < count; i++) {
           r = getReportElementEx(i);
           if (r != null) {
               if (String.valueOf(r.getBlockId()).equals(BlockIdAsString)) {
                   return r;
               }
           }
       }
       return null;
  }

  /**
   * Removes all elements from this container.
   */
  public abstract void removeAllChildrenEx();

  
  /** 
   * @param oma
   */
  public void checkAttachment(OMAttachment oma) {
    super.checkAttachment(oma);
      // Attachments inside a container are always reduced to no horizontal style.
      if ((oma != null) && (oma.getXStyle() != 0)) {
          oma.setXStyle(0);
      }
  }

  /**
   * Returns a dimension whose extD is bigger than extD,
   * if the position of some of its children would require is, 
   * or if is elements had an extD smaller than some of 
   * their children;
   * same for extE.
   *   
   */
  protected Dimension checkSize(int extD, int extE) {
    // The size is only grown here, never shrunk, except for headers and footers. Null means the
    // requested size is already acceptable.
    Dimension dimension = super.checkSize(extD, extE);
    int newSiblingD = extD;
    int newSiblingE = extE;
    if (dimension != null) {
      newSiblingD = dimension.width;
      newSiblingE = dimension.height;
    }

    OMReport report = null;
    report = OMReport.findReport(this);    
    //--- Check size for header
    if ( (this instanceof OMReportHeader) && (report != null) ) {
        
        //Height of step
        int oneCm = CPIConstants.fromMetric(CPIConstants.centimeterToMetric(1.0f));
        // Height of page
        int pageHeight = CPIConstants.fromMetric(report.getPageFormat().getHeight()) - oneCm;
        // Height of top margin
        int topMargin = CPIConstants.fromMetric(report.getPageFormat().getTopMargin());
        // Height of  Bottom Margin
        int bottomMargin = CPIConstants.fromMetric(report.getPageFormat().getBottomMargin());
        // Height of footer
        int footerHeight = (report.getFooter() != null) ? report.getFooter().getExtent().height : 0;
        // Height of header
        int headerHeight = (report.getHeader() != null) ? report.getHeader().getExtent().height : 0;
        
        // A header is capped to the page height, minus one centimetre, the top and bottom margins,
        // and the footer's height. A footer is capped the same way using the header's height.
        // Example, in cm: a 29.7 page with 2 cm margins and a 3 cm footer gives a header of at
        // most 21.7.
        int temp = 0 ;
        if (((OMReportHeader) this).isHeader())
           temp = pageHeight - footerHeight - topMargin - bottomMargin ;
        else
           temp = pageHeight - headerHeight - topMargin - bottomMargin ;


        //Now check if entent height is bigger than available
        newSiblingE = (newSiblingE > temp)?temp:newSiblingE;
        
    }

    // Check size of element
    if (!(this instanceof OMReportHeader)) {
        // Only children that do not size to their content count here, through getMaxPoint(true).
        Point max = getMaxPoint(true);
        if (newSiblingD<max.x) 
            newSiblingD = max.x;
        if (newSiblingE<max.y) 
            newSiblingE = max.y;
    }

    //Check if new Extent values for exten has been recalculated
    if ((newSiblingD != extD) || (newSiblingE != extE ) )  
        return new Dimension(newSiblingD, newSiblingE);
    
    //Else
    return null;
  }
  
  /**
   * Updates _extent to accommodate all children.
   *
   */
  protected void updateExtent() {
  	Point max = getMaxPoint(false);

    Rectangle r = _extent;
    int bottomPadding = getDefaultBottomPadding();

    int D = r.width;
    int E = r.height;

    // The height grows to the lowest child plus the bottom padding, and the width to the rightmost
    // child edge. The size is never reduced, and setSize is skipped when nothing changes.
    if (E<max.y+bottomPadding) {
      E = max.y+ bottomPadding;
    }
    if (D<max.x)
      D = max.x;

    if ((D != r.width) || (E != r.height)) 
      setSize(D, E);
  }

  protected void preStructureChange() {
  }

  protected void postStructureChange() {
    if (isDynamicSize()) {
      updateExtent();
    }
  }

  public void postSizeChange() {
   
    super.postSizeChange();
    int count = getReportElementCount();
    for (int i = 0; i < count; i++) {
      getReportElementEx(i).postParentSizeChange();
    }
     
  }

  public void preChildSizeChange(OMReportElement child, int newdx, int newdy) {
  }

  public void postChildSizeChange(OMReportElement child) {
    if (isDynamicSize()) {
      updateExtent();
    }
  }

  public void preChildPositionChange(OMReportElement child, int newAbsoluteX, int newAbsoluteY) {
    checkAndInvalidVerticalAttachement(child, newAbsoluteY);
  }

  public void postChildPositionChange(OMReportElement child) {
    if (isDynamicSize()) {
      updateExtent();
    }
  }

  /**
   * Drops the vertical attachment of sections attached to element
   * when element moves below them.
   *
   * @param element
   * @param newAbsoluteY
   */
  private void checkAndInvalidVerticalAttachement(OMReportElement element, int newAbsoluteY) {
      // Only direct children are handled. A section attached to the moving element loses its
      // vertical link when the new top would pass below the section's position. Its horizontal
      // link is rebuilt unchanged.
      if (!containsElem(element)) return;
      int count = getReportElementCount();
      for (int i = 0; i < count; i++) {
          OMReportElement childI = getReportElementEx(i);
          OMReportElement childIVerticallyAttachesTo = (OMReportElement) childI.getVAttachTo();
          if (childIVerticallyAttachesTo == element) {
              VAnchorType vat = childI.getVerticalAnchor();
              double vatAbsYPos = childIVerticallyAttachesTo.getAbsolutePositionY();
              if (vat == VAnchorType.BOTTOM) {
                  vatAbsYPos += childIVerticallyAttachesTo.getHeight();
              }
              double childIRelYPos = childI.getY();
              if ( ( childI instanceof OMReportSection)  // Case of section
                   &&  ( _unit.fromInternal(newAbsoluteY) > childIRelYPos + vatAbsYPos )){
                  OMReportElement attTo = (OMReportElement) childI.getHAttachTo();
                  HAnchorType hat = childI.getHorizontalAnchor();
                  childI.removeAttachment();
                  OMAttachment oma =
                      new OMAttachment(
                          (OMReportElement) null,
                          attTo,   // horizontal anchor
                          childI,   // to this report element
                          OMAttachment.hAnchorType2internal(hat),
                          OMAttachment.vAnchorType2internal(null)
                      );

                  childI.setAttachment(oma);
              }
          }

      }
  }

  /**
   * A container is minimal only horizontally.
   */
  protected boolean isSizeMinimal(boolean isVerticallyMinimal) {
    return !isVerticallyMinimal;
  }
 
  public int getLowestPoint() {
    int max = 0;
    int count = getReportElementCount();
    for (int i = 0; i < count; i++) {
      Rectangle wr = getReportElementEx(i).getExtent();
      int realE = wr.y + wr.height;
      if (realE > max) {
        max = realE; 
      }
    }
    return max;
  }

  public Point getMaxPoint(boolean minimalOnly) {
    Point max = new Point();
    
    int count = getReportElementCount();
    Point pt = new Point();
    for (int i = 0; i < count; i++) {
      OMReportElement r = getReportElementEx(i);
      
      // In minimal-only mode, children that size to their content on both axes are ignored.
      // Non-minimal containers recurse: on each axis they use their own edge if minimal on that
      // axis, and otherwise their children's extent.
      if ( minimalOnly && (!r.isSizeMinimal(true) || !r.isSizeMinimal(false))) { 
        
        if (r instanceof OMReportElementContainer) {
          Rectangle rectExtent = r.getExtent();
          pt = ((OMReportElementContainer) r).getMaxPoint(true);
          if (r.isSizeMinimal(true)) {
            int realD =  rectExtent.x + rectExtent.width;
            if (realD > max.x) {
              max.x = realD; 
            }
          } else if (pt.x > max.x) {
            max.x =  pt.x;
          }
          
          if (r.isSizeMinimal(false)) {
            int realE =  rectExtent.y + rectExtent.height;
            if (realE > max.y) {
              max.y = realE; 
            }
          } else if (pt.y > max.y) {
            max.y = pt.y;
          }
        }
      } else {
        Rectangle rectExtent = r.getExtent();          
        pt.x = rectExtent.x + rectExtent.width;
        pt.y =  rectExtent.y + rectExtent.height;
        
        if (pt.x > max.x) {
          max.x = pt.x; 
        }
        if (pt.y > max.y) {
          max.y = pt.y; 
        }
      }
    }
    return max;
  } 
   
  public int getBottomPaddingEx() {
    // A negative gap means a child hangs below the bottom, and the default padding is reported
    // instead.
    int e =  getExtent().height - getLowestPoint();
    return e >= 0 ? e :  getDefaultBottomPadding();
  }
  
  public void setBottomPaddingEx(int e) {
    // The height is set so the lowest child sits exactly e above the bottom. The width is kept.
    setSize(getExtent().width, getLowestPoint() + e);
  }
  
  public void setLoadedBottomPadding(int i) {
      _loadedBottomPadding = i;
  }
  
  public void applyLoadedBottomPadding() {
      setBottomPaddingEx(_loadedBottomPadding);
  }
  
  protected int getDefaultBottomPadding() {
    return 0;
  }

  public Vector getAttachedBy(OMReportElement r) {
    Vector v = null;
    for (int i = 0; i < getReportElementCount(); i++) {
      OMReportElement addedR = getReportElementEx(i);
      
      if (addedR != r) {
        OMAttachment oma = addedR.getAttachment();
        if (oma != null &&
            ( oma.getVAttachmentTo() == r || oma.getHAttachmentTo() == r )) { 
          if (v == null) {
            v = new Vector();
          }
          v.addElement(oma);
        }
      }    
    }
    return v;
  }

  public Vector getAttachedByAll(OMReportElement r) {
	    Vector v = null;
	    for (int i = 0; i < getReportElementCount(); i++) {
	      OMReportElement addedR = getReportElementEx(i);
	      
	      if (addedR != r) {
	        OMAttachment oma = addedR.getAttachment();
	        if (oma != null &&
	            ( oma.getVAttachmentTo() == r && oma.getHAttachmentTo() == r )) { 
	          if (v == null) {
	            v = new Vector();
	          }
	          v.addElement(oma);
	        }
	      }    
	    }
	    return v;
	  }

  public Vector getVAttachedBy(OMReportElement r) {
    Vector v = null;
    for (int i = 0; i < getReportElementCount(); i++) {
      OMReportElement addedR = getReportElementEx(i);
      
      if (addedR != r) {  
        OMAttachment oma = addedR.getAttachment();
        if (oma != null &&
            oma.getVAttachmentTo() == r ) { 
          if (v == null) {
            v = new Vector();
          }
          v.addElement(oma);
        }
      }    
    }
    return v;
  }

  public Vector getHAttachedBy(OMReportElement r) {
    Vector v = null;

    for (int i = 0; i < getReportElementCount(); i++) {
      OMReportElement addedR = getReportElementEx(i);
      
      if (addedR != r) {  
        OMAttachment oma = addedR.getAttachment();
        if (oma != null &&
             oma.getHAttachmentTo() == r )   { 
          if (v == null) {
            v = new Vector();
          }
          v.addElement(oma);
        }
      }    
    }
    return v;
  }

  
  /**
   * An index just past the children yields the filter node, matching getChildCountEx, which counts
   * it only when filters exist.
   */
  public CPITreeNode getChildAtEx(int idx) {
    if (idx < getReportElementCount()) {
      return getReportElementEx(idx);
    }
    return _filter;
  }

  public int getChildCountEx() {
    if (hasFilters()) {
      return getReportElementCount() + 1;
    }
    return getReportElementCount();
  }

  public int getIndexEx(CPITreeNode node) {
    int count = getReportElementCount();
    int idx = -1;
    for (int i = 0; i < count; i++) {
      if (getReportElementEx(i) == node) {
        return i;
      }
    }
    // The filter node's index is the child count. -1 means the node was not found.
    if (node == _filter) {
      return count;
    }
    return idx;
  }

  public abstract int getReportElementCount();
  
  /**
   * Returns true if this container has no children
   * @return True, when the container has no children; false otherwise
   */
  public boolean isEmpty(){
     return (getReportElementCount() == 0);
  }
   
  public boolean isLeafEx() {
     return  getChildCountEx() == 0;
  }

  /**
   * Move all children to a section. (If called on a Report, the children must be 
   * in a Body).
   */
  protected void moveChildrenToSection(
    OMReportSection section,
    boolean  topOnly, boolean keepRelativePAddingPosition) {
      
    // With topOnly set, only children whose top is at or below the section's y move. Otherwise
    // every child except the section and its section cell moves.
    int minY = topOnly ? section.getExtent().y :  0; 
    Vector elementsThatWentInSection = new Vector(10, 5);
    Vector attachments = new Vector(10, 5);
    int count = getReportElementCount();
    int firstChildY = -1;
    for (int i = 0; i < count; i++) {
      
      OMReportElement child = getReportElementEx(i);
    
      // The header cell of a section must not move
      if ( ( child != section) &&
           !( ( child instanceof OMReportCell) &&
              ((OMReportCell) child).isSectionCell() ) ) {
        
        OMAttachment att = child.getAttachment();
        int childY = child.getExtent().y;
        if ( topOnly == true  && minY > childY) {
          continue;
        }
        else {
          if ( child instanceof OMReportSection ) {
            // List sections first, so addReportElementToEmptyBlock works correctly
            elementsThatWentInSection.insertElementAt(child, 0);
          }
          else {
            elementsThatWentInSection.addElement(child);
          }
          // here, attachments go to section even if they are external
          if ((firstChildY == -1) || (childY<firstChildY)) {
            firstChildY = childY;
          }
    
          if (att != null) {
            attachments.addElement(att);
          }
        }
      }
    }
    
    // All movers are detached from this container, and stripped of their attachments, before any
    // is moved or re-added. This stops links to half-moved siblings.
    int i = 0;
    int n = elementsThatWentInSection.size();
    for (i = 0; i < n; i++) {
      OMReportElement child = (OMReportElement)
          elementsThatWentInSection.elementAt(i);
  
      removeReportElementEx(child);
      child.removeAttachment();
    }
  
    int sectionCellMargin = getSectionCellMargin(section); 
    int offsetFirstChild = 0;
    if  (firstChildY == -1) {
      // no child was moved
      firstChildY = 0;
    }
    else {
      // The offset keeps the first moved child at least sectionCellMargin below the section top.
      // Example: minY=1000, first child at 1100, margin 1500 gives offset 1400, so that child
      // lands at 1500.
      if ( topOnly == true   
           && (firstChildY - minY < sectionCellMargin) ) {
        offsetFirstChild = sectionCellMargin  -firstChildY + minY;
      }
    }    
       
    for (i = 0; i < n; i++) {
      OMReportElement child = (OMReportElement)
          elementsThatWentInSection.elementAt(i);
      if (!keepRelativePAddingPosition) {
        // Without keeping padding, the topmost moved child is shifted to exactly
        // sectionCellMargin.
        child.moveBy(0, sectionCellMargin - firstChildY);
      }
      else {
        child.moveBy(0, - minY + offsetFirstChild);
      }
      
      section.addReportElement(child);

      section.addReportElementInEmptyBlock(child);  
    }
    
    n = attachments.size();
    for (i = 0; i < n; i++) {
      OMAttachment att = (OMAttachment) attachments.elementAt(i);
      // A saved attachment is restored only when its source and both targets ended up inside the
      // section, and only when the source has none yet. Links that reach outside the section are
      // dropped.
      if (   section.containsElem(att.getVAttachmentTo())
          && section.containsElem(att.getHAttachmentTo())
          && section.containsElem(att.getAttachmentFrom()) 
          && att.getAttachmentFrom().getAttachment() == null ) {
        // The attachment might already exist in the element;
        // only set it again when the element has none.
        att.getAttachmentFrom().setAttachment(att);
      }
    }
  }
 
  
  // Methods for searching, checking, replacing, etc.

  public OMReportElement findById(int id) {
    
    // A depth-first search starting at this container; the first match wins.
    if (getBlockId() == id) {
      return this;
    } 
    else {
      int count = getReportElementCount();
      for (int i = 0; i < count; i++) {
        OMReportElement result = getReportElementEx(i).findById(id);
        if (result != null) {
          return result;
        }
      }
    }
    return null;
  }

  
  public boolean replaceObject(OMDataSourceObject dso, OMDataSourceObject newDso, Vector changedElementNames) 
  {
     boolean result = false;
     for (int i = 0; i < getReportElementCount(); i++) 
     {
 
        OMReportElement oRe = getReportElementEx(i);
        result |= oRe.replaceObject(dso, newDso, changedElementNames);
        if( oRe._filter != null)
        {
          result |= oRe._filter.replaceObject(dso, newDso, changedElementNames);
        }
     }
     if (_filter != null)
     {
       result |= _filter.replaceObject(dso, newDso, changedElementNames);
     }
     return result;
  }

  public void updateNameForExpr(OMReportExpression expr) {    
    super.updateNameForExpr(expr);
    if (expr != null) {
      int count = getReportElementCount();
      for (int i = 0; i < count; i++) {
        getReportElementEx(i).updateNameForExpr(expr);
      }
    }
  }

  
  public OMReportExpression getAllExpressions(Vector allExpressions,
                                              OMReportExpression checkExpression,
                                              boolean isSorting,
                                              boolean incChildren,
                                              boolean incHiddenDimensions,
                                              boolean incHiddenMeasures)
  {
    OMReportExpression dependentExpression =
            super.getAllExpressions(allExpressions, checkExpression, isSorting, incChildren, incHiddenDimensions, incHiddenMeasures);
    
    if (incChildren) {
      int count = getReportElementCount();
      OMReportElement re = null;
      for (int i = 0; i < count; i++) {
        re = getReportElementEx(i);
        re.getAllExpressions(allExpressions, null, false, true, incHiddenDimensions, incHiddenMeasures);
      }
    }
 
    return dependentExpression;
  }


  public boolean isCompatible(OMReportExpression expr,OMReportExpression fromExpr, boolean recursive)  {

    Vector localHierarchy = new Vector();
    
    // 1. Get the hierarchy above "what"
    getAllExpressions(localHierarchy, fromExpr, true, false, false, false);
    // expr is added to the hierarchy when it is missing, so it is always part of the check.
    if (!localHierarchy.contains(expr)) localHierarchy.addElement(expr); 

    if (recursive) {
      // In this case, we need to store the hierarchy
      // before each element of localHierarchy and
      // check for each one
      int localHierarchySize = localHierarchy.size();
      
      // 2.1 For each element of what's container hierarchy, get the complete hierarchy
      int idx = 0;
      int count = getReportElementCount();
      for (idx = 0; idx < count; idx++) {
        getReportElementEx(idx).getAllExpressions(localHierarchy, null, false, true, false, false);
      
        // 2.2 Check if everything concerning the container is compatible
        if (!isCompatible(localHierarchy)) {
          return false;
        }
        else {
          // The hierarchy is cut back to this container's own part after each child, so one
          // child's expressions never affect the check of the next.
          localHierarchy.setSize(localHierarchySize);
        }
      }
      // Returns true when there are no children to check.
      return true;
    } 
    else {
      return isCompatible(localHierarchy);
    }
  }

  
  public boolean contains(OMReportExpression e) {
    if (e == null) return false;
    int count = getReportElementCount();
    for (int i = 0; i < count; i++) {
      OMReportElement child = getReportElementEx(i);
      if (child.contains(e)) {
        return true;
      }
    }
    return false;
  }

  protected void setSnapToGrid(OMReportElement re) {}

  public boolean containsElem(OMReportElement element) {
    int count = getReportElementCount();
    for (int i = 0; i < count; i++) {
      if (CPIUtils.equals(getReportElementEx(i), element)) {
        return true;
      }
    }
    return false;
  }

  //**********************************************************
  // Implementation of ReportElementContainer
  
  public ReportElement copyReportElement(ReportElement re) {
  	
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8,
            this,
            "(ReportElementContainer) OMReportElementContainer.copyReportElement element="+re, //$NON-NLS-1$
            null);
    }
    
    DBGMain.log(6,
                this,
                "adding copy of " + re, //$NON-NLS-1$
                null);

    ReportElement newreport = ((OMReportElement) re).doCopy();
    addReportElement((OMReportElement) newreport);
    // A copied block gets a name unique in its report, but only when the copy already belongs to
    // one.
    if (newreport instanceof OMReportBlock){
        OMReport rep = OMReport.findReport((OMReportElement) newreport); //Search rep parent
        if (rep != null)
            ((OMReportElement) newreport).setNameEx( rep.makeUniqueBlockName(((OMReportElement) newreport).getName()));

    }
    return newreport;
  }

  public void removeReportElement(ReportElement re) {

    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8,
            this,
            "(ReportElementContainer) OMReportElementContainer.removeReportElement element="+re, //$NON-NLS-1$
            null);
    }

    removeReportElementEx((OMReportElement) re);
  }

  public void removeReportElementAt(int childIdx) {
    
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8,
            this,
            "(ReportElementContainer) OMReportElementContainer.removeReportElementAt index="+childIdx, //$NON-NLS-1$
            null);
    }
    removeReportElementAtEx(childIdx);
  }
  

  public void removeAllChildren() {

    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8,
            this,
            "(ReportElementContainer) OMReportElementContainer.removeAllChildren", //$NON-NLS-1$
            null);
    }
    removeAllChildrenEx();
  }

  public double getWidth() {
    
    if (DBGMain.isEnabled(8, this)) {
        DBGMain.log(8,
            this,
            "(ReportElementContainer) OMReportElementContainer.getWidth", //$NON-NLS-1$
            null);
    }
    
    int iWidth = getInternalWidth();
    
    // A negative internal width means no constraint and is reported as -1.
    if (iWidth < 0) {
      return -1d;
    }  
    
    return _unit.fromInternal(iWidth);
  }

  //*****************************************************************
  // Implementation of TreeNode
    
  public boolean isLeaf() {
    
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8,
            this,
            "(TreeNode) OMReportElementContainer.isLeaf", //$NON-NLS-1$
            null);
    }
    
    return getReportElementCount() == 0;

  }
  
  public TreeNode getChildAt(int index) {
    return getReportElement(index);
  }

  public int getChildCount() {
    return getReportElementCount();
  }
  
  public abstract void move(int dx, int dy);
  
  //**********************************************************************
  //protected methods
  
  /**
   *  Get the internal width constraint.
   */
  protected int getInternalWidth() {
   
    // Walks up to the first ancestor that overrides this. -1 at the root means there is no width
    // constraint.
    if (getFather() != null) {
      return getFatherEx().getInternalWidth();
    }
    return -1;
  }

  protected FreeCell createFreeCell(String text) {
    // Null text is rejected before any label is created or added.
    if (text == null) {
      throw new NullPointerException();
    }

    OMReportCellLabel label = new OMReportCellLabel(getI18n(),text);
    label.setAutoFitWidth(true);
    label.setAutoFitHeight(true);
      addReportElementAutoPos(label);
      return label;
  }

  protected ReportCell createReportCell(ReportExpression cellExpr) {
      if(cellExpr == null) {
      throw new NullPointerException();
    }
    OMReportCellExpr expre = new OMReportCellExpr(new OMDataReportObject((OMReportExpression)cellExpr), false, false);
    expre.setAutoFitHeight(true);
    expre.setAutoFitWidth(true);
    addReportElementAutoPos(expre);
    return expre;
  }
  
  /**
   * SectionContainer
   *
   */

  public SectionContainer createSection() {

    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8,
            this,
            "(ReportBody, SectionContainer) OMReportElementContainer.createSection", //$NON-NLS-1$
            null);
    }

    OMReportSection newSection = new OMReportSection(getI18n());
    addReportElement(newSection, 0, DEFAULT_Y_INDENT, DEFAULT_X_MARGIN, DEFAULT_SECTION_MARGIN);
    newSection.getGraphics().setBorderStyle(0);

    return newSection;
  }

  /**
   * @see #insertSection(ReportExpression, ReportElement)
   */
  public SectionContainer insertSection(ReportExpression sdkDimensionExpr) {

    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8,
            this,
            "(ReportBody, SectionContainer) OMReportElementContainer.insertSection expression="+sdkDimensionExpr, //$NON-NLS-1$
            null);
    }

    // Insert at the top with no reference element.
    return insertSection(sdkDimensionExpr, (ReportElement) null);

  }

  
  /**
   * Insert a Section below the specified ReportElement.
   * The Section will be based on the dimension or measure contained in ReportExpression.
   *
   * @param sdkDimensionExpr Dimension or measure on which the section will be based on.
   * @param fromElement Element below which the section shall be inserted.
   * @see #deleteSection
   */
  public SectionContainer insertSection(ReportExpression sdkDimensionExpr, ReportElement fromElement) {

    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8,
            this,
            "(ReportBody, SectionContainer) OMReportElementContainer.insertSection expression="+sdkDimensionExpr+" fromElement="+fromElement, //$NON-NLS-1$ //$NON-NLS-2$
            null);
    }
    
    // Try with a copy of the expr that we control
    return insertSection(OMBlockAxis.getSDKExprForAdd(sdkDimensionExpr), (OMReportElement) fromElement, null, null, -1);
  }



  /**
   * Insert a Section below the specified y position in the report.
   * The Section will be based on the dimension or measure contained in ReportExpression.
   *
   * @param sdkDimensionExpr Dimension or measure on which the section will be based on.
   * @param fromY Position below which the section shall be inserted.
   * @see #deleteSection
   */
  public SectionContainer insertSection(ReportExpression  sdkDimensionExpr, double fromY) {

    if (DBGMain.isEnabled(8, this)) {
        DBGMain.log(8,
            this,
            "(ReportBody, SectionContainer) OMReportElementContainer.insertSection expression="+sdkDimensionExpr+" fromY="+fromY, //$NON-NLS-1$ //$NON-NLS-2$
            null);
    }
    // Callers give fromY in the report unit; insertion works in internal units.
    int fromInternalY = _unit.toInternal(fromY);

    // Try with a copy of the expr that we control
    return insertSection(OMBlockAxis.getSDKExprForAdd(sdkDimensionExpr), (OMReportElement) null, null, null, fromInternalY);
  }

  
  /**
   * @see #insertSection(ReportExpression, ReportElement)
   * 
   * Position given in internal units.
   * 
   * "fromElement" must be above the "next" element, or set to null.
   * 
   * If you set "fromElement" to null, but have a position "fromY",
   * the section is placed at that y, below any element crossing it.
   * 
   */
  public OMReportSection insertSection(OMCellModel model,
                                       OMReportElement fromElement,
                                       OMSortElement sortElement,
                                       OMReference with,
                                       int fromY)
  {

    OMReportSection newSection = OMFactory.getOMFactory().createSection(getI18n(), with );

    OMReportElement elementsToTheRight =
        moveSectionForInsert(newSection, fromElement, fromY);


    // Adds the Axes
    OMReportExpression expr = model.getAxisExpr();
    
    
    // The section is already positioned by this point, and this throws before any child moves.
    if(expr == null)
    {
        throw new IllegalArgumentException( "expr has no axis expression: " + model ); //$NLS-1$
    }
    newSection.getAxisEx().addExprEx( expr );
    
    // Create a report cell 
    
    OMReportCell reportCell = OMFactory.getOMFactory().createReportCellExpr(newSection.getAxisEx().getExprEx(0), with);
    newSection.addReportElementAutoPos(reportCell);

    // Adds the sortElement
    if (sortElement != null) {
         OMSortElement se = new OMSortElement(  expr, sortElement.getSign(),
                                                sortElement.getTypeEx());
         newSection.getAxisEx().getSort().addSort(se);
    }


    // Automatically sets the default layout
    reportCell.setDefaultLayout();
    // Take over the number format of the origin cell (or report cell)
    if(model instanceof OMCell) {
        OMFormatNumber rcformatNumber = ((OMCell)model).getFormatNumberEx();
        reportCell.setFormatNumberEx(rcformatNumber);
    }
    else if(model instanceof OMReportCell)
    {
        OMFormatNumber rcformatNumber = ((OMReportCell)model).getFormatNumberEx();
        reportCell.setFormatNumberEx(rcformatNumber);
    }

    boolean oldCheck = newSection.isCheckSizePosLegalActive();
    try {
      newSection.setCheckSizePosLegalActive(false);

      // topOnly is true when there is a fromElement or a positive fromY. Children are offset
      // relative to the cut only when fromY is 0 or more, and only from the header cell when fromY
      // is negative. Position checks are off while children move in; the finally block restores
      // the previous flag even if moving fails.
      moveChildrenToSection(newSection,
          (elementsToTheRight != null || fromY > 0),
          fromY >= 0);
    }
    finally {
      newSection.setCheckSizePosLegalActive(oldCheck);
    }
    addReportElement(newSection);

    // Set name
    newSection.updateName();

    return newSection;
  }
  
  
  /**
   * Deletes the specified container.
   * @param container Container to be deleted.
   * @see #insertSection
   */
  public void deleteSection(SectionContainer container) {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8,
            this,
            "(ReportBody, SectionContainer) OMReportElementContainer.deleteSection expression="+container, //$NON-NLS-1$
            null);
    }

    // A section that is null or not a direct child is ignored. Only the section is removed; its
    // children are kept.
    if (container == null || !containsElem((OMReportElement) container)) {
      return;
    }
    ((OMReportSection) container).removeMeButNotMyChildren(false);

  }

  /**
   * Positions the new section at fromElement or at fromY, and hands the
   * attachment of fromElement over to the section.
   *   
   * @return fromElement if the section was placed at it, null otherwise
   */
  private OMReportElement moveSectionForInsert(OMReportSection section,
                                      OMReportElement fromElement,
                                      int fromY )
  {
  	if (!containsElem(fromElement)) {
      fromElement = null;
    }
  	
    // Remove attachment between  section and fromReportElement
    section.removeAttachment();
    OMReportElement lastNonMovedElement = fromElement;
        
    // With no usable fromElement, the section goes at fromY. A negative fromY falls back to the
    // default section margin.
    if (fromElement == null) {
      if (fromY > 0) {
        // Move fromY below every element crossing it.
        int count = getReportElementCount();
        boolean anotherPass = true;
        // The loop restarts after each shift, because moving fromY to one element's bottom may
        // land inside another element. It ends once no element straddles fromY. Example: spans
        // 0-500 and 400-900 with fromY=450 end at 900.
        while (anotherPass) {
          anotherPass = false;
          for (int i = 0; i < count; i++) {
            Rectangle r = getReportElementEx(i).getExtent();
            if ((r.y < fromY) && (r.y + r.height > fromY)) {
              fromY = r.y + r.height;
              anotherPass = true;
              break;
            }
          }
        }
      }
      section.setPosition(0, (fromY >= 0) ? fromY : getDefaultSectionMargin());
    }
    else {
    
      Rectangle r = fromElement.getExtent();
      // An element at the very top puts the section at the default margin. Null is then returned,
      // so moveChildrenToSection moves every child rather than only those below.
      if (r.y == 0 ) {
        // If ReportElement is  on the top then section in on the top
        section.setPosition(0, getDefaultSectionMargin());
        lastNonMovedElement = null;
      }
      else {
        
        section.setPosition(0, r.y);
        // Remove attachment between fromReportElement and other element  
        OMAttachment oma = fromElement.getAttachment();
        if (oma != null) {
          // The section takes over fromElement's attachment with the same targets and styles, so
          // the section now sits in fromElement's former anchored place.
          OMAttachment newOma = new OMAttachment(
                                          oma.getVAttachmentTo(), 
                                          oma.getHAttachmentTo(), 
                                          section,
                                          oma.getXStyle(), 
                                          oma.getYStyle());
          fromElement.removeAttachment();
          section.setAttachment(newOma);
        }
        
      }
    }
    
    return lastNonMovedElement;
  }
  
  protected int getDefaultSectionMargin() {
    return 0;
  }
  
  public int getSectionCellMargin(OMReportSection section) {
      
    OMReportCell cell = section.getSectionCellEx();
    if (cell != null) {
          Rectangle cellExtent = cell.getExtent();
          // Leaves room below the section cell plus DEFAULT_SECTION_MARGIN. A section without a
          // cell needs no room.
          return (cellExtent.y + cellExtent.height + DEFAULT_SECTION_MARGIN);
    }
    return 0;
  }
  
  
  /**************************************
   * Methods to add elements
   *************************************/

  public void addReportElementAutoPos(OMReportElement re) {
    addReportElementAutoPos(re, DEFAULT_X_INDENT);
  }
  
  public void addReportElementAutoPos(OMReportElement re, int xIndent) {
    addReportElement(re, xIndent, DEFAULT_Y_INDENT, DEFAULT_X_MARGIN, DEFAULT_Y_MARGIN);
  }
  
  /*
   * Adds the specified reportElement using layout and attachment to its right element,
   * if there is no element on the right: 
   *   - adds report element starting at the specified x position, if there is no element.
   *   - adds report element below the right element.
   * 
   * @param re
   * @param xIndent If there is no element on the right, starts report element at the specified x position.
   * @param yIndent If there is no element on the right, starts report element at the specified y position.
   * @param xMargin
   * @param yMargin
   */
  protected void addReportElement(
    OMReportElement re,
    int xIndent, 
    int yIndent, 
    int xMargin, 
    int yMargin)
  {
    // yMargin is not used here. xMargin is passed in both margin slots, so the vertical gap below
    // the last row is always xMargin.
    autoPosition(re, xIndent, yIndent, xMargin, xMargin);
    addReportElement(re);  
  }

  /**
   * Picks a slot for re from the current children: to the right of the rightmost element of the
   * last row, else under that row, else at the top. re must not be a child yet, and this throws if
   * it already is. The last row is the set of children sharing the greatest y seen so far.
   * rightmost tracks that row, aboveMost is the leftmost element of it, and aboveMostHeight is the
   * tallest height in it.
   */
  private void autoPosition(
    OMReportElement re,
    int xIndent, int yIndent, int xMargin, int yMargin) 
  {

    int aboveMostHeight = 0;
    OMReportElement rightmost = null;
    OMReportElement aboveMost  = null;

    int count = getReportElementCount();
    for (int i = 0; i < count; i++) {
    
      OMReportElement addedRE = getReportElementEx(i);
      
      if (addedRE == re) {
        throw new RuntimeException("autoPosition called on a child element"); //$NON-NLS-1$
      }
      
      Rectangle addedREExtent = addedRE.getExtent();
      
      Rectangle rightmostExtent =  (rightmost == null) ?
                                    new Rectangle() : 
                                    rightmost.getExtent();
      if (aboveMost == null) {
        aboveMost = addedRE;
      }
      
      // Children above the current last row cannot change the result, so they are skipped.
      if (addedREExtent.y < rightmostExtent.y) {
        continue;
      }

      // Only elements of the last row are taken into account
      if (   addedREExtent.y > rightmostExtent.y       
          || addedREExtent.x + addedREExtent.width > rightmostExtent.x + rightmostExtent.width) 
      {
        rightmost = addedRE;
      }

      // A lower y starts a new row and resets aboveMost. Inside the same row, the element further
      // left wins.
      if (   addedREExtent.y > rightmostExtent.y
          || addedREExtent.x < aboveMost.getExtent().x)
      {
        aboveMost = addedRE;
      }

      // aboveMostHeight restarts with each new row, so it holds the tallest height of the last row
      // only. It is used to place the element below that row.
      if (   addedREExtent.y > rightmostExtent.y
          || addedREExtent.height > aboveMostHeight)
      {
        aboveMostHeight = addedREExtent.height;
      }
    }

    Rectangle rightmostExtent =  (rightmost == null) ?
                                new Rectangle() : 
                                rightmost.getExtent();
    
    Rectangle reExtent = re.getExtent(); 

    // Place on the right only if the rightmost element has the same class
    boolean isPlaceOnTheRight = true;
    // An element is only put beside one of the same runtime class. Anything else starts a new row.
    if (rightmost == null) {
      isPlaceOnTheRight = false;
    }
    else if (!rightmost.getClass().equals(re.getClass())) {
      // Elements of differents classes are not placed on the right
      isPlaceOnTheRight = false;
    }
    
    if (isPlaceOnTheRight) {
     
      // Some block types are never placed on the right
      if ( rightmost  instanceof OMReportBlock ) {
        int blkType = ((OMReportBlock)rightmost).getTypeEx();
        // Block types 5 and 7 always force the new element below, even when the classes match.
        if ( blkType == 5 ||
             blkType == 7   ) {
          isPlaceOnTheRight = false;
        }
      }

      if (isPlaceOnTheRight ==  true) {
        // Place under the element if it would exceed the internal width
        int width= getInternalWidth();
        // A width of zero or less (-1 when no ancestor gives one) means no width limit.
        if (   width > 0 
            && (rightmostExtent.x + rightmostExtent.width + xMargin + reExtent.width) > width )
        {
          isPlaceOnTheRight = false;
        }
      }
    }

    // Place element on the right
     
    if (isPlaceOnTheRight) {
      // Same y as the rightmost element, and xMargin to the right of its right edge. Example:
      // rightmost at x=1000 with width 2000 and xMargin 900 gives x=3900.
      re.setPosition(rightmostExtent.x + rightmostExtent.width + xMargin, rightmostExtent.y);
      
      // Attach if Attachable 
      if (re instanceof Attachable ) {
        int xStyle = 0;
        int yStyle = 0;
        
        if (rightmost instanceof OMReportCell) {
          xStyle = 2;
        }
        else  if (rightmost instanceof OMReportBlock) {
          if (  ((OMReportBlock)rightmost ).getTypeEx() == 6 ) {
            xStyle = 2;
          }
        }
        else {
          OMAttachment oma = rightmost.getAttachment();    
          if (oma != null) {
            if (oma.getXStyle() != 0) {
              xStyle = 2;
            }
            if (oma.getYStyle() != 0) {
              yStyle = 1;
            }
          }
        }
        
        // The vertical style is also taken from the rightmost element's own attachment when the
        // class checks above did not set it. This covers cells and blocks too.
        if (yStyle == 0) {
          OMAttachment oma = rightmost.getAttachment();
          if (oma != null) {
            if (oma.getYStyle() != 0) {
              yStyle = 1;
            }
          }
        }
        
        // An attachment is created only when at least one axis is linked. Otherwise re is only
        // positioned.
        if (xStyle != 0 || yStyle != 0) {
          setSnapToGrid(re);
          OMAttachment oma = new OMAttachment(rightmost, re, xStyle, yStyle );
          oma.setDistance(xMargin,  0);
          re.setAttachment(oma);
        }
      }
    }
    // Place element under the selected element
    else if  ( aboveMost != null )  {
      // The new element goes at xIndent, below the last row's y by the row's tallest height plus
      // the margin.
      re.setPosition( xIndent, rightmostExtent.y + aboveMostHeight + yMargin);
      // Attach if Attachable
      if (re instanceof Attachable ) {
        boolean connectY = false;
        if (aboveMost instanceof OMReportBlock ) {
          // Graph blocks do not get a vertical link to the new element. Other blocks, sections and
          // cells do.
          if (!CPIConstants.isGraph(((OMReportBlock)aboveMost).getTypeEx())) {
            connectY = true;
          }
        }
        else if ((aboveMost instanceof OMReportSection) || (aboveMost instanceof OMReportCell)  ) {
          connectY = true;
        }
        else {
          OMAttachment oma = aboveMost.getAttachment();
          if (oma != null) {
            if (oma.getYStyle() != 0) {
              connectY = true;
            }
          }
        }
        
        
        if (connectY != false) {
          setSnapToGrid(re);
          OMAttachment oma = new OMAttachment(aboveMost, re, 0, 2);
          oma.setDistance(0,  aboveMostHeight - aboveMost.getExtent().height + yMargin);
          re.setAttachment(oma);
        }
      }
    }
    // Place element on the top
    else {
      // In a section container, an element that is not itself a section container starts at
      // yIndent. Everything else starts at y=0.
      if (this.isSectionContainer() && (!re.isSectionContainer()))
        re.setPosition( xIndent, yIndent); // for ReportBody 
      else
        re.setPosition(xIndent,0);
    }
  }

  /**
   * Many precondition checks for a ReportElementContainer.
   * Checks for a Dimension or a Measure against this Container
   * are left to the Class implementing the method for tighter
   * code.  
   */
  public void checkValid() throws REException {
    
    super.checkValid();     
    int count = getReportElementCount();
    for (int i = 0; i < count; i++) {
      getReportElementEx(i).checkValid();
    }
  }
  public boolean isDynamicSize() {
      return _dynamicSize;
  }

  public void setDynamicSize(boolean dynamicSize) {
      _dynamicSize = dynamicSize;
  }
  
  protected void writeXMLContents(XMLWriter writer) throws IOException {
    int count = getReportElementCount();
    for (int i = 0; i < count; i++) {
      getReportElementEx(i).writeXML(writer);
    }
  }
  
  protected void addStyles(XMLStyles styles) {
    super.addStyles(styles);
    int count = getReportElementCount();
    for (int i = 0; i < count; i++) {
      getReportElementEx(i).addStyles(styles);
    }
  }

  /**
   * Collects the ReportElements within this container (including
   * children of this container and its children) that intersect the input shape.
   * 
   * @param shape      The shape parameter is an awt.Shape object that can be 
   *                   of any type : GeneralPath (free-hand shapes, which allow for both drawing and selecting
   *                   polygons), Polygon (for straight-line polygon selection), Ellipse2D (for ellipses) and Rectangle (for
   *                   rectangular selection)
   * @param resultList Each ReportElement that meets the following criteria is added to the resultList: the ReportElement must either be
   *                   of type OMReportBlock, OMReportCellLabel or OMReportCellExpr, and the ReportElement bounds must intersect the selection shape.
   */
  public void getContainedElements (Shape shape, List resultList) 
	{
  	// Check if this ReportElementContainer has a parent
  	CPIPositionable posi = (CPIPositionable) this.getParentEx();
		// Nothing is collected for a container without a parent. Children are visited last to
		// first, so later children appear first in resultList.
		if ( posi != null)
		{
			int count = getReportElementCount();
	    for (int i = (count - 1); i >= 0; i--) 
	    {
	      OMReportElement oRe = (OMReportElement) getChildAtEx(i);
	      if((oRe instanceof OMReportBlock) || (oRe instanceof OMReportCellLabel) || (oRe instanceof OMReportCellExpr))
	      {
	      	if(shape.intersects(oRe.getAbsoluteExtent()))
	      		resultList.add(oRe); //if element is within selection shape - add it to resultList.
	      }
	      else if( oRe instanceof OMReportElementContainer)
		  {
	      	((OMReportElementContainer)oRe).getContainedElements( shape, resultList); //recursively search for valid omreportelements within this OMElementContainer.
	      }
	    }				
		}
	}
  
  // Natural order functions

  /**
   * Returns the index of the child in this node.  If the
   * child can't be found, returns -1.
   */
  public abstract int indexOf(OMReportElement ch);

  static Class loadClass(String s) {
      Class result;
      try {
          result = Class.forName(s);
      } catch (ClassNotFoundException e) {
          // A missing class becomes a NoClassDefFoundError with the lookup failure as its cause,
          // because this runs during static setup of the debug id.
          throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
       return result;
  }


}
