/*
 * Keeps the per-session catalog of formula functions and operators, and turns encoded formula
 * strings into report expressions. The XML loader (XMLFunctions) calls back into this handler:
 * createFuncCatalog and createOpCatalog build the category nodes, then addFunction and addOperator
 * fill them and the lookup tables by id, name and known-calculation slot. load skips this work
 * unless the dictionary is unloaded or dirty, and resetLocale clears the per-load state first.
 * parseFormula splits a '$'-delimited formula and tries three readings in order: a single constant
 * or object, a percentage, then a two-token function call. If none of these applies, it builds a
 * generic token-by-token formula.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.FormulaOperator;
import com.torvevia.rebean.wi.Function;
import com.torvevia.rebean.wi.FunctionCategory;
import com.torvevia.wp.cpi.CPIClassHelper;
import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLDocToken;
import com.torvevia.wp.xml.XMLError;
import com.torvevia.wp.xml.XMLFunctions;
import com.torvevia.wp.xml.XMLFunctionsHandler;
import com.torvevia.wp.xml.XMLProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class OMFunctionsDictionnary implements XMLFunctionsHandler, CPITreeNode, DBGTraceable, Serializable {

    /**
     * FIRST_CALC..END_CALC are slot indexes into _knowFunctions, not function ids. The
     * calculations use slots 0 to 6 (NAMEOF shares 6 with END_CALC), TOTAL takes slot 7, and
     * END_MARK (8) is the array length.
     */
    public static final int FIRST_CALC = 0;
    public static final int END_CALC   = 6;
    public static final int SUM      = FIRST_CALC +0;
    public static final int COUNT    = FIRST_CALC +1;
    public static final int AVERAGE  = FIRST_CALC +2;
    public static final int MINIMUM  = FIRST_CALC +3;
    public static final int MAXIMUM  = FIRST_CALC +4;
    public static final int PERCENT  = FIRST_CALC +5;
    public static final int NAMEOF   = FIRST_CALC +6;
    public static final int TOTAL    = END_CALC +1;
    public static final int END_MARK = END_CALC +2;
    /**
     * These are the function ids found in the loaded catalog and in formula tokens, where they
     * appear as "f" followed by the id (for example "f270" for SUM).
     */
    public static final int ID_SUM            =          270;
    public static final int ID_COUNT          =          266;
    public static final int ID_AVERAGE        =          265;
    public static final int ID_MINIMUM        =          268;
    public static final int ID_MAXIMUM        =          267;
    public static final int ID_PERCENT        =          269;
    public static final int ID_NAMEOF         =          291;
    /**
     * TOTAL has no catalog entry, so it gets a negative id that cannot collide with a loaded one;
     * createVirtualFunctions registers it under this id.
     */
    public static final int ID_TOTAL          =           -1;
    public static final int ID_DRILL_FILTERS  =          292;
    public static final int ID_LAST_EXECUTION_DATE   =   299;
    public static final int ID_LAST_EXECUTION_TIME   =   300;

    public static final int ID_DOCUMENT_NAME        = 294;

    public static final int ID_CURRENT_PAGE         = 509;
    public static final int ID_TOTAL_PAGE           = 510;

    public static final int ID_QUERYSUMMARY			= 547;
    public static final int ID_PROMPTSUMMARY		= 548;


    public static final int ID_REPORTFILTERSUMMARY	= 549;

    /**
     * The position of each id here must equal its slot constant (SUM at 0 ... TOTAL at 7), because
     * retieveKnownFuntions returns the matching position as the _knowFunctions slot.
     */
    private static final int [] _xmlFunctionIDs = {
        ID_SUM,
        ID_COUNT,
        ID_AVERAGE,
        ID_MINIMUM,
        ID_MAXIMUM,
        ID_PERCENT,
        ID_NAMEOF,
        ID_TOTAL
    };
    /**
     * ID_CATEGORY_OP is not given a slot in _sortedCategories; operators are kept apart in
     * _opCatalog by createOpCatalog.
     */
    public static final int ID_CATEGORY_ALL   = 1;
    public static final int ID_CATEGORY_AGGR  = 2; // aggregate
    public static final int ID_CATEGORY_CHAR  = 3; // character
    public static final int ID_CATEGORY_DP    = 4;
    public static final int ID_CATEGORY_DT    = 5; // date/time
    public static final int ID_CATEGORY_DOC   = 6; // document
    public static final int ID_CATEGORY_MISC  = 7; // miscellaneous
    public static final int ID_CATEGORY_OP    = 8; // operators
    /**
     * Slots are filled as addFunction meets the matching ids; until a load has run, only TOTAL
     * (set in the constructor) is non-null.
     */
    private final OMFunction [] _knowFunctions = new OMFunction [END_MARK];
    public static final int ID_OP_EQUAL        =                301;
    public static final int ID_OP_PAREN_OPEN   =                456;
    public static final int ID_OP_PAREN_CLOSE  =                457;
    public static final int ID_OP_SEMI_COLON  =                 458;

    public static final int ID_OP_BREAK        =                287;
    public static final int ID_OP_ROW          =                313;
    public static final int ID_OP_COL          =                314;
    /**
     * Maps a category id to its fixed position in _catalog, so the catalogs come out in this order
     * whatever order the XML declares them in.
     */
    private final Hashtable<Integer, Integer> _sortedCategories = new Hashtable<Integer, Integer>();
    private boolean _isLoaded = false;
    /**
     * The first slots are pre-sized with nulls, one per entry of _sortedCategories; a slot stays
     * null if its category is not loaded, and categories without a slot are appended after these.
     */
    private Vector _catalog = new Vector();
    private OMFunctionCatalog _opCatalog;
    /**
     * Keyed by Integer function or operator id, so ids must be unique across functions and
     * operators; a later addOperator replaces an entry with the same id.
     */
    private Hashtable _allFunctions = new Hashtable();
    /**
     * Keyed by function name, and only filled for entries loaded with isFunction set; getFunction
     * reads this table.
     */
    private Hashtable _allVisibleFunctions = new Hashtable();
    private CPIClassHelper _helper;
    private int _status = 0;
    private final OMI18n _i18n;
    private boolean isDirty;
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMFunctionsDictionnary.class);

    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }


	
                      
    /**
     * The seven slots (0 to 6) are set before _catalog is sized from them. The virtual TOTAL
     * function is created last, so it exists before any load.
     */
    public OMFunctionsDictionnary(OMI18n i18n) {
        _i18n = i18n;
        //Important note: Categories shall be ordered!
        //Please don't change order unless you really get it
        _sortedCategories.put(new Integer(ID_CATEGORY_ALL), new Integer(0));
        _sortedCategories.put(new Integer(ID_CATEGORY_AGGR), new Integer(1));
        _sortedCategories.put(new Integer(ID_CATEGORY_CHAR),new Integer(2));
        _sortedCategories.put(new Integer(ID_CATEGORY_DT),new Integer(3));
        _sortedCategories.put(new Integer(ID_CATEGORY_DOC),new Integer(4));
        _sortedCategories.put(new Integer(ID_CATEGORY_DP),new Integer(5));
        _sortedCategories.put(new Integer(ID_CATEGORY_MISC),new Integer(6));
        _catalog.setSize(_sortedCategories.size());
        _helper = OMFactory.getOMFactory().createFunctionsDictionnaryHelper(this);
        createVirtualFunctions();
    }

    public CPIClassHelper getHelper() {
        return _helper;
    }

    /**
     * Returns the dictionary held by the session of the given i18n object rather than building a
     * new one.
     */
    public static OMFunctionsDictionnary getInstance(OMI18n i18n) {
        return i18n.getSession().getFunctionDict();
    }

    /**
     * Valid slot indexes are 0 to 7. Out-of-range indexes give null, and so does a slot with no
     * caption label, such as NAMEOF.
     */
    public String getCalculationName(int calculIndx, OMRes res) {
        String calcName = null;
        if (calculIndx >= 0 && calculIndx < END_MARK) {
            calcName = getCalculationCaption(_knowFunctions[calculIndx],res);
        }
        return calcName;
    }

    /**
     * The resource key is built from the label, so SUM resolves "om_SUM_CAPTION"; functions with
     * no label give null without a resource lookup.
     */
    public static String getCalculationCaption(OMFunction function, OMRes res) {
        String calcCaption = null;
        String i18nLabel = getCalcI18nLabel(function);
        if (i18nLabel != null)
        {
            calcCaption = res.getOMString("om_" + i18nLabel + "_CAPTION");
        }
        return calcCaption;
    }
    /**
     * Maps the six calculation ids and TOTAL to the label used in resource keys. Any other id,
     * including NAMEOF, returns null.
     */
    public static String getCalcI18nLabel(OMFunction function) 
    {
        String retLabel = null;
        switch(function.getID())
        {
            case ID_AVERAGE : //265
                retLabel = "AVERAGE";
                break;
            case ID_COUNT : //266
                retLabel = "COUNT";
                break;
            case ID_MAXIMUM: //267
                retLabel = "MAXIMUM";
                break;
            case ID_MINIMUM: //268
                retLabel = "MINIMUM";
                break;
            case ID_PERCENT: //269
                retLabel = "PERCENT";
                break;
            case ID_SUM: //270
                retLabel = "SUM";
                break;
            case ID_TOTAL: //-1
                retLabel = "TOTAL";
                break;
        }
        return retLabel;
    }
    
    public boolean load(CPIConnection conn) {
    	return load(null, conn);    
    }

    
    /**
     * A loaded dictionary is reused until setDirty(true) is called. Otherwise the state is cleared
     * and XMLFunctions drives the callbacks on this object, and the result is whatever
     * documentLoaded or documentLoadingError left in _isLoaded.
     */
    public boolean load(XMLProvider provider, CPIConnection conn) {
        if (_isLoaded && !this.isDirty()) return true;
        resetLocale();
        XMLFunctions.load(provider, conn, this);
        return _isLoaded;
    }

    public void setDocumentToken(XMLDocToken token) {
    }

    /**
     * Loading clears the dirty flag whether or not it succeeded; only success resets the status to
     * 0.
     */
    public void documentLoaded(boolean bLoaded) {
        _isLoaded = bLoaded;
        this.setDirty(false);
        if (bLoaded)
        {
            _status=0;
        }
    }

    public boolean isLoaded() {
        return _isLoaded;
    }
    /**
     * TOTAL is put back right after clearing because it never comes from the XML.
     * _allVisibleFunctions and the _knowFunctions slots are not cleared here, so their entries
     * stay until the next load replaces them.
     */
    public void resetLocale()
    {
        _isLoaded = false;
        this.setDirty(false);
        _catalog.clear();
        _catalog.setSize(_sortedCategories.size());
        _opCatalog = null;
        _allFunctions.clear();
        _allFunctions.put(new Integer(ID_TOTAL), _knowFunctions[TOTAL]);
    }

    /**
     * Status 1 marks a failed load and stays until a later successful documentLoaded;
     * getLoadStatus exposes it.
     */
    public void documentLoadingError(XMLError error) {
        _isLoaded = false;
        _status=1;
        DBGMain.log(1, this, "Error while Loading" +error.getReason(), null);
    }

    public void documentLoadingWarning(XMLError warning) {
        DBGMain.log(2, this, "Warning while Loading: " + warning.getReason(), null);
    }

    public int getLoadStatus() {
        return _status;
    }

    public void onStartLoad() {
    }

    public void onEndLoad() {
    }

    /**
     * A category listed in _sortedCategories goes into its fixed slot, replacing a null
     * placeholder. An unknown category id is appended after the fixed slots, in arrival order.
     */
    public Object createFuncCatalog(int id, String key) {
        OMFunctionCatalog catalog = createCatalog(id, key);

        Integer index = _sortedCategories.get(new Integer(id));
        if(index == null)
          _catalog.addElement(catalog);
        else
          _catalog.setElementAt(catalog, index.intValue());

        catalog.setParent(this);
        return catalog;
    }

    /**
     * Only one operator catalog is kept; a second call replaces the first, and its id is -1 since
     * it has no category slot.
     */
    public Object createOpCatalog(String key) {
        _opCatalog = createCatalog(-1, key);
        _opCatalog.setParent(this);
        return _opCatalog;
    }

    public void addFunction( Object node,
                             int id,
                             String name,
                             String caption,
                             String messageTextName,
                             String key,
                             String guid,
                             boolean isFunction,
                             String signature) {

        // An id already registered is reused, so a function listed under several categories gets
        // one shared OMFunction. The name and caption from the first occurrence win.
        OMFunction function = getFuntionbyId(id);
        if(function==null){
            function = new OMFunction(_i18n, id, name, caption, messageTextName, key, guid, signature);
            _allFunctions.put(new Integer(id),function);
        }
        // Entries with isFunction false are registered for lookup by id but get no tree node and
        // are not visible by name.
        if(isFunction){
            OMFunctionNode fnode = createNode(function);
            if(node instanceof OMFunctionCatalog) {
                OMFunctionCatalog catalog = (OMFunctionCatalog)node;
                catalog.add(fnode);
                fnode.setParent(catalog);
            }
        }
        // If the id is one of the eight known ids, the same object is stored in its fixed slot,
        // which is how getKnowFunction and the parsers reach SUM, PERCENT and the rest.
        int idx = retieveKnownFuntions(id);
        if (idx >= 0)
        	_knowFunctions[idx] = function;
        	
    	//TODO: revise the way this is handled in order to include ALL function-like
    	//entities, including but not limited to TOTAL and the operators
        if (isFunction)
        	_allVisibleFunctions.put(name, function);
    }

    /**
     * Each call builds a new OMFunction and overwrites any entry with the same id in
     * _allFunctions. The node's parent is set to the dictionary, not to the catalog it was added
     * to.
     */
    public void addOperator( Object node, int id, String caption, String name, String messageTextName) {
        OMFunction function = new OMFunction(_i18n, id, caption, name, messageTextName);
        OMFunctionNode fnode = createNode(function);
        if(node instanceof OMFunctionCatalog) {
            OMFunctionCatalog catalog = (OMFunctionCatalog)node;
            catalog.add(fnode);
            fnode.setParent(this);
        }
        _allFunctions.put(new Integer(id), function);
    }

    /**
     * Creates fake Function objects that are not defined in the webi catalog.
     * The IDs used for creating these are unique, but not necessarily used in webi
     */
    private void createVirtualFunctions(){
    	//used to calculate the total automatically...
    	OMFunction totalFunction = new OMFunction( _i18n,
    											   ID_TOTAL, /*virtual id*/
    											   "Total", 
    											   "", 
    											   ""
    											   );
    	// The TOTAL entry goes into both tables so that it can be found by id and by slot.
    	_allFunctions.put(new Integer(ID_TOTAL), totalFunction );
    	_knowFunctions[TOTAL] = totalFunction;
    }
    
    /**
     * Linear search over the eight known ids; returns the matching slot, or -1 for any other id.
     */
    private int retieveKnownFuntions(int id){
            for(int i =0; i < END_MARK; i++){
                if(_xmlFunctionIDs[i] == id) return i;
            }
        return -1;
    }

    public static String getEqualToken() {
        // equal
        return Integer.toString( ID_OP_EQUAL);
    }

    /**
     * The "f"-prefixed form is how the id appears as a token inside an encoded formula, while the
     * bare number is the plain token form.
     */
    public static String getEqualFormula() {
        return "f" + ID_OP_EQUAL;
    }

    public static String getParOpenToken() {
        return Integer.toString( ID_OP_PAREN_OPEN);
    }

    public static String getParOpenFormula() {
        return "f" + ID_OP_PAREN_OPEN;
    }

    public static String getParCloseToken() {
        return Integer.toString( ID_OP_PAREN_CLOSE);
    }

    public static String getParCloseFormula() {
        return "f" + ID_OP_PAREN_CLOSE;
    }

    public OMFunction getKnowFunction(int functionIndx) {
        return (functionIndx >= 0 && functionIndx < END_MARK) ? _knowFunctions[functionIndx] : null;
    }

    /**
     * Compares each slot in turn with equals and returns the first matching slot index, or -1 when
     * none match.
     */
    public int getKnownFuntionIndex(OMFunction function)
    {
        for(int i = 0; i < END_MARK; i++){
            if(_knowFunctions[i].equals( function)){
                return i;
            }
        }
        return -1;
    }

    
    public OMFunction getFuntionbyId(int id) {
    	Object func = _allFunctions.get(new Integer(id));
    	if ( func!=null && (func instanceof OMFunction))
    		return (OMFunction) func;
    	return null;
    }

    /**
     * Linear scan of every registered entry. A null guid never matches, because a non-null stored
     * guid is compared with equals.
     */
    public OMFunction getFuntionbyGuid(String guid) {
    	Iterator iter = _allFunctions.values().iterator();
    	while (iter.hasNext())
    	{
    		Object obj = iter.next();
    		if (obj!= null && (obj instanceof OMFunction))
    		{
    			String nextGuid = ((OMFunction) obj).getGuid();
    			if ( nextGuid!=null && nextGuid.equals(guid))
    				return (OMFunction) obj;
    		}
    	}
    	return null;
    }

    /**
     * Null slots left for categories that were never loaded are skipped during the scan.
     */
    public OMFunctionCatalog getFuntionCatalogById(int id)
    {
       OMFunctionCatalog funCat = null;
       if( _catalog==null || _catalog.size()==0) return null;
       Enumeration enumer = _catalog.elements();
           while( enumer.hasMoreElements()){
                funCat = (OMFunctionCatalog)enumer.nextElement();
                if(funCat!=null && funCat.getID() == id)  return funCat;
           }
      return null;
    }

    public OMFunctionCatalog getOperatorCatalog(){
        return _opCatalog;
    }

    public Function[] getFunctionsByCategoryID(int categID)
    {
        Function[] arrFunction = null;
        OMFunctionCatalog catalog = getFuntionCatalogById(categID);
        if(catalog!=null){
           arrFunction = (Function[])(catalog.catalog2FunctionArray());
        }
         return arrFunction;
    }

    /**
     * Looks up the ALL category by id, then searches again by its name; getFunctionsByCateg
     * compares that name with each catalog's display name.
     */
    public Function[] getAllFunctions(){
        String allCategoryName = getFuntionCatalogById(ID_CATEGORY_ALL).getName();
        return getFunctionsByCateg(allCategoryName);
    }

    public FormulaOperator [] getAllOperators(){
       return (FormulaOperator []) getOperatorCatalog().catalog2FunctionArray();
    }

    /**
     * Returns null when there are no slots at all. The array keeps slot order and can contain null
     * entries for categories that were not loaded.
     */
    public  FunctionCategory[] getAllCatalog(){
       if(_catalog.isEmpty() ) return null;
       OMFunctionCatalog[] arrFunctionCatalog = new OMFunctionCatalog[ _catalog.size()];
       int i =0;
       Enumeration enumer = _catalog.elements();
       while(enumer.hasMoreElements()){
            arrFunctionCatalog[i++] = (OMFunctionCatalog)enumer.nextElement();
        }
       return arrFunctionCatalog;
    }

    /**
     * Returns the functions of the first catalog whose display name equals the given name. It
     * returns null when no catalog matches or the catalog list is empty.
     */
    public  Function[] getFunctionsByCateg(String categoryName)
    {
        if(_catalog.size()==0) return null;
        OMFunction[] arrFunction = null;
        Enumeration enumer = _catalog.elements();
        OMFunctionCatalog funCatal = null;
        while( enumer.hasMoreElements()){
            funCatal = (OMFunctionCatalog)enumer.nextElement();
            if( funCatal.getDisplayName().equals(categoryName)){
               arrFunction = (OMFunction[]) funCatal.catalog2FunctionArray();
               break;
            }
       }
      return (Function[])arrFunction;
    }

    /**
     * Matching is by function id, and a catalog is added once for each matching child, so it
     * appears twice if it holds the function twice.
     */
    public FunctionCategory[] getBelongsCatalog(OMFunction function){
       Enumeration enumeration = _catalog.elements();
       ArrayList functionCataLogList = new ArrayList(2);
       OMFunctionCatalog funCatal = null;

       while( enumeration.hasMoreElements())
       {
            funCatal = (OMFunctionCatalog)enumeration.nextElement();
            int childCount = funCatal.getChildCountEx();
            for (int i = 0;  i<childCount; i++)
            {
                OMFunctionNode fNode = (OMFunctionNode) funCatal.getChildAtEx(i);
                if(fNode.getFunction().getID()== function.getID()) 
                  functionCataLogList.add(funCatal);
            }
       }
       OMFunctionCatalog[] result = new OMFunctionCatalog[functionCataLogList.size()];
       int j = 0;
       final Iterator i = functionCataLogList.iterator();
       while (i.hasNext())
    	   result[j++] = (OMFunctionCatalog) i.next();
       return result;
    }

    public Function getFunction(String name)
    {
        // Returns null before any function has been loaded with isFunction set; otherwise the
        // lookup is an exact match on name.
        if ( _allVisibleFunctions.isEmpty()) return null;
        return (Function)_allVisibleFunctions.get(name);
    }

    public OMFunctionCatalog createCatalog(int id, String key) {
        return new OMFunctionCatalog(id, key);
    }

     public OMFunctionNode createNode(OMFunction function) {
        return new OMFunctionNode(function);
    }

     /**
      * The dictionary is the tree root. Its children are the category catalogs in slot order, and
      * a child can be null for a slot with no loaded category.
      */
     public CPITreeNode getChildAtEx(int index) {
        return (CPITreeNode)_catalog.elementAt(index);
    }

     public int getChildCountEx() {
        return _catalog.size();
    }

     public CPITreeNode getParentEx() {
        return null;
    }

     public void setParent(CPITreeNode parent) {}

     /**
      * Compares catalogs by identity rather than equals, and returns -1 for a node that is not one
      * of the catalogs.
      */
     public int getIndexEx(CPITreeNode node)
    {
        for (int i = 0; i < _catalog.size(); i++)
        {
            if ((CPITreeNode)_catalog.elementAt(i) == node)
            {
                return i;
            }
        }
        return -1;
    }

     public boolean isLeafEx() {
        return false;
    }

     public String getDisplayName() {
        return "Function Dictionnary";
    }

    /**
     * A qualification token is exactly three characters, 'q' plus a qualification char and a type
     * char; for example "qMn" passes, while "qM" and "qMnx" do not.
     */
    static boolean isQualifToken(String param_token) {
        return param_token != null && param_token.length() == 3 && param_token.charAt(0) == 'q';
    }

    /**
     * Reads the second character: 'D' gives 2, 'M' or 'U' gives 4, and anything else is logged and
     * gives -1. The caller must have checked the token with isQualifToken first.
     */
    static int getObjectQualification(String param_token) {
        int iQualificationCode = -1;
        char objQual = param_token.charAt(1);
        switch (objQual) {
            case 'D':
                iQualificationCode = 2;
                break;
            case 'M':
            case 'U':
                iQualificationCode = 4;
                break;
            default:
                if (DBGMain.isErrorEnabled(OMFunctionsDictionnary.class)) {
                    
                    DBGMain.log(1, OMFunctionsDictionnary.class, "Illegal qualification char '" + objQual + "' in token \"" + param_token + '"', null);
                }
        }
        return iQualificationCode;
    }

    /**
     * Reads the third character. Text-like codes give 0, 'd' gives 1, 'i', 'b' and 'r' give 2, and
     * an unknown char is logged and keeps the default 3. Example: "qDd" yields type 1 and
     * qualification 2.
     */
    static int getObjectType(String param_token) {
        int iTypeCode = 3;
        char objType = param_token.charAt(2);
        switch (objType) {
            case 'l':
            case 's':
            case 't':
            case 'C':
            case 'n':
            case ';':
                iTypeCode = 0;
                break;
            case 'i':
            case 'b':
            case 'r':
                iTypeCode = 2;
                break;
            case 'd':
                iTypeCode = 1;
                break;
            default:
                if (DBGMain.isErrorEnabled(OMFunctionsDictionnary.class)) {
                    
                    DBGMain.log(1, OMFunctionsDictionnary.class, "Illegal type char '" + objType + "' in token \"" + param_token + '"', null);
                }
                break;
        }
        return iTypeCode;
    }


    /**
     * Splits on single '$' and keeps escaped "$$" inside the token undecoded; decodeText undoes
     * the escaping later for literals. Empty pieces, such as one before a leading '$', are
     * dropped.
     */
    public Vector formulaTokenizer(String formula) {
        Vector tokens = new Vector();
        int len = formula.length();
        int i = 0;
        int start = 0;
        char delim = '$';
        // a doubled delimiter is escaped and does not split tokens
        for (; i < len; ++i) {
            char c = formula.charAt(i);
            char c2 = (i + 1) < len ? formula.charAt(i + 1) : '0';
            // Example: "f301$o12$$x$f270" splits into "f301", "o12$$x" and "f270", since the "$$"
            // after o12 is skipped as one escaped pair.
            if (c == delim && c2 == delim) {
                ++i;
            } else if (c == delim) {
                String sTemp = formula.substring(start, i);
                if (sTemp.length() > 0) {
                    tokens.addElement(sTemp);
                }
                start = i + 1;
            }
        }
        if (start < len) {
            String sTemp = formula.substring(start, len);
            if (sTemp.length() > 0) {
                tokens.addElement(sTemp);
            }
        }
        return tokens;
    }

    /**
     * Elementary practical test:
     * Is the list of alphanumeric tokens equals/matches/startswith {qUiM} f# $o# $o#?
     * f# = aggregation
     */
    public OMReportExpression parseFormula(String strFormula, OMDataSourceElementContainer exprContainer, OMReportSpecHandler specHandler) {

        Vector tokens = formulaTokenizer(strFormula);
        int nTokens = tokens.size();

        Vector genericTokens = new Vector();
        Vector simpleTokens = new Vector();
        boolean foundEqualTk = false;
        // When no qualification token is present, the generic formula falls back to type 3 and
        // qualification 4.
        int qualType = 3;
        int qualQualication = 4;
        String qualifToken = null;

        for (int i = 0; i < nTokens; ++i)
        {
            String token = (String) tokens.elementAt(i);
            // extract the {qUiM} token that may be present as first token
            // extract likewise if token preceeded by "=" as first token
            if (i == 0 || (foundEqualTk && i == 1))
            {
                if (isQualifToken(token))
                {
                	qualifToken = token;
                    // get the two characters relevant to the expression
                    qualType = getObjectType(token);
                    qualQualication = getObjectQualification(token);
                    // skip over the qualification qui
                    continue;
                }
            }
            // An "=" token is dropped only in the first two positions, so a qualification token
            // may sit on either side of it. A later "=" stays in the formula as an ordinary
            // function token.
            if (token.compareTo("f" + ID_OP_EQUAL) == 0 && i <= 1)
            {
                // token == "="
                // discard this token and start over
                foundEqualTk = true;
                continue;
            }

            genericTokens.addElement(token);
            // Spacing, parentheses and separators are removed from simpleTokens so that the
            // pattern checks below see only functions, objects and values; genericTokens keeps
            // them for the generic formula.
            if (token.compareTo("s") != 0 &&
                !token.equals("(") &&
                !token.equals("f" + ID_OP_PAREN_OPEN) &&
                !token.equals(")") &&
                !token.equals("f" + ID_OP_PAREN_CLOSE) &&	
                !token.equals("f" + ID_OP_SEMI_COLON))
            {
                simpleTokens.addElement(token);
            }
        }

        int size = simpleTokens.size();
        DBGMain.log(6, this, "simple=" + simpleTokens, null);

        // look for constant or reference
        if (size == 1) {
            // A single literal token becomes a quoted constant after "$$" is decoded, so "lA$$B"
            // gives the constant "A$B" wrapped in double quotes.
            String token = (String)simpleTokens.elementAt(0);
            char c = token.charAt(0);
            if (c == 'l') {
                String strVal = decodeText( token.substring(1));
                strVal = '"' + strVal + '"';

                return new OMConstantFormula(exprContainer.getI18n(), strVal);
            }
            // if we have a single object
            OMReportExpression expr = parseObject(token, exprContainer, specHandler);
            // return a basic expression
            if (foundEqualTk || c == 'f') {
                if (expr != null) {
                    if (!OMFormulaExpression.isFormula(expr)) {
                        expr = new OMValueExpression( expr);
                    }
                    return expr;
                }
            } else {
                return expr;
            }
        }

        // The percentage check runs before the two-token check, so "f269 o12" is read as a
        // percentage and never reaches parseSimple.
        OMPercentageExpression pExpr = parsePercentage(simpleTokens, exprContainer, specHandler);
        if (pExpr != null) {
            return pExpr;
        }

        if (size == 2) {
            OMReportExpression simpleExpr = parseSimple(simpleTokens, exprContainer, specHandler);
            if (simpleExpr != null) {
                return simpleExpr;
            }
        }

        Vector formulaTokens = new Vector();
        for (int i = 0; i < genericTokens.size(); ++i) {
            String token = (String) genericTokens.elementAt(i);
            // An alias that resolves to a data report object is rewritten as an "o" token with its
            // id, so createToken treats it as an object reference.
            if (token.charAt(0) == 'a') {
                OMReportExpression expr = retrieveAlias(token, specHandler);
                if (expr instanceof OMDataReportObject) {
                    token = "o" + ((OMDataReportObject) expr).getID();
                }
            }
            // Tokens with an unknown leading character, such as the qualification token, get no
            // formula token from createToken and are left out.
            OMFormulaToken fToken = createToken(token, exprContainer, specHandler);
            if (fToken != null) {
                formulaTokens.addElement(fToken);
            }
        }
        OMGenericFormula genericFormula = new OMGenericFormula (
                 exprContainer.getI18n(),
                 formulaTokens,
                 qualQualication,
                 qualType
                );
        genericFormula.setQualifToken(qualifToken);
        return genericFormula;
    }

    /**
     * Without a spec handler every alias resolves to null; otherwise the leading 'a' is stripped
     * and the rest is looked up as the alias name.
     */
    private OMReportExpression retrieveAlias(String token, OMReportSpecHandler specHandler) {
        if (specHandler == null) {
            return null;
        }
        String alias = token.substring(1, token.length());
        DBGMain.log(6, this, "retrieveAlias : alias=" + alias, null);
        OMReportExpression expr = specHandler.getAlias(alias);
        DBGMain.log(6, this, "retrieveAlias : expr=" + expr, null);
        return expr;
    }

    /**
     * The leading 'o' is stripped and the remainder is used as the id key in the container. A
     * missing container or an unknown id gives null and a warning log.
     */
    private OMReportExpression retrieveObject(String token, OMDataSourceElementContainer exprContainer) {
        String objID = token.substring(1, token.length());
        DBGMain.log(6, this, "parseFormula : object=" + objID, null);
        OMReportExpression expr = null;

        if (exprContainer != null) {
            expr = exprContainer.getExprByID(objID);
        }
        if (expr == null) {
            DBGMain.log(2, this, "parseFormula : cannot retrieve object for key " + objID, null);
        }
        return expr;
    }

    /**
     * Only 'o' (object) and 'a' (alias) tokens can be resolved; any other token is logged and
     * yields null.
     */
    private OMReportExpression parseObject(String token, OMDataSourceElementContainer exprContainer, OMReportSpecHandler specHandler) {

        // if the leading char is 'o', then retrieve the expression and wrap it
        switch (token.charAt(0)) {
            case 'o':
                return retrieveObject(token, exprContainer);

            case 'a':
                return retrieveAlias(token, specHandler);

            default:
                DBGMain.log(2, this, "parseObject : not an object nor alias found for " + token, null);
                return null;
        }
    }


    /**
    * Parse "f" 5 "o1234" "f" 287?
    */
    private OMPercentageExpression parsePercentage(Vector simpleTokens, OMDataSourceElementContainer exprContainer, OMReportSpecHandler specHandler) {

        // Accepts the percentage function id, one object or alias, and at most two modifier
        // tokens. Any other first token returns null, and this check needs the PERCENT slot that a
        // load fills.
        final int simpleSize = simpleTokens.size();
        if (simpleSize < 2 || simpleSize > 4) {
            return null;
        }

        OMFunction fun = getKnowFunction( PERCENT);
        int id = fun.getID();
        String _compare = "f" + id;
        if (!_compare.equals( simpleTokens.elementAt(0))) {
            return null;
        }

        // retrieve object or alias
        OMReportExpression expr = parseObject( (String) simpleTokens.elementAt( 1), exprContainer, specHandler);
        if (expr == null) {
            return null;
        }

        boolean breakByCol = false;
        Boolean weighByRows = null;
        // ID_OP_COL sets weighByRows to false and ID_OP_ROW sets it to true, with a later one
        // winning; ID_OP_BREAK sets breakByCol. Example: "f269 o12 f313 f287" gives rows with
        // break.
        for (int i = 2; i < simpleSize; ++i) {
            String token = (String) simpleTokens.elementAt( i);
            try {
                // Another numeric id rejects the whole pattern. A token whose tail is not a number
                // is only logged and skipped.
                switch (Integer.parseInt( token.substring( 1))) {
                    case ID_OP_COL:
                        weighByRows = new Boolean( false);
                        break;

                    case ID_OP_ROW:
                        weighByRows = new Boolean( true);
                        break;

                    case ID_OP_BREAK:
                        breakByCol = true;
                        break;

                    default:
                        return null;
                }

            }catch(NumberFormatException nfe){
                DBGMain.log(1, this, "Not a valid function ID: " + token, nfe);
            }

        }

        return new OMPercentageExpression( expr, weighByRows, breakByCol);
    }

    /**
     * Parse pattern '\fFUNCTION_ID\o<OBJECT_ID>\
     */
    private OMReportExpression parseSimple(Vector simpleTokens, OMDataSourceElementContainer exprContainer, OMReportSpecHandler specHandler) {

        String str = (String) simpleTokens.elementAt(0);
        if (str.charAt(0) != 'f') {
            DBGMain.log(2, this, "parseSimple : does not start with a function", null);
            return null;
        }
        int functionId = Integer.parseInt(str.substring(1, str.length()));

        OMReportExpression expr = parseObject((String) simpleTokens.elementAt(1), exprContainer, specHandler);
        if (expr == null) {
            return null;
        }

        for (int i = 0; i < END_MARK; ++i) {
            final OMFunction f = _knowFunctions[i];
            if (f == null) {
                continue;
            }
            if(f.getID() == functionId)
            {
                // NAMEOF sits in slot 6, inside the calculation range, so it is matched first to
                // get its own expression type.
                if (i == NAMEOF) {
                    return new OMNameOfExpression(expr);
                }
                // This rejects TOTAL (slot 7), whose virtual id -1 cannot be produced by a parsed
                // "f" token anyway.
                if (i < FIRST_CALC || i > END_CALC)
                    return null;
                return new OMBasicExpression(exprContainer.getI18n(), f, expr);
            }
        }
        return null;
    }

    private void fillFunctionArray( OMFunctionCatalog catalog, OMFunction[] array) {
    }

    OMFormulaToken createToken(String token, OMDataSourceElementContainer exprContainer, OMReportSpecHandler specHandler) {
        // The first character selects the token kind. Alias and object tokens also carry their
        // resolved expression, which is null when they cannot be resolved.
        char header = token.charAt(0);
        // the leading character of a token gives its type
        switch (header) {
            case ';': {
                return new OMFormulaToken(exprContainer.getI18n(), token, OMFormulaToken.COMMA);
            }
            case 'a': {
                OMReportExpression expr = retrieveAlias(token, specHandler);
                return new OMFormulaToken(_i18n, token, OMFormulaToken.ALIAS, expr);
            }
            case 'd': {
                return new OMFormulaToken(exprContainer.getI18n(), token, OMFormulaToken.DATE);
            }
            case 'e': {
                return new OMFormulaToken(exprContainer.getI18n(), token, OMFormulaToken.EXT_FUNCTION);
            }
            case 'f': {
                return new OMFormulaToken(exprContainer.getI18n(), token, OMFormulaToken.FUNCTION);
            }
            case 'i': {
                return new OMFormulaToken(exprContainer.getI18n(), token, OMFormulaToken.INTEGER);
            }
            case 'l': {
                return new OMFormulaToken(exprContainer.getI18n(), token, OMFormulaToken.LITERAL);
            }
            case 'n': {
                return new OMFormulaToken(exprContainer.getI18n(), token, OMFormulaToken.CR);
            }
            case 'o': {
                OMReportExpression expr = retrieveObject(token, exprContainer);
                // Objects resolved to a data-provider document dictionary are tagged DP rather
                // than OBJECT.
                int type = expr instanceof OMDpDocDict ? OMFormulaToken.DP : OMFormulaToken.OBJECT;
                return new OMFormulaToken(_i18n, token, type, expr);
            }
            case 'r': {
                return new OMFormulaToken(exprContainer.getI18n(), token, OMFormulaToken.REAL);
            }
            case 's': {
                return new OMFormulaToken(exprContainer.getI18n(), token, OMFormulaToken.BLANK);
            }
            case 't': {
                return new OMFormulaToken(exprContainer.getI18n(), token, OMFormulaToken.TAB);
            }
            default:
                return null;
        }
    }
    /**
     * Membership is decided by equals against the function nodes of the aggregate category. If
     * that category is missing, the answer is false and a warning is logged.
     */
    public boolean isAggregation(OMFunction function)
    {
        if(function==null) return false;
        OMFunctionCatalog aggregationCatalog = getFuntionCatalogById(ID_CATEGORY_AGGR);
        if(aggregationCatalog==null){
            DBGMain.log(2, this, "Aggregation functions not found", null);
            return false;
        }
        for(int i = 0; i < aggregationCatalog.getChildCountEx(); i++){
                   CPITreeNode child = aggregationCatalog.getChildAtEx(i);
                   if(child instanceof OMFunctionNode)
                   {
                      OMFunction node = ((OMFunctionNode) child).getFunction();
                      if(function.equals(node)) return true;
                   }
        }
        return false;
    }

    /**
     * The five plain aggregations allow a grand total, while PERCENT, NAMEOF, TOTAL and every
     * other id do not.
     */
    public boolean canHaveGrandTotal(OMFunction function)
    {
        switch(function.getID())
        {
            case OMFunctionsDictionnary.ID_AVERAGE :
            case OMFunctionsDictionnary.ID_COUNT :
            case OMFunctionsDictionnary.ID_MAXIMUM:
            case OMFunctionsDictionnary.ID_MINIMUM:
            case OMFunctionsDictionnary.ID_SUM:
                return true;
        }
        return false;
    }

    /**
     * Works by slot rather than id. COUNT, PERCENT and NAMEOF are left out, so only AVERAGE,
     * MAXIMUM, MINIMUM, SUM and TOTAL keep the object's number format.
     */
    public boolean keepObjectFormatInCalc(OMFunction function)
    {
       if(function==null) return false;
       int indx = getKnownFuntionIndex(function);

       return (indx== OMFunctionsDictionnary.AVERAGE || indx== OMFunctionsDictionnary.MAXIMUM ||
                       indx== OMFunctionsDictionnary.MINIMUM || indx== OMFunctionsDictionnary.SUM ||	indx== OMFunctionsDictionnary.TOTAL);
    }

    /**
     * Turns each "$$" pair back into one '$' and scans left to right without overlap, so
     * "a$$b$$$$c" becomes "a$b$$c".
     */
    static String decodeText( String str) {   	
        StringBuffer sb = new StringBuffer( str.length());
        int i = 0;
        int m = 0;
        while( (m = str.indexOf("$$", i)) != -1) {
            sb.append( str.substring( i, m)).append( '$');
            i = m + 2;
        }
        sb.append( str.substring( i));
        return sb.toString();
    }

    /**
     * Frees every loaded catalog and sets the collections and helper to null. Afterwards the
     * lookup methods find the null collections.
     */
    public void free(){
        if(_sortedCategories!=null) _sortedCategories.clear();
        if(_catalog != null){
          Enumeration enumer = _catalog.elements();
           while( enumer.hasMoreElements()){
                OMFunctionCatalog funCat = (OMFunctionCatalog)enumer.nextElement();
                if(funCat!=null) funCat.free();
           }
           _catalog.removeAllElements();
        }
        _catalog = null;
        _opCatalog = null;
        if(_allFunctions != null)  _allFunctions.clear();
        _allFunctions = null;
        if( _allVisibleFunctions != null) _allVisibleFunctions.clear();
        _allVisibleFunctions = null;
        _helper = null;
    }

	/**
	 * Setting the flag makes the next load call rebuild the dictionary even if it is already
	 * loaded.
	 */
	public void setDirty(boolean b) {
		this.isDirty = b;		
	}
	
	public boolean isDirty() {
		return this.isDirty;
	}
}
