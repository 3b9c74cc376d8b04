/*
 * A data source object that is also a report expression, with names, properties and an optional
 * list of values fetched plain, for a data provider or for given parameter values.
 */
package com.torvevia.rebean.wi;

import java.util.Properties;

/**
 * An object of a data source
 */
public interface DataSourceObject extends ReportExpression
{
    public String getDisplayName();

    public String getDescription();

    public boolean isSelected();

    public boolean isRowIndexed();

    public Properties getProperties();

    public boolean hasLOV();

    public Lov getLOV();

    public Lov getLOV(DataProvider dataProvider);

    public Lov getLOV(DataSourceParameterValues values);

    public boolean canUseAs(DataSourceObjectUsage usage);
}
