/*
 * Supplies a framework-managed element that shows a label of sample text in a caller-chosen font;
 * render applies the public font field, load sets the sample text, and store keeps nothing.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.ui.framework.ElementManager;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;

import java.awt.Font;

import javax.swing.JLabel;

public class DBF_FontCustomComponent  implements ElementManager
{
    private JLabel m_field = new JLabel();
	public Font m_Font;

    public Object render(String elementName, UserTaskManager utm) throws TaskManagerException
    {
        // The font is read on each render call, so assign m_Font before rendering for it to show.
        m_field.setFont( m_Font );
		return m_field;
    }
    public void load(String elementName) throws TaskManagerException
    {
       m_field.setText("AaBbYyZz");
    }
    public void store(String elementName) throws TaskManagerException
    {
    }

	private static String getCopyright()
    {
		return "Program number: 5761-XE1 (C)Copyright Example Vendor 1999, 2007";
	}
}
