package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

//=============================================================================
// Class: IcLogViewerDialog
//
// Description:
//			Displays a log file within a simple single paned text viewing dialog.
//=============================================================================
public class IcLogViewerDialog extends JDialog implements ActionListener, WindowListener
{

	private JTextPane mainTextPane = null;
	private JButton closeBut = null;
	private JButton saveBut = null;
	private String preSetSaveDir = null;
	
	private Frame parentFrame = null;
	/**
	 * Stays null when the bundle cannot be loaded. Every lookup checks for null and falls back to
	 * the key name as the display text.
	 */
	private static ResourceBundle resourceBundle = null;
	static {
		try {
			resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
		} catch(java.util.MissingResourceException e) {
			IcDebugMessageLogger.printDebugMessage("IcLogViewerDialog","static",49,"Unable to load resource bundle.",e,IcDebugMessageLogger.DEBUG_ERROR);
			resourceBundle = null;
		}
	}
	
	//-------------------------------------------------------------------------
	// Constructor that takes a reference to the java.awt.Frame of the window 
	//  that owns this dialog.
	//-------------------------------------------------------------------------
	public IcLogViewerDialog(Frame prFrame,String prTitle,boolean prModal)
	{
		super(prFrame,prTitle,prModal);
		parentFrame = prFrame;
		// The window's close box does nothing by default. windowClosing below sends it through
		// exitRoutine, so the close box and the close button dispose the dialog the same way.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		buildGui();
	}
	
	//-------------------------------------------------------------------------
	// Loads a reference to a styled document that will be shown in the 
	//  txtPane of this dialog.  Can load a null doc, in that case it simply
	//  removes the last loaded doc.
	//-------------------------------------------------------------------------
	public void loadDocument(DefaultStyledDocument prStyledDoc) throws Exception
	{
		// A null document is replaced with an empty one, so the pane never holds null. The caret
		// is reset to 0 only for a real document, so it opens at the top.
		if (prStyledDoc != null) {
			mainTextPane.setStyledDocument(prStyledDoc);
			mainTextPane.setCaretPosition(0);
		} else
			mainTextPane.setStyledDocument( new DefaultStyledDocument() );
	}
	
	//-------------------------------------------------------------------------
	// Writes the currently loaded document to the file specified by prFile.
	//-------------------------------------------------------------------------
	public void writeViewToFile(File prFile) throws IOException
	{
		BufferedWriter bWriter = new BufferedWriter(new FileWriter(prFile));
		try {
			// Writes the whole document, from offset 0 to getLength(), through the pane's editor
			// kit, so the output format is whatever that kit writes. A BadLocationException is
			// rethrown as an IOException, so callers handle only one exception type.
			mainTextPane.getEditorKit().write(bWriter,mainTextPane.getStyledDocument(),0,mainTextPane.getStyledDocument().getLength());
		} catch(BadLocationException e) {
			throw new IOException("IcLogViewerDialog.writeViewToFile : BadLocationException was thrown while writing from the text pane's editor kit.");
		} finally {
			bWriter.close();
		}
	}
	
	//-------------------------------------------------------------------------
	// Writes the currently loaded document to the OutputStream.
	//-------------------------------------------------------------------------
	public void writeViewToFile(OutputStream prOuputStream) throws IOException
	{
		try {
			// The stream is written but not closed here; the caller keeps ownership of it.
			mainTextPane.getEditorKit().write(prOuputStream,mainTextPane.getStyledDocument(),0,mainTextPane.getStyledDocument().getLength());
		} catch(BadLocationException e) {
			throw new IOException("IcLogViewerDialog.writeViewToFile : BadLocationException was thrown while writing from the text pane's editor kit.");
		}
	}
	
	//-------------------------------------------------------------------------
	// Sets a directory to be used as the initial directory of the save
	//  dialog opened by this object.
	//-------------------------------------------------------------------------
	public void preSetSaveDialogDir(String prDirectory)
	{
		// Stored as given, null included, and handed to the file dialog each time a save is
		// started.
		preSetSaveDir = prDirectory;
	}
	
	//-------------------------------------------------------------------------
	// Put the elements of this dialog on the screen.
	//-------------------------------------------------------------------------
	private void buildGui()
	{
		setSize(400,400);
		addWindowListener(this);
		
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.setBorder( new EmptyBorder(10,10,10,10) );
		
		// Create a multi line editor....
		mainTextPane = new JTextPane();
		mainTextPane.setEditable(false);
		mainTextPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
		
		// Put it in a scrolling pane to be displayed.
		JScrollPane txtPaneScpane = new JScrollPane(mainTextPane);
		txtPaneScpane.setBorder(new BevelBorder(BevelBorder.LOWERED));
		
		// Add it to the main display panel of this window.
		mainPanel.add(txtPaneScpane,BorderLayout.CENTER);
		
		// The defaults are the resource keys themselves, so the buttons still have labels without
		// the bundle. If only CLOSE is missing, SAVE_TO_FILE keeps its translated text.
		String resOK = "SAVE_TO_FILE";
		String resCancel = "CLOSE";
		
		if (resourceBundle != null) {
			try {
				resOK = resourceBundle.getString("SAVE_TO_FILE");
				resCancel = resourceBundle.getString("CLOSE");
			} catch(MissingResourceException e) {
				IcDebugMessageLogger.printDebugMessage("IcLogViewerDialog","buildGui",101,"Unable to load resource strings: SAVE_TO_FILE, CLOSE.",e,IcDebugMessageLogger.DEBUG_ERROR);
			}
		}
		
        // Build the buttons panel and add them.
        JPanel buttonPanel = new JPanel();

		// The ellipsis marks that this button opens a further dialog.
		saveBut = new JButton(resOK+"...");
		buttonPanel.add(saveBut);
		saveBut.addActionListener(this);
								
		closeBut = new JButton(resCancel);
		buttonPanel.add(closeBut);
		closeBut.addActionListener(this);
		
		
		JPanel buttonPanelContrainer = new JPanel();
		buttonPanelContrainer.setLayout( new BorderLayout() );
		buttonPanelContrainer.setBorder( new EmptyBorder(5,5,5,5) );
		buttonPanelContrainer.add(buttonPanel,BorderLayout.EAST);
		mainPanel.add(buttonPanelContrainer,BorderLayout.SOUTH);
		
		setContentPane(mainPanel);
	}
	
	//-------------------------------------------------------------------------
	// Called by pressing SAVE_TO_FILE.  Opens a save dialog and writes the
	//  current docuemnt
	//-------------------------------------------------------------------------
	private void saveToFile()
	{
		// Same fallback as the button labels: each key doubles as its own text.
		String resSaveWinTitle = "SAVE_FILE";
		String resSaveFailedTitle = "ERROR_MESSAGE";
		String resSaveFailedMsg = "FILE_SAVE_FAILED";
		
		if (resourceBundle != null) {
			try {
				resSaveWinTitle = resourceBundle.getString("SAVE_FILE");
				resSaveFailedTitle = resourceBundle.getString("ERROR_MESSAGE");
				resSaveFailedMsg = resourceBundle.getString("FILE_SAVE_FAILED");
			} catch(MissingResourceException e) {
				IcDebugMessageLogger.printDebugMessage("IcLogViewerDialog","saveToFile",101,"Unable to load resource strings: SAVE_FILE, ERROR_MESSAGE, FILE_SAVE_FAILED.",e,IcDebugMessageLogger.DEBUG_ERROR);
			}
		}
		
		// Declared outside the try so the error message can name the file. It is still null if the
		// failure happens before a file is chosen.
		File newFile = null;
		try {
			// Get/write the loaded doc
			FileDialog fileDialog = new FileDialog(parentFrame,resSaveWinTitle,FileDialog.SAVE);
			fileDialog.setDirectory( preSetSaveDir );
			fileDialog.show();
			
			// If the user didn't cancel this dialog, save the load doc to the file they selected.
			if (fileDialog.getFile() != null) {
				newFile = new File(fileDialog.getDirectory()+fileDialog.getFile());
				BufferedWriter bWriter = new BufferedWriter(new FileWriter(newFile));
				try {
					mainTextPane.getEditorKit().write(bWriter,mainTextPane.getStyledDocument(),0,mainTextPane.getStyledDocument().getLength());
				} finally {
					bWriter.close();
				}
			}
		} catch (Exception e) {
			IcDebugMessageLogger.printDebugMessage("IcLogViewerDialog","saveToFile",101,"Failed to save file:"+newFile,e,IcDebugMessageLogger.DEBUG_ERROR);
			JOptionPane.showMessageDialog(this,resSaveFailedMsg+": \n"+newFile,resSaveFailedTitle,JOptionPane.ERROR_MESSAGE);
		}
	}

	//-------------------------------------------------------------------------
	// Code performed when the dialog is exited.  Disposes the dialog.
	//-------------------------------------------------------------------------
	private void exitRoutine()
	{
		this.dispose();
		return;
	}
	
	//-----------------------------------------------------------------
	// The close button closes the dialog, the save button saves the
	//  loaded document to a file.
	//-----------------------------------------------------------------
	public void actionPerformed(ActionEvent e)
	{
		// Both buttons share this listener, so the source is compared by identity.
		if (e.getSource() == closeBut)
			exitRoutine();
		else if (e.getSource() == saveBut)
			saveToFile();
	}
	
	public void windowActivated(WindowEvent event) {}    
    public void windowClosed(WindowEvent event) {}
    public void windowClosing(WindowEvent event)
    {
    	// Reacts only to this dialog's own closing event.
    	if (event.getSource() == this)
    		exitRoutine();
    }
    public void windowDeactivated(WindowEvent event) {}
    public void windowDeiconified(WindowEvent event) {}
    public void windowIconified(WindowEvent event) {}
    public void windowOpened(WindowEvent event) {}

}
