/*
 * Reconfigures and restarts the bundled Tomcat servlet engine as an InstallShield product action.
 * install first stops the engine with its shutdown script and waits. It then registers the startup
 * script to run at boot, as a registry Run value on Windows or an inittab entry on AIX, and has
 * WebappInstaller and TomcatInstaller edit web.xml and server.xml. After that it publishes the
 * port, retargets the Windows shortcuts, rewrites the start and stop scripts and runs the startup
 * script. Most steps log and swallow their own failures, but an error in an unguarded lookup or in
 * the shortcut update reaches the outer handler, which marks the task as failed and throws
 * ProductException. installActionBeanId must name the wizard's IcInstallAction bean for task bar
 * status and user messages to be reported.
 */
package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.FileUtils;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.MutableOperationState;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class IcConfigureServletEngine extends ProductAction
{
	//-------------------------------------------------------------------------------
	// Instance member fields
	//
	private String installActionBeanId = null;
	/**
	 * Task bar item identifier passed to the install action for status changes and for the user
	 * message written on failure.
	 */
	private String taskId = null;
	/**
	 * Text shown as the progress status description; install passes it through resolveString, so
	 * it may hold installer macros.
	 */
	private String statusLabelText = null;
	private String jvmLocation = null;
	
	/**
	 * Compared with "CDLINK" when the shortcut URL is built; any other value, null included,
	 * selects the language-specific page.
	 */
	private String installType = null;
    /**
     * Captured at the start of install and used for every progress update; it is cast to
     * AsynchronousOperation to set the status description.
     */
    private MutableOperationState operationStateObject = null;
    
    /**
     * Shared by all instances; stays null when the bundle cannot be loaded, and the failure
     * handler in install checks for that.
     */
    private static ResourceBundle resourceBundle = null;
    
    static
    {
        //-----------------------------------------------------------
        // Initialize the resource bundle for the class.
        //
        try
        {
            // Loaded once when the class is initialized, so a missing bundle is logged a single
            // time rather than on each install.
            resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
        }
        catch(MissingResourceException mre)
        {
            IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine","static",49,"Unable to load resource bundle.",mre,IcDebugMessageLogger.DEBUG_ERROR);
            resourceBundle = null;
        } 
    }
	
	//-------------------------------------------------------------------------------
	// Overriding methods
	//
	public void install(ProductActionSupport support) throws ProductException
    {
        // Everything before the outer try block below runs unguarded, so an exception up to the
        // status description update propagates without the task being marked as failed.
        operationStateObject = support.getOperationState(); 
        
		IcInstallAction installAction = null;
		
		//----------------------------------------------------------------
		// Look up the wizard install action bean.
		//
		try 
		{
			// If the lookup fails, installAction stays null and every later task bar update and
			// user message is skipped, while the configuration itself still runs.
			installAction = (IcInstallAction) getServices().getValue(installActionBeanId);
		}
		catch(Exception e)
		{
			IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine","install",57,"Failed to get the Install Action bean from the wizard services.  The Task Bar updates may not work as expected.",e,IcDebugMessageLogger.DEBUG_ERROR);
		}
		
		//-------------------------------------------------------------------------------
		// If the install has been cancelled, throw an exception to InstallShield
		// to stop this class and get back to the installer.
		//	    	
		if (! checkOperationState(support.getOperationState())) {
		    // Cancellation is checked two ways, through the operation state and through the
		    // install action's own flag; either one stops the action before the servlet engine is
		    // touched.
		    IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine", "install", 49, "checkOperationState detected that install has been cancelled.", null, IcDebugMessageLogger.DEBUG_ERROR);
		    throw (new ProductException(new Exception("Install has been cancelled."))); 
		}

		
		if (installAction != null && installAction.getInstallHasBeenCancelled() == true)
		{
			throw (new ProductException(new Exception("Install has been cancelled.")));
		}
		
		//----------------------------------------------------------------
		// Set the status of the task bar item to indicate that it is
		// in a running state.
		//
		if (installAction != null)
        {
            // Marked running only after both cancellation checks have passed.
            installAction.setTaskBarItemStatus(taskId,"TASK_RUNNING");
        }
		
        ((AsynchronousOperation) operationStateObject).getProgress().setStatusDescription(resolveString(getStatusLabelText())); 
        
		try
		{
			//----------------------------------------------------------------
			// Locate the bundled JRE.
			//
			String jreLocation = null;
			
			// Matching on the upper-cased os.name substring "WINDOW" covers every Windows name
			// variant.
			if (System.getProperty("os.name").toUpperCase().indexOf("WINDOW") > -1) 
			{
			    // On Windows the JRE lives under the resolved install directory; on other systems
			    // the path is fixed and resolveString leaves it unchanged.
			    jreLocation = FileUtils.canonizePath(resolveString("$D(install)\\IBM\\Information\\support\\java141\\jre"));
				
			}
			else
			{
			    jreLocation = FileUtils.canonizePath(resolveString("/opt/IBM/Information/support/java141/jre"));
			}

			//----------------------------------------------------------------
			// Update the path by adding the trailing slash if necessary
			//
			if (! jreLocation.endsWith(File.separator))
			{
				// The trailing separator lets later code append "bin" directly, so ".../jre"
				// becomes ".../jre/" and then ".../jre/bin/javaw".
				jreLocation = jreLocation + File.separator;
			}
			
			//----------------------------------------------------------------
			// Look up the product install location.
			//
			ProductService productService = (ProductService) getServices().getService("productService");
			// Every script, configuration and shortcut path below is built from this location; a
			// null value fails on endsWith and lands in the outer handler.
			String productLoc = (String) productService.getProductBeanProperty("/product.xml", "PRODUCT_BEAN", "absoluteInstallLocation");
			
			//----------------------------------------------------------------
			// Update the path by adding the trailing slash if necessary
			//
			if (! productLoc.endsWith(File.separator))
			{
				// With the separator in place, "tomcat" can be appended directly, giving
				// "<install>/tomcat".
				productLoc = productLoc + File.separator;
			}

			//----------------------------------------------------------------------------------
			// Values describing the installed package.
			//
			String ctryLang = ((Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_LANG");
			// All three values come from the same PACKAGE_INFO_PROPERTIES object; if it is
			// missing, the cast chain throws and the outer handler aborts the install.
			String version = ((Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_VERSION");
			String release = ((Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_RELEASE");
			// For a version of "5" and a release of "3" this yields "v5r3", which is used in the
			// shortcut URL and the folder name.
			String versionRelease = "v" + version + "r" + release;
	    
			// Stays 0 unless TomcatInstaller is created and reports a port, and 0 is then what
			// gets published.
			int port = 0;
			boolean isWindowsOperatingSystem = false;
			boolean isAixOperatingSystem = false;
			// At most one flag is set; on any other system every platform step is skipped, but
			// web.xml is still configured and port 0 is published.
			boolean isLinuxOperatingSystem = false;
			
			if (System.getProperty("os.name").toUpperCase().indexOf("WINDOW") > -1)
			{
				isWindowsOperatingSystem = true;
			}
			else if (System.getProperty("os.name").toUpperCase().indexOf("AIX") > -1)
			{
				isAixOperatingSystem = true;
			}
			else if (System.getProperty("os.name").toUpperCase().indexOf("LINUX") > -1)
			{
				isLinuxOperatingSystem = true;
			}
			
			//----------------------------------------------------------------------------------
			// Stop the servlet engine.
			//
			if (isWindowsOperatingSystem)
			{
				try
				{
					// Stops any engine already running from an earlier install before its
					// configuration files are rewritten.
					String batchJob = productLoc + "tomcat" + File.separator + "ic_shutdown.bat";
					
					IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine", "install", 42, "Attempting to stop the servlet engine: " + batchJob, null, IcDebugMessageLogger.DEBUG_INFO);
					// The one-element array keeps a path containing spaces as a single command,
					// and the working directory is the tomcat folder so the script's relative
					// paths resolve.
					Process process = Runtime.getRuntime().exec(new String[] { batchJob }, null, new File(productLoc + "tomcat"));
					BufferedReader in = new BufferedReader( new InputStreamReader(process.getInputStream()));
					
					String line = "";
					Vector outputVector = new Vector();
					// Output is read until end of stream or until the first line containing "EXIT"
					// in any case, so the read ends when the script reaches its exit line.
					while (line != null && line.toUpperCase().indexOf("EXIT") < 0 )
					{
						line = in.readLine();
						outputVector.addElement(line);
					}
					// The process is destroyed once reading ends instead of being waited on.
					process.destroy();
					
					String batchFileOutput = null;
					for (int i = 0; i < outputVector.size(); i++)
					{
						batchFileOutput = batchFileOutput + (String) outputVector.elementAt(i) + "\n";
					}
					IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine", "install", 42, "Output from servlet engine stop batch job:\n" + batchFileOutput, null, IcDebugMessageLogger.DEBUG_INFO);
					}
				catch(Exception e)
				{
					IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine", "install", 42, "Exception thrown while attempting to stop the servlet engine.", e, IcDebugMessageLogger.DEBUG_ERROR);
				}
			}
			else if (isAixOperatingSystem || isLinuxOperatingSystem)
			{
				try
				{
					// Unlike the Windows branch, the command is passed as a single string, which
					// Runtime.exec splits on whitespace.
					String batchJob = productLoc + "tomcat" + File.separator + "ic_shutdown.sh";
					
					IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine", "install", 42, "Attempting to stop the servlet engine: " + batchJob, null, IcDebugMessageLogger.DEBUG_INFO);
					Process process2 = Runtime.getRuntime().exec(batchJob, null, new File(productLoc + "tomcat"));
					BufferedReader in = new BufferedReader( new InputStreamReader(process2.getInputStream()));
					
					String line = "";
					Vector outputVector = new Vector();
					while (line != null && line.toUpperCase().indexOf("EXIT") < 0 )
					{
						line = in.readLine();
						outputVector.addElement(line);
					}
					process2.destroy();
					
					String batchFileOutput = null;
					for (int i = 0; i < outputVector.size(); i++)
				{
						batchFileOutput = batchFileOutput + (String) outputVector.elementAt(i) + "\n";
				}
					IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine", "install", 42, "Output from servlet engine stop batch job:\n" + batchFileOutput, null, IcDebugMessageLogger.DEBUG_INFO);
				}
				catch(Exception e)
				{
					IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine", "install", 42, "Exception thrown while attempting to stop the servlet engine.", e, IcDebugMessageLogger.DEBUG_ERROR);
				}
			}
			
			//----------------------------------------------------------------------------------
			// Wait 20 seconds after stopping the servlet engine.
			//
			Thread.sleep(20000);
				
			//----------------------------------------------------------------------------------
			// Register the servlet engine startup script.
			//
			if (isWindowsOperatingSystem)
			{
				// The path is wrapped in quotes so the Run entry still works when the install
				// location contains spaces.
				String registryEntry = "\"" + productLoc + "tomcat" + File.separator + "ic_startup.bat\"";
				
				Win32RegistryService win32RegistryService;
				win32RegistryService = (Win32RegistryService) getService("win32RegistryService");
				String subKey = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run";
				String key = "icservestart";
				boolean is64Bit = false;
				
				try
				{
					// Writes the value named icservestart under the Run subkey; a failure is only
					// logged, and the engine is then not started at login.
					win32RegistryService.setStringValue(4, subKey, key, is64Bit, registryEntry);
				}
				catch(Exception e)
				{
					IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine", "install", 42, "Exception thrown while attempting to set startup registry value.", e, IcDebugMessageLogger.DEBUG_ERROR);
				}
			}
			else if (isAixOperatingSystem)
			{
				// Add an inittab entry (<id>:<runlevel>:<action>:<command>), e.g.
				//infocenter::boot:sh /opt/IBM/Information/tomcat/ic_startup.sh
				try
				{
					// The inittab entry is passed to mkitab as one argument, so the spaces in it
					// do not split it.
					String batchJob = "mkitab infocenter::boot:sh " + productLoc + "tomcat/ic_startup.sh";
					
					IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine", "install", 42, "Attempting to update the startup script: " + batchJob, null, IcDebugMessageLogger.DEBUG_INFO);
					// The array form passes the entire inittab entry to mkitab as one argument;
					// the string logged above is only a readable form of it.
					Process process2 = Runtime.getRuntime().exec(new String[] { "mkitab", "infocenter::boot:sh " + productLoc + "tomcat/ic_startup.sh" }, null, new File(productLoc + "tomcat"));
					BufferedReader in = new BufferedReader( new InputStreamReader(process2.getInputStream()));
					
					String line = "";
					Vector outputVector = new Vector();
					while (line != null && line.toUpperCase().indexOf("EXIT") < 0 )
					{
						line = in.readLine();
						outputVector.addElement(line);
					}
					process2.destroy();
					
					String batchFileOutput = null;
					for (int i = 0; i < outputVector.size(); i++)
					{
						batchFileOutput = batchFileOutput + (String) outputVector.elementAt(i) + "\n";
					}
					IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine", "install", 42, "Output from AIX startup processing:\n" + batchFileOutput, null, IcDebugMessageLogger.DEBUG_INFO);
				}
				catch(Exception e)
				{
					IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine", "install", 42, "Exception thrown while attempting to add to startup file.", e, IcDebugMessageLogger.DEBUG_ERROR);
				}
			}
			
			// Called with the same arguments after each major phase of the action.
			operationStateObject.updatePercentComplete(50, 10, 100);
			  
			try
			{	
				String filePath = productLoc + "WEB-INF" + File.separator + "web.xml";
				// Resolves to the parent of the installer's current working directory, which is
				// handed to WebappInstaller along with the web.xml path.
				File currentFile = new File("." + File.separator + ".." );
				String dirLoc = FileUtils.canonizePath(currentFile.getAbsolutePath());
				// The instance is not kept; a failure while creating it is logged and the
				// remaining steps still run.
				new WebappInstaller(filePath, dirLoc);
			}
			catch(Exception e)
			{
				IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine", "install", 42, "Exception thrown while attempting to configure Tomcat server - web app installer.", e, IcDebugMessageLogger.DEBUG_ERROR);
			}
			
			IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine", "install", 42, "rootLoc: " + productLoc, null, IcDebugMessageLogger.DEBUG_INFO);

			TomcatInstaller tomcatInstaller = null;
			try
			{
				String filePath2 = productLoc + "tomcat" + File.separator + "conf" + File.separator + "server.xml";
				
				if (isWindowsOperatingSystem)
				{
					// Windows uses the one-argument constructor, while AIX and Linux also pass the
					// product location.
					tomcatInstaller = new TomcatInstaller(filePath2);
				}
				else if (isAixOperatingSystem || isLinuxOperatingSystem)
				{
					tomcatInstaller = new TomcatInstaller(filePath2, productLoc);
				}
			}
			catch(Exception e)
			{
				IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine", "install", 42, "Exception thrown while attempting to configure Tomcat server - tomcat installer.", e, IcDebugMessageLogger.DEBUG_ERROR);
			}
			// tomcatInstaller is null when construction failed or on another system, and port then
			// stays 0.
			if (tomcatInstaller != null)
				port = tomcatInstaller.getPort();
			
			try
			{
				// Stored as a string in the wizard services under CLIENT_PORT_NUMBER for later
				// lookup.
				getServices().setValue("CLIENT_PORT_NUMBER", String.valueOf(port));
			}
			catch(Exception e)
			{
				IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine", "install", 101, "Exception thrown while recording the client port number.", e, IcDebugMessageLogger.DEBUG_ERROR);
			}
			
			operationStateObject.updatePercentComplete(50, 10, 100);	
			
			//----------------------------------------------------------------------------------
			// Update the target for the shortcut.
			//Handle Windows:
			if (isWindowsOperatingSystem)
			{
				try
				{
					String wizardInfoFile = null;
					
					// The constant-first equals is null-safe, so an unset installType picks the
					// language path.
					if ("CDLINK".equals(installType))
					{
						// Both URLs are localhost with the configured port and the version-release
						// segment; the CD link form uses "cdlink" in place of the language code.
						wizardInfoFile = "http://localhost:" + port + "/infocenter/" + versionRelease + "/cdlink/index.htm";
					}
					else
					{
						wizardInfoFile = "http://localhost:" + port + "/infocenter/" + versionRelease + "/" + ctryLang + "/index.htm";
					}
					
					// Both the generic target and the NT-specific shortcutTarget are set, so
					// either shortcut action opens the same URL.
					productService.setProductBeanProperty("/product.xml", "PROGRAMS_ICON_ACT", "target", wizardInfoFile);
					productService.setProductBeanProperty("/product.xml", "DESKTOP_ICON_ACT", "target", wizardInfoFile);
					
					//Windows specific
					productService.setProductBeanProperty("/product.xml", "NT_PROGRAMS_ICON_ACT", "shortcutTarget", wizardInfoFile);
					productService.setProductBeanProperty("/product.xml", "NT_DESKTOP_ICON_ACT", "shortcutTarget", wizardInfoFile);
					
					// The URL targets are flagged as non-relative.
					productService.setProductBeanProperty("/product.xml", "PROGRAMS_ICON_ACT", "relativeTarget", new Boolean(false));
					productService.setProductBeanProperty("/product.xml", "DESKTOP_ICON_ACT", "relativeTarget", new Boolean(false));
					// The start and stop shortcuts share one folder name, built from nested
					// lookups in the IcIsExtRes bundle using versionRelease and ctryLang without
					// its first two characters; a ctryLang of "ABCD" passes "CD", while a shorter
					// or null value throws here.
					productService.setProductBeanProperty
					(
						"/product.xml",
						"SERVLET_START_ICON_ACT",
						"folder",
						resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ISERIES_INFORMATION_VR_LANG, " + versionRelease
						+ ", $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, " + ctryLang.substring(2, ctryLang.length()) + "))")
					);
					
					productService.setProductBeanProperty
					(
						"/product.xml",
						"SERVLET_STOP_ICON_ACT",
						"folder",
						resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ISERIES_INFORMATION_VR_LANG, " + versionRelease
						+ ", $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, " + ctryLang.substring(2, ctryLang.length()) + "))")
					);

					
					// The start and stop shortcuts run the same scripts that are rewritten below,
					// from the tomcat folder.
					productService.setProductBeanProperty
					(
						"/product.xml",
						"SERVLET_START_ICON_ACT",
						"target",
						productLoc + "tomcat" + File.separator + "ic_startup.bat"
					);
					
					productService.setProductBeanProperty
					(
						"/product.xml",
						"SERVLET_STOP_ICON_ACT",
						"target",
						productLoc + "tomcat" + File.separator + "ic_shutdown.bat"
					);
					
					productService.setProductBeanProperty
					(
						"/product.xml",
						"SERVLET_START_ICON_ACT",
						"workingDirectory",
						productLoc + "tomcat"
					);
					
					productService.setProductBeanProperty
					(
						"/product.xml",
						"SERVLET_STOP_ICON_ACT",
						"workingDirectory",
						productLoc + "tomcat"
					);
					
				}
				catch(Exception e)
				{
					IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine", "install", 101, "Exception thrown while resetting the shortcut targets.", e, IcDebugMessageLogger.DEBUG_ERROR);
					// Unlike the other steps, a shortcut failure is rethrown, so the outer handler
					// marks the task as failed and aborts the install.
					throw e;
				}
			}
			
			operationStateObject.updatePercentComplete(50, 10, 100);
			//----------------------------------------------------------------------------------
			// Write the scripts that start and stop the servlet engine.
			//
			if (isWindowsOperatingSystem)
			{
				// The scripts are truncated and rewritten on every install, replacing whatever the
				// earlier stop step ran.
				try
				{
					String batchJobStartup = productLoc + "tomcat" + File.separator + "ic_startup.bat";
					String batchJobShutdown = productLoc + "tomcat" + File.separator + "ic_shutdown.bat";
					
					File batchFileStartup = new File(batchJobStartup);
					if (! batchFileStartup.exists())
					{
						batchFileStartup.createNewFile();
					}
					BufferedWriter batchWriterStartup = new BufferedWriter(new FileWriter(batchFileStartup, false));
					
					File batchFileShutdown = new File(batchJobShutdown);
					if (! batchFileShutdown.exists())
					{
						batchFileShutdown.createNewFile();
					}
					BufferedWriter batchWriterShutdown = new BufferedWriter(new FileWriter(batchFileShutdown, false));
					
					//Change directory to the location of the scripts:
					String workingLine = "cd \"" + productLoc + "tomcat\"";
					
					// The resulting ic_startup.bat has three lines: a cd to the quoted tomcat
					// folder, "call ic_start.bat" with the quoted javaw path, and "exit".
					batchWriterStartup.write(workingLine, 0, workingLine.length());
					batchWriterStartup.newLine();
					batchWriterStartup.flush();
					
					batchWriterShutdown.write(workingLine, 0, workingLine.length());
					batchWriterShutdown.newLine();
					batchWriterShutdown.flush();
					
					//Handle line for starting up the servlet engine:
					String javaw = "\"" + jreLocation + "bin" + File.separator + "javaw\"";
					// The javaw path is quoted as one argument so a JRE path with spaces reaches
					// ic_start.bat intact.
					workingLine = "call ic_start.bat " + javaw;
					
					batchWriterStartup.write(workingLine, 0, workingLine.length());
					batchWriterStartup.newLine();
					batchWriterStartup.flush();
					
					//Handle line for shutting down the servlet engine:
					workingLine = "call ic_stop.bat " + javaw;
					batchWriterShutdown.write(workingLine, 0, workingLine.length());
					batchWriterShutdown.newLine();
					batchWriterShutdown.flush();
					
					// The trailing exit line lets the output loops that run these scripts stop on
					// a line containing EXIT.
					workingLine = "exit";
					batchWriterStartup.write(workingLine, 0, workingLine.length());
					batchWriterStartup.newLine();
					batchWriterStartup.flush();
					
					batchWriterShutdown.write(workingLine, 0, workingLine.length());
					batchWriterShutdown.newLine();
					batchWriterShutdown.flush();
					
					batchWriterStartup.close();
					batchWriterShutdown.close();
				}
				catch(Exception e)
				{
					IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine", "install", 42, "Exception thrown while attempting to create startup program.", e, IcDebugMessageLogger.DEBUG_ERROR);
				}
			}
			else if (isAixOperatingSystem || isLinuxOperatingSystem)
			{
				try
				{
					String batchJobStartup = productLoc + "tomcat" + File.separator + "ic_startup.sh";
					String batchJobShutdown = productLoc + "tomcat" + File.separator + "ic_shutdown.sh";
					
					File batchFileStartup = new File(batchJobStartup);
					if (! batchFileStartup.exists())
					{
						batchFileStartup.createNewFile();
					}
					BufferedWriter batchWriterStartup = new BufferedWriter(new FileWriter(batchFileStartup, false));
					
					File batchFileShutdown = new File(batchJobShutdown);
					if (! batchFileShutdown.exists())
					{
						batchFileShutdown.createNewFile();
					}
					BufferedWriter batchWriterShutdown = new BufferedWriter(new FileWriter(batchFileShutdown, false));
					
					//Change directory to the location of the scripts:
					String workingLine = "cd \"" + productLoc + "tomcat\"";
					
					batchWriterStartup.write(workingLine, 0, workingLine.length());
					batchWriterStartup.newLine();
					batchWriterStartup.flush();
					
					batchWriterShutdown.write(workingLine, 0, workingLine.length());
					batchWriterShutdown.newLine();
					batchWriterShutdown.flush();
					
					//Handle line for starting up the servlet engine:
					String jvm = jreLocation + "bin" + File.separator + "javaw";
					
					// The trailing & runs Bootstrap in the background, so the startup script can
					// exit while the engine keeps running.
					workingLine = jvm + " -Djava.endorsed.dirs=\"./:common/lib\" -classpath \"bootstrap.jar\" -Dcatalina.base=\".\" -Dcatalina.home=\".\" -Djava.io.tmpdir=\"temp\" org.apache.catalina.startup.Bootstrap start &";
					
					batchWriterStartup.write(workingLine, 0, workingLine.length());
					batchWriterStartup.newLine();
					batchWriterStartup.flush();
					
					//Handle line for shutting down the servlet engine:
					workingLine = jvm + " -Djava.endorsed.dirs=\"./:common/lib\" -classpath \"bootstrap.jar\" -Dcatalina.base=\".\" -Dcatalina.home=\".\" -Djava.io.tmpdir=\"temp\" org.apache.catalina.startup.Bootstrap stop &";
					
					// The stop line uses the same JVM, endorsed directories, classpath and
					// catalina settings as the start line; only the Bootstrap command differs.
					batchWriterShutdown.write(workingLine, 0, workingLine.length());
					batchWriterShutdown.newLine();
					batchWriterShutdown.flush();
					
					workingLine = "exit";
					batchWriterStartup.write(workingLine, 0, workingLine.length());
					batchWriterStartup.newLine();
					batchWriterStartup.flush();
					
					batchWriterShutdown.write(workingLine, 0, workingLine.length());
					batchWriterShutdown.newLine();
					batchWriterShutdown.flush();
					
					batchWriterStartup.close();
					batchWriterShutdown.close();
				}
				catch(Exception e)
				{
					IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine", "install", 42, "Exception thrown while attempting to create startup program.", e, IcDebugMessageLogger.DEBUG_ERROR);
				}
			}
			
			// Progress update after the start and stop scripts have been written.
			operationStateObject.updatePercentComplete(50, 10, 100);
			//----------------------------------------------------------------------------------
			// Restart servlet engine.
			//
			if (isWindowsOperatingSystem)
			{
				try
				{
					String batchJob = productLoc + "tomcat"  + File.separator + "ic_startup.bat";
					
					IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine", "install", 42, "Attempting to start the servlet engine: " + batchJob, null, IcDebugMessageLogger.DEBUG_INFO);
					Process process3 = Runtime.getRuntime().exec(new String[] { batchJob }, null, new File(productLoc + "tomcat"));
					BufferedReader in = new BufferedReader( new InputStreamReader(process3.getInputStream()));
					
					String line3 = "";
					Vector outputVector = new Vector();
					while (line3 != null && line3.toUpperCase().indexOf("EXIT") < 0)
					{
						line3 = in.readLine();
						outputVector.addElement(line3);
					}
					process3.destroy();
					
					String batchFileOutput = null;
					for (int i = 0; i < outputVector.size(); i++)
					{
						batchFileOutput = batchFileOutput + (String) outputVector.elementAt(i) + "\n";
					}
					IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine", "install", 42, "Output from servlet engine start batch job:\n" + batchFileOutput, null, IcDebugMessageLogger.DEBUG_INFO);
					}
				catch(Exception e)
				{
					IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine", "install", 42, "Exception thrown while attempting to start the servlet engine.", e, IcDebugMessageLogger.DEBUG_ERROR);
				}
			}
			else if (isAixOperatingSystem || isLinuxOperatingSystem)
			{
				try
				{
					String batchJob = productLoc + "tomcat"  + File.separator + "ic_startup.sh";
					
					IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine", "install", 42, "Attempting to start the servlet engine: " + batchJob, null, IcDebugMessageLogger.DEBUG_INFO);
					Process process3 = Runtime.getRuntime().exec(batchJob, null, new File(productLoc + "tomcat"));
					// Only this run waits for the shell to finish first, and the read loop below
					// also stops as soon as no buffered output is ready, so it does not wait on
					// the backgrounded engine.
					process3.waitFor();
					BufferedReader in = new BufferedReader( new InputStreamReader(process3.getInputStream()));
					
					String line3 = "";
					Vector outputVector = new Vector();
					while (line3 != null && line3.toUpperCase().indexOf("EXIT") < 0 && in.ready())
					{
						line3 = in.readLine();
						outputVector.addElement(line3);
					}
					process3.destroy();
					
					String batchFileOutput = null;
					for (int i = 0; i < outputVector.size(); i++)
					{
						batchFileOutput = batchFileOutput + (String) outputVector.elementAt(i) + "\n";
					}
					IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine", "install", 42, "Output from servlet engine start batch job:\n" + batchFileOutput, null, IcDebugMessageLogger.DEBUG_INFO);
					}
				catch(Exception e)
				{
					IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine", "install", 42, "Exception thrown while attempting to start the servlet engine.", e, IcDebugMessageLogger.DEBUG_ERROR);
				}
			}
		
			// Progress update once the restart has been attempted, whether or not it succeeded.
			operationStateObject.updatePercentComplete(50, 10, 100);
			return;
		}
		catch (Exception e)
		{
		    // Reached by any exception not handled inside a step, including the rethrown shortcut
		    // failure.
		    if (installAction != null)
            {
                installAction.setTaskBarItemStatus(taskId,"TASK_ERROR");
            }
		    
		    // The key itself is the fallback message when the bundle or the string is unavailable.
		    String key = "NO_CONFIG_SERVLET_ENGINE";
		    
		    if (resourceBundle != null)
		    {
		        try
		        {
		            key = resourceBundle.getString("NO_CONFIG_SERVLET_ENGINE");
		        }
		        catch(MissingResourceException mre)
		        {
		            IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine","install",101,"Unable to load resource strings: " + key + ".",mre,IcDebugMessageLogger.DEBUG_ERROR);
		        }
		    }
		    if (installAction != null)
		    {
		        // The message is logged against this action's task so it appears with that task
		        // bar item.
		        installAction.logUserMessage(this.getTaskId(), key); 
		    }
		    IcDebugMessageLogger.printDebugMessage("IcConfigureServletEngine","install",101,"Exception thrown while attempting to configure the servlet engine.",e,IcDebugMessageLogger.DEBUG_ERROR);
			// The original exception is wrapped so InstallShield sees the failure and stops the
			// install.
			throw (new ProductException(e));
		}
	}
	
	public int getEstimatedTimeToInstall()
	{
		// Fixed estimate, the same on every platform and whatever steps actually run.
		return(50);
	}
	
	//-------------------------------------------------------------------------------
	// Customizer setters and getters
	public void setInstallActionBeanId(String installActionBeanId)
	{
		// Key under which install looks up the IcInstallAction bean in the wizard services.
		this.installActionBeanId = installActionBeanId;
	}
	
	public String getInstallActionBeanId()
	{
		return(this.installActionBeanId);
	}
	
	
	public void setTaskId(String taskId)
	{
		this.taskId = taskId;
	}
	
	public String getTaskId()
	{
		return(this.taskId);
	}
	
	
	public void setStatusLabelText(String statusLabelText)
	{
		this.statusLabelText = statusLabelText;
	}
	
	public String getStatusLabelText()
	{
		// Replacing null with an empty string gives resolveString a non-null value when the
		// progress status is set.
		if (this.statusLabelText == null)
		{
			this.statusLabelText = "";
		}
		
		return(this.statusLabelText);
	}
	
	public void setJvmLocation(String jvmLocation)
	{
		this.jvmLocation = jvmLocation;
	}
	
	public String getJvmLocation()
	{
		return(this.jvmLocation);
	}
	
	public void setInstallType(String installType)
	{
		// Read by install when choosing between the CD link URL and the language-specific URL.
		this.installType = installType;
	}
	
	public String getInstallType()
	{
		return(this.installType);
	}
}
