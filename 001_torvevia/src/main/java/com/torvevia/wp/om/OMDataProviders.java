/*
 * Keeps a document's data providers in order and caches their data sources, turning operations
 * such as add, remove, move, duplicate, run, refresh and purge into XMLDPCommand arrays for the
 * server. runCommandOnDPs is the main path: createCommands builds the commands, extractsInvalidDps
 * looks for errors already cached against the providers, setOutputs attaches the output modes,
 * processCommands sends them while holding the connection lock, and finalizeCommands updates each
 * query's state and records server errors. The cache dss holds either an OMDataSource or an
 * XMLError for a data source ID, and for a provider ID after a server error, so every lookup
 * checks the type of what it gets. The class also hands out document-wide filter IDs and holds the
 * change-universe helper while a mapping is being built or applied.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.ChangeDataSourceMapping;
import com.torvevia.rebean.wi.ChangeDataSourceObjectMapping;
import com.torvevia.rebean.wi.ChangeUniverseMapping;
import com.torvevia.rebean.wi.DocumentEventType;
import com.torvevia.rebean.wi.Query;
import com.torvevia.rebean.wi.REException;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTimer;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.dsparams.OMDataSourceParameterValues;
import com.torvevia.wp.om.dsparams.OMDataSourceParameters;
import com.torvevia.wp.om.pdp.CustomDataProviderSource;
import com.torvevia.wp.om.pdp.DSStatus;
import com.torvevia.wp.om.pdp.OMPersonalDataProvider;
import com.torvevia.wp.xml.XMLCustomDataSourceHandler;
import com.torvevia.wp.xml.XMLCustomDataSourceParser;
import com.torvevia.wp.xml.XMLDPCommand;
import com.torvevia.wp.xml.XMLDocToken;
import com.torvevia.wp.xml.XMLDocument;
import com.torvevia.wp.xml.XMLDsInfo;
import com.torvevia.wp.xml.XMLEncoder;
import com.torvevia.wp.xml.XMLError;
import com.torvevia.wp.xml.XMLHelper;
import com.torvevia.wp.xml.XMLLoader;
import com.torvevia.wp.xml.XMLOutputMode;
import com.torvevia.wp.xml.XMLPromptParser;
import com.torvevia.wp.xml.XMLProvider;
import com.torvevia.wp.xml.XMLWalker;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OMDataProviders implements Serializable , DBGTraceable {
	private static final long serialVersionUID = 1L;

	private final OMDocument document;
	
	/**
	 * Order matters: moveItem sends positions from this list to the server, and both addDP
	 * overloads that call the server take the new provider from the last position.
	 */
	private final Vector dps = new Vector();
	/**
	 * Values are OMDataSource or XMLError objects. Keys are data source IDs, or provider IDs when
	 * finalizeCommands records an error. As a Hashtable it rejects null keys and values, so each
	 * put needs a non-null ID.
	 */
	private final Hashtable dss = new Hashtable();
	
	/**
	 * Both parameter maps are caches that loadDataSourceParameters checks, so a key already
	 * present here stops that output from being requested again.
	 */
	private final Map dsToDSParams = new HashMap(); // dsid -> ds params
	private final Map dpToDSParamValues = new HashMap(); // dpid -> ds param values

	/**
	 * Only setLoaded and reset change this flag in this class; load() reports it after asking the
	 * document to load.
	 */
	private boolean loaded;
	
	/**
	 * finalizeCommands records an error under a provider's ID only for error entries with this
	 * code, and later calls to runCommandOnDPs then fail through extractsInvalidDps.
	 */
	private final static String DP_SERVER_ERROR_CODE = "503";
	/**
	 * Used as the provider ID in the output modes of addDP, because the provider that the command
	 * creates has no ID yet.
	 */
	private final static String LAST_DP_ID = "last";
	
	// output modes requested when generating or running all queries
	public final static int QUERY_OUTPUTS [] = {
		7,
		6,
		11,
		15,
	};
	
	/**
	 * setUniqueFilterID raises this to the largest ID it sees, and removeFilterID lowers it by one
	 * only when the current highest ID is removed.
	 */
	private int _gFilterID = -1; // first assigned ID is 0
	private HashMap _filterMap = null; // map of filter ID string to OMFilterNode
	/**
	 * Non-null only from changeUniverse until setChangeUniverseMapping, cancelChangeUniverse or
	 * reset; the change-universe getters return empty defaults while it is null.
	 */
	private OMChangeUniverseHelper processChangeUniverse; 
   /**
    * Keeps the helper after setChangeUniverseMapping clears processChangeUniverse, so
    * makeCommandFromQuery can still read the source mappings while the universe is unavailable.
    */
   private OMChangeUniverseHelper changeMappingBkup;
   /**
    * When true, createCommands builds command 8 with the second argument 2 instead of the
    * single-argument form.
    */
   private boolean m_bPurgeSelectedPromptValues = false;
	/**
	 * Copied into XMLLoader.dpUniverseStatus for the length of each processCommands call, and
	 * checked by makeCommandFromQuery to pick the mapping path.
	 */
	private boolean universeAvailable = true;
	/**
	 * Makes createCommands build command 5 with the second argument 3; the overloads that take
	 * this flag set it, run, then put it back to false.
	 */
	private boolean refreshAllDPWithRights = false;
	
	public OMDataProviders(final OMDocument document) {
		this.document = document;
	}
	
	/**
	 * Empties the provider list and the data source cache, restarts filter IDs at -1 and drops the
	 * change-universe helper. The two parameter maps and changeMappingBkup keep their contents.
	 */
	public void reset() {
		dps.clear();
		dss.clear();
		loaded = false;
		
		_gFilterID = -1;

		if (_filterMap != null) {
		   _filterMap.clear();
		}
		if( processChangeUniverse != null)
		{
		    processChangeUniverse.clearAll();
		}
		processChangeUniverse = null;
		
	}
	
	public int getDebugClassID() {
		return DBG_CLASS_ID;
	}
	
	protected OMDataProvider createNewDP(final String dpid) {
		return createNewDP(dpid, null);
	}
	
	/**
	 * A null type or "QT" gives a plain OMDataProvider, and any other type gives an
	 * OMPersonalDataProvider. The query's loaded flag copies whether the document is new, and for
	 * a new document without a provider ID the combined query's nodes are identified straight
	 * away.
	 */
	protected OMDataProvider createNewDP(final String dpid, final String dpType) {
		OMDataProvider dp = null;
		if ((dpType == null) || dpType.equals("QT")) {
			dp = new OMDataProvider(this, dpid);
		} else {
			dp = new OMPersonalDataProvider(this, dpid, dpType);
		}
		dp.getQuery(false).setLoaded(document.isNewDocument());
		
		// set the node of the combined query
		if (document.isNewDocument() && (dpid == null)) {
			if (dp.getQuery(false).getCombinedQueryContainer() != null) {
				dp.getQuery(false).getCombinedQueryContainer().identifieNodes();
			}
			
		}
		
		return dp;
	}
	
	public OMDocument getDocument() {
		return document;
	}
	
	public OMSession getSession() {
		return getDocument().getSession();
	}
	
	public OMI18n getI18n() {
		return getDocument().getI18n();
	}
	
	public int getCount() {
		return dps.size();
	}
	
	public OMDataProvider getItem(int index) {
		return (OMDataProvider) dps.elementAt(index);
	}
	
	/**
	 * Matches on getName, unlike isNameAlreadyUsed, which compares source names; the first match
	 * in list order wins and null gives null.
	 */
	public OMDataProvider getItem(final String sourceName) {
	    if (sourceName == null) {
	       return null;
	    }
	    int len = dps.size();
	    for (int n = 0; n < len; n++) {
	    	OMDataProvider dp = (OMDataProvider) dps.elementAt(n);
			    if ( sourceName.equals(dp.getName())) {
			    	return dp;
			    }
	    }
	    return null;
	}
	
	/**
	 * Linear search through indexOf(String), so it returns null for a null or unknown ID.
	 */
	public OMDataProvider getItemByID(final String id) {
		final int index = indexOf(id);
		return (index != -1) ? getItem(index) : null;
	}
	
	public OMDataProvider getItemByDsID(final String dsId) {
		return findFirstDpForDsID(dsId);
	}
	
	public int indexOf(final OMDataProvider dp) {
		return dps.indexOf(dp);
	}
	
	/**
	 * Compares IDs with equals and returns the position of the first match, or -1 for a null or
	 * unknown ID.
	 */
	public int indexOf(final String id){
		if (id == null) {
			return -1;
		}
		
		int len = dps.size();
		for (int n=0; n<len; n++) {
			OMDataProvider m = (OMDataProvider)dps.elementAt(n);
			if (id.equals(m.getID()))
				return n;
		}
		return -1;
	}
	
	public int indexOfName(final String dpName) {
		if (dpName == null) {
			return -1;
		}
		
		int len = dps.size();
		for (int n=0; n<len; n++) {
			OMDataProvider m = (OMDataProvider)dps.elementAt(n);
			if (dpName.equals(m.getName()))
				return n;
		}
		return -1;
	}
	
   /**
    * Compares against getSourceName of each provider. A null argument throws NullPointerException
    * as soon as the list is non-empty, because equals is called on it.
    */
   public boolean isNameAlreadyUsed(final String dataProviderName) {
      int len = dps.size();
      for (int n=0; n<len; n++) {
         OMDataProvider m = (OMDataProvider)dps.elementAt(n);
         if (dataProviderName.equals(m.getSourceName())){
            return true;
         }
      }
      
      return false;
   }
   
	/**
	 * The provider leaves the local list only when the server removal returns status 0; on any
	 * other status it stays in place.
	 */
	public void removeItem(final OMDataProvider dp) {
		if(    ( dp != null )
			&& removeDP(dp.getID(), dp.getType()) == 0 ) {
			dps.removeElement(dp);
		}
	}
	
	/**
	 * An index out of range throws from Vector.elementAt before anything is sent to the server.
	 */
	public void removeItem(final int index){
		final OMDataProvider dp = (OMDataProvider) dps.elementAt(index);
		if (removeDP(dp.getID(), dp.getType()) == 0)
			dps.removeElementAt(index);
	}
	
	public void removeItem(final String id){
		final int index = indexOf(id);
		if (index != -1) {
			final OMDataProvider dp = (OMDataProvider) dps.elementAt(index);
			if (removeDP(id, dp.getType()) == 0)
				dps.removeElementAt(index);
		}
	}
	
	/**
	 * Moves the provider at from so that it ends up at index to. Example with [A,B,C,D,E], from 1
	 * and to 3: to becomes 4, B is inserted there giving [A,B,C,D,B,E], then index 1 is removed
	 * giving [A,C,D,B,E]. With from 3 and to 1: D is inserted at 1, from becomes 4, and removing
	 * it gives [A,D,B,C,E].
	 */
	public void moveItem(int from, int to,
			final boolean setOnServer, final boolean allowGaps) {
		if (to == from)
			return;
		
		final OMDataProvider dp = getItem(from);
		
		// The server is told the final index first, and a non-zero status returns before the local
		// list is changed, so the two orders stay alike.
		if (setOnServer) {
			// send command to server
			if (allowGaps) {
				throw new IllegalArgumentException("Cannot allow gaps when updating server");
			}
			if ((to < 0) || (to >= dps.size())) {
				throw new ArrayIndexOutOfBoundsException();
			}
			
			final XMLDPCommand cmd = new XMLDPCommand(2);
			cmd.setDpID(dp.getID());
			cmd.setDpOrder(to);
			cmd.setDpType(dp.getType());
			final int status = processCommands(new XMLDPCommand[] { cmd });
			if (status != 0) {
				return;
			}
		}
		
		// Inserting before removing means a forward move must insert one slot further, because the
		// old entry still sits before the target.
		if (to > from)
			++to;
		// Grows the vector with null entries up to the target index, so the insert does not throw
		// when gaps are allowed.
		if (allowGaps && (to > getCount()))
			dps.setSize(to);
		dps.insertElementAt(dp, to);
		
		// A backward insert shifts the original entry one slot right, so its index is adjusted
		// before removal.
		if (to < from)
			++from;
		dps.removeElementAt(from);
		
		// hierarchy order may have changed
		document.getDocDict(false).setClassesLoaded(false);
	}
	
	/////////////////////////////////////////////////////////////////////////

	protected boolean findFirstUniverse(String dsid) {
		// A key counts when it contains dsid anywhere as a substring and its value is an
		// OMDataSource; cached XMLError entries are ignored. addDP uses the result to decide
		// whether to request universe outputs.
		boolean found = false;
		Enumeration enumObj = dss.keys();
		String key;
		int index;
		while (enumObj.hasMoreElements()) {
			key = (String)enumObj.nextElement();
			index = key.indexOf(dsid);
			if (index > -1) {
				if (dss.get(key) instanceof OMDataSource) {
					found = true;
					break;
				}
			}
		}
		
		return found;
	}
	
	/**
	 * True only when the cache holds an XMLError under this exact ID; a null ID gives false
	 * without touching the Hashtable.
	 */
	protected boolean hasErrorForDataSource(final String dsid) {
		if (dsid == null)
			return false;

		final Object ds = dss.get(dsid);
		
		return ds != null ? ds instanceof XMLError : false;
	}

	// get a snapshot of the currently loaded DSs
	public OMDataSource[] getDataSources() {
		// Error entries are left out, and the order follows the Hashtable's enumeration, not the
		// order of the providers.
		final Vector v = new Vector();
		final Enumeration en = dss.elements();
		Object o;
		while (en.hasMoreElements()) {
			o = en.nextElement();
			if (o instanceof OMDataSource)
				v.addElement(o);
		}
		final OMDataSource dsList [] = new OMDataSource [v.size()];
		v.copyInto(dsList);
		return dsList;
	}
	
	/**
	 * A cached XMLError is thrown again as a server exception instead of being returned.
	 */
	public OMDataSource getDataSource(final String dsid, String dpid, final boolean load) {
		final Object ds = dss.get(dsid);
		
		// a previously registered error is reported again
		if( ds instanceof XMLError) {
			final XMLError err = (XMLError) ds;
			throw OMFactory.getOMFactory().createServerException(err,  getI18n());
		}
		
		OMDataSource d = (OMDataSource) ds;
		
		// On a cache miss with load, the data source is fetched from the server through a provider
		// that uses it; without load, an empty one is built locally from the parts of the DSID.
		if( d == null ) {
			if( load ) {
				// Without a provider ID, the first provider whose data source ID equals dsid is
				// used; when there is none, null is returned after logging.
				if( dpid == null ) {
					final OMDataProvider dp = findFirstDpForDsID(dsid);
					if( dp == null ) {
						DBGMain.log(1, this,
								"No DP for DSID=" + dsid, null);
						return null;
					}
					dpid = dp.getID();
				}
				
				// An error with code 501 is cached under dsid so later calls throw at once; every
				// server exception is still passed on to the caller.
				try {
					d = loadDS(dpid);
				} catch (OMServerException e) {
					// register error 501 so the data source is not requested again
					if (e.getErrorCode() == 501 && dsid != null) {
						dss.put(dsid, e.getXMLError());
					}
					
					throw e;
				}
				
				if( d != null ) {
					// cache under the loaded ID when it differs from the requested one
					if( !dsid.equals(d.getID()) ){
						dss.put(d.getID(), d);
					}
				} else {
					if( dpid == null ) {
						final OMDataProvider dp = findFirstDpForDsID(dsid);
						if( dp != null ) {
							d = dp.getDataSource(false);
						}
					}
					
				}
			} else {
				// create an empty data source for the DSID
				final XMLDsInfo infos = new XMLDsInfo(OMDataSource.getDSKeyFromDSID(dsid), OMDataSource.getUniverseIDFromDSID(dsid), String.valueOf(dsid),
											null, null, null, null, false);
				// The placeholder takes its key and universe ID from the DSID and gets the
				// document's LOV generator.
				d = new OMDataSource(infos, getDocument());
				if (document != null) {
					d.setLovGenerator(document.getLovGenerator());
				}
				
				// data sources of personal data providers are not cached
				if (!(getItemByID(dpid) instanceof OMPersonalDataProvider)) {
					dss.put(dsid, d);
				}
			}
		}
		
		return d;
	}
	
	/**
	 * Requests outputs 1, 4, 5, 12 and 14 for the one provider. The data source is not taken from
	 * the returned document but read back from the provider afterwards, so this relies on loading
	 * having filled that provider. A null document or an unknown provider ID gives null.
	 */
	private OMDataSource loadDS(final String dpid) {
		final OMOutputHandler handler = OMFactory.getOMFactory().createOutputHandler(document);
		
		XMLDocument doc;
		
		XMLOutputMode outputMode = new XMLOutputMode();
		
		outputMode.addItem(1, dpid);
		outputMode.addItem(4, dpid);
		outputMode.addItem(5, dpid);
		outputMode.addItem(12, dpid);
		outputMode.addItem(14, dpid);
		
		doc = XMLLoader.loadDoc(document.getProvider(), document.getConnection(), 
												handler, document.getToken(),
												outputMode, 
												2, true, false, true);
		
		if (doc != null) {
			final OMDataProvider dp = getItemByID(dpid);
			if (dp == null) {
				if (DBGMain.isErrorEnabled(this))
					DBGMain.log(1, this, "loadDS: no dp for dpID=" + dpid, null);
				return null;
			}
			return dp.getDataSource(false);
		}
		
		return null;			
	}
	
	/**
	 * Hashtable.contains checks values, so an instance already cached under any key is skipped.
	 * Data sources of personal providers are never cached.
	 */
	public void registerDataSource(final OMDataSource ds) {
		if (ds == null)
			return;
		if (dss.contains(ds))
			return;
			
		final OMDataProvider dp = findFirstDpForDsID(ds.getID());
		if (dp instanceof OMPersonalDataProvider)
			return;	
			
		dss.put(ds.getID(), ds);			
	}
	
	/**
	 * Overwrites any cached data source under the same ID, so a later getDataSource for it throws.
	 */
	public void registerDataSourceError(String dsid, final XMLError err) {
		dss.put(dsid, err);
	}
	
	/**
	 * Each given provider unloads first; an empty array leaves the cache entry in place.
	 */
	public void unloadDataSource(final String dsID, final OMDataProvider[] dp_) {
		if (dp_.length > 0) {
			for (int i = 0; i < dp_.length; i++) {
				dp_[i].unloadDataSource(false);
			}
			// We have to unregister the DS
			dss.remove(dsID);
		}
		
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Helper methods

	OMDataProvider findFirstDpForDsID(final String dsId) {
		// Scans in list order and returns the first provider whose data source ID equals dsId, or
		// null.
		if (dsId == null)
			return null;
		
		OMDataProvider dp = null;
		int len = dps.size();
		for (int n=0; n<len; n++) {
			dp = (OMDataProvider)dps.elementAt(n);
			if (dsId.equals(dp.getDataSourceID())) {
				return dp;
			}
		}
		return null;
	}	
	
	/**
	 * Never returns null: a null ID or no match gives an empty array.
	 */
	OMDataProvider [] findAllDPsForDsID(final String dsid) {
		if (dsid == null)
			return new OMDataProvider[0];
		else {
			final List res = new ArrayList();
			Iterator iter = dps.iterator();
			OMDataProvider dp = null;
			while(iter.hasNext()) {
				dp = (OMDataProvider) iter.next();
				if (dsid.equals(dp.getDataSourceID())) {
					res.add(dp);
				}
			}
			return
			    (OMDataProvider[]) res.toArray(new OMDataProvider[res.size()]);
	    }
	}

    /**
     * Compares the universe part taken from each provider's DSID, so providers on different data
     * sources of one universe are all returned.
     */
    OMDataProvider [] findAllDPsForUniverseID(final String univId) {
        if (univId == null)
            return new OMDataProvider[0];
        else {
            final List res = new ArrayList();
            Iterator iter = dps.iterator();
            OMDataProvider dp = null;
            while(iter.hasNext()) {
                dp = (OMDataProvider) iter.next();
                if (univId.equals(OMDataSource.getUniverseIDFromDSID(dp.getDataSourceID()))) {
                    res.add(dp);
                }
            }
            return
                (OMDataProvider[]) res.toArray(new OMDataProvider[res.size()]);
        }
    }

	/**
	 * Each DSID is added once even when several providers share it. Example: providers with DSIDs
	 * X, X and Y in the universe give [X, Y]. A null univId throws NullPointerException when the
	 * list is non-empty.
	 */
	Vector getDSIDsByUniverse(String univId) {
		final Vector dsids = new Vector();
		OMDataProvider dp = null;
		String dsId;
		for( Iterator it = dps.iterator(); it.hasNext(); ) {
			dp = (OMDataProvider)it.next();
			dsId = dp.getDataSourceID();
			if (!dsids.contains(dsId)) {
				if (univId.equals(OMDataSource.getUniverseIDFromDSID(dsId))) {
					dsids.add(dp.getDataSourceID());
				}
			}
		}
		return dsids;
	}
	
	/////////////////////////////////////////////////////////////////////////
	
	public OMDataProvider addDP(final String dpid, final String universeID) {
	   return addDP(dpid, universeID, "QT");
	}

	OMDataProvider addDP(final String dpid, final String universeID, final String dpType) {
		final OMDataProvider dp = createNewDP(dpid, dpType);
		
		dp.setUniverseIDtoLoad(universeID);
		dps.addElement(dp);
		return dp;
	}
	
	/**
	 * The argument is read as a DSID and only its universe part is sent, with command 0. Output 1
	 * is always requested for the new provider and output 11 for the whole document; the universe
	 * outputs are added only when no data source for it is cached and no error is recorded for it.
	 */
	public OMDataProvider addDP(final String dpid) {
		if (dpid == null)
			throw new NullPointerException();
		
		final String univID = OMDataSource.getUniverseIDFromDSID(dpid);

		final XMLDPCommand cmd = new XMLDPCommand(0);
		cmd.setDsID(univID);
		
		final XMLOutputMode outputMode = new XMLOutputMode();
		
		outputMode.addItem(1, LAST_DP_ID);
		
		// don't fetch universe information again when loading the universe previously failed
		if (hasErrorForDataSource(univID)) {
			if (DBGMain.isErrorEnabled(this))
				DBGMain.log(1, this, "addDP: cannot load datasource \"" + univID 
									+ "\"; previously got error: " + XMLHelper.getMessage((XMLError)dss.get(univID)),
									null);
		} else if (!findFirstUniverse(univID)) {
			// universe not loaded yet: fetch its dictionary, hierarchies and parameters
			outputMode.addItem(4, LAST_DP_ID);
			outputMode.addItem(5, LAST_DP_ID);
			outputMode.addItem(12, LAST_DP_ID);
			outputMode.addItem(14, LAST_DP_ID);
		}
		outputMode.addItem(11, null);
		
		cmd.setMode(outputMode);
		
		final int status = processCommands(new XMLDPCommand[] { cmd });
		if (status == 0) {
			// The new provider is read from the last position of dps, so the server response must
			// have appended it there.
			final OMDataProvider dp = (OMDataProvider) dps.elementAt(dps.size() - 1);
			if (dp.getDataSourceID() == null) {
				dp.setUniverseIDtoLoad(univID);
			}
			
			final OMQuery q = dp.getQuery(false);
			
			// The query is marked loaded and its last generation reset, so the new provider does
			// not look as if it needs a reload.
			q.setLoaded(true);
			q.resetLastGeneration();
			
			// check if new DS is OLAP => enable query drill
			checkNewDsOlapForQueryDrill(dp);
			
			return dp;
		} else {
			// if an error occur, consider we didn't created any new data provider
			return null;
		}
	}
	
	/**
	 * Builds a command 0 carrying the XML description of the custom source. If writing the
	 * description fails, the error is only logged and the command is sent without it.
	 */
	public OMPersonalDataProvider addDP(final CustomDataProviderSource dpSource) {
		final XMLDPCommand cmd = new XMLDPCommand(0);
		
		final StringWriter sw = new StringWriter();
		final XMLWriter xml = new XMLWriter(sw);
		try {
			dpSource.writeXML(xml);
			cmd.setDataSourceDescription(sw.toString());
		} catch (IOException e) {
			if (DBGMain.isErrorEnabled(this)) {
				DBGMain.log(1, this, "Could not write data source description", e);
			}
		}
		
		final XMLOutputMode outputMode = new XMLOutputMode();
		outputMode.addItem(19, LAST_DP_ID);
		cmd.setMode(outputMode);
		
		final OMOutputHandler handler = OMFactory.getOMFactory().createOutputHandler(this.document);
		handler.getCustomDataSourceHandler().setCustomDataProviderSource(dpSource);
		
		// We need to block other thread so as cancel could be taken into account
		XMLDocument output = null;
		// The connection lock keeps other threads from sending commands at the same time, matching
		// processCommands.
		synchronized (document.getConnection()) {
			this.clearAllRefreshInfos();
			
			output = XMLLoader.processDPCommands(this.document.getProvider(), this.document.getConnection(), handler,
								this.document.getToken(), new XMLDPCommand[] { cmd }, true, false );
		}
		
		if (output != null) {
			// parse the custom data source output explicitly
			final XMLWalker dsWalker = new XMLWalker(output.getRoot());
			final Element dsElem = dsWalker.getNextElement("OUTPUT");
			
			if( dsElem != null ) {
				final XMLCustomDataSourceHandler dsHndl = handler.getCustomDataSourceHandler();
				dsHndl.setCustomDataProviderSource(dpSource);
				// The output is parsed explicitly into the source object, whose status then
				// decides the result; any status other than CREATED, or a missing OUTPUT element,
				// gives null.
				XMLCustomDataSourceParser.parseOutput(dsElem, dsHndl);
				
				// DP was successfully created
				if( dpSource.getDSStatus() == DSStatus.CREATED ) {
					// The cast assumes the last provider is the personal one the server response
					// appended.
					final OMPersonalDataProvider dp = (OMPersonalDataProvider) dps.elementAt(dps.size() - 1);
					dp.setSourceInfoEx(dpSource);
					dp.setUniverseIDtoLoad(dpSource.getDataSourceId());
					return dp;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Only switches query drill on, and sends the property only when it was off; it never turns it
	 * off.
	 */
	private void checkNewDsOlapForQueryDrill(final OMDataProvider dp) {
	    if (dp.getDataSourceInfo().isOlap()) {
	        if (!document.isQueryDrill()) {
				document.setQueryDrill(true);
				document.sendQueryDrillProperty();
	        }
	    }
	}
	
	/**
	 * Checks the first provider only; an empty list throws from getItem.
	 */
	public void checkNewDsOlapForQueryDrill() {
		final OMDataProvider dp = getItem(0);
	    checkNewDsOlapForQueryDrill(dp);
	}
	
	/**
	 * Copies the provider at index into a new one on the same universe. The DSID is loaded from
	 * the document first if it is missing, and failing that the method logs and returns null.
	 */
	public OMDataProvider duplicateDP(final int index) {
		final OMDataProvider dp_ = (OMDataProvider)dps.elementAt(index);
		
		String dsId = dp_.getDataSourceID();
		if (dsId == null) {
		    if (document.load(XMLOutputMode.DATASOURCE_ID, true)) {
				dsId = dp_.getDataSourceID();
			} else {
				if (DBGMain.isErrorEnabled(this))
					DBGMain.log(1, this, "Could not retrieve datasource ID", null);
				return null;
			}
		}
		
        OMDataSource ds = dp_.getDataSource(false);
        
		// The universe comes from the loaded data source when there is one, else from the DSID,
		// and goes through addDP, so the copy is created on the server.
		final OMDataProvider new_dp = addDP(ds != null ? ds.getUniverseID() : OMDataSource.getUniverseIDFromDSID(dsId));
		
		if (new_dp != null) {
		
			// set a good name
			new_dp.setName(checkNameBeforeSet(dp_.getSourceName()), true);
			
			// Only plain query providers copy their query, get new node IDs, and carry over their
			// parameters and parameter values; personal providers keep just the unique name.
			if (new_dp.getType() == "QT") {
				// transfer query to new dp and generate new node IDs for it
		  		new_dp.getQuery(false).copyFrom(dp_.getQuery(true));
		  		new_dp.getQuery(false).recureSetNodesIds();
		  		
		  		// transfer data source parameters
		  		new_dp.copyDPParams(dp_);
		  		
		  		// cached new ds parameter values to map
		  		getDSParamValuesMap().put(new_dp.getID(), new_dp.getDataSourceParameterValuesEx());

				// send command to set new datasource values
				final XMLDPCommand setCmd = new_dp.makeSetDataSourceValuesCommand();
				// A set-values command is sent only when the copied provider has values to set,
				// and its status is not checked.
				if( setCmd != null ) {
					processCommands(new XMLDPCommand[] { setCmd });
				}
			}
		} else {
			if (DBGMain.isErrorEnabled(this))
				DBGMain.log(1, this, "Could not duplicate dataprovider for universe with ID=" + dsId, null);
		}
		return new_dp;
	}

	/**
	 * Clears the compat objects first because removal can change the document dictionary, then
	 * sends command 1 with the dictionary as output; callers treat status 0 as success.
	 */
	protected int removeDP(final String dpid, final String dpType) {
		// document dict could have been modified
		document.getCompatObjs(false).clear();
		
		final XMLDPCommand c = new XMLDPCommand(1);
		c.setDpID(dpid);
		c.setMode(XMLOutputMode.DOCUMENT_DICT);
		c.setDpType(dpType);
		
		return processCommands(new XMLDPCommand[] { c });
	}

	/**
	 * Returns a name that is unique among the source names of the data providers.
	 *
	 * @return a name unique for this list
	 */
	public String checkNameBeforeSet(final String name_) {
		// Gathers every provider's current source name so CPIUtils can choose a name not among
		// them, using the document's locale.
		final String [] l = new String [dps.size()];
		for (int i = 0; i < l.length; i++) { 
		   l[i] = ((OMDataProvider)dps.elementAt(i)).getSourceName();
		}
		return CPIUtils.getUniqueName(name_, l, null, getDocument().getResources().getLocale());
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	
	public void setLoaded(final boolean value) {
		loaded = value;
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	public boolean load(final boolean force) {
		// Asks the document to load outputs 2 and 1 and returns whatever loaded holds afterwards.
		final XMLOutputMode m = new XMLOutputMode();
		m.addItem(2, null);
		m.addItem(1, null);
		
		document.load(m, force);
		return isLoaded();
	}
	
	/////////////////////////////////////////////////////////////////////////
	// DP commands with different maps
	/////////////////////////////////////////////////////////////////////////
	
	/// executes a query and retrieves/or not the result
	public void runAllQueries() throws REException {
		runAllQueriesEx(null);
	}

	// This method overloads the previous one
	public void runAllQueries(boolean refreshAllDpsWithRights) throws REException {
		// Set the refresh_all_dps variable to true/false before call runAllQueriesEx()
		setRefreshAllDPWithRights(refreshAllDpsWithRights);
		// If runAllQueriesEx throws, the reset on the next line is skipped and the flag stays
		// true.
		runAllQueriesEx(null);
		setRefreshAllDPWithRights(false);
	}

	/// executes a query and retrieves/or not the result
	public int runAllQueriesEx(final OMDataProvider[] dp_) throws REException {
		// Every provider is un-ignored first, so none is left out of the run.
		for (int i = 0; i < dps.size(); i++) {
			((OMDataProvider)dps.get(i)).setIgnored(false);
		}
		
		// Stripped objects are discarded when the document does not strip queries.
		if (!getDocument().isStripQuery()) {
			if (!OMStrippedObjects.isEmpty()) {
				OMStrippedObjects.clear();
			}
		}
		
		return runCommandOnDPs(5, dp_, QUERY_OUTPUTS);
	}

	// This method overloads the previous one
	public int runAllQueriesEx(final OMDataProvider[] dp_, boolean refreshAllDPsWithRights) throws REException {
		// Set the refresh_all_dps variable to true/false before call runAllQueriesEx()
		setRefreshAllDPWithRights(refreshAllDPsWithRights);
		// Unlike the single-argument form, this skips clearing ignored flags and stripped objects,
		// and the flag stays set if the run throws.
		int runAllQueries_Rights = runCommandOnDPs(5, dp_, QUERY_OUTPUTS);
		setRefreshAllDPWithRights(false);
		return runAllQueries_Rights ;
	}
	
	/// force refresh on all unique data sources
	public int refreshAll(OMDataProvider[] dp_, boolean qd) throws REException {
		// qd adds output 7 to outputs 11 and 15. A new array is built, so createCommands never
		// sees QUERY_OUTPUTS here.
		final int [] outputs = qd ? new int[] {11, 15, 7} : new int[] {11, 15};
		
		// enable DPs for refresh
		for( int i = 0; i < dps.size(); ++i ) {
			final OMDataProvider dp = (OMDataProvider) dps.get(i);
			if( dp != null ) {
				dp.setIgnored(false);
			}
		}

		final int res = runCommandOnDPs(5, dp_, outputs);
		
		// After the refresh, outputs 7 and 6 are reloaded when queries are stripped, or when they
		// are not but stripped objects remain, which are then cleared. Any exception from this
		// reload is swallowed, so res is still returned.
		try {
			if (getDocument().isStripQuery()) {
				final XMLOutputMode m = new XMLOutputMode();
				m.addItem(7, null);
				m.addItem(6, null);
				getDocument().load(m, true);
			} else {
				if (!getDocument().isStripQuery()) {
					if (!OMStrippedObjects.isEmpty()) {
						final XMLOutputMode m = new XMLOutputMode();
						m.addItem(7, null);
						m.addItem(6, null);
						getDocument().load(m, true);
						OMStrippedObjects.clear();
					}
				}
			}
		} catch (final Exception e_) {
			;
		}
		
		return res;
	}
	
	/**
	 * This form neither un-ignores providers nor reloads stripped objects after the run.
	 */
	public int refreshAll(OMDataProvider[] dp_, boolean refreshAllDPsWithRights, boolean qd) throws REException {
		setRefreshAllDPWithRights(refreshAllDPsWithRights);
		final int res = runCommandOnDPs(5, dp_, qd ? new int[] {11, 15, 7} : new int[] {11, 15});
		setRefreshAllDPWithRights(false);
		return res;
	}
	
	/// generates the queries but doesn't execute them
	public void generateAllQueries() throws REException {
		generateAllQueriesEx(null);
	}

	public int generateAllQueriesEx(final OMDataProvider[] dp_) throws REException {
		// Command 3 with QUERY_OUTPUTS makes createCommands add a generation command for every
		// plain provider.
		return runCommandOnDPs(3, dp_, QUERY_OUTPUTS);
	}
	
	/// purge all data providers
	public void purgeAll() {
		purgeAllEx(null);
	}
	
	public int purgeAllEx(OMDataProvider[] dp_) {
		// m_bPurgeSelectedPromptValues decides which form of command 8 createCommands builds.
		return runCommandOnDPs(8, dp_, new int[] {11});
	}
	
	/// clear active context on all data providers
	public void clearContexts() {
		// Each query's context is cleared locally before command 9 is sent with no outputs for the
		// whole document.
		OMQuery q = null;
		for(final Iterator it = dps.iterator(); it.hasNext(); ) {
			q = ((OMDataProvider) it.next()).getQuery(false);
			q.clearActiveContext();
		}
		runCommandOnDPs(9, null, null);
	}
	
	// clears the active context of queries whose context must be reset or whose query changed
	public void clearAllActiveContext(final OMDataProvider[] dps_) {
		// With null, a query's context is cleared when it must reset or its query spec changed;
		// for given providers, the test is getQueryChanged instead.
		if (dps_ == null) {
			final int len = dps.size();
			for (int i = 0; i < len; i++) {
				final OMQuery q = ((OMDataProvider) dps.elementAt(i)).getQuery(false);
				if (q.resetContext() || q.isQuerySpecChanged()) {
					q.clearActiveContext();
				}
			}
		} else {
			// only the ones concerned by the refresh
			for (int i = 0; i < dps_.length; i++) {
				final OMQuery q = dps_[i].getQuery(false);
				if (q.resetContext() || q.getQueryChanged()) {
					q.clearActiveContext();
				}
			}
		}
	}
	
	/// cancels all active requests
	public int cancelAll(int type) {
		// The request is cancelled on the server first; cancel type 1 also clears the partial
		// result state of every provider. The returned value is the handler's load status.
		final OMOutputHandler handler = OMFactory.getOMFactory().createOutputHandler(this.document);
		
		XMLLoader.cancelRequest( this.document.getProvider(), 
							this.document.getConnection(),
							handler,
							this.document.getToken(),
							type );
		if (type == 1) {
			int len = dps.size();
			for (int i=0; i<len; i++) {
				OMDataProvider dp = (OMDataProvider)dps.get(i);
				dp.updatePartialResult(false);
			}
		}
		
		return handler.getLoadStatus();
	}
	
	// runs a single command on a DP
	public int runCommand(final int command, final OMDataProvider dp, final int[] outputs) {
		return runCommandOnDPs(command, new OMDataProvider[] { dp }, outputs);
	}

	/**
	 * For commands 3 and 5, the array must hold one provider, none, or as many as the list.
	 * Example with four providers: one or four is accepted, two or three throws.
	 */
	public int runCommandOnDPs(final int command, final OMDataProvider[] dp_, final int[] outputs) {
			// generate and run commands apply to a single DP or to all of them
			if (((command == 3) || (command == 5))
				&& (dp_ != null) && ((dp_.length > 1) && (dp_.length < dps.size()))) {
				throw new IllegalArgumentException("Cannot execute command on subset of dps");
			}
			
			// Variable definitions are parsed before any command is built, so the queries see
			// them.
			document.getDocDict(false).parseVariableDefinitions();
			
			final XMLDPCommand[] commands = createCommands(command, outputs, dp_);
			// An empty command list, as makeCommandFromQuery can produce for commands 11 and 12,
			// returns 0 without calling the server or finalizing.
			if (commands.length == 0) {
				if (DBGMain.isInfoEnabled(this))
					DBGMain.log(5, this, "Skipping server call for command " + command, null);
				return 0;
			}
			
			// A null, empty or full-length array counts as all providers, which decides how errors
			// are checked and whether only the last command gets outputs.
			boolean no_dp_speficied = (dp_ == null) || (dp_.length == 0) || (dp_.length == dps.size());
			final XMLError dpsIn_errorsList = extractsInvalidDps(commands, no_dp_speficied);
			
			setOutputs(commands, outputs, no_dp_speficied);
			
			// The outputs are already set, but a cached provider error stops the call before any
			// server request.
			if (dpsIn_errorsList != null) {
				throw OMFactory.getOMFactory().createServerException(dpsIn_errorsList, getI18n());
			}
			
			// clear previous active contexts before generating or running
			if (command == 5 || command == 3) {
				clearAllActiveContext(dp_);
			}
			
			XMLError err = null;
			// Starts at 1 so that finalizeCommands sees a failing status if processCommands
			// throws.
			int status = 1;
			
			try {
				status = processCommands(commands);
			} catch (final OMServerException e) {
				err = e.getXMLError();
				throw e;
			} finally {
				// Runs on success and on failure alike, so providers are finalized and server
				// errors recorded even when the exception is passed on.
				finalizeCommands(command, outputs, dp_, status, err);
			}
			
			return status;
	}
	
	/**
	 * A non-empty array is returned as is, not copied; otherwise a new array holds all providers
	 * in list order.
	 */
	public OMDataProvider [] getAllDPs(final OMDataProvider [] dp_) {
		final OMDataProvider [] dp = (dp_ == null || dp_.length == 0 ? new OMDataProvider [dps.size()] : dp_);
		if (dp_ == null || dp_.length == 0) 
			dps.copyInto(dp);
		return dp;
	}
	
	// returns the first registered error of the DPs concerned by the commands
	private XMLError extractsInvalidDps(final XMLDPCommand [] commands, boolean no_dp_speficied) {
		OMDataProvider dp;
		
		XMLError err = null;
		
		if (commands == null)
			return err;
		
		// For all providers, each provider ID is looked up in the cache; otherwise only the IDs on
		// the commands are. The first XMLError found is returned, or null.
		if (no_dp_speficied) {
			for (final Enumeration dps_ = dps.elements(); dps_.hasMoreElements() ; ) {
				dp = (OMDataProvider) dps_.nextElement();
				Object obj = dss.get(dp.getID());
				if (obj != null && obj instanceof XMLError) {
					err = (XMLError) obj;
					break;
				}
			}
		} else {
			for (int i = 0; i < commands.length; i++) {
				Object obj = dss.get(commands[i].getDpID());
				if (obj != null && obj instanceof XMLError) {
					err = (XMLError) obj;
					break;
				}
			}
		}
		return err;
	}
	
	/**
	 * Returns null when no command should be sent for this provider.
	 */
	private XMLDPCommand makeCommandFromQuery(int command,
											   OMDataProvider dp) {
		XMLDPCommand cmd = null;
		String queryString = null;
		OMQuery q = dp.getQuery(false);
		
		// While the universe is unavailable, a provider without a source mapping gets no command;
		// one with a mapping has its query marked unloaded so the mapped-objects branch below
		// builds its query.
		if( !isUniverseAvailable() && q !=null) {						 
			 ChangeDataSourceMapping map = changeMappingBkup.getSourceDataSourceMapping(dp.getDataSourceID());
			 if( map == null ) {
				   return null;
			 } else {
				 q.setLoaded(false);
			 }
		}
		
		if (q != null && q.isLoaded()) {
			q.checkValid(false);
			queryString = q.prepareCommand(command);
			
			// A prepared query is sent unless mappings are being submitted and the query is empty.
			if (queryString != null && 
			   (processChangeUniverse == null ||
				!processChangeUniverse.isSubmittingMappings() ||
				!q.isEmpty())) {
				cmd = new XMLDPCommand(command);
				cmd.setDpID(dp.getID());
				cmd.setQuery(queryString);

				document.getCompatObjs(false).clear();
			}
		} else {
		   // This branch reads changeMappingBkup, which only setChangeUniverseMapping assigns, and
		   // keeps the target objects of the last mapping entry whose provider ID matches.
		   if( !isUniverseAvailable()){  
            
            //UNRESOLVABLE             
            OMChangeDataSourceMapping map = changeMappingBkup.getSourceDataSourceMapping(dp.getDataSourceID());
            final int mappingCount = map.getDataProviderCount() ;
            Vector fromObjects = null;
            Vector toObjects = null;
            ChangeDataSourceObjectMapping mappings[];
            
            for (int i=0; i<mappingCount; i++)
            {
                final OMDataProvider dpTemp = map.getDataProvider(i);
                if( dp.getID() == dpTemp.getID()) {
                    mappings = map.getMappingsForDataProvider(i);
                   
                    fromObjects = new Vector ( mappings.length );
                    toObjects = new Vector ( mappings.length );
                    
                    for (int q2 = 0; q2 < mappings.length; q2++)
                    {
                        ChangeDataSourceObjectMapping m = mappings[q2];
                        fromObjects.addElement(m.getFromObject());
                        toObjects.addElement(m.getToObject());
                    }
               }
            }
            
          // build a query from the mapped target objects
          StringBuffer sbQuery = new StringBuffer( );
          // The generated spec has one combined query holding one query, with IDs -1, listing each
          // mapped target object as a result.
          sbQuery.append("<QuerySpecification><CombinedQuery ID=\"-1\" CombinedQueryOperator=\"Union\">") ;
          sbQuery.append("<Query ID=\"-1\" Name=\"Combined Query 1\">") ;
          
          // The targets are walked from last to first, so results appear in reverse mapping order;
          // null targets are skipped and display names are XML-encoded.
          for( int i = toObjects.size() - 1; i >= 0; i-- ){
              OMDataSourceObject obj = (OMDataSourceObject) toObjects.get(i);
              if(obj != null){
                  sbQuery.append("<QueryResult Key=\"")
                 .append(obj.getID())
                 .append("\">")
                 .append("<Name>")
                 .append(XMLEncoder.toXML(obj.getDisplayName()))
                 .append("</Name>")
                 .append("</QueryResult>");
              }
          }
          
          sbQuery.append("</Query></CombinedQuery></QuerySpecification>");
          
	       cmd = new XMLDPCommand(command);
	       cmd.setDpID(dp.getID());
	       cmd.setQuery(sbQuery.toString());
          
          document.getCompatObjs(false).clear();
          
       }
	   }
		
		return cmd;
	}	
	
	/**
	 * Appends, in list order, a set-values command for each provider that yields one, ahead of the
	 * main command built by createCommands.
	 */
	private void makeSetDataSourceParameterValuesCmd( Vector commands ) {
		OMDataProvider dp;
		XMLDPCommand cmd;
		
		for (int i = 0; i < dps.size(); i++) {
			dp = (OMDataProvider) dps.elementAt(i);
			cmd = dp.makeSetDataSourceValuesCommand();
			if( cmd != null ) {				
				commands.addElement(cmd);
			}
		}
	}
	
	/**
	 * Exposes the same set-values commands as an array without sending them.
	 */
	public XMLDPCommand[] makeSetDataSourceCommands()
	{
		Vector vCommands = new Vector();
		makeSetDataSourceParameterValuesCmd(vCommands);
		XMLDPCommand cmd[] = new XMLDPCommand[vCommands.size()];
		System.arraycopy( vCommands.toArray(), 0, cmd, 0, vCommands.size());
		return cmd;
	}
	
	/**
	 * Clears the pending data source parameter changes of every data provider.
	 */
	public void  setDataSourceParameterChanges(){
		OMDataProvider dp;
		for (int i=0; i < dps.size(); i++) {
			dp = (OMDataProvider)dps.elementAt(i);
			dp.setDataSourceParameterChanges();
		}
	}
	
	/**
	 * create set of commands to be sent to server
	 */
	private XMLDPCommand [] createCommands(final int command, final int[] outs, final OMDataProvider [] dp_) {
		final Vector commands = new Vector();
		XMLDPCommand cmd = null;
		int changesCount = 0;
		
		switch (command) {
			case 3:
			case 13: {
				makeSetDataSourceParameterValuesCmd(commands);
				// A single output of 8 or 13 sends one query-based command for the given provider,
				// or the first one when none is given, and a bare command when no query command is
				// built.
				if (outs != null && outs.length == 1
					&& (outs[0] == 8 || outs[0] == 13)) {
					cmd = makeCommandFromQuery(command, (dp_ == null ? (OMDataProvider) dps.elementAt(0) : dp_[0]));
					if (cmd != null) {
						commands.addElement(cmd);
					} else {
						cmd = new XMLDPCommand(command);
						if (dp_ != null) cmd.setDpID(dp_[0].getID());
						commands.addElement(cmd);
					}
				} else if (outs == QUERY_OUTPUTS) {
					for (int i = 0; i < dps.size(); i++) {
						final OMDataProvider dp = (OMDataProvider) dps.elementAt(i);
						if( dp instanceof OMPersonalDataProvider ) {
							continue;
						}
						// A generation command, command 2, is queued for every plain provider
						// whose query yields one; personal providers are skipped.
						final XMLDPCommand genQueryCmd = makeCommandFromQuery(2, dp);
						if( dp_ != null && dp_.length == 1 && dp_[0] != dp) {
							// Once any provider other than the single target yields a command,
							// changesCount becomes 1 and stays 1. Example: target A with B and C,
							// where only B has a query command, gives 1.
							changesCount = ( changesCount == 1 || genQueryCmd != null ) ? 1 : 0;
						}
						if( genQueryCmd != null ) {
							commands.addElement( genQueryCmd );
						}
					}
					// The second argument 1 is used only when other providers' queries are sent
					// with the command for one target.
					cmd = (changesCount == 1) ?
							new XMLDPCommand(command, 1)
							: new XMLDPCommand(command) ;
					if (dp_ != null) {
						cmd.setDpID(dp_[0].getID());
					}
					commands.addElement(cmd);
				}
			} break;
			case 5: {
				makeSetDataSourceParameterValuesCmd(commands);
				// A single output 11 gives just the run command after the parameter commands, with
				// no per-provider queries.
				if (outs.length == 1 && outs[0] == 11) {
					if (isRefreshAllDPWithRights()) {
						cmd = new XMLDPCommand(command, 3);
					}
					else
						cmd = new XMLDPCommand(command);

					if (dp_ != null) {
						updateCommandProperties(cmd, dp_[0]);
					}
					commands.addElement(cmd);
				} else if (outs == QUERY_OUTPUTS) {
					for (int i = 0; i < dps.size(); i++) {
						final OMDataProvider dp = (OMDataProvider) dps.elementAt(i);
						if( dp instanceof OMPersonalDataProvider ) {
							continue;
						}
						final XMLDPCommand genQueryCmd = makeCommandFromQuery(2, dp);
						if(genQueryCmd != null ) {
							commands.addElement( genQueryCmd );
						}
					}
					// Reads the field directly, which is the same value isRefreshAllDPWithRights
					// returns.
					cmd = refreshAllDPWithRights ?
							new XMLDPCommand(command, 3)
							: new XMLDPCommand(command) ;
					if (dp_ != null) {
						updateCommandProperties(cmd, dp_[0]);
					}
					commands.addElement(cmd);
				} else {
					if (isRefreshAllDPWithRights()) {
						cmd = new XMLDPCommand(command, 3);
					}
					else
						cmd = new XMLDPCommand(command);

					if (dp_ != null) {
						updateCommandProperties(cmd, dp_[0]);
					}
					// request every given output on this command
					final XMLOutputMode xmlMode = new XMLOutputMode();
					for (int i = 0; i < outs.length; i++) {
						xmlMode.addItem(outs[i], null);
					}
					cmd.setMode(xmlMode);
					commands.addElement(cmd);
				}
			}  break;
			case 8:
			   
			   if( m_bPurgeSelectedPromptValues ) {
			      cmd = new XMLDPCommand(command, 2);
			   }
			   else {
			      cmd = new XMLDPCommand(command);
			   }
			   
				if (dp_ != null) {
					cmd.setDpID(dp_[0].getID());
				}
				commands.addElement(cmd);
				break;
			case 11:
			case 12: {
				// With no provider given, the first provider's query is used; an empty list throws
				// from elementAt.
				cmd = makeCommandFromQuery(command, (dp_ == null ? (OMDataProvider) dps.elementAt(0) : dp_[0]));
				// makeCommandFromQuery can return null, in which case no command is added.
				if (cmd != null) {
					commands.addElement(cmd);
				}
			} break;
			default :
				{
					// Any other command, such as 9 from clearContexts, becomes one command
					// carrying the ID and type of the first given provider, or no provider at all.
					cmd = new XMLDPCommand(command);

					if (dp_ != null) {
						updateCommandProperties(cmd, dp_[0]);
					}
					
					commands.addElement(cmd);
				}
				break;
		}
		       
		final XMLDPCommand retVal[] = new XMLDPCommand[commands.size()];
		commands.copyInto(retVal);
		return retVal;
	}
	
	private void updateCommandProperties(final XMLDPCommand cmd, final OMDataProvider dp) {
		cmd.setDpID(dp.getID());
		cmd.setDpType(dp.getType());
	}
	
	/**
	 * gets all elements of this vector that aren't in <var>dp_</var>
	 * @param dp_ DPs to exclude
	 * @return list of remaining DPs, may be empty
	 */
	private Vector getDPOtherThan(final OMDataProvider [] dp_) {
		// Initial capacity only; membership uses equals through Vector.contains, and list order is
		// kept.
		final Vector remainingDps = new Vector(dps.size() - dp_.length);
		final Vector excludedDps = new Vector(dp_.length);
		for (int i = 0; i < dp_.length; i++) {
			excludedDps.addElement(dp_[i]);
		}
		
		for (int i = 0; i < dps.size(); i++) {
			final Object dp = dps.get(i);
			if (!excludedDps.contains(dp)) {
				remainingDps.add(dp);
			}
		}
		
		return remainingDps;
	}
	
	private void finalizeCommands(final int command, final int[] outs, final OMDataProvider [] dp_,
								  final int status, final XMLError err) {
		// Pending parameter changes are handled for every provider, whatever the status.
		setDataSourceParameterChanges();
		
		final OMDataProvider[] dps_ = getAllDPs(dp_);
		for (int i = 0; i < dps_.length; i++) {
			final OMQuery q = dps_[i].getQuery(false);
			if( q != null && q.isLoaded() ) {
				// Only loaded queries are finalized, and every one of them receives the same
				// status.
				q.finalizeCommand(command, status);
				
				// don't update saved state if an error occured
				if (err == null) {
					if (command == 3 || command == 5) {
						q.setQueryChanged(false);
						
						if (haveToReloadSQL(outs)) 
							q.setSQLLoaded(false);
					}  else if (command == 13) {
						q.setQueryChanged(false);
						q.setSQLLoaded(true);
					}
				}
			}
		}
		
		// For QUERY_OUTPUTS with a single target, the other providers' queries were also sent by
		// createCommands, so they are finalized here as well.
		if (outs == QUERY_OUTPUTS && dps_.length < dps.size() && (command == 5 || command == 3 || command == 13)) {
				// the other DPs need to finalize too
				final Vector otherDps = getDPOtherThan(dps_);
				for (int i = 0; i < otherDps.size(); i++) {
					final OMQuery q_ = ((OMDataProvider)otherDps.get(i)).getQuery(false);
					if( q_ != null && q_.isLoaded() ) {
						q_.finalizeCommand(command, status);
						
						if (err == null) {
							q_.setQueryChanged(false);
						}
					}
				}
		}
		
		// Each error entry with the provider server code is cached under its provider ID, which
		// blocks later commands on that provider. Without an error, commands 5 and 8 refresh all
		// LOV caches.
		if( err != null && err.isError() ) {
			// register the error for each DP reported with a server error
			for (int i = 0; i < err.getErrorCount(); i++) {
				String errorCode = err.getErrorCode(i);
				if (errorCode.equals(DP_SERVER_ERROR_CODE)) {					
					final String dpid = err.getDpID(i);
					
					if (dpid == null || dpid.length() <= 0) {
						continue;
					}
					dss.put(dpid, err);

				}
			}
		} else if ((command == 5) || (command == 8)) {
			document.refreshAllLovCaches();
		}
	}
	
	/**
	 * Null or empty outputs mean reload. Example: [11, 15] gives true, and [8] or [11, 13] gives
	 * false.
	 */
	private boolean haveToReloadSQL(final int[] outs) {
		if (outs != null && outs.length > 0 ) {
			for (int j = 0; j < outs.length; j++) {
				// outputs which avoid reloading the SQL
				switch (outs[j]) {
					case 8: 
					case 13:
						return false; 
				}
			}
		}
		
		return true;
	}
	
	/**
	 * When the flag is set, only the last command gets a mode; otherwise every command does.
	 * Per-provider outputs use the command's own provider ID, and document outputs go only on the
	 * last command. Example with QUERY_OUTPUTS and one target: each generation command gets output
	 * 6 for its provider, and the last also gets 7, 11 and 15.
	 */
	private void setOutputs(final XMLDPCommand [] commands, final int[] outs, final boolean multi_dp_command) {
		XMLOutputMode mode = null;
		if( outs != null && outs.length > 0) {
			for (int i = (multi_dp_command ? commands.length - 1 : 0); i < commands.length; i++) {
				mode = new XMLOutputMode();

				for (int c = 0; c < outs.length; c++) {
					switch (outs[c]) {
						// per DP outputs
						case 1:
						case 3:
						case 4:
						case 5:
						case 6:
						case 8:
						case 12:
						case 13:
						case 14:
							mode.addItem( outs[c], commands[i].getDpID() );
							break;
						// outputs only requested on the last command
						case 0:
						case 2:
						case 7:
						case 9:
						case 10:
						case 11:
						case 15: {
							if (i == commands.length - 1) {
									mode.addItem( outs[c], null );
							}
						} break;
						// An unknown output throws here, before any server call.
						default : throw new IllegalArgumentException("Unknown output: " + outs[c]);
					}
				}
				
				// don't send updates for empties
				if (!mode.isEmpty()) {
					commands[i].setMode(mode);
				}
			}
		}
	}
	
	/**
	 * Holds the connection lock while sending so a cancel on another thread can take effect.
	 * refresh state is cleared and the universe flag copied into XMLLoader for the call, then set
	 * back to true. Only errors that are PDP warnings alone, or have code 10853, are thrown here;
	 * other errors show up only in the status returned by the handler.
	 */
	int processCommands(XMLDPCommand[] commands) {
		final OMOutputHandler handler = OMFactory.getOMFactory().createOutputHandler(this.document);
		// We need to block other thread so as cancel could be taken into account
		synchronized (document.getConnection()) {
			this.clearAllRefreshInfos();
			XMLLoader.dpUniverseStatus = universeAvailable;
			XMLDocument doc = XMLLoader.processDPCommands(this.document.getProvider(), this.document.getConnection(), handler,
								this.document.getToken(), commands);
			XMLError xmlError = doc.getError();
			if (xmlError != null && xmlError.isError()) {
				int errorCode = XMLHelper.getErrorCode(xmlError);
				if (XMLLoader.errorIsOnlyPdpWarning(xmlError) || errorCode == 10853) {
					throw new OMServerException(xmlError,
							xmlError.getUserErrorIndex());
				}
			}
			XMLLoader.dpUniverseStatus = true;
		}
		// Events are fired after the lock is released and only when no exception was thrown.
		fireModificationEvent(commands);
		return handler.getLoadStatus();
	}
	
	/**
	 * Fires DP_CHANGED once per command whose name is in the list, only when the document has a
	 * listener.
	 */
	private void fireModificationEvent(final XMLDPCommand [] cmds) {
		if( document.getDocumentListener() != null ) {
			for (int i = 0; i < cmds.length; i++) {
				final XMLDPCommand cmd = cmds[i];
				switch( cmd.getCName() ) {
					case 1:
					case 2:
					case 3:
					case 5:
					case 9:
					case 12:
					case 13:
					case 14: {
						document.fireDocumentModification(DocumentEventType.DP_CHANGED, cmd.getDpID());
					}
				}
			}
		}
	}
	
	protected void clearAllRefreshInfos() {
		for (int i = 0; i < dps.size(); i++) {
			((OMDataProvider) dps.elementAt(i)).clearRefreshStatus();
		}
	}
	
	/**
	 * Validates only queries already loaded, passing force on to each one.
	 */
	protected void checkQueries(final boolean force) throws REException {
		for (int i = 0; i < dps.size(); i++) {
			OMQuery query = ((OMDataProvider) dps.elementAt(i)).getQuery(false);
			if (query != null && query.isLoaded()) {
				query.checkValid(force);
			}
		}
	}

	/**
	 * Orders providers by list position and throws if either one is not in the list.
	 */
	public int compareDPs(OMDataProvider dp1, OMDataProvider dp2) {
		int i1 = indexOf(dp1);
		if (i1 == -1) throw new IllegalArgumentException("dp1 not part of collection");
		
		int i2 = indexOf(dp2);
		if (i2 == -1) throw new IllegalArgumentException("dp2 not part of collection");
		
		return (i1 == i2 ? 0 : ((i1 < i2) ? -1 : 1));
	}
	
	/**
	 * @param prompts where the result is put
	 * @param providers
	 */
	public void getAllPrompts(Vector prompts, Vector providers) {
		// Each provider's query adds its prompts to the shared vectors in list order.
		int size = dps.size();

		for( int i = 0; i < size; i++ ) {
			((OMDataProvider) dps.elementAt(i)).getQuery(false).getPrompts(prompts, providers);
		}
	}
	
	public void reloadDSDictAndHierarchies(OMDataSource DS){
		XMLOutputMode mode = new XMLOutputMode();
		
		// The data source must be used by at least one provider, since the first such provider's
		// ID is dereferenced.
		String dpId = findFirstDpForDsID( DS.getID() ).getID();
		
		mode.addItem(1, dpId);
		mode.addItem(4, dpId);
		mode.addItem(5, dpId);
		mode.addItem(12, dpId);
		mode.addItem(14, dpId);

		getDocument().load( mode, false );
	}
	
	/**
	 * Assigns the node a filter ID unique within the document.
	 * @return the highest filter ID in use, or -1 for a referenced document
	 */
	public int setUniqueFilterID(OMFilterNode node) {
	   if (document.getRef() != null) {
	      // no filter IDs for a referenced document
	      return -1;
	   }
	   
	   // set new HashMap for filter ID mapping
	   if (_filterMap == null) {
	      _filterMap = new HashMap(10);
	   }
	   
	   int filterID = node.getIDEx();
	  
	   if (filterID < 0) {//ID  must >= 0
	      _gFilterID++;
	      filterID =  _gFilterID;
	      node.setIDEx(filterID);
	      _filterMap.put(Integer.toString(filterID), node);
	   }
	   else {
	      _gFilterID = (filterID > _gFilterID)? filterID: _gFilterID;
	      OMFilterNode filterNode = (OMFilterNode)_filterMap.get(Integer.toString(filterID));
	      // the condition may be a clone of the original node
	      if (filterNode != null) {
	         if (filterNode != node) {
	            node.setIDEx(-1);
	            setUniqueFilterID(node);
	         }
	      }
	      else {
	         _filterMap.put(Integer.toString(filterID), node);
	      }	 
	   }
	   
	   return _gFilterID;
	}

	/**
	 * remove Filter ID from HashMap container
	 * @param node
	 */
	public void removeFilterID(OMFilterNode node)
	{      
	   if (document.getRef() != null) {
	      // no filter IDs for a referenced document
	      return;
	   }
		
	   if ((_filterMap != null) && (node != null)) {
	      if (node.getIDEx() == _gFilterID) {
	         _gFilterID--;
	      }
	      _filterMap.remove(Integer.toString(node.getIDEx()));
	   }
	}

	/**
	 * get corresponding Filter Node by filterNodeID.
	 * 
	 * @param filterNodeID
	 */
	public OMFilterNode getFilterNodeByID(String filterNodeID) {
	   if (_filterMap == null) {
	      return null;
	   }
		return ((OMFilterNode)_filterMap.get(filterNodeID));
	}
	
	/**
	 * Finds the combined query whose condition is the root of the filter node with the given ID.
	 * @param id
	 */
	public Query findQueryFromConditionID(String id) {
	   OMFilterNode node = getFilterNodeByID(id);
	   if (node != null) {
	     OMFilterNode rootNode = node.getRootNode();// original filter node - the clone node of condition is not container of query
		  Query conditionQ = null;   		  
		  
		  Enumeration combinedQueries = ((OMQuery)rootNode.getContainer()).getCombinedQueriesEx().elements();
		  while (combinedQueries.hasMoreElements()) {
		     conditionQ = (OMCombinedQuery)combinedQueries.nextElement();
		     if (((OMCombinedQuery)conditionQ).getConditionEx() == rootNode) {
		       break;
		     }
		     conditionQ = null;
		  }
		  return conditionQ;
	  }	
	  return null;
	}
	
	/**
	 * Checks if any of the queries is empty
	 */
	public boolean hasEmptyQueries() {
		OMDataProvider dp;
		
		for (final Iterator it = dps.iterator(); it.hasNext();) {
			dp = (OMDataProvider) it.next();
			
			if (dp.getQuery(true).isEmpty()) {
			   if (dp.getQuery(true).isUnresolvableDS()) {
			      this.setUniverseAvailable(false);
			      return false;
			   } else {
			      return true;
			   }
			}                                                                                                                                            
		}
		
		return false;
	}
	
	/**
	 * The helper undoes its pending change and is dropped; with no change in progress this does
	 * nothing.
	 */
	public void cancelChangeUniverse() {
		if (processChangeUniverse == null) {
			return;
		}
		
		processChangeUniverse.cancelChangeUniverse();
		processChangeUniverse = null;
	}
	
	ChangeDataSourceMapping getChangeDataSourceMapping(String dataSourceID) {
		return processChangeUniverse != null ? processChangeUniverse.getSourceDataSourceMapping(dataSourceID) : null;	
	}
	
	public boolean isAllDestObjectEmpty() {
		if(processChangeUniverse == null) {
			return true;
		}
		
		return processChangeUniverse.isAllDestObjectEmpty();
	}
	
	public boolean isQoqDestObjectEmpty() {
      if( processChangeUniverse == null) {
         return true;
      }
      
      return processChangeUniverse.isQoqDestObjectEmpty();
    }
	
	/**
	 * Removes the cached DS with the given ID if its key matches <var>dsKey</var>.
	 *
	 * @param dsId
	 * @param dsKey
	 * @return whether the DS was removed from the cache
	 */
	boolean removeOldDSFromCache(String dsId, String dsKey) {
		final Object cachedObj = dss.get(dsId);
		
		if( cachedObj != null && cachedObj instanceof OMDataSource &&
		    ((OMDataSource) cachedObj).getDSKey().equals(dsKey) ) {
			dss.remove(dsId);
			
			return true;
		}
		
		return false;
	}
	
	Map getDSParamsMap() {
		return dsToDSParams;
	}
	
	Map getDSParamValuesMap() {
		return dpToDSParamValues;
	}
	
	/**
	 * When no key is given, it and the DSID are taken from the provider. Output 21 is requested
	 * unless the DSID is known and its parameters are cached, and output 22 unless valuesOnly is
	 * set or the provider's values are cached. A call is made only when something was requested.
	 */
	void loadDataSourceParameters(String dsKey, String dpId, boolean valuesOnly) {
		DSParametersHandler handler = new DSParametersHandler(getDocument());
		
		OMDocument document = getDocument();
		String dsId = null;
		
		if ((dsKey == null) && (dpId != null)) {
			// this may still be null
			final OMDataProvider dp = getItemByID(dpId);
			if (dp != null) {
				dsKey = dp.getDSKey();
				dsId = dp.getDataSourceID();
			}
		}
		XMLOutputMode outputMode = new XMLOutputMode();
		
		// only get params if not already got from cache
		if (dsId == null || !getDSParamsMap().containsKey(dsId)) {
			outputMode.addDSItem(21, dsKey);
		}
		if (!valuesOnly && !getDSParamValuesMap().containsKey(dpId)) {
			outputMode.addItem(22, dpId);
		}

		if(outputMode.getCount() > 0) {
			outputMode.addDSItem(1, dsKey);

			XMLLoader.loadDoc(getDocument().getProvider(), document.getConnection(), 
		                        handler, document.getToken(),
		                        outputMode, 
		                        2, true, false, true);
		}
	}
	
	public OMDataSourceParameterValues getDSParameterValuesByDPID(String dpId) {
		return (OMDataSourceParameterValues)getDSParamValuesMap().get(dpId);
	}

	public OMDataSourceParameters getDSParameters( String dsId ) {
		return (OMDataSourceParameters)getDSParamsMap().get( dsId );
	}
	
	/**
	 * Null IDs throw; DSIDs on the same universe return without change. Otherwise a new helper
	 * replaces any earlier one and starts the change.
	 */
	public void changeUniverse(final String fromDSID, final String toDSID,
								final boolean loadMapping) {
		if (fromDSID == null) {
			throw (RuntimeException) OMExceptionFactory.ARGUMENT_NULL.create(getI18n().getSession().getResources(),"olduniverseid",null).fillInStackTrace();
		}
		if (toDSID == null) {
			throw (RuntimeException) OMExceptionFactory.ARGUMENT_NULL.create(getI18n().getSession().getResources(),"newuniverseid",null).fillInStackTrace();
		}
		final String oldUnivID = OMDataSource.getUniverseIDFromDSID(fromDSID);
		final String newUnivID = OMDataSource.getUniverseIDFromDSID(toDSID);
		if( OMDataSourceIDHelper.areSame(oldUnivID, newUnivID) ) {
			return;
		}
		
		processChangeUniverse = new OMChangeUniverseHelper(oldUnivID, newUnivID, this);
		processChangeUniverse.changeUniverse(loadMapping);
	}
	
	public ChangeUniverseMapping getChangeUniverseMapping() {
		return	processChangeUniverse != null 
					? processChangeUniverse.getChangeUniverseMapping()
					: null;
	}
	
	public boolean mustFillChangeUniverseMapping() {
	   return processChangeUniverse != null 
			? processChangeUniverse.mustFillChangeUniverseMapping()
			: false;
	}	
	
	/**
	 * The helper moves to changeMappingBkup before queries are changed, so processChangeUniverse
	 * is already null while changeQueriesAndReportObjects runs; returns false when no change is in
	 * progress.
	 */
	public boolean setChangeUniverseMapping() {
	    if( this.processChangeUniverse == null) {
	        return false;
	    }

	    OMChangeUniverseHelper processChangeBackup = this.processChangeUniverse;
        this.changeMappingBkup = processChangeBackup;
	    
        this.processChangeUniverse = null;
        
        processChangeBackup.changeQueriesAndReportObjects();
        
        return true;
	 }
	public void setPurgeSelectedPromptValues(boolean m_bPurgeSelectedPromptValues)
	{
	   this.m_bPurgeSelectedPromptValues = m_bPurgeSelectedPromptValues;
	}
	/**
	 * Synchronously fetches the prompt list and checks whether any persistent prompt
	 * belongs to, or is linked to, one of the given data providers.
	 * 
	 * @param partParitpating data providers to check; all data providers if null
	 * @return true if a persistent prompt was found
	 */
	public boolean isPromptPersistent(OMDataProvider[] partParitpating) {
        // Falls back to the shared XML provider when the document has none.
        XMLProvider provider = this.document.getProvider();
        if (provider == null) {
            provider = CPIFactory.getXMLProvider();
        }
         
        OMOutputHandler handler = OMFactory.getOMFactory().createOutputHandler(document);        
        XMLDocument doc=null;
        Node root;
        DBGTimer timer = null;
        if (DBGMain.isInfoEnabled(XMLLoader.class)) {
            timer = new DBGTimer();
        }

        // The prompt list is fetched while holding the connection lock, with an empty string as
        // the last argument.
        synchronized (document.getConnection()) {
            doc = provider.getPromptList(document.getConnection(), document.getToken(), "");
        }

        if (DBGMain.isInfoEnabled(XMLLoader.class)) {
            long took = timer.getMillis();
            DBGMain.log(5, XMLLoader.class, "Call to getPromptList took " + took + " ms", null);
        }

        XMLError xmlError = doc.getError();
        XMLDocToken docToken = doc.getDocumentToken();
        if (docToken != null) {
            handler.setDocumentToken(docToken);
        }
        // An error is handed to the handler and gives false; a warning is reported and processing
        // goes on.
        if (xmlError.isError()) {
            handler.documentLoadingError(xmlError);
            return false;
        }
        else if (xmlError.isWarning()) {
            handler.documentLoadingWarning(xmlError);
        }
        
        root = doc.getRoot();        
        XMLWalker walker = new XMLWalker(root);
        
        Element           elem = null;
        Vector promptNodes = new Vector();
        
        while( (elem = walker.getNextElement("PROMPTDICT")) != null ) {        
            XMLPromptParser.parsePromptDict(elem,handler.getPromptHandler(),promptNodes);     
        }
        
        // A persistent prompt matches when its own provider ID, or one of its linked provider IDs,
        // equals a given provider's ID; with null, any persistent prompt matches.
        if (!promptNodes.isEmpty()) {
            OMFilterPrompt omFilterPrompt;
            for (int i = 0; i < promptNodes.size() ; i++) {
                Object e = promptNodes.elementAt(i);
                if ( e instanceof OMFilterPrompt) {
                    omFilterPrompt = (OMFilterPrompt) e;
                    if (omFilterPrompt.isPersistent()){
                        if (partParitpating == null ) {
                            return true;
                        }
                        String partID;
                        for (int j = 0; j < partParitpating.length; j++) {
                             partID = partParitpating[j].getID();
                            if(partID.equals(omFilterPrompt.getDpID())) {
                                return true;
                            }
                            Collection oCol = omFilterPrompt.getLinkedDPIDs();
                            String oLinkdpid;
                            for(Iterator it = oCol.iterator();it.hasNext();){
                                oLinkdpid = (String)it.next();
                                if(partID.equals(oLinkdpid)){
                                   return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        
        return false;
    }	
	
	public boolean isUniverseAvailable() {
       return this.universeAvailable;
	}
	
	/**
	 * Marks as unresolvable each provider whose universe key matches no data source. Example: a
	 * provider universe ID "UnivCUID=abc;x" gives key "UnivCUID=abc", and a data source ID
	 * "UnivCUID=abc;y" has the marker at 0, so its text up to the first ';' matches.
	 */
	public void populateDPQueryStatus() {
	   int docDPCount = getCount();
      OMDocument document = getDocument();
	   final OMDataSources dataSources = document.getDataSources(true);
      int dataSourceCount = dataSources.getCount(); 
      for (int q = 0; q < docDPCount; q++) {
         OMDataProvider dp = getItem(q);
         String universeID = dp.getDataSourceInfo().getUniverseID();
         String key = universeID.substring(0,universeID.indexOf(";"));
         String univID = "";
         int result = 0;
         boolean hasChanged = false;
         for (int z = 0; z < dataSourceCount; z++) {
            String compareKey = dataSources.getItem(z).getUniverseID();
            result = compareKey.indexOf("UnivCUID=");    
            if (result > -1) {
               // With the marker past the start, everything from it to the end is compared; when
               // no marker is found, univID keeps the previous data source's value.
               if(result > 0){
                  univID = compareKey.substring(result);
               }else{
                  univID = compareKey.substring(result, compareKey.indexOf(";"));
               }                  
            }
            boolean UnivMatch = univID.equals(key);
            if(UnivMatch){
               hasChanged = true;
               break;
            }
         }
         if(hasChanged == false){
            dp.getQuery().setUnresolvableDS(true);        
         }
      }
    }
	
   
   public void setUniverseAvailable(boolean universeAvailable) {
      this.universeAvailable = universeAvailable;
   }   
      
   
   public boolean isRefreshAllDPWithRights() {
      return refreshAllDPWithRights;
   }

   
   public void setRefreshAllDPWithRights(boolean refreshAllDPWithRights) {
      this.refreshAllDPWithRights = refreshAllDPWithRights;
   }

/**
 * Obtained once for the class and returned by getDebugClassID.
 */
private static final int DBG_CLASS_ID = 
	DBGClassIDGenerator.getNewID(OMDataProviders.class);

}
