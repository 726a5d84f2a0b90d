package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.IllegalUserDataException;

/**
 * Data bean for the DBF_ResultSetViewerBean panel.  This is a summary of the
 * results of executing an SQL statement that does not return a result set.
**/
public class DBF_ResultSetViewerBean extends DBU_UTMDataBean
{

   //----- Data members
   //----- Number of rows affected by the statement
   private String m_sNumberOfRowsAffected;

   //----- Commit mode in effect
   private String m_sCommitMode;


   /**
    * Method to implement DataBean interface.
    *
    * @return  String, display number of rows if no result set
    *
   **/
   public String getNumberOfRowsAffected()
   {
      // Returns the text exactly as set, or null before the setter has run. This bean has nothing
      // to load, so both values come only from their setters.
      return m_sNumberOfRowsAffected;
   }


   /**
    * Method to implement DataBean interface.
    *
    * @param sNumberOfRowsAffected  Number of rows affected, to be displayed in the GUI
    *
    * @throws IllegalUserDataException  If the value of the dataBean is invalid
    *
   **/
   public void setNumberOfRowsAffected(String sNumberOfRowsAffected)
                                      throws IllegalUserDataException
   {
      // The value is stored as given, with no check that it is numeric.
      m_sNumberOfRowsAffected = sNumberOfRowsAffected;
   }


   /**
    * Method to implement DataBean interface.
    *
    * @return  String, the commit mode
    *
   **/
   public String getCommitMode()
   {
      return m_sCommitMode;
   }


   /**
    * Method to implement DataBean interface.
    *
    * @param sCommitMode  the commit mode
    *
    * @throws IllegalUserDataException  If the dataBean value is invalid
    *
   **/
   public void setCommitMode(String sCommitMode)
                                   throws IllegalUserDataException
   {
      m_sCommitMode = sCommitMode;
   }

   /**
    * Method to implement DataBean interface.
    *
   **/
   @Override
   public void load() {}


} // class DBF_ResultSetViewerBean
