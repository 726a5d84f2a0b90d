/*
 * Draws Back, Next and Cancel buttons for a wizard and forwards their clicks to the wizard UI's
 * previous, next and cancel actions. Labels start as English defaults and are replaced from a
 * resource bundle when it loads. Icons are loaded from GIF resources beside the class. Each
 * construction stores the panel, its buttons and the wizard UI in static fields. This lets the
 * static setNavigationNextMode change labels, icons and visibility from anywhere, but always on
 * the most recently built panel, and it does nothing before the first construction.
 */
package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.installshield.wizard.awt.AWTWizardUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class IcCustomNavigationPanel extends JPanel implements ActionListener
{
	/**
	 * Points at the most recently constructed panel; setNavigationNextMode checks it for null
	 * before touching any other static field.
	 */
	private static JPanel thisStaticPanel = null;
	private static AWTWizardUI  wizardUI = null;

	/**
	 * Modes accepted by setNavigationNextMode; any other value leaves the buttons unchanged.
	 */
	public static final int MODE_NEXT = 0;
	public static final int MODE_FINISH = 1;
	public static final int MODE_FINISH_CANCEL_ONLY = 2;
	public static final int MODE_NEXT_CANCEL_ONLY = 3;
	public static final int MODE_EXIT = 4;
	public static final int MODE_PROGRESS = 5;

	private static ResourceBundle resourceBundle = null;

	private static JPanel navSeparator = null;
	private static Component backComp = null;
	private static Component cancelComp = null;
	private static Component nextComp = null;

	private static JButton nextBut = null;
	private static JButton backBut = null;
	private static JButton cancelBut = null;

	/**
	 * Fallback labels, used when the bundle or its keys are missing.
	 */
	private static String message_n = "NEXT";
	private static String message_f = "FINISH";
	private static String message_e = "EXIT";
	private static String message_b = "BACK";
	private static String message_c = "CANCEL";

	private static Image nextImage = null;
	private static Image finishImage = null;
	private static Image backImage = null;
	private static Image cancelImage = null;

	static
	{
		try
		{
			//load the resource bundle
			resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
		}
		catch(MissingResourceException e)
		{
			IcDebugMessageLogger.printDebugMessage("IcCustomNavigationPanel", "static",
				49,
				"Unable to load resource bundle.", e, IcDebugMessageLogger.DEBUG_ERROR);
			resourceBundle = null;
		}
	}


	public IcCustomNavigationPanel(AWTWizardUI awtWizardUI, JPanel parentNavSeparator, Component backButtonComp, Component cancelButtonComp, Component nextButtonComp, Color backgroundColor) throws Exception
	{
		thisStaticPanel = this;

		if(resourceBundle != null)
		{
			// The keys are read in order, so a missing key stops the rest. For example, without
			// NEXT, BACK and CANCEL are localized while NEXT, FINISH and EXIT keep their English
			// defaults.
			try
			{
				message_b = resourceBundle.getString("BACK");
				message_c = resourceBundle.getString("CANCEL");
				message_n = resourceBundle.getString("NEXT");
				message_f = resourceBundle.getString("FINISH");
				message_e = resourceBundle.getString("EXIT");
			}
			catch(MissingResourceException e)
			{
				IcDebugMessageLogger.printDebugMessage("IcCustomNavigationPanel", "execute", 101, "Unable to load resource strings: BACK, NEXT, CANCEL, FINISH, EXIT.", e, IcDebugMessageLogger.DEBUG_ERROR);
			}
		}

		//get the images
    	URL backImageURL = this.getClass().getResource("ic_back.gif");
        // getResource looks the name up relative to this class's package; a missing image leaves
        // the field null and the button shows text only.
        if(backImageURL != null)
        {
			backImage = Toolkit.getDefaultToolkit().createImage(backImageURL);
        }

    	URL nextImageURL = this.getClass().getResource("ic_next.gif");
        if(nextImageURL != null)
        {
			nextImage = Toolkit.getDefaultToolkit().createImage(nextImageURL);
        }

    	URL cancelImageURL = this.getClass().getResource("ic_cancel.gif");
        if(cancelImageURL != null)
        {
			cancelImage = Toolkit.getDefaultToolkit().createImage(cancelImageURL);
        }

        URL finishImageURL = this.getClass().getResource("ic_finish.gif");
        if(finishImageURL != null)
        {
			finishImage = Toolkit.getDefaultToolkit().createImage(finishImageURL);
        }

        setBackground(backgroundColor);

		// Held in static fields so the static mode switch and actionPerformed can reach them.
		navSeparator = parentNavSeparator;
		wizardUI = awtWizardUI;
		backComp = backButtonComp;
		cancelComp = cancelButtonComp;
		nextComp = nextButtonComp;

		backBut = new JButton(message_b);
		cancelBut = new JButton(message_c);
		nextBut = new JButton(message_n);


		if(backImage != null)
    		backBut.setIcon(new ImageIcon(backImage));
		if(cancelImage != null)
    		cancelBut.setIcon(new ImageIcon(cancelImage));
		if(nextImage != null)
    		nextBut.setIcon(new ImageIcon(nextImage));


		backBut.setBackground(backgroundColor);
    	cancelBut.setBackground(backgroundColor);
    	nextBut.setBackground(backgroundColor);

		backBut.addActionListener(this);
    	cancelBut.addActionListener(this);
    	nextBut.addActionListener(this);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setBackground(backgroundColor);
		// One row of three equal cells with a 10-pixel horizontal gap, ordered Back, Next, Cancel.
		buttonPanel.setLayout(new GridLayout(1, 3, 10, 0));
		buttonPanel.add(backBut);
		buttonPanel.add(nextBut);
		buttonPanel.add(cancelBut);

    	JPanel mainNavPanel = new JPanel();
    	mainNavPanel.setBackground(backgroundColor);
    	mainNavPanel.setLayout(new BorderLayout());
    	// EAST keeps the buttons at their preferred width on the right, and SOUTH pins that row to
    	// the bottom of this panel.
    	mainNavPanel.add(buttonPanel, BorderLayout.EAST);

    	setLayout(new BorderLayout());
    	add(mainNavPanel, BorderLayout.SOUTH);
	 }


	/**
	 * MODE_NEXT shows all three buttons. MODE_FINISH relabels Next as Finish.
	 * MODE_FINISH_CANCEL_ONLY and MODE_NEXT_CANCEL_ONLY hide Back. MODE_EXIT hides Back and Next
	 * and turns Cancel into an icon-less Exit button. MODE_PROGRESS only hides the separator.
	 * Every mode except MODE_PROGRESS resets text and icons, so switching back from MODE_EXIT
	 * restores Next, and Cancel gets its label and icon again.
	 */
	public static void setNavigationNextMode(int mode)
	{
        if(thisStaticPanel != null)
        {
        	if(mode==MODE_NEXT)
        	{
				if(message_n != null)
					nextBut.setText(message_n);
				if(nextImage != null)
    				nextBut.setIcon(new ImageIcon(nextImage));

				if(message_b != null)
					backBut.setText(message_b);
				if(backImage != null)
    				backBut.setIcon(new ImageIcon(backImage));

				if(message_c != null)
					cancelBut.setText(message_c);
				if(cancelImage != null)
    				cancelBut.setIcon(new ImageIcon(cancelImage));

				nextBut.setVisible(true);
				backBut.setVisible(true);
				cancelBut.setVisible(true);
				navSeparator.setVisible(true);

				nextBut.invalidate();
				backBut.invalidate();
				cancelBut.invalidate();
				thisStaticPanel.invalidate();
				// The whole frame is revalidated because a new label or icon can change the
				// buttons' preferred sizes.
				wizardUI.getFrame().validate();
        	}
        	else if(mode==MODE_FINISH)
        	{
				if(message_f != null)
					nextBut.setText(message_f);
				if(finishImage != null)
    				nextBut.setIcon(new ImageIcon(finishImage));

				if(message_b != null)
					backBut.setText(message_b);
				if(backImage != null)
    				backBut.setIcon(new ImageIcon(backImage));

				if(message_c != null)
					cancelBut.setText(message_c);
				if(cancelImage != null)
    				cancelBut.setIcon(new ImageIcon(cancelImage));

				nextBut.setVisible(true);
				backBut.setVisible(true);
				cancelBut.setVisible(true);
				navSeparator.setVisible(true);

				nextBut.invalidate();
				backBut.invalidate();
				cancelBut.invalidate();
				thisStaticPanel.invalidate();
				wizardUI.getFrame().validate();
        	}
        	else if(mode==MODE_FINISH_CANCEL_ONLY)
        	{
				// Back is hidden in this mode, so its text and icon are left as they were.
				if(message_f != null)
					nextBut.setText(message_f);
				if(finishImage != null)
    				nextBut.setIcon(new ImageIcon(finishImage));

				if(message_c != null)
					cancelBut.setText(message_c);
				if(cancelImage != null)
    				cancelBut.setIcon(new ImageIcon(cancelImage));

				nextBut.setVisible(true);
				backBut.setVisible(false);
				cancelBut.setVisible(true);
				navSeparator.setVisible(true);

				nextBut.invalidate();
				backBut.invalidate();
				cancelBut.invalidate();
				thisStaticPanel.invalidate();
				wizardUI.getFrame().validate();
        	}
        	else if(mode==MODE_NEXT_CANCEL_ONLY)
        	{
				if(message_n != null)
					nextBut.setText(message_n);
				if(nextImage != null)
    				nextBut.setIcon(new ImageIcon(nextImage));

				if(message_b != null)
					backBut.setText(message_b);
				if(backImage != null)
    				backBut.setIcon(new ImageIcon(backImage));

				if(message_c != null)
					cancelBut.setText(message_c);
				if(cancelImage != null)
    				cancelBut.setIcon(new ImageIcon(cancelImage));

				nextBut.setVisible(true);
				backBut.setVisible(false);
				cancelBut.setVisible(true);
				navSeparator.setVisible(true);

				nextBut.invalidate();
				backBut.invalidate();
				cancelBut.invalidate();
				thisStaticPanel.invalidate();
				wizardUI.getFrame().validate();
        	}
        	else if(mode==MODE_EXIT)
        	{
				if(message_n != null)
					nextBut.setText(message_n);
				if(nextImage != null)
    				nextBut.setIcon(new ImageIcon(nextImage));

				if(message_b != null)
					backBut.setText(message_b);
				if(backImage != null)
    				backBut.setIcon(new ImageIcon(backImage));

				if(message_e != null)
					cancelBut.setText(message_e);
				// Removing the icon means the Exit button shows text only; the next mode that
				// resets Cancel puts its icon back.
				cancelBut.setIcon(null);

				backBut.setVisible(false);
				nextBut.setVisible(false);
				cancelBut.setVisible(true);
				navSeparator.setVisible(true);

				nextBut.invalidate();
				backBut.invalidate();
				cancelBut.invalidate();
				thisStaticPanel.invalidate();
				wizardUI.getFrame().validate();
        	}
        	else if(mode==MODE_PROGRESS)
        	{
        		// Button text, icons and visibility stay as the previous mode left them, and no
        		// relayout is requested.
        		navSeparator.setVisible(false);
        	}
       	}
    }


    /**
     * These return the static buttons, which belong to the most recently constructed panel, not
     * necessarily to the instance called.
     */
    public JButton getBackButton()
    {
    	return backBut;
    }


    public JButton getNextButton()
    {
    	return nextBut;
    }


    public JButton getCancelButton()
    {
    	return cancelBut;
    }



	/**
	 * This method processes all the action events triggered by this
	 * class.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		//check for the back button
		if(ae.getSource() == backBut)
		{
			// wizardUI is the static reference from the latest construction, so any earlier
			// panel's buttons also drive that wizard.
			wizardUI.doPrevious();
		}
		//check for the next button
		else if(ae.getSource() == nextBut)
		{
			wizardUI.doNext();
		}
		//check for the cancel button
		else if(ae.getSource() == cancelBut)
		{
			wizardUI.doCancel();
		}
	}
}
