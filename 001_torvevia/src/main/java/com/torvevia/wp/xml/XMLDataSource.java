/*
 * Declares the model that parsers fill for one data source. Its create methods return opaque
 * Object nodes, which addNode links into a parent-child tree and findObjectByID looks up by id.
 * Separate loaded flags record whether classes and hierarchies have been filled, and
 * XMLDataProviderParser calls clearHierarchies followed by setHiersLoaded(true) when a provider
 * has no content. Universe options, data source edit options and ds info updates complete the
 * contract.
 */
package com.torvevia.wp.xml;

import java.util.Properties;

public interface XMLDataSource
{
	// return hierarchies
	public Object getXMLHierarchies();
	
	// return classes
	public Object getXMLClasses();
	
	/**
	 * Clearing does not touch the matching loaded flag; callers set it themselves, as
	 * XMLDataProviderParser does for hierarchies.
	 */
	public void clearClasses();
	public void clearHierarchies();

	// add child node to parent node
	public void addNode(Object parent, Object childNode);
	
	// create folder obj.
	public Object createFolder(String name, String description, String qualifier, Object parent);

	// create data source obj.
	public Object createDataSource(String name, String description, String qualifier);

	// create sync dimension obj.
	public Object createSyncDimension(String name, String description, String qualifier, int type, String col, String table, boolean isProtected,
									  boolean isLong, String format, boolean colAndTable, int order);
	/**
	 * Unlike the overload above, this one takes format before isProtected and takes tableAlias and
	 * fromField in place of colAndTable, so boolean arguments are easy to swap between the two.
	 */
	public Object createSyncDimension(String name, String description, String qualifier, int type, String col, String table,
									  String format, boolean isProtected,
									  boolean isLong, String tableAlias, boolean fromField, int order);
	/**
	 * Same arguments as the previous overload plus a trailing isQueryable.
	 */
	public Object createSyncDimension(String name, String description, String qualifier, int type, String col, String table,
									  String format, boolean isProtected,
									  boolean isLong, String tableAlias, boolean fromField, int order, boolean isQueryable);
	// create BO dimension obj.
	public Object createBODimension(String name, String description, String id, int type, String col, String table, boolean isProtected,
									boolean isLong, boolean isShared, String qualifier, Properties dimProperties, boolean colAndTable, int order,
									int linkedProvider);

	/**
	 * Differs from the overload above: the third argument is a qualifier rather than an id, and
	 * format, tableAlias and fromField replace colAndTable.
	 */
	public Object createBODimension(String name, String description, String qualifier, int type, String col, String table,
								  String format, boolean isProtected,
								  boolean isLong, boolean isShared, String tableAlias,
								  Properties dimProperties, boolean fromField, int order, int linkedProvider);

	// create BO detail obj.
	public Object createBODetail(String name, String description, String qualifier, int type, String col, String table, boolean isProtected,
											  boolean isLong, boolean isShared, String format, Properties properties, boolean colAndTable, int order,
								  int linkedProvider);
	

	// create BO filter obj.
	public Object createBOFilter(String name, String description, String qualifier, int type, String col, String table, int order);

	// create measure obj.
	public Object createMeasure(String name, String description, String id, int type, String col, String table, boolean isProtected,
								boolean isLong, boolean isShared, String qualifier, String format, Properties dimProperties, int order);

	// create variable obj.
	public Object createVariable(String name, String description, String qualifier, int type, String col, String table,
								 String format, String varType, boolean fromField, int order);
	/**
	 * Same as the ten-argument createVariable with an extra trailing formula.
	 */
	public Object createVariable(String name, String description, String qualifier, int type, String col, String table,
								 String format, String varType, boolean fromField, int order, String formula);
	/**
	 * Returns a hierarchy handle that addLevel takes as its hier argument; levels are added by
	 * name.
	 */
	public Object createHierarchy(String name, String description);

	public void addLevel(Object hier, String levelName);
	
	/**
	 * Loaded flags are kept separately for classes and hierarchies.
	 */
	public boolean isClassesLoaded();
	public void setClassesLoaded(boolean value);
	
	public boolean isHiersLoaded();
	public void setHiersLoaded(boolean value);
	
	// return object with the given id
	public Object findObjectByID(String id);

	////////////// methods for data sources of type XMLUnvOptions ///////////
	
	/** Returns the object containing the universe options */
	public XMLUnvOptions getUnvOptions();
	
	
	/** Return <code>true</code> if unv options have been loaded */
	public boolean isUnvOptionsLoaded();
	
	/** Create object containing the data source edit options */
	public Object createDSEditOptions(int dsType, boolean isModeOptim, boolean isResultOptim, 
	 boolean allowMeasureSelection, boolean allowChangeConnection, boolean allowNested, boolean allowMicrocube,
	 boolean allowChangeQuery, boolean hasError, boolean isEditable, boolean isAutoUnv, boolean isLabelAsId, boolean isScopeOfAnalysis, boolean isQueryless,
	 boolean supportsFlattening, boolean extraOption1, boolean extraOption2);
	
	/**
	 * Takes an XMLDsInfo, the same type that XMLDataSources.addDsInfo accepts.
	 */
	public void updateDsInfo(XMLDsInfo dsInfo);
}
