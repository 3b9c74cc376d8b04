package com.torvevia.wp.om;

import java.io.Serializable;

/**
 * The <code>OMOperators</code> class provides methods that facilitate access to the filter
 * operator names
 *
 */
public class OMOperators
implements Serializable
{
    /** The First Operator    */
    public static final int FIRST_OPERATOR = 1;
    /** The last supported operator    */
    public static final int LAST_OPERATOR = 16;
    /** The Number of supported operators    */
    public static final int NUM_OPERATORS   = LAST_OPERATOR + 1;

    private String[] _FilterOperatorNames = null;
    private String[] _CQOperatorNames = null;

    private static String[] _operatorXml = null;
    private String[] _operatorNames = null;
    private static int instanceCount = 0;

    /** The Basic Operators    */
    public static final int NULL              = 0;

    /*  ------------------- Start UI Operators ---------------------*/

    /** The = Operator    */
    public static final int EQUAL             = 1;
    /** The not equal Operator    */
    public static final int NOT_EQUAL         = 2;
    /** The > Operator    */
    public static final int GREATER           = 3;
    /** The >= Operator    */
    public static final int GREATER_OR_EQUAL  = 4;
    /** The < Operator    */
    public static final int LESS              = 5;
    /** The &lt;= Operator    */
    public static final int LESS_OR_EQUAL     = 6;
    /** The Between Operator    */
    public static final int BETWEEN           = 7;
    /** The not between operator     */
    public static final int NOT_BETWEEN       = 8;
    /** The in list operator.    */
    public static final int INLIST            = 9;
    public static final int NOT_INLIST        = 10;
    /** The Is NULL operator    */
    public static final int ISNULL            = 11;
    /** The not null    operator    */
    public static final int ISNOTNULL         = 12;
    /** The like operator.    */
    public static final int LIKE              = 13;
    /** The not like operator.    */
    public static final int NOTLIKE           = 14;
    public static final int BOTH              = 15;
    /** The except operator.    */
    public static final int EXCEPT            = 16;

    /*  ------------------- End UI Operators ---------------------*/

    /*  ------------------- Start Operator modifier ---------------------*/

    /** The modifier for “and” between query and children.    */
    public static final int AND               = 0;
    /**
     * AND and OR share the values 0 and 1 with NULL and EQUAL, so they are only valid as indexes
     * into the filter operator names.
     */
    public static final int OR                = 1;

    /*  ------------------- End Operator modifier ---------------------*/

    /*  ------------------- Start CQOperator ---------------------*/

    /** The nb of CQ operators.    */
    public static final int NUM_CQOPERATORS   = 3;
    /** The choice for the union operator.    */
    public static final int UNION             = 0;
    /**
     * The combined query codes overlap the operator codes and index their own table of size
     * NUM_CQOPERATORS.
     */
    public static final int INTERSECTION      = 1;
    public static final int MINUS             = 2;

    /*  ------------------- End CQOperator ---------------------*/

    /** The nb of Filter operators.    */
    public static final int NUM_FILTEROPERATORS  = 2;

    /**
     * The constructor initializes the string array member
     * of the object.
     */
    public OMOperators()
    {
        // The table of XML names is static and shared by every instance; instanceCount tracks how
        // many instances use it so free() can release it when the last one goes.
        instanceCount++;
        if (_operatorXml == null)
        {
            _operatorXml = buildOperatorXml();
        }
    }

    private static String[] buildOperatorXml()
    {
        String[] xml =  new String[NUM_OPERATORS];

        xml[NULL]             = "Null";
        xml[EQUAL]            = "Equal";
        xml[NOT_EQUAL]        = "NotEqual";
        xml[GREATER]          = "Greater";
        xml[GREATER_OR_EQUAL] = "GreaterOrEqual";
        xml[LESS]             = "Less";
        xml[LESS_OR_EQUAL]    = "LessOrEqual";
        xml[BETWEEN]          = "Between";
        xml[NOT_BETWEEN]       = "NotBetween";
        xml[INLIST]           = "InList";
        xml[NOT_INLIST]        = "NotInList";
        xml[ISNULL]           = "IsNull";
        xml[ISNOTNULL]        = "IsNotNull";
        xml[LIKE]             = "Like";
        xml[NOTLIKE]          = "NotLike";
        xml[BOTH]             = "Both";
        xml[EXCEPT]           = "Except";
        return xml;
    }

    /**
     * The init constructs & initializes the internal string array.
     * @param oI18n OMI18n reference
     * @see OMI18n
     */
    public void init(OMI18n oI18n)
    {
        OMRes oRes = oI18n.getResources();

        _operatorNames =  new String[NUM_OPERATORS];
        _operatorNames[NULL            ] = oRes.getOMString("om_NULL_OP");
        _operatorNames[EQUAL           ]= oRes.getOMString("om_EQ_OP");
        _operatorNames[NOT_EQUAL       ]= oRes.getOMString("om_NOTEQ_OP");
        _operatorNames[GREATER         ]= oRes.getOMString("om_GT_OP");
        _operatorNames[GREATER_OR_EQUAL]= oRes.getOMString("om_GTEQ_OP");
        _operatorNames[LESS            ]= oRes.getOMString("om_LESS_OP");
        _operatorNames[LESS_OR_EQUAL   ]= oRes.getOMString("om_LESSEQ_OP");
        _operatorNames[BETWEEN         ]= oRes.getOMString("om_BETWEEN_OP");
        _operatorNames[NOT_BETWEEN     ]= oRes.getOMString("om_NOTBETWEEN_OP");
        _operatorNames[INLIST          ]= oRes.getOMString("om_INLIST_OP");
        _operatorNames[NOT_INLIST      ]= oRes.getOMString("om_NOTINLIST_OP");
        _operatorNames[ISNULL          ]= oRes.getOMString("om_ISNULL_OP");
        _operatorNames[ISNOTNULL       ]= oRes.getOMString("om_ISNOTNULL_OP");
        _operatorNames[LIKE            ]= oRes.getOMString("om_LIKE_OP");
        _operatorNames[NOTLIKE         ]= oRes.getOMString("om_NOTLIKE_OP");
        _operatorNames[BOTH            ]= oRes.getOMString("om_BOTH_OP");
        _operatorNames[EXCEPT          ]= oRes.getOMString("om_EXCEPT_OP");

        _FilterOperatorNames = new String[NUM_FILTEROPERATORS];
        _FilterOperatorNames[AND] = oRes.getOMString("om_AND_OP");
        _FilterOperatorNames[OR]  = oRes.getOMString("om_OR_OP");

        _CQOperatorNames = new String[NUM_CQOPERATORS];
        _CQOperatorNames[UNION] = oRes.getOMString("om_UNION_OP");
        _CQOperatorNames[INTERSECTION]= oRes.getOMString("om_INTER_OP");
        _CQOperatorNames[MINUS]= oRes.getOMString("om_MINUS_OP");
    }

    /**
     * The method is used to retrieve the Xml name of an operator.
     * @param nType operator
     * @return String name of the operator
     * @see OMOperators
     */
    public String getOperatorXmlName (int nType)
    {
        // A null is returned after the last instance has been freed, because the table is then
        // null and this throws NullPointerException.
        return _operatorXml[nType];
    }

    /**
     * The method is used to retrieve the name of an operator.
     * @param nType operator
     * @return String name of the operator
     * @see OMOperators
     */
    public String getOperatorName (int nType)
    {
        // init must be called first or this throws NullPointerException. Codes outside 0 to 16
        // throw ArrayIndexOutOfBoundsException.
        return _operatorNames[nType];
    }

    /**
     * The method is used to retrieve the name of an Filter operator.
     * @param nType Filter operator
     * @return String name of the Filter operator
     * @see OMOperators
     */
    public String getFilterOperatorName (int nType)
    {
        // Only AND (0) and OR (1) are valid indexes here.
        return _FilterOperatorNames[nType];
    }

    /**
     * The method is used to retrieve the name of an Combined Queries operator.
     * @param nType CQ operator
     * @return String name of the CQ operator
     * @see OMOperators
     */
    public String getCQOperatorName (int nType)
    {
        // Only UNION (0), INTERSECTION (1) and MINUS (2) are valid indexes here.
        return _CQOperatorNames[nType];
    }

    /**
     * static method used to obtain the operator code from its name as represented
     * in xml files. Unknown names give EQUAL.
     * @param strName String
     * @return operator code
     * @see OMOperators
     */
    public static int getOperator(String strName)
    {
        int   nOp = EQUAL;
        String[] xml = (_operatorXml != null) ? _operatorXml : buildOperatorXml();

        for (int i = FIRST_OPERATOR; i <= LAST_OPERATOR; i++)
        {
            // The loop starts at FIRST_OPERATOR, so "Null" is never matched. Unknown names, "Null"
            // included, give EQUAL. A null strName throws NullPointerException. When no instance
            // holds the shared table, a local copy of the names is used.
            if (strName.compareTo(xml[i]) == 0)
            {
                nOp = i;
                break;
            }
        }

        return nOp;
    }

    /**
     * The method is used to retrieve the arity of an operator.
     * @param nType operator
     * @return arity of the operator
     * @see OMOperators
     */

    public int getOperatorArity(int nType)
    {
        // Arity 0 means the operator takes no operand, and -1 means it takes a variable-length
        // list. Any value outside the known operators also gives -1.
        if (nType == NULL )
            return 0;   // no operand

        if (nType == ISNULL || nType == ISNOTNULL)
            return 0; // special case

        // This covers EQUAL to LESS_OR_EQUAL, codes 1 to 6, so the order of the constants matters
        // here.
        if (nType >= FIRST_OPERATOR &&
            nType <= LESS_OR_EQUAL )
        {
            return 1;
        }

        if (nType == BETWEEN ||nType == NOT_BETWEEN ||
            nType == BOTH )
        {
            return 2;
        }

        if (nType == INLIST ||nType == NOT_INLIST )
        {
            return -1;
        }

        if (nType == LIKE || nType == NOTLIKE ||
            nType == EXCEPT)
        {
            return 1;
        }

        return -1;
    }

    /*
     * Release the resources.
     */
    public void free()
    {
        instanceCount--;
        _FilterOperatorNames = null;
        _CQOperatorNames = null;
        // The shared XML table is dropped only when the count reaches zero. A free() without a
        // matching constructor call drives the count below zero, so the table is then never
        // released.
        if (instanceCount == 0)
            _operatorXml = null;

        _operatorNames = null;

    }
}
