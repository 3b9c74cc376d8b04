/*
 * Sends upload-blob and add-resource requests through an XMLProvider and reports the outcome to an
 * XMLResourceManagerHandler. Both methods hold the connection's monitor for the whole exchange, so
 * requests on one connection run one at a time. Each falls back to the factory provider when none
 * is given and passes a StringHolder to the provider, whose value becomes the return. A response
 * error goes to documentLoadingError and yields an empty string; otherwise any document token is
 * set and documentLoaded(true) follows.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.embeddedresource.StringHolder;

import java.io.InputStream;

public class XMLResourceManager
  implements DBGTraceable
{
  private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLResourceManager.class);

  public int getDebugClassID()
  {
    return DBG_CLASS_ID;
  }

  public static String uploadBlob(XMLProvider provider, CPIConnection connection, XMLResourceManagerHandler handler, String documentFileName, int tokenMode, String requestType, InputStream stream)
  {
    StringHolder strHolder = new StringHolder();
    // The lock is held through the handler callbacks below as well, not only during the provider
    // call.
    synchronized (connection) {
      if (DBGMain.isInfoEnabled(XMLResourceManager.class))
      {
        DBGMain.log(5, XMLResourceManager.class, new StringBuffer().append("Running document token ").append(documentFileName).toString(), null);
      }

      if (provider == null)
      {
        provider = CPIFactory.getXMLProvider();
      }

      XMLDocument responseDocument = provider.uploadBlob(connection, documentFileName, tokenMode, requestType, stream, strHolder);

      if (responseDocument != null)
      {
        XMLError error = responseDocument.getError();
        if (error.isError())
        {
          handler.documentLoadingError(error);
          // Returning here skips documentLoaded; the lock is released on leaving the synchronized
          // block.
          return "";
        }

        XMLDocToken docToken = responseDocument.getDocumentToken();
        if (null != docToken)
        {
          handler.setDocumentToken(docToken);
        }
      }

      DBGMain.log(5, XMLResourceManager.class, "uploadBlob Done", null);

      // Also reached when the provider returned null, so documentLoaded(true) is then sent with no
      // error or token check.
      handler.documentLoaded(true);
    }
    return strHolder.value;
  }

  public static String addResource(XMLProvider provider, CPIConnection connection, XMLResourceManagerHandler handler, String documentFileName, String requestType, String attrName, String attrType)
  {
    StringHolder strHolder = new StringHolder();
    synchronized (connection) {
      if (DBGMain.isInfoEnabled(XMLResourceManager.class))
      {
        DBGMain.log(5, XMLResourceManager.class, new StringBuffer().append("Running document token ").append(documentFileName).toString(), null);
      }

      if (provider == null)
      {
        provider = CPIFactory.getXMLProvider();
      }

      // Unlike uploadBlob, the token mode is not a parameter but is read from the shared
      // XMLFactory at call time.
      int tokenMode = XMLFactory.getXMLFactory().getTokenMode();
      XMLDocument responseDocument = provider.addResource(connection, documentFileName, tokenMode, requestType, attrName, attrType, strHolder);

      if (responseDocument != null)
      {
        XMLError error = responseDocument.getError();
        if (error.isError())
        {
          handler.documentLoadingError(error);
          return "";
        }

        XMLDocToken docToken = responseDocument.getDocumentToken();
        if (docToken != null)
        {
          handler.setDocumentToken(docToken);
        }
      }

      DBGMain.log(5, XMLResourceManager.class, "addResource Done", null);

      handler.documentLoaded(true);
    }
    return strHolder.value;
  }
}
