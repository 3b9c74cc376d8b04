package com.torvevia.wp.om;

import com.torvevia.wp.om.pdp.OMPersonalDataProvider;
import com.torvevia.wp.xml.XMLContext;
import com.torvevia.wp.xml.XMLEncoder;

import java.io.Serializable;
import java.util.Vector;

/**
 * OMContext is an object model extension that implements Object model's and XML
 * Event manager's capabilities to deal with context objects. These objects
 * contain context choices. Each choice pairs a caption, a help message and an
 * ID (CID).
 */
public class OMContext implements XMLContext, Serializable
{
	/**
	 * identifier written as the CID attribute of the context list.
	 */
	private int _xmlId;
	/**
	 * _contexts is list of OMContextChoice. multiSelection is flag for showing
	 * possibility to multiSelect.
	 */
	private Vector _contexts = new Vector();
	/**
	 * Multi selection is on until setMultiSelection turns it off.
	 */
	private boolean _bMultiSelection = true;
	private String _dpID;
	private String _dpName;
	private String _dpType;

	/**
	 * Default Constructor.
	 */
	public OMContext() 
	{}

	/**
	 * redefines this xmlId.
	 * 
	 * @param xmlId
	 *            new id
	 */
	public void setXmlId(int xmlId)
	{
		_xmlId = xmlId;
	}

	/**
	 * redefines this multi selection.
	 * 
	 * @param bMultiSelection
	 *            new selection flag
	 */
	public void setMultiSelection(boolean bMultiSelection)
	{
		_bMultiSelection = bMultiSelection;
	}

	/**
	 * getter for multiSelection
	 * 
	 * @return _bMultiSelection
	 */
	public boolean isMultiSelection()
	{
		return _bMultiSelection;
	}

	/**
	 * adds a new choice
	 * 
	 * @param caption
	 *            new choice caption
	 * @param help
	 *            - help message
	 * @param cid
	 *            identifier
	 *  
	 */
	public void addChoice(final String caption, final String help, final String cid)
	{
		_contexts.addElement(new OMContextChoice(caption, help, cid));
	}

	/**
	 * marks the choice with corresponding identifier as previous.
	 * 
	 * @param cid
	 *            caption identifier
	 */
	public void addPreviousChoice(final String cid)
	{
		// Only the first choice with a matching CID is marked; later duplicates stay unmarked. A
		// choice with a null CID throws on compareTo.
		for (int i = 0; i < _contexts.size(); i++)
		{
			OMContextChoice obj = (OMContextChoice) _contexts.elementAt(i);
			// compareTo throws when cid is null, so callers must pass a non-null identifier.
			if (obj.getCID().compareTo(cid) == 0)
			{
				obj.setPrevious(true);
				break;
			}
		}
	}

	/**
	 * @return _contexts.size()
	 */
	public int getChoicesCount()
	{
		return _contexts.size();
	}

	/**
	 * @param index
	 *            of element to extract
	 * @returns the element by index
	 */
	public OMContextChoice getChoice(final int index)
	{
		// Throws ArrayIndexOutOfBoundsException when index is outside 0..getChoicesCount()-1.
		return (OMContextChoice) _contexts.elementAt(index);
	}

	/**
	 * detects if a choice is already selected
	 * 
	 * @return true if choice is selected
	 */
	public boolean hasChosen()
	{
		for (int i = 0; i < _contexts.size(); i++)
		{
			OMContextChoice obj = (OMContextChoice) _contexts.elementAt(i);
			// Returns on the first chosen choice; with no choices the answer is false.
			if (obj.isChoosen()) return true;
		}
		return false;
	}

	/**
	 * identifies a choice using an index
	 * 
	 * @param index
	 *            of choice
	 */

	public void addChoosenContext(final int index)
	{
		// Out-of-range indexes are ignored silently instead of throwing, unlike getChoice.
		if (index >= 0 && index < _contexts.size())
		{
			((OMContextChoice) _contexts.elementAt(index)).setChoosen(true);
		}
	}

	/*
	 * USE TAG <CONTEXTLIST CID="x" DPID="y"> <QUERYCONTEXT CID="z"
	 * CAPTION="s"/> way chooses a contextOption [x] and choice [z] using choice
	 * that have identifier [z]
	 */
	/**
	 * clears context from chosen choices by setting isChoosen flag to false
	 *  
	 */
	public void clearChoosenContext()
	{
		for (int i = 0; i < _contexts.size(); i++)
		{
			((OMContextChoice) _contexts.elementAt(i)).setChoosen(false);
		}
	}

	public String getDpID()
	{
		return _dpID;
	}

	public void setDpID(String dpID)
	{
		_dpID = dpID;
	}

	public String getDpName()
	{
		return _dpName;
	}

	public void setDpName(String dpName)
	{
		_dpName = dpName;
	}

	public String getDpType()
	{
		return _dpType;
	}

	public void setDpType(String dpType)
	{
		_dpType = dpType;
	}

	/**
	 * The argument must be an OMDataProvider or the cast throws ClassCastException; providers that
	 * are not OMPersonalDataProvider get the type "QT".
	 */
	public void setDataProvider(Object dataProvider)
	{
		OMDataProvider omDataProvider = (OMDataProvider) dataProvider;
		setDpID(omDataProvider.getID());
		setDpName(omDataProvider.getName());
		if (omDataProvider instanceof OMPersonalDataProvider)
		{
			setDpType(((OMPersonalDataProvider) omDataProvider).getType());
		}
		else
		{
			setDpType("QT");
		}
	}

	/**
	 * implements OMContext xml Feature
	 * 
	 * @see com.torvevia.wp.xml.XMLContext#writeXml(StringBuffer)
	 */
	public void writeXml(final StringBuffer sb)
	{
		// Nothing is written when there are no choices, so an empty context leaves the buffer
		// unchanged and emits no empty CONTEXTLIST element.
		if (_contexts.size() <= 0) return;
		sb.append("<CONTEXTLIST CID=\"");
		sb.append(_xmlId);
		// _dpID is appended as is; if no data provider was set, the literal text "null" ends up in
		// the DPID attribute.
		sb.append("\" DPID=\"").append(_dpID);
		sb.append("\">");

		for (int i = 0; i < _contexts.size(); i++)
		{
			((OMContextChoice) _contexts.elementAt(i)).writeXml(sb);
		}
		sb.append("</CONTEXTLIST>");
	}

	/**
	 * implementing OMContext xml Feature
	 * 
	 * @see com.torvevia.wp.xml.XMLContext#writeXmlResponse(StringBuffer)
	 */
	public void writeXmlResponse(final StringBuffer sb)
	{
		if (_contexts.size() <= 0) return;

		sb.append("<CONTEXTLIST CID=\"");
		sb.append(_xmlId);
		sb.append("\" DPID=\"").append(_dpID);
		sb.append("\">");

		// Unlike writeXml, only chosen choices are written, so a context with choices but none
		// chosen still emits an empty CONTEXTLIST element.
		for (int i = 0; i < _contexts.size(); i++)
		{
			OMContextChoice obj = (OMContextChoice) _contexts.elementAt(i);
			if (obj.isChoosen())
			{
				obj.writeXml(sb);
			}
		}
		sb.append("</CONTEXTLIST>");
	}

	/**
	 * A single choice of a context.
	 */
	public class OMContextChoice implements Serializable
	{

		/** Caption of contextChoice (shown in UI). */
		private String _caption;
		/** Help Message for contextChoice. */
		private String _help;
		/** ID of this choice */
		private String _id;
		/**
		 * is selected flag to know choosen status of context (default = false).
		 */
		private boolean _isChoosen;
		/** isPrevious flag marking a previously chosen choice. */
		private boolean _isPrevious;

		/**
		 * Constructor for a single Context Choice object
		 * 
		 * @param caption choice name
		 * @param help message of corresponding choice
		 * @param id - context identifier
		 *  
		 */
		OMContextChoice(String caption, String help, String id)
		{
			_caption = caption;
			_help = help;
			_id = id;
		}

		/**
		 * @return caption of choice
		 */
		public String getCaption()
		{
			return _caption;
		}

		/**
		 * @return help message of choice
		 */
		public String getHelp()
		{
			return _help;
		}

		/**
		 * @return caption identifier
		 */
		public String getCID()
		{
			return _id;
		}

		/**
		 * @return caption of Context Choice
		 */
		public String toString()
		{
			return _caption;
		}

		/**
		 * sets the choice choosen or not choosen (depends on flag)
		 * 
		 * @param isChoosen -
		 *            new state of choice
		 */
		public void setChoosen(boolean isChoosen)
		{
			_isChoosen = isChoosen;
		}

		/**
		 * @return true if choice selected
		 */
		public boolean isChoosen()
		{
			return _isChoosen;
		}

		/**
		 * sets choice as previous or not depending on flag
		 * 
		 * @param isPrevious
		 *            new state
		 */
		public void setPrevious(boolean isPrevious)
		{
			_isPrevious = isPrevious;
		}

		/**
		 * @return is choice is previous
		 */
		public boolean isPrevious()
		{
			return _isPrevious;
		}

		/**
		 * implements xml Feature for choice
		 * 
		 * @param sb
		 *            into which data should be written
		 */
		public void writeXml(final StringBuffer sb)
		{
			sb.append("<QUERYCONTEXT CID=\"").append(_id).append('"');
			sb.append(" CAPTION=\"");
			// Only the caption goes through XMLEncoder; the CID is written raw, so it must not
			// contain quotes or markup characters.
			XMLEncoder.writeXML(sb, _caption).append("\"/>\n");
		}
	}
}
