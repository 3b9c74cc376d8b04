/*
 * Applies parsed custom data source settings to the single CustomDataProviderSource held in
 * dpSource. setCustomDataProviderSource or setDataProvider must set it before the parameter,
 * status or id methods run. setDataSourceParam routes each key by the source's type: Excel sources
 * turn worksheet and named-range keys into list entries, generic extension sources send reserved
 * keys through typed setters, and any other source stores the pair as given. The remaining generic
 * methods act only when dpSource is a GenericDataProviderSource.
 */
package com.torvevia.wp.om.pdp;

import com.torvevia.wp.om.OMDataProviderContainer;
import com.torvevia.wp.om.OMDocument;
import com.torvevia.wp.om.OMExceptionFactory;
import com.torvevia.wp.om.OMHandler;
import com.torvevia.wp.xml.XMLCustomDataSourceHandler;
import com.torvevia.wp.xml.XMLDataProviderContainer;

public class OMCustomDataSourceHandler extends OMHandler
    implements XMLCustomDataSourceHandler
{

    public OMCustomDataSourceHandler(OMDocument omdocument)
    {
        super(omdocument);
    }

    public void setCustomDataProviderSource(CustomDataProviderSource dpSourceImpl)
    {
        dpSource = dpSourceImpl;
    }

    public void setCustomDataProviderSource(String cdsId)
    {
    }

    /**
     * Accepts only an OMPersonalDataProvider and takes its source info as the target; any other
     * object throws the illegal-argument exception built by OMExceptionFactory.
     */
    public void setDataProvider(Object personalDP)
    {
        if(personalDP instanceof OMPersonalDataProvider)
            dpSource = ((OMPersonalDataProvider)personalDP).getSourceInfoEx();
        else
            throw (RuntimeException)OMExceptionFactory.ILLEGAL_ARGUMENT.create(getI18n().getResources(), "Object dataProvider", personalDP, null).fillInStackTrace();
    }

    /**
     * Excel keys match by prefix, so "ds.custom.params.worksheets.2" with "Sheet1" adds Sheet1 as
     * a worksheet and the key itself is not stored.
     */
    public void setDataSourceParam(String paramName, String paramValue)
    {
        if(dpSource.getDSType().equals("XLS"))
        {
            ExcelDataProviderSource excelSource = (ExcelDataProviderSource)dpSource;
            if(paramName.startsWith("ds.custom.params.worksheets"))
                excelSource.addWorksheetName(paramValue);
            else
            if(paramName.startsWith("ds.custom.params.named_ranges"))
                excelSource.addNamedRange(paramValue);
            else
                excelSource.setDataSourceParam(paramName, paramValue);
        } else
        if(dpSource.getDSType().equals("EXT") && dpSource instanceof GenericDataProviderSource)
        {
            GenericDataProviderSource cdsSource = (GenericDataProviderSource)dpSource;
            // Reserved keys go through setters so the mirrored field is updated too and the
            // subtype is upper-cased.
            if(paramName.equals("ds.custom.params.cds.dssubtype"))
                cdsSource.setCDSExtnDSSubType(paramValue);
            else
            if(paramName.equals("ds.custom.params.cds.dsextnname"))
                cdsSource.setCDSExtnSelDescName(paramValue);
            else
            if(paramName.equals("ds.custom.params.cds.dsextnver"))
                cdsSource.setCDSExtnVersion(paramValue);
            else
            if(paramName.equals("ds.custom.params.cds.is_file_path_url"))
                cdsSource.setDSFilePathTypeAsURL((new Boolean(paramValue)).booleanValue());
            else
            if(paramName.equals("ds.custom.params.cds.is_resource_based"))
                cdsSource.setResourceRequirement((new Boolean(paramValue)).booleanValue());
            else
                cdsSource.setDataSourceParam(paramName, paramValue);
        } else
        {
            dpSource.setDataSourceParam(paramName, paramValue);
        }
    }

    public void setDSStatus(String status)
    {
        dpSource.setDSStatus(DSStatus.fromString(status));
    }

    /**
     * Created on the first call and cached, so later calls return the same container.
     */
    public XMLDataProviderContainer getDPContainer()
    {
        if(dpContainer == null)
            dpContainer = createDPContainer();
        return dpContainer;
    }

    public void setDsId(String dsId)
    {
        dpSource.setDataSourceId(dsId);
    }

    /**
     * personalDP is cast to OMPersonalDataProvider, so another type throws ClassCastException.
     */
    public void addSampleValue(Object personalDP, String objKey, String sampleValue)
    {
        OMPersonalDataProvider oMDataProvider = (OMPersonalDataProvider)personalDP;
        OMPersonalDataProvider.getObjectByKey(objKey, oMDataProvider.getObjectsEx()).addSampleValue(sampleValue);
    }

    /**
     * Returns false when no source or no type is set, rather than failing on null.
     */
    public boolean isDSGenericType()
    {
        if(dpSource == null || dpSource.getDSType() == null)
            return false;
        else
            return dpSource.getDSType().equals("EXT") && (dpSource instanceof GenericDataProviderSource);
    }

    public void resetDSParameters(boolean bResetChanged)
    {
        if(dpSource instanceof GenericDataProviderSource)
            ((GenericDataProviderSource)dpSource).resetDSParameters(bResetChanged);
    }

    public void setCDSExtnDSSubType(String subType)
    {
        if(dpSource instanceof GenericDataProviderSource)
            ((GenericDataProviderSource)dpSource).setCDSExtnDSSubType(subType);
    }

    public void setCDSExtnName(String extName)
    {
        if(dpSource instanceof GenericDataProviderSource)
            ((GenericDataProviderSource)dpSource).setCDSExtnSelDescName(extName);
    }

    public void setCDSExtnVer(String extVer)
    {
        if(dpSource instanceof GenericDataProviderSource)
            ((GenericDataProviderSource)dpSource).setCDSExtnVersion(extVer);
    }

    private static final String DS_CUSTOM_PARAMS_WORKSHEETS = "ds.custom.params.worksheets";
    private static final String DS_CUSTOM_PARAMS_NAMED_RANGES = "ds.custom.params.named_ranges";
    private CustomDataProviderSource dpSource;
    private OMDataProviderContainer dpContainer;
}
