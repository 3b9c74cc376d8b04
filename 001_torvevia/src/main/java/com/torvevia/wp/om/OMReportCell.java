package com.torvevia.wp.om;

import com.torvevia.rebean.wi.Alerter;
import com.torvevia.rebean.wi.Alerters;
import com.torvevia.rebean.wi.Alignment;
import com.torvevia.rebean.wi.Attributes;
import com.torvevia.rebean.wi.Cell;
import com.torvevia.rebean.wi.CellContentType;
import com.torvevia.rebean.wi.Font;
import com.torvevia.rebean.wi.FormatNumber;
import com.torvevia.wp.cpi.CPICell;
import com.torvevia.wp.cpi.CPIConstants;
import com.torvevia.wp.cpi.CPIGFont;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPISize;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLConverter;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class represents a cell in the preview document.
 *
 */
public class OMReportCell extends OMReportElement implements OMCellModel, Cell, Alerters, DBGTraceable
{
  /**
   * To fit automagically the size to the expression size (width).
   */
  protected boolean _autoFitWidth;

  /**
   * To fit automagically the size to the expression size (height).
   */
  protected boolean _autoFitHeight;

  /**
   * The horizontal padding size
   */
  private int _hPadding;

  /**
   * The vertical padding size
   */
  private int _vPadding;

  protected int m_iType;

 private  String m_sReadContentAs;

  /**
   * The expression
   */
  private OMReportExpression _expression;


  /**
   * True if the contents contains a reference to a Web Intelligence Macro
   */
  private boolean _containsMacro;

  /**
   * True if it's a section cell
   */
  private boolean _sectionCell;

  public static final int DEFAULT_WIDTH = CPIConstants.fromMetric(4050);
  public static final int DEFAULT_HEIGHT = CPIConstants.fromMetric(675);

  public static final int DEFAULT_SECTION_CELL_WIDTH = CPIConstants.fromMetric(8100);
  public static final int DEFAULT_SECTION_CELL_HEIGHT = CPIConstants.fromMetric(675);
  private OMFormatNumber m_oFormatNumber;

  /**
   * All the alerters ids (or null if none).
   */
  protected Vector _vAlertersID;
  static Class reportCellClass;
  /**
   * The class is resolved once and cached in reportCellClass; a missing class surfaces as
   * NoClassDefFoundError during class initialization.
   */
  private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(((reportCellClass == null) ? (reportCellClass = loadClass("com.torvevia.wp.om.OMReportCell")) : reportCellClass));
  String _resultCellValue;


  /**
   * Constructor
   */
  public OMReportCell(OMI18n providerI18n, boolean b)
  {
    super(providerI18n);
  }

  public OMReportCell(OMI18n providerI18n)
  {
    super(providerI18n);
    init((CPIGraphics)null);

    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Cell) OMReportCell()", null);
  }

  /**
   * Constructor from an existing expression.
   */
  public OMReportCell(OMI18n i18n, OMReportExpression expression, boolean macro, boolean believed)
  {
    super(i18n);

    init((CPIGraphics)null);

    // With believed set, the expression is stored as given: no value-expression wrapping, no
    // section-cell recomputation and no property change event.
    if (believed)
      //if believe, setting this field directly
      _expression = expression;
    else
      setExprEx(expression);

    _containsMacro = macro;
  }

  /**
   * Constructor from an existing cell.
   *
   * @param cell
   *            the cell to copy.
   */
  protected OMReportCell(OMReportCell cell)
  {
    super(cell);

    _autoFitWidth = cell._autoFitWidth;
    _autoFitHeight = cell._autoFitHeight;
    _hPadding = cell._hPadding;
    _vPadding = cell._vPadding;
    // Deep copy of the expression; a cell with no expression gives a copy with no expression.
    _expression = (cell._expression == null) ? null : cell._expression.createByCopy(false);

    _containsMacro = cell._containsMacro;
    _sectionCell = cell._sectionCell;
    m_iType = cell.m_iType;
    m_sReadContentAs = cell.m_sReadContentAs;

    // The alerter id vector is copied, so adding or removing alerters on one cell
    // does not change the other.
    _vAlertersID = (cell._vAlertersID == null) ? null : new Vector(cell._vAlertersID);

    // The number format object is shared and marked as used in a cell.
    setFormatNumberEx(cell.getFormatNumberEx());
  }

  public int getDebugClassID()
  {
    return DBG_CLASS_ID;
  }

  /**
   * Initialize the class
   */
  protected void init(CPIGraphics gStyle)
  {
    setDefaultLayout();

    if (gStyle != null)
      setStyle(gStyle);
  }

  /**
   * Return the cell name.
   *
   * @return the cell name.
   */
  public String getName()
  {
    return (_expression == null) ? "" : _expression.getName();
  }

  /**
   * Set the cell name.
   *
   * @param name
   *            the cell name to set.
   */
  public void setName(String name)
  {
    String previous = (_expression != null) ? _expression.getName() : null;
    if (name != null && name.length() != 0)
    {
      // A non-empty name becomes a constant text formula; null or "" clears the cell to an empty
      // data template.
      _expression = new OMConstantFormula(getI18n(), name);
    }
    else
    {
      _expression = new OMDataTemplate(getI18n());
    }

    // previous is null when there was no expression before.
    onPropertyChange("P_RCELL_TEXT", previous, _expression.getName());
  }

  /**
   * Set the graphics used for rendering the cell.
   *
   * @param g
   *            the graphics.
   */
  public void setGraphics(CPIGraphics g)
  {
    // Set the graphics properties of the element
    setStyle(g);
  }

  /**
   * Return the graphics used to render and edit this cell.
   *
   * @return the graphics used to render and edit this cell.
   */
  public CPIGraphics getGraphics()
  {
     // Return the graphics properties of the element
    return getStyle();
  }

  /**
   * Called when the element is added in the body: resets section cell flag
   */
  public void onAdd()
  {
    super.onAdd();
    resetIsSectionCell();
  }


  /**
   * Return true if the cell is auto-fit.
   *
   * @return true if the cell is auto-fit.
   */
  public boolean isAutoFitWidth()
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Cell) OMReportCell.isAutoFitWidth", null);

    return _autoFitWidth;
  }

  /**
   * Return true if the cell is auto-fit.
   *
   * @return true if the cell is auto-fit.
   */
  public boolean isAutoFitHeight()
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Cell) OMReportCell.isAutoFitHeight", null);

    return _autoFitHeight;
  }

  /**
   * Set the cell auto-fit.
   *
   * @param autoFit
   *            the new value.
   */
  public void setAutoFitWidth(boolean autoFit)
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Cell) OMReportCell.setAutoFitWidth autoFit=" + autoFit, null);
    if (_autoFitWidth != autoFit)
    {
      boolean old = _autoFitWidth;
      _autoFitWidth = autoFit;

      onPropertyChange("P_RCELL_VAUTOFIT", Boolean.valueOf(old), Boolean.valueOf(autoFit));
    }
  }

  /**
   * Set the cell auto-fit.
   *
   * @param autoFit
   *            the new value.
   */
  public void setAutoFitHeight(boolean autoFit)
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Cell) OMReportCell.setAutoFitHeight autoFit=" + autoFit, null);
    if (_autoFitHeight != autoFit)
    {
      boolean old = _autoFitHeight;
      _autoFitHeight = autoFit;

      onPropertyChange("P_RCELL_HAUTOFIT", Boolean.valueOf(old), Boolean.valueOf(autoFit));
    }
  }

  /**
   * Return the minimal size of the cell (taking into account the vertical padding and the font size).
   *
   * @return the minimal size allowed for this element.
   */
  public double estimateMinimalHeight()
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Cell) OMReportCell.estimateMinimalHeight", null);

    // Padding counts on both sides, e.g. a padding of 50 internal units plus a font estimate of
    // 300 gives 400 before unit conversion.
    int result = 2 * _vPadding;

    if (getEditGraphics() != null)
      result += CPIGFont.estimateHeight(getEditGraphics().getFontSize());

    return _unit.fromInternal(result);
  }

  /**
   * @return the horizontal padding size in internal units.
   */
  public int getHPadding()
  {
    return _hPadding;
  }

  /**
   * Sets the horizontal padding size in internal units.
   */
  public void setHPadding(int hPadding)
  {
    if (_hPadding != hPadding)
    {
      int old = _hPadding;
      _hPadding = hPadding;

      onPropertyChange("P_RCELL_HPADDING", Integer.valueOf(old), Integer.valueOf(hPadding));
    }
  }

  /**
   * @return the vertical padding size in internal units.
   */
  public int getVPadding()
  {
    return _vPadding;
  }

  /**
   * Sets the vertical padding size in internal units.
   */
  public void setVPadding(int vPadding)
  {
    if (_vPadding != vPadding)
    {
      int old = _vPadding;
      _vPadding = vPadding;

      onPropertyChange("P_RCELL_VPADDING", Integer.valueOf(old), Integer.valueOf(vPadding));
    }
  }

  /**
   * Creates an equivalent copy of this cell.
   *
   * @return an equivalent copy of this cell.
   */
  public OMReportCell createByCopy()
  {
    return new OMReportCell(this);
  }

  /**
   * Fill the vector with all expressions from this cell.
   *
   * @param expr
   *            the vector to fill.
   */
  public void fillReportExpression(Vector expr)
  {
    // Both the expression and the cell itself are added, in that order.
    expr.addElement(_expression);
    expr.addElement(this);
  }

  /**
   * Return the name to display for this cell.
   *
   * @return the name to display for this cell.
   */
  public String getDisplayName()
  {
    return (_expression != null) ? _expression.getName() : "";
  }

  /**
   * @return true if the report cell contains a macro reference, false otherwise.
   */
  public boolean getContainsMacro()
  {
    return _containsMacro;
  }

  /**
   * @param containsMacro
   *            true if the report cell contains a macro reference, false otherwise.
   */
  public void setContainsMacro(boolean containsMacro)
  {
    _containsMacro = containsMacro;
  }

  /**
   * Return true if this cell is the section cell of its parent section.
   *
   * @return true if this is a section cell?
   */
  public boolean isSectionCell()
  {
    return _sectionCell;
  }

  /**
   * Reset the isSectionCell attribute: when a cell is added to a section or removed, or at initial load, false is initialized.
   */
  public void resetIsSectionCell()
  {
    //First by default, set the flag to false
    _sectionCell = false;

    //_sectionCell will be true if _expression and the axis expression point to the same object
    setSectionCell(couldBeSectionCell());
  }

  /**
   * Reset the isSectionCell attribute of a loaded cell: it is a section cell only if its alias is the first expression
   * of the parent section axis.
   */
  public void resetLoadedSectionCell()
  {
    if (_father instanceof OMReportSection)
    {
      if (_expression != null)
      {
        OMReportSection sectionFather = (OMReportSection) _father;
        OMBlockAxis axisEx = sectionFather.getAxisEx();
        if (axisEx != null && axisEx.getChildCountEx() > 0)
        {
          OMReportExpression firstAxisExpr = axisEx.getExprEx(0);

          if (firstAxisExpr instanceof OMDataReportObject)
          {
            // Identity comparison: the cell is a section cell only when its alias is the very
            // object at position 0 of the section axis, not an equal copy.
            if (firstAxisExpr == _expression.getAlias())
            {
              // The flag is cleared before asking the section for its current section cell, so
              // this cell does not find itself and the previous holder is demoted first.
              _sectionCell = false;
              OMReportCell other = sectionFather.getSectionCellEx();
              if (other != null)
              {
                other.setSectionCell(false);
              }
              // Set directly rather than through setSectionCell, so the loaded expression and its
              // alias are kept as they were read.
              _sectionCell = true;
              return;
            }
          }
        }
      }
    }
    // Any other parent, a null expression, an empty axis or a non-matching first axis expression
    // leaves the cell as a plain cell.
    _sectionCell = false;
  }

  /**
   * return if this cell could be detected as a section cell
   */
  protected boolean couldBeSectionCell()
  {
    // The last test keeps a section to one section cell: a cell already flagged makes every other
    // candidate fail.
    return _father instanceof OMReportSection && _expression != null
      && ((OMReportSection) _father).getAxisEx() != null
      && ((OMReportSection) _father).getAxisEx().containsReferenceTo(_expression.getAxisExpr())
      && !((OMReportSection) _father).hasSectionCell();
  }

  /**
   * Set the isSectionCell attribute.
   *
   * @param isSectionCell
   *            define if the report cell is a section cell or not.
   */
  public void setSectionCell(boolean isSectionCell)
  {


    if (isSectionCell)
    {
      if (this._father instanceof OMReportSection)
      {
        OMReportSection section = (OMReportSection) this._father;
        // only one cell can be the section cell: the current one is reset to false
        _sectionCell = false;
        OMReportCell other = section.getSectionCellEx();
        if (other != null)
        {
          other.setSectionCell(false);
        }
      }

      // Evaluated after the demotion above, so hasSectionCell no longer blocks this cell.
      if (couldBeSectionCell())
      {
        //a section cell refers to the axis expression,
        //so we check that _expression and the axis expression refer to the same object

       OMReportExpression axisExpression = _expression.getAxisExpr();
       OMReportExpression currentCellExpr = ((OMReportSection) this._father).getAxisEx().getExprEx(0);

       // When the cell points at a different axis expression, the expression is rebound to axis
       // entry 0; setExprEx also calls resetIsSectionCell, and the flag is then forced to the
       // requested value.
       if (axisExpression != null && axisExpression != currentCellExpr)
       {
         //create / update the Qi
         setExprEx(currentCellExpr);
       }
      }
    }
    else if (_expression != null)
    {

      //we remove any Qi on the cell if we remove the flag "isSectionCell".
      _expression.removeAlias();

    }

    // Assigned last because the calls above may run resetIsSectionCell and overwrite the flag;
    // this makes the requested value win.
    this._sectionCell = isSectionCell;
  }

  /**
   * Restore the default layout for this visual element.
   */
  public void setDefaultLayout()
  {
    _autoFitWidth = false;
    _autoFitHeight = false;

    // Depends on _sectionCell as it is now; constructors call this before any expression is set,
    // when the flag is still false, so new cells get the free-cell defaults.
    if (_sectionCell)
    {
      CPISize size = OMFactory.getOMFactory().getProvider().getDefaultSectionCellSize();
      if (size != null)
      {
        this.setSize(size.getWidth(), size.getHeight());
        _hPadding = size.getPadding();
        _vPadding = size.getPadding();
      }
      else
      {
        this.setSize(DEFAULT_SECTION_CELL_WIDTH, DEFAULT_SECTION_CELL_HEIGHT);
        // Fallback padding for section cells only; free cells without a provider size keep
        // whatever padding they already had.
        _hPadding = CPIConstants.fromMetric(50);
        _vPadding = CPIConstants.fromMetric(50);
      }
      setStyle(OMFactory.getOMFactory().getProvider().getDefaultSectionCell());
    }
    else
    {
      CPISize size = OMFactory.getOMFactory().getProvider().getDefaultFreeCellSize();
      if (size != null)
      {
        this.setSize(size.getWidth(), size.getHeight());
        _hPadding = size.getPadding();
        _vPadding = size.getPadding();
      }
      else
      {
        this.setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
      }

      setStyle(OMFactory.getOMFactory().getProvider().getDefaultFreeCell());
    }
  }

  // when removing a cell, the section cell flag (and its alias) is cleared first
  public void onRemove()
  {
    // Runs before the parent removal so the section is still the father and the alias can be
    // dropped while the cell is attached.
    setSectionCell(false);
    super.onRemove();
  }

  /**
   * To change the expression stored in the cell
   *
   * @param expr
   */
  public void setExprEx(OMReportExpression expr)
  {
    // The cell never holds a null expression after this call; null becomes an empty data template.
    if (expr == null)
    {
      //no expression: use an empty data template
      expr = new OMDataTemplate(getI18n());
    }
    else if (!OMFormulaExpression.isFormula(expr) && !(expr instanceof OMDataTemplate))
    {
      //sets a value expression
      expr = new OMValueExpression(expr);
    }

    String previous;

    previous = _expression != null ? _expression.getDisplayName() : null;

    _expression = expr;
    // The section-cell flag is recomputed on every expression change because it depends on the
    // expression's axis reference.
    resetIsSectionCell();

    onPropertyChange("P_RCELL_TEXT", previous, expr != null ? expr.getDisplayName() : null);
  }


  /**
   * Copy the formatting from the given OMCell or OMReportCell.
   */
  public void copyFormatting(OMCellModel model)
  {
    setGraphics(model);
  }

  /**
   * Set the graphics from CPIcell or OMreportcell
   */
  protected boolean setGraphics(OMCellModel source)
  {
    if (source instanceof OMCellInfo)
      source = ((OMCellInfo) source).getCell();

    if (source instanceof OMCell)             //copy from OMCell
    {
      OMCell srcCell = (OMCell) source;
      setFormatNumberEx(srcCell.getFormatNumberEx());
      // Formatting is copied for both source kinds, but graphics only when the source shows them
      // in the document or is a report cell.
      if (wantCopyOfGraphics(source))
        this.getGraphics().setSingleGraphics(srcCell.getEditGraphics());
      return true;
    }
    else
    if (source instanceof OMReportCell)     //copy from OMReportCell
    {
      OMReportCell srcCell = (OMReportCell) source;
      setFormatNumberEx(srcCell.getFormatNumberEx());
      if (wantCopyOfGraphics(source))
        this.getGraphics().setSingleGraphics(srcCell.getEditGraphics());
      return true;
    }
    return false;
  }

  protected boolean  wantCopyOfGraphics(OMCellModel model)
  {
    return (model instanceof CPICell && ((CPICell) model).isGraphicsVisibleInDocument())
      || (model instanceof OMReportCell);
  }

  /**
   * Clears the contents of the cell. Resets to default values, removes any expression, etc.
   */
  public void clear()
  {
    setExprEx(new OMDataTemplate(getI18n()));
  }

  /**
   * Replace the axisExpr by newAxisExpr in the cells expression.
   */
  public void replaceAxisExpr(OMReportExpression newAxisExpr)
  {
    if (_expression == null)
    {
      return;
    }

    OMReportExpression prevExpr = null;
    OMReportExpression currentExpr = _expression;

    OMReportExpression axisExpr = _expression.getAxisExpr();

    // With no axis reference, or when the whole expression is the axis expression, the whole
    // expression is replaced.
    if (axisExpr == null) //there is no ref to an axis
    {
      setExprEx(newAxisExpr);
    }
    else if (axisExpr == _expression)
    {
      setExprEx(newAxisExpr);
    }
    else
    {
      // Otherwise the chain is walked and the link just before the axis expression is repointed;
      // prevExpr is non-null here because the first element was ruled out above.
      while (currentExpr != null)
      {
        if (currentExpr == axisExpr)
        {
          prevExpr.setNextCellModel(newAxisExpr);
          _expression.updateName();
          return;
        }
        else
        {
          prevExpr = currentExpr;
          currentExpr = (OMReportExpression) currentExpr.getNextCellModel();
        }
      }
    }

    _expression.updateName();
  }

  /**
   * Replace the object by the new one (if it's the same object).
   *
   * @see com.torvevia.wp.om.OMReportElement#replaceObject
   */
  public boolean replaceObject(OMDataSourceObject oldObject, OMDataSourceObject newObject, Vector dependencies)
  {
    // Identity test on the head of the chain; a null newObject empties the cell instead of leaving
    // a dangling reference.
    if (_expression == oldObject)
    {
      if (newObject == null)
        setExprEx(new OMDataTemplate(getI18n()));
      else
        setExprEx(newObject);

      return true;
    }
    else
    {
      // iterate through the expressions linked to this one
      OMCellModel prevExpr = _expression;
      OMCellModel expr = _expression.getNextCellModel();
      while (expr != null)
      {
        //If new object is null, don't remove objects which
        // are not a mere reference
        if (newObject == null)
        {
          // When removing, a chained formula that is more than a plain value or name-of reference
          // makes the whole replacement fail, leaving the cell unchanged.
          if (expr instanceof OMFormulaExpression)
          {
            if (!(expr instanceof OMValueExpression) && !(expr instanceof OMNameOfExpression))
              return false;
          }
        }

        if (expr == oldObject)
        {
          if (newObject != null)
          {
            prevExpr.setNextCellModel(newObject);
            _expression.updateName();
          }
          else
            setExprEx(new OMDataTemplate(getI18n()));

          return true;
        }

        if (expr instanceof OMGenericFormula)
        {
          OMGenericFormula formula = (OMGenericFormula) expr;

          if (newObject == null)
          {
            // A removed object used inside a chained formula also empties the cell; with a
            // replacement, the formula substitutes it in place.
            if (formula.contains(oldObject))
            {
              setExprEx(new OMDataTemplate(getI18n()));
              return true;
            }
          }
          else
          {
            if (formula.replaceObject(oldObject, newObject, dependencies))
            {
              _expression.updateName();
              return true;
            }
          }
        }

        // move to the next formula
        prevExpr = expr;
        expr = expr.getNextCellModel();
      }

      //if _expression instanceof OMGeneric formula, we check if the expression has some data source avalaible...
      if (_expression instanceof OMGenericFormula)
      {
        OMGenericFormula formula = (OMGenericFormula) _expression;

        if (newObject == null)
        {
          if (formula.contains(oldObject))
          {
            setExprEx(new OMDataTemplate(getI18n()));
            return true;
          }
        }
        else
        {
          if (formula.replaceObject(oldObject, newObject, dependencies))
          {
            _expression.updateName();
            return true;
          }
        }
      }
      return false;
    }
  }

  /**
   * Return a copy of this object.
   *
   * @see com.torvevia.wp.om.OMElement#doCopy
   */
  public OMReportElement doCopy()
  {
    return createByCopy();
  }

  /**
   * Return a displayable / comparable representation of the object
   *
   * @return String
   */
  public String toString()
  {
    // The expression is concatenated as text, so a null expression prints as "null".
    return _expression + (_sectionCell ? " (section cell)" : "");
  }

  /**
   * @see Object#equals
   */
  public boolean equals(Object o)
  {
    if (o == this)      // same cell, return true
      return true;

    if (!(o instanceof OMReportCell))
      return false;

    OMReportCell cell = (OMReportCell) o;

    // Compares every stored setting except alerter ids and the result value.
    return super.equals(o)
      && _autoFitHeight == cell._autoFitHeight
      && _autoFitWidth == cell._autoFitWidth
      && _containsMacro == cell._containsMacro
      && CPIUtils.equals(_expression, cell._expression)
      && _hPadding == cell._hPadding
      && _sectionCell == cell._sectionCell
      && _vPadding == cell._vPadding
      && m_iType == cell.m_iType
      && CPIUtils.equals(m_oFormatNumber, cell.m_oFormatNumber)
      && CPIUtils.equals(m_sReadContentAs, cell.m_sReadContentAs)
      ;
  }

  public void setReadContentAs(String cellContent)
  {
    String previous = m_sReadContentAs;

    m_sReadContentAs = cellContent;

    // Any read-as mode other than plain text (null or "text") drops the macro flag.
    if ((m_sReadContentAs != null) && !m_sReadContentAs.equals("text"))
      setContainsMacro(false);

    onPropertyChange("P_RCELL_READAS", previous, m_sReadContentAs);
  }

  public void setType(int cellType)
  {
    m_iType = cellType;
  }


  public String getReadContentAs()
  {
    return m_sReadContentAs;
  }
  /**
   * Beaned methods
   */

  public String getBeanReadContentAs()
  {
    // null is the internal form of "text"; the bean getter reports it explicitly.
    return m_sReadContentAs != null ? m_sReadContentAs : "text";
  }

  public void setBeanReadContentAs(String str)
  {
    // Bean input is normalized: null becomes "" and "text" becomes null, so only the null form
    // means text internally.
    if (str == null)
      str = "";

    if ((str != null) && (str.equals("text")))
      str = null;

    setReadContentAs(str);
  }

  // End of beaned methods

  public boolean containsText()
  {
    if (_expression instanceof OMConstantFormula)
    {
      // A constant formula counts as text only when it is not flagged as a formula.
      return ((OMConstantFormula) _expression).isFormula() ? false : true;
    }

    return false;
  }

  public String getText()
  {
    OMReportExpression expr;

    if (_expression instanceof OMValueExpression)
      expr = _expression.getExprEx();
    else
      expr = _expression;

    // An alias is followed to its reference before reading the text.
    if (expr instanceof OMDataReportObject)
      expr = ((OMDataReportObject) expr).getReference();
    if (expr == null)
      return null;

    if (expr instanceof OMConstantFormula)
      return ((OMConstantFormula) expr).getText();

    return expr.getName();
  }

  public void setText(String text)
  {
    setName(text);
  }

  public OMFormatNumber getFormatNumberEx()
  {
    return m_oFormatNumber;
  }

  public void setFormatNumberEx(OMFormatNumber oFormat)
  {
    this.m_oFormatNumber = oFormat;

    if (m_oFormatNumber != null)
      m_oFormatNumber.setUsedInCell(true);
  }

  public void setFormatNumberEx(Object ox)
  {
    setFormatNumberEx((OMFormatNumber) ox);
  }

  public FormatNumber getFormatNumber()
  {
    return getFormatNumberEx();
  }

  public void setFormatNumber(FormatNumber r)
  {
    OMFormatNumber v = null;

    if (r != null)
    {
      OMFormatNumber rx = (OMFormatNumber) r;

      // The cell keeps its own copy of the format, yet the caller's object is also flagged as used
      // in a cell.
      v = rx.doCopy();
      rx.setUsedInCell(true);
    }

    setFormatNumberEx(v);
  }

  protected String getXMLElementName()
  {
    return "CELL";
  }

  protected void writeXMLAttributes(XMLWriter out) throws IOException
  {
    super.writeXMLAttributes(out);

    if (_autoFitHeight)
      out.addAttribute("AUTOFIT_HEIGHT", XMLConverter.toYesNo(true));
    if (_autoFitWidth)
      out.addAttribute("AUTOFIT_WIDTH", XMLConverter.toYesNo(true));

    int pad;

    //horizontal
    pad = getHPadding();
    // Each padding is written twice, as left/right and top/bottom, converted to metric; negative
    // values are omitted.
    if (pad >= 0)
    {
      pad = CPIConstants.toMetric(pad);

      out.addAttribute("LPADDING", pad);
      out.addAttribute("RPADDING", pad);
    }

    //vertical
    pad = getVPadding();
    if (pad >= 0)
    {
      pad = CPIConstants.toMetric(pad);

      out.addAttribute("TPADDING", pad);
      out.addAttribute("BPADDING", pad);
    }

    Vector v = getAlertersID();
    if (v != null)
    {
      if (v.size() > 0)
      {
        // Alerter ids are written separated by semicolons, e.g. ids 4, 7 and 9 give "4;7;9".
        StringBuffer sb = new StringBuffer();
        sb.append(v.elementAt(0));
        for (int i = 1; i < v.size(); i++)
        {
          sb.append(";" + v.elementAt(i));
        }

        out.addAttribute("ALERT_ID", sb.toString());
      }
    }
  }

  protected void writeXMLContents(XMLWriter out) throws IOException
  {
    // Constant text and empty templates are written as a const content element; everything else as
    // a data block followed by a formula content element.
    if (containsText() || _expression instanceof OMDataTemplate)
    {
      out.startElement("CONTENT");
      out.addAttribute("TYPE", "const");
      if (getReadContentAs() != null)
        out.addAttribute("WHAT", getReadContentAs());

      // if has formatNumber then write format
      writeXMLFormatNumber(out);

      if (_expression != null)
      {
        // Cells flagged as containing a macro are saved with a placeholder instead of their text.
        if (_containsMacro)
          out.write("#MacroNotSupported");
        else
        {
          String text = getText();
          if (text != null)
            out.write(text);
        }
      }
      out.endElement();
    }
    else
    {
      // Write DATA Block
      out.startElement("DATA_BLOCK");
      {
        // A section cell's alias is implied by the section axis, so it is not written.
        if (!_sectionCell) //if section cell, don't write the alias
        {
          OMDataReportObject alias = _expression.getAlias();
          if (alias != null && alias.getReference() != null)
          {
            out.startElement("ALIAS");
            out.addAttribute("AID", alias.getAliasId());
            out.write(alias.getReference().getXmlFormula());
            out.endElement();
          }
        }

        if (hasFilters())
          this._filter.writeXML(out);

        // write String which not shown when empty
        out.startElement("HIDE");
        // "never" hides nothing; "ifempty" hides the cell when its value is empty.
        out.addAttribute("WHEN", doShowWhenEmpty() ? "never" : "ifempty");
        out.endElement();
      }
      out.endElement();

      out.startElement("CONTENT");
      out.addAttribute("TYPE", "formula");{
      if (getReadContentAs() != null)
        out.addAttribute("WHAT", getReadContentAs());

      // Write a format number if there is one.
      writeXMLFormatNumber(out);

      // The formula is written as the equal sign followed by '$' and the expression's XML formula.
      out.write(OMFunctionsDictionnary.getEqualFormula());
      out.write('$');
      out.write(_expression.getXmlFormula());
      }
      out.endElement();
    }
    super.writeXMLContents(out);
  }

  /**
   * Write the format number information
   *
   * @param out The xmlWriter (XMLOutputer)
   */
  protected void writeXMLFormatNumber( XMLWriter out) throws IOException
  {
      OMFormatNumber oFormat = this.m_oFormatNumber;

    // Only formats with a type above 0 are written.
    if (oFormat != null && oFormat.getTypeFormat() > 0)
    {
        String format = oFormat.getToken();
        if (format.length() != 0)
            out.addAttribute("FORMATNUMBER", format);

        //add the finite format
        if (oFormat.getCustom() != null)
        {
            String custom = oFormat.getCustom();

            //date formats are written as date custom formats
            if ((oFormat.getTypeFormat() == 3)
                || ((oFormat.getTypeFormat() == 5) && (oFormat.getSubTypeFormat() == 3)))
                    out.addAttribute("FORMATDATECUSTOM", custom);
            else
                out.addAttribute("FORMATNUMCUSTOM", custom);
        }
    }
  }

  /**
   * @see OMReportElement#getXmlId()
   */
  public int getXmlId()
  {
    return getBlockId();
  }

  public OMDataSourceObject getObject()
  {
    return (_expression != null) ? _expression.getObject() : null;
  }

  public OMDataReportObject getAlias()
  {
    return (_expression != null) ? _expression.getAlias() : null;
  }

  public OMReportExpression getFormulaEx()
  {
    return (_expression != null) ? _expression.getFormulaEx() : null;
  }

  // ------------------------------------------------

  public void setFormula(OMReportExpression expr)
  {
    setExprEx(expr);
  }

  public void setSelected(boolean selected)
  {
  }

  // ------------------------------------------------
  public OMReportExpression getNestedExprEx()
  {
    return (_expression != null) ? _expression.getNestedExprEx() : null;
  }

  public OMReportExpression getExprEx()
  {
    return _expression;
  }

  /**
   * Collects the cell expression, except data templates, expressions already collected,
   * expressions of type 4 (unless includetype4) and variables (unless wantVarInFormula).
   */
  public OMReportExpression getAllExpressions(Vector collect, OMReportExpression stopOn, boolean noprop, boolean alias, boolean includetype4, boolean wantVarInFormula)
  {
    OMReportExpression found = super.getAllExpressions(collect, stopOn, noprop, alias, includetype4, wantVarInFormula);

    // if queried or already added
    // ignore it
    if (found != null && found.equals(_expression))
    {
      found = null;
    }
    else
    {
      // ignore expressions of type 4 unless asked for
      if (_expression != null
        && !(_expression instanceof OMDataTemplate)
        && !collect.contains(_expression)
        && (includetype4 || (_expression.getTypeEx() != 4))
        && (wantVarInFormula || (!(_expression.getObject() instanceof OMDataSourceVariable))))
        collect.addElement(_expression);
    }

    return found;
  }

  // ------------------------------------------------
  public OMCellModel getNextCellModel()
  {
    return _expression;
  }

  public void setNextCellModel(OMCellModel cell)
  {
    setExprEx(cell != null ? cell.getExprEx() : null);
  }

  public OMReportExpression getAxisExpr()
  {
    return (_expression != null) ? _expression.getAxisExpr() : null;
  }

  public OMReportExpression getDataAxisExpr()
  {
    return (_expression != null) ? _expression.getDataAxisExpr() : null;
  }

  public void removeAlias()
  {
    if (_expression != null)
    {
      // When the expression is itself the alias, the cell falls back to the aliased reference
      // directly, with no property change event.
      if (getAlias() == _expression)
        _expression = ((OMDataReportObject) _expression).getReference();
      else
        _expression.removeAlias();
    }
  }

  public boolean contains(OMReportExpression object, Vector dup)
  {
    if (object == null)
      return false;

    // check anti-duplication
    if (dup != null
      && _expression != null
      && dup.contains(_expression.getID() + _expression.getUniqName()))
    {
      return false;
    }

    if (object.equals(_expression))
      return true;
    else if (_expression != null)
      return _expression.contains(object, dup);

    return false;
  }

  public boolean contains(OMReportExpression object)
  {
    return contains(object, (Vector) null);
  }

  public boolean replace(OMReportExpression src, OMReportExpression dest)
  {
    if (src == null)
      return false;
    // A null source is simply not found, but a null destination is rejected.
    if (dest == null)
      throw new NullPointerException("dest == null");

    if (src.equals(_expression))
    {
      setExprEx(dest);
      return true;
    }
    else if (_expression != null)
      return _expression.replace(src, dest);

    return false;
  }

  public boolean isEmpty()
  {
    return _expression == null || _expression.isEmpty();
  }

  public void updateName()
  {
    if (_expression != null)
      _expression.updateName();
  }

  public void updateNameForExpr(OMReportExpression omr)
  {
    super.updateNameForExpr(omr);

    if (this.contains(omr))
    {
      // An equal expression is swapped for the given instance so the cell points at the current
      // object.
      if (omr.equals(_expression))
        _expression = omr;
      else
        _expression.replace(omr, omr);

      updateName();
    }
  }

  // ------------------------------------------------
  // -------------- Beaned methods ------------------
  // ------------------------------------------------

  public CPIGraphics getEditGraphics()
  {
    return getGraphics();
  }

  public String getPreviewText()
  {
    return (_expression != null) ? _expression.getPreviewText() : "";
  }

  // Begin of beaned methods
  // ------------------------------------------------

  //size
  public double getWidth()
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Cell) OMReportCell.getWidth", null);

    return _unit.fromInternal(getExtent().width);
  }

  public void setWidth(double size)
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Cell) OMReportCell.setWidth size=" + size, null);

    setSize(_unit.toInternal(size), getExtent().height);
  }

  public double getHeight()
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Cell) OMReportCell.getHeight", null);

    return _unit.fromInternal(getExtent().height);
  }

  public void setHeight(double size)
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Cell) OMReportCell.setHeight size=" + size, null);

    setSize(getExtent().width, _unit.toInternal(size));
  }

  //padding - auto-fit
  public double getHorizontalPadding()
  {
    return _unit.fromInternal(getHPadding());
  }

  public void setHorizontalPadding(double size)
  {
    setHPadding(_unit.toInternal(size));
  }

  public double getVerticalPadding()
  {
    return _unit.fromInternal(getVPadding());
  }

  public void setVerticalPadding(double size)
  {
    setVPadding(_unit.toInternal(size));
  }

  //repeat on every page ?
  public boolean repeatOnEveryPage()
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Cell) OMReportCell.repeatOnEveryPage", null);

    return onEveryPage();
  }

  public void repeatOnEveryPage(boolean b)
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Cell) OMReportCell.repeatOnEveryPage b=" + b, null);

    onEveryPage(b);
  }

  public com.torvevia.rebean.wi.Font getFont()
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Decoration) OMReportCell.getFont", null);

    return getStyle().getFont();
  }

  public void setFont(com.torvevia.rebean.wi.Font font)
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Decoration) OMReportCell.setFont font=" + font, null);

    getStyle().setFont(font);
  }

  //--------------------------------------------------------------
  //Alignment
  //--------------------------------------------------------------

  public Alignment getAlignment()
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Decoration) OMReportCell.getAlignment", null);

    return getStyle().getAlignment();
  }

  public void setAlignment(Alignment alignment)
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Decoration) OMReportCell.setAlignment alignment=" + alignment, null);

    getStyle().setAlignment(alignment);
  }

  //--------------------------------------------------------------
  //Attributes
  //--------------------------------------------------------------

  public com.torvevia.rebean.wi.Attributes getAttributes()
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Decoration) OMReportCell.getAttributes", null);

    return getStyle().getAttributes();
  }

  public void setAttributes(com.torvevia.rebean.wi.Attributes attrib)
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Decoration) OMReportCell.setAttributes attr=" + attrib, null);

    getStyle().setAttributes(attrib);
  }

  public void setShowWhenEmpty(boolean b)
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Cell) OMReportCell.setShowWhenEmpty show=" + b, null);

    doShowWhenEmpty(b);
  }

  public boolean isShowWhenEmpty()
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Cell) OMReportCell.isShowWhenEmpty", null);

    return doShowWhenEmpty();
  }

  public Vector getAlertersID()
  {
    return _vAlertersID;
  }

  public void setAlertersID(Vector alerters)
  {
    Vector previous = _vAlertersID;
    _vAlertersID = alerters;
    onPropertyChange("P_RCELL_ALERTERS", previous, alerters);
  }

  //--------------------------------------------------------------
  //Content (type read as)
  //--------------------------------------------------------------

  public com.torvevia.rebean.wi.CellContentType getContentType()
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(ReportCell) OMReportCell.getContentType", null);

    String readAs = getReadContentAs();
    if (readAs == null)
      return CellContentType.TEXT;

    if (readAs.compareTo("html") == 0)
      return CellContentType.HTML;
    else if (readAs.compareTo("urlpic") == 0)
      return CellContentType.IMAGE;
    else if (readAs.compareTo("weblink") == 0)
      return CellContentType.HYPERLINK;

    return CellContentType.TEXT;
  }

  public void setContentType(com.torvevia.rebean.wi.CellContentType t)
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(ReportCell) OMReportCell.setContentType t= " + t.toString(), null);

    switch (t.value())
    {
      // Content type values: 3 is image, 2 is HTML, 1 is hyperlink; anything else is stored as
      // null, meaning text.
      case 3 :
        setReadContentAs("urlpic");
        break;
      case 2 :
        setReadContentAs("html");
        break;
      case 1 :
        setReadContentAs("weblink");
        break;
      default :
        setReadContentAs(null);
        break;
    };
  }

  /**
   * Indicates if the expression is a custom formula.
   */
  public boolean isCustomFormula()
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(ReportCell) OMReportCell.isCustomFormula", null);

    // Aliases are dereferenced first, so an aliased formula still counts as custom.
    OMReportExpression expr = OMDataReportObject.deReference(_expression);
    if ((OMFormulaExpression.isFormula(expr)) && !(expr instanceof OMConstantFormula) && !(expr instanceof OMValueExpression))
      return true;

    return false;
  }

  //--------------------------------------------------------------
  //fill effects
  //--------------------------------------------------------------

  public void setBackgroundAlignment(Alignment effect)
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Decoration) OMReportCell.setBackgroundAlignment" + effect, null);

    getStyle().setBackgroundAlignment(effect);

  }

  public Alignment getBackgroundAlignment()
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Decoration) OMReportCell.getBackgroundAlignment", null);

    return getStyle().getBackgroundAlignment();
  }

  public int getCount()
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Alerters) OMReportCell.getCount()", null);

    Vector vAlerters = getAlertersID();
    return vAlerters != null ? vAlerters.size() : 0;
  }

  public void addAlerter(String alerterID) throws NullPointerException, IllegalArgumentException
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Alerters) OMReportCell.addAlerter(alerterID=" + alerterID + ")", null);

    if (alerterID == null)
      throw new NullPointerException();

    Vector vectAlerters = getAlertersID();
    // The id must be a decimal integer; otherwise NumberFormatException is thrown.
    Integer id = new Integer(alerterID);

    OMDocument doc = OMDocument.findDocument(this);
    OMAlerterDictionnary dico = doc.getAlerterDictionnary();
    //test if item does exist in the dictionnary
    if (dico != null && dico.getAlerterEx(id) == null)
      throw new IllegalArgumentException();

    if (vectAlerters == null)
    {
      vectAlerters = new Vector();
      vectAlerters.addElement(id);
      setAlertersID(vectAlerters);
    }
    else
    {
      // Duplicate ids are ignored, so each alerter appears at most once.
      if (vectAlerters.contains(id) == false) // add if it's not there
        vectAlerters.addElement(id);
    }
  }

  public Alerter getAlerter(int index) throws IndexOutOfBoundsException
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Alerters) OMReportCell.getAlerter(index=" + index + ")", null);

    Vector vect = getAlertersID();
    if (vect == null)
      return null;
    // index equal to size passes this test and fails in elementAt instead, with
    // ArrayIndexOutOfBoundsException.
    if (index > vect.size())
      throw new IndexOutOfBoundsException();

    Integer id = (Integer) vect.elementAt(index);
    return (id != null) ? getAlerter(id.toString()) : null;
  }

  public Alerter getAlerter(String alerterID) throws NullPointerException
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Alerters) OMReportCell.getAlerter(alerterID=" + alerterID + ")", null);

    if (alerterID == null)
      throw new NullPointerException();

    Vector vect = getAlertersID();
    if (vect == null)
      return null;

    OMAlerter res = null;
    Integer id = findAlerterID(alerterID);

    if (id != null)
    {
       OMDocument doc = OMDocument.findDocument(this);
       res = doc.getAlerterDictionnary().getAlerterEx(id);
    }

    return res;
  }

  public void removeAlerter(int index) throws IndexOutOfBoundsException
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Alerters) OMReportCell.removeAlerter(index=" + index + ")", null);

    Vector vect = getAlertersID();
    // Throws NullPointerException when no alerter list exists yet.
    if (index >= vect.size() || index < 0)
      throw new IndexOutOfBoundsException();

    vect.remove(index);
  }

  public void removeAlerter(String alerterID) throws NullPointerException
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Alerters) OMReportCell.removeAlerter(alerterID=" + alerterID + ")", null);

    if (alerterID == null)
      throw new NullPointerException();

    Vector vect = getAlertersID();
    if (vect != null)
    {
      Integer id = findAlerterID(alerterID);
      if (id != null)
        vect.remove(id);
    }
  }

  public void removeAllAlerters()
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Alerters) OMReportCell.removeAllAlerters()", null);

    Vector vect = getAlertersID();
    if (vect != null)
      vect.clear();
  }

  public Alerters getAlerters()
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Alertable) OMReportCell.getAlerters()", null);

    return this;
  }

  public void moveAlerter(int iSrc, int iDest)
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Alertable) OMCell.getAlerters()", null);

    if (iSrc == iDest)
      return;

    Vector vect = getAlertersID();
    if (vect != null)
    {
      int size = vect.size();
      if (iSrc >= size || iSrc < 0)
        throw new IndexOutOfBoundsException();
      if (iDest >= size || iDest < 0)
        throw new IndexOutOfBoundsException();

      // Removing first shifts later entries down, so iDest is taken in the shortened list; e.g.
      // moving 0 to 2 in [a,b,c] gives [b,c,a].
      Object obj = vect.get(iSrc);
      vect.remove(iSrc);
      vect.add(iDest, obj);
    }
  }

  protected Integer findAlerterID(final String alerterID)
  {
    final Vector vect = getAlertersID();
    if (vect == null || (alerterID == null))
    {
      return null;
    }

    Integer searchID = null;
    // Ids are matched by numeric value, so "07" finds 7.
    final int searchIDInt = Integer.parseInt(alerterID);

    Integer id;
    for (Enumeration elements = vect.elements(); elements.hasMoreElements();)
    {
      id = (Integer) elements.nextElement();
      if (id.intValue() == searchIDInt)
      {
        searchID = id;
        break;
      }
    }

    return searchID;
  }


  ///////////////////////////////

  public boolean isTableCell()
  {
	    return false;
  }

  public boolean isSelected()
  {
    return false;
  }

    /*
     * Set the result value of the cell.
     *
     * @param value
     */
    public void setResultCellValue(String value)
    {
      _resultCellValue = value;
    }

  public String getResultCellValue()
  {
    return this._resultCellValue;
    }

  public boolean avoidPageBreak()
  {
    return onOnePage();
      }

  public void avoidPageBreak(boolean b)
  {
    onOnePage(b);
  }

  static Class  loadClass(String s)
  {
      try { return Class.forName(s); } catch (ClassNotFoundException classnotfoundexception) { throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception); }
  }
}
