/*
 * Sends formula and variable requests for an object through an XMLProvider and feeds the XML reply
 * into an XMLFormulaHandler. Every public entry builds its request through callProcessVariable
 * with a fixed operation code, and calls on one connection are serialized by locking that
 * connection. Each reply is handled the same way: the document token goes to the handler first, an
 * error ends the call after documentLoadingError, and a warning is reported while processing
 * continues. Then a FORMULA element, WAREHOUSE elements or both are parsed, and the handler is
 * told which variable changed or that loading finished.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLFormula
  implements DBGTraceable
{
  private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLFormula.class);

  public static final int MEASURE = 0;

  public static final int DIMENSION = 1;

  public static final int DETAIL = 2;

  public static final int NONE = 3;

  public int getDebugClassID()
  {
    return DBG_CLASS_ID;
  }

  /**
   * Passing a null provider makes the overload fetch the default one from CPIFactory.
   */
  public static void processVariable(CPIConnection conn, XMLFormulaHandler sh, String object, String column, String variable, String function, String table, String key, int aggr, String operation)
  {
    processVariable(null, conn, sh, object, column, variable, function, table, key, aggr, operation);
  }

  /**
   * A null key is replaced with an empty string before the provider call; every other argument is
   * passed through as given, and the provider's document is returned unchecked.
   */
  private static XMLDocument callProcessVariable(XMLProvider provider, CPIConnection conn, String object, int format, String column, String variable, String function, String table, String key, int aggr, String operation)
  {
    if (key == null)
      key = "";
    return provider.processVariable(conn, object, format, column, variable, function, table, key, aggr, operation);
  }

  public static void processVariable(XMLProvider provider, CPIConnection conn, XMLFormulaHandler sh, String object, String column, String variable, String function, String table, String key, int aggr, String operation)
  {
    // Locking on conn keeps a second request on the same connection from interleaving with this
    // one; a null conn makes entering the block throw NullPointerException.
    synchronized (conn)
    {
      DBGMain.log(5, XMLFormula.class, "Loading", null);

      if (provider == null)
      {
        provider = CPIFactory.getXMLProvider();
      }
      int format = XMLFactory.getXMLFactory().getTokenMode();
      XMLDocument doc = callProcessVariable(provider, conn, object, format, column, variable, function, table, key, aggr, operation);

      XMLError error = doc.getError();

      // The token is handed over before the error check, so the handler receives it even for a
      // failed request.
      XMLDocToken dt = doc.getDocumentToken();

      if (dt != null) {
        sh.setDocumentToken(dt);
      }

      if (error.isError()) {
        sh.documentLoadingError(error);

        // On error nothing is parsed and documentLoaded is not called.
        return;
      }if (error.isWarning()) {
        sh.documentLoadingWarning(error);
      }
      DBGMain.log(5, XMLFormula.class, "Loading Done", null);

      Node rootx = doc.getRoot();
      // Only the first FORMULA element the walker finds is parsed.
      Element docRoot = new XMLWalker(rootx).getNextElement("FORMULA");

      if (docRoot != null) {
        parseResponse(sh, docRoot);
      }
      // Unlike load, this also parses every WAREHOUSE element of the reply into the handler's data
      // dictionary.
      parseResponse(doc.getRoot(), sh);

      sh.documentLoaded(true);
    }
  }

  public static void load(CPIConnection conn, XMLFormulaHandler sh, String object, String column, String variable)
  {
    load(null, conn, sh, object, column, variable);
  }

  public static void load(XMLProvider provider, CPIConnection conn, XMLFormulaHandler sh, String object, String column, String variable)
  {
    synchronized (conn)
    {
      DBGMain.log(5, XMLFormula.class, "Loading", null);

      if (provider == null)
      {
        provider = CPIFactory.getXMLProvider();
      }
      int format = XMLFactory.getXMLFactory().getTokenMode();

      // load sends empty function, table and key, aggregation 0 and operation "2", and afterwards
      // reads only the FORMULA element.
      XMLDocument doc = callProcessVariable(provider, conn, object, format, column, variable, "", "", "", 0, "2");

      XMLError error = doc.getError();

      XMLDocToken dt = doc.getDocumentToken();

      if (dt != null) {
        sh.setDocumentToken(dt);
      }

      if (error.isError()) {
        sh.documentLoadingError(error);

        return;
      }if (error.isWarning()) {
        sh.documentLoadingWarning(error);
      }
      DBGMain.log(5, XMLFormula.class, "Loading Done", null);

      Node rootx = doc.getRoot();
      Element docRoot = new XMLWalker(rootx).getNextElement("FORMULA");

      if (docRoot != null) {
        parseResponse(sh, docRoot);
      }

      sh.documentLoaded(true);
    }
  }

  /**
   * The last VALUE child wins: with VALUE elements "a" then "b", addFormula receives "b"; with no
   * VALUE child, addFormula is not called.
   */
  private static void parseResponse(XMLFormulaHandler sh, Element root)
  {
    String formula = null;

    NodeList nl = root.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++) {
      Node child = nl.item(i);

      if ((child == null) || (child.getNodeType() != Node.ELEMENT_NODE))
        continue;
      Element current = (Element)child;
      String nm = current.getTagName();

      if (nm.compareTo("VALUE") == 0) {
        formula = XMLHelper.decodeDataString(current);
      }
    }

    if (formula != null)
      sh.addFormula(formula);
  }

  public static void addVariable(CPIConnection conn, XMLFormulaHandler sh, String object, String column, String variable, String table, int aggr)
  {
    addVariable(null, conn, sh, object, column, variable, table, aggr);
  }

  public static void addVariable(XMLProvider provider, CPIConnection conn, XMLFormulaHandler sh, String object, String column, String variable, String table, int aggr)
  {
    synchronized (conn)
    {
      DBGMain.log(5, XMLFormula.class, "Adding Variable", null);

      if (provider == null)
      {
        provider = CPIFactory.getXMLProvider();
      }
      int format = XMLFactory.getXMLFactory().getTokenMode();

      // The table argument lands in the key slot, the function and table slots are empty, and the
      // operation is "0".
      XMLDocument doc = callProcessVariable(provider, conn, object, format, column, variable, "", "", table, aggr, "0");

      XMLError error = doc.getError();

      XMLDocToken dt = doc.getDocumentToken();

      if (dt != null) {
        sh.setDocumentToken(dt);
      }

      if (error.isError()) {
        sh.documentLoadingError(error);

        return;
      }if (error.isWarning()) {
        sh.documentLoadingWarning(error);
      }
      DBGMain.log(5, XMLFormula.class, "Adding Variable Done", null);

      // The reply's WAREHOUSE elements refresh the handler's dictionary before addVariable is told
      // the column name.
      parseResponse(doc.getRoot(), sh);

      sh.addVariable(column);
    }
  }

  public static void updateVariable(CPIConnection conn, XMLFormulaHandler sh, String object, String previous, String name, String expression, String table, int aggr)
  {
    updateVariable(null, conn, sh, object, previous, name, expression, table, aggr);
  }

  public static void updateVariable(XMLProvider provider, CPIConnection conn, XMLFormulaHandler sh, String object, String previous, String name, String expression, String table, int aggr)
  {
    synchronized (conn)
    {
      DBGMain.log(5, XMLFormula.class, "Update Variable", null);
      if (provider == null) {
        provider = CPIFactory.getXMLProvider();
      }
      int form = XMLFactory.getXMLFactory().getTokenMode();

      // Slots shift here: name is sent as column, expression as variable, previous in the table
      // slot and table in the key slot, with operation "1".
      XMLDocument doc = callProcessVariable(provider, conn, object, form, name, expression, "", previous, table, aggr, "1");

      XMLError error = doc.getError();
      XMLDocToken dt = doc.getDocumentToken();
      if (dt != null) {
        sh.setDocumentToken(dt);
      }

      if (error.isError()) {
        sh.documentLoadingError(error);

        return;
      }if (error.isWarning()) {
        sh.documentLoadingWarning(error);
      }
      DBGMain.log(5, XMLFormula.class, "Adding Variable Done", null);
      parseResponse(doc.getRoot(), sh);

      sh.updateVariable(name);
    }
  }

  public static void removeVariable(CPIConnection conn, XMLFormulaHandler sh, String object, String camClass, String expression, String key)
  {
    removeVariable(null, conn, sh, object, camClass, expression, key);
  }

  public static void removeVariable(XMLProvider provider, CPIConnection conn, XMLFormulaHandler sh, String object, String camClass, String expression, String key)
  {
    synchronized (conn)
    {
      DBGMain.log(5, XMLFormula.class, "Removing Variable", null);

      if (provider == null)
      {
        provider = CPIFactory.getXMLProvider();
      }
      int form = XMLFactory.getXMLFactory().getTokenMode();

      // expression is sent as column, "True" as function and camClass in the table slot, with an
      // empty key, aggregation 0 and operation "4".
      XMLDocument doc = callProcessVariable(provider, conn, object, form, expression, "", "True", camClass, "", 0, "4");

      XMLError error = doc.getError();

      XMLDocToken dt = doc.getDocumentToken();

      if (dt != null) {
        sh.setDocumentToken(dt);
      }

      if (error.isError()) {
        sh.documentLoadingError(error);

        return;
      }if (error.isWarning()) {
        sh.documentLoadingWarning(error);
      }
      DBGMain.log(5, XMLFormula.class, "Removing Variable Done", null);

      parseResponse(doc.getRoot(), sh);

      sh.removeVariable(expression);
    }
  }

  /**
   * Each WAREHOUSE element the walker returns is parsed into the dictionary from sh.getDocDict(),
   * until getNextElement yields null.
   */
  public static void parseResponse(Node rootx, XMLFormulaHandler sh)
  {
    XMLWalker trw = new XMLWalker(rootx);

    Element wRoot = null;
    while ((wRoot = trw.getNextElement("WAREHOUSE")) != null)
      XMLDataSourceParser.parseWarehouse(wRoot, sh.getDocDict());
  }
}
