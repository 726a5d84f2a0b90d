/*
 * Holds the descriptive attributes of one column within statistics data as plain fields, set and
 * read through paired accessors on top of the shared database-object base. Its type is fixed to
 * STATISTIC DATA by both constructors and by setType, which ignores its argument. The inherited
 * database operations do no database work here: getScript only traces and returns null, delete
 * returns true, retrieveData only traces, and getDisplayType returns an empty string.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Script;
import com.ibm.as400.opnav.dbutil.DBU_Tools;

public class DBF_Stats_ColumnData extends DBU_DatabaseObject
{
  // attribute definitions
  private int m_columnIndex = 0;
  /**
   * The translation table library and name stay null until set, and their setters store them
   * trimmed.
   */
  private String m_TranslationTableLib = null;
  private String m_TranslationTable = null;
  private String m_SQLType = null;
  private String m_charLength = null;
  private String m_byteLength = null;
  private int m_scale = 0;
  private int m_precision = 0;
  private int m_radix = 0;
  private String m_lengthDisplayed = null;
  private int m_ccsid = 0;
  private String m_nullCapable = null;
  private String m_hasDefault = null;
  private int m_ordinalPosition = 0;
  private String m_blockingOption = null;

  /**
   * Constructs a new DBF_Stats_ColumnData object with the specified name
   */
  public DBF_Stats_ColumnData(String aSchema, boolean fromX, String name)
  {
    // The type is assigned right after the base constructor runs, so any type the base sets is
    // replaced by STATISTIC DATA.
    super(aSchema, "", fromX, name);
    this.m_type = "STATISTIC DATA";  
  }

  public DBF_Stats_ColumnData(String aSchema, String aName, String aLongName)
  {
    super(aSchema, aName, "", aLongName);
    this.m_type = "STATISTIC DATA";  
  }

  public void setType( String type)
  {
    // The argument is ignored, so the type of this object cannot be changed from STATISTIC DATA.
    this.m_type = "STATISTIC DATA";  
  }
  
  public String getSchema()
  {
    // A null schema is reported as an empty string, so callers can concatenate or compare the
    // result without a null check.
    if (m_schema == null) return "";
    else
    {
      return m_schema;
    }
  }

  public void setSQLType(String aValue)
  {
    m_SQLType = aValue;
  }

  public String getSQLType()
  {
    return m_SQLType;
  }

  public void setcharLength(String aValue)
  {
	m_charLength = aValue;
  }

  public String getcharLength()
  {
    return m_charLength;
  }

  public void setcolumnIndex(int aValue)
  {
    m_columnIndex = aValue;
  }

  public int getcolumnIndex()
  {
    return m_columnIndex;
  }

  public void setTranslationTableLib(String aValue)
  {
	// Trims before storing, so a null argument throws NullPointerException, unlike the setters
	// that store the value as given.
	m_TranslationTableLib = aValue.trim();
  }

  public String getTranslationTableLib()
  {
    return m_TranslationTableLib;
  }
  
  public void setTranslationTable(String aValue)
  {
	// Same trimming and null behavior as the library setter above.
	m_TranslationTable = aValue.trim();
  }

  public String getTranslationTable()
  {
    return m_TranslationTable;
  }

  public void setnullCapable(String aValue)
  {
	m_nullCapable = aValue;
  }
  
  public String getnullCapable()
  {
    return m_nullCapable;
  }

  public void sethasDefault(String aValue)
  {
	m_hasDefault = aValue;
  }

  public String gethasDefault()
  {
    return m_hasDefault;
  }

  public void setbyteLength(String aValue)
  {
	m_byteLength = aValue;
  }

  public String getbyteLength()
  {
    return m_byteLength;
  }

  public void setscale(int aValue)
  {
	m_scale = aValue;
  }

  public int getscale()
  {
    return m_scale;
  }

  public void setprecision(int aValue)
  {
	m_precision = aValue;
  }

  public int getprecision()
  {
    return m_precision;
  }

  public void setradix(int aValue)
  {
	m_radix = aValue;
  }

  public int getradix()
  {
    return m_radix;
  }

  public void setccsid(int aValue)
  {
	m_ccsid = aValue;
  }

  public int getccsid()
  {
    return m_ccsid;
  }

  public void setordinalPosition(int aValue)
  {
	m_ordinalPosition = aValue;
  }

  public int getordinalPosition()
  {
    return m_ordinalPosition;
  }

  public void setLengthDisplayed(String aValue)
  {
	m_lengthDisplayed = aValue;
  }

  public String getlengthDisplayed()
  {
    return m_lengthDisplayed;
  }

  public void setblockingOption(String aValue)
  {
    // Trimmed like the translation table values, so null input throws here too.
    m_blockingOption = aValue.trim();
  }
  
  public String getblockingOption()
  {
    return m_blockingOption;
  }
  
  public String getDisplayType(DBU_Environment env)
  {
    // This object has no display type text of its own.
    return "";
  }
  
  /**
   * Return the source script for this object.
   * This does not apply to this object type.
   *
   * @returns null
   */
  public DBU_Script getScript(DBU_Environment env)
  {
    DBU_Tools.trace("The getScript method does not apply for this object type: " + m_type);
    // Callers must handle a null script for this object type.
    return null;
  }

  /**
   * Drop the object from the database.
   * This does not apply to this object type.
   *
   * @returns true
   */
  public boolean delete(int option, DBU_Environment env) throws Exception
  {
    // Reports success without any database action taking place.
    return true;
  }

  /**
   * Read the objects data from the database.
   * This does not apply to this object type.
   */
  public void retrieveData(DBU_Environment env) throws Exception
  {
    DBU_Tools.trace("The retrieveData method does not apply for this object type: " + m_type);
  }

}
