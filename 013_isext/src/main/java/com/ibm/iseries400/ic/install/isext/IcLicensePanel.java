package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.IcMomentaryMessage;
import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizardx.panels.ExtendedWizardPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Licence Agreement custom wizard panel.
 */
public class IcLicensePanel extends ExtendedWizardPanel implements Runnable, ActionListener
{
	/**
	 * Resolved with getClass().getResource, so a name without a leading '/' is looked up in this
	 * class's package; null means the panel has no image.
	 */
	private String graphicName = null;

	private Thread waitThread = null;
	private boolean threadRunning = false;
	private IcMomentaryMessage waitAnimDlg = null;

	private JTextPane licTextPane = null;
	private MutableAttributeSet attr = null;

	private JComboBox langCB = null;

	/**
	 * Same order as the combo box items; actionPerformed maps the selected index straight into
	 * this array.
	 */
	private String[] availableLics = null;

	private Exception threadThrownException = null;
	private String agreementText = null;

	private String licenseDir = null;
	private String panelLoadMessage = null;

	private Frame wizFrame = null;

	/**
	 * Null when the bundle cannot be loaded; every lookup then falls back to showing the resource
	 * key itself.
	 */
	private static ResourceBundle resourceBundle = null;	
	static
	{
		try
		{
			resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
		}
		catch (MissingResourceException e)
		{
			IcDebugMessageLogger.printDebugMessage("IcLicensePanel", "static",
				49, "Unable to load resource bundle.", e, IcDebugMessageLogger.DEBUG_ERROR);
			resourceBundle = null;
		}
	}

	/**
	 * Prepares this panel for display. Called immediately before this panel
	 * is displayed.
	 */
	public boolean queryEnter(WizardBeanEvent event)
	{
		boolean success = super.queryEnter(event);

		if (!success)
			return success;

		// Update the navigation panel's next mode.
		IcCustomNavigationPanel.setNavigationNextMode(0);

		// Simple focus policy to allow for tabbing between the following components.
		if (wizFrame != null)
		{
			JButton next = (JButton)getServices().getValue("NEXT_BUTTON");
			JButton cancel =(JButton)getServices().getValue("CANCEL_BUTTON");
			JButton back = (JButton)getServices().getValue("BACK_BUTTON");

			Component[] components = {next, cancel, langCB, licTextPane, back};
			wizFrame.setFocusTraversalPolicy(new IcPanelFocusTraversalPolicy(components));
			next.requestFocus();
		}

		return true;
	}

	/**
	 * Constructs the panel. Creates and displays the momentary message panel
	 * which notifies the user that the panel is in creation. Positions the
	 * momentary message panel and starts a thread running the run method
	 * to create and display panel elements.
	 */
	protected void createUI(WizardBeanEvent event)
	{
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

			// start thread which builds the panel
			waitThread = new Thread(this);

			// Reset before starting so a failure from an earlier build is not rethrown.
			threadThrownException = null;
			threadRunning = true;
			waitThread.start();

			// size/position momentary msg dialog
			int x = (int) wizFrame.getLocation().getX() + wizFrame.getWidth()/2;
			int y = (int) wizFrame.getLocation().getY() + wizFrame.getHeight()/2;
			waitAnimDlg.setLocation(x - waitAnimDlg.getWidth()/2, y - waitAnimDlg.getHeight()/2);

			// sleep for half a second to let above thread create the panel first but not block us from making pend dlg
			try {Thread.currentThread().sleep(500);}
			catch (Exception e){}

			// if our thread is still running then make the pend dlg visible
			synchronized(this)
			{
				if (threadRunning == true)
					waitAnimDlg.setVisible(true);
			}

			// A failure recorded by run ends the install through the catch below.
			if (threadThrownException != null)
				throw threadThrownException;
		}
		catch(Exception e)
		{
			IcDebugMessageLogger.printDebugMessage("IcLicensePanel",
				"createUI", 101, "An error occurred while loading panel [" +
				getBeanId() + "] -- Exiting install.", e, IcDebugMessageLogger.DEBUG_ERROR);

			// When the bundle or a key is missing, the dialog shows these key names instead of
			// localized text.
			String noLoadPanel = "NO_LOAD_PANEL"; // default text just in case
			String exitingInstall = "EXITING_INSTALL";
			String errorTitle = "ERROR_MESSAGE";
			if (resourceBundle != null)
			{
				try
				{
					noLoadPanel =resourceBundle.getString("NO_LOAD_PANEL");
					exitingInstall = resourceBundle.getString("EXITING_INSTALL");
					errorTitle = resourceBundle.getString("ERROR_MESSAGE");
				}
				catch (MissingResourceException mre)
				{
					IcDebugMessageLogger.printDebugMessage("IcLicensePanel",
						"createUI", 101, "Unable to load resource strings: NO_LOAD_PANEL, EXITING_INSTALL, ERROR_MESSAGE.", mre, IcDebugMessageLogger.DEBUG_ERROR);
				}
			}
			String msg = new StringBuffer().append(noLoadPanel).append(" \n").append(exitingInstall).toString();
			JOptionPane.showMessageDialog(wizFrame, msg, errorTitle, JOptionPane.ERROR_MESSAGE);
			getWizard().exit(0);
		}
	}

	/**
	 * Sets the custom panel graphic.
	 * @param s The name of the panel graphic.
	 */
	public void setGraphicName(String s)
	{
		graphicName = s;
	}
	/**
	 * Returns the name of the panel graphic.
	 * @return The name of the panel graphic.
	 */
	public String getGraphicName()
	{
		return graphicName;
	}

	/**
	 * Sets the license agreement text.
	 * @param text The license agreement text.
	 */
	public void setAgreementText(String text)
	{
		agreementText = text;
	}
	/**
	 * Returns the license agreement text.
	 * @return The license agreement text.
	 */
	public String getAgreementText()
	{
		return agreementText;
	}

	public void setLicenseDir(String s)
	{
		licenseDir = s;
	}
	public String getLicenseDir()
	{
		return licenseDir;
	}

	public void setPanelLoadMessage(String s)
	{
		panelLoadMessage = s;
	}
	public String getPanelLoadMessage()
	{
		// Null becomes "" so resolveString always gets a string; this also stores the "" back.
		if (panelLoadMessage == null)
			panelLoadMessage = "";
		return panelLoadMessage;
	}

	private void loadLicenseFile(String filename)
	{
		try
		{
			// Throwing before the pane is cleared leaves the previous license text in place.
			if (filename == null)
				throw new Exception("License file == null");

			// Cleared first so a read that fails partway leaves an empty pane, not the previous
			// language's text.
			licTextPane.setText("");
			// License files are decoded as UTF-8, one char at a time.
			InputStreamReader fReader = new InputStreamReader(new FileInputStream(filename), "UTF8");
			StringBuffer buff = new StringBuffer();
			int c;
			while ((c = fReader.read()) > -1)
				buff.append((char)c);
			fReader.close();
			licTextPane.setText(buff.toString());
			// Moves the caret to the start so the scroll pane shows the top of the license.
			licTextPane.setCaretPosition(0);
		}
		catch (Exception e)
		{
			IcDebugMessageLogger.printDebugMessage("IcLicensePanel",
				"loadLicenseFile", 101,
				"Exception thrown while loading the license file: " + filename,
				e, IcDebugMessageLogger.DEBUG_ERROR);
		}
	}

	/**
	 * This method, along with the panel constructor, is the backbone of this
	 * class. It is responsible for populating the JComboBox containing the
	 * list of available languages, loading the initial license text pane, and
	 * creation and display of all panel components.
	 */
	public void run()
	{
		try
		{
			// The license text pane is view only and uses the standard
			// dialog font family.
			licTextPane = new JTextPane();
			licTextPane.setEditable(false);
			licTextPane.setBackground(SystemColor.control);
			attr = new SimpleAttributeSet();
			StyleConstants.setFontFamily(attr, "dialog");
			licTextPane.setStyledDocument(new DefaultStyledDocument());

			// find image
			Image image = null;
			try
			{
				if (graphicName != null)
				{
					URL imgUrl = getClass().getResource(graphicName);
					if (imgUrl != null)
						image = Toolkit.getDefaultToolkit().createImage(imgUrl);
				}
			}
			catch (Exception e)
			{
				// log problem
				IcDebugMessageLogger.printDebugMessage("IcLicensePanel",
					"run", 101, "Unable to load panel image.", e, IcDebugMessageLogger.DEBUG_ERROR);
			}

			String lang = null;
			try
			{
				// A missing service value or one that is not a Properties lands in the catch;
				// either way lang ends up "", which disables the language match below.
				lang = ((Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_LANG");
			}
			catch (Exception e)
			{
				lang = "";
			}
			if (lang == null)
				lang = "";

			// canonize the path and make sure it ends with a separator
			String lDirName = FileUtils.canonizePath(licenseDir);
			if (! lDirName.endsWith(File.separator))
				lDirName = new StringBuffer().append(lDirName).append(File.separator).toString();
			// Stores the normalized path, with its trailing separator, so licenseDir + fileName
			// forms a full path here and in actionPerformed.
			setLicenseDir(lDirName);
			File licenseDirFile = new File(licenseDir);
			// File.list returns null when the path is not a readable directory; fileList.length
			// then throws, and createUI exits the install.
			String[] fileList = licenseDirFile.list();
			Vector licNames = new Vector();
			String defaultLicense = null;
			for (int ndx = 0;  ndx < fileList.length; ndx++)
			{
				// Only names starting with "license_" become selectable; "license.txt" is kept
				// apart as the last fallback.
				if (fileList[ndx].startsWith("license_"))
					licNames.addElement(fileList[ndx]);
				else if (fileList[ndx].equals("license.txt"))
					defaultLicense = fileList[ndx];
			}
			// Move license names into the array
			availableLics = new String[licNames.size()];
			int startupLicNdx = -1; // if more than one applicable has been found, the last one wins
			int defaultLicNdx = -1; // default to en_US
			for (int ndx = 0; ndx < licNames.size(); ndx++)
			{
				availableLics[ndx] = (String)licNames.elementAt(ndx);
				// Plain substring match, so a short code matches any file name that contains it
				// anywhere.
				if (lang.length() > 0 && availableLics[ndx].indexOf(lang) > -1)
					startupLicNdx = ndx;
				if (availableLics[ndx].indexOf("HWen_US") > -1)
					defaultLicNdx = ndx;
			}
			// populate the combo box
			langCB = new JComboBox();
			for (int ndx = 0; ndx < availableLics.length; ndx++)
			{
				String display = "INVALID";
				// Resource keys use a lowercase "hw"; only the first "HW" is changed, e.g.
				// "license_HWen_US.txt" looks up "license_hwen_US.txt".
				String srcString = availableLics[ndx].replaceFirst("HW", "hw");
				if (resourceBundle != null)
				{
					try
					{
						display = resourceBundle.getString(srcString);
	
					}
					catch (MissingResourceException mre)
					{
						IcDebugMessageLogger.printDebugMessage("IcLicensePanel",
							"createUI", 101, "Unable to load resource strings: " + srcString, mre, IcDebugMessageLogger.DEBUG_ERROR);
					}
				}
				// One item per availableLics entry, "INVALID" included, so combo indexes stay
				// aligned with the array.
				langCB.addItem(display);
			}
	
			String langAbbrev = null;
			// Priority: a file matching OVERALL_LANG, then the HWen_US file, then "license.txt",
			// otherwise the install is ended.
			if (startupLicNdx > -1)
			{
				loadLicenseFile(licenseDir + availableLics[startupLicNdx]);
				// The selection is made before the listener is added on line 391, so it does not
				// load the same file a second time.
				langCB.setSelectedIndex(startupLicNdx);
			}
			else if (defaultLicNdx > -1)
			{
				loadLicenseFile(licenseDir + availableLics[defaultLicNdx]);
				langCB.setSelectedIndex(defaultLicNdx);
			}
			else if (defaultLicense != null)
			{
				loadLicenseFile(licenseDir + defaultLicense);
				// "license.txt" is not in the combo, so the box is hidden even if other license_
				// files exist.
				langCB.setVisible(false);
			}
			else
			{
				throw new Exception("Unable to load license. Specified language version could not be found and default english could not be found.");
			}
			langCB.setBackground(SystemColor.control);
			langCB.addActionListener(this);
			// With fewer than two licenses there is nothing to choose.
			if (availableLics.length < 2)
				langCB.setVisible(false);
			JPanel topPanel = new JPanel();
			JPanel centerPanel = new JPanel();
	
			topPanel.setLayout(new BorderLayout());
			topPanel.setBackground(SystemColor.control);
			topPanel.setBorder(new EmptyBorder(5, 0, 5, 0));
			centerPanel.setLayout(new BorderLayout());
			centerPanel.setBackground(SystemColor.control);
	
			topPanel.add(langCB, BorderLayout.WEST);
			centerPanel.add(topPanel, BorderLayout.NORTH);
			JScrollPane sPane = new JScrollPane(licTextPane);
			centerPanel.add(sPane, BorderLayout.CENTER);
			JTextArea agreementJTA = new JTextArea(resolveString(agreementText));
			agreementJTA.setBackground(SystemColor.control);
			agreementJTA.setLineWrap(true);
			agreementJTA.setWrapStyleWord(true);
			agreementJTA.setEditable(false);
			JScrollPane bottomSPane = new JScrollPane(agreementJTA);
			bottomSPane.setBackground(SystemColor.control);
			bottomSPane.setBorder(new EmptyBorder(5, 0, 0, 0));
			centerPanel.add(bottomSPane, BorderLayout.SOUTH);
	
			IcCustomLayoutPanel basePanel = new IcCustomLayoutPanel(centerPanel, resolveString(getDescription()), image, SystemColor.control);
	
			// Add the base panel that was just built to the frame.
			getContentPane().removeAll();
			getContentPane().add(basePanel);
			getContentPane().validate();

			// Simple focus policy to allow for tabbing between the following components.
			JButton next = (JButton)getServices().getValue("NEXT_BUTTON");
			JButton cancel = (JButton)getServices().getValue("CANCEL_BUTTON");
			JButton back = (JButton)getServices().getValue("BACK_BUTTON");

			Component[] components = {next, cancel, langCB, licTextPane, back};
			wizFrame.setFocusTraversalPolicy(new IcPanelFocusTraversalPolicy(components));
			next.requestFocus();
		}
		catch(Exception e)
		{
			// Handed back to createUI, which rethrows it.
			threadThrownException = e;
		}

		// Cleared before dispose so createUI sees the build as finished; both steps run on success
		// and on failure.
		threadRunning = false;
		waitAnimDlg.dispose();
	} // end of run()

	/**
	 * Method which handles user language selection.
	 * @param event Language selection generated event.
	 */
	public void actionPerformed(ActionEvent event)
	{
		// Relies on availableLics and the combo items sharing indexes.
		if (event.getSource() == langCB)
			loadLicenseFile(licenseDir + availableLics[langCB.getSelectedIndex()]);
	}
}
