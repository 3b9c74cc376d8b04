/*
 * Wraps an OMUniverseObject as a datasource element of a query. Most getters delegate to the
 * wrapped object. Each instance, including each deep copy, takes a new XML id from OMVidGenerator,
 * yet equality and hashing follow only the wrapped object. The class also tracks custom sort and
 * custom LOV settings, a stripped flag, a correlation value, an original datasource and a map of
 * document-dictionary objects. LOVs are fetched from the owning datasource by this element's ID,
 * the delegated-LOV flag of the wrapped object and, when known, a data provider ID or parameter
 * values. Sort info is created lazily and registered in the document dictionary under the object
 * key.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.internal.util.AssertException;
import com.torvevia.rebean.wi.AggregationFunction;
import com.torvevia.rebean.wi.DataProvider;
import com.torvevia.rebean.wi.DataSourceObject;
import com.torvevia.rebean.wi.DataSourceObjectUsage;
import com.torvevia.rebean.wi.DataSourceParameterValues;
import com.torvevia.rebean.wi.Lov;
import com.torvevia.rebean.wi.SortInfo;
import com.torvevia.wp.cpi.CPIClassHelper;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

public class OMDataSourceObject extends OMDataSourceElement implements DataSourceObject, Serializable, DBGTraceable 
{

	/**
	 * Return if a dataSourceObject come from other query 
	 * @return true is come from other query
	 */
	public boolean getFromOtherQuery()
	{
		// Defaults to false until setFromOtherQuery is called.
		return _isFromOtherQuery;
	}
	
	/**
	 * Return if a dataSourceObject is contained from the
	 * list of stripped objects
	 * @return true is it is stripped
	 */
	public boolean isStripped(){
		try{
			// Recomputed on every call. contains relies on equals, so any instance wrapping the
			// same universe object as a stripped one counts as stripped.
			if(OMStrippedObjects.getObjects().contains(this)){
				_isStripped = true;
			} else {
				_isStripped = false;
			}
			return _isStripped;
		} catch(Exception ne){
			// If the lookup throws, the last cached value is returned, whether it came from an
			// earlier call or from setStripped.
			return _isStripped;
		}
	}
	
	public int getCorrelation()
	{
		return correlation;
	}
  
	public void setCorrelation(int correlation)
	{
		  this.correlation = correlation;
	}
	  
	public void setFromOtherQuery(boolean isFromOtherQuery)
	{
		  _isFromOtherQuery  =  isFromOtherQuery;
	}
	
	/**
	 * Return the original datasource for the object
	 * @return the original datasource
	 */
	public OMDataSource getOldDataSource(){
		return _oldDS;
	}
	
	/**
	 * Set the original datasource for the object
	 * @param oldDS the original datasource
	 */
	public void setOldDataSource(OMDataSource oldDS){
		_oldDS = oldDS;
	}
	
	/**
	 * @return the _dpObjs
	 */
	public HashMap getDPObjs() {
		// Returns the live map, so changes made by callers affect this object.
		return _dpObjs;
	}

	public void addDPObj(OMDataSourceObject key, OMDataSourceObject value) {
		// Keys hash through the wrapped universe object, so a second key wrapping the same
		// universe object replaces the first entry.
		_dpObjs.put(key, value);
	}
	
	public void removeDPObj(OMDataSourceObject key) {
		_dpObjs.remove(key);
	}

    /**
     * Custom sort stays off and the custom LOV size stays 0 with this constructor.
     */
    public OMDataSourceObject(OMI18n i18n_p, OMUniverseObject object_p)
    {
    	
        super(i18n_p);
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, (new StringBuffer("(DataSourceObject) OMDataSourceObject() i18n=")).append(i18n_p).append(" unvObject=").append(object_p).toString(), null);
        _object = object_p;
        _xmlId = OMVidGenerator.getNext();
    }

    /**
     * Creates a datasource object with its custom sort and custom LOV settings
     * @param unvObject
     * @param i18n
     * @param customSortDefined
     */
    public OMDataSourceObject(OMI18n i18n, OMUniverseObject unvObject, boolean customSortDefined, int customLovSize)
    {
        super(i18n);
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, (new StringBuffer("(DataSourceObject) OMDataSourceObject() unvObject=")).append(unvObject).toString(), null);
        _object = unvObject;
        _xmlId = OMVidGenerator.getNext();
        _isCustomSortDefined = customSortDefined;
        _customLovSize = customLovSize;
    }

    /**
     * Copy the mapped DS object from another DS object
     * @param source_p the DS where the mapped DSObject is come from
     */
    protected OMDataSourceObject(OMDataSourceObject source_p, boolean b)
    {
        // Only the wrapped object and the custom sort and LOV settings are carried over. The
        // other-query flag, stripped flag, dp-object map, correlation and old datasource start at
        // their defaults, and the XML id is new.
        super(source_p, b);
        _object = source_p._object;
        _xmlId = OMVidGenerator.getNext();
        _isCustomSortDefined = source_p._isCustomSortDefined;
        _customLovSize = source_p._customLovSize;
    }
    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }

    public CPIClassHelper getUniverseObjectHelper()
    {
        return _object.getHelper();
    }

    public String getUniqName()
    {
        return _object.getUniqName();
    }

    public OMDataSourceObject getObject()
    {
        return this;
    }

    public OMReportExpression getFormulaEx()
    {
        return this;
    }

    public void setFormula(OMReportExpression formula)
    {
    }

    public String getXmlFormula()
    {
        StringBuffer buff = new StringBuffer();
        // Example: an object key of "12" gives the formula "o12".
        buff.append('o').append(_object.getObjectKey());
        return buff.toString();
    }

    public OMDataSourceObject getDataSourceObjectEx()
    {
        return this;
    }

    public OMDataSourceElement getSourceObject()
    {
        CPITreeNode p = getObjects().getParentEx();
        // Inside a data provider dictionary, the source is the element found by source object key
        // in that dictionary's datasource, which may be another instance. Otherwise this element
        // is its own source.
        if(p instanceof OMDpDocDict)
            return ((OMDpDocDict)p).getDataSourceEx().getObjectByID(_object.getSourceObjectKey());
        else
            return this;
    }

    String getSourceObjectKey()
    {
        return _object.getSourceObjectKey();
    }

    public OMReportExpression createByCopy(boolean deepCopy)
    {
        // A shallow copy is this same instance; only a deep copy creates a new object with a new
        // XML id.
        if(deepCopy)
            return new OMDataSourceObject(this, true);
        else
            return this;
    }

    public String getName()
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(DataSourceObject) OMDataSourceObject.getName", null);
        return _object.getCaption();
    }

    public String getSnapName()
    {
        return _object.getSnapName();
    }

    public String getObjectKey()
    {
        return _object.getObjectKey();
    }

    public boolean isWithLov()
    {
        return _object.isWithLov();
    }

    public boolean isAggregation()
    {
        return _object.isAggregated();
    }

    public OMDataSourceObject getDimension()
    {
        // Type codes 2 and 6 make the element its own dimension; any other type defers to the
        // superclass.
        if(getTypeEx() == 2 || getTypeEx() == 6)
            return this;
        else
            return super.getDimension();
    }

    public int getTypeEx()
    {
        return _object.getTypeEx();
    }

    public int getObjectType()
    {
        return _object.getObjectType();
    }

    public void setObjectType(int i)
    {
        _object.setObjectType(i);
    }

    public int getXmlId()
    {
        return _xmlId;
    }

    public OMLov getLovEx()
    {
        return _object.getLov();
    }

    public Lov getLov(OMDataProvider dp)
    {
        // No lookup is made when the wrapped object has no LOV.
        if(!hasLOV())
            return null;
        Lov lov = null;
        String id;
        if(dp != null)
        {
            id = dp.getID();
			lov = getDataSourceEx().getLov(getID(), hasDelegatedLOV(), id);
        } else
        {
			lov = getDataSourceEx().getLov(getID(), hasDelegatedLOV(), (String)null);
        }
        return lov;
    }

    public boolean isCustomSortDefined()
    {
        return _isCustomSortDefined;
    }

    public int getCustomLovSize()
    {
        return _customLovSize;
    }

    public void cleanLov()
    {
        if(_object.getLov() != null)
            _object.getLov().cleanUp();
    }

    public void onSetCustomLov(int customLovSize)
    {
        setCustomLovSize(customLovSize);
        // A size above 0 switches custom sort on, and 0 or less switches it off; the wrapped LOV
        // is then cleaned up.
        setCustomSortDefined(customLovSize > 0);
        cleanLov();
    }

    public String getDisplayName()
    {
        return  _object.getCaption();
    }

    public String getDescription()
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(DataSourceObject) OMDataSourceObject.getDescription", null);
        return _object.getDescription();
    }

	/**
     * set the flag that indicates thast this dds object is
     * among the strippened out data sourse objs
     * @param p_isStripped
     */
    public void setStripped(boolean p_isStripped){
    	// The next successful isStripped call overwrites this value.
    	_isStripped = p_isStripped;
    }
    
    public void setCaption(String caption)
    {
        _object.setCaption(caption);
    }

    public Vector getAllChilds()
    {
        return _objects;
    }

    public OMDataSourceObject getChild(int i)
    {
        // Fails if the index is out of range or if the child is not an OMDataSourceObject.
        return (OMDataSourceObject)_objects.elementAt(i);
    }

    public OMDataSourceObject getFather()
    {
        return (OMDataSourceObject)_father;
    }

    public String toString()
    {
        return getName();
    }

    public String getFormat()
    {
        return _object.getFormat();
    }

    public String getFormatSample()
    {
        return _object.getFormatSample();
    }

    /**
     * Equality depends only on the wrapped universe object, so a copy equals its source; hashCode
     * follows the wrapped universe object to match.
     */
    public boolean equals(Object o)
    {
        // A null argument fails the instanceof test and yields false. Two instances with different
        // XML ids still compare equal when they wrap equal universe objects.
        if(!(o instanceof OMDataSourceObject))
        {
            return false;
        } else
        {
            OMDataSourceObject ds = (OMDataSourceObject)o;
            return CPIUtils.equals(ds._object, _object);
        }
    }

    public int hashCode()
    {
        // Returns 0 for a missing wrapped object, which keeps hashing consistent with equals when
        // both sides are null.
        return _object == null ? 0 : _object.hashCode();
    }

    private void setCustomLovSize(int customLovSize)
    {
        _customLovSize = customLovSize;
    }

    private void setCustomSortDefined(boolean customSortDefined)
    {
        _isCustomSortDefined = customSortDefined;
    }

    private boolean _isCustomSortDefined;
    private int _customLovSize;
    private final int _xmlId;
    protected OMUniverseObject _object;
    /**
     * Indicates if the object come from
     * other query which has been renamed
     * to this query
     */
    private boolean _isFromOtherQuery = false;
    
    /** Flag that indicates if this dds object is 
     * among the stripped out data source objects
     */
    private boolean _isStripped = false;
    /** The corresponding document dictionary objects 
     * to be used for compute of the states of the object
     */
    private HashMap _dpObjs = new HashMap();
    private int correlation = 0;
    /**
     * The old data source for the object
     */
    private OMDataSource _oldDS = null;
    private static final int DBG_CLASS_ID;
    public OMReportExpression getNestedExprEx()
    {
        return this;
    }

    public OMCellModel getNextCellModel()
    {
        return null;
    }

    public void setNextCellModel(OMCellModel omcellmodel)
    {
    }

    public boolean replaceObject(OMDataSourceObject o1, OMDataSourceObject o2, Vector vector)
    {
        return false;
    }

    public Lov getLOV()
    {
        // The cast selects the DataProvider overload, so no provider ID is passed.
        return getLOV((DataProvider)null);
    }

    public boolean hasLOV()
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(DataSourceObject) OMDataSourceObject.hasLOV", null);
        return _object.isWithLov();
    }

    public boolean isRowIndexed()
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(DataSourceObject) OMDataSourceObject.isRowIndexed", null);
        return _object.hasIndexAware();
    }

    public Properties getProperties()
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(DataSourceObject) OMDataSourceObject.getProperties()", null);
        return _object.getProperties();
    }

    public SortInfo getSortInfo()
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(DPExpression,Link,VariableExpression) OMDataSourceObject.getSortInfo ", null);
        // An existing entry is reused as it is; setActive is applied only when the entry is first
        // created, so later custom-sort changes do not reach it through this method.
        OMCustomSortInfo sortInfo = getDocDict().getCustomSortInfo(getObjectKey());
        if(sortInfo == null)
        {
            OMDocDict docDict = getDocDict();
            if(docDict == null)
                throw new AssertException();
            sortInfo = new OMCustomSortInfo(this, docDict.getDocument());
            sortInfo.setActive(isCustomSortDefined());
            // The new entry is registered under the object key, so later calls return the same
            // instance.
            getDocDict().addCustomSortInfo(getObjectKey(), sortInfo);
        }
        return sortInfo;
    }

    public String getFormulaLanguageID()
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(DPExpression,Link,VariableExpression) OMDataSourceObject.getFormulaLanguageID ", null);
        // The formula language ID is the wrapped object's snap name.
        return getSnapName();
    }

    public boolean isEmpty()
    {
        return false;
    }

    public void updateName()
    {
    }

	public OMUniverseObject getUniverseObject() {
		return _object;
	}

	public void setUniverseObject(OMUniverseObject object) {
		this._object = object;
	}

    public boolean isSelected()
    {
        return false;
    }

	public Lov getLOV(DataProvider dp)
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, (new StringBuffer("(DataSourceObject) OMDataSourceObject.getLOV(dp=")).append(dp).toString(), null);
        String id = null;
        if(dp != null)
        {
            id = dp.getID(); 
        }
        // The datasource lookup happens only when hasLOV is true; with a null provider the ID
        // passed on is null.
        return !hasLOV() ? null : getDataSourceEx().getLov(getID(), hasDelegatedLOV(), id);
    }

	public Lov getLOV(DataSourceParameterValues value)
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, (new StringBuffer("(DataSourceObject) OMDataSourceObject.getLOV(value=")).append(value).append(")").toString(), null);
        // This overload passes parameter values instead of a provider ID to the datasource lookup.
        return !hasLOV() ? null : getDataSourceEx().getLov(getID(), hasDelegatedLOV(), value);
    }



	boolean hasDelegatedLOV() {		
		return _object.hasDelegatedLov();
	}

	public AggregationFunction getAggregationFunction() {
		return _object.getAggregationFunction();
	}
	
	public int getUsageRestrictions() {
		return _object.getUsageRestrictions();
	}
	
	public boolean canUseAs(DataSourceObjectUsage usage) {
		assert _object != null;
		
			// bit 1: no result, bit 2: no query filter, bit 4: no sort
			int restrictionMask = _object.getUsageRestrictions();
			
			// Since && binds tighter than ||, each usage is tested only against its own bit.
			// Example: a mask of 5 (1|4) refuses RESULT and SORT but allows FILTER, and any other
			// usage is always allowed.
			if ((usage == DataSourceObjectUsage.RESULT)  && ((restrictionMask & 1) == 1)
				|| ((usage == DataSourceObjectUsage.FILTER)  && ((restrictionMask & 2) == 2)
					||  (usage == DataSourceObjectUsage.SORT) && ((restrictionMask & 4) ==  4))){
				
			return false;
			 
		}
		
			return true;		
	}

	static Class classForName(String className) {
        try {
            return Class.forName( className );
        } catch(ClassNotFoundException e) {
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause( e );
        }
    }
    static Class omDataSourceObjectClass;

	static {
		// The class is looked up by name once and cached, and a fresh debug class ID is obtained
		// from it when the class initializes.
		DBG_CLASS_ID = DBGClassIDGenerator.getNewID(omDataSourceObjectClass != null ?
				omDataSourceObjectClass :
				(omDataSourceObjectClass = classForName("com.torvevia.wp.om.OMDataSourceObject")));
	}
	
	
	
}
