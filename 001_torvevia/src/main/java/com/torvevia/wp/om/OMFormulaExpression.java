package com.torvevia.wp.om;

import com.torvevia.rebean.wi.DataSource;
import com.torvevia.rebean.wi.DataSourceObject;
import com.torvevia.rebean.wi.FormulaExpression;
import com.torvevia.rebean.wi.ObjectQualification;
import com.torvevia.rebean.wi.ObjectType;
import com.torvevia.rebean.wi.TreeNode;
import com.torvevia.wp.cpi.CPIClassHelper;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * Internal class to handle expressions. Expressions which can be handled
 * are REInfo objects, tokens, formulae, variables, and sortings
 *
 */
public abstract class OMFormulaExpression implements OMReportExpression, FormulaExpression, DBGTraceable
{
// PUBLIC METHODS

	public OMFormulaExpression ( OMI18n i18n )
	{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8,this,
				"(ReportExpression, FormulaExpression) OMFormulaExpression() i18n=" + i18n, null);

		_i18n = i18n;
		// The helper is created after _i18n is set, because the factory receives this partly built
		// object.
		_helper = OMFactory.getOMFactory().createReportExpressionHelper(this);
	}
	
	protected OMFormulaExpression ( OMFormulaExpression other )
	{
		_i18n = other.getI18n();
		// The copy gets its own helper bound to the new expression; a source without a helper
		// yields a copy without one.
		_helper = (other._helper == null ? null : other._helper.doCopy(this));
	}

	public int getDebugClassID ()
	{
		return(DBG_CLASS_ID);
	}

	public CPIClassHelper getHelper ()
	{
		return(_helper);
	}

	public OMI18n getI18n ()
	{
		return(_i18n);
	}

	public OMSession getSession ()
	{
		return(_i18n.getSession());
	}

	public OMDataSourceObject getDataSourceObjectEx ()
	{
		return(null);
	}

	abstract public OMReportExpression createByCopy ( boolean free );
	
	public OMReportExpression getCopy ( Hashtable table )
	{
		// Returns only a copy already registered in the table under this expression, or null when
		// none was made.
		return((OMReportExpression)table.get(this));
	}

	/**
	 * used to sequentially save XML file of an OMReportExpression
	 * @return an incremental value unique in the stream
	 */
	public int getXmlId ()
	{
		// The base class always returns 0; subclasses that save XML override it.
		return(0);
	}

	public abstract String getName ();

	/**
	 * Return a unique name for the expression (e.g. "maCategorie(m/y), sum(maMesure,a1)"
	 */
	public String getUniqName ()
	{
		// Defaults to the plain name; subclasses whose names can collide override it to add
		// qualifiers.
		return(getName());
	}

	abstract public String getObjectKey ();

	public OMDataSource getDataSourceEx ()
	{
		return(null);
	}

	public OMReportExpression getExprEx ()
	{
		return(this);
	}

	abstract public int getTypeEx ();

	public OMLov getLovEx ()
	{
		return(null);
	}

	public OMDataSourceObject getDimension ()
	{
		return(null);
	}

	public CPITreeNode getChildAtEx ( int i )
	{
		return(null);
	}

	public int getChildCountEx ()
	{
		return(0);
	}

	public CPITreeNode getParentEx ()
	{
		// Null until setParent is called, so the expression can be a detached node.
		return(_father);
	}

	public void setParent ( CPITreeNode father )
	{
		_father = father;
	}

	/**
	 * A leaf has no children, so any node is reported as not found.
	 */
	public int getIndexEx ( CPITreeNode node )
	{
		return(-1);
	}

	public boolean isLeafEx ()
	{
		return(true);
	}

	public String getDisplayName ()
	{
		return(getName());
	}

	public OMDataSourceObject getObject ()
	{
		return(null);
	}

	public OMDataReportObject getAlias ()
	{
		return(null);
	}

	public OMReportExpression getFormulaEx ()
	{
		return(this);
	}

	public Rectangle getExtent ()
	{
		return(null);
	}

	public CPIGraphics getEditGraphics ()
	{
		return(null);
	}

	public String getPreviewText ()
	{
		return(getName());
	}

	public void setSelected ( boolean sel )
	{ // ReportAlias that can override this method do.
	}

	public abstract boolean isAggregation ();

	public abstract void swapRowCol ();

	public String getDumpClass ()
	{
		return("com.torvevia.wp.om.DBG_OMDumper");
	}

	public abstract String toString ();

	public abstract boolean equals ( Object o );

	/**
	 * Is an object masked ???
	 */
	public abstract boolean isMaskingObjectName ();

	/**
	 * Return the real name of the reference object (used by sorting)
	 */
	public abstract String getNonMaskedName ();

	public static boolean isFormula ( Object o )
	{
		// True both for a formula and for a report object whose reference is a formula.
		return((o instanceof OMFormulaExpression) || ((o instanceof OMDataReportObject) && (((OMDataReportObject)o).getReference() instanceof OMFormulaExpression)));
	}

	/**
	 * Return true is the object is a standard calculation
	 */
	public static boolean isStandardCalculation ( Object o )
	{
		// Anything that is not a report expression, including null, is not a standard calculation.
		if (!(o instanceof OMReportExpression))
			return(false);
		// Report objects are unwrapped to their reference before the type test.
		OMReportExpression e = OMDataReportObject.deReference((OMReportExpression)o);
		// A basic expression counts as a standard calculation only when it carries an alias.
		return(e instanceof OMBasicExpression && e.getAlias() != null);
	}

	// ---------------------- Wrapper methods -----------------------
	// $VAR,getID,(String:),METHOD_SIMPLE
	public String getID ()
	{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8,this,"(ReportExpression) OMFormulaExpression.getID",null);
		return(getObjectKey());
	}

	/**
	 * Wrapper for in KERNEL: OMReportExpression#getDataSourceObject()
	 * Return the reference to the Data Source object of this element
	 */
	// $VAR,getDataSourceObject,(DataSourceObject:),METHOD_SIMPLE
	public DataSourceObject getDataSourceObject ()
	{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8,this,"(ReportExpression) OMFormulaExpression.getDataSourceObject",null);
		return(getDataSourceObjectEx());
	}

	/**
	 * Wrapper for in KERNEL: OMReportExpression#getDataSource()
	 * Return the reference to the Data Source of this element
	 */
	// $VAR,getDataSource,(DataSource:),METHOD_SIMPLE
	public DataSource getDataSource ()
	{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8,this,"(ReportExpression) OMFormulaExpression.getDataSource",null);
		return(getDataSourceEx());
	}

	/**
	 * Wrapper for in KERNEL: OMReportExpression#getQualification()
	 * Get the qualification of System Object
	 */
	// $VAR,getQualification,(ObjectQualification:),METHOD_SIMPLE
	public ObjectQualification getQualification ()
	{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8,this,"(ReportExpression) OMFormulaExpression.getQualification",null);
		ObjectQualification qualif = OMDataSourceElement.internal2ObjectQualification(getTypeEx());
		// When the internal type has no public qualification, the expression is reported as a
		// measure.
		return(qualif == null ? ObjectQualification.MEASURE : qualif);
	}

	/**
	 * Wrapper for in KERNEL: OMReportExpression#getType()
	 * Get the type of System Object
	 */
	// $VAR,getType,(ObjectType:),METHOD_SIMPLE
	public ObjectType getType ()
	{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8,this,"(ReportExpression) OMFormulaExpression.getType",null);
		ObjectType t = OMDataSourceElement.internal2ObjectType(getObjectType());
		// When the internal object type has no public counterpart, the expression is reported as
		// numeric.
		return(t == null ? ObjectType.NUMERIC : t);
	}

	/**
	 * Wrapper for in KERNEL: OMReportExpression#getFormulaLanguageID()
	 */
	// $VAR,getFormulaLanguageID,(String:),METHOD_SIMPLE
	public String getFormulaLanguageID ()
	{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8,this,"(ReportExpression) OMFormulaExpression.getFormulaLanguageID()",null);
		// The base class reports no formula language id.
		return(null);
	}

	/**
	 * Wrapper for in KERNEL: OMReportExpression#isLeaf()
	 */
	// $VAR,isLeaf,(boolean:),METHOD_SIMPLE
	public boolean isLeaf ()
	{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8,this,"(TreeNode) OMFormulaExpression.isLeaf",null);
		return(isLeafEx());
	}

	/**
	 * Wrapper for in KERNEL: OMReportExpression#getChildAt()
	 */
	// $VAR,getChildAt,(TreeNode:int),METHOD_SIMPLE
	public TreeNode getChildAt ( int i )
	{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8,this,"(TreeNode) OMFormulaExpression.getChildAt index=" + i,null);
		return((TreeNode)getChildAtEx(i));
	}

	/**
	 * Wrapper for in KERNEL: OMReportExpression#getChildCount()
	 */
	// $VAR,getChildCount,(int:),METHOD_SIMPLE
	public int getChildCount ()
	{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8,this,"(TreeNode) OMFormulaExpression.getChildCount",null);
		return(getChildCountEx());
	}

	/**
	 * Wrapper for in KERNEL: OMReportExpression#getParent()
	 */
	// $VAR,getParent,(TreeNode:),METHOD_SIMPLE
	public TreeNode getParent ()
	{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8,this,"(TreeNode) OMFormulaExpression.getParent",null);
		CPITreeNode t = getParentEx();
		// A parent that does not implement the public TreeNode interface is reported as null.
		return((t instanceof TreeNode) ? (TreeNode)t : null);
	}

	/**
	 * Wrapper for in KERNEL: OMReportExpression#getIndex()
	 */
	// $VAR,getIndex,(int:TreeNode),METHOD_SIMPLE
	public int getIndex ( TreeNode node )
	{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8,this,"(TreeNode) OMFormulaExpression.getIndex node=" + node,null);
		// The cast throws ClassCastException when the node is not a CPITreeNode.
		return(getIndexEx((CPITreeNode)node));
	}

	/**
	 * Wrapper for in KERNEL: FormulaExpression#getValue()
	 * Returns the value (i.e. tree representaion) of the formula
	 */
	// $VAR,getValue,(String:),METHOD_SIMPLE
	public String getValue ()
	{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8,this,"(FormulaExpression) OMFormulaExpression.getValue",null);
		return(getName());
	}

// INTERNAL ATTRIBUTES

	/**
	 * The graphical object father (a SystemObjectList or another OMGraphicExpression)
	 */
	protected CPITreeNode _father;

// PRIVATES

	private final OMI18n _i18n;
	/**
	 * Not final, because the copy constructor fills it from another expression's helper.
	 */
	private CPIClassHelper _helper;
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMFormulaExpression.class);

}
