package com.ibm.as400.opnav.ddns;

/**
 * One option of a name server, view or zone: its name (the configuration keyword, e.g.
 * forwarders) and its value as configuration text (e.g. <code>{ 10.1.1.1; 10.1.1.2; }</code>).
 */
public class OptionItem
{
  private ConfStatement m_statement;

  public OptionItem(ConfStatement statement)
  {
    m_statement = statement;
  }

  /**
   * @throws DNSIllegalArgumentException when the value is not configuration text
   */
  public OptionItem(String name, String value)
  {
    setStatement(name, value);
  }

  public String getName()
  {
    return m_statement.getKeyword();
  }

  public String getValue()
  {
    return m_statement.getValueText();
  }

  /**
   * @throws DNSIllegalArgumentException when the value is not configuration text
   */
  public void setValue(String value)
  {
    setStatement(getName(), value);
  }

  public ConfStatement getStatement()
  {
    return m_statement;
  }

  private void setStatement(String name, String value)
  {
    try
    {
      m_statement = ConfStatement.parseValue(name, value);
    }
    catch (InvalidFileEntryException e)
    {
      throw new DNSIllegalArgumentException(e.getMessage());
    }
  }

  public String toString()
  {
    return getName() + " " + getValue();
  }
}
