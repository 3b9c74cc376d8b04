package com.torvevia.wp.om.pdp;

import com.torvevia.rebean.wi.DataProviderFeature;
import com.torvevia.rebean.wi.DataSourceObject;
import com.torvevia.rebean.wi.DataSourceObjects;
import com.torvevia.rebean.wi.ObjectQualification;
import com.torvevia.rebean.wi.ServerException;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.om.OMDataProvider;
import com.torvevia.wp.om.OMDataProviders;
import com.torvevia.wp.om.OMDataSource;
import com.torvevia.wp.om.OMDataSourceObject;
import com.torvevia.wp.om.OMDataSourceObjects;
import com.torvevia.wp.om.OMExceptionFactory;
import com.torvevia.wp.om.OMFactory;
import com.torvevia.wp.om.OMOutputHandler;
import com.torvevia.wp.om.OMQuery;
import com.torvevia.wp.om.OMServerException;
import com.torvevia.wp.xml.XMLDPCommand;
import com.torvevia.wp.xml.XMLError;
import com.torvevia.wp.xml.XMLLoader;
import com.torvevia.wp.xml.XMLOutputMode;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class represents a personal data provider. 
 * @internal
 */
public class OMPersonalDataProvider extends OMDataProvider {
    private static final long serialVersionUID = 1L;
    /**Contains the special information related to the type of data source provider*/
    private CustomDataProviderSource dataProviderSource;
    /**Contains information on available data source object related to the personal data provider*/
    private List dsObjects = new ArrayList();
    /**Flag to indicated if other users than the owner can edit the data provider*/
    private boolean canOtherUserEditDP = true;
    /**Flag to indicated if other users than the owner can refresh the data provider*/
    private boolean canRefreshDP = true;
    
    /**
     * Constructor 
     * @param dataProviders Parent data providers container
     * @param id Data providers' document scoped unique identifier
     * @param dataProviderSource Data provider source associated to the personal data provider
     */
    public OMPersonalDataProvider (OMDataProviders dataProviders, 
            String id, CustomDataProviderSource dataProviderSource) {
        super (dataProviders, id);
        this.dataProviderSource = dataProviderSource;
    }
    
    /**
     * Constructor used when only the personal data provider DP type is known. 
     * @param dataProviders Parent data providers container
     * @param id Data providers' document scoped unique identifier
     * @param dpType Data provider type associated to the personal data provider
     */
    public OMPersonalDataProvider (OMDataProviders dataProviders, String id, String dpType) {
        super (dataProviders, id);
        dataProviderSource = CustomDataProviderSource.createFromDpType(dpType);
    }
    
    /**
     * Get the personal data provider especial source information
     * @return Returns a copy of the personal data provider especial source information
     */
    public CustomDataProviderSource getSourceInfo () {
        //load the dp source first when it has not been loaded yet
        if (dataProviderSource.getDSStatus() == DSStatus.EMPTY) {
            // Only the source part of the provider is requested, so a later call finds the source
            // no longer EMPTY and skips this server round trip, provided the document load fills
            // it.
            XMLOutputMode xmlOutputMode = new XMLOutputMode();
            xmlOutputMode.addItem (19, getID());
            getDocument().load(xmlOutputMode , true);
        }
        // The caller gets a copy and cannot change the internal source; a QTDataSourceProvider
        // returns null here.
        return dataProviderSource.doCopy();
    }

    /**
     * Gets the personal data provider especial source information without checks
     * @return Returns the personal data provider especial source information
     */
    CustomDataProviderSource getSourceInfoEx () {
        return dataProviderSource;
    }
    
    /**
     * Sets the personal data provider especial source information
     * @param dataProviderSource New personal data provider especial source information
     */
    public void setSourceInfo (CustomDataProviderSource dataProviderSource) {
        setSourceInfo(dataProviderSource, true);
    }
    /**
     * Sets the personal data provider especial source information with the possibility to retry when it fails
     * @param dataProviderSource New persoanl data provider especial source information
     * @param canRetry Flag indicating if it is possible to retry the set when it fails
     */
    private void setSourceInfo (
            CustomDataProviderSource dataProviderSource, boolean canRetry) {
        //In case of an exception backup current data provider info
        List dsObjectsBackup = new ArrayList(this.dsObjects);
        // Backup of the data source, objects and source taken before anything is cleared, so that
        // a failed server call can put this provider back as it was.
        OMDataSource dsBackup = getDataSourceEx();
        // This is a copy, so the restore is not affected by later changes to the live source
        // object.
        CustomDataProviderSource currentDataProviderSource = this.dataProviderSource.doCopy();
        
        //Clear the existing data
        setDataSourceEx(null);
        dsObjects.clear();
        resetQuery();
        
        //keep old id when new dataProviderSource does not have one
        if(dataProviderSource.getDataSourceId() == null) {
            // A new source without an id takes over the current id, so the server still matches it
            // to the same data source.
            dataProviderSource.setDataSourceId(this.dataProviderSource.getDataSourceId());
        }
        
        //Set the new information
        this.dataProviderSource = dataProviderSource;
        
        //check to see whether the source_changed flag has to be removed when
        //no change is made to the source
        boolean pendingSourceChanged = false;
        // The source_changed flag is only looked at on generic sources; when it is "true" it is
        // cleared in the finally block once the command has been sent.
        if ((this.dataProviderSource instanceof GenericDataProviderSource) &&
                this.dataProviderSource.containsDataSourceParam("ds.custom.params.cds.source_changed")) {
            String sourceChanged = this.dataProviderSource.
                getDataSourceParam("ds.custom.params.cds.source_changed");
            if (sourceChanged != null &&
                    sourceChanged.equalsIgnoreCase("true")) {
                pendingSourceChanged = true;
            }
        }
        
        //Save the new datasourcies to the server
        XMLDPCommand command = new XMLDPCommand (19);
        StringWriter writer = new StringWriter ();
        XMLWriter xmlWriter = new XMLWriter (writer);
        try {
            // If the description cannot be written, the error is only logged and the command is
            // still sent without a description.
            this.dataProviderSource.writeXML (xmlWriter);
            command.setDataSourceDescription(writer.toString());
        } catch (IOException ioe) {
            if (DBGMain.isErrorEnabled(this)) {
                DBGMain.log(1, this, "Could not write data source description",ioe);
            }
        }
        
        XMLOutputMode outputMode = new XMLOutputMode ();
        // Asks the server to return the source (19) and the edit options (23) of this provider in
        // the same answer.
        outputMode.addItem(19, getID());
        outputMode.addItem(23, getID());
        
        command.setDpID(getID());
        command.setDpType(dataProviderSource.getDSType());
        command.setMode(outputMode);
        
        OMOutputHandler handler = OMFactory.getOMFactory().createOutputHandler(getDocument());
        // The handler gets the new source object so the server reply is written into the instance
        // that is now current.
        handler.getCustomDataSourceHandler().setCustomDataProviderSource(dataProviderSource);
        
        try {
            // Calls on the shared document connection are serialised by locking on the connection
            // object.
            synchronized (getDocument().getConnection()) {
            XMLLoader.processDPCommands(getDocument().getProvider(), 
                    getDocument().getConnection (), handler, getDocument().getToken(), 
                    new XMLDPCommand[] {command}, true, true);
            }
        } catch (ServerException se) {
            // Generic sources never fall back to the old source; the exception always goes to the
            // caller.
            if (this.dataProviderSource instanceof GenericDataProviderSource) {
                // Generic data providers always get the exception
                throw se;
            }                
            
            //Revert previous state on exception
            //during dp replacement no retry should be done
            if (!canRetry  || currentDataProviderSource == null || !canManageException(se)) {
                // A second failure, or a PDPEDITXLSERROR, is passed on, so the fallback happens at
                // most once.
                throw se;
            }
            
            // Restores the state taken before the call, then sends the previous source again with
            // canRetry false, so this path cannot recurse more than once.
            this.dsObjects = dsObjectsBackup;
            setDataSourceEx(dsBackup);
            this.dataProviderSource = currentDataProviderSource;
            
            //Retry not allowed a second time
            setSourceInfo(this.dataProviderSource, false);
            return;
        } finally {
            // Runs on success and on failure, so a source_changed flag set to "true" on a generic
            // source is always reset after the attempt.
            if (pendingSourceChanged &&
                    this.dataProviderSource.containsDataSourceParam(
                    "ds.custom.params.cds.source_changed") &&
                    this.dataProviderSource instanceof GenericDataProviderSource) {
                ((GenericDataProviderSource)this.dataProviderSource).setSourceChangedParam(false);
            }
        }
    }
    
    /**
     * Set the personal data provider special source info without checks
     * @param dataProviderSource New personal data provider special source info
     */
    public void setSourceInfoEx (CustomDataProviderSource dataProviderSource) {
        // The source is replaced with no server call and no reset of objects or query; the cached
        // state may then belong to the old source.
        this.dataProviderSource = dataProviderSource;
    }
    
    /**
     * Gets the data source associated to the data provider and optionally load it
     * @param load Flag to set if data should be loaded. 
     * @return Returns the data source associated to the data provider
     */
    public OMDataSource getDataSource(boolean load) {
        OMDataSource dataSource = getDataSourceEx();
        // When load is false the data source is always fetched again from the parent class and
        // cached, which refreshes the cache.
        if (dataSource == null || load == false) {
            dataSource = super.getDataSource(false);
            setDataSourceEx(dataSource);
        }
        if (dataSource != null && load == true) {
            //Check if the source must be loaded from the server:
            //either because it is not already loaded or 
            //because its data source objects have not been loaded yet
            OMOutputHandler handler = OMFactory.getOMFactory().createOutputHandler(getDocument());
            XMLOutputMode xmlOutputMode = new XMLOutputMode ();
            
            // A data source that is not loaded needs its full description; a loaded one with no
            // known objects only needs the object list (20).
            if (dataSource.isLoaded() == false) {
                xmlOutputMode.addItem(1, getID());
                xmlOutputMode.addItem(4, getID());
                xmlOutputMode.addItem(5, getID());
                xmlOutputMode.addItem(12, getID());
                xmlOutputMode.addItem(14, getID());
                xmlOutputMode.addItem(20, getID());
            } else if (dsObjects.size() == 0) {
                xmlOutputMode.addItem(20, getID());
            }
            
            //Load the custom data source associated information if requested
            if (xmlOutputMode.getCount() > 0) {
                //Populate the loaded data source object
                if (XMLLoader.loadDoc(getDocument().getProvider(), 
                    getDocument().getConnection (), handler, getDocument().getToken(), 
                    xmlOutputMode, 2, true, false, true) == null) {
                    // A null result from the server load is reported as invalid server XML.
                    throw (RuntimeException) OMExceptionFactory.SERVER_XML_INVALID.create(
                        getI18n().getResources(), null).fillInStackTrace();
                }
                // Rebuilds the personal object list from the data source tree that was just
                // loaded.
                updateDataSourceObjects();
            } 
        } 
        return dataSource;
    }
    
    /**
     * Gets the user defined personal data provider type
     * @return The user defined personal data provider type as a String 
     */
    public String getType() {
        return dataProviderSource.getDSType();
    }
    
    /**
     * Gets copies of the data source objects, loading them first when none are known
     * @return Returns the data source objects
     */
    public List getObjects() {
        // An empty list leads to a load, and the loaded data source fills dsObjects through
        // updateDataSourceObjects.
        if (dsObjects.size() <= 0) {
            getDataSource(true);
        }
        
        //deep copy to protect internal state
        int nb = dsObjects.size();
        List cloneList = new ArrayList(nb);
        for (int i = 0; i < nb; i++) {
            // Each object is copied, so callers can change the result without touching the cached
            // list; linked dimensions are still shared with the cache.
            cloneList.add(new PersonalDataSourceObject(
                    (PersonalDataSourceObject) dsObjects.get(i)));
        }
        return cloneList;
    }
    
    /**
     * Gets the real list of data source objects
     * @return Returns the real list of data source objects
     */
    List getObjectsEx() {
        // Returns the live list and not a copy; any change made through it affects this provider.
        return dsObjects;
    }

    /**
     * Method called to update the custom data provider when the objects structure has changed
     */
    private void updateDataSourceObjects() {
        // Assumes the data source is already set; if it is null this throws a
        // NullPointerException.
        OMDataSourceObjects topLevelObjects = 
            (OMDataSourceObjects) super.getDataSourceEx().getClasses();
            
        for (int iClass = 0; iClass < topLevelObjects.getChildCount(); iClass++) {
            OMDataSourceObject dso = (OMDataSourceObject) topLevelObjects.getChildAt(iClass);
            
            updateDataSourceObjects(dso);
        }
    }
    
    /**
     * Gets the server side PersonalDataSourceObject from the full list from their object key,
     * adding a new one to the list when none matches
     * @param key Key of the data source object to retrieve
     * @param objects List from which the data source object must be taken
     * @return Returns the data source object 
     */
    static PersonalDataSourceObject getObjectByKey(String key,List objects) {
        PersonalDataSourceObject theobject = null;
        for (int i = 0, n = objects.size(); i < n; i++){
            PersonalDataSourceObject searched = (PersonalDataSourceObject) objects.get(i);
            // Matching is by id; the first object with an equal id wins.
            if (searched.getID().equals(key)) {
                theobject = searched;
                break;
            }
        }
        
        if (theobject == null) {
            // An unknown key adds a new bare object to the given list, so this lookup can grow the
            // list.
            theobject = new PersonalDataSourceObject(key);
            objects.add(theobject);
        }
        return theobject;
    }
    
    /**
     * Updates the personal data provider object by recursively traversing the OMDataSourceObjects list
     * @param dso Update personal data provider object
     */
    private void updateDataSourceObjects(OMDataSourceObject dso) {
        // classes themselves are not personal data source objects
        if( dso.getQualification() != ObjectQualification.CLASS) {
            // keep the link between a detail and its parent dimension
            PersonalDataSourceObject linkedDimension = null;
            // The parent dimension is looked up before the detail itself is added. Parents are
            // visited before their children, so the dimension is already in the list.
            if (dso.getQualification() == ObjectQualification.DETAIL) {
                linkedDimension = getDsObjectById(
                        ((DataSourceObject) dso.getParent()).getID(), dsObjects);
            }
            
            PersonalDataSourceObject pdpder = getObjectByKey(dso.getID(),dsObjects);
            
            pdpder.setName(dso.getName());
            pdpder.setQualification(dso.getTypeEx());
            pdpder.setType(dso.getObjectType());
            // The format is always reset to empty, so any format the caller set before is lost on
            // update.
            pdpder.setFormat("");
            pdpder.setLinkedDimension(linkedDimension);
            pdpder.setAggregateFunction(dso.getUniverseObject().getAggregationFunction ());
        }
        
        int nb = dso.getChildCount();
        for (int i = 0; i < nb; i++) {
          OMDataSourceObject child = (OMDataSourceObject) dso.getChildAt(i);
          updateDataSourceObjects(child);
        }
    }
    
    /**
     * Gets the PersonalDataSourceObject with the ID "id" from the "list" object list
     * @param id Key of the data source object to retrieve
     * @param list  List from which the data source object must be taken   
     * @return Returns the data source object
     */
    private PersonalDataSourceObject getDsObjectById(String id, List list) {
        for (int i = 0, n = list.size(); i < n; i++){
          PersonalDataSourceObject tmp = (PersonalDataSourceObject) list.get(i);
          if (tmp.getID().equals(id)) {
              return tmp;
          }
        }
        return null;
  }
    
    /**
     * Sets the personal data provider data source objects
     * @param newDsObjects New data source objects
     */
    public void setObjects (List newDsObjects) {
        // The old objects and the user query are dropped first, because the new objects replace
        // the whole structure.
        dsObjects.clear();
        resetQuery();
        XMLDPCommand command = new XMLDPCommand (19);
        StringWriter writer = new StringWriter ();
        XMLWriter xmlWriter = new XMLWriter (writer);
        try {
            xmlWriter.startElement ("DPOBJECTS");
            for (int i = 0, n = newDsObjects.size(); i <n; i++) {
                PersonalDataSourceObject obj = (PersonalDataSourceObject)newDsObjects.get(i);
                obj.writeXML (xmlWriter);
            }
            xmlWriter.endElement ();
            command.setDataSourceDescription(writer.toString());
        } catch (IOException ioe) {
            if (DBGMain.isErrorEnabled(this)) {
                DBGMain.log(1, this, 
                        "Could not write data source description", ioe);
            }
        }
        
        XMLOutputMode outputMode = new XMLOutputMode ();
        outputMode.addItem(4, getID());
        
        if(dataProviderSource instanceof GenericDataProviderSource) {
            // Only generic sources ask the server for the edit options (23) as well.
            outputMode.addItem(23, getID());
        }
        
        outputMode.addItem(20, getID());
        
        command.setDpID(getID());
        command.setDpType (getType());
        command.setMode(outputMode);
        
        OMOutputHandler handler = OMFactory.getOMFactory().createOutputHandler(getDocument());
        
        synchronized (getDocument().getConnection ()) {
            if (XMLLoader.processDPCommands(getDocument().getProvider(), 
                getDocument().getConnection (), handler, getDocument().getToken(), 
                new XMLDPCommand[]{command}) == null) {
                throw (RuntimeException)
                OMExceptionFactory.SERVER_XML_INVALID.create(
                getI18n().getResources(), null).fillInStackTrace();
            }
            
            // The list is rebuilt from the server answer while the connection lock is still held.
            updateDataSourceObjects();
        }
    }
    
    /**
     * @see OMDataProvider#initFeatureSet
     */
    protected void initFeatureSet() {
        // Uses the cached data source without loading, so no features are set while the data
        // source is unknown.
        OMDataSource dataSource = getDataSource(false);
        if (dataSource != null) {
            Set features = new HashSet();

            if (dataSource.isDuplicateRowSupported() == true) {
                features.add(DataProviderFeature.DUPLICATE_ROW);
            }
            if (dataSource.isMissingRowSupported() == true) {
                features.add(DataProviderFeature.MISSING_ROW);
            }
            if (isEffectiveEditable() == true) {
                features.add(DataProviderFeature.EDIT_QUERY);
            }
            if (isEffectiveRefreshable() == true) {
                features.add(DataProviderFeature.REFRESH);
            }
            setFeatures(features);
        }
    }
    
    /**
     * Creates the query associated to the data provider
     * @return Returns a new query for this data provider
     */
    protected OMQuery createQuery() {
        return new OMQuery(this);
    }
    
    /**
     * Gets the query associated to the data provider
     * @param fill Flag to set if an empty query should be filled with the data source objects
     * @return Returns The query associated to the data provider
     */
    public OMQuery getQuery(boolean fill) {
        if (fill) {
            // A fill request goes through getQuery(), which fills an empty query with default
            // objects.
            return getQuery();
        }
        return super.getQuery(false);
    }
    
    /**
     * Gets the query associated to the data provider.
     * When the query has no result objects, it is filled with the objects of the first class
     * and the details of its dimensions.
     * @return Returns The query associated to the data provider
     */
    public OMQuery getQuery() {
        OMQuery query = getQuery(false);
        // A query with no result objects is reset and filled with every object of the first class,
        // plus the children of each dimension in it.
        if (query.getResultObjectCount() < 1) {
            query.removeCombinedQueries();
            query.initCombinedQueries(getI18n());
            // This may call the server to load the data source and its objects.
            OMDataSource dataSource = getDataSource(true);
            if (dataSource != null) {
                
                DataSourceObjects topLevelDsOs = dataSource.getClasses();
                
                if (topLevelDsOs != null && topLevelDsOs.getChildCount() > 0){
                    DataSourceObject topClass = topLevelDsOs.getChildAt(0);
                    
                    for(int j = 0, jn = topClass.getChildCount(); j < jn; j++){
                        OMDataSourceObject dso = 
                            (OMDataSourceObject) topClass.getChildAt(j);
                        query.addResultObjectEx(dso);
                        if(dso.getQualification() == ObjectQualification.DIMENSION){
                            for(int i = 0, n = dso.getChildCount(); i < n; i++){
                                query.addResultObjectEx(dso.getChild(i));
                            }
                        }
                    }//for
                }//if
            }
        }
        return query;
    }
    
    /**
     * Clear any user defined new personal data provider query
     */
    private void resetQuery() {
        // Fetched without filling, so the reset never sends a load request to the server.
        OMQuery query  = getQuery(false);
        query.removeCombinedQueries();
    }
    
    /**
     * Personal data providers send no set data source values command.
     * @return Always null
     */
    public XMLDPCommand makeSetDataSourceValuesCommand() {
        return null;
    }
    
    
    /**
     * Sets one data provider edition option. 
     * Depending on the option, it may be handled directly at the higher level or passed on the lower level.
     * @param name Option name
     * @param value Option value
     */
    public void setDpEditOption (String name, String value) {
        if (name.equals ("iseditable")) {
            // Any value other than "true", in any case, means false.
            canOtherUserEditDP = value.equals ("true");
        } else if (name.equals ("isrefreshable")) {
            canRefreshDP = value.equals ("true");
        } else {
            super.setDpEditOption(name, value);
        }
    }
    
    /**
     * Set the data provider rights that other users will have for this db.
     * @param refresh - true if other users can refresh the data provider
     * @param edit  - true if other users can edit the data provider
     */
    public void setOtherUsersRights(boolean refresh, boolean edit) {
        // Only the request is sent here; the local flags are updated from the server answer (23)
        // through setDpEditOption.
        XMLDPCommand cmd = new XMLDPCommand (24);
        StringBuffer writer = new StringBuffer ();
        writeDpEditOption(writer, "iseditable",      String.valueOf(edit));
        writeDpEditOption(writer, "isrefreshable",   String.valueOf(refresh));
        cmd.setDataSourceDescription(writer.toString());
        XMLOutputMode outputMode = new XMLOutputMode();
        outputMode.addItem(23,getID());
            
        cmd.setDpID(getID());
        cmd.setDpType(getType());
        cmd.setMode(outputMode);
        
        OMOutputHandler handler = OMFactory.getOMFactory().createOutputHandler(getDocument());
        synchronized (getDocument().getConnection ()) {
            XMLLoader.processDPCommands(getDocument().getProvider(), 
                    getDocument().getConnection(), handler, getDocument().getToken(), new XMLDPCommand[]{cmd});
        }
    }

    /**
     * Appends a DPEDITOPTIONS element with the given name and value to the buffer.
     * @internal
     */
    public static void writeDpEditOption (StringBuffer buff, String name, String value) {
        // Values are added without XML escaping, so a name or value that holds a quote would
        // produce broken markup.
        buff.append("<DPEDITOPTIONS ");
        buff.append("NAME=\""  ).append(name ).append("\" ");
        buff.append("VALUE=\"" ).append(value).append("\" ");
        buff.append(" />");
    }
    
    /**
     * Indicates whether the data provider is editable by other users than the creator
     * @return Returns True if data provider is editable, False otherwise 
     */
    public boolean isEditable() {
        // The server settings are read first, so the flag can differ from the last local call to
        // setOtherUsersRights.
        loadDataProviderEditOptions();
        return canOtherUserEditDP;
    }
    
    /**
     * Indicates whether the data provider is refreshable by other users than the creator
     * @return Returns True if data provider is refreshable, False otherwise 
     */
    public boolean isRefreshable() {
        loadDataProviderEditOptions();
        return canRefreshDP;
    }
    
    /**
     * Tells whether a failed source change may be retried with the previous source
     * @param exception Exception thrown by the server
     * @return Returns False if the error is a PDPEDITXLSERROR, True otherwise
     */
    private boolean canManageException(ServerException exception) {
        if(exception instanceof OMServerException) {
            XMLError xmlError = ((OMServerException) exception).getXMLError();
            
            // if it's a PDPXLS Edit Mode Only Error, don't retry because nothing will change
            for(int i = 0; i < xmlError.getErrorCount(); i++) {
                // This error is returned again when the old source is sent, so a retry is
                // pointless.
                if("PDPEDITXLSERROR".equals(xmlError.getMessage(i))) {
                    return false;
                }
            }//for
        }
        // Any other error, including one that is not an OMServerException, allows a single retry
        // with the previous source.
        return true;
    }//canManageException
}
