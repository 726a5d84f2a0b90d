package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_Environment;

/**
 * The analysis of SQL performance data on the server (procedure QSYS2.ANALYZE_MONITOR): an action
 * (CS: the summary of a data set, one row whose columns are the measures) over the data files of
 * the monitors, which the control file names.
 */
public class DBP_AnalysisOverview
{
  /**
   * The CALL statement of an analysis.  The caller runs it as it is, so the values are written in
   * it as literals.
   * @param action the analysis, e.g. "CS"
   * @param monitorCount the number of data sets (the data file given is the first)
   * @param filter not used: the whole data file is analysed
   */
  public static String buildCallStatement(DBU_Environment env, String action, int monitorCount, Object filter,
                                          String controlSchema, String controlFile, String dataSchema, String dataFile)
  {
    return "CALL QSYS2" + env.getSeparator() + "ANALYZE_MONITOR(" + DBU_DatabaseObject.literal(action) + ", " + monitorCount + ", " +
           DBU_DatabaseObject.literal(controlSchema) + ", " + DBU_DatabaseObject.literal(controlFile) + ", " +
           DBU_DatabaseObject.literal(dataSchema) + ", " + DBU_DatabaseObject.literal(dataFile) + ")";
  }
}
