package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIUtils;

import java.io.Serializable;

/**
 * Serializable value holder describing a cube data source. Equality compares every field,
 * including the data source key and the OLAP flag.
 */
public class XMLDsInfo implements Serializable
{
  private String cubeDSID;
  private String id;
  private String name;
  private String longName;
  private String domainID;
  private String domainName;
  private String comments;
  private boolean isOlap;

  /**
   * No-argument constructor; all strings start null and isOlap starts false.
   */
  public XMLDsInfo() { }

  /**
   * Builds a new <code>XMLDsInfo</code> object around the specified data
   *
   * @param cubeDSID the unique identifier for this cube datasource
   * @param id the cube identifier
   * @param name the cube name
   * @param longName the cube long name (short name if no long name present)
   * @param domainID the <code>Domain</code> identifier for the cube
   * @param domainName the <code>Domain</code> name for the cube
   * @param comments additional comments related to this cube
   * @param isOlap true if the cube is OLAP, otherwise false
   */
  public XMLDsInfo( String cubeDSID, String id, String name, String longName, String domainID, String domainName, String comments, boolean isOlap )
  {
    this.cubeDSID = cubeDSID;
    this.id = id;
    this.name = name;
    this.longName = longName;
    this.domainID = domainID;
    this.domainName = domainName;
    this.comments = comments;
    this.isOlap = isOlap;
  }

  /**
   * Returns additional comments related to the cube
   * 
   * @return additional comments related to the cube
   */
  public String getComments()
  {
    return ( comments );
  }

  /**
   * Returns the <code>Domain</code> identifier for the cube
   * 
   * @return the <code>Domain</code> identifier for the cube
   */
  public String getDomainID()
  {
    return ( domainID );
  }

  /**
   * Returns the <code>Domain</code> name for the cube
   * 
   * @return the <code>Domain</code> name for the cube
   */
  public String getDomainName()
  {
    return ( domainName );
  }

  /**
   * Returns the cube identifier used to identify the cube with the Intelligence
   * Server
   * 
   * @return the cube identifier
   */
  public String getID()
  {
    return ( id );
  }

  /**
   * Returns the user-friendly text that describes the cube
   * 
   * @return the user-friendly text that describes the cube
   */
  public String getName()
  {
    return ( name );
  }

  /**
   * Returns the full cube description
   * 
   * @return the full cube description
   */
  public String getLongName()
  {
    return ( longName );
  }

  /**
   * Returns the key of the datasource used to unqiuely identify the cube
   * 
   * @return the key of the datasource used to unqiuely identify the cube
   */
  public String getDSKey()
  {
    // Returns the cubeDSID field; setDSKey writes the same field.
    return cubeDSID;
  }

  /**
   * Sets the additional comments related to the cube
   * 
   * @param comments additional comments related to the cube
   */
  public void setComments( String comments )
  {
    this.comments = comments;
  }

  /**
   * Sets the <code>Domain</code> identifier for the cube
   * 
   * @param domainID the <code>Domain</code> identifier for the cube
   */
  public void setDomainID( String domainID )
  {
    this.domainID = domainID;
  }

  /**
   * Sets the <code>Domain</code> name for the cube
   * 
   * @param domainName the <code>Domain</code> name for the cube
   */
  public void setDomainName( String domainName )
  {
    this.domainName = domainName;
  }

  /**
   * Sets the cube identifier used to identify the cube with the Intelligence
   * Server
   * 
   * @param id the cube identifier
   */
  public void setID( String id )
  {
    this.id = id;
  }

  /**
   * Sets the full cube description
   * 
   * @param longName the full cube description
   */
  public void setLongName( String longName )
  {
    this.longName = longName;
  }

  /**
   * Sets the user-friendly text that describes the cube
   * 
   * @param name the user-friendly text that describes the cube
   */
  public void setName( String name )
  {
    this.name = name;
  }

  /**
   * Returns whether this <code>XMLDsInfo</code> corresponds to an OLAP cube or
   * an Universe
   * 
   * @return true if the cube is OLAP, otherwise false
   */
  public boolean isOlap()
  {
    return ( isOlap );
  }

  /**
   * Sets whether this <code>XMLDsInfo</code> corresponds to an OLAP cube or an
   * Universe
   * 
   * @param isOlap true if the cube is OLAP, otherwise false
   */
  public void setOlap( boolean isOlap )
  {
    this.isOlap = isOlap;
  }

  /**
   * Sets the key of the datasource used to unqiuely identify the cube
   * 
   * @param cubeDSID the key of the datasource used to unqiuely identify the
   *        cube
   */
  public void setDSKey( String cubeDSID )
  {
    this.cubeDSID = cubeDSID;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals( Object obj )
  {
    // Two instances are equal only when all seven strings match through CPIUtils.equals and isOlap
    // is the same.
    if ( obj == this )
      return ( true );
    if ( !( obj instanceof XMLDsInfo ) )
      return ( false );
    XMLDsInfo other = (XMLDsInfo)obj;
    // hashCode is overridden below over the same fields, so equal instances share a hash code when
    // used in hash-based collections.
    return ( CPIUtils.equals( id, other.id )
        && CPIUtils.equals( name, other.name )
        && CPIUtils.equals( longName, other.longName )
        && CPIUtils.equals( domainID, other.domainID )
        && CPIUtils.equals( domainName, other.domainName )
        && CPIUtils.equals( comments, other.comments )
        && CPIUtils.equals( cubeDSID, other.cubeDSID ) 
        && isOlap == other.isOlap );
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#hashCode()
   */
  public int hashCode()
  {
    int result = ( id == null ? 0 : id.hashCode() );
    result = 31 * result + ( name == null ? 0 : name.hashCode() );
    result = 31 * result + ( longName == null ? 0 : longName.hashCode() );
    result = 31 * result + ( domainID == null ? 0 : domainID.hashCode() );
    result = 31 * result + ( domainName == null ? 0 : domainName.hashCode() );
    result = 31 * result + ( comments == null ? 0 : comments.hashCode() );
    result = 31 * result + ( cubeDSID == null ? 0 : cubeDSID.hashCode() );
    result = 31 * result + ( isOlap ? 1231 : 1237 );
    return ( result );
  }

}
