package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

/**
 * Static helpers that send a document-properties request and report the token, error or warning,
 * and completion to the handler.
 */
public class XMLSetDocProperties implements DBGTraceable {

	  private static final int  DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLSetDocProperties.class);
	  
	  /** Debug ID. */
	  public int getDebugClassID() {
	    return DBG_CLASS_ID;
	  }

	  /**
	   * Sets the properties of a document using the default provider.
	   *
	   * @param connection connection to the server
	   * @param handler handler receiving the token, errors and warnings
	   * @param docId id of the document
	   * @param docPropertiesString the properties to set
	   */
	  public static void setProperties(CPIConnection connection,
	  								XMLHandler handler,
		                            String docId, String docPropertiesString)
	  {

	     DBGMain.log(5, XMLPublishDoc.class, "Loading", null);

	     setProperties(null, connection, handler, docId, docPropertiesString);

	  }

	  /**
	   * Sets the properties of a document.
	   *
	   * @param provider base provider used to return the result (if null, use the default provideur)
	   * @param connection connection to the server
	   * @param handler handler receiving the token, errors and warnings
	   * @param docId id of the document
	   * @param docPropertiesString the properties to set
	   */
	  public static void setProperties(XMLProvider provider, CPIConnection connection,
	  								XMLHandler handler,
		                            String docId, String docPropertiesString)
	  {

	    //if no provider defined then get the default one
	    if(provider == null)
	    {
	      provider = CPIFactory.getXMLProvider();
	    }


	    XMLDocument doc = provider.setDocumentProperties(connection, docId, XMLFactory.getXMLFactory().getTokenMode(), docPropertiesString);

	    XMLError error = doc.getError();

	    XMLDocToken token = doc.getDocumentToken();
	    if (token != null)
	    {
	      // The token is passed on before the error check, so it is kept even when the request
	      // fails.
	      handler.setDocumentToken(token);
	    }
	    // If errors
	    if (error.isError())
	    {
	      // On error documentLoaded is never called; a warning still leads to
	      // documentLoaded(true).
	      handler.documentLoadingError(error);
	      return;
	    } else {
	      // Manage warning
	      if (error.isWarning()) {
	        handler.documentLoadingWarning(error);
	      }
	    }

	    DBGMain.log(5, XMLSetDocProperties.class,
	                "Loading Done", null);

	    handler.documentLoaded(true);

	  }

}
