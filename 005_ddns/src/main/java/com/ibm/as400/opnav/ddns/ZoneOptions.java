package com.ibm.as400.opnav.ddns;

/**
 * The options of a zone: the statements of its block in named.conf (type, file, masters,
 * allow-update, ...).
 */
public class ZoneOptions extends Options
{
  public static final String MASTER  = "MASTER";
  public static final String SLAVE   = "SLAVE";
  public static final String STUB    = "STUB";
  public static final String FORWARD = "FORWARD";
  public static final String HINT    = "HINT";

  /** The zone type in capitals: MASTER, SLAVE, STUB, FORWARD or HINT ("" when not set). */
  public String getType()
  {
    String type = getValue("type");
    return type == null ? "" : type.toUpperCase();
  }

  public void setType(String type)
  {
    setValue("type", type.toLowerCase());
  }

  /** The zone file name as written in named.conf, without quotes, or null. */
  public String getFile()
  {
    String file = getValue("file");
    return file == null ? null : ConfStatement.unquote(file);
  }

  public void setFile(String file)
  {
    setValue("file", file == null ? null : ConfStatement.quote(file));
  }
}
