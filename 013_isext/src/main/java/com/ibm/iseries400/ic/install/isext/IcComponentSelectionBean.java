package com.ibm.iseries400.ic.install.isext;

import com.ibm.as400.access.AS400;
import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.IcHashtable;
import com.ibm.iseries400.ic.utilities.treetable.IcTree3SCheckBoxRenderer;
import com.ibm.iseries400.ic.utilities.treetable.IcTreeTable;
import com.ibm.iseries400.ic.utilities.treetable.IcTreeTableModel;
import com.ibm.iseries400.ic.utilities.treetable.IcTreeTableNode;
import com.ibm.iseries400.ic.xml.XMLInstall;
import com.ibm.iseries400.ic.xml.XMLInstallNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.help.JHelpContentViewer;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * <p>This class is responsible for creating a tree table object and package data
 * model for handling a user's selection of eserverhw packages and collections.  It contains
 * methods for loading, saving, and getting a user's package selections.</p>
 */
public class IcComponentSelectionBean implements MouseListener, ActionListener, IcStoreUserSelectionInterface
{
//=========================================================================
//   DATA MEMBERS
//=========================================================================
   	// Reference to the parent object
   	private Frame parentFrame = null;

   	// Internal Java Help objects
    private JFrame helpFrm = null;
    private File helpSetFile = null;
    private String initialHelpId = null;

    // Indicator of the directory where the eserverhw information xml
    // file and help can be found.
    private String informationDirectory = null;

    // Java Help display object
    private JHelp helpObject = null;
   
    private IcTreeTable customTreeTable = null; 
    private JTree internalTree = null;
    private String[] hNames = null;
    private DefaultTreeModel internalTreeModel = null;
    private TreePath[] selectedPaths = null;
    
    // Mapping table for getting the information install node (file) that the
    // Tree Table node (view) corresponds to.
    private IcHashtable ttnodeToGetXmlnodeMapTable = null;

    // Reference to the XMLInstall object which holds the internal model
    // of the packages to install
    private XMLInstall xmlInstallObject = null;
    
    // Variable for storing the accumulated total install size for the selection
    private JLabel totalSizeLbl = null;
    private JButton detailsButton = null;
    private long pkgInstallSize = 0;
    private Vector sizeErrorPack = null;

    // Used for automatically selecting the packages marked as installed
    // for the first tree load
    private boolean prefillDefaultSelections = true;

    // Selected packages 
    private Vector packagesToInstall = null;
    private Vector packagesToInstallNames = null;

    // List of the product and its matching install size listed by the
    // install directory of the package
    private Properties packageInfoProperties = null;

    // static private variable to assure that we only load the resource bundle once per class
    static private ResourceBundle resourceBundle = null;

//=========================================================================
//   STATIC INITIALIZERS
//=========================================================================
	static
	{
		// A missing bundle leaves resourceBundle null; every later lookup then keeps its key name
		// as the displayed text.
		try {
			resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
		} catch (MissingResourceException mrex) {
			IcDebugMessageLogger.printDebugMessage("IcComponentSelectionBean", "static", 49, "Unable to load resource bundle.", mrex, IcDebugMessageLogger.DEBUG_ERROR);
			resourceBundle = null;
		}
	}

//=========================================================================
//   CONSTRUCTOR(S)
//=========================================================================
	/**
	 * <p>Constructor.</p>
	 * @param parent The reference to the parent frame which calls
	 * it. This frame is needed for the "Details" button to obtain
	 * icon bit, locations, etc.
	 */
    public IcComponentSelectionBean(Frame parent)
    {
       // parent may be null; it serves only as the dialog owner and as the source of the help
       // frame's icon and location, and both of those uses are guarded.
       parentFrame = parent;
       return;
    }

//=========================================================================
//   GET/SET METHODS
//=========================================================================
	/**
	 * <p>Gets the displayed text of the size of the selected Collection.</p>
	 * @return String objects representing the current estimated installation footprint.
	 */
    public String gettotalSizeTxt()
    {
      // This returns null until a label exists, that is, before the UI is built or any text is
      // set.
      if (totalSizeLbl != null)
      {
         return totalSizeLbl.getText();
      }
      else
      {
         return null;
      }
    }

	/**
	 * <p>Sets the displayed text of the size of the selected Collection.</p>
	 * @param txt String object representing the current estimated installation footprint.
	 */
    public void settotalSizeTxt(String txt)
    {
      // Before createTreeTableUI the label does not exist yet, so setting text creates it;
      // createTreeTableUI later replaces it with a new label.
      if (totalSizeLbl != null)
      {
         totalSizeLbl.setText(txt);
      }
      else
      {
        totalSizeLbl = new JLabel(txt);
      }
    }

	/**
	 * <p>Gets the current total size of the selected packages.<p>
	 * @return A long representing the current size in bytes.
	 */
    public long getPkgInstallSize()
    {
       return pkgInstallSize;
    }

   /**
    * <p>Adds a specific selection path to the tree table.  Can be used to specify
    * specific packages to select in the tree.  Acts like the user selected the items for
    * install.</p>
    * @param path The tree path to add.
    */
   public void addTreeSelectionPath(TreePath path)
   {
      internalTree.addSelectionPath(path);
      if (( internalTree != null) && (customTreeTable != null))
      {
         // Search the tree for any child branches of the selected node and set them
         // to the same value as their parent.
         IcTreeTableNode currentNode = (IcTreeTableNode)path.getPathComponent(path.getPathCount()-1);
         TreePath nodePath = path;
         // depthFirstEnumeration includes the node itself, so the whole subtree, path included, is
         // expanded and selected, as a user check in mousePressed would do.
         Enumeration enumNodes = currentNode.depthFirstEnumeration();
         IcTreeTableNode ttn = null;
         TreePath tempPath = null;
         while (enumNodes.hasMoreElements()) {
            ttn =  (IcTreeTableNode)enumNodes.nextElement(); 
            tempPath = new TreePath(ttn.getPath());
            internalTree.expandPath(tempPath);
            internalTree.addSelectionPath(tempPath);
         }

         // Next check the parent nodes of the selected node all at once
         nodePath = path.getParentPath();
         while (nodePath != null) {
            currentNode = (IcTreeTableNode)nodePath.getPathComponent(nodePath.getPathCount()-1);
            enumNodes = currentNode.children();
            boolean setParentSelectBox = true;
            while (enumNodes.hasMoreElements() && setParentSelectBox) {
               ttn =  (IcTreeTableNode)enumNodes.nextElement(); 
               tempPath = new TreePath(ttn.getPath());
               if (!internalTree.isPathSelected(tempPath)) {
                  setParentSelectBox = false;
               }
            }
            if (setParentSelectBox) {
               internalTree.addSelectionPath(nodePath);
            }
            nodePath = nodePath.getParentPath();
         }

         ((AbstractTableModel)customTreeTable.getModel()).fireTableDataChanged();
      }
      // Snapshots the selection before the size recalculation, which reads selectedPaths rather
      // than the tree.
      selectedPaths = internalTree.getSelectionPaths();
      // recalculateTotalSize only appends failures to sizeErrorPack, so a fresh Vector is needed
      // before each call to keep old entries out of this message.
      sizeErrorPack = new Vector();
      recalculateTotalSize();
      if (!sizeErrorPack.isEmpty()) {
         String sizeChangeErrorMsg = "Unable to get package size from the following packages while calculating the total size: \n";
         for (int i = 0; i < sizeErrorPack.size(); i++) {
            sizeChangeErrorMsg = sizeChangeErrorMsg + (String)sizeErrorPack.elementAt(i) + "\n";
         }
         IcDebugMessageLogger.printDebugMessage("IcComponentSelectionBean", 
         																		   "addTreeSelectionPath",
         																		   394, 
         																		   sizeChangeErrorMsg, 
         																		   null, 
         																		   IcDebugMessageLogger.DEBUG_ERROR);
      }

      return;
   }


   /**
    * <p>Gets the tree paths for the currently selected rows.</p>
    * @return An array of TreePaths.
    */
   public TreePath[] getTreeSelectionPaths() 
   {
      TreePath[] foo = null;
      // Before the UI is built, the last saved snapshot is returned, which may be null.
      if (internalTree != null) {
    	  foo = internalTree.getSelectionPaths();
      } else {
         foo = selectedPaths;
      }
      return foo;
   }


   /**
    * <p>Expands the selected tree path in the in the TreeTable.</p>
    * @param path The TreePath to expand.
    */
   public void expandTreePath(TreePath path)
   {
      internalTree.expandPath(path);
      return;
   }


   /**
    * <p>Clears all tree paths from the selected rows.</p>
    */
   public void clearTreeSelections() 
   {
      internalTree.clearSelection();
      selectedPaths = internalTree.getSelectionPaths();
      return;
   }


   /**
    * <p>Determines if a path is currently selected.</p>
    * @param path The TreePath to test.
    * @return Contains 'true' if the TreePath is currently selected.
    */
   public boolean isTreePathSelected(TreePath path) 
   {
      return internalTree.isPathSelected(path);
   }


   /**
    * <p>Retrieves the vector containing all selected packageDir for installation.</p>
    * @return The vector of packages to install.
    */
   public Vector getPackagesToInstall()
   {
	   return packagesToInstall;
   }


   /**
    * <p>Retrieves the vector containing all selected collection product labels for installation.</p>
    * @return The vector of packages to install.
    */
   public Vector getPackagesToInstallNames()
   {
	   return packagesToInstallNames;
   }


   /**
    * <p>Used to retrieve a tree table object for embedding within the page layout.</p>
    * @return The customized tree table object, if one was successfully created.
    */
   public IcTreeTable getTreeTable()
   {
	   return customTreeTable;
   }


   /**
    * <p>Used to retrieve a reference to the details button so that listeners
    * can be attached to it by other objects.</p>
    * @return The details button JButton object.
    */
    public JButton getDetailsButton()
    {
       return detailsButton;
    }

//=========================================================================
//   METHODS
//=========================================================================
   /**
    * <p>Creates the GUI component for the collection selection user interface.</p>
    * @param backgroundColor a Color object used to specify the background color
    * for the background of the returned panel.
    * @param installedPackageProps a Properties object which contains a listing of
    * the install directory of each product and the its matching installation size.
    * Must not be null.
    * @param isoDir the directory which contains the eserverhw information xml
    * file and the eserverhw information help files.
    * @param helpFileName the helpset file used for the collection details help.
    * @param initialHelpTopicName name of an initial help topic is to be displayed.
    * @param prefillSelections if true, the tree model is reloaded, the installed
    * packages are selected and a package column is shown.
    * @return A JPanel object containing the user selection tree table and buttons.
    * @throws Exception If an error occurs during the creation process.
    */
   public JPanel createTreeTableUI(Color backgroundColor, Properties installedPackageProps, String isoDir, File helpFileName, String initialHelpTopicName, boolean prefillSelections) throws Exception {

      // Set back private data members as necessary
      informationDirectory = isoDir;
      helpSetFile = helpFileName;
      initialHelpId = initialHelpTopicName;
      packageInfoProperties = installedPackageProps;

      // Checked before anything is built, because every size lookup reads this object.
      if (packageInfoProperties == null) {
         throw new Exception("PACKAGE_PROPERTIES properties object was null");
      }

      // Initialize the class variables
      customTreeTable = new IcTreeTable();
      totalSizeLbl = new JLabel();

      // Each resource key doubles as the displayed text when the bundle or the key is missing.
      String nameHeaderTxt = "NAME_HEADER_TXT";
      String sizeHeaderTxt = "SIZE_HEADER_TXT";

      // Load header and size labels from resource bundle...
      if (resourceBundle != null) {
         try {
            nameHeaderTxt = resourceBundle.getString("NAME_HEADER_TXT");
            sizeHeaderTxt = resourceBundle.getString("SIZE_HEADER_TXT");
         } catch (MissingResourceException mrex) {
            IcDebugMessageLogger.printDebugMessage("IcComponentSelectionBean", "createTreeTableUI", 101, "Unable to load resource strings: NAME_HEADER_TXT, SIZE_HEADER_TXT.", mrex, IcDebugMessageLogger.DEBUG_ERROR);
         }
      }

      // Load the tree data
      if ((internalTreeModel == null) || (prefillSelections)) {
         // This map must exist before loadTreeModel, which fills it while converting the XML tree.
         ttnodeToGetXmlnodeMapTable = new IcHashtable();
         internalTreeModel = loadTreeModel(prefillSelections);
         if (prefillSelections) {
            // The header count must match the per-node column count chosen in loadTreeModel and
            // convertTreeRootStructure: three with the package column, two without.
            hNames = new String [3];
            hNames[0] = nameHeaderTxt;
            hNames[1] = sizeHeaderTxt;
            hNames[2] = "< PACKAGE >";
         } else {
            hNames = new String [2];
            hNames[0] = nameHeaderTxt;
            hNames[1] = sizeHeaderTxt;
         }
      }

      // Setup the custom treetable
      customTreeTable.loadTreeTableModel( new IcTreeTableModel(internalTreeModel, hNames), null);
      customTreeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      customTreeTable.setRowSelectionAllowed(false);
      customTreeTable.setInternalTreeRenderer(new IcTree3SCheckBoxRenderer());
      customTreeTable.setToggleClickCount(1);
      customTreeTable.setSubColumnTreeView(false);
      customTreeTable.getColumnModel().setColumnMargin(10);
      customTreeTable.setColumnWidth(0, 400);
      customTreeTable.setColumnWidth(1, 110);

      // Left-align the table headers
      ((DefaultTableCellRenderer)customTreeTable.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(DefaultTableCellRenderer.LEFT);

      // Set the internal tree
      internalTree = customTreeTable.getInternalTree();

      // Attach listener to the tree
      internalTree.addMouseListener(this);

      // Configure default collection selections
      if ((prefillDefaultSelections) || prefillSelections) {
         Enumeration enumNodes = ((IcTreeTableNode)internalTree.getModel().getRoot()).depthFirstEnumeration();
         IcTreeTableNode ttn = null;
         XMLInstallNode xmlNode = null;
         while (enumNodes.hasMoreElements()) {
            ttn =  (IcTreeTableNode)enumNodes.nextElement(); 
            if (ttnodeToGetXmlnodeMapTable != null) {
               xmlNode =  (XMLInstallNode)ttnodeToGetXmlnodeMapTable.get(ttn);
               if ((xmlNode != null) && (xmlNode.isInstalled())) {
                  addTreeSelectionPath(new TreePath(ttn.getPath()));
               }
            }
         }
         prefillDefaultSelections = false;
      }
      // Re-expands and reapplies the saved selection on the new tree table; when selectedPaths is
      // null the tree ends with no selection.
      if (selectedPaths != null) {
         for (int i = 0; i < selectedPaths.length; i++) {
            internalTree.expandPath(selectedPaths[i]);
         }
      }
      internalTree.setSelectionPaths(selectedPaths);

      sizeErrorPack = new Vector();
      recalculateTotalSize(); 
      if (!sizeErrorPack.isEmpty()) {
         String sizeChangeErrorMsg = "Unable to get package size from the following packages while calculating the total size: \n";
         for (int i = 0; i < sizeErrorPack.size(); i++) {
            sizeChangeErrorMsg = sizeChangeErrorMsg + (String)sizeErrorPack.elementAt(i) + "\n";
         }
         IcDebugMessageLogger.printDebugMessage("IcComponentSelectionBean", 
                                                "createTreeTableUI", 
                                                394, 
                                                sizeChangeErrorMsg, 
                                                null, 
                                                IcDebugMessageLogger.DEBUG_ERROR);
      }

      JPanel borderingSelectionPanel = new JPanel();
      JPanel totalSizeInfoPanel = new JPanel();
      JPanel detailButtonPanel = new JPanel();

      borderingSelectionPanel.setBorder(new EmptyBorder(5,5,5,5)); 
      borderingSelectionPanel.setLayout(new BorderLayout());

      totalSizeInfoPanel.setBorder(new EmptyBorder(5,0,5,0));
      totalSizeInfoPanel.setLayout(new BorderLayout());

      borderingSelectionPanel.setBackground(backgroundColor);
      totalSizeInfoPanel.setBackground(backgroundColor);
      detailButtonPanel.setBorder(new EmptyBorder(5,5,5,5)); 
      detailButtonPanel.setBackground(backgroundColor);

      // This panel is for containing the UI items...
      JPanel selectionPanel = new JPanel();
      selectionPanel.setLayout(new BorderLayout());
      selectionPanel.setBackground(backgroundColor);

      JPanel outerPanel = new JPanel();
      outerPanel.setLayout(new BorderLayout());
      outerPanel.setBorder(BorderFactory.createEtchedBorder());
      outerPanel.setBackground(backgroundColor);

      // Localize the String
      String totalSizeEstStr = "TOTAL_SIZE";
      String detailsBtnTxtStr = "DESCRIPTIONS";

      // Load the total size and details labels from resource bundle...
      if (resourceBundle != null) {
         try {
            totalSizeEstStr = resourceBundle.getString("TOTAL_SIZE");
            detailsBtnTxtStr = resourceBundle.getString("DESCRIPTIONS");
         } catch (MissingResourceException mrex) {
            IcDebugMessageLogger.printDebugMessage("IcComponentSelectionBean", "createTreeTableUI", 101, "Unable to load resource strings: TOTAL_SIZE, DESCRIPTIONS.", mrex, IcDebugMessageLogger.DEBUG_ERROR);
         }
      }

      // Setup the total size label and value
      borderingSelectionPanel.add(new JLabel(totalSizeEstStr + ": "), BorderLayout.WEST);
      totalSizeLbl.setHorizontalAlignment(JLabel.LEFT);
      totalSizeInfoPanel.add(totalSizeLbl, BorderLayout.CENTER);

      // Create the small help icon
      Image helpImg = null;
      try {
         // A missing icon resource leaves the button text-only.
         URL helpURL = this.getClass().getResource("ic_help.gif");
         if (helpURL != null) {
            helpImg = Toolkit.getDefaultToolkit().createImage(helpURL);
         }
      } catch (Exception ex3) {
         IcDebugMessageLogger.printDebugMessage("IcComponentSelectionBean", "createTreeTableUI", 101, "Unable to load details button icon.", ex3, IcDebugMessageLogger.DEBUG_ERROR);
      }

      // Setup the details button
      detailsButton = new JButton(detailsBtnTxtStr + "...");
      if (helpImg != null) {
         detailsButton.setIcon(new ImageIcon(helpImg));  
      }
      detailsButton.setBackground(backgroundColor);
      detailsButton.addActionListener(this);
      detailButtonPanel.add(detailsButton);

      // Build the UI and register the components
      selectionPanel.add(borderingSelectionPanel, BorderLayout.WEST);
      selectionPanel.add(totalSizeInfoPanel, BorderLayout.CENTER);
      selectionPanel.add(detailButtonPanel, BorderLayout.EAST);

      JScrollPane scrollPane = new JScrollPane(customTreeTable);
      outerPanel.add(scrollPane, BorderLayout.CENTER);
      outerPanel.add(selectionPanel, BorderLayout.SOUTH);

      // On resize of the outer panel, split the visible width of the
      // scroll pane between the columns: two thirds for the name column
      // and one third for the size column.
      outerPanel.addComponentListener(new ComponentAdapter()
      {
         public void componentResized(ComponentEvent e) 
         {
           // For example, a viewport width of 1000 gives a slice of 333, so the name column gets
           // 666 and the size column 333. The remainder of the integer division is left unused.
           int vw = (int)scrollPane.getViewport().getExtentSize().getWidth();
           int slice = (int)Math.floor(vw/3);
           setTreeTableColumnWidth(0, 2*slice);
           setTreeTableColumnWidth(1, 1*slice);
         }
      });

      return outerPanel;
   }


   /**
    * <p>Used to set the widths of the columns of the tree table class.
    * @param col The column to set the width of.
    * @param width The width to set the specified column to.
    */
   final void setTreeTableColumnWidth(int col, int width)
   {
      customTreeTable.setColumnWidth(col, width);
      return;
   }


   /** 
    * <p>Method which loads the tree model.
    * @param prefillSelections if true, each node gets an additional package column.
    * @throws Exception if an error occurs while trying to load the tree model.
    */
   private DefaultTreeModel loadTreeModel(boolean prefillSelections) throws Exception
   {
      // Localize some of the data that is put in the table
      String iseriesText = "ESERVERHW_INFORMATION";

      // Load the root label from resource bundle...
      if (resourceBundle != null) {
         try {
            iseriesText = resourceBundle.getString("ESERVERHW_INFORMATION");
         } catch (MissingResourceException mrex) {
            IcDebugMessageLogger.printDebugMessage("IcComponentSelectionBean", "loadTreeModel", 101, "Unable to load resource strings: ESERVERHW_INFORMATION.", mrex, IcDebugMessageLogger.DEBUG_ERROR);
         }
      }

      // The root row holds the label, a size filled in later by setSelectionSizes, and, with the
      // package column, "N/A", since the root has no package of its own.
      Object[] nodeObjects = null;
      if (prefillSelections) {
         nodeObjects = new Object[3];
         nodeObjects[0] = iseriesText;
         nodeObjects[1] = "0";
         nodeObjects[2] = "N/A";
      } else {
         nodeObjects = new Object[2];
         nodeObjects[0] = iseriesText;
         nodeObjects[1] = "0";
      }

      // The root tree-table node gets no entry in the node map, so lookups for it return null and
      // it never counts as a package.
      IcTreeTableNode rootNode = new IcTreeTableNode(nodeObjects);

      // Load the xml structure
      xmlInstallObject = new XMLInstall();
      // The path is relative: ".." then informationDirectory then icnavsquadrons.xml, resolved
      // against the working directory and read as UTF-8. A failure to open or parse propagates out
      // as the declared Exception.
      XMLInstallNode treeRootNode =  
         xmlInstallObject.load(new InputStreamReader(new FileInputStream(new String(".." + File.separator + informationDirectory + File.separator + "icnavsquadrons.xml" )),"UTF8"));

      // Add the children of the root node from the xml load
      convertTreeRootStructure(treeRootNode, rootNode, prefillSelections);

      sizeErrorPack = new Vector();
      // Sizes are set only after the whole tree is built, because each node's value depends on its
      // complete subtree.
      setSelectionSizes(rootNode);
      if (!sizeErrorPack.isEmpty()) {
         String sizeChangeErrorMsg = "Unable to get package size from the following packages while setting the selection sizes: \n";
         for (int i = 0; i < sizeErrorPack.size(); i++) {
            sizeChangeErrorMsg = sizeChangeErrorMsg + (String)sizeErrorPack.elementAt(i)  + "\n";
         }
         IcDebugMessageLogger.printDebugMessage("IcComponentSelectionBean", 
         																		   "loadTreeModel", 
         																		   394, 
         																		   sizeChangeErrorMsg, 
         																		   null, 
         																		   IcDebugMessageLogger.DEBUG_ERROR);
      }
      return new DefaultTreeModel(rootNode);
   }



   /** 
    * Method which descends a given tree and assigns the mapping between the tree table node
    * and the data model node.
    * @param incomingXMLNode The data model node that represents the tree.
    * @param mappedTNode The corresponding tree table node object.
    * @param prefillSelections if true, each node gets an additional package column.
    */
   private void convertTreeRootStructure(XMLInstallNode incomingXMLNode, IcTreeTableNode mappedTNode, boolean prefillSelections)
   {
      Vector childVec =  incomingXMLNode.getChildren();
	   if (childVec != null) {
	      for (int i =0; i < childVec.size(); i++) {
		      XMLInstallNode childNodeVec = (XMLInstallNode)childVec.elementAt(i);
		      Object[] nodeObjects = null;
		      if (prefillSelections) {
               nodeObjects = new Object[3];
			      if (childNodeVec.getLabel() != null) nodeObjects[0] = childNodeVec.getLabel(); 
			      else nodeObjects[0] = "UNKNOWN";
		         // This is a placeholder; setSelectionSizes overwrites it once the whole tree
		         // exists.
		         nodeObjects[1] = "0";
			      // A node counts as a package when its type contains "package" anywhere. The same
			      // substring test decides sizes and the install list, and only such nodes show
			      // their package directory here.
			      if (childNodeVec.getPackageType().indexOf("package") > -1) nodeObjects[2] = childNodeVec.getPackageDir(); 
			      else nodeObjects[2] = "N/A";
		      } else {
               nodeObjects = new Object[2];
			      if (childNodeVec.getLabel() != null) nodeObjects[0] = childNodeVec.getLabel(); 
			      else nodeObjects[0] = "UNKNOWN";
		         nodeObjects[1] = "0";
		      }
		      IcTreeTableNode convertedNode = new IcTreeTableNode(nodeObjects);
		      // This map is the only link from a view node back to its XML node; sizes, prefill
		      // and saving all depend on it.
		      ttnodeToGetXmlnodeMapTable.put(convertedNode, childNodeVec);
		      mappedTNode.add(convertedNode);
		      // Recursively convert this child node to its tree structure
		      convertTreeRootStructure(childNodeVec, convertedNode, prefillSelections);
	      }
      }
      return;
   }



  /**
   * <p>Adds up the install sizes of the unique selected packages and updates
   * the total size label.</p>
   */
   private void recalculateTotalSize()
   {
      // The total is rebuilt from zero on every call from selectedPaths, not from the live tree,
      // so selectedPaths must be refreshed before this runs.
      pkgInstallSize = 0;
      if (selectedPaths != null) {
         Vector pkgs = new Vector();
         for (int i = 0; i < selectedPaths.length; i++) {
            IcTreeTableNode ttn = (IcTreeTableNode)selectedPaths[i].getLastPathComponent();
            if (ttnodeToGetXmlnodeMapTable != null) {
               XMLInstallNode xmln = (XMLInstallNode)ttnodeToGetXmlnodeMapTable.get(ttn);
               if ((xmln != null) && (xmln.getPackageType().indexOf("package") > -1)) {
					   pkgs.addElement(xmln.getPackageDir());
               }
            }
         }
		   
         // Iterate through the list of packages and add up the
         // package size for all packages selected
         if (pkgs != null) {
            // A package reached from several selected nodes is counted once; otherwise its bytes
            // would be added once per selecting node.
            removeDuplicatePackages(pkgs);
            pkgs.trimToSize();
				for (int i = 0; i < pkgs.size(); i++) {
               try {
                  // The size key is the package directory upper-cased plus "_BYTES", so directory
                  // "abc" reads property "ABC_BYTES". A missing key makes parseLong receive null
                  // and throw NumberFormatException. The package then adds nothing and is recorded
                  // in sizeErrorPack, which the caller must have set to a fresh Vector first.
                  pkgInstallSize += Long.parseLong(packageInfoProperties.getProperty(((String)pkgs.elementAt(i)).toUpperCase()+"_BYTES"));
               } catch (NumberFormatException ex) {
                  sizeErrorPack.addElement((String)pkgs.elementAt(i) + " -- " + ex.getMessage());
               }
            }
         } else {
            pkgInstallSize = 0;
         }
      } else {
         pkgInstallSize = 0;
      }
      // output the total install size in KB, at least 1 KB for a non-empty selection
      if (pkgInstallSize > 0) {
         // Bytes are shown in units of 1000 and truncated. For example, 2500 bytes shows "2 KB".
         // Any total from 1 to 999 bytes shows "1 KB", so a non-empty selection never reads as
         // zero; 0 bytes shows "0 KB".
         if (pkgInstallSize >= 1000) {
            settotalSizeTxt((Long.toString(pkgInstallSize/1000L))+(" KB"));
         } else {
            settotalSizeTxt("1 KB");
         }

      } else {
         settotalSizeTxt((Long.toString(0))+(" KB"));
      }
      return;
   }


   /** 
    * <p>Method which sets the value of the size column for each node in the tree.</p>
    * @param parentNode The root node of the tree to fill the install size column.
    */
   private void setSelectionSizes(IcTreeTableNode parentNode)
   {
      // Each node's size covers the unique packages of its whole subtree. A package under two
      // children is therefore counted once here, and a parent can show less than the sum of its
      // children. Every node re-walks its own subtree, so the work grows with depth times node
      // count.
      Vector pkgs = getUniquePackagesInSubTree(parentNode);
      long pkgSize = 0l;
      for (int i = 0; i < pkgs.size(); i++) {
         try {
   			pkgSize += Long.parseLong(packageInfoProperties.getProperty(((String)pkgs.elementAt(i)).toUpperCase()+"_BYTES"));
         } catch (NumberFormatException ex) {
            sizeErrorPack.addElement((String)pkgs.elementAt(i) + " -- " + ex.getMessage());
         }
      }

      // The same unit rule as the total label applies, without the " KB" suffix: 2500 bytes gives
      // "2", 1 to 999 bytes gives "1", and 0 gives "0".
      if (pkgSize > 0) {
         if (pkgSize >= 1000) {
           parentNode.setColumnDataObject(1, String.valueOf(pkgSize/1000L));
         } else {
           parentNode.setColumnDataObject(1, "1");
         }
      } else {
         parentNode.setColumnDataObject(1, "0");
      }
      Enumeration children = parentNode.children();
      if (children != null) {
         while (children.hasMoreElements()) {
            setSelectionSizes((IcTreeTableNode)children.nextElement());
         }
      }
      return;
   }


   /** 
    * <p>Method returns a Vector containing only unique packages contained within
    * the node and its children.</p>
    * @param root the root of the sub tree to evaluate.
    * @return a vector of package install directories.
    */
   private Vector getUniquePackagesInSubTree(IcTreeTableNode root) 
   {
      Vector pkgs = new Vector();
      Enumeration enumNodes = root.depthFirstEnumeration();
      IcTreeTableNode ttn = null;
      XMLInstallNode xmln = null;
      while (enumNodes.hasMoreElements()) {
         ttn = (IcTreeTableNode)enumNodes.nextElement();
         if (ttnodeToGetXmlnodeMapTable != null) {
            xmln = (XMLInstallNode)ttnodeToGetXmlnodeMapTable.get(ttn);
            if ((xmln != null) && (xmln.getPackageType().indexOf("package") > -1)) {
               pkgs.addElement(xmln.getPackageDir());
            }
         }
      }
      removeDuplicatePackages(pkgs);
      return pkgs;
   }

   
   /** 
    * <p>Method which removes the duplicates from a vector of package directories.</p>
    * @param pkgs The vector of package directories to remove duplicates from.
    */
   private void removeDuplicatePackages(Vector pkgs) 
   {
      // Keeps the first occurrence of each string and removes later ones in place, preserving
      // order; for example [a, b, a, c, b] becomes [a, b, c]. Elements are compared with equals,
      // so they must be non-null Strings.
      for (int i = 0; i < pkgs.size(); i++) {
         String baseElement = (String)pkgs.elementAt(i);
         boolean haveFirst = false;
         for (int k = 0; k < pkgs.size(); k++) {
            if (((String)pkgs.elementAt(k)).equals(baseElement)) {
               if (haveFirst)  {
                  pkgs.removeElementAt(k);
                  // Steps back because the removal shifts later elements left; without this, the
                  // element after a removed duplicate would be skipped.
                  k--;
               } else {
                  haveFirst = true;
               }
            }
         }
      }
      return;
   }


   /**
    * <p>Method which saves the data from the UI into global areas of the bean
    * for retrieval by other classes.</p>
    */
   public void saveSelectionDataToBean()
   {
      selectedPaths = internalTree.getSelectionPaths();

      // Reset the node swap out flags so all nodes are initially non-selected
      Enumeration enumNodes = ((IcTreeTableNode)internalTree.getModel().getRoot()).depthFirstEnumeration();
      IcTreeTableNode ttn = null;
      XMLInstallNode xmlNode = null;
      while (enumNodes.hasMoreElements()) {
         ttn =  (IcTreeTableNode)enumNodes.nextElement(); 
         if (ttnodeToGetXmlnodeMapTable != null) {
            xmlNode =  (XMLInstallNode)ttnodeToGetXmlnodeMapTable.get(ttn);
           if (xmlNode != null) {
               xmlNode.setInstalled(false);
            }
         }
      }
      // An empty selection leaves both lists null rather than empty.
      if (selectedPaths != null) {
         packagesToInstall = new Vector();
         packagesToInstallNames = new Vector();
         for (int i = 0; i < selectedPaths.length; i++) {
            IcTreeTableNode ttn1 =  (IcTreeTableNode)selectedPaths[i].getLastPathComponent();
            if (ttnodeToGetXmlnodeMapTable != null) {
               XMLInstallNode xmln =  (XMLInstallNode)ttnodeToGetXmlnodeMapTable.get(ttn1);
               if (xmln != null) {
                  xmln.setInstalled(true);
                  // Only package-type nodes contribute a directory, but every selected node,
                  // collections included, contributes its label.
                  if (xmln.getPackageType().indexOf("package") > -1) {
  						         packagesToInstall.addElement(xmln.getPackageDir());
					         }
                  packagesToInstallNames.addElement(xmln.getLabel());
                  }
               }
         }
      } else {
         packagesToInstall = null;
         packagesToInstallNames = null;
      }


      if (packagesToInstall != null) {
         // Duplicates arise when a package is reachable from more than one selected collection.
         removeDuplicatePackages(packagesToInstall);
         packagesToInstall.trimToSize();


      }
      if (packagesToInstallNames != null) {
         removeDuplicatePackages(packagesToInstallNames);
         packagesToInstallNames.trimToSize();


      }

      // Run a recalculation on this to update the total size

      sizeErrorPack = new Vector();
      recalculateTotalSize();
      if (!sizeErrorPack.isEmpty()) {
         String sizeChangeErrorMsg = "Unable to get package size from the following packages while calculating the total size: \n";
         for (int i = 0; i < sizeErrorPack.size(); i++) {
            sizeChangeErrorMsg = sizeChangeErrorMsg + (String)sizeErrorPack.elementAt(i) + "\n";
         }
         IcDebugMessageLogger.printDebugMessage("IcComponentSelectionBean", 
                                                "saveSelectionDataToBean", 
                                                394, 
                                                sizeChangeErrorMsg, 
                                                null, 
                                                IcDebugMessageLogger.DEBUG_ERROR);
      }

      return;

   }


   /**
    * <p>Sends the internal data model, flagged with the user's selections, to the
    * specified output streams.</p>
    * @param system the system used for generating the navigation file.
    * @param cfgStream the OutputStream for storing the updated internal model of
    * all the product config files.
    * @param navStream the OutputStream for the product navigation cfg file.
    * @param navFile the physical file for the product navigation cfg file.
    * @throws Exception if the XMLInstall object was null or an error occurs during
    * the generation of the navigation file.
    */
   public void storeUserSelectionsAsInstalled(AS400 system, OutputStream cfgStream, OutputStream navStream, File navFile) 
      throws Exception
   {
      // STORE THE SELECTED TREE VALUES
      if (xmlInstallObject != null) {
         xmlInstallObject.write(cfgStream);
         xmlInstallObject.generateNavIFSEnabled(system, navStream, navFile);
      } else {
         throw new Exception("Unable to store the user selections to the installed packages cfg files.  The XMLInstall object was null.");
      }
      return;
   }


//=========================================================================
//   EVENT HANDLERS
//=========================================================================
   /**
    * <p>Method for handling a "Details" push button event.</p>
    * @param ev The action event that is handled.
    */
   public void actionPerformed(ActionEvent ev) {
       if (ev.getSource() == detailsButton) {
          // The help object is built on the first press and reused afterwards. On failure it is
          // reset to null so a later press tries again, and the method returns before any frame is
          // made.
          if (helpObject == null) {
            try {
               if (helpSetFile == null) {
                  throw new Exception("Helpset File for collection details Java Help Object == null");
               } else if (initialHelpId == null) {
                  throw new Exception("Initial help ID for collection details Java Help Object == null");
               }
               HelpSet hs = new HelpSet(null, helpSetFile.toURL());
               helpObject = new JHelp(hs);
               helpObject.setCurrentID(initialHelpId);
               JHelpContentViewer contentPane = helpObject.getContentViewer();
               int howMany = helpObject.getComponentCount();
               // Replace the split pane (navigator and content) with the content viewer only
               for (int bh = 0; bh < howMany; bh++) {
                  if (helpObject.getComponent(bh) instanceof JSplitPane) {
                     helpObject.remove(bh);
                     helpObject.add(contentPane, bh);
                  }
               }
            } catch (Exception ex) {
               helpObject = null;
               IcDebugMessageLogger.printDebugMessage("IcComponentSelectionBean", 
                                                      "actionPerformed", 
                                                      394, 
                                                      "Java Help object could not be created, collection details will not be available.", 
                                                      ex, 
                                                      IcDebugMessageLogger.DEBUG_ERROR);
               // Localize
               String noLoadDescErrMsg = "NO_LOAD_COLLECTION_DESCRIPTIONS";
               String errorMsgTitle = "ERROR_MESSAGE";

               // Load msgs from resource bundle...
               if (resourceBundle != null) {
                  try {
                     noLoadDescErrMsg = resourceBundle.getString("NO_LOAD_COLLECTION_DESCRIPTIONS");
                     errorMsgTitle = resourceBundle.getString("ERROR_MESSAGE");
                  } catch (MissingResourceException mrex) {
                     IcDebugMessageLogger.printDebugMessage("IcComponentSelectionBean", 
                                                            "actionPerformed", 
                                                            101, 
                                                            "Unable to load resource strings: NO_LOAD_COLLECTION_DESCRIPTIONS, ERROR_MESSAGE.", 
                                                            mrex, 
                                                            IcDebugMessageLogger.DEBUG_ERROR);
                  }
               }
               JOptionPane.showMessageDialog(parentFrame, noLoadDescErrMsg, errorMsgTitle, JOptionPane.ERROR_MESSAGE);
               return;
            }
          }
         // Localize
         String detailsTitle = "COLLECTION_DESCRIPTIONS";
         String mainTitle = "ESERVERHW_INFORMATION";

         // Load msgs from resource bundle...
         if (resourceBundle != null) {
            try {
               detailsTitle = resourceBundle.getString("COLLECTION_DESCRIPTIONS");
               mainTitle = resourceBundle.getString("ESERVERHW_INFORMATION");
            } catch (MissingResourceException mrex) {
               IcDebugMessageLogger.printDebugMessage("IcComponentSelectionBean", 
                                                      "actionPerformed", 
                                                      101, 
                                                      "Unable to load resource strings: COLLECTION_DESCRIPTIONS, ISERIES_INFORMATION.", 
                                                      mrex, 
                                                      IcDebugMessageLogger.DEBUG_ERROR);
            }
         }
         // Dispose the frame if one already exists
         if (helpFrm != null) {
            helpFrm.dispose();
         }
         helpFrm = new JFrame(mainTitle + " - " + detailsTitle);
         if (parentFrame != null) {
            helpFrm.setIconImage(parentFrame.getIconImage());
         }
         helpFrm.setSize(400, 400);
         JPanel panel = new JPanel(); 
         panel.setLayout(new java.awt.BorderLayout());
         panel.add(helpObject, BorderLayout.CENTER);
         helpFrm.getContentPane().setLayout(new java.awt.BorderLayout());
         helpFrm.getContentPane().add(panel);
         try {
            if (parentFrame != null) {
               helpFrm.setLocation(parentFrame.getLocation());
            }
            helpFrm.setVisible(true);
         } catch (Exception ex) {
           IcDebugMessageLogger.printDebugMessage("IcComponentSelectionBean", 
                                                  "actionPerformed", 
                                                  394, 
                                                  "Frame for collections details could not be created, collection details will not be available.", 
                                                  ex, 
                                                  IcDebugMessageLogger.DEBUG_ERROR);
            // Localize
            String noLoadDescErrMsg = "NO_LOAD_COLLECTION_DESCRIPTIONS";
            String errorMsgTitle = "ERROR_MESSAGE";

            // Load msgs from resource bundle...
            if (resourceBundle != null) {
               try {
                  noLoadDescErrMsg = resourceBundle.getString("NO_LOAD_COLLECTION_DESCRIPTIONS");
                  errorMsgTitle = resourceBundle.getString("ERROR_MESSAGE");
               } catch (MissingResourceException mrex) {
                  IcDebugMessageLogger.printDebugMessage("IcComponentSelectionBean", 
                                                         "actionPerformed", 
                                                         101, 
                                                         "Unable to load resource strings: NO_LOAD_COLLECTION_DESCRIPTIONS, ERROR_MESSAGE.", 
                                                         mrex, 
                                                         IcDebugMessageLogger.DEBUG_ERROR);
               }
            }
            JOptionPane.showMessageDialog(parentFrame, noLoadDescErrMsg, errorMsgTitle, JOptionPane.ERROR_MESSAGE);
         }
       }
       return;
   }


    /**
     * <p>Implementation to the MouseListener interface.  Does not take any action
     * for this particular method.</p>
     * @param ev The MouseEvent that is handled.
     */
    public void mouseClicked(MouseEvent ev) { return; }


    /**
     * <p>Implementation to the MouseListener interface.  Does not take any action
     * for this particular method.</p>
     * @param ev The MouseEvent that is handled.
     */
    public void mouseEntered(MouseEvent ev) { return; }


    /**
     * <p>Implementation to the MouseListener interface.  Does not take any action
     * for this particular method.</p>
     * @param ev The MouseEvent that is handled.
     */
    public void mouseExited(MouseEvent ev) { return; }


    /**
     * <p>This method is used to assert the three state selection model behavior 
     * of the tree table.</p>
     * @param ev The MouseEvent that is handled.
     */
    public void mousePressed(MouseEvent ev)
    {
    
      // Make sure all of the previously selected paths are also selected
      // in the tree, and propagate every selection to the children of the
      // selected nodes.
      internalTree.addSelectionPaths(selectedPaths);
      // Re-adding the last snapshot restores any of those paths no longer selected in the tree.
      // Then every selected node's whole subtree is expanded and selected, so a checked collection
      // always covers its children.
      TreePath[] virtualSelectedPaths = internalTree.getSelectionPaths();
      if (virtualSelectedPaths != null) {
         for (int i = 0; i < virtualSelectedPaths.length; i++) {
            Enumeration enumNodes = ((IcTreeTableNode)virtualSelectedPaths[i].getPathComponent(virtualSelectedPaths[i].getPathCount()-1)).depthFirstEnumeration();
            IcTreeTableNode ttn = null;
            TreePath tempPath = null;
            while (enumNodes.hasMoreElements()) {
               ttn =  (IcTreeTableNode)enumNodes.nextElement(); 
               tempPath = new TreePath(ttn.getPath());
               internalTree.expandPath(tempPath);
               internalTree.addSelectionPath(tempPath);
            }
         }
      }
    
    
      // If the clicked node was selected, deselect it with its children and
      // its parents.  Otherwise select each parent node whose children are
      // all selected.
      TreePath tp = internalTree.getClosestPathForLocation(ev.getX(), ev.getY());
      int i = 0;  
      boolean alreadySelected = false;
    
    
      // Check to see if this is already selected
      if (selectedPaths != null) {
         // alreadySelected is judged against selectedPaths, the snapshot from before this press,
         // not the live tree selection. The loop stops at the first match.
         for (i = 0; ((i < selectedPaths.length) && (!alreadySelected)); i++) {
            if (selectedPaths[i].equals(tp)) {
               alreadySelected = true;
               // Unchecking removes the node's whole subtree and then every ancestor, since an
               // ancestor is shown checked only while all its children are.
               Enumeration enumNodes = ((IcTreeTableNode)tp.getPathComponent(tp.getPathCount()-1)).depthFirstEnumeration();
               IcTreeTableNode ttn = null;
               TreePath tempPath = null;
               while (enumNodes.hasMoreElements()) {
                  ttn =  (IcTreeTableNode)enumNodes.nextElement(); 
                  tempPath = new TreePath(ttn.getPath());
                  internalTree.removeSelectionPath(tempPath);
               }
               // This walk leaves tp null, so the select branch below does nothing after a
               // deselect.
               while (tp != null) {
                  internalTree.removeSelectionPath(tp);
                  tp = tp.getParentPath();
               }
            }
         }
      }
      if (!alreadySelected) {
         // Walks from the pressed node to the root, selecting each node whose direct children are
         // all selected. A leaf has no children, so it is always selected here; a collection is
         // selected only if its children already are.
         while (tp != null) {
         
            Enumeration enumNodes = ((IcTreeTableNode)tp.getPathComponent(tp.getPathCount()-1)).children();
            TreePath tempPath = null;
            boolean hasChildrenSelected = true;
            IcTreeTableNode ttn = null;
         
            // Check the children nodes and if they are all selected, then
            // select the parent
            while (enumNodes.hasMoreElements() && hasChildrenSelected) { 
               ttn = (IcTreeTableNode)enumNodes.nextElement();
               tempPath = new TreePath(ttn.getPath());
               if (!internalTree.isPathSelected(tempPath)) {
                  hasChildrenSelected = false;
               }
            }
            if (hasChildrenSelected) {
               internalTree.addSelectionPath(tp);
            }
            tp = tp.getParentPath();
         }
      }
      ((AbstractTableModel)customTreeTable.getModel()).fireTableDataChanged();
      // Snapshots the result; the next press and recalculateTotalSize both read selectedPaths.
      selectedPaths = internalTree.getSelectionPaths();
      sizeErrorPack = new Vector();
   
      // Run a check on the total size to update the GUI
   
      recalculateTotalSize();
      if (!sizeErrorPack.isEmpty()) {
         String sizeChangeErrorMsg = "Unable to get package size from the following packages while calculating the total size: \n";
         for (i = 0; i < sizeErrorPack.size(); i++) {
            sizeChangeErrorMsg = sizeChangeErrorMsg + (String)sizeErrorPack.elementAt(i) + "\n";
         }
         IcDebugMessageLogger.printDebugMessage("IcComponentSelectionBean", 
                                                "mousePressed", 
                                                394, 
                                                sizeChangeErrorMsg, 
                                                null, 
                                                IcDebugMessageLogger.DEBUG_ERROR);
      }
      return; 
    }



    /**
     * <p>Implementation to the MouseListener interface.  Does not take any action
     * for this particular method.</p>     
     * @param ev The MouseEvent that is handled.
     */
    public void mouseReleased(MouseEvent ev) { return; }


}
