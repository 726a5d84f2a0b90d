/*
 * Holds the values shown on the column definition dialog pages and moves them between a DBU_Column
 * and the dialog. load() fills the fields, either with create-mode defaults (dialog mode 0) or
 * from the column. The framework then reads and writes the fields through the getters and setters,
 * and verifyChanges() checks the names and a NULL default. save() copies the fields back into the
 * column, turning localized display labels into SQL keywords. The data type always comes from the
 * shared DBF_DataTypeBean, and the environment and UI manager come from the inherited m_env and
 * m_utm. load() has to run before verifyChanges() or save(), which expect its string fields to be
 * set.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Column;
import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.MessageFormat;

/**
* Databean for Column Definition Dialog Pages
**/
public class DBF_ColumnDefinitionBean extends DBU_UTMDataBean
{
   // DBU_Column object
   private DBU_Column m_column = null;

   // Flag used to denote edit or create mode (0 = create)
   private int m_dialogMode = 0;

   // Databean for data type properties
   private DBF_DataTypeBean                     m_dtb  = null;
   private DBF_SequenceIdentityAttributesBean   m_dsia = null;

   // ***************************************************
   // Variables for data area values
   // ***************************************************

   // Comboboxes
   private String                m_sName;
   private String                m_sShortName;
   /**
    * Combobox choices for the short name, rebuilt by load(): in create mode only the localized
    * system-generated entry, in edit mode the current short name and, in one case described in
    * load(), a system-generated entry as well.
    */
   private ValueDescriptor []    m_cdShortName;

   // Entry fields
   private String                m_sText;
   private String                m_sHeadingLine1;
   private String                m_sHeadingLine2;
   private String                m_sHeadingLine3;
   private boolean               m_bImplicitlyHidden;
   private boolean               m_bRowChangeTimestamp;
   private boolean               m_bIdentity;
   /**
    * Holds the localized ALWAYS or BY_DEFAULT label, or in edit mode any other generated value
    * read from the column; save() maps the two labels to the SQL keywords ALWAYS and BY DEFAULT.
    */
   private String                m_sGenerated;
   /**
    * Two choices with the internal keys ALWAYS and BY_DEFAULT and localized labels, rebuilt on
    * every load().
    */
   private ValueDescriptor []    m_cdGenerated;
   private boolean               m_bNullable;
   /**
    * Either a localized choice such as NO_DEFAULT, NULL or CURRENT_DATE, or a literal typed by the
    * user; save() tells these apart and may quote the literal.
    */
   private String                m_sDefaultValue;
   /**
    * load() sets this to an empty array only in edit mode; otherwise it holds whatever
    * setDefaultValueList last supplied.
    */
   private ValueDescriptor []    m_cdDefaultValue;
   private boolean               m_bLinkControl;
   private boolean               m_bLinkAllowRead;
   private boolean               m_bLinkAllowWrite;
   private boolean               m_bLinkDeleteFile;


   /**********************************************************************************
    *
    * Constructor
    *
    *********************************************************************************/
   public DBF_ColumnDefinitionBean(DBU_Column column, int mode, DBF_DataTypeBean dtb, DBF_SequenceIdentityAttributesBean dsia)
   {
      // Stores references only; no dialog field is filled until load() runs.
      m_column      = column;
      m_dialogMode = mode;
      m_dtb        = dtb;
      m_dsia       = dsia;
   }

   /**********************************************************************************
    *
    * Allow caller to set the column object dynamically
    *
    * @param column   The column object
    *
    *********************************************************************************/
   public void setColumnObject(DBU_Column column)
   {
      // Replaces the target column without reloading, so call load() afterwards if the fields
      // should reflect the new column.
      m_column = column;
   }

   /**********************************************************************************
    *
    * Returns the long name
    *
    *********************************************************************************/
   public String getName()
   {
      return m_sName;
   }

   /**********************************************************************************
    *
    * Sets the long name
    *
    *********************************************************************************/
   public void setName(String name) throws IllegalUserDataException
   {
      // Stored without checks; verifyChanges() later normalizes the name and checks its length.
      m_sName = name;
   }

   /**********************************************************************************
    *
    * Returns short name
    *
    *********************************************************************************/
   public String getShortName()
   {
      return m_sShortName;
   }

   /**********************************************************************************
    *
    * Sets the short name
    *
    *********************************************************************************/
   public void setShortName(String name) throws IllegalUserDataException
   {
      // A blank or all-space entry becomes the localized system-generated label, which
      // verifyChanges() skips and save() passes to the column as is. For example "  " becomes that
      // label, while " ABC" is kept untrimmed.
      m_sShortName = name.trim().equals("") ? m_env.getString("SYSTEM_GENERATED") : name;
   }

   /**********************************************************************************
    *
    * Returns short name list
    *
    *********************************************************************************/
   public ValueDescriptor [] getShortNameList()
   {
      return m_cdShortName;
   }

   /**********************************************************************************
    *
    * Returns the text
    *
    *********************************************************************************/
   public String getText()
   {
      return m_sText;
   }

   /**********************************************************************************
    *
    * Sets the text
    *
    *********************************************************************************/
   public void setText(String text) throws IllegalUserDataException
   {
      // Not validated here, unlike the heading lines.
      m_sText = text;
   }

   /**********************************************************************************
    *
    * Returns heading line 1
    *
    *********************************************************************************/
   public String getHeadingLine1()
   {
      return m_sHeadingLine1;
   }

   /**********************************************************************************
    *
    * Sets heading line 1
    *
    *********************************************************************************/
   public void setHeadingLine1(String headingLine1) throws IllegalUserDataException
   {
	   // The limit of 20 goes to the shared text validator, and the field is assigned only after
	   // validation succeeds, so a rejected heading leaves the previous value in place. Any
	   // exception, whatever its cause, is reported as the too-long heading message with 20 filled
	   // in.
	   try {
		   DBU_DatabaseObject.validateTextOrComment(headingLine1,
				   20, m_env);
			m_sHeadingLine1 = headingLine1;
		} catch (Exception e) {
			throw new IllegalUserDataException(MessageFormat.format(
					m_env.getString("COLUMN_HEADING_TOO_LONG_DBCS_WARNING"),
					String.valueOf(20)));
		}
   }

   /**********************************************************************************
    *
    * Returns heading line 2
    *
    *********************************************************************************/
   public String getHeadingLine2()
   {
      return m_sHeadingLine2;
   }

   /**********************************************************************************
    *
    * Sets heading line 2
    *
    *********************************************************************************/
   public void setHeadingLine2(String headingLine2) throws IllegalUserDataException
   {
	   try {
		   DBU_DatabaseObject.validateTextOrComment(headingLine2,
				   20, m_env);
			m_sHeadingLine2 = headingLine2;
		} catch (Exception e) {
			throw new IllegalUserDataException(MessageFormat.format(
					m_env.getString("COLUMN_HEADING_TOO_LONG_DBCS_WARNING"),
					String.valueOf(20)));
		}
   }

   /**********************************************************************************
    *
    * Returns heading line 3
    *
    *********************************************************************************/
   public String getHeadingLine3()
   {
      return m_sHeadingLine3;
   }

   /**********************************************************************************
    *
    * Sets heading line 3
    *
    *********************************************************************************/
   public void setHeadingLine3(String headingLine3) throws IllegalUserDataException
   {
	   try {
		   DBU_DatabaseObject.validateTextOrComment(headingLine3,
				   20, m_env);
		   m_sHeadingLine3 = headingLine3;
		} catch (Exception e) {
			throw new IllegalUserDataException(MessageFormat.format(
					m_env.getString("COLUMN_HEADING_TOO_LONG_DBCS_WARNING"),
					String.valueOf(20)));
		}
   }

   /**********************************************************************************
    *
    * Sets the implicitly hidden flag
    *
    *********************************************************************************/
   public void setImplicitlyHidden(boolean implicitlyHidden) throws IllegalUserDataException
   {
      m_bImplicitlyHidden = implicitlyHidden;
   }

   /**********************************************************************************
    *
    * Gets the implicitly hidden flag
    *
    *********************************************************************************/
   public boolean isImplicitlyHidden()
   {
      return m_bImplicitlyHidden;
   }

   /**********************************************************************************
    *
    * Sets the row change timestamp flag
    *
    *********************************************************************************/
   public void setRowChangeTimestamp(boolean rowChangeTimestamp) throws IllegalUserDataException
   {
      // With a TIMESTAMP data type this flag makes save() write the column as generated, not
      // nullable and with an empty default; verifyChanges() also skips the NULL default check when
      // it is set.
      m_bRowChangeTimestamp = rowChangeTimestamp;
   }

   /**********************************************************************************
    *
    * Gets the row change timestamp flag
    *
    *********************************************************************************/
   public boolean isRowChangeTimestamp()
   {
      return m_bRowChangeTimestamp;
   }

   /**********************************************************************************
    *
    * Gets the identity flag
    *
    *********************************************************************************/
   public boolean isIdentity()
   {
      return m_bIdentity;
   }

   /**********************************************************************************
    *
    * Sets the identity flag
    *
    *********************************************************************************/
   public void setIdentity(boolean identity) throws IllegalUserDataException
   {
      // When set, save() writes a generated clause, forces the column to be not nullable and
      // clears its default.
      m_bIdentity = identity;
   }

   /**********************************************************************************
    *
    * Returns generated string value
    *
    *********************************************************************************/
   public String getGenerated()
   {
      return m_sGenerated;
   }

   /**********************************************************************************
    *
    * Sets generated string value
    *
    *********************************************************************************/
   public void setGenerated(String generated) throws IllegalUserDataException
   {
      // Stored as entered; save() compares it against the localized ALWAYS and BY_DEFAULT labels.
      m_sGenerated = generated;
   }

   /**********************************************************************************
    *
    * Returns generated value list
    *
    *********************************************************************************/
   public ValueDescriptor [] getGeneratedList()
   {
      return m_cdGenerated;
   }

   /**********************************************************************************
    *
    * Sets generated value list
    *
    *********************************************************************************/
   public void setGeneratedValueList(ValueDescriptor [] generated)
   {
      m_cdGenerated = generated;
   }

   /**********************************************************************************
    *
    * Returns nullable flag
    *
    *********************************************************************************/
   public boolean isNullable()
   {
      return m_bNullable;
   }

   /**********************************************************************************
    *
    * Sets nullable flag
    *
    *********************************************************************************/
   public void setNullable(boolean nullable) throws IllegalUserDataException
   {
      // save() ignores this for identity columns and for TIMESTAMP row-change columns, which are
      // always saved as not nullable.
      m_bNullable = nullable;
   }

   /**********************************************************************************
    *
    * Returns default value
    *
    *********************************************************************************/
   public String getDefaultValue()
   {
      return m_sDefaultValue;
   }

   /**********************************************************************************
    *
    * Sets default value
    *
    *********************************************************************************/
   public void setDefaultValue(String defaultValue) throws IllegalUserDataException
   {
      m_sDefaultValue = defaultValue;
   }

   /**********************************************************************************
    *
    * Returns default value list
    *
    *********************************************************************************/
   public ValueDescriptor [] getDefaultValueList()
   {
      return m_cdDefaultValue;
   }

   /**********************************************************************************
    *
    * Sets default value list
    *
    *********************************************************************************/
   public void setDefaultValueList(ValueDescriptor [] defaultValue)
   {
      m_cdDefaultValue = defaultValue;
   }

   /**********************************************************************************
    *
    * Returns link control flag
    *
    *********************************************************************************/
   public boolean isLinkControl()
   {
      return m_bLinkControl;
   }

   /**********************************************************************************
    *
    * Sets link control flag
    *
    *********************************************************************************/
   public void setLinkControl(boolean linkControl) throws IllegalUserDataException
   {
      // The datalink flags are copied to the column on every save(), whatever the data type.
      m_bLinkControl = linkControl;
   }

   /**********************************************************************************
    *
    * Returns link allow read flag
    *
    *********************************************************************************/
   public boolean isLinkAllowRead()
   {
      return m_bLinkAllowRead;
   }

   /**********************************************************************************
    *
    * Sets link allow read flag
    *
    *********************************************************************************/
   public void setLinkAllowRead(boolean linkAllowRead) throws IllegalUserDataException
   {
      m_bLinkAllowRead = linkAllowRead;
   }

   /**********************************************************************************
    *
    * Returns link allow write flag
    *
    *********************************************************************************/
   public boolean isLinkAllowWrite()
   {
      return m_bLinkAllowWrite;
   }

   /**********************************************************************************
    *
    * Sets link allow write flag
    *
    *********************************************************************************/
   public void setLinkAllowWrite(boolean linkAllowWrite) throws IllegalUserDataException
   {
      m_bLinkAllowWrite = linkAllowWrite;
   }

   /**********************************************************************************
    *
    * Returns link delete file flag
    *
    *********************************************************************************/
   public boolean isLinkDeleteFile()
   {
      return m_bLinkDeleteFile;
   }

   /**********************************************************************************
    *
    * Sets link delete file flag
    *
    *********************************************************************************/
   public void setLinkDeleteFile(boolean linkDeleteFile) throws IllegalUserDataException
   {
      m_bLinkDeleteFile = linkDeleteFile;
   }


   /**********************************************************************************
    *
    * Verify Changes
    *
    *********************************************************************************/
   public void verifyChanges() throws IllegalUserDataException
   {
      // All checks run only while the column's object state is 1; in any other state the method
      // returns without checking anything.
      if(m_column.getObjectState() == 1)
      {
         // Caption of the field that an error message is attached to; it switches to the short
         // name caption once the long-name checks have passed.
         String id = m_utm.getCaptionText("COLUMN_NAME");
         try
         {
        	// store old name in case something goes wrong
        	String sOldName = m_sName;
 			// makeGoodName may rewrite the entered name, and refreshElement pushes the rewritten
 			// value back into the dialog so the user sees it.
 			m_sName = new DBU_Tools().makeGoodName(m_sName, m_env);
 			m_utm.refreshElement("COLUMN_NAME");
 			// if the name exceeds the limit for this release, restore the entered name
 			// so the user can fix the problem
 			int maxNameSize = m_env.atVRMOrHigher(DBU_Constants.V5R4M0) ? 128 : 30;
 			// The limit is 128 characters at V5R4M0 or higher and 30 otherwise, so a 40-character
 			// name passes on the newer release and fails on older ones.
 			if (m_sName.length() > maxNameSize) {
 				m_sName = sOldName;
 				m_utm.refreshElement("COLUMN_NAME");
 				// The message is caught below and shown as a task message against the long-name
 				// caption.
 				throw new Exception(MessageFormat.format(m_env
 						.getString("COLUMN_SIZE_LIMIT_ERROR"), String
 						.valueOf(maxNameSize)));
 			}

            // A short name equal to the system-generated label skips these checks and is left for
            // the system to choose.
            if(!m_sShortName.equals(m_env.getString("SYSTEM_GENERATED")))
            {
               // The dialog is refreshed after each change, so if validation fails the user still
               // sees the quote-stripped value.
               m_sShortName = DBU_Tools.stripQuotes(m_sShortName);
               m_utm.refreshElement("COLUMN_SHORT_NAME");
               // From here on, errors are attributed to the short name field.
               id = m_utm.getCaptionText("COLUMN_SHORT_NAME");
               m_sShortName = new DBU_Tools().isGoodShortAS400Name(m_sShortName, m_env);
               m_utm.refreshElement("COLUMN_SHORT_NAME");
            }
         }
         catch(Exception e)
         {
            // Shows the error in the dialog against the field named by id, then reports the
            // failure to the caller through an IllegalUserDataException that carries no message of
            // its own.
            DBU_TaskMessage m = new DBU_TaskMessage(e.getMessage(), 1, id, 0, m_env, m_utm);
            m.display();
            throw new IllegalUserDataException();
         }

         // A not-nullable column may not default to NULL unless it is an identity, ROWID or
         // row-change timestamp column, and save() clears the default for those anyway. NULL is
         // recognized as the localized label or as the word typed in any case with surrounding
         // spaces, e.g. " null ".
         if(!isIdentity() && !m_dtb.getDataType().equals("ROWID") && !isRowChangeTimestamp() && !isNullable() && (getDefaultValue().equals(m_env.getString("NULL")) || getDefaultValue().trim().equalsIgnoreCase("NULL")))
         {
            throw new IllegalUserDataException(m_env.getString("NULL_DEFAULT_NOT_ALLOWED_WHEN_COLUMN_NOT_NULLABLE"));
         }
      }
   }


   /**********************************************************************************
    *
    * Save Databean
    *
    *********************************************************************************/
   @Override
   public void save()
   {
      // Copies the fields into m_column and converts display values to SQL text. Any exception
      // raised along the way, including from the column setters, is rethrown as an
      // IllegalUserDataException with the original message.
      try
      {
         // General Page
         m_column.setLongName(getName());
         m_column.setShortName(getShortName());
         m_column.setText(getText());
         m_column.setColumnHeading1(getHeadingLine1());
         m_column.setColumnHeading2(getHeadingLine2());
         m_column.setColumnHeading3(getHeadingLine3());
         m_column.setImplicitlyHidden(isImplicitlyHidden());
         m_column.setRowChangeTimestamp(isRowChangeTimestamp());
         m_column.setIsIdentity(isIdentity());

         // Generated page
         if(isIdentity() || m_dtb.getDataType().equals("ROWID") || (m_dtb.getDataType().equals("TIMESTAMP") && isRowChangeTimestamp()))
         {
            // A generated clause applies only to identity, ROWID and TIMESTAMP row-change columns.
            // An empty or localized ALWAYS selection saves ALWAYS, the localized BY_DEFAULT saves
            // BY DEFAULT with a space, and any other text leaves the column's generated value as
            // it was.
            if(getGenerated().equals(m_env.getString("ALWAYS")) || getGenerated().equals(""))
               m_column.setGenerated("ALWAYS");
            else if(getGenerated().equals(m_env.getString("BY_DEFAULT")))
               m_column.setGenerated("BY DEFAULT");
         }
         else
         {
            // All other columns get an empty generated clause, so turning identity off clears an
            // earlier ALWAYS or BY DEFAULT.
            m_column.setGenerated("");
         }

         // Null and default page
         m_column.setNullable((!isIdentity() && !(m_dtb.getDataType().equals("TIMESTAMP") && isRowChangeTimestamp())) ? isNullable() : false);

         // The default comes from the first matching rule. Generated columns and the localized
         // data-type-default label give an empty default. The localized label or typed word NULL,
         // USER, CURRENT_DATE, CURRENT_TIME or CURRENT_TIMESTAMP gives that keyword. The localized
         // NO_DEFAULT label is passed through unchanged, and anything else is treated as a
         // literal.
         if(isIdentity() || m_dtb.getDataType().equals("ROWID") || (m_dtb.getDataType().equals("TIMESTAMP") && isRowChangeTimestamp()))
            m_column.setColumnDefault("");
         else if(getDefaultValue().equals(m_env.getString("DATA_TYPE_DEFAULT")))
            m_column.setColumnDefault("");
         else if(getDefaultValue().equals(m_env.getString("NULL")) || getDefaultValue().trim().equalsIgnoreCase("NULL"))
            m_column.setColumnDefault("NULL");
         else if(getDefaultValue().equals(m_env.getString("USER_SPECIAL_REGISTER_VALUE")) || getDefaultValue().trim().equalsIgnoreCase("USER"))
            m_column.setColumnDefault("USER");
         else if(getDefaultValue().equals(m_env.getString("CURRENT_DATE")) || getDefaultValue().trim().equalsIgnoreCase("CURRENT_DATE"))
            m_column.setColumnDefault("CURRENT_DATE");
         else if(getDefaultValue().equals(m_env.getString("CURRENT_TIME")) || getDefaultValue().trim().equalsIgnoreCase("CURRENT_TIME"))
            m_column.setColumnDefault("CURRENT_TIME");
         else if(getDefaultValue().equals(m_env.getString("CURRENT_TIMESTAMP")) || getDefaultValue().trim().equalsIgnoreCase("CURRENT_TIMESTAMP"))
            m_column.setColumnDefault("CURRENT_TIMESTAMP");
         else if(getDefaultValue().equals(m_env.getString("NO_DEFAULT")))
            m_column.setColumnDefault(getDefaultValue());
         else
         {
            // Only character, date/time, datalink and LOB types get their literal quoted; a
            // numeric literal such as 42 is saved unquoted.
            if( m_dtb.getDataType().equals("CHARACTER") || m_dtb.getDataType().equals("VARCHAR") ||
                  m_dtb.getDataType().equals("DATE")      || m_dtb.getDataType().equals("TIME")	  ||
                  m_dtb.getDataType().equals("TIMESTAMP") || m_dtb.getDataType().equals("DATALINK") ||
                  m_dtb.getDataType().equals("BLOB")      || m_dtb.getDataType().equals("CLOB") ||
                  m_dtb.getDataType().equals("DBCLOB") )
            {
               int    n      = getDefaultValue().length();
               // An empty literal becomes two single quotes, the SQL empty string.
               if(n == 0 || getDefaultValue().equals(""))
               {
                  setDefaultValue("''");
               }
               else
               {
                  // The first and last characters and the parenthesis positions decide below
                  // whether quoting is needed.
                  char   c1     = getDefaultValue().charAt(0);
                  char   cn     = getDefaultValue().charAt(n - 1);
                  int    i1     = getDefaultValue().indexOf("(");
                  int    in     = getDefaultValue().indexOf(")");

                  // quote the value unless it is already quoted or looks like a function call
                  if(!((n != 1 && c1 == '\'' && cn == '\'') || (i1 >= 0 && in > i1)))
                  {
                     // Traced cases: abc becomes 'abc'; 'abc' stays, since its length is above 1
                     // and it starts and ends with a quote; a lone ' has length 1 and becomes ''';
                     // UPPER(X) has ( at 5 and ) at 7 and stays; x)y( has ) before ( and gets
                     // quoted.
                     setDefaultValue("'" + getDefaultValue() + "'");
                  }
               }
            }
            // setDefaultValue above changes the bean's own field, so after save() the dialog value
            // carries the quotes, and a second save() leaves it as it is because it is already
            // quoted.
            m_column.setColumnDefault(getDefaultValue());
         }

         // Datalink attributes
         m_column.setDatalinkFileControl(isLinkControl());
         m_column.setDatalinkAllowRead(isLinkAllowRead());
         m_column.setDatalinkAllowWrite(isLinkAllowWrite());
         m_column.setDatalinkDeleteOnUnlink(isLinkDeleteFile());

         // These three attributes are reset to empty on every save, whatever the column held
         // before.
         m_column.setHasDefault("");
         m_column.setUserDefinedTypeName("");
         m_column.setUserDefinedTypeSchema("");
      }
      catch(Exception e)
      {
         throw new IllegalUserDataException(e.getMessage());
      }
   }

   /**********************************************************************************
    *
    * Get Capabilities
    *
    *********************************************************************************/
   public Capabilities getCapabilities()
   {
      return null;
   }

   /**********************************************************************************
    *
    * Load databean from column and set defaults
    *
    *********************************************************************************/
   @Override
   public void load()
   {
      // Rebuilt on every load in both modes. In edit mode a stored generated value of ALWAYS or
      // blank shows as the localized ALWAYS, BY DEFAULT shows as the localized BY_DEFAULT, and any
      // other stored value is shown unchanged.
      m_cdGenerated = new ValueDescriptor[2];
      m_cdGenerated[0] = new ValueDescriptor("ALWAYS", m_env.getString("ALWAYS"));
      m_cdGenerated[1] = new ValueDescriptor("BY_DEFAULT", m_env.getString("BY_DEFAULT"));

      // Mode 0 fills the create defaults; any other mode reads the values from m_column.
      if(m_dialogMode == 0)
      {
         // General Page
         m_sName             = "";
         // A new column starts with a system-generated short name, nullable, with no default and
         // generated ALWAYS.
         m_sShortName        = m_env.getString("SYSTEM_GENERATED");
         m_cdShortName       = new ValueDescriptor[1];
         // The descriptor key is fixed English text while the label shown is localized.
         m_cdShortName[0]    = new ValueDescriptor("System Generated", m_env.getString("SYSTEM_GENERATED"));
         m_sText             = "";
         m_sHeadingLine1     = "";
         m_sHeadingLine2     = "";
         m_sHeadingLine3     = "";
         m_bImplicitlyHidden   = false;
         m_bRowChangeTimestamp = false;
         m_bIdentity         = false;

         // Null And Default
         m_bNullable         = true;
         m_sDefaultValue      = m_env.getString("NO_DEFAULT");

         // Datalink attributes
         m_bLinkControl       = false;
         m_bLinkAllowRead      = false;
         m_bLinkAllowWrite      = false;
         m_bLinkDeleteFile      = false;

         // Generated
         m_sGenerated         = m_env.getString("ALWAYS");
      }
      else
      {
         // General Page
         m_sName             = m_column.getObjectState() == 1 ? m_column.getLongName() : m_column.getDisplayName(m_env);
         // The name line above takes the long name for object state 1 and the environment's
         // display name otherwise; the short name is taken as stored.
         m_sShortName        = m_column.getShortName();
         // Two choices only when the object state is 1 and the column has its own short name:
         // entry 0 is that name and entry 1 lets the user switch back to a system-generated name.
         // Otherwise the single entry is the current short name.
         m_cdShortName       = new ValueDescriptor[(m_column.getObjectState() == 1 && !m_column.getShortName().equals(m_env.getString("SYSTEM_GENERATED"))) ? 2 : 1];
         if(m_column.getObjectState() == 1 && !m_column.getShortName().equals(m_env.getString("SYSTEM_GENERATED")))
            m_cdShortName[1]    = new ValueDescriptor("System Generated", m_env.getString("SYSTEM_GENERATED"));
         m_cdShortName[0]    = new ValueDescriptor("Short name", m_column.getShortName());
         m_sText             = m_column.getText();
         // Trailing blanks are removed from the headings before display, e.g. "Amount   " becomes
         // "Amount".
         m_sHeadingLine1     = trimTrailingBlanks(m_column.getColumnHeading1());
         m_sHeadingLine2     = trimTrailingBlanks(m_column.getColumnHeading2());
         m_sHeadingLine3     = trimTrailingBlanks(m_column.getColumnHeading3());
         m_bIdentity         = m_column.getIsIdentity();
         m_bImplicitlyHidden   = m_column.isImplicitlyHidden();
         m_bRowChangeTimestamp = m_column.isRowChangeTimestamp();

         // Null And Default
         m_bNullable         = m_column.getNullable();
         // The default is loaded in display form, and save() maps it back through its chain of
         // localized labels.
         m_sDefaultValue      = m_column.getDisplayDefault(m_env);
         m_cdDefaultValue      = new ValueDescriptor[0];

         // Datalink attributes
         m_bLinkControl       = m_column.getDatalinkFileControl();
         m_bLinkAllowRead      = m_column.getDatalinkAllowRead();
         m_bLinkAllowWrite      = m_column.getDatalinkAllowWrite();
         m_bLinkDeleteFile      = m_column.getDatalinkDeleteOnUnlink();

         // Generated
         if(m_column.getGenerated().equals("ALWAYS") || m_column.getGenerated().trim().equals(""))
            m_sGenerated = m_env.getString("ALWAYS");
         else if(m_column.getGenerated().equals("BY DEFAULT"))
            m_sGenerated = m_env.getString("BY_DEFAULT");
         else
            m_sGenerated = m_column.getGenerated();
      }
   }
   /**********************************************************************************
    *
    * Trim trailing blanks
    *
    *********************************************************************************/
   private static String trimTrailingBlanks(String s)
   {
      // i tracks the index of the leftmost space in the trailing run; -1 means the string does not
      // end with a space, and only the space character counts. For "AB  " the loop sets i to 3,
      // then 2, stops at B and returns "AB"; for "   " i ends at 0 and the result is empty; "AB"
      // is returned as is.
      int i = -1;

      for(int n = s.length() - 1; n >= 0; n--)
      {
         char c = s.charAt(n);
         if(c == ' ')
            i = n;
         else
            break;
      }

      if(i == 0)
      {
         return "";
      }
      else if(i == -1)
      {
         return s;
      }
      else
      {
         return s.substring(0, i);
      }
   }

   private static String getCopyright()
   {
      return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
   }
}
