package com.ibm.as400.opnav.dbutil;

import com.ibm.ui.framework.ValueDescriptor;

import java.util.Locale;

/**
 * The date and time formats and separators of the database (ISO, USA, EUR, JIS, MDY, DMY, YMD,
 * JUL; time ISO, USA, EUR, JIS, HMS) as choices for a combination box, and the rules between
 * them: the standard formats have a fixed separator, the others take the one the user picks.
 * A choice is named by its code and a number ("ISO 1"); its title is the format's text.  The
 * methods take a format either as its code or as its title.
 */
public class DBU_DateTimeFormatTools
{
  /** Format lists of getDateFormatValueDescriptors / getTimeFormatValueDescriptors: the
   * system's (0), ANSI (1), DB2 UDB (2) */
  private static final String[][] DATE_FORMATS = {
    { "ISO", "USA", "EUR", "JIS", "MDY", "DMY", "YMD", "JUL" }, { "ISO" }, { "ISO", "USA", "EUR", "JIS" } };
  private static final String[][] TIME_FORMATS = {
    { "ISO", "USA", "EUR", "JIS", "HMS" }, { "ISO" }, { "ISO", "USA", "EUR", "JIS" } };
  private static final String[] SEPARATORS = { "/", "-", ".", ",", ":", " " };
  private static final String[] SEPARATOR_KEYS = { "SLASH", "DASH", "PERIOD", "COMMA", "COLON", "BLANK" };

  private DBU_Environment m_env;
  private int m_style;

  public DBU_DateTimeFormatTools(DBU_Environment env, int style)
  {
    m_env = env;
    m_style = style;
  }

  /** The code of a format given as code or title ("" when unknown). */
  private String code(String format, String prefix)
  {
    if (format == null)
      return "";
    String f = format.trim();
    String[] all = prefix.startsWith("DATE") ? DATE_FORMATS[0] : TIME_FORMATS[0];
    for (int i = 0; i < all.length; i++)
      if (all[i].equalsIgnoreCase(f) || ("*" + all[i]).equalsIgnoreCase(f) || m_env.getString(prefix + all[i]).equals(f))
        return all[i];
    return "";
  }

  private static boolean isStandard(String code)
  {
    return code.equals("ISO") || code.equals("USA") || code.equals("EUR") || code.equals("JIS");
  }

  public boolean dateFormatHasFixedSeparator(String fmt)
  {
    return isStandard(code(fmt, "DATE_FORMAT_"));
  }

  public boolean timeFormatHasFixedSeparator(String fmt)
  {
    return isStandard(code(fmt, "TIME_FORMAT_"));
  }

  /** The separator of a date format: - for ISO and JIS, / for USA and the others, . for EUR. */
  public String getDefaultDateFormatSeparator(String f)
  {
    String c = code(f, "DATE_FORMAT_");
    return separatorTitle(c.equals("ISO") || c.equals("JIS") ? "-" : c.equals("EUR") ? "." : "/");
  }

  /** The separator of a time format: . for ISO and EUR, : for the others. */
  public String getDefaultTimeFormatSeparator(String f)
  {
    String c = code(f, "TIME_FORMAT_");
    return separatorTitle(c.equals("ISO") || c.equals("EUR") ? "." : ":");
  }

  private ValueDescriptor[] formats(String[] codes, String prefix)
  {
    ValueDescriptor[] vds = new ValueDescriptor[codes.length];
    for (int i = 0; i < codes.length; i++)
      vds[i] = new ValueDescriptor(codes[i] + " " + (i + 1), m_env.getString(prefix + codes[i]));
    return vds;
  }

  public ValueDescriptor[] getDateFormatValueDescriptors(Object o, int std)
  {
    return formats(DATE_FORMATS[std < 0 || std > 2 ? 0 : std], "DATE_FORMAT_");
  }

  public ValueDescriptor[] getTimeFormatValueDescriptors(Object o, int std)
  {
    return formats(TIME_FORMATS[std < 0 || std > 2 ? 0 : std], "TIME_FORMAT_");
  }

  private ValueDescriptor[] separators(String chars)
  {
    int n = 0;
    for (int i = 0; i < SEPARATORS.length; i++)
      if (chars.indexOf(SEPARATORS[i]) >= 0)
        n++;
    ValueDescriptor[] vds = new ValueDescriptor[n];
    n = 0;
    for (int j = 0; j < chars.length(); j++)
      for (int i = 0; i < SEPARATORS.length; i++)
        if (SEPARATORS[i].charAt(0) == chars.charAt(j))
          vds[n++] = new ValueDescriptor(SEPARATORS[i] + " " + (i + 1), m_env.getString("SEPARATOR_" + SEPARATOR_KEYS[i]));
    return vds;
  }

  /** Date separators: / - . , and the blank when bBlank. */
  public ValueDescriptor[] getDateSeparatorValueDescriptors(Object o, boolean bBlank)
  {
    return separators("/-.," + (bBlank ? " " : ""));
  }

  /** Time separators: : . , and the blank when bBlank (bPeriodFirst is the order of the
   * system's own list, which the choices keep).
   */
  public ValueDescriptor[] getTimeSeparatorValueDescriptors(Object o, boolean bPeriodFirst, boolean bBlank)
  {
    return separators((bPeriodFirst ? ".:," : ":.,") + (bBlank ? " " : ""));
  }

  /** The title of a date format code (iso, *ISO, ...). */
  public String mapDateFormatFromThreeCharacterFormat(String f)
  {
    String c = code(f, "DATE_FORMAT_");
    return c.length() == 0 ? f : m_env.getString("DATE_FORMAT_" + c);
  }

  public String mapTimeFormatFromThreeCharacterFormat(String f)
  {
    String c = code(f, "TIME_FORMAT_");
    return c.length() == 0 ? f : m_env.getString("TIME_FORMAT_" + c);
  }

  /** The title of a separator character (or of its name: slash, dash, period, comma, colon, blank). */
  public String mapSeparatorFromCharacterFormat(String f)
  {
    if (f == null)
      return null;
    for (int i = 0; i < SEPARATORS.length; i++)
      if (SEPARATORS[i].equals(f) || SEPARATOR_KEYS[i].equalsIgnoreCase(f.trim()))
        return separatorTitle(SEPARATORS[i]);
    return f;
  }

  private String separatorTitle(String ch)
  {
    for (int i = 0; i < SEPARATORS.length; i++)
      if (SEPARATORS[i].equals(ch))
        return m_env.getString("SEPARATOR_" + SEPARATOR_KEYS[i]);
    return ch;
  }
}
