package com.ibm.as400.opnav.ddns;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;
import com.ibm.as400.opnav.Monitor;
import com.ibm.as400.util.api.PlatformException;

/**
*The SignalDNSWrapper class is responsible for calling a remote 
*program that is then responsible for restarting, dumping and 
*changing the debug level of DDNS for an instance.
*
*/
public class SignalDNSWrap {

	/**
	Restart the specified instance.
**/	
	public static final int RESTART = 1;
	/**
	Dump the database for the specified instance.
**/	
	public static final int DUMPDB = 2;
	/**
	Dump the statistics for the specified instance.
**/	
	public static final int DUMPSTATISTICS = 3;
	/**
	Bump up the debug level for the specified instance.
**/	
	public static final int BUMPDEBUGLEVEL = 4;
	/**
	Turn debugging off for the specified instance.
**/	
	public static final int DEBUGOFF = 5;
	
	/**
	 * Prefix of every PCML element name. It must match the program element in the
	 * com.ibm.as400.opnav.ddns.SignalDNSWrapper document.
	 */
	static String pgmName = "SignalDNSWrapper";
	
	/**
	This method is responsible for calling a remote program 
	that is then responsible for restarting, dumping and
	changing the debug level of DDNS for an instance.
	@param	system	the system the program is called on
	@param	instance	name of the DDNS instance
	@param	function	integer value representing function to be performed
	@throws 	PlatformException	If a platform exception occurs.
	*/ 	
	public static void signalDNS(AS400 system, String instance, int function)
		throws PlatformException{
		//local return values that are needed to initialize
		boolean rc = false;
		AS400Message[] messageList = null;

		debug("signalDNS entered");
		/*
			create an instance of a program call document variable for system
		*/
		ProgramCallDocument pcd;
		try{
			pcd = new ProgramCallDocument(system, "com.ibm.as400.opnav.ddns.SignalDNSWrapper");
		}catch(Exception e){
			Monitor.logError("SignalDNSWrap.signalDNS - ProgramCallDocument constructor error");
			debug("SignalDNSWrap.signalDNS - ProgramCallDocument constructor error");
			Monitor.logThrowable(e);
			throw new PlatformException(e.getLocalizedMessage()); 
		}
		// set the data fields we will need into the program call document 
		try{
			pcd.setValue(pgmName + ".instance", "     ");
			pcd.setValue(pgmName + ".instance", instance);
			pcd.setIntValue(pgmName + ".function", function);
			int returnValue = 0;
		}catch(PcmlException e){
			Monitor.logError("SignalDNSWrap.signalDNS - ProgramCallDocument.setValue error");
			debug("SignalDNSWrap.signalDNS - ProgramCallDocument.setValue error");
			Monitor.logThrowable(e);
			throw new PlatformException(e.getLocalizedMessage()); 
		}

		try{
			debug("Before callProgram in SignalDNSWrap signalDNS method");
			// callProgram returns false when the program call fails. The message list is then read
			// to explain the failure.
			rc = pcd.callProgram(pgmName);
			debug("After callProgram in SignalDNSWrap signalDNS method");
		}catch(PcmlException e){ // one place to capture all the errors we might encounter   
			// if any error we're quitting
			debug("got a pcml exception: " + e.getLocalizedMessage());
			Monitor.logError("SignalDNSWrap.signalDNS - ProgramCallDocument.callProgram error");
			Monitor.logThrowable(e);
			throw new PlatformException(e.getLocalizedMessage());
		}

		// On failure, every message text is logged and the first becomes the exception text. With
		// no messages, an empty PlatformException is thrown.
		if (false == rc){
			try {
				messageList = pcd.getMessageList(pgmName);
			} catch (PcmlException e) {
				Monitor.logError("SignalDNSWrap.signalDNS - ProgramCallDocument.getMessageList error");
				debug("SignalDNSWrap.signalDNS - ProgramCallDocument.getMessageList error");
				Monitor.logThrowable(e);
				throw new PlatformException(e.getLocalizedMessage());
			}
			if (messageList != null && messageList.length > 0){
				Monitor.logError("SignalDNSWrap.signalDNS - ProgramCallDocument.callProgram rc error");
				for(int i=0; i < messageList.length; i++){
					debug(messageList[i].getText());
					Monitor.logError("SignalDNSWrap.signalDNS " + messageList[i].getText());
				}
				throw new PlatformException(messageList[0].getText(), messageList);
			}else{
				Monitor.logError("SignalDNSWrap.signalDNS - ProgramCallDocument.callProgram rc error no messages");
				debug("SignalDNSWrap.signalDNS - ProgramCallDocument.callProgram rc error no messages");
				throw new PlatformException();				
			}
		}
		// The called program reports its own result. A nonzero returnvalue means failure even
		// though the call itself succeeded, and errorcode carries the errno.
		int rv = 0; //return value
		int errorCode = 0; //the errno value
		try {
			rv = pcd.getIntValue(pgmName + ".returnvalue");
			errorCode = pcd.getIntValue(pgmName + ".errorcode");
		} catch (PcmlException e) {
			Monitor.logError("SignalDNSWrap.signalDNS - ProgramCallDocument.getIntValue error");
			debug("SignalDNSWrap.signalDNS - ProgramCallDocument.getIntValue error");
			Monitor.logThrowable(e);
			throw new PlatformException(e.getLocalizedMessage());
		}  
		debug("signalDNS - returnvalue = " + rv); 
		debug("signalDNS - errno = " + errorCode); 
		
		if(rv != 0){
			Monitor.logError("SignalDNSWrap.signalDNS - returnvalue not zero");
			Monitor.logError("SignalDNSWrap.signalDNS - returnvalue = " + rv + " errno = " + errorCode);
			debug("SignalDNSWrap.signalDNS - returnvalue = " + rv + " errno = " + errorCode);
			throw new PlatformException(); // throw an empty platform exception an let the caller decide if there is an error
		}
	}
	/**
	 * Expects an instance name and a function number, one of the constants above. A wrong argument
	 * count or a connect failure exits with status 0. A non-numeric function makes parseInt throw
	 * NumberFormatException.
	 */
	public static void main(String[] args) {
		if(args.length != 2) {
			debug("main - requires two input parameters: instance and function number" );
			System.exit( 0 );
		}
		String instance = args[0];
		debug("main - instance = " + instance);
		int function = Integer.parseInt(args[1]); 
		debug("main - function = " + function); 
		AS400 as400system = new AS400("");

		try{
			as400system.connectService( AS400.COMMAND );
		}catch(Exception e){
			debug("main - AS400.connectService error " + e.toString());
			System.exit(0);
		}
		try {
			debug("main - before call to signalDNS");
			signalDNS(as400system, instance, function) ;
			debug("main - after call to signalDNS");
		} catch (PlatformException e) {
			debug("main - signalDNS platform exception " + e.toString());
			e.printStackTrace();
			AS400Message[] messageList = e.getMessageList();
			if (messageList != null){
				for(int i=0; i < messageList.length; i++){
					debug( messageList[i].getText() );
				}
			}
		}
	}
	/**
	 * Always true, so every debug message goes to standard output.
	 */
	private static boolean debugFlag = true;

	private static void debug(String mesg) {
		if (debugFlag)
			System.out.println("SignalDNSWrap: " + mesg);
	}
}
