/*
 * Decides whether an Adobe Reader 5.0 install should go ahead by looking for an existing Reader
 * 4.0 or 5.0 on Windows. For each version it reads two install path values from the local machine
 * registry through the installer's registry service. A version counts as present when AcroRd32.exe
 * or Acrobat.exe exists in one of those directories. The evaluate property sets the polarity: with
 * 1 the condition is true only when neither version is found, and any other value inverts every
 * result. When the OS is not Windows or the registry service can't be obtained, no lookup runs and
 * the result follows the evaluate property alone.
 */
package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.installshield.product.ProductBeanCondition;
import com.installshield.wizard.platform.win32.Win32RegistryService;

import java.io.File;

public class IcAdobeReader50InstallValidCondition extends ProductBeanCondition{
	public String defaultName() { 
		return "Custom"; 
	}

	/**
	 * The description text tracks the same evaluate polarity that evaluateTrueCondition applies,
	 * so 1 reads as the "valid to install" form.
	 */
	public String describe() { 
		if (getEvaluate() == 1)
			return "If valid to install Adobe Reader 5.0.";
		else return "If NOT valid to install Adobe Reader 5.0.";
	}

	/**
	 * Runs the 4.0 check and then the 5.0 check, each in its own try block, and maps the two flags
	 * through getEvaluate() only at the end.
	 */
	public boolean evaluateTrueCondition()
	{
		// Both flags start false and stay false on every failure path, so a missing key, an empty
		// path, a missing executable or a thrown exception all count as "not installed".
		boolean adobeReader40Installed = false;
		boolean adobeReader50Installed = false;
		
		//  Can only do this check on Windows.
		String osName = System.getProperty("os.name").toUpperCase();
		// Upper-casing first makes the match case-insensitive, so any os.name containing "windows"
		// in any case takes the registry path.
		if (osName.indexOf("WINDOW") > -1){
			//  If the registry service cannot be obtained then
			//  return true/false based on the evaluate property.
			Win32RegistryService win32RegistryService = null; 
			// A null service is turned into an exception so that a null return and a thrown
			// exception share one fallback handler.
			try{
				//  Get the win32registry service.
				win32RegistryService = (Win32RegistryService)getProductBean().getServices().getService("win32RegistryService");
				
				//  Check if the Win32RegistryService could be obtained, if not throw and exception.
				if (win32RegistryService == null)			
					throw new Exception("Win32RegistryService object == null");
			}
			catch(Exception e){
				// Without the registry, installation cannot be ruled out, so the result is the
				// same as when no Reader is found.
				IcDebugMessageLogger.printDebugMessage("IcAdobeReader50InstallValidCondition", 
														"evaluateTrueCondition", 101, "Exception was thrown while attempting to get the Win32RegistryService object.", e, IcDebugMessageLogger.DEBUG_ERROR);
				//  Return true if the evaluate property is true otherwise return false;
				if (getEvaluate() == 1)
					return true;
				else return false;
			}
			
			//  Check the registry to determine if Adobe Reader 4.0 is installed
			
			try{
				//  Check the 4.0 registry location (HKEY_LOCAL_MACHINE)
				
				String adobeRegistryInstallLocation = null;
				// Both registry values are read up front, before either is tested, so the
				// alternate read happens even when the primary location will confirm the install.
				String alternateAdobeRegistryInstallLocation = null;
				
				try{
					// Root 4 is the local machine hive, as the comment above states, and the value
					// is read with an empty value name under the InstallPath key.
					adobeRegistryInstallLocation = win32RegistryService.getStringValue(4,
						"SOFTWARE\\Adobe\\Acrobat Reader\\4.0\\InstallPath", "", true);
				}
				catch(Exception mbe3){
					// A failed read is folded into null, so it takes the same "was null" branch
					// below as an absent value.
					adobeRegistryInstallLocation = null;
				}				
				
				try{
					alternateAdobeRegistryInstallLocation = win32RegistryService.getStringValue(4,
						"SOFTWARE\\Adobe\\Adobe Acrobat\\4.0\\InstallPath", "", true);
				}
				catch(Exception e){
					alternateAdobeRegistryInstallLocation = null;
				}
				
				//  Check if the 4.0 Adobe install location was obtained, then check if AcroRd32.exe or Acrobat.exe can be found
				//  at the obtained location directory.
				if (adobeRegistryInstallLocation != null){
					// Trimming comes before the empty test, so a value made only of whitespace is
					// treated as empty.
					String adobeRegistryInstallDir = adobeRegistryInstallLocation.trim();
					if (!adobeRegistryInstallDir.equals("")){
						// The separator is added only when it is missing. For example, "C:\Acro"
						// becomes "C:\Acro\" and is then probed as "C:\Acro\AcroRd32.exe", while
						// "C:\Acro\" is used unchanged.
						if (!adobeRegistryInstallDir.endsWith(File.separator))
							adobeRegistryInstallDir = adobeRegistryInstallDir + File.separator;

						// AcroRd32.exe is tested first and Acrobat.exe second, so either
						// executable in the directory sets the flag.
						if ( (new File(adobeRegistryInstallDir + "AcroRd32.exe")).exists() )
							adobeReader40Installed = true;
						else if ( (new File(adobeRegistryInstallDir + "Acrobat.exe")).exists() )
							adobeReader40Installed = true;
						else{
							// The flag is already false here; these branches only record which
							// probe failed.
							adobeReader40Installed = false;
							IcDebugMessageLogger.printDebugMessage("IcAdobeReader50InstallValidCondition", 
																	"evaluateTrueCondition", 101, new StringBuffer("Adobe Reader 4.0 install location from registry could not be found:\n").append(adobeRegistryInstallDir).append("AcroRd32.exe\n").append(adobeRegistryInstallDir).append("Acrobat.exe").toString(), null, IcDebugMessageLogger.DEBUG_ERROR);
						}
					}
					else{
						adobeReader40Installed = false;
						IcDebugMessageLogger.printDebugMessage("IcAdobeReader50InstallValidCondition", 
																"evaluateTrueCondition", 101, "Adobe Reader 4.0 install location from registry was empty.", null, IcDebugMessageLogger.DEBUG_ERROR);
					}
				}
				else{
					adobeReader40Installed = false;
					IcDebugMessageLogger.printDebugMessage("IcAdobeReader50InstallValidCondition", 
															"evaluateTrueCondition", 101, "Adobe Reader 4.0 install location from registry was null.", null, IcDebugMessageLogger.DEBUG_ERROR);
				}
				
				//  Check the 4.0 alternte registry location.
				
				if (!adobeReader40Installed){
					//  Check if the 4.0 Alternate Adobe install location was obtained, then check if AcroRd32.exe or Acrobat.exe can be found
					//  at the obtained location directory.					
					if (alternateAdobeRegistryInstallLocation != null){
						// The alternate path is consulted only when the primary path did not
						// confirm an install. Debug messages from a failed primary probe are still
						// logged even if the alternate succeeds.
						String alternateAdobeRegistryInstallDir = alternateAdobeRegistryInstallLocation.trim();;
						if (!alternateAdobeRegistryInstallDir.equals("")){
							if (!alternateAdobeRegistryInstallDir.endsWith(File.separator))
								alternateAdobeRegistryInstallDir = alternateAdobeRegistryInstallDir + File.separator;

							// Same two-executable probe as for the primary path, applied to the
							// alternate directory.
							if ( (new File(alternateAdobeRegistryInstallDir + "AcroRd32.exe")).exists() )
								adobeReader40Installed = true;
							else if ( (new File(alternateAdobeRegistryInstallDir + "Acrobat.exe")).exists() )
								adobeReader40Installed = true;
							else{
								adobeReader40Installed = false;
								IcDebugMessageLogger.printDebugMessage("IcAdobeReader50InstallValidCondition", 
																		"evaluateTrueCondition", 101, new StringBuffer("Adobe Reader 4.0 install location from registry could not be found:\n").append(alternateAdobeRegistryInstallDir).append("AcroRd32.exe\n").append(alternateAdobeRegistryInstallDir).append("Acrobat.exe").toString(), null, IcDebugMessageLogger.DEBUG_ERROR);
							}
						}
						else{
							adobeReader40Installed = false;
							IcDebugMessageLogger.printDebugMessage("IcAdobeReader50InstallValidCondition", 
																	"evaluateTrueCondition", 101, "Adobe Reader 4.0 install location from registry was empty.", null, IcDebugMessageLogger.DEBUG_ERROR);
						}
					}
					else{
						adobeReader40Installed = false;
						IcDebugMessageLogger.printDebugMessage("IcAdobeReader50InstallValidCondition", 
																"evaluateTrueCondition", 101, "Adobe Reader 4.0 install location from registry was null.", null, IcDebugMessageLogger.DEBUG_ERROR);
					}
				}
			}
			catch(Exception e){
				// An unexpected error anywhere in the 4.0 check counts as not installed and does
				// not stop the 5.0 check below.
				adobeReader40Installed = false;
				IcDebugMessageLogger.printDebugMessage("IcAdobeReader50InstallValidCondition", 
														"evaluateTrueCondition", 101, "Exception was thrown while trying to resolve if Adobe Reader 4.0 is install.", e, IcDebugMessageLogger.DEBUG_ERROR);
			}
			
			// The 5.0 check runs whether or not 4.0 was found, and it repeats the same
			// primary-then-alternate logic with the 5.0 key paths.
			try{
				//  Check the 5.0 registry location (HKEY_LOCAL_MACHINE)
				
				String adobeRegistryInstallLocation = null;
				String alternateAdobeRegistryInstallLocation = null;
				
				try{
					adobeRegistryInstallLocation = win32RegistryService.getStringValue(4,
						"SOFTWARE\\Adobe\\Acrobat Reader\\5.0\\InstallPath", "", true);
				}
				catch(Exception mbe3){
					// As with 4.0, a failed read becomes null and is logged through the "was null"
					// branch.
					adobeRegistryInstallLocation = null;;
				}				
				
				try{
					alternateAdobeRegistryInstallLocation = win32RegistryService.getStringValue(4,
						"SOFTWARE\\Adobe\\Adobe Acrobat\\5.0\\InstallPath", "", true);
				}
				catch(Exception mbe3){
					alternateAdobeRegistryInstallLocation = null;;
				}
				
				//  Check if the 5.0 Adobe install location was obtained, then check if AcroRd32.exe or Acrobat.exe can be found
				//  at the obtained location directory.
				if (adobeRegistryInstallLocation != null){
					String adobeRegistryInstallDir = adobeRegistryInstallLocation.trim();;
					// An empty 5.0 path is logged and leaves the flag false, so the alternate key
					// still gets a chance.
					if (!adobeRegistryInstallDir.equals("")){
						if (!adobeRegistryInstallDir.endsWith(File.separator))
							adobeRegistryInstallDir = adobeRegistryInstallDir + File.separator;

						if ( (new File(adobeRegistryInstallDir + "AcroRd32.exe")).exists() )
							adobeReader50Installed = true;
						else if ( (new File(adobeRegistryInstallDir + "Acrobat.exe")).exists() )
							adobeReader50Installed = true;
						else{
							adobeReader50Installed = false;
							IcDebugMessageLogger.printDebugMessage("IcAdobeReader50InstallValidCondition", 
																	"evaluateTrueCondition", 101, new StringBuffer("Adobe Reader 5.0 install location from registry could not be found:\n").append(adobeRegistryInstallDir).append("AcroRd32.exe\n").append(adobeRegistryInstallDir).append("Acrobat.exe").toString(), null, IcDebugMessageLogger.DEBUG_ERROR);
						}
					}
					else{
						adobeReader50Installed = false;
						IcDebugMessageLogger.printDebugMessage("IcAdobeReader50InstallValidCondition", 
																"evaluateTrueCondition", 101, "Adobe Reader 5.0 install location from registry was empty.", null, IcDebugMessageLogger.DEBUG_ERROR);
					}
				}
				else{
					adobeReader50Installed = false;
					IcDebugMessageLogger.printDebugMessage("IcAdobeReader50InstallValidCondition", 
															"evaluateTrueCondition", 101, "Adobe Reader 5.0 install location from registry was null.", null, IcDebugMessageLogger.DEBUG_ERROR);
				}
				
				
				//  Check the 5.0 alternte registry location.
				
				if (!adobeReader50Installed){
					//  Check if the 5.0 Alternate Adobe install location was obtained, then check if AcroRd32.exe or Acrobat.exe can be found
					//  at the obtained location directory.					
					if (alternateAdobeRegistryInstallLocation != null){
						// This block is reached only when the primary 5.0 location gave no
						// executable.
						String alternateAdobeRegistryInstallDir = alternateAdobeRegistryInstallLocation.trim();;
						if (!alternateAdobeRegistryInstallDir.equals("")){
							if (!alternateAdobeRegistryInstallDir.endsWith(File.separator))
								alternateAdobeRegistryInstallDir = alternateAdobeRegistryInstallDir + File.separator;

							if ( (new File(alternateAdobeRegistryInstallDir + "AcroRd32.exe")).exists() )
								adobeReader50Installed = true;
							else if ( (new File(alternateAdobeRegistryInstallDir + "Acrobat.exe")).exists() )
								adobeReader50Installed = true;
							else{
								adobeReader50Installed = false;
								IcDebugMessageLogger.printDebugMessage("IcAdobeReader50InstallValidCondition", 
																		"evaluateTrueCondition", 101, new StringBuffer("Adobe Reader 5.0 install location from registry could not be found:\n").append(alternateAdobeRegistryInstallDir).append("AcroRd32.exe\n").append(alternateAdobeRegistryInstallDir).append("Acrobat.exe").toString(), null, IcDebugMessageLogger.DEBUG_ERROR);
							}
						}
						else{
							adobeReader50Installed = false;
							IcDebugMessageLogger.printDebugMessage("IcAdobeReader50InstallValidCondition", 
																	"evaluateTrueCondition", 101, "Adobe Reader 5.0 install location from registry was empty.", null, IcDebugMessageLogger.DEBUG_ERROR);
						}							
					}
					else{
						adobeReader50Installed = false;
						IcDebugMessageLogger.printDebugMessage("IcAdobeReader50InstallValidCondition", 
																"evaluateTrueCondition", 101, "Adobe Reader 5.0 install location from registry was null.", null, IcDebugMessageLogger.DEBUG_ERROR);
					}
				}
			}
			catch(Exception e){
				// A 5.0 failure resets only the 5.0 flag, so a 4.0 result found earlier still
				// decides the outcome.
				adobeReader50Installed = false;
				IcDebugMessageLogger.printDebugMessage("IcAdobeReader50InstallValidCondition", 
														"evaluateTrueCondition", 101, "Exception was thrown while trying to resolve if Adobe Reader 5.0 is install.", e, IcDebugMessageLogger.DEBUG_ERROR);
			}
			
			//  Return the evaluate condition based on the evaluate property and
			//  whether Adobe 4.0 or Adobe 5.0 is installed.
			if (adobeReader40Installed || adobeReader50Installed){
				// Either version present makes the install invalid. For example, with evaluate 1
				// and only Reader 4.0 found, this returns false; with evaluate 0 it returns true.
				if (getEvaluate() == 1)
					return false;
				else return true;
			}
			else{
				// Neither version was found. With evaluate 1 this returns true, meaning the 5.0
				// install is valid.
				if (getEvaluate() == 1)
					return true;
				else return false;
			}
		}
		else{
			// Off Windows the check is skipped, and the result falls back to the same
			// evaluate-only answer as a missing registry service.
			IcDebugMessageLogger.printDebugMessage("IcAdobeReader50InstallValidCondition", 
														"evaluateTrueCondition", 101, "It appears this is a none windows system.", null, IcDebugMessageLogger.DEBUG_ERROR);
		
			if (getEvaluate() == 1)
				return true;
			else return false;
		}
	}
}
