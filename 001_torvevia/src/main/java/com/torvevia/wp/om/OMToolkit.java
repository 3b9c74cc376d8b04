package com.torvevia.wp.om;

import com.torvevia.rebean.wi.FontOrientation;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.util.Vector;

/**
 * Interface disponibilisant un ensemble de methodes combinees
 * permettant une utilisation plus confortable du modele.
 *  
 */

public class OMToolkit implements DBGTraceable {
	
	/**
	 * Sort direction is used as a multiplier on compareTo results, so ASCENDING keeps the natural
	 * order and DESCENDING reverses it.
	 */
	public static int ASCENDING = 1;
	public static int DESCENDING = - 1;

	//DBGMain/DBGTraceable interface
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMToolkit.class);
	public int getDebugClassID() { return DBG_CLASS_ID; };

	/**
	 * Compare 2 objects and
	 * return true if they share the same object Key.
	 * The objects can only be a CellModel
	 **/
	public final static boolean equals(Object obj1, Object obj2) {

		// Stays false unless both objects are cell models whose first non-null pair of keyed parts
		// match. Any exception is logged and also yields false.
		boolean blnEqual = false;
		OMCellModel cellModel1;
		OMCellModel cellModel2;

		try {
            // This assignment changes nothing, because blnEqual is already false. The instanceof
            // test below also rejects null, so a null argument still returns false.
            if ( obj1 == null ||  obj2 == null)
                blnEqual = false;
            
			//CellModel case
			if (obj1 instanceof OMCellModel && obj2 instanceof OMCellModel) {

				cellModel1 = (OMCellModel) obj1;
				cellModel2 = (OMCellModel) obj2;
                
				// Only the first category where both cells have a value is compared. If one cell
				// has an alias and the other only an object, neither branch applies and the result
				// is false.
				if (cellModel1.getAlias() != null && cellModel2.getAlias() != null) {					
					if (cellModel1.getAlias().getObjectKey().equals(cellModel2.getAlias().getObjectKey()))
						blnEqual = true;
				}
				else if (cellModel1.getObject() != null && cellModel2.getObject() != null) {
					if (cellModel1.getObject().getObjectKey().equals(cellModel2.getObject().getObjectKey()))
						blnEqual = true;
				}
				else if (cellModel1.getNestedExprEx() != null && cellModel2.getNestedExprEx() != null) {
					if (cellModel1.getNestedExprEx().getObjectKey().equals(cellModel2.getNestedExprEx().getObjectKey()))
						blnEqual = true;
				}
			}
            
			
		} catch (Exception e) {
			DBGMain.log(1, OMToolkit.class, "equals error", e);       
		}

		return blnEqual;
	}

	/**
	 * Return CellModel-attached expression when it exists 
	 ***/
	public final static OMReportExpression getNestedExpr(OMCellModel cellModel) {
		return cellModel.getNestedExprEx();
	}

	/**
	 * Returns a copy of the alias/report expression when it is a basic expression,
	 * otherwise the CellModel-attached expression.
	 ***/
	public final static OMReportExpression getExpr(OMCellModel cellModel) {
		// The nested expression is the fallback. It is returned as is, with no copy, whenever the
		// wrapper is not a basic expression.
		OMReportExpression a_expr = getNestedExpr(cellModel);
		OMReportExpression wrapper = getWrapper(cellModel);

        if (wrapper instanceof OMBasicExpression) {
            a_expr = ((OMBasicExpression)wrapper).doCopy();
        }
            
		return a_expr;
	}

	/**
	 * Returns the expression wrapper depending on the CellModel option:
	 *  - Alias expression
	 *  - Report expression
	 **/
	private final static OMReportExpression getWrapper(OMCellModel cellModel) {
		// An alias takes precedence over the formula, so the formula is ignored whenever an alias
		// is set.
		OMReportExpression wrapper = null;

		if (cellModel.getAlias() != null) {
			wrapper = cellModel.getAlias().getReference();
		}
		else {
			wrapper = cellModel.getFormulaEx();
		}
		return wrapper;
	}
	
	/**
	 * Sort an alphabetic array, ignoring case
	 *
	 * @param	a    Strings to sort
	 * @param direction  Direction to sort: OMToolkit.ASCENDING or OMToolkit.DESCENDING
	 ****/
	public static void sort(String[] a, int direction) {
		// A clone is used as the scratch buffer so that both arrays start with identical contents.
		// The recursion swaps the roles of src and dest at each level, and the result always ends
		// up in a.
		String[] aux = a.clone();
		mergeSort(aux, a, 0, a.length, direction);
	}

	/**
   * Src is the source array that starts at index 0
	 * Dest is the (possibly larger) array destination with a possible offset
	 * low is the index in dest to start sorting
	 * high is the end index in dest to end sorting
	 */
	private static void mergeSort(String[] src, String[] dest, int low, int high, int direction) {
		// The sort is stable. Equal keys keep their input order because the merge takes from the
		// left half on ties (<= 0).
		int destLow = low;
		int destHigh = high;
		int destMid;
		int length = destHigh - destLow;
		
		// Insertion sort on smallest arrays
		if (length < 7) { 
			// Ranges shorter than 7 are sorted in place by insertion. Comparison is
			// case-insensitive through toLowerCase, and a null element throws
			// NullPointerException.
			for (int i=destLow; i<destHigh; i++)
				for (int j=i; j>destLow && (direction * dest[j-1].toLowerCase().compareTo(dest[j].toLowerCase()))>0; j--)
					swap(dest, j, j-1);
			return;
		}
			
		// Recursively sort halves of dest into src
		destMid = (destLow + destHigh) / 2;
		mergeSort(dest, src, destLow, destMid, direction);
		mergeSort(dest, src, destMid, destHigh, direction);
	
		// If list is already sorted, just copy from src to dest.
		if (direction * src[destMid-1].toLowerCase().compareTo(src[destMid].toLowerCase()) <= 0) {
			System.arraycopy(src, destLow, dest, destLow, length);
			return;
		}
	
		// Merge sorted halves (now in src) into dest
		for(int i = destLow, p = destLow, q = destMid; i<destHigh; i++) {
			// When the right half is exhausted, the left half is drained. Otherwise the left
			// element wins ties, which keeps the sort stable.
			if (q>=destHigh || p<destMid && direction * src[p].toLowerCase().compareTo(src[q].toLowerCase())<=0)
				dest[i] = src[p++]; 
			else
				dest[i] = src[q++];
		}
	}

	/**
 	 * Swaps x[a] with x[b].
 	 */
	private static void swap(Object x[], int a, int b) {
		Object t = x[a];
		x[a] = x[b];
		x[b] = t;
	}


	/**
	 * Sorts report elements by the vertical position of their extent.
	 * Does nothing if the array is null.
	 */
	public static void sortRE(OMReportElement[] a) {

		// For a null array the method does nothing. A null element, or a null extent, throws
		// during comparison.
		if (a != null) {
			OMReportElement[] aux = a.clone();
			mergeSortRE(aux, a, 0, a.length);
		}
	}

	/**
   * Src is the source array that starts at index 0
	 * Dest is the (possibly larger) array destination with a possible offset
	 * low is the index in dest to start sorting
	 * high is the end index in dest to end sorting
	 */
	private static void mergeSortRE(OMReportElement[] src, OMReportElement[] dest, int low, int high) {
		int destLow = low;
		int destHigh = high;
		int destMid;
		int length = destHigh - destLow;
		
		// Insertion sort on smallest arrays
		if (length < 7) { 
			for (int i=destLow; i<destHigh; i++)
				for (int j=i; j>destLow && dest[j-1].getExtent().y > dest[j].getExtent().y; j--)
					swap(dest, j, j-1);
			return;
		}
			
		// Recursively sort halves of dest into src
		destMid = (destLow + destHigh) / 2;
		mergeSortRE(dest, src, destLow, destMid);
		mergeSortRE(dest, src, destMid, destHigh);
	
		// If list is already sorted, just copy from src to dest.
		if (src[destMid-1].getExtent().y <= src[destMid].getExtent().y) {
			System.arraycopy(src, destLow, dest, destLow, length);
			return;
		}
	
		// Merge sorted halves (now in src) into dest
		for(int i = destLow, p = destLow, q = destMid; i<destHigh; i++) {
			// The strict < here sends ties to the right half. Equal y values are therefore not
			// guaranteed to keep their input order, unlike the <= check above.
			if (q>=destHigh || p<destMid && src[p].getExtent().y < src[q].getExtent().y)
				dest[i] = src[p++]; 
			else
				dest[i] = src[q++];
		}
	}

	/**
	 * Returns true if Vector contains object or false otherwise
	 **/
	public static boolean containsReference(java.util.Vector v, Object object){
		// Membership is tested by reference identity (==), not by equals(), so an equal but
		// distinct object is not found.
		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i) == object)
				return true;
		}
		return false;
	}

	public static FontOrientation internalToFontOrientation(int internal) {
		switch (internal) {
			case 1:
				return FontOrientation.D45;
			case 2:
				return FontOrientation.D90;
			case 3:
				return FontOrientation.D180;
			case 4:
				return FontOrientation.D270;
			case 5:
				return FontOrientation.D315;
			case 6:
                return FontOrientation.HOTEL;
            case 0:
            // Both 0 and -1 map to NONE. The reverse mapping then returns 0, so -1 does not
            // round-trip.
            case -1: //not set
                return FontOrientation.NONE;
			default:
                // Any value outside -1..6 is rejected.
                throw (new IllegalArgumentException("Illegal font orientation: " + internal));
		}
	}

	public static int fontOrientationToInternal(FontOrientation orient) {
		switch (orient.value()) {
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
			case 6:
				return 6;
			case 0:
				return 0;
			default:
                throw (new IllegalArgumentException("Unknown font orientation: " + orient));
		}
	}
}
