/*
 * Holds a filter-condition prompt: the question put to the user, its edit constraints, its default
 * values, its current responses and its last kept responses, together with the list of values
 * (LOV) and data provider it belongs to. Values arrive through many addDefault and addResponse
 * overloads that wrap strings or LOV rows into OMValue, OMFilterConstant or OMFilterOneValue
 * objects, but the String-based addResponse overloads fill the last-response list while the
 * object-based ones fill the current-response list. When the prompt is attached to a condition,
 * onAddToCondition takes the data-source object of the parent filter object, and setObject then
 * rebuilds the object key and the LOV. The prompt has two XML forms: writeXML emits its definition
 * (constraints, question, defaults) through an XMLWriter, and writeXml appends its current choices
 * as a PROMPT element, nesting any sub-prompt chain in PROMPTGROUP elements. Prompts sort by data
 * provider first and then by prompt order.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.ConditionPrompt;
import com.torvevia.rebean.wi.ObjectType;
import com.torvevia.rebean.wi.ValueFromLov;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.filter.OMConditionContainer;
import com.torvevia.wp.om.filter.OMValue;
import com.torvevia.wp.om.pdp.OMPersonalDataProvider;
import com.torvevia.wp.xml.XMLEncoder;
import com.torvevia.wp.xml.XMLPrompt;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

public class OMFilterPrompt extends OMFilterNode implements XMLPrompt,
        ConditionPrompt, OMPromptWithOrder, Serializable, DBGTraceable {
    private static final long serialVersionUID = 1L;

    /**
     * Container used to turn _objectKey into _object, lazily in getPromptObject and at once in
     * setObjectKey; it may be null, and then no lookup happens.
     */
    private OMDataSourceElementContainer _ds;

    /**
     * ID of the data-source object; it is set by setObjectKey and setObject, or copied from the
     * LOV in setLov.
     */
    private String _objectKey;

    /**
     * Set only through setPrompt and read by isPrompt; equals does not compare it.
     */
    private boolean _bPrompt;

    private OMDataSourceObject _object;

    private String _xmlId;

    private String _question;

    /**
     * Holds an index into _xmlType (0 to 3) when set through setXmlType; setType stores any int
     * without a check.
     */
    private int _type;

    /**
     * When false, entry is limited to LOV values; isConstrained and the Constrained XML attribute
     * report the negation of this flag.
     */
    private boolean _allowFree;

    /**
     * Also reported by hasLOV() and written as the HasLov attribute; setObject clears it when
     * there is no object or the object has no LOV.
     */
    private boolean _allowLov;

    /**
     * Turning this on makes setMono trim the default, response and last-response lists to at most
     * one element each.
     */
    private boolean _mono;

    /**
     * Written as KeepLastValues and exposed as getKeepValues; every constructor starts it at true.
     */
    private boolean _persistent;

    /**
     * Together with an empty response list, this makes writeXml emit the prompt as skipped.
     */
    private boolean _optional;

    /**
     * Every addDefault overload stores an OMValue, which getDefaultEx and writeXML rely on when
     * they cast elements.
     */
    private Vector _defaults;

    /**
     * Current answers, which may be OMValue or OMFilterValue objects; removeResponses and writeXml
     * branch on the element type.
     */
    private Vector _response;

    /**
     * Last kept answers, filled only by addResponse(String), addResponse(String, String) and
     * addResponseAsValueFromLov; getLastResponse casts each element to OMFilterValue.
     */
    private Vector _last;

    private String _lovID;

    /**
     * May be null: the setLov* helpers skip their work in that case, but getLovCount and
     * getLovValueEx call it directly.
     */
    private OMLov _lov;

    /**
     * -1 means no order was given; compareTo puts such prompts before ordered ones of the same
     * data provider.
     */
    private int _promptOrder;

    /**
     * Written after this prompt inside a PROMPTGROUP element by writeXml; only one is kept.
     */
    private OMFilterPrompt _subPrompt;

    /**
     * Set by onAddToCondition; getQuery and getInputFormat reach the owning container through it.
     */
    private OMFilterCondition _filterCondition;

    private String _dpID;

    private String _dpName;

    private String _dpType;

    private OMDataProvider _dp;

    /**
     * IDs of linked data providers; callers get a read-only view of it from getLinkedDPIDs.
     */
    private final Vector _linkedDPs;

    /**
     * Type names in index order; setXmlType stores the position of a matching name in _type.
     */
    private static final String[] _xmlType = { new String("text"),
            new String("date"), new String("number"), new String("none") };

    /**
     * Builds a prompt with no data-source container, so object keys are not resolved until
     * setObject is called; free entry and LOV entry start allowed, the order starts at -1 and
     * values are kept.
     */
    public OMFilterPrompt(OMI18n i18n) {
        super(i18n);
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionPrompt) OMFilterPrompt()"
                    + " i18n=" + i18n, null);
        }

        _defaults = new Vector();
        _response = new Vector();
        _last = new Vector();

        _ds = null;
        _question = null;
        _allowFree = true;
        _allowLov = true;
        _promptOrder = -1;
        _persistent = true;

        _linkedDPs = new Vector();
    }

    /**
     * Same start state as the i18n-only constructor, but with a container, so setObjectKey and
     * getPromptObject can resolve object keys through it.
     */
    public OMFilterPrompt(OMDataSourceElementContainer ds, OMI18n i18n) {
        super(i18n);
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionPrompt) OMFilterPrompt()"
                    + " ds=" + ds + " i18n=" + i18n, null);
        }

        _defaults = new Vector();
        _response = new Vector();
        _last = new Vector();

        _ds = ds;
        _question = null;
        _allowFree = true;
        _allowLov = true;
        _promptOrder = -1;
        _persistent = true;

        _linkedDPs = new Vector();
    }

    /**
     * Copy constructor used by createByCopy. The defaults, response and last-response vectors, the
     * linked-DP list and the LOV are cloned, so changing one list does not change it in the copy.
     */
    public OMFilterPrompt(OMFilterPrompt prt) {
        super(prt.getI18n());
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionPrompt) OMFilterPrompt()"
                    + " prt=" + prt + " i18n=" + getI18n(), null);
        }

        // These fresh vectors are replaced below by copies of the source prompt's vectors. They are
        // created only so that the fields are never null.
        _defaults = new Vector();
        _response = new Vector();
        _last = new Vector();

        // The container, data-source object and data provider are shared with the source prompt,
        // not duplicated.
        _ds = prt._ds;
        _question = prt._question;
        _allowFree = prt._allowFree;
        _allowLov = prt._allowLov;
        _mono = prt._mono;
        _persistent = prt._persistent;
        _optional = prt._optional;
        _promptOrder = prt._promptOrder;
        _dpID = prt._dpID;
        _dpName = prt._dpName;
        _dp = prt._dp;
        // Vector.clone is shallow: the copy gets new lists that hold the same value objects, so
        // adding or removing changes only one side, while changing a shared value changes both.
        _defaults = (Vector) prt._defaults.clone();
        _response = (Vector) prt._response.clone();
        _last = (Vector) prt._last.clone();

        _linkedDPs = (Vector) prt._linkedDPs.clone();

        _objectKey = prt._objectKey;
        _bPrompt = prt._bPrompt;
        _object = prt._object;
        _lov = prt._lov != null ? (OMLov) prt._lov.clone() : null;
    }

    public int getDebugClassID() {
        return DBG_CLASS_ID;
    }

    /**
     * Casts its argument, so anything other than an OMFilterPrompt throws ClassCastException; a
     * later call replaces the earlier sub-prompt.
     */
    public void addSubPrompt(XMLPrompt prt) {
        _subPrompt = (OMFilterPrompt) prt;
    }

    public OMFilterPrompt getSubPrompt() {
        return _subPrompt;
    }

    /**
     * Resolves the object from _objectKey on first call when a container is present; without a
     * container it returns whatever setObject stored, possibly null.
     */
    public OMDataSourceObject getPromptObject() {
        if (_object == null && _ds != null) {
            _object = (OMDataSourceObject) _ds.getObjectByID(_objectKey);
        }

        return _object;
    }

    public void setPromptId(String s) {
        _xmlId = s;
    }

    public String getPromptId() {
        return _xmlId;
    }

    public String getQuestion() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionPrompt) OMFilterPrompt.getQuestion",
                    null);
        }

        return _question;
    }

    public void setQuestion(String question) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionPrompt) OMFilterPrompt.setQuestion"
                    + " qst=" + question, null);
        }

        // Null questions are rejected so that getDisplayName, toString and the XML writers always
        // see a set question once setQuestion has run.
        if (question == null) {
            throw new NullPointerException();
        }
        _question = question;
    }

    public int getTypeEx() {
        return _type;
    }

    public void setType(int t) {
        _type = t;
    }

    /**
     * Maps a type name to its index, for example "date" gives 1 and "number" gives 2; any name not
     * in the table, including null, leaves the type at 3.
     */
    public void setXmlType(String s) {
        _type = 3;
        for (int i = 0; i < 4; i++) {
            if (_xmlType[i].equals(s)) {
                _type = i;
                break;
            }
        }
    }

    public void getAllExpressions(Vector v) {
    }

    public void setLovAllowed(boolean v) {
        _allowLov = v;
    }

    public boolean freeAllowed() {
        return _allowFree;
    }

    public boolean lovAllowed() {
        return _allowLov;
    }

    /**
     * A null constraint throws NullPointerException from compareTo; for example "Lov" gives
     * free=false and lov=true, and an unknown string is logged and turns both off.
     */
    public void setEditConstraint(String s) {
        if (s.compareTo("FreeLov") == 0) {
            _allowFree = true;
            _allowLov = true;
        } else if (s.compareTo("Free") == 0) {
            _allowFree = true;
            _allowLov = false;
        } else if (s.compareTo("Lov") == 0) {
            _allowFree = false;
            _allowLov = true;
        } else {
            DBGMain.log(1, this, "invalid Prompt Constraint " + s, null);
            _allowFree = false;
            _allowLov = false;
        }
    }

    public boolean isMono() {
        return _mono;
    }

    public void setMono(boolean b) {
        _mono = b;
        // Each loop removes elements until the list holds at most one, so a mono prompt never
        // carries several values.
        if (_mono) {
            while (_defaults.size() > 1) {
                _defaults.remove(_defaults.lastElement());
            }
            while (_response.size() > 1) {
                _response.remove(_response.lastElement());
            }
            while (_last.size() > 1) {
                _last.remove(_last.lastElement());
            }
        }
    }

    public boolean isPersistent() {
        return _persistent;
    }

    public void setPersistent(boolean b) {
        _persistent = b;
    }

    /**
     * The LOV must not be null; its ID and object key overwrite the prompt's own.
     */
    public void setLov(OMLov lov) {
        _lov = lov;
        _lovID = _lov.getLovId();
        _objectKey = _lov.getObjectKey();
    }

    public OMLov getLov() {
        return _lov;
    }

    public String getLovID() {
        return _lovID;
    }

    public String getObjectKey() {
        return _objectKey;
    }

    public boolean isPrompt() {
        return _bPrompt;
    }

    /**
     * Needs a LOV to be set, otherwise _lov is null when dereferenced.
     */
    public int getLovCount() {
        return _lov.getCount();
    }

    /**
     * Each call wraps the LOV entry in a new OMFilterOneValue, so two calls for the same index
     * give distinct objects.
     */
    public OMFilterValue getLovValueEx(int idx) {
        return new OMFilterOneValue(getI18n(), _lov.getValue(idx));
    }

    public int getDefaultCount() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionPrompt) "
                    + "OMFilterPrompt.getDefaultCount", null);
        }

        return _defaults.size();
    }

    public void addDefault(OMValue val) {
        _defaults.addElement(val);
    }

    public OMValue getDefaultEx(int idx) {
        return (OMValue) _defaults.elementAt(idx);
    }

    public void clearDefaultValue() {
        _defaults.removeAllElements();
    }

    public int getResponseCount() {
        return _response.size();
    }

    public void addResponse(OMFilterValue val) {
        _response.addElement(val);
    }

    public void addResponse(OMValue val) {
        _response.addElement(val);
    }

    /**
     * For each name, from the last one back, scans the responses from the end and removes at most
     * one match, then moves to the next name; responses [A, B, A] with names [A] become [A, B].
     */
    public void removeResponses(String[] uniqNames) {
        if (_response.size() == 0) {
            return;
        }

        for (int i = uniqNames.length - 1; i >= 0; i--) {
            for (int j = _response.size() - 1; j >= 0; j--) {
                Object value = _response.get(j);
                String uniqName = null;

                if (value instanceof OMFilterConstant) {
                    uniqName = ((OMFilterConstant) value).getValue();
                } else if (value instanceof OMFilterOneValue) {
                    uniqName = ((OMFilterOneValue) value).getValue();
                } else if (value instanceof OMValue) {
                    uniqName = ((OMValue) value).getValue();
                } else if (value instanceof OMLov.OMRowValue) {
                    uniqName = ((OMLov.OMRowValue) value).getOMValue()
                            .getValue();
                } else {
                    if (DBGMain.isEnabled(1, this)) {
                        DBGMain.log(1, this, "Unknown response type "
                                + "not supported " + value, null);
                    }
                }

                if (uniqName != null && uniqName.compareTo(uniqNames[i]) == 0) {
                    _response.remove(j);
                    break;
                }
            }
        }
    }

    /**
     * Works like the string version, but matches with ValueFromLov.equals, so the row index and
     * value both come from the LOV row.
     */
    public void removeResponses(ValueFromLov[] rows) {
        if (_response.size() == 0) {
            return;
        }

        for (int i = rows.length - 1; i >= 0; i--) {
            for (int j = _response.size() - 1; j >= 0; j--) {
                Object value = _response.get(j);
                ValueFromLov vfl = null;

                if (value instanceof OMFilterOneValue) {
                    vfl = ((OMFilterOneValue) value).getValueFromLov();
                } else if (value instanceof OMValue) {
                    vfl = ((OMValue) value).getValueFromLov();
                } else if (value instanceof OMFilterConstant) {
                    vfl = ((OMFilterConstant) value).getValueFromLov();
                } else if (value instanceof OMLov.OMRowValue) {
                    vfl = ((OMLov.OMRowValue) value).getOMValue()
                            .getValueFromLov();
                } else {
                    if (DBGMain.isEnabled(1, this)) {
                        DBGMain.log(1, this, "Unknown response type"
                                + " not supported " + value, null);
                    }
                }

                if (vfl != null && vfl.equals(rows[i])) {
                    _response.remove(j);
                    break;
                }
            }
        }
    }

    /**
     * An OMLov.OMRowValue is stored as its inner OMValue, so the response list never holds row
     * wrappers from this path; any other class is logged and dropped.
     */
    public void addResponse(Object value) {
        if (value instanceof OMValue) {
            _response.addElement(value);
        } else if (value instanceof OMFilterValue) {
            _response.addElement(value);
        } else if (value instanceof OMLov.OMRowValue) {
            _response.addElement(((OMLov.OMRowValue) value).getOMValue());
        } else {
            if (DBGMain.isEnabled(1, this)) {
                DBGMain.log(1, this, "Response not supported " + value, null);
            }
        }
    }

    /**
     * May return any of the stored response classes, so callers must check the type.
     */
    public Object getResponse(int idx) {
        return _response.elementAt(idx);
    }

    public int getLastResponseCount() {
        return _last.size();
    }

    public OMFilterValue getLastResponse(int idx) {
        return (OMFilterValue) _last.elementAt(idx);
    }

    public void clearResponse() {
        _response.removeAllElements();
    }

    public void clearLastResponse() {
        _last.removeAllElements();
    }

    public int getPromptOrder() {
        return _promptOrder;
    }

    public void setPromptOrder(int order) {
        _promptOrder = order;
    }

    public void setOrigin(String origin) {
    }

    /**
     * Replaces any existing LOV; its delegation flag is read from the current _object, so calling
     * setObject or setObjectKey first matters, and with no object the flag is false.
     */
    public void setLovId(String lovId) {
        _lovID = lovId;
        _lov = new OMLov(getI18n(), lovId, true, _object == null ? false
                : _object.hasDelegatedLOV());
    }

    /**
     * Resolves the object through the container when one exists, then either points the existing
     * LOV at the new key or builds a LOV keyed by it.
     */
    public void setObjectKey(String objKey) {
        _objectKey = objKey;
        if (_ds != null) {
            _object = (OMDataSourceObject) _ds.getObjectByID(objKey);
        }

        if (_lov != null) {
            _lov.setLovObject(_objectKey);
        } else {
            _lov = new OMLov(getI18n(), _objectKey, false, _object == null ? false
                    : _object.hasDelegatedLOV());
        }
    }

    public void setPrompt(boolean bPrompt) {
        _bPrompt = bPrompt;
    }

    public void setLovDisplayType(String type) {
        if (_lov != null) {
            _lov.setLovDisplayType(type);
        }
    }

    public void setLovRefreshable(boolean ref) {
        if (_lov != null) {
            _lov.setLovRefreshable(ref);
        }
    }

    public void setLovDelegated(boolean delegated) {
        if (_lov != null) {
            _lov.setDelegated(delegated);
        }
    }

    /**
     * A null object or one without a LOV clears the key or LOV and turns LOV entry off; otherwise
     * a new LOV replaces any existing one, including one made by setLovId.
     */
    public void setObject(OMDataSourceObject object) {
        _object = object;

        if (object != null) {
            _objectKey = _object.getID();

            if (object.hasLOV()) {
                // LOV entry is not turned back on here; _allowLov keeps whatever value it already
                // had.
                _lov = new OMLov(getI18n(), _objectKey, false, object
                        .hasDelegatedLOV());
            } else {
                _allowLov = false;
                _lov = null;
            }
        } else {
            _objectKey = null;
            _lov = null;
            _allowLov = false;
        }
    }

    public void addInLov(String val) {
    }

    /**
     * Stores into the last-response list as an OMFilterConstant, not into the current responses
     * that the Object overloads fill.
     */
    public void addResponse(String val) {
        _last.addElement(new OMFilterConstant(getI18n(), val));
    }

    public void addDefault(String val) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionPrompt) OMFilterPrompt.addDefault"
                    + " value=" + val, null);
        }

        if (val == null) {
            throw new NullPointerException();
        }
        // Null is rejected, so every default holds a real value string.
        _defaults.addElement(new OMValue(getI18n(), val));
    }

    public void addDefault(ValueFromLov vfl) {
        if (vfl == null) {
            throw new NullPointerException();
        }
        // Keeps the LOV row index next to the value, which writeXml and removeResponses can use
        // later.
        _defaults.addElement(new OMValue(getI18n(), vfl.getValue(), vfl
                .getRowIndex()));
    }

    public void addInLov(String val, String idx) {
    }

    public void addResponse(String val, String idx) {
        // Stores only val, as an OMFilterOneValue in the last-response list;
        // addResponseAsValueFromLov is the variant that records a row index.
        _last.addElement(new OMFilterOneValue(getI18n(), val));
    }

    /**
     * Arguments come as index first, then value, the reverse of the other two-string overloads.
     */
    public void addResponseAsValueFromLov(String idx, String val) {
        ValueFromLov vfl = new ValueFromLov(idx, val);
        OMFilterOneValue value = new OMFilterOneValue(getI18n(), vfl);
        _last.addElement(value);
    }

    public void addDefault(String val, String idx) {
        _defaults.addElement(new OMValue(getI18n(), val));
    }

    public void addDefaultAsValueFromLov(String idx, String val) {
        // The index is passed to OMValue after the value, so it is stored as the default's row
        // index.
        _defaults.addElement(new OMValue(getI18n(), val, idx));
    }

    public String getDpID() {
        return _dpID;
    }

    public void setDpID(String dpID) {
        _dpID = dpID;
    }

    public String getDpName() {
        return _dpName;
    }

    public void setDpName(String dpName) {
        _dpName = dpName;
    }

    public String getDpType() {
        return _dpType;
    }

    public void setDpType(String dpType) {
        _dpType = dpType;
    }

    public Object getDataProvider() {
        return _dp;
    }

    /**
     * The provider must not be null; its ID and name are copied, and its type is taken from
     * OMPersonalDataProvider, or "QT" for any other provider.
     */
    public void setDataProvider(OMDataProvider dp) {
        _dp = dp;
        setDpID(_dp.getID());
        setDpName(_dp.getName());
        if (dp instanceof OMPersonalDataProvider) {
            setDpType(((OMPersonalDataProvider) dp).getType());
        } else {
            setDpType("QT");
        }
    }

    public void addLinkedDP(String dpID) {
        _linkedDPs.addElement(dpID);
    }

    /**
     * The view is backed by the live vector, so IDs added later through addLinkedDP show up in it,
     * but callers cannot change it.
     */
    public Collection getLinkedDPIDs() {
        return Collections.unmodifiableCollection(_linkedDPs);
    }

    public OMFilterNode createByCopy() {
        return new OMFilterPrompt(this);
    }

    /**
     * The condition is recorded before the parent check, so getQuery and getInputFormat work even
     * when no object could be bound.
     */
    public void onAddToCondition(OMFilterCondition condition) {
        _filterCondition = condition;

        CPITreeNode parent = condition.getParentEx();

        // Only a parent OMFilterObject whose expression is an OMDataSourceObject binds the object;
        // every other case logs a warning and keeps the current object and LOV.
        if (parent instanceof OMFilterObject) {
            OMReportExpression expr = ((OMFilterObject) parent).getExprEx();

            if (expr instanceof OMDataSourceObject) {
                setObject((OMDataSourceObject) expr);
            } else {
                if (DBGMain.isWarnEnabled(this)) {
                    DBGMain.log(2, this, "onAddToCondition: "
                            + "Could not get OMDataSourceObject for " + parent,
                            null);
                }
            }
        } else {
            if (DBGMain.isWarnEnabled(this)) {
                DBGMain.log(2, this, "onAddToCondition: "
                        + "OMFilterCondition's father is not a OMFilterObject",
                        null);
            }
        }
    }

    /**
     * Returns null when the prompt is not attached to a condition or the condition's container is
     * not a query; an error is logged only for a non-null container of another kind.
     */
    OMQuery getQuery() {
        if (_filterCondition == null) {
            return null;
        }

        OMFilterContainer contr = _filterCondition.getContainer();

        if (!(contr instanceof OMQuery)) {
            if (contr != null && DBGMain.isErrorEnabled(this)) {
                DBGMain.log(1, this, "Container is not a query: " + contr, null);
            }
            return null;
        }

        return (OMQuery) contr;
    }

    public String getUniqName() {
        return "Prompt";
    }

    public String getExtendedName() {
        return getDisplayName();
    }

    /**
     * Writes the prompt definition, for example _allowFree=false and _allowLov=true give
     * Constrained="true" and HasLov="true"; Optional is written only when it is true.
     */
    public void writeXML(XMLWriter w) throws IOException {
        w.startElement("Prompt");
        w.addAttribute("KeepLastValues", _persistent ? "true" : "false");
        w.addAttribute("Constrained", !_allowFree ? "true" : "false");
        w.addAttribute("HasLov", _allowLov ? "true" : "false");
        w.addAttribute("Order", _promptOrder);

        if (_optional) {
            w.addAttribute("Optional", "true");
        }

        w.startElement("Question");
        w.write(_question);
        w.endElement();

        w.startElement("DefaultValues");
        // Each default is an OMValue that writes its own XML element inside DefaultValues.
        for (int i = 0; i < _defaults.size(); i++) {
            OMValue value = (OMValue) _defaults.elementAt(i);

            value.writeXML(w);
        }
        w.endElement();

        w.endElement();
    }

    /**
     * Writes the current choices; a chain a to b to c gives PROMPTGROUP(a, PROMPTGROUP(b, c)),
     * because each prompt with a sub-prompt opens a group, writes itself, recurses and then closes
     * the group.
     */
    public void writeXml(StringBuffer sb) {
        if (_subPrompt != null) {
            sb.append("<PROMPTGROUP>");
        }

        sb.append("<PROMPT PID=\"").append(XMLEncoder.encode(_xmlId));
        sb.append("\" DPID=\"").append(_dpID).append('"');

        // An optional prompt with no responses is written as a self-closing element with
        // SKIPPED="yes"; an optional prompt that has answers gets SKIPPED="no", and a required
        // prompt gets no SKIPPED attribute.
        if (isSkipped()) {
            sb.append(" SKIPPED=\"yes\" />\n");
        } else {
            if (isOptionalEx()) {
                sb.append(" SKIPPED=\"no\"");
            }
            sb.append(">\n");
            sb.append("<QUESTION>");
            XMLEncoder.writeXML(sb, _question);
            sb.append("</QUESTION>\n");

            sb.append("<CURRENTCHOICE>\n");
            for (int i = 0; i < _response.size(); i++) {
                // OMValue responses write their raw value, with a RowIndex attribute only when the
                // index is non-empty.
                if (_response.elementAt(i) instanceof OMValue) {
                    OMValue value = (OMValue) _response.elementAt(i);

                    String rowIndex = value.getRowIndex();

                    if (rowIndex != null && rowIndex.length() > 0) {
                        sb.append("<VALUE RowIndex=\"");
                        XMLEncoder.writeXML(sb, rowIndex);
                        sb.append("\">");
                    } else {
                        sb.append("<VALUE>");
                    }
                    XMLEncoder.writeXML(sb, value.getValue());
                    sb.append("</VALUE>\n");
                } else if (_response.elementAt(i) instanceof OMFilterValue) {
                    // An OMFilterOneValue writes its display name and takes its row index from its
                    // ValueFromLov when it has one; other filter values write only their display
                    // name, and responses of any other class are not written.
                    if (_response.elementAt(i) instanceof OMFilterOneValue) {
                        OMFilterOneValue value = (OMFilterOneValue) _response
                                .elementAt(i);
                        String rowIndex = null;
                        if (value.getValueFromLov() != null) {
                            rowIndex = value.getValueFromLov().getRowIndex();
                        }

                        if (rowIndex != null && rowIndex.length() > 0) {
                            sb.append("<VALUE RowIndex=\"");
                            XMLEncoder.writeXML(sb, rowIndex);
                            sb.append("\">");
                        } else {
                            sb.append("<VALUE>");
                        }
                        XMLEncoder.writeXML(sb, value.getDisplayName());
                        sb.append("</VALUE>\n");
                    } else {
                        OMFilterValue value = (OMFilterValue) _response
                                .elementAt(i);
                        sb.append("<VALUE>");
                        XMLEncoder.writeXML(sb, value.getDisplayName());
                        sb.append("</VALUE>\n");
                    }
                }
            }
            sb.append("</CURRENTCHOICE>\n");

            sb.append("</PROMPT>");
        }

        if (_subPrompt != null) {
            _subPrompt.writeXml(sb);
            sb.append("</PROMPTGROUP>");
        }
    }

    public String getDisplayName() {
        return _question;
    }

    public boolean isConstrained() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionPrompt) OMFilterPrompt"
                    + ".isConstrained", null);
        }

        return !_allowFree;
    }

    public void setConstrained(boolean constrained) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionPrompt) OMFilterPrompt"
                    + ".setConstrained constrain=" + constrained, null);
        }
        _allowFree = !constrained;
    }

    /**
     * Reads the _object field directly rather than going through getPromptObject, so a key that
     * has not been resolved yet gives null and an error log.
     */
    public ObjectType getType() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionPrompt) OMFilterPrompt.getType",
                    null);
        }

        if (_object != null) {
            return _object.getType();
        }
        DBGMain.log(1, this, "getType: no object set", null);
        return null;
    }

    /**
     * Takes the container from the bound condition, or else from the root node when that root is
     * an OMConditionContainer; with neither it returns null, and _object may be null when passed
     * on.
     */
    public String getInputFormat() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionPrompt) OMFilterPrompt"
                    + ".getInputFormat", null);
        }

        OMFilterContainer contr = null;

        if (_filterCondition != null) {
            contr = _filterCondition.getContainer();
        } else {
            OMFilterNode root = getRootNode();

            if (root != null && root instanceof OMConditionContainer) {
                contr = root.getContainer();
            }
        }

        return contr != null ? contr.getInputFormat(_object) : null;
    }

    public void setInputFormat(String format) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionPrompt) OMFilterPrompt"
                    + ".setInputFormat format=" + format, null);
        }

        throw new RuntimeException("Not yet implemented");
    }

    public boolean isMonoValue() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionPrompt) OMFilterPrompt"
                    + ".isMonoValue", null);
        }

        return isMono();
    }

    public void setMonoValue(boolean mono) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionPrompt) OMFilterPrompt"
                    + ".setMonoValue mono=" + mono, null);
        }

        setMono(mono);
    }

    public boolean hasLOV() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain
                    .log(8, this, "(ConditionPrompt) OMFilterPrompt.hasLOV",
                            null);
        }

        return _allowLov;
    }

    /**
     * Turning LOV entry on needs an existing LOV, otherwise a localized exception is thrown, which
     * needs getSession() to return a session; turning it off is always accepted.
     */
    public void hasLOV(boolean b) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionPrompt) OMFilterPrompt.hasLOV"
                    + " b=" + b, null);
        }

        if (_lov == null && b) {
            throw (RuntimeException) OMExceptionFactory.UNABLE_TO_ATTACH_A_LOV
                    .create(getSession().getResources(), null, null)
                    .fillInStackTrace();
        }

        _allowLov = b;
    }

    public boolean getKeepValues() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionPrompt) "
                    + "OMFilterPrompt.getKeepValues", null);
        }

        return _persistent;
    }

    public void setKeepValues(boolean keep) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionPrompt) OMFilterPrompt"
                    + ".setKeepValues b=" + keep, null);
        }

        _persistent = keep;
    }

    /**
     * Returns the raw string of the LOV entry for the two known value classes; any other class is
     * logged and gives null.
     */
    public String getLovValue(int idx) {
        OMFilterValue value = getLovValueEx(idx);

        if (value instanceof OMFilterConstant) {
            return ((OMFilterConstant) value).getValue();
        } else if (value instanceof OMFilterOneValue) {
            return ((OMFilterOneValue) value).getValue();
        }
        DBGMain.log(1, this, "getLovValue : unexpected value type "
                + value.getClass().getName(), null);

        return null;
    }

    public String getDefault(int idx) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionPrompt) OMFilterPrompt"
                    + ".getDefault index=" + idx, null);
        }

        // Returns the unique name of the stored OMValue; an index out of range throws from
        // Vector.elementAt.
        return getDefaultEx(idx).getUniqName();
    }

    /**
     * The row index is the position in the default list, not any row index stored in the OMValue,
     * so index 2 gives "2".
     */
    public ValueFromLov getDefaultValueFromLov(int idx) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionPrompt) OMFilterPrompt"
                    + ".getDefaultValueFromLov index=" + idx, null);
        }

        return new ValueFromLov(Integer.toString(idx), getDefaultEx(idx)
                .getUniqName());
    }

    public void clearDefaultValues() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionPrompt) OMFilterPrompt"
                    + ".clearDefaultValues", null);
        }

        clearDefaultValue();
    }

    public String getUniqueName() {
        return getUniqName();
    }

    /**
     * Adds itself to the caller's list, which is how prompts are collected from a filter tree.
     */
    public void findPrompts(Vector v) {
        v.addElement(this);
    }

    public String toString() {
        return _question;
    }

    /**
     * Compares the definition only: constraints, defaults, mono, object, key, persistence,
     * question, type and optional; responses, LOV, order, data provider and IDs do not count.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof OMFilterPrompt)) {
            return false;
        }

        OMFilterPrompt prompt = (OMFilterPrompt) o;

        return _allowFree == prompt._allowFree
                && _allowLov == prompt._allowLov
                && CPIUtils.equals(_defaults, prompt._defaults)
                && _mono == prompt._mono
                && CPIUtils.equals(_object, prompt._object)
                && CPIUtils.equals(_objectKey, prompt._objectKey)
                && _persistent == prompt._persistent
                && CPIUtils.equals(_question, prompt._question)
                && _type == prompt._type && _optional == prompt._optional;
    }

    /**
     * Non-OMPromptWithOrder arguments throw ClassCastException from the cast.
     */
    public int compareTo(Object o) {
        return compareTo((OMPromptWithOrder) o);
    }

    /**
     * Orders prompts first by data provider, then by prompt order. A prompt whose order is -1
     * comes before the ordered prompts of the same provider and equals the other unordered ones.
     * Both sides must have a data provider set.
     */
    public int compareTo(OMPromptWithOrder p) {
        if (getDataProvider() == null) {
            throw new IllegalStateException("No dp set");
        } else if (p.getDataProvider() == null) {
            throw new IllegalArgumentException("Prompt does not have dp set");
        }

        int compVal = ((OMDataProvider) getDataProvider()).compareTo(p
                .getDataProvider());
        if (compVal != 0) {
            return compVal;
        }

        // Once this prompt is ordered and the other is -1, the next line returns 1, because any
        // order here is greater than -1, so the ordering stays consistent both ways.
        if (getPromptOrder() == -1) {
            return p.getPromptOrder() == -1 ? 0 : -1;
        }

        // With the same provider, orders 2 and 5 give -1, and equal orders give 0.
        return getPromptOrder() == p.getPromptOrder() ? 0 : getPromptOrder() < p
                .getPromptOrder() ? -1 : 1;
    }

    public void setOptionalEx(boolean optional) {
        _optional = optional;
    }

    public boolean isOptionalEx() {
        return _optional;
    }

    public boolean isOptional() {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionPrompt) OMFilterPrompt" +
                    ".isOptional()", null);
        }
        
        return isOptionalEx();
    }

    public void setOptional(boolean isOptional) {
        if (DBGMain.isEnabled(8, this)) {
            DBGMain.log(8, this, "(ConditionPrompt) OMFilterPrompt" +
                    ".setOptional isOptional=" + isOptional, null);
        }
        
        _optional = isOptional;
    }

    /**
     * Clears only the current responses, like clearResponse; defaults and last responses stay.
     */
    public void removeResponses() {
        _response.clear();
    }

    /**
     * Drives the SKIPPED="yes" branch of writeXml.
     */
    private boolean isSkipped() {
        return isOptionalEx() && _response.size() == 0;
    }

    /**
     * Passes the refresh date to the LOV when one exists; otherwise the value is dropped.
     */
    public void setLovDate(String lovDate) {
        if (null != _lov) {
            _lov.setLastRefreshDate(lovDate);
        }
    }

    /**
     * Like setLovDate, the time is passed on only when a LOV exists.
     */
    public void setLovTime(Date lovTime) {
        if (null != _lov) {
            _lov.setLastRefreshTime(lovTime);
        }
    }

    /**
     * Assigned once when the class is initialized and returned by getDebugClassID.
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMFilterPrompt.class);
}
