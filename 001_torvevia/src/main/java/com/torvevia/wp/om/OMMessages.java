/*
 * Supplies the default text for message keys as a ListResourceBundle whose single table pairs each
 * key with its string. ResourceBundle.getBundle loads this class by its fully qualified name and
 * calls getContents once. It copies the pairs into a lookup map, after which getString or
 * getObject answer by key. Bundles for a specific locale, named with a locale suffix, take this
 * one as their parent, so any key they lack resolves here. Entries hold labels for report parts,
 * sort orders and filter operators, plus error texts, some with numbered placeholders for runtime
 * arguments.
 */
package com.torvevia.wp.om;

import java.util.ListResourceBundle;

/**
 * The class must stay public and keep its implicit no-argument constructor, because getBundle
 * creates the instance by reflection. A hidden class or a constructor that needs arguments would
 * make the lookup end in MissingResourceException. The subclass only provides data:
 * handleGetObject, getKeys and the caching of the loaded bundle all come from ListResourceBundle.
 */
public class OMMessages extends ListResourceBundle
{

    /**
     * ListResourceBundle calls this on the first lookup, not on every getString call. It walks the
     * rows, takes element 0 of each as the String key and element 1 as the value, and stores them
     * in a map. A row whose key or value is null throws NullPointerException during that load, and
     * a key listed twice keeps its later value. Every value here is a String, so the cast inside
     * getString succeeds. A non-String value would make getString throw ClassCastException for
     * that key, while getObject would still return it.
     */
    public Object[][] getContents()
    {
        // The static array is returned directly, without a copy, so the superclass reads exactly
        // the rows declared below. Absence is not checked here: a key missing from this table and
        // from every parent bundle ends in MissingResourceException from getObject.
        return contents;
    }

    /**
     * Each inner array is one row of two elements, key first. Keys beginning with om_ and sdk_
     * share one namespace, so a new key must not repeat an existing one, or the later row replaces
     * the earlier. Values are returned verbatim, including leading and trailing spaces as in
     * "Section on: ". Entries containing {0}, {1} or {2} follow java.text.MessageFormat syntax.
     * For example, om_ARGUMENT_OUT_OF_RANGE_WITH_VALUES formatted with 5, 0 and 3 gives "The
     * argument is out of range: 5 < 0 or 5 >= 3.", using {0} twice. MessageFormat treats a single
     * quote as the start of quoted text, so any apostrophe added to such a pattern must be
     * doubled.
     */
    static final Object contents[][] = { {
        "om_BLOCK", "Block"
    }, {
        "om_CELL", "Cell"
    }, {
        "om_SECTION", "Section"
    }, {
        "om_SECTION_HEADER_NAME", "Section on: "
    }, {
        "om_SECTION_FOOTER_NAME", "End of "
    }, {
        "om_SECTION_FOOTER_NAME_2", ""
    }, {
        "om_BODY", "Report Body"
    }, {
        "om_HEADER", "Report Header"
    }, {
        "om_FOOTER", "Report Footer"
    }, {
        "om_HIERARCHIES", "Hierarchies"
    }, {
        "om_CLASSES", "Classes"
    }, {
        "om_DEFAULT_SORT", "Default"
    }, {
        "om_ASC_SORT", "Ascending"
    }, {
        "om_DESC_SORT", "Descending"
    }, {
        "om_DEFAULT_ORDER", "Default"
    }, {
        "om_LEX_SORT", "Lexicographical"
    }, {
        "om_NAT_SORT", "Natural"
    }, {
        "om_NULL_OP", "Null"
    }, {
        "om_EQ_OP", "Equal to"
    }, {
        "om_NOTEQ_OP", "Not Equal to"
    }, {
        "om_GT_OP", "Greater than"
    }, {
        "om_GTEQ_OP", "Greater than or Equal to"
    }, {
        "om_LESS_OP", "Less than"
    }, {
        "om_LESSEQ_OP", "Less than or Equal to"
    }, {
        "om_BETWEEN_OP", "Between"
    }, {
        "om_NOTBETWEEN_OP", "Not Between"
    }, {
        "om_INLIST_OP", "In list"
    }, {
        "om_NOTINLIST_OP", "Not in list"
    }, {
        "om_ISNULL_OP", "Is null"
    }, {
        "om_ISNOTNULL_OP", "Is not null "
    }, {
        "om_BOTH_OP", "Both "
    }, {
        "om_EXCEPT_OP", "Except "
    }, {
        "om_LIKE_OP", "Matches pattern"
    }, {
        "om_NOTLIKE_OP", "Different from pattern"
    }, {
        "om_FOREACH_OP", "For each"
    }, {
        "om_FORALL_OP", "For all"
    }, {
        "om_UNION_OP", "Union"
    }, {
        "om_MINUS_OP", "Minus"
    }, {
        "om_INTER_OP", "Intersection"
    }, {
        "om_WHERE_OP", "Where"
    }, {
        "om_AND_OP", "And"
    }, {
        "om_OR_OP", "Or"
    }, {
        "om_AXIS0_NAME", "Horizontal Axis"
    }, {
        "om_AXIS1_NAME", "Vertical Axis"
    }, {
        "om_BODY_AXIS_NAME", "Body Axis"
    }, {
        "om_CELL_HVPADDING", "Cell padding"
    }, {
        "om_SQL_PHRASE", "Select"
    }, {
        "om_SQL_UNION", "Union"
    }, {
        "om_SQL_INTER", "Intersection"
    }, {
        "om_SQL_MINUS", "Minus"
    }, {
        "om_SQL_JOIN", "Join"
    }, {
        "om_SQL_SYNCHRO", "Synchronization"
    }, {
        "om_FILTERS_ON", "Filters on "
    }, {
        "om_LIKE_OPERATOR_ON_NON_TEXT", "LIKE and NOT_LIKE operators are only allowed on ObjectType.TEXT objects."
    }, {
        "om_ILLEGAL_OPERATOR_ON_DOC_FILTER", "The specified operator cannot be applied to a document filter."
    }, {
        "om_UNABLE_TO_ATTACH_A_LOV", "Web Intelligence is unable to attach a LOV (List of Values) to the prompt because the associated source object does not have a LOV."
    }, {
        "om_EMPTY_QUERY", "You cannot run an empty query."
    }, {
        "om_NOT_ENOUGH_DSOBJECTS", "Processing remove data source objects while there are only two data source expressions."
    }, {
        "om_FILTER_SEPARATOR", ": "
    }, {
        "om_FILTER_SEPARATOR_OPERAND", ";"
    }, {
        "om_SUM_CAPTION", "Sum"
    }, {
        "om_COUNT_CAPTION", "Count"
    }, {
        "om_AVERAGE_CAPTION", "Average"
    }, {
        "om_MINIMUM_CAPTION", "Min"
    }, {
        "om_MAXIMUM_CAPTION", "Max"
    }, {
        "om_PERCENT_CAPTION", "Percentage"
    }, {
        "om_OBJECT_NAME_MASK", "????"
    }, {
        "om_OUTOFRANGE_WHILE_CREATING", ""
    }, {
        "om_OUTOFRANGE_WHILE_EDITING", ""
    }, {
        "om_OUTOFRANGE_WHILE_UPDATING", ""
    }, {
        "om_FLTR_NO_PRECOND_OPERAND", "You cannot modify operators and operands in predefined filters."
    }, {
        "om_TOO_MANY_OPERANDS", "There are too many operands for the current operator."
    }, {
        "om_INCOMPATIBLE_OBJS_COMPARISON", "There are incompatible data source objects in the filter condition comparison."
    }, {
        "om_FLTR_NO_PROMPTS", "Prompts are not possible on filters created at the report level."
    }, {
        "om_NOT_ENOUGH_OPERANDS", "There are not enough operands for the current operator."
    }, {
        "om_NO_FC_OPERAND", "The FilterConditionOperand is missing."
    }, {
        "om_INVALID_COMPARISONOPERATOR", "The comparison operator should be ANY."
    }, {
        "om_EXPR_NOT_IN_AXIS", "The expression is not in the axis."
    }, {
        "om_EXPR_NOT_IN_CELL", "The expression is different from the table cell expression."
    }, {
        "om_ONLY_MEASURE_OBJ", "Only measure objects can be included on the y axis."
    }, {
        "om_ONLY_DIMENSION_OBJ", "Dimension and detail objects only are allowed on this axis."
    }, {
        "om_AGGR_ON_AXIS", "You cannot put an aggregation formula on an axis."
    }, {
        "om_MEASURE_IN_SECTION", "You cannot base a section on a measure."
    }, {
        "om_TWO_EXPR_IN_SECTION", "You cannot add more than one expression to a section axis."
    }, {
        "om_CIRCULAR_ATTACHMENT", "You cannot include a circular attachment in a document."
    }, {
        "om_HOR_ATTACHMENT_ON_SECTION", "You cannot create a horizontal attachment on a section."
    }, {
        "om_CANNOT_REMOVE_BODY", "You cannot remove all rows and columns from the table body. You must leave at least one."
    }, {
        "om_ATTACH_DIFFERENT_CONTAINER", "You cannot copy a ReportElement object to an element in a different ReportElementContainer."
    }, {
        "om_USER_INPUT_FOR_PROMPT", "User input is required for a prompt in the query."
    }, {
        "om_USER_INPUT_FOR_CONTEXT", "User input is required to select an universe context for the query."
    }, {
        "om_CANNOT_DELETE_LAST_DP", "Cannot delete the last data provider."
    }, {
        "om_DP_NAME_EXISTS", "A data provider with this name already exists."
    }, {
        "om_UNCOMPATIBLE_COMBINEDQUERIES", "The combined queries contain incompatible objects."
    }, {
        "om_ARE_COMBINEDQUERIES", "Cannot use DataProvider.getQuery() to get combined queries."
    }, {
        "om_CREATE_COMBINEDQUERY", "Combined Query {0}"
    }, {
        "om_NO_ADDITIONAL_OBJ", "Additional objects cannot be added to the block axis based on the block shape."
    }, {
        "om_UNSUPPORTED_FEATURE", "The data provider does not support the feature {0}."
    }, {
        "sdk_INVALID_CUSTOMSQL", "Unable to validate the custom SQL."
    }, {
        "sdk_UNABLE_SAVE_CUSTOMSQL", "Unable to save the custom SQL in document."
    }, {
        "om_CELL_REMOVED", "The table cell has been removed from its table."
    }, {
        "om_ERROR_MESSAGE_PATTERN", "{0} (Error: {1})"
    }, {
        "om_ARGUMENT_EXCEPTION_PATTERN", "{0}: {1}"
    }, {
        "om_ARGUMENT_NULL", "The argument cannot be null."
    }, {
        "om_ARGUMENT_OUT_OF_RANGE", "The argument is out of range."
    }, {
        "om_ARGUMENT_OUT_OF_RANGE_WITH_VALUES", "The argument is out of range: {0} < {1} or {0} >= {2}."
    }, {
        "om_ILLEGAL_ARGUMENT", "Illegal value: {0}."
    }, {
        "sdk_MISSING_UTF8_ENCODING", "The Java Runtime Environment does not support UTF-8 encoding."
    }, {
        "sdk_INVALID_PATH_INDEX", "Invalid path: index={0}, size={1}."
    }, {
        "om_SERVER_XML_INVALID", "The Web Intelligence server returned invalid XML. Contact your Business Objects administrator."
    }, {
        "sdk_COULD_NOT_REACH_SERVER", "The Web Intelligence server could not be reached. Contact your Business Objects administrator."
    }, {
        "om_DOCUMENT_DEFAULT_NAME", "Document"
    }, {
        "om_PREFIX_REPORT", "Report"
    }, {
        "sdk_ORB_INIT_FAIL", "Could not initialize the ORB."
    }, {
        "sdk_SESSION_CLOSE_FAIL", "Could not close the Report Engine session."
    }, {
        "sdk_SESSION_INIT_FAIL", "Could not initialize Report Engine server."
    }, {
        "sdk_FUNCTIONS_DICT_FAIL", "Could not get report dictionary."
    }, {
        "sdk_SERVER_CONFIGURATION_FAIL", "Could not get server configuration."
    }, {
        "sdk_PROXY_CREATION_FAIL", "Could not reach server."
    }, {
        "sdk_CONFIG_TEMP_FAIL", "Could not find a temporary directory from the Configuration Tool."
    }, {
        "sdk_STORAGE_CREATE_FAIL", "Could not create a storage file in the temporary directory."
    }, {
        "sdk_STORAGE_GET_FROM_FAIL", "An error occurred while retrieving the document from the storage token."
    }, {
        "sdk_STORAGE_GET_FROM_OBSOLETE", "Could not retrieve the document with the passed obsolete token."
    }, {
        "sdk_STORAGE_GET_FROM_MALFORMED", "Could not retrieve the document with the passed malformed token."
    }, {
        "sdk_STORAGE_GET_FAIL", "Could not get an output file for the document."
    }, {
        "sdk_TOKEN_CREATE_FAIL", "Could not create a storage token."
    }, {
        "sdk_FILE_CREATE_FAIL", "Could not create a file."
    }, {
        "sdk_DP_RESULT_FAIL", "Could not get the results of the data provider."
    }, {
        "sdk_DP_COUNT_FAIL", "Could not get the data provider count."
    }, {
        "sdk_DOC_INVALID_SERVER_TOKEN", "Invalid token."
    }, {
        "sdk_DOC_OPEN_FAIL", "Could not open document."
    }, {
        "sdk_DOC_LOAD_SPEC", "Could not load the document specification."
    }, {
        "sdk_DOC_LOAD_STRU", "Could not load document structure."
    }, {
        "sdk_DOC_CREATE_DOC", "Could not create document."
    }, {
        "sdk_DOC_PROMPTS", "Could not get document prompts."
    }, {
        "sdk_DOC_CONTEXTS", "Could not get document contexts."
    }, {
        "sdk_DOC_REFRESH", "Could not refresh document."
    }, {
        "sdk_DOC_REPORTMAP", "Could not get document report map."
    }, {
        "sdk_DOC_REPORTS", "Could not get document reports."
    }, {
        "sdk_DOC_SAVE_STATE", "Could not save document state."
    }, {
        "sdk_DOC_GET_LOV", "Could not get list of values."
    }, {
        "sdk_DOC_SET_NESTED", "Could not set nested prompts."
    }, {
        "sdk_DRILL_BEGIN", "Could not begin drill."
    }, {
        "sdk_DRILL_BAR", "Could not get drill bar and dimensions."
    }, {
        "sdk_DRILL_END", "Could not end drill."
    }, {
        "sdk_DRILL_XML", "Could not find XML parser."
    }, {
        "sdk_DRILL_SERIALIZE", "Could not serialize XML for drill."
    }, {
        "sdk_DRILL_EXECUTE", "Could not execute drill."
    }, {
        "sdk_DRILL_SNAPSHOT", "Could not get drill snapshot."
    }, {
        "sdk_DRILL_CREATE_REPORT", "Could not create a duplicate report for the snapshot/begin drill operation."
    }, {
        "sdk_REPORT_GET_PAGE", "Could not get page number."
    }, {
        "sdk_REPORT_PARSE_PAGE", "Could not parse page."
    }, {
        "sdk_REPORT_OUTPUTFORMAT", "Output format does not exist."
    }, {
        "sdk_MAP_EXPAND", "Could not expand report map."
    }, {
        "sdk_BLOCK_NAME", "Block name does not exist."
    }, {
        "sdk_BLOCK_ID", "Block ID does not exist."
    }, {
        "sdk_COLLECTION", "Collection index out of bounds."
    }, {
        "sdk_CONTEXTS", "Contexts index out of bounds."
    }, {
        "sdk_DP_NAME", "Data provider name does not exist."
    }, {
        "sdk_DOC_PATH", "Invalid path."
    }, {
        "sdk_DOC_VIEW", "You can only view documents in HTML, Adobe Acrobat, or Microsoft Excel format."
    }, {
        "sdk_DOC_STORAGE", "Could not get storage token."
    }, {
        "sdk_DOC_APPLY_FORMAT", "Could not apply document formating."
    }, {
        "sdk_DRILLBAR_NAME", "Invalid drill bar object (drillBarObject) name."
    }, {
        "sdk_DRILLBAR_ID", "Invalid drill bar object (drillBarObject) ID."
    }, {
        "sdk_DRILLDETAIL_NAME", "Invalid drill detail (drillDetail) name."
    }, {
        "sdk_DRILLDETAIL_ID", "Invalid drill detail (drillDetail) ID."
    }, {
        "sdk_DRILLDIMENSION_NAME", "Invalid drill dimension (drillDimension) name."
    }, {
        "sdk_DRILLDIMENSION_ID", "Invalid drill dimension (drillDimension) ID."
    }, {
        "sdk_DRILLELEMENT_ID", "Iinvalid drill element (drillElement) ID."
    }, {
        "sdk_DRILLHIER_NAME", "Invalid drill hierarchy (drillHierarchy) name."
    }, {
        "sdk_DRILLHIER_ID", "Invalid drill hierarchy (drillHierarchy) ID."
    }, {
        "sdk_VIEW_PARSER", "Could not get XML parser ID."
    }, {
        "sdk_VIEW_TRANSFORM", "Could not transform XML to HTML."
    }, {
        "sdk_VIEW_STRINGPART", "Could not get string part."
    }, {
        "sdk_VIEW_UTF8", "Could not transform HTML to UTF8 format."
    }, {
        "sdk_PROMPT_NAME", "Invalid prompt name."
    }, {
        "sdk_PROMPT_INDEX", "Invalid prompt index."
    }, {
        "sdk_RECORD_INDEX", "Invalid column index."
    }, {
        "sdk_ENGINE_TRANSFORMER", "Could not find an XML transformer."
    }, {
        "sdk_ENGINE_TRANSLET", "Could not create translet."
    }, {
        "sdk_ENGINE_OPEN", "Could not open document - initialization of Report Engine server failed."
    }, {
        "sdk_ENGINE_TOKEN", "Could not get document - invalid token."
    }, {
        "sdk_ENGINE_STORAGE", "Could not get deserialization from storage token."
    }, {
        "sdk_INVALID_OUTPUTCACHE_ENTRY", "No output to preload, or an output format that cannot be preloaded."
    }, {
        "sdk_INVALID_RESOURCE_STREAM", "The resource content does not hold the {0} bytes given as its length."
    }, {
        "sdk_MAP_PATH", "Invalid path for report map."
    }, {
        "sdk_MAP_PATH_2", "Invalid index for child node."
    }, {
        "sdk_MAP_INDEX", "SDK - invalid index for child node."
    }, {
        "sdk_REPORTS_INDEX", "Invalid report index."
    }, {
        "sdk_REPORTS_NAME", "Invalid report name."
    }, {
        "sdk_REPORTS_ID", "Invalid report ID."
    }, {
        "sdk_SECTION_PATH", "Invalid section path."
    }, {
        "sdk_DOC_PROPERTIES", "Could not get document properties."
    }, {
        "sdk_DOC_SET_PROPERTIES", "Could not set document properties."
    }, {
        "sdk_DOC_SET_PROMPTS", "Could not set prompts."
    }, {
        "sdk_DOC_GET_BLOB", "Could not get blob."
    }, {
        "sdk_DOC_DATASOURCE", "Could not get data source."
    }, {
        "sdk_DOC_DATAPROVIDER", "Could not get data provider."
    }, {
        "sdk_FORMULA_VALIDATE", "SDK - failed to validate formula."
    }, {
        "sdk_FORMULA_ADD", "SDK - failed to add formula."
    }, {
        "sdk_FORMULA_REMOVE", "SDK - failed to remove formula."
    }, {
        "sdk_FORMULA_UPDATE", "SDK - failed to update formula."
    }, {
        "sdk_SESSION_TIMEOUT", "Your Web Intelligence session is no longer valid because it has timed out."
    }, {
        "sdk_LOV_TYPE", "Invalid LovType."
    }, {
        "sdk_COULD_NOT_WRITE_STREAM", "Could not write output stream. Contact your Business Objects administrator."
    }, {
        "sdk_OUT_OF_MEMORY", "There is not enough memory to get the content. Contact your Business Objects administrator."
    }, {
        "sdk_MAX_SIMULTANEOUS_CONNECTIONS", "Connection failed. The server has reached the maximum number of simultaneous connections."
    }, {
        "om_DOUBLE_SIDE_ATTACHMENT", "This report element cannot have a double side attachment."
    }, {
        "om_HPADDING_VPADDING_DIFFERENT_IN_CELL", "This report element cannot have a double side attachment."
    }, {
        "om_FORMULA_ON_DOC_FILTER", "Cannot create a report filter on a formula."
    }, {
        "om_DSOBJECT_NAME_EXISTS", "Can not create a Link with a name that is already is use ({0})."
    }, {
        "om_RANKING", "Ranking"
    }, {
        "om_RANKING_TOP", "Top"
    }, {
        "om_RANKING_BOTTOM", "Bottom"
    }, {
        "om_OP_IN", "In"
    }, {
        "sdk_INVALID_REPORTPART_REFERENCES", "Invalid report part reference(s)."
    }, {
        "sdk_ILLEGAL_DHTML_REPORTPART_REFERENCES", "Cannot retrieve more than one report part at once in DHTML output format."
    }, {
        "sdk_INVALID_SERVER_PROTOCOL_VERSION", "Your server version is incompatible with this client version. Contact your BusinessObjects administrator."
    }
    };

}
