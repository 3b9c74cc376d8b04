/*
 * Extends the element container as the layout root of a document. It creates named report
 * containers and looks up formula functions by name, by category name, by category ID or by
 * function ID. It also lists operators and function categories and gives the alerters dictionary.
 */
package com.torvevia.rebean.wi;

/**
 * The structure of a document: its reports, functions and alerters.
 */
public interface ReportStructure extends ReportElementContainer
{
    public ReportContainer createReport(String name);

    public Function[] getFunctions();

    public Function[] getFunctions(String category);

    public Function getFunction(String name);

    public Function[] getFunctionsByCategoryID(int categID);

    public Function getFunctionByID(int ID);

    public FormulaOperator[] getOperators();

    public FunctionCategory[] getFunctionCategories();

    public AlertersDictionary getAlerters();
}
