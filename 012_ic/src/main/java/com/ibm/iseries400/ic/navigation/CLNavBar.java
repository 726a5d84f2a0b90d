package com.ibm.iseries400.ic.navigation;

import com.ibm.iseries400.ic.db.IcTransferNode;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Scrollbar;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * Navigation bar applet that draws the information tree.
 */
public class CLNavBar extends Applet implements Runnable, MouseListener, MouseMotionListener, AdjustmentListener, ActionListener, ComponentListener, KeyListener, FocusListener, WindowListener { 
  
  private String serverName;
  private String serverPort;
  /**
   *serverString is the servlet URL that is called in the HTTP (web) version
   */
  private String serverString;
  /**
   *navViewName is the name that is passed into the DB version of the navbar
   */
  private String navViewName = "QICTEST";
  
  /**
   *If databaseLoad is true, then this navbar implementation gets loaded from the database
   *Otherwise, this navbar loads information from the Applet.  This value is set by the
   *DATABASE_LOAD parameter in navbar.htm
   */
  private boolean databaseLoad = false;
  
  /**
   *This boolean will be set to true if there is some failure when trying to talk
   *to the database
   */
  private boolean databaseLoadFailed = false;
  
  /**
   *identifiers will be a hashtable containing nodes hashed by their identifiers
   */
  private Hashtable identifiers = new Hashtable();
  
  /**
   *filenames will be a hashtable containing nodes hashed by their filename
   */
  private Hashtable filenames = new Hashtable();
  boolean firstLoad = true;
  private Thread buildTreeThread;   //reference to thread that builds the tree
  private Thread repaintThread; //reference to thread that repaints the tree
  
  private Color bgColor = null;  // background color
  private Color fgColor = null;  // foreground Color
  private Color selectColor = null; //color to display selected text in
  private Color mouseOverColor1 = null;  // this is the color that we will draw the mouseOver item
  private Color mouseOverColor2 = null;  //second mouseOver color
  private Color visitedColor = null; // color of visited nodes
  private Image open = null; // image for the open folder
  private Image closed = null; // image for the closed folder
  private Image doc = null; // image for the document
  private Image pdf = null;
  
  /**
   * Starts as an empty node, so setMouseOver and getY calls work before the first hover.
   */
  private CLNode lastMouseMove = new CLNode(); // The last node the mouse was over incase we mouseout
  /**
   * Starts as an empty node, so setSelected(false) works before the first click.
   */
  private CLNode lastSelected = new CLNode(); //The last node pressed
  private int prevNodesY = 0;           //used when recursing
  
  /**
   * Replaced in run(). In database mode its label __root__ marks the hidden top node.
   */
  private CLNode root = new CLNode(); // This is the dummy node
  
  
  VectComm vComm; //instance of VectComm--talk with the server here
  CLNode tNode = null;
  CLNode selectedNode = null;
  private boolean centernode = false;
  private Vector vect = null;
  /*
   * We use a buffer to reduce flickering.  This is the offscreen image.
   */
  private Image buffer = null;
  private Graphics bufg = null;
  private int bufferheight;            // height of the buffer image
  private int bufferwidth;             // width of the buffer image
  /**
   * This is static, so every CLNavBar in the same class loader adds to and resets the same value.
   */
  private static int height = 0;              // the logical height of the text
  
  private Scrollbar vertical = null; // scrollbar control for vertical
  private Scrollbar horizontal = null; //scrollbar control for horizontal
  
  private boolean wrapLine = true; // If we are currently wrapping
  
  private String wrapOn; //Tells what to display on the popup for wrap on
  private String wrapOff;  //Tells what to display on the popup for wrap off
  private String expand; // text to display on the popup for "expand all"
  private String contract; // text to display on the popup for "contract all"
  private String search; // text to display on the popup for "search" 
  private String feedback; // text to display on the popup for "feedback" 
  private String help; // text to display on the popup for "help"
  private String loadMsg; // the text to display when loading CLNavBar
  private String expandSection; //tells what to display on the popup for expandSection
  private String contractSection; //tells what to display on the popup for contractSection
  private String infoDir = "info/";
  private String cdDir;
  private String cdInstallSource = "LAN";
  
  private int indentValue; //the amount of pixels to indent
  private int scrollBarOffset;
  
  private String preferencesURL;    //the URL of the Preferences page
  private String preferencesString;  //tells the name of the preferences menu entry
  
  private PopupMenu popup = new PopupMenu("Options Menu");
  private MenuItem expandMenuItem; // the Expand All menu item
  private MenuShortcut expandShortcut = new MenuShortcut(KeyEvent.VK_E);
  private MenuItem collapseMenuItem; // the Collapse All menu item
  private MenuShortcut collapseMenuShortcut = new MenuShortcut(KeyEvent.VK_C);
  private MenuItem searchMenuItem; // the Search menu item
  private MenuShortcut searchShortcut = new MenuShortcut(KeyEvent.VK_S);
  private MenuItem feedbackMenuItem; // the Feedback menu item
  private MenuShortcut feedbackShortcut = new MenuShortcut(KeyEvent.VK_F);
  private MenuItem helpMenuItem; // the Help menu item
  private MenuShortcut helpShortcut = new MenuShortcut(KeyEvent.VK_H);
  private MenuItem expandSectionMenuItem; //the expand section menu item
  private MenuShortcut expandSectionShortcut = new MenuShortcut(KeyEvent.VK_RIGHT);
  private MenuItem collapseSectionMenuItem; //the collapse section menu item
  private MenuShortcut collapseSectionShortcut = new MenuShortcut(KeyEvent.VK_LEFT);
  private MenuItem preferencesURLMenuItem; //the Preferences menu item
  private MenuShortcut preferencesURLShortcut = new MenuShortcut(KeyEvent.VK_P);
  private String helpurl;        // default url for help page
  private String feedbackurl;   // default url for feedback page
  private String searchurl;     // default url for search page
  
  private int mouseDownPointX = 0; // used to determine whether this is a click/drag
  private int mouseDownPointY = 0; // used to determine whether this is a click/drag
  private int sensitivityVal = 4; // number of pixels between click/drag event
  private boolean trimTree = false;
  
  private boolean repaintThreadRunning = false;
  private boolean repaintInThread = false;
  private boolean buildTreeThreadRunning = false;
  
  private Font displayFont = null;
  private FontMetrics displayFontMetrics = null;
  private int fontHeight;
  
  private int breadcrumbDepth = 3; //the number of levels to go up from the current file
  
  //debug
  private int debugLevel = 1;
  
  public String getCdDir()
  {
    return this.cdDir;
  }
  
  public void setCdDir(String cdDir)
  {
    this.cdDir = cdDir;
  }
  
  public void setBreadCrumbDepth(int breadcrumbDepth)
  {
    this.breadcrumbDepth = breadcrumbDepth;
  }
  
  public void setTrimTree(boolean trimTree)
  {
    this.trimTree = trimTree;
  }
  
  //used if specified from another class
  public void setSensitivityVal(int value)
  {
    // Negative values act like their magnitude. The value is the largest pixel distance between
    // press and release that still counts as a click.
    this.sensitivityVal = Math.abs(value);
  }
  
  //used if specified from another class--sets both colors
  public void setMouseOverColors(String colorToSet)
  {
    // colorToSet is hex RGB, for example 0000FF for blue. Both hover colors become the same Color
    // object.
    this.mouseOverColor1 = new Color(Integer.parseInt(colorToSet, 16));
    this.mouseOverColor2 = this.mouseOverColor1;
  }
  
  //used if specified from another class
  public void setMouseOverColor1(String colorToSet)
  {
    this.mouseOverColor1 = new Color(Integer.parseInt(colorToSet, 16));
  }
  
  //used if specified from another class
  public void setMouseOverColor2(String colorToSet)
  {
    this.mouseOverColor2 = new Color(Integer.parseInt(colorToSet, 16));
  }
  
  //used if specified from another class
  public void setBgColor(String colorToSet)
  {
    this.bgColor = new Color(Integer.parseInt(colorToSet, 16));
  } 
  
  //used if specified from another class
  public void setFgColor(String colorToSet)
  {
    this.fgColor = new Color(Integer.parseInt(colorToSet, 16));
  }
  
  //used if specified from another class
  public void setSelectColor(String colorToSet)
  {
    this.selectColor = new Color(Integer.parseInt(colorToSet, 16));
  }
  
  //used if specified from another class
  public void setVisitedColor(String colorToSet)
  {
    this.visitedColor = new Color(Integer.parseInt(colorToSet, 16));
  }
  
  //used if specified from another class
  public void setOpenImage(String filenameToSet)
  {
    // The image is loaded relative to the code base, unlike getAppletImage, which tries the jar
    // first.
    this.open = getImage(getCodeBase(), filenameToSet);
  }
  
  //used if specified from another class
  public void setClosedImage(String filenameToSet)
  {
    this.closed = getImage(getCodeBase(), filenameToSet);
  }
  
  //used if specified from another class
  public void setDocImage(String filenameToSet)
  {
    this.doc = getImage(getCodeBase(), filenameToSet);
  }
   
  /*
   * Initializes the applet.
   *
   * -Textual information is read in from Controller.properties
   * -Color information is set either from the navbar.htm file
   *  or it is set to an adequate default
   * -Image information is set either from the navbar.htm file
   *  or it is set to an adequate default
   */
  public void init()
    {
    // Reads the page parameters first. Then it loads Controller.properties for the menu texts,
    // installmap.properties for the install location, and Variable.properties for infoDir and
    // layout values. Finally it builds the scrollbars and the popup menu.
    printDebug(8, "CLNavBar: Starting the init method!");

    vComm = new VectComm();
    InputStream bis = null; //instance of reader variable
    
    /*
     * This is where we get the parameters defined
     * in the HTML file.
     */

    //Get the information directory parameter from the HTML file
    String infoDirString = getParameter("INFO_DIR");
    if (infoDirString != null) {
       if (!infoDirString.endsWith("/")) {
           // A trailing slash is added so file names can be appended: docs becomes docs/. infoDir
           // is overwritten later in init from Variable.properties, or reset to info/ if that file
           // cannot be read.
           infoDirString = infoDirString + "/"; 
       }
       infoDir = infoDirString;
    } else {
       infoDir = "info/";
    }
    
    // Get the bg color parameter
    String bgColorString = getParameter("BG_COLOR");

    // Colors are hex RGB strings, so FF0000 gives red. A value that is not hex throws
    // NumberFormatException out of init.
    if(bgColorString != null) // If it was found in the HTML
      bgColor = new Color(Integer.parseInt(bgColorString, 16));
    else
      bgColor = Color.white;
    setBackground(this.bgColor);

    // Get the fg color parameter
    String fgColorString = getParameter("FG_COLOR");
    
    if(fgColorString != null) // If it was found in the HTML
      fgColor = new Color(Integer.parseInt(fgColorString, 16));
    else
      fgColor = Color.black;
    // default to black
    setForeground(this.fgColor);

    String selectColorString = getParameter("SELECT_COLOR");
    
    if(selectColorString != null) // If it was found in the HTML
      selectColor = new Color(Integer.parseInt(selectColorString, 16));
    else
      selectColor = Color.red; // default to red

    // Get the mouseOverColor1 color parameter
    String mouseOverColorString1 = getParameter("MOUSE_OVER_COLOR_1");
    
    if(mouseOverColorString1 != null)
      mouseOverColor1 = new Color(Integer.parseInt(mouseOverColorString1, 16));
    else
      mouseOverColor1 = Color.blue; // default to blue

    // Get the mouseOverColor2 color parameter
    String mouseOverColorString2 = getParameter("MOUSE_OVER_COLOR_2");
        
    if(mouseOverColorString2 != null)
      mouseOverColor2 = new Color(Integer.parseInt(mouseOverColorString2, 16));
    else
      mouseOverColor2 = Color.green; // default to green
        
    // Get the visitedColor parameter
    String visitedColorString = getParameter("VISITED_COLOR");
    if(visitedColorString != null)
      visitedColor = new Color(Integer.parseInt(visitedColorString, 16));
    else
      visitedColor = Color.magenta; // default to magenta

    // Get the open image parameter
    String openString = getParameter("OPEN_IMG");
   
    if(openString != null)
      open = getAppletImage(openString);
    if(open == null)
      printDebug(1, "open image is null");

    // Get the closed image parameter
    String closedString = getParameter("CLOSED_IMG");
   
    if(closedString != null)
      closed = getAppletImage(closedString);
    if(closed == null)
      printDebug(1, "closed image is null");

    // Get the document image parameter
    String docString = getParameter("DOC_IMG");
    
    if(docString != null)
      doc = getAppletImage(docString);
    if(doc == null)
      printDebug(1, "doc is null");

    // Get the pdf image parameter
    String pdfString = getParameter("PDF_IMG");
    
    if(pdfString != null)
      pdf = getAppletImage(pdfString);
    if(pdf == null)
      printDebug(1, "pdf image is null");
    // Get the Help URL parameter
    String helpurlString = getParameter("HELP_URL");
    if(helpurlString != null) 
	helpurl = helpurlString;
    else 
	helpurl = "rzah8gichelp.htm"; // Relative path to info directory --Default url
    setHelpURL(helpurl);

    // Get the feedback URL parameter
    String feedbackurlString = getParameter("FEEDBACK_URL");
    if(feedbackurlString != null)
	feedbackurl = feedbackurlString;
     else
	feedbackurl = "rzahgicfeedb.htm";  // Relative path to info directory --Default url
    setFeedbackURL(feedbackurl);
      
    // Get the Search url parameter
    String searchurlString = getParameter("SEARCH_URL");
    if(searchurlString != null)
      searchurl = searchurlString;
    else
      searchurl = "rzah8searchv4r5.html";  // Relative path to info directory --Default url
    setSearchURL(searchurl);

    //set databaseLoad to true if this navbar needs to get info from the DB instead of an XML file
    String dbString = getParameter("DATABASE_LOAD");
    if (dbString != null) 
      {
      // When databaseLoadFailed is set, the applet stays in file mode even if DATABASE_LOAD is
      // true.
      if(dbString.equalsIgnoreCase("true") && (!databaseLoadFailed))
        {
        serverString = "http://navserver.example:5150/IcNavServlet/IcNavServlet";
        System.out.println("Code Base: " + getCodeBase());
        System.out.println("Document Base: " + getDocumentBase());
        databaseLoad = true;
	}
      else
	{
        databaseLoad = false;
	} //if
      }
    else
      {
      databaseLoad = false;
      }//if

    printDebug(1, "+++++++++++++++++++");
    printDebug(1, "CodeBase:" + getCodeBase());
    printDebug(1, "DocumentBase:" + getDocumentBase());
    printDebug(1, "+++++++++++++++++++");

    Properties props = new Properties();
      {
               
        String input_file_name = "com/ibm/iseries400/ic/navigation/Controller.properties";
	
	try
	  {
	    try
	      {
		printDebug(1,"Trying to read " + getCodeBase() + infoDir + "Controller.properties" + " in filesystem.");
		// The copy next to the pages, under infoDir, wins over the one packed in the jar.
		bis = new BufferedInputStream(new URL(getCodeBase() + infoDir + "Controller.properties").openStream());
		printDebug(1, getCodeBase() + infoDir + "Controller.properties" + " read in correctly from fileSystem!");
	      }
	    catch(Exception e)
	      {	
		printDebug(1, "Failed to load " + getCodeBase() + infoDir + "Controller.properties" + "from fileSystem");
		
		printDebug(1, "Trying to read file " + input_file_name + " from jar");
		ClassLoader classLoader = getClass().getClassLoader();
		bis = classLoader.getResourceAsStream(input_file_name);
		
		if(bis == null)
		  printDebug(1, input_file_name + " not found in jar");		
		else
		  printDebug(1, input_file_name + " read in correctly from jar!");
	      }
	      // If the stream is still null, load throws, which drops to the English defaults below.
	      props.load(bis);
	      bis.close();
	      
	      wrapOff = props.getProperty("wrapOffId");
	      wrapOn = props.getProperty("wrapOnId");
	      expand = props.getProperty("expandId");
	      contract = props.getProperty("contractId");
	      search = props.getProperty("searchId");
	      feedback = props.getProperty("feedbackId");
	      help = props.getProperty("helpId");
	      loadMsg = props.getProperty("loadMsgId");
	      expandSection = props.getProperty("expandSectionID");
	      contractSection = props.getProperty("contractSectionID");
	      preferencesString = props.getProperty("preferencesID");
	      props.getProperty("databaseLoad");
	      
	  }
	catch(Exception e)
	  {
	    e.printStackTrace();
	    printDebug(1, "exception occurred in init trying to load Controller.properties: " + e.toString());
	  
	    printDebug(1, "Failed miserably loading Controller.properties!  Using default values.");
	    
	    // If file not found, we'll use generic english messages as defaults
	    wrapOff = "Set Wrap Off";
	    wrapOn = "Set Wrap On";
	    expand = "Expand All";
	    contract = "Collapse All";
	    search = "Search";
            feedback = "Feedback";
            help = "Help";
	    loadMsg = "Loading menu. Please wait.";
	    expandSection = "Expand Section";
	    contractSection = "Collapse Section";
	    preferencesString = "Preferences";
	  } 
      } //end scope of props
            
    //Here we find out where the information is installed from
    Properties goodAutorunProp = new Properties();
    
    try
      {
      String filesystemInstall = "properties/installmap.properties";
      try
        {
        printDebug(1,"Trying to read " + getCodeBase() + filesystemInstall + " from filesystem.");
        // An IOException here, such as the file being absent, sets cdDir to D: and marks the
        // source PROP_NOT_FOUND. Other exceptions go to the autorun.inf check below.
        BufferedInputStream installMapBIS = new BufferedInputStream(new URL(getCodeBase() + filesystemInstall).openStream());
        printDebug(1, getCodeBase() + filesystemInstall + " read in correctly from filesystem.");      
        goodAutorunProp.load(installMapBIS);
        installMapBIS.close();
      
        cdDir = goodAutorunProp.getProperty("INSTALL_INFO_SOURCE");
        cdInstallSource = goodAutorunProp.getProperty("INSTALL_TYPE", cdInstallSource);
        if (cdDir != null)
	  printDebug(1,"cdDir is: " + cdDir);
        else
         {
          printDebug(1,"cdDir is null!!!!!!!");
          // Without INSTALL_INFO_SOURCE, the pages are assumed to be under info/ beside the code
          // base.
          cdDir = getCodeBase() + "info/";
          printDebug(1,"cdDir is now " + cdDir);
         }//if
        }
      catch(IOException e)
        {
	  printDebug(1,"Failed to load " + getCodeBase() + filesystemInstall + " from filesystem.");	
	  cdDir = "D:";
          cdInstallSource = "PROP_NOT_FOUND";
          printDebug(1,"cdDir is: " + cdDir);
        } //try
      }
    catch(Exception e)
      {
        cdInstallSource = "PROP_NOT_FOUND, looking for autorun.inf";
        //check to see if autorun.inf exists
        
        String filesystemAutorun = "autorun.inf";
        
        printDebug(1,"Trying to read " + getCodeBase() + filesystemAutorun + " from filesystem.");
	try
          {
          URL url = new URL(getCodeBase() + filesystemAutorun);
	  url.openStream().close();
	  cdDir = getCodeBase() + "info/";
	  }
	catch (MalformedURLException mue)
	  {
            mue.printStackTrace();
	  }
	catch (IOException ioe)
	  {
	    printDebug(1,"unable to find autorun.inf");
	  }//try
        printDebug(1,"cdDir is: " + cdDir);
      }//try

    //now read infoDir from Variable.properties if it is in the jar file--it may not be
    Properties goodInfoDirProp = new Properties();
    
    try
      {
	String input_file_name = "com/ibm/iseries400/ic/navigation/Variable.properties";
	InputStream bis_infodir;
	
	try
	  {  
	    printDebug(1,"Trying to read " + getCodeBase() + infoDir + "Variable.properties" + " from filesystem.");
	    bis_infodir = new BufferedInputStream(new URL(getCodeBase() + infoDir + "Variable.properties").openStream());
	    printDebug(1,getCodeBase() + infoDir + "Variable.properties" + " read in correctly from filesystem!");
	  }
	catch(Exception e)
	  {
            printDebug(1,"Failed to load" + getCodeBase() + infoDir + "Variable.properties" + " from filesystem.");
	    printDebug(1,"Trying to read file " + input_file_name + " from jar.");
	    ClassLoader classLoader = getClass().getClassLoader();
	    
	    bis_infodir = classLoader.getResourceAsStream(input_file_name);
	    
	    if(bis_infodir == null)
	      {
		printDebug(1, input_file_name + " not found in jar.");
	      }
	    else
	      {
		printDebug(1, input_file_name + " read in correctly from jar!");
	      }
	  } //try
	
	goodInfoDirProp.load(bis_infodir);
	bis_infodir.close();
	
	infoDir = goodInfoDirProp.getProperty("infoDirID", infoDir);
        preferencesURL = goodInfoDirProp.getProperty("prefPageURL");
	if (preferencesURL == null )
	  {
	   printDebug(1,"preferencesURL is null, setting to rzahgcustomize.htm");
	   preferencesURL = "rzahgcustomize.htm";
	  }//if
      
      try 
      {
       // Integer.parseInt throws NumberFormatException for a missing key as well as for a
       // non-number, so both cases fall back to 10.
       indentValue = Integer.parseInt(goodInfoDirProp.getProperty("indentValue"));
      }
      catch (NumberFormatException nfe)
      {
        printDebug(1,"bad indentValue! " + nfe.getMessage() + "\nsetting indentValue to 10");
        indentValue = 10;       
      } //try
      
      try
       {
         // As above, both a missing and a malformed value fall back to 40.
         scrollBarOffset = Integer.parseInt(goodInfoDirProp.getProperty("scrollBarOffset"));
       }
       catch (NumberFormatException nfe) 
       {
        printDebug(1,"bad scrollBarOffset! " + nfe.getMessage() + "\nsetting scrollBarOffset to 40");
        scrollBarOffset = 40;
       } //try
       
      }
    catch (Exception e)
      {
	// Any other failure here, including Variable.properties being absent from both places, resets
	// infoDir and both layout values.
	printDebug(1,"Failed Miserably loading Variable.properties!  Using default values.");
	infoDir = "info/";
        indentValue = 10;
        scrollBarOffset = 40;
      } //try
    
    expandMenuItem = new MenuItem(expand);
    collapseMenuItem = new MenuItem(contract);
    searchMenuItem = new MenuItem(search);
    feedbackMenuItem = new MenuItem(feedback);
    helpMenuItem = new MenuItem(help);
    expandSectionMenuItem = new MenuItem(expandSection);
    collapseSectionMenuItem = new MenuItem(contractSection);
    preferencesURLMenuItem = new MenuItem(preferencesString);

    // Put our controls on the CLNavBar
    setLayout(new BorderLayout());    
    
    vertical = new Scrollbar(java.awt.Scrollbar.VERTICAL);
    horizontal = new Scrollbar(java.awt.Scrollbar.HORIZONTAL);
    horizontal.setBlockIncrement(this.getSize().width);
    add(vertical,"East");
    add(horizontal,"South");
    vertical.addAdjustmentListener(this); // add the listeners
    horizontal.addAdjustmentListener(this); // add the listeners
    addMouseMotionListener(this); // add the listeners
    addMouseListener(this); // add the listeners

    // In database mode these items are not offered. There, expandAll would fetch every unloaded
    // node from the servlet, one request at a time.
    if(!databaseLoad)
      {
	expandMenuItem.addActionListener(this); // add the listeners
	expandMenuItem.setShortcut(expandShortcut);
	popup.add(expandMenuItem);
	collapseMenuItem.addActionListener(this); // add the listeners
	collapseMenuItem.setShortcut(collapseMenuShortcut);
	popup.add(collapseMenuItem);
      }
    
    expandSectionMenuItem.addActionListener(this); // add the listeners
    expandSectionMenuItem.setShortcut(expandSectionShortcut);
    popup.add(expandSectionMenuItem);
    collapseSectionMenuItem.addActionListener(this); // add the listeners
    collapseSectionMenuItem.setShortcut(collapseSectionShortcut);
    popup.add(collapseSectionMenuItem);
    
    popup.addSeparator();
    
    // Search is offered only for the ASFOUR_NORMAL and ASFOUR_EZSETUP install types read from
    // installmap.properties.
    if(cdInstallSource.equals("ASFOUR_NORMAL") || 
       cdInstallSource.equals("ASFOUR_EZSETUP"))
      {
	searchMenuItem.addActionListener(this); // add the listeners
	searchMenuItem.setShortcut(searchShortcut);
	popup.add(searchMenuItem);
      }
            
    feedbackMenuItem.addActionListener(this); // add the listeners
    feedbackMenuItem.setShortcut(feedbackShortcut);
    popup.add(feedbackMenuItem);
    
    preferencesURLMenuItem.addActionListener(this); //add listeners for the preferencesURLMenuItem
    preferencesURLMenuItem.setShortcut(preferencesURLShortcut);
    popup.add(preferencesURLMenuItem);
    
    popup.addSeparator();
    
    helpMenuItem.addActionListener(this); // add the listeners
    helpMenuItem.setShortcut(helpShortcut);
    popup.add(helpMenuItem);

    // PopupMenu.show() requires its origin to be this component or inside it, so the popup is
    // attached here before mouseReleased can show it.
    add(popup);
    
    this.addComponentListener(this); // listen for resize events
    
    this.addKeyListener(this); // add the listeners we need
    this.addFocusListener(this); // add the listeners we need for focus events

    printDebug(1, "infoDir is: " + infoDir);

   // Add the MouseListener
     addMouseListener(new SymMouse(this));
 }

  public void start()
  {
    printDebug(2, "start Method");
    printDebug(2, "%%%%%%%%%%%%%%Registering CLNavBar%%%%%%%%%%%%%%%");
    
    // Now we have to make the thread and run it.
    buildTreeThread = new Thread(this,"Build Tree Thread");
    buildTreeThreadRunning = true;
    buildTreeThread.start();
  }
  
  public void adjustmentValueChanged(AdjustmentEvent e)
  {
    printDebug(9, "repaint called from adjustmentValueChanged");
    
    // Scroll events are coalesced: while a repaint loop is active, only the request flag is set.
    if (!repaintThreadRunning) {
       repaintThreadRunning = true;
       repaintInThread = true;
       if (repaintThread == null) {
          repaintThread = new Thread(this);
       }
       repaintThread.run();
    }
    else
    {
     repaintInThread = true;
    }
  }
  
  public void update(Graphics g)
  {
    printDebug(9, "update Method");
    // paint() signals a recentre by throwing NullPointerException. Any NullPointerException from
    // paint, not only that one, leads to another attempt.
    try
    {
     paint(g); // Just call paint since we are double buffering
    }
    catch (NullPointerException npe)
    {
      printDebug(3, "redrawing navbar");
      paint(g); //try again
    }//try
  }

  public void paint(Graphics g)
    {
        printDebug(9, "Paint Method");
   
    // While the tree is still being built, only the loading message is drawn, wrapped by words to
    // the buffer width. That width is 100 pixels until setSize creates a full-size buffer.
    if(buildTreeThread.isAlive())
      {
	if(buffer == null)
	  buffer = this.createImage(100,100);
	int availableWidth = buffer.getWidth(null);
	
	int strDisplayWidth = g.getFontMetrics().stringWidth(this.loadMsg);
	int fontHeight = g.getFontMetrics().getHeight();
	int strDisplayHeight = fontHeight;  // the height in pixels used to display the string on the screen
       
	if(strDisplayWidth >= availableWidth)
	  {
            String displayString;
	    StringTokenizer tok = new StringTokenizer(this.loadMsg);
	    
	    String space = " ";
	    int lineWidth = 0 ; // current logical width of the line
	    displayString = ""; // initialize this
            int wordWidth ;
	    while(tok.hasMoreTokens())
	      {
		String t = tok.nextToken()+space;
                wordWidth = g.getFontMetrics().stringWidth(t);
		lineWidth += wordWidth;
		
		if(lineWidth >= buffer.getWidth(null))
		  {
                    lineWidth = g.getFontMetrics().stringWidth(t);
		    g.drawString(displayString, 5, strDisplayHeight);
		    strDisplayHeight += fontHeight; // bump by a line
                    displayString = t;
		  } // if
		else
		  {
		    displayString = displayString.concat(t);
		  } // else
	      } // while
	    g.drawString(displayString, 5, strDisplayHeight);
	  }
	else
	  {
	    g.drawString(this.loadMsg, 5, strDisplayHeight);
	  }// if
      }// if
    else
      {
	// This next section we create a buffer image to double buffer
	// This allows us to reduce flicker.
	if(buffer == null) // object not initialized yet?
	  {
	    // 100x100 serves until componentResized or setSize makes a buffer the size of the drawing
	    // area.
	    buffer = this.createImage(100, 100); // default to this size if we don't know yet
	    bufg = buffer.getGraphics();   
	    bufg.setFont(displayFont);
	    bufferwidth = buffer.getWidth(null);
	    bufferheight = buffer.getHeight(null);
	  }// if
    
	prevNodesY = 0;  //initialize this
	
	bufg.setColor(bgColor);
	bufg.fillRect(0, 0, this.getSize().width, this.getSize().height);   
	bufg.setColor(fgColor);

	// The origin shifts by the scroll values, so nodes above or left of the view get negative
	// coordinates.
	Point p = new Point(0 - horizontal.getValue(), 0 - vertical.getValue());
	
	// Now paint!
	if(vect != null)
	  {
	    paintNodes(bufg, vect, indentValue, p);
           
	    if(centernode) // we need to center our selected node
	      {
		printDebug(7, "centering");
		// This is cleared before the exception below, so the retry from update() takes the
		// non-centering branch and each centering request throws only once. A paint() call that
		// does not come through update() lets the exception escape.
		centernode = false;
		int s = selectedNode.getRangeY();
		// rangeY was measured with the tree shifted up by the current scroll value, so adding that
		// value back gives the node's absolute position. For example, rangeY 120, scroll 300 and
		// scrollBarOffset 40 give a new value of 380, which leaves the node 40 pixels below the
		// top edge.
		vertical.setValues(s + vertical.getValue() - scrollBarOffset, bufferheight - scrollBarOffset, 0, height + horizontal.getSize().height + scrollBarOffset);
		// update() catches this and paints again with the new scroll position
		throw new NullPointerException("recentering");
	      } // if  
	    
	    else
	      {
		printDebug(7, "not centering");
		vertical.setValues(vertical.getValue(), bufferheight - scrollBarOffset, 0, height + horizontal.getSize().height + scrollBarOffset);
		vertical.setBlockIncrement(bufferheight);
		horizontal.setMaximum(this.getSize().width);
		horizontal.setBlockIncrement(bufferwidth/3);
		// height is summed during paintNodes, so it must go back to zero after each full pass, or
		// the scroll range grows on every repaint.
		height = 0; // uninitilize this value
	      } // else
	    
	  }// if	
      }// else
    // finally we draw the buffer in
    g.drawImage(buffer, 0, 0, this); 
  }
   
  public Point paintNodes(Graphics g,Vector v, int x, Point pp)
    { // This is the work horse.  It will paint all the Nodes in the vector
      // coming in.
    CLNode e;

    // p is the caller's Point, not a copy. Moving p.y here also moves the caller's position, and
    // the returned Point is that same object.
    Point p = pp;

    printDebug(9, "paintNodes Method");   
    Enumeration en = v.elements(); // get an enumeration of our vector
    int availableWidth = this.getSize().width - vertical.getSize().width; //the amount of width available to write

    
    while( en.hasMoreElements() )
      {
        e = (CLNode)en.nextElement(); // get the next node
        // Every node, shown or not, starts each pass at Y 0 and rangeY 0. Nodes that are not
        // visible keep these values, so findNodeFullTree, which needs rangeY <= y <= Y, cannot
        // match them for any positive y.
        e.setY(0);
        e.setRangeY(0);
	if(e.getVisibility()) // if our node can be seen
          {
	    p.y += fontHeight; // move down one line
	    // A node's hit band starts where the previously painted node ended. Its bottom is stored
	    // in Y once its lines and any icon offset have been added.
	    e.setRangeY(prevNodesY);

            int imageWidth = 0;
            boolean withinBounds = false;
	    
	    // Only nodes whose baseline lies in 0..bufferheight are drawn. p.y and height still
	    // advance for the others, so positions and the scroll range stay consistent.
	    if ((p.y >= 0) && (p.y <= this.bufferheight)) {
                withinBounds = true;
            }
	    
            int strRight = displayFontMetrics.stringWidth(e.getLabel()) +  x + imageWidth;
	    height += fontHeight;
	    
	    
	    if(withinBounds)
	      {
		// Colors are applied in this order, so selected overrides visited and mouse-over overrides
		// both. fgColor is restored after the node.
		if(e.getVisited())
		  {
		    g.setColor(visitedColor);
		  }
		
		if(e.getSelected())
		  {
		    g.setColor(selectColor);
		  } // if
		
		if(e.getMouseOver()) // tells whether this is a mouse over node
		  {
                    // In file mode a hovered leaf uses mouseOverColor1. In database mode a hovered
                    // node with children uses mouseOverColor1. Every other hovered node uses
                    // mouseOverColor2.
                    if(!databaseLoad && e.getChildren().isEmpty())
                    {
	              g.setColor(mouseOverColor1); // Mouse Over
                    }
                    else if (databaseLoad && e.getHasChildren())
                    {
	              g.setColor(mouseOverColor1); // Mouse Over
                    }
                    else
                    {
                      g.setColor(mouseOverColor2); // Mouse Over
                    }
	      } // if
	      
		if (databaseLoad && !e.getHasChildren())
		{
		  if(pdf != null && e.getAddress().toLowerCase().endsWith(".pdf"))     // if is pdf document
		  {
                    imageWidth = pdf.getWidth(null);
		    int h = pdf.getHeight(null);
                    // An icon taller than the text pushes the baseline down by the difference, and
                    // the icon is drawn with its bottom on that baseline. A 20 pixel icon with a
                    // 15 pixel font moves p.y down by 5.
                    if(h > fontHeight)
                    {
                      int offsetVal = h - fontHeight;
                      p.y += offsetVal;
                    }   
		    g.drawImage(pdf, p.x  + x, p.y - h, bgColor, this);
		  }
		  else if(doc != null)  // if not pdf, or no pdf ICON, and there is an ICON for just a doc
		  {
                    imageWidth = doc.getWidth(null);
		    int h = doc.getHeight(null);
                    if(h > fontHeight)
                    {
                      int offsetVal = h - fontHeight;
                      p.y += offsetVal;
                    }
		    g.drawImage(doc, p.x + x, p.y - h, bgColor, this);		  
		  }
		}
		else if(databaseLoad && (e.getExpanded() && e.getHasChildren()))
		{
		  if(open != null)  // if open
		  {
                    imageWidth = open.getWidth(null);
		    int h = open.getHeight(null);
                    if(h > fontHeight)
                    {
                      int offsetVal = h - fontHeight;
                      p.y += offsetVal;
                    }                    
                    g.drawImage(open, p.x + x, p.y - h, bgColor, this);
		  }
		}
		else if(databaseLoad && e.getHasChildren())
		{
		  if(closed != null)
		  {
                    imageWidth = closed.getWidth(null);
		    int h = closed.getHeight(null);
                    if(h > fontHeight)
                    {
                      int offsetVal = h - fontHeight;
                      p.y += offsetVal;
                    }  
		    g.drawImage(closed, p.x + x, p.y - h, bgColor, this);
                  }
		}
		else if(!databaseLoad && e.getChildren().isEmpty())  // If no children, then this is a document-not a folder
		  {
		    //This next line looks to see if this node refers to a PDF.  If so, we put a PDF icon there.  Otherwise
		    //We try to put a doc icon there
		    if(pdf != null && e.getAddress().toLowerCase().endsWith(".pdf"))     // if is pdf document
		      {
                      imageWidth = pdf.getWidth(null);
			int h = pdf.getHeight(null);
                    
                    if(h > fontHeight)
                    {
                      int offsetVal = h - fontHeight;
                      p.y += offsetVal;
                    }                    
			g.drawImage(pdf, p.x + x, p.y - h, bgColor, this);
		      }
		    else if(doc != null)  // if not pdf, or no pdf ICON, and there is an ICON for just a doc
		      {
                        imageWidth = doc.getWidth(null);
			int h = doc.getHeight(null);
                    
                    if(h > fontHeight)
                    {
                      int offsetVal = h - fontHeight;
                      p.y += offsetVal;
                    }                       
			g.drawImage(doc, p.x + x, p.y - h, bgColor, this);
		      }
		  } // this is a document

		else if(!databaseLoad && e.getExpanded())  // if open
		  {
		    if(open != null)
		      {
                        imageWidth = open.getWidth(null);
			int h = open.getHeight(null);
                    
                      if(h > fontHeight)
                      {
                        int offsetVal = h - fontHeight;
                        p.y += offsetVal;
                      }                          
			g.drawImage(open, p.x + x, p.y - h, bgColor, this);
		      }
		      
		  }
		else  // closed
		  {
		    if(closed != null)
		      {
                        imageWidth = closed.getWidth(null);
			int h = closed.getHeight(null);
                    
                    if(h > fontHeight)
                    {
                      int offsetVal = h - fontHeight;
                      p.y += offsetVal;
                    }     
			g.drawImage(closed, p.x + x, p.y - h, bgColor, this);		      
		      }
		  }// else
           
            // Labels are wrapped only when wrapping is on and the label's right edge reaches
            // availableWidth. With wrapping off, a long label is drawn on one line.
            if(((strRight >= availableWidth) && wrapLine))            
            {  
              StringTokenizer tok = new StringTokenizer(e.getLabel()); // get the tokens
              String space = " "; // get a space
              int lineWidth = 0; // initialize the line width
              String displayString = ""; // initialize this
              while(tok.hasMoreTokens())
                {
                  String t = tok.nextToken() + space; // get the next word
                  int wordWidth = displayFontMetrics.stringWidth(t); // the width of the next word on the line
                  lineWidth += wordWidth; //update the width of the line
                  // A word moves to a new line when the line so far, plus indent and icon width,
                  // would reach the area left of the vertical scrollbar. Each extra line adds one
                  // fontHeight to both p.y and height.
                  if((lineWidth + x + imageWidth) >= (this.getSize().width - vertical.getSize().width)) // will our word not fit?
                    {
                      lineWidth = displayFontMetrics.stringWidth(t); //restart at this width
                      g.drawString(displayString, p.x + x + imageWidth, p.y);
                      p.y += fontHeight;  // bump the y down a line
                      displayString = t; // start a NEW line in the string
                      height += fontHeight; // increase our height by a line
                    }
                    else  // we can add our word
                      {
                        displayString = displayString.concat(t); // add the next word
                      }// else
                }// while
              g.drawString(displayString, p.x + x + imageWidth, p.y); // draw the rest of the string
            }// if
            else if (withinBounds)
            {
	      g.drawString(e.getLabel(), p.x + x + imageWidth, p.y);
	    }
          }  
        else if (wrapLine) { //node is off screen: only account for the lines it would take
          int increment;  //number of lines this node has
          
          // This rounds strRight / availableWidth up. A width of 450 in 200 gives 450 % 200 = 50,
          // so 3 lines; exactly 400 gives 2.
          if ((strRight % availableWidth) > 0) {
              increment = ((strRight/availableWidth) + 1);
          } else {
              increment = (strRight/availableWidth);
          }

          height += (fontHeight * (increment - 1)); //this accounts for wrapped nodes
          p.y += ((increment - 1) * fontHeight);
	}
        
	    // Y is the baseline after all wrapped lines, so the band rangeY..Y covers every line the
	    // node was drawn on.
	    e.setY(p.y);
	    prevNodesY = p.y;

            g.setColor(fgColor); // back to the default color
        
	    // The children continue from the updated p, so the next sibling is placed below the whole
	    // subtree. The children are indented by x plus indentValue.
	    p = paintNodes(g, e.getChildren(), x + indentValue , p); //paint the children recursively
	   
	  } // node is visible
	
      } // while
    return p;
  }
  
  public void sendToUrl(String url, boolean local)
    {
      // Opens url in a named frame of the page. The frames are text for local relative pages,
      // externalSite for full URLs and non-local pages, and pdfWindow for PDF files. Relative
      // addresses are resolved against the code base plus infoDir.
      printDebug(9, "sendToUrl Method");
      printDebug(4, "sendToUrl called with (" + url + ", " + local + ")");
      String originalURL = url; //hold this value temporarily
      String target = "externalSite";  // The target frame
      if(local) // Is it a local html file?
	{
          target = "text"; // Set the local target frame
          try
            {
            // A string that already parses as a URL is absolute, so it goes to externalSite even
            // when local is true.
            new URL(url);
            target = "externalSite";
            }
          catch (MalformedURLException e)
            {             
              url = getCodeBase() + infoDir + url;
            }
	}
            
      try 
	{ 
	  
          printDebug(2, "Trying to open URL: " + url);
          URL newurl;
	  try
	  {
	    newurl = new URL(url);
	  }
	  catch (MalformedURLException e)
	  {
	    url = getCodeBase() + infoDir + url;
              newurl = new URL(url); //it will throw the exception later if it is really bad
          }
	  
	  if(url.toLowerCase().endsWith(".pdf")) // if it ends with .pdf
	    {
	      target = "pdfWindow";
	      // Local PDFs are probed by opening a stream. When that fails, the file is looked for
	      // under cdDir instead.
	      if( ! url.toLowerCase().startsWith("http"))
		{
		  try {
                      newurl.openStream().close();
                  }
	          catch (Exception e) {
		    printDebug(4, "The pdf url doesn't exist!--look elsewhere!");
                    String cdDirCopy = this.cdDir;
		    // Backslashes become forward slashes so that a Windows path can be placed in a file:
		    // URL.
		    cdDirCopy = cdDirCopy.replace('\\','/');
		    
		    String infoDirMinusSlash = this.infoDir;
		    if(cdDirCopy.endsWith("/"))
		      cdDirCopy = cdDirCopy.substring(0,cdDirCopy.length() - 1);
		    if(this.infoDir.endsWith("/"))
		      infoDirMinusSlash = this.infoDir.substring(0, this.infoDir.length() - 1);
		    printDebug(4, "infoDirMinusSlash=" + infoDirMinusSlash);
		    
		    if (cdDirCopy.endsWith(infoDirMinusSlash))
		      {
			cdDirCopy = cdDirCopy.substring(0, cdDirCopy.indexOf(infoDirMinusSlash));
			printDebug(3, "cdDirCopy now = " + cdDirCopy);
		      }
		    if (!cdDirCopy.endsWith("/")) 
		      {
			cdDirCopy += "/";
		      }
		    // originalURL is the address before infoDir was prefixed, so it is joined straight
		    // onto the install directory.
		    url = "file:///" + cdDirCopy + originalURL;
		    printDebug(3, "URL is: " + url);
                
		    try {
                        new URL(url).openStream().close();
                    }
	            catch (Exception e2) { //couldn't open stream--CD must be wrong
	                // The dialog is modal: show() below blocks until the OK button or the window
	                // close hides it.
	                final Dialog insertCD = new Dialog(new Frame(), "Insert CD", true);
	                Label displayLabel = new Label("Please insert the correct CD");
	                Panel labelPanel = new Panel();
	                Panel buttonPanel = new Panel();
	                Button OKButton = new Button("OK");
	                labelPanel.add(displayLabel);
                        buttonPanel.add(OKButton);
                        insertCD.add(labelPanel, BorderLayout.NORTH);
                        insertCD.add(buttonPanel, BorderLayout.SOUTH);
                        insertCD.setSize(300,115);
                        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                        int centerX = screenSize.width;
                        int centerY = screenSize.height;
                        // This places the dialog's top-left corner at the centre of the screen.
                        insertCD.setLocation(centerX/2, centerY/2);
                   
                        //Add listener for buttons
                        OKButton.addActionListener(
			    new ActionListener()
			      {
				public void actionPerformed(ActionEvent event) 
				{
				  insertCD.setVisible(false);
				} // actionPerformed
			      } // ActionListener Inner Class
			    ); //addActionListener  
                   
                        insertCD.addWindowListener(
			    new WindowAdapter() {
			      public void windowClosing(WindowEvent we) {
				insertCD.setVisible(false);
			      } // windowClosing
			    } // WindowListener Inner Class
			    ); //addWindowListener
                        
			insertCD.show();
	                
                    // After the prompt, the path is rebuilt under cdDirCopy from its books segment
                    // onward. The new location is not probed again.
                    if (url.indexOf("books") > -1)  {
                      url = "file:///" + cdDirCopy + url.substring(url.indexOf("books"));
                    }
                    
                    printDebug(3, "URL is now: " + url);
	            }
	            
	          }
		  
		}
	    
	    }
	  
	  // Any failure from here or above is only logged, and no page opens.
	  getAppletContext().showDocument(new URL(url), target); 

	}
        catch(Exception e)
        { 
	  printDebug(1, e.toString());
	  printDebug(1, "Error loading URL object for page load.");
        }
    }
  /*
   * Here we setup the event handlers operations.  These occur when the appropriate
   * operation takes place on this object.
   */
  
  /**
   * This occurs whenever a mouse drag occurs on the object.  Since we just want
   * the window to scroll, we simply say we will repaint.
   * @param evt The MouseEvent.
   */
  public void mouseDragged(MouseEvent evt) {
      printDebug(7, "mouseDragged event");
      repaint();
  }
  
  public void mouseMoved(MouseEvent evt)
    {
      Point p = new Point();
      p.x = evt.getX();
      p.y = evt.getY();


      printDebug(9, "y: " + p.y + " nodeY: " + lastMouseMove.getY() + " nodeRangeY: " + lastMouseMove.getRangeY());
      // The tree search is skipped while the pointer stays strictly inside the band of the last
      // hovered node. lastMouseMove starts as an empty node at 0 and 0, so the first move always
      // searches.
      if (p.y >= (lastMouseMove.getY()) || p.y <= (lastMouseMove.getRangeY())) {
        CLNode n;

        if(vect != null)
          {
            n = findNodeFullTree(vect, p.y, root); // see if we have a mouse over node
            
            // This clears the found flag left by findNodeFullTree, so the next search starts
            // fresh.
            n.setFound(false);
           
            this.showStatus(n.getAddress());
            
	if(n != null)
	  {
	    // Section expand and collapse are enabled only for nodes with children. They are never
	    // enabled for the hidden root, which comes back when no node is under the pointer.
	    if(n.getChildren().isEmpty() || n.getLabel().equals("__root__"))
	      {
		this.expandSectionMenuItem.setEnabled(false);
		this.collapseSectionMenuItem.setEnabled(false);  	
	      }
            else
	      {
		this.expandSectionMenuItem.setEnabled(true);
		this.collapseSectionMenuItem.setEnabled(true);  	
	      }
                n.setMouseOver(true);
            
                // Only one node shows the hover color at a time.
                if(n != lastMouseMove) // If this is NOT our last mouse over node
	  {
	    lastMouseMove.setMouseOver(false); // clear the old one's mouse over
	  }
	lastMouseMove = n; // set the new one
        selectedNode = n; //update this when we mouse over a node
	  }// if a node was found
          }// if no vector to draw
	
        repaint();
      }

    } // mouseMoved
  
  public void mouseClicked(MouseEvent evt) {
    printDebug(7, "mouseClicked event");
    repaint();
  }
  
  public void mousePressed(MouseEvent evt)
    {
      printDebug(7, "mousePressed event");     

      /*
       * The next two lines are used to facilitate button notification.
       * If the mouse was pressed and moved a certain number of pixels, then
       * we will consider it a drag event and not a click event.
       */
      mouseDownPointX = evt.getX();
      mouseDownPointY = evt.getY();
      repaint();
    }
  
  public void mouseReleased(MouseEvent evt)
    {
      // A release within sensitivityVal pixels of the press, on both axes, counts as a click. With
      // the default of 4, a press at (10, 10) and release at (13, 14) is a click. A release at
      // (10, 15) is a drag and does nothing here.
      printDebug(7, "mouseReleased event");
      
      /*
       * Here we do our notification if we are sure it was just a click.
       */
      
      if((Math.abs(evt.getX() - mouseDownPointX) <= sensitivityVal) &&
	 (Math.abs(evt.getY() - mouseDownPointY) <= sensitivityVal))
	{
          Point p = new Point();
	  p.x = evt.getX();
	  p.y = evt.getY();
	  // The right button records the node under the pointer in tNode, which the section expand and
	  // collapse menu items act on.
	  if((evt.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) // This is the right mouse button
	    {
	      tNode = findNodeFullTree(vect, p.y, root); // find our node
	      popup.show(evt.getComponent(), evt.getX(), evt.getY()); //This will show the popup created
	    }
	  else  // Left Mouse Button Clicked
	    {
	      if(vect != null)
		{
		  CLNode n;
		  n = findNodeFullTree(vect, p.y, root); // find our node
                  n.setFound(false);
		  if(!n.getLabel().equals("__root__"))
		    {
		      n.setSelected(true); // set this to true
		      if(n != null)  // do we have a node to work with?
			{
			  n.setVisited(true);             // mark visited
			  
			  boolean curValue = n.getExpanded(); // Is the node open?
			  printDebug(5,"(Before)Node's " + n + " expanded value: " + n.getExpanded());
                          // In database mode a node's children are fetched the first time it is
                          // opened. getChildren marks the node as loaded, so later clicks only
                          // toggle it.
                          if (databaseLoad && (!n.getDatabaseExpanded()) && n.getHasChildren()) //need to do a DB hit
                            {  
                               getChildren(n); //get its children
                            }
                          n.setExpanded(!curValue); // Open/Close the folder
			  if(curValue) // If it was open, we'll reset all nodes' y values so they don't overlap.
			    {
                              resetY(n.getChildren()); //reset the y values for the nodes's children
			    }
			  printDebug(5,"(after)Node's " + n + " expanded value: " + n.getExpanded());
			  
			  if(n != lastSelected)
			    {
			      lastSelected.setSelected(false);
			    } // if
			  lastSelected = n;
			  selectedNode = n;  //update this when we click on something
			  try 
                          {
			    // The URL form is tried first. A string that is not a full URL falls back to the
			    // string test, where anything not starting with .. counts as local.
			    sendToUrl(n.getAddress(), isLocalURL( new URL(n.getAddress())));
                          }
			  catch (MalformedURLException e) 
			    {
			      printDebug (4, "bad URL");
			      sendToUrl(n.getAddress(),isLocalURL(n.getAddress()));
                          }
			  catch (NullPointerException npe1)
			  {
			    npe1.printStackTrace();
			    printDebug (2, "Node is null in mouseReleased: " + npe1.toString());
			  }//try
			  
			  // With trimTree on, every click collapses the whole tree and reopens only the path
			  // to the clicked node.
			  if (trimTree)
			    {
			      printDebug (5, "trimming the tree, and calling collapseAll then openTree");
			      collapseAll(vect);
			      openTree(n);
			    } //if
			  
			}// if
		    } // if 
		} // if	  
	      repaint();
	    }// else
	} // If just a click	         
      repaint();
  }	  
  
  public void mouseEntered(MouseEvent evt)
    {
    printDebug(7, "mouseEntered event");
    repaint();
    }
  
  public void mouseExited(MouseEvent evt)
    {
      printDebug(7, "mouseExited event");      
      lastMouseMove.setMouseOver(false);
      repaint();
    }
  
  /*
   * expandAll and collapseAll will be implemented by recursion.  This is why we have them pass on a Vector
   */
  void expandAll(Vector expandVec)
    {
      printDebug(7, "expandAll Method");
      Enumeration en = expandVec.elements();
      
      while(en.hasMoreElements())
	{
	  CLNode e = (CLNode)en.nextElement();
	  e.setExpanded(true); // open the folder
          // Unloaded database nodes are fetched on the way down, one servlet request per node.
          if (databaseLoad && (!e.getDatabaseExpanded()) && e.getHasChildren())
            {
              this.expandAll(getChildren(e));
            }
          else
            {
              this.expandAll(e.getChildren());// recursively have all of our children open
            }
	}// while
    }
  
  void collapseAll(Vector collapseVec)
    {
      printDebug(7, "collapseAll Method");
      Enumeration en = collapseVec.elements();
      
      while(en.hasMoreElements())
	{
	  CLNode e = (CLNode)en.nextElement();
	  e.setExpanded(false);        // close the folder
	  // Collapsing never contacts the servlet, even in database mode.
	  this.collapseAll(e.getChildren()); // recursively have all of our children close
	}// while
    }

  // findNodeFullTree searches the entire tree to find a mouse over node.
  CLNode findNodeFullTree(Vector v, int y, CLNode found)
    {
    // This is a preorder search for the node whose band rangeY..Y contains y. The found flag on
    // the match stops the rest of the recursion, so callers must clear it afterwards, or the next
    // search returns the same node. When nothing matches, the third argument comes back unchanged,
    // which is why callers pass root and test for the __root__ label. A null vector gives a new
    // empty CLNode.
    CLNode e;
    CLNode n = new CLNode();

    if(v == null) 
      return n; // first empty opportunity to leave function!

    Enumeration en = v.elements();
	
    // A match from an earlier branch is passed down here and returned without scanning.
    if(found.getFound()) 
      {
	return found;
      }


      while( en.hasMoreElements() )
	{
	  e = (CLNode)en.nextElement(); // grab the next node element
	  if( (e.getY() >= y))
	    {
	      if( (e.getRangeY() <= y))
		{
		  found = e;
		  found.setFound(true);
		  return found;
		}
	    }

	  // Each node is tested before its children, so the first hit in tree order wins.
	  found = findNodeFullTree(e.getChildren(), y, found); // check to see if the mouse over node is in the children
      
	}
      return found;
    }// findNodeFullTree

  void resetY(Vector vect1 )
  {
    // Zeroes the positions of the whole subtree, so hidden nodes drop out of hit testing until
    // they are painted again.
    Enumeration en = vect1.elements();
    CLNode temp;
    while(en.hasMoreElements()) // Loop through our vector
      {
	temp = (CLNode)en.nextElement(); // grab the next node element
	temp.setY(0); // clear the y
	temp.setRangeY(0); //clear the range
	resetY(temp.getChildren());
      }
  }

  /**
   * This method's purpose is to expand and select a node
   * with a given filename
   */
  public void findNode(String filename)
  {
    // Syncs the tree to a page that is shown elsewhere, comparing addresses without their
    // #fragment. The search covers the subtree of lastSelected first, then the subtree of each
    // ancestor in turn, nearest first. In file mode a miss falls back to the first node whose
    // address shares the file name's first five characters. In database mode a miss falls back to
    // the filenames table and then to the servlet's getparent reply.
    printDebug(7, "CLNavBar Find called with: " + filename);
    printDebug(5,"findNode: lastSelected is: " + lastSelected);
    CLNode fNode;

    // A page that is already selected, ignoring any #fragment, is left alone.
    if(filename != null && lastSelected.getAddress() != null && stripLabel(lastSelected.getAddress()).equals(stripLabel(filename)))
      {
	printDebug(3,"Not synching. . .node already selected");
	fNode = null;
      }
    else if((filename != null) && (!filename.equals("")))
      {
	if(lastSelected != null)
	  {
           //find node using children of lastSelected
           printDebug(3,"findNode called with " + filename + "\n\tSearching children of " + lastSelected);
           fNode = findNode(filename, lastSelected.getChildren(), null, this.lastSelected);
           //then search the subtrees of the ancestors, going upwards
		  
           CLNode temp = lastSelected.getParent();
	   while(fNode == null && temp != null)
		{	
                fNode = findNode(filename, temp.getChildren(),null, temp); 
                temp = temp.getParent();
                repaint();
		}//while
	  }
        else if (!databaseLoad)
	  {
	    //find node using the entire tree
	    fNode = findNode(filename ,vect, null, root);
            repaint();
	  }
	else
	  {
	    fNode = null;
	  }
      
	if (!databaseLoad && fNode==null)
	  {
	    printDebug(3,"Node not found in navbar--looking for the first node with the same package");
	    //find the appropriate parent to expand and return it
	    fNode = findPackageInUrl(filename);
            openTree(fNode);
            repaint();
	  }
		
        else if (databaseLoad && fNode == null)
        {
          printDebug(1, "Node not found in lastSelectedNode tree");
          // Nodes loaded from the servlet are indexed by their exact filename, so this lookup,
          // unlike the tree search, does not drop a #fragment.
          fNode = (CLNode) filenames.get(filename);
          
          if (fNode == null) //this file hasn't been loaded yet in the tree
          {
            printDebug(1, "Node not found in filenames");
            // The file is not loaded yet, so the servlet is asked for its ancestors and the tree
            // is loaded down to the closest one.
            fNode = getParent(filename);
          } //if
          
          if (fNode != null)
          openTree(fNode);
        }//else if
            
	if(fNode != null)
	  {
	    printDebug(3,"findNode returned: " + fNode);
	  }
	else
	  {
	    printDebug(3,"findNode returned null!");
	  }// else
      }//if
    else
      {
	printDebug(3,"findNode called with invalid string \"" + filename +"\"");
      }//else

    repaint();
  } // findNode

  
  /**
   * This is a depth-first search of v and its descendants for an address equal to filename,
   * ignoring #fragments. The match is opened and returned. A non-null fNode returns at once, and
   * the children of alreadySearched are not descended into.
   */
  CLNode findNode(String filename, Vector v, CLNode fNode, CLNode alreadySearched)
  {
    if(fNode != null)
      {
	printDebug(9, "already found, returning: " + fNode);
	return fNode;
      }
    
    Enumeration en = v.elements();
    CLNode e = null;
   
    while(en.hasMoreElements()) // go through the vector elements
      {
	e = (CLNode)en.nextElement(); // grab the next element
	if(stripLabel(e.getAddress()).equals(stripLabel(filename))) // is this the one we want to expand?
	  {
	    printDebug(9, "Found Node! " + e);
	    openTree(e);                   // expand it and all its parents
            repaint();
	    return e;
	  }
	if (e!=alreadySearched)
	  {
	    fNode = findNode(filename, e.getChildren(), fNode, alreadySearched);
	  } //if 
	else
	  {
	    printDebug(6, "not searching children of " + alreadySearched + " --already did!");
	  } // else
      } // while
   
    return fNode;
  }// findNode
  
  /**
   * This is the same search as findNode, but it does not open the match and does not skip any
   * branch.
   */
  CLNode findNodeNoOpen(String filename, Vector v, CLNode fNode)
  {
    if(fNode != null)
      {
	printDebug(9, "already found, returning: " + fNode);
	return fNode;
      }

    Enumeration en = v.elements();
    CLNode e = null;
   
    while(en.hasMoreElements()) // go through the vector elements
      {
	e = (CLNode)en.nextElement(); // grab the next element
	if(stripLabel(e.getAddress()).equals(stripLabel(filename))) // is this the one we want?
	  {
	    printDebug(6, "findNodeNoOpen found node! " + e);
	    return e;
	  }
	fNode = findNodeNoOpen(filename, e.getChildren(), fNode);
      }
    return fNode;
  }// findNodeNoOpen

  
  
  /**
   * Opens every ancestor first, stopping at null or the __root__ node. Each level selects itself
   * and unselects the level above, so after the outermost call only n is selected and n is
   * lastSelected. centernode is set even when n is null.
   */
  void openTree(CLNode n)
  {
    printDebug(7, "openTree Method");
    if (n != null && !n.getLabel().equals("__root__"))
      {
        n.setVisibility(true);
        openTree(n.getParent());
        n.setExpanded(true);
        n.setSelected(true);
        lastSelected.setSelected(false);
        lastSelected = n;
        selectedNode = n;
      }
    centernode = true;  // center this node in the window
  } /* openTree */
  
  public void expandme()
  {
    expandAll(vect);
    repaint();
  }// expandme  

  public void contractme()
  {
    collapseAll(vect);
    repaint();
  }// contractme
  
  public void reload()
  {
    printDebug(7, "reload Method");
    stop();
    start();
  }//reload
  
  public void run()  //executed by the thread
  {
    // This one method runs both the tree build and the repaint loop. start() sets
    // buildTreeThreadRunning before starting the thread, and adjustmentValueChanged sets
    // repaintThreadRunning, so the flags decide which job a call does.
    printDebug(7, "run Method");
    if (buildTreeThreadRunning) {
       // The flag is cleared first, so a later run() on this instance goes to the repaint branch
       // instead of building again.
       buildTreeThreadRunning = false;
       printDebug(1,"buildTreeThreadRunning");
       if (!databaseLoad)
	 {
        printDebug(6,"run called--building Tree!");
        // This spins without sleeping until VectComm reports the tree is registered. The flag is
        // then cleared, so the next start waits for a new registration.
        while(!vComm.getRegistered())
	 {
	  
         }
        vComm.setRegistered(false); //reset this to false
        
        printDebug(3,"CLNavBar is getting the vector now!");
        displayFont = vComm.getFont();
        // Metrics come from a throwaway 1x1 offscreen image, so fontHeight is known before the
        // first paint uses it to space lines.
        displayFontMetrics = (this.createImage(1, 1)).getGraphics().getFontMetrics(displayFont);
        fontHeight = displayFontMetrics.getHeight();
        vertical.setUnitIncrement(fontHeight);
        horizontal.setUnitIncrement(fontHeight);
        if (bufg != null)
          bufg.setFont(displayFont);
        vect = vComm.getVect();  //retrieve the vector from VectComm
        vect.trimToSize();
        
        //The first element is the hidden top node
        root = (CLNode)vect.firstElement();
        
        //This is done to set the selected value of the top node to true
        if(root!=null)
	  {
            try
	      {
		// The first top-level node starts selected. A hidden top node with no children throws
		// NoSuchElementException here. The catch then leaves a tree of one blank node, so painting
		// and key handling still have something to work with.
		lastSelected = (CLNode)root.getChildren().firstElement();
		lastSelected.setSelected(true);
		tNode = root;  //for now in case of keyboard event 
        
                   root.setFont(new Font("Serif", Font.PLAIN, 12));
        
		//make a vector that excludes the first node
		if(vect!=null)
		  {
		    // From here on, vect holds only the visible top level. root keeps the hidden node
		    // above it, which is what findNodeFullTree and previousNode return at the top.
		    vect = ((CLNode) vect.firstElement()).getChildren();  
            
		    CLNode paddingNode = new CLNode();
		    paddingNode.setFont(new Font("Serif", Font.PLAIN, 12));
		    // A blank node is appended after the last top-level entry.
		    vect.addElement(new CLNode());
		  }
              
	      }
	    catch (NoSuchElementException nse)
	      {
		//should make one so it doesn't get in the way of rest of program
		this.tNode = new CLNode();
		this.vect = new Vector();
                vect.addElement(new CLNode());
	      }//try
	  }//if
	 } //if
       else
         {
           printDebug(1, "run called--building Tree from database!");
           displayFont = new Font("Serif", Font.PLAIN, 12);
           displayFontMetrics = (this.createImage(1, 1)).getGraphics().getFontMetrics(displayFont);
           fontHeight = displayFontMetrics.getHeight();
           vertical.setUnitIncrement(fontHeight);
           horizontal.setUnitIncrement(fontHeight);
           if (bufg != null)
             bufg.setFont(displayFont);
           
           // The database tree is built only while firstLoad is true. The flag is cleared so that
           // later runs keep the loaded tree.
           if(firstLoad)
             {
               firstLoad = false;
               root = new CLNode();
               root.setLabel("__root__");
               // Level 0 during the fetch makes the top-level children level 1.
               root.setLevel(0);
               root.setFont(displayFont);
               // This identifier is what the first getchildren request sends to the servlet.
               root.setIdentifier(new Integer(433137717));
               tNode = root;
               
               vect = getChildren(root);

               CLNode paddingNode = new CLNode();
	       paddingNode.setFont(new Font("Serif", Font.PLAIN, 12));
	       vect.addElement(new CLNode());
               root.setLevel(1);
                  
               if(!vect.isEmpty())
                 {
                   lastSelected = (CLNode)vect.firstElement();
                   lastSelected.setSelected(true);
                 }//if
             }//if
         } //if
       repaint();
       } //if
    else if (repaintThreadRunning) {
        printDebug(1,"repaintThreadRunning");
        // Each pass clears the request flag before repainting. A scroll event arriving in the
        // meantime sets the flag again and earns one more pass, so a burst of events collapses
        // into a few repaints.
        while (repaintInThread) {
           repaintInThread = false;
           printDebug (6,"repaint already running");
           repaint();
      } //while repaintInThread
      
      //signal all done
      repaintThreadRunning = false;
      return;
    }//if
  }// run
  
  public boolean getWrapLine()
  {
    return wrapLine;
  }// getWrapLine
  
  public void setWrapLine(boolean wrapLine)
    {
      this.wrapLine = wrapLine;
      repaint();
    }// setWrapLine
  
  /**
   * This resizes the component and recreates the offscreen buffer.
   */
  public void setSize(int w, int h)
  {
    invalidate();
    super.setSize(w, h);
    printDebug(5, "setSize called. . .");
    // The buffer excludes the scrollbars. bufferheight, taken from it, sets the scrollbar's
    // visible amount and the on-screen test in paintNodes.
    buffer = this.createImage(w - vertical.getSize().width, h - horizontal.getSize().height);
    bufg = buffer.getGraphics();
    
    bufferwidth = buffer.getWidth(null);
    bufferheight = buffer.getHeight(null);

    validate();
  }// setSize
  

  // ActionPerformed is a Listener method for when an event takes place
  public void actionPerformed(ActionEvent evt) {
    printDebug(8, evt.getSource());
    if(evt.getSource() == expandMenuItem)
    {
      expandAll(vect);
      repaint();
    }
    else if(evt.getSource() == collapseMenuItem)
    {
      collapseAll(vect);
      repaint();
    }
    else if(evt.getSource() == expandSectionMenuItem)
    {
      // The section items act on tNode, which is set by the last right click, arrow key or tree
      // build. The hidden root is ignored.
      if(!tNode.getLabel().equals("__root__"))
	{
	  tNode.setExpanded(true);
	  expandAll(tNode.getChildren());
	  repaint();
	}// if
    }// else if
    else if(evt.getSource() == collapseSectionMenuItem)
    {
      if(!tNode.getLabel().equals("__root__"))
	{
	  tNode.setExpanded(false);
	  collapseAll(tNode.getChildren());
	  repaint();
	}
    }
    else if(evt.getSource() == searchMenuItem)
    {
      sendToUrl(getSearchURL(), true);
    }
    else if(evt.getSource() == feedbackMenuItem)
    {
      sendToUrl(getFeedbackURL(), true);
    }
    else if(evt.getSource() == preferencesURLMenuItem) 
    {
      sendToUrl(getPreferencesURL(), true);
    }
    else if(evt.getSource() == helpMenuItem)
    {
      sendToUrl(getHelpURL(), true);      
    }// else if
  }// actionPerformed
  /*
   * Setters and Getters are listed below
   */
  public void setWrapOn(String s) { wrapOn = s; }
  public String getWrapOn() { return wrapOn; }
  
  public void setWrapOff(String s) { wrapOff = s; }
  public String getWrapOff() { return wrapOff; }
  
  public void setExpand(String s) { expand = s; }
  public String getExpand() { return expand; }
  
  public void setContract(String s) { contract = s; }
  public String getContract() { return contract; }

  public void setSearch(String s) { search = s; }
  public String getSearch() { return search; }

  public void setFeedback(String s) { feedback = s; } 
  public String getFeedback() { return feedback; }

  public void setHelp(String s) { help = s; }
  public String getHelp() { return help; }
  
  public void setLoadMsg(String s) { loadMsg = s; }
  public String getLoadMsg() { return loadMsg; }

  public void setBgColor(Color c) { bgColor = c; }
  public void setFgColor(Color c) { fgColor = c; }
  public void setSelectColor(Color c) { selectColor = c; }
  public void setMouseOverColor1(Color c) { mouseOverColor1 = c; }
  public void setMouseOverColor2(Color c) { mouseOverColor2 = c; }
  public void setVisitedColor(Color c) { visitedColor = c; }
  
  public void setOpenImage(Image i) { open = i; }
  public void setClosedImage(Image i) { closed = i; }
  public void setDocImage(Image i) { doc = i; } 
  public void setPdfImage(Image i) { pdf = i; }
  public void setHelpURL(String h ) {  helpurl = h; }
  public String getHelpURL() { return helpurl; }
  public void setFeedbackURL(String f ) {  feedbackurl = f; }
  public String getFeedbackURL() { return feedbackurl; }
  public void setPreferencesURL(String pf) {  preferencesURL = pf; }
  public String getPreferencesURL() { return preferencesURL; }
  public void setSearchURL(String s ) {  searchurl = s; }
  public String getSearchURL() { return searchurl; }
    
  public void componentResized(ComponentEvent evt) {
    printDebug(7, "componentResized Called!");
    // Every resize goes through setSize, so the buffer follows the new size.
    setSize(evt.getComponent().getSize().width, evt.getComponent().getSize().height); 
  }
  public void componentMoved(ComponentEvent evt) { }
  public void componentShown(ComponentEvent evt) { }
  public void componentHidden(ComponentEvent evt) { }  
  
  public void keyTyped(KeyEvent evt) { } // For now we don't need this since we can use Key Event code
  
  // Figuring out what key was pressed
  public void keyPressed(KeyEvent evt)
    {
      printDebug(9, "keyCode is: " + evt.getKeyCode());
      if(evt.getKeyCode() == KeyEvent.VK_W) // Is it the W key?
	{
	  if((evt.getModifiers() & InputEvent.CTRL_MASK) != 0) // Ctrl?
	    {
	      if(getWrapLine()) // Wrapping?
		setWrapLine(false); // Turn it off if it is on
             else
               {
		setWrapLine(true); // Turn it on if it is off
               }
	    } // if
	}
      else if(evt.getKeyCode() == KeyEvent.VK_E) // Is it the expand all key?
	{	 
	  if(!databaseLoad)
	    {
	      if((evt.getModifiers() & InputEvent.CTRL_MASK) != 0) // Ctrl?
	   {
	    if((evt.getModifiers() & InputEvent.SHIFT_MASK) != 0) // Shift?
	    {	  		  
	      tNode.setExpanded(true);
	      expandAll(tNode.getChildren());
	      repaint();
	    } // if
	  else
	    {
	      expandAll(vect);
	      repaint();
	    }// if
	  }// if
	    }
	}

      else if(evt.getKeyCode() == KeyEvent.VK_C) // Is it the contract all key?
	{
	  if((evt.getModifiers() & InputEvent.CTRL_MASK) != 0) // Ctrl?
	{
	  if((evt.getModifiers() & InputEvent.SHIFT_MASK) != 0) // Shift?
	    {
	      tNode.setExpanded(false);
	      collapseAll(tNode.getChildren());
	      repaint();
	    } // if
	  else
	    {
	      collapseAll(vect);
	      repaint();
	    }// if
	} // if
	}
      else if(evt.getKeyCode() == KeyEvent.VK_P) // Is the it the Preferences key?
        {
          if((evt.getModifiers() & InputEvent.CTRL_MASK) != 0)  // Ctrl?
            {          
                sendToUrl(getPreferencesURL(), true);
           }//if
         }//else if
      else if(evt.getKeyCode() == KeyEvent.VK_S) // Is the it the Search key?
    {
                 if((evt.getModifiers() & InputEvent.CTRL_MASK) != 0)  // Ctrl?
       {
            sendToUrl(getSearchURL(), true);
       } // if
     }// else if
      else if(evt.getKeyCode() == KeyEvent.VK_F) // Is the it the Feedback key?
        {
          if((evt.getModifiers() & InputEvent.CTRL_MASK) != 0)  // Ctrl?
	    {
              sendToUrl(getFeedbackURL(), true);
            }// if
        }//else if
      else if(evt.getKeyCode() == KeyEvent.VK_H) // Is the it the Help key?
        {
          if((evt.getModifiers() & InputEvent.CTRL_MASK) != 0)  // Ctrl?
	    {
	      sendToUrl(getHelpURL(), true);
            }// if
        }// else if
      else if(evt.getKeyCode() == KeyEvent.VK_I) // For information key
	{
	  if ((evt.getModifiers() & InputEvent.CTRL_MASK) != 0) 
	    {
	      printDebug (7, "**************Node Information**************");	    
	      printDebug (7, "Label: " + tNode.getLabel());
	      printDebug (7, "URL: " + tNode.getAddress());
	      printDebug (7, "Level: " + tNode.getLevel());
	      printDebug (7, "Y: " + tNode.getY());
	      printDebug (7, "Range Y: " + tNode.getRangeY());
	      if (tNode.getParent() != null) {
                printDebug (7, "Parent: " + tNode.getParent().getLabel());
              } else {
                printDebug (7, "Parent: null");
              } //if
	      printDebug (7, "********************************************");
	      
	      
	      printDebug (7, "*******************Applet Info************************");
              printDebug (7, "bgColor: " + bgColor.toString());
              printDebug (7, "fgColor: " + fgColor.toString());
              printDebug (7, "selectColor: " + selectColor.toString());
              printDebug (7, "mouseOverColor1: " + mouseOverColor1.toString());
              printDebug (7, "mouseOverColor2: " + mouseOverColor2.toString());
              printDebug (7, "visitedColor: " + visitedColor.toString());
              printDebug (7, "open image: " + open.toString());
              printDebug (7, "closed image: " + closed.toString());
              printDebug (7, "doc image: " + doc.toString());
              printDebug (7, "pdf image: " + pdf.toString());

              if (lastMouseMove != null) {
                  printDebug (7, "lastMouseMove: " + lastMouseMove.toString());
              } else {
                  printDebug (7, "lastMouseMove: null");
              } //if
              
              if (lastSelected != null) {
                   printDebug (7, "lastSelected: " + lastSelected.toString());
              } else {
                   printDebug (7, "lastSelected: null");
              } //if
	      printDebug (7, "prevNodesY: " + prevNodesY);
	      printDebug (7, "root: " + root.toString());
              
              if (tNode != null) {
                 printDebug (7, "tNode: " + tNode.toString());
              } else {
                 printDebug (7, "tNode: null");
              } //if
              
              if (selectedNode != null) {
                 printDebug (7, "selectedNode: " + selectedNode.toString());
              } else {
                 printDebug (7, "selectedNode: null");
              }
              printDebug (7, "centernode: " + centernode);
              printDebug (7, "bufferheight: " + bufferheight);
              printDebug (7, "bufferwidth: " + bufferwidth);
              printDebug (7, "height: " + height);
              printDebug (7, "wrapLine: " + wrapLine);
              printDebug (7, "displayFont: " + displayFont.toString());
              printDebug (7, "fontHeight: " + fontHeight);
              printDebug (7, "*************************************************");
            
            }//if


	} //else if
      
      else if(evt.getKeyCode() == KeyEvent.VK_DOWN)  // down arrow
	{
          CLNode tempNode = lastMouseMove;
	  lastMouseMove.setMouseOver(false); //kill the mouseOver
	  try
	    {
	    lastMouseMove = nextNode(lastMouseMove); //go on to nextNode
            lastMouseMove.getParent().toString(); //throws if there is no next node or it has no parent
	    }
          catch (NullPointerException npe) {
              // When there is no next node, the highlight stays on the previous one.
              lastMouseMove = tempNode;
          }
	  
	  lastMouseMove.setMouseOver(true); //activate mouseOver
	  
	  selectedNode = lastMouseMove;      //update with down arrow keys
	  this.showStatus(selectedNode.getAddress()); //set the URL field (possibly) of the status Message variable
          tNode = lastMouseMove;
	  centernode = true;  // center this node in the window
	  repaint();
	}// else if	  
      
      else if(evt.getKeyCode() == KeyEvent.VK_UP)  // up arrow
	{
          CLNode tempNode = lastMouseMove; // hold this value temporarily
	  lastMouseMove.setMouseOver(false); //kill the mouseOver
	  lastMouseMove = previousNode(lastMouseMove); //find the previous
          
          // Reaching the hidden root means there is nothing above, so the highlight stays where it
          // was.
          if (lastMouseMove.equals(root))
            {
              lastMouseMove = tempNode;
            }
          
          lastMouseMove.setMouseOver(true); //activate mouseOver 
	  selectedNode = lastMouseMove; //update with up arrow keys
	  this.showStatus(selectedNode.getAddress()); //set the status message which is probably the URL
          tNode = lastMouseMove;
	  centernode = true;  // center this node in the window
	  repaint();	
	}// else if	  
      
      else if(evt.getKeyCode() == KeyEvent.VK_RIGHT) // For the right arrow key
	{
          if(databaseLoad) //if databaseLoad, handle this case differently
          {
            if((evt.getModifiers() & InputEvent.CTRL_MASK) != 0)  // Ctrl?
            {
              printDebug(1, "Right button was pushed with the control button");
              tNode.setExpanded(true);
              if(tNode.getDatabaseExpanded() && tNode.getHasChildren()) 
              {
                expandAll(tNode.getChildren());
              }
              else if (tNode.getDatabaseExpanded() && tNode.getHasChildren())
              {
                
              }//if
              // getChildren loads the section on first use. A section that is already loaded just
              // returns its children.
              expandAll(getChildren(tNode));
              repaint();
            }//if    
         else
         {            
             printDebug(1, "Right button was pushed without control button");
             //get the children from the database if they are not loaded yet
             if (!lastMouseMove.getDatabaseExpanded() && lastMouseMove.getHasChildren())
             {
               // The children are fetched before expanding, so the next paint has rows to show.
               getChildren(lastMouseMove);
             }//if
             
            lastMouseMove.setExpanded(true);
            repaint();
       }//if
       
        }//if
        else
        {
          if((evt.getModifiers() & InputEvent.CTRL_MASK) != 0)  // Ctrl?
            {
              tNode.setExpanded(true);
              expandAll(tNode.getChildren());
              repaint();
            }// if
          else
            {
              this.lastMouseMove.setExpanded(true);
              repaint();
            }// if

        }// else         

      }// else if
      else if(evt.getKeyCode() == KeyEvent.VK_LEFT) // For the left arrow key
	{
	  if((evt.getModifiers() & InputEvent.CTRL_MASK) != 0)  // Ctrl?
	    {
	      tNode.setExpanded(false);
	      collapseAll(tNode.getChildren());
	      repaint();
	    }// if
	  else
	    {
	      this.lastMouseMove.setExpanded(false);
	      repaint();
	    }
	}    // else if
    else if(evt.getKeyCode() == KeyEvent.VK_ENTER)     // For the enter key
	{
	  try 
	    {
	      sendToUrl(tNode.getAddress(),isLocalURL(new URL(tNode.getAddress())));
	    }
	  catch (MalformedURLException e)
	    {
	      printDebug(4, "bad URL");
	      sendToUrl(tNode.getAddress(),isLocalURL(tNode.getAddress()));
	    }
	  catch (NullPointerException npe)
	  {
            npe.printStackTrace();
	    printDebug(4, "node is null in keyPressed: " + npe.toString());
	  }//try
          // Enter selects the node and marks it visited even when opening the page failed.
          tNode.setSelected(true); 
          tNode.setVisited(true);	
          if (tNode != lastSelected)
	    {
		lastSelected.setSelected(false);
              } // if
          lastSelected = tNode;
	  repaint();	
	}// else if	  
      
     
      //This big else if is what sets the debug Level depending on which
      //number key is pressed
      else if(evt.getKeyCode() == KeyEvent.VK_0)
	{
           System.out.println("Setting debug level to 0");
           debugLevel = 0;
           if(!databaseLoad)
           FileParse.setDebugLevel(0);
	  }
      else if (evt.getKeyCode() == KeyEvent.VK_1) {
           System.out.println("Setting debug level to 1");
           debugLevel = 1;
           if(!databaseLoad) 
           FileParse.setDebugLevel(1);
          }  //1
      else if (evt.getKeyCode() == KeyEvent.VK_2) {
           System.out.println("Setting debug level to 2");
           debugLevel = 2;
           if(!databaseLoad) 
           FileParse.setDebugLevel(2);
          } //2       
      else if (evt.getKeyCode() == KeyEvent.VK_3) {
           System.out.println("Setting debug level to 3");
           debugLevel = 3;
           if(!databaseLoad) 
           FileParse.setDebugLevel(3);
          } //3   
      else if (evt.getKeyCode() == KeyEvent.VK_4) {
           System.out.println("Setting debug level to 4");
           debugLevel = 4;
           FileParse.setDebugLevel(4);  
          } //4   
      else if (evt.getKeyCode() == KeyEvent.VK_5) {
           System.out.println("Setting debug level to 5");
           debugLevel = 5;
           if(!databaseLoad) 
           FileParse.setDebugLevel(5);
          } //5   
      else if (evt.getKeyCode() == KeyEvent.VK_6) {
           System.out.println("Setting debug level to 6");
           debugLevel = 6;
           if(!databaseLoad)
           FileParse.setDebugLevel(6);          
          } //6   
      else if (evt.getKeyCode() == KeyEvent.VK_7) {
           System.out.println("Setting debug level to 7");
           debugLevel = 7;
           if(!databaseLoad)
           FileParse.setDebugLevel(7);
          } //7   
      else if (evt.getKeyCode() == KeyEvent.VK_8) {
           System.out.println("Setting debug level to 8");
           debugLevel = 8;          
           if(!databaseLoad)
           FileParse.setDebugLevel(8);
          } //8   
      else if (evt.getKeyCode() == KeyEvent.VK_9) {
           System.out.println("Setting debug level to 9");
           debugLevel = 9;          
           if(!databaseLoad)
           FileParse.setDebugLevel(9);
          } //9   

    } //keyPressed
      
  
  public void keyReleased(KeyEvent evt) 
    {
      // Pressing an arrow key only moves the highlight. The page opens on release, and that node
      // becomes the selected, visited node.
      if(evt.getKeyCode() == KeyEvent.VK_DOWN)  // down arrow
	{
	  try 
	    {
	      sendToUrl(tNode.getAddress(),isLocalURL( new URL(tNode.getAddress())));
	    }
	  catch (MalformedURLException e) 
	    {
	      printDebug(4, "Bad URL");
	      sendToUrl(tNode.getAddress(),isLocalURL( tNode.getAddress()));
	    }
          catch (NullPointerException npe)
	  {  
            npe.printStackTrace();
	    printDebug( 4, "node is null in keyReleased: " + npe.toString());
	  }
	  tNode.setSelected(true); 
          tNode.setVisited(true);	
          if (tNode != lastSelected)
	    {
              lastSelected.setSelected(false);
            } // if
          lastSelected = tNode;
          repaint();
	}// if
      
      
      else if(evt.getKeyCode() == KeyEvent.VK_UP)  // up arrow
	{
	  
	  try 
	    {
	      sendToUrl(tNode.getAddress(),isLocalURL( new URL(tNode.getAddress())));
	    }
	  catch (MalformedURLException e)
	    {
	      printDebug(4, "Bad URL");
	      sendToUrl(tNode.getAddress(),isLocalURL(tNode.getAddress()));
	    }
	  catch (NullPointerException npe)
	  {
	    npe.printStackTrace();
	    printDebug(4, "node is null in keyReleased: " + npe.toString());
	  }//try       
          tNode.setSelected(true); 
          tNode.setVisited(true);	
          if (tNode != lastSelected)
	    {
	      lastSelected.setSelected(false);
            } // if
          lastSelected = tNode;
          repaint();
	}// if
    } // keyReleased
 
  public void focusGained(FocusEvent evt)
    {
      printDebug(5,"Focus gained . . .");
    }
  
  public void focusLost(FocusEvent evt)
    {
      printDebug(5,"Focus Lost. . .");
    }
  
  /**
   *Only the windowClosing event does anything.
   */
  public void windowActivated(WindowEvent evt) { } 
  public void windowClosed(WindowEvent evt) { }  
  public void windowClosing(WindowEvent evt) { setVisible(false); }
  public void windowDeactivated(WindowEvent evt) { }
  public void windowDeiconified(WindowEvent evt) { }
  public void windowIconified (WindowEvent evt) { }
  public void windowOpened (WindowEvent evt) { }
  
  /**
   * This method is to find out if a particular URL belongs in the local text frame or in an external window
   */
  private boolean isLocalURL(URL evtURLtarget)
    {
    // A host other than the code base's means external. A path that climbs out of infoDir also
    // counts as external: for example, /docs/info/../other.htm with infoDir info/.
    printDebug(4, "isLocalURL(URL) passed " + evtURLtarget.toString());

	    if(!evtURLtarget.getHost().equals(getCodeBase().getHost()))
		{
		printDebug(4, "isLocalURL(URL) returning false");
		return false; 
		} // if
            if(evtURLtarget.getFile().indexOf(infoDir + "..") > -1) 
                {//not in infoDir, open in new window
		printDebug(4, "not in infoDir, open in new window");
		printDebug(4, "isLocalURL(URL) returning false");
		return false;
		} // if
       
        printDebug(4, "isLocalURL(URL) returning true");
        return true;
	
    } // public boolean isLocalURL(URL evtURLtarget)

    /**
     * This method is to find out if a particular URL belongs in the local text frame or in an external window
     */
    private boolean isLocalURL(String evtURL)
    {
      printDebug(4, "isLocalURL(String) passed " + evtURL);
      //url that starts with '..' is external to our info directory
     if(evtURL.startsWith(".."))
      {
        return false;
      } // if
     // Anything else, including an empty string, counts as local.
     return true;
    }

    /**
     * This method will return a reference to the next node following
     * the currently selected node.  Even though the method extends
     * into all visible subnodes, the currently selected node is never
     * changed.
     */
    private CLNode nextNode(CLNode startNode) {
      // Follows display order. An expanded node with children leads to its first child. Otherwise
      // the result is the next sibling found by nextChild, looking through the parents' levels
      // when there is none. A null start gives null.
      CLNode nextNode = null;
      CLNode oldStartNode = startNode;
      boolean tested = false;
      if (startNode == null) return null; //just to be safe
      if ((!startNode.getChildren().isEmpty()) && startNode.getExpanded()) {
        return (CLNode) startNode.getChildren().firstElement(); //want the first child of this node
      } else if (startNode.getChildren().isEmpty() || (!startNode.getExpanded())){
        nextNode = nextChild(startNode); //find the next node in this level
          
        while (nextNode == null) {
          startNode = startNode.getParent();
          oldStartNode = nextChild(startNode);
          nextNode = nextNode(nextChild(startNode));
          tested = true;
        }//loop
        
        if (tested) {
          nextNode = oldStartNode;
        }
        return nextNode;
      }//if 
      return nextNode;
    }//nextNode

    /**
     * This method will return the next node relative to the 
     * parent's list of children of startNode
     * it will return null if there is no next child
     */
    private CLNode nextChild(CLNode startNode) {
      // Walks the parent's children until one equals startNode and returns the element after it.
      // The last child, a node with no parent, or a startNode missing from the list all give null.
      CLNode parent = startNode.getParent();
      CLNode aNode = null;
      
      if (parent == null || startNode == null) return null; //just in case
      Enumeration en = parent.getChildren().elements(); // get an enumeration of our vector
      
      while (en.hasMoreElements() && (!startNode.equals(aNode))) {
        aNode = (CLNode) en.nextElement();
      } //while 
      
      try {
        return (CLNode) en.nextElement(); //the next element is our return value
      } 
      catch (NoSuchElementException nsee) { return null;
      } //there is no next element, so return null
      catch (NullPointerException npe) { return null;
      } //try
    } //nextChild
    
    /**
     * This method will return a reference to the previous node relative to currently selected
     * node.  Even though the method extends into all visible subnodes of the previous node,
     * the currently selected node is never changed.
     */
    private CLNode previousNode (CLNode startNode) {
      // A first child steps up to its parent. Any other node goes to its previous sibling, or to
      // that sibling's deepest last visible descendant when the sibling is expanded. Because
      // lastIndexOf is used, a node present twice is located by its later copy.
      CLNode parent = startNode.getParent();
      
      CLNode tempNode = null;
      
      if (startNode.equals(parent.getChildren().firstElement())) {
        return parent;
      } else {
        int index = parent.getChildren().lastIndexOf(startNode);
        tempNode = (CLNode) parent.getChildren().elementAt(index-1); //go back one
        
        //Now check to see if tempNode has children, if so, find theirs
        if (!tempNode.getChildren().isEmpty() && tempNode.getExpanded()) {
          return lastChild(tempNode);
        } else { //or return prev if it doesn't
          return (CLNode) parent.getChildren().elementAt(index-1);
        }
      }
    } //previousNode
    
    /**
     * This method will return a reference to the last visible child of startNode
     * searching it's subnodes last.
     */
    private CLNode lastChild (CLNode startNode) {
      // Follows last children for as long as the node is expanded and has any. A start node that
      // is not expanded is returned itself.
      CLNode aNode = startNode;
     
      while (!startNode.getChildren().isEmpty() && startNode.getExpanded()) {
        aNode = (CLNode) startNode.getChildren().lastElement(); //retrieve last child
        startNode = aNode; //step to the child 
      } //loop till there are no more children or all they are collapsed
      return aNode;
    } //lastChild
        
    /**
     * This method removes the "#..." from the end of
     * a html file
     */
   private String stripLabel(String s)
    {
      // index > 0 keeps a string that starts with # whole: page.htm#top becomes page.htm, while
      // #top stays #top. A null string throws NullPointerException.
      int index;
      index = s.indexOf("#");
      
      if(index > 0)
	s = s.substring(0, index);
      
      return s;
    }
   
   private Image getAppletImage(String imageName)
    {
    // We must use getResourceAsStream() here,
	// since resources are stored inside the .jar file.
    ClassLoader classLoader = getClass().getClassLoader();
    // Names are looked up from the root of the class path. When the jar has no such resource, the
    // image is loaded from the code base instead.
    InputStream in = classLoader.getResourceAsStream(imageName);
    if (in == null) {
        printDebug(2, imageName + "  resource not found");
    }

    try {
        if (in == null) return getImage(getCodeBase(), imageName);
	
	byte[] bitmap = null;
	
	if (in != null) {
	    ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
	    int nextByte;
	    while ((nextByte = in.read()) != -1)
	        bytesOut.write(nextByte);
	    bitmap = bytesOut.toByteArray();
	}
		
	return Toolkit.getDefaultToolkit().createImage(bitmap);
    } catch (IOException e) {
        printDebug(2, "Unable to read image "+ imageName);
	return null;
    }
  }

  public String getBreadCrumbs(String currentPageFilename, int breadCrumbDepth) {
    // Returns HTML links from the current page's node up to breadCrumbDepth ancestors, outermost
    // first, stopping at the hidden __root__ node. With depth 2 and the path A, B, C, the result
    // is A > B > C. Steps that reach null or __root__ leave the string as it is.
    printDebug(6, "entered getBreadCrumbs with "+currentPageFilename+","+breadCrumbDepth);
    //get the currentNode
    CLNode currentNode = findNodeNoOpen(currentPageFilename, vect, null);
    printDebug(6, "getBreadCrumbs got: "+currentNode.toString());
    //This breadCrumbString is what gets returned
    String breadCrumbString = "<a href=\"" + currentNode.getAddress() + "\" target=\"text\">" + currentNode.getLabel() + "</a>";

    //now search upwards for connected nodes
    for (int i = breadCrumbDepth; i>0; i--) {
      CLNode tempNode = currentNode.getParent();
      if ((tempNode != null) && (!("__root__".equals(tempNode.getLabel())))) {
        String label = tempNode.getLabel();
        if (label!=null && !label.equals("")) {
          breadCrumbString = "<a href=\"" + tempNode.getAddress() + "\" target=\"text\">" + label + "</a> > " + breadCrumbString;
          currentNode = tempNode; //set our current node to be this one 
                                  //and record the parent for next iteration
        }//if
      }//if 
    } // for
      
    //return our breadCrumbString to caller
    return breadCrumbString;
  } // getBreadCrumbs
  
  public String getBreadCrumbs() {
    // Works like the two-argument form, but for lastSelected and breadcrumbDepth, using the crumb
    // class and a &nbsp;&gt; separator.
    printDebug(6,"entered getBreadCrumbs()");
    //get the currentNode
    CLNode currentNode = lastSelected;
    printDebug(6,"getBreadCrumbs got: "+currentNode.toString());
    //This breadCrumbString is what gets returned
    String breadCrumbString = "<a href=\"" + currentNode.getAddress() + "\" class=\"crumb\" target=\"text\">" + currentNode.getLabel() + "</a>";

    //now search upwards for connected nodes
    for (int i = breadcrumbDepth; i>0; i--) {
      CLNode tempNode = currentNode.getParent();
      if ((tempNode != null) && (!("__root__".equals(tempNode.getLabel())))) {
        String label = tempNode.getLabel();
        if (label!=null && !label.equals("")) {
          breadCrumbString = "<a href=\"" + tempNode.getAddress() + "\" class=\"crumb\" target=\"text\">" + label + "</a>&nbsp;&gt; " + breadCrumbString;
          currentNode = tempNode; //set our current node to be this one 
                                  //and record the parent for next iteration
        }//if
      }//if 
    } // for
      
    //return our breadCrumbString to caller
    return breadCrumbString;
  } // getBreadCrumbs
  
  /**
   * This method will parse through the passed filename and compare its
   * first five characters to the addresses in the tree.  This
   * is used as a fall back if the selected filename can't be found 
   * in the navbar.
   */
  private CLNode findPackageInUrl(String filename)
    {
    //pare down the string to be only the file name.
    String tempStr = ".";
    // Only the part after the last slash counts, and its first five characters are the key.
    // docs/abcdefg.htm gives abcde; a name shorter than five characters gives null.
    int lastSlash = filename.lastIndexOf("/");
    if (lastSlash > 0) {
      filename = filename.substring(lastSlash + 1);
    } // if
    if (filename.length() >= 5) {
      tempStr = filename.substring(0,5);
    }
    else {
      return null;
    } //if
    
    printDebug(4, "findPackageInUrl looking for package " + tempStr);
    return findPackage(tempStr, null, vect);
  } // findPackageInUrl
  
  /**
   * This method will find a node with an address that starts
   * with the param "temp" and return it.  It is used to find
   * the first child of the node with the same plugin number.
   */
  private CLNode findPackage(String temp, CLNode fNode, Vector v)
    {
      if (fNode != null) {
        printDebug(6, "fp already found: " + fNode);
        return fNode;
      }
    
    Enumeration en = v.elements(); // get an enumeration of our vector elements
   
    while(en.hasMoreElements()) {  // go through the vector elements
	CLNode e = (CLNode)en.nextElement(); // grab the next element
	// This is a case-insensitive compare of the first five characters. Addresses shorter than five
	// never match, and the first hit in tree order wins.
	if(e.getAddress().regionMatches(true, 0, temp, 0, 5)) {
            printDebug(6,"fp Found a matching node!");
            return e;
        }
        else {
            //checked this node--search children
            fNode = findPackage(temp, fNode,e.getChildren());
        } //if
    } // while
    printDebug(6,"findPackage returning " + fNode); 
    return fNode;
  } //findPackage
  
  //Here is a wrapper class that will print the debug messages if turned on.
  private void printDebug(int level, Object debugMessage) {
     // A message prints when debugLevel is at least its level. The default of 1 shows only level 1
     // messages, and the digit keys change it at run time.
     if (debugLevel >= level) {
         System.out.println("NavBar: " + debugMessage.toString());
     }//if
  } //printDebug
  
  /**
   * This method is a wrapper for a Servlet
   * that has a function called getchildren
   * that returns a vector of the parent's children
   */
  private Vector getChildren(CLNode parentNode)
    {
    // Fetches a node's children from the servlet once and attaches them as CLNodes. It returns the
    // node's children vector, or an empty vector when the node has none or the request failed.
    Integer parentIdentifier = parentNode.getIdentifier();
    int childrenLevel = parentNode.getLevel() + 1;
    printDebug(1, "getChildren called: " + parentIdentifier);
    if (!parentNode.getDatabaseExpanded())
    {
    // The node is marked as loaded before the request, so a failed request is not retried. Later
    // calls return the node's children, which may be empty.
    parentNode.setDatabaseExpanded(true);
      try {
      
      //make a string with the URL and attached query information
      String userInput = "?identifier=" + parentIdentifier + "&function=getchildren";

      URL url = new URL(this.serverString);
      URL newurl = new URL(url.toExternalForm() + userInput);
      
      //Connect to the servlet
      URLConnection urlc = newurl.openConnection();
      // Caches are bypassed, so each request reaches the servlet.
      urlc.setUseCaches(false);
      
      InputStream servIn = urlc.getInputStream();
      
      // Read response
     Vector childVector;
     try {
     ObjectInputStream vin = createNodeInputStream(servIn);
     childVector = (Vector) vin.readObject();
     } finally {
       servIn.close();
     }
      
      // A null reply is treated as no children.
      if (childVector==null)
      {
       childVector = new Vector();
      }
    
      for (int i=0; i<childVector.size(); i++)
      {
        IcTransferNode tempTransferNode = (IcTransferNode) childVector.elementAt(i);
        
        
        CLNode tempNode = new CLNode();
        
        //now set the fields
        tempNode.setParent(parentNode);
        tempNode.setLevel(childrenLevel); //all the children will have the same level
        tempNode.setLabel(tempTransferNode.getTitle());
        tempNode.setIdentifier(new Integer (tempTransferNode.getIdentifier()));
        tempNode.setHasChildren(tempTransferNode.hasChildren());
        tempNode.setAddress(tempTransferNode.getFilename());
        tempNode.setFont(displayFont);
        
        //put the node into the lookup hashtables
        identifiers.put(new Integer (tempTransferNode.getIdentifier()), tempNode);
        // Both tables map to the same CLNode. A second node with the same filename replaces the
        // first in filenames.
        filenames.put(tempTransferNode.getFilename(), tempNode);
        parentNode.addChild(tempNode);
      }//for
      
      //Finished finding children and adding them to the tree
      printDebug(1,"getChildren finished()");      
      return parentNode.getChildren();
      
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return new Vector();
  }//if
    else
    {
      if (parentNode.getDatabaseExpanded() && !parentNode.getHasChildren())
      {
        return new Vector();
      }
      else if (parentNode.getDatabaseExpanded() && parentNode.getHasChildren())
      {
        //its children are already in its vector
        return parentNode.getChildren();
      } 
      else
      {
        return parentNode.getChildren();
      }
    }//if
  }//getChildren

  /**
   * This method returns a node that has an identifier of the closest
   * ancestor to the appropriate filename.
   */
  public CLNode getParent(String filename)
    {
    // Asks the servlet for the ancestor identifiers of filename, nearest first, and loads the tree
    // down from the first one that is already loaded. Returns null when the reply is empty, no
    // ancestor is loaded, or any step throws.
    printDebug(1, "getParent called with: " + filename);

    try {
      
      //make a string with the URL and attached query information
      String userInput = "?filename=" + URLEncoder.encode(filename, "UTF-8") + "&function=getparent" + "&navviewname=" + navViewName;

      URL url = new URL(this.serverString);
      URL newurl = new URL(url.toExternalForm() + userInput);
      
      //Connect to the servlet
      URLConnection urlc = newurl.openConnection();
      urlc.setUseCaches(false);
      
      InputStream servIn = urlc.getInputStream();

      // Read response
      Vector parentIdentifiers;
      try {
      ObjectInputStream vin = createNodeInputStream(servIn);
      parentIdentifiers = (Vector) vin.readObject();
      } finally {
      servIn.close();
      }
      
      if (parentIdentifiers==null || parentIdentifiers.size() == 0) {
        return null; //we failed
      } else {
        printDebug(1,"parents = " + parentIdentifiers.size());
        CLNode tempNode = new CLNode();
        boolean found=false;
        //need to iterate through the vector until found a node
        int i;
        // The first identifier already in the table is the nearest loaded ancestor, and i stays at
        // its index.
        for (i=0; i < parentIdentifiers.size(); i++)
        {
          Integer parentIdentifier = (Integer) parentIdentifiers.elementAt(i);
          
          //try to get this node out of the identifiers hashtable
          tempNode = (CLNode) identifiers.get(parentIdentifier);
          
          if (tempNode != null) {
             //found the node
             found=true;       
             printDebug(1,"getParent--Node found: " + parentIdentifier);
             break;
           }//if found
        }//for
        
        if (found==true)
          {        
            // Walks back toward index 0, loading each level's children and following the child
            // whose identifier comes next in the list. If the reply is [7, 5, 2] and only 2 is
            // loaded, the children of 2 are loaded to reach 5, then the children of 5 to reach 7,
            // and 7 is returned.
            for (i=i-1; i >= 0; i--)
                  {
                    printDebug(1,"getParent:getting children of " + tempNode.getIdentifier());
                    Vector childrenVector = getChildren(tempNode);
                    for (int j=0; j<childrenVector.size(); j++) {
                      tempNode = (CLNode) childrenVector.elementAt(j);
                      if (tempNode.getIdentifier() != null && tempNode.getIdentifier().equals(parentIdentifiers.elementAt(i))) {
                        break;
                      }//if
                    }//for
                      }//for
            printDebug(1,"getParent:returns " + tempNode.getIdentifier() + " as tempnode");
            return tempNode; //this should be the matching nodes parent
          }//if found
        else //none of the ancestors is in the tree yet
        {
          printDebug(1,"parent was not in tree");
          return null; //we failed
        }//if      
      }//if parentIdentifier
    }
    catch (Exception e)
    {
      printDebug(1,"getParent failed: " + e);
    }
    return null;
  }//getParent    

  /**
   * Opens an object stream for servlet responses that only resolves the
   * classes the servlet sends: vectors, integers and the transfer nodes.
   */
  private ObjectInputStream createNodeInputStream(InputStream in) throws IOException
  {
    // Builds the object stream for servlet replies so that it resolves only a fixed set of
    // classes. Every class descriptor in the stream passes through resolveClass, including
    // superclasses and array types. Any class outside the list fails with InvalidClassException
    // before an instance of it is made.
    String nodeClassName = IcTransferNode.class.getName();
    // The trailing dot is kept, so the prefix matches classes in the transfer node's package and
    // its subpackages, but not a sibling package whose name merely starts the same way.
    final String nodePackage = nodeClassName.substring(0, nodeClassName.lastIndexOf('.') + 1);
    return new ObjectInputStream(in)
      {
        protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
        {
          String name = desc.getName();
          // A Vector is serialized together with its Object[] element array, and Integer's
          // descriptor brings its superclass Number with it. Removing any of these names makes
          // every getchildren and getparent reply fail to read.
          if (name.equals("java.util.Vector") || name.equals("[Ljava.lang.Object;")
              || name.equals("java.lang.Integer") || name.equals("java.lang.Number")
              || name.startsWith(nodePackage))
            {
              return super.resolveClass(desc);
            }
          throw new InvalidClassException(name, "unexpected class in servlet response");
        }
      };
  }//createNodeInputStream

 /**
   * This class calls the appropriate methods based on which
   * type of MouseEvent is passed to it.
   */
  static class SymMouse extends MouseAdapter {
    /**
     * Forwards only events whose source is this nav bar to the CLNavBar_ handlers.
     */
    private final CLNavBar navBar;
    
    SymMouse(CLNavBar aNavBar) {
      navBar = aNavBar;
    }//SymMouse

    public void mousePressed(MouseEvent event) {
      Object object = event.getSource();
      if (object == navBar) {
        navBar.CLNavBar_MousePressed(event);
      } //if
    } //mousePressed
    
    public void mouseReleased(MouseEvent event) {
      Object object = event.getSource();
      if (object == navBar) {
        navBar.CLNavBar_MouseReleased(event);
      }//if
    } //mouseReleased
  } //SymMouse
  
  void CLNavBar_MouseReleased(MouseEvent event) {
  } //CLNavBar_MouseReleased
  
  void CLNavBar_MousePressed(MouseEvent event) {
  }//CLNavBar_MousePressed
  
  
}
