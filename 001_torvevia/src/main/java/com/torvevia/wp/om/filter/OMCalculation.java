package com.torvevia.wp.om.filter;

import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMFactory;
import com.torvevia.wp.om.OMFilterNode;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.om.OMOperators;
import com.torvevia.wp.xml.XMLConditionContainer;
import com.torvevia.wp.xml.XMLQueryAdvancedFilter;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * This class is an internal implementation of a Calculation node
 */
public class OMCalculation extends OMAdvancedFilterNode implements DBGTraceable, XMLQueryAdvancedFilter {

    /**
     * Aggregation codes index AGGREGATIONS, so the values and the array order must stay in step.
     */
    public static final int NONE = 0;
    public static final int COUNT = 1;
    public static final int COUNTDISTINCT = 2;
    public static final int MAX = 3;
    public static final int MIN = 4;
    public static final int AVERAGE = 5;
    public static final int SUM = 6;

    private static final String[] AGGREGATIONS = { "NONE", "COUNT", "COUNTDISTINCT", "MAX", "MIN", "AVERAGE", "SUM" };

    /**
     * An unknown name yields NONE; a null name throws NullPointerException. For example, "MAX"
     * gives 3.
     */
    public static int getAggregationByName(String name) {
        int aggregation = NONE;
        for (int i = NONE; i <= SUM; i++) {
            if (name.compareTo(AGGREGATIONS[i]) == 0) {
                aggregation = i;
                break;
            }
        }
        return aggregation;
    }

    /** Internal operator id */
    int _operator = 0;
    /** Aggregation */
    int _aggregation = NONE;
    /** Correlated object */
    Vector _vAutoCorrelated = null;

    /**
     * Create a Calculation component
     */
    public OMCalculation(OMI18n i18n) {
        super(i18n);
        if (DBGMain.isErrorEnabled(this)) {
            DBGMain.log(1, this, "OMCalculation()", null);
        }
    }

    /**
     * Constructs an OMCalculation instance as a copy of an other one. All children are recursively copied.
     * 
     * @param i18n the i18n of the new node, which may differ from the one of the copied node
     */
    public OMCalculation(OMI18n i18n, OMCalculation o) {
        super(i18n, o);
        if (DBGMain.isErrorEnabled(this)) {
            DBGMain.log(8, this, "OMCalculation() o=" + o, null);
        }
        _operator = o._operator;
        _aggregation = o._aggregation;
        // The correlated-object vector is copied shallowly so the two nodes do not share one list.
        _vAutoCorrelated = (o._vAutoCorrelated == null ? null : new Vector(o._vAutoCorrelated));
    }

    /**
     * clone the node
     * 
     * @return <CODE>OMCalculation</CODE> clone
     */
    public OMFilterNode createByCopy() {
        return new OMCalculation(getI18n(), this);
    }

    /**
     * @return operator id internal
     */
    public int getOperator() {
        return _operator;
    }

    /**
     * Sets operator id internal
     */
    public void setOperator(int operator) {
        _operator = operator;
    }

    /**
     * @return the aggregation
     */
    public int getAggregation() {
        return _aggregation;
    }

    /**
     * Sets the aggregation
     * 
     * @param aggregation
     */
    public void setAggregation(int aggregation) {
        _aggregation = aggregation;
    }

    /**
     * A value outside 0..6 set through setAggregation throws ArrayIndexOutOfBoundsException here.
     */
    public String getAggregationXmlName() {
        return AGGREGATIONS[getAggregation()];
    }

    /**
     * Get the "Group By" objects
     * 
     * @return a Vector
     */
    public Vector getGroupByObjects() {
        Vector vRes = new Vector();
        for (int i = 0; i < getChildCountEx(); i++) {
            // object type 5: group by object
            if (getChildAtEx(i) instanceof OMQueryObject &&
                    ((OMQueryObject) getChildAtEx(i)).getObjectType() == OMQueryObject.GROUPBY_OBJECT) {
                vRes.add(getChildAtEx(i));
            }
        }
        return vRes;
    }

    /**
     * Get the correlated objects
     * 
     * @return a Vector
     */
    public Vector getCorrelatedObjects() {
        Vector vRes = new Vector();
        for (int i = 0; i < getChildCountEx(); i++) {
            // object type 6: correlated object
            if (getChildAtEx(i) instanceof OMQueryObject &&
                    ((OMQueryObject) getChildAtEx(i)).getObjectType() == OMQueryObject.CORRELATEDBY_OBJECT) {
                vRes.add(getChildAtEx(i));
            }
        }
        return vRes;
    }

    public void checkValid() {
        if (getOperator() == 6) {
            Vector vFilters = getFilteredObjects();
            if (!(vFilters.isEmpty())) {
                OMQueryObject obj = (OMQueryObject) vFilters.elementAt(0);
            }
        }
    }

    /**
     * Writes this object as XML
     * 
     * @param writer XML writer
     */
    public void writeXML(XMLWriter writer) throws IOException {
        OMOperators operator = OMFactory.getOMFactory().getOperators(getI18n());
        writer.startElement("Calculation");
        writer.addAttribute("ConditionOperator", operator.getOperatorXmlName(_operator));
        writer.addAttribute("AggregationFunction", getAggregationXmlName());
        writer.addAttribute("ID", getIDEx());

        // Every child is written, condition containers and query objects alike, in child order.
        for (int i = 0; i < getChildCountEx(); i++) {
            getFilterNode(i).writeXML(writer);
        }
        writer.endElement();
    }

    public String toString() {
        StringBuffer sbRes = new StringBuffer();
        sbRes.append("OMCalculation : ");
        OMOperators operator = OMFactory.getOMFactory().getOperators(getI18n());
        sbRes.append(" " + operator.getOperatorXmlName(_operator) + " ");
        sbRes.append(" " + this.getAggregationXmlName() + " ");
        return sbRes.toString();
    }

    /**
     * equals. test for equivalence.
     * 
     * @param obj, the other object
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof OMCalculation)) {
            return false;
        }

        OMCalculation o = (OMCalculation) obj;
        // Children are compared through super.equals, and the correlated vectors are compared with
        // CPIUtils.equals.
        return (super.equals(obj) && getOperator() == o.getOperator() && getAggregation() == o.getAggregation() && CPIUtils
                .equals(_vAutoCorrelated, o._vAutoCorrelated));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.wp.xml.XMLQueryAdvancedFilter#setXmlPodiumSize(int)
     */
    public void setXmlPodiumSize(int podiumSize) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.wp.xml.XMLQueryAdvancedFilter#setXmlPodiumPromptSize(java.lang.String, boolean,
     *      java.lang.String, java.lang.String)
     */
    public void setXmlPodiumPromptSize(String size, boolean keepPromptsSize, String filterLabel, String sPromptDefaultValue) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.wp.xml.XMLQueryAdvancedFilter#addXmlContainer(java.lang.String, java.lang.String)
     */
    public XMLConditionContainer addXmlContainer(String id, String parent) {
        // The parent argument is passed to the container constructor, and the numeric id is read
        // from the XML; a non-numeric id throws NumberFormatException.
        OMConditionContainer container = new OMConditionContainer(getI18n(), parent);
        container.setIDEx(Integer.parseInt(id));
        addIdentifiedNode(container);
        return container;
    }
}
