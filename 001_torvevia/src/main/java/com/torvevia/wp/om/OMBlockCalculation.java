package com.torvevia.wp.om;

import com.torvevia.rebean.wi.BlockCalculation;
import com.torvevia.rebean.wi.Calculation;
import com.torvevia.rebean.wi.CalculationElement;
import com.torvevia.rebean.wi.ObjectQualification;
import com.torvevia.rebean.wi.ReportException;
import com.torvevia.rebean.wi.ReportExpression;
import com.torvevia.wp.cpi.CPIMatrixPosition;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.io.Serializable;
import java.util.Vector;

/**
 * This is the implementation of a BlockCalculation for the object model.
 *
 */
public class OMBlockCalculation implements BlockCalculation, Serializable, DBGTraceable
{
    /**
     * Exactly one of _axis and _cell is set, depending on the constructor; every method that
     * branches on _axis != null relies on this.
     */
    private final OMBlockAxis _axis;
    private final OMReportExpression _expr;
    private final OMCell _cell;
    private final boolean _horizontal;
    /**
     * Holds OMCalculationElement objects in insertion order; indexes passed to
     * removeCalculation(int) and getCalculationElement refer to this order.
     */
    private final Vector _calcs = new Vector();

    /**
     * Constructor for an OMBlockCalculation.
     * @param horizontal True for horizontal calculations, false for vertical calculations.
     * @param axis The axis these calculations pertain to.
     */
    public OMBlockCalculation(boolean horizontal, OMBlockAxis axis)
    {
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(BlockCalculation) OMBlockCalculation()" +
                        " horizontal=" + horizontal +
                        " axis=" + axis, null);

        _horizontal = horizontal;
        _axis = axis;
        _expr = null;
        _cell = null;
        // Relies on _axis being non-null; a null axis fails here with a NullPointerException.
        initCalcs();
    }

    /**
     * Constructor for an OMBlockCalculation.
     * @param horizontal True for horizontal calculations, false for vertical calculations.
     * @param cell The cell on which these calculations must be done.
     */
    public OMBlockCalculation(boolean horizontal, OMCell cell)
    {
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(BlockCalculation) OMBlockCalculation()" +
                        " horizontal=" + horizontal +
                        " cell=" + cell, null);

        _horizontal = horizontal;
        _axis = null;
        // _expr stays null when the cell has no expression; createCalculationElement then throws
        // IllegalStateException and findCalculations(null) returns an empty array.
        _expr = cell.getExprEx() != null ? cell.getExprEx().getAxisExpr() : null;
        _cell = cell;
        initCalcs(_expr, cell.getTableModel(), cell.getMatrixPosition());
    }
    /**
     * {@inheritDoc}.
     */
    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }

    /**
     * This method fills the state of the block calculation (initialization).
     */
    private void initCalcs()
    {
        // Gathers the calculations of every expression on the axis, appending them in axis order.
        OMTableModel model = _axis.getBlock().getModel();
        int count = _axis.getCount();
        for (int i = 0; i < count; ++i)
        {
            OMReportExpression expr = _axis.getExprEx(i);
            CPIMatrixPosition p = model.findCell(expr, _axis.getAxisIndex(), true, null);
            // An expression with no matching cell is logged and skipped, so it contributes no
            // calculation elements.
            if (p == null)
            {
                if (DBGMain.isErrorEnabled(this))
                    DBGMain.log(1, this, "No axis cell found for " + expr, null);
            }
            else
                initCalcs(expr, model, p);
        }
    }

    /**
     * This method fills the state of the block calc given an expression, a model and a table cell (initialization).
     *
     * @param expr The cell expression.
     * @param model The table model.
     * @param p The table matrix position.
     */
    private void initCalcs(OMReportExpression expr, OMTableModel model, CPIMatrixPosition p)
    {
        // Mirrors the calculations already stored in the model at this position and orientation;
        // it does not add any to the model.
        Vector calcs = model.getCalculations(p, _horizontal);
        int lim = calcs.size();
        for (int i = 0; i < lim; ++i)
        {
            OMFunction func = (OMFunction)calcs.elementAt(i);
            // Functions with no SDK equivalent map to null, and the element is still added with a
            // null calculation.
            Calculation calc = functionToCalc(func);
            OMCalculationElement el = new OMCalculationElement(this, expr, calc);
            _calcs.addElement(el);
        }
    }

    /**
     * Getter method for the axis.
     * @return The OMBlockAxis object.
     */
    public OMBlockAxis getAxis()
    {
        return _axis;
    }
    /**
     * This method identifies the orientation of this set of calculations. 
     * @return true if these are horizontal calculations, false if they are vertical.
     */
    public boolean isHorizontal()
    {
        return _horizontal;
    }

    /**
     * Returns the table model associated with this axis.
     * This can be either the model of the axis's block, or the model containing this cell.
     * @return 	The OMTableModel object this axis refers to. 
     */
    public OMTableModel getModel()
    {
        // In cell mode the model comes from the cell, because there is no axis to reach a block
        // through.
        return _axis != null ? _axis.getBlock().getModel() : _cell.getTableModel();
    }
    /**
     * Returns the I18n of this object.
     * @return	The OMI18n object of the OM session.
     */
    public OMI18n getI18n()
    {
        // Unlike getModel and getSession, this has no cell fallback, so it throws
        // NullPointerException when built from a cell.
        return _axis.getI18n();
    }
    /**
     * Returns the session of this object.
     * @return	The current OMSession of the axis or of the cell.
     */
    public OMSession getSession()
    {
        return _axis != null ? _axis.getSession() : _cell.getSession();
    }
    /**
     * This method returns a matrix position given an expression (mostly used when iterating through the expressions of an axis).
     * Otherwise this position is fixed.
     * @param expr Expression representing the qualifier of the table cell.
     * @return The CPIMatrixPosition corresponding to the parameter expr.
     */
    public CPIMatrixPosition getPosition(OMReportExpression expr)
    {
        // With an axis the position is looked up each time; in cell mode it is fixed and expr is
        // ignored.
        if (_axis != null)
            return getModel().findCell(expr, _axis.getAxisIndex(), true, null);
        else
            return _cell.getMatrixPosition();
    }

    /**
     * This method checks if a function (calculation) is compatible with an expression (i.e. the type of object this expression represents).
     * @param expr An expression (a qualification and a data type).
     * @param func The function to be tested for Compatibility.
     * @return True if this calculation can be applied to the expression, false otherwise.
     */
    public static boolean canHaveCalc(OMReportExpression expr, OMFunction func)
    {
        // Null expression or function means the calculation is not allowed, rather than an
        // exception.
        if (expr == null || func == null)
            return false;
        int funcIndex = func.getI18n().getSession().getFunctionDict().getKnownFuntionIndex(func);
        int objectType = expr.getObjectType();

        // Indexes of the known functions: 0 sum, 1 count, 2 average, 3 min, 4 max, 5 percent, 7 total
        switch (funcIndex)
        {
            case 0:
            case 5:
                return objectType == 2;
            case 2:
                return objectType != 0;
            case 1:
            case 3:
            case 4:
                return true;
            case 7:
                return expr.getQualification() == ObjectQualification.MEASURE;
            // Any other known-function index, including 6, is logged as an error and reported as
            // not allowed.
            default:
                if (DBGMain.isErrorEnabled(OMBlockCalculation.class))
                    DBGMain.log(1, OMBlockCalculation.class, "Illegal function for calculation: " + func, null);
                break;
        }
        return false;
    }

    /**
     * {@inheritDoc}.
     */
    public CalculationElement createCalculationElement(ReportExpression expr, Calculation calculation) throws ReportException
    {
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(BlockCalculation) OMBlockCalculation.createCalculationElement" +
                        " expr=" + expr +
                        " calculation=" + calculation, null);

        // Axis mode requires an expression that belongs to the axis; cell mode accepts null or the
        // cell's own expression and rejects anything else.
        if (_axis != null)
        {
            if (expr == null)
                throw new NullPointerException();
            if (!_axis.hasExpr(expr))
                throw (RuntimeException)OMExceptionFactory.EXPR_NOT_IN_AXIS.create(getSession().getResources(), null, null).fillInStackTrace();
        }
        else
        {
            if (_expr == null)
                throw new IllegalStateException("No expression in cell?");
            ReportExpression sdkExpr = OMReportDictionary.getSDKExpr(_expr);
            if (expr != null && !expr.equals(sdkExpr))
                throw (RuntimeException)OMExceptionFactory.EXPR_NOT_IN_CELL.create(getSession().getResources(), null, null).fillInStackTrace();
        }

        OMFunction func = calcToFunction(calculation);
        OMTableModel model = getModel();

        OMReportExpression omExpr;
        CPIMatrixPosition pos;
        if (_axis != null)
        {
            omExpr = (OMReportExpression)expr;
            pos = getPosition(omExpr);
        }
        else
        {
            // In cell mode the element always uses the cell's expression, even when the caller
            // passed null.
            omExpr = (OMReportExpression)OMReportDictionary.getSDKExpr(_expr);
            pos = _cell.getMatrixPosition();
        }

        // The element is created and recorded only when the model accepts the calculation;
        // otherwise null is returned and _calcs is unchanged.
        if (model.addCalculation(pos, func, _horizontal))
        {
            OMCalculationElement el = new OMCalculationElement(this, omExpr, calculation);
            addCalculationElement(el);
            return el;
        }
        
        return null;
    }

    /**
     * This method explicitly adds a CalculationElement to the block calculation.
     * @param el The CalculationElement of type OMCalculationElement to be added to the block calculation.
     */
    public void addCalculationElement(CalculationElement el)
    {
        _calcs.addElement(el);
    }

    /**
     * {@inheritDoc}.
     */
    public void removeCalculation(CalculationElement calc)
    {
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(BlockCalculation) OMBlockCalculation.removeCalculation" +
                        " calc=" + calc, null);

        removeCalculation(calc, true);
    }
    
    /**
     * This used internally to remove a calculation element from the internal structure, or the table model as well when updateModel parameter is true.
     * @param calc The OMCalculationElement object.
     * @param updateModel The boolean values which indicates if the model needs to be updated before removing the calculation.
     */
    public void removeCalculation(CalculationElement calc, boolean updateModel)
    {
        // A null element is silently ignored.
        if (calc == null)
            return;
        if (updateModel)
        {
            OMReportExpression expr = (OMReportExpression)calc.getExpression();
            OMFunction func = calcToFunction(calc.getType());
            OMTableModel model = getModel();

            // In axis mode the expression may match several cells; each found position is added to
            // the exclusion list so findCalculations does not return it again, ending the loop
            // when none remain.
            if (_axis != null)
            {
                Vector vectFiltered = new Vector();
                CPIMatrixPosition p;
                while ((p = model.findCell(expr, _axis.getAxisIndex(), true, vectFiltered)) != null)
                {
                    model.removeCalculation(p, func, _horizontal);
                    vectFiltered.addElement(p);
                }
            }
            else
                model.removeCalculation(_cell.getMatrixPosition(), func, _horizontal);
        }
        // Removal from the list happens even when updateModel is false, so the list and model can
        // be detached deliberately.
        _calcs.removeElement(calc);
    }

    /**
     * {@inheritDoc}.
     */
    public void removeCalculation(int index)
    {
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(BlockCalculation) OMBlockCalculation.removeCalculation" +
                        " index=" + index, null);

        removeCalculation(index, true);
    }
    
    /**
     * This used internally to remove a calculation element from the internal structure, or the table model as well when updateModel parameter is true.
     * @param index The OMCalculationElement object index in the list of elements.
     * @param updateModel The boolean values which indicates if the model needs to be updated before removing the calculation.
     */
    public void removeCalculation(int index, boolean updateModel)
    {
        // Throws ArrayIndexOutOfBoundsException for an index outside 0..getCount()-1.
        removeCalculation((OMCalculationElement)_calcs.elementAt(index), updateModel);
    }

    /**
     * {@inheritDoc}.
     */
    public void removeAll()
    {
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(BlockCalculation) OMBlockCalculation.removeAll", null);

        removeAll(true);
    }

    /**
     * This used internally to remove all calculations objects from the internal structure, or
     * the table model as well.
     * @param updateTableModel The boolean values which indicates if the table model needs to be updated before removing the calculation.
     */
    public void removeAll(boolean updateTableModel)
    {
        // Always removes the first element until the list is empty; iterating by index would skip
        // elements as the list shrinks.
        while (!_calcs.isEmpty())
            removeCalculation((OMCalculationElement)_calcs.firstElement(), updateTableModel);
    }

    /**
     * {@inheritDoc}.
     */
    public int getCount()
    {
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(BlockCalculation) OMBlockCalculation.getCount", null);

        return _calcs.size();
    }

    /**
     * Returns a CalculationElement given its index.
     * @param index The index of the OMCalculationElement in the list of elements.
     * @return The OMCalculationElement object.
     */
    public CalculationElement getCalculationElement(int index)
    {
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(BlockCalculation) OMBlockCalculation.getCalculationElement" +
                        " index=" + index, null);

        return (CalculationElement)_calcs.elementAt(index);
    }

    /**
     * {@inheritDoc}.
     */
    public CalculationElement[] findCalculations(ReportExpression expr)
    {
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(BlockCalculation) OMBlockCalculation.findCalculations" +
                        " expr=" + expr, null);

        // A null expression means the cell's own expression; on an axis-built object, where _expr
        // is null, nothing matches.
        if (expr == null)
        {
            if (_expr == null)
                return new CalculationElement[0];
            expr = OMReportDictionary.getSDKExpr(_expr);
        }

        Vector els = new Vector();
        int size = _calcs.size();
        for (int i = 0; i < size; ++i)
        {
            OMCalculationElement calcEl = (OMCalculationElement)_calcs.elementAt(i);
            // Both sides are compared as SDK expressions so OM and SDK forms of the same
            // expression match.
            ReportExpression curExpr = OMReportDictionary.getSDKExpr(calcEl.getExpr());
            if (!curExpr.equals(expr))
                continue;

            els.addElement(calcEl);
        }
        // The array's runtime type is OMCalculationElement[], so storing any other
        // CalculationElement in it would throw ArrayStoreException.
        CalculationElement[] ret = new OMCalculationElement[els.size()];
        els.copyInto(ret);
        return ret;
    }

    /**
     * This method converts a OMFunction object to a Calculation object.
     * @param func The function (calculation) to be converted.
     * @return The Calculation object, or null if the function has no equivalent.
     */
    public static Calculation functionToCalc(OMFunction func)
    {
        int funcIndex = func.getI18n().getSession().getFunctionDict().getKnownFuntionIndex(func);

        switch (funcIndex)
        {
            case 0:
                return Calculation.SUM;
            case 2:
                return Calculation.AVERAGE;
            case 1:
                return Calculation.COUNT;
            case 3:
                return Calculation.MIN;
            case 4:
                return Calculation.MAX;
            case 7:
                return Calculation.TOTAL;
            case 5:
                return Calculation.PERCENT;
            default:
                if (DBGMain.isDebugEnabled(OMBlockCalculation.class))
                    DBGMain.log(1, OMBlockCalculation.class, "Function has no SDK equivalent: " + func, null);
                break;
        }
        return null;
    }

    /**
     * This method converts a Calculation object to a OMFunction object.
     * @param calc The calculation to be converted.
     * @return The OMFunction object.
     */
    public OMFunction calcToFunction(Calculation calc)
    {
        OMFunctionsDictionnary dict = getSession().getFunctionDict();
        // Maps Calculation.value() to a known-function index: 3 gives 0, 5 gives 2, 0 gives 1, 1
        // gives 3, 2 gives 4, 4 gives 5, and 6 gives 7.
        switch (calc.value())
        {
            case 3:
                return dict.getKnowFunction(0);
            case 5:
                return dict.getKnowFunction(2);
            case 0:
                return dict.getKnowFunction(1);
            case 1:
                return dict.getKnowFunction(3);
            case 2:
                return dict.getKnowFunction(4);
            case 4:
                return dict.getKnowFunction(5);
            case 6:
                return dict.getKnowFunction(7);
            default:
                // Any other value is rejected with an exception, unlike functionToCalc, which
                // returns null.
                throw new IllegalArgumentException("Unknown calculation: " + calc);
        }
    }

    /**
     * Debug output.
     * @return The String associated with Calculations.
     */
    public String toString()
    {
        return _calcs == null ? "[]" : _calcs.toString();
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;

        if (!(obj instanceof OMBlockCalculation))
            return false;

        OMBlockCalculation bc = (OMBlockCalculation)obj;

        // Equality depends only on the calculation elements, not on orientation, axis or cell.
        return CPIUtils.equals(_calcs, bc._calcs);
    }

    private final static int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMBlockCalculation.class);
}
