package com.torvevia.wp.om;

import com.torvevia.rebean.wi.BlockAxis;
import com.torvevia.rebean.wi.BlockBreak;
import com.torvevia.rebean.wi.BlockCalculation;
import com.torvevia.rebean.wi.BlockSort;
import com.torvevia.rebean.wi.Foldable;
import com.torvevia.rebean.wi.ReportException;
import com.torvevia.rebean.wi.ReportExpression;
import com.torvevia.wp.cpi.CPIClassHelper;
import com.torvevia.wp.cpi.CPIHelpedClass;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.tc.fold.FoldInfoImpl;
import com.torvevia.wp.xml.XMLWriter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Concrete model implementation of BlockAxis<br>
 */
public class OMBlockAxis
        implements CPITreeNode, CPIHelpedClass, BlockAxis, Serializable, DBGTraceable, Foldable {

    /**
     * Starts true. Only doShowWhenEmpty fires P_RBLOCK_SHOWEMPTY when it changes, and when it is
     * false writeXMLEmptyness adds one EMPT_COND per non-cube expression.
     */
    private boolean _showWhenEmpty;
    /**
     * Stays null unless setEmptyBlock is called. The clone constructor and copyProperties
     * deep-copy it with doCopy, and writeXMLEmptyBlock writes it only when it is non-null.
     */
    private OMEmptynessElement _emptyBlock = null;
    /**
     * Created with this axis as owner. getBreak always returns this field, whereas the sort seen
     * by callers may belong to another axis.
     */
    private OMBlockBreak _break;
    /**
     * This axis's own sort. getSort returns it only when the parent is not an OMReportBlock;
     * otherwise the block picks the sort of the axis given by getSortAxisForBlockAxis.
     */
    private OMBlockSort _sort;
    /**
     * Parent node. Whether it is an OMReportBlock or an OMReportSection decides where SDK calls
     * are routed, and getModel returns null unless it is a block.
     */
    protected CPITreeNode _father;
    /**
     * Ordered slots, which may hold OMDataReportObject aliases that are also listed in _aliasses.
     * The same object can sit in several slots, which is why removeExpr(obj, model) loops.
     */
    private final Vector _expressions = new Vector(); // OMReportExpression + -> Ordered
    /**
     * No duplicates by equals, enforced in addAlias. An alias can stay here after no slot uses it,
     * until removeAliasIfObsolete or removeAlias drops it.
     */
    private final Vector _aliasses = new Vector(); // OMDataReportObject + -> NOT Ordered
    /**
     * Axis index passed to every table-model call. In setAxisIndex the value 1 selects the
     * om_AXIS0_NAME resource, 2 selects om_AXIS1_NAME, and any other value selects
     * om_BODY_AXIS_NAME.
     */
    private int _axis;
    /**
     * Set only by setAxisIndex. Being transient, it is not restored by Java serialization.
     */
    private transient String _axisName;
    /**
     * Created on the first addPropertyChangeListener call; until then onPropertyChange fires
     * nothing.
     */
    private transient PropertyChangeSupport _listeners;
    private final OMI18n _i18n;
    private CPIClassHelper _helper;
    /**
     * Both calculations are built lazily by getHBlockCalculation and getVBlockCalculation. They
     * are set back to null by preRemoveExpr, updateFromModel and resetCalcs, so the next getter
     * call builds them again against the current model.
     */
    private OMBlockCalculation _hCalc = null;
    private OMBlockCalculation _vCalc = null;
    /**
     * The list of informations about fold elements.
     */
    protected Vector _foldInfos;
    /**
     * All the elements will be folded.
     */
    protected boolean _allFolded;
    /**
     * Set once in the static block below and returned by getDebugClassID for every instance.
     */
    private static final int DBG_CLASS_ID;

    static {
        DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMBlockAxis.class);
    }

    /**
     * _i18n is assigned before setAxisIndex because setAxisIndex reaches the session through _i18n
     * to look up the axis name. The break and sort are created with this axis as their owner.
     */
    public OMBlockAxis(int i, OMI18n omi18n) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(BlockAxis) OMBlockAxis() axis=" + i
                    + " i18n=" + omi18n, null);
        }
        _i18n = omi18n;
        _showWhenEmpty = true;
        _emptyBlock = null;
        _break = new OMBlockBreak(this);
        _sort = new OMBlockSort(this);
        this.setAxisIndex(i);
        // The helper comes from the factory after the axis index and name are set. The fold tree
        // starts empty and fold-all starts off.
        this._helper = OMFactory.getOMFactory().createBlockAxisHelper(this);
        _foldInfos = new Vector();
        _allFolded = false;
    }

    /**
     * Clone constructor.
     * (only copy 1 level (don't copy embedded elements) because of circular update)
     */
    protected OMBlockAxis(OMBlockAxis src, Hashtable m) {
        // Copies one level only. src's aliases get new OMDataReportObject wrappers, and m gains a
        // source-to-copy entry for each. _father, listeners and calculations are not copied, so
        // the caller must set the parent.
        _i18n = src._i18n;
        _allFolded = src._allFolded;
        _foldInfos = this.copyFoldInfo(src._foldInfos);
        // Aliases are copied before expressions so that the expression loop below can find each
        // alias copy in m.
        int nb = src._aliasses.size();
        _aliasses.ensureCapacity(nb);
        for (int i = 0; i < nb; i++) {
            OMDataReportObject srcDRO = src.getAliasAt(i);
            // The copy wraps a copy of the source alias's reference made with createByCopy(false).
            // The m entry keyed by the source alias lets every later lookup reuse that single
            // copy.
            OMDataReportObject copy = new OMDataReportObject(srcDRO.getReference().createByCopy(false));
            m.put(srcDRO, copy);
            _aliasses.addElement(copy);
        }
        nb = src._expressions.size();
        _expressions.ensureCapacity(nb);
        for (int i = 0; i < nb; i++) {
            OMReportExpression expr = (OMReportExpression) src._expressions.elementAt(i);
            // same ref !!
            OMReportExpression copyExpr;
            // An alias slot gets the copy registered in m, so the new axis holds the same alias
            // object in its slot and in _aliasses, as the source did. Other expressions are copied
            // independently.
            if (expr instanceof OMDataReportObject) {
                copyExpr = (OMReportExpression) m.get(expr);
            } else {
                copyExpr = expr.createByCopy(false);
            }
            _expressions.addElement(copyExpr);
        }
        // The break and sort receive the same map, so their references to aliases can resolve to
        // the copies made above.
        _break = new OMBlockBreak(this, src._break, m);
        _sort = new OMBlockSort(this, src._sort, m);
        this.setAxisIndex(src.getAxisIndex());
        // The helper is copied against the new owner, or left null when the source has none.
        this._helper = ((src._helper == null) ? null : src._helper.doCopy(this));
        this._showWhenEmpty = src._showWhenEmpty;
        if (src._emptyBlock != null) {
            this._emptyBlock = src._emptyBlock.doCopy();
        } else {
            this._emptyBlock = null;
        }
    }

    /**
     * The caller's map m is filled with this axis's alias mappings, so it can be reused while
     * copying related objects.
     */
    public OMBlockAxis createByCopy(Hashtable m) {
        return new OMBlockAxis(this, m);
    }

    public int getDebugClassID() {
        return DBG_CLASS_ID;
    }

    public CPIClassHelper getHelper() {
        return _helper;
    }

    /////////////////////////////////////////////////////////////////////)
    // utils for copy OMBLockAxis
    /////////////////////////////////////////////////////////////////////)
    public static OMReportExpression getCopyOfExpr(OMReportExpression src, Hashtable m) {
        // Returns the copy already registered in m for src, or a fresh createByCopy(false) copy.
        // The fresh copy is not put into m, so two calls for an unregistered src give two distinct
        // copies.
        OMReportExpression aliasCopy = (OMReportExpression) m.get(src);
        if (aliasCopy == null) {
            aliasCopy = src.createByCopy(false);
        }
        return aliasCopy;
    }

    //////////////////////////////////////////////
    // Aliasses This axis is responsible for
    //////////////////////////////////////////////
    /**
     * Insert this alias
     */
    public void addAlias(OMDataReportObject dro) {
        // Uses equals through Vector.contains, so adding an alias that is already present leaves
        // the list unchanged.
        if (_aliasses.contains(dro) == false) {
            _aliasses.addElement(dro);
        }
    }

    public int getAliasCount() {
        return _aliasses.size();
    }

    public boolean hasAliasses() {
        return _aliasses.isEmpty() == false;
    }

    public int indexOfAlias(OMDataReportObject elem) {
        return _aliasses.indexOf(elem);
    }

    public int indexOfAlias(OMDataReportObject elem, int index) {
        return _aliasses.indexOf(elem, index);
    }

    public boolean containsAlias(OMDataReportObject elem) {
        return _aliasses.contains(elem);
    }

    public OMDataReportObject getAliasAt(int index) {
        // Throws ArrayIndexOutOfBoundsException when index is outside 0..getAliasCount()-1.
        return (OMDataReportObject) _aliasses.elementAt(index);
    }

    public OMDataReportObject[] getAllAliasses() {
        // Returns a snapshot array. Later additions or removals on the axis do not change it.
        OMDataReportObject[] list = new OMDataReportObject[_aliasses.size()];
        _aliasses.copyInto(list);
        return list;
    }

    /**
     * @return An array of aliasses associated to <code>toAlias</code>
     */
    public OMDataReportObject[] findAliassesFor(OMReportExpression toAlias) {
        // A null argument returns an empty array, never null.
        if (toAlias == null) // not an alias
        {
            return new OMDataReportObject[0];
        }
        Vector vect = new Vector();
        int nb = _aliasses.size();
        // Matches by equals against each alias's reference, so several aliases of one reference
        // are all returned in list order. For example, aliases [a(X), a(Y), a2(X)] with toAlias X
        // give [a(X), a2(X)].
        for (int i = 0; i < nb; i++) {
            OMDataReportObject dro = (OMDataReportObject) _aliasses.elementAt(i);
            if (toAlias.equals(dro.getReference())) {
                vect.addElement(dro);
            }
        }
        OMDataReportObject[] l = new OMDataReportObject[vect.size()];
        vect.copyInto(l);
        return l;
    }

    /**
     * @return first alias associated to <code>toAlias</code>
     */
    public OMDataReportObject findFirstAliasFor(OMReportExpression toAlias) {
        int index = this.findFirstAliasIndexFor(toAlias);
        // Returns null when findFirstAliasIndexFor gives -1.
        return ((index != -1) ? (OMDataReportObject) _aliasses.elementAt(index) : null);
    }

    /**
     * @return first alias index associated to <code>toAlias</code>
     */
    public int findFirstAliasIndexFor(OMReportExpression toAlias) {
        // A null argument gives -1. Otherwise the first alias in list order whose reference equals
        // toAlias wins.
        if (toAlias == null) // not an alias
        {
            return -1;
        }
        int nb = _aliasses.size();
        for (int i = 0; i < nb; i++) {
            OMDataReportObject dro = (OMDataReportObject) _aliasses.elementAt(i);
            if (toAlias.equals(dro.getReference())) {
                return i;
            }
        }
        return -1;
    }

    public void removeAlias(OMDataReportObject elem) {
        // Slots holding the alias are first switched back to its reference, then the alias leaves
        // the list. Both steps need elem, and the order keeps no slot pointing to a removed alias.
        removeAliasFromExpressions(elem);
        _aliasses.removeElement(elem);
    }

    public void removeAliasAt(int index) {
        // The alias is fetched by index before removal so that its slots can be rewritten first. A
        // bad index throws before anything changes.
        removeAliasFromExpressions((OMDataReportObject) _aliasses.elementAt(index));
        _aliasses.removeElementAt(index);
    }

    public void removeAllAliasses() {
        // Clears only the alias list. Expression slots that hold aliases keep them.
        _aliasses.removeAllElements();
    }

    /**
     * Remove <code>elem</code> from expressions list
     */
    protected void removeAliasFromExpressions(OMDataReportObject elem) {
        // Every slot equal to elem becomes elem's reference. For example, [A, alias(B), alias(B)]
        // becomes [A, B, B].
        int nb = _expressions.size();
        for (int i = 0; i < nb; i++) {
            if (((OMReportExpression) _expressions.elementAt(i)).equals(elem)) {
                _expressions.setElementAt(elem.getReference(), i);
            }
        }
    }

    /**
     * Remove <code>elem</code> from aliasses list
     */
    public boolean removeAliasIfObsolete(OMDataReportObject elem) {
        // Removes elem only when no slot equals it. contains(elem) is called without reference
        // matching, so an alias is obsolete once it is no longer a slot itself. Returns whether it
        // was removed.
        if (elem == null) // not an alias
        {
            return false;
        }
        if (contains(elem) == false) {
            return _aliasses.removeElement(elem);
        } else {
            return false;
        }
    }

    /**
     * Don't do anything here.
     * Call removeAliasIfObsolete if needed
     */
    public void checkAlias(OMCellModel cell) {
    }

    //////////////////////////////////////////////////////
    // Expressions
    //////////////////////////////////////////////////////
    /**
     * @return Index on the axis
     */
    public int getAxisIndex() {
        return _axis;
    }

    public void setAxisIndex(int val) {
        // Besides storing the index, refreshes the display name from the session resources, so
        // _i18n must already be set.
        _axis = val;
        OMSession s = this.getSession();
        if (_axis == 1) {
            _axisName = s.getResources().getOMString("om_AXIS0_NAME");
        } else if (_axis == 2) {
            _axisName = s.getResources().getOMString("om_AXIS1_NAME");
        } else {
            _axisName = s.getResources().getOMString("om_BODY_AXIS_NAME");
        }
    }

    /**
     * @return number of expressions
     */
    public int getCountExpr() {
        return _expressions.size();
    }

    public void addExpr(OMReportExpression expr, int index)
            throws ReportException {
        // Inserts without notifying the table model.
        addExpr(expr, index, false);
    }

    /**
     * Add <code>expr</code> to this axis
     */
    public void addExpr(OMReportExpression expr, int index, boolean model)
            throws ReportException {
        // The alias test looks at the cell's real formula, but expr itself is what goes into the
        // slot. An alias found behind expr is registered so that it appears in _aliasses even
        // though the slot holds expr.
        OMReportExpression realExpr = expr.getFormulaEx(); // real expression of the cell

        if (realExpr instanceof OMDataReportObject) {
            OMDataReportObject dro = (OMDataReportObject) realExpr;
            // Add to aliases (force visualization of DataReportObject)
            addAlias(dro);
            OMReportExpression reference = dro.getReference();
        }

        // index must be between 0 and the current size; Vector throws
        // ArrayIndexOutOfBoundsException otherwise. Unlike removal, insertion leaves the cached
        // calculations as they are.
        _expressions.insertElementAt(expr, index);

        // With model true, the table model is told only when the parent is a block with a model. A
        // section parent gets only the local insert.
        if (model == true) {
            OMTableModel tm = this.getModel();
            if (tm != null) {
                tm.add(expr, _axis, index);
            }
        }
    }

    /**
     * Add <code>expr</code> at the end of this axis, without updating the model
     */
    public void addExprEx(OMReportExpression expr) throws ReportException {
        // Appends at the end and never notifies the model.
        addExpr(expr, false);
    }

    /**
     * Add <code>expr</code> at the end of this axis
     * (if model is set, the table model is also updated)
     */
    public void addExpr(OMReportExpression expr, boolean model)
            throws ReportException {
        // The index is the current size, so the expression is appended after all existing slots.
        addExpr(expr, _expressions.size(), model);
    }

    public void replaceExpr(OMReportExpression newexpr, int index) {
        // Replaces without notifying the model or the section cell.
        replaceExpr(newexpr, index, false);
    }

    /**
     * Replace expression at index
     */
    public void replaceExpr(OMReportExpression newexpr, int index, boolean model) {
        // Two paths. An alias slot keeps its alias object and changes what it points to. Any other
        // slot gets newexpr put in its place.
        if (DBGMain.isDebugEnabled(this)) {
            DBGMain.log(6, this, "Replace Expr in Axis at " + index, null);
        }
        OMReportExpression oldexpr = (OMReportExpression) _expressions.elementAt(index);
        // get Rid of old expression and its dependencies
        // If it's an alias
        OMReportExpression reference = oldexpr;
        // Because the alias object stays in the slot, every other slot or cell sharing this alias
        // follows the new target. The new reference is OMDataReportObject.deReference(newexpr).
        if (oldexpr instanceof OMDataReportObject) {
            OMDataReportObject dro = (OMDataReportObject) oldexpr;
            reference = dro.getReference();
            // preRemoveExpr runs while the slot still points to the old reference, so the check
            // for other slots sharing that reference sees the old state.
            preRemoveExpr(index, model);
            dro.setReference(OMDataReportObject.deReference(newexpr)); // keep alias but change ref !!
            postRemoveExpr(reference);
            if (model == true) {
                OMTableModel tm = this.getModel();
                if (tm != null) {
                    // The model receives the alias and its former reference. Without a model, a
                    // section parent refreshes its cell's name instead.
                    tm.aliasChange(dro, reference, true);
                } else if (_father instanceof OMReportSection) {
                    // Update model/MasterBlock cells
                    OMReportCell cell = ((OMReportSection) _father).getSectionCellEx();
                    if (cell != null) {
                        cell.updateName();
                    }
                }
            }
        } else {
            // A non-alias replacement equal to the current slot returns at once, with no cleanup
            // and no model call.
            if (CPIUtils.equals(oldexpr, newexpr)) {
                return;
            }
            // The new expression is parented to this axis before it enters the list.
            newexpr.setParent(this);
            preRemoveExpr(index, model);
            _expressions.setElementAt(newexpr, index);
            // If the new expression is itself an alias, it is registered in _aliasses, with
            // duplicates ignored.
            if (newexpr instanceof OMDataReportObject) {
                addAlias((OMDataReportObject) newexpr);
            }
            if (model == true) {
                OMTableModel tm = this.getModel();
                if (tm != null) {
                    // The model receives both the old and the new expression. Without a model, a
                    // section parent's cell gets the new expression.
                    tm.replace(_axis, oldexpr, newexpr);
                } else if (_father instanceof OMReportSection) {
                    // Update model/MasterBlock cells
                    OMReportCell cell = ((OMReportSection) _father).getSectionCellEx();
                    if (cell != null) {
                        cell.setExprEx(newexpr);
                    }
                }
            }
        }
        // Drops the sort entry and any now-obsolete alias tied to the old reference, or to the old
        // expression on the non-alias path.
        postRemoveExpr(reference);
    }

    /**
     * Replace oldObject with newObject.
     * (this function is recursive)
     *
     * Rem: if no newObject is given (null), discard occurence
     *
     * @return True if obj has been replaced
     */
    public boolean replaceObject(OMDataSourceObject objToDel,
            OMDataSourceObject newObject,
            Vector exceptions) {
        // Works in two passes, aliases and then expression slots, and then delegates to the sort
        // and the break. exceptions holds strings of getID() + getUniqName(); an alias or
        // expression whose key is listed is skipped.
        OMTableModel tm = this.getModel(); // main purpose
        boolean res = false;
        int nb = _aliasses.size();
        for (int i = 0; i < nb; i++) {
            OMDataReportObject dro = (OMDataReportObject) _aliasses.elementAt(i);
            if (exceptions == null || !exceptions.contains(dro.getReference().getID() + dro.getReference().getUniqName())) {
                // Direct hit on the alias's reference. With no replacement the alias is dropped;
                // otherwise it is retargeted and the model is told.
                if (dro.getReference().equals(objToDel) == true) {
                    if (newObject == null) {
                        // i and nb step back so the element shifted into slot i is still visited.
                        // For example, with [a0, a1, a2] and a1 removed at i=1, i becomes 0 and
                        // the next pass reads the former a2 at index 1.
                        _aliasses.removeElementAt(i--);
                        nb--;
                    } else {
                        dro.setReference(newObject);
                        if (tm != null) {
                            tm.aliasChange(dro, objToDel, false);
                        }
                    }
                    res = true;
                } else if (dro.contains(objToDel, exceptions)) {
                    // Call to update computation.
                    if (newObject == null) {
                        _aliasses.removeElementAt(i--);
                        nb--;
                    } else {
                        OMReportExpression oldRef = dro.getReference();
                        // ->Expression
                        if (dro.getReference().replaceObject(objToDel, newObject, exceptions) == false) {
                            throw new IllegalStateException("Alias contains " + objToDel
                                    + " but replaceObject() returned false on alias "
                                    + dro);
                        }
                        if (tm != null) {
                            tm.aliasChange(dro, oldRef, false);
                        }
                    }
                    res = true;
                }
            }
        }

        // The second pass compares slots with equals, so a slot holding an alias is matched here
        // only if the alias equals objToDel.
        nb = _expressions.size();
        for (int i = 0; i < nb; i++) {
            OMReportExpression e = ((OMReportExpression) _expressions.elementAt(i));
            if (exceptions == null || !exceptions.contains(e.getID() + e.getUniqName())) {
                if (e.equals(objToDel) == true) {
                    if (newObject == null) {
                        // Remove the entire expression
                        removeExpr(i--,
                                (!OMFormulaExpression.isFormula(e) || OMFormulaExpression.isStandardCalculation(e)));
                        nb--;
                    } else //this is_a Object
                    {
                        // The direct match is replaced by newObject itself, without setParent and
                        // without a model call.
                        _expressions.setElementAt(newObject, i);
                    }
                    res = true;
                } else if (e.contains(objToDel, exceptions)) {
                    if (newObject == null) {
                        // Remove the entire expression
                        removeExpr(i--,
                                (!OMFormulaExpression.isFormula(e) || OMFormulaExpression.isStandardCalculation(e)));
                        nb--;
                    } else if (e.replaceObject(objToDel, newObject, exceptions) == false) {
                        throw new IllegalStateException("Expression contains " + objToDel
                                + " but replaceObject() returned false for expr " + e);
                    }
                    res = true;
                }
            }
        }
        // The sort from getSort can belong to another axis of the block. It is consulted only when
        // it has entries.
        OMBlockSort sort = this.getSort();
        if (sort != null && sort.getCount() != 0) {
            res = (sort.replaceObject(objToDel, newObject, exceptions) || res);
        }
        // getBreak returns this axis's break. It is consulted only when it has entries.
        OMBlockBreak _break = this.getBreak();
        if (_break != null && _break.getCount() != 0) {
            res = (_break.replaceObject(objToDel, newObject, exceptions) || res);
        }

        // true if any alias, slot, sort or break entry was replaced or removed.
        return res;
    }

    /**
     * @return Expression at <code>index</code>
     */
    public OMReportExpression getExprEx(int index) {
        // Returns the raw slot, which may be an alias. The SDK getExpr returns the alias's
        // reference instead.
        return (OMReportExpression) _expressions.elementAt(index);
    }

    /**
     * Return all expression of the axis in v (if not marked also)
     * @param v Vector to get all expressions (not marked also)
     * @param u Ignore this variable and its expression if found
     * @param noCube If false, do not take cube axis expressions
     * @param noVars If false, do not take variables
     * @return <code>null</code> if <code>u</code> was found, else <code>u</code>
     */
    public OMReportExpression getAllExpressions(Vector v, OMReportExpression u, boolean noCube, boolean noVars) {
        // Appends distinct slots to v. noCube false skips slots of type code 4, and noVars false
        // skips slots whose object is an OMDataSourceVariable. u suppresses only its first match.
        // For example, with v empty, axis [A, B, A] and u = A, the first A clears u, then B and
        // the second A are added, giving v = [B, A] and a null return.
        OMReportExpression e;
        int nb = _expressions.size();
        for (int i = 0; i < nb; i++) {
            e = (OMReportExpression) _expressions.elementAt(i);
            if (!noCube && e.getTypeEx() == 4) {
                continue;
            }
            if (!noVars && e.getObject() instanceof OMDataSourceVariable) {
                continue;
            }
            // Don't draw it
            if (u != null && (u.equals(e) || u.contains(e))) {
                u = null;
            } else if (v.contains(e) == false) {
                v.addElement(e);
            }
        }
        return u;
    }

    public boolean contains(OMReportExpression obj) {
        // Matches slots by equals only, so an alias slot does not match its reference here.
        return contains(obj, false);
    }

    /**
     * Matches by the ID of each side's data source object, so two different expressions over the
     * same source object count as present. A null data source on obj never matches.
     */
    boolean isInAxis(OMReportExpression obj) {
        int i, nb = 0;
        OMDataSourceObject exp1;
        OMDataSourceObject exp2;
        nb = this._expressions.size();
        for (i = 0; i < nb; i++) {
            exp1 = ((OMReportExpression) _expressions.get(i)).getDataSourceObjectEx();
            exp2 = obj.getDataSourceObjectEx();
            if (exp2 != null && exp1.getID().equals(exp2.getID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return true if the expression <code>obj</code> is part
     * of this axis expression(s)
     * @param obj Expression to search
     */
    public boolean containsReferenceTo(OMReportExpression obj) {
        // Also lets a plain expression match an alias slot whose reference equals it.
        return contains(obj, true);
    }

    /**
     * Returns a value only for a P_RCELL_EXPR event whose old value is an OMFormulaExpression with
     * an axis expression equal to obj after deReference. The result is the event's new value, or
     * that value's alias when the new value is an OMValueExpression. In every other case it
     * returns null.
     */
    OMReportExpression getCandidateExpr(OMReportExpression obj, PropertyChangeEvent event) {
        if ((obj == null) || (event == null)) {
            return null;
        }

        if (event.getPropertyName().equals("P_RCELL_EXPR")) {
            OMReportExpression oldObj = (OMReportExpression) event.getOldValue();
            if (oldObj instanceof OMFormulaExpression) {
                OMReportExpression oldObj2 = OMDataReportObject.deReference(((OMFormulaExpression) oldObj).getAxisExpr());
                if ((oldObj2 != null) && (oldObj2.equals(obj))) {
                    OMReportExpression newObj = (OMReportExpression) event.getNewValue();
                    if (newObj instanceof OMValueExpression) // this gives the Formula expression. We don't need it
                    {
                        newObj = ((OMValueExpression) newObj).getAlias();
                    }
                    return newObj;
                }
            }
        }
        return null;

    }

    /**
     * Return true if the expression <code>obj</code> is part
     * of this axis expression(s)
     * @param obj Expression to search
     */
    protected boolean contains(OMReportExpression obj, boolean originalRef) {
        // A null obj is never contained.
        if (obj == null) {
            return false;
        }
        if (_expressions.contains(obj) == true) {
            return true;
        }
        // Reference matching applies only when obj is not an alias itself. Each alias slot is
        // compared through its reference, while plain slots are compared as they are.
        if (originalRef == true && obj instanceof OMDataReportObject == false) {
            // Also match aliases through their reference
            OMReportExpression exp;
            int nb = _expressions.size();
            for (int i = 0; i < nb; i++) {
                exp = (OMReportExpression) _expressions.elementAt(i);
                if (exp instanceof OMDataReportObject) {
                    exp = ((OMDataReportObject) exp).getReference();
                }
                if (obj.equals(exp) == true) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Also returns true when a slot contains obj inside it, as well as when a slot equals obj.
     */
    public boolean containsRecursive(OMReportExpression obj) {
        if (obj == null) {
            return false;
        }
        int nb = _expressions.size();
        OMReportExpression exp;
        for (int i = 0; i < nb; i++) {
            exp = (OMReportExpression) _expressions.elementAt(i);
            if (exp.equals(obj) == true || exp.contains(obj) == true) {
                return true;
            }
        }
        return false;
    }

    public void removeExprEx(OMReportExpression obj) {
        // Removes every occurrence without notifying the model.
        removeExpr(obj, false);
    }

    /**
     * Remove expression from this axis
     */
    public void removeExpr(OMReportExpression obj, boolean model) {
        // Loops until no slot equals obj, so every occurrence is removed, each with its own pre-
        // and post-cleanup. The model is told once afterwards, even when nothing was found.
        int index;
        while ((index = indexOfExpression(obj)) != -1) {
            preRemoveExpr(index, model);
            _expressions.removeElementAt(index);
            postRemoveExpr(obj);
        }
        if (model == true) {
            OMTableModel tm = this.getModel();
            if (tm != null) {
                tm.remove(obj, _axis);
            }
        }
    }

    /**
     * Cleanup all need to be taken before real deletion.
     */
    protected void preRemoveExpr(int index, boolean model) {
        // The break for a slot's reference is removed only when no other slot is based on that
        // same reference. The search starts at 0, and if it finds index itself it searches again
        // after index. For example, with [alias(X), Y, X] and index 0, the first search gives 0,
        // the second gives 2, so the break on X stays.
        OMReportExpression expr;
        // A negative index skips the break check but still resets the calculations.
        if (index >= 0) {
            expr = OMDataReportObject.deReference(this.getExprEx(index));
            // Won't remove the common breaks
            int other = this.indexOfReference(expr, 0);
            if (other == index) {
                other = this.indexOfReference(expr, index + 1);
            }
            if (other == -1) // No other Reference, remove it.
            {
                _break.removeBreak(expr, model);
            }
            // No sorts, will be removed with postCleanup
        }
        // Any change to the slots invalidates the calculations, which are rebuilt on the next
        // getter call.
        _hCalc = null;
        _vCalc = null;
    }

    /**
     * Cleanup all need to be taken after removal
     */
    protected void postRemoveExpr(OMReportExpression expr) {
        // Remove Sort linked to this expression
        OMReportBlock dtb = this.getBlock();
        OMBlockSort sort = this.getSort();
        OMReportExpression ref = OMDataReportObject.deReference(expr);
        if (dtb == null || dtb.sortAxisContains(ref, sort.getSortAxis().getAxisIndex()) == false) // in case of alias replacing expr on other axes
        {
            sort.removeSortEx(ref);
        }
        // Remove all aliasses which are obsolete
        if (expr instanceof OMDataReportObject) {
            // Runs after the list change, so the check sees whether any remaining slot still holds
            // the alias.
            removeAliasIfObsolete((OMDataReportObject) expr);
        }
    }

    /**
     * Remove expression at <code>index</code> from this axis only
     */
    public void removeExpr(int index) {
        // Removes locally without notifying the model.
        removeExpr(index, false);
    }

    /**
     * Remove expression at <code>index</code>.
     */
    public void removeExpr(int index, boolean model) {
        // preRemoveExpr must run while the slot is still present, because it reads the slot at
        // index. The expression is fetched before removal so that postRemoveExpr and the model can
        // use it.
        preRemoveExpr(index, model);
        OMReportExpression e = getExprEx(index);
        _expressions.removeElementAt(index);
        postRemoveExpr(e);
        if (model == true) {
            OMTableModel tm = this.getModel();
            if (tm != null) {
                tm.remove(_axis, index);

                // The model drops the removed expression's alias only when this axis no longer
                // lists it in _aliasses, because other slots may still rely on an alias that is
                // listed.
                OMDataReportObject e2 = e.getAlias();
                if (e2 != null && _aliasses.contains(e2) == false) {
                    tm.removeAlias(e2);
                }
            }
        }
    }

    public void removeAllEx() {
        removeAllEx(false);
    }

    /**
     * Remove all elements (for remove WS).
     * @param x if true, remove from model also
     */
    public void removeAllEx(boolean x) {
        // Clears breaks and any built calculations first, propagating x to each. The calculation
        // fields themselves are not set to null here.
        _break.removeAll(x);
        if (_hCalc != null) {
            _hCalc.removeAll(x);
        }
        if (_vCalc != null) {
            _vCalc.removeAll(x);
        }

        OMTableModel tm = this.getModel();
        OMReportExpression exp;
        // For each slot, x true tells the model. Every alias whose reference equals the slot is
        // also dropped from _aliasses.
        for (int i = 0; i < _expressions.size(); i++) {
            exp = (OMReportExpression) _expressions.elementAt(i);
            if (x == true && tm != null) {
                tm.remove(exp, _axis);
            }

            // Remove all aliasses of this expression
            OMDataReportObject aliasses[] = this.findAliassesFor(exp);
            for (int j = 0; j < aliasses.length; j++) {
                _aliasses.removeElement(aliasses[j]);
            }
        }
        // Remove Sort linked to thoses expressions
        OMReportBlock db = getBlock();
        // The slots are saved before clearing only when there is a block, because the sort step
        // below needs them.
        OMReportExpression exps[] = null;
        if (db != null) {
            exps = new OMReportExpression[_expressions.size()];
            _expressions.copyInto(exps);
        }

        _expressions.removeAllElements();

        OMBlockSort s = this.getSort();
        if (exps != null) {
            // With a block, a sort entry is kept while the block's sort axis still contains its
            // expression. Without a block, all entries of the axis's own sort are cleared.
            int index = s.getSortAxis().getAxisIndex();
            for (int i = 0; i < exps.length; i++) {
                exp = exps[i];
                // Only sorts whose expression no longer belongs to the block's sort axis are
                // removed here. Without a block the whole sort is cleared.
                if (db.sortAxisContains(exp, index) == false) {
                    s.removeSortEx(exp);
                }
            }
        } else {
            s.removeAll();
        }
    }

    ////////////////////////////////////////////////////////
    // OTHER
    ////////////////////////////////////////////////////////
    /**
     * @return index of <code>elem</code>
     */
    public int indexOfExpression(OMReportExpression elem) {
        // Compares slots by equals, so an alias and its reference are different here, unlike
        // indexOfReference.
        return _expressions.indexOf(elem);
    }

    /**
     * @return index of <code>elem</code>
     */
    public int indexOfExpression(OMReportExpression elem, int fromindex) {
        return _expressions.indexOf(elem, fromindex);
    }

    /**
     * @return index of expression which is based on <code>elem</code>
     */
    public int indexOfReference(OMReportExpression elem) {
        return (indexOfReference(elem, 0));
    }

    /**
     * @return index of expression which is based on <code>elem</code>
     */
    public int indexOfReference(OMReportExpression elem, int fromindex) {
        // Both sides pass through deReference, so an alias and its reference match each other. A
        // null elem, or a fromindex at or past the size, gives -1.
        if (elem == null) {
            return -1;
        }
        elem = OMDataReportObject.deReference(elem);
        OMReportExpression o;
        int nb = _expressions.size();
        for (int i = fromindex; i < nb; i++) {
            o = OMDataReportObject.deReference((OMReportExpression) _expressions.elementAt(i));
            if (elem.equals(o)) {
                return i;
            }
        }
        return -1;
    }

    //////////////////////////////////////////////////////
    // BREAK
    //////////////////////////////////////////////////////
    public OMEmptynessElement getEmptyBlock() {
        return _emptyBlock;
    }

    public void setEmptyBlock(OMEmptynessElement val) {
        _emptyBlock = val;
    }

    public boolean doShowWhenEmpty() {
        return _showWhenEmpty;
    }

    /**
     * Value to decide whether the block axis should be shown when empty
     * @param val The new value
     */
    public void doShowWhenEmpty(boolean val) {
        // Fires P_RBLOCK_SHOWEMPTY only when the value actually changes, with the old and new
        // values as Boolean objects.
        if (_showWhenEmpty != val) {
            boolean oldVal = _showWhenEmpty;
            _showWhenEmpty = val;
            this.onPropertyChange("P_RBLOCK_SHOWEMPTY", new Boolean(oldVal),
                    new Boolean(val));
        }
    }

    public OMBlockBreak getBreak() {
        return _break;
    }

    public OMBlockSort getSort() {
        // With a block parent, returns the sort of the axis chosen by getSortAxisForBlockAxis, so
        // several axes can share one sort. getOwnSort always returns this axis's own sort.
        OMReportBlock db = this.getBlock();
        if (db != null) {
            return (db.getAxis(db.getSortAxisForBlockAxis(_axis))._sort);
        } else {
            return _sort;
        }
    }

    public OMBlockSort getOwnSort() {
        return _sort;
    }

    /////////////////////////////////////////////////////
    // Other
    /////////////////////////////////////////////////////
    /**
     * Update all expressions with table model
     */
    public void updateFromModel(Vector v, Vector a, PropertyChangeEvent arg) {
        // Rebuilds the axis from the model's lists: aliases from a, which may be null, and
        // expressions from v, which must not be null. Breaks are then adjusted using the change
        // event, and the calculations are reset.
        this.removeAllAliasses(); // Just in case I've got a little something forgotten

        // Aliasses
        int nb;
        if (a != null) {
            nb = a.size();
            _aliasses.ensureCapacity(nb);
            for (int i = 0; i < nb; i++) {
                OMDataReportObject dro = (OMDataReportObject) a.elementAt(i);
                _aliasses.addElement(dro);
            }
        }

        // Expressions
        _expressions.removeAllElements();
        nb = v.size();
        _expressions.ensureCapacity(nb);
        for (int i = 0; i < nb; i++) {
            OMReportExpression expr = (OMReportExpression) v.elementAt(i);
            // model false avoids sending the rebuilt slots back to the table model. addExpr may
            // also register aliases found behind each expression, with duplicates ignored.
            addExpr(expr, false);
        }

        // Breaks
        OMBreakElement elem;
        OMReportExpression refExpr;
        OMReportExpression copyExpr;
        OMBlockBreak bl = _break;
        int nbBreaks = bl.getCount();
        // For each break, a candidate from the event replaces its expression unless the candidate
        // is an OMConstantFormula. Without a candidate, the break is removed, with model true,
        // once no slot refers to its expression. i and nbBreaks step back on removal.
        for (int i = 0; i < nbBreaks; i++) {
            elem = bl.getBreakElementEx(i);
            refExpr = elem.getExpressionEx();
            // Don't take into account the case if previous axisExpr is NULL
            copyExpr = getCandidateExpr(refExpr, arg);

            if (copyExpr != null) // do not update if it's a constant (empty to empty in break (Excel))
            {
                if (copyExpr instanceof OMConstantFormula == false) {
                    elem.setExpression(copyExpr);
                }
            } else if (!containsReferenceTo(refExpr)) {
                bl.removeBreak(i--, true);
                nbBreaks--;
            }
        }
        _hCalc = null;
        _vCalc = null;
    }

    /**
     * Update all breaks and sort properly w.r.t. model changes (DUMMY break-sort handling)
     */
    public void updateFromModelComplete(PropertyChangeEvent arg) {
        // Same treatment for sorts. With a block, the candidate comes from
        // block.getCandidateForSortExpr, and an entry is removed only if the block's sort axis no
        // longer contains it. Without a block, an entry is removed when no slot of this axis
        // refers to it.
        OMReportBlock block = this.getBlock();
        OMBlockSort sort = this.getSort();
        int idx = sort.getSortAxis().getAxisIndex();
        int nbSorts = sort.getCount();
        OMReportExpression oldExpr;
        OMReportExpression newExpr;
        OMSortElement elemSort;

        for (int i = 0; i < nbSorts; i++) {
            elemSort = sort.getSortElementEx(i);
            oldExpr = elemSort.getExpressionEx();
            newExpr = (block != null) ? block.getCandidateForSortExpr(oldExpr, idx, arg) : null;

            if (block != null) {
                if (newExpr != null) // do not update if it's a constant (empty to empty in break (Excel))
                {
                    if (newExpr instanceof OMConstantFormula == false) {
                        elemSort.setExpression(newExpr);
                    }
                } else if (!block.sortAxisContains(oldExpr, idx)) {
                    sort.removeSort(i--);
                    nbSorts--;
                }
            } else // sort on details only
            {
                if (newExpr == null && !containsReferenceTo(oldExpr)) {
                    sort.removeSort(i--);
                    nbSorts--;
                }
            }
        }
        // restart sort on Rang for body axes or remove it for master axis
        if (block != null) {
            // Runs after sort cleanup so that the block can re-add its ranking sort on top of the
            // entries that remain.
            block.addRankingSortIfNecessary();
        }
    }

    /**
     * @return Block wich belongs to axis else null
     */
    public OMReportBlock getBlock() {
        return (_father instanceof OMReportBlock ? (OMReportBlock) _father : null);
    }

    /**
     * @return Section which belongs to axis else null
     */
    public OMReportSection getSection() {
        return (_father instanceof OMReportSection ? (OMReportSection) _father : null);
    }

    public OMTableModel getModel() {
        OMReportBlock db = getBlock();
        // Returns null for a section parent or no parent. Every model-updating path checks for
        // that.
        return (db == null ? null : db.getModel());
    }

    /**
     * @return i18n object.
     */
    public OMI18n getI18n() {
        return _i18n;
    }

    /**
     * @return Session Object in wich the expression belongs
     */
    public OMSession getSession() {
        // Reaches the session through _i18n, which the constructors always set.
        return _i18n.getSession();
    }

    public String getDisplayName() {
        return _axisName;
    }

    ////////////////////////////////////////////////////// /
    //    TREE-NODE
    ////////////////////////////////////////////////////// /

    /**
     * @return the child of this node at <code>index</code>
     */
    public CPITreeNode getChildAtEx(int index) {
        // Tree children are the raw slots, aliases included, in axis order.
        return getExprEx(index);
    }

    /**
     * @return number of children of this node
     */
    public int getChildCountEx() {
        return _expressions.size();
    }

    /**
     * @return the father node of this node or null if this node is at root level
     */
    public CPITreeNode getParentEx() {
        return _father;
    }

    /**
     * Set parent of this element.
     */
    public void setParent(CPITreeNode father) {
        _father = father;
    }

    /**
     * @return Returns the index of <code>childEx</code> in this node's children. If <code>childEx</code>
     *         is <code>null</code>, no match is found (returns <code>-1</code>).
     */
    public int getIndexEx(CPITreeNode childEx) {
        // Anything that is not an OMReportExpression, including null, gives -1.
        return (childEx instanceof OMReportExpression)
                ? indexOfExpression((OMReportExpression) childEx) : -1;
    }

    /**
     * @return <code>true</code> if <code>this</code> is a leaf in the superTree.
     */
    public boolean isLeafEx() {
        return getChildCountEx() == 0;
    }

    /////////////////////////////////////////////////////
    // Persistent data
    /////////////////////////////////////////////////////
    public void writeXMLAliases(XMLWriter xml, Vector exps) throws IOException {
        // Writes one ALIAS element per alias, with its AID and the reference's XML formula as
        // content. exps collects the written IDs as Integer objects, so sharing one vector across
        // axes writes a shared alias once; a null exps writes them all.
        Integer aid;
        OMDataReportObject dro;
        int nb = _aliasses.size();
        for (int i = 0; i < nb; i++) {
            boolean canContinue = false;
            dro = (OMDataReportObject) _aliasses.elementAt(i);
            aid = new Integer(dro.getAliasId());
            if (exps != null) {
                for (int j = 0; j < exps.size(); j++) {
                    if (exps.get(j).equals(aid)) {
                        canContinue = true;
                        break;
                    }
                }
            }
            if (canContinue == false) {
                xml.startElement("ALIAS");
                xml.addAttribute("AID", aid);
                xml.write(dro.getReference().getXmlFormula());
                xml.endElement(); // [ALIAS]
                if (exps != null) {
                    exps.add(aid);
                }
            }
        }
    }

    public void writeXMLExpressions(XMLWriter xml) throws IOException {
        writeXMLExpressions(xml, null);
    }

    /**
     * Writes this axis expressions, then those of <code>other</code>
     * not already written.
     */
    public void writeXMLExpressions(XMLWriter xml, OMBlockAxis other) throws IOException {
        // One hashtable keyed by reference is shared between both axes, so an expression of other
        // whose reference was already written for this axis is skipped.
        Hashtable exps = new Hashtable();
        writeMyXMLExpressions(xml, exps);

        if (other != null) {
            other.writeMyXMLExpressions(xml, exps);
        }
    }

    /**
     * Writes only cube-axis expressions, each as the equal-formula prefix, '$' and the
     * expression's XML formula. The key is the reference, so an alias and its target count as one
     * entry.
     */
    private void writeMyXMLExpressions(XMLWriter xml, Hashtable exps) throws IOException {
        String eqArg = OMFunctionsDictionnary.getEqualFormula();
        OMReportExpression ref;
        OMReportExpression expr;
        int nb = _expressions.size();
        for (int i = 0; i < nb; i++) {
            expr = (OMReportExpression) _expressions.elementAt(i);
            ref = (expr instanceof OMDataReportObject ? ((OMDataReportObject) expr).getReference() : expr);
            if (isCubeAxisExpression(expr) == true && exps.containsKey(ref) == false) {
                xml.startElement("AXIS_EXPR");

                xml.write(eqArg);
                xml.write('$');
                xml.write(expr.getXmlFormula());

                xml.endElement(); // [AXIS_EXPR]
                exps.put(ref, expr);
            }
        }
    }

    public void writeXMLEmptyness(XMLWriter xml) throws IOException {
        writeXMLEmptyness(xml, null);
    }

    public void writeXMLEmptyness(XMLWriter xml, OMBlockAxis other) throws IOException {
        // Uses this axis's own show-when-empty flag.
        writeXMLEmptyness(xml, other, _showWhenEmpty);
    }

    public void writeXMLEmptyness(XMLWriter xml, OMBlockAxis other, boolean showWhenEmpty)
            throws IOException {
        // Always writes HIDE, with WHEN "never" when shown while empty and "ifempty" otherwise.
        // Conditions follow only in the ifempty case.
        xml.startElement("HIDE");

        xml.addAttribute("WHEN",
                (showWhenEmpty ? "never" : "ifempty"));

        xml.endElement(); // [HIDE]

        // Conditions
        if (showWhenEmpty == false) {
            Hashtable ht = new Hashtable();

            //
            // Warning : If we change this please also change addEmptynessConditions
            //

            String eqArg = OMFunctionsDictionnary.getEqualFormula();
            OMReportExpression o;
            int nb = _expressions.size();
            for (int i = 0; i < nb; i++) {
                o = (OMReportExpression) _expressions.elementAt(i);
                // Conditions cover only non-cube-axis expressions and are deduplicated by the
                // expression itself, not by its reference.
                if (isCubeAxisExpression(o) == false && ht.containsKey(o) == false) {
                    xml.startElement("EMPT_COND");

                    StringBuffer bf = new StringBuffer();
                    bf.append(eqArg);
                    bf.append('$');
                    bf.append(o.getXmlFormula());
                    xml.addAttribute("EXPR", bf.toString());

                    xml.endElement(); // [EMPT_COND]
                    ht.put(o, o);
                }
            }

            if (other != null) // For conditions on field
            {
                // Adds other's non-cube expressions not already written, using the same table, so
                // a shared expression yields one condition.
                nb = other._expressions.size();
                for (int i = 0; i < nb; i++) {
                    o = (OMReportExpression) other._expressions.elementAt(i);
                    if (isCubeAxisExpression(o) == false && ht.containsKey(o) == false) {
                        xml.startElement("EMPT_COND");

                        StringBuffer bf = new StringBuffer();
                        bf.append(eqArg);
                        bf.append('$');
                        bf.append(o.getXmlFormula());
                        xml.addAttribute("EXPR", bf.toString());

                        xml.endElement(); // [EMPT_COND]
                        ht.put(o, o);
                    }
                }
            }
        }
    }

    /**
     * Writes the emptyness conditions of this axis expressions.
     */
    public void addEmptynessConditions(XMLWriter xml) throws IOException {
        // Produces the same condition list as the first loop of writeXMLEmptyness, without the
        // HIDE element and without another axis.
        Hashtable ht = new Hashtable();

        String eqArg = OMFunctionsDictionnary.getEqualFormula();
        OMReportExpression o;
        int nb = _expressions.size();
        for (int i = 0; i < nb; i++) {
            o = (OMReportExpression) _expressions.elementAt(i);
            if (isCubeAxisExpression(o) == false && ht.containsKey(o) == false) {
                xml.startElement("EMPT_COND");

                StringBuffer bf = new StringBuffer();
                bf.append(eqArg);
                bf.append('$');
                bf.append(o.getXmlFormula());
                xml.addAttribute("EXPR", bf.toString());

                xml.endElement(); // [EMPT_COND]
                ht.put(o, o);
            }
        }
    }

    public void writeXMLEmptyBlock(XMLWriter xml) throws IOException {
        // Writes nothing when there is no empty block. Otherwise it writes HIDE WHEN="never"
        // followed by the block's own XML.
        if (this.getEmptyBlock() != null) {
            xml.startElement("HIDE");

            xml.addAttribute("WHEN", "never");

            xml.endElement(); // [HIDE]

            getEmptyBlock().writeXML(xml);
        }
    }

    protected void writeFoldInfos(XMLWriter xml) throws IOException {
        // Four cases. Fold-all with entries gives TYPE UNFOLD plus the entries; fold-all alone
        // gives ALL; entries alone give FOLD plus the entries; neither writes nothing.
        if (this.isFoldAll() == true || this.getFoldTree().size() > 0) {
            xml.startElement("FOLDINFOS");

            if (this.isFoldAll() == true) {
                if (this.getFoldTree().size() > 0) {
                    xml.addAttribute("TYPE", "UNFOLD");
                    this.writeFoldCondition(xml, this.getFoldTree());
                } else {
                    xml.addAttribute("TYPE", "ALL");
                }
            } else {
                xml.addAttribute("TYPE", "FOLD");
                this.writeFoldCondition(xml, this.getFoldTree());
            }

            xml.endElement(); // [FOLDINFOS]
        }
    }

    // Write the folding Conditions
    protected void writeFoldCondition(XMLWriter xml, Vector foldTree) throws IOException {
        // Writes one FOLDINFO per node with its BID and INDEX, and nests the children inside it
        // recursively.
        if (foldTree.size() > 0) {
            for (int i = 0; i < foldTree.size(); i++) {
                FoldInfoImpl elem = (FoldInfoImpl) foldTree.elementAt(i);
                xml.startElement("FOLDINFO");

                xml.addAttribute("BID", Integer.toString(elem.getID()));

                xml.addAttribute("INDEX", elem.getIndex());

                this.writeFoldCondition(xml, elem.getNextFoldInfos());
                xml.endElement(); // [FOLDINFO]
            }
        }
    }

    /**
     * @return true if <code>expr</code> is an axis expression/cube.
     * (ie not VECTOR and not MEASURE)
     */
    private boolean isCubeAxisExpression(OMReportExpression expr) {
        // Null or type code 4 gives false. Otherwise the slot, taken through deReference, counts
        // unless it is an aggregating OMFormulaExpression.
        if (expr == null || expr.getTypeEx() == 4) {
            return false; // Invalid
        }
        expr = OMDataReportObject.deReference(expr);
        return !(expr instanceof OMFormulaExpression
                && ((OMFormulaExpression) expr).isAggregation());
    }

    /////////////////////////////////////////////////////
    // SDK stuff
    /////////////////////////////////////////////////////
    public void addExpr(ReportExpression expr)
            throws ReportException {
        // The SDK path never changes the slots itself. It wraps the expression as needed and asks
        // the parent block or section to add it. An unexpected parent is only logged.
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(BlockAxis) OMBlockAxis.addExpr expr="
                    + expr, null);
        }
        // A null expression throws NullPointerException before any routing.
        if (expr == null) {
            throw new NullPointerException();
        }
        // A data source object becomes a new alias here, so the slot holds an OMDataReportObject
        // rather than the raw object.
        OMReportExpression realExpr = getSDKExprForAdd(expr);
        if (_father instanceof OMReportBlock) {
            ((OMReportBlock) _father).addExpr(realExpr, this);
        } else if (_father instanceof OMReportSection) {
            ((OMReportSection) _father).addMasterExpr(realExpr);
        } else {
            if (DBGMain.isErrorEnabled(this)) {
                DBGMain.log(1, this,
                        "addExpr: cannot add expression because father is unexpected: "
                        + _father, null);
            }
        }
    }

    public void insertExpr(ReportExpression expr, int index) throws ReportException {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(BlockAxis) OMBlockAxis.insertExpr expr="
                    + expr + " index=" + index, null);
        }
        if (expr == null) {
            throw new NullPointerException();
        }
        // A section parent ignores index: addMasterExpr gets only the expression.
        OMReportExpression realExpr = getSDKExprForAdd(expr);
        if (_father instanceof OMReportBlock) {
            ((OMReportBlock) _father).addExpr(realExpr, this, index);
        } else if (_father instanceof OMReportSection) {
            ((OMReportSection) _father).addMasterExpr(realExpr);
        } else {
            if (DBGMain.isErrorEnabled(this)) {
                DBGMain.log(1, this,
                        "insertExpr: cannot insert expression because father is unexpected: "
                        + _father, null);
            }
        }
    }

    public void removeExprAt(int index) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(BlockAxis) OMBlockAxis.removeExprAt index="
                    + index, null);
        }
        // The slot is read first, so an invalid index throws before the parent is asked to do
        // anything.
        OMReportExpression e = getExprEx(index);
        if (_father instanceof OMReportBlock) {
            ((OMReportBlock) _father).removeExpr(e, this, index);
        } else if (_father instanceof OMReportSection) {
            ((OMReportSection) _father).removeMasterExprAt(index);
        } else {
            if (DBGMain.isErrorEnabled(this)) {
                DBGMain.log(1, this,
                        "removeExprAt: cannot remove expression because father is unexpected: "
                        + _father, null);
            }
        }
    }

    public void removeExpr(ReportExpression expr) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(BlockAxis) OMBlockAxis.removeExpr expr="
                    + expr, null);
        }
        int idx;
        // The loop repeats while indexOfReference still finds a slot based on expr, so each such
        // slot is removed in turn.
        if (_father instanceof OMReportBlock) {
            // Removes, one by one, every expression of this axis based on expr; idx is its
            // position on the axis, which is what the block removes.
            while ((idx = this.indexOfReference((OMReportExpression) expr)) != -1) {
                ((OMReportBlock) _father).removeExpr((OMReportExpression) expr, this, idx);
            }
        } else if (_father instanceof OMReportSection) {
            ((OMReportSection) _father).removeMasterExpr((OMReportExpression) expr);
        } else {
            if (DBGMain.isErrorEnabled(this)) {
                DBGMain.log(1, this,
                        "removeExpr: cannot remove expression because father is unexpected: "
                        + _father, null);
            }
        }
    }

    public void replaceExprAt(int index, ReportExpression newExpr)
            throws ReportException {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(BlockAxis) OMBlockAxis.replaceExprAt index="
                    + index + " newExpr=" + newExpr, null);
        }
        if (newExpr == null) {
            throw new NullPointerException();
        }
        // Unlike the other SDK methods, this one calls replaceExpr with model true itself rather
        // than routing through the parent.
        OMReportExpression realExpr = getSDKExprForAdd(newExpr);
        // A section parent rejects an expression of type code 4, throwing the MEASURE_IN_SECTION
        // exception built from the session resources.
        if (this._father instanceof OMReportSection
                && realExpr.getTypeEx() == 4) {
            throw (RuntimeException) (OMExceptionFactory.MEASURE_IN_SECTION.create(this.getSession().getResources(), null, null).fillInStackTrace());
        }
        this.replaceExpr(realExpr, index, true);
    }

    public void removeAll() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(BlockAxis) OMBlockAxis.removeAll", null);
        }

        if (_father instanceof OMReportBlock) {
            ((OMReportBlock) _father).removeAllExpr(this);
        } else if (_father instanceof OMReportSection) {
            ((OMReportSection) _father).removeAllMasterExpr();
        } else {
            if (DBGMain.isErrorEnabled(this)) {
                DBGMain.log(1, this,
                        "removeAll: cannot remove expressions because father is unexpected: "
                        + _father, null);
            }
        }
    }

    public int getCount() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(BlockAxis) OMBlockAxis.getCount", null);
        }
        // Counts every slot, aliases included.
        return getCountExpr();
    }

    public ReportExpression getExpr(int index) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(BlockAxis) OMBlockAxis.getExpr index="
                    + index, null);
        }
        // Alias slots are reported through their reference.
        OMReportExpression expr = getExprEx(index);
        if (expr instanceof OMDataReportObject) {
            expr = ((OMDataReportObject) expr).getReference();
        }
        return expr;
    }

    public BlockBreak getBlockBreak() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(BlockAxis) OMBlockAxis.getBlockBreak", null);
        }
        // A section axis reports no break through the SDK even though it has one internally.
        return _father instanceof OMReportBlock ? getBreak() : null;
    }

    public BlockSort getBlockSort() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(BlockAxis) OMBlockAxis.getBlockSort", null);
        }
        // Returns the effective sort, which may belong to another axis of the block.
        return (BlockSort) getSort();
    }

    public BlockCalculation getVBlockCalculation() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(BlockAxis) OMBlockAxis.getVBlockCalculation", null);
        }
        // Built on first request, only under a block parent and only when the model allows
        // calculations for this axis in the vertical direction. A refusal returns null and caches
        // nothing, so the model is asked again on the next call.
        if (null == _vCalc) {
            if (_father instanceof OMReportBlock == false) {
                return null;
            }
            OMTableModel model = getBlock().getModel();
            if (model.canHaveCalculations(getAxisIndex(), false)) {
                _vCalc = new OMBlockCalculation(false, this);
            } else {
                return null;
            }
        }

        return _vCalc;
    }

    public BlockCalculation getHBlockCalculation() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(BlockAxis) OMBlockAxis.getHBlockCalculation", null);
        }
        // Same as the vertical calculation, but the model is asked about the horizontal direction.
        if (null == _hCalc) {
            if (_father instanceof OMReportBlock == false) {
                return null;
            }
            OMTableModel model = getBlock().getModel();
            if (model.canHaveCalculations(getAxisIndex(), true)) {
                _hCalc = new OMBlockCalculation(true, this);
            } else {
                return null;
            }
        }

        return _hCalc;
    }

    /**
     * Any non-null argument is cast to OMReportExpression. An OMDataSourceObject is wrapped in a
     * new alias on every call, so two calls give two distinct aliases.
     */
    public static OMReportExpression getSDKExprForAdd(ReportExpression expr) {
        if (expr == null) {
            return null;
        } else {
            OMReportExpression res = (OMReportExpression) expr;

            if (res instanceof OMDataSourceObject) {
                res = new OMDataReportObject(res);
            }

            return res;
        }
    }

    /**
     * Uses identity, not equals. A slot matches if it is expr itself or if its getObject() is
     * expr. For example, an alias slot whose getObject() returns expr counts as present.
     */
    public boolean hasExpr(ReportExpression expr) {
        OMReportExpression other;
        int nb = _expressions.size();
        for (int i = 0; i < nb; i++) {
            other = (OMReportExpression) _expressions.elementAt(i);
            if (other.getObject() != null && other != expr) {
                other = other.getObject();
            }
            if (other == expr) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reset _hCalc and _vCalc
     */
    public void resetCalcs() {
        // Forces both calculations to be rebuilt on the next getter call.
        _vCalc = null;
        _hCalc = null;
    }

    /**
     * Copy the HideWhenEmpty properties from src to me
     * (used on Warp Change to keep hidewhenempty properties)
     */
    public void copyProperties(OMBlockAxis src) {
        // Copies only the show-when-empty flag and a deep copy of the empty block, leaving the
        // slots, breaks, sorts and folds as they are.
        this._showWhenEmpty = src._showWhenEmpty;
        if (src._emptyBlock != null) {
            this._emptyBlock = src._emptyBlock.doCopy();
        } else {
            this._emptyBlock = null;
        }
    }

    ///////////
    // FOLD
    ///////////
    public Vector getFoldTree() {
        // Returns the live vector, so changes through it alter this axis's fold state.
        return _foldInfos;
    }

    public void setFoldTree(Vector tree) {
        _foldInfos = tree;
    }

    /**
     * elementToFold is a path of "bid:label" strings, such as ["3:East", "5:Paris"]. The walk goes
     * down one level per element, creating the nodes that are missing. An already-folded path
     * returns true at once.
     */
    public boolean setFolded(ArrayList elementToFold) {
        if (this.isFolded(elementToFold) == true) {
            return true;
        }
        Vector currentInfos = _foldInfos;
        int nb = elementToFold.size();
        Iterator it = elementToFold.iterator();
        while (it.hasNext()) {
            String elem = (String) it.next();
            int index = elem.indexOf(":");
            // A missing colon, or a colon at position 0, returns false. Nodes created for earlier
            // elements of the path remain. A non-numeric bid throws NumberFormatException.
            if (index <= 0) {
                return false;
            }
            String label = "";
            int bid;
            bid = Integer.parseInt(elem.substring(0, index));
            if (elem.length() > index + 1) {
                label = elem.substring(index + 1);
            }

            boolean found = false;
            for (int i = 0; i < currentInfos.size(); i++) {
                FoldInfoImpl tmp = (FoldInfoImpl) currentInfos.elementAt(i);
                if (tmp.getID() == bid && tmp.getIndex().equals(label)) {
                    // find the element
                    found = true;
                    // nb counts the elements still to match. Finding the last one means the path
                    // already exists, so nothing is created.
                    if (nb == 1) {
                        return true;
                    } else {
                        currentInfos = tmp.getNextFoldInfos();
                        nb--;
                    }

                    break;
                }
            }
            // Once a node is created, its child list is empty, so every later element of the path
            // is created as well.
            if (found == false) {
                FoldInfoImpl newElement = new FoldInfoImpl(bid, label);
                currentInfos.add(newElement);
                currentInfos = newElement.getNextFoldInfos();
                nb--;
            }
        }
        return true;
    }

    public boolean isFolded(ArrayList elementToFold) {
        // An empty tree or an empty path gives false. true is returned only when every element
        // matches, level by level, down to the last.
        if (_foldInfos.size() == 0) {
            return false;
        }
        Vector currentInfos = _foldInfos;
        int nb = elementToFold.size();
        Iterator it = elementToFold.iterator();
        while (it.hasNext()) {
            String elem = (String) it.next();
            int index = elem.indexOf(":");
            if (index < 0) {
                return false;
            }

            String label = "";
            int bid;
            bid = Integer.parseInt(elem.substring(0, index));
            if (elem.length() > index + 1) {
                label = elem.substring(index + 1);
            }
            boolean found = false;
            for (int i = 0; i < currentInfos.size(); i++) {
                FoldInfoImpl tmp = (FoldInfoImpl) currentInfos.elementAt(i);
                if (tmp.getID() == bid && tmp.getIndex().equals(label)) {
                    // find the element

                    found = true;
                    if (nb == 1) {
                        return true;
                    } else {
                        currentInfos = tmp.getNextFoldInfos();
                        nb--;
                        break;
                    }
                }
            }
            if (found == false) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns false unless the path is folded. Then, for each prefix from the longest down to the
     * first element, the walk removes the node ending the prefix, or an earlier node left with no
     * children. For example, with East→{Paris, Lyon}, removing ["3:East","5:Paris"] removes Paris
     * and keeps East, because East still has Lyon.
     */
    public boolean removeFold(ArrayList elementToFold) {
        if (this.isFolded(elementToFold) == false) {
            return false;
        }

        // nb is reset to the full path length on each pass, so on shorter prefixes a node is
        // removed only when its child list is empty.
        for (int j = elementToFold.size() - 1; j >= 0; j--) {
            Vector currentInfos = _foldInfos;
            int nb = elementToFold.size();
            Label1:
            for (int j2 = 0; j2 <= j; j2++) {
                String elem = (String) elementToFold.get(j2);
                int index = elem.indexOf(":");
                if (index > 0) {
                    String label = "";
                    int bid;
                    bid = Integer.parseInt(elem.substring(0, index));
                    if (elem.length() > index + 1) {
                        label = elem.substring(index + 1);
                    }

                    for (int i = 0; i < currentInfos.size(); i++) {
                        FoldInfoImpl tmp = (FoldInfoImpl) currentInfos.elementAt(i);

                        if (tmp.getID() == bid && tmp.getIndex().equals(label)) {
                            // find the element

                            if (nb == 1) {
                                currentInfos.removeElementAt(i);
                                break Label1;
                            } else {
                                if (tmp.getNextFoldInfos().size() == 0) {
                                    currentInfos.removeElementAt(i);
                                    break Label1;
                                }
                                currentInfos = tmp.getNextFoldInfos();
                                nb--;
                                break;
                            }
                        }
                    }
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isFoldAll() {
        return _allFolded;
    }

    public void setFoldAll(boolean foldAll) {
        // Switching fold-all on or off always discards the individual fold entries.
        _allFolded = foldAll;
        _foldInfos.clear();
    }

    /**
     * Deep-copies each node's ID and index together with its child list, recursively, so the copy
     * shares no FoldInfoImpl with the source.
     */
    private Vector copyFoldInfo(Vector src) {
        Vector dest = new Vector();
        for (int i = 0; i < src.size(); i++) {
            FoldInfoImpl tmp = (FoldInfoImpl) src.elementAt(i);
            FoldInfoImpl newElement = new FoldInfoImpl(tmp.getID(), tmp.getIndex());
            newElement.setNextFoldInfos(copyFoldInfo(tmp.getNextFoldInfos()));
            dest.add(newElement);
        }
        return dest;
    }

    /////////
    // To String
    ////////
    public String toString() {
        return (_expressions == null ? "[]" : _expressions.toString());
    }

    /////////////
    // Equals
    /////////////
    /**
     * Compare to OMBlockAxis for duplicates.
     * (2 OMBlockAxis are identical IIF
     *    same ... same _expressions [same_elements_SameOrder])
     */
    public boolean equals(Object o) {
        // Compares axis index, break, show-when-empty, the slots in order, helper and effective
        // sort. Aliases, the empty block and fold state are not compared.
        if (o == this) {
            return true;
        }
        if (o instanceof OMBlockAxis == false) {
            return false;
        }
        OMBlockAxis axis = (OMBlockAxis) o;

        if (_axis != axis._axis) {
            return false;
        }
        if (CPIUtils.equals(_break, axis._break) == false) {
            return false;
        }
        if (_showWhenEmpty != axis._showWhenEmpty) {
            return false;
        }
        if (CPIUtils.equals(_expressions, axis._expressions) == false) {
            return false;
        }
        if (CPIUtils.equals(_helper, axis._helper) == false) {
            return false;
        }
        if (CPIUtils.equals(getSort(), axis.getSort()) == false) {
            return false;
        }

        // When only one side has built a calculation, the other side's getter is called first, so
        // equals can create calculation objects as a side effect before they are compared.
        if (_hCalc != null) {
            if (axis._hCalc == null) {
                axis.getHBlockCalculation();
            }
        } else if (axis._hCalc != null) {
            this.getHBlockCalculation();
        }
        if (_vCalc != null) {
            if (axis._vCalc == null) {
                axis.getVBlockCalculation();
            }
        } else if (axis._vCalc != null) {
            this.getVBlockCalculation();
        }

        if (CPIUtils.equals(_hCalc, axis._hCalc) == false) {
            return false;
        }
        if (CPIUtils.equals(_vCalc, axis._vCalc) == false) {
            return false;
        }
        return true;
    }

    //////////////////////////////////////
    // PROPERTY CHANGES
    //////////////////////////////////////
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // The listener is also registered on each break element present now. Break elements added
        // later are not registered by this method.
        if (_listeners == null) {
            _listeners = new PropertyChangeSupport(this);
        }
        _listeners.addPropertyChangeListener(listener);

        // Add break listeners
        if (this.getBreak() != null) {
            int nbBreaks = this.getBreak().getCount();

            for (int j = 0; j < nbBreaks; j++) {
                OMBreakElement bElem = this.getBreak().getBreakElementEx(j);
                bElem.addPropertyChangeListener(listener);
            }
        }
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        // Break listeners are removed only when this axis has a listener support, meaning a
        // listener was added before.
        if (_listeners != null) {
            _listeners.removePropertyChangeListener(listener);

            // Remove  break listeners
            if (this.getBreak() != null) {
                int nbBreaks = this.getBreak().getCount();

                for (int j = 0; j < nbBreaks; j++) {
                    OMBreakElement bElem = this.getBreak().getBreakElementEx(j);
                    bElem.removePropertyChangeListener(listener);
                }
            }
        }
    }

    protected void onPropertyChange(String property, Object oldVal, Object newVal) {
        if (_listeners != null) {
            // PropertyChangeSupport skips firing when the old and new values are equal and
            // non-null.
            _listeners.firePropertyChange(property, oldVal, newVal);
        }
    }

    /**
     * Return number of Cube Expressions in the axis
     */
    public int getCubeAxisExpressionCount() {
        // Counts the slots that pass isCubeAxisExpression, the same test used to choose which
        // expressions go to AXIS_EXPR rather than EMPT_COND.
        int nb = 0;

        int count = this.getCountExpr();
        for (int i = 0; i < count; i++) {
            OMReportExpression exp = this.getExprEx(i);
            if (isCubeAxisExpression(exp)) {
                nb++;
            }
        }
        return nb;
    }
}
