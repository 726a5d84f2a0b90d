package com.ibm.as400.opnav.DmGhd;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/*
** Shows a server message to the user: the text, with the message ID as title.
** type is a JOptionPane message type. Without a display the message is
** written to standard error instead.
*/
public class DmMessageBox
{
	public static void display(String text, String id, int type)
	{
		display(null, text, id, type);
	}

	public static void display(Component context, String text, String id, int type)
	{
		if( GraphicsEnvironment.isHeadless() )
			System.err.println("[" + id + "] " + text);
		else
			JOptionPane.showMessageDialog(context, text, id, type);
	}
}
