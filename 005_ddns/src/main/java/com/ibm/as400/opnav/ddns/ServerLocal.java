/*
 * Provides a local Server that finds a name server's files under an etc directory, runs its
 * executables from the bin folder below it, and infers its state from a name-server lock. The
 * constructor calls getFilePathInfo, which first resolves the etc directory through getETCDir and
 * then builds every other path from it, so the paths are fixed once construction finishes. start,
 * stop, refresh and the dump methods launch programs through Runtime.exec. isRunning, start and
 * restart share the lock handle kept in m_iDDNSLock. Several interface methods return fixed values
 * or do nothing.
 */
package com.ibm.as400.opnav.ddns;

import com.ibm.as400.opnav.ospf.OSPFFileWriterLocal;
import com.ibm.as400.util.api.FileAccessException;
import com.ibm.as400.util.api.MRILoader;
import com.ibm.ccp.ICciContext;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.util.UtResourceLoader;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class ServerLocal implements Server {

	/**
	 * Record type names reported by getSupportedRRTypes, which maps each name to itself.
	 */
	private static String[] m_astrSupportedRRTypes = { "A", "AAAA", "AXFR", "AFSDB", "CNAME", "GPOS", "HINFO", "ISDN", "IXFR", "KEY", "LOC", "MAILA", "MAILB", "MB", "MD", "MF", "MG", "MINFO", "MR", "MX", "NS", "NSAP", "NSAP_PTR", "NULL", "PTR", "PX", "RP", "RT", "SIG", "SOA", "SRV", "TXT", "WKS", "X25" };

	private UtResourceLoader m_StringTable = null;
	private String m_strSystemName = null;
	/**
	 * Rebuilt on every call by getNSUpdateCMD and getNSUpdateCMD_A.
	 */
	private String m_strNSUpdateCommand = new String("");

	private String m_strName = new String("");
	private String m_strDescription = new String("");
	/**
	 * Command paths built on first use from exePath; an empty string means the path has not been
	 * built yet.
	 */
	private String m_strNamedCommand = new String("");
	private String m_strNAMEDXferCommand = new String("");
	private String m_strNSsig = new String("");
	private String type = new String("");
	private String hostName = new String("");
	private int debugLevel = 0;
	private boolean autoStart = false;
	private String version = new String("");

	/**
	 * Filled only by storeEnv and read by getEnv; it stays null until getETCDir runs storeEnv.
	 */
	private Properties envProps = null;
	/**
	 * Created on first use by lock or releaseLock.
	 */
	private LockOutNameServer lsn = null;

	/**
	 * Handle from the last lock call; -1 means another holder has the lock, which isRunning reads
	 * as the server running.
	 */
	private int m_iDDNSLock = 0;

	/**
	 * Set together by getFilePathInfo; each path depends on etcPath or dbPath, so they must be
	 * derived in that order.
	 */
	String etcPath;
	String dbPath;
	String exePath;
	String cfg81FilePath;
	String cfg81File;
	String cfgPre81FilePath;
	String cacheFilePath;
	String cacheFile;
	String defaultCachePath;
	String defaultCacheFile;
	String ixfrPath;
	String namedXferPath;
	String keyFilePath;
	String hostKeyPath;
	String refreshFilePath;
	String logFilePath;
	String pidFilePath;
	String statsFilePath;
	String memStatsFilePath;
	String dumpFilePath;
	private UserTaskManager m_utm = null;

	private String rndcFile;
	private String rndcFilePath;

	private String randomDevice = "";

	/**
	 * Resolving the paths here means the environment lookup, and any cmd process it starts,
	 * happens during construction.
	 */
	public ServerLocal() throws UnknownHostException, IOException, SecurityException, IllegalStateException {
		super();
		getFilePathInfo();
	}

	/**
	 * this() runs first, so the paths are built before the system name is stored and never depend
	 * on it.
	 */
	public ServerLocal(String systemName) throws UnknownHostException, IOException, SecurityException, IllegalStateException {
		this();
		m_strSystemName = systemName;
	}

	/**
	 * Each path builds on the one before it. For example, with etc C:\etc and a backslash
	 * separator, dbPath is C:\etc\namedb, exePath is C:\etc\namedb\bin and cfg81FilePath is
	 * C:\etc\namedb\named.conf.
	 */
	void getFilePathInfo() throws UnknownHostException, IOException, SecurityException, IllegalStateException {
		// getETCDir assigns etcPath as well, so this assignment stores the same value again.
		etcPath = getETCDir();
		dbPath = getETCPath() + this.getFileSeparator() + "namedb";
		exePath = this.dbPath + this.getFileSeparator() + "bin";
		// Keeps a name already set through setCfg81File and otherwise uses the default; a name set
		// after this runs does not change cfg81FilePath.
		cfg81File = (cfg81File == null || cfg81File.length() == 0 ? "named.conf" : cfg81File);
		cfg81FilePath = this.getDBPath() + this.getFileSeparator() + this.getCfg81File();
		// An empty name, which setCacheFile(null) stores, also falls back to named.ca.
		cacheFile = (cacheFile == null || cacheFile.length() == 0 ? "named.ca" : cacheFile);
		cacheFilePath = this.getDBPath() + this.getFileSeparator() + this.getCacheFile();
		cfgPre81FilePath = this.getDBPath() + this.getFileSeparator() + "named.bt";
		defaultCachePath = this.getDBPath();
		defaultCacheFile = "root.file";
		ixfrPath = this.getDBPath() + this.getFileSeparator() + "ns_ixfrdata";
		// This and the pid, stats, memstats and dump paths are bare file names, not joined to any
		// directory.
		namedXferPath = "named-xfer";
		keyFilePath = this.getETCPath() + this.getFileSeparator() + "ddns.dat";
		hostKeyPath = this.getETCPath();
		refreshFilePath = this.getDBPath() + this.getFileSeparator() + "refresh.dom";
		logFilePath = this.getDBPath() + this.getFileSeparator() + "named.run";
		pidFilePath = "named.pid";
		statsFilePath = "named.stats";
		memStatsFilePath = "named.memstats";
		dumpFilePath = "named_dump.db";
		rndcFile = "rndc.conf";
		// Beside the key file in the etc directory, so with C:\etc this is C:\etc\rndc.conf.
		rndcFilePath = this.hostKeyPath + getFileSeparator() + this.rndcFile;
	}

	/**
	 * There is no remote side, so connecting and disconnecting always report success.
	 */
	public boolean Connect(String name, String s1, String s2) {
		return true;
	}

	public boolean Disconnect() {
		return true;
	}

	public Vector getTCPInterfaces() throws UnknownHostException, IOException, SecurityException, IllegalStateException {
		return new Vector();
	}

	public String getSystemName() {
		return m_strSystemName;
	}

	/**
	 * Fixed text; getAllIpAddresses resolves this same string.
	 */
	public String getHostName() throws UnknownHostException, IOException, SecurityException, IllegalStateException {
		return "host name";
	}

	public String getDomainName() throws UnknownHostException, IOException, SecurityException, IllegalStateException {
		return "ddns.com";
	}

	public String getETCPath() {
		return (etcPath);
	}

	public String getDBPath() {
		return (dbPath);
	}

	public String getExePath() {
		return (exePath);
	}

	public String getCfg81FilePath() {
		return (cfg81FilePath);
	}

	public String getCfg81File() {
		return (cfg81File);
	}

	/**
	 * Only the name changes; cfg81FilePath keeps the value computed when the object was
	 * constructed.
	 */
	public void setCfg81File(String name) {
		cfg81File = name;
	}

	/**
	 * Same value as getCfg81FilePath; the pre-V5R1 variant returns the named.bt path.
	 */
	public String getV5r1BootFilePath() {
		return (cfg81FilePath);
	}

	public String getPreV5r1BootFilePath() {
		return (cfgPre81FilePath);
	}

	public String getCfgPre81FilePath() {
		return (cfgPre81FilePath);
	}

	public String getCacheFilePath() {
		return (cacheFilePath);
	}

	public String getCacheFile() {
		return (cacheFile);
	}

	/**
	 * Null is stored as an empty string, so a later getFilePathInfo falls back to named.ca.
	 */
	public void setCacheFile(String name) {
		if (name == null)
			cacheFile = "";
		else
			cacheFile = name;
	}

	public String getDefaultCachePath() {
		return (defaultCachePath);
	}

	public String getDefaultCacheFile() {
		return (defaultCacheFile);
	}

	public String getIxfrPath() {
		return (ixfrPath);
	}

	public String getNamedXferPath() {
		return (namedXferPath);
	}

	public String getKeyFilePath() {
		return (keyFilePath);
	}

	public String getHostKeyPath() {
		return (hostKeyPath);
	}

	public String getRefreshFilePath() {
		return (refreshFilePath);
	}

	public String getLogFilePath() {
		return (logFilePath);
	}

	public String getPidFilePath() {
		return (pidFilePath);
	}

	public String getStatsFilePath() {
		return (statsFilePath);
	}

	public String getMemStatsFilePath() {
		return (memStatsFilePath);
	}

	public String getDumpFilePath() {
		return (dumpFilePath);
	}

	/**
	 * The dialog title is looked up with the context of the task manager stored by setMainUTM.
	 */
	public FileDialogDDNS newFileDialog(Frame frame) {
		return new FileDialogLocal(frame, MRILoader.getString(MRILoader.DDNSCMN, "IDS_FILE_OPEN", MRILoader.getContext(m_utm)));
	}

	public FileDDNS openExistingFile(String name) {
		return new FileLocal(name);
	}

	public boolean createFile(String name) throws FileAccessException {
		return true;
	}

	public boolean createFolder(String name) throws FileAccessException {
		return true;
	}

	public FileDDNS openExistingFile(String directory, String name) {
		return new FileLocal(directory, name);
	}

	public Reader newFileReader(String name) throws FileNotFoundException {
		return new FileReaderLocal(name);
	}

	public Writer newFileWriter(String name) throws IOException {
		return new OSPFFileWriterLocal(name);
	}

	/**
	 * If the last lock call left -1, the lock is released before launching. Returns 0 once exec
	 * succeeds, without waiting for named to finish starting, and -1 if exec throws.
	 */
	public int start() throws UnknownHostException, IOException, SecurityException, IllegalStateException {
		int rc = 0;

		if (m_iDDNSLock == -1) //already locked out - need to unlock before starting the server
			releaseLock();

        Runtime rt = Runtime.getRuntime();

        // cmd /k leaves the shell open, which is why the process is not waited on.
        String[] sa = { "cmd", "/k", getNamedCMD(), "-e" };

        try {
            Process proc = rt.exec(sa);
        } catch (IOException e) { // an internal exception has disconnected us, or we had another error
            rc = -1;
        }

		return rc;
	}

	/**
	 * Sends -KILL through nssig.exe and waits for it. Returns nssig's exit code, or 0 when exec
	 * fails or the wait is interrupted.
	 */
	public int stop() throws UnknownHostException, IOException, SecurityException, IllegalStateException {
		int rc = 0;

        Runtime rt = Runtime.getRuntime();

        String[] sa = { getNSSigCMD(), "-KILL" };

        try {
        	Process proc = rt.exec(sa);
        	try {
        		rc = proc.waitFor();
        	} catch( InterruptedException ignoreException ) {
        	}
        } catch (IOException e) { // an internal exception has disconnected us, or we had another error
            // Ignore the exception otherwise
        }
		return rc;
	}

	/**
	 * Stops only when isRunning reports the server up; isRunning itself takes and releases the
	 * lock.
	 */
	public int restart() throws UnknownHostException, IOException, SecurityException, IllegalStateException {
		if (this.isRunning())
			stop();
		return start();
	}

	/**
	 * Sends -HUP through nssig.exe; the result is always 1, whatever happened.
	 */
	public int refresh() throws UnknownHostException, IOException, SecurityException, IllegalStateException {
        Runtime rt = Runtime.getRuntime();

        String[] sa = { getNSSigCMD(), "-HUP" };

        try {
        	Process proc = rt.exec(sa);
        	try {
        		proc.waitFor();
        	} catch( InterruptedException ignoreException ){
        	}
        } catch (IOException ignoreException ) { // an internal exception has disconnected us, or we had another error
        	// Ignore exception otherwise
        }

		return 1;
	}

	/**
	 * The result is inferred from whether this process can take the name-server lock.
	 */
	public boolean isRunning() throws UnknownHostException, IOException, SecurityException, IllegalStateException {
		int iDDNSLocked = lock();

		if (iDDNSLocked == -1) { // we have been locked out, implying DDNS is running
			return true;
		}

		// The lock was taken by us, so it is released again to avoid blocking named when it
		// starts.
		releaseLock(); // need to release the lock because we made one
		// Resetting the handle keeps start from seeing a stale -1 on a later call.
		m_iDDNSLock = 0; // this should be a NULL/empty handle by now because we have already released it, but...
		return false; // we weren't locked out implying that DDNS is NOT running
	}

	/**
	 * Sends -ILL through nssig.exe. Returns true once the process ran and was waited for; its exit
	 * code is not checked. Failures are logged and give false.
	 */
	public boolean dumpStatistics() throws UnknownHostException, IOException, SecurityException, IllegalStateException {
        Runtime rt = Runtime.getRuntime();

        String[] sa = { getNSSigCMD(), "-ILL" };

        try {
        	Process proc = rt.exec(sa);
        	try {
				proc.waitFor();
			} catch (InterruptedException e) {
				DDNSUtility.logError(e);
				return false;
			}
        } catch (IOException e) { // an internal exception has disconnected us, or we had another error
        	DDNSUtility.logError(e);
        	return false;
        }
		return true;
	}

	/**
	 * Same as dumpStatistics but sends -INT and logs nothing.
	 */
	public boolean dumpDB() throws UnknownHostException, IOException, SecurityException, IllegalStateException {
        Runtime rt = Runtime.getRuntime();

        String[] sa = { getNSSigCMD(), "-INT" };

        try {
        	Process proc = rt.exec(sa);
        	try {
				proc.waitFor();
			} catch (InterruptedException e) {
				return false;
			}
        } catch (IOException e) { // an internal exception has disconnected us, or we had another error
        	return false;
        }
		return true;
	}

	/**
	 * Always 1; setDebugLevel below does nothing, so a level set there is not reflected here.
	 */
	public int getDebugLevel() throws UnknownHostException, IOException, SecurityException, IllegalStateException {
		return 1;
	}

	public void setDebugLevel(int level) throws UnknownHostException, IOException, SecurityException, IllegalStateException {
	}

	public boolean isAutoStart() throws UnknownHostException, IOException, SecurityException, IllegalStateException {
		return autoStart;
	}

	/**
	 * Kept in memory only; nothing is written.
	 */
	public void setAutoStart(boolean autoStart) throws UnknownHostException, IOException, SecurityException, IllegalStateException {
		this.autoStart = autoStart;
	}

	public String getVersion() throws UnknownHostException, IOException, SecurityException, IllegalStateException {
		return "1.0.0";
	}

	/**
	 * The new handle overwrites m_iDDNSLock, so an earlier handle is no longer tracked.
	 */
	public int lock() throws UnknownHostException, IOException, SecurityException, IllegalStateException {
		if (lsn == null) {
			lsn = new LockOutNameServer();
		}
		m_iDDNSLock = lsn.getNameServerLock();
		return m_iDDNSLock;
	}

	/**
	 * Releases whatever m_iDDNSLock holds, which is 0 when lock has never been called.
	 */
	public void releaseLock() throws UnknownHostException, IOException, SecurityException, IllegalStateException {
		if (lsn == null) {
			lsn = new LockOutNameServer();
		}
		lsn.releaseNameServerLock(m_iDDNSLock);
	}

	/**
	 * The caller's Vector is modified: "cmd /c" and the command are inserted at index 0, so passing the same
	 * Vector again prepends it twice. Returns named-xfer's exit code, or -1 when exec fails or the
	 * wait is interrupted.
	 */
	public int NAMEDXfer(Vector cmd) throws UnknownHostException, IOException, SecurityException, IllegalStateException {
        Runtime rt = Runtime.getRuntime();
		int rc = -1;
		// Inserting at index 0 in reverse order gives cmd, /c, named-xfer.exe, then the caller's
		// arguments; for example [-z, zone] runs cmd /c ...\named-xfer.exe -z zone.
		cmd.insertElementAt(getNAMEDXferCMD(), 0);
		cmd.insertElementAt("/c", 0);
		cmd.insertElementAt("cmd", 0);
		String[] strings = null;

		if (cmd != null && !cmd.isEmpty()) {
			try {     
				strings = new String[cmd.size()];
				cmd.copyInto(strings);
				// The joined text only feeds the console log line; each element is preceded by a
				// space.
				StringBuffer buff = new StringBuffer();
				for (int i = 0; i < strings.length; i++) {
					buff.append(" " + strings[i]);
				}
				System.out.println("issuing namedxfer command: " + buff.toString());
				Process proc = rt.exec(strings);
				try {
					rc = proc.waitFor();
				} catch (InterruptedException ignoreException) {
				}
			} catch (IOException ignoreException) { // an internal exception has disconnected us, or we had another error
			}
		}
		return rc;
	}

	/**
	 * Runs nothing and always returns -1; only the Vector form runs nsupdate.
	 */
	public int NSUpdate(String cmd) throws UnknownHostException, IOException, SecurityException, IllegalStateException {
		return -1;
	}

	/**
	 * With useNsupdateAlt the command becomes CMD /c nsupdate.exe plus the arguments; otherwise
	 * nsupdate.exe runs directly. Both helpers return the same path, so the only difference is the
	 * shell wrapper. The caller's Vector is modified in place. Unlike the other launch methods, an
	 * exec failure is thrown to the caller.
	 */
	public int NSUpdate(Vector cmd, boolean useWaitFor, boolean useNsupdateAlt) throws UnknownHostException, IOException, SecurityException, IllegalStateException {
        Runtime rt = Runtime.getRuntime();
		int rc = 0;

		if (useNsupdateAlt == true) {
			cmd.insertElementAt(getNSUpdateCMD_A(), 0);
			cmd.insertElementAt("/c", 0);
			cmd.insertElementAt("CMD", 0);
		} else
			cmd.insertElementAt(getNSUpdateCMD(), 0);

		String[] strings = null;
		if (cmd != null && !cmd.isEmpty()) {
			try {
				strings = new String[cmd.size()];
				cmd.copyInto(strings);
				StringBuffer buff = new StringBuffer();
				for (int i = 0; i < strings.length; i++) {
					buff.append(" " + strings[i]);
				}
				System.out.println("issuing nsupdate command: " + buff.toString());
				Process proc = rt.exec(strings);
				// Without waiting, 0 is returned as soon as the process starts; rc also stays 0 if
				// the wait is interrupted.
				if (useWaitFor) {
					try {
						rc = proc.waitFor();
						System.out.println("NSUpdate rc = " + rc);
					} catch (InterruptedException ignoreException) {
					} /*
					 * This should never happen, but, just in case the process is
					 * not terminated when this is executed, we will receive an
					 * IllegalThreadStateException.
					 */
					catch (IllegalThreadStateException ignoreException) {
					}
				}
			} catch (IOException e) { // an internal exception has disconnected us, or we had another error
				throw e;
			}
		}
		return rc;
	}

	/**
	 * load and save do nothing, and getCapabilities returns null.
	 */
	public void load() {
	}

	public void save() {
	}

	public Capabilities getCapabilities() {
		return null;
	}

	/**
	 * Keys must be in uppercase because storeEnv stores them that way. This needs storeEnv to have
	 * run, since envProps is null until then.
	 */
	public String getEnv(String key) {
		String retString = new String();
		retString = (String) envProps.get(key);
		return retString;
	}

	private String getNSUpdateCMD() throws UnknownHostException, IOException, SecurityException, IllegalStateException {
		// Built fresh on every call, unlike the cached nssig, named-xfer and named paths.
		m_strNSUpdateCommand = new String(getExePath() + getFileSeparator() + "nsupdate.exe");

		return m_strNSUpdateCommand;
	}

	private String getNSUpdateCMD_A() throws UnknownHostException, IOException, SecurityException, IllegalStateException {
		m_strNSUpdateCommand = new String(getExePath() + getFileSeparator() + "nsupdate.exe");

		return m_strNSUpdateCommand;
	}

	private String getNSSigCMD() throws UnknownHostException, IOException, SecurityException, IllegalStateException {
		if (m_strNSsig.length() == 0) {
			m_strNSsig = new String(getExePath() + getFileSeparator() + "nssig.exe");
		}
		return m_strNSsig;
	}

	private String getNAMEDXferCMD() throws UnknownHostException, IOException, SecurityException, IllegalStateException {
		if (m_strNAMEDXferCommand.length() == 0) {
			m_strNAMEDXferCommand = new String(getExePath() + getFileSeparator() + "named-xfer.exe");
		}
		return m_strNAMEDXferCommand;
	}

	/**
	 * start runs this under cmd /k, which keeps the shell open after named.exe is started.
	 */
	private String getNamedCMD() throws UnknownHostException, IOException, SecurityException, IllegalStateException {
		if (m_strNamedCommand.length() == 0) {
			m_strNamedCommand = new String(getExePath() + getFileSeparator() + "named.exe");
		}
		return m_strNamedCommand;
	}

	/**
	 * On Windows 9x a fixed path is returned each time. Elsewhere the path is computed only while
	 * etcPath is empty. For example, with no ETC variable and WINDIR set to C:\WINDOWS, the result
	 * is C:\WINDOWS\SYSTEM32\drivers\etc.
	 */
	public String getETCDir() throws UnknownHostException, IOException, SecurityException, IllegalStateException {
		if (isWin95()) {
			etcPath = new String("C:" + getFileSeparator() + "winnt" + getFileSeparator() + "system32" + getFileSeparator() + "drivers" + getFileSeparator() + "etc");
		} else {
			if (etcPath == null || etcPath.length() == 0) {
				storeEnv();
				StringBuffer buff = new StringBuffer();
				// Use the ETC environment variable if it is set,
				// otherwise the drivers\etc directory under WINDIR\SYSTEM32.
				String homeEnv = getEnv("ETC");
				if (homeEnv != null) {
					buff.append(homeEnv);
					etcPath = buff.toString();
				} else {
					buff.append(getEnv("WINDIR"));
					buff.append(getFileSeparator() + "SYSTEM32" + getFileSeparator() + "drivers" + getFileSeparator() + "etc");
					etcPath = buff.toString();
				}
			}
		}
		return etcPath;
	}

	/**
	 * Runs "cmd /c set" and stores each NAME=value line. For example, "Path=C:\x" is stored as
	 * PATH -> C:\x. A read error stops parsing and keeps the entries already stored. Where there
	 * is no cmd, the environment of this process is stored the same way.
	 */
	private void storeEnv() {
		// A new table replaces any earlier one, so each call starts from an empty set of entries.
		envProps = new Properties();
		// exec(String) splits this on spaces into cmd, /c and set.
		String cmdLine = "cmd /c " + "set";
		try {
			Process p = Runtime.getRuntime().exec(cmdLine);
			InputStreamReader isr = new InputStreamReader(p.getInputStream());
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			try {
				while ((line = br.readLine()) != null) {
					String key = null;
					String value = null;
					// The name comes from the text before the first '=' and the value from the
					// text after it, so "A=b=c" is stored as A -> b=c.
					key = envParseRight(line);
					// store environment in uppercase
					key = (key == null ? null : key.toUpperCase());
					value = envParseLeft(line);
					// Skip NULL entries
					if ((key != null) & (value != null)) {
						envProps.put(key, value);
					}
				}
			} catch (IOException ignoreException) {
			} finally {
				// Runs even after a read error, so the streams are closed and the child process is
				// destroyed either way.
				try {
					br.close();
					p.getOutputStream().close();
					p.getErrorStream().close();
				} catch (IOException ignoreException) {
				}
				p.destroy();
			}
		} catch (IOException e) {
			// Reached when cmd cannot be run; names are uppercased here too, so getEnv lookups
			// behave the same.
			java.util.Map env = System.getenv();
			for (java.util.Iterator it = env.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				envProps.put(key.toUpperCase(), env.get(key));
			}
		}
	}

	/**
	 * Returns the text before the first '=', or null when there is no '=' or the line starts with '='.
	 */
	private String envParseRight(String key) {
		String retValue = new String();
		int s = key.indexOf("=");
		if (s > 0) {
			retValue = key.substring(0, s);
		} else
			return null;
		return retValue;
	}

	/**
	 * Returns the text after the first '=', or null when the line starts with '='. With no '=',
	 * indexOf gives -1 and the whole line is returned, but storeEnv drops that line because its
	 * name is null.
	 */
	private String envParseLeft(String value) {
		String retValue = new String();
		int s = value.indexOf("=");
		if (s != 0) {
			retValue = value.substring(s + 1);
		} else
			return null;
		return retValue;
	}

	/**
	 * True for Windows 95 and 98 only.
	 */
	private boolean isWin95() {
		String nameVal = new String();
		nameVal = System.getProperty("os.name");
		// Compares against the os.name system property, so any name starting "Windows 9" counts.
		if (nameVal.startsWith("Windows 9"))
			return true;
		return false;
	}

	public Hashtable getSupportedRRTypes(){
		// A new table is built on every call. Keys and values are the same name, so callers can
		// test membership with containsKey.
		Hashtable ht = new Hashtable( m_astrSupportedRRTypes.length );
		for( int i = 0; i < m_astrSupportedRRTypes.length; i++ )
			ht.put( m_astrSupportedRRTypes[i], m_astrSupportedRRTypes[i] );
		return ht;
	}

	public String getFileSeparator() {
		// Every path built in this class uses this separator.
		return FileLocal.separator;
	}

	public InetAddress[] getAllIpAddresses() throws UnknownHostException, IOException, SecurityException, IllegalStateException {
		return InetAddress.getAllByName( getHostName() );
	}

	public String getInstanceName(){
		// Fixed name for the local instance.
		return "Local";
	}

	/**
	 * Returns null; only the Frame variant builds a dialog.
	 */
	public FileDialogDDNS newFileDialog(ICciContext context) {
		return null;
	}

	public Writer newFileWriter(String name, boolean append) throws IOException, SecurityException {
		return new OSPFFileWriterLocal(name, append);
	}

	public void setMainUTM(UserTaskManager component) {
		// The stored task manager supplies the context for the newFileDialog(Frame) title.
		this.m_utm = component;		
	}

	public String getRNDCFile() {
		return rndcFile;
	}

	public String getRNDCFilePath() {
		return this.rndcFilePath;
	}

	public String getRandomDevice() {
		// Stays empty; nothing in this class assigns it.
		return randomDevice;
	}

	public UserTaskManager getMainUTM() {
		return this.m_utm;
	}
	
	public ICciContext getContext(){
		// Always null; no context is kept locally.
		return null;
		
	}
}
