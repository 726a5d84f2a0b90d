/*
 * Describes the "InvaderExpansion" hardware layout at location 1, with a front table only; each
 * row is a label followed by six numeric strings.
 */
package com.ibm.as400.opnav.DmGhd;

public class DmInvaderExpansionMap extends DmBaseHardwareMap
{
	private static String getCopyright() {
		return "(C) Copyright Example Systems 2000,2007";
	}

	/**
	 * In every front row the fourth value is the second plus the sixth (47), and the fifth is the
	 * third plus the seventh (17); for example, "l01" gives 10 + 47 = 57 and 60 + 17 = 77.
	 */
	public DmInvaderExpansionMap()
	{
		name = new String("InvaderExpansion");
		location = 1;

		// assign params to front
		front = new String[][] { {"l01", "10", "60", "57", "77", "47", "17"},
								 {"l02", "10", "81", "57", "98", "47", "17"},
								 {"l03", "10", "101", "57", "118", "47", "17"},
								 {"l04", "11", "121", "58", "138", "47", "17"},
								 {"f11", "96", "21", "143", "38", "47", "17"},
								 {"f12", "96", "42", "143", "59", "47", "17"},
								 {"f13", "96", "63", "143", "80", "47", "17"},
								 {"f14", "96", "83", "143", "100", "47", "17"},
								 {"f15", "96", "104", "143", "121", "47", "17"},
								 {"f16", "97", "124", "144", "141", "47", "17"}
			};
	}
}
