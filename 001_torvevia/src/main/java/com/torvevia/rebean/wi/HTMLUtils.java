/*
 * Generates JavaScript source text that declares which interactive actions each cell and chart of
 * a report document supports. getActionDescOnReport walks the report body recursively, then the
 * page header and page footer. Each block is routed by its representation type to helpers for
 * simple tables, forms, cross tables or charts. The table helpers iterate cell matrices, once for
 * the whole table and once per break, and emit one actionTable entry per cell through
 * getActionDesc. Sort state from getSortValue and calculation state from getCalcString are encoded
 * as small integers inside those entries, and chart blocks emit a graphTable entry instead.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;

import java.util.Vector;

public class HTMLUtils {

    private static Logger m_logger = Logger.getInstance(HTMLView.class.getName());

    private static ReportElementContainer getReportStructure(DocumentInstance documentInstance) {
        return documentInstance.getStructure();
    }
    
    /**
     * The body walk comes first, then header, then footer. A null header or footer adds nothing
     * because getActionDescOnCap checks for null, but the report body is dereferenced without a
     * check.
     */
    private static String getActionDescOnReport(ReportContainer reportContainer) {
        String actionDesc = "";
        
        actionDesc += getActionDescOnReportElement(reportContainer.getReportBody());
        actionDesc += getActionDescOnCap(reportContainer.getPageHeader());
        actionDesc += getActionDescOnCap(reportContainer.getPageFooter());
        
        return actionDesc;
    }

    /**
     * Produces one tab-indented JavaScript assignment ending in a newline. The measure flag is
     * written as -1 for true and 0 for false, while the four capability flags are inverted: true
     * becomes 0 and false becomes -1. sAction and sAction1 are inserted verbatim, so they must
     * already be JavaScript expressions such as "null" or a calcDesc constructor. Example: ID
     * "c1", sort 1, non-measure, input false, the other three true gives actionTable["c1"]=new
     * ActionDesc(1,0,null,null,-1,0,0,0);
     */
    private static String getActionDesc(String ID, int nSort, boolean bIsMeasure, String sAction, String sAction1, boolean bCanInput, boolean bCanDrill, boolean bCanHide, boolean bCanSelect) { 
        return "	actionTable[\"" + ID + "\"]=new ActionDesc(" +
                nSort + "," +
                (bIsMeasure? "-1" : "0") + "," +
                sAction + "," +
                sAction1 + "," +
                (bCanInput? "0" : "-1") + "," +
                (bCanDrill? "0" : "-1") + "," +
                (bCanHide? "0" : "-1") + "," +
                (bCanSelect? "0" : "-1") + ");\n";
    }
    
    /**
     * Only a DPExpression is tested against the MEASURE qualification. Any other expression type
     * counts as a measure, which later disables drilling for it.
     */
    private static boolean isMeasure(ReportExpression expr) {
        boolean bIsMeasure = true;
        if (expr instanceof DPExpression) {
            bIsMeasure = expr.getQualification() == ObjectQualification.MEASURE;
        }
        return bIsMeasure;
    }
    
    /**
     * Visits cells row by row and returns "" for a null matrix. Note that bHideInput is passed in
     * the input-capability slot of getActionDesc.
     */
    private static String getActionDescOnCellMatrix(BlockAxis blockAxis, CellMatrix cellMatrix, ReportBlock block, AxisType axis, boolean bNoInput, boolean bHideInput) {
        if (cellMatrix == null) {
            return "";
        }
        String actionDesc = "";
        TableCell tableCell = null;
        int nRow = cellMatrix.getRowCount();
        int nCol = cellMatrix.getColumnCount();
        for (int nRowIdx = 0; nRowIdx < nRow; nRowIdx ++ ) {
            for (int nColIdx = 0; nColIdx < nCol; nColIdx ++ ) {
                tableCell = cellMatrix.getCell(nRowIdx, nColIdx);
                
                // The no-input path skips the nested expression entirely, so footers and
                // cross-table corner zones never get sort, calculations, drill or hide. Only
                // select stays enabled.
                if (bNoInput) {
                    actionDesc += getActionDesc(tableCell.getID(), -1, true, "null", "null", bHideInput, false, false, true);
                    continue;
                }
                
                ReportExpression reportExpr = tableCell.getNestedExpr();
                // Cells without a nested expression, or without an axis, fall back to the same
                // fixed descriptor used for no-input cells.
                if (axis != null && reportExpr != null) {
                    boolean bIsMeasure = isMeasure(reportExpr);
                    int nSort = getSortValue(blockAxis, reportExpr);
                    String sAction = "null"; 
                    String sAction1 = "null";
                    // Body cells of a cross table carry two calculation descriptors. sAction is
                    // built from the horizontal block calculations and sAction1 from the vertical
                    // ones. Header cells set only sAction, and sAction1 stays the literal "null".
                    if (axis == com.torvevia.rebean.wi.TableAxis.CONTENT) {
                        sAction = getCalcOnWOBody(block, false, tableCell);
                        sAction1 = getCalcOnWOBody(block, true, tableCell);
                    } else {
                        sAction = getCalcOnWOBAxis(block, axis, tableCell);
                    }
                    // Drill is offered only for non-measure expressions, and hide and select are
                    // always enabled for these cells.
                    actionDesc += getActionDesc(tableCell.getID(), nSort, bIsMeasure, sAction, sAction1, bHideInput, !bIsMeasure, true, true);
                } else {
                    actionDesc += getActionDesc(tableCell.getID(), -1, true, "null", "null", bHideInput, false, false, true);
                }
            }
        }

        return actionDesc;
    }

    /**
     * A form returns "null" before the cast to Table is reached. For a cross table the horizontal
     * axis reads horizontal calculations. For other tables the mapping is swapped: a vertical
     * table's HORIZONTAL header reads getVBlockCalculation, and its VERTICAL header reads
     * getHBlockCalculation.
     */
    private static String getCalcOnWOBAxis(ReportBlock block, AxisType axis, TableCell cell) {
        BlockCalculation blockCalculation = null;
        Representation representation = block.getRepresentation();
        if (representation.getType() == TableType.FORM) {
            return "null";
        }

        Table table = (Table) representation;

        if (representation.getType() == TableType.XTABLE) {
            if (axis == com.torvevia.rebean.wi.TableAxis.HORIZONTAL) {
                blockCalculation = table.getHBlockCalculation(cell);
            } else {
                blockCalculation = table.getVBlockCalculation(cell);
            }
        } else {
            if (axis == com.torvevia.rebean.wi.TableAxis.HORIZONTAL) {
                blockCalculation = table.getVBlockCalculation(cell);
            } else {
                blockCalculation = table.getHBlockCalculation(cell);
            }            
        }

        return getCalcString(cell, blockCalculation);
    }
    
    /**
     * Casts to Table without a type check; the only caller is the CONTENT branch, reached from the
     * cross-table body. Passing true reads vertical calculations and false reads horizontal ones.
     */
    private static String getCalcOnWOBody(ReportBlock block, boolean bHorizontal, TableCell cell) {
        BlockCalculation blockCalculation = null;
        Table table = (Table) block.getRepresentation();
        if (bHorizontal) {
            blockCalculation = table.getVBlockCalculation(cell);
        } else {
            blockCalculation = table.getHBlockCalculation(cell);
        }
        return getCalcString(cell, blockCalculation);
    }
    
    /**
     * Encodes the six aggregate states as 0 for available but not applied, 1 for applied and -1
     * for not applicable. The argument order is avg, sum, var, min, max, stdev, which differs from
     * the declaration order. The cell's nested expression must be non-null, because its type is
     * read immediately.
     */
    private static String getCalcString(TableCell cell, BlockCalculation blockCalculation) {
        ReportExpression reportExpr = cell.getNestedExpr();
        boolean bNumCell = reportExpr.getType() == ObjectType.NUMERIC;
        int nAvg = 0, nSum = 0, nMin = 0, nMax = 0, nStdev = 0, nVar = 0;
        // Average, variance and standard deviation are marked -1 for non-numeric cells. A matching
        // calculation below can still overwrite any of them with 1.
        if (!bNumCell) {
            nAvg = nVar = nStdev = -1;
        }
        if (blockCalculation != null) {
            int bcCount  = blockCalculation.getCount();
            for (int bcIdx = 0; bcIdx < bcCount; bcIdx++) {
                CalculationElement bcElement = blockCalculation.getCalculationElement(bcIdx);
                ReportExpression calcExpr = bcElement.getExpression();
                // Calculation elements apply only when their expression equals the cell's own.
                // Type values 0 to 5 map to sum, min, max, avg, stdev and var, and other values
                // are ignored. Example: a numeric cell with sum and max yields new
                // calcDesc(0,1,0,0,1,0).
                if (calcExpr != null && calcExpr.equals(reportExpr)) { 
                    switch (bcElement.getType().value()) {
                    case 0:
                        nSum = 1;
                        break;
                    case 1:
                        nMin = 1;
                        break;
                    case 2:
                        nMax = 1;
                        break;
                    case 3:
                        nAvg = 1;
                        break;
                    case 4:
                        nStdev = 1;
                        break;
                    case 5:
                        nVar = 1;
                        break;
                    default:
                        break;
                    }
                }
            }
        }
        return "new calcDesc(" + nAvg + "," + nSum + "," + nVar + "," + nMin + "," + nMax + "," + nStdev + ")";
    }
    
    /**
     * Axes can be swapped only for cross tables and the listed 3D area, bar and line charts. Pies,
     * 2D charts and other tables return false, which getGraphDesc writes as -1.
     */
    private static boolean canSwapAxis(ReportBlock block) {
        boolean bCanSwap = false;
        Representation representation = block.getRepresentation();
        BlockType bType = representation.getType();
        if (bType == TableType.XTABLE
                || bType == AreaType.AREA_3D
                || bType == AreaType.AREA_3D_SURFACE 
                || bType == BarType.BAR_3D
                || bType == LineType.LINE_3D
                || bType == LineType.LINE_3D_VOLUME) {
            bCanSwap = true;
        }
        
        return bCanSwap;
    }

    /**
     * Emits fixed no-input descriptors for cells outside the sortable header and body areas. The
     * loops start at -1 so that the null break element, the table-level zone, is visited before
     * each real break.
     */
    private static String getActionDescOnOtherCells(ReportBlock block) {
        String actionDesc = "";
        Representation representation = block.getRepresentation();
        boolean bHorizontal = representation.getType() == TableType.HTABLE;
        boolean bVertical = representation.getType() == TableType.VTABLE;
        if (bVertical || bHorizontal) {
            // A vertical table takes its breaks from the HORIZONTAL block axis, and a horizontal
            // table from the VERTICAL one.
            BlockAxis blockAxis = block.getAxis(bVertical ? com.torvevia.rebean.wi.TableAxis.HORIZONTAL : com.torvevia.rebean.wi.TableAxis.VERTICAL);
            SimpleTable table = (SimpleTable) representation;
            CellMatrix cellMatrix = null;
            BlockBreak blockBreak = blockAxis.getBlockBreak();
            int nCount = blockBreak.getCount();
            for (int nBreakIdx = -1; nBreakIdx < nCount; nBreakIdx++) {
                BreakElement blockBreakElement = (nBreakIdx == -1) ? null : blockBreak.getBreakElement(nBreakIdx);
                cellMatrix = table.getFooter(blockBreakElement);
                actionDesc += getActionDescOnCellMatrix(blockAxis, cellMatrix, block, null, true, false);
            }
        } else if (representation.getType() == TableType.XTABLE) {
            CrossTable table = (CrossTable) representation;
            CellMatrix cellMatrix = null;
            BlockAxis blockAxisV = block.getAxis(com.torvevia.rebean.wi.TableAxis.VERTICAL);
            BlockAxis blockAxisH = block.getAxis(com.torvevia.rebean.wi.TableAxis.HORIZONTAL);
            BlockBreak blockBreakV = blockAxisV.getBlockBreak();
            BlockBreak blockBreakH = blockAxisH.getBlockBreak();
            int nCountV = blockBreakV.getCount();
            int nCountH = blockBreakH.getCount();
            BreakElement blockBreakElementV = null;
            BreakElement blockBreakElementH = null;
            // Every combination of vertical and horizontal break is visited, including the
            // null-null case. Example: 2 vertical breaks and 1 horizontal break give 3×2
            // combinations, and with six zones each that is 36 matrices.
            for (int nBreakIdxV = -1; nBreakIdxV < nCountV; nBreakIdxV++)
                for (int nBreakIdxH = -1; nBreakIdxH < nCountH; nBreakIdxH++) {
                    blockBreakElementV = (nBreakIdxV == -1) ? null : blockBreakV.getBreakElement(nBreakIdxV);
                    blockBreakElementH = (nBreakIdxH == -1) ? null : blockBreakH.getBreakElement(nBreakIdxH);
                    
                    // These six zones are all except body/body, body/left and top/body. Those
                    // three are emitted by getActionDescOnWOBBody and getActionDescOnWOBAxis with
                    // sort and calculation data.
                    cellMatrix = table.getCellMatrix(VZoneType.TOP, HZoneType.LEFT, blockBreakElementV, blockBreakElementH);
                    actionDesc += getActionDescOnCellMatrix(null, cellMatrix, block, null, true, true);

                    cellMatrix = table.getCellMatrix(VZoneType.TOP, HZoneType.RIGHT, blockBreakElementV, blockBreakElementH);
                    actionDesc += getActionDescOnCellMatrix(null, cellMatrix, block, null, true, true);

                    cellMatrix = table.getCellMatrix(VZoneType.BODY, HZoneType.RIGHT, blockBreakElementV, blockBreakElementH);
                    actionDesc += getActionDescOnCellMatrix(null, cellMatrix, block, null, true, true);

                    cellMatrix = table.getCellMatrix(VZoneType.BOTTOM, HZoneType.LEFT, blockBreakElementV, blockBreakElementH);
                    actionDesc += getActionDescOnCellMatrix(null, cellMatrix, block, null, true, true);

                    cellMatrix = table.getCellMatrix(VZoneType.BOTTOM, HZoneType.BODY, blockBreakElementV, blockBreakElementH);
                    actionDesc += getActionDescOnCellMatrix(null, cellMatrix, block, null, true, true);

                    cellMatrix = table.getCellMatrix(VZoneType.BOTTOM, HZoneType.RIGHT, blockBreakElementV, blockBreakElementH);
                    actionDesc += getActionDescOnCellMatrix(null, cellMatrix, block, null, true, true);
                }
        }
        return actionDesc;
    }
    
    /**
     * Returns "" for representation types other than simple tables, forms and cross tables. Only
     * cross-table header cells pass true for bHideInput.
     */
    private static String getActionDescOnWOBAxis(ReportBlock block, AxisType axis) {
        String actionDesc = "";
        Representation representation = block.getRepresentation();
        BlockAxis blockAxis = block.getAxis(axis);
        CellMatrix cellMatrix = null;
        BlockBreak blockBreak = null;

        if (representation.getType() == TableType.VTABLE || representation.getType() == TableType.HTABLE) {
            SimpleTable table = (SimpleTable) representation;
            cellMatrix = table.getBody();
            actionDesc += getActionDescOnCellMatrix(blockAxis, cellMatrix, block, axis, false, false);
            blockBreak = blockAxis.getBlockBreak();
            int nCount = blockBreak.getCount();
            // The body was emitted once above. Headers are fetched for the null break first, then
            // for each break on the same axis.
            for (int nBreakIdx = -1; nBreakIdx < nCount; nBreakIdx ++ ) {
            	BreakElement blockBreakElement = (nBreakIdx == -1) ? null : blockBreak.getBreakElement(nBreakIdx);
                cellMatrix = table.getHeader(blockBreakElement);
                actionDesc += getActionDescOnCellMatrix(blockAxis, cellMatrix, block, axis, false, false);
            }
        } else if (representation.getType() == TableType.FORM) {
            Form form = (Form) representation;
            cellMatrix = form.getCells();
            actionDesc += getActionDescOnCellMatrix(blockAxis, cellMatrix, block, axis, false, false);
        } else if (representation.getType() == TableType.XTABLE) {
            CrossTable table = (CrossTable) representation;
            blockBreak = blockAxis.getBlockBreak();

            int nCount = blockBreak.getCount();
            for (int nBreakIdx = -1; nBreakIdx < nCount; nBreakIdx ++ ) {
            	BreakElement blockBreakElement = (nBreakIdx == -1) ? null : blockBreak.getBreakElement(nBreakIdx);
                // For cross tables, the vertical axis reads the left row-header zone for each
                // vertical break. The horizontal axis reads the top column-header zone, with the
                // break passed in the horizontal position and the other position null.
                if (axis == com.torvevia.rebean.wi.TableAxis.VERTICAL) {
                    cellMatrix = table.getCellMatrix(VZoneType.BODY, HZoneType.LEFT, blockBreakElement, null);
                } else {
                    cellMatrix = table.getCellMatrix(VZoneType.TOP, HZoneType.BODY, null, blockBreakElement);
                }
                actionDesc += getActionDescOnCellMatrix(blockAxis, cellMatrix, block, axis, false, true);
            }
        }
        return actionDesc;
    }
    
    /**
     * The pie flag is -1 for the four pie types and 0 for everything else. The axis-swap flag
     * follows canSwapAxis. The two zeros and the trailing false are written unconditionally.
     */
    private static String getGraphDesc(ReportBlock block) {
        BlockType bType = block.getRepresentation().getType();
        boolean bIsPie = bType == PieType.PIE_2D
                || bType == PieType.PIE_2D_RING
                || bType == PieType.PIE_3D
                || bType == PieType.PIE_3D_RING;
        return "graphTable[\"" + block.getID() + 
                "\"]=new graphDesc(new Array(" + 
                getGraphVars(block) + 
                "),0,0," + 
                (bIsPie? "-1" : "0") + "," +
                (canSwapAxis(block)? "0" : "-1") +
                ", false);\n";
    }

    /**
     * Collects graphVar expressions in X, Y, Z order and joins them with commas. A chart with no
     * expressions yields an empty string, so the output contains new Array().
     */
    private static String getGraphVars(ReportBlock block) {
        String graphVar = "";
        Vector vGraphVars = new Vector();
        
        getGraphAxisVars(vGraphVars, GraphAxis.X, block, "x");
        getGraphAxisVars(vGraphVars, GraphAxis.Y, block, "y");
        getGraphAxisVars(vGraphVars, GraphAxis.Z, block, "z");
        
        int nCount = vGraphVars.size();
        for (int idx = 0; idx < nCount; idx ++) {
            if (idx > 0) {
                graphVar += ",";
            }
            graphVar += (String)vGraphVars.get(idx);
        }
        return graphVar;
    }

    /**
     * Makes text fit inside a JavaScript string literal. Double quote, single quote and backslash
     * get a backslash prefix, a newline becomes the two characters \n, and carriage returns are
     * dropped. Null becomes "". Example: a"b followed by a newline becomes a\"b\n.
     */
    private static String escQuotes(String s) {
        if (s == null) return "";
        int sl=s.length();
        String result="";
        for (int i=0; i<sl;i++) {
            char c=s.charAt(i);
            switch (c) {
            case '"':case '\'':case '\\':
                result+="\\"+c;
                break;
            case '\n':
                result+="\\n";
                break;
            case '\r':
                break;
            default:
                result+=c;
            }}
        return result;
    }
    
    
    /**
     * Appends one entry per non-null expression on the axis, so null expressions are skipped
     * rather than counted. Name and ID are escaped, but sAxis is inserted as given. Qualification
     * is encoded as dimension 0, detail 1, measure 2, and any other qualification also stays 0.
     */
    private static void getGraphAxisVars(Vector vGraphVars, GraphAxis graphAxis, ReportBlock block, String sAxis) {
        BlockAxis blockAxis =  block.getAxis(graphAxis);
        int nAxisElements = blockAxis.getCount();
        for (int idx = 0; idx < nAxisElements; idx++) {
            ReportExpression reportExpr = blockAxis.getExpr(idx);
            if (reportExpr == null) {
                continue;
            }
            
            boolean bIsAggreMeasure = isMeasure(reportExpr);
            int nQualify = 0;
            ObjectQualification qualify = reportExpr.getQualification();
            
            if (qualify == ObjectQualification.DIMENSION) {
                nQualify = 0;
            } else if (qualify == ObjectQualification.DETAIL) {
                nQualify = 1;
            } else if (qualify == ObjectQualification.MEASURE) {
                nQualify = 2;
            }
            vGraphVars.add("new graphVar(\"" + escQuotes(reportExpr.getName()) + "\",\"" + escQuotes(reportExpr.getID()) + "\",\"" + sAxis + "\"," +
                getSortValue(blockAxis, reportExpr) + "," +
                (bIsAggreMeasure? "-1" : "0") + "," +
                nQualify + ")");
        }
    }

    /**
     * Handles only the cross-table body/body zone with the CONTENT axis. This routes the cells
     * into the two-calculation branch of getActionDescOnCellMatrix. The cast assumes the block is
     * a cross table, which is the only case that calls it.
     */
    private static String getActionDescOnWOBBody(ReportBlock block, AxisType axis) {
        String actionDesc = "";
        Representation representation = block.getRepresentation();
        CrossTable table = (CrossTable) representation;
        BlockAxis blockAxis =  block.getAxis(axis);
        CellMatrix cellMatrix = table.getCellMatrix(VZoneType.BODY, HZoneType.BODY);
        actionDesc += getActionDescOnCellMatrix(blockAxis, cellMatrix, block, axis, false, true);
        return actionDesc;
    }

    /**
     * A horizontal table uses its VERTICAL axis for headers and a vertical table its HORIZONTAL
     * axis. A cross table emits both header axes, then the body, then the remaining zones. Every
     * type not matched here is treated as a chart.
     */
    private static String getActionDescOnReportBlock(ReportBlock block) {
        String actionDesc = "";
        Representation representation = block.getRepresentation();
        BlockType bType = representation.getType();

        if (bType == TableType.HTABLE) {
            actionDesc += getActionDescOnWOBAxis(block, com.torvevia.rebean.wi.TableAxis.VERTICAL) + getActionDescOnOtherCells(block);
        } else if (bType == TableType.VTABLE) {
            actionDesc += getActionDescOnWOBAxis(block, com.torvevia.rebean.wi.TableAxis.HORIZONTAL) + getActionDescOnOtherCells(block);
        } else if (bType == TableType.FORM){
            actionDesc += getActionDescOnWOBAxis(block, com.torvevia.rebean.wi.TableAxis.VERTICAL);
        } else if (bType == TableType.XTABLE) {
            actionDesc += getActionDescOnWOBAxis(block, com.torvevia.rebean.wi.TableAxis.HORIZONTAL);
            actionDesc += getActionDescOnWOBAxis(block, com.torvevia.rebean.wi.TableAxis.VERTICAL);
            actionDesc += getActionDescOnWOBBody(block, com.torvevia.rebean.wi.TableAxis.CONTENT);
            actionDesc += getActionDescOnOtherCells(block);
        } else {
            actionDesc += getGraphDesc(block);
        }
        return actionDesc;
    }
    
    /**
     * Returns 0 for unsorted, 1 for ascending and 2 for descending. The first sort element whose
     * expression equals reportExpr decides the result. A null BlockSort, no match, or another sort
     * type yields 0. Each sort element's expression is dereferenced without a null check.
     */
    private static int getSortValue(BlockAxis blockAxis, ReportExpression reportExpr) {
        int nSort = 0;
        BlockSort blockSort = blockAxis.getBlockSort();
        if (blockSort != null) {
            int nCount = blockSort.getCount();
            for (int nSortIdx = 0; nSortIdx < nCount; nSortIdx ++) {
                SortElement sortElement = blockSort.getSortElement(nSortIdx);
                if (sortElement != null && sortElement.getExpression().equals(reportExpr)) {
                    SortType sortType = sortElement.getType();
                    if (sortType == SortType.ASCENDING) { 
                        nSort = 1;
                    }
                    if (sortType == SortType.DESCENDING) {
                        nSort = 2;
                    }
                    break;
                }
            }
        }
        return nSort;
    }

    /**
     * Only plain Cell elements of a header or footer get entries. Each entry has sort -1 and every
     * capability disabled.
     */
    private static String getActionDescOnCap(PageHeaderFooter pageheaderfooter) {
        String actionDesc = "";
        if (pageheaderfooter != null) {
            int reportCount = pageheaderfooter.getReportElementCount();
            for (int idx = 0; idx < reportCount; idx++) {
                ReportElement reportElement = pageheaderfooter.getReportElement(idx);
                if (reportElement instanceof Cell) {
                    Cell cell = (Cell) reportElement;
                    actionDesc += getActionDesc(cell.getID(), -1, true, "null", "null", false, false, false, false);
                }
            }
        }
        return actionDesc;
    }
    
    /**
     * Recurses into SectionContainer children, so nested sections are emitted before the element's
     * later siblings. The container and block checks are independent, while ReportCell takes
     * precedence over Cell.
     */
    private static String getActionDescOnReportElement(ReportElement reportElement) {
        int reportCount = 0;
        String actionDesc = "";
        
        reportCount = reportElement.getReportElementCount();
        ReportCell reportCell = null;
        for(int idx = 0; idx < reportCount; idx++) {
            ReportElement reportEle = reportElement.getReportElement(idx);
            if(reportEle instanceof SectionContainer) {
                actionDesc += getActionDescOnReportElement(reportEle);
            }
            if(reportEle instanceof ReportBlock) {
                actionDesc += getActionDescOnReportBlock((ReportBlock)reportEle);
            }
            
            if (reportEle instanceof ReportCell) {
                reportCell = (ReportCell) reportEle;
                // Only a section cell with a nested expression gets real sort state and hide
                // capability. Every other report cell gets the fixed all-disabled descriptor.
                if(reportCell.isSection()) {
                    ReportExpression reportExpr = reportCell.getNestedExpr();
                    if (reportExpr != null) {
                        // The enclosing element is read as a SectionContainer so that its axis
                        // supplies the sort state for the section cell's expression.
                        SectionContainer sectionContainer = (SectionContainer) reportElement;
                        BlockAxis blockAxis = sectionContainer.getAxis();
                        int nSort = getSortValue(blockAxis, reportExpr);
                        boolean bIsMeasure = isMeasure(reportExpr);
                        
                        actionDesc += getActionDesc(reportCell.getID(), nSort, bIsMeasure, "null", "null", false, false, true, false);
                    } else {
                        actionDesc += getActionDesc(reportCell.getID(), -1, true, "null", "null", false, false, false, false);
                    }
                } else {
                    actionDesc += getActionDesc(reportCell.getID(), -1, true, "null", "null", false, false, false, false);
                }
            } else if (reportEle instanceof Cell) {
                Cell cell = (Cell) reportEle;
                actionDesc += getActionDesc(cell.getID(), -1, true, "null", "null", false, false, false, false);
            }
        }
        return actionDesc;
    }
}
