/*
 * Immutable holder for a data source's query-editing options: one integer limit and sixteen
 * boolean flags. All of them are set once through the constructor and read back through getters.
 * Because equals and hashCode cover all seventeen fields, two instances built from the same
 * arguments compare equal and hash alike, so they can serve as keys in hash-based collections.
 */
package com.torvevia.wp.om;

import java.io.Serializable;

/** The <code>OMDataSourceEditOptions</code> class holds the dataSource editing options */
public class OMDataSourceEditOptions implements Serializable
{
	/**
	 * Upper bound on operands in an IN list; the constructor stores any int, including zero or
	 * negative values, without checking it.
	 */
	private final int     maxOperandForInList;
	private final boolean multiContextSelection;
	private final boolean combinedQueriesSupport;
	private final boolean subQuerySupport;
	private final boolean rankSupport;
	private final boolean calculationSupport;
	private final boolean bothExceptSupport;
	private final boolean nullOperatorsSupport;
	private final boolean objectComparison;
	private final boolean viewSQL;
	private final boolean duplicateRow;
	private final boolean missingRow;
	private final boolean percentageRankSupport;
	private final boolean freeSamplingSupport;
	private final boolean repeatableSamplingSupport;
	private final boolean editQuerySupport;
	private final boolean querysortOnAnyObj;
	
	/**
	 * The boolean parameters do not follow the field declaration order. After missingRow come
	 * editQuerySupport, freeSamplingSupport, repeatableSamplingSupport and percentageRankSupport,
	 * then querysortOnAnyObj, so callers must follow this signature rather than the field list or
	 * flags will land in the wrong fields.
	 */
	public OMDataSourceEditOptions( int maxOperandForInList
							      , boolean multiContextSelection
							      , boolean combinedQueriesSupport
							      , boolean subQuerySupport
							      , boolean rankSupport
							      , boolean calculationSupport
							      , boolean bothExceptSupport
							      , boolean nullOperatorsSupport
							      , boolean objectComparison
							      , boolean viewSQL
							      , boolean duplicateRow
							      , boolean missingRow
							      , boolean editQuerySupport
							      , boolean freeSamplingSupport
							      , boolean repeatableSamplingSupport
							      , boolean percentageRankSupport
                                  , boolean querysortOnAnyObj)
	{
		this.maxOperandForInList 	   	= maxOperandForInList;
		this.multiContextSelection      = multiContextSelection;
		this.combinedQueriesSupport 	= combinedQueriesSupport;
		this.subQuerySupport		   	= subQuerySupport;
		this.rankSupport			   	= rankSupport;
		this.calculationSupport		   	= calculationSupport;
		this.bothExceptSupport		   	= bothExceptSupport;
		this.nullOperatorsSupport	   	= nullOperatorsSupport;
		this.objectComparison 		   	= objectComparison;
		this.viewSQL				   	= viewSQL;
		this.duplicateRow				= duplicateRow;
		this.missingRow                 = missingRow;
		this.editQuerySupport		   	= editQuerySupport;
		this.freeSamplingSupport	   	= freeSamplingSupport;
		this.repeatableSamplingSupport 	= repeatableSamplingSupport;
		this.percentageRankSupport     	= percentageRankSupport;
        this.querysortOnAnyObj         	= querysortOnAnyObj;
	}
	
	public int getMaxOperandForInList()
	{
		return maxOperandForInList;
	}
	
	public boolean isCombinedQueriesSupported()
	{
		return combinedQueriesSupport;
	}
	
	public boolean isSubQuerySupported()
	{
		return subQuerySupport;
	}
	
	public boolean isRankSupported()
	{
		return rankSupport;
	}
	
	public boolean isCalculationSupported()
	{
		return calculationSupport;
	}
	
	public boolean isBothExceptSupported()
	{
		return bothExceptSupport;
	}
	
	public boolean isMultiContextSelection()
	{
		return multiContextSelection;
	}
	
	public boolean isNullOperatorsSupported()
	{
		return nullOperatorsSupport;
	}
	
	public boolean isObjectComparisonSupported()
	{
		return objectComparison;
	}
	
	public boolean isViewSQLSupported()
	{
		return viewSQL;
	}
	
	public boolean isDuplicateRowSupported()
	{
		return duplicateRow;
	}
	
	public boolean isMissingRowSupported()
	{
		return missingRow;
	}
	
	public boolean isEditQuerySupported()
	{
		return editQuerySupport;
	}

	public boolean isFreeRandomSamplingSupported()
	{
		return freeSamplingSupport;
	}
				 
	public boolean isRepeatableRandomSamplingSupported()
	{
		return repeatableSamplingSupport;
	}
					  
	public boolean isPercentageRankSupported()
	{
		return percentageRankSupport;
	}

    public boolean isQuerySortOnAnyObject()
    {
        return querysortOnAnyObj;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object anOther)
    {        
        // Identity shortcut, which returns true without comparing the seventeen fields.
        if (anOther == this) {
            return true;
        }
        
        // instanceof also rejects null, so equals(null) returns false; an instance of a subclass
        // can still compare equal to an instance of this class.
        if (!(anOther instanceof OMDataSourceEditOptions)) {
            return false;
        }
        
        OMDataSourceEditOptions other = (OMDataSourceEditOptions)anOther;
        
        // Every field takes part here, matching the fields folded into hashCode, which keeps the
        // rule that equal instances produce equal hashes.
        return maxOperandForInList == other.maxOperandForInList
            && multiContextSelection == other.multiContextSelection
            && combinedQueriesSupport == other.combinedQueriesSupport 		
            && subQuerySupport == other.subQuerySupport  
            && rankSupport == other.rankSupport   
            && calculationSupport == other.calculationSupport  
            && bothExceptSupport == other.bothExceptSupport
            && nullOperatorsSupport == other.nullOperatorsSupport
            && objectComparison == other.objectComparison
            && viewSQL == other.viewSQL  
            && duplicateRow == other.duplicateRow  
            && missingRow == other.missingRow    
            && editQuerySupport == other.editQuerySupport
            && freeSamplingSupport == other.freeSamplingSupport 
            && repeatableSamplingSupport == other.repeatableSamplingSupport
            && percentageRankSupport == other.percentageRankSupport
            && querysortOnAnyObj == other.querysortOnAnyObj;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // Seeds the hash with the int limit, then folds each flag in as 1 or 0 using multiplier
        // 31; int overflow wraps silently. For example, with limit 0 and only querysortOnAnyObj
        // true, h stays 0 until the last step gives 31*0+1 = 1; with only percentageRankSupport
        // true, that flag gives 1 and the last step gives 31*1+0 = 31.
        int h = maxOperandForInList;
        h = 31 * h + (multiContextSelection ? 1 : 0);
        h = 31 * h + (combinedQueriesSupport ? 1 : 0);
        h = 31 * h + (subQuerySupport ? 1 : 0);
        h = 31 * h + (rankSupport ? 1 : 0);
        h = 31 * h + (calculationSupport ? 1 : 0);
        h = 31 * h + (bothExceptSupport ? 1 : 0);
        h = 31 * h + (nullOperatorsSupport ? 1 : 0);
        h = 31 * h + (objectComparison ? 1 : 0);
        h = 31 * h + (viewSQL ? 1 : 0);
        h = 31 * h + (duplicateRow ? 1 : 0);
        h = 31 * h + (missingRow ? 1 : 0);
        h = 31 * h + (editQuerySupport ? 1 : 0);
        h = 31 * h + (freeSamplingSupport ? 1 : 0);
        h = 31 * h + (repeatableSamplingSupport ? 1 : 0);
        h = 31 * h + (percentageRankSupport ? 1 : 0);
        h = 31 * h + (querysortOnAnyObj ? 1 : 0);
        return h;
    }
}
