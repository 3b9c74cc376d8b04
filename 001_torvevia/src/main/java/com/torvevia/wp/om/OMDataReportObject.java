/*
 * Wraps another report expression and forwards most questions about type, names, data source and
 * format to it. The wrapper adds its own XML id, an alias number, a parent link and a flag that
 * hides the referenced object's name. Name getters return a masked resource string once
 * replaceObject removes the referenced object. It also behaves as a leaf tree node with no
 * children. Its TreeNode and ReportExpression-style methods log at debug level 8 when enabled and
 * then answer from the matching Ex method or the reference.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.DataSource;
import com.torvevia.rebean.wi.DataSourceObject;
import com.torvevia.rebean.wi.ObjectQualification;
import com.torvevia.rebean.wi.ObjectType;
import com.torvevia.rebean.wi.TreeNode;
import com.torvevia.wp.cpi.CPIClassHelper;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class OMDataReportObject implements OMReportExpression, Serializable, DBGTraceable {

    /**
     * The wrapped expression; it is null after the no-argument constructor or after
     * setNextCellModel(null), and many forwarding methods dereference it without a check.
     */
    protected OMReportExpression _reference;
    protected int _xmlId;
    protected CPITreeNode _father;
    /**
     * Set when replaceObject gets a null replacement, so the object is hidden by name but still
     * referenced; cleared when replaceObject or setNextCellModel installs a new reference.
     */
    private boolean _maskObjectName;
    /**
     * -1 means no alias has been assigned yet; getAliasId draws one on demand.
     */
    private int _alias = -1;
    private CPIClassHelper _helper;

    private static final int DBG_CLASS_ID;
    private final OMI18n _i18n;

    protected OMDataReportObject() {
        // Leaves both _i18n and _reference null, so getSession and the forwarding methods cannot
        // be used until a reference exists.
        _i18n = null;
        _xmlId = OMVidGenerator.getNext();
        _helper = OMFactory.getOMFactory().createReportExpressionHelper(this);
    }

    public OMDataReportObject(OMReportExpression refObj) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, (new StringBuffer("(ReportExpression) OMDataReportObject() reference=")).append(refObj).toString(), null);
        }
        // The i18n object comes from the argument itself, before setReference may swap in that
        // argument's inner reference.
        _i18n = refObj.getI18n();
        setReference(refObj);
        _xmlId = OMVidGenerator.getNext();
        _helper = OMFactory.getOMFactory().createReportExpressionHelper(this);
    }

    public OMDataReportObject(OMDataReportObject refObj) {
        // Deep-copies the reference and copies the helper bound to this new object, while the i18n
        // object is shared; alias, parent and name mask are not carried over, so the copy starts
        // with alias -1.
        _reference = refObj._reference.createByCopy(true);
        _i18n = refObj._i18n;
        _xmlId = OMVidGenerator.getNext();
        _helper = refObj._helper == null ? null : refObj._helper.doCopy(this);
    }

    public int getDebugClassID() {
        return DBG_CLASS_ID;
    }

    public OMI18n getI18n() {
        return _i18n;
    }

    public OMSession getSession() {
        return _i18n.getSession();
    }

    public CPIClassHelper getHelper() {
        return _helper;
    }

    public OMReportExpression getReference() {
        return _reference;
    }

    public void setReference(OMReportExpression refObj) {
        if (refObj == null) {
            throw new NullPointerException();
        }
        // Unwraps one level, so wrapping a wrapper points at the inner reference instead of
        // forming a chain.
        if (refObj instanceof OMDataReportObject) {
            refObj = ((OMDataReportObject) refObj).getReference();
        }
        _reference = refObj;
    }

    /**
     * Same one-level unwrap as setReference, but a null argument is returned as null instead of
     * throwing.
     */
    public static OMReportExpression deReference(OMReportExpression refObj) {
        if (refObj instanceof OMDataReportObject) {
            refObj = ((OMDataReportObject) refObj).getReference();
        }
        return refObj;
    }

    public int getObjectType() {
        return _reference.getObjectType();
    }

    public void setAliasId(int id) {
        _alias = id;
    }

    public int getAliasId() {
        if (_alias < 0) {
            _alias = OMVidGenerator.getNext();
        }
        return _alias;
    }

    /**
     * Reads _alias directly rather than calling getAliasId, so after setAliasId(7) this returns
     * "a7", and with no alias assigned it returns "a-1".
     */
    public String getXmlFormula() {
        return (new StringBuffer("a")).append(_alias).toString();
    }

    public OMDataSourceObject getDataSourceObjectEx() {
        return _reference.getDataSourceObjectEx();
    }

    public int getXmlId() {
        return _xmlId;
    }

    public String getUniqName() {
        // getName, getSnapName, getShortSnapName and getDisplayName all check the mask first and
        // return the shared mask string instead of the reference's name.
        if (_maskObjectName) {
            return getI18n().getResources().getObjectNameMask();
        } else {
            return _reference.getUniqName();
        }
    }

    public String getName() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ReportExpression) OMDataReportObject.getName", null);
        }
        if (_maskObjectName) {
            return getI18n().getResources().getObjectNameMask();
        } else {
            return _reference.getName();
        }
    }

    public String getSnapName() {
        if (_maskObjectName) {
            return getI18n().getResources().getObjectNameMask();
        } else {
            return _reference.getSnapName();
        }
    }

    public String getShortSnapName() {
        if (_maskObjectName) {
            return getI18n().getResources().getObjectNameMask();
        } else {
            return _reference.getShortSnapName();
        }
    }

    public String getObjectKey() {
        return _reference.getObjectKey();
    }

    public int getTypeEx() {
        return _reference.getTypeEx();
    }

    public OMReportExpression getAxisExpr() {
        return this;
    }

    public OMReportExpression getDataAxisExpr() {
        return this;
    }

    public OMLov getLovEx() {
        return _reference.getLovEx();
    }

    public boolean isAggregation() {
        return _reference.isAggregation();
    }

    public OMDataSource getDataSourceEx() {
        return _reference.getDataSourceEx();
    }

    public OMDataSourceObject getDimension() {
        return _reference.getDimension();
    }

    public OMReportExpression createByCopy(boolean full) {
        // A shallow request returns this same object; a full one returns a new wrapper around a
        // deep copy of the reference.
        return full ? new OMDataReportObject(this) : this;
    }

    public OMReportExpression getCopy(Hashtable cacheOfCopies) {
        // A hit in the cache returns the stored copy; on a miss the reference is copied through
        // the same cache and wrapped again, and a null copy of the reference makes the whole
        // result null.
        OMReportExpression copy = (OMReportExpression) cacheOfCopies.get(this);
        if (copy != null) {
            return copy;
        }
        copy = _reference.getCopy(cacheOfCopies);
        if (copy != null) {
            return new OMDataReportObject(copy);
        } else {
            return null;
        }
    }

    public boolean isEmpty() {
        // Counts as empty when it has no reference or the reference reports itself empty.
        return _reference == null || _reference.isEmpty();
    }

    public String getDisplayName() {
        if (_maskObjectName) {
            return getI18n().getResources().getObjectNameMask();
        }
        if (_reference != null) {
            return _reference.getDisplayName();
        } else {
            return "DisplayName undefined";
        }
    }

    public CPITreeNode getChildAtEx(int i) {
        // Leaf node: no children, and any index lookup gives -1.
        return null;
    }

    public int getChildCountEx() {
        return 0;
    }

    public CPITreeNode getParentEx() {
        return _father;
    }

    public void setParent(CPITreeNode parent) {
        _father = parent;
    }

    public int getIndexEx(CPITreeNode node) {
        return -1;
    }

    public boolean isLeafEx() {
        return true;
    }

    public OMDataSourceObject getObject() {
        return _reference == null ? null : _reference.getObject();
    }

    public OMDataReportObject getAlias() {
        return this;
    }

    public OMReportExpression getFormulaEx() {
        return this;
    }

    public void setFormula(OMReportExpression inVal) {
    }

    public OMReportExpression getNestedExprEx() {
        return _reference == null ? null : _reference.getNestedExprEx();
    }

    public OMCellModel getNextCellModel() {
        // The reference acts as the next cell model in the chain; setting a new one stores that
        // model's expression and clears the name mask.
        return _reference;
    }

    public void setNextCellModel(OMCellModel newValue) {
        _reference = newValue != null ? newValue.getExprEx() : null;
        _maskObjectName = false;
    }

    public boolean replaceObject(OMDataSourceObject src, OMDataSourceObject repl, Vector excluded) {
        if (CPIUtils.equals(_reference, src)) {
            // The exclusion key is the source's ID followed by its unique name, so ID 12 with name
            // "Sales" gives "12Sales"; a listed source stops the replacement and reports false.
            if (excluded != null && excluded.contains((new StringBuffer(String.valueOf(src.getID()))).append(src.getUniqName()).toString())) {
                return false;
            }
            if (repl == null) {
                _maskObjectName = true;
            } else {
                // With a replacement, the reference is swapped and the name shown again; with
                // none, the old reference stays and only its name is hidden.
                _reference = repl;
                _maskObjectName = false;
            }
            return true;
        } else {
            // When the direct reference does not match, the replacement is tried inside the
            // reference itself.
            return _reference != null ? _reference.replaceObject(src, repl, excluded) : false;
        }
    }

    public OMReportExpression getExprEx() {
        return this;
    }

    public void removeAlias() {
        if (_reference != null) {
            _reference.removeAlias();
        }
    }

    public boolean contains(OMReportExpression src) {
        return contains(src, null);
    }

    /**
     * A reference whose id and unique name are listed in exc is treated as not containing
     * anything, and this check runs before the direct equality test.
     */
    public boolean contains(OMReportExpression src, Vector exc) {
        if (src == null) {
            return false;
        }
        if (exc != null && _reference != null && exc.contains(_reference.getID() + _reference.getUniqName())) {
            return false;
        }
        if (src.equals(_reference)) {
            return true;
        }
        if (_reference != null) {
            // Falls through to a search inside the reference with the same exclusion list, so
            // nested expressions are checked too.
            return _reference.contains(src, exc);
        } else {
            return false;
        }
    }

    public boolean replace(OMReportExpression src, OMReportExpression dest) {
        if (src == null) {
            return false;
        }
        if (dest == null) {
            // A null dest throws only after a null src has already returned false.
            throw new NullPointerException("dest == null");
        }
        if (src.equals(_reference)) {
            // Going through setReference unwraps dest when it is itself a wrapper.
            setReference(dest);
            return true;
        }
        if (_reference != null) {
            return _reference.replace(src, dest);
        } else {
            return false;
        }
    }

    public void updateName() {
        if (_reference != null) {
            _reference.updateName();
        }
    }

    public Rectangle getExtent() {
        return null;
    }

    public CPIGraphics getEditGraphics() {
        return null;
    }

    public String getPreviewText() {
        // Both the preview text and toString use getName, so they show the mask when it is set and
        // log when debugging is enabled.
        return getName();
    }

    public void setSelected(boolean isSelected) {
    }

    public String getDumpClass() {
        return "com.torvevia.wp.om.DBG_OMDumper";
    }

    public String toString() {
        return getName();
    }

    public String getFormat() {
        return _reference.getFormat();
    }

    public TreeNode getChildAt(int childIndex) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, (new StringBuffer("(TreeNode) OMDataReportObject.getChildAt index=")).append(childIndex).toString(), null);
        }
        return null;
    }

    public int getChildCount() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TreeNode) OMDataReportObject.getChildCount", null);
        }
        return getChildCountEx();
    }

    public TreeNode getParent() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TreeNode) OMDataReportObject.getParent", null);
        }
        return (TreeNode) getParentEx();
    }

    public int getIndex(TreeNode node) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, (new StringBuffer("(TreeNode) OMDataReportObject.getIndex node=")).append(node).toString(), null);
        }
        return -1;
    }

    public String getID() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ReportExpression) OMDataReportObject.getID", null);
        }
        // Returns the reference's object key, not this wrapper's XML id or alias.
        return getObjectKey();
    }

    public DataSourceObject getDataSourceObject() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ReportExpression) OMDataReportObject.getDataSourceObject", null);
        }
        return getDataSourceObjectEx();
    }

    public DataSource getDataSource() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ReportExpression) OMDataReportObject.getDataSource", null);
        }
        OMDataSourceObject ds = getDataSourceObjectEx();
        // Resolved through the data-source object, so it is null when there is none.
        return ds == null ? null : ds.getDataSourceEx();
    }

    public ObjectQualification getQualification() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ReportExpression) OMDataReportObject.getQualification", null);
        }
        // Converts the reference's internal type code through the OMDataSourceObject helpers,
        // giving null when there is no reference.
        return _reference == null ? null : OMDataSourceObject.internal2ObjectQualification(_reference.getTypeEx());
    }

    public ObjectType getType() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ReportExpression) OMDataReportObject.getType", null);
        }
        return _reference == null ? null : OMDataSourceObject.internal2ObjectType(_reference.getObjectType());
    }

    public String getFormulaLanguageID() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ReportExpression) OMDataReportObject.getFormulaLanguageID", null);
        }
        // The formula language ID is the snap name, so it is masked as well when the name is
        // hidden.
        return getSnapName();
    }

    public boolean isLeaf() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(TreeNode) OMDataReportObject.isLeaf", null);
        }
        return isLeafEx();
    }

    public boolean isSelected() {
        return false;
    }

    static {
        // Registers the class once at load time to get the debug class ID that getDebugClassID
        // reports.
        DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMDataReportObject.class);
    }
}
