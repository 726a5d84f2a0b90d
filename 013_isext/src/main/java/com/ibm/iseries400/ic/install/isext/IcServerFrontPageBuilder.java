package com.ibm.iseries400.ic.install.isext;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.IFSJavaFile;
import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.MutableOperationState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
This bean is used to dynamically build the frontpage.htm
in the server installation tree.
**/
public class IcServerFrontPageBuilder extends ProductAction
{
    //================================
    //Information Variables
    //================================
	private MutableOperationState operationStateObject				= null;
	private String taskId											= null;
    private String statusLabelText									= null;
    private String installActionBeanId								= null;
    private AS400 as400Object 										= null;
    /**
     * 1208 is UTF-8. install replaces this with OVERALL_CCSID when that property parses as an
     * integer.
     */
    private int ccsidValue 											= 1208;
    
	//Resource Bundle used to load localized message strings.
  	private static ResourceBundle resourceBundle = null;
  	
  	/**
  	 * If the bundle cannot be loaded, it stays null and every lookup in this class uses its key
  	 * name instead.
  	 */
  	static 
  	{
  		try 
  		{
  			resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
  		}
  		catch (MissingResourceException e)
  		{
  			IcDebugMessageLogger.printDebugMessage("IcServerFrontPageBuilder", "static", 49, "Unable to load resource bundle.", e, IcDebugMessageLogger.DEBUG_ERROR);
  			resourceBundle = null;
  		}
  	}
  	
  	public void install(ProductActionSupport productactionsupport) 
        throws ProductException
    {
  		operationStateObject = productactionsupport.getOperationState();
  		IcInstallAction iia = null;
  		
  		try
  		{
  			// Failure is only logged. With iia null, task bar status and user messages are skipped
  			// for the rest of the run.
  			iia = (IcInstallAction)getServices().getValue(installActionBeanId);
  		}
  		catch (Exception e)
  		{
  			IcDebugMessageLogger.printDebugMessage("IcServerFrontPageBuilder", "install", 101, "Failed to get the Install Action bean.  Task Bar updates may not work as expected.", e, IcDebugMessageLogger.DEBUG_ERROR);
  		}
  		
  		// Cancellation is checked before anything is written to the server.
  		if(!checkOperationState(productactionsupport.getOperationState()))
  		{
  			IcDebugMessageLogger.printDebugMessage("IcServerFrontPageBuilder", "install", 49, "checkOperationState detected that install has been cancelled.", null, IcDebugMessageLogger.DEBUG_ERROR);
   	        throw new ProductException(new Exception("Install has been cancelled."));
  		}
  		else 
  		{
  			if(iia != null)
  			{
 	   			// A cancel flagged on the install bean aborts the action before its task is shown
 	   			// as running.
 	   			if(iia.getInstallHasBeenCancelled())
 	   			{
 	   				throw new ProductException(new Exception("Install has been cancelled."));
 	   			}
 	   			
 	   			//Set the icon in the task bar for this action to running.
 	   			iia.setTaskBarItemStatus(taskId, "TASK_RUNNING");
  			}

  			//Set the value of this component's status label.
  			((AsynchronousOperation)operationStateObject).getProgress().setStatusDescription(resolveString(getStatusLabelText()));
  	   			
  	        try
  	    	{	    	
  	    		as400Object = (AS400)getServices().getValue("AS400_OBJECT");
  	    		
  	    		if(as400Object == null)
  	    		{
  	    			throw new Exception("The AS400 Object obtained from the wizard services properties == null.");
  	    		}

  	    		String serverDestination = (String)getServices().getValue("SERVER_DESTINATION");	    			
  	    		String currentLanguage = ((Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_LANG");
  	    		String currentVersion = ((Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_VERSION");
  	    		String currentRelease = ((Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_RELEASE");
  	    			
  	    		if(currentLanguage == null || currentVersion == null || currentRelease == null)
  	    		{
  	    			throw new Exception("Unable to load PACKAGE_INFO_PROPERTIES: currentLanguage, currentVersion, currentRelease - from the wizard services properties list.");
  	    		}
  	    		else
  	    		{
  	    			// The parent's absolute location, minus the product install location prefix,
  	    			// gives the component's path relative to the product root. That path is
  	    			// appended to SERVER_DESTINATION.
  	    			String rawIS400Destination = getParentComponent().getAbsoluteInstallLocation();
  	    			    				
  	    			String formattedIs400Destination = rawIS400Destination.substring(this.getProductTree().getInstallLocation(
  	    				this.getProductTree().getBean("PRODUCT_BEAN")).length(), rawIS400Destination.length()
  	    			).replace(File.separatorChar, IFSJavaFile.separatorChar);

  	    			if(!serverDestination.endsWith(IFSJavaFile.separator))
  	    			{
  	    				serverDestination = serverDestination + IFSJavaFile.separator;
  	    			}
  	    				
  	    			// The leading separator is dropped so that the join below does not produce a
  	    			// doubled separator.
  	    			if(formattedIs400Destination.startsWith(IFSJavaFile.separator))
  	    			{
  	    				formattedIs400Destination = formattedIs400Destination.substring(1, formattedIs400Destination.length());
  	    			}
  	    				
  	    			serverDestination = serverDestination + formattedIs400Destination;
  	    				
  	    			// formattedISDestination always ends in a separator, so file names can be
  	    			// concatenated directly.
  	    			String formattedISDestination = serverDestination;
  	    				
  	    			if(!formattedISDestination.endsWith(IFSJavaFile.separator))
  	    			{
  	    				formattedISDestination = formattedISDestination + IFSJavaFile.separator;
  	    			}
  	    				
  	    			// A missing OVERALL_CCSID makes parseInt throw. The run then falls back to
  	    			// 1208, which is UTF-8. The value applies to every file this action writes.
  	    			try
  	    			{
  	    				String ccsidString = ((Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_CCSID");
  	    				ccsidValue = Integer.parseInt(ccsidString);
  	    			}
  	    			catch(Exception e)
  	    			{
  	    				IcDebugMessageLogger.printDebugMessage("IcServerFrontPageBuilder", "install", 101, "Unable to set specific CCSID - will use 1208 as default.", e, IcDebugMessageLogger.DEBUG_ERROR);
  	    				ccsidValue = 1208;
  	    			}
  	    		    // ^ - The following code will look for the index file that matches the local version.
  	    			//     If it is not found, the original file shipped with the install is used.
  	    			operationStateObject.updatePercentComplete(30, 10, 100);
  	    			BufferedReader bufferedReader = null;
  	    			Vector installationDataVector = new Vector();
  	    			String line = null;
  	    				
  		    		// ^ - Read in the file data
  	    			if(new IFSJavaFile(as400Object, formattedISDestination + "indexv" + currentVersion + "r" + currentRelease + ".htm").exists())
  	    			{
  	    				bufferedReader = new BufferedReader(new InputStreamReader(new IFSFileInputStream(as400Object, new IFSJavaFile(as400Object, formattedISDestination + "indexv" + currentVersion + "r" + currentRelease + ".htm"), -1)));
  	    			}
  	    			else
  	    			{
  	    				// Path is relative to the installer's working directory.
  	    				bufferedReader = new BufferedReader(new FileReader(".." + File.separator + "info" + File.separator + "serverfrontpage.htm"));
  	    			}
  	    				
  	    			// Reading stops at the end of the file.
  	    			while((line = bufferedReader.readLine()) != null)
  	    			{
  	    				installationDataVector.addElement(line);
  	    			}
  	    				
  	    			bufferedReader.close();
  	    				
  	    			operationStateObject.updatePercentComplete(30, 30, 100);
  	    				
  		    		// ^ - Parse the file data for the selected language
  		    		installationDataVector = parseAs400IndexFile(installationDataVector, as400Object.getSystemName(), currentLanguage);
  	    			    		
  					// ^ - Trim the vector's capacity to its current size
  		    		installationDataVector.trimToSize();
  		    		
  	    			operationStateObject.updatePercentComplete(30, 40, 100);
  	    				
  	    			// ^ - Write the updated file data out
  	    			PrintWriter pW = new PrintWriter(new IFSFileOutputStream(
  	    				as400Object, 
  	    				new IFSJavaFile(as400Object, formattedISDestination + "indexv" + currentVersion + "r" + currentRelease + ".htm"),
  	    				-1,	//-1 = Use default buffering
  	    				false, //Do not append when the file already exists.
  	    				ccsidValue //CCSID of the file (1208 = UTF-8)
  	    			));
  	    				
  	    			for(int i = 0; i < installationDataVector.size(); i++)
  	    			{
  	    				pW.println((String)installationDataVector.elementAt(i));
  	    			}
  	    				
  	    			pW.close();
  	    			if(pW.checkError())
  	    				throw new Exception("Unable to write the index page to the server.");

  	    			// Each title defaults to its resource key when the bundle or string is
  	    			// unavailable. iSeriesTitle is never localized.
  	    			String informationCenterTitle = "INFORMATION_CENTER";
  	    			String iSeriesTitle = "iSeries Information Center V5R3";
  	    			String eserverHwTitle = "ESERVERHW_INFORMATION_CENTER";

  	    			if(resourceBundle != null)
  	    			{
  	    				try
  	    				{
  	    					informationCenterTitle = resourceBundle.getString("INFORMATION_CENTER");
  	    					eserverHwTitle = resourceBundle.getString("ESERVERHW_INFORMATION_CENTER");
  	    				}
  	    				catch(MissingResourceException f)
  	    				{
  	    					IcDebugMessageLogger.printDebugMessage("IcServerFrontPageBuilder", "addAllVersionsAsLinksToAllIndexFiles", 101, "Unable to load resource strings: INFORMATION_CENTER, ESERVERHW_INFORMATION_CENTER.", f, IcDebugMessageLogger.DEBUG_ERROR);
  	    				}
  	    			}
  	    					    			    
  	    			Vector frontpageHTML = new Vector();
  	    			    			
  	    			frontpageHTML.addElement("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
  	    			frontpageHTML.addElement("<html>"); 
  	    			frontpageHTML.addElement("<head>"); 
  	    			frontpageHTML.addElement("<title>" + informationCenterTitle + "</title>"); 
  	    			frontpageHTML.addElement("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">"); 
  	    			frontpageHTML.addElement("</head>"); 
  	    			frontpageHTML.addElement("<body>"); 
  	    			frontpageHTML.addElement("<div align=\"center\">"); 
  	    			frontpageHTML.addElement("<p>&nbsp;</p>"); 
  	    			// These link targets are fixed and do not depend on currentVersion or
  	    			// currentRelease.
  	    			frontpageHTML.addElement("<p><font size=\"5\"><a href=\"indexv5r3.htm\">" + iSeriesTitle + "</a></font></p>"); 
  	    			frontpageHTML.addElement("<p>&nbsp;</p>"); 
  	    			frontpageHTML.addElement("<p><font size=\"5\"><a href=\"indexv1r2.htm\">" + eserverHwTitle + "</a></font></p>"); 
  	    			frontpageHTML.addElement("</div>"); 
  	    			frontpageHTML.addElement("</body>"); 
  	    			frontpageHTML.addElement("</html>"); 
  	    		
  	    			// ^ - Write the front page data out
  	    			pW = new PrintWriter(new IFSFileOutputStream(
  	    				as400Object, 
  	    				new IFSJavaFile(as400Object, formattedISDestination + "frontpage" + ".htm"),
  	    				-1,	//-1 = Use default buffering
  	    				false, //Do not append when the file already exists.
  	    				ccsidValue //CCSID of the file (1208 = UTF-8)
  	    			));
  	    			    				
  	    			for(int i = 0; i < frontpageHTML.size(); i++)
  	    			{
  	    				pW.println((String)frontpageHTML.elementAt(i));
  	    			}
  	    			    				
  	    			pW.close();
  	    			if(pW.checkError())
  	    				throw new Exception("Unable to write the front page to the server.");
  	    		
  	    		}
  	    	}
  	        //Exception occurred building the front page.
  	        catch (Exception e)
  	        {
  	    		if(iia != null)
  	   			{
  	    			//Set the icon in the task bar for this action to the error icon.
  	    			iia.setTaskBarItemStatus(taskId, "TASK_ERROR");
  	   			}
  	   			    			
  				IcDebugMessageLogger.printDebugMessage("IcServerFrontPageBuilder", "install", 101, "Exception thrown while dynamically creating the front page.", e, IcDebugMessageLogger.DEBUG_ERROR);

  				// Falls back to the key text if the localized string cannot be loaded.
  				String pageErrorMessage = "NO_BUILD_FRONT_PAGE";
  				if(resourceBundle != null)
  				{
  					try
  					{
  						pageErrorMessage = resourceBundle.getString("NO_BUILD_FRONT_PAGE");
  					}
  					catch(MissingResourceException f)
  					{
  						IcDebugMessageLogger.printDebugMessage("IcServerFrontPageBuilder", "install", 101, "Unable to load resource strings: NO_BUILD_FRONT_PAGE.", f, IcDebugMessageLogger.DEBUG_ERROR);
  					}
  				}

  				if(iia != null)
  				{
  					iia.logUserMessage(getTaskId(), pageErrorMessage);
  				}
  		
  	    		throw new ProductException(e);
  	        }
  	    		
  	    	operationStateObject.updatePercentComplete(30, 10, 100);	    		
  		}
    }
  	
  	/**
  	 * Rewrites the index file so that only the block for languageCode is shown. The block runs
  	 * from the line holding "<!--" + code to the line holding "/" + code + "-->". Both marker
  	 * lines are replaced by self-closed comments, which uncomments what lies between. Null lines
  	 * are dropped.
  	 */
  	private Vector parseAs400IndexFile(Vector installationDataVector, String systemName, String languageCode)
  	{
  		Vector newVector = new Vector();
  		String openingToken = "<!--" + languageCode;
  		String closingToken = "/" + languageCode + "-->";
		IcDebugMessageLogger.printDebugMessage("IcServerFrontPageBuilder", "parseAs400IndexFile", 898, "Searching to remove comment for lanuage code: " + languageCode, null, IcDebugMessageLogger.DEBUG_INFO);  		
  		// -1 means outside the language block. 0 marks the opening line, and each later line in
  		// the block adds one, so 3 is the third line after the opening marker.
  		int commentCount = -1;
  		int individualIndex;
  		
  		String currentLine;
  		
		for(individualIndex = 0; individualIndex < installationDataVector.size(); individualIndex++) 
  		{
  			currentLine = (String)installationDataVector.elementAt(individualIndex);
  			
  			if(currentLine != null)
  			{
  				if(commentCount > -1)
  				{
  					commentCount++;
  				}
  				
  				// A second opening marker resets the count to 0, even inside a block.
  				if(currentLine.indexOf(openingToken) > -1)
  				{
  					commentCount = 0;
  					newVector.addElement(openingToken + "-->");
  				}
				else if(commentCount == 3)
  				{
  					// ^ - The third line after the opening token holds the link to point at this system.
  					int makeLinkIndex = currentLine.indexOf("href=") + 6;
  					int replaceFromImpliedHttpStart = currentLine.indexOf("/infocenter/", makeLinkIndex);
  						
  					// When there is no href or no "/infocenter/" after it, this line is not added
  					// to the result.
  					if(makeLinkIndex > 5 && replaceFromImpliedHttpStart > -1 && replaceFromImpliedHttpStart <= currentLine.length()) 
  					{
  						String preLink = currentLine.substring(0, makeLinkIndex);
  						String postLink = currentLine.substring(replaceFromImpliedHttpStart, currentLine.length());
  						currentLine = preLink + "http://" + systemName + ":80" + postLink;						
  						newVector.addElement(currentLine);
  					}						
					
					IcDebugMessageLogger.printDebugMessage("IcServerFrontPageBuilder", "parseAs400IndexFile", 898, "Unable to add default url link for language code: " + languageCode, null, IcDebugMessageLogger.DEBUG_ERROR);
  				}
  				else if(currentLine.indexOf(closingToken) > -1)
  				{
  					newVector.addElement("<!--" + closingToken);
  					commentCount = -1;
  				}
  				else
  				{
  					newVector.addElement(currentLine);
  				}
  			}
  		}
  		
  		return newVector;
  	}
  	
  	/**
  	This method is used to add the other index files present in the 
  	given directory as hyperlinks to each index file found there.
  	
  	@param ifs The directory to be searched for index files.
  	*/
  	private void addAllVersionsAsLinksToAllIndexFiles(IFSJavaFile ifs) 
  		throws Exception
  	{
  		// ^ - The local version string will be read from the resource bundle.
  		String localVersion = "LOCAL_VERSION";

  		if(resourceBundle != null)
  		{
  			try
  			{
  				localVersion = resourceBundle.getString("LOCAL_VERSION");
  			}
  			catch(MissingResourceException f)
  			{
  				IcDebugMessageLogger.printDebugMessage("IcServerFrontPageBuilder", "addAllVersionsAsLinksToAllIndexFiles", 101, "Unable to load resource strings: LOCAL_VERSION.", f, IcDebugMessageLogger.DEBUG_ERROR);
  			}
  		}
  		
  		// ^ - Now search the given directory for the other index files.
  		String ifscjPath = ifs.getAbsolutePath();

  		// ^ - Ensure the path string ends in a separator token.
  		if(!ifscjPath.endsWith(IFSJavaFile.separator))
  		{
  			ifscjPath = ifscjPath + IFSJavaFile.separator;
  		}
  		
  		// ^ - Create a list of files found in the search path
  		String[] fileList = ifs.list();

  		// ^ - For each file found in the path, check to see if it is an index file.
  		//     If it is, append a set of hyperlinks to the other index files to it.
  		for(int fileIndex = 0; fileIndex < fileList.length; fileIndex++)
  		{
  			Vector tempVector = new Vector();
  			String indexFilePath = fileList[fileIndex];
  			BufferedReader ifsReader = null;
  			PrintWriter ifsWriter = null;
  			
  			// ^ - Determine if the current file in the path is actually an index file
  			IFSJavaFile currentIFS = new IFSJavaFile(as400Object, ifscjPath + indexFilePath);
  			
  			// Any regular file whose name contains "index" qualifies, not only names that start
  			// with it.
  			if(indexFilePath.indexOf("index") > -1 && currentIFS.isFile())
  			{
  				// ^ - Read this index file into a temporary vector up to the closing body tag,
  				//     insert the hyperlinks and write it back to the file it was read from.
  				ifsReader = new BufferedReader(new InputStreamReader(new IFSFileInputStream(as400Object,
  					new IFSJavaFile(as400Object, ifscjPath + indexFilePath), -1
  				)));
				
				String ifsReaderLine;
  				while((ifsReaderLine = ifsReader.readLine()) != null)
  				{
					tempVector.addElement(ifsReaderLine);
  					
					if(ifsReaderLine.indexOf("</body>") > -1)
					{
						Vector explicitLinksVector = new Vector();
  						
  						for(int c = 0; c < fileList.length; c++)
  						{
  							// index.htm and the file being rewritten are never linked.
  							if(!fileList[c].trim().equals("index.htm") && !fileList[c].trim().equals(indexFilePath) && fileList[c].indexOf("index") > -1
  								&& new IFSJavaFile(as400Object, ifscjPath + fileList[c]).isFile())
  							{
  								// Assumes the name starts with "index" and contains a dot. For
  								// example, "indexv5r3.htm" gives "v5r3", shown as "V5R3 - " plus
  								// the local version text.
  								String versionString = fileList[c].substring(5, fileList[c].indexOf("."));
  								String availableVersionLinkString = versionString.toUpperCase() + " - " + localVersion;
  								explicitLinksVector.addElement("<BR><a href=\"/infocenter/" + fileList[c] + "\"><font color=\"#FFFFFF\"><u>" + availableVersionLinkString + "</u></font></a>");
  							}
  						}
						
						for(int c = 0; c < explicitLinksVector.size(); c++)
						{
							tempVector.addElement(explicitLinksVector.elementAt(c));
						}
						
						// ^ - All available versions have been added in the form of links.
						//     Finish off the HTML file with the closing element.
						tempVector.addElement("</html>");
						break;
  					}
  				}

				// ^ - Close the reader
  				ifsReader.close();
  					
  				// ^ - Write the temp vector out to the file
  				ifsWriter = new PrintWriter(new IFSFileOutputStream(as400Object, 
  					new IFSJavaFile(as400Object, ifscjPath + fileList[fileIndex]),
  					-1,false,ccsidValue
  				));
  				    				
  				for(int i = 0; i < tempVector.size(); i++)
  				{
  					ifsWriter.println((String)tempVector.elementAt(i));
  				}
  				    				
  				ifsWriter.close();
  			}
  		}    		  		
  	}  
    
    //Estimated time needed by this action.
  	public int getEstimatedTimeToInstall()
    {
        int estimateTime = 30;

        return estimateTime;
    }
  	
    public void setInstallActionBeanId(String i)
    {
    	installActionBeanId = i;
    }
    
    public String getInstallActionBeanId()
    {
    	return installActionBeanId;
    }
  	
    //Sets the task ID for this component.  This is the ID that the install bean
    //needs to update the status of this task bar item.
    public void setTaskId(String newTaskId)
    {
    	taskId = newTaskId;
    }
  	
    //Gets the task ID for this component.  This is the ID that the install bean
    //needs to update the status of this task bar item.
    public String getTaskId()
    {
    	return taskId;
    }
  	
    public void setStatusLabelText(String newStatus)
    {
    	statusLabelText = newStatus;
    }
    
    public String getStatusLabelText()
    {
        // A null label is stored as an empty string, so the status description is never set from
        // null.
        if (statusLabelText == null)
        {
            statusLabelText = "";
        }
        
        return statusLabelText;
    }
}
