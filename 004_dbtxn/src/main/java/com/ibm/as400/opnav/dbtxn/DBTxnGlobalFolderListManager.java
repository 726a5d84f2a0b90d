package com.ibm.as400.opnav.dbtxn;

import com.ibm.as400.opnav.ColumnDescriptor;
import com.ibm.as400.opnav.ColumnsAccess;
import com.ibm.as400.opnav.ItemIdentifier;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.ObjectNameException;
import com.ibm.as400.opnav.OpenWindowData;
import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_ListManager;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ccp.ICciContext;
import com.ibm.ccs.services.ApServiceBroker;
import com.ibm.ccs.services.IApLocalizationService;

import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Vector;

/**
 * Class for managing Global Transactions to show in a list.
 */
public class DBTxnGlobalFolderListManager implements DBU_ListManager {
    private ICciContext m_cciContext;

    private String m_listType = null;
    private DBU_Environment m_env;
    private IApLocalizationService m_WMStringLoader = null;

    private ObjectName m_containerName = null;
    private String m_displayName = "";
    private Vector m_transactions = new Vector(); // Vector of DBTxn_Transaction
    private String m_txnListType;
    private int m_listStatus = 4;
    private DBTxn_TransactionListAttributes m_listAttributes;

    private String m_errorMessage;
    private ColumnDescriptor[] m_columnInfo = null;
    private ColumnDescriptor[] m_sortColumns = null;
    private int m_sortOrder = 0;
    private boolean m_bOpenDueToSortRequest = false;

    // From Global Folder Include Settings
    private String m_sLastWhereClause = "";
    private String m_sIncludeUWID;
    private String m_sIncludeUWState;
    private String m_sIncludeGlobalID;
    private String m_sIncludeBranchQualifier;
    private String m_sIncludeBranchState;
    private String m_sIncludeLockScope;
    private String m_sIncludeResyncInProgress;

    // Lock space filter
    private String m_sLockSpaceFilter = "*ALL";

    // Some global column IDs
    private static final int GLOBAL_ID_COLUMN_ID                      = 1;
    private static final int BRANCH_QFR_COLUMN_ID                     = 2;
    private static final int BRANCH_STATE_COLUMN_ID                   = 3;
    private static final int LOCK_SCOPE_COLUMN_ID                     = 4;
    private static final int UWID_COLUMN_ID                           = 5;
    private static final int UWSTATE_COLUMN_ID                        = 6;
    private static final int RESYNC_COLUMN_ID                         = 7;
    private static final int LOCAL_PENDING_CHANGES_COLUMN_ID          = 8;

    /**
     * Initializes a global transactions list.
     * 
     * @param containerName Must be non-null.
     */
    public void initialize(ObjectName containerName)
    {

        try {
            // Set the object
            m_containerName = containerName;
            m_displayName = m_containerName.getDisplayName();
            if (m_containerName.getObjectType().equals("Lock Space Transactions")) {
                m_txnListType   = DBTxn_TransactionListAttributes.LOCKSPACE_TXN_LIST;
                m_listType      = DBTxn_TransactionListAttributes.LOCKSPACE_TXN_LIST;
            } else {
                m_txnListType   = DBTxn_TransactionListAttributes.GLOBAL_TXN_LIST;
                m_listType      = "GlobalTransactionsFolder";
            }

            m_env = new DBU_Environment(m_cciContext, DBU_Tools.getDatabaseFromDatabasesList(m_containerName), true, true, null);
            m_listAttributes = new DBTxn_TransactionListAttributes(m_txnListType, this);

            // initialize the sort columns, default to sorting on GlobalID, BranchQualifier
            m_sortColumns = new ColumnDescriptor[2];
            m_sortColumns[0] = new ColumnDescriptor(m_env.getString("GLOBAL_TRANSACTION_ID"), 30, GLOBAL_ID_COLUMN_ID);
            m_sortColumns[0].setHeadingLines(2);
            m_sortColumns[1] = new ColumnDescriptor(m_env.getString("BRANCH_QUALIFIER"), 30, BRANCH_QFR_COLUMN_ID);
            m_sortColumns[1].setHeadingLines(2);

            // Set save/restore column widths
            ColumnsAccess colWidthAccess = new ColumnsAccess(m_listType, m_cciContext);
            m_columnInfo = colWidthAccess.getColumnsInformation();
            if (m_columnInfo == null) {
                // If we don't have persisted information, apply default attributes
                m_columnInfo = getDefaultColumns();
            } else {
                for (int i = 0; i < m_columnInfo.length; i++) {
                    int colID = m_columnInfo[i].getID();
                    m_columnInfo[i].setHeading(getColumnHeading(colID)); // Initialize the correct localized heading
                    m_columnInfo[i].setHeadingLines(2);
                }
            }
        } catch (Exception e) {
            DBU_Tools.trace("Failed to initialize the global transactions list", e);
            m_errorMessage = MessageFormat.format(new DBU_Environment(m_cciContext).getString("ERROR_INITIALIZING_LIST"), new Object[] {e.getMessage()});
            m_listStatus = 1;
            return;
        }
    }


    /**
     * "Opens" a list.  If necessary, will make a stored procedure call to retrieve the list data.
     */
    public void open()
    {
        try {
            boolean bOpenOK = true;
            int i = 0;

            // Clear vector of transactions
            m_transactions.clear();

            if (!m_bOpenDueToSortRequest) {
                // ---------------- Step 1: Call stored procedure ----------------
                DBTxn_StoredProcedureCaller proc = new DBTxn_StoredProcedureCaller(m_env, m_listAttributes);
                if (m_txnListType.equals(DBTxn_TransactionListAttributes.LOCKSPACE_TXN_LIST)) {
                    // For a Lock Space transactions folder, use the lock space id as the filter
                    OpenWindowData oData = new OpenWindowData("", m_containerName, m_cciContext);
                    boolean bDataReady = false;
                    if (oData != null) {
                        bDataReady = oData.getOpenWindowInfo();
                    }
                    if (!bDataReady) {
                        DBU_Tools.trace("No info in OpenWindowData! Get out.");
                        bOpenOK = false;
                    } else {
                        DBU_Tools.trace("got OpenWindowData!");
                        String sLockSpaceID = oData.getSelectedObjectName();
                        m_sLockSpaceFilter = sLockSpaceID;
                        DBU_Tools.trace("sLockSpaceID from OpenWindowData:\t" + sLockSpaceID);
                        proc.setFilter(3, sLockSpaceID);
                    }
                } else {
                    // For a Global Transactions folder, use the defaults
                    proc.setFilter(0, m_env.getSystemName());
                    proc.setFilter(2, m_env.getDatabaseObject().getASPGroup());
                    proc.setFilter(4, DBTxn_StoredProcedureCaller.XA_TXN_MANAGER);

                    // Get global transaction include information
                    getIncludeSettings();
                }

                if (bOpenOK) {
                    proc.callProcedure();
                    bOpenOK = true;

                    // Construct the global list where clause, if applicable
                    if (m_txnListType.equals(DBTxn_TransactionListAttributes.GLOBAL_TXN_LIST)) {
                        m_sLastWhereClause = constructWhereClause(proc);
                    }
                }
            }

            if (!bOpenOK) {
                DBU_Tools.trace("Transactions: attempt to retrieve list of transactions failed.");
                m_listStatus = 1;
                return;
            }

            // ---------------- Step 2: Query the output file ----------------
            StringBuffer sQuery = new StringBuffer(1000);
            sQuery.append("");
            sQuery.append("");
            if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0)) {
                sQuery.append("");
            }
            sQuery.append("FROM ");
            sQuery.append(m_listAttributes.getLibrary());
            sQuery.append(m_env.getSeparator());
            sQuery.append(m_listAttributes.getFileName());
            sQuery.append(" ");

            sQuery.append(m_sLastWhereClause);  // Where clause
            sQuery.append(" ");
            sQuery.append(constructSortClause());  // Order by clause

            DBU_Tools.trace("Global Transaction List statement: " + sQuery.toString());

            Statement s = m_env.getConnection().createStatement();
            ResultSet rs = s.executeQuery(sQuery.toString());

            DBTxn_Transaction transaction = null;

            while (rs.next()) {
                // Create new transaction
                transaction = new DBTxn_Transaction(m_env, m_listAttributes);

                // Populate information into the transaction object
                transaction.setAttribute(15, rs.getString(1));
                transaction.setAttribute(7, rs.getString(2));
                transaction.setAttribute(8, rs.getString(3));
                transaction.setAttribute(24, rs.getString(4));
                transaction.setAttribute(41, rs.getString(5));
                transaction.setAttribute(42, rs.getString(6));
                transaction.setAttribute(33, rs.getString(7));
                transaction.setAttribute(9, rs.getString(8));
                transaction.setAttribute(45, rs.getString(9));
                if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0)) {
                    transaction.setAttribute(52, rs.getString(10));
                } else {
                    // Column not queried before V6R1 -- set to empty string
                    transaction.setAttribute(52, "");
                }

                // Add transaction to list
                m_transactions.addElement(transaction);
            }

            rs.close();
        }
        catch (Exception e) {
            DBU_Tools.trace("Error opening Global Transactions list", e);
            m_listStatus = 1;
            m_errorMessage = MessageFormat.format(new DBU_Environment(m_cciContext).getString("ERROR_INITIALIZING_LIST"), new Object[] {e.getMessage()});
            return;
        }

        // Set up list for viewing
        m_bOpenDueToSortRequest = false;
        m_listStatus = 3;
    }


    /**
     * Returns the error message (if any) associated with the most recent list exception.
     */
    public String getErrorMessage()
    {
        String errorMessage = "";
        if (m_errorMessage != null) {
            errorMessage = m_errorMessage;
            m_errorMessage = null;
        }
        return errorMessage;
    }


    /**
     * Returns the status of the list.
     * 
     * @return The status of the list
     */
    public int getStatus()
    {
        return m_listStatus;
    }


    /**
     * Returns the count of the number of items to be displayed in the list.
     */
    public int getItemCount()
    {
        return m_transactions.size();
    }


    /**
     * Returns the item represented by the specified row in the list.
     * 
     * @param row The row that the map manager is requesting an item identifier based on.
     * 
     * @return The indicated item identifier. 
     */
    public ItemIdentifier itemAt(int row)
    {
        DBTxn_Transaction transaction = (DBTxn_Transaction) m_transactions.elementAt(row);
        ItemIdentifier item = new ItemIdentifier(row);
        item.setName(transaction.m_sGlobalTransactionID);
        if (transaction.m_sLockSpaceID.startsWith("")) {
            item.setType("");
        } else {
            item.setType("XATL");
        }
        return item;
    }


    /**
     * Get properties (composite mask) of a list item.
     * 
     * @param item The requested item.
     */
    public int getAttributes(ItemIdentifier item)
    {
        int attr = 128;
        return attr;
    }


    /**
     * Returns the default icon associated with an item.
     * 
     * @param item The item identifier whose default image is being retrieved.
     * @param size The standard size of the current view
     */
    public String getImageFile(ItemIdentifier item, int size)
    {
        String imageFile = "";

        if (item.getType().equals("")) {
            imageFile = "com/ibm/as400/opnav/dbutil/xajltransaction16.gif";
        } else if (item.getType().equals("XATL")) {
            imageFile = "com/ibm/as400/opnav/dbutil/xatltransaction16.gif";
        }

        return imageFile;
    }

    /**
     * Returns an index for use in an ImageList to specify a particular
     * item's icon.
     * 
     * @param item The item identifier whose default image is being retrieved.
     * @param size The standard size of the current view
     */
    public int getIconIndex(ItemIdentifier item, int size)
    {
        int iconIndex = 4;  // default value

        String itemType = item.getType();
        if (itemType.equals("")) {
            iconIndex = 4;
        } else if (itemType.equals("XATL")) {
            iconIndex = 5;
        } else {
            iconIndex = 5;
        }
        return iconIndex;
    }


    /**
     * Returns the information that describes the columns which should be displayed on list views.
     */
    public ColumnDescriptor[] getColumnInfo()
    {
        return m_columnInfo;
    }


    /**
     * Returns the information that describes all of the columns that can be displayed on list views.
     */
    public ColumnDescriptor[] getAllColumns()
    {
        // resync the returned columns with the persisted data
        ColumnDescriptor[] returnColumnInfo = getDefaultColumns();
        ColumnsAccess colWidthAccess = new ColumnsAccess(m_listType, m_cciContext);
        ColumnDescriptor[] storedColumnInfo = colWidthAccess.getColumnsInformation();
        if (storedColumnInfo != null) {
            for (int i = 0; i < returnColumnInfo.length; i++) {
                for (int j = 0; j < storedColumnInfo.length; j++) {
                    if (returnColumnInfo[i].getID() == storedColumnInfo[j].getID()) {
                        returnColumnInfo[i].setDefaultWidth(storedColumnInfo[j].getDefaultWidth());
                    }
                }
            }
        }
        return returnColumnInfo;
    }


    /**
     * Sets the column information for the columns on a list views and persists it.
     */
    public void setColumnInfo(ColumnDescriptor[] columnInfo)
    {
        m_columnInfo = columnInfo;
        ColumnsAccess colWidthAccess = new ColumnsAccess(m_listType, m_cciContext);
        colWidthAccess.setColumnsInformation(m_columnInfo);
    }


    /**
     * Returns the default list of columns that can be displayed on list views.
     */
    public ColumnDescriptor[] getDefaultColumns()
    {
        ColumnDescriptor defaultColumnInfo[] = new ColumnDescriptor[8];
        defaultColumnInfo[0] = new ColumnDescriptor(getColumnHeading(GLOBAL_ID_COLUMN_ID), 30, GLOBAL_ID_COLUMN_ID);
        defaultColumnInfo[1] = new ColumnDescriptor(getColumnHeading(BRANCH_QFR_COLUMN_ID), 30, BRANCH_QFR_COLUMN_ID);
        defaultColumnInfo[2] = new ColumnDescriptor(getColumnHeading(BRANCH_STATE_COLUMN_ID), 12, BRANCH_STATE_COLUMN_ID);
        defaultColumnInfo[3] = new ColumnDescriptor(getColumnHeading(LOCK_SCOPE_COLUMN_ID), 12, LOCK_SCOPE_COLUMN_ID);
        defaultColumnInfo[4] = new ColumnDescriptor(getColumnHeading(UWID_COLUMN_ID), 32, UWID_COLUMN_ID);
        defaultColumnInfo[5] = new ColumnDescriptor(getColumnHeading(UWSTATE_COLUMN_ID), 15, UWSTATE_COLUMN_ID);
        defaultColumnInfo[6] = new ColumnDescriptor(getColumnHeading(RESYNC_COLUMN_ID), 25, RESYNC_COLUMN_ID);
        defaultColumnInfo[7] = new ColumnDescriptor(getColumnHeading(LOCAL_PENDING_CHANGES_COLUMN_ID), 15, LOCAL_PENDING_CHANGES_COLUMN_ID);

        for (int i = 0; i < defaultColumnInfo.length; i++) {
            defaultColumnInfo[i].setHeadingLines(2);
        }

        return defaultColumnInfo;
    }


    /**
     * Return the data to be displayed for a given item
     */
    public String getColumnData(ItemIdentifier item, int columnID)
    {
        String dataValue = null;
        DBTxn_Transaction transaction = (DBTxn_Transaction) m_transactions.elementAt(item.getIndex());

        switch (columnID) {
        case GLOBAL_ID_COLUMN_ID:
            dataValue = transaction.m_sGlobalTransactionID;
            break;
        case BRANCH_QFR_COLUMN_ID:
            dataValue = transaction.m_sBranchQualifier;
            break;
        case BRANCH_STATE_COLUMN_ID:
            dataValue = transaction.m_sBranchState;
            break;
        case LOCK_SCOPE_COLUMN_ID:
            dataValue = transaction.m_sLockScope;
            break;
        case UWID_COLUMN_ID:
            dataValue = transaction.m_sUWID;
            break;
        case UWSTATE_COLUMN_ID:
            dataValue = transaction.m_sUWState;
            break;
        case RESYNC_COLUMN_ID:
            dataValue = transaction.m_sResyncInProgress;
            break;
        case LOCAL_PENDING_CHANGES_COLUMN_ID:
            dataValue = transaction.m_sLocalPendingChanges;
            break;
        default:
            dataValue = "Invalid column ID: " + columnID;
            break;
        }
        return dataValue;

    }



    /**
     * Returns the localized string associated with the column
     */
    public String getColumnHeading(int columnID)
    {
        String retVal = "";
        switch (columnID) {
        case GLOBAL_ID_COLUMN_ID:
            retVal = m_env.getString("GLOBAL_TRANSACTION_ID");
            break;
        case BRANCH_QFR_COLUMN_ID:
            retVal = m_env.getString("BRANCH_QUALIFIER");
            break;
        case BRANCH_STATE_COLUMN_ID:
            retVal = m_env.getString("BRANCH_STATE");
            break;
        case LOCK_SCOPE_COLUMN_ID:
            retVal = m_env.getString("LOCK_SCOPE");
            break;
        case UWID_COLUMN_ID:
            retVal = m_env.getString("UNIT_OF_WORK_ID");
            break;
        case UWSTATE_COLUMN_ID:
            retVal = m_env.getString("UNIT_OF_WORK_STATE");
            break;
        case RESYNC_COLUMN_ID:
            retVal = m_env.getString("RESYNCHRONIZATION_IN_PROGRESS");
            break;
        case LOCAL_PENDING_CHANGES_COLUMN_ID:
            retVal = m_env.getString("LOCAL_PENDING_CHANGES");
            break;
        }
        return retVal;
    }



    /**
     * Returns List Object associated with name.
     */
    public Object getListObject(ObjectName objectName)
    {
        try {
            if (objectName.getObjectType().equals("LIST MANAGER")) {
                return this;
            } else {
                if (objectName.getObjectIndex() < 0 || objectName.getObjectIndex() >= m_transactions.size()) {
                    // Invalid index
                    return null;
                } else {
                    return m_transactions.elementAt(objectName.getObjectIndex());
                }
            }
        } catch (ObjectNameException e) {
            DBU_Tools.trace("DBTxnGlobalFolderListManger.getListObject", e);
            return null;
        }
    }


    /**
     * Returns the global list filter text that is displayed above the list.
     */
    public String getFilterDescription()
    {
        if (m_txnListType.equals(DBTxn_TransactionListAttributes.LOCKSPACE_TXN_LIST)) {
            // Lock space transactions
            String desc = getWMString("job_filter_LockSpace_message");
            if (desc == null) {
                desc = "";
            }
            return desc + m_sLockSpaceFilter + "    ";
        } else {
            // Global Transaction folder
            return DBU_Tools.formatListHeaderWithDatabaseName(m_containerName, null, m_env);
        }
    }


    /**
     * Saves the column information and marks the list as not open.
     */
    public void close()
    {
        ColumnsAccess colWidthAccess = new ColumnsAccess(m_listType, m_cciContext);
        colWidthAccess.setColumnsInformation(m_columnInfo);
        m_listStatus = 4;
    }


    /**
     * Nothing to clean up.
     */
    public void prepareToExit()
    {
    }



    /**
     * Constructs the where clause based on the include settings and the passed in StoredProcedureCaller
     * 
     * 
     * @param theCaller DBTxn_StoredProcedureCaller for which filters to take into account.
     * 
     * @return Where clause based on include settings and passed in StoredProcedureCaller
     */
    private String constructWhereClause(DBTxn_StoredProcedureCaller theCaller)
    {
        boolean bWhere = false;

        int fSysbas = theCaller.getFilterUsed();

        StringBuffer whereClause = new StringBuffer(1000);
        whereClause.append("WHERE ");
        if (m_sIncludeUWID != null && m_sIncludeUWID.length() != 0) {
            if (bWhere) {
                whereClause.append("AND ");
            }
            whereClause.append("");
            whereClause.append(DBU_Tools.doubleDelimiters(m_sIncludeUWID, 0));
            whereClause.append("' ");
            bWhere = true;
        }

        if (m_sIncludeGlobalID != null && m_sIncludeGlobalID.length() != 0) {
            if (bWhere) {
                whereClause.append("AND ");
            }
            whereClause.append("");
            whereClause.append(DBU_Tools.doubleDelimiters(m_sIncludeGlobalID, 0));
            whereClause.append("' ");
            bWhere = true;
        }

        if (m_sIncludeBranchQualifier != null && m_sIncludeBranchQualifier.length() != 0) {
            if (bWhere) {
                whereClause.append("AND ");
            }
            whereClause.append("");
            whereClause.append(DBU_Tools.doubleDelimiters(m_sIncludeBranchQualifier, 0));
            whereClause.append("' ");
            bWhere = true;
        }

        if (fSysbas != 4) {
            if (bWhere) {
                whereClause.append("AND ");
            }
            whereClause.append("");
            bWhere = true;
        }

        if (fSysbas != 2) {
            if (bWhere) {
                whereClause.append("AND ");
            }
            whereClause.append("");
            if (m_env.isConnectionSysbase()) {
                whereClause.append("*SYSBAS ");
            } else {
                whereClause.append(m_env.getDatabaseObject().getASPGroup().toUpperCase(Locale.ENGLISH).trim());
            }
            whereClause.append("' ");
            bWhere = true;
        }

        if (m_sIncludeLockScope != null && m_sIncludeLockScope.length() != 0) {
            if (bWhere) {
                whereClause.append("AND ");
            }
            whereClause.append("");
            whereClause.append(m_sIncludeLockScope);
            whereClause.append("' ");
            bWhere = true;
        }

        if (m_sIncludeBranchState != null && m_sIncludeBranchState.length() != 0) {
            if (bWhere) {
                whereClause.append("AND ");
            }
            whereClause.append("");
            whereClause.append(m_sIncludeBranchState);
            whereClause.append("' ");
            bWhere = true;
        }

        if (m_sIncludeUWState != null && m_sIncludeUWState.length() != 0) {
            if (bWhere) {
                whereClause.append("AND ");
            }
            whereClause.append("");
            whereClause.append(m_sIncludeUWState);
            whereClause.append("' ");
            bWhere = true;
        }

        if (m_sIncludeResyncInProgress != null && m_sIncludeResyncInProgress.length() != 0) {
            if (bWhere) {
                whereClause.append("AND ");
            }
            whereClause.append("");
            whereClause.append(m_sIncludeResyncInProgress);
            whereClause.append("' ");
            bWhere = true;
        }

        return whereClause.toString();
    }



    /**
     * Constructs the sort clause associated with the currently sorted columns
     */
    private String constructSortClause()
    {
        StringBuffer sortClause = new StringBuffer(1000);

        if (m_sortColumns.length > 0) {
            sortClause.append("ORDER BY ");
            for (int i = 0; i < m_sortColumns.length; i++) {
                // Append commas between the column names
                if (i > 0) {
                    sortClause.append(", ");
                }

                // Add each column name
                switch (m_sortColumns[i].getID()) {
                case GLOBAL_ID_COLUMN_ID:
                    sortClause.append("");
                    break;
                case BRANCH_QFR_COLUMN_ID:
                    sortClause.append("");
                    break;
                case BRANCH_STATE_COLUMN_ID:
                    sortClause.append("");
                    break;
                case LOCK_SCOPE_COLUMN_ID:
                    sortClause.append("");
                    break;
                case UWID_COLUMN_ID:
                    sortClause.append("");
                    break;
                case UWSTATE_COLUMN_ID:
                    sortClause.append("");
                    break;
                case RESYNC_COLUMN_ID:
                    sortClause.append("");
                    break;
                default:
                    break;
                }

                // Sort descending when requested (2 = descending)
                if (m_sortOrder == 2) {
                    sortClause.append("DESC ");
                }
            }
        }

        return sortClause.toString();
    }



    /**
     * Retrieves the include settings from the Global Transaction Include Settings
     */
    private void getIncludeSettings()
    {
        // Get the global transaction include information
        DBTxn_IncludeAccess include = new DBTxn_IncludeAccess(m_env);
        include.getGlobalIncludeInformation();

        // UWID
        m_sIncludeUWID = include.getUWID().trim();
        if (m_sIncludeUWID.equals(DBTxn_Constants.REGISTRY_ALL)) {
            m_sIncludeUWID = null;
        }

        // Global ID
        m_sIncludeGlobalID = include.getGlobalID().trim();
        if (m_sIncludeGlobalID.equals(DBTxn_Constants.REGISTRY_ALL)) {
            m_sIncludeGlobalID = null;
        }

        // Branch Qualifier
        m_sIncludeBranchQualifier = include.getBranchQualifier().trim();
        if (m_sIncludeBranchQualifier.equals(DBTxn_Constants.REGISTRY_ALL)) {
            m_sIncludeBranchQualifier = null;
        }

        // UW State
        m_sIncludeUWState = include.getUWState();
        if (m_sIncludeUWState.equals(DBTxn_Constants.REGISTRY_ALL)) {
            m_sIncludeUWState = null;
        } else if (m_sIncludeUWState.equals(DBTxn_Constants.REGISTRY_RESET)) {
            m_sIncludeUWState = "";
        } else if (m_sIncludeUWState.equals(DBTxn_Constants.REGISTRY_PREPARE_IN_PROGRESS)) {
            m_sIncludeUWState = "";
        } else if (m_sIncludeUWState.equals(DBTxn_Constants.REGISTRY_PREPARED)) {
            m_sIncludeUWState = "";
        } else if (m_sIncludeUWState.equals(DBTxn_Constants.REGISTRY_LAST_AGENT_PENDING)) {
            m_sIncludeUWState = "";
        } else if (m_sIncludeUWState.equals(DBTxn_Constants.REGISTRY_COMMIT_IN_PROGRESS)) {
            m_sIncludeUWState = "";
        } else if (m_sIncludeUWState.equals(DBTxn_Constants.REGISTRY_COMMITTED)) {
            m_sIncludeUWState = "";
        } else if (m_sIncludeUWState.equals(DBTxn_Constants.REGISTRY_VOTED_READONLY)) {
            m_sIncludeUWState = "";
        } else if (m_sIncludeUWState.equals(DBTxn_Constants.REGISTRY_ROLLBACK_REQUIRED)) {
            m_sIncludeUWState = "";
        } else if (m_sIncludeUWState.equals(DBTxn_Constants.REGISTRY_ROLLBACK_IN_PROGRESS)) {
            m_sIncludeUWState = "";
        }

        // Branch State
        m_sIncludeBranchState = include.getBranchState();
        if (m_sIncludeBranchState.equals(DBTxn_Constants.REGISTRY_ALL)) {
            m_sIncludeBranchState = null;
        } else if (m_sIncludeBranchState.equals(DBTxn_Constants.REGISTRY_ACTIVE)) {
            m_sIncludeBranchState = "";
        } else if (m_sIncludeBranchState.equals(DBTxn_Constants.REGISTRY_IDLE)) {
            m_sIncludeBranchState = "";
        } else if (m_sIncludeBranchState.equals(DBTxn_Constants.REGISTRY_PREPARED)) {
            m_sIncludeBranchState = "";
        } else if (m_sIncludeBranchState.equals(DBTxn_Constants.REGISTRY_ROLLBACK_ONLY)) {
            m_sIncludeBranchState = "";
        } else if (m_sIncludeBranchState.equals(DBTxn_Constants.REGISTRY_HEURISITCALLY_COMPLETED)) {
            m_sIncludeBranchState = "";
        } else if (m_sIncludeBranchState.equals(DBTxn_Constants.REGISTRY_NONEXISTENT)) {
            m_sIncludeBranchState = "";
        }

        // Lock Scope
        m_sIncludeLockScope = include.getLockScope();
        if (m_sIncludeLockScope.equals(DBTxn_Constants.REGISTRY_ALL)) {
            m_sIncludeLockScope = null;
        } else if (m_sIncludeLockScope.equals(DBTxn_Constants.REGISTRY_JOB)) {
            m_sIncludeLockScope = "";
        } else if (m_sIncludeLockScope.equals(DBTxn_Constants.REGISTRY_TRANSACTION)) {
            m_sIncludeLockScope = "XATL";
        }

        // Resync
        m_sIncludeResyncInProgress = include.getResync();
        if (m_sIncludeResyncInProgress.equals(DBTxn_Constants.REGISTRY_ALL)) {
            m_sIncludeResyncInProgress = null;
        } else if (m_sIncludeResyncInProgress.equals(DBTxn_Constants.REGISTRY_YES)) {
            m_sIncludeResyncInProgress = "";
        } else if (m_sIncludeResyncInProgress.equals(DBTxn_Constants.REGISTRY_NO)) {
            m_sIncludeResyncInProgress = "";
        }
    }


    /**
     * Determines whether sorting is enabled for the given list.
     */
    public boolean isSortingEnabled()
    {
        return true;
    }

    /**
     * User has requested the listing be sorted on the clicked column
     * 
     * @param columnID
     * @param sortOrder  1 for ascending, 2 for descending
     */
    public boolean sortOnColumn(int columnID, int sortOrder)
    {
        // Make note that the request to sort has been made
        m_bOpenDueToSortRequest = true;
        m_sortColumns = new ColumnDescriptor[1];
        m_sortColumns[0] = new ColumnDescriptor(getColumnHeading(columnID), 15, columnID);
        m_sortOrder = sortOrder;
        DBU_Tools.trace("Sorting " + m_displayName + "" + m_sortColumns[0].getHeading() + " ("
                        + (sortOrder == 1 ? "Ascending" : "Descending") + ")");

        return true;
    }


    /**
     * Returns an array with information about what columns are currently being used for sorting
     */
    public ColumnDescriptor[] getSortingColumnInfo()
    {
        return m_sortColumns;
    }


    /**
     * User has requested a multi-column sort of the listing
     * 
     * @param columns
     * An array whose first element is the primary sort column, second
     * element the secondary sort column, etc.  Sorted in ascending order.
     */
    public boolean sortOnColumns(ColumnDescriptor[] columns)
    {
        m_bOpenDueToSortRequest = true;
        m_sortColumns = columns;
        m_sortOrder = 1;
        String columnNames = "";
        for (int i = 0; i < columns.length; i++) {
            columnNames += (i > 0 ? ", " : "");
            columnNames += columns[i].getHeading();
        }

        DBU_Tools.trace("Sorting " + m_displayName + "" + columnNames);

        return true;
    }

    /**
     * Returns a NavMessage as a string
     * 
     * @param name The NavMessage name whose string will be returned
     */
    public String getWMString(String name)
    {
        if (m_WMStringLoader == null) {
            try {
                m_WMStringLoader = (IApLocalizationService) ApServiceBroker.getInstance().getService(IApLocalizationService.class, m_cciContext);
                m_WMStringLoader.setResourceBundleName("");
            } catch (Exception e) {
                DBU_Tools.trace("Localization services error", e);
            }
        }

        try {
            if (m_WMStringLoader == null) {
                return null;
            } else {
                return m_WMStringLoader.getString(name);
            }
        } catch (Exception e) {
            DBU_Tools.trace("Failed to load string: " + name);
            return null;
        }
    }

    public void resetContext()
    {

    }

    public void unsetContext()
    {

    }

    public void setContext(ICciContext context)
    {
        m_cciContext = context;
    }

    public ICciContext getContext()
    {
        return m_cciContext;
    }

    private static String getCopyright()
    {
        return "Program number: 5761-XE1 (C)Copyright IBM Corp. 1999, 2007";
    }

}
