package com.ibm.as400.opnav.dbtxn;

import com.ibm.as400.opnav.ColumnDescriptor;
import com.ibm.as400.opnav.ColumnsAccess;
import com.ibm.as400.opnav.ItemIdentifier;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.ObjectNameException;
import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Job;
import com.ibm.as400.opnav.dbutil.DBU_ListManager;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ccp.ICciContext;

import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Vector;

/**
 * List Manager for Database Transactions database folder.
 */
public class DBTxnDBFolderListManager implements DBU_ListManager
{

    // The context for this object.
    private ICciContext m_cciContext;

    /**
     * Object Identification Fields
     */
    // Type of list used to store and restore the columns
    private String m_listType="DBTransactionsFolder";

    // ObjectName for the container that this list manager works on.
    private ObjectName m_containerName=null;
    // Display name of the object in m_containerName
    private String     m_displayName="";

    /**
     * List information
     */
    // Vector of the Transactions to hold on to
    private Vector     m_transactions=new Vector();
    // Tracks the list's current status (4 = closed, 1 = error, 3 = open).
    private int        m_listStatus=4;
    // Attributes describing the list file in which the stored procedure places its results
    private DBTxn_TransactionListAttributes m_listAttributes;

    // Environment for the database this folder belongs to.
    private DBU_Environment m_env;

    // Detailed error information from initialize or open; reset to null once it has been retrieved
    //    with getErrorMessage.
    private String m_errorMessage;

    // Current columns of this list.
    private ColumnDescriptor[] m_columnInfo=null;

    // Array of column descriptors for sorting.
    private ColumnDescriptor[] m_sortColumns;
    // Whether sort is ascending (1) or descending (2).
    private int m_sortOrder=0;

    /* Tells the next call to open() that only the sort information has changed, so the stored
       procedure is not called again and the last where clause is reused. */
    private boolean m_bOpenDueToSortRequest=false;

    // Last SQL where clause, reused when the list is reopened because of a sort request.
    private String m_sLastWhereClause="";

    /* Attributes which comprise the include settings. A null value means that no filter is applied
       for that attribute. */
    private String m_sIncludeUWID;
    private String m_sIncludeUWState;
    private String m_sIncludeJobName;
    private String m_sIncludeJobUser;
    private String m_sIncludeJobNumber;
    private String m_sIncludeResyncInProgress;

    // IDs for use with column information.
    private static final int UWID_COLUMN_ID=1;
    private static final int UWSTATE_COLUMN_ID=2;
    private static final int JOB_NAME_COLUMN_ID=3;
    private static final int JOB_USER_COLUMN_ID=4;
    private static final int JOB_NUMBER_COLUMN_ID=5;
    private static final int RESYNC_COLUMN_ID=6;
    private static final int COMMIT_DEF_COLUMN_ID=7;
    private static final int EFFECTIVE_USER_COLUMN_ID=8;
    private static final int LOCAL_PENDING_CHANGES_COLUMN_ID=9;

    /**
     * Initialize the list manager.
     */
    public void initialize(ObjectName containerObject) {
        try
        {
          // Save the passed objects to locally defined variables for later use
          m_containerName=containerObject;
          m_displayName  =m_containerName.getDisplayName();

          // Create DBU_Environment object to simplify environment access, passing the database
          //   of m_containerName so that the appropriate database can be used.
          m_env=new DBU_Environment(m_cciContext,DBU_Tools.getDatabaseFromDatabasesList(m_containerName),true,true,null);

          // Create the list attributes for the database transactions list
          m_listAttributes=new DBTxn_TransactionListAttributes(DBTxn_TransactionListAttributes.DB_TXN_LIST,this);

          // Set up the default sort columns
          m_sortColumns=new ColumnDescriptor[1];
          // Default sort is on the unit of work ID, using the same width as that column's default
          // descriptor.
          m_sortColumns[0]=new ColumnDescriptor(m_env.getString("UNIT_OF_WORK_ID"),32,UWID_COLUMN_ID);
          m_sortColumns[0].setHeadingLines(2);

          m_columnInfo=new ColumnsAccess(m_listType,m_cciContext).getColumnsInformation();
          // If column information is null, there have been no columns stored, so use default.
          if (m_columnInfo==null) {
              m_columnInfo=getDefaultColumns();
          }
          else {
              // For each of the columns, make sure that the columns headers are set. If the columns descriptors
              //   were stored from a different locale, the headers could be set improperly.
              // Also, make sure we have two lines for each heading.
              for (int i=0; i<m_columnInfo.length; i++) {
                  // Headings are rebuilt from the current locale's strings by column ID. The
                  // stored widths and order are kept.
                  m_columnInfo[i].setHeading(getColumnHeading(m_columnInfo[i].getID()));
                  m_columnInfo[i].setHeadingLines(2);
              }
          }
       }
       catch(Exception e) {
         DBU_Tools.trace("Failed to initialize the database transactions list",e);
         // The error text is kept until getErrorMessage reads it. Status 1 marks the list as being
         // in error.
         m_errorMessage=MessageFormat.format(new DBU_Environment(m_cciContext).getString("ERROR_INITIALIZING_LIST"),new Object[] {e.getMessage()});
         m_listStatus=1;
       }
    }

    /**
     * The open method causes the list manager to load itself with the contents of the
     * list.
     */
    public void open() {
      boolean bOpenedBackingList=true;

      // Empty out the vector before continuing so that duplicates do not appear in the list.
      m_transactions.clear();
      try
      {
        /* If this open was caused by a sort request, reuse the last where clause. Otherwise, call the
           stored procedure again and rebuild the where clause from the current include settings.
        */
        if (!m_bOpenDueToSortRequest) {
          // Instantiate a stored procedure caller object and set it up
          DBTxn_StoredProcedureCaller spc=new DBTxn_StoredProcedureCaller(m_env,m_listAttributes);
          spc.setFilter(0,m_env.getSystemName());
          spc.setFilter(2,   // Exclude all results that are not on the
            m_env.getDatabaseObject().getASPGroup()); //  current database

          // Filter on the database transaction manager.
          spc.setFilter(4,
            DBTxn_StoredProcedureCaller.DB_TXN_MANAGER);

          // Read the include settings to determine how the list needs to be filtered.
          getIncludeSettings();
          // The qualified job is passed to the procedure only when all three parts are known. With
          // only some parts set, each known part is filtered in the where clause instead.
          if ((m_sIncludeJobName!=null) && (m_sIncludeJobUser!=null) && (m_sIncludeJobNumber!=null)) {
            // Since all of the relevant job parts are known, build the qualified job name for use.
            spc.setFilter(1,(new DBU_Job(m_sIncludeJobNumber,m_sIncludeJobUser,
              m_sIncludeJobName,m_env.getSystemName())).getQualifiedJobName(
                1,true,false,false));
          }
          spc.callProcedure();
          bOpenedBackingList=true;
          // Saved so that a later sort-only open can rebuild the query without calling the
          // procedure again.
          m_sLastWhereClause=constructWhereClause(spc);
        }
        else {
          bOpenedBackingList=true;
        }

        // Run the query if the first parts of this method succeeded.
        if (bOpenedBackingList) {
          // Construct a order by clause based on the current sort columns
          String sSortStatement=constructSortClause();

          // Perform a SQL query on the transaction list file to populate the transactions vector.
          StringBuffer selectStatement=new StringBuffer(1000);
          selectStatement.append("SELECT QTNUOWID, QTNUOWSTT, QTNJOBNAME, QTNJOBNUM, QTNJOBUSR, ");
          selectStatement.append("QTNRIP, QTNCMTDFN, QTNLCKSID ");
          // This version test must match the one in the result loop. Columns 9 and 10 exist in the
          // result set only when these two columns are selected.
          if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0)) {
              selectStatement.append(", QTNEFUSR, QTNCHGPND ");
          }
          selectStatement.append("FROM ");
          selectStatement.append(m_listAttributes.getLibrary());
          // The library and file name are joined with the environment's own separator.
          selectStatement.append(m_env.getSeparator());
          selectStatement.append(m_listAttributes.getFileName());
          selectStatement.append(" ");
          selectStatement.append(m_sLastWhereClause);
          selectStatement.append(" ");
          selectStatement.append(sSortStatement);

          DBU_Tools.trace("Database Transaction List statement: " + selectStatement.toString());
          Statement statement=m_env.getConnection().createStatement();
          try {
          ResultSet resultSet=statement.executeQuery(selectStatement.toString());

          // Populate the transactions vector with the results of the query.
          while(resultSet.next()) {
            DBTxn_Transaction m=new DBTxn_Transaction(m_env,m_listAttributes);

            m.setAttribute(41,resultSet.getString(1));
            m.setAttribute(42,resultSet.getString(2));
            m.setAttribute(17,resultSet.getString(3));
            m.setAttribute(19,resultSet.getString(4));
            m.setAttribute(20,resultSet.getString(5));
            m.setAttribute(33,resultSet.getString(6));
            m.setAttribute(9,resultSet.getString(7));
            m.setAttribute(24,resultSet.getString(8));
            // Result columns are read by position in SELECT-list order. On older releases the two
            // extra attributes are set to empty strings rather than left unset.
            if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0)) {
              m.setAttribute(51,resultSet.getString(9));
              m.setAttribute(52,resultSet.getString(10));
            }
            else {
              m.setAttribute(51,"");
              m.setAttribute(52,"");
            }
            m_transactions.addElement(m);
          }
          resultSet.close();
          }
          finally {
            // Closing the statement also closes its result set.
            statement.close();
          }
        }
        else {
          // The backing list file(s) could not be opened.
          // Don't bother doing anything else because all of the lists depend on it.
          DBU_Tools.trace("Transactions: attempt to retrieve list of transactions failed.");
          m_listStatus=1;
          return;
        }

      }
      catch(Exception e) {
        DBU_Tools.trace("Error opening Database Transactions list",e);
        m_listStatus=1;
        m_errorMessage=MessageFormat.format(new DBU_Environment(m_cciContext).getString("ERROR_INITIALIZING_LIST"),new Object[] {e.getMessage()});
        return;
      }

      // Reset only on success. If a sort-triggered open fails, the next open skips the procedure
      // call again and reuses the previous where clause.
      m_bOpenDueToSortRequest=false;
      //Now tell the GUI that we're ready to go.
      m_listStatus=3;

    }

    /**
     * In event of error, the list manager may fill in an error message that would
     * prevent opening the list.
     */
    public String getErrorMessage() {
     String s="";

     // The message is returned only once. Later calls return "" until initialize or open fails
     // again.
     if (m_errorMessage!=null) {
        s=m_errorMessage;
        // After the error message has been gotten, set it to null so that it is only
        //    returned once.
        m_errorMessage=null;
    }
    return (s);
    }

    /**
     * Returns the status of the list manager, possible values are:
     * LISTSTATUS_CLOSED, LISTSTATUS_ERROR, LISTSTATUS_OPENING,
     * LISTSTATUS_OPEN,
     */
    public int getStatus() {
        return m_listStatus;
    }

    /**
     * Return the current number of items in the list.
     */
    public int getItemCount() {
        return m_transactions.size();
    }

    /**
     * Return an ItemIdentifier for the itemNumber-th item in the current list.
     */
    public ItemIdentifier itemAt(int itemNumber) {
        ItemIdentifier tID = new ItemIdentifier(itemNumber);

        DBTxn_Transaction t = (DBTxn_Transaction)m_transactions.elementAt(itemNumber);

        // Use the Unit of Work ID as the name.
        tID.setName(t.m_sUWID);
        // Type prefix for database transactions.
        tID.setType("UDB_");

        return tID;
    }

    /**
     * Return selected attributes (facets) for the identified item.
     */
    public int getAttributes(ItemIdentifier item) {
        int attr = 0;

        // Every item gets the same attribute value, whatever the item.
        attr|=128;
        return attr;
    }

    /**
     * Return the image object for the icon associated with this
     * IPT object.
     */
    public String getImageFile(ItemIdentifier item, int iconSize) {

        return "com/ibm/as400/opnav/dbutil/databasetransaction16.gif";
    }

    /**
     * return the index of the icon from the image file
     */
    public int getIconIndex(ItemIdentifier item, int iconSize)
    {
        return 3;
    }

    /**
     * If the list manager is in column view mode, this method will be called to
     * obtain column information for the currently displayed list.
     */
    public ColumnDescriptor[] getColumnInfo() {
        return m_columnInfo;
    }

    /**
     * when the ListView is asked to display the "choose columns" dialog, it will
     * call this method to get the complete list of available columns. The fields of
     * the column descriptors for the columns that are currently displayed will be
     * filled in by the ListView from the array returned by getColumnInfo().
     */
    public ColumnDescriptor[] getAllColumns() {
        ColumnDescriptor[] descriptors = getDefaultColumns();

        // In order to support saved widths of fields properly, get the stored columns information.
        ColumnDescriptor[] oldColumns=new ColumnsAccess(m_listType,m_cciContext).getColumnsInformation();
        // Add the last widths of each field if the oldColumns exists.
        if (oldColumns!=null) {
            // Widths are copied only for stored columns whose ID matches a default column. Stored
            // IDs that match no default are ignored.
            for (int i=0; i<descriptors.length;i++) {
                for (int j=0; j<oldColumns.length; j++) {
                    if (descriptors[i].getID()==oldColumns[j].getID()) {
                        descriptors[i].setDefaultWidth(oldColumns[j].getDefaultWidth());
                    }
                }
            }
        }

        return descriptors;
    }

    /**
     * This method is called if the user uses the "choose columns" to select the columns
     * (and their order) that will be used in Column view mode.
     */
    public void setColumnInfo(ColumnDescriptor[] columns) {
        // Stores the caller's array reference and saves it right away, so the choice survives even
        // without a close.
        m_columnInfo=columns;

        // Save the column info so that it will be restored for the next use of the list.
        ColumnsAccess columnStore=new ColumnsAccess(m_listType,m_cciContext);
        columnStore.setColumnsInformation(columns);
    }

    /**
     * Return the default columns for this list object, with headings from
     * translatable strings.
     */
    public ColumnDescriptor[] getDefaultColumns() {
        // Nine columns, with IDs 1 through 9 in display order. Every heading uses two lines,
        // matching the headings restored in initialize.
        ColumnDescriptor[] descriptors=new ColumnDescriptor[9];

        descriptors[0] = new ColumnDescriptor(getColumnHeading(UWID_COLUMN_ID),32,UWID_COLUMN_ID);
        descriptors[1] = new ColumnDescriptor(getColumnHeading(UWSTATE_COLUMN_ID),15,UWSTATE_COLUMN_ID);
        descriptors[2] = new ColumnDescriptor(getColumnHeading(JOB_NAME_COLUMN_ID),12,JOB_NAME_COLUMN_ID);
        descriptors[3] = new ColumnDescriptor(getColumnHeading(JOB_USER_COLUMN_ID),12,JOB_USER_COLUMN_ID);
        descriptors[4] = new ColumnDescriptor(getColumnHeading(JOB_NUMBER_COLUMN_ID),12,JOB_NUMBER_COLUMN_ID);
        descriptors[5] = new ColumnDescriptor(getColumnHeading(RESYNC_COLUMN_ID),20,RESYNC_COLUMN_ID);
        descriptors[6] = new ColumnDescriptor(getColumnHeading(COMMIT_DEF_COLUMN_ID),15,COMMIT_DEF_COLUMN_ID);
        descriptors[7] = new ColumnDescriptor(getColumnHeading(EFFECTIVE_USER_COLUMN_ID),15,EFFECTIVE_USER_COLUMN_ID);
        descriptors[8] = new ColumnDescriptor(getColumnHeading(LOCAL_PENDING_CHANGES_COLUMN_ID),15,LOCAL_PENDING_CHANGES_COLUMN_ID);

        for (int i=0; i<descriptors.length; i++) {
            descriptors[i].setHeadingLines(2);
        }
        return (descriptors);
    }

    /**
     * List view will call this method for each visible cell in the column panel.
     * An unknown column ID returns an error text.
     */
    public String getColumnData(ItemIdentifier item, int columnID) {
        DBTxn_Transaction trn=(DBTxn_Transaction)m_transactions.elementAt(item.getIndex());

        switch(columnID) {
            case UWID_COLUMN_ID:
              return trn.m_sUWID;
            case UWSTATE_COLUMN_ID:
              return trn.m_sUWState;
            case JOB_NAME_COLUMN_ID:
              return trn.m_sJob;
            case JOB_USER_COLUMN_ID:
              return trn.m_sJobUser;
            case JOB_NUMBER_COLUMN_ID:
              return trn.m_sJobNumber;
            case RESYNC_COLUMN_ID:
              return trn.m_sResyncInProgress;
            case COMMIT_DEF_COLUMN_ID:
              return trn.m_sCommitmentDefinition;
            case EFFECTIVE_USER_COLUMN_ID:
              return trn.m_sEffectiveUser;
            case LOCAL_PENDING_CHANGES_COLUMN_ID:
              return trn.m_sLocalPendingChanges;
            default:
              // An unknown column ID is shown as text in the cell rather than throwing.
              return("Invalid column ID: "+columnID);
        }
    }

    /**
     * Use the case structure below to properly return
     * the heading for a column.
     **/
    public String getColumnHeading(int id) {
        switch(id) {
          case UWID_COLUMN_ID:
              return m_env.getString("UNIT_OF_WORK_ID");
          case UWSTATE_COLUMN_ID:
              return m_env.getString("UNIT_OF_WORK_STATE");
          case JOB_NAME_COLUMN_ID:
              return m_env.getString("JOB_NAME");
          case JOB_USER_COLUMN_ID:
              return m_env.getString("JOB_USER");
          case JOB_NUMBER_COLUMN_ID:
              return m_env.getString("JOB_NUMBER");
          case RESYNC_COLUMN_ID:
              return m_env.getString("RESYNCHRONIZATION_IN_PROGRESS");
          case COMMIT_DEF_COLUMN_ID:
              return m_env.getString("COMMITMENT_DEFINITION");
          case EFFECTIVE_USER_COLUMN_ID:
              return m_env.getString("USER");
          case LOCAL_PENDING_CHANGES_COLUMN_ID:
              return m_env.getString("LOCAL_PENDING_CHANGES");
          default:
              // An unknown ID gets an empty heading.
              return("");
        }
    }

    /**
     * Implementation of List Manager method.
     */
    public Object getListObject(ObjectName item) {
        try {
              // The special type "LIST MANAGER" returns this object; any other type is treated as
              // an index into the loaded transactions.
              if( item.getObjectType().equals("LIST MANAGER") ) {
                  return (Object) this;
              }
              else{
                int itemID = item.getObjectIndex();

                // An out-of-range index returns null here, while itemAt and getColumnData index
                // the vector directly and would throw.
                if( itemID < 0 || itemID >= m_transactions.size() )
                    return null;

                return m_transactions.elementAt(itemID);

              }
        } catch(ObjectNameException e) {
            DBU_Tools.trace("DBTxnGlobalFolderListManger.getListObject",e);
            return null;
        }
    }

    /**
     * Given a ObjectName object for the folder, get the displayname for the ObjectName including
     * Filter information.
     */
    public String getFilterDescription() {
        return DBU_Tools.formatListHeaderWithDatabaseName(m_containerName,null,m_env);
    }

    /**
     * Save the current columns and transition the list status to closed.
     */
    public void close() {
        // Save the column info so that it will be restored for the next use of the list.
        ColumnsAccess columnStore=new ColumnsAccess(m_listType,m_cciContext);
        // Saves the current columns for the next use of this list type; the loaded transactions
        // are not cleared. Status 4 means closed.
        columnStore.setColumnsInformation(m_columnInfo);
        m_listStatus=4;
    }

    /**
     * Indicate to the list manager that the program is about to exit and list
     * view will shortly be disposed.
     */
    public void prepareToExit() {
    }

    /**
     * Construct a where clause, beginning with WHERE, which can be used in SQL statements for
     * this table. Filters already applied by the stored procedure are left out.
     */
    private String constructWhereClause(DBTxn_StoredProcedureCaller spc) {

      StringBuffer sOut=new StringBuffer(1000);
      boolean bAppendAnd=false;
      // getFilterUsed is compared below with the same indices passed to setFilter in open (1 job,
      // 2 ASP group, 4 transaction manager). Each term is left out only when the procedure already
      // applied that filter. Because the value cannot be both 2 and 4, at least one term always
      // follows "WHERE ", so the clause is never left bare.
      int iFiltersUsed=spc.getFilterUsed();

      // Make the clause begin with WHERE
      sOut.append("WHERE ");

      if ((m_sIncludeUWID)!=null && (m_sIncludeUWID.length()!=0)) {
        if (bAppendAnd) {
          sOut.append("AND ");
        }
        sOut.append("QTNUOWID = '");
        sOut.append(DBU_Tools.doubleDelimiters(m_sIncludeUWID,0));
        sOut.append("' ");
        bAppendAnd=true;
      }
      // Only append the job filters if the stored procedure did not filter on the job already.
      if (iFiltersUsed!=1) {
        if ((m_sIncludeJobName)!=null && (m_sIncludeJobName.length()!=0)) {
          if (bAppendAnd) {
            sOut.append("AND ");
          }
          sOut.append("QTNJOBNAME = '");
          // Single quotes are doubled to keep the value inside the SQL literal. For example, job
          // name AB'C becomes QTNJOBNAME = 'AB''C'.
          sOut.append(m_sIncludeJobName.replace("'","''"));
          sOut.append("' ");
          bAppendAnd=true;
        }
        if ((m_sIncludeJobUser)!=null && (m_sIncludeJobUser.length()!=0)) {
          if (bAppendAnd) {
            sOut.append("AND ");
          }
          sOut.append("QTNJOBUSR = '");
          sOut.append(m_sIncludeJobUser.replace("'","''"));
          sOut.append("' ");
          bAppendAnd=true;
        }
        if ((m_sIncludeJobNumber)!=null && (m_sIncludeJobNumber.length()!=0)) {
          if (bAppendAnd) {
            sOut.append("AND ");
          }
          sOut.append("QTNJOBNUM = '");
          sOut.append(m_sIncludeJobNumber.replace("'","''"));
          sOut.append("' ");
          bAppendAnd=true;
        }
      }

      // Only restrict the results to database transactions if the stored procedure didn't already.
      if (iFiltersUsed!=4) {
        if (bAppendAnd) {
          sOut.append("AND ");
        }
        // Restricts rows to those whose QTNLCKSID starts with UDB_, the same prefix itemAt uses as
        // the item type.
        sOut.append("QTNLCKSID LIKE '");
        sOut.append("UDB_");
        sOut.append("%' ");
        bAppendAnd=true;
      }
      // Only return results from the appropriate ASP if the stored procedure didn't already filter on it.
      if (iFiltersUsed!=2) {
        if (bAppendAnd) {
          sOut.append("AND ");
        }
        sOut.append("QTNASPGRP = '");
        // A connection to the system base always compares against *SYSBAS. Otherwise the ASP group
        // name is upper-cased with the English locale and trimmed.
        if (m_env.isConnectionSysbase()) {
            sOut.append("*SYSBAS");
        }
        else {
            sOut.append(m_env.getDatabaseObject().getASPGroup().toUpperCase(Locale.ENGLISH).trim());
        }
        sOut.append("' ");
        bAppendAnd=true;
      }

      // Finally, handle the terms which are never filtered by the stored procedure.
      if (m_sIncludeUWState!=null && (m_sIncludeUWState.length()!=0)) {
        if (bAppendAnd) {
          sOut.append("AND ");
        }
        sOut.append("QTNUOWSTT = '");
        sOut.append(m_sIncludeUWState.replace("'","''"));
        sOut.append("' ");
        bAppendAnd=true;
      }
      if (m_sIncludeResyncInProgress!=null && (m_sIncludeResyncInProgress.length()!=0)) {
        if (bAppendAnd) {
          sOut.append("AND ");
        }
        sOut.append("QTNRIP = '");
        sOut.append(m_sIncludeResyncInProgress.replace("'","''"));
        sOut.append("' ");
        bAppendAnd=true;
      }
      return(sOut.toString());
    }

    /**
     * Construct a order by clause which can be used in SQL statements for this table. Put a
     * order by onto the front of this -- Many times SQL statements want to join this clause
     * onto a set of things.
     */
    private String constructSortClause() {
      StringBuffer sOut=new StringBuffer(1000);

      // An empty sort array produces an empty string, so no ORDER BY is added to the query.
      if (m_sortColumns.length>0)  {
        sOut.append("ORDER BY ");

        for (int i=0; i < m_sortColumns.length; i++) {
          if (i>0) {
            sOut.append(", ");
          }
          // A column ID not listed here adds no column name to the clause.
          switch(m_sortColumns[i].getID()) {
            case UWID_COLUMN_ID:
              sOut.append("QTNUOWID ");
              break;
            case UWSTATE_COLUMN_ID:
              sOut.append("QTNUOWSTT ");
              break;
            case JOB_NAME_COLUMN_ID:
              sOut.append("QTNJOBNAME ");
              break;
            case JOB_USER_COLUMN_ID:
              sOut.append("QTNJOBUSR ");
              break;
            case JOB_NUMBER_COLUMN_ID:
              sOut.append("QTNJOBNUM ");
              break;
            case RESYNC_COLUMN_ID:
              sOut.append("QTNRIP ");
              break;
            case COMMIT_DEF_COLUMN_ID:
              sOut.append("QTNCMTDFN ");
              break;
            case EFFECTIVE_USER_COLUMN_ID:
              sOut.append("QTNEFUSR ");
              break;
            case LOCAL_PENDING_CHANGES_COLUMN_ID:
              sOut.append("QTNCHGPND ");
              break;
            default:
              break;
            }
            // Append the descending order if requested.
           if (m_sortOrder==2) {
             sOut.append("DESC ");
           }
        }
      }
      return(sOut.toString());
    }

    /**
     * Get the include settings for this list manager. This lookup takes place whenever open() is called
     * so that changes to the include settings are picked up.
     */
    private void getIncludeSettings() {
      DBTxn_IncludeAccess include=new DBTxn_IncludeAccess(m_env);
      include.getDBIncludeInformation();
      // Initialize local strings.
      m_sIncludeUWID=include.getUWID().trim();
      // REGISTRY_ALL becomes null, which turns the filter off both here and in
      // constructWhereClause.
      if (m_sIncludeUWID.equals(DBTxn_Constants.REGISTRY_ALL)) {
          m_sIncludeUWID=null;
      }
      m_sIncludeJobName=include.getJobName().trim();
      if ( m_sIncludeJobName.equals(DBTxn_Constants.REGISTRY_ALL)) {
        m_sIncludeJobName=null;
      }
      m_sIncludeJobUser=include.getJobUser().trim();
      if (m_sIncludeJobUser.equals(DBTxn_Constants.REGISTRY_ALL)) {
          m_sIncludeJobUser=null;
      }
      m_sIncludeJobNumber=include.getJobNumber().trim();
      if (m_sIncludeJobNumber.equals(DBTxn_Constants.REGISTRY_ALL)) {
          m_sIncludeJobNumber=null;
      }

      /* The following two fields are stored as registry tags rather than translated text; map them
         to the values used in the list file.*/
      m_sIncludeUWState=include.getUWState();
      if (m_sIncludeUWState.equals(DBTxn_Constants.REGISTRY_ALL)) {
        m_sIncludeUWState=null;
      }
      else if (m_sIncludeUWState.equals(DBTxn_Constants.REGISTRY_RESET)) {
        m_sIncludeUWState="RST";
      }
      else if (m_sIncludeUWState.equals(DBTxn_Constants.REGISTRY_PREPARE_IN_PROGRESS)) {
        m_sIncludeUWState="PIP";
      }
      else if (m_sIncludeUWState.equals(DBTxn_Constants.REGISTRY_PREPARED)) {
        m_sIncludeUWState="PRP";
      }
      else if (m_sIncludeUWState.equals(DBTxn_Constants.REGISTRY_LAST_AGENT_PENDING)) {
        m_sIncludeUWState="LAP";
      }
      else if (m_sIncludeUWState.equals(DBTxn_Constants.REGISTRY_COMMIT_IN_PROGRESS)) {
        m_sIncludeUWState="CIP";
      }
      else if (m_sIncludeUWState.equals(DBTxn_Constants.REGISTRY_COMMITTED)) {
        m_sIncludeUWState="CMT";
      }
      else if (m_sIncludeUWState.equals(DBTxn_Constants.REGISTRY_VOTED_READONLY)) {
        m_sIncludeUWState="VRO";
      }
      else if (m_sIncludeUWState.equals(DBTxn_Constants.REGISTRY_ROLLBACK_REQUIRED)) {
        m_sIncludeUWState="RBR";
      }
      else if (m_sIncludeUWState.equals(DBTxn_Constants.REGISTRY_ROLLBACK_IN_PROGRESS)) {
        m_sIncludeUWState="RIP";
      }

      // Maps the YES and NO registry tags to the Y and N values stored in QTNRIP. REGISTRY_ALL
      // means no filter.
      m_sIncludeResyncInProgress=include.getResync();
      if (m_sIncludeResyncInProgress.equals(DBTxn_Constants.REGISTRY_ALL)) {
        m_sIncludeResyncInProgress=null;
      }
      else if (m_sIncludeResyncInProgress.equals(DBTxn_Constants.REGISTRY_YES)) {
        m_sIncludeResyncInProgress="Y";
      }
      else if (m_sIncludeResyncInProgress.equals(DBTxn_Constants.REGISTRY_NO)) {
        m_sIncludeResyncInProgress="N";
      }
    }

    /*
     * Return true if the list supports sorting
     */
    public boolean isSortingEnabled() {
        return true;
    }

    /**
     * Perform a sort using the given column. Return true if the sort was accomplished,
     * else return false (this list probably doesn't support column sort).
     * This will be called by the GUI in response to the user selecting the column for sorting.
     */
    public boolean sortOnColumn(int columnID, int sortOrder) {
        // Mark that the next open is due to a sort request.
        m_bOpenDueToSortRequest=true;

        // Initialize the sort columns with the single column passed to the routine.
        m_sortColumns=new ColumnDescriptor[1];
        // The width is used only for this sort descriptor. The heading is looked up by ID, so an
        // unknown ID gets an empty heading.
        m_sortColumns[0] = new ColumnDescriptor(getColumnHeading(columnID),15,columnID);

        // Stored as given. The trace shows "Ascending" only for 1, while the sort clause adds DESC
        // only for 2.
        m_sortOrder=sortOrder;

        DBU_Tools.trace("Sorting "+m_displayName+" by: "+m_sortColumns[0].getHeading()+" ("+((m_sortOrder==1) ? "Ascending" : "Descending")+")");

        return true;
    }

    /**
     * Return the current sort columns, as set by the most recent call to sortOnXXX()
     */
    public ColumnDescriptor[] getSortingColumnInfo() {
        return m_sortColumns;
    }

    /**
     * Perform a nested sort using the given columns.
     * Return true if the sort was accomplished, else return false (this list
     * probably doesn't support column sort). This will be called by the GUI
     * in response to the user selecting the columns for sorting.
     */
    public boolean sortOnColumns(ColumnDescriptor[] columns) {
        // Mark that the next open is due to a sort request.
        m_bOpenDueToSortRequest=true;

        // Build a string of the columns so that the sort can be traced to the log.
        String sColumns="";

        // Keeps the caller's array itself rather than a copy. Nested sorts are always ascending.
        m_sortColumns=columns;
        m_sortOrder=1;

        for (int i=0; i<columns.length; i++) {
            sColumns+=(i>0) ? ", " : "";
            sColumns+=columns[i].getHeading();
        }

        DBU_Tools.trace("Sorting "+m_displayName+" by: "+sColumns);

        return true;
    }

    /* Nothing needs to be done when the context is reset or unset; setContext just stores
       the CCI context for the list.
    */
    public void resetContext() {
    }

    public void unsetContext() {
    }

    public void setContext(ICciContext context)
    {
      m_cciContext=context;
    }

    public ICciContext getContext()
    {
      return m_cciContext;
    }

    private static String getCopyright() {
        return "Program number: 5761-XE1 (C)Copyright Example Vendor 1999, 2007";
    }
}
