/*
 * Manages a table of remote name servers together with a buddy panel that edits the selected
 * server's key, port and address list. The first "Activated" action builds the table and button
 * handlers, marks the configured default server and fills the table from the RNDC manager. Each
 * selection change writes the buddy fields back to the previously shown server, recorded as a row
 * index in m_last, and then loads the newly selected server. Column 0 marks the default server
 * with a trailing "*", which is stripped before any lookup by name. Adding a server asks for a
 * name and checks that it is valid and not already in the table.
 */
package com.ibm.as400.opnav.ddns;

import com.ibm.as400.opnav.tcpipservers.UIPopUpDialogBean;
import com.ibm.as400.util.api.MRILoader;
import com.ibm.ui.framework.DataFormatter;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskMessage;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Enumeration;
import java.util.Vector;

public class UIServerRNDCManageEventHandler implements
                TaskActionListener, TaskSelectionListener,
                UIGenericButtonEventHandler.OverrideBehavior,
                UITableManager.TableListener
{
    private UserTaskManager                     m_utm                         = null;
    private UIServerRNDCManager                 m_UIServerRNDCManager         = null;
    private UITableManager                      m_UITableManager;
    private UIGenericButtonEventHandler         m_UIGenericButtonEventHandler;
    private String                              m_systemTable;
    private String                              m_buttonAdd;
    private String                              m_buttonEdit;
    private String                              m_buttonDelete;
    private String                              m_buttonError;
    private String                              m_buttonSetAsDefault;
    private boolean                             m_currentlyLoaded             = false;
    /**
     * Row whose server is currently shown in the buddy panel; -1 means no row is shown.
     */
    private int m_last = -1;
    
    
    public UIServerRNDCManageEventHandler()
    {
    }
    
    
    public void actionPerformed( TaskActionEvent event )
    {
        if( event.getActionCommand().equalsIgnoreCase("Activated") )
        {
            if( !m_currentlyLoaded )
            {
                m_utm = (UserTaskManager)event.getSource();
                m_UIServerRNDCManager = ((UIServerRNDCManager)m_utm
                		.getDataObjects()[0]);
                getComponents();
                // The edit button is given as "none", so the table manager has no edit button to
                // use.
                m_UITableManager = new UITableManager( m_utm, m_systemTable, m_buttonAdd, m_buttonEdit, m_buttonDelete );
                // Set-as-default stays disabled until selectionChanged sees a non-default row
                // selected.
                m_utm.setEnabled(m_buttonSetAsDefault, false);
                // Runs before the titles are read, so the default flag is already on its server
                // when getServersTitles builds the rows.
                updateDefaultServer();
                m_UITableManager.setVectorOfTitles(m_UIServerRNDCManager.getServersTitles());
                m_UIGenericButtonEventHandler = new UIGenericButtonEventHandler( m_UITableManager );
                // This object supplies the add and edit methods of the OverrideBehavior interface
                // to the button handler.
                m_UIGenericButtonEventHandler.setOverrider( this );
                m_UITableManager.addTableListener(this);
                m_UIGenericButtonEventHandler.controlButtonBehavior();
                setListeners();
                // The error button is enabled only when the RNDC manager reports errors.
                if( m_UIServerRNDCManager.areErrors() )
                {
                    m_utm.setEnabled( m_buttonError, true );
                }
                m_currentlyLoaded = true;
            }
        }
        else if( event.getActionCommand().equalsIgnoreCase(m_buttonError) )
        {   
            // Clears the table selection before the errors are shown.
            m_UITableManager.setSelectedRows(new int[]{});
            Vector errors = m_UIServerRNDCManager.getErrors();
            String message = "";
            // Error texts are joined with no separator, so the errors "A" and "B" give "AB".
            for( int i = 0; i<errors.size(); i++ )
            {
                message = message +  errors.get(i);
            }
           TaskMessage warning = new TaskMessage( m_utm, message, 2);
           warning.invoke();
        }
        else if( event.getActionCommand().equalsIgnoreCase(m_buttonSetAsDefault) )
        {
        	int selected = m_UITableManager.getSelectedFirstIndex();
        	if (selected > -1)
        	{
            	String value = m_UITableManager.getValueAt(selected, 0);
            	// A value ending in "*" is already the default, so the button does nothing for it.
            	if (!value.endsWith("*"))
            	{
            		// reset all defaults flags
            		Vector ns = m_UIServerRNDCManager.getServers();
            		// Clearing the flag on every server leaves exactly one default after
            		// setAsDefault below.
            		for(int i = 0; i<ns.size(); i++)
            		{
            			RemoteNameServer rns = (RemoteNameServer)ns.get(i);
            			rns.setDefault(false);
            		}
            		// set new default
            		RemoteNameServer rns = m_UIServerRNDCManager.getServer(value);
            		rns.setAsDefault();
            		// Reloads the titles so the "*" moves to the new default, then reselects the
            		// same row. selectionChanged then saves the buddy fields and disables this
            		// button for the now-default row.
            		m_UITableManager.setVectorOfTitles(m_UIServerRNDCManager.getServersTitles());
            		m_UITableManager.setSelectedRow(selected);
            		selectionChanged(new TaskSelectionEvent(m_utm, m_systemTable));
            	}
        	}
        }
    }
    
    
    private void updateDefaultServer()
    {
    	// Does nothing when there is no first name server or when its default server option is the
    	// empty string.
    	if (m_UIServerRNDCManager.getConfiguration().getFirstNameServer() != null)
    	{
    		String default_server = m_UIServerRNDCManager.getConfiguration().getFirstNameServer().getOptionsObject().getDefaultServer();
    		if (!default_server.equals(""))
    		{
    	    	Enumeration enumer = m_UIServerRNDCManager.getServers().elements();
    	    	while(enumer.hasMoreElements())
    	    	{
    	    		RemoteNameServer element = (RemoteNameServer)enumer.nextElement();
    	    		// The default is matched by IP address or by name, and the first match wins.
    	    		if (element.getIpAddress().equals(default_server) || element.getName().equals(default_server))
    	    		{
    	    			element.setAsDefault();
    	    			break;
    	    		}
    	    	}
    		}
    	}
    }
    
    
    private void setListeners()
    {
        m_UIGenericButtonEventHandler.setSelectionListener(this);
    }
    
    
    private void getComponents()
    {
        //SYSTEM TABLE
        m_systemTable = "IDD_TABLE_SERVER_NAMES";
        //three buttons
        m_buttonAdd = "IDD_BUTTON_ADD_SERVER";
        m_buttonEdit = "none";
        m_buttonDelete = "IDD_BUTTON_DELETE_SERVER";
        //error button
        m_buttonError = "IDD_BUTTON_SHOW_ERRORS";
        m_buttonSetAsDefault = "IDD_BUTTON_SERVER_SETDEFAULT";
    }
    
    
    public void selectionChanged( TaskSelectionEvent event )
    {
        // The order matters. First the buddy fields are saved to the old row, then the new row is
        // loaded, and then the new row is recorded. For example, with m_last at 2 and row 0
        // clicked, row 2's server is updated, row 0 is shown, and m_last becomes 0. Loading before
        // saving would overwrite the unsaved edits.
        debug( "selectionChanged: " + event.getElementName() );
        //save data
        getServerData( getLastSelected() );
        setServerData();
        setLastSelected();
        int selected = m_UITableManager.getSelectedFirstIndex();
        if (selected > -1)
        {
        	String value = m_UITableManager.getValueAt(selected, 0);
        	if (!value.endsWith("*"))
        		m_utm.setEnabled(m_buttonSetAsDefault, true);
        	else
        		m_utm.setEnabled(m_buttonSetAsDefault, false);
        }
        else
        {
        	m_utm.setEnabled(m_buttonSetAsDefault, false);
        }
    }
    
    
    /**
     * OK: the buddy fields are saved to the selected server, as on a selection change.
     */
    public void storeSelected()
    {
        // Only after the first activation; before that, m_utm and the table manager are still
        // null.
        if( m_currentlyLoaded )
            selectionChanged( new TaskSelectionEvent( m_utm, m_systemTable ) );
    }
    
    
    private void setServerData()
    {
        if( m_UITableManager.getSelectedFirstIndex() != -1 )
        {
            String nameDefaultServer = m_UITableManager.getValueAt(m_UITableManager.getSelectedFirstIndex(), 0 );
            if (nameDefaultServer.endsWith("*"))
            	nameDefaultServer = nameDefaultServer.replace('*', ' ').trim();
            RemoteNameServer server = m_UIServerRNDCManager.getServer(nameDefaultServer);
            m_utm.setValue( "IDD_RNDC_SERVER_BUDDY.IDD_EDIT_KEY", server.getKey());
            m_utm.setValue( "IDD_RNDC_SERVER_BUDDY.IDD_EDIT_PORT", server.getPort());
            // This local variable hides the field and refers to the buddy panel's address table,
            // not the server table.
            UITableManager m_UITableManager =  new UITableManager( m_utm, "IDD_RNDC_SERVER_BUDDY.IDD_TABLE_ADDRESSES");
            Vector addresses = server.getAddresses();
            for( int i =0;i<addresses.size(); i++ )
            {
                // Each stored address is a two-element array of address and port.
                String[] serverPort = (String[])addresses.get(i);
                String address = serverPort[0];
                String port = serverPort[1];
                m_UITableManager.addNewRow(new ItemDescriptor [] {new ItemDescriptor((address+i), address), new ItemDescriptor((port+i), port)});                        
            }
            m_utm.setShown("IDD_RNDC_SERVER_BUDDY", true);
        }
    }
    
    
    private void getServerData(int row)
    {
        // Refers to the buddy's address table, which is emptied at the end whatever the row is.
        UITableManager u = new UITableManager( m_utm, "IDD_RNDC_SERVER_BUDDY.IDD_TABLE_ADDRESSES");
        if( row != -1 )
        {
        	String server = m_UITableManager.getValueAt(row, 0);
            if (server.endsWith("*"))
                server = server.replace('*', ' ').trim();
            RemoteNameServer lastServer = m_UIServerRNDCManager.getServer(server);
            if( server != null )
            {
                lastServer.setKey(m_utm.getValue("IDD_RNDC_SERVER_BUDDY.IDD_EDIT_KEY"));
                lastServer.setPort(m_utm.getValue("IDD_RNDC_SERVER_BUDDY.IDD_EDIT_PORT"));
                Vector addressVector = u.getVectorOfTitles(0); 
                Vector portsVector = u.getVectorOfTitles(1);
                Vector toSetVector = new Vector();
                for( int i=0; i<addressVector.size(); i++ )
                {
                    String address = (String)addressVector.get(i);
                    String port = (String)portsVector.get(i);
                    toSetVector.add(port.equals("") ? address : address + " port " + port);
                }
                lastServer.setAddresses(toSetVector);
            }
            m_utm.setShown("IDD_RNDC_SERVER_BUDDY", false);
        }
        // The buddy fields are cleared even when the row is -1, so the next loaded server starts
        // from blank fields.
        m_utm.setValue("IDD_RNDC_SERVER_BUDDY.IDD_EDIT_KEY", "");
        m_utm.setValue("IDD_RNDC_SERVER_BUDDY.IDD_EDIT_PORT", "");
        u.removeAllRows();
    }
    
    
    private void setLastSelected()
    {
        m_last = m_UITableManager.getSelectedFirstIndex();
    }
    
    
    private int getLastSelected()
    {
        return m_last;
    }
    
    
    public void add()
    {
        UIPopUpDialogBean bean = new UIPopUpDialogBean();
        // parse returns the name only if it is a valid instance name and is not already listed.
        // Because the duplicate check runs only after validation passes, an invalid name always
        // gets the invalid-name message.
        bean.setVerifyChanges(new DataFormatter[] { new DataFormatter() {
            public Object parse(String input) throws IllegalUserDataException {
                boolean warning = false;
                if( TcpipValidation.isValidInstanceName(input) && !(warning = duplicated(input)))
                    return input;
                else
                {
                    IllegalUserDataException e;
                    Object args[] = new Object[1];
                    args[0] = input;
                    String s;
                    if (warning)
                        s = MRILoader.getString(MRILoader.DDNSCMN, "ERROR_DUPLICATE_NS_INSTANCE_NAME", args, m_utm);
                    else
                        s = MRILoader.getString(MRILoader.DDNSCMN, "ERROR_INVALID_NS_INSTANCE_NAME", m_utm);
                    e = new IllegalUserDataException (s);
                    // Marks the dialog's input element as the one that failed.
                    e.setFailingElement("INPUTDIALOG");
                    throw e;
                }
                
            }
        }});
        bean.launch("", MRILoader.getString(MRILoader.DDNSCMN, "IDS_COLUMN_NAME", m_utm), m_utm);
        // Nothing is added when the dialog is not saved.
        if( bean.getSaveStatus() )
        {
            m_UITableManager.addNewRow( new ItemDescriptor[] { new ItemDescriptor( bean.getInput(), bean.getInput() ) } );
            //add new server
            RemoteNameServer server = new RemoteNameServer(MRILoader.getContext(m_utm));
            server.setName(bean.getInput());
            m_UIServerRNDCManager.addServer(server);
            // Selecting the new row and calling selectionChanged saves the previous server and
            // shows the new, empty server in the buddy panel.
            m_UITableManager.setSelectedRow(m_UITableManager.getAddedRow());
            selectionChanged( new TaskSelectionEvent( m_utm, m_systemTable ));
            m_UIGenericButtonEventHandler.triggerSelection();
        }
    }
    
    
    public void edit()
    {
    }
    
    private boolean duplicated(String name)
    {
        // Names are compared exactly, case included, against column 0 (the default's "*" dropped).
        Vector rows = m_UITableManager.getVectorOfTitles(0);
        for (int i = 0; i<rows.size(); i++)
        {
            // "ns1" matches a row "ns1" or "ns1*" but not "NS1".
            if (rows.get(i).equals(name) || rows.get(i).equals(name + "*"))
                return true;
        }
        return false;
    }    
    
    
    private void debug( String s )
    {
        // Adds the class name as a prefix and hands the message to DDNSUtility.debug.
        DDNSUtility.debug("UIServerRNDCManageEventHandler " + s );
    }


	/**
	 * A server list longer than the table's row count means a row was deleted. The server at
	 * m_last, the row last shown in the buddy, is removed from the list. Resetting m_last to -1
	 * and hiding the buddy keeps the next selectionChanged from writing fields back to the removed
	 * index.
	 */
	public void tableChanged() {
		int rows = m_UITableManager.getRowCount();
		Vector servers = m_UIServerRNDCManager.getServers();
		if (servers.size() > rows)
		{
			servers.remove(m_last);
			m_last = -1;
			m_utm.setSelectedRows(m_systemTable, new int[]{});
			m_utm.setShown("IDD_RNDC_SERVER_BUDDY", false);
		}
	}
   
    
}
