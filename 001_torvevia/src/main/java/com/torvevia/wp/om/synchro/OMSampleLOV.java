package com.torvevia.wp.om.synchro;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMDocument;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.om.OMServerException;
import com.torvevia.wp.xml.XMLDocToken;
import com.torvevia.wp.xml.XMLError;
import com.torvevia.wp.xml.XMLSampleLovHandler;
import com.torvevia.wp.xml.XMLSampleLovLoader;

import java.util.HashMap;
import java.util.Vector;

public class OMSampleLOV implements XMLSampleLovHandler, DBGTraceable
{
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMSampleLOV.class);
	public  int getDebugClassID(){ return DBG_CLASS_ID; }

	private int _status= 0;
	private final String blankLine="  ";//2 spaces
	private final int DEFAULT_LOVSIZE = 20;

	// The keys of all commands are passed together to GetDatasetSampleLov,
	// and the values are stored per key
	private OMDocument document = null;
	
	Vector vCmd = null;	//vector of OMLovCmd
	
	//key: the identifier of OMLovCmd's objets string
	//value: Vector of lov values
	HashMap map = null;

	public OMSampleLOV(OMDocument doc)
	{
		document = doc;
	}

	/**
	 * add a OMLovCmd to the vector
	 * @param cmd
	 */
	public void addCommand(OMLovCmd cmd)
	{
		if(vCmd == null)
			vCmd = new Vector();

		if(map == null)
			map = new HashMap();
			
		vCmd.addElement(cmd);
		
		//create an empty vector with the specific size
		Vector vValues = new Vector(DEFAULT_LOVSIZE);
		// The key is cmd.toString(), the same string later sent as LOV_ID and used by the server
		// when calling addValue, so two commands with equal toString() share one value vector.
		map.put(cmd.toString(), vValues);
	}


	/**
	 * execute the GetDatasetSampleLov
	 */
	public void execute()
	{
		if(vCmd == null || vCmd.size()==0)
			return;

		// Calls on one connection are serialized; the lock is the connection object, so any other
		// code locking it is blocked for the whole load.
		synchronized(document.getConnection())
		{
			XMLSampleLovLoader.load(	
						document.getProvider(),
						document.getConnection(),
						this,
						document.getToken(),
						writeXml());
		}
	}

	/**
	 * clear map (key -> LOV) and the Vector of command
	 */
	public void clear()
	{
		if(vCmd != null)
			vCmd.clear();
		if(map != null)
			map.clear();
	}

	public int size()
	{
		return (vCmd != null) ? vCmd.size() : 0;
	}

	/**
	 * @param i
	 * @return the OMLovCmd at the given index
	 */
	public OMLovCmd getCmdAt(int i)
	{
		return (OMLovCmd )vCmd.elementAt(i);
	}

	/**
	 * @param i
	 * @return The array of LOV values at the given index
	 */
	public Object[] getLovAt(int i)
	{
		if(vCmd == null || vCmd.size()==0)
			return (new Object[0]);

		// Out-of-range indexes past the end yield an empty array, but a negative index still
		// reaches elementAt and throws.
		if(i >= vCmd.size())
			return (new Object[0]);

		OMLovCmd cmd = (OMLovCmd)vCmd.elementAt(i);
		Vector vValue = (Vector)map.get(cmd.toString());

		// The array is a snapshot; values added afterwards are not reflected in it.
		return (vValue.toArray());
	}

	/**
	 * add a value (LOV) to the vector of the given key, line by line;
	 * a null or empty value is stored as a blank line
	 * @see com.torvevia.wp.xml.XMLSampleLovHandler#addValue(java.lang.String, java.lang.String)
	 */
	public void addValue(String key, String value)
	{
		if(vCmd == null || vCmd.size()==0)
			return;

		// Keys not registered through addCommand give a null vector here and make addValue throw.
		Vector vTmp = (Vector)map.get(key);

		if(value == null || value.length() == 0)
			vTmp.addElement(blankLine);
		else
			vTmp.addElement(value);
	}
	
	
	/*
	 * Create the XML with the commands
	 */
	private String writeXml()
	{
		StringBuffer sb = new StringBuffer();
		int i, count = vCmd.size();
		
		//format of GetDatasetSampleLov call's parameter
		sb.append("<LOV_COMMAND>");
		
		for(i=0; i<count; i++)
		{
			OMLovCmd cmd = (OMLovCmd)vCmd.elementAt(i);
			
			OMReportExpression[] allAffectedExp = cmd.getExpression();
			
			//LOV's ID is the identifier of the OMLovCmd
			sb.append("<KEYS NB_LINES=\"");
			// NB_LINES asks for at most 20 sample values per command, matching the initial
			// capacity of each value vector.
			sb.append(DEFAULT_LOVSIZE);
			sb.append("\" LOV_ID=\"");
			sb.append(cmd.toString());
			sb.append("\">");
			
			for(int j=0; j<allAffectedExp.length; j++)
				sb.append("<OBJ_KEY>") .append(allAffectedExp[j].getObjectKey()).append("</OBJ_KEY>");
				
			sb.append("</KEYS>");
		}
		sb.append("</LOV_COMMAND>");

		return (sb.toString());
	}
	
	///////////////////////////////////////// XMLSampleLovHandler
	public void setDocumentToken(XMLDocToken token)
	{
		if( token == null)
		{
			XMLError error = new XMLError();
			
			error.addError("ERR", "WIJ", "", "INTERNAL", "No token returned from server");
			
			// A missing token is reported through the error path, which always throws
			// OMServerException.
			documentLoadingError(error);
		}
		else
		{
			if(document != null)
				document.setToken(token.getToken());
		}
	}
	
	public int getLoadStatus()
	{
		return _status;
	}
	
	public void documentLoadingError(XMLError e)
	{
		// The status is set to 1 before the exception so getLoadStatus reports the failure even if
		// the throw is caught higher up.
		_status = 1;

		DBGMain.log(1, this, "Error while Loading" + e.getReason(), null);

		throw new OMServerException(e, e.getUserErrorIndex());
	}
	
	public void documentLoaded(boolean isSuccess)
	{
		// A failed load leaves the status as it was; only an error callback sets it to 1.
		if( isSuccess )
			_status = 0;
	}
	
	public void documentLoadingWarning(XMLError e)
	{
		DBGMain.log(2, this, "Warning while Loading: " + e.getReason(), null);
	}
	
	public void onStartLoad(){}
	
	public void onEndLoad(){}

}
