/*
 * Models a report section: a container of report elements driven by its own block axis, whose
 * expression is shown by a section cell among the children. The copy constructor rebuilds the axis
 * through a shared map, so copied section cells, aliases and the emptiness list point at the
 * copies rather than the source. Geometry hooks work in pairs: each pre-change hook records the
 * siblings lying below the section's old bottom, and the matching post-change hook shifts them by
 * the change in bottom, then pushes this section down past any sibling it overlaps. Fold state is
 * a tree of FoldInfoImpl nodes reached by lists of "id:index" strings, with a flag that makes the
 * tree mean folded or unfolded nodes. writeXML emits optional row info, then a SECTION element
 * holding the data block, the axis and a zone with style, padding, folds and children.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.Alignment;
import com.torvevia.rebean.wi.Attributes;
import com.torvevia.rebean.wi.BlockAxis;
import com.torvevia.rebean.wi.BlockType;
import com.torvevia.rebean.wi.Foldable;
import com.torvevia.rebean.wi.Font;
import com.torvevia.rebean.wi.FreeCell;
import com.torvevia.rebean.wi.GraphType;
import com.torvevia.rebean.wi.HAnchorType;
import com.torvevia.rebean.wi.ReportBlock;
import com.torvevia.rebean.wi.ReportCell;
import com.torvevia.rebean.wi.ReportElement;
import com.torvevia.rebean.wi.ReportException;
import com.torvevia.rebean.wi.ReportExpression;
import com.torvevia.rebean.wi.SectionContainer;
import com.torvevia.rebean.wi.VAnchorType;
import com.torvevia.wp.cpi.CPIConstants;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.tc.fold.FoldInfoImpl;
import com.torvevia.wp.xml.XMLSection;
import com.torvevia.wp.xml.XMLWriter;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class OMReportSection extends OMListReportElementContainer 
						implements SectionContainer, XMLSection, DBGTraceable,
						Foldable

{
	/**
	 * The section's own axis; sorts, the emptiness block, the default name and the master
	 * expression all live here, and its parent is set to this section.
	 */
	private OMBlockAxis _axis ;
	private String  _defName ;
	/**
	 * Siblings found below the old bottom by storeLowerElements and shifted by moveLowerElements;
	 * filled in a pre-change hook and used in the matching post-change hook.
	 */
	private final Vector _prevLowerObjects = new Vector();
	/**
	 * Bottom edge (y plus height) when the lower elements were stored; it is reset after each
	 * shift, so the next shift measures from the new bottom.
	 */
	private int _oldBottom;
	/**
	 * When false, checkPositionLegal returns null and checkSizePosLegal does nothing, so the
	 * section may overlap its siblings.
	 */
	private boolean _checkSizePosLegal = true;
	/**
	 * When false, storeLowerElements stores nothing and moveLowerElements moves nothing.
	 */
	private boolean _moveLowerElements = true;

	protected static final int  DEFAULT_SECTION_INDENT = 0;

	/**
	 * Order stored lower elements by top edge so that the one furthest along the move goes first:
	 * ascending when shrinking or moving up, descending when growing or moving down.
	 */
	private static final Comparator CMP_ASC = new YComparator( true );
	private static final Comparator CMP_DESC = new YComparator( false );

	/**
	 * Bottom padding saved before a child moves or resizes and put back afterwards by
	 * resetBottomPadding.
	 */
	private int _oldBottomPadding;

	// fold info storage (fold by special id)
	protected Vector _foldInfos ;
	/**
	 * When true the whole section is folded and the fold tree lists exceptions, written as UNFOLD;
	 * when false the tree lists folded nodes, written as FOLD.
	 */
	protected boolean _allFolded ;

	public OMReportSection( OMI18n i18n )	{
		super( i18n );
		 // tracer
		if( DBGMain.isEnabled(8, this) )
			DBGMain.log(8, this, "(SectionContainer) OMReportSection() i18n="+i18n, null);

		// The axis comes from the overridable createAxis, and its parent link to this section is
		// set a few lines below.
		_axis = createAxis( );

		setStyle( OMFactory.getOMFactory().getProvider().getDefaultBag() );
		_defName = "...";
		isIndex( true );
		_axis.setParent(this);
		// A new, empty section starts with a height equal to the default section margin.
		_extent.height = DEFAULT_SECTION_MARGIN;

		_foldInfos = new Vector() ;
		_allFolded = false ;
	}

	/** copy Constructor */
	protected OMReportSection( OMReportSection other )	{
		super( other );
		// Maps source objects to their copies; the axis copy fills it and getCopyOfExpr reads it,
		// so a copied cell can find the copied expression.
		Hashtable objs = new Hashtable();
		_axis = other._axis.createByCopy(objs);
		_defName = other._defName ;
        _axis.setParent(this);

		// folding state of the section
		_allFolded = other._allFolded ;
		_foldInfos = copyFoldInfo(other._foldInfos) ;

		// mark the copied cell matching the source section cell
		OMReportCell newElem = other.getSectionCellEx();
		if (newElem!=null){
			// Finds the copy by the source cell's child index, which relies on the copied children
			// keeping the source's order.
			OMReportCell cell = (OMReportCell)getReportElementEx(other.getIndexEx(newElem));
			cell.setSectionCell( true );
		}

		// map the section cells' expressions onto the copied axis
		int count = getReportElementCount();
		for (int i = 0; i<count; i++){
			OMReportElement elem = getReportElementEx(i);
			if (elem instanceof OMReportCell){
				OMReportCell rc = (OMReportCell)elem;
				if (rc.isSectionCell()){
					OMReportExpression newAliasExpr = OMBlockAxis.getCopyOfExpr(rc.getAxisExpr(),objs);
					if (newAliasExpr!=null){
						rc.replaceAxisExpr(newAliasExpr);
					}
					else {
						// no matching expression on the copied axis: clear the section cell
						if (DBGMain.isWarnEnabled(this))
							DBGMain.log( 2,  this, "No object on section axis for "+rc.getExprEx(), null );
						// Clearing the cell leaves it in place but with no expression, since it
						// would otherwise still point at the source section's axis.
						rc.clear();
					}
				}
			}
		}// end for

		// Emptiness entries hold block ids of the source's children, so they are remapped to this
		// section's children after copying.
		updateEmptynessRef(other);
	}
	
	// must be updated with ref to clones.
	public void updateEmptynessRef( OMReportSection other ) {
		
		// Rebuilds the list by position: each id in the source's block is resolved in the source's
		// document, its child index in the source is taken, and the block id of this section's
		// child at that index is recorded; ids not found or indexes past our child count are
		// dropped. A source with no emptiness block leaves this axis with none.
		OMEmptynessElement newEmptyBlock = new OMEmptynessElement();
		OMEmptynessElement emptyRef = other._axis.getEmptyBlock();
		if (emptyRef==null){
			_axis.setEmptyBlock(null);
			return;
		}
		for (int i=0;i<emptyRef.getCount();i++){
			OMReportElement ref = OMDocument.findDocument(other).findById( emptyRef.getReportElementID(i) );
			if (ref!=null){
				int index = other.getIndexEx(ref);
				if (getChildCount()>index){
					Object o = getChildAtEx(index);
					if (o instanceof OMReportElement)
						newEmptyBlock.add( ((OMReportElement)o).getBlockId() );
				}
			}
		}
		_axis.setEmptyBlock(newEmptyBlock);
	}

	public int getDebugClassID()
	{
		// Value assigned once through DBGClassIDGenerator when the class loads.
		return DBG_CLASS_ID;
	}

	public OMReportElement doCopy() {
		// Goes through the copy constructor, which deep-copies the axis and fold tree.
		return new OMReportSection(this);
	}

	public OMBlockAxis createAxis() {
		// Argument 1 is passed to every axis this section builds; subclasses may override to
		// supply another axis.
		return new OMBlockAxis( 1, getI18n() );
	}

	public OMBlockSort getSort(boolean b) {
		// Returns the axis's own sort whatever the flag, while hasSorts and addSort work on
		// getSort.
		return _axis.getOwnSort() ;
	}

	public boolean hasSorts() {
		return _axis.getSort().getCount()>0 ;
	}

	public boolean canHaveSort(OMCellModel model) {
		// A sort is allowed when the model's axis expression is on this axis or is of type 4,
		// which this class treats as a measure; a null model yields false.
		return (model != null && (_axis.contains(model.getAxisExpr()) ||
								  model.getAxisExpr()!=null && model.getAxisExpr().getTypeEx()==4));
	}

	boolean canHaveSort( ReportExpression reportExpression ) {
		// Same test as above but through isInAxis; the cast throws ClassCastException for any
		// expression that is not an OMReportExpression.
		OMReportExpression expr = (OMReportExpression)reportExpression;
		return (expr != null && (_axis.isInAxis(expr) ||
								  expr!=null && expr.getTypeEx()==4));
	}

	public OMSortElement addSort(OMCellModel model, int priority) {
		// A rejected model is logged and yields null instead of an exception.
		if( ! canHaveSort(model) ) {
			if( DBGMain.isErrorEnabled( this ) )
				DBGMain.log( 1, this, "addSort: cannot have sort on "+model, null );
			return( null );
		}

		// replace any previous sort with the new one
		OMBlockSort sort = _axis.getSort();
		// Every existing sort is removed first, so the section holds at most one sort after this
		// call.
		sort.removeAll();
		OMReportExpression expr = model.getAxisExpr();
		OMSortElement sortEl = new OMSortElement( expr, priority, 0 );
		sort.addSort( sortEl );
		return( sortEl );
	}

	public void removeSort(OMCellModel model) {
		// A null model is ignored.
		if( model != null )
			_axis.getSort().removeSortEx( model.getAxisExpr() );
	}

	public OMSortElement findSortFor( OMCellModel model ) {
		// A null model yields null rather than a lookup.
		if( model == null )
			return( null );
		return( _axis.getSort().findSortFor( model.getAxisExpr() ) );
	}

	protected OMBlockSort getSortForRanking() {
		return _axis.getSort() ;
	}

	// updater methods

	public void setGraphics(CPIGraphics g) {
		setStyle( g );
	}

	public CPIGraphics getGraphics() {
		return( getStyle() );
	}


	public String getName()	{
		// An explicit name wins; otherwise the default name, "..." until updateName builds one
		// from the axis.
		return super.getName() == null ? _defName : super.getName();
	}


	public void updateName() {
		OMI18n i18n = getI18n();
		try	{
			// Default name is the localized header string followed by the name of the first axis
			// expression.
			_defName =
				i18n.getResources().getOMString( "om_SECTION_HEADER_NAME" ) +
				_axis.getExpr( 0 ).getName();
		}
		catch( Exception e ) {
			// On any failure the bare header string is stored as the explicit name, so getName
			// returns it from then on instead of the default name.
			DBGMain.log( 6, this, "updateName error", e );
			setNameEx( i18n.getResources().getOMString( "om_SECTION_HEADER_NAME" ) );
		}
	}

	public OMBlockAxis getAxisEx() {
		return _axis;
	}

	public OMEmptynessElement getEmptyness(){
		return _axis.getEmptyBlock();
	}

	public void setEmptyness(OMEmptynessElement emptynessEl){
		// A null argument empties the existing emptiness block but keeps the object, rather than
		// leaving the axis without one.
		if (emptynessEl == null){
			if( _axis.getEmptyBlock()!=null )
				_axis.getEmptyBlock().removeAll();
		}
		else
			_axis.setEmptyBlock(emptynessEl);
	}

	public String getDisplayName() {
		return( getName() );
	}

	public void addReportElement( OMReportElement reportElement )	{
		// When a section is added, this section's current children are first handed to it through
		// moveChildrenToSection, so the new section wraps them.
		if( reportElement instanceof OMReportSection )
			moveComponentsTo( (OMReportSection) reportElement );
		super.addReportElement( reportElement );
	}

	/**
	 * Does nothing here; createBlock, createFreeCell, createReportCell, createSection and
	 * copyReportElement all call it after adding an element.
	 */
	public void addReportElementInEmptyBlock(OMReportElement reportElement){
	}

	public void loadReportElement(OMReportElement reportElement){
		// Goes straight to the parent's add, so loading a nested section does not move this
		// section's children into it.
		super.addReportElement(reportElement);
	}

	private void moveComponentsTo( OMReportSection section )
	{
		super.moveChildrenToSection( section, true, true );
	}


	public void insertReportElement( OMReportElement reportElement, int index )	{
		super.insertReportElement( reportElement, index );
	}


	public void removeReportElementEx(OMReportElement button ) {

		// Tracks whether the section-cell branch already removed the element, so the generic
		// removal runs only once.
		boolean done = false;
		if (button instanceof OMReportCell){
			if (((OMReportCell)button).isSectionCell()){
				super.removeReportElementEx(button);
				done = true;
				// look for another cell with rc.isSectionCell == true
				lookForSectionCell();
			}
		}
		if (!done)
			super.removeReportElementEx(button);

		// Every removed element's block id is also dropped from the emptiness list, whichever
		// branch removed it.
		if( _axis != null && _axis.getEmptyBlock() != null) _axis.getEmptyBlock().remove( button.getBlockId() );

	}

	protected OMReportCell findCellFor(OMReportExpression expr ) {
		if( expr == null )
			return null;
		// Returns the first cell whose expression, or that expression's axis expression, equals
		// expr; a null expr returns null.
		final int cnt = getReportElementCount();
		OMReportElement elem;
		for( int i = 0 ; i < cnt ; i++ )
			if( (elem = getReportElementEx(i)) instanceof OMReportCell ) {
				OMReportCell rc = (OMReportCell) elem;
				OMReportExpression tmp ;
				if( (tmp = rc.getExprEx()) != null &&
					( expr.equals( tmp ) ||
					  expr.equals( tmp.getAxisExpr() ))) {
					return rc;
				}
			}
		return null;
	}

	public void removeReportElementAtEx( int index ) {
		OMReportElement elem = getReportElementEx( index );
		removeReportElementEx( elem );
	}

	public void replaceExpr( OMReportElement replacedElem, OMReportElement originalElement )	{
		if( originalElement instanceof OMReportCell && replacedElem instanceof OMReportCell ) {
			OMReportExpression originalExpr = ((OMReportCell)originalElement).getAxisExpr();
			// Nothing changes unless the original cell's axis expression is on this axis.
			int index = this._axis.indexOfExpression( originalExpr );
			if( index != -1 )
			{
				OMReportExpression currentExpr = ((OMReportCell)replacedElem).getAxisExpr();
				// A null or measure (type 4) replacement is not put on the axis; otherwise the
				// default name is rebuilt from the new expression.
				if (currentExpr!=null && currentExpr.getTypeEx()!=4){
					_axis.replaceExpr( currentExpr, index );
					updateName();
				}
			}

		}
	}


	/** removes a section, keeping the valid attachments of this section.
	 * This is used especially when someone removes or replaces the expression on the axis
	 * of this section.
	*/
	public void removeMeButNotMyChildren( boolean keep )
	{
		// The section cell is looked up before anything moves, because it is deleted below rather
		// than moved to the father.
		OMReportCell cell = getSectionCellEx();
		int prevTop = 0;
		int myTop = this.getExtent().y;
		Vector attachments = new Vector();
		OMReportElementContainer father = this.getFatherEx();
		father.removeReportElementEx( this );
		// The father link is restored after removal so that _father can still receive the children
		// below.
		this.setFather( father );

		if( ! keep ) {
			OMReportCell sectionCell = getSectionCellEx();
			// Without keep, children are re-based to the father's space: their y loses the section
			// cell's height and gains this section's top.
			if( sectionCell != null )
				prevTop = sectionCell.getExtent().height;
		}

		// Attachments are collected before the children move so they can be restored on the father
		// afterwards.
		int nbElems = this.getReportElementCount();
		for( int i = 0 ; i < nbElems ; i++ )
		{
			OMAttachment att = this.getReportElementEx(i).getAttachment();
			if( att != null )
				attachments.addElement(att);

		}

		// Each pass takes element 0; the loop ends only once adding an element to the father or
		// removing it has taken it out of this section.
		while( getReportElementCount() > 0 )
		{
			OMReportElement elem = getReportElementEx(0);
			// The section cell is deleted; when there is none, every OMReportCellExpr is deleted
			// instead.
			if( elem == cell || (elem instanceof OMReportCellExpr && cell == null) )
				removeReportElementEx( elem );
			else
			{
				if( keep )
					this._father.addReportElement( elem );
				else
				{
					Rectangle r = elem.getExtent();
					int left = r.x;
					// Example: section top 100, section cell height 20, child at y 30 gives a new
					// top of 30 - 20 + 100 = 110.
					int top = r.y - prevTop + myTop;
					this._father.addReportElement( elem );
					elem.setPosition( left, top );
				}
			}
		}
		nbElems = attachments.size();
		for( int i2 = 0 ; i2 < nbElems ; i2++ )
		{
			OMAttachment att = (OMAttachment) attachments.elementAt(i2);
			// An attachment is restored only when all three of its elements now sit in the father
			// and the attached element has lost its attachment.
			if ( _father.containsElem( att.getVAttachmentTo() ) &&
				 _father.containsElem( att.getHAttachmentTo() ) &&
				 _father.containsElem( att.getAttachmentFrom() ) )
				if( att.getAttachmentFrom().getAttachment() == null )
					att.getAttachmentFrom().setAttachment( att );
		}
	}

	/**
	 * Replaces, in the axis of this section, the axis expression of the
	 * given cell by the axis expression of origExpr.
	 * Returns false if origExpr is null or a measure, or if the cell's
	 * expression is not in the axis; false indicates that the expr must be
	 * replaced outside the axis.
	 */
	public boolean replaceExprInTheAxisSection( OMReportExpression origExpr, OMReportElement cell ) {
		if ( origExpr == null)
			return false;
		// if it is a measure we don't make the replace on axis
		if (origExpr.getTypeEx()==4)
			return false;
		if ( cell instanceof OMReportCell ){
			OMReportExpression currentExpr = ((OMReportCell)cell).getAxisExpr();
			if (currentExpr!=null){
				// The cell's current axis expression must be on the axis; its position there is
				// where the new expression goes.
				int index = this._axis.indexOfExpression( currentExpr );
				if (DBGMain.isDebugEnabled(this))
					DBGMain.log(6, this, "On trouve : "+index, null);
				if ( index == -1) // there is no cell in the axis section
					return false;
				// The replacement is the axis expression of origExpr; when that is null nothing is
				// replaced but true is still returned.
				currentExpr = origExpr.getAxisExpr();
				if( currentExpr != null )	{
					_axis.replaceExpr( currentExpr, index  );
					updateName();
				}
			}
		}
		return true;
	}


	public boolean replaceObject( OMDataSourceObject obj1, OMDataSourceObject obj2, Vector seen )	{

		boolean modified = false;
		// Removing a data source object (obj2 null) that the axis references dissolves the
		// section, moving its children to the father, and reports a change.
		if( obj2 == null ) {
			if( _axis.containsReferenceTo( obj1 ) ){
				super.replaceObject( obj1, obj2, seen );
				removeMeButNotMyChildren( true );
				return true;
			}
		}
		else {
			// Otherwise the axis rewrites its references and, if anything changed, the section
			// cell refreshes its displayed name.
			modified = _axis.replaceObject( obj1, obj2, seen );
			if( modified ) {
				// refresh the section cell name
				OMReportCell cell = getSectionCellEx();
				if( cell != null )
					cell.updateName();
			}
		}
		if(hasRanking())
			modified = _ranking.replaceObject( obj1, obj2, seen ) || modified ;
		// Same order here: the parent's replacement always runs, and its result is combined with
		// the section's.
		return( super.replaceObject( obj1, obj2, seen ) || modified );
	}

	public void removeAllChildrenEx(){
		super.removeAllChildrenEx();
		// Clearing the children also empties the axis, leaving a section with no expression.
		_axis.removeAllEx();
	}

	protected int getDefaultBottomPadding()
	{
		return( DEFAULT_SECTION_MARGIN );
	}

	// redefinition of the store and move elements after a size change.
	public void preSizeChange( int w, int h ){
		super.preSizeChange( w, h );
		// store the ordered list of elements under the section
		storeLowerElements( h < getExtent().height );
	}

	public void postSizeChange(){
		super.postSizeChange();
		// Shifts the stored siblings by the change in bottom, then pushes this section down if it
		// now overlaps one.
		moveLowerElements();
		checkSizePosLegal();
	}

	// redefinition of the store and move elements under the section after a position change
	public void prePositionChange( int x, int y ) {
		super.prePositionChange( x, y );
		// store the ordered list of elements under the section
		storeLowerElements( y < getExtent().y );
	}

	public void postPositionChange() {
		super.postPositionChange();
		moveLowerElements();
		checkSizePosLegal();
	}

	// sections are not allowed to collide
	public void onAdd() {
		super.onAdd();
		checkSizePosLegal();
	}

	public void onRemove() {
		super.onRemove();
		// Clears the fold flags of nested sections and blocks so removed content leaves no folded
		// state behind.
		removeFoldInfo(this) ;
	}

	private void removeFoldInfo( OMReportSection section )
	{
		// Walks children recursively: a nested section is unfolded and descended into, and a block
		// has its axis 1 and axis 2 unfolded along with every break element on each.
		for( int i = 0 ; i< section.getChildCount(); i++ )
		{
			OMReportElement elem = (OMReportElement)section.getChildAt(i) ;

			if( elem instanceof OMReportSection)
			{
				OMReportSection foldSection = (OMReportSection)elem ;
				foldSection.setFoldAll(false);
				removeFoldInfo(foldSection);
			}

			if( elem instanceof OMReportBlock )
			{
				OMReportBlock foldBlock = (OMReportBlock)elem ;
				foldBlock.getAxis(1).setFoldAll(false);
				OMBlockBreak rowBreak = foldBlock.getAxis(1).getBreak() ;
				for( int j = 0 ; j < rowBreak.getCount(); j++ )
				{
					rowBreak.getBreakElementEx(j).setFoldAll(false);
				}

				foldBlock.getAxis(2).setFoldAll(false);
				OMBlockBreak columnBreak = foldBlock.getAxis(2).getBreak() ;
				for( int j = 0 ; j < columnBreak.getCount(); j++ )
				{
					columnBreak.getBreakElementEx(j).setFoldAll(false);
				}
			}
		}
	}

	protected void setSizeInternal(int w, int h)
	{
		boolean oldActive = isCheckSizePosLegalActive();
		// The overlap check is suspended for a width-only change, e.g. 500x40 to 600x40; the
		// finally block restores the previous setting even if the resize throws.
		setCheckSizePosLegalActive( oldActive && h != _extent.height );
		try
		{
			super.setSizeInternal( w, h );
		}
		finally
		{
			setCheckSizePosLegalActive( oldActive );
		}
	}

	public void setCheckSizePosLegalActive( boolean b )
	{
		_checkSizePosLegal = b;
	}

	public boolean isCheckSizePosLegalActive()
	{
		return( _checkSizePosLegal );
	}

	public void setMoveLowerElementsActive( boolean b )
	{
		_moveLowerElements = b;
	}

	public boolean isMoveLowerElementsActive()
	{
		return( _moveLowerElements );
	}

	protected Point checkPosition( int x, int y )
	{
		// The parent's adjusted point, if any, is then pushed below colliding siblings; a null
		// from the legal check means that point already fits.
		Point res = super.checkPosition( x, y );
		if( res != null )
		{
			Point tmp = checkPositionLegal( res.x, res.y, false, true );
			return( tmp != null ? tmp : res );
		}
		else
			return( checkPositionLegal( x, y, false, true ) );
	}

	public Point checkPositionLegal( int x, int y, boolean top, boolean evenIfBelow )
	{
		// Returns null when no change is needed: checks disabled, no father, or evenIfBelow with a
		// target at or below the current top, so only moves upward are checked.
		if( ! isCheckSizePosLegalActive() || getFatherEx() == null ||
			( evenIfBelow && y >= getExtent().y ))
			return( null );
		int nb = getFatherEx().getReportElementCount();
		// With top set only the target line is tested; otherwise the whole span from y to y plus
		// the current height.
		int bottom = top ? y : y+getExtent().height;
		for( int i = 0 ; i < nb ; i++ )
		{
			OMReportElement e = getFatherEx().getReportElementEx( i );
			if( e == this )
				continue;
			Rectangle r = e.getExtent();
			// Overlap test: a sibling collides when it starts above the span's bottom and ends
			// below its top.
			if( r.y < bottom && r.y+r.height > y )
			{
				int newY = r.y+r.height;
				Point res = checkPositionLegal( x, newY, top, evenIfBelow );
				// Retries just below the colliding sibling until a free spot is found. Example:
				// height 30 moving to y 50, sibling at y 60 height 20 overlaps, so y 80 is tried
				// next.
				return( res != null ? res : new Point(x,newY) );
			}
		}
		return( null );
	}

	protected void checkSizePosLegal()
	{
		// Unlike checkPositionLegal, this moves the section instead of returning a point.
		if( ! isCheckSizePosLegalActive() || getFatherEx() == null )
			return;
		Rectangle r = getExtent();
		int bottom = r.y+r.height;
		int nb = getFatherEx().getReportElementCount();
		for( int i = 0 ; i < nb ; i++ )
		{
			OMReportElement e = getFatherEx().getReportElementEx( i );
			if( e == this )
				continue;
			Rectangle r2 = e.getExtent();
			if( r2.y < bottom && r2.y+r2.height > r.y )
			{
				// Moves down just far enough to clear the first overlapping sibling found, then
				// stops without checking the new spot. Example: top 50, sibling ending at 80 moves
				// the section by 30.
				moveBy( 0, (r2.y+r2.height)-r.y );
				break;
			}
		}
	}

	public void preChildSizeChange( OMReportElement e, int w, int h ){
		super.preChildSizeChange( e, w, h );
		// Saved so postChildSizeChange can put the padding back after the child changes size.
		_oldBottomPadding = getBottomPaddingEx();
	}

	public void postChildSizeChange( OMReportElement e ){
		super.postChildSizeChange( e );
		resetBottomPadding();
	}

	public void preChildPositionChange( OMReportElement e, int x, int y )	{
		super.preChildPositionChange( e, x, y );
		// Saved so postChildPositionChange can put the padding back after the child moves.
		_oldBottomPadding = getBottomPaddingEx();
	}

	public void postChildPositionChange( OMReportElement e ) {
		super.postChildPositionChange( e );
		resetBottomPadding();
	}

	public void postParentSizeChange()
	{
		super.postParentSizeChange();
		Rectangle r1 = _father.getExtent();
		Rectangle r2 = getExtent();
		// Only the width follows the father; the height is left unchanged.
		if( r1.width != r2.width )
			setSize( r1.width, r2.height );
	}


	protected void storeLowerElements( boolean asc )
	{
		if( _prevLowerObjects == null )
			return;
		_prevLowerObjects.removeAllElements();
		// The list is cleared before this check, so with moving disabled or no father nothing will
		// move later.
		if( ! isMoveLowerElementsActive() || _father == null )
			return;
		int nbElems = _father.getReportElementCount();
		Rectangle r = getExtent();
		_oldBottom = r.y+r.height;
		OMReportSection sec = null;
		int h = -1;
		for( int i = 0 ; i < nbElems ; i++ )
		{
			OMReportElement e = _father.getReportElementEx( i );
			if( e == this )
				continue;
			r = e.getExtent();
			// Keeps siblings at or below the old bottom; once a section has been seen, only those
			// starting above the nearest such section are added.
			if( r.y >= _oldBottom && ( sec == null || r.y < h ))
			{
				_prevLowerObjects.addElement( e );
				if( e instanceof OMReportSection && ( sec == null || h > r.y ))
				{
					// Tracks the nearest lower section and its top; elements below it are left for
					// that section's own move to carry.
					sec = (OMReportSection) e;
					h = r.y;
				}
			}
		}
		if( sec != null )
		{
			// remove elements under first opened section, as they will
			// follow it
			nbElems = _prevLowerObjects.size();
			// Removes entries strictly below the nearest section that were added before it was
			// found. Example: old bottom 100 and siblings at 200, 120 and a section at 150 leave
			// 120 and 150.
			for( int i = 0 ; i < nbElems ; i++ )
			{
				OMReportElement e = (OMReportElement) _prevLowerObjects.elementAt( i );
				if (e != sec && e.getExtent().y > h ) {
					_prevLowerObjects.removeElementAt( i );
					// Steps the index and count back because removing shifts the remaining entries
					// down by one.
					i--;
					nbElems--;
				}
			}
		}
		// sort list in the size direction
		Collections.sort( _prevLowerObjects, asc ? CMP_ASC : CMP_DESC );
	}

	protected void moveLowerElements()
	{
		if( ! isMoveLowerElementsActive() || _prevLowerObjects.isEmpty() )
			return;
		Rectangle r = getExtent();
		// Shift equals the new bottom minus the stored bottom. Example: bottom 100 growing to 130
		// moves each stored sibling down by 30.
		moveLowerElements( r.y+r.height-_oldBottom );
	}

	protected void moveLowerElements( int dy )
	{
		if( dy == 0 )
			return;
		int nbElems = _prevLowerObjects.size();
		for( int i = 0 ; i < nbElems ; i++ )
		{
			OMReportElement e = (OMReportElement) _prevLowerObjects.elementAt( i );
			OMAttachment att = e.getAttachment();
			// A sibling vertically attached to another stored sibling or to this section is
			// skipped, since it follows its anchor; the rest move by dy.
			if( att == null || ! att.hasYAttachment() ||
				! _prevLowerObjects.contains( att.getVAttachmentTo() ) &&
				att.getVAttachmentTo() != this )
				e.moveBy( 0, dy );
		}
		// Updating the stored bottom means a repeated call without a new store moves nothing.
		_oldBottom = _extent.y+_extent.height;
	}

	private static class YComparator implements Comparator
	{
		private final boolean _asc;

		public YComparator( boolean asc )
		{
			_asc = asc;
		}

		public int compare( Object o1, Object o2 )
		{
			int y1 = ((OMReportElement)o1).getExtent().y;
			int y2 = ((OMReportElement)o2).getExtent().y;
			// Equal tops compare as equal, so their relative order after sorting is whatever the
			// sort keeps.
			if( y1 == y2 )
				return( 0 );
			else if( _asc )
				return( y1 < y2 ? -1 : 1 );
			else
				return( y1 < y2 ? 1 : -1 );
		}

	}

	protected void resetBottomPadding()
	{
		// Writes only when the value differs from the one saved by a pre-change hook.
		if( getBottomPaddingEx() != _oldBottomPadding )
			setBottomPaddingEx( _oldBottomPadding );
	}

	public OMReportExpression getAllExpressions( Vector allExpr,
												 OMReportExpression expr,
												 boolean data,
												 boolean axes,
												 boolean filter,
												 boolean rankings )
	{
		expr = super.getAllExpressions( allExpr, expr, data, axes, filter, rankings );
		// The axis adds its expressions after the container's, with expr threaded through both
		// calls.
		return( _axis.getAllExpressions( allExpr, expr, filter, rankings ) );
	}

	protected void writeXMLDataBlock( XMLWriter writer ) throws IOException
	{
		// Children in order: axis aliases, DATA_FILTER when filters exist, RANKING when ranking
		// exists, and HIDE.
		writer.startElement( "DATA_BLOCK" );

		//
		// write the aliases
		//
		_axis.writeXMLAliases(writer, null);

		//
		// write the filters (if enabled)
		//
		if ( hasFilters() )
		{
			writer.startElement( "DATA_FILTER" );
			_filter.writeXML( writer );
			writer.endElement();
		}
		//
		// write the ranking (if enabled)
		//
		if (hasRanking())
		{
			writer.startElement( "RANKING" );
			_ranking.writeXML(writer);
			writer.endElement();
		}
		//
		// write the show when empty
		//
		writer.startElement( "HIDE" );
		// "never" when the section is shown even if empty, otherwise "ifempty".
		writer.addAttribute( "WHEN", doShowWhenEmpty() ? "never" : "ifempty" );
		writer.endElement();

		writer.endElement();
	}

	// the style is written inside the ZONE element by writeXMLContents
	protected void writeXMLStyle(XMLWriter writer) throws IOException {
	}

	// the pagination is written inside the ZONE element by writeXMLContents
	protected void writeXMLPagination(XMLWriter writer) throws IOException {
	}


	protected void writeXMLContents( XMLWriter writer ) throws IOException
	{
		// write the data block
		writeXMLDataBlock( writer );

		//
		// write the axis
		//
		writer.startElement( "AXIS" );
		{
			// Within DATA_AXIS the expressions, then the sort, then the emptiness block are
			// written.
			writer.startElement( "DATA_AXIS" );
			{
				// write the expressions
				_axis.writeXMLExpressions( writer );
				// write the sort

				_axis.getSort().writeXML( writer );

				// write the emptyness blocks
				_axis.writeXMLEmptyBlock(writer);

			}
			writer.endElement();
		}
		writer.endElement();

		//
		// write the style
		//
		writer.startElement( "ZONE" );
		{
			writer.startElement( "BAG" );
			{
				// Style and pagination come from the parent here because this class overrides both
				// to write nothing at their usual place.
				super.writeXMLStyle(writer);
				super.writeXMLPagination(writer);
				int bottomPadding = getBottomPaddingEx();
				// BPADDING is written in metric units and only when the padding is non-zero.
				if( bottomPadding != 0 )
					writer.addAttribute( "BPADDING", CPIConstants.toMetric( bottomPadding ));

				// write the fold infos
				writeFoldInfos(writer);

				// Children are written inside BAG, after the fold infos.
				super.writeXMLContents(writer);
			}
			writer.endElement();
		}
		writer.endElement();
	}

	// writes the folding state of the section
	protected void writeFoldInfos( XMLWriter writer ) throws IOException
	{
		// Writes nothing when the section is not fully folded and the tree is empty.
		if( isFoldAll() || getFoldTree().size() > 0 )
		{
			writer.startElement( "FOLDINFOS" );
			if( isFoldAll())
			{
				if( getFoldTree().size() > 0 )
				{
					// Fully folded with a non-empty tree means the tree lists the nodes left
					// unfolded.
					writer.addAttribute( "TYPE","UNFOLD" );
					writeFoldCondition( writer, getFoldTree() );
				}
				else
					writer.addAttribute( "TYPE", "ALL" );
			}
			else
			{
				// Not fully folded: the tree lists the folded nodes.
				writer.addAttribute( "TYPE","FOLD" );
				writeFoldCondition( writer, getFoldTree() );
			}
			writer.endElement();
		}
	}

	protected void writeFoldCondition( XMLWriter writer,Vector folds ) throws IOException
	{
		// Writes one FOLDINFO per node with BID and INDEX, nesting each node's children inside it
		// recursively.
		if( folds.size() > 0)
		{
			for( int i = 0 ; i < folds.size() ; i++)
			{
				FoldInfoImpl foldInfo = (FoldInfoImpl)folds.elementAt(i) ;
				writer.startElement( "FOLDINFO" );
				writer.addAttribute( "BID", Integer.toString(foldInfo.getID()) );
				writer.addAttribute( "INDEX",foldInfo.getIndex() );

				writeFoldCondition( writer,foldInfo.getNextFoldInfos() );
				writer.endElement();
			}
		}
	}

	// fold info with special fold information
	public Vector getFoldTree()
	{
		return _foldInfos;
	}

	public void setFoldTree( Vector vect )
	{
		_foldInfos = vect ;
	}

	public boolean setFolded( ArrayList foldIds )
	{
		// Returns true at once when the path is already present.
		if( isFolded( foldIds ) )
			return true;
		Vector foldInfos = _foldInfos;
		int size = foldIds.size() ;
		for( Iterator i = foldIds.iterator(); i.hasNext(); )
		{
			String foldId = (String)i.next();
			// Each entry reads "id:index"; "5:" gives id 5 with an empty index, while a missing or
			// leading colon returns false.
			int n = foldId.indexOf(":");
			if( n <= 0 )
			{
				return false;
			}
			else
			{
				String index = "";
				// A non-numeric id part throws NumberFormatException.
				int id = Integer.parseInt(foldId.substring( 0, n ));
				if( foldId.length() > n+1 )
					index = foldId.substring( n+1 );
				boolean isExist = false;
				for( int li = 0 ; li < foldInfos.size() ; li++ )
				{
					FoldInfoImpl info = (FoldInfoImpl)foldInfos.elementAt(li);
					if( info.getID() == id && info.getIndex().equals( index ))
					{
						if( size == 1 )
							return true;
						isExist = true;
						// An existing node is reused and the walk continues into its children;
						// size counts the entries still to place.
						foldInfos = info.getNextFoldInfos() ;
						size-- ;
						break;
					}
				}
				if( ! isExist )
					{
						// A missing node is created and the walk continues into its new, empty
						// child list. Example: ["3:a","7:"] on an empty tree builds 3/a with child
						// 7 with an empty index.
						FoldInfoImpl info = new FoldInfoImpl( id, index );
						foldInfos.add( info );
						foldInfos = info.getNextFoldInfos();
						size-- ;
				}
			}
		}
		return true;
	}

	public boolean isFolded( ArrayList foldIds  )
	{

		// An empty tree or an empty list yields false.
		if( _foldInfos.size() == 0 )
			return false;
		Vector foldInfos = _foldInfos;
		int size = foldIds.size() ;
		for( Iterator i = foldIds.iterator(); i.hasNext(); )
		{
			String foldId = (String)i.next();
			int n = foldId.indexOf(":");
			if( n < 0 )
				return false;
			String index = "";
			int id = Integer.parseInt(foldId.substring( 0, n ));
			if( foldId.length() > n+1 )
				index = foldId.substring( n+1 );
			boolean isFound = false ;
			for( int ai = 0 ; ai < foldInfos.size() ; ai++ )
			{
				FoldInfoImpl info = (FoldInfoImpl)foldInfos.elementAt(ai);
				if( info.getID() == id &&
					info.getIndex().equals( index ))
				{
					// True only when the last entry of the list matches at its depth; any
					// unmatched entry returns false.
					if(size == 1)
						return true;
					isFound = true ;
					size-- ;
					foldInfos = info.getNextFoldInfos() ;
					break;
				}
			}
			if( !isFound )
				return false ;
		}
		return false ;

	}

	public boolean removeFold( ArrayList foldIds )
	{
		// Nothing is removed unless the full path is present.
		if( ! isFolded( foldIds ) )
			return false;
		// Walks prefixes from longest to shortest, so the leaf goes first and then each ancestor
		// left without children.
		for( int i = foldIds.size() - 1 ; i >= 0 ; i-- )
		{
			Vector foldInfos = _foldInfos;
			int size = foldIds.size() ;
			ids:
			for( int ai = 0; ai <= i ; ai++ )
			{
				String foldId = (String)foldIds.get(ai);
				int n = foldId.indexOf(":");
				if( n <= 0 )
					return false ;
				String index = "";
				int id = Integer.parseInt(foldId.substring( 0, n ));
				if( foldId.length() > n+1 )
					index = foldId.substring( n+1 );
				for( int li = 0 ; li < foldInfos.size() ; li++ )
				{
					FoldInfoImpl info = (FoldInfoImpl)foldInfos.elementAt(li);
					if( info.getID() == id && info.getIndex().equals( index ))
					{
						// At the full path's depth the leaf node is removed.
						if( size == 1 ){
							foldInfos.removeElementAt(li);
							break ids;
						}
						else
						{
							// A node on a shorter prefix is removed only when its children are now
							// empty. Example: tree 1 holding only 2, path ["1:","2:"] removes 2
							// then 1; if 1 also held 3, it stays.
							if( info.getNextFoldInfos().size() == 0 ){
								foldInfos.removeElementAt(li);
								break ids;
							}
							foldInfos = info.getNextFoldInfos() ;
							size-- ;
							break;
						}
					}
				}
			}
		}
		return true ;
	}

	public boolean isFoldAll() {
		return _allFolded ;
	}

	public void setFoldAll(boolean foldAll) {
		_allFolded = foldAll ;
		// The tree is cleared in both directions, so folding or unfolding everything drops all
		// individual fold paths.
		_foldInfos.clear() ;

	}

	private Vector copyFoldInfo( Vector oldFoldInfos )
	{
		// Deep copy: each node gets a new FoldInfoImpl with the same id and index and a
		// recursively copied child list.
		Vector newFoldInfos = new Vector() ;
		for( int i = 0 ; i < oldFoldInfos.size(); i++ )
		{
			FoldInfoImpl oldFoldInfo = (FoldInfoImpl)oldFoldInfos.elementAt(i) ;
			FoldInfoImpl newFoldInfo = new FoldInfoImpl( oldFoldInfo.getID(), oldFoldInfo.getIndex() ) ;
			newFoldInfo.setNextFoldInfos( copyFoldInfo(oldFoldInfo.getNextFoldInfos()) );
			newFoldInfos.add(newFoldInfo) ;
		}
		return newFoldInfos ;
	}

	protected String getXMLElementName()
	{
		return "SECTION";
	}

	public boolean contains( OMReportExpression expr )	{
		// The axis, including nested references, is checked before the children.
		if( _axis.containsRecursive( expr ) )
			return true;
		return super.contains( expr );
	}

	private OMReportBlock createBlock( int type, OMChartType gr ) {
		OMReportBlock block = new OMReportBlock( getI18n(), null, type );
		// The model is built for the given internal type and chart type before the block is
		// auto-positioned and passed to the emptiness hook.
		block.setModel( block.createModel( type, gr ) );
		addReportElementAutoPos( block );
		addReportElementInEmptyBlock( block );
		return block;
	}

	public ReportBlock createBlock()
	{
		if( DBGMain.isEnabled(8, this) )
			DBGMain.log(8, this, "(SectionContainer) OMReportSection.createBlock", null);
		return createBlock    ( 6, null);
	}

	public ReportBlock createBlock( BlockType blockType )
	{
		if( DBGMain.isEnabled(8, this) )
			DBGMain.log(8, this, "(SectionContainer) OMReportSection.createBlock type="+blockType, null);
		// The widening to Object keeps the instanceof test legal to compile whatever the static
		// relation between BlockType and GraphType.
		if((Object) blockType instanceof GraphType) {
			// Chart blocks also pass a chart type derived from the block type; other types pass
			// none.
			return createBlock( OMReportBlock.blockType2internal(blockType), OMReportBlock.blockType2ChartType(blockType) );
		}
		return createBlock( OMReportBlock.blockType2internal(blockType), null );
	}

	public FreeCell createFreeCell( String text )
	{
		if( DBGMain.isEnabled(8, this) )
			DBGMain.log(8, this, "(SectionContainer) OMReportSection.createFreeCell text="+text, null);
		OMReportCell cell =  (OMReportCell) super.createFreeCell( text );
		addReportElementInEmptyBlock( cell );
		return ( FreeCell ) cell;
	}

	public ReportCell createReportCell( ReportExpression expression )
	{
		if( DBGMain.isEnabled(8, this) )
			DBGMain.log(8, this, "(SectionContainer) OMReportSection.createReportCell expr="+expression, null);
		OMReportCell cell =  (OMReportCell) super.createReportCell( expression );
		addReportElementInEmptyBlock( cell );
		return (ReportCell) cell;
	}

	public ReportCell[] getSectionCells()
	{
		if( DBGMain.isEnabled(8, this) )
			DBGMain.log(8, this, "(SectionContainer) OMReportSection.getSectionCells", null);
		// Collects every child cell flagged as a section cell, in child order.
		Vector<OMReportElement> v = new Vector<OMReportElement>();
		for( int i = 0; i < getReportElementCount(); i++ ) {
			OMReportElement el = getReportElementEx( i );
			if( el instanceof OMReportCell && ((OMReportCell)el).isSectionCell() ) {
				v.addElement( el );
			}
		}
		ReportCell[] result = new ReportCell[ v.size() ];
		v.copyInto( result );
		return( result );
	}

	public OMReportCell getSectionCellEx()
	{
		int count = getReportElementCount();
		for( int i = 0 ; i < count ; i++ )
		{
			OMReportElement re = getReportElementEx(i);
			// Returns the first flagged cell in child order, or null when none is flagged.
			if( re instanceof OMReportCell && ((OMReportCell)re).isSectionCell() )
				return (OMReportCell)re;
		}
		return null;
	}

	// re-evaluates the section cell flag of our cells until one
	// qualifies as section cell
	protected void lookForSectionCell()
	{
		int count = getReportElementCount();
		for( int i = 0 ; i < count ; i++ )
		{
			OMReportElement re = getReportElementEx(i);
			if( re instanceof OMReportCell )
			{
				OMReportCell rc = (OMReportCell)re ;
				// Flags are re-evaluated in child order and the scan stops at the first cell that
				// qualifies; later cells keep their old flags.
				rc.resetIsSectionCell();
				if( rc.isSectionCell() )
					return;
			}
		}
	}

	public boolean hasSectionCell(){
		return getSectionCellEx() != null;
	}

	public ReportCell getSectionCell(){
		if( DBGMain.isEnabled(8, this) )
			DBGMain.log(8, this, "(SectionContainer) OMReportSection.getSectionCell", null);
		return (ReportCell) getSectionCellEx();
	}

	public boolean repeatHeadersOnEveryPage()
	{
		if( DBGMain.isEnabled(8, this) )
			DBGMain.log(8, this, "(SectionContainer) OMReportSection.repeatHeadersOnEveryPage", null);
		// True only when every section cell repeats; a section with no section cells returns true.
		ReportCell[] cells = getSectionCells();
		for( int i=0; i<cells.length; i++) {
			if ( cells[i].repeatOnEveryPage() == false ) {
				return false;
			}
		}
		return true;
	}


	public void repeatHeadersOnEveryPage( boolean b ) {
		if( DBGMain.isEnabled(8, this) )
			DBGMain.log(8, this, "(SectionContainer) OMReportSection.repeatHeadersOnEveryPage b="+b, null);
		ReportCell[] cells = getSectionCells();
		for( int i=0; i<cells.length; i++) {
			// Applies the flag to every section cell; with none, nothing changes.
			cells[i].repeatOnEveryPage( b );
		}
	}

	public BlockAxis getAxis() {
		if( DBGMain.isEnabled(8, this) )
			DBGMain.log(8, this, "(SectionContainer) OMReportSection.getAxis", null);
		return( _axis );
	}


	public boolean isInIndex() {
		if( DBGMain.isEnabled(8, this) )
			DBGMain.log(8, this, "(SectionContainer) OMReportSection.isInIndex", null);
		return( isIndex() );
	}


	public void setInIndex( boolean b ) {
		if( DBGMain.isEnabled(8, this) )
			DBGMain.log(8, this, "(SectionContainer) OMReportSection.setInIndex b="+b, null);
		isIndex( b );
	}


	public double getBottomPadding() {
		if( DBGMain.isEnabled(8, this) )
			DBGMain.log(8, this, "(SectionContainer) OMReportSection.getBottomPadding", null);
		// The padding is stored in internal units and converted through the section's unit on the
		// way in and out.
		return _unit.fromInternal( getBottomPaddingEx() );
	}

	public void setBottomPadding( double newPadding ) {
		if( DBGMain.isEnabled(8, this) )
			DBGMain.log(8, this, "(SectionContainer) OMReportSection.setBottomPadding padding="+newPadding, null);
		setBottomPaddingEx( _unit.toInternal(newPadding) );
	}

	public Font getFont()
	{
		if( DBGMain.isEnabled(8, this))
			DBGMain.log( 8, this, "(Decoration) OMReportSection.getFont", null );
		return getStyle().getFont();
	}

	public void setFont(Font font)
	{
		if( DBGMain.isEnabled(8, this) )
			DBGMain.log(8, this, "(Decoration) OMReportSection.setFont font="+font, null);
		getStyle().setFont(font);
	}

	public Alignment getAlignment()
	{
		if( DBGMain.isEnabled(8, this) )
			DBGMain.log(8, this, "(Decoration) OMReportSection.getAlignment", null);
		return getStyle().getAlignment();
	}


	public void setAlignment(Alignment alignment)
	{
		if( DBGMain.isEnabled(8, this) )
			DBGMain.log(8, this, "(Decoration) OMReportSection.setAlignment alignment="+alignment, null);
		getStyle().setAlignment(alignment);
	}

	public Attributes getAttributes()
	{
		if( DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, "(Decoration) OMReportSection.getAttributes", null);
		return getStyle().getAttributes();
	}

	public void setAttributes(Attributes attr) {
		if( DBGMain.isEnabled(8, this) )
			DBGMain.log(8, this, "(Decoration) OMReportSection.setAttributes attr="+attr, null);
		getStyle().setAttributes(attr);
	}

	public void setBackgroundAlignment( Alignment alignment ) {
		if( DBGMain.isEnabled(8, this) )
			DBGMain.log(8, this, "(Decoration) OMReportSection.setBackgroundAlignment"+alignment, null);
		getStyle().setBackgroundAlignment(alignment);
	}

	public Alignment getBackgroundAlignment() {
		if( DBGMain.isEnabled(8, this) )
			DBGMain.log(8, this, "(Decoration) OMReportSection.getBackgroundAlignment", null);
		return getStyle().getBackgroundAlignment();
	}

	public boolean startOnNewPage()
	{
		if( DBGMain.isEnabled(8, this) )
			DBGMain.log(8, this, "(PageLayout) OMReportSection.startOnNewPage", null);
		return onNewPage();
	}

	public void startOnNewPage(boolean b)
	{
		if( DBGMain.isEnabled(8, this) )
			DBGMain.log(8, this, "(PageLayout) OMReportSection.startOnNewPage b="+b, null);
		onNewPage(b);
	}

	public boolean avoidPageBreak()
	{
		if( DBGMain.isEnabled(8, this) )
			DBGMain.log(8, this, "(PageLayout) OMReportSection.avoidPageBreak", null);
		return onOnePage();
	}

	public void avoidPageBreak(boolean b)
	{
		if( DBGMain.isEnabled(8, this) )
			DBGMain.log(8, this, "(PageLayout) OMReportSection.avoidPageBreak b="+b, null);
		onOnePage(b);
	}


	public ReportElement copyReportElement( ReportElement element )	{
		if( DBGMain.isEnabled(8, this) )
			DBGMain.log(8, this, "(ReportElementContainer) OMReportSection.copyReportElement element="+element, null);
		// Null throws NullPointerException, and anything other than a section, block or cell
		// throws IllegalArgumentException.
		if( element == null ) throw new NullPointerException();
		if( !(element instanceof OMReportSection) &&
			!(element instanceof OMReportBlock) &&
			!(element instanceof OMReportCell) ) throw new IllegalArgumentException();
		OMReportElement tmp = (OMReportElement) super.copyReportElement( element );
		// The copy is added by the parent's copyReportElement and then passed to the emptiness
		// hook.
		addReportElementInEmptyBlock( tmp );
		return((ReportElement)tmp);
	}

	/**
	 * Adds the expression to the section axis and creates its cell.
	 * Measures are rejected, and the axis holds only one expression.
	 */
	public OMReportCell addMasterExpr( OMReportExpression expr ) throws ReportException
	{
		// Type 4 expressions are rejected, and so is a second expression once the axis already
		// holds one.
		if( expr.getTypeEx() == 4 )
			throw (RuntimeException) OMExceptionFactory.MEASURE_IN_SECTION.create( getSession().getResources(), null, null ).fillInStackTrace();
		if( _axis.getCount() == 1 )
			throw (RuntimeException) OMExceptionFactory.TWO_EXPR_IN_SECTION.create( getSession().getResources(), null, null ).fillInStackTrace();
		_axis.addExprEx( expr );
		OMReportCell cell = new OMReportCellExpr( expr, false, false );
		// The cell is placed automatically and then given its default layout.
		addReportElementAutoPos( cell );
		cell.setDefaultLayout();
		return cell;
	}

	public void removeMasterExpr( OMReportExpression expr )	{

		// Expressions the axis does not reference are ignored.
		if( ! _axis.containsReferenceTo( expr ) )
			return;

		// We remove the section cell
		OMReportCell cell = getSectionCellEx();
		if( cell != null ){
			// Removing the section cell lets removeReportElementEx promote another cell, if one
			// qualifies.
			removeReportElementEx( cell );
		}
		// we remove the axis element
		OMDataReportObject alias = _axis.findFirstAliasFor(expr);			
		// When an alias on the axis stands for the expression, the alias is removed and dropped if
		// nothing else uses it; otherwise the expression itself is removed.
		if (alias!=null){
			_axis.removeExpr( alias, false );
			_axis.removeAliasIfObsolete(alias);
		}
		else 
			_axis.removeExpr( expr, false );
	}

	public void removeMasterExprAt( int index )	{
		// Only index 0 is accepted; any other index throws ArrayIndexOutOfBoundsException.
		if( index != 0 )
			throw new ArrayIndexOutOfBoundsException();
		OMReportExpression expr = _axis.getExprEx(index);
		removeMasterExpr( expr );
	}

	public void removeAllMasterExpr()
	{
		ReportCell[] ctab = getSectionCells();
		for( int i=0; i < ctab.length ; i++)
		{
			// Goes through removeReportElement for each section cell; the axis is not changed
			// here.
			removeReportElement( ctab[i] );
		}
	}

	protected boolean isSectionContainer()
	{
		return true;
	}

	protected int getDefaultSectionMargin()
	{
		OMReportCell cell = getSectionCellEx();
		if( cell != null )
		{
			Rectangle r = cell.getExtent();
			// Margin is the section cell's bottom plus the default margin. Example: cell at y 5
			// with height 20 gives 25 plus the margin; with no section cell it is 0.
			return( r.y + r.height + DEFAULT_SECTION_MARGIN );
		}
		else
			return( 0 );
	}


	public SectionContainer createSection()
	{
		SectionContainer	section = super.createSection();
		addReportElementInEmptyBlock( (OMReportElement)section );
		return( section );
	}


	protected void checkAttachment( ReportElement container, VAnchorType vtype, ReportElement hcontainer, HAnchorType htype )
	{
		super.checkAttachment( container, vtype, hcontainer, htype );
		// After the parent's checks, any horizontal anchor other than NONE is rejected, so a
		// section can only be attached vertically.
		if( htype != null && htype != HAnchorType.NONE )
			throw (RuntimeException) OMExceptionFactory.HOR_ATTACHMENT_ON_SECTION.create( getSession().getResources(), null, null ).fillInStackTrace();
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		super.addPropertyChangeListener(listener);
		// Listeners are also registered on the axis, so axis changes reach the same listeners.
		OMBlockAxis axis = (OMBlockAxis) getAxis();
		if(axis!=null) {
			axis.addPropertyChangeListener(listener);
		}
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		super.removePropertyChangeListener(listener);
		// Removal is mirrored on the axis, as in addPropertyChangeListener.
		OMBlockAxis axis = (OMBlockAxis) getAxis();
		if(axis!=null) {
			axis.removePropertyChangeListener(listener);
		}
	}

	protected void writeXMLAttachment(XMLWriter writer) throws IOException
	{
		// Only the vertical attachment and its type are written; a section has no horizontal
		// attachment.
		if( _attachment != null &&
			_attachment.getVAttachmentTo() != null )
		{
			writer.addAttribute( "VATTACHTO", _attachment.getVAttachmentTo().getBlockId());
			writer.addAttribute( "ATTACHTYPE", _attachment.getXmlStyle());
		}
	}

	protected Rectangle getXMLExtent()
	{
		// Works on a clone so the section's own extent is not modified.
		Rectangle r = (Rectangle) getExtent().clone();
		if( _attachment != null &&
			_attachment.getVAttachmentTo() != null && _attachment.getYStyle() != 0 )
		{
			// With a vertical attachment that has a Y style, the attachment distance replaces x
			// and y; otherwise y is written as 0 and x is kept.
			Point p = _attachment.getDistance();
			r.x = p.x;
			r.y = p.y;
		}
		else
			r.y = 0;
		// Width is written as 0 in every case.
		r.width = 0;
		return( r );
	}

	public void writeXML( XMLWriter writer ) throws IOException
	{
		// Row info is written before the section element only for sections in a row greater than 0
		// that have no vertical attachment.
		if(getRow()>0 && (_attachment == null || _attachment.getVAttachmentTo() == null)) {
			writer.startElement( "ROWINFO" );
			// Row is written zero-based: row 2 is stored as ROW 1.
			writer.addAttribute("ROW",getRow()-1);
			// BPADDING is written when the row bottom padding is positive; otherwise HEIGHT
			// carries the row extent.
			if(getRowBottomPadding()>0)
				writer.addAttribute("BPADDING",CPIConstants.toMetric(getRowBottomPadding()));
			else
				writer.addAttribute("HEIGHT",CPIConstants.toMetric(getRowExtent()));
			writer.endElement();
		}
		super.writeXML( writer );
	}

	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID( OMReportSection.class );
}
