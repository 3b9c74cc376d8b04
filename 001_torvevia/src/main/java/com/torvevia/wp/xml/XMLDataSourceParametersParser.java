/*
 * Reads parameter elements and reports key-date parameters to an XMLDataSourceParametersHandler,
 * tagged with the provider's dpid. DSPARAMS children lead to parameter definitions built from
 * nested PROPERTY name/value pairs. PARAMS children lead to value lists, where
 * createParameterValues is called before the addValue calls for that parameter. Only a DSPARAM
 * named ds.keydate and a PARAM named dp.kd.value are handled; other names are ignored without
 * logging.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public final class XMLDataSourceParametersParser implements DBGTraceable {

	/**
	 * Default for every property in parseKeydateProperties, so the length tests there work without
	 * null checks and a missing property stays empty.
	 */
	private static final String EMPTY = "";
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(
			XMLDataSourceParametersParser.class);

	public int getDebugClassID() {
		return DBG_CLASS_ID;
	}
	
	/**
	 * Children other than DSPARAMS and PARAMS are ignored without a message.
	 */
	public static void parseDataSourceParameters(Element paramsElement,
			XMLDataSourceParametersHandler paramHandler, String dpid) {
		NodeList items = paramsElement.getChildNodes();
		int len = items.getLength();
		for (int i = 0; i < len; i++) {
			Node item = items.item(i);
			if (item != null && (item.getNodeType() == Node.ELEMENT_NODE)) {
				Element elt = (Element) item;
				String eltName = elt.getNodeName();
				if (eltName.equals("DSPARAMS")) {
					// data source parameters
					parseDSParam(elt, paramHandler, dpid);
				} else if (eltName.equals("PARAMS")) {
					// data provider parameters
					parseDPParam(elt, paramHandler, dpid);
				}
				
			}
		}
	}

	/**
	 * Create parameters from data source parameters
	 * @param dsParam the DSPARAMS element
	 */
	
	private static void parseDSParam(Element dsParam,
			XMLDataSourceParametersHandler paramHandler, String dpid) {
		NodeList items = dsParam.getChildNodes();
		int len = items.getLength();
		
		for (int i = 0; i < len; i++) {
			Node item = items.item(i);
			if (item != null && (item.getNodeType() == Node.ELEMENT_NODE)) {
				Element elt = (Element) item;
				String eltName = elt.getNodeName();
				if (eltName.equals("DSPARAM")) {
					String sName = elt.getAttribute("NAME");
					if (elt.getChildNodes() != null) { 
						// only the key date parameter is handled
						if (sName.equals("ds.keydate")) {
							parseKeydateProperties(elt, paramHandler, dpid);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Create parameters from data provider parameters
	 */
	
	static void parseDPParam(Element dpParam, XMLDataSourceParametersHandler paramHandler, String dpid) {
		NodeList items = dpParam.getChildNodes();
		int len = items.getLength();
		for (int i = 0; i < len; i++) {
			Node item = items.item(i);
			if (item != null && (item.getNodeType() == Node.ELEMENT_NODE)) {
				Element elt = (Element) item;
				String eltName = elt.getNodeName();
				if (eltName.equals("PARAM")) {
					// The NAME attribute is passed on as the parameter name used by
					// createParameterValues and addValue.
					String paramType = elt.getAttribute("NAME");
					if (elt.getChildNodes() != null) { 
						// only the key date value parameter is handled
						if (paramType.equals("dp.kd.value")) {
							parseKeydateValue(elt, paramHandler, paramType, dpid);
						}
					}
				}
			}
		}
	}

	/**
	 * the value parameter
	 * @param parameter : PARAM element
	 * @param paramName : name of the parameter
	 */
	
	private static void parseKeydateValue(Element parameter,
			XMLDataSourceParametersHandler paramHandler, String paramName, String dpid) {
		String sIsDefault = parameter.getAttribute("ISDEFAULT");
		// Only the exact text "true" marks the values as default; a missing ISDEFAULT gives "" and
		// therefore false.
		paramHandler.createParameterValues(dpid, paramName, sIsDefault.equals("true"));
		NodeList children = parameter.getChildNodes();
		int len = children.getLength();
		for (int i = 0; i < len; i++) {
			Node child = children.item(i);
			if (child != null && (child.getNodeType() == Node.ELEMENT_NODE)) {
				Element eltC = (Element) child;
				String eltNameC = eltC.getNodeName();
				if (eltNameC.equals("VALUE")) {
					// Only the first child node's text is taken, so <VALUE>abc</VALUE> adds "abc";
					// an empty VALUE adds nothing and logs a level 1 error. addValue carries no
					// dpid, so values follow the createParameterValues call made just before.
					NodeList textNode = child.getChildNodes();
					if (textNode.getLength() > 0 ) {
						paramHandler.addValue(paramName, ((Text)textNode.item(0)).getData());
					} else {
						if (DBGMain.isErrorEnabled(XMLDataSourceParametersParser.class))
							DBGMain.log(1, XMLDataSourceParametersParser.class,
								"DataSourceParameter's value missing", null);
					}
				}
			}
		}
	}
	
	/**
	 * the properties of the key date parameter
	 * @param parameter : DSPARAM element
	 */

	private static void parseKeydateProperties(Element parameter, XMLDataSourceParametersHandler paramHandler,
			String dpid) {
		String caption = EMPTY;
		String defaultValue = EMPTY;
		String idInstance = EMPTY;
		String isRequired = EMPTY;
		
		NodeList children = parameter.getChildNodes();
		int len = children.getLength();
		Element captionParam = null;
		Element idInstanceParam = null;
		Element isRequiredParam = null;
		for (int i = 0; i < len; i++) {
			Node child = children.item(i);
			if (child != null && (child.getNodeType() == Node.ELEMENT_NODE)) {
				Element eltC = (Element) child;
				String eltNameC = eltC.getNodeName();
				// Scans PROPERTY grandchildren of each PROPERTIES child; a name seen twice keeps
				// the later VALUE.
				if (eltNameC.equals("PROPERTIES")) {
					NodeList gChildren = eltC.getChildNodes();
					int gLen = gChildren.getLength();
					for (int j = 0; j < gLen; j++) {
						Node gChild = gChildren.item(j);
						if (gChild != null && (gChild.getNodeType() == Node.ELEMENT_NODE)) {
							Element eltGC = (Element) gChild;
							String eltNameGC = eltGC.getNodeName();
							if (eltNameGC.equals("PROPERTY")) {
								String value = eltGC.getAttribute("NAME");
								if (value.equals("param.caption")) {
									caption = eltGC.getAttribute("VALUE");
								} else if (value.equals("param.defaultvalue")) {
									defaultValue = eltGC.getAttribute("VALUE");
								} else if (value.equals("param.idinstance")) {
									idInstance = eltGC.getAttribute("VALUE");
								} else if (value.equals("param.isrequired")) {
									isRequired = eltGC.getAttribute("VALUE");
								}
							}
						}
					}
				}
			}
		}
		// A parameter is added only when both idinstance and caption are non-empty. An empty
		// default becomes null, and only "true" makes it required: idinstance "k1", caption "Key",
		// no default and isrequired "no" give addParam(dpid, "k1", "Key", null, false).
		if (idInstance.length() > 0 && caption.length() > 0) {
		   	paramHandler.addParam(dpid, idInstance, caption, defaultValue.length() > 0 ? defaultValue : null, isRequired.equals("true"));
		}
	}
}
