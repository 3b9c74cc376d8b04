/*
 * Names the reserved parameter keys for generic extension sources; GenericDataProviderSource uses
 * the same strings as literals and also reserves "ds.custom.params.file_path".
 */
package com.torvevia.wp.om.pdp;

public interface GenericDataSourceParamIds
{
    public static final String DS_EXTN_SUBTYPE = "ds.custom.params.cds.dssubtype";
    public static final String DS_EXTN_NAME = "ds.custom.params.cds.dsextnname";
    public static final String DS_EXTN_VER = "ds.custom.params.cds.dsextnver";
    public static final String DS_REF_ID = "ds.custom.params.cds.dsrefid";
    public static final String DS_EXTN_RESOURCETYPE_IS_URL = "ds.custom.params.cds.is_file_path_url";
    public static final String DS_EXTN_RESOURCETYPE_IS_RESOURCE_BASED = "ds.custom.params.cds.is_resource_based";
    /**
     * Holds only "true" or is absent, because a false change flag removes the key.
     */
    public static final String DS_SOURCE_CHANGED = "ds.custom.params.cds.source_changed";
    public static final String DS_CONNECT_STRING = "ds.custom.params.connect";
    public static final String DS_SUBTYPE = "ds.custom.params.subtype";
    public static final String DS_SUBTYPE_CLSID = "ds.custom.params.daext_clsid";
    public static final String DS_EDIT_PARAMS = "ds.custom.params.cds.ds_edit_params";
}
