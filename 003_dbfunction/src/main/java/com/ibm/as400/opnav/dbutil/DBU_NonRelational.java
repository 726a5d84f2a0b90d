package com.ibm.as400.opnav.dbutil;

/**
 * A file that is not an SQL object (a physical or logical file made by DDS, or a temporary
 * index of the system): type PF, LF or TEMPORARY INDEX, the library it is in and the member.
 */
public class DBU_NonRelational extends DBU_DatabaseObject
{
  private String m_library;
  private String m_partition = "";

  public DBU_NonRelational(String name, String sysName, String schema, String type, String lib)
  {
    super(name, sysName, schema, null);
    setType(type);
    m_library = (lib == null) ? "" : lib.trim();
  }

  public String getLibrary()
  {
    return m_library;
  }

  public String getPartition()
  {
    return m_partition;
  }

  public void setPartition(String p)
  {
    m_partition = (p == null) ? "" : p.trim();
  }

  /** A file is deleted with DLTF; a temporary index goes with its table. */
  public boolean delete(int option, DBU_Environment env) throws Exception
  {
    if (m_type.equals("TEMPORARY INDEX"))
      return super.delete(option, env);
    return DBU_Tools.callCLCommand("DLTF FILE(" + getSchemaNameObj().toClParameter() + "/" + getShortNameObj().toClParameter() + ")", env);
  }
}
