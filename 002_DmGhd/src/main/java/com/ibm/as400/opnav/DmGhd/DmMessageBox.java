package com.ibm.as400.opnav.DmGhd;

import java.awt.Component;

import com.ibm.as400.ui.framework.java.MessageBoxDialog;

/*
** Shows a server message to the user through the console's message box: the
** text, with the message ID as title, over the given component (or none).
*/
public class DmMessageBox
{
	public static void display(String text, String id, int type)
	{
		display(null, text, id, type);
	}

	public static void display(Component context, String text, String id, int type)
	{
		MessageBoxDialog.showMessageDialog(context, text, id, type);
	}
}
