/*
 * Holds six public string fields for a file (name, uid, description, creator, date and type),
 * filled once by the constructor without checks.
 */
package com.torvevia.wp.om;

public class OMPortalFileInfo {
	public String 	_name;
	public String 	_uid;
	public String 	_desc;
	public String 	_creator;
	public String 	_date;
	public String	_type;	
	
	public OMPortalFileInfo(String name, String uid, String desc, String creator, String date, String type){
		_name = name;
		_uid  = uid; 
		_desc = desc;
		_creator = creator;
		_date = date;
		_type = type;
	}
}
