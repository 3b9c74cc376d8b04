/*
 * Supplies the Chinese (China) text for the object model and SDK message keys as a
 * ListResourceBundle whose only data is one static table of key and value rows. ResourceBundle
 * calls getContents on the first lookup and builds its own key map from the returned rows. Every
 * later getString or getObject call for this locale is answered from that map, so the table is
 * read once per loaded bundle instance. Values are plain captions, error texts, or patterns with
 * numbered {n} placeholders that a caller has to fill.
 */
package com.torvevia.wp.om;

import java.util.ListResourceBundle;

/**
 * Chinese (China) messages for the object model and SDK layers. ResourceBundle finds this class
 * through its suffix: a request for base name com.torvevia.wp.om.OMMessages with locale
 * zh_CN loads it. Renaming the class or moving its package makes that lookup skip it. The lookup
 * then drops to the zh bundle or the base bundle without raising an error. A key that is absent
 * here also falls back to the parent bundle, so leaving out a translation shows the parent's text
 * rather than failing. getString throws MissingResourceException only when no bundle in the chain
 * has the key.
 */
public class OMMessages_zh_CN extends ListResourceBundle {
        /**
         * Every row is a two-element pair: a String key, then its text. The key is what callers
         * pass to getString. Row order does not matter for lookup, because ListResourceBundle
         * copies the rows into a hash map. If a key appeared twice, the later row would overwrite
         * the earlier one in that map. A null key or a null value makes that copy throw
         * NullPointerException on the first lookup, so every row needs both parts. Entries with
         * {0}, {1} or {2} are argument patterns. In om_ARGUMENT_OUT_OF_RANGE_WITH_VALUES, {0}
         * appears twice, so formatting it with java.text.MessageFormat and the arguments 7, 0, 5
         * puts 7 in both places and compares it with 0 and with 5. Keys are grouped by the
         * comments between the rows.
         */
        static final Object[][] contents = new Object[][] {
                        // Name of the different element in the block object model
                        { "om_BLOCK", "\u5757" },
                        { "om_CELL", "\u5355\u5143\u683c" },
                        { "om_SECTION", "\u8282" },
                        { "om_SECTION_HEADER_NAME", "\u8282\u4f4d\u4e8e:" },
                        { "om_SECTION_FOOTER_NAME", "\u7ed3\u675f" },
                        { "om_SECTION_FOOTER_NAME_2", "" },
                        { "om_BODY", "\u62a5\u8868\u8868\u4f53" },
                        { "om_HEADER", "\u62a5\u8868\u9875\u7709" },
                        { "om_FOOTER", "\u62a5\u8868\u9875\u811a" },
                        { "om_HIERARCHIES", "\u5c42\u6b21" },
                        { "om_CLASSES", "\u7c7b" },

                        { "om_DEFAULT_SORT", "\u7f3a\u7701" },
                        { "om_ASC_SORT", "\u5347\u5e8f" },
                        { "om_DESC_SORT", "\u964d\u5e8f" },
                        { "om_DEFAULT_ORDER", "\u7f3a\u7701" },
                        { "om_LEX_SORT", "\u8bcd\u5178\u7f16\u7e82\u987a\u5e8f" },
                        { "om_NAT_SORT", "\u81ea\u7136" },

                        // Filter operator captions
                        { "om_NULL_OP", "\u7a7a" },
                        { "om_EQ_OP", "\u7b49\u4e8e" },
                        { "om_NOTEQ_OP", "\u4e0d\u7b49\u4e8e" },
                        { "om_GT_OP", "\u5927\u4e8e" },
                        { "om_GTEQ_OP", "\u5927\u4e8e\u7b49\u4e8e" },
                        { "om_LESS_OP", "\u5c0f\u4e8e" },
                        { "om_LESSEQ_OP", "\u5c0f\u4e8e\u7b49\u4e8e" },
                        { "om_BETWEEN_OP", "\u4ecb\u4e8e" },
                        { "om_NOTBETWEEN_OP", "\u4e0d\u4ecb\u4e8e" },
                        { "om_INLIST_OP", "\u5c5e\u4e8e\u5217\u8868" },
                        { "om_NOTINLIST_OP", "\u4e0d\u5c5e\u4e8e\u5217\u8868" },
                        { "om_ISNULL_OP", "\u4e3a\u7a7a" },
                        { "om_ISNOTNULL_OP", "\u4e0d\u4e3a\u7a7a" },
                        { "om_BOTH_OP", "\u540c\u65f6\u4e3a" },
                        { "om_EXCEPT_OP", "\u6392\u9664" },
                        { "om_LIKE_OP", "\u5339\u914d\u6a21\u5f0f" },
                        { "om_NOTLIKE_OP", "\u4e0d\u540c\u4e8e\u6a21\u5f0f" },
                        { "om_FOREACH_OP", "\u5bf9\u4e8e\u6bcf\u4e2a" },
                        { "om_FORALL_OP", "\u5bf9\u4e8e\u5168\u90e8" },

                        // Operator for combined queries
                        { "om_UNION_OP", "\u8054\u5408" },
                        { "om_MINUS_OP", "\u51cf" },
                        { "om_INTER_OP", "\u63d2\u5165" },

                        // Conditions operator captions
                        { "om_WHERE_OP", "\u4f4d\u7f6e" },
                        { "om_AND_OP", "\u548c" },
                        { "om_OR_OP", "\u6216" },

                        // Default axes or body names
                        { "om_AXIS0_NAME", "\u6c34\u5e73\u5750\u6807\u8f74" },
                        { "om_AXIS1_NAME", "\u5782\u76f4\u5750\u6807\u8f74" },
                        { "om_BODY_AXIS_NAME", "\u8868\u4f53\u5750\u6807\u8f74" },
                        { "om_CELL_HVPADDING", "\u5355\u5143\u683c\u586b\u5145" },

                        // SQL Query names
                        { "om_SQL_PHRASE", "\u9009\u62e9" },
                        { "om_SQL_UNION", "\u8054\u5408" },
                        { "om_SQL_INTER", "\u63d2\u5165" },
                        { "om_SQL_MINUS", "\u51cf" },
                        { "om_SQL_JOIN", "\u8054\u63a5" },
                        { "om_SQL_SYNCHRO", "\u540c\u6b65" },

                        { "om_FILTERS_ON", "\u8fc7\u6ee4\u5668\u4f9d\u636e" },

                        { "om_LIKE_OPERATOR_ON_NON_TEXT",
                                        "LIKE \u548c NOT_LIKE \u8fd0\u7b97\u7b26\u4ec5\u53ef\u5728 ObjectType.TEXT \u5bf9\u8c61\u4e0a\u4f7f\u7528\u3002" },

                        { "om_ILLEGAL_OPERATOR_ON_DOC_FILTER",
                                        "\u6307\u5b9a\u7684\u8fd0\u7b97\u7b26\u65e0\u6cd5\u5e94\u7528\u4e8e\u6587\u6863\u8fc7\u6ee4\u5668\u3002" },

                        { "om_UNABLE_TO_ATTACH_A_LOV",
                                        "Web Intelligence \u65e0\u6cd5\u5c06 LOV\uff08\u503c\u5217\uff09\u9644\u52a0\u5230\u63d0\u793a\uff0c\u56e0\u4e3a\u5173\u8054\u7684\u6e90\u5bf9\u8c61\u6ca1\u6709 LOV\u3002" },

                        // Exception and error messages
                        // SDK.DataProvider
                        { "om_EMPTY_QUERY", "\u4e0d\u80fd\u8fd0\u884c\u7a7a\u67e5\u8be2\u3002" },
                        { "om_NOT_ENOUGH_DSOBJECTS",
                                        "\u5904\u7406\u5c06\u5220\u9664\u6570\u636e\u6e90\u5bf9\u8c61\uff0c\u4f46\u53ea\u6709\u4e24\u4e2a\u6570\u636e\u6e90\u8868\u8fbe\u5f0f\u3002" },

                        // Various
                        { "om_FILTER_SEPARATOR", ":" },
                        { "om_FILTER_SEPARATOR_OPERAND", ";" },
                        { "om_SUM_CAPTION", "\u603b\u548c" },
                        { "om_COUNT_CAPTION", "\u8ba1\u6570" },
                        { "om_AVERAGE_CAPTION", "\u5e73\u5747\u503c" },
                        { "om_MINIMUM_CAPTION", "\u6700\u5c0f\u503c" },
                        { "om_MAXIMUM_CAPTION", "\u6700\u5927\u503c" },
                        { "om_PERCENT_CAPTION", "\u767e\u5206\u6bd4" },

                        { "om_OBJECT_NAME_MASK", "????" },

                        { "om_OUTOFRANGE_WHILE_CREATING", "????" },
                        { "om_OUTOFRANGE_WHILE_EDITING", "????" },
                        { "om_OUTOFRANGE_WHILE_UPDATING", "????" },
                        { "om_FLTR_NO_PRECOND_OPERAND",
                                        "\u60a8\u4e0d\u80fd\u5728\u9884\u5b9a\u4e49\u7684\u8fc7\u6ee4\u5668\u4e2d\u4fee\u6539\u8fd0\u7b97\u7b26\u548c\u64cd\u4f5c\u6570\u3002" },
                        { "om_TOO_MANY_OPERANDS",
                                        "\u5f53\u524d\u8fd0\u7b97\u7b26\u6709\u592a\u591a\u64cd\u4f5c\u6570\u3002" },
                        { "om_INCOMPATIBLE_OBJS_COMPARISON",
                                        "\u8fc7\u6ee4\u5668\u6761\u4ef6\u7684\u6bd4\u8f83\u4e2d\u5b58\u5728\u4e0d\u517c\u5bb9\u7684\u6570\u636e\u6e90\u5bf9\u8c61\u3002" },
                        {
                                        "om_FLTR_NO_PROMPTS",
                                        "\u4e0d\u53ef\u80fd\u5728\u4ee5\u62a5\u8868\u7ea7\u522b\u521b\u5efa\u7684\u8fc7\u6ee4\u5668\u4e0a\u8fdb\u884c\u63d0\u793a\u3002" },
                        { "om_NOT_ENOUGH_OPERANDS",
                                        "\u5f53\u524d\u8fd0\u7b97\u7b26\u6ca1\u6709\u8db3\u591f\u7684\u64cd\u4f5c\u6570\u3002" },
                        { "om_NO_FC_OPERAND",
                                        "\u7f3a\u5c11\u8fc7\u6ee4\u5668\u6761\u4ef6\u64cd\u4f5c\u6570\uff08FilterConditionOperand\uff09\u3002" },
                        { "om_INVALID_COMPARISONOPERATOR",
                                        "\u6bd4\u8f83\u8fd0\u7b97\u7b26\u5e94\u4e3a\u201c\u4efb\u4f55\u201d\u3002" },
                        { "om_EXPR_NOT_IN_AXIS",
                                        "\u8868\u8fbe\u5f0f\u4e0d\u5728\u5750\u6807\u8f74\u4e2d\u3002" },
                        { "om_EXPR_NOT_IN_CELL",
                                        "\u6b64\u8868\u8fbe\u5f0f\u4e0e\u8868\u5355\u5143\u683c\u8868\u8fbe\u5f0f\u4e0d\u540c\u3002" },
                        { "om_ONLY_MEASURE_OBJ",
                                        "\u53ea\u6709\u5ea6\u91cf\u5bf9\u8c61\u624d\u80fd\u5305\u542b\u5728 Y \u8f74\u4e0a\u3002" },
                        { "om_ONLY_DIMENSION_OBJ",
                                        "\u6b64\u5750\u6807\u8f74\u4e0a\u53ea\u5141\u8bb8\u6709\u7ef4\u548c\u660e\u7ec6\u5bf9\u8c61\u3002" },
                        { "om_AGGR_ON_AXIS",
                                        "\u60a8\u4e0d\u80fd\u5728\u5750\u6807\u8f74\u4e0a\u653e\u7f6e\u805a\u5408\u516c\u5f0f\u3002" },
                        { "om_MEASURE_IN_SECTION",
                                        "\u60a8\u4e0d\u80fd\u5c06\u8282\u57fa\u4e8e\u5ea6\u91cf\u4e0a\u3002" },
                        { "om_TWO_EXPR_IN_SECTION",
                                        "\u60a8\u4e0d\u80fd\u5c06\u591a\u4e2a\u8868\u8fbe\u5f0f\u6dfb\u52a0\u5230\u67d0\u4e2a\u8282\u5750\u6807\u8f74\u3002" },
                        { "om_CIRCULAR_ATTACHMENT",
                                        "\u60a8\u4e0d\u80fd\u5728\u6587\u6863\u4e2d\u5305\u542b\u5faa\u73af\u9644\u4ef6\u3002" },
                        { "om_HOR_ATTACHMENT_ON_SECTION",
                                        "\u60a8\u4e0d\u80fd\u5728\u8282\u4e0a\u521b\u5efa\u6c34\u5e73\u9644\u4ef6\u3002" },
                        { "om_CANNOT_REMOVE_BODY",
                                        "\u60a8\u4e0d\u80fd\u4ece\u8868\u4f53\u4e2d\u5220\u9664\u6240\u6709\u884c\u548c\u5217\u3002\u5fc5\u987b\u81f3\u5c11\u4fdd\u7559\u4e00\u4e2a\u884c\u548c\u5217\u3002" },
                        { "om_ATTACH_DIFFERENT_CONTAINER",
                                        "\u60a8\u4e0d\u80fd\u5c06 ReportElement \u5bf9\u8c61\u590d\u5236\u5230\u4e0d\u540c ReportElementContainer \u4e2d\u7684\u5143\u7d20\u3002" },
                        { "om_USER_INPUT_FOR_PROMPT",
                                        "\u5bf9\u4e8e\u67e5\u8be2\u4e2d\u7684\u63d0\u793a\uff0c\u7528\u6237\u8f93\u5165\u662f\u5fc5\u9700\u7684\u3002" },
                        { "om_USER_INPUT_FOR_CONTEXT",
                                        "\u9700\u8981\u7528\u6237\u8f93\u5165\u624d\u80fd\u4e3a\u67e5\u8be2\u9009\u62e9 universe \u4e0a\u4e0b\u6587\u3002" },
                        { "om_CANNOT_DELETE_LAST_DP",
                                        "\u65e0\u6cd5\u5220\u9664\u4e0a\u4e00\u4e2a\u6570\u636e\u63d0\u4f9b\u8005\u3002" },
                        { "om_DP_NAME_EXISTS",
                                        "\u5df2\u7ecf\u5b58\u5728\u5177\u6709\u8be5\u540d\u79f0\u7684\u6570\u636e\u63d0\u4f9b\u8005\u3002" },
                        { "om_UNCOMPATIBLE_COMBINEDQUERIES",
                                        "\u5408\u5e76\u67e5\u8be2\u5305\u542b\u4e0d\u517c\u5bb9\u7684\u5bf9\u8c61\u3002" },
                        { "om_ARE_COMBINEDQUERIES",
                                        "\u65e0\u6cd5\u4f7f\u7528 DataProvider.getQuery() \u6765\u83b7\u53d6\u5408\u5e76\u67e5\u8be2\u3002" },
                        { "om_CREATE_COMBINEDQUERY", "\u5408\u5e76\u67e5\u8be2 {0}" },
                        { "om_NO_ADDITIONAL_OBJ",
                                        "\u65e0\u6cd5\u6839\u636e\u5757\u5f62\u72b6\u5c06\u5176\u4ed6\u5bf9\u8c61\u6dfb\u52a0\u5230\u5757\u5750\u6807\u8f74\u3002" },

                        // DataProvider method errors
                        { "sdk_INVALID_CUSTOMSQL", "\u65e0\u6cd5\u9a8c\u8bc1\u81ea\u5b9a\u4e49 SQL\u3002" },
                        { "sdk_UNABLE_SAVE_CUSTOMSQL",
                                        "\u65e0\u6cd5\u5728\u6587\u6863\u4e2d\u4fdd\u5b58\u81ea\u5b9a\u4e49 SQL\u3002" },

                        // Cell removal
                        { "om_CELL_REMOVED",
                                        "\u5df2\u4ece\u5176\u8868\u4e2d\u5220\u9664\u4e86\u8868\u5355\u5143\u683c\u3002" },

                        // Generic messages format
                        { "om_ERROR_MESSAGE_PATTERN",
                                        "{0}\uff08\u9519\u8bef\uff1a{1}\uff09" },
                        { "om_ARGUMENT_EXCEPTION_PATTERN", "{0}: {1}" },
                        { "om_ARGUMENT_NULL", "\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a\u3002" },
                        { "om_ARGUMENT_OUT_OF_RANGE", "\u53c2\u6570\u8d85\u51fa\u8303\u56f4\u3002" },
                        { "om_ARGUMENT_OUT_OF_RANGE_WITH_VALUES",
                                        "\u53c2\u6570\u8d85\u51fa\u8303\u56f4\uff1a{0} < {1} \u6216 {0} >= {2}\u3002" },
                        { "om_ILLEGAL_ARGUMENT", "\u975e\u6cd5\u503c\uff1a{0}\u3002" },

                        // SDK messages
                        { "sdk_MISSING_UTF8_ENCODING",
                                        "Java \u8fd0\u884c\u65f6\u73af\u5883\u4e0d\u652f\u6301 UTF-8 \u7f16\u7801\u3002" },
                        { "sdk_INVALID_PATH_INDEX",
                                        "\u65e0\u6548\u7684\u8def\u5f84\uff1a\u7d22\u5f15 = {0}\uff0c\u5927\u5c0f = {1}\u3002" },
                        { "om_SERVER_XML_INVALID",
                                        "Web Intelligence \u670d\u52a1\u5668\u8fd4\u56de\u4e86\u65e0\u6548\u7684 XML\u3002\u8bf7\u4e0e Business Objects \u7ba1\u7406\u5458\u8054\u7cfb\u3002" },
                        { "sdk_COULD_NOT_REACH_SERVER",
                                        "\u65e0\u6cd5\u8fde\u63a5\u5230 Web Intelligence \u670d\u52a1\u5668\u3002\u8bf7\u4e0e Business Objects \u7ba1\u7406\u5458\u8054\u7cfb\u3002" },

                        { "om_DOCUMENT_DEFAULT_NAME", "\u6587\u6863" },
                        { "om_PREFIX_REPORT", "\u62a5\u8868" },

                        // Engine messages
                        { "sdk_ORB_INIT_FAIL", "\u65e0\u6cd5\u521d\u59cb\u5316 ORB\u3002" },
                        { "sdk_SESSION_CLOSE_FAIL",
                                        "\u65e0\u6cd5\u5173\u95ed\u201c\u62a5\u8868\u5f15\u64ce\u201d\u4f1a\u8bdd\u3002" },
                        { "sdk_SESSION_INIT_FAIL",
                                        "\u65e0\u6cd5\u521d\u59cb\u5316\u201c\u62a5\u8868\u5f15\u64ce\u201d\u670d\u52a1\u5668\u3002" },
                        { "sdk_FUNCTIONS_DICT_FAIL", "\u65e0\u6cd5\u83b7\u53d6\u62a5\u8868\u5b57\u5178\u3002" },
                        { "sdk_SERVER_CONFIGURATION_FAIL", "\u65e0\u6cd5\u83b7\u53d6\u670d\u52a1\u5668\u914d\u7f6e\u3002" },
                        { "sdk_PROXY_CREATION_FAIL", "\u65e0\u6cd5\u5230\u8fbe\u670d\u52a1\u5668\u3002" },

                        // Storage
                        { "sdk_CONFIG_TEMP_FAIL", "\u65e0\u6cd5\u4ece\u201c\u914d\u7f6e\u5de5\u5177\u201d\u627e\u5230\u4e34\u65f6\u76ee\u5f55\u3002" },
                        { "sdk_STORAGE_CREATE_FAIL","\u65e0\u6cd5\u5728\u4e34\u65f6\u76ee\u5f55\u4e2d\u521b\u5efa\u5b58\u50a8\u6587\u4ef6\u3002" },
                        { "sdk_STORAGE_GET_FROM_FAIL", "\u4ece\u5b58\u50a8\u4ee4\u724c\u4e2d\u68c0\u7d22\u6587\u6863\u65f6\u51fa\u9519\u3002" },
                        { "sdk_STORAGE_GET_FROM_OBSOLETE", "\u65e0\u6cd5\u4f7f\u7528\u4f20\u9012\u7684\u8fc7\u65f6\u4ee4\u724c\u68c0\u7d22\u6587\u6863\u3002" },
                        { "sdk_STORAGE_GET_FROM_MALFORMED", "\u65e0\u6cd5\u4f7f\u7528\u4f20\u9012\u7684\u4e0d\u5b8c\u6574\u4ee4\u724c\u68c0\u7d22\u6587\u6863\u3002" },
                        { "sdk_STORAGE_GET_FAIL", "\u65e0\u6cd5\u83b7\u53d6\u6587\u6863\u7684\u8f93\u51fa\u6587\u4ef6\u3002" },
                        { "sdk_TOKEN_CREATE_FAIL", "\u65e0\u6cd5\u521b\u5efa\u5b58\u50a8\u4ee4\u724c\u3002" },
                        { "sdk_FILE_CREATE_FAIL", "\u65e0\u6cd5\u521b\u5efa\u6587\u4ef6\u3002" },

                        // SDK.DataProvider
                        { "sdk_DP_RESULT_FAIL", "\u65e0\u6cd5\u83b7\u53d6\u6570\u636e\u63d0\u4f9b\u8005\u7684\u7ed3\u679c\u3002" },
                        { "sdk_DP_COUNT_FAIL", "\u65e0\u6cd5\u83b7\u53d6\u6570\u636e\u63d0\u4f9b\u8005\u8ba1\u6570\u3002" },

                        // SDK.Document
                        { "sdk_DOC_INVALID_SERVER_TOKEN", "\u65e0\u6548\u4ee4\u724c\u3002" },
                        { "sdk_DOC_OPEN_FAIL", "\u65e0\u6cd5\u6253\u5f00\u6587\u6863\u3002" },
                        { "sdk_DOC_LOAD_SPEC", "\u65e0\u6cd5\u8f7d\u5165\u6587\u6863\u89c4\u8303\u3002" },
                        { "sdk_DOC_LOAD_STRU", "\u65e0\u6cd5\u8f7d\u5165\u6587\u6863\u7ed3\u6784\u3002" },
                        { "sdk_DOC_CREATE_DOC", "\u65e0\u6cd5\u521b\u5efa\u6587\u6863\u3002" },
                        { "sdk_DOC_PROMPTS", "\u65e0\u6cd5\u83b7\u53d6\u6587\u6863\u63d0\u793a\u3002" },
                        { "sdk_DOC_CONTEXTS", "\u65e0\u6cd5\u83b7\u53d6\u6587\u6863\u4e0a\u4e0b\u6587\u3002" },
                        { "sdk_DOC_REFRESH", "\u65e0\u6cd5\u5237\u65b0\u6587\u6863\u3002" },
                        { "sdk_DOC_REPORTMAP", "\u65e0\u6cd5\u83b7\u53d6\u6587\u6863\u62a5\u8868\u5bfc\u822a\u56fe\u3002" },
                        { "sdk_DOC_REPORTS", "\u65e0\u6cd5\u83b7\u53d6\u6587\u6863\u62a5\u8868\u3002" },
                        { "sdk_DOC_SAVE_STATE", "\u65e0\u6cd5\u4fdd\u5b58\u6587\u6863\u72b6\u6001\u3002" },
                        { "sdk_DOC_GET_LOV", "\u65e0\u6cd5\u83b7\u53d6\u503c\u5217\u8868\u3002" },
                        { "sdk_DOC_SET_NESTED", "\u65e0\u6cd5\u8bbe\u7f6e\u5d4c\u5957\u63d0\u793a\u3002" },

                        // Drill
                        { "sdk_DRILL_BEGIN", "\u65e0\u6cd5\u5f00\u59cb\u94bb\u53d6\u3002" },
                        { "sdk_DRILL_BAR", "\u65e0\u6cd5\u83b7\u53d6\u94bb\u53d6\u6761\u548c\u7ef4\u3002" },
                        { "sdk_DRILL_END", "\u65e0\u6cd5\u7ed3\u675f\u94bb\u53d6\u3002" },
                        { "sdk_DRILL_XML", "\u65e0\u6cd5\u627e\u5230 XML \u89e3\u6790\u5668\u3002" },
                        { "sdk_DRILL_SERIALIZE", "\u65e0\u6cd5\u4e3a\u94bb\u53d6\u5e8f\u5217\u5316 XML\u3002" },
                        { "sdk_DRILL_EXECUTE", "\u65e0\u6cd5\u6267\u884c\u94bb\u53d6\u3002" },
                        { "sdk_DRILL_SNAPSHOT", "\u65e0\u6cd5\u83b7\u53d6\u94bb\u53d6\u5feb\u7167\u3002" },
                        { "sdk_DRILL_CREATE_REPORT",
                                        "\u65e0\u6cd5\u4e3a\u5feb\u7167/\u5f00\u59cb\u94bb\u53d6\u64cd\u4f5c\u521b\u5efa\u91cd\u590d\u62a5\u8868\u3002" },

                        // SDK.Report
                        { "sdk_REPORT_GET_PAGE", "\u65e0\u6cd5\u83b7\u53d6\u9875\u7801\u3002" },
                        { "sdk_REPORT_PARSE_PAGE", "\u65e0\u6cd5\u89e3\u6790\u9875\u9762\u3002" },
                        { "sdk_REPORT_OUTPUTFORMAT", "\u8f93\u51fa\u683c\u5f0f\u4e0d\u5b58\u5728\u3002" },

                        // SDK.Map
                        { "sdk_MAP_EXPAND", "\u65e0\u6cd5\u5c55\u5f00\u62a5\u8868\u5bfc\u822a\u56fe\u3002" },

                        // Invalid item names or identifier
                        { "sdk_BLOCK_NAME", "\u5757\u540d\u4e0d\u5b58\u5728\u3002" },
                        { "sdk_BLOCK_ID", "\u5757\u6807\u8bc6\u4e0d\u5b58\u5728\u3002" },
                        { "sdk_COLLECTION", "\u7ad9\u5916\u7684\u6536\u96c6\u7d22\u5f15\u3002" },
                        { "sdk_CONTEXTS", "\u7ad9\u5916\u7684\u4e0a\u4e0b\u6587\u7d22\u5f15\u3002" },
                        { "sdk_DP_NAME", "\u6570\u636e\u63d0\u4f9b\u8005\u540d\u79f0\u4e0d\u5b58\u5728\u3002" },
                        { "sdk_DOC_PATH", "\u65e0\u6548\u8def\u5f84\u3002" },
                        { "sdk_DOC_VIEW", "\u60a8\u53ea\u80fd\u67e5\u770b HTML\u3001Adobe Acrobat \u6216 Microsoft Excel \u683c\u5f0f\u7684\u6587\u6863\u3002" },
                        { "sdk_DOC_STORAGE", "\u65e0\u6cd5\u83b7\u53d6\u5b58\u50a8\u4ee4\u724c\u3002" },
                        { "sdk_DOC_APPLY_FORMAT", "\u65e0\u6cd5\u5e94\u7528\u6587\u6863\u683c\u5f0f\u3002" },

                        { "sdk_DRILLBAR_NAME", "\u65e0\u6548\u7684\u94bb\u53d6\u6761\u5bf9\u8c61 (drillBarObject) \u540d\u79f0\u3002" },
                        { "sdk_DRILLBAR_ID", "\u65e0\u6548\u7684\u94bb\u53d6\u6761\u5bf9\u8c61 (drillBarObject) \u6807\u8bc6\u3002" },
                        { "sdk_DRILLDETAIL_NAME", "\u65e0\u6548\u7684\u94bb\u53d6\u660e\u7ec6 (drillDetail) \u540d\u79f0\u3002" },
                        { "sdk_DRILLDETAIL_ID", "\u65e0\u6548\u7684\u94bb\u53d6\u660e\u7ec6 (drillDetail) \u6807\u8bc6\u3002" },
                        { "sdk_DRILLDIMENSION_NAME", "\u65e0\u6548\u7684\u94bb\u53d6\u7ef4 (drillDimension) \u540d\u79f0\u3002" },
                        { "sdk_DRILLDIMENSION_ID", "\u65e0\u6548\u7684\u94bb\u53d6\u7ef4 (drillDimension) \u6807\u8bc6\u3002" },
                        { "sdk_DRILLELEMENT_ID", "\u65e0\u6548\u7684\u94bb\u53d6\u5143\u7d20 (drillElement) \u6807\u8bc6\u3002" },
                        { "sdk_DRILLHIER_NAME", "\u65e0\u6548\u7684\u94bb\u53d6\u5c42\u6b21 (drillHierarchy) \u540d\u79f0\u3002" },
                        { "sdk_DRILLHIER_ID", "\u65e0\u6548\u7684\u94bb\u53d6\u5c42\u6b21 (drillHierarchy) \u6807\u8bc6\u3002" },

                        // View
                        { "sdk_VIEW_PARSER", "\u65e0\u6cd5\u83b7\u53d6 XML \u89e3\u6790\u5668\u6807\u8bc6\u3002" },
                        { "sdk_VIEW_TRANSFORM", "\u65e0\u6cd5\u5c06 XML \u8f6c\u6362\u4e3a HTML\u3002" },
                        { "sdk_VIEW_STRINGPART", "\u65e0\u6cd5\u83b7\u53d6\u5b57\u7b26\u4e32\u90e8\u5206\u3002" },
                        { "sdk_VIEW_UTF8", "\u65e0\u6cd5\u5c06 HTML \u8f6c\u6362\u4e3a UTF8 \u683c\u5f0f\u3002" },

                        // Prompt
                        { "sdk_PROMPT_NAME", "\u65e0\u6548\u7684\u63d0\u793a\u540d\u79f0\u3002" },
                        { "sdk_PROMPT_INDEX", "\u65e0\u6548\u7684\u63d0\u793a\u7d22\u5f15\u3002" },
                        { "sdk_RECORD_INDEX", "\u65e0\u6548\u5217\u7d22\u5f15\u3002" },

                        // Engine
                        { "sdk_ENGINE_TRANSFORMER", "\u65e0\u6cd5\u627e\u5230 XML \u8f6c\u6362\u5668\u3002" },
                        { "sdk_ENGINE_TRANSLET", "\u65e0\u6cd5\u521b\u5efa translet\u3002" },
                        { "sdk_ENGINE_OPEN", "\u65e0\u6cd5\u6253\u5f00\u6587\u6863 \uff0d \u201c\u62a5\u8868\u5f15\u64ce\u201d\u670d\u52a1\u5668\u521d\u59cb\u5316\u5931\u8d25\u3002" },
                        { "sdk_ENGINE_TOKEN", "\u65e0\u6cd5\u83b7\u53d6\u6587\u6863 \uff0d \u4ee4\u724c\u65e0\u6548\u3002" },
                        { "sdk_ENGINE_STORAGE", "\u65e0\u6cd5\u4ece\u5b58\u50a8\u4ee4\u724c\u83b7\u53d6\u5e8f\u5217\u5316\u3002" },
                        { "sdk_MAP_PATH", "\u65e0\u6548\u7684\u62a5\u8868\u5bfc\u822a\u56fe\u8def\u5f84\u3002" },
                        { "sdk_MAP_PATH_2", "\u65e0\u6548\u7684\u5b50\u8282\u70b9\u7d22\u5f15\u3002" },

                        { "sdk_MAP_INDEX", "SDK \uff0d \u65e0\u6548\u7684\u5b50\u8282\u70b9\u7d22\u5f15\u3002" },
                        { "sdk_REPORTS_INDEX", "\u65e0\u6548\u7684\u62a5\u8868\u7d22\u5f15\u3002" },
                        { "sdk_REPORTS_NAME", "\u65e0\u6548\u7684\u62a5\u8868\u540d\u79f0\u3002" },
                        { "sdk_REPORTS_ID", "\u65e0\u6548\u7684\u62a5\u8868\u6807\u8bc6\u3002" },
                        { "sdk_SECTION_PATH", "\u65e0\u6548\u7684\u8282\u8def\u5f84\u3002" },

                        // SDK.Document.Properties
                        { "sdk_DOC_PROPERTIES", "\u65e0\u6cd5\u83b7\u53d6\u6587\u6863\u5c5e\u6027\u3002" },
                        { "sdk_DOC_SET_PROPERTIES", "\u65e0\u6cd5\u8bbe\u7f6e\u6587\u6863\u5c5e\u6027\u3002" },

                        // SDK.Document.Properties.Prompt
                        { "sdk_DOC_SET_PROMPTS", "\u65e0\u6cd5\u8bbe\u7f6e\u63d0\u793a\u3002" },

                        { "sdk_DOC_GET_BLOB", "\u65e0\u6cd5\u83b7\u53d6 blob\u3002" },

                        { "sdk_DOC_DATASOURCE", "\u65e0\u6cd5\u83b7\u53d6\u6570\u636e\u6e90\u3002" },
                        { "sdk_DOC_DATAPROVIDER", "\u65e0\u6cd5\u83b7\u53d6\u6570\u636e\u63d0\u4f9b\u8005\u3002" },
                        { "sdk_FORMULA_VALIDATE", "SDK \uff0d \u672a\u80fd\u9a8c\u8bc1\u516c\u5f0f\u3002" },
                        { "sdk_FORMULA_ADD", "SDK \uff0d \u672a\u80fd\u6dfb\u52a0\u516c\u5f0f\u3002" },
                        { "sdk_FORMULA_REMOVE", "SDK \uff0d \u672a\u80fd\u5220\u9664\u516c\u5f0f\u3002" },
                        { "sdk_FORMULA_UPDATE", "SDK \uff0d \u672a\u80fd\u66f4\u65b0\u516c\u5f0f\u3002" },

                        /* Session timeout message */
                        { "sdk_SESSION_TIMEOUT", "\u60a8\u7684 Web Intelligence \u4f1a\u8bdd\u4e0d\u518d\u6709\u6548\uff0c\u56e0\u4e3a\u5b83\u5df2\u8d85\u65f6\u3002" },

                        { "sdk_LOV_TYPE", "\u65e0\u6548\u7684 LovType\u3002" },

                        { "sdk_COULD_NOT_WRITE_STREAM",
                                        "\u65e0\u6cd5\u5199\u5165\u8f93\u51fa\u6d41\u3002\u8bf7\u4e0e Business Objects \u7ba1\u7406\u5458\u8054\u7cfb\u3002" },

                        // There is not enough memory to get the response content
                        { "sdk_OUT_OF_MEMORY",
                                        "\u5185\u5b58\u4e0d\u8db3\uff0c\u65e0\u6cd5\u83b7\u53d6\u5185\u5bb9\u3002\u8bf7\u4e0e Business Objects \u7ba1\u7406\u5458\u8054\u7cfb\u3002" },

                        { "sdk_MAX_SIMULTANEOUS_CONNECTIONS",
                                        "\u8fde\u63a5\u5931\u8d25\u3002\u670d\u52a1\u5668\u5df2\u8fbe\u5230\u6700\u5927\u540c\u65f6\u8fde\u63a5\u6570\u3002" },
                        { "om_DOUBLE_SIDE_ATTACHMENT",
                                        "\u6b64\u62a5\u8868\u5143\u7d20\u4e0d\u80fd\u6709\u53cc\u9762\u9644\u4ef6\u3002" },

                        { "om_HPADDING_VPADDING_DIFFERENT_IN_CELL",
                                        "\u6b64\u62a5\u8868\u5143\u7d20\u4e0d\u80fd\u6709\u53cc\u9762\u9644\u4ef6\u3002" },

                        { "om_FORMULA_ON_DOC_FILTER",
                                        "\u65e0\u6cd5\u5728\u516c\u5f0f\u4e0a\u521b\u5efa\u62a5\u8868\u8fc7\u6ee4\u5668\u3002" },

                        { "om_DSOBJECT_NAME_EXISTS",
                                        "\u65e0\u6cd5\u4f7f\u7528\u5df2\u5728\u4f7f\u7528\u7684\u540d\u79f0\uff08{0}\uff09\u521b\u5efa\u94fe\u63a5\u3002" },

                        { "om_RANKING", "\u6c42\u79e9" },
                        { "om_RANKING_TOP", "\u524d" },
                        { "om_RANKING_BOTTOM", "\u540e" },
                        { "om_OP_IN", "\u5c5e\u4e8e" },
                        
                        { "sdk_INVALID_REPORTPART_REFERENCES", "\u65e0\u6548\u7684\u62a5\u8868\u90e8\u4ef6\u5f15\u7528\u3002" },
                        { "sdk_ILLEGAL_DHTML_REPORTPART_REFERENCES", "\u4ee5 DHTML \u4e3a\u8f93\u51fa\u683c\u5f0f\u65f6\uff0c\u4e00\u6b21\u4e0d\u80fd\u83b7\u53d6\u591a\u4e8e\u4e00\u4e2a\u62a5\u8868\u90e8\u4ef6\u3002" },
                        
                        {"sdk_INVALID_SERVER_PROTOCOL_VERSION", "\u670d\u52a1\u5668\u7248\u672c\u4e0e\u6b64\u5ba2\u6237\u7aef\u7248\u672c\u4e0d\u517c\u5bb9\u3002\u8bf7\u8054\u7cfb BusinessObjects \u7cfb\u7edf\u7ba1\u7406\u5458\u3002" },
        };

        /**
         * Required by ListResourceBundle, which calls this lazily and only once per bundle
         * instance, when its lookup table is first needed. It does not call it again for each
         * getString. That is why an edit to the table only shows up in a bundle that has not yet
         * been loaded or has been dropped from ResourceBundle's cache.
         */
        public Object[][] getContents()
        {
                // Hands back the shared static array itself. ListResourceBundle only reads the
                // rows to fill its map, so the returned array is not what later lookups consult.
                return contents;
        }
}
