package com.ibm.iseries400.ic.wizards.uc;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.IFSJavaFile;
import com.ibm.as400.opnav.universalconnection.UniversalConnectionWizard;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.as400.ui.framework.java.MessageBoxDialog;
import com.ibm.as400.util.api.ServiceFileIOException;
import com.ibm.as400.util.api.ServicesMappingTable;
import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.update.IcUCInformationUpdateManager;
import com.ibm.iseries400.ic.utilities.update.IcUpdateServer;
import com.ibm.ua.install.Feature;
import com.ibm.ua.install.Plugin;
import com.ibm.ua.install.UpdateManagerAS400;
import com.ibm.ua.install.actions.EclipseInstallUtilitiesAS400;
import com.ibm.ua.install.actions.FeatureState;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * This class implements the DataBean interface for the doc update wizard panels.  It
 * is used to convey information between any of the wizard panels and the
 * wizard beans.
 * 
 */
public class DUData implements DataBean {
    
    // ==================================================================================
    // === Finals and static variables ==================================================
    // ==================================================================================
    
    
    // The host class we use to download the XML file
    private static final String JAVA_XML_DOWNLOAD_CLASS    = "com.ibm.iseries400.ic.wizards.uc.DocUpdateFtpXmlFile";
    
    // This parameter is used to add icinstconfig.jar and jt400.jar to the classpath for the above class
    private static final String JAVA_HOST_CLASSPATH        = ":/QIBM/UserData/infocenter/{0}/java/pgm/icinstconfig.jar"
            								   		       + ":/QIBM/UserData/infocenter/{0}/java/pgm/jt400.jar";
    
    // Path of the trace file written by the above class
    private static final String JAVA_HOSTTRACE_PATH        = "/QIBM/UserData/infocenter/{0}/java/pgm/icwizardsuc.trc";

    // After downloading the XML file, we go read it - this is the path to the file
    private static final String MASTER_XML_FILE            = "/QIBM/UserData/infocenter/{0}/uc{1}/info"; //$NON-NLS-1$

    private static final String LOCAL_XML_FILE			   = "/QIBM/UserData/infocenter/{0}/info"; //$NON-NLS-1$
    
    // Units appended to the package sizes shown in the summary table
    private static final String PACKAGE_SIZE_UNITS = " KB"; //$NON-NLS-1$
    
    // Formats for the summary results
    public static final int SUMMARY_FORMAT_TABLE = 0;
    public static final int SUMMARY_FORMAT_MULTICOLUMNTABLE = 1;
    public static final int SUMMARY_FORMAT_PARAGRAPH = 2;
    public static final int SUMMARY_FORMAT_MULTIPLE = 3;
    public static final int SUMMARY_FIELD_COUNT = 4;
    
    // Minimum version/release that supports Doc Updates
    public static final int MIN_DOC_VERSION = 5;
    public static final int MIN_DOC_RELEASE = 2;
    
    public final static int MAX_PARMS = 10;
    
    
    
    
    // ==================================================================================
    // === Member variables =============================================================
    // ==================================================================================

    private int m_iSummaryFormat = SUMMARY_FORMAT_MULTICOLUMNTABLE;
    private boolean m_bDownloadFailure = false;
    private String m_sDownloadFailure;
    
    private String m_sTracePath;
    private String m_sVersionString;
    private String m_sMappedServer;

    private DocUpdateWizard m_wizard;
    private String m_sCurrentLevel;
    private String m_sUpdateLevel;
    private UniversalConnectionWizard 	m_UCW;
    private String m_sSummaryText;
    private String m_sFormattedSummaryText;
    private String m_sConnectionName;
    
    private AS400Message[] m_msgsDownloadMessages;
    
    // We will use this to track if we attempted the download
    private boolean m_bMasterXMLDownloaded = false;
    private boolean m_bMasterXMLDownloadAttempted = false;
   
    
    private Vector updateFeatureStatesList = new Vector();
    private List featuresInstalled= new ArrayList();
    
    private boolean showTable = false;
    
    private MyThread saveThread = null;
    private boolean m_bDownloadInProgress = false;
    
    
    // Force access through synchronized methods.
    public synchronized void setDownloadInProgress(boolean bDownloadInProgress)
    {
        // Assign the flag.
        m_bDownloadInProgress = bDownloadInProgress;
    }
    
    
    public synchronized boolean isDownloadInProgress()
    {
        // Return the flag.
        return m_bDownloadInProgress;
    }
    
    
    /**
     * Stores the Universal Connection Wizard.
     * @param ucw
     */
    public void setUCW(UniversalConnectionWizard ucw)
    {
    	// Save it
    	m_UCW = ucw;
    }
    
    
    /**
     * Here we will return the Universal Connection Wizard object
     * @return UniversalConnectionWizard
     */
    public UniversalConnectionWizard getUCW()
    {
    	return m_UCW;
    }
    
    
    
    
    /**
     * Constructor.
     * @param as400 The system to work with.
     * @param wizard The doc update wizard.
     */
    public DUData(AS400 as400, DocUpdateWizard wizard)
    {
    	
        super();
        
        // Save the wizard
        m_wizard = wizard;
        
        // Save the as400
        m_as400 = as400;
        
        m_sVersionString = m_wizard.getVersionRelease();
        
    }
    
    
    /**
     * Returns the wizard object
     */
    public DocUpdateWizard getDocUpdateWizard()
    {
    	return m_wizard;
    }
    
    
    /**
     * Returns the format you have selected to display your summary information
     */
    public int getSummaryFormat()
    {
    	return m_iSummaryFormat;
    }

    
    /**
     * Sets the actual summary data or the error message.
     * @param sSummaryText Summary text or error message
     */
    public void setSummaryDataText(String sSummaryText)
    {
        
        m_sSummaryText = sSummaryText;
        
    }
    
    
    
    /**
     * Returns the summary data or the error info.
     * @return Summary text to display
     */
    public String getSummaryDataText()
    {
    	
    	if (isDownloadInProgress()) { return ""; }
    	
        return m_sSummaryText;    
  
    }
    
    
    
    /**
     * Returns the connection name for universal connections.
     * @return Connection name
     */
    public String getConnectionName()
    {
        
        return m_sConnectionName;    
        
    }
    
    
    
    /**
     * Sets the connection name
     * @param sConnectionName Your connection name.
     */
    public void setConnectionName(String sConnectionName){
    	m_sConnectionName = sConnectionName;
    }
    
    
    
    private AS400 m_as400;
    
    /**
     * Returns the name of the mapped server.
     * @return Name of mapped server.
     */
    public String getMappedServer() throws ServiceFileIOException
    {
    	if (m_sMappedServer == null){
    		ServicesMappingTable smt = new ServicesMappingTable(m_as400);
    		smt.open();
    		m_sMappedServer = smt.getDocRecord(true).getIPAddress();
	        
    	}
        return m_sMappedServer;    
        
    }
    
    
    
    /**
     * Flag indicating whether or not you encountered an error.
     * @return True if you encountered a download error
     */
    public boolean isDownloadError()
    {
        
        return m_bDownloadFailure;    
        
    }
    
    
    
    /**
     * Sets the error flag.
     * @param bDownloadFailure Your error flag
     */
    public void setDownloadError(boolean bDownloadFailure)
    {
        
        m_bDownloadFailure = bDownloadFailure;    
        
    }
    
    
    /**
     * Returns the download error text we encountered during a download failure.
     * We need to store this so any of the YES/NO/Cancel buttons won't wipe out the message
     */
    public String getDownloadErrorText()
    {
    	return m_sDownloadFailure;
    }
    
    
    /**
     * Sets the download error text 
     */
    public void setDownloadErrorText(String s)
    {
    	m_sDownloadFailure = s;
    }
    
    
    
    /**
     * Sets the formatted summary information
     * @param sDataText HTML table page for viewing
     */
    public void setFormattedSummaryDataText(String sDataText)
    {
        m_sFormattedSummaryText = sDataText;    
        
    }
    
    
    /**
     * Returns the formatted summary information
     * @return HTML page - should be a simple table
     */
    public String getFormattedSummaryDataText()
    {
    	return m_sFormattedSummaryText;     
        
    }
    
    
    
    
    public void save(){
    	
    	// First check if there are any features to update
    	if (updateFeatureStatesList.size()==0) return;
  
        PanelSaveProgress ProgressPanel = new PanelSaveProgress();
        
        saveThread = new MyThread(ProgressPanel,updateFeatureStatesList);
        saveThread.start();
    }
    
    
    public void load(){
    	//dummy data
    	m_sCurrentLevel="111"; //$NON-NLS-1$
    	m_sUpdateLevel="112"; //$NON-NLS-1$
    	m_sConnectionName = DocUpdateWizardUtility.getString("IDS_DOC_CONNECTION_NAME"); //$NON-NLS-1$
    }
    
    public Capabilities getCapabilities(){
    	return null;
    }
    
    public void verifyChanges(){
    	
    }
    
    
    public Vector getSummaryData(){
        Vector localVector = new Vector();

    	m_bMasterXMLDownloadAttempted = true;
    	m_bMasterXMLDownloaded=true;
        URL redirectURL = null;
    	
        IFSJavaFile eclipseInstallDir = new IFSJavaFile(m_as400,"qibm/userdata/eclipse");

    	UpdateManagerAS400 updateManager = null;
    	try{
    		updateManager = new UpdateManagerAS400(eclipseInstallDir, m_as400);
    	}catch (Exception e){
    		IcDebugMessageLogger.printDebugMessage("IcIFSAddRemoveInfoSelectionBean", "loadTreeModel", 101, "Unable to connect to server.", e, IcDebugMessageLogger.DEBUG_ERROR); //$NON-NLS-1$ //$NON-NLS-2$
    	}
    	try{
    		redirectURL = UpdateManagerAS400.getRedirect("V5R4/5733-IC1/iseries", new URL("http://publib.boulder.ibm.com/infocenter/iseries/v5r3/topic/update/"+"update.properties")); //$NON-NLS-1$ //$NON-NLS-2$
    	}catch(Exception e){
    	       // File download failed
            updateFeatureStatesList.clear();
 
            // Tell the user about the problem
            localVector.add(DocUpdateWizardUtility.getString("IDS_ERROR_XML_MISSING"));  //$NON-NLS-1$

            
            String[] sParms = new String[1];
            sParms[0] = e.getLocalizedMessage();
            
            if (sParms[0] == null || sParms[0].length() == 0){
            	// At least this tells us something!
            	sParms[0] = e.toString(); 
            }
            sParms[0] = ""; // that looks better
    		localVector.add(MessageFormat.format(DocUpdateWizardUtility.getString("IDS_ERROR_DOWNLOADING_FILES"), (Object[]) sParms)); //$NON-NLS-1$
    		
            // Close wait status
            m_wizard.closeStatus();
    		return localVector;
    	}

 	
    	if (m_bMasterXMLDownloadAttempted == true){
	        // If download of IFS fails, need to provide txt message as to what 
	        // went wrong
	        if (!m_bMasterXMLDownloaded) {
	 
	            // Tell the user about the problem
	            localVector.add(DocUpdateWizardUtility.getString("IDS_ERROR_XML_MISSING"));  //$NON-NLS-1$

	            // Tell them where the trace is
	            String[] sParms = new String[2];
	            sParms[0] = m_sTracePath;
	            sParms[1] = m_as400.getSystemName();
	        
	            localVector.add(MessageFormat.format(DocUpdateWizardUtility.getString("IDS_ERROR_CHECK_HOST_TRACE"), (Object[]) sParms)); //$NON-NLS-1$
	            
	        } 

	        else {
	    		//
	    		//	Compare the installed features against the available ones
	    		//	to find the features that can be updated
	    		//
	
	        
		        try  {
		        	
		        	new IcUCInformationUpdateManager();
		        
		        	featuresInstalled.clear();
		                DocUpdateWizardUtility.TraceInfo("--Get installed features--");

		        	featuresInstalled = updateManager.getInstalledFeatures();
		        	
		        	DocUpdateWizardUtility.TraceInfo("--Get available features--");
		        	List featuresRepository = updateManager.getAvailableFeatures(redirectURL);
		        		      	
		        	updateFeatureStatesList.clear();
		        	DocUpdateWizardUtility.TraceInfo("--Get features to install (getUpdateFeatureStates)--");
		        	updateFeatureStatesList = updateManager.getUpdateFeatureStates(featuresInstalled, featuresRepository);
		        	
		        	String sPath = MessageFormat.format(MASTER_XML_FILE, new Object[]{m_sVersionString, m_wizard.getLanguageCode()});
		        	
		        	new IFSJavaFile(m_as400, sPath);
		        	
		        	String[] packages = new String[updateFeatureStatesList.size()];
		        	
		            // Load the packages we will try to update
				   	for (int i=0; i < updateFeatureStatesList.size(); ++i) {
					    Feature feature = null;
					    FeatureState featureState = (FeatureState)updateFeatureStatesList.get(i);
					    long s;
					    
					    feature = featureState.getFeature();
					    
					    String oldVersion = getOldVersion(feature.getId());
					    
					    // Logic to tell us that if the file is less than 1024, let's show 1 KB so 
					    // we don't give errant zeros
					    s = feature.installSize();
					    
					    if (s<1024){
					    	s=1;
					    } else {
					    	s = s/1024;
					    }
					    	
					    packages[i] = feature.getLabel() + ";" + oldVersion + ";" + feature.getVersion() + ";" + s;
	
				  	} 
		        	
		        	
		        	// Now that we loaded the data, store it in the summary panel
		        	if (packages.length == 0) {
		        		// No updates necessary
		        		localVector.add(DocUpdateWizardUtility.getString("IDS_NO_UPDATES")); //$NON-NLS-1$
		        	} else {
		            	// If we get data, does the user want to show a table or just paragraph data
		        		if (showTable) {
		        			localVector = formatPackageStrings(packages);
		        		}
		        		else {
		        			// Load table data
		        			localVector.add(DocUpdateWizardUtility.getString("IDS_LOADING_DATA")); //$NON-NLS-1$
		        		}
		        	}
		        	
		        } catch (Exception e){
		            // Trace error
		            DocUpdateWizardUtility.TraceError("Error in DUData::getSummaryData - loading packages", e);
	
		            String sTitle;
		            
		            sTitle = DocUpdateWizardUtility.m_StringTable.getString("IDS_DOC_WIZARD_TITLE");
		            
		            String[] sParms = new String[1];
		            sParms[0] = e.getLocalizedMessage();
		            
		            if (sParms[0] == null || sParms[0].length() == 0){
		            	// At least this tells us something!
		            	sParms[0] = e.toString(); 
		            }
		    		MessageBoxDialog.showMessageDialog(null, //$NON-NLS-1$
		    		        MessageFormat.format(DocUpdateWizardUtility.getString("IDS_ERROR_LOADING"), (Object[]) sParms), sTitle, 0);	        
		        	localVector.add(MessageFormat.format(DocUpdateWizardUtility.getString("IDS_ERROR_LOADING"), (Object[]) sParms)); //$NON-NLS-1$
		        }
	        }
    	
    	}
    	
    	
    	return localVector;
    }
    
    
    
    
    private Vector formatPackageStrings(String[] packages)
    {
    	
    	Vector pkgInfo = new Vector();
    	Vector parms = new Vector();
    	
    	pkgInfo.add(DocUpdateWizardUtility.getString("IDS_SUMMARY_TABLE_HEADING")); //$NON-NLS-1$
    	
    	parms.add(DocUpdateWizardUtility.getString("IDS_SUMMARY_TABLE_PACKAGE")); //$NON-NLS-1$
    	parms.add(DocUpdateWizardUtility.getString("IDS_SUMMARY_TABLE_INSTALLED_LEVEL")); //$NON-NLS-1$
    	parms.add(DocUpdateWizardUtility.getString("IDS_SUMMARY_TABLE_AVAILABLE_LEVEL")); //$NON-NLS-1$
    	parms.add(DocUpdateWizardUtility.getString("IDS_SUMMARY_TABLE_SIZE")); //$NON-NLS-1$
    	
    	pkgInfo.add(parms);
    	
    	// Loop through the package strings and format them
    	for (int i=0; i < packages.length; ++i) {
    			
    		parms = new Vector();
    		String[] pkgparms = parsePackageString(packages[i]);
    		
    		parms.add(pkgparms[0]);
    		parms.add(pkgparms[1]);
    		parms.add(pkgparms[2]);
    		
    		// Try to add the size
    		parms.add(pkgparms[3] + PACKAGE_SIZE_UNITS);
    		
    		pkgInfo.add(parms);
    	}

    	return pkgInfo;

    }
    
    
    /**
     * This method parses out the package string to return a String[] of text to display in the summary table
     * and other areas of the panels
     * @param pkgString The package string with its all-up info
     * @return Package info
     */
    private String[] parsePackageString(String pkgString) {
    	
    	// The order is here according to SUMMARY_TABLE_PACKAGE, 
    	// SUMMARY_TABLE_INSTALLED_LEVEL, SUMMARY_TABLE_AVAILABLE_LEVEL,
    	// SUMMARY_TABLE_SIZE.
    	
    	String[] parms = new String[4];
    	
	    StringTokenizer stTok = new StringTokenizer(pkgString, ";"); //$NON-NLS-1$
	    
	    if (stTok.countTokens() != 4) {
	    	throw new IllegalArgumentException(DocUpdateWizardUtility.getString("IDS_ERROR_INVALID_UPDATE_STRING"));
	    }
	    
	    int iOffset = 0;
	    
	    while (stTok.hasMoreTokens()) {
	    	parms[iOffset] = stTok.nextToken();
	    	++iOffset;
	    }

    	return parms;
    }
    
    
    
    
    
    /**
     * Returns the text to be displayed in the summary page
     * @return Summary text to show
     */
    public String getSummaryText()
    {
    	// If we are downloading, blank the text
    	String sSummaryText = ""; //$NON-NLS-1$
    	
    	if (isDownloadInProgress()) { return ""; }
    	
       	if (m_bDownloadFailure == false) {
     		sSummaryText = DocUpdateWizardUtility.m_StringTable.getString("IDS_DOC_WIZARD_SUMMARY"); //$NON-NLS-1$
       	}
    	else {
    		sSummaryText = getDownloadErrorText();
    	}
        	
    	return sSummaryText;

    }
    
    public String getFinishText()
    {
    	// If we are downloading, blank the text
    	String sFinishText = ""; //$NON-NLS-1$
    	
    	if (isDownloadInProgress()) { return ""; }
    	
       	if (m_bDownloadFailure == false) {
       		sFinishText = DocUpdateWizardUtility.m_StringTable.getString("IDS_DOC_WIZARD_FINISH"); //$NON-NLS-1$
       	}
        	

    	return sFinishText;

    }
    
    
    
    /** 
     * Prepares the host program that downloads our XML file to the I5
     */
    public boolean downloadXMLToServer() throws Exception {

    	HostJavaProgram javaProgram;
    	String[] sProgramParms;

    	
    	//
    	// 1) Append the classpath with our stuff and set up the host class.
    	//
   		String sXMLClassPath = MessageFormat.format(JAVA_HOST_CLASSPATH, new Object[]{m_sVersionString});
   		
   		// save this out so we can display it on the summary panel to trace files
   	    m_sTracePath = MessageFormat.format(JAVA_HOSTTRACE_PATH, new Object[]{m_sVersionString});
   		
   		// Host program that downloads the XML file
	    javaProgram = new HostJavaProgram(m_as400, JAVA_XML_DOWNLOAD_CLASS, sXMLClassPath);                	    
	    
	    /*
	     * 2) Server, Path, version all get passed in here
	     */
        sProgramParms = new String[4];
    	
        sProgramParms[0] = m_sVersionString;                                
        sProgramParms[1] = m_wizard.getLanguageCode();
        
        IcUpdateServer icServer = m_wizard.getServerInfo();
        
        if (icServer == null){
        	// We have a problem because we didn't get our server/path info                       
        	String sMsg = DocUpdateWizardUtility.getString("IDS_ERROR_CONTACT_SUPPORT"); //$NON-NLS-1$
        	DocUpdateWizardUtility.TraceError("Null icServer object in downloadXMLToServer");
        	throw new Exception(sMsg);            

        }
        else {

            // Here we need to get the mapped server name followed by our path

            try {
		        String sServer = getMappedServer();
		        String sPath   = icServer.getPathToUpdates();
		        
		        if (sPath != null && sPath.length() > 0) {
		        	sServer += "/" + sPath; //$NON-NLS-1$ //$NON-NLS-2$
		        }            	
		        sProgramParms[2] = sServer;
        	} catch (ServiceFileIOException sfe){
        		// Had trouble loading the mapped server info
        		String[] sParms = new String[1];
        		sParms[0] = sfe.toString();
        		
        		throw new Exception(MessageFormat.format(DocUpdateWizardUtility.getString("IDS_ERROR_UCW_CONFIGURE_FILE"), (Object[])sParms));
        		
        	}
            sProgramParms[3] = m_sTracePath;
        	
        	javaProgram.setParms(sProgramParms);
        	
        	// Indicate that we want to show the data in a Table if we can return data
        	showTable = true;
        
        	return true;                	
        }
        
    }
    
    
    
    /**
     * Returns the messages that occurred during the download.
     * @return Download messages.
     */
    public AS400Message[] getDownloadMessages()
    {
        return m_msgsDownloadMessages;
        
    }
    
    
    
    class MyThread extends Thread{

    	private PanelSaveProgress ProgressPanel;
	    private Vector updateFeatureStatesList = new Vector();
		
	    
    	public MyThread(PanelSaveProgress panel,Vector vector){
    		super();
    		ProgressPanel = panel;
    		updateFeatureStatesList = vector;
    	}
    	
    	public void run(){
    		
    		// Resource bundle.
    		ResourceBundle rbUtilities = null;
    		try {
    		    rbUtilities = ResourceBundle.getBundle("com.ibm.iseries400.ic.utilities.mri.IcUtilitiesRes"); //$NON-NLS-1$
    		}
    		catch (MissingResourceException mre) {
    		    IcDebugMessageLogger.printDebugMessage("IcListGetter", "IcListGetter", 108, "Unable to load resource bundle.", mre, IcDebugMessageLogger.DEBUG_ERROR); //$NON-NLS-1$  //$NON-NLS-2$
    		}

    		// Resource strings.
    		String sPrepareToCopy = ""; //$NON-NLS-1$
    		String sCopyingFile = ""; //$NON-NLS-1$
    		if (rbUtilities != null) {
    		    try {
    		    	sPrepareToCopy = rbUtilities.getString("ICFILECOPIER.PREPARE_TO_COPY"); //$NON-NLS-1$
    		        sCopyingFile = rbUtilities.getString("ICFILECOPIER.COPYING_FILE"); //$NON-NLS-1$
    		    }
    		    catch (MissingResourceException mre) {
    				IcDebugMessageLogger.printDebugMessage("IcListGetter", "IcListGetter", 73, "Unable to load resource strings: OK_TEXT, CANCEL_TEXT.", mre, IcDebugMessageLogger.DEBUG_ERROR); //$NON-NLS-1$  //$NON-NLS-2$
    		    }
    		}
    		
    		// Resource bundle.
    		ResourceBundle rbWizards = null;
    		try {
    		    rbWizards = ResourceBundle.getBundle("com.ibm.iseries400.ic.wizards.mri.IcWizardsRes"); //$NON-NLS-1$
    		}
    		catch (MissingResourceException mre) {
    		    IcDebugMessageLogger.printDebugMessage("DUData", "static", 49, "Unable to load resource bundle: com.ibm.iseries400.ic.wizards.mri.IcWizardsRes", mre, IcDebugMessageLogger.DEBUG_ERROR); //$NON-NLS-1$  //$NON-NLS-2$
    		}

    		// Resource strings.
    		String sClose = ""; //$NON-NLS-1$
    	    String sFinish = ""; //$NON-NLS-1$
    		if (rbWizards != null) {
    		    try {
    		    	sClose = rbWizards.getString("CLOSE"); //$NON-NLS-1$
    		    	sFinish = rbWizards.getString("FINISHED") + "."; //$NON-NLS-1$//$NON-NLS-1$
    		    }
    		    catch (MissingResourceException mre) {
    				IcDebugMessageLogger.printDebugMessage("DUData", "startWizard", 101, "Unable to load resource strings: ERROR_MESSAGE, NO_COMM_HOST", mre, IcDebugMessageLogger.DEBUG_ERROR); //$NON-NLS-1$  //$NON-NLS-2$
    		    }
    		}
    		   		
    		// Resource bundle.
    		ResourceBundle rbFramework = null;
    		try {
    		    rbFramework = ResourceBundle.getBundle("com.ibm.iseries400.ic.framework.mri.IcJFrameWorkRes"); //$NON-NLS-1$
    		} catch (MissingResourceException mre) {
    		    IcDebugMessageLogger.printDebugMessage("DUData", "static", 49, "Unable to load resource bundle: com.ibm.iseries400.ic.framework.mri.IcJFrameWorkRes", mre, IcDebugMessageLogger.DEBUG_ERROR); //$NON-NLS-1$  //$NON-NLS-2$
    		}
    		// Resource strings.
    		String sFileSaveFailed = ""; //$NON-NLS-1$
    		if (rbFramework != null) {
    		  try {
    		      sFileSaveFailed = rbFramework.getString("FILE_SAVE_FAILED"); //$NON-NLS-1$
    		  }
    		  catch (MissingResourceException mre) {
    			IcDebugMessageLogger.printDebugMessage("IcOpsNavTaskPadWizardManager", "startWizard", 101, "Unable to load resource strings: ERROR_MESSAGE, NO_COMM_HOST", mre, IcDebugMessageLogger.DEBUG_ERROR); //$NON-NLS-1$  //$NON-NLS-2$
    		  }
    		}
    		
        	ProgressPanel.initialize();
        	ProgressPanel.setTitle(DocUpdateWizardUtility.getString("IDS_SAVE_TITLE")); //$NON-NLS-1$
        	ProgressPanel.SetButton(false);
        	ProgressPanel.show();
        	ProgressPanel.AppendArea(sPrepareToCopy);
        	ProgressPanel.SetTextButton(sClose);
        	ProgressPanel.SetProgressValue(1);
    		
        	boolean isUpdate = updateFeatureStatesList.size() == 0 ? false : true;
        	
        	if (isUpdate){
	        			
			System.out.println("Executing the batch file"); //$NON-NLS-1$

			
			// create the UpdateManager instance
	        IFSJavaFile eclipseInstallDir = new IFSJavaFile(m_as400,"qibm/userdata/eclipse"); //$NON-NLS-1$
	        
	        
	        
	    	UpdateManagerAS400 updateManager=null;
	    	try{
	    		updateManager = new UpdateManagerAS400(eclipseInstallDir, m_as400);
	    	}catch (Exception e){
	    		IcDebugMessageLogger.printDebugMessage("IcIFSAddRemoveInfoTransferTask", "execute", 101, "Unable to connect to server for updating.", e, IcDebugMessageLogger.DEBUG_ERROR); //$NON-NLS-1$ //$NON-NLS-2$
	    		ProgressPanel.AppendArea(sFileSaveFailed);
	    		ProgressPanel.SetButton(true);
	    		return;
	        }
	    		
	    		// Calculate the total size of the features
	    		int totalSize =0;
	    		for (int i=0; i< updateFeatureStatesList.size();i++){
	    			FeatureState featureState = (FeatureState)updateFeatureStatesList.get(i);
	    			totalSize += ((int)getFeatureSize(featureState.getFeature()));
	    		}
	    		int featuresSize = 0;
	    		URL redirectURL = null;
	    		try{
	    		     redirectURL = UpdateManagerAS400.getRedirect("V5R4/5733-IC1/iseries", new URL("http://publib.boulder.ibm.com/infocenter/iseries/v5r3/topic/update/" + "update.properties"));
	    		}catch (Exception e){
	    			System.out.print(e.getLocalizedMessage());
	    			ProgressPanel.AppendArea(sFileSaveFailed);
	    			ProgressPanel.SetButton(true);
	    			return;
	    		}
	    		for (int i=0; i<updateFeatureStatesList.size();i++){

	    			Feature feature = ((FeatureState)updateFeatureStatesList.get(i)).getFeature();

	    			String label = sCopyingFile + " " + feature.getLabel(); //$NON-NLS-1$
	    			ProgressPanel.AppendArea(label);
	    			
	    			featuresSize += ((int)getFeatureSize(feature));
	    			float value = (((float)featuresSize / totalSize) * 90);
	    			System.out.print("valor" + (int)value); //$NON-NLS-1$
	    			ProgressPanel.SetProgressValue((int)value);
	    			String _featureID = feature.getId();
	    			String _oldVersion = getOldVersion(feature.getId());
	    			try{
	    				updateManager.updateFeature(redirectURL,_featureID,feature.getVersion());
			    		updateManager.uninstallFeature(_featureID, _oldVersion);
	    			}catch (Exception e){
	    				System.out.print(e.getLocalizedMessage());
	    				ProgressPanel.AppendArea(sFileSaveFailed + " " + feature.getLabel()); //$NON-NLS-1$
	    			}


	    			}
        		
	    		ProgressPanel.AppendArea(sFinish);
    		
	    		// stop the server
		    	try{
		    		EclipseInstallUtilitiesAS400.stopServer(m_as400);
		    		System.out.print("server stopped"); //$NON-NLS-1$
		    	}catch (Exception e){
		    	IcDebugMessageLogger.printDebugMessage("IcIFSAddRemoveInfoTransferTask", "execute", 101, "Couldn't stop Eclipse Help server.", e, IcDebugMessageLogger.DEBUG_ERROR); //$NON-NLS-1$ //$NON-NLS-2$
		    		ProgressPanel.AppendArea(sFileSaveFailed);
		    		ProgressPanel.SetButton(true);
		    		return;
		    	}

    		// start the infocenter	
	         try {
	            EclipseInstallUtilitiesAS400.startServer(m_as400);
	         }
	         catch (Exception e) {
	        	 IcDebugMessageLogger.printDebugMessage("IcIFSAddRemoveInfoTransferTask", "execute", 101, "Couldn't start Eclipse Help server.", e, IcDebugMessageLogger.DEBUG_ERROR); //$NON-NLS-1$ //$NON-NLS-2$
	             ProgressPanel.AppendArea(sFileSaveFailed);
	             ProgressPanel.SetButton(true);
	             return;
	         }
        	}
        	
        	// Progress value 100%
        	ProgressPanel.SetProgressValue(100);
        	// Enable the button
        	ProgressPanel.SetButton(true);
        	
    	}
    	
    }
    
    public long getFeatureSize(Feature feature){
    	
    	int size=0;
    	
    	Plugin[] plugins = feature.getPlugins();
    	
    	for (int i=0; i< plugins.length; i++)
    			size +=plugins[i].getInstallSize();
    	
    	// Size in KB, at least 1
    	if (size < 1024) size = 1; else size =size/1024; 
    	
    	return (long)size;
    }
    
    
    public String getOldVersion(String feature_id){
		for (int i=0; i<featuresInstalled.size(); i++) {
			  
			Feature feature = (Feature)featuresInstalled.get(i);
		  
			// check if the feature id matches
			if (feature_id.compareTo(feature.getId()) == 0) {
			   
				// Return the installed version
				return  feature.getVersion();
				  
			}
		  
		} 
		return "0";
    }
    
    
    public class PanelSaveProgress extends Frame{

    	private TextArea TextArea = null;
    	
    	private JPanel Panel = null;

    	private JPanel Panel2 = null;

    	private JPanel Panel3 = null;

    	private JPanel Panel1 = null;

    	private JPanel Panel4 = null;

    	private Button OkBtn = null;

    	private JPanel Panel5 = null;

    	private JProgressBar m_progress = null;
    	
    	/**
    	 * This method initializes TextArea	
    	 * 	
    	 * @return java.awt.TextArea	
    	 */
    	private TextArea getTextAreab() {
    		if(TextArea == null) {
    			TextArea = new TextArea();
    		}
    		return TextArea;
    	}

    	/**
    	 * This method initializes Panel	
    	 * 	
    	 * @return javax.swing.JPanel	
    	 */
    	private JPanel getPanel() {
    		if(Panel == null) {
    			Panel = new JPanel();
    			Panel.setLayout(new BorderLayout());
    			Panel.add(getTextArea(), java.awt.BorderLayout.CENTER);
    			Panel.add(getPanel2(), java.awt.BorderLayout.WEST);
    			Panel.add(getPanel3(), java.awt.BorderLayout.EAST);
    			Panel.add(getPanel1(), java.awt.BorderLayout.SOUTH);
    		}
    		return Panel;
    	}

    	/**
    	 * This method initializes TextArea	
    	 * 	
    	 * @return java.awt.TextArea	
    	 */
    	private TextArea getTextArea() {
    		if(TextArea == null) {
    			TextArea = new TextArea("", /*rows*/0, /*columns*/0, /*scrollbars*/1);
    		} 
    		return TextArea;
    	}

    	/**
    	 * This method initializes Panel2	
    	 * 	
    	 * @return javax.swing.JPanel	
    	 */
    	private JPanel getPanel2() {
    		if(Panel2 == null) {
    			Panel2 = new JPanel();
    		}
    		return Panel2;
    	}

    	/**
    	 * This method initializes Panel3	
    	 * 	
    	 * @return javax.swing.JPanel	
    	 */
    	private JPanel getPanel3() {
    		if(Panel3 == null) {
    			Panel3 = new JPanel();
    		}
    		return Panel3;
    	}

    	/**
    	 * This method initializes Panel1	
    	 * 	
    	 * @return javax.swing.JPanel	
    	 */
    	private JPanel getPanel1() {
    		if(Panel1 == null) {
    			GridLayout gridLayout1 = new GridLayout();
    			Panel1 = new JPanel();
    			Panel1.setLayout(gridLayout1);
    			gridLayout1.setRows(2);
    			gridLayout1.setColumns(1);
    			Panel1.add(getPanel4(), null);
    			Panel1.add(getPanel5(), null);
    		}
    		return Panel1;
    	}

    	/**
    	 * This method initializes Panel4	
    	 * 	
    	 * @return javax.swing.JPanel	
    	 */
    	private JPanel getPanel4() {
    		if(Panel4 == null) {
    			Panel4 = new JPanel();
    			Panel4.setLayout(new FlowLayout());
    			Panel4.add(getM_progress(), null);
    		}
    		return Panel4;
    	}

    	/**
    	 * This method initializes OkBtn	
    	 * 	
    	 * @return java.awt.Button	
    	 */
    	private Button getOkBtn() {
    		if(OkBtn == null) {
    			OkBtn = new Button();
    			OkBtn.setLabel("asdfsdf");
    		}
    		return OkBtn;
    	}

    	/**
    	 * This method initializes Panel5	
    	 * 	
    	 * @return javax.swing.JPanel	
    	 */
    	private JPanel getPanel5() {
    		if(Panel5 == null) {
    			Panel5 = new JPanel();
    			Panel5.add(getOkBtn(), null);
    		}
    		return Panel5;
    	}

    	/**
    	 * This method initializes m_progress	
    	 * 	
    	 * @return javax.swing.JProgressBar	
    	 */
    	private JProgressBar getM_progress() {
    		if(m_progress == null) {
    			m_progress = new JProgressBar();
    		}
    		return m_progress;
    	}
    	
    	/**
    	 * This is the default constructor
    	 */
    	public PanelSaveProgress() {
    		super();
    		initialize();
    	}

    	/**
    	 * This method initializes this
    	 */
    	private void initialize() {

    		URL iconURL = DUData.class.getResource("ah2004.gif"); //$NON-NLS-1$
    		Image icon = (iconURL != null) ? Toolkit.getDefaultToolkit().getImage(iconURL) : null;
    	      
    		this.add(getPanel());
    		this.setBounds(300, 300, 383, 227);
    		this.setTitle("");
    		this.setIconImage(icon);
    		TextArea.setEditable(false);
    	}
    	
    	// Adds text into the TextArea
    	public void AppendArea(String text){
    		TextArea.append(text+ "\n"); //$NON-NLS-1$
    		this.repaint();
    	}
    	
    	// Enables or disables the button
    	public void SetButton(boolean status){
    		OkBtn.setEnabled(status);
    	}
    	
    	//Set the label of the button
    	public void SetTextButton(String text){
    		OkBtn.setLabel(text);
    	}
    	
    	//Set the maximum of the progress bar
    	public void SetProgresssMaximum(int number){
    		m_progress.setMaximum(number);    		
    	}
    	
    	//Set the value of the progress bar
    	public void SetProgressValue(int value){
    		m_progress.setValue(value);
    	}
    	
    	 public boolean action(Event event, Object what) {
    		 	// Any action closes the frame
    		 	hide();
    		 	dispose();
             	return true;
         }
    	
    }
    
    
    
    
}
