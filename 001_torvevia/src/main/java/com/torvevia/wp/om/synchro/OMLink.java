/*
 * Represents a synchronized dimension: a data source object whose inherited child list holds the
 * report expressions being linked, with index 0 treated as the master or source expression. The
 * -Ex methods and addExpression(OMReportExpression) change only this instance. The public Link
 * mutators depend on an OMSynchroManager parent. With one, they apply the change here and repeat
 * it on the manager's child with the same ID when that is another instance. They then call
 * processCommand(false) and re-point the wrapped universe object through setCurObjAfterProcessCmd.
 * Expressions are resolved by ID in the document dictionary that parents the manager, and writeXml
 * serializes the link as a SYNC_DIMENSION element.
 */
package com.torvevia.wp.om.synchro;

import com.torvevia.rebean.wi.Link;
import com.torvevia.rebean.wi.Lov;
import com.torvevia.rebean.wi.ReportExpression;
import com.torvevia.rebean.wi.TreeNode;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.om.OMCellModel;
import com.torvevia.wp.om.OMDataProvider;
import com.torvevia.wp.om.OMDataSourceElement;
import com.torvevia.wp.om.OMDataSourceObject;
import com.torvevia.wp.om.OMDocDict;
import com.torvevia.wp.om.OMExceptionFactory;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.om.OMQuery;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.om.OMServerException;
import com.torvevia.wp.om.OMUniverseObject;
import com.torvevia.wp.xml.XMLEncoder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class OMLink extends OMDataSourceObject implements Link, Serializable {

    /**
     * Walks the chain through getNextCellModel and answers true at the first OMLink. A null start
     * or reaching the end of the chain gives false.
     */
    public static boolean containsLink(OMCellModel omCellModel) {
        while (omCellModel != null) {
            if (omCellModel instanceof OMLink) {
                return true;
            }

            omCellModel = omCellModel.getNextCellModel();
        }

        return false;
    }

    /**
     * Links built here are never automatic, so writeXml always emits their CAPTION until something
     * sets the flag otherwise.
     */
    public OMLink(OMI18n omI18n, OMUniverseObject universeObject, boolean isCustomObject, int childCount) {
        super(omI18n, universeObject, isCustomObject, childCount);
        m_bIsAuto = false;
    }

    /**
     * When isAuto is true, writeXml omits CAPTION until setNameEx clears the flag.
     */
    public OMLink(OMI18n omI18n, OMUniverseObject universeObject, boolean isCustomObject, int countOfCustomObj,
            boolean isAuto) {
        super(omI18n, universeObject, isCustomObject, countOfCustomObj);
        m_bIsAuto = isAuto;
    }

    /* (non-Javadoc)
     * @see com.torvevia.wp.om.OMDataSourceObject#replaceObject(com.torvevia.wp.om.OMDataSourceObject, com.torvevia.wp.om.OMDataSourceObject, java.util.Vector)
     */
    public boolean replaceObject(OMDataSourceObject objectToBeReplaced, OMDataSourceObject replacementObject,
            Vector dataResolverObjects) {
        // Links don't contain any DataSource Objects
        return false;
    }

    /* (non-Javadoc)
     * @see com.torvevia.wp.om.OMDataSourceObject#replaceObjectCS(com.torvevia.wp.om.OMDataSourceObject, com.torvevia.wp.om.OMDataSourceObject, java.util.Vector)
     */
    public boolean replaceObjectCS(OMDataSourceObject old, OMDataSourceObject newObj, Vector dataResolverObjects) {
        // Compares old's ID against each child's object key through getExpressionEx(String) and
        // returns false when nothing matches.
        OMReportExpression objectToBeReplaced = getExpressionEx(old.getID());

        if (objectToBeReplaced == null) {
            return false;
        }

        // An expression whose key is listed in dataResolverObjects counts as handled but stays in
        // the link unchanged.
        if ((dataResolverObjects != null) && (dataResolverObjects.contains(objectToBeReplaced.getObjectKey()) == true)) {
            return true;
        }
        // The old expression is removed before newObj is added, so a null newObj leaves the link
        // with one expression fewer.
        removeExpressionEx(objectToBeReplaced);
        if (newObj != null) {
            add(newObj);
        }
        return true;
    }

    /* (non-Javadoc)
     * @see com.torvevia.wp.om.OMDataSourceObject#replaceAllObjectCS(java.util.List, java.util.List)
     */
    public void replaceAllObjectCS(List olist, List nlist) {
        // Walks from the last expression to the first, so removing the current one does not shift
        // indexes still to be visited. olist and nlist are parallel. Example: with olist [A, B]
        // and nlist [A2], an expression with A's ID is replaced by A2, while B's is kept because
        // nlist has no entry at index 1.
        for (int index = getExpressionCount() - 1; index >= 0; --index) {
            OMReportExpression aExp = getExpressionEx(index);
            int size = olist.size();

            for (int i = 0; i < size; ++i) {
                if (((OMDataSourceObject) olist.get(i)).getID().equals(aExp.getID())
                        && (nlist.size() > i && nlist.get(i) != null)) {
                    removeExpressionEx(aExp);
                    add((OMDataSourceObject) nlist.get(i));
                }
            }
        }
    }

    /**
     * Renames locally without notifying the manager. A null universe object or a null name leaves
     * everything untouched, including the auto flag.
     */
    public void setNameEx(String name) {
        if (_object == null) {
            return;
        }
        if (name == null) {
            return;
        }

        if (!_object.getCaption().equals(name)) {
            _object.setCaption(name);
        }

        // Any accepted name, even an unchanged one, marks the link as explicitly named, so later
        // XML carries CAPTION.
        m_bIsAuto = false;
    }

    /* (non-Javadoc)
     * @see com.torvevia.wp.om.OMDataSourceObject#contains(com.torvevia.wp.om.OMReportExpression)
     */
    public boolean contains(OMReportExpression expression) {
        // Links don't contain any Expressions
        return false;
    }

    /**
     * Tests membership in the child list directly, unlike contains, which always answers false.
     */
    public boolean isLinkedExpression(OMReportExpression expression) {
        return _objects.contains(expression);
    }

    /**
     * Removing first and reinserting at index 0 makes master the first entry without duplicating
     * it. A master not yet in the list is simply inserted, growing it by one.
     */
    public void setMaster(OMReportExpression master) {
        if (master == null) {
            return;
        }
        removeExpressionEx(master);
        _objects.add(0, (OMDataSourceElement) master);
    }

    /**
     * Local add only: no type checks, no mirroring and no processCommand, unlike the
     * ReportExpression overload.
     */
    public void addExpression(OMReportExpression expression) {
        if (expression == null) {
            return;
        }
        add((OMDataSourceElement) expression);
    }

    /**
     * Matches id against each child's object key and returns the first hit, or null for a null id
     * or no match.
     */
    public OMReportExpression getExpressionEx(String id) {
        if (id == null) {
            return null;
        }

        for (int i = 0; i < getChildCountEx(); ++i) {
            if (((OMDataSourceObject) getChildAtEx(i)).getObjectKey().equals(id)) {
                return (OMReportExpression) getChildAtEx(i);
            }
        }
        return null;
    }

    /**
     * No bounds check here; the index goes straight to getChild.
     */
    public OMReportExpression getExpressionEx(int index) {
        return (OMReportExpression) getChild(index);
    }

    /**
     * An empty link gives null rather than a zero-length array.
     */
    public OMReportExpression[] getExpressionEx() {
        int count = getExpressionCount();
        if (count <= 0) {
            return null;
        }
        OMReportExpression[] ret = new OMReportExpression[count];
        for (int i = 0; i < count; ++i) {
            ret[i] = getExpressionEx(i);
        }
        return ret;
    }

    /**
     * Silently ignores a null list or expression, and removes nothing when the expression is
     * absent.
     */
    public void removeExpressionEx(OMReportExpression expression) {
        if ((_objects == null) || (expression == null)) {
            return;
        }
        _objects.removeElement(expression);
    }

    /**
     * Out-of-range indexes are ignored here, whereas the public removeExpression(int) throws for
     * them.
     */
    public void removeExpressionEx(int index) {
        if ((_objects == null) || (index >= _objects.size()) || (index < 0)) {
            return;
        }
        _objects.removeElementAt(index);
    }

    public void removeAllExpressionEx() {
        if (_objects == null) {
            return;
        }
        _objects.removeAllElements();
    }

    /**
     * Format the Link to XML and append it to the buffer.
     * 
     * @param aStringBuffer
     *            The buffer to be appended with the XML-Formatted Link.
     */
    public void writeXml(StringBuffer aStringBuffer) {
        // Attribute order is CAPTION (non-automatic links only), FORMAT, HELP, KEY. A null value
        // leaves an empty attribute. Example: a link named Year with null format and help and two
        // expressions gives <SYNC_DIMENSION CAPTION="Year" FORMAT="" HELP="" KEY="k"><SYNC_ITEM
        // KEY="a"/><SYNC_ITEM KEY="b"/></SYNC_DIMENSION>.
        if (aStringBuffer == null) {
            return;
        }

        aStringBuffer.append("<SYNC_DIMENSION ");
        if (!m_bIsAuto) {
            aStringBuffer.append("CAPTION=\"");

            final String sName = getName();
            if (sName != null) {
                XMLEncoder.writeXML(aStringBuffer, sName);
            }

            aStringBuffer.append("\" ");
        }

        aStringBuffer.append("FORMAT=\"");
        final String sFormat = getFormat();
        if (sFormat != null) {
            XMLEncoder.writeXML(aStringBuffer, sFormat);
        }

        aStringBuffer.append("\" ").append("HELP=\"");

        final String sHelp = getDescription();
        if (sHelp != null) {
            XMLEncoder.writeXML(aStringBuffer, sHelp);
        }

        aStringBuffer.append("\" ").append("KEY=\"");

        final String sKey = getObjectKey();
        if (sKey != null) {
            aStringBuffer.append(sKey);
        }

        aStringBuffer.append("\">");

        // Form XML for all Objects (SYNC_ITEMS) of this Link
        OMReportExpression expr = null;
        // Null entries produce no SYNC_ITEM, so the item count can be lower than the child count.
        for (int i = 0, size = getChildCountEx(); i < size; i++) {
            expr = getExpressionEx(i);
            if (expr == null) {
                continue;
            }
            aStringBuffer.append("<SYNC_ITEM KEY=\"").append(expr.getObjectKey()).append("\"/>");
        }

        aStringBuffer.append("</SYNC_DIMENSION>");
    }

    /**
     * Any parent other than an OMSynchroManager yields null, which makes the synchronized mutators
     * stop early.
     */
    protected OMSynchroManager getManager() {
        // The parent node is the Synchro Manager, if any
        CPITreeNode m_CurrentNode = getParentEx();
        return (m_CurrentNode instanceof OMSynchroManager) ? (OMSynchroManager) m_CurrentNode : null;
    }

    /**
     * Local variant: no equality check, no mirroring and no processCommand.
     */
    public void setDescriptionEx(String desc) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Link ) OMLink.setDescription(desc=" + desc + ")", null);
        }

        if (_object == null) {
            return;
        }

        if (desc == null) {
            return;
        }

        _object.setDescription(desc);
    }

    /* (non-Javadoc)
      * @see com.torvevia.rebean.wi.Link#setDescription(java.lang.String)
      */
    public void setDescription(String desc) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Link ) OMLink.setDescription(desc=" + desc + ")", null);
        }
        // With a null universe object, a null description or an unchanged one, nothing happens and
        // no command is sent.
        if (_object == null) {
            return;
        }

        if (desc == null) {
            return;
        }

        if (desc.equals(getDescription()) == true) {
            return;
        }

        // The local change is made before the manager check, so a link without a manager is still
        // updated here.
        _object.setDescription(desc);

        OMSynchroManager m_CurrentNode = getManager();
        if (m_CurrentNode == null) {
            return;
        } // Not a Synchro to do

        // The manager's child with the same ID is fetched so both instances carry the description
        // when they differ.
        OMLink xLink = (OMLink) m_CurrentNode.getChild(getID());
        if (xLink != this) {
            // Update standard UniverseObject
            OMLink tmp = xLink;
            tmp._object.setDescription(desc);
        }
        // If processCommand throws, the exception propagates unchanged and
        // setCurObjAfterProcessCmd is skipped.
        try {
            m_CurrentNode.processCommand(false);
            setCurObjAfterProcessCmd();
        } catch (OMServerException ose) {
            throw ose;
        }
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.Link#removeExpression(java.lang.String)
     */
    public void removeExpression(String exprID) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Link ) OMLink.removeExpression(exprID=" + exprID + ")", null);
        }

        OMSynchroManager m_CurrentNode = getManager();
        // Without a manager the call returns before the null check, so a null exprID only throws
        // on a managed link.
        if (m_CurrentNode == null) {
            return;
        } // Not a Synchro to do

        if (exprID == null) {
            throw new NullPointerException();
        }

        // Refused when exactly two expressions remain. Example: with three, one removal succeeds
        // and leaves two, and the next call throws NOT_ENOUGH_DSOBJECTS.
        if (getChildCountEx() == 2) {
            throw (RuntimeException) OMExceptionFactory.NOT_ENOUGH_DSOBJECTS
                    .create(getSession().getResources(), null, null).fillInStackTrace();
        }

        // Retrieve Expression to delete
        final OMDataSourceElement expr = getChildByObjectKey(exprID);
        // Delete it
        removeExpressionEx(expr);
        // Delete expression from standard Link
        OMLink xLink = (OMLink) m_CurrentNode.getChild(getID());
        if (xLink != this) {
            final OMLink tmp = xLink;
            // The mirror goes through the other link's public removeExpression. If that link has a
            // manager, it applies its own two-expression check and calls processCommand before
            // this link does.
            tmp.removeExpression(expr.getID());
        }

        try {
            m_CurrentNode.processCommand(false);
            setCurObjAfterProcessCmd();
        } catch (OMServerException ose) {
            throw ose;
        }
    }

    /* (non-Javadoc)
             * @see com.torvevia.rebean.wi.Link#removeExpression(int)
             */
    public void removeExpression(int index) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Link ) OMLink.removeExpression(index=" + index + ")", null);
        }

        OMSynchroManager m_CurrentNode = getManager();
        if (m_CurrentNode == null) {
            return;
        } // Not a Synchro to do

        final int size = getChildCountEx();

        // Bounds are checked before the two-expression rule, so an invalid index on a
        // two-expression link reports IndexOutOfBoundsException.
        if ((index >= size) || (index < 0)) {
            throw new IndexOutOfBoundsException();
        }
        if (size == 2) {
            throw (RuntimeException) OMExceptionFactory.NOT_ENOUGH_DSOBJECTS
                    .create(getSession().getResources(), null, null).fillInStackTrace();
        }

        // Retrieve Expression to delete
        final OMDataSourceObject expr = getChild(index);
        // Delete it
        removeExpressionEx(index);
        // Delete expression from standard Link
        OMLink xLink = (OMLink) m_CurrentNode.getChild(getID());
        if (xLink != this) {
            final OMLink tmp = xLink;
            // The expression was fetched before removeExpressionEx, because afterwards the index
            // would point at a different element.
            tmp.removeExpression(expr.getID());
        }

        try {
            m_CurrentNode.processCommand(false);
            setCurObjAfterProcessCmd();
        } catch (OMServerException ose) {
            throw ose;
        }
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.Link#addExpression(com.torvevia.rebean.wi.ReportExpression)
     */
    public void addExpression(ReportExpression expr) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Link ) OMLink.addExpression(expr=" + expr + ")", null);
        }

        OMSynchroManager m_CurrentNode = getManager();
        if (m_CurrentNode == null) {
            return;
        } // Not a Synchro to do

        // Check parameters
        if (expr == null) {
            throw new NullPointerException();
        }

        // Checks run in order: null, qualification value 2, OMDataSourceElement instance, then the
        // same object type as the link. Nothing changes unless all pass.
        if (expr.getQualification().value() != 2) {
            throw new IllegalArgumentException();
        }

        if ((expr instanceof OMDataSourceElement) == false) {
            throw new IllegalArgumentException("OMLink.addExpression");
        }

        final OMReportExpression rexpr = (OMReportExpression) expr;
        if (rexpr.getObjectType() != getObjectType()) {
            throw new IllegalArgumentException();
        } // Must match the Link's object type

        // Add expression to Link
        addExpression(rexpr);
        OMLink xLink = (OMLink) m_CurrentNode.getChild(getID());
        if (xLink != this) {
            // Add Expression to standard Links
            final OMLink tmp = xLink;
            tmp.addExpression(rexpr);
        }

        try {
            m_CurrentNode.processCommand(false);
            setCurObjAfterProcessCmd();
        } catch (OMServerException ose) {
            throw ose;
        }
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.Link#getExpression(int)
     */
    public ReportExpression getExpression(int index) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Link ) OMLink.getExpression(index=" + index + ")", null);
        }

        // Bounds follow getChildCountEx. The result is the dictionary's instance for the child's
        // ID, not necessarily the stored child.
        if ((index >= getChildCountEx()) || (index < 0)) {
            throw new IndexOutOfBoundsException();
        }

        OMReportExpression expr = getExpressionEx(index);
        return (expr != null) ? getExpressionFromDocDict(expr.getID()) : null;
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.Link#getExpression(java.lang.String)
     */
    public ReportExpression getExpression(String exprID) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Link ) OMLink.getExpression(exprID=" + exprID + ")", null);
        }

        // No bounds or membership check: any ID known to the document dictionary resolves, and a
        // null ID gives null.
        return getExpressionFromDocDict(exprID);
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.Link#getExpressionCount()
     */
    public int getExpressionCount() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Link ) OMLink.getExpressionCount()", null);
        }

        return getChildCountEx();
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.Link#setName(java.lang.String)
     */
    public void setName(String name) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Link ) OMLink.getLOV()", null);
        }

        // name must be non-null, since it is dereferenced first. An unchanged name returns before
        // the manager lookup, so the duplicate check never matches the link itself.
        if (name.equals(getName()) == true) {
            return;
        }

        OMSynchroManager m_CurrentNode = getManager();
        if (m_CurrentNode == null) {
            return;
        } // Not a Synchro to do

        if (m_CurrentNode.getLinkByName(name) != null) {
            throw (RuntimeException) OMExceptionFactory.DSOBJECT_NAME_EXISTS.create(getI18n()
                    .getSession().getResources(), "name", name, null).fillInStackTrace();
        }

        // setNameEx is used on both instances so the mirror does not send its own command.
        setNameEx(name);
        OMLink xLink = (OMLink) m_CurrentNode.getChild(getID());
        if (xLink != this) {
            // Rename standard Link
            final OMLink tmp = xLink;
            tmp.setNameEx(name);
        }

        try {
            m_CurrentNode.processCommand(false);
            setCurObjAfterProcessCmd();
        } catch (OMServerException ose) {
            throw ose;
        }
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.Link#getLOV()
     */
    public Lov getLOV() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Link ) OMLink.getLOV()", null);
        }

        OMSynchroManager m_CurrentNode = getManager();
        if (m_CurrentNode == null) {
            return null;
        } // Not a Synchro to do

        // A detached link has no list of values and yields null.
        return m_CurrentNode.getLovEx(super.getID());
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.TreeNode#isLeaf()
     */
    public boolean isLeaf() {
        // In the TreeNode view the link is a leaf: getChildCount is 0, getChildAt always throws
        // and getIndex is -1. The expressions it holds are not exposed here.
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Link ) OMLink.isLeaf()", null);
        }

        return true;
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.TreeNode#getChildCount()
     */
    public int getChildCount() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Link ) OMLink.getChildCount()", null);
        }

        return 0;
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.TreeNode#getChildAt(int)
     */
    public TreeNode getChildAt(int childIndex) {
        throw new IndexOutOfBoundsException();
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.TreeNode#getParent()
     */
    public TreeNode getParent() {
        // Answers null even when getParentEx returns a synchro manager.
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Link ) OMLink.getParent()", null);
        }

        return null;
    }

    /* (non-Javadoc)
     * @see com.torvevia.rebean.wi.TreeNode#getIndex(com.torvevia.rebean.wi.TreeNode)
     */
    public int getIndex(TreeNode node) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(Link ) OMLink.getIndex()", null);
        }

        return -1;
    }

    /**
     * When a manager exists and its parent is set, the ID is looked up in that document
     * dictionary. Otherwise the lookup falls back to a local child by object key.
     */
    public OMReportExpression getExpressionFromDocDict(String exprID) {
        if (exprID == null) {
            return null;
        }

        OMDocDict docdict = null;
        OMSynchroManager manager = getManager();

        if (manager != null) {
            docdict = (OMDocDict) manager.getParentEx();
        }

        return (docdict != null) ? (OMReportExpression) docdict.findObjectByID(exprID) : getChildByObjectKey(exprID);
    }

    /**
     * Run after processCommand so later edits act on the universe object now held by the
     * dictionary entry. When the key is null or unresolved, the current object is kept.
     */
    private void setCurObjAfterProcessCmd() {
        final String sKey = _object.getObjectKey();

        if (sKey != null) {
            OMDataSourceObject dsObject = (OMDataSourceObject) getExpressionFromDocDict(sKey);
            if (dsObject == null) {
                return;
            }

            _object = dsObject.getUniverseObject();
        }
    }

    /**
     * dataProviders must be non-null, and an empty array gives false. Each expression must resolve
     * in the dictionary. Example: a provider whose query has result objects keyed K1 and K2
     * matches an expression whose source object key is K2.
     */
    public boolean isInQuery(OMDataProvider[] dataProviders) {
        int exprCount;
        int dataProviderCount = dataProviders.length;

        if (dataProviderCount <= 0) {
            return false;
        }

        exprCount = getExpressionCount();
        for (int i = 0; i < dataProviderCount; i++) {
            for (int coName = 0; coName < exprCount; ++coName) {
                OMReportExpression expr = getExpressionEx(coName);

                if (expr != null) {
                    OMReportExpression dsObject = getExpressionFromDocDict(expr.getID());
                    OMUniverseObject universeObj = dsObject.getDataSourceObjectEx()
                            .getUniverseObject();
                    String sSourceKey = universeObj.getSourceObjectKey();

                    // getQuery(true) is called again for every expression rather than once per
                    // provider.
                    OMQuery query = dataProviders[i].getQuery(true);
                    int resultCount = query.getResultObjectCount();
                    for (int k = 0; k < resultCount; ++k) {
                        if (query.getResultObjectEx(k).getUniverseObject().getObjectKey()
                                .equals(sSourceKey)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * One entry per non-null expression, in expression order. Two expressions from the same
     * provider put that provider in the list twice.
     */
    public List getDataProviders() {
        int exprCount = getExpressionCount();
        List dataProviderList = new ArrayList(exprCount);

        for (int coName = 0; coName < exprCount; ++coName) {
            OMReportExpression expr = getExpressionEx(coName);

            if (expr != null) {
                OMReportExpression dsObject = getExpressionFromDocDict(expr.getID());
                dataProviderList.add(dsObject.getDataSourceObjectEx().getDataProvider());
            }
        }

        return dataProviderList;
    }

    /**
     * Returns null when the slot at from holds null. Bounds are left to getChild.
     */
    public String getSourceObjectKey(int from) {
        OMReportExpression expr = getExpressionEx(from);

        if (expr != null) {
            OMReportExpression dsObject = getExpressionFromDocDict(expr.getID());
            OMUniverseObject universeObj = dsObject.getDataSourceObjectEx().getUniverseObject();
            String sSourceKey = universeObj.getSourceObjectKey();

            return sSourceKey;
        }

        return null;
    }

    /**
     * Answers whether obj comes from a data provider that also feeds one of this link's
     * expressions, comparing provider IDs. Another link is never part of one.
     */
    public boolean isPartOfLink(OMDataSourceObject obj) {
        if (obj instanceof OMLink) {
            return false;
        }

        int exprCount = getExpressionCount();
        for (int coName = 0; coName < exprCount; ++coName) {
            OMReportExpression expr = getExpressionEx(coName);

            if (expr != null) {
                OMReportExpression dsObject = getExpressionFromDocDict(expr.getID());
                if (dsObject.getDataSourceObjectEx().getDataProvider().getID().equals(
                        obj.getDataProvider().getID())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * @see com.torvevia.wp.om.OMDataSourceObject#getDebugClassID()
     */
    public int getDebugClassID() {
        return DBG_CLASS_ID;
    }

    /**
     * @exclude
     */
    public void setSourceExpression(int index) {
        // Moves the dictionary instance at index to position 0, making it the master as setMaster
        // does. Unlike the Link mutators, this runs without a manager and updates no other
        // instance. processCommand still runs even when nothing was moved.
        ReportExpression expr = getExpression(index);
        if (expr != null) {
            removeExpressionEx(index);
            _objects.add(0, (OMDataSourceElement) expr);
        }

        OMSynchroManager syncManager = getManager();
        if (syncManager != null) {
            try {
                syncManager.processCommand(false);
                setCurObjAfterProcessCmd();
            } catch (OMServerException ose) {
                throw ose;
            }
        }
    }

    /**
     * @exclude
     */
    public void setSourceExpression(String exprId) {
        // Same as the index form, but the expression is found by ID through the dictionary and
        // removed by matching that instance.
        ReportExpression expr = getExpression(exprId);
        if (expr != null) {
            removeExpressionEx((OMReportExpression) expr);
            _objects.add(0, (OMDataSourceElement) expr);
        }

        OMSynchroManager syncManager = getManager();
        if (syncManager != null) {
            try {
                syncManager.processCommand(false);
                setCurObjAfterProcessCmd();
            } catch (OMServerException ose) {
                throw ose;
            }
        }
    }

    /**
     * True while the name is automatic; it suppresses CAPTION in writeXml, and setNameEx clears
     * it.
     */
    private boolean m_bIsAuto;

    /**
     * Obtained once at class initialization, passing the OMLink class loaded by name through
     * class$ and cached in the static field below.
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID((OMLink.class$com$businessobjects$wp$om$synchro$OMLink == null ? (OMLink.class$com$businessobjects$wp$om$synchro$OMLink = OMLink.class$("com.torvevia.wp.om.synchro.OMLink")) : OMLink.class$com$businessobjects$wp$om$synchro$OMLink));
    static Class class$com$businessobjects$wp$om$synchro$OMLink;

    /**
     * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError, keeping
     * the original exception as its cause.
     */
    static Class class$(String s) {
        Class<?> class$;
        try {
            class$ = Class.forName(s);
        } catch (ClassNotFoundException x) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
        }
        return class$;
    }

}
