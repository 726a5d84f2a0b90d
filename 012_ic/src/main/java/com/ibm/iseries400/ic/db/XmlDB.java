/*
 * Configures a web server instance on the host to serve the infocenter, then starts or restarts
 * that server. install calls configApache, which reads http.properties under
 * /QIBM/UserData/infocenter/<release>/<language>/ into shared fields. When both apache and
 * initialLoad are true, it runs processConfigFile, processWorkersFile, processServerFile and
 * renameWebXml in that order. Each step reads paths that the step before it stored in fields
 * (workersFile, then serverFile). After a first load the properties file is rewritten with
 * initialLoad=false, so later runs only start the server. All file access and CL commands go
 * through one AS400 object, using IFS classes and CommandCall.
 */
package com.ibm.iseries400.ic.db;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSTextFileOutputStream;
import com.ibm.iseries400.ic.search.BufferedIFSReader;
import com.ibm.iseries400.ic.search.HttpTools;
import com.ibm.iseries400.ic.search.IcConfigContainer;
import com.ibm.iseries400.ic.search.IcDirective;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Settings parsed from http.properties live in fields, and the private steps hand paths to each
 * other through these fields instead of through parameters.
 */
public class XmlDB

{
    /**
     * Second directory level under the release folder when locating http.properties; main's
     * default passes ic2924 here.
     */
    private String language;

    /**
     * Used in the http.properties path and in the icinstconfig.jar class path entry added to the
     * workers file.
     */
    private String release;

    private String filename;

    /**
     * Root of the server instance; configApache appends a slash when it is missing, so the conf/
     * and logs/ suffixes joined to it elsewhere form valid paths.
     */
    private String apacheHome;

    /**
     * Holds the bare configFile value while parsing, then becomes apacheHome plus that value once
     * both flags are true.
     */
    private String configFile;

    /**
     * Set by processConfigFile and read by processWorkersFile; a value ending in .template sends
     * processWorkersFile down its create-from-template branch.
     */
    private String workersFile;

    /**
     * Set by processWorkersFile, either from a -config argument or to the template default, and
     * read by processServerFile, so the two must run in that order.
     */
    private String serverFile;

    /**
     * Server instance name passed upper-cased to STRTCPSVR in install and written back to
     * http.properties.
     */
    private String instanceName;

    private boolean apache;

    /**
     * Chooses between restart and plain start in install and gates every configuration step;
     * configApache saves it as false after a first load.
     */
    private boolean initialLoad;

    /**
     * One connection object shared by every IFS file, stream and command call in the class.
     */
    private AS400 as400obj = new AS400();

    private Vector lines;



    //   ---------------------------------------------------------------------------									  
    //   name: XmlDB
    //   brief: Constructor
    //   ---------------------------------------------------------------------------																												  

    XmlDB(String newFile, String newLanguage, String newRelease) {
        // Only stores the arguments; no host access happens until install is called.
        language = newLanguage;
        release = newRelease;
        filename = newFile;
    }



    //   ---------------------------------------------------------------------------									  
    //   name: install
    //   brief: kicks off the installation
    //   ---------------------------------------------------------------------------																												  

    public void install()
    {
        // configApache fills every field read below, so it must run first; on failure apache is
        // forced false, while initialLoad and instanceName keep whatever was parsed before the
        // exception.
        if (configApache())
        {
            System.out.println("configApache was completed.");
        }
        else
        {
            System.out.println("Apache not set up for Infocenter");
            apache = false;
        }
        
        // initialLoad still holds this run's value even though configApache has just written false
        // to disk, so a first load restarts the server after its configuration was edited.
        if (initialLoad)
        {
            try
            {  
                CommandCall restart = new CommandCall(as400obj); 
                // With instanceName "myic" this runs STRTCPSVR SERVER(*HTTP) RESTART(*HTTP)
                // HTTPSVR(MYIC).
                restart.run("STRTCPSVR SERVER(*HTTP) RESTART(*HTTP) HTTPSVR("+
                    instanceName.toUpperCase()+")");
                // Messages are only printed, not inspected, so a failed command shows up in this
                // output unless run itself throws into the catch.
                AS400Message[] messages = restart.getMessageList();
                for (int i=0; i<messages.length; i++)
                {
                    System.out.println(messages[i].getText());     
                }
            }
            catch (Exception e)
            {
                System.out.println("Restart of HTTP server failed: ");
                e.printStackTrace();
            }
        }
        else
        {
            try
            {  
                CommandCall restart = new CommandCall(as400obj);
                // Same command without RESTART, used on every run after the first load.
                restart.run("STRTCPSVR SERVER(*HTTP) HTTPSVR("+
                    instanceName.toUpperCase()+")");
                AS400Message[] messages = restart.getMessageList();
                for (int i=0; i<messages.length; i++)
                {
                    System.out.println(messages[i].getText());     
                }
            }
            catch (Exception e)
            {
                System.out.println("Start of HTTP server failed: ");
                e.printStackTrace();
            }
        }
    }


    //   ---------------------------------------------------------------------------									  
    //   name: configApache
    //   brief: processes the http.properties file for info about configFile
    //   ---------------------------------------------------------------------------																												  

    private boolean configApache()
    {
        System.out.println("configapache called");
        
        try
        {
            // With main's defaults this is /QIBM/UserData/infocenter/v5r3/ic2924/http.properties.
            String propertiesFile = new String
                ("/QIBM/UserData/infocenter/"+release+"/"+language+"/http.properties");
            
            IFSFile inputFile = new IFSFile( as400obj,propertiesFile);
            BufferedIFSReader reader = new BufferedIFSReader(inputFile);
            StringTokenizer stok1;
            String currentLine;
            String tempToken;
            String configFileName = "";
            
            while (reader.hasMoreLines())
            {
                currentLine = new String(reader.nextLine());
                
                // Splitting on "=" gives the key as the first token and the value as the second; a
                // value containing "=" keeps only its part before that sign.
                stok1 = new StringTokenizer(currentLine, "=");
                tempToken = stok1.nextToken();
                
                // Keys are matched exactly and case-sensitively; lines with any other first token
                // are skipped, and keys may appear in any order.
                if (tempToken.equals("apache"))
                {
                    tempToken = stok1.nextToken();
                    // Only the exact text "true" sets the flag; any other value, including "TRUE",
                    // clears it.
                    if (tempToken.equals("true"))
                    {
                        apache = true;
                    }
                    else
                    {
                        apache = false;
                        // Reading goes on, so keys after "apache" in the file are still read on
                        // this path.
                        continue;
                    }
                }
                else if (tempToken.equals("initialLoad"))
                {
                    tempToken = stok1.nextToken();
                    if (tempToken.equals("true"))
                    {
                        initialLoad = true;
                    }
                    else
                    {
                        initialLoad = false;
                    }
                }
                else if (tempToken.equals("instanceName"))
                {
                    tempToken = stok1.nextToken();
                    instanceName = tempToken;
                }
                else if (tempToken.equals("apacheHome"))
                {
                    tempToken = stok1.nextToken();
                    // The value is used as given; the slash check below is the only normalisation.
                    apacheHome = tempToken;
                    //add a trailing slash if necessary
                    if (!apacheHome.endsWith("/"))
                        apacheHome = apacheHome + "/";
                }
                else if (tempToken.equals("configFile"))
                {
                    tempToken = stok1.nextToken();
                    configFile = tempToken;
                    // configFileName keeps the relative value so it can be written back unchanged,
                    // while configFile is later made absolute.
                    configFileName = tempToken;
                }
            }
            
            // Edits happen only when both flags are true, and the four steps keep this order
            // because each one reads a path field that the step before it set.
            if ((apache) && (initialLoad))
            {
                // For example, apacheHome "/www/inst/" and configFile "conf/httpd.conf" give
                // "/www/inst/conf/httpd.conf", while the file later keeps
                // configFile=conf/httpd.conf.
                configFile = apacheHome + configFile;
                
                processConfigFile();
                processWorkersFile();
                processServerFile();
                renameWebXml();
            }
            
            // The properties file is rewritten whenever initialLoad was true, even if apache is
            // false, so the next run takes the plain start path in install.
            if (initialLoad)
            {
                try
                {
                    //write properties file
                    HttpTools.createHttpDirectory(as400obj, apacheHome+"conf");
                    
                     // -3: share with readers, 13488: Unicode text
                     IFSTextFileOutputStream propsFile = new
                          IFSTextFileOutputStream(as400obj, propertiesFile,
                                             -3, false, 13488);
                    
                    // With apache false, only the flag is saved, so the apacheHome and configFile
                    // keys are dropped from the rewritten file.
                    if(apache)
                    {
                        propsFile.write("apache=true\n");
                        propsFile.write("apacheHome=" + apacheHome + "\n");
                        propsFile.write("configFile=" + configFileName + "\n");
                    }
                    else
                    {
                        propsFile.write("apache=false\n");
                    }
                     propsFile.write("instanceName=" + instanceName + "\n");
                     // Written on every rewrite, which turns a first load into a one-time event
                     // until the file is edited again.
                     propsFile.write("initialLoad=false\n");
                     propsFile.close();
                }
                catch (Exception e2)
                {
                    System.out.println("writePropertiesFile failed: ");
                    e2.printStackTrace();
                }
            }
        }
        catch (Exception ex)
        {
            System.out.println("Unable to process http.properties file: " + ex);
            ex.printStackTrace();
            // Exceptions from reading or from the four configuration steps end here with false;
            // the inner try keeps a failed properties write from changing the return value.
            return false;
        }
        
        return true;
    }



    //   ---------------------------------------------------------------------------									  
    //   name: processConfigFile
    //   brief: adds the servlet engine directives to the Apache config file
    //   ---------------------------------------------------------------------------																												  

    private void processConfigFile() throws Exception
    {
        System.out.println("processConfigFile called.");
        
        IFSFile inputFile = new IFSFile(as400obj, configFile);
        IcConfigContainer configFileContainer = new IcConfigContainer(configFile, as400obj);
        // Default used when the config file names no workers file; its .template suffix forces
        // processWorkersFile to build a new file.
        workersFile = apacheHome + "conf/workers.properties.template";
            
        boolean tomcatDirectives = false;
        boolean found = false;
        
        // Only the first JkWorkersFile directive found is used; its presence is treated as a sign
        // that the servlet engine block already exists.
        Vector tomcatWorkersFile = configFileContainer.findIcDirective("JkWorkersFile");
        if (tomcatWorkersFile.size() > 0)
        {
            IcDirective tempDirective =
                (IcDirective)tomcatWorkersFile.elementAt(0);
            tomcatDirectives = true;
            
            workersFile = tempDirective.getValue();
            System.out.println("Tomcat is installed.");
            System.out.println("The workers file is: " + workersFile);
        }
        else
        {
            System.out.println("Tomcat is not installed");
        }
        
        if (tomcatDirectives)
        {
            Vector tempDirectives =
                configFileContainer.findIcDirective("JkMount");
            
            for (int counter=0; counter < tempDirectives.size(); counter++) {
                
                IcDirective tempDirective = 
                    (IcDirective) tempDirectives.elementAt(counter);
                
                if (tempDirective.getValue().indexOf("/infocenter jni") == -1) {
                    found = false; //do nothing
                }
                else {
                    found = true;
                    // Setting counter to the size ends the loop after the first match, so found
                    // stays true.
                    counter = tempDirectives.size();
                    
                    System.out.println("directives are already added");
                }
            }
            if (!found) {
                // Both mount directives are added with position argument 0 and the container is
                // written only when neither was found, so repeated runs do not add duplicates.
                configFileContainer.addObject(new IcDirective("JkMount", 
                    "/infocenter jni"), 0);
                configFileContainer.addObject(new IcDirective("JkMount", 
                    "/infocenter/* jni"), 0);
                configFileContainer.write();
            }
            
        }
        else
        {
            // Without a workers-file directive, the whole servlet engine block is added with
            // position argument 2 and written once at the end. workersFile keeps its template
            // default, so processWorkersFile then creates conf/workers.properties, which is the
            // path this block's JkWorkersFile line names.
            configFileContainer.addObject(new IcDirective
                ("#----------------------------------"), 2);
            configFileContainer.addObject(new IcDirective
                ("# Servlet engine directives"), 2);
            configFileContainer.addObject(new IcDirective
                ("#----------------------------------"), 2);
            configFileContainer.addObject(new IcDirective("LoadModule jk_module"+  " /QSYS.LIB/QHTTPSVR.LIB/QZTCJK.SRVPGM"), 2);
            configFileContainer.addObject(new IcDirective
                ("JkMount", "/infocenter jni"), 2);
            configFileContainer.addObject(new IcDirective
                ("JkMount", "/infocenter/* jni"), 2);
            configFileContainer.addObject(new IcDirective
                ("JkWorkersFile " + apacheHome+"conf/workers.properties"), 2);
            configFileContainer.addObject(new IcDirective
                ("JkLogFile", apacheHome+"logs/jk.log"), 2);
            configFileContainer.addObject(new IcDirective
                ("JkLogLevel", "error"), 2);
            configFileContainer.write();    
        }
    }


    //   ---------------------------------------------------------------------------									  
    //   name: processWorkersFile
    //   brief: adds the class path entries to the workers file, or creates it
    //          from the template
    //   ---------------------------------------------------------------------------																												  

    private void processWorkersFile() throws Exception                          
    {
        System.out.println("Starting processWorkersFile: " + workersFile);
        boolean updateNeeded = false;
        Vector lines2 = new Vector();      
        
        IFSFile inputFile = new IFSFile(as400obj, workersFile);
        // Default server file; it is replaced only if a cmd_line entry with -config is found
        // below.
        serverFile = apacheHome + "conf/server.xml.template";
        
        // An existing non-template file is edited in place; a missing file, or any path ending in
        // .template, is rebuilt from the template instead.
        if ((inputFile.exists()) && !(workersFile.endsWith(".template")) )
        {
            System.out.println("File exists!");
            // The original CCSID is kept so the rewritten file stays in the same encoding.
            int codePage = inputFile.getCCSID();
            BufferedIFSReader reader = new BufferedIFSReader(inputFile);
            
            String currentLine;
            StringTokenizer stok1;
            Vector lines = new Vector();
            boolean inLines2 = false;
            
            while (reader.hasMoreLines())
            {
                // Lines are trimmed before storing, so the file is written back with leading and
                // trailing blanks removed from each line.
                currentLine = new String(reader.nextLine()).trim();
           
                // The first line containing worker.jni.class_path= splits the file: earlier lines
                // go to lines, and that line plus everything after it go to lines2. Any new class
                // path entries can then be placed just before the existing ones.
                if(inLines2 == false) {
                	if (currentLine.indexOf("worker.jni.class_path=") != -1) {
                    inLines2 = true;
                    lines2.addElement(currentLine);
                	}
                	else {
                		lines.addElement(currentLine);
                	}
                }
                else {
                	lines2.addElement(currentLine);
                }
                
                // The last "="-separated token of a cmd_line entry is its value; for
                // "worker.jni.cmd_line=-config" that is "-config".
                if (currentLine.indexOf("worker.jni.cmd_line=") != -1)

                {
                    stok1 = new StringTokenizer(currentLine, "=");
                    while (stok1.hasMoreTokens())
                    {
                        currentLine = stok1.nextToken();
                    }
                    
                    if (currentLine.equalsIgnoreCase("-config"))
                    {
                        // The line after -config is read directly and stored in whichever vector
                        // is current, so the main loop never sees it. The last token of that line
                        // becomes serverFile, e.g. "/www/inst/conf/server.xml".
                        currentLine = reader.nextLine();
                        if(inLines2 == false)
                        	lines.addElement(currentLine);
                        else
                        	lines2.addElement(currentLine);
                        stok1 = new StringTokenizer(currentLine, "=");
                        while (stok1.hasMoreTokens())
                        {
                            currentLine = stok1.nextToken();
                        }
                        
                        serverFile = currentLine;
                    }
                }              
            }
            
           String classPath1 = "worker.jni.class_path=/QIBM/ProdData/OS400/" +
            "Java400/ext/db2_classes.jar";        	
           // contains compares whole trimmed lines, so an entry is treated as present only if it
           // appears exactly, with no extra spaces or case changes.
           if(!lines2.contains(classPath1)) {
        	   lines2.insertElementAt(classPath1, 0);
           	updateNeeded = true;
           	System.out.println("Adding entry: " + classPath1);
           }

           String classPath2 = "worker.jni.class_path=/QIBM/ProdData/OS400/" +
            "Java400/ext/jdbc2_0-stdext.jar";
           if(!lines2.contains(classPath2)) {
        	   lines2.insertElementAt(classPath2, 0);
           	updateNeeded = true;
           	System.out.println("Adding entry: " + classPath2);
           }

           String classPath3 = "worker.jni.class_path=/QIBM/ProdData/OS400/" +
            "Java400/ext/jta-spec1_0_1.jar";
           if(!lines2.contains(classPath3)) {
        	   lines2.insertElementAt(classPath3, 0);
        	   updateNeeded = true;
        	   System.out.println("Adding entry: " + classPath3);
           }
           
           String classPath4 = "worker.jni.class_path=/QIBM/ProdData/OS400/" +
            "jt400/lib/jt400Native.jar";
           if(!lines2.contains(classPath4)) {
        	   lines2.insertElementAt(classPath4, 0);
        	   updateNeeded = true;
               System.out.println("Adding entry: " + classPath4);
           }
            
           //this line should be added last
           String classPath5 = "worker.jni.class_path=/QIBM/UserData/"+
                                "infocenter/"+release+"/java/pgm/icinstconfig.jar";
           // Each entry is inserted at index 0, so the one checked last ends up first. When none
           // are present, lines2 starts with icinstconfig.jar, then jt400Native.jar,
           // jta-spec1_0_1.jar, jdbc2_0-stdext.jar and db2_classes.jar, followed by the file's own
           // class_path lines.
           if(!lines2.contains(classPath5)) {
        	   lines2.insertElementAt(classPath5, 0);
        	   updateNeeded = true;
               System.out.println("Adding entry: " + classPath5);
           }  
            
           //print out var whether update is needed
            System.out.println("updateNeeded" + updateNeeded);

            
            // The file is rewritten only when at least one entry was added, so a run where all
            // five are present leaves it untouched.
            if (updateNeeded)
            {
                //write out the workers file
                System.out.println("writing workers file");
                
                // -3: share with readers
                IFSTextFileOutputStream propertiesWriter = new IFSTextFileOutputStream
                  (as400obj, inputFile, -3, false, codePage);          
                   // Writing lines before lines2 puts the file back in its original order, with
                   // the new entries at the front of the class path section.
                   for (int i = 0; i < lines.size(); i++)
                   {
                 	  propertiesWriter.write((String)lines.elementAt(i) +"\n" );
                   }
                  
                  for (int i = 0; i < lines2.size(); i++)
                  {
              	  propertiesWriter.write((String)lines2.elementAt(i) +"\n" );
                  }
                  propertiesWriter.close();
            }
            else
            {
                System.out.println("No update needed, all classpath entries are present");
            }
        }
        else
        {
            System.out.println("Existing workers file not found or needs to be " +
            "created, creating a workers file");
            
            // The new file always goes to conf/workers.properties under apacheHome, whatever path
            // workersFile held.
            String newWorkersFile = apacheHome + "conf/workers.properties";
            
            CommandCall cmd = new CommandCall(as400obj); 

            // With apacheHome "/www/inst/" this copies /WWW/INST/CONF/WORKERS.PROPERTIES.TEMPLATE
            // to /www/inst/conf/workers.properties in CCSID 13488, replacing any existing file.
            String cpRCommand = "COPY OBJ('"+ newWorkersFile.toUpperCase() +".TEMPLATE') "+
            	                "TOOBJ('"+ newWorkersFile +"') TOCCSID(13488) REPLACE(*YES)";
            cmd.run(cpRCommand);

            AS400Message[] messages = cmd.getMessageList();
            for (int c=0; c<messages.length; c++)
            {
                System.out.println(messages[c].getText());     
            }
            
            IFSFile templateInput = new IFSFile(as400obj, (newWorkersFile.toUpperCase()+".TEMPLATE"));
            
            System.out.println("opening " + newWorkersFile.toUpperCase() + ".TEMPLATE" +
                                "|writing to :" + newWorkersFile);            
            
            // The template is read again, and the stream opened next is not appending, so every
            // line of the copy is replaced by the template's lines with their placeholders filled
            // in.
            BufferedIFSReader reader = new BufferedIFSReader(templateInput);
            
            // -3: share with readers, 13488: Unicode text
            IFSTextFileOutputStream workersWriter = new IFSTextFileOutputStream
            (as400obj, newWorkersFile,
              -3, false, 13488);     
            
            String currentLine;
            
            while (reader.hasMoreLines())
            {
            	// The newline is added before the tests; startsWith checks only the beginning, so
            	// this does not affect matching.
            	currentLine =  new String(reader.nextLine()) + "\n";  
                
                System.out.println("line: " + currentLine);
                
                // A placeholder line is replaced whole, e.g. with apacheHome "/www/inst/" this one
                // becomes worker.jni.cmd_line=/www/inst/conf/server.xml; other lines are copied as
                // read.
                if (currentLine.startsWith("worker.jni.cmd_line=?"))
                {
                    currentLine = "worker.jni.cmd_line=" + apacheHome + 
                                  "conf/server.xml" + "\n";
                }
                else if (currentLine.startsWith("worker.jni.sysprops=tomcat.home=?"))
                {
                    currentLine = "worker.jni.sysprops=tomcat.home=" + 
                                  apacheHome + "\n";
                }
                else if (currentLine.startsWith("worker.jni.stdout=?"))
                {
                    currentLine = "worker.jni.stdout=" + apacheHome + 
                                  "logs/jvmstdout.txt" + "\n";
                }
                else if (currentLine.startsWith("worker.jni.stderr=?"))
                {
                    currentLine = "worker.jni.stderr=" + apacheHome + 
                                  "logs/jvmstderr.txt" + "\n";
                }
                
                workersWriter.write(currentLine);            
                
            }
            
            workersWriter.close();
        }
    }
    


    //   ---------------------------------------------------------------------------									  
    //   name: processServerFile
    //   brief: adds the infocenter context to server.xml, or creates it from
    //          the template
    //   ---------------------------------------------------------------------------																												  

    private void processServerFile() throws Exception 
                                             
    {
        System.out.println("Starting processServerFile: " + serverFile);
        
        IFSFile inputFile = new IFSFile(as400obj, serverFile);
        
        Vector lines = new Vector();
        Vector lines2 = new Vector();
        
        // Same rule as the workers file: edit an existing non-template file, otherwise copy the
        // template.
        if ((inputFile.exists()) && !(serverFile.endsWith(".template")) )
        {
            int codePage = inputFile.getCCSID();           
            BufferedIFSReader reader = new BufferedIFSReader(inputFile);
            
            String currentLine;
            boolean inContext = false;
            boolean contextExists = false;
            
            while (reader.hasMoreLines())
            {
                currentLine = new String(reader.nextLine());
        
                // Finding the quoted "/infocenter" path anywhere means the context already exists;
                // reading stops and nothing is written, so the partial vectors are discarded.
                if (currentLine.indexOf("\"/infocenter\"") != -1)
                {
                    contextExists = true;
                    break;
                }
                // The first line containing </ContextManager> splits the file: earlier lines go to
                // lines, and that line and the rest go to lines2.
                if (inContext == false)
                {
                    if (currentLine.indexOf("</ContextManager>") != -1)
                    {
                        inContext = true;
                        lines2.addElement(currentLine);
                    }
                    else
                    {
                        lines.addElement(currentLine);
                    }
                }
                else
                {
                    lines2.addElement(currentLine);
                }
            }
            
            if(contextExists == false)
            {
                System.out.println("Updating the server.xml file");
                String contextString = "	<Context docBase=\"/qibm/UserData/infocenter\" path=\"/infocenter\" reloadable=\"true\" />";
                // Appending to lines places the new Context element just before the
                // </ContextManager> line; if no such line exists, lines holds the whole file and
                // the element lands at its end.
                lines.addElement(contextString);
               
            // -4: share with all
            IFSTextFileOutputStream serverWriter = new IFSTextFileOutputStream
            (as400obj, inputFile,
              -4,
              false, codePage);          
                
                // Both halves are written in their original order with a newline after each, so
                // only the Context line is new.
                for (int i = 0; i < lines.size(); i++)
                {
                    serverWriter.write( ((String)lines.elementAt(i) + "\n") );
                }
                
                for (int i = 0; i < lines2.size(); i++)
                {
                    serverWriter.write( ((String)lines2.elementAt(i) + "\n") );
                }
                
                serverWriter.close();
            }
            else
            {
                System.out.println("No need to write server.xml file: " +
                "IC entries already added");
            }
        }
        else
        {
            System.out.println("Existing workers file not found or needs to be " +
            "created, creating a workers file");
            
            // The template branch only copies; no Context element is added to a file created here.
            String newServerFile = apacheHome + "conf/server.xml";
            
            CommandCall cmd = new CommandCall(as400obj); 

            // With apacheHome "/www/inst/" the source is /WWW/INST/CONF/SERVER.XML.TEMPLATE and
            // the target /www/inst/conf/server.xml.
            String cpRCommand = "COPY OBJ('"+ newServerFile.toUpperCase() +".TEMPLATE') "+
            	                "TOOBJ('"+ newServerFile +"') TOCCSID(13488) REPLACE(*YES)";
            cmd.run(cpRCommand);

            AS400Message[] messages = cmd.getMessageList();
            for (int c=0; c<messages.length; c++)
            {
                System.out.println(messages[c].getText());     
            }
        }
    }


    //   ---------------------------------------------------------------------------									  
    //   name: renameWebXml
    //   brief: backs up web.xml and replaces it with iseries.web.xml
    //   ---------------------------------------------------------------------------																												  

    private void renameWebXml()
    {
    	
    	try
    	{
    	String webXmlFilename = "/qibm/UserData/infocenter/WEB-INF/web.xml";
    	String iseriesFilename = "/qibm/UserData/infocenter/WEB-INF/iseries.web.xml";
    	String backupFilename = "/qibm/UserData/infocenter/WEB-INF/backup.web.xml";
    	
    	IFSFile webXmlFile = new IFSFile(as400obj, webXmlFilename);
    	IFSFile iseriesFile = new IFSFile(as400obj, iseriesFilename);
    	
    	// Nothing is renamed unless both files exist, so running again after the swap, when
    	// iseries.web.xml is gone, leaves web.xml alone.
    	if (webXmlFile.exists() && iseriesFile.exists())
    	{
            IFSFile backupFile = new IFSFile(as400obj, backupFilename);
            
            // web.xml is moved to the backup name first so its name is free before iseries.web.xml
            // is renamed to it.
            webXmlFile.renameTo(backupFile);
            iseriesFile.renameTo(new IFSFile(as400obj, webXmlFilename));
    	}
    	}
    	catch (Exception e)
    	{
    		System.out.println("renameWebXml failed: ");
    		e.printStackTrace();
    	}
    }

    public static void main(String[] args)
    {
        System.out.println("building tree...");

        // Arguments are taken as file, language and release in that order; any extra arguments are
        // ignored.
        if (args.length >= 3)
        {
            StringTokenizer strok1 = new StringTokenizer(args[0]);
            XmlDB tool = new XmlDB(args[0], args[1], args[2]);
            
            
            tool.install();
        }
        else
        {
            System.out.println("XmlDB parameters not found.  Using English defaults");
            // The defaults pass language ic2924 and release v5r3, which configApache turns into
            // the path /QIBM/UserData/infocenter/v5r3/ic2924/http.properties.
            XmlDB tool = new XmlDB("", "ic2924", "v5r3");
            
            tool.install();
        }
    
    }
}
