package com.ibm.as400.opnav.dbutil;

import com.ibm.ui.framework.NodeDescriptor;

/**
 * A node of the database object tree (DBU_TreeBeanUI).  Expansion levels: B a schema, C a folder
 * of one object type in a schema, D an object in such a folder; E and F a folder and an object
 * below an object.
 */
public class DBU_ExtendedNodeDescriptorUI extends NodeDescriptor
{
  private DBU_DatabaseObject m_object;
  private String m_level;
  private String m_containerType;

  public DBU_ExtendedNodeDescriptorUI(String name, String title, DBU_DatabaseObject obj, String level, String containerType)
  {
    super(name, title);
    m_object = obj;
    m_level = level;
    m_containerType = containerType;
    setUserObject(obj);
    setLeaf(level.equals("D") || level.equals("F"));
  }

  /** The object: the schema of a folder node. */
  public DBU_DatabaseObject getDatabaseObject()
  {
    return m_object;
  }

  public String getExpansionLevel()
  {
    return m_level;
  }

  /** The object type code of a folder node (TB, VW, IX, AL, FU, PR, DISTINCT, TRIGGER, SEQUENCE, CONSTRAINT). */
  public String getContainerType()
  {
    return m_containerType;
  }
}
