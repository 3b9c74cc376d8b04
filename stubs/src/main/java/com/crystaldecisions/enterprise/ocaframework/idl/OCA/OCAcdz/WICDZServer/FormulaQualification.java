// Stands in for the report server interface's enum of a variable's qualification.
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer;

/**
 * Keeps one shared instance for each int from 0 to 3, so instances compare by identity; from_int
 * rejects other ints with IllegalArgumentException.
 */
public final class FormulaQualification
{
    public static final int _FQ_kMeasure = 0;
    public static final int _FQ_kDimension = 1;
    public static final int _FQ_kInformation = 2;
    public static final int _FQ_kUnknownQualification = 3;
    public static final FormulaQualification FQ_kMeasure = new FormulaQualification(_FQ_kMeasure);
    public static final FormulaQualification FQ_kDimension = new FormulaQualification(_FQ_kDimension);
    public static final FormulaQualification FQ_kInformation = new FormulaQualification(_FQ_kInformation);
    public static final FormulaQualification FQ_kUnknownQualification = new FormulaQualification(_FQ_kUnknownQualification);

    private final int m_value;

    private FormulaQualification(int value)
    {
        m_value = value;
    }

    public int value()
    {
        return m_value;
    }

    public static FormulaQualification from_int(int value)
    {
        switch (value)
        {
            case _FQ_kMeasure: return FQ_kMeasure;
            case _FQ_kDimension: return FQ_kDimension;
            case _FQ_kInformation: return FQ_kInformation;
            case _FQ_kUnknownQualification: return FQ_kUnknownQualification;
            default: throw new IllegalArgumentException("FormulaQualification " + value);
        }
    }
}
