package com.ibm.as400.opnav.dbutil;

import java.lang.reflect.Method;

/**
 * What a database object tree (DBU_TreeBeanUI) shows: the schemas (the user's schema list, or
 * all), the object types below each, and the method that it calls with the selected object
 * whenever the selection changes.
 */
public class DBU_TreeBeanInclusionData
{
  private DBU_Environment m_env;
  private Class   m_class;
  private String  m_method;
  private Object  m_handler;
  private boolean m_bCallOnSelection = false;
  boolean m_bAllNames = true, m_bAllTypes = false, m_bSchemaList = true, m_bQuotes = false, m_bCatalogViews = false;
  boolean m_bTables, m_bViews, m_bIndexes, m_bAliases, m_bFunctions, m_bProcedures, m_bDistinctTypes, m_bTriggers, m_bSequences, m_bConstraints;

  public DBU_TreeBeanInclusionData(DBU_Environment env)
  {
    m_env = env;
  }

  /** The method (one DBU_DatabaseObject argument) to call on the handler when the selection changes. */
  public void setClassAndMethodToCallOnSelection(Class c, String method, Object handler)
  {
    m_class = c;
    m_method = method;
    m_handler = handler;
  }

  public void setOnSelectionCallAMethod(boolean b)       { m_bCallOnSelection = b; }
  public void setFindAllObjectsNoMatterName(boolean b)   { m_bAllNames = b; }
  public void setFindALLTypes(boolean b)                 { m_bAllTypes = b; }
  public void setUseListOfSchemas(boolean b)             { m_bSchemaList = b; }
  public void setIncludeTablesInTree(boolean b)          { m_bTables = b; }
  public void setIncludeViewsInTree(boolean b)           { m_bViews = b; }
  public void setIncludeIndexesInTree(boolean b)         { m_bIndexes = b; }
  public void setIncludeAliasesInTree(boolean b)         { m_bAliases = b; }
  public void setIncludeFunctionsInTree(boolean b)       { m_bFunctions = b; }
  public void setIncludeProceduresInTree(boolean b)      { m_bProcedures = b; }
  public void setIncludeDistinctTypesInTree(boolean b)   { m_bDistinctTypes = b; }
  public void setIncludeSQLTriggers(boolean b)           { m_bTriggers = b; }
  public void setIncludeSequences(boolean b)             { m_bSequences = b; }
  public void setIncludeConstraints(boolean b)           { m_bConstraints = b; }
  public void setIncludeCatalogViewsInTree(boolean b)    { m_bCatalogViews = b; }
  public void setAddQuotesToDBObjects(boolean b)         { m_bQuotes = b; }

  /** Is the type (container type code) shown? */
  boolean includes(String type)
  {
    if (m_bAllTypes)
      return true;
    return type.equals("TB") ? m_bTables : type.equals("VW") ? m_bViews : type.equals("IX") ? m_bIndexes : type.equals("AL") ? m_bAliases
         : type.equals("FU") ? m_bFunctions : type.equals("PR") ? m_bProcedures : type.equals("DISTINCT") ? m_bDistinctTypes
         : type.equals("TRIGGER") ? m_bTriggers : type.equals("SEQUENCE") ? m_bSequences : type.equals("CONSTRAINT") && m_bConstraints;
  }

  /** Tells the handler about the selected object (null: nothing selected). */
  void selectionChanged(DBU_DatabaseObject o)
  {
    if (!m_bCallOnSelection || m_class == null || m_handler == null)
      return;
    try
    {
      Method m = m_class.getMethod(m_method, new Class[] { DBU_DatabaseObject.class });
      m.invoke(m_handler, new Object[] { o });
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Selection not handed to " + m_class.getName() + "." + m_method, e);
    }
  }
}
