package com.torvevia.wp.om;

import com.torvevia.rebean.internal.util.AssertException;
import com.torvevia.rebean.wi.CustomSortLov;
import com.torvevia.rebean.wi.DocumentEventImpl;
import com.torvevia.rebean.wi.DocumentEventType;
import com.torvevia.rebean.wi.ServerException;
import com.torvevia.rebean.wi.SortInfo;
import com.torvevia.rebean.wi.SortInfoType;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLCustomSortLovHandler;
import com.torvevia.wp.xml.XMLCustomSortLovLoader;
import com.torvevia.wp.xml.XMLFormatter;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * OMCustomSortInfo class implements operation with custom sorts. It represents
 * whether custom sort can be enabled for data source element in use and what
 * are the values (UDCs) of its custom sort list.
 */
public class OMCustomSortInfo implements SortInfo, DBGTraceable
{

	private final OMDataSourceObject expr;
	private final transient CustomSortHandler handler;
	private boolean isAllowed = false;
	private boolean isDefined = false;
	private boolean isActivated = false;
	private boolean canHaveUserValues = false;
	private List lstValues = null;
	private final OMI18n i18n;
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMCustomSortInfo.class);
	private boolean isCustomLov = false;
	/**
	 * Shared by all instances; setCustomLov rejects lists longer than this.
	 */
	public static int maxValues = 1000;
	private static final String[] XMLCMD =
	{ "get", "set", "remove", "activate", "check" };
	private static final int GET = 0;
	private static final int SET = 1;
	private static final int REMOVE = 2;
	private static final int ACTIVATE = 3;
	private static final int CHECK = 4;
	/* Command parameter values, indexed by NONE, CUSTOM, ALPHA and ACTIVE */
	private static final String[] XMLPARAMS =
	{ "", "custom", "alpha", "active" };
	private static final int NONE = 0;
	private static final int CUSTOM = 1;
	private static final int ALPHA = 2;
	private static final int ACTIVE = 3;
	/** Inner class to handle with UDC definitions */
	private class CustomSortHandler extends OMHandler implements XMLCustomSortLovHandler
	{
		/**
		 * Same as <code>OMHandler</code> constructor
		 * 
		 * @param document
		 *            OMDocument
		 */
		public CustomSortHandler(final OMDocument document)
		{
			super(document);
		}

		/**
		 * from XMLCustomSortLovHandler interface. Stores a received value in
		 * the list of values, replacing the one at the given position.
		 * 
		 * @param val -
		 *            a String value of UDC
		 * @param custom -
		 *            custom flag of the value
		 * @param pos -
		 *            position of item in lstValues list
		 */
		public void addValue(final String val, final boolean custom, final int pos)
		{
			// Null or empty values are dropped, so their position is not filled and later
			// positions can shift down by one.
			if (val != null && val.length() > 0)
			{
				if (lstValues == null) lstValues = new ArrayList();
				// A position already in the list is overwritten in place; any other position
				// appends, so a pos past the end lands at the end, not at pos.
				if (lstValues.size() > pos)
				{
					Value obj = (Value) lstValues.get(pos);
					if (obj.getVal().compareTo(val) != 0)
					{
						obj.setVal(val);
					}
					// After the update above the values always match here, so the custom flag is
					// always applied.
					if (obj.getVal().compareTo(val) == 0)
					{
						obj.isCustom(custom);
					}
				} //else if no such value in container than add new
				else
				{
					Value v = new Value(val, custom);
					lstValues.add(v);
				}
			}
		}

		/**
		 * Sets the defined status of the custom sort.
		 * 
		 * @param isDefined -
		 *            new defined status
		 */
		public void setDefined(final boolean isDefined)
		{
			OMCustomSortInfo.this.isDefined = isDefined;
		}

		/**
		 * Sets the type of sort list type: "custom" or "alpha". Other values
		 * are ignored.
		 * 
		 * @param sortLovType -
		 *            "custom" or "alpha" or any other string
		 */
		public void setSortLovType(final String sortLovType)
		{
			if (sortLovType != null && sortLovType.length() > 0)
			{
				if (sortLovType.compareTo("custom") == 0)
				{
					OMCustomSortInfo.this.isCustomLov = true;
				}
				else if (sortLovType.compareTo("alpha") == 0)
				{
					OMCustomSortInfo.this.isCustomLov = false;
				}
			}
		}

		/**
		 * This method sets the property canHaveUserValues
		 * 
		 * @param canUserDefined -
		 *            True if user values can be defined, else False.
		 */
		public void setCanUserDefined(final boolean canUserDefined)
		{
			OMCustomSortInfo.this.canHaveUserValues = canUserDefined;
		}

		/**
		 * This method sets the property allowed
		 * 
		 * @param isAllowable -
		 *            True if custom sort is allowed, else False.
		 */
		public void setAllowed(final boolean isAllowable)
		{
			OMCustomSortInfo.this.isAllowed = isAllowable;
		}

		/**
		 * This method sets the property activated
		 */
		public void setActive(final boolean activeVal)
		{
			OMCustomSortInfo.this.isActivated = activeVal;
		}

		/**
		 * This method is used to verify that same expression in the custom sort
		 * info is used
		 * 
		 * @param expr -
		 *            Expression to get the ID
		 * @return boolean - True if same expression else False
		 */
		public boolean checkExpr(final String expr)
		{
			// Throws NullPointerException when the server sends no expression.
			return expr.equals(OMCustomSortInfo.this.getID());
		}

	}
	/** Inner class to maintain UDCs */
	private class Value implements Serializable
	{
		private String val;
		private boolean isCustom;

		public Value(final String val, final boolean isCustom)
		{
			this.val = val;
			this.isCustom = isCustom;
		}

		public String getVal()
		{
			return val;
		}

		public boolean isCustom()
		{
			return isCustom;
		}

		public void isCustom(final boolean isCustom)
		{
			this.isCustom = isCustom;
		}

		public void setVal(final String val)
		{
			this.val = val;
		}

		public void writeXML(final XMLWriter writer) throws IOException
		{
			writer.startElement("CUSTOM");
			writer.write(getVal());
			writer.endElement();
		}
	}

	public int getDebugClassID()
	{
		return DBG_CLASS_ID;
	}

	/**
	 * Constructor builds the custom sort info of a data source object.
	 * 
	 * @param expr
	 *            - data source object the custom sort belongs to
	 * @param document
	 *            - document information which is set for the contained
	 *            components
	 */
	public OMCustomSortInfo(final OMDataSourceObject expr, final OMDocument document)
	{
		this.i18n = document.getI18n();
		this.handler = new CustomSortHandler(document);
		this.expr = expr;
	}

	/**
	 * This function is used for obtaining UDCs
	 * 
	 * @return array of Objects which are UDCs
	 */
	public Object[] getCustomLov()
	{
		List list = loadValues();
		// With no values an empty array is returned.
		return list != null ? list.toArray() : new Object[0];
	}

	/**
	 * This function is used for obtaining the number of UDCs
	 * 
	 * @return integer supplying number of UDCs
	 */
	public int getValuesCount()
	{
		loadValues();
		return lstValues != null ? lstValues.size() : 0;
	}

	/**
	 * This function returns ID of Data source object which this Custom Sort
	 * Info belongs too.
	 * 
	 * @return String supplying ID of Custom sort object
	 */
	public String getID()
	{
		return expr.getID();
	}

	/* Filling in value container */
	/**
	 * This function is used for adding a new UDC to the list of already
	 * existing UDCs
	 * 
	 * @param val - value of the UDC
	 * @param isCustom - custom flag of the UDC
	 * @param pos - index of current UDC
	 */
	public void addValue(final String val, final boolean isCustom, final int pos)
	{
		handler.addValue(val, isCustom, pos);
	}

	/**
	 * This function is used to clear out the values
	 */
	public void clearListValues()
	{
		if (lstValues != null) lstValues.clear();
	}

	/**
	 * This method sets the active and defined status of the custom sort
	 * 
	 * @param isActive -
	 *            True for active and False for inactive.
	 */
	public void setActive(final boolean isActive)
	{
		this.isActivated = isActive;
		handler.setDefined(isActive);
	}

	/**
	 * This method sends the current list of values as the custom sort
	 * definition.
	 */
	public void setCustomLov()
	{
		if (lstValues != null && !lstValues.isEmpty())
		{
			// Limit is checked before sending; the error names updating when a sort already exists
			// and creating otherwise.
			if (lstValues.size() > maxValues)
			{
				if (getDefined())
				{
					throw (RuntimeException) OMExceptionFactory.CUST_SORT_OUTOFRANGE_WHILE_UPDATING
							.create(i18n.getSession().getResources(), null).fillInStackTrace();
				}
				throw (RuntimeException) OMExceptionFactory.CUST_SORT_OUTOFRANGE_WHILE_CREATING.create(
						i18n.getSession().getResources(), null).fillInStackTrace();
			}
			// SET sends the list and the following GET with ACTIVE reloads it from the server
			// response in the same round trip.
			processCmd(new int[]
			{ SET, GET }, new int[]
			{ NONE, ACTIVE });
			// The data source object is notified only when the load reported status 0.
			if (handler.getLoadStatus() == 0)
			{
				expr.onSetCustomLov(lstValues.size());
			}
		}
	}

	/**
	 * This method is used in order to remove custom sort definition.
	 */
	public void removeCustomLov()
	{
		// Local values are cleared before the server call, so they stay empty even if the removal
		// fails.
		if (lstValues != null) lstValues.clear();
		processCmd(new int[]
		{ REMOVE }, new int[]
		{ NONE });
		if (handler.getLoadStatus() == 0)
		{
			isCustomLov = false;
			handler.setDefined(false);
			handler.setActive(false);
			expr.onSetCustomLov(0);
			handler.documentLoaded(false);
		}
	}

	/**
	 * This function is used for obtaining whether Custom sorting is allowed for
	 * data source object. The information is loaded lazily on first access.
	 * 
	 * @return true if Custom sort can be enabled, false otherwise
	 */
	public boolean getAllowed()
	{
		if (!handler.isLoaded())
		{
			loadSortInfo();
		}
		return isAllowed;
	}

	/**
	 * This method retrieves the Custom Sort Defined status.
	 * 
	 * @return boolean - True if the Custom Sort is defined else False.
	 */
	public boolean getDefined()
	{
		// Defined is tracked separately from active; the server may report a sort defined but inactive.
		return isDefined;
	}

	/**
	 * This method retrieves the Custom Sort Active status.
	 * 
	 * @return boolean - True if the Custom Sort is active else False.
	 */
	public boolean getActive()
	{
		return isActivated;
	}

	/**
	 * This function is used to get whether UDC can be defined for data source
	 * object. The information is loaded lazily on first access.
	 * 
	 * @return true if user values can be defined
	 */
	public boolean getCanHaveUserValues()
	{
		if (!handler.isLoaded())
		{
			loadSortInfo();
		}
		return canHaveUserValues;
	}

	/**
	 * Writes a single custom sort command with its specific parameters.
	 * 
	 * @param writer
	 *            - Supplies a XMLWriter object
	 * @param id -
	 *            key of the object the command applies to
	 * @param cmd -
	 *            index of the command name in XMLCMD
	 * @param cid -
	 *            it supplies commands XMLid
	 * @param flag -
	 *            index of the parameter value in XMLPARAMS
	 * @throws IOException
	 *             exception is thrown on error with output writer
	 */
	public void writeXMLCmd(final XMLWriter writer, final String id, final int cmd, final int cid,
			final int flag) throws IOException
	{
		//in case no writer given just quit
		if (writer == null) return;
		//FORMAT: 	<CUSTOMSORTCOMMAND CID="1" CNAME="get" OBJECTKEY="E0">
		//<CUSTOMSORTCOMMAND CID="2" CNAME="get" OBJECTKEY="E7">
		writer.startElement("CUSTOMSORTCOMMAND");
		writer.addAttribute("CID", cid);
		writer.addAttribute("CNAME", XMLCMD[cmd]);
		writer.addAttribute("OBJECTKEY", id);

		Object obj = null;
		switch (cmd)
		{
			case GET:
				writer.addAttribute("CSORT", XMLPARAMS[flag]);
				break;
			case SET:

				if (lstValues != null && !lstValues.isEmpty())
				{
					obj = null;
					for (Iterator it = lstValues.iterator(); it.hasNext();)
					{
						obj = it.next();
						((Value) obj).writeXML(writer);
					}
				}
				break;
			case ACTIVATE:
				writer.addAttribute("CACTIVE", XMLPARAMS[flag]);
				break;
		}
		writer.endElement();
	}

	public boolean canApplyCustomSort()
	{
		if (DBGMain.isEnabled(8, this))
		{
			DBGMain.log(8, this, "(SortInfo) OMCustomSortInfo.canApplyCustomSort()", null);
		}
		try
		{
			return getAllowed();
		}
		catch (final ServerException e)
		{
			// Server error 30276 is turned into an out-of-range error whose wording depends on
			// whether a sort is already defined; other errors are rethrown unchanged.
			if (e.getErrorCode() == 30276)
			{
				if (getDefined())
				{
					throw (RuntimeException) OMExceptionFactory.CUST_SORT_OUTOFRANGE_WHILE_EDITING.create(
							i18n.getSession().getResources(), null).fillInStackTrace();
				}
				throw (RuntimeException) OMExceptionFactory.CUST_SORT_OUTOFRANGE_WHILE_CREATING.create(
						i18n.getSession().getResources(), null).fillInStackTrace();
			}
			throw e;
		}
	}

	public boolean canHaveUserValues()
	{
		if (DBGMain.isEnabled(8, this))
		{
			DBGMain.log(8, this, "(SortInfo) OMCustomSortInfo.canHaveUserValues()", null);
		}
		return getCanHaveUserValues();
	}

	public boolean isCustomSortDefined()
	{
		if (DBGMain.isEnabled(8, this))
		{
			DBGMain.log(8, this, "(SortInfo) OMCustomSortInfo.isCustomSortDefined()", null);
		}
		return getDefined();
	}

	public SortInfoType getSortInfoType()
	{
		if (DBGMain.isEnabled(8, this))
		{
			DBGMain.log(8, this, "(SortInfo) OMCustomSortInfo.getSortInfoType()", null);
		}
		return getActive() ? SortInfoType.CUSTOM : SortInfoType.ALPHANUMERIC;
	}

	public void setSortInfoType(final SortInfoType type)
	{
		if (DBGMain.isEnabled(8, this))
		{
			DBGMain.log(8, this, "(SortInfo) OMCustomSortInfo.setSortInfoType(type=" + type + ")", null);
		}
	}

	public void setCustomSortLov(final String[] lov)
	{
		if (DBGMain.isEnabled(8, this))
		{
			DBGMain.log(8, this, "(SortInfo) OMCustomSortInfo.setCustomSortLov(lov.length="
					+ (lov == null ? "null" : String.valueOf(lov.length)) + ")", null);
		}
		if (!getAllowed()) throw new UnsupportedOperationException();
		if (lov == null || lov.length == 0) throw new IllegalArgumentException();
		// The new list replaces the old one; positions start at 0 so every value is appended in
		// order.
		if (lstValues != null) lstValues.clear();
		for (int i = 0; i < lov.length; i++)
		{
			handler.addValue(lov[i], false, i);
		}
		setCustomLov();
		handler.getDocument().getDocumentListener().notifyDocumentModification(
				new DocumentEventImpl(DocumentEventType.CUSTOMSORT_RAISED, null));
	}

	public void deleteCustomSort()
	{
		if (DBGMain.isEnabled(8, this))
		{
			DBGMain.log(8, this, "(SortInfo) OMCustomSortInfo.deleteCustomSort()", null);
		}
		if (getDefined())
		{
			removeCustomLov();
			handler.getDocument().getDocumentListener().notifyDocumentModification(
					new DocumentEventImpl(DocumentEventType.CUSTOMSORT_RAISED, null));
		}
	}

	public int getMaxValues()
	{
		if (DBGMain.isEnabled(8, this))
		{
			DBGMain.log(8, this, "(SortInfo) OMCustomSortInfo.getMaxValues()", null);
		}
		return maxValues;
	}

	public CustomSortLov getCustomSortLov()
	{
		if (DBGMain.isEnabled(8, this))
		{
			DBGMain.log(8, this, "(SortInfo) OMCustomSortInfo.getCustomSortLov()", null);
		}
		loadValues();
		return (CustomSortLov) OMFactory.getOMFactory().createCustomSortLov(this);
	}

	public String getValue(final int idx)
	{
		return ((Value) loadValues().get(idx)).getVal();
	}

	public boolean isCustom(final int idx)
	{
		return ((Value) loadValues().get(idx)).isCustom();
	}

	private void processCmd(final int[] cmd, final int[] p)
	{
		final StringWriter writer = new StringWriter();
		final XMLWriter xmlWriter = new XMLWriter(writer);
		xmlWriter.setFormatter(new XMLFormatter());
		// Every command needs one parameter; cid numbers start at 1 in command order, e.g. SET,GET
		// become CID 1 and 2.
		if (cmd.length != p.length) throw new IllegalArgumentException();
		try
		{
			xmlWriter.startElement("CUSTOMSORTCOMMANDS");
			for (int i = 0; i < cmd.length; i++)
			{
				writeXMLCmd(xmlWriter, getID(), cmd[i], i + 1, p[i]);
			}
			xmlWriter.endElement();
		}
		catch (final IOException e)
		{
			throw new AssertException(e);
		}
		// Requests on the same connection are serialized so concurrent commands do not interleave.
		synchronized (handler.getDocument().getConnection())
		{
			XMLCustomSortLovLoader.load(handler.getDocument().getProvider(), handler.getDocument().getConnection(),
					handler, handler.getDocument().getToken(), writer.toString());
		}
	}

	private void loadSortInfo()
	{
		processCmd(new int[]
		{ CHECK }, new int[]
		{ NONE });
	}

	private List loadValues()
	{
		// The server is queried only when no values are cached, so a non-empty list is never
		// refreshed here.
		if (lstValues == null || lstValues.isEmpty())
		{
			try
			{
				processCmd(new int[]
				{ GET }, new int[]
				{ ACTIVE });
			}
			catch (ServerException e)
			{
				if (e.getErrorCode() == 30276)
				{
					if (getDefined())
					{
						throw (RuntimeException) OMExceptionFactory.CUST_SORT_OUTOFRANGE_WHILE_EDITING.create(
								i18n.getSession().getResources(), null).fillInStackTrace();
					}
					throw (RuntimeException) OMExceptionFactory.CUST_SORT_OUTOFRANGE_WHILE_CREATING.create(
							i18n.getSession().getResources(), null).fillInStackTrace();
				}
				throw e;
			}
		}
		// An empty list is reported as null so callers treat it the same as no values.
		return lstValues != null && !lstValues.isEmpty() ? lstValues : null;
	}
}
