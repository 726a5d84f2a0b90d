package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_SortSequence;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.MessageFormat;
import java.util.Vector;

/**
*
* Data bean that lets the user select columns and create new statistics for them.
*
*/
public class DBF_Stats_NewStatisticBean extends DBU_UTMDataBean
      implements  com.ibm.ui.framework.TaskActionListener,
                com.ibm.ui.framework.TaskSelectionListener
{

   private DBF_Stats_DataManager m_statsDataManager = null;
   private Vector m_statsObjectList = new Vector();
   private static final int AVAILABLE_GRID_COLUMN_COUNT = 5;
   private static final int COLUMN_NAME_COLUMN = 0,
                            COLUMN_TYPE_COLUMN = 1,
                            PARTITION_NAME_COLUMN = 2,
                            COLUMN_LENGTH_COLUMN = 3,
                            COLUMN_DESCRIPTION_COLUMN = 4;

   private static final String BLANK_LANGUAGE_IDENTIFIER = "BLANK";


   /**
    * Indices into each selected-grid row. Columns 3 and 4 exist only at V6R1 or later, and every
    * access to them sits behind the same release check, because on older releases index 3 is the
    * manual aging column.
    */
   private int SELECTED_GRID_COLUMN_COUNT = 6,
                SELECTED_COLUMN_NAME_COLUMN = 0,
                SELECTED_PARTITION_NAME_COLUMN = 1,
                SELECTED_STATISTIC_NAME_COLUMN = 2,
                SELECTED_NLSS_TABLE_COLUMN = 3,
                SELECTED_NLSS_LANGID_COLUMN = 4,
                SELECTED_MANUAL_AGING_COLUMN = 5;
// Property arrays

   private ItemDescriptor[][] m_idAvailableGrid;
   private ColumnDescriptor[] m_cdAvailableGridStructure;
   private int [] m_iAvailableGridSelection;
   private String [] m_sAvailablePartitionColumn;
   private ItemDescriptor[] m_idAvailablePartitionColumn; // A list of all the avaliable partitions.
   private ItemDescriptor[][] m_idSelectedGrid;
   private ColumnDescriptor[] m_cdSelectedGridStructure;
   private int [] m_iSelectedGridSelection;
   private ValueDescriptor [] m_vdLanguageIDs;

  // SETTER FOR AVAILABLE PARTITION COLUMN SELECTIONS.
  /**
   *   Sets the choice currently selected in the available partition column.
   *
   *   @param sarg String[] The choice currently selected in the available partition column.
   **/
   public void setAvailablePartitionColumnSelection(String [] sarg)
     throws IllegalUserDataException
   {
      m_sAvailablePartitionColumn = sarg;
   }

  // GETTER FOR AVAILABLE PARTITION COLUMN SELECTIONS.
  /**
   *   Returns the value currently selected in the available partition column.
   *
   *   @return String[] The value currently selected in the available partition column.
   **/
   public String [] getAvailablePartitionColumnSelection()
   {
      return m_sAvailablePartitionColumn;
   }
  // SETTER FOR AVAILABLE PARTITION COLUMN LIST.
  /**
   *   Sets the list of all avaliable partition names.
   *
   *   Each ItemDescriptor in the array represents an avaliable partition name.
   *
   *   @param arg ItemDescriptor[] The list of available partition names.
   **/
   public void setAvailablePartitionColumnList(
      ItemDescriptor[] arg
      ) throws IllegalUserDataException
   {

       m_idAvailablePartitionColumn = arg;
   }
   // GETTER FOR AVAILABLE PARTITION NAME LIST.
  /**
   *   Returns the list of all available partition names.
   *
   *   Each ItemDescriptor in the array represents an available partition name.
   *
   *   @return ItemDescriptor[] The list of avaliable partition names.
   **/
   public ItemDescriptor[] getAvailablePartitionColumnList()
   {
      return m_idAvailablePartitionColumn;
   }
   // SETTER FOR AVAILABLE GRID SELECTION.

  /**
   *   Sets the choices currently selected in the available grid.
   *
   *   @param arg int[] The choices currently selected in the available grid.
   **/
   public void setAvailableGridSelection(int[] arg)
     throws IllegalUserDataException
   {
      m_iAvailableGridSelection = arg;
   }

  // GETTER FOR AVAILABLE GRID SELECTION.
  /**
   *   Returns the choices currently selected in the available grid.
   *
   *   @return int[] The choices currently selected in the avaliable grid.
   **/
   public int[] getAvailableGridSelection()
   {
      return m_iAvailableGridSelection;
   }


  // SETTER FOR AVAILABLE GRID ROWS.
  /**
   *   Sets the list of available statistics.
   *
   *   Each element of the array represents a row
   *   to be displayed in the grid.  Each row must have
   *   AVAILABLE_GRID_COLUMN_COUNT elements.
   *
   *   @param i int The grid row
   *   @param arg ItemDescriptor[] The list of ItemDescriptors representing available statistics.
   **/
   public void setAvailableGridRowAt(int i, ItemDescriptor[]  arg)
    throws IllegalUserDataException
   {
    m_idAvailableGrid[i] = arg;
   }


  // GETTER FOR AVAILABLE GRID ROWS.
  /**
   *   Returns the list of ItemDescriptors representing available statistics.
   *
   *   Each element of the array represents a row
   *   to be displayed in the grid.  Each row must have
   *   AVAILABLE_GRID_COLUMN_COUNT elements.
   *
   *   @param i int The grid row
   *   @return ItemDescriptor[] The list of avaliable statistics.
   **/
   public ItemDescriptor[] getAvailableGridRowAt(int i)
   {
      return m_idAvailableGrid[i];
   }


  // GETTER FOR AVAILABLE GRID ROW COUNT.
  /**
   *   Returns the number of completed rows in the grid, starting at row 0.
   *
   *   @return int The number of completed rows in the grid.
   **/
   public int getAvailableGridRowCount()
   {
    return m_idAvailableGrid.length;
   }


  // GETTER FOR AVAILABLE GRID ROW STATUS.
  /**
   *   Returns the status of the grid.
   *
   *   @return int The status of the grid.
   **/
   public int getAvailableGridRowStatus()
   {
    return 3;
   }


  // GETTER FOR AVAILABLE GRID ROW STRUCTURE.
  /**
   *   Returns the list of ColumnDescriptors that describe the structure of the available grid.
   *
   *   The structure must be valid before rows can be loaded into the grid.
   *
   *   @return ColumnDescriptor[] The ColumnDescriptors that describes the structure of the grid.
   **/
   public ColumnDescriptor[] getAvailableGridRowStructure()
   {
    return m_cdAvailableGridStructure;
   }

  // SETTER FOR SELECTED GRID SELECTION.

  /**
   *   Sets the choices currently selected in the selected grid.
   *
   *   @param arg int[] The choices currently selected in the selected grid.
   **/
   public void setSelectedGridSelection(int[] arg)
         throws IllegalUserDataException
   {
      m_iSelectedGridSelection = arg;
   }


   // GETTER FOR SELECTED GRID SELECTION.
   /**
   *   Returns the choices currently selected in the selected grid.
   *
   *   @return int[] The choices currently selected in the selected grid.
   **/
   public int[] getSelectedGridSelection()
   {
      return m_iSelectedGridSelection;
   }




  // SETTER FOR SELECTED GRID ROWS.
  /**
   *   Sets the items currently selected for statistic collection.
   *
   *   Each element of the array represents a row
   *   to be displayed in the grid.  Each row must have
   *   SELECTED_GRID_COLUMN_COUNT elements.
   *
   *   @param i int The grid row
   *   @param arg ItemDescriptor[] The list of ItemDescriptors representing currently selected statistics.
   **/
   public void setSelectedGridRowAt(int i, ItemDescriptor[]  arg)
    throws IllegalUserDataException
   {
      m_idSelectedGrid[i] = arg;
   }


  // GETTER FOR SELECTED GRID ROWS.
  /**
   *   Returns the list of ItemDescriptors representing currently selected statistics.
   *
   *   Each element of the array represents a row
   *   to be displayed in the grid.  Each row must have
   *   SELECTED_GRID_COLUMN_COUNT elements.
   *
   *   @param i int The grid row
   *   @return ItemDescriptor[] The list of selected statistics.
   **/
   public ItemDescriptor[] getSelectedGridRowAt(int i)
   {
      return m_idSelectedGrid[i];
   }


  // GETTER FOR SELECTED GRID ROW COUNT.
  /**
   *   Returns the number of completed rows in the grid, starting at row 0.
   *
   *   @return int The number of completed rows in the grid.
   **/
   public int getSelectedGridRowCount()
   {
      return m_idSelectedGrid.length;
   }


  // GETTER FOR SELECTED GRID ROW STATUS.
  /**
   *   Returns the status of the grid.
   *
   *   @return int The status of the grid.
   **/
   public int getSelectedGridRowStatus()
   {
      return 3;
   }


  // GETTER FOR SELECTED GRID ROW STRUCTURE.
  /**
   *   Returns the list of ColumnDescriptors that describe the structure of the selected grid.
   *
   *   The structure must be valid before rows can be loaded into the grid.
   *
   *   @return ColumnDescriptor[] The ColumnDescriptors that describes the structure of the grid.
   **/
   public ColumnDescriptor[] getSelectedGridRowStructure()
   {
      return m_cdSelectedGridStructure;
   }


// Property methods

   /**
   *   Performs initialization.
   *   Builds the structures of both grids and fills the available grid.
   **/
   public void load()
   {

      // The selected grid starts empty; rows are only appended by Add and removed by Remove.
      m_idSelectedGrid = new ItemDescriptor[0][0];
      m_cdSelectedGridStructure = new ColumnDescriptor[0];
      m_iSelectedGridSelection = new int[0];
      // setDataManager must have been called before load; its statistic objects drive the
      // available grid.
      m_statsObjectList =  m_statsDataManager.getOneCopyOfStatisticObjects();
      m_cdAvailableGridStructure = new ColumnDescriptor[AVAILABLE_GRID_COLUMN_COUNT];
      m_cdAvailableGridStructure[COLUMN_NAME_COLUMN] = new ColumnDescriptor("A_COLUMN_NAME",m_env.getString("COLUMN_NAME"),true);
      m_cdAvailableGridStructure[COLUMN_TYPE_COLUMN] = new ColumnDescriptor("A_DATA_TYPE",m_env.getString("DATA_TYPE"),true);
      m_cdAvailableGridStructure[PARTITION_NAME_COLUMN] = new ColumnDescriptor("A_PARTITION", m_env.getString("PARTITION"),true);
      m_cdAvailableGridStructure[COLUMN_LENGTH_COLUMN] = new ColumnDescriptor("A_COLUMN_LENGTH",
                                                                m_env.getString("LENGTH"),true);
      m_cdAvailableGridStructure[COLUMN_DESCRIPTION_COLUMN] = new ColumnDescriptor("A_DESCRIPTION", m_env.getString("DESCRIPTION"),true);
      if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0))
      {
          m_cdSelectedGridStructure = new ColumnDescriptor[SELECTED_GRID_COLUMN_COUNT];
          m_cdSelectedGridStructure[SELECTED_NLSS_TABLE_COLUMN] = new ColumnDescriptor("S_NLSS_TABLE",m_env.getString("SORT_SEQUENCE"),true);
          m_cdSelectedGridStructure[SELECTED_NLSS_LANGID_COLUMN] = new ColumnDescriptor("S_NLSS_LANDID",m_env.getString("LANGUAGE_IDENTIFIER"),true);
      }
      else
      {
        // Below V6R1 the two sort sequence columns are dropped, so the count goes from 6 to 4 and
        // manual aging moves from index 5 to 3. These indices are instance fields because of this
        // shift, and load must run only once per bean, since each call on an older release
        // subtracts 2 again.
        SELECTED_GRID_COLUMN_COUNT = SELECTED_GRID_COLUMN_COUNT - 2;
        SELECTED_MANUAL_AGING_COLUMN -= 2;
        m_cdSelectedGridStructure = new ColumnDescriptor[SELECTED_GRID_COLUMN_COUNT];


      }
      m_cdSelectedGridStructure[SELECTED_COLUMN_NAME_COLUMN] = new ColumnDescriptor("S_COLUMN_NAME",m_env.getString("COLUMN_NAME"),true);
      m_cdSelectedGridStructure[SELECTED_PARTITION_NAME_COLUMN] = new ColumnDescriptor("S_PARTITION",m_env.getString("PARTITION"),true);
      m_cdSelectedGridStructure[SELECTED_STATISTIC_NAME_COLUMN] = new ColumnDescriptor("S_STATISTIC_NAME",m_env.getString("STATISTIC_NAME"),false);
      m_cdSelectedGridStructure[SELECTED_MANUAL_AGING_COLUMN] = new ColumnDescriptor(
                                                                  "S_MANUAL_AGING",
                                                                  m_env.getString("MANUAL_AGING"),
                                                                  false);
      m_cdSelectedGridStructure[SELECTED_MANUAL_AGING_COLUMN].setType(4);
      // Now I have to build the available grid by parsing through the statistic objects and building the cell items.
      fillTheAvailableGrid();
   } /* load */

   /**
   *   Saves changes to the data. Called when the property page finishes.
   **/
   public void save()
   {

   } /* save */


   private void fillTheAvailableGrid()
   {
      Vector workAvailGridVectors= new Vector();
      boolean columnAlreadyInAvailableGrid = false;
      for (int  x = 0; x < m_statsObjectList.size(); x ++)
      {

         // Only the first column of each statistic is considered, and columns are kept once by
         // long name, so several statistics on the same column give a single available row.
         DBF_Stats_ColumnData columnThatWeNeed = (DBF_Stats_ColumnData)((DBF_Statistic)m_statsObjectList.elementAt(x)).getColumnData().elementAt(0);
         columnAlreadyInAvailableGrid = false;
         for (int  y =0; y < workAvailGridVectors.size(); y ++)
         {

            if (columnThatWeNeed.getLongName().equals(((DBF_Stats_ColumnData)workAvailGridVectors.elementAt(y)).getLongName()) )
            {
               columnAlreadyInAvailableGrid = true;
               break;
            }

         }
         if (!(columnAlreadyInAvailableGrid))
         {
            workAvailGridVectors.addElement(columnThatWeNeed);
         }
      }
      // With no statistics the grid array is left unassigned here.
      if (workAvailGridVectors.size() > 0 )
      {
         m_idAvailableGrid = new ItemDescriptor[workAvailGridVectors.size()][AVAILABLE_GRID_COLUMN_COUNT];
      }
      DBU_Tools.trace("Filling the available grid with number stats = "+workAvailGridVectors.size());
      for (int x = 0; x < workAvailGridVectors.size(); x ++)
      {
         DBF_Stats_ColumnData grabInfo = (DBF_Stats_ColumnData)workAvailGridVectors.elementAt(x);
         m_idAvailableGrid[x][COLUMN_NAME_COLUMN] = new ItemDescriptor(x+"CNAME"+grabInfo.getLongName(),grabInfo.getLongName());
         m_idAvailableGrid[x][COLUMN_TYPE_COLUMN] = new ItemDescriptor(x+"TYPE"+grabInfo.getSQLType(),grabInfo.getSQLType());
         // The partition choices belong to the column structure, so the same list applies to every
         // row.
         m_cdAvailableGridStructure[PARTITION_NAME_COLUMN].setEnumeratedValues(m_statsDataManager.getPartitionListAsStrings());
         m_idAvailableGrid[x][COLUMN_LENGTH_COLUMN] = new ItemDescriptor(x+"LENGTH"+grabInfo.getlengthDisplayed(),grabInfo.getlengthDisplayed());
         m_idAvailableGrid[x][COLUMN_DESCRIPTION_COLUMN] = new ItemDescriptor(x+"DESC"+grabInfo.getText(),grabInfo.getText());
         m_idAvailableGrid[x][COLUMN_NAME_COLUMN].setUserObject(( DBF_Statistic)m_statsObjectList.elementAt(x));
      }
   }

// ACTION PROCESSORS

   private void addToTheSelectedGrid(DBF_Statistic todaysStatistic)
   {
       DBF_Stats_ColumnData grabInfo = (DBF_Stats_ColumnData)todaysStatistic.getColumnData().elementAt(0);
       String statName = "";
       String agingMe = null;

       // An empty or "*GEN" name counts as system generated.
       if ((todaysStatistic.getLongName().equals(""))||(todaysStatistic.getLongName().equals("*GEN")))
       {
          statName = m_env.getString("SYSTEM_GENERATED_NAME");
       }
       else
       {
          statName = todaysStatistic.getLongName();
       }
       // Aging starts as "false" for an unnamed statistic or one on system aging, and as "true"
       // otherwise.
       if (todaysStatistic.getLongName().equals(""))
       {
          agingMe = "false";
       }
       else if (todaysStatistic.getagingMode().equals("*SYS"))
       {
          agingMe =  "false";
       }
       else agingMe =  "true";

      Vector workAvailGridVectors= new Vector();
      for (int x  = 0; x < m_idSelectedGrid.length; x++)
      {
         workAvailGridVectors.addElement(m_idSelectedGrid[x]);
      }
      // Grows the grid by one row: existing rows are copied into a new array one longer, and the
      // new row at the last index is filled below. Row length follows SELECTED_GRID_COLUMN_COUNT,
      // so cells 3 and 4 exist only at V6R1 or later.
      m_idSelectedGrid = new ItemDescriptor[m_idSelectedGrid.length+1][SELECTED_GRID_COLUMN_COUNT];
      workAvailGridVectors.copyInto(m_idSelectedGrid);
      int appendAtLocation = m_idSelectedGrid.length - 1;
	  // Identifiers include the row index so two rows for the same column stay distinct.
	  m_idSelectedGrid[appendAtLocation][SELECTED_COLUMN_NAME_COLUMN] = new ItemDescriptor(
														appendAtLocation + "SELCNAME" + grabInfo.getLongName(),
														grabInfo.getLongName());
      m_idSelectedGrid[appendAtLocation][SELECTED_PARTITION_NAME_COLUMN]= new ItemDescriptor("PNAME"+appendAtLocation+grabInfo.getLongName()+"SELppaprtAGE",
                                                                          todaysStatistic.getPartitionName());
      // The cell title always starts as the system-generated label; statName only feeds the item
      // identifier. buildList turns that label back into *GEN unless the user edits the cell.
      m_idSelectedGrid[appendAtLocation][SELECTED_STATISTIC_NAME_COLUMN] = new ItemDescriptor(statName+appendAtLocation+grabInfo.getLongName()+"SELSTAT",
                                                                              m_env.getString("SYSTEM_GENERATED_NAME"));
      if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0))
      {
        // New rows default to the job sort sequence, the first of the four choices. The choices
        // are reloaded on every add, which also refreshes m_vdLanguageIDs.
        m_idSelectedGrid[appendAtLocation][SELECTED_NLSS_TABLE_COLUMN] = new ItemDescriptor(statName+appendAtLocation+grabInfo.getLongName()+"JOB",
                                                             m_env.getString("SORT_SEQUENCE_JOB"));
        m_cdSelectedGridStructure[SELECTED_NLSS_TABLE_COLUMN].setEnumeratedValues(getChoicesForNLSSTable());
        m_cdSelectedGridStructure[SELECTED_NLSS_TABLE_COLUMN].setReadOnly(false);
        m_cdSelectedGridStructure[SELECTED_NLSS_LANGID_COLUMN].setEnumeratedValues(getChoicesForNLSSLangId());
      }

      m_idSelectedGrid[appendAtLocation][SELECTED_MANUAL_AGING_COLUMN] = new ItemDescriptor("TRUE"+appendAtLocation+grabInfo.getLongName()+"SELAGE",
                                                                     agingMe);
      m_idSelectedGrid[appendAtLocation][SELECTED_COLUMN_NAME_COLUMN].setUserObject(todaysStatistic);
      DBU_Tools.trace("Number of entries in the selected grid after adding is = "+m_idSelectedGrid.length );

   }



   public String[] getChoicesForNLSSTable()
   {
      String [] choices = new String[4];
      choices[0]=m_env.getString("SORT_SEQUENCE_JOB");
      choices[1] = m_env.getString("SORT_SEQUENCE_HEX");
      choices[2]= m_env.getString("SORT_SEQUENCE_LANGIDSHR");
      choices[3] = m_env.getString("SORT_SEQUENCE_LANGIDUNQ");

      return  choices;
   }
   public String[] getChoicesForNLSSLangId()
   {
      Object[] temp = DBU_Tools.getLanguageIdListAsValuesAndStrings(false,true,false,m_env);
      // Keeps the value descriptors parallel to the returned display strings; buildList maps the
      // chosen language identifier back through them. Rows reach the selected grid only through
      // addToTheSelectedGrid, which calls this first, so the list is set before buildList needs it
      // at V6R1 or later.
      m_vdLanguageIDs = (ValueDescriptor[])temp[0];
      return  (String[])temp[1];
   }


  /* Sets the data manager that supplies the statistic objects.
   */

   public void setDataManager(DBF_Stats_DataManager stats)
   {
      m_statsDataManager = stats;
   }

   public void actionPerformed(com.ibm.ui.framework.TaskActionEvent event)
   {


       String aCommand = event.getActionCommand();
       int status = 1;
       // Here recieve the action command for the buttons.
       if (aCommand.equals("DBF_STATS_NEW_COLLECTBACK")   )

       {

          try
          {
             // Collect first; on success open the background job status dialog.
             status = collectIt("*BACKGROUND",false);
             if (status == 0)
             {
                DBU_Tools.trace("launch of collect background :");
                // Only a status of 0 from collectIt opens the job status dialog; this dialog is
                // then disposed and control passes to the new one.
                DBF_Stats_ChangeBackgroundCollection jobStatusBean = new DBF_Stats_ChangeBackgroundCollection();
                UserTaskManager alterChoicesJobStatusMRI = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI2","DBF_Stats_Change_Bckgrnd_Job_Status",new DataBean[] {jobStatusBean,this},null,m_utm);
                jobStatusBean.setUTM(alterChoicesJobStatusMRI);
                jobStatusBean.setEnvironment(m_env);
                jobStatusBean.load();
                alterChoicesJobStatusMRI.invoke(); // invoke UTM
                m_utm.dispose(); // dispose of parent UTM

             } // if I got success (0) from the collect routine.
          } // try
          catch (Exception e)
          {
             DBU_Tools.trace("Error message: " + e.getMessage());
             DBU_TaskMessage msg = new DBU_TaskMessage(e, m_env, m_utm);
             msg.display();
          }
      } // if COLLECT BACKGROUND pressed

      else if (aCommand.equals("DBF_STATS_NEW_COLLECTIMMED"))  // If collect immidiate was selected.

      {

          // Immediate collection passes true, so collectIt disposes this dialog after submitting.
          collectIt("*IMMEDIATE",true);



      } //collect immed

      else if (aCommand.equals("DBF_STATS_NEW_ESTIMATE"))  // if estimate pressed.

      {

          collectIt("*ESTIMATE",false);



      } //estimated pressed

     else if (aCommand.equals("DBF_STATS_NEW_ADD"))
      {
         // Stores pending grid edits first so the partition chosen in column 2 of each available
         // row is the one read below.
         m_utm.storeAllElements();
         // Get the select elements from the available grid.
         int [] rowThatAreSelected = m_utm.getSelectedRows("DBF_TABLE_AVAILABLE_COLUMNS");
         for (int  x = 0; x < rowThatAreSelected.length; x++)
         {
            ItemDescriptor[] columns =  m_utm.getRow ("DBF_TABLE_AVAILABLE_COLUMNS",rowThatAreSelected[x]);
            // Each selected row gets its own object from partialClone, marked for collection and
            // given the chosen partition, then appended as a new selected-grid row.
            DBF_Statistic generic = ((DBF_Statistic)columns[0].getUserObject()).partialClone();
            DBU_Tools.trace("part name in avail grid "+columns[2].getTitle());
            generic.setSelectedForCollection(true);
            generic.setPartitionName(columns[2].getTitle());
            addToTheSelectedGrid(generic);
         }
         m_utm.refreshElement("DBF_TABLE_SELECTED_COLUMNS");
         m_utm.refreshElement("DBF_TABLE_AVAILABLE_COLUMNS");
         // Clears the available selection, so the check below disables Add until the user selects
         // rows again.
         m_utm.setSelectedRows ("DBF_TABLE_AVAILABLE_COLUMNS", new int[0]);
         m_utm.setEnabled("DBF_STATS_NEW_COLLECTIMMED", getSelectedGridRowCount()>0);
         m_utm.setEnabled("DBF_STATS_NEW_ESTIMATE", getSelectedGridRowCount()>0);
         m_utm.setEnabled("DBF_STATS_NEW_COLLECTBACK", getSelectedGridRowCount()>0);
         m_utm.setEnabled("DBF_STATS_NEW_REMOVE", (m_utm.getSelectedRows("DBF_TABLE_SELECTED_COLUMNS").length>0));
         m_utm.setEnabled("DBF_STATS_NEW_ADD",  (m_utm.getSelectedRows("DBF_TABLE_AVAILABLE_COLUMNS").length>0));
      }

      else if (aCommand.equals("DBF_STATS_NEW_REMOVE"))
      {
         m_utm.storeAllElements();
         // Get the selected elements from the selected grid and remove them accordingly
         int [] rowsToDelete = m_utm.getSelectedRows("DBF_TABLE_SELECTED_COLUMNS");
         Vector workSelectedGridVectors= new Vector();
         for (int  x = 0; x < m_idSelectedGrid.length; x ++)
         {
            workSelectedGridVectors.addElement(m_idSelectedGrid[x]);
         }
         // Deletes from the highest selected index down so earlier removals do not move rows still
         // to be removed; this relies on the selected rows arriving in ascending order.
         for (int  x = rowsToDelete.length; x >  0; x--)
         {
            workSelectedGridVectors.removeElementAt(rowsToDelete[x-1]);
         }
         m_idSelectedGrid = new ItemDescriptor[workSelectedGridVectors.size()][SELECTED_GRID_COLUMN_COUNT];
         workSelectedGridVectors.copyInto(m_idSelectedGrid);
         m_utm.refreshElement("DBF_TABLE_SELECTED_COLUMNS");
         m_utm.setSelectedRows ("DBF_TABLE_SELECTED_COLUMNS", new int[0]);
         m_utm.setEnabled("DBF_STATS_NEW_COLLECTIMMED", getSelectedGridRowCount()>0);
         m_utm.setEnabled("DBF_STATS_NEW_ESTIMATE", getSelectedGridRowCount()>0);
         m_utm.setEnabled("DBF_STATS_NEW_COLLECTBACK", getSelectedGridRowCount()>0);
         m_utm.setEnabled("DBF_STATS_NEW_REMOVE", (m_utm.getSelectedRows("DBF_TABLE_SELECTED_COLUMNS").length>0));
         m_utm.setEnabled("DBF_STATS_NEW_ADD",  (m_utm.getSelectedRows("DBF_TABLE_AVAILABLE_COLUMNS").length>0));
      }

   } /* actionPerformed */



   /**
    * Builds the request from the selected grid and submits it once per partition with the given
    * mode (*BACKGROUND, *IMMEDIATE or *ESTIMATE). Returns the status of the last submission, or 1
    * when the grid holds invalid input.
    */
   private int collectIt( String wheretodoit, boolean disposeOfUTM)
   {
      int status = 0;

      try
      {
         DBU_DatabaseObjectList submissionObject;
         DBU_DatabaseObjectList workingList = buildList();
         DBU_Tools.trace("Size of request list to start with: "+workingList.size());
         while (workingList.size() > 0)
         {
            String workPartitionName="";
            submissionObject = new DBU_DatabaseObjectList();
            workPartitionName = ((DBF_Statistic)workingList.elementAt(0)).getPartitionName();
            // Scans from the end so removeElementAt does not shift rows not yet visited. Each pass
            // takes every statistic whose partition name equals that of the first one left, so one
            // createNewStatData call covers exactly one partition; for partitions A, B, A the
            // first call gets both A entries (in reverse order) and the second gets B.
            for (int z = workingList.size()-1; z >=  0; z--)
            {
               DBU_Tools.trace("partname compare  = "+((DBF_Statistic)workingList.elementAt(z)).getPartitionName()+" ="+workPartitionName );
               if (((DBF_Statistic)workingList.elementAt(z)).getPartitionName().equals(workPartitionName) )
               {
                  submissionObject.addElement(((DBF_Statistic)workingList.elementAt(z)));
                  workingList.removeElementAt(z);
               }
            }
            DBU_Tools.trace("what is size of submission list = "+submissionObject.size());
            DBU_Tools.trace("What is left in the working list = "+workingList.size());
            try  // submit against this partition name
            {
               // status holds the result of the last submission; a failing partition sets 1,
               // shows its message and the loop goes on with the partitions that remain.
               status = m_statsDataManager.createNewStatData(submissionObject,wheretodoit);
            }
            catch (Exception e)
            {
               // An estimate reports its failure with different message arguments than a
               // collection does.
               DBU_TaskMessage msg = new DBU_TaskMessage(e.getMessage(),wheretodoit.equals("*ESTIMATE")?2:1,wheretodoit.equals("*ESTIMATE")?0:2, m_env, m_utm);
               msg.display();
               status = 1;

            }
         }
         // Enable the buttons
         m_utm.setEnabled("DBF_STATS_NEW_COLLECTIMMED", getSelectedGridRowCount()>0);
         m_utm.setEnabled("DBF_STATS_NEW_ESTIMATE", getSelectedGridRowCount()>0);
         m_utm.setEnabled("DBF_STATS_NEW_COLLECTBACK", getSelectedGridRowCount()>0);
         m_utm.setEnabled("DBF_STATS_NEW_REMOVE", (m_utm.getSelectedRows("DBF_TABLE_SELECTED_COLUMNS").length>0));
         m_utm.setEnabled("DBF_STATS_NEW_ADD",  (m_utm.getSelectedRows("DBF_TABLE_AVAILABLE_COLUMNS").length>0));
         // Only immediate collection closes the dialog here; background collection closes it in
         // actionPerformed after opening the job status dialog, and an estimate leaves it open.
         if (disposeOfUTM)
         {
		 m_utm.dispose();
         }
      }
      catch (IllegalUserDataException illegalUser)
      {
         DBU_TaskMessage msg = new DBU_TaskMessage(illegalUser, m_env, m_utm);
         msg.display();
         // Invalid input reports 1, so a background request does not open the job status dialog.
         status = 1;
      }
      return status;

   }
   private DBU_DatabaseObjectList  buildList()
      throws IllegalUserDataException

   {
    DBU_DatabaseObjectList newlyCreatedStatistics = new DBU_DatabaseObjectList();
    try {
   // Now I need to define my statistics in the datatbase.

      m_utm.storeAllElements();
      // Rebuilds each statistic from the current cell titles, writing into the DBF_Statistic held
      // as the row's user object, so each collect, estimate or background request reflects edits
      // made since the last one.
      for (int x = 0  ; x <  m_idSelectedGrid.length ; x ++)
      {
         DBF_Statistic  addToList = (DBF_Statistic) m_idSelectedGrid[x][SELECTED_COLUMN_NAME_COLUMN].getUserObject();
         DBU_Tools.trace("What is the value of name for item descriptor stat name ="+m_idSelectedGrid[x][SELECTED_COLUMN_NAME_COLUMN].getTitle());
         // Display text is turned back into request values: the system-generated label becomes
         // "*GEN" and, below, the all-partitions label becomes "*ALL".
         if (m_idSelectedGrid[x][SELECTED_STATISTIC_NAME_COLUMN].getTitle().equals(m_env.getString("SYSTEM_GENERATED_NAME")))  // system generated name
         {
             addToList.setLongName("*GEN");
         }
         else
         {
            addToList.setLongName(m_idSelectedGrid[x][SELECTED_STATISTIC_NAME_COLUMN].getTitle());
            // A user-supplied name longer than 128 characters stops the whole list, so nothing is
            // submitted for any row.
            if (addToList.getLongName().length() > 128)
            {

            	 throw new IllegalUserDataException(MessageFormat.format(m_env.getString("STATISTIC_NAME_TOO_LONG"), addToList.getLongName()));
            }
         }
         // Only the title "TRUE" selects user aging; the comparison ignores case, and
         // any other title yields "*SYS".
         if (m_idSelectedGrid[x][SELECTED_MANUAL_AGING_COLUMN].getTitle().equalsIgnoreCase("TRUE"))
         {
           addToList.setagingMode("*USER");
         }
         else
         {
           addToList.setagingMode("*SYS");
         }
         if (m_idSelectedGrid[x][SELECTED_PARTITION_NAME_COLUMN].getTitle().equals(m_env.getString("ALL_PARTITIONS")))
         {
            addToList.setPartitionName("*ALL");
         }
         else
         {
            addToList.setPartitionName(m_idSelectedGrid[x][SELECTED_PARTITION_NAME_COLUMN].getTitle());
         }
         if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0))
         {
             addToList.m_nlssUserInputLangID = "";
             String sortSequence = "";
             if (m_idSelectedGrid[x][SELECTED_NLSS_TABLE_COLUMN].getTitle().equals(m_env.getString("SORT_SEQUENCE_JOB")))
             {
               addToList.m_nlssUserInput = "*JOB";
             }
             else if (m_idSelectedGrid[x][SELECTED_NLSS_TABLE_COLUMN].getTitle().equals(m_env.getString("SORT_SEQUENCE_HEX")))
             {
               addToList.m_nlssUserInput = "*HEX";
             }
             else if (m_idSelectedGrid[x][SELECTED_NLSS_TABLE_COLUMN].getTitle().equals(m_env.getString("SORT_SEQUENCE_LANGIDSHR")))
             {
               addToList.m_nlssUserInput = "*LANGIDSHR";
               sortSequence = m_idSelectedGrid[x][SELECTED_NLSS_LANGID_COLUMN].getTitle();
               addToList.m_nlssUserInputLangID = DBU_Tools.getInternalNameFromValueDescriptorList(m_vdLanguageIDs,sortSequence);
               // The lookup yields this marker when no language identifier was chosen; both
               // language-identifier sort sequences need one, so the row is rejected.
               if(addToList.m_nlssUserInputLangID.equals(BLANK_LANGUAGE_IDENTIFIER))
               {
                   throw new IllegalUserDataException(m_env.getString("LANGUAGE_IDENTIFIER_MUST_BE_SPECFIED"));
               }
             }
             else if (m_idSelectedGrid[x][SELECTED_NLSS_TABLE_COLUMN].getTitle().equals(m_env.getString("SORT_SEQUENCE_LANGIDUNQ")))
             {
               addToList.m_nlssUserInput = "*LANGIDUNQ";
               sortSequence = m_idSelectedGrid[x][SELECTED_NLSS_LANGID_COLUMN].getTitle();
               addToList.m_nlssUserInputLangID = DBU_Tools.getInternalNameFromValueDescriptorList(m_vdLanguageIDs,sortSequence);
               if(addToList.m_nlssUserInputLangID.equals(BLANK_LANGUAGE_IDENTIFIER))
               {
                   throw new IllegalUserDataException(m_env.getString("LANGUAGE_IDENTIFIER_MUST_BE_SPECFIED"));
               }
             }
             else{
               // Any title that is not one of the four fixed choices is treated as a sort sequence
               // the user typed into the editable cell, and is parsed from that text.
               String [] internalNameArray = DBU_SortSequence.parseAndValidateSortSequence(m_env,m_idSelectedGrid[x][SELECTED_NLSS_TABLE_COLUMN].getTitle(),true);
              // this returns lang ID in position 0 and table name in position 1
               addToList.m_nlssUserInputLangID = internalNameArray[0];
               addToList.m_nlssUserInput = internalNameArray[1];
             }

         }
         newlyCreatedStatistics.addElement(addToList);
       }
           return newlyCreatedStatistics;
    }
    catch (IllegalUserDataException badUserStats)
    {
       throw badUserStats;
    }

}
   public void selectionChanged (TaskSelectionEvent event)
  {
      DBU_Tools.trace("task selection = "+ event.getElementName());
      // Add and Remove follow the selection in their own grid; the collect buttons depend only on
      // the selected row count and are not touched here.
      m_utm.setEnabled("DBF_STATS_NEW_REMOVE", (m_utm.getSelectedRows("DBF_TABLE_SELECTED_COLUMNS").length>0));
      m_utm.setEnabled("DBF_STATS_NEW_ADD",  (m_utm.getSelectedRows("DBF_TABLE_AVAILABLE_COLUMNS").length>0));
  }


   private static String getCopyright()
   {
       return "Program number: 5761-XE1 (C)Copyright IBM Corp. 1999, 2007";
   }

} /* DBF_Stats_NewStatisticBean */
