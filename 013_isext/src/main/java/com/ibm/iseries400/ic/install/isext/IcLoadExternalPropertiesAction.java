package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.IcMomentaryMessage;
import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;

import java.awt.Frame;
import java.io.FileInputStream;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Loads external property files into the services as Property objects.
 */
public class IcLoadExternalPropertiesAction extends WizardAction implements Runnable
{
	/**
	 * threadRunning and threadThrownException are the only hand-off from run back to execute.
	 */
	private Thread waitThread = null;
	private volatile boolean threadRunning = false;
	private IcMomentaryMessage waitAnimDlg = null;
	private Exception threadThrownException = null;

	private String panelLoadMessage = null;

	/**
	 * Each path/id pair names a file to load and the service key it is stored under.
	 */
	private String packageInfoPropertiesPath = null;	
	private String packageInfoPropertiesId = null;

	private String clientBasePropertiesPath = null;
	private String clientBasePropertiesId = null;

	private String cdLinkClientBasePropertiesPath = null;
	private String cdLinkClientBasePropertiesId = null;

	private String serverBasePropertiesPath = null;
	private String serverBasePropertiesId = null;
	private Frame wizFrame = null;

	private static ResourceBundle resourceBundle = null;	
	static
	{
		try
		{
			resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
		}
		catch (MissingResourceException e)
		{
			IcDebugMessageLogger.printDebugMessage("IcLoadExternalPropertiesAction", "static",
				49, "Unable to load resource bundle.", e, IcDebugMessageLogger.DEBUG_ERROR);
			resourceBundle = null;
		}
	}

	/**
	 * Executes the properties loading action. Displays a momentary message
	 * panel which notifies the user that the properties are being loaded. 
	 * Properties are loaded by the run method which is invoked by the
	 * following code.
	 */
	public void execute(WizardBeanEvent event)
	{
		// Only returns once the properties are loaded or the wait has passed; any failure reported
		// by run ends the install.
		try
		{
			WizardUI addUI = getWizard().getUI();
			if (addUI instanceof AWTWizardUI)
				wizFrame = ((AWTWizardUI)addUI).getFrame();

			// prepare graphic
			ImageIcon waitGraphic = null;
			URL waitUrl = getClass().getResource("pc_wait_ani.gif");
			if (waitUrl != null)
				waitGraphic = new ImageIcon(waitUrl);

			// create the wait animation dialog
			waitAnimDlg = new IcMomentaryMessage(wizFrame, "", resolveString(getPanelLoadMessage()), waitGraphic, true);

			// start thread which loads the properties
			waitThread = new Thread(this);

			// Reset so an exception from a previous execute is not rethrown.
			threadThrownException = null;
			threadRunning = true;
			waitThread.start();

			// size/position momentary msg dialog
			if (wizFrame != null)
			{
				int x = (int) wizFrame.getLocation().getX() + wizFrame.getWidth()/2;
				int y = (int) wizFrame.getLocation().getY() + wizFrame.getHeight()/2;
				waitAnimDlg.setLocation(x - waitAnimDlg.getWidth()/2, y - waitAnimDlg.getHeight()/2);
			}

			// sleep for half a second to let above thread load the properties first but not block us from making pend dlg
			try {Thread.currentThread().sleep(500);}
			catch (Exception e){}

			// if our thread is still running then make the pend dlg visible
			synchronized(this)
			{
				if (threadRunning == true)
					waitAnimDlg.setVisible(true);
			}

			if (threadThrownException != null)
				throw threadThrownException;
		}
		catch(Exception e)
		{
			IcDebugMessageLogger.printDebugMessage("IcLoadExternalPropertiesAction",
				"execute", 101, "An error occurred while loading external properties [" +
				getBeanId() + "] -- Exiting install.", e, IcDebugMessageLogger.DEBUG_ERROR);

			// When the bundle or a key is missing, the dialog shows these key names instead of
			// localized text.
			String noLoadProps = "NO_LOAD_EXTERNAL_PROPERTIES"; // default text just in case
			String exitingInstall = "EXITING_INSTALL";
			String errorTitle = "ERROR_MESSAGE";
			if (resourceBundle != null)
			{
				try
				{
					noLoadProps =resourceBundle.getString("NO_LOAD_EXTERNAL_PROPERTIES");
					exitingInstall = resourceBundle.getString("EXITING_INSTALL");
					errorTitle = resourceBundle.getString("ERROR_MESSAGE");
				}
				catch (MissingResourceException mre)
				{
					IcDebugMessageLogger.printDebugMessage("IcLoadExternalPropertiesAction",
						"execute", 101, "Unable to load resource strings: NO_LOAD_EXTERNAL_PROPERTIES, EXITING_INSTALL, ERROR_MESSAGE.", mre, IcDebugMessageLogger.DEBUG_ERROR);
				}
			}
			String msg = new StringBuffer().append(noLoadProps).append(" \n").append(exitingInstall).toString();
			JOptionPane.showMessageDialog(wizFrame, msg, errorTitle, JOptionPane.ERROR_MESSAGE);
			// Any load failure ends the whole install.
			getWizard().exit(0);
		}
	}

	/**
	 * Sets the message displayed by the momentary message panel.
	 * @param s The message displayed by the momentary message panel.
	 */
	public void setPanelLoadMessage(String s)
	{
		panelLoadMessage = s;
	}
	/**
	 * Returns the message displayed by the momentary message panel.
	 * @return The message displayed by the momentary message panel.
	 */
	public String getPanelLoadMessage()
	{
		// Null becomes "" so resolveString always gets a string.
		if (panelLoadMessage == null)
			panelLoadMessage = "";
		return panelLoadMessage;
	}

	/**
	 * This method is responsible for loading the properties files into memory
	 * as java.util.Properties objects then storing the properties objects in
	 * the services.
	 */
	public void run()
	{
		// Load the package info property file and setting it in the
		// services with the given identifier name. This allows us
		// to store separate properties objects in the services.
		try
		{
			Properties prop = new Properties();
			FileInputStream in = new FileInputStream(FileUtils.canonizePath(packageInfoPropertiesPath));
			try
			{
				prop.load(in);
			}
			finally
			{
				in.close();
			}
			// IcLicensePanel reads OVERALL_LANG from the service value "PACKAGE_INFO_PROPERTIES",
			// so its language choice depends on this id having that value.
			getServices().setValue(packageInfoPropertiesId, prop);
		}
		catch (Exception e)
		{
			threadThrownException = e;

			IcDebugMessageLogger.printDebugMessage("IcLoadExternalPropertiesAction",
				"run", 101, "Exception thrown while loading that packageInfo properties",
				e, IcDebugMessageLogger.DEBUG_ERROR);

			// Cleared before dispose so execute sees the thread as finished.
			threadRunning = false;
			waitAnimDlg.dispose();

			return;
		}

		// Load the client base property file and setting it in the
		// services with the given identifier name.
		try
		{
			Properties prop = new Properties();
			FileInputStream in = new FileInputStream(FileUtils.canonizePath(clientBasePropertiesPath));
			try
			{
				prop.load(in);
			}
			finally
			{
				in.close();
			}
			getServices().setValue(clientBasePropertiesId, prop);
		}
		catch (Exception e)
		{
			threadThrownException = e;

			IcDebugMessageLogger.printDebugMessage("IcLoadExternalPropertiesAction",
				"run", 101, "Exception thrown while loading the clientBaseProperties properties",
				e, IcDebugMessageLogger.DEBUG_ERROR);

			threadRunning = false;
			waitAnimDlg.dispose();

			return;
		}

		// Load the cd link client base property file and setting it in the
		// services with the given identifier name.
		try
		{
			Properties prop = new Properties();
			FileInputStream in = new FileInputStream(FileUtils.canonizePath(cdLinkClientBasePropertiesPath));
			try
			{
				prop.load(in);
			}
			finally
			{
				in.close();
			}
			getServices().setValue(cdLinkClientBasePropertiesId, prop);
		}
		catch (Exception e)
		{
			threadThrownException = e;

			IcDebugMessageLogger.printDebugMessage("IcLoadExternalPropertiesAction",
				"run", 101, "Exception thrown while loading the cdLinkClientBaseProperties properties",
				e, IcDebugMessageLogger.DEBUG_ERROR);

			threadRunning = false;
			waitAnimDlg.dispose();

			return;
		}

		// Load the server base property file and setting it in the
		// services with the given identifier name.
		try
		{
			Properties prop = new Properties();
			FileInputStream in = new FileInputStream(FileUtils.canonizePath(serverBasePropertiesPath));
			try
			{
				prop.load(in);
			}
			finally
			{
				in.close();
			}
			getServices().setValue(serverBasePropertiesId, prop);
		}
		catch (Exception e)
		{
			threadThrownException = e;

			IcDebugMessageLogger.printDebugMessage("IcLoadExternalPropertiesAction",
				"run", 101, "Exception thrown while loading the serverBaseProperties properties",
				e, IcDebugMessageLogger.DEBUG_ERROR);

			threadRunning = false;
			waitAnimDlg.dispose();

			return;
		}

		// Success path: all four Properties objects are now stored in the services.
		threadRunning = false;
		waitAnimDlg.dispose();
	}

	/**
	 * Sets the package info properties file path.
	 * @param path The package info properties file path.
	 */
	public void setPackageInfoPropertiesPath(String path)
	{
		packageInfoPropertiesPath = path;
	}
	/**
	 * Returns the package info properties file path.
	 * @return The package info properties file path.
	 */
	public String getPackageInfoPropertiesPath()
	{
		return packageInfoPropertiesPath;
	}
	/**
	 * Sets the package info properties data store id.
	 * @param s The package info properties data store id.
	 */
	public void setPackageInfoPropertiesId(String s)
	{
		packageInfoPropertiesId = s;
	}
	/**
	 * Returns the package info properties data store id.
	 * @return The package info properties data store id.
	 */
	public String getPackageInfoPropertiesId()
	{
		return packageInfoPropertiesId;
	}

	public void setServerBasePropertiesPath(String path)
	{
		serverBasePropertiesPath = path;
	}
	public String getServerBasePropertiesPath()
	{
		return serverBasePropertiesPath;
	}
	public void setServerBasePropertiesId(String s)
	{
		serverBasePropertiesId = s;
	}
	public String getServerBasePropertiesId()
	{
		return serverBasePropertiesId;
	}

	public void setClientBasePropertiesPath(String path)
	{
		clientBasePropertiesPath = path;
	}
	public String getClientBasePropertiesPath()
	{
		return clientBasePropertiesPath;
	}
	public void setClientBasePropertiesId(String s)
	{
		clientBasePropertiesId = s;
	}
	public String getClientBasePropertiesId()
	{
		return clientBasePropertiesId;
	}

	public void setCdLinkClientBasePropertiesPath(String s)
	{
		cdLinkClientBasePropertiesPath = s;
	}
	public String getCdLinkClientBasePropertiesPath()
	{
		return cdLinkClientBasePropertiesPath;
	}
	public void setCdLinkClientBasePropertiesId(String s)
	{
		cdLinkClientBasePropertiesId = s;
	}
	public String getCdLinkClientBasePropertiesId()
	{
		return cdLinkClientBasePropertiesId;
	}
}
