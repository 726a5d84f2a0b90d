/*
 * Fills a read-only detail view for one statistics request. load turns each statistic in the
 * request into three parallel rows of item descriptors: the statistic name, the name of its first
 * column, and an automatic or manual aging label. It also records the table name and schema. When
 * the request status is "2", load first fetches the request's message from a message file and
 * stores its ID, text and help as the error text. The getter and setter pairs only pass these
 * values to the UI framework, and save and verifyChanges do nothing, so no edits go back to the
 * request. The inherited environment and task manager must be set before load runs.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.MessageFile;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;

import java.util.Vector;

// Detailed request table:
public class DBF_Stats_RequestsDetailsBean extends DBU_UTMDataBean
{
  /**
   * Set by load only when the request status is "2", or through the setter; otherwise it keeps its
   * earlier value, which starts as null.
   */
  private String m_sErrorText;
  private String m_sTableName;
  private String m_sSchema;
  /**
   * The selection arrays are reset to empty by load and are otherwise only what the framework
   * stores through the setters.
   */
  private String[] m_sStatisticName;
  /**
   * load fills this with one descriptor per statistic, index-aligned with m_idStatisticsColumn and
   * m_idAging.
   */
  private ItemDescriptor[] m_idStatisticName;
  private String[] m_sStatisticsColumn;
  private ItemDescriptor[] m_idStatisticsColumn;
  private String[] m_sAging;
  private ItemDescriptor[] m_idAging;

   
  private DBF_Stats_DataManager m_dataMgr = null;
  /**
   * Source of everything load shows: the statistic list, the status, the message fields, the table
   * name and the schema.
   */
  private DBF_StatisticRequest m_statReq = null;

  public DBF_Stats_RequestsDetailsBean(DBF_StatisticRequest statReq,
      DBF_Stats_DataManager dataMgr)
  {
    m_dataMgr = dataMgr;
    m_statReq = statReq;
  }
  
  public void setErrorText(String errText) throws IllegalUserDataException
  { 
    m_sErrorText = errText;
  }

  public String getErrorText()
  {
    return m_sErrorText;
  }

  public void setTableName(String tableName) throws IllegalUserDataException
  { 
    m_sTableName = tableName;
  }

  public String getTableName()
  {
    return m_sTableName;
  }

  public void setStatisticNameSelection(String[] statisticName) throws IllegalUserDataException
  {
    m_sStatisticName = statisticName;
  }

  public String[] getStatisticNameSelection()
  {
    return m_sStatisticName;
  }

  public void setStatisticNameList(ItemDescriptor[] statisticName) throws IllegalUserDataException
  {
    m_idStatisticName = statisticName;
  }

  public ItemDescriptor[] getStatisticNameList()
  {
    return m_idStatisticName;
  }

  public void setStatisticsColumnSelection(String[] statColName) throws IllegalUserDataException
  {
    m_sStatisticsColumn = statColName;
  }

  public String[] getStatisticsColumnSelection()
  {
    return m_sStatisticsColumn;
  }

  public void setStatisticsColumnList(ItemDescriptor[] statColName) throws IllegalUserDataException
  {
    m_idStatisticsColumn = statColName;
  }

  public ItemDescriptor[] getStatisticsColumnList()
  {
    return m_idStatisticsColumn;
  }

  public void setAgingSelection(String[] aging) throws IllegalUserDataException
  {
    m_sAging = aging;
  }

  public String[] getAgingSelection()
  {
    return m_sAging;
  }

  public void setAgingList(ItemDescriptor[] aging) throws IllegalUserDataException
  {
    m_idAging = aging;
  }

  public ItemDescriptor[] getAgingList()
  {
    return m_idAging;
  }  

  
  public void verifyChanges() throws IllegalUserDataException
  {

  }
  public Capabilities getCapabilities()
  {
    return null;
  }

  public void setSchema(String schema) throws IllegalUserDataException
  { 
    m_sSchema = schema;
  }
  
  public String getSchema()
  {
    return m_sSchema;
  }

  public void load()
  {
    // The list is read before the status check, so rows are built whether or not the message
    // lookup below succeeds.
    DBU_DatabaseObjectList list = m_statReq.getStatData();
    if (m_statReq.getrequestStatus().equals("2"))
    {
        
        // Any failure in the lookup is shown to the user and load goes on to build the rows,
        // leaving m_sErrorText at its previous value.
        try
        {
            // Build the message file path from the request's library and file
            MessageFile mf = new MessageFile(m_env.getAS400Object());
            DBU_Tools.trace(m_statReq.getmessageFile().trim());
            // "*LIBL" goes through QSYSObjectPathName with the %LIBL% form. Any other library
            // goes through QSYSObjectPathName by name, e.g. lib "QGPL", file "MYMSGF" gives
            // "/QSYS.LIB/QGPL.LIB/MYMSGF.MSGF".
            if (m_statReq.getmessageFileLib().trim().equals("*LIBL"))
            {
                mf.setPath(new QSYSObjectPathName("%LIBL%", m_statReq.getmessageFile().trim(), "MSGF").getPath());
            }
            else
            {
                mf.setPath(new QSYSObjectPathName(m_statReq.getmessageFileLib().trim(), m_statReq.getmessageFile().trim(), "MSGF").getPath());
            }
            DBU_Tools.trace("GOT HERE, path to message file is " + mf.getPath());
            mf.setHelpTextFormatting(2);
            AS400Message message = mf.getMessage( m_statReq.getmessageID().trim(), 
            
                                                  m_statReq.getmessageData() );
            // The ID and the text are separated by a space, but the help text is appended directly
            // to the text with no separator.
            m_sErrorText = m_statReq.getmessageID().trim() + " " + message.getText()+ message.getHelp();
        } catch (Exception exc)
        {
            new DBU_TaskMessage(exc, m_env, m_utm).display();
        }
    }
     
    // Selections start empty so that no row is preselected when the view opens.
    m_sStatisticName = new String[0];
    m_sAging = new String[0];
    m_sStatisticsColumn = new String[0];
    
    Vector tableName = new Vector();
    Vector statName = new Vector();
    Vector aging = new Vector();
    
    String sRequester = null;
    
    for (int i = 0; i < list.size(); i++)
    {
      DBF_Statistic statistic = (DBF_Statistic)list.elementAt(i);
      // Each key is the row index, a two-letter tag for the column and the shown text, e.g. a
      // first statistic named STAT1 gets "0aaSTAT1". The index keeps keys distinct when two rows
      // show the same text, as two manual aging rows do ("0cc…", "1cc…").
      ItemDescriptor stName = new ItemDescriptor(i+"aa"+statistic.getLongName(), statistic.getLongName());
      // Every descriptor carries the request itself as its user object, not the individual
      // statistic.
      stName.setUserObject(m_statReq);
      tableName.addElement(stName);
      
      // Use the first column of each statistic as its column name
      DBF_Stats_ColumnData data = (DBF_Stats_ColumnData) statistic.getColumnData().elementAt(0);

      ItemDescriptor sname = new ItemDescriptor(i+"bb"+data.getLongName(), data.getLongName());
      sname.setUserObject(m_statReq);
      statName.addElement(sname);
      
      sRequester = null;
      
      // Only an exact "*SYS" maps to the automatic label; any other value, including one with
      // surrounding blanks, is shown as manual.
      if ( statistic.getagingMode().equals("*SYS") )
      {
          // automatic
          sRequester = m_env.getString("AUTOMATIC");
      }
      else
      {
          sRequester = m_env.getString("MANUAL");
      }
      
      ItemDescriptor sree = new ItemDescriptor(i+"cc"+sRequester, sRequester);
      sree.setUserObject(m_statReq);
      aging.addElement(sree); 
      
    }
    
    // Each vector is copied into an array of exactly its size, so all three lists keep one entry
    // per statistic in list order.
    m_idStatisticName = new ItemDescriptor[tableName.size()];         
    tableName.copyInto(m_idStatisticName);
    
    m_idStatisticsColumn = new ItemDescriptor[statName.size()];       
    statName.copyInto(m_idStatisticsColumn); 
            
    m_idAging = new ItemDescriptor[aging.size()];     
    aging.copyInto(m_idAging);
               
    // Blanks around the names are removed before display.
    m_sTableName = m_statReq.getLongName().trim();
    m_sSchema = m_statReq.getSchema().trim();
  }

  /**
   * Does nothing, so values given to the setters are never written anywhere.
   */
  public void save()
  {
  }  

  private static String getCopyright()
  {
    return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
  }
}
