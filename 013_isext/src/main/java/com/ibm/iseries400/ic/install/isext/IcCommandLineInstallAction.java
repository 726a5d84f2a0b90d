package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcFileCopier;
import com.ibm.iseries400.ic.utilities.IcPureJavaRegistryManager;
import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.platform.win32.Win32RegistryService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * This is the console version of the install flow. It shows the welcome text and the license,
 * picks or reuses an install root, copies the listed files, optionally unpacks archives, then
 * configures and starts the servlet engine and exits the process.
 */
public class IcCommandLineInstallAction extends WizardAction {

    // The debug variable.  If this is true, then messages are sent to the
    // console.
    private String debug = "false";
    // This flag indicates whether or not the package will have zipped files
    // that need to be unzipped.
    private boolean unzipPackages = false;
    /**
     * This is set once the user picks or reuses a root, and is read by both the copy step and the
     * configuration step.
     */
    private String rootInstallPath = null;
    private Properties packageProperties = null;
    // Shared reader for all prompts, and a flag set once standard input has ended.
    private BufferedReader promptReader = null;
    private boolean promptInputEnded = false;

    /**
     * COPY_SOURCE and COPY_DEST select the part returned by parseBaseInfoValuePaths. The other
     * values select a flag in parseBaseInfoValueFlags.
     */
    private static final int COPY_SOURCE = 0;
    private static final int COPY_DEST = 1;
    private static final int SUB_DIR_COPY = 2;
    private static final int EXTRACT = 3;
    private static final int USE_REAL_SRC_ROOT = 4;
    private static final int USE_ABSOLUTE_DEST_PATH = 5;

    /**
     * This stays null when the bundle is missing. Every message then falls back to the key name
     * written in the code.
     */
    private static ResourceBundle resourceBundle = null;

    /***************************************************************************
     * Static block of code to setup the resource bundle.
     **************************************************************************/
    static {
        try {
            resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
        } catch (java.util.MissingResourceException e) {
            e.printStackTrace();
            resourceBundle = null;
        }
    }


    public void execute(WizardBeanEvent event) {


        // The debug setting comes from the registry before anything else, so the steps below can
        // log. Any failure leaves it at "false".
        try {
            // Read in the debug variable from the registry.
            // Key: 'software/ibm/information/debug'
            String tmpDebug = IcPureJavaRegistryManager.getRegValue(
                                                       0,
                                                       "software/ibm/information/debug"
                                                       );

            if (tmpDebug != null) {
                setDebug(tmpDebug);
            }
        }
        // If the debug read threw an exception, just leave the debug flag value
        // at its default false value.
        catch (Exception e) {}


        // Set up string variables to hold text displayed in this panel.
        String welcomeDesc = "WELCOME_PANEL.DESCRIPTION";
        String welcomeIntDesc = "WELCOME_PANEL.INTERNET_DESCRIPTION";
        String welcomeExitPrograms = "WELCOME_PANEL.EXIT_PROGRAMS";
        String pressEnterToCont = "PRESS_ENTER_TO_CONTINUE";
        String licenseDesc = "LICENSE_PANEL.DESCRIPTION";
        String useInfoComp = "IBM_INFORMATION_COMPONENT_FOUND_USED";
        String enterDestPath = "ENTER_DEST_PATH_TO_INSTALL";
        String initInst = "INITIALIZING_INSTALL";
        String fileError = "FILE_READ_ERROR";
        String errorOccurred = "ERROR_OCCURRED";
        String dirCreateError = "NO_CREATE_SELECT_DIR";
        String invalidPathName = "INVALID_PATH_NAME";
        String promptCreate = "CREATE_DIR_TITLE";
        String fileWriteError = "FILE_WRITE_ERROR";
        String quesLicAgree = "QUES_ACCEPT_LIC_AGREE";
        String destFolder = "DEST_FOLDER";
        String enterOrExit = "ENTER_OR_EXIT";
        String copyFile = "COPY_FILE";
        String noCopyFiles = "NO_COPY_FILES";
        String errorInFileComp = "FILE_COPY_ERROR_IN_FILE_COMP";
        String noExtractFile = "NO_EXTRACT_FILE";
        String configServletEngine = "CONFIGURING_SERVLET_ENGINE";
        String noConfigServletEngine = "NO_CONFIG_SERVLET_ENGINE";
        String configureSystem = "CONFIGURING_SYSTEM";
        String finishAction = "FINISH";
        String exitingInstaller = "EXITING_INSTALL";

        /* If the resourceBundle was successfully loaded, read in the string values
           from it.*/
        if (resourceBundle != null) {
            // The strings are fetched in order, and one missing key stops the rest. Strings
            // fetched before it are translated, and the remaining ones keep their key names as
            // text.
            try {
                welcomeDesc = resourceBundle.getString("WELCOME_PANEL.DESCRIPTION");
                welcomeIntDesc = resourceBundle.getString("WELCOME_PANEL.INTERNET_DESCRIPTION");
                welcomeExitPrograms = resourceBundle.getString("WELCOME_PANEL.EXIT_PROGRAMS");
                pressEnterToCont = resourceBundle.getString("PRESS_ENTER_TO_CONTINUE");
                licenseDesc = resourceBundle.getString("LICENSE_PANEL.DESCRIPTION");
                useInfoComp = resourceBundle.getString("IBM_INFORMATION_COMPONENT_FOUND_USED");
                enterDestPath = resourceBundle.getString("ENTER_DEST_PATH_TO_INSTALL");
                initInst = resourceBundle.getString("INITIALIZING_INSTALL");
                fileError = resourceBundle.getString("FILE_READ_ERROR");
                errorOccurred = resourceBundle.getString("ERROR_OCCURRED");
                dirCreateError = resourceBundle.getString("NO_CREATE_SELECT_DIR");
                invalidPathName = resourceBundle.getString("INVALID_PATH_NAME");
                promptCreate = resourceBundle.getString("CREATE_DIR_TITLE");
                fileWriteError = resourceBundle.getString("FILE_WRITE_ERROR");
                quesLicAgree = resourceBundle.getString("QUES_ACCEPT_LIC_AGREE");
                destFolder = resourceBundle.getString("DEST_FOLDER");
                enterOrExit = resourceBundle.getString("ENTER_OR_EXIT");
                copyFile = resourceBundle.getString("COPY_FILE");
                noCopyFiles = resourceBundle.getString("NO_COPY_FILES");
                errorInFileComp = resourceBundle.getString("FILE_COPY_ERROR_IN_FILE_COMP");
                noExtractFile = resourceBundle.getString("NO_EXTRACT_FILE");
                configServletEngine = resourceBundle.getString("CONFIGURING_SERVLET_ENGINE");
                noConfigServletEngine = resourceBundle.getString("NO_CONFIG_SERVLET_ENGINE");
                configureSystem = resourceBundle.getString("CONFIGURING_SYSTEM");
                finishAction = resourceBundle.getString("FINISH");
                exitingInstaller = resourceBundle.getString("EXITING_INSTALL");
            } catch (java.util.MissingResourceException ex) {
                printDebug("Unable to load string.", ex);
            }
        }

        // mrilate.properties, found beside packageinfo.properties, overrides the license question
        // taken from the bundle. If the file cannot be loaded, the bundle value stays.
        try {
            Properties mriLateProps = new Properties();
            String mriLatePath = ".." + File.separator + "info" + File.separator + "mrilate.properties";
            mriLateProps.load(new FileInputStream(mriLatePath));
            quesLicAgree = mriLateProps.getProperty("QUES_ACCEPT_LIC_AGREE", quesLicAgree);
        } catch (Exception e) {
            printDebug("Exception thrown while loading mrilate strings: QUES_ACCEPT_LIC_AGREE", e);
        }


        System.out.println("##############################################");

        // Print introduction to user.
        System.out.println("\n" + welcomeDesc + "\n");
        System.out.println("\n" + welcomeIntDesc + "\n");
        System.out.println("http://www.vendor.example/servers/eserver/WHAT_GOES_HERE????/infocenter\n");
        System.out.println("\n"+ welcomeExitPrograms + "\n");

        // Prompt user to press enter.
        commandLinePrompt("\n" + pressEnterToCont);

        // Get licensePath.
        String licensePath = ".." + File.separator + "info" +
                             File.separator + "license.txt";

        // The license is shown again until the answer starts with Y or N. Any other answer,
        // including an empty line, repeats the display; the end of input exits as N does.
        while (true) {

            System.out.println("\n\n##############################################");
            // Display license agreement
            System.out.println("\n" + licenseDesc);
            System.out.println("-----------------");

            BufferedReader licenseFileReader = null;
            // Try to open the file.
            try {
                licenseFileReader = new BufferedReader(new FileReader(licensePath));

                // Read license.
                while (licenseFileReader.ready()) {
                    System.out.println(licenseFileReader.readLine());
                }
                licenseFileReader.close();
                licenseFileReader = null;
            }
            // The license failed to load, prompt the user that the install will end.
            catch (Exception fileIO) {
                System.out.println("\n" + fileError + ":");
                System.out.println(licensePath);
                printDebug("Unable to load license file: " + licensePath.toString(), fileIO);
                commandLinePrompt(errorOccurred);
                // Exit installer is there is a problem loading license.
                System.exit(0);
            }

            // Create string for quesAcceptLicAgree.  Substitute 'Y|N' for variables.
            String yesNoLicPrompt = java.text.MessageFormat.format(quesLicAgree,
                                                                   new String[]{"Y", "N"});

            // Prompt: "quesAcceptLicAgree"
            String ynText = commandLinePrompt("\n" + yesNoLicPrompt + ":");
            // If the user selected to accept the license agreement
            if (ynText.toUpperCase().startsWith("Y")) {


                // Check to see if a prior IBM Information component was previously
                // installed, and what path it was installed to.
                String basePathLoc = null;
                // A prior install is reused only if the registry value names an existing directory
                // with at least one entry. In every other case findPrior stays true and a fresh
                // path is asked for.
                boolean findPrior = true;
                try {
                    basePathLoc = IcPureJavaRegistryManager.getRegValue(
                                                                0,
                                                                "software/ibm/information400/install/rootlocation"
                                                                );
                    if (basePathLoc != null) {

                        if (new File(basePathLoc).exists()) {

                            // listFiles() gives null for a plain file. The resulting exception is
                            // caught below and treated as no prior install.
                            if (new File(basePathLoc).listFiles().length >= 1) {
                                findPrior = false;
                            } else {
                                throw new Exception("Previous install location does not exist.");
                            }
                        } else {
                            throw new Exception("Previous install location does not exist.");
                        }
                    } else {
                        throw new Exception("Previous install location == null.");
                    }
                }
                // The determination of a prior install failed, so install fresh.
                catch (Exception ex) {
                    findPrior = true;
                    printDebug("Exception thrown while searching for previous install", ex);
                }

                System.out.println("\n\n##############################################");

                // If there is not a prior install.
                if (findPrior) {

                    // Prompt to select installation directory.
                    System.out.println("\n" + destFolder);
                    System.out.println("-------------------");

                    String actDestRootPath = null;
                    String destRootPath = null;

                    // Setup the default installation path
                    if (System.getProperty("os.name").toUpperCase().indexOf("WINDOW") > -1) {
                        destRootPath = resolveString("$D(install)");
                        if (!destRootPath.endsWith(File.separator))
                            destRootPath += File.separator;
                        destRootPath += "IBM" + File.separator + "Information";
                    } else {
                        destRootPath = "/opt/IBM/Information";
                    }


                    boolean validDir = false;

                    // Loop while a valid installation root path has not been
                    // selected.
                    while (!validDir) {

                        ynText = commandLinePrompt("\n" + enterDestPath +
                                                   " - [" + destRootPath + "]:");

                        // Reset the selected destination root path to the actual
                        // root path.
                        actDestRootPath = ynText;

                        /* Continue prompting user for an installation path while
                         * invalid characters are present.
                         */
                        while (ynText.indexOf("?") > -1 || ynText.indexOf("|") > -1 ||
                               ynText.indexOf("<") > -1 || ynText.indexOf(">") > -1 ||
                               ynText.indexOf("\"") > -1) {

                            System.out.println("\n" + dirCreateError);

                            ynText = commandLinePrompt("\n" + enterDestPath +
                                                       " - [" + destRootPath + "]:");
                            actDestRootPath = ynText;
                        }

                        /* If the text field is empty, assign it the default
                         * installation path.
                         */
                        if (actDestRootPath.trim().equals(""))
                            actDestRootPath = destRootPath;

                        // If the canonical form cannot be obtained, the path is used exactly as
                        // typed.
                        try {
                            // Convert installation path to canonical path.
                            actDestRootPath = new File(actDestRootPath).getCanonicalPath();
                        } catch (Exception ex) {
                            printDebug("Exception thrown whild calling 'getCanonicalPath()' on the path result.", ex);
                        }

                        // Test to see if selected installation directory exists.
                        if (!new File(actDestRootPath).exists()) {

                            boolean createDir = false;

                            // Continue loop while directory has not been created.
                            while (!createDir) {


                                // Prompt to ask if user would like to create the folder.
                                System.out.println("\n" + promptCreate + " -> "
                                                   + actDestRootPath);

                                String xText2 = java.text.MessageFormat.
                                                 format(enterOrExit,
                                                        new String[]{"X"});

                                ynText = commandLinePrompt("\n" + xText2);

                                // User selects to create directory.
                                if (ynText.trim().equals("")) {


                                    // If directory cannot be created.
                                    if (!(new File(actDestRootPath).mkdirs())) {

                                        // Ask user to enter different directory.
                                        System.out.println("\n" + dirCreateError +
                                                           " -> " + actDestRootPath);


                                    }
                                    // Directory created exit loop.
                                    else
                                        createDir = true;

                                    break;

                                } else if (ynText.toUpperCase().startsWith("X")) {
                                    System.exit(0); // Exit installer.
                                }
                            }

                            // If the path is valid and a directory was created,
                            // exit the loop.
                            if (createDir)
                                break;

                            // Else continue the loop designed to prompt user for
                            // installation path.
                            else
                                continue;

                        }
                        // If the directory already exists, check to see that
                        // it is a valid installation path.
                        else {

                            boolean validDestPath = false;

                            // Test for write access to selected installation directory.
                            if (new File(actDestRootPath).canWrite())
                                validDestPath = true;

                            // If selected directory does not have write permission.
                            else {

                                // Display that file cannot be written.
                                System.out.println("\n" + fileWriteError
                                                   + " -> " + actDestRootPath);

                            }

                            // If selected directory is a valid directory to which
                            // to write.
                            if (validDestPath) {

                                // Accept root path create info component under it.
                                while (true) {

                                    // Prompt: Directory selected to write to.
                                    System.out.println("\n" + destFolder + " -> "
                                                       + actDestRootPath);

                                    String xText2 = java.text.MessageFormat.
                                                     format(enterOrExit,
                                                            new String[]{"X"});

                                    ynText = commandLinePrompt("\n" + xText2);

                                    if (ynText.trim().equals("")) {
                                        validDir = true;
                                        break;
                                    } else if (ynText.toUpperCase().startsWith("X")) {
                                        System.exit(0);
                                    }
                                }
                            }
                        }
                    }

                    // Use the selected path as the install root.
                    rootInstallPath = actDestRootPath;
                }
                // If previous install exists, just use it.
                else {

                    // Print the found path location.
                    System.out.println("\n" + useInfoComp);
                    System.out.println(basePathLoc);

                    // The prior location is used unchanged. A separator is appended later, before
                    // destination paths are built.
                    rootInstallPath = basePathLoc;

                }

                System.out.println("##############################################");

                // Print initializing install
                System.out.println("\n\n" + initInst + "...");

                // Create vector to hold command copy file info
                Vector commandCopyList = new Vector();
                String realDestRoot = null;

                // read in source destination root directory
                try {
                    // The Properties object is created before load. If loading fails,
                    // packageProperties stays empty rather than null, and the configuration step
                    // then reads null values from it.
                    packageProperties = new Properties();
                    packageProperties.load(
                            new FileInputStream(
                                    FileUtils.canonizePath(
                                            ".." + File.separator + "info"
                                            + File.separator
                                            + "packageinfo.properties")));

                    String initLang = packageProperties.getProperty("OVERALL_LANG");
                    String initVer = packageProperties.getProperty("OVERALL_VERSION");
                    String initRel = packageProperties.getProperty("OVERALL_RELEASE");

                    // realDestRoot is built by plain concatenation, so the root must end with a
                    // separator at this point.
                    if (!rootInstallPath.endsWith(File.separator))
                        rootInstallPath = rootInstallPath + File.separator;

                    // Every relative destination lands under root/v<version>r<release>/<lang>/.
                    // With root "/data/ic/", OVERALL_VERSION 5, OVERALL_RELEASE 3 and OVERALL_LANG
                    // en, this gives "/data/ic/v5r3/en/". A key missing from
                    // packageinfo.properties appears as the text "null" in the path.
                    realDestRoot = rootInstallPath + "v" + initVer +
                                   "r" + initRel + File.separator +
                                   initLang + File.separator;


                    Properties commandCopyProp = new Properties();
                    commandCopyProp.load(new FileInputStream(
                            FileUtils.canonizePath(
                                    ".." + File.separator + "info"
                                    + File.separator +
                                    "commandcopy.properties")));

                    // Iterrate through command copy properties.
                    for (int cpyinc = 1; cpyinc <= commandCopyProp.size(); cpyinc++) {
                        // Check to see if a command copy element exists
                        // with that number.
                        if (commandCopyProp.getProperty(new StringBuffer("COPY_FILE").append(
                                cpyinc).toString()) != null) {
                            // If exists, add to list of commandCopyElements
                            commandCopyList.addElement(commandCopyProp.getProperty(new StringBuffer(
                                    "COPY_FILE").append(
                                    cpyinc).toString()));
                        }
                    }

                    // Search for java component to install
                    String javaRoot = null;
                    String javaTest = null;

                    if (System.getProperty("os.name").toUpperCase().indexOf("WINDOW") > -1) {

                        javaRoot = resolveString("$D(install)");
                        if (!javaRoot.endsWith(File.separator))
                            javaRoot += File.separator;
                        javaRoot += "IBM" + File.separator
                                               + "Information" + File.separator
                                               + "support" + File.separator
                                               + "java141" + File.separator + "jre";

                        javaTest = javaRoot + File.separator + "java.exe";

                    } else {
                        javaRoot = "/opt";
                        if (!javaRoot.endsWith(File.separator))
                            javaRoot += File.separator;
                        javaRoot += "IBM" + File.separator
                                               + "Information" + File.separator
                                               + "support" + File.separator
                                               + "java141" + File.separator + "jre";

                        javaTest = javaRoot + File.separator + "java";
                    }

                    if (!new File(javaTest).exists()) {
                        String javaPath = "";

                        // The runtime is queued only when its java executable is absent. The flags
                        // make the copy include subdirectories, mark it for extraction, take
                        // "support/jre" as given rather than under "..", and use javaRoot as an
                        // absolute destination.
                        javaPath = "support/jre" + '@'
                                                    + javaRoot
                                                    + "<SUB_DIR=TRUE>"
                                                    + "<EXTRACT=TRUE>"
                                                    + "<USE_REAL_SRC_ROOT=TRUE>"
                                                    + "<USE_ABSOLUTE_DEST_PATH=TRUE>";

                        commandCopyList.addElement(javaPath);
                    }

                    // These three arrays are parallel. Index i of each describes the same element
                    // of commandCopyList, in list order, and the copier receives them together.
                    String[] srcPaths = new String[commandCopyList.size()];
                    String[] destPaths = new String[commandCopyList.size()];
                    boolean[] subDirList = new boolean[commandCopyList.size()];

                    // For all file pairs
                    for (int outer = 0; outer < commandCopyList.size(); outer++) {
                        // Get the parsed source path.
                        String cmdSrc = parseBaseInfoValuePaths(
                                (String)commandCopyList.elementAt(outer),
                                COPY_SOURCE);
                        // Get the parsed destination path.
                        String cmdDest = parseBaseInfoValuePaths(
                                (String)commandCopyList.elementAt(outer),
                                COPY_DEST);
                        // Get the parsed sub dir flag.
                        boolean subDir = parseBaseInfoValueFlags(
                                (String)commandCopyList.elementAt(outer),
                                SUB_DIR_COPY);
                        // Get the parsed use real source root flag.
                        boolean useRealSrc = parseBaseInfoValueFlags(
                                (String)commandCopyList.elementAt(outer),
                                USE_REAL_SRC_ROOT);
                        // Get the parsed use absolute destination path flag.
                        boolean useAbsDestPath = parseBaseInfoValueFlags(
                                (String)commandCopyList.elementAt(outer),
                                USE_ABSOLUTE_DEST_PATH);

                        // If realsrc is false, set the source path.
                        if (!useRealSrc) {
                            // Relative sources are resolved against the parent of the working
                            // directory. This is the same base used for the info folder, so the
                            // installer must be started from a directory beside it.
                            srcPaths[outer] = FileUtils.canonizePath(
                                    ".." + File.separator
                                    + cmdSrc);
                        } else {
                            srcPaths[outer] = FileUtils.canonizePath(cmdSrc);
                        }
                        // If abs dest path is false, set the dest path.
                        if (!useAbsDestPath) {
                            destPaths[outer] = FileUtils.canonizePath(
                                    realDestRoot +
                                    cmdDest);
                        } else {
                            destPaths[outer] = FileUtils.canonizePath(cmdDest);
                        }
                        // Set the sub dir copy flag.
                        subDirList[outer] = subDir;

                    }

                    IcFileCopier fileCopier = new IcFileCopier();
                    // Set to log failed file.
                    fileCopier.setLogFailedFileAndContinue(true);
                    fileCopier.setStatusLbl(System.out);

                    // Attempt to copy the file.
                    System.out.println("\n");
                    String[] failedFiles = fileCopier.copyFile(srcPaths,
                            destPaths,
                            0,
                            subDirList,
                            100,
                            null
                            );
                    // If a file copy failed, log the problem.
                    if (failedFiles != null) {
                        System.out.println("\n" + noCopyFiles + ":\n");
                        for (int zq = 0; zq < failedFiles.length; zq++) {
                            System.out.println(failedFiles[zq]);
                        }
                    }
                } catch (Exception ex) {
                    System.out.println("\n" + noCopyFiles);
                    printDebug("Exception thrown while copying command list of files.", ex);
                }

                // Extract any zipped packages if requested.
                if (unzipPackages) {
                    printDebug("Unzipping == true, will unzip any zipped packages", null);
                    // This runs over the same list used for copying, including the runtime element
                    // added above.
                    for (int qwe = 0; qwe < commandCopyList.size(); qwe++) {
                        try {
                            // Get the parsed destination path.
                            String fileDest = parseBaseInfoValuePaths(
                                    (String)commandCopyList.elementAt(qwe),
                                    COPY_DEST);
                            // Get the value of the subDirectory copy flag.
                            boolean subDir = parseBaseInfoValueFlags(
                                    (String)commandCopyList.elementAt(qwe),
                                    SUB_DIR_COPY);
                            // Get the value of the extraction flag.
                            boolean extract = parseBaseInfoValueFlags(
                                    (String)commandCopyList.elementAt(qwe),
                                    EXTRACT);
                            // If the extraction flag is not true, then do not
                            // extract the files.
                            if (extract) {
                                // The archive directory is looked up under realDestRoot plus the
                                // element's destination, or at the destination itself when it is
                                // absolute. Elements whose destination is not an
                                // existing directory are skipped without a message.
                                boolean absDest = parseBaseInfoValueFlags(
                                        (String)commandCopyList.elementAt(qwe),
                                        USE_ABSOLUTE_DEST_PATH);
                                String extractArchivePath =
                                       FileUtils.canonizePath((absDest ? "" : realDestRoot) +
                                        fileDest);
                                if (new File(extractArchivePath).isDirectory()) {
                                    extractDirectory(extractArchivePath, subDir);
                                }
                            }

                        } catch (Exception e) {
                            printDebug("Exception thrown while parsing DEST_COPY on value path index "
                                               + qwe, e);
                            // The failing element is identified by its index in commandCopyList,
                            // counted from 0.
                            String err = errorInFileComp +
                                                      ": " + getBeanId() + " \n" +
                                                      noExtractFile + ": " + qwe;
                            System.out.println(err);
                        }
                    }
                } else {
                    printDebug("Unzipping == false, will NOT unzip any zipped packages", null);
                }

                // Print configure servlet engine action.
                String status = "\n" + configServletEngine + "... 0%";
                System.out.println(status);

                // Try to configure servlet engine.
                try {

                    String javaPath = null;
                    if (System.getProperty("os.name").toUpperCase().indexOf("WINDOW") > -1) {

                        javaPath = resolveString("$D(install)\\IBM\\Information\\support\\java141\\jre");
                        javaPath = FileUtils.canonizePath(javaPath);

                    } else {

                        javaPath = resolveString("/opt/IBM/Information/support/java141/jre");
                        javaPath = FileUtils.canonizePath(javaPath);
                    }
                    // A trailing separator is needed because "bin" is appended directly when the
                    // batch files are written.
                    if (!javaPath.endsWith(File.separator))
                        javaPath = javaPath + File.separator;

                    String rootPath = rootInstallPath;
                    if (!rootPath.endsWith(File.separator))
                        rootPath = rootPath + File.separator;

                    String initLang = packageProperties.getProperty("OVERALL_LANG");
                    String initVer = packageProperties.getProperty("OVERALL_VERSION");
                    String initRel = packageProperties.getProperty("OVERALL_RELEASE");

                    String infoCat = "v" + initVer + "r" + initRel;

                    ///////////////////////////////////
                    // Print percent complete 10%
                    status = "\n" + configServletEngine + "... 10%";
                    System.out.println(status);
                    ///////////////////////////////////


                    boolean windows = false;
                    if (System.getProperty("os.name").toUpperCase().indexOf("WINDOW") > -1) {
                        windows = true;
                    }


                    if (windows) {
                        // The path is quoted so that an install root containing spaces still runs
                        // from the Run key.
                        String windowsExecuteString = "\"" + rootPath + "tomcat" +
                                                      File.separator +
                                                      "ic_startup.bat" + "\"";

                        // Get the Windows registry service.
                        Win32RegistryService localRegistryService =
                                (Win32RegistryService)getService("win32RegistryService");

                        // Assign the key/value for start up on Windows.
                        String wRegKey = "SOFTWARE\\Microsoft\\Windows\\" +
                                "CurrentVersion\\" +
                                "Run";
                        String wRegName = "icservestart";

                        try {
                            // Set the registry value
                            localRegistryService.setStringValue(
                                    4,
                                    wRegKey,
                                    wRegName,
                                    false,
                                    windowsExecuteString);

                        } catch (Exception ex) {
                            printDebug("Exception thrown while attempting to set startup registry value.", ex);
                        }
                    }

                    ///////////////////////////////////
                    // Print percent complete 20%
                    status = "\n" + configServletEngine + "... 20%";
                    System.out.println(status);
                    ///////////////////////////////////


                    try {

                        // The installer object is built only for the work its constructor does.
                        // The application base is the absolute parent of the working directory.
                        String webXml = rootPath +
                                        "WEB-INF" + File.separator +
                                        "web.xml";

                        String appBase = ".";
                        appBase += File.separator;
                        appBase += "..";
                        appBase = new File(appBase).getAbsolutePath();
                        appBase = FileUtils.canonizePath(appBase);
                        WebappInstaller wInstall = new WebappInstaller(webXml, appBase);

                    } catch (Exception e2) {
                        printDebug("Exception thrown while attempting to configure Tomcat server - web app installer.", e2);
                    }

                    printDebug("rootLoc: " + rootPath, null);

                    ///////////////////////////////////
                    // Print percent complete 30%
                    status = "\n" + configServletEngine + "... 30%";
                    System.out.println(status);
                    ///////////////////////////////////

                    TomcatInstaller tInstall = null;
                    try {
                        String tXml = rootPath +
                                      "tomcat" + File.separator +
                                      "conf" + File.separator +
                                      "server.xml";
                        // As with the web application step, a failure here is only logged, and
                        // configuration carries on.
                        tInstall = new TomcatInstaller(tXml);

                    } catch (Exception e3) {
                        printDebug("Exception thrown while attempting to configure Tomcat server - tomcat installer.", e3);
                    }

                    ///////////////////////////////////
                    // Print percent complete 40%
                    status = "\n" + configServletEngine + "... 40%";
                    System.out.println(status);
                    ///////////////////////////////////


                    if (windows) {

                        // if in windows, try to create the start up script to
                        // run for starting and ending the servlet engine.
                        try {
                            // Both batch files are rewritten from scratch on every install. For
                            // root "C:\ic\", the start file holds three lines: cd "C:\ic\tomcat",
                            // then call ic_start.bat with the quoted javaw path, then exit.
                            String start_path = rootPath + "tomcat" +
                                                File.separator +
                                                "ic_startup.bat";
                            String shut_path = rootPath + "tomcat" +
                                               File.separator +
                                               "ic_shutdown.bat";

                            File startFile = new File(start_path);
                            if (!startFile.exists())
                                startFile.createNewFile();

                            BufferedWriter startUpWriter = new BufferedWriter(
                                    new FileWriter(startFile, false));

                            File shutFile = new File(shut_path);
                            if (!shutFile.exists())
                                shutFile.createNewFile();

                            BufferedWriter shutDownWriter = new BufferedWriter(
                                    new FileWriter(shutFile, false));

                            // After having the stream for the file, write to
                            // the text table to attempt to add this item.
                            String startToWriteString = "cd \"" + rootPath +
                                                        "tomcat" +
                                                        "\"";
                            startUpWriter.write(startToWriteString, 0,
                                                startToWriteString.length());
                            startUpWriter.newLine();
                            startUpWriter.flush();


                            shutDownWriter.write(startToWriteString, 0,
                                                 startToWriteString.length());
                            shutDownWriter.newLine();
                            shutDownWriter.flush();


                            String javawString = "\"" + javaPath +
                                                 "bin" + File.separator +
                                                 "javaw\"";

                            startToWriteString = "call " + "ic_start.bat " +
                                                 javawString;
                            startUpWriter.write(startToWriteString, 0,
                                                startToWriteString.length());
                            startUpWriter.newLine();
                            startUpWriter.flush();


                            startToWriteString = "call " + "ic_stop.bat " +
                                                 javawString;
                            shutDownWriter.write(startToWriteString, 0,
                                                 startToWriteString.length());
                            shutDownWriter.newLine();
                            shutDownWriter.flush();


                            // The exit line is written last. The output loop below depends on it
                            // to know the start script has finished.
                            startToWriteString = "exit";
                            startUpWriter.write(startToWriteString, 0,
                                                startToWriteString.length());
                            startUpWriter.newLine();
                            startUpWriter.flush();


                            shutDownWriter.write(startToWriteString, 0,
                                                 startToWriteString.length());
                            shutDownWriter.newLine();
                            shutDownWriter.flush();


                            startUpWriter.close();
                            shutDownWriter.close();

                        } catch (Exception e4) {
                            printDebug("Exception thrown while attempting to create startup program.", e4);
                        }

                    }


                    ///////////////////////////////////
                    // Print percent complete 60%
                    status = "\n" + configServletEngine + "... 60%";
                    System.out.println(status);
                    ///////////////////////////////////


                    if (windows) {

                        // As long as this system is windows, we would like
                        // to start the servlet engine by running the
                        // start serlvet engine batch file.
                        // start the servlet engine in the background.
                        try {
                            // The path is passed as a single array element so that spaces in the
                            // install path are kept. The process runs with the tomcat folder as
                            // its working directory.
                            String command = rootPath + "tomcat" +
                                             File.separator +
                                             "ic_startup.bat";
                            printDebug("Attempting to start the servlet engine: " + command, null);
                            // Pass the path as a single element so that spaces
                            // in the install path are kept.
                            Process execProcess = Runtime.getRuntime().exec(
                                    new String[]{command},
                                    null,
                                    new File(rootPath + "tomcat"));


                            BufferedReader reader = new BufferedReader(
                                    new InputStreamReader(execProcess.getInputStream()));

                            String outputGrabbed = "";
                            // While the start batch file is running, collect
                            // output from it.
                            Vector output = new Vector();
                            // Output lines are read until one contains EXIT in any case, or until
                            // the stream ends. The process is then destroyed, so the batch file's
                            // own exit line is what lets this step finish.
                            while (outputGrabbed != null && outputGrabbed.toUpperCase().indexOf(
                                    "EXIT") < 0) {
                                // While we have not seen output that says exit.
                                outputGrabbed = reader.readLine();
                                output.addElement(outputGrabbed);
                            }

                            execProcess.destroy();

                            // This text is used only for debug output. Because it starts from
                            // null, it begins with the word "null".
                            String entireProcessStr = null;
                            for (int run = 0; run < output.size(); run++) {
                                entireProcessStr = entireProcessStr + ((String)output.elementAt(
                                        run)) + "\n";
                            }

                            printDebug("Output from servlet engine start batch job:\n" + entireProcessStr, null);

                        } catch (Exception e6) {
                            printDebug("Exception thrown while attempting to start the servlet engine.", e6);
                        }
                    }

                    ///////////////////////////////////
                    // Print percent complete 70%
                    status = "\n" + configServletEngine + "... 70%";
                    System.out.println(status);
                    ///////////////////////////////////

                } catch (Exception nonSE) {

                    // This catch covers failures not already handled by the inner blocks, such as
                    // a missing java path. The 100% line is printed either way.
                    System.out.println(noConfigServletEngine);
                    printDebug("Exception thrown while attempting to configure the servlet engine.", nonSE);
                }

                ///////////////////////////////////
                // Print percent complete 100%
                status = "\n" + configServletEngine + "... 100%";
                System.out.println(status);
                ///////////////////////////////////

                System.out.println("\n" + configureSystem + "...");

                // A fixed three-second pause is taken before the finish message. An interrupt only
                // shortens it.
                try {
                    // Thread sleep.
                    Thread.currentThread().sleep(3000);
                } catch (Exception ex2) {
                    // Catch exception.
                }

                System.out.println("\n" + finishAction);

                // Make announcement
                System.out.println("\n" + exitingInstaller);

                commandLinePrompt("\n" + pressEnterToCont + "\n");
                // The process ends here after the final prompt, so execute never returns after a
                // completed install.
                System.exit(0);

                break;
            } else if (ynText.toUpperCase().startsWith("N") || promptInputEnded) {
                // Exit the install
                System.exit(0);
            }
        }

    }

    // This function will take as input a directory to search for a zip file.
    // Upon finding the zip file, the zip file will be unpacked.
    private void extractDirectory(String dir, boolean subDir) {

        String errorInFileComp = "FILE_COPY_ERROR_IN_FILE_COMP";
        String noExtractFile = "NO_EXTRACT_FILE";
        /* If the resourceBundle was successfully loaded, read in the string values
           from it.*/
        if (resourceBundle != null) {
            try {
                errorInFileComp = resourceBundle.getString("FILE_COPY_ERROR_IN_FILE_COMP");
                noExtractFile = resourceBundle.getString("NO_EXTRACT_FILE");
            } catch (java.util.MissingResourceException ex) {
                printDebug("Unable to load resource strings: " +
                                   "FILE_COPY_ERROR_IN_FILE_COMP, NO_EXTRACT_FILE.", ex);
            }
        }


        String unzipDir = null;
        String zipFileStr = null;

        try {

            // If the sub dir flag is true, then attempt to unpack the zip
            // files in the sub directories as well.
            if (subDir) {
                // list() gives null when the directory cannot be read. The exception that follows
                // lands in the catch below and is reported as a failed extraction.
                String[] listOfFiles = new File(dir).list();

                for (int quw = 0; quw < listOfFiles.length; quw++) {

                    String cDir = dir;
                    if (!cDir.endsWith(File.separator)) {
                        cDir = cDir + File.separator;
                    }
                    cDir += listOfFiles[quw];

                    if (new File(cDir).isDirectory()) {
                        extractDirectory(cDir, subDir);
                    }
                }
            }

            // The archive must be named after its own directory. For dir "/x/docs", the file
            // "/x/docs/docs.zip" is unpacked into "/x/docs/" and then deleted.
            unzipDir = dir;
            zipFileStr = new File(unzipDir).getName();
            zipFileStr += ".zip";

            if (!unzipDir.endsWith(File.separator)) {
                unzipDir = unzipDir + File.separator;
            }

            if (new File(unzipDir + zipFileStr).exists()) {
                printDebug("Attempting to extract jar file: " + unzipDir + zipFileStr, null);
                extractAll(unzipDir, zipFileStr);

                // The archive is removed only after extraction returned without an exception.
                try {
                    new File(unzipDir + zipFileStr).delete();
                } catch (Exception e) {
                    printDebug("Unable to delete jar file after extraction: " + unzipDir + zipFileStr, e);
                }
            } else {
                printDebug("Unable to extract jar file: " + unzipDir + zipFileStr, null);
            }

        } catch (Exception e) {
            printDebug("Exception thrown while attempting to extract jar file: " + unzipDir + zipFileStr, e);
            String err = errorInFileComp +
                                      ": " + getBeanId() + " \n" +
                                      noExtractFile + ": " + unzipDir +
                                      zipFileStr;
            System.out.println(err);
        }

    }

    // Generic unzip utility for extracting a single zip file.
    private void extractAll(String destDir, String zipFile) throws Exception {

        // Set up string variables to hold text displayed in this panel.
        String extractProgressing = "EXTRACTING_FILE";
        String pleaseWait = "PLEASE_WAIT";

        /* If the resourceBundle was successfully loaded, read in the string values
           from it.*/
        if (resourceBundle != null) {
            try {
                extractProgressing = resourceBundle.getString("EXTRACTING_FILE");
                pleaseWait = resourceBundle.getString("PLEASE_WAIT");
            } catch (java.util.MissingResourceException ex) {
                printDebug("Unable to load resource strings: EXTRACTING_FILE, PLEASE_WAIT.", ex);
            }
        }

        if (!destDir.endsWith(File.separator)) {
            destDir += File.separator;
        }

        // The buffer size only sets how much is read per call. It does not limit file size.
        byte[] buffer = new byte[1024];
        int len;

        // A zip file is read through JarInputStream, which accepts plain zip archives. Entries
        // come out one at a time, in archive order.
        JarInputStream extractArchive =
                new JarInputStream(new FileInputStream(destDir + zipFile));

        JarEntry entry = extractArchive.getNextJarEntry();

        String geText = null;
        String gText = null;

        while (entry != null) {

            String curEntry = null;
            curEntry = entry.getName();
            // Entry names are converted to the local separator whichever separator they use, so
            // one archive unpacks the same way on either platform.
            curEntry = curEntry.replace('/', File.separatorChar);
            curEntry = curEntry.replace('\\', File.separatorChar);

            // Display one line update on extract status.

            geText = null;
            // The progress line shows only the last parent folder and the file name. The entry
            // "a/b/c.txt" is shown as "b/c.txt".
            gText = new File(curEntry).getParent();
            if (gText != null) {
                gText = new File(gText).getName();
                geText = gText + File.separator + new File(curEntry).getName();
            } else {
                geText = new File(curEntry).getName();
            }


            System.out.println(extractProgressing + ": '" + zipFile + "'.  " +
                               pleaseWait + "... " + geText);


            if (!entry.isDirectory()) {
                // extract the file.
                File parent = new File(destDir + curEntry).getParentFile();

                // Parent folders are created here because an archive may list a file without a
                // separate entry for its directory.
                if (parent != null && !parent.exists()) parent.mkdirs();

                FileOutputStream fos =
                        new FileOutputStream(destDir + curEntry);
                // read() returns -1 at the end of the current entry, not the end of the archive,
                // so this loop writes exactly one file.
                len = extractArchive.read(buffer);
                while (len > -1) {
                    fos.write(buffer, 0, len);
                    len = extractArchive.read(buffer);
                }
                fos.close();
            } else {
                File curDir = new File(destDir + curEntry);
                curDir.mkdirs();
            }
            entry = extractArchive.getNextJarEntry();
        }

        extractArchive.close();
    }

    // Takes as input a base line file copy element and parses out the
    // absolute location of the correct file copy element and the result
    private String parseBaseInfoValuePaths(String pair, int selectSource)
            throws Exception {

        // Request to read value pairing source.
        if (selectSource == COPY_SOURCE) {
            // If the defined separation character is contained within the string.
            if (pair.indexOf("@") > -1) {
                // Parse the pair for the source.
                try {
                    return pair.substring(0, pair.indexOf("@"));
                } catch (Exception ex) {
                    printDebug("Unable to parse base file source from value: " + pair, ex);
                    throw ex;
                }
            } else {
                // If the string does not contain the pair separator character,
                // then just return the string that was passed as input.
                return pair;
            }
        }
        // Request to read value pairing destination.
        else if (selectSource == COPY_DEST) {
            // If the defined separator character is contained within the string.
            if (pair.indexOf("@") > -1) {
                try {
                    // Parse the pair for the dest.
                    String subStr = pair.substring(pair.indexOf("@") + 1,
                            pair.length());
                    if (subStr.indexOf("<") > -1) {
                        subStr = subStr.substring(0, subStr.indexOf("<"));
                    }


                    return subStr;
                } catch (Exception ex) {
                    printDebug("Unable to parse base file destination from value: " + pair, ex);
                    throw ex;
                }
            } else {
                // If the string does not contain the pair separator character,
                // then just return an empty string.
                return "";
            }
        } else {
            // If the source type was not a valid type, just return and empty
            // string.
            return "";
        }
    }


    // Takes as input a base line file copy element parses it for flags
    // and returns true or false if a judical request was made.  If no or an
    // unrecognized flag is present, the default return value is false.
    private boolean parseBaseInfoValueFlags(String pair, int selectFlag)
            throws Exception {

        // Check for presence of <SUB_DIR=?> flag
        if (selectFlag == SUB_DIR_COPY) {

            if (pair.toUpperCase().indexOf("<SUB_DIR=TRUE>") > -1) {
                return true;
            } else if (pair.toUpperCase().indexOf("<SUB_DIR=FALSE>") > -1) {
                return false;
            } else {
                return false;
            }

        }
        // Check for presence of <EXTRACT=?> flag
        else if (selectFlag == EXTRACT) {

            if (pair.toUpperCase().indexOf("<EXTRACT=TRUE>") > -1) {
                return true;
            } else if (pair.toUpperCase().indexOf("<EXTRACT=FALSE>") > -1) {
                return false;
            } else {
                return false;
            }

        } else if (selectFlag == USE_REAL_SRC_ROOT) {

            if (pair.toUpperCase().indexOf("<USE_REAL_SRC_ROOT=TRUE>") > -1) {
                return true;

            } else if (pair.toUpperCase().indexOf("<USE_REAL_SRC_ROOT=FALSE>") > -1) {
                return false;
            } else {
                return false;
            }

        } else if (selectFlag == USE_ABSOLUTE_DEST_PATH) {

            if (pair.toUpperCase().indexOf("<USE_ABSOLUTE_DEST_PATH=TRUE>") > -1) {
                return true;
            } else if (pair.toUpperCase().indexOf("<USE_ABSOLUTE_DEST_PATH=FALSE>") > -1) {
                return false;
            } else {
                return false;
            }

        }

        // If an invalid pair request has been attempted.
        else {
            // If the selected flag is unrecognized, just return false to the
            // calling function.
            return false;
        }

    }

    // Custom prompt function
    public String commandLinePrompt(String txt) {

        // One reader on System.in is shared by every prompt. End of input and read errors both
        // come back as an empty string, never null.
        String retString = null;
        System.out.println(txt);

        if (promptReader == null) {
            promptReader = new BufferedReader(new InputStreamReader(
                    System.in));
        }
        try {
            retString = promptReader.readLine();
        } catch (Exception ex) {}

        if (retString == null) {
            promptInputEnded = true;
            retString = "";
        }

        return retString;
    }

    // Custom debug function
    public void printDebug(String message, Exception e) {

        // Output appears only when the debug value equals "true", ignoring case. The message goes
        // to standard output and the stack trace to standard error.
        if (getDebug().equalsIgnoreCase("true")) {
            System.out.println("!!!!!DEBUG MESSAGE START!!!!!!!!!!");
            System.out.println("MESSAGE:");
            System.out.println(message);
            System.out.println("EXCEPTION STACK TRACE:");
            if (e != null) {
                e.printStackTrace();
            } else {
                System.out.println("NONE");
            }
            System.out.println("-----DEBUG MESSAGE DONE-----------");
        }
    }

    /**
     *        This is the bean property that designates the working debug flag
     *        value for the object. This should be set equal to the debug
     *        registry flag value.
     *
     * @param   debug (a string) - This is the value that this properties
     *                         will be set equal to.
     */
    public void setDebug(String debug) {
        // Null is turned into "false" so that getDebug never returns null and printDebug can
        // compare it safely.
        if (debug == null) {
            debug = "false";
        }
        this.debug = debug;
    }

    /**
     *        This is the bean property that will be used to
     *        retrieve the debug flag value for the object.
     *
     * @return  value (a string) - This is the bean property
     *         that is trying to be retrieved/accessed.
     */
    public String getDebug() {
        return debug;
    }

    /**
     *        This is the bean property that will be used to
     *        set the unzip flag for an install if the package being
     *        installed contains unzippable content.
     *
     * @param   unzipPackages (a boolean) - This is the value that this properties
     *                         will be set equal to.
     */
    public void setUnzipPackages(boolean unzipPackages) {
        this.unzipPackages = unzipPackages;
    }

    /**
     *        This is the bean property that will be used to
     *        retrieve the unzip flag value for the object.
     *
     * @return  value (a boolean) - This is the bean property
     *         that is trying to be retrieved/accessed.
     */
    public boolean getUnzipPackages() {
        return unzipPackages;
    }

}
