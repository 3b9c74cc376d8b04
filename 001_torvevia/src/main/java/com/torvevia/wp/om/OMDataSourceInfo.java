/*
 * Holds the descriptive fields of one datasource as a serializable, cloneable value, filled from
 * an XMLDsInfo. The raw XML ID is kept apart from the composite id that
 * OMDataSource.getCompletDSID derives. completeInfo later merges in a second XMLDsInfo with the
 * same composite id, and getXMLInfo turns the fields back into an XMLDsInfo.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.xml.XMLDsInfo;

import java.io.Serializable;

public class OMDataSourceInfo implements Serializable, Cloneable
{

    void completeInfo(XMLDsInfo xmlinfo)
    {
        String completDSID = OMDataSource.getCompletDSID(xmlinfo);
        // Merging applies only when the incoming info resolves to this object's composite id.
        // getID() must not be null here.
        if(getID().equals(completDSID))
        {
            // A null field in the incoming info leaves the current value in place, so a partial
            // XML answer never erases known data.
            if(xmlinfo.getName() != null)
                name = xmlinfo.getName();
            if(xmlinfo.getLongName() != null)
                longName = xmlinfo.getLongName();
            if(xmlinfo.getDomainID() != null)
                domainID = xmlinfo.getDomainID();
            if(xmlinfo.getDomainName() != null)
                domainName = xmlinfo.getDomainName();
            if(xmlinfo.getComments() != null)
                comments = xmlinfo.getComments();
            // isOlap can only turn true here; a later non-OLAP answer never clears it.
            if(xmlinfo.isOlap())
                isOlap = xmlinfo.isOlap();
            if(xmlinfo.getDSKey() != null)
            {
                cubeDSID = xmlinfo.getDSKey();
                id = completDSID;
            }
        }
    }

    public OMDataSourceInfo(XMLDsInfo info)
    {
        // universeid keeps the raw ID, while id holds the composite form used by equals and
        // completeInfo.
        universeid = info.getID();
        id = OMDataSource.getCompletDSID(info);
        name = info.getName();
        longName = info.getLongName();
        domainID = info.getDomainID();
        domainName = info.getDomainName();
        comments = info.getComments();
        isOlap = info.isOlap();
        cubeDSID = info.getDSKey();
    }

    protected OMDataSourceInfo(OMDataSourceInfo info)
    {
        // The fields are copied one by one; all are Strings or a boolean, so the copy shares no
        // mutable state.
        id = info.id;
        name = info.name;
        longName = info.longName;
        domainID = info.domainID;
        domainName = info.domainName;
        comments = info.comments;
        isOlap = info.isOlap;
        cubeDSID = info.cubeDSID;
        universeid = info.universeid;
    }

    public String getComments()
    {
        return comments;
    }

    public String getDomainID()
    {
        return domainID;
    }

    public String getDomainName()
    {
        return domainName;
    }

    public String getID()
    {
        return id;
    }

    public String getLongName()
    {
        return longName;
    }

    public String getName()
    {
        return name;
    }

    public boolean isOlap()
    {
        return isOlap;
    }

    public String getDSKey()
    {
        return cubeDSID;
    }

    String getUniverseID()
    {
        return universeid;
    }

    public XMLDsInfo getXMLInfo()
    {
        // universeid is not passed on, so it does not survive a round trip through XMLDsInfo.
        return new XMLDsInfo(cubeDSID, id, name, longName, domainID, domainName, comments, isOlap);
    }

    public boolean equals(Object obj)
    {
        if(obj == this)
            return true;
        if(!(obj instanceof OMDataSourceInfo))    // also false when obj is null
            return false;
        OMDataSourceInfo obj1 = (OMDataSourceInfo)obj;
        // Every field except universeid takes part, so two infos that differ only in raw ID
        // compare equal.
        return CPIUtils.equals(id, obj1.id) && CPIUtils.equals(name, obj1.name) && CPIUtils.equals(longName, obj1.longName) && 
        CPIUtils.equals(domainID, obj1.domainID) && CPIUtils.equals(domainName, obj1.domainName) && CPIUtils.equals(comments, obj1.comments) && 
        CPIUtils.equals(cubeDSID, obj1.cubeDSID) && isOlap == obj1.isOlap;
    }

    public String toString()
    {
        return name;
    }

    public Object clone()
    {
        // Always builds an OMDataSourceInfo, even when called on a subclass instance.
        return new OMDataSourceInfo(this);
    }

    private String id;
    private String name;
    private String longName;
    private String domainID;
    private String domainName;
    private String comments;
    private boolean isOlap;
    private String cubeDSID;
    private String universeid;
    private static final long serialVersionUID = 1L;
}
