package com.torvevia.rebean.wi.occa;

import com.torvevia.log.Logger;
import com.torvevia.rebean.occa.OccaReportEngineComAdapter;
import com.torvevia.rebean.wi.CommunicationException;
import com.torvevia.rebean.wi.ConfigurationException;
import com.torvevia.rebean.wi.DocumentInstance;
import com.torvevia.rebean.wi.FontMapping;
import com.torvevia.rebean.wi.FormatNumber;
import com.torvevia.rebean.wi.FormatNumberType;
import com.torvevia.rebean.wi.NewDocumentParameters;
import com.torvevia.rebean.wi.OpenDocumentParameters;
import com.torvevia.rebean.wi.OutputCacheEntry;
import com.torvevia.rebean.wi.PlatformType;
import com.torvevia.rebean.wi.ReportEngine;
import com.torvevia.rebean.wi.ReportEngineImpl;
import com.torvevia.rebean.wi.ServerException;
import com.torvevia.rebean.wi.Skin;
import com.torvevia.rebean.wi.SkinReportElementType;
import com.torvevia.wp.cpi.CPIUtils;
import com.crystaldecisions.sdk.occamgr.internal.IDisposable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Locale;

/**
 * Engine facade that forwards every call to a ReportEngineImpl. It is Externalizable, so its only
 * serialized state is that delegate, and it is IDisposable, so an owner can close it through
 * dispose.
 */
class WebiReportEngine implements Externalizable, IDisposable, ReportEngine
{
	
	private static Logger m_logger = Logger
			.getInstance(WebiReportEngine.class.getName());

	private ReportEngineImpl _impl;

	public WebiReportEngine()
	{
		if (m_logger.isInfoEnabled())
		{
			m_logger.info("WebiReportEngine()");
		}

		// One adapter object serves as both the impl's callback and its document life cycle
		// listener, so both roles see the same instance.
		OccaReportEngineComAdapter callback = new OccaReportEngineComAdapter();

		_impl = new ReportEngineImpl(callback);
		_impl.setDocumentLifeCycleListener(callback);
	}

	/**
	 * Check if WebIReportEngine is ready to use.
	 */
	public boolean isReady()
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("WebiReportEngine.isReady");

		// Guards the window where _impl has not yet been set. Every other method dereferences
		// _impl without a check and assumes it is present.
		if (_impl == null)
			return false;

		return _impl.isReady();
	}

	/**
	 * Must read exactly what writeExternal writes: a single object, the delegate. Reading anything
	 * else would desynchronize the stream.
	 */
	public void readExternal(ObjectInput objectinput) throws IOException,
			ClassNotFoundException
	{
		// The public no-arg constructor runs before this and builds a fresh impl with its own
		// callback. That impl is then replaced by the deserialized one.
		_impl = (ReportEngineImpl) objectinput.readObject();
	}

	// Write out object to given output stream
	public void writeExternal(ObjectOutput objectoutput) throws IOException
	{
		objectoutput.writeObject(_impl);
	}

	/**
	 * Initialize an instance of WebIReportEngine.
	 */
	public void init(Object sessionID, String locale)
			throws CommunicationException, ConfigurationException,
			ServerException
	{
		if (m_logger.isInfoEnabled())
			m_logger
					.info("WebiReportEngine.init sessionID=" + (sessionID != null ? "xxx" : "null") //$NON-NLS-1$ //$NON-NLS-2$
							+ " locale=" + locale); //$NON-NLS-1$		

		_impl.init(sessionID, locale);

	}

	/**
	 * Initialize an instance of WebIReportEngine.
	 */
	public void init(Object sessionID) throws CommunicationException,
			ConfigurationException, ServerException
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("WebiReportEngine.init sessionID=" + (sessionID != null ? "xxx" : "null")); //$NON-NLS-1$			

		// Falls back to the JVM default locale, rendered by Locale.toString, for example "en_US".
		init(sessionID, Locale.getDefault().toString());
	}

	/**
	 * Return the editing locale.
	 */
	public String getLocale()
	{
		return _impl.getLocale();
	}

	/**
	 * Set the editing locale.
	 */
	public void setLocale(String locale)
	{
		_impl.setLocale(locale);
	}

	/**
	 * Return the formatting locale of the user.
	 */
	public String getUserFormattingLocale()
	{
		return _impl.getFormattingLocale();
	}

	/**
	 * Get session ID of the current WebIReportEngine instance.
	 */
	public String getSessionID()
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("WebiReportEngine.getSessionID");

		return _impl.getSessionID();
	}

	/**
	 * Open an existing document by its ID.
	 */
	public DocumentInstance openDocument(int docID)
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("WebiReportEngine.openDocument docID=" + docID);
		// The numeric ID is passed to the impl in string form, for example 42 becomes "42". The
		// one-argument overload passes null for the parameters.
		return _impl.openDocument(new Integer(docID).toString(), null);
	}

	/**
	 * Open an existing document by its ID.
	 */
	public DocumentInstance openDocument(int docID,	OpenDocumentParameters params)
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("WebiReportEngine.openDocument docID=" + docID);
		return _impl.openDocument(new Integer(docID).toString(), params);
	}

	public DocumentInstance openDocument(String docName, String docID,
			String repoType, String docType)
	{
		if (m_logger.isInfoEnabled())
		{
			m_logger.info("WebiReportEngine.openDocument docName=" + docName
					+ " docID=" + docID + " repoType=" + repoType + " docType="
					+ docType);
		}

		// Only docID is forwarded. docName, repoType and docType are used for logging alone.
		return _impl.openDocument(docID, null);
	}

	/**
	 * Create an instance of the given document from a storage token.
	 */
	public DocumentInstance getDocumentFromStorageToken(String token)
	{
		// Debug level adds this object's identity to the message. Info level logs only the token,
		// so at most one message is written.
		if (m_logger.isDebugEnabled())
		{
			m_logger.debug("WebiReportEngine.getDocumentFromStorageToken"
					+ " token=" + token + " on " + CPIUtils.stdToString(this));
		} else if (m_logger.isInfoEnabled())
		{
			m_logger.info("WebiReportEngine.getDocumentFromStorageToken"
					+ " token=" + token);
		}

		return _impl.getDocumentFromStorageToken(token);
	}

	/**
	 * Close a WebIReportEngine instance.
	 */
	public void close() throws CommunicationException, ServerException,
			ConfigurationException
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("WebiReportEngine.close"); //$NON-NLS-1$
		// An explicit close always removes the engine from the cache.
		close(true);
	}

	private void close(boolean removeFromCache) throws CommunicationException,
			ServerException, ConfigurationException
	{
		_impl.close(removeFromCache);

	}

	/**
	 * Create a new document based on the data source identified by
	 * dataSourceID.
	 */
	public DocumentInstance newDocument(String dataSourceID)
			throws CommunicationException, ServerException,
			ConfigurationException
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("WebiReportEngine.newDocument dataSourceID="
					+ dataSourceID);

		// Null parameters are passed, as in the one-argument openDocument.
		return _impl.newDocument(dataSourceID, null);

	}

	/**
	 * Create a new document based on the data source identified by
	 * dataSourceID.
	 */
	public DocumentInstance newDocument(String dataSourceID, NewDocumentParameters params)
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("WebiReportEngine.newDocument dataSourceID=" + dataSourceID);

		return _impl.newDocument(dataSourceID, params);
	}

	/**
	 * Return the names of available fonts.
	 */
	public String[] getInstalledFontNames()
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("WebiReportEngine.getInstalledFontNames");

		return _impl.getInstalledFontNames();
	}

	/**
	 * Return format number represented by the requested type.
	 */
	public FormatNumber[] getFormatNumbers(FormatNumberType type)
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("WebiReportEngine.getFormatNumbers type=" + type);

		return _impl.getFormatNumbers(type);
	}

	public Skin[] getBackgroundSkins(SkinReportElementType type)
	{
		if (m_logger.isInfoEnabled()) 
			m_logger.info("ReportEngine.getBackgroundSkins");
		
		return _impl.getBackgroundSkins(type);
	}

	/**
	 * Return a default format number represented by the requested type.
	 */
	public FormatNumber getDefaultFormatNumber(FormatNumberType type)
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("WebiReportEngine.getDefaultFormatNumber type="
					+ type);

		return _impl.getDefaultFormatNumber(type);
	}

	/**
	 * Return the version of the remote report engine.
	 */
	public String getVersion()
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("WebiReportEngine.getVersion");

		return _impl.getVersion();
	}

	public String createServerInstance() throws CommunicationException
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("WebiReportEngine.createServerInstance");

		return _impl.createServerInstance();

	}

	public String createServerInstance(int protocol)
			throws CommunicationException
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("WebiReportEngine.createServerInstance");

		return _impl.createServerInstance(protocol);
	}

	// # IDisposable implementation

	/**
	 * Dispose the ReportEngine, closing it on the engine implementation.
	 **/
	public void dispose(boolean forceDispose)
	{
		// Forced disposal closes without removing from the cache. A normal disposal removes it,
		// the same as close().
		close(!forceDispose);
	}

	/**
	 * Default order, specifies its sequence when put in a collection relative
	 * to other ordered objects.
	 **/
	public int getOrder()
	{
		// Fixed ordering value of -1 for every engine instance.
		return -1;
	}

	/**
	 * Returns true if and only if this resource has been disposed, i.e. the
	 * engine is no longer ready.
	 **/
	public boolean isDisposed()
	{
		// Disposal is derived from readiness and no separate flag is kept. A null impl therefore
		// also counts as disposed.
		return !isReady();
	}
	
	/**
	 * The capability getters are constants and never consult the impl.
	 */
	public boolean getCanEditDocument(){
		return true;
	}

	public boolean getCanCreateNewDocument() {
		return true;
	}

	public int getStorageTokenStackSize(){
		if (m_logger.isInfoEnabled())
			m_logger.info("WebiReportEngine.getStorageTokenStackSize");
		return _impl.getStorageTokenStackSize();
	}
	
    /**
     * Checks whether or not a storage token is valid. 
     */
    public boolean isStorageTokenValid(String token)
    {
		if (m_logger.isInfoEnabled())
			m_logger.info("WebiReportEngine.isStorageTokenValid");
        
        return _impl.isStorageTokenValid(token);
    }
    
    public FontMapping[] getInstalledFontNames( PlatformType platform )
    {
		if (m_logger.isInfoEnabled())
			m_logger.info("WebiReportEngine.getInstalledFontNames platform=" + platform);
        
        return _impl.getInstalledFontNames(platform);
        
    }
    
    public boolean getCanDrillInDocument() {
		return true;
	}
    
	public boolean getCanTrackData() {
		 return true;

	}
	public boolean getCanPreloadOutputCache() 
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("WebIReportEngine.getCanPreloadOutputCache()");
		return true;
	}

	public void preloadOutputCache(int port, String token, OutputCacheEntry[] outputs) 
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("WebIReportEngine.preloadOutputCache(int, String, OutputCacheEntry[])");
		// The assert only fires when assertions are enabled. Without them, a null _impl fails on
		// the next line with a NullPointerException.
		assert (_impl != null);
		
		_impl.preloadOutputCache(port, token, outputs);
	}
	
	

}
