/*
 * Keeps all columns in m_all and the chosen ones in m_chosen, matching them by name. The manager
 * reads both lists and writes the selected row indexes back through the setters. ADD_BTN and
 * REMOVE_BTN store the selection, change m_chosen, clear both selections and refresh. COMPLETE
 * fills m_result, which show() returns after invoke(); verifyChanges enforces the at-least-one
 * rule.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Vector;

/**
 * The column chooser of a grid: the columns available and those chosen, moved between the two
 * lists with the add and remove buttons. show() returns the chosen columns in the order of the
 * available ones, or null when the user cancels.
 */
public class DBF_GridColumnChooser extends DBU_UTMDataBean implements TaskActionListener
{
  private final String m_dialogName = "DBF_Grid_Column_Chooser";

  private UserTaskManager m_utmOfInvoker;
  private ColumnDescriptor[] m_all;
  /**
   * Chosen columns in the order they were added; COMPLETE reorders them.
   */
  private Vector m_chosen = new Vector();          // ColumnDescriptor
  private boolean m_bOneAtLeast;
  private String m_title = "";
  private String m_availableCaption = null;
  private String m_chosenCaption = null;
  /**
   * Row indexes into the m_all list and, for m_chosenSelection, into the m_chosen list, as the
   * list elements report them.
   */
  private int[] m_availableSelection = new int[0];
  private int[] m_chosenSelection = new int[0];
  private ColumnDescriptor[] m_result = null;

  /** @param bOneAtLeast OK needs at least one chosen column */
  public DBF_GridColumnChooser(DBU_Environment env, UserTaskManager utmOfInvoker, ColumnDescriptor[] all, ColumnDescriptor[] chosen, boolean bOneAtLeast)
  {
    m_env = env;
    m_utmOfInvoker = utmOfInvoker;
    // A null list becomes empty. The entries of the chosen array are copied into m_chosen; the
    // array itself is not kept.
    m_all = (all == null) ? new ColumnDescriptor[0] : all;
    for (int i = 0; chosen != null && i < chosen.length; i++)
      m_chosen.addElement(chosen[i]);
    m_bOneAtLeast = bOneAtLeast;
  }

  public void setPanelTitle(String title)
  {
    m_title = title;
  }

  public void setListCaptions(String available, String chosen)
  {
    m_availableCaption = available;
    m_chosenCaption = chosen;
  }

  public ColumnDescriptor[] show()
  {
    try
    {
      m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI", m_dialogName,
                                  new com.ibm.ui.framework.DataBean[] { this }, null, m_utmOfInvoker);
      m_utm.setCaptionText(m_dialogName, m_title);
      if (m_availableCaption != null)
        m_utm.setCaptionText("AVAILABLE_COLUMNS_LABEL", m_availableCaption);
      if (m_chosenCaption != null)
        m_utm.setCaptionText("CHOSEN_COLUMNS_LABEL", m_chosenCaption);
      m_utm.addTaskActionListener(this);
      m_utm.addCommitListener(this);
      m_utm.initializeDataBeans();
      m_utm.invoke();
    }
    catch (Exception e)
    {
      new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
    }
    // Stays null unless COMPLETE ran, for example after a cancel or an error.
    return m_result;
  }

  public void actionPerformed(TaskActionEvent event)
  {
    String action = event.getActionCommand();
    if (action.equals("ADD_BTN"))
    {
      // storeElement copies the list's current selection into m_availableSelection before it is
      // read.
      m_utm.storeElement("AVAILABLE_COLUMNS");
      // Columns already chosen (same name) are skipped, so adding twice creates no duplicate; new
      // columns go to the end of m_chosen.
      for (int i = 0; i < m_availableSelection.length; i++)
        if (!isChosen(m_all[m_availableSelection[i]]))
          m_chosen.addElement(m_all[m_availableSelection[i]]);
    }
    else if (action.equals("REMOVE_BTN"))
    {
      m_utm.storeElement("CHOSEN_COLUMNS");
      // Removal runs from the last selected index down, so removing one row does not shift the
      // indexes still to come. With the selection [1,3], index 3 goes first and then index 1.
      for (int i = m_chosenSelection.length - 1; i >= 0; i--)
        m_chosen.removeElementAt(m_chosenSelection[i]);
    }
    else if (action.equals("COMPLETE"))
    {
      // The walk is over m_all, so the result follows the available order, not the order of
      // adding. With A, B, C available and C then A chosen, the result is A, C.
      Vector v = new Vector();
      for (int i = 0; i < m_all.length; i++)
        if (isChosen(m_all[i]))
          v.addElement(m_all[i]);
      m_result = new ColumnDescriptor[v.size()];
      v.copyInto(m_result);
      return;
    }
    else
      return;
    // Both selections are cleared because their indexes may no longer point at the same rows once
    // the lists have changed.
    m_availableSelection = new int[0];
    m_chosenSelection = new int[0];
    m_utm.refreshAllElements();
  }

  /**
   * Matches by getName, not by identity, so a descriptor passed in as a different object still
   * counts as chosen.
   */
  private boolean isChosen(ColumnDescriptor cd)
  {
    for (int i = 0; i < m_chosen.size(); i++)
      if (((ColumnDescriptor)m_chosen.elementAt(i)).getName().equals(cd.getName()))
        return true;
    return false;
  }

  public void verifyChanges() throws IllegalUserDataException
  {
    if (m_bOneAtLeast && m_chosen.size() == 0)
      throw new IllegalUserDataException(m_env.getString("CHOOSE_AT_LEAST_ONE_COLUMN"));
  }

  /**
   * Item names are the prefix plus the position, for example CHOSEN0 and CHOSEN1, so they shift
   * whenever the list changes.
   */
  private static ItemDescriptor[] items(Object[] cds, String prefix)
  {
    ItemDescriptor[] ids = new ItemDescriptor[cds.length];
    for (int i = 0; i < cds.length; i++)
      ids[i] = new ItemDescriptor(prefix + i, ((ColumnDescriptor)cds[i]).getTitle());
    return ids;
  }

  public ItemDescriptor[] getAvailableColumnsList() { return items(m_all, "AVAILABLE"); }
  public int[] getAvailableColumnsSelection()       { return m_availableSelection; }
  public void setAvailableColumnsSelection(int[] r) { m_availableSelection = (r == null) ? new int[0] : r; }
  /**
   * Rebuilt from m_chosen on every call, so it always shows the current choice.
   */
  public ItemDescriptor[] getChosenColumnsList()    { return items(m_chosen.toArray(), "CHOSEN"); }
  public int[] getChosenColumnsSelection()          { return m_chosenSelection; }
  public void setChosenColumnsSelection(int[] r)    { m_chosenSelection = (r == null) ? new int[0] : r; }
}
