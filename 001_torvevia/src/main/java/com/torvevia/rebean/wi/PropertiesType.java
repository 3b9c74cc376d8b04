package com.torvevia.rebean.wi;

/**
 * Names of the document properties. Every field is a property name: the document adapter lists
 * the declared fields to seed its default properties, so declare nothing else here.
 */
public final class PropertiesType
{
    /**
     * Every value here is read as a property name, so a constant of any other kind would become a
     * default property too.
     */
    public static final String REPORT_SELECTED = "reportselected";
    public static final String PERMANENT_REGIONAL_FORMATTING = "permanentregionalformatting";
    /**
     * Mixed case, unlike the others. The string itself is the property name, so keep it as it
     * stands.
     */
    public static final String REPORTS_IN_PAGE_MODE = "ReportsInPageMode";
    public static final String REPORTS_IN_OUTLINE_MODE = "reportsinoutlinemode";

    /**
     * Private; the class only holds names.
     */
    private PropertiesType()
    {
    }
}
