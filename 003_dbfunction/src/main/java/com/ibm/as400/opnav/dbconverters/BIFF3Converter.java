package com.ibm.as400.opnav.dbconverters;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Locale;

/**
 * Writes a result set as a version 3 binary worksheet (BOF 0x0209). Headings when the request
 * property "xl3.incHead" is "TRUE".
 */
public class BIFF3Converter extends BIFFWriter
{
   public BIFF3Converter(RequestProperties props, DBU_Environment env, UserTaskManager utm, Locale locale, String charset)
   {
      super(0x0209, "xl3.incHead", props, env, utm, locale, charset);  //$NON-NLS-1
   }
}
