package com.torvevia.rebean.wi;

/**
 * Data column structure to describe this column metadata.
 * Immutable.
 *
 */
final class Column {

    /**
     * Column metadata.
     */
    private final String name; /** column name */
    private final String fieldName; /** column field name */
    private final Class type; /** column data type */
    private final String dataSourceObjectId;

    /**
     * Initialize the column from the metadata.
     *
     * @param fieldName Column Field name.
     * @param name Column name attribute.
     * @param kind the column kind = character/date/number.
     * @param dataSourceObjectId the object id on which the column refers to.
     */
    public Column(String fieldName, String name, String kind, String dataSourceObjectId) {

        super();
        // store column metadata
        this.fieldName = fieldName;
        this.name = name;
        this.dataSourceObjectId = dataSourceObjectId;

        // compute data type
        if (kind.equals("character"))
            this.type = java.lang.String.class;
        else
            if (kind.equals("number"))
                this.type = java.lang.Double.class;
            else
                if (kind.equals("date"))
                    this.type = java.util.Date.class;
                else
                    // no other kind
                    throw new IllegalArgumentException("type");
    }

    /**
     * Get the type.
     *
     * @return the type.
     */
    public Class getType() {
        return type;
    }

    /**
     * Get the name.
     *
     * @return the name.
     */
    public String getName() {
        return name;
    }

    /**
     * Get the field name.
     *
     * @return the field name.
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * Get the data source object id on which the column refers to.
     *
     * @return the data source object id on which the column refers to.
     */
    public String getDataSourceObjectID() {
        return dataSourceObjectId;
    }

}
