/*
 * Keeps the settings of an "EXT" data provider source in the inherited parameter Properties.
 * Extension subtype, name, version and two flags are mirrored in fields, and each setter updates a
 * field together with its parameter key. Every constructor sets the fields and then calls
 * setInternalCDSParams, which writes them back as reserved keys along with fixed driver values.
 * isSystemParam splits keys into those reserved keys and the rest. resetDSParameters,
 * getDSParameters and updateGenericDSParameters work only on the rest, so extension-supplied
 * parameters can be listed, cleared or replaced while the reserved ones stay in place.
 */
package com.torvevia.wp.om.pdp;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class GenericDataProviderSource extends CustomDataProviderSource
implements DBGTraceable
{

    /**
     * Returns the id assigned once in the static initializer when the class is loaded.
     */
    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }

    /**
     * Copy constructor used by doCopy: the identity fields and ref id come from ousource, while
     * the URL and resource flags are read from this object's own parameters as the superclass
     * constructor left them.
     */
    public GenericDataProviderSource(GenericDataProviderSource ousource)
    {
        super(ousource);
        cdsExtnDSSubType = "";
        resourceTypeIsURL = false;
        isResourceBased = true;
        dsRefId = "";
        // A null subtype from the source stays null instead of being upper-cased.
        cdsExtnDSSubType = ousource.getCDSExtnDSSubType();
        if(cdsExtnDSSubType != null)
            cdsExtnDSSubType = cdsExtnDSSubType.toUpperCase();
        cdsExtnName = ousource.getCDSExtnName();
        cdsExtnVersion = ousource.getCDSExtnVersion();
        // Both flags are read from the parameters, not from ousource's fields; an absent key gives
        // false for the URL flag and true for the resource flag.
        resourceTypeIsURL = isFilePathURL();
        isResourceBased = isResourceBased();
        dsRefId = ousource.getDataSourceParam("ds.custom.params.cds.dsrefid");
        if(dsRefId == null)
            dsRefId = "";
        // If the source carries "ds.first_raw_as_object_names", that key is dropped from this
        // copy's parameters.
        if(ousource.getDataSourceParam("ds.first_raw_as_object_names") != null)
            getDSParams().remove("ds.first_raw_as_object_names");
        // Runs last because it writes the fields just set back as reserved keys; ousource's file
        // name becomes "ds.custom.params.file_path" only when it is non-empty.
        setInternalCDSParams(ousource.getFileName());
    }

    /**
     * cdsExtnDSSubType must be non-null because it is upper-cased, e.g. "csv" is stored as "CSV".
     */
    public GenericDataProviderSource(String dsId, String cdsExtnDSSubType, String cdsExtnName, String cdsExtnVersion)
    {
        super(dsId);
        this.cdsExtnDSSubType = "";
        resourceTypeIsURL = false;
        isResourceBased = true;
        dsRefId = "";
        this.cdsExtnDSSubType = cdsExtnDSSubType.toUpperCase();
        this.cdsExtnName = cdsExtnName;
        this.cdsExtnVersion = cdsExtnVersion;
        resourceTypeIsURL = isFilePathURL();
        isResourceBased = isResourceBased();
        dsRefId = getDataSourceParam("ds.custom.params.cds.dsrefid");
        if(dsRefId == null)
            dsRefId = "";
        if(getDataSourceParam("ds.first_raw_as_object_names") != null)
            getDSParams().remove("ds.first_raw_as_object_names");
        // Passing null means no file path key is written here.
        setInternalCDSParams(null);
    }

    /**
     * Same steps as the dsId constructor, but it uses the superclass no-argument constructor and
     * keeps "ds.first_raw_as_object_names".
     */
    public GenericDataProviderSource(String cdsExtnDSSubType, String cdsExtnName, String cdsExtnVersion)
    {
        this.cdsExtnDSSubType = "";
        resourceTypeIsURL = false;
        isResourceBased = true;
        dsRefId = "";
        this.cdsExtnDSSubType = cdsExtnDSSubType.toUpperCase();
        this.cdsExtnName = cdsExtnName;
        this.cdsExtnVersion = cdsExtnVersion;
        resourceTypeIsURL = isFilePathURL();
        isResourceBased = isResourceBased();
        dsRefId = getDataSourceParam("ds.custom.params.cds.dsrefid");
        if(dsRefId == null)
            dsRefId = "";
        setInternalCDSParams(null);
    }

    /**
     * Goes through the copy constructor, so the copy's reserved keys are rewritten from this
     * object's fields.
     */
    CustomDataProviderSource doCopy()
    {
        return new GenericDataProviderSource(this);
    }

    /**
     * OMCustomDataSourceHandler compares this value with "EXT" to choose its generic branch.
     */
    protected String getDSType()
    {
        return "EXT";
    }

    /**
     * Removes every key that isSystemParam rejects, walking a copy so the live Properties can
     * shrink during the loop. source_changed and ds_edit_params count as reserved and survive that
     * loop, so they are removed only when bResetChanged is true. Example: {file_path, foo,
     * source_changed} with false leaves file_path and source_changed.
     */
    public synchronized void resetDSParameters(boolean bResetChanged)
    {
        Properties dsParameters = getDSParams();
        Properties clonedProxy = new Properties();
        clonedProxy.putAll(dsParameters);
        for(Iterator iterator = clonedProxy.entrySet().iterator(); iterator.hasNext();)
        {
            java.util.Map.Entry me = (java.util.Map.Entry)iterator.next();
            Object keyObj = me.getKey();
            if(keyObj != null)
            {
                String key = keyObj.toString();
                if(!isSystemParam(key) && dsParameters.containsKey(keyObj))
                    dsParameters.remove(keyObj);
            }
        }

        if(bResetChanged)
        {
            String submitChangeFlag = getDataSourceParam("ds.custom.params.cds.source_changed");
            if(submitChangeFlag != null)
                dsParameters.remove("ds.custom.params.cds.source_changed");
            String dsEditingFlag = getDataSourceParam("ds.custom.params.cds.ds_edit_params");
            if(dsEditingFlag != null)
                dsParameters.remove("ds.custom.params.cds.ds_edit_params");
        }
    }

    /**
     * Adds each non-empty, non-reserved key of dsParametersList that is not yet present, with an
     * empty value. Map values are ignored and existing keys are left as they are. Example:
     * {"a":"1","b":"2"} with b already set adds only a="".
     */
    public void setDSParametersForRemoval(Map dsParametersList)
    {
        if(dsParametersList == null || dsParametersList.isEmpty())
            return;
        for(Iterator iterator = dsParametersList.entrySet().iterator(); iterator.hasNext();)
        {
            java.util.Map.Entry me = (java.util.Map.Entry)iterator.next();
            Object keyObj = me.getKey();
            if(keyObj != null)
            {
                String inp_key = keyObj.toString();
                if(!inp_key.equals("") && !isSystemParam(inp_key) && !containsDataSourceParam(inp_key))
                    setDataSourceParam(inp_key, "");
            }
        }

    }

    /**
     * Always returns an empty array.
     */
    public String[] getMissingParameters()
    {
        String retMissingParamsArr[] = new String[0];
        return retMissingParamsArr;
    }

    /**
     * First refreshes the dsRefId field from the parameters. It then returns a new HashMap of
     * every non-empty, non-reserved key with its value as a String, where a null value becomes an
     * empty string.
     */
    public Map getDSParameters()
    {
        dsRefId = getDataSourceParam("ds.custom.params.cds.dsrefid");
        if(dsRefId == null)
            dsRefId = "";
        Map retDSParameters = new HashMap();
        Properties dsParameters = getDSParams();
        for(Iterator iterator = dsParameters.entrySet().iterator(); iterator.hasNext();)
        {
            java.util.Map.Entry me = (java.util.Map.Entry)iterator.next();
            Object keyObj = me.getKey();
            if(keyObj != null)
            {
                String key = keyObj.toString();
                if(!key.equals("") && !isSystemParam(key))
                {
                    Object valObj = me.getValue();
                    String value = "";
                    if(valObj != null)
                        value = valObj.toString();
                    retDSParameters.put(key, value);
                }
            }
        }

        return retDSParameters;
    }

    /**
     * resetDSParameters(false) first clears every non-reserved key but keeps the change flags, so
     * a null or empty map still clears them. Each non-empty, non-reserved key is then stored with
     * its value as a String. Reserved, empty and null keys are only logged. Example: existing
     * {file_path, foo} with input {bar:"x", ds.custom.params.connect:"y"} leaves file_path and
     * bar="x".
     */
    public synchronized void updateGenericDSParameters(Map inpDSParameters)
    {
        resetDSParameters(false);
        if(inpDSParameters == null || inpDSParameters.isEmpty())
            return;
        for(Iterator iterator = inpDSParameters.entrySet().iterator(); iterator.hasNext();)
        {
            java.util.Map.Entry me = (java.util.Map.Entry)iterator.next();
            Object keyObj = me.getKey();
            if(keyObj != null)
            {
                String key = keyObj.toString();
                if(!key.equals("") && !isSystemParam(key))
                {
                    Object valObj = me.getValue();
                    String value = "";
                    if(valObj != null)
                        value = valObj.toString();
                    if(DBGMain.isErrorEnabled(this))
                        DBGMain.log(5, this, (new StringBuffer()).append("DS Parameter provided by the extension - ").append(key).append(", value - ").append(value).toString(), null);
                    setDataSourceParam(key, value);
                } else
                if(DBGMain.isErrorEnabled(this))
                    DBGMain.log(2, this, (new StringBuffer()).append("DS Parameter provided by the extension - ").append(key).append(" will be ignored as it is an empty string or an internal param.").toString(), null);
            } else
            if(DBGMain.isErrorEnabled(this))
                DBGMain.log(2, this, "null values not supported for DS Parameter key", null);
        }

    }

    /**
     * Each setter below writes its field and its reserved key together, so the two stay equal.
     */
    public void setCDSExtnVersion(String cdsExtnVersion)
    {
        this.cdsExtnVersion = cdsExtnVersion;
        setDataSourceParam("ds.custom.params.cds.dsextnver", this.cdsExtnVersion);
    }

    public String getCDSExtnVersion()
    {
        return cdsExtnVersion;
    }

    public void setCDSExtnSelDescName(String cdsExtnName)
    {
        this.cdsExtnName = cdsExtnName;
        setDataSourceParam("ds.custom.params.cds.dsextnname", this.cdsExtnName);
    }

    public String getCDSExtnName()
    {
        return cdsExtnName;
    }

    /**
     * Upper-cases before storing, so field and parameter both hold "CSV" for "csv"; a null
     * argument throws NullPointerException.
     */
    public void setCDSExtnDSSubType(String cdsExtnDSSubType)
    {
        this.cdsExtnDSSubType = cdsExtnDSSubType.toUpperCase();
        setDataSourceParam("ds.custom.params.cds.dssubtype", this.cdsExtnDSSubType);
    }

    public String getCDSExtnDSSubType()
    {
        return cdsExtnDSSubType;
    }

    /**
     * Stores the flag as the string "true" or "false" so that isFilePathURL can read it back.
     */
    public void setDSFilePathTypeAsURL(boolean resourceTypeIsURL)
    {
        if(resourceTypeIsURL)
            setDataSourceParam("ds.custom.params.cds.is_file_path_url", "true");
        else
            setDataSourceParam("ds.custom.params.cds.is_file_path_url", "false");
        this.resourceTypeIsURL = resourceTypeIsURL;
    }

    /**
     * Reads the parameter rather than the field: an absent key gives false, and only a value equal
     * to "true" ignoring case gives true.
     */
    public boolean isFilePathURL()
    {
        boolean retResourceTypeIsURL = false;
        String isFilePathURL = getDataSourceParam("ds.custom.params.cds.is_file_path_url");
        if(isFilePathURL != null)
            retResourceTypeIsURL = isFilePathURL.equalsIgnoreCase("true");
        return retResourceTypeIsURL;
    }

    public void setResourceRequirement(boolean isResourceBased)
    {
        if(isResourceBased)
            setDataSourceParam("ds.custom.params.cds.is_resource_based", "true");
        else
            setDataSourceParam("ds.custom.params.cds.is_resource_based", "false");
        this.isResourceBased = isResourceBased;
    }

    /**
     * Unlike isFilePathURL, an absent key gives true; a value that is present gives true only if
     * it equals "true" ignoring case.
     */
    public boolean isResourceBased()
    {
        boolean retIsResourceBased = true;
        String isResourceBased = getDataSourceParam("ds.custom.params.cds.is_resource_based");
        if(isResourceBased == null)
            retIsResourceBased = true;
        else
            retIsResourceBased = isResourceBased.equalsIgnoreCase("true");
        return retIsResourceBased;
    }

    /**
     * A false argument removes the key instead of storing "false", so the flag is either "true" or
     * absent.
     */
    public void setSourceChangedParam(boolean sourceChanged)
    {
        if(sourceChanged)
        {
            setDataSourceParam("ds.custom.params.cds.source_changed", "true");
        } else
        {
            String sourceFileChangeFlag = getDataSourceParam("ds.custom.params.cds.source_changed");
            if(sourceFileChangeFlag != null)
                getDSParams().remove("ds.custom.params.cds.source_changed");
        }
    }

    /**
     * Sets the edit flag to "true"; resetDSParameters(true) clears it.
     */
    public void setDSSettingChangedParam()
    {
        setDataSourceParam("ds.custom.params.cds.ds_edit_params", "true");
    }

    /**
     * Compares key with twelve reserved keys ignoring case, so "DS.CUSTOM.PARAMS.CONNECT" is
     * reserved as well. The first loop of resetDSParameters never removes these keys, and neither
     * bulk setter accepts them.
     */
    private boolean isSystemParam(String key)
    {
        if(key.equalsIgnoreCase("ds.custom.params.file_path"))
            return true;
        if(key.equalsIgnoreCase("ds.custom.params.cds.dsextnname"))
            return true;
        if(key.equalsIgnoreCase("ds.custom.params.cds.dssubtype"))
            return true;
        if(key.equalsIgnoreCase("ds.custom.params.cds.dsextnver"))
            return true;
        if(key.equalsIgnoreCase("ds.custom.params.cds.dsrefid"))
            return true;
        if(key.equalsIgnoreCase("ds.custom.params.cds.source_changed"))
            return true;
        if(key.equalsIgnoreCase("ds.custom.params.cds.is_file_path_url"))
            return true;
        if(key.equalsIgnoreCase("ds.custom.params.cds.is_resource_based"))
            return true;
        if(key.equalsIgnoreCase("ds.custom.params.subtype"))
            return true;
        if(key.equalsIgnoreCase("ds.custom.params.daext_clsid"))
            return true;
        if(key.equalsIgnoreCase("ds.custom.params.connect"))
            return true;
        if(key.equalsIgnoreCase("ds.custom.params.cds.ds_edit_params"))
            return true;
        else
            return false;
    }

    /**
     * Writes the identity fields as reserved keys only when they are non-null and non-empty. Both
     * flags and the three fixed driver values are always written, overwriting whatever those keys
     * held, so the fields must be set before this runs.
     */
    private void setInternalCDSParams(String fileName)
    {
        if(fileName != null && !fileName.equals(""))
            setDataSourceParam("ds.custom.params.file_path", fileName);
        if(cdsExtnName != null && !cdsExtnName.equals(""))
            setDataSourceParam("ds.custom.params.cds.dsextnname", cdsExtnName);
        if(cdsExtnDSSubType != null && !cdsExtnDSSubType.equals(""))
            setDataSourceParam("ds.custom.params.cds.dssubtype", cdsExtnDSSubType);
        if(cdsExtnVersion != null && !cdsExtnVersion.equals(""))
            setDataSourceParam("ds.custom.params.cds.dsextnver", cdsExtnVersion);
        if(dsRefId != null && !dsRefId.equals(""))
            setDataSourceParam("ds.custom.params.cds.dsrefid", dsRefId);
        // Goes through the setters so both flags are stored as "true" or "false" even when they
        // were absent.
        setDSFilePathTypeAsURL(resourceTypeIsURL);
        setResourceRequirement(isResourceBased);
        setDataSourceParam("ds.custom.params.subtype", "customdsframeworkdriver");
        setDataSourceParam("ds.custom.params.daext_clsid", "daExtCDSDriver");
        setDataSourceParam("ds.custom.params.connect", "connect_customdsframework");
    }

	 /**
	  * Mirror reserved keys and are kept in step by the setters.
	  */
	 private String cdsExtnDSSubType;
	 private String cdsExtnName;
	 private String cdsExtnVersion;
	 private boolean resourceTypeIsURL;
	 private boolean isResourceBased;
	 private String dsRefId;
	 private static final long serialVersionUID = 1L;
	 /**
	  * These three equal the values setInternalCDSParams writes for subtype, class id and connect.
	  */
	 public static final String DS_SUBKEY_VALUE = "customdsframeworkdriver";
	 public static final String DS_SUBKEY_CLSID_VALUE = "daExtCDSDriver";
	 public static final String DS_CONNECT_VALUE = "connect_customdsframework";
	 public static final String CDS_DPTYPE = "EXT";
	 private static final int DBG_CLASS_ID;

    static 
    {
        // Registers this class for a debug class id.
        DBG_CLASS_ID = DBGClassIDGenerator.getNewID(GenericDataProviderSource.class);
    }
}
