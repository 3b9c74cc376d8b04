/*
 * Builds a document's report map as the XMLMapHandler that XMLMap.load calls back while parsing.
 * expand records the node being opened in _current and loads either that node's children by its
 * REF or, for null, the top level. addReport appends root nodes, and addIndex appends child nodes
 * under a given parent or under _current. setReportMap must be called before expand or any
 * callback, because every step goes through m_reportMap.
 */
package com.torvevia.rebean.wi.occa;

import com.torvevia.rebean.occa.OccaReportEngineComAdapter;
import com.torvevia.rebean.wi.CommunicationException;
import com.torvevia.rebean.wi.DocumentInstanceImpl;
import com.torvevia.rebean.wi.REFactory;
import com.torvevia.rebean.wi.ReportMapComAdapter;
import com.torvevia.rebean.wi.ReportMapImpl;
import com.torvevia.rebean.wi.ReportMapNode;
import com.torvevia.rebean.wi.ReportMapNodeImpl;
import com.torvevia.rebean.wi.ServerException;
import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.xml.XMLDocToken;
import com.torvevia.wp.xml.XMLError;
import com.torvevia.wp.xml.XMLHelper;
import com.torvevia.wp.xml.XMLMap;
import com.torvevia.wp.xml.XMLMapHandler;
import com.torvevia.wp.xml.XMLProvider;

import java.io.Serializable;

/**
 * Loads the report map of a document over an OCCA connection <br>
 *
 */
public final class OccaReportMapComAdapter implements ReportMapComAdapter,
		XMLMapHandler, Serializable {

	// the document corresponding report structure
	private ReportMapImpl m_reportMap = null;

	// the connection to the server

	private CPIConnection occaConnection = null;

	/**
	 * Node being expanded; addIndex uses it as the parent when the callback passes none.
	 */
	ReportMapNodeImpl _current;
	
	/**
	 * 0 after construction or a partial load, 1 after a loading error.
	 */
	private int status;

	OccaReportMapComAdapter(CPIConnection connection) {
		status = 0;
		occaConnection = connection;
	}

	public void setReportMap(ReportMapImpl reportMap) {
		this.m_reportMap = reportMap;
	}

	public void collapse( ReportMapNode node){
	
	}
	
	public void expand( ReportMapNodeImpl node ) throws ServerException, CommunicationException
	{
	
		_current = node;

		XMLProvider provider = OccaReportEngineComAdapter.getXMLProviderInstance();
		// The document's com adapter must be an OccaDocumentComAdapter, or the cast fails; its
		// m_docID names the document on the server.
		String docToken =  ((OccaDocumentComAdapter)((DocumentInstanceImpl)m_reportMap.getDocument()).getComAdapter()).m_docID;
		if (node != null)
		{
			// _current is set before loading, so addIndex callbacks fired during this load attach
			// to this node.
			XMLMap.load(provider, occaConnection, this, docToken, _current.getREF(), 0, -1);
		}
		else
		{
			XMLMap.load(provider, occaConnection, this, docToken, "", 0, -1);
		}
		
	}

	public Object addReport(final String name, final String ref, final String rootName)
	{
		// The overloads without isBound create unbound nodes.
		return addReport(name, ref, rootName,false);
	}
	public Object addReport(final String name, final String ref, final String title, final String category)
	{
		return addReport(name, ref, title,false,category);
	}

	public Object addIndex(final String ref, final String tabName, final Object localID)
	{
		return addIndex(ref, tabName, localID,false);
	}
	
	public Object addReport(String description,String reference,String name,boolean isBound)
	{
		String unesc_description = description;
		// The new root's index is the map count read before appendRoot, and its description is
		// XML-unescaped.
		final ReportMapNodeImpl root = new ReportMapNodeImpl( XMLHelper.unescape( unesc_description ), "" , m_reportMap.getCount(), reference, name , m_reportMap , isBound);	
		m_reportMap.appendRoot(root);
		return root;
	}
	
	
	public Object addReport(String description,String reference,String name,boolean isBound,String category)
	{
		String unesc_description = description;
		final ReportMapNodeImpl root = new ReportMapNodeImpl( XMLHelper.unescape( unesc_description ), "" , m_reportMap.getCount(), reference, name , m_reportMap , isBound, category);	
		m_reportMap.appendRoot(root);
		return root;
	}
	
	
	public Object addIndex(String description,String name,Object parentID,boolean isBound)
	{
		String unesc_description = description;
		// parentID is the node object returned earlier by addReport or addIndex.
		if ( parentID != null )
		{
		
			ReportMapNodeImpl localParent = (ReportMapNodeImpl) parentID;
			ReportMapNodeImpl localChild = new ReportMapNodeImpl(XMLHelper.unescape(unesc_description) ,"", localParent.getCount(), null , name,
					m_reportMap ,isBound);
			localParent.appendChild(localChild);
			return localChild;
		}
		else if ( _current != null )
		{
			ReportMapNodeImpl localParent = _current;
			ReportMapNodeImpl localChild = new ReportMapNodeImpl(XMLHelper.unescape(unesc_description),"", localParent.getCount(), null,name,
					m_reportMap,isBound  );
			localParent.appendChild(localChild);
			return localChild;
		}
		// With neither a parent nor an expanded node, nothing is added.
		return null;
	}


	public void setDocumentToken( XMLDocToken docToken )
	{
	    // A new token from the server replaces the document's, so later requests use it.
	    if (docToken != null)
	    {
		((DocumentInstanceImpl)m_reportMap.getDocument()).getComAdapter().setServerToken( docToken.getToken() );
	    }
	}

	public void documentLoaded( boolean partial )
	{
		
		// A complete load leaves status unchanged, so a 1 from an earlier error persists.
		if ( partial )
		{
			status = 0;
		}
		
	}

	public void documentLoadingError( XMLError error )
	{
		status = 1;
		// status is set first, so getLoadStatus still reports 1 after the exception leaves the
		// load.
		throw REFactory.getREFactory().createServerException(error,getI18n());
	}

	public void documentLoadingWarning( XMLError error ) {
	}

	public void onEndLoad() {
		
	}

	public void onStartLoad() {
		
	}
	
	public int getLoadStatus()
	{
		return status;
	}

	public OMI18n getI18n() {
		return m_reportMap.getI18n();
	}
}
