/*
 * Holds the document's synchronization links as children of an OMDataSourceObjects container and
 * pushes them to the server. Each public SynchroManager mutation first edits the local link list
 * and then calls processCommand. That method writes every link into one SYNCHRO element, wraps it
 * in an XMLDPCommand and sends it over the document's connection while holding a lock on that
 * connection. A lazily created OMSampleLOV is built on the same document for loading sample value
 * lists.
 */
package com.torvevia.wp.om.synchro;

import com.torvevia.rebean.wi.Link;
import com.torvevia.rebean.wi.Lov;
import com.torvevia.rebean.wi.ObjectQualification;
import com.torvevia.rebean.wi.ReportExpression;
import com.torvevia.rebean.wi.SynchroManager;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.om.OMDataSourceElement;
import com.torvevia.wp.om.OMDataSourceObject;
import com.torvevia.wp.om.OMDataSourceObjects;
import com.torvevia.wp.om.OMDocument;
import com.torvevia.wp.om.OMDsObjectFactory;
import com.torvevia.wp.om.OMExceptionFactory;
import com.torvevia.wp.om.OMFactory;
import com.torvevia.wp.om.OMLovGenerator;
import com.torvevia.wp.om.OMOutputHandler;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.om.OMServerException;
import com.torvevia.wp.xml.XMLDPCommand;
import com.torvevia.wp.xml.XMLLoader;
import com.torvevia.wp.xml.XMLOutputMode;

import java.util.Vector;

public class OMSynchroManager extends OMDataSourceObjects implements SynchroManager
{
	/**
	 * Built from the document's i18n; createLink(String, String, int, String) uses it to produce
	 * each OMLink.
	 */
	private final OMDsObjectFactory objFactory;
	private OMDocument document = null;

	// Lov
	private OMSampleLOV lovLoader = null;

	public String getDisplayName()
	{
		return super.getDisplayName();
	}

	public OMSynchroManager(OMDocument doc)
	{
		super( 4 );

		OMFactory factory = OMFactory.getOMFactory();
		objFactory = factory.createDocDictObjFactory( doc.getI18n() );

		document = doc;
	}
 

	/**
	 * Created on first call and reused afterwards, so commands added to it stay there until its
	 * clear() is called.
	 */
	public OMSampleLOV getLovLoader()
	{
		if(lovLoader == null)
			lovLoader = new OMSampleLOV(document);

		return lovLoader;
	}

	/**
	 * Linear scan that returns the first link whose isLinkedExpression accepts exp, or null when
	 * none does.
	 */
	public OMLink getLink(OMReportExpression exp)
	{
		int count = getChildCount();

		for( int i = 0; i < count; i++ )
		{
			OMLink link = getLinkAt(i);

			if( link.isLinkedExpression(exp) )
				return link;
		}

		return null;
	}

	public OMLink getLinkAt(int index)
	{
		return (OMLink)getChildAt(index);
	}

	/**
	 * Changes only the local list and sends nothing to the server; the public removeLink overloads
	 * call processCommand afterwards.
	 */
	public void removeLink(OMLink link)
	{
		if( objects == null || link == null )
			return;

		objects.removeElement(link);
	}

	/**
	 * Out-of-range indices are silently ignored here, unlike removeLink(int), which throws first.
	 */
	public void removeLinkAt(int index)
	{
		if( objects == null || index >= objects.size() || index < 0 )
			return;

		objects.removeElementAt(index);
	}

	Lov getLovEx(String elementID)
	{
		OMLovGenerator generator = null;

		if(document!=null)
			generator = document.getLovGenerator();

		// Yields null when there is no document or the document has no LOV generator.
		return generator!=null ? generator.getLOV(elementID, false, (String) null) : null;
	}

	public OMLink createLink( String elementId, 
							  String info, 
							  int objectType,
							  String description)
	{
		// The new link gets only the id, type, info and description; it is added to the children
		// at once but reaches the server only on the next processCommand.
		OMLink l = (OMLink)objFactory.createSyncDimension(	getI18n(),
																		null,
																		elementId,
																		null,
																		objectType,
																		info,
																		null,
																		description, //descr
																		false,
																		false,
																		null,
																		false,
																		0);

		addObject(l);
		return l;
	}


	/**
	 * write XML for the Synchro
	 */
	private void writeXml(StringBuffer sb,boolean addAutoLink)
	{
		// With addAutoLink true and two links, the output is <SYNCHRO ADD_AUTO="true">, then each
		// link's own XML, then </SYNCHRO>; with no links it is just the empty SYNCHRO element.
		if(sb == null)
			return;

		sb.append("<SYNCHRO");

		if(addAutoLink)
			sb.append(" ADD_AUTO=\"true\"");

		sb.append('>');

		OMLink link;
		int count = getLinkCount();

		for(int i=0; i<count; i++)
		{
			link = getLinkAt(i);

			// Null entries are skipped, so they produce no XML.
			if(link != null)
				link.writeXml(sb);
		}

		sb.append("</SYNCHRO>");
	}

	/**
	 * @return The load status of the output handler
	 */ 

	public int processCommand(boolean addAutoLink)
	{
		XMLDPCommand command = new XMLDPCommand(10);

		XMLOutputMode oMode = new XMLOutputMode();

		oMode.addItem(7, null);
		oMode.addItem(6, null);

		command.setMode(oMode);

		StringBuffer sb = new StringBuffer();
		writeXml(sb,addAutoLink);
		// The whole current link list is sent, not just the change, so the server receives the
		// full local set each time.
		command.setSynchro(sb.toString());

		XMLDPCommand[] commands = {	command };

		// A new handler is created for every call; its status after loading is what this method
		// returns.
		OMOutputHandler handler= OMFactory.getOMFactory().createOutputHandler(document);

		// Call the XML Loader to process
		synchronized(document.getConnection())
		{
			// Locking the connection object serializes this request with other users of it, such
			// as OMSampleLOV.execute, which locks the same object.
			XMLLoader.processDPCommands(
						document.getProvider(),
						document.getConnection(), 
						handler,
						document.getToken(), 
						commands);
		}

		return handler.getLoadStatus();
	}

	/********************************************************
			Implementation of SynchroManager
	********************************************************/
	/**
	 * Returns the number of links between data objects managed by the SynchroManager.
	 */
	public int getLinkCount()
	{
		if(DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, "(SynchroManager) OMSynchroManager.getLinkCount()", null);

		return getChildCount();
	}

	/**
	 * Returns a Link given its index.
	 * @param index int
	 */
	public Link getLink(int index) throws java.lang.IndexOutOfBoundsException
	{
		if(DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, "(SynchroManager) OMSynchroManager.getLink(index=" + index + ")", null);

		// When objects is null the range check is skipped and the call goes straight to getLinkAt.
		if (objects != null)
		{
			if ((index >= objects.size()) || (index < 0))
			{
				throw new IndexOutOfBoundsException();
			}
		}

		return getLinkAt(index);
	}

	/**
	 * Removes a link given its name.
	 * @param name java.lang.String
	 */
	public void removeLink(String name) 
	{
		if(DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, "(SynchroManager) OMSynchroManager.removeLink(name=" + name + ")", null);

		if (name == null)
		{
			throw new NullPointerException();
		}

		// A name that is not found, or that maps to something other than an OMLink, removes
		// nothing and sends no command.
		OMDataSourceElement link = getLinkByName(name);
		if (link instanceof OMLink)
		{
			removeLink((OMLink)link);

			try
			{
				// The catch rethrows the same exception, so server errors propagate to the caller
				// after the link is already gone locally.
				processCommand(false);
			}
			catch(OMServerException ex)
			{
				throw ex;
			}
		}
	}

	/**
	 * Removes a link given its index.
	 * @param index int
	 */
	public void removeLink(int index) throws java.lang.IndexOutOfBoundsException
	{
		if(DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, "(SynchroManager) OMSynchroManager.removeLink(index=" + index + ")", null);

		if (objects != null)
		{
			if ((index >= objects.size()) || (index < 0))
			{
				throw new IndexOutOfBoundsException();
			}
		}

		// The range was checked above, so when objects is non-null an invalid index throws instead
		// of being ignored by removeLinkAt.
		removeLinkAt(index);

		try
		{
			processCommand(false);
		}
		catch(OMServerException ex)
		{		
			throw ex;
		}
	}
	
	/**
	 * Removes all the links managed by the manager.
	 */
	public void removeAllLinks()
	{
		if(DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, "(SynchroManager) OMSynchroManager.removeAllLinks()", null);

		// After clearing, processCommand sends an empty SYNCHRO element.
		if(objects!=null)
			objects.clear();

		try
		{
			processCommand(false);
		}
		catch(OMServerException ex)
		{		
			throw ex;
		}
	}
	
	/**
	 * Creates a new link given a name and the 2 expressions that must be linked.
	 * Returns the newly created link.
	 * @param name java.lang.String
	 * @param expr1 com.torvevia.rebean.wi.ReportExpression
	 * @param expr2 com.torvevia.rebean.wi.ReportExpression
	 */
	public Link createLink( String name,
							String description,
							ReportExpression expr1,
							ReportExpression expr2)
	{
		if(DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, "(SynchroManager) OMSynchroManager.createLink(name=" + name + ", description=" + description + ", expr1=" + expr1 + ", expr2=" + expr2 + ")", null);

		if (expr1 == null || expr2 == null) {
			throw new NullPointerException();
		}

		// Both expressions must be dimensions; anything else is rejected before the link list is
		// touched.
		if (expr1.getQualification() != ObjectQualification.DIMENSION ||
			expr2.getQualification() != ObjectQualification.DIMENSION)
		{
			throw new IllegalArgumentException();
		}

		//A link with this name already exists
		if( getLinkByName(name)!=null )
		{
			Throwable ex = OMExceptionFactory.DSOBJECT_NAME_EXISTS.create(getI18n().getSession().getResources(), "name", name, null);
			// The duplicate-name error is raised before anything is created, so a rejected call
			// leaves the list and the server unchanged.
			throw (RuntimeException)ex.fillInStackTrace();
		}

		OMReportExpression omExpr1 = (OMReportExpression)expr1;
		OMReportExpression omExpr2 = (OMReportExpression)expr2;

		// The first expression's format becomes the link's info, and its object type becomes the
		// link's type.
		OMLink link = createLink(	name,
							omExpr1.getFormat(),
							omExpr1.getObjectType(),
							description);

		link.addExpression(omExpr1);
		link.addExpression(omExpr2);

		// The load status returned here is not checked; errors surface only as exceptions thrown
		// during loading.
		processCommand(false);

		//Return the link found by name once the server has processed the command

		OMLink omLinkReturn = getLinkByName(name);

		if(omLinkReturn!=null) link.setUniverseObject(omLinkReturn.getUniverseObject());

		// The result is whatever the name lookup finds after the round trip, so it can be null.
		return omLinkReturn;
	}

	public boolean replaceObject(OMDataSourceObject oldDsObj, OMDataSourceObject newDsObj,Vector vUniverseInfo)
	{
		boolean bRefreshDone = false;

		for(int i=0; i<getLinkCount();i++)
		{
			OMLink omLink = getLinkAt(i);

			// The call is placed before the || so every link is processed even after one has
			// already reported a refresh.
			bRefreshDone  = omLink.replaceObjectCS(oldDsObj,newDsObj,vUniverseInfo) || bRefreshDone;
		}
		return bRefreshDone;
	} 

	OMLink getLinkByName(String name)
	{
		// This assumes objects is non-null and that every element is an OMLink; the name must also
		// be non-null whenever the list has entries.
		int size = objects.size();

		for(int i=0;i<size;i++)
		{
			OMLink link = (OMLink)objects.elementAt(i);
			if( link!=null && name.equals(link.getName()))
				return link;
		}
		return null;
	}
}
