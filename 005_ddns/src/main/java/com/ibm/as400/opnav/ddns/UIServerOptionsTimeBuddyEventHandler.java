/*
 * Keeps the property sheet's tree title in step with a time text field. On the first "Activated"
 * action it looks up the field through the panel manager and registers itself as a listener on the
 * field's document. From then on, every insert, removal or attribute change in that document sends
 * the field's full current text to the property sheet manager. The property sheet manager is taken
 * in the constructor from the panel manager's first data bean.
 */
package com.ibm.as400.opnav.ddns;

import com.ibm.as400.access.Trace;
import com.ibm.as400.opnav.netstat.Toolkit;
import com.ibm.ui.framework.swing.EventHandler;
import com.ibm.ui.framework.swing.PanelManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class UIServerOptionsTimeBuddyEventHandler extends EventHandler implements ActionListener, DocumentListener
{
	protected UIServerPropertySheetManager m_UIServerPropertySheetManager;
	/**
	 * Set after the first activation, so the field lookup and listener registration happen only
	 * once.
	 */
	private boolean m_bInitialLoadComplete = false;
	
	protected JTextField m_ctrlText;
	
	
	public UIServerOptionsTimeBuddyEventHandler( PanelManager pmObj )
	{
		super(pmObj);
		debug("constructor");
		// The panel manager's first data bean must be a UIServerPropertySheetManager, or this cast
		// throws ClassCastException.
		m_UIServerPropertySheetManager = ((UIServerPropertySheetManager)panelManager.getDataBeans()[0]);
	}
	
	
	public void actionPerformed(ActionEvent e)
	{
		if( (e.getActionCommand() == "Activated") && !m_bInitialLoadComplete )
		{
			getComponents();
			// Needs m_ctrlText, so it must run after getComponents.
			addDocumentListeners();
			m_bInitialLoadComplete = true;
		}
	}
	
	
	private void addDocumentListeners()
	{
		m_ctrlText.getDocument().addDocumentListener(this);
	}
	
	
	protected void getComponents()
	{
		m_ctrlText = ((JTextField)panelManager.getComponent( "IDC_BUDDY_NODES_CLEANDB_TIME_EDIT_TIME" ));
	}
	
	
	public void insertUpdate(DocumentEvent e)
	{
		// Passes the whole current text rather than the changed part, so all three document
		// callbacks give the same result.
		m_UIServerPropertySheetManager.updateTreeTitle(m_ctrlText.getText());
	}
	
	
	public void removeUpdate(DocumentEvent e)
	{
		m_UIServerPropertySheetManager.updateTreeTitle(m_ctrlText.getText());
	}
	
	
	public void changedUpdate(DocumentEvent e)
	{
		m_UIServerPropertySheetManager.updateTreeTitle(m_ctrlText.getText());
	}
	
	
	private static void debug(String s)
	{
		// Traces at level 3, and only while Toolkit.debugFlag is set.
		if( Toolkit.debugFlag )
		{
			Trace.log(3, "UIServerOptionsTimeBuddyEventHandler: " + s );
		}
	}
	
	
	private static void logError(Throwable e)
	{
		Trace.log(Trace.ERROR, e);
	}
	
	
}
