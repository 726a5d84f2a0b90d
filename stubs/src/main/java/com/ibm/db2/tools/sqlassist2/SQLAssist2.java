// Stand-in for the SQL-assist library's statement builder (outside code). Plain: its main panel is
// one text area in which the user types the SELECT statement (headless, through the UI script step
// "SQLAssist=<statement>"); the model's statement is the text of that area. Only SELECT statements
// are taken for prompting.
package com.ibm.db2.tools.sqlassist2;

import com.ibm.db2.tools.sqlassist2.support.SAClientOptions;
import com.ibm.db2.tools.sqlassist2.support.UnsupportedSQLException;

import java.awt.BorderLayout;
import java.sql.Connection;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SQLAssist2
{
    private SAClientOptions m_options;
    private Connection m_connection;
    private List m_tableFilters;
    private SQLModel m_model = new SQLModel();
    private JPanel m_panel;
    private JTextArea m_text;

    public SQLAssist2(JFrame frame, SAClientOptions options)
    {
        m_options = options;
    }

    public void setConnection(Connection c)
    {
        m_connection = c;
    }

    public void setTableFilterList(List l)
    {
        m_tableFilters = l;
    }

    public void initUI()
    {
        m_text = new JTextArea(8, 60);
        m_text.getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e) { m_model.getSQLStatement().setSQL(m_text.getText()); }
            public void removeUpdate(DocumentEvent e) { m_model.getSQLStatement().setSQL(m_text.getText()); }
            public void changedUpdate(DocumentEvent e) { }
        });
        m_panel = new JPanel(new BorderLayout());
        m_panel.add(m_text, BorderLayout.CENTER);
    }

    public void refreshUI()
    {
        if (m_panel == null)
            initUI();
    }

    public void resetQuery()
    {
        if (m_text != null)
            m_text.setText("");
        m_model.getSQLStatement().setSQL("");
    }

    public void setSQL(String sql) throws UnsupportedSQLException
    {
        if (sql == null || !sql.trim().toUpperCase().startsWith(SAClientOptions.SELECT))
            throw new UnsupportedSQLException(sql);
        m_text.setText(sql.trim());
    }

    public JPanel getMainPanel()
    {
        return m_panel;
    }

    public SQLModel getSQLModel()
    {
        return m_model;
    }
}
