package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIClassHelper;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/**
 * Ranking definition of a report element: top and/or bottom count or percentage on a measure,
 * optionally computed for each value of a dimension.
 */
public class OMRanking implements DBGTraceable, CPITreeNode, Serializable
{
    // Debug id
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMRanking.class);

    CPITreeNode _father;
    public OMReportElement _owner;
    private CPIClassHelper _helper;

    private float _topValue;
    private float _bottomValue;
    private boolean _topDefined;
    private boolean _bottomDefined;
    private String _measObjKey;
    private boolean _forEachDefined;
    private String _dimObjKey;
    private String _prevMeasKey;

    // add a cached String that stores the tokenized expression corresponding to the
    // current ranking. It will be reset whenever the dimObjectKey or measObjectKey changes
    // as it stores "MeasInDim" information <Measure> expression in <Dimension>
    private String _measInDimToken = null;

    public static final int RANKING_UNDEFINED 		= 1;
    public static final int RANKING_ITEM 			= 2;
    public static final int RANKING_PERCENT 		= 3;
    public static final int RANKING_RUNNING 		= 4;
    public static final int RANKING_RUNNING_PERCENT = 5;

    private int _calcType;

    public OMRanking(OMReportElement owner)
    {
	   // reset() sets every field to its default, so a new ranking is an item ranking with no top,
	   // bottom, measure or dimension.
	   reset();
       _owner = owner;
    }

    /**
     * Reset the ranking properties to its initial values.
     */
    public void reset()
    {
		_calcType = RANKING_ITEM;
		_topValue = 0.f;
		_bottomValue = 0.f;
		_topDefined = false;
		_bottomDefined = false;
		_measObjKey = "";
		_dimObjKey = "";
		_forEachDefined = false;
		// Cleared so the cached token is rebuilt from the new keys.
		_measInDimToken = null;
    }


	/**
	 * return debug key
	 *
	 * @return
	 */
	public int getDebugClassID()
	{
		return DBG_CLASS_ID;
	}

    /**
     * Replaces any occurence of oldObj (if any) within this ranking with
     * newObj (if any).
     *
     * @param oldObj object to be replaced
     * @param newObj object to be substituted to the old one
     * @param ignore vector of objects (keys + function) to be ignored
     * @return true if oldObj was replaced or the replacement was discarded, false otherwise
     */
    public boolean replaceObject( OMDataSourceObject oldObj,
                                    OMDataSourceObject newObj, 
                                    Vector ignore)
    {
		// Replacement rule: a measure may only be replaced by a measure (qualification 4), the
		// for-each dimension only by a non-measure; a mismatch or a null newObj resets the whole
		// ranking.
		final String oldObjKey = oldObj.getObjectKey();
		boolean isReplaced = false;
		boolean isDiscarded = false; // set when the replacement object has an unsuitable qualification;
		// the ranking is then reset

		// check the key/function of the measure; if it has to be replaced by a non-measure,
		// there's no meaningful default substitution, i.e. the ranking should be discarded
		if (oldObjKey.equals(_measObjKey))
		{	
			boolean ignoreObject = false;
			// Ignore entries are the object key concatenated with the unique name.
			ignoreObject = ignore != null && 
						   ignore.contains(oldObj.getObjectKey() + oldObj.getUniqName());
			
			isReplaced = !ignoreObject;

			if (isReplaced && newObj != null) // an object has been specified for replacement
			{
				// 4 is the measure qualification
				if (newObj.getQualification().value() != 4)
				{
					isDiscarded = true;
				}
				else
				{
					_measObjKey = newObj.getObjectKey();
					_measInDimToken = null;
				}
			}

		}

		// When both the measure and the dimension match, this second check overwrites isReplaced
		// with its own result.
		if ( isForEachDefined() && oldObjKey.equals(_dimObjKey) ) // check the dimension
		{
			boolean ignoreObject = false;
			ignoreObject = (ignore != null) &&
					ignore.contains(oldObj.getObjectKey() + oldObj.getUniqName());
			
			isReplaced = !ignoreObject;

			if (isReplaced && newObj != null) // an object has been specified for replacement
			{
				if (newObj.getQualification().value() != 4)
				{
					_dimObjKey = newObj.getObjectKey();
					_measInDimToken = null;
				}
				else
				{
					isDiscarded = true;
				}
			}

		}

		// A removed object (null newObj) or an unsuitable replacement leaves no meaningful
		// ranking, so everything is reset.
		if ( isReplaced && (newObj == null || isDiscarded) )
		{
			reset();
		}
		return (isReplaced || isDiscarded);
    }

    public void setTopValue(float value)
    {
		_topValue = value;
		_topDefined = true;
    }

    public float getTopValue()
    {
		return _topValue;
    }

    public boolean isTopDefined()
    {
		return _topDefined;
    }

    public void setBottomValue(float value)
    {
		_bottomValue = value;
		_bottomDefined = true;
    }

    public float getBottomValue()
    {
		return _bottomValue;
    }

    public boolean isBottomDefined()
    {
		return _bottomDefined;
    }

    public int getCalcType()
    {
		return _calcType;
    }

    public void setCalcType(int value) throws IllegalArgumentException
    {
		// Only RANKING_UNDEFINED to RANKING_RUNNING_PERCENT, i.e. 1 to 5, are accepted.
		if (value < RANKING_UNDEFINED || value > RANKING_RUNNING_PERCENT) {
			throw new IllegalArgumentException("Incorrect ranking calcType="+value);
		}
		_calcType = value;
    }

    public String getMeasObjKey()
    {
		return _measObjKey;
    }

    public void setMeasObjKey(String value)
    {
		_measObjKey = value;
		_measInDimToken = null;
    }

    public String getDimObjKey()
    {
		return _dimObjKey;
    }

    public void setDimObjKey(String value)
    {
		// An empty key turns the for-each off; any other value, including an unknown key, turns it
		// on.
		_forEachDefined =  !"".equals(value) ;

		_dimObjKey = value;
		_measInDimToken = null;
	}

    public boolean isForEachDefined()
    {
		return _forEachDefined;
    }

    public boolean isDefined()
    {
		// A ranking counts as defined only with a top or bottom bound, a measure key and a calc
		// type other than undefined.
		return  ((_topDefined || _bottomDefined)
						&& getMeasObjKey().length() != 0
						&& getCalcType() != RANKING_UNDEFINED);
    }

    public void writeXML(XMLWriter writer) throws IOException
    {
		// The measure is written as an object reference expression built from its key.
		writer.addAttribute("EXPR", "f301$o".concat(getMeasObjKey()) );
		if( isTopDefined() )
		{
		    writer.addAttribute("TOP", String.valueOf(_topValue));
		}
		if( isBottomDefined() )
		{
		    writer.addAttribute("BOTTOM", String.valueOf(_bottomValue));
		}
		switch( getCalcType() )
		{
		case RANKING_UNDEFINED: break;
		case RANKING_ITEM : writer.addAttribute("TYPE","item"); break;
		case RANKING_PERCENT : writer.addAttribute("TYPE","percentage"); break;
		case RANKING_RUNNING : writer.addAttribute("TYPE","running"); break;
		case RANKING_RUNNING_PERCENT : writer.addAttribute("TYPE","running_percentage"); break;
		}
		//write <CONTEXTS TYPE="block|explicit">
		writer.startElement("CONTEXTS");
		if(isForEachDefined())
		{
		    writer.addAttribute("TYPE","explicit");
		    writer.startElement("CONTEXT");
		    writer.addAttribute("EXPR", "f301$o".concat(getDimObjKey()) );
		    writer.endElement();
		}
		else
		    writer.addAttribute("TYPE","block");

		writer.endElement();

    }

    public CPITreeNode getChildAtEx(int depth)
    {
		return null;
    }

    /**
     * @return int
     */
    public int getChildCountEx()
    {
		return 0;
    }

    /**
     * @return CPITreeNode
     */
    public CPITreeNode getParentEx()
    {
		return _father;
    }

    /**
     * @param treeNodeParent
     */
    public void setParent(CPITreeNode treeNodeParent)
    {
		_father = treeNodeParent;
    }

    public int getIndexEx(CPITreeNode treeNode)
    {
		return -1;
    }

    /**
     * @return boolean
     */
    public boolean isLeafEx()
    {
		return true;
    }

    /**
     * @return String		The String labeling the Ranking Object in the Tree
     */
    public String getDisplayName()
    {
		String ret="";

		// add the top or bottom definition
		if (isTopDefined())
		{
			ret += getSession().getResources().getOMString("om_RANKING_TOP");
			ret += " ";
			// Values are shown truncated to an integer, e.g. 10.7 is displayed as 10.
			ret += String.valueOf(new Float(getTopValue()).intValue());
			if (this.getCalcType()==RANKING_PERCENT || this.getCalcType()==RANKING_RUNNING_PERCENT)
				ret += "%";
			ret += " ";
		}
		if (isBottomDefined())
		{
			ret += getSession().getResources().getOMString("om_RANKING_BOTTOM");
			ret += " ";
			ret += String.valueOf(new Float(this.getBottomValue()).intValue());
			if (this.getCalcType()==RANKING_PERCENT || this.getCalcType()==RANKING_RUNNING_PERCENT)
				ret += "%";
			ret += " ";
		}

		// add the name of the measure to rank
		OMDocDict docDict = getDocDict();
		// Keys not found in the dictionary are left out of the label instead of failing.
		OMDataSourceElement elt= docDict.getObjectByID(getMeasObjKey());
		if (elt!=null)
			ret +=elt.getName() ;

		// add the "foreach" value: X dimension foreach Y dimension".
		if (isForEachDefined())
		{
			elt= docDict.getObjectByID(getDimObjKey());
			if (elt!=null)
				ret += " "+OMResources.getLocalized("om_FOREACH_OP")+" "+elt.getName();
		}

		return ret;
    }

    private OMDocDict getDocDict()
    {
		OMDocument doc = null;
		if( _owner != null )
		{
		    doc = OMDocument.findDocument(_owner.getFatherEx());
		}

		// When there is no owner, doc stays null and this dereference throws.
		return doc.getDocDict(true);
    }

	/**
	 * retrieve classhelper used tyo bind cpi objects to omrankings
	 *
	 * @return instance of classhelper
	 */
	public CPIClassHelper getHelper()
	{
		if (_helper == null)
			_helper = OMFactory.getOMFactory().createRankingNodeHelper(this);

		return _helper;
	}


	/**
	 * return the measure key if a dimension is not selected and creates
	 * the ranking elementfunction from the two attributes otherwise.
	 *
	 * @return key or function of measure.
	 */
	
	public String getMeasKeyOrFormula()
	{
		// With a for-each dimension the result is a formula "=<measure> in (<dimension>)" built
		// from snap names; otherwise the plain measure key.
		if (isForEachDefined())
		{
			OMDocDict docDict= getDocDict();
			String ret= "=";
			OMSession session = getSession();
			ret += docDict.getExprByID(_measObjKey).getSnapName();
			ret += " " + session.getResources().getOMString("om_OP_IN") + " ";
			ret += "(";
			ret += docDict.getExprByID(_dimObjKey).getSnapName();
			ret += ")";
			return ret;
		}
		else
			return _measObjKey;
	}

	String getTokenizedMeasureInDim()
	{
		// Returns the cached token; every setter of the measure or dimension key clears it.
		if (_measInDimToken != null)
			return _measInDimToken;

		// Without a for-each dimension nothing is built, and null is returned.
		if (isForEachDefined())
		{
			final String ret;

			StringBuffer buffer = new StringBuffer();

			// the measure
			buffer.append("qMr");
		    buffer.append("$o").append(_measObjKey).append('$');

			// add the dimension "in"
			StringBuffer dimBuffer = new StringBuffer();
		    dimBuffer.append("$f456$o").append(_dimObjKey);

		    // we may need to get the dimension context e.g. "for each" ranking inside sections
		    // add this after "in" operator
		    if (this._owner.getFatherEx()!= null)
		    {
		    	// Adds the breaking expression of the nearest enclosing section, if any, inside
		    	// the "in" parentheses.
		    	this.getMeasureInDimCompleteExpression(dimBuffer, _owner.getFatherEx());
		    }

		    // add the close parenthesis to the "in" operator
		    dimBuffer.append("$f457");
		    buffer.append('s');
		    buffer.append("$f283$s");
		    buffer.append(dimBuffer);

		    ret = buffer.toString();

			_measInDimToken = ret;
		}


		return _measInDimToken;
	}
	
	
	/**
	 * add the correct "in" context function to the dimension scope. This method has
	 * to be called recursively from the higher part of the document, if the block or
	 * the section nesting is complex enough so necessary.
	 * 
	 * @param buffer - the StringBuffer that will get "in" context displayed after the "in" operator
	 * @param f - the next father to analyse i.e. a section or a document
	 */

	void getMeasureInDimCompleteExpression(StringBuffer buffer, OMReportElementContainer f)
	{
		// Walks up the father chain until the first section; only that section's first axis
		// expression is used, and the walk ends at null.
		if (f instanceof OMReportSection)
		{
			// it's a section, so we have to get the text for the first axis breaking
			OMReportSection libs = (OMReportSection) f;
			OMReportExpression fatherVar= libs.getAxisEx().getExprEx(0);
			
			if (fatherVar != null)
			{
				// Data report objects are replaced by the expression they reference so the formula
				// names the underlying object.
				if (fatherVar instanceof OMDataReportObject)
					fatherVar=((OMDataReportObject)fatherVar).getReference();						
				final String ref = fatherVar.getXmlFormula();
				if(ref != null && ref.length() > 0)
				{
					buffer.append("$f458$"+ref);
				}
			}
		}
		else if (f!= null)
		{
			// it's not a section, it can be a block or a document; march the father tree!
			this.getMeasureInDimCompleteExpression(buffer, f.getFatherEx());
		}
	}

	
    public boolean isRankingSortExpr(OMReportExpression expr)
    {
		if (expr instanceof OMGenericFormula || expr instanceof OMDataSourceVariable)
		{
			final String measureInDim = getTokenizedMeasureInDim();
			
			// Prefix match, so a formula that extends the ranking token still counts; the matched
			// formula is remembered as the previous measure key.
			if ((measureInDim != null) && expr.getXmlFormula().startsWith(measureInDim))
			{
				this.setPreviousMeasKey(expr.getXmlFormula());
				return true;
			}
		}
		return false;
    }

	public void setPreviousMeasKey(String key)
	{
		this._prevMeasKey = key;
	}

	public String getPreviousMeasKey()
	{
		return _prevMeasKey;
	}


	/** Creates a copy of this ranking owned by the given element. */
	public OMRanking createByCopy(OMReportElement newFather ){
		// The copy gets newFather as owner but no tree parent or helper; its token cache starts
		// empty.
		OMRanking ranking = new OMRanking(newFather);
		ranking.init(this);
		return ranking;
	}

	/** Copies the settings of the given ranking. */
	public void init(OMRanking initializationRanking)
	{
		_topValue = initializationRanking.getTopValue();
		_bottomValue = initializationRanking.getBottomValue();
		_topDefined = initializationRanking.isTopDefined();
		_bottomDefined = initializationRanking.isBottomDefined();
		_measObjKey	= initializationRanking.getMeasObjKey();
		_forEachDefined =initializationRanking.isForEachDefined();
		_dimObjKey =  initializationRanking.getDimObjKey();
		_prevMeasKey =  initializationRanking.getPreviousMeasKey();
		_calcType = initializationRanking.getCalcType();
		_measInDimToken = null;
	}

	public boolean equals(Object remoteRanking)
	{
	   if (remoteRanking == this) return true;

	   if (!(remoteRanking instanceof OMRanking)) return false;

	   OMRanking ranking = (OMRanking)remoteRanking;

	   // Compares settings only, not owner or parent; floats are compared exactly. hashCode is not
	   // overridden alongside.
	   return (
	   		_topValue == ranking.getTopValue() &&
			_bottomValue == ranking.getBottomValue() &&
			_topDefined == ranking.isTopDefined() &&
			_bottomDefined == ranking.isBottomDefined() &&
			_measObjKey.equals(ranking.getMeasObjKey()) &&
			_forEachDefined == ranking.isForEachDefined() &&
			_dimObjKey.equals(ranking.getDimObjKey()) &&
			(_prevMeasKey == null ? ranking.getPreviousMeasKey() == null
					: _prevMeasKey.equals(ranking.getPreviousMeasKey())) &&
			_calcType == ranking.getCalcType()
			);
	}

	/**
	 * Get the i18n of the owner element.
	 *
	 * @return	reference on the i18n object.
	 */
	public OMI18n getI18n()
	{
        return _owner.getI18n();
	}

	public OMSession getSession()
	{
		return getI18n().getSession();
	}
	 /**
	  * returns the rankings owner
	  */
	 public OMReportElement getOwner(){

        return _owner;
	}

}
