/*
 * Abstract base for the nodes of a report layout tree. Each element holds its rectangle in
 * internal units relative to an optional parent container, plus a filter data set, a ranking, an
 * optional attachment to other elements and page-break flags, and exposes them through the CPI
 * tree and positioning interfaces and the rebean ReportElement interfaces. A position or size
 * change is checked and clamped first. A pre-change hook then records the old value and notifies
 * the father, the fields are updated, post-change hooks let the father and the attachments that
 * point at this element follow, and a property-change event is fired last. Document-wide services
 * (filter ids, input formats, compatibility, ranking sorts) are reached through
 * OMDocument.findDocument, and writeXML builds one XML element from the subclass name, shared
 * attributes and subclass contents.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.FilterConditionNode;
import com.torvevia.rebean.wi.FilterContainer;
import com.torvevia.rebean.wi.FilterObject;
import com.torvevia.rebean.wi.FormulaExpression;
import com.torvevia.rebean.wi.HAnchorType;
import com.torvevia.rebean.wi.LogicalOperator;
import com.torvevia.rebean.wi.REException;
import com.torvevia.rebean.wi.ReportElement;
import com.torvevia.rebean.wi.ReportExpression;
import com.torvevia.rebean.wi.UnitType;
import com.torvevia.rebean.wi.VAnchorType;
import com.torvevia.wp.cpi.CPIClassHelper;
import com.torvevia.wp.cpi.CPIConstants;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIHelpedClass;
import com.torvevia.wp.cpi.CPIPositionable;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.IXMLWriteable;
import com.torvevia.wp.xml.XMLConverter;
import com.torvevia.wp.xml.XMLStyles;
import com.torvevia.wp.xml.XMLWriter;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/**
 * Concrete subclasses supply doCopy, contains, replaceObject and getXMLElementName; most other
 * behaviour here is a default that containers and blocks can override, such as the empty child
 * list and the null sort.
 */
abstract public class OMReportElement implements CPITreeNode, 
CPIPositionable, CPIHelpedClass, ReportElement, Serializable, 
OMFilterContainer, DBGTraceable, IXMLWriteable {

	/* On utilise cet attribut pour mettre un pavé autour d'une celulleRapport lorsqu'elle a été selectionné
	 * par l'utilisateur.Cela facilitera notamment la copie pour l'utilisateur */
	boolean m_bSelectionHighlighted = false;
	
	/* Ligne dans la grille de OMReport */
	protected int m_iRow = -1;
	
	/* Hauteur à ajouter sur la ligne dans laquelle se trouve cet objet.
	 * Pour l'instant utilisé que par OMReportElementContainer*/
	protected int m_iRowExtent = -1;
	
	/* Extent to append to the cell height for bottom padding needs
	 * Print only */
	protected int m_iRowBottomPaddingExtent = -1;

    /**
     * Zero means no id has been assigned yet; getBlockId, createBlockId and getID draw a value
     * from OMBidGenerator the first time it is needed, while findById compares the raw field.
     */
    protected int _blockId;
    /**
     * Container holding this element, or null when detached; _extent coordinates are relative to
     * it, as getAbsoluteX and getAbsoluteY show by adding the father's absolute offset.
     */
    protected OMReportElementContainer _father;
    /**
     * Built through the overridable createFilterDataSet, so the constructor tolerates null, but
     * copying, setFilter, hasFilters and the filter methods below dereference it without a check.
     */
    protected OMFilterDataSet _filter;
    /**
     * Ranking created through createRanking; hasRanking, addRankingSort and removeRankingSort all
     * consult it, so it is expected to be non-null.
     */
    protected OMRanking _ranking;
    /**
     * Null while the element is placed freely; when set, getX, getY, setX, setY and the bean
     * distance accessors read and write the attachment's position instead of _extent.
     */
    protected OMAttachment _attachment;
    /**
     * Live rectangle returned by getExtent; changing it directly skips checkPosition, checkSize,
     * the parent hooks and the property events.
     */
    protected Rectangle _extent;
    /**
     * Snapshot taken by preSizeChange; setSizeInternal reads it right after that call to build the
     * event's old value, and postSizeChange hands it to the attachments.
     */
    private Dimension _oldSize;
    /**
     * Snapshot taken by prePositionChange and read by postPositionChange to tell attachments where
     * this element was before the move.
     */
    private Point _oldPos;
    /**
     * Null until setPreferredRect or setPreferredSize is called; getPreferredRect returns a copy,
     * never this instance.
     */
    private Rectangle _preferredRect;
	private boolean _onePage;
	private boolean _newPage;
	private boolean _everyPage;
	private boolean _includeInIndex;
	/**
	 * The only page flag that starts true, so an element is shown when empty unless told
	 * otherwise.
	 */
	private boolean _showWhenEmpty = true;
	protected CPIClassHelper _helper;
    
    /**
     * Converts between the integer internal coordinates and the unit exposed through getX, setX,
     * getHeight and the other double-valued accessors.
     */
    protected OMUnit _unit = new OMUnit();

    /**
     * Identifiants des alerters qui référencent cet élément.
     */
    protected Vector _vAlertersID;

    
    /** 
     * Holds value of property hidden.
     */
    private boolean hidden;

    /**
	 * Holds value of property style.
     */
    private CPIGraphics style;

    /**
	 * Holds value of property name.
     */
    private String name;
    /**
     * Holds value of property sourceName.
     */
    private String orginialName;
    
    /**
     * When true, setSourceNameEx stores the source name without overwriting the display name.
     */
    private boolean isMultilingualMode;
    
    /**
     * Source of the session used by getSession, which the exception paths in setAttachTo and
     * checkAttachment call, so it must be non-null there.
     */
    private OMI18n _i18n;

    /**
     * Class id handed to the debug framework through getDebugClassID.
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMReportElement.class);

    /**
     * Fields are set in a fixed order: _i18n first because the default createFilterDataSet reads
     * it, the ranking after the filter, and the helper last because the factory receives this
     * partly built object.
     */
    public OMReportElement(OMI18n i18n) {
    	
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(ReportElement) OMReportElement() i18n=" + i18n,
                        null);
        }
        
        _i18n = i18n;
        _extent = new Rectangle(0,0,0,0);
        _father = null;
        _blockId = 0; //ID non décidé u parsing par XML ou parsing PB, on donne un id aprés
        // createFilterDataSet is overridable and may return null, hence the guard before the
        // filter is linked back to this element.
        _filter = createFilterDataSet();
        if(_filter != null) {
            _filter.setContainer(this);
        }
        _attachment = null;
        _onePage = false;
        _newPage = false;
        _everyPage = false;
        _includeInIndex = false;
        _vAlertersID = null;
        
        _ranking = createRanking();        
        // The helper is obtained from the global OM factory and is given this element as its
        // owner.
        _helper = OMFactory.getOMFactory().createReportElementHelper(this);
        orginialName = null;
    }
    
    protected OMFilterDataSet createFilterDataSet() {
        return new OMFilterDataSet(_i18n);
    }
    
    protected OMRanking createRanking() {    
        return new OMRanking(this);
    }
    
    /**
     * Copy constructor used by doCopy implementations: geometry, filter, attachment, style, helper
     * and ranking are copied into new objects, while the copy starts with no father and block id 0
     * so it gets its own id on first use.
     */
    protected OMReportElement(OMReportElement rElement) {
    	
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(ReportElement) OMReportElement() element=" + rElement,
                        null);
        }
        _i18n = rElement._i18n;
        // A new Rectangle, so moving or resizing the copy leaves the source untouched.
        _extent = new Rectangle(rElement._extent);
        _preferredRect = rElement._preferredRect != null?
                new Rectangle(rElement._preferredRect): null;
        _father = null;
        _blockId = 0;	//ID non décidé on donne un id lors du parsing XML ou si le parsing RPT
        // The source filter is dereferenced without a check, so a source whose filter factory
        // returned null cannot be copied.
        _filter = (OMFilterDataSet)rElement._filter.createByCopy();
        _filter.setContainer(this);
        // The attachment copy is built with this element as its owner; setAttachment fires an
        // event, but no listener exists yet on a fresh copy.
        if (rElement._attachment != null)
            setAttachment(new OMAttachment(rElement._attachment, this));
        _onePage = rElement._onePage;
        _newPage = rElement._newPage;
        _everyPage = rElement._everyPage;
        _includeInIndex = rElement._includeInIndex;
        _showWhenEmpty = rElement._showWhenEmpty;
        // The same Vector instance is shared, so removeAlerterReference on either element changes
        // the list seen by both.
        _vAlertersID = rElement._vAlertersID;

        // Style is copied through doCopy so style edits on the copy do not reach the source.
        style = (rElement.style != null)? rElement.style.doCopy() : null;

        name = rElement.name;
                
        _helper = rElement._helper == null?null:rElement._helper.doCopy(this);
        
        // Goes through the overridable getRanking rather than the field, and the ranking copy is
        // bound to the new element.
        _ranking = rElement.getRanking().createByCopy(this);
        
        // Only the unit type is transferred; _unit itself is this object's own instance created at
        // field initialisation.
        _unit.setUnit(rElement._unit.getUnit());
        
        orginialName = rElement.orginialName;
        
		setSelectionHighlighted(rElement.isSelectionHighlighted());// Prise en compte de la sélection
		// lors d'un copier coller
    }

    public abstract OMReportElement doCopy();
    
    public int getDebugClassID() {
        return DBG_CLASS_ID;
    }
    
    /**
     * Keeps the filter's i18n in step with the element's, when a filter exists.
     */
    protected void setI18n(OMI18n i18n) {
        _i18n = i18n;
        if(_filter != null)
            _filter.setI18n(i18n);
    }

    public CPIClassHelper getHelper() {
        
        return _helper;
    }
                    
    /** 
	 * onAdd call to performs expected actions.
     */
    public void onAdd() {
        
    }
            
    /** 
	 * onRemove method. Do we have to remove all the Child nodes ?
     */
    public void onRemove() {
        
		// Gestion de l'attachement:
		// remove from attachedBy
		removeFromAttachedBy();
		// Réinitialise le père
		setFather(null);
		// supprime l'attachement propre
		removeAttachment();
    }
    
    /**
     * Grid row in the enclosing report; -1 until set, and only values above zero affect
     * getXMLExtent and the ROW attribute.
     */
    public void setRow(int row) {
        m_iRow = row;
    }
    
    public int getRow() {
        return m_iRow;
    }

    /**
     * Stored as given; getXMLExtent writes it as the Y coordinate for unattached elements with a
     * positive row.
     */
    public void setRowExtent(int rowExtend) {
        m_iRowExtent = rowExtend;
    }
 
    public void setRowBottomPadding(int rowBottomExtend) {
        m_iRowBottomPaddingExtent = rowBottomExtend;
    }
    
    public int getRowBottomPadding() {
        return m_iRowBottomPaddingExtent;
    }
    
    public int getRowExtent() {
        return m_iRowExtent;
    }
    
	/**
	 * Lazily allocates an id, so even equals and writeXMLID can consume a generator value on an
	 * element that had none.
	 */
	public int getBlockId() {
		if (_blockId == 0) {
			_blockId = OMBidGenerator.getNext();
		}
		return _blockId;
	}

    /**
     * An explicit id, for example one read back from a saved report, is also passed to
     * OMBidGenerator.assure.
     */
    public void setBlockId(final int blockId) {
        _blockId = blockId;
        
        OMBidGenerator.assure(blockId);        
    }
    
	/**
	 * Same allocation as getBlockId without returning the value; an existing id is kept.
	 */
	public void createBlockId() {
		if (_blockId == 0) {
			_blockId = OMBidGenerator.getNext();
        }
    }
		
	/**
	 * Compares the raw field without lazy allocation, so an element whose id is still 0 is never
	 * found by a positive BID; for example findById(5) on a fresh element returns null.
	 */
	public OMReportElement findById(final int BID) {
		if (_blockId == BID) {
			return this; 
		}
		return null;
	}
    
    public OMReportElementContainer getFatherEx() {
        return _father;
    }
 
    /**
     * Only a real change is applied, and postParentSizeChange runs only when the new father is
     * non-null, letting subclasses resize against their new container.
     */
    public void setFather(OMReportElementContainer father) {
        if( _father != father) {
            _father = father;
            if (_father != null) {
                // Synchronise la taille de l'élément avec son nouveau père
                postParentSizeChange();
            }
        }
    }
    
    /**
     * A leaf has no indexed children, which pairs with getReportElementCount returning 0.
     */
    public OMReportElement getReportElementEx(final int index) {
        return null;
    }
    
    public CPIGraphics getGraphics() {
        
		return null;
    }
    /*
     * Fonction qui remplit un vector avec toutes les expressions. 
     */
    public void fillReportExpression(Vector compat) {
        OMReportElement currentRE;
        // Recurses into each child element; with the base count of 0 a leaf adds nothing, so
        // expressions are collected only by subclasses that report children.
        for (int i = 0; i < getReportElementCount(); ++i) {
            currentRE = getReportElementEx(i);
            if(currentRE instanceof OMReportElement)
                currentRE.fillReportExpression(compat);
    	}
    }
    
    abstract public boolean contains(OMReportExpression subExpr);
    
    /**
     * Base elements report no children; the debug log runs only when level 8 tracing is enabled
     * for this object.
     */
    public int getReportElementCount() {
        
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(ReportElement) OMReportElement.getReportElementCount",
                        null);
        }
        return 0;
    }
    
    public OMFilterDataSet getFilterEx() {
        
        return _filter;
    }

    /**
     * The filter must be non-null; it is told both its reference and its container so it points
     * back at this element.
     */
    public void setFilter(OMFilterDataSet filter) {
        _filter = filter;
		// indique à l'objet et au filtre leur nouveau père
        _filter.setReference(this);
        _filter.setContainer(this);
    }

    
    /**
     * True only when the filter data set reports data, which getFilter uses to decide between null
     * and the filter container.
     */
    public boolean hasFilters() {
        
        return _filter.hasData();
    }



    /**
     * Indique comment formater les données pour la recherche des objets
     * dans le document.
     */
    public String getInputFormat(OMDataSourceObject obj) {
        
        // Null when the element is not inside a document, for example after onRemove cleared the
        // father.
        OMDocument doc = OMDocument.findDocument(this);

        return (doc != null) ? doc.getInputFormat(obj) : null;
    }

    /**
     * Returns -1 when no document can be found, so the node gets no id.
     */
    public int setUniqueFilterID (OMFilterNode node) {
        
        OMDocument doc = OMDocument.findDocument(this);

        return (doc != null) ? doc.setUniqueFilterID(node) : -1;
    }

    /**
     * Silently does nothing when the element is outside any document.
     */
    public void removeFilterID (OMFilterNode node) {

        OMDocument doc = OMDocument.findDocument(this);
 
        if(doc != null) {
            doc.removeFilterID(node);
        }
    }

   // Retourne le node correspondant au param
    public OMFilterNode getFilterNodeByID (String ID) {
        
        // Looks the node up by id in the enclosing document, or returns null when there is none.
        OMDocument doc = OMDocument.findDocument(this);

        return (doc != null) ? doc.getFilterNodeByID(ID) : null;
    }
    
    /**
     * Delegates to the ranking, which must exist.
     */
    public boolean hasRanking() {
        
        return _ranking.isDefined();
    }
    
    public OMRanking getRanking() {
        
        return _ranking;
    }
    
	public boolean onOnePage() {
		return _onePage;
	}
	
	/**
	 * Only a real change updates the flag and fires P_RE_ONEPAGE with the old and new values
	 * boxed; the same pattern is used for the new-page, every-page and show-when-empty flags.
	 */
	public void onOnePage(boolean onOnePage) {
		if(_onePage != onOnePage) {
			boolean old = _onePage;
            _onePage = onOnePage;
            onPropertyChange("P_RE_ONEPAGE",
                             new Boolean(old),
                             new Boolean(onOnePage));
		}
	}
	
	public boolean onNewPage() {
		return _newPage;
	}

	public void onNewPage(boolean onNewPage) {
		if(_newPage != onNewPage) {
			boolean old = _newPage;
            _newPage = onNewPage;
			onPropertyChange("P_RE_NEWPAGE",
                             new Boolean(old),
                             new Boolean(onNewPage));
		}
	}
	
	public boolean onEveryPage() {
		return _everyPage;
	}

	public void onEveryPage(boolean onEveryPage) {
		if(_everyPage != onEveryPage) {
			boolean old = _everyPage;
			_everyPage = onEveryPage;
			onPropertyChange("P_RE_EVERYPAGE",
                             new Boolean(old),
                             new Boolean(onEveryPage));
		}
	}
	
	public boolean isIndex() {
		return _includeInIndex;
	}

	/**
	 * Unlike the other page flags this setter fires no property event.
	 */
	public void isIndex(boolean index) {
		_includeInIndex = index;
	}

	public boolean doShowWhenEmpty() {
		return _showWhenEmpty;
	}

	/**
	 * Fires P_RE_SHOWEMPTY only when the value changes.
	 */
	public void doShowWhenEmpty(boolean showWhenEmpty) {
		if(_showWhenEmpty != showWhenEmpty) {
			boolean old = _showWhenEmpty;
            _showWhenEmpty = showWhenEmpty;
            onPropertyChange("P_RE_SHOWEMPTY",
                             new Boolean(old),
                             new Boolean(showWhenEmpty));
		}
	}
    
    /**
     * Leaves have no sort, whatever the create flag says; callers must handle null.
     */
    public OMBlockSort getSort(boolean create) {
        
        return null;
    }
    
    /**
     * The base element accepts no sort for any cell.
     */
    public boolean canHaveSort(OMCellModel cellModel) {
        
        return false;
    }
    
    /** 
	 * Adds a new Sort rule to the containner report element below.
     * Returns the OMSortElement object created.
     * Returns null if the sort can't be created
     * @param cellModel the OMCellModel used has a sort element reference
     * @param sortOrder the sort order
     */
    public OMSortElement addSort(OMCellModel cellModel, int sortOrder) {
        
        return null;
    }
       
	/**
	 * No-op for elements without a sort.
	 */
	public void removeSort(OMCellModel expr) {
	}
    
    /** 
	 * Returns the SortElement used to sort the given OMReportElement Object,
     * null if no sort is defined
     */
    public OMSortElement findSortFor(OMCellModel expr) {
        
        return null;
    }
        
    /** 
	 * Sets the attachment for the current report element. If the previous 
     * attachment was still here, reports its listener within the new one.
     */ 
    public void setAttachment(OMAttachment attachment) {
        
        // The hook runs first so a subclass can reject the attachment before any state changes.
        checkAttachment(attachment);
        // Listeners added through addPropertyChangeListener are also registered on the attachment,
        // so they are moved to the replacement to keep receiving attachment events.
        if(_attachment != null) {
            _attachment.movePropertyChangeListenersTo(attachment);
        }
        OMAttachment old = _attachment;
		_attachment = attachment;
		// P_RE_ATTACH is fired with the previous and new attachment, which may be null on either
		// side.
		onPropertyChange("P_RE_ATTACH",
                         old,
                         attachment);
    }
    
    /** 
	 * check the new attachment before assigning it into the OMReportElement object.
     */
    public void checkAttachment(OMAttachment a) {
    
    }
    
    /** 
	 * Returns the attachment object defined for this OMReportElement
     */
    public OMAttachment getAttachment() {

        return _attachment;
    }

    
	/**
	 * Removes the attachment link with all linkedhAttachmentTo (Father, matHorizontalObject, matVerticalObject,...
	 */
	public void removeAttachment() {
		// Goes through setAttachment so the check, listener transfer and P_RE_ATTACH event still
		// happen.
		setAttachment(null);
	}

    /**
     * The father keeps the table of who is attached to whom, so a detached element always gets
     * null here.
     */
    public Vector isAttachedBy() {
        if(_father != null)
            return _father.getAttachedBy(this);

        return null;
    }

	public boolean isAttached() {
		if (null != _attachment)
			return true ;
		return false ;
	}
	

	//Dissociate the pointed object for this element (_attachement object...)
	//using the attachedBy HashTable of father object.
	//Remove the attachment composite parameter
	public void removeFromAttachedBy(){
		// Each entry is an attachment whose owning element points at this one; that owner's
		// attachment is removed, which frees it before this element leaves its container.
		Vector att = isAttachedBy() ;

		if (null == att)
			return ;

		for (int i=0; i < att.size() ;i++) {
			((OMAttachment)att.elementAt(i)).getAttachmentFrom().removeAttachment();		
		}
	}
    
/* --- CPIPositionable -------------------------------------------------------------------------- */    
    public void setPosition(int x, int y) {

        // checkPosition may clamp or adjust the request; for example setPosition(-5, 10) on an
        // unattached element becomes (0, 10).
        Point newPos = checkPosition(x, y);
        if(newPos != null) {
            x = newPos.x;
            y = newPos.y;
        }

        // Nothing happens when the resulting position equals the current one, so no hooks or
        // events fire.
        if(_extent.x != x || _extent.y != y) {

            // interception
            prePositionChange(x, y);

            // The old point is captured before the fields change, for the P_RE_POSITION event.
            Point old = new Point(_extent.x, _extent.y);

            // position real 
            _extent.x = x;
            _extent.y = y;

            // post interception
            postPositionChange();
            onPropertyChange("P_RE_POSITION",
                             old,
                             new Point(x, y));
        }
        
    }
    
    public int getPositionX() {
        
        return _extent.x;
    }
 
    public void setPositionX(int x) {
        
        setPosition(x, _extent.y);
    }

    public int getPositionY() {
        
        return _extent.y;
    }
 
    public void setPositionY(int y) {
        
        setPosition(_extent.x, y);
    }

    public int getBeanWidth() {
        
        return _extent.width;
    }

    /**
     * Routed through setSize so clamping, parent hooks and the size event still apply;
     * setBeanHeight does the same for height.
     */
    public void setBeanWidth(int w) {
        
        setSize (w, _extent.height);
    }

    public int getBeanHeight() {
        
        return _extent.height;
    }
 
	public void setBeanHeight(int h) {
        
		setSize (_extent.width, h);
    }

    /**
     * Converts the internal height into the element's unit; for attached elements the height still
     * comes from _extent.
     */
    public double getHeight() {
    	
    	if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(SectionContainer) OMReportElement.getHeight",
                        null);
        }
        
    	return _unit.fromInternal(getExtent().height);
    }

    public OMReportElement getInstance() {

        return this;
    }
    
    public void setInstance(OMReportElement re) {                
        
    }

    /**
     * The horizontal target of the attachment if there is one, otherwise the father;
     * getBeanYAttachTo mirrors this vertically.
     */
    public OMReportElement getBeanXAttachTo() {
        
        if(_attachment != null) {
            OMReportElement att = _attachment.getHAttachmentTo();
            if(att != null)
                return att;
        }
        return getFatherEx();
    }
    
    public void setBeanXAttachTo(OMReportElement re) {
        
    }

    public OMReportElement getBeanYAttachTo() {
        
        if(_attachment != null) {
            OMReportElement att = _attachment.getVAttachmentTo();
            if(att != null)
                return att;
        }
        return getFatherEx();
    }
 
    public void setBeanYAttachTo(OMReportElement re) {
        
    }
    
    /**
     * Attached elements report the attachment's x distance, others their plain x position;
     * getBeanYDistance mirrors this.
     */
    public int getBeanXDistance() {
        
        if(_attachment != null) {
            return _attachment.getDistance().x;
        }
        return getPositionX();
    }

    /**
     * Keeps the current y distance and only replaces x; without an attachment it moves the element
     * itself.
     */
    public void setBeanXDistance(int d) {

        if(_attachment != null) {
            Point p = _attachment.getDistance();
            _attachment.setPosition(d, p.y);
        }
        else {
            setPositionX(d);
        }
    }
 
    public int getBeanYDistance() {
        
        if(_attachment != null) {
            return _attachment.getDistance().y;
        }
        return getPositionY();
    }
 
    public void setBeanYDistance(int d) {

        if(_attachment != null) {
            Point p = _attachment.getDistance();
            _attachment.setPosition(p.x, d);
        }
        else {
            setPositionY(d);
        }
    }

    /**
     * When no attachment exists a new one bound to the father with styles 1 and 1 is returned but
     * not stored, so reading the bean property never changes the element.
     */
    public OMAttachment getBeanAttachment() {
        
        OMAttachment value = getAttachment();
    	OMReportElementContainer father = getFatherEx();

        if (value == null){
			value = new OMAttachment (father, this, 1, 1);
        }
        return value;
    }

    /**
     * manageAttachTo returning true means the proposal was handled, either as a reset or by
     * switching the vertical style, and it is then not stored; a null value gets false back and
     * reaches value.update(), so callers pass a non-null attachment.
     */
    public void setBeanAttachment(OMAttachment value) {        
        
		if( ! manageAttachTo(value)) {
	        setAttachment(value);
    	    value.update();
		}
    }
    
	/**
	 * The flag argument of the two-argument form is not read by the shown code.
	 */
	public boolean manageAttachTo(OMAttachment value)
	{
		return manageAttachTo(value,0);
	}

	/**
	 * Normalises a proposed attachment against the father and returns true when setBeanAttachment
	 * must not store it; the checks run in order and the first three end in a reset that removes
	 * the current attachment.
	 */
	public boolean manageAttachTo(OMAttachment value, int flag) {

		boolean flagUtil = false;

		if (null != value) {
			// Both sides are either empty or the father itself, so attaching adds nothing and the
			// element is detached; for example a vertical target equal to the father with no
			// horizontal target resets.
			if (isFather(value, true) && isFather(value, false)) {

				removeAttachment(); // Delete du _attachement previous
				// With the attachment gone, reapplying the current coordinates only has an effect
				// if checkPosition clamps a negative value to zero.
				setPositionX(getExtent().x);
				setPositionY(getExtent().y);

				// Clean info Low Level. The work done is a "RESET" attachement
				
				return true;
			}


			// Only one side points at the father or nowhere; that side is cleared and given style
			// 1 while the other side keeps its target.
			if (isFather(value, true)) {
				value.setYStyle(1);
				value.setVAttachmentTo(null);
			}
			else {
				if (isFather(value, false)) {
					value.setXStyle(1);
					value.setHAttachmentTo(null);
				}
			}
			
			// No side carries a non-zero style, so the proposal is treated as a reset.
			if ((value.getYStyle() == 0) && (value.getXStyle() == 0)) {
				
				removeAttachment(); // Delete du _attachement previous
				setPositionX(getExtent().x);
				setPositionY(getExtent().y);

				// Clean info Low Level. The work done is a "RESET" attachement
				return true;
			}

			// Both targets may have been cleared by the steps above, which also ends in a reset.
			if (value.getVAttachmentTo() == null
					&& value.getHAttachmentTo() == null) {

				removeAttachment(); // Delete du _attachement previous
				setPositionX(getExtent().x);
				setPositionY(getExtent().y);

				// Clean info Low Level. The work done is a "RESET" attachement
				return true;
			}

			// A horizontal link to a section with a non-zero style is dropped and set to style 1;
			// the vertical side is still examined below.
			if ((value.getHAttachmentTo() instanceof OMReportSection)
					&& value.getXStyle() != 0)
			{
				// Attachement horizontal sur un bandeau : on détache horizontalement
				value.setXStyle(1);
				value.setHAttachmentTo(null);
			}


			// A vertical link to a section with style 0 or 1 is switched to style 2, and the true
			// result stops setBeanAttachment from storing it.
			if ((value.getVAttachmentTo() instanceof OMReportSection)
					&& (value.getYStyle() == 1 || value.getYStyle() == 0)
					) {
				value.setYStyle(2);
				// Modif du flag
				flagUtil = true ;

			}
			
		}

		return flagUtil;
	}

    /** 
	 * private function used to ask to the father is an OMAttachment can be attached
     * to this report element.
     */
	private boolean isFather(OMAttachment value, boolean vertical){
		// A side without a target counts as pointing at the father, so an all-null attachment
		// passes both checks.
		OMReportElementContainer father = getFatherEx();
		if (vertical ){
			if (null == value.getVAttachmentTo()) return true;
			return (father == value.getVAttachmentTo());
		}
        if (null == value.getHAttachmentTo()) return true;
		return (father == value.getHAttachmentTo());
	}

   /** 
	 * checks the given position and return null or a new position(point) if it
     * is over the allowed attachement zone
     */
    protected Point checkPosition(int x, int y) {

        // For non-negative coordinates only the attachment can adjust the point, and null means
        // keep the request as given.
        if((0 <= x) && (0 <= y)) {
            if(_attachment != null)
                return _attachment.checkNewFromPosition(x, y);
            return null;
        }

        // Negative coordinates are clamped to zero first; for example (-3, 7) becomes (0, 7), then
        // the attachment may still replace it.
        Point p = new Point(x, y);
        if(x < 0)
            p.x = 0;
        if(y < 0)
            p.y = 0;
        if(_attachment != null) {
            Point newPos = _attachment.checkNewFromPosition(p.x, p.y);
            return (newPos != null) ? newPos : p;
        }
        return p;
    }

    protected Dimension checkSize(int w, int h) {

        // Null means the requested size is accepted; otherwise negative sides are clamped, so (-1,
        // 20) becomes (0, 20).
        if((0 <= w) && (0 <= h))
            return null;

        Dimension  d = new Dimension(w, h);
        if(w < 0)
            d.width = 0;
        if(h < 0)
            d.height = 0;
        return d;
    }
   
    public Rectangle getExtent() {

        return _extent;
    }

    /**
     * A zero offset on both axes is skipped; otherwise the move goes through setPosition with its
     * checks and events.
     */
    public void moveBy(int x, int y) {

        if((x != 0) || (y != 0)) {      
            Rectangle r = getExtent();
            setPosition(x + r.x, y + r.y);
        }
    }
    
    public void setSize(int w, int h) {

        // Clamping happens here; setSizeInternal itself does not clamp, so subclasses calling it
        // directly must pass valid sizes.
        Dimension checked = checkSize(w, h);
        if( checked != null) {
            w = checked.width;
            h = checked.height;
        }
        setSizeInternal(w, h);
    }
    
    protected void setSizeInternal(int w, int h) {

        // An unchanged size fires nothing; otherwise preSizeChange must run first because the old
        // Dimension is built from the _oldSize it records.
        if(w != _extent.width || h != _extent.height) {
          
            preSizeChange(w, h);
            Dimension old = new Dimension(_oldSize.width, _oldSize.height);
            _extent.width = w;
            _extent.height = h;
            postSizeChange();
            onPropertyChange("P_RE_SIZE",
                             old,
                             new Dimension(w, h));
        }

    }
    public Rectangle getPreferredRect() {

        // A copy is returned so callers cannot change the stored preferred rectangle in place.
        return _preferredRect != null ? new Rectangle(_preferredRect) : null;
    }

    /**
     * The given rectangle is stored as is, not copied, and no event is fired.
     */
    public void setPreferredRect(Rectangle preferred) {

        // Don't use the real rectangle is the preferred one must be minimal.
        // In this case they must be changed when the real Rectangle
        // is changed. (see isSizeMinimal())
        _preferredRect = preferred;
    }

    /**
	 * Update the preferred size of the ReportElement to fit the size given as parameter.  
	 * If the preferred size does not yet exist, it is created with the actual position of the ReportElement.
     * The actual size does not change.
     */
    public void setPreferredSize(Dimension size) {

		if (size == null)
			throw new NullPointerException("size == null");

        Rectangle oldValue = null;
        // When no preferred rectangle exists it is created at the current position with the given
        // size, and the event's old value stays null.
        if(_preferredRect == null) {
            _preferredRect = new Rectangle(_extent.x, _extent.y, size.width, size.height);
        }
        else {
            oldValue = new Rectangle(_preferredRect);
            _preferredRect.height = size.height;
            _preferredRect.width = size.width;
        }
		// getPreferredRect supplies a copy as the new value, so listeners get a rectangle
		// independent of the stored one.
		onPropertyChange("P_RE_PREFERRED_RECT", oldValue, getPreferredRect()); //$NON-NLS-1$
    }

    public Rectangle getRealRect() {

        return new Rectangle(_extent);
    }
    
    protected void setRealRect(Rectangle real) {

        if(real == null)
            throw new NullPointerException("size == null");
        // Replaces the extent instance without any check, hook or event.
        _extent = real;
    }

    /**
     * Applies position before size, each with its own hooks and event; a null rectangle is
     * ignored.
     */
    public void setExtent(Rectangle ext) {

        if(ext != null) {
            setPosition(ext.x, ext.y);
            setSize(ext.width, ext.height);
        }
    }
    
    /**
     * Base elements always report a minimal preferred size on either axis.
     */
    protected boolean isSizeMinimal(boolean horizontal) { return true; }

    /**
     * Sets the absolute Position
     * Used in <code>OMSectionModel</code> to set the element position
     * on dropping and grouping operations
     * Makes sure the position is > 0x0
     * @param x the absolute x where the Element has to be placed
     * @param y the absolute y where the Element has to be placed
     */
    public void setAbsolutePosition(int x, int y) {

        // Turns an absolute body position into one relative to the father and clamps at zero; with
        // the father at (100, 40), a request for (90, 60) becomes (-10, 20) and then (0, 20).
        OMReportElementContainer parent = getFatherEx();
        if(parent != null) {
            x -= parent.getAbsoluteX();
            y -= parent.getAbsoluteY();
            if(x < 0)
                x = 0;
            if(y < 0)
                y = 0;
        }

        setPosition(x,y);
    }    
    
    /**
     * Used in <code>OMSectionModel</code> to set the element position
     * on dropping and grouping operations
     * @return the position of the <code>OMReportElement</code> in the ReportBody
     */
    public int getAbsoluteX() {
        
        // Sums x offsets up the chain of fathers; an element at x 15 inside a container at
        // absolute x 100 reports 115.
        OMReportElementContainer parent = getFatherEx();
        if(parent != null) {
            final int parentx = parent.getAbsoluteX();
            return _extent.x + parentx;
        }
        return _extent.x;
    }
    
    /**
     * Used in <code>OMSectionModel</code> to set the element position
     * on dropping and grouping operations
     * @return the position of the <code>OMReportElement</code> in the ReportBody
     */
    public int getAbsoluteY() {

        OMReportElementContainer parent = getFatherEx();
        if(parent != null) {
            final int parenty = parent.getAbsoluteY();
            return _extent.y + parenty;
        }
        return _extent.y;
    }

    /**
     * Used in <code>ReportAttachRectTool</code> to test attachment zone
     * @return the extend of the <code>OMReportElement</code> in the ReportBody
     */
    public Rectangle getAbsoluteExtent() {

        // Absolute origin with the current width and height; the size is not converted.
        return (new Rectangle(getAbsoluteX(), getAbsoluteY(),
                              getExtent().width, getExtent().height));
    }

    public void preSizeChange(int w, int h) {

        // The old size is saved before _extent changes, and the father is told the requested width
        // and height before they apply.
        _oldSize = getExtent().getSize();
        if(_father != null) {
            _father.preChildSizeChange(this, w, h);
        }
    }

    /** 
	 * Called after a change on report element size.
     * Updates the attachment if necessary
     */
    public void postSizeChange(){

        // After the father reacts, every attachment that targets this element receives the old
        // size so the attached elements can follow the resize.
        if(_father != null) {
            _father.postChildSizeChange(this);
            Vector att = _father.getAttachedBy(this);
            if(att != null) {
                for(int i = 0, s = att.size(); i < s; ++i)
                    ((OMAttachment)att.elementAt(i)).postToObjectSizeChange(_oldSize);
            }
        }
    }
 
    public void prePositionChange(int x, int y) {

        // The old location is saved before _extent changes and the father sees the target
        // coordinates first.
        _oldPos = getExtent().getLocation();
        if(_father != null) {
            _father.preChildPositionChange(this, x, y);
        }
    }

    /** 
	 * Called after a change on report element position.
     * Updates the attachment if necessary
     */
   public void postPositionChange(){

        // Attachments are informed in three passes: all of them with the full old point, then
        // vertical-only links with x replaced by Integer.MIN_VALUE, then horizontal-only links
        // with y replaced by Integer.MIN_VALUE.
        if(_father != null) {
            _father.postChildPositionChange(this);

            // update complet
            Vector att = _father.getAttachedByAll(this);
            int i = 0, s;
            if(att != null) {
                for(i = 0, s = att.size(); i < s; ++i)
                    ((OMAttachment)att.elementAt(i)).postToObjectPositionChange(_oldPos);
            }

            // update coté vertical attachment
            Vector vatt = _father.getVAttachedBy(this);
            Point old = new Point(_oldPos);
            old.x = Integer.MIN_VALUE;
            if(vatt != null) {
                // A vertical link whose horizontal target is also this element is skipped in this
                // pass, as is the mirror case in the horizontal pass below.
                for(i = 0, s = vatt.size(); i < s; ++i) {
                    OMAttachment a = (OMAttachment)vatt.elementAt(i);
                    // pour ne pas avoir double updade
                    if(a.getHAttachmentTo() != this)
                        a.postToObjectPositionChange(old);
                }
            }

            // update coté horizontal attachment
            Vector hatt = _father.getHAttachedBy(this);
            if(hatt != null) {
                old = new Point(_oldPos);
                old.y = Integer.MIN_VALUE;
                for(i = 0, s = hatt.size(); i < s; ++i) {
                    OMAttachment a = (OMAttachment)hatt.elementAt(i);
                    // pour ne pas avoir double updade
                    if(a.getVAttachmentTo() != this)
                        a.postToObjectPositionChange(old);
                }
            }
        }
    }

    /**
     * Hook called by setFather after a new non-null father is set; empty in the base element.
     */
    public void postParentSizeChange() {
    
    }
    
    public Dimension getOldSize() {

        return _oldSize;
    }
    
    public Point getOldPosition() {
   
        return _oldPos;
    }
    
    /**
     * The base element contributes no expressions itself; with bFather set it asks the father,
     * passing null and disabling children, and it returns expr unchanged.
     */
    public OMReportExpression getAllExpressions(Vector vExp, OMReportExpression expr,
                                                boolean bFather, boolean bChildren,
                                                boolean bAttachment, boolean bFilter) {

        if(bFather && _father != null)
            _father.getAllExpressions(vExp, null, bFather, false, bAttachment, bFilter);
    
        return expr;
    }
    
    public boolean isCompatible(OMReportExpression e, OMReportExpression addedExpr, boolean br) {

        // Collects the expressions of this element alone, without father, children, attachment or
        // filter, adds e if it is missing, and asks the document whether the whole set is
        // compatible.
        Vector vExp = new Vector();


        getAllExpressions(vExp, addedExpr, false, false, false, false);
        if(!vExp.contains(e)) {
            vExp.addElement(e);
        }
        
        return isCompatible(vExp); 
    }

    public boolean isCompatible(OMReportExpression e) {
        
        return isCompatible(e, null, false);
    }

    // interface used by several overridable methods
    protected boolean isCompatible(Vector vExp) {

        // récupérer les objets responsables de la compatibilité de la section
        OMDocument doc = OMDocument.findDocument(this);
        if(doc == null) {
            // Compatibility can only be decided inside a document, so a detached element throws
            // instead of answering.
            throw new IllegalStateException("No document found");
        }
        
        // The Vector is copied into an array because the document's compatibility checker takes an
        // array.
        OMReportExpression [] exp = new OMReportExpression[vExp.size()];
        vExp.copyInto(exp);

        return doc.getCompatObjs(true).isCompatible(exp);        
    }
    
	// -- TreeNode --------------------------------------
    public String getDisplayName() {        
        
        // Placeholder display name for the base element; toString falls back to
        // CPIUtils.stdToString only when an override returns null.
        return "??";
    }
    public CPITreeNode getChildAtEx(int index) {
        
        return null;
    }
        
    public int getChildCountEx() {
        
        return 0;
    }

    public CPITreeNode getParentEx() {
        
        return _father;
    }

    /**
     * Only a container is accepted; any other value, null included, leaves the father unchanged,
     * and unlike setFather no postParentSizeChange is run.
     */
    public void setParent(CPITreeNode parent) {
        
        if(parent instanceof OMReportElementContainer)
            _father = (OMReportElementContainer)parent;
    }

    public int getIndexEx(CPITreeNode node) {
        
        return -1;
    }

    public boolean isLeafEx() {

        return true;
    }
   
    /**
     * 
     * @return the correct position of the <code>OMReportElement</code> in the ReportBody
     */ 
    public int getBodyAbsoluteX() {

        // The body itself is the origin, so the sum of x offsets stops there and returns 0 for the
        // body.
        if(this instanceof OMReportBody) {
            return 0;
        }
        OMReportElementContainer parent = getFatherEx();
        if(parent != null) {
            final int parentx = parent.getBodyAbsoluteX();

            return _extent.x + parentx;
        }
        return _extent.x;
    }
    
    /**
     * 
     * @return the correct position of the <code>OMReportElement</code> in the ReportBody
     */ 
    public int getBodyAbsoluteY() {

        // Same walk as getBodyAbsoluteX on the y axis, stopping at the report body.
        if(this instanceof OMReportBody) {
            return 0;
        }
        OMReportElementContainer parent = getFatherEx();
        if(parent != null) {
            final int parenty = parent.getBodyAbsoluteY();
            return _extent.y + parenty;
        }
        return _extent.y;
    }
   
    public abstract boolean replaceObject(OMDataSourceObject objOld, OMDataSourceObject objNew, Vector vAlters);

    public void updateNameForExpr(OMReportExpression expr) {
        
	}
    
    public void writeXml(StringBuffer xml, OMDictionnary dic) {}

	public String toString() {

        String s = getDisplayName();
        if(s == null)
            s = CPIUtils.stdToString(this, getClass());

        return s;
    }
    
    // -- ReportElement interface --------------------------------------
    public boolean isLeaf() {

        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(TreeNode) OMReportElement.isLeaf",
                        null);
        }                    
        return isLeafEx();
    }

    public com.torvevia.rebean.wi.TreeNode getChildAt(int index) {

        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(TreeNode) OMReportElement.getChildAt index=" + index,
                        null);
        }
        
        // Only children that also implement the rebean TreeNode interface are exposed; any other
        // child comes back as null.
        CPITreeNode tn = getChildAtEx(index);
        if(tn instanceof com.torvevia.rebean.wi.TreeNode)
            return (com.torvevia.rebean.wi.TreeNode)tn;
        
        return null;
    }

    public int getChildCount() {

        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(TreeNode) OMReportElement.getChildCount",
                        null);
        }
        return getChildCountEx();
    }
    
    public com.torvevia.rebean.wi.TreeNode getParent() {
        
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(TreeNode) OMReportElement.getParent",
                        null);
        }
        return getFatherEx();
    }
    
    public int getIndex(com.torvevia.rebean.wi.TreeNode node) {
        
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(TreeNode) OMReportElement.getIndex node=" + node,
                        null);
        }        
        // The node is cast to CPITreeNode, so a node of another kind throws ClassCastException.
        return getIndexEx((CPITreeNode)node);
    }

    public String getID() {
        
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(ReportElement) OMReportElement.getID",
                        null);
        }                    
        // Allocates the id the same way getBlockId does, so the string form is never "0" once this
        // returns.
        if (_blockId == 0){
            _blockId = OMBidGenerator.getNext();
        }
        return Integer.toString(getBlockId());
    }
    
    public com.torvevia.rebean.wi.ReportElementContainer getFather() {
        
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(ReportElement) OMReportElement.getFather",
                        null);
        }
        return getFatherEx();
    }

    public com.torvevia.rebean.wi.ReportElement getReportElement(int index) {

        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(ReportElement) OMReportElement.getReportElement index=" + index,
                        null);
        }                    
        return getReportElementEx(index);
    }

    public com.torvevia.rebean.wi.ReportElement getReportElement(String elemID) {

        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(ReportElement) OMReportElement.getReportElement elemID=" + elemID,
                        null);
        }                    
        // A null id is rejected, a non-numeric one such as a formula yields null, and "12" is
        // parsed and looked up with findById(12).
        if (elemID == null) {
            throw new NullPointerException();
        }
        
        int bid = 0;
        try {
            bid = Integer.parseInt(elemID);
            
            return findById(bid);
            
        } catch (NumberFormatException ex) {
            // On peut avoir une formule...
            return null;
        }
    }
    

// -- Filterable interface --------------------------------------

    public boolean hasFilter() {
        
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(Filterable) OMReportElement.hasFilter",
                        null);
        }                    
        return hasFilters();
    }
    
    public com.torvevia.rebean.wi.FilterContainer createFilter(LogicalOperator op) {

        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(Filterable) OMReportElement.createFilter op=" + op,
                        null);
        }                    
    	
        // Any previous filter content is discarded and replaced by a single new set operator using
        // the given logical operator, which is returned to the caller.
        OMFilterDataSet filterDS = getFilterEx();
    	OMFilterSetOperator cont = new OMFilterSetOperator(getI18n(),
            OMFilterSetOperator.logicOp2Internal(op));
        
        // One only container right now
        filterDS.removeAllChildrenEx();
        filterDS.addIdentifiedNode(cont);
        return cont;
    }

    public com.torvevia.rebean.wi.FilterContainer getFilter() {

        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(Filterable) OMReportElement.getFilter",
                        null);
        }                    
        
    	//If no filter return null.
    	if (!hasFilter())
    		return null;

        // Only reached when hasFilter is true, so an element without filter data gets null above.
        OMFilterDataSet filterDS = getFilterEx();
        return filterDS.getFilterContainer();
    }

    public com.torvevia.rebean.wi.FilterContainer copyFilter(com.torvevia.rebean.wi.FilterContainer filters) {

        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(Filterable) OMReportElement.copyFilter dataSet=" + filters,
                        null);
        }                    
        
        // The existing filter content is cleared and replaced by a copy of the given container,
        // which must be an OMFilterSetOperator or the cast throws ClassCastException.
        OMFilterDataSet filterDS = getFilterEx();

        // One only container right now 
        filterDS.removeAllChildrenEx();
        OMFilterSetOperator cont = (OMFilterSetOperator)
            ((OMFilterSetOperator)filters).createByCopy();

        filterDS.add(cont);
        return cont;
    }
    
    public void removeFilter() {

        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(Filterable) OMReportElement.removeFilter",
                        null);
        }
        
    	// Clears the filter's children; the data set object itself stays attached to the element.
    	OMFilterDataSet filterDS = getFilterEx();
   		filterDS.removeAllChildrenEx();
    }
    
	// -- Attachable interface --------------------------------------
	public boolean hasCircularAttachment(final ReportElement elem) {
		// check the horizontal attachment
		boolean circAtt = hasCircularAttachment(elem,false);
		// The vertical chain is walked only when the horizontal chain found no cycle.
		if(!circAtt)
			// check the vertical attachment
			circAtt = hasCircularAttachment(elem,true);
		return circAtt;
	}

	public boolean hasCircularAttachment(ReportElement elem, boolean bVertical) {
        
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(Attachable) OMReportElement.circularAttachment" +
                        "elem=" + elem + "bVertical=" + bVertical,
                        null);
        }
        
        // Follows elem's attachment chain on one axis and reports true if it reaches this element;
        // with this as A, elem B attached horizontally to C and C to A, the horizontal walk visits
        // C, then A, and returns true.
        final OMReportElement e=(OMReportElement)elem;
		OMReportElement hAtt=null;
		OMReportElement vAtt=null;
		boolean result=false;
        
        if(e!=null){
			hAtt=(OMReportElement)e.getHAttachTo();
			vAtt=(OMReportElement)e.getVAttachTo();
		}
		
		if(bVertical){// check the vertical branch of the tree
			while(vAtt!=null){
				if(vAtt==this)
				   return true;
				vAtt=(OMReportElement)vAtt.getVAttachTo();
			}
		}
		else{// check the horizontal branch of the tree
			while(hAtt!=null){
				if(hAtt==this)
					return true;
				hAtt=(OMReportElement)hAtt.getHAttachTo();
			}
		}
		return result;
	}
    

    /**
     * Uses the same element as both the vertical and horizontal target.
     */
    public void setAttachTo(ReportElement elem, VAnchorType va, HAnchorType ha) {

        setAttachTo(elem, va, elem, ha);
    }
	
    public void setAttachTo(ReportElement vElem, VAnchorType va,
                            ReportElement hElem, HAnchorType ha) {

        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(Attachable) OMReportElement.setAttachTo" +
                        " vElem=" + vElem + " va=" + va +
                        " hElem=" + hElem + " ha=" + ha,
                        null);
        }

		// Anchors NONE on both sides mean a request to detach rather than an error.
		if ((va == VAnchorType.NONE) && (ha == HAnchorType.NONE)) {
				removeAttachment();
        }
        else {

            // Check params
            checkAttachment(vElem, va, hElem, ha);
            // A side with anchor NONE has its element dropped, so only the active sides are
            // checked for cycles and passed to the new attachment.
            boolean cicularV = false;
            boolean cicularH = false;
            ReportElement ve = vElem;
            ReportElement he = hElem;
            if(va != VAnchorType.NONE)
                cicularV = hasCircularAttachment(vElem, true);
            else
                ve = null;
            if(ha != HAnchorType.NONE) 
                cicularH = hasCircularAttachment(hElem, false);
            else
                he = null;
            
             if(cicularV || cicularH){
                 // Cycles raise a runtime exception built with the session resources, which needs
                 // _i18n to be set.
                 throw (RuntimeException) OMExceptionFactory.CIRCULAR_ATTACHMENT.create(
                         getSession().getResources(), null, null)
                     .fillInStackTrace();
            }

            // The old attachment is removed first, which fires its own P_RE_ATTACH event before
            // the new one.
            if(_attachment != null) {
                removeAttachment();
            }
            
            // Argument order is vertical target, horizontal target, owner, then horizontal anchor
            // before vertical anchor.
            OMAttachment attach = new OMAttachment((OMReportElement)ve,
                                                   (OMReportElement)he,
                                                   this,
                                                   OMAttachment.hAnchorType2internal(ha),
                                                   OMAttachment.vAnchorType2internal(va));
            // The distance computed by the new attachment is read before assignment and written
            // back right after, so the attachment ends with that distance.
            Point pt = attach.getDistance();
            setAttachment(attach);
            _attachment.setDistance(pt.x, pt.y);
        }
    }

    protected void checkAttachment(ReportElement vElem, VAnchorType va, 
									ReportElement hElem, HAnchorType ha) {
        
        // The anchors are mandatory, and each side with an active anchor needs an element; a null
        // element is allowed only with NONE.
        if(    va == null || ha == null 
            || (vElem == null && va != VAnchorType.NONE)
            || (hElem == null && ha != HAnchorType.NONE)) {
															
            throw new NullPointerException();
        }
        
        // An element cannot be attached to itself on either axis.
        if(vElem == this) {
            throw new IllegalArgumentException("vElem == this");
        }

        if(hElem == this) {
            throw new IllegalArgumentException("hElem == this");
        }
        
        // With a father, every target must be one of its children; an element with no father skips
        // this check.
        if(    _father != null
            && (vElem != null && !_father.containsElem((OMReportElement)vElem)
                || hElem != null && !_father.containsElem((OMReportElement)hElem))) {
            throw (RuntimeException) OMExceptionFactory.ATTACH_DIFFERENT_CONTAINER.create(
                getSession().getResources(), null, null)
                .fillInStackTrace();
        }
    }
	
    /**
     * Returns the attachTo ReportElement
     */
    public ReportElement getAttachTo() {

        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(Attachable) OMReportElement.getAttachTo",
                        null);
        }                    
        
        if(_attachment == null)
            return null;
        
        // Distinct targets on the two axes cannot be expressed by a single attachTo value, so that
        // case throws.
        if(_attachment.getHAttachmentTo() != null && _attachment.getVAttachmentTo() != null) {
            if(_attachment.getHAttachmentTo() != _attachment.getVAttachmentTo()) {
                throw (RuntimeException) OMExceptionFactory.CANNOT_HAVE_DOUBLE_SIDE_ATTACHMENT.create(
                    getSession().getResources(), null, null)
                    .fillInStackTrace();
            }
        }

        // Méme valeur si valide
     	return _attachment.getHAttachmentTo();
	}

    public com.torvevia.rebean.wi.ReportElement getHAttachTo() {
        
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(Attachable) OMReportElement.getHAttachTo",
                        null);
        }
        
        // The horizontal target is returned only when the attachment's x style maps to an anchor
        // other than NONE; getVAttachTo applies the same rule to the y style.
        if(_attachment != null) {
            if(_attachment == null ||
               OMAttachment.internal2HAnchorType(_attachment.getXStyle()) != HAnchorType.NONE)
                return _attachment.getHAttachmentTo();
        }
        return null;
    }

    public com.torvevia.rebean.wi.ReportElement getVAttachTo() {

        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(Attachable) OMReportElement.getVAttachTo",
                        null);
        }
       
        if(_attachment != null) {
            if(_attachment == null ||
               OMAttachment.internal2VAnchorType(_attachment.getYStyle()) != VAnchorType.NONE)
                return (_attachment != null) ? 
                    _attachment.getVAttachmentTo(): null;
        }
        return null;
    }

    public VAnchorType getVerticalAnchor() {

        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(Attachable) OMReportElement.getVerticalAnchor",
                        null);
        }
        
        // Unattached elements report NONE; otherwise the y style is mapped to the public anchor
        // type, and getHorizontalAnchor does the same for x.
        if(_attachment == null)
            return VAnchorType.NONE;
        return
            OMAttachment.internal2VAnchorType(_attachment.getYStyle());
    }

    public HAnchorType getHorizontalAnchor() {

        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(Attachable) OMReportElement.getHorizontalAnchor",
                        null);
        }
        
        if(_attachment == null)
            return HAnchorType.NONE;
        return
            OMAttachment.internal2HAnchorType(_attachment.getXStyle());
    }
    
    public void deleteAttachment() {
    
    	if (DBGMain.isEnabled(8, this)) {
    		DBGMain.log(8,
    					this,
    					"(Attachable) OMReportElement.deleteAttachment",
    					null);
    	}
    	removeAttachment();
    }
        
    // -- Position interface --------------------------------------

    public double getX() {

        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(Position) OMReportElement.getX",
                        null);
        }                    
        // Without an attachment x comes from the extent; with one it is the attachment's position,
        // both converted to the element's unit.
        if(_attachment == null)
            return _unit.fromInternal(getExtent().x);
 
        // Dans le cas où l'élément est attaché. La régle est l'élément n'a
        // de position que lorsqu'il est attaché. sinon c'est celle de Cart-M
        // que l'on affiche
        return _unit.fromInternal(_attachment.getPosition().x);        
    }
    
    public void setX(double x) {

        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(Position) OMReportElement.setX x=" + x,
                        null);
        }                    
        
        // Negative values are rejected before conversion; an attached element moves its attachment
        // and keeps the attachment's y.
        if(_attachment == null) {
            if(x < 0)
                throw new IllegalArgumentException(Double.toString(x));
            setPosition(_unit.toInternal(x), getExtent().y);
            
        }
        else {
            if(x < 0)
                throw new IllegalArgumentException(Double.toString(x));
            _attachment.setPosition(_unit.toInternal(x), _attachment.getPosition().y);
        }
    }
    
    public double getY() {

        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(Position) OMReportElement.getY",
                        null);
        }                    
        if(_attachment == null)
            return _unit.fromInternal(getExtent().y);
 
        // Dans le cas où l'élément est attaché. La régle est l'élément n'a
        // de position que lorsqu'il est attaché. sinon c'est celle de Cart-M
        // que l'on affiche
        return _unit.fromInternal(_attachment.getPosition().y);        
    }

    public double getAbsolutePositionY() {
        
		// Gestion de getAbsolutePositionY() fonction de la position vertical 
		// absolue des ReportElement et des bandeaux.
		double rep = 0;
		
        // Attached elements report the attachment's absolute y, others their extent y relative to
        // the father, both converted to the element's unit.
        if(_attachment == null)
            rep = _unit.fromInternal(getExtent().y);
 
        else        
        	rep = _unit.fromInternal(_attachment.getAbsolutePosition().y);        

        return rep;
    }

    public void setY(double y) {

        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(Position) OMReportElement.setY y=" + y,
                        null);
        }                    
        
        if(_attachment == null) {
            if(y < 0)
                throw new IllegalArgumentException(Double.toString(y));
            setPosition(getExtent().x, _unit.toInternal(y));
            
        }
        else {
            if(y < 0)
                throw new IllegalArgumentException(Double.toString(y));            
            _attachment.setPosition(_attachment.getPosition().x, _unit.toInternal(y));
        }
    }

    // Impacté attachement
    public void setLocation(double x, double y) {

        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "(Position) OMReportElement.setLocation x=" + x + " y=" + y,
                        null);
        }                    
        
        // Both coordinates are validated before anything changes, so a negative y leaves x
        // untouched too.
        if(_attachment == null) {
            if(x < 0)
                throw new IllegalArgumentException(Double.toString(x));
            if(y < 0)
                throw new IllegalArgumentException(Double.toString(y));            
            setPosition(_unit.toInternal(x), _unit.toInternal(y));
        }
        else {
            if(x < 0)
                throw new IllegalArgumentException(Double.toString(x));
            if(y < 0)
                throw new IllegalArgumentException(Double.toString(y));            
            _attachment.setPosition(_unit.toInternal(x), _unit.toInternal(y));
        }
    }

    public UnitType getUnit() {
        
        return _unit.getUnit();
    }
    
    public void setUnit(UnitType unit) {
        
        _unit.setUnit(unit);
    }

	protected boolean isSectionContainer(){
		return false;
	}


    /**
     * Only the filter is checked, and an element without filter data passes.
     */
    public void checkValid() throws REException {
        FilterContainer f = getFilter();
        if(f != null) {
            f.checkValid();
        }
        
	}
    
    public boolean equals(Object o) {
        
        if(o == this)
            return true;
        
        if(!(o instanceof OMReportElement))
            return false;
		
        OMReportElement re = (OMReportElement)o;
        
        // Size is compared but not position, and getBlockId may allocate ids for either element
        // during the comparison.
        return     CPIUtils.equals(_attachment, re._attachment)
        		&& _everyPage == re._everyPage
        		&& _extent.width == re._extent.width
        		&& _extent.height == re._extent.height
				&& CPIUtils.equals(_filter, re._filter)
				&& _includeInIndex == re._includeInIndex
				&& _newPage == re._newPage
				&& _onePage == re._onePage
				&& _showWhenEmpty == re._showWhenEmpty
				&& getBlockId() == re.getBlockId()
        		&& _ranking.equals(re.getRanking());
    }

    public Vector getAlertersID() {
        return _vAlertersID;
    }
    
    public void setAlertersID(Vector alertersID) {
        this._vAlertersID = alertersID;
    }
    
    /** 
	 * Retire la référence à l'alerter alerterID de cet élément et de ses enfants
     * @param alerterID
     */
    public void removeAlerterReference(int alerterID) {
        
        //On regarde si on est nous-même staturé par l'Alerter
        // s'il est alors possible de le faire sauter ici.
        if (null != getAlertersID()) {
        
            // Only the first entry with that id is removed from this element's list, and the call
            // then recurses into every child element.
            for (int i = 0; i < getAlertersID().size(); i++) {
                Integer currentAlerterID = (Integer) getAlertersID().elementAt(i);
                if (currentAlerterID.intValue() == alerterID) {
                    getAlertersID().remove(currentAlerterID);
                    break;
                }
            }
        }
        
        //On regarde nos childs
        for (int i=0;i<getChildCountEx();i++) {
            if (getChildAtEx(i) instanceof OMReportElement)
                ((OMReportElement) getChildAtEx(i)).removeAlerterReference(alerterID);
        }
        
    }
    
    public OMI18n getI18n() {
        return _i18n;
    }
    
    /**
     * Every exception path that needs resources depends on this, so _i18n must be non-null.
     */
    public OMSession getSession() {
        return _i18n.getSession();
    }

    // -- CPIGraphics bean interface ---------------------------------
    /** 
	 * Getter for property hidden.
     * @return Value of property hidden.
     */
    public boolean isHidden() {
        
        return this.hidden;
    }
    
    /** 
	 * Setter for property hidden.
     * @param hidden New value of property hidden.
     */
    public void setHidden(boolean hidden) {
        
        this.hidden = hidden;
    }
        
    /** 
	 * Getter for property style.
     * @return Value of property style.
     */
    public CPIGraphics getStyle() {
        
        return this.style;
    }
    
    /** 
	 * Setter for property style.
     * @param style New value of property style.
     */
    public void setStyle(CPIGraphics style) {

        this.style = style;
    }

	/** 
	 * Returns the localized name of the OMReportElement
     * @return Value of property name.
     */
    public String getName() {

        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "OMReportElement.getName",
                        null);
        }
        
        return name;
    }
    
    public String getSourceName() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "OMReportElement.getSourceName",
                        null);
        }
        return this.orginialName;
    }
    
    public boolean isMultiligualMode() {
        return isMultilingualMode;
    }
    
    public void setMultiligualMode(boolean b) {
        this.isMultilingualMode = b;
    }

    /**
     * Updates the display name and fires P_RE_NAME with the old and new values.
     */
    public void setNameEx(String name) {
        
        String old = this.name;
        this.name = name;
        onPropertyChange("P_RE_NAME", old, name);
    }
    
    /** 
	 * Sets localized name of the OMReportElement
     *  @param name New value of property name.
     */
    public void setName(String name) {

        
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "OMReportElement.setName name=" + name,
                        null);
        }
        
        // Null names are rejected; an OMReport routes the name to its source name, which also sets
        // the display name unless multilingual mode is on.
        if(name == null) {
            throw new NullPointerException();
        }

		// For an OMReport the name is set through the source name
		if (this instanceof OMReport)
		   setSourceNameEx(name);
		else
		{
			setNameEx(name);
		}
	}

    public void setSourceName(String name) {
        
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8,
                        this,
                        "OMReportElement.setSourceName name=" + name,
                        null);
        }
        
        // Null names are rejected before setSourceNameEx is called.
        if (name == null) {
            throw new NullPointerException();
        }
        
        setSourceNameEx(name);
    }
    
    
    /**
     * 
     * @param name
     * From OMReport:
     * The ordre of the two next statement is important 
     * because report name is needed to encode some name in the report View
     */
    public void setSourceNameEx(String name) {

        // The source name is stored before the display name is derived, and P_REPORT_NAME is fired
        // last with the old and new source names.
        String old = orginialName;
        orginialName = name;
        if (this.isMultilingualMode == false)
            setNameEx(name);
        onPropertyChange("P_REPORT_NAME", old, orginialName);
    }

    // -- end of CPIGraphics bean interface ---------------------------------

    protected void writeXMLID(XMLWriter xml) throws IOException {
        // getBlockId allocates an id if needed, so the BID attribute is written whenever the
        // generator returns a non-zero value.
        int id = getBlockId();
        if (id != 0) {
            xml.addAttribute("BID", id);
        }
    }
    
	protected void writeXMLStyle(XMLWriter xml) throws IOException {
        CPIGraphics style = getStyle();
        if (style != null) {
            // The style is registered in the dictionary's style table and the value returned by
            // addStyle becomes SID; xml.getData() must be an OMXMLData.
            xml.addAttribute("SID",
                             ((OMXMLData)xml.getData()).getDictionary().getStyles().addStyle(style));
		} 
	}

	/**
	 * Ajoute tous les styles utilisé par ce RE au vecteur passé en paramètre. C'est le vecteur dans lequel on ajoute les représentations XML des styles utilisés
	 * @param theStyles vecteur des styles à écrire
	 */
	protected void addStyles(XMLStyles theStyles) {
		// Only the element's own style is added; subclasses with more styles extend this.
		CPIGraphics pCI = getStyle();
		if(pCI != null) {
			theStyles.addStyle(pCI);
		}
	}

	protected Rectangle getXMLExtent() {
		// A clone, so the adjustments below never touch the live extent.
		Rectangle rect = (Rectangle)(getExtent()).clone();

		if(_attachment == null) {
			// For a free element in a grid row above zero, y is replaced by the row extent; row 3
			// with row extent 120 writes Y as 120.
			if(this.getRow()>0) {   			//Compatibilité avec le nouveau rapport View
				rect.y = this.getRowExtent();
			}
		}
		else {
			// An attached element writes its distance from the targets rather than its extent
			// position.
			Point dist = _attachment.getDistance();
			rect.x = dist.x;
			rect.y = dist.y;
		}
		return rect;
	}

	/**
	 * Zero values are omitted, so an element at the origin writes no X or Y attribute.
	 */
	protected void writeXMLExtent(XMLWriter xml, Rectangle rect) throws IOException {
        if( rect == null) {
            return;
        }
		if (rect.x != 0) {
			xml.addAttribute("X", CPIConstants.toMetric(rect.x));
		}
		if (rect.y != 0) {
			xml.addAttribute("Y", CPIConstants.toMetric(rect.y));
		}
		if (rect.width != 0) {
			xml.addAttribute("WIDTH", CPIConstants.toMetric(rect.width));
		}
		if (rect.height != 0) {
			xml.addAttribute("HEIGHT", CPIConstants.toMetric(rect.height));
		}
	}

	protected void writeXMLPagination(XMLWriter xml) throws IOException {
		if (onOnePage()) {
			xml.addAttribute("ONEPAGE", XMLConverter.toYesNo(true));
        }
		if (onNewPage()) {
			xml.addAttribute("NEWPAGE", XMLConverter.toYesNo(true));
        }
		if (onEveryPage()) {
			xml.addAttribute("ONEVERYPAGE", XMLConverter.toYesNo(true));
        }
		if (isIndex()) {
			xml.addAttribute("INDEX", XMLConverter.toYesNo(true));
        }
	}

	protected void writeXMLAttachment(XMLWriter xml) throws IOException {
		if (_attachment != null) {
			// The same non-null target on both axes is written as a single ATTACHTO; otherwise
			// each present side gets its own VATTACHTO or HATTACHTO.
			if (_attachment.getVAttachmentTo() == _attachment.getHAttachmentTo() &&
				_attachment.getVAttachmentTo() != null) {
				if (_attachment.getHAttachmentTo() != null) {
					xml.addAttribute("ATTACHTO", _attachment.getVAttachmentTo().getBlockId());
				}
			}
			else {
				if (_attachment.getVAttachmentTo() != null) {
					xml.addAttribute("VATTACHTO", _attachment.getVAttachmentTo().getBlockId());
				}
				if (_attachment.getHAttachmentTo() != null) {
					xml.addAttribute("HATTACHTO", _attachment.getHAttachmentTo().getBlockId());
				}
			}
			// ATTACHTYPE is written whenever an attachment exists, even if neither target is set.
			xml.addAttribute("ATTACHTYPE", _attachment.getXmlStyle());
        }
    }

    protected void writeXMLAttributes(XMLWriter xml) throws IOException {
        
		writeXMLID(xml);
		writeXMLStyle(xml);
		writeXMLExtent(xml, getXMLExtent());
		writeXMLAttachment(xml);
        
		String name = null;

        // A report writes its source name, every other element its display name; null writes no
        // NAME attribute.
        name =  (this instanceof OMReport) ? getSourceName() : getName();
        
		if (name != null){
            xml.addAttribute("NAME", name);
        }
		
		// Rows above zero only, matching the check in getXMLExtent.
		if (getRow() > 0) { // TODO check si je peux pas faire la meme chose pour COL
			xml.addAttribute("ROW",getRow());
        }
		if (isHidden()) {
			xml.addAttribute("HIDE", XMLConverter.toYesNo(true));
        }
		writeXMLPagination(xml);
    }

	protected void writeXMLContents(XMLWriter xml) throws IOException {
		
	}

	/**
	 * Renvoi le nom de l'élément XML rapport associé à cet objet modèle
	 * 
	 * @return Le nom de l'élément XML rapport associé à cet objet modèle
	 */
	protected abstract String getXMLElementName();
	
	/**
	 * Attributes are written between startElement and writeXMLContents, so subclasses add child
	 * content only after every attribute of this element is out.
	 */
	public void writeXML(XMLWriter xml) throws IOException {
		xml.startElement(getXMLElementName());
		writeXMLAttributes(xml);
		writeXMLContents(xml);
		xml.endElement();
		
	}

    /**
     * Created on the first addPropertyChangeListener call; being transient, a deserialized element
     * has no listeners and fires no events until one is added.
     */
    protected transient PropertyChangeSupport _listeners;
    /**
     * Parallel list of the same listeners, from which getPropertyChangeListeners builds its array.
     */
    protected transient Vector _vListeners;
    /**
     * Constant flag available to subclasses; no method here reads it.
     */
    protected static final boolean COMPAT_CHECK_SECTIONS = false;
	
	/**
	 * The support object and the list are always created together, which
	 * removePropertyChangeListener relies on.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
        if(_listeners == null) {
            _listeners = new PropertyChangeSupport(this);
            _vListeners = new Vector();
        }
		// The listener is kept in three places: the support object, the plain list and the current
		// attachment, which setAttachment carries over to a new attachment.
		_listeners.addPropertyChangeListener(listener);
        
        // Ajout des auditeurs propres a l'objet
        _vListeners.add(listener);

        // Ajout des listeners propres à l'attachement
        final OMAttachment attachment = getAttachment();
        if (null != attachment) {
            attachment.addPropertyChangeListener(listener);
        }
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener) {

        // Removing a listener before any was added is a no-op.
        if(_listeners != null && _vListeners != null) {
            _listeners.removePropertyChangeListener(listener);

            // Supression des auditeurs propres a l'objet
            _vListeners.remove(listener);

            // Suppression des listeners propres à l'attachement
            final OMAttachment attachment = getAttachment();
            if (null != attachment) {
                attachment.removePropertyChangeListener(listener);
            }        
        }
    }

    
    /**
     * One-slot array whose slot is null, returned when no listener is registered.
     */
    private static final PropertyChangeListener EMPTY_LISTENERS[] = new PropertyChangeListener[1];
    
    /**
     * Returns a fresh array so callers can iterate while listeners are added or removed.
     */
    protected PropertyChangeListener[] getPropertyChangeListeners() {
        // Copie du tableau des auditeurs
        return  _vListeners != null && _vListeners.size() > 0 ?
                (PropertyChangeListener [])_vListeners.toArray(new PropertyChangeListener[0]):
                EMPTY_LISTENERS;
    }

    // Model Property change
    protected void onPropertyChange(String prop, Object oldValue, Object newValue) {

        // Before the first listener is added this does nothing, so setters can call it freely.
        if(_listeners != null)
            _listeners.firePropertyChange(prop, oldValue, newValue);
    }

// -- Sort related methods ---------------------------------------------
    // Update les sorts selon l'objet de classement
    public void removeRanking() {
        
        // The ranking sort is removed before the ranking is reset, since removeRankingSort needs
        // the ranking's previous key.
        if(hasRanking()) {
            removeRankingSort();
            _ranking.reset();
        }
    }
    
    protected OMBlockSort getSortForRanking() {
        
        return null;
    }

    /**
     * A defined ranking needs getSortForRanking to return a non-null sort and the father to be
     * inside a document; any previous ranking sort is removed before a new one is added.
     */
    public void addRankingSort() {
        
        if(hasRanking()) {
            removeRankingSort();
            
            String measKeyOrFormula = _ranking.getMeasKeyOrFormula();
            if(findRankingSort(measKeyOrFormula) == -1) {
                final OMBlockSort blockSort = getSortForRanking();
                OMReportExpression sortRE= null;
                OMSortElement sortElem = null;
                OMCellModel sortCM = null;
                final OMDocument doc = OMDocument.findDocument(getFatherEx());
                final OMDocDict docDict = doc.getDocDict(true);
                
                // Without a for-each part the expression is looked up by key in the document
                // dictionary; otherwise the tokenized measure is parsed as a formula.
                if(!_ranking.isForEachDefined())
                    sortRE = docDict.getExprByID(measKeyOrFormula);
                else {
                	sortRE = getSession().getFunctionDict().parseFormula(_ranking.getTokenizedMeasureInDim(), docDict, null);
                }
                if(sortRE != null) {
                	// Direction 1 is used only when a bottom is defined without a top; every other
                	// combination uses 2.
                	int sort = (_ranking.isBottomDefined() && !_ranking.isTopDefined()) ? 1 : 2;
					// The third argument 2 is the sign that findRankingSort looks for, so this
					// element can later be found and removed.
					sortElem = new OMSortElement(sortRE, sort, 2);
                    sortElem.setExpression(sortRE);
					blockSort.addSort(sortElem);

                    // if the ranking sort is not the only one, move it to the first position
                    // except if there is a break
                    if(blockSort.getCount() > 1 && !hasBreaks()) {
                        blockSort.move(blockSort.getCount()-1, 0);
                    }
					// The stored key is the object key, or the XML formula when there is none, the
					// two values findRankingSort compares against.
					if (sortRE.getObjectKey() == null) {
						_ranking.setPreviousMeasKey(sortRE.getXmlFormula());
					}
					else {
						_ranking.setPreviousMeasKey(sortRE.getObjectKey());
					}
                }
            }
        }
    }
    
    /**
     * Base elements report no breaks, so addRankingSort always moves the ranking sort first for
     * them.
     */
    public boolean hasBreaks() {

        return false;
    }
    
    public void removeRankingSort() {
        
        if(hasRanking()) {
            // Only a key recorded by addRankingSort can be removed; without one nothing happens.
            if(_ranking.getPreviousMeasKey() != null) {
                final int sortIndex = findRankingSort(_ranking.getPreviousMeasKey());
                if(sortIndex != -1) {
                    getSortForRanking().removeSort(sortIndex);
                }
            }
        }
    }
    
    
    // Méthode permettant de cohérence effective des tops/bottom et
    // de l'objet de classement
    void addRankingSortIfNecessary() {

        // Adds the ranking sort only when none matching the current key or formula exists yet, so
        // repeated calls add at most one.
        if(hasRanking()) {            
        	int sortIndex = findRankingSort(_ranking.getMeasKeyOrFormula());
            if(sortIndex == -1) {
                addRankingSort();
            }
        }
    }
    
    private int findRankingSort(String expKey) {
        
        final OMBlockSort blockSort = getSortForRanking();
        
        // Scans every sort and returns the first index with sign 2 whose expression key or XML
        // formula equals expKey, or -1 if none does.
        int size = blockSort.getCount();
        for(int i = 0; i < size; ++i) {
            OMSortElement sortElem = blockSort.getSortElementEx(i);
            // tri de classement dont l'expression correspond à la clé ou à la formule XML
            if(sortElem.getSign() == 2) {
				if((expKey.equals(sortElem.getExpressionEx().getObjectKey())) ||
					(expKey.equals(sortElem.getExpressionEx().getXmlFormula()))) {
					
                    return i;
                }
            }
        }
        return -1;
    }

	public boolean isSelectionHighlighted() {
		return m_bSelectionHighlighted;
	}

	public void setSelectionHighlighted(boolean selected) {
		m_bSelectionHighlighted = selected;
	}

    /**
     * Get all the ReportElements of type OMReportBlock
     */
    public void getAllReportBlock(Vector vRepBloc)
    {
    	// Depth-first walk that adds a block before its descendants, so parents come before
    	// children in the vector.
    	if (this instanceof OMReportBlock) 
    	{
    		vRepBloc.add(this);
    	}
    	for(int i = 0; i < getChildCountEx(); i++)
    	{
    		if(getChildAtEx(i) instanceof OMReportElement)
    		{
    			OMReportElement childReportElement;
    			childReportElement = (OMReportElement)getChildAtEx(i);
    			childReportElement.getAllReportBlock(vRepBloc);
    		}
    	}
    }
// --------------------------------------------------------    
    
//  Traitement des Filtres Rapide   
    public void removeQuickFilter(final FilterConditionNode refFilter){
    	// A null condition leaves the filter unchanged; a non-null one requires the filter
    	// container to exist.
    	final FilterContainer filterCont = _filter.getFilterContainer();

    	if (refFilter != null)
				filterCont.remove(refFilter);

		int childCount = 0;
    }

    /**
     * Returns the first filter object that is not of custom type "inputform" and, when a cell is
     * given, whose expression id or formula equals the cell expression's ID; with a null cell the
     * first such filter is returned, and null when none matches.
     */
    public FilterConditionNode getQuickFilter(final OMCellInfo referenceCell){

        FilterObject filter = null;

    	final FilterContainer filterCont = _filter.getFilterContainer();	
			if (null != filterCont){
				int childCount = filterCont.getChildCount();
				for (int i = 0; i < childCount; i++) {
					final com.torvevia.rebean.wi.FilterConditionNode fnode = filterCont.getFilterConditionNode(i);
					if (fnode instanceof com.torvevia.rebean.wi.FilterObject) {
						final com.torvevia.rebean.wi.FilterObject filterObject = (com.torvevia.rebean.wi.FilterObject) fnode;
							if( !"inputform".equals(filterObject.getCustomType()) &&			
								( (null != referenceCell &&  this.getExprIdOrFormula(filterObject.getExpr()).equals(referenceCell.getExprEx().getID())) 
									 || referenceCell == null)){
								filter = filterObject;

								break;
							}
					}
				}
        	}
        	
        	return filter;
	}

	/**
	 * Retourne la formule de l'expression sous-jacente si c'est une FormulaExpression ou l'id si l'expression est une expression
	 * Retourne null si l'expression passé en parametre est null
	 * @param expr
	 * @return formule ou id de l'expression
	 */
	private String getExprIdOrFormula(ReportExpression expr){
		
		// Null expressions give null; formula expressions give their formula text and all others
		// their ID.
		if (expr == null){
			return null;
		}
		
		String res;
		if (expr instanceof FormulaExpression){
			res = ((FormulaExpression)expr).getValue();
		} else {
			res = expr.getID();
		}
		return res;
	}
}
