/*
 * Models a table as it is read from the system catalog and as it is edited in a dialog, and turns
 * it into SQL. retrieveData fills the names, type, text, owner and query text from SYSTABLES,
 * clears the cached column, key and check lists, and reloads the partitions. Each list getter
 * reads its list on first call, or starts empty for a new object, and keeps it until reset.
 * getCreateStatement builds CREATE TABLE from those lists. getScript, on a copy made by getClone,
 * compares the copy's lists with the original's and puts ALTER TABLE statements ahead of the
 * inherited script operations.
 */
package com.ibm.as400.opnav.dbutil;

import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.as400.opnav.dbutil.naming.DBU_SQLIdentifier;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * A table (or physical file, or materialized query table, type MQ): its columns, keys, check
 * constraints and partitions, read from the catalog (QSYS2.SYSTABLES, SYSCOLUMNS, SYSCST,
 * SYSPARTITIONSTAT), and the CREATE TABLE that makes it.
 */
public class DBU_Table extends DBU_DatabaseObject
{
  /** Partitioning types of getPartitioningType() */
  public static final int NOT_PARTITIONED = 0;
  /**
   * RANGE is 2 and HASH is 1; getPartitionList sets HASH only for partition type H and RANGE for
   * any other nonblank type.
   */
  public static final int RANGE_PARTITIONED = 2;
  public static final int HASH_PARTITIONED = 1;

  /**
   * Cached lists: null means not yet read. The getters fill them on demand, retrieveData resets
   * them to null, and clone gives the copy its own list objects that hold the same elements.
   */
  private DBU_DatabaseObjectList m_columns;
  private DBU_DatabaseObjectList m_primaryKeys;
  private DBU_DatabaseObjectList m_uniqueKeys;
  private DBU_DatabaseObjectList m_checkConstraints;
  private DBU_DatabaseObjectList m_partitions;
  /**
   * Set to the size of the partition list each time getPartitionList reads it, or by
   * setPartitionCount; isPartitioned tests this count, not the list.
   */
  private int     m_partitionCount;
  private int     m_partitioningType = NOT_PARTITIONED;
  private boolean m_bVolatile;
  /**
   * Emitted as RCDFMT only when nonblank and not the system-generated placeholder text;
   * setRecordFormatName trims it and maps null to empty.
   */
  private String  m_recordFormatName = "";
  /**
   * Filled from MQT_DEFINITION; for type MQ a nonblank value makes getCreateStatement emit CREATE
   * TABLE AS this query instead of a column list.
   */
  private String  m_queryText = "";          // of a materialized query table

  /**
   * Leaves names and schema unset; only the type code is given.
   */
  DBU_Table()
  {
    m_type = "TB";
  }

  public DBU_Table(String longName, String schema)
  {
    this(longName, null, schema, null);
  }

  /** @param bNameIsShortName true when name is the system name (also taken as SQL name) */
  public DBU_Table(String name, String schema, boolean bNameIsShortName, String text)
  {
    // Puts the name in one slot only: ("ORDERS", "LIB", true, null) gives long name null and short
    // name ORDERS, while false gives long name ORDERS and short name null.
    this(bNameIsShortName ? null : name, bNameIsShortName ? name : null, schema, text);
  }

  public DBU_Table(String name, String schema, boolean bNameIsShortName)
  {
    this(name, schema, bNameIsShortName, null);
  }

  public DBU_Table(String longName, String shortName, String schema, Object text)
  {
    // The text argument is cast to String, so any other non-null object fails here with
    // ClassCastException.
    super(longName, shortName, schema, (String)text);
    m_type = "TB";
  }

  public DBU_Table(DBU_SQLIdentifier name, DBU_SystemIdentifier schema)
  {
    this(name, null, schema, null);
  }

  public DBU_Table(DBU_SystemIdentifier shortName, DBU_SystemIdentifier schema)
  {
    this(null, shortName, schema, null);
  }

  /**
   * Sets the identifier fields directly and derives the display schema through setSchemaName, so
   * both schema fields stay consistent.
   */
  public DBU_Table(DBU_SQLIdentifier name, DBU_SystemIdentifier shortName, DBU_SystemIdentifier schema, String text)
  {
    m_type = "TB";
    m_longName = name;
    m_shortName = shortName;
    setSchemaName(schema);
    setText(text);
  }

  public void setSchemaName(DBU_SystemIdentifier s)
  {
    m_schemaName = s;
    // Keeps m_schema, the display form bound as the schema value in catalog queries, in step with
    // the identifier; null clears both.
    m_schema = (s == null) ? null : s.toDisplay();
  }

  protected String getSqlKind()
  {
    return "TABLE";
  }

  /** The WHERE condition that finds the object in a catalog view with the given schema and
   * name columns (system schema; SQL name when known, else system name), and its values.
   */
  String[] catalogKey(String sqlNameColumn, String systemNameColumn, String schemaColumn)
  {
    // Uses the SQL name when it is set and nonblank. Example: long name MY_ORDERS in schema LIB
    // gives "SYSTEM_TABLE_SCHEMA = ? AND TABLE_NAME = ?" with values LIB and MY_ORDERS; with no
    // long name, SYSTEM_TABLE_NAME is matched against getShortName(). Element 0 is the condition,
    // and elements 1 and 2 are the bind values in parameter order.
    if (m_longName != null && m_longName.toDisplay().length() > 0)
      return new String[] { schemaColumn + " = ? AND " + sqlNameColumn + " = ?", m_schema, m_longName.toDisplay() };
    return new String[] { schemaColumn + " = ? AND " + systemNameColumn + " = ?", m_schema, getShortName() };
  }

  /** Read names, type, description and owner from QSYS2.SYSTABLES (the lists are read again
   * when next asked for).
   */
  public void retrieveData(DBU_Environment env) throws Exception
  {
    String[] key = catalogKey("TABLE_NAME", "SYSTEM_TABLE_NAME", "SYSTEM_TABLE_SCHEMA");
    // The separator supplied by env joins QSYS2 and the view name, and the key condition supplies
    // both parameters bound below.
    PreparedStatement ps = env.getConnection().prepareStatement(
      "SELECT TABLE_NAME, SYSTEM_TABLE_NAME, TABLE_TYPE, TABLE_TEXT, TABLE_OWNER, MQT_DEFINITION, PARTITION_TABLE FROM QSYS2" +
      env.getSeparator() + "SYSTABLES WHERE " + key[0]);
    try
    {
      ps.setString(1, key[1]);
      ps.setString(2, key[2]);
      ResultSet rs = ps.executeQuery();
      // No matching row ends the read with an exception whose text names the object; the fields
      // are then left unchanged.
      if (!rs.next())
        throw new Exception(MessageFormat.format(env.getString("OBJECT_NOT_FOUND"), new Object[] { getQualifiedDisplayName(env) }));
      setLongName(str(rs, "TABLE_NAME"));
      setShortName(str(rs, "SYSTEM_TABLE_NAME"));
      String t = str(rs, "TABLE_TYPE");
      // Maps the catalog's one-letter type: M to MQ, P to PF, and anything else to TB.
      m_type = t.equals("M") ? "MQ" : t.equals("P") ? "PF" : "TB";
      setText(str(rs, "TABLE_TEXT"));
      setOwner(str(rs, "TABLE_OWNER"));
      m_queryText = str(rs, "MQT_DEFINITION");
    }
    finally
    {
      ps.close();
    }
    // Drops the cached lists so that the next getter reads them again under the refreshed names;
    // partitions are reloaded at once so the partition count and type are current.
    m_columns = m_primaryKeys = m_uniqueKeys = m_checkConstraints = m_partitions = null;
    getPartitionList(env);
  }

  protected String getCreateStatement(DBU_Environment env) throws Exception
  {
    StringBuffer sb = new StringBuffer("CREATE TABLE ").append(getSqlReference(env));
    // A new table's dialog keeps the text "System-generated" (SYSTEM_GENERATED) for a name the
    // server chooses.
    String generated = env.getString("SYSTEM_GENERATED");
    // FOR SYSTEM NAME is added only when both names exist, the system name is nonblank, differs
    // from the SQL name and is not the placeholder text. Example: CUSTOMER_ORDERS with system name
    // CUSTORD gives CREATE TABLE ... FOR SYSTEM NAME CUSTORD.
    if (m_shortName != null && m_longName != null && m_shortName.toDisplay().length() > 0 &&
        !m_shortName.toDisplay().equals(m_longName.toDisplay()) && !m_shortName.toDisplay().equals(generated))
      sb.append(" FOR SYSTEM NAME ").append(m_shortName.toSqlObjectReference());
    // A materialized query table with query text returns here, so no column list, constraint
    // clauses or RCDFMT are added.
    if (m_type.equals("MQ") && m_queryText.length() > 0)
      return sb.append(" AS (").append(m_queryText).append(") DATA INITIALLY DEFERRED REFRESH DEFERRED MAINTAINED BY USER").toString();
    sb.append(" (");
    DBU_DatabaseObjectList cols = getColumnList(env);
    for (int i = 0; i < cols.size(); i++)
      sb.append(i == 0 ? "" : ", ").append(((DBU_Column)cols.elementAt(i)).getColumnDefinition(env));
    // Constraint clauses follow the column definitions, primary keys first, then unique keys, then
    // check constraints.
    DBU_DatabaseObjectList keys = new DBU_DatabaseObjectList();
    keys.append(getPrimaryKeyList(env));
    keys.append(getUniqueKeyList(env));
    keys.append(getCheckConstraintList(env));
    for (int i = 0; i < keys.size(); i++)
      sb.append(", ").append(((DBU_Constraint)keys.elementAt(i)).getConstraintClause(env));
    sb.append(')');
    if (m_recordFormatName.length() > 0 && !m_recordFormatName.equals(generated))
      sb.append(" RCDFMT ").append(m_recordFormatName);
    return sb.toString();
  }

  /** A working copy of an existing table (setClone): the ALTER TABLE of its differences from the
   * original (columns by SQL name, keys and check constraints by name) before its COMMENT ON.
   */
  public DBU_Script getScript(DBU_Environment env)
  {
    // The inherited script is the base; ALTER statements are inserted ahead of its operations
    // further down.
    DBU_Script script = super.getScript(env);
    // Without a DBU_Table original this is a new table, so only COMMENT ON COLUMN operations for
    // columns with text are appended after the inherited ones.
    if (!(m_original instanceof DBU_Table))
    {
      // a new table: the texts of its columns follow the CREATE
      DBU_DatabaseObjectList cols = getColumnList(env);
      for (int i = 0; i < cols.size(); i++)
        if (cols.getDBObjectAt(i).getText().length() > 0)
          script.addElement(new DBU_ScriptOperation(ACTION_COMMENT, DBU_ScriptOperation.SQL, "COMMENT ON COLUMN " + getSqlReference(env) + "." +
                            sqlId(cols.getDBObjectAt(i).getLongName()).toSqlObjectReference() + " IS " + literal(cols.getDBObjectAt(i).getText()),
                            false, getQualifiedDisplayName(env), env));
      return script;
    }
    DBU_Table orig = (DBU_Table)m_original;
    String alter = "ALTER TABLE " + getSqlReference(env);
    Vector stmts = new Vector();
    DBU_DatabaseObjectList was = new DBU_DatabaseObjectList(), is = new DBU_DatabaseObjectList();
    // Old and new constraints of all three kinds are pooled and paired by SQL name.
    was.append(orig.getPrimaryKeyList(env)); was.append(orig.getUniqueKeyList(env)); was.append(orig.getCheckConstraintList(env));
    is.append(getPrimaryKeyList(env)); is.append(getUniqueKeyList(env)); is.append(getCheckConstraintList(env));
    // A constraint is dropped when it is gone or its clause text changed; a changed one is added
    // back in the last loop. Drops therefore come first, column changes come in between, and adds
    // come last.
    for (int i = 0; i < was.size(); i++)
    {
      DBU_Constraint k = (DBU_Constraint)was.elementAt(i);
      DBU_Constraint n = (DBU_Constraint)named(is, k.getLongName());
      if (n == null || !n.getConstraintClause(env).equals(k.getConstraintClause(env)))
        stmts.addElement(alter + " DROP CONSTRAINT " + k.getSqlReference(env));
    }
    DBU_DatabaseObjectList cols = getColumnList(env), origCols = orig.getColumnList(env);
    // Columns are paired by SQL name only, so a renamed column appears as a DROP of the old name
    // plus an ADD of the new one.
    for (int i = 0; i < origCols.size(); i++)
      if (named(cols, origCols.getDBObjectAt(i).getLongName()) == null)
        stmts.addElement(alter + " DROP COLUMN " + sqlId(origCols.getDBObjectAt(i).getLongName()).toSqlObjectReference());
    for (int i = 0; i < cols.size(); i++)
    {
      DBU_Column c = (DBU_Column)cols.elementAt(i);
      DBU_Column o = (DBU_Column)named(origCols, c.getLongName());
      String col = sqlId(c.getLongName()).toSqlObjectReference();
      if (o == null)
        stmts.addElement(alter + " ADD COLUMN " + c.getColumnDefinition(env));
      else
      {
        // a CCSID left to the server (0) is the one the server gave the column
        DBU_DataType t = (DBU_DataType)o.getDataTypeObject().clone();
        if (c.getDataTypeObject().getCCSID() == 0)
          t.setCCSID(0, env);
        if (!c.getDataTypeObject().getSqlDeclaration(env).equals(t.getSqlDeclaration(env)))
          stmts.addElement(alter + " ALTER COLUMN " + col + " SET DATA TYPE " + c.getDataTypeObject().getSqlDeclaration(env));
        if (c.getNullable() != o.getNullable())
          stmts.addElement(alter + " ALTER COLUMN " + col + (c.getNullable() ? " DROP NOT NULL" : " SET NOT NULL"));
        // The NO_DEFAULT display text counts as no default; for example, an original default of 0
        // with an edited NO_DEFAULT produces DROP DEFAULT.
        String def = c.getColumnDefault().equals(env.getString("NO_DEFAULT")) ? "" : c.getColumnDefault();
        if (!def.equals(o.getColumnDefault()))
          stmts.addElement(alter + " ALTER COLUMN " + col + (def.length() == 0 ? " DROP DEFAULT" : " SET DEFAULT " + def));
      }
      // A new column gets a comment only when its text is nonblank. An existing column gets one
      // whenever its text differs, and cleared text produces a comment with an empty literal.
      if (o == null ? c.getText().length() > 0 : !c.getText().equals(o.getText()))
        stmts.addElement("COMMENT ON COLUMN " + getSqlReference(env) + "." + col + " IS " + literal(c.getText()));
    }
    for (int i = 0; i < is.size(); i++)
    {
      DBU_Constraint k = (DBU_Constraint)is.elementAt(i);
      DBU_Constraint o = (DBU_Constraint)named(was, k.getLongName());
      if (o == null || !o.getConstraintClause(env).equals(k.getConstraintClause(env)))
        stmts.addElement(alter + " ADD " + k.getConstraintClause(env));
    }
    // Inserting at index i keeps the statements in the order they were built and places all of
    // them before the inherited operations.
    for (int i = 0; i < stmts.size(); i++)
      script.insertElementAt(new DBU_ScriptOperation(ACTION_ALTER, DBU_ScriptOperation.SQL, (String)stmts.elementAt(i), true,
                                                     getQualifiedDisplayName(env), env), i);
    return script;
  }

  /** The object of the list with the SQL name, or null. */
  private static DBU_DatabaseObject named(DBU_DatabaseObjectList l, String name)
  {
    // A null name matches nothing, so objects without an SQL name are never paired.
    for (int i = 0; name != null && i < l.size(); i++)
      if (name.equals(l.getDBObjectAt(i).getLongName()))
        return l.getDBObjectAt(i);
    return null;
  }

  //
  // Columns
  //

  public DBU_DatabaseObjectList getColumnList(DBU_Environment env)
  {
    if (m_columns == null)
    {
      // A new table has nothing in the catalog, so it starts with an empty list.
      if (m_objectState == STATE_NEW)
        m_columns = new DBU_DatabaseObjectList();
      else
        m_columns = DBU_DatabaseObjectList.getColumnList(env, this);
    }
    return m_columns;
  }

  public void addColumn(DBU_Column c)
  {
    // Creates an empty list if none was read yet; getColumnList then returns that list without
    // reading the catalog.
    if (m_columns == null)
      m_columns = new DBU_DatabaseObjectList();
    m_columns.addElement(c);
  }

  /** The columns of the table with the given names, in the order of the names. */
  public Vector getColumnObjectsForGivenNames(Vector names, DBU_Environment env)
  {
    Vector v = new Vector();
    for (int i = 0; i < names.size(); i++)
    {
      // A non-String entry is matched by its text, and a null entry becomes "null". Names that
      // match no column are skipped, so the result can be shorter than names.
      DBU_Column c = findColumn(String.valueOf(names.elementAt(i)), env);
      if (c != null)
        v.addElement(c);
    }
    return v;
  }

  public DBU_DatabaseObjectList getColumnObjectsForGivenNames(String[] names, DBU_Environment env)
  {
    DBU_DatabaseObjectList l = new DBU_DatabaseObjectList();
    for (int i = 0; i < names.length; i++)
    {
      DBU_Column c = findColumn(names[i], env);
      if (c != null)
        l.addElement(c);
    }
    return l;
  }

  /** The columns of the table that are not in cols (compared by SQL name). */
  public DBU_DatabaseObjectList getColumnObjectsExceptForGivenColumns(DBU_DatabaseObjectList cols, DBU_Environment env)
  {
    DBU_DatabaseObjectList l = new DBU_DatabaseObjectList();
    DBU_DatabaseObjectList all = getColumnList(env);
    for (int i = 0; i < all.size(); i++)
    {
      String name = all.getDBObjectAt(i).getLongName();
      boolean bFound = false;
      // A null cols excludes nothing, so every column is returned.
      for (int j = 0; cols != null && j < cols.size() && !bFound; j++)
        bFound = name.equals(cols.getDBObjectAt(j).getLongName());
      if (!bFound)
        l.addElement(all.elementAt(i));
    }
    return l;
  }

  private DBU_Column findColumn(String name, DBU_Environment env)
  {
    DBU_DatabaseObjectList all = getColumnList(env);
    for (int i = 0; i < all.size(); i++)
    {
      DBU_Column c = (DBU_Column)all.elementAt(i);
      // Matches either the SQL name or the system name; the first column in list order wins.
      if (name.equals(c.getLongName()) || name.equals(c.getShortName()))
        return c;
    }
    return null;
  }

  /** True when no other column than c (its original orig) has c's SQL or system name (checked
   * with bCheckNames) and c is not a second identity or ROWID column; else the exception says
   * which column c clashes with.
   */
  public boolean isColumnUnique(DBU_Column c, DBU_Column orig, boolean bCheckNames, DBU_Environment env) throws Exception
  {
    DBU_DatabaseObjectList all = getColumnList(env);
    for (int i = 0; i < all.size(); i++)
    {
      DBU_Column o = (DBU_Column)all.elementAt(i);
      // Skips the column itself and the original it was copied from, so a column edited in place
      // does not clash with itself.
      if (o == c || o == orig)
        continue;
      // A name clash is either equal SQL names or a shared system name on c that is nonblank and
      // not the placeholder text; a null SQL name on o is compared as "null".
      if (bCheckNames && (String.valueOf(o.getLongName()).equals(c.getLongName())
          || (c.getShortName() != null && c.getShortName().length() > 0 && c.getShortName().equals(o.getShortName())
              && !c.getShortName().equals(env.getString("SYSTEM_GENERATED")))))
        throw new Exception(MessageFormat.format(env.getString("NAME_NOT_UNIQUE"), new Object[] { o.getDisplayName(env) }));
      // Allows at most one identity column and one ROWID column, checked whether or not
      // bCheckNames is set.
      if ((c.getIsIdentity() && o.getIsIdentity()) || (isRowid(c) && isRowid(o)))
        throw new Exception(MessageFormat.format(env.getString("IDENTITY_COLUMN_NOT_UNIQUE"), new Object[] { o.getDisplayName(env) }));
    }
    return true;
  }

  private static boolean isRowid(DBU_Column c)
  {
    return c.getDataTypeObject() != null && "ROWID".equals(c.getDataTypeObject().getDataType());
  }

  /** The keys and check constraints of this model whose columns include c. */
  public DBU_DatabaseObjectList getConstraintsDependentOnThisColumn(DBU_Column c)
  {
    DBU_DatabaseObjectList l = new DBU_DatabaseObjectList();
    Vector all = new Vector();
    // Only lists that are already loaded are searched; this method never reads the catalog.
    if (m_primaryKeys != null) all.addAll(m_primaryKeys);
    if (m_uniqueKeys != null)  all.addAll(m_uniqueKeys);
    for (int i = 0; i < all.size(); i++)
    {
      DBU_Constraint k = (DBU_Constraint)all.elementAt(i);
      if (k.getKey() != null && k.getKey().containsColumn(c.getLongName()))
        l.addElement(k);
    }
    if (m_checkConstraints != null)
      for (int i = 0; i < m_checkConstraints.size(); i++)
        if (((DBU_CheckConstraint)m_checkConstraints.elementAt(i)).getCheckClause().indexOf(c.getLongName()) >= 0)
          l.addElement(m_checkConstraints.elementAt(i));
    return l;
  }

  /** A column was renamed: the keys of this model name it by its new name. */
  public void updateConstraintsWithNewColumnName(String oldName, String newName)
  {
    Vector all = new Vector();
    if (m_primaryKeys != null) all.addAll(m_primaryKeys);
    if (m_uniqueKeys != null)  all.addAll(m_uniqueKeys);
    for (int i = 0; i < all.size(); i++)
    {
      // Only the column lists of keys are renamed; check clause texts are left as they are.
      DBU_Key key = ((DBU_Constraint)all.elementAt(i)).getKey();
      if (key != null)
        key.renameColumn(oldName, newName);
    }
  }

  //
  // Constraints
  //

  public DBU_DatabaseObjectList getPrimaryKeyList(DBU_Environment env)
  {
    if (m_primaryKeys == null)
      m_primaryKeys = constraints(env, "PRIMARY KEY");
    return m_primaryKeys;
  }

  public DBU_DatabaseObjectList getUniqueKeyList(DBU_Environment env)
  {
    if (m_uniqueKeys == null)
      m_uniqueKeys = constraints(env, "UNIQUE");
    return m_uniqueKeys;
  }

  public DBU_DatabaseObjectList getCheckConstraintList(DBU_Environment env)
  {
    if (m_checkConstraints == null)
      m_checkConstraints = constraints(env, "CHECK");
    return m_checkConstraints;
  }

  public void setCheckConstraintList(DBU_DatabaseObjectList l)
  {
    m_checkConstraints = l;
  }

  private DBU_DatabaseObjectList constraints(DBU_Environment env, String type)
  {
    // A new table has no catalog constraints, so each kind starts empty.
    if (m_objectState == STATE_NEW)
      return new DBU_DatabaseObjectList();
    try
    {
      // Reads the constraints of one type for this table's SQL name and schema. A read failure is
      // traced and rethrown as RuntimeException, so the getters raise it rather than returning a
      // partial list.
      DBU_DatabaseObjectList l = DBU_DatabaseObjectList.getConstraintList(env, null, getLongNameObj(), null, getSchemaNameObj(), type, null, false);
      for (int i = 0; i < l.size(); i++)
        ((DBU_Constraint)l.elementAt(i)).setConstrainedTable(this);
      return l;
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Constraints of " + getQualifiedDisplayName(env) + " not read", e);
      throw new RuntimeException("Constraints of " + getQualifiedDisplayName(env) + " not read", e);
    }
  }

  public void addPrimaryKey(DBU_PrimaryKey k)
  {
    if (m_primaryKeys == null)
      m_primaryKeys = new DBU_DatabaseObjectList();
    // Links the key to this table before storing it, as constraints read from the catalog are
    // linked in constraints().
    k.setConstrainedTable(this);
    m_primaryKeys.addElement(k);
  }

  public void removePrimaryKey(DBU_PrimaryKey k)
  {
    if (m_primaryKeys != null)
      m_primaryKeys.removeElement(k);
  }

  public void addUniqueKey(DBU_UniqueKey k)
  {
    if (m_uniqueKeys == null)
      m_uniqueKeys = new DBU_DatabaseObjectList();
    k.setConstrainedTable(this);
    m_uniqueKeys.addElement(k);
  }

  public void removeUniqueKey(DBU_UniqueKey k)
  {
    if (m_uniqueKeys != null)
      m_uniqueKeys.removeElement(k);
  }

  /** Throws when the schema already has a constraint of the name. */
  public void isConstraintNameUnique(DBU_SQLIdentifier name, DBU_Environment env) throws Exception
  {
    // The lookup covers the whole schema, not just this table; returning normally means the name
    // is free.
    PreparedStatement ps = env.getConnection().prepareStatement(
      "SELECT 1 FROM QSYS2" + env.getSeparator() + "SYSCST WHERE CONSTRAINT_SCHEMA = ? AND CONSTRAINT_NAME = ?");
    try
    {
      ps.setString(1, m_schema);
      ps.setString(2, name.toDisplay());
      if (ps.executeQuery().next())
        throw new Exception(MessageFormat.format(env.getString("CONSTRAINT_NAME_NOT_UNIQUE"), new Object[] { name.toDisplay() }));
    }
    finally
    {
      ps.close();
    }
  }

  //
  // Partitions and other attributes
  //

  /** The partitions of the table (QSYS2.SYSPARTITIONSTAT); empty when it is not partitioned. */
  public DBU_DatabaseObjectList getPartitionList(DBU_Environment env)
  {
    // Cached after the first call. Unlike the key lists, a read failure here is only traced and
    // does not throw.
    if (m_partitions != null)
      return m_partitions;
    // The list is cached before the query, so after a failure it keeps the rows added so far, and
    // later calls do not retry.
    m_partitions = new DBU_DatabaseObjectList();
    if (m_objectState == STATE_NEW)
      return m_partitions;
    try
    {
      String[] key = catalogKey("TABLE_NAME", "SYSTEM_TABLE_NAME", "SYSTEM_TABLE_SCHEMA");
      PreparedStatement ps = env.getConnection().prepareStatement(
        "SELECT TABLE_PARTITION, PARTITION_TYPE, PARTITION_NUMBER FROM QSYS2" + env.getSeparator() +
        "SYSPARTITIONSTAT WHERE " + key[0] + " ORDER BY PARTITION_NUMBER");
      try
      {
        ps.setString(1, key[1]);
        ps.setString(2, key[2]);
        ResultSet rs = ps.executeQuery();
        while (rs.next())
        {
          String pt = str(rs, "PARTITION_TYPE");
          if (pt.length() == 0)
            continue;                       // a table that is not partitioned has one row
          // Type H sets hash partitioning and any other nonblank type sets range; each row
          // overwrites the value, so the last row decides.
          m_partitioningType = pt.equals("H") ? HASH_PARTITIONED : RANGE_PARTITIONED;
          DBU_TablePartition p = new DBU_TablePartition(this, str(rs, "TABLE_PARTITION"));
          p.setPartitionNumber(str(rs, "PARTITION_NUMBER"));
          m_partitions.addElement(p);
        }
      }
      finally
      {
        ps.close();
      }
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Partitions of " + getQualifiedDisplayName(env) + " not read", e);
    }
    m_partitionCount = m_partitions.size();
    return m_partitions;
  }

  public int getPartitionCount()            { return m_partitionCount; }
  public void setPartitionCount(int n)      { m_partitionCount = n; }
  public int getPartitioningType()          { return m_partitioningType; }
  public boolean isPartitioned()            { return m_partitionCount > 0; }
  public boolean isVolatile()               { return m_bVolatile; }
  public void setVolatile(boolean b)        { m_bVolatile = b; }
  public void setRecordFormatName(String s) { m_recordFormatName = (s == null) ? "" : s.trim(); }
  public String getQueryText()              { return m_queryText; }

  public void setASPNumber(int n)
  {
    super.setASPNumber(n);
  }

  /** The number of rows of the table (member: a partition, or null for all). */
  public long getRowCount(DBU_SystemIdentifier member, boolean bExact, DBU_Environment env)
  {
    try
    {
      java.sql.Statement s = env.getConnection().createStatement();
      try
      {
        // Counts all rows of the table; the result is 0 when no row comes back and -1 when the
        // query fails.
        ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM " + getSqlReference(env));
        return rs.next() ? rs.getLong(1) : 0;
      }
      finally
      {
        s.close();
      }
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Rows of " + getQualifiedDisplayName(env) + " not counted", e);
      return -1;
    }
  }

  /** A working copy: its own lists, the same column objects. */
  public DBU_Table getClone()
  {
    // clone copies the lists, and setClone records this table as the original that getScript
    // compares against.
    DBU_Table t = (DBU_Table)clone();
    t.setClone(this);
    return t;
  }

  public Object clone()
  {
    DBU_Table t = (DBU_Table)super.clone();
    // Each list is copied shallowly: adding or removing items in the copy leaves this table's
    // lists alone, but the column and constraint objects are shared. m_partitions is not copied,
    // so the copy and the original share it.
    if (m_columns != null)          t.m_columns = (DBU_DatabaseObjectList)m_columns.clone();
    if (m_primaryKeys != null)      t.m_primaryKeys = (DBU_DatabaseObjectList)m_primaryKeys.clone();
    if (m_uniqueKeys != null)       t.m_uniqueKeys = (DBU_DatabaseObjectList)m_uniqueKeys.clone();
    if (m_checkConstraints != null) t.m_checkConstraints = (DBU_DatabaseObjectList)m_checkConstraints.clone();
    return t;
  }

  static DBU_SQLIdentifier sqlId(String s)
  {
    // Turns a stored SQL name into an identifier, so toSqlObjectReference can render it in the
    // ALTER and COMMENT statements above.
    return DBU_NameFactory.createSQLIdentifierQuiet(s, DBU_NameContainer.INAV_OBJECT_NAME.SQL_IDENTIFIER);
  }
}
