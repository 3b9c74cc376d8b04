package com.torvevia.wp.om.pdp;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.wi.AggregationFunction;
import com.torvevia.wp.xml.IXMLWriteable;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class models a data source object for personal data provider
 * @internal
 */
public class PersonalDataSourceObject implements IXMLWriteable, Serializable {
    /**Set of samples*/
    private List samples;
    /**Unique identifier for the data source object*/
    private String id;
    /**Name of the data source object*/
    private String name;
    /**Qualification of the data source object*/
    private int qualification;
    /**Type of the data source object*/
    private int type;
    /**Format of the data source object*/
    private String format;
    /**Linked dimension of the data source object*/
    private PersonalDataSourceObject linkedDimension;
    /**Default aggregate function for the data source object*/
    private AggregationFunction aggregateFunction = AggregationFunction.NONE;
    
    /**
     * Constructor
     * @param id Unique identifier for the data source object
     * @param name Name of the data source object
     * @param qualification Qualification of the data source object
     * @param type Type of the data source object
     * @param format Format of the data source object
     * @param linkedDimension Linked dimension of the data source object
     * @param aggregateFunction Default aggregate function for the data source object
     */
    public PersonalDataSourceObject(
            String id, String name, int qualification, int type, String format, 
            PersonalDataSourceObject linkedDimension, AggregationFunction aggregateFunction) {
        this.id = id;
        this.name = name;
        this.qualification = qualification;
        this.type = type;
        this.format = format;
        this.linkedDimension = linkedDimension;
        this.aggregateFunction = aggregateFunction;
    }
    
    /**
     * Constructor taking only the data source object identifier.
     * @param id Unique identifier for the data source object
     */
    PersonalDataSourceObject (String id) {
        // Name, format and samples stay null and qualification and type stay 0 until
        // updateDataSourceObjects fills them in.
        this.id = id;
    }
    
    /**
     * Constructor for deep copy
     * @param dso Object to copy
     */
    public PersonalDataSourceObject (PersonalDataSourceObject dso) {
        this.id = dso.id;
        this.name = dso.name;
        this.qualification = dso.qualification;
        this.type = dso.type;
        this.format = dso.format;
        // The linked dimension is shared and not copied, so the copy and the original point to the
        // same dimension object.
        this.linkedDimension = dso.linkedDimension;
        this.aggregateFunction = dso.aggregateFunction;
        // copy samples
        int n = ((dso.samples != null)? dso.samples.size(): 0);
        List newvect = new ArrayList(n);
        for (int i = 0; i < n; i++) {
            newvect.add(new String(Strings.emptyForNull((String) dso.samples.get(i))));
        }
        this.samples = newvect;
    }

    /**
     * Gets the qualification of the data source object
     * @return Returns the qualification of the data source object
     */
    public int getQualification() {
        return qualification;
    }

    /**
     * Sets the qualification of the data source object
     * @param qualification New qualification of the data source object
     */
    public void setQualification(int qualification) {
        this.qualification = qualification;
    }

    /**
     * Gets the type of the data source object
     * @return Returns the type of the data source object
     */
    public int getType() {
        return type;
    }

    /**
     * Sets the type of the data source object
     * @param type New type of the data source object
     */
    public void setType (int type) {
        this.type = type;
    }

    /**
     * Gets the format of the data source object
     * @return Returns the format of the data source object
     */
    public String getFormat() {
        return format;
    }

    /**
     * Sets the format of the data source object
     * @param format New format of the data source object
     */
    public void setFormat (String format) {
        this.format = format;
    }

    /**
     * Gets the unique identifier of the data source object
     * @return Unique identifier of the data source object
     */
    public String getID () {
        return id;
    }
    
    /**
     * @param id The unique identifier of the data source object
     */
    public void setID (String id) {
        this.id = id;
    }

    /**
     * Gets the name of the data source object
     * @return Name of the data source object
     */
    public String getName () {
        return name;
    }

    /**
     * Sets the name of the data source object
     * @param name New name of the data source object
     */
    public void setName (String name) {
        this.name = name;
    }

    /**
     * Gets the linked dimension of the data source object
     * @return Linked dimension of the data source object
     */
    public PersonalDataSourceObject getLinkedDimension () {
        return linkedDimension;
    }

    /**
     * Sets the linked dimension of the data source object
     * @param linkedDimension New linked dimension of the data source object
     */
    public void setLinkedDimension (PersonalDataSourceObject linkedDimension) {
        this.linkedDimension = linkedDimension;
    }

    /**
     * Gets the default aggregate function of the data source object
     * @return Default aggregate function of the data source object
     */
    public AggregationFunction getAggregateFunction () {
        return aggregateFunction;
    }

    /**
     * Sets the default aggregate function of the data source object
     * @param aggregateFunction New default aggregate function of the data source object
     */
    public void setAggregateFunction (AggregationFunction aggregateFunction) {
        this.aggregateFunction = aggregateFunction;
    }
    
    /**
     * Gets the sample values of the data source object
     * @return List of sample values of the data source object
     */
    public List getSampleValues() {
        // The internal list is returned as it is, and it may be null when no sample was ever
        // added.
        return samples;
    }

    /**
     * @return A textual representation
     */
    public String toString () {
        StringBuffer buff = new StringBuffer (getName ());
        buff.append (" - ");
        // Qualifications other than 2, 3 or 4 give a null name here.
        buff.append(getQualificationName(getQualification()));
        buff.append(" - ");
        buff.append(getID());
        return buff.toString();
    }
    
    /**
     * @see com.torvevia.wp.xml.IXMLWriteable#writeXML
     */
    public void writeXML (XMLWriter xmlWriter) throws IOException {
        xmlWriter.startElement("DPOBJECT");
        xmlWriter.addAttribute("OBJID", getID());
        // Qualification and type outside the known values are written with a null name.
        xmlWriter.addAttribute("QUALIF", getQualificationName(getQualification()));
        xmlWriter.addAttribute("NAME", getName());
        xmlWriter.addAttribute("TYPE", getTypeName(getType()));
        xmlWriter.addAttribute("FORMAT", Strings.emptyForNull(getFormat()));
        xmlWriter.addAttribute("LINKED_DIM", 
                linkedDimension != null ? linkedDimension.getID() : "");
        xmlWriter.addAttribute("AGGREG_FUNCT", toXmlString(getAggregateFunction()));
        xmlWriter.endElement();
    }
    
    /**
     * Converts an AggregationFunction object to its representation
     * as a string to use for data provider communication.
     * @param func The AggregationFunction object
     * @return String constant representing the AggregationFunction object
     */
    private static String toXmlString(AggregationFunction func) {
        // Value 6 is refused because a personal data provider cannot hand aggregation over to a
        // database, so writeXML throws an IllegalArgumentException for it.
        switch(func.value()) {
            case 0:
                return "None";
            case 1:
                return "Count";
            case 2:
                return "Sum";
            case 3:
                return "Average";
            case 4:
                return "Min";
            case 5:
                return "Max";
            case 6:
                throw new IllegalArgumentException(
                        "Cannot delegate aggregation to database for personal DP.");
            default:
                throw new IllegalArgumentException(
                        "Unknown aggregation function: " + func);
        }
    }
    
    /**
     * Gets the XML name of a qualification
     * @param qualification Qualification value
     * @return The qualification name, or null if unknown
     */
    private String getQualificationName(int qualification) {
        switch (qualification) {
            case 2:
                return "dimension";
                
            case 3:
                return "detail";
                
            case 4:
                return "measure";
                
            default:
                return null;
        }
    }
    
    /**
     * Gets the XML name of a type
     * @param type Type value
     * @return The type name, or null if unknown
     */
    private String getTypeName(int type) {
        switch (type) {
            case 0:
                return "string";
                
            case 1:
                return "date";
                
            case 2:
                return "number";
                
            default:
                return null;
        }
    }
    
    /**
     * Adds a sample value to the data source object
     * @param sample Sample value to add
     */
    void addSampleValue(String sample) {
        // The sample list is created on first use, so getSampleValues stays null until a sample is
        // added.
        if (samples == null)
            samples = new ArrayList();
        samples.add(sample);
    }
}
