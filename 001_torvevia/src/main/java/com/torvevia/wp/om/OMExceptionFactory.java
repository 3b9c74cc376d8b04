/*
 * Maps numeric business-layer error codes to the Java exceptions that report them, with each
 * constant an anonymous subclass that overrides create. A caller picks a constant such as
 * ILLEGAL_ARGUMENT and calls a create overload. The override routes to a protected helper that
 * chooses the exception class, and each helper builds its text through createErrorMessage, which
 * looks up the message ID in OMRes and joins it with the padded code, such as "RWI 00011". Most
 * helpers give the exception two texts, one from the default-locale resources and one from the
 * caller's, plus the numeric and full codes. Because each constant's constructor formats its code,
 * FORMAT must be initialised before the first constant, and codes passed to
 * registerDeprecatedCodes become cases whose create throws.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.internal.util.AssertException;
import com.torvevia.rebean.wi.CommunicationException;
import com.torvevia.rebean.wi.ConfigurationException;
import com.torvevia.rebean.wi.CustomSortException;
import com.torvevia.rebean.wi.DSObjectSynchroException;
import com.torvevia.rebean.wi.FilterConditionException;
import com.torvevia.rebean.wi.QueryException;
import com.torvevia.rebean.wi.ReportException;
import com.torvevia.rebean.wi.UnsupportedFeatureException;
import com.torvevia.rebean.wi.UserInputRequiredException;
import com.torvevia.wp.util.Resources;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * A factory for creating Business Layer instances of {@link java.lang.RuntimeException}.
*/
public abstract class OMExceptionFactory extends com.torvevia.wp.util.Enum {

	/**
	 * Registers a {@link DeprecatedErrorCase} for each of the given codes, so that
	 * creating an exception with one of these codes is detected.
	 */
	protected static void registerDeprecatedCodes(Set deprecatedCodes) {
		// Each element must be an Integer: any other type fails with ClassCastException, and a
		// null element fails with NullPointerException at intValue. The new instance is not stored
		// here, so the loop only runs the constructor once for each code.
		for (Iterator i = deprecatedCodes.iterator(); i.hasNext();)
			new DeprecatedErrorCase(((Integer) i.next()).intValue());
	}

	
	/**
	 * Format for error code
	 */
	private static final DecimalFormat FORMAT = new DecimalFormat("00000");
	
	/**
	 * Error code prefix
	 */
	private static final String PREFIX = "RWI ";

	/**
	 * Localisation support for error messages.
	*/
	private static final OMRes DEFAULT_RESOURCES= new OMRes(Locale.getDefault());
	/**
	 * Constants are built in textual order during class initialisation, after FORMAT above,
	 * because each constructor formats its code; if FORMAT were declared below them it would still
	 * be null when the first constant is built. Codes 0 and 1 both yield a
	 * UserInputRequiredException and differ only in code and message.
	 */
	public static final OMExceptionFactory USER_INPUT_FOR_PROMPT = new OMExceptionFactory(  0,"USER_INPUT_FOR_PROMPT", "om_USER_INPUT_FOR_PROMPT") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createUserInputRequiredException(resources);}
	};
	
	public static final OMExceptionFactory USER_INPUT_FOR_CONTEXT = new OMExceptionFactory(  1,"USER_INPUT_FOR_CONTEXT", "om_USER_INPUT_FOR_CONTEXT") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createUserInputRequiredException(resources);}
	};

	/**
	 * name is the argument that was null; createArgumentNullException asserts it is non-null, so
	 * calling create(resources, cause) on this constant trips that assertion when assertions are
	 * enabled.
	 */
	public static final OMExceptionFactory ARGUMENT_NULL = new OMExceptionFactory( 10,"ARGUMENT_NULL", "om_ARGUMENT_NULL") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createArgumentNullException(resources, name);}
	};

	/**
	 * The text is the argument pattern with name in the first slot and this constant's message,
	 * with value as its single argument, in the second.
	 */
	public static final OMExceptionFactory ILLEGAL_ARGUMENT = new OMExceptionFactory( 11,"ILLEGAL_ARGUMENT", "om_ILLEGAL_ARGUMENT") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createIllegalArgumentException(resources, name, value);}
	};

	/**
	 * Only resources, name and value are used, and cause is dropped, as in every override here
	 * except the three communication ones.
	 */
	public static final OMExceptionFactory ARGUMENT_OUT_OF_RANGE = new OMExceptionFactory( 12,"ARGUMENT_OUT_OF_RANGE", "om_ARGUMENT_OUT_OF_RANGE") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createArgumentOutOfRangeException(resources, name, value);}
	};

	public static final OMExceptionFactory RESULT_USAGE_RESTRICTION = new OMExceptionFactory( 18,"RESULT_USAGE_RESTRICTION", "om_RESULT_USAGE_RESTRICTION") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){
			// This override reads its own constant for the code, which works because create only
			// runs after class initialisation has assigned it. name goes in as the message
			// argument rather than as the argument name, so the text is not wrapped in the
			// argument pattern, and value and cause are ignored.
			return new IllegalArgumentException(OMExceptionFactory.createIllegalArgumentMessage(resources, "om_RESULT_USAGE_RESTRICTION", RESULT_USAGE_RESTRICTION.getFullErrorCode(), null, new Object[] { name }));
		}
	};

	/**
	 * Same shape as RESULT_USAGE_RESTRICTION, with its own message and the code "RWI 00019".
	 */
	public static final OMExceptionFactory FILTER_USAGE_RESTRICTION = new OMExceptionFactory( 19,"FILTER_USAGE_RESTRICTION", "om_FILTER_USAGE_RESTRICTION") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){
			return new IllegalArgumentException(OMExceptionFactory.createIllegalArgumentMessage(resources, "om_FILTER_USAGE_RESTRICTION", FILTER_USAGE_RESTRICTION.getFullErrorCode(), null, new Object[] { name }));
		}
	};

	public static final OMExceptionFactory SORT_USAGE_RESTRICTION = new OMExceptionFactory( 20,"SORT_USAGE_RESTRICTION", "om_SORT_USAGE_RESTRICTION") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){
			return new IllegalArgumentException(OMExceptionFactory.createIllegalArgumentMessage(resources, "om_SORT_USAGE_RESTRICTION", SORT_USAGE_RESTRICTION.getFullErrorCode(), null, new Object[] { name }));
		}
	};

	/**
	 * cause becomes the exception's cause; the message itself carries nothing from it.
	 */
	public static final OMExceptionFactory SERVER_XML_INVALID = new OMExceptionFactory(200,"SERVER_XML_INVALID", "om_SERVER_XML_INVALID") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createCommunicationException(resources, cause);}
	};

	/**
	 * The message ID has a different prefix from the others, but it is still looked up in the OM
	 * resources by createErrorMessage, so the key must exist there.
	 */
	public static final OMExceptionFactory INVALID_SERVER_PROTOCOL_VERSION = new OMExceptionFactory(240,"INVALID_SERVER_PROTOCOL_VERSION", "sdk_INVALID_SERVER_PROTOCOL_VERSION") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createCommunicationException(resources, cause);}
	};

	public static final OMExceptionFactory RC_SESSION_TIMEOUT  = new OMExceptionFactory(242,"RC_SESSION_TIMEOUT", "om_SESSION_TIMEOUT") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createCommunicationException(resources, cause);}
	};

	/**
	 * Codes 501 to 512 all build a FilterConditionException from the constant's fixed message
	 * alone; name, value and cause are ignored.
	 */
	public static final OMExceptionFactory TOO_MANY_OPERANDS = new OMExceptionFactory(501,"TOO_MANY_OPERANDS", "om_TOO_MANY_OPERANDS") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createFilterConditionException(resources);}
	};

	public static final OMExceptionFactory NOT_ENOUGH_OPERANDS = new OMExceptionFactory(502,"NOT_ENOUGH_OPERANDS", "om_NOT_ENOUGH_OPERANDS") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createFilterConditionException(resources);}
	};

	public static final OMExceptionFactory FLTR_NO_PROMPTS = new OMExceptionFactory(503,"FLTR_NO_PROMPTS", "om_FLTR_NO_PROMPTS") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createFilterConditionException(resources);}
	};

	public static final OMExceptionFactory FLTR_NO_PRECOND_OPERAND = new OMExceptionFactory(504,"FLTR_NO_PRECOND_OPERAND", "om_FLTR_NO_PRECOND_OPERAND") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createFilterConditionException(resources);}
	};

	public static final OMExceptionFactory NO_FC_OPERAND = new OMExceptionFactory(505,"NO_FC_OPERAND", "om_NO_FC_OPERAND") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createFilterConditionException(resources);}
	};

	public static final OMExceptionFactory LIKE_OPERATOR_ON_NON_TEXT = new OMExceptionFactory(506,"LIKE_OPERATOR_ON_NON_TEXT", "om_LIKE_OPERATOR_ON_NON_TEXT") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createFilterConditionException(resources);}
	};

	public static final OMExceptionFactory ILLEGAL_OPERATOR_ON_DOC_FILTER = new OMExceptionFactory(507,"ILLEGAL_OPERATOR_ON_DOC_FILTER", "om_ILLEGAL_OPERATOR_ON_DOC_FILTER") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createFilterConditionException(resources);}
	};

	public static final OMExceptionFactory UNABLE_TO_ATTACH_A_LOV = new OMExceptionFactory(508,"UNABLE_TO_ATTACH_A_LOV", "om_UNABLE_TO_ATTACH_A_LOV") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createFilterConditionException(resources);}
	};

	public static final OMExceptionFactory INCOMPATIBLE_OBJS_COMPARISON = new OMExceptionFactory(509,"INCOMPATIBLE_OBJS_COMPARISON", "om_INCOMPATIBLE_OBJS_COMPARISON") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createFilterConditionException(resources);}
	};

	public static final OMExceptionFactory INVALID_COMPARISONOPERATOR = new OMExceptionFactory(510,"INVALID_COMPARISONOPERATOR", "om_INVALID_COMPARISONOPERATOR") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createFilterConditionException(resources);}
	};

	public static final OMExceptionFactory FORMULA_ON_DOC_FILTER = new OMExceptionFactory(511,"FORMULA_ON_DOC_FILTER", "om_FORMULA_ON_DOC_FILTER") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createFilterConditionException(resources);}
	};

	/**
	 * A filter condition exception for the percentage rank operator.
	 */
	public static final OMExceptionFactory PERCENTAGE_RANK = new OMExceptionFactory(512,"PERCENTAGE_RANK", "om_PERCENTAGE_RANK") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createFilterConditionException(resources);}
	};

	
	/**
	 * Codes 602 to 614 all build a ReportException that carries only the constant's fixed message.
	 */
	public static final OMExceptionFactory EXPR_NOT_IN_AXIS = new OMExceptionFactory(602,"EXPR_NOT_IN_AXIS", "om_EXPR_NOT_IN_AXIS") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createReportException(resources);}
	};

	public static final OMExceptionFactory ONLY_MEASURE_OBJ = new OMExceptionFactory(603,"ONLY_MEASURE_OBJ", "om_ONLY_MEASURE_OBJ") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createReportException(resources);}
	};
	
	/**
	 * A report exception created when trying to insert a measure in a section
	 */
	public static final OMExceptionFactory MEASURE_IN_SECTION = new OMExceptionFactory(604,"MEASURE_IN_SECTION", "om_MEASURE_IN_SECTION") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createReportException(resources);}
	};
	/**
	 * A report exception created when trying to insert more than one expression in a section
	 */
	public static final OMExceptionFactory TWO_EXPR_IN_SECTION = new OMExceptionFactory(605,"TWO_EXPR_IN_SECTION", "om_TWO_EXPR_IN_SECTION") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createReportException(resources);}
	};
	
	/**
	 * A report exception created when trying to insert a circular attachment (circular attachment of a block on itself...)
	 */
	public static final OMExceptionFactory CIRCULAR_ATTACHMENT = new OMExceptionFactory(606,"CIRCULAR_ATTACHMENT", "om_CIRCULAR_ATTACHMENT") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createReportException(resources);}
	};
	
	
	public static final OMExceptionFactory EXPR_NOT_IN_CELL = new OMExceptionFactory(607,"EXPR_NOT_IN_CELL", "om_EXPR_NOT_IN_CELL") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createReportException(resources);}
	};
	/**
	 * A report exception created when trying to insert a vertical attachment between 2 blocks located on 2 different containers.
	 */
	public static final OMExceptionFactory ATTACH_DIFFERENT_CONTAINER = new OMExceptionFactory(608,"ATTACH_DIFFERENT_CONTAINER", "om_ATTACH_DIFFERENT_CONTAINER") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createReportException(resources);}
	};

	/**
	 * A report exception created when trying to insert a horizontal attachment between a section and another block: 
	 * the section would overlap with the other block. 
	 */
	public static final OMExceptionFactory HOR_ATTACHMENT_ON_SECTION = new OMExceptionFactory(609, "HOR_ATTACHMENT_ON_SECTION", "om_HOR_ATTACHMENT_ON_SECTION") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createReportException(resources);}
	};

	public static final OMExceptionFactory CANNOT_REMOVE_BODY = new OMExceptionFactory(610,"CANNOT_REMOVE_BODY", "om_CANNOT_REMOVE_BODY") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createReportException(resources);}
	};
	
	public static final OMExceptionFactory ONLY_DIMENSION_OBJ = new OMExceptionFactory(611,"ONLY_DIMENSION_OBJ", "om_ONLY_DIMENSION_OBJ") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createReportException(resources);}
	};
	
	/**
	 * A report exception created when trying to insert more than one expression in an image or other enhanced object (frame, line...).
	 */
	public static final OMExceptionFactory NO_ADDITIONAL_OBJ = new OMExceptionFactory(612,"NO_ADDITIONAL_OBJ", "om_NO_ADDITIONAL_OBJ") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createReportException(resources);}
	};

	/**
		 * A report exception created when trying to insert a double sided attachment.
		 */
	public static final OMExceptionFactory CANNOT_HAVE_DOUBLE_SIDE_ATTACHMENT = new OMExceptionFactory(613,"CANNOT_HAVE_DOUBLE_SIDE_ATTACHMENT", "om_DOUBLE_SIDE_ATTACHMENT") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createReportException(resources);}
	};
	public static final OMExceptionFactory CELL_REMOVED = new OMExceptionFactory(614,"CELL_REMOVED", "om_CELL_REMOVED") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createReportException(resources);}
	};


	/**
	 * Codes 701 to 706 produce a QueryException whose message has no arguments.
	 */
	public static final OMExceptionFactory EMPTY_QUERY = new OMExceptionFactory(701,"EMPTY_QUERY", "om_EMPTY_QUERY") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createQueryException(resources);}
	};

	public static final OMExceptionFactory CANNOT_DELETE_LAST_DP = new OMExceptionFactory(702,"CANNOT_DELETE_LAST_DP", "om_CANNOT_DELETE_LAST_DP") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createQueryException(resources);}
	};

	/**
	 * A query exception created when trying to create a data provider whose name already exists.
	 */
	public static final OMExceptionFactory DP_NAME_EXISTS = new OMExceptionFactory(703,"DP_NAME_EXISTS", "om_DP_NAME_EXISTS") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createQueryException(resources);}
	};

	public static final OMExceptionFactory UNCOMPATIBLE_COMBINEDQUERIES = new OMExceptionFactory(704,"UNCOMPATIBLE_COMBINEDQUERIES", "om_UNCOMPATIBLE_COMBINEDQUERIES") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createQueryException(resources);}
	};
	public static final OMExceptionFactory ARE_COMBINEDQUERIES = new OMExceptionFactory(705,"ARE_COMBINEDQUERIES", "om_ARE_COMBINEDQUERIES") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createQueryException(resources);}
	};
	public static final OMExceptionFactory SAMPLING_INCOMPATIBLE_WITH_COMBINEDQUERY = new OMExceptionFactory(706,"SAMPLING_INCOMPATIBLE_WITH_COMBINEDQUERY", "om_SAMPLING_INCOMPATIBLE_WITH_COMBINEDQUERY") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createQueryException(resources);}
	};

	/**
	 * This is the no-argument form: the fixed message is used as it stands, even if a name or
	 * value is supplied.
	 */
	public static final OMExceptionFactory NOT_ENOUGH_DSOBJECTS = new OMExceptionFactory(800,"NOT_ENOUGH_DSOBJECTS", "om_NOT_ENOUGH_DSOBJECTS") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createDSObjectSynchroException(resources);}
	};

	public static final OMExceptionFactory DSOBJECT_NAME_EXISTS = new OMExceptionFactory(801,"DSOBJECT_NAME_EXISTS", "om_DSOBJECT_NAME_EXISTS") {
		// Unlike code 800, this passes name and value, so the message is wrapped in the argument
		// pattern with name and receives value as its one argument.
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createDSObjectSynchroException(resources, name, value);}
	};

	/**
	 * Message IDs for 825 to 827 omit the CUST_SORT part of the constant name, so they cannot be
	 * derived from the name.
	 */
	public static final OMExceptionFactory CUST_SORT_OUTOFRANGE_WHILE_UPDATING = new OMExceptionFactory(825,"CUST_SORT_OUTOFRANGE_WHILE_UPDATING", "om_OUTOFRANGE_WHILE_UPDATING") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createCustomSortException(resources);}
	};

	public static final OMExceptionFactory CUST_SORT_OUTOFRANGE_WHILE_CREATING = new OMExceptionFactory(826,"CUST_SORT_OUTOFRANGE_WHILE_CREATING", "om_OUTOFRANGE_WHILE_CREATING") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createCustomSortException(resources);}
	};

	public static final OMExceptionFactory CUST_SORT_OUTOFRANGE_WHILE_EDITING = new OMExceptionFactory(827,"CUST_SORT_OUTOFRANGE_WHILE_EDITING", "om_OUTOFRANGE_WHILE_EDITING") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createCustomSortException(resources);}
	};

	/**
	 * createUnsupportedFeatureException calls value.toString(), so value must be non-null; the
	 * name is accepted but not placed in the message.
	 */
	public static final OMExceptionFactory UNSUPPORTED_FEATURE = new OMExceptionFactory(850,"UNSUPPORTED_FEATURE", "om_UNSUPPORTED_FEATURE") {
		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause){return createUnsupportedFeatureException(resources, name, value);}
	};
	
	/**
	 * Full error code (prefix and padded value)
	 */
	private final String fullErrorCode;

	/**
	 * Business Objects message ID.
	 */
	private final String messageID;

	/**
	 * value becomes both the numeric code and the padded full code; for 506 the full code is "RWI
	 * 00506". messageId is null only for DeprecatedErrorCase, whose create never reads it.
	 */
	protected OMExceptionFactory(int value, String name, String messageId) {
		super(value, name);
		messageID = messageId;
		fullErrorCode = createFullErrorCode(value);
	}
	
	/**
	 * Each constant decides which arguments matter, and any of name, value or cause may be
	 * ignored. The shown overrides either return a new exception or throw; none returns null.
	 */
	public abstract RuntimeException create(OMRes resources, String name, Object value, Throwable cause);

	/**
	 * Passes a null value, so constants whose helper calls value.toString(), such as
	 * UNSUPPORTED_FEATURE, need the four-argument form.
	 */
	public RuntimeException create(OMRes resources, String name, Throwable cause) {
		return create(resources, name, null, cause);
	}
	
	/**
	 * Passes null for both name and value, which suits constants whose message takes no arguments;
	 * the argument constants assert a non-null name.
	 */
	public RuntimeException create(OMRes resources, Throwable cause) {
		return create(resources, null, null, cause);
	}
	
	/**
	 * The first message comes from the default resources and the second from the given ones; if
	 * resources is null, both come from the default.
	 */
	protected final CommunicationException createCommunicationException(OMRes resources, Throwable cause){
		return new CommunicationException(createMessage(), createMessage(resources), getErrorCode(), getFullErrorCode(), cause);
	}
	
	protected final ConfigurationException createConfigurationException(OMRes resources, Throwable cause){
		return new ConfigurationException(createMessage(), createMessage(resources), getErrorCode(), getFullErrorCode(), cause);
	}

	
	protected final UserInputRequiredException createUserInputRequiredException(OMRes resources){
		return new UserInputRequiredException(createMessage(), createMessage(resources), getErrorCode(), getFullErrorCode());
	}
	
	protected final FilterConditionException createFilterConditionException(OMRes resources){
		return new FilterConditionException(createMessage(), createMessage(resources), getErrorCode(), getFullErrorCode());
	}

	protected final ReportException createReportException(OMRes resources){
		return new ReportException(createMessage(), createMessage(resources), getErrorCode(), getFullErrorCode());
	}

	protected final QueryException createQueryException(OMRes resources){
		return new QueryException(createMessage(), createMessage(resources), getErrorCode(), getFullErrorCode());
	}

	protected final DSObjectSynchroException createDSObjectSynchroException(OMRes resources){
		return new DSObjectSynchroException(createMessage(), createMessage(resources), getErrorCode(), getFullErrorCode());
	}

	/**
	 * Both texts go through the argument-pattern path, so a non-null name wraps the message; with
	 * a null name it falls back to the plain error message.
	 */
	protected final DSObjectSynchroException createDSObjectSynchroException(OMRes resources, String name, Object value){
		String nonLocalizedMsg = createIllegalArgumentMessage(null, messageID, getFullErrorCode(), name, new Object[] {value });
		String localizedMsg = createIllegalArgumentMessage(resources, messageID, getFullErrorCode(), name, new Object[] {value });
		return new DSObjectSynchroException(nonLocalizedMsg, localizedMsg, getErrorCode(), getFullErrorCode());
	}

	protected final CustomSortException createCustomSortException(OMRes resources){
		return new CustomSortException(createMessage(), createMessage(resources), getErrorCode(),getFullErrorCode());
	}

	protected final UnsupportedFeatureException createUnsupportedFeatureException(OMRes resources, String name, Object value) {
		// Null resources selects DEFAULT_RESOURCES, which gives the default-locale text alongside
		// the caller's localised one.
		String nonLocalizedMsg = createErrorMessage(null, messageID, fullErrorCode, new Object[] {value.toString()});
		String localizedMsg = createErrorMessage(resources, messageID, fullErrorCode, new Object[] {value.toString()});
		return new UnsupportedFeatureException(nonLocalizedMsg, localizedMsg, getErrorCode(), fullErrorCode);
	}

	/**
	 * Creates a NullPointer java exception with a localized message.
	 * @param resources contains localized message. If it is
	 *        null, the default resources are used
	 * @param name the name of the null argument
	 * @return a NullPointerException
	 */
	protected final RuntimeException createArgumentNullException(OMRes resources, String name){
		assert name != null;
		// Passing null arguments makes createErrorMessage substitute an empty array, so the
		// message gets no values.
		return new NullPointerException( createIllegalArgumentMessage(resources, messageID, fullErrorCode, name, null));
	}
	
	/**
	 * Creates a IndexOutOfBounds java exception with a localized message.
	 * @param resources contains localized message. If it is
	 *        null, the default resources are used
	 * @param name the name of out of bounds argument
	 * @param value the out of bounds value
	 * @return a IndexOutOfBoundsException
	 */
	protected final RuntimeException createArgumentOutOfRangeException(OMRes resources, String name, Object value){
		assert name != null;
		// Delegates to the three-argument helper, which uses this constant's message ID and code
		// with value as the single argument.
		return new IndexOutOfBoundsException(createIllegalArgumentMessage(resources, name, value));
	}

	protected final IllegalArgumentException createIllegalArgumentException(OMRes resources, String name, Object value){
		assert name != null;
		return new IllegalArgumentException(createIllegalArgumentMessage(resources, name, value));
	}
	
	protected final IllegalStateException createIllegalStateException(OMRes resources){
		// Uses the plain message, with no argument name or values.
		return new IllegalStateException( createErrorMessage(resources, messageID, fullErrorCode, null));
	}

	/**
	 * Null resources makes createErrorMessage use DEFAULT_RESOURCES, so this is the text in the
	 * default locale captured when the class was loaded.
	 */
	protected final String createMessage(){
		return createErrorMessage(null, messageID, fullErrorCode, null );
	}

	protected final String createMessage(OMRes resources){
		return createErrorMessage(resources, messageID, fullErrorCode, null );
	}

	/**
	 * value is wrapped in a one-element array even when it is null, so the message lookup always
	 * sees one argument.
	 */
	protected final String createIllegalArgumentMessage(OMRes resources, String argument, Object value){
		return createIllegalArgumentMessage(resources, messageID, fullErrorCode, argument, new Object[] {value});
	}

	/**
	 * The numeric code given to every exception is whatever the Enum base's value() reports for
	 * this constant.
	 */
	protected final int getErrorCode() {
		return value();
	}
	
	/**
	 * The string is built once in the constructor; for example, ARGUMENT_OUT_OF_RANGE gives "RWI
	 * 00012".
	 */
	public final String getFullErrorCode() {
		return fullErrorCode;
	}
	
	/**
	 * Shall be overridden to return true for deprecated error codes.
	 * @see DeprecatedErrorCase
	 */
	public boolean isDeprecated(){
		// In the shown code only DeprecatedErrorCase returns true.
		return false;
	}

	/**
	 * Creates an IllegalArgumentException for the named argument, using the given
	 * message ID if there is one and the generic illegal argument message otherwise.
	 */
	public static  RuntimeException createIllegalArgumentException(OMRes resources, String name, String messageID, Object[] arguments) {
		assert name!=null;
		assert name.length() >0 ;
		// Without a message ID, the generic ILLEGAL_ARGUMENT text is used and the arguments array
		// is dropped.
		if(messageID == null) return ILLEGAL_ARGUMENT.create(resources, name, null, null);
		// With a message ID, the caller's text is used but the code stays ILLEGAL_ARGUMENT's, "RWI
		// 00011".
		return new IllegalArgumentException(createIllegalArgumentMessage(resources, messageID, ILLEGAL_ARGUMENT.getFullErrorCode(), name, arguments));
	}
	
	public static  RuntimeException createArgumentOutOfRangeException(OMRes resources, String name, int value, int minValue, int maxValue){
		assert name!=null;
		assert name.length() >0 ;
		// Together with the next assertion, this requires value to lie outside the half-open range
		// from minValue up to maxValue: with 0 and 5, the values -1 and 5 pass while 4 fails.
		assert minValue <= maxValue : new StringBuffer("minValue: ").append(minValue).append(" maxValue: ").append(maxValue).toString();
		assert value < minValue || value >= maxValue : value;
		// The three numbers are boxed as message arguments in the order value, minimum, maximum,
		// under the ARGUMENT_OUT_OF_RANGE code "RWI 00012".
		return new IndexOutOfBoundsException(createIllegalArgumentMessage(resources, "om_ARGUMENT_OUT_OF_RANGE_WITH_VALUES", ARGUMENT_OUT_OF_RANGE.getFullErrorCode(), name, new Object[] { new Integer(value), new Integer(minValue), new Integer(maxValue)}));
	}
	
	/**
	 * Builds an error message from the given resources, or from the default resources when none are given.
	 */
	private static String createErrorMessage( OMRes resources, String messageID, String fullErrorCode, Object[] arguments){
		// Null resources selects DEFAULT_RESOURCES; the lookup always goes to the OM resource set.
		Resources boResources = (resources!=null ? resources : DEFAULT_RESOURCES).getOMResources(); 
		// Null arguments become an empty array, so the lookup always receives an array.
		String message = boResources.getString(messageID, arguments!=null?arguments:new Object[0]); 
		// The found text and the full code fill the two slots of the shared pattern, so every
		// message built here carries its code, such as the text followed by "RWI 00702".
		return boResources.getString( "om_ERROR_MESSAGE_PATTERN", new Object[] { message, fullErrorCode});
	}

	private static String createIllegalArgumentMessage(OMRes resources, String messageID, String fullErrorCode, String name, Object[] arguments){
		// Resolving the default once here means both branches below use the same resources.
		resources = resources!=null ? resources : DEFAULT_RESOURCES;
		// With a null name the plain error message is returned; otherwise it is nested in the
		// second slot of the argument pattern, with the name in the first.
		return name == null ? 
				createErrorMessage(resources, messageID, fullErrorCode, arguments) : 
				resources.getOMResources().getString( "om_ARGUMENT_EXCEPTION_PATTERN", 
						new Object[] { name, createErrorMessage(resources, messageID, fullErrorCode, arguments)});
	}

	/**
	 * The fixed prefix already ends in a space, so createFullErrorCode adds no second one.
	 */
	private static String createFullErrorCode(int value) {
		return createFullErrorCode(PREFIX, value);
	}	

	public static String createFullErrorCode(String prefix, int value) {
		// A capacity of 9 fits the four-character prefix plus five digits; longer results simply
		// grow the buffer.
		StringBuffer buffer = new StringBuffer(9);
		buffer.append(prefix);
		// A prefix without a trailing space gets one added, so "RWI" and "RWI " both give "RWI
		// 00042" for the value 42.
		if(!prefix.endsWith(" ")) buffer.append(' ');
		// The pattern pads to at least five digits; a larger value such as 123456 prints all its
		// digits, and a negative value such as -5 gives "-00005".
		buffer.append(FORMAT.format(value));
		return buffer.toString();
	}

	/**
	* A deprecated error case; creating an exception from it fails
	* to make the developers aware of the incompatibility. 
	*/
	private final static class DeprecatedErrorCase extends OMExceptionFactory {
		/**
		 * The name is "DEPRECATED_" followed by the code, so 300 gives "DEPRECATED_300". The
		 * message ID is null because this class never builds a message.
		 */
		public DeprecatedErrorCase(int errorCode){
			super(errorCode, "DEPRECATED_" + errorCode, null );
		}

		public RuntimeException create(OMRes resources, String name, Object value, Throwable cause) {
			// Throws instead of returning, so a call to any create overload on this case fails
			// rather than producing an exception for the caller to throw.
			throw new AssertException("This error case is deprecated.");
		}
		
		public boolean isDeprecated(){
			return true;
		}
	}
}
