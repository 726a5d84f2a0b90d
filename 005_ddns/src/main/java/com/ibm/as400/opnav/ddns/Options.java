package com.ibm.as400.opnav.ddns;

import java.util.Vector;

/**
 * An ordered list of options (OptionItem) of the same block of a configuration file.
 */
public class Options
{
  protected Vector m_vOptions = new Vector();

  /** The options, in file order. */
  public Vector getOptionItems()
  {
    return m_vOptions;
  }

  /** The first option with this name (case ignored), or null. */
  public OptionItem getOption(String name)
  {
    for (int i = 0; i < m_vOptions.size(); i++)
    {
      OptionItem item = (OptionItem) m_vOptions.elementAt(i);
      if (item.getName().equalsIgnoreCase(name))
        return item;
    }
    return null;
  }

  /** The value text of the option, or null when it is not set. */
  public String getValue(String name)
  {
    OptionItem item = getOption(name);
    return item == null ? null : item.getValue();
  }

  /**
   * Sets the option (added at the end when it is not set yet); a null value removes it.
   * @throws DNSIllegalArgumentException when the value is not configuration text
   */
  public void setValue(String name, String value)
  {
    OptionItem item = getOption(name);
    if (value == null)
      m_vOptions.removeElement(item);
    else if (item == null)
      m_vOptions.addElement(new OptionItem(name, value));
    else
      item.setValue(value);
  }

  public void addOption(OptionItem item)
  {
    m_vOptions.addElement(item);
  }

  /** The option statements, for writing a block. */
  Vector toStatements()
  {
    Vector v = new Vector();
    for (int i = 0; i < m_vOptions.size(); i++)
      v.addElement(((OptionItem) m_vOptions.elementAt(i)).getStatement());
    return v;
  }

  /** Takes the statements of a block as options. */
  void fromStatements(Vector statements)
  {
    m_vOptions.removeAllElements();
    for (int i = 0; statements != null && i < statements.size(); i++)
      m_vOptions.addElement(new OptionItem((ConfStatement) statements.elementAt(i)));
  }
}
