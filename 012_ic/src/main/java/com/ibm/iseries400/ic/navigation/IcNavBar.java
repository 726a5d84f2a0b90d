/*
 * Builds an expandable table of contents of document pages inside an applet and opens the chosen
 * pages in named browser frames through the applet context. The tree comes either from a
 * navigation text file, where each line carries a level, a title, an address and an optional
 * package name, or level by level from a servlet that returns serialized transfer nodes. init
 * reads the load type, file names, language and images. start loads the display parameters and
 * popup menu on a second thread while it builds the tree on the calling thread, waits for both,
 * then hands rootNode to the IcScrollPane. The tree builders fill two lookup tables: one maps
 * addresses to nodes, and in database mode the other maps identifiers to nodes. findNode,
 * sendToUrl and the popup actions use these tables to select pages and open them. The treeReady
 * flag is false while the tree is being rebuilt or drawn, and updatePanel, findNode and
 * getBreadCrumbs do their work only when it is true.
 */
package com.ibm.iseries400.ic.navigation;

import com.ibm.iseries400.ic.db.IcTransferNode;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

//-----------------------------------------------------------------------------
//
// Class:			IcNavBar.java
//
// Description:	The Documentation Navigation Frame (a.k.a Navigation Bar) provides the user with  
//			a way to navigate through a set of HTML pages.   Think of it as an expanding table of contents. 
//			The Navigation Bar is an HTML Bean which can be easily inserted into an HTML page
//			using an applet tag.
//
//------------------------------------------------------------------------------


public class IcNavBar extends Applet implements Runnable, ActionListener
   {
   			//constructor  initializes all parameters    
   			public void init()
   			{
   			// A GridLayout with no gaps, holding one component, lets the scroll pane fill the
   			// whole applet area.
   			GridLayout layout = new GridLayout();      
   			layout.setHgap(0);
				layout.setVgap(0);
				setLayout(layout);
				   		
				// The scroll pane is created and added only when none exists yet, so if init runs
				// again the applet still holds a single pane.
				if (scroller == null)
					{
					scroller = new IcScrollPane();
					add(scroller);
					}

				// The flag stays false until start has finished building the tree, so updatePanel
				// and findNode do no work in the meantime.
				treeReady = false;
				String temp;

				// what type of navigation to load
				temp = getParameter("LOAD_TYPE");
		
				// "DB" selects the servlet source, and "TEXT" or a missing parameter selects the
				// text file. Any other value leaves both flags false, so start calls neither
				// loader.
				if (temp != null)
					{
					if (temp.equalsIgnoreCase("DB"))
						databaseLoad = true;
					else if (temp.equalsIgnoreCase("TEXT"))
						textLoad = true;
					}	
				else
					textLoad = true;

				// Get the navigation file
				temp = getParameter("NAV_VIEW");
	
				if (temp != null)
					this.navView = temp;
				else
					this.navView = "info/icusernav.txt";

				// Get the backup navigation file
				temp = getParameter("NAV_VIEW_BACKUP");

				if (temp != null)
					this.navViewBackup = temp;
				else
					this.navViewBackup = "info/icnavx.txt";
	
				// Every relative address the applet builds later is joined to this code base. A
				// file protocol, or an empty one, marks the applet as local, and a local applet
				// leaves the Search item out of the popup.
				codeBase = this.getCodeBase();
				String protocol = codeBase.getProtocol();
					
				if ((protocol.equalsIgnoreCase("file")) || (protocol.equalsIgnoreCase("")))
					this.local = true;
				else
					this.local = false;
							
				// Get the language code
				temp = getParameter("LANG");
	
				// A missing language, or the placeholder "icxxxx", falls back to "ic2924".
				// replaceLanguage later swaps that same default code for the chosen one, and
				// createTableName takes its last two characters.
				if ((temp == null) || (temp.equalsIgnoreCase("icxxxx")))
					temp = "ic2924";
		
				this.language = temp;

				// if this is a database load, get the server location and connect
				if (databaseLoad)
					{
					// construct tablename
					tableName = createTableName(this.navView, this.language);

					// connect to the database
					serverString = "http://" + codeBase.getHost() + ":" + codeBase.getPort() + "/" + "IcNavServlet" + "/" + "IcNavServlet";
					// openConnection only creates a connection object and does not contact the
					// server. Text loading therefore takes over only when the servlet URL cannot
					// be built or the connection object cannot be created.
					try
						{
						URL tempURL = new URL(serverString);
						URLConnection tempConnect = tempURL.openConnection();
						System.out.println("serverString is :" + serverString);
					}
					catch (Exception e)
						{
						System.out.println("cannot connect to the DB, changing to text load");
						databaseLoad = false;
						textLoad = true;		   
					}
				}
			
				// load blob images
				String temp2;
									
				// Here we load the user's images if any and also set their locations.
				temp2 = getParameter("OPEN_IMG");
				// For each image, a page parameter replaces the default image path. loadImage
				// looks for either path first on the classpath and then under the code base.
				if (temp2 != null)
						this.openImage = loadImage(temp2);
				else
						this.openImage = loadImage("com/ibm/iseries400/ic/navigation/tocopen.gif");

				temp2 = getParameter("CLOSED_IMG");
				if (temp2 != null)
						this.closedImage = loadImage(temp2);
				else		 
						this.closedImage = loadImage("com/ibm/iseries400/ic/navigation/tocclose.gif");					    

				temp2 = getParameter("DOC_IMG"); 
				if (temp2 != null)
						this.docImage = loadImage(temp2);
				else 
						 this.docImage = loadImage("com/ibm/iseries400/ic/navigation/tocdoc.gif");

				temp2 = getParameter("PDF_IMG"); 
				if (temp2 != null)
						this.pdfImage = loadImage(temp2);
				else 
						 this.pdfImage = loadImage("com/ibm/iseries400/ic/navigation/pdf.gif");

   					}
				/**
				 * Runs on the init thread that start launches, after init has created the
				 * scroller. Colors are six-digit hex strings read as RGB, so "FF0000" gives pure
				 * red. A value that is not hex throws NumberFormatException and ends the method
				 * early, which skips the later steps, including building the popup menu. The
				 * finally block in run still sets initDone.
				 */
				private void loadParameters()
   					{
   					String temp;
   					// load color parameters
				temp = getParameter("BG_COLOR");
	
        			if (temp!= null)
					scroller.setBackground(new Color(Integer.parseInt(temp, 16)));
				else
					scroller.setBackground(new Color(Integer.parseInt("006699", 16)));

				temp = getParameter("FG_COLOR");
	
        			if (temp!= null)
					scroller.setForeground(new Color(Integer.parseInt(temp, 16)));
				else
					scroller.setForeground(new Color(Integer.parseInt("FFFFFF", 16)));

				temp = getParameter("SELECT_COLOR");
				if (temp!= null)
					scroller.setSelectColor(new Color(Integer.parseInt(temp, 16)));
				else
					scroller.setSelectColor(new Color(Integer.parseInt("FFFF00", 16)));

				temp = getParameter("MOUSE_OVER_COLOR_1");
				if (temp!= null)
					scroller.setMouseOverColor1(new Color(Integer.parseInt(temp, 16)));
				else
					scroller.setMouseOverColor1(new Color(Integer.parseInt("CCCC00", 16)));

				temp = getParameter("MOUSE_OVER_COLOR_2");
				if (temp!= null)
					scroller.setMouseOverColor2(new Color(Integer.parseInt(temp, 16)));
				else
					scroller.setMouseOverColor2(new Color(Integer.parseInt("CCCC00", 16)));

				temp = getParameter("VISITED_COLOR");
				if (temp!= null)
					scroller.setVisitedColor(new Color(Integer.parseInt(temp, 16)));
				else
					scroller.setVisitedColor(new Color(Integer.parseInt("FFFFFF", 16)));
				
				// get the display font string
				temp = getParameter("DISPLAY_FONT");

				// The value must be "name,style,size", for example "Arial,BOLD,14", which gives
				// new Font("Arial", 1, 14). An unknown style stays at 0, which is plain. Any other
				// number of tokens gives Helvetica 12 and leaves the fontName and fontSize fields
				// unchanged, and the font setters below rebuild the font from those fields.
				if (temp != null)
					{
					StringTokenizer fontTokenizer = new StringTokenizer(temp, ","); 
					if (fontTokenizer.countTokens() == 3)
						{
						fontName = fontTokenizer.nextToken();
						String fontStyle = fontTokenizer.nextToken();
						fontSize = Integer.parseInt(fontTokenizer.nextToken());
						fontStyleNum = 0;

						if (fontStyle.equalsIgnoreCase("PLAIN"))
							fontStyleNum = 0;
						else if (fontStyle.equalsIgnoreCase("BOLD")) 
							fontStyleNum = 1;
						else if (fontStyle.equalsIgnoreCase("ITALIC"))
							fontStyleNum = 2;

						scroller.setFont(new Font(fontName, fontStyleNum, fontSize));
					}
					else
						scroller.setFont(new Font("Helvetica", 0, 12));
				}
				else 
					scroller.setFont(new Font("Helvetica", 0, 12));
	
				// These page names are relative names. sendToUrl joins them to the code base and
				// infoDir when they are opened.
				temp = getParameter("HELP_URL");
				if (temp != null)
					this.helpurl = temp;
				else
					this.helpurl = "rzah8gichelp.htm";
		
				temp = getParameter("FEEDBACK_URL");
				if (temp != null)
					this.feedbackurl = temp;
				else
					this.feedbackurl = "rzahgicfeedb.htm";
		
				temp = getParameter("SEARCH_URL");
				if (temp != null)
					this.searchurl = temp;
				else
					this.searchurl = "rzah8search.htm";

				temp = getParameter("PREFERENCES_URL");
				if (temp != null)
					this.preferencesurl = temp;
				else
					this.preferencesurl = "rzahgcustomize.htm";

				temp = getParameter("FILE_NOT_FOUND_URL");
				if (temp != null)
					this.fileNotFoundUrl = temp;
				else
					this.fileNotFoundUrl = "rzahgicfilenotfound.htm";

				temp = getParameter("BOOK_NOT_FOUND_URL");
				if (temp != null)
					this.bookNotFoundUrl = temp;
				else
					this.bookNotFoundUrl = "rzahgicbooknotfound.htm";

				temp = getParameter("BOOKS_PROPERTY_FILE");
				if (temp != null)
					this.booksPropertyFile = temp;
				else
					this.booksPropertyFile = "info/books.properties";

				temp = getParameter("ALTERNATE_INDEX");
				if (temp != null)
					this.alternateIndex = temp;
				else
					this.alternateIndex = "rzaqhindex.htm";

				temp = getParameter("INFO_DIR");

				if (temp != null)
					this.infoDir = temp;
				else
					this.infoDir = "info/";
				
				temp = getParameter("BOOKS_DIR");

				if (temp != null)
					this.booksDir = temp;
				else
					this.booksDir = "books/";
	
				// Only the exact word "false", in any letter case, turns these features off. Any
				// other value keeps the default of true.
				temp = getParameter("BOOK_REDIRECT");
				if ((temp != null) && (temp.equalsIgnoreCase("false")))
					{
					this.bookRedirect = false;
					System.out.println("turning book redirect off");
				}
	
				temp = getParameter("CHECK_ALL_LINKS");
				if ((temp != null) && (temp.equalsIgnoreCase("false")))
					{
					this.checkAllLinks = false;
					System.out.println("turning link checking off");
				  }
				  
				Properties props = new Properties();
				String searchId;
				String feedbackId;
				String helpId;
				String expandSectionId;
				String contractSectionId;
				String preferencesId;

				try
					{
					// Controller.properties supplies the popup labels. If it cannot be found or
					// read, English defaults are used for every label.
					InputStream in = this.getClass().getClassLoader().getResourceAsStream("com/ibm/iseries400/ic/navigation/Controller.properties");
					if (in != null)
						{
						props.load(in);
						searchId = props.getProperty("searchId");
						feedbackId = props.getProperty("feedbackId");
						helpId = props.getProperty("helpId");
						expandSectionId = props.getProperty("expandSectionID");
						contractSectionId = props.getProperty("contractSectionID");
						preferencesId = props.getProperty("preferencesID");
					}
					else
						{
						System.out.println("Couldn't load Controller.properties.  Using Defaults.");
						searchId = "Search";
						feedbackId = "Feedback";
						helpId = "Help";
						expandSectionId = "Expand Section";
						contractSectionId = "Collapse Section";
						preferencesId = "Preferences";
					} 
				}
				catch(Exception e)
					{
					System.out.println("Couldn't load Controller.properties.  Using Defaults.");
					searchId = "Search";
					feedbackId = "Feedback";
					helpId = "Help";
					expandSectionId = "Expand Section";
					contractSectionId = "Collapse Section";
					preferencesId = "Preferences";
				}

				// Setup the Popup Menu
				expandSectionMenuItem = new MenuItem(expandSectionId);
				// Each item reports to this applet, and actionPerformed tells the items apart by
				// comparing the event source with these fields.
				expandSectionMenuItem.addActionListener(this);
				expandSectionMenuItem.setShortcut(new MenuShortcut(KeyEvent.VK_E));
				popup.add(expandSectionMenuItem);
		
				collapseSectionMenuItem = new MenuItem(contractSectionId);
				collapseSectionMenuItem.addActionListener(this);
				collapseSectionMenuItem.setShortcut(new MenuShortcut(KeyEvent.VK_C));
				popup.add(collapseSectionMenuItem);
		
				popup.addSeparator();

				searchMenuItem = new MenuItem(searchId);
				searchMenuItem.addActionListener(this);
				searchMenuItem.setShortcut(new MenuShortcut(KeyEvent.VK_S));
				// The Search item is always created, but it is added to the menu only when the
				// applet is not served from a local file.
				if (!local)
					popup.add(searchMenuItem);
		
				feedbackMenuItem = new MenuItem(feedbackId);
				feedbackMenuItem.addActionListener(this);
				feedbackMenuItem.setShortcut(new MenuShortcut(KeyEvent.VK_F));
				popup.add(feedbackMenuItem);

				preferencesMenuItem = new MenuItem(preferencesId);
				preferencesMenuItem.addActionListener(this);
				preferencesMenuItem.setShortcut(new MenuShortcut(KeyEvent.VK_P));
				popup.add(preferencesMenuItem);
		
				popup.addSeparator();

				helpMenuItem = new MenuItem(helpId);
				helpMenuItem.addActionListener(this);
				helpMenuItem.setShortcut(new MenuShortcut(KeyEvent.VK_H));
				popup.add(helpMenuItem);

				// The popup must be attached to a component before it can be shown, so showPopup
				// works only after this point.
				add(popup);
	}

   				//when the applet starts we load up the tree and get it ready to go
  			public void start()
                                {
				// The wait cursor stays on until the tree has been built and drawn.
				this.setCursor(Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));

				if (firstLoad)
					{				   
					// On the first load, parameter loading runs on its own thread while this
					// thread reads the tree. The two steps share only objects that init has
					// already set, such as the scroller and the images.
					initThread = new Thread(this, "Init Thread");
					this.initDone = false;
					initThread.start();

					if (databaseLoad)
						loadFromDB();
					else if (textLoad)
						loadFromText();

					// now wait around until the init thread has finished
					while (!initDone)
						{					
						// This thread polls every 5 ms until run sets initDone, so the colors,
						// fonts and menu are ready before the first draw.
						try
							{
							Thread.sleep(5);
						}
						catch (Exception e)
							{
					}							
				}

					// set firstLoad to false now that we've loaded
					firstLoad = false;     
        }
			else if (treeLoad)  //a new navigation view was requested
				{
					// A tree load requested by setNavView rebuilds the tree from the new navView.
					// treeReady stays false during the rebuild so that a findNode call made in the
					// meantime is skipped.
					this.treeReady = false;
				if (databaseLoad)
					loadFromDB();
				else if (textLoad)
					loadFromText();                           
          
				this.treeLoad = false;		
            }

			this.treeReady = true;

			// setup the scrollpane
			scroller.setWrapOption(this.wrapOption);
			scroller.setSize(this.getSize());
			// Each scroll step moves 40 units and each page step moves 25. Both are set on every
			// start because start also runs for each new navigation view.
			scroller.getVAdjustable().setUnitIncrement(40);
			scroller.getVAdjustable().setBlockIncrement(25);

			// update the panel with tree
			updatePanel();

			this.setCursor(Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));
		}  

				//when run() is called, it loads the start up parameters
		public void run()
			{           
      	// Just load start up parameters.
      	try
      		{
      		// run is the body of the init thread started in start.
      		this.loadParameters();            
      	}
      	finally
      		{
				// Tell the Main Thread that we're done initializing.
			this.initDone = true;
		}
		}

  			/**
  			 * Clears treeReady while the scroller redraws, so a findNode call made during the
  			 * redraw reports that the tree is not built. The method does nothing at all when the
  			 * tree is not ready.
  			 */
  			private void updatePanel()
 			{
			if (this.treeReady)
   				{
			  	this.treeReady = false;
				if(scroller != null)
					scroller.updatePanel(this.rootNode);
				this.treeReady = true;				
            }
			}

                             //redraws the tree and refreshes the visited state
           public void commitChanges()
           	{
				// Unlike updatePanel, this redraws whether or not treeReady is set, and it also
				// refreshes how visited nodes are marked.
				if (scroller != null)
                                {
					scroller.updatePanel(this.rootNode);
					scroller.updateVisited();
        }
	   }

				// loads images to be used for the tree
		private Image loadImage(String filename)
			{
			// Reads the image from the classpath if it is there, reading the stream to its end and
			// decoding the bytes with the Toolkit. Otherwise it fetches the image relative to the
			// code base. The MediaTracker blocks until the image has loaded, so it is ready when
			// nodes are drawn. Any exception is logged and gives null.
			MediaTracker t = new MediaTracker (this);
			Image img;

			try{
				InputStream in = this.getClass().getClassLoader().getResourceAsStream(filename);
				if ( in == null )
					img = getImage(getCodeBase(), filename);
				else
					{
					try
						{
						// available() only sets the starting size of the buffer. The loop below
						// reads until end of stream, so a short estimate does not cut the image
						// off.
						int avail = in.available();
						ByteArrayOutputStream bout = new ByteArrayOutputStream(avail);
						byte[] buf = new byte[4096];
						int bytesRead;
						while ((bytesRead = in.read(buf)) != -1)
							bout.write(buf, 0, bytesRead);
	        		        	img = Toolkit.getDefaultToolkit().createImage(bout.toByteArray());
					}
					finally
						{
						in.close();
					}
	        }

					if(img != null)
					{                  
					t.addImage (img, 0);
					t.waitForID (0);
					}
			}
			catch (Exception e)
				{
				System.out.println("Unable to read image " + filename);
				return null; 
				}

			return img;
           }

	/**
	 * Decides which frame a page opens in, turns relative names into full addresses, checks that
	 * pages exist and redirects missing PDFs. Example: "rzahg/a.htm#top" splits into "#top" and
	 * "rzahg/a.htm", which becomes codeBase + "info/" + "rzahg/a.htm". That address is checked and
	 * then shown with "#top" appended in the "text" frame.
	 */
	public void sendToUrl(String cmd)
			{
				String targetWindow = "text";
			boolean checkThisLink = this.checkAllLinks;
				String anchorValue = "";

				//construct filename from scratch
				int n = cmd.indexOf("#");  //see if there is an anchor value to this page
				
				// The anchor is removed so that the suffix tests and the existence check see the
				// bare address. It is added back only when the page is shown.
				if (n != -1)
					{
					anchorValue = cmd.substring(n);
					cmd = cmd.substring(0, n);
				}

				try
				{				
					// new URL succeeds only when the string has a protocol the platform knows.
					// Such an address is treated as an external site, opened in the "externalSite"
					// frame and never checked.
					URL checkURL = new URL(cmd);
				checkThisLink = false;
					targetWindow = "externalSite";
				}
				catch (MalformedURLException mue)
					{
					cmd = this.codeBase + this.infoDir + cmd;
				}

				// The test compares the lowercased address with alternateIndex as it was given, so
				// a parameter containing capital letters never matches. If the alternate index is
				// missing, the file-not-found page is opened in "text", and the later check then
				// runs on that page.
				if ((cmd.toLowerCase().endsWith(this.alternateIndex)))   //could be a window less alt index file, needs to popup
					{
					if (!checkForFile(cmd))
					{
						cmd = this.codeBase + this.infoDir + this.fileNotFoundUrl;
						targetWindow = "text";
					}
					else
					targetWindow = "alt_window";
					}
				else if (cmd.toLowerCase().endsWith(".pdf"))  //pdf file, need to open in new top level with adobe acrobat
					{
					// getBooksSubdirectory returns the file itself, a redirect target, or the
					// book-not-found page. The book-not-found page ends in .htm, so it moves to
					// the "text" frame. That method has already checked for the file, so the check
					// is not repeated.
					targetWindow = "pdf_window";

					if (this.bookRedirect)
					{
						cmd = this.getBooksSubdirectory(cmd);
						System.out.println("getBooksSubdirectory returned: " + cmd);			
					if (cmd.endsWith(".htm") || cmd.endsWith(".html"))
						targetWindow = "text";

						checkThisLink = false;  //would have already done check above
					}
	
					}

				try
					{
					// If the page is missing, the configured not-found page opens in "text" in its
					// place. Any failure while building a URL or showing a page is only logged.
					if (checkThisLink)  //we've got the various control parameters and want to make sure the file exists							
						{							
						if (checkForFile(cmd))  //does file exist?								
							{
							System.out.println("opening " + cmd + anchorValue);								
							this.getAppletContext().showDocument(new URL(cmd + anchorValue), targetWindow);							
							}
							else  //file doesn't exist, send to file not found							
							{								
							System.out.println("file not found!: " + cmd + anchorValue);								
							this.getAppletContext().showDocument(new URL(codeBase + this.infoDir + this.fileNotFoundUrl), "text");							
							}						
						}						
					else  //not checking to see if file exists							
						{						
						System.out.println("opening " + cmd + anchorValue);							
						this.getAppletContext().showDocument(new URL(cmd + anchorValue), targetWindow);						
						}      	             				
					}
				catch (Exception e)
					{
					System.out.println("Error loading URL object for page load: "+e);
					}	
			}

	/**
	 * Returns the file unchanged if it exists. Otherwise it looks up the file's bare, lowercased
	 * name in the books table and returns the first candidate that is either an absolute URL or an
	 * existing file under codeBase + booksDir. If none fits, it returns the book-not-found page.
	 * Example: the line "abc.pdf|def.pdf" maps "abc.pdf" to ["def.pdf"], so a request for
	 * ".../ABC.PDF" tries codeBase + "books/def.pdf".
	 */
	public String getBooksSubdirectory(String file)
	{
		// first check to see if file exists, if not check for redirects
		System.out.println("getBooksSubdirectory called with: " + file);
		if (checkForFile(file))
			return file;		
		else
			{
			 		//read in books property file - create new instance of book Hashtable
			if (booksHash == null)
			{
				// The table is built once, on the first miss. If loading fails, an empty table
				// stays in place, so later calls do not try to load it again.
				booksHash = new Hashtable();
				
				//read in most current master property file
				try
				{
					InputStream in = this.getClass().getClassLoader().getResourceAsStream(booksPropertyFile);
					if (in == null)
						in = new URL(this.codeBase, booksPropertyFile).openStream();
					// The properties file is read as ISO-8859-1 from the classpath, or from the
					// code base when the classpath does not have it.
					BufferedReader br = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
							
					String tempString = null;
							
					while ((tempString = br.readLine()) != null)
					{
						// Lines without "|" are skipped. Only the first "|" splits a line, so the
						// rest of the line, including any further "|", becomes the new name.
						if (tempString.indexOf("|") < 0)
							continue;
						String oldFile = tempString.substring(0, tempString.indexOf("|")).toLowerCase();
						String newFile = tempString.substring(tempString.indexOf("|") + 1);
                        
						// Candidates are stored in file order after language substitution, and one
						// old name can collect several candidates.
						newFile = this.replaceLanguage(newFile);

						Vector vTemp = (Vector) booksHash.get(oldFile);
                        
						if (vTemp == null)
							vTemp = new Vector();
		
						vTemp.addElement(newFile);
                        
						booksHash.remove(oldFile);
						booksHash.put(oldFile, vTemp);
					}

					br.close();
					in.close();
				}
				catch (Exception e)
				{
					System.out.println("Couldn't load books properties file: " + booksPropertyFile);
					e.printStackTrace();
				}
			}

			int slsh;

			// If the name contains any backslash, it is cut at the last backslash even if slashes
			// follow. With no separator, lastIndexOf gives -1 and the whole string is kept.
			if (file.indexOf("\\") > -1)
				slsh = file.lastIndexOf("\\");
			else
				slsh = file.lastIndexOf("/");
					
			String oldFilename = file.substring(slsh + 1);
			
			oldFilename = oldFilename.toLowerCase();

			Vector vPdfFiles = (Vector) booksHash.get(oldFilename);
						
			if (vPdfFiles != null)
				{		
				for (int i = 0; i < vPdfFiles.size(); i++)
					{                               	
					String newFilename = (String) vPdfFiles.elementAt(i);
                                           
					System.out.println("old filename: " + oldFilename + "|new filename: " + newFilename);

					// An absolute candidate is returned without checking that it exists. A
					// relative candidate is returned only when the file is found.
					try
						{				
						// see if newFilename is a complete and valid URL
						URL checkURL = new URL(newFilename);
						return newFilename;
					}
					catch (MalformedURLException mue)
					{
						// must be a relative path	       
						newFilename = this.codeBase + this.booksDir + newFilename;
						if (checkForFile(newFilename))
							return newFilename;
					}							
				}
				
			}
		}

			return this.codeBase.toString() + this.infoDir + this.bookNotFoundUrl;		
	}			

	/**
	 * A file counts as present when its input stream can be opened. HTTP error responses such as
	 * 404 and missing local files both throw, which gives false. The stream is closed at once
	 * without being read.
	 */
	public boolean checkForFile(String url)
	{
		try
			{			
	  			URLConnection myConnection = new URL(url).openConnection();
			myConnection.getInputStream().close();
				System.out.println("checkForFile() found: " + url);

	  			return true; //no exceptions="page exists"
		}
		catch (Exception e)
			{
				System.out.println("checkForFile() didn't find: " + url);  

				return false; //page does not exist.
		}
	}

	public void reload()
	{
	}

	public String replaceLanguage(String cmd)                
	{
		if (Math.min(cmd.indexOf("http://"), cmd.indexOf("ic2924")) > -1)
		{
			int n = cmd.indexOf("ic2924");

			// change the language string
			cmd = cmd.substring(0, n) + this.language + cmd.substring( n + 6);
		}

		return cmd;
	}

					//shows the full address of a page in the status bar
	public void showUrl(String cmd)
			{	
				if (cmd.startsWith("http://"))
					this.showStatus(cmd);
				else
					this.showStatus(codeBase + this.infoDir + cmd);
			}

           /**
            * A backslash after the first character is read as a local path. For example,
            * "C:\docs\a.htm" becomes "file:/C:/docs/a.htm", which sendToUrl then treats as an
            * absolute external address.
            */
           public void openUrl(String cmd)
           	{       	           	 	
				if (cmd.indexOf("\\") > 0)
					{
					cmd = "file:/" + cmd.replace('\\', '/');
					System.out.println("changed incoming url: " + cmd);
					}
			sendToUrl(cmd);
           	}

   			/********************* Text Load Section *****************************/
   			private void loadFromText()
   				{                 
			// Sources are tried in this order: navView from the classpath, navView under the code
			// base, the backup file from the classpath, and the backup file under the code base.
			// If all four fail, the stream stays null and creating the reader throws. The catch
			// block below then replaces the tree with an empty node.
			Stack parents;
			Stack children;

			System.out.println ("loadFromText() called");
         	
				URL navFileURL = null;
			InputStream in = null;
				InputStreamReader isr;
   			BufferedReader br;
				
				try
         	  	{                     
					navFileURL = new URL (this.codeBase.toString() + this.navView);

					//try and retrieve navigation from jar first
					in = this.getClass().getClassLoader().getResourceAsStream(this.navView);

					if (in == null)  //in is null - get the file from the filesystem
						{
						try
							{
							in = navFileURL.openStream();
							System.out.println("retrieved '" + this.navView + "' from file system!");
						}
						catch (Exception e4)  //in is still null, getting backup bar from filesystem
							{					
							//retrieve backup navigation
							in = this.getClass().getClassLoader().getResourceAsStream(this.navViewBackup);
					
							if (in == null)
								{
								try
									{
									navFileURL = new URL (this.codeBase.toString() + this.navViewBackup);
									in = navFileURL.openStream();

									System.out.println("retrieved backup navigation: '" + this.navViewBackup + "' from file system");
								}
								catch (Exception e5)  //no navigation could be loaded from jar or file system
									{
									System.out.println("No navigation files were able to be retrieved.  loadFromText() failed.");
								}
						}
							else
								System.out.println("retrieved backup navigation: '" + this.navViewBackup + "' from jar");
					}
					}
					else
						{
						System.out.println("retrieved '" + this.navView + "' from jar");
					}

				// create reader and read it
	    			isr = new InputStreamReader (in, "UTF8");     
	            	// A line such as "2<Install<rzahg/inst.htm<pkgA>" gives level 2, title
	            	// "Install", address "rzahg/inst.htm" and package "pkgA". StringTokenizer
	            	// merges neighboring "<" and ">" delimiters into one.
	            	br = new BufferedReader(isr);    
   			
				int i = 0;
   				String temp_line;
			parents = new Stack();
			children = new Stack();
			// Both lookup tables are rebuilt from scratch for each load, so entries from a
			// previous navigation view do not remain.
			filenameHash = new Hashtable();
			identifiers = new Hashtable();

			                    
   				// The "__root__" title marks the root. distance, collapseNode, openTree and
   				// getBreadCrumbs all check for it.
   				rootNode = new IcNavBarNode("__root__", this.openImage);  //root Node's image is the openImage
			rootNode.setLevel(0);
			rootNode.addMouseListener(scroller);
			rootNode.setPackageName("");
				rootNode.setExpanded(true);
			
				IcNavBarNode lastNode = rootNode;

   				while((temp_line = br.readLine()) != null)
   					{                          
   					StringTokenizer st = new StringTokenizer(temp_line, "<>");

					// A line with fewer than three tokens is skipped. A level that is not a number
					// throws and abandons the whole load.
					if (st.countTokens() >= 3)
						{
						// parse incoming string for data
						Integer levelInteger = new Integer(st.nextToken());
						String nodeName = st.nextToken();
						String filename = processFilename(st.nextToken());
						String packageName = "";
												
						if (st.hasMoreTokens())
							packageName = st.nextToken();
						
						// construct node from parsed data
							IcNavBarNode newNode = new IcNavBarNode(nodeName);
						// The address has already been through processFilename, so its leading
						// "./" or "/" has been removed.
						newNode.setLevel(levelInteger);
						newNode.setAddress(filename);
						newNode.addMouseListener(scroller);

						// add to filenameHash table
						this.addToTables(newNode);

						// try to attach this node to the tree
						boolean attached = false;

                                                // lastNode is the most recently attached node, and
                                                // the parents stack holds its ancestors. A node one
                                                // level deeper than lastNode becomes its child.
                                                // Otherwise the loop finishes lastNode and moves up
                                                // one level until the depth fits. A line's level may
                                                // therefore rise by at most one over the previous
                                                // line's, but it may drop by any amount. Example:
                                                // for levels 1, 2, 2, the second "2" pops back to
                                                // the level-1 node and attaches beside the first
                                                // "2".
                                                while (!attached)
							{
							// New child or sibling ??
							if (lastNode.getLevel()+1  == newNode.getLevel())  //add new node as child of lastNode
								{
								lastNode.addToChildren(newNode);
								newNode.setParentNode(lastNode);

								// A blank package name is inherited from the parent, so every node
								// carries the nearest package named above it.
								if (packageName.equals(""))
									newNode.setPackageName(lastNode.getPackageName());
								else
									newNode.setPackageName(packageName);

								parents.push(lastNode);
								lastNode = newNode;

								attached = true;
					}
							else
								{
								// Before leaving a node, the loop gives it its final image: the
								// closed folder when it has children, the PDF icon for an address
								// ending in "pdf" or "PDF", and the document icon otherwise.
								if (lastNode.getChildren().isEmpty())
									lastNode.setHasChildren(false);

								if (lastNode.getHasChildren())
									lastNode.setImage(this.closedImage);
								else
									if (lastNode.getAddress().endsWith("pdf") || lastNode.getAddress().endsWith("PDF"))
										lastNode.setImage(this.pdfImage);
									else
										lastNode.setImage(this.docImage);
		
								if (parents.isEmpty() == false)
									lastNode = (IcNavBarNode)parents.pop();
						}

							// This also runs right after a node is attached, so each new node
							// starts with a leaf image until the loop leaves it.
							if (lastNode.getChildren().isEmpty())
								lastNode.setHasChildren(false);

							if (lastNode.getHasChildren())
								lastNode.setImage(this.closedImage);
							else
								if (lastNode.getAddress().endsWith("pdf") || lastNode.getAddress().endsWith("PDF"))
									lastNode.setImage(this.pdfImage);
								else
									lastNode.setImage(this.docImage);
					}
					}
					}

				br.close();
          }

			catch (Exception npe)
				{
				npe.printStackTrace();
				if (in != null)
					{
					try
						{
						in.close();
					}
					catch (Exception e6)
						{
					}
				}
				// On any failure, an empty node replaces whatever part of the tree was built.
				rootNode = new IcNavBarNode();
 				}
   			}    

		private void loadFromDB()
			{    
			System.out.println ("loadFromDB() called");
			try
				{
				filenameHash = new Hashtable();
				identifiers = new Hashtable();

				rootNode = new IcNavBarNode("__root__", this.openImage);  //root Node's image is the openImage
			rootNode.setLevel(0);
			rootNode.setIdentifier(new Integer(0));
			rootNode.addMouseListener(scroller);
			rootNode.setPackageName("");
			// Only the root's direct children are fetched here. Deeper levels are fetched later,
			// when expandNode or getNodeFromDB calls getChildren.
			rootNode.setChildren(getChildren(rootNode));
				rootNode.setExpanded(true);
			}
			catch (Exception sqle)
				{
				System.out.println("Database load failed: ");
				sqle.printStackTrace();
				rootNode = new IcNavBarNode();
			}
			}
   
		/**
		 * Example: "info/viewusernav.txt" with "ic2924" becomes "info/viewusernav", then
		 * "viewusernav", then "usernav". That is longer than 5 characters, so it becomes "usern" +
		 * "24", and the result is "USERN24". The name is cut at its first dot, so the filename
		 * must contain a dot and its directories must not.
		 */
		private String createTableName(String filename, String lang)
			{	
			String tempTableName;
			int n = filename.indexOf(".");
			tempTableName = filename.substring(0, n);  //strip off .txt file suffix

			int d = tempTableName.lastIndexOf("/"); //strip off directory

			if (d != -1)
				tempTableName = tempTableName.substring(d+1);

			// The prefix is removed only when it is "view", in lower case, at the start of the
			// bare name.
			if (tempTableName.startsWith("view")) //view is 4 letters
				tempTableName = tempTableName.substring(4);

			if (tempTableName.length() > 5)  //shorten name to 5 chars if we must
				{
				String tempString = tempTableName.substring(0, 5);
				tempTableName = tempString + lang.substring(lang.length() - 2);
				}
			else  //add the 2-letter language code to the name
				tempTableName = tempTableName + lang.substring(lang.length() - 2);

			System.out.println("tablename is: " + tempTableName);
			return tempTableName.toUpperCase();  //db2 table names must be upper case
			}	
    	
		private void addToTables(IcNavBarNode newNode)
			{	
				String address = newNode.getAddress();

			// add new node to the filenameHash table
				Vector vNodes = (Vector) this.filenameHash.get(address);
				// One address can appear at several places in the tree, so each address maps to a
				// Vector of all its nodes, in the order they were added.
				if (vNodes == null)
					{
				vNodes = new Vector();
					}
				else
					this.filenameHash.remove(address);

				vNodes.addElement(newNode);
			this.filenameHash.put(address, vNodes);

			// add new node to the identifiers table
				if (this.databaseLoad)
					{
					// In database mode, identifiers map to a single node, so a later node with the
					// same identifier replaces the earlier one.
					Integer identifier = newNode.getIdentifier();		

					this.identifiers.put(identifier, newNode);
					}
			}

		public void showPopup (Component c, int x, int y)
			{
			popup.show(c, x, y);
			}

			// some files are listed with a preceeding "./" or "/", this must be removed or it won't match up with reading in routines
		private String processFilename (String s)
			{
			// Only one leading "./" or "/" is removed. A name starting with "../" is left
			// unchanged.
			if (s.startsWith("./"))
				s = s.substring(2);
			else if (s.startsWith("/"))
				s = s.substring(1);

			return s;
			}

			// finds the node that corresponds to an address, opens the tree down to it and selects it
			public synchronized void findNode(String address)
			{
			// Looks in the loaded tree first and, in database mode, asks the servlet next. A match
			// has all its ancestors opened and is then selected. The method is synchronized so
			// that two calls cannot open and select nodes at the same time.
			System.out.println("findNode called with: " + address);
				IcNavBarNode foundNode = null;

				if (this.treeReady)
					{
					// first try to find node in tree
					foundNode = findNodeInTree(address);

					// if not found in the tree then query the database
					if ((foundNode == null) && (databaseLoad))
						{
						try
							{
							foundNode = getNodeFromDB(address);
						}
						catch (Exception e)
								{
							System.out.println("getNodeFromDB failed: " + e);
							e.printStackTrace();
								}						
						}	
		  
					// check to see if node was found
					if (foundNode != null)
						{				
					System.out.println("Node found: " + foundNode.getText());

							// openTree expands the ancestors and redraws once. The node is then
							// selected in the scroller.
							openTree(foundNode);
		 
						scroller.setSelectedNode(foundNode);
						}
					else
						System.out.println("findNode failed: node not found in tree.");     				
					}
				else
					System.out.println("findNode failed: tree has not been built yet.");
				}

			// tries to find the closest node to the previously selected node within the tree
		private IcNavBarNode findNodeInTree (String address)
			{	     
		 	// Requires a selected node, because its package and address are read without a null
		 	// check. The selected node itself is returned when its address matches, ignoring
		 	// letter case. Otherwise the method looks up all nodes for the address and picks the
		 	// one nearest the selection.
		 	IcNavBarNode currentNode = null;
			
                        int min_distance = 0;
                        Vector v = null;
                        int bestNode = 0;

                        if (this.treeReady)
				{				
                                currentNode = this.scroller.getSelectedNode();

				String packageName = currentNode.getPackageName();
			
					// do they want the currently selected node?
                                if (address.equalsIgnoreCase(currentNode.getAddress()))
                                        {
                                        System.out.println("findNode called on the selected node! Already in synch.");
                                        return (currentNode);
                                }
                                else //they really wanted to match something else. try to find it
					{
                                        v = (Vector) this.filenameHash.get(address); //Vector v contains nodes that match address string

                                        if (v != null && !v.isEmpty())
                                        	{
						// try and find the closest node
						int[] distances = new int[v.size()];
                                
						for (int d = 0; d < v.size(); d++)
							{
							IcNavBarNode testVal = (IcNavBarNode) v.elementAt(d);

                                        		// test the distance
							int nDistance = distance(testVal, currentNode);
							// A positive score means the candidate lies under the selected node: 1
							// plus the number of steps up to it. If the candidate is not below,
							// the method tries the reverse direction, and a negative score means
							// the candidate is an ancestor of the selection. A score of 0 means
							// the two are not related in either direction.
							if (nDistance == 0)
								nDistance = -distance(currentNode, testVal);

							distances[d] = nDistance;

							// With nothing picked yet, only a candidate below the selection can be
							// chosen. After that, a nearer candidate below, or an ancestor no
							// farther away, replaces it. Once an ancestor has been chosen, nothing
							// else can replace it. Example: for the list [B, A], where B is
							// unrelated and A is a child of the selection (score 2), A is
							// returned. For the list [B] alone, the first entry, B, is returned.
							if ((Math.abs(nDistance) <= Math.abs(min_distance)) && (nDistance != 0))
                                                	{
								if (nDistance < min_distance)
									{
									bestNode = d;
									min_distance = distances[d];
								}
							}
							else
                                                		{
								if (nDistance > 0 && min_distance == 0)
									{
									bestNode = d;
									min_distance = distances[d];
								}
							}
						}

 						currentNode = (IcNavBarNode)v.elementAt(bestNode);

						return currentNode;
					}
				}	
				}
			return null;
			}

		/**
		 * Returns 1 plus the number of parent steps from a up to b, with 1 meaning a equals b. It
		 * returns 0 when the climb reaches the root without meeting b, so the root itself never
		 * counts as b.
		 */
		private int distance(IcNavBarNode a, IcNavBarNode b)
			{
			if (a.getText().equals("__root__"))
				return 0;

			if (a == b)
				return 1;
			else
				{
				int parentNode = distance(a.getParentNode(), b);

				if (parentNode != 0)
					{
					return parentNode + 1;
				}
				else
					return 0;
			}
			}

		/**
		 * Asks the servlet for the identifiers leading to the address. It keeps taking identifiers
		 * until it meets one that is already in the local table, saving the skipped ones on a
		 * stack. It then walks back down, fetching children one level at a time. This relies on
		 * the list starting at the target and running toward the root, so the stack is popped from
		 * the known ancestor downward.
		 */
		private IcNavBarNode getNodeFromDB (String address) throws Exception
			{
			IcNavBarNode node = new IcNavBarNode();
			
			IcNavBarNode foundNode;
		 	Vector children;
       		Stack identifierStack = new Stack();
		   	boolean nodeFound = false;
			
			// A node must be selected, because its package name is sent with the request.
			String packageName = scroller.getSelectedNode().getPackageName();
			
			// execute database servlet and return a list of identifiers which need to be traversed to find the node
			String servletQueryString = "?" + "filename=" + URLEncoder.encode(address, "UTF-8") + "&function=getparent" + "&navviewname=" + this.tableName + "&package=" + URLEncoder.encode(packageName, "UTF-8");

			// The address and package are URL-encoded. The table name is sent unchanged.
			URL navServlet = new URL(this.serverString);
		     	URLConnection nC = new URL(navServlet.toExternalForm() + servletQueryString).openConnection();
			nC.setUseCaches(false);
	
          	// The class filter is installed before readObject, so the result can only be built
          	// from the listed types.
          	ObjectInputStream is = openServletStream(nC);
           	Vector identifiers = (Vector)is.readObject();
		       	is.close();

			if (identifiers != null && identifiers.size() != 0)
				{				
				// traverse up to an identifier which already exists in the local tree
				Integer identifier = (Integer) identifiers.firstElement();

				for (int i = 0; i < identifiers.size(); i++)
					{
					identifier = (Integer) identifiers.elementAt(i);

					foundNode = (IcNavBarNode) this.identifiers.get(identifier);

					if (foundNode != null)
						{
						nodeFound = true;
						node = foundNode;
						break;
					}
						else
						identifierStack.push(identifier);					
					}
					
				// now get the nodes downward if we found a node
				if (nodeFound)
					{					
					// At each level the popped identifier has to match one of the fetched
					// children. If no child matches, node ends on some other node, the identifiers
					// differ, and null is returned.
					while (!identifierStack.isEmpty())
					{
						children = getChildren(node);
						identifier = (Integer) identifierStack.pop();
						
						// loop through children; node ends on the matching child
						for (int j = 0; j < children.size(); j++)
							{
							// If no child matches, the search stops and null is returned.
							node = (IcNavBarNode) children.elementAt(j);

							// did we find matching child node?
							if (node.getIdentifier().intValue() == identifier.intValue())
								{
								break;
							}
						}	
						if (node.getIdentifier() == null || node.getIdentifier().intValue() != identifier.intValue())
							return null;
					}

					if (node != null)  //the node we searched for was found.
						{						
						return node;
					}
				else  //node still equals null, so the node we searched for wasn't found. Return null!
						{						
						return null;
					}
				}
			else
				return null;
			}
			else
				return null;
			}

		// opens the servlet response, accepting only the navigation transfer types
		private static ObjectInputStream openServletStream (URLConnection connection) throws Exception
			{
			// setObjectInputFilter must be called before any object is read, or it throws
			// IllegalStateException. It is therefore set right after the stream header is read,
			// and the stream is returned only then.
			ObjectInputStream is = new ObjectInputStream(connection.getInputStream());
			// The pattern accepts Vector, Integer, Number, plain Object and the classes in the
			// transfer-node package. The final "!*" rejects every other class.
			is.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
				"java.util.Vector;java.lang.Integer;java.lang.Number;java.lang.Object;com.ibm.iseries400.ic.db.*;!*"));
			return is;
			}

		/**
		 * In text mode, the children already built are returned unchanged. In database mode, a
		 * node is fetched at most once, and only when it reports having children and has not yet
		 * been expanded from the database. Either way, the result is the node's own children
		 * vector.
		 */
		private Vector getChildren (IcNavBarNode parentNode) throws Exception
                	{
                	Vector retVector = new Vector();
                        IcNavBarNode newChildNode;

                	if (this.databaseLoad)
                        	{

                        	if (!parentNode.getDatabaseExpanded())
					{
					if (parentNode.getHasChildren())
						{			           
						// The node is marked as fetched before the request is made.
						parentNode.setDatabaseExpanded(true);

						// execute database servlet and return the children of this node
						String servletQueryString = "?" + "identifier=" + parentNode.getIdentifier() + "&function=getchildren" + "&navviewname=" + this.tableName + "&lang=" + this.language;      
	        		        	URLConnection nC = new URL(this.serverString + servletQueryString).openConnection();
						nC.setUseCaches(false);
                		                     	
						ObjectInputStream is = openServletStream(nC);
						retVector = (Vector)is.readObject();

						if (retVector == null)
							{
							retVector = new Vector();
						}
       					is.close();
        			
						// we have a vector of the parent node with their children
                       				for (int i = 0; i < retVector.size(); i++)
			     					{
                        					// Each transfer node becomes a tree node one level
                        					// below its parent. Its image is chosen from its child
                        					// flag or its ".pdf" or ".PDF" suffix, and it is added
                        					// to both lookup tables.
                        					IcTransferNode udb = (IcTransferNode) retVector.elementAt(i);

			     				if (udb.hasChildren())
			     					newChildNode = new IcNavBarNode(udb.getTitle(), this.closedImage);
			     				else if (udb.getFilename().endsWith(".pdf") || udb.getFilename().endsWith(".PDF"))
			     					newChildNode = new IcNavBarNode(udb.getTitle(), this.pdfImage);
                                			else
                                				newChildNode = new IcNavBarNode(udb.getTitle(), this.docImage);                                
 
	                                		newChildNode.setParentNode(parentNode);
		        	                        newChildNode.setLevel(parentNode.getLevel()+1);
	        		                        newChildNode.setIdentifier(new Integer(udb.getIdentifier()));
                        	        		newChildNode.setHasChildren(udb.hasChildren());
	                        	        	newChildNode.setAddress(udb.getFilename());
		                        	        newChildNode.setPackageName(udb.getPackageName());
                                			newChildNode.addMouseListener(this.scroller);
                                			this.addToTables(newChildNode);
        		                    		parentNode.addToChildren(newChildNode);//add newChildNode to parentNode->children
                            			 }            
                        	}                
                    	}
                	}

			return parentNode.getChildren();
        		}

		/*********************Control Panel Section**********************/
//this function expands a node, loading its children if needed, and collapses its siblings

	protected void expandNode (IcNavBarNode node)
		{
		// The node is marked expanded even when it has no children or the fetch fails. Only a
		// successful fetch switches its image to the open folder.
		node.setExpanded(true);
      	
	       	if (node.getHasChildren()) //expand the node
      		{
			try
				{
				getChildren(node);  //populates children nodes array contructs subnodes 
				node.setImage(this.openImage);	
			}
			catch (Exception e)
				{
				System.out.println("Expand failed: ");
			}         
 		}
		// trimTree may collapse the siblings before the final redraw.
		trimTree(node);
    		updatePanel();
      	}

	protected void collapseNode (IcNavBarNode node)
	      {	
		// The root always stays expanded. Only nodes with children switch back to the closed
		// folder image.
		if (!node.getText().equals("__root__"))
			{
			node.setExpanded(false);

			if(node.getHasChildren())
				{
				try
					{
					node.setImage(this.closedImage);
				}
				catch (Exception e)
					{
					System.out.println("Collapse failed: ");
				}   
			}
			updatePanel();			
		}
	}

	protected void trimTree(IcNavBarNode node)
		{	
		IcNavBarNode xParentNode = node.getParentNode();
						
		// Siblings are told apart from the node by title. A sibling with the same title as the
		// node stays open. Each collapse redraws the panel, so a node with many siblings causes
		// many redraws.
		if (trimTree && xParentNode != null)
                       	{
			Vector siblings = xParentNode.getChildren();
	
			for (int i = 0; i < siblings.size(); i++)
				{
				IcNavBarNode siblingNode = (IcNavBarNode) siblings.elementAt(i);
						
				if (!node.getText().equals(siblingNode.getText()))
                               		collapseNode(siblingNode);
                	}
		}
		}


	        private void openTree (IcNavBarNode targetNode)
       		{
            	    // Climbs toward the root, marking each ancestor expanded and giving it the
            	    // open image, and redraws once when it reaches the root. The target itself is
            	    // not expanded, and every node on the way must have a parent until "__root__"
            	    // is reached.
            	    if (!targetNode.getText().equals("__root__"))
               		{
                   	IcNavBarNode parentNode = targetNode.getParentNode();
			 			
                   	parentNode.setImage(this.openImage);
                   	parentNode.setExpanded(true);

			openTree(parentNode);
                	}
			else
				updatePanel();
		}		

		public void actionPerformed (ActionEvent evt)
                 	{
			// The expand and collapse items act on the scroller's selected node, open its page and
			// mark it visited. The other items open their configured pages through sendToUrl.
			IcNavBarNode selectedNode = scroller.getSelectedNode();
	
			if (evt.getSource() == expandSectionMenuItem)
		    	{
		    	expandNode(selectedNode);
				sendToUrl(selectedNode.getAddress());
				selectedNode.setVisited(true);		    	
		    }
		    	else if (evt.getSource() == collapseSectionMenuItem)
		    	{
		    	collapseNode(selectedNode);
				sendToUrl(selectedNode.getAddress());
				selectedNode.setVisited(true);		    	
            	}
		else if (evt.getSource() == searchMenuItem)
			sendToUrl(searchurl);

		else if (evt.getSource() == feedbackMenuItem)
			sendToUrl(feedbackurl);

		else if (evt.getSource() == preferencesMenuItem)
			sendToUrl(preferencesurl);

		else if (evt.getSource() == helpMenuItem)
			sendToUrl(helpurl);
	}
	
/**
 * Returns an empty string until the tree is ready. Otherwise it builds HTML links from the
 * selected node up to breadcrumbDepth ancestors, leaving out the root, with " > " between links.
 * Example: with depth 3 and the path A, then B, then the selected C, the result is A > B > C, each
 * as a link targeting the "text" frame.
 */
public String getBreadCrumbs()
{
String retString = "";
int breadcrumbTemp=this.breadcrumbDepth;

	if (treeReady)
		{
		IcNavBarNode currentNode = scroller.getSelectedNode();

		retString = "<a href=\"" + currentNode.getAddress() + "\" class=\"crumb\" target=\"text\">" + currentNode.getText() + "</a>";
              
		while (breadcrumbTemp > 0)
		{
                IcNavBarNode parent = currentNode.getParentNode();
                        
				// A parent with an empty title is not added, and the climb stops there because
				// currentNode does not move, although the counter still counts down.
				if ((parent != null) && !parent.getText().equals("__root__"))
				{
				String parentString = parent.getText();

				if ((parentString != null) && (!parentString.equals("")))
				{
			    	retString = "<a href=\"" + parent.getAddress() + "\" class=\"crumb\" target=\"text\">" + parentString + "</a>" + " > " + retString;
				currentNode = parent;
			}
		}

				breadcrumbTemp--;
			}
		}
	System.out.println("getBreadCrumbs() returning: " + retString);

	return retString;
	}

	public void setNavView(String navViewFilename)
		{
		System.out.println("setNavView called: " + navViewFilename);
		this.setCursor(Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
		this.navView = navViewFilename;
		// The backup is set to the same file, so loadFromText has no separate fallback for a view
		// chosen here.
		this.navViewBackup = navViewFilename;

		if (this.databaseLoad)
			this.tableName = createTableName(this.navView, this.language);

		// start is called directly, so the rebuild and redraw run on the caller's thread and take
		// the treeLoad branch, not the first-load branch.
		treeLoad = true;
		this.start();
	}

	public void setBreadCrumbDepth(int intBreadCrumbDepth)
		{
		// A negative depth is turned into its absolute value, so -2 climbs two levels.
		this.breadcrumbDepth = Math.abs(intBreadCrumbDepth);
	}
		
	public void setSensitivityVal(int val)
		{
		if (scroller != null)
			scroller.setSensitivityVal(val);
	}

	public String getInfoDir()
		{
		return this.infoDir;
	}

	public void setInfoDir(String value)
		{
		this.infoDir = value;
	}

	public void setWrapLine(boolean wrap)
		{
		if ((wrap) && (scroller != null))
			{
			// The scroller is updated only when the setting actually changes. Nothing happens when
			// there is no scroller.
			if (this.wrapOption != IcScrollPane.WORD_WRAP)  //this is the default
				{
				this.wrapOption = IcScrollPane.WORD_WRAP;
				scroller.setWrapOption(this.wrapOption);
				}
		}
		else if (scroller != null)
			{
			if (this.wrapOption != IcScrollPane.NO_WORD_WRAP)
				{
				this.wrapOption = IcScrollPane.NO_WORD_WRAP;
				scroller.setWrapOption(this.wrapOption);
				}
		}

		// Redraws right away only when a tree is loaded.
		if (this.treeReady)
			this.commitChanges();
	}

	/**
	 * The color setters below all read six hex digits as RGB, the same way loadParameters does,
	 * and throw NumberFormatException for any other text.
	 */
	public void setSelectColor(String color)
		{
		scroller.setSelectColor(new Color(Integer.parseInt(color, 16)));
	}

	public void setMouseOverColor1(String color)
		{
		scroller.setMouseOverColor1(new Color(Integer.parseInt(color, 16)));
	}

	public void setMouseOverColor2(String color)
		{
		scroller.setMouseOverColor2(new Color(Integer.parseInt(color, 16)));
	}

	public void setVisitedColor(String color)
		{
		scroller.setVisitedColor(new Color(Integer.parseInt(color, 16)));
	}

	public void setBgColor(String color)
		{
		scroller.setBackground(new Color(Integer.parseInt(color, 16)));
	}

	public void setFgColor(String color)
		{
		scroller.setForeground(new Color(Integer.parseInt(color, 16)));
	}

	/**
	 * The font is rebuilt from all three fields. fontName is still empty if DISPLAY_FONT did not
	 * have exactly three parts.
	 */
	public void setFontSize(int size)
		{
		fontSize = size;
		scroller.setFont(new Font(fontName, fontStyleNum, fontSize));		
	}

	public void setFontType(String font)
		{
		this.fontName = font;
		scroller.setFont(new Font(fontName, fontStyleNum, fontSize));
	}

	public void setFontStyle(String fontStyle)
		{
		// An unknown style name keeps the current style and only rebuilds the font.
		if (fontStyle.equalsIgnoreCase("PLAIN"))
			this.fontStyleNum = 0;
		else if (fontStyle.equalsIgnoreCase("BOLD"))
			this.fontStyleNum = 1;
		else if (fontStyle.equalsIgnoreCase("ITALIC"))
			this.fontStyleNum = 2;

		scroller.setFont(new Font(fontName, fontStyleNum, fontSize));
	}

	public void setTrimTree(boolean value)
		{
		this.trimTree = value;
	}

	public boolean getTrimTree()
		{
		return this.trimTree;
   	}

	public void setSize(int width, int height)
		{
		// && binds tighter than ||, so the first call always applies. After that, a size is
		// applied only when both its width and height differ from 1200.
		if (firstSize == true || width != 1200 && height != 1200) 
			{
			super.setSize(width, height);

			firstSize = false;
		
			if(scroller != null)
				{
				scroller.setSize(width, height);
				scroller.invalidate();
				this.validate();
			}        
				// Redraws the tree after every resize that is applied.
				this.updatePanel();
		}        
	}

	public void setSize(Dimension newSize)
		{
		if (firstSize == true || newSize.width != 1200 && newSize.height != 1200) 
			{
			super.setSize(newSize);

			firstSize = false;
		
			if(scroller != null)
				{
				scroller.setSize(newSize.width, newSize.height);
				scroller.invalidate();
				this.validate();
			}        
				this.updatePanel();
		}        
	}

	public void setBounds(int x, int y, int width, int height)
		{
		// Uses the same size rule as setSize, with its own first-call flag. Unlike setSize, it
		// does not redraw the tree.
		if (firstBounds == true || width != 1200 && height != 1200) 
			{
			super.setBounds(x, y, width, height);
			firstBounds = false;
		
			if(scroller != null)
				{
				scroller.setBounds(x, y, width, height);
				scroller.invalidate();
				this.validate();
			}
		}        
	}

	public void setBounds(Rectangle rectangle)
		{
		if (firstBounds == true || rectangle.width != 1200 && rectangle.height != 1200) 
			{
			super.setBounds(rectangle);
			firstBounds = false;

			if(scroller != null)
				{
				scroller.setBounds(rectangle);
				scroller.invalidate();
				this.validate();
			}
		}        
	}

					//begin private variables

					 //popup menu optionz
				private MenuItem expandSectionMenuItem;
	 			private MenuItem collapseSectionMenuItem;
                		private MenuItem searchMenuItem;
                		private MenuItem feedbackMenuItem;
				private MenuItem preferencesMenuItem;
                		private MenuItem helpMenuItem;
                                
					/**
					 * The menu is filled in loadParameters and shown by showPopup.
					 */
					private PopupMenu popup = new PopupMenu("Options Menu");


				//the tree's root node
				private IcNavBarNode rootNode; 

                                //where the tree is placed
                                private IcScrollPane          scroller;

                                  //blobby images used for the tree
				protected Image           openImage;
				protected Image           closedImage;
				protected Image           pdfImage;
				protected Image           docImage;

					//parameter loading thread
				private Thread    initThread;
				private Thread findNodeThread;

				/**
				 * Set by init from LOAD_TYPE. init switches from the database to the text file if
				 * the servlet connection object cannot be created.
				 */
				private boolean databaseLoad = false;
				private boolean textLoad = false;
				private boolean treeReady = false;
				/**
				 * Set by run when loadParameters finishes or fails, and polled by start on the
				 * first load.
				 */
				private boolean initDone = false;
				private boolean firstLoad = true;
				/**
				 * Set by setNavView so that the next start rebuilds the tree instead of only
				 * redrawing it.
				 */
				private boolean treeLoad = false;
				private boolean resize = true;
				private boolean bookRedirect = true;
				private boolean checkAllLinks = true;				
				private boolean local = true;
				private boolean trimTree = true;
				/**
				 * Lets the first setSize and setBounds calls through whatever their size.
				 */
				private boolean firstSize = true;
				private boolean firstBounds = true;

				private String navView;
				private String navViewBackup;
				private String serverString;
				private String infoDir = "info/";
				private String booksDir = "books/";
				private String findNodeUrl = "";
				private String tableName = "";
				private String language = "";
				private String fontName = "";

				protected String helpurl;
				protected String feedbackurl;
				protected String searchurl;
				protected String preferencesurl;
				protected String bookNotFoundUrl;
				protected String fileNotFoundUrl;
				protected String alternateIndex;
				protected String booksPropertyFile;
				protected String internetBookPath;  
				
				private URL codeBase;

				/**
				 * Maps an address to a Vector of every node that has that address. It is filled by
				 * addToTables and read by findNodeInTree.
				 */
				private Hashtable filenameHash;
				private Hashtable packageHash;
				/**
				 * Maps a lowercased old book file name to a Vector of candidate replacements. It
				 * is built lazily by getBooksSubdirectory.
				 */
				private Hashtable booksHash;
        		/**
        		 * Maps a database identifier to its node. It is filled only in database mode and
        		 * read by getNodeFromDB to find the nearest ancestor already loaded.
        		 */
        		private Hashtable identifiers;

				private int scrollPosition = 0;
				private int breadcrumbDepth = 3;
				/**
				 * Starts as word wrap and is changed only through setWrapLine. start copies it
				 * into the scroller.
				 */
				private int wrapOption = IcScrollPane.WORD_WRAP;
				private int fontSize;
				/**
				 * A java.awt.Font style: 0 is plain, 1 is bold and 2 is italic.
				 */
				private int fontStyleNum;
	}
