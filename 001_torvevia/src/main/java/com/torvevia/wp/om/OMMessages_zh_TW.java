/*
 * Supplies the message strings for the zh_TW locale as a ListResourceBundle, in which every entry
 * pairs a String key with a String value. When code asks ResourceBundle for the OMMessages family
 * in that locale, ResourceBundle picks this class by its locale suffix. It then calls getContents
 * once to build its own key lookup, and later lookups use that lookup rather than the array. Keys
 * carry om_ or sdk_ prefixes but share one namespace here. A key absent from this table is looked
 * up in the parent bundle chain, if there is one, and otherwise getString throws
 * MissingResourceException.
 */
package com.torvevia.wp.om;

import java.util.ListResourceBundle;

/**
 * Holds no instance state; all data lives in the static contents table, so every instance that
 * ResourceBundle builds reads the same pairs. ResourceBundle creates the bundle by reflection,
 * which needs a public class with an accessible no-argument constructor. The implicit default
 * constructor provides it because no other constructor is declared, so adding a constructor with
 * parameters would stop getBundle from loading this locale.
 */
public class OMMessages_zh_TW extends ListResourceBundle
{
    /**
     *  Returns an array in which each item is a pair of objects
     *  (a key and a value). The key of each item is the name
     *  (a String), and the value is the translated equivalent
     *  (also a String). The ListResourceBundle class searches
     *  this array when one of the handleGetObject method is called.
     *
     *  @return an object array of keys and values.
     *  @see ResourceBundle
     */
    public Object[][] getContents()
    {
        // Hands back the shared static array itself, with no copy made here. ListResourceBundle
        // walks it row by row, reads index 0 as the key and index 1 as the value, and stores each
        // pair in a map. A null key or value in any row makes that load fail with
        // NullPointerException. A key listed twice keeps the later value and silently hides the
        // earlier one, so every key must stay unique and non-null.
        return contents;
    }

    static final Object[][] contents =
    {
        // OM Document Model ---------------------------------------------------------------------
        {"om_BLOCK",                    "\u5340\u584a"},
        {"om_CELL",                     "\u5132\u5b58\u683c"},
        {"om_SECTION",                  "\u5340\u6BB5"},
        {"om_SECTION_HEADER_NAME",      "\u5340\u6BB5\u958B\u982D: "},
        {"om_SECTION_FOOTER_NAME",      "\u7D50\u5C3E"},
        {"om_SECTION_FOOTER_NAME_2",    ""},
        {"om_BODY",                     "\u5831\u8868\u5167\u6587"},
        {"om_HEADER",                   "\u5831\u8868\u9801\u9996"},
        {"om_FOOTER",                   "\u5831\u8868\u9801\u5C3E"},
        {"om_HIERARCHIES",              "\u968E\u5C64"},
        {"om_CLASSES",                  "\u985E\u5225"},

        {"om_DEFAULT_SORT",             "\u9810\u8A2D"},
        {"om_ASC_SORT",                 "\u905E\u589E"},
        {"om_DESC_SORT",                "\u905E\u6E1B"},
        {"om_DEFAULT_ORDER",            "\u9810\u8A2D"},
        {"om_LEX_SORT",                 "\u8A5E\u5178\u7DE8\u7E82"},
        {"om_NAT_SORT",                 "\u81EA\u7136"},

        {"om_NULL_OP",                  "\u96F6\u503C"},
        {"om_EQ_OP",                    "\u7B49\u65BC"},
        {"om_NOTEQ_OP",                 "\u4E0D\u7B49\u65BC"},
        {"om_GT_OP",                    "\u5927\u65BC"},
        {"om_GTEQ_OP",                  "\u5927\u65BC\u6216\u7B49\u65BC"},
        {"om_LESS_OP",                  "\u5C0F\u65BC"},
        {"om_LESSEQ_OP",                "\u5C0F\u65BC\u6216\u7B49\u65BC"},
        {"om_BETWEEN_OP",               "\u4ECB\u65BC"},
        {"om_NOTBETWEEN_OP",            "\u4E0D\u4ECB\u65BC"},
        {"om_INLIST_OP",                "\u6E05\u55AE\u4E2D"},
        {"om_NOTINLIST_OP",             "\u4E0D\u5728\u6E05\u55AE\u4E2D"},
        {"om_ISNULL_OP",                "\u662F\u96F6\u503C"},
        {"om_ISNOTNULL_OP",             "\u4E0D\u662F Null"},
        {"om_BOTH_OP",                  "\u5169\u8005\u90FD\u8981"},
        {"om_EXCEPT_OP",                "\u9664\u5916"},
        {"om_LIKE_OP",                  "\u7B26\u5408\u6A21\u5F0F"},
        {"om_NOTLIKE_OP",               "\u8207\u6A21\u5F0F\u4E0D\u540C"},
        {"om_FOREACH_OP",               "\u5C0D\u6BCF\u4E00\u500B"},
        {"om_FORALL_OP",                "\u5C0D\u5168\u90E8"},

        {"om_UNION_OP",                 "\u806F\u96C6"},
        {"om_MINUS_OP",                 "\u5DEE\u96C6"},
        {"om_INTER_OP",                 "\u4EA4\u53C9\u9EDE"},

        {"om_WHERE_OP",                 "Where"},
        {"om_AND_OP",                   "\u8207"},
        {"om_OR_OP",                    "\u6216"},

        {"om_AXIS0_NAME",               "\u6C34\u5E73\u8EF8"},
        {"om_AXIS1_NAME",               "\u5782\u76F4\u8EF8"},
        {"om_BODY_AXIS_NAME",           "\u5167\u6587\u8EF8"},

        {"om_CELL_HVPADDING",           "\u5132\u5B58\u683C\u586B\u6EFF"},

        // SQL phrase for DocumentModel ----------------------------------------------------------
        {"om_SQL_PHRASE",               "\u9078\u53D6"},

        // SQL phrase for Query ------------------------------------------------------------------
        {"om_SQL_UNION",                "\u806F\u96C6"},
        {"om_SQL_INTER",                "\u4EA4\u53C9\u9EDE"},
        {"om_SQL_MINUS",                "\u5DEE\u96C6"},
        {"om_SQL_JOIN",                 "\u9023\u63A5"},
        {"om_SQL_SYNCHRO",              "\u540C\u6B65"},

        // Filter ----------------------------------------------------------------------------
        {"om_FILTERS_ON",            "\u7be9\u9078\u5668\u65bc"},
        {"om_LIKE_OPERATOR_ON_NON_TEXT", "LIKE \u53ca NOT_LIKE \u904b\u7b97\u5b50\u53ea\u5141\u8a31\u5728 ObjectType.TEXT \u7269\u4ef6\u4e0a\u3002"},
        {"om_ILLEGAL_OPERATOR_ON_DOC_FILTER", "\u6307\u5b9a\u7684\u904b\u7b97\u5b50\u7121\u6cd5\u5957\u7528\u65bc\u6587\u4ef6\u7be9\u9078\u5668\u3002"},
        {"om_UNABLE_TO_ATTACH_A_LOV",   "Web Intelligence \u7121\u6cd5\u9023\u63a5\u503c\u6e05\u55ae (LOV) \u5230\u63d0\u793a\uff0c\u56e0\u70ba\u95dc\u9023\u7684\u4f86\u6e90\u7269\u4ef6\u6c92\u6709\u503c\u6e05\u55ae\u3002"},
        {"om_EMPTY_QUERY",              "\u60a8\u7121\u6cd5\u57f7\u884c\u7a7a\u7684\u67e5\u8a62\u3002"},
        {"om_NOT_ENOUGH_DSOBJECTS",     "\u6b63\u5728\u8655\u7406\u79fb\u9664\u8cc7\u6599\u4f86\u6e90\u7269\u4ef6\uff0c\u4f46\u662f\u53ea\u6709\u5169\u500b\u8cc7\u6599\u593e\u6e90\u904b\u7b97\u5f0f\u3002"},

        {"om_FILTER_SEPARATOR",             ": "},
        {"om_FILTER_SEPARATOR_OPERAND",     ";"},

        {"om_SUM_CAPTION",              "\u7E3D\u548C"},
        {"om_COUNT_CAPTION",            "\u8A08\u6578"},
        {"om_AVERAGE_CAPTION",          "\u5E73\u5747\u503C"},
        {"om_MINIMUM_CAPTION",          "\u6700\u5C0F\u503C"},
        {"om_MAXIMUM_CAPTION",          "\u6700\u5927\u503C"},
        {"om_PERCENT_CAPTION",          "\u767E\u5206\u6BD4"},

        // DocumentManager  ----------------------------------------------------------------------
        {"om_OBJECT_NAME_MASK",                 "????"},
        {"om_OUTOFRANGE_WHILE_CREATING",        "????"},
        {"om_OUTOFRANGE_WHILE_EDITING",         "????"},
        {"om_OUTOFRANGE_WHILE_UPDATING",        "????"},

        // TablePartListener ---------------------------------------------------------------------
        {"om_FLTR_NO_PRECOND_OPERAND",  "\u60a8\u7121\u6cd5\u5728\u9810\u5148\u5b9a\u7fa9\u7684\u7be9\u9078\u5668\u5167\u4fee\u6539\u904b\u7b97\u5b50\u53ca\u904b\u7b97\u5143\u3002"},
        {"om_TOO_MANY_OPERANDS",        "\u76ee\u524d\u7684\u904b\u7b97\u5b50\u6709\u592a\u591a\u7684\u904b\u7b97\u5143\u3002"},
        {"om_INCOMPATIBLE_OBJS_COMPARISON", "\u7be9\u9078\u5668\u689d\u4ef6\u6bd4\u8f03\u4e2d\u6709\u4e0d\u76f8\u5bb9\u7684\u8cc7\u6599\u4f86\u6e90\u7269\u4ef6\u3002"},
        {"om_FLTR_NO_PROMPTS",          "\u7121\u6cd5\u5728\u5831\u8868\u5c64\u7d1a\u4e0a\u5efa\u7acb\u7684\u7be9\u9078\u5668\u4e0a\u4f7f\u7528\u63d0\u793a\u3002"},

        // CellSectionEditor ---------------------------------------------------------------------
        {"om_NOT_ENOUGH_OPERANDS",      "\u76ee\u524d\u904b\u7b97\u5b50\u7684\u904b\u7b97\u5143\u4e0d\u8db3\u3002"},
        {"om_NO_FC_OPERAND",            "FilterConditionOperand \u5df2\u7d93\u907a\u5931\u3002"},
        {"om_INVALID_COMPARISONOPERATOR","\u9019\u500b\u6bd4\u8f03\u904b\u7b97\u5b50\u61c9\u8a72\u662f ANY\u3002"},
        {"om_EXPR_NOT_IN_AXIS",         "\u8868\u9054\u5f0f\u4e0d\u5728\u5ea7\u6a19\u8ef8\u5167\u3002"},
        {"om_EXPR_NOT_IN_CELL",         "\u9019\u500b\u904b\u7b97\u5f0f\u8207\u8868\u683c\u5132\u5b58\u683c\u904b\u7b97\u5f0f\u4e0d\u540c\u3002"},

        // DataPartListener ---------------------------------------------------------------------
        {"om_ONLY_MEASURE_OBJ",         "\u53EA\u6709\u8A08\u91CF\u7269\u4EF6\u53EF\u4EE5\u5305\u542B\u5728 Y \u8EF8\u4E0A\u3002"},
        {"om_ONLY_DIMENSION_OBJ",       "\u7DAD\u5EA6\u548C\u8A73\u7D30\u8CC7\u6599\u7269\u4EF6\u53EA\u5141\u8A31\u5728\u9019\u500B\u8EF8\u4E0A\u3002"},
        {"om_AGGR_ON_AXIS",             "\u60A8\u7121\u6CD5\u5728\u5EA7\u6A19\u8EF8\u4E0A\u653E\u7F6E\u805A\u96C6\u516C\u5F0F\u3002"},
        {"om_MEASURE_IN_SECTION",       "\u60A8\u7121\u6CD5\u4EE5\u8A08\u91CF\u4E0A\u7684\u5340\u6BB5\u70BA\u57FA\u6E96\u3002"},
        {"om_TWO_EXPR_IN_SECTION",      "\u60A8\u7121\u6CD5\u65B0\u589E\u4E00\u500B\u4EE5\u4E0A\u7684\u8868\u9054\u5F0F\u5230\u5340\u6BB5\u8EF8\u3002"},


        // AttachmentTablePartListener ----------------------------------------------------------
        {"om_CIRCULAR_ATTACHMENT",      "\u60A8\u7121\u6CD5\u5728\u6587\u4EF6\u4E2D\u5305\u542B\u5FAA\u74B0\u7684\u9644\u4EF6\u3002"},
        {"om_HOR_ATTACHMENT_ON_SECTION", "\u60A8\u4E0D\u53EF\u4EE5\u5728\u5340\u6BB5\u4E0A\u5EFA\u7ACB\u6C34\u5E73\u9644\u4EF6\u3002"},

        // BlockShape ---------------------------------------------------------------------------
        {"om_CANNOT_REMOVE_BODY",       "\u60A8\u4E0D\u80FD\u5F9E\u8CC7\u6599\u8868\u5167\u6587\u79FB\u9664\u6240\u6709\u8CC7\u6599\u5217\u548C\u8CC7\u6599\u884C\uff0C\u81F3\u5C11\u5FC5\u9808\u7559\u4E00\u500B\u3002"},

        // ReportElement ------------------------------------------------------------------------
        {"om_ATTACH_DIFFERENT_CONTAINER", "\u60A8\u4E0D\u53EF\u4EE5\u8907\u88FD ReportElement \u7269\u4EF6\u5230\u4E0D\u540C ReportElementContainer \u4E2D\u7684\u4E0D\u540C\u5143\u7D20\u3002"},

        // Report -------------------------------------------------------------------------------
        {"om_USER_INPUT_FOR_PROMPT",    "\u67E5\u8A62\u7684\u63d0\u793a\u8981\u6C42\u4F7F\u7528\u8005\u8F38\u5165\u3002"},
        {"om_USER_INPUT_FOR_CONTEXT",   "\u9078\u53D6\u67E5\u8A62\u7684\u8A9E\u610F\u5C64\u672C\u6587\u6642\u8981\u6C42\u4F7F\u7528\u8005\u8F38\u5165\u3002"},

        // DataContext --------------------------------------------------------------------------
        {"om_CANNOT_DELETE_LAST_DP",    "\u7121\u6cd5\u522a\u9664\u6700\u5f8c\u4e00\u500b\u8cc7\u6599\u63d0\u4f9b\u8005\u3002"},
        {"om_DP_NAME_EXISTS",           "\u4f7f\u7528\u6b64\u540d\u7a31\u7684\u8cc7\u6599\u63d0\u4f9b\u8005\u5df2\u7d93\u5b58\u5728\u3002"},

        // DataProvider -------------------------------------------------------------------------
        {"om_UNCOMPATIBLE_COMBINEDQUERIES", "\u7d44\u5408\u67e5\u8a62\u542b\u6709\u4e0d\u76f8\u5bb9\u7684\u7269\u4ef6\u3002"},
        {"om_ARE_COMBINEDQUERIES",      "\u7121\u6cd5\u7528 DataProvider.getQuery() \u53d6\u5f97\u7d44\u5408\u67e5\u3002"},
        {"om_CREATE_COMBINEDQUERY",     "\u7d50\u5408\u7684\u67e5\u8a62 {0}"},

        // DataAxisTablePartListener ------------------------------------------------------------
        {"om_NO_ADDITIONAL_OBJ",        "\u5176\u4ed6\u7269\u4ef6\u7121\u6cd5\u52a0\u5165\u9019\u500b\u4ee5\u5340\u584a\u5916\u5f62\u70ba\u57fa\u790e\u7684\u5340\u584a\u8ef8\u3002"},

        // OM document manager ------------------------------------------------------------------
        {"sdk_INVALID_CUSTOMSQL",       "\u7121\u6cd5\u5be9\u6838\u9019\u500b\u81ea\u8a02 SQL\u3002"},
        {"sdk_UNABLE_SAVE_CUSTOMSQL",   "\u7121\u6cd5\u5c07\u9019\u500b\u81ea\u8a02 SQL \u5132\u5b58\u5728\u6587\u4ef6\u4e2d\u3002"},

        // OM ReportElement --------------------------------------------------------------------
        {"om_CELL_REMOVED",             "\u9019\u500b\u8868\u683c\u5132\u5b58\u683c\u5df2\u5f9e\u5b83\u7684\u8868\u683c\u79fb\u9664\u3002"},

        // -- Our own exceptions  ----------------------------------------------------------------
        {"om_ERROR_MESSAGE_PATTERN",    "{0} (\u932f\u8aa4: {1})"},
        {"om_ARGUMENT_EXCEPTION_PATTERN", "{0}: {1}"},
        {"om_ARGUMENT_NULL",            "\u5f15\u6578\u4e0d\u53ef\u4ee5\u662f Null\u3002"},
        {"om_ARGUMENT_OUT_OF_RANGE",    "\u5f15\u6578\u8d85\u51fa\u7bc4\u570d\u3002"},
        {"om_ARGUMENT_OUT_OF_RANGE_WITH_VALUES","\u5f15\u6578\u8d85\u51fa\u7bc4\u570d: {0} < {1} \u6216 {0} >= {2}\u3002"},
        {"om_ILLEGAL_ARGUMENT",         "\u7121\u6548\u7684\u503c: {0}\u3002"},

        // -- CharsetHelper  ------------------------------------------------------------------
        {"sdk_MISSING_UTF8_ENCODING",   "Java \u57F7\u884C\u6642\u9593\u74B0\u5883\u4E0D\u652F\u63F4 UTF-8 \u7DE8\u78BC\u3002"},

        // -- OMPath  ------------------------------------------------------------------
        {"sdk_INVALID_PATH_INDEX",      "\u7121\u6548\u7684\u8def\u5f91: \u7d22\u5f15={0}\uff0c\u5927\u5c0f={1}\u3002"},

        // -- Document Worker  -----------------------------------------------------------------
        { "om_SERVER_XML_INVALID",      "Web Intelligence \u4F3A\u670D\u5668\u50B3\u56DE\u7121\u6548\u7684 XML\u3002\u8ACB\u9023\u7D61\u60A8\u7684 Business Objects \u7BA1\u7406\u54E1\u3002" },
        { "sdk_COULD_NOT_REACH_SERVER", "\u7121\u6CD5\u9023\u5230 Web Intelligence \u4F3A\u670D\u5668\u3002\u8ACB\u9023\u7D61\u60A8\u7684 Business Objects \u7BA1\u7406\u54E1\u3002" },

        { "om_DOCUMENT_DEFAULT_NAME",   "\u6587\u4ef6" },
        { "om_PREFIX_REPORT",           "\u5831\u8868" },

        // /ReportEngine/
        { "sdk_ORB_INIT_FAIL",              "\u7121\u6cd5\u521d\u59cb\u5316 ORB\u3002", },
        { "sdk_SESSION_CLOSE_FAIL",         "\u7121\u6cd5\u95dc\u9589\u300c\u5831\u8868\u5f15\u64ce\u300d\u5de5\u4f5c\u968e\u6bb5\u3002", },
        { "sdk_SESSION_INIT_FAIL",          "\u7121\u6cd5\u521d\u59cb\u5316\u300c\u5831\u8868\u5f15\u64ce\u300d\u4f3a\u670d\u5668\u3002", },
        { "sdk_FUNCTIONS_DICT_FAIL",        "\u7121\u6cd5\u53d6\u5f97\u5831\u8868\u8fad\u5178\u3002", },
        { "sdk_SERVER_CONFIGURATION_FAIL",  "\u7121\u6cd5\u53d6\u5f97\u4f3a\u670d\u5668\u7d44\u614b\u3002", },
        { "sdk_PROXY_CREATION_FAIL",        "\u7121\u6cd5\u5230\u9054\u4f3a\u670d\u5668\u3002", },
        { "sdk_CONFIG_TEMP_FAIL",           "\u7121\u6cd5\u5f9e Configuration Tool \u627e\u5230\u66ab\u6642\u76ee\u9304\u3002", },
        { "sdk_STORAGE_CREATE_FAIL",        "\u7121\u6cd5\u5728\u66ab\u6642\u76ee\u9304\u4e2d\u5efa\u7acb\u5132\u5b58\u5eab\u6a94\u6848\u3002", },
        { "sdk_STORAGE_GET_FROM_FAIL",            "\u5f9e\u5132\u5b58\u5eab\u5b57\u7b26\u64f7\u53d6\u6587\u4ef6\u6642\u767c\u751f\u932f\u8aa4\u3002", },
        { "sdk_STORAGE_GET_FROM_OBSOLETE",        "\u7121\u6cd5\u7528\u50b3\u905e\u7684\u904e\u6642 Token \u64f7\u53d6\u6587\u4ef6\u3002", },
        { "sdk_STORAGE_GET_FROM_MALFORMED",       "\u7121\u6cd5\u7528\u50b3\u905e\u7684\u683c\u5f0f\u932f\u8aa4\u7684 Token \u64f7\u53d6\u6587\u4ef6\u3002", },
        { "sdk_STORAGE_GET_FAIL",           "\u7121\u6cd5\u53d6\u5f97\u6587\u4ef6\u7684\u8f38\u51fa\u6a94\u6848\u3002", },
        { "sdk_TOKEN_CREATE_FAIL",          "\u7121\u6cd5\u5efa\u7acb\u5132\u5b58\u5eab\u5b57\u7b26\u3002", },
        { "sdk_FILE_CREATE_FAIL",           "\u7121\u6cd5\u5efa\u7acb\u6a94\u6848\u3002", },

        // /Document/...
        { "sdk_DP_RESULT_FAIL",             "\u7121\u6cd5\u53d6\u5f97\u8cc7\u6599\u63d0\u4f9b\u8005\u7684\u7d50\u679c\u3002", },
        { "sdk_DP_COUNT_FAIL",              "\u7121\u6cd5\u53d6\u5f97\u8cc7\u6599\u63d0\u4f9b\u8005\u8a08\u6578\u3002", },
        { "sdk_DOC_INVALID_SERVER_TOKEN",   "\u7121\u6548\u7684\u5b57\u7b26\u3002", },
        { "sdk_DOC_OPEN_FAIL",              "\u7121\u6cd5\u958b\u555f\u6587\u4ef6\u3002", },
        { "sdk_DOC_LOAD_SPEC",              "\u7121\u6cd5\u8f09\u5165\u6587\u4ef6\u898f\u683c\u3002", },
        { "sdk_DOC_LOAD_STRU",              "\u7121\u6cd5\u8f09\u5165\u6587\u4ef6\u7d50\u69cb\u3002", },
        { "sdk_DOC_CREATE_DOC",             "\u7121\u6cd5\u5efa\u7acb\u6587\u4ef6\u3002", },
        { "sdk_DOC_PROMPTS",                "\u7121\u6cd5\u53d6\u5f97\u6587\u4ef6\u63d0\u793a\u3002", },
        { "sdk_DOC_CONTEXTS",               "\u7121\u6cd5\u53d6\u5f97\u6587\u4ef6\u672c\u6587\u3002", },
        { "sdk_DOC_REFRESH",                "\u7121\u6cd5\u91cd\u65b0\u6574\u7406\u6587\u4ef6\u3002", },
        { "sdk_DOC_REPORTMAP",              "\u7121\u6cd5\u53d6\u5f97\u6587\u4ef6\u5831\u8868\u5730\u5716\u3002", },
        { "sdk_DOC_REPORTS",                "\u7121\u6cd5\u53d6\u5f97\u6587\u4ef6\u5831\u8868\u3002", },
        { "sdk_DOC_SAVE_STATE",             "\u7121\u6cd5\u5132\u5b58\u6587\u4ef6\u72c0\u614b\u3002", },
        { "sdk_DOC_GET_LOV",                "\u7121\u6cd5\u53d6\u5f97\u503c\u6e05\u55ae\u3002", },
        { "sdk_DOC_SET_NESTED",             "\u7121\u6cd5\u8a2d\u5b9a\u5806\u758a\u63d0\u793a\u3002", },
        { "sdk_DRILL_BEGIN",                "\u7121\u6cd5\u958b\u59cb\u947d\u53d6\u3002", },
        { "sdk_DRILL_BAR",                  "\u7121\u6cd5\u53d6\u5f97\u947d\u53d6\u5217\u53ca\u7dad\u5ea6\u3002", },
        { "sdk_DRILL_END",                  "\u7121\u6cd5\u7d50\u675f\u947d\u53d6\u3002", },
        { "sdk_DRILL_XML",                  "\u7121\u6cd5\u627e\u5230 XML \u5256\u6790\u8005\u3002", },
        { "sdk_DRILL_SERIALIZE",            "\u7121\u6cd5\u70ba\u947d\u53d6\u5e8f\u5217\u5316 XML\u3002", },
        { "sdk_DRILL_EXECUTE",              "\u7121\u6cd5\u57f7\u884c\u947d\u53d6\u3002", },
        { "sdk_DRILL_SNAPSHOT",             "\u7121\u6cd5\u53d6\u5f97\u947d\u53d6\u5feb\u7167\u3002", },
        { "sdk_DRILL_CREATE_REPORT",        "\u7121\u6cd5\u70ba\u5feb\u7167/\u958b\u59cb\u947d\u53d6\u64cd\u4f5c\u5efa\u7acb\u8907\u88fd\u5831\u8868\u3002", },
        { "sdk_REPORT_GET_PAGE",            "\u7121\u6cd5\u53d6\u5f97\u9801\u6578\u3002", },
        { "sdk_REPORT_PARSE_PAGE",          "\u7121\u6cd5\u5256\u6790\u9801\u3002", },
        { "sdk_REPORT_OUTPUTFORMAT",        "\u8f38\u51fa\u683c\u5f0f\u4e0d\u5b58\u5728\u3002", },
        { "sdk_MAP_EXPAND",                 "\u7121\u6cd5\u5c55\u958b\u5831\u8868\u5730\u5716\u3002", },
        { "sdk_BLOCK_NAME",                 "\u5340\u584a\u540d\u7a31\u4e0d\u5b58\u5728\u3002", },
        { "sdk_BLOCK_ID",                   "\u5340\u584a ID \u4e0d\u5b58\u5728\u3002", },
        { "sdk_COLLECTION",                 "\u908a\u754c\u5916\u7684\u6536\u96c6\u7d22\u5f15\u3002", },
        { "sdk_CONTEXTS",                   "\u908a\u754c\u5916\u7684\u672c\u6587\u7d22\u5f15\u3002", },
        { "sdk_DP_NAME",                    "\u8cc7\u6599\u63d0\u4f9b\u8005\u540d\u7a31\u4e0d\u5b58\u5728\u3002", },
        { "sdk_DOC_PATH",                   "\u8def\u5f91\u7121\u6548\u3002", },
        { "sdk_DOC_VIEW",                   "\u60a8\u50c5\u53ef\u4ee5\u4f7f\u7528 HTML\u3001Adobe Acrobat \u6216 Microsoft Excel \u683c\u5f0f\u6aa2\u8996\u6587\u4ef6\u3002", },
        { "sdk_DOC_STORAGE",                "\u7121\u6cd5\u53d6\u5f97\u5132\u5b58\u5eab\u5b57\u7b26\u3002", },
        { "sdk_DOC_APPLY_FORMAT",           "\u7121\u6cd5\u5957\u7528\u6587\u4ef6\u683c\u5f0f\u3002", },

        // -- DrillBar  -----------------------------------------------------------------
        { "sdk_DRILLBAR_NAME",              "\u947d\u53d6\u5217\u7269\u4ef6 (drillBarObject) \u540d\u7a31\u7121\u6548\u3002", },
        { "sdk_DRILLBAR_ID",                "\u947d\u53d6\u5217\u7269\u4ef6 (drillBarObject) ID \u7121\u6548\u3002", },
        { "sdk_DRILLDETAIL_NAME",           "\u7121\u6548\u7684\u947d\u53d6\u8a73\u7d30\u8cc7\u6599 (drillDetail) \u540d\u7a31\u3002", },
        { "sdk_DRILLDETAIL_ID",             "\u7121\u6548\u7684\u947d\u53d6\u8a73\u7d30\u8cc7\u6599 (drillDetail) ID\u3002", },
        { "sdk_DRILLDIMENSION_NAME",        "\u7121\u6548\u7684\u947d\u53d6\u7dad\u5ea6 (drillDimension) \u540d\u7a31\u3002", },
        { "sdk_DRILLDIMENSION_ID",          "\u7121\u6548\u7684\u947d\u53d6\u7dad\u5ea6 (drillDimension) ID\u3002", },
        { "sdk_DRILLELEMENT_ID",            "\u7121\u6548\u7684\u947d\u53d6\u5143\u7d20 (drillElement) ID\u3002", },
        { "sdk_DRILLHIER_NAME",             "\u7121\u6548\u7684\u947d\u53d6\u968e\u5c64 (drillHierarchy) \u540d\u7a31\u3002", },
        { "sdk_DRILLHIER_ID",               "\u7121\u6548\u7684\u947d\u53d6\u968e\u5c64 (drillHierarchy) ID\u3002", },

        // /Report/...
        { "sdk_VIEW_PARSER",                "\u7121\u6cd5\u53d6\u5f97 XML \u5256\u6790\u8005 ID\u3002", },
        { "sdk_VIEW_TRANSFORM",             "\u7121\u6cd5\u8f49\u63db XML \u70ba HTML\u3002", },
        { "sdk_VIEW_STRINGPART",            "\u7121\u6cd5\u53d6\u5f97\u5b57\u4e32\u90e8\u5206\u3002", },
        { "sdk_VIEW_UTF8",                  "\u7121\u6cd5\u8f49\u63db HTML \u70ba UTF8 \u683c\u5f0f\u3002", },
        { "sdk_PROMPT_NAME",                "\u7121\u6548\u7684\u63d0\u793a\u540d\u7a31\u3002", },
        { "sdk_PROMPT_INDEX",               "\u7121\u6548\u7684\u63d0\u793a\u7d22\u5f15\u3002", },
        { "sdk_RECORD_INDEX",               "\u7121\u6548\u7684\u6b04\u7d22\u5f15\u3002", },
        { "sdk_ENGINE_TRANSFORMER",         "\u7121\u6cd5\u627e\u5230 XML \u8f49\u63db\u5668\u3002", },
        { "sdk_ENGINE_TRANSLET",            "\u7121\u6cd5\u5efa\u7acb translet.", },
        { "sdk_ENGINE_OPEN",                "\u7121\u6cd5\u958b\u555f\u6587\u4ef6 - \u300c\u5831\u8868\u5f15\u64ce\u300d\u4f3a\u670d\u5668\u521d\u59cb\u5316\u5931\u6557\u3002", },
        { "sdk_ENGINE_TOKEN",               "\u7121\u6cd5\u53d6\u5f97\u6587\u4ef6 - \u5b57\u7b26\u7121\u6548\u3002", },
        { "sdk_ENGINE_STORAGE",             "\u7121\u6cd5\u5f9e\u5132\u5b58\u5eab\u5b57\u7b26\u53d6\u5f97\u53bb\u5e8f\u5217\u5316\u3002", },
        { "sdk_MAP_PATH",                   "\u7121\u6548\u7684\u5831\u8868\u5730\u5716\u8def\u5f91\u3002", },
        { "sdk_MAP_PATH_2",                 "\u5b50\u7bc0\u9ede\u7684\u7d22\u5f15\u7121\u6548\u3002", },
        { "sdk_MAP_INDEX",                  "SDK - \u5b50\u7bc0\u9ede\u7684\u7d22\u5f15\u7121\u6548\u3002", },
        { "sdk_REPORTS_INDEX",              "\u7121\u6548\u7684\u5831\u8868\u7d22\u5f15\u3002", },
        { "sdk_REPORTS_NAME",               "\u7121\u6548\u7684\u5831\u8868\u540d\u7a31\u3002", },
        { "sdk_REPORTS_ID",                 "\u5831\u8868 ID \u7121\u6548\u3002", },
        { "sdk_SECTION_PATH",               "\u7121\u6548\u7684\u5340\u6BB5\u8DEF\u5F91\u3002", },

        // /AdvancedDocument/...
        { "sdk_DOC_PROPERTIES",             "\u7121\u6cd5\u53d6\u5f97\u6587\u4ef6\u5c6c\u6027\u3002", },
        { "sdk_DOC_SET_PROPERTIES",         "\u7121\u6cd5\u8a2d\u5b9a\u6587\u4ef6\u5c6c\u6027\u3002", },
        { "sdk_DOC_SET_PROMPTS",            "\u7121\u6cd5\u8a2d\u5b9a\u63d0\u793a\u3002", },
        { "sdk_DOC_GET_BLOB",               "\u7121\u6cd5\u53d6\u5f97\u5713\u9ede\u3002", },
        { "sdk_DOC_DATASOURCE",             "\u7121\u6cd5\u53d6\u5f97\u8cc7\u6599\u4f86\u6e90\u3002", },
        { "sdk_DOC_DATAPROVIDER",           "\u7121\u6cd5\u53d6\u5f97\u8cc7\u6599\u63d0\u4f9b\u8005\u3002", },
        { "sdk_FORMULA_VALIDATE",           "SDK - \u5be9\u6838\u516c\u5f0f\u6642\u5931\u6557\u3002", },
        { "sdk_FORMULA_ADD",                "SDK - \u65b0\u589e\u516c\u5f0f\u6642\u5931\u6557\u3002", },
        { "sdk_FORMULA_REMOVE",             "SDK - \u79fb\u9664\u516c\u5f0f\u6642\u5931\u6557\u3002", },
        { "sdk_FORMULA_UPDATE",             "SDK - \u66f4\u65b0\u516c\u5f0f\u6642\u5931\u6557\u3002", },

        // /OperationManager/...
        { "sdk_SESSION_TIMEOUT",            "\u60a8\u7684 Web Intelligence \u5de5\u4f5c\u968e\u6bb5\u5df2\u7d93\u7121\u6548\uff0c\u56e0\u70ba\u5df2\u903e\u6642\u3002", },

        // /Other/...
        { "sdk_LOV_TYPE",                   "\u7121\u6548\u7684 LovType\u3002", },

        // /DHTML render/...
        { "sdk_COULD_NOT_WRITE_STREAM", "\u7121\u6cd5\u5beb\u5165\u8f38\u51fa\u8cc7\u6599\u6d41\u3002\u8acb\u9023\u7d61\u60a8\u7684 Business Objects \u7ba1\u7406\u54e1\u3002", },

        { "sdk_OUT_OF_MEMORY", "\u6c92\u6709\u8db3\u5920\u7a7a\u9593\u53ef\u4f9b\u53d6\u5f97\u5167\u5bb9\u3002\u8acb\u9023\u7d61\u60a8\u7684 Business Objects \u7ba1\u7406\u54e1\u3002", },

        { "sdk_MAX_SIMULTANEOUS_CONNECTIONS", "\u9023\u7dda\u5931\u6557\u3002\u4f3a\u670d\u5668\u5df2\u9054\u540c\u6642\u9023\u7dda\u7684\u6700\u5927\u6578\u76ee\u3002", },

        // -- Document Worker  -----------------------------------------------------------------
        {"om_DOUBLE_SIDE_ATTACHMENT",               "\u6b64\u5831\u8868\u5143\u7d20\u4e0d\u80fd\u542b\u6709\u96d9\u9762\u9644\u4ef6\u3002"},
        {"om_HPADDING_VPADDING_DIFFERENT_IN_CELL",  "\u6b64\u5831\u8868\u5143\u7d20\u4e0d\u80fd\u542b\u6709\u96d9\u9762\u9644\u4ef6\u3002"},
        {"om_FORMULA_ON_DOC_FILTER",                "\u4e0d\u53ef\u5728\u516c\u5f0f\u4e0a\u5efa\u7acb\u5831\u8868\u7be9\u9078\u3002"},
        {"om_DSOBJECT_NAME_EXISTS",                 "\u7121\u6cd5\u5efa\u7acb\u540d\u7a31\u5df2\u7d93\u4f7f\u7528\u65bc ({0}) \u7684\u9023\u7d50\u3002"},

        // Ranking ------------------------------------------------------------------------------
        { "om_RANKING",                 "\u6392\u540d" },
        { "om_RANKING_TOP",             "\u524d" },
        { "om_RANKING_BOTTOM",          "\u5f8c" },
        // InSet
        { "om_OP_IN",                   "\u5c6c\u65bc" },

        // -- Document Worker -----------------------------------------------------
        {"sdk_INVALID_REPORTPART_REFERENCES",               "\u5831\u8868\u7d44\u4ef6\u53c3\u8003\u7121\u6548\u3002"},
        {"sdk_ILLEGAL_DHTML_REPORTPART_REFERENCES",         "\u7121\u6cd5\u4ee5 DHTML \u8f38\u51fa\u683c\u5f0f\u4e00\u6b21\u64f7\u53d6\u591a\u500b\u5831\u8868\u7d44\u4ef6\u3002"},
        {"sdk_INVALID_SERVER_PROTOCOL_VERSION",             "\u60a8\u7684\u4f3a\u670d\u5668\u7248\u672c\u8207\u6b64\u7528\u6236\u7aef\u7248\u672c\u4e0d\u76f8\u5bb9\u3002\u8acb\u9023\u7d61\u60a8\u7684 BusinessObjects \u7ba1\u7406\u54e1\u3002"}
    };
}
