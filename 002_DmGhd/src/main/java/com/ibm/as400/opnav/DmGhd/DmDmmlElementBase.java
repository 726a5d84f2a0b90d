package com.ibm.as400.opnav.DmGhd;

import java.util.HashMap;

/*
** One element of a DMML (disk management markup) document: its name and its
** attributes, name to value.
*/
public class DmDmmlElementBase
{
	public String name = null;
	private HashMap attributeList = null;

	public DmDmmlElementBase(String name, HashMap attributeList)
	{
		this.name = name;
		this.attributeList = attributeList;
	}

	public HashMap getAttributeList()
	{
		return attributeList;
	}
}
