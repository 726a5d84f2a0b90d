package com.ibm.as400.opnav.omprouted;

import com.ibm.as400.access.Trace;
import com.ibm.ccp.ICciContext;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

/**
 * Helpers of the RIP classes: tracing, sub-statement lines, map copies, strings, validation and
 * table rows.
 */
public class RIPUtility
{
	/** Bundle of the RIP panels and messages. */
	static final String RIP_MRI = "com.ibm.as400.opnav.tcpipservers.RIPng";

	private static final Pattern IPV4 = Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	private static final Pattern IPV6 = Pattern.compile("[0-9A-Fa-f:.]+");

	public static void traceError(Object source, String message)
	{
		Trace.log(Trace.ERROR, name(source) + message);
	}

	public static void traceError(Object source, String message, Throwable t)
	{
		Trace.log(Trace.ERROR, name(source) + message + ": " + t);
	}

	public static void traceInfo(String message)
	{
		Trace.log(Trace.INFORMATION, "RIP: " + message);
	}

	public static void traceInfo(Object source, String message)
	{
		Trace.log(Trace.INFORMATION, name(source) + message);
	}

	public static void traceWarning(Object source, String message)
	{
		Trace.log(Trace.INFORMATION, name(source) + " warning:" + message);
	}

	private static String name(Object source)
	{
		return source.getClass().getSimpleName();
	}

	/**
	 * The ID of a sub-statement line "ID: value" (the text before the first colon).
	 */
	public static String getSubStmParameter(String statement)
	{
		int i = statement.indexOf(':');
		return (i < 0 ? statement : statement.substring(0, i)).trim();
	}

	/**
	 * The value of a sub-statement line "ID: value" (the text after the first colon), or "".
	 */
	public static String getSubStmValue(String statement)
	{
		int i = statement.indexOf(':');
		return (i < 0) ? RIPConstant.EMPTY_STR.VALUE : statement.substring(i + 1).trim();
	}

	/**
	 * The value a sub-statement stores in its field: the trimmed text, or null for an empty
	 * value, which leaves the field as it is.
	 */
	public static Object getSubStmObject(String parameter, String value, ICciContext context)
	{
		String sValue = value.trim();
		return (sValue.length() == 0) ? null : sValue;
	}

	/**
	 * Puts a copy of each object of <code>from</code> into <code>into</code>, under the same key.
	 */
	public static void cloneMap(Map<String, RIPDMObject> from, Map<String, RIPDMObject> into)
	{
		synchronized (from)
		{
			for (Map.Entry<String, RIPDMObject> entry : from.entrySet())
			{
				RIPDMObject object = entry.getValue();
				RIPDMObject copy = RIPFactory.getRIPDMObject(object.getClass(), object.getRIPType(), object.getRIPStatement(),
						object.getSystem(), object.getConfiguration(), object.getContext());
				object.copyInto(copy);
				into.put(entry.getKey(), copy);
			}
		}
	}

	/**
	 * Title of an object in messages: its statement's name and its identifier.
	 */
	public static String getTitleString(RIPDMObject object, ICciContext context)
	{
		String sStm = (object.getRIPStatement() instanceof RIPStatement) ? ((RIPStatement) object.getRIPStatement()).name() : object.getClass().getSimpleName();
		return getString(RIP_MRI, "IDS_" + sStm, context) + " " + object.getIdentifier();
	}

	/**
	 * A string of the bundle; the key itself when the bundle lacks it.
	 */
	public static String getString(String bundle, String key, ICciContext context)
	{
		try
		{
			return ResourceBundle.getBundle(bundle).getString(key);
		}
		catch (MissingResourceException e)
		{
			Trace.log(Trace.INFORMATION, "RIPUtility warning: missing string " + bundle + ":" + key);
			return key;
		}
	}

	/**
	 * Rejects a new object whose unique id another object of the configuration already has.
	 * @param mriKey the message shown, with the id as argument {0}
	 */
	public static void validateUniqueId(RIPDMObject object, String mriKey, ICciContext context) throws IllegalUserDataException
	{
		RIPConfiguration config = object.getConfiguration();
		if (object.isNew() && config != null && config.getRIPObject(object) != null)
		{
			throw new IllegalUserDataException(MessageFormat.format(getString(RIP_MRI, mriKey, context), object.getUniqueId()));
		}
	}

	/**
	 * Rejects an identifier that is not an internet address of the object's RIP type.
	 */
	public static void validateIdentifer(RIPDMObject object, ICciContext context) throws IllegalUserDataException
	{
		String sId = object.getIdentifier();
		boolean bValid;
		if (sId == null) bValid = false;
		else if (RIPConstant.IPv6.equals(object.getRIPType())) bValid = isIPv6Address(sId);
		else bValid = IPV4.matcher(sId).matches();
		if (!bValid)
		{
			throw new IllegalUserDataException(MessageFormat.format(getString(RIP_MRI, "IDS_RIP_INVALID_ADDRESS", context), sId));
		}
	}

	private static boolean isIPv6Address(String sId)
	{
		// Only literal text reaches the address parser, so no name is looked up.
		if (sId.indexOf(':') < 0 || !IPV6.matcher(sId).matches()) return false;
		try
		{
			return InetAddress.getByName("[" + sId + "]") instanceof Inet6Address;
		}
		catch (UnknownHostException e)
		{
			return false;
		}
	}

	/**
	 * A table row for the object: one cell per text, each holding the object.
	 */
	public static ItemDescriptor[] buildRow(RIPDMObject object, String... cells)
	{
		ItemDescriptor[] row = new ItemDescriptor[cells.length];
		for (int i = 0; i < cells.length; i++)
		{
			row[i] = new ItemDescriptor(object.getUniqueId(), cells[i]);
			row[i].setUserObject(object);
		}
		return row;
	}
}
