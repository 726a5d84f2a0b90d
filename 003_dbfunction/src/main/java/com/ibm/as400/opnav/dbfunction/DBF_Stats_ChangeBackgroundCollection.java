package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.access.SystemValue;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;

/**
* This data bean controls the dialog that reads and changes the background
* statistics collection system value (QDBFSTCCOL) through a group of radio buttons.
**/

public class DBF_Stats_ChangeBackgroundCollection extends DBU_UTMDataBean
		    {

	//**************** Global Variables ****************************************
	private String m_sTextMessage = null;
	/**
	 * Holds one element: the id of the selected radio button.
	 */
	private String[] m_sButtonGroupSelection = null;
	/**
	 * Created on first use by load, save or getBackGroundJobStatus, and shared after that.
	 */
	private SystemValue m_sysVal=null;
	/**
	 * The selection as loaded. save compares against it and writes the system value only when the
	 * user picked a different button.
	 */
	private String  m_buttonValueOnWayIn=null;
	//***************** end of global variables

	// ************* standard class set methods ****************************************************

	/**
	* Returns the data bean's capabilities. There are none, so null is returned.
	*/
	public Capabilities getCapabilities()
	{
	// No capabilities are offered, so callers get null.
	return null;
	}	//#End of public getCapabilities ()

	public void setTextMessage(String s) throws IllegalUserDataException
	{
		m_sTextMessage=s;
	}	//#End of public setTextMessage(String s)

	public String getTextMessage() {return m_sTextMessage; }

	public void setButtonGroupSelection(String[] s) throws IllegalUserDataException
	{
		m_sButtonGroupSelection=s ;
	}	//#End of public setbuttonGroupSelection(String s)

	public String[] getButtonGroupSelection() { return m_sButtonGroupSelection; }

	//**************** end of standard set methods *******************************************************


	/**
	* This method is part of the abstract classes interface and must be defined.
	* Nothing needs to be done here.
	*/
	public void verifyChanges() throws IllegalUserDataException{}

	//**************** standard load  ***************************
	public void load()
	{

		try{
			if (m_sysVal == null)	m_sysVal = new SystemValue(m_env.getAS400Object(),"QDBFSTCCOL");
			String s = (String)m_sysVal.getValue();
			// Trimmed so a blank-padded value still matches the literals below.
			s = s.trim();
			DBU_Tools.trace("System value value = "+s);
			String[] as = new String[1];
			if (s.equals("*ALL"))
			{
				as[0] = "DBF_STATS_RADIO_ALLOW_ALL";
				m_sTextMessage = m_env.getString("STATISTICS_REQUEST_WILL_RUN");
			}
			else if (s.equals("*USER"))
			{
				as[0] = "DBF_STATS_RADIO_MANUAL_ONLY";
				m_sTextMessage = m_env.getString("STATISTICS_REQUEST_WILL_RUN");
			}
			else if (s.equals("*SYSTEM"))
			{
				as[0] = "DBF_STATS_RADIO_AUTOMATIC_ONLY";
				m_sTextMessage = m_env.getString("STATISTICS_REQUEST_WILL_NOT_RUN_USER_CREATED");
			}
			else
			{
				// Any value other than the three above, *NONE included, selects the stop-all
				// button.
				as[0] = "DBF_STATS_RADIO_STOP_ALL";
				m_sTextMessage = m_env.getString("STATISTICS_REQUEST_WILL_NOT_RUN_ALL");
			}

			setButtonGroupSelection(as);
			// Recorded only after the selection is set, so a failure above leaves it null.
			m_buttonValueOnWayIn=as[0];
		}
		catch (Exception e)
		{
					     // The failure is only traced. The selection and message keep their
					     // earlier values.
					     DBU_Tools.trace("ERROR: Failed to retreive stats collection system value", e);
		}

	}     //#end of public load ()

	//**************** End of standard load  ***************************

	//**************** standard save  ***************************
	public void save()
	{
		try
		{
			// If load failed, the field is null, this comparison throws, and the catch below shows
			// the error instead of saving.
			if (! m_buttonValueOnWayIn.equals( getButtonGroupSelection()[0]))
			{
				if (m_sysVal == null)	m_sysVal = new SystemValue(m_env.getAS400Object(),"QDBFSTCCOL");

				// A button id that matches none of the four writes nothing.
				if (getButtonGroupSelection()[0].equals("DBF_STATS_RADIO_ALLOW_ALL") )
				{
					m_sysVal.setValue("*ALL");
				}
				else if (getButtonGroupSelection()[0].equals("DBF_STATS_RADIO_MANUAL_ONLY") )
				{
					m_sysVal.setValue("*USER");
				}
				else if (getButtonGroupSelection()[0].equals("DBF_STATS_RADIO_AUTOMATIC_ONLY") )
				{
					m_sysVal.setValue("*SYSTEM");
				}
				else if  (getButtonGroupSelection()[0].equals("DBF_STATS_RADIO_STOP_ALL") )
				{
					m_sysVal.setValue("*NONE");
				}
			}
	}
	catch (Exception ex)
	{
			// Unlike load, a save failure is shown to the user.
			new DBU_TaskMessage(ex, m_env, m_utm).display();
	}
} //#end of public save ()
	//**************** End of standard save  ***************************



/**
* Returns a string containing the background job status.
* @return String containing the background job status
*/
	public String getBackGroundJobStatus()
	{
		String sStatus = null;
		try
		{
			if (m_sysVal == null)	m_sysVal = new SystemValue(m_env.getAS400Object(),"QDBFSTCCOL");
			String s = (String)m_sysVal.getValue();
			s = s.trim();
			DBU_Tools.trace("System value value = "+s);

			// Same value mapping as load; any unrecognized value reports that nothing is running.
			if (s.equals("*ALL"))				sStatus = m_env.getString("ALL_STATISTICS_REQUESTS_RUNNING");
			else if (s.equals("*USER"))		  sStatus = m_env.getString("STATISTICS_ONLY_MANUAL_RUNNING");
			else if (s.equals("*SYSTEM"))		sStatus = m_env.getString("STATISTICS_ONLY_AUTO_RUNNING");
			else 													sStatus = m_env.getString("STATISTICS_NONE_RUNNING");

		}
		catch (Exception e)
		{
					     DBU_Tools.trace("ERROR: Failed to retreive stats collection system value", e);
		}

		// Null when the system value could not be read.
		return sStatus;
	} //#end of public method getBackGroundJobStatus()

private static String getCopyright() { return "Program number: 5761-XE1 (C)Copyright IBM Corp. 1999, 2007"; }

   }	//#end of class DBF_Stats_ChangeBackgroundCollection
