package com.torvevia.wp.xml;

import java.util.Vector;

/**
 * DomainsAndGroups loading handler
 */
public interface XMLDomainsAndGroupsHandler extends XMLHandler
{
	/**
	 * Create a group.
	 * 
	 * @param name String of the group's name.
	 * @param uid String of the group's ID.
	 */
	public XMLGroup createGroup(String name, String uid);

	/**
	 * Add a domain to the handler with a list of group.
	 * 
	 * @param name String of the domain's name.
	 * @param uid String of the domain's ID.
	 * @param groups Vector of XMLGroups to add to the domain.
	 */
	public void addDomainWithGroups(String name, String uid, Vector groups);
}
