/*
 * Gathers the datasource list of a document by acting as the callback handler passed to
 * XMLDataSourcesLoader.load. The loader hands back the list through setDataSourceList and reports
 * the outcome through documentLoaded, documentLoadingError or documentLoadingWarning. These calls
 * update the list's loaded flag, this object's _isLoaded and _status, and may forward the token or
 * error to the owning OMDocument. load returns _isLoaded as it stands when the loader call
 * returns.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLDataSources;
import com.torvevia.wp.xml.XMLDataSourcesHandler;
import com.torvevia.wp.xml.XMLDataSourcesLoader;
import com.torvevia.wp.xml.XMLDocToken;
import com.torvevia.wp.xml.XMLError;
import com.torvevia.wp.xml.XMLProvider;

import java.io.Serializable;

/**
 * Used to retrieve the list of datasources of a report
 * OMDataSourceListLoader listen to XML Callback to retrieve the list
 */

public class OMDataSourceListLoader implements XMLDataSourcesHandler, DBGTraceable, Serializable
{
    public OMDataSourceListLoader(OMDocument doc)
    {
        // A status of 0 means no error and 1 means an error was reported.
        _status = 0;
        _doc = doc;
        _isLoaded = false;
    }

    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }

    public void onStartLoad()
    {
    }

    public void onEndLoad()
    {
    }

    public void setDocument(OMDocument doc)
    {
        _doc = doc;
    }

    public XMLDataSources getDataSources()
    {
        return _dsList;
    }

    /* (non-Javadoc)
     * @see com.torvevia.wp.xml.XMLDataSourcesHandler#setDataSourceList(com.torvevia.wp.xml.XMLDataSources)
     */
    public void setDataSourceList(XMLDataSources arg0)
    {
        _dsList=arg0;
        
    }

    public boolean load(XMLProvider prov, CPIConnection cnx)
    {
        XMLDataSourcesLoader.load(prov, cnx, this);
        // This reflects only callbacks made before XMLDataSourcesLoader.load returned.
        return _isLoaded;
    }

    public void setDocumentToken(XMLDocToken docToken)
    {
        if(docToken == null)
        {
            // A missing token is reported as an internal error through the normal error path, so
            // the document is told about it.
            XMLError error = new XMLError();
            error.addError("ERR", "WIJ", "", "INTERNAL", "No token returned from server");
            documentLoadingError(error);
        } else
        if(_doc != null)
            _doc.setToken(docToken.getToken());
    }

    public void documentLoadingError(XMLError error)
    {
        _status = 1;
        // documentLoaded needs a list to flag, so without one only the local flag is cleared.
        if(_dsList != null)
            documentLoaded(false);
        else
            _isLoaded = false;
        if(DBGMain.isErrorEnabled(this))
            DBGMain.log(1, this, (new StringBuffer("Error while Loading: ")).append(error.getReason()).toString(), null);
        if(_doc != null)
            _doc.documentLoadingError(error);
    }

    public void documentLoadingWarning(XMLError error)
    {
        if(DBGMain.isWarnEnabled(this))
            DBGMain.log(2, this, (new StringBuffer("Warning while Loading: ")).append(error.getReason()).toString(), null);
    }

    public void documentLoaded(boolean loaded)
    {
        // A failed load leaves an earlier error status of 1 in place. _dsList must already be set,
        // or the next line fails.
        if(loaded)
            _status = 0;
        _dsList.setLoaded(loaded);
        _isLoaded = loaded;
    }

    public int getLoadStatus()
    {
        return _status;
    }

   
    private int _status;
    private boolean _isLoaded;
    private OMDocument _doc;
    private XMLDataSources _dsList;
    private static final int DBG_CLASS_ID;
    /**
     * Return the Class object associated with the class or interface with the given string name
     * @param className of the class
     **/
    static Class classForName(String className) {
        try {
            return Class.forName( className );
        } catch(ClassNotFoundException e) {
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause( e );
        }
    }

    static Class omDataSourceListLoaderClass;

    static 
    {
        // The class is looked up by name once and cached, and a fresh debug class ID is obtained
        // from it when the class initializes.
        DBG_CLASS_ID = DBGClassIDGenerator.getNewID(omDataSourceListLoaderClass == null ? (omDataSourceListLoaderClass = classForName("com.torvevia.wp.om.OMDataSourceListLoader")) : omDataSourceListLoaderClass);
    }

}
