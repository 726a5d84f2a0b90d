package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.framework.IcTaskBar;
import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.IcPureJavaRegistryManager;
import com.installshield.product.wizardbeans.InstallAction;
import com.installshield.util.FileUtils;
import com.installshield.util.Progress;
import com.installshield.wizard.AbstractCancelableProgressRenderer;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTProgressRenderer;
import com.installshield.wizard.awt.AWTWizardUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class IcInstallAction extends InstallAction
{


	// Variable used for controlling the state of the progress renderer
	// object.
	private IcInstallActionProgressRenderer progressRenderer = null;
	
	// Variables used for static billboard global parameters
	private boolean icBillboardsEnabled = false;
	private int icBillboardsWaitTime = 5;
	
	// Boolean that is switched from false to true when the user has
	// selected to cancel the current install process
	private boolean installCancelled = false;
	
	// Properties that stores all of the task IDs and names
	private Properties taskList = null;
	
	// Array of task IDs that are used to set the order of the tasks
	// that appear in the task bar of the progress renderer UI
	private String[] taskListOrder = null;
	
	// Strings for the local billboard directory and file name for each image
	// that will be used for the static billboard image
	private String icBillboardDirectory = null;
	private String icBillboardRootName = null;
	
	private static ResourceBundle resourceBundle = null;
  	
  	static{
  		// On failure the bundle stays null, and every lookup below then falls back to the key name
  		// itself as the displayed text.
  		try{
  			resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
  		} catch (MissingResourceException mre){
  			IcDebugMessageLogger.printDebugMessage("IcInstallAction", "static", 49, "Unable to load resource bundle.", mre, IcDebugMessageLogger.DEBUG_ERROR);
  			resourceBundle = null;
  		}
  	}
	
	// Gets the custom progress renderer object
	public ProgressRenderer getProgressRendererImpl(Class progressRendererClass)
	{
		// Sets the custom navigation panel
		IcCustomNavigationPanel.setNavigationNextMode(5);
		
		// First we set this bean to the wizard services property
		try{
			// Publishes this action in the wizard services under its own bean ID, where other
			// beans can fetch it and call the task bar methods.
			getServices().setValue(getBeanId(),this);
		} catch (Exception e){
			IcDebugMessageLogger.printDebugMessage("IcInstallAction", "getProgressRendererImpl", 101, "Failed to set the the Install Action bean to the wizard services properties.", e, IcDebugMessageLogger.DEBUG_ERROR);
		}
		
		// Hides the navigation separator
		try{
			JSeparator navSeparator = (JSeparator)getServices().getValue("NAV_SEPARATOR");
			JLabel     navSepLabel  = (JLabel)getServices().getValue("NAV_SEPARATOR_LABEL");
			navSeparator.setVisible(false);
			navSepLabel.setVisible(false);
		} catch (Exception e){
			IcDebugMessageLogger.printDebugMessage("IcInstallAction", "getProgressRendererImpl", 101, "Exception thrown while hiding the navigation separator.", e, IcDebugMessageLogger.DEBUG_ERROR);
		}
		
		// Attempt to load the custom progress renderer for this method.
		// The default render is used in the event the following create
		// block fails to produce a valid progress renderer object.
		try{
			// Determine the type of progress renderer to use.  If it is
			// not the AWTProgressRenderer class then just use super's
			// get progress renderer impl.
			if(progressRendererClass == Class.forName("com.installshield.wizard.awt.AWTProgressRenderer")){
				
				// Creates the array to store the sorted task name
				
				String[] taskArray = new String[taskListOrder.length];
				// Takes a snapshot of the order and names as they are now. Tasks added or removed
				// later are not shown, and getIndexOfTaskId would then no longer match taskbar
				// positions. With no task added, taskListOrder is null, and the resulting
				// exception falls through to the default renderer below.
				for(int i = 0; i < taskListOrder.length; ++i){
					taskArray[i] = taskList.getProperty(taskListOrder[i]);
				}
				// Create, assign, and return the progress renderer object
				progressRenderer = new IcInstallActionProgressRenderer(this,taskListOrder,taskArray);
				return progressRenderer;
			} else {
				return super.getProgressRendererImpl(progressRendererClass);
			}
		} catch(Exception e){
			IcDebugMessageLogger.printDebugMessage("IcInstallAction", "getProgressRendererImpl", 101, "Exception thrown while constructing the custom progress renderer.", e, IcDebugMessageLogger.DEBUG_ERROR);
			// Any failure while building the custom renderer, including a missing task list, falls
			// back to the installer's default renderer, and progressRenderer stays null.
			return super.getProgressRendererImpl(progressRendererClass);
		}
	}
	
	public IcInstallActionProgressRenderer getIcInstallActionProgressRenderer(){
		return progressRenderer;
	}
	
	public String getIcBillboardRootName(){
		return icBillboardRootName;
	}
	public void setIcBillboardRootName(String name){
		icBillboardRootName = name;
	}
	
	public String getIcBillboardDirectory(){
		return icBillboardDirectory;
	}
	public void setIcBillboardDirectory(String name){
		icBillboardDirectory = name;
	}
	
	public boolean getIcBillboardsEnabled(){
		return icBillboardsEnabled;
	}
	public void setIcBillboardsEnabled(boolean enabled){
		icBillboardsEnabled = enabled;
	}
	
	public int getIcBillboardsWaitTime(){
		return icBillboardsWaitTime;
	}
	public void setIcBillboardsWaitTime(int waitTime){
		icBillboardsWaitTime = waitTime;
	}
	
	// Gets an ImageIcon array populated by the image files that match the given 
	// root name
	public ImageIcon[] getIcBillboardImages(){
		// An array of image path strings which will be used to build the actual 
		// ImageIcon array
		Vector files = null;
		ImageIcon[] billboardImages = null;
				
		// Null check for file name and directory name	
		if(icBillboardDirectory == null){
			IcDebugMessageLogger.printDebugMessage("IcInstallAction", "getIcBillboardImages", 101, "icBillboardDirectory == null.", null, IcDebugMessageLogger.DEBUG_ERROR);
			return null;
		}
		if(icBillboardRootName == null){
			IcDebugMessageLogger.printDebugMessage("IcInstallAction", "getIcBillboardImages", 101, "icBillboardRootName == null.", null, IcDebugMessageLogger.DEBUG_ERROR);
			return null;
		}
		
		// Get the file listing and store it in billboardFileList
		String localPath = FileUtils.canonizePath(icBillboardDirectory);
		String[] billboardFileList = new File(localPath).list();
		if(billboardFileList == null){
			IcDebugMessageLogger.printDebugMessage("IcInstallAction", "getIcBillboardImages", 101, "List of billboardfiles from icBillboardDirectory == null: " + localPath, null, IcDebugMessageLogger.DEBUG_ERROR);
			return null;
		} else {
			// Make sure the path ends with a file separator
			if(!localPath.endsWith(File.separator)){
				localPath = localPath + File.separator;
			}
			
			// We populate the files Vector with the paths that
			// correspond with the root name
			files = new Vector();
			for(int i = 0; i < billboardFileList.length; ++i){
				for(int j = 0; j < billboardFileList.length; ++j){
					// Localized names have the form root + index + "_" + language + ".gif", for
					// example root "bb" and language "en" give bb0_en.gif and bb1_en.gif. Indices
					// run only from 0 to the number of directory entries minus one, so with 3
					// entries bb5_en.gif is never picked. The result follows File.list() order,
					// not the index order.
					if(billboardFileList[i].equals((icBillboardRootName + (new Integer(j)).toString() + "_" + Locale.getDefault().getLanguage() + ".gif"))){
						files.addElement(localPath + billboardFileList[i]);
					}
				}
			}
			files.trimToSize();
			// Non-localized names (bb0.gif ...) are tried only when no localized image matched;
			// the two sets are never mixed.
			if(files.size() < 1){
				files = new Vector();
				for(int i = 0; i < billboardFileList.length; ++i){
					for(int j = 0; j < billboardFileList.length; ++j){
						if(((new File(billboardFileList[i])).getName()).equals((icBillboardRootName + (new Integer(j)).toString() + ".gif"))){
							files.addElement(localPath + billboardFileList[i]);
						}
					}
				}
				files.trimToSize();
			}
		}
		
		// Check that we did not come out with an empty list
		if(files.size() < 1){
			return null;
		}
		
		// We resize the billboardImages to be the same size as the
		// the available number of ImagePaths returned
		billboardImages = new ImageIcon[files.size()];
		final String[] sort = new String[files.size()]; 
		
		// We load the image from the paths
		for(int i = 0; i < files.size(); ++i){
			// Create or update the image
			billboardImages[i] = new ImageIcon((String)files.elementAt(i));
		}
		
		// we return the array
		return(billboardImages);			
	}
	
	// Gets the success billboard image
	public ImageIcon getIcBillboardSuccessImage(){
		
		// First we check that both the file name and the root name are not null
		if(icBillboardDirectory == null){
			IcDebugMessageLogger.printDebugMessage("IcInstallAction", "getIcBillboardImages", 101, "icBillboardDirectory == null.", null, IcDebugMessageLogger.DEBUG_ERROR);
			return null;
		}
		if(icBillboardRootName == null){
			IcDebugMessageLogger.printDebugMessage("IcInstallAction", "getIcBillboardImages", 101, "icBillboardRootName == null.", null, IcDebugMessageLogger.DEBUG_ERROR);
			return null;
		}
		
		// Make sure the path ends with a file separator
		String localPath = FileUtils.canonizePath(icBillboardDirectory);
		if(!localPath.endsWith(File.separator)){
			localPath = localPath + File.separator;
		}
		
		// We create and instantiate both the localized and non-localized 
		// strings that are the paths to the two available success files
		String localLangStr = (localPath + icBillboardRootName + "success_" + Locale.getDefault().getLanguage() + ".gif");
		String defaultStr   = (localPath + icBillboardRootName + "success.gif");
		
		// Initialize the image icon so as long as one of the files checks
		// out it will "not be null" and we can then go ahead and return it.
		ImageIcon successImage = null;
		// The localized file is preferred, for example bbsuccess_en.gif before bbsuccess.gif. If
		// neither exists the result is null and endBillboards leaves the current image in place.
		if((new File(localLangStr)).exists()){
			successImage = new ImageIcon(localLangStr);
		} else if ((new File(defaultStr)).exists()) {
			successImage = new ImageIcon(defaultStr);
		} 
		return successImage;
	}
	
	// Gets the cancel billboard image
	public ImageIcon getIcBillboardCancelImage(){
		ImageIcon errorImage = null;
		
		// First we check that both the file name and the root name are not null
		if(icBillboardDirectory == null){
			IcDebugMessageLogger.printDebugMessage("IcInstallAction", "getIcBillboardImages", 101, "icBillboardDirectory == null.", null, IcDebugMessageLogger.DEBUG_ERROR);
			return null;
		}
		if(icBillboardRootName == null){
			IcDebugMessageLogger.printDebugMessage("IcInstallAction", "getIcBillboardImages", 101, "icBillboardRootName == null.", null, IcDebugMessageLogger.DEBUG_ERROR);
			return null;
		}
		
		// Make sure the path ends with a file separator
		String localPath = FileUtils.canonizePath(icBillboardDirectory);
		if(!localPath.endsWith(File.separator)){
			localPath = localPath + File.separator;
		}
		
		// We create and instantiate both the localized and non-localized 
		// strings that are the paths to the two available failure files
		String localLangStr = (localPath + icBillboardRootName + "cancel_" + Locale.getDefault().getLanguage() + ".gif");
		String defaultStr   = (localPath + icBillboardRootName + "cancel.gif");
		
		// Initialize the image icon so as long as one of the files checks
		// out it will "not be null" and we can then go ahead and return it.
		if((new File(localLangStr)).exists()){
			errorImage = new ImageIcon(localLangStr);
		} else if ((new File(defaultStr)).exists()) {
			errorImage = new ImageIcon(defaultStr);
		}
		return errorImage;
	}
	
	// Adds a task bar item
	public void addTaskBarItem(String taskBean, String taskName){
		boolean conflictFound = false;
		
		// Make sure the task list exists
		if(taskList == null){
			taskList = new Properties();
		}
		
		if(taskListOrder != null){
			// We search the list of ID and see if this argument is a conflict
			for(int i = 0; i < taskListOrder.length; ++i){
				// An ID that is already present keeps its original position, but the setProperty
				// below still replaces its name.
				if(taskListOrder[i].equals(taskBean)){
					conflictFound = true;
				}
			}
			
			// If none is found then we append the new bean ID to the
			// task order list
			if(!conflictFound){
				// Appends at the end, so the taskbar order is the order of first addition.
				String[] ttemp = new String[taskListOrder.length + 1];
				for(int i = 0; i < taskListOrder.length; ++i){
					ttemp[i] = taskListOrder[i];
				}
				ttemp[ttemp.length -1] = taskBean;
				taskListOrder = ttemp;
			}
		} else {
			taskListOrder = new String[1];
			taskListOrder[0] = taskBean;
		}
		
		// We add the bean and the task name to the list of tasks
		taskList.setProperty(taskBean,taskName);
	}
	
	// Removes a task bar item
	public void removeTaskBarItem(String taskBean){
		// Removes the requested task from the task list 
		if(taskList != null){
			Properties newTaskList = new Properties();
			Enumeration propertyKeys = taskList.keys();
			
			while(propertyKeys.hasMoreElements()){
				String key = (String)propertyKeys.nextElement();
				// Rebuilds the Properties without the removed key rather than removing it in place
				// while enumerating it.
				if(!key.equals(taskBean)){
					newTaskList.setProperty(key, taskList.getProperty(key));
				}
			}
			taskList = newTaskList;
		} else {
			// With no names there is no order either, so both structures are cleared together.
			taskListOrder = null;
			return;
		}
		
		// Removes the given taskBean ID reference from the taskListOrder array
		if(taskListOrder != null){
			// We search the list of ID and see if this argument is a conflict
			boolean isConflict = false;
			for(int i = 0; i < taskListOrder.length; ++i){
				if(taskListOrder[i].equals(taskBean)){
					isConflict = true;
				}
			}
			
			// If it is a conflict we remove it from the list
			if(isConflict){
				// Shrinking by exactly one relies on addTaskBarItem never storing the same ID
				// twice.
				String[] temp = new String[taskListOrder.length - 1];
				int count = 0;
				for(int i = 0; i < taskListOrder.length; ++i){
					if(!taskListOrder[i].equals(taskBean)){
						temp[count] = taskListOrder[i];
						++count;
					}
				}
				taskListOrder = temp;
			}
		}
	}
	
	// Clears the task bar items
	public void clearTaskBarItems(){
		taskList = null;
		taskListOrder = null;
	}
	
	// Sets the status of the given task by calling fireTaskStatus(String
	// taskBean, String status) of progressRenderer
	public void setTaskBarItemStatus(String taskBean, String status){
		if(progressRenderer != null){
			// Check that the given taskBean ID is indeed on the list of 
			// tasks.
			boolean isConflict = false;
			// Expects taskListOrder to be non-null whenever a renderer exists, which holds because
			// the renderer is built from it. IDs not in the list are ignored without any log
			// entry.
			for(int i = 0; i < taskListOrder.length; ++i){
				if(taskListOrder[i].equals(taskBean)){
					isConflict = true;
				}
			}
			if(isConflict){
				progressRenderer.fireTaskStatus(taskBean, status);
			}
		} else {
			IcDebugMessageLogger.printDebugMessage("IcInstallAction", "setTaskBarItemStatus", 101, "Progress renderer is null.  The following task id's status could not be set: " + taskBean, null, IcDebugMessageLogger.DEBUG_ERROR);
		}
	}
	
	// Gets the position of the requested task ID in the taskListOrder 
	// array.  -1 is returned if the task ID does not exist.
	public int getIndexOfTaskId(String taskID){
		// taskListOrder must not be null here. The index equals the taskbar position only if the
		// list has not changed since the renderer was built.
		for(int i = 0; i < taskListOrder.length; ++i){
			if(taskListOrder[i].equals(taskID)){
				return i;
			}
		}
		return -1;
	}
	
	// Sets whether the the install has been cancelled by the user
	public void setInstallHasBeenCancelled(boolean isCancelled){
		installCancelled = isCancelled;
	}
	
	// Gets whether the the install has been cancelled by the user
	public boolean getInstallHasBeenCancelled(){
		return installCancelled;
	}
	
	// Logs a user message to the install log
	public void logUserMessage(String taskBean, String UIcompornment){
		String taskName = null;	// Used to grab the name of the task from the task bean ID
		
		if(taskList == null) {	// If the list of tasks is not available then we set the string to NOT_DEFINED
			taskName = "NOT_DEFINED";
		} else {
			// We load the task name from the list of tasks using the supplied
			// task bean id
			taskName = taskList.getProperty(taskBean);
			
			// If the task name could not be found we set the string to NOT_DEFINED
			if(taskName == null){
				taskName = "NOT_DEFINED";
			}
		}
		// Without a renderer the message is dropped, leaving only the debug log entry.
		if(progressRenderer != null){
			progressRenderer.logUserMessage(taskName, UIcompornment);
		} else {
			IcDebugMessageLogger.printDebugMessage("IcInstallAction", "setTaskBarItemStatus", 101, "Progress renderer is null.  The following task id's log message could not be set: " + taskBean, null, IcDebugMessageLogger.DEBUG_ERROR);
		}
	}
	
	
	/**
	 * The status renderer for the Install Action is defined is this class.  A handle to the
	 * class can be gained via the getProgressRendererImpl(Class progressRendererClass) and
	 * getIcInstallActionProgressRenderer() routines of IcInstallAction.  It always maintains
	 * a handle to its parent GUI object and therefore can be controlled by tasks outside of
	 * the same thread.
	 */
	class IcInstallActionProgressRenderer extends AbstractCancelableProgressRenderer implements AWTProgressRenderer,ActionListener,Runnable,WindowListener{
	
	
		// The original window listeners of the wizard frame and the size the
		// frame is restored to when the progress renderer ends
		WindowListener[] wls = null;
		private int originWidth = 640;
		private int originHeight = 470;
	
		// Needed variables and objects to set and hold the AWT components and GUI
		private boolean cancelable = true;
		private IcInstallAction installActionObject = null;
		private JProgressBar progressBar = null;
		private JLabel statusLabel = null;
		private Properties taskSuccessStatus = null;
		JButton cancelBut = null;
		JButton viewLogBut = null;
		JButton okBut = null;
		private IcTaskBar taskBar = null;
		private JLabel imageContainer = null;
		private JPanel contentPanel = null;
		private boolean imageContainerSuspended = false;
		private boolean installIsFinished = false;
		private boolean taskExecutionWasStarted = false;
		private boolean endProgressRoutineHasBeenExecuted = false;
		private ImageIcon disabledBillboardImage = null;
		private ImageIcon disabledBillboardAnimation = null;
		private ImageIcon billboardCancelImage = null;
		private ImageIcon billboardSuccessImage = null;
		private ImageIcon[] enabledBillboardImages = null;
		private int enabledBillboardWaitTime = 5;
		private Thread enabledBillboardThread = null;
		
		// Shared reference to the wizard window
		private Frame wizFrame = null;
		
		// Shared variable that becomes true if at least one error has occurred 
		// during the install process
		private boolean installErrorsHaveOccurred = false;
		
		// Shared reference to the current task ID
		private String currentTaskId = null;
		
		// Vector of messages to be dispayed in the log viewer
		private Vector userLogMessages = null;
		
		// Variable that represents the cureent status message
		private String currentStatusMessage = null;
		
		// This is the log viewer object that we user to display the install log
		private IcLogViewerDialog logViewer = null;
		
		public IcInstallActionProgressRenderer(IcInstallAction installActionObject,String[] taskID,String[] taskNames){
			installErrorsHaveOccurred = false;
			endProgressRoutineHasBeenExecuted = false;
			taskExecutionWasStarted = false;	
			installIsFinished = false;	
			imageContainerSuspended = false;
			this.installActionObject = installActionObject;
			
			WizardUI wizard = this.installActionObject.getWizard().getUI();
			
			// The frame is only obtained from an AWTWizardUI, yet wizFrame is dereferenced below
			// without a check, so this renderer needs the AWT wizard UI. The cancelled flag is
			// reset next because endProgress, updateProgress and endBillboards all read it.
			if(wizard instanceof AWTWizardUI){
				wizFrame = ((AWTWizardUI)wizard).getFrame();
			}	
			
			// We make double sure that the install is being reported as
			// not cancelled
			setInstallHasBeenCancelled(false);
			
			// Creates the GUI so that it's handles can be accessed later
			createProgressRendererUI();
			
			// Replaces the wizard frame's window listeners with this renderer
			wls = wizFrame.getListeners(WindowListener.class);
			// Takes the wizard frame's own window listeners off, so a window close goes only to
			// this renderer's windowClosing. endProgress puts them back after OK.
			for(int x = 0; x < wls.length; x++)
				wizFrame.removeWindowListener(wls[x]);
			wizFrame.addWindowListener(this);
				
			// Sets up the task bar array
			if(taskBar != null && taskNames != null){
				taskBar.setTaskList(taskNames);
				// Every task starts out as "TRUE". fireTaskStatus later changes it to "FALSE" on
				// error or "NA" when the task ended incomplete, and the final taskbar state is
				// read from that value.
				taskSuccessStatus = new Properties();
				for(int i = 0; i < taskID.length; ++i){
					taskSuccessStatus.setProperty(taskID[i],"TRUE");
				}
			} else {
				IcDebugMessageLogger.printDebugMessage("IcInstallAction", "IcInstallActionProgressRenderer", 101, "The task bar or task list was null.", null, IcDebugMessageLogger.DEBUG_ERROR);
				String b = "INSTALLER";
				// The defaults are the resource keys themselves, used when the bundle or a key is
				// missing. The same pattern is used throughout this class.
				String t = "NO_TASKBAR_TASKLIST"; 
				if(resourceBundle != null){
					try{
						b = resourceBundle.getString("INSTALLER");
						t = resourceBundle.getString("NO_TASKBAR_TASKLIST");
					} catch (MissingResourceException mre){
						IcDebugMessageLogger.printDebugMessage("IcInstallAction", "IcInstallActionProgressRenderer", 101, "Unable to load resource strings: INSTALLER, NO_TASKBAR_TASKLIST.", mre, IcDebugMessageLogger.DEBUG_ERROR);
					}
				}
				// Unqualified here, logUserMessage resolves to this renderer's own method, so b is
				// used as the heading directly and is not looked up as a task ID.
				logUserMessage(b, t);
			}
			
			// Load and sets up the image container
			if(this.installActionObject.getIcBillboardsEnabled()){
				// Any failure here, including the null image array, turns billboards off on the
				// action. From then on suspend and resume switch between the built-in pause image
				// and animation.
				try{
					enabledBillboardImages = (this.installActionObject).getIcBillboardImages();
					if(enabledBillboardImages != null){
						// We need to get the cancel and success
						// images as well
						billboardCancelImage = (this.installActionObject).getIcBillboardCancelImage(); 
						billboardSuccessImage = (this.installActionObject).getIcBillboardSuccessImage();
					} else {
						throw new Exception("Unable to load billboard images");
					}
				} catch (Exception e){
					(this.installActionObject).setIcBillboardsEnabled(false);
					IcDebugMessageLogger.printDebugMessage("IcInstallAction", "IcInstallActionProgressRenderer", 101, "Exception thrown while loading the enabled billboard images.", e, IcDebugMessageLogger.DEBUG_ERROR);
					String b = "INSTALLER";
					String t = "NO_LOAD_BILLBOARDS"; 
					if(resourceBundle != null){
						try{
							b = resourceBundle.getString("INSTALLER");
							t = resourceBundle.getString("NO_LOAD_BILLBOARDS");
						} catch (MissingResourceException mre){
							IcDebugMessageLogger.printDebugMessage("IcInstallAction", "IcInstallActionProgressRenderer", 101, "Unable to load resource strings: INSTALLER, NO_LOAD_BILLBOARDS.", mre, IcDebugMessageLogger.DEBUG_ERROR);
						}
					}
					logUserMessage(b, t);
				}
			} 
			
			try {
				URL pauseURL = this.getClass().getResource("ic_animate_pause.gif");
				if(pauseURL != null){
					disabledBillboardImage = new ImageIcon(Toolkit.getDefaultToolkit().createImage(pauseURL));
				} else {
					disabledBillboardImage = null;
				}
				URL animationURL = this.getClass().getResource("ic_animate.gif");
				if(animationURL != null){
					disabledBillboardAnimation = new ImageIcon(Toolkit.getDefaultToolkit().createImage(animationURL));
				} else {
					disabledBillboardAnimation = null;
				}
			} catch (Exception e) {
				IcDebugMessageLogger.printDebugMessage("IcInstallAction", "IcInstallActionProgressRenderer", 101, "Exception thrown while loading the disabled billboard image and animation.", e, IcDebugMessageLogger.DEBUG_ERROR);
			}
			// When billboards are off, the still pause image is set first and resumeImageContainer
			// below swaps in the animation.
			if(this.installActionObject.getIcBillboardsEnabled() && enabledBillboardImages != null){
				enabledBillboardThread = new Thread(this);
				enabledBillboardThread.start();
			} else {
				setImageContainerIcon(disabledBillboardImage);
			}
			resumeImageContainer();
		}
		
		public java.awt.Frame getWizardFrame(){
			return wizFrame;
		}
		
		public IcTaskBar getTaskBar(){
			return taskBar;
		}
		
		private void createProgressRendererUI(){
			try{
				String okBut_text = "OK";
				String cancelBut_text = "CANCEL";
				String viewLogBut_text = "VIEW_LOG";
				if(resourceBundle != null){
					try{
						cancelBut_text = resourceBundle.getString("CANCEL");
 						viewLogBut_text = resourceBundle.getString("VIEW_LOG");
 						okBut_text = resourceBundle.getString("OK");
					} catch(MissingResourceException mre){
						IcDebugMessageLogger.printDebugMessage("IcInstallAction", "createProgressRendererUI", 101, "Unable to load resource strings: CANCEL, VIEW_LOG, OK.", mre, IcDebugMessageLogger.DEBUG_ERROR);
					} 
				}
		
				/*
				 *
				 * Building JPanel contentPanel
				 * 
				 *
				 * 		JPanel outerJPanel
				 * 			JPanel middleJPanel						* 
				 *				JPanel westCenterJPanel				*			
				 *					JPanel taskBarJPanel			* 
				 *					JPanel eastJPanel				*
				 *						JPanel imageJPanel			*
				 *				JPanel statusBarJPanel				*
				 *		 	JPanel rightJustifyJPanel				*
				 *		 		JPanel buttonJPanel					*
				 *
				 */
		
				// Builds contentPanel
				contentPanel = new JPanel();
				contentPanel.setBackground(SystemColor.control);
				contentPanel.setLayout(new BorderLayout());
				
				// Builds progress bar status label and cancel button
				progressBar = new JProgressBar();
				statusLabel = new JLabel();
		
				// Build cancel button
				cancelBut = new JButton(cancelBut_text);
				cancelBut.setBackground(SystemColor.control);
		
				// cancelable is read only here, while the constructor builds the UI, so
				// setCancelable called later does not change the button.
				if (!this.cancelable){
					cancelBut.setVisible(false);
				}
				
				// Builds the View Log button
				viewLogBut = new JButton(viewLogBut_text);
				viewLogBut.setBackground(SystemColor.control);
				// View Log and OK stay disabled until endProgress enables them at the end.
				viewLogBut.setEnabled(false);
				
				// Builds the OK button
				okBut = new JButton(okBut_text);
				okBut.setBackground(SystemColor.control);
				okBut.setEnabled(false);
				
				// Add action events for cancelBut, viewLogBut, and okBut
				cancelBut.addActionListener(this);
				viewLogBut.addActionListener(this);
				okBut.addActionListener(this);
				
				// Builds the the task bar
				taskBar = new IcTaskBar(null,contentPanel,null,true,new Dimension(200,300),new Point(15,15),SystemColor.control,Color.black,new Font(null,Font.PLAIN,12));
		
				// Builds the image container
				imageContainer = new JLabel();
				imageContainer.setBorder(new BevelBorder(BevelBorder.LOWERED));
		
				
				JPanel taskBarJPanel  = new JPanel();
				taskBarJPanel.setBackground(SystemColor.control);
				JPanel imageJPanel    = new JPanel();
				imageJPanel.setBackground(SystemColor.control);
			
				// Builds westCenterJPanel
				//
		
				taskBarJPanel.setLayout(new BorderLayout());
				imageJPanel.setLayout(new BorderLayout());
		
				taskBarJPanel.add(taskBar,BorderLayout.NORTH);
				imageJPanel.add(imageContainer,BorderLayout.NORTH);
		
				JPanel westCenterJPanel = new JPanel();
				westCenterJPanel.setBackground(SystemColor.control);
		
				westCenterJPanel.setLayout(new BorderLayout());
				westCenterJPanel.add(taskBarJPanel,BorderLayout.WEST);
			
				JPanel eastJPanel = new JPanel();
				eastJPanel.setBackground(SystemColor.control);
				eastJPanel.setLayout(new BorderLayout());
				eastJPanel.add(imageJPanel,BorderLayout.EAST);
		
				westCenterJPanel.add(eastJPanel,BorderLayout.CENTER);
		
				// Builds statusBarJPanel
				//
		
				JPanel statusBarJPanel = new JPanel();
				statusBarJPanel.setBackground(SystemColor.control);
				
				statusBarJPanel.setLayout(new GridLayout(2,1));
				statusBarJPanel.setBorder(new EmptyBorder(30,0,30,0));
				
				statusBarJPanel.add(statusLabel);
				statusBarJPanel.add(progressBar);
		
				JPanel middleJPanel = new JPanel();
				middleJPanel.setBackground(SystemColor.control);
				
				
				middleJPanel.setLayout(new BorderLayout());
				
				middleJPanel.add(westCenterJPanel,BorderLayout.CENTER);
				middleJPanel.add(statusBarJPanel,BorderLayout.SOUTH);
		
				// Build buttonJPanel
				//
		
				JPanel buttonJPanel  = new JPanel();
				buttonJPanel.setBackground(SystemColor.control);
				buttonJPanel.setLayout(new GridLayout(1,3,10,0));
				
				buttonJPanel.add(okBut);
				buttonJPanel.add(viewLogBut);
				buttonJPanel.add(cancelBut);
				
				// Gives the Cancel button the focus
				cancelBut.requestFocus();
		
				// Right justifies the button panel
				//
				JPanel rightJustifyJPanel  = new JPanel();
				rightJustifyJPanel.setBackground(SystemColor.control);
				rightJustifyJPanel.setLayout(new BorderLayout());
				
				rightJustifyJPanel.add(buttonJPanel,BorderLayout.EAST);
		
				// Builds the outer panel
				//
		
				JPanel outerJPanel = new JPanel();
				outerJPanel.setBackground(SystemColor.control);
				
				outerJPanel.setLayout(new BorderLayout());
				
				outerJPanel.add(middleJPanel,BorderLayout.CENTER);
				outerJPanel.add(rightJustifyJPanel,BorderLayout.SOUTH);
		
				contentPanel.add(outerJPanel,BorderLayout.CENTER);
				
				// Makes the Enter key click the focused button
				okBut.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),"doClick");
				// Binds Enter to a click on the button that has focus. The input map used is the
				// one for the focused component.
				okBut.getActionMap().put("doClick", new AbstractAction(){
		    	  public void actionPerformed(ActionEvent ie){
		    		okBut.doClick();
		    	  }
		    	});
		    	
				viewLogBut.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),"doClick");
				viewLogBut.getActionMap().put("doClick", new AbstractAction(){
		    	  public void actionPerformed(ActionEvent ie){
		    		viewLogBut.doClick();
		    	  }
		    	});
		    	
		    	cancelBut.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),"doClick");
				cancelBut.getActionMap().put("doClick", new AbstractAction(){
		    	  public void actionPerformed(ActionEvent ie){
		    		cancelBut.doClick();
		    	  }
		    	});
		    	
		    	// Restricts the focus traversal of the wizard frame to the buttons
		    	wizFrame.setFocusTraversalPolicy(new IcPanelFocusTraversalPolicy(new Component[] {okBut, viewLogBut, cancelBut}));

				cancelBut.requestFocus();
			} catch (Exception e){
				IcDebugMessageLogger.printDebugMessage("IcInstallAction", "createProgressRendererUI", 101, "Exception thrown while building status panel.", e, IcDebugMessageLogger.DEBUG_ERROR);
				String b = "INSTALLER";
				String t = "NO_BUILD_STATUS_PANEL"; 
				if(resourceBundle != null){
					try{
						b = resourceBundle.getString("INSTALLER");
						t = resourceBundle.getString("NO_BUILD_STATUS_PANEL");
					} catch (MissingResourceException mre){
						IcDebugMessageLogger.printDebugMessage("IcInstallAction", "createProgressRenderer", 101, "Unable to load resource strings: INSTALLER, NO_BUILD_STATUS_PANEL.", mre, IcDebugMessageLogger.DEBUG_ERROR);
					}
				}
				logUserMessage(b, t);
			}		
		}
	
		// Sets the default cursor and validates the wizard
		public void startProgress(){
			WizardUI wizard = this.installActionObject.getWizard().getUI();
			if(wizard instanceof AWTWizardUI){
				((AWTWizardUI)wizard).setDefaultCursor();
				wizFrame.validate();
			}	
		}	
	
		// Routine called when the progress renderer is terminated
		public void endProgress(){
			String previewLog = "PREPARING_LOG_VIEWER";
			String cancelLog  = "INSTALL_CANCELLED_BY_USER";
			String errorLog   = "INSTALL_ERRORS_CLICK_LOG";
			String successLog = "INSTALL_SUCCESS";
			String systemError = "SYSTEM_ERROR_OCCURRED_BEFORE_TASKS_EXECUTED";
			String m = "INSTALL_PROGRESS"; 
			if(resourceBundle != null){
				try{
					previewLog = resourceBundle.getString("PREPARING_LOG_VIEWER");
					cancelLog  = resourceBundle.getString("INSTALL_CANCELLED_BY_USER");
					errorLog   = resourceBundle.getString("INSTALL_ERRORS_CLICK_LOG");
					successLog = resourceBundle.getString("INSTALL_SUCCESS");
					systemError = resourceBundle.getString("SYSTEM_ERROR_OCCURRED_BEFORE_TASKS_EXECUTED");
					
					m = resourceBundle.getString("INSTALL_PROGRESS");
				} catch (MissingResourceException mre){
					IcDebugMessageLogger.printDebugMessage("IcInstallAction", "endProgress", 101, "Unable to load resource strings: PREPARING_LOG_VIEWER, INSTALL_CANCELLED_BY_USER, INSTALL_ERRORS_CLICK_LOG, INSTALL_SUCCESS, SYSTEM_ERROR_OCCURRED_BEFORE_TASKS_EXECUTED, INSTALL_PROGRESS.", mre, IcDebugMessageLogger.DEBUG_ERROR);
				}
			}
			
			// Outcome precedence: a user cancel wins, then "no task ever started" counts as an
			// error, and only then do the task results decide between error and success. Each
			// branch writes a matching FINISHED_* status value to the registry.
			if(IcInstallAction.this.getInstallHasBeenCancelled()){ // If the install has been cancelled.
				try{
					// Build the cancel status image
					URL cancelstatusImageURL = this.getClass().getResource("task_error.gif");
					if(cancelstatusImageURL != null){
						Image cancelstabImage = Toolkit.getDefaultToolkit().createImage(cancelstatusImageURL);
						statusLabel.setIcon(new ImageIcon(cancelstabImage));
					}
				} catch (Exception e){
					IcDebugMessageLogger.printDebugMessage("IcInstallAction", "endProgress", 101, "Unable to load status cancel image.", e, IcDebugMessageLogger.DEBUG_ERROR);
				}
				logUserMessage(m,cancelLog);
				statusLabel.setText(previewLog + "...");
				setLogViewer();
				statusLabel.setText(cancelLog);
				try {
					IcPureJavaRegistryManager.setRegValue(2, "software/ibm/information/install/current/status", "FINISHED_CANCELLED");
				} catch (Exception e){
					IcDebugMessageLogger.printDebugMessage("IcInstallAction", "endProgress", 213, "Unable to set the current install status to FINISHED_CANCELLED.", e, IcDebugMessageLogger.DEBUG_ERROR);
				}
			} else if (!taskExecutionWasStarted) {	// If no task was executed
				try{
					// Build the cancel status image
					URL cancelstatusImageURL = this.getClass().getResource("task_error.gif");
					if(cancelstatusImageURL != null){
						Image cancelstabImage = Toolkit.getDefaultToolkit().createImage(cancelstatusImageURL);
						statusLabel.setIcon(new ImageIcon(cancelstabImage));
					}
				} catch (Exception e){
					IcDebugMessageLogger.printDebugMessage("IcInstallAction", "endProgress", 101, "Unable to load status cancel image.", e, IcDebugMessageLogger.DEBUG_ERROR);
				}
				// Major error occurred before tasks were executed
				logUserMessage(m,systemError);	
				statusLabel.setText(previewLog + "..."); 
				setLogViewer();
				statusLabel.setText(errorLog);
				try {
					IcPureJavaRegistryManager.setRegValue(2, "software/ibm/information/install/current/status", "FINISHED_ERROR");
				} catch (Exception e){
					IcDebugMessageLogger.printDebugMessage("IcInstallAction", "endProgress", 213, "Unable to set the current install status to FINISHED_ERROR.", e, IcDebugMessageLogger.DEBUG_ERROR);
				}
			} else { 
				// We tell the task bar to finish the updating of all of the status
				fireTaskStatus(null,null);
				
				// fireTaskStatus(null,null) just above can set installErrorsHaveOccurred when it
				// closes the last task. It must stay ahead of this test, or a failure in the final
				// task would be reported as success.
				if(installErrorsHaveOccurred){
					// Build the error status image
					try{
						URL errorStatusImageURL = this.getClass().getResource("task_error.gif");
						if(errorStatusImageURL != null){
							Image errorStatusImage = Toolkit.getDefaultToolkit().createImage(errorStatusImageURL);
							statusLabel.setIcon(new ImageIcon(errorStatusImage));
						}
					} catch (Exception e){
						IcDebugMessageLogger.printDebugMessage("IcInstallAction", "endProgress", 101, "Unable to load status cancel image.", e, IcDebugMessageLogger.DEBUG_ERROR);
					}
					logUserMessage(m,errorLog);
					
					statusLabel.setText(previewLog + "...");
					setLogViewer();
					statusLabel.setText(errorLog);
					try {
						IcPureJavaRegistryManager.setRegValue(2, "software/ibm/information/install/current/status", "FINISHED_ERROR");
					} catch (Exception e){
						IcDebugMessageLogger.printDebugMessage("IcInstallAction", "endProgress", 213, "Unable to set the current install status to FINISHED_ERROR.", e, IcDebugMessageLogger.DEBUG_ERROR);
					}
				} else {
					// Build the success status image
					try{
						URL statusImageURL = this.getClass().getResource("task_yescmplt.gif");
						if(statusImageURL != null){
							Image errorImage = Toolkit.getDefaultToolkit().createImage(statusImageURL);
							statusLabel.setIcon(new ImageIcon(errorImage));
						}
					} catch (Exception e){
						IcDebugMessageLogger.printDebugMessage("IcInstallAction", "endProgress", 101, "Unable to load status success image.", e, IcDebugMessageLogger.DEBUG_ERROR);
					}
					logUserMessage(m,successLog);
					statusLabel.setText(previewLog + "...");
					setLogViewer();
					
					statusLabel.setText(successLog);
					try {
						IcPureJavaRegistryManager.setRegValue(2, "software/ibm/information/install/current/status", "FINISHED_SUCCESS");
					} catch (Exception e) {
						IcDebugMessageLogger.printDebugMessage("IcInstallAction", "endProgress", 213, "Unable to set the current install status to FINISHED_SUCCESS.", e, IcDebugMessageLogger.DEBUG_ERROR);
					}
				}

				this.progressBar.setValue(100);
			}
			synchronized(this){
				okBut.setEnabled(true);
				okBut.requestFocus(); 
				viewLogBut.setEnabled(true);
				cancelBut.setEnabled(false);
				suspendImageContainer();
				endBillboards();
				// The flag is set before waiting so that closing the window from now on acts as OK
				// and no longer opens the cancel prompt (see windowClosing).
				endProgressRoutineHasBeenExecuted = true;
				// Blocks the install thread until the OK handler calls notify() on this same
				// object. wait() releases the monitor, so the event thread can enter
				// actionPerformed's synchronized block only after the wait has begun and the
				// notify cannot be lost. Everything below runs only after OK has been pressed.
				try{ wait(); } catch(Exception e){ IcDebugMessageLogger.printDebugMessage("IcInstallAction", "endProgress", 101, "Thread wait method failed to wait.", e, IcDebugMessageLogger.DEBUG_ERROR); }
				// Undoes the listener swap made in the constructor. This must come after the wait,
				// or a window close during the final screen would reach the wizard's own
				// listeners.
				wizFrame.removeWindowListener(this);
				for(int x = 0; x < wls.length; x++)
					wizFrame.addWindowListener(wls[x]);
				try{
					JSeparator navSeparator = (JSeparator)installActionObject.getServices().getValue("NAV_SEPARATOR");
					JLabel     navSepLabel  = (JLabel)installActionObject.getServices().getValue("NAV_SEPARATOR_LABEL");
					navSeparator.setVisible(true);
					navSepLabel.setVisible(true);
				} catch (Exception e){
					IcDebugMessageLogger.printDebugMessage("IcInstallAction", "getProgressRendererImpl", 101, "Exception thrown while hiding the navigation separator.", e, IcDebugMessageLogger.DEBUG_ERROR);
				}
				// Puts back the size the run thread replaced with 787 x 568.
				wizFrame.setSize(originWidth, originHeight);
				return;
			}
		}
		// Updates the taskBar display and sets the percent complete and status
		// fields for each new task or subtask that begins
		public void updateProgress(Progress progress){
			
			// After a confirmed cancel, progress updates are dropped so the cancel text in
			// statusLabel is not overwritten.
			if(!IcInstallAction.this.getInstallHasBeenCancelled()){
				// Updates status text
				String resolvedDescription = IcInstallAction.super.resolveString(progress.getStatusDescription());
				statusLabel.setText(resolvedDescription);
				
				// Updates the install log
				if(currentStatusMessage != null){
					// Only a change of description is logged, so repeated progress calls with the
					// same text add one log line.
					if(!currentStatusMessage.equals(resolvedDescription)){
						// Adds a message entry to the install log
						logUserMessage(null,resolvedDescription);
					}
				} else {
					// Adds a message entry to the install log
					logUserMessage(null,resolvedDescription);
				}
				

				// Remembered even when unchanged so that the next call compares against the latest
				// text.
				currentStatusMessage = resolvedDescription;	
									
				// Updates the progress bar
				this.progressBar.setValue(progress.getPercentComplete());
			}
		}
		
		// Called when a user cancels the current process.
		public void cancelRoutine(){
			try{
				// The install action is suspended while the confirmation dialog is open and is
				// resumed on every answer. If an exception is thrown before the answer is handled,
				// resume is not reached.
				installActionObject.suspend();
				suspendImageContainer();
				String b = "INCOMPLETE_CANCEL_WARNING"; 
				String q = "QUEST_QUIT";
				String r = "CANCEL_INSTALL";
				if(resourceBundle != null){
					try{
						b = resourceBundle.getString("INCOMPLETE_CANCEL_WARNING");
						q = resourceBundle.getString("QUEST_QUIT");
						r = resourceBundle.getString("CANCEL_INSTALL");
					} catch (MissingResourceException mre){
						IcDebugMessageLogger.printDebugMessage("IcInstallAction", "actionPerformed", 101, "Unable to load resource strings: INCOMPLETE_CANCEL_WARNING, QUEST_QUIT, CANCEL_INSTALL.", mre, IcDebugMessageLogger.DEBUG_ERROR);
					}
				}
				String warning = b + "\n" +
								 q;
				
				JOptionPane tempOption = new JOptionPane(warning,JOptionPane.QUESTION_MESSAGE,JOptionPane.YES_NO_OPTION);
				JDialog tempDialog = tempOption.createDialog(wizFrame,r);
				tempDialog.getRootPane().setDefaultButton(null); // so that pressing enter doesn't activate a default button of this dialog
				tempDialog.setVisible(true);
									
				// Starts as 1, which is NO_OPTION because YES_OPTION is 0. Closing the dialog
				// without choosing leaves a non-Integer value, so that case is treated as No.
				int n = 1; 
							
				Object selectedValue = tempOption.getValue();
				if(selectedValue instanceof Integer){
					n = ((Integer)selectedValue).intValue();
				}
											
				// On Yes the image container stays suspended and only the flag records the cancel.
				// The install resumes and is expected to stop on its own; from now on
				// updateProgress ignores progress, so the "cancelling" text stays in place.
				if(n == JOptionPane.YES_OPTION ){ // If yes is selected then we cancel the install and resume the wizard.
					String cancel_text = "CANCELLING_INSTALL_PLEASE_WAIT";
					String install_text = "INSTALLER";
					String cancelled_text = "INSTALL_CANCELLED_BY_USER";
					if(resourceBundle != null){
						try{
							cancel_text = resourceBundle.getString("CANCELLING_INSTALL_PLEASE_WAIT");
			  				install_text = resourceBundle.getString("INSTALLER");
			  				cancelled_text = resourceBundle.getString("INSTALL_CANCELLED_BY_USER");
						} catch(MissingResourceException mre){
							IcDebugMessageLogger.printDebugMessage("IcInstallAction", "endProgress", 101, "Unable to load resource strings: CANCELLING_INSTALL_PLEASE_WAIT, INSTALLER, INSTALL_CANCELLED_BY_USER.", mre, IcDebugMessageLogger.DEBUG_ERROR);
						} 
					}
					cancelBut.setEnabled(false);
					// set the value that will indicate that the install has been cancelled
					(installActionObject).setInstallHasBeenCancelled(true); 
					statusLabel.setText(cancel_text);
					logUserMessage(install_text,cancelled_text);
					// Resumed after the flag is set, so the install sees the cancel as soon as it
					// continues.
					installActionObject.resume();
				} else { // If No or Cancel is selected we just resume the wizard
					installActionObject.resume();
					resumeImageContainer();
				}
			} catch (Exception e){
				IcDebugMessageLogger.printDebugMessage("IcInstallAction", "cancelRoutine", 101, "Exception thrown while executing cancel routine.", e, IcDebugMessageLogger.DEBUG_ERROR);
			}
		}
	
		// Gets the component that is put into the wizard (the status box)
		public Component getComponent(){
			// Null if createProgressRendererUI failed before the panel was created.
			return this.contentPanel;
		}
	
		// Sets whether the routine can be cancelled or not.  The cancel button
		// is hidden or shown depending on this value when the UI is built
		public void setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
		}
	
		// Checks if the current process in the routine can be cancelled
		// or not (the default is true)
		public boolean isCancelable() {
			return(cancelable);
		}
	
		// Sets that installErrorsHaveOccurred
		public void setInstallErrorsHaveOccurred(boolean installErrorsHaveOccurred){
			this.installErrorsHaveOccurred = installErrorsHaveOccurred;
		}
	
		// Gets whether or not that a task/subtask error has occurred
		public boolean getInstallErrorsHaveOccurred(){
			return(installErrorsHaveOccurred);
		}
		
		// Called by the taskBean in order to notify the task bar of the failure/success
		// status of current execution process.
		public void fireTaskStatus(String taskBean, String status){
			// Every task ID handled here must be one given to the constructor; taskSuccessStatus
			// only holds those keys, and getProperty on any other ID returns null, so equals()
			// would throw. setTaskBarItemStatus forwards only IDs found in taskListOrder.
			if(taskBean == null || status == null){ // If either arg is null the final status of the
													// current task is set (called from endProgress).
				if(currentTaskId != null){
					// Update the status of this taskBean object
					if(taskSuccessStatus.getProperty(currentTaskId).equals("TRUE")){
						
						int npos = installActionObject.getIndexOfTaskId(currentTaskId);
						if(npos > -1){
							this.taskBar.setTaskStatus(npos,2);
						} else {
							IcDebugMessageLogger.printDebugMessage("IcInstallAction", "fireTaskStatus", 101, "Task status update failed. Task bean index < 0", null, IcDebugMessageLogger.DEBUG_ERROR);
						}
					} else if(taskSuccessStatus.getProperty(currentTaskId).equals("NA")){
						int npos = installActionObject.getIndexOfTaskId(currentTaskId);
						if(npos > -1){
							this.taskBar.setTaskStatus(npos,0);
						} else {
							IcDebugMessageLogger.printDebugMessage("IcInstallAction", "fireTaskStatus", 101, "Task status update failed. Task bean index < 0", null, IcDebugMessageLogger.DEBUG_ERROR);
						}
					} else {
						installErrorsHaveOccurred = true;	// Sets that one or more errors has occurred during the install phase
						int npos = installActionObject.getIndexOfTaskId(currentTaskId);
						if(npos > -1){
							this.taskBar.setTaskStatus(npos,3);
						} else {
							IcDebugMessageLogger.printDebugMessage("IcInstallAction", "fireTaskStatus", 101, "Task status update failed. Task bean index < 0", null, IcDebugMessageLogger.DEBUG_ERROR);
						}
					}
				} else {
					IcDebugMessageLogger.printDebugMessage("IcInstallAction", "fireTaskStatus", 101, "Task status update failed. currentTaskId == null", null, IcDebugMessageLogger.DEBUG_ERROR);
				}
			} else { // Executes this block if the tasks have not completed
				taskExecutionWasStarted = true;	// Lets the class know that at least one task has been run
				// Statuses are matched as substrings, and TASK_ERROR is tested before
				// TASK_ENDED_INCOMPLETE, so a status holding both counts as an error. Any other
				// status means the task has started.
				if(status.indexOf("TASK_ERROR") > -1){ // If the status reports an error we mark the success status 
														// of the given taskBean as false.
					// The task was completed but finished with error(s)
					taskSuccessStatus.setProperty(taskBean,"FALSE");
					
					
					int npos = installActionObject.getIndexOfTaskId(taskBean);
					if(npos > -1){
						this.taskBar.setTaskStatus(npos,1);
					} else {
						IcDebugMessageLogger.printDebugMessage("IcInstallAction", "fireTaskStatus", 101, "Task status update failed. Task bean index < 0", null, IcDebugMessageLogger.DEBUG_ERROR);
					}
				} else if (status.indexOf("TASK_ENDED_INCOMPLETE") > -1){
					// The task is not applicable to the current install
					taskSuccessStatus.setProperty(taskBean,"NA");
					
					int npos = installActionObject.getIndexOfTaskId(taskBean);				
					if(npos > -1){
						this.taskBar.setTaskStatus(npos,1);
					} else {
						IcDebugMessageLogger.printDebugMessage("IcInstallAction", "fireTaskStatus", 101, "Task status update failed. Task bean index < 0", null, IcDebugMessageLogger.DEBUG_ERROR);
					}
				} else {
					// If this is the first task to be executed then we simply set the
					// down arrow to the correct position.  Else we mark the current task
					// complete and move the down arrow to the new task.
					if(currentTaskId == null){
						
						int npos = installActionObject.getIndexOfTaskId(taskBean);
						if(npos > -1){
							this.taskBar.setTaskStatus(npos,1);
						} else {
							IcDebugMessageLogger.printDebugMessage("IcInstallAction", "fireTaskStatus", 101, "Task status update failed. Task bean index < 0", null, IcDebugMessageLogger.DEBUG_ERROR);
						}
						
						// Sets the new currentTaskId to the argument value
						currentTaskId = taskBean;
					} else {
						// Repeated start reports for the current task change nothing. A report for
						// a new task first closes the previous one from its recorded TRUE, NA or
						// FALSE value; only FALSE sets installErrorsHaveOccurred.
						if(!currentTaskId.equals(taskBean)){
							// Updates the old task id
							if(taskSuccessStatus.getProperty(currentTaskId).equals("TRUE")){
								
								int npos = installActionObject.getIndexOfTaskId(currentTaskId);
								if(npos > -1){
									this.taskBar.setTaskStatus(npos,2);
								} else {
									IcDebugMessageLogger.printDebugMessage("IcInstallAction", "fireTaskStatus", 101, "Task status update failed. Task bean index < 0", null, IcDebugMessageLogger.DEBUG_ERROR);
								}				
							} else if (taskSuccessStatus.getProperty(currentTaskId).equals("NA")){
								
								int npos = installActionObject.getIndexOfTaskId(currentTaskId);
								if(npos > -1){
									this.taskBar.setTaskStatus(npos,0);
								} else {
									IcDebugMessageLogger.printDebugMessage("IcInstallAction", "fireTaskStatus", 101, "Task status update failed. Task bean index < 0", null, IcDebugMessageLogger.DEBUG_ERROR);
								}				
							} else {
								installErrorsHaveOccurred = true;	// Sets that one or more errors has occurred during the install phase
								
								int npos = installActionObject.getIndexOfTaskId(currentTaskId);
								if(npos > -1){
									this.taskBar.setTaskStatus(npos,3);
								} else {
									IcDebugMessageLogger.printDebugMessage("IcInstallAction", "fireTaskStatus", 101, "Task status update failed. Task bean index < 0", null, IcDebugMessageLogger.DEBUG_ERROR);
								}				
							}
							// Updates the new task id
							
							int npos = installActionObject.getIndexOfTaskId(taskBean);
							if(npos > -1){
								this.taskBar.setTaskStatus(npos,1);
							} else {
								IcDebugMessageLogger.printDebugMessage("IcInstallAction", "fireTaskStatus", 101, "Task status update failed. Task bean index < 0", null, IcDebugMessageLogger.DEBUG_ERROR);
							}				
							
							// Sets the new currentTaskId to the argument value
							currentTaskId = taskBean;
						}
					}
				}
			}
		}
		
		// Logs user messages to the taskbean message buffer
		public void logUserMessage(String taskBean, String UIcompornment){
			if (userLogMessages == null){
	    		userLogMessages  = new Vector();
			}
			String m = "MESSAGE_FROM";
			if(resourceBundle != null){
				try{
					m = resourceBundle.getString("MESSAGE_FROM");
				} catch (MissingResourceException mre){
					IcDebugMessageLogger.printDebugMessage("IcInstallAction", "logUserMessage", 101, "Unable to load resource strings: MESSAGE_FROM.", mre, IcDebugMessageLogger.DEBUG_ERROR);
				}
			}
			
			// A named message is stored as a four-entry block: blank line, "MESSAGE_FROM: name",
			// text, blank line. An unnamed one is a single line, as used by updateProgress.
			if(taskBean != null){
				userLogMessages.addElement("\n");
				userLogMessages.addElement(m + ": " + taskBean);
				userLogMessages.addElement(UIcompornment);
				userLogMessages.addElement("\n");
			} else {
				userLogMessages.addElement(UIcompornment);
			}
		} 
		
		private void setLogViewer(){
			String pTitle = "LOG_VIEWER";
			String pPropertyHeading = "INSTALL_LOG_MESSAGES";
			String pNoMessageError = "NO_LOG_MESSAGES";
			if(resourceBundle != null){
				try{
					pTitle = resourceBundle.getString("LOG_VIEWER");
					pPropertyHeading = resourceBundle.getString("INSTALL_LOG_MESSAGES");
					pNoMessageError = resourceBundle.getString("NO_LOG_MESSAGES");
				} catch (MissingResourceException mre){
					IcDebugMessageLogger.printDebugMessage("IcInstallAction", "setLogViewer", 101, "Unable to load resource strings: LOG_VIEWER, INSTALL_LOG_MESSAGES, NO_LOG_MESSAGES.", mre, IcDebugMessageLogger.DEBUG_ERROR);
				}
			}
			// A new viewer is built on every call, so the log file and the View Log button reflect
			// the messages up to this point.
			logViewer = new IcLogViewerDialog(wizFrame,pTitle,true);
			SimpleAttributeSet textAttributeSet = new SimpleAttributeSet();
	    	StyleConstants.setFontFamily(textAttributeSet, "dialog");
	    	DefaultStyledDocument logDoc = new DefaultStyledDocument();
	    	
	    	// The heading and date are written only when a message vector exists, while an empty
	    	// vector still gets the heading followed by the "no messages" text.
	    	if(userLogMessages != null){
			    Enumeration strEnum = userLogMessages.elements();		
					
				// Adds an article heading to the log
				try{
					GregorianCalendar calendar = new GregorianCalendar();
					// Calendar.MONTH is zero-based, hence + 1. The date is written as
					// month-day-year without zero padding.
					String theDate = (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE) + "-" + calendar.get(Calendar.YEAR);    
					logDoc.insertString(logDoc.getLength(), pPropertyHeading + " \n",textAttributeSet);
					logDoc.insertString(logDoc.getLength(), theDate+"\n",textAttributeSet);
					logDoc.insertString(logDoc.getLength(), "\n\n\n",textAttributeSet);
				} catch (BadLocationException ble) {
					IcDebugMessageLogger.printDebugMessage("IcInstallAction", "setLogViewer", 101, "A BadLocationExceptionSetting was thrown while calling logDoc.insertString(...).", ble, IcDebugMessageLogger.DEBUG_ERROR);
				}
				
				if(!userLogMessages.isEmpty()){
					// Loads the given document
					    while(strEnum.hasMoreElements()){
							try{
			    	  			logDoc.insertString(logDoc.getLength(),((String)strEnum.nextElement())+ "\n",textAttributeSet);
			    			} catch (BadLocationException ble) {
								IcDebugMessageLogger.printDebugMessage("IcInstallAction", "setLogViewer", 101, "A BadLocationExceptionSetting was thrown while calling logDoc.insertString(...).", ble, IcDebugMessageLogger.DEBUG_ERROR);
			    			}
			    	  }
				} else {
					// Loads the given document
					try{
		  				logDoc.insertString(logDoc.getLength(),pNoMessageError,textAttributeSet);
		  			} catch (BadLocationException ble) {
						IcDebugMessageLogger.printDebugMessage("IcInstallAction", "setLogViewer", 101, "A BadLocationExceptionSetting was thrown while calling logDoc.insertString(...).", ble, IcDebugMessageLogger.DEBUG_ERROR);
		  			}
		    	  }
			} else {
					// Loads the given document
					try{
		  				logDoc.insertString(logDoc.getLength(),pNoMessageError,textAttributeSet);
		  			} catch (BadLocationException ble) {
						IcDebugMessageLogger.printDebugMessage("IcInstallAction", "setLogViewer", 101, "A BadLocationExceptionSetting was thrown while calling logDoc.insertString(...).", ble, IcDebugMessageLogger.DEBUG_ERROR);
		  			}
		    	  } 
		   	  try {
		    	logViewer.loadDocument(logDoc);	
				// Record the current date and time, names the
				// log accordingly
				GregorianCalendar calendar = new GregorianCalendar();  
				// HOUR is the 12-hour field (0 to 11) and is not padded, so at 15:07:09 the name
				// starts "install_log_3_7_9" and AM_PM then adds "_PM". At noon HOUR is 0.
				String timeStamp = "install_log_" + calendar.get(Calendar.HOUR) + "_" + calendar.get(Calendar.MINUTE) + "_" + calendar.get(Calendar.SECOND);
				if(calendar.get(Calendar.AM_PM) == 0){
					timeStamp = timeStamp + "_AM";
				} else {
					timeStamp = timeStamp + "_PM";
				}
				timeStamp = timeStamp +"$" + (calendar.get(Calendar.MONTH) + 1) + "_" + calendar.get(Calendar.DATE) + "_" + calendar.get(Calendar.YEAR);
				
				timeStamp = timeStamp + ".log";
				
				// Gets the install root directory
				String installDir = null;
			
				// Uses the resolved install directory on Windows and /opt
				// on other platforms
				if(System.getProperty("os.name").toUpperCase().indexOf("WINDOW") > -1){
					// Only os.name values containing "WINDOW" use the resolved install directory;
					// every other system writes under /opt.
					installDir = IcInstallAction.super.resolveString("$D(install)");
				} else {
					installDir = "/opt";
				}
				
				// Appends a File separator to installDir if one does not already exist
				if(!installDir.endsWith(File.separator)){
					installDir = installDir + File.separator;
				}

				String logDirectory = installDir + "IBM" + File.separator + "Information" + File.separator + "support" + File.separator + "logs";
				
				// Creates the log directory
				File tempFile = new File(logDirectory);
				// The result of mkdirs is not checked. If the directory cannot be made,
				// writeViewToFile fails and the IOException branch below logs it, while the viewer
				// still holds the document.
				tempFile.mkdirs();
				
				String logFile = logDirectory + File.separator + timeStamp;
				
				// Writes to the output stream
				logViewer.writeViewToFile(new File(logFile));
				
				// Sets the default dirs to the location of the log file
				logViewer.preSetSaveDialogDir(logDirectory);
			} catch (Exception e) {
				// IOException is logged as a write failure and anything else as a load failure,
				// even if it came from building the path.
				if( e instanceof IOException){
					IcDebugMessageLogger.printDebugMessage("IcInstallAction", "setLogViewer", 101, "An Exception was thrown while calling viewer.writeViewToFile(...).", e, IcDebugMessageLogger.DEBUG_ERROR);
			  	}else{
					IcDebugMessageLogger.printDebugMessage("IcInstallAction", "setLogViewer", 101, "An Exception was thrown while calling viewer.loadDocument(...).", e, IcDebugMessageLogger.DEBUG_ERROR);
			  	}	
			}
		} 
		
		private void displayLogViewer(){
			if (logViewer != null){
				logViewer.setVisible(true);
			}
		}
		
		// Pause and resume for the billboard proc
		public void suspendImageContainer(){
			// Only the built-in disabled images are swapped here. With billboards on, only the
			// flag changes and run() stops advancing.
			if(!installActionObject.getIcBillboardsEnabled()){
				setImageContainerIcon(disabledBillboardImage);
			}
			imageContainerSuspended = true;
		}
		public void resumeImageContainer(){
			if(!installActionObject.getIcBillboardsEnabled()){
				setImageContainerIcon(disabledBillboardAnimation);
			}
			imageContainerSuspended = false;
		}
		
		public void setImageContainerIcon(ImageIcon imageIcon){
			// A null icon clears the label without resizing it. This method is also called from
			// the billboard thread.
			if(imageIcon != null){
				(this.imageContainer).setSize(imageIcon.getIconWidth(),imageIcon.getIconHeight());
			}
			
			(this.imageContainer).setIcon(imageIcon);
			wizFrame.validate();
		}
		
		public void endBillboards(){
			// The success image appears only when there was neither a cancel nor an error; every
			// other ending shows the cancel image.
			if(!IcInstallAction.this.getInstallHasBeenCancelled() && !installErrorsHaveOccurred){
				if(this.billboardSuccessImage != null){
					setImageContainerIcon(this.billboardSuccessImage);
				} else {
					IcDebugMessageLogger.printDebugMessage("IcInstallAction", "endBillboards", 101, "Unable to load ending success billboard image. == null", null, IcDebugMessageLogger.DEBUG_ERROR);
				}
			} else {
				if(this.billboardCancelImage != null){
					setImageContainerIcon(this.billboardCancelImage);
				} else {
					IcDebugMessageLogger.printDebugMessage("IcInstallAction", "endBillboards", 101, "Unable to load ending cancel billboard image. == null", null, IcDebugMessageLogger.DEBUG_ERROR);				
				}
			}
			if(wizFrame != null)
				wizFrame.validate();
		}
	
		// Routine called if the user presses a button in the custom status renderer
		public void actionPerformed(ActionEvent e){
			if(e.getSource() == okBut){
				synchronized(this){
					// installIsFinished also ends the billboard loop in run(). It is set only
					// here, so the loop continues until OK is pressed, not merely until the
					// install ends.
					try{ installIsFinished = true; notify(); } catch(IllegalMonitorStateException imse){ IcDebugMessageLogger.printDebugMessage("IcInstallAction", "actionPerformed", 101, "Thread notify method failed to notify.", imse, IcDebugMessageLogger.DEBUG_ERROR); }
				}
	
			} else  if (e.getSource() == cancelBut) {
				cancelRoutine();
			} else if(e.getSource() == viewLogBut){
				displayLogViewer();
			}
		}
		
	
		// Thread that centers the enlarged wizard frame and cycles the billboard images while the program is running
		public void run(){
			if(wizFrame != null){
				int w = wizFrame.getWidth();
				int h = wizFrame.getHeight();
				
				Dimension dimLend = Toolkit.getDefaultToolkit().getScreenSize();
				// The run thread resizes and centres the frame once, then endProgress restores 640
				// x 470 without re-centring.
				wizFrame.setSize(787, 568);
				// Centres the enlarged frame using integer halves. On a 1280 x 1024 screen: 640 -
				// 393 = 247 across and 512 - 284 = 228 down.
				int hLend = ((dimLend.width)/(2) - (wizFrame.getSize()).width/2);
	      		int vLend = ((dimLend.height)/(2) - (wizFrame.getSize()).height/2); 
				wizFrame.setLocation(hLend,vLend);
				int theBillboardCount = 0;
				if (enabledBillboardImages != null){
					// Cycles the images in array order, wrapping to 0. While suspended the index
					// does not move, but the loop still sleeps.
					while(!this.installIsFinished && enabledBillboardImages.length > 0){
						if(theBillboardCount >= enabledBillboardImages.length){
							theBillboardCount = 0;
						}
						
						if(!imageContainerSuspended){
							setImageContainerIcon(enabledBillboardImages[theBillboardCount]);
							++theBillboardCount;
						}
						// The wait time is read on every pass, so a change takes effect on the
						// next image; 5 gives 5 * 1000 = 5000 ms.
						try{ Thread.sleep((installActionObject.getIcBillboardsWaitTime())*1000); } catch(InterruptedException ie){ IcDebugMessageLogger.printDebugMessage("IcInstallAction", "run", 101, "Thread sleep method failed to sleep.", ie, IcDebugMessageLogger.DEBUG_ERROR); }
					}
				}
			}
			
			
		} 
		
		public void windowActivated(WindowEvent e) {}
		public void windowDeactivated(WindowEvent e) {}
		public void windowClosing(WindowEvent e){
			// After endProgress has enabled OK, closing the window acts as OK. Before that it
			// opens the same cancel prompt as the Cancel button.
			if(endProgressRoutineHasBeenExecuted && okBut.isEnabled())
				okBut.doClick();
			else
				cancelRoutine();
		}
		public void windowOpened(WindowEvent e) {}
		public void windowClosed(WindowEvent e) {}
		public void windowIconified(WindowEvent e) {}
		public void windowDeiconified(WindowEvent e) {}	
	}
}
