package com.torvevia.wp.om;

import com.torvevia.rebean.wi.HAnchorType;
import com.torvevia.rebean.wi.VAnchorType;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * OMAttachments allow to manage the attachment of one object to another object.
 */
public class OMAttachment implements Serializable {

	/** Attachment factor = None */
	public static final int NONE = 0;

	/** Attachment factor = Left */
	public static final int LEFT = 1;

	/** Attachment factor = Right */
	public static final int RIGHT = 2;

	/** Attachment factor = Top */
	public static final int TOP = 1;

	/** Attachment factor = Bottom */
	public static final int BOTTOM = 2;

	// Holds value of property VtoObject.
	private OMReportElement _VtoObject;
	// Holds value of property HtoObject.
	private OMReportElement _HtoObject;

	// Holds value of property fromObject.
	private OMReportElement _fromObject;

	// Holds value of property attachStyleX.
	private int _attachStyleX = -1;

	// Holds value of property attachStyleY.
	private int _attachStyleY = -1;

	private transient PropertyChangeSupport _listeners;

	// Registered listeners, kept so they can be moved to another attachment
	private transient Vector _vListeners;

	// Holds value of property VattachtoObjectID.
	private int _VattachtoBID = -1;

	// Holds value of property HattachtoObjectID.
	private int _HattachtoBID = -1;

	/**
	 * Lookup table from X and Y attachment factors to XML keys, indexed [x][y]; filled once by
	 * init() and shared by all instances.
	 */
	private static String[][] _xmlNames = null;

	/**
	 * Returned as the extent of a missing anchor, so position math subtracts or adds nothing for
	 * that axis.
	 */
	private static Rectangle NULL_RECTANGLE = new Rectangle(0, 0, 0, 0);

	/**
	 * Creates an attachment of fromObject to the given anchor object,
	 * used both vertically and horizontally.
	 *
	 * @param anchorObject the object to which fromObject will be attached
	 * @param fromObject   the object attached to anchorObject
	 * @param attachX      attachment factor for the X axis
	 * @param attachY      attachment factor for the Y axis
	 */
	public OMAttachment(
		OMReportElement anchorObject,
		OMReportElement fromObject,
		int attachX,
		int attachY) {

		// The same anchor serves both axes, so both horizontal and vertical offsets are measured
		// from one object.
		this(anchorObject, anchorObject, fromObject, attachX, attachY);
	}

	/**
	 * Creates an attachment of fromObject to the given anchor objects.
	 *
	 * @param vToObject the object to which fromObject will be attached vertically
	 * @param hToObject the object to which fromObject will be attached horizontally
	 * @param fromObject the object attached to the anchors
	 * @param attachX    attachment factor for the X axis
	 * @param attachY    attachment factor for the Y axis
	 */
	public OMAttachment(
		OMReportElement vToObject,
		OMReportElement hToObject,
		OMReportElement fromObject,
		int attachX,
		int attachY) {

		if (_xmlNames == null)
			init();

		_VtoObject = vToObject;
		_HtoObject = hToObject;
		_fromObject = fromObject;
		_attachStyleX = attachX;
		_attachStyleY = attachY;
	}

	/**
	 * Creates an attachment with the same anchors and styles as the given one.
	 *
	 * @param attach   the OMAttachment to copy
	 * @param fromObject the attached object. Pass null to keep the object
	 * which attach is attached from
	 */
	public OMAttachment(OMAttachment attach, OMReportElement fromObject) {
		// Always rebuilds the shared table, unlike the other constructors which only build it when
		// still null.
		init();
		_VtoObject = attach._VtoObject;
		_HtoObject = attach._HtoObject;
		_fromObject = (fromObject == null) ? attach._fromObject : fromObject;
		_attachStyleX = attach._attachStyleX;
		_attachStyleY = attach._attachStyleY;
		_VattachtoBID = attach._VattachtoBID;
		_HattachtoBID = attach._HattachtoBID;
	}

	/**
	 * Creates an attachment from anchor ids and an XML attachment key.
	 */
	public OMAttachment(
		int VattachtoBID,
		int HattachtoBID,
		OMReportElement fromObject,
		String attachkey) {
		if (_xmlNames == null)
			init();

		_VattachtoBID = VattachtoBID;
		_HattachtoBID = HattachtoBID;
		_fromObject = fromObject;
		setInternalAttachType(attachkey);
	}

	/**
	 * Creates a copy of the OMAttachment passed, taking the anchors and the
	 * attached object from a Hashtable of already copied elements.
	 *
	 * @param sourceModel OMAttachment to be copied
	 * @param copiedObjects Hashtable containing the already done copies of
	 * the OMReportElements
	 */
	public OMAttachment(OMAttachment sourceModel, Hashtable copiedObjects) {

		// copies the destination anchor
		if (sourceModel._VtoObject != null) {
			_VtoObject = (OMReportElement) copiedObjects.get(sourceModel._VtoObject);
		} else {
			_VtoObject = null;
		}

		// copies the destination anchor
		if (sourceModel._HtoObject != null) {
			_HtoObject = (OMReportElement) copiedObjects.get(sourceModel._HtoObject);
		} else {
			_HtoObject = null;
		}

		// copies the attached object
		if (sourceModel._fromObject != null) {
			_fromObject = (OMReportElement) copiedObjects.get(sourceModel._fromObject);
		} else {
			_fromObject = null;
		}

		_attachStyleX = sourceModel._attachStyleX;
		_attachStyleY = sourceModel._attachStyleY;
	}

	public int getVToBid() {
		return _VattachtoBID;
	}

	public int getHToBid() {
		return _HattachtoBID;
	}

	/**
	 * Sets the X & Y attachment from the XML string
	 */
	private void setInternalAttachType(String attachKey) {
		// The scan stops early only when a match has a non-zero X; keys with X = 0 ("top",
		// "bottom") are still found, but the outer loop runs on without finding anything further.
		// An unknown key leaves both styles at -1, and a null key throws here.
		for(int x = 0; x<=2; x++){
			for(int y = 0; y<=2; y++){
				if (attachKey.equals(_xmlNames[x][y])){
					_attachStyleX = x;
					_attachStyleY = y;
					break;			
				}
			}
			// Works only because the styles start at -1: a match in row 0 leaves X at 0 and the
			// outer loop keeps scanning.
			if (_attachStyleX > 0){
				break;
			}
		}
		
	}
	
	/**
	 * Row index is the X factor (NONE, LEFT, RIGHT) and column index is the Y factor (NONE, TOP,
	 * BOTTOM); for example [2][1] is "right-top".
	 */
	private void init() {
		_xmlNames = new String[3][3];

		_xmlNames[0][0] = "";
		_xmlNames[0][1] = "top";
		_xmlNames[0][2] = "bottom";
		
		_xmlNames[1][0] = "left";
		_xmlNames[1][1] = "left-top";
		_xmlNames[1][2] = "left-bottom";
		
		_xmlNames[2][0] = "right";
		_xmlNames[2][1] = "right-top";
		_xmlNames[2][2] = "right-bottom";
	}
	
	/**
	 * Checks and applies the attachment position according to the object to attach position
	 */
	protected void check() {
		// With no attached object there is nothing to reposition, so setter changes are only
		// stored.
		if (_fromObject != null) {
			_fromObject.checkAttachment(this);
		}
	}

	/**
	 * vertical anchor object setter.
	 * 
	 * @param VtoObject New value of property VtoObject.
	 */
	public void setVAttachmentTo(OMReportElement VtoObject) {
		_VtoObject = VtoObject;
		check();
	}

	/**
	 * horizontal anchor object setter.
	 * 
	 * @param HtoObject New value of property HtoObject.
	 */
	public void setHAttachmentTo(OMReportElement HtoObject) {
		_HtoObject = HtoObject;
		check();
	}

	/**
	 * vertical anchor object getter.
	 * 
	 * @return anchor object of this attachment.
	 */
	public OMReportElement getVAttachmentTo() {
		return _VtoObject;
	}

	/**
	 * horizontal anchor object getter.
	 * 
	 * @return anchor object of this attachment.
	 */
	public OMReportElement getHAttachmentTo() {
		return _HtoObject;
	}

	public Rectangle getVAttachmentToExtent() {
		if (getVAttachmentTo() != null) {
			return getVAttachmentTo().getExtent();
		} else {
			return NULL_RECTANGLE;
		}
	}
	
	public Rectangle getHAttachmentToExtent() {
		if (getHAttachmentTo() != null) {
			return getHAttachmentTo().getExtent();
		} else {
			return NULL_RECTANGLE;
		}
	}

	/**
	 * Getter for property fromObject.
	 * @return Value of property fromObject.
	 */
	public OMReportElement getAttachmentFrom() {
		return _fromObject;
	}

	/**
	 * Getter for property attachStyleX.
	 * @return Value of property attachStyleX.
	 */
	public int getXStyle() {
		return _attachStyleX;
	}

	/**
	 * Return true if the objects have a X attachment
	 */
	public boolean hasXAttachment() {
		return _attachStyleX != NONE;
	}

	/**
	 * Returns true if the attached object's father is the given object
	 * and that object is not a section.
	 */
	public boolean isFatherEqualTo(OMReportElement to) {
		boolean is = false;
		// Throws if no attached object is set. When the anchor is the object's father, coordinates
		// are already relative to it and the anchor offset must not be applied; sections are
		// excluded from this rule.
		if (_fromObject.getFatherEx() == to) {
			if (to instanceof OMReportSection) {
				is = false;
			} else {
				is = true;
			}
		}
		return is;
	}

	/**
	 * Getter for property attachStyleY.
	 * @return Value of property attachStyleY.
	 */
	public int getYStyle() {
		return _attachStyleY;
	}

	/**
	 * Return true if the objects have a Y attachment
	 */
	public boolean hasYAttachment() {
		return _attachStyleY != NONE;
	}

	/**
	 * Setter for property attachStyleX.
	 * @param attachStyleX New value of property attachStyleX.
	 */
	public void setXStyle(int attachStyleX) {
		_attachStyleX = attachStyleX;
		check();
	}

	/**
	 * Setter for property attachStyleY.
	 * @param attachStyleY New value of property attachStyleY.
	 */
	public void setYStyle(int attachStyleY) {
		_attachStyleY = attachStyleY;
		check();
	}

	public String getXmlStyle() {
		// Throws ArrayIndexOutOfBoundsException while a style is still -1 or outside 0..2.
		return _xmlNames[_attachStyleX][_attachStyleY];
	}

	/**
	 * Alias for getPosition()
	 */
	public Point getDistance() {
		return getPosition(false);
	}

	/**
	 * Returns the relative position of the attached object, that is the object minus the anchor.
	 */
	public Point getPosition() {
		return getPosition(false);
	}

	/**
	 * Returns the position of the attached object relative to its anchors.
	 * On an axis without attachment, gives 0 if inDistance is true, else
	 * the object's own coordinate. Negative values are clamped to 0.
	 */
	private Point getPosition(boolean inDistance) {
		Rectangle vAttachToExtent = getVAttachmentToExtent();
		Rectangle hAttachToExtent = getHAttachmentToExtent();
		Rectangle objExtent = _fromObject.getExtent();
		int newOrigX = 0, newOrigY = 0;
		// Example: object x = 150, anchor x = 100, width 40, RIGHT: 150 - 100 - 40 = 10.
		newOrigX = (isFatherEqualTo(getHAttachmentTo())) ? objExtent.x : objExtent.x - hAttachToExtent.x;
		newOrigY = (isFatherEqualTo(getVAttachmentTo())) ? objExtent.y : objExtent.y - vAttachToExtent.y;
		if (_attachStyleX == RIGHT) {
			newOrigX -= hAttachToExtent.width;
		} else if (_attachStyleX == NONE) {
			newOrigX = (inDistance) ? 0 : objExtent.x;
		}
		if (_attachStyleY == BOTTOM) {
				newOrigY -= vAttachToExtent.height;
		} else if (_attachStyleY == NONE) {
			newOrigY = (inDistance) ? 0 : objExtent.y;
		}
		// Clamping means an object left of or above its anchor point reports distance 0, not a
		// negative offset.
		if (newOrigX < 0) {
			newOrigX = 0;
		}
		if (newOrigY < 0) {
			newOrigY = 0;
		}
		return new Point(newOrigX, newOrigY);
	}

	/**
	 * Gets the absolute position of the attached object.
	 * Negative values are clamped to 0.
	 */
	public Point getAbsolutePosition() {
		Rectangle vAttachToExtent = getVAttachmentToExtent();
		Rectangle hAttachToExtent = getHAttachmentToExtent();
		Rectangle objExtent = _fromObject.getExtent();
		int newOrigX = 0, newOrigY = 0;
		// Inverse of getPosition: offsets are added to the anchor origin instead of subtracted.
		newOrigX =
			(isFatherEqualTo(getHAttachmentTo())) ? objExtent.x : objExtent.x + hAttachToExtent.x;
		newOrigY =
			(isFatherEqualTo(getVAttachmentTo())) ? objExtent.y : objExtent.y + vAttachToExtent.y;
		if (_attachStyleX == RIGHT) {
			newOrigX += hAttachToExtent.width;
		}
		if (_attachStyleY == BOTTOM) {
			newOrigY += vAttachToExtent.height;
		}
		if (newOrigX < 0) {
			newOrigX = 0;
		}
		if (newOrigY < 0) {
			newOrigY = 0;
		}
		return new Point(newOrigX, newOrigY);
	}

	/**
	 * changes the distance of the attached object.
	 */
	public void setDistance(int x, int y) {
		setPosition(x, y, true);
		onPropertyChange("P_RE_ATTACHEDISTANCE", null, null);
	}

	/**
	 * update the attachment distance with the objects position
	 */
	public void update() {
		// Reads the current distance and writes it back, so the object is re-placed against the
		// anchors' current extents.
		Point pos = getDistance();
		setPosition(pos.x, pos.y, true);
	}

	/**
	 * Handles a position change of the anchor object: moves the attached
	 * object by the anchor's displacement from the given previous position.
	 */
	public void postToObjectPositionChange(Point delta) {
		Rectangle vAttachmentExtent = getVAttachmentToExtent();
		Rectangle hAttachmentExtent = getHAttachmentToExtent();
		Point ptOffset = new Point();
		// Integer.MIN_VALUE in a coordinate marks that axis as unchanged. Example: the anchor
		// moved from 100 to 130, so the object moves by +30.
		if (_attachStyleX != NONE && delta.x != Integer.MIN_VALUE) {
			ptOffset.x = hAttachmentExtent.x - delta.x;
		}
		if (_attachStyleY != NONE && delta.y != Integer.MIN_VALUE) {
			ptOffset.y = vAttachmentExtent.y - delta.y;
		}
		_fromObject.moveBy(ptOffset.x, ptOffset.y);
	}

	/**
	 * Handles a size change of the anchor object: moves the attached
	 * object by the anchor's size difference from the given previous size.
	 */
	public void postToObjectSizeChange(Dimension d) {
		Rectangle vAttachmentExtent = getVAttachmentToExtent();
		Rectangle hAttachmentExtent = getHAttachmentToExtent();
		Point ptOffset = new Point();
		// Only RIGHT or BOTTOM attachments follow a resize, because a LEFT or TOP edge does not
		// move when the anchor grows.
		if (_attachStyleX == RIGHT) {
			ptOffset.x = hAttachmentExtent.width - d.width;
		}
		if (_attachStyleY == BOTTOM) {
			ptOffset.y = vAttachmentExtent.height - d.height;
		}
		_fromObject.moveBy(ptOffset.x, ptOffset.y);
	}

	/**
	 * To be called to manage overlapping
	 * between object and anchor, since both objects are not
	 * in the same referential.
	 */
	public Point checkNewFromPosition(int x, int y) {
		// Returns null when there is nothing to correct, either because no anchors are set or
		// because the position is already past the anchor point.
		if (_VtoObject == null && _HtoObject == null) {
			return null;
		}
		Rectangle vAttachmentExtent = getVAttachmentToExtent();
		Rectangle hAttachmentExtent = getHAttachmentToExtent();
		int anchorX = 0, anchorY = 0;
		switch (_attachStyleX) {
			case LEFT:
				anchorX = hAttachmentExtent.x;
				break;
			case RIGHT:
				anchorX = hAttachmentExtent.x + hAttachmentExtent.width;
				break;
			default:
				//nothing interesting to do
				break;
		}
		switch (_attachStyleY) {
			case TOP:
				anchorY = vAttachmentExtent.y;
				break;
			case BOTTOM:
				anchorY = vAttachmentExtent.y + vAttachmentExtent.height;
				break;
			default:
				//nothing interesting to do
				break;
		}
		OMDocument doc = null;
		// Only one axis decides which document is asked; X is checked before Y.
		if (x < anchorX) {
			doc = OMDocument.findDocument(_HtoObject);
		} else if (y < anchorY) {
			doc = OMDocument.findDocument(_VtoObject);
		} else {
			return null;
		}
		if (doc != null) {
			OMAttachmentHandler attachHdlr = doc.getAttachmentHandler();
			if (attachHdlr != null) {
				Rectangle objExtent = _fromObject.getExtent();
				// The document handler's answer, null included, is returned as-is and replaces the
				// default clamping below.
				return attachHdlr.requestInvalidPosition(
					this,
					x,
					y,
					anchorX,
					anchorY,
					objExtent.x,
					objExtent.y);
			}
		}
		// When no handler is available, the position is clamped so it never lies before the anchor
		// point.
		Point pt = new Point(x, y);
		if (x < anchorX) {
			pt.x = anchorX;
		}
		if (y < anchorY) {
			pt.y = anchorY;
		}
		return pt;
	}

	/***************************************************************
	* Sets the position of the attached object relative to its anchors.
	*/
	public void setPosition(int x, int y) {
		setPosition(x, y, false);
		onPropertyChange("P_RE_ATTACHEPOSITION", null, null);
	}

	/***************************************************************
	* Sets the position of the attached object relative to its anchors.
	* On an axis without attachment, keeps the object's own coordinate
	* if inDistance is true, else uses the given coordinate.
	*
	* @param		x,y	x,y position
	*/
	private void setPosition(int x, int y, boolean inDistance) {
		Rectangle vAttachToExtent = getVAttachmentToExtent();
		Rectangle hAttachToExtent = getHAttachmentToExtent();
		Rectangle objExtent = _fromObject.getExtent();
		int newOrigX = 0, newOrigY = 0;
		// Example: x = 10, anchor x = 100, width 40, RIGHT: 100 + 10 + 40 = 150.
		newOrigX =
			(isFatherEqualTo(getHAttachmentTo())) ? x : hAttachToExtent.x + x;
		newOrigY =
			(isFatherEqualTo(getVAttachmentTo())) ? y : vAttachToExtent.y + y;
		if (_attachStyleX == RIGHT) {
			newOrigX += hAttachToExtent.width;
		} else if (_attachStyleX == NONE) {
			// When called with inDistance true, an unattached axis keeps the object where it is.
			newOrigX = (inDistance) ? objExtent.x : x;
		}
		if (_attachStyleY == BOTTOM) {
			newOrigY += vAttachToExtent.height;
		} else if (_attachStyleY == NONE) {
			newOrigY = (inDistance) ? objExtent.y : y;
		}
		_fromObject.setPosition(newOrigX, newOrigY);
	}

	/**
	 * used to get X & Y position that may be stored in XML format
	 */
	public Point getXmlPosition() {
		// Unlike getPosition, there is no father check and no clamping, so stored values can be
		// negative.
		Rectangle vAttachToExtent = getVAttachmentToExtent();
		Rectangle hAttachToExtent = getHAttachmentToExtent();
		Rectangle fromExtent = _fromObject.getExtent();
		Point pos = new Point(fromExtent.x, fromExtent.y);
		if (_attachStyleX != NONE) {
			pos.x -= hAttachToExtent.x;
			if (_attachStyleX == RIGHT) {
				pos.x -= hAttachToExtent.width;
			}
		}
		if (_attachStyleY != NONE) {
			pos.y -= vAttachToExtent.y;
			if (_attachStyleY == BOTTOM) {
				pos.y -= vAttachToExtent.height;
			}
		}
		return pos;
	}
	
	/**
	 * A null anchor type maps to NONE; any other value outside 0..2 throws.
	 */
	public static int vAnchorType2internal(VAnchorType vat){
		int y = 0;		
		if (vat == null){
			y = NONE;			
		}else{
			switch (vat.value()){
				case 0: y = NONE; break;
				case 1: y = TOP; break;
				case 2: y = BOTTOM; break;
				default: throw new RuntimeException("Unknown VAnchorType: " + vat);
			}
		}
		return y;
	}
	
	/**
	 * Throws for -1, so the style must be set before this is called.
	 */
	public static VAnchorType internal2VAnchorType(int y){
		switch (y){
			case NONE: return VAnchorType.NONE;
			case TOP: return VAnchorType.TOP;
			case BOTTOM: return VAnchorType.BOTTOM;			
			default: throw new RuntimeException("Illegal Y style: " + y);
		}
	}

	public static int hAnchorType2internal(HAnchorType hat){
		int x = 0;		
		if (hat == null){
			x = NONE;			
		}else{
			switch (hat.value()){
				case 0: x = NONE; break;
				case 1: x = LEFT; break;
				case 2: x = RIGHT; break;
				default: throw new RuntimeException("Unknown HAnchorType: " + hat);
			}
		}
		return x;
	}
	
	public static HAnchorType internal2HAnchorType(int x){
		switch (x){
			case NONE: return HAnchorType.NONE;
			case LEFT: return HAnchorType.LEFT;
			case RIGHT: return HAnchorType.RIGHT;			
			default: throw new RuntimeException("Illegal X style: " + x);
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if (_listeners == null) {
			_listeners = new PropertyChangeSupport(this);
			// A mirror list is kept because PropertyChangeSupport does not list listeners in
			// insertion order for moving them; both collections must stay in step.
			_vListeners = new Vector();
		}
		_listeners.addPropertyChangeListener(listener);
		_vListeners.add(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		if (_listeners != null) {
			_listeners.removePropertyChangeListener(listener);
			_vListeners.remove(listener);
		}
	}

	private void onPropertyChange(
		String propertyName,
		Object oldValue,
		Object newValue) {
		if (_listeners != null)
			_listeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Moves all the property change listeners to the "to" object.
	 * If "to" is null, the listeners are only removed.
	 */
	public void movePropertyChangeListenersTo(OMAttachment to) {
		if (_listeners != null) {
			// Takes a snapshot first, because removePropertyChangeListener changes _vListeners
			// during the loop.
			Object[] listeners = _vListeners.toArray();
			if (listeners != null) {
				int listenersNum = listeners.length;
				for (int i = 0; i < listenersNum; i++) {
					removePropertyChangeListener((PropertyChangeListener) listeners[i]);
					if (to != null) {
						to.addPropertyChangeListener((PropertyChangeListener) listeners[i]);
					}
				}
			}
		}
	}

}
