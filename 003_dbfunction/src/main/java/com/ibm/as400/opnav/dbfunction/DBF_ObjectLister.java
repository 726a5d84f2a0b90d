/*
 * Shows a caller-supplied table of rows in the "Object_Lister" dialog, with this bean as its only
 * data bean. The constructor stores the rows, columns, caption, title and selection policy. show()
 * builds a UserTaskManager and sets the list size, captions and buttons before invoking it. The
 * framework then reads rows through the row accessors and writes the user's choice into the
 * selection field.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Properties;

public class DBF_ObjectLister extends DBU_UTMDataBean
{
	private static final String DIALOG_NAME = "Object_Lister";
	private DBU_Environment m_env;
	private UserTaskManager m_utm;
	private UserTaskManager m_utmOfInvoker;
	private String m_title;
	private boolean m_bShowCancelButton = false;
	private String m_listSelectionPolicy = "MULTIPLE";
	private String m_sListCaption;
	private String m_sOKCaption = null;
	private ItemDescriptor[][] m_idObjectList;
	private ColumnDescriptor[] m_cdObjectListStructure;
	private int[] m_iObjectListSelection;


    public DBF_ObjectLister(DBU_Environment env,
                            UserTaskManager utm,
                            String title,
                            String sListCaption,
                            boolean bShowCancelButton,
                            String listSelectionPolicy,
                            ColumnDescriptor[] cdObjectListStructure,
                            ItemDescriptor[][] iObjectList)
    {
   		m_env = env;
   		m_utmOfInvoker = utm;
   		m_title = title;
   		// A null caption becomes empty, and show() hides the caption label when it is empty.
   		m_sListCaption = ( sListCaption == null ) ? "" : sListCaption.trim();
   		m_bShowCancelButton = bShowCancelButton;
   		// A null or blank policy keeps the default "MULTIPLE".
   		if (listSelectionPolicy != null && !listSelectionPolicy.trim().equals(""))
   			m_listSelectionPolicy = listSelectionPolicy;
      m_cdObjectListStructure = cdObjectListStructure;
      m_idObjectList = iObjectList;
    }

	public void show()
	{
		try
		{
			// Size the list box to the number of rows, up to 20
			Properties props = new Properties();
			// More than 20 rows caps the list height at 20, and 6 to 20 rows use the row count.
			// For 12 rows this gives "OPTIMUM-SIZE:12"; with 5 or fewer no size hint is set.
			if (m_idObjectList.length > 20)
				props.put("@" + DIALOG_NAME + ".OBJECT_LIST","OPTIMUM-SIZE:" + 20);
			else if (m_idObjectList.length > 5)
				props.put("@" + DIALOG_NAME + ".OBJECT_LIST","OPTIMUM-SIZE:" + m_idObjectList.length);

			// The invoking task manager is passed as owner. m_utm stays null until this point,
			// which overrideOKButtonCaption checks.
			m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBUMRI", props, DIALOG_NAME, new DataBean[]{this}, null, m_utmOfInvoker);	
    		  m_utm.setCaptionText(DIALOG_NAME, m_title);
    		  m_utm.setAttribute("OBJECT_LIST", 16, m_listSelectionPolicy);

				if (m_sListCaption.equals("")) m_utm.setShown("LIST_CAPTION", false);
				m_utm.setShown("CANCEL_BTN", m_bShowCancelButton);
				if (m_sOKCaption != null)
					m_utm.setCaptionText("OK_BTN",m_sOKCaption);
			
        	m_utm.invoke();
		}
		catch (Exception e) {new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();}
	}

	
	/**
	 * May be called before or after show(): the text is kept for show() to apply, and it is
	 * applied at once if the dialog already exists.
	 */
	public void overrideOKButtonCaption(String sText)
	{
		m_sOKCaption = sText;
		if (m_utm != null && m_sOKCaption != null)
					m_utm.setCaptionText("OK_BTN",m_sOKCaption);
	}	


    public void setListCaption(String sText) throws IllegalUserDataException {this.m_sListCaption = sText;}
    public String getListCaption() { return m_sListCaption; }
    
    public void setObjectListSelection(int[] objs) throws IllegalUserDataException	{ m_iObjectListSelection = objs; }
    public int[] getObjectListSelection() { return m_iObjectListSelection; }

    /**
     * Writes into the row array supplied to the constructor, since that array is kept rather than
     * copied.
     */
    public void setObjectListRowAt(int n, ItemDescriptor[] objDescOfOneObj)	throws IllegalUserDataException { m_idObjectList[n] = objDescOfOneObj; }
    public ItemDescriptor[] getObjectListRowAt(int n) { return m_idObjectList[n]; }
    public int getObjectListRowCount() { return m_idObjectList.length; }
    public int getObjectListRowStatus() { return 3; }
    public ColumnDescriptor[] getObjectListRowStructure() { return m_cdObjectListStructure; }
    public Capabilities getCapabilities() { return null; }
    public void verifyChanges() throws IllegalUserDataException {}
    public void load() {}
    public void save() {}
}
