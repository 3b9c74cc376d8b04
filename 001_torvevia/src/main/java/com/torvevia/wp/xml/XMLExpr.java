package com.torvevia.wp.xml;

/**
 * This object represents an expression
 */
public class XMLExpr
{
  /**
   * Allowed values for the expression type; the constructor does not check that a given type is
   * one of them.
   */
  public static final int NONE = 0;
  public static final int ALIAS = 1;
  public static final int FORMULA = 2;
  public static final int UNIQNAME = 3;

  /**
   * Fields are public, so they can be changed directly without going through the getters.
   */
  public int    _exprType;
  public String _vid;
  public String _content;

  /**
   * Creates a <code>XMLExpr</code> object
   * 
   * @param type of the expression
   * @param vid vid associated to the object
   * @param content string value
   */
  public XMLExpr(int type, String vid, String content)
  {
    _exprType = type;
    _vid = vid;
    _content = content;
  }

  /**
   * Return the type of the expression
   * 
   * @return the type of the expression
   */
  public int getType()
  {
    return _exprType;
  }

  /**
   * Return the vid associated
   * 
   * @return the vid associated
   */
  public String getId()
  {
    return _vid;
  }

  /**
   * Return the text of the expression
   * 
   * @return the text of the expression
   */
  public String getContent()
  {
    return _content;
  }
}
