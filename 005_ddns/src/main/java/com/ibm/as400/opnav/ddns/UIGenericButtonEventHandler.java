package com.ibm.as400.opnav.ddns;

import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;

/**
 * Runs the buttons of a table (add, edit, remove, move up, move down, as named in its
 * UITableManager) and keeps them enabled as the selection allows. Add and edit go to the
 * overrider when there is one; a selection change goes on to the selection listener.
 */
public class UIGenericButtonEventHandler implements TaskActionListener, TaskSelectionListener
{
  /** What add and edit do for the table's owner. */
  public interface OverrideBehavior
  {
    void add();
    void edit();
  }

  private UITableManager m_table;
  private OverrideBehavior m_overrider = null;
  private TaskSelectionListener m_selectionListener = null;

  /** Listens to the buttons and the selection of the table's panel. */
  public UIGenericButtonEventHandler(UITableManager table)
  {
    m_table = table;
    table.getUserTaskManager().addTaskActionListener(this);
    table.getUserTaskManager().addTaskSelectionListener(this, table.getTableID());
  }

  public void setOverrider(OverrideBehavior overrider)
  {
    m_overrider = overrider;
  }

  public void setSelectionListener(TaskSelectionListener listener)
  {
    m_selectionListener = listener;
  }

  /**
   * Add is always enabled; edit and move need one selected row (not the first for up, not the
   * last for down); remove needs a selected row.
   */
  public void controlButtonBehavior()
  {
    int count = m_table.getSelectedRowsCount();
    int first = m_table.getSelectedFirstIndex();
    m_table.enableBottons(new String[] { "A" }, true);
    m_table.enableBottons(new String[] { "E" }, count == 1);
    m_table.enableBottons(new String[] { "R" }, count > 0);
    m_table.enableBottons(new String[] { "U" }, count == 1 && first > 0);
    m_table.enableBottons(new String[] { "D" }, count == 1 && first < m_table.getRowCount() - 1);
  }

  /** The buttons are set again and the selection listener told, as after a change of selection. */
  public void triggerSelection()
  {
    controlButtonBehavior();
    if (m_selectionListener != null)
      m_selectionListener.selectionChanged(new TaskSelectionEvent(m_table.getUserTaskManager(), m_table.getTableID()));
  }

  public void actionPerformed(TaskActionEvent event)
  {
    String command = event.getActionCommand();
    if (command == null)
      return;
    if (command.equalsIgnoreCase(m_table.getButtonID("A")))
    {
      if (m_overrider != null)
        m_overrider.add();
      else
      {
        String id = String.valueOf(m_table.getNextIdentifier());
        m_table.addNewRow(new ItemDescriptor[] { new ItemDescriptor(id, "") });
        m_table.setSelectedRow(m_table.getAddedRow());
      }
    }
    else if (command.equalsIgnoreCase(m_table.getButtonID("E")))
    {
      if (m_overrider != null)
        m_overrider.edit();
    }
    else if (command.equalsIgnoreCase(m_table.getButtonID("R")))
      m_table.removeSelectedRows();
    else if (command.equalsIgnoreCase(m_table.getButtonID("U")))
      m_table.moveRowUpInTable();
    else if (command.equalsIgnoreCase(m_table.getButtonID("D")))
      m_table.moveRowDownInTable();
    else
      return;
    controlButtonBehavior();
  }

  public void selectionChanged(TaskSelectionEvent event)
  {
    controlButtonBehavior();
    if (m_selectionListener != null && m_selectionListener != this)
      m_selectionListener.selectionChanged(event);
  }
}
