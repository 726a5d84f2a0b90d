package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.UINeutralFileChooser;
import com.ibm.as400.opnav.dbconverters.BIFF3Converter;
import com.ibm.as400.opnav.dbconverters.BIFF4Converter;
import com.ibm.as400.opnav.dbconverters.CSVOutStream;
import com.ibm.as400.opnav.dbconverters.ExcelXMLConverter;
import com.ibm.as400.opnav.dbconverters.RequestProperties;
import com.ibm.as400.opnav.dbconverters.WK1OutStream;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_FileFilter;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.registry.RegistryNode;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.sql.ResultSet;
import java.text.MessageFormat;

import javax.swing.JFileChooser;

/**
 * Data bean and listener behind the dialog that writes chosen columns of a result set to a file in
 * one of six formats. The format, character set and flags are kept in a registry node between
 * uses.
 */
public class DBF_ResultSetConverter extends DBU_UTMDataBean implements TaskActionListener, TaskNotifyCompleteListener
{
   //----- Constant strings uniquely identifying UI Manager components
   private static final String DIALOG_NAME = "ResultSet_Converter";

   //----- Constant strings uniquely identifying persisted settings in the registry
   private static final String REGISTRY_NODE = "ResultSet Converter";
   /**
    * These keys name the values stored in the registry node. Renaming one drops the value saved
    * under the old name, and the default is used instead.
    */
   private static final String FILE_FORMAT_REGISTRY_KEY = "File Format";
   private static final String CHARACTER_SET_REGISTRY_KEY = "Character Set";
   private static final String INCLUDE_HEADINGS_REGISTRY_KEY = "Headings";
   private static final String LAUNCH_PROGRAM_REGISTRY_KEY = "Launch Program";
   private static final String LAST_PATH_REGISTRY_KEY = "Path";

   //----- Constant strings identifying elements in the file format value descriptor list
   private static class FILE_FORMAT_ID
   {
      /**
       * These are the internal names of the file type descriptors, and they are what gets stored
       * in the registry. If a stored name no longer matches, loadSavedSettings falls back to the
       * first entry (CSV).
       */
      public static final String CSV = "CSV";                     //$NON-NLS-1
      public static final String TAB = "TAB";                     //$NON-NLS-1
      public static final String LOTUS_123 = "LOTUS_123";         //$NON-NLS-1
      public static final String EXCEL_XML = "EXCEL_XML";         //$NON-NLS-1
      public static final String EXCEL_40 = "EXCEL_40";           //$NON-NLS-1
      public static final String EXCEL_30 = "EXCEL_30";           //$NON-NLS-1
   }

   //----- Constant strings identifying elements in the character sets value descriptor list
   private static class CHARACTER_SET_ID
   {
      /**
       * Internal names of the character set descriptors, stored in the registry the same way as
       * the file format names.
       */
      public static final String ASCII = "ASCII";                 //$NON-NLS-1
      public static final String UTF_8 = "UTF_8";                 //$NON-NLS-1
   }

   //----- Constant strings for known file extensions
   private static class EXTENSIONS
   {
      /**
       * Excel 4.0 and Excel 3.0 share "xls". appendFileExtension strips only the extensions listed
       * here.
       */
      public static final String CSV = "csv";                     //$NON-NLS-1
      public static final String TAB = "txt";                     //$NON-NLS-1
      public static final String LOTUS_123 = "wk1";               //$NON-NLS-1
      public static final String EXCEL_XML = "xml";               //$NON-NLS-1
      public static final String EXCEL = "xls";                   //$NON-NLS-1
   }

   //----- Constant strings for supported character sets
   private static class CHARACTER_SET_NAMES
   {
      /**
       * These are passed to Charset.forName, so each must be a charset name Java accepts. An
       * unknown name throws, and the save is reported as failed.
       */
      public static final String ASCII = "US-ASCII";              //$NON-NLS-1
      public static final String UTF_8 = "UTF-8";                 //$NON-NLS-1
   }

   //----- Instance variables
   //----- Result set to be converted to chosen file type and the columns within the result set to be converted
   private ResultSet m_resultSet = null;
   /**
    * Column indexes within the result set, passed unchanged to whichever converter writes the
    * file.
    */
   private int [] m_columns = null;
   //----- Array of supported file type entries
   private ValueDescriptor m_vdFileType[] = null;
   //----- Array of supported character sets
   private ValueDescriptor m_vdCharacterSet[] = null;
   //----- Name of file that results will be stored in
   private String m_sFileName = null;
   //----- Type of file results will be stored in
   private String m_sFileType = null;
   //----- Character set to be used in converted file
   private String m_sCharacterSet = null;
   //----- Variable identifying whether or not column headings should be shown
   private boolean m_bIncludeColumnHeadings = true;
   //----- Variable identifying whether or not associated program should be launched after save
   private boolean m_bLaunchAssociatedProgram = false;
   //----- UserTaskManager that launched the ResultSet Converter
   private UserTaskManager m_utmOfInvoker = null;
   //----- Object storing the persisted settings values
   private RegistryNode m_registryNode = null;
   //----- File chooser for browsing
   private UINeutralFileChooser m_fileChooser = null;



   /**
    * Constructor.
    *
    * @param env              DBU_Environment for this call.
    * @param utmOfInvoker     UserTaskManager of the calling program.
    * @param resultSet        A SELECT SQL statement that has been executed and its
    *                         results are available for processing via a ResultSet object.
    * @param columns          The column indexes within the ResultSet that are to be included
    *                         in the output file.
    *
   **/
   public DBF_ResultSetConverter(DBU_Environment env, UserTaskManager utmOfInvoker,
                                 ResultSet resultSet, int [] columns)
   {
      // Nothing is built here. The descriptor lists and settings are filled in by load() when
      // show() initializes the data beans.
      m_env = env;
      m_utmOfInvoker = utmOfInvoker;
      m_resultSet = resultSet;
      m_columns = columns;
   }



   /**
    * Method that displays the ResultSet converter dialog.
    *
   **/
   public void show()
   {
      // Any failure while building or running the dialog is shown as a message rather than thrown
      // to the caller.
      try
      {
         //----- Construct a new UTM.  This is a dialog spawned from another dialog.  So, use the utm passed in
         //      from the UTM of our invoker.
         m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBUMRI", DIALOG_NAME,
                                     new DataBean[] { this }, null, m_utmOfInvoker);
         //----- Add action listener and commit listener to the UTM so we can handle them
         m_utm.addTaskActionListener(this);
         m_utm.addCommitListener(this);
         // Only changes to FILE_TYPE reach taskCompleted. The file name extension follows the
         // selected type.
         m_utm.addTaskNotifyCompleteListener(this, "FILE_TYPE");  //$NON-NLS-1
         //----- Load data bean objects internal structures with data
         m_utm.initializeDataBeans();
         //----- Hide launch associated program on console if running on non-Windows PC
         if (m_env.doesConsoleRequireUINeutralCode())
            m_utm.setShown("LAUNCH_ASSOCIATED_PROGRAM_CHK", /*hidden*/ false);
         //----- Invoke the dialog
         m_utm.invoke();
      }
      catch(Exception e)
      {
         // The message uses the invoker's task manager, because this dialog's own one may not have
         // been created.
         DBU_TaskMessage errMsg = new DBU_TaskMessage(e, m_env, m_utmOfInvoker);
         errMsg.display();
      }
   }



   /**
    * Method processor for task action events launched from within the ResultSet converter dialog.  This method will
    * handle the "COMPLETE" event launched when the OK pushbutton is selected from within the dialog.
    *
    *
    * @param event         The task action event that occurred within the dialog.
    *
   **/
   public void actionPerformed(TaskActionEvent event)
   {
      String sAction = event.getActionCommand();
      // COMPLETE is the OK button and BROWSE_BTN opens the file chooser. Any other action is
      // ignored.
      if (sAction.equals("COMPLETE"))  //$NON-NLS-1
      {
         // Settings are saved before the conversion, so the user's choices persist even if writing
         // the file fails. saveSettings never throws.
         try
         {
            //----- Save settings to the registry
            saveSettings();
            //----- Create the arguments of the call to our outstream
            String sCharacterSet = Charset.forName((String) DBU_Tools.getUserObjectFromValueDescriptorList(m_vdCharacterSet, m_sCharacterSet)).toString();
            // m_sFileType and m_sCharacterSet hold the display titles, not internal names, so they
            // are mapped back through the descriptor lists before use.
            String sFileType = DBU_Tools.getValueDescriptorByTitle(m_vdFileType, m_sFileType).getName();
            DBU_Tools.trace("File name: " + m_sFileName);
            DBU_Tools.trace("File type: " + sFileType);
            DBU_Tools.trace("Character set: " + sCharacterSet);
            DBU_Tools.trace("Include headings: " + m_bIncludeColumnHeadings);
            DBU_Tools.trace("Launch program: " + m_bLaunchAssociatedProgram);
            //----- Position the ResultSet before its first row
            m_resultSet.beforeFirst();
            //----- Perform the save using the proper output stream
            RequestProperties rProps = new RequestProperties();
            // The result set was rewound just above, so it must be scrollable; a forward-only
            // result set throws there. CSV and TAB share CSVOutStream and differ only in the
            // delimiter.
            if (sFileType.equals(FILE_FORMAT_ID.CSV))
            {
               new CSVOutStream(rProps, m_env, m_utm, m_env.getUserLocale(), sCharacterSet,
                                ",", m_bIncludeColumnHeadings).setSQLData(m_resultSet, m_columns,
                                                                          new RandomAccessFile(m_sFileName, "rw"));
            }
            else if (sFileType.equals(FILE_FORMAT_ID.TAB))
            {
               new CSVOutStream(rProps, m_env, m_utm, m_env.getUserLocale(), sCharacterSet,
                                "\t", m_bIncludeColumnHeadings).setSQLData(m_resultSet, m_columns,
                                                                           new RandomAccessFile(m_sFileName, "rw"));
            }
            else if (sFileType.equals(FILE_FORMAT_ID.LOTUS_123))
            {
               new WK1OutStream(rProps, m_env, m_utm, m_env.getUserLocale(), sCharacterSet,
                                m_bIncludeColumnHeadings).setSQLData(m_resultSet, m_columns,
                                                                     new RandomAccessFile(m_sFileName, "rw"));
            }
            else if (sFileType.equals(FILE_FORMAT_ID.EXCEL_XML))
            {
               // The Excel converters read the headings flag from request properties as the string
               // "TRUE" or "FALSE", each under its own key. The other writers take it as a
               // constructor argument.
               rProps.put("excelxml.incHead", m_bIncludeColumnHeadings ? "TRUE" : "FALSE");
               // FileOutputStream with append false replaces any existing content of the file.
               new ExcelXMLConverter(rProps, m_env, m_utm, m_env.getUserLocale(), sCharacterSet).convert(m_resultSet, m_columns, new FileOutputStream(m_sFileName, false));
            }
            else if (sFileType.equals(FILE_FORMAT_ID.EXCEL_40))
            {
               rProps.put("xl4.incHead", m_bIncludeColumnHeadings ? "TRUE" : "FALSE");
               new BIFF4Converter(rProps, m_env, m_utm, m_env.getUserLocale(), sCharacterSet).convert(m_resultSet, m_columns, new RandomAccessFile(m_sFileName, "rw"), false);
            }
            else if (sFileType.equals(FILE_FORMAT_ID.EXCEL_30))
            {
               rProps.put("xl3.incHead", m_bIncludeColumnHeadings ? "TRUE" : "FALSE");
               new BIFF3Converter(rProps, m_env, m_utm, m_env.getUserLocale(), sCharacterSet).convert(m_resultSet, m_columns, new RandomAccessFile(m_sFileName, "rw"), false);
            }
            //----- Inform caller that save completed successfully
            DBU_TaskMessage infoMsg = new DBU_TaskMessage(MessageFormat.format(m_env.getString("INFORMATION_SAVED_SUCCESSFULLY"), //$NON-NLS-1
                                                                               new Object[] { m_sFileName }), 2, 0, m_env, m_utm);
            infoMsg.display();
            //----- Launch the associated program for the file type if the preference is set
            if (!m_env.doesConsoleRequireUINeutralCode() && m_bLaunchAssociatedProgram)
            {
               // Runs only when the console does not need UI-neutral code, the same test that
               // hides the launch checkbox in show(). The file has already been written at this
               // point.
               Runtime.getRuntime().exec(new String[] { "rundll32.exe", "shell32.dll,", "ShellExec_RunDLL", m_sFileName });  //$NON-NLS-1
            }
         }
         catch (Exception e)
         {
            //---- Inform caller that save did not complete successfully
            DBU_TaskMessage errMsg = new DBU_TaskMessage(e, m_env, m_utm);
            errMsg.display();
            //----- Throw an IllegalUserDataException to signal to the task manager that the event
            //      was not handled properly and it should end all processing of the event.
            throw new IllegalUserDataException();
         }
      }
      else if (sAction.equals("BROWSE_BTN"))  //$NON-NLS-1
      {
         // The chooser updates the file type and file name elements only when the user approves a
         // file.
         showFileChooser();
      }
   }



   /**
    * Method processor for notify complete events from items in the dialog that are configured to be watched for
    * changes.  Since only the file type element is being watched, this message will only be acted upon when the
    * file type is changed.
    *
    *
    * @param event         The notify complete event that occurred within the dialog.
    *
   **/
   public void taskCompleted(TaskNotifyCompleteEvent event)
   {
      // FILE_TYPE is the only element registered for notification, but the name is checked anyway.
      if (event.getElementName().equals("FILE_TYPE"))  //$NON-NLS-1
      {
         //----- Store all elements to load selected value
         m_utm.storeAllElements();
         //----- Reflect an updated file name with correct extension
         if (!m_sFileName.equals(""))  //$NON-NLS-1
         {
            // An empty name stays empty, so changing the type never turns it into a bare ".csv".
            m_sFileName = appendFileExtension(m_sFileName);
            m_utm.refreshElement("FILE_NAME");  //$NON-NLS-1
         }
      }
   }



   /**
    * Method to display a file chooser dialog for the user to choose the file in which to store the ResultSet.
    *
   **/
   private void showFileChooser()
   {
      //----- Store dependent element values into instance variables
      m_utm.storeElement("FILE_NAME");  //$NON-NLS-1
      // Both elements are stored first so that the chooser starts from what is currently typed in
      // the dialog, not from stale values.
      m_utm.storeElement("FILE_TYPE");  //$NON-NLS-1
      //----- Display a new UI Neutral file chooser with file types set correctly
      if (m_fileChooser == null)
      {
         // The chooser is created once and reused, so its filter list is built a single time from
         // the descriptors created in load().
         m_fileChooser = new UINeutralFileChooser(m_env.getCciContext());
         m_fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
         m_fileChooser.setDialogTitle(m_env.getString("PANEL_TITLE_SAVE_AS"));  //$NON-NLS-1
         // Only the six format filters are offered, so the chosen filter always maps to a known
         // file type.
         m_fileChooser.setAcceptAllFileFilterUsed(false);
         for (int i = 0; i < m_vdFileType.length; i++)
         {
            // Each file type descriptor carries its DBU_FileFilter as its user object, which is
            // set in load().
            m_fileChooser.addChoosableFileFilter((DBU_FileFilter)m_vdFileType[i].getUserObject());
         }
      }
      //----- Update current directory and select active filter
      m_fileChooser.setSelectedFile(new File(m_sFileName));
      // The lookup is by title, because m_sFileType holds the title shown in the dialog.
      m_fileChooser.setFileFilter((DBU_FileFilter)DBU_Tools.getUserObjectFromValueDescriptorList(m_vdFileType, m_sFileType));
      //----- If an approve of the file choosing occurred (if user did not hit cancel)
      if (m_fileChooser.showSaveDialog(m_utm) == JFileChooser.APPROVE_OPTION)
      {
         //----- Retrieve chosen file name
         File fileSelected = m_fileChooser.getSelectedFile();
         //----- Save selected file type
         m_sFileType = m_fileChooser.getFileFilter().getDescription();
         // A filter's description is also its descriptor's title (see load()), so m_sFileType
         // stays a valid title.
         m_utm.refreshElement("FILE_TYPE");  //$NON-NLS-1
         //----- Build the proper file name to account for possibly new file type with new extension
         m_sFileName = appendFileExtension(fileSelected.getPath());
         m_utm.refreshElement("FILE_NAME");  //$NON-NLS-1
      }
   }



   /**
    * Method to grab the file name from the text box, strip off any extension entered there by the user, and
    * append the correct extension based on the value of the file type.
    *
   **/
   private String appendFileExtension(String sFileName)
   {
      //----- Now determine the selected file type based on the file filter
      String sFileType = DBU_Tools.getValueDescriptorByTitle(m_vdFileType, m_sFileType).getName();
      //----- Depending on the selected file type, append the proper extension to the file name
      String sExtension = "";  //$NON-NLS-1
      // Example with CSV selected: "C:\data\report.xls" becomes "C:\data\report.csv", and
      // "report.csv" is left unchanged. In "C:\data\v1.2" the "2" is not a known extension, so it
      // is kept and the result is "C:\data\v1.2.csv".
      if (sFileType.equals(FILE_FORMAT_ID.CSV))
         sExtension = "." + EXTENSIONS.CSV;
      else if (sFileType.equals(FILE_FORMAT_ID.TAB))
         sExtension = "." + EXTENSIONS.TAB;
      else if (sFileType.equals(FILE_FORMAT_ID.LOTUS_123))
         sExtension = "." + EXTENSIONS.LOTUS_123;
      else if (sFileType.equals(FILE_FORMAT_ID.EXCEL_XML))
         sExtension = "." + EXTENSIONS.EXCEL_XML;
      else if (sFileType.equals(FILE_FORMAT_ID.EXCEL_40)
               || sFileType.equals(FILE_FORMAT_ID.EXCEL_30))
         sExtension = "." + EXTENSIONS.EXCEL;
      //----- Try to find a period indicating an existing extension
      String sExistingExtension = DBU_FileFilter.getExtension(new File(sFileName));
      // A null result means the name has no extension, and the correct one is simply appended.
      if (sExistingExtension != null)
      {
         //----- If the extension located matches one of our supported extensions, then strip the
         //      extension off since the user may not have meant to include it (i.e. he may have just
         //      entered a period in the middle of the filename for cosmetic reasons
         sExistingExtension = "." + sExistingExtension;
         // A name that already has the correct extension is kept, and the endsWith check below
         // then adds nothing.
         if (!sExistingExtension.equals(sExtension))
         {
            if (sExistingExtension.equals("." + EXTENSIONS.CSV)
                || sExistingExtension.equals("." + EXTENSIONS.TAB)
                || sExistingExtension.equals("." + EXTENSIONS.LOTUS_123)
                || sExistingExtension.equals("." + EXTENSIONS.EXCEL_XML)
                || sExistingExtension.equals("." + EXTENSIONS.EXCEL))
            {
               //----- Strip off everything after the period of the extension
               sFileName = sFileName.substring(0, sFileName.lastIndexOf('.'));
            }
         }
      }
      //----- Append the extension, if it is does not end in the proper one yet
      if (!sFileName.endsWith(sExtension))
         sFileName += sExtension;
      // The result always ends in the selected type's extension, so an empty input comes back as
      // just the extension.
      return (sFileName);
   }



   /**
    * Method to implement DataBean interface.
    *
    *
    * @return  A null object, since there are no capabilities for this DataBean.
    *
   **/
   public Capabilities getCapabilities()
   {
      // This bean declares no capabilities.
      return (null);
   }



   /**
    * Method to implement DataBean interface.
    *
    * @throws IllegalUserDataException  If the value of the dataBean is invalid
    *
   **/
   public void verifyChanges() throws IllegalUserDataException
   {
      //----- Disallow file names with only spaces
      if (m_sFileName.trim().equals(""))  //$NON-NLS-1
      {
         // setFileName trims the name and turns null into "", so a name made only of spaces
         // arrives here as empty.
         throw new IllegalUserDataException(m_env.getString("FILE_NAME_REQUIRED"));  //$NON-NLS-1
      }
      //----- Generate a new file name with extension appropriately appended and refresh on screen
      m_sFileName = appendFileExtension(new File(m_sFileName).getAbsolutePath());
      // The name is first made absolute, relative to the working directory, and the correct
      // extension is applied. It is shown on screen so that the path the user sees is the one that
      // is checked for existence and then written.
      m_utm.refreshElement("FILE_NAME");  //$NON-NLS-1
      //----- Present a message to the user to overwrite the file if it already exists
      if (new File(m_sFileName).exists())
      {
         DBU_TaskMessage existingFileMsg = new DBU_TaskMessage(MessageFormat.format(m_env.getString("FILE_ALREADY_EXISTS_PROMPT"), //$NON-NLS-1
                                                                                    new Object[] { m_sFileName }),
                                                               3, 3, m_env, m_utm);
         // Any answer other than 3 rejects the change, which keeps the dialog open without writing
         // the file.
         if (existingFileMsg.display() != 3)
            throw new IllegalUserDataException();
      }
   }



   /**
    * Method to implement DataBean interface.
    *
   **/
   @Override
   public void load()
   {
      //----- Create value descriptor for character sets
      m_vdCharacterSet = new ValueDescriptor[2];
      // Entry 0 (ASCII) is the default whenever no valid saved character set exists.
      m_vdCharacterSet[0] = new ValueDescriptor(CHARACTER_SET_ID.ASCII, m_env.getString("ASCII")); //$NON-NLS-1
      m_vdCharacterSet[0].setUserObject(CHARACTER_SET_NAMES.ASCII);
      m_vdCharacterSet[1] = new ValueDescriptor(CHARACTER_SET_ID.UTF_8, m_env.getString("UTF_8")); //$NON-NLS-1
      m_vdCharacterSet[1].setUserObject(CHARACTER_SET_NAMES.UTF_8);
      //----- Create value descriptor for file formats
      m_vdFileType = new ValueDescriptor[6];
      //----- CSV
      DBU_FileFilter filter = new DBU_FileFilter(EXTENSIONS.CSV, m_env.getString("FILE_FILTER_CSV"));  //$NON-NLS-1
      // Entry 0 (CSV) is the default file type. Each title is the filter description, which
      // showFileChooser relies on when it maps the chosen filter back to a type.
      m_vdFileType[0] = new ValueDescriptor(FILE_FORMAT_ID.CSV, filter.getDescription());
      m_vdFileType[0].setUserObject(filter);
      //----- TAB
      filter = new DBU_FileFilter(EXTENSIONS.TAB, m_env.getString("FILE_FILTER_TAB_DELIMITED"));  //$NON-NLS-1
      m_vdFileType[1] = new ValueDescriptor(FILE_FORMAT_ID.TAB, filter.getDescription());
      m_vdFileType[1].setUserObject(filter);
      //----- LOTUS 123
      filter = new DBU_FileFilter(EXTENSIONS.LOTUS_123, m_env.getString("FILE_FILTER_LOTUS_123"));  //$NON-NLS-1
      m_vdFileType[2] = new ValueDescriptor(FILE_FORMAT_ID.LOTUS_123, filter.getDescription());
      m_vdFileType[2].setUserObject(filter);
      //----- EXCEL XML
      filter = new DBU_FileFilter(EXTENSIONS.EXCEL_XML, m_env.getString("FILE_FILTER_MS_XML"));  //$NON-NLS-1
      m_vdFileType[3] = new ValueDescriptor(FILE_FORMAT_ID.EXCEL_XML, filter.getDescription());
      m_vdFileType[3].setUserObject(filter);
      //----- EXCEL 4.0
      filter = new DBU_FileFilter(EXTENSIONS.EXCEL, m_env.getString("FILE_FILTER_MS_EXCEL_40"));  //$NON-NLS-1
      // Both Excel entries use "xls", so only their descriptions tell them apart in title lookups.
      m_vdFileType[4] = new ValueDescriptor(FILE_FORMAT_ID.EXCEL_40, filter.getDescription());
      m_vdFileType[4].setUserObject(filter);
      //----- EXCEL 3.0
      filter = new DBU_FileFilter(EXTENSIONS.EXCEL, m_env.getString("FILE_FILTER_MS_EXCEL_30"));  //$NON-NLS-1
      m_vdFileType[5] = new ValueDescriptor(FILE_FORMAT_ID.EXCEL_30, filter.getDescription());
      m_vdFileType[5].setUserObject(filter);
      //----- Load the persisted settings values if they exist
      loadSavedSettings();
   }



   /**
    * Method to load the persisted settings for the dialog.
    *
   **/
   private void loadSavedSettings()
   {
      //----- Retrieve the registry node
      RegistryNode regNode = getRegistryNode();
      //----- If the registry node was successfully retrieved
      if (regNode != null)
      {
         //----- Retrieve the selected file format
         String sValue = (String)regNode.getObjectValue(FILE_FORMAT_REGISTRY_KEY, FILE_FORMAT_ID.CSV);
         // A missing, unknown or out-of-date stored name falls back to the first entry.
         ValueDescriptor vdFormat = DBU_Tools.getValueDescriptorByInternalName(m_vdFileType, sValue);
         m_sFileType = vdFormat == null ? m_vdFileType[0].getTitle() : vdFormat.getTitle();
         //----- Retrieve the selected character set
         sValue = (String)regNode.getObjectValue(CHARACTER_SET_REGISTRY_KEY, m_vdCharacterSet[0].getName());
         ValueDescriptor vdCharSet = DBU_Tools.getValueDescriptorByInternalName(m_vdCharacterSet, sValue);
         m_sCharacterSet = vdCharSet == null ? m_vdCharacterSet[0].getTitle() : vdCharSet.getTitle();
         //----- Retrieve the include column headings value
         m_bIncludeColumnHeadings = regNode.getBooleanValue(INCLUDE_HEADINGS_REGISTRY_KEY, true);
         //----- Retrieve the launch associated program flag
         m_bLaunchAssociatedProgram = regNode.getBooleanValue(LAUNCH_PROGRAM_REGISTRY_KEY, false);
         //----- Retrieve the last directory accessed (or use current directory if none available)
         sValue = (String)regNode.getObjectValue(LAST_PATH_REGISTRY_KEY, System.getProperty("user.dir"));  //$NON-NLS-1
         //----- Construct the file name as the combination of the last accessed directory and the file name
         m_sFileName = sValue + File.separator + appendFileExtension(m_env.getString("UNTITLED"));  //$NON-NLS-1
      }
      else
      {
         // These defaults match the fallback values used when the registry node exists but holds
         // no settings.
         m_sFileType = m_vdFileType[0].getTitle();
         m_sCharacterSet = m_vdCharacterSet[0].getTitle();
         m_bIncludeColumnHeadings = true;
         m_bLaunchAssociatedProgram = false;
         m_sFileName = System.getProperty("user.dir") + File.separator + appendFileExtension(m_env.getString("UNTITLED"));  //$NON-NLS-1
      }
   }



   /**
    * Method to implement DataBean interface.
    *
   **/
   @Override
   public void save()
   {
   }



   /**
    * Method to save the current settings of the dialog.
    *
   **/
   private void saveSettings()
   {
      // Any failure here is only traced, so the save to file still goes ahead.
      try
      {
         //----- Retrieve the registry node
         RegistryNode regNode = getRegistryNode();
         //----- If the registry node was successfully retrieved
         if (regNode != null)
         {
            //----- Save the last accessed directory for the current file name
            regNode.putValue(LAST_PATH_REGISTRY_KEY, new File(m_sFileName).getParent());
            //----- Save the selected file format
            ValueDescriptor vdFormat = DBU_Tools.getValueDescriptorByTitle(m_vdFileType, m_sFileType);
            // A title that cannot be found is not written, and the value stored earlier stays.
            if (vdFormat != null)
               regNode.putValue(FILE_FORMAT_REGISTRY_KEY, vdFormat.getName());
            //----- Save the selected character set
            ValueDescriptor vdCharSet = DBU_Tools.getValueDescriptorByTitle(m_vdCharacterSet, m_sCharacterSet);
            if (vdCharSet != null)
               regNode.putValue(CHARACTER_SET_REGISTRY_KEY, vdCharSet.getName());
            //----- Save the include column headings value
            regNode.putBooleanValue(INCLUDE_HEADINGS_REGISTRY_KEY, m_bIncludeColumnHeadings);
            //----- Save the launch associated program flag
            regNode.putBooleanValue(LAUNCH_PROGRAM_REGISTRY_KEY, m_bLaunchAssociatedProgram);
            //----- Flush the registry node
            regNode.flush();
         }
      }
      catch (Exception e)
      {
         //----- If an exception occurred, just trace it for debugging purposes
         DBU_Tools.trace("Exception saving ResultSet Converter dialog preferences", e);  //$NON-NLS-1
      }
   }



   /**
    * Method to retrieve the registry node for this data bean.
    *
    *
    * @return  The registry node used to store and retrieve persisted settings, or null if it is not available.
    *
   **/
   private RegistryNode getRegistryNode()
   {
      //----- Create the new registry node which will store the persisted settings
      if (m_registryNode == null)
         m_registryNode = DBU_Environment.getOrCreateRegistryNode(m_env.getCciContext(), REGISTRY_NODE);
      // The node is cached once it is found. A null result is retried on the next call.
      return (m_registryNode);
   }



   /**
    * Method to set the file name entered by the user.
    *
    * @param fileName            The file name, trimmed before it is stored; null is stored as an empty string.
    *
    * @throws IllegalUserDataException  If the value of the dataBean is invalid.
    *
   **/
   public void setFileName(String fileName) throws IllegalUserDataException
   {
      // Trimming here means verifyChanges and appendFileExtension never see leading or trailing
      // spaces.
      m_sFileName = (fileName == null ? "" : fileName.trim());  //$NON-NLS-1
   }



   /**
    * Method to retrieve the file name entered by the user.
    *
   **/
   public String getFileName()
   {
      return (m_sFileName);
   }



   /**
    * Method to set the file type selected by the user.
    *
    * @param selectedFileType    Type of file results will be stored in.
    *
    * @throws IllegalUserDataException  If the value of the dataBean is invalid.
    *
   **/
   public void setFileType(String selectedFileType) throws IllegalUserDataException
   {
      // Receives the title shown in the dialog, not the internal FILE_FORMAT_ID name.
      m_sFileType = selectedFileType;
   }



   /**
    * Method to retrieve the file type selected by the user.
    *
   **/
   public String getFileType()
   {
      return (m_sFileType);
   }



   /**
    * Method to retrieve the list of supported file types.
    *
   **/
   public ValueDescriptor[] getFileTypeList()
   {
      // Returns the array itself, not a copy. It is null until load() runs.
      return (m_vdFileType);
   }



   /**
    * Method to set the character set selected by the user.
    *
    * @param characterSet    Character set to be used in converted file.
    *
    * @throws IllegalUserDataException  If the value of the dataBean is invalid.
    *
   **/
   public void setCharacterSet(String characterSet) throws IllegalUserDataException
   {
      // Receives the title shown in the dialog, not the internal CHARACTER_SET_ID name.
      m_sCharacterSet = characterSet;
   }



   /**
    * Method to retrieve the character set selected by the user.
    *
   **/
   public String getCharacterSet()
   {
      return (m_sCharacterSet);
   }



   /**
    * Method to retrieve the list of supported character sets.
    *
   **/
   public ValueDescriptor[] getCharacterSetList()
   {
      // Returns the array itself, not a copy. It is null until load() runs.
      return (m_vdCharacterSet);
   }



   /**
    * Method to set whether or not column headings should be shown.
    *
    * @param bIncludeColumnHeadings    Flag identifying whether or not column headings should be shown.
    *
    * @throws IllegalUserDataException  If the value of the dataBean is invalid.
    *
   **/
   public void setIncludeColumnHeadings(boolean bIncludeColumnHeadings) throws IllegalUserDataException
   {
      m_bIncludeColumnHeadings = bIncludeColumnHeadings;
   }



   /**
    * Method to determine if the column heading flag is set (should column headings be shown?).
    *
   **/
   public boolean isIncludeColumnHeadings()
   {
      return (m_bIncludeColumnHeadings);
   }



   /**
    * Method to set whether or not the associated program should be launched after the save.
    *
    * @param bLaunchAssociatedProgram    Flag identifying whether or not associated program should be launched
    *                                    after save is completed.
    *
    * @throws IllegalUserDataException  If the value of the dataBean is invalid.
    *
   **/
   public void setLaunchAssociatedProgram(boolean bLaunchAssociatedProgram) throws IllegalUserDataException
   {
      m_bLaunchAssociatedProgram = bLaunchAssociatedProgram;
   }



   /**
    * Method to determine if the launch associated program flag is set.
    *
   **/
   public boolean isLaunchAssociatedProgram()
   {
      return (m_bLaunchAssociatedProgram);
   }



   private static String getCopyright()
   {
      return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
   }
}
