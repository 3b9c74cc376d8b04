/*
 * Represents one cell of a report matrix. It adds to OMCell a link to break cells when its
 * expression changes, alignment defaults taken from the matrix, and output as a CELL XML element.
 * Constructors build its graphics through TPPFactory and attach them to the given father graphics;
 * the copy and XML constructors also carry over the read-as text and the type code. setExprEx
 * pushes a new expression to related break cells before setting the cell's own, and writeXML
 * writes attributes first, then a CONTENT child whose TYPE depends on the formula and the type
 * code.
 */
package com.torvevia.wp.tpi;

import com.torvevia.wp.cpi.CPICell;
import com.torvevia.wp.cpi.CPIConstants;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIMatrix;
import com.torvevia.wp.cpi.CPIMatrixPosition;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMBasicExpression;
import com.torvevia.wp.om.OMBlockBreak;
import com.torvevia.wp.om.OMBreakElement;
import com.torvevia.wp.om.OMCell;
import com.torvevia.wp.om.OMCellModel;
import com.torvevia.wp.om.OMConstantFormula;
import com.torvevia.wp.om.OMDataTemplate;
import com.torvevia.wp.om.OMFunction;
import com.torvevia.wp.om.OMFunctionsDictionnary;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.om.OMReportCell;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.om.OMXMLData;
import com.torvevia.wp.xml.XMLCell;
import com.torvevia.wp.xml.XMLConverter;
import com.torvevia.wp.xml.XMLStyles;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class TPPCell extends OMCell implements DBGTraceable {
	/** class id used for trace */
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(TPPCell.class);

	/**
	 * Type code copied from another cell or from XML; it stays 0 in the other constructors,
	 * chooses between pagemacro and formula output, and takes part in both equality checks.
	 */
	private int _type;

	public TPPCell(CPIMatrix mat, OMI18n i18n, String what, CPIGraphics father) {
		super(mat, i18n, what, TPPFactory.getTPPFactory().createGraphics());
		_graphics.setFather(father);
	}

	public TPPCell(CPIMatrix mat, OMCellModel cellModel, CPIGraphics father) {
		super(mat, cellModel.getI18n(), TPPFactory.getTPPFactory().createGraphics());
		_graphics.setFather(father);
		// Goes through setExprEx rather than setExpr so that break cells tied to this cell's
		// position also receive the model.
		setExprEx(cellModel);
	}

	public TPPCell(CPIMatrix mat, OMI18n i18n, CPIGraphics father) {
		super(mat, i18n, TPPFactory.getTPPFactory().createGraphics());
		_graphics.setFather(father);
		setExprEx(null);
	}

	public TPPCell(TPPCell cell, CPIMatrix mat) {
		super(cell, mat);
		// The read-as text is copied as a new String so the two cells don't share the instance;
		// null stays null.
		this.setReadContentAs(cell.getReadContentAs() != null ? new String(cell.getReadContentAs()) : null);
		this._type = cell._type;
	}

	public TPPCell(TPPCell cell, CPIMatrix mat, Hashtable graphics) {
		super(cell, mat, graphics);
		this.setReadContentAs(cell.getReadContentAs() != null ? new String(cell.getReadContentAs()) : null);
		this._type = cell._type;
	}

	public TPPCell(CPIMatrix parent, OMI18n i18n, XMLCell tagret) {
		super(parent, i18n, tagret);
		// The XML tag's _what becomes the read-as text, which is later written back as the WHAT
		// attribute.
		this.setReadContentAs(tagret._what);
		this._type = tagret._type;
	}

	public TPPCell(OMReportCell src) {
		super(src);
	}

	public int getDebugClassID() {
		return DBG_CLASS_ID;
	}

	public CPICell doCopy(CPIMatrix parentMatrix) {
		return new TPPCell(this, parentMatrix);
	}
	
	public OMCell doCopy(CPIMatrix parentMatrix, Hashtable srcToClone) {
		return new TPPCell(this, parentMatrix, srcToClone);
	}

	protected int getDefaultAlignmentForPos() {
		CPIMatrixPosition pos = getMatrixPosition();
		if (pos == null)
			return super.getDefaultAlignmentForPos();

		// Assumes the owning matrix is a TPPMatrix; any other matrix type makes this cast throw
		// ClassCastException.
		CPIGraphics graphics = ((TPPMatrix) getMatrix()).getDefaultGraphics(pos._row, pos._column);
		if (graphics == null) {
			if (DBGMain.isErrorEnabled(this))
				DBGMain.log(1, this, "No default graphics for cell at " + pos, null);
			return super.getDefaultAlignmentForPos();
		}
		// The horizontal alignment of the matrix's default graphics at this row and column becomes
		// the cell's default.
		return graphics.getHAlignment();
	}

	//
	// ========= to avoid duplicating CalcTools for TPPCell, OMCell =========
	//
	public OMReportExpression getCalcBaseExpr() {
		return getAxisExpr();
	}

	public OMReportExpression getExprFromCalc() {
		OMReportExpression dsr = getFormulaEx();
		// Only an OMBasicExpression carries an inner expression and function; any other formula,
		// or none, gives null here and in getCalcFunction.
		if (dsr instanceof OMBasicExpression) {
			return ((OMBasicExpression) dsr).getExpression();
		}

		return null;
	}

	public OMFunction getCalcFunction() {
		OMReportExpression dsr = getFormulaEx();
		if (dsr instanceof OMBasicExpression) {
			return ((OMBasicExpression) dsr).getFunction();
		}

		return null;
	}

	//
	// ============ END of calc cell methods ===========
	//

	public void setExprEx(OMCellModel cellModel) {
		// Assumes the owning matrix is a TPPMatrix, and only the TPPMatrixTab subtype gets break
		// handling.
		TPPMatrix mat = (TPPMatrix) getMatrix();

		if (mat instanceof TPPMatrixTab) {
			TPPMatrixTab pmt = (TPPMatrixTab) mat;
			CPIMatrixPosition pos = pmt.findCell(this);
			// Break handling needs both the cell's position and an axis break there; otherwise
			// only the cell's own expression is set.
			if (pos != null) {
				OMBreakElement breakElem = pmt.getAxisBreak(pos);
				if (breakElem != null) {
					TPPCellInfo ci = pmt.getDetailedCellInfo(pos);
					// Header cells skip this step; for other cells, the break cell recorded in the
					// detailed info gets the same model first.
					if (!ci.isHeaderCell(this)) {
						TPPCell breakCell = ci.getBreakCell();
						if (breakCell != null) {
							breakCell.setExpr(cellModel, true);
						}
					}
					// in a footer, update the body break cells
					if (ci.isFooter()) {
						// except if the new formula is a constant
						if (!(cellModel instanceof OMConstantFormula)) {
							pmt.updateBodyBreakCells(breakElem, cellModel);
						}
					}
				}
			}
		}

		setExpr(cellModel, true);
	}

	public void writeXML(XMLWriter xw) throws IOException {
		// Passes -1 for every index and span and no breaks, so no ROWSPAN or COLSPAN is written;
		// with a null matrix only the ids, style, padding, alerts and content are written.
		writeXML(xw, -1, -1, -1, -1, null, null, -1, -1);
	}

	public void writeXML(XMLWriter xw, int srow, int scol, int rowspan, int colspan) throws IOException {
		// The start row and column double as break indices, so ROW and COL equal srow and scol;
		// with no break objects, no DUPLICATE attribute is written.
		writeXML(xw, srow, scol, srow, scol, null, null, rowspan, colspan);
	}

	public void writeXML(XMLWriter xw, int rowIdx, int colIdx, int rowbreakIdx, int colbreakIdx, OMBlockBreak rowbreaks, OMBlockBreak colbreaks, int rowspan, int colspan) throws IOException {
		xw.startElement("CELL");
		writeXMLAttribs(xw, rowIdx, colIdx, rowbreakIdx, colbreakIdx, rowbreaks, colbreaks, rowspan, colspan);
		writeXMLContent(xw);
		xw.endElement();
	}

	protected void writeXMLAttribs(XMLWriter xw, int rowIdx, int colIdx, int rowbreakIdx, int colbreakIdx, OMBlockBreak rowbreaks, OMBlockBreak colbreaks, int rowspan, int colspan) throws IOException {
		XMLStyles styles = ((OMXMLData) xw.getData()).getDictionary().getStyles();
		xw.addAttribute("BID", getXmlId());
		// Registers the cell's graphics in the shared style dictionary and writes back the style
		// id it returns.
		xw.addAttribute("SID", styles.addStyle(_graphics));

		if (_matrix != null) {
			// getWidth receives colIdx and colIdx + colspan, for example 2 and 5 for a cell at
			// column 2 spanning 3 columns; height is measured the same way over rows.
			int width = _matrix.getWidth(colIdx, colIdx + colspan, false);
			int height = _matrix.getHeight(rowIdx, rowIdx + rowspan, false);

			// Visibility is checked only at the start row and column, not across the span.
			boolean visible = (_matrix.isColumnVisible(colIdx) && _matrix.isRowVisible(rowIdx));
			xw.addAttribute("HIDE", XMLConverter.toYesNo(!visible));
			xw.addAttribute("ROW", rowbreakIdx);
			xw.addAttribute("COL", colbreakIdx);
			xw.addAttribute("WIDTH", CPIConstants.toMetric(width));
			xw.addAttribute("HEIGHT", CPIConstants.toMetric(height));
			// Spans of 1 or less are left out of the output.
			if (rowspan > 1)
				xw.addAttribute("ROWSPAN", rowspan);
			if (colspan > 1)
				xw.addAttribute("COLSPAN", colspan);

			xw.addAttribute("AUTOFIT_HEIGHT", XMLConverter.toYesNo(isAutoFitHeight()));
			xw.addAttribute("AUTOFIT_WIDTH", XMLConverter.toYesNo(isAutoFitWidth()));
		}

		// A negative padding means none is written; a set value goes to both sides, left and right
		// here and top and bottom below.
		if (_hPadding >= 0) {
			int hp = CPIConstants.toMetric(_hPadding);
			xw.addAttribute("LPADDING", hp);
			xw.addAttribute("RPADDING", hp);
		}
		if (_vPadding >= 0) {
			int vp = CPIConstants.toMetric(_vPadding);
			xw.addAttribute("TPADDING", vp);
			xw.addAttribute("BPADDING", vp);
		}
		

		if (getAlertersID() != null) {
		    Vector alertersID = getAlertersID();
		    if (alertersID.size() > 0) {
			    StringBuffer content = new StringBuffer();
			    content.append(alertersID.elementAt(0));
			    // Ids are joined with semicolons, so ids 4 and 7 give ALERT_ID "4;7"; an empty
			    // list writes no attribute.
			    for (int i = 1; i < alertersID.size(); i++) {
			        content.append(";" + alertersID.elementAt(i));
			    }
			    xw.addAttribute("ALERT_ID", content.toString());
		    }
		}
		
		// writing break information
		OMReportExpression dsr = getAxisExpr();
		// Breaks are looked up by the cell's axis expression, so a cell without one gets no
		// DUPLICATE attribute.
		if (dsr != null) {
			boolean breakApplied = false;
			if (rowbreaks != null) {
				OMBreakElement breakElem = rowbreaks.findBreakFor(dsr);
				if (breakElem != null) {
					// When a break has more than one of these properties, CenterValue wins over
					// RepeatBreak, which wins over RemoveDuplicates.
					if (breakElem.isProperty("CenterValue")) {
						xw.addAttribute("DUPLICATE", "center");
						xw.addAttribute("VBRID", breakElem.getBreakId());
					} else if (breakElem.isProperty("RepeatBreak")) {
						xw.addAttribute("DUPLICATE", "repeat");
						xw.addAttribute("VBRID", breakElem.getBreakId());
					} else if (breakElem.isProperty("RemoveDuplicates")) {
					    xw.addAttribute("DUPLICATE", "remove");
					    xw.addAttribute("VBRID", breakElem.getBreakId());
					}
					// Set whenever a row break is found, even one with none of the three
					// properties, so column breaks are then not consulted.
					breakApplied = true;
				}
			}

			if (!breakApplied && colbreaks != null) {
				OMBreakElement breakElem = colbreaks.findBreakFor(dsr);
				if (breakElem != null) {
					if (breakElem.isProperty("CenterValue")) {
						xw.addAttribute("DUPLICATE", "center");
						xw.addAttribute("HBRID", breakElem.getBreakId());
					} else if (breakElem.isProperty("RepeatBreak")) {
						xw.addAttribute("DUPLICATE", "repeat");
						xw.addAttribute("HBRID", breakElem.getBreakId());
					} else if (breakElem.isProperty("RemoveDuplicates")) {
					    xw.addAttribute("DUPLICATE", "remove");
					    xw.addAttribute("HBRID", breakElem.getBreakId());
					}
					breakApplied = true;
				}
			}
		}
	}

	protected void writeXMLContent(XMLWriter xw) throws IOException {
		xw.startElement("CONTENT");
		OMReportExpression dse = getFormulaEx();
		// No formula, a data template, or a constant that is not a formula are all written as
		// plain text from the cell name.
		if (dse == null || (dse instanceof OMDataTemplate) || ((dse instanceof OMConstantFormula) && !((OMConstantFormula) dse).isFormula())) {
			// TYPE is none for a null or empty name and const otherwise; the name text, if any,
			// follows as element content.
			if (getName() == null || (getName() != null && getName().length() == 0)) {
				xw.addAttribute("TYPE", "none");
			} else {
				xw.addAttribute("TYPE", "const");
			}
			if (getReadContentAs() != null) {
				xw.addAttribute("WHAT", getReadContentAs());
			}
			writeXMLFormatNumber(xw);
			if (getName() != null) {
				xw.write(getName());
			}
		} else {

			if (_type == 6) {
				// page macro
				xw.addAttribute("TYPE", "pagemacro");
				if (getReadContentAs() != null) {
					xw.addAttribute("WHAT", getReadContentAs());
				}
				writeXMLFormatNumber(xw);
				// Formula content is the equals-formula marker, then '$', then the expression's
				// XML form; the formula branch below writes the same sequence.
				xw.write(OMFunctionsDictionnary.getEqualFormula());
				xw.write('$');
				xw.write(getExprEx().getXmlFormula());
			} else {
				xw.addAttribute("TYPE", "formula");
				if (getReadContentAs() != null) {
					xw.addAttribute("WHAT", getReadContentAs());
				}
				writeXMLFormatNumber(xw);
				xw.write(OMFunctionsDictionnary.getEqualFormula());
				xw.write('$');
				xw.write(getExprEx().getXmlFormula());
			}
		}

		xw.endElement(); // content
	}

	public String toDebugString() {
		StringBuffer result = new StringBuffer();
		result.append("{TPPCell ").append(super.toDebugString()).append('}');
		return result.toString();
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof TPPCell)) {
			return false;
		}

		TPPCell theCell = (TPPCell) obj;
		return super.equals(obj) && this._type == theCell._type;
	}

	public boolean equalsIgnoreAlignment(TPPCell other) {
		// Edit graphics compare through their two-argument equals with true, and two null graphics
		// count as equal; a null other throws NullPointerException.
		boolean graphicsEquals = getEditGraphics() == null ? other.getEditGraphics() == null : getEditGraphics().equals(other.getEditGraphics(), true);
				return graphicsEquals && (getHPadding() == other.getHPadding() && CPIUtils.equals(getName(), other.getName()) && getVPadding() == other.getVPadding() && CPIUtils.equals(getExprEx(), other.getExprEx()) && CPIUtils.equals(getFormatNumberEx(), other.getFormatNumberEx()) && CPIUtils.equals(getReadContentAs(), other.getReadContentAs()) && _type == other._type);
	}
}
