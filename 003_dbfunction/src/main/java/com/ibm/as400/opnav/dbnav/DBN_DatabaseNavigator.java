/*
 * Creates and shows database maps. The first constructor opens panel New_Map over NewMapBean,
 * registers itself as commit listener and invokes it. On COMPLETE, actionPerformed reads the
 * chosen schema's objects into m_objects, saves them through DBN_DBNavigatorStoredProcedureCaller
 * and opens panel Database_Map over a MapBean built on the same vector. The second constructor
 * skips the first panel and loads a saved map's objects from the control file. Every object
 * travels as a String[6] of schema, name, type, related schema, related name and relation, the
 * form query() produces.
 */
package com.ibm.as400.opnav.dbnav;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A new database map.  Panel New_Map takes the map's name, the schema that keeps it, a
 * description, and the schema whose objects it shows.  OK reads from the catalog the tables,
 * views, indexes and constraints of that schema and which object each relates to (an index to
 * its table, a constraint to its table, a foreign key to its parent table), keeps the map in the
 * maps' control file and shows it (panel Database_Map, one row an object).  A saved map opens
 * in the same panel with its objects from the control file.
 */
public class DBN_DatabaseNavigator implements TaskActionListener
{
  static final String BUNDLE = "com.ibm.as400.opnav.dbnav.DBNMRI";

  private DBU_Environment m_env;
  private NewMapBean m_bean = new NewMapBean();
  private UserTaskManager m_utm;
  private Vector m_objects = new Vector();

  public DBN_DatabaseNavigator(DBU_Environment env)
  {
    m_env = env;
    try
    {
      m_bean.setEnvironment(env);
      // The bean receives its task manager only after the manager is built. The data beans are
      // initialized after the caption and listener are set and before invoke.
      m_utm = new UserTaskManager(BUNDLE, "New_Map", new DataBean[] { m_bean }, (Locale)null, env.getUserContext());
      m_bean.setUTM(m_utm);
      m_utm.setCaptionText("New_Map", MessageFormat.format(getString("PANEL_TITLE_NEW_MAP"), new Object[] { env.getSystemAndDatabaseNameForTitle() }));
      m_utm.addCommitListener(this);
      m_utm.initializeDataBeans();
      m_utm.invoke();
    }
    catch (Exception e)
    {
      // Any exception while building or showing the panel is shown as a task message.
      new DBU_TaskMessage(e, env, m_utm).display();
    }
  }

  /** Open a saved map: its objects as the control file keeps them. */
  public DBN_DatabaseNavigator(DBU_Environment env, UserTaskManager utmOfInvoker, DBN_MapObject map)
  {
    m_env = env;
    try
    {
      // The objects come back as tables and views, then indexes, then constraints, the order
      // getMapObjects sorts them in.
      m_objects = new DBN_DBNavigatorStoredProcedureCaller(env, this).getMapObjects(map);
      showMap(map.getQualifiedDisplayName(env), utmOfInvoker);
    }
    catch (Exception e)
    {
      new DBU_TaskMessage(e, env, utmOfInvoker).display();
    }
  }

  public void actionPerformed(TaskActionEvent e)
  {
    // Only the COMPLETE command acts; every other command is ignored.
    if (!e.getActionCommand().equals("COMPLETE"))
      return;
    try
    {
      m_objects = readObjects(m_bean.m_objectSchema);
      // A schema with no tables, views, indexes or constraints is refused with a user-data error
      // naming it, and nothing is saved.
      if (m_objects.isEmpty())
        throw new IllegalUserDataException(MessageFormat.format(getString("MAP_SCHEMA_EMPTY"), new Object[] { m_bean.m_objectSchema }));
      // The control-file entry is written first, then the tree list is refreshed with a
      // confirmation text, and then the map opens titled schema.name.
      new DBN_DBNavigatorStoredProcedureCaller(m_env, this).CreateEntryInControlFile(m_bean.m_name, m_bean.m_schema, m_bean.m_text, m_objects);
      m_env.refreshActiveTreeList(MessageFormat.format(getString("MAP_CREATED"), new Object[] { m_bean.m_schema + "." + m_bean.m_name }));
      showMap(m_bean.m_schema + "." + m_bean.m_name, m_utm);
    }
    catch (IllegalUserDataException ex)
    {
      // User-data errors are rethrown to the framework, while other failures become a task
      // message.
      throw ex;
    }
    catch (Exception ex)
    {
      new DBU_TaskMessage(ex, m_env, m_utm).display();
    }
  }

  /** The objects of the schema (its system name) and their relations, each String[] { schema, name, type, relatedSchema, relatedName, relation }. */
  Vector readObjects(String schema) throws Exception
  {
    Vector v = new Vector();
    // Tables: type V is labelled VIEW and any other type TABLE, with no related object and an
    // empty relation.
    query(v, "SELECT TABLE_SCHEMA, TABLE_NAME, CASE TABLE_TYPE WHEN 'V' THEN 'VIEW' ELSE 'TABLE' END, CAST(NULL AS VARCHAR(128)), CAST(NULL AS VARCHAR(128)), '' " +
             "FROM QSYS2.SYSTABLES WHERE SYSTEM_TABLE_SCHEMA = ? ORDER BY TABLE_NAME", schema);
    // Each index relates to the table it is built over.
    query(v, "SELECT INDEX_SCHEMA, INDEX_NAME, 'INDEX', TABLE_SCHEMA, TABLE_NAME, 'INDEX' FROM QSYS2.SYSINDEXES WHERE SYSTEM_INDEX_SCHEMA = ? ORDER BY INDEX_NAME", schema);
    // A constraint found among the referential constraints is joined to the unique constraint it
    // references. It then relates to that parent table, and its relation reads FOREIGN KEY
    // followed by the child table. Otherwise both joins give null, and it relates to its own table
    // as CONSTRAINT.
    query(v, "SELECT C.CONSTRAINT_SCHEMA, C.CONSTRAINT_NAME, 'CONSTRAINT', COALESCE(P.TABLE_SCHEMA, C.TABLE_SCHEMA), COALESCE(P.TABLE_NAME, C.TABLE_NAME), " +
             "CASE WHEN P.TABLE_NAME IS NULL THEN 'CONSTRAINT' ELSE 'FOREIGN KEY ' || C.TABLE_NAME END " +
             "FROM QSYS2.SYSCST C LEFT JOIN QSYS2.SYSREFCST R ON R.CONSTRAINT_SCHEMA = C.CONSTRAINT_SCHEMA AND R.CONSTRAINT_NAME = C.CONSTRAINT_NAME " +
             "LEFT JOIN QSYS2.SYSCST P ON P.CONSTRAINT_SCHEMA = R.UNIQUE_CONSTRAINT_SCHEMA AND P.CONSTRAINT_NAME = R.UNIQUE_CONSTRAINT_NAME " +
             "WHERE C.SYSTEM_TABLE_SCHEMA = ? ORDER BY C.CONSTRAINT_NAME", schema);
    // The vector holds tables and views, then indexes, then constraints, each group sorted by
    // name.
    return v;
  }

  private void query(Vector v, String sql, String schema) throws Exception
  {
    query(m_env, v, sql, new String[] { schema });
  }

  /** Adds a String[6] to v for each row of the query, run with the given parameters. */
  static void query(DBU_Environment env, Vector v, String sql, String[] params) throws Exception
  {
    // Each row's first six columns are read as strings, so each query must select at least six;
    // parameters are bound as strings in order. getMapObjects of the stored procedure caller
    // shares this method.
    PreparedStatement ps = env.getConnection().prepareStatement(sql);
    try
    {
      for (int i = 0; i < params.length; i++)
        ps.setString(i + 1, params[i]);
      ResultSet rs = ps.executeQuery();
      while (rs.next())
      {
        String[] o = new String[6];
        for (int k = 0; k < 6; k++)
          o[k] = rs.getString(k + 1);
        v.addElement(o);
      }
      rs.close();
    }
    finally
    {
      ps.close();
    }
  }

  private void showMap(String name, UserTaskManager owner) throws Exception
  {
    MapBean b = new MapBean(m_objects);
    // The map panel's owner is New_Map's manager for a new map and the invoker's manager for a
    // saved one.
    UserTaskManager utm = new UserTaskManager(BUNDLE, "Database_Map", new DataBean[] { b }, (Locale)null, owner);
    utm.setCaptionText("Database_Map", MessageFormat.format(getString("PANEL_TITLE_DATABASE_MAP"),
        new Object[] { name, m_env.getSystemAndDatabaseNameForTitle() }));
    utm.initializeDataBeans();
    utm.invoke();
  }

  /** The objects of the map made or opened last. */
  public Vector getMapObjects()
  {
    return m_objects;
  }

  String getString(String key)
  {
    // The bundle is looked up on each call, in the user's locale.
    return ResourceBundle.getBundle(BUNDLE, m_env.getUserLocale()).getString(key);
  }

  /** Panel New_Map: MAP_NAME, MAP_SCHEMA, MAP_DESCRIPTION, OBJECT_SCHEMA. */
  public class NewMapBean extends DBU_UTMDataBean
  {
    String m_name = "", m_schema = "", m_text = "", m_objectSchema = "";
    ValueDescriptor[] m_schemas = new ValueDescriptor[0];

    public void load()
    {
      try
      {
        // Both schema fields start at the first schema in the user's list. If reading fails they
        // stay empty, and verifyChanges then refuses OK.
        m_schemas = new DBU_SchemaListStoredProcedureCaller(m_env).getUsersSchemaListValueDescriptors("");
        if (m_schemas.length > 0)
          m_schema = m_objectSchema = m_schemas[0].getTitle();
      }
      catch (Exception e)
      {
        DBU_Tools.trace("Schema list not read", e);
      }
    }

    public String getMapName()                 { return m_name; }
    public void setMapName(String s)           { m_name = (s == null) ? "" : s.trim(); }
    public String getMapSchema()               { return m_schema; }
    /**
     * Schema names are trimmed and upper-cased; the map name is only trimmed.
     */
    public void setMapSchema(String s)         { m_schema = (s == null) ? "" : s.trim().toUpperCase(Locale.ENGLISH); }
    public ValueDescriptor[] getMapSchemaList(){ return m_schemas; }
    public String getMapDescription()          { return m_text; }
    public void setMapDescription(String s)    { m_text = (s == null) ? "" : s; }
    public String getObjectSchema()            { return m_objectSchema; }
    public void setObjectSchema(String s)      { m_objectSchema = (s == null) ? "" : s.trim().toUpperCase(Locale.ENGLISH); }
    public ValueDescriptor[] getObjectSchemaList() { return m_schemas; }

    public void verifyChanges()
    {
      // The name and both schemas must be non-empty; the description may stay empty.
      if (m_name.length() == 0)
        throw new IllegalUserDataException(getString("MAP_NAME_MISSING"));
      if (m_schema.length() == 0 || m_objectSchema.length() == 0)
        throw new IllegalUserDataException(getString("MAP_SCHEMA_MISSING"));
    }
  }

  /** Panel Database_Map: table MAP_OBJECTS. */
  public static class MapBean extends DBU_UTMDataBean
  {
    private Vector m_rows;

    MapBean(Vector rows)
    {
      m_rows = rows;
    }

    public ColumnDescriptor[] getMapObjectsRowStructure()
    {
      return new ColumnDescriptor[] { new ColumnDescriptor("SCHEMA", "Schema"), new ColumnDescriptor("NAME", "Name"),
        new ColumnDescriptor("TYPE", "Type"), new ColumnDescriptor("RELATED", "Related to"), new ColumnDescriptor("RELATION", "Relation") };
    }

    public int getMapObjectsRowCount()
    {
      return m_rows.size();
    }

    public ItemDescriptor[] getMapObjectsRowAt(int row)
    {
      String[] o = (String[])m_rows.elementAt(row);
      // Table and view rows have no related name, so RELATED is empty; other rows show related
      // schema.name, e.g. MYLIB.ORDERS for an index over that table.
      return new ItemDescriptor[] { new ItemDescriptor("SCHEMA", o[0]), new ItemDescriptor("NAME", o[1]), new ItemDescriptor("TYPE", o[2]),
        new ItemDescriptor("RELATED", o[4] == null ? "" : o[3] + "." + o[4]), new ItemDescriptor("RELATION", o[5] == null ? "" : o[5]) };
    }
  }
}
