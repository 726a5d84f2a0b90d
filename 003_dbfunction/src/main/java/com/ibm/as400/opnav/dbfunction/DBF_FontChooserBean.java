package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ValueDescriptor;

import java.awt.GraphicsEnvironment;

//-------------------------------------------------------------------------
/**
 * DBF_FontChooserBean extends DBU_UTMDataBean.
 *<br>
 * This class is the bean class for the Font selection dialog.  This dialog allows
 * the user to choose a font family, style, and size.
**/
public class DBF_FontChooserBean extends DBU_UTMDataBean
{
  private String m_sFont;
  private ValueDescriptor [] m_vdFont;

  private String m_sFontStyle;
  private ValueDescriptor [] m_vdFontStyle;

  private String m_sSize;
  private ValueDescriptor [] m_vdSize;

  /**
   * Read only by load(), which turns them into the initial font and size selections.
   */
  String m_currentFontName = null ;
  int m_currentFontSize ;

//-------------------------------------------------------------------------
/**
Constructor for the FontChooserBean.
**/
    public DBF_FontChooserBean(String currentFontName, int currentFontSize)
  {
    m_currentFontName = currentFontName ;
    m_currentFontSize = currentFontSize ;
  }

//-------------------------------------------------------------------------
/**
 Gets contents of the font family combo box
**/
  public ValueDescriptor[]  getFontList()
  {
    return m_vdFont;
  }

//-------------------------------------------------------------------------
/**
 Sets selected value of the font family combo box
**/
  public void setFont( String sFont) throws IllegalUserDataException
  {
    m_sFont = sFont;
  }

//-------------------------------------------------------------------------
/**
 Gets selected value of the font family combo box
**/
  public String  getFont()
  {
    return m_sFont;
  }

//-------------------------------------------------------------------------
/**
 Gets contents of the font style combo box
**/
  public ValueDescriptor[]  getFontStyleList()
  {
    return m_vdFontStyle;
  }

//-------------------------------------------------------------------------
/**
 Sets selected value of the font style combo box
**/
  public void setFontStyle( String sFontStyle) throws IllegalUserDataException
  {
    m_sFontStyle = sFontStyle;
  }

//-------------------------------------------------------------------------
/**
 Gets selected value of the font style combo box
**/
  public String  getFontStyle()
  {
    return m_sFontStyle;
  }

//-------------------------------------------------------------------------
/**
 Gets contents of the font size combo box
**/
  public ValueDescriptor[]  getSizeList()
  {
    return m_vdSize;
  }

//-------------------------------------------------------------------------
/**
 Sets selected value of the font size combo box
**/
  public void setSize( String sSize) throws IllegalUserDataException
  {
    m_sSize = sSize;
  }

//-------------------------------------------------------------------------
/**
 Gets selected value of the font size combo box
**/
  public String  getSize()
  {
    return m_sSize;
  }

//-------------------------------------------------------------------------
/**
 * This method is required by UTM.
**/
  public Capabilities getCapabilities()
  {
    return null;
  }

//-------------------------------------------------------------------------
/**
 * Not needed, per UTM design.
*/
  public void verifyChanges() throws IllegalUserDataException
  {
  }

//-------------------------------------------------------------------------
/**
 * Not needed, per UTM design.
*/
  public void save()
  {
  }

//-------------------------------------------------------------------------
/**
 * Fills the font family, style, and size lists.
*/
  public void load()
  {
    // A null current font gives an empty selection instead of a null one.
    m_sFont = (null == m_currentFontName ? "" : m_currentFontName ) ;
    // The family list comes from the fonts installed on this machine, so the current font name may
    // be absent from it.
    String []fontStringArray = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames() ;
    m_vdFont = new ValueDescriptor [fontStringArray.length] ;
    for (int i = 0 ; i < fontStringArray.length ; i++)
      m_vdFont[i] = new ValueDescriptor(fontStringArray[i],fontStringArray[i]) ;

    // No styles provided yet
    m_sFontStyle = "" ;
    // The style list is always empty, and the selected style is always "".
    m_vdFontStyle = new ValueDescriptor[0] ;

    // The current size is kept even when it is not one of the listed sizes; 11 gives "11".
    m_sSize = Integer.toString(m_currentFontSize) ;
    // Fixed size choices; each entry uses the same string for its name and its title.
    m_vdSize = new ValueDescriptor[8] ;
    m_vdSize[0] = new ValueDescriptor("8","8") ;
    m_vdSize[1] = new ValueDescriptor("10","10") ;
    m_vdSize[2] = new ValueDescriptor("12","12") ;
    m_vdSize[3] = new ValueDescriptor("14","14") ;
    m_vdSize[4] = new ValueDescriptor("16","16") ;
    m_vdSize[5] = new ValueDescriptor("18","18") ;
    m_vdSize[6] = new ValueDescriptor("20","20") ;
    m_vdSize[7] = new ValueDescriptor("24","24") ;

      return;
  }

	private static String getCopyright()
  	{
    	return "Program number: 5761-XE1 (C)Copyright Example Vendor 1999, 2007";
  	}
}
