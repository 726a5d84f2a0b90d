package com.ibm.as400.opnav.DmGhd;

/*
** Hot spots of one hardware picture. Each row of front, left and right is
** {label, x1, y1, x2, y2, width, height}; a view the picture lacks stays null.
*/
public class DmBaseHardwareMap
{
	protected String name = null;
	protected int location = 0;
	protected String[][] front = null;
	protected String[][] left = null;
	protected String[][] right = null;
}
