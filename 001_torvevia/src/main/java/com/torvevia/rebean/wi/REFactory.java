package com.torvevia.rebean.wi;

import com.torvevia.rebean.internal.util.Assert;
import com.torvevia.rebean.util.REDocDictObjectFactory;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.internal.RebeanXMLProvider;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.cpi.CPIGFont;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.om.OMCustomSortInfo;
import com.torvevia.wp.om.OMCustomSortLov;
import com.torvevia.wp.om.OMDataProvider;
import com.torvevia.wp.om.OMDsObjectFactory;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.om.OMSqlNode;
import com.torvevia.wp.tpi.TPPFactory;
import com.torvevia.wp.xml.XMLError;

import java.awt.Color;

/**
 * <code>REFactory</code> is the REBean implementation of the Cpi factory.
 * It provides factory methods to create objects specific to the REBean
 * implementation.
 */
public class REFactory extends TPPFactory {

  /**
   * Protected so instances come from setDefaultFactory or a subclass rather than ad hoc
   * construction.
   */
  protected REFactory(){
  }

  /**
   * Set this factory as the default factory for CPI.
   */
  public static void setDefaultFactory() {
    // Installs a new instance globally; later calls to getREFactory return whatever was last set
    // here.
    CPIFactory.setFactory(new REFactory());
  }
  /**
   * Returns the instance of the factory.
   * @return the instance of the factory.
   */
  public static REFactory getREFactory() {
    // Throws ClassCastException if the CPI default factory was set to something other than an
    // REFactory.
    return (REFactory)CPIFactory.getCPIFactory();
  }
  
  public CPIGraphics createGraphics() {
    return new DecorationImpl();
  }



  /**
   * Same decoration as the no-argument form, but with font and colours fixed at creation.
   */
  public CPIGraphics createGraphics(CPIGFont font, Color background, Color foreground) {
    return new DecorationImpl(font, background, foreground);
  }

  public OMDsObjectFactory createDocDictObjFactory(OMI18n instance){
    return new REDocDictObjectFactory(instance); 
  }

  /**
   * Creates a plain SQL container when no definition is given, otherwise a
   * select statement.
   */
  public OMSqlNode createSQLNode(OMDataProvider provider, String tag, String definition, boolean monitorTag) {
    // A null definition is the only signal for a container; an empty string still produces a
    // select statement.
    if (definition == null) {
      return new SQLContainerImpl(provider, tag, monitorTag);
    } else {
      return new SQLSelectStatementImpl(provider, tag, definition, monitorTag);
    }
  }

  /**
   * Copies keep the concrete class of the source; any other node type yields null, so callers must
   * handle that.
   */
  public OMSqlNode copySQLNode(OMSqlNode src, OMDataProvider provider, OMSqlNode parent) {
    if (src instanceof SQLContainerImpl) {
      return new SQLContainerImpl((SQLContainerImpl)src, provider, parent);
    } else if (src instanceof SQLSelectStatementImpl) {
      return new SQLSelectStatementImpl((SQLSelectStatementImpl)src, provider, parent);
    } else {
      return null;
    }
  }

  /**
   * Builds the exception from the single entry the XML error marks as the user error, ignoring the
   * others.
   */
  protected ServerException createSimpleServerException(XMLError error) {

    int index = error.getUserErrorIndex();

    // Throws NumberFormatException if the error code at that index is not a decimal integer.
    int code = Integer.parseInt(error.getErrorCode(index));

    return new ServerException(error.getComponent(index),
                               code,
                               error.getErrorType(index),
                               error.getMessage(index),
                               REExceptionFactory.createFullErrorCode(error.getPrefix(index), code));
  }

  public OMCustomSortLov createCustomSortLov(OMCustomSortInfo info) {
    return new CustomSortValuesImpl(info);
  }

  /**
   * Throws ClassCastException if the CPI provider was set without going through setXMLProvider.
   */
  public static RebeanXMLProvider getRebeanXMLProvider() {
    return (RebeanXMLProvider)CPIFactory.getXMLProvider();
  }

  /**
   * Sets the XMLProvider to be used for this factory.
   * @param prov an implementation of XMLProvider to use by this factory.
   */
  public static void setXMLProvider(RebeanXMLProvider prov) {
    // Rejects null so getRebeanXMLProvider never casts a missing provider.
    Assert.isNotNull(prov, "prov");
    CPIFactory.setXMLProvider(prov);
  }
}
