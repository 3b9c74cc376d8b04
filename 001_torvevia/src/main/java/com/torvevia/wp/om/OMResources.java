/*
 * Turns message keys into localized strings and hands out numbered default names for blocks and
 * cells. init must run first: it loads the message bundle for the caller's locale and then caches
 * the base names through doMyInit, which the name getters use. A bundle for Locale.US is loaded
 * only when a default string is first asked for. getLoader builds a resource loader from the
 * factory's loader on its first call and keeps it. The static helpers send lookups to the instance
 * the factory holds.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIHttpLoader;
import com.torvevia.wp.cpi.CPILoader;
import com.torvevia.wp.cpi.CPIResLoader;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class OMResources
	implements DBGTraceable
{

	/**
	 * Stays null until init runs, or when getMessagesClassName returns null; in that case
	 * getLocalizedString returns each key unchanged.
	 */
	private ResourceBundle _texts;
	private ResourceBundle _defaultTexts;
	private CPILoader _loader;

	public OMResources()
	{
		_texts = null;
		_defaultTexts = null;

		// Debug localization flag: keys are returned untranslated
		m_bDebugLocalization = null != System.getProperty("DEBUG_LOCALIZATION");

		_nextBlockName = 0;
		_nextSectionName = 0;
		_nextCellName = 0;
	}
	public int getDebugClassID()
	{
		return DBG_CLASS_ID;
	}
	/**
	 * Create resource
	 *
	 */
	public void init(Locale pLocale)
	{
		if (DBGMain.isInfoEnabled(this))
			DBGMain.log(5, this, "init " + getClass().getName(), null);
		String l = getMessagesClassName();
		// A subclass that returns a null class name gets no bundle rather than an exception.
		_texts = l != null ? ResourceBundle.getBundle(l, pLocale) : null;
		doMyInit();
	}
	protected void doMyInit()
	{
		// Runs after _texts is set, so a missing bundle or key leaves these base names as the raw
		// key or the key with a "???" prefix.
		_blockName = getLocalizedString("om_BLOCK");
		_cellName = getLocalizedString("om_CELL");
		_sectionName = getLocalizedString("om_SECTION");
		_objectMaskName = getLocalizedString("om_OBJECT_NAME_MASK");
	}

	protected synchronized void loadDefaultResources()
	{
		String l = getMessagesClassName();
		_defaultTexts = l != null ? ResourceBundle.getBundle(l, Locale.US) : null;
	}
	// Lazy Default ResourceBundle loading
	protected synchronized ResourceBundle getDefaultResources()
	{
		// Synchronized, so concurrent first calls load the US bundle only once.
		if (_defaultTexts == null)
			loadDefaultResources();
		return _defaultTexts;
	}
	protected CPILoader createLoader()
	{
		// Create a loader for the resources
		OMFactory f = OMFactory.getOMFactory();

		CPILoader l = f.getLoader().doCopy();
		// An HTTP loader is only given the package path when that path is non-null; in every other
		// case the loader is cast to CPIResLoader, so any other loader type throws
		// ClassCastException.
		if ((l instanceof CPIHttpLoader) && (getPackagePath() != null))
			((CPIHttpLoader)l).setPackage(getPackagePath());
		else
			((CPIResLoader)l).setClassLoader(this.getClass());

		return l;
	}
	public CPILoader getLoader()
	{
		if (_loader == null)
			_loader = createLoader();
		return _loader;
	}

	protected String getMessagesClassName()
	{
		return "com.torvevia.wp.om.OMMessages";
	}
	protected String getPackagePath()
	{
		return "com/bo/wp/om/";
	}
	public static String getLocalized(String pszKey)
	{
		OMResources r = OMFactory.getOMFactory().getOMResources();
		return r.getLocalizedString(pszKey);
	}

	public static String getDefault(String pszKey)
	{
		OMResources r = OMFactory.getOMFactory().getOMResources();
		return r.getDefaultLocalizedString(pszKey);
	}

	public String getLocalizedString(String key)
	{
		// The debug flag returns every key untranslated, even when a bundle is loaded.
		if (m_bDebugLocalization || _texts == null)
			return key;

		String s = null;
		try
		{
			s = _texts.getString(key);
		}
		catch (MissingResourceException e)
		{
			DBGMain.log(1, this, "Missing Resource " + key, e);
			// A missing key is logged and becomes a visible marker, for example "???om_CELL".
			s = "???" + key;
		}
		return s;
	}

	public String getDefaultLocalizedString(String key)
	{
		if (m_bDebugLocalization)
			return key;

		ResourceBundle defaultResources = getDefaultResources();
		// Unlike getLocalizedString, a missing default bundle yields null rather than the key.
		if (defaultResources == null)
			return null;

		try
		{
			return defaultResources.getString(key);
		}
		catch (MissingResourceException e)
		{
			DBGMain.log(1, this, "Missing Resource " + key, e);
			return "???" + key;
		}
	}

	/**
	 * Return Localized Next Block Name to be unique.
	 */
	public synchronized String getNextBlockName()
	{
		// Increments before building the name, so the first name is numbered 1: a base of "B"
		// gives "B1", then "B2".
		_nextBlockName++;
		return _blockName + _nextBlockName;
	}

	/**
	 * Return Localized Next Cell Name to be unique.
	 */
	public synchronized String getNextCellName()
	{
		_nextCellName++;
		return _cellName + _nextCellName;
	}
	public String getBlockStandardName()
	{
		return _blockName;
	}
	/** 
	 * Restart the name indexes
	 */
	public void resetIndexName()
	{
		// The next block and cell names start again at 1.
		_nextBlockName = 0;
		_nextSectionName = 0;
		_nextCellName = 0;
	}
	public String getObjectNameMask()
	{
		return _objectMaskName;
	}
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMResources.class);
	private int _nextBlockName;
	private int _nextSectionName;
	private int _nextCellName;
	private String _blockName;
	private String _cellName;
	private String _sectionName;
	private String _objectMaskName;
	private boolean m_bDebugLocalization;
}
