package com.torvevia.wp.xml;

/**
 * XMLQueryAdvancedFilter.
 * Interface for the XML-Advanced Filter Object.
 */
public interface XMLQueryAdvancedFilter {

    /**
     * XMLConstant UNDEFINED
     */
    public static final int UNDEFINED = 0;

    /** FILTERED_OBJECT */
    public static final int FILTERED_OBJECT = 1;

    /** RESULT_OBJECT */
    public static final int RESULT_OBJECT = 2;

    /** BASEDON_OBJECT */
    public static final int BASEDON_OBJECT = 3;

    /** FOREACH_OBJECT */
    public static final int FOREACH_OBJECT = 4;


    /**
     * Adds an xml object.
     * 
     * @param id The id of the embedded object. 
     * @param type The type of the embedded object (RESULT/FILTERED/BASEDON). 
     */
    void addXmlObject(String id, int type);

    /**
     * Adds the container.
     * 
     * @param id The id (guid).
     * @param visibleStr Captures the visiblity.
     * 
     * @return The newly generated container for the Advanced Filter condition.
     */
	XMLConditionContainer addXmlContainer(String id, String visibleStr);

	/**
	 * Defines the max number of podiums.
	 * 
	 * @param size The number of elements in the hierarchy stack.
	 */
	void setXmlPodiumSize(int size);

	/**
	 * Defines a prompt
	 * 
	 */
	void setXmlPodiumPromptSize(String name, boolean showName, String format, String visibleStr);
	
}
