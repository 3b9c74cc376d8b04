/*
 * Holds the Korean-locale message texts for the om and sdk packages as a Java ListResourceBundle.
 * Each entry pairs a fixed key with display text: names of report parts, sort and filter
 * operators, summary captions, and error messages. The standard ResourceBundle lookup picks this
 * class by its _ko suffix when a Korean locale is asked for. It then calls getContents once and
 * builds a key-to-text map from the returned array. Several values contain numbered placeholders
 * such as {0} and {1}. They stay literal text unless the caller formats them with its arguments.
 */
package com.torvevia.wp.om;

import java.util.ListResourceBundle;

/**
 * ListResourceBundle reads the array returned by getContents in order and puts each pair into a
 * hash map. A key that appears twice therefore keeps only its later value. A null key or value
 * raises NullPointerException when that map is first built, and a non-String key raises
 * ClassCastException. Each inner array must hold exactly a key at index 0 and its text at index 1.
 * Keys missing here are looked up in the parent bundle, if the lookup chain supplies one; if none
 * does, getString throws MissingResourceException. For a key that is present, lookup never falls
 * back.
 */
public class OMMessages_ko extends ListResourceBundle
{
  /**
   * Returns contents of this resource bundle.
   *
   * @return resource bundle contents.
   */
  public Object[][] getContents()
  {
    // Hands back the package-visible static contents array itself, with no copy, so every call
    // returns the same object. The superclass asks for it only when building its lookup map on
    // first use. After that, getString reads that map and never reads the array again. Keep the
    // value of om_ARGUMENT_OUT_OF_RANGE_WITH_VALUES in its shape, because it uses {0} twice
    // alongside {1} and {2}. With arguments 7, 0 and 5 it would read with "7 < 0" and "7 >= 5", so
    // a caller passes three values and one of them fills two places.
    return contents;
  }

  /**
   * Resource bundle contents.
   */
  final static Object [][] contents = 
  {
    {
      "om_BLOCK", "\uBE14\uB85D"
    },
    
    {
      "om_CELL", "\uC140"
    },
    
    {
      "om_SECTION", "\uC139\uC158"
    },
    
    {
      "om_SECTION_HEADER_NAME", "\uC139\uC158: "
    },
    
    {
      "om_SECTION_FOOTER_NAME", "\uB05D:"
    },
    
    {
      "om_SECTION_FOOTER_NAME_2", ""
    },
    
    {
      "om_BODY", "\uBCF4\uACE0\uC11C \uBCF8\uBB38"
    },
    
    {
      "om_HEADER", "\uBCF4\uACE0\uC11C \uBA38\uB9AC\uAE00"
    },
    
    {
      "om_FOOTER", "\uBCF4\uACE0\uC11C \uBC14\uB2E5\uAE00"
    },
    
    {
      "om_HIERARCHIES", "\uACC4\uCE35 \uAD6C\uC870"
    },
    
    {
      "om_CLASSES", "\uD074\uB798\uC2A4"
    },
    
    {
      "om_DEFAULT_SORT", "\uAE30\uBCF8\uAC12"
    },
    
    {
      "om_ASC_SORT", "\uC624\uB984\uCC28\uC21C"
    },
    
    {
      "om_DESC_SORT", "\uB0B4\uB9BC\uCC28\uC21C"
    },
    
    {
      "om_DEFAULT_ORDER", "\uAE30\uBCF8\uAC12"
    },
    
    {
      "om_LEX_SORT", "\uC0AC\uC804\uC21C \uC815\uB82C"
    },
    
    {
      "om_NAT_SORT", "\uC21C\uC11C\uB300\uB85C \uC815\uB82C"
    },
    
    {
      "om_NULL_OP", "Null"
    },
    
    {
      "om_EQ_OP", "\uAC19\uC74C"
    },
    
    {
      "om_NOTEQ_OP", "\uAC19\uC9C0 \uC54A\uC74C"
    },
    
    {
      "om_GT_OP", "\uBCF4\uB2E4 \uD07C"
    },
    
    {
      "om_GTEQ_OP", "\uD06C\uAC70\uB098 \uAC19\uC74C"
    },
    
    {
      "om_LESS_OP", "\uBCF4\uB2E4 \uC791\uC74C"
    },
    
    {
      "om_LESSEQ_OP", "\uC791\uAC70\uB098 \uAC19\uC74C"
    },
    
    {
      "om_BETWEEN_OP", "\uC0AC\uC774\uC5D0 \uC788\uC74C"
    },
    
    {
      "om_NOTBETWEEN_OP", "\uC0AC\uC774\uC5D0 \uC5C6\uC74C"
    },
    
    {
      "om_INLIST_OP", "\uBAA9\uB85D\uC5D0 \uC788\uC74C"
    },
    
    {
      "om_NOTINLIST_OP", "\uBAA9\uB85D\uC5D0 \uC5C6\uC74C"
    },
    
    {
      "om_ISNULL_OP", "Null\uC784"
    },
    
    {
      "om_ISNOTNULL_OP", "Null\uC774 \uC544\uB2D8"
    },
    
    {
      "om_BOTH_OP", "\uBAA8\uB450"
    },
    
    {
      "om_EXCEPT_OP", "\uC608\uC678"
    },
    
    {
      "om_LIKE_OP", "\uD328\uD134\uACFC \uC77C\uCE58"
    },
    
    {
      "om_NOTLIKE_OP", "\uD328\uD134\uACFC \uB2E4\uB984"
    },
    
    {
      "om_FOREACH_OP", "For each"
    },
    
    {
      "om_FORALL_OP", "For all"
    },
    
    {
      "om_UNION_OP", "\uD569\uC9D1\uD569"
    },
    
    {
      "om_MINUS_OP", "\uCC28\uC9D1\uD569"
    },
    
    {
      "om_INTER_OP", "\uAD50\uC9D1\uD569"
    },
    
    {
      "om_WHERE_OP", "Where"
    },
    
    {
      "om_AND_OP", "And"
    },
    
    {
      "om_OR_OP", "Or"
    },
    
    {
      "om_AXIS0_NAME", "\uAC00\uB85C \uCD95"
    },
    
    {
      "om_AXIS1_NAME", "\uC138\uB85C \uCD95"
    },
    
    {
      "om_BODY_AXIS_NAME", "\uAE30\uBCF8 \uCD95"
    },
    
    {
      "om_CELL_HVPADDING", "\uC140 \uC548\uCABD \uC5EC\uBC31"
    },
    
    {
      "om_SQL_PHRASE", "\uC120\uD0DD"
    },
    
    {
      "om_SQL_UNION", "\uD569\uC9D1\uD569"
    },
    
    {
      "om_SQL_INTER", "\uAD50\uC9D1\uD569"
    },
    
    {
      "om_SQL_MINUS", "\uCC28\uC9D1\uD569"
    },
    
    {
      "om_SQL_JOIN", "\uC870\uC778"
    },
    
    {
      "om_SQL_SYNCHRO", "\uB3D9\uAE30\uD654"
    },
    
    {
      "om_FILTERS_ON", "\uD544\uD130:"
    },
    
    {
      "om_LIKE_OPERATOR_ON_NON_TEXT", "LIKE \uBC0F NOT_LIKE \uC5F0\uC0B0\uC790\uB294 ObjectType.TEXT \uAC1C\uCCB4\uC5D0\uC11C\uB9CC \uD5C8\uC6A9\uB429\uB2C8\uB2E4."
    },
    
    {
      "om_ILLEGAL_OPERATOR_ON_DOC_FILTER", "\uC9C0\uC815\uD55C \uC5F0\uC0B0\uC790\uB294 \uBB38\uC11C \uD544\uD130\uC5D0 \uC801\uC6A9\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_UNABLE_TO_ATTACH_A_LOV", "\uAD00\uB828 \uC6D0\uBCF8 \uAC1C\uCCB4\uC5D0 LOV(\uAC12 \uBAA9\uB85D)\uAC00 \uC5C6\uC5B4\uC11C Web Intelligence\uC5D0\uC11C LOV\uB97C \uD504\uB86C\uD504\uD2B8\uC5D0 \uCCA8\uBD80\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_EMPTY_QUERY", "\uBE44\uC5B4 \uC788\uB294 \uCFFC\uB9AC\uB97C \uC2E4\uD589\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_NOT_ENOUGH_DSOBJECTS", "\uB370\uC774\uD130 \uC18C\uC2A4 \uC2DD\uC774 \uB450 \uAC1C\uBC16\uC5D0 \uC5C6\uB294 \uC0C1\uD0DC\uC5D0\uC11C \uB370\uC774\uD130 \uC18C\uC2A4 \uAC1C\uCCB4 \uC81C\uAC70\uB97C \uCC98\uB9AC\uD558\uACE0 \uC788\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_FILTER_SEPARATOR", ":"
    },
    
    {
      "om_FILTER_SEPARATOR_OPERAND", ";"
    },
    
    {
      "om_SUM_CAPTION", "\uD569\uACC4"
    },
    
    {
      "om_COUNT_CAPTION", "\uAC1C\uC218"
    },
    
    {
      "om_AVERAGE_CAPTION", "\uD3C9\uADE0"
    },
    
    {
      "om_MINIMUM_CAPTION", "\uCD5C\uC18C"
    },
    
    {
      "om_MAXIMUM_CAPTION", "\uCD5C\uB300"
    },
    
    {
      "om_PERCENT_CAPTION", "\uBC31\uBD84\uC728"
    },
    
    {
      "om_OBJECT_NAME_MASK", "????"
    },
    
    {
      "om_OUTOFRANGE_WHILE_CREATING", "????"
    },
    
    {
      "om_OUTOFRANGE_WHILE_EDITING", "????"
    },
    
    {
      "om_OUTOFRANGE_WHILE_UPDATING", "????"
    },
    
    {
      "om_FLTR_NO_PRECOND_OPERAND", "\uBBF8\uB9AC \uC815\uC758\uB41C \uD544\uD130\uC758 \uC5F0\uC0B0\uC790 \uBC0F \uD53C\uC5F0\uC0B0\uC790\uB97C \uC218\uC815\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_TOO_MANY_OPERANDS", "\uD604\uC7AC \uC5F0\uC0B0\uC790\uC5D0 \uB300\uD55C \uD53C\uC5F0\uC0B0\uC790\uAC00 \uB108\uBB34 \uB9CE\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_INCOMPATIBLE_OBJS_COMPARISON", "\uD544\uD130 \uC870\uAC74 \uBE44\uAD50\uC5D0\uC11C \uD638\uD658\uB418\uC9C0 \uC54A\uB294 \uB370\uC774\uD130 \uC18C\uC2A4 \uAC1C\uCCB4\uAC00 \uBC1C\uACAC\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_FLTR_NO_PROMPTS", "\uBCF4\uACE0\uC11C \uC218\uC900\uC5D0\uC11C \uC791\uC131\uB41C \uD544\uD130\uC5D0\uB294 \uD504\uB86C\uD504\uD2B8\uB97C \uCD94\uAC00\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_NOT_ENOUGH_OPERANDS", "\uD604\uC7AC \uC5F0\uC0B0\uC790\uC5D0 \uB300\uD55C \uD53C\uC5F0\uC0B0\uC790\uAC00 \uCDA9\uBD84\uD558\uC9C0 \uC54A\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_NO_FC_OPERAND", "FilterConditionOperand\uAC00 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_INVALID_COMPARISONOPERATOR", "\uBE44\uAD50 \uC5F0\uC0B0\uC790\uAC00 ANY\uC5EC\uC57C \uD569\uB2C8\uB2E4."
    },
    
    {
      "om_EXPR_NOT_IN_AXIS", "\uCD95\uC5D0 \uC2DD\uC774 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_EXPR_NOT_IN_CELL", "\uC2DD\uC774 \uD14C\uC774\uBE14 \uC140 \uC2DD\uACFC \uB2E4\uB985\uB2C8\uB2E4."
    },
    
    {
      "om_ONLY_MEASURE_OBJ", "\uACC4\uC218 \uAC1C\uCCB4\uB9CC Y\uCD95\uC5D0 \uD3EC\uD568\uB420 \uC218 \uC788\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_ONLY_DIMENSION_OBJ", "\uC774 \uCD95\uC5D0\uC11C\uB294 \uCC28\uC6D0 \uBC0F \uC124\uBA85 \uAC1C\uCCB4\uB9CC \uC0AC\uC6A9\uD560 \uC218 \uC788\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_AGGR_ON_AXIS", "\uCD95\uC5D0 \uC9D1\uACC4 \uC218\uC2DD\uC744 \uB123\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_MEASURE_IN_SECTION", "\uACC4\uC218\uC5D0 \uC139\uC158\uC744 \uB123\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_TWO_EXPR_IN_SECTION", "\uC139\uC158 \uCD95\uC5D0 \uC2DD\uC744 \uB450 \uAC1C \uC774\uC0C1 \uCD94\uAC00\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_CIRCULAR_ATTACHMENT", "\uBB38\uC11C\uC758 \uC21C\uD658 \uCCA8\uBD80\uB294 \uD3EC\uD568\uB420 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_HOR_ATTACHMENT_ON_SECTION", "\uC139\uC158\uC5D0\uC11C \uC218\uD3C9 \uCCA8\uBD80\uB97C \uB9CC\uB4E4 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_CANNOT_REMOVE_BODY", "\uD14C\uC774\uBE14 \uBCF8\uBB38\uC5D0\uC11C \uD589\uACFC \uC5F4\uC744 \uBAA8\uB450 \uC81C\uAC70\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4. \uC801\uC5B4\uB3C4 \uD558\uB098\uB294 \uB0A8\uACA8 \uB450\uC5B4\uC57C \uD569\uB2C8\uB2E4."
    },
    
    {
      "om_ATTACH_DIFFERENT_CONTAINER", "\uB2E4\uB978 \uBCF4\uACE0\uC11C \uC694\uC18C \uCEE8\uD14C\uC774\uB108\uC758 \uC694\uC18C\uB85C \uBCF4\uACE0\uC11C \uC694\uC18C \uAC1C\uCCB4\uB97C \uBCF5\uC0AC\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_USER_INPUT_FOR_PROMPT", "\uCFFC\uB9AC \uD504\uB86C\uD504\uD2B8\uC5D0 \uC9C1\uC811 \uC785\uB825\uD574\uC57C \uD569\uB2C8\uB2E4."
    },
    
    {
      "om_USER_INPUT_FOR_CONTEXT", "\uCFFC\uB9AC \uC720\uB2C8\uBC84\uC2A4 \uCEE8\uD14D\uC2A4\uD2B8\uB97C \uC120\uD0DD\uD558\uB824\uBA74 \uC9C1\uC811 \uC785\uB825\uD574\uC57C \uD569\uB2C8\uB2E4."
    },
    
    {
      "om_CANNOT_DELETE_LAST_DP", "\uB9C8\uC9C0\uB9C9 \uB370\uC774\uD130 \uACF5\uAE09\uC790\uB97C \uC0AD\uC81C\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_DP_NAME_EXISTS", "\uAC19\uC740 \uC774\uB984\uC758 \uB370\uC774\uD130 \uACF5\uAE09\uC790\uAC00 \uC774\uBBF8 \uC788\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_UNCOMPATIBLE_COMBINEDQUERIES", "\uC870\uD569\uB41C \uCFFC\uB9AC\uC5D0 \uD638\uD658\uB418\uC9C0 \uC54A\uB294 \uAC1C\uCCB4\uAC00 \uC788\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_ARE_COMBINEDQUERIES", "DataProvider.getQuery()\uB97C \uC0AC\uC6A9\uD558\uC5EC \uC870\uD569\uB41C \uCFFC\uB9AC\uB97C \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_CREATE_COMBINEDQUERY", "\uC870\uD569\uB41C \uCFFC\uB9AC {0}"
    },
    
    {
      "om_NO_ADDITIONAL_OBJ", "\uBE14\uB85D \uBAA8\uC591\uC744 \uAE30\uC900\uC73C\uB85C \uD558\uB294 \uBE14\uB85D \uCD95\uC5D0 \uB2E4\uB978 \uAC1C\uCCB4\uB97C \uCD94\uAC00\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_INVALID_CUSTOMSQL", "\uC0AC\uC6A9\uC790 \uC9C0\uC815 SQL\uC758 \uC720\uD6A8\uC131\uC744 \uAC80\uC0AC\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_UNABLE_SAVE_CUSTOMSQL", "\uC0AC\uC6A9\uC790 \uC9C0\uC815 SQL\uC744 \uBB38\uC11C\uC5D0 \uC800\uC7A5\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_CELL_REMOVED", "\uD14C\uC774\uBE14 \uC140\uC774 \uD574\uB2F9 \uD14C\uC774\uBE14\uC5D0\uC11C \uC81C\uAC70\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_ERROR_MESSAGE_PATTERN", "{0} (\uC624\uB958: {1})"
    },
    
    {
      "om_ARGUMENT_EXCEPTION_PATTERN", "{0}: {1}"
    },
    
    {
      "om_ARGUMENT_NULL", "\uC778\uC218\uB294 null\uC77C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_ARGUMENT_OUT_OF_RANGE", "\uC778\uC218\uAC00 \uBC94\uC704\uB97C \uBC97\uC5B4\uB0AC\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_ARGUMENT_OUT_OF_RANGE_WITH_VALUES", "\uC778\uC218\uAC00 \uBC94\uC704\uB97C \uBC97\uC5B4\uB0AC\uC2B5\uB2C8\uB2E4. {0} < {1} \uB610\uB294 {0} >= {2}."
    },
    
    {
      "om_ILLEGAL_ARGUMENT", "\uAC12\uC774 \uC798\uBABB\uB418\uC5C8\uC2B5\uB2C8\uB2E4. {0}"
    },
    
    {
      "sdk_MISSING_UTF8_ENCODING", "JRE(Java Runtime Environment)\uC5D0\uC11C\uB294 UTF-8 \uC778\uCF54\uB529\uC774 \uC9C0\uC6D0\uB418\uC9C0 \uC54A\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_INVALID_PATH_INDEX", "\uC798\uBABB\uB41C \uACBD\uB85C: \uC778\uB371\uC2A4={0}, \uD06C\uAE30={1}"
    },
    
    {
      "om_SERVER_XML_INVALID", "Web Intelligence \uC11C\uBC84\uC5D0\uC11C \uC798\uBABB\uB41C XML\uC744 \uBC18\uD658\uD588\uC2B5\uB2C8\uB2E4. Business Objects \uAD00\uB9AC\uC790\uC5D0\uAC8C \uBB38\uC758\uD558\uC2ED\uC2DC\uC624."
    },
    
    {
      "sdk_COULD_NOT_REACH_SERVER", "Web Intelligence \uC11C\uBC84\uC5D0 \uC5F0\uACB0\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4. Business Objects \uAD00\uB9AC\uC790\uC5D0\uAC8C \uBB38\uC758\uD558\uC2ED\uC2DC\uC624."
    },
    
    {
      "om_DOCUMENT_DEFAULT_NAME", "\uBB38\uC11C"
    },
    
    {
      "om_PREFIX_REPORT", "\uBCF4\uACE0\uC11C"
    },
    
    {
      "sdk_ORB_INIT_FAIL", "ORB\uB97C \uCD08\uAE30\uD654\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_SESSION_CLOSE_FAIL", "\uBCF4\uACE0\uC11C \uC5D4\uC9C4 \uC138\uC158\uC744 \uB2EB\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_SESSION_INIT_FAIL", "\uBCF4\uACE0\uC11C \uC5D4\uC9C4 \uC11C\uBC84\uB97C \uCD08\uAE30\uD654\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_FUNCTIONS_DICT_FAIL", "\uBCF4\uACE0\uC11C \uB514\uB809\uD1A0\uB9AC\uB97C \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_SERVER_CONFIGURATION_FAIL", "\uC11C\uBC84 \uAD6C\uC131\uC744 \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_PROXY_CREATION_FAIL", "\uC11C\uBC84\uC5D0 \uC5F0\uACB0\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_CONFIG_TEMP_FAIL", "\uAD6C\uC131 \uB3C4\uAD6C\uC758 \uC784\uC2DC \uB514\uB809\uD1A0\uB9AC\uB97C \uCC3E\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_STORAGE_CREATE_FAIL", "\uC784\uC2DC \uB514\uB809\uD1A0\uB9AC\uC5D0 \uC800\uC7A5\uC18C \uD30C\uC77C\uC744 \uB9CC\uB4E4 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_STORAGE_GET_FROM_FAIL", "\uC800\uC7A5\uC18C \uD1A0\uD070\uC5D0\uC11C \uBB38\uC11C\uB97C \uAC80\uC0C9\uD558\uB294 \uB3D9\uC548 \uC624\uB958\uAC00 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_STORAGE_GET_FROM_OBSOLETE", "\uC0AC\uC6A9\uB418\uC9C0 \uC54A\uB294 \uD1A0\uD070\uC774 \uC804\uB2EC\uB41C \uBB38\uC11C\uB97C \uAC80\uC0C9\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_STORAGE_GET_FROM_MALFORMED", "\uC798\uBABB\uB41C \uD1A0\uD070\uC774 \uC804\uB2EC\uB41C \uBB38\uC11C\uB97C \uAC80\uC0C9\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_STORAGE_GET_FAIL", "\uBB38\uC11C \uCD9C\uB825 \uD30C\uC77C\uC744 \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_TOKEN_CREATE_FAIL", "\uC800\uC7A5\uC18C \uD1A0\uD070\uC744 \uB9CC\uB4E4 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_FILE_CREATE_FAIL", "\uD30C\uC77C\uC744 \uB9CC\uB4E4 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DP_RESULT_FAIL", "\uB370\uC774\uD130 \uACF5\uAE09\uC790 \uACB0\uACFC\uB97C \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DP_COUNT_FAIL", "\uB370\uC774\uD130 \uACF5\uAE09\uC790 \uC218\uB97C \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DOC_INVALID_SERVER_TOKEN", "\uD1A0\uD070\uC774 \uC798\uBABB\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DOC_OPEN_FAIL", "\uBB38\uC11C\uB97C \uC5F4 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DOC_LOAD_SPEC", "\uBB38\uC11C \uC0AC\uC591\uC744 \uB85C\uB4DC\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DOC_LOAD_STRU", "\uBB38\uC11C \uAD6C\uC870\uB97C \uB85C\uB4DC\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DOC_CREATE_DOC", "\uBB38\uC11C\uB97C \uB9CC\uB4E4 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DOC_PROMPTS", "\uBB38\uC11C \uD504\uB86C\uD504\uD2B8\uB97C \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DOC_CONTEXTS", "\uBB38\uC11C \uCEE8\uD14D\uC2A4\uD2B8\uB97C \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DOC_REFRESH", "\uBB38\uC11C\uB97C \uC0C8\uB85C \uACE0\uCE60 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DOC_REPORTMAP", "\uBB38\uC11C \uBCF4\uACE0\uC11C \uB9F5\uC744 \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DOC_REPORTS", "\uBB38\uC11C \uBCF4\uACE0\uC11C\uB97C \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DOC_SAVE_STATE", "\uBB38\uC11C \uC0C1\uD0DC\uB97C \uC800\uC7A5\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DOC_GET_LOV", "LOV(\uAC12 \uBAA9\uB85D)\uB97C \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DOC_SET_NESTED", "\uC911\uCCA9 \uD504\uB86C\uD504\uD2B8\uB97C \uC124\uC815\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DRILL_BEGIN", "\uB4DC\uB9B4\uC744 \uC2DC\uC791\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DRILL_BAR", "\uB4DC\uB9B4 \uB3C4\uAD6C \uBAA8\uC74C \uBC0F \uCC28\uC6D0\uC744 \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DRILL_END", "\uB4DC\uB9B4\uC744 \uC885\uB8CC\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DRILL_XML", "XML \uD30C\uC11C\uB97C \uCC3E\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DRILL_SERIALIZE", "\uB4DC\uB9B4\uD560 XML\uC744 \uBC88\uD638\uC21C\uC73C\uB85C \uB098\uC5F4\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DRILL_EXECUTE", "\uB4DC\uB9B4\uC744 \uC2E4\uD589\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DRILL_SNAPSHOT", "\uB4DC\uB9B4 \uC2A4\uB0C5\uC20F\uC744 \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DRILL_CREATE_REPORT", "\uC2A4\uB0C5\uC20F\uC5D0 \uB300\uD55C \uBCF5\uC81C \uBCF4\uACE0\uC11C\uB97C \uB9CC\uB4E4 \uC218 \uC5C6\uACE0 \uB4DC\uB9B4 \uC791\uC5C5\uB3C4 \uC2DC\uC791\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_REPORT_GET_PAGE", "\uD398\uC774\uC9C0 \uBC88\uD638\uB97C \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_REPORT_PARSE_PAGE", "\uD398\uC774\uC9C0\uB97C \uAD6C\uBB38 \uBD84\uC11D\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_REPORT_OUTPUTFORMAT", "\uCD9C\uB825 \uD615\uC2DD\uC774 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_MAP_EXPAND", "\uBCF4\uACE0\uC11C \uB9F5\uC744 \uD655\uC7A5\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_BLOCK_NAME", "\uBE14\uB85D \uC774\uB984\uC774 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_BLOCK_ID", "\uBE14\uB85D ID\uAC00 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_COLLECTION", "\uCEEC\uB809\uC158 \uC778\uB371\uC2A4\uAC00 \uBC94\uC704\uB97C \uBC97\uC5B4\uB0AC\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_CONTEXTS", "\uCEE8\uD14D\uC2A4\uD2B8 \uC778\uB371\uC2A4\uAC00 \uBC94\uC704\uB97C \uBC97\uC5B4\uB0AC\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DP_NAME", "\uB370\uC774\uD130 \uACF5\uAE09\uC790 \uC774\uB984\uC774 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DOC_PATH", "\uACBD\uB85C\uAC00 \uC798\uBABB\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DOC_VIEW", "HTML, Adobe Acrobat, \uB610\uB294 Microsoft Excel \uD615\uC2DD\uC73C\uB85C\uB9CC \uBB38\uC11C\uB97C \uBCFC \uC218 \uC788\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DOC_STORAGE", "\uC800\uC7A5\uC18C \uD1A0\uD070\uC744 \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DOC_APPLY_FORMAT", "\uBB38\uC11C \uD615\uC2DD\uC744 \uC801\uC6A9\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DRILLBAR_NAME", "\uB4DC\uB9B4 \uB3C4\uAD6C \uBAA8\uC74C \uAC1C\uCCB4(drillBarObject) \uC774\uB984\uC774 \uC798\uBABB\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DRILLBAR_ID", "\uB4DC\uB9B4 \uB3C4\uAD6C \uBAA8\uC74C \uAC1C\uCCB4(drillBarObject) ID\uAC00 \uC798\uBABB\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DRILLDETAIL_NAME", "\uB4DC\uB9B4 \uC124\uBA85(drillDetail) \uC774\uB984\uC774 \uC798\uBABB\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DRILLDETAIL_ID", "\uB4DC\uB9B4 \uC124\uBA85(drillDetail) ID\uAC00 \uC798\uBABB\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DRILLDIMENSION_NAME", "\uB4DC\uB9B4 \uCC28\uC6D0(drillDimension) \uC774\uB984\uC774 \uC798\uBABB\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DRILLDIMENSION_ID", "\uB4DC\uB9B4 \uCC28\uC6D0(drillDimension) ID\uAC00 \uC798\uBABB\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DRILLELEMENT_ID", "\uB4DC\uB9B4 \uC694\uC18C(drillElement) ID\uAC00 \uC798\uBABB\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DRILLHIER_NAME", "\uB4DC\uB9B4 \uACC4\uCE35 \uAD6C\uC870(drillHierarchy) \uC774\uB984\uC774 \uC798\uBABB\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DRILLHIER_ID", "\uB4DC\uB9B4 \uACC4\uCE35 \uAD6C\uC870(drillHierarchy) ID\uAC00 \uC798\uBABB\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_VIEW_PARSER", "XML \uD30C\uC11C ID\uB97C \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_VIEW_TRANSFORM", "XML\uC5D0\uC11C HTML\uB85C \uBCC0\uD658\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_VIEW_STRINGPART", "\uBB38\uC790\uC5F4 \uBD80\uBD84\uC744 \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_VIEW_UTF8", "HTML\uC5D0\uC11C UTF8 \uD615\uC2DD\uC73C\uB85C \uBCC0\uD658\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_PROMPT_NAME", "\uD504\uB86C\uD504\uD2B8 \uC774\uB984\uC774 \uC798\uBABB\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_PROMPT_INDEX", "\uD504\uB86C\uD504\uD2B8 \uC778\uB371\uC2A4\uAC00 \uC798\uBABB\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_RECORD_INDEX", "\uC5F4 \uC778\uB371\uC2A4\uAC00 \uC798\uBABB\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_ENGINE_TRANSFORMER", "XML \uBCC0\uD658 \uD504\uB85C\uADF8\uB7A8\uC744 \uCC3E\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_ENGINE_TRANSLET", "\uD2B8\uB79C\uC2AC\uB9BF\uC744 \uB9CC\uB4E4 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_ENGINE_OPEN", "\uBCF4\uACE0\uC11C \uC5D4\uC9C4 \uC11C\uBC84\uB97C \uCD08\uAE30\uD654\uD560 \uC218 \uC5C6\uC5B4\uC11C \uBB38\uC11C\uB97C \uC5F4 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_ENGINE_TOKEN", "\uD1A0\uD070\uC774 \uC798\uBABB\uB418\uC5B4\uC11C \uBB38\uC11C\uB97C \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_ENGINE_STORAGE", "\uC800\uC7A5\uC18C \uD1A0\uD070\uC5D0\uC11C deserialization\uC744 \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_MAP_PATH", "\uBCF4\uACE0\uC11C \uB9F5 \uACBD\uB85C\uAC00 \uC798\uBABB\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_MAP_PATH_2", "\uD558\uC704 \uB178\uB4DC \uC778\uB371\uC2A4\uAC00 \uC798\uBABB\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_MAP_INDEX", "SDK - \uD558\uC704 \uB178\uB4DC \uC778\uB371\uC2A4\uAC00 \uC798\uBABB\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_REPORTS_INDEX", "\uBCF4\uACE0\uC11C \uC778\uB371\uC2A4\uAC00 \uC798\uBABB\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_REPORTS_NAME", "\uBCF4\uACE0\uC11C \uC774\uB984\uC774 \uC798\uBABB\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_REPORTS_ID", "\uBCF4\uACE0\uC11C ID\uAC00 \uC798\uBABB\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_SECTION_PATH", "\uC139\uC158 \uACBD\uB85C\uAC00 \uC798\uBABB\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DOC_PROPERTIES", "\uBB38\uC11C \uC18D\uC131\uC744 \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DOC_SET_PROPERTIES", "\uBB38\uC11C \uC18D\uC131\uC744 \uC124\uC815\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DOC_SET_PROMPTS", "\uD504\uB86C\uD504\uD2B8\uB97C \uC124\uC815\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DOC_GET_BLOB", "Blob\uC744 \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DOC_DATASOURCE", "\uB370\uC774\uD130 \uC6D0\uBCF8\uC744 \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_DOC_DATAPROVIDER", "\uB370\uC774\uD130 \uACF5\uAE09\uC790\uB97C \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_FORMULA_VALIDATE", "SDK - \uC218\uC2DD\uC758 \uC720\uD6A8\uC131\uC744 \uAC80\uC0AC\uD558\uC9C0 \uBABB\uD588\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_FORMULA_ADD", "SDK - \uC218\uC2DD\uC744 \uCD94\uAC00\uD558\uC9C0 \uBABB\uD588\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_FORMULA_REMOVE", "SDK - \uC218\uC2DD\uC744 \uC81C\uAC70\uD558\uC9C0 \uBABB\uD588\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_FORMULA_UPDATE", "SDK - \uC218\uC2DD\uC744 \uC5C5\uB370\uC774\uD2B8\uD558\uC9C0 \uBABB\uD588\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_SESSION_TIMEOUT", "Web Intelligence \uC138\uC158 \uC2DC\uAC04\uC774 \uCD08\uACFC\uB418\uC5B4 \uB354 \uC774\uC0C1 \uC0AC\uC6A9\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_LOV_TYPE", "LovType\uC774 \uC798\uBABB\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_COULD_NOT_WRITE_STREAM", "\uCD9C\uB825 \uC2A4\uD2B8\uB9BC\uC744 \uC4F8 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4. Business Objects \uAD00\uB9AC\uC790\uC5D0\uAC8C \uBB38\uC758\uD558\uC2ED\uC2DC\uC624."
    },
    
    {
      "sdk_OUT_OF_MEMORY", "\uBA54\uBAA8\uB9AC\uAC00 \uBD80\uC871\uD558\uC5EC \uCF58\uD150\uD2B8\uB97C \uAC00\uC838\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4. Business Objects \uAD00\uB9AC\uC790\uC5D0\uAC8C \uBB38\uC758\uD558\uC2ED\uC2DC\uC624."
    },
    
    {
      "sdk_MAX_SIMULTANEOUS_CONNECTIONS", "\uC5F0\uACB0\uD558\uC9C0 \uBABB\uD588\uC2B5\uB2C8\uB2E4. \uC11C\uBC84\uC5D0\uC11C \uB3D9\uC2DC\uC5D0 \uC5F0\uACB0\uD560 \uC218 \uC788\uB294 \uCD5C\uB300 \uC218\uC5D0 \uB3C4\uB2EC\uD588\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_DOUBLE_SIDE_ATTACHMENT", "\uC774 \uBCF4\uACE0\uC11C \uC694\uC18C\uC5D0\uB294 \uC591\uBA74 \uCCA8\uBD80 \uAE30\uB2A5\uC774 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_HPADDING_VPADDING_DIFFERENT_IN_CELL", "\uC774 \uBCF4\uACE0\uC11C \uC694\uC18C\uC5D0\uB294 \uC591\uBA74 \uCCA8\uBD80 \uAE30\uB2A5\uC774 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_FORMULA_ON_DOC_FILTER", "\uC218\uC2DD\uC5D0 \uB300\uD55C \uBCF4\uACE0\uC11C \uD544\uD130\uB97C \uB9CC\uB4E4 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_DSOBJECT_NAME_EXISTS", "\uC774\uBBF8 \uC0AC\uC6A9 \uC911\uC778 \uC774\uB984({0})\uC758 \uB9C1\uD06C\uB97C \uB9CC\uB4E4 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "om_RANKING", "\uC21C\uC704"
    },
    
    {
      "om_RANKING_TOP", "\uCD5C\uC0C1\uC704"
    },
    
    {
      "om_RANKING_BOTTOM", "\uCD5C\uD558\uC704"
    },
    
    {
      "om_OP_IN", "In"
    },
    
    {
      "sdk_INVALID_REPORTPART_REFERENCES", "\uBD80\uBD84 \uBCF4\uACE0\uC11C \uCC38\uC870\uAC00 \uC798\uBABB\uB418\uC5C8\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_ILLEGAL_DHTML_REPORTPART_REFERENCES", "HTML \uCD9C\uB825 \uD615\uC2DD\uC758 \uBD80\uBD84 \uBCF4\uACE0\uC11C\uB97C \uD55C \uBC88\uC5D0 \uB450 \uAC1C \uC774\uC0C1 \uAC80\uC0C9\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."
    },
    
    {
      "sdk_INVALID_SERVER_PROTOCOL_VERSION", "\uC0AC\uC6A9 \uC911\uC778 \uC11C\uBC84 \uBC84\uC804\uC774 \uD074\uB77C\uC774\uC5B8\uD2B8 \uBC84\uC804\uACFC \uD638\uD658\uB418\uC9C0 \uC54A\uC2B5\uB2C8\uB2E4.BusinessObjects \uAD00\uB9AC\uC790\uC5D0\uAC8C \uBB38\uC758\uD558\uC2ED\uC2DC\uC624."
    }
  };
}
