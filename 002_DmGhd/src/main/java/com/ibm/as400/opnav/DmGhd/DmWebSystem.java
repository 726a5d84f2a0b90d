package com.ibm.as400.opnav.DmGhd;

import java.awt.Component;

import com.ibm.as400.access.AS400;

/*
** The system as seen from the web environment: the connection, and the
** component (the page) that messages are shown over.
*/
public class DmWebSystem
{
	private AS400 as400 = null;
	private Component context = null;

	public DmWebSystem(AS400 as400, Component context)
	{
		this.as400 = as400;
		this.context = context;
	}

	public AS400 getAS400Object()
	{
		return as400;
	}

	public Component getContext()
	{
		return context;
	}
}
