/*
 * Shows a dialog for changing one plan cache property and applies the change through a
 * stored-procedure caller. show() builds a UserTaskManager over this bean, registers the bean as
 * its commit listener and invokes it. The framework then calls load() to build the value choices,
 * setValue() to check each entry, and actionPerformed() on COMPLETE to send the new value. show()
 * returns the flag that actionPerformed() sets.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_PlanCacheProperty;
import com.ibm.as400.opnav.dbutil.DBU_PlanCacheSPCaller;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.MessageFormat;
import java.util.Vector;

public class DBP_PlanCachePropertyPrompt extends DBU_UTMDataBean implements TaskActionListener
{
	private static final String DIALOG_NAME = "Plan_Cache_Property_Prompt";

	/**
	 * Descriptor names for the fixed choices; actionPerformed() tells choices apart by these
	 * names, while the user sees and enters only their titles.
	 */
	private static final String DEFAULT_VALUE = "DEFAULT_VALUE";
	private static final String CURRENT_VALUE = "CURRENT_VALUE";
	private static final String MINIMUM_VALUE = "MINIMUM_VALUE";
	private static final String MAXIMUM_VALUE = "MAXIMUM_VALUE";

	private UserTaskManager m_utmOfInvoker = null;
	private DBU_PlanCacheProperty m_property = null;
	private boolean m_bPropertyChanged = false;
	/**
	 * Built by load(); setValue() and actionPerformed() both look entries up by title, so typed
	 * text equal to a title counts as that choice.
	 */
	private ValueDescriptor[] m_vdValue = null;
	/**
	 * Holds either the title of a choice or a number already range-checked by setValue().
	 */
	private String m_sValue = null;
	private String m_sUnits = null;
	private String m_sWarning = null;


	/**
	 Constructor.
	 */
	public DBP_PlanCachePropertyPrompt (DBU_PlanCacheProperty p_property, 
			DBU_Environment environment,
			UserTaskManager utmOfInvoker)
	{
		m_property = p_property;
		m_env = environment;
		m_utmOfInvoker = utmOfInvoker;
	}

	/**
	 Shows the dialog and returns whether the property was changed.
	 */
	public boolean show()
	{
		try
		{
			m_utm = new UserTaskManager ("com.ibm.as400.opnav.dbfunction.DBPMRI", 
					DIALOG_NAME, 
					new DataBean[] { this },
					null,
					m_utmOfInvoker);

			m_utm.setCaptionText(DIALOG_NAME, m_property.description);
			m_utm.addCommitListener(this);
			m_utm.initializeDataBeans ();
			m_utm.invoke ();
		}
		catch (Exception e)
		{
			// Setup failures are reported against the invoker's manager, since m_utm may not exist
			// yet.
			new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
		}
		return m_bPropertyChanged;
	}

	public void actionPerformed (TaskActionEvent e)
	{
		try
		{
			String sAction = e.getActionCommand ();

			if (sAction.equals("COMPLETE"))
			{
				String sNewPropertyValue = m_sValue;
				boolean bResetToDefault = false;

				// Typed text that matches no title leaves vdProposedValue null and is sent exactly
				// as typed.
				ValueDescriptor vdProposedValue = DBU_Tools.getValueDescriptorByTitle(m_vdValue, m_sValue);
				if (vdProposedValue != null)
				{
					// The current choice's title is the property's own value, so leaving it, or
					// typing that same number, ends here without calling the stored procedure.
					if (vdProposedValue.getName().equals(DBP_PlanCachePropertyPrompt.CURRENT_VALUE))
					{
						DBU_Tools.trace("Property value did not change, exiting.");
						return;
					}
					else if (vdProposedValue.getName().equals(DBP_PlanCachePropertyPrompt.DEFAULT_VALUE))
					{
						// An empty value is sent together with the reset flag instead of the
						// default number.
						sNewPropertyValue = ""; 
						bResetToDefault = true;
					}
					else if (vdProposedValue.getName().equals(DBP_PlanCachePropertyPrompt.MINIMUM_VALUE))
					{
						// The minimum and maximum choices send the bare bound, for example "16"
						// for a minimum of 16, not the formatted title the user saw.
						sNewPropertyValue = String.valueOf(m_property.minimumValue);
					}
					else if (vdProposedValue.getName().equals(DBP_PlanCachePropertyPrompt.MAXIMUM_VALUE))
					{
						sNewPropertyValue = String.valueOf(m_property.maximumValue);
					}
				}
				DBU_Tools.trace("New property value is: '" + sNewPropertyValue + "'  and reset to default flag is: " + bResetToDefault);

				DBU_PlanCacheSPCaller spCaller = new DBU_PlanCacheSPCaller(m_env);

				// This result becomes show()'s return value, and only a true result brings up the
				// confirmation below.
				m_bPropertyChanged = spCaller.modifyPlanCacheProperty(m_property, sNewPropertyValue, bResetToDefault);
				if (m_bPropertyChanged)
				{
					new DBU_TaskMessage(MessageFormat.format(m_env.getString("OBJECT_CHANGED"), new Object[] {m_property.description}), 
							2, 
							null, 
							0, 
							m_env, 
							m_utm).display();
				}
			}
		}
		catch (Exception except)
		{
			new DBU_TaskMessage(except, m_env, m_utm).display();
		}
	}

	/**
	 * @return m_sValue
	 */
	public String getValue()
	{
		return m_sValue;
	}

	/**
	 * @param newValue The m_sValue to set.
	 */
	public void setValue(String newValue)
	{
		//only valid if an integer value
		if (DBU_Tools.getValueDescriptorByTitle(m_vdValue, newValue) == null)
		{
			// Text that matches a choice title is accepted without parsing; anything else must
			// parse as a long.
			long lValue = -1;
			try
			{
				lValue = Long.valueOf(newValue).longValue();
			}
			catch (Exception e)
			{
				// Any parse failure, such as "abc" or "12.5", throws before the assignment below,
				// so m_sValue keeps its previous value.
				throw new IllegalUserDataException(MessageFormat.format(m_env.getString("INVALID_NUMBER"), new Object[]{String.valueOf(newValue)}));
			}
			// Both bounds are inclusive: with a minimum of 16 and a maximum of 1024, "1024" passes
			// and "1025" is rejected.
			if (lValue < m_property.minimumValue || lValue > m_property.maximumValue)
			{
				throw new IllegalUserDataException(MessageFormat.format(m_env.getString("VALUE_OUTSIDE_OF_RANGE"), 
						new Object[]{String.valueOf(lValue), String.valueOf(m_property.minimumValue), String.valueOf(m_property.maximumValue)}));
			}
		}
		m_sValue = newValue;
	}

	/**
	 * @return m_vdValue
	 */
	public ValueDescriptor[] getValueList()
	{
		return m_vdValue;
	}

	/**
	 * @return m_sUnits
	 */
	public String getUnits()
	{
		return m_sUnits;
	}

	/**
	 * @param newUnits The m_sUnits to set.
	 */
	public void setUnits(String newUnits)
	{
		m_sUnits = newUnits;
	}

	/**
	 * @return m_sWarning
	 */
	public String getWarning()
	{
		return m_sWarning;
	}

	/**
	 * @param newWarning The m_sWarning to set.
	 */
	public void setWarning(String newWarning)
	{
		m_sWarning = newWarning;
	}

	public Capabilities getCapabilities ()
	{
		return null;
	}

	/**
	 * Nothing is left to check here, because setValue() already checks each entry.
	 */
	public void verifyChanges ()
	throws IllegalUserDataException
	{
	}

	public void load ()
	{
		//set values and pull out all keys to be used
		Vector vdValues = new Vector();
		// The current choice comes first, and its title is the raw current value, which also
		// becomes the initial m_sValue below.
		vdValues.addElement(new ValueDescriptor(CURRENT_VALUE, String.valueOf(m_property.value)));

		boolean bUnitsAvailable = (m_property.units != null && !m_property.units.trim().equals(""));
		boolean bWarningAvailable = (m_property.mutableWarning != null && !m_property.mutableWarning.trim().equals(""));

		// Default, minimum and maximum choices are offered only when positive; a bound of 0 adds
		// no choice, but setValue() still checks typed numbers against it.
		if (m_property.defaultValue > 0)
		{
			vdValues.addElement(new ValueDescriptor(DEFAULT_VALUE,
					MessageFormat.format(
							bUnitsAvailable ? m_env.getString("DEFAULT_VALUE_UNITS") : m_env.getString("DEFAULT_VALUE_NO_UNITS"), 
									new Object[] {String.valueOf(m_property.defaultValue), m_property.units})));
		}
		if (m_property.minimumValue > 0)
		{
			vdValues.addElement(new ValueDescriptor(MINIMUM_VALUE, 
					MessageFormat.format(
							bUnitsAvailable ? m_env.getString("MINIMUM_VALUE_UNITS") : m_env.getString("MINIMUM_VALUE_NO_UNITS"),
									new Object[] {String.valueOf(m_property.minimumValue), m_property.units})));
		}
		if (m_property.maximumValue > 0)
		{
			vdValues.addElement(new ValueDescriptor(MAXIMUM_VALUE, 
					MessageFormat.format(
							bUnitsAvailable ? m_env.getString("MAXIMUM_VALUE_UNITS") : m_env.getString("MAXIMUM_VALUE_NO_UNITS"),
									new Object[] {String.valueOf(m_property.maximumValue), m_property.units})));
		}

		//convert to array
		m_vdValue = new ValueDescriptor[vdValues.size()];
		vdValues.copyInto(m_vdValue);

		m_sValue = m_property.value;
		m_sUnits = (m_property.units == null) ? "" : m_property.units;
		m_sWarning = m_property.mutableWarning;

		//hide the units and warning fields if they don't exist
		m_utm.setShown("UNITS", bUnitsAvailable);
		m_utm.setShown("WARNING_GRP", bWarningAvailable);
	}

	public void save ()
	{
		// Not needed by this DataBean.
	}

	private static String getCopyright ()
	{
		return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
	}
}
