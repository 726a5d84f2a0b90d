package com.ibm.as400.opnav.dbconverters;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Locale;

/**
 * Writes a result set as a version 4 binary worksheet (BOF 0x0409). Headings when the request
 * property "xl4.incHead" is "TRUE".
 */
public class BIFF4Converter extends BIFFWriter
{
   public BIFF4Converter(RequestProperties props, DBU_Environment env, UserTaskManager utm, Locale locale, String charset)
   {
      super(0x0409, "xl4.incHead", props, env, utm, locale, charset);  //$NON-NLS-1
   }
}
