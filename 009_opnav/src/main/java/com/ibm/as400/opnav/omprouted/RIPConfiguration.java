package com.ibm.as400.opnav.omprouted;

import com.ibm.as400.access.AS400;
import com.ibm.as400.opnav.util.MessageViewer;
import com.ibm.ccp.ICciContext;
import com.ibm.ui.framework.UserTaskManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The RIP configuration of a system. It reads the RIP statements from the server, keeps the RIP
 * objects by class and unique id, and sends each change to the server as a CL command on save.
 */
public class RIPConfiguration extends RIPASConfiguration
{
	/** Objects by class, each map sorted by unique id. */
	private final Map<Class<? extends RIPDMObject>, Map<String, RIPDMObject>> m_objects = new HashMap<Class<? extends RIPDMObject>, Map<String, RIPDMObject>>();
	/** Objects taken out of the configuration that the server still has. */
	private final List<RIPDMObject> m_removed = Collections.synchronizedList(new ArrayList<RIPDMObject>());
	/** Set when a CL command changed the server's configuration. */
	private boolean m_bRestart;

	public RIPConfiguration(AS400 system, ICciContext cciContext, UserTaskManager utmParent, OMPROUTEDStatusWrap status)
	{
		super(system, cciContext, utmParent, status);
	}

	/**
	 * Reads the RIP statements of the system into objects, replacing those held.
	 */
	public void load() throws IOException
	{
		load(new RIPFile(m_system));
	}

	/**
	 * Reads the statements of the file into objects, replacing those held.
	 */
	public void load(RIPFile file)
	{
		synchronized (m_objects)
		{
			m_objects.clear();
		}
		m_removed.clear();
		parse(file);
	}

	/**
	 * Sends the changes to the server: the removed objects first, then the added ones. The
	 * messages of a failing command go to the viewer.
	 * @return true if every command ran
	 */
	public boolean save(MessageViewer messageViewer)
	{
		boolean bOk = true;
		synchronized (m_removed)
		{
			for (RIPDMObject object : new ArrayList<RIPDMObject>(m_removed))
			{
				if (object.runRIPCmd(messageViewer)) m_removed.remove(object);
				else bOk = false;
			}
		}
		for (Map<String, RIPDMObject> map : maps())
		{
			synchronized (map)
			{
				for (RIPDMObject object : map.values())
				{
					if (!object.runRIPCmd(messageViewer)) bOk = false;
				}
			}
		}
		return bOk;
	}

	private List<Map<String, RIPDMObject>> maps()
	{
		synchronized (m_objects)
		{
			return new ArrayList<Map<String, RIPDMObject>>(m_objects.values());
		}
	}

	@Override
	protected boolean addRIPObject(RIPDMObject object)
	{
		Map<String, RIPDMObject> map = getRIPObjectMap(object.getClass());
		synchronized (map)
		{
			if (map.containsKey(object.getUniqueId())) return false;
			object.setConfiguration(this);
			map.put(object.getUniqueId(), object);
		}
		return true;
	}

	/**
	 * The held object with the same class and unique id, or null.
	 */
	public RIPDMObject getRIPObject(RIPDMObject object)
	{
		return getRIPObjectMap(object.getClass()).get(object.getUniqueId());
	}

	public void updateRIPObject(RIPDMObject newObject, RIPDMObject oldObject)
	{
		Map<String, RIPDMObject> map = getRIPObjectMap(oldObject.getClass());
		synchronized (map)
		{
			map.remove(oldObject.getUniqueId());
			newObject.setConfiguration(this);
			map.put(newObject.getUniqueId(), newObject);
		}
	}

	/**
	 * Takes the object out of the configuration. One that the server has is kept to be removed
	 * there on save.
	 * @return the removed object, or null if none was held
	 */
	public RIPDMObject removeRIPObject(RIPDMObject object)
	{
		if (object == null) return null;
		RIPDMObject removed = getRIPObjectMap(object.getClass()).remove(object.getUniqueId());
		if (removed != null)
		{
			removed.setRemove(true);
			if (removed.isRemove()) m_removed.add(removed);
		}
		return removed;
	}

	public Map<String, RIPDMObject> getRIPObjectMap(Class<? extends RIPDMObject> type)
	{
		synchronized (m_objects)
		{
			Map<String, RIPDMObject> map = m_objects.get(type);
			if (map == null)
			{
				map = Collections.synchronizedMap(new TreeMap<String, RIPDMObject>());
				m_objects.put(type, map);
			}
			return map;
		}
	}

	public void setRestart(boolean bRestart)
	{
		m_bRestart = bRestart;
	}

	/**
	 * True when a CL command changed the server's RIP configuration since it was loaded.
	 */
	public boolean isRestart()
	{
		return m_bRestart;
	}
}
