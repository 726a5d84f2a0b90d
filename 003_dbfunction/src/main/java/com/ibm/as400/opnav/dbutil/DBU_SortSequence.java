package com.ibm.as400.opnav.dbutil;

import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.as400.opnav.dbutil.naming.DBU_NamingException;
import com.ibm.ui.framework.IllegalUserDataException;

import java.text.MessageFormat;

/**
 * A sort sequence as the user types it: a special value (*HEX, *JOB, *JOBRUN, or *LANGIDSHR /
 * *LANGIDUNQ followed by a language identifier) or a sort sequence table, [schema/]table.
 */
public class DBU_SortSequence
{
  /**
   * Returns the language identifier ("" when none) in position 0 and the sort sequence in
   * position 1 (a special value, or schema/table). With bQualify an unqualified table is looked
   * for in *LIBL. A text that is none of these throws IllegalUserDataException.
   */
  public static String[] parseAndValidateSortSequence(DBU_Environment env, String text, boolean bQualify)
  {
    String s = (text == null) ? "" : text.trim();
    String upper = s.toUpperCase();
    if (upper.equals("*HEX") || upper.equals("*JOB") || upper.equals("*JOBRUN"))
      return new String[] { "", upper };
    if (upper.startsWith("*LANGIDSHR") || upper.startsWith("*LANGIDUNQ"))
    {
      String langId = upper.substring(10).trim();
      if (langId.length() == 3 && langId.matches("[A-Z]{3}"))
        return new String[] { langId, upper.substring(0, 10) };
      throw invalid(env, text);
    }
    int slash = s.indexOf('/');
    try
    {
      String schema = (slash < 0) ? (bQualify ? "*LIBL" : null) :
                      DBU_NameFactory.createSystemIdentifier(s.substring(0, slash).trim(), DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER).toDisplay();
      String table = DBU_NameFactory.createSystemIdentifier(s.substring(slash + 1).trim(), DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER).toDisplay();
      return new String[] { "", (schema == null) ? table : schema + "/" + table };
    }
    catch (DBU_NamingException e)
    {
      throw invalid(env, text);
    }
  }

  private static IllegalUserDataException invalid(DBU_Environment env, String text)
  {
    return new IllegalUserDataException(MessageFormat.format(env.getString("SORT_SEQUENCE_NOT_VALID"), new Object[] { text }));
  }
}
