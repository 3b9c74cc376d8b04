/*
 * Holds the ordered list of parameter descriptions for one data source within a document. Each
 * description created by addParameter gets this object as its parent and reaches resources and the
 * shared convertor through it. getDataSourceParametersByClass builds a filtered copy, and
 * extractDefValues builds an OMDataSourceParameterValues with one default entry per parameter id.
 * The convertor is created on first use with resources taken from the document's session.
 */
package com.torvevia.wp.om.dsparams;

import com.torvevia.rebean.wi.DataSourceParameter;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMDocument;
import com.torvevia.wp.om.OMRes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OMDataSourceParameters implements Serializable, DBGTraceable 
{
    
    private static final long serialVersionUID = 1L;

    private static final int DBG_CLASS_ID =  
		DBGClassIDGenerator.getNewID(OMDataSourceParameters.class);
	
	public int getDebugClassID()
	{
		return DBG_CLASS_ID;
	}
	
    private final OMDocument document;
    private final String dsID;
    private DataSourceParameterValuesConvertor convertor;
	private List params = new ArrayList();
	
    public OMDataSourceParameters(String dsID, OMDocument doc) {
		this.dsID = dsID;		
		this.document = doc;
	}	

	public int getCount(){
		return this.params.size();
	}
    
    public DataSourceParameter getParameter(int index){
    	return (OMDataSourceParameter) this.params.get(index);    	
    }

    /**
     * Keeps only parameters whose getClassName equals type, and in the shown code only DATE
     * parameters have a class name. The copies keep this object as their parent, not the new
     * collection, and copying converts each default string, which can throw for a bad date.
     */
    public OMDataSourceParameters getDataSourceParametersByClass(String type){

        OMDataSourceParameters params = 
            new OMDataSourceParameters(this.dsID, this.document);
        Iterator ip = this.params.iterator();
        while (ip.hasNext())
        {
            OMDataSourceParameter param = (OMDataSourceParameter)ip.next();
            if(param.getClassName() != null && param.getClassName().equals(type))
                params.params.add(new OMDataSourceParameter(param));
        }
        return params;
	}
    
    public String getDataSourceID(){
        return this.dsID;
    }
    
    /**
     * This is a linear scan: the first parameter with a matching id wins, and it returns null when
     * none matches.
     */
    public OMDataSourceParameter getDataSourceParameterByID(String paramID){
        Iterator ip = this.params.iterator();
        while (ip.hasNext())
        {
        	OMDataSourceParameter param = (OMDataSourceParameter)ip.next();
            if(param.getID().equals(paramID))
               return param;
        }
        return null;
    }

	/**
	 * The result has no data provider. If two parameters share an id, only the first gets an
	 * entry, because addParameterValue skips ids that are already present.
	 */
	public OMDataSourceParameterValues extractDefValues(){
		OMDataSourceParameterValues values =
			new OMDataSourceParameterValues(this);
        Iterator ip = this.params.iterator();
        while (ip.hasNext())
        {
        	OMDataSourceParameter param = (OMDataSourceParameter)ip.next();
			values.addParameterValue(param.getID(), true);
		}
		return values;
	}
	
    /**
     * @return the valuesConvertor
     */
    DataSourceParameterValuesConvertor getValuesConvertor()
    {
        // The convertor is created once and then reused by every parameter and value that reaches
        // it through this object.
        if (this.convertor == null)
            this.convertor = new DataSourceParameterValuesConvertor(getResources());

        return this.convertor;
    }
    
	OMRes getResources()
    {
        // This requires the document and its session to be non-null.
        return this.document.getSession().getResources();
    }

    /**
     * Add a new parameter to list
     */
    public void addParameter(String id, String sName, String sDefValue, boolean isRequired)
    {
        // Ids are not checked for duplicates, so a repeated id is added again and lookups by id
        // find the earlier parameter.
        params.add (new OMDataSourceParameter(id, sName, sDefValue, isRequired, this));
    }
}
