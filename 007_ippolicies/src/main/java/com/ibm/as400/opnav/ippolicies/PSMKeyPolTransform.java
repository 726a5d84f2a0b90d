/*
 * Backs the key policy transform property sheet: it holds one transform's authentication method,
 * hash, cipher, Diffie-Hellman group and key lifetime, and moves them between the dialog and the
 * back end. showDialog calls load, which fills the fields from system defaults when adding or from
 * the transform at the given index when changing, then opens the dialog bound to this bean. The
 * combo getters and setters translate between stored integer codes and labels through the
 * toolkit's string pairs, keyed by a prefix plus the code. The lifetime is edited as a count and a
 * unit, converted to minutes and range-checked, and save sends every value to the back end.
 */
package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.util.api.PlatformException;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.MessageFormat;
import java.util.Vector;

public class PSMKeyPolTransform implements DataBean, VPN_API_Params {

	private VPNToolkit m_vpnToolkit;
	/**
	 * Instance handed out by getPSMKeyPolTransform; later requests reinitialize it rather than
	 * rebuild it, so property values from an earlier dialog stay until load or a setter replaces
	 * them.
	 */
	private static PSMKeyPolTransform m_myself = null;
	/**
	 * Task manager of the open dialog, created in showDialog; setexpireAfter and save call
	 * storeElement on it, so they depend on showDialog having run first.
	 */
	private UserTaskManager m_utm = null;
	private IPPResourceLoader m_ippResourceLoader;

	private DMKeyPolTransform m_backEnd;
	private int m_tranIndex;			// Index of tranform to modify
	/**
	 * 0 means add, where load takes system defaults and save creates a transform; any other value
	 * edits the transform at m_tranIndex.
	 */
	private int m_type;					// Type of property sheet we are going to generate.. ADD (0) or CHANGE
	private UserTaskManager m_owner;

	// Private member variables that hold properties for the databean
	private int m_iAHMethod;
	private int m_iHashAlg;
	private int m_iEncryptAlg;
	private int m_iDHGroup;
	private int m_iexpireAfter;
	private String m_sComboExpireAfterUnits;

	private ValueDescriptor[] m_cdcomboExpireAfterUnits;


	/**
	 * Lifetime in minutes that save passes to the back end; setexpireAfter derives it from count
	 * and unit, and load leaves it untouched.
	 */
	private int m_expireTimeInMinutes = 24 * 60; // expire after time in minutes, default is 1 day

	public PSMKeyPolTransform(VPNToolkit trk, DMKeyPolTransform dm, int transIdx, int ptype)
	{
		HandlerTasks.traceInfo("PSMKPT--- CONSTRUCTOR");
		initialize(trk, dm, transIdx, ptype);
		 }

	/**
	 * Shared by the constructor and getPSMKeyPolTransform; it replaces the collaborators and
	 * refreshes the string pairs but leaves the property values for load to set.
	 */
	private void initialize(VPNToolkit trk, DMKeyPolTransform dm, int transIdx, int ptype)
	{
		HandlerTasks.traceInfo("PSMKPT--- initialize");
		/**
		  Initialize all local/member variables to the specified values
		*/
		m_vpnToolkit = trk;
		m_backEnd = dm;
		m_tranIndex = transIdx;
		m_type = ptype;

        IPPResourceLoader ippResourceLoader = new IPPResourceLoader(m_vpnToolkit == null ? null : m_vpnToolkit.getContext());
        m_ippResourceLoader = ippResourceLoader.getIPPResourceLoader(); // keep the shared loader instance

		updateStringSwapper();
	}

	/**
	  Add each of the StringSwapper to the toolkit for
	  any values that do not exist in the toolkit.
	*/

	private void updateStringSwapper() {

		String tmp;

		// A pair is added only when swapStrings hands the key back unchanged, which this check
		// reads as no pair yet; each pair links the prefixed key, the localized label and the code
		// text that the getters and setters below translate through.
		tmp = "KPTAUTHAL " + Integer.toString(1);
		if (tmp.equals(m_vpnToolkit.swapStrings(tmp)))
			m_vpnToolkit.addStringSwapperPair("KPTAUTHAL " + Integer.toString(1), getString("IDS_PRESHARED_KEY"), Integer.toString(1));

		tmp = "KPTAUTHAL " + Integer.toString(3);
		if (tmp.equals(m_vpnToolkit.swapStrings(tmp)))
			m_vpnToolkit.addStringSwapperPair("KPTAUTHAL " + Integer.toString(3), getString("IDS_RSASIGNATURE"), Integer.toString(3));

		tmp = "KPTENCALG " + Integer.toString(1);
		if (tmp.equals(m_vpnToolkit.swapStrings(tmp)))
			m_vpnToolkit.addStringSwapperPair("KPTENCALG " + Integer.toString(1), getString("IDS_DES_CBC"), Integer.toString(1));

		tmp = "KPTENCALG " + Integer.toString(5);
		if (tmp.equals(m_vpnToolkit.swapStrings(tmp)))
			m_vpnToolkit.addStringSwapperPair("KPTENCALG " + Integer.toString(5), getString("IDS_3DES_CBC"), Integer.toString(5));
	}

	
	/**
	  Create and show the KeyPolicyTransform property sheet
	*/
	public void showDialog(final UserTaskManager owner, final String title)
	{
		HandlerTasks.traceInfo("PSMKPT--- showDialog");
		m_owner = owner;
		
		load();

		try
		  {
			 // The dialog is bound to this bean alone, with the owner as its parent; load has
			 // already filled the values the dialog reads.
			 m_utm = new UserTaskManager("com.ibm.as400.opnav.ippolicies.IPVPNPolicies", "IDD_IKEPOLICYTRANSFORM_DIALOG",
				    new DataBean[] {this}, null, owner);

			 String sysName = HandlerTasks.formatSystemName(m_vpnToolkit.getSystemName());
			 // The title is a MessageFormat pattern whose first argument receives the formatted
			 // system name.
			 m_utm.setCaptionText("IDD_IKEPOLICYTRANSFORM_DIALOG", MessageFormat.format(title, sysName));

			 HandlerTasks.traceInfo("Showing KeyPolTransform");
			 m_utm.invoke();
		  }
		catch (TaskManagerException e)
		  {
			 HandlerTasks.traceError("Got exception trying to create the key policy tranform property sheet", e);
		  }
	}

	/**
	  Property Changes
	*/

	public Capabilities getCapabilities() {		return null;	}
	
	// Authentication
	public String getcomboAHMethod() 
	{
		// Builds the key from prefix and stored code, e.g. code 3 gives "KPTAUTHAL 3", and lets
		// the toolkit turn it into the label shown in the combo box.
		return m_vpnToolkit.swapStrings("KPTAUTHAL " + m_iAHMethod);
	}

	public void setcomboAHMethod(String sm)
	{
		// Relies on swapStrings turning the chosen label back into code text; text that is not a
		// number makes parseInt throw NumberFormatException. The other combo setters work the same
		// way.
		m_iAHMethod = Integer.parseInt(m_vpnToolkit.swapStrings(sm));
	}

	public ValueDescriptor[] getcomboAHMethodList()
	{
		// RSA signature is offered only when the back end reports support, and load makes it the
		// default for new transforms in that case.
		if (m_backEnd.supportsRSASig())
			return new ValueDescriptor []
			{
				new ValueDescriptor("PRESHARED_KEY", getString("IDS_PRESHARED_KEY")),
				new ValueDescriptor("RSASignature", getString("IDS_RSASIGNATURE")),                                                                   
			};
		else
			return new ValueDescriptor []
			{
				new ValueDescriptor("PRESHARED_KEY", getString("IDS_PRESHARED_KEY"))
			};
	}


	// Hash
	public String getcomboHashAlg() 
	{
		return m_vpnToolkit.swapStrings("VPNHSHALG " + m_iHashAlg);
	}

	public void setcomboHashAlg(String sm)
	{
		m_iHashAlg = Integer.parseInt(m_vpnToolkit.swapStrings(sm));
	}

	public ValueDescriptor[] getcomboHashAlgList()
	{
		return new ValueDescriptor []
		{
			 new ValueDescriptor("MD5", getString("IDS_MD5")),
			 new ValueDescriptor("SHA", getString("IDS_SHA")),
		};
	}
	
	
    // Encryption
	public String getcomboEncryptAlg() 
	{
		return m_vpnToolkit.swapStrings("KPTENCALG " + m_iEncryptAlg);
	}

	public void setcomboEncryptAlg(String sm)
	{
		m_iEncryptAlg = Integer.parseInt(m_vpnToolkit.swapStrings(sm));
	}

	public ValueDescriptor[] getcomboEncryptAlgList()
	{
		try
        {
			// Set up a list of ValueDescriptors
			Vector vdv = new Vector();
			// Populate list with supported algorithms
			if (m_vpnToolkit.isCryptoSupported(5))
			vdv.addElement(new ValueDescriptor("DES", getString("IDS_DES_CBC")));
			if (m_vpnToolkit.isCryptoSupported(9))
			vdv.addElement(new ValueDescriptor("3DES", getString("IDS_3DES_CBC")));
			// Convert vector of ValueDescriptors to array of ValueDescriptors
			ValueDescriptor[] vdtmp = new ValueDescriptor[vdv.size()];
			vdv.copyInto(vdtmp);
			return vdtmp;
        }
		catch(PlatformException pe)
        {
			HandlerTasks.popupMessage(m_owner, getString("IDS_ERROR"), getString("IDS_UNABLE_TO_RETRIEVE_ENC_ALGS"), m_vpnToolkit == null ? null : m_vpnToolkit.getContext());
		}
		return null;
	}


	// Diffie-Hellman	
	public String getcomboDHGroup() 
	{
		return m_vpnToolkit.swapStrings("VPNDHGRUP " + m_iDHGroup);
	}

	public void setcomboDHGroup(String sm)
	{
		m_iDHGroup = Integer.parseInt(m_vpnToolkit.swapStrings(sm));
	}

	public ValueDescriptor[] getcomboDHGroupList()
	{
		return new ValueDescriptor []
		{
			new ValueDescriptor("GROUP_1", getString("IDS_GROUP_1")),
			new ValueDescriptor("GROUP_2", getString("IDS_GROUP_2")),
		};
	}

	// Expire 
	public int getexpireAfter() 
	  {
		return m_iexpireAfter;
	  }

	public void setexpireAfter(int lt) throws IllegalUserDataException
	  {
		// Stores the units combo first so m_sComboExpireAfterUnits holds the unit now chosen in
		// the dialog before the count is converted.
		m_utm.storeElement("IDNA_IKEPOLTRANS_MAXLIFETIME_UNITS");

		m_iexpireAfter = lt;
		
		// Converts count and unit to minutes, e.g. 3 hours gives 180 and 2 weeks gives 20160;
		// seconds use integer division, so 90 seconds gives 1. A unit matching no label keeps the
		// earlier minute value.
		if (m_sComboExpireAfterUnits.equals(getString("IDS_SECONDS")))
			m_expireTimeInMinutes = m_iexpireAfter / 60;

		if (m_sComboExpireAfterUnits.equals(getString("IDS_MINUTES")))
			m_expireTimeInMinutes = m_iexpireAfter;
		
		if (m_sComboExpireAfterUnits.equals(getString("IDS_HOURS")))
			m_expireTimeInMinutes = m_iexpireAfter * 60;
		
		if (m_sComboExpireAfterUnits.equals(getString("IDS_DAYS")))
			 m_expireTimeInMinutes = m_iexpireAfter * 60 * 24;
		
		if (m_sComboExpireAfterUnits.equals(getString("IDS_WEEKS")))
			 m_expireTimeInMinutes = m_iexpireAfter * 60 * 24 * 7;
		
		if (m_sComboExpireAfterUnits.equals(getString("IDS_MONTHS")))
			 m_expireTimeInMinutes = m_iexpireAfter * 43800;
		
		if (m_sComboExpireAfterUnits.equals(getString("IDS_YEAR")))
			 m_expireTimeInMinutes = m_iexpireAfter * 60 * 24 * 365;
		
		// Perform range checking here..
		if (m_expireTimeInMinutes < 15 || m_expireTimeInMinutes > 1440 * 365)
			 throw(new IllegalUserDataException(MessageFormat.format(getString("IDS_VALUEMUSTBEINRANGE"),
									  new String[] {getString("IDS_15MINUTES"), getString("IDS_1YEAR")})));
	  }
    
	public String getcomboExpireAfterUnits()
	  {
		return m_sComboExpireAfterUnits;
	  }

	public void setcomboExpireAfterUnits(String tStr)
	  {
		m_sComboExpireAfterUnits = tStr;
	  } 

	
	public ValueDescriptor[] getcomboExpireAfterUnitsList()
	  {
		return new ValueDescriptor []
		  {
			 new  ValueDescriptor("SECONDS", getString("IDS_SECONDS")),
			 new  ValueDescriptor("MINUTES", getString("IDS_MINUTES")),
			 new  ValueDescriptor("HOURS", getString("IDS_HOURS")),
			 new  ValueDescriptor("DAYS", getString("IDS_DAYS")),
			 new  ValueDescriptor("WEEKS", getString("IDS_WEEKS")),
			 new  ValueDescriptor("MONTHS", getString("IDS_MONTHS")),
			 new  ValueDescriptor("YEAR", getString("IDS_YEAR")),
		  };
	  }

	public void verifyChanges() throws IllegalUserDataException
	  {
		// No cross-field check here; the lifetime range check happens in setexpireAfter.
		return;
	  }

	public void save()
	{
		try
     {
			// The lifetime field must be stored from the dialog before the back end is touched; an
			// IllegalUserDataException ends save here, so nothing is created or updated.
			m_utm.storeElement("IDNA_IKEPOLTRANS_MAXLIFETIME");
     }
		catch (IllegalUserDataException pe)
     {
			throw new IllegalUserDataException();
		}
		
		// Add mode creates a transform and change mode overwrites the one at m_tranIndex; both
		// receive the lifetime in minutes, not the displayed count.
		if (m_type == 0)
			m_backEnd.createNewTransform(m_iAHMethod, m_iHashAlg, m_iEncryptAlg, m_iDHGroup, m_expireTimeInMinutes);
		else
			m_backEnd.updateTransformAt(m_tranIndex, m_iAHMethod, m_iHashAlg, m_iEncryptAlg, m_iDHGroup, m_expireTimeInMinutes);
	}

	public void load()
	{
		if (m_type == 0)
		{
			// Collect defaults for the new transform
			int sysIPSecLevel = m_vpnToolkit.getSystemDefaults().getSystemIPSecurityLevel(); 

			setcomboAHMethod(m_backEnd.supportsRSASig() ? getString("IDS_RSASIGNATURE") : getString("IDS_PRESHARED_KEY"));
			// Security levels 5 and 3 pick SHA with 3DES; any other level picks MD5 with DES.
			if (sysIPSecLevel == 5 || sysIPSecLevel == 3)
			{
				setcomboHashAlg(getString("IDS_SHA"));
				setcomboEncryptAlg(getString("IDS_3DES_CBC"));
			}
			else
			{
				setcomboHashAlg(getString("IDS_MD5"));
				setcomboEncryptAlg(getString("IDS_DES_CBC"));
			}
			m_iexpireAfter = m_vpnToolkit.getSystemDefaults().getSystemKeySessionLifetime();
			
			// Shows the lifetime in the largest unit that divides it evenly, trying year, month,
			// week, day and hour in turn: 1440 gives 1 day, 480 gives 8 hours, 90 stays 90
			// minutes, and 525600 gives 1 year although 12 months also divide it. Zero divides by
			// every unit and shows as 0 years.
			if (m_iexpireAfter % (60 * 24 * 365) == 0) 	
			{
				m_iexpireAfter /= (60 * 24 * 365);
				m_sComboExpireAfterUnits =  getString("IDS_YEAR");
			}
			else if (m_iexpireAfter % 43800 == 0) 	
			{
				m_iexpireAfter /= 43800;
				m_sComboExpireAfterUnits =  getString("IDS_MONTHS");
			}
			else if (m_iexpireAfter % (60 * 24 * 7) == 0) 	
			{
				m_iexpireAfter /= (60 * 24 * 7);
				m_sComboExpireAfterUnits =  getString("IDS_WEEKS");
			}
			else if (m_iexpireAfter %(60 * 24) == 0) 	
			{
				m_iexpireAfter /= (60 * 24);
				m_sComboExpireAfterUnits =  getString("IDS_DAYS");
			}
			else if (m_iexpireAfter % 60 == 0)
			{
				m_iexpireAfter /= (60);
				m_sComboExpireAfterUnits = getString("IDS_HOURS");
			}
			else
			  m_sComboExpireAfterUnits = getString("IDS_MINUTES");
						
			m_iDHGroup = m_vpnToolkit.getSystemDefaults().getSystemDHGroup();
		}
		else
		{	String expUnits = "";
			// The stored codes are copied directly here, without going through the setters.
			m_iAHMethod = m_backEnd.getTransformAuthMethod(m_tranIndex);
			m_iHashAlg = m_backEnd.getTransformHashAlg(m_tranIndex);	
			m_iEncryptAlg = m_backEnd.getTransformEncryptionAlg(m_tranIndex);
			m_iDHGroup = m_backEnd.getTransformDHGroup(m_tranIndex);
			m_iexpireAfter = m_backEnd.getTransformSessionLifetime(m_tranIndex);

			// Same unit choice as for new transforms, applied to the stored lifetime of the
			// transform being changed.
			if (m_iexpireAfter % (60 * 24 * 365) == 0) 	
			{
				m_iexpireAfter /= (60 * 24 * 365);
				m_sComboExpireAfterUnits =  getString("IDS_YEAR");
			}
			else if (m_iexpireAfter % 43800 == 0) 	
			{
				m_iexpireAfter /= 43800;
				m_sComboExpireAfterUnits =  getString("IDS_MONTHS");
			}
			else if (m_iexpireAfter % (60 * 24 * 7) == 0) 	
			{
				m_iexpireAfter /= (60 * 24 * 7);
				m_sComboExpireAfterUnits =  getString("IDS_WEEKS");
			}
			else if (m_iexpireAfter %(60 * 24) == 0) 	
			{
				m_iexpireAfter /= (60 * 24);
				m_sComboExpireAfterUnits =  getString("IDS_DAYS");
			}
			else if (m_iexpireAfter % 60 == 0)
			{
				m_iexpireAfter /= (60);
				m_sComboExpireAfterUnits = getString("IDS_HOURS");
			}
			else
			  m_sComboExpireAfterUnits = getString("IDS_MINUTES");			
		}
	}


	private String getString(String id)
	{
		return m_ippResourceLoader.getString(id);
	}

	/**
	  Interface that delivers a reference to the PSMKeyPolTransform
	  singleton instance
	*/
	public static PSMKeyPolTransform getPSMKeyPolTransform(VPNToolkit trk, DMKeyPolTransform dm, int transIdx, int ptype)
	  {
		// The first call builds the instance; later calls reuse it and rerun initialize, replacing
		// the toolkit, back end, index and type of any earlier caller.
		if (m_myself == null)
        	  m_myself = new PSMKeyPolTransform(trk, dm, transIdx, ptype);
		else
			  m_myself.initialize(trk, dm, transIdx, ptype);

		return m_myself;
	  }
}
