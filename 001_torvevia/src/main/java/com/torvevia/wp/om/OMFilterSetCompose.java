package com.torvevia.wp.om;

import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;

public class OMFilterSetCompose extends OMFilterNode
{

	public OMFilterSetCompose(final OMI18n i18n) {
		super(i18n);
	}//end of OMFilterSetCompose(final OMI18n)

	public OMFilterSetCompose(final OMFilterSetCompose obj, final OMI18n i18n) {
		super(obj, i18n);
	}//end of OMFilterSetCompose(final OMFilterSetCompose, final OMI18n)

	public OMFilterNode createByCopy()
	{
		return new OMFilterSetCompose(this, getI18n());
	}//end of public OMFilterNode createByCopy()

	/**
	 * <pre>
	 *  &lt;FILTERSETCOMPOSE OPERATOR=".." NAME=".." HORIZONTAL=".."&gt;
	 *    &lt;!-- the child nodes --&gt;
	 *  &lt;/FILTERSETCOMPOSE&gt;
	 * </pre>
	 */
	public void writeXML(final XMLWriter doc) throws IOException {
		// An empty compose writes nothing at all, not even an empty element.
		int cc = getChildCountEx();
		if (cc == 0) {
			return;
		}

		// operator needed even if the filter set compose is horizontal
		OMFilterSetOperator operator = (OMFilterSetOperator)getFilterNode(1);
		doc.startElement("FILTERSETCOMPOSE"); //$NON-NLS-1$
		doc.addAttribute("OPERATOR", operator.getOperatorXmlName()); //$NON-NLS-1$
		doc.addAttribute("NAME", _name); //$NON-NLS-1$
		doc.addAttribute("HORIZONTAL",isHorizontal()); //$NON-NLS-1$
		for (int i = 0; i < cc; i++) {
			getFilterNode(i).writeXML(doc);
		}
		doc.endElement();
	}//end of public void writeXML(XMLWriter)
}//end of class OMFilterSetCompose
