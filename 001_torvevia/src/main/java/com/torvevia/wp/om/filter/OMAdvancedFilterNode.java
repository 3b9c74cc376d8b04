/*
 * A base for filter nodes whose children are at most one condition container plus query objects
 * tagged with a usage type. To tree-node callers, only the container is visible: isLeaf,
 * getChildCount, getChildAt and getIndex present zero or one child. Query objects stay reachable
 * through the Ex accessors and the filtered and result getters. Creating, copying and removing the
 * condition all go through removeConditionEx, which first checks that any data provider allows
 * query editing. addXmlObject adds typed query objects while XML is read, and identifieNode
 * obtains an ID from the root node's container.
 */
package com.torvevia.wp.om.filter;

import com.torvevia.rebean.wi.ConditionContainer;
import com.torvevia.rebean.wi.DataProviderFeature;
import com.torvevia.rebean.wi.DataSourceObjectUsage;
import com.torvevia.rebean.wi.LogicalOperator;
import com.torvevia.rebean.wi.TreeNode;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.om.OMDataProvider;
import com.torvevia.wp.om.OMDataSourceElement;
import com.torvevia.wp.om.OMDataSourceObject;
import com.torvevia.wp.om.OMFilterContainer;
import com.torvevia.wp.om.OMFilterNode;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.om.OMQuery;
import com.torvevia.wp.xml.XMLDataSource;

import java.util.Vector;

public abstract class OMAdvancedFilterNode extends OMFilterNode {

    public OMAdvancedFilterNode(OMI18n i18n) {
        super(i18n);
    }

    public OMAdvancedFilterNode(OMI18n i18n, OMAdvancedFilterNode o) {
        super(o, i18n);
    }

    /**
     * Gets the container holding the advanced filter condition.
     * 
     * @return the filter container or null if no condition was set.
     */
    public OMConditionContainer getConditionContainer() {
        // Scans every child, including query objects, and returns the first condition container it
        // finds.
        for (int i = 0; i < getChildCountEx(); i++) {
            if (getChildAtEx(i) instanceof OMConditionContainer) {
                return (OMConditionContainer) getChildAtEx(i);
            }
        }
        return null;
    }

    /**
     * Get the filtered objects
     * 
     * @return a Vector
     */
    public Vector getFilteredObjects() {
        // Keeps child order. The Vector is empty rather than null when no child matches.
        Vector vRes = new Vector();
        for (int i = 0; i < getChildCountEx(); i++) {
            // object type 1: filtered object
            if (getChildAtEx(i) instanceof OMQueryObject &&
                    ((OMQueryObject) getChildAtEx(i)).getObjectType() == OMQueryObject.FILTERED_OBJECT) {
                vRes.add(getChildAtEx(i));
            }
        }
        return vRes;
    }

    /**
     * Get the result objects
     * 
     * @return a Vector
     */
    public Vector getResultObjects() {
        // Uses the same scan as getFilteredObjects, but selects the RESULT_OBJECT type.
        Vector vRes = new Vector();
        for (int i = 0; i < getChildCountEx(); i++) {
            // object type 2: result object
            if (getChildAtEx(i) instanceof OMQueryObject &&
                    ((OMQueryObject) getChildAtEx(i)).getObjectType() == OMQueryObject.RESULT_OBJECT) {
                vRes.add(getChildAtEx(i));
            }
        }
        return vRes;
    }

    // ///////////////////////////////////////////////////////////////////////////////////////
    // <<<< REBEAN FILTER METHODS
    // ///////////////////////////////////////////////////////////////////////////////////////
    /**
     * Indicates the Query has a nested level condition
     * 
     * @return true if the Query has a nested level condition, else returns false
     */
    public boolean hasCondition() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(AdvancedCondition) OMSubQuery.hasCondition()", null);
        }
        return getConditionContainer() != null;
    }

    /**
     * Return the advanced filter condition
     * 
     * @return the condition container
     */
    public ConditionContainer getCondition() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(AdvancedCondition) OMSubQuery.getCondition()", null);
        }
        // This returns the live child container, so edits made through it change this filter
        // directly.
        return getConditionContainer();
    }

    /** Creates a new top level Advanced Condition container */
    public ConditionContainer createCondition(LogicalOperator op) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(AdvancedCondition) OMSubQuery.createCondition(op=" + op
                    + ")", null);
        }
        // When a provider is present, the editing-feature check runs before op is checked for
        // null. With no provider, the check is skipped.
        OMDataProvider provider = (OMDataProvider) getDataProvider();
        if (provider != null) {
            provider.checkSupported(DataProviderFeature.EDIT_QUERY);
        }
        if (op == null) {
            throw new NullPointerException();
        }

        // prerequisite: super condition must not already exist
        removeConditionEx();

        // Because the existing container was removed first, the node keeps at most one condition.
        // logicOp2Internal converts the public operator into the internal form the container
        // stores.
        OMConditionContainer container = new OMConditionContainer(getI18n(), OMConditionContainer.logicOp2Internal(op));
        addIdentifiedNode(container);

        return container;
    }

    /**
     * cont must be an OMConditionContainer. Otherwise the cast throws ClassCastException after the
     * existing condition has already been removed.
     */
    public ConditionContainer copyCondition(ConditionContainer cont) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(AdvancedCondition) OMSubQuery.copyCondition(cont=" + cont
                    + ")", null);
        }
        OMDataProvider provider = (OMDataProvider) getDataProvider();
        if (provider != null) {
            provider.checkSupported(DataProviderFeature.EDIT_QUERY);
        }
        if (cont == null) {
            throw new NullPointerException();
        }

        // prerequisite: super condition must not already exist
        removeConditionEx();

        // recursive copy container
        OMConditionContainer newContainer = (OMConditionContainer) ((OMConditionContainer) cont).createByCopy();

        // set new container
        add(newContainer);

        // re-identify the copied nodes
        newContainer.identifieNodes();

        return newContainer;
    }

    /**
     * Removes all nested level conditions
     */
    public void removeCondition() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(AdvancedCondition) OMAdvancedFilterNode.removeCondition()",
                    null);
        }
        // Delegating to removeConditionEx means this path also goes through the provider's editing
        // check.
        removeConditionEx();
    }

    /**
     * a specific TreeNode implementation
     */
    public void removeAllChildren() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this,
                    "(FilterConditionNode) OMAdvancedFilterNode.removeAllChildren()", null);
        }
        // Only the condition container is removed; query-object children stay, which matches the
        // tree view where the container is the only child.
        removeConditionEx();
    }

    // ///////////////////////////////////////////////////////////////////////////////////////
    // <<<< REBEAN TREENODE METHODS
    // ////////////////////////////////////////////////////////////////////////////////////////
    public boolean isLeaf() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(FilterConditionNode) OMAdvancedFilterNode.isLeaf()", null);
        }
        // Returns true whenever there is no condition container, even if query objects are
        // present.
        return getConditionContainer() == null;
    }

    public TreeNode getChildAt(int childIndex) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(FilterConditionNode) OMAdvancedFilterNode.isLeaf()", null);
        }
        // Any index above 0 throws. Index 0 returns the container, or null when there is none.
        if (childIndex > 0) {
            throw new IndexOutOfBoundsException();
        }
        return getConditionContainer();
    }

    public int getChildCount() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(FilterConditionNode) OMAdvancedFilterNode.getChildCount()",
                    null);
        }
        // Query objects are never counted, so the result is only 0 or 1.
        return getConditionContainer() != null ? 1 : 0;
    }

    public int getIndex(TreeNode node) {
        // Returns 0 for the condition container and -1 for anything else. A null node also gives 0
        // when no container exists, since both sides are null.
        return node == getConditionContainer() ? 0 : -1;
    }

    /**
     * reads an advanced filter query object
     */
    public void addXmlObject(String objectID, int type) {
        // With no XML data source, obj stays null and checkQueryObjectUsage rejects it. Type 1
        // asks for filter use, type 2 for result use.
        OMDataSourceElement obj = null;

        XMLDataSource ds = getXmlDataSource();
        if (ds != null) {
            obj = (OMDataSourceElement) ds.findObjectByID(objectID);
        }

        // On rejection, an OMQuery container is marked as having an unresolvable object and an
        // error is logged. This node is then detached from a parent condition container, so the
        // filter drops out instead of staying without its object.
        if (!checkQueryObjectUsage(obj, type)) {
            obj = null;
            OMFilterContainer container = getContainer();
            if (container instanceof OMQuery) {
                ((OMQuery) container).setUnresolvableObject(true);
            }
            if (DBGMain.isErrorEnabled(this)) {
                DBGMain.log(1, this, "createFilter: unknown object: " + objectID, null);
            }
            if (getParentEx() instanceof OMConditionContainer) {
                ((OMConditionContainer) getParentEx()).remove(this);
            }
        } else {
            // Accepted objects are wrapped with their type and appended as children. They are not
            // shown in the tree-node view.
            OMQueryObject queryObj = new OMQueryObject(getI18n(), obj);
            queryObj.setObjectType(type);
            add(queryObj);
        }
    }

    /**
     * Generate a unique ID for current node, it's contribute to identifie the query if there are 2 filters in the same
     * document
     */
    protected void identifieNode() {
        // The ID comes from the root node's container, so filters under that container are told
        // apart. With no container, no ID is requested.
        OMFilterContainer container = getRootNode().getContainer();
        if (container != null) {
            container.setUniqueFilterID(this);
        }
    }

    // ///////////////////////////////////////////////////////////////////////////////////////
    // <<<< PRIVATE METHODS
    // ////////////////////////////////////////////////////////////////////////////////////////
    private boolean checkQueryObjectUsage(OMDataSourceElement obj, int type) {
        // Returns false for null and for any element that is not an OMDataSourceObject, such as a
        // folder. For an object, type 1 needs FILTER usage, type 2 needs RESULT usage, and any
        // other type is accepted. For example, an object usable only as a result, given type 1,
        // yields false.
        boolean result = true;
        if (obj instanceof OMDataSourceObject) {
            if (type == 1 && !((OMDataSourceObject) obj).canUseAs(DataSourceObjectUsage.FILTER)) {
                result = false;
            } else if (type == 2 && !((OMDataSourceObject) obj).canUseAs(DataSourceObjectUsage.RESULT)) {
                result = false;
            }
        } else // it's a folder not an object
        {
            result = false;
        }
        return result;
    }

    /**
     * Removes all nested level conditions
     */
    private void removeConditionEx() {

        // This check runs on every removal path, including createCondition, copyCondition and
        // removeAllChildren.
        OMDataProvider provider = (OMDataProvider) getDataProvider();
        if (provider != null) {
            provider.checkSupported(DataProviderFeature.EDIT_QUERY);
        }
        for (int i = 0; i < getChildCountEx(); i++) {
            if (getChildAtEx(i) instanceof OMConditionContainer) {
                OMFilterNode node = (OMConditionContainer) getChildAtEx(i);
                // The container's subtree and IDs are cleared before the container itself is
                // detached from this node.
                node.removeAllChildrenAndID();
                this.removeEx(node);
            }
        }
    }
}
