/*
 * Describes a background image, or skin: a URL, an optional skin name, a display style, horizontal
 * and vertical alignment indexes, and, for the box and border styles, corner sizes taken from the
 * image dimensions. Style and alignment setters notify property-change listeners. Those listeners
 * are created on first use and can be moved to another instance. writeXml and writeXML write the
 * same state as a BACKGROUND element, turning the style and alignment integers into names by
 * indexing static arrays. Style names read from XML are mapped back to integers through a table
 * that is built the first time it is needed.
 */
package com.torvevia.wp.cpi;

import com.torvevia.rebean.wi.ImageDisplayMode;
import com.torvevia.rebean.wi.Skin;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLEncoder;
import com.torvevia.wp.xml.XMLWriter;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class CPISkinImage implements Skin, Serializable, DBGTraceable
{
    private static final long serialVersionUID = 1L;
    protected int _style = 0;
    /**
     * The style constants are indexes into _xmlTypeNames and match the values in _xmlTable, so
     * CENTER is written and read as "default" and every other style by its lowercase name.
     */
    public static final int CENTER = 0;
    public static final int STRETCH = 1;
    public static final int TILE = 2;
    public static final int HTILE = 3;
    public static final int VTILE = 4;
    public static final int BOX = 5;
    public static final int BORDER = 6;
    /**
     * Vertical and horizontal alignment indexes, used to index VALIGN_XML_NAMES and
     * HALIGN_XML_NAMES when writing XML; every constructor sets both to 1.
     */
    private int _vPosition;
    private int _hPosition;
    private static final String UNKNOWNNAME = "no name";
    private String _skinName = "no name";
    private static final int DBG_CLASS_ID;
    /**
     * True only when a naming constructor received a name that is non-null, non-empty and not "no
     * name"; setName does not update it.
     */
    private boolean _bSkin;
    private String _url;
    /**
     * Set only through setFullPath; the copy constructor leaves it null.
     */
    protected String m_sFullPath;
    /**
     * Image height and width start at 0 and change only through the protected setters; setStyle
     * and setBorderSize derive the corner and centre sizes from them.
     */
    protected int _hh;
    protected int _ww;
    /**
     * Centre width and height left after removing a corner from each side, that is _ww - 2 *
     * _widthCoin; both start at 1.
     */
    private int _wSize;
    private int _hSize;
    private int _widthCoin;
    private int _heightCoin;
    /**
     * Maps XML style names to style constants; it stays null until the first string-style
     * constructor calls initHashtables.
     */
    private static Hashtable _xmlTable;
    /**
     * Both listener holders are transient, so they are null after deserialization, and
     * addPropertyChangeListener recreates them when needed. _vListeners mirrors the registered
     * listeners so that movePropertyChangeListenersTo can enumerate them.
     */
    private transient PropertyChangeSupport _listeners;
    private transient Vector _vListeners;
    /**
     * Indexed by _style when writing, so _style must stay between 0 and 6.
     */
    private static final String[] _xmlTypeNames;
    protected CPIReference m_oRef;
    
    private static void initHashtables() {
        CPISkinImage._xmlTable = new Hashtable();
        CPISkinImage._xmlTable.put("default", new Integer(0));
        CPISkinImage._xmlTable.put("stretch", new Integer(1));
        CPISkinImage._xmlTable.put("tile", new Integer(2));
        CPISkinImage._xmlTable.put("htile", new Integer(3));
        CPISkinImage._xmlTable.put("vtile", new Integer(4));
        CPISkinImage._xmlTable.put("box", new Integer(5));
        CPISkinImage._xmlTable.put("border", new Integer(6));
    }
    
    /**
     * Builds an unnamed skin with no URL: _skinName keeps "no name" and _bSkin stays false. No
     * listener exists yet, so setStyle fires nothing. With BOX or BORDER and a zero image size, (0
     * - 1) / 2 is 0 in integer division, so both corners and both centre sizes come out 0.
     */
    public CPISkinImage(final int style, final CPIReference oRef) {
        this._bSkin = false;
        this._url = null;
        this.m_sFullPath = null;
        this._hh = 0;
        this._ww = 0;
        this._wSize = 1;
        this._hSize = 1;
        this._widthCoin = 0;
        this._heightCoin = 0;
        this.m_oRef = null;
        this.m_oRef = oRef;
        this.setStyle(style);
        this._vPosition = 1;
        this._hPosition = 1;
    }
    
    /**
     * Passes an empty name, so _bSkin stays false and both XML writers leave out NAME.
     */
    public CPISkinImage(final String url, final int style, final CPIReference oRef) {
        this("", url, style, oRef);
    }
    
    public CPISkinImage(final String sSkinName, final String url, final int style, final CPIReference oRef) {
        this._bSkin = false;
        this._url = null;
        this.m_sFullPath = null;
        this._hh = 0;
        this._ww = 0;
        this._wSize = 1;
        this._hSize = 1;
        this._widthCoin = 0;
        this._heightCoin = 0;
        this.m_oRef = null;
        this.m_oRef = oRef;
        this._skinName = sSkinName;
        // Only a real name marks this as a skin; a null name, an empty name or the "no name"
        // placeholder all leave _bSkin false.
        if (null != sSkinName) {
            if (!sSkinName.isEmpty()) {
                this._bSkin = (!this._skinName.equals("no name"));
            }
            else {
                this._bSkin = false;
            }
        }
        else {
            this._bSkin = false;
        }
        this.setUrl(url);
        this.setStyle(style);
        this._vPosition = 1;
        this._hPosition = 1;
    }
    
    /**
     * Constructor driven by values read from XML: the style arrives as a name and an optional box
     * size.
     */
    public CPISkinImage(final String sSkinName, final String url, final String stringStyle, final int wBoxIn, final int hBoxIn, final CPIReference oRef) {
        this._bSkin = false;
        this._url = null;
        this.m_sFullPath = null;
        this._hh = 0;
        this._ww = 0;
        this._wSize = 1;
        this._hSize = 1;
        this._widthCoin = 0;
        this._heightCoin = 0;
        this.m_oRef = null;
        this.m_oRef = oRef;
        this._skinName = sSkinName;
        if (null != sSkinName) {
            if (!sSkinName.isEmpty()) {
                this._bSkin = (!this._skinName.equals("no name"));
            }
            else {
                this._bSkin = false;
            }
        }
        else {
            this._bSkin = false;
        }
        if (CPISkinImage._xmlTable == null) {
            initHashtables();
        }
        if (DBGMain.isInfoEnabled(this)) {
            DBGMain.log(5, this, new StringBuffer().append("Loading skin ").append(url).toString(), null);
        }
        this.setUrl(url);
        // A null stringStyle keeps the field default of 0. An unknown name logs an error and also
        // falls back to 0. For example, "tile" gives 2.
        if (stringStyle != null) {
            final Integer style = (Integer) CPISkinImage._xmlTable.get(stringStyle);
            if (style == null) {
                if (DBGMain.isErrorEnabled(this)) {
                    DBGMain.log(1, this, new StringBuffer().append("Unknow style ").append(stringStyle).toString(), null);
                }
                this._style = 0;
            }
            else {
                this._style = style;
            }
        }
        // A box size overrides any named style only when both values are positive. setBorderSize
        // then stores them as corner sizes and derives the centre sizes from the current image
        // dimensions.
        if (wBoxIn > 0 && hBoxIn > 0) {
            this._style = BOX;
            this.setBorderSize(wBoxIn, hBoxIn);
        }
        this._vPosition = 1;
        this._hPosition = 1;
    }
    
    /**
     * Copies every state field except m_sFullPath. The copy starts with no listeners;
     * movePropertyChangeListenersTo can transfer them.
     */
    protected CPISkinImage(final CPISkinImage dup) {
        this._bSkin = false;
        this._url = null;
        this.m_sFullPath = null;
        this._hh = 0;
        this._ww = 0;
        this._wSize = 1;
        this._hSize = 1;
        this._widthCoin = 0;
        this._heightCoin = 0;
        this.m_oRef = null;
        this.m_oRef = dup.m_oRef;
        this._skinName = dup._skinName;
        this._bSkin = dup._bSkin;
        this._url = dup._url;
        this._style = dup._style;
        this._vPosition = dup._vPosition;
        this._hPosition = dup._hPosition;
        this._hh = dup._hh;
        this._ww = dup._ww;
        this._wSize = dup._wSize;
        this._hSize = dup._hSize;
        this._widthCoin = dup._widthCoin;
        this._heightCoin = dup._heightCoin;
    }
    
    public CPISkinImage doCopy() {
        return new CPISkinImage(this);
    }
    
    public int getDebugClassID() {
        return CPISkinImage.DBG_CLASS_ID;
    }
    
    @Override
    public String getName() {
        if (DBGMain.isInfoEnabled(this)) {
            DBGMain.log(5, this, "(Skin)CPISkinImage.getName() ", null);
        }
        return this._skinName;
    }
    
    @Override
    public void setName(final String sName) {
        if (DBGMain.isInfoEnabled(this)) {
            DBGMain.log(5, this, "(Skin)CPISkinImage.setName() ", null);
        }
        this._skinName = sName;
    }
    
    public void setUrl(final String url) {
        this._url = url;
    }
    
    public String getUrl() {
        return this._url;
    }
    
    public int getImageWidth() {
        return this._ww;
    }
    
    protected void setImageWidth(final int ww) {
        this._ww = ww;
    }
    
    public int getImageHeight() {
        return this._hh;
    }
    
    protected int getWidthCoin() {
        return this._widthCoin;
    }
    
    protected int getHeightCoin() {
        return this._heightCoin;
    }
    
    protected int getWSize() {
        return this._wSize;
    }
    
    protected int getHSize() {
        return this._hSize;
    }
    
    protected void setImageHeight(final int hh) {
        this._hh = hh;
    }
    
    /**
     * BOX and BORDER always recompute square corners from the current image size. For example,
     * with _ww 21 and _hh 11 the corners are 10 and 5, leaving a centre of 21 - 20 = 1 by 11 - 10
     * = 1. Other styles change state and notify only when the value differs.
     */
    public void setStyle(int style) {
        final int oldStyle = this._style;
        if (style != BOX && style != BORDER) {
            if (this._style != style) {
                this._style = style;
                this.onPropertyChange("P_RE_SKINSTYLE", new Integer(oldStyle), new Integer(style));
            }
        }
        else {
            this._style = style;
            final int widthCoin = (this._ww - 1) / 2;
            final int heightCoin = (this._hh - 1) / 2;
            this.setBorderSize(widthCoin, heightCoin);
            // PropertyChangeSupport skips an event whose old and new values are equal and
            // non-null, so reapplying the same box style notifies nobody even though the corners
            // are recomputed.
            this.onPropertyChange("P_RE_SKINSTYLE", new Integer(oldStyle), new Integer(style));
        }
    }
    
    public int getStyle() {
        return this._style;
    }
    
    /**
     * Stores the corners and derives the centre sizes, for example corner 3 on width 10 gives
     * centre 4. Nothing checks the range, so the caller keeps twice each corner within the image
     * size.
     */
    public void setBorderSize(final int widthCoinIn, final int heightCoinIn) {
        this._widthCoin = widthCoinIn;
        this._heightCoin = heightCoinIn;
        this._wSize = this._ww - this._widthCoin * 2;
        this._hSize = this._hh - this._heightCoin * 2;
    }
    
    /**
     * Notifies only on an actual change; the value is later used as an index into
     * VALIGN_XML_NAMES, so it must be in range for that array.
     */
    public void setVPosition(final int vPosition) {
        if (this._vPosition != vPosition) {
            final int vp = this._vPosition;
            this._vPosition = vPosition;
            this.onPropertyChange("P_RE_SKINVPOSITION", new Integer(vp), new Integer(vPosition));
        }
    }
    
    public void setHPosition(final int hPosition) {
        if (this._hPosition != hPosition) {
            final int hP = this._hPosition;
            this._hPosition = hPosition;
            this.onPropertyChange("P_RE_SKINHPOSITION", new Integer(hP), new Integer(hPosition));
        }
    }
    
    public int getVPosition() {
        return this._vPosition;
    }
    
    public int getHPosition() {
        return this._hPosition;
    }
    
    /**
     * NAME, URL, TYPE, the alignments and the inner sizes are written only when a URL is set. The
     * colour components are written whenever a colour is given, so a null URL with a null colour
     * yields a bare <BACKGROUND/>. The URL passes through XMLEncoder.
     */
    @Override
    public void writeXml(final StringBuffer bfXMLFrom, final Color backgroundColor) {
        bfXMLFrom.append("<BACKGROUND");
        if (this._url != null) {
            if (null != this._skinName && 0 < this._skinName.length()) {
                bfXMLFrom.append(" NAME=\"").append(this._skinName).append('\"');
            }
            bfXMLFrom.append(" URL=\"");
            XMLEncoder.writeXML(bfXMLFrom, this._url);
            bfXMLFrom.append('\"');
        }
        if (backgroundColor != null) {
            bfXMLFrom.append(" R=\"").append(backgroundColor.getRed()).append('\"');
            bfXMLFrom.append(" G=\"").append(backgroundColor.getGreen()).append('\"');
            bfXMLFrom.append(" B=\"").append(backgroundColor.getBlue()).append('\"');
        }
        if (this._url != null) {
            bfXMLFrom.append(" TYPE=\"").append(CPISkinImage._xmlTypeNames[this._style]).append('\"');
            bfXMLFrom.append(" HALIGN=\"").append(CPIGraphics.HALIGN_XML_NAMES[this._hPosition]).append('\"');
            bfXMLFrom.append(" VALIGN=\"").append(CPIGraphics.VALIGN_XML_NAMES[this._vPosition]).append('\"');
            // Zero corners write no INNERWIDTH or INNERHEIGHT attribute.
            if (this._widthCoin > 0) {
                bfXMLFrom.append(" INNERWIDTH=\"").append(this._widthCoin).append('\"');
            }
            if (this._heightCoin > 0) {
                bfXMLFrom.append(" INNERHEIGHT=\"").append(this._heightCoin).append('\"');
            }
        }
        bfXMLFrom.append("/>");
    }
    
    public void writeXML(final XMLWriter oXmlWriter) throws IOException {
        this.writeXML(oXmlWriter, null);
    }
    
    /**
     * Writes the same attributes in the same order as writeXml, but through XMLWriter;
     * startElement is paired with the closing endElement.
     */
    public void writeXML(final XMLWriter oXmlWriter, final Color backgroundColor) throws IOException {
        oXmlWriter.startElement("BACKGROUND");
        if (this._url != null) {
            if (null != this._skinName && 0 < this._skinName.length()) {
                oXmlWriter.addAttribute("NAME", this._skinName);
            }
            oXmlWriter.addAttribute("URL", this._url);
        }
        if (backgroundColor != null) {
            oXmlWriter.addAttribute("R", backgroundColor.getRed());
            oXmlWriter.addAttribute("G", backgroundColor.getGreen());
            oXmlWriter.addAttribute("B", backgroundColor.getBlue());
        }
        if (this._url != null) {
            oXmlWriter.addAttribute("TYPE", CPISkinImage._xmlTypeNames[this._style]);
            oXmlWriter.addAttribute("HALIGN", CPIGraphics.HALIGN_XML_NAMES[this._hPosition]);
            oXmlWriter.addAttribute("VALIGN", CPIGraphics.VALIGN_XML_NAMES[this._vPosition]);
            if (this._widthCoin > 0) {
                oXmlWriter.addAttribute("INNERWIDTH", this._widthCoin);
            }
            if (this._heightCoin > 0) {
                oXmlWriter.addAttribute("INNERHEIGHT", this._heightCoin);
            }
        }
        oXmlWriter.endElement();
    }
    
    /**
     * Compares only the style, both alignments and the URL (through CPIUtils.equals); the name,
     * image size and corner sizes are ignored.
     */
    @Override
    public boolean equals(final Object object) {
        if (!(object instanceof CPISkinImage)) {
            return false;
        }
        if (object == this) {
            return true;
        }
        final CPISkinImage other = (CPISkinImage)object;
        return this._style == other._style && this._vPosition == other._vPosition && this._hPosition == other._hPosition && CPIUtils.equals(this._url, other._url);
    }
    
    public boolean isSkin() {
        return this._bSkin;
    }
    
    @Override
    public ImageDisplayMode getDisplayMode() {
        if (DBGMain.isInfoEnabled(this)) {
            DBGMain.log(5, this, "(Skin)CPISkinImage.getDisplayMode() ", null);
        }
        // Converts the current integer style through ImageDisplayMode.fromInt.
        return ImageDisplayMode.fromInt(this.getStyle());
    }
    
    @Override
    public void addPropertyChangeListener(final PropertyChangeListener l) {
        // Creates both holders together so that they stay in step; every listener is added to each
        // of them.
        if (this._listeners == null) {
            this._listeners = new PropertyChangeSupport(this);
            this._vListeners = new Vector();
        }
        this._listeners.addPropertyChangeListener(l);
        this._vListeners.add(l);
    }
    
    @Override
    public void removePropertyChangeListener(final PropertyChangeListener l) {
        // Does nothing if no listener was ever added.
        if (this._listeners != null) {
            this._listeners.removePropertyChangeListener(l);
            this._vListeners.remove(l);
        }
    }
    
    /**
     * Every setter notifies through here, and nothing happens until a listener exists.
     */
    protected void onPropertyChange(final String propName, final Object oldValue, final Object newValue) {
        if (this._listeners != null) {
            this._listeners.firePropertyChange(propName, oldValue, newValue);
        }
    }
    
    public void movePropertyChangeListenersTo(final CPISkinImage to) {
        if (this._listeners != null) {
            // Takes a snapshot of the listeners first, because each removal below shrinks
            // _vListeners during the loop. The target creates its own holders on the first add.
            final Object[] listeners = this._vListeners.toArray();
            if (listeners != null) {
                for (int count = listeners.length, i = 0; i < count; ++i) {
                    this.removePropertyChangeListener((PropertyChangeListener)listeners[i]);
                    to.addPropertyChangeListener((PropertyChangeListener)listeners[i]);
                }
            }
        }
    }
    
    public void setFullPath(final String sFullPath) {
        this.m_sFullPath = sFullPath;
    }
    
    @Override
    public String toString() {
        // Prefers a non-empty name, then the URL, then an empty string; an instance from the first
        // constructor therefore returns "no name".
        if (this._skinName != null && this._skinName.length() > 0) {
            return this._skinName;
        }
        if (this._url != null) {
            return this._url;
        }
        return "";
    }
    
    static {
        // Gets a debug class id once, leaves _xmlTable to be built on first use, and fixes the
        // style names in style-constant order.
        DBG_CLASS_ID = DBGClassIDGenerator.getNewID(CPISkinImage.class);
        CPISkinImage._xmlTable = null;
        _xmlTypeNames = new String[] { new String("default"), new String("stretch"), new String("tile"), new String("htile"), new String("vtile"), new String("box"), new String("border") };
    }
}
