package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIGraphics;

import java.io.Serializable;

/**
 * This class is used internally to insure an unicity of styles.
 */
class XMLStyle implements Serializable {

  private CPIGraphics _graphics;
  private int _xmlId;
  private int _xmlParentId;
  
  XMLStyle(CPIGraphics graphics, int xmlId, int xmlParentId) {
    _graphics = graphics;
    _xmlId = xmlId;
    _xmlParentId = xmlParentId;
  }
  
  CPIGraphics getGraphics() {
    return _graphics;
  }
  
  int getXmlId() {
    return _xmlId;
  }

  int getXmlParentId() {
    return _xmlParentId;
  }

}
